/*
 * Callbacks for the external-storage junk scan: its start, each progress update and its final
 * result.
 */
package com.security.antiviru.removal.clean.protection.helper;

public interface ScanListener {
    void onScanStart();
    void onScanFinished(FileScanResult result);
    void onScanProgress(ScanProgress progress);
}
