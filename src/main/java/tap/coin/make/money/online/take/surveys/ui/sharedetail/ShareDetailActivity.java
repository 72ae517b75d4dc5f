/*
 * Shows the detail screen for one offer passed in the intent and lets the user share it on
 * Facebook or Zalo. onInitData reads the ShareDetailData extra and fills the views.
 * onInitObservable wires the share button, which picks one of four outcomes: a prompt popup,
 * another screen, the share popup, or a short-link request to the view model when no link is known
 * yet. The view model answers through onResponseSuccess or onResponseFailure, and a success stores
 * the link and opens the share popup. The popup's platform callback then calls
 * shareThroughFaceBook or shareThroughZalo, and both read their content from that popup while it
 * is still showing.
 */
package tap.coin.make.money.online.take.surveys.ui.sharedetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.zing.zalo.zalosdk.oauth.FeedData;
import com.zing.zalo.zalosdk.oauth.OpenAPIService;

import app.databinding.BaseScrollToolbarBinding;

import app.core.AppConstants;

import app.network.api.ResponseCallback;

import app.model.LabelValue;

import app.ui.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.model.reponse.ShareDetailData;
import tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.coin.make.money.online.take.surveys.view.popup.ShareNormalPopup;
import tap.play.game.earn.rewards.R;

import com.facebook.share.Sharer.Result;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/**
 * 推泛页面
 */
