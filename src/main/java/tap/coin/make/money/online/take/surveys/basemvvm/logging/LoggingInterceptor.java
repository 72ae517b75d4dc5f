/*
 * Logs each OkHttp call as two entries: the request before it is sent, and the response with its
 * round-trip time after. Both use the builder's priority and tags. build copies the builder's
 * values into final fields, so setter calls made later don't change an interceptor already built.
 */
package tap.coin.make.money.online.take.surveys.basemvvm.logging;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * Writes each call to the Android log, as much of it as the level asks, when loggable.
 */
public class LoggingInterceptor implements Interceptor {
    public final boolean loggable;
    public final Level level;
    public final int logPriority;
    public final String requestTag;
    public final String responseTag;

    public LoggingInterceptor(LoggingInterceptorBuilder builder) {
        loggable = builder.loggable;
        level = builder.level;
        logPriority = builder.logPriority;
        requestTag = builder.requestTag;
        responseTag = builder.responseTag;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Nothing is written when logging is off or the level is NONE, and the call passes through
        // untouched. Since loggable starts false in the builder, setLoggable(true) is needed for
        // any output.
        if (!loggable || level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder out = new StringBuilder(request.method()).append(' ').append(request.url());
        // NONE has already returned above, so this holds for HEADERS and BODY alike.
        if (level != Level.BASIC) {
            out.append('\n').append(request.headers());
        }
        if (level == Level.BODY && request.body() != null) {
            // The request body is written into a separate buffer only to make the log text.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readUtf8());
        }
        Log.println(logPriority, requestTag, out.toString());
        // Timing starts after the request entry is written, so the time spent logging is not
        // counted.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds become whole milliseconds, truncated: 12,345,678 ns shows as 12 ms.
        out = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1_000_000).append(" ms)");
        if (level != Level.BASIC) {
            out.append('\n').append(response.headers());
        }
        if (level == Level.BODY) {
            // peekBody copies the body without consuming it, so the caller can still read the full
            // response; Long.MAX_VALUE puts no limit on the copy.
            out.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        }
        Log.println(logPriority, responseTag, out.toString());
        return response;
    }

    public static class LoggingInterceptorBuilder {
        public boolean loggable;
        public Level level = Level.BASIC;
        public int logPriority = Log.DEBUG;
        public String requestTag = "Request";
        public String responseTag = "Response";

        public LoggingInterceptorBuilder setLoggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public LoggingInterceptorBuilder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public LoggingInterceptorBuilder setLogPriority(int logPriority) {
            this.logPriority = logPriority;
            return this;
        }

        public LoggingInterceptorBuilder setRequestTag(String requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public LoggingInterceptorBuilder setResponseTag(String responseTag) {
            this.responseTag = responseTag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
