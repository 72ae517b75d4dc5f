/*
 * Two popup-banner loads run against the local ad service while a filter on the query path
 * captures each posted form, and the test then rebuilds every signature itself. The filter reads
 * the request body, parses it into a key-sorted map and puts the same bytes back, so the service
 * behind it still receives the full body. After both loads report success, each captured form is
 * checked field by field. Its signature is recomputed from the other fields plus the secret, and
 * the two requests must differ in nonce and signature.
 */
package fenreria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import adserver.AdServiceRule;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

import interactive.AdCallback;
import interactive.InteractiveAdWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import fenreria.base.Ad;
import fenreria.base.AdError;

/** Ads job 12: an ad query is posted signed: SHA-256 over its sorted fields and the app secret, which is not sent. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SignedRequestTest {
    @Rule
    public AdServiceRule ads = new AdServiceRule();

    @Test
    public void eachPopupBannerQueryIsSignedWithTheSecretAndAFreshNonce() throws Exception {
        // Synchronized because the filter adds to it on the HTTP server's side while the test
        // thread reads it afterwards.
        List<Map<String, String>> bodies = Collections.synchronizedList(new ArrayList<>());
        ads.service.server.createContext("/api/ig/sdk/popupbanner/query", ads.service).getFilters().add(new Filter() {
            @Override
            public void doFilter(HttpExchange ex, Chain chain) throws IOException {
                byte[] body = ex.getRequestBody().readAllBytes();
                // A TreeMap keeps fields in key order, the same order the signature text is built
                // in below.
                Map<String, String> form = new TreeMap<>();
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    // A limit of 2 keeps any '=' that appears inside a value as part of that
                    // value.
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
                bodies.add(form);
                // The body stream is already consumed, so a new stream over the same bytes is set
                // before passing on; null for the output stream leaves the response stream
                // unchanged.
                ex.setStreams(new ByteArrayInputStream(body), null);
                chain.doFilter(ex);
            }

            @Override
            public String description() {
                return "records the posted form";
            }
        });
        // Each round uses a fresh wrapper, so two separate queries reach the filter and their
        // nonces can be compared.
        for (int i = 0; i < 2; i++) {
            List<String> seen = new ArrayList<>();
            InteractiveAdWrapper ad = new InteractiveAdWrapper("2470");
            ad.setListener(new AdCallback() {
                @Override public void onLoaded(Ad a) { seen.add("loaded"); }
                @Override public void onFailed(Ad a, AdError error) { seen.add("failed " + error.getCode()); }
            });
            ad.load();
            AdServiceRule.waitFor(() -> !seen.isEmpty());
            // Exactly one callback is expected, the success one; a failure would show as 'failed'
            // followed by its error code.
            assertEquals(List.of("loaded"), seen);
        }

        assertEquals(2, bodies.size());
        for (Map<String, String> form : bodies) {
            assertEquals("app", form.get("appKey"));
            assertEquals("2470", form.get("widgetId"));
            assertEquals("2.1", form.get("sdkVersion"));
            assertFalse(form.containsKey("appSecret"));
            // Worked example: for a form holding only appKey, nonce N, sdkVersion, signature S and
            // widgetId, the text becomes
            // appKey=app&appSecret=…&nonce=N&sdkVersion=2.1&widgetId=2470, since appSecret sorts
            // between appKey and nonce, and its SHA-256 in hex must equal S.
            Map<String, String> signed = new TreeMap<>(form);
            signed.remove("signature");
            signed.put("appSecret", "secret");
            StringBuilder text = new StringBuilder();
            // Values are appended raw rather than URL-encoded, joined by '&' with no separator
            // before the first pair.
            signed.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x gives two lowercase hex digits per byte, keeping leading zeros, so the
                // result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            assertEquals(hex.toString(), form.get("signature"));
        }
        // Only the nonce changes between otherwise identical queries, and that alone must be
        // enough to change the signature.
        assertNotEquals(bodies.get(0).get("nonce"), bodies.get(1).get("nonce"));
        assertNotEquals(bodies.get(0).get("signature"), bodies.get(1).get("signature"));
    }
}
