/*
 * Singleton that connects app screens to the ad and share SDKs. A caller sets a placement, a
 * one-shot reward listener and optionally a result listener, then asks for an interstitial or
 * rewarded video. Readiness checks and display are handed to app.ad.AdManager with the current
 * placement, and each ad callback notifies the reward listener once and then clears it. Sharing
 * starts from showSharePopup; the channel the user picks is routed to Facebook, Zalo or a guide
 * web page, which read message, link and mode from the popup while it is still showing. State
 * lives in mutable fields of the single instance.
 */
package app.ads2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ad.AdListenerAdapter;
import fenreria.base.Ad;
import fenreria.base.AdError;
import app.base.AppLog;
import app.core.ShareHelper;
import app.model.AdInfo;
import app.model.ShareContent;
import app.model.ShareData;
import app.ui.ToastHelper;

import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.safedk.android.utils.Logger;
import com.zing.zalo.zalosdk.oauth.FeedData;
import com.zing.zalo.zalosdk.oauth.OpenAPIService;

import interactive.AdCallback;
import interactive.InteractiveAdWrapper;

import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.popup.SharePopup;
import tap.play.game.earn.rewards.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import com.facebook.share.Sharer;

public class AdManager {

    /**
     * Built by handleRewardRequest and attached to rewardData as its bonus; replaced on every
     * qualifying request.
     */
    public RewardedVideoResponse.RewardVideo rewardVideo;
    public RewardedVideoResponse.RewardedVideoData rewardData;

    /**
     * Placement passed to every readiness check and show call; reset to "other" after an
     * interstitial is hidden or a reward is granted, but left unchanged after a load failure.
     */
    public String videoPosition = "other";

    // 奖励监听
    public RewardListener rewardListener;
    /**
     * One-shot: each notify method calls it at most once and then sets it to null, so a second
     * notify call reaches nobody until setListener is called again.
     */
    public AdResultListener listener;

    // 分享弹框
    public SharePopup sharePopup;
    /**
     * Shared by every Facebook share dialog and by ShareHelper.shareText, so share results for all
     * of them are dispatched through this one manager.
     */
    public final CallbackManager callbackManager = CallbackManager.Factory.create();


    /**
     * 创建AdManager广告对象
     * @return AdManager
     */
    public static AdManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads from both creating one;
        // the volatile field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public static volatile AdManager instance;

