/*
 * Stores both values by reference; a kind-14 PluginHost builds one from a ContextHolder's context
 * and a provider's owner.
 */
package service;

import android.content.Context;

import androidx.lifecycle.c1_2;

/**
 * A component bound to a context and the owner it is handed.
 */
public class ContextComponent {
    public final Context context;
    public final c1_2 owner;

    public ContextComponent(Context context, c1_2 owner) {
        this.context = context;
        this.owner = owner;
    }
}
