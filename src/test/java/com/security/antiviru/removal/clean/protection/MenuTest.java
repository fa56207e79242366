/*
 * Tests the main screen's floating circular menu, its options menu, the rate prompt and the
 * settings screen. The floating menu is found among the content view's direct children, where its
 * button sits and where its sub buttons appear once it is open. The rate prompt counts as shown
 * when a showing dialog's content has a RatingBar as its first child. The rated state is read from
 * AppPrefs.
 */
package com.security.antiviru.removal.clean.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.RatingBar;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Settings, the two menus of the main screen and the rate prompt. */
public class MenuTest extends AppTestBase {

    /** The floating menu's items, after a tap on its button opens them. */
    private static List<View> openFloatingMenu(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The button is clicked first so the menu opens; the sub buttons are then collected
            // from the same direct children.
            if (content.getChildAt(i) instanceof FloatingActionButton) content.getChildAt(i).performClick();
        }
        List<View> items = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SubActionButton) items.add(content.getChildAt(i));
        }
        return items;
    }

    private static boolean ratePromptShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // The null and showing checks come first, so the cast never runs on a missing view.
        return latest != null && latest.isShowing() && latest.findViewById(android.R.id.content) != null
                && ((ViewGroup) latest.findViewById(android.R.id.content)).getChildAt(0) instanceof RatingBar;
    }

    @Test
    public void floatingMenuItemsOpenTheirScreenOnceUntilReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        List<View> items = openFloatingMenu(main);
        assertEquals(4, items.size());
        // Index 2 is the star, which opens no screen and is skipped by the loop.
        Class<?>[] screens = {ScanFilesActivity.class, VulnerabilitiesActivity.class, null, SettingsActivity.class};
        for (int i : new int[] {0, 1, 3}) {
            items.get(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // While another screen is open, a second tap and the check button start nothing; pause
            // and resume make the main screen accept taps again.
            items.get(i).performClick();
            main.findViewById(R.id.btn_check_device).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            controller.pause().resume();
        }
        main.findViewById(R.id.btn_check_device).performClick();
        // After the last resume the check button starts ScanActivity.
        assertEquals(ScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatingStarShowsRatePromptRecordsRatedAndClosesMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View star = openFloatingMenu(main).get(2);
        star.performClick();
        assertTrue(ratePromptShown());
        assertTrue(AppPrefs.isRatedApp(app));
        // The star's parent is null after the tap, so the menu has closed and removed its sub
        // buttons.
        assertNull(star.getParent());
    }

    @Test
    public void menuIconOpensOptionsMenuWhoseItemsOpenScreensAndRateUs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_menu).performClick();
        // The options menu opens in its own window after the looper runs, so the last root
        // registered with WindowManagerGlobal is taken as the panel.
        shadowOf(Looper.getMainLooper()).idle();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        View panel = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        for (int title : new int[] {R.string.menu_scan_sd_card, R.string.menu_vulnerabilities, R.string.menu_settings, R.string.menu_rate_us}) {
            assertNotNull(findByText(panel, main.getString(title)));
        }
        int[] items = {R.id.menu_scansdcard, R.id.menu_checkvulnerabilities, R.id.menu_settings};
        Class<?>[] screens = {ScanFilesActivity.class, VulnerabilitiesActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns whether the activity handled the item.
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Opening screens from the menu leaves the app unrated; only rate us marks it.
        assertFalse(AppPrefs.isRatedApp(app));
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_rateus));
        assertTrue(ratePromptShown());
        assertTrue(AppPrefs.isRatedApp(app));
    }

    @Test
    public void ratePromptShowsOnTheThirdStartOnly() {
        // Each pass builds a new main screen. Only the third start shows the prompt, and showing
        // it on its own does not mark the app rated.
        for (int start = 1; start <= 3; start++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("start " + start, start == 3, ratePromptShown());
        }
        assertFalse(AppPrefs.isRatedApp(app));
    }

    @Test
    public void settingsSummariesFollowStoredValues() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBoxPreference notification = (CheckBoxPreference) settings.findPreference("pref_notification");
        // The checkbox summary follows its checked state and changes as soon as the state is set.
        assertEquals(settings.getString(R.string.pref_notif_summ_enabled), notification.getSummary());
        notification.setChecked(false);
        assertEquals(settings.getString(R.string.pref_notif_summ_disabled), notification.getSummary());
        ListPreference interval = (ListPreference) settings.findPreference("pref_notificationInterval");
        String weekly = settings.getResources().getStringArray(R.array.pref_notif_intervals)[2];
        // The list summary becomes the chosen value, here index 2 of the interval array.
        interval.setValue(weekly);
        assertEquals(weekly, interval.getSummary());
        // The install check is checked by default.
        assertTrue(((CheckBoxPreference) settings.findPreference("pref_installCheck")).isChecked());
    }
}
