/*
 * Drives the camera history screen. When the activity starts, it shows ten placeholder VideoItem
 * entries and starts an async query for cloud playback recordings of the camera. setEzCameraInfo
 * must be called before onActivityStart, because searchCloudVideo reads mCameraInfo. Query results
 * come back through the QueryPlayBackListTaskCallback methods, and each one only shows a short
 * toast naming the outcome. stopQueryTask cancels the running query and drops it.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.widget.Toast;

import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.callback.QueryPlayBackCloudListAsyncTask;
import cn.aldevia.homerun.callback.QueryPlayBackListTaskCallback;
import cn.aldevia.homerun.callback.bean.CloudPartInfoFileEx;
import cn.aldevia.homerun.model.VideoItem;
import cn.aldevia.homerun.mvp.view.CameraHistoryView;
import cn.aldevia.homerun.ui.module.camera.CameraHistoryActivity;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.ui.BaseActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.EZOpenSDKUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraHistoryViewPresenter extends
        MvpBaseActivityPresenter<CameraHistoryView> implements
        QueryPlayBackListTaskCallback {

    private QueryPlayBackCloudListAsyncTask queryPlayBackCloudListAsyncTask;
    private CameraHistoryActivity context;
    private EZCameraInfo mCameraInfo;

    public CameraHistoryViewPresenter(CameraHistoryView view) {
        super(view);
    }

    /**
     * The BaseActivity must be a CameraHistoryActivity; any other type makes the cast throw
     * ClassCastException.
     */
    public CameraHistoryViewPresenter(CameraHistoryView view, BaseActivity baseActivity) {
        super(view);
        context = (CameraHistoryActivity) baseActivity;

    }

    public void onActivityStart() {
        super.onActivityStart();

        loadCamreaHistory();

        searchCloudVideo();
    }

    public void setEzCameraInfo(EZCameraInfo ezCameraInfo) {
        mCameraInfo = ezCameraInfo;
    }

    /**
     * Looks up device info by serial in DeviceManager and falls back to a lookup by camera id; if
     * both give null, no query starts. The search date is the current time from
     * DateTimeUtil.getNow.
     */
    private void searchCloudVideo() {
        String cameraId = mCameraInfo.getCameraId();
        String streamSnyc = mCameraInfo.getDeviceSerial();
        int checkInCN = mCameraInfo.getChannelNo();

        DeviceInfoEx mDeviceInfoEx = null;
        // An InnerException is printed and handled like a missing entry, so the fallback lookup
        // still runs.
        try {
            mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(streamSnyc);
        } catch (InnerException e) {
            e.printStackTrace();
        }

        if (mDeviceInfoEx == null) {
            mDeviceInfoEx = EZOpenSDKUtils.getDeviceInfoExFromCameraId(cameraId);
        }

        if (mDeviceInfoEx == null) {
            return;
        }

        queryPlayBackCloudListAsyncTask =
                new QueryPlayBackCloudListAsyncTask(context, cameraId, streamSnyc, checkInCN, mDeviceInfoEx, this);
        String time = DateTimeUtil.getNow();
        queryPlayBackCloudListAsyncTask.setSearchDate(time);
        queryPlayBackCloudListAsyncTask.execute();
    }

    /**
     * Cancels the AsyncTask and also sets the task's abort flag, then clears the field so a second
     * call does nothing.
     */
    private void stopQueryTask() {
        if (queryPlayBackCloudListAsyncTask != null) {
            queryPlayBackCloudListAsyncTask.cancel(true);
            queryPlayBackCloudListAsyncTask.setAbort(true);
            queryPlayBackCloudListAsyncTask = null;
        }
    }

    /**
     * Builds ten empty VideoItem objects; the view may be detached, so it is checked for null
     * before the list is handed over.
     */
    public void loadCamreaHistory() {
        List<VideoItem> dummys = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            dummys.add(new VideoItem());
        }

        if (getView() != null) {
            getView().showSuccessLoadCameraHistory(dummys);
        }
    }

    @Override
    public void queryHasNoData() {
        tos("queryHasNoData");
    }

    @Override
    public void queryOnlyHasLocalFile() {
        tos("queryOnlyHasLocalFile");
    }

    @Override
    public void queryOnlyLocalNoData() {
        tos("queryTaskOver");
    }

    @Override
    public void queryLocalException() {
        tos("queryLocalException");
    }

    @Override
    public void queryCloudSucess(List<CloudPartInfoFileEx> cloudPartInfoFileEx, int queryMLocalStatus, List<CloudPartInfoFile> cloudPartInfoFile) {
        tos("queryCloudSucess");
    }

    @Override
    public void queryLocalSucess(List<CloudPartInfoFileEx> cloudPartInfoFileEx, int position, List<CloudPartInfoFile> cloudPartInfoFile) {
        tos("queryLocalSucess");
    }

    @Override
    public void queryLocalNoData() {
        tos("queryLocalNoData");
    }

    @Override
    public void queryException() {
        tos("queryException");
    }

    @Override
    public void queryTaskOver(int type, int queryMode, int queryErrorCode, String detail) {
        tos("queryTaskOver");
    }

    /**
     * Shows the text on the activity that HomeRunApplication.getCurrentActivity returns, not on
     * the presenter's own context.
     */
    private void tos(String toast) {
        Toast.makeText(HomeRunApplication.getCurrentActivity(), toast, Toast.LENGTH_SHORT).show();
    }

}
