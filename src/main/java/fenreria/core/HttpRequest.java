/*
 * A Builder gathers the URL, body or form, headers and timeout, and build freezes them into an
 * HttpRequest. Each send method goes through open, which creates a connection, applies the headers
 * and writes any request body. postBody and postForm read the whole reply as a UTF-8 string and
 * disconnect; download instead returns the live stream, which the caller must close through
 * HttpResponse.close. cancel can run from another thread through the volatile fields.
 */
package fenreria.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One blocking HTTP request of the SDK (HttpURLConnection): a POST of a body or a form, or a GET
 * whose body is handed over as a stream.
 */
public class HttpRequest {
    public final String url;
    public final byte[] body;
    public final String form;
    public final Map<String, String> headers;
    public final int timeout;
    /**
     * Set by open so that cancel, possibly on another thread, can reach the connection in use.
     */
    public volatile HttpURLConnection connection;
    public volatile boolean canceled;
    /**
     * Set once a downloaded body is handed over: its stream then belongs to the caller.
     */
    public volatile boolean handedOver;

    public HttpRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
        this.form = builder.form;
        this.headers = builder.headers;
        this.timeout = builder.timeout;
    }

    public HttpResponse<String> postBody() throws IOException {
        return readString(open("POST", body, "application/json; charset=utf-8"));
    }

    public HttpResponse<String> postForm() throws IOException {
        // A null form still sends a POST with an empty body and the form content type.
        byte[] data = form == null ? new byte[0] : form.getBytes(StandardCharsets.UTF_8);
        return readString(open("POST", data, "application/x-www-form-urlencoded"));
    }

    /**
     * The connection is not disconnected here; the caller's close of the returned stream ends it.
     */
    public HttpResponse<InputStream> download() throws IOException {
        HttpURLConnection conn = open("GET", null, null);
        int code = conn.getResponseCode();
        // The error stream can be null, so the response stream may be null too.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        // Set before returning so that a later cancel no longer disconnects under the caller's
        // reader.
        handedOver = true;
        HttpResponse<InputStream> response = new HttpResponse<>(code, in);
        response.contentLength = conn.getContentLengthLong();
        for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
            // The status line comes back under a null key and is skipped.
            if (h.getKey() != null) {
                response.headers.put(h.getKey(), h.getValue());
            }
        }
        return response;
    }

    /**
     * Stops the request; a body already handed over is left to its reader.
     */
    public void cancel() {
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null && !handedOver) {
            conn.disconnect();
        }
    }

    /**
     * A request canceled before this call fails at once; each call opens a fresh connection.
     */
    public HttpURLConnection open(String method, byte[] data, String contentType) throws IOException {
        if (canceled) {
            throw new IOException("canceled");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        conn.setRequestMethod(method);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        if (data != null) {
            conn.setDoOutput(true);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            // Writing the body is what sends the request, so headers must be set before this
            // point.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
        }
        return conn;
    }

    /**
     * Disconnects in finally, so the connection is released even when reading throws.
     */
    public static HttpResponse<String> readString(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = null;
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
                // Always decodes as UTF-8, whatever charset the server declares.
                text = buf.toString("UTF-8");
            }
            // The body is null when the server gave no stream.
            return new HttpResponse<>(code, text);
        } finally {
            conn.disconnect();
        }
    }

    public static class HttpResponse<T> {
        public final int statusCode;
        public final T body;

        /**
         * A download's headers and announced length (-1 unknown).
         */
        public final Map<String, List<String>> headers = new LinkedHashMap<>();
        public long contentLength = -1;

        public HttpResponse(int statusCode, T body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public InputStream getStream() {
            return body instanceof InputStream ? (InputStream) body : null;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        public long getContentLength() {
            return contentLength;
        }

        public void close() {
            InputStream in = getStream();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static class Builder {
        public final String url;
        public byte[] body;
        public String form;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /**
         * Used for both the connect and the read timeout, 30 seconds unless changed.
         */
        public int timeout = 30000;

        public Builder(String url) {
            this.url = url;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * Alternating keys and values, sent URL-encoded.
         */
        public Builder form(String... keysAndValues) throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            // Pairs are read two at a time; an odd trailing key has no value and is dropped, so
            // ("a","1","b") gives "a=1".
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into '+', and String.valueOf turns a null value into
                // the text "null".
                sb.append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
            }
            this.form = sb.toString();
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder timeout(int millis) {
            this.timeout = millis;
            return this;
        }

        /**
         * The built request holds this builder's headers map itself, so later header calls on the
         * builder also change it.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
