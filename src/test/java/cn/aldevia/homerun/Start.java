/*
 * Before the single test runs, the class starts the cloud service and publishes its host and an
 * upload token as system properties under the keys the app's managers define, so app code that
 * reads them finds this local server. The test then takes the launch intent from the package
 * manager and drives each activity through setup(). It keeps polling only the newest activity for
 * a started intent, in a loop that interleaves real sleeps with virtual main-looper time. When no
 * new screen has appeared for a while, it walks the final window's view tree depth-first and
 * prints the visible texts in layout order.
 */
package cn.aldevia.homerun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.manager.QiNiuManager;
import io.xlink.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as a person would open it, and prints the screen they end on.
 * It starts the cloud stand-in on this machine and points the app at it, lets Robolectric create
 * HomeRunApplication, opens the launcher activity from the manifest, follows each screen it starts, and prints
 * the last one with its visible texts. It checks nothing. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void startCloud() throws Exception {
        // start() returns the value stored as the cloud host, so the app is pointed at whatever
        // address this run's server chose.
        System.setProperty(XLinkApiManager.CLOUD_HOST_SETTING, CloudServer.getInstance().start());
        // The token is issued by the upload server of the instance started on the line above,
        // under the name "homerun-log".
        System.setProperty(QiNiuManager.UPLOAD_TOKEN_SETTING, CloudServer.getInstance().getUploadServer().issueToken("homerun-log"));
    }

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // If the manifest declares no launcher activity, this intent is null and the next line
        // fails with a NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // setup() takes the activity through create, start, resume and visible, so its layout
        // exists and any work it posts on start is queued.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // follow the screens the app starts by itself, letting its background work and the main looper run
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            // The real sleep gives the app's background threads wall-clock time, while idleFor
            // advances the paused main looper by the same 100 ms so their posted results run.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the recorded intent, so each started screen is built
            // once; earlier activities are left as they are.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // Each new screen resets the deadline to 3 s from now. For example, a splash that
                // opens the main screen at 2 s ends the loop near 5 s, and one that does so at 4.5
                // s ends it near 7.5 s.
                end = System.currentTimeMillis() + 3000;
            }
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Buttons and edit fields are TextViews too; an empty field reports its hint instead,
            // and a view with neither adds nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
