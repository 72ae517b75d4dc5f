/*
 * Loads an MREC-type ad through an AdLoader and shows it in the given container as a native layout
 * with title, body, divider, tag, call-to-action and media. load() creates the loader lazily and
 * connects it to loaderListener, which passes each event on to the optional external AdListener.
 * On a successful load the views are filled before the listener is told. The views are inflated
 * once and reused. The media view sizes its own height from its width so that it keeps a fixed
 * shape. destroy() drops the loader so that the next load() builds a new one.
 */
package app.ads;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenreria.sdk.R;
import com.fenreria.sdk.ads.AdType;
import com.fenreria.sdk.nativead.MediaView;
import com.fenreria.sdk.nativead.NativeAdView;

import fenreria.base.Ad;
import fenreria.base.AdError;
import fenreria.base.AdListener;

import java.util.ArrayList;
import java.util.List;

import adloader.AdLoader;
import adloader.AdLoaderListener;

public class MrecAdView implements BannerAd {
    public final FrameLayout container;
    public final String placementId;
    /**
     * Null until the first load() and again after destroy().
     */
    public AdLoader loader;
    /**
     * Holds the time of the latest impression rather than of the load, and stays 0 until the first
     * impression.
     */
    public long loadTime = 0L;
    public AdListener listener;
    //Ad View
    public NativeAdView adView;

    public TextView titleView;
    public TextView bodyView;
    public Button actionButton;
    public MediaView mediaView;
    public TextView tagView;
    public View divider;


    /**
     * Each callback checks listener for null because setListener may never be called; onAdClosed
     * does nothing.
     */
    public final AdLoaderListener loaderListener = new AdLoaderListener() {
        @Override
        public void onAdLoadFailure(Ad ad, AdError error) {
            if (listener != null) {
                listener.onAdLoadFailure(ad, error);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Rendering uses loader, so the views are filled before the external listener hears of
            // the load.
            renderAd();
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClosed(Ad ad) {

        }

        @Override
        public void onAdImpression(Ad ad) {
            loadTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onAdImpression(ad);
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (listener != null) {
                listener.onError(ad, error);
            }
        }
    };


    public MrecAdView(FrameLayout container, String placementId) {
        this.container = container;
        this.placementId = placementId;

    }


    @Override
    public long getLoadTime() {
        return loadTime;
    }

    @Override
    public void load() {
        // Repeated load() calls reuse one loader and only trigger a new load.
        if (loader == null) {
            loader = new AdLoader(placementId, AdType.MREC);
            loader.setListener(loaderListener);
        }
        loader.loadAd();
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        // False before the first load() and after destroy().
        return loader != null && loader.isReady();
    }

    @Override
    public void destroy() {
        if (loader != null) {
            loader.destroy();
            // The inflated views remain in the container; a later load() builds a new loader and
            // fills the same views again.
            loader = null;
        }
    }

    public final void renderAd() {
        // Inflation and listener setup happen once, so the layout listener is added only once per
        // instance.
        if (adView == null) {
            // Not attached during inflation so that it can be added next with match-parent width
            // and wrap-content height.
            View adContainerView = LayoutInflater.from(container.getContext()).inflate(R.layout.fenreria_banner_mrec, container, false);
            container.addView(adContainerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            adView = adContainerView.findViewById(R.id.adview);
            titleView = adView.findViewById(R.id.tv_title);
            bodyView = adView.findViewById(R.id.tv_body);
            divider = adView.findViewById(R.id.body_divider);
            tagView = adView.findViewById(R.id.tv_tag);
            actionButton = adView.findViewById(R.id.btn_action);

            mediaView = adView.findViewById(R.id.mediaview);
            // Runs after every layout pass of the media view and derives its height from the width
            // it was given.
            mediaView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Keep the media view at a 281:152 aspect ratio
                    int height = (right - left) * 152 / 281;
                    // Integer division truncates, e.g. a width of 562 gives 304 and a width of 300
                    // gives 162, and the height is written only when it differs from the current
                    // one.
                    if (bottom - top != height) {
                        mediaView.getLayoutParams().height = height;
                    }
                }
            });

            mediaView.setFitParent(true);
        }

        titleView.setText(loader.getTitle());
        // A null or empty body counts as missing.
        if (!TextUtils.isEmpty(loader.getBody())) {
            bodyView.setText(loader.getBody());
            bodyView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space of the body and divider, so the card height does not
            // change, unlike the tag and button, which collapse with GONE.
            bodyView.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        }
        // The tag is shown only when the loader supplies a non-empty one.
        if (!TextUtils.isEmpty(loader.getTag())) {
            tagView.setText(loader.getTag());
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(loader.getCallToAction())) {
            actionButton.setText(loader.getCallToAction());
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // The list is rebuilt on every render: container, media and button all register as click
        // targets.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        clickViews.add(mediaView);
        clickViews.add(actionButton);
        loader.registerViews(adView, mediaView, clickViews);

    }


}
