/*
 * Builds a web page screen around a supplied BaseWebView: a Builder collects the activity,
 * container, listener and display options, build() wraps a WebPage in a WebLoader, and the first
 * load() attaches the views before loading the URL. Attaching either creates a FrameLayout as the
 * activity content or fills the given container with the web view plus a retry view and thin
 * progress indicator, a centred loading spinner, or whatever retry, indicator and loading views
 * the page already holds. bindCallbacks then installs a listener on the web view that updates
 * those views on start, progress, error and finish, and forwards each event to the caller's
 * listener.
 */
package app.webview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.indicator.IndicatorController;
import app.indicator.IndicatorControllerFactory;
import app.ui.SpinnerDrawable;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.Objects;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;
import tap.coin.make.money.online.take.surveys.view.web.webindicator.BaseIndicatorView;
import tap.coin.make.money.online.take.surveys.view.web.webindicator.WebIndicator;
import tap.play.game.earn.rewards.R;

public class WebPage {
    private final Activity activity;
    private final BaseWebView webView;
    /**
     * When null at build time, attachToContainer replaces it with a new FrameLayout.
     */
    private ViewGroup container;
    private BaseIndicatorView indicator;
    /**
     * Shown in place of the web view after a received error, and clicking it reloads;
     * addChildViews reassigns it when it inflates one.
     */
    private View retryView;
    /**
     * Used only when it is an ImageView; any other view is never shown or hidden by the
     * loading-image methods.
     */
    private View loadingImage;
    private final boolean showIndicator;
    private final boolean showLoadingImage;
    private final int indicatorColor;
    private final ViewGroup.LayoutParams layoutParams;
    /**
     * Created in bindCallbacks from the indicator, so it stays null until the page is attached,
     * and stays null if no indicator exists at that point.
     */
    private IndicatorController loadingDialog;

    /**
     * Last URL passed to loadUrl, reported to DisplayUtils each time a page starts.
     */
    private String currentUrl;
    private final WebViewListener listener;


    private WebPage(Builder builder) {
        this.activity = Builder.getActivity(builder);
        this.container = Builder.getContainer(builder);
        webView = Builder.getWebView(builder);
        this.indicator = Builder.getIndicator(builder);
        retryView = Builder.getIndicatorContainer(builder);
        loadingImage = Builder.getRetryView(builder);
        this.showIndicator = Builder.isShowIndicator(builder);
        this.showLoadingImage = Builder.isShowLoadingImage(builder);
        this.layoutParams = Builder.getLayoutParams(builder);
        indicatorColor = Builder.getIndicatorColor(builder);
        listener = Builder.getListener(builder);
    }

    /**
     * Guards attachment: views are added and callbacks bound at most once per loader, however many
     * URLs are loaded through it.
     */
    public static class WebLoader {
        private final WebPage page;
        private boolean shown = false;

        public WebLoader(WebPage page) {
            this.page = page;
        }

        /**
         * A null or empty url still triggers attachment on the first call but loads nothing.
         */
        public WebPage load(@Nullable String url) {
            if (!shown) show();
            return page.loadUrl(url);
        }

        public WebLoader show() {
            if (!shown) {
                page.attachToContainer();
                shown = true;
            }
            return this;
        }
    }

