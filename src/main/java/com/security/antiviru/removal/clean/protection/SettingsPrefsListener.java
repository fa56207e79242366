/*
 * Preference change listener registered by SettingsActivity.onCreate. Its callback does nothing,
 * so summary updates come only from the activity's own listener.
 */
package com.security.antiviru.removal.clean.protection;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

class SettingsPrefsListener implements OnSharedPreferenceChangeListener {
	final SettingsActivity activity;

	SettingsPrefsListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}
}
