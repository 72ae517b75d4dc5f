package track;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.core.activity.WebViewActivity;

/**
 * Opens an ad's link: its market URL when it has one, else its URL, in the app that handles it.
 */
public class LinkOpener {
    public static boolean open(Context context, AdArea area) {
        if (area == null || area.getAdObject() == null) {
            return false;
        }
        return open(context, area.getAdObject().getLink());
    }

    public static boolean open(Context context, AdObject.ObjectLink link) {
        if (context == null || link == null) {
            return false;
        }
        String url = !TextUtils.isEmpty(link.getMarketUrl()) ? link.getMarketUrl() : link.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the URL in the app of the given package, else in any app that handles it.
     */
    public static boolean openWithPackage(Context context, String packageName, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(new Intent(intent).setPackage(packageName));
            return true;
        } catch (Exception e) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception ignore) {
                return false;
            }
        }
    }

    /**
     * Opens an ad's landing page in the SDK's web screen (full screen, without its title bar,
     * when asked).
     */
    public static boolean openLink(Context context, String url, boolean trusted, boolean fullscreen) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = fullscreen ? WebViewActivity.createFullscreenIntent(context, url, trusted, true)
                : WebViewActivity.createIntent(context, url, trusted);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens a deep link in the app that handles it, else the fallback URL; flags are added to the
     * intent when not negative.
     */
    public static boolean openDeeplink(Context context, String deeplink, String fallbackUrl, int flags) {
        if (context == null || TextUtils.isEmpty(deeplink)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            if (flags >= 0) {
                intent.addFlags(flags);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return !TextUtils.equals(deeplink, fallbackUrl) && openWithPackage(context, null, fallbackUrl);
        }
    }

    /**
     * Opens an app's page in the Play Store, else its web page.
     */
    public static boolean openMarket(Context context, String packageName, String url) {
        String market = packageName != null && packageName.startsWith("market://") ? packageName
                : "market://details?id=" + packageName;
        return openWithPackage(context, "com.android.vending", market) || openWithPackage(context, null, url);
    }
}
