/*
 * Started service that decides whether a scan reminder is due and, if so, posts it. It reads the
 * notification switch and the chosen interval from the default preferences. Two parallel resource
 * arrays map the interval name to a day count, which is converted to seconds for AppPrefs to
 * decide whether that much time has passed. The reminder opens ScanActivity marked as coming from
 * the scan notification. The service stops itself after each request and is not restarted if the
 * system kills it.
 */
package com.security.antiviru.removal.clean.protection.av.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.security.antiviru.removal.clean.protection.R;
import com.security.antiviru.removal.clean.protection.ScanActivity;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import java.util.Arrays;

/**
 * Service for handling started service requests from UpdateNotificationReceiver.
 * 
 */
public class UpdateNotificationService extends Service{

	/**
	 * Assigned only when a reminder is posted.
	 */
	private NotificationManager notificationManager;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through startService.
		return null;
	}

	@Override
	public void onCreate() {		
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SuppressLint("all")
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Context context = getApplicationContext();
		Resources res = getResources();
		// The arrays are parallel: the position of the stored interval name in intervalNames
		// selects its day count in days.
		String[] intervalNames = res.getStringArray(R.array.pref_notif_intervals);
		int[] days = res.getIntArray(R.array.pref_notif_time_interval_values);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		Boolean notifOn = sharedPreferences.getBoolean("pref_notification", true);
		if(notifOn){
			// An empty or unknown stored value gives index -1 and falls back to the three-day
			// default.
			String notifIntervalPref = sharedPreferences.getString("pref_notificationInterval", "");
			int notifIntervalIndex = Arrays.asList(intervalNames).indexOf(notifIntervalPref);
			float scanInterval;
			// 259200 = 3 × 24 × 60 × 60 seconds; a days value of 7 would give 7 × 86400 = 604800.
			if(notifIntervalIndex == -1){
				//default -> 3 days
				scanInterval = 259200;
			}
			else{
				// days[notifIntervalIndex] is the number of days
				scanInterval = days[notifIntervalIndex] * 24 * 60 * 60;
			}
			// AppPrefs makes the due decision from this interval in seconds; nothing is posted
			// when it reports not due.
			if(AppPrefs.checkNotificationDue(scanInterval, context)){

				notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
				Intent scanIntent = new Intent(context, ScanActivity.class);
				scanIntent.putExtra(ScanActivity.EXTRA_ORIGIN, ScanActivity.EXTRA_SCAN_NOTIF);

				Notification notification;

				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
					notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.notifscan_first_text), System.currentTimeMillis());
				}
				else{
					Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Notification.Builder builder = new Notification.Builder(context)
					.setContentText(getResources().getString(R.string.notifscan_first_text))
					.setSmallIcon(R.drawable.ic_launcher)
					.setSound(sound)
					.setWhen(System.currentTimeMillis());
					notification = builder.build();
				}
				// NEW_TASK is needed to start an activity from a service. CLEAR_TOP reuses an
				// existing ScanActivity instead of stacking another. FLAG_UPDATE_CURRENT refreshes
				// the extras of an existing PendingIntent with request code 0.
				scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification.Builder reminderBuilder = new Notification.Builder(context);
			
				notification.flags |= Notification.FLAG_AUTO_CANCEL;                
				reminderBuilder.setAutoCancel(true);                
				reminderBuilder.setTicker(getResources().getString(R.string.notifscan_first_text));
				reminderBuilder.setContentTitle(res.getString(R.string.notifscan_title));
				// The message format receives the install-notification title string as its
				// argument.
				reminderBuilder.setContentText(String.format(getResources().getString(R.string.notifscan_message), getResources().getString(R.string.notifinstall_title)));
				reminderBuilder.setSmallIcon(R.drawable.ic_launcher);
				reminderBuilder.setContentIntent(pendingIntent);
				// Ongoing keeps the reminder from being swiped away, and auto-cancel removes it
				// when tapped.
				reminderBuilder.setOngoing(true);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					reminderBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					reminderBuilder.build();
				}
				Notification reminder = reminderBuilder.getNotification();
				// Uses id 0, separate from the id 1 used for install scanning, so the two never
				// replace each other.
				notificationManager.notify(0, reminder);
			}
		}

		// Passing startId stops the service only if no newer start request has arrived in the
		// meantime.
		stopSelf(startId);
		return Service.START_NOT_STICKY;
	}
}
