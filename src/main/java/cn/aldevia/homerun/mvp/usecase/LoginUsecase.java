/*
 * Logs a user in with an account and password, saves the result, then loads the user's profile.
 * The authorize response is saved to preferences and to the shared User record, and token refresh
 * is started. The user id then drives two more requests: user info, then user properties. The
 * first flatMap hands the uid and authorize key to the final subscriber through one-element
 * arrays. The subscriber starts the socket login and reports START, FAIL, NETWORK_ERROR or SUCCESS
 * on the Rx bus, while execute itself returns at once.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.content.Context;
import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.constant.Constant;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.User;
import cn.aldevia.homerun.service.RefreshTokenService;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.PrefUtil;

import io.xlink.wifi.sdk.XlinkAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginUsecase implements MvpBaseUsecase<String> {
    private static final String TAG = "LoginUsecase";
    /**
     * Held weakly so a pending request does not keep the caller's context reachable; each stage
     * reads it with get() only when it runs.
     */
    private final WeakReference<Context> mContext;

    @Override
    public LoginUsecase execute(String... params) {
        // params must hold at least two values, the account at index 0 and the password at index
        // 1; fewer throws ArrayIndexOutOfBoundsException here.
        final String account = params[0];
        final String pwd = params[1];
        Log.d(TAG, "doLogin() called with: account = [" + account + "]");
        // An account that passes phone validation fills request.phone; any other account, whatever
        // its form, is sent as request.email.
        final boolean mIsPhone = CommonUtil.validatePhoneNumber(account);
        XLinkAuthService.AuthorizeUserRequest request = new XLinkAuthService.AuthorizeUserRequest();
        request.corp_id = Config.COMPANY_ID;
        request.password = pwd;
        if (mIsPhone) {
            request.phone = account;
        } else {
            request.email = account;
        }

        // One-element arrays let the anonymous stages share values, since captured locals must be
        // final; the first flatMap writes them and onNext reads them.
        final int uid[] = new int[1];
        final String authKey[] = new String[1];
        // subscribeOn(io) runs both flatMap bodies, including the preference writes and User
        // transactions, off the main thread; only the subscriber callbacks are moved to the main
        // thread further down.
        XLinkApiManager.getInstance().getAuthService()
                .requestAuthorizeUserObservable(request)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<XLinkAuthService.AuthorizeUserResponse, Observable<XLinkApiService.UserInfo>>() {
                    @Override
                    public Observable<XLinkApiService.UserInfo> call(final XLinkAuthService.AuthorizeUserResponse response) {
                        Context context = mContext.get();
                        // The raw account goes under both the phone and the account keys, even
                        // when the login used an email.
                        PrefUtil.setStringValue(context, "PREF_KEY_PASSWORD", pwd);
                        PrefUtil.setStringValue(context, "PREF_KEY_USER_PHONE", account);
                        PrefUtil.setStringValue(context, "PREF_KEY_USER_ACCOUNT", account);
                        PrefUtil.setIntValue(context, "PREF_KEY_THIRD_PARTY_AUTH_TYPE", Constant.PREF_VALUE_THIRD_PARTY_AUTH_TYPE_NONE);
                        // Only the field matching the account type keeps a value, and the other is
                        // blanked; both are overwritten again from the server's user info in the
                        // next stage.
                        UserManager.executeTransaction(new UserManager.UserManagerTransaction() {
                            @Override
                            public void execute(User user) {
                                if (mIsPhone) {
                                    user.setPhone(account);
                                    user.setEmail("");
                                } else {
                                    user.setEmail(account);
                                    user.setPhone("");
                                }
                                user.setAccount(account);
                                user.setAccessToken(response.access_token);
                                // The same user_id is stored as both appId and uid.
                                user.setAppId(response.user_id);
                                user.setUid(response.user_id);
                                user.setAuthKey(response.authorize);
                                user.setRefreshToken(response.refresh_token);
                            }
                        });
                        PrefUtil.setStringValue(context, "PREF_KEY_ACCESS_TOKEN", response.access_token);

                        // Token refresh starts as soon as authorization succeeds, before the user
                        // info request; nothing in this class stops it if a later stage fails.
                        RefreshTokenService.start(mContext.get().getApplicationContext());
                        uid[0] = response.user_id;
                        authKey[0] = response.authorize;

                        // The user info result becomes the input of the second flatMap.
                        return XLinkApiManager.getInstance().getApiService().requestUserInfoObservable(response.user_id);
                    }
                })
                .flatMap(new Func1<XLinkApiService.UserInfo, Observable<Map<String, String>>>() {
                    @Override
                    public Observable<Map<String, String>> call(final XLinkApiService.UserInfo userInfo) {
                        UserManager.executeTransaction(new UserManager.UserManagerTransaction() {
                            @Override
                            public void execute(User user) {
                                // Replaces the email and phone set from the typed account with the
                                // server's values.
                                user.setEmail(userInfo.email);
                                user.setPhone(userInfo.phone);
                                user.setNickname(userInfo.nickname);
                                user.setTags(userInfo.tags);
                                user.setAvatarUrl(userInfo.avatar);
                            }
                        });
                        // Uses the uid saved by the first stage; the returned property map is what
                        // onNext receives.
                        return XLinkApiManager.getInstance().getApiService().requestGetUserPropertiesObservable(uid[0]);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XLinkApiSubscriber<Map<String, String>>() {
                    @Override
                    protected void onIOError(IOException e) {
                        // IOExceptions map to NETWORK_ERROR carrying the exception; API errors and
                        // all other errors map to FAIL, carrying the error or null respectively.
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.NETWORK_ERROR, e));
                    }

                    @Override
                    public void onUnhandleError(Throwable t) {
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.FAIL, null));
                    }

                    @Override
                    public void onStart() {
                        // Posted when the subscription begins, before any response arrives.
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.START));
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.FAIL, error));
                    }

                    @Override
                    public void onNext(Map<String, String> prop) {
                        // Properties are saved first. The socket agent is then started and logged
                        // in with the saved uid and authorize key. The login return code is only
                        // logged, so SUCCESS is posted whatever it is.
                        processProp(prop);
                        //login socket
                        XlinkAgent.getInstance().start();
                        int ret = XlinkAgent.getInstance().login(uid[0], authKey[0]);
                        Log.d(TAG, "doLogin, start ret:" + ret);
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.SUCCESS));
                    }
                });
        return this;
    }

    /**
     * Only keys present in the map are written. sex becomes 0 for "male" in any letter case and 1
     * for any other value. birth is split on a literal pipe, escaped because split takes a regex:
     * "1990|5|12" stores year 1990 and month 5.
     */
    private void processProp(Map<String, String> prop) {
        Context context = mContext.get();

        if (prop.containsKey("sex")) {
            PrefUtil.setIntValue(context, "PREF_KEY_USER_SEX", prop.get("sex")
                    .equalsIgnoreCase("male") ? 0 : 1);
        }

        // birth is stored as "year|month|..."
        if (prop.containsKey("birth")) {
            String[] data = prop.get("birth").split("\\|");
            int year   = Integer.valueOf(data[0]);
            int month  = Integer.valueOf(data[1]);
            PrefUtil.setIntValue(context, "PREF_KEY_USER_BORN_YEAR",  year);
            PrefUtil.setIntValue(context, "PREF_KEY_USER_BORN_MONTH", month);
        }
    }

    /**
     * stop and cancel do nothing, so a started login runs through to its last bus event.
     */
    @Override
    public void stop() {
    }

    @Override
    public void cancel() {
    }

    public LoginUsecase(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Bus events posted by execute; FAIL carries an API error or null, and NETWORK_ERROR carries
     * the IOException.
     */
    public enum Event {
        START,
        FAIL,
        SUCCESS,
        NETWORK_ERROR,
    }
}
