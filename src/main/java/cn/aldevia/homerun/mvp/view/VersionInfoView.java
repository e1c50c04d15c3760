/*
 * Declares callbacks for checking for a newer version, reporting none, a downloadable version
 * string, a check error, or the start of a download.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface VersionInfoView extends MvpBaseView {
    void showStartCheckingNewVersion();

    void showNoNewVersion();

    void showDownloadNewVersion(String version);

    void showCheckLatestVersionError(String errorMessage, int errorCode);

    void showStartDownloadingNewVersion();
}
