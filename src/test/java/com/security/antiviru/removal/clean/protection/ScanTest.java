/*
 * Drives the scan flow end to end under Robolectric. The main screen's check button starts
 * ScanActivity, and when that finishes it starts ScanResultsActivity with the flagged apps and the
 * cache total as extras. The results screen then handles uninstall, ignore, the vulnerabilities
 * links and the cache clean, while CleanerService runs the same scan and clean in the background.
 * FreeStorageShadow.calls is a static counter shared by all tests and is reset before each one,
 * and AppPrefs carries the stored status from the scan to the results screen.
 */
package com.security.antiviru.removal.clean.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;
import com.security.antiviru.removal.clean.protection.helper.CleanerService;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The app scan, its results, the cache clean and the background clean. */
@Config(shadows = FreeStorageShadow.class)
public class ScanTest extends AppTestBase {

    @Before
    public void installApps() throws Exception {
        // The counter is static, so without this reset counts from earlier tests would carry over
        // and break the exact "1 call" checks below.
        FreeStorageShadow.calls = 0;
        // Every test starts with this 3 MB app, and the expected totals below build on it.
        installApp("com.example.notes", 3 * 1024 * 1024);
    }

    /** Opens the scan from the main screen's check button and waits until it finishes. */
    private ScanActivity finishedScanFromMainScreen() throws Exception {
        // Going through MainActivity means the scan receives the intent the main screen really
        // built; scanOpenedWithoutOriginExtraStillScans covers an intent made by hand instead.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_check_device).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        ScanActivity scanActivity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        // ScanActivity finishing marks the end of the scan, after it has started the results
        // screen, so the started-activity queue is read only after this.
        waitFor(scanActivity::isFinishing);
        return scanActivity;
    }

