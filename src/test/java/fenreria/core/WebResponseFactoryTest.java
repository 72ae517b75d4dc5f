/*
 * The offline cache behind web responses is exercised in two phases. While the local ad service
 * runs, a landing page is fetched live and an image is pulled once through the config's stream.
 * After the service stops, both must be answered from the cache with the same bytes and MIME
 * types. The wait for both URLs to appear in the config's store comes before the stop, because the
 * later answers depend on those entries.
 */
package fenreria.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import adserver.AdService;
import adserver.AdServiceRule;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebResponseFactoryTest {
    /**
     * Reads everything and then closes, so each body is fully consumed and closed as the caching
     * step requires.
     */
    static byte[] read(InputStream in) throws Exception {
        byte[] data = in.readAllBytes();
        in.close();
        return data;
    }

    @Test
    public void theOfflineCacheServesAPageAndAnAssetOnceTheyHaveBeenLoaded() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AdService service = AdService.start();
        service.trust();
        String page = "https://" + service.host() + "/ad/landing?sid=s1";
        String image = "https://" + service.host() + "/ad/image.png";
        byte[] html;
        try {
            // The page is passed as its own page URL; the image below, passed with the page
            // instead, gets no live answer.
            WebResourceResponse live = WebResponseFactory.createResourceResponse(ctx, page, page, new HashMap<>(), true);
            assertEquals("text/html", live.getMimeType());
            html = read(live.getData());
            assertTrue(new String(html, StandardCharsets.UTF_8).contains("<h1>Ad</h1>"));
            // a page's resource is answered only from the cache
            assertNull(WebResponseFactory.createResourceResponse(ctx, image, page, new HashMap<>(), true));
            // Pulling the image once directly gives the cache a copy for the offline phase.
            read(AdConfig.getInstance(ctx).fetchStream(image, new HashMap<>(), true));
            // each body is saved with its index once it has been read and closed
            AdServiceRule.waitFor(() -> AdConfig.getInstance(ctx).configs.get2(page) != null
                    && AdConfig.getInstance(ctx).configs.get2(image) != null);
        } finally {
            // With the service stopped, the answers that follow can only come from stored copies.
            service.stop();
        }
        WebResourceResponse cachedPage = WebResponseFactory.createResourceResponse(ctx, page, page, new HashMap<>(), true);
        assertEquals("text/html", cachedPage.getMimeType());
        assertArrayEquals(html, read(cachedPage.getData()));
        WebResourceResponse cachedImage = WebResponseFactory.createResourceResponse(ctx, image, page, new HashMap<>(), true);
        assertEquals("image/png", cachedImage.getMimeType());
        // The cached image must match, byte for byte, what the service served.
        assertArrayEquals(AdService.image(), read(cachedImage.getData()));
    }
}
