package fenreria.sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the hosts written in the SDK's URLs to the hosts requests really go to. Every SDK request
 * URL passes through RequestParams.rewriteHost, which asks getHost. With no mapping the URL is
 * used as written; a default host (the start and the tests set the ad service stand-in's) takes
 * them all.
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
     * The default host, when set, takes every host but its own.
     */
    public synchronized String getHost(String originalUrl) {
        try {
            String host = new URL(originalUrl).getHost();
            if (defaultHost != null) {
                // a URL that already goes to the default host stays as it is
                return defaultHost.equals(host) || defaultHost.startsWith(host + ":") ? null : defaultHost;
            }
            return hosts.get(host);
        } catch (Exception e) {
            return null;
        }
    }
}
