/*
 * Rebuilds each response body with a charset=utf-8 content type, so readers further down decode it
 * as UTF-8.
 */
package tap.coin.make.money.online.take.surveys.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads every answer body as UTF-8, whatever charset (or none) the server declared.
 */
public class Utf8ResponseInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        MediaType type = body.contentType();
        // Only type and subtype survive: text/html; charset=ISO-8859-1 becomes text/html;
        // charset=utf-8, and a missing type becomes application/json.
        MediaType utf8 = MediaType.parse((type == null ? "application/json" : type.type() + "/" + type.subtype())
                + "; charset=utf-8");
        // bytes reads the whole body into memory and closes the original, so the rebuilt body is
        // the only readable one.
        return response.newBuilder().body(ResponseBody.create(body.bytes(), utf8)).build();
    }
}
