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
	Intent tintent;
	PendingIntent pendingIntent;
	String message;
	String apkPath;
	private AppPrefs scanState;
	@Override
	public void onReceive(Context context, Intent intent) {
		scanState = AppPrefs.getInstance(context);
		SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);
		boolean installCheck=settings.getBoolean("pref_installCheck", true);
		String packageName = intent.getData().toString();
		String broadcast = intent.getAction();
		if (broadcast.equals("android.intent.action.PACKAGE_REMOVED")) {

		}
		else if (broadcast.equals("android.intent.action.PACKAGE_INSTALL") || broadcast.equals("android.intent.action.PACKAGE_ADDED")) {
			if (installCheck) {
				tintent = new Intent(context, ScanActivity.class);
				tintent.putExtra(ScanActivity.EXTRA_ORIGIN, ScanActivity.EXTRA_APP_INSTALLED_NOTIF);
			    Resources res = context.getResources();
				NotificationManager notif = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(context);
				pendingIntent = PendingIntent.getActivity(context, 0, tintent, 0);
				builder.setAutoCancel(false);
				builder.setTicker(res.getString(R.string.notifinstall_scanning) + " " + packageName);
				builder.setContentTitle(res.getString(R.string.notifinstall_title));
				builder.setContentText(res.getString(R.string.notifinstall_scanning) + " " + packageName);
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentIntent(pendingIntent);
				builder.setOngoing(true);
				if (Build.VERSION.SDK_INT >= 16) builder.build();
				notif.notify(1, builder.getNotification());
				SystemClock.sleep(2000);
				try {
					PackageManager packageManager = context.getPackageManager();
					// the intent data has the form "package:<name>"
					String pckName = packageName.substring(packageName.lastIndexOf(":") + 1);
					ApplicationInfo app = packageManager.getApplicationInfo(pckName, 0);
					apkPath = app.sourceDir;		

					if (BlacklistAppChecker.isBlacklisted(context, pckName)) {

						scanState.setStatus("STATUS_ERROR");
						tintent = new Intent(context, ThreatDialogActivity.class);
						tintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						tintent.putExtra("EXTRA_PCK_NAME", pckName);
						context.startActivity(tintent);

						// malicious
						tintent = new Intent(context, MainActivity.class);
						pendingIntent = PendingIntent.getActivity(context, 0, tintent, 0);
						Notification.Builder builder2 = new Notification.Builder(context);
						builder2.setAutoCancel(true);
						message = pckName + " " + res.getString(R.string.notifinstall_is_malicious);
						builder2.setTicker(message);
						builder2.setContentTitle(res.getString(R.string.notifinstall_title));
						builder2.setContentText(message);
						builder2.setSmallIcon(R.drawable.ic_launcher);
						builder2.setContentIntent(pendingIntent);
						builder2.setOngoing(true);
						if (Build.VERSION.SDK_INT >= 16) builder2.build();
						notif.notify(1, builder2.getNotification());
					} else {
						// safe
						tintent = new Intent(context, MainActivity.class);
						pendingIntent = PendingIntent.getActivity(context, 0, tintent, 0);
						message = res.getString(R.string.notifinstall_scan_completed) + " " + "\n" + pckName + " " + res.getString(R.string.notifinstall_is_safe);
						Notification.Builder builder3 = new Notification.Builder(context);
						builder3.setAutoCancel(true);
						builder3.setTicker(message);
						builder3.setContentTitle(res.getString(R.string.notifinstall_title));
						builder3.setContentText(message);
						builder3.setSmallIcon(R.drawable.ic_launcher);
						builder3.setContentIntent(pendingIntent);
						builder3.setOngoing(true);
						if (Build.VERSION.SDK_INT >= 16) builder3.build();
						notif.notify(1, builder3.getNotification());
					}
				} catch (Exception e) {
					e.printStackTrace();
					notif.cancel(1);
				}
			}	
		}
	}

}
