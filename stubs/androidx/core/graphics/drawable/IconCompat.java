// Stand-in for AndroidX's IconCompat, which no registry here serves: it wraps a platform Icon and
// gives it back, the two calls PlatformCompat makes.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Icon;

public class IconCompat {
    private final Icon icon;

    private IconCompat(Icon icon) {
        this.icon = icon;
    }

    /** Wraps a platform icon. */
    public static IconCompat b(Icon icon) {
        return new IconCompat(icon);
    }

    /** Gives the platform icon back; a wrapped icon needs no context. */
    public Icon h(Context context) {
        return icon;
    }
}
