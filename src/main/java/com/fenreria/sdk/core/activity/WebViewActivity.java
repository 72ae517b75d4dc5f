/*
 * Shows a link in a WebViewAdPage, with the page's look and behaviour set by intent extras. The
 * static helpers build those intents or start activities. onCreate reads the extras, sets the
 * window and status bar, puts the web view into the layout, wires the buttons and web view
 * callbacks through bindListeners, and starts the load last. Back navigation moves through the web
 * view's history before closing. Lifecycle callbacks are passed on to the web view, which is taken
 * down in onDestroy.
 */
package com.fenreria.sdk.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fenreria.core.EventTracker;
import fenreria.core.NavigationBarUtils;
import fenreria.core.NetworkUtils;
import fenreria.core.ScreenUtils;
import fenreria.core.StatusBarUtils;

import com.fenreria.sdk.R;
import com.fenreria.sdk.WebViewAdPage;
import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WebViewActivity extends BaseActivity {

    public String link;
    public String title;

    public WebViewAdPage webView;
    public TextView titleView;
    public ImageButton closeButton;

    public View errorView;
    public View loadingView;

    public boolean pinClose = false;

    /**
     * Sets only link and trusted, so onCreate falls back to its defaults: title bar and progress
     * bar shown, not fullscreen, close button not pinned.
     */
    public static Intent createIntent(Context context, String link, boolean trusted) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("trusted", trusted);
        return intent;
    }

    /**
     * With interstitial set, it also asks for a fullscreen window without a title bar; otherwise
     * it builds the same intent as createIntent.
     */
    public static Intent createFullscreenIntent(Context context, String link, boolean trusted, boolean interstitial) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("trusted", trusted);
        if (interstitial) {
            intent.putExtra("fullscreen", true);
            intent.putExtra("show_titlebar", false);
        }
        return intent;
    }

    /**
     * API 14 and up opens the general settings screen by action; older releases name the wireless
     * settings class directly. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start
     * it.
     */
    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 14) {
            intent.setAction("android.settings.SETTINGS");
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safeStartActivity(context, intent);
    }

    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is silently ignored.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fenreria_activity_webview);
        Intent intent = getIntent();
        // title may be absent, and setTitle below turns that into an empty string.
        link = intent.getStringExtra("link");
        title = intent.getStringExtra("title");
        boolean trusted = intent.getBooleanExtra("trusted", false);
        boolean interstitial = intent.getBooleanExtra("fullscreen", false);
        boolean showTitlebar = intent.getBooleanExtra("show_titlebar", true);
        boolean showProgressbar = intent.getBooleanExtra("show_progressbar", true);
        boolean lightStatusbar = intent.getBooleanExtra("statusbar_light", false);
        pinClose = intent.getBooleanExtra("pin_close", false);
        boolean offlineHtml = intent.getBooleanExtra("offline_html", false);
        // Fullscreen hides the status bar, and from Android P content may extend into short-edge
        // display cutouts.
        if (interstitial) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager
                        .LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        StatusBarUtils.setStatusBarDarkMode(this, !lightStatusbar);
        // From API 21 the window draws its own status bar background: transparent for
        // interstitials, otherwise from API 23 black for a light status bar and white for a dark
        // one.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (interstitial) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= 23) {
                window.setStatusBarColor(lightStatusbar ? Color.BLACK : Color.WHITE);
            }
        }

        // titleView must be assigned before the setTitle call below, because both overrides write
        // to it.
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageButton) findViewById(R.id.btn_close);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        // Inserted at index 0 so it sits beneath the children the layout already puts in the
        // frame.
        webView = new WebViewAdPage(this);
        frameLayout.addView(webView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (offlineHtml) {
            webView.enableOfflineHtml();
        }
        errorView = findViewById(R.id.webview_error);
        errorView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_progress);

        // Software rendering of the coordinator layout applies only on KitKat.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.coordinator_layout).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setTitle(TextUtils.isEmpty(title) ? "" : title);
        if (pinClose) {
            closeButton.setVisibility(View.VISIBLE);
        }
        // When hidden, null is passed to attach so the web view gets no progress bar to update.
        if (!showProgressbar) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
        webView.attach(this, errorView, progressBar);
        // A positive cache value gives LOAD_DEFAULT and zero gives LOAD_NO_CACHE. A negative or
        // missing value leaves the web view's own mode untouched.
        if (getIntent().hasExtra("cache")) {
            int type = getIntent().getIntExtra("cache", 0);
            if (type > 0) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else if (type == 0) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Must come after webView, closeButton, errorView and loadingView are assigned, since
        // every listener uses them.
        bindListeners();

        // Without a toolbar, the frame's height is set to the full screen height. Under gesture
        // navigation the navigation bar height is subtracted, so a 2400 px screen with a 48 px bar
        // gives 2352. One manufacturer, matched by name, gets the status bar height added back for
        // interstitials on cutout displays.
        if (!showTitlebar) {
            findViewById(R.id.toobar).setVisibility(View.GONE);
            int screenHeight = ScreenUtils.getScreenSize(this)[1];
            if (NavigationBarUtils.isGestureNavigationEnabled(this)) {
                int identifierNav = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                screenHeight -= getResources().getDimensionPixelSize(identifierNav);
            }
            if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().equals("samsung")) {
                if (ScreenUtils.hasDisplayCutout(this) && interstitial) {
                    int statusbarHeight = StatusBarUtils.getStatusBarHeight(this);
                    screenHeight += statusbarHeight;
                }
            }
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = screenHeight;
        }
        if (interstitial) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Only trusted links are passed to EventTracker, with a value of 1.
        if (trusted) {
            EventTracker.getInstance().track(link, 1L);
        }
        // Loading starts only after all views and listeners are ready, so early callbacks find
        // them set.
        webView.startLoad(link);
    }

    /**
     * Both setTitle overrides mirror the title into the toolbar's text view.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        titleView.setText(titleId);
    }

    public final void bindListeners() {
        // The back button goes through onBackPressed, so it steps back in page history first; the
        // close button skips history and leaves at once.
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClick(v));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                defaultBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the error view reloads only while a network is available; otherwise the
                // tap is just tracked.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    webView.reload();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        errorView.findViewById(R.id.btn_net_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                openNetworkSettings(WebViewActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        webView.setOnActionListener(new WebViewAdPage.BaseCloseListener() {
            @Override
            public void onTitleReceived(String title) {
                // The page's own title is used only when no title extra was given.
                if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                    WebViewActivity.this.setTitle(TextUtils.isEmpty(title) ? "" : title);
                }
            }

            @Override
            public void onMarketRedirect() {
                // A redirect to the app market closes this page.
                defaultBackPressed();
            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                // Returns false for every URL.
                return false;
            }

            @Override
            public void onPageFinished2(boolean canGoBackEnable) {
                // Unless pinned, close is shown only when back would move within the page instead of leaving it.
                if (!pinClose) {
                    boolean enab = !webView.canGoBack();
                    closeButton.setVisibility(enab ? View.GONE : View.VISIBLE);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(boolean hasError, int errorCode, String url, String desc) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageCommitted(boolean failUrl) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted2(boolean isTarget) {}

            @Override
            public void onRedirect() {
                // Redirects apply the same close-button rule as a finished page.
                if (!pinClose) {
                    boolean enab = !webView.canGoBack();
                    closeButton.setVisibility(enab ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history while there is any, and closes the activity only at its
        // start.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            defaultBackPressed();
        }
    }

    /**
     * Reaches the activity's own back handling, bypassing the history check in onBackPressed.
     */
    public final void defaultBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Pause and resume map to the web view's disappear and appear calls; stop and start map to
        // background and foreground.
        super.onPause();
        webView.notifyDisappear();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.notifyAppear();
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its parent and has JavaScript switched off before destroy.
        // super.onDestroy runs only after the field is cleared.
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

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // Goes through onBackPressed so the history rule applies, then records the click.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
