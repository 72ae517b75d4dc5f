/*
 * Builds a WebResourceResponse from one of three stream sources. Page requests take a stream
 * handed over through StreamCache, or fetch through AdConfig when mocking is allowed; other
 * resources use AdConfig's cached stream. Headers come from AdConfig's stored response headers or
 * from the stream itself. The MIME type comes from the URL extension, then from Content-Type, then
 * falls back to text/html for pages. The response always reports status 200 with UTF-8 encoding,
 * and a null stream yields null.
 */
package fenreria.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebResponseFactory {
    public static WebResourceResponse createResourceResponseFromView(final WebView view, String titleUrl, String url, boolean allowMock) {
        // Starts from a fresh, empty header map.
        return createResourceResponse(view.getContext(), titleUrl, url, new HashMap<String, String>(), allowMock);
    }

    public static WebResourceResponse createResourceResponse(Context context, String titleUrl, String url, Map<String, String> headers, boolean allowMock) {
        InputStream inputStream = null;
        if (UrlChecker.isPageRequest(titleUrl, url)) {
            Boolean isLocked = StreamCache.getInstance().getBoolean(url);
            Object lock = StreamCache.getInstance().getValue(url);
            // Both the flag and the lock object must be in the cache. A false flag means the
            // stream is not ready yet, so the thread waits on the lock until notified or for up to
            // 3000 milliseconds. It then takes whatever stream is present, possibly none; an
            // interrupt is printed and the take still happens.
            if (isLocked != null && lock != null) {
                long startTime = System.currentTimeMillis();
                synchronized (lock) {
                    if (Boolean.FALSE.equals(StreamCache.getInstance().getBoolean(url))) {
                        try {
                            lock.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                inputStream = StreamCache.getInstance().takeStream(url);
                long endTime = System.currentTimeMillis();

            } else if (allowMock) {
                // Reached only when the cache holds no entry, and the headers are passed on to the
                // fetch.
                inputStream = AdConfig.getInstance(context).fetchStream(titleUrl, headers, allowMock);
            }
        } else {
            inputStream = AdConfig.getInstance(context).openCachedStream(url, titleUrl);
        }

        if (inputStream == null) {
            return null;
        } else {

            Map<String, String> mockHeaders = new HashMap<String, String>();
            Map<String, List<String>> _headers = AdConfig.getInstance(context).getResponseHeaders(titleUrl);
            // The stream's own headers are used only when AdConfig has none stored for titleUrl.
            if (_headers == null && inputStream instanceof ResourceLoader.BufferedSourceStream) {
                _headers = ((ResourceLoader.BufferedSourceStream) inputStream).getHeaders();
            }
            if (_headers != null) {
                for (Map.Entry<String, List<String>> entry : _headers.entrySet()) {
                    String key = entry.getKey();
                    List<String> value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    // Only the first value of each header is kept; an empty list gives "" and a
                    // null list is skipped.
                    mockHeaders.put(key, value.size() > 0 ? value.get(0) : "");
                }
            }


            // The extension is taken from titleUrl, not from url.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(titleUrl));

            if (TextUtils.isEmpty(mimeType)) {
                // Only the first Content-Type header is used; a bare charset value yields no type
                for (Map.Entry<String, String> entry : mockHeaders.entrySet()) {
                    if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                        mimeType = entry.getValue();
                        if (mimeType != null && mimeType.contains(";")) {
                            // For example, "text/html; charset=utf-8" becomes "text/html".
                            mimeType = mimeType.substring(0, mimeType.indexOf(";"));
                            if (mimeType.contains("charset")) {
                                mimeType = null;
                            }
                        }
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(mimeType) && UrlChecker.isPageRequest(titleUrl, url)) {
                mimeType = "text/html";
            }

            // The constructor taking status, reason and headers exists from API 21; older versions
            // get only the MIME type, encoding and stream.
            if (Build.VERSION.SDK_INT >= 21) {
                String string = mockHeaders.toString();
                return new WebResourceResponse(mimeType, "utf-8", 200, "ok", mockHeaders, inputStream);
            } else {
                return new WebResourceResponse(mimeType, "utf-8", inputStream);
            }
        }
    }
}
