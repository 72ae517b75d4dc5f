/*
 * Adds ts and sign headers to each request, both made from a single timestamp so that they agree.
 */
package tap.coin.make.money.online.take.surveys.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Signs each request: a timestamp, and the SHA-256 of the body joined to that timestamp.
 */
public class SignInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Seconds since the epoch, computed once and used in both the header and the hash.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        Buffer buffer = new Buffer();
        RequestBody body = request.body();
        if (body != null) {
            body.writeTo(buffer);
        }
        // The timestamp is appended after the body bytes, and a body-less request hashes the
        // timestamp alone. The sign is 64 lowercase hex digits.
        buffer.writeUtf8(ts);
        return chain.proceed(request.newBuilder()
                .header("ts", ts)
                .header("sign", buffer.sha256().hex())
                .build());
    }
}
