/*
 * Handles HTTP 403 replies for a service identified by an app id, choosing a recovery step from
 * the error code in the body. Code 4031003 asks the corp access service for a token for that app
 * id, and code 4031002 logs the user in again with third-party or account credentials. In both
 * cases a copy of the request carrying the new Access-Token header goes into mNewRequest, and
 * isIntercepted reports whether the caller should resend it. Any other code, a parse failure or a
 * failed call leaves the response to the caller.
 */
package cn.aldevia.api;

import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.api.service.XLinkCorpAccessService;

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

public class XLinkApplyTokenInterceptor {
    private static final String TAG = "ApplyTokenInterceptor";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private boolean mIsIntercepted;
    /**
     * Sent as app_id when applying for a token.
     */
    private String mServiceId;
    private Request mNewRequest;
    /**
     * The auth provider whose credentials are used for the 4031002 re-login; the 4031003 path does
     * not read it.
     */
    XLinkAuthService.Builder.AuthProvider mProvider;

    public XLinkApplyTokenInterceptor(XLinkAuthService.Builder.AuthProvider provider, String serviceId) {
        mProvider = provider;
        mServiceId = serviceId;
    }

    public boolean isIntercepted() {
        return mIsIntercepted;
    }

    public Request getNewRequest() {
        return mNewRequest;
    }

    public XLinkApplyTokenInterceptor invoke(Request request, Response response) throws IOException {

        // 捕获403错误，并且自动重新授权
        if (response.code() == 403) {

            Log.d(TAG, "access token 403. response.code():" + response.code());
            Gson gson = new Gson();
            XLinkErrorUtil.ErrorWrapper errorWrapper;
            try {
                // Read from a buffered clone, so the response body stays readable for the caller
                // when nothing is retried.
                errorWrapper = gson.fromJson(cloneBodyOfResponse(response), XLinkErrorUtil.ErrorWrapper.class);
            } catch (JsonParseException e) {
                errorWrapper = null;
            }
            XLinkErrorUtil.ErrorWrapper.Error error = errorWrapper == null ? null : errorWrapper.error;

            // Here 4031003 triggers a token application, whereas XLinkAccessTokenInterceptor
            // treats the same code as a reason to log in again.
            if (error != null && error.code == 4031003) {

                //发送Apply Token的请求
                XLinkCorpAccessService.ApplyTokenRequest applyTokenRequest = new XLinkCorpAccessService.ApplyTokenRequest();
                applyTokenRequest.app_id = mServiceId;

                // Runs synchronously on the calling thread through the shared corp access service,
                // which exists only after XLinkApiManager.init.
                Call<XLinkCorpAccessService.ApplyTokenResponse> applyTokenResponseCall =
                        XLinkApiManager.getInstance().getCorpAccessService().getApplyToken(applyTokenRequest);
                try {
                    retrofit2.Response<XLinkCorpAccessService.ApplyTokenResponse> applyTokenResponse =
                            applyTokenResponseCall.execute();
                    // mIsIntercepted is set for any 2xx reply, while mNewRequest is replaced only
                    // when the returned token is non-empty. A non-2xx reply or a network failure
                    // falls through to the false result at the end.
                    if (applyTokenResponse.isSuccessful()) {
                        String token = applyTokenResponse.body().access_token;
                        if (!TextUtils.isEmpty(token)) {
                            mNewRequest = request.newBuilder()
                                    .header("Access-Token", token)
                                    .build();
                        }
                        mIsIntercepted = true;
                        return this;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "request token: ", e);
                }

            } else if (error != null && error.code == 4031002) {
                String newAccessToken = null;

                // Same re-login sequence as in XLinkAccessTokenInterceptor: pick credentials by
                // login type, wait half a second, then rebuild the request with the new token.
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
                        // Reached when credentials are missing or the login was refused; a network
                        // failure only logs and skips this call.
                        mProvider.onNeedAuth();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "requestRefreshToken: ", e);
                }
            }
        }
        mIsIntercepted = false;
        return this;
    }

    private String cloneBodyOfResponse(Response response) {
        final ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // request(Long.MAX_VALUE) loads the whole body into the source's buffer, and the clone is
        // read so those bytes remain for whoever reads the body next.
        try {
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            // When the body cannot be read, an empty string comes back instead of an exception.
            return "";
        }
        Buffer buffer = source.buffer();
        return buffer.clone().readString(CHARSET_UTF8);
    }

    private String getAccessToken() throws IOException {
        // Returns null without any network call when the account or password is empty.
        if (TextUtils.isEmpty(mProvider.getAccount()) || TextUtils.isEmpty(mProvider.getPassword())) {
            return null;
        }
        Log.d(TAG, "access token expired. now refreshing token");

        XLinkAuthService.AuthorizeUserRequest authorizeUserRequest = new XLinkAuthService.AuthorizeUserRequest();
        // Accounts of exactly 11 digits are sent as phone and others as email, so "12345678901" is
        // a phone and "user01" an email.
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

        // Only returns the new token; unlike the third-party path below, nothing is saved on the
        // provider.
        if (authorizeUserResponse.isSuccessful()) {
            Log.d(TAG, "auth success.");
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
        // The name is sent empty, and the login source comes from the provider's login type.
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

    private boolean validatePhoneNumber(String phoneNumber) {
        // Character.isDigit counts any Unicode digit, and the length and digit checks are the
        // whole test.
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
