/*
 * Turns incoming device-share notifications into confirmation dialogs, one request at a time.
 * addShareRequest queues a notification and starts a background thread if none is polling. That
 * thread fetches all share requests from the XLink API and, for each pending request addressed to
 * the current user, posts a dialog to the main thread and blocks on mSignal until the dialog's
 * outcome releases it. Accepting or rejecting calls the API, and each way that call ends notifies
 * mSignal. When the queue is empty, polling stops and observers get notifyDataUpdated(null) on the
 * main thread; init must run first so mHandler exists.
 */
package cn.aldevia.homerun.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import cn.aldevia.homerun.util.AppUtil;
import cn.aldevia.homerun.util.EventNotifyHelper;

import com.legendmohe.rappid.model.DataObservableImpl;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.util.LogUtil;
import com.legendmohe.rappid.util.RxUtil;
import com.legendmohe.rappid.util.ThreadUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit2.Response;

public class ShareEventNotifyManager extends DataObservableImpl<XLinkApiService.ShareRequest> {

    private static final String TAG = "ShareEventNotifyManager";

    /**
     * Monitor the polling thread waits on while a dialog is open. Each path that finishes handling
     * a share request calls notifyAll on it.
     */
    private Object mSignal = new Object();
    /**
     * Main-looper handler used to show dialogs and to deliver the final data-updated call. It
     * stays null until init runs.
     */
    private Handler mHandler;
    /**
     * Entries only trigger a fetch of the full server list. Apart from duplicate checks, their
     * content is used only to drop other entries for a device just handled.
     */
    private LinkedBlockingQueue<EventNotifyHelper.DeviceShareNotify> mPendingShareDeviceList = new LinkedBlockingQueue<>();
    /**
     * Set inside the synchronized addShareRequest and cleared by the polling thread once the queue
     * is empty.
     */
    private boolean mInPolling;
    private Thread mBackgroundThread;

    private ShareEventNotifyManager() {
    }

    private static class LazyHolder {
        private static final ShareEventNotifyManager INSTANCE = new ShareEventNotifyManager();
    }

    public static ShareEventNotifyManager getInstance() {
        return ShareEventNotifyManager.LazyHolder.INSTANCE;
    }

    public void init() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    private AppCompatActivity getCurrentActivity() {
        return HomeRunApplication.getCurrentActivity();
    }

