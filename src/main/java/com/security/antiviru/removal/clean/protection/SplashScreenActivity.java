/*
 * Splash screen that shows branded titles, loads an interstitial ad and then hands over to
 * MainActivity. onCreate starts LicenseCheckTask, whose result schedules two timers on the main
 * thread. ShowAdRunnable runs after 3 s, marks the ad as due and shows it if loaded;
 * FallbackRunnable runs after 8 s and leaves for the main screen if no ad has loaded.
 * SplashAdListener shows a late ad once it is due, and calls goToMain when the ad closes or fails
 * to load, even before the timers fire. goToMain cancels both timers before starting MainActivity
 * and finishing. App indexing start and end are tied to onStart and onStop.
 */
package com.security.antiviru.removal.clean.protection;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

public class SplashScreenActivity extends FragmentActivity {
	private TextView topTitle, bottomTitle, splashDescription;
	/**
	 * Package-visible so ShowAdRunnable, FallbackRunnable and SplashAdListener can check isLoaded
	 * and call show.
	 */
	InterstitialAd interstitialAd;

	/**
	 * Set by ShowAdRunnable at the 3 s mark; it tells SplashAdListener.onAdLoaded whether a load
	 * arriving now should be shown at once. Example: a load at 5 s sees true and shows the ad,
	 * while a load at 2 s sees false and waits for the 3 s runnable, which finds it loaded and
	 * shows it.
	 */
	boolean adDue = false;
	private GoogleApiClient apiClient;
	private boolean finished = false;
	/**
	 * Separate handlers for the two timers. goToMain clears both with
	 * removeCallbacksAndMessages(null), so a pending runnable cannot fire after the splash has
	 * left.
	 */
	private Handler adHandler = new Handler();
	private Handler fallbackHandler = new Handler();

	private void trackScreen() {
		Tracker t;
		AppPrefs appPrefs = AppPrefs.getInstance(this);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		t = analytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
		boolean firstTime = appPrefs.consumeFlag(SplashScreenActivity.class.getSimpleName());
		if (firstTime) {
			t.setScreenName("First Time SplashScreenActivity screen");
		} else {
			t.setScreenName("SplashScreenActivity screen");
		}
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	final void scheduleInterstitial() {
		// Fires 3000 ms after the call, on the thread of the handler created with this activity.
		adHandler.postDelayed(new ShowAdRunnable(SplashScreenActivity.this), 3000);
	}

	final void scheduleFallback() {
		// 8000 ms gives the ad 5 s beyond the show timer to finish loading before the splash gives
		// up on it.
		fallbackHandler.postDelayed(new FallbackRunnable(SplashScreenActivity.this), 8000);
	}

	/**
	 * Reached from several paths (ad closed, load failure, fallback timer); cancelling both
	 * handlers first stops the remaining timer from calling it again.
	 */
	final void goToMain() {
		adHandler.removeCallbacksAndMessages(null);
		fallbackHandler.removeCallbacksAndMessages(null);
		ActivityTracker.setInternalNavigation(true, SplashScreenActivity.this);
		Intent mainActivity = new Intent(SplashScreenActivity.this, MainActivity.class);
		mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainActivity);
		overridePendingTransition(R.anim.slide_in_left, R.anim.push_left_out);
		// Finishing takes the splash off the back stack, so Back from MainActivity does not return
		// here.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 restarts both timers, just as the license result does; other codes get
		// the default handling.
		case 1:
			scheduleInterstitial();
			scheduleFallback();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();
		String data = intent.getDataString();
		if (Intent.ACTION_VIEW.equals(action) && data != null) {
		}
		setupViews();
		// The task's result schedules the ad and fallback timers; the address string is passed to
		// it as its only parameter.
		new LicenseCheckTask(SplashScreenActivity.this).execute("http://appvendor.example/" + getApplicationContext().getPackageName()
		        + "/license.html");
		// Loading starts right after the task is launched, so the ad may already be loaded when
		// the 3 s timer fires.
		loadInterstitial();
		trackScreen();
		ActivityTracker.logLaunch(this);
		// Built here so it exists before the first onStart connects it.
		apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	@Override
	public void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		apiClient.connect();
		// Paired with the end call in onStop; each call builds its own Action.
		AppIndex.AppIndexApi.start(apiClient, buildAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(apiClient, buildAction());
		apiClient.disconnect();
	}

	private void loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		// Besides real devices, the emulator and one listed device ID are registered as test
		// devices.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("BF1AAC523B45F7616AE099865B369F85").build();
		ActivityTracker.onInterstitialRequested(this);
		// The request is reported to ActivityTracker first, and the ad's events then go to
		// SplashAdListener.
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new SplashAdListener(SplashScreenActivity.this));
	}

	/**
	 * Inflates the splash layout and applies the fonts bundled in assets; the views only exist
	 * after setContentView.
	 */
	public void setupViews() {
		setContentView(R.layout.activity_splash);

		topTitle = (TextView) findViewById(R.id.tv_app_title_top);
		bottomTitle = (TextView) findViewById(R.id.tv_app_title_bottom);
		splashDescription = (TextView) findViewById(R.id.tv_splash_description);

		// createFromAsset throws if the font asset is missing.
		Typeface rockwellBold = Typeface.createFromAsset(this.getAssets(), "fonts/rockwell_bold.ttf");
		topTitle.setTypeface(rockwellBold, Typeface.BOLD);
		bottomTitle.setTypeface(rockwellBold, Typeface.NORMAL);

		Typeface rockwellRegular = Typeface.createFromAsset(this.getAssets(), "fonts/rockwell_regular.ttf");
		splashDescription.setTypeface(rockwellRegular, Typeface.NORMAL);
	}

	/**
	 * Describes this screen as a completed view action for app indexing; onStart and onStop each
	 * build a new one.
	 */
	public Action buildAction() {
		Thing linkedObject = new Thing.Builder().setName("SplashScreen Page") // Define
		                                                                      // a
		                                                                      // title
		                                                                      // for
		                                                                      // the
		                                                                      // content
		        .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
		        .build();

		return new Action.Builder(Action.TYPE_VIEW) // Set the type of action.
		        .setObject(linkedObject) // Denote the object of this action.
		        .setActionStatus(Action.STATUS_TYPE_COMPLETED) // Denote the
		                                                       // status of the
		                                                       // action.
		        .build();
	}
}
