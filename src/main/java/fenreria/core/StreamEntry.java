package fenreria.core;

import java.io.InputStream;

/**
 * A page stream being prepared for a WebView request: readers wait on the lock until ready is
 * set, then take the stream.
 */
public class StreamEntry {
    public final Object lock = new Object();
    public volatile Boolean ready = false;
    public InputStream stream;

    public Object getValue() {
        return lock;
    }

    public Boolean getBoolean() {
        return ready;
    }

    public InputStream getStream() {
        return stream;
    }
}
