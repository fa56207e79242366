/*
 * Checks a package name against blacklist_apps.xml, re-read on each call; an unreadable file gives
 * an empty list, so false.
 */
package com.security.antiviru.removal.clean.protection.blacklist;

import android.content.Context;

import java.util.List;

 public class BlacklistAppChecker {

	public static boolean isBlacklisted(Context c, String pckName) {
		List<String> blacklistApps = BlacklistStorage.readBlacklist(c, "blacklist_apps.xml");
		return (blacklistApps.contains(pckName));
	}
}
