/*
 * Retries requests refused with HTTP 403 by getting a fresh access token. For three listed error
 * codes in the body, invoke logs in again with third-party or account credentials and stores the
 * new tokens on the auth provider. It then builds a copy of the request with the new Access-Token
 * header. The caller checks isIntercepted after each invoke and, when it is true, sends
 * getNewRequest; both are fields overwritten per call, so concurrent invokes on one instance would
 * overwrite each other's result.
 */
package cn.aldevia.api;

import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.api.service.XLinkAuthService;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

public class XLinkAccessTokenInterceptor {
    private static final String TAG = "AccessTokenInterceptor";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private XLinkAuthService.Builder.AuthProvider mProvider;
    /**
     * Set on every return path of invoke, and true only when a new request carrying a fresh token
     * was built.
     */
    private boolean mIsIntercepted;
    /**
     * Not cleared when invoke returns false, so it may still hold the request from an earlier
     * call; read it only after isIntercepted returns true.
     */
    private Request mNewRequest;

    public XLinkAccessTokenInterceptor(XLinkAuthService.Builder.AuthProvider provider) {
        mProvider = provider;
    }

    public boolean isIntercepted() {
        return mIsIntercepted;
    }

    public Request getNewRequest() {
        return mNewRequest;
    }

    public XLinkAccessTokenInterceptor invoke(Request request, Response response) throws IOException {

        // 捕获403错误，并且自动重新授权
        if (response.code() == 403) {

            Log.d(TAG, "access token 403. response.code():" + response.code());
            Gson gson = new Gson();
            XLinkErrorUtil.ErrorWrapper errorWrapper;
            try {
                // The body is read from a clone, so the response handed back to the caller can
                // still be read. A body that is not valid JSON leaves the wrapper null.
                errorWrapper = gson.fromJson(cloneBodyOfResponse(response), XLinkErrorUtil.ErrorWrapper.class);
            } catch (JsonParseException e) {
                errorWrapper = null;
            }
            XLinkErrorUtil.ErrorWrapper.Error error = errorWrapper == null ? null : errorWrapper.error;

            // Any other 403, including one whose body has no error object, is left to the caller
            // unchanged.
            if (error == null || (error.code != 4031021
                    && error.code != 4031003
                    && error.code != 4031022)) {
                mIsIntercepted = false;
                return this;
            }

            Log.d(TAG, "access token invaild. now checking user info");
            String newAccessToken = null;

            // The credentials follow the provider's login mode: with third-party login, the open
            // id and third-party token are sent; otherwise, the stored account and password are
            // sent.
            try {
                // 使用 OpenId + AccessToken 或 手机号+密码 去后台获取一个新的 AccessToken
                if (mProvider.isLoginByThirdParty()) {
                    Log.d(TAG, "try getAccessTokenByThirdParty");
                    newAccessToken = getAccessTokenByThirdParty();
                } else {
                    Log.d(TAG, "try getAccessToken");
                    newAccessToken = getAccessToken();
                }

                // 获取到新的 AccessToken 后，再进行重试
                if (!TextUtils.isEmpty(newAccessToken)) {

                    try {
                        // Waits half a second before the retry request is built; an interrupt ends
                        // the wait early and is swallowed.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    Log.d(TAG, "get new newAccessToken");
                    mNewRequest = request.newBuilder()
                            .header("Access-Token", newAccessToken)
                            .build();
                    mIsIntercepted = true;
                    return this;
                } else {
                    Log.d(TAG, "newAccessToken still null");
                    // Reached when the provider lacks credentials or the server refused the login,
                    // and tells the provider a fresh login is needed. A network failure skips this
                    // and only logs.
                    mProvider.onNeedAuth();
                }
            } catch (IOException e) {
                Log.e(TAG, "requestRefreshToken: ", e);
            }
        }
        mIsIntercepted = false;
        return this;
    }

    private String getAccessToken() throws IOException {
        // Returns null without a network call when either credential is empty. The login call
        // below runs synchronously on the calling thread.
        if (TextUtils.isEmpty(mProvider.getAccount()) || TextUtils.isEmpty(mProvider.getPassword())) {
            return null;
        }
        Log.d(TAG, "access token expired. now refreshing token");

        XLinkAuthService.AuthorizeUserRequest authorizeUserRequest = new XLinkAuthService.AuthorizeUserRequest();
        // An 11-digit account is sent as phone and anything else as email: "12345678901" goes to
        // phone, "user01" to email.
        if (validatePhoneNumber(mProvider.getAccount())) {
            authorizeUserRequest.phone = mProvider.getAccount();
        } else {
            authorizeUserRequest.email = mProvider.getAccount();
        }
        authorizeUserRequest.password = mProvider.getPassword();
        authorizeUserRequest.corp_id = mProvider.getCorpId();

        Call<XLinkAuthService.AuthorizeUserResponse> authorizeUserResponseCall =
                XLinkApiManager.getInstance().getAuthService().requestAuthorizeUser(authorizeUserRequest);

        retrofit2.Response<XLinkAuthService.AuthorizeUserResponse> authorizeUserResponse = authorizeUserResponseCall.execute();

        if (authorizeUserResponse.isSuccessful()) {
            Log.d(TAG, "auth success.");
            // The new access token, refresh token and expiry are saved on the provider before the
            // access token is returned. A non-2xx reply returns null and saves nothing.
            mProvider.setAccessToken(authorizeUserResponse.body().access_token);
            mProvider.setRefreshToken(authorizeUserResponse.body().refresh_token);
            mProvider.setTokenExpiredTime(authorizeUserResponse.body().expire_in);

            return authorizeUserResponse.body().access_token;
        }
        return null;
    }

    // 第三方登录相关逻辑
    private String getAccessTokenByThirdParty() throws IOException {
        if (TextUtils.isEmpty(mProvider.getOpenId()) || TextUtils.isEmpty(mProvider.getThirdPartyAccessToken())) {
            return null;
        }
        Log.d(TAG, "third party access token expired. now refreshing token");

        XLinkAuthService.ThirdPartyLoginRequest authorizeUserRequest = new XLinkAuthService.ThirdPartyLoginRequest();
        authorizeUserRequest.access_token = mProvider.getThirdPartyAccessToken();
        authorizeUserRequest.corp_id = mProvider.getCorpId();
        authorizeUserRequest.name = "";
        authorizeUserRequest.open_id = mProvider.getOpenId();
        authorizeUserRequest.source = mProvider.getLoginType();
        Call<XLinkAuthService.AuthorizeUserResponse> authorizeUserResponseCall =
                XLinkApiManager.getInstance().getAuthService().requestThirdPatryAuth(authorizeUserRequest);
        retrofit2.Response<XLinkAuthService.AuthorizeUserResponse> authorizeUserResponse = authorizeUserResponseCall.execute();
        if (authorizeUserResponse.isSuccessful()) {
            Log.d(TAG, "third party auth success.");
            mProvider.setAccessToken(authorizeUserResponse.body().access_token);
            mProvider.setRefreshToken(authorizeUserResponse.body().refresh_token);
            mProvider.setTokenExpiredTime(authorizeUserResponse.body().expire_in);
            return authorizeUserResponse.body().access_token;
        }
        return null;
    }

    private String cloneBodyOfResponse(Response response) {
        final ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // request(Long.MAX_VALUE) pulls the whole body into the source's buffer, and reading a
        // clone of that buffer leaves the bytes in place for later readers. A read failure returns
        // an empty string.
        try {
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            return "";
        }
        Buffer buffer = source.buffer();
        return buffer.clone().readString(CHARSET_UTF8);
    }

    private boolean validatePhoneNumber(String phoneNumber) {
        // Character.isDigit also accepts non-ASCII digits, so any 11-character string of Unicode
        // digits counts as a phone number.
        if (phoneNumber.length() != 11) {
            return false;
        }
        char[] numbers = phoneNumber.toCharArray();
        for (char c : numbers) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

}
