/*
 * Immutable outcome of a font request: code 0 goes with its typeface, and a nonzero code such as 3
 * goes to the failure callback with no typeface.
 */
package fonts;

import android.graphics.Typeface;

/**
 * The outcome of a font request: code 0 with its typeface, or another code without one.
 */
public class FontLoadResult {
    public final Typeface typeface;
    public final int result;

    public FontLoadResult(Typeface typeface, int result) {
        this.typeface = typeface;
        this.result = result;
    }
}
