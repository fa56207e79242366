/*
 * Tests the external storage scan screen opened from the options menu, using files created in
 * Robolectric's external storage directory, and the parser of the stored file blacklist. The scan
 * runs in the background, so each test pumps the main looper until the results layout is visible
 * before it reads the counts.
 */
package com.security.antiviru.removal.clean.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;

import com.security.antiviru.removal.clean.protection.helper.StringListParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/** The file scan of external storage. */
public class FileScanTest extends AppTestBase {

    private ScanFilesActivity openFromOptionsMenu() {
        return openFromOptionsMenu(R.id.menu_scansdcard, ScanFilesActivity.class);
    }

    private static void write(File folder, String... names) throws Exception {
        // mkdirs also creates missing parent folders, such as Download for Download/old.
        folder.mkdirs();
        // createNewFile returns false for a file that already exists, so a repeated name fails the
        // test.
        for (String name : names) assertTrue(new File(folder, name).createNewFile());
    }

    @Test
    public void scanCountsFilesFlagsBlacklistedOnesAndShowsResults() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // Six files over three folder levels: the count of 6 shows that subfolders are walked, and
        // autorun.inf and fakeplayer.apk are the 2 blacklist entries among them.
        write(root, "notes.txt", "autorun.inf");
        write(new File(root, "Download"), "photo.jpg", "fakeplayer.apk", "song.mp3");
        write(new File(root, "Download/old"), "readme.md");
        ScanFilesActivity scan = openFromOptionsMenu();
        View screen = scan.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.ll_results).getVisibility() == View.VISIBLE);
        assertEquals("6", text(screen, R.id.tv_appsscannedof));
        assertEquals("2", text(screen, R.id.tv_threats));
        // The progress wheel is hidden once the results show.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_progresswheel).getVisibility());
        screen.findViewById(R.id.iv_btnback).performClick();
        // The back button starts the main screen and finishes the scan screen.
        assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void unmountedStorageEndsInFailureResultWithoutCrash() throws Exception {
        // With removed storage the scan fails, yet the screen still shows results, with both
        // counts at 0.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ScanFilesActivity scan = openFromOptionsMenu();
        View screen = scan.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.ll_results).getVisibility() == View.VISIBLE);
        assertEquals("0", text(screen, R.id.tv_appsscannedof));
        assertEquals("0", text(screen, R.id.tv_threats));
    }

    @Test
    public void stringListParserGivesEveryItemInOrder() throws Exception {
        // The main screen is set up before blacklist_files.xml is read from the files directory.
        Robolectric.buildActivity(MainActivity.class).setup();
        FileInputStream in = new FileInputStream(new File(app.getFilesDir(), "blacklist_files.xml"));
        assertEquals(Arrays.asList("fakeplayer.apk", "smsreward.apk", "svchost.exe", "autorun.inf"),
                new StringListParser().parse(in));
        // The parser closes its stream, so a later read throws IOException.
        assertThrows(IOException.class, in::read);
    }
}
