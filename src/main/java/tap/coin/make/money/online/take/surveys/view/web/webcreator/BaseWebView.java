/*
 * Sets up a WebView with its own page and chrome clients. Both clients report to one
 * WebViewListener and look up the hosting activity through hostActivity. Link schemes other than
 * http and https are turned into intents for other apps. A file chooser is launched with
 * REQUEST_FILE_CHOOSER; the host must pass its activity result to handleActivityResult, which
 * answers the page's pending callback. Bridge calls from pages run on the UI thread through a
 * dispatcher that is built lazily and rebuilt after setActivity or setOfferWall.
 */
package tap.coin.make.money.online.take.surveys.view.web.webcreator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.AppLog;
import app.jsbridge.AppJsBridge;
import app.jsbridge.JsBridgeDispatcher;
import app.offerwall.JsOfferBridge;
import app.webview.WebViewListener;
import tap.coin.make.money.online.take.surveys.view.web.jsbridge.JsonCallParser;

/**
 * The app's WebView: JavaScript and DOM storage on, page events handed to one WebViewListener,
 * file choosers answered through handleActivityResult, and the JS bridge ("xblocal.jsbridge(json)")
 * dispatched on the hosting activity.
 */
public class BaseWebView extends WebView {
    /**
     * The host's onActivityResult must pass this code on to handleActivityResult. Other codes are
     * ignored there.
     */
    public static final int REQUEST_FILE_CHOOSER = 1003;

    /**
     * Any Context is accepted. hostActivity unwraps it down to an Activity.
     */
    private Context activity;
    private boolean offerWall;
    private WebViewListener callback;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * This is a cache. It is cleared whenever the activity or the offer-wall flag changes, so the
     * next call rebuilds it.
     */
    private JsBridgeDispatcher dispatcher;

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // In compatibility mode, some http content is allowed on https pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Pages reach JsInterface under this name.
        addJavascriptInterface(new JsInterface(), "xblocal");
        // Passing null makes the overrides below install the app's own clients.
        setWebViewClient(null);
        setWebChromeClient(null);
        setDownloadListener((url, userAgent, disposition, mimeType, length) -> {
            // Only the URL of a download reaches the listener.
            if (callback != null) callback.onDownloadStart(url);
        });
    }

    public void setActivity(Context activity) {
        this.activity = activity;
        // A dispatcher built for the previous activity is dropped.
        dispatcher = null;
    }

    public void setOfferWall(boolean offerWall) {
        this.offerWall = offerWall;
        dispatcher = null;
    }

    public void setWebViewCallback(WebViewListener callback) {
        this.callback = callback;
    }

    public void loadPage(String url) {
        if (AppLog.isEnabled())
            AppLog.log("BaseWebView", "loadPage " + url);
        loadUrl(url);
    }

    /** Null restores the app's own client, so the listener keeps its page events. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // A client passed by a caller replaces PageClient, and the listener then stops getting
        // page events from it.
        super.setWebViewClient(client != null ? client : new PageClient());
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client != null ? client : new ChromeClient());
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is only taken when it has this request code and a chooser is waiting.
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null)
            return;
        // parseResult gives the chosen URIs, or null when nothing was picked.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // The callback is cleared so that each chooser is answered once.
        filePathCallback = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down tells the listener to hide any custom view before the WebView handles
        // the touch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && callback != null)
            callback.onHideCustomView();
        return super.onTouchEvent(event);
    }

    private Activity hostActivity() {
        Context c = activity != null ? activity : getContext();
        // The loop walks wrappers such as a themed context down to the Activity under them.
        // Without one it yields null.
        while (c instanceof ContextWrapper && !(c instanceof Activity))
            c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private JsBridgeDispatcher dispatcher(Activity host) {
        if (dispatcher == null) {
            // Built on first use with the host of that call. For an offer wall, a second
            // dispatcher with the offer bridge is set as its parent.
            dispatcher = new JsBridgeDispatcher(new AppJsBridge(host), new JsonCallParser());
            if (offerWall)
                dispatcher.setParent(new JsBridgeDispatcher(new JsOfferBridge(host), new JsonCallParser()));
        }
        return dispatcher;
    }

    /** The object pages call as window.xblocal.jsbridge('{"method":..,"params":{..},"callback":..}'). */
    public class JsInterface {
        @JavascriptInterface
        public void jsbridge(String invoke) {
            // JavaScript interface methods run on a WebView thread. post moves the dispatch to the
            // UI thread, where getUrl and the activity can be used.
            post(() -> {
                Activity host = hostActivity();
                JsBridgeDispatcher d = host == null ? null : dispatcher(host);
                // With no hosting activity, the call is dropped.
                if (d != null)
                    d.dispatch(host, BaseWebView.this, getUrl(), invoke);
            });
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String scheme = uri.getScheme();
            // Web links load in this WebView.
            if ("http".equals(scheme) || "https".equals(scheme))
                return false;
            Activity host = hostActivity();
            try {
                // An intent: URI is parsed into the intent it describes. Any other scheme becomes
                // a VIEW intent for that URI.
                Intent intent = "intent".equals(scheme)
                        ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, uri);
                if ("intent".equals(scheme)) {
                    // The parsed intent is limited to browsable activities and loses any explicit
                    // component or selector, so it resolves through intent filters only.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                }
                if (host != null) host.startActivity(intent);
            } catch (Exception e) {
                AppLog.log("BaseWebView", "no app for " + uri);
            }
            // True in every case, so the WebView never tries to load these schemes itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (callback != null) callback.onPageStarted();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (callback != null) callback.onPageCommit(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (callback != null) callback.onPageFinished(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors of subresources such as images or iframes are not reported.
            if (!request.isForMainFrame() || callback == null)
                return;
            callback.onReceivedError();
            // The description is turned into a string and sent with the failing URL.
            callback.onLoadFailed(request.getUrl().toString(), String.valueOf(error.getDescription()));
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (callback != null) callback.onProgressChanged(newProgress);
        }

        /** The listener shows the title; the page's URL goes with it for link reports. */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (callback == null) return;
            callback.onUrlChanged(title);
            callback.onTitleReceived(view.getUrl());
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (callback != null) callback.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Activity host = hostActivity();
            if (host == null) return false;
            // A chooser that is still waiting is answered with null before a new one replaces it,
            // so no page stays waiting.
            if (BaseWebView.this.filePathCallback != null)
                BaseWebView.this.filePathCallback.onReceiveValue(null);
            BaseWebView.this.filePathCallback = filePathCallback;
            if (callback != null) callback.onShowFileChooser(filePathCallback, fileChooserParams);
            try {
                // createIntent builds the picker from the page's accept types.
                host.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
            } catch (Exception e) {
                // If the picker can't start, the callback is dropped. Returning false then tells
                // the WebView that no chooser was shown.
                BaseWebView.this.filePathCallback = null;
                return false;
            }
            return true;
        }
    }
}