    /**
     * 处理分享结果
     * @param activity Activity
     * @param result 渠道
     */
    private void handleShareChoice(Activity activity, String result) {
        // Choices are only acted on while a popup exists, because every channel reads its content
        // from it.
        if (sharePopup == null) return;
        // Matching is case-insensitive, and a value matching none of the three channels is
        // ignored.
        if ("facebook".equalsIgnoreCase(result)) {shareToFacebook(activity);}
        if ("zalo".equalsIgnoreCase(result)) {shareToZalo(activity);}
        if ("guide".equalsIgnoreCase(result)) {
            try {
                Intent intent = new Intent(activity, WebActivity.class);
                // The popup's share hint is used as the page address for WebActivity.
                intent.putExtra("extra_web_page_link", sharePopup.getShareHint());
                startActivitySafely(activity, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享图片到FB
     * @param shareDialog Dialog
     * @param bitmap Bitmap
     */
    public static void shareFacebookPhoto(ShareDialog shareDialog, Bitmap bitmap) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            shareDialog.show(content);
            DisplayUtils.logEvent("share_facebook_click", 1);
        }
    }

    /**
     * 打印ZaloPlugin调用回调记录
     * @param isSuccess bool
     * @param message 消息
     * @param result 结果
     * @param feedId uid
     */
    public static void logZaloCallback(boolean isSuccess, int message, String result, String feedId) {
        StringBuilder logBuild = new StringBuilder();
        logBuild.append("ZaloPluginCallback: ").append(isSuccess).append(", ");
        logBuild.append(message).append(", ").append(result);
        logBuild.append(", ").append(feedId);
        // The string is built even when logging is off; the parameter list matches the callback
        // shape shareFeed expects, which is why it is passed as a method reference.
        if (AppLog.isEnabled()) AppLog.logDebug(logBuild.toString());
    }

    /**
     * 分享到 Zalo
     * @param activity Activity
     */
    public final void shareToZalo(Activity activity) {
        // When the app with that package is missing, the store page opens instead and nothing is
        // shared.
        if (!DisplayUtils.isAppInstalled(activity, "com.zing.zalo")) {
            DisplayUtils.openAppStore(activity, "com.zing.zalo");
            return;
        }
        // Only link mode 0 is shared to Zalo; in any other mode this method does nothing, unlike
        // shareToFacebook, which then posts a photo.
        if (sharePopup != null && sharePopup.isShowing() && sharePopup.getShareMode() == 0) {
            FeedData feedData = new FeedData();
            feedData.setMsg(sharePopup.getShareMessage());
            feedData.setLink(sharePopup.getShareLinkText());
            feedData.setLinkTitle(sharePopup.getShareTitle());
            feedData.setLinkThumb(new String[] {"https://images.example/po/ck/share.png"});
            OpenAPIService.getInstance().shareFeed(activity, feedData, AdManager::logZaloCallback);
            DisplayUtils.logEvent("share_zalostory_click", 1);
        }
    }

    /**
     * 插页广告就绪时展示
     * @param activity Activity
     */
    public void showInterstitial(Activity activity) {
        if (activity == null) {return;}
        // Passing true makes the readiness check show a toast when no ad is available.
        if (!isInterstitialReady(activity, true)) {return;}
        showInterstitialAd(activity);
    }

    /**
     * 展示插页广告
     * @param activity Activity
     */
    public final void showInterstitialAd(final Activity activity) {
        app.ad.AdManager.getInstance().showInterstitial(new AdListenerAdapter() {
            @Override
            public void onAdHidden() {
                if (AppLog.isEnabled()) AppLog.logInfo("mVideoPosition: " + videoPosition);
                if (rewardListener != null) {rewardListener.onShow();}
                // The reward listener's onShow fires when the interstitial is dismissed, not when
                // it appears; clearing it keeps a later ad from calling the same listener again.
                rewardListener = null;videoPosition = "other";
            }

            @Override
            public void onAdRewarded() {
            }

            @Override
            public void onAdLoadFailed(String msg) {
                // Failure code 2 marks the interstitial path; showRewardedVideo reports 1.
                if (rewardListener != null) {rewardListener.onFailed(2);}
                rewardListener = null;
                ToastHelper.showResToastQuiet(activity, R.string.qx);
            }
        }, activity, videoPosition);
    }

    /**
     * 插页 Interstitial Ad
     */
    public void loadInterstitial() {
        // This wrapper is independent of the app.ad.AdManager flow: it shows the ad as soon as it
        // loads, and a failed load is not reported to any listener.
        InteractiveAdWrapper wrapper = new InteractiveAdWrapper("2470");
        wrapper.setListener(new AdCallback() {

            @Override
            public void onLoaded(Ad adData) {
                if (wrapper.isReady()) {wrapper.show();}
            }

            @Override
            public void onFailed(Ad adData, AdError error) {
            }

        });
        wrapper.load();
    }

    /**
     * 展示激励视频
     * @param activity Activity
     * @param rewardData 奖励数据
     */
    public final void showRewardedVideo(final Activity activity, final RewardedVideoResponse.RewardedVideoData rewardData) {
        // The rewardData parameter shadows the field, so the listener receives exactly what the
        // caller passed, which may be null.
        app.ad.AdManager.getInstance().showRewarded(new AdListenerAdapter() {
            @Override
            public void onAdRewarded() {
                if (AppLog.isEnabled()) AppLog.logInfo("mVideoPosition: " + videoPosition);
                // Called only when the SDK reports the reward, so a video closed early gives no
                // callback here.
                if (rewardListener != null) {rewardListener.onRewarded(rewardData);}
                rewardListener = null;
                videoPosition = "other";
            }

            @Override
            public void onAdLoadFailed(String msg) {
                if (rewardListener != null) {rewardListener.onFailed(1);}
                rewardListener = null;
                ToastHelper.showResToastQuiet(activity, R.string.qx);
            }
        }, activity, videoPosition);
    }

    /**
     * 展示奖励广告视频
     * @param activity Activity
     * @param interactiveAd 广告实体
     */
    public void handleRewardRequest(Activity activity, AdInfo interactiveAd) {
        if (activity == null) {return;}
        if (!isRewardedReady(activity, true)) {return;}
        // Requests with any other result code do nothing after the readiness check.
        if (interactiveAd.resultCode == 5) {
            // Reward data is built only when both name and url are present; otherwise the video is
            // still shown, but the listener receives null.
            if (!TextUtils.isEmpty(interactiveAd.name) && !TextUtils.isEmpty(interactiveAd.url)) {
                rewardData = new RewardedVideoResponse.RewardedVideoData();
                rewardData.from = interactiveAd.category;
                rewardData.source = interactiveAd.tag;
                rewardData.placement = interactiveAd.extra;
                rewardVideo = new RewardedVideoResponse.RewardVideo();
                // name goes to callbackUrl and url to callbackInfo, as the trailing notes say.
                rewardVideo.callbackUrl = interactiveAd.name; // 回调地址
                rewardVideo.callbackInfo = interactiveAd.url; // 回调参数
                rewardData.rewardedVideoBonus = rewardVideo;
                showRewardedVideo(activity, rewardData);
            } else {
                showRewardedVideo(activity, null);
            }
        }
    }

    /**
     * 通知回调并清除监听
     * @param result 结果
     */
    public void notifyError(int result) {
        if (listener != null) {listener.onError(result);}
        listener = null;
    }

    /**
     * 通知回调并清除监听
     * @param result 结果
     */
    public void notifyResult(boolean result) {
        if (listener != null) {listener.onResult(result);}
        listener = null;
    }

    /**
     * 通知回调并清除监听
     * @param result 结果
     */
    public void notifyProgress(int result) {
        if (listener != null) {listener.onProgress(result);}
        listener = null;
    }

    /**
     * 通知回调并清除监听
     * @param response 具体响应数据
     */
    public void notifyComplete(boolean result, boolean response, String errorMsg) {
        if (listener != null) {listener.onComplete(result, response, errorMsg);}
        listener = null;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * 插页式广告可用的
     * @param activity Activity
     * @return bool
     */
    public boolean isInterstitialCached(Activity activity) {
        if (AppLog.isEnabled()) {AppLog.logInfo("isCachedInterstitial");}
        // Pass false so a plain availability query never shows a toast.
        return isInterstitialReady(activity, false);
    }

    /**
     * 奖励视频是可用的
     * @param activity Activity
     * @return bool
     */
    public boolean isRewardedCached(Activity activity) {
        if (AppLog.isEnabled()) {AppLog.logInfo("isCachedRewardedVideo");}
        return isRewardedReady(activity, false);
    }

    /**
     * 插页式广告可用的
     * @param activity Activity
     * @param isShowToast bool
     * @return 是否加载完成
     */
    public final boolean isInterstitialReady(Activity activity, boolean isShowToast) {
        // Availability depends on the current videoPosition, so setPlacement must come before this
        // check for the result to match the later show call.
        if (app.ad.AdManager.getInstance().canShowInterstitialAt(activity, videoPosition)) {
            if (AppLog.isEnabled()) {AppLog.logInfo("isInterstitialReady: true");}
            return true;
        } else {
            if (AppLog.isEnabled()) {AppLog.logInfo("isInterstitialReady: false");}
            if (isShowToast) ToastHelper.showResToastQuiet(activity, R.string.qw);
        }
        return false;
    }

    /**
     * 奖励视频加载完成准备就绪
     * @param activity Activity
     * @param isShowToast bool
     * @return 是否加载完成
     */
    public final boolean isRewardedReady(Activity activity, boolean isShowToast) {
        if (app.ad.AdManager.getInstance().canShowRewardedAt(activity, videoPosition)) {
            if (AppLog.isEnabled()) {AppLog.logInfo("isRewardedReady: true");}
            return true;
        } else {
            if (AppLog.isEnabled()) {AppLog.logInfo("isRewardedReady: false");}
            if (isShowToast) ToastHelper.showResToastQuiet(activity, R.string.qw);
        }
        return false;
    }

    /**
     * 分享链接
     * @param activity Context
     * @param shareData 分享数据
     */
    public void shareLink(Activity activity, ShareContent shareData) {
        // Only a null activity is guarded; shareData itself must not be null.
        if (activity == null) {return;}
        String shareUrl = shareData.shareUrl;
        String shareTitle = shareData.shareTitle;
        String shareMessage = shareData.shareMessage;
        String shareImage = shareData.shareImage;
        ShareHelper.shareText(activity, shareTitle, shareMessage, shareUrl, shareImage, callbackManager);
    }

    /**
     * 显示分享弹窗
     * @param activity Context
     * @param shareData 分享数据
     */
    public void showSharePopup(Activity activity, ShareData shareData) {
        if (activity == null) {return;}
        if (AppLog.isEnabled()) {AppLog.logInfo(
            "shareUrl: " + shareData.shareUrl + ", shareTitle: " + shareData.shareTitle
            + ", shareContent: " + shareData.shareContent + ", guideUrl: " + shareData.guideUrl
            + ", inviteCode: " + shareData.inviteCode
            + ", tipContent: " + shareData.tipContent + ", tipHighlight: " + shareData.tipHighlight + ", type: " + shareData.type);
        }
        if (sharePopup != null) {
            // An old popup is dismissed and dropped before being replaced, so only one popup's
            // content drives share choices.
            if (sharePopup.isShowing()) sharePopup.dismiss();
            sharePopup = null;
        }
        sharePopup = new SharePopup(activity, shareData)
            .setListener(result -> handleShareChoice(activity, result));
        sharePopup.showPopupWindow();
        DisplayUtils.logEvent("share_popup_open", 1);
    }

    /**
     * 设置广告结果回调
     * @param listener AdResultListener
     */
    public void setListener(AdResultListener listener) {
        this.listener = listener;
    }

    /**
     * 设置激励视频回调
     * @param rewardListener RewardListener
     */
    public void setRewardListenerValue(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * 设置广告位置参数
     * @param videoPosition 广告的位置参数
     */
    public void setPlacement(String videoPosition) {
        // Set before showing an ad; the same value is used by the readiness check and the show
        // call.
        this.videoPosition = videoPosition;
    }

    /**
     * Shares the showing popup's content to Facebook: mode 0 posts the link with the title as
     * quote, and any other mode asks the popup for a bitmap and posts it as a photo. The result
     * callbacks only log.
     */
    public final void shareToFacebook(Activity activity) {
        FacebookCallback<Sharer.Result> shareResultShareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (AppLog.isEnabled()) {AppLog.logInfo("onSuccess");}
            }

            @Override
            public void onCancel() {
                if (AppLog.isEnabled()) {AppLog.logInfo("onCancel");}
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                if (AppLog.isEnabled()) {AppLog.logDebug("onError");}
            }
        };
        ShareDialog shareDialog = new ShareDialog(activity);
        // Registering with the shared callbackManager means the dialog's result is delivered
        // through it.
        shareDialog.registerCallback(callbackManager, shareResultShareCallback);

        if (sharePopup != null && sharePopup.isShowing()) {
            if (sharePopup.getShareMode() == 0) {
                // When the installed SDK cannot show link content, nothing happens and no click
                // event is logged.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(sharePopup.getShareLinkText()))
                        .setQuote(sharePopup.getShareTitle()).build();
                    shareDialog.show(content);
                    DisplayUtils.logEvent("share_facebook_click", 1);
                }
            } else {
                // The photo is shared from the popup's callback, which may run after this method
                // has returned.
                sharePopup.prepareShareBitmap(bitmap -> shareFacebookPhoto(shareDialog, bitmap));
            }
        }
    }

    /**
     * SafeDK: Call Interceptor for Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped here, while a null activity is not checked.
        if (intent == null) {return;}
        activity.startActivity(intent);
    }
}
