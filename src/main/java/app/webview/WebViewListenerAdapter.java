/*
 * Gives every WebViewListener callback an empty body, so a subclass overrides only the events it
 * needs; being abstract, it can only be instantiated through a subclass, for instance an anonymous
 * one.
 */
package app.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public abstract class WebViewListenerAdapter implements WebViewListener {
    @Override
    public void onPageStarted() {
    }

    @Override
    public void onLoadFailed(String url, String message) {
    }

    @Override
    public void onReceivedError() {
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onTitleReceived(String title) {

    }

    @Override
    public void onDownloadStart(String url) {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    /**
     * The empty default never invokes filePathCallback; a subclass handling file choosing must
     * call it itself.
     */
    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onPageCommit(String url) {
    }

    @Override
    public void onPageFinished(String url) {
    }
}
