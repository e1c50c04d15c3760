/*
 * Declares the calls that read outdoor PM2.5 readings. There are two forms, an RxJava Observable
 * and a blocking or enqueueable Call, and both post an XLinkQueryRequest to the same list path
 * under an app id. Builder.createRetrofit connects them to a client whose first interceptor puts
 * the provider's access token on every request. If XLinkApplyTokenInterceptor reports the reply as
 * intercepted, the client sends the request that interceptor supplies, once. Callers give the
 * returned Retrofit to create() and pass the app id on each call.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.QueryRequestJsonSerializer;
import cn.aldevia.api.XLinkApplyTokenInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 获取室外空气质量接口（包含两个）
 */
public interface XLinkEnvDataService {

    String HOST = "https://plugin-api.aldevia.cn";

    @Headers("Content-Type: application/json")
    @POST("/module/airQuality/{app_id}/api/airQuality/list")
    Observable<EnvDataResponse> getOutdoorPm25SnapshotObservable(@Path("app_id") String appId, @Body XLinkQueryRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/airQuality/{app_id}/api/airQuality/list")
    Call<EnvDataResponse> getOutdoorPm25Snapshot(@Path("app_id") String appId, @Body XLinkQueryRequest request);


    /**
     * Gson fills count and list from the reply's keys of the same names, and each list item
     * carries one pm25 integer.
     */
    class EnvDataResponse {
        public int count;
        public List<EnvData> list;

        public class EnvData {
            public int pm25;
        }
    }

    class Builder {

        /**
         * The provider is asked for its token on every request rather than once here, so a token
         * that changes after this Retrofit is built is still used.
         */
        public static Retrofit createRetrofit(final XLinkAuthService.Builder.AuthProvider provider, boolean debug) {
            // Query values held in the request's query map are written by
            // QueryRequestJsonSerializer instead of by Gson's field reflection.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(XLinkQueryRequest.Query.class, new QueryRequestJsonSerializer())
                    .create();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(GsonConverterFactory.create(gson));

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // This interceptor is added before the logging one. The token header is therefore
            // already present when the request is logged, and both the first attempt and any
            // resend go through logging.
            httpClientBuilder.addInterceptor(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    String accessToken = provider.getAccessToken();
                    Request request = original.newBuilder().header("Access-Token", accessToken).build();
                    Response response = chain.proceed(request);
                    // The token interceptor receives the request as it was before the header was
                    // added, together with a rebuilt copy of the response. Only when it reports
                    // interception is its new request sent, and that second response replaces the
                    // first.
                    XLinkApplyTokenInterceptor interceptor = new XLinkApplyTokenInterceptor(provider,
                            provider.getEnvDataServiceId()).invoke(original, response.newBuilder().build());
                    if (interceptor.isIntercepted()) {
                        response = chain.proceed(interceptor.getNewRequest());
                    }
                    return response;
                }

            });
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
