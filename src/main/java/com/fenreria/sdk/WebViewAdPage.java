/*
 * Ad web page that adds a JavaScript bridge with a "close" method on top of AdWebView. The page
 * can only reach that method after attach has run, because attach is where the handler is
 * registered under the name "xblocal". startLoad also remembers the URL it was given.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.fenreria.sdk.core.webview.jsbridge.JsBridgeMethod;

import fenreria.core.CommonJsBridgeHandler;
import fenreria.core.JsBridgeHandler;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import com.google.gson.JsonObject;

public class WebViewAdPage extends AdWebView {

    public WebViewAdPage(Context context) {
        super(context);
    }

    public final JsBridgeHandler jsBridge = new CommonJsBridgeHandler() {
        // Answers the page with an empty object, then notifies the listener.
        @JsBridgeMethod(name = "close", permission = 0L)
        public void close(JsRequest request) {
            // When no listener is set, the page's close call gets no response at all.
            if (listener != null) {
                JsResponse response = JsResponse.of(new JsonObject());
                request.callback().send(response);

                listener.onMarketRedirect();
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void attach(Activity activity, View parent, ProgressBar progressBar) {
        super.attach(activity, parent, progressBar);
        addJsBridge("xblocal", jsBridge);
    }

    @Override
    public void startLoad(String url) {
        super.startLoad(url);

        // Assigned after super.startLoad, so each call overwrites startOriginUrl with the latest
        // URL.
        startOriginUrl = url;
    }

    /**
     * Declares no methods, so a concrete subclass must still implement the WebViewListener methods
     * itself.
     */
    public static abstract class BaseCloseListener implements AdWebView.WebViewListener {

    }
}
