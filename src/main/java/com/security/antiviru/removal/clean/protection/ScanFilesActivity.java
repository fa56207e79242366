/*
 * Scans files with JunkScanner on screen and switches the same screen to its results when done.
 * onCreate loads the shared AppPrefs store, the banner and interstitial ads, the views and one
 * analytics hit, then starts JunkScanner with this activity as its ScanListener. onScanStart shows
 * the spinning progress panel, onScanProgress updates the file and junk counts, and onScanFinished
 * stops the wheel. It then either shows the loaded interstitial or calls showResults, which swaps
 * the progress panel for the results panel and shows the back icon. The status header follows the
 * same AppPrefs status rules as ScanActivity.
 */
package com.security.antiviru.removal.clean.protection;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.security.antiviru.removal.clean.protection.helper.FileScanResult;
import com.security.antiviru.removal.clean.protection.helper.JunkScanner;
import com.security.antiviru.removal.clean.protection.helper.ProgressWheel;
import com.security.antiviru.removal.clean.protection.helper.ScanListener;
import com.security.antiviru.removal.clean.protection.helper.ScanProgress;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

public class ScanFilesActivity extends Activity implements ScanListener {

    /**
     * Same values as ScanActivity's keys of the same names.
     */
    public static String EXTRA_BLACK_APPS_LIST = "AV_BLACK_APPS_LIST";
    public static String EXTRA_APPS_CACHE = "AV_APPS_CACHE";
    private ProgressWheel progressWheel;
    private TextView scanElementText;
    private TextView filesScannedText;
    private TextView threatsText;
    private ImageView backIcon;
    private LinearLayout scanLayout;
    private ImageView statusIcon;
    private TextView statusTitle;
    private TextView statusDesc;
    /**
     * True between onScanStart and onScanFinished, and cleared by a back press.
     */
    private boolean scanning = false;

    private AppPrefs statusStore;
    private InterstitialAd interstitialAd;

    long lastInteraction = 0;

    /**
     * Set in startScan during onCreate; onBackPressed calls cancelScan on it.
     */
    private JunkScanner fileScanner = null;

    /**
     * onScanStart shows only the progress panel and showResults shows only the results panel.
     */
    private LinearLayout progressLayout;
    private LinearLayout resultsLayout;

