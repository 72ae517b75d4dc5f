/*
 * Shows one icon ad inside an InteractiveAdView: load fetches an AdData, loadIconFromAd downloads
 * its icon into the icon view, and iconImageCallback then shows or hides the close button, reports
 * the impression and installs the icon click handler. fetchCall and imageRequest hold the network
 * and image work in flight, and each is cleared when its callback fires, so load works again once
 * the previous fetch ends. destroy cancels both and clears currentAd. Every outcome goes to the
 * optional InteractiveAdCallback.
 */
package interactive;

import fenreria.core.AdRequests;
import fenreria.core.ImageRequest;
import fenreria.core.LoadCallback;
import fenreria.core.ManagerFactory;
import fenreria.core.RequestCall;
import fenreria.core.ResultCallback;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenreria.sdk.interactive.InteractiveAdView;

import track.AdTracker;
import track.LinkOpener;
import model.AdData;

public class BasicIconPresenter implements AdPresenter {

    public AdData currentAd;
    public final InteractiveAdView view;
    /**
     * Set from the load flag named trustedPage; decides whether the close button shows once the
     * icon has loaded.
     */
    public boolean showClose;
    public RequestCall fetchCall;
    public ImageRequest imageRequest;
    public InteractiveAdCallback callback;

    public BasicIconPresenter(InteractiveAdView view) {
        this.view = view;

        // 关闭按钮
        view.getCloseView().setOnClickListener(this::onClickClose);
    }

    @Override
    public void setAutoRotate(int enable) {
    }

    @Override
    public void setCallback(InteractiveAdCallback cb) {
        this.callback = cb;
    }

    @Override
    public void load(Context context, boolean trustedPage, String adUnitId) {
        // Only one fetch may be in flight; a call made while fetchCall is set is dropped with a
        // log, not queued.
        if (fetchCall != null) {
            Log.e("FenreRia-Interactive", "is fetching. please try again later.");
            return;
        }
        fetchCall = AdRequests.fetchAds(context, adUnitId, new LoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData data) {
                fetchCall = null;
                // A result that arrives after the view has detached is dropped; fetchCall is
                // already cleared, so a later load still runs.
                if (view.isDetached()) {
                    // ignore
                    return;
                }

                if (callback != null) {
                    callback.setListener(null);
                }
                if (data != null) {
                    loadIconFromAd(data, trustedPage);
                } else {
                    Log.e("FenreRia-Interactive", "Data format error");
                }
            }

            @Override
            public void onError(int code, String message, String name) {
                Log.e("FenreRia-Interactive", "fetch data failed, please check the network");
                fetchCall = null;
                if (callback != null) {
                    AdErrorCode error;
                    // Maps request codes: -1000 becomes 5003, any positive code passes through
                    // with the server message, and zero or other negatives become 5005; for
                    // example 404 stays 404, while -1 becomes 5005 with message "Request Error:
                    // -1".
                    if (code == -1000) {
                        error = new AdErrorCode(5003, "Request Error: " + code);
                    } else if (code > 0) {
                        error = new AdErrorCode(code, message);
                    } else {
                        error = new AdErrorCode(5005, "Request Error: " + code);
                    }
                    callback.onAdLoadFailure(null, error);
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (fetchCall != null) {
            fetchCall.cancel();
            fetchCall = null;
        }
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        // With currentAd cleared, iconImageCallback skips its setup and any later tap on the icon
        // returns at its first check.
        view.getIconView().setImageDrawable(null);
        currentAd = null;
    }

    public final void loadIconFromAd(AdData ad, boolean showClose) {
        // An ad with no icon URL is rejected before currentAd changes, so the earlier ad stays
        // current.
        if (TextUtils.isEmpty(ad.getIconUrl())) {
            // invalid ad item
            Log.e("FenreRia-Interactive", "icon url is empty");
            return;
        }
        currentAd = ad;
        this.showClose = showClose;
        imageRequest = ManagerFactory.createManager(view.getContext())
                .load(ad.getIconUrl())
                .setListener(iconImageCallback)
                .into(view.getIconView());
    }

    private void onClickClose(View v) {
        view.setVisibility(View.GONE);
        if (callback != null) {
            callback.setListener(null);
        }
    }

    public final ResultCallback<Drawable> iconImageCallback = new ResultCallback<Drawable>() {
        @Override
        public void onSuccess(Drawable drawable) {
            imageRequest = null;
            View closeView = view.getCloseView();
            // Both checks cover a destroy that ran before the image arrived and a view that has no
            // close button.
            if (currentAd != null && closeView != null) {
                // show
                if (showClose) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.GONE);
                }
                // tracker
                AdTracker.getInstance().track(new String[]{currentAd.getImpressionUrl()});

                if (callback != null) {
                    callback.onAdImpression(null);
                }

                // click
                view.getIconView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentAd == null) {
                            return;
                        }
                        // skip if icon is not visible
                        if (view.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        AdTracker.getInstance().track(new String[]{currentAd.getClickUrl()});

                        if (!TextUtils.isEmpty(currentAd.getLandingUrl())) {
                            LinkOpener.openLink(view.getContext(), currentAd.getLandingUrl(), true, false);
                        } else {
                            Log.e("FenreRia-Interactive", "load page url is empty");
                        }

                        if (callback != null) {
                            callback.onAdClicked(null);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure() {
            imageRequest = null;
            if (callback != null) {
                // An image failure reaches the callback as onError with code 5000, while fetch
                // failures use onAdLoadFailure.
                AdErrorCode error = new AdErrorCode(5000, "Load image.");
                callback.onError(null, error);
            }
        }
    };
}
