/*
 * Page-load event contract; WebPage wraps its own implementation around one, updating its views on
 * some events and forwarding every event to it.
 */
package app.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface WebViewListener {
    void onPageStarted();

    void onLoadFailed(String url, String message);

    void onReceivedError();

    void onUrlChanged(String url);

    void onTitleReceived(String title);

    void onDownloadStart(String url);

    void onProgressChanged(int newProgress);

    void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onHideCustomView();

    void onPageCommit(String url);

    void onPageFinished(String url);
}
