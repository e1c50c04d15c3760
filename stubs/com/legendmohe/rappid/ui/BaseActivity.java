// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.legendmohe.rappid.util.UIUtil;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * An AppCompatActivity with dialogs built by the process-wide dialog provider, class-based
 * start helpers, subscriptions dropped on destroy, and two app-wide switches: hiding the keyboard
 * on a touch outside the focused field, and light status-bar text.
 */
public class BaseActivity extends AppCompatActivity {

    private static DefaultDialogProvider sDialogProvider = new DefaultDialogProvider();
    private static boolean sHideKeyboardTouchOutsideEnabled;
    private static boolean sLightStatusBarText;

    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private BaseDialogFragment mLoadingDialog;

    public static void setDialogProvider(DefaultDialogProvider provider) {
        sDialogProvider = provider;
    }

    public static void setHideKeyboardTouchOutsideEnabled(boolean enabled) {
        sHideKeyboardTouchOutsideEnabled = enabled;
    }

    public static void setLightStatusBarText(boolean light) {
        sLightStatusBarText = light;
    }

    public static boolean isLightStatusBarText() {
        return sLightStatusBarText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar icons unless light text is asked for (API 23+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (sLightStatusBarText) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void onDestroy() {
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (sHideKeyboardTouchOutsideEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focused = getCurrentFocus();
            if (focused instanceof EditText && !UIUtil.isPointInsideView(ev.getX(), ev.getY(), focused)) {
                UIUtil.hideSoftKeyboard(getWindow());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!onNavigationBackPressed()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the toolbar's navigation button is pressed. Return true to keep the screen
     * open; false lets the screen close.
     */
    protected boolean onNavigationBackPressed() {
        return false;
    }

    public Context getContext() {
        return this;
    }

    public DefaultDialogProvider getDialogProvider() {
        return sDialogProvider;
    }

    public BaseDialogFragment showLoadingDialog() {
        return showLoading(getDialogProvider().createLoadingDialogFragment());
    }

    public BaseDialogFragment showLoadingDialog(String msg) {
        return showLoading(getDialogProvider().createLoadingDialogFragment(msg));
    }

    /**
     * Dismisses the loading dialog, if one is shown. Safe to call any number of times.
     */
    public void dismissLoadingDialog() {
        BaseDialogFragment dialog = mLoadingDialog;
        mLoadingDialog = null;
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Shows a prompt in place of the loading dialog, if one is still shown.
     */
    public BaseDialogFragment showPromptDialog(String msg) {
        dismissLoadingDialog();
        return showDialog(getDialogProvider().createPromptDialogFragment(msg));
    }

    public BaseDialogFragment showPromptDialog(String title, String msg) {
        dismissLoadingDialog();
        return showDialog(getDialogProvider().createPromptDialogFragment(title, msg));
    }

    public BaseDialogFragment showConfirmDialog(String msg) {
        return showDialog(getDialogProvider().createConfirmDialogFragment(msg));
    }

    public BaseDialogFragment showConfirmDialog(String title, String msg) {
        return showDialog(getDialogProvider().createConfirmDialogFragment(title, msg));
    }

    public void showShortToast(String msg) {
        showShortToast(msg, Toast.LENGTH_SHORT);
    }

    public void showShortToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /**
     * Runs r on the main thread after the current work (such as the rest of onCreate) is done.
     */
    public void runAfterCreated(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * The subscription is unsubscribed when the activity is destroyed.
     */
    public void addSubscriptionA(Subscription s) {
        mCompositeSubscription.add(s);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * extras become the started activity's intent extras.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the result with extras as the result intent's extras.
     */
    public void setResult(int resultCode, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        setResult(resultCode, intent);
    }

    public ComponentName startService(Class<?> cls) {
        return startService(new Intent(this, cls));
    }

    public boolean stopService(Class<?> cls) {
        return stopService(new Intent(this, cls));
    }

    private BaseDialogFragment showLoading(BaseDialogFragment dialog) {
        dismissLoadingDialog();
        mLoadingDialog = showDialog(dialog);
        return mLoadingDialog;
    }

    /**
     * Shows the dialog unless this activity's state is already saved, and returns it either way.
     */
    private BaseDialogFragment showDialog(BaseDialogFragment dialog) {
        FragmentManager fm = getSupportFragmentManager();
        if (!fm.isStateSaved() && !fm.isDestroyed()) {
            dialog.show(fm);
        }
        return dialog;
    }
}
