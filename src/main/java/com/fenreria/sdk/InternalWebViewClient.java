/*
 * Acts as the WebViewClient of an ad WebView and holds the activity and view only through weak
 * references. Callers report each load through onLoadUrl, which gives onReceivedError a URL to
 * compare failures against. A single retry is armed by enableReload and disarmed as it fires.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

import fenreria.core.AssetCache;

/**
 * The ad web view's own client: it keeps the last URL asked for, reloads it after an error when
 * reload is enabled, and opens non-web links (intent, tel, app schemes) in the app that handles
 * them.
 */
public class InternalWebViewClient extends WebViewClient {
    public interface ActivityResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public WeakReference<Activity> activityRef;
    public WeakReference<WebView> webViewRef;
    public String lastUrl;
    public boolean reloadEnabled;

    public InternalWebViewClient(Activity activity, WebView webView) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
    }

    public void onLoadUrl(String url) {
        // javascript: URLs run script in the page rather than loading one, so they never replace
        // the URL a retry would reload.
        if (url != null && !url.startsWith("javascript:")) {
            lastUrl = url;
        }
    }

    public void enableReload() {
        reloadEnabled = true;
    }

    public void release() {
        activityRef.clear();
        webViewRef.clear();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only a failure of the URL last recorded retries; clearing the flag first means a second
        // failure of it is not retried again.
        if (reloadEnabled && failingUrl != null && failingUrl.equals(lastUrl)) {
            reloadEnabled = false;
            // The retry waits one second, posted on the failing view's own handler.
            view.postDelayed(() -> view.loadUrl(failingUrl), 1000);
        }
    }

    /**
     * With offline HTML on, a page in the asset cache is answered from there.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebView host = webViewRef.get();
        if (host instanceof AdWebView && ((AdWebView) host).offlineHtml && url != null) {
            File file = AssetCache.getInstance(view.getContext()).getFile(url);
            if (file != null) {
                try {
                    // If the cached file cannot be opened, the request falls through to the normal
                    // network load.
                    return new WebResourceResponse("text/html", "utf-8", new FileInputStream(file));
                } catch (Exception ignore) {
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load web pages itself.
            return false;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            // With the activity gone the link is still consumed, so the WebView never tries to
            // load a non-web scheme.
            return true;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (url.startsWith("intent:")) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector makes an intent: link resolve like an
                // ordinary browsable link instead of naming one specific component.
                intent.setComponent(null);
                intent.setSelector(null);
            }
            activity.startActivity(intent);
        } catch (Exception ignore) {
        }
        return true;
    }
}
