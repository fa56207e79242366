/*
 * Starts two services on each broadcast it receives: one that may post a scan reminder, and one
 * that checks the server for a newer blacklist version and downloads it. They are started in that
 * order, and neither waits for the other.
 */
package com.security.antiviru.removal.clean.protection.av.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.security.antiviru.removal.clean.protection.av.services.GetServerVirusDefsService;
import com.security.antiviru.removal.clean.protection.av.services.UpdateNotificationService;

public class UpdateNotificationReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent service = new Intent(context, UpdateNotificationService.class);
		context.startService(service);
		service = new Intent(context, GetServerVirusDefsService.class);
		context.startService(service);
		
	}
}
