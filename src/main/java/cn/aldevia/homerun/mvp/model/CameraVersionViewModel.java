/*
 * Holds the camera version state: a new-version flag and the current and latest version strings.
 * The BindWidget annotations link each field to the widget class and resource id it is shown in,
 * and the generated proxy uses these links.
 */
package cn.aldevia.homerun.mvp.model;

import cn.aldevia.homerun.R;

import com.legendmohe.viewbinder.annotation.BindWidget;

public class CameraVersionViewModel {

    /**
     * The flag drives three widgets; position i in clazz, flag and value describes widget i.
     */
    @BindWidget(clazz = {"android.widget.TextView", "android.view.ViewGroup", "android.widget.Button"}, flag = {5, 4, 4}, value = {R.id.latest_version_hint_textview,
            R.id.camera_latest_version_container, R.id.upgrade_button})
    private boolean mNewVersion;

    @BindWidget(clazz = "android.widget.TextView", value = R.id.camera_current_version_textview)
    private String mCurrentVersion;

    @BindWidget(clazz = "android.widget.TextView", value = R.id.camera_latest_version_textview)
    private String mLatestVersion;

    public boolean isNewVersion() {
        return mNewVersion;
    }

    public void setNewVersion(boolean newVersion) {
        mNewVersion = newVersion;
    }

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        mCurrentVersion = currentVersion;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        mLatestVersion = latestVersion;
    }
}
