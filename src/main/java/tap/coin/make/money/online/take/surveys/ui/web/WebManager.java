/*
 * Keeps a process-wide pool of ready web views on a stack. init stores the Application and
 * schedules idle-time creation until four views are cached. Each view is built around a
 * MutableContextWrapper, so acquireWebView can rebind a popped view to the caller's context; when
 * the stack is empty or reuse fails, it builds a new view instead. recycleWebView resets a view,
 * points it back at the application and pushes it. prepareWebView pushes one new view, and
 * preLoadWeb loads links in borrowed views that are destroyed after their first page finishes.
 */
package tap.coin.make.money.online.take.surveys.ui.web;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.AppLog;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;

public enum WebManager {

    INSTANCE;

    /**
     * Null until init, and until then prepareWebView and preLoadWeb do nothing.
     */
    private Application application;

    private final Stack<BaseWebView> webViewCacheStack = new Stack<>();

    /**
     * Only the idle-time filler checks this limit; prepareWebView and recycleWebView push without
     * checking it.
     */
    private final int CACHED_WEB_VIEW_MAX_NUM = 4;

    public void init(Application application) {
        this.application = application;
        prepareWebViewWithHandler();
    }

    private BaseWebView createWebView(Context context) {
        BaseWebView mWebView = new BaseWebView(context);
        // Cached resources are used whenever present, even if stale, and the network is used only
        // on a cache miss.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        return mWebView;
    }

    /**
     * Pops the most recently cached view. If the cast or any rebinding step throws, the error is
     * printed and a new, uncached view is built instead.
     */
    public BaseWebView acquireWebView(Context context) {
        BaseWebView webView;
        if (!webViewCacheStack.isEmpty()) {
            try {
                AppLog.log("WebManager", "getCacheWebView-size=" + webViewCacheStack.size());
                webView = webViewCacheStack.pop();
                MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
                contextWrapper.setBaseContext(context);
                // WebView timers are process-wide, so this undoes the pauseTimers from
                // recycleWebView for every web view.
                webView.resumeTimers();
                if (context instanceof Activity)
                    webView.setActivity(context);
                return webView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLog.log("WebManager", "createWebView");
        return createWebView(new MutableContextWrapper(context));
    }

    /**
     * Empties the pool and destroys each cached view.
     */
    public void destroy() {
        while (!webViewCacheStack.isEmpty()) {
            WebView mWebView = webViewCacheStack.pop();
            mWebView.destroy();
        }
    }

    public void preLoadWeb(String link) {
        List<String> links = new ArrayList<>();
        links.add(link);
        preLoadWeb(links);
    }

    /**
     * Each non-empty link gets its own view bound to the application, so ["a", "", "b"] uses two
     * views. Each view is destroyed on its first onPageFinished and never returns to the pool.
     */
    public void preLoadWeb(List<String> links) {
        if (links == null || links.isEmpty())
            return;
        if (application == null)
            return;
        for (String l : links) {
            if (TextUtils.isEmpty(l))
                continue;
            BaseWebView preloadView = acquireWebView(application);
            preloadView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    destroyWebView(preloadView);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            preloadView.loadPage(l);
            if (AppLog.isEnabled())
                AppLog.log("WebManager", "preLoadWeb-link=" + l);
        }
    }

    /**
     * Clears both clients, detaches the view, turns off JavaScript and destroys it; any exception
     * is printed. removeAllViews detaches every child of the parent, not only this view.
     */
    public void destroyWebView(WebView webView) {
        if (webView == null)
            return;
        try {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null)
                parent.removeAllViews();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one new application-bound view to the pool; creation errors are swallowed.
     */
    public void prepareWebView() {
        if (application == null)
            return;
        AppLog.log("WebManager", "prepareWebView");
        try {
            MutableContextWrapper contextWrapper = new MutableContextWrapper(application);
            webViewCacheStack.push(createWebView(contextWrapper));
        } catch (Exception e) {
        }
    }

    /**
     * Needs a thread with a Looper. The handler returns true, so it stays registered and adds at
     * most one view on each idle moment until four are cached; after that it only checks the size.
     * The outer check skips registration only when the pool is already full at call time.
     */
    public void prepareWebViewWithHandler() {
        if (webViewCacheStack.size() < CACHED_WEB_VIEW_MAX_NUM) {
            Looper.myQueue().addIdleHandler(() -> {
                if (webViewCacheStack.size() < CACHED_WEB_VIEW_MAX_NUM) {
                    MutableContextWrapper contextWrapper = new MutableContextWrapper(application);
                    webViewCacheStack.push(createWebView(contextWrapper));
                }
                return true;
            });
        }
    }

    /**
     * Detaches and resets the given WebView and puts it back into the cache.
     *
     * @param webView the instance of WebView
     */
    public void recycleWebView(BaseWebView webView) {
        if (webView == null)
            return;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null)
            parent.removeAllViews();

        // Moving the base back to the application stops the cached view from holding the activity
        // it last served.
        MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
        contextWrapper.setBaseContext(application);

        webView.clearHistory();
        webView.pauseTimers();
        // Loading an empty HTML document replaces the old page, so the next borrower does not see
        // its content.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        JSHookAop.loadDataWithBaseURL(webView, null, "", "text/html", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.pauseTimers();
        webViewCacheStack.push(webView);
    }
}
