/*
 * Preference screen built from R.xml.preferences that keeps the summaries of the notification
 * toggle and the notification interval in step with their stored values. onCreate sets both
 * summaries once from the default SharedPreferences. After that, onSharedPreferenceChanged updates
 * them while the screen is resumed, because the activity registers itself in onResume and
 * unregisters in onPause. Lifecycle events and the time of the last user interaction go to
 * ActivityTracker, and each creation sends one screen-view hit to Google Analytics.
 */
package com.security.antiviru.removal.clean.protection;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

@SuppressWarnings({"deprecation", "unchecked"})
public class SettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	// Time of the most recent user interaction in epoch milliseconds, 0 until the user first
	// interacts; it is handed to ActivityTracker on pause.
	long lastInteraction = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		ActivityTracker.onActivityCreated(this);
		trackScreen();
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		// This extra listener's callback is empty, so summaries change only through the activity's
		// own registration made in onResume.
		prefs.registerOnSharedPreferenceChangeListener(new SettingsPrefsListener(this));
		
		Preference notif = findPreference("pref_notification");
		// Get the key value.
		if(prefs.getBoolean("pref_notification", true))
		{
			notif.setSummary(getString(R.string.pref_notif_summ_enabled));
		}
		else
		{
			notif.setSummary(getString(R.string.pref_notif_summ_disabled));
		}
		
		Preference notifInterval = findPreference("pref_notificationInterval");
		
		// An unset interval shows an empty summary.
		notifInterval.setSummary(prefs.getString("pref_notificationInterval", ""));
	}

	// Sends one screen-view hit, using consumeFlag's result for this class name to choose the
	// first-visit screen name.
	private void trackScreen() {
		Tracker t;
		AppPrefs appPrefs = AppPrefs.getInstance(this);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		t = analytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
		boolean firstTime = appPrefs.consumeFlag(SettingsActivity.class.getSimpleName());
		if (firstTime) {
			t.setScreenName("First Time SettingsActivity screen");
		} else {
			t.setScreenName("SettingsActivity screen");
		}
		t.send(new HitBuilders.AppViewBuilder().build());
	}
    
	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.onActivityPaused(this, lastInteraction);
		// Undoes the registration made in onResume, so summaries are not updated while the screen
		// is in the background.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	ActivityTracker.onActivityResumed(this);
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	// Only the two keys whose summaries are shown are handled, and every other key is ignored;
    	// the key must be non-null for equals to be called on it.
    	if( key.equals("pref_notification"))
    	{
    		Preference notif = findPreference(key);
    		// Get the key value.
    		if(sharedPreferences.getBoolean(key, true))
    		{
    			notif.setSummary(getString(R.string.pref_notif_summ_enabled));
    		}
    		else
    		{
    			notif.setSummary(getString(R.string.pref_notif_summ_disabled));
    		}
    	}
    	else if( key.equals("pref_notificationInterval"))
    	{
    		Preference notifInterval = findPreference(key);
    		
    		notifInterval.setSummary(sharedPreferences.getString(key, ""));
    	}
    	
    	
    }

	@Override
	public void onUserInteraction() {
		// Stored for onPause to pass to ActivityTracker.
		lastInteraction = System.currentTimeMillis();
		super.onUserInteraction();
	}
}
