/*
 * Full-screen activity that shows one link in a WebViewAdPage, with loading and error views on
 * top. createIntent packs the link and a trusted flag, and onCreate reads them back. onCreate
 * builds the page, sets the window to draw under the status bar and the cutout, sizes the
 * container to an adjusted screen height, wires the listeners and starts the load. Back presses
 * step through the page history first, and lifecycle callbacks are passed to the page so it knows
 * when it appears, disappears or changes between foreground and background. onDestroy tears the
 * page down.
 */
package com.fenreria.sdk.interactive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import fenreria.core.EventTracker;
import fenreria.core.NavigationBarUtils;
import fenreria.core.NetworkUtils;
import fenreria.core.ScreenUtils;
import fenreria.core.StatusBarUtils;

import com.fenreria.sdk.R;
import com.fenreria.sdk.WebViewAdPage;
import com.fenreria.sdk.core.activity.BaseActivity;
import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PopupBannerActivity extends BaseActivity {

    public WebViewAdPage webView;
    public View errorView;
    public View loadingView;
    public String link;

    /**
     * The extra keys "link" and "trusted" must match the ones onCreate reads; there, trusted falls
     * back to false if the extra is missing.
     */
    public static Intent createIntent(Context context, String link, boolean trusted) {
        Intent intent = new Intent(context, PopupBannerActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("trusted", trusted);
        return intent;
    }

    /**
     * Must run after onCreate has created webView and found errorView, because it dereferences
     * both.
     */
    public final void setupListeners() {

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap on the error view reloads only when the network is available; otherwise
                // the only effect is the click tracking.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    webView.reload();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        // The network settings button is part of the error layout, so it is looked up inside
        // errorView.
        View networkSetting = errorView.findViewById(R.id.btn_net_setting);
        networkSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openNetworkSettings(PopupBannerActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        webView.setOnActionListener(new WebViewAdPage.BaseCloseListener() {

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted2(boolean restore) {

            }

            @Override
            public void onPageFinished2(boolean restore) {
                getWebView(PopupBannerActivity.this).canGoBack();
                // The loading spinner is hidden when the page finishes, when it commits or on
                // error, whichever comes first.
                getLoadingView(PopupBannerActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onTitleReceived(String url) {
            }

            @Override
            public void onError(boolean isOfflineOffer, int errorCode, String desc, String failingUrl) {
                getLoadingView(PopupBannerActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onPageCommitted(boolean restore) {
                getLoadingView(PopupBannerActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onMarketRedirect() {
                // Goes straight to the superclass back handling and skips this class's
                // onBackPressed, so the page history is never consulted and the activity leaves
                // instead of going back a page.
                callSuperBackPressed(PopupBannerActivity.this);
            }

            @Override
            public void onRedirect() {
            }
        });
    }

    /**
     * Gives the static helper a way to reach the superclass back handling, which the onBackPressed
     * override below would otherwise intercept.
     */
    public final void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            superOnBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenreria_activity_popupbanner);
        // Transparent bar
        Intent intent = getIntent();
        link = intent.getStringExtra("link");
        boolean isTrustedUrl = intent.getBooleanExtra("trusted", false);
        // Full-screen flag plus, below, short-edge cutout mode on API 28 and up, so content can
        // extend into the display cutout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // On API 21 and up the status bar becomes transparent, with the window drawing the system
        // bar background itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        FrameLayout container = findViewById(R.id.framelayout);
        webView = new WebViewAdPage(this);
        // Adding the page at index 0 places it beneath the error and loading views that come from
        // the layout.
        container.addView(webView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView = findViewById(R.id.webview_error);
        errorView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_progress);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.coordinator_layout).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.attach(this, errorView, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setBackgroundColor(Color.TRANSPARENT);

        setupListeners();

        // The container height starts at the screen height, loses the navigation bar height under
        // gesture navigation and gains the status bar height. Example: 2400 - 48 + 60 = 2412
        // pixels.
        int[] screenSize = ScreenUtils.getScreenSize(this);
        int screenHeight = screenSize[1];

        if (NavigationBarUtils.isGestureNavigationEnabled(this)) {
            @SuppressLint("DiscouragedApi") int informationBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int dimensionPixelSize = getResources().getDimensionPixelSize(informationBarHeightId);
            screenHeight -= dimensionPixelSize;
        }

        if (ScreenUtils.hasStatusBar(this)) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            screenHeight += statusBarHeight;
        }

        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = screenHeight;

        // Lets the layout extend behind the status bar; the container height computed above
        // accounts for that bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Trusted links are reported to the event tracker with the value 1 before loading begins.
        if (isTrustedUrl) {
            EventTracker.getInstance().track(link, 1L);
        }
        webView.startLoad(link);
    }

    /**
     * The page is removed from its parent and its JavaScript is disabled before it is destroyed,
     * and the field is cleared before the superclass finishes tearing down.
     */
    @Override
    public void onDestroy() {
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    /**
     * Pause and resume map to the page's disappear and appear notifications, and stop and start
     * map to background and foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.notifyDisappear();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.notifyAppear();
    }

    @Override
    public void onStart() {
        super.onStart();
        webView.notifyForeground();
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.notifyBackground();
    }

    /**
     * Static accessors through which the anonymous action listener reaches this activity's fields.
     */
    public static WebViewAdPage getWebView(PopupBannerActivity activity) {
        return activity.webView;
    }

    public static View getLoadingView(PopupBannerActivity activity) {
        return activity.loadingView;
    }

    /**
     * On API 14 and up this opens the general settings screen; on older versions it names the
     * wireless settings activity directly. The new-task flag lets it start from a context that is
     * not an activity.
     */
    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context,intent);
        return;
    }

    public static void callSuperBackPressed(PopupBannerActivity popupBannerActivity) {
        popupBannerActivity.superOnBackPressed();
    }

    /**
     * Logs the call, then starts the activity; a null intent is ignored.
     */
    public static void startActivitySafely(Context context,Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
