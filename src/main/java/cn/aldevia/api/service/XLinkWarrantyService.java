/*
 * Lists the warranty applications that have been submitted, by posting an XLinkQueryRequest to the
 * plugin API's warranty module. The reply is parsed into a generic XLinkQueryResponse of Warranty
 * records. Builder.createRetrofit gives the calls a client that sets the provider's Access-Token
 * header on every request. XLinkAccessTokenInterceptor, built from the provider alone with no
 * service id, decides from the first reply whether one resend is needed.
 */
package cn.aldevia.api.service;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkAccessTokenInterceptor;

import java.io.IOException;
import java.io.Serializable;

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
 * 列出有哪些设备已经提交了保修申请。
 */

public interface XLinkWarrantyService {
    String HOST = "https://plugin-api.aldevia.cn";

    /**
     * Here appId is an int, and Retrofit writes it into the path as its decimal text.
     */
    @Headers("Content-Type: application/json")
    @POST("/module/warranty/{app_id}/api/warranty/list")
    Observable<XLinkQueryResponse<Warranty>> requestWarrantiesObservable(@Path("app_id") int appId, @Body XLinkQueryRequest query);

    @Headers("Content-Type: application/json")
    @POST("/module/warranty/{app_id}/api/warranty/list")
    Call<XLinkQueryResponse<Warranty>> requestWarranties(@Path("app_id") int appId, @Body XLinkQueryRequest query);


    /**
     * Serializable lets a record move through Java serialization. Every field is a String, apart
     * from the boxed status, so all of them serialize.
     */
    class Warranty implements Serializable {

        public String _id;
        public String user_id;
        public String app_id;

        public String product_name;
        public String product_sn;
        public String product_type;
        public String purchase_date;
        public String expired_date;
        public String remark;

        public String create_time;

        public String province;
        public String city;
        public String district;
        public String name;
        public String address;
        public String gender;
        public String phone;
        public String email;

        /**
         * The status is boxed, so a reply without a status key leaves it null instead of 0.
         */
        public Integer status;

        /**
         * Joins the four parts with no separator. For example, "Guangdong", "Shenzhen", "Nanshan"
         * and "Road 1" become "GuangdongShenzhenNanshanRoad 1". Java string concatenation writes
         * any null part as the text "null".
         */
        public String getAddress() {
            return province + city + district + address;
        }
    }

    class Builder {

        public static Retrofit createRetrofit(final XLinkAuthService.Builder.AuthProvider provider, boolean debug) {
            // A plain GsonConverterFactory is used with no Query serializer registered, so Query
            // objects in the request are written by field reflection.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(XLinkApiManager.getHost(HOST))
                    .addConverterFactory(GsonConverterFactory.create());

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new Interceptor() {

                private static final String TAG = "AuthInterceptor";

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    String accessToken = provider.getAccessToken();
                    Request request = original.newBuilder().header("Access-Token", accessToken).build();
                    Response response = chain.proceed(request);
                    // The token interceptor receives the request without the header just added,
                    // plus a rebuilt copy of the response. Only when it reports interception is
                    // its new request sent, and that response replaces the first.
                    XLinkAccessTokenInterceptor interceptor = new XLinkAccessTokenInterceptor(provider).invoke(original, response.newBuilder().build());
                    if (interceptor.isIntercepted()) {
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
