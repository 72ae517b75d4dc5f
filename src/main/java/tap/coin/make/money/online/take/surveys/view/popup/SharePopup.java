/*
 * Shows a bottom-anchored invite popup with two ways to share. In link mode it sends shareLink as
 * plain text to a chosen messaging package. In poster mode it draws a QR code of shareLink into a
 * layout, snapshots that layout to a bitmap, and then either saves it to the album or sends it as
 * a content Uri. The constructor sets window options, copies ShareData into fields and then binds
 * views and listeners, so every handler can read those fields. shareMode (0 link, 1 poster)
 * decides in shareToApp whether text or an image is sent. posterBitmap, shareBitmap and shareUri
 * are built lazily, reused on later clicks and released in onDestroy, while hideLoadingOnUi turns
 * the spinner off from any thread.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppContext;
import app.base.AppLog;
import app.base.DataCallback;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.PermissionHelper;
import app.core.PrefsStore;

import app.model.ShareData;

import app.network.api.ApiClient;
import app.network.api.ApiService;

import app.request.ConfigRequest;

import app.scheduler2.MainScheduler;

import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.ImageTools;
import tap.coin.make.money.online.take.surveys.utils.SpanUtil;
import tap.play.game.earn.rewards.R;

/**
 * 邀请分享弹窗。
 * <p>
 * 支持两种模式：
 * <ul>
 *   <li>链接分享   —— 使用分享链接</li>
 *   <li>海报分享   —— 生成二维码图片并截图分享</li>
 * </ul>
 */
public class SharePopup extends BasePopupWindow {

    /**
     * The order matters: applyShareData fills the share fields before initView wires handlers that
     * read them, and screenHeight is captured once here for the poster height worked out in
     * onWindowFocusChanged.
     */
    public SharePopup(Activity activity, ShareData shareData) {
        super(activity);
        setContentView(createPopupById(R.layout.fz));
        this.screenHeight = ScreenUtils.getScreenHeight();
        this.activity = activity;
        initWindow();
        applyShareData(shareData);
        initView(shareData);
    }

    /** 分享回调接口 */
    public interface ShareChannelListener {
        /**
         * 用户点击了分享渠道
         *
         * @param channelName 渠道名称，如 "facebook"、"zalo"、"guide"
         */
        void onChannelSelected(String channelName);
    }