public class ShareDetailActivity
        extends BaseActivity<BaseScrollToolbarBinding, ShareDetailViewModel>
        implements AppBarLayout.OnOffsetChangedListener, ResponseCallback {
    /**
     * 滚动比例达到该值时切换返回按钮图标
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.6f;
    /* 是否应该显示  state title */
    private boolean isTitleVisible = false;
    /**
     * Set in onInitData; if the extra is missing the activity finishes before any view is bound.
     */
    private ShareDetailData mData;
    /**
     * An empty value means no link is known yet, so the share button requests one instead of
     * opening the popup. It is filled from userOfferShortLink when the offer was already received,
     * or from a successful server response.
     */
    private String mLink;
    /**
     * Rebuilt on every showSharePop call; both share methods take their content from it and return
     * early unless it is showing.
     */
    private ShareNormalPopup mSharePopup;
    private NormalPopup mNormalPopup;
    /**
     * Created on the first Facebook share. It must receive onActivityResult so that the
     * ShareDialog result reaches mFacebookCallback.
     */
    private CallbackManager mCallbackManager;
    /**
     * Only logs each outcome when AppLog.isDebug is true; no UI reacts to success, cancel or
     * error.
     */
    private final FacebookCallback<Result> mFacebookCallback = new FacebookCallback<Result>() {
        @Override
        public void onSuccess(Result data) {
            if (AppLog.isDebug()) {
                AppLog.logInfo("onSuccess");
            }
        }

        @Override
        public void onCancel() {
            if (AppLog.isDebug()) {
                AppLog.logInfo("onCancel");
            }
        }

        @Override
        public void onError(@NonNull FacebookException error) {
            if (AppLog.isDebug()) {
                AppLog.logError("onError: " + error);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.o;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the result to the Facebook SDK before the normal handling. Until the first
        // Facebook share this is null and results go only to super.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the listener that onInitObservable attached.
        mBinding.appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        mData = (ShareDetailData) getIntent().getSerializableExtra("extra_share_detail");
        // A missing or empty extra closes the screen at once, and nothing below runs.
        if (ObjectUtils.isEmpty(mData)) {
            finish();
            return;
        }
        // Only an offer with received set carries a reusable short link; otherwise the empty
        // string makes the share button request a new one.
        if (mData.received) {
            mLink = mData.userOfferShortLink;
        } else {
            mLink = "";
        }

        // The logo is centre-cropped and then rounded with a 17dp radius converted to pixels, so
        // the corner looks the same size on any screen density.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(17.0F)));
        Glide.with(this)
                .load(mData.logoImage)
                .placeholder(R.mipmap.bd)
                .apply(requestOptions)
                .into(mBinding.ivLogo);


        mBinding.tvTitle.setText(mData.title);
        // A payout of zero or less shows a fixed string instead of an amount; a payout of 500
        // shows "+" followed by DisplayUtils.formatCoin(500).
        if (mData.payout <= 0) {
            mBinding.tvPayout.setText(getString(R.string.kb));
        } else {
            mBinding.tvPayout.setText(String.format("+%s", DisplayUtils.formatCoin(mData.payout)));
        }
        mBinding.tvTeaser.setText(mData.teaser);

        mBinding.tvRewardRules.setText(mData.rewardRules);

        mBinding.tvTaskRules.setText(mData.taskRules);
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        // Registers this activity as the callback, so requestShareLink results arrive in
        // onResponseSuccess or onResponseFailure below.
        mViewModel.setResponseListener(this);

        mBinding.ivBack.setOnClickListener(v -> finish());

        mBinding.appBarLayout.addOnOffsetChangedListener(this);

        mBinding.btnShare.setOnClickListener(v -> {
            // The checks run in order: launchCount 0 shows the prompt popup, 2 opens
            // KocApplyActivity, and any other value reaches the link check.
            if (AppConstants.launchCount == 0) {
                showNormalPop();
                return;
            }
            if (AppConstants.launchCount == 2) {
                lazyLaunchActivity(KocApplyActivity.class);
                return;
            }
            // With a known link the popup opens at once; otherwise it opens later from
            // onResponseSuccess, once the request returns a link.
            if (!TextUtils.isEmpty(mLink)) {
                showSharePop();
            } else {
                mViewModel.requestShareLink(mData.id);
            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is expanded and negative while it collapses. With a
        // scroll range of 300 and an offset of -200, the ratio is about 0.67, which is at least
        // 0.6, so the icon switches.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            // isTitleVisible makes the drawable swap only when the ratio crosses the threshold,
            // not on every scroll event.
            if (!isTitleVisible) {
                mBinding.ivBack.setImageDrawable(getResources().getDrawable(R.drawable.m5));
                isTitleVisible = true;
            }
        } else {
            if (isTitleVisible) {
                mBinding.ivBack.setImageDrawable(getResources().getDrawable(R.drawable.m7));
                isTitleVisible = false;
            }
        }
    }


    @Override
    public void onResponseFailure(int reqCode, Object response) {
        // The failure cause is ignored; every failure shows the same toast.
        ToastHelper.showResToastQuiet(this, R.string.qm);
    }

    @Override
    public void onResponseSuccess(int reqCode, Object response) {
        // This cast holds because requestShareLink passes no ShareData, so the view model hands
        // back the bare link string.
        String link = (String) response;

        if (ObjectUtils.isNotEmpty(link)) {
            // Posts the new link, wrapped in a LabelValue, on the default EventBus so that
            // subscribers elsewhere receive it.
            EventBus.getDefault().post(new LabelValue(link));
            mLink = link;
            showSharePop();
        } else {
            ToastHelper.showResToastQuiet(this, R.string.qm);
        }
    }


    /**
     * 使用FB分享链接
     */
    public void shareThroughFaceBook() {
        // Reused across shares, so results from later dialogs go through the same manager.
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(mCallbackManager, mFacebookCallback);

        // The content comes from the popup, so nothing is shared if it has been dismissed, even
        // though the dialog is already registered.
        if (mSharePopup == null || !mSharePopup.isShowing()) {
            return;
        }

        // 0: 链接分享, 其他: 截图分享
        if (mSharePopup.getShareMode() == 0) {
            // Link mode: the popup content becomes the URL and the subject goes to the quote.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(mSharePopup.getShareContent()))
                        .setQuote(mSharePopup.getShareSubject())
                        .build();
                shareDialog.show(content);
                // Logged only when the dialog could be shown.
                DisplayUtils.logEvent("taskshare_facebook_click", 1);
            }
        } else {
            // The popup produces the bitmap through a callback, so the photo content is built and
            // shown only after the screenshot arrives.
            mSharePopup.requestScreenshot(bitmap -> {
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    //  创建SharePhoto决定了分享模式是图片
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent shareContent = new SharePhotoContent.Builder()
                            .addPhoto(sharePhoto)
                            .build();
                    shareDialog.show(shareContent);
                    DisplayUtils.logEvent("taskshare_facebook_click", 1);
                }
            });
        }
    }

    /**
     * 使用Zalo分享链接
     */
    private void shareThroughZalo() {
        // If the Zalo app is not installed, this opens its store page and stops without sharing.
        if (!DisplayUtils.isAppInstalled(this, "com.zing.zalo")) {
            DisplayUtils.openAppStore(this, "com.zing.zalo");
            return;
        }

        // Only link mode is supported here; in screenshot mode this method does nothing.
        if (mSharePopup == null || !mSharePopup.isShowing() || mSharePopup.getShareMode() != 0) {
            return;
        }

        FeedData feeds = new FeedData();
        feeds.setMsg(mSharePopup.getShareTitle());
        feeds.setLink(mSharePopup.getShareContent());
        feeds.setLinkTitle(mSharePopup.getShareSubject());
        // The feed gets a single thumbnail, the popup's icon URL.
        feeds.setLinkThumb(new String[]{mSharePopup.getIconUrl()});

        // The share result is only logged when AppLog.isDebug is true.
        OpenAPIService.getInstance().shareFeed(this, feeds, (responseType, errorCode, data, message) -> {
            if (AppLog.isDebug()) {
                AppLog.logError("ZaloPluginCallback: " + responseType + ", " + errorCode + ", " + data + ", " + message);
            }
        });
        DisplayUtils.logEvent("taskshare_zalostory_click", 1);
    }

    private void showNormalPop() {
        // Any earlier popup is dismissed and dropped, so at most one instance is on screen and a
        // fresh one is built on each call.
        BasePopupWindow popup = mNormalPopup;
        if (popup != null) {
            if (mNormalPopup.isShowing()) {
                mNormalPopup.dismiss();
            }
            mNormalPopup = null;
        }

        mNormalPopup = new NormalPopup(this, R.string.q2, R.string.lj, R.string.li);
        mNormalPopup.setOnActionListener(action -> {
            // The listener ignores actions once mNormalPopup is cleared. Action 1 opens
            // WebActivity on the base web URL plus "?pos=talent" with the invite link type; other
            // actions do nothing here.
            BasePopupWindow popup1 = mNormalPopup;
            if (popup1 != null) {
                if (action == 1) {
                    String linkUrl = DisplayUtils.getBaseWebUrl() + "?pos=talent";
                    Intent intent = new Intent();
                    intent.putExtra("extra_web_page_link", linkUrl);
                    intent.putExtra("extra_link_type", AppConstants.linkTypeInvite);
                    lazyLaunchActivity(intent, WebActivity.class);
                }
            }
        });
        mNormalPopup.showPopupWindow();


    }

    private void showSharePop() {
        // Uses the same replace-then-rebuild pattern as showNormalPop, so the popup always carries
        // the current mLink.
        BasePopupWindow popup = mSharePopup;
        if (popup != null) {
            if (mSharePopup.isShowing()) {
                mSharePopup.dismiss();
            }
            mSharePopup = null;
        }
        mSharePopup = new ShareNormalPopup(this)
                .setPlatformListener(plat -> {
                    BasePopupWindow popup1 = mSharePopup;
                    if (popup1 != null) {
                        if ("facebook".equalsIgnoreCase(plat)) {
                            shareThroughFaceBook();
                        }
                        if ("zalo".equalsIgnoreCase(plat)) {
                            shareThroughZalo();
                        }
                    }
                })
                .setShareContent(mLink, mData.title, mData.slogan)
                .setCardInfo(mData.appName, mData.shortDescription, mData.slogan,
                        mData.logoImage, mData.backgroundColor);
        mSharePopup.showPopupWindow();
        // Logged every time the popup opens, including reopens after a new link arrives.
        DisplayUtils.logEvent("taskshare_popup_open", 1);
    }
}
