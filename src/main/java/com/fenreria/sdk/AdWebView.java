/*
 * Hosts ad landing pages in a WebView and tracks whether the page has started, committed visible
 * content, finished or failed, and whether it is the URL given to startLoad. It reports these
 * events to a WebViewListener. setWebViewClient and setWebChromeClient only store the caller's
 * clients. initWebView installs an internal client, a chrome client and a download listener; each
 * does its own bookkeeping and forwards the callback to the stored clients. attach must run before
 * startLoad or loadUrl, because it builds the internal client that loadUrl calls into. Page
 * JavaScript calls arrive through bridges added with addJsBridge, and destroy turns every later
 * callback into a no-op.
 */
package com.fenreria.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import fenreria.core.EventTracker;
import fenreria.core.UrlChecker;

import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import jsbridge.CallbackRegistry;
import fenreria.core.JsBridgeHandler;
import jsbridge.JsCallback;

import lifecycle.ActivityLauncher;
import lifecycle.LifecycleCallbacks;

import track.LinkOpener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Picker results come back through onActivityResult, which it implements for the internal client's
 * activity-result handling.
 */
public class AdWebView extends WebView implements InternalWebViewClient.ActivityResultHandler, LifecycleCallbacks {
    public static final String TAG = AdWebView.class.getSimpleName();

    /**
     * Each isTarget argument is true when the event's URL matches targetUrl under
     * UrlChecker.isSameUrl; shouldOverrideUrl returning true stops all further URL handling in
     * shouldOverrideUrlLoading.
     */
    public interface WebViewListener {
        void onPageStarted2(boolean isTarget);
        void onPageFinished2(boolean isTarget);
        void onPageCommitted(boolean isTarget);
        void onError(boolean isTarget, int errorCode, String description, String failingUrl);
        void onTitleReceived(String title);
        boolean shouldOverrideUrl(WebView webView, String url);
        void onMarketRedirect();
        void onRedirect();
    }

    /**
     * Holds the host view only through a WeakReference, so the bridge object registered with the
     * WebView does not by itself keep the view reachable.
     */
    public static class JsInterface {
        public final WeakReference<AdWebView> hostRef;
        public final JsCallback bridge;

        public JsInterface(JsCallback bridge, AdWebView host) {
            this.bridge = bridge;
            this.hostRef = new WeakReference<>(host);
        }

