/*
 * Lists articles from the content plugin host through Retrofit and returns them as an Observable
 * of XLinkQueryResponse. The Builder wires an OkHttp interceptor that stamps every request with
 * the provider's current access token and sends it. It then passes the original request and the
 * response to XLinkApplyTokenInterceptor, keyed by the content service id. When that helper
 * reports interception, the interceptor sends the helper's replacement request once and returns
 * that response instead.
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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface XLinkContentService {
    String HOST = "https://plugin-api.aldevia.cn";

    /**
     * Only an Observable form exists; the request body is serialized by the custom Gson built in
     * createRetrofit.
     */
    @Headers("Content-Type: application/json")
    @POST("/module/contents/{app_id}/api/article/list")
    Observable<XLinkQueryResponse<Content>> getContentObservable(@Path("app_id") String appId, @Body XLinkQueryRequest request);

    class Content {
        public String _id;
        public String create_time;
        public String creator;
        public List<String> label;
        public String name;
        public int pageviews;
        public int status;
        public String text;
    }

    class Builder {
        public static Retrofit createRetrofit(final XLinkAuthService.Builder.AuthProvider provider, boolean enableLogging) {
            // Query objects inside XLinkQueryRequest are written by QueryRequestJsonSerializer
            // instead of Gson's default reflection.
            Gson gson = new GsonBuilder().registerTypeAdapter(XLinkQueryRequest.Query.class, new QueryRequestJsonSerializer()).create();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(GsonConverterFactory.create(gson));

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Added before the logging interceptor, so the logger sees each request with its
            // Access-Token already set, including a retried one.
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request origReq = chain.request();
                    String accessToken = provider.getAccessToken();

                    // header() replaces any Access-Token already on the request, so the token read
                    // from the provider at call time always wins.
                    Request tryTimesRequest = origReq.newBuilder()
                            .header("Access-Token", accessToken)
                            .build();
                    Response response = chain.proceed(tryTimesRequest);

                    //由拦截器判断是否需要用新的请求重试
                    XLinkApplyTokenInterceptor tokenInterceptor = new XLinkApplyTokenInterceptor(provider, provider.getContentServiceId()).invoke(origReq, response.newBuilder().build());
                    // The helper receives the original request without the stamped header, and a
                    // copy of the first response. At most one retry happens, and its response
                    // replaces the first one.
                    if(tokenInterceptor.isIntercepted()){
                        Request newRequest = tokenInterceptor.getNewRequest();
                        response = chain.proceed(newRequest);
                    }

                    return response;
                }
            });

            // Logging is added last among the interceptors, so it logs full bodies of exactly what
            // goes over the network.
            if(enableLogging) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(logging);
            }
            OkHttpClient client = clientBuilder.build();
            builder.client(client);

            return builder.build();
        }
    }
}
