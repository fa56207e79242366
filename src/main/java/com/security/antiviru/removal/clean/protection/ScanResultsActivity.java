/*
 * Shows the results of the app scan and lets the user clean the cache: the blacklisted apps from
 * ScanActivity, the total cache size and a prompt to fix vulnerabilities. onCreate reads the app
 * list and cache bytes from the intent and keeps only apps whose icon PackageManager can still
 * load. It then sets up the ad, analytics, result views and back button. populateResults makes
 * this activity the CleanListener of AppCacheManager, and its onCleanStart and showResult
 * callbacks switch between the clean button and the progress wheel. checkVulnerabilities runs on
 * create and on each resume, so the prompt hides once every listed vulnerability is recorded as
 * fixed.
 */
package com.security.antiviru.removal.clean.protection;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.security.antiviru.removal.clean.protection.adapter.AppsAdapter;
import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;
import com.security.antiviru.removal.clean.protection.helper.AppCacheManager;
import com.security.antiviru.removal.clean.protection.helper.CleanListener;
import com.security.antiviru.removal.clean.protection.helper.ProgressWheel;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;
import com.security.antiviru.removal.clean.protection.blacklist.BlacklistStorage;
import com.security.antiviru.removal.clean.protection.blacklist.Vulnerability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanResultsActivity extends Activity implements CleanListener {

    private ListView appsListView;
    private TextView noThreatsText;
    private TextView cacheTotalText;
    private ImageView deleteCacheIcon;
    private ImageView vulnsInfoIcon;
    private LinearLayout scanResultsVulnsLayout;
    /**
     * Stays null when there are no blacklisted apps; only the non-empty branch of populateResults
     * creates it.
     */
    AppsAdapter adapter = null;
    /**
     * Cache bytes from EXTRA_APPS_CACHE, 0 when the extra is absent.
     */
    long cacheSize;
    private LinearLayout vulnerabilitiesLayout;
    private LinearLayout cleanButtonLayout;
    private ProgressWheel progressWheel;

    AppCacheManager appScanner;
    AppPrefs statusStore;
    /**
     * True between onCleanStart and showResult.
     */
    boolean cleaning;

    private void populateResults(ArrayList<AppsListItem> blackAppsList) {
        // Must be found before updateBackground, which draws on it.
        vulnerabilitiesLayout = (LinearLayout) findViewById(R.id.vulnerabilities_layout);
        updateBackground();

        appsListView = (ListView) findViewById(R.id.blackappsList);
        noThreatsText = (TextView) findViewById(R.id.tv_nothreats);
        cacheTotalText = (TextView) findViewById(R.id.tv_totalcache);
        deleteCacheIcon = (ImageView) findViewById(R.id.iv_deletecache);
        vulnsInfoIcon = (ImageView) findViewById(R.id.iv_vulnsinfo);
        scanResultsVulnsLayout = (LinearLayout) findViewById(R.id.ll_scanresultsvulns);
        LinearLayout vulnsLayout = (LinearLayout) findViewById(R.id.ll_vulns);
        // Hidden until checkVulnerabilities, called after this method in onCreate and on each
        // resume, decides.
        scanResultsVulnsLayout.setVisibility(View.GONE);
        // Registers this activity as the scanner's listener before the clean button gets its click
        // listener.
        startScanner();

        cleanButtonLayout = (LinearLayout) findViewById(R.id.ll_deletecache);
        cleanButtonLayout.setOnClickListener(new ScanResultsStartListener(this));

        scanResultsVulnsLayout.setVisibility(View.GONE);

        // Bytes become whole MB by integer division, e.g. 5,242,880 gives 5 and anything under
        // 1,048,576 gives 0.
        int cacheMB = (int) (cacheSize / (1024 * 1024));
        cacheTotalText.setText(Integer.toString(cacheMB) + " MB");
        vulnsLayout.setOnClickListener(new ResultsToVulnerabilitiesListener(this));
        scanResultsVulnsLayout.setOnClickListener(new ResultsToVulnerabilitiesButtonListener(this));
        vulnsInfoIcon.setOnClickListener(new ResultsToVulnerabilitiesLinkListener(this));
        // An empty list shows the no-threats text instead of the list and leaves adapter null.
        if (blackAppsList.size() == 0) {
            appsListView.setVisibility(View.GONE);
            noThreatsText.setVisibility(View.VISIBLE);
        } else {
            noThreatsText.setVisibility(View.GONE);
            appsListView.setVisibility(View.VISIBLE);
            adapter = new AppsAdapter(ScanResultsActivity.this);
            // The observer is registered before setItems runs in sortAndShow, so it is in place
            // for the first data change.
            adapter.registerDataSetObserver(new ScanResultsObserver(ScanResultsActivity.this));
            appsListView.setAdapter(adapter);
            sortAndShow(blackAppsList);
            updateBackground();
        }

        // onCleanStart and showResult use the wheel, which is only found here at the end of
        // populateResults.
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
    }

    private void trackScreen() {
        AppPrefs prefs = AppPrefs.getInstance(ScanResultsActivity.this);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker(this.getResources().getString(R.string.analytics_tracking_id));
        String activityName = ScanResultsActivity.class.getSimpleName();
        // When consumeFlag returns true the hit name is "First Time ScanResultActivity screen",
        // otherwise "ScanResultActivity screen".
        boolean firstTimeFlag = prefs.consumeFlag(activityName);
        String screenName = firstTimeFlag ? "First Time ScanResultActivity screen" : "ScanResultActivity screen";
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void sortAndShow(ArrayList<AppsListItem> blackAppsList) {

        // Sorts the list in place with AppsNameComparator, then gives that same list to the
        // adapter.
        Collections.sort(blackAppsList, new AppsNameComparator(ScanResultsActivity.this));
        adapter.setItems(blackAppsList);
    }

    private void setupAdView() {
        AdView mAdView = (AdView) findViewById(R.id.scanresults_adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();

        mAdView.loadAd(adRequest);
        // The listener is set after loadAd is called.
        mAdView.setAdListener(new ScanResultsAdListener(this));
    }

    /*Use an instance of AppCacheManager to clean cache*/
    private void startScanner() {
        // Same getInstance call as ScanActivity; setListener makes this activity the receiver of
        // its CleanListener callbacks.
        appScanner = AppCacheManager.getInstance(this.getPackageManager(), ScanResultsActivity.this);
        appScanner.setListener(this);
    }

    final void updateBackground() {
        // Any status other than STATUS_OK or STATUS_WARNING gets the error background.
        String status = statusStore.getStatus();
        vulnerabilitiesLayout.setBackgroundColor(Color.TRANSPARENT);

        Resources res = getResources();
        if (status.equals("STATUS_OK")) {
            vulnerabilitiesLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
        } else if (status.equals("STATUS_WARNING")) {
            vulnerabilitiesLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
        } else {
            vulnerabilitiesLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
        }
    }

    /*Hide or show "fix vulnerabilities" label.*/
    private boolean checkVulnerabilities() {
        // The running SDK level is passed to readEntries together with the vulnerabilities.xml
        // name.
        int appVersion = Build.VERSION.SDK_INT;
        ArrayList<String> vulnListCheck = new ArrayList<>();
        List<Vulnerability> vulnerabilities = BlacklistStorage.readEntries(this, "vulnerabilities.xml", appVersion);
        int totalVulns = 0;
        int fixedVulns = 0;
        // Each entry counts once toward the total and once more toward the fixed count when
        // AppPrefs records its title as fixed.
        for (int i = 0; i < vulnerabilities.size(); i++) {
            Vulnerability vuln = vulnerabilities.get(i);
            totalVulns++;
            if (AppPrefs.isVulnerabilityFixed(this, vuln.getTitle())) {
                fixedVulns++;
            }
        }
        // Equal counts, zero entries included, hide the prompt and return true; 3 fixed out of 5
        // shows it and returns false.
        if (totalVulns == fixedVulns) {
            scanResultsVulnsLayout.setVisibility(View.GONE);
            return true;
        } else {
            scanResultsVulnsLayout.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private void setupBackButton() {
        // vulnerabilitiesLayout is looked up again here.
        vulnerabilitiesLayout = (LinearLayout) findViewById(R.id.vulnerabilities_layout);
        Button btnBack = (Button) findViewById(R.id.btn_back);
        // Grey shadow with radius 5 and no offset behind the button text.
        btnBack.setShadowLayer(5, 0, 0, Color.parseColor("#A8A8A8"));
        btnBack.setOnClickListener(new ScanResultsClickListener(this));
    }

    @Override
    public void onCleanStart() {
        // Hides the clean button and shows the spinning wheel until showResult runs.
        cleaning = true;
        cleanButtonLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }

    @Override
    public void onAppCountKnown(int count) {

    }

    @Override
    public void onAppProgress(int scannedApps, int totalApps, String currentApp, long totalCache, int threats) {

    }

    @Override
    public void showResult(long cleanedCacheSize) {
        // Hides the wheel, brings the clean button back without its delete icon, and replaces the
        // size with the cleaned message at 16sp.
        progressWheel.setVisibility(View.GONE);
        cleanButtonLayout.setVisibility(View.VISIBLE);
        deleteCacheIcon.setVisibility(View.GONE);
        cacheTotalText.setTextSize(16f);
        cacheTotalText.setText(getResources().getString(R.string.cache_is_cleaned));
        progressWheel.stopSpinning();
        cleaning = false;
    }

    @Override
    public void onScanComplete(ArrayList<AppsListItem> listItems, long totalCacheSize, int threats) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.onActivityCreated(ScanResultsActivity.this);
        setContentView(R.layout.activity_sresults);

        statusStore = AppPrefs.getInstance(ScanResultsActivity.this);
        // ScanActivity.openResults puts this list under EXTRA_BLACK_APPS_LIST and the cache bytes
        // under EXTRA_APPS_CACHE.
        ArrayList<AppsListItem> blackAppsListTemp =
                this.getIntent().getParcelableArrayListExtra(ScanActivity.EXTRA_BLACK_APPS_LIST);
        cacheSize = getIntent().getLongExtra(ScanActivity.EXTRA_APPS_CACHE, 0);

        ArrayList<AppsListItem> blackAppsList = new ArrayList<>();
        // An app whose package can't be found throws NameNotFoundException, for example after an
        // uninstall since the scan, and is dropped; the rest get their icon set and are kept.
        for (int i = 0; i < blackAppsListTemp.size(); i++) {
            AppsListItem app = blackAppsListTemp.get(i);
            Drawable icon;
            try {
                icon = ScanResultsActivity.this.getPackageManager().getApplicationIcon(app.getPackageName());
                app.setIcon(icon);
                blackAppsList.add(app);
            } catch (PackageManager.NameNotFoundException e) {

            }
        }

        // populateResults must run before checkVulnerabilities, which shows or hides the
        // scanResultsVulnsLayout found there.
        setupAdView();

        trackScreen();

        populateResults(blackAppsList);

        checkVulnerabilities();

        setupBackButton();

    }

    @Override
    protected void onResume() {
        // Rechecking on each resume updates the prompt after the user comes back from another
        // screen.
        checkVulnerabilities();
        super.onResume();
    }
}
