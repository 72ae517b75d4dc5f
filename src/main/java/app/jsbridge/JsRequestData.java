/*
 * Holds one parsed JavaScript call: the activity and WebView it came from, its page URL, the
 * handler method name, the JSON parameters and the callback that answers it.
 */
package app.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

public class JsRequestData {
    public final Activity activity;
    public final WebView webView;
    public final String url;
    public final String methodName;
    public final JsonObject params;
    public final JsCallback jsCall;

    public JsRequestData(Activity activity, WebView webView, String url, String methodName, String callback, JsonObject jsonObject) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.methodName = methodName;
        this.params = jsonObject;
        // The request URL becomes the callback's expected URL, so a reply is dropped if the page
        // has since moved to another host or path.
        this.jsCall = new JsCallback(webView, url, callback);
    }

    public Activity getActivity() {
        return activity;
    }

    public JsCallback getJsCall() {
        return this.jsCall;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public JsonObject getParams() {
        return this.params;
    }

    public WebView getWebView() {
        return this.webView;
    }

    @Override
    @NonNull
    public String toString() {
        // The labels keep their m-prefixed names, so they differ from the actual field names.
        return "JSRequestData{mActivity=" + this.activity + ", mWebView=" + this.webView + ", mUrl='" + this.url + '\'' + ", mMethodName='" + this.methodName + '\'' + ", mParams=" + this.params + ", mJsCall=" + this.jsCall + '}';
    }
}
