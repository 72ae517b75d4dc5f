package fenreria.sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the hosts written in the SDK's URLs to the hosts requests really go to. Every SDK request
 * URL passes through RequestParams.rewriteHost, which asks getHost. With no mapping the URL is
 * used as written.
 */
public class HostMapper {
    public static final HostMapper INSTANCE = new HostMapper();

    public static HostMapper getInstance() {
        return INSTANCE;
    }

    public final Map<String, String> hosts = new HashMap<>();
    /**
     * The host for every host that has no mapping of its own; null keeps them as written.
     */
    public String defaultHost;

    public synchronized void setHost(String host, String mappedHost) {
        hosts.put(host, mappedHost);
    }

    public synchronized void setDefaultHost(String mappedHost) {
        defaultHost = mappedHost;
    }

    /**
     * The mapped host (with its port, if any) of the URL's host, or null if it is not mapped.
     */
    public synchronized String getHost(String originalUrl) {
        try {
            String host = new URL(originalUrl).getHost();
            String mapped = hosts.get(host);
            if (mapped != null) {
                return mapped;
            }
            // a URL that already goes to the default host stays as it is
            if (defaultHost == null || defaultHost.equals(host) || defaultHost.startsWith(host + ":")) {
                return null;
            }
            return defaultHost;
        } catch (Exception e) {
            return null;
        }
    }
}