        /**
         * WebView calls this on its own background thread, so the call is posted to the activity's
         * UI thread; it is dropped when the view or its activity is already gone.
         */
        @JavascriptInterface
        public void jsbridge(final String invoke) {
            final AdWebView webView = hostRef.get();
            if (webView == null) return;
            final Activity hostActivity = webView.getActivity();
            if (hostActivity == null) return;
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time because destroy may run between posting and
                    // running; the origin is the URL loaded at that moment, not when the page made
                    // the call.
                    if (!webView.isDestroyed() && bridge != null) {
                        String origin = webView.getUrl();
                        bridge.handleInvoke(hostActivity, webView, origin, invoke);
                    }
                }
            });
        }
    }

    /**
     * Shared by every JsCallback created in addJsBridge.
     */
    public final CallbackRegistry callbackRegistry = new CallbackRegistry();
    /**
     * Keeps the registered names so destroy can remove each interface from the WebView.
     */
    public final Map<String, JsInterface> jsInterfaces = new HashMap<>();
    public InternalWebViewClient internalClient;
    public WebViewClient userWebViewClient;
    public WebChromeClient userWebChromeClient;
    public WebViewListener listener;
    public WeakReference<Activity> activityRef;
    public View errorView;
    public ProgressBar progressBar;
    /**
     * The URL given to startLoad; every isTarget flag is computed against it.
     */
    public String targetUrl;
    public String startOriginUrl;
    public long startWebLevel;
    /**
     * Last URL seen in onPageStarted; invalidate and the request-based error handler only act on
     * pages matching it.
     */
    public String currentUrl;
    /**
     * Set once a commit has been reported for the current page and reset on each page start, so
     * onPageCommitted fires at most once per page.
     */
    public boolean committed = false;
    public String failedUrl;
    public boolean destroyed = false;
    public boolean loading = false;
    public boolean targetReached = false;

    public AdWebView(Context context) {
        // On API 21 and 22 the WebView is created with a fresh configuration context.
        super(wrapContext(context));
    }

    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    /**
     * Error and progress views stay hidden until a page starts. initWebView only runs while
     * internalClient is null, so a second attach updates the weak activity reference, but the
     * internal client keeps the activity from the first call.
     */
    public void attach(Activity activity, View errorView, ProgressBar progressBar) {
        this.activityRef = new WeakReference<>(activity);
        this.errorView = errorView;
        this.progressBar = progressBar;
        if (this.errorView != null) this.errorView.setVisibility(View.GONE);
        if (this.progressBar != null) this.progressBar.setVisibility(View.GONE);
        if (this.internalClient == null) initWebView();
    }

    /**
     * The destroyed flag is set first so that callbacks arriving during teardown skip their work;
     * interface names are removed from the WebView before the map is cleared.
     */
    @Override public void destroy() {
        this.destroyed = true;
        if (activityRef != null) activityRef.clear();
        if (internalClient != null) internalClient.release();
        progressBar = null;
        errorView = null;
        listener = null;
        for (final String interfaceName : jsInterfaces.keySet()) {
            removeJavascriptInterface(interfaceName);
        }
        jsInterfaces.clear();
        userWebViewClient = null;
        super.destroy();
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Does not call super: the real client stays the internal one, and this client only receives
     * forwarded calls.
     */
    @Override public void setWebViewClient(WebViewClient client) {
        this.userWebViewClient = client;
    }

    @Override public void setWebChromeClient(WebChromeClient client) {
        this.userWebChromeClient = client;
    }

    public void setOnActionListener(WebViewListener listener) {
        this.listener = listener;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getStartOriginUrl() {
        return startOriginUrl;
    }

    public long getStartWebLevel() {
        return startWebLevel;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Runs on every redraw. Once the current page has drawn content taller than 20 and has not
     * failed, it reports the commit. This works on every API level, while onPageCommitVisible is
     * only called from API 23; the shared committed flag means only the first of the two reports.
     */
    @Override public void invalidate() {
        super.invalidate();
        if (destroyed) return;

        String location = getUrl();
        if (location != null && getContentHeight() > 20
                && UrlChecker.isSameUrl(location, currentUrl)
                && failedUrl == null) {
            if (!committed) {
                loading = false;
                boolean isTarget = UrlChecker.isSameUrl(location, targetUrl);
                if (listener != null) listener.onPageCommitted(isTarget);
            }
            if (UrlChecker.isSameUrl(location, failedUrl) && getVisibility() == View.VISIBLE) {
                this.loadUrl("javascript:document.body.innerHTML=''");
                JSHookAop.loadUrl(this, "javascript:document.body.innerHTML=''");
                this.setVisibility(View.GONE);
            }
            if (this.progressBar != null && getVisibility() == View.VISIBLE) {
                this.progressBar.setVisibility(View.GONE);
            }
            // Setting the flag here keeps later redraws of the same page from reporting again.
            committed = true;
        }
    }

    /**
     * Request code 101 is the one startFileChooser uses. A cancelled or empty result gives a null
     * Uri, which WebView takes as a cancel. For example, RESULT_OK with a content Uri hands the
     * array callback a one-element array. Both callbacks are cleared so each chooser request is
     * answered once.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            if (fileUriCallback != null) {
                fileUriCallback.onReceiveValue(uri);
                fileUriCallback = null;
            }
            if (fileUrisCallback != null) {
                fileUrisCallback.onReceiveValue(uri != null ? new Uri[]{ uri } : null);
                fileUrisCallback = null;
            }
        }
    }

    /**
     * Pages kept in the SDK's asset cache (preloaded ad pages) are shown from there.
     */
    public void enableOfflineHtml() {
        offlineHtml = true;
    }

    public boolean offlineHtml;

    /**
     * Readies the view for a new page: no page committed, failed or reached yet.
     */
    public void prepare() {
        committed = false;
        failedUrl = null;
        targetReached = false;
        loading = false;
    }

    /**
     * Origin and target are both set to the given URL. Without attach the call only logs, because
     * loadUrl would call into a null internal client.
     */
    public void startLoad(String url) {
        if (internalClient == null) {
            Log.e(TAG, "startLoad, WebViewClient not initialized.");
            return;
        }
        this.startOriginUrl = url;
        this.targetUrl = url;
        this.startWebLevel = EventTracker.getInstance().getWebLevel(url);
        this.loadUrl(this.targetUrl);
        JSHookAop.loadUrl(this, this.targetUrl);
    }

    /**
     * The page is only notified when not loading, that is, after onPageFinished or a commit seen
     * in invalidate has cleared the loading flag.
     */
    public void notifyAppear() {
        if (!isLoading()) callJs("vnnative.onappear");
    }

    public void notifyDisappear() {
        if (!isLoading()) callJs("vnnative.ondisappear");
    }

    public void notifyBackground() {
        if (!isLoading()) callJs("vnnative.onbackground");
    }

    public void notifyForeground() {
        if (!isLoading()) callJs("vnnative.onforeground");
    }

    /**
     * Reusing a name replaces the map entry and the WebView's interface of that name.
     */
    public void addJsBridge(String interfaceName, JsBridgeHandler handler) {
        JsInterface ji = new JsInterface(new JsCallback(handler, callbackRegistry), this);
        jsInterfaces.put(interfaceName, ji);
        this.addJavascriptInterface(ji, interfaceName);
    }

    /**
     * The internal client is told about every load before it starts; this includes the javascript:
     * URLs that callJs uses before KitKat, so attach must precede these calls too.
     */
    @Override public void loadUrl(String url) {
        internalClient.onLoadUrl(url);
        super.loadUrl(url);
    }

    /**
     * Builds a call expression from the arguments. For example, callJs("a.b", "x", 2, new int[]{1,
     * 2}) runs a.b('x',2,[1,2]). From API 19 it uses evaluateJavascript and discards the result;
     * on older versions it loads a javascript: URL.
     */
    public void callJs(String function, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append(function).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(",");
            sb.append(toJsLiteral(args[i]));
        }
        sb.append(")");
        String js = sb.toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            String script = "javascript:" + js;
            loadUrl(script);
            JSHookAop.loadUrl(this, script);
        }
    }

    /**
     * Strings are single-quoted, and backslashes are escaped first so the escapes added for quotes
     * and line breaks are not doubled: it's becomes 'it\'s'. Arrays recurse through formatArray.
     * Anything else goes through String.valueOf unquoted, so null gives null, and numbers and
     * booleans give their text.
     */
    public static String toJsLiteral(Object value) {
        if (value instanceof String) {
            // Escape the string so it stays a single JS string literal.
            String escaped = ((String) value).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            return "'" + escaped + "'";
        } else if (value instanceof Object[] ||
                value instanceof boolean[] ||
                value instanceof byte[] ||
                value instanceof char[] ||
                value instanceof short[] ||
                value instanceof int[] ||
                value instanceof long[] ||
                value instanceof float[] ||
                value instanceof double[]) {
            return formatArray(value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Uses java.lang.reflect.Array so primitive arrays work as well as Object[]; nested arrays
     * recurse through toJsLiteral, and an empty array gives [].
     */
    public static String formatArray(Object array) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < Array.getLength(array); i++) {
            if (i > 0) sb.append(",");
            sb.append(toJsLiteral(Array.get(array, i)));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Only read in initWebView, so setReloadPending has an effect only if it is called before the
     * first attach.
     */
    public boolean pendingReload = false;

    public void setReloadPending() {
        pendingReload = true;
    }

    /**
     * Needs activityRef, which attach sets before calling this. Each override in the internal
     * client first forwards to the caller's client and then does its own bookkeeping; both steps
     * are skipped once the view is destroyed.
     */
    public final void initWebView() {
        final Activity hostActivity = activityRef.get();
        internalClient = new InternalWebViewClient(hostActivity, this) {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (!isDestroyed() && userWebViewClient != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        userWebViewClient.onPageCommitVisible(view, url);
                    }
                }
                if (!isDestroyed()) {
                    boolean isTarget = UrlChecker.isSameUrl(url, targetUrl);
                    if (!committed) {
                        if (listener != null) listener.onPageCommitted(isTarget);
                    }
                    committed = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isDestroyed() && userWebViewClient != null) {
                    userWebViewClient.onPageStarted(view, url, favicon);
                }

                if (!isDestroyed()) {
                    currentUrl = url;
                    failedUrl = null;

                    if (AdWebView.this.errorView != null) {
                        AdWebView.this.errorView.setVisibility(View.GONE);
                    }
                    if (AdWebView.this.progressBar != null) {
                        AdWebView.this.progressBar.setVisibility(View.VISIBLE);
                    }
                    view.setVisibility(View.VISIBLE);
                    committed = false;
                    loading = true;

                    boolean isTarget = UrlChecker.isSameUrl(url, targetUrl);
                    if (listener != null) listener.onPageStarted2(isTarget);
                }
            }

            // targetReached stays true from the first finish of the target URL until prepare
            // resets it; shouldOverrideUrlLoading uses it to decide whether to report redirects.
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isDestroyed() && userWebViewClient != null) {
                    userWebViewClient.onPageFinished(view, url);
                }

                if (!isDestroyed()) {
                    loading = false;

                    boolean isTarget = UrlChecker.isSameUrl(url, targetUrl);
                    if (listener != null) listener.onPageFinished2(isTarget);
                    if (isTarget) {
                        targetReached = true;
                    }

                    AdWebView.this.isLoading();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            // Returns at once on API 23 and later, where the request-based overload handles
            // errors, so each error is handled by only one of them. On older versions the failure
            // is recorded, the error view is shown, and the page is blanked and hidden.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
                if (!isDestroyed() && userWebViewClient != null) {
                    userWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }

                if (!isDestroyed() && failingUrl != null) {
                    if (AdWebView.this.listener != null) {
                        boolean isTarget = UrlChecker.isSameUrl(failingUrl, targetUrl);
                        AdWebView.this.listener.onError(isTarget, errorCode, description, failingUrl);
                    }

                    failedUrl = failingUrl;
                    if (AdWebView.this.errorView != null) {
                        AdWebView.this.errorView.setVisibility(View.VISIBLE);
                    }
                    if (AdWebView.this.progressBar != null) {
                        AdWebView.this.progressBar.setVisibility(View.GONE);
                    }
                    // 隐藏 webview 内容
                    view.loadUrl("javascript:document.body.innerHTML=''");
                    JSHookAop.loadUrl(view, "javascript:document.body.innerHTML=''");
                    view.setVisibility(View.GONE);
                }
            }

            @TargetApi(Build.VERSION_CODES.M) @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                error.getErrorCode();
                Objects.toString(error.getDescription());
                if (!isDestroyed() && userWebViewClient != null) {
                    userWebViewClient.onReceivedError(view, request, error);
                }

                String failingUrl = request.getUrl().toString();
                if (!isDestroyed() && UrlChecker.isSameUrl(failingUrl, currentUrl)) {
                    boolean isTarget = UrlChecker.isSameUrl(failingUrl, targetUrl);
                    if (listener != null) {
                        listener.onError(isTarget, error.getErrorCode(), error.getDescription().toString(), failingUrl);
                    }

                    failedUrl = failingUrl;
                    if (errorView != null) errorView.setVisibility(View.VISIBLE);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    // 隐藏 webview 内容
                    view.loadUrl("javascript:document.body.innerHTML=''");
                    JSHookAop.loadUrl(view, "javascript:document.body.innerHTML=''");
                    view.setVisibility(View.GONE);
                }
            }

            @TargetApi(Build.VERSION_CODES.M) @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!isDestroyed() && userWebViewClient != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        userWebViewClient.onReceivedHttpError(view, request, errorResponse);
                    }
                }
            }

            @Override public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (!isDestroyed() && userWebViewClient != null) {
                    userWebViewClient.onLoadResource(view, url);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (!isDestroyed() && userWebViewClient != null) {
                    WebResourceResponse response = userWebViewClient.shouldInterceptRequest(view, request);
                    if (response != null) return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!isDestroyed() && userWebViewClient != null) {
                    WebResourceResponse response = userWebViewClient.shouldInterceptRequest(view, url);
                    if (response != null) return response;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled;
                if (!isDestroyed() && userWebViewClient != null) {
                    handled = userWebViewClient.shouldOverrideUrlLoading(view, url);
                    if (handled) return true;
                }

                if (listener != null) {
                    handled = listener.shouldOverrideUrl(view, url);
                    if (handled) return true;
                }

                String openAdOnMarket = "^market://details?\\S+$";
                if (Pattern.compile(openAdOnMarket).matcher(url).find()) {
                    LinkOpener.openWithPackage(activityRef != null ? activityRef.get() : null, "com.android.vending", url);
                    if (listener != null) listener.onMarketRedirect();
                    return true;
                }

                handled = super.shouldOverrideUrlLoading(view, url);
                if (handled && !isTargetReached()) {
                    if (listener != null) listener.onRedirect();
                }

                return !URLUtil.isNetworkUrl(url) || handled;
            }
        };

        // Text zoom 100 keeps page text independent of the system font scale. From API 17, media
        // may play without a user gesture.
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(10);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Uses super's setters because this class's own overrides only store the caller's clients.
        super.setWebViewClient(internalClient);
        super.setWebChromeClient(chromeClient);
        super.setDownloadListener(downloadListener);
        if (pendingReload) internalClient.enableReload();
        this.setBackgroundColor(0);
    }

    /**
     * The progress bar is hidden at 100 and shown at any other value, then progress is forwarded
     * to the caller's chrome client.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (AdWebView.this.progressBar != null) {
                AdWebView.this.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    AdWebView.this.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    AdWebView.this.progressBar.setVisibility(View.VISIBLE);
                }
            }

            if (!isDestroyed() && userWebChromeClient != null) {
                userWebChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            String url = view.getUrl();
            if (url != null && title != null && !title.contains(url)) {
                if (!isDestroyed()) {
                    if (UrlChecker.isSameUrl(url, failedUrl)) {
                        view.loadUrl("javascript:document.body.innerHTML=''");
                        JSHookAop.loadUrl(view, "javascript:document.body.innerHTML=''");
                        view.setVisibility(View.GONE);
                    }
                    if (listener != null) listener.onTitleReceived(title);
                }

                if (!isDestroyed() && userWebChromeClient != null) {
                    userWebChromeClient.onReceivedTitle(view, title);
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(final WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Arrays.toString(fileChooserParams.getAcceptTypes());
            fileChooserParams.isCaptureEnabled();

            AdWebView.this.fileUrisCallback = filePathCallback;
            String acceptType = (fileChooserParams.getAcceptTypes().length > 0) ? fileChooserParams.getAcceptTypes()[0] : "*/*";
            startFileChooser(acceptType, fileChooserParams.isCaptureEnabled());
            return true;
        }
    };

    public ValueCallback<Uri> fileUriCallback;
    public ValueCallback<Uri[]> fileUrisCallback;

    /**
     * Picks from external images with the given MIME type. Only an activity implementing
     * ActivityLauncher can launch the picker. With no activity, another kind of activity or a
     * launch exception, it answers with a cancel right away so the page is not left waiting.
     */
    public final void startFileChooser(String acceptType, boolean captureEnabled) {
        Activity activity = activityRef.get();
        if (activity == null) {
            onActivityResult(101, Activity.RESULT_CANCELED, null);
            return;
        }

        // TODO 处理 captureEnabled
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType(acceptType);
        if (activity instanceof ActivityLauncher) {
            try {
                ((ActivityLauncher) activity).launchForResult(i, 101, this);
                return;
            } catch (Exception ignored) {
            }
        }
        onActivityResult(101, Activity.RESULT_CANCELED, null);
    }

    /**
     * Downloads are handed to the system as an ACTION_VIEW intent for the URL; exceptions from
     * starting it, such as no matching app, are swallowed.
     */
    public final DownloadListener downloadListener = new DownloadListener() {
        public void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                 String mimeType, long contentLength) {

            final Activity hostActivity = (activityRef != null) ? activityRef.get() : null;
            if (hostActivity == null) return;

            if (!isDestroyed()) {
                try {
                    startActivitySafely(hostActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ignored) {
                }
            }
        }
    };

    private boolean isDestroyed() {
        return destroyed;
    }

    private boolean isTargetReached() {
        return this.targetReached;
    }
}
