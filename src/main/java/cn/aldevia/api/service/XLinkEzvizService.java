/*
 * Fetches a short-lived camera streaming access token by posting a device serial to the plugin
 * API, exposed only as an RxJava Observable. Builder.createRetrofit connects the endpoint to a
 * client that adds the provider's Access-Token header when the provider has one.
 * XLinkApplyTokenInterceptor, bound to the provider's Ezviz service id, then decides from the
 * first reply whether a single resend is needed.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import android.text.TextUtils;

import cn.aldevia.api.QueryRequestJsonSerializer;
import cn.aldevia.api.XLinkApplyTokenInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 动态ACCESS_TOKEN， 云视讯流服务
 */

public interface XLinkEzvizService {

    String HOST = "https://plugin-api.aldevia.cn";

    @Headers("Content-Type: application/json")
    @POST("/module/ezviz/{app_id}/api/ezviz/access_token")
    Observable<EzvizAccessTokenResponse> getEzvizAccessToken(@Path("app_id") String appId, @Body EzvizAccessTokenRequest body);

    /**
     * Gson sends this as a JSON object with a deviceSerial key. A null serial is left out of the
     * body.
     */
    class EzvizAccessTokenRequest {
        public String deviceSerial; // 摄像头sn
    }

    /**
     * Gson maps the reply's accessToken, expireTime and cache keys onto these fields. A key that
     * is absent leaves the default value: null, 0 or false.
     */
    class EzvizAccessTokenResponse {
        public String accessToken;  // ACCESS_TOKEN
        public long expireTime;
        public boolean cache;
    }

    class Builder {

        /**
         * The setup matches the other plugin services, except that the token header is optional
         * here and the token interceptor is bound to getEzvizServiceId.
         */
        public static Retrofit createRetrofit(final XLinkAuthService.Builder.AuthProvider provider, boolean debug) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(XLinkQueryRequest.Query.class, new QueryRequestJsonSerializer())
                    .create();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(GsonConverterFactory.create(gson));

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();
                    String accessToken = provider.getAccessToken();
                    // TextUtils.isEmpty is true for both null and an empty string. In either case
                    // the request goes out with no Access-Token header rather than with a blank
                    // one.
                    if (!TextUtils.isEmpty(accessToken)) {
                        requestBuilder.header("Access-Token", accessToken);
                    }
                    Request request = requestBuilder.build();
                    Response response = chain.proceed(request);
                    // The request that actually went out, header included when it was set, is
                    // handed to the token interceptor along with a rebuilt copy of the response.
                    XLinkApplyTokenInterceptor interceptor = new XLinkApplyTokenInterceptor(provider,
                            provider.getEzvizServiceId()).invoke(request, response.newBuilder().build());
                    if (interceptor.isIntercepted()) {
                        // At most one resend happens, and its response is returned whatever its
                        // status.
                        response = chain.proceed(interceptor.getNewRequest());
                    }
                    return response;
                }

            });
            // Logging is added after the token interceptor. At BODY level it prints the headers
            // and JSON of both the first attempt and any resend.
            if (debug) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                httpClientBuilder.addInterceptor(loggingInterceptor);
            }
            OkHttpClient client = httpClientBuilder.build();

            retrofitBuilder.client(client);

            return retrofitBuilder.build();
        }
    }

}
