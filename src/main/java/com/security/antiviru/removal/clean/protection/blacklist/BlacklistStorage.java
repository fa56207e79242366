/*
 * Reads the stored blacklists from private app files and seeds those files from the bundled
 * assets/blacklist folder. The readers parse with helper parsers and return an empty list when the
 * file is missing or parsing fails, so callers never see an exception. copyAssetsToStorage
 * overwrites stored files of the same name with the bundled copies.
 */
package com.security.antiviru.removal.clean.protection.blacklist;

import android.content.Context;
import android.content.res.AssetManager;

import com.security.antiviru.removal.clean.protection.helper.RangeXmlParser;
import com.security.antiviru.removal.clean.protection.helper.StringListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BlacklistStorage {
	
	public static List<String> readBlacklist(Context c, String filename) {
		FileInputStream inputStream = null;
		List<String> list = new ArrayList<String>();
		try {
			inputStream = c.openFileInput(filename);
			list = new StringListParser().parse(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * apiLevel is passed to RangeXmlParser, which decides which entries apply; like readBlacklist,
	 * it returns an empty list on any failure.
	 */
	public static List<Vulnerability> readEntries(Context c, String filename, int apiLevel) {
		FileInputStream inputStream = null;
		List<Vulnerability> entries = new ArrayList();
		try {
			inputStream = c.openFileInput(filename);
			entries = new RangeXmlParser().parseRanges(inputStream, apiLevel);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}
	
	public static void copyAssetsToStorage(Context c) {
		AssetManager assets = c.getAssets();
		String[] blacklistFilesList = null;
		try {
			blacklistFilesList = assets.list("blacklist");
		} catch (IOException e) {
			blacklistFilesList = null;
		}

		for (String blacklistFileName : blacklistFilesList) {
			// E.g. the asset blacklist/blacklist_apps.xml becomes the private file
			// blacklist_apps.xml, the name the checkers read.
			String path = "blacklist" + File.separator + blacklistFileName;
			try {
				InputStream in = assets.open(path);
				// Opening in MODE_PRIVATE without append replaces any existing file, so a
				// previously downloaded list is overwritten by the bundled one.
				FileOutputStream out = c.openFileOutput(blacklistFileName, Context.MODE_PRIVATE);
				copyStream(in, out);
				in.close();
				out.flush();
				out.close();
			} catch (IOException e) {
				// a partial copy is removed, so the next start copies it again
				e.printStackTrace();
				c.deleteFile(blacklistFileName);
			}
		}	
	}
	/**
	 * Copies until read returns -1, writing each short read as it arrives.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int read = in.read(buffer);
			if (read == -1) {
				return;
			}
			out.write(buffer, 0, read);
		}
	}
}
