/*
 * PluginHost stores one in secondary when a binder's descriptor names the compat interface.
 */
package rpc;

import android.os.IBinder;

/**
 * The service's binder when it speaks the compat messenger interface rather than the platform one.
 */
public class MessengerCompatProxy {
    public final IBinder binder;

    public MessengerCompatProxy(IBinder binder) {
        this.binder = binder;
    }
}
