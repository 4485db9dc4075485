/*
 * Holds two untyped slots, primary and secondary, whose meaning depends on the kind code chosen by
 * the constructor. Each method casts the slots to the types its own kind stored, so it works only
 * on an instance built for that kind. The roles include an Android Keystore RSA key pair that
 * unwraps AES keys and a string-resource lookup by package. They also include a messenger RPC
 * follow-up, a JSON no-arg-constructor lookup, a name=value collector for toString, failing
 * pending tasks, and a lazily built registry of backend classes read from service metadata.
 * Constructors fill the slots, and later calls read them or, in createBackend, fill secondary
 * once.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.lifecycle.c1_2;

import api.StatusException;

import callbacks.ResultRunnable;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;
import com.turkiyeakvarist.turkiye_akvarist.R;

import common.AvailabilityChecker;
import common.KindClock;

import config.MapPair;

import errors.Errors;

import exec.TaskExecutor;

import fonts.FontLoadResult;

import holder.ContextHolder;

import inject.ValueProvider;

import introspect.ReflectionSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import json.DefaultContainerFactory;
import json.EnumContainerFactory;
import json.FailingFactory;
import json.FilterSupport;
import json.InstanceFactory;

import lazy.LazyProvider;

import reflect.ReflectiveFactory;

import rpc.KindRunnable;
import rpc.MessengerCompatProxy;
import rpc.RpcClient;
import rpc.RpcContinuation;
import rpc.RpcExecutor;

import service.ContextComponent;

import storage.DatabaseSchema;
import storage.EventDatabase;
import storage.StoreConfig;

import supply.ValueSource;

import tasks.BaseTask;
import tasks.CompletionSource;
import tasks.SuccessTaskListener;
import tasks.TaskCompleteListener;
import tasks.TaskContinuation;
import tasks.TaskImpl;

import telemetry.ClientBuilder;

import util.Checks;
import util.KindedInstance;

/**
 * Multi-purpose holder; {@link #kind} selects which role the two slots play.
 */
public class PluginHost implements TaskContinuation, TaskCompleteListener, ValueProvider {
    /**
     * Fixed at construction. toString and get switch on it, and the other methods assume the slot
     * types that their kind stored.
     */
    public final int kind;

