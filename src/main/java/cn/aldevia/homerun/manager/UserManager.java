/*
 * Acts as the single account holder that the XLink auth service queries for credentials and
 * tokens, reading some values from preferences and others from one Realm User row. getUser fetches
 * the first User or creates one, and each write goes through UserManagerTransaction, which
 * resolves that same row inside a DBProvider transaction. init must supply a Context before any
 * preference-backed read, and tryLogin starts the agent login only when an app id and auth key are
 * stored. logout deletes the row, stops requests, caches, the refresh service and the agent, and
 * then notifies the listener.
 */
package cn.aldevia.homerun.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.model.DBProvider;
import cn.aldevia.homerun.model.User;
import cn.aldevia.homerun.service.RefreshTokenService;
import cn.aldevia.homerun.util.LogSaveUtil;

import com.legendmohe.rappid.util.PrefUtil;
import com.legendmohe.rappid.util.StringUtil;

import io.realm.Realm;
import io.xlink.wifi.sdk.XlinkAgent;

import java.lang.ref.WeakReference;

public class UserManager implements XLinkAuthService.Builder.AuthProvider {
    private static final String TAG = "UserManager";

    /**
     * Held weakly so the manager does not keep the Context alive; getContext throws once it has
     * been collected or was never set.
     */
    private WeakReference<Context> mContext;
    private UserManagerListener mListener;

    private static class LazyHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public void setContext(Context context) {
        mContext = new WeakReference<>(context);
    }

    public Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }

    public void setListener(UserManagerListener listener) {
        mListener = listener;
    }

    public void init(Context context) {
        setContext(context);
        tryLogin();
    }

    /**
     * Finds the first stored User or creates an empty one, so callers never get null from here.
     * When the Realm is already in a transaction, as inside a UserManagerTransaction, the row is
     * created in that transaction, because Realm rejects a nested beginTransaction.
     */
    public synchronized User getUser() {
        Realm realm = DBProvider.getInstance().getRealm();
        User user = realm.where(User.class).findFirst();
        if (user == null) {
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
                user = realm.createObject(User.class);
                realm.commitTransaction();
            } else {
                user = realm.createObject(User.class);
            }
        }
        return user;
    }

    public static void executeTransaction(final UserManagerTransaction transaction) {
        DBProvider.getInstance().executeTransaction(transaction);
    }

    /**
     * The access token is read from preferences, although setAccessToken also writes it to the
     * User row; the refresh token lives only in the row.
     */
    @Override
    public String getAccessToken() {
        return PrefUtil.getStringValue(getContext(), "PREF_KEY_ACCESS_TOKEN", "");
    }

    @Override
    public String getRefreshToken() {
        return getUser().getRefreshToken();
    }

    @Override
    public String getAccount() {
        return PrefUtil.getStringValue(getContext(), "PREF_KEY_USER_ACCOUNT", "");
    }

    @Override
    public String getPhone() {
        return PrefUtil.getStringValue(getContext(), "PREF_KEY_USER_PHONE", "");
    }

    @Override
    public String getEmail() {
        return getUser().getEmail();
    }

    @Override
    public String getPassword() {
        return PrefUtil.getStringValue(getContext(), "PREF_KEY_PASSWORD", "");
    }

    @Override
    public String getCorpId() {
        return Config.COMPANY_ID;
    }

    @Override
    public String getOpenId() {
        return null;
    }

    @Override
    public String getThirdPartyAccessToken() {
        return null;
    }

    @Override
    public boolean isLoginByThirdParty() {
        return false;
    }

    @Override
    public String getLoginType() {
        return null;
    }

    @Override
    public int getAppId() {
        return getUser().getAppId();
    }

    /**
     * Writes the token to preferences first and then to the User row in a separate transaction.
     */
    @Override
    public void setAccessToken(final String token) {
        PrefUtil.setStringValue(getContext(), "PREF_KEY_ACCESS_TOKEN", token);
        executeTransaction(new UserManagerTransaction() {
            @Override
            public void execute(User user) {
                user.setAccessToken(token);
            }
        });
    }

    /**
     * Also stamps the current time, which isAccessTokenExpired measures elapsed time from.
     */
    @Override
    public void setRefreshToken(final String token) {
        executeTransaction(new UserManagerTransaction() {
            @Override
            public void execute(User user) {
                user.setRefreshToken(token);
                user.setTokenTimestamp(System.currentTimeMillis());
            }
        });
    }

    @Override
    public void setTokenExpiredTime(final int sec) {
        executeTransaction(new UserManagerTransaction() {
            @Override
            public void execute(User user) {
                user.setTokenExpiredTime(sec);
            }
        });
    }

    /**
     * Ignores the token argument and compares the milliseconds since the last refresh-token save
     * with the expiry in seconds times 1000L; the long literal keeps the product from overflowing
     * int. Example: an expiry of 7200 and a stamp 7,200,000 ms ago counts as expired.
     */
    @Override
    public boolean isAccessTokenExpired(String token) {
        return System.currentTimeMillis() - getUser().getTokenTimestamp() >= getUser().getTokenExpiredTime() * 1000L;
    }

    /**
     * The auth service asking for authentication is answered with a full logout.
     */
    @Override
    public void onNeedAuth() {
        logout();
    }

    @Override
    public String getFeedbackServiceId() {
        return "";
    }

    @Override
    public String getEnvDataServiceId() {
        return null;
    }

    @Override
    public String getContentServiceId() {
        return null;
    }

    @Override
    public String getEzvizServiceId() {
        return "YOUR_EZVIZ_SERVICE_ID";
    }

    /**
     * Requires a positive app id and a non-empty auth key, whereas tryLogin accepts any nonzero
     * app id.
     */
    public boolean isLogin() {
        return getUser().getAppId() > 0 && !TextUtils.isEmpty(getUser().getAuthKey());
    }

    public void tryLogin() {
        if (getUser().getAppId() != 0 && StringUtil.isNotEmpty(getUser().getAuthKey())) {
            HomeRunApplication.mInstance.loginXlinkAgent(getUser().getAppId(), getUser().getAuthKey());
        }
    }

    /**
     * After the row is deleted, the next getUser call creates a fresh empty one. getContext throws
     * here if no Context is set, and that skips the later steps and the listener.
     */
    public synchronized void logout() {
        // delete local user
        DBProvider.getInstance().executeTransaction(new UserManagerTransaction() {
            @Override
            public void execute(User user) {
                user.deleteFromRealm();
            }
        });
        // cancel all request
        XLinkApiManager.getInstance().cancelAll();
        // clear deviceManager
        DeviceManager.getInstance().clear();
        // clear logger caches
        LogSaveUtil.cleanCache();
        RefreshTokenService.stop(getContext().getApplicationContext());
        // ezviz clear cache
        EZManager.getInstance().clearAcache();
        // logout XlinkAgent
        XlinkAgent.getInstance().stop();

        if (mListener != null) {
            mListener.onUserLogout();
        }
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public interface UserManagerListener {
        void onUserLogout();
    }

    /**
     * Adapts Realm.Transaction so subclasses receive the User row; getUser runs on the same thread
     * while the transaction is open, so it takes the in-transaction branch when it has to create
     * the row.
     */
    public static abstract class UserManagerTransaction implements Realm.Transaction {
        @Override
        public void execute(Realm realm){
            execute(UserManager.getInstance().getUser());
        }

        public abstract void execute(User user);
    }
}
