/*
 * A deferred call packaged for an executor; the casts happen inside run, so values of the wrong
 * type fail there with ClassCastException.
 */
package rpc;

import android.graphics.Typeface;

import errors.Errors;

import lazy.LazyProvider;

/**
 * A Runnable whose {@link #kind} picks what it does with its two values. Kind 12 hands a typeface
 * (secondary) to its callback (primary).
 */
public class KindRunnable implements Runnable {
    public final int kind;
    private final Object primary;
    private final Object secondary;

    public KindRunnable(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12:
                ((LazyProvider) primary).onTypefaceRetrieved((Typeface) secondary);
                return;
            // Every kind other than 12 throws IllegalStateException through Errors.fail, because
            // no other action is defined.
            default:
                Errors.fail();
        }
    }
}
