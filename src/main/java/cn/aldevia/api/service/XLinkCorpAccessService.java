/*
 * Fetches a plugin access token from the auth host through the apply_token endpoint, in both Call
 * and Observable forms. The Builder gives Retrofit an OkHttp client whose interceptor adds the
 * provider's current Access-Token to every request and sends it. It then lets
 * XLinkAccessTokenInterceptor inspect the original request and the response. If the helper reports
 * interception, its replacement request is sent once and that response is returned. Scalars and
 * Gson converters handle plain-text and JSON bodies.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkAccessTokenInterceptor;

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

import rx.Observable;

public interface XLinkCorpAccessService {
    String HOST = "https://api2.aldevia.cn";

    /**
     * Both forms post the same ApplyTokenRequest; the user's Access-Token is attached by the
     * client interceptor, not by a parameter.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/plugin/apply_token")
    Call<ApplyTokenResponse> getApplyToken(@Body ApplyTokenRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/plugin/apply_token")
    Observable<ApplyTokenResponse> getApplyTokenObservable(@Body ApplyTokenRequest request);


    class Builder {
        public static Retrofit createRetrofit(final XLinkAuthService.Builder.AuthProvider provider, boolean enableLogging) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Reads the token from the provider on each call, so a token refreshed elsewhere is
            // used by the next request without rebuilding Retrofit.
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request origReq = chain.request();
                    String accessToken = provider.getAccessToken();

                    Request tryTimesRequest = origReq.newBuilder()
                            .header("Access-Token", accessToken)
                            .build();
                    Response response = chain.proceed(tryTimesRequest);

                    //由拦截器判断是否需要用新的请求重试
                    XLinkAccessTokenInterceptor tokenInterceptor = new XLinkAccessTokenInterceptor(provider).invoke(origReq, response.newBuilder().build());
                    // Unlike the content service, the helper here is built from the provider
                    // alone, with no service id. A positive result replaces the first response
                    // with the response to one retried request.
                    if(tokenInterceptor.isIntercepted()){
                        Request newRequest = tokenInterceptor.getNewRequest();
                        response = chain.proceed(newRequest);
                    }

                    return response;
                }
            });

            // With logging on, request and response bodies are logged after the token interceptor
            // has run.
            if (enableLogging) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(logging);
            }
            OkHttpClient client = clientBuilder.build();
            builder.client(client);

            return builder.build();
        }
    }

    /**
     * app_id is the only body field; the response gives back an access_token paired with the
     * app_id.
     */
    class ApplyTokenRequest {
        public String app_id;
    }

    class ApplyTokenResponse {
        public String access_token;
        public String app_id;
    }
}
