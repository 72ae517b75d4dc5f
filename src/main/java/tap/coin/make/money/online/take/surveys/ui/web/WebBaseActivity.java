/*
 * Hosts a pooled web view inside an activity and turns its page events into overridable hooks. A
 * subclass calls injectWebView with a container to borrow a view from WebManager, sets mWebUrl,
 * and then calls loadWithUrl. loadWithUrl wraps the view in a WebPage whose listener forwards page
 * events to the empty hook methods. Offer-link clicks arrive as sticky EventBus events and leave
 * pending report data; the next title or download callback reports it once. On each resume the
 * activity hands its placement and a reward listener to AdManager. On destroy it destroys its view
 * and asks WebManager to make a replacement.
 */
package tap.coin.make.money.online.take.surveys.ui.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.ads2.AdManager;
import app.base.AppLog;
import app.core.DeepLinkHandler;
import app.core.ReportHelper;
import app.model.OfferLinkEvent;
import app.request.HtmlInfoParams;
import app.request.OfferLinkParams;
import app.webview.WebPage;
import app.webview.WebViewListenerAdapter;

import com.blankj.utilcode.util.ObjectUtils;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;

import app.ads2.RewardListener;

/**
 * V is the data-binding type and VM the view model type, both passed straight to BaseActivity.
 */
public abstract class WebBaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseActivity<V, VM> {

    public CommonTitleBar mTitleBar;
    private ViewGroup mWebContainer;
    public BaseWebView mWebView;

    public boolean isFullScreen = false;
    public boolean isShowTitleBar = true;
    /**
     * Copied onto the web view inside injectWebView, so it must be set before that call.
     */
    public boolean isOfferWall = false;

    public String mWebUrl;
    public String mLinkType;
    public String mWebTitle;
    public long mOfferId;
    public boolean isOfferDetail;
    public CultureResponse.CultureData mCultureData;

    public String mWebRightSubTitle;
    /**
     * True from onStart or onResume until the next onPause or onStop.
     */
    public boolean isStart;
    /**
     * When true, the activity finishes as soon as a page title is received or a download starts.
     */
    public boolean isFinish;
    /**
     * Pending offer-link report, set by onWebButtonClick and cleared by the first onTitleReceived
     * or onDownloadStart, so each click yields at most one success report. It is volatile because
     * it is written from the event callback and read from the web listener.
     */
    private volatile OfferLinkParams mReportGpData = null;
    /**
     * Ad placement given to AdManager on every resume; it stays "other" unless a subclass replaces
     * it.
     */
    public String mVideoPosition = "other";

    public CultureResponse.CultureData getCultureData() {
        if (AppLog.isEnabled())
            AppLog.log("mConfig: " + mCultureData);
        return mCultureData;
    }

    /**
     * Receives the new URL from onUrlChanged, not a page title; like the other empty hooks below,
     * subclasses override it as needed.
     */
    public void showTitle(String title) {

    }

    public void changeProgress(int newProgress) {
    }

    public void finishedPage(String url) {
    }

    public void startedPage(String url) {
    }

    public void onAdError(int code) {
    }

    public void touchWeb() {
    }

    public void onInterstitialComplete() {
    }

    public void onVideoComplete(RewardedVideoResponse.RewardedVideoData response) {
    }