    /** The results screen's intent, which the finished scan started. */
    private Intent scanFromMainScreen() throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call would
        // not return the same results intent.
        return shadowOf(finishedScanFromMainScreen()).getNextStartedActivity();
    }

    private ScanResultsActivity openResults(Intent results) {
        return Robolectric.buildActivity(ScanResultsActivity.class, results).setup().get();
    }

    @Test
    public void scanFlagsBlacklistedAppsAndStoresErrorStatus() throws Exception {
        // With the 3 MB base app, the expected cache extra is 3 MB + 5 MB = 8 MB, and only this
        // package is expected among the flagged apps.
        installApp("com.example.fakeplayer", 5 * 1024 * 1024);
        // Taken before the scan, so a stored scan time at or after it can only have been written
        // by this scan.
        long before = System.currentTimeMillis();
        Intent results = scanFromMainScreen();
        assertEquals(ScanResultsActivity.class.getName(), results.getComponent().getClassName());
        ArrayList<AppsListItem> flagged = results.getParcelableArrayListExtra(ScanActivity.EXTRA_BLACK_APPS_LIST);
        assertEquals(1, flagged.size());
        assertEquals("com.example.fakeplayer", flagged.get(0).getPackageName());
        assertEquals(8L * 1024 * 1024, results.getLongExtra(ScanActivity.EXTRA_APPS_CACHE, 0));
        AppPrefs prefs = AppPrefs.getInstance(app);
        assertEquals("STATUS_ERROR", prefs.getStatus());
        assertTrue(prefs.getScanTime() >= before);
    }

    @Test
    public void scanOpenedWithoutOriginExtraStillScans() throws Exception {
        // The intent carries only the cache extra; the test's sole check is that the activity
        // still reaches finishing.
        Intent scan = new Intent(app, ScanActivity.class).putExtra(ScanActivity.EXTRA_APPS_CACHE, 0L);
        ScanActivity scanActivity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        waitFor(scanActivity::isFinishing);
    }

    @Test
    public void scanShowsCountersAndStoresOkWithoutThreats() throws Exception {
        ScanActivity scan = finishedScanFromMainScreen();
        View screen = scan.getWindow().getDecorView();
        assertEquals("2 / 2", text(screen, R.id.tv_appsscannedof));
        // Only the 3 MB base app has cache here, and with no flagged app the stored status must be
        // STATUS_OK.
        assertEquals("3 MB", text(screen, R.id.tv_appscachetotal));
        assertEquals("0", text(screen, R.id.tv_threats));
        assertEquals("STATUS_OK", AppPrefs.getInstance(app).getStatus());
        Intent results = shadowOf(scan).getNextStartedActivity();
        // An empty flagged list must show the no-threats label and hide the list entirely.
        assertTrue(results.getParcelableArrayListExtra(ScanActivity.EXTRA_BLACK_APPS_LIST).isEmpty());
        ScanResultsActivity shown = openResults(results);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_nothreats).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.blackappsList).getVisibility());
    }

    @Test
    public void resultsListAppsUninstallOpensDeleteAndEmptyListSetsOk() throws Exception {
        installApp("com.example.fakeplayer", 5 * 1024 * 1024);
        ScanResultsActivity results = openResults(scanFromMainScreen());
        ListView list = results.findViewById(R.id.blackappsList);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row; the click listener must sit on
        // that row view for performClick to reach it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.0", text(row, R.id.app_version));
        // The vulnerabilities label stays visible here; VulnerabilitiesTest checks that it goes
        // away once every entry is fixed.
        assertEquals(View.VISIBLE, results.findViewById(R.id.ll_scanresultsvulns).getVisibility());
        row.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findByText(dialog, app.getString(R.string.uninstall)).performClick();
        Intent delete = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.fakeplayer", delete.getDataString());
        // The row must be gone right after uninstall is tapped, and emptying the list must store
        // STATUS_OK.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("STATUS_OK", AppPrefs.getInstance(app).getStatus());
    }

    @Test
    public void rowsAreSortedVanishedPackageLeftOutAndOnlyIgnoringTheLastSetsOk() throws Exception {
        // Starting from STATUS_ERROR lets the loop below show that the status only changes once
        // the last row is handled.
        AppPrefs.getInstance(app).setStatus("STATUS_ERROR");
        installApp("com.example.fakeplayer", 0);
        installApp("com.example.smsreward", 0);
        ArrayList<AppsListItem> flagged = new ArrayList<>();
        flagged.add(new AppsListItem("com.example.fakeplayer", "Zapper", 0, 10, "1.0", false, true));
        // This package is never installed, so its item must be dropped: three items in, two rows
        // out.
        flagged.add(new AppsListItem("com.example.flashlight.spy", "Gone", 0, 10, "1.0", false, true));
        flagged.add(new AppsListItem("com.example.smsreward", "Alpha", 0, 10, "2.0", false, true));
        ScanResultsActivity results = openResults(new Intent(app, ScanResultsActivity.class)
                .putParcelableArrayListExtra(ScanActivity.EXTRA_BLACK_APPS_LIST, flagged));
        ListView list = results.findViewById(R.id.blackappsList);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are sorted by label, so "Alpha" comes first although it was passed last.
        assertEquals("Alpha", text(list.getAdapter().getView(0, null, list), R.id.app_name));
        // Row 0 is clicked each time because ignoring removes it. After the first ignore one row
        // remains and the status stays STATUS_ERROR; the second empties the list and sets
        // STATUS_OK.
        for (String expected : new String[] {"STATUS_ERROR", "STATUS_OK"}) {
            list.getAdapter().getView(0, null, list).performClick();
            findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ignore)).performClick();
            assertEquals(expected, AppPrefs.getInstance(app).getStatus());
        }
        assertEquals(0, list.getAdapter().getCount());
        // Ignoring must not start any activity, unlike uninstall.
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void resultsOpenVulnerabilitiesFromLinkButtonAndLabelAndBackCloses() throws Exception {
        ScanResultsActivity results = openResults(new Intent(app, ScanResultsActivity.class)
                .putParcelableArrayListExtra(ScanActivity.EXTRA_BLACK_APPS_LIST, new ArrayList<AppsListItem>()));
        // Each of the three views must open VulnerabilitiesActivity; since each check takes its
        // intent off the queue, every click is checked on its own.
        for (int id : new int[] {R.id.iv_vulnsinfo, R.id.ll_scanresultsvulns, R.id.ll_vulns}) {
            results.findViewById(id).performClick();
            assertEquals(VulnerabilitiesActivity.class.getName(),
                    shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        }
        results.findViewById(R.id.btn_back).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void cleanButtonCleansOnceAndShowsCacheIsCleaned() throws Exception {
        installApp("com.example.fakeplayer", 5 * 1024 * 1024);
        ScanResultsActivity results = openResults(scanFromMainScreen());
        View cleanButton = results.findViewById(R.id.ll_deletecache);
        cleanButton.performClick();
        // The second click, made while the first clean is still running, must not start another
        // clean: the shadow must count exactly one call.
        cleanButton.performClick();
        assertEquals(View.GONE, cleanButton.getVisibility());
        // cleaning is read from the test thread while the clean runs, and waitFor polls it until
        // the clean ends.
        waitFor(() -> !results.cleaning);
        assertEquals(1, FreeStorageShadow.calls);
        assertEquals(app.getString(R.string.cache_is_cleaned), text(results.getWindow().getDecorView(), R.id.tv_totalcache));
        assertEquals(View.VISIBLE, cleanButton.getVisibility());
        // After the clean the button shows again, but its delete icon stays hidden.
        assertEquals(View.GONE, results.findViewById(R.id.iv_deletecache).getVisibility());
    }

    @Test
    public void cleanerServiceScansCleansToastsAndStopsItself() throws Exception {
        ServiceController<CleanerService> controller = Robolectric.buildService(CleanerService.class,
                new Intent(app, CleanerService.class)).create().startCommand(0, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, FreeStorageShadow.calls);
        // The base app's 3 * 1024 * 1024 = 3,145,728 bytes reads as 3.1 MB in units of 1000, while
        // the scan screen above shows the same cache as "3 MB".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.cache_cleaned) + " (3.1 MB"));
        // The stop is posted on the main looper rather than made at once; advancing the looper's
        // clock by 5 s must run it.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
