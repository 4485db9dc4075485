/*
 * get is its one abstract method, so a lambda can implement it and inherits the empty font
 * callbacks.
 */
package lazy;

import android.graphics.Typeface;

import inject.ValueProvider;

/**
 * A provider that is asked for its value only when that is needed. It is also the callback a font
 * request reports to: a typeface on success, a code on failure.
 */
public interface LazyProvider extends ValueProvider {
    default void onTypefaceRetrieved(Typeface typeface) {
    }

    default void onTypefaceRequestFailed(int code) {
    }
}
