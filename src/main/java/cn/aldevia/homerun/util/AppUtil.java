/*
 * Shared helpers for screens: unwrapping the Device extra, the standard network and server error
 * prompts, device name checks, full-screen toggling and hex dumps. The prompt helpers all go
 * through findActivity, so they work from any Context while a BaseActivity is in front, and do
 * nothing otherwise.
 */
package cn.aldevia.homerun.util;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;

import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;

import org.parceler.Parcels;

import java.io.IOException;

/**
 * App-wide helpers: the device extra, the standard error prompts and small window and text
 * helpers.
 */
public class AppUtil {
    // Longest device name accepted by checkDeviceName, the same limit as a pet name.
    private static final int MAX_DEVICE_NAME_LENGTH = 15;

    /**
     * Reverse of Parcels.wrap(device), the form in which a Device travels as EXTRA_DEVICE.
     */
    public static Device unwrapDevice(Parcelable parcelable) {
        return Parcels.unwrap(parcelable);
    }

    /**
     * The standard reaction to a network failure: closes the loading dialog and shows the
     * network error prompt on the given activity, or on the current one when the context is not
     * an activity. Returns the prompt, or null when there is no activity to show it on.
     */
    public static BaseDialogFragment resolveGlobalIOException(Context context, IOException e) {
        // The exception itself is not shown; every network failure gives the same prompt text.
        BaseActivity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        activity.dismissLoadingDialog();
        return activity.showPromptDialog(activity.getString(R.string.network_io_error));
    }

    /**
     * Closes the loading dialog and shows the server's message followed by its error code.
     */
    public static void showDefaultErrorPrompt(Context context, String msg, int code) {
        BaseActivity activity = findActivity(context);
        if (activity != null) {
            activity.dismissLoadingDialog();
            // The message and code are joined by one space, e.g. msg "failed" and code 3 give
            // "failed 3".
            activity.showPromptDialog(msg + " " + code);
        }
    }

    /**
     * A device name must not be empty nor longer than 15 characters. When it is, a prompt says
     * why and false is returned.
     */
    public static boolean checkDeviceName(Context context, String name) {
        String error = null;
        // TextUtils.isEmpty is true for null as well as "", so a null name counts as empty.
        if (TextUtils.isEmpty(name)) {
            error = context.getString(R.string.device_name_empty);
        } else if (name.length() > MAX_DEVICE_NAME_LENGTH) {
            error = context.getString(R.string.device_name_too_long);
        }
        if (error == null) {
            return true;
        }
        BaseActivity activity = findActivity(context);
        if (activity != null) {
            activity.showPromptDialog(error);
        }
        // false is returned even when no activity could show the prompt.
        return false;
    }

    /**
     * Turns full screen (no status bar) on or off, for landscape video.
     */
    public static void full(Activity activity, boolean enable) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hex dump for logs, e.g. {0x01, (byte) 0xE4} gives "01 E4".
     */
    public static String getHexBinString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // Masking with 0xFF turns a negative byte into 0 to 255, so (byte) 0xE4 prints E4
            // rather than FFFFFFE4; an empty array gives "".
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The given context wins; otherwise the activity HomeRunApplication reports as current is
     * used, and null when that is absent or not a BaseActivity.
     */
    private static BaseActivity findActivity(Context context) {
        if (context instanceof BaseActivity) {
            return (BaseActivity) context;
        }
        Activity current = HomeRunApplication.getCurrentActivity();
        return current instanceof BaseActivity ? (BaseActivity) current : null;
    }
}
