package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.utils.Logger;

import app.base.AppLog;
import app.links.Countdown;

import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class DeepLinkHandler {
    /**
     * Requires a non-null url because toLowerCase is called on it directly; lowercasing lets
     * mixed-case hosts still match.
     */
    public static boolean isTrackingLink(String clickUrl) {
        clickUrl = clickUrl.toLowerCase();
        return clickUrl.contains("://app.appsflyer.com/")
                || clickUrl.contains("://xb.onelink.me")
                || clickUrl.contains("://app.adjust.com");
    }

    public static void openDeepLink(Context context, String clickUrl) {
        Uri uri = Uri.parse(clickUrl);
        // direct defaults to true when absent; the platform treats a value of "false" or "0" as
        // false.
        boolean openDirect = uri.getBooleanQueryParameter("direct", true);

        // 默认为全屏
        boolean pageFullScreen = true;
        try {
            String fullScreenParam = uri.getQueryParameter("page_fullscreen");
            // A missing or non-numeric page_fullscreen makes parseInt throw, which keeps the
            // default; page_fullscreen=0 gives false and page_fullscreen=2 gives true.
            pageFullScreen = Integer.parseInt(fullScreenParam) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 默认为不显示标题栏
        boolean pageShowTitleBar = false;
        try {
            String showTitleBarParam = uri.getQueryParameter("page_titlebar");
            // page_titlebar=1 shows the bar; a missing value throws inside the try and leaves it
            // hidden.
            pageShowTitleBar = Integer.parseInt(showTitleBarParam) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String webUrl = uri.getQueryParameter("url");
        if (AppLog.isDebug()) {
            AppLog.log("Url = " + clickUrl + ", direct = " + openDirect + ", fullscreen = " + pageFullScreen + ", showTitleBar = " + pageShowTitleBar + ", webUrl = " + webUrl);
        }

        // Tracking urls ignore direct and the context; other urls open WebActivity only when the
        // context is non-null and direct is not false, so direct=0 with an ordinary url opens
        // nothing.
        if (isTrackingLink(webUrl)) {
            DisplayUtils.openBrowser(webUrl);
        } else if (context != null && openDirect) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("extra_web_page_link", webUrl);
            intent.putExtra("extra_web_page_full_screen", pageFullScreen);
            intent.putExtra("extra_web_page_show_bar", pageShowTitleBar);
            startActivitySafely(context, intent);
        }
    }

    /**
     * Handles xblocal://offer_detail and xblocal://webview links.
     * Returns the url to load for open_type 0, otherwise an empty string.
     */
    public static String resolveLink(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // Both null checks run before scheme.equals, so a relative url or one without a host
        // returns empty instead of throwing.
        if (uri.getScheme() == null) {
            return "";
        }

        if (host == null) {
            return "";
        }

        if (scheme.equals("xblocal")) {
            // offer_detail
            if (host.equals("offer_detail")) {
                try {
                    // A missing or non-numeric offer_id makes parseLong throw; the catch skips the
                    // launch and the method returns empty.
                    long offerId = Long.parseLong(uri.getQueryParameter("offer_id"));
                    String offerPlacement = uri.getQueryParameter("placement");
                    Intent intent = new Intent();
                    intent.putExtra("extra_offer_wall_id", offerId);
                    intent.putExtra("extra_offer_wall_placement", offerPlacement);
                    startActivitySafely(context, intent.setClass(context, OfferWallRouteActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (host.equals("webview")) {
                try {
                    String webUrl = uri.getQueryParameter("url");
                    // Without open_type nothing opens; an unlisted value such as 3 also ends in an
                    // empty return.
                    if (uri.getQueryParameter("open_type") != null) {
                        int open_type = Integer.parseInt(uri.getQueryParameter("open_type"));

                        if (open_type == 0) {
                            return webUrl;
                        } else if (open_type == 1) {
                            // Countdown receives the whole xblocal url, not just its url
                            // parameter.
                            Countdown.getInstance(context).openLink(context, url);
                        } else if (open_type == 2) { // 外部浏览器打开
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(webUrl));
                            startActivitySafely(context, intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static void handleXblocalUri(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (uri.getScheme() == null) {
            return;
        }

        if (host == null) {
            return;
        }

        if (scheme.equals("xblocal")) {
            // offer_detail
            if (host.equals("offer_detail")) {
                try {
                    long offerId = Long.parseLong(uri.getQueryParameter("offer_id"));
                    String offerPlacement = uri.getQueryParameter("placement");
                    Intent intent = new Intent();
                    intent.putExtra("extra_offer_wall_id", offerId);
                    intent.putExtra("extra_offer_wall_placement", offerPlacement);
                    startActivitySafely(context, intent.setClass(context, OfferWallRouteActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (host.equals("webview")) {
                try {
                    String webUrl = uri.getQueryParameter("url");
                    if (uri.getQueryParameter("open_type") != null) {
                        int openType = Integer.parseInt(uri.getQueryParameter("open_type"));

                        if (openType == 0) { // 内置浏览器打开
                            Intent intent = WebActivity.createIntent(context, webUrl);
                            // NEW_TASK lets this start from a context that is not an Activity,
                            // such as the application.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivitySafely(context, intent);

                        } else if (openType == 1) {
                            Countdown.getInstance(context).openLink(context, url);

                        } else if (openType == 2) { // 外部浏览器打开
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(webUrl));
                            startActivitySafely(context, intent);
                        }
                    } else {
                        // openDeepLink then reads direct, page_fullscreen, page_titlebar and url
                        // from this same xblocal url.
                        openDeepLink(context, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (host.equals("close")) {
                // close only acts when given an Activity; any other context is ignored.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }
    }

    /**
     * Logs a fixed SafeDK marker, then starts the intent; only a null intent is filtered, so
     * exceptions from startActivity, such as ActivityNotFoundException, reach the caller's own try
     * block.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
