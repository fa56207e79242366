/*
 * Checks VulnerabilitiesActivity, opened from the main screen's options menu. It shows one card
 * per entry of vulnerabilities.xml in the files dir whose SDK range holds the running SDK.
 * Defending a card, then confirming the success dialog, hides the card and asks the rate question
 * (rate, share or no thanks) unless the app is already rated. The rated flag and the fixed entries
 * persist in AppPrefs or storage across openings, and the results screen's vulnerabilities label
 * reads that state on resume.
 */
package com.security.antiviru.removal.clean.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The vulnerabilities in range of the running SDK, their fix and the rate question. */
public class VulnerabilitiesTest extends AppTestBase {

    private VulnerabilitiesActivity openFromMainScreen() {
        return openFromOptionsMenu(R.id.menu_checkvulnerabilities, VulnerabilitiesActivity.class);
    }

    /** The titles of the cards shown, in order. */
    private static List<String> cards(Activity screen) {
        // Defended cards stay in the container as GONE children, so only visible children with a
        // title view are counted.
        List<String> titles = new ArrayList<>();
        ViewGroup container = screen.findViewById(R.id.vulnerabilities_layout);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = container.getChildAt(i).findViewById(R.id.tv_vulnerability_title1);
            if (title != null && container.getChildAt(i).getVisibility() == View.VISIBLE) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Taps the defend button of the card with this title and confirms the success dialog. */
    private static View defend(Activity screen, String title) {
        // The card is taken as the title's grandparent, so this relies on the card layout's
        // nesting depth.
        View card = (View) findByText(screen.findViewById(R.id.vulnerabilities_layout), title).getParent().getParent();
        findByText(card, screen.getString(R.string.defend)).performClick();
        // Confirming the success dialog makes the rate question, if one follows, the latest dialog
        // for answer.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.ok)).performClick();
        return card;
    }

    private static void answer(String button) {
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    @Test
    public void listsEntriesWhoseRangeHoldsTheSdkBothBoundsIncluded() {
        VulnerabilitiesActivity screen = openFromMainScreen();
        // The expected titles are the entries whose range holds the running SDK, in file order;
        // per the test name both range bounds count as inside.
        assertEquals(Arrays.asList("Unknown sources allowed", "Open Wi-Fi auto connect", "USB debugging enabled"), cards(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_novulnerabilities).getVisibility());
        // The back button is found by its label text.
        findByText(screen.getWindow().getDecorView(), screen.getString(R.string.back)).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateAfterFixOpensStorePageRecordsRatedAndFixedEntryIsGoneNextTime() {
        VulnerabilitiesActivity screen = openFromMainScreen();
        View card = defend(screen, "Open Wi-Fi auto connect");
        answer(screen.getString(R.string.rate));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(AppPrefs.isRatedApp(app));
        assertEquals(View.GONE, card.getVisibility());
        // Reopening the screen must leave out the entry fixed earlier, so the fix persists beyond
        // this activity.
        assertEquals(Arrays.asList("Unknown sources allowed", "USB debugging enabled"), cards(openFromMainScreen()));
    }

    @Test
    public void rateWithoutStoreAppStillRecordsRatedAndHidesCard() {
        VulnerabilitiesActivity screen = openFromMainScreen();
        View card = defend(screen, "Open Wi-Fi auto connect");
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the store intent. The rate answer must still record the app as rated and hide
        // the card.
        shadowOf(app).checkActivities(true);
        answer(screen.getString(R.string.rate));
        assertTrue(AppPrefs.isRatedApp(app));
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void otherElementsBetweenArraysAreSkipped() throws Exception {
        // The main screen is built first so its first-start copy of vulnerabilities.xml has
        // already run and the file written below is the one read.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Items 1 and 99 serve as range bounds here, so any running SDK is inside.
        String array = "<string-array name=\"%s\"><item>1</item><item>99</item><item>d</item></string-array>";
        // The bool elements before and between the arrays must be skipped, and each array's name
        // attribute becomes a card title.
        Files.write(new File(app.getFilesDir(), "vulnerabilities.xml").toPath(), ("<resources><bool name=\"b\">true</bool>"
                + String.format(array, "First") + "<bool name=\"c\">true</bool>" + String.format(array, "Second") + "</resources>").getBytes());
        assertEquals(Arrays.asList("First", "Second"), cards(openFromMainScreen()));
    }

    @Test
    public void shareSendsStoreLinkAndNoThanksLeavesAppUnrated() {
        VulnerabilitiesActivity screen = openFromMainScreen();
        View card = defend(screen, "USB debugging enabled");
        answer(screen.getString(R.string.no_thanks));
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(AppPrefs.isRatedApp(app));
        // Answering no thanks must start no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The app is still unrated, so this second defend is followed by the rate question again.
        card = defend(screen, "Unknown sources allowed");
        answer(screen.getString(R.string.share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Share starts a chooser whose wrapped intent is the ACTION_SEND carrying the https store
        // link; share also marks the app as rated.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(AppPrefs.isRatedApp(app));
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void ratedAppGetsNoQuestionAndFixingTheLastShowsPanelAndHidesResultsLabel() {
        // Already rated, so no question follows a defend; the latest dialog is the just-confirmed
        // success dialog, which must no longer be showing.
        AppPrefs.setRatedApp(app, true);
        VulnerabilitiesActivity screen = openFromMainScreen();
        ActivityController<ScanResultsActivity> resultsScreen = Robolectric.buildActivity(ScanResultsActivity.class,
                new Intent(app, ScanResultsActivity.class).putParcelableArrayListExtra(
                        ScanActivity.EXTRA_BLACK_APPS_LIST, new ArrayList<AppsListItem>())).setup();
        ScanResultsActivity results = resultsScreen.get();
        // The results screen shows the vulnerabilities label while any entry is unfixed.
        assertEquals(View.VISIBLE, results.findViewById(R.id.ll_scanresultsvulns).getVisibility());
        // The titles are collected once before the loop, so hiding cards during the loop does not
        // change what is iterated.
        for (String title : cards(screen)) {
            View card = defend(screen, title);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, card.getVisibility());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_novulnerabilities).getVisibility());
        // The label disappears only after pause and resume, so the results screen checks the fixed
        // entries on resume.
        resultsScreen.pause().resume();
        assertEquals(View.GONE, results.findViewById(R.id.ll_scanresultsvulns).getVisibility());
    }
}
