/*
 * Talks to a separate open API over HTTPS and returns raw response text. One call posts Wi-Fi
 * credentials and a caller-supplied access token as form fields to request a network-configuration
 * QR code. Unlike the plugin services, the builder adds no token interceptor and takes a Context
 * instead of an auth provider. It uses that Context to read a certificate from the app's assets
 * and install a matching SSL socket factory and trust manager on the client.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import android.content.Context;

import cn.aldevia.api.DeviceSnapshotJsonDeserializer;
import cn.aldevia.api.HttpsUtils;
import cn.aldevia.api.QueryRequestJsonSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface XlinkEzvOpenApiService {

    String TAG = "XlinkEzvOpenApiService";
    String HOST = "https://kyfw.12306.cn";

    // The open API takes form fields, so the body is form-encoded rather than Gson's JSON.
    @FormUrlEncoded
    @POST("/api/lapp/device/wifi/qrcode")
    Observable<String> requestNetworkConfigQR(@Field("ssid") String ssid, @Field("password") String password,
                                              @Field("accessToken") String accessToken);

    /**
     * The call has no parameters, so the POST carries an empty body. The Observable<String> return
     * type means the scalars converter hands back the raw reply text.
     */
    @Headers("Content-Type: application/json")
    @POST("/otn")
    Observable<String> testKy();

    class EnvConfigNetworkQRRequest {
        public String ssid;
        public String password;
        public String accessToken;
    }

    class Builder {

        /**
         * A Context is needed only to open the certificate asset. No auth provider is involved, so
         * each request carries only what its own parameters supply.
         */
        public static Retrofit createRetrofit(Context context, boolean debug) {
            // The DeviceSnapshot and Query adapters apply only to types that reach Gson. The
            // String results declared here are handled by the scalars converter, which is
            // registered first.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(XLinkApiService.DeviceSnapshot.class, new DeviceSnapshotJsonDeserializer())
                    .registerTypeAdapter(XLinkQueryRequest.Query.class, new QueryRequestJsonSerializer())
                    .create();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson));

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            if (debug) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                httpClientBuilder.addInterceptor(loggingInterceptor);
            }

            // The trust setup is built from the bundled srca.cer stream through HttpsUtils. If the
            // asset cannot be opened, the IOException is printed and the client keeps OkHttp's
            // default TLS settings.
            try {
                InputStream kyrCert = context.getAssets().open("srca.cer");
                HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(new InputStream[]{kyrCert}, null, null);
                httpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
            } catch (IOException e) {
                e.printStackTrace();
            }
            OkHttpClient client = httpClientBuilder.build();
            retrofitBuilder.client(client);

            return retrofitBuilder.build();
        }
    }
}
