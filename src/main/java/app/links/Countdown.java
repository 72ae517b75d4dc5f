package app.links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import app.base.AppLog;

/**
 * Opens the page of an {@code xblocal://webview?open_type=1&url=..} link in a browser tab over
 * the app (Custom Tabs), so the app stays beneath it while the user spends time on the page.
 */
public class Countdown {
    private static Countdown instance;

    public static synchronized Countdown getInstance(Context context) {
        if (instance == null)
            instance = new Countdown();
        return instance;
    }

    public void openLink(Context context, String link) {
        String target = Uri.parse(link).getQueryParameter("url");
        if (TextUtils.isEmpty(target))
            return;
        CustomTabsIntent tab = new CustomTabsIntent.Builder().build();
        if (!(context instanceof Activity))
            tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            tab.launchUrl(context, Uri.parse(target));
        } catch (ActivityNotFoundException e) {
            AppLog.log("Countdown", "no browser for " + target);
        }
    }
}
