/*
 * Shows a task's web page in a dialog and later tears it down. show reads the URL from the task's
 * parameters, takes a WebView from WebManager, binds it to the activity and loads the page after
 * the dialog is visible. onRelease dismisses the dialog and hands the WebView back to WebManager,
 * and refresh reloads it in between.
 */
package web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import response.TaskResponse;
import tap.coin.make.money.online.take.surveys.ui.web.WebManager;
import tap.coin.make.money.online.take.surveys.view.dialog.CommonPopUpDialog;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;

/**
 * A server pop-up of a "webview*" task: a dialog that shows the task's page in a pooled
 * BaseWebView, closed with the back key or a tap outside it.
 */
public class EndCardWebView extends CommonPopUpDialog {
    private BaseWebView webView;

    public EndCardWebView(TaskResponse.Task2 task) {
        super(task);
    }

    @Override
    public boolean show(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        // A missing task or task parameter gives a null URL, which is handled like an empty one.
        String url = task == null || task.getTaskParam() == null ? null : task.getTaskParam().getUrl();
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            // When nothing can be shown, the dismiss listener is still called, with a null dialog,
            // so the caller can go on to the next pop-up.
            onDismissListener.onDismiss(null);
            return false;
        }
        reportTaskName();
        webView = WebManager.INSTANCE.acquireWebView(activity);
        // Binds the WebView to this activity, which its bridge calls and file chooser then use.
        webView.setActivity(activity);
        // Both the page and the dialog window are transparent, so only the page's own content
        // shows.
        webView.setBackgroundColor(Color.TRANSPARENT);
        alertDialog = new AlertDialog.Builder(activity).setView(webView).create();
        alertDialog.setOnDismissListener(onDismissListener);
        alertDialog.show();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView.loadPage(url);
        return true;
    }

    public void refresh() {
        if (webView != null)
            webView.reload();
    }

    @Override
    public void onRelease() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        if (webView != null)
            WebManager.INSTANCE.destroyWebView(webView);
        // After a release, refresh does nothing.
        webView = null;
    }
}
