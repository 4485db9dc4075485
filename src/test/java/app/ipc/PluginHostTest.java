/*
 * Robolectric tests for PluginHost, where each constructor overload, and the kind number it is
 * given, selects a separate role. Each test builds a host in one role and checks it through the
 * public fields primary and secondary, its methods, or the objects it returns. Work on the main
 * looper is driven by hand with idle(), and the executor test waits on a blocking queue with
 * timeouts.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.lifecycle.c1_2;

import api.StatusException;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.gms.common.api.Status;
import com.turkiyeakvarist.turkiye_akvarist.R;

import exec.TaskExecutor;

import fonts.FontLoadResult;

import holder.ContextHolder;

import java.lang.reflect.Type;
import java.security.Key;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import json.InstanceFactory;

import keystore.AndroidKeyStoreStandIn;

import lazy.LazyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rpc.MessengerCompatProxy;
import rpc.RpcClient;

import service.ContextComponent;

import storage.DatabaseSchema;
import storage.EventDatabase;

import supply.ValueSource;

import tasks.CompletionSource;
import tasks.TaskImpl;

@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindsMessengerByDescriptor() throws Exception {
        // A platform Messenger's binder goes to primary; Messenger equality compares binders, so
        // the test expects an equal Messenger, not the same one.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        PluginHost platform = new PluginHost(messenger.getBinder());
        assertEquals(messenger, platform.primary);
        assertNull(platform.secondary);

        Binder compat = new Binder();
        // No owner interface is attached, only the descriptor; that descriptor alone makes
        // PluginHost wrap the binder in a MessengerCompatProxy.
        compat.attachInterface(null, "com.google.android.gms.iid.IMessengerCompat");
        PluginHost proxy = new PluginHost(compat);
        assertNull(proxy.primary);
        assertSame(compat, ((MessengerCompatProxy) proxy.secondary).binder);

        // A binder with neither descriptor makes the constructor throw RemoteException.
        assertThrows(RemoteException.class, () -> new PluginHost(new Binder()));
    }

    @Test
    public void resendsOnMessengerReplyOnly() {
        List<Bundle> received = new ArrayList<>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), request -> {
            received.add(request.getData());
            Bundle reply = new Bundle();
            reply.putInt("answer", received.size());
            // Only the first reply asks for a resend, so the resent request gets a plain reply and
            // the chain stops after one round.
            if (received.size() == 1) {
                reply.putString("google.messenger", "resend");
            }
            Message answer = Message.obtain();
            answer.setData(reply);
            try {
                request.replyTo.send(answer);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
            return true;
        }));
        RpcClient client = new RpcClient(service);
        Bundle request = new Bundle();
        TaskImpl first = client.send(request);
        // Runs the service handler and then the reply handler, both on the main looper, so first
        // completes with reply 1, which carries the resend flag.
        shadowOf(Looper.getMainLooper()).idle();

        PluginHost host = new PluginHost(2, client, request);
        // Trace: first's reply carries the resend flag, so kind 2 sends the stored request again
        // through the client and returns a new task for the second reply.
        TaskImpl chained = (TaskImpl) host.processMessengerResult(first);
        assertNotSame(first, chained);
        shadowOf(Looper.getMainLooper()).idle();
        // The same Bundle instance arrives, because the message never leaves the process.
        assertSame(request, received.get(1));
        assertEquals(2, ((Bundle) chained.getResult()).getInt("answer"));

        // A reply without the flag and a failed task both come back as the very task passed in.
        assertSame(chained, host.processMessengerResult(chained));
        CompletionSource failed = new CompletionSource();
        failed.trySetException(new RemoteException());
        assertSame(failed.task, host.processMessengerResult(failed.task));
    }

    @Test
    public void failsPendingTasksAndForgetsCompletedOnes() {
        PluginHost pending = new PluginHost(5);
        // secondary maps each pending CompletionSource to a flag; failPending(false, ...) fails
        // only the entries whose flag is true.
        Map tasks = (Map) pending.secondary;
        CompletionSource flagged = new CompletionSource();
        CompletionSource unflagged = new CompletionSource();
        tasks.put(flagged, true);
        tasks.put(unflagged, false);
        // This listener, a kind-5 host built from flagged and pending, removes flagged from the
        // map once flagged's task completes.
        flagged.task.listeners.add(new PluginHost(5, flagged, pending));
        Status status = Status.RESULT_INTERNAL_ERROR;

        pending.failPending(false, status);
        assertSame(status, ((StatusException) flagged.task.getException()).status);
        assertNull(unflagged.task.getException());
        assertFalse(tasks.containsKey(flagged));

        // With true every pending task fails; unflagged stays in the map, because no listener was
        // registered to remove it.
        pending.failPending(true, status);
        assertSame(status, ((StatusException) unflagged.task.getException()).status);
        assertTrue(tasks.containsKey(unflagged));
    }

    static class Foo {
    }

    @Test
    public void printsEntries() {
        PluginHost helper = new PluginHost(new Foo());
        assertEquals("Foo{}", helper.toString());
        // appendEntry takes the value first and the name second; entries print in call order,
        // joined by a comma and a space.
        helper.appendEntry(1, "a");
        helper.appendEntry(2, "b");
        assertEquals("Foo{a=1, b=2}", helper.toString());
        HashMap<String, String> map = new HashMap<>(Map.of("k", "v"));
        // Kind 12 prints the map using the map's own toString.
        assertEquals("{k=v}", new PluginHost(12, map, null).toString());
    }

    @Test
    public void keepsSecureStorageKeyAndUnwrapsWithIt() throws Exception {
        // Must run before the first kind-17 host, whose constructor already creates the key stored
        // under the alias read below.
        AndroidKeyStoreStandIn.install();
        Locale.setDefault(Locale.FRANCE);
        PluginHost first = new PluginHost(context, 17);
        // The constructor leaves the default locale as it found it.
        assertEquals(Locale.FRANCE, Locale.getDefault());
        String alias = context.getPackageName() + ".FlutterSecureStoragePluginKey";
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        Key key = store.getKey(alias, null);
        new PluginHost(context, 17);
        // A second kind-17 host reuses the stored key instead of replacing it.
        assertEquals(key, store.getKey(alias, null));

        SecretKey aes = KeyGenerator.getInstance("AES").generateKey();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.WRAP_MODE, store.getCertificate(alias).getPublicKey());
        // Round trip: an AES key wrapped with the alias's public key under RSA/ECB/PKCS1Padding
        // unwraps to an equal key.
        assertEquals(aes, first.unwrapKey(cipher.wrap(aes)));

        // With an explicit alias that has no key entry, the error reports that alias.
        Exception missing = assertThrows(Exception.class,
                () -> new PluginHost(17, "absent", context).unwrapKey(new byte[0]));
        assertEquals("No key found under alias: absent", missing.getMessage());
    }

    @Test
    public void readsAppStrings() {
        PluginHost strings = new PluginHost(context, 0);
        assertEquals(context.getString(R.string.common_google_play_services_unknown_issue),
                strings.getStringResource("common_google_play_services_unknown_issue"));
        assertNull(strings.getStringResource("no_such_string"));
    }

    /**
     * Color gives the enum containers an element type; the fields below are never assigned and
     * exist only for their generic types.
     */
    enum Color { RED }

    /**
     * Hidden has only a private constructor and NoDefault only an int one, yet instances of both
     * must still be made.
     */
    static class Hidden {
        private Hidden() {
        }
    }

    static class NoDefault {
        NoDefault(int value) {
        }
    }

    EnumSet<Color> enumSet;
    EnumMap<Color, String> enumMap;
    Map<Integer, String> integerKeys;
    Map<String, String> stringKeys;
    List<Integer> registered;

    private static Type typeOf(String field) throws Exception {
        // getGenericType keeps the type arguments, so EnumSet<Color> arrives as a
        // ParameterizedType whose first argument is Color.
        return PluginHostTest.class.getDeclaredField(field).getGenericType();
    }

    @Test
    public void createsFactoriesInResolutionOrder() throws Exception {
        InstanceFactory byType = () -> "by type";
        InstanceFactory byClass = () -> "by class";
        // One creator is keyed by the full generic type List<Integer> and one by the raw class
        // Runnable; each must be found by its own key.
        HashMap<Object, Object> creators = new HashMap<>(Map.of(typeOf("registered"), byType, Runnable.class, byClass));
        PluginHost factories = new PluginHost(9, creators, new ArrayList<>());
        assertSame(byType, factories.createTypeAdapter(new TypeHandle<>(typeOf("registered"))));
        assertSame(byClass, factories.createTypeAdapter(new TypeHandle<>(Runnable.class)));

        // Covers the enum containers, a private constructor, every default container kind, both
        // map key kinds and a class with no no-arg constructor; each product must be an instance
        // of the raw type.
        Type[] types = {typeOf("enumSet"), typeOf("enumMap"), Hidden.class, SortedSet.class, Set.class, Queue.class,
            Collection.class, ConcurrentNavigableMap.class, ConcurrentMap.class, SortedMap.class, typeOf("integerKeys"),
            typeOf("stringKeys"), NoDefault.class};
        for (Type type : types) {
            TypeHandle<?> handle = new TypeHandle<>(type);
            Object made = factories.createTypeAdapter(handle).construct();
            assertTrue(type.toString(), handle.rawType.isInstance(made));
        }

        // An interface and an abstract class: making their factories does not fail, but construct
        // then throws with the text from instantiationError.
        for (Class<?> type : new Class<?>[] {Comparable.class, Number.class}) {
            InstanceFactory failing = factories.createTypeAdapter(new TypeHandle<>(type));
            assertEquals(PluginHost.instantiationError(type),
                    assertThrows(RuntimeException.class, failing::construct).getMessage());
        }
        assertNull(PluginHost.instantiationError(NoDefault.class));

        // Collections$EmptyList's constructor cannot be made accessible, and the failure is
        // deferred to construct, with the constructor spelled as describeConstructor spells it.
        InstanceFactory inaccessible = factories.createTypeAdapter(
                new TypeHandle<>(Class.forName("java.util.Collections$EmptyList")));
        assertTrue(assertThrows(RuntimeException.class, inaccessible::construct).getMessage()
                .startsWith("Failed making constructor 'java.util.Collections$EmptyList()' accessible"));
    }

    @Test
    public void providesComponentsAndDatabases() {
        c1_2 owner = new c1_2();
        LazyProvider ownerProvider = () -> owner;
        // Kind 14 takes the context from the holder and the owner from the provider's get.
        ContextComponent component = (ContextComponent) new PluginHost(14, new ContextHolder(context), ownerProvider).get();
        assertSame(context, component.context);
        assertSame(owner, component.owner);

        DatabaseSchema schema = new DatabaseSchema();
        ValueSource packageName = context::getPackageName;
        // The cast gives the lambda its target type among the constructor overloads; the schema
        // comes from that source, and packageName is stored as the same source.
        EventDatabase database = (EventDatabase) new PluginHost(15, (ValueSource) () -> schema, packageName).get();
        assertSame(schema, database.schema);
        assertSame(packageName, database.packageNameSource);
    }

    @Test
    public void deliversTypefaceOrCodeOnExecutor() throws Exception {
        BlockingQueue<Object> delivered = new LinkedBlockingQueue<>();
        // Each callback records its value and then its thread, so entries in the queue alternate
        // between value and thread.
        LazyProvider callback = new LazyProvider() {
            @Override
            public Object get() {
                return null;
            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                delivered.add(typeface);
                delivered.add(Thread.currentThread());
            }

            @Override
            public void onTypefaceRequestFailed(int code) {
                delivered.add(code);
                delivered.add(Thread.currentThread());
            }
        };
        PluginHost host = new PluginHost(4, callback, new TaskExecutor());
        // Code 0 delivers the typeface; code 3 delivers the code without a typeface.
        host.deliverTypeface(new FontLoadResult(Typeface.DEFAULT, 0));
        host.deliverTypeface(new FontLoadResult(null, 3));
        // poll with a timeout keeps a broken delivery from hanging the test; values arrive in
        // submission order because TaskExecutor has one thread.
        assertSame(Typeface.DEFAULT, delivered.poll(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), delivered.poll(5, TimeUnit.SECONDS));
        assertEquals(3, delivered.poll(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), delivered.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void createsBackendsFromManifest() {
        PluginHost backends = new PluginHost(context, 13);
        assertTrue(backends.createBackend("cct") instanceof CctBackendFactory);
        // secondary maps each backend name read from the manifest to its class name; here there is
        // only cct.
        assertEquals(Map.of("cct", CctBackendFactory.class.getName()), backends.secondary);
        assertNull(backends.createBackend("unknown"));
    }
}
