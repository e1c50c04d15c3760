/*
 * Saves user feedback, and later follow-up records on that feedback, to the plugin API's feedback
 * module. Each save is offered as an Observable and as a Call, and every save answers with the
 * stored document's _id. Builder.createRetrofit gives all four calls a client that sets the
 * provider's Access-Token header on each request. The same client may resend once when
 * XLinkApplyTokenInterceptor, bound to the feedback service id, reports the first reply as
 * intercepted.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApplyTokenInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 *  POST HOST/module/feedback/{app_id}/api/feedback/save
 *  请求 Feedback ，需要再Header中包含Access-Token
 */
public interface XLinkFeedbackService {

    String HOST = "https://plugin-api.aldevia.cn";

    /**
     * The Observable and the Call forms post the same body to the same path, so the choice only
     * changes how the result is delivered.
     */
    @Headers("Content-Type: application/json")
    @POST("/module/feedback/{app_id}/api/feedback/save")
    Observable<IdResponse> addFeedbackObservable(@Path("app_id") String appId, @Body AddFeedbackRequest body);

    @Headers("Content-Type: application/json")
    @POST("/module/feedback/{app_id}/api/feedback/save")
    Call<IdResponse> addFeedback(@Path("app_id") String appId, @Body AddFeedbackRequest body);

    /**
     * Follow-up entries go to a separate feedback_record path. Their body type is
     * AddFeedbackRecordRequest, not AddFeedbackRequest.
     */
    @Headers("Content-Type: application/json")
    @POST("/module/feedback/{app_id}/api/feedback_record/save")
    Observable<IdResponse> addFeedbackRecordObservable(@Path("app_id") String appId, @Body AddFeedbackRecordRequest body);

    @Headers("Content-Type: application/json")
    @POST("/module/feedback/{app_id}/api/feedback_record/save")
    Call<IdResponse> addFeedbackRecord(@Path("app_id") String appId, @Body AddFeedbackRecordRequest body);


    /**
     * Field names are used as the JSON keys exactly as written, in snake case, because the default
     * Gson in createRetrofit applies no naming policy.
     */
    class AddFeedbackRequest {
        public String product_id;
        public String product_name;

        public String device_id;
        public String device_info;

        public String create_time;
        public String creator;

        public String content;

        /**
         * Both arrays are sent as JSON arrays of strings. An array that is never set stays null
         * and is omitted.
         */
        public String[] label;
        public String[] image;

        /**
         * The converter uses the default Gson, which omits unset String and array fields but
         * always writes primitives. user_id is therefore sent as 0 if it is never set.
         */
        public int user_id;

        public String user_name;

        public String phone;
        public String email;

        public String system_version;   // 手机系统版本
        public String system_language;  // 手机所用语言
        public String distinguishability;
    }

    class AddFeedbackRecordRequest {
        public String feedback_id;
        public String name;
        public String content;
        public String[] image;
        public String create_time;
        public String creator;
        public String reply_id;
    }

    /**
     * Both save endpoints reply with this single field. Gson fills it from the reply's _id key.
     */
    class IdResponse {
        public String _id;
    }

    class Builder {

        public static Retrofit createRetrofit(final XLinkAuthService.Builder.AuthProvider provider, boolean debug) {
            // Scalars is registered before Gson because Retrofit uses the first factory that
            // accepts a type. String and primitive bodies go out as plain text, and every other
            // type reaches Gson.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    String accessToken = provider.getAccessToken();
                    Request request = original.newBuilder().header("Access-Token", accessToken).build();
                    Response response = chain.proceed(request);
                    // The token interceptor receives the original request, without the header just
                    // added, plus a rebuilt copy of the response. A resend happens only when it
                    // reports interception.
                    XLinkApplyTokenInterceptor interceptor = new XLinkApplyTokenInterceptor(provider,
                            provider.getFeedbackServiceId()).invoke(original, response.newBuilder().build());
                    if (interceptor.isIntercepted()) {
                        response = chain.proceed(interceptor.getNewRequest());
                    }
                    return response;
                }

            });
            if (debug) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                httpClientBuilder.addInterceptor(loggingInterceptor);
            }
            OkHttpClient client = httpClientBuilder.build();

            retrofitBuilder.client(client);

            return retrofitBuilder.build();
        }
    }

}