    /**
     * Must run after the views are added, since the indicator it wraps is created in addChildViews
     * when showIndicator is set.
     */
    private void bindCallbacks() {
        if (indicator != null) {
            loadingDialog = IndicatorControllerFactory.getInstance().create(indicator);
        }
        if (webView != null) {
            webView.setWebViewCallback(new WebViewListener() {
                @Override
                public void onPageStarted() {
                    DisplayUtils.onWebPageStarted(currentUrl);
                    if (listener != null) listener.onPageStarted();
                }

                @Override
                public void onLoadFailed(String url, String message) {
                    if (listener != null) listener.onLoadFailed(url, message);
                }

                @Override
                public void onReceivedError() {
                    // Any exception here, including one from a null retryView, is printed and
                    // swallowed so the outer listener below is still notified.
                    try {
                        retryView.setEnabled(true);
                        retryView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        // Each error installs a fresh click handler; a click disables the retry
                        // view until the next error re-enables it, then clears cache and history
                        // before reloading.
                        retryView.setOnClickListener(view -> {
                            retryView.setEnabled(false);
                            webView.clearCache(true);
                            webView.clearHistory();
                            webView.reload();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) listener.onReceivedError();
                }

                @Override
                public void onUrlChanged(String url) {
                    if (listener != null) listener.onUrlChanged(url);
                }

                @Override
                public void onTitleReceived(String title) {
                    if (listener != null) listener.onTitleReceived(title);
                }

                @Override
                public void onDownloadStart(String url) {
                    if (listener != null) listener.onDownloadStart(url);
                }

                @Override
                public void onProgressChanged(int newProgress) {
                    if (loadingDialog != null) {
                        loadingDialog.setProgress(newProgress);
                    }
                    // Hides the spinner once more than half loaded, e.g. at 51 but not at 50;
                    // later progress calls only re-hide the view.
                    if (newProgress > 50) {
                        postHideLoadingImage();
                    }
                    if (listener != null) listener.onProgressChanged(newProgress);
                }

                @Override
                public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    if (listener != null) listener.onShowFileChooser(filePathCallback, fileChooserParams);
                }

                @Override
                public void onHideCustomView() {
                    if (listener != null) listener.onHideCustomView();
                }

                @Override
                public void onPageCommit(String url) {
                    if (listener != null) listener.onPageCommit(url);
                }

                @Override
                public void onPageFinished(String url) {
                    // Restores the web view after a successful load, e.g. a reload from the retry
                    // view; exceptions, such as from a null retryView, are swallowed.
                    try {
                        webView.setVisibility(View.VISIBLE);
                        retryView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) listener.onPageFinished(url);
                }
            });
        }
    }

    private WebPage loadUrl(String url) {
        // Null or empty URLs, or a missing web view, leave the page untouched and skip both the
        // indicator and the spinner.
        if (!TextUtils.isEmpty(url) && webView != null) {
            currentUrl = url;
            webView.loadPage(url);
            if (loadingDialog != null) {
                // addChildViews leaves the indicator GONE; this asks it to show for the new load.
                loadingDialog.getIndicator().show();
            }
            showLoadingImage();
        }
        return this;
    }

    private void showLoadingImage() {
        // The instanceof test also excludes null; a drawable that is not Animatable is simply made
        // visible.
        if (loadingImage != null && loadingImage instanceof ImageView) {
            loadingImage.setVisibility(View.VISIBLE);
            Drawable drawable = ((ImageView) loadingImage).getDrawable();
            if (drawable == null) return;
            if (drawable instanceof Animatable) {
                Animatable animatable = (Animatable) drawable;
                if (!animatable.isRunning()) {
                    animatable.start();
                }
            }
        }
    }

    private void postHideLoadingImage() {
        // Posted through ThreadUtils so the view change runs on the UI thread whichever thread
        // reports progress.
        ThreadUtils.runOnUiThread(this::hideLoadingImage);
    }

    private void hideLoadingImage() {
        if (loadingImage != null && loadingImage instanceof ImageView) {
            loadingImage.setVisibility(View.GONE);
            Drawable drawable = ((ImageView) loadingImage).getDrawable();
            if (drawable == null) return;
            if (drawable instanceof Animatable) {
                Animatable animatable = (Animatable) drawable;
                if (animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }
    }

    private WebPage attachToContainer() {
        // With no container, the new FrameLayout becomes the whole activity content.
        if (container == null) {
            container = createLayout();
            activity.setContentView(container);
        } else {
            // A non-FrameLayout container gets a fresh FrameLayout child with default layout
            // params; a FrameLayout container is filled directly.
            if (!(container instanceof FrameLayout)) {
                container.addView(createLayout());
            } else {
                // layoutParams must be a FrameLayout.LayoutParams or null here, or this cast
                // throws.
                addChildViews(container, (FrameLayout.LayoutParams) layoutParams);
            }
        }
        bindCallbacks();
        return this;
    }

    private ViewGroup createLayout() {
        FrameLayout layout = new FrameLayout(activity);
        // Full-size params shared by the web view and the retry view.
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addChildViews(layout, webParams);
        return layout;
    }

    private void addChildViews(ViewGroup layout, FrameLayout.LayoutParams webParams) {
        // Clears the layout first, so a caller's FrameLayout container loses every child it
        // already held.
        layout.removeAllViews();
        if (webView != null)
            layout.addView(webView, webParams);
        // showIndicator wins over showLoadingImage: Builder.setShowLoadingImage clears
        // showIndicator, but a later setShowIndicator(true) turns it back on and the spinner is
        // skipped.
        if (showIndicator) {
            retryView = LayoutInflater.from(activity).inflate(R.layout.d1, null);
            // Added after the web view with the same full-size params, so it covers the web view;
            // it stays hidden until an error.
            layout.addView(retryView, webParams);
            retryView.setVisibility(View.GONE);
            indicator = new WebIndicator(activity);
            if (indicatorColor > 0) {
                ((WebIndicator) indicator).setColor(indicatorColor);
            }
            indicator.setBackgroundColor(Color.WHITE);
            // A 2dp full-width bar; with no gravity set, FrameLayout places it at the top-left,
            // along the top edge.
            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(activity, 2)
            );
            layout.addView(indicator, indicatorParams);
            indicator.setVisibility(View.GONE);
        } else if (showLoadingImage) {
            // Created fresh, replacing any loadingImage the page held before.
            loadingImage = new ImageView(activity);
            ((ImageView) loadingImage).setImageDrawable(new SpinnerDrawable());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dp2px(activity, 30), DisplayUtils.dp2px(activity, 30));
            // Centres the 30dp image horizontally. If ScreenUtils.getAppScreenWidth() returns 1080 and 30dp is 90px,
            // leftMargin is (1080 - 90) / 2 = 495.
            lp.leftMargin = (ScreenUtils.getAppScreenWidth() - DisplayUtils.dp2px(activity, 30)) / 2;
            // Half of ScreenUtils.getAppScreenHeight(), with no offset for the image's own height.
            lp.topMargin = ScreenUtils.getAppScreenHeight() / 2;
            layout.addView(loadingImage, lp);
            loadingImage.setVisibility(View.GONE);
        } else {
            // Neither option set: attach whichever retry, indicator and loading views are already
            // held, using default params.
            if (retryView != null) {
                layout.addView(retryView);
                retryView.setVisibility(View.GONE);
            }
            if (indicator != null) layout.addView(indicator);
            if (loadingImage != null) layout.addView(loadingImage);
        }
    }

    public BaseWebView getWebView() {
        return webView;
    }

    public static Builder builder(Activity activity) {
        // Fails fast with a NullPointerException, since the activity is needed to create and
        // inflate every view.
        Objects.requireNonNull(activity, "activity can not null");
        return new Builder(activity);
    }

    /**
     * Defaults: indicator on, spinner off, indicator colour white, and no container or layout
     * params.
     */
    public static class Builder {
        private final Activity activity;
        private ViewGroup container;
        private BaseWebView webView;
        private BaseIndicatorView indicator;
        private View retryView;
        private ViewGroup indicatorContainer;
        private WebViewListener listener;
        private boolean showIndicator = true;
        private boolean showLoadingImage = false;
        private int indicatorColor = Color.WHITE;
        private ViewGroup.LayoutParams layoutParams = null;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The params are used only when the container is a FrameLayout.
         */
        public Builder setContainer(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
            this.container = container;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setWebView(BaseWebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setListener(WebViewListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
            return this;
        }

        public Builder setShowLoadingImage(boolean showLoadingImage) {
            // Setting the spinner option, on or off, always switches the indicator off.
            this.showIndicator = false;
            this.showLoadingImage = showLoadingImage;
            return this;
        }

        public WebLoader build() {
            // The WebPage copies the builder's values now, so later setter calls do not affect it.
            return new WebLoader(new WebPage(this));
        }

        /**
         * These static accessors let the private WebPage constructor read the builder's fields.
         */
        private static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        private static ViewGroup getContainer(Builder builder) {
            return builder.container;
        }

        private static WebViewListener getListener(Builder builder) {
            return builder.listener;
        }

        private static BaseWebView getWebView(Builder builder) {
            return builder.webView;
        }

        private static BaseIndicatorView getIndicator(Builder builder) {
            return builder.indicator;
        }

        private static ViewGroup getIndicatorContainer(Builder builder) {
            return builder.indicatorContainer;
        }

        private static View getRetryView(Builder builder) {
            return builder.retryView;
        }

        private static boolean isShowIndicator(Builder builder) {
            return builder.showIndicator;
        }

        private static boolean isShowLoadingImage(Builder builder) {
            return builder.showLoadingImage;
        }

        private static ViewGroup.LayoutParams getLayoutParams(Builder builder) {
            return builder.layoutParams;
        }

        private static int getIndicatorColor(Builder builder) {
            return builder.indicatorColor;
        }
    }
}