    private void trackScreen() {
        AppPrefs prefs = AppPrefs.getInstance(ScanFilesActivity.this);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker(this.getResources().getString(R.string.analytics_tracking_id));
        String activityName = ScanFilesActivity.class.getSimpleName();
        // The first-time flag is keyed by the simple class name "ScanFilesActivity", while both
        // hit names use the fixed text "ScanFilesResultActivity".
        boolean firstTimeFlag = prefs.consumeFlag(activityName);
        String screenName = firstTimeFlag ? "First Time ScanFilesResultActivity screen" : "ScanFilesResultActivity screen";
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void setupAdView() {
        AdView mAdView = (AdView) findViewById(R.id.scan_adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();

        mAdView.loadAd(adRequest);
        // The listener is set after loadAd is called.
        mAdView.setAdListener(new ScanFilesAdListener(this));

    }

    private void setupViews() {
        scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusTitle = (TextView) findViewById(R.id.tv_status_title);
        statusDesc = (TextView) findViewById(R.id.tv_status_desc);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progresswheel);
        resultsLayout = (LinearLayout) findViewById(R.id.ll_results);
        backIcon = (ImageView) findViewById(R.id.iv_btnback);
        // onScanStart hides this icon and showResults shows it again.
        backIcon.setOnClickListener(new ScanFilesBackListener(this));

        // An overdue scan turns the status to warning unless it is already error; this must come
        // before updateStatus.
        if (statusStore.isScanOverdue() && !"STATUS_ERROR".equals(statusStore.getStatus())) {
            statusStore.setStatus("STATUS_WARNING");
        }

        updateStatus();

        progressWheel = (ProgressWheel) findViewById(R.id.pw_spinner);
        // The wheel gets a ScanFilesNoOpListener as its click listener.
        progressWheel.setOnClickListener(new ScanFilesNoOpListener(this));

        scanElementText = (TextView) findViewById(R.id.tv_scanelement);
        filesScannedText = (TextView) findViewById(R.id.tv_appsscannedof);
        threatsText = (TextView) findViewById(R.id.tv_threats);
        // All three counters start at "0"; scanElementText later shows a path and is cleared at
        // the end.
        scanElementText.setText("0");
        filesScannedText.setText("0");
        threatsText.setText("0");
    }

    private void startScan() {
        fileScanner = JunkScanner.getInstance(ScanFilesActivity.this);
        // The listener must be set before startScan so onScanStart and later callbacks reach this
        // activity.
        fileScanner.setListener(this);
        fileScanner.startScan();

    }

    /**
     * Hides the progress panel and shows the results and back icon; onScanFinished calls it when
     * no interstitial is loaded.
     */
    final void showResults() {
        progressLayout.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
    }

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
            // scan.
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
        // A new ad is made on each onCreate; onScanFinished checks isLoaded to choose between the
        // ad and showResults.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = requestBuilder.build();

        // ActivityTracker is told of the request before loadAd is called.
        ActivityTracker.onInterstitialRequested(this);
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new ScanFilesCloseListener(this));

    }

    @Override
    public void onScanStart() {
        // Sets the flag, hides the back icon and results, and shows the progress panel with the
        // wheel spinning.
        scanning = true;
        backIcon.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }

    @Override
    public void onScanFinished(FileScanResult scanResult) {
        scanning = false;
        if (scanResult.success) {
            // scanResult.files is read only on success, and the error only on failure.
            Log.d("FILESCAN", "file: " + scanResult.files.toString());
        } else {
            Log.d("FILESCAN", "ERROR SCANNING " + scanResult.error);
        }

        // The final filesScanned count replaces the last progress count; threatsText keeps the
        // last junkCount from onScanProgress.
        String result = Integer.toString(scanResult.filesScanned);
        filesScannedText.setText(result);
        // Clears the current path, which is no longer being scanned.
        scanElementText.setText("");
        progressWheel.stopSpinning();
        // interstitialAd was made in onCreate, so it is not null here.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            ActivityTracker.onInterstitialShown(System.currentTimeMillis(), ScanFilesActivity.this);
        } else {
            showResults();
        }

    }

    @Override
    public void onScanProgress(ScanProgress scanProgress) {
        // only refresh the current file name every 16 files
        if (scanProgress.fileCount % 16 == 0) {
            // At fileCount 0, 16, 32 and so on the path is replaced; at 40 the text still shows
            // the path reported at 32.
            scanElementText.setText(scanProgress.currentPath);
        }
        // Both counts are refreshed on every call, unlike the path.
        String progress = Integer.toString(scanProgress.fileCount);
        String threat = Integer.toString(scanProgress.junkCount);
        filesScannedText.setText(progress);
        threatsText.setText(threat);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        scanning = false;
        // fileScanner is set by startScan in onCreate, so it is not null here.
        fileScanner.cancelScan();
        ActivityTracker.onActivityBackPressed(ScanFilesActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.onActivityCreated(ScanFilesActivity.this);
        setContentView(R.layout.activity_scanfiles);

        // statusStore must be set before setupViews reads it.
        statusStore = AppPrefs.getInstance(ScanFilesActivity.this);
        setupAdView();
        loadInterstitial();
        setupViews();
        trackScreen();
        // scanning is still false on a new instance here, so the scan starts.
        if (!this.scanning)
            startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // lastInteraction is handed over on pause; it stays 0 if the user never touched the
        // screen.
        ActivityTracker.onActivityPaused(ScanFilesActivity.this, lastInteraction);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.onActivityResumed(ScanFilesActivity.this);
    }

    @Override
    public void onUserInteraction() {
        // Stamps each user interaction with the wall-clock time in milliseconds.
        lastInteraction = System.currentTimeMillis();
        super.onUserInteraction();
    }

}
