/*
 * Reacts to package broadcasts. On an install or add, and only when the "pref_installCheck"
 * preference is on (default true), it posts an ongoing scanning notification, waits two seconds,
 * looks the package up and checks its name against the stored app blacklist. A match sets the
 * shared scan status to error, opens the threat dialog and replaces notification id 1 with a
 * malicious warning. No match replaces it with a safe message. Removal broadcasts are accepted but
 * do nothing, and the fields only carry values between the steps of a single onReceive call.
 */
package com.security.antiviru.removal.clean.protection.av.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.security.antiviru.removal.clean.protection.MainActivity;
import com.security.antiviru.removal.clean.protection.R;
import com.security.antiviru.removal.clean.protection.ScanActivity;
import com.security.antiviru.removal.clean.protection.ThreatDialogActivity;
import com.security.antiviru.removal.clean.protection.blacklist.BlacklistAppChecker;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

public class InstallServiceReceiver extends BroadcastReceiver {	
	Intent targetIntent;
	PendingIntent pendingIntent;
	String message;
	String apkPath;
	/**
	 * Fetched again on every broadcast, so the status written below goes to the shared AppPrefs
	 * instance that other screens read.
	 */
	private AppPrefs scanState;
	@Override
	public void onReceive(Context context, Intent intent) {
		scanState = AppPrefs.getInstance(context);
		SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);
		boolean installCheck=settings.getBoolean("pref_installCheck", true);
		// The full data string, scheme prefix included, is what appears in the scanning
		// notification text.
		String packageData = intent.getData().toString();
		String broadcast = intent.getAction();
		if (broadcast.equals("android.intent.action.PACKAGE_REMOVED")) {

		}
		else if (broadcast.equals("android.intent.action.PACKAGE_INSTALL") || broadcast.equals("android.intent.action.PACKAGE_ADDED")) {
			if (installCheck) {
				targetIntent = new Intent(context, ScanActivity.class);
				targetIntent.putExtra(ScanActivity.EXTRA_ORIGIN, ScanActivity.EXTRA_APP_INSTALLED_NOTIF);
			    Resources res = context.getResources();
				NotificationManager notif = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(context);
				// Tapping the scanning notification opens ScanActivity with an origin extra
				// marking that it came from an install notification.
				pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, 0);
				builder.setAutoCancel(false);
				builder.setTicker(res.getString(R.string.notifinstall_scanning) + " " + packageData);
				builder.setContentTitle(res.getString(R.string.notifinstall_title));
				builder.setContentText(res.getString(R.string.notifinstall_scanning) + " " + packageData);
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentIntent(pendingIntent);
				builder.setOngoing(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.build();
				// All three notifications use id 1, so each later one replaces the scanning one
				// instead of adding a second entry.
				notif.notify(1, builder.getNotification());
				// Blocks the calling thread for two seconds before the lookup, so the scanning
				// notification stays visible at least that long.
				SystemClock.sleep(2000);
				try {
					PackageManager packageManager = context.getPackageManager();
					// the intent data has the form "package:<name>"
					String pckName = packageData.substring(packageData.lastIndexOf(":") + 1);
					// The name is the text after the last colon, e.g. "package:com.example.app"
					// gives "com.example.app". If the package is no longer installed,
					// getApplicationInfo throws and the catch below cancels notification id 1.
					ApplicationInfo app = packageManager.getApplicationInfo(pckName, 0);
					apkPath = app.sourceDir;		

					// The check re-reads blacklist_apps.xml on every call and matches the exact
					// package name.
					if (BlacklistAppChecker.isBlacklisted(context, pckName)) {

						scanState.setStatus("STATUS_ERROR");
						targetIntent = new Intent(context, ThreatDialogActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a receiver context, not from an activity.
						targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						targetIntent.putExtra("EXTRA_PCK_NAME", pckName);
						context.startActivity(targetIntent);

						// malicious
						targetIntent = new Intent(context, MainActivity.class);
						// Replaces notification id 1; tapping it opens MainActivity.
						pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, 0);
						Notification.Builder maliciousBuilder = new Notification.Builder(context);
						maliciousBuilder.setAutoCancel(true);
						message = pckName + " " + res.getString(R.string.notifinstall_is_malicious);
						maliciousBuilder.setTicker(message);
						maliciousBuilder.setContentTitle(res.getString(R.string.notifinstall_title));
						maliciousBuilder.setContentText(message);
						maliciousBuilder.setSmallIcon(R.drawable.ic_launcher);
						maliciousBuilder.setContentIntent(pendingIntent);
						maliciousBuilder.setOngoing(true);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) maliciousBuilder.build();
						notif.notify(1, maliciousBuilder.getNotification());
					} else {
						// safe
						targetIntent = new Intent(context, MainActivity.class);
						pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, 0);
						// Produces e.g. "<scan completed text> \ncom.example.app <is safe text>",
						// with the package name starting a new line.
						message = res.getString(R.string.notifinstall_scan_completed) + " " + "\n" + pckName + " " + res.getString(R.string.notifinstall_is_safe);
						Notification.Builder safeBuilder = new Notification.Builder(context);
						safeBuilder.setAutoCancel(true);
						safeBuilder.setTicker(message);
						safeBuilder.setContentTitle(res.getString(R.string.notifinstall_title));
						safeBuilder.setContentText(message);
						safeBuilder.setSmallIcon(R.drawable.ic_launcher);
						safeBuilder.setContentIntent(pendingIntent);
						safeBuilder.setOngoing(true);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) safeBuilder.build();
						notif.notify(1, safeBuilder.getNotification());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure during lookup or checking removes the scanning notification so
					// it is not left ongoing.
					notif.cancel(1);
				}
			}	
		}
	}

}