    /**
     * Kind 13 keeps the context for backend discovery, kind 17 sets up a keystore key pair, and
     * every other kind prepares string-resource lookups. Checked exceptions from keystore setup
     * leave unwrapped through rethrowUnchecked.
     */
    public PluginHost(Context context, int kind) {
        try {
            this.kind = kind;
            switch (kind) {
                case 13:
                    this.secondary = null;
                    this.primary = context;
                    return;
                case 17:
                    {
                        // The context has to be stored before keyAlias runs, because keyAlias
                        // reads it from secondary.
                        this.secondary = context;
                        String alias = keyAlias();
                        this.primary = alias;
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        // The AndroidKeyStore must be loaded with null before it can be queried.
                        keyStore.load(null);
                        // A key pair is generated only when none exists under the alias, so
                        // building another instance reuses the existing key.
                        if (keyStore.getKey(alias, null) == null) {
                            Locale locale = Locale.getDefault();
                            try {
                                // Key generation runs under an English locale; the previous one is restored afterwards.
                                setLocale(Locale.ENGLISH);
                                Calendar start = Calendar.getInstance();
                                Calendar end = Calendar.getInstance();
                                // The certificate is valid for 25 years from now.
                                end.add(Calendar.YEAR, 25);
                                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                                // buildKeyGenSpec reads the alias from primary, which was set just
                                // above.
                                generator.initialize(buildKeyGenSpec(start, end));
                                generator.generateKeyPair();
                            } finally {
                                setLocale(locale);
                            }
                        }
                        return;
                    }
                default:
                    {
                        Checks.checkNotNull(context);
                        Resources resources = context.getResources();
                        this.primary = resources;
                        // The package that owns a known library string resource becomes the
                        // package that getStringResource searches.
                        this.secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // The original Throwable is thrown unwrapped, and no value is ever returned; the throw
            // keyword only satisfies the compiler.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Expects primary to hold an RpcClient and secondary the request Bundle. If the task succeeded
     * and its reply contains "google.messenger", the request is sent again and a new task is
     * returned, which a SuccessTaskListener on the send completes. A failed task, a null reply or
     * a reply without that key returns the original task unchanged.
     */
    @Override
    public Object processMessengerResult(BaseTask task) {
        RpcClient rpcClient = (RpcClient) this.primary;
        Bundle request = (Bundle) this.secondary;
        if (task.isSuccessful()) {
            Bundle reply = (Bundle) task.getResult();
            if (reply != null && reply.containsKey("google.messenger")) {
                TaskImpl sent = rpcClient.send(request);
                TaskImpl result = new TaskImpl();
                SuccessTaskListener listener = new SuccessTaskListener(RpcExecutor.INSTANCE, RpcContinuation.INSTANCE, result);
                sent.listeners.add(listener);
                sent.flushIfComplete();
                return result;
            } else {
                return task;
            }
        } else {
            return task;
        }
    }

    /**
     * The meaning of both slots depends on kind; each constructor shows which types it stores.
     */
    public Object primary;
    public Object secondary;

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Only for kind 8, whose primary slot is the list that toString joins. For example,
     * appendEntry(5, "size") adds "size=5".
     */
    public void appendEntry(Object value, String name) {
        ((ArrayList) this.primary).add(name + "=" + value);
    }

    public String keyAlias() {
        // Requires secondary to hold a Context. The alias is the package name plus a fixed suffix,
        // so each app gets its own key.
        return ((Context) this.secondary).getPackageName() + ".FlutterSecureStoragePluginKey";
    }

    public PluginHost(Object secondary, Object primary, int kind, boolean ignored) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 3 stores the builder together with a fixed API name string.
     */
    public PluginHost(ClientBuilder clientBuilder, KindedInstance clientKey) {
        this.kind = 3;
        this.secondary = "ClientTelemetry.API";
        this.primary = clientBuilder;
    }

    public PluginHost(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 8: secondary is the object being described, and primary starts as an empty list that
     * appendEntry fills.
     */
    public PluginHost(Object instance) {
        this.kind = 8;
        this.secondary = instance;
        this.primary = new ArrayList<>();
    }

    /**
     * Builds empty slot contents per kind. Kind 5 gets synchronized weak-keyed maps, 7 plain maps,
     * 10 a SparseIntArray with the availability checker, 11 leaves both slots null, and every
     * other kind a ReentrantLock with an insertion-ordered map.
     */
    public PluginHost(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                // Weak keys let entries disappear once their key objects are no longer reachable.
                // synchronizedMap guards concurrent access, and failPending copies each map while
                // holding the same monitor.
                this.primary = Collections.synchronizedMap(new WeakHashMap<>());
                this.secondary = Collections.synchronizedMap(new WeakHashMap<>());
                return;
            case 7:
                this.primary = new HashMap<>();
                this.secondary = new HashMap<>();
                return;
            case 10:
                this.primary = new SparseIntArray();
                this.secondary = AvailabilityChecker.INSTANCE;
                return;
            case 11:
                return;
            default:
                this.primary = new ReentrantLock();
                this.secondary = new LinkedHashMap<>();
                return;
        }
    }

    /**
     * Both maps are copied, so later changes to mapPair's maps do not reach this holder.
     */
    public PluginHost(MapPair mapPair) {
        this.kind = 7;
        this.primary = new HashMap<>(mapPair.first);
        this.secondary = new HashMap<>(mapPair.second);
    }

    @Override
    public String toString() {
        // Kind 8 renders ClassName{a=1, b=2} from the appended entries, kind 12 prints the primary
        // HashMap, and other kinds fall back to Object.toString.
        switch (this.kind) {
            case 8:
                {
                    StringBuilder str = new StringBuilder(100);
                    str.append(this.secondary.getClass().getSimpleName());
                    str.append('{');
                    ArrayList entries = (ArrayList) this.primary;
                    int size = entries.size();
                    for (int i = 0; i < size; i++) {
                        str.append(entries.get(i));
                        // The separator goes only between entries, so one entry gives
                        // ClassName{a=1} and an empty list gives ClassName{}.
                        if (i < size - 1) {
                            str.append(", ");
                        }
                    }
                    return str.append('}').toString();
                }
            case 12:
                return ((HashMap) this.primary).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Kind 1: exactly one slot ends up non-null. The platform IMessenger descriptor is wrapped as
     * a Messenger in primary, and the compat descriptor in a MessengerCompatProxy in secondary.
     * Any other descriptor, null included, is logged and rejected with RemoteException.
     */
    public PluginHost(IBinder iBinder) throws RemoteException {
        this.kind = 1;
        String interfaceDescriptor = iBinder.getInterfaceDescriptor();
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            this.primary = new Messenger(iBinder);
            this.secondary = null;
        } else {
            if (!Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
                Log.w("MessengerIpcClient",
                        "Invalid interface descriptor: ".concat(String.valueOf(interfaceDescriptor)));
                throw new RemoteException();
            }
            this.secondary = new MessengerCompatProxy(iBinder);
            this.primary = null;
        }
    }

    /**
     * Returns an explanation for interfaces and abstract classes, which cannot be constructed, and
     * null otherwise. The interface check comes first because interfaces also carry the abstract
     * modifier.
     */
    public static String instantiationError(final Class cls) {
        int modifiers = cls.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: "
                    .concat(cls.getName());
        } else if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: "
                    + cls.getName() + "\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#r8-abstract-class";
        } else {
            return null;
        }
    }

    /**
     * primary maps types to registered InstanceFactory objects, and secondary is the filter list.
     * The lookup tries the exact type, the raw class, EnumSet/EnumMap, and a no-arg constructor.
     * Then it tries a container default chosen by interface, and finally an error factory or a
     * reflective fallback.
     */
    public InstanceFactory createTypeAdapter(TypeHandle typeHandle) {
        Type type = typeHandle.type;
        Class rawType = typeHandle.rawType;
        HashMap instanceCreators = (HashMap) this.primary;
        // The full generic type is checked first, so a creator registered for List<String> wins
        // over one registered for List.
        if (instanceCreators.get(type) != null) {
            return (InstanceFactory) instanceCreators.get(type);
        }
        if (instanceCreators.get(rawType) != null) {
            return (InstanceFactory) instanceCreators.get(rawType);
        }
        EnumContainerFactory enumFactory;
        // EnumSet and EnumMap need their enum element or key type, so their factory receives the
        // full generic type.
        if (EnumSet.class.isAssignableFrom(rawType)) {
            enumFactory = new EnumContainerFactory(type, 0);
        } else if (rawType == EnumMap.class) {
            enumFactory = new EnumContainerFactory(type, 1);
        } else {
            enumFactory = null;
        }
        if (enumFactory != null) {
            return enumFactory;
        }
        FilterSupport.resolveFilters((ArrayList) this.secondary);
        // Abstract classes and interfaces have no callable constructor, so they skip straight to
        // the container defaults.
        if (!Modifier.isAbstract(rawType.getModifiers())) {
            Constructor declaredConstructor;
            try {
                declaredConstructor = rawType.getDeclaredConstructor();
            } catch (NoSuchMethodException noSuchMethodException) {
                // A class without a no-arg constructor falls through to the container defaults or
                // the final fallback.
                declaredConstructor = null;
            }
            if (declaredConstructor != null) {
                String accessError;
                try {
                    // Making a non-public constructor callable can fail. The message is then
                    // returned inside a FailingFactory instead of being thrown here.
                    declaredConstructor.setAccessible(true);
                    accessError = null;
                } catch (Exception exception) {
                    accessError = "Failed making constructor '" + ReflectionSupport.describeConstructor(declaredConstructor)
                            + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                            + exception.getMessage() + ReflectionSupport.troubleshootingHint(exception);
                }
                if (accessError != null) {
                    return new FailingFactory(accessError, 0);
                }
                return new ReflectiveFactory(5, declaredConstructor);
            }
        }
        DefaultContainerFactory defaultCreator = null;
        // The checks run from most to least specific, because a type can implement several
        // interfaces: SortedSet before Set, and concurrent navigable before concurrent before
        // sorted maps.
        if (Collection.class.isAssignableFrom(rawType)) {
            if (SortedSet.class.isAssignableFrom(rawType)) {
                defaultCreator = new DefaultContainerFactory(18);
            } else if (Set.class.isAssignableFrom(rawType)) {
                defaultCreator = new DefaultContainerFactory(19);
            } else if (Queue.class.isAssignableFrom(rawType)) {
                defaultCreator = new DefaultContainerFactory(20);
            } else {
                defaultCreator = new DefaultContainerFactory(21);
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                defaultCreator = new DefaultContainerFactory(22);
            } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                defaultCreator = new DefaultContainerFactory(23);
            } else if (SortedMap.class.isAssignableFrom(rawType)) {
                defaultCreator = new DefaultContainerFactory(24);
            } else if (type instanceof ParameterizedType
                    && !String.class.isAssignableFrom(
                            new TypeHandle<>(((ParameterizedType) type).getActualTypeArguments()[0]).rawType)) {
                // Map whose key type is not a String
                defaultCreator = new DefaultContainerFactory(16);
            } else {
                // Reached for raw Map types and for maps whose key type is String or a subtype of
                // it.
                defaultCreator = new DefaultContainerFactory(17);
            }
        }
        if (defaultCreator != null) {
            return defaultCreator;
        }
        // Only types with no container default get here. Interfaces and abstract classes get an
        // error factory, while concrete classes without a no-arg constructor get the reflective
        // fallback.
        final String instantiationError = instantiationError(rawType);
        if (instantiationError != null) {
            return new FailingFactory(instantiationError, 1);
        }
        return new ReflectiveFactory(6, rawType);
    }

    public AlgorithmParameterSpec getAlgorithmParameterSpec() {
        // Passing null to Cipher.init lets the provider use its default parameters.
        return null;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 14:
                {
                    Context context = ((ContextHolder) this.primary).context;
                    c1_2 owner = (c1_2) ((LazyProvider) this.secondary).get();
                    return new ContextComponent(context, owner);
                }
            default:
                {
                    KindedInstance wallClock = new KindedInstance(15);
                    KindClock monotonicClock = new KindClock(15);
                    DatabaseSchema schema = (DatabaseSchema) ((ValueSource) this.primary).get();
                    ValueSource packageNameSource = (ValueSource) this.secondary;
                    return new EventDatabase(wallClock, monotonicClock, StoreConfig.DEFAULT, schema, packageNameSource);
                }
        }
    }

    public Cipher getCipher() throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        // RSA with PKCS#1 padding, which matches the block mode and padding set on the key in
        // buildKeyGenSpec.
        return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
    }

