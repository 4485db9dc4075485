/*
 * Mutable record with no logic; PlatformCompat converts it to and from android.app.Person, field
 * by field.
 */
package core;

import androidx.core.graphics.drawable.IconCompat;

/**
 * A person as the app keeps it, with its icon as an IconCompat.
 */
public class CompatPerson {
    public CharSequence name;
    public IconCompat icon;
    public String uri;
    public String key;
    public boolean bot;
    public boolean important;
}
