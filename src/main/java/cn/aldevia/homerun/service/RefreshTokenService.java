/*
 * Refreshes the user's access token once an hour while the service runs. onStartCommand creates
 * one static Timer whose task posts an empty message with what 0 to a handler on the main looper.
 * The handler reads the stored refresh token, sends it with the current access token to the auth
 * service, and on success writes the returned pair back into UserManager. onDestroy cancels the
 * timer and drops any queued message, so a later start schedules afresh; start and stop wrap
 * startService and stopService.
 */
package cn.aldevia.homerun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.homerun.manager.UserManager;

import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RefreshTokenService extends Service {

    private static final String TAG = "RefreshTokenService";
    static Timer timer = null;
    /**
     * Bound to the main looper, so each refresh request is built on the main thread even though
     * the Timer fires on its own thread; being static, it outlives any single service instance.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            XLinkAuthService.RefreshTokenRequest request = new XLinkAuthService.RefreshTokenRequest();
            request.refresh_token = UserManager.getInstance().getRefreshToken();
            // With no stored refresh token nothing is sent and only an error is logged; the next
            // hourly tick tries again.
            if (!TextUtils.isEmpty(request.refresh_token)) {
                XLinkApiManager.getInstance()
                        .getAuthService()
                        .requestRefreshTokenObservable(UserManager.getInstance().getAccessToken(), request)
                        .compose(RxUtil.<XLinkAuthService.RefreshTokenResponse>applySchedulers())
                        .retryWhen(new RetryWithDelay(5, 5))
                        .subscribe(new XLinkApiSubscriber<XLinkAuthService.RefreshTokenResponse>() {
                            @Override
                            protected void onIOError(IOException e) {
                                Log.d(TAG, "onIOError() called with: e = [" + e + "]");
                            }

                            @Override
                            public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                                Log.e(TAG, "onApiError: " + error.msg + "|" + error.code);
                            }

                            @Override
                            public void onNext(XLinkAuthService.RefreshTokenResponse response) {
                                // Both tokens are replaced together, so the next tick sends the
                                // new refresh token alongside the new access token.
                                UserManager.getInstance().setRefreshToken(response.refresh_token);
                                UserManager.getInstance().setAccessToken(response.access_token);
                                Log.d(TAG, "access token refreshed");
                            }
                        });
                super.handleMessage(msg);
            } else {
                Log.e(TAG, "refresh token is null!");
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, RefreshTokenService.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, RefreshTokenService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops a refresh message already posted but not yet handled, so no new request starts
        // after the service is gone; a request already subscribed is left running.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 60 * 60 * 1000 = 3,600,000 ms, one hour, used both as the delay before the first tick
        // and as the repeat interval.
        final long period = 60 * 60 * 1000;
        // Repeated start calls reach this method again; the null check keeps a single timer so
        // ticks are not doubled.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, period, period);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
