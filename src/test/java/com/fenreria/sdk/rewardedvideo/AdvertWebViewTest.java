/*
 * Calls AdvertWebView's "xblocal" JavaScript interface from Java and reads the answers from its
 * callbackRegistry. getAdvertAssets answers code 0 with whatever the action listener's
 * provideAssets returns. An unknown method answers 404. Only provideAssets matters here; the other
 * listener methods do nothing.
 */
package com.fenreria.sdk.rewardedvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import jsbridge.JsResponse;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdvertWebViewTest {
    @Test
    public void endCardPageGetsTheAdsAssetsThroughTheBridgeAndUnknownCallsAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertWebView webView = new AdvertWebView(activity);
        JsonObject assets = new JsonObject();
        assets.addProperty("title", "Ad 1");
        webView.setActionListener(new AdvertWebView.AdvertActionListener() {
            @Override public void onOpenLink() { }
            // This JsonObject is what getAdvertAssets hands back, so its title is checked later.
            @Override public JsonObject provideAssets() { return assets; }
            @Override public void onPageStarted2(boolean isTarget) { }
            @Override public void onPageFinished2(boolean isTarget) { }
            @Override public void onPageCommitted(boolean isTarget) { }
            @Override public void onError(boolean isTarget, int errorCode, String description, String failingUrl) { }
            @Override public void onTitleReceived(String title) { }
            @Override public boolean shouldOverrideUrl(WebView webView, String url) { return false; }
            @Override public void onMarketRedirect() { }
            @Override public void onRedirect() { }
        });
        // Attached with null for its two other arguments.
        webView.attach(activity, null, null);

        // Requests carry only a method and a callback name, with no params.
        webView.jsInterfaces.get("xblocal").jsbridge("{\"method\":\"getAdvertAssets\",\"callback\":\"onAssets\"}");
        webView.jsInterfaces.get("xblocal").jsbridge("{\"method\":\"noSuchMethod\",\"callback\":\"onOther\"}");
        // The answers are delivered on the main looper, which in PAUSED mode runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();

        // last gives the latest response recorded for that callback name.
        JsResponse answer = webView.callbackRegistry.last("onAssets");
        assertEquals(0, answer.code);
        assertEquals("Ad 1", answer.data.get("title").getAsString());
        assertEquals(404, webView.callbackRegistry.last("onOther").code);
    }
}
