/*
 * Declares the device and user cloud API as Retrofit interface methods, together with the JSON
 * model classes their request and response bodies map to. Most endpoints come in pairs on the same
 * path: one returns a Retrofit Call that the caller executes or enqueues, the other an RxJava
 * Observable produced by the call adapter registered in Builder.createRetrofit. A caller first
 * builds a Retrofit with createRetrofit, then gets an implementation through
 * retrofit.create(XLinkApiService.class). Every request then passes through the interceptor that
 * stamps the Access-Token header and may resend once. Bodies are written and parsed by the Gson
 * instance built there, except String results, which the scalars converter returns as raw text.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.DeviceSnapshotJsonDeserializer;

import cn.aldevia.api.QueryRequestJsonSerializer;
import cn.aldevia.api.XLinkAccessTokenInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface XLinkApiService {
    /**
     * Passed to XLinkApiManager.getHost to obtain the base URL. Every endpoint path below starts
     * with '/', so Retrofit resolves it from the host root, and any path segment in the resolved
     * base URL is dropped.
     */
    String HOST = "https://api2.aldevia.cn";
    String TAG = "XLinkApiService";

    /**
     * Observable form of the per-product data point list. Gson fills each element by field name,
     * so JSON keys must match DataPointResponse's snake_case fields. On body-less GETs like this
     * one, the declared Content-Type is simply sent as a plain header.
     */
    @GET("/v2/product/{product_id}/datapoints")
    @Headers({"Content-Type: application/json"})
    Observable<List<DataPointResponse>> getDataPointListObservable(@Path("product_id")String productId);

    /**
     * Call form of the same request. Nothing goes out until execute or enqueue, and a Call runs
     * only once, so a retry needs clone().
     */
    @GET("/v2/product/{product_id}/datapoints")
    @Headers({"Content-Type: application/json"})
    Call<List<DataPointResponse>> getDataPointList(@Path("product_id")String productId);

    /**
     * The int deviceId is written into the path as its decimal text, so product "p1" and device
     * 1234 give /v2/product/p1/device/1234/geography.
     */
    @GET("/v2/product/{product_id}/device/{device_id}/geography")
    @Headers({"Content-Type: application/json"})
    Call<DeviceLocation> getDeviceLocation(@Path("product_id")String productId, @Path("device_id")int deviceId);

    @GET("/v2/product/{product_id}/device/{device_id}/geography")
    @Headers({"Content-Type: application/json"})
    Observable<DeviceLocation> getDeviceLocationObservable(@Path("product_id")String productId, @Path("device_id")int deviceId);

    /**
     * The body is a DeviceSnapshotRequest. With offset 0, limit 10 and setDate(100, 200), it
     * serializes as offset 0, limit 10 and a nested date object holding begin 100 and end 200.
     * Each returned snapshot is built by the DeviceSnapshotJsonDeserializer registered in
     * createRetrofit.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/product/{product_id}/device/{device_id}/snapshot")
    Call<DeviceSnapshotResponse> getDeviceSnapshot(@Path("product_id")String productId, @Path("device_id")int deviceId, @Body DeviceSnapshotRequest snapshotRequest);

    @POST("/v2/product/{product_id}/device/{device_id}/snapshot")
    @Headers({"Content-Type: application/json"})
    Observable<DeviceSnapshotResponse> getDeviceSnapshotObservable(@Path("product_id")String productId, @Path("device_id")int deviceId, @Body DeviceSnapshotRequest snapshotRequest);

    /**
     * Only an Observable form exists for this check. Every field of LastUpgradeTaskRequest except
     * product_id is an int, so unset ones go out as 0 rather than being left out.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/upgrade/firmware/check/{device_id}")
    Observable<FrimwareUpgradeResponse> getLastUpgradeTask(@Path("device_id") int deviceId, @Body LastUpgradeTaskRequest lastUpgradeTaskRequest);

    /**
     * The Gson instance is built without serializeNulls, so an unset app_id or corp_id is omitted
     * from the JSON instead of being sent as null.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/plugin/app_splashwnd_list")
    Call<SplashImageListResponse> getSplashImageList(@Body SplashImageListRequest splashImageListRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/plugin/app_splashwnd_list")
    Observable<SplashImageListResponse> getSplashImageListObservable(@Body SplashImageListRequest splashImageListRequest);

    /**
     * With a Void result, Retrofit discards the response body, and success is judged from the
     * Response status alone.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/share/device/accept")
    Call<Void> requestAcceptShareDevice(@Body DeviceShareId deviceShareId);

    /**
     * In this Observable form, a non-2xx status reaches onError as an HttpException instead of
     * being emitted.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/share/device/accept")
    Observable<Void> requestAcceptShareDeviceObservable(@Body DeviceShareId deviceShareId);

    /**
     * Gson parses each array element into a ShareRequest. Its state field holds one of the
     * REQUEST_STATE_* strings only if the server sends one of them.
     */
    @GET("/v2/share/device/list")
    @Headers({"Content-Type: application/json"})
    Call<List<ShareRequest>> requestAllShareRequests();

    @GET("/v2/share/device/list")
    @Headers({"Content-Type: application/json"})
    Observable<List<ShareRequest>> requestAllShareRequestsObservable();

    /**
     * PUT replaces the user's email. userId fills the path and the whole BindEmailRequest,
     * including verifycode, forms the JSON body.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/user/{user_id}/email")
    Call<Void> requestBindEmail(@Path("user_id")int userId, @Body BindEmailRequest bindEmailRequest);

    @Headers({"Content-Type: application/json"})
    @PUT("/v2/user/{user_id}/email")
    Observable<Void> requestBindEmailObservable(@Path("user_id")int userId, @Body BindEmailRequest bindEmailRequest);

    /**
     * Only the email field is sent. The Void result means any response content is ignored.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/email_verifycode")
    Call<Void> requestBindEmailSendVerifyCode(@Path("user_id")int userId, @Body BindEmailVerifyCodeRequest bindEmailVerifyCodeRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/email_verifycode")
    Observable<Void> requestBindEmailSendVerifyCodeObservable(@Path("user_id")int userId, @Body BindEmailVerifyCodeRequest bindEmailVerifyCodeRequest);

    /**
     * Same shape as the email binding but for a phone number, with its own request class.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/user/{user_id}/phone")
    Call<Void> requestBindPhone(@Path("user_id")int userId, @Body BindPhoneRequest bindPhoneRequest);

    @Headers({"Content-Type: application/json"})
    @PUT("/v2/user/{user_id}/phone")
    Observable<Void> requestBindPhoneObservable(@Path("user_id")int userId, @Body BindPhoneRequest bindPhoneRequest);

    /**
     * Body carries only the phone number; the parameter name differs from its type, but the type
     * decides what is serialized.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/phone/sms_verifycode")
    Call<Void> requestBindPhoneSendVerifyCode(@Path("user_id")int userId, @Body BindPhoneVerifyCodeRequest bindEmailVerifyCodeRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/phone/sms_verifycode")
    Observable<Void> requestBindPhoneSendVerifyCodeObservable(@Path("user_id")int userId, @Body BindPhoneVerifyCodeRequest bindEmailVerifyCodeRequest);

    /**
     * Observable twin of requestBindThirdPatry. Both hit the same path with the same body class
     * despite the differing method names.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/bind_third")
    Observable<Void> requestBindThirdPartyObservable(@Path("user_id")int userId, @Body BindThirdPartyRequest bindThirdPartyRequest);


    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/bind_third")
    Call<Void> requestBindThirdPatry(@Path("user_id") int userId, @Body BindThirdPartyRequest bindThirdPartyRequest);

    /**
     * Takes the same DeviceShareId body as the accept and deny calls; only the path selects the
     * action.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/share/device/cancel")
    Call<Void> requestCancelShareDevice(@Body DeviceShareId deviceShareId);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/share/device/cancel")
    Observable<Void> requestCancelShareDeviceObservable(@Body DeviceShareId deviceShareId);

    /**
     * Gson writes the id list as a bare JSON array, for example two ids as ["a","b"]. An empty
     * list sends [].
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/message_delete")
    Call<Void> requestDeleteMessages(@Path("user_id") int userId, @Body List<String> pushMsgIds);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/message_delete")
    Observable<Void> requestDeleteMessagesObservable(@Path("user_id") int userId, @Body List<String> pushMsgIds);

    /**
     * Retrofit percent-encodes path values by default, so an invite code containing '/' or a space
     * cannot split or break the path.
     */
    @DELETE("/v2/share/device/delete/{invite_code}")
    @Headers({"Content-Type: application/json"})
    Call<Void> requestDeleteShareRequest(@Path("invite_code") String inviteCode);

    @DELETE("/v2/share/device/delete/{invite_code}")
    @Headers({"Content-Type: application/json"})
    Observable<Void> requestDeleteShareRequestObservable(@Path("invite_code") String inviteCode);

    /**
     * The property key is an int here, while user properties are read back as a Map with String
     * keys.
     */
    @DELETE("/v2/user/{user_id}/property/{key}")
    @Headers({"Content-Type: application/json"})
    Call<Void> requestDeleteUserProperty(@Path("user_id") int userId, @Path("key") int propertyKey);

    @DELETE("/v2/user/{user_id}/property/{key}")
    @Headers({"Content-Type: application/json"})
    Observable<Void> requestDeleteUserPropertyObservable(@Path("user_id") int userId, @Path("key") int propertyKey);

    @GET("/v2/user/{user_id}/subscribe_users")
    @Headers({"Content-Type: application/json"})
    Call<DevicesSubscribedByUserResponse> requestDevicesSubscribedByUser(@Path("user_id") int userId, @Query("device_id") int deviceId);

    @GET("/v2/user/{user_id}/subscribe_users")
    @Headers({"Content-Type: application/json"})
    Observable<DevicesSubscribedByUserResponse> requestDevicesSubscribedByUserObservable(@Path("user_id") int userId, @Query("device_id") int deviceId);

    /**
     * PUT on the user resource itself. Unset String fields of EditUserInfoRequest are omitted,
     * while the int age always goes out.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/user/{user_id}")
    Call<Void> requestEditUserInfo(@Path("user_id")int userId, @Body EditUserInfoRequest editUserInfoRequest);

    @Headers({"Content-Type: application/json"})
    @PUT("/v2/user/{user_id}")
    Observable<Void> requestEditUserInfoObservable(@Path("user_id")int userId, @Body EditUserInfoRequest editUserInfoRequest);

    /**
     * Returns the current and newest version strings for the device named in the body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/upgrade/device/newest_version")
    Call<DeviceFirmwareResponse> requestGetDeviceLatestFirmware(@Body DeviceFirmwareRequest firmwareRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/upgrade/device/newest_version")
    Observable<DeviceFirmwareResponse> requestGetDeviceLatestFirmwareObservable(@Body DeviceFirmwareRequest firmwareRequest);

    /**
     * No Content-Type is declared, and the result is a String. ScalarsConverterFactory is
     * registered before Gson and claims String results, so the body arrives as unparsed text for
     * the caller to decode.
     */
    @GET("/v2/product/{product_id}/device/{device_id}/property")
    Observable<String> requestGetDevicePropertyListObservable(@Path("product_id")String productId, @Path("device_id") int deviceId);

    @GET("/v2/product/{product_id}/device/{device_id}/property")
    Call<String> requestGetDevicePropertyList(@Path("product_id")String productId, @Path("device_id") int deviceId);

    /**
     * Gson reads the JSON object into a String-to-String map. Its String adapter also accepts
     * numeric and boolean values, turning them into their text.
     */
    @GET("/v2/user/{user_id}/property")
    @Headers({"Content-Type: application/json"})
    Observable<Map<String, String>> requestGetUserPropertiesObservable(@Path("user_id") int userId);

    @GET("/v2/user/{user_id}/property")
    @Headers({"Content-Type: application/json"})
    Call<Map<String, String>> requestGetUserProperties(@Path("user_id") int userId);

    /**
     * Fetches one key but still returns a Map, so the caller looks the key up in the result.
     */
    @GET("/v2/user/{user_id}/property/{key}")
    @Headers({"Content-Type: application/json"})
    Observable<Map<String, String>> requestGetUserPropertyObservable(@Path("user_id") int userId, @Path("key") int propertyKey);

    @GET("/v2/user/{user_id}/property/{key}")
    @Headers({"Content-Type: application/json"})
    Call<Map<String, String>> requestGetUserProperty(@Path("user_id") int userId, @Path("key") int propertyKey);

    /**
     * Observable form for setting an initial password; the request body holds only the password.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/init_pwd")
    Observable<Void> requestInitThirdPartyPwdObservable(@Path("user_id") int userId, @Body InitThirdPartyPwdRequest request);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/init_pwd")
    Call<Void> requestInitThirdPatryPwd(@Path("user_id") int userId, @Body InitThirdPartyPwdRequest request);


    /**
     * The Query nested in XLinkQueryRequest is written by the QueryRequestJsonSerializer
     * registered in createRetrofit. Retrofit hands Gson the full generic type
     * XLinkQueryResponse<PushMsg>, so the list elements become PushMsg objects rather than maps.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/messages")
    Observable<XLinkQueryResponse<PushMsg>> requestMessagesObservable(@Path("user_id") int userId, @Body XLinkQueryRequest messagesRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/messages")
    Call<XLinkQueryResponse<PushMsg>> requestMessages(@Path("user_id") int userId, @Body XLinkQueryRequest messagesRequest);

    /**
     * Exists only as an Observable. It uses the same request type as the messages call, with
     * elements typed as BroadcastMsg.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/messages/broadcast")
    Observable<XLinkQueryResponse<BroadcastMsg>> getBroadcastMsgObservable(@Path("user_id") int userId, @Body XLinkQueryRequest messagesRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/share/device/deny")
    Observable<Void> requestRejectShareDeviceObservable(@Body DeviceShareId deviceShareId);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/share/device/deny")
    Call<Void> requestRejectShareDevice(@Body DeviceShareId deviceShareId);

    /**
     * Uses the same SubscribeDeviceRequest class as the subscribe call; only the path differs.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/unsubscribe")
    Call<Void> requestRemoveSubscribeDevice(@Path("user_id") int userId, @Body SubscribeDeviceRequest unsubscribeDeviceRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/unsubscribe")
    Observable<Void> requestRemoveSubscribeDeviceObservable(@Path("user_id") int userId, @Body SubscribeDeviceRequest unsubscribeDeviceRequest);

    /**
     * PUT with old and new password; no user id is in the path.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/user/password/reset")
    Observable<Void> requestResetPasswordObservable(@Body ResetPasswordRequest resetPasswordRequest);

    @Headers({"Content-Type: application/json"})
    @PUT("/v2/user/password/reset")
    Call<Void> requestResetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    /**
     * The prebuilt OkHttp RequestBody is sent as it is, but Retrofit lets the declared
     * Content-Type header override the media type the body was created with.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/product/{product_id}/device/{device_id}/property")
    Call<Void> requestSetDeviceProperty(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body RequestBody udpRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/product/{product_id}/device/{device_id}/property")
    Observable<Void> requestSetDevicePropertyObservable(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body RequestBody udpRequest);

    /**
     * Same method, path and body as requestUpdateUserPropertiesObservable, so the two produce
     * identical requests.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/property")
    Observable<Void> requestSetUserPropertiesObservable(@Path("user_id") int userId, @Body Map<String, String> properties);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/property")
    Call<Void> requestSetUserProperties(@Path("user_id") int userId, @Body Map<String, String> properties);

    /**
     * The returned DeviceShareId is the same type the accept, deny and cancel calls take as their
     * body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/share/device")
    Observable<DeviceShareId> requestShareDeviceObservable(@Body ShareDeviceRequest shareDeviceRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/share/device")
    Call<DeviceShareId> requestShareDevice(@Body ShareDeviceRequest shareDeviceRequest);

    /**
     * version_id is always appended, since an int cannot be absent; 0 sends ?version_id=0.
     */
    @GET("/v2/user/{user_id}/subscribe/devices")
    @Headers({"Content-Type: application/json"})
    Call<List<SubscribeDevice>> requestSubscribeDeviceList(@Path("user_id") int userId, @Query("version_id") int versionId);

    @GET("/v2/user/{user_id}/subscribe/devices")
    @Headers({"Content-Type: application/json"})
    Observable<List<SubscribeDevice>> requestSubscribeDeviceListObservable(@Path("user_id") int userId, @Query("version_id") int versionId);

    /**
     * The body carries product_id and device_id as strings, while other calls take the device id
     * as an int path value.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/subscribe")
    Call<Void> requestSubscribeNewDevice(@Path("user_id") int userId, @Body SubscribeDeviceRequest subscribeDeviceRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/subscribe")
    Observable<Void> requestSubscribeNewDeviceObservable(@Path("user_id") int userId, @Body SubscribeDeviceRequest subscribeDeviceRequest);

    /**
     * Body holds only the source string identifying which binding to remove.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/unbind_third")
    Observable<Void> requestUnbindThirdPartyObservable(@Path("user_id")int userId, @Body UnbindThirdPartyRequest unbindThirdPartyRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/unbind_third")
    Call<Void> requestUnbindThirdPatry(@Path("user_id")int userId, @Body UnbindThirdPartyRequest unbindThirdPartyRequest);

    /**
     * Same request as requestSetUserPropertiesObservable; both POST the map to the property path.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/property")
    Observable<Void> requestUpdateUserPropertiesObservable(@Path("user_id") int userId, @Body Map<String, String> properties);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/property")
    Call<Void> requestUpdateUserProperties(@Path("user_id") int userId, @Body Map<String, String> properties);

    /**
     * Void result; the response only signals acceptance through its status.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/upgrade/device")
    Call<Void> requestUpgradeDeviceFirmware(@Body DeviceFirmwareRequest firmwareRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/upgrade/device")
    Observable<Void> requestUpgradeDeviceFirmwareObservable(@Body DeviceFirmwareRequest firmwareRequest);

    /**
     * No Content-Type is declared, so the multipart body's own type, including its boundary, is
     * sent. Adding the application/json header used elsewhere would override it and break the
     * upload.
     */
    @POST("/v2/user/avatar/upload")
    Observable<UploadAvatarResponse> requestUploadUserAvatarObservable(@Query("avatarType")String type, @Body RequestBody multipartBody);

    @POST("/v2/user/avatar/upload")
    Call<UploadAvatarResponse> requestUploadUserAvatar(@Query("avatarType")String type, @Body RequestBody multipartBody);

    /**
     * Gson fills UserInfo by field name. Fields the server omits stay null, false or 0.
     */
    @GET("/v2/user/{user_id}")
    @Headers({"Content-Type: application/json"})
    Observable<UserInfo> requestUserInfoObservable(@Path("user_id") int userId);

    @GET("/v2/user/{user_id}")
    @Headers({"Content-Type: application/json"})
    Call<UserInfo> requestUserInfo(@Path("user_id") int userId);

    /**
     * The user id goes straight after /v2 in this path, unlike the other user endpoints.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/{user_id}/qrcode_sub")
    Observable<Void> subscribeNewDeviceViaQRCodeObservable(@Path("user_id") int userId, @Body SubscribeDeviceViaQRCodeRequest deviceViaQRCodeRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/{user_id}/qrcode_sub")
    Call<Void> subscribeNewDeviceViaQRCode(@Path("user_id") int userId, @Body SubscribeDeviceViaQRCodeRequest deviceViaQRCodeRequest);

    /**
     * Sends operating system, machine type and language; UploadAppInfoRequest holds string
     * constants for operate_system.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/client_info")
    Observable<Void> uploadAppInfoObservable(@Path("user_id") int userId, @Body UploadAppInfoRequest uploadAppInfoRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/client_info")
    Call<Void> uploadAppInfo(@Path("user_id") int userId, @Body UploadAppInfoRequest uploadAppInfoRequest);

    /**
     * Holds only the static factory that wires Gson, the converters, the RxJava adapter and the
     * OkHttp client into one Retrofit.
     */
    class Builder {

        /**
         * Each call builds a new OkHttpClient, with its own connection pool, and a new Retrofit.
         * Keeping one instance per provider avoids duplicate pools.
         */
        public static Retrofit createRetrofit(XLinkAuthService.Builder.AuthProvider accessTokenProvider, boolean isLog) {
            // An explicitly final copy, so the anonymous Interceptor below can capture it on any
            // Java source level.
            final XLinkAuthService.Builder.AuthProvider provider = accessTokenProvider;
            // Registering these adapters makes Gson use the custom deserializer for every
            // DeviceSnapshot and the custom serializer for every XLinkQueryRequest.Query, instead
            // of reflective field mapping.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(DeviceSnapshot.class, new DeviceSnapshotJsonDeserializer())
                    .registerTypeAdapter(XLinkQueryRequest.Query.class,new QueryRequestJsonSerializer())
                    .create();

            // Factories are consulted in the order added: the scalars converter takes String and
            // primitive or boxed types first, and everything else falls through to Gson. Without
            // the RxJava adapter, methods returning Observable would be rejected.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson));
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Attaches the access token and retries once if the token interceptor asks for it
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Keeps the request without the token header; it is later handed to the token
                    // interceptor unchanged.
                    Request request = chain.request();
                    // The token is read from the provider on every request, so a token refreshed
                    // elsewhere is used by the next call without rebuilding Retrofit.
                    String accessToken = provider.getAccessToken();
                    // header() replaces any existing Access-Token value instead of adding a second
                    // one.
                    Request newRequest = request.newBuilder().header("Access-Token", accessToken).build();
                    Response initResponse = chain.proceed(newRequest);
                    // newBuilder().build() copies the response but shares the same body object, so
                    // only one of the two may consume the body stream.
                    XLinkAccessTokenInterceptor tokenInterceptor = new XLinkAccessTokenInterceptor(provider).invoke(request, initResponse.newBuilder().build());
                    // When intercepted, the retried response replaces the first. The retry is not
                    // checked again, so this interceptor sends at most two network requests per
                    // call.
                    if(tokenInterceptor.isIntercepted()){
                        initResponse = chain.proceed(tokenInterceptor.getNewRequest());
                    }
                    return initResponse;
                }
            });

            // Added after the token interceptor, so it runs nearer the network, sees requests
            // already carrying Access-Token and sees each retry separately.
            if(isLog == true) {
                HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
                logger.setLevel(HttpLoggingInterceptor.Level.NONE);
                clientBuilder.addInterceptor(logger);
            }
            // The client is attached before build(); the Retrofit keeps using this client for
            // every call it creates.
            OkHttpClient client = clientBuilder.build();
            retrofitBuilder.client(client);
            return retrofitBuilder.build();
        }
    }

    /**
     * Maps each source to the integer code returned by getValue, WEB = 1 through WEIXIN = 4.
     * ordinal() is one less for every constant (WEB is 0), so codes must come from getValue.
     */
    enum USER_SOURCE {
        WEB(1), ANDROID(2), IOS(3), WEIXIN(4);
        int value;
        private String mValue;

        USER_SOURCE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Filled by DeviceSnapshotJsonDeserializer, because createRetrofit registers it for this
     * class, instead of Gson's default field mapping.
     */
    class DeviceSnapshot{
        public String _id;
        public String deviceId;
        public String cmdId;
        public String ip;
        public String lastOnline;
        public String lastOffline;
        public String lastUpdate;
        public String online;
        public Map<String, String> dataPoints;
    }

    /**
     * count is taken as the server sends it and is not checked against list.size().
     */
    class DeviceSnapshotResponse{
        public int count;
        public List<DeviceSnapshot> list;
    }

    /**
     * Date stays null until setDate is called. Gson omits null fields here, so a request without
     * setDate has no date key at all.
     */
    class DeviceSnapshotRequest{
        public int offset;
        public int limit;
        public Date date;

        /**
         * Each call replaces the whole Date object. begin and end are stored as given, with no
         * check that begin is not after end.
         */
        public void setDate(long begin, long end) {
            this.date = new Date();
            this.date.begin = begin;
            this.date.end = end;
        }

        /**
         * Inside this interface, the simple name Date means this nested class, not java.util.Date,
         * which is not imported.
         */
        public static class Date{
            public long begin;
            public long end;
        }
    }

    /**
     * Field names match the JSON keys, including device_id and update_time. lon and lat default to
     * 0.0 when missing.
     */
    class DeviceLocation{
        public int device_id;
        public String province;
        public String city;
        public String country;
        public String update_time;
        public double lon;
        public double lat;

    }

    /**
     * Gson's String adapter accepts a JSON number, so target_version_size parses from a number or
     * a string. from_version_size is an int and needs a number.
     */
    class FrimwareUpgradeResponse {
        public String id;
        public String name;
        public String product_id;
        public int identify;
        public int status;
        public int type;
        public ScopeBean scope;
        public String from_version_url;
        public int from_version_size;
        public String from_version_md5;
        public int from_version;
        public String target_version_url;
        public String target_version_size;
        public String target_version_md5;
        public int target_version;
        public int upgrade_count;
        public String description;
        /**
         * Gson creates this only when the response contains a scope object; otherwise scope stays
         * null.
         */
        public static class ScopeBean {
            public int category;
        }
    }

    /**
     * Both fields are sent as strings; encrypt_mac is passed through unchanged.
     */
    class SubscribeDeviceViaQRCodeRequest{
        public String encrypt_mac;
        public String product_id;
    }

    /**
     * toString quotes each field, so a null shows as 'null' and cannot be told apart from that
     * text.
     */
    class SplashImage{
        public String picture_id;
        public String picture_size;
        public String picture_url;
        public String picture_description;
        public String create_time;

        @Override
        public String toString() {
            return "SplashImage{" +
                    "picture_id='" + picture_id + '\'' +
                    ", picture_size='" + picture_size + '\'' +
                    ", picture_url='" + picture_url + '\'' +
                    ", picture_description='" + picture_description + '\'' +
                    ", create_time='" + create_time + '\'' +
                    '}';
        }
    }
    /**
     * Same count-plus-list shape as DeviceSnapshotResponse; count is not checked against
     * list.size().
     */
    class SplashImageListResponse{
        public int count;
        public List<SplashImage> list;
    }
    /**
     * Null fields are omitted from the JSON body.
     */
    class SplashImageListRequest{
        public String app_id;
        public String corp_id;
    }


    class InitThirdPartyPwdRequest {
        public String password;
    }

    class UnbindThirdPartyRequest {
        public String source;
    }

    /**
     * All three values are strings sent as given; a null one is left out of the body.
     */
    class BindThirdPartyRequest {
        public String source;
        public String open_id;
        public String access_token;
    }

    /**
     * Gson fills these private snake_case fields directly by name without calling the setters, so
     * renaming a field changes the JSON key it reads.
     */
    class PushMsg {
        /**
         * The NOTI_TYPE and TYPE constant pairs both use the values 1 and 2, so a number alone
         * doesn't show which set it came from.
         */
        public static final int NOTI_TYPE_ALERT = 2;
        public static final int NOTI_TYPE_MSG = 1;

        public static final int TYPE_NOTIFY = 1;
        public static final int TYPE_BROADCASE = 2;

        private String id;
        private int type; //1 notification, 2 boardcast
        private int notify_type;
        private int from;
        private List<Integer> to;
        private String create_date;
        private String content;
        private boolean is_read;
        private boolean is_push;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNotifyType(){
            return notify_type;
        }

        public void setNotifyType(int type){
            this.notify_type = type;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public List<Integer> getTo() {
            return to;
        }

        public void setTo(List<Integer> to) {
            this.to = to;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return create_date;
        }

        public void setCreateDate(String create_date) {
            this.create_date = create_date;
        }

        /**
         * Reports is_read as parsed; it is false when the key was absent.
         */
        public boolean getIsRead() {
            return is_read;
        }

        public void setIsRead(boolean is_read) {
            this.is_read = is_read;
        }

        public boolean getIsPush(){
            return is_push;
        }

        public void setIsPush(boolean is_push){
            this.is_push = is_push;
        }
    }

    /**
     * Unlike PushMsg, the fields are public and have no accessors; Gson fills them by name.
     */
    class BroadcastMsg {
        public static final int BROADCAST_MSG_TYPE_TEXT = 1;

        /**
         * The action constants use 1 and 2; nothing here ensures action_type holds one of them.
         */
        public static final int BROADCAST_ACTION_TYPE_URL = 1;
        public static final int BROADCAST_ACTION_TYPE_COMMAND = 2;

        public String id;
        public int type; //1 notification, 2 boardcast
        public int notify_type;
        public int from;
        public String create_date;
        public String content;
        public boolean is_read;
        /**
         * Stays null when the message has no broadcast object, so check it before reading its
         * fields.
         */
        public Item broadcast;

        public static class Item {

            public String pushId;
            public String title;
            public int msg_type;
            public int action_type;
            public String url;
            public String command;

        }
    }

    /**
     * index is a short, while min and max are ints.
     */
    class DataPointResponse {

        public String id;
        public String name;
        public int type;
        public short index;
        public String description;
        public String symbol;
        public boolean is_collect;
        public int min;
        public int max;

        @Override
        public String toString() {
            return "DataPointResponse{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", index=" + index +
                    ", description='" + description + '\'' +
                    ", symbol='" + symbol + '\'' +
                    ", is_collect=" + is_collect +
                    ", min=" + min +
                    ", max=" + max +
                    '}';
        }

        /**
         * Equality depends only on id. Two points with id "5" are equal even when names differ,
         * and two points with null ids are also equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DataPointResponse)) {
                return false;
            }
            DataPointResponse that = (DataPointResponse) o;
            return id != null ? id.equals(that.id) : that.id == null;
        }

        /**
         * Hashes the same single field equals compares, and null ids hash to 0, so HashSet and
         * HashMap behaviour stays consistent with equals.
         */
        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }


    class DeviceFirmwareResponse{
        public String description;
        public String current;
        public String newest;
    }

    class DeviceFirmwareRequest {
        public String device_id;
        public String product_id;
    }

    /**
     * Serializable lets instances be stored in Java-serialized form; every field is a String or
     * int.
     */
    class ShareRequest implements Serializable {
        public static final String REQUEST_STATE_PENDING = "pending";
        public static final String REQUEST_STATE_ACCPET = "accept";
        public static final String REQUEST_STATE_DENY = "deny";
        public static final String REQUEST_STATE_CANCEL = "cancel";
        public static final String REQUEST_STATE_UNSUBSCRIBED = "unsubscribed";
        public static final String REQUEST_STATE_OVERTIME = "overtime";

        public String id;
        public String invite_code;
        public int from_id;
        public String from_user;
        public String from_name;
        public int user_id;
        public String to_user;
        public String to_name;
        public int device_id;
        public String state;
        public String gen_date;
        public String expire_date;
        public String share_mode;

        /**
         * With an id, the hash comes from the id; without one, it falls back to the object's
         * identity hash.
         */
        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : super.hashCode();
        }

        /**
         * A non-null id compares against the other request's id; a null id means only the same
         * object is equal.
         */
        @Override
        public boolean equals(Object o) {
            return id != null ? id.equals(((ShareRequest)o).id) : super.equals(o);
        }


        @Override
        public String toString() {
            return "ShareRequest{" +
                    "id='" + id + '\'' +
                    ", invite_code='" + invite_code + '\'' +
                    ", from_id=" + from_id +
                    ", from_user='" + from_user + '\'' +
                    ", from_name='" + from_name + '\'' +
                    ", user_id=" + user_id +
                    ", to_user='" + to_user + '\'' +
                    ", to_name='" + to_name + '\'' +
                    ", device_id=" + device_id +
                    ", state='" + state + '\'' +
                    ", gen_date='" + gen_date + '\'' +
                    ", expire_date='" + expire_date + '\'' +
                    ", share_mode='" + share_mode + '\'' +
                    '}';
        }
    }

    /**
     * Body for the accept, deny and cancel calls and the result of requestShareDevice; only
     * invite_code is carried.
     */
    class DeviceShareId {
        public String invite_code;

    }

    /**
     * Holds the URL returned after an avatar upload.
     */
    class UploadAvatarResponse{
        public String url;

    }

    /**
     * verifycode and password are sent next to the email; null fields are omitted.
     */
    class BindEmailRequest{
        public String email;
        public String password;
        public String verifycode;
    }

    class BindPhoneRequest{
        public String phone;
        public String password;
        public String verifycode;
    }

    /**
     * Only the address is serialized.
     */
    class BindEmailVerifyCodeRequest{
        public String email;
    }

    class BindPhoneVerifyCodeRequest{
        public String phone;
    }

    /**
     * expire is an int and always sent, as 0 when unset. The String fields are omitted when null.
     */
    class ShareDeviceRequest {
        public String device_id;
        public String authority;
        public String mode;
        public int expire;
        public String user;

    }

    /**
     * count is a String; Gson still accepts a numeric JSON count.
     */
    class DevicesSubscribedByUserResponse{
        public String count;
        public List<ListBean> list;

        /**
         * Every id here is a String, unlike SubscribeDevice, whose id is an int.
         */
        public static class ListBean{
            public String user_id;
            public String from_id;
            public String nickname;
            public String role;
        }
    }

    /**
     * Fields that are absent from the response keep Java defaults: 0, false or null.
     */
    class SubscribeDevice{
        public int id;
        public String product_id;
        public String sn;
        public String mac;
        public int access_key;
        public String firmware_mod;
        public String mcu_mod;
        public int firmware_version;
        public int mcu_version;
        public int source;
        public String active_date;
        public int role;
        public String authority;
        public String active_code;
        public boolean is_active;
        public String last_login;
        public boolean is_online;
        public String authorize_code;
    }

    /**
     * gender is an int here but a String in EditUserInfoRequest.
     */
    class UserInfo{

        public String id;
        public String nickname;
        public int gender;
        public int age;
        public String phone;
        public String email;
        public String source;
        public String status;
        public boolean passwd_inited;
        public String is_vaild;
        public String avatar;
        public String create_date;
        public String region_id;

        public String corp_id;
        public List<String> tags;
        public String account;
        public String qq_open_id;
        public String wb_open_id;
        public String wx_open_id;
        public String authorize_code;

    }

    /**
     * Body of getLastUpgradeTask; product_id is the only field that can be left out.
     */
    class LastUpgradeTaskRequest {
        public String product_id;
        public int identify;
        public int current_version;
        public int type;
    }

    /**
     * Shared by the subscribe and unsubscribe calls.
     */
    class SubscribeDeviceRequest{
        public String product_id;
        public String device_id;
    }

    class ResetPasswordRequest {
        public String new_password;
        public String old_password;
    }

    /**
     * age is an int, so it is sent as 0 unless set. Null strings and a null tag list are left out.
     */
    class EditUserInfoRequest{
        public int age;
        public String gender;
        public String nickname;
        public String remark;
        public String avatar;

        public List<String> tags;
    }


    /**
     * operate_system can hold one of these three strings, but nothing restricts it to them.
     */
    class UploadAppInfoRequest {
        public static final String SYSTEM_TYPE_ANDROID = "android";
        public static final String SYSTEM_TYPE_IOS = "ios";
        public static final String SYSTEM_TYPE_OTHERS = "others";

        public String operate_system;
        public String machine_type;
        public String language;
    }

}
