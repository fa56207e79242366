/*
 * Mutable junk-scan counters. One instance is shared, updated in place by FileWalker and handed to
 * listeners as is.
 */
package com.security.antiviru.removal.clean.protection.helper;

public class ScanProgress {
    public String currentPath;
    public int fileCount;
    public int junkCount;

    public ScanProgress(String currentPath, int fileCount, int junkCount) {
        this.currentPath = currentPath;
        this.fileCount = fileCount;
        this.junkCount = junkCount;
    }
}
