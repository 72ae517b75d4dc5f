/*
 * Process-wide map from URL to StreamEntry, created lazily with double-checked locking on a
 * volatile field. Every lookup passes the URL through UrlChecker.normalizeUrl first. A null or
 * empty URL, or a missing entry, gives null.
 */
package fenreria.core;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class StreamCache {
    public static volatile StreamCache instance;

    public static final Object LOCK = new Object();

    public static StreamCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StreamCache();
                }
            }
        }
        return instance;
    }

    public Map<String, StreamEntry> streams = new HashMap<>();

    public Object getValue(String url) {
        if(url==null||url.length()==0){
            return null;
        }
        url = UrlChecker.normalizeUrl(url);
        StreamEntry wrapper = streams.get(url);
        if(wrapper!=null){
            return wrapper.getValue();
        }else {
            return null;
        }
    }

    /**
     * Null means no entry, so callers must check it before unboxing.
     */
    public Boolean getBoolean(String url){
        if(url==null||url.length()==0){
            return null;
        }
        url = UrlChecker.normalizeUrl(url);
        StreamEntry wrapper = streams.get(url);
        if(wrapper!=null){
            return wrapper.getBoolean();
        }else {
            return null;
        }
    }

    public InputStream takeStream(String url) {
        if(url==null||url.length()==0){
            return null;
        }
        url = UrlChecker.normalizeUrl(url);
        StreamEntry wrapper = streams.get(url);
        InputStream stream=null;
        if(wrapper!=null){
            stream = wrapper.getStream();
            // Taking the stream removes the whole entry, so later getValue and getBoolean calls
            // for this URL return null.
            streams.remove(url);
        }
        return stream;
    }

}
