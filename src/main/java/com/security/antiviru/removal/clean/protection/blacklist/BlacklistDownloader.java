/*
 * Performs the same version check and two-file download as the update service, but as a plain
 * object that runs on the caller's thread and blocks on the network. updateIfStale reads the
 * server's version line and compares it with the version in AppPrefs. When they differ, it calls
 * downloadAll, which writes both blacklists to .tmp files, renames them over the stored files only
 * once both succeed, and then records the version. The return value tells the caller how many
 * bytes were fetched.
 */
package com.security.antiviru.removal.clean.protection.blacklist;

import android.content.Context;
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

public class BlacklistDownloader {

	/**
	 * Used for private file access and the stored version, and held for the object's lifetime.
	 */
	private Context context;

	public BlacklistDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Returns the combined byte count of both files on success, e.g. 1500 + 800 = 2300, or -1 on
	 * any IOException, in which case nothing is renamed and the version stays unchanged.
	 */
	private long downloadAll(String version) {
		
		InputStream in = null;
		long bytesRead = 0;
		HttpURLConnection urlConnection = null;
		FileOutputStream fileOutput = null;
		try {
			
			URL url = new URL("http://updates.example:80/"+"blacklist_apps.xml"+"?ref="+"com.security.antiviru.removal.clean.protection");
			Log.d("DB_DOWNLOAD", "Downloading DB:Downloader "+url);
			urlConnection = (HttpURLConnection)url.openConnection();

			urlConnection.setReadTimeout(2000);
			urlConnection.setConnectTimeout(2000);

			urlConnection.setRequestMethod("GET");
			// Only the version request and this first file request send these User-Agent and
			// Accept headers; the second file request uses defaults.
			urlConnection.setRequestProperty( "User-Agent", "Mozilla/5.0 ( compatible ) " );
			urlConnection.setRequestProperty( "Accept", "*/*" );
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			Log.d("DB_DOWNLOAD", "Downloading FILENAME " + "blacklist_apps.xml");
			
			// Each file is written beside the stored one, which it replaces once both are complete.
			fileOutput = context.openFileOutput("blacklist_apps.xml.tmp", Context.MODE_PRIVATE);
			Log.d("DB_DOWNLOAD", "Before Opening downloaded files " + "blacklist_apps.xml");
			// getResponseCode waits for the server's response status, so this log call already
			// completes the request.
			Log.d("DB_DOWNLOAD", "uconn.getResponseCode(); " + urlConnection.getResponseCode());
			in = urlConnection.getInputStream();
			
			Log.d("DB_DOWNLOAD", "After Opening downloaded files " + "blacklist_apps.xml");
			
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			// bytesRead accumulates across both files, so the result is their total.
			while ((bufferLength = in.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				bytesRead += bufferLength;
			}

			fileOutput.close();
			urlConnection.disconnect();
			
			Log.d("DB_DOWNLOAD","Apps file saved: "+"blacklist_apps.xml");

			// Download the files blacklist

			url = new URL("http://updates.example:80/"+"blacklist_files.xml"+"?ref="+"com.security.antiviru.removal.clean.protection");
			Log.d("DB_DOWNLOAD", "Downloading DB: "+url);
			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setReadTimeout(2000); // SET TO 2 SEC
			urlConnection.setConnectTimeout(2000);

			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.connect();

			fileOutput = context.openFileOutput("blacklist_files.xml.tmp", Context.MODE_PRIVATE);
			in = urlConnection.getInputStream();


			// Read in blocks of 1024 bytes
			buffer = new byte[1024];
			bufferLength = 0;

			while ((bufferLength = in.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				bytesRead += bufferLength;
			}
			fileOutput.close();
			urlConnection.disconnect();
			Log.d("DB_DOWNLOAD","Files file saved: "+"blacklist_files.xml");

			// Reached only after both downloads completed without an exception.
			context.getFileStreamPath("blacklist_apps.xml.tmp").renameTo(context.getFileStreamPath("blacklist_apps.xml"));
			context.getFileStreamPath("blacklist_files.xml.tmp").renameTo(context.getFileStreamPath("blacklist_files.xml"));

			// Update virus version
			AppPrefs.setVirusDbVersion(context, version);
			return bytesRead;

		} catch (IOException e) {
			Log.d("DB_DOWNLOAD", "Error:" + e);
			// -1 signals failure; the finally block still closes whatever was opened.
			return -1;
		} finally {
			try {
				if (fileOutput != null) fileOutput.close();
				if (in != null) in.close();
			} catch (IOException e) {
				Log.d("DB_DOWNLOAD", "Error:" + e);
			}
			if (urlConnection != null) urlConnection.disconnect();
		}
	}

	/**
	 * Returns 0 when the versions match, the response is empty or the version request fails;
	 * otherwise it returns downloadAll's result, which may be -1.
	 */
	public Long updateIfStale() {
		InputStream in = null;
		long totalBytesRead = 0;
		URL url = null;
		try {
			url = new URL("http://updates.example:80/"+"version.html"+"?ref="+"com.security.antiviru.removal.clean.protection");
			URLConnection conn = url.openConnection();
			
			conn.setReadTimeout(2000); // SET TO 2 SEC
			conn.setConnectTimeout(2000);
			conn.setRequestProperty( "User-Agent", "Mozilla/5.0 ( compatible ) " );
			conn.setRequestProperty( "Accept", "*/*" );
			in = conn.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = reader.readLine();
			reader.close();
			Log.d("DB_DOWNLOAD", "Version in server: " +line);
			// read the stored version
			String currentVersion = AppPrefs.getVirusDbVersion(context);
			// Any mismatch, including an older server version, triggers a download.
			if(line != null && !line.equals(currentVersion)) {
				// download
				totalBytesRead = downloadAll(line);
			}
		} catch (MalformedURLException e) {
			Log.d("DB_DOWNLOAD", "Malformed URL: "+url);
		} catch (IOException e) {
			Log.d("DB_DOWNLOAD", "Error connecting: "+url);
		}
		return totalBytesRead;
	}

}
