/*
 * Runs the scanner's home screen. On creation it checks that three XML data files exist in private
 * storage, binds the views and turns the status saved in AppPrefs into one of three looks (OK,
 * warning or threat) for the background, icon, title and description. It also wires the listeners
 * that open the scan, vulnerability and settings screens. It loads an interstitial ad, schedules a
 * daily broadcast to UpdateNotificationReceiver and reports create, pause and resume to
 * ActivityTracker. currentStatus caches the status last drawn, so onResume only repaints when the
 * stored status has changed since then.
 */
package com.security.antiviru.removal.clean.protection;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.security.antiviru.removal.clean.protection.av.receivers.UpdateNotificationReceiver;
import com.security.antiviru.removal.clean.protection.blacklist.BlacklistStorage;
import com.security.antiviru.removal.clean.protection.blacklist.LocalDataStore;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {
	private ImageView statusIcon;
	private ImageView checkImage;
	private TextView statusTitle;
	private TextView statusDesc;
	private TextView lastScanText;
	TextView virusDbText;
	private ImageView menuButton;
	private LinearLayout mainLayout;
	/**
	 * Holds "STATUS_OK", "STATUS_WARNING" or "STATUS_ERROR" once set by applyStatusStyle. onCreate
	 * seeds it with "STATUS_OK" so refreshStatus never calls equals on null.
	 */
	private String currentStatus;
	private Animation scaleAnimation;
	private ImageView checkPulseView;
	LocalDataStore dataHelper;
	private AppPrefs statusStore;
	InterstitialAd interstitialAd;
	/**
	 * bindViews reads this once: 0 gives the update button the db_update background, and any other
	 * value gives it db_not_updated.
	 */
	int dbUpdateState = 0;
	/**
	 * Static, so every instance shares it. The value is in milliseconds, so 5000 is five seconds.
	 */
	static int dbUpdateDelayMs = 5000;
	/**
	 * Set back to false in onCreate and on every onResume.
	 */
	boolean adPending;
	Boolean canUpdate = false;
	/**
	 * Epoch milliseconds of the latest touch, or 0 if the user has not touched the screen yet.
	 * onPause passes it to ActivityTracker.
	 */
	long lastInteractionTime = 0;

	/**
	 * Builds one interstitial request that marks the emulator and one named device as test
	 * devices. ActivityTracker is told a request is being made before loadAd is called, and
	 * MainAdListener is attached after the load starts.
	 */
	private void setupInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		adBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		adBuilder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
		AdRequest adRequest = adBuilder.build();
		ActivityTracker.onInterstitialRequested(this);
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new MainAdListener(this));
	}
	
	/**
	 * Builds a top-right floating button whose menu fans out four 100x100 px items between -180
	 * and -270 degrees, a quarter turn. The single SubActionButton.Builder is reused, and each
	 * build call gets its own new ImageView.
	 */
	private void setupFloatingMenu() {
		ImageView centerImg = new ImageView(this);
		centerImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_moreoverflow_normal_holo_dark));
		FloatingActionButton actionButton = new FloatingActionButton.Builder(this).setPosition(FloatingActionButton.POSITION_TOP_RIGHT).setContentView(centerImg).build();
		SubActionButton.Builder subBuilder = new SubActionButton.Builder(this);
		ImageView searchSdImg = new ImageView(this);
		searchSdImg.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_menu_search48));
		SubActionButton sdMenuItem = subBuilder.setContentView(searchSdImg).build();
		sdMenuItem.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
		ImageView searchVulnImg = new ImageView(this);
		searchVulnImg.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_menu_vulne48));
		SubActionButton vulnMenuItem = subBuilder.setContentView(searchVulnImg).build();
		vulnMenuItem.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
		ImageView starImg = new ImageView(this);
		starImg.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_menu_star48));
		SubActionButton feedbackMenuItem = subBuilder.setContentView(starImg).build();
		feedbackMenuItem.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
		ImageView settingsImg = new ImageView(this);
		settingsImg.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_menu_settings48));
		SubActionButton settingsItem = subBuilder.setContentView(settingsImg).build();
		settingsItem.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
		FloatingActionMenu menu = new FloatingActionMenu.Builder(this).addSubActionView(sdMenuItem).addSubActionView(vulnMenuItem).addSubActionView(feedbackMenuItem).addSubActionView(settingsItem).setStartAngle(-180).setEndAngle(-270)
				.setRadius(getResources().getDimensionPixelSize(R.dimen.radius_medium)).attachTo(actionButton).build();
		sdMenuItem.setOnClickListener(new OpenScanFilesListener(this));
		vulnMenuItem.setOnClickListener(new OpenVulnerabilitiesListener(this));
		// Of the four listeners, this is the one that is handed the FloatingActionMenu as well as
		// the activity.
		feedbackMenuItem.setOnClickListener(new FeedbackClickListener(this, menu));
		settingsItem.setOnClickListener(new OpenSettingsListener(this)); 
	}

	/**
	 * Needs setContentView to have run and statusStore to be assigned. The status is adjusted
	 * before applyStatusStyle, and the first-run flag is cleared only afterwards, so the style
	 * still sees a first run and shows the never_scanned text.
	 */
	private void bindViews() {
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		statusIcon = (ImageView) findViewById(R.id.iv_status);
		statusTitle = (TextView) findViewById(R.id.tv_status_title);
		statusDesc = (TextView) findViewById(R.id.tv_status_desc);
		checkImage = (ImageView) findViewById(R.id.img_check);
		lastScanText = (TextView) findViewById(R.id.tv_lastscan);
		virusDbText = (TextView) findViewById(R.id.tv_virusdb);
		// Cleared here so the field stays empty when no scan time has been stored.
		lastScanText.setText("");
		String versionString = AppPrefs.getVirusDbVersion(this);
		virusDbText.setText(this.getResources().getString(R.string.virus_database) + " " + versionString);
		Button dbUpdateBtn = (Button) findViewById(R.id.iv_db_update);
		if (dbUpdateState == 0) {
			dbUpdateBtn.setBackgroundResource(R.drawable.db_update);
		} else {
			dbUpdateBtn.setBackgroundResource(R.drawable.db_not_updated);
		}
		DbUpdateClickListener updateListener = new DbUpdateClickListener(this);
		dbUpdateBtn.setOnClickListener(updateListener);
		setupFloatingMenu();
		// The first run records a warning status once, since the flag is cleared once it is shown.
		if (statusStore.isFirstTimeRun()) {
			statusStore.setStatus("STATUS_WARNING");
		}
		// an overdue scan only lowers the status to a warning when no threat is reported
		if (statusStore.isScanOverdue() && !"STATUS_ERROR".equals(statusStore.getStatus())) {
			statusStore.setStatus("STATUS_WARNING");
		}
		// A stored scan time of 0 means no scan has been recorded, so no date is shown. Otherwise
		// the time is formatted as day-month-year with dashes.
		if (statusStore.getScanTime() != 0) {
			Resources res = this.getResources();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date scanDate = new Date(statusStore.getScanTime());
			lastScanText.setText(res.getString(R.string.last_scanned_on) + " " + dateFormat.format(scanDate));
		}
		applyStatusStyle();
		statusStore.setFirstTimeRun(false);
	}

	/**
	 * Opens each file only to test that it exists and then closes it. The first missing file
	 * throws, so later files are not checked, and copyAssetsToStorage runs once. Any other
	 * IOException is only printed.
	 */
	private void checkDataFiles() {
		try {
			openFileInput("blacklist_apps.xml").close();
			openFileInput("blacklist_files.xml").close();
			openFileInput("vulnerabilities.xml").close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("tag", "File not found");
			BlacklistStorage.copyAssetsToStorage(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored status must not be null, or equals throws. Any value other than OK or WARNING,
	 * including an unknown string, gets the threat look and sets currentStatus to "STATUS_ERROR".
	 * For a warning that is neither a first run nor an overdue scan, statusDesc is left as it was.
	 */
	private void applyStatusStyle() {
		String status = statusStore.getStatus();
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		Resources res = this.getResources();
		if (status.equals("STATUS_OK")) {
			mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
			statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
			checkImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector));
			statusTitle.setText(res.getString(R.string.status_ok));
			statusDesc.setText(res.getString(R.string.no_threats_found));
			currentStatus = "STATUS_OK";
		} else if (status.equals("STATUS_WARNING")) {
			mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
			statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
			checkImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_warning));
			statusTitle.setText(res.getString(R.string.status_warning));
			if (statusStore.isFirstTimeRun()) {
				statusDesc.setText(res.getString(R.string.never_scanned));
			} else if (statusStore.isScanOverdue())
				statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
			currentStatus = "STATUS_WARNING";
		} else {
			mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
			statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
			checkImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_error));
			statusTitle.setText(res.getString(R.string.status_threat));
			statusDesc.setText(res.getString(R.string.status_threats_found));
			currentStatus = "STATUS_ERROR";
		}
	}

	/**
	 * Always rewrites the database version text. The views are repainted only when the stored
	 * status differs from currentStatus. For example, if currentStatus is "STATUS_OK" and the
	 * store now says "STATUS_ERROR", the threat look is drawn. If they match, only the version
	 * text changes.
	 */
	private void refreshStatus() {
		String databaseVersion = AppPrefs.getVirusDbVersion(this);
		virusDbText.setText(this.getResources().getString(R.string.virus_database) + " " + databaseVersion);
		String status = statusStore.getStatus();
		if (!currentStatus.equals(status)) {
			// Unlike applyStatusStyle, this caches the stored string as it is, so an unknown value
			// is kept unchanged rather than becoming "STATUS_ERROR".
			currentStatus = status;
			mainLayout.setBackgroundColor(Color.TRANSPARENT);
			Resources res = this.getResources();
			if (status.equals("STATUS_OK")) {
				mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
				statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
				checkImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector));
				statusTitle.setText(res.getString(R.string.status_ok));
				statusDesc.setText(res.getString(R.string.no_threats_found));
			} else if (status.equals("STATUS_WARNING")) {
				mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
				statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
				checkImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_warning));
				statusTitle.setText(res.getString(R.string.status_warning));
				if (statusStore.isFirstTimeRun()) {
					statusDesc.setText(res.getString(R.string.never_scanned));
				} else if (statusStore.isScanOverdue())
					statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
			} else {
				mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
				statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
				checkImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_error));
				statusTitle.setText(res.getString(R.string.status_threat));
				statusDesc.setText(res.getString(R.string.status_threats_found));
			}
		}
	}

	/**
	 * R.id.img_check is looked up again here, so checkPulseView and checkImage refer to the same
	 * view. That view receives the scale_up_down animation once, on creation.
	 */
	private void setupCheckButton() {
		LinearLayout checkButton = (LinearLayout) findViewById(R.id.btn_check_device);
		checkButton.setOnClickListener(new OpenScanListener(this));
		checkPulseView = (ImageView) findViewById(R.id.img_check);
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up_down);
		checkPulseView.startAnimation(scaleAnimation);
		menuButton = (ImageView) findViewById(R.id.iv_menu);
		MenuClickListener listener = new MenuClickListener(this);
		menuButton.setOnClickListener(listener);
	}

	/**
	 * consumeFlag is keyed by "MainActivity". When it returns true the hit is sent as "First Time
	 * Main screen", otherwise as "Main screen". Each call creates a new tracker.
	 */
	private void trackScreenView() {
		AppPrefs appPrefs = AppPrefs.getInstance(this);
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(getResources().getString(R.string.analytics_tracking_id));
		t.setScreenName( appPrefs.consumeFlag(MainActivity.class.getSimpleName()).booleanValue() ? "First Time Main screen" : "Main screen" );
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Runs on every onCreate with the same explicit intent, request code 0 and no flags.
	 * AlarmManager treats an identical PendingIntent as the same alarm and replaces it, so
	 * repeated creations do not stack alarms. The first broadcast is due now and then roughly once
	 * a day. RTC does not wake a sleeping device.
	 */
	private void scheduleUpdateAlarm(){
		Intent intent = new Intent(this, UpdateNotificationReceiver.class);
		PendingIntent pintent = PendingIntent.getBroadcast(this,0,intent,0);              
	    AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    alarm.setInexactRepeating(
	    	    AlarmManager.RTC,
	    	    System.currentTimeMillis(),
	    	    AlarmManager.INTERVAL_DAY,
	    	    pintent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation of the activity, before the layout is set, and calls send(3). The
		// menu's rate item calls send(0) instead.
		com.email.Email rateApp = new com.email.Email(this, this.getResources().getString(R.string.email));
		rateApp.includeDeviceInfo(true).setType(4).send(3);	
		ActivityTracker.onActivityCreated(this);
		// Must come before bindViews and setupCheckButton, because both look up views by id.
		setContentView(R.layout.activity_main);
		statusStore = AppPrefs.getInstance(this);
		currentStatus = "STATUS_OK";
		adPending = false;
		// The data files are checked before any view is bound, so the stored files are in place by
		// the time the screen is set up.
		checkDataFiles();
		bindViews();
		setupCheckButton();
		trackScreenView();
		setupInterstitialAd();
		scheduleUpdateAlarm();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * The three navigation items tell ActivityTracker that navigation is internal before starting
	 * the next activity. The rate item does not set that flag. Instead it sends an email and
	 * records the app as rated. Unknown ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_scansdcard:
			ActivityTracker.setInternalNavigation(true, this);
			Intent scansdcard = new Intent(this, ScanFilesActivity.class);
			startActivity(scansdcard);
			return true;
		case R.id.menu_checkvulnerabilities:
			ActivityTracker.setInternalNavigation(true, this);
			Intent vulnerabilities = new Intent(this, VulnerabilitiesActivity.class);
			startActivity(vulnerabilities);
			return true;
		case R.id.menu_settings:
			ActivityTracker.setInternalNavigation(true, this);
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			return true;
		case R.id.menu_rateus:
			com.email.Email rateApp = new com.email.Email(this, this.getResources().getString(R.string.email));
			rateApp.includeDeviceInfo(true).setType(4).send(0);
			AppPrefs.setRatedApp(this, true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.onActivityPaused(this, lastInteractionTime);
	}

	@Override
	public void onResume() {
		super.onResume();
		adPending = false;
		ActivityTracker.onActivityResumed(this);
		refreshStatus();
	}
	
	@Override
	public void onUserInteraction() {
		// Stores the timestamp before the superclass call, so every touch updates it first.
		lastInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
	}
}