    /**
     * Fills a horizontal list of channel keys from channelList, which depends on countryCode, so
     * this must run after initView has set countryCode. Item taps go to onChannelClick.
     */
    public final void contextOfViewByPosition() {
        RecyclerView recyclerView = findViewById(R.id.zg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        channelAdapter = new ShareChannelAdapter();
        channelAdapter.setList(channelList());
        recyclerView.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener((adapter, view, position) -> onChannelClick(adapter, view, position));
    }

    public final void initWindow() {
        // "#00000000" has zero alpha, so the popup has no dimmed backdrop of its own.
        setBackgroundColor(Color.parseColor("#00000000"));
        setPopupGravity(Gravity.BOTTOM);
        setOutSideTouchable(false);
        // Outside touches are not passed to the views underneath, but they close the popup, as
        // does the back key.
        setOutSideDismiss(true);
        setBackPressEnable(true);
        setAlignBackground(true);
        setAlignBackgroundGravity(Gravity.BOTTOM);
    }

    public final void applyShareData(ShareData shareData) {
        // ShareData.guideUrl is kept as shareHint and shareContent as shareMessage; getShareHint
        // and getShareMessage return these values.
        this.shareLink  = shareData.shareUrl;
        this.shareTitle = shareData.shareTitle;
        this.shareMessage = shareData.shareContent;
        this.shareHint  = shareData.guideUrl;
        this.inviteCode = shareData.inviteCode;
    }

    public final void initView(ShareData shareData) {
        // countryCode is read first because initChild (through showInviteCode) and
        // contextOfViewByPosition (through channelList) both branch on it.
        countryCode = AppConfig.getInstance().getCountryCode();
        initChild(shareData.type);
        contextOfViewByPosition();

        // Each of these helpers only hides or fills views when its ShareData value calls for it,
        // so the layout defaults stand otherwise.
        updateGuideViews(shareData.guideUrl);

        showHintText(shareData.tipContent, shareData.tipHighlight);

        hideImageShareEntry(shareData.type);

        TextView tvLinkTab  = findViewById(com.fenreria.mediation.max.R.id.tv_link);
        TextView tvImageTab = findViewById(R.id.a9b);
        View content = findViewById(R.id.abu);
        // This view closes the popup on click in link mode; onImageTabClick hides it and makes it
        // unclickable in poster mode.
        content.setOnClickListener(v -> onCloseClick(v));

        // Auto-size is applied once here and again after every tab switch, because the tab colors
        // and backgrounds change.
        setTabAutoSize(tvLinkTab, tvImageTab);

        tvLinkTab.setOnClickListener(v -> {
           onLinkTabClick(content, tvLinkTab, tvImageTab, v);
        });

        // 切换到海报模式
        tvImageTab.setOnClickListener(v -> {
            onImageTabClick(content, tvImageTab, tvLinkTab, v);
        });

        // 点击指导按钮，通知监听器
        findViewById(R.id.abw).setOnClickListener(v -> onGuideClick(v));
        findViewById(R.id.a5e).setOnClickListener(v -> onBackClick(v));
        // The remaining three views copy the link, copy the invite code, and request storage
        // permission before saving the poster.
        findViewById(R.id.yu).setOnClickListener(this::onCopyLinkClick);
        findViewById(R.id.yt).setOnClickListener(this::onCopyCodeClick);
        findViewById(R.id.z2).setOnClickListener(this::onShareClick);
    }

    // 分享提示为空时隐藏指导入口
    public final void updateGuideViews(String hint) {
        // Only hides views. A non-empty hint leaves both views with whatever visibility the layout
        // gives them.
        if (TextUtils.isEmpty(hint)) {
            findViewById(R.id.abw).setVisibility(View.GONE);
            findViewById(R.id.yr).setVisibility(View.GONE);
        }
    }

    public final void showHintText(String hintText, String hintHighlight) {
        // A null or empty tip leaves the tip view untouched and keeps the copy-code view visible.
        if (TextUtils.isEmpty(hintText)) {
            return;
        }
        TextView tvHint = findViewById(R.id.a_n);
        // SpanUtil receives the whole tip text, with hintHighlight given its own span colored by
        // R.color.uq.
        SpanUtil.createSpanGroup(new StringBuilder().append(hintText))
                .newSpan(hintHighlight)
                .setTextColorRes(R.color.uq)
                .applyTo(tvHint);

        // A transparent highlight color stops a colored highlight from showing over the tip text
        // when it is touched.
        tvHint.setHighlightColor(AppContext.getApplication().getResources().getColor(android.R.color.transparent));
        tvHint.setVisibility(View.VISIBLE);
        // The tip replaces the copy-code view (R.id.yt), so a tip and that copy action are never
        // shown together.
        findViewById(R.id.yt).setVisibility(View.GONE);
    }

    public final void hideImageShareEntry(int mode) {
        // ShareData.type 1 removes the save button and the poster tab, leaving link mode as the
        // only mode; initChild also skips its setup for this type.
        if (1 == mode) {
            findViewById(R.id.z2).setVisibility(View.GONE);
            findViewById(R.id.a9b).setVisibility(View.GONE);
        }
    }


    // 切换到链接分享模式
    @SensorsDataInstrumented
    private void onLinkTabClick(View content, TextView tvLinkTab, TextView tvImageTab, View v) {
        // The try block keeps the tracking call below running even if a view or the adapter
        // throws.
        try {
            content.setVisibility(View.VISIBLE);
            content.setEnabled(true);
            content.setClickable(true);
            // Resets the mode to link, so channel taps send text from now on.
            shareMode = 0;
            tvLinkTab.setTextColor(AppContext.getApplication().getResources().getColor(R.color.uu));
            tvLinkTab.setBackgroundResource(R.drawable.kg);
            tvImageTab.setTextColor(AppContext.getApplication().getResources().getColor(R.color.sq));
            tvImageTab.setBackgroundResource(R.color.ut);
            ivPosterLayout.setVisibility(View.INVISIBLE);
            // For "vn" this puts "zalo" back at index 2 only if it is missing. Example: [facebook,
            // zaloFriend, zalo, messenger, ...] loses "zalo" in poster mode, and adding it at
            // index 2 restores the original order.
            if ("vn".equalsIgnoreCase(countryCode) && !channelAdapter.getData().contains("zalo")) {
                channelAdapter.addData(2, "zalo");
            }
            setTabAutoSize(tvLinkTab, tvImageTab);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 切换到海报分享模式
    @SensorsDataInstrumented
    private void onImageTabClick(View content, TextView tvImageTab, TextView tvLinkTab, View v) {
        // shareMode is not changed here; showIvShareLayout sets it to 1 once the poster step
        // finishes, so a channel tap before then still sends text.
        try {
            content.setVisibility(View.GONE);
            content.setEnabled(false);
            content.setClickable(false);
            tvImageTab.setTextColor(AppContext.getApplication().getResources().getColor(R.color.uu));
            tvImageTab.setBackgroundResource(R.drawable.kg);
            tvLinkTab.setTextColor(AppContext.getApplication().getResources().getColor(R.color.sq));
            tvLinkTab.setBackgroundResource(R.color.ut);
            showIvShareLayout();
            if ("vn".equalsIgnoreCase(countryCode)) {
                // The "zalo" item is offered only in link mode; removing a missing item here has
                // no effect on the list.
                channelAdapter.remove("zalo");
            }
            setTabAutoSize(tvLinkTab, tvImageTab);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 点击指导按钮，通知监听器
    @SensorsDataInstrumented
    private void onGuideClick(View v) {
        // Without a listener the guide tap is only tracked.
        if (null != this.listener) {
            listener.onChannelSelected("guide");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 点击返回按钮，关闭弹窗
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 点击复制链接按钮
    @SensorsDataInstrumented
    private void onCopyLinkClick(View v) {
        DisplayUtils.copyText(shareLink);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 点击复制邀请码按钮
    @SensorsDataInstrumented
    private void onCopyCodeClick(View view) {
        // Copies whatever inviteCode was set from ShareData, even if it is empty, and logs the
        // copy event with a count of 1.
        DisplayUtils.copyText(inviteCode);

        DisplayUtils.logEvent("invitecode_copy", 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        // destroyed is set after super.onDestroy; loadInviteInfo checks it so no new config fetch
        // starts after teardown.
        super.onDestroy();
        destroyed = true;
        // Each bitmap is recycled only if it is not recycled already, then the field is nulled so
        // the cached-bitmap checks rebuild it instead of reusing a recycled one.
        if (posterBitmap != null) {
            if (!posterBitmap.isRecycled()) {
                posterBitmap.recycle();
            }
            posterBitmap = null;
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        // Stops any running spinner through the UI thread before the drawable reference is
        // dropped.
        hideLoadingOnUi();
        if (null != loadingDrawable) {
            loadingDrawable = null;
        }
    }

    @Override
    public void onWindowFocusChanged(View v, boolean animate) {
        super.onWindowFocusChanged(v, animate);
        // The second parameter is the focus flag passed in by BasePopupWindow; the resize runs
        // only when it is true.
        if (animate) {
            ConstraintLayout parent = findViewById(R.id.ff);

            // 海报区域高度占满剩余屏幕高度
            ViewGroup.MarginLayoutParams linkLayoutParams = (ConstraintLayout.LayoutParams) ivPosterLayout.getLayoutParams();
            if (null == linkLayoutParams) {
                // Falls back to MATCH_PARENT by WRAP_CONTENT params when the container has none
                // yet.
                linkLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            }

            linkLayoutParams.height = screenHeight - parent.getHeight() + 30;
            ivPosterLayout.setLayoutParams(linkLayoutParams);
        }
    }

    public final void loadInviteInfo() {
        // Does nothing once the popup is destroyed or not showing, so calls made before show() do
        // not start a fetch.
        if (destroyed) return;
        if (!isShowing()) {
            return;
        }

        // getData only builds the "invite_friend" config request. onSuccess then runs getConfigs
        // on the RxJava io scheduler and handles the reply on MainScheduler.
        AsyncRunner.runAsync(new DataCallback<ConfigRequest>() {
            @Override
            public void onError(Throwable th) {
                // Every failure path shows "-". showInviteCode counts "-" as a non-empty value, so
                // it does not call back here and start a loop.
                showInviteCode("-");
                if (AppLog.isDebug()) {
                    AppLog.log("获取基础数据出错--> " + th);
                }
            }

            @Override
            public ConfigRequest getData() {
                return new ConfigRequest("invite_friend");
            }

            @Override
            public void onSuccess(ConfigRequest configRequest) {
                ApiClient.getKapiClient().createService(ApiService.class).getConfigs(configRequest)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(d -> {})
                        .subscribe(configResponse -> {
                            if (ObjectUtils.isNotEmpty(configResponse) && configResponse.isSuccess()) {
                                try {
                                    // The reward value and its unit are stored in shared
                                    // AppConstants fields; showInviteCode reads both, so they must
                                    // be set before it is called.
                                    AppConstants.sessionLabel = configResponse.config.inviteFriend.friendCashReward;
                                    AppConstants.userIdLabel = configResponse.config.inviteFriend.unit;
                                    showInviteCode(TextUtils.isEmpty(AppConstants.sessionLabel)?"-": AppConstants.sessionLabel);
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                    showInviteCode("-");
                                }

                                // talentNum is stored in its own try block, so a failure here does
                                // not undo the value already shown.
                                try {
                                    AppConstants.launchTimestamp = configResponse.config.inviteFriend.talentNum;
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showInviteCode("-");
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            showInviteCode("-");
                        });
            }
        });
    }

    public final void showInviteCode(String inviteCode) {
        // Returns early if the invite-code view was not found in initChild.
        if (ObjectUtils.isEmpty(invCodeView)) return;

        if (!TextUtils.isEmpty(inviteCode)) {
            // "-" is the placeholder for a failed or missing value; only a real value marks
            // hasInviteCode, which stops showIvShareLayout from fetching again.
            if (!"-".equalsIgnoreCase(inviteCode)) {
                hasInviteCode = true;
            }
            StringBuilder builder  = new StringBuilder();
            // For "id" and "in" the unit goes before the value, elsewhere after it. Example: value
            // "5", unit "$" gives "$5" for "id" and "5$" for "vn".
            if ("id".equalsIgnoreCase(countryCode) || "in".equalsIgnoreCase(countryCode)) {
                builder.append(AppConstants.userIdLabel);
                builder.append(inviteCode);
            }else {
                builder.append(inviteCode);
                builder.append(AppConstants.userIdLabel);
            }
            // The unit text gets its own span at 20 sp with the default typeface.
            SpanUtil.createSpanGroup(builder)
                    .newSpan(AppConstants.userIdLabel)
                    .setTextSizeSp(20)
                    .setTypeface(Typeface.DEFAULT)
                    .applyTo(invCodeView);

            invCodeView.setHighlightColor(AppContext.getApplication().getResources().getColor(android.R.color.transparent));
        }else {
            // A null or empty value triggers a config fetch, which ends in another call here with
            // either the fetched value or "-".
            loadInviteInfo();
        }
    }


    public void requestShareUri(ShareUriCallback callback) {
        // A Uri saved earlier is reused without asking for permission again or writing the file
        // again.
        if (shareUri != null) {
            callback.onUriReady(shareUri);
            return;
        }

        // Needs the QR poster to exist first (made by showIvShareLayout or showPoster); without it
        // the user only sees a toast.
        if (null != posterBitmap) {
            // 请求权限
            PermissionHelper.getInstance().requestStoragePermission(() -> {
                prepareShareUriAsync(callback);
            }, () -> {
                ToastHelper.showResToast(R.string.qt);
            });
        }else {
            ToastHelper.showResToast(R.string.qe);
        }
    }

    private void prepareShareUriAsync(ShareUriCallback callback) {
        // The spinner stays on until one of the callbacks below calls hideLoadingOnUi.
        startLoading();
        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public void onError(Throwable th) {
                hideLoadingOnUi();
                ToastHelper.showResToast(R.string.qe);
            }

            @Override
            public Boolean getData() {
                try {
                    // The panel snapshot is cached in shareBitmap, so prepareShareBitmap and this
                    // method take it only once between them.
                    if (null == shareBitmap) {
                        shareBitmap = ImageTools.viewToBitmap(imagePanelLayout);
                    }
                    // shareUri is cached only if the save returns non-null; the boolean result
                    // carries that outcome to onSuccess.
                    shareUri = ImageTools.saveShareImage(shareBitmap);
                    return shareUri != null;
                }catch (Exception e) {
                    hideLoadingOnUi();
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onSuccess(Boolean saveSuccess) {
                hideLoadingOnUi();
                // Null or false both count as failure and show the same toast as onError.
                if (saveSuccess!=null && saveSuccess) {
                    callback.onUriReady(shareUri);
                } else {
                    ToastHelper.showResToast(R.string.qe);
                }
            }
        });
    }


    public final boolean isRapidClick() {
        // Allows one tap per 1000 ms. Example: last 3000, tap at 5000 passes and stores 5000; tap
        // at 5600 is blocked without updating; tap at 6100 passes.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    private void onChannelClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Blocked taps are dropped before any channel handling.
        if (isRapidClick()) return;

        // "facebook" and "zalo" are passed to the listener for the caller to handle; the other
        // keys map to a package name for shareToApp, and keys not matched here do nothing.
        if ("facebook".equalsIgnoreCase(channelAdapter.getItem(i)) || "zalo".equalsIgnoreCase(channelAdapter.getItem(i))) {
            if (null != listener) {
                listener.onChannelSelected(channelAdapter.getItem(i));
            }
        }

        if ("zaloFriend".equalsIgnoreCase(channelAdapter.getItem(i))) {
            shareToApp("com.zing.zalo");
        }

        if ("messenger".equalsIgnoreCase(channelAdapter.getItem(i))) {
            shareToApp("com.facebook.orca");
        }

        if ("telegram".equalsIgnoreCase(channelAdapter.getItem(i))) {
            shareToApp("org.telegram.messenger");
        }

        if ("whatsapp".equalsIgnoreCase(channelAdapter.getItem(i))) {
            shareToApp("com.whatsapp");
        }

        if ("line".equalsIgnoreCase(channelAdapter.getItem(i))) {
            shareToApp("jp.naver.line.android");
        }
    }

    public final void shareToApp(String packageName) {
        // If the package is not installed, the app store page opens and nothing is logged or sent.
        if (!DisplayUtils.isAppInstalled(activity, packageName)) {
            DisplayUtils.openAppStore(activity, packageName);
            return;
        }

        if ("com.zing.zalo".equalsIgnoreCase(packageName)) {
            DisplayUtils.logEvent("share_zalogroup_click", 1);
        }else if ("com.facebook.orca".equalsIgnoreCase(packageName)) {
            DisplayUtils.logEvent("share_messenger_click", 1);
        }else if ("org.telegram.messenger".equalsIgnoreCase(packageName)) {
            DisplayUtils.logEvent("share_telegram_click", 1);
        }else if ("com.whatsapp".equalsIgnoreCase(packageName)) {
            DisplayUtils.logEvent("share_whatsapp_click", 1);
        }else if ("jp.naver.line.android".equalsIgnoreCase(packageName)) {
            DisplayUtils.logEvent("share_line_click", 1);
        }

        // Only modes 0 and 1 send anything; any other value logs the click and stops.
        if (shareMode == 0) {
            shareTextTo(packageName);
        }else if (shareMode == 1) {
            shareImageTo(packageName);
        }
    }


    public final void shareImageTo(String packageName) {
        // The intent is built first and finished in launchImageShare once requestShareUri has a
        // Uri; that may wait for a permission prompt and a background save.
        Intent shareIntent = new Intent();
        shareIntent.setPackage(packageName);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        requestShareUri(uri -> {
            launchImageShare(shareIntent, uri);
        });
    }

    public final void shareTextTo(String packageName) {
        Intent shareIntent = new Intent();
        shareIntent.setPackage(packageName);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Only non-empty values are added; EXTRA_TEXT carries shareLink alone, without the title
        // or shareMessage.
        if (!TextUtils.isEmpty(shareTitle)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        }
        if (!TextUtils.isEmpty(shareLink)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        }
        // NEW_TASK is added before the launch, and a target with no matching send activity ends up
        // in the catch below.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivitySafely(activity, shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppLog.log("shareWithSystem: " + e.getMessage());
        }
    }

    private void launchImageShare(Intent sharedIntent, Uri uri) {
        // Attaches the cached shareUri, which is the same value requestShareUri passes in as uri.
        if (shareUri != null) {
            sharedIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        }
        // The read grant lets the receiving package open the saved image through its content Uri.
        sharedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivitySafely(activity, sharedIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppLog.log("shareWithSystem: " + e.getMessage());
        }
    }


    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 点击保存按钮，生成二维码海报并保存
    @SensorsDataInstrumented
    private void onShareClick(View view) {
        // Granted permission leads to showPoster; a refusal only shows toast R.string.qp.
        PermissionHelper.getInstance().requestStoragePermission(
                () -> {
                    showPoster();
                },
                // 用户拒绝权限
                () -> {
                    ToastHelper.showResToast(R.string.qp);
                }
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 生成二维码海报并保存
     */
    public final void showPoster() {
        // Resets the spinner and then shows it, so a spinner left running by an earlier call does
        // not carry over.
        hideLoadingOnUi();
        startLoading();
        // A cached poster skips QR generation and goes straight to saving.
        if (posterBitmap != null) {
            savePosterImage();
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The QR is built off the main thread. The handler brings the result back to the main
        // thread, because ImageView and the snapshot in savePosterImage need the laid-out view.
        executor.execute(() -> {
            try {
                posterBitmap =  ImageTools.createQrCode(shareLink);
            }catch (Exception e) {
                e.printStackTrace();
            }

            handler.post(() -> {
                try {
                    ivPoster.setImageBitmap(posterBitmap);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                savePosterImage();
            });
        });
        // shutdown lets the queued task finish and then ends the executor's single thread; the
        // executor accepts no new work.
        executor.shutdown();
    }

    public final void savePosterImage() {
        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public void onError(Throwable th) {
                hideLoadingOnUi();
                ToastHelper.showResToast(R.string.qo);
            }

            @Override
            public Boolean getData() {
                try {
                    // Each save takes a fresh snapshot of the panel, separate from the shareBitmap
                    // cache used for sharing.
                    Bitmap bitmap = ImageTools.viewToBitmap(imagePanelLayout);
                    java.io.File uri = ImageUtils.save2Album(bitmap, "PocketGainer_Share", Bitmap.CompressFormat.PNG, true);
                    return uri != null;
                }catch (Exception e) {
                    hideLoadingOnUi();
                    e.printStackTrace();
                    ToastHelper.showResToast(R.string.qo);
                    return false;
                }
            }

            @Override
            public void onSuccess(Boolean saveSuccess) {
                hideLoadingOnUi();
                // Only TRUE counts as success; that path logs "share_image_download".
                if (saveSuccess != null && saveSuccess == true) {
                    ToastHelper.showResToast(R.string.qq);
                    DisplayUtils.logEvent("share_image_download", 1);
                } else {
                    ToastHelper.showResToast(R.string.qo);
                }
            }
        });
    }


    public final void showIvShareLayout(){
        // Called from the poster tab; it turns off any running spinner before deciding whether to
        // reuse the poster or build it.
        hideLoadingOnUi();
        // A cached poster switches to poster mode at once, without a background step.
        if (posterBitmap != null) {
            try {
                // 切换为海报分享模式
                shareMode = 1;
                ivPosterLayout.setVisibility(View.VISIBLE);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        startLoading();
        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public void onError(Throwable th) {
                // Even on error the popup switches to poster mode and shows the container, so the
                // tab state matches the tab the user picked.
                ThreadUtils.runOnUiThread(() -> {
                    hideLoadingOnUi();
                    ToastHelper.showResToast(R.string.qd);
                    try {
                        // 切换为海报分享模式
                        shareMode = 1;
                        ivPosterLayout.setVisibility(View.VISIBLE);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public Boolean getData() {
                // The QR encodes shareLink, the same link that link mode sends as text.
                posterBitmap =  ImageTools.createQrCode(shareLink);
                return posterBitmap != null;
            }

            @Override
            public void onSuccess(Boolean saveSuccess) {
                hideLoadingOnUi();
                // A false result shows a toast, but poster mode is still entered below with
                // whatever bitmap is present.
                if (saveSuccess != null && saveSuccess == false) {
                    ToastHelper.showResToast(R.string.qd);
                }

                try {
                    // 切换为海报分享模式
                    shareMode = 1;
                    ivPoster.setImageBitmap(posterBitmap);
                    ivPosterLayout.setVisibility(View.VISIBLE);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs right away, without waiting for the poster, whenever no real invite value has been
        // shown yet.
        if (!hasInviteCode) {
            loadInviteInfo();
        }
    }

    public final void initChild(int mode) {
        // Every view is looked up for both modes, so these fields are set even when type 1 returns
        // early below.
        imagePanelLayout = findViewById(R.id.fe);
        ivPosterLayout = findViewById(R.id.jo);
        TextView tvFriendName = findViewById(R.id.aa_);
        ImageView ivAvatar = findViewById(R.id.oe);
        ivPoster = findViewById(R.id.nq);
        loadingView = findViewById(R.id.ny);
        invCodeView = findViewById(R.id.aac);
        // For type 1, the spinner drawable, name, avatar and invite code are not set, so
        // loadingDrawable stays null.
        if (mode == 1) {
            return;
        }

        tvFriendName.setText(PrefsStore.rewardsKolPrefs().getString("sp_user_nick_name"));
        SpinnerDrawable spinnerDrawable = new SpinnerDrawable();
        loadingView.setImageDrawable(spinnerDrawable);
        // The spinner drawable is kept so startLoading and stopLoading can start and stop it if it
        // is Animatable.
        loadingDrawable = loadingView.getDrawable();

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.as)
                .circleCrop();
        // 初始化头像
        Glide.with(getContext())
                .load(PrefsStore.rewardsKolPrefs().getString("sp_user_icon_link"))
                .apply(options)
                .into(ivAvatar);

        // Shows the value cached in AppConstants from an earlier fetch; an empty value starts a
        // fetch through showInviteCode.
        showInviteCode(AppConstants.sessionLabel);
    }

    public final void startLoading() {
        // The view is shown even if there is no drawable; a running animation is not started a
        // second time.
        if (null == loadingView) return;
        loadingView.setVisibility(View.VISIBLE);
        if (null == loadingDrawable) return;
        if (loadingDrawable instanceof Animatable && !((Animatable) loadingDrawable).isRunning()) {
            ((Animatable) loadingDrawable).start();
        }
    }

    private void stopLoading() {
        // Touches views, so it must run on the UI thread; hideLoadingOnUi sends it there.
        if (null == loadingView) return;
        loadingView.setVisibility(View.GONE);
        if (null == loadingDrawable) return;
        if (loadingDrawable instanceof Animatable && ((Animatable) loadingDrawable).isRunning()) {
            ((Animatable) loadingDrawable).stop();
        }
    }

    public final void hideLoadingOnUi() {
        // This is why the background getData error paths can call it directly.
        ThreadUtils.runOnUiThread(this::stopLoading);
    }

    public SharePopup setListener(ShareChannelListener listener) {
        // Returns this so the call can be chained after the constructor.
        this.listener = listener;
        return this;
    }

    public final void setTabAutoSize(TextView tvLinkTab, TextView tvImageTab) {
        // Below API 26 auto-size is turned off through TextViewCompat. From 26 on, both tabs scale
        // evenly between 8 and 16 sp in 1 sp steps, so a label too wide at 16 sp shrinks one step
        // at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tvLinkTab, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tvImageTab, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }else {
            tvLinkTab.setAutoSizeTextTypeUniformWithConfiguration(8, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            tvImageTab.setAutoSizeTextTypeUniformWithConfiguration(8, 16, 1, TypedValue.COMPLEX_UNIT_SP);
        }
    }
    /**
     * 分享图片 Uri 回调接口
     */
    public interface ShareUriCallback {
        /**
         * Called once the share image has a Uri, either at once from the cache or after the
         * background save succeeds.
         */
        void onUriReady(Uri uri);
    }

    public interface ShareBitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public void prepareShareBitmap(ShareBitmapCallback callback) {
        // Shares the shareBitmap cache with prepareShareUriAsync but asks for no permission and
        // writes no file.
        if (null != shareBitmap) {
            callback.onBitmapReady(shareBitmap);
            return;
        }
        if (null != posterBitmap) {
            startLoading();
            AsyncRunner.runAsync(new DataCallback<Boolean>() {
                @Override
                public void onError(Throwable th) {
                    hideLoadingOnUi();
                    ToastHelper.showResToast(R.string.qe);
                }

                @Override
                public Boolean getData() {
                    try {
                        shareBitmap = ImageTools.viewToBitmap(imagePanelLayout);
                        return shareBitmap != null;
                    } catch (Exception e) {
                        hideLoadingOnUi();
                        e.printStackTrace();
                        return false;
                    }
                }

                @Override
                public void onSuccess(Boolean saveSuccess) {
                    hideLoadingOnUi();
                    if (saveSuccess!=null && saveSuccess) {
                        callback.onBitmapReady(shareBitmap);
                    } else {
                        ToastHelper.showResToast(R.string.qe);
                    }
                }
            });
        } else {
            ToastHelper.showResToast(R.string.qe);
        }
    }

    public String getShareLinkText() {
        return shareLink;
    }

    public String getShareHint() {
        // Returns ShareData.guideUrl, which is stored under this name.
        return shareHint;
    }

    public int getShareMode() {
        // 0 means link mode and 1 poster mode; the value changes only on tab switches.
        return shareMode;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        // Logs a fixed marker line before the launch.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. ActivityNotFoundException is not caught here and reaches the
        // callers, which catch it.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // ================================================================
    //  字段
    // ================================================================

    public final Activity activity;
    /**
     * The panel that is snapshotted for both saving and sharing; it must be laid out for the
     * bitmap to show the poster.
     */
    public ConstraintLayout imagePanelLayout;
    public FrameLayout ivPosterLayout;
    public ImageView ivPoster;
    public TextView invCodeView;
    /**
     * Starting at 0 lets the first channel tap pass isRapidClick.
     */
    public long lastClickTime = 0L;
    public Drawable loadingDrawable;
    public ImageView loadingView;
    /**
     * shareLink has no initial value and stays null until applyShareData runs; the other strings
     * start empty.
     */
    public String shareHint = "", inviteCode = "", shareTitle = "";
    public ShareChannelAdapter channelAdapter;
    /**
     * Switches how shareToApp sends: 0 sends text, 1 sends the poster image.
     */
    public int shareMode = 0;
    public ShareChannelListener listener;
    public String countryCode;
    /**
     * posterBitmap is the QR code of shareLink; shareBitmap is the snapshot of the whole panel
     * that is used for sharing.
     */
    public Bitmap posterBitmap, shareBitmap;
    public boolean destroyed;
    /**
     * Set only after a successful save and reused by later image shares.
     */
    public Uri shareUri;
    /**
     * True only after a value other than "-" is shown.
     */
    public boolean hasInviteCode;
    public final int screenHeight;
    public String shareLink, shareMessage = "";

    // ================================================================
    //  渠道列表
    // ================================================================
    public final List<String> channelList() {
        List<String> channelList = new ArrayList<>();
        // The country code decides which keys appear and in what order. Codes are matched ignoring
        // case, and a null or unlisted code gets the last list. Only "vn" includes "zalo", which
        // the tab handlers remove and restore.
        if ("th".equalsIgnoreCase(countryCode)) {
            channelList.add("line");
            channelList.add("messenger");
            channelList.add("facebook");
            channelList.add("whatsapp");
            channelList.add("telegram");
        } else if ("vn".equalsIgnoreCase(countryCode)) {
            channelList.add("facebook");
            channelList.add("zaloFriend");
            channelList.add("zalo");
            channelList.add("messenger");
            channelList.add("telegram");
            channelList.add("whatsapp");
        } else if ("in".equalsIgnoreCase(countryCode)) {
            channelList.add("whatsapp");
            channelList.add("messenger");
            channelList.add("facebook");
            channelList.add("telegram");
        } else if ("id".equalsIgnoreCase(countryCode)) {
            channelList.add("line");
            channelList.add("whatsapp");
            channelList.add("facebook");
            channelList.add("messenger");
            channelList.add("telegram");
        } else {
            channelList.add("facebook");
            channelList.add("messenger");
            channelList.add("telegram");
            channelList.add("whatsapp");
            channelList.add("line");
            channelList.add("zaloFriend");
        }
        return channelList;
    }

    // =========================================================================
    //  内部类：分享渠道适配器
    // =========================================================================

    public static class ShareChannelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ShareChannelAdapter() {
            // Each row uses layout R.layout.c7, with an icon view R.id.nw and a label view
            // R.id.a9t.
            super(R.layout.c7);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, String channelName) {
            // Keys are matched ignoring case; a key matched by no branch leaves the row's icon and
            // label as they were.
            if ("facebook".equalsIgnoreCase(channelName)) {
                holder.setImageResource(R.id.nw, R.mipmap.cy);
                holder.setText(R.id.a9t, R.string.ng);
            }
            if ("zaloFriend".equalsIgnoreCase(channelName)) {
                holder.setImageResource(R.id.nw, R.mipmap.d4);
                holder.setText(R.id.a9t, R.string.ns);
            }
            if ("zalo".equalsIgnoreCase(channelName)) {
                holder.setImageResource(R.id.nw, R.mipmap.d3);
                holder.setText(R.id.a9t, R.string.nr);
            }
            if ("messenger".equalsIgnoreCase(channelName)) {
                holder.setImageResource(R.id.nw, R.mipmap.d0);
                holder.setText(R.id.a9t, R.string.nk);
            }
            if ("telegram".equalsIgnoreCase(channelName)) {
                holder.setImageResource(R.id.nw, R.mipmap.d1);
                holder.setText(R.id.a9t, R.string.nn);
            }
            if ("whatsapp".equalsIgnoreCase(channelName)) {
                holder.setImageResource(R.id.nw, R.mipmap.d2);
                holder.setText(R.id.a9t, R.string.nq);
            }
            if ("line".equalsIgnoreCase(channelName)) {
                holder.setImageResource(R.id.nw, R.mipmap.cz);
                holder.setText(R.id.a9t, R.string.ni);
            }
        }
    }

}
