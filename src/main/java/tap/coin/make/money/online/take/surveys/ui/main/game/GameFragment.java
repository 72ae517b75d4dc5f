/*
 * Hosts a web page in the fragment's frame container and sends ad outcomes back to it through
 * AdManager. newInstance stores the link and type under the same keys that onInitData reads.
 * onInitData falls back to a default URL built with the user's uid when no link is given, then
 * loads the page. An account bar shows the balance from UserAccountEvent and sends icon taps to
 * the withdraw page or to login, depending on the stored token. Login events reload the page, and
 * ad callbacks do nothing once mWebView is null.
 */
package tap.coin.make.money.online.take.surveys.ui.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;

import app.ads2.AdManager;
import app.base.AppLog;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.SensorsTracker;
import app.databinding.FrameContentBaseBinding;
import app.model.BooleanValue;
import app.model.UserAccountEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.web.AdViewModel;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebBaseFragment;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class GameFragment extends WebBaseFragment<FrameContentBaseBinding, AdViewModel> {
  /**
   * Defaults to "game" and is replaced by a non-empty type argument; it is sent as the tracking
   * location and copied into mVideoPosition.
   */
  private String mFragmentName = "game";

  /**
   * The bundle keys must stay identical to the ones read in onInitData, or the fragment silently
   * falls back to its defaults.
   */
  public static GameFragment newInstance(String webPageLink, String fragmentName) {
    GameFragment fragment = new GameFragment();
    Bundle bundle = new Bundle();
    bundle.putString("extra_web_page_link", webPageLink);
    bundle.putString("extra_link_type", fragmentName);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAdError(int adType) {
    if (mWebView == null) return;
    // Type 1 reports a failed completion with an empty payload, type 2 a failed result; any other
    // type sends nothing.
    if (adType == 1) {
      AdManager.getInstance().notifyComplete(false, false, "");
    }
    if (adType == 2) {
      AdManager.getInstance().notifyResult(false);
    }
  }

  @Override
  public void onInitData() {
    super.onInitData();
    // The web view is injected before loadWithUrl at the end of this method runs.
    injectWebView(mBinding.frameContainer);
    mBinding.accountInfo.icon.setBackgroundResource(R.mipmap.ad);
    long userUid = AppConfig.getInstance().getUserUid();
    Bundle bundle = getArguments();
    if (bundle != null) {
      mWebUrl = bundle.getString("extra_web_page_link");
      String fragmentName = bundle.getString("extra_link_type");
      if (!TextUtils.isEmpty(fragmentName)) {
        mFragmentName = fragmentName;
      }
      // mVideoPosition is only assigned when arguments exist; without them it keeps whatever value
      // the base class holds.
      mVideoPosition = mFragmentName;
    }
    // A missing or empty link gets a default URL, e.g. uid 42 gives the base URL followed by
    // "?bx_third_client=...&uid=42&version=1.1.10&wid=2130&inner=1".
    if (TextUtils.isEmpty(mWebUrl)) {
      mWebUrl =
          DisplayUtils.getBaseUrl()
              + "?bx_third_client=example_client"
              + "&uid="
              + userUid
              + "&version=1.1.10"
              + "&wid=2130"
              + "&inner=1";
    }
    if (AppLog.isDebug()) {
      AppLog.log("mWebUrl = " + mWebUrl);
    }
    loadWithUrl();
  }

  @Override
  public void onInitObservable() {
    super.onInitObservable();
    mBinding.accountInfo.icon.setOnClickListener(
        view -> {
          // When isNotClickable reports true, the tap is dropped before tracking, so no event is
          // logged and nothing launches.
          if (isNotClickable()) return;
          SensorsTracker.trackEventWithString("cashout_click", "location", mFragmentName);
          String token = AppConfig.getInstance().getUserToken();
          // A non-empty token is the only login test used here.
          if (!TextUtils.isEmpty(token)) {
            // 如果已经登录成功，则直接跳转提现
            Intent intent = new Intent();
            intent.putExtra("extra_web_page_link", DisplayUtils.getWithdrawUrl());
            intent.putExtra("extra_link_type", AppConstants.linkTypeWithdraw);
            intent.putExtra("extra_reward_video_position", "cashout");
            lazyLaunchActivity(intent, WebActivity.class);
          } else {
            // 如果没有登录，则先跳转到登录界面
            Intent intent = new Intent();
            intent.putExtra("extra_show_login_skip", false);
            intent.putExtra("extra_account_source", "withdraw_game");
            lazyLaunchActivity(intent, LoginActivity.class);
          }
        });
  }

  @Override
  public void onInterstitialComplete() {
    if (mWebView == null) return;
    AdManager.getInstance().notifyResult(true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginEvent(BooleanValue event) {
    if (ObjectUtils.isEmpty(event)) return;
    if (AppLog.isDebug()) {
      AppLog.log("postTask: " + event.enabled);
    }
    // Only a true flag with a stored token and a live web view triggers a reload; a false event
    // leaves the page as is.
    if (event.enabled
        && !TextUtils.isEmpty(AppConfig.getInstance().getUserToken())
        && ObjectUtils.isNotEmpty(mWebView)) {
      mWebView.reload();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    SensorsTracker.trackEventWithString("tab_show", "location", mFragmentName);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserAccountEvent(UserAccountEvent accountEvent) {
    if (ObjectUtils.isEmpty(accountEvent)) return;
    if (ObjectUtils.isNotEmpty(mBinding.accountInfo.amountText)) {
      // Empty and "-" balances are set as plain text, because only real values are animated up
      // from previousBalance.
      if (!TextUtils.isEmpty(accountEvent.balance) && !"-".equalsIgnoreCase(accountEvent.balance)) {
        mBinding.accountInfo.amountText.animateNumberWithOptions(
            accountEvent.balance,
            500,
            true,
            accountEvent.previousBalance,
            0);
      } else {
        mBinding.accountInfo.amountText.setText(accountEvent.balance);
      }
    }
    if (ObjectUtils.isNotEmpty(mBinding.accountInfo.labelText)) {
      // E.g. a cashValue of "1.20" is shown as "≈ 1.20".
      String equivalentValue = String.format("≈ %s", accountEvent.cashValue);
      mBinding.accountInfo.labelText.setText(equivalentValue);
    }
  }

  @Override
  public void onVideoComplete(RewardedVideoResponse.RewardedVideoData data) {
    // Empty data still reports completion as successful, with an empty payload and no server
    // claim.
    if (ObjectUtils.isEmpty(data)) {
      if (mWebView != null) {
        AdManager.getInstance().notifyComplete(true, true, "");
      }
      return;
    }
    // The claim result is observed with the fragment as lifecycle owner. success needs a non-empty
    // event whose isSuccess is true, and the JSON payload stays "" unless success also comes with
    // non-empty data.
    mViewModel
        .claimVideoReward(data)
        .observe(
            this,
            event -> {
              if (mWebView != null) {
                boolean success = ObjectUtils.isNotEmpty(event) && event.isSuccess();
                String jsonString = "";
                if (success) {
                  if (ObjectUtils.isNotEmpty(event.getData())) {
                    Gson gson = new Gson();
                    jsonString = gson.toJson(event.getData());
                  }
                }
                AdManager.getInstance().notifyComplete(true, success, jsonString);
              }
            });
  }

  @Override
  public int getLayoutId() {
    return R.layout.be;
  }

  @Override
  public int getVariableId() {
    return 0;
  }
}
