package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.webkit.WebView;

/**
 * Stand-in for SensorsData's WebView hooks (SensorsData is not served). Its build plugin puts these
 * calls in place of the WebView's own, so they hand on to the WebView.
 */
public final class JSHookAop {
    private JSHookAop() {
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
