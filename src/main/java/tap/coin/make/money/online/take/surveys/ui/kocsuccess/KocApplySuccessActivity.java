/*
 * Lets the user open a social group in the matching app once their application has gone through.
 * onInitData reads the group name and link from the launching intent. A tap on the title text uses
 * them directly, or, when either is empty, asks KocApplySuccessViewModel for them while a spinner
 * shows in iconView. With both values set, checkAppInstall sends the user to the store if the app
 * is missing; otherwise goSocialAppGroup opens the group with a VIEW intent.
 */
package tap.coin.make.money.online.take.surveys.ui.kocsuccess;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.databinding.TitleBarBinding;

import app.ui.ToastHelper;
import app.ui.SpinnerDrawable;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class KocApplySuccessActivity extends BaseActivity<TitleBarBinding, KocApplySuccessViewModel> {

    /**
     * Platform key, compared case-insensitively with facebook, telegram, line, whatsapp and zalo;
     * onInitData turns a missing extra into an empty string, so it is not null afterwards.
     */
    private String mGroupName;
    /**
     * Facebook page name or Telegram username for those two platforms; for line, whatsapp and zalo
     * it is parsed as the full URI.
     */
    private String mGroupLink;

    /**
     * Spinner drawable set on iconView during a fetch, kept so startLoading and stopLoading can
     * start and stop its animation.
     */
    private Drawable mLoadingDrawable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running spinner before the reference is dropped, so no animation keeps running
        // after the screen is gone.
        stopLoading();
        if (mLoadingDrawable != null) {
            mLoadingDrawable = null;
        }
    }

    /**
     * Maps the group name to its app's package id; if that package is not installed the store is
     * opened for it and the group is not launched.
     */
    private void checkAppInstall() {
        String packageId = "";
        if ("facebook".equalsIgnoreCase(mGroupName)) {
            packageId = "com.facebook.katana";
        }
        if ("telegram".equalsIgnoreCase(mGroupName)) {
            packageId = "org.telegram.messenger";
        }
        if ("line".equalsIgnoreCase(mGroupName)) {
            packageId = "jp.naver.line.android";
        }
        if ("whatsapp".equalsIgnoreCase(mGroupName)) {
            packageId = "com.whatsapp";
        }
        if ("zalo".equalsIgnoreCase(mGroupName)) {
            packageId = "com.zing.zalo";
        }
        boolean isInstalled = DisplayUtils.isAppInstalled(this, packageId);
        if (!isInstalled) {
            DisplayUtils.openAppStore(this, packageId);
            return;
        }
        goSocialAppGroup();
    }

    private String getFacebookPageURL(String groupName) {
        String FACEBOOK_URL = "https://www.facebook.com/" + groupName;
        String FACEBOOK_PAGE_ID = groupName;
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    private String getTelegramPageURL(String username) {
        return "https://t.me/" + username;
    }

    /**
     * Builds the VIEW intent's data URI from mGroupLink according to mGroupName.
     */
    private void goSocialAppGroup() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if ("facebook".equalsIgnoreCase(mGroupName)) {
            intent.setData(Uri.parse(getFacebookPageURL(mGroupLink)));
        }
        if ("telegram".equalsIgnoreCase(mGroupName)) {
            intent.setData(Uri.parse(getTelegramPageURL(mGroupLink)));
        }
        if ("line".equalsIgnoreCase(mGroupName)) {
            intent.setData(Uri.parse(mGroupLink));
        }
        if ("whatsapp".equalsIgnoreCase(mGroupName)) {
            intent.setData(Uri.parse(mGroupLink));
        }
        if ("zalo".equalsIgnoreCase(mGroupName)) {
            intent.setData(Uri.parse(mGroupLink));
        }
        // Any exception from starting the activity, such as no app handling the URI, is caught and
        // printed so the tap does not crash the screen.
        try {
            KocApplySuccessActivity.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the title text: known values go straight to checkAppInstall; otherwise the
     * group is fetched once and checked on arrival.
     */
    private void getSocialGroup() {
        if (!TextUtils.isEmpty(mGroupName) && !TextUtils.isEmpty(mGroupLink)) {
            checkAppInstall();
            return;
        }

        // A new SpinnerDrawable is installed and captured before startLoading, which only animates
        // mLoadingDrawable.
        mBinding.iconView.setImageDrawable(new SpinnerDrawable());
        mLoadingDrawable = mBinding.iconView.getDrawable();
        startLoading();
        // Disabled until the response arrives, so repeated taps cannot start parallel fetches.
        mBinding.titleText.setEnabled(false);
        // A null response, or one lacking a name or link, shows the same toast and leaves the
        // stored values unchanged, so the next tap fetches again.
        mViewModel.loadSocialGroup().observe(this, response -> {
            if (ObjectUtils.isNotEmpty(response)) {
                if (!TextUtils.isEmpty(response.groupName) && !TextUtils.isEmpty(response.groupLink)) {
                    mGroupName = response.groupName;
                    mGroupLink = response.groupLink;
                    checkAppInstall();
                } else {
                    ToastHelper.showResToast(R.string.qh);
                }
            } else {
                ToastHelper.showResToast(R.string.qh);
            }
            // Runs for success and failure alike, hiding the spinner and re-enabling the text.
            stopLoading();
            mBinding.titleText.setEnabled(true);
        });
    }

    /**
     * Shows iconView and starts the animation only when the drawable is Animatable and not already
     * running.
     */
    private void startLoading() {
        mBinding.iconView.setVisibility(View.VISIBLE);
        if (mLoadingDrawable == null) return;
        if (!(mLoadingDrawable instanceof Animatable)) return;
        if (((Animatable) mLoadingDrawable).isRunning()) return;
        ((Animatable) mLoadingDrawable).start();
    }

    private void stopLoading() {
        // Posted to the UI thread because it changes view visibility, and it can also be called
        // from onDestroy.
        ThreadUtils.runOnUiThread(() -> {
            mBinding.iconView.setVisibility(View.GONE);
            if (mLoadingDrawable == null) return;
            if (!(mLoadingDrawable instanceof Animatable)) return;
            if (!((Animatable) mLoadingDrawable).isRunning()) return;
            ((Animatable) mLoadingDrawable).stop();
        });
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.e;
    }

    @Override
    public void onInitData() {
        super.onInitData();

        // Missing or empty extras become "", so getSocialGroup's emptiness check decides whether a
        // fetch is needed.
        Intent intent = getIntent();
        mGroupName = intent.getStringExtra("extra_koc_group_name");
        mGroupLink = intent.getStringExtra("extra_koc_group_link");
        if (TextUtils.isEmpty(mGroupName)) {
            mGroupName = "";
        }
        if (TextUtils.isEmpty(mGroupLink)) {
            mGroupLink = "";
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        // Title bar events with code 1 or 2 close the screen; other codes are ignored.
        mBinding.titleBar.setListener((titleBar, code, value) -> {
            if (code == 1 || code == 2) {
                finish();
            }
        });
        mBinding.titleText.setOnClickListener(v -> {
            getSocialGroup();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Logs the call, returns without doing anything for a null intent, and otherwise starts the
     * activity from the given one.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        activity.startActivity(intent);
    }
}
