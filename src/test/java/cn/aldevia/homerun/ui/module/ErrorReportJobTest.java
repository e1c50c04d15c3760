/*
 * Drives the drawer's send-report entry against a cloud started once for the class. With no saved
 * logs it expects the "no error report" prompt. It then writes two log dumps and expects both to
 * be uploaded. Each uploaded file is looked up on the upload server by a key built from the file's
 * last-modified time and the logged-in phone number, and its bytes must equal the local file's
 * bytes.
 */
package cn.aldevia.homerun.ui.module;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.util.LogSaveUtil;
import io.xlink.cloud.CloudServer;

import static cn.aldevia.homerun.CloudTestSupport.PASSWORD;
import static cn.aldevia.homerun.CloudTestSupport.click;
import static cn.aldevia.homerun.CloudTestSupport.closeDialogs;
import static cn.aldevia.homerun.CloudTestSupport.loggedIn;
import static cn.aldevia.homerun.CloudTestSupport.open;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Sending the saved log files from the drawer as an error report. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportJobTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        // Runs once before any test, so every test in the class shares one cloud and whatever
        // state earlier tests leave in it.
        CloudTestSupport.startCloud();
    }

    @After
    public void closeScreens() {
        // Closes every screen after each test, so an open dialog or activity from one test cannot
        // answer the next test's prompt checks.
        CloudTestSupport.closeAll();
    }

    @Test
    public void sendReportUploadsEveryLogFile() throws Exception {
        // The returned phone number is part of every upload key checked at the end.
        String phone = loggedIn(PASSWORD);
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.nav_send_report));
        waitFor(() -> promptText(main) != null);
        assertEquals(main.getString(R.string.no_error_report), promptText(main));
        // The first prompt must be dismissed, or the wait after the second click could return on
        // this old message instead of the upload result.
        closeDialogs(main);

        LogSaveUtil.i("yesterday's set-up");
        LogSaveUtil.dumpFull();
        // The key's timestamp has one-second resolution, so two dumps made within the same second
        // would share a key. Backdating the first file by 24 * 3600 * 1000 = 86,400,000 ms, one
        // day, keeps the two keys apart.
        LogSaveUtil.getListFile().get(0).setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000);
        Thread.sleep(5);
        LogSaveUtil.i("today's set-up");
        LogSaveUtil.dumpFull();
        click(main.findViewById(R.id.nav_send_report));
        waitFor(() -> promptText(main) != null);
        // Both files must upload and none may fail, as the prompt reports the two counts on
        // separate lines.
        assertEquals("Uploaded: 2\nFailed: 0", promptText(main));
        List<File> files = LogSaveUtil.getListFile();
        assertEquals(2, files.size());
        for (File file : files) {
            // A file last modified at 10:15:30 gives a key ending in _10_15_30_<phone>_Log.txt,
            // after the year, month and day parts.
            String key = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(file.lastModified()) + "_" + phone + "_Log.txt";
            assertArrayEquals(Files.readAllBytes(file.toPath()), CloudServer.getInstance().getUploadServer().getFile(key));
        }
    }
}
