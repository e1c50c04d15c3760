/*
 * Turns the error body of a failed retrofit response into an ErrorWrapper.Error, using the
 * retrofit instance's own response body converter. When that is not possible it returns null
 * instead of throwing.
 */
package cn.aldevia.api;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Reads the error body the server sends with a failed request:
 * {"error":{"code":4031003,"msg":"..."}}.
 */
public final class XLinkErrorUtil {

    private XLinkErrorUtil() {
    }

    /**
     * Converts the error body of the response with the retrofit's own converters. Returns null
     * when there is no body, or when it is not of that shape, so the caller can fall back to the
     * HTTP status code and message.
     */
    public static ErrorWrapper.Error parseError(Retrofit retrofit, Response<?> response) {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        // Looked up for ErrorWrapper with no annotations, so the converter registered for plain
        // classes parses the body.
        Converter<ResponseBody, ErrorWrapper> converter =
                retrofit.responseBodyConverter(ErrorWrapper.class, new Annotation[0]);
        try {
            ErrorWrapper errorWrapper = converter.convert(response.errorBody());
            // A JSON body without an "error" member gives a wrapper whose error is null, and that
            // null is returned.
            return errorWrapper == null ? null : errorWrapper.error;
        } catch (IOException | RuntimeException e) {
            // Gson throws JsonSyntaxException (a RuntimeException) for a body that is not JSON.
            return null;
        }
    }

    public static class ErrorWrapper {
        public Error error;

        public static class Error {
            public int code;
            public String msg;

            public Error() {
            }

            @Override
            public String toString() {
                // msg is printed between quotes even when it is null, as in Error{code=0,
                // msg='null'}.
                return "Error{code=" + code + ", msg='" + msg + "'}";
            }
        }
    }
}
