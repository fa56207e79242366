/*
 * Runs the scan of installed apps and their caches on screen and hands the findings to the results
 * screen. onCreate loads the shared AppPrefs store, starts a banner and an interstitial ad load,
 * and wires up the status header and the meter. It then sends the analytics hits and asks
 * AppCacheManager to scan, with this activity as its CleanListener. The manager then calls
 * onAppCountKnown, which raises the scanning flag, onAppProgress as the scan advances, and
 * onScanComplete at the end. onScanComplete stores the outcome status and either shows the loaded
 * interstitial or calls openResults, which passes the blacklisted apps and total cache bytes on in
 * an Intent and finishes this activity.
 */
package com.security.antiviru.removal.clean.protection;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.circularcounter.CircularCounter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;
import com.security.antiviru.removal.clean.protection.helper.AppCacheManager;
import com.security.antiviru.removal.clean.protection.helper.CleanListener;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import java.util.ArrayList;

public class ScanActivity extends Activity implements CleanListener {

    /**
     * These two keys are the ones ScanResultsActivity reads back from its intent in onCreate.
     */
    public static String EXTRA_BLACK_APPS_LIST = "AV_BLACK_APPS_LIST";
    public static String EXTRA_APPS_CACHE = "AV_APPS_CACHE";
    /**
     * trackScreen reads this extra and compares it, ignoring case, with the two notification
     * values below to decide whether to send a second screen hit.
     */
    public static String EXTRA_ORIGIN = "ORIGIN";
    public static String EXTRA_SCAN_NOTIF = "SCAN_NOTIF";
    public static String EXTRA_APP_INSTALLED_NOTIF = "APP_INSTALLED_NOTIF";
    /**
     * Set in startScan during onCreate; onBackPressed calls cancelTasks on it.
     */
    private AppCacheManager appScanner = null;
    private LinearLayout scanLayout;
    private ImageView statusIcon;
    private TextView statusTitle;
    private TextView statusDesc;
    private TextView appsScannedText;
    private TextView appsScannedOfText;
    private TextView cacheTotalText;
    private TextView threatsText;

    private CircularCounter meter;
    /**
     * Filled from R.array.colors in setupViews, which reads indices 0 to 3, so the array needs
     * four entries that Color.parseColor accepts.
     */
    private String[] meterColors;
    /**
     * Starts empty and is replaced by the list from onScanComplete; openResults filters it.
     */
    private ArrayList<AppsListItem> appsList = new ArrayList<>();

    private InterstitialAd interstitialAd;

    private AppPrefs statusStore;

    /**
     * True from onAppCountKnown until onScanComplete or a back press; updateMeter draws only while
     * it is true.
     */
    boolean scanning = false;
    /**
     * Time of the last touch, updated by onUserInteraction and given to ActivityTracker on pause;
     * it stays 0 until the user first interacts.
     */
    long lastInteraction = 0;
    /**
     * Total cache bytes from the last onScanComplete, passed on by openResults.
     */
    long cacheSize;

    /**
     * Turns scanned/total into a whole percentage and gives the meter that value and its double
     * and triple, e.g. 7 of 20 gives 35, 70 and 105. With 0 of 0 the float division yields NaN and
     * Math.round gives 0. Any Throwable from the meter is caught and ignored, so a drawing failure
     * does not break the progress callback.
     */
    private void updateMeter(final int scanned, final int total) {
        // The cast to float keeps 7 / 20 from truncating to 0 before the multiply by 100.
        int first = Math.round((float) scanned / total * 100);
        int second = first * 2;
        int third = first * 3;
        try {
            if (meter != null && scanning) {
                meter.setValues(first, second, third);
            }
        } catch (Throwable t) {
        }

    }

    // Google analytics screen tracking
    private void trackScreen() {
        statusStore = AppPrefs.getInstance(this);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker(this.getResources().getString(R.string.analytics_tracking_id));
        String scanActivityName = ScanActivity.class.getSimpleName();
        // When consumeFlag returns true the hit name is "First Time ScanActivity screen",
        // otherwise "ScanActivity screen".
        boolean firstTimeFlag = statusStore.consumeFlag(scanActivityName);
        String screenName = firstTimeFlag ? "First Time " + scanActivityName + " screen" : scanActivityName + " screen";
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());

