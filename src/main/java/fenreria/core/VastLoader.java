package fenreria.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Fetches a VAST tag (host-mapped) off the main thread and hands its resolved creative, or null,
 * to the callback on the main thread.
 */
public class VastLoader {
    public static final VastLoader INSTANCE = new VastLoader();

    public static VastLoader getInstance() {
        return INSTANCE;
    }

    public final Handler main = new Handler(Looper.getMainLooper());

    public void load(String tagUrl, VastResolver.Callback callback) {
        ExecutorHolder.getExecutor().execute(() -> {
            String xml = null;
            try {
                HttpRequest request = new HttpRequest.Builder(RequestParams.rewriteHost(tagUrl)).build();
                HttpRequest.HttpResponse<String> resp = HttpRequest.readString(request.open("GET", null, null));
                if (resp.statusCode == 200) {
                    xml = resp.body;
                }
            } catch (Exception ignore) {
            }
            final String doc = xml;
            main.post(() -> callback.onResolved(VastResolver.resolve(doc)));
        });
    }
}
