/*
 * Shares a link to a named platform. shareText builds one message from title, description and url,
 * then dispatches by platform name to Facebook's ShareDialog, Zalo's feed API, a WhatsApp URI, a
 * package-targeted ACTION_SEND or the system chooser, logging a click event after each.
 * Package-targeted and Zalo shares open the app store instead when the target app is not
 * installed. Activity starts go through startActivitySafely.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.safedk.android.utils.Logger;
import com.zing.zalo.zalosdk.oauth.FeedData;
import com.zing.zalo.zalosdk.oauth.OpenAPIService;

import app.base.AppLog;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class ShareHelper {
    public static void shareText(Activity activity, String title, String desc, String shareUrl, String sharePlatforms, CallbackManager callbackManager) {
        // A null or empty url ends the share before any event is logged.
        if (shareUrl == null || TextUtils.isEmpty(shareUrl)) {
            return;
        }
        StringBuilder shareText = new StringBuilder();
        // Title and description each end with a newline; for example title "Earn", desc "Join" and
        // url "u" give "Earn\nJoin\nu".
        if (title != null && !TextUtils.isEmpty(title)) {
            shareText.append(title);
            shareText.append("\n");
        }
        if (desc != null && !TextUtils.isEmpty(desc)) {
            shareText.append(desc);
            shareText.append("\n");
        }
        // The url is appended only when the title and description do not already contain it, so a
        // url already in the text is not added again.
        if (!shareText.toString().contains(shareUrl)) {
            shareText.append(shareUrl);
        }

        // sharePlatforms must be non-null, because switching on a null String throws
        // NullPointerException; the facebook and zalo cases receive the separate fields rather
        // than the combined text.
        switch (sharePlatforms) {
            case "facebook":
                ShareHelper.shareToFacebook(activity,shareUrl, title, desc, callbackManager);
                DisplayUtils.logEvent("share_facebook_click", 1);
                break;
            case "whatsapp":
                ShareHelper.shareToWhatsapp(activity,shareText.toString());
                DisplayUtils.logEvent("share_whatsapp_click", 1);
                break;
            case "zalo_group":
                ShareHelper.shareToZaloGroup(activity,shareText.toString());
                DisplayUtils.logEvent("share_zalogroup_click", 1);
                break;
            case "messenger":
                ShareHelper.shareToMessenger(activity,shareText.toString());
                DisplayUtils.logEvent("share_messenger_click", 1);
                break;
            case "telegram":
                ShareHelper.shareToTelegram(activity,shareText.toString());
                DisplayUtils.logEvent("share_telegram_click", 1);
                break;
            case "line":
                ShareHelper.shareToLine(activity,shareText.toString());
                DisplayUtils.logEvent("share_line_click", 1);
                break;

            case "zalo":
                ShareHelper.shareToZalo(activity,shareUrl, title, desc);
                DisplayUtils.logEvent("share_zalostory_click", 1);
                break;

            case "system":
                ShareHelper.shareToSystem(activity,shareText.toString());
                DisplayUtils.logEvent("share_system_click", 1);
                break;

            // Unlisted names share through the system chooser and log the platform name itself as
            // the event name.
            default:
                ShareHelper.shareToSystem(activity,shareText.toString());
                DisplayUtils.logEvent(sharePlatforms, 1);
                break;
        }
    }

    public static void shareToPackage(String packageName, Context context, String shareText) {
        // When the app is missing, its store page opens and nothing is shared.
        if (!DisplayUtils.isAppInstalled(context,packageName)) {
            DisplayUtils.openAppStore(context,packageName);
            return;
        }

        try {
            Intent sendIntent = new Intent();
                    sendIntent.setPackage(packageName);
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // NEW_TASK allows a context that is not an Activity.
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, sendIntent);

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("ShareManager", "share to " + packageName + ": " + e.getMessage());
        }
    }


    /**
     * 系统分享
     */
    public static void shareToSystem(Context context, String shareText) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

            // The chooser lets the user pick any app that handles text/plain, under the fixed
            // title "Share".
            Intent chooser = Intent.createChooser(sendIntent, "Share");
            startActivitySafely(context, chooser);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("ShareManager", "share to system: " + e.getMessage());
        }
    }

    /**
     * 分享到messenger
     */
    public static void shareToMessenger(Context context, String shareText) {
        shareToPackage("com.facebook.orca", context, shareText);
    }

    /**
     * 分享到telegram
     */
    public static void shareToTelegram(Context context, String shareText) {
        shareToPackage("org.telegram.messenger", context, shareText);
    }

    /**
     * 分享到line
     */
    public static void shareToLine(Context context, String shareText) {
        shareToPackage("jp.naver.line.android", context, shareText);
    }

    /**
     * 分享到whatsapp
     */
    public static void shareToWhatsapp(Context context, String shareText) {
        try {
            // Uri.encode escapes the text so newlines and & survive inside the text query
            // parameter; there is no install check here, so a missing handler throws and the catch
            // just prints it.
            String shareUrl =  "whatsapp://send?text=" + Uri.encode(shareText);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareToZaloGroup(Context context, String shareText) {
        shareToPackage("com.zing.zalo", context, shareText);
    }


    public static void shareToZalo(Activity context, String shareUrl,String shareTitle,String shareDesc) {
        if (!DisplayUtils.isAppInstalled(context,"com.zing.zalo")) {
            DisplayUtils.openAppStore(context,"com.zing.zalo");
            return ;
        }

        // 构建feed payload
        FeedData feedData = new FeedData();
        feedData.setLink(shareUrl); // 点击feed进入的web link

        // A null title or description is simply left unset on the feed.
        if (shareDesc != null) {
            feedData.setMsg(shareDesc);
        }

        if (shareTitle != null) {
            feedData.setLinkTitle(shareTitle);
        }

        // The thumbnail is one fixed image url, whatever content is shared.
        feedData.setLinkThumb(new String[]{
                "https://cdn.example/share/thumb.png"
        });

        // 调用Zalo OPEN API
        OpenAPIService.getInstance().shareFeed(context, feedData, (responseCode, message, data, errorData) -> {
            onZaloShareResult(responseCode, message, data, errorData);
        });
    }

    public static void onZaloShareResult(boolean responseCode, int message, String data, String errorData) {
    }


    public static void shareToFacebook(Activity activity,String shareUrl, String shareTitle,String shareDesc,CallbackManager callbackManager) {
        // Returns silently when the Facebook SDK has not been initialized.
        if (!FacebookSdk.isInitialized()) {
            return;
        }

        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(@NonNull FacebookException e) {

            }
        };

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Nothing is shown when the dialog cannot present link content; the quote joins title and
        // description with no separator, so "Earn" and "Now" give "EarnNow", and a null part is
        // concatenated as the text null.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .setQuote(shareTitle+shareDesc)
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Same as DeepLinkHandler.startActivitySafely: logs the SafeDK marker and skips only a null
     * intent.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