    public String getStringResource(String name) {
        // getIdentifier returns 0 when the package has no string of that name; this becomes null
        // here instead of a Resources exception from getString.
        int identifier = ((Resources) this.primary).getIdentifier(name, "string", (String) this.secondary);
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.primary).getString(identifier);
    }

    public KeyGenParameterSpec buildKeyGenSpec(Calendar notBefore, Calendar notAfter) {
        // Reads the alias from primary, so it works only after the keystore constructor has set
        // it. The key may encrypt and decrypt, with a SHA-256 digest, ECB and PKCS1 padding.
        String alias = (String) this.primary;
        // The subject is "CN=" plus the alias, and the serial number is fixed at 1.
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setCertificateSubject(new X500Principal("CN=" + alias))
                .setDigests("SHA-256").setBlockModes("ECB").setEncryptionPaddings("PKCS1Padding")
                .setCertificateSerialNumber(BigInteger.ONE).setCertificateNotBefore(notBefore.getTime())
                .setCertificateNotAfter(notAfter.getTime()).build();
    }

    /**
     * primary is the callback and secondary the executor. Code 0 passes the typeface to the
     * callback and any other code passes the code instead; either way the callback runs on the
     * executor, not on the caller's thread.
     */
    public void deliverTypeface(FontLoadResult result) {
        TaskExecutor executor = (TaskExecutor) this.secondary;
        LazyProvider callback = (LazyProvider) this.primary;
        int code = result.result;
        if (code == 0) {
            executor.execute(new KindRunnable(12, callback, result.typeface));
            return;
        }
        executor.execute(new ResultRunnable(callback, code));
    }

    public void setLocale(Locale locale) {
        // Sets the process-wide default locale, so every thread sees it until it is changed again.
        Locale.setDefault(locale);
        Context context = (Context) this.secondary;
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.createConfigurationContext(configuration);
    }

    /**
     * Requires the keystore kind. The private key under the alias unwraps the given bytes with the
     * RSA cipher. A missing alias or a key that is not a PrivateKey raises a plain Exception that
     * names the problem.
     */
    public Key unwrapKey(byte[] wrappedKey) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String alias = (String) this.primary;
        Key key = keyStore.getKey(alias, null);
        if (key == null) {
            throw new Exception("No key found under alias: " + alias);
        }
        if (!(key instanceof PrivateKey)) {
            throw new Exception("Not an instance of a PrivateKey");
        }
        PrivateKey privateKey = (PrivateKey) key;
        Cipher cipher = getCipher();
        // The result is an AES secret key.
        cipher.init(Cipher.UNWRAP_MODE, privateKey, getAlgorithmParameterSpec());
        return cipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
    }

    public void failPending(boolean includeAll, Status status) {
        HashMap pendingResults;
        synchronized ((Map) this.primary) {
            // Copying while holding the map's monitor gives a stable snapshot, and the loops below
            // then run without holding any lock.
            pendingResults = new HashMap<>((Map) this.primary);
        }
        HashMap pendingTasks;
        synchronized ((Map) this.secondary) {
            pendingTasks = new HashMap<>((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) pendingResults.entrySet()) {
            // With includeAll false, only entries whose Boolean value is true are handled; a null
            // value would throw when it is unboxed.
            if (!includeAll && !(Boolean) entry.getValue()) {
                continue;
            }
            entry.getKey().getClass();
            Errors.fail();
            return;
        }
        // Each selected CompletionSource is failed with a StatusException that carries the given
        // status.
        for (Map.Entry entry : (Set<Map.Entry>) pendingTasks.entrySet()) {
            if (!includeAll && !(Boolean) entry.getValue()) {
                continue;
            }
            ((CompletionSource) entry.getKey()).trySetException(new StatusException(status));
        }
    }

    /**
     * secondary is another PluginHost whose secondary map holds pending entries; on completion,
     * this holder's primary key is removed from that map.
     */
    @Override
    public void onComplete(BaseTask task) {
        ((Map) ((PluginHost) this.secondary).secondary).remove(this.primary);
    }

    /**
     * Kind 13: secondary starts null and is filled on the first call with a map from backend name
     * to class name, so discovery runs once per holder. Returns a new instance of the named class,
     * or null when the name is unknown or the class cannot be created.
     */
    public CctBackendFactory createBackend(String name) {
        if (this.secondary == null) {
            Context context = (Context) this.primary;
            Bundle metadata;
            try {
                PackageManager packageManager = context.getPackageManager();
                // Every failure to read metadata is logged and treated as having no backends
                // instead of being thrown.
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    metadata = null;
                } else {
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context,
                            TransportBackendDiscovery.class), PackageManager.GET_META_DATA);
                    if (serviceInfo != null) {
                        metadata = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        metadata = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException notFound) {
                Log.w("BackendRegistry", "Application info not found.");
                metadata = null;
            }
            Map backends;
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                // The empty map is stored as well, so the metadata lookup is not repeated on later
                // calls.
                backends = Collections.EMPTY_MAP;
            } else {
                // Entries "backend:<class name>" list comma-separated backend names served by that class.
                HashMap discovered = new HashMap<>();
                for (String key : metadata.keySet()) {
                    Object value = metadata.get(key);
                    if (value instanceof String && key.startsWith("backend:")) {
                        // The -1 limit keeps trailing empty pieces, which the isEmpty check then
                        // drops. For example, key "backend:com.x.Factory" with value "a, b," maps
                        // both a and b to com.x.Factory, since substring(8) strips the
                        // eight-character prefix.
                        String[] names = ((String) value).split(",", -1);
                        for (String listed : names) {
                            String trimmed = listed.trim();
                            if (!trimmed.isEmpty()) {
                                // If a name is listed under two keys, it keeps whichever key the
                                // loop visits last.
                                discovered.put(trimmed, key.substring(8));
                            }
                        }
                    }
                }
                backends = discovered;
            }
            this.secondary = backends;
        }
        String backendName = (String) ((Map) this.secondary).get(name);
        if (backendName == null) {
            return null;
        }
        try {
            // The class needs a no-arg constructor. If it does not extend CctBackendFactory,
            // asSubclass throws ClassCastException, which is not among the exceptions caught
            // below.
            return Class.forName(backendName).asSubclass(CctBackendFactory.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + backendName + " is not found.", e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + backendName + ".", e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + backendName + ".", e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(backendName), e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(backendName), e);
        }
        // Reached only after one of the reflection failures above has been logged.
        return null;
    }
}