        String origin = "";
        // getExtras can be null when the activity is started without extras; origin then stays
        // empty, matches neither notification value, and no second hit is sent.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            origin = bundle.getString(ScanActivity.EXTRA_ORIGIN, "");
        }
        if (origin.equalsIgnoreCase(EXTRA_SCAN_NOTIF)) {
            // The second hit uses the constant's own value as its screen name.
            tracker.setScreenName(EXTRA_SCAN_NOTIF);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } else if (origin.equalsIgnoreCase(EXTRA_APP_INSTALLED_NOTIF)) {
            tracker.setScreenName(EXTRA_APP_INSTALLED_NOTIF);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }

    }

    /*Opens the results activity and sends to it the flagged apps
  and the size of the cache
  */
    final void openResults(long cacheSize) {
        // ActivityTracker is told this switch is internal navigation before startActivity and
        // finish run.
        ActivityTracker.setInternalNavigation(true, ScanActivity.this);
        Intent intent = new Intent().setClass(getBaseContext(), ScanResultsActivity.class);
        // Only items whose isBlacklisted is true are copied, so an empty result list sends an
        // empty list, not null.
        ArrayList<AppsListItem> blackAppsList = new ArrayList<>();
        for (int i = 0; i < appsList.size(); i++) {
            AppsListItem app = appsList.get(i);
            // Only blacklisted items are passed on under EXTRA_BLACK_APPS_LIST.
            if (app.isBlacklisted()) {
                blackAppsList.add(app);
            }
        }
        // putParcelableArrayListExtra needs an ArrayList of Parcelable, so AppsListItem must
        // implement Parcelable.
        intent.putParcelableArrayListExtra(ScanActivity.EXTRA_BLACK_APPS_LIST, blackAppsList);
        intent.putExtra(ScanActivity.EXTRA_APPS_CACHE, cacheSize);
        startActivity(intent);
        // finish removes this scan screen from the back stack, so back from the results does not
        // return here.
        finish();
    }

    private void setupAdView() {
        AdView mAdView = (AdView) findViewById(R.id.scan_adView);
        // The request registers the emulator and one more id as test devices.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new ScanActivityAdListener(this));
    }

    private void setupViews() {
        scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusTitle = (TextView) findViewById(R.id.tv_status_title);
        statusDesc = (TextView) findViewById(R.id.tv_status_desc);

        // An overdue scan downgrades the stored status to warning, but a stored error is kept
        // until a scan sets a new status; this must run before updateStatus reads it.
        if (statusStore.isScanOverdue() && !"STATUS_ERROR".equals(statusStore.getStatus())) {
            statusStore.setStatus("STATUS_WARNING");
        }

        updateStatus();

        //initialize the scan progress indicator
        meterColors = getResources().getStringArray(R.array.colors);
        meter = (CircularCounter) findViewById(R.id.meter);
        meter.setFirstWidth(this.getResources().getDimension(R.dimen.first))
                .setFirstColor(Color.parseColor(meterColors[0]))
                .setSecondWidth(this.getResources().getDimension(R.dimen.second))
                .setSecondColor(Color.parseColor(meterColors[1]))
                .setThirdWidth(this.getResources().getDimension(R.dimen.third))
                .setThirdColor(Color.parseColor(meterColors[2]))
                .setBackgroundColor(
                        Color.parseColor(meterColors[3]));
        meter.setOnClickListener(new ScanClickListener(ScanActivity.this));

        appsScannedText = (TextView) findViewById(R.id.tv_scanelement);
        appsScannedOfText = (TextView) findViewById(R.id.tv_appsscannedof);
        cacheTotalText = (TextView) findViewById(R.id.tv_appscachetotal);
        threatsText = (TextView) findViewById(R.id.tv_threats);
        // Placeholders shown until the first onAppProgress call.
        appsScannedText.setText("");
        appsScannedOfText.setText("-- / --");
        cacheTotalText.setText("--");
        threatsText.setText("0");
    }

    /*Starts scanning the installed apps and their caches*/
    final void startScan() {

        // ScanResultsActivity makes the same getInstance call; setListener must precede startScan
        // so the callbacks reach this activity.
        appScanner = AppCacheManager.getInstance(this.getPackageManager(), ScanActivity.this);
        appScanner.setListener(this);

        appScanner.startScan();
    }

    /*Changes the Activity's background based on status*/
    private void updateStatus() {
        // Any status other than STATUS_OK or STATUS_WARNING, STATUS_ERROR included, takes the
        // threat look.
        String status = statusStore.getStatus();
        scanLayout.setBackgroundColor(Color.TRANSPARENT);

        Resources res = getResources();
        if (status.equals("STATUS_OK")) {
            scanLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
            statusTitle.setText(res.getString(R.string.status_ok));
            statusDesc.setText(res.getString(R.string.no_threats_found));

        } else if (status.equals("STATUS_WARNING")) {
            scanLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
            statusTitle.setText(res.getString(R.string.status_warning));
            // In the warning state the description changes only for a first run or an overdue
            // scan; otherwise the layout's text is kept.
            if (statusStore.isFirstTimeRun()) {
                statusDesc.setText(res.getString(R.string.never_scanned));
            } else if (statusStore.isScanOverdue()) {
                statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
            }

        } else {
            scanLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
            statusTitle.setText(res.getString(R.string.status_threat));
            statusDesc.setText(res.getString(R.string.status_threats_found));
        }
    }

    private void loadInterstitial() {
        // A new ad is made on each onCreate; onScanComplete checks isLoaded to choose between the
        // ad and openResults.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = requestBuilder.build();

        // ActivityTracker is told of the request before loadAd is called.
        ActivityTracker.onInterstitialRequested(this);
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new ScanActivityCloseListener(this));
    }

    /**
     * Nothing to do on this screen when cleaning starts.
     */
    @Override
    public void onCleanStart() {

    }

    @Override
    public void onAppCountKnown(int totalApps) {
        // Only raises the flag that lets updateMeter draw.
        scanning = true;
    }

    @Override
    public void onAppProgress(int scannedApps, int totalApps, String currentApp, long totalCache, int threats) {
        updateMeter(scannedApps, totalApps);
        //the app currently being scanned
        appsScannedText.setText(currentApp);
        //number of apps scanned / total number of apps
        appsScannedOfText.setText(Integer.toString(scannedApps) + " / " + Integer.toString(totalApps));
        // Bytes become whole MB by integer division, e.g. 15,728,640 gives 15 and anything under
        // 1,048,576 gives 0.
        int cacheMB = (int) (totalCache / (1024 * 1024));
        //total cache space in MB.
        cacheTotalText.setText(Integer.toString(cacheMB) + " MB");
        // 11 MB or more turns the text orange, and nothing here turns it back.
        if (cacheMB > 10) {
            cacheTotalText.setTextColor(getResources().getColor(R.color.textorangecolor));
        }
        // Text and colour change only once threats is positive; otherwise the "0" from setupViews
        // stays.
        if (threats > 0) {
            //number of threats found so far
            threatsText.setTextColor(getResources().getColor(R.color.textlightredcolor));
            threatsText.setText(Integer.toString(threats));
        }

    }

    @Override
    public void showResult(long cleanedCacheSize) {
        //size of the cleaned cache, formatted (ex: "320KB")
        String cleaned = Formatter.formatShortFileSize(this, cleanedCacheSize);
        // The toast pairs the cache_cleaned string with the formatted size, e.g. "(320KB)".
        Toast.makeText(this, getString(R.string.cache_cleaned) + " (" + cleaned + ")", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onScanComplete(ArrayList<AppsListItem> listItems, long totalCacheSize, int threats) {
        // Kept for openResults, which picks the blacklisted items from it.
        this.appsList = listItems;
        appsScannedText.setText("");
        // The cache size in bytes is what openResults passes on.
        cacheSize = totalCacheSize;
        // Any threat stores STATUS_ERROR; zero threats stores STATUS_OK, which also clears an
        // earlier warning or error.
        if (threats > 0) {
            statusStore.setStatus("STATUS_ERROR");
        } else {
            statusStore.setStatus("STATUS_OK");
        }
        // Cleared before the ad or results step so updateMeter draws nothing more.
        scanning = false;
        // interstitialAd was made by loadInterstitial in onCreate, so it is not null here.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            ActivityTracker.onInterstitialShown(System.currentTimeMillis(), ScanActivity.this);
        } else {
            openResults(cacheSize);
        }
        // finish in openResults does not end this method, so the scan time is saved on both
        // branches.
        statusStore.setScanTime(System.currentTimeMillis());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the screen; the flag is then cleared and the scanner's tasks
        // cancelled. appScanner is set in onCreate, so it is not null.
        super.onBackPressed();
        scanning = false;
        appScanner.cancelTasks();
        ActivityTracker.onActivityBackPressed(ScanActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityTracker.onActivityCreated(ScanActivity.this);
        setContentView(R.layout.activity_scan);

        // statusStore must be set before setupViews and trackScreen, which both read it.
        statusStore = AppPrefs.getInstance(ScanActivity.this);
        // setContentView has run, so findViewById works; loadInterstitial runs before the scan so
        // interstitialAd exists when onScanComplete checks it.
        setupAdView();
        loadInterstitial();
        setupViews();
        trackScreen();
        // scanning is still false on a new instance here, so the scan starts.
        if (!scanning) startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // lastInteraction is handed over on pause; it is 0 if the user never touched the screen.
        ActivityTracker.onActivityPaused(ScanActivity.this, lastInteraction);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.onActivityResumed(ScanActivity.this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Stamps each touch, key or trackball event with the wall-clock time in milliseconds.
        lastInteraction = System.currentTimeMillis();
    }
}
