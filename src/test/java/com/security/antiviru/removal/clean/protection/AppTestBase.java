/*
 * Base class for the Robolectric tests. Before each test it clears the static instance field of
 * three singletons by reflection, so none keeps the Context of an earlier test's application. It
 * also offers helpers that install fake packages, open screens from the options menu, run the
 * local update server behind the JVM HTTP proxy and find views. Helpers that wait poll a condition
 * and idle the main looper between polls, because background work delivers its results through
 * that looper.
 */
package com.security.antiviru.removal.clean.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.security.antiviru.removal.clean.protection.helper.AppCacheManager;
import com.security.antiviru.removal.clean.protection.helper.JunkScanner;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import updateserver.UpdateServer;

/**
 * Shared setup: the app's singletons forget the Context of an earlier test, and helpers wait for
 * background tasks and find views by their text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    protected static final File UPDATE_SERVER_FILES = new File("stubs/update-server");
    protected Application app;

    @Before
    public void resetSingletons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each listed class must declare a static field named instance; otherwise getDeclaredField
        // throws NoSuchFieldException and setup fails.
        for (Class<?> type : new Class<?>[] {AppPrefs.class, AppCacheManager.class, JunkScanner.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target is null because the field is static.
            instance.set(null, null);
        }
    }

    /** Installs a package with the given cache size, and gives the app's own package its sizes. */
    protected void installApp(String packageName, long cacheSize) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        // A fixed 1 MiB code size; only the cache size changes between calls.
        stats.codeSize = 1024 * 1024;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
        // Runs on every call: the app's own package is added again with a sourceDir and empty
        // PackageStats, so code that reads its sizes finds an entry.
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        own.applicationInfo.sourceDir = "/data/app/" + own.packageName + "/base.apk";
        shadowOf(app.getPackageManager()).addPackage(own, new PackageStats(own.packageName));
    }

    /** Starts the main screen, picks the options menu item and starts the screen it opens. */
    protected static <T extends Activity> T openFromOptionsMenu(int item, Class<T> screen) {
        // Builds a new main screen for each call.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if the item opened another screen; if nothing was started, getComponent on a null
        // intent throws NullPointerException instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the update server of stubs/ and points the JVM's HTTP proxy at it, as runs reach it. */
    protected static UpdateServer startUpdateServer() throws IOException {
        // Passes port 0 and reads the real port back with getPort for the proxy setting.
        UpdateServer server = new UpdateServer(UPDATE_SERVER_FILES, 0);
        // These JVM properties route plain HTTP connections opened through java.net to the local
        // server, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        return server;
    }

    protected static void stopUpdateServer(UpdateServer server) {
        // The properties are cleared before the server stops, so no later connection is sent to a
        // closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper, whose messages carry the results of background threads, until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 60 s real-time limit; once it passes, the assertion fails with the message timed out.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only the tasks due now, without moving the virtual clock; the 5 ms sleep
            // gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The first view under root whose text is the given one, or null. */
    protected static View findByText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text also matches; the search
        // goes depth first in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if no
        // view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
