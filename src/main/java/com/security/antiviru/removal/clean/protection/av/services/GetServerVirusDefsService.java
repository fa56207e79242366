/*
 * Background worker that, for each start request, reads the first line of version.html from the
 * update server and compares it with the virus database version kept in AppPrefs. When they
 * differ, it downloads the app and file blacklists into temporary files. Both are renamed over the
 * stored files only after both downloads finish, and only then is the new version recorded, so a
 * failed run keeps the old lists and version and the next run retries. IntentService runs
 * onHandleIntent on its worker thread, which keeps these blocking network calls off the main
 * thread.
 */
package com.security.antiviru.removal.clean.protection.av.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class GetServerVirusDefsService extends IntentService {
	private static String TAG = "DB_DOWNLOAD";
	/**
	 * The ref query carries the application package name and is appended to every request.
	 */
	private String versionPath = "version.html?ref="+"com.security.antiviru.removal.clean.protection";

	public GetServerVirusDefsService() {
		super(GetServerVirusDefsService.class.getName());
	}

	private void checkServerVersion() {
		InputStream in = null;
		URL url = null;
		try {
			url = new URL("http://updates.example:80/"+versionPath);
			URLConnection conn = url.openConnection();
			// Connect and read timeouts of 2000 ms each limit how long a run can hang on an
			// unreachable server.
			conn.setReadTimeout(2000); // SET TO 2 SEC
			conn.setConnectTimeout(2000);
			in = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			// Only the first line counts; null means an empty body and skips the download.
			String line = reader.readLine();
			reader.close();
			Log.d(TAG, "Version in server: " +line);

			String currentVersion = AppPrefs.getVirusDbVersion(this.getApplicationContext());
			// Any difference triggers a download, not just a higher value: stored "5" and server
			// "4" still downloads and then stores "4".
			if(line != null && !line.equals(currentVersion)) {
				// download
				downloadDefinitions(line);
			}

		} 
		catch (MalformedURLException e) {
			Log.d(TAG, "Malformed URL: "+url);
		} 
		catch (IOException e) {
			// Failures are only logged; the stored version is unchanged, so the next run checks
			// again.
			Log.d(TAG, "Error connecting: "+url);
		}
	}

	private void downloadDefinitions(String version) {
		InputStream in = null;
		URL url = null;
		HttpURLConnection conn = null;
		FileOutputStream objOutStream = null;
		try {
			String fileName = "blacklist_apps.xml";
			url = new URL("http://updates.example:80/"+fileName+"?ref="+"com.security.antiviru.removal.clean.protection");
			Log.d(TAG, "Downloading DBGetServerVirusDef: "+url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(2000);
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.connect();

			// Each file is written beside the stored one, which it replaces once both are complete.
			objOutStream = this.openFileOutput("blacklist_apps.xml.tmp", MODE_PRIVATE);
			in = conn.getInputStream();

			// Read in blocks of 1024 bytes
			byte[] buf = new byte[1024];
			int len;
			// Copies until read returns -1 at end of stream.
			while ((len = in.read(buf)) > 0) {
				objOutStream.write(buf, 0, len);
			}
			objOutStream.close();
			conn.disconnect();
			Log.d(TAG, "Apps file saved: "+fileName);

			// --------------------------------
			// Download the files blacklist
			// --------------------------------
			fileName = "blacklist_files.xml";

			url = new URL("http://updates.example:80/"+fileName+"?ref="+"com.security.antiviru.removal.clean.protection");
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(2000); // SET TO 2 SEC
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.connect();

			objOutStream = this.openFileOutput("blacklist_files.xml.tmp", MODE_PRIVATE);
			in = conn.getInputStream();

			// Read in blocks of 1024 bytes
			buf = new byte[1024];
			len = 0;
			while ((len = in.read(buf)) > 0) {
				objOutStream.write(buf, 0, len);
			}
			objOutStream.close();
			conn.disconnect();
			Log.d(TAG, "Files file saved: "+fileName);

			// Reached only after both downloads completed; if either threw, neither stored list is
			// replaced.
			getFileStreamPath("blacklist_apps.xml.tmp").renameTo(getFileStreamPath("blacklist_apps.xml"));
			getFileStreamPath("blacklist_files.xml.tmp").renameTo(getFileStreamPath("blacklist_files.xml"));

			// Update virus version
			AppPrefs.setVirusDbVersion(this.getApplicationContext(), version);
		} catch (IOException e) {
			// Any IOException skips the renames and the version update, and the .tmp files are
			// overwritten on the next attempt.
			Log.d(TAG, "Error:" + e);
		} finally {
			// Releases the streams and the connection in case a step threw partway through.
			try {
				if (objOutStream != null) objOutStream.close();
				if (in != null) in.close();
			} catch (IOException e) {
				Log.d(TAG, "Error:" + e);
			}
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Each queued intent triggers one full version check.
		checkServerVersion();    		
	}

}
