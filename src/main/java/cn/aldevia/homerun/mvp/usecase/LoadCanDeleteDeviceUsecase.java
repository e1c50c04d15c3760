/*
 * Clears the current user's share records for one device. It fetches every share request, picks
 * those whose user_id matches the logged-in user's uid and whose device_id matches this device's
 * id, and deletes each match through deleteShareRecord. It posts no events, and it ignores network
 * and API errors at both steps, so callers cannot observe the result.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;

import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadCanDeleteDeviceUsecase implements MvpBaseUsecase<Void> {

    private Device mDevice;

    public LoadCanDeleteDeviceUsecase(Device device) {
        mDevice = device;
    }

    @Override
    public MvpBaseUsecase execute(Void... params) {
        XLinkApiManager.getInstance().getApiService().requestAllShareRequestsObservable()
                .compose(RxUtil.<List<XLinkApiService.ShareRequest>>applySchedulers())
                .subscribe(new XLinkApiSubscriber<List<XLinkApiService.ShareRequest>>() {
                    @Override
                    protected void onIOError(IOException e) {
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onNext(List<XLinkApiService.ShareRequest> shareRequests) {
                        List<XLinkApiService.ShareRequest> acceptRequests = new ArrayList<>(shareRequests);
                        // A null or empty list skips the loop, so nothing is deleted.
                        if(!CommonUtil.isEmpty(shareRequests)) {
                            for(XLinkApiService.ShareRequest sr : shareRequests) {
                                // A record must match on both fields; a record for the same device
                                // shared by another user is left alone.
                                if(sr.user_id == UserManager.getInstance().getUser().getUid() &&
                                        sr.device_id == mDevice.getXDevice().getDeviceId()) {
                                    // Each match starts its own delete request. These requests run
                                    // independently and are not awaited before the loop continues.
                                    deleteShareRecord(sr.invite_code);
                                }
                            }
                        }
                    }
                });
        return this;
    }

    @Override
    public void stop()  {

    }

    @Override
    public void cancel() {

    }

    /**
     * Deletes one share record by invite code, using the same endpoint as
     * IgnoreShareRequestUsecase. Both success and failure are discarded.
     */
    private void deleteShareRecord(String inviteCode) {
        // 删除这条分享记录
        XLinkApiManager.getInstance().getApiService().requestDeleteShareRequestObservable(inviteCode)
                .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        return;
                    }
                });
    }
}
