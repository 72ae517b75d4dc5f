/*
 * Checks how RequestParams.rewriteHost uses the HostMapper singleton. An explicit host mapping
 * swaps the host of matching URLs and leaves others alone. A default host then takes over mapped
 * URLs and leaves URLs already on it unchanged. After each test, clear resets the default host and
 * the map, since the singleton outlives each test.
 */
package fenreria.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import fenreria.sdk.HostMapper;

public class RequestParamsTest {
    @After
    public void clear() {
        HostMapper.getInstance().setDefaultHost(null);
        HostMapper.getInstance().hosts.clear();
    }

    @Test
    public void everySdkUrlGoesToTheDefaultHostExceptItsOwn() {
        HostMapper.getInstance().setHost("api.nimbus.example", "ads.example.org");
        // Only the host changes; the scheme and path are kept.
        assertEquals("https://ads.example.org/advert/splash", RequestParams.rewriteHost("https://api.nimbus.example/advert/splash"));
        assertEquals("https://other.example/x", RequestParams.rewriteHost("https://other.example/x"));

        HostMapper.getInstance().setDefaultHost("127.0.0.1:4443");
        // Once a default host is set, it wins over the mapping to ads.example.org.
        assertEquals("https://127.0.0.1:4443/advert/splash", RequestParams.rewriteHost("https://api.nimbus.example/advert/splash"));
        // A URL already on the default host is left as it is.
        assertEquals("https://127.0.0.1:4443/ad/image.png", RequestParams.rewriteHost("https://127.0.0.1:4443/ad/image.png"));
    }
}
