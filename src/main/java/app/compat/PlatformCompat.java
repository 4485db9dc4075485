/*
 * Static wrappers that pass each call straight to a framework method on the given object, so other
 * code can reach newer platform APIs through one class. The Person methods copy every field
 * between the framework Person and CompatPerson, in both directions. No state is kept, so the
 * methods can be called in any order.
 */
package app.compat;

import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;

import androidx.core.graphics.drawable.IconCompat;

import java.util.concurrent.Executor;

import core.CompatPerson;

import widget.CompatTextView;

/**
 * Declared abstract with only static members, so it serves as a namespace and is not instantiated
 * directly.
 */
public abstract class PlatformCompat {

    public static void setFirstBaselineToTop(CompatTextView textView, int topHeightPx) {
        textView.setFirstBaselineToTopHeight(topHeightPx);
    }

    public static void setSemanticAction(Notification.Action.Builder b, int semanticAction) {
        b.setSemanticAction(semanticAction);
    }

    // --- DisplayCutout ---

    public static int getSafeInsetBottom(DisplayCutout cutout) {
        return cutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(DisplayCutout cutout) {
        return cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(DisplayCutout cutout) {
        return cutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }

    public static int getScaledHoverSlop(ViewConfiguration configuration) {
        return configuration.getScaledHoverSlop();
    }

    // --- Icon ---

    public static int getIconType(Object icon) {
        // The Object argument must be a framework Icon: any other type throws ClassCastException,
        // and null throws NullPointerException.
        return ((Icon) icon).getType();
    }

    public static Uri getIconUri(Object icon) {
        return ((Icon) icon).getUri();
    }

    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getIconResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    // --- Person ---

    public static void addPerson(Notification.Builder b, Person p) {
        b.addPerson(p);
    }

    /**
     * A null icon stays null; any other icon is converted with toIcon(null), which passes no
     * Context.
     */
    public static Person toPlatformPerson(CompatPerson p) {
        return new Person.Builder()
                .setName(p.name)
                .setIcon(p.icon != null ? p.icon.toIcon(null) : null)
                .setUri(p.uri)
                .setKey(p.key)
                .setBot(p.bot)
                .setImportant(p.important)
                .build();
    }

    public static CompatPerson toCompatPerson(Person p) {
        CompatPerson person = new CompatPerson();
        person.name = p.getName();
        // This is the reverse of toPlatformPerson: the framework icon is wrapped back into
        // IconCompat only when one is present.
        person.icon = p.getIcon() != null ? IconCompat.createFromIcon(p.getIcon()) : null;
        person.uri = p.getUri();
        person.key = p.getKey();
        person.bot = p.isBot();
        person.important = p.isImportant();
        return person;
    }

    public static Executor mainExecutorOf(Context ctx) {
        // Runs submitted tasks on the context's main thread.
        return ctx.getMainExecutor();
    }

    public static Handler createAsyncHandler(Looper looper) {
        // Messages from this handler are asynchronous, so synchronization barriers on the looper
        // do not hold them back.
        return Handler.createAsync(looper);
    }
}
