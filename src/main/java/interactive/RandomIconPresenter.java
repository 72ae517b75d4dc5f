/*
 * Shows a rotating set of icons for one ad in an InteractiveAdView. load fetches a
 * RandomInteractiveAdBean. showAd warms its link through ResourcePreloader and starts at icon 0.
 * showIconAt loads one icon image and posts rotateTask on the main looper, which moves to the next
 * index after the ad's interval. currentIndex is the icon being loaded, and shownIndex is the last
 * one whose image arrived; clicks track shownIndex while close tracks currentIndex. Ad-level and
 * per-icon view trackers are each sent at most once through their reported flags. destroy, which
 * the close button also runs, cancels the fetch, the image and the rotation.
 */
package interactive;

import fenreria.core.AdRequests;
import fenreria.core.ImageRequest;
import fenreria.core.LoadCallback;
import fenreria.core.ManagerFactory;
import fenreria.core.RequestCall;
import core.ResourcePreloader;
import fenreria.core.ResultCallback;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenreria.sdk.interactive.InteractiveAdView;
import com.fenreria.sdk.interactive.bean.RandomInteractiveAdBean;

import fenreria.base.FenreRiaSdk;
import track.AdTracker;
import track.LinkOpener;

public class RandomIconPresenter implements AdPresenter {

    public RandomInteractiveAdBean currentAd;
    public final InteractiveAdView view;
    public boolean showClose;
    public RequestCall fetchCall;
    public ImageRequest imageRequest;
    public InteractiveAdCallback callback;
    /**
     * Index requested by showIconAt; it starts at -1, which showIconAt treats as 0, and destroy
     * resets it to 0.
     */
    public int currentIndex = -1;
    /**
     * Index of the last icon whose image loaded; it stays -1 until the first load succeeds, so
     * clicks are ignored until then, and destroy leaves it unchanged.
     */
    public int shownIndex = -1;
    /**
     * Main-thread handler that owns rotateTask; each reschedule removes the pending post first, so
     * at most one rotation is queued.
     */
    public final Handler mainHandler;

