/*
 * Robolectric tests that each PlatformCompat helper agrees with the framework call it wraps. Each
 * test builds a real framework object, passes it through the helper and reads the value back with
 * the framework's own getter. The helpers covered are for text, notifications, the display, icons,
 * Person and loopers, all tested against one application context.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;

import androidx.core.graphics.drawable.IconCompat;

import core.CompatPerson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import widget.CompatTextView;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest {
    /**
     * Read in a field initializer, which JUnit runs again for every test method, so each test gets
     * the current application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setsFirstBaselineToTopHeight() {
        CompatTextView view = new CompatTextView(context);
        // Sets 100 pixels through the helper and reads it back with TextView's own getter.
        PlatformCompat.setFirstBaselineToTop(view, 100);
        assertEquals(100, view.getFirstBaselineToTopHeight());
    }

    @Test
    public void builtActionCarriesSemanticAction() {
        Notification.Action.Builder builder = new Notification.Action.Builder(null, "Reply", null);
        PlatformCompat.setSemanticAction(builder, Notification.Action.SEMANTIC_ACTION_REPLY);
        assertEquals(Notification.Action.SEMANTIC_ACTION_REPLY, builder.build().getSemanticAction());
    }

    @Test
    public void readsDisplayMetrics() {
        // The insets 1, 2, 3 and 4 are left, top, right and bottom; distinct values catch a helper
        // that reads the wrong side.
        DisplayCutout cutout = new DisplayCutout(Insets.of(1, 2, 3, 4), null, null, null, null);
        assertEquals(1, PlatformCompat.getSafeInsetLeft(cutout));
        assertEquals(2, PlatformCompat.getSafeInsetTop(cutout));
        assertEquals(3, PlatformCompat.getSafeInsetRight(cutout));
        assertEquals(4, PlatformCompat.getSafeInsetBottom(cutout));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        assertEquals(configuration.getScaledHoverSlop(), PlatformCompat.getScaledHoverSlop(configuration));
        // Guards the check above: if the two slops were equal, a helper that returned the touch
        // slop would pass it.
        assertTrue(configuration.getScaledHoverSlop() != configuration.getScaledTouchSlop());
    }

    @Test
    public void readsIcons() {
        Uri uri = Uri.parse("content://media/1");
        Icon uriIcon = Icon.createWithContentUri(uri);
        assertEquals(Icon.TYPE_URI, PlatformCompat.getIconType(uriIcon));
        assertEquals(uri, PlatformCompat.getIconUri(uriIcon));
        Icon resourceIcon = Icon.createWithResource("com.example", 0x7f010001);
        assertEquals(Icon.TYPE_RESOURCE, PlatformCompat.getIconType(resourceIcon));
        assertEquals(0x7f010001, PlatformCompat.getIconResId(resourceIcon));
        assertEquals("com.example", PlatformCompat.getIconResPackage(resourceIcon));
        // Passing a String compiles, so getIconType takes an Object and casts it; anything that is
        // not an Icon fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> PlatformCompat.getIconType("not an icon"));
    }

    @Test
    public void copiesPersonsBothWays() {
        Notification.Builder builder = new Notification.Builder(context, "channel");
        Person platform = new Person.Builder().setName("Ada").build();
        PlatformCompat.addPerson(builder, platform);
        List<Person> people = builder.build().extras.getParcelableArrayList(Notification.EXTRA_PEOPLE_LIST, Person.class);
        // assertSame requires the helper to add the given Person instance to the builder, not a
        // rebuilt copy.
        assertSame(platform, people.get(0));

        Icon icon = Icon.createWithContentUri("content://media/2");
        // The round trip runs twice, once with an icon and once with null, so both conversions
        // cover the case with no icon.
        for (IconCompat compatIcon : new IconCompat[] {IconCompat.createFromIcon(icon), null}) {
            CompatPerson person = new CompatPerson();
            person.name = "Ada";
            person.icon = compatIcon;
            person.uri = "mailto:ada@example.com";
            person.key = "ada";
            person.bot = true;
            // Both flags are set to true, so a conversion that drops them and falls back to false
            // fails.
            person.important = true;
            Person copy = PlatformCompat.toPlatformPerson(person);
            // Icons are compared by their URIs, and a missing icon must stay null on both sides.
            assertEquals(compatIcon == null ? null : icon.getUri(), copy.getIcon() == null ? null : copy.getIcon().getUri());
            CompatPerson back = PlatformCompat.toCompatPerson(copy);
            assertEquals("Ada", back.name.toString());
            assertEquals(compatIcon == null ? null : icon.getUri(), back.icon == null ? null : back.icon.getUri());
            assertEquals(person.uri, back.uri);
            assertEquals("ada", back.key);
            assertTrue(back.bot);
            assertTrue(back.important);
        }
    }

    @Test
    public void runsOnMainLooperAndSendsAsyncMessages() {
        List<Looper> ranOn = new ArrayList<>();
        PlatformCompat.mainExecutorOf(context).execute(() -> ranOn.add(Looper.myLooper()));
        // idle() runs the queued work, so the looper it recorded can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper()), ranOn);

        Handler handler = PlatformCompat.createAsyncHandler(Looper.getMainLooper());
        Message message = handler.obtainMessage(1);
        // The message is not asynchronous until the helper's handler enqueues it; sendMessage sets
        // the flag, as the next check shows.
        assertFalse(message.isAsynchronous());
        handler.sendMessage(message);
        assertTrue(message.isAsynchronous());
    }
}
