/*
 * Checks the server for a newer app version and downloads the package through the system
 * DownloadManager. checkLatestVersion asks the auth service, compares the returned version with
 * the fixed string 1.1.7, and tells the view whether to offer a download. It stores the response
 * so startDownloadNewVersion can later read its url and version. startDownloadNewVersion queues
 * the download and keeps its id, which stopDownloadNewVersion uses to remove it. The download
 * methods therefore depend on a check having returned a response first.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.mvp.view.VersionInfoView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;

public class VersionInfoViewPresenter extends MvpBaseActivityPresenter<VersionInfoView> {

    /**
     * Last response delivered by checkLatestVersion. While it is null, startDownloadNewVersion
     * does nothing.
     */
    private XLinkAuthService.AppVersionResponse mAppVersionResponse;
    public VersionInfoViewPresenter(VersionInfoView view) {
        super(view);
    }
    /**
     * Id returned by DownloadManager.enqueue. stopDownloadNewVersion removes that download and
     * sets the id to -1, so a repeated call skips the removal.
     */
    private long mDownloadRef;

    /**
     * Tells the view a check has begun, then runs the request with the schedulers RxUtil supplies.
     */
    public void checkLatestVersion() {
        if(getView()!=null){
            getView().showStartCheckingNewVersion();
        }

        XLinkApiManager.getInstance().getAuthService()
                .requestAppVersionObservable("2e0fa6af998f2400", Config.COMPANY_ID)
                .compose(RxUtil.applySchedulers())
                .subscribe(new XLinkApiSubscriber<XLinkAuthService.AppVersionResponse>() {
                    @Override
                    protected void onIOError(IOException e) {
                        if(getView()!=null){
                            AppUtil.resolveGlobalIOException(getView().getContext(), e);
                        }
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        // Code 4041020 is shown to the user as no new version. Any other code is
                        // shown as a check failure with its message and code.
                        if(error.code==4041020){
                            if(getView()!=null){
                                getView().showNoNewVersion();
                            }
                        }else {
                            if(getView()!=null){
                                getView().showCheckLatestVersionError(error.msg,error.code);
                            }
                        }
                    }

                    @Override
                    public void onNext(XLinkAuthService.AppVersionResponse appVersionResponse) {
                        // Stored before any checks, so even a response without url or version
                        // replaces an earlier one.
                        mAppVersionResponse = appVersionResponse;

                        // A response missing either field cannot be downloaded, so it is reported
                        // as no new version.
                        if(    appVersionResponse.url==null
                                || appVersionResponse.version==null
                                ) {
                            if(getView()!=null){
                                getView().showNoNewVersion();
                            }
                        } else{
                            // compareAppVersion returns 1 only when the server version is higher.
                            // For example, 2.0.0 or 1.1.8 against 1.1.7 gives 1 and a download
                            // offer.
                            if(compareAppVersion("1.1.7",appVersionResponse.version)>0){
                                // 服务器版本号更大
                                if(getView()!=null){
                                    getView().showDownloadNewVersion(appVersionResponse.version);
                                }
                            }else {
                                // 最新版本跟当前版本一致
                                if(getView()!=null){
                                    getView().showNoNewVersion();
                                }
                            }
                        }

                    }
                });
    }
    /**
     * 检查版本号
     * 比较两个代表版本的String，例如  0.9.1
     *
     * @param def 例如  0.9.1  或者 2.3.3
     * @param src 例如  0.9.2  或者 1.2.1
     * @return 如果 src 的任一位大于 def 的对应位: 1<br>
     * 否则或解析失败: 0<br>
     */
    private int compareAppVersion(String def, String src) {

        // Parts are checked in order: major, then minor, then patch. A greater src part returns 1
        // when the parts before it are equal. With def 1.1.7, src 1.2.0 gives 1 and src 1.1.7 or
        // 1.0.9 gives 0. Fewer than three parts, or a part that is not a number, reaches the
        // catch and gives 0.
        int result = 1;
        try {
            // The dot is escaped because split takes a regex, in which a bare dot matches any
            // character.
            String[] tmpDef = def.split("\\.");
            String[] tmpSrc = src.split("\\.");

            if(Integer.parseInt(tmpSrc[0])>Integer.parseInt(tmpDef[0])){
                result = 1;
            }else if(Integer.parseInt(tmpSrc[0])<Integer.parseInt(tmpDef[0])){
                result = 0;
            }else if(Integer.parseInt(tmpSrc[1])>Integer.parseInt(tmpDef[1])){
                result = 1;
            }else if(Integer.parseInt(tmpSrc[1])<Integer.parseInt(tmpDef[1])){
                result = 0;
            }else if(Integer.parseInt(tmpSrc[2])>Integer.parseInt(tmpDef[2])){
                result = 1;
            }else {
                result = 0;
            }
        } catch (Exception e) {
            // Catches both parse failures and out-of-range indexes. Either one is logged and
            // treated as not newer.
            e.printStackTrace();
            result = 0;
        }
        return result;

    }

    /**
     * Does nothing without a stored response or an attached view.
     */
    public void startDownloadNewVersion() {

        if(mAppVersionResponse==null) return;

        if(getView()!=null){
            getView().showStartDownloadingNewVersion();
            DownloadManager downloadManager = (DownloadManager) getView().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(mAppVersionResponse.url);

            DownloadManager.Request request = new DownloadManager.Request(
                    uri);
            // The notification shows while the download runs and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saved in the app's external Downloads folder. For example, version 1.2.0 becomes
            // homerun_1.2.0.apk.
            request.setDestinationInExternalFilesDir(getView().getContext(), Environment.DIRECTORY_DOWNLOADS, "homerun_"+mAppVersionResponse.version+".apk");
            mDownloadRef = downloadManager.enqueue(request);
        }
    }

    public void stopDownloadNewVersion() {
        if(mDownloadRef!=-1){
            DownloadManager downloadManager = (DownloadManager) getView().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // DownloadManager.remove stops the download if it is running and deletes any partial
            // or complete file.
            downloadManager.remove(mDownloadRef);
            mDownloadRef = -1;
        }
    }
}
