/*
 * Fragment version of the pooled web view host. It borrows a view through injectWebView, loads
 * mWebUrl in loadWithUrl, and registers an ad reward listener on each resume. It records
 * offer-link clicks and reports the next title or download once. It differs from the activity in
 * three ways: xblocal links are resolved into a loadable URL rather than closing the screen,
 * clicks are taken only while resumed, and no page-event hooks are exposed.
 */
package tap.coin.make.money.online.take.surveys.ui.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.ads2.AdManager;
import app.base.AppLog;
import app.base.BaseFragment;
import app.core.DeepLinkHandler;
import app.core.ReportHelper;
import app.model.OfferLinkEvent;
import app.request.OfferLinkParams;
import app.webview.WebPage;
import app.webview.WebViewListenerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;

import app.ads2.RewardListener;

public abstract class WebBaseFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseFragment<V, VM> {

    private ViewGroup mWebContainer;
    public BaseWebView mWebView;
    /**
     * Set in onResume and cleared in onPause; onWebButtonClick ignores events while it is false.
     */
    public boolean isOnResume;

    public String mWebUrl;
    /**
     * Pending click report, cleared by the first title or download success so each click is
     * reported at most once.
     */
    private volatile OfferLinkParams mReportGpData = null;
    public String mVideoPosition = "other";

    public void onVideoComplete(RewardedVideoResponse.RewardedVideoData response) {
    }

    public void onInterstitialComplete() {
    }

    public void onAdError(int code) {
    }

    /**
     * Uses the hosting activity as context. Failures are printed and leave mWebContainer unset, so
     * loadWithUrl returns early.
     */
    public void injectWebView(ViewGroup container) {
        try {
            mWebView = WebManager.INSTANCE.acquireWebView(getActivity());
            mWebView.setActivity(getActivity());
            mWebContainer = container;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without loading while the fragment is detached or before injectWebView has
     * succeeded.
     */
    public void loadWithUrl() {
        if (getActivity() == null || mWebUrl == null || mWebView == null || mWebContainer == null)
            return;
        // The resolved link replaces mWebUrl, so later calls load it directly; an empty resolution
        // stops the load.
        if (mWebUrl.startsWith("xblocal://"))  {
            mWebUrl = DeepLinkHandler.resolveLink(getActivity(), mWebUrl);
            if (TextUtils.isEmpty(mWebUrl))
                return;
        }
        WebPage.Builder builder = WebPage.builder(getActivity())
                .setContainer(mWebContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setWebView(mWebView)

                .setListener(new WebViewListenerAdapter() {

                    @Override
                    public void onTitleReceived(String url) {
                        if (mReportGpData != null) {
                            mReportGpData.url = url;
                            if (AppLog.isEnabled())
                                AppLog.log("onLoadGpUrlSuccess: " + mReportGpData.url);
                            ReportHelper.reportGpInfo("gp_link_success", mReportGpData);
                            mReportGpData = null;
                        }
                    }

                    @Override
                    public void onDownloadStart(String url) {
                        if (mReportGpData != null) {
                            mReportGpData.url = url;
                            if (AppLog.isEnabled())
                                AppLog.log("onLoadApkUrlSuccess: " + mReportGpData.url);
                            ReportHelper.reportGpInfo("apk_link_success", mReportGpData);
                            mReportGpData = null;
                        }

                    }
                });

        // Neither a loading image nor an indicator is requested here.
        WebPage webPage = builder.build().load(null);

        webPage.getWebView().loadUrl(mWebUrl);
    }

    /**
     * Results go only to the web view; the inherited handler is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The used view is destroyed, and WebManager is asked for a fresh pooled one, which appears
     * only after init has run.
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
    public void onPause() {
        super.onPause();
        isOnResume = false;
    }

    /**
     * Reasserts this fragment's placement and reward listener with AdManager every time it
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;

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

    /**
     * A sticky event delivered while the fragment is not resumed is dropped. Every "offer_link"
     * event is reported as a click; there is no skip flag here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWebButtonClick(OfferLinkEvent event) {
        if (!isOnResume)
            return;
        if (event.type.equals("offer_link")) {
            mReportGpData = new OfferLinkParams(event.link, "", event.title);
            ReportHelper.reportGpInfo("offer_link_click", mReportGpData);
        }
    }

}