    /**
     * Notifications equal to one already queued are dropped. A thread starts only when no polling
     * is running; otherwise the running loop picks up the new entry on a later pass.
     */
    public synchronized void addShareRequest(final EventNotifyHelper.DeviceShareNotify notify) {
        LogUtil.d(TAG, "addShareRequest() called with: notify = [" + notify + "]");
        if (!mPendingShareDeviceList.contains(notify)) {
            mPendingShareDeviceList.add(notify);
            if (!mInPolling) {
                mInPolling = true;
                if (null != mBackgroundThread && !mBackgroundThread.isInterrupted()) {
                    mBackgroundThread.interrupt();
                }
                mBackgroundThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "begin process pending request.");
                        processPendingRequest();
                    }
                });
                mBackgroundThread.start();
            }
        }
    }

    private void processPendingRequest() {
        while (true) {
            // The loop ends only when the queue is empty, which is checked before each fetch.
            if (mPendingShareDeviceList.isEmpty()) {
                break;
            }

            // The removed entry is not read, but removing it ensures the loop advances even when
            // the server returns no matching request.
            mPendingShareDeviceList.poll();

            try {
                // Synchronous Retrofit call on this background thread. An IOException only skips
                // this pass, and the loop fetches again if entries remain.
                Response<List<XLinkApiService.ShareRequest>> response = XLinkApiManager.getInstance().getApiService().requestAllShareRequests().execute();
                if (response.isSuccessful()) {
                    List<XLinkApiService.ShareRequest> requestList = response.body();

                    List<EventNotifyHelper.DeviceShareNotify> removeNotifies = new LinkedList<>();
                    // Only requests whose user_id matches the signed-in user and whose state is
                    // "pending" get a dialog; all others are skipped.
                    for (final XLinkApiService.ShareRequest request : requestList) {
                        // 是否未处理
                        if (request.user_id == UserManager.getInstance().getUser().getUid()
                                && request.state.equals("pending")) {
                            LogUtil.d(TAG, "enqueue share request:" + request.id);
                            // The dialog is posted to the main thread with a 500 ms delay, because
                            // showConfirmDialog throws when called from any other thread.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LogUtil.d(TAG, "processing share request:" + request.id);

                                        showConfirmDialog(request);
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                        LogUtil.e(TAG, "", e);

                                        // If showing the dialog throws IllegalStateException, the
                                        // waiting thread is released here so the loop can go on to
                                        // the next request.
                                        synchronized (mSignal) {
                                            mSignal.notifyAll();
                                        }
                                    }
                                }
                            }, 500);
                            synchronized (mSignal) {
                                // Blocks until a dialog or network path calls notifyAll, so
                                // requests are handled strictly one after another.
                                mSignal.wait();
                            }

                            // After a request is handled, queued notifications for the same device
                            // are collected. They are removed after the outer loop rather than
                            // during iteration.
                            for (final EventNotifyHelper.DeviceShareNotify notify : mPendingShareDeviceList) {
                                if (notify.device_id == request.device_id) {
                                    removeNotifies.add(notify);
                                }
                            }
                        }
                    }
                    // For a queue of notifications for devices 7, 7 and 9 with one pending request
                    // for device 7: the first entry was polled, the remaining device-7 entry is
                    // removed here, and the device-9 entry triggers another fetch.
                    mPendingShareDeviceList.removeAll(removeNotifies);
                }
            } catch (IOException | InterruptedException e) {
                LogUtil.e(TAG, "", e);
                e.printStackTrace();
            }
        }
        // Once this is cleared, the next addShareRequest starts a new polling thread.
        mInPolling = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Observers are told the share state changed, with a null payload instead of a
                // specific item.
                notifyDataUpdated(null);
            }
        });
    }

    private void showConfirmDialog(final XLinkApiService.ShareRequest shareRequest) {
        if (!ThreadUtil.currentThreadIsMainThread()) {
            throw new IllegalThreadStateException();
        }

        // With no foreground activity no dialog can be shown, so the waiting thread is released
        // without calling the accept or reject API.
        if (null == getCurrentActivity()) {
            synchronized (mSignal) {
                mSignal.notifyAll();
            }
        } else {
            CustomConfirmDialog dialog = CustomConfirmDialog.newInstance(
                    getCurrentActivity().getString(R.string.device_share_from_user), shareRequest.from_name);
            // Dismiss releases the waiting thread only when neither confirm nor cancel was
            // chosen. Confirm and cancel start a network call whose result releases it.
            dialog.setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                private boolean mResolved;

                @Override
                public void onDialogDismiss(DialogInterface dialog) {
                    if (mResolved) {
                        return;
                    }
                    synchronized (mSignal) {
                        mSignal.notifyAll();
                    }
                }

                @Override
                public void onDialogConfirm(DialogInterface dialog) {
                    mResolved = true;
                    super.onDialogConfirm(dialog);
                    doAcceptShareRequest(shareRequest);
                }

                @Override
                public void onDialogCancel(DialogInterface dialog) {
                    mResolved = true;
                    super.onDialogCancel(dialog);
                    doDenyShareRequest(shareRequest);
                }
            }).show(getCurrentActivity().getSupportFragmentManager());
        }
    }

    /**
     * Accepts by invite code. Every subscriber branch ends by notifying mSignal, either at once or
     * when a prompt it shows is dismissed. The polling thread therefore resumes only after the
     * user has seen any error.
     */
    private void doAcceptShareRequest(final XLinkApiService.ShareRequest shareRequest) {
        XLinkApiService.DeviceShareId request = new XLinkApiService.DeviceShareId();
        request.invite_code = shareRequest.invite_code;
        XLinkApiManager.getInstance().getApiService()
                .requestAcceptShareDeviceObservable(request)
                .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    // Other errors routed here by the subscriber also release the waiting thread.
                    @Override
                    public void onUnhandleError(Throwable e) {
                        synchronized (mSignal) {
                            mSignal.notifyAll();
                        }
                    }

                    @Override
                    protected void onIOError(IOException e) {
                        // resolveGlobalIOException returns a prompt to show, or null; with null
                        // there is nothing to wait for, so the thread is released at once.
                        BaseDialogFragment prompt = AppUtil.resolveGlobalIOException(getCurrentActivity(), e);
                        if (null == prompt) {
                            synchronized (mSignal) {
                                mSignal.notifyAll();
                            }
                            return;
                        }
                        prompt.setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                            @Override
                            public void onDialogDismiss(DialogInterface dialog) {
                                synchronized (mSignal) {
                                    mSignal.notifyAll();
                                }
                            }
                        });
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        LogUtil.d(TAG, "doAcceptShareRequest() called with: error = [" + error + "]");
                        // Without an activity no error prompt can be shown, so the thread is
                        // released immediately.
                        Context context = getCurrentActivity();
                        if (null == context) {
                            synchronized (mSignal) {
                                mSignal.notifyAll();
                            }
                            return;
                        }
                        // One specific error code gets its own prompt text. Any other code shows
                        // the common text with the code in parentheses, e.g. code 500 ends in
                        // "(500)".
                        switch (error.code) {
                            case 4031008: {
                                CustomPromptDialog.newInstance(context.getString(R.string.share_request_error_share_canceled)).
                                        show(getCurrentActivity().getSupportFragmentManager()).
                                        setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                            @Override
                                            public void onDialogDismiss(DialogInterface dialog) {
                                                // The polling thread resumes only after the user
                                                // closes this prompt.
                                                super.onDialogDismiss(dialog);
                                                synchronized (mSignal) {
                                                    mSignal.notifyAll();
                                                }
                                            }
                                        });
                            }
                            break;

                            default: {
                                CustomPromptDialog.newInstance(context.getString(R.string.share_request_error_common)
                                        + "(" + error.code + ")").
                                        show(getCurrentActivity().getSupportFragmentManager()).
                                        setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                            @Override
                                            public void onDialogDismiss(DialogInterface dialog) {
                                                super.onDialogDismiss(dialog);
                                                synchronized (mSignal) {
                                                    mSignal.notifyAll();
                                                }
                                            }
                                        });
                            }
                            break;
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // The call returns no body, so success only releases the waiting thread.
                        synchronized (mSignal) {
                            mSignal.notifyAll();
                        }
                    }
                });
    }

    /**
     * Rejects by invite code, with the same release rules as accept, except that an API error is
     * only logged and releases the thread at once without a prompt.
     */
    private void doDenyShareRequest(final XLinkApiService.ShareRequest shareRequest) {
        XLinkApiService.DeviceShareId request = new XLinkApiService.DeviceShareId();
        request.invite_code = shareRequest.invite_code;
        XLinkApiManager.getInstance().getApiService()
                .requestRejectShareDeviceObservable(request)
                .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    public void onUnhandleError(Throwable e) {
                        synchronized (mSignal) {
                            mSignal.notifyAll();
                        }
                    }

                    @Override
                    protected void onIOError(IOException e) {
                        BaseDialogFragment prompt = AppUtil.resolveGlobalIOException(getCurrentActivity(), e);
                        if (null == prompt) {
                            synchronized (mSignal) {
                                mSignal.notifyAll();
                            }
                            return;
                        }
                        prompt.setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                            @Override
                            public void onDialogDismiss(DialogInterface dialog) {
                                synchronized (mSignal) {
                                    mSignal.notifyAll();
                                }
                            }
                        });
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        Log.d(TAG, "doDenyShareRequest() called with: error = [" + error + "]");
                        synchronized (mSignal) {
                            mSignal.notifyAll();
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        synchronized (mSignal) {
                            mSignal.notifyAll();
                        }
                    }
                });

    }
}
