/*
 * Uploads a file to the v2 xfile endpoint on a different host from the plugin services. The raw
 * bytes go in the request body, and the upload options travel as Base64 JSON in the content query
 * parameter. Util.uploadRequestToBase64 builds that parameter from an UploadXFileRequest.
 * Builder.createRetrofit gives the calls a client that adds the provider's Access-Token header,
 * lets XLinkAccessTokenInterceptor trigger one resend, and allows longer timeouts for large
 * transfers.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import android.util.Base64;

import cn.aldevia.api.XLinkAccessTokenInterceptor;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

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
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface XLinkXFileService {

    String HOST = "https://api2.aldevia.cn";

    /**
     * The body is sent exactly as the caller's RequestBody builds it, including its own media
     * type. No Content-Type header is fixed here.
     */
    @POST("/v2/xfile/upload")
    Call<UploadXFileResponse> uploadXFile(@Query("content") String content, @Body RequestBody filePartBody);

    @POST("/v2/xfile/upload")
    Observable<UploadXFileResponse> uploadXFileObservable(@Query("content") String content, @Body RequestBody filePartBody);

    class UploadXFileRequest {
        public boolean public_read;
        public String type;
    }

    /**
     * Gson fills id and download_url from the reply keys of the same names.
     */
    class UploadXFileResponse {
        public String id;
        public String download_url;
    }

    class Util {

        /**
         * The options are serialized with a default Gson, which skips a null type, then
         * Base64-encoded. For example, public_read true with no type becomes the 20-byte text
         * {"public_read":true}, which encodes to 28 characters. Base64.DEFAULT ends its output
         * with a newline, and trim removes that trailing newline.
         */
        public static String uploadRequestToBase64(UploadXFileRequest entry) {
            Gson gson = new Gson();
            String content = gson.toJson(entry);
            return new String(Base64.encode(content.getBytes(), Base64.DEFAULT)).trim();
        }

    }

    class Builder {

        public static Retrofit createRetrofit(final XLinkAuthService.Builder.AuthProvider provider, boolean debug) {
            // Scalars comes first so that String bodies and replies are handled as plain text.
            // Gson, which accepts any type, handles everything else.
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
                    // The token interceptor receives the request without the header just added,
                    // plus a rebuilt copy of the response. A resend happens only when it reports
                    // interception.
                    XLinkAccessTokenInterceptor interceptor = new XLinkAccessTokenInterceptor(provider).invoke(original, response.newBuilder().build());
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

            // Each timeout is raised from OkHttp's 10-second default to 60 seconds, so large
            // uploads and slow replies are not cut off partway.
            httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
            httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);

            OkHttpClient client = httpClientBuilder.build();

            retrofitBuilder.client(client);

            return retrofitBuilder.build();
        }
    }

}
