/*
 * Tests the check run when a package is installed, and the threat dialog. Each install test adds
 * the fake package, sends ACTION_PACKAGE_ADDED as the system would and reads notification 1, then
 * checks the stored status and whether ThreatDialogActivity was started. The remaining tests open
 * the threat dialog directly and press its buttons.
 */
package com.security.antiviru.removal.clean.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.security.antiviru.removal.clean.protection.av.receivers.InstallServiceReceiver;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The check of a newly installed package and the threat dialog. */
public class InstallCheckTest extends AppTestBase {

    @Before
    public void firstStart() {
        // Robolectric registers the manifest's receivers without their <data> elements, so the
        // receiver gets the scheme its manifest filter declares, as the system would match it.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getBroadcastReceiver() instanceof InstallServiceReceiver) {
                registered.getIntentFilter().addDataScheme("package");
            }
        }
        // The status is set after the main screen starts, so it replaces whatever that start
        // stored and each test begins from STATUS_OK.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppPrefs.getInstance(app).setStatus("STATUS_OK");
    }

    /** Installs the package and sends the broadcast as the system does; gives the notification text. */
    private String install(String packageName) throws Exception {
        // Cache size 0, because only the package's presence matters here.
        installApp(packageName, 0);
        // The data URI uses the package scheme that setup added to the receiver's filter.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // Delivering the broadcast and running the receiver's work both happen on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read by id 1; when nothing was posted it is null and install returns
        // null.
        Notification posted = shadowOf(notifications).getNotification(1);
        return posted == null ? null : posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void blacklistedInstallSetsErrorOpensThreatDialogAndWarns() throws Exception {
        // The expected text is the package name, a space, then the malicious text.
        assertEquals("com.example.fakeplayer " + app.getString(R.string.notifinstall_is_malicious),
                install("com.example.fakeplayer"));
        assertEquals("STATUS_ERROR", AppPrefs.getInstance(app).getStatus());
        Intent threat = shadowOf(app).getNextStartedActivity();
        assertEquals(ThreatDialogActivity.class.getName(), threat.getComponent().getClassName());
        assertEquals("com.example.fakeplayer", threat.getStringExtra("EXTRA_PCK_NAME"));
    }

    @Test
    public void cleanInstallIsReportedSafe() throws Exception {
        String text = install("com.example.notes");
        // Only the last line is checked, after a newline; the assertion message shows the whole
        // text on failure.
        assertTrue(text, text.endsWith("\ncom.example.notes " + app.getString(R.string.notifinstall_is_safe)));
        assertEquals("STATUS_OK", AppPrefs.getInstance(app).getStatus());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installCheckOffDoesNothing() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_installCheck", false).commit();
        // With pref_installCheck false, not even a blacklisted package gets a notification.
        assertNull(install("com.example.fakeplayer"));
        assertEquals("STATUS_OK", AppPrefs.getInstance(app).getStatus());
    }

    private ThreatDialogActivity openThreatDialog() {
        // Built with the same extra the install check sets, without running an install.
        Intent intent = new Intent(app, ThreatDialogActivity.class).putExtra("EXTRA_PCK_NAME", "com.example.fakeplayer");
        return Robolectric.buildActivity(ThreatDialogActivity.class, intent).setup().get();
    }

    private static void tap(String button) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // If no view has the label, findByText gives null and the click throws
        // NullPointerException.
        findByText(dialog, button).performClick();
    }

    @Test
    public void uninstallAsksSystemToDeleteThePackage() {
        ThreatDialogActivity screen = openThreatDialog();
        tap(screen.getString(R.string.uninstall));
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete request carries the threat's package URI.
        assertEquals("package:com.example.fakeplayer", delete.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ignoreClosesDialogAndScreen() {
        ThreatDialogActivity screen = openThreatDialog();
        tap(screen.getString(R.string.ignore));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Ignore closes the dialog and finishes the screen without starting anything.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
