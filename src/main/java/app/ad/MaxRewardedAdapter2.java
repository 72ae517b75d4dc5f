/*
 * Wraps one MAX rewarded ad behind BaseAd. createAd binds the ad for the unit id and activity and
 * relays each MAX callback to the FullAdListener. It keeps a loaded flag that is set on load and
 * cleared on display, hide or any failure. canShow shows the ad when it is ready and an activity
 * is attached.
 */
package app.ad;

import android.app.Activity;

import app.base.AppLog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import tap.coin.make.money.online.take.surveys.utils.ad.AdType;

/**
 * The MAX rewarded video counterpart of MaxInterstitialAdapter2: the user's reward reaches the
 * listener as onAdRewarded.
 */
public class MaxRewardedAdapter2 extends BaseAd {

    public MaxRewardedAd rewarded;
    public Activity activity;
    public boolean loaded = false;

    @Override
    public void createAd(Activity activity, String unitId, FullAdListener listener) {
        this.activity = activity;
        // createAd must run first, because destroyAd, isAdReady, requestAd and canShow use
        // rewarded without a null check.
        rewarded = MaxRewardedAd.getInstance(unitId, activity);
        rewarded.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                // MAX's reward callback is the one that reaches the listener as onAdRewarded.
                if (listener != null) {
                    listener.onAdRewarded();
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                loaded = false;
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                loaded = false;
                if (listener != null) {
                    listener.onAdHidden();
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                if (AppLog.isDebug()) {
                    // Logged only when AppLog reports debug; the listener gets the MAX code and
                    // message either way.
                    AppLog.log("unitId = " + unitId + ", error = " + maxError.getCode() + ", " + maxError.getMessage());
                }
                loaded = false;
                if (listener != null) {
                    listener.onAdLoadFailed(maxError.getCode(), maxError.getMessage());
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                loaded = false;
                if (listener != null) {
                    listener.onAdDisplayFailed(maxError.getCode(), maxError.getMessage());
                }
            }
        });
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyAd() {
        rewarded.destroy();
    }

    @Override
    public String getAdName() {
        return AdType.MAX_REWARD.name();
    }

    @Override
    public boolean isAdShown() {
        // Returns the loaded flag, which is true from a load until the next display, hide or
        // failure.
        return loaded;
    }

    @Override
    public boolean isAdReady() {
        return rewarded.isReady();
    }

    @Override
    public void requestAd() {
        // The flag is cleared before loading, so it stays false until onAdLoaded fires.
        loaded = false;
        rewarded.loadAd();
    }

    @Override
    public boolean canShow() {
        // Showing needs a ready ad and an attached activity; the show starts inside this check,
        // and true means it was started.
        if (isAdReady() && activity != null) {
            rewarded.showAd(activity);
            return true;
        }
        return false;
    }

    @Override
    public String getAdType() {
        return AdType.MAX_REWARD.name();
    }
}
