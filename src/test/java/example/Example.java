/*
 * Runs one Robolectric test that builds PluginHost objects through several constructors, calls one
 * method on each, and prints the results together with what PlatformCompat reports for a resource
 * icon. It asserts nothing, so the test fails only if a call throws.
 */
package example;

import android.content.Context;
import android.graphics.drawable.Icon;

import app.compat.PlatformCompat;
import app.ipc.PluginHost;
import app.ipc.TypeHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Makes a few of the public calls under Robolectric, the host, and prints what they return. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();

        PluginHost entries = new PluginHost(new StringBuilder());
        entries.appendEntry(42, "answer");
        entries.appendEntry("blue", "colour");
        System.out.println("to-string: " + entries);

        // The icon is built from package "com.example" and resource id 7, so the three
        // PlatformCompat getters below can be checked against those two values in the printed
        // line.
        Icon icon = Icon.createWithResource("com.example", 7);
        System.out.println("icon type: " + PlatformCompat.getIconType(icon) + ", resource id: "
                + PlatformCompat.getIconResId(icon) + ", package: " + PlatformCompat.getIconResPackage(icon));

        PluginHost strings = new PluginHost(context, 0);
        System.out.println("string resource: " + strings.getStringResource("common_google_play_services_unknown_issue"));

        PluginHost factories = new PluginHost(9, new HashMap<>(), new ArrayList<>());
        Object made = factories.createTypeAdapter(new TypeHandle<>(SortedMap.class)).construct();
        // If construct() returned null, made.getClass() would throw here and fail the test.
        System.out.println("instance for SortedMap: " + made.getClass().getName());

        System.out.println("backend for \"cct\": " + new PluginHost(context, 13).createBackend("cct"));
    }
}
