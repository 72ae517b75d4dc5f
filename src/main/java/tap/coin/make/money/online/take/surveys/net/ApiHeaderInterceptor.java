/*
 * Sets a fixed group of headers on every request passing through the OkHttp chain.
 */
package tap.coin.make.money.online.take.surveys.net;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers the client was built with (the backend's Digest) to each request.
 */
public class ApiHeaderInterceptor implements Interceptor {
    /**
     * Kept as passed and not copied, so later changes to the map show up in later requests; null
     * adds no headers.
     */
    private final Map<String, String> headers;

    public ApiHeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any value of the same name already on the request, so these
                // entries win over earlier ones.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
