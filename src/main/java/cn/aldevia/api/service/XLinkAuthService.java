/*
 * Declares the user-account endpoints on the auth host as Retrofit methods, each in two forms: a
 * blocking or enqueued Call and an RxJava Observable. The endpoints cover password and third-party
 * login, token refresh, phone and email registration, verification codes, password recovery and
 * the latest Android app version. The nested request and response classes are plain field holders
 * that Gson turns into JSON, using each field name as the key. Builder.createRetrofit builds the
 * Retrofit instance that turns this interface into working calls. AuthProvider is the callback
 * contract that the other service builders use to read and store tokens and service ids.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface XLinkAuthService {
    /**
     * Default host, passed through XLinkApiManager.getHost when the Retrofit base URL is built;
     * every path below starts with a slash, so it resolves from the root of that host.
     */
    String HOST = "https://api2.aldevia.cn";

    /**
     * Each endpoint is declared twice with the same path and body: the Call form is run with
     * execute or enqueue, and the Observable form works through the RxJavaCallAdapterFactory that
     * createRetrofit registers. Neither form sends anything until it is executed or subscribed.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth")
    Call<AuthorizeUserResponse> requestAuthorizeUser(@Body AuthorizeUserRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth")
    Observable<AuthorizeUserResponse> requestAuthorizeUserObservable(@Body AuthorizeUserRequest request);


    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third")
    Call<AuthorizeUserResponse> requestThirdPatryAuth(@Body ThirdPartyLoginRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third")
    Observable<AuthorizeUserResponse> requestThirdPatryAuthObservable(@Body ThirdPartyLoginRequest request);

    /**
     * The current access token goes in the Access-Token header and the refresh token goes in the
     * JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/token/refresh")
    Call<RefreshTokenResponse> requestRefreshToken(@Header("Access-Token") String token, @Body RefreshTokenRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/token/refresh")
    Observable<RefreshTokenResponse> requestRefreshTokenObservable(@Header("Access-Token") String token, @Body RefreshTokenRequest request);


    /**
     * Phone and email registration post to the same path, and the server can only tell them apart
     * by the body; Gson by default leaves out null fields, so only the fields that were set are
     * sent.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Call<RegisterResponse> requestRegisterByPhone(@Body RegisterByPhoneRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Observable<RegisterResponse> requestRegisterByPhoneObservable(@Body RegisterByPhoneRequest request);


    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Call<RegisterResponse> requestRegisterByEmail(@Body RegisterByMailRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Observable<RegisterResponse> requestRegisterByEmailObservable(@Body RegisterByMailRequest request);


    /**
     * A Void result means the body is ignored and only the HTTP status tells success from failure.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/verifycode")
    Call<Void> requestVerifyCode(@Body VerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/verifycode")
    Observable<Void> requestVerifyCodeObservable(@Body VerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_email_activate")
    Call<Void> requestActivateRegisterByEmail(@Body ActivateRegisterByMailRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_email_activate")
    Observable<Void> requestActivateRegisterByEmailObservable(@Body ActivateRegisterByMailRequest request);

    /**
     * Phone or email may be left null; a null field is simply absent from the JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/forgot")
    Call<Void> requestForgotPasswordVerifyCode(@Body ForgotPasswordVerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/forgot")
    Observable<Void> requestForgotPasswordVerifyCodeObservable(@Body ForgotPasswordVerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/valid_verifycode")
    Call<Void> requestValidForgotPasswordVerifyCode(@Body ValidForgotPasswordVerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/valid_verifycode")
    Observable<Void> requestValidForgotPasswordVerifyCodeObservable(@Body ValidForgotPasswordVerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/foundback")
    Call<Void> requestResetPasswordByVerifyCode(@Body ResetPasswordByVerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/foundback")
    Observable<Void> requestResetPasswordByVerifyCodeObservable(@Body ResetPasswordByVerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/verifycode/verify")
    Call<VerifyPhoneVerifyCodeResponse> requestVerifyPhoneVerifyCode(@Body VerifyPhoneVerifyCodeRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/verifycode/verify")
    Observable<VerifyPhoneVerifyCodeResponse> requestVerifyPhoneVerifyCodeObservable(@Body VerifyPhoneVerifyCodeRequest request);

    /**
     * appId fills the path and corpId is appended as a query parameter, so "a1" and "c2" request
     * /v2/plugin/app_android_apk/a1/latest?corp_id=c2.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/plugin/app_android_apk/{app_id}/latest")
    Call<AppVersionResponse> requestAppVersion(@Path("app_id") String appId, @Query("corp_id") String corpId);
    
    @Headers("Content-Type: application/json")
    @GET("/v2/plugin/app_android_apk/{app_id}/latest")
    Observable<AppVersionResponse> requestAppVersionObservable(@Path("app_id") String appId, @Query("corp_id") String corpId);

    /**
     * Numeric client-source codes (ANDROID is 2); the request classes keep source as a String,
     * while getValue returns the int.
     */
    enum USER_SOURCE {
        WEB(1),
        ANDROID(2),
        IOS(3),
        WEIXIN(4);
        int value;
        private String mValue;

        USER_SOURCE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    class Builder {

        /**
         * Callback contract that the content and corp-access builders in this package receive;
         * their interceptors read the access token and service ids from it on every request.
         */
        public interface AuthProvider {
            void onNeedAuth();

            String getAccessToken();
            void setAccessToken(String accessToken);
            String getRefreshToken();
            void setRefreshToken(String refreshToken);
            void setTokenExpiredTime(int second);
            boolean isAccessTokenExpired(String accessToken);
            String getPassword();
            String getPhone();
            String getEmail();
            String getLoginType();
            String getAccount();
            String getCorpId();
            int getAppId();
            String getThirdPartyAccessToken();
            boolean isLoginByThirdParty();
            String getOpenId();

            String getEzvizServiceId();
            String getContentServiceId();
            String getEnvDataServiceId();
            String getFeedbackServiceId();
        }

        public static Retrofit createRetrofit(boolean enableLogging) {
            // Converter order matters because Retrofit uses the first converter that accepts a
            // type: the scalars converter takes String and primitive bodies as plain text, and
            // Gson handles everything else, including the request and response classes here.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());
            // Only with logging enabled is a custom OkHttpClient set; otherwise Retrofit builds
            // its own default client, and in neither case is an auth header added for these
            // endpoints.
            if(enableLogging) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(logging).build();
                builder.client(client);
            }

            return builder.build();
        }
    }

    /**
     * Field names are the exact JSON keys, so renaming a field changes the request that is sent;
     * phone or email identifies the account.
     */
    class AuthorizeUserRequest {
        public String phone;
        public String email;
        public String password;
        public String corp_id;
    }

    class AuthorizeUserResponse {
        public String access_token;
        public int expire_in;
        public String refresh_token;
        public int user_id;
        public String authorize;
    }
    
    class ThirdPartyLoginRequest {
        public String open_id;
        public String access_token;
        public String name;
        public String corp_id;
        public String source;
    }

    class RefreshTokenRequest {
        public String refresh_token;
    }

    /**
     * Here expire_in is declared as a String, whereas AuthorizeUserResponse holds it as an int.
     */
    class RefreshTokenResponse {
        public String access_token;
        public String expire_in;
        public String refresh_token;
    }
    
    class RegisterByPhoneRequest {
        public String phoneZone;
        public String phone;
        public String verifycode;
        public String nickname;
        public String password;
        public String corp_id;
        public String source;//参考USER_SOURCE
    }

    class RegisterByMailRequest {
        /**
         * Preset so the field is sent even when the caller never sets it; assigning another value
         * overrides it.
         */
        public String local_lang = "zh-cn";//init default
        public String email;
        public String nickname;
        public String password;
        public String corp_id;
        public String source;//参考USER_SOURCE
    }

    class VerifyCodeRequest {
        public String phone;
        public String corp_id;
    }

    class ActivateRegisterByMailRequest {
        public String email;
        public String verifycode;
        public String corp_id;
    }

    class ForgotPasswordVerifyCodeRequest {
        public String phone;
        public String email;
        public String corp_id;
    }

    class ValidForgotPasswordVerifyCodeRequest {
        public String email;
        public String verifycode;
        public String corp_id;
    }

    /**
     * Serves both phone and email recovery; the fields left null are omitted from the JSON.
     */
    class ResetPasswordByVerifyCodeRequest {
        public String phoneZone;
        public String phone;
        public String verifycode;
        public String email;
        public String new_password;
        public String corp_id;
    }

    class RegisterResponse {
        public String phone;
        public String email;
    }

    class VerifyPhoneVerifyCodeRequest {
        public String corp_id;
        public String phone;
        public String verifycode;
    }
    class VerifyPhoneVerifyCodeResponse {
        public String verifycode;
    }
    
    /**
     * Fields of the latest-version record returned by the app-version lookup.
     */
    class AppVersionResponse {
        public String md5;
        public String url;
        public String version;
        public String illustration;
    }
}
