/*
 * Tests the virus database update against the local update server, which is started before each
 * test and stopped after it. The update is reached three ways: the dialog on the main screen,
 * BlacklistDownloader.updateIfStale called directly, and the daily alarm that starts the reminder
 * and download services. Stored files under the app's files directory are compared with the
 * server's copies, and the stored version with the first line of version.html.
 */
package com.security.antiviru.removal.clean.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.security.antiviru.removal.clean.protection.av.services.GetServerVirusDefsService;
import com.security.antiviru.removal.clean.protection.av.services.UpdateNotificationService;
import com.security.antiviru.removal.clean.protection.blacklist.BlacklistDownloader;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import updateserver.UpdateServer;

/** The database update from the main screen and the daily alarm. */
public class DatabaseUpdateTest extends AppTestBase {
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        server = startUpdateServer();
    }

    @After
    public void stopServer() {
        stopUpdateServer(server);
    }

    private String serverVersion() throws Exception {
        // Only the first line counts, so a trailing newline does not end up in the expected
        // version.
        return Files.readAllLines(new File(UPDATE_SERVER_FILES, "version.html").toPath()).get(0);
    }

    private void assertStoredAsOnServer(String name) throws Exception {
        // Both sides are decoded with the platform default charset, so the comparison is byte for
        // byte in effect.
        assertEquals(new String(Files.readAllBytes(new File(UPDATE_SERVER_FILES, name).toPath())),
                new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath())));
    }

    /** Taps the database button, then the dialog's check button, and waits the 5 s step. */
    private View checkForUpdate(MainActivity main) {
        main.findViewById(R.id.iv_db_update).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findByText(dialog, main.getString(R.string.dbupdate_check)).performClick();
        // Advances the virtual clock by exactly MainActivity.dbUpdateDelayMs so the delayed step
        // runs. The same dialog view is returned because the tests then look for the result text
        // inside that dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.dbUpdateDelayMs));
        return dialog;
    }

    @Test
    public void updateButtonDownloadsServerBlacklistsAndShowsVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dialog = checkForUpdate(main);
        assertNotNull(findByText(dialog, main.getString(R.string.dbupdated)));
        assertNotNull(findByText(dialog, main.getString(R.string.dbupdate_positive)));
        String version = serverVersion();
        // The database text is set from the result of a background download, so the main looper is
        // pumped until the text shows the server version.
        waitFor(() -> main.virusDbText.getText().toString().contains(version));
        assertEquals(version, AppPrefs.getVirusDbVersion(app));
        assertStoredAsOnServer("blacklist_apps.xml");
        assertStoredAsOnServer("blacklist_files.xml");
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        // The test reads blacklist_apps.xml right after this setup, so the file must exist by
        // then.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppPrefs.setVirusDbVersion(app, serverVersion());
        File apps = new File(app.getFilesDir(), "blacklist_apps.xml");
        String before = new String(Files.readAllBytes(apps.toPath()));
        // 0 means nothing was downloaded, because the stored version already equals the server's.
        assertEquals(0L, (long) new BlacklistDownloader(app).updateIfStale());
        assertEquals(before, new String(Files.readAllBytes(apps.toPath())));
    }

    /** Serves these files (name, body, ...) in place of the update server's own folder. */
    private void serve(String... namesAndBodies) throws Exception {
        File folder = Files.createTempDirectory("update-server").toFile();
        // Even indexes hold names and the next index holds the body; an odd-length argument list
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndBodies.length; i += 2) {
            Files.write(new File(folder, namesAndBodies[i]).toPath(), namesAndBodies[i + 1].getBytes());
        }
        server.stop();
        server = new UpdateServer(folder, 0);
        // Only the port changes, because the new server listens on a new port while the host stays
        // 127.0.0.1.
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
    }

    @Test
    public void emptyVersionOrFailedDownloadKeepsStoredBlacklistsAndVersion() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String version = AppPrefs.getVirusDbVersion(app);
        File apps = new File(app.getFilesDir(), "blacklist_apps.xml");
        File files = new File(app.getFilesDir(), "blacklist_files.xml");
        String appsBefore = new String(Files.readAllBytes(apps.toPath()));
        String filesBefore = new String(Files.readAllBytes(files.toPath()));
        // An empty version.html gives 0, the same result as an unchanged version.
        serve("version.html", "");
        assertEquals(0L, (long) new BlacklistDownloader(app).updateIfStale());
        // A new version is served with only blacklist_apps.xml; the expected -1 shows a failed
        // result, and the checks below show that neither file nor the version is changed.
        serve("version.html", "2.0\n", "blacklist_apps.xml", "<resources />");
        assertEquals(-1L, (long) new BlacklistDownloader(app).updateIfStale());
        assertEquals(version, AppPrefs.getVirusDbVersion(app));
        assertEquals(appsBefore, new String(Files.readAllBytes(apps.toPath())));
        assertEquals(filesBefore, new String(Files.readAllBytes(files.toPath())));
    }

    @Test
    public void withoutConnectionShowsErrorDialog() {
        // With no active network, the connectivity check answers false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String before = main.virusDbText.getText().toString();
        View dialog = checkForUpdate(main);
        assertNotNull(findByText(dialog, main.getString(R.string.dbupdate_negative)));
        assertNotNull(findByText(dialog, main.getString(R.string.no_connection)));
        // On failure the database text must stay as it was.
        assertEquals(before, main.virusDbText.getText().toString());
    }

    @Test
    public void dailyAlarmStartsBothServicesAndVirusDefsServiceStoresServerFiles() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // getNextScheduledAlarm gives null when nothing is scheduled, and the test then fails with
        // NullPointerException.
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        alarm.send();
        // The alarm's broadcast is delivered on the main looper; the test expects the reminder
        // service to start before the download service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reminder = shadowOf(app).getNextStartedService();
        assertEquals(UpdateNotificationService.class.getName(), reminder.getComponent().getClassName());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(GetServerVirusDefsService.class.getName(), download.getComponent().getClassName());
        // Started services are only recorded, not run, so the captured intent is passed to a
        // service built here: flags 0, start id 1.
        Robolectric.buildService(GetServerVirusDefsService.class, download).create().startCommand(0, 1);
        String version = serverVersion();
        waitFor(() -> version.equals(AppPrefs.getVirusDbVersion(app)));
        assertStoredAsOnServer("blacklist_apps.xml");
        assertStoredAsOnServer("blacklist_files.xml");
    }

    private int remindersAfterDays(boolean notificationsOn, int daysSinceLast) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notification", notificationsOn)
                .putString("pref_notificationInterval", app.getResources().getStringArray(R.array.pref_notif_intervals)[1]).commit();
        app.getSharedPreferences("antivirus.preferences", Context.MODE_PRIVATE).edit()
                .putLong("SHARED_PREFS_NOTIFICATION_TIME", System.currentTimeMillis() - daysSinceLast * 24L * 3600 * 1000).commit();
        Robolectric.buildService(UpdateNotificationService.class).create().startCommand(0, 1);
        // Counts every notification posted during the test, so a second call in the same test
        // includes those of the first.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void reminderPostedOnceChosenIntervalHasPassed() {
        // 4 days must be past the interval at index 1.
        assertEquals(1, remindersAfterDays(true, 4));
    }

    @Test
    public void noReminderBeforeIntervalOrWithNotificationsOff() {
        // The first call posts nothing, so the second call's count of 0 is not skewed by the
        // first.
        assertEquals(0, remindersAfterDays(true, 2));
        assertEquals(0, remindersAfterDays(false, 4));
    }
}
