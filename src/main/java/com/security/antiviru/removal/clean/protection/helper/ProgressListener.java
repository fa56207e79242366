package com.security.antiviru.removal.clean.protection.helper;

/**
 * Single-method callback that reports a progress value.
 */
public interface ProgressListener {

    /**
     * Update the progress indicator.
     *
     * @param progress The progress indicator value
     */
    void onProgress(float progress);

}
