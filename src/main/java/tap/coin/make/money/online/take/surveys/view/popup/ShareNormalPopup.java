/*
 * Shows a bottom share sheet with a row of share targets chosen by country code and two tabs. The
 * link tab shares shareContent as plain text. The card tab renders a QR preview of it inside a
 * card view. The constructor inflates the layout, configures the popup, reads the country code and
 * wires every view and click, so callers then only use the chainable setters for content, card
 * info and the listener. A tapped target either goes to the listener or, once the app is found
 * installed, is sent as a text intent or as an image intent whose Uri comes from a cached
 * screenshot of the card. The spinner, QR bitmap, screenshot and Uri are shared across the async
 * steps, and both bitmaps are recycled on destroy.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.core.AppConfig;
import app.core.PermissionHelper;
import app.core.PrefsStore;

import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.ImageTools;
import tap.play.game.earn.rewards.R;

public class ShareNormalPopup extends BasePopupWindow {

    // ----------- 接口定义 -----------
    public interface PlatformListener {
        /**
         * Called only for keys equal to PLATFORM_FACEBOOK or PLATFORM_ZALO_GROUP; the popup sends
         * no intent of its own for those two.
         */
        void onPlatformSelected(String platform);
    }

    public interface BitmapCallback {
        /**
         * Receives the cached screenshot; requestScreenshot calls it only when a capture exists.
         */
        void onBitmapReady(Bitmap bitmap);
    }

    public interface UriCallback {
        /**
         * Receives the cached imageUri once prepareImageUri has saved the card image.
         */
        void onUriReady(Uri uri);
    }



    // ----------- 成员变量 -----------
    public final Activity activity;
    /**
     * Read once at construction and used by onWindowFocusChanged to size the preview panel.
     */
    public final int screenHeight;
    public PlatformListener platformListener;
    public PlatformAdapter platformAdapter;

    /**
     * Time in epoch milliseconds of the last accepted target click; only isRapidClick updates it.
     */
    public long lastClickTime = 0L;

    // UI 组件
    public ConstraintLayout containerLayout;
    public FrameLayout panelLayout;
    public ImageView previewView;
    public ImageView loadingView;
    /**
     * Kept so showLoadingView and hideLoadingView can start and stop the spinner animation without
     * fetching it from the view again.
     */
    public Drawable loadingDrawable;

    /**
     * QR code built from shareContent; requestScreenshot and requestShareImage refuse to run while
     * it is null.
     */
    public Bitmap previewBitmap;
    public String shareContent;
    public String shareSubject = "";
    public String shareTitle = "";

    /**
     * Either MODE_TEXT or MODE_IMAGE; shareToPackage sends nothing for any other value.
     */
    public int shareMode = 0;

    /**
     * Filled on first capture and reused by requestScreenshot and prepareImageUri, so later card
     * changes are not captured again until onDestroy clears it.
     */
    public Bitmap screenshot; // 卡片区域截图
    /**
     * Once set, requestShareImage hands this same Uri back without saving again; nothing in this
     * class resets it.
     */
    public Uri imageUri;  // 图片Uri

    private static final int MODE_TEXT = 0;
    private static final int MODE_IMAGE = 1;

    /**
     * Compared case-insensitively; a null or unknown code selects the default platform list.
     */
    public String countryCode;



    // Card UI
    public TextView titleView;
    public TextView subtitleView;
    public TextView footerView;
    public ImageView iconView;

    /**
     * Stored by setCardInfo; read only through getIconUrl.
     */
    public String iconUrl;



    // ----------- 构造函数 -----------
    public ShareNormalPopup(Activity activity) {
        // The content view must be set before configurePopup and bindListeners, because
        // bindListeners looks up every child view through findViewById.
        super(activity);
        this.setContentView(createPopupById(R.layout.g1));
        this.screenHeight = ScreenUtils.getScreenHeight();
        this.activity = activity;
        configurePopup();
        bindListeners();
    }

    // ----------- 平台列表构建 -----------
    public final List<String> buildPlatformList() {

        // Order matters because it is the display order of the horizontal list. A null countryCode
        // makes every equalsIgnoreCase return false, so it falls through to the default six
        // entries.
        List<String> platforms = new ArrayList<>();

        if ("th".equalsIgnoreCase(countryCode)) {

            platforms.add(PlatformAdapter.PLATFORM_LINE);
            platforms.add(PlatformAdapter.PLATFORM_MESSENGER);
            platforms.add(PlatformAdapter.PLATFORM_FACEBOOK);
            platforms.add(PlatformAdapter.PLATFORM_WHATSAPP);
            platforms.add(PlatformAdapter.PLATFORM_TELEGRAM);

        }else if("vn".equalsIgnoreCase(countryCode)){

            platforms.add(PlatformAdapter.PLATFORM_FACEBOOK);
            platforms.add(PlatformAdapter.PLATFORM_ZALO_FRIENDS);
            platforms.add(PlatformAdapter.PLATFORM_ZALO_GROUP);
            platforms.add(PlatformAdapter.PLATFORM_MESSENGER);
            platforms.add(PlatformAdapter.PLATFORM_TELEGRAM);
            platforms.add(PlatformAdapter.PLATFORM_WHATSAPP);

        }else if("in".equalsIgnoreCase(countryCode)){

            platforms.add(PlatformAdapter.PLATFORM_WHATSAPP);
            platforms.add(PlatformAdapter.PLATFORM_MESSENGER);
            platforms.add(PlatformAdapter.PLATFORM_FACEBOOK);
            platforms.add(PlatformAdapter.PLATFORM_TELEGRAM);

        }else if("id".equalsIgnoreCase(countryCode)){

            platforms.add(PlatformAdapter.PLATFORM_LINE);
            platforms.add(PlatformAdapter.PLATFORM_WHATSAPP);
            platforms.add(PlatformAdapter.PLATFORM_FACEBOOK);
            platforms.add(PlatformAdapter.PLATFORM_MESSENGER);
            platforms.add(PlatformAdapter.PLATFORM_TELEGRAM);

        } else {
            // 默认配置
            platforms.add(PlatformAdapter.PLATFORM_FACEBOOK);
            platforms.add(PlatformAdapter.PLATFORM_MESSENGER);
            platforms.add(PlatformAdapter.PLATFORM_TELEGRAM);
            platforms.add(PlatformAdapter.PLATFORM_WHATSAPP);
            platforms.add(PlatformAdapter.PLATFORM_LINE);
            platforms.add(PlatformAdapter.PLATFORM_ZALO_FRIENDS);
        }

        return platforms;
    }

    // ----------- 其他核心逻辑 -----------
    @Override
    public void onWindowFocusChanged(View v, boolean animate) {
        super.onWindowFocusChanged(v, animate);
        // Resizes the panel only when the flag is true; otherwise the base handling is all that
        // runs.
        if (animate) {
            ConstraintLayout shareContainer =  findViewById(R.id.ff);
            // The cast requires the panel's parent to be a ConstraintLayout; a fresh
            // match-parent/wrap-content params object is used only when none is set.
            ViewGroup.MarginLayoutParams containerParams = (ConstraintLayout.LayoutParams)panelLayout.getLayoutParams();
            if(containerParams == null){
                containerParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Fills the space above the share container plus 30 px of overlap. For example, a 2340
            // px screen with a 900 px container gives 2340 - 900 + 30 = 1470 px.
            containerParams.height = screenHeight - shareContainer.getHeight() + 30;
            panelLayout.setLayoutParams(containerParams);
        }
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getShareSubject() {
        return shareSubject;
    }

    /**
     * 获取当前选中的分享模式
     * @return MODE_TEXT（文本分享）或 MODE_IMAGE（图片分享）
     */
    public int getShareMode() {
        return shareMode;
    }

    /**
     * 请求卡片截图 Bitmap
     * 如果截图已存在，直接通过回调返回
     * 如果预览图不存在，则显示错误提示
     * 否则尝试生成截图，失败时显示错误提示
     * @param callback Bitmap 生成完成后的回调
     */
    public void requestScreenshot(BitmapCallback callback) {

        // Cache hit: the callback runs synchronously, with no spinner and no async work.
        if (screenshot != null) {
            callback.onBitmapReady(screenshot);
            return;
        }

        // The card shows the QR preview, so capturing before it exists would save an empty card;
        // the error toast is shown instead.
        if (previewBitmap == null) {
            ToastHelper.showResToast(R.string.qe);
            return;
        }

        // Every path after this point hides the spinner again through stopLoading, in getData's
        // catch, onError or onSuccess.
        showLoadingView();

        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public Boolean getData() {
                try {
                    // Stores the capture in the field before returning, so onSuccess reads it from
                    // there rather than from the result.
                    ShareNormalPopup.this.screenshot = ImageTools.viewToBitmap(containerLayout);
                    return screenshot != null;
                } catch (Exception e) {
                    stopLoading(ShareNormalPopup.this);
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onError(Throwable e) {
                stopLoading(ShareNormalPopup.this);
                ToastHelper.showResToast(R.string.qe);
            }

            @Override
            public void onSuccess(Boolean ret) {
                stopLoading(ShareNormalPopup.this);
                // A null or false result, including the false returned after a caught exception,
                // ends in the error toast.
                if(ret != null && ret){
                    callback.onBitmapReady(ShareNormalPopup.this.screenshot);
                }else {
                    ToastHelper.showResToast(R.string.qe);
                }
            }
        });

    }

    /**
     * 请求分享图片的 Uri
     * 如果图片已存在，直接通过回调返回
     * 如果预览图不存在，则显示错误提示
     * 否则在获得权限后生成图片 Uri，失败时显示错误提示
     * @param callback Uri 生成完成后的回调
     */
    public void requestShareImage(UriCallback callback) {

        // Returns the cached Uri at once, even if the card changed after it was saved.
        if (imageUri != null) {
            callback.onUriReady(imageUri);
            return;
        }

        if (previewBitmap == null) {
            ToastHelper.showResToast(R.string.qe);
            return;
        }

        // The Uri is only produced after storage permission is granted; a denial just shows a
        // toast and the callback never runs.
        PermissionHelper.getInstance().requestStoragePermission(() -> {
            prepareImageUri(callback);
        }, ShareNormalPopup::showPleaseWaitToast);
    }

    // ----------- 核心功能 -----------
    public final void bindListeners() {

        // Must be read before setupRecyclerView, because buildPlatformList branches on it.
        countryCode = AppConfig.getInstance().getCountryCode();



        // 初始化 UI 组件
        findViews();

        // 配置 RecyclerView 列表
        setupRecyclerView();

        // 链接页签
        TextView tvLink = (TextView) findViewById(com.fenreria.mediation.max.R.id.tv_link);
        // 名片页签
        TextView tvCard = (TextView) findViewById(R.id.a9b);
        // 面板区域
        View llContent = findViewById(R.id.abu);
        // 关闭按钮
        View ivClose = findViewById(R.id.a5e);
        // 复制链接按钮
        View copyLayout = findViewById(R.id.yu);
        // 保存图片按钮
        View shareLayout = findViewById(R.id.z2);

        // 关闭按钮点击：关闭弹窗
        ivClose.setOnClickListener(v -> onCloseClick(v));

        // 复制链接按钮点击：复制分享链接到剪贴板
        copyLayout.setOnClickListener(v -> onCopyLinkClick(v));

        // 保存图片按钮点击：申请权限后保存图片到相册
        shareLayout.setOnClickListener(v -> onSaveImageClick(v));

        // 面板区域点击：关闭弹窗
        llContent.setOnClickListener(v -> onDismissClick(v));

        // =============== 准备进入状态 ===========================
        // 自动调整链接/名片页签文字大小
        setAutoSizeText(tvLink, tvCard);

        // 链接页签点击：显示面板区域，隐藏预览面板，切换为文本分享模式
        tvLink.setOnClickListener(v -> onShowPanelClick(llContent, tvLink, tvCard, v));

        // 名片页签点击：隐藏面板区域，显示预览面板，切换为图片分享模式
        tvCard.setOnClickListener(v -> onHidePanelClick(llContent, tvCard, tvLink, v));

    }

    @SensorsDataInstrumented
    private void onHidePanelClick(View llContent, TextView tvCard, TextView tvLink, View v) {
        try {
            // Hiding and disabling the panel area keeps its dismiss-on-click listener from firing
            // while the card tab is active.
            llContent.setVisibility(View.GONE);
            llContent.setEnabled(false);
            llContent.setClickable(false);

            tvCard.setTextColor(AppContext.getApplication().getResources().getColor(R.color.uu));
            tvCard.setBackgroundResource(R.drawable.kg);

            // =============== 处理显示效果 ===========================
            tvLink.setTextColor(AppContext.getApplication().getResources().getColor(R.color.sq));
            tvLink.setBackgroundResource(R.color.ut);

            // Sets shareMode to MODE_IMAGE itself, either at once or after the QR bitmap is built.
            showPreviewPanel();

            // 越南地区移除 Zalo 群组项
            if("vn".equalsIgnoreCase(countryCode)) {
                // In the vn list the group entry sits at index 2; removing it here leaves only the
                // friends entry on the card tab.
                platformAdapter.remove(PlatformAdapter.PLATFORM_ZALO_GROUP);
            }

            // 自动调整链接/名片页签文字大小
            setAutoSizeText(tvLink, tvCard);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the click is tracked even when a step above throws.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShowPanelClick(View llContent, TextView tvLink, TextView tvCard, View v) {
        try {
            llContent.setVisibility(View.VISIBLE);
            llContent.setEnabled(true);
            llContent.setClickable(true);

            // =============== 切换分享模式 ===========================
            shareMode = MODE_TEXT;

            tvLink.setTextColor(AppContext.getApplication().getResources().getColor(R.color.uu));
            tvLink.setBackgroundResource(R.drawable.kg);

            // =============== 隐藏预览面板 ===========================
            tvCard.setTextColor(AppContext.getApplication().getResources().getColor(R.color.sq));
            tvCard.setBackgroundResource(R.color.ut);
            // INVISIBLE rather than GONE, so the panel keeps its size while hidden.
            panelLayout.setVisibility(View.INVISIBLE);

            // 越南地区恢复 Zalo 群组项
            if ("vn".equalsIgnoreCase(countryCode)) {
                if (!platformAdapter.getData().contains(PlatformAdapter.PLATFORM_ZALO_GROUP)) {
                    // Index 2 restores the vn order: after FACEBOOK (0) and ZALO_FRIENDS (1) comes
                    // ZALO_GROUP (2). The contains check prevents a duplicate entry when the link
                    // tab is tapped again.
                    platformAdapter.addData(2, PlatformAdapter.PLATFORM_ZALO_GROUP);
                }
            }

            // 自动调整链接/名片页签文字大小
            setAutoSizeText(tvLink, tvCard);

        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDismissClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCopyLinkClick(View v) {
        // Copies the raw shareContent, whichever tab is active.
        DisplayUtils.copyText(shareContent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSaveImageClick(View v) {
        // Saving to the album needs storage permission; a denial shows the share-failed toast
        // instead.
        PermissionHelper.getInstance().requestStoragePermission(this::prepareShareImage, ShareNormalPopup::showShareFailedToast);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPlatformItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        // Clicks within 1000 ms of the last accepted one are dropped before any intent or listener
        // call.
        if(isRapidClick()){
            return;
        }

        // These two keys go only to the listener, if one is set; with no listener the click does
        // nothing.
        if(PlatformAdapter.PLATFORM_FACEBOOK.equalsIgnoreCase(platformAdapter.getItem(position)) ||
                PlatformAdapter.PLATFORM_ZALO_GROUP.equalsIgnoreCase(platformAdapter.getItem(position))){
            if (platformListener != null) {
                platformListener.onPlatformSelected(platformAdapter.getItem(position));
            }
        }

        // Each remaining key maps to one target package. A key with no match, such as a future
        // constant, falls through all checks silently.
        if(PlatformAdapter.PLATFORM_ZALO_FRIENDS.equalsIgnoreCase(platformAdapter.getItem(position))){
            shareToPackage("com.zing.zalo");
        }

        if(PlatformAdapter.PLATFORM_MESSENGER.equalsIgnoreCase(platformAdapter.getItem(position))){
            shareToPackage("com.facebook.orca");
        }

        if(PlatformAdapter.PLATFORM_TELEGRAM.equalsIgnoreCase(platformAdapter.getItem(position))){
            shareToPackage("org.telegram.messenger");
        }

        if(PlatformAdapter.PLATFORM_WHATSAPP.equalsIgnoreCase(platformAdapter.getItem(position))){
            shareToPackage("com.whatsapp");
        }

        if(PlatformAdapter.PLATFORM_LINE.equalsIgnoreCase(platformAdapter.getItem(position))){
            shareToPackage("jp.naver.line.android");
        }

    }


    public final void shareToPackage(String packageName) {

        // A missing app opens its store page instead, and no share is attempted.
        if(!DisplayUtils.isAppInstalled(activity, packageName)){
            DisplayUtils.openAppStore(activity, packageName);
        }else { // 已安装，执行分享动作

            // Logs one analytics event per known package before sharing; the event names are fixed
            // strings.
            if("com.zing.zalo".equalsIgnoreCase(packageName)){
                DisplayUtils.logEvent("taskshare_zalogroup_click", 1);
            }

            if("com.facebook.orca".equalsIgnoreCase(packageName)){
                DisplayUtils.logEvent("taskshare_messenger_click", 1);
            }

            if("org.telegram.messenger".equalsIgnoreCase(packageName)){
                DisplayUtils.logEvent("taskshare_telegram_click", 1);
            }

            if("com.whatsapp".equalsIgnoreCase(packageName)){
                DisplayUtils.logEvent("share_whatsapp_click", 1);
            }

            if("jp.naver.line.android".equalsIgnoreCase(packageName)){
                DisplayUtils.logEvent("share_line_click", 1);
            }

            // The text path runs synchronously; the image path may first request permission and
            // save a file.
            if(MODE_TEXT == shareMode){
                shareTextToPackage(packageName);
            }else if(MODE_IMAGE == shareMode){
                shareImageToPackage(packageName);
            }
        }

    }

    public final void shareTextToPackage(String packageName){

        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Empty or null subject and text are left out of the intent rather than sent as blank
        // extras.
        if (!TextUtils.isEmpty(shareSubject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        }

        // Needed because the share may be started outside a normal activity task flow; the
        // receiving app opens in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // ActivityNotFoundException is logged and swallowed, so a package that cannot handle
            // the send leaves the popup silently open.
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppLog.d("shareWithSystem: " + e.getMessage());
        }
    }

    public final void shareImageToPackage(String packageName) {

        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        // The intent is only sent once requestShareImage delivers a Uri; on failure or denied
        // permission no intent is sent.
        requestShareImage(uri -> sendImageIntent(intent, uri));
    }

    private void updatePreviewView(){
        try {
            // Runs on the main looper through the handler posted by loadPreviewBitmap, so touching
            // the view here is allowed.
            previewView.setImageBitmap(previewBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Saves right after the preview is shown, so the captured card already contains the QR
        // image.
        saveImage();
    }

    private void loadPreviewBitmap(Handler handler) {
        try {
            // A failed QR build leaves previewBitmap null, but updatePreviewView is still posted
            // and saveImage still runs.
            previewBitmap = ImageTools.createQrCode(shareContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hands the UI update back to the main thread; this method itself runs on the
        // single-thread executor from prepareShareImage.
        handler.post(this::updatePreviewView);
    }

    private void sendImageIntent(Intent intent, Uri uri) {

        // Attaches the cached field rather than the callback argument; both are the same value
        // when reached through requestShareImage.
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        // Grants the receiving app read access to the content Uri for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppLog.d("shareWithSystem: " + e.getMessage());
        }
    }

    private void prepareImageUri(UriCallback callback) {

        showLoadingView();

        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public Boolean getData() {
                try {

                    // Reuses an earlier capture from requestScreenshot when there is one, so the
                    // card is captured at most once.
                    if (null == screenshot) {
                        screenshot = ImageTools.viewToBitmap(containerLayout);
                    }

                    // Caches the Uri in the field so the next requestShareImage returns it at
                    // once.
                    imageUri = ImageTools.saveShareImage(screenshot);
                    return imageUri != null;
                } catch (Exception e) {
                    stopLoading(ShareNormalPopup.this);
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onError(Throwable e) {
                stopLoading(ShareNormalPopup.this);
                ToastHelper.showResToast(R.string.qe);
            }

            @Override
            public void onSuccess(Boolean ret) {

                stopLoading(ShareNormalPopup.this);
                if(null != ret && ret) {
                    callback.onUriReady(imageUri);
                }else{
                    ToastHelper.showResToast(R.string.qe);
                }
            }
        });
    }

    public static void showShareFailedToast() {
        ToastHelper.showResToast(R.string.qp);
    }

    public static void showPleaseWaitToast() {
        ToastHelper.showResToast(R.string.qt);
    }
    
    /**
     * Called from bindListeners inside the constructor, so setCardInfo and the loading helpers can
     * rely on these fields being set.
     */
    public final void findViews(){

        containerLayout = findViewById(R.id.fe);
        panelLayout = findViewById(R.id.jo);
        previewView = findViewById(R.id.nq);
        loadingView = findViewById(R.id.ny);
        // The spinner drawable is created here and read back so loadingDrawable is exactly the
        // instance shown in the view.
        loadingView.setImageDrawable(new SpinnerDrawable());
        loadingDrawable = loadingView.getDrawable();

        ImageView userAvatar = findViewById(R.id.oe);

        final RequestOptions avatarOptions = new RequestOptions().placeholder(R.mipmap.as).circleCrop();
        // Loads the avatar URL stored under sp_user_icon_link, cropped to a circle, with a
        // placeholder while loading or when no URL is stored.
        Glide.with(getContext()).load(PrefsStore.rewardsKolPrefs()
                .getString("sp_user_icon_link")).apply(avatarOptions).into(userAvatar);

        titleView = findViewById(R.id.a4u);
        subtitleView = findViewById(R.id.a4t);
        footerView = findViewById(R.id.a4w);
        iconView = findViewById(com.fenreria.mediation.max.R.id.iv_icon);
    }

    public final void setupRecyclerView(){
        RecyclerView recyclerView = findViewById(R.id.zg);
        // Horizontal, non-reversed list, so targets read left to right in buildPlatformList order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        platformAdapter = new PlatformAdapter();
        List<String> dataList = buildPlatformList();
        // The adapter holds this list as its data; the remove and addData calls in the tab
        // handlers change it later.
        platformAdapter.setList(dataList);
        recyclerView.setAdapter(platformAdapter);

        // 点击事件监听
        platformAdapter.setOnItemClickListener((adapter, view, position) -> onPlatformItemClick(adapter, view, position));
    }

    public final void configurePopup() {
        // Fully transparent background, so only the popup's own layout is drawn.
        setBackgroundColor(Color.parseColor("#00000000"));
        setPopupGravity(Gravity.BOTTOM);
        // Outside touches do not pass through, but they do dismiss the popup; back press also
        // dismisses it.
        setOutSideTouchable(false);
        setOutSideDismiss(true);
        setBackPressEnable(true);
        setAlignBackground(true);
        setAlignBackgroundGravity(80);
    }

    /**
     * Example: with lastClickTime 10000, a click at 10500 differs by 500 and returns true. A click
     * at 11100 differs by 1100, returns false and stores 11100. Rejected clicks never move
     * lastClickTime, so the window is measured from the last accepted click.
     */
    public final boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * Entry point after storage permission for the save button. It saves straight away when the QR
     * preview exists; otherwise it builds the QR off the main thread first.
     */
    public final void prepareShareImage() {

        // Clears any spinner left running before showing it again for this save.
        stopLoading(this);
        showLoadingView();

        if (previewBitmap != null) {
            saveImage();
        } else {

            // 创建主线程Handler用于更新UI
            final Handler handler = new Handler(Looper.getMainLooper());
            // 创建单线程线程池
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // 在新线程中加载图片
            executor.execute(() -> loadPreviewBitmap(handler));
            // shutdown only stops new submissions; the already queued load still runs, and the
            // thread ends after it.
            executor.shutdown();
        }
    }

    /**
     * Captures containerLayout afresh each time instead of using the cached screenshot, so the
     * saved image matches the card as currently drawn.
     */
    public final void saveImage() {

        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public Boolean getData() {
                try {
                    Bitmap bitmap = ImageTools.viewToBitmap(containerLayout);
                    // A null result from save2Album counts as failure; any non-null result counts
                    // as saved.
                    return null != ImageUtils.save2Album(bitmap, "PocketGainer_Share", Bitmap.CompressFormat.PNG, true);
                } catch (Exception e) {
                    stopLoading(ShareNormalPopup.this);
                    e.printStackTrace();
                    ToastHelper.showResToast(R.string.qo);
                }
                return false;
            }

            @Override
            public void onError(Throwable e) {
                stopLoading(ShareNormalPopup.this);
                ToastHelper.showResToast(R.string.qo);
            }

            @Override
            public void onSuccess(Boolean ret) {
                stopLoading(ShareNormalPopup.this);
                if (ret != null && ret) {
                    ToastHelper.showResToast(R.string.qq);
                    DisplayUtils.logEvent("taskshare_image_download", 1);
                } else {
                    ToastHelper.showResToast(R.string.qo);
                }
            }
        });
    }

    /**
     * Hides any spinner first. If the QR already exists, only the mode and panel visibility
     * change.
     */
    public final void showPreviewPanel() {

        hideLoadingAsync();

        // Fast path: the preview view already holds this bitmap, so it is not set again.
        if (previewBitmap != null) {
            try {
                shareMode = MODE_IMAGE;
                panelLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        showLoadingView();

        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public Boolean getData() {
                // Built from the current shareContent, so setShareContent must have run before the
                // card tab is opened.
                previewBitmap = ImageTools.createQrCode(getShareContent());
                return null != previewBitmap;
            }

            @Override
            public void onError(Throwable e) {
                ThreadUtils.runOnUiThread(this::onLoadFailed);
            }

            @Override
            public void onSuccess(Boolean ret) {

                stopLoading(ShareNormalPopup.this);
                // A false result shows the error toast, but the code below still switches to image
                // mode and shows the panel, with a null bitmap in the preview.
                if (ret != null && !ret) {
                    ToastHelper.showResToast(R.string.qd);
                }

                try {
                    shareMode = MODE_IMAGE;
                    previewView.setImageBitmap(previewBitmap);
                    panelLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure path from onError; it still switches to image mode and shows the panel, so
            // the tab does not stay half switched.
            private void onLoadFailed() {

                stopLoading(ShareNormalPopup.this);
                ToastHelper.showResToast(R.string.qd);

                try {
                    shareMode = MODE_IMAGE;
                    panelLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Callers pass the link tab first, which binds to tvCard here; both views get the same
     * settings, so the order has no effect. On API 26+ text shrinks uniformly from 16sp down to
     * 8sp in 1sp steps; below that, autosizing is turned off through the compat helper.
     */
    public final void setAutoSizeText(TextView tvCard, TextView tvLink) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tvCard, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tvLink, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        } else {
            tvCard.setAutoSizeTextTypeUniformWithConfiguration(8, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            tvLink.setAutoSizeTextTypeUniformWithConfiguration(8, 16, 1, TypedValue.COMPLEX_UNIT_SP);
        }
    }

    /**
     * Safe to call before findViews has set the view: it simply does nothing.
     */
    public final void showLoadingView() {
        if (null == loadingView) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);


        // Starts the animation only if it is not already running, so repeated calls do not restart
        // the spinner.
        if (null == loadingDrawable) {
            return;
        }

        // 启动动画
        if (loadingDrawable instanceof Animatable) {
            Animatable animatable = (Animatable) loadingDrawable;
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    /**
     * Static form used from the anonymous callbacks; it always defers the hide to the UI thread.
     */
    public static void stopLoading(ShareNormalPopup popup) {
        popup.hideLoadingAsync();
    }

    /**
     * Posts through runOnUiThread, so it can be called from worker code such as getData's catch
     * blocks.
     */
    public final void hideLoadingAsync(){
        ThreadUtils.runOnUiThread(this::hideLoadingView);
    }

    /**
     * Mirror of showLoadingView: it hides the view and stops the animation only if it is running.
     */
    private void hideLoadingView() {
        if (null == loadingView) {
            return;
        }
        loadingView.setVisibility(View.GONE);

        if (null == loadingDrawable) {
            return;
        }

        // 停止动画
        if (loadingDrawable instanceof Animatable) {
            Animatable animatable = (Animatable) loadingDrawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    // ----------- 数据绑定 -----------
    public ShareNormalPopup setShareContent(String content, String subject, String title) {
        // Must be called before the card tab or copy button are used, since the QR, copy and text
        // intent all read these fields. It returns this for chaining.
        this.shareContent = content;
        this.shareSubject = subject;
        this.shareTitle = title;
        return this;
    }

    /**
     * Needs the views found in the constructor; it returns this for chaining.
     */
    public ShareNormalPopup setCardInfo(String title, String subtitle, String footer,
                                         String iconUrl, String bgColor) {


        // Stored before the try, so it stays set even if a later step throws.
        this.iconUrl = iconUrl;

        // An invalid bgColor makes Color.parseColor throw. That is caught here, after the texts
        // and icon load have already been applied, so only the background is left unchanged.
        try {
            // 设置文本内容
            titleView.setText(title);
            subtitleView.setText(subtitle);
            footerView.setText(footer);

            final RequestOptions cardOptions = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(15)));

            // 加载图标
            Glide.with(getContext())
                    .load(iconUrl)
                    .placeholder(R.mipmap.bd)
                    .apply(cardOptions).into(iconView);

            // 设置背景色
            containerLayout.setBackgroundColor(Color.parseColor(bgColor));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public ShareNormalPopup setPlatformListener(PlatformListener listener) {
        // May be null; onPlatformItemClick checks for null before calling it.
        this.platformListener = listener;
        return this;
    }

    // ----------- 生命周期 -----------
    @Override
    public void onDestroy() {
        // Base cleanup runs first, then the cached bitmaps are released.
        super.onDestroy();

        // Recycles only bitmaps not already recycled, then drops the reference so later null
        // checks treat it as absent.
        if(null != previewBitmap){
            if(!previewBitmap.isRecycled()){
                previewBitmap.recycle();
            }
            previewBitmap = null;
        }

        if(null != screenshot){
            if(!screenshot.isRecycled()){
                screenshot.recycle();
            }
            screenshot = null;
        }

        // 停止并释放资源
        hideLoadingAsync();

        // Only the reference is dropped; the spinner animation itself is stopped through
        // hideLoadingAsync on the UI thread.
        if (loadingDrawable != null) {
            loadingDrawable = null;
        }

    }

    // ----------- 适配器 -----------
    public static class PlatformAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        // 平台常量定义
        public static final String PLATFORM_FACEBOOK = "facebook";
        /**
         * These keys are the list data itself; the click and bind logic compare them
         * case-insensitively.
         */
        public static final String PLATFORM_MESSENGER = "messenger";
        public static final String PLATFORM_TELEGRAM = "telegram";
        public static final String PLATFORM_WHATSAPP = "whatsapp";
        public static final String PLATFORM_LINE = "line";
        public static final String PLATFORM_ZALO_FRIENDS = "zaloFriend";
        /**
         * Note that the group key's value is "zalo" while the friends key's value is "zaloFriend".
         */
        public static final String PLATFORM_ZALO_GROUP = "zalo";

        public PlatformAdapter() {
            // Every row inflates the same item layout; convert fills in its icon and label.
            super(R.layout.c7);
        }

        /**
         * Sets the icon and label for the one constant that matches; a key matching none leaves
         * the row as the layout provides it.
         */
        @Override
        public void convert(@NonNull BaseViewHolder holder, String platformKey) {

            // Facebook
            if(PLATFORM_FACEBOOK.equalsIgnoreCase(platformKey)) {
                holder.setImageResource(R.id.nw, R.mipmap.cy); // facebook
                holder.setText(R.id.a9t,  R.string.ng);
            }

            // Zalo Friend
            if(PLATFORM_ZALO_FRIENDS.equalsIgnoreCase(platformKey)) {
                holder.setImageResource(R.id.nw, R.mipmap.d4);
                holder.setText(R.id.a9t, R.string.ns);
            }

            // Zalo Group
            if(PLATFORM_ZALO_GROUP.equalsIgnoreCase(platformKey)) {
                holder.setImageResource(R.id.nw, R.mipmap.d3);
                holder.setText(R.id.a9t, R.string.nr);
            }

            // Messenger
            if(PLATFORM_MESSENGER.equalsIgnoreCase(platformKey)) {
                holder.setImageResource(R.id.nw, R.mipmap.d0);
                holder.setText(R.id.a9t, R.string.nk);
            }

            // Telegram
            if(PLATFORM_TELEGRAM.equalsIgnoreCase(platformKey)) {
                holder.setImageResource(R.id.nw, R.mipmap.d1);
                holder.setText(R.id.a9t, R.string.nn);
            }

            // Whatsapp
            if(PLATFORM_WHATSAPP.equalsIgnoreCase(platformKey)) {
                holder.setImageResource(R.id.nw, R.mipmap.d2);
                holder.setText(R.id.a9t, R.string.nq);
            }

            // Line
            if(PLATFORM_LINE.equalsIgnoreCase(platformKey)) {
                holder.setImageResource(R.id.nw, R.mipmap.cz); // line
                holder.setText(R.id.a9t, R.string.ni);
            }
        }
    }

    /**
     * Wraps Activity.startActivity with a fixed debug log line, and skips the call entirely when
     * the intent is null.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // Both callers pass a freshly built intent, so in practice this guard never triggers here.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
