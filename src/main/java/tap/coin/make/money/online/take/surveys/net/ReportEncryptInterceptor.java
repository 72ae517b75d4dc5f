/*
 * Replaces a request's body with its Base64 text, sent as text/plain with an X-Encrypt header
 * naming the encoding; the method and URL stay the same.
 */
package tap.coin.make.money.online.take.surveys.net;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Sends a stat report's body Base64-encoded, marked by the X-Encrypt header.
 */
public class ReportEncryptInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // A request with no body, such as a GET, goes on unchanged.
        if (body == null) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // NO_WRAP keeps the text on one line; for example, the two bytes {} become e30=.
        String encoded = Base64.encodeToString(buffer.readByteArray(), Base64.NO_WRAP);
        return chain.proceed(request.newBuilder()
                .header("X-Encrypt", "base64")
                .method(request.method(), RequestBody.create(encoded, MediaType.parse("text/plain; charset=utf-8")))
                .build());
    }
}
