/*
 * Checks the launcher path from the splash screen to the main screen, the first-start setup, and
 * how the main screen turns the stored AppPrefs status and scan time into its status texts. First
 * start must copy the three data files into the files dir, show a warning that no scan was ever
 * made and set a daily repeating alarm. Later starts read the status and scan time that tests
 * write to AppPrefs beforehand, and they reread them on resume.
 */
package com.security.antiviru.removal.clean.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;

/** The launcher reaches the main screen, which shows the stored status. */
public class StartTest extends AppTestBase {

    private Activity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launcherActivityReachesMainScreenAfterFallback() throws Exception {
        // The package's launch intent is used so the splash screen sees the intent it would get
        // from the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = null;
        // Each round advances the main looper by 100 ms and sleeps 5 ms of real time for
        // background work. That allows up to 200 rounds, or 20 s of looper time, and the loop
        // stops at the first started activity.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        // adDue must already be set when the main screen starts.
        assertTrue(splash.adDue);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartCopiesDataFilesWarnsNeverScannedAndSetsDailyAlarm() {
        Activity main = startMain();
        // The files must be non-empty in the files dir; VulnerabilitiesTest later overwrites
        // vulnerabilities.xml there.
        for (String name : new String[] {"blacklist_apps.xml", "blacklist_files.xml", "vulnerabilities.xml"}) {
            assertTrue(name, new File(app.getFilesDir(), name).length() > 0);
        }
        // On first run the main screen shows the warning title with the never-scanned text.
        assertEquals(app.getString(R.string.status_warning), text(main.getWindow().getDecorView(), R.id.tv_status_title));
        assertEquals(app.getString(R.string.never_scanned), text(main.getWindow().getDecorView(), R.id.tv_status_desc));
        assertEquals(app.getString(R.string.virus_database) + " " + AppPrefs.getVirusDbVersion(app),
                text(main.getWindow().getDecorView(), R.id.tv_virusdb));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // A repeating alarm with an interval of one day must be scheduled.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    /** Starts the main screen after a scan 5 days ago that stored this status. */
    private View startAfterOverdueScan(String status) {
        AppPrefs prefs = AppPrefs.getInstance(app);
        // Clearing the first-run flag keeps the never-scanned text from overriding the overdue
        // case.
        prefs.setFirstTimeRun(false);
        prefs.setStatus(status);
        // 5 * 24 * 3600 * 1000 = 432,000,000 ms, or five days back. The long factor keeps the
        // product in long arithmetic.
        prefs.setScanTime(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);
        return startMain().getWindow().getDecorView();
    }

    @Test
    public void overdueScanWarnsWithItsText() {
        View main = startAfterOverdueScan("STATUS_OK");
        assertEquals(app.getString(R.string.status_warning), text(main, R.id.tv_status_title));
        assertEquals(app.getString(R.string.long_time_since_last_scan), text(main, R.id.tv_status_desc));
        // The last-scan text must be filled in whenever a scan time is stored.
        assertFalse(text(main, R.id.tv_lastscan).isEmpty());
    }

    @Test
    public void statusFollowsEachStoredChangeOnResume() {
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setFirstTimeRun(false);
        prefs.setScanTime(System.currentTimeMillis());
        prefs.setStatus("STATUS_OK");
        // The screen is built while the status is STATUS_OK; each later change shows only after
        // pause and resume, so the status must be reread on resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        prefs.setStatus("STATUS_ERROR");
        main.pause().resume();
        assertEquals(app.getString(R.string.status_threat), text(main.get().getWindow().getDecorView(), R.id.tv_status_title));
        prefs.setStatus("STATUS_OK");
        main.pause().resume();
        assertEquals(app.getString(R.string.status_ok), text(main.get().getWindow().getDecorView(), R.id.tv_status_title));
    }

    @Test
    public void recordedThreatKeepsThreatStatusWhenOverdue() {
        // A stored threat wins over the overdue warning, and opening the screen must not overwrite
        // the stored STATUS_ERROR.
        View main = startAfterOverdueScan("STATUS_ERROR");
        assertEquals(app.getString(R.string.status_threat), text(main, R.id.tv_status_title));
        assertEquals("STATUS_ERROR", AppPrefs.getInstance(app).getStatus());
    }
}
