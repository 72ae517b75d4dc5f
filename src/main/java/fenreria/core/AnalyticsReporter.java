package fenreria.core;

import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;

/**
 * Sends the SDK's analytics events (module, event, time and data each) to the ad server's event
 * endpoint in the background; a failed send is dropped.
 */
public class AnalyticsReporter {
    public static final String URL = "https://api.adservice.example/advert/event";

    public static void report(AnalyticsEvent[] events) {
        if (events == null || events.length == 0) {
            return;
        }
        JsonArray array = new JsonArray();
        for (AnalyticsEvent event : events) {
            array.add(event.toJson());
        }
        final String url = RequestParams.rewriteHost(URL);
        final byte[] body = array.toString().getBytes(StandardCharsets.UTF_8);
        ExecutorHolder.getExecutor().execute(() -> {
            try {
                new HttpRequest.Builder(url).body(body).build().postBody();
            } catch (Exception ignore) {
            }
        });
    }
}
