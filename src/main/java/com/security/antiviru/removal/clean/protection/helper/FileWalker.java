/*
 * Uses Apache Commons IO DirectoryWalker to visit every file under a root. Each file that
 * BlacklistFileChecker flags goes into the results. After each file it updates the scanner's
 * shared counters and current path and publishes them through the owning ExternalScanTask.
 */
package com.security.antiviru.removal.clean.protection.helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.security.antiviru.removal.clean.protection.blacklist.BlacklistFileChecker;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.DirectoryWalker.CancelException;

public class FileWalker extends DirectoryWalker<File> {

    final ExternalScanTask task;
    public FileWalker(ExternalScanTask task) {
        this.task = task;
    }

    public List<File> walkDirectory(File rootDirectory) {       
        List<File> results = new ArrayList<File>();
        try {
            // An IOException is printed and the files found so far are still returned. Because
            // handleCancelled is overridden to do nothing, a cancelled walk also returns its
            // partial list.
            walk(rootDirectory, results);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    protected void handleFile(File file, int depth, Collection<File> results) throws CancelException {
        if (task.isCancelled()) {
            throw new CancelException(file, depth);
        }
        if (BlacklistFileChecker.isBlacklisted(task.scanner.appContext, file)) {
            results.add(file);
            task.scanner.progress.junkCount++;
        }
        try {
            // The 10 ms pause per file paces the walk, so 1,000 files take at least 10 seconds.
            Thread.sleep(10);
        } catch (InterruptedException e) {

        }
        task.scanner.progress.fileCount++;
        task.scanner.progress.currentPath = file.toString();
        task.postProgress(task.scanner.progress);
    }

    @Override
    protected void handleCancelled(File rootDirectory, Collection results, CancelException cancel) {
        // Do nothing
    }
}
