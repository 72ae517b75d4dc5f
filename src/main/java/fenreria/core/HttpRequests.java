/*
 * Builds HTTP work for RxJava Singles and for direct calls. The three static factories return
 * SingleOnSubscribe callbacks; on each subscription, a callback builds a request, adds the device
 * user agent with non-ASCII characters replaced, links disposal to request cancellation, and then
 * runs the blocking call on the subscribing thread. A result or an error is emitted only while the
 * emitter is not disposed. The instance method request performs a download directly and returns
 * null on failure.
 */
package fenreria.core;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import io.reactivex.functions.Cancellable;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;

public class HttpRequests {


    /**
     * Sends string as the raw request body, encoded with String.getBytes and therefore with the
     * platform default charset.
     */
    public static SingleOnSubscribe<HttpRequest.HttpResponse<String>> postString(final String url, final String string) {

        return new SingleOnSubscribe<HttpRequest.HttpResponse<String>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResponse<String>> emitter) {

                HttpRequest.Builder builder = new HttpRequest.Builder(url).body(string.getBytes());

                // The user agent is added only when the SDK has a context and the helper returns a
                // non-null value; otherwise this code sets no User-Agent header.
                Context context = fenreria.base.FenreRiaSdk.getInstance().getContext();
                if (context != null) {
                    String userAgent = UserAgentHelper.fetchUserAgent(context);
                    if(userAgent != null){
                        String fixAgent = sanitizeUserAgent(userAgent);
                        builder.header("User-Agent", fixAgent);
                    }
                }
                final HttpRequest request = builder.build();
                // Registered before the blocking call, so disposing the Single while postBody runs
                // cancels the underlying request.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });

                try {
                    HttpRequest.HttpResponse<String> response = request.postBody();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(response);
                    }
                } catch (Exception e) {
                    // After disposal nothing is delivered. An error sent to a disposed emitter
                    // would go to RxJava's global error handler, so it is printed here instead.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static SingleOnSubscribe<HttpRequest.HttpResponse<String>> postForm(final String url, final Map<String, String> params) {

        return new SingleOnSubscribe<HttpRequest.HttpResponse<String>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResponse<String>> emitter) throws UnsupportedEncodingException {

                HttpRequest.Builder builder = new HttpRequest.Builder(url);

                if (params != null) {
                    // Flattens the map into alternating keys and values in its iteration order, so
                    // {a=1, b=2} becomes [a, 1, b, 2]. A null map leaves the request without a
                    // form.
                    String[] array = new String[params.size() * 2];
                    int i = 0;
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        array[i] = entry.getKey();
                        array[i + 1] = entry.getValue();
                        i += 2;
                    }
                    builder.form(array);
                }

                Context context = fenreria.base.FenreRiaSdk.getInstance().getContext();
                if (context != null) {
                    String userAgent = UserAgentHelper.fetchUserAgent(context);
                    if(userAgent != null){
                        String fixAgent = sanitizeUserAgent(userAgent);
                        builder.header("User-Agent", fixAgent);
                    }
                }

                final HttpRequest request = builder.build();
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });

                try {
                    HttpRequest.HttpResponse<String> response = request.postForm();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(response);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * The emitted response carries the body as an InputStream, which the subscriber then reads.
     */
    public static SingleOnSubscribe<HttpRequest.HttpResponse<InputStream>> downloadStream(final String url) {

        return new SingleOnSubscribe<HttpRequest.HttpResponse<InputStream>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResponse<InputStream>> emitter) {

                HttpRequest.Builder builder = new HttpRequest.Builder(url).timeout(601000);

                Context context = fenreria.base.FenreRiaSdk.getInstance().getContext();
                if (context != null) {
                    String userAgent = UserAgentHelper.fetchUserAgent(context);
                    if(userAgent != null){
                        String fixAgent = sanitizeUserAgent(userAgent);
                        builder.header("User-Agent", fixAgent);
                    }
                }
                final HttpRequest request = builder.build();

                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });
                try {
                    HttpRequest.HttpResponse<InputStream> response = request.download();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(response);
                    }

                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

    /**
     * A blocking GET with the given headers, its body handed over as a stream; null when the
     * request fails.
     */
    public HttpRequest.HttpResponse<InputStream> request(Context context, String url, Map<String, String> headers, long timeout) {
        // The long timeout is narrowed with an int cast before it reaches the builder.
        HttpRequest.Builder builder = new HttpRequest.Builder(url).timeout((int) timeout);
        // A null context skips the User-Agent lookup rather than failing.
        String userAgent = context == null ? null : UserAgentHelper.fetchUserAgent(context);
        if (userAgent != null) {
            builder.header("User-Agent", sanitizeUserAgent(userAgent));
        }
        // Caller headers are added after the user agent; a null map adds none.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        try {
            return builder.build().download();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Applies only the non-ASCII replacement, and passes a null value through as null.
     */
    public static String sanitizeUserAgent(String userAgent)
    {
        String result = replaceNonAscii(userAgent);
        return result;
    }

    public static String replaceNonAscii(String input)
    {
        if (input == null)
        {
            return null;
        }
        // Each character outside 0x00 to 0x7F becomes ?, so "Modèle" becomes "Mod?le" and the
        // header value stays within ASCII.
        return input.replaceAll("[^\\x00-\\x7F]", "?");
    }
}
