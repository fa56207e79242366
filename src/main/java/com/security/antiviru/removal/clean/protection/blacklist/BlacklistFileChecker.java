/*
 * Matches only a file's bare name against blacklist_files.xml, re-read on each call;
 * /sdcard/d/x.apk matches the entry x.apk.
 */
package com.security.antiviru.removal.clean.protection.blacklist;

import android.content.Context;

import java.io.File;
import java.util.List;

 public class BlacklistFileChecker {

	public static boolean isBlacklisted(Context c, File file) {	  
		List<String> blacklistFiles = BlacklistStorage.readBlacklist(c, "blacklist_files.xml");
		return (blacklistFiles.contains(file.getName()));
	}
}
