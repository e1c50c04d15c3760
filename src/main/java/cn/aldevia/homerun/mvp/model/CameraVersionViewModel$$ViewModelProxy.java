/*
 * Wraps a CameraVersionViewModel so that each setter both stores the value and pushes it to the
 * Android widgets bound to it. When a view model is passed in, values are stored in and read from
 * it; otherwise the inherited fields hold them. The ViewModelProxy, built from the superclass and
 * the owner, looks widgets up by resource id. sync reads every value and sets it again, which
 * refreshes all bound widgets.
 */
package cn.aldevia.homerun.mvp.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.aldevia.homerun.R;

import com.legendmohe.viewbinder.ViewModelProxy;

public class CameraVersionViewModel$$ViewModelProxy extends CameraVersionViewModel {
    private ViewModelProxy mProxy;
    private CameraVersionViewModel mViewModel;

    /**
     * The owner lets the ViewModelProxy find widgets; vm, when given, holds the state instead of
     * this object.
     */
    public CameraVersionViewModel$$ViewModelProxy(Object owner, CameraVersionViewModel vm) {
        mProxy = new ViewModelProxy(getClass().getSuperclass(), owner);
        mViewModel = vm;
    }

    /**
     * With no wrapped model, mViewModel stays null and every getter and setter uses the inherited
     * fields.
     */
    public CameraVersionViewModel$$ViewModelProxy(Object owner) {
        mProxy = new ViewModelProxy(getClass().getSuperclass(), owner);
    }

    public boolean isNewVersion() {
        return mViewModel == null ? super.isNewVersion() : mViewModel.isNewVersion();
    }

    public void setNewVersion(boolean newVersion) {
        if (mViewModel != null) {
            mViewModel.setNewVersion(newVersion);
        } else {
            super.setNewVersion(newVersion);
        }

        // With newVersion true, the hint is hidden and the latest-version container and upgrade
        // button are shown; with false, it is the reverse.
        TextView latest_version_hint_textview = (TextView) mProxy.widgetForResId(R.id.latest_version_hint_textview);
        latest_version_hint_textview.setVisibility(newVersion ? View.GONE : View.VISIBLE);

        ViewGroup camera_latest_version_container = (ViewGroup) mProxy.widgetForResId(R.id.camera_latest_version_container);
        camera_latest_version_container.setVisibility(newVersion ? View.VISIBLE : View.GONE);

        Button upgrade_button = (Button) mProxy.widgetForResId(R.id.upgrade_button);
        upgrade_button.setVisibility(newVersion ? View.VISIBLE : View.GONE);

    }

    public String getLatestVersion() {
        return mViewModel == null ? super.getLatestVersion() : mViewModel.getLatestVersion();
    }

    public void setLatestVersion(String latestVersion) {
        if (mViewModel != null) {
            mViewModel.setLatestVersion(latestVersion);
        } else {
            super.setLatestVersion(latestVersion);
        }

        TextView camera_latest_version_textview = (TextView) mProxy.widgetForResId(R.id.camera_latest_version_textview);
        camera_latest_version_textview.setText(latestVersion);
    }

    public String getCurrentVersion() {
        return mViewModel == null ? super.getCurrentVersion() : mViewModel.getCurrentVersion();
    }

    public void setCurrentVersion(String currentVersion) {
        if (mViewModel != null) {
            mViewModel.setCurrentVersion(currentVersion);
        } else {
            super.setCurrentVersion(currentVersion);
        }

        TextView camera_current_version_textview = (TextView) mProxy.widgetForResId(R.id.camera_current_version_textview);
        camera_current_version_textview.setText(currentVersion);
    }

    /**
     * Applies the values in a fixed order (new-version flag, then latest, then current) without
     * changing them, so the widgets match the stored state.
     */
    public final void sync() {
        setNewVersion(isNewVersion());
        setLatestVersion(getLatestVersion());
        setCurrentVersion(getCurrentVersion());
    }


}