    public RandomIconPresenter(InteractiveAdView view) {
        this.view = view;
        this.mainHandler = new Handler(Looper.getMainLooper());

        // 点击 icon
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

                // get shown index
                if (shownIndex < 0) {
                    // no ad is shown
                    return;
                }

                // tracker
                int popAdIndex = shownIndex;
                // The ad-level click URL is sent first, then the click URL of the icon actually on
                // screen (shownIndex), if that index is in range.
                RandomInteractiveAdBean.AdTrackerItem tracker = currentAd.getTracker();
                if (tracker != null) {
                    AdTracker.getInstance().track(new String[]{tracker.getClickUrl()});
                }
                // icon click tracker
                RandomInteractiveAdBean.FloatIconAsset[] iconAssets = currentAd.getIcons();
                if (iconAssets != null && popAdIndex >= 0 && popAdIndex < iconAssets.length) {
                    RandomInteractiveAdBean.FloatIconAsset asset = iconAssets[popAdIndex];
                    tracker = asset.getTracker();
                    if (tracker != null) {
                        AdTracker.getInstance().track(new String[]{tracker.getClickUrl()});
                    }
                }

                if (!TextUtils.isEmpty(currentAd.getLink())) {
                    // The final flag is true only when linkType is 1.
                    LinkOpener.openLink(view.getContext(), currentAd.getLink(), true, currentAd.getLinkType() ==
                            1);
                } else {
                    Log.e("FenreRia-Interactive", "load page url is empty");
                }

                if (callback != null) {
                    callback.onAdClicked(null);
                }
            }
        });

        // 关闭按钮
        view.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAd == null) {
                    return;
                }
                // skip if icon is not visible
                if (view.getVisibility() != View.VISIBLE) {
                    return;
                }
                // 隐藏 icon
                view.setVisibility(View.GONE);

                // tracker
                RandomInteractiveAdBean.AdTrackerItem tracker = currentAd.getTracker();
                if (tracker != null) {
                    AdTracker.getInstance().track(new String[]{tracker.getCloseUrl()});
                }
                // Close trackers use currentIndex, which can be an icon still loading rather than
                // the one on screen.
                RandomInteractiveAdBean.FloatIconAsset[] iconAssets = currentAd.getIcons();
                if (iconAssets != null && currentIndex >= 0 && currentIndex < iconAssets.length) {
                    RandomInteractiveAdBean.FloatIconAsset asset = iconAssets[currentIndex];
                    tracker = asset.getTracker();
                    if (tracker != null) {
                        AdTracker.getInstance().track(new String[]{tracker.getCloseUrl()});
                    }
                }

                // destroy clears currentAd and stops rotation, so later taps on the icon or close
                // button return at their first check.
                destroy();
                view.getIconView().setImageDrawable(null);

                if (callback != null) {
                    callback.setListener(null);
                }
            }
        });
    }

    @Override
    public void setAutoRotate(int enable) {
        // The argument is compared with View.VISIBLE: a visible value reloads the current icon and
        // restarts its timer, and any other value only stops rotation.
        if (enable == View.VISIBLE) {
            if (currentAd != null) {
                showIconAt(currentIndex);
            }
        } else {
            mainHandler.removeCallbacks(rotateTask);
        }
    }

    @Override
    public void setCallback(InteractiveAdCallback cb) {
        this.callback = cb;
    }

    @Override
    public void load(Context context, boolean trustedPage, String adUnitId) {
        // Only one fetch at a time; calls made during it are dropped with a log.
        if (fetchCall != null) {
            Log.e("FenreRia-Interactive", "is fetching. please try again later.");
            return;
        }

        fetchCall = AdRequests.fetchRandomInteractiveAd(context, adUnitId, new LoadCallback<RandomInteractiveAdBean>() {
            @Override
            public void onSuccess(RandomInteractiveAdBean data) {
                fetchCall = null;
                if (view.isDetached()) {
                    return;
                }

                if (callback != null) {
                    callback.setListener(null);
                }
                // Data without at least one icon is only logged; nothing reaches the callback, and
                // the current ad keeps showing.
                if (data != null && data.getIcons() != null && data.getIcons().length > 0) {
                    showAd(data, trustedPage);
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
                    // Same mapping: -1000 to 5003, positive codes with their message, zero and
                    // other negatives to 5005.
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
        mainHandler.removeCallbacks(rotateTask);
        view.getIconView().setImageDrawable(null);
        currentAd = null;
        currentIndex = 0;
    }

    public final void showAd(RandomInteractiveAdBean ad, boolean showClose) {
        currentAd = ad;
        this.showClose = showClose;

        Context context = FenreRiaSdk.getInstance().getContext();
        // The link is warmed before the icons appear: link types 1 and 2 through preload, any
        // other type through download.
        if (context != null && currentAd != null && !TextUtils.isEmpty(currentAd.getLink())) {
            if ((currentAd.getLinkType() == 1) || (currentAd.getLinkType() == 2)) {
                ResourcePreloader.get(context).preload(currentAd.getLink(), null);
            } else {
                ResourcePreloader.get(context).download(currentAd.getLink());
            }
        }

        // show icon from index 0
        showIconAt(0);
    }

    public final void showIconAt(int index) {
        // Returns once the view has detached, which also ends rotation because no new post is
        // made.
        if (view.isDetached()) {
            return;
        }
        RandomInteractiveAdBean ad = currentAd;
        if (ad == null) {
            return;
        }

        // Out-of-range indices wrap to 0; with three icons, rotateTask after index 2 asks for 3
        // and gets icon 0.
        if (index < 0 || index >= ad.getIcons().length) {
            index = 0;
        }
        currentIndex = index;

        String iconUrl = ad.getIcons()[index].getImg();
        // currentIndex already points at the empty entry here; the next icon with an image is
        // tried instead, and if none has one, nothing loads and no rotation is scheduled.
        if (TextUtils.isEmpty(iconUrl)) {
            // error data
            Log.e("FenreRia-Interactive", "Data problem");
            // try next
            int next = nextIconWithImage(ad, index);
            if (next >= 0) {
                showIconAt(next);
            }
            return;
        }

        // A request still running for the previous icon is cancelled before the new icon starts
        // loading into the same view.
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }

        imageRequest = ManagerFactory.createManager(view.getContext())
                .load(iconUrl)
                .setListener(this.iconImageCallback)
                .into(view.getIconView());

        // start rotation timer
        mainHandler.removeCallbacks(rotateTask);
        // The interval is in seconds: 5 gives 5000 ms, and 0 or a negative value falls back to
        // 10000 ms.
        int rotateTime = ad.getInterval() > 0 ? ad.getInterval() * 1000 : 10000;
        mainHandler.postDelayed(rotateTask, rotateTime);
    }

    /**
     * Scans the other icons circularly, starting after index, and returns the first with a
     * non-empty image, or -1 if none has one; with four icons and index 2 it checks 3, 0 and 1.
     */
    private int nextIconWithImage(RandomInteractiveAdBean ad, int index) {
        int count = ad.getIcons().length;
        for (int i = 1; i < count; i++) {
            int next = (index + i) % count;
            if (!TextUtils.isEmpty(ad.getIcons()[next].getImg())) {
                return next;
            }
        }
        return -1;
    }

    public final ResultCallback<Drawable> iconImageCallback = new ResultCallback<Drawable>() {
        @Override
        public void onSuccess(Drawable drawable) {
            imageRequest = null;
            View closeView = view.getCloseView();
            if (currentAd != null && closeView != null) {
                // icon loaded
                shownIndex = currentIndex;
                if (showClose) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.GONE);
                }

                // tracker
                RandomInteractiveAdBean.AdTrackerItem tracker = currentAd.getTracker();
                // The ad-level view URL and onAdImpression fire only the first time any icon of
                // this bean loads; markReported runs before the send, so later rotations skip it.
                if (tracker != null && !tracker.isReported()) {
                    // popup view tracker
                    tracker.markReported();
                    AdTracker.getInstance().track(new String[]{tracker.getViewUrl()});
                    if (callback != null) {
                        callback.onAdImpression(null);
                    }
                }
                // icon view tracker
                RandomInteractiveAdBean.FloatIconAsset[] iconAssets = currentAd.getIcons();
                if (iconAssets != null && currentIndex >= 0 && currentIndex < iconAssets.length) {
                    RandomInteractiveAdBean.FloatIconAsset asset = iconAssets[currentIndex];
                    tracker = asset.getTracker();
                    // Each icon's own view URL is sent once, the first time that icon loads.
                    if (tracker != null && !tracker.isReported()) {
                        // report icon view tracker
                        tracker.markReported();
                        AdTracker.getInstance().track(new String[]{tracker.getViewUrl()});
                    }
                }
            }
        }

        @Override
        public void onFailure() {
            imageRequest = null;
            if (callback != null) {
                // An image failure reports onError with 5000 and does not stop rotation, since
                // showIconAt posted rotateTask already.
                AdErrorCode error = new AdErrorCode(5000, "Load image.");
                callback.onError(null, error);
            }
        }
    };

    public final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // Each showIconAt call posts the next run, so the cycle continues until it is removed,
            // the view detaches, or no icon has an image.
            showIconAt(currentIndex + 1);
        }
    };
}
