/*
 * Holds the outcome of one scan, set once in the constructor and read through the public final
 * fields.
 */
package com.security.antiviru.removal.clean.protection.helper;

import java.util.List;

/**
 * Outcome of an external storage scan: the blacklisted files found and the number of files
 * scanned, or the error when the scan failed.
 */
public class FileScanResult {
    public final boolean success;
    public final String error;
    public final List files;
    /**
     * Counts every file visited, not just blacklisted ones; the scan test expects 6 scanned and 2
     * found.
     */
    public final int filesScanned;

    public FileScanResult(boolean success, String error, List files, int filesScanned) {
        this.success = success;
        this.error = error;
        this.files = files;
        this.filesScanned = filesScanned;
    }
}
