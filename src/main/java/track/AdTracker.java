/*
 * Fires GET requests for an ad's tracking URLs without waiting for them. Each non-empty URL has
 * its host rewritten, then is fetched in its own task on a shared executor, and its body is closed
 * unread.
 */
package track;

import java.io.InputStream;

import fenreria.core.ExecutorHolder;
import fenreria.core.HttpRequest;
import fenreria.core.RequestParams;

/**
 * Calls an ad's tracking URLs (clicks, impressions) in the background; failures are dropped.
 */
public class AdTracker {
    /**
     * There is a single shared instance. getInstance returns the same object.
     */
    public static final AdTracker INSTANCE = new AdTracker();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public void track(String... urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // Null and empty entries are skipped, and the rest still fire.
            if (url == null || url.isEmpty()) {
                continue;
            }
            // The host is rewritten on the calling thread, before the task is queued.
            final String target = RequestParams.rewriteHost(url);
            ExecutorHolder.getExecutor().execute(() -> {
                try {
                    HttpRequest.HttpResponse<InputStream> resp = new HttpRequest.Builder(target).build().download();
                    if (resp.body != null) {
                        // The response body is closed without being read, so the connection's
                        // resources are freed.
                        resp.body.close();
                    }
                } catch (Exception ignore) {
                }
            });
        }
    }
}
