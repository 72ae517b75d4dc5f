/*
 * Shows a web page as a pop-up over a transparent window and reports ad outcomes back to
 * AdManager. onInitData reads the page link and an optional placement from the intent, injects a
 * pooled view into the binding's frame and loads the page with a loading image. Rewarded videos
 * are claimed through the view model, and the server data is passed on as JSON.
 */
package tap.coin.make.money.online.take.surveys.ui.web;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import app.base.AppLog;
import app.databinding.RelativeFrameBinding;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;

import app.ads2.AdManager;

import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.play.game.earn.rewards.R;

public class WebPopActivity extends WebBaseActivity<RelativeFrameBinding, AdViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.r;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    /**
     * The custom transition runs on every finish, including the one that follows an xblocal link.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.e, R.anim.c);
    }

    /**
     * Does nothing once the view is gone. Code 1 reports a failed completion and code 2 a failed
     * result; other codes are ignored.
     */
    @Override
    public void onAdError(int code) {
        if (mWebView == null)
            return;
        if (code == 1) {
            AdManager.getInstance().notifyComplete(false, false, "");
        }
        if (code == 2) {
            AdManager.getInstance().notifyResult(false);
        }
    }

    @Override
    public void onInterstitialComplete() {
        if (mWebView == null)
            return;
        AdManager.getInstance().notifyResult(true);
    }

    /**
     * Empty data is reported as a successful completion with no server call. Otherwise the claim
     * result decides the report: a successful event with data gives (true, true, JSON), and any
     * failure gives (true, false, "").
     */
    @Override
    public void onVideoComplete(RewardedVideoResponse.RewardedVideoData data) {
        if (ObjectUtils.isEmpty(data)) {
            if (mWebView != null)
                AdManager.getInstance().notifyComplete(true, true, "");
            return;
        }
        mViewModel.claimVideoReward(data).observe(this, dataEvent -> {
            if (mWebView == null)
                return;
            boolean isSuc = ObjectUtils.isNotEmpty(dataEvent) && dataEvent.isSuccess();
            String result = isSuc && ObjectUtils.isNotEmpty(dataEvent.getData()) ? new Gson().toJson(dataEvent.getData()) : "";
            AdManager.getInstance().notifyComplete(true, isSuc, result);
        });

    }

    @Override
    public void onInitData() {
        // The inherited setup runs first, before the window background is replaced.
        super.onInitData();
        getWindow().setBackgroundDrawableResource(R.color.ut);
        injectWebView(mBinding.frameLayout);
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        Intent intent = getIntent();
        mWebUrl = intent.getStringExtra("extra_web_page_link");
        // The intent's placement replaces the default "other" only when it is non-empty.
        String placement = intent.getStringExtra("extra_reward_video_position");
        if (!TextUtils.isEmpty(placement))
            mVideoPosition = placement;
        // The placement is also passed to the second AdManager in the app.ad package.
        app.ad.AdManager.getInstance().updatePosition(this, mVideoPosition);
        if (AppLog.isEnabled())
            AppLog.log("mWebUrl: " + mWebUrl);
        loadWithUrl(true);
    }

}
