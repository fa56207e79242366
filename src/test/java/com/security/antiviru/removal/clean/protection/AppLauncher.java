/*
 * Drives a launch end to end under Robolectric. It starts the local update server, builds the
 * splash from the package's launcher intent and runs the main looper until the splash starts its
 * next activity. It then builds that activity from the intent it captured and prints its title,
 * status and database text. The server is stopped in finally, so the proxy properties are cleared
 * even when the run fails.
 */
package com.security.antiviru.removal.clean.protection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import updateserver.UpdateServer;

/**
 * Starts the app as the launcher does, with the update server of stubs/ running, goes through
 * the splash to the main screen and prints what it shows. Run with the README's start command.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        UpdateServer server = startUpdateServer();
        try {
            // The launcher intent gives the splash the same action and category as a start from
            // the home screen.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
            System.out.println("Splash: " + text(splash.getWindow().getDecorView(), R.id.tv_app_title_top) + " / "
                    + text(splash.getWindow().getDecorView(), R.id.tv_app_title_bottom));
            Intent next = null;
            // There is no time limit. Each pass advances the virtual clock 100 ms and sleeps 5 ms
            // of real time so background threads can post their results.
            while (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
                next = shadowOf(splash).getNextStartedActivity();
            }
            // Built from the intent the splash started, so any extras it set reach the main
            // screen.
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            System.out.println("Main screen: " + text(main.getWindow().getDecorView(), R.id.tv_status_title) + " - "
                    + text(main.getWindow().getDecorView(), R.id.tv_status_desc));
            System.out.println(text(main.getWindow().getDecorView(), R.id.tv_virusdb));
        } finally {
            stopUpdateServer(server);
        }
    }
}
