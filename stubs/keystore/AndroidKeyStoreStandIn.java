// Stand-in for the device's key store, which Robolectric lacks: Android registers the JCA providers
// "AndroidKeyStore" and "AndroidKeyStoreBCWorkaround" at start, and the host installs this one under
// both names with install(). Key pairs are made by the JDK's own RSA and kept in memory under the
// alias of their KeyGenParameterSpec; the cipher is the JDK's own RSA cipher.
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class AndroidKeyStoreStandIn extends Provider {
    /** The device's keys, by alias; they live as long as the process. */
    private static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn(String name) {
        super(name, "1.0", "Stand-in for the device's key store");
        serve("KeyStore", "AndroidKeyStore", Store::new);
        serve("KeyPairGenerator", "RSA", Generator::new);
        serve("Cipher", "RSA/ECB/PKCS1Padding", () -> jdkService("SunJCE", "Cipher", "RSA"));
    }

    /** Registers both providers, as Android does at start; a second call changes nothing. */
    public static void install() {
        Security.addProvider(new AndroidKeyStoreStandIn("AndroidKeyStore"));
        Security.addProvider(new AndroidKeyStoreStandIn("AndroidKeyStoreBCWorkaround"));
    }

    private void serve(String type, String algorithm, Supplier<Object> factory) {
        putService(new Service(this, type, algorithm, AndroidKeyStoreStandIn.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return factory.get();
            }
        });
    }

    private static Object jdkService(String provider, String type, String algorithm) {
        try {
            return Security.getProvider(provider).getService(type, algorithm).newInstance(null);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias is read from the spec; its key size, its purposes and the
            // SecureRandom are ignored, whereas Android's generator applies the spec's settings.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("the alias comes with a KeyGenParameterSpec");
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // The JDK's RSA generator makes the key at its default size, and the private key
                // is kept in memory, unlike Android, where it stays inside the device's store.
                KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
                PAIRS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // The device's store is always loaded.
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = PAIRS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = PAIRS.get(alias);
            return pair == null ? null : new PublicKeyCertificate(pair.getPublic());
        }

        /**
         * The store answers only key and certificate lookups by alias; listing, checking, adding
         * and deleting entries throw here, where Android's store supports them.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { throw unsupported(); }
        @Override public Date engineGetCreationDate(String alias) { throw unsupported(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw unsupported(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw unsupported(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw unsupported(); }
        @Override public void engineDeleteEntry(String alias) { throw unsupported(); }
        @Override public Enumeration<String> engineAliases() { throw unsupported(); }
        @Override public boolean engineContainsAlias(String alias) { throw unsupported(); }
        @Override public int engineSize() { throw unsupported(); }
        @Override public boolean engineIsKeyEntry(String alias) { throw unsupported(); }
        @Override public boolean engineIsCertificateEntry(String alias) { throw unsupported(); }
        @Override public String engineGetCertificateAlias(Certificate cert) { throw unsupported(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw unsupported(); }
    }

    /** The certificate of a key pair: it gives the public key, the one part of it that is read. */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        /**
         * Encoding and verifying throw, unlike the X.509 certificate Android returns for a key
         * pair.
         */
        @Override public byte[] getEncoded() { throw unsupported(); }
        @Override public void verify(PublicKey key) { throw unsupported(); }
        @Override public void verify(PublicKey key, String sigProvider) { throw unsupported(); }

        @Override
        public String toString() {
            return "Stand-in certificate of " + publicKey;
        }
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not used by the project");
    }
}
