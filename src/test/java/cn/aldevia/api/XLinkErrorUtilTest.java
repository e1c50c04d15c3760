/*
 * Checks how XLinkErrorUtil.parseError reads an error body through a Retrofit instance set up like
 * the app's. It also checks that XLinkAccessTokenInterceptor leaves a 403 with an empty body
 * alone. The parse helper builds a bare okhttp response with the status code and wraps the body
 * text as a Retrofit error response, so each test only supplies a code and a body.
 */
package cn.aldevia.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class) // Retrofit picks its Android platform when android.os is present
@Config(application = android.app.Application.class)
public class XLinkErrorUtilTest {

    // the converters in the order XLinkApiService.Builder adds them
    private final Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private XLinkErrorUtil.ErrorWrapper.Error parse(int httpCode, String body) {
        // Response.error needs a raw response with a request and an unsuccessful status, so only
        // error codes are passed to this helper.
        okhttp3.Response raw = new okhttp3.Response.Builder()
                .code(httpCode).message("HTTP " + httpCode).protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .build();
        return XLinkErrorUtil.parseError(mRetrofit,
                Response.error(ResponseBody.create(MediaType.parse("application/json"), body), raw));
    }

    @Test
    public void readsCodeAndMessageOfServerError() {
        XLinkErrorUtil.ErrorWrapper.Error error = parse(403, "{\"error\":{\"code\":4031003,\"msg\":\"token expired\"}}");

        assertEquals(4031003, error.code);
        assertEquals("token expired", error.msg);
    }

    @Test
    public void givesNullWhenTheBodyIsNotAnErrorObject() {
        // the subscriber then falls back to the HTTP status
        assertNull(parse(502, "<html>Bad Gateway</html>"));
        // The same holds for an empty body and for JSON that has no "error" key.
        assertNull(parse(500, ""));
        assertNull(parse(404, "{\"message\":\"not found\"}"));
    }

    @Test
    public void accessTokenCheckPassesOnA403WithAnEmptyBody() throws Exception {
        // a 403 without an error object is not a token problem: the caller gets the 403 as it is
        Request request = new Request.Builder().url("http://127.0.0.1/v2/user/1/subscribe/devices").build();
        okhttp3.Response response = new okhttp3.Response.Builder()
                .code(403).message("Forbidden").protocol(Protocol.HTTP_1_1).request(request)
                .body(ResponseBody.create(MediaType.parse("application/json"), ""))
                .build();

        // invoke gets the original request and its response; isIntercepted false means it hands
        // the response on unchanged.
        assertFalse(new XLinkAccessTokenInterceptor(null).invoke(request, response).isIntercepted());
    }
}
