/*
 * Drives the version-info and area-select screens under Robolectric against a local cloud that
 * CloudTestSupport starts once for the class, and closes every opened screen after each test. The
 * update check first uses checkVersion to confirm that no published version, or one that is not
 * newer, yields the "latest" prompt. It then publishes 1.2.0 and follows the same button from
 * check, to upgrade, to one queued download. The region test clears the zone index, picks the
 * third row of the list and checks that the back arrow takes two presses to close the screen.
 */
package cn.aldevia.homerun.ui.module.settings;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.macrovideo.sdk.media.LibContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.module.nv.AreaSelectActivity;
import io.xlink.cloud.CloudServer;

import static cn.aldevia.homerun.CloudTestSupport.layout;
import static cn.aldevia.homerun.CloudTestSupport.open;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking for an app update and choosing the service region. */
@RunWith(RobolectricTestRunner.class)
public class VersionAndRegionJobsTest {

    /**
     * Every publishAppVersion call in this class publishes under this app id, so each check sees
     * the versions published before it.
     */
    private static final String APP_ID = "2e0fa6af998f2400";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void closeScreens() {
        CloudTestSupport.closeAll();
    }

    @Test
    public void checkForAppUpdate() throws Exception {
        String latest = RuntimeEnvironment.getApplication().getString(R.string.version_info_current_version_is_latest);
        // nothing published (4041020), the same version, and older ones are not offered
        assertEquals(latest, checkVersion(null));
        // Each version is published in turn before its check; the version is the assertion
        // message, so a failure names it.
        for (String notNewer : new String[]{"1.1.7", "1.0.9", "0.9.9"}) {
            assertEquals(notNewer, latest, checkVersion(notNewer));
        }

        // 1.2.0 is above every version published before it, so this check must offer the upgrade
        // instead of the "latest" prompt.
        CloudServer.getInstance().publishAppVersion(APP_ID, "1.2.0", "http://127.0.0.1/homerun_1.2.0.apk");
        VersionInfoActivity activity = open(VersionInfoActivity.class, null);
        Button button = activity.findViewById(R.id.check_new_version_button);
        assertEquals(activity.getString(R.string.button_check_version), button.getText().toString());
        button.performClick();
        // The label changes only when the cloud's answer has arrived, so waitFor polls for it
        // before the info text is read.
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.button_upgrade)));
        assertEquals(activity.getString(R.string.version_info_latest_version, "1.2.0"),
                ((TextView) activity.findViewById(R.id.info_textview)).getText().toString());

        // the same button now downloads the apk
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper was idled just before this line so that queued main-thread work has run
        // before the second click is handled.
        button.performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request: the upgrade click queues one download and nothing else in the test
        // did.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://127.0.0.1/homerun_1.2.0.apk", request.getUri().toString());
        // Only the file name at the end of the destination is fixed; the full path is the failure
        // message.
        assertTrue(request.getDestination().toString(), request.getDestination().toString().endsWith("homerun_1.2.0.apk"));
    }

    @Test
    public void chooseServiceRegion() throws Exception {
        // -1 means no region has been chosen yet, which is why the name is expected to be empty
        // before any click.
        LibContext.SetZoneIndex(-1);
        AreaSelectActivity activity = open(AreaSelectActivity.class, null);
        String[] names = activity.getResources().getStringArray(R.array.area_select);
        String[] descriptions = activity.getResources().getStringArray(R.array.area_descript);
        TextView name = activity.findViewById(R.id.curAreaName);
        View current = activity.findViewById(R.id.lay_cur_area);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("", name.getText().toString());

        current.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, current.getVisibility());
        // Lays out the RecyclerView so its rows exist as child views; without this there would be
        // no rows to count or click.
        layout(list);
        assertEquals(names.length, list.getChildCount());
        // Row 2 is the third entry, so the zone index, the shown name and the description must all
        // come from index 2 of their arrays.
        list.getChildAt(2).performClick();

        assertEquals(2, LibContext.GetZoneIndex());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(names[2], name.getText().toString());
        assertEquals(descriptions[2], ((TextView) activity.findViewById(R.id.curAreaDes)).getText().toString());

        // the toolbar's back arrow leaves the list for the current-area page, and only then closes the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list is opened again so that the first back press has a list to leave.
        current.performClick();
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, current.getVisibility());
        assertEquals(names[2], name.getText().toString());
        assertTrue(!activity.isFinishing());
        // With the current-area page now showing, the second back press finishes the activity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /** Opens the version screen, presses "check" and returns the prompt it shows. */
    private static String checkVersion(String published) throws Exception {
        // With null nothing is published, so the check sees only what the cloud already holds for
        // APP_ID.
        if (published != null) {
            CloudServer.getInstance().publishAppVersion(APP_ID, published, "http://127.0.0.1/homerun_" + published + ".apk");
        }
        VersionInfoActivity activity = open(VersionInfoActivity.class, null);
        activity.findViewById(R.id.check_new_version_button).performClick();
        // promptText is null until a prompt is shown, so this waits for the screen's answer before
        // reading it.
        waitFor(() -> promptText(activity) != null);
        return promptText(activity);
    }
}