    /**
     * Borrows a view from the WebManager pool for this activity. Any exception is printed, and
     * mWebContainer then stays unset, so a later loadWithUrl returns without loading.
     */
    public void injectWebView(ViewGroup container) {
        try {
            mWebView = WebManager.INSTANCE.acquireWebView(this);
            mWebView.setOfferWall(isOfferWall);
            mWebView.setActivity(this);
            mWebContainer = container;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three fields must be set first; injectWebView provides the view and container.
     */
    public void loadWithUrl(boolean showLoadImage) {
        if (mWebUrl == null || mWebView == null || mWebContainer == null)
            return;
        // A link with this scheme is never shown: DeepLinkHandler handles it and the activity
        // closes at once.
        if (mWebUrl.startsWith("xblocal://")) {
            DeepLinkHandler.handleXblocalUri(this, mWebUrl);
            finish();
            return;
        }

        WebPage.Builder builder = WebPage.builder(this)
                .setContainer(mWebContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setWebView(mWebView)

                .setListener(new WebViewListenerAdapter() {

                    @Override
                    public void onUrlChanged(String url) {
                        showTitle(url);
                    }

                    @Override
                    public void onProgressChanged(int newProgress) {
                        changeProgress(newProgress);
                    }

                    @Override
                    public void onHideCustomView() {
                        touchWeb();
                    }

                    @Override
                    public void onPageCommit(String url) {
                        startedPage(url);
                    }

                    @Override
                    public void onPageFinished(String url) {
                        finishedPage(url);
                    }

                    @Override
                    public void onLoadFailed(String url, String source) {
                        showSource(url, source);
                    }

                    // The first title after an offer-link click counts as a successful store-link
                    // load. The report is sent once, and the data is then nulled so later titles
                    // on the same page do not report again.
                    @Override
                    public void onTitleReceived(String url) {
                        if (mReportGpData != null) {
                            mReportGpData.url = url;
                            if (AppLog.isEnabled())
                                AppLog.log("onLoadGpUrlSuccess: " + mReportGpData.url);
                            ReportHelper.reportGpInfo("gp_link_success", mReportGpData);
                            mReportGpData = null;
                        }

                        if (AppLog.isEnabled())
                            AppLog.log("onLoadGpUrlSuccess: isFinish " + isFinish);
                        if (isFinish)
                            finish();
                    }

                    // A download start counts as an APK-link success; it follows the same one-shot
                    // rule as onTitleReceived.
                    @Override
                    public void onDownloadStart(String url) {
                        if (mReportGpData != null) {
                            mReportGpData.url = url;
                            if (AppLog.isEnabled())
                                AppLog.log("onLoadApkUrlSuccess: " + mReportGpData.url);
                            ReportHelper.reportGpInfo("apk_link_success", mReportGpData);
                            mReportGpData = null;
                        }

                        if (isFinish)
                            finish();
                    }
                });

        // The two options are exclusive: true shows a loading image, false shows a progress
        // indicator.
        if (showLoadImage)
            builder.setShowLoadingImage(true);
        else builder.setShowIndicator(true);
        // The builder's load gets null; the real URL is then loaded directly on the built page's
        // view.
        WebPage webPage = builder.build().load(null);

        webPage.getWebView().loadUrl(mWebUrl);
    }

    /**
     * The default handling runs first, and then the web view receives every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back moves through the web history first and leaves the activity only when there is no page
     * to return to.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The view is destroyed rather than recycled. prepareWebView pushes a fresh one only if
     * WebManager.init has already run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            WebManager.INSTANCE.prepareWebView();
        }
    }

    @Override
    public void onInitData() {
        // Let the view root keep drawing while window animations run
        try {
            // The setter is looked up by name on the decor view parent's runtime class; if it is
            // absent or access fails, the exception is printed and startup continues.
            ViewParent viewRoot = getWindow().getDecorView().getParent();
            final Method setChildDrawingCacheEnabledMethod =
                    viewRoot.getClass().getDeclaredMethod("setDrawDuringWindowsAnimating", boolean.class);
            setChildDrawingCacheEnabledMethod.setAccessible(true);
            setChildDrawingCacheEnabledMethod.invoke(viewRoot, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        // The listener is attached only when a subclass has assigned mTitleBar before this runs.
        if (ObjectUtils.isNotEmpty(mTitleBar))
            mTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
                @Override
                public void onClicked(View v, int action, String extra) {
                    // Actions 1 and 2 both act as back; other values are ignored.
                    if (action == 1 || action == 2) {
                        if (mWebView != null) {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                                return;
                            }
                        }
                        onBackPressed();
                    }
                }
            });
    }

    @Override
    public void onPause() {
        super.onPause();
        isStart = false;
    }

    /**
     * The placement and reward listener are set again on each resume, so this screen's hooks
     * receive ad outcomes after it comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        isStart = true;
        if (AppLog.isEnabled())
            AppLog.log("mVideoPosition: " + mVideoPosition);
        AdManager.getInstance().setPlacement(mVideoPosition);
        AdManager.getInstance().setRewardListenerValue(new RewardListener() {
            @Override
            public void onShow() {
                onInterstitialComplete();
            }

            @Override
            public void onRewarded(RewardedVideoResponse.RewardedVideoData data) {
                if (AppLog.isEnabled())
                    AppLog.log("mVideoPosition: " + mVideoPosition);
                onVideoComplete(data);
            }

            @Override
            public void onFailed(int code) {
                onAdError(code);
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStart = false;
    }

    /**
     * Delivered on the main thread; as a sticky subscription it also gets the last posted event
     * when registered. offerId is stored for any non-empty event, but a click is recorded only
     * outside offer-detail mode and only for the "offer_link" type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWebButtonClick(OfferLinkEvent event) {
        if (ObjectUtils.isEmpty(event))
            return;
        this.mOfferId = event.offerId;
        if (AppLog.isEnabled())
            AppLog.log("html==>" + isOfferDetail + ", " + mOfferId);
        if (!isOfferDetail) {
            if (event.type.equals("offer_link")) {
                mReportGpData = new OfferLinkParams(event.link, "", event.title);
                // With skipReport set, the data is still kept, so a later title or download
                // success is reported while the click report is skipped.
                if (event.skipReport)
                    return;
                ReportHelper.reportGpInfo("offer_link_click", mReportGpData);
            }
        }
    }

    /**
     * Called on load failure with the URL as title and the page source as content. The title goes
     * into a local variable, so the mWebTitle field is not changed.
     */
    public void showSource(String title, String content) {
        String mWebTitle = DisplayUtils.processTitle(title);
        if (AppLog.isEnabled())
            AppLog.log("html==>" + content);

        // Three cases apply to the content. Null or empty gives "empty_content" with length 0.
        // More than 1024 bytes sends only the byte length, so a 2000-byte page gives
        // "more_than_1024", length 2000 and an empty body. Anything else sends the full text as
        // "normal".
        String status = "empty_content";
        String result = "";
        long length = 0;
        if (!TextUtils.isEmpty(content)) {
            // The length is counted in encoded bytes, not characters, so 600 two-byte characters
            // (1200 bytes) already exceed the limit.
            if (content.getBytes().length > 1024) {
                length = content.getBytes().length;
                status = "more_than_1024";
            } else {
                result = content;
                length = content.getBytes().length;
                status = "normal";
            }
        }
        if (AppLog.isEnabled())
            AppLog.log("html==>" + status + ", " + length + ", " + mWebTitle + ", " + mOfferId);

        ReportHelper.reportHtmlInfo("finish_page_content", new HtmlInfoParams(mWebTitle, result,
                status, length, mOfferId));
    }

}
