/*
 * Plays one SSP rewarded or interstitial video ad full screen, counts down to a skip, shows
 * ad-type-specific popups at start, mid-play and on an end card, fires tracking URLs and analytics
 * events, and returns completion and shown flags to the caller. onCreate reads the intent extras,
 * builds the player, wires its listeners and applies per-placement config. The first rendering
 * start begins the countdown, fires the impression and shows a start popup. A 90 ms progress poll
 * then drives the progress bar, the delayed close button and the mid popups. Completion, playback
 * error, a 20 s watchdog and the skip icon all lead to showEndCard. finish() sets the result and
 * sends the exit reports. All popups share the single popupWindow slot, and each show method
 * dismisses whatever that slot holds before filling it again.
 */
package com.fenreria.sdk.rewardedvideo;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenreria.core.AnalyticsEvent;
import fenreria.core.CustomTabsHelper;
import fenreria.core.AnalyticsReporter;
import fenreria.core.FeedbackRequest;
import fenreria.core.ImageRequestFactory;
import fenreria.core.JsonResponseParser;
import fenreria.core.LoadCallback;
import fenreria.core.PreferenceHelper;
import fenreria.core.ResultCallback;
import fenreria.core.RewardVideoFinishEvent;
import fenreria.core.RewardVideoPlayBeginEvent;
import core.SdkConfig;
import core.VideoCacheManager;

import fenreria.base.AdConfig;
import track.AdTracker;
import fenreria.sdk.HostMapper;
import track.LinkOpener;

import com.fenreria.sdk.R;
import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.AdData;
import com.fenreria.sdk.LocalVideoPlayer;
import com.fenreria.sdk.NetworkVideoPlayer;
import com.fenreria.sdk.RewardVideoClick;
import com.fenreria.sdk.RewardVideoClickEvent;
import com.fenreria.sdk.RewardedVideo1AdObject;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.RewardedVideo2AdObject;
import com.fenreria.sdk.RewardedVideo3AdObject;
import com.fenreria.sdk.RewardedVideo4AdObject;
import com.fenreria.sdk.VastAdObject;
import com.fenreria.sdk.VideoCache;
import com.fenreria.sdk.VideoPlayer;
import com.fenreria.sdk.core.videoad.VideoAdReceiver;
import com.fenreria.sdk.core.widget.RoundImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import ads2.AdRequests;
import ads2.FeedbackItem;
import fenreria.core.ScreenUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * SSP Reward Video Ad Show Activity
 *
 */

public class SspRewardVideoShowActivity extends Activity implements MediaPlayer.OnPreparedListener,
        View.OnClickListener {

    /**
     * Used as the log tag when the player reports an error.
     */
    public static final String TAG = SspRewardVideoShowActivity.class.getSimpleName();

    /**
     * Read from the "extra.unitid" extra, which newIntent does not put, and used only in the
     * feedback report sent from the action chooser.
     */
    public String unitId;
    /**
     * Passed to both player types and sent with every broadcast to VideoAdReceiver.
     */
    public String videoUrl;
    /**
     * Must be non-empty; onCreate finishes straight away when it is null or empty.
     */
    public String videoPath;
    /**
     * Loaded only when the end card is shown, and only if URLUtil accepts it as a valid URL.
     */
    public String coverUrl;
    /**
     * Unparcelled in onCreate and dereferenced there without a null check, so the intent must
     * carry it for the activity to start.
     */
    public AdData adData;

    /**
     * Built in onCreate as a network player for VAST content or a local player otherwise, and
     * added as a view that fills the video container.
     */
    public VideoPlayer player;
    /**
     * Created only for RewardedVideo201 content, on the first rendering start, and torn down in
     * onDestroy.
     */
    public AdvertWebView webView;
    public View containerView;
    /**
     * Visible until buffering ends or rendering starts; the end card makes it visible again to
     * hold the cover bitmap.
     */
    public ImageView coverImageView;
    /**
     * playProgressBar uses a max of 10000, so its progress is the played fraction in hundredths of
     * a percent; loadProgressBar shows while buffering or while the play position stalls between
     * countdown ticks.
     */
    public ProgressBar playProgressBar;
    public ProgressBar loadProgressBar;

    public ImageView muteIconView;
    public TextView timerText;
    public ImageView closeView;

    /**
     * closeIconView ends the activity from the end card; closeView opens a confirm dialog during
     * play; jumpIconView skips to the end card once the countdown has finished.
     */
    public ImageView closeIconView;
    public View feedbackView;
    public ImageView jumpIconView;

    /**
     * Flipped by the mute icon, which also swaps its image to match.
     */
    public boolean muted = false;

    /**
     * Countdown length in seconds from "extra.timecount", 0 when the extra is absent.
     */
    public int timeCount;
    /**
     * Built lazily on the first rendering start and set back to null on completion and in
     * showEndCard, so onResume only restarts a countdown that is still running.
     */
    public RewardCountdown countdown;
    /**
     * Position seen on the previous countdown tick; an unchanged value on the next tick counts as
     * a stall.
     */
    public int lastPositionMillis = 0;
    /**
     * Created in onPrepared and nulled by releasePlayer.
     */
    public ProgressTimer tracker;

    /**
     * Feedback choices fetched asynchronously; stays null until the request succeeds, and the
     * action chooser does nothing while it is null or empty.
     */
    public FeedbackItem[] actions;

    /**
     * completed is set when playback finishes and shown on the first rendering start; both are
     * returned in the result from finish(). completed or skippable is what lets the back key close
     * the activity.
     */
    public boolean completed, shown, skippable;

    /**
     * Read from "extra.interstitial". When true, the timer uses the interstitial string and the
     * click, play-begin and finish analytics events are not sent.
     */
    public boolean interstitial = false;
    /**
     * From the placement's mask-clickable setting; decides whether a tap on an end popup's mask
     * opens the ad.
     */
    public boolean closeable = true;
    /**
     * Set by handleAdClick. It makes onStart finish RewardedVideo201 ads on return, and it
     * suppresses the "no_click_exit" report in finish().
     */
    public boolean clicked = false;

    public String fromSource;
    /**
     * Wall-clock time of the first rendering start. 0 means play has not started, and every
     * elapsed-seconds value then reports 0.
     */
    public long startTimeMillis;

    /**
     * True between onPause and onResume; a rendering start that arrives while paused pauses the
     * player instead of starting the countdown.
     */
    public boolean paused;
    /**
     * Set first in onDestroy so the delayed watchdog and the cover-image callback, which can
     * arrive later, return without touching views.
     */
    public boolean destroyed;

    /**
     * Keep the impression (tracking URLs and play-begin event) and the finish analytics event to
     * one each per activity.
     */
    public boolean impressionSent;
    /**
     * Set only in showEndCard, which several paths can reach (completion, error, watchdog, skip),
     * so the finish event goes out on the first of them.
     */
    public boolean endSent;

    /**
     * Kept in fields because they repeat forever; the popup close icons and onDestroy must cancel
     * them.
     */
    public ObjectAnimator scaleXAnimator, scaleYAnimator;

    //video content type
    public AdObject adContent;

    // popup currently shown over the video
    public PopupWindow popupWindow;
    /**
     * startPopupShown keeps later rendering starts from showing the start popup again;
     * midPopupShown makes the progress callback stop scheduling mid popups.
     */
    public boolean startPopupShown, midPopupShown;

    // play position after which the close view appears
    public long showAfterMillis = -1;
    /**
     * Last position from the progress poll; finish() turns it into the 5 s, 10 s or 15 s play
     * report.
     */
    public long playPositionMillis;
    /**
     * Null when no placement config lists click areas, and then both the video area and the
     * end-popup card open the ad. Otherwise the video area needs "v2_non_ad_area" and the card
     * needs "v2_ad_area".
     */
    public List<String> skipAreas;

    /**
     * Only the value "bottom" changes anything: the type 2 and type 3 end-popup cards then sit at
     * the bottom with a 32 dp margin.
     */
    public String popupGravity = null;

    /**
     * new activity intent
     *
     * @param context   the context
     * @param videoUrl  the video url
     * @param cover     the video cover image url
     * @param countdown the video countdown seconds
     * @return the intent
     */
    public static Intent newIntent(Context context, String videoUrl, String videoPath,
                                   String cover, int countdown, AdData data,
                                   String from) {
        // The extra keys here must match the ones onCreate reads. The cast selects the Parcelable
        // overload of putExtra, which onCreate reads back with getParcelableExtra. Unit id and
        // interstitial are not put, so with this intent unitId stays null and interstitial stays
        // false.
        Intent intent = new Intent(context, SspRewardVideoShowActivity.class);
        intent.putExtra("extra.video.url", videoUrl);
        intent.putExtra("extra.video.path", videoPath);
        intent.putExtra("extra.coverimg.url", cover);
        intent.putExtra("extra.timecount", countdown);
        intent.putExtra("extra.ad.data", (Parcelable) data);
        intent.putExtra("extra.from", from);
        return intent;
    }

    /**
     * Receives the cover bitmap requested by loadCoverImage. It fires the slot impression URLs if
     * rendering never fired them, hides the player and sizes the cover to the screen width.
     */
    public final ResultCallback<Bitmap> imageCallback = new ResultCallback<Bitmap>(){
        @Override
        public void onSuccess(Bitmap result) {
            if (result != null && adData != null) {
                // The load can complete after the activity is destroyed, when its views must no
                // longer be touched.
                if (destroyed) return;

                // The tracking URLs are fired here only when no rendering start has fired them.
                AdArea.Slot[] items = adData.getSlots();
                if (items != null && !impressionSent) {
                    impressionSent = true;
                    for (AdArea.Slot item : items) {
                        String[] urls = item.getUrls();
                        if (urls != null)
                            AdTracker.getInstance().track(urls);
                    }
                }
                // Hides the player so the cover, which sits in the same frame, is what the user
                // sees.
                if (player != null)
                    player.setVisibility(View.GONE);
                if (coverImageView != null && result.getWidth() > 0 && result.getHeight() > 0) {
                    FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) coverImageView.getLayoutParams();
                    imageParams.width = getResources().getDisplayMetrics().widthPixels;
                    // Height keeps the bitmap's aspect ratio at full screen width: a 640x360
                    // bitmap on a 1080 px wide screen gives 360 / 640 * 1080 = 607 px after
                    // truncation.
                    int height = (int) ((float)result.getHeight()
                            / (float)result.getWidth() * (float)imageParams.width);
                    // Tall images are capped at the screen height: 500x1500 on a 1080x1920 screen
                    // would need 3240 px and gets 1920, so the aspect ratio is not kept in that
                    // case.
                    if (height > getResources().getDisplayMetrics().heightPixels) {
                        imageParams.height = getResources().getDisplayMetrics().heightPixels;
                    } else {
                        imageParams.height = height;
                    }
                    coverImageView.setImageBitmap(result);
                }
            }
        }

        // A failed load leaves the cover view visible but without a new bitmap.
        @Override
        public void onFailure() {
        }
    };

    /**
     * progress timer for update the play progress bar
     */
    public static class ProgressTimer {

        /**
         * Read through ProgressTimer.this on every tick, so stop() nulling it turns any tick still
         * in flight into a no-op.
         */
        public ProgressListener listener;
        public Disposable disposable;

        /**
         * Safe to repeat: once disposed, the field is null and the check skips.
         */
        public void dispose() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }

        /**
         * Only one interval runs at a time because the previous subscription is disposed first.
         * Observable.interval emits on RxJava's computation scheduler, so the listener is called
         * off the main thread every 90 ms, the first time after 90 ms.
         */
        public void start(ProgressListener listener) {
            this.listener = listener;
            dispose();
            disposable = Observable.interval(90L, 90L, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (ProgressTimer.this.listener != null) {
                                long pos = ProgressTimer.this.listener.getCurrentPosition();
                                long total = ProgressTimer.this.listener.getDuration();
                                // The listener returns -1 after completion or when the player
                                // throws, and total can be 0 before the duration is known; both
                                // cases skip the tick and avoid a division by zero.
                                if (pos >= 0 && total > 0) {
                                    ProgressTimer.this.listener.onProgress(pos, total);
                                }
                            }
                        }
                    });
        }

        /**
         * Clears the listener before disposing, so a tick already running sees null and does
         * nothing.
         */
        public void stop() {
            this.listener = null;
            dispose();
        }

        /**
         * onProgress runs on the timer thread with a position and a total that are already
         * validated; the two getters are polled on each tick.
         */
        public interface ProgressListener {
            void onProgress(long pos, long total);
            long getCurrentPosition();
            long getDuration();
        }
    }

    /**
     * Must run after player is assigned. It routes prepare to onPrepared, and routes the info,
     * error, seek and completion events into the countdown, popups and end card below.
     */
    public final void setupPlayerListeners() {
        player.setOnPreparedListener(this);
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // Only the spinner shows while buffering; the countdown keeps running and
                        // its own stall check also drives this spinner.
                        loadProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // When buffering ends the cover is hidden as well, in case rendering start
                        // has not hidden it yet.
                        coverImageView.setVisibility(View.GONE);
                        loadProgressBar.setVisibility(View.GONE);
                        break;
                    case 200:
                        // jump straight to the end card
                        loadProgressBar.setVisibility(View.GONE);
                        showEndCard();
                        break;
                    // This branch is written to run again on later rendering starts: the start
                    // time, the countdown, the start popups and the play-begin event are each
                    // guarded so they happen once.
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        loadProgressBar.setVisibility(View.GONE);
                        muteIconView.setVisibility(View.VISIBLE);
                        coverImageView.setVisibility(View.GONE);
                        // startTimeMillis is below 1 only while still unset, so the first
                        // rendering start fixes the time that later elapsed-second values count
                        // from.
                        if (startTimeMillis < 1)
                            startTimeMillis = System.currentTimeMillis();
                        shown = true;
                        VideoAdReceiver.sendShowedBroadcast(getApplicationContext(), adData, videoUrl);
                        reportEvent("video_play_begin");
                        //start the countdown timer
                        if (countdown == null) {
                            // The countdown is created once per activity with the seconds from the
                            // intent; it is later paused in onPause, restarted in onResume and
                            // cancelled on completion or end card.
                            countdown = new RewardCountdown(timeCount, new RewardCountdown.OnTickListener() {
                                @Override
                                public void onFinish() {
                                    // countdown done: allow skipping
                                    skippable = true;
                                    feedbackView.setVisibility(View.GONE);
                                    timerText.setVisibility(View.GONE);
                                    closeView.setVisibility(View.GONE);
                                    jumpIconView.setVisibility(View.VISIBLE);
                                    jumpIconView.setOnClickListener(SspRewardVideoShowActivity.this);
                                }

                                @Override
                                public void onTick(int timeIndex) {
                                    // The countdown can tick after showEndCard or before setup;
                                    // with no player there is no position to compare.
                                    if (player == null) return;

                                    // Stall check: if the position reads 4200 ms on two ticks in a
                                    // row, the spinner shows until a later tick sees it move.
                                    if (lastPositionMillis == player.getCurrentPosition()) {
                                        loadProgressBar.setVisibility(View.VISIBLE);
                                    } else {
                                        loadProgressBar.setVisibility(View.GONE);
                                    }
                                    lastPositionMillis = player.getCurrentPosition();
                                    //update the count down text view
                                    closeIconView.setVisibility(View.GONE);
                                    jumpIconView.setVisibility(View.GONE);
                                    timerText.setVisibility(View.VISIBLE);
                                    // Remaining seconds are duration minus tick index: with a 30 s
                                    // countdown at index 12 the text shows 18.
                                    if (interstitial) {
                                        timerText.setText(getResources().getString(R.string.fenreria_interstitial_time_tips, countdown.getDuration() - timeIndex));
                                    } else {
                                        timerText.setText(getResources().getString(R.string.fenreria_rewardedvideo_time_tips, countdown.getDuration() - timeIndex));
                                    }
                                }
                            });
                        }
                        // A rendering start can arrive while the activity is in the background;
                        // the player is paused rather than letting the countdown run unseen.
                        if (paused) {
                            player.pause();
                        } else {
                            countdown.start();
                        }
                        //do track
                        AdArea.Slot[] items = adData.getSlots();
                        // Shares the impressionSent guard with the cover callback; the flag itself
                        // is set further down, so these URLs and the play-begin event go out
                        // together on the first rendering start.
                        if (items != null && !impressionSent) {
                            for (AdArea.Slot item : items) {
                                String[] urls = item.getUrls();
                                if (urls != null)
                                    AdTracker.getInstance().track(urls);
                            }
                        }

                        // Each ad type picks its own start popup. Types 3 and 4 share the plain
                        // popup with only a title and button text, and empty strings there keep
                        // the layout's default text.
                        if ((adContent instanceof RewardedVideo1AdObject) && !startPopupShown) {
                            showStartPopupType1((RewardedVideo1AdObject) adContent);
                        }

                        if ((adContent instanceof RewardedVideo2AdObject) && !startPopupShown) {
                            showStartPopupType2((RewardedVideo2AdObject) adContent);
                        }

                        if ((adContent instanceof RewardedVideo3AdObject) && !startPopupShown) {
                            String title = "";
                            String buttText = "";
                            RewardedVideo3AdObject t3Ad = (RewardedVideo3AdObject) adContent;
                            if (t3Ad.getTitle() != null) {
                                title = t3Ad.getTitle().getText();
                            }
                            if (t3Ad.getButton() != null) {
                                buttText = t3Ad.getButton().getText();
                            }
                            showStartPopup(title, buttText);
                        }

                        if ((adContent instanceof RewardedVideo4AdObject) && !startPopupShown) {
                            String title = "";
                            String buttText = "";
                            RewardedVideo4AdObject t4Ad = (RewardedVideo4AdObject) adContent;
                            if (t4Ad.getTitle() != null) {
                                title = t4Ad.getTitle().getText();
                            }

                            if (t4Ad.getButton() != null) {
                                buttText = t4Ad.getButton().getText();
                            }

                            showStartPopup(title, buttText);
                        }

                        // RewardedVideo201 content gets an HTML popup in a web view instead of a
                        // native one; initWebView builds the view only on its first call.
                        if (adContent instanceof RewardedVideo201AdObject) {
                            RewardedVideo201AdObject ad201Obj = (RewardedVideo201AdObject) adContent;
                            initWebView(ad201Obj.getPopupLink());
                        }

                        // The analytics play-begin event and the tracking URLs above are sent
                        // once. The showed broadcast and the video_play_begin report run on every
                        // rendering start.
                        if (!impressionSent) {
                            // The flag is set even for interstitials, which send no play-begin
                            // event, so the cover callback does not fire the slot URLs a second
                            // time.
                            impressionSent = true;
                            if (!interstitial) {
                                AnalyticsReporter.report(new AnalyticsEvent[]{new RewardVideoPlayBeginEvent("ssp",
                                        adData.getCriteria(), fromSource, adData.getSid())});
                            }
                        }
                        break;
                }
                // Every info event is reported as handled, including codes that match no case.
                return true;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Logs the error, stops the progress poll, switches to the end card and broadcasts
                // the failure with code 5004 and the player's error code in the message.
                Log.e(TAG, "onError what = "+ what);
                if (tracker != null) tracker.stop();
                showEndCard();
                VideoAdReceiver.sendShowErrorBroadcast(getApplicationContext(), adData, videoUrl, 5004, "show error: " + what);
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Lets the player view finish its own seek handling.
                player.onSeekCompleted();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // completed also makes the progress getters return -1, so the poll stops updating
                // the bar and popups from this point.
                completed = true;
                if (countdown != null) countdown.cancelTimer();
                VideoAdReceiver.sendShowCompletedBroadcast(getApplicationContext(), adData, videoUrl);
                reportEvent("video_play_finish");
                // Nulling the countdown keeps onResume from restarting a countdown that has
                // already finished.
                countdown = null;
                showEndCard();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every view id looked up below; findViewById results are used
        // without null checks.
        setContentView(R.layout.fenreria_layout_ssprewardvideo);

        // The extras are read before the empty-path check, so finish() can still send its close
        // broadcast and exit reports for an ad that never played.
        unitId = getIntent().getStringExtra("extra.unitid");
        videoUrl = getIntent().getStringExtra("extra.video.url");
        videoPath = getIntent().getStringExtra("extra.video.path");
        coverUrl = getIntent().getStringExtra("extra.coverimg.url");
        timeCount = getIntent().getIntExtra("extra.timecount", 0);
        adData = getIntent().getParcelableExtra("extra.ad.data");
        fromSource = getIntent().getStringExtra("extra.from");
        interstitial = getIntent().getBooleanExtra("extra.interstitial", false);
        // Without a local path there is nothing to play. finish() here still sets the result with
        // both flags false, and, when adData is present, sends the close broadcast and a
        // "no_click_exit" report.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }

        // The container tag is the place reported for taps on the background; those taps only send
        // analytics and never open the ad.
        containerView = findViewById(R.id.container);
        containerView.setTag(RewardVideoClick.Place.ALL);
        containerView.setOnClickListener(this);

        playProgressBar = findViewById(R.id.play_progress);
        loadProgressBar = findViewById(R.id.load_progress);

        coverImageView = findViewById(R.id.cover_img);
        coverImageView.setOnClickListener(this);
        feedbackView = findViewById(R.id.feedback);
        feedbackView.setOnClickListener(this);
        timerText = findViewById(R.id.timer_tv);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
        closeIconView = findViewById(R.id.close_icon);
        closeIconView.setOnClickListener(this);
        jumpIconView = findViewById(R.id.jump_icon);
        muteIconView = findViewById(R.id.mute_icon);
        muteIconView.setOnClickListener(this);


        // Watchdog: 20 s after creation, if there is no player or its position is still below 1 ms
        // and play has not completed, the end card replaces the video. A video still buffering at
        // 0 ms after 20 s ends here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnable is never removed, so it can fire after onDestroy.
                if (destroyed) return;
                if (player == null || (player.getCurrentPosition() < 1 && !completed)) {
                    showEndCard();
                }
            }
        }, 20000L);

        // adContent drives every later type check that picks popups and end cards.
        adContent = adData.getAdObject();

        FrameLayout videoContainerView = findViewById(R.id.video_view_container);
        videoContainerView.setOnClickListener(this);

        // VAST ads play through a network player backed by the cache entry for their VAST tag;
        // every other type plays the local file at videoPath.
        if (adContent instanceof VastAdObject) {
            AdAsset.Vast asset = ((VastAdObject) adContent).getVast();
            VideoCache videoCache = VideoCacheManager.getInstance().getCache(asset.getVastTag());
            player = new NetworkVideoPlayer(this, videoUrl, videoPath, videoCache);
        } else {
            player = new LocalVideoPlayer(this, videoUrl, videoPath);
        }


        videoContainerView.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Listeners are set after the player is attached, and before onResume calls into it.
        setupPlayerListeners();

        // Only link type 0 with an http or https URL is warmed up in a Custom Tab, so a later
        // click on it can open faster.
        if (null != adData && null != adData.getAdObject() && null != adData.getAdObject().getLink()) {
            String landingUrl = adData.getAdObject().getLink().getUrl();
            int interactionMode = adData.getAdObject().getLink().getType();
            if (!TextUtils.isEmpty(landingUrl) && interactionMode == 0
                    && (URLUtil.isHttpUrl(landingUrl) || URLUtil.isHttpsUrl(landingUrl))) {
                CustomTabsHelper ctabs = CustomTabsHelper.getInstance(this);
                ctabs.prefetch(this, adData.getAdObject().getLink().getUrl());
            }
        }

        SdkConfig.Ads.Reward rewardConfig = null;

        // Interstitial and rewarded placements read separate config sections; with no loaded
        // config every placement default below stays in force.
        if (interstitial) {
            if (AdConfig.getInstance().config != null)
                rewardConfig = AdConfig.getInstance().config.getInterstitial();
        } else {
            if (AdConfig.getInstance().config != null)
                rewardConfig = AdConfig.getInstance().config.getRewarded();
        }

        if (rewardConfig != null && rewardConfig.getPlacements() != null) {
            String placementId = adData.getPlacementId();

            String[] skipAreaNames = rewardConfig.getClickAreas(placementId);
            if (skipAreaNames != null) {
                skipAreas = Arrays.asList(skipAreaNames);
            }
            // The close delay comes in seconds: a delay of 5 gives 5000 ms, and the close view
            // then appears once play passes 5 s. Without config it stays -1, and the progress poll
            // never shows the close view.
            showAfterMillis = rewardConfig.getCloseDelay(placementId) * 1000L;
            closeable = rewardConfig.isMaskClickable(placementId);
            popupGravity = rewardConfig.getPopupGravity(placementId);
        }

        // The feedback entry shows once the user has confirmed a close at least minCount times and
        // it has been shown fewer than maxCount times. With min 2 and max 3 it needs two earlier
        // confirmed closes and stops after three shows. With no limits both are 0, and "count < 0"
        // never holds.
        if (rewardConfig != null && rewardConfig.getFeedback() != null) {

            SdkConfig.Ads.Reward.Feedback.Limits rewardLimits = rewardConfig.getFeedback().getLimits();

            int closePlayingCount = getClosePlayingCount();
            int feedbackShowCount = getFeedbackShowCount();

            int minCount = rewardLimits != null ? rewardLimits.getMinCount() : 0;
            int maxCount = rewardLimits != null ? rewardLimits.getMaxCount() : 0;

            if (closePlayingCount >= minCount && feedbackShowCount < maxCount) {
                feedbackView.setVisibility(View.VISIBLE);
                // Each show is counted in preferences before the feedback choices are fetched, so
                // the cap holds across activities even if the fetch fails.
                incrementFeedbackShowCount();
                loadActions();
            }
        }
    }

    /**
     * Builds a report URL from the host (replaced when HostMapper maps it), the ad's click id and
     * the event name, and sends it through AdTracker like any tracking URL.
     */
    public final void reportEvent(String eventName) {
        String scheme = "https";

        String host = "api.ads.example";
        String hostMapped = HostMapper.getInstance().getHost(scheme + "://" + host);

        if (null != hostMapped) host = hostMapped;

        String urlTpl = "%s://%s/advert/report?click_id=%s&event=%s";

        String url = String.format(urlTpl, scheme, host, adData.getClickId(), eventName);
        String[] trackingUrls = { url };

        AdTracker.getInstance().track(trackingUrls);
    }

    /**
     * A RewardedVideo201 ad closes as soon as the activity is visible again after a click, for
     * example on return from the landing page.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adContent instanceof RewardedVideo201AdObject && clicked) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is cleared before the player resumes, so a rendering start that follows starts
        // the countdown instead of pausing the player.
        paused = false;
        player.onResume();
        //start count down on resume
        if (countdown != null) countdown.start();
    }

    @Override
    public void onPause() {
        // Releasing the countdown here stops skip time from running while the activity is in the
        // background; onResume starts it again.
        super.onPause();
        paused = true;
        player.onPause();
        if (countdown != null) countdown.release();
        //pause count down on pause
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyed is set first so callbacks already queued see it. The player and the poll are
        // released, the endlessly repeating animators are cancelled, and any popup is dismissed.
        destroyed = true;
        releasePlayer();

        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
            scaleXAnimator = null;
        }

        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
            scaleYAnimator = null;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // The web view is taken out of its parent and JavaScript is switched off before destroy.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) parent;
                vp.removeView(webView);
            }


            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this,intent);
    }

    /**
     * The poll object is created once, and playback starts before polling so the first ticks can
     * read a position.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (tracker == null) tracker = new ProgressTimer();
        mediaPlayer.start();
        startProgressTimer();
    }



    @Override
    public void onBackPressed() {
        // Back is ignored until the video has completed or the countdown has finished; super is
        // never called, so back never closes the activity any other way.
        if (completed || skippable) {
            this.finish();
            return;
        }
    }

    /**
     * Dispatches by view id for the views inflated in the layouts and popups, and by identity for
     * closeView and feedbackView. Each branch either opens the ad through handleAdClick, sends an
     * analytics click, or both; the auto-track call at the end runs for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.close_icon) {
            // End-card close: the player is closed and finish() reports the result.
            player.close();
            finish();
        } else if (v.getId() == R.id.cover_img) {
            handleAdClick();

            // Types 3 and 4 log a cover tap as a non-expected click, with seconds since play
            // began: a start at 12:00:00 and a tap at 12:00:07 gives 7.
            if ((adContent instanceof RewardedVideo3AdObject || adContent instanceof RewardedVideo4AdObject) && !interstitial) {
                long timeDiff = startTimeMillis > 0 ?
                        (System.currentTimeMillis() - startTimeMillis) / 1000 : 0;
                AnalyticsReporter.report(new AnalyticsEvent[]{new RewardVideoClickEvent(RewardVideoClickEvent.Expectation.NON_EXPECTED,
                        "ssp", timeDiff, adData.getCriteria(), adData.getSid())});
            }
        }else if (v.getId() == R.id.video_view_container) {
            // Taps on the video count only once playback has moved past 1 ms. The ad opens only
            // when no click areas are configured or the non-ad area is listed, but the analytics
            // click is sent in both cases.
            if (player != null && player.getCurrentPosition() > 1) {
                if (skipAreas == null || skipAreas.contains("v2_non_ad_area")) {
                    handleAdClick();
                }

                if ((adContent instanceof RewardedVideo3AdObject || adContent instanceof RewardedVideo4AdObject) && !interstitial) {
                    long timeDiff = startTimeMillis > 0 ?
                            (System.currentTimeMillis() - startTimeMillis) / 1000 : 0;
                    AnalyticsReporter.report(new AnalyticsEvent[]{new RewardVideoClickEvent(RewardVideoClickEvent.Expectation.NON_EXPECTED,
                            "ssp", timeDiff, adData.getCriteria(), adData.getSid())});
                }


            }
        } else if (v.getId() == R.id.jump_icon) {
            // Before the countdown finishes the jump icon has no listener, and this check repeats
            // the guard.
            if (skippable) {
                player.stop();
                showEndCard();
            }
        } else if (v.getId() == R.id.mute_icon) {
            if (muted) {
                if (player != null) player.unmute();
                muteIconView.setImageResource(R.mipmap.fenreria_ic_mute_on);
                muted = false;
            } else {
                if (player != null) player.mute();
                muteIconView.setImageResource(R.mipmap.fenreria_ic_mute_off);
                muted = true;
            }
        }else if(v.getId() == R.id.down_btn || v.getId() == R.id.down_btn_lin_start){
            handleAdClick();
            if (!interstitial) {
                long timeDiff = startTimeMillis > 0 ?
                        (System.currentTimeMillis() - startTimeMillis) / 1000 : 0;

                RewardVideoClick.Place ve = (RewardVideoClick.Place) v.getTag();
                RewardVideoClick vc = new RewardVideoClick(ve, "ssp",
                        timeDiff, adData.getCriteria(), fromSource, adData.getSid());
                AnalyticsReporter.report(new AnalyticsEvent[]{vc});
            }

        } else if (v.getId() == R.id.container || v.getId() == R.id.pop_c) {

            if (!interstitial) {
                long timeDiff = startTimeMillis > 0 ?
                        (System.currentTimeMillis() - startTimeMillis) / 1000 : 0;
                RewardVideoClick.Place ve = (RewardVideoClick.Place) v.getTag();
                RewardVideoClick vc = new RewardVideoClick(ve,
                        "ssp", timeDiff, adData.getCriteria(), fromSource, adData.getSid());
                AnalyticsReporter.report(new AnalyticsEvent[]{vc});
            }

        } else if (v.getId() == R.id.type11or12_pop_bg) {
            if (!interstitial) {
                long timeDiff = startTimeMillis > 0 ?
                        (System.currentTimeMillis() - startTimeMillis) / 1000 : 0;
                AnalyticsReporter.report(new AnalyticsEvent[]{new RewardVideoClickEvent(RewardVideoClickEvent.Expectation.EXPECTED,
                        "ssp", timeDiff, adData.getCriteria(), adData.getSid())});
            }

            // The end-popup mask always logs an expected click, but opens the ad only when the
            // placement marks the mask as clickable.
            if(closeable){
                handleAdClick();
            }
        } else if (v.getId() == R.id.type11or12_pop_c) {
            if (!interstitial) {
                long timeDiff = startTimeMillis > 0 ?
                        (System.currentTimeMillis() - startTimeMillis) / 1000 : 0;
                AnalyticsReporter.report(new AnalyticsEvent[]{new RewardVideoClickEvent(RewardVideoClickEvent.Expectation.EXPECTED,
                        "ssp", timeDiff, adData.getCriteria(), adData.getSid())});
            }
            // The end-popup card opens the ad only when no click areas are configured or the ad
            // area is listed.
            if (skipAreas == null || skipAreas.contains("v2_ad_area")) {
                handleAdClick();
            }
        } else if(v == closeView){//关闭播放页
            showCloseDialog();
        } else if(v == feedbackView){
            showActionChooser();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the ad's link, fires its click URLs, notifies the player and broadcasts the click;
     * clicked is set first so onStart and finish() see it even if the link opens another activity.
     */
    public final void handleAdClick() {
        if (adData == null) return;
        clicked = true;
        LinkOpener.open(this, adData);
        String[] trackingUrls = adData.getClickUrls();
        if (trackingUrls != null)
            AdTracker.getInstance().track(trackingUrls);

        player.onAdClicked();

        VideoAdReceiver.sendClickBroadcast(getApplicationContext(), adData, videoUrl);
    }

    /**
     * The player reference is kept after release, while tracker is nulled so a later onPrepared
     * would build a fresh poll.
     */
    public void releasePlayer() {
        if (player != null) player.release();
        if (tracker != null) {
            tracker.dispose();
            tracker = null;
        }
    }

    @Override
    public void finish() {
        // The caller receives whether the video completed and whether it was ever shown; finish()
        // can be reached from many paths and sends these reports on each call.
        Intent result = new Intent();
        result.putExtra("extra.iscompleted", completed);
        result.putExtra("extra.isshow", shown);
        setResult(RESULT_OK, result);
        if (adData != null)
            VideoAdReceiver.sendCloseBroadcast(getApplicationContext(), adData, videoUrl);

        // Only the highest milestone reached is reported, and only for incomplete plays: stopping
        // at 12000 ms sends "video_play_10s" alone, and a completed video sends none.
        if (!completed && playPositionMillis >= 15000) {
            reportEvent("video_play_15s");
        } else if (!completed && playPositionMillis >= 10000) {
            reportEvent("video_play_10s");
        } else if (!completed && playPositionMillis >= 5000) {
            reportEvent("video_play_5s");
        }

        // No adData means nothing to report against, as after an early exit without ad data.
        if (!clicked && adData != null) reportEvent("no_click_exit");

        super.finish();
    }

    public final void startProgressTimer() {
        if (playProgressBar != null) {
            playProgressBar.setVisibility(View.VISIBLE);
            // A max of 10000 turns progress into hundredths of a percent: 15000 ms of 60000 ms
            // sets 2500.
            playProgressBar.setMax(10000);
        }
        if (tracker != null) {
            tracker.start(new ProgressTimer.ProgressListener() {
                @Override
                public void onProgress(final long pos, final long total) {
                    if (playProgressBar != null) {
                        // Ticks arrive on the timer thread, so view updates are posted to the UI
                        // thread.
                        runOnUiThread(() -> updateProgress(pos, total));
                    }

                    // The close view appears once play passes the configured delay; -1 means no
                    // delay was configured and the view is never shown this way.
                    if(showAfterMillis >= 0 && pos >= showAfterMillis && closeView != null && closeView.getVisibility() != View.VISIBLE){
                        runOnUiThread(() -> showCloseView());
                    }

                    player.updateProgress(pos, total);
                    playPositionMillis = pos;

                    // Once any mid popup is up, later ticks skip the popup logic.
                    if (midPopupShown) return;

                    // Type 1 gets its mid popup after 2 s of play, types 3 and 4 after 5 s: at
                    // 3000 ms only a type 1 popup is posted.
                    if (pos > 2000) {
                        if ((adContent instanceof RewardedVideo1AdObject)) {
                            containerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    showMidPopupType1((RewardedVideo1AdObject) adContent);
                                }
                            });
                        }
                        if (pos > 5000) {
                            if ((adContent instanceof RewardedVideo3AdObject)) {
                                containerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMidPopupType2((RewardedVideo3AdObject) adContent);
                                    }
                                });
                            }

                            if ((adContent instanceof RewardedVideo4AdObject)) {
                                containerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMidPopupType3((RewardedVideo4AdObject) adContent);
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public long getCurrentPosition() {
                    // After completion both getters return -1, which makes the poll skip its
                    // ticks; any exception from the player is also turned into -1.
                    if (completed) return -1;

                    try {
                        return player != null ? player.getCurrentPosition() : -1;
                    } catch (Exception e) {
                        return -1;
                    }
                }

                @Override
                public long getDuration() {
                    if (completed) return -1;

                    try {
                        return player != null ? player.getDuration() : -1;
                    } catch (Exception e) {
                        return -1;
                    }
                }

                private void updateProgress(long pos, long total) {
                    playProgressBar.setVisibility(View.VISIBLE);
                    // Multiplying in long before the cast keeps large positions from overflowing:
                    // 7200000 * 10000 exceeds an int, but the quotient fits.
                    playProgressBar.setProgress((int) (pos * 10000 / total));
                }

                private void showCloseView() {
                    closeView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Reached from completion, errors, info code 200, the watchdog and the skip icon. It stops
     * play and the countdown, swaps the controls for the close icon, reloads the cover and shows
     * the end popup for the ad type; the finish analytics event is sent once.
     */
    public final void showEndCard() {
        releasePlayer();
        if (countdown != null) countdown.cancelTimer();
        countdown = null;

        closeIconView.setVisibility(View.VISIBLE);
        feedbackView.setVisibility(View.GONE);

        timerText.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        jumpIconView.setVisibility(View.GONE);
        muteIconView.setVisibility(View.GONE);
        // The listener is set again here; type 3 and type 4 end popups then hide this icon and
        // supply their own close.
        closeIconView.setOnClickListener(this);

        releasePlayer();

        loadCoverImage();

        // Type 1 shows title, description and a button with the download icon; type 2 leaves out
        // the title and the icon.
        if (adContent instanceof RewardedVideo1AdObject) {
            RewardedVideo1AdObject vAd1 = (RewardedVideo1AdObject) adContent;
            AdAsset.Icon icon = vAd1.getAdAvatar();
            AdAsset.Text title = vAd1.getTitle();
            AdAsset.Text desc = vAd1.getDesc();
            AdAsset.Button2 button = vAd1.getButton();
            showEndPopup(icon, title, desc, button, true);
        }

        if (adContent instanceof RewardedVideo2AdObject) {
            RewardedVideo2AdObject vAd2 = (RewardedVideo2AdObject) adContent;
            AdAsset.Icon icon = vAd2.getIcon();
            AdAsset.Text desc = vAd2.getTitle();
            AdAsset.Button2 button = vAd2.getButton();
            showEndPopup(icon, null, desc, button, false);
        }

        if (adContent instanceof RewardedVideo3AdObject) {
            RewardedVideo3AdObject vAd3 = (RewardedVideo3AdObject) adContent;
            showEndPopupType2(vAd3);
        }

        if (adContent instanceof RewardedVideo4AdObject) {
            RewardedVideo4AdObject vAd4 = (RewardedVideo4AdObject) adContent;
            showEndPopupType3(vAd4);
        }

        if (!endSent) {
            endSent = true;
            if (!interstitial) {
                // Elapsed seconds since the first rendering start; 0 when the video never
                // rendered.
                long timeDiff = startTimeMillis > 0 ?
                        (System.currentTimeMillis() - startTimeMillis) / 1000 : 0;

                AnalyticsReporter.report(new AnalyticsEvent[]{new RewardVideoFinishEvent("ssp", adData.getCriteria(),
                        timeDiff, fromSource, adData.getSid())});
            }
        }
    }

    public final void loadCoverImage(){
        // The cover is made visible even when the URL is invalid and nothing is loaded; a valid
        // URL's bitmap arrives in imageCallback.
        coverImageView.setVisibility(View.VISIBLE);
        if (!URLUtil.isValidUrl(coverUrl)) return;
        fenreria.core.ManagerFactory.createManager(getApplicationContext()).asBitmap()
                .setKey(coverUrl).setListener(imageCallback).build();
    }

    public final void loadActions() {
        // Failures are ignored, which leaves actions null so the feedback chooser never opens.
        AdRequests.fetchFeedback(new LoadCallback<FeedbackItem[]>() {
            @Override
            public void onSuccess(FeedbackItem[] result) {
                actions = result;
            }

            @Override
            public void onError(int code, String message, String errorBody) {

            }
        });
    }

    public final void showCloseDialog() {
        // The dialog lets the user confirm closing before the reward or keep watching.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fenreria_dialog_close_rewards, null);

        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        attributes.copyFrom(dialogWindow.getAttributes());
        Context context = dialog.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int l = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        // The width leaves 45 dp on each side, capped at 320 dp: a 1080 px screen at density 3
        // gives min(1080 - 270, 960) = 810 px.
        attributes.width = Math.min(screenWidth - 2 * l, maxWidth);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attributes);

        view.findViewById(R.id.close).setOnClickListener(
                v -> onCloseDialogConfirmed(dialog, v));
        view.findViewById(R.id.btn_continue).setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Confirming a close counts it in preferences, which feeds the feedback threshold in onCreate,
     * then stops the player and leaves.
     */
    @SensorsDataInstrumented
    private void onCloseDialogConfirmed(Dialog dialog, View v) {
        incrementClosePlayingCount();
        player.stop();
        dialog.cancel();
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Keeps watching: the dialog closes and the video plays on.
     */
    @SensorsDataInstrumented
    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void showActionChooser() {
        // Nothing to offer until the feedback fetch has succeeded with at least one item.
        if (actions == null || actions.length == 0) return;

        String[] titles = new String[actions.length];

        for (int i = 0; i < titles.length; i++) {
            // titles stays index-aligned with actions, so the chosen index selects both the id and
            // the label that are reported.
            titles[i] = actions[i].getTitle();
        }

        new AlertDialog.Builder(this)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsReporter.report(new AnalyticsEvent[]{new FeedbackRequest(
                                unitId, adData.getCriteria(), adData.getSid(),
                                actions[which].getIdentify(), titles[which])});
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();
    }


    /**
     * Persistent counters shared by every instance of this activity; missing keys read as 0.
     */
    public final int getClosePlayingCount(){
        return PreferenceHelper.readInt(this, "rewards_close_playing_count", 0);
    }

    public final int getFeedbackShowCount(){
        return PreferenceHelper.readInt(this, "rewards_feedback_show_count", 0);
    }

    /**
     * Read-then-write increment; both counters only ever grow.
     */
    public final void incrementClosePlayingCount(){
        PreferenceHelper.writeInt(this, "rewards_close_playing_count", getClosePlayingCount()+1);
    }

    public final void incrementFeedbackShowCount(){
        PreferenceHelper.writeInt(this, "rewards_feedback_show_count", getFeedbackShowCount()+1);
    }

    /**
     * End card for type 3 ads: the popup fills the screen (padding 0, height -1 as MATCH_PARENT),
     * so its mask covers the video. The activity close icon is hidden and the popup's own close
     * icon cancels the pulse and finishes.
     */
    public final void showEndPopupType2(RewardedVideo3AdObject vAd3) {

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        closeIconView.setVisibility(View.GONE);

        View popRootView = LayoutInflater.from(this).inflate(R.layout.fenreria_rewardvideo_end_pop2, null);
        View container = popRootView.findViewById(R.id.type11or12_pop_c);
        View popupMaskView = popRootView.findViewById(R.id.type11or12_pop_bg);

        popupMaskView.setOnClickListener(this);
        container.setOnClickListener(this);

        RoundImageView appIcon = popRootView.findViewById(R.id.app_icon);
        TextView title = popRootView.findViewById(R.id.title_tv);
        TextView descTv = popRootView.findViewById(R.id.desc_tv);

        TextView downBtn = popRootView.findViewById(R.id.down_btn);
        downBtn.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        downBtn.setOnClickListener(this);

        // The casts require the card's parent in the popup layout to be a FrameLayout.
        if ("bottom".equals(popupGravity)) {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ((FrameLayout.LayoutParams) container.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        }

        View closeIconView = popRootView.findViewById(R.id.type12_mid_close_icon);

        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (scaleXAnimator != null) {
                    scaleXAnimator.cancel();
                    scaleXAnimator = null;
                }

                if (scaleYAnimator != null) {
                    scaleYAnimator.cancel();
                    scaleYAnimator = null;
                }

                // The popup is dismissed before finish() so it does not outlive the activity
                // window.
                popupWindow.dismiss();
                popupWindow = null;
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        if (vAd3.getIcon() != null) {
            ImageRequestFactory imageLoader = fenreria.core.ManagerFactory.createManager(getApplicationContext());
            imageLoader.load(vAd3.getIcon().getImage()).into(appIcon);
        }
        if (vAd3.getTitle() != null) {
            title.setText(vAd3.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }

        if (vAd3.getDescription() != null) {
            descTv.setText(vAd3.getDescription().getText());
        }
        if (vAd3.getButton() != null) {
            downBtn.setText(vAd3.getButton().getText());
        }

        // Pulses the button from full size down to 70% and back once a second, forever, until
        // cancelled.
        scaleXAnimator = ObjectAnimator.ofFloat(downBtn,"scaleX",new float[]{1f,0.7f,1f});
        scaleYAnimator = ObjectAnimator.ofFloat(downBtn,"scaleY",new float[]{1f,0.7f,1f});
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setDuration(1000);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setDuration(1000);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.start();
        scaleYAnimator.start();

        // Only builds the window; it becomes visible through showAtLocation, anchored to the
        // container.
        showPopupWindow(popRootView, 0, -1);

        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * End card for type 4 ads; it matches the type 3 end card but uses its own layout and is
     * centered on screen.
     */
    public final void showEndPopupType3(RewardedVideo4AdObject vAd4) {

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        closeIconView.setVisibility(View.GONE);

        View popRootView = LayoutInflater.from(this).inflate(R.layout.fenreria_rewardvideo_end_pop3, null);
        View container = popRootView.findViewById(R.id.type11or12_pop_c);
        View popupMaskView = popRootView.findViewById(R.id.type11or12_pop_bg);

        popupMaskView.setOnClickListener(this);
        container.setOnClickListener(this);

        RoundImageView appIcon = popRootView.findViewById(R.id.app_icon);
        TextView title = popRootView.findViewById(R.id.title_tv);
        TextView descTv = popRootView.findViewById(R.id.desc_tv);

        TextView downBtn = popRootView.findViewById(R.id.down_btn);
        downBtn.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        downBtn.setOnClickListener(this);

        if ("bottom".equals(popupGravity)) {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ((FrameLayout.LayoutParams) container.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        }

        View closeIconView = popRootView.findViewById(R.id.type12_mid_close_icon);

        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (scaleXAnimator != null) {
                    scaleXAnimator.cancel();
                    scaleXAnimator = null;
                }

                if (scaleYAnimator != null) {
                    scaleYAnimator.cancel();
                    scaleYAnimator = null;
                }

                popupWindow.dismiss();
                popupWindow = null;
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        if (vAd4.getIcon() != null) {
            ImageRequestFactory imageLoader = fenreria.core.ManagerFactory.createManager(getApplicationContext());
            imageLoader.load(vAd4.getIcon().getImage()).into(appIcon);
        }
        if (vAd4.getTitle() != null) {
            title.setText(vAd4.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }

        if (vAd4.getDescription() != null) {
            descTv.setText(vAd4.getDescription().getText());
        }
        if (vAd4.getButton() != null) {
            downBtn.setText(vAd4.getButton().getText());
        }

        scaleXAnimator = ObjectAnimator.ofFloat(downBtn,"scaleX",new float[]{1f,0.7f,1f});
        scaleYAnimator = ObjectAnimator.ofFloat(downBtn,"scaleY",new float[]{1f,0.7f,1f});
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setDuration(1000);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setDuration(1000);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.start();
        scaleYAnimator.start();


        showPopupWindow(popRootView, 0, -1);

        popupWindow.showAtLocation(containerView, Gravity.CENTER , 0, 0);
    }

    /**
     * Shows the web view container and, on the first call only, builds a web view that loads the
     * ad's popup link. The page can request the ad data as JSON and ask to open the link; the
     * other callbacks are no-ops.
     */
    public final void initWebView(AdAsset.AssetLink link) {

        FrameLayout container = findViewById(R.id.webview_container);
        container.setVisibility(View.VISIBLE);

        if (webView == null) {
            webView = new AdvertWebView(this);
            container.addView(webView);
            webView.setActionListener(new AdvertWebView.AdvertActionListener() {
                @Override
                public com.google.gson.JsonObject provideAssets() {
                    try {
                        // Gson serializes adData; any failure returns null instead of throwing
                        // into the web view.
                        return JsonResponseParser.gson.toJsonTree(adData).getAsJsonObject();
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public void onOpenLink() {
                    // A link opened from the page counts as an expected click for rewarded ads,
                    // then goes through the same path as native clicks.
                    if (!SspRewardVideoShowActivity.this.interstitial) {
                        long timeDiff = startTimeMillis > 0 ?
                                (System.currentTimeMillis() - startTimeMillis) / 1000 : 0;

                        AnalyticsReporter.report(new AnalyticsEvent[]{
                                new RewardVideoClickEvent(
                                        RewardVideoClickEvent.Expectation.EXPECTED,
                                        "ssp",
                                        timeDiff,
                                        SspRewardVideoShowActivity.this.adData.getCriteria(),
                                        SspRewardVideoShowActivity.this.adData.getSid()
                                )
                        });
                    }

                    SspRewardVideoShowActivity.this.handleAdClick();
                }

                @Override
                public void onRedirect() {
                }

                @Override
                public void onMarketRedirect() {
                }

                @Override
                public boolean shouldOverrideUrl(WebView view, String url) {
                    // Returning false lets the web view load every URL itself.
                    return false;
                }

                @Override
                public void onPageCommitted(boolean redirect) {
                }

                @Override
                public void onPageStarted2(boolean redirect) {
                }

                @Override
                public void onPageFinished2(boolean redirect) {
                }

                @Override
                public void onTitleReceived(String title) {
                }

                @Override
                public void onError(boolean redirect, int errorCode, String description, String failingUrl) {
                }
            });
            webView.setVisibility(View.VISIBLE);
            webView.prepare();
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.attach(this, null, null);
            webView.startLoad(link.getLink());
        }
    }

    /**
     * Shared end card for types 1 and 2; the show flag puts the download icon on the button, and
     * null parts are hidden or keep the layout's default text.
     */
    public final void showEndPopup(AdAsset.Icon icon,
                                   AdAsset.Text title,
                                   AdAsset.Text desc,
                                   AdAsset.Button2 button,
                                   boolean show) {

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View popRootView = LayoutInflater.from(this).inflate(R.layout.fenreria_rewardvideo_end_pop, null);

        popRootView.setTag(RewardVideoClick.Place.FINISHBANNER);
        popRootView.setOnClickListener(this);
        LinearLayout downBtnLinStart = popRootView.findViewById(R.id.down_btn_lin_start);
        downBtnLinStart.setTag(RewardVideoClick.Place.BBANNERBUTTON);
        downBtnLinStart.setOnClickListener(this);
        RoundImageView appIcon = popRootView.findViewById(R.id.app_icon);
        TextView titleTv = popRootView.findViewById(R.id.title_tv);
        TextView descTv = popRootView.findViewById(R.id.desc_tv);
        TextView downBtn = popRootView.findViewById(R.id.down_btn);
        downBtn.setTag(RewardVideoClick.Place.FINISHBANNERBUTTON);
        downBtn.setOnClickListener(this);

        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        if (icon != null) {
            ImageRequestFactory imageLoader = fenreria.core.ManagerFactory.createManager(getApplicationContext());
            imageLoader.load(icon.getImage()).into(appIcon);
        }
        if (title != null) {
            titleTv.setText(title.getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }

        if (desc != null) {
            descTv.setText(desc.getText());
        }
        if (button != null) {
            downBtn.setText(button.getText());
        }

        if (show) {
            downBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fenreria_down_icon, 0, 0, 0);
        } else {
            downBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        scaleXAnimator = ObjectAnimator.ofFloat(downBtnLinStart,"scaleX",new float[]{1f,0.7f,1f});
        scaleYAnimator = ObjectAnimator.ofFloat(downBtnLinStart,"scaleY",new float[]{1f,0.7f,1f});
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setDuration(1000);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setDuration(1000);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.start();
        scaleYAnimator.start();

        // 32 dp narrower than the screen and wrapped to its content height.
        showPopupWindow(popRootView, 32, -2);

        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Mid popup for type 3 ads. Its close icon swaps it for the plain start popup, whose show
     * method dismisses this one first; midPopupShown keeps the poll from posting it again.
     */
    public final void showMidPopupType2(RewardedVideo3AdObject vAd){

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View popRootView =  LayoutInflater.from(this).inflate(R.layout.fenreria_rewardvideo_mid_pop2, null);

        popRootView.setOnClickListener(this);

        RoundImageView appIcon = popRootView.findViewById(R.id.app_icon);
        TextView title = popRootView.findViewById(R.id.title_tv);
        TextView downBtn = popRootView.findViewById(R.id.down_btn);
        downBtn.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        downBtn.setOnClickListener(this);

        View closeIconView = popRootView.findViewById(R.id.type11_mid_close_icon);

        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                String title = null;
                String buttTest =null;

                if (vAd.getTitle() != null) {
                    title = vAd.getTitle().getText();
                }

                if (vAd.getButton() != null) {
                    buttTest = vAd.getButton().getText();
                }
                showStartPopup(title,buttTest);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        if (vAd.getIcon() != null) {
            ImageRequestFactory imageLoader = fenreria.core.ManagerFactory.createManager(getApplicationContext());
            imageLoader.load(vAd.getIcon().getImage()).into(appIcon);
        }
        if (vAd.getTitle() != null) {
            title.setText(vAd.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }

        if (vAd.getButton() != null) {
            downBtn.setText(vAd.getButton().getText());
        }

        // Set only after the window shows, so ticks posted before this point can still arrive and
        // call this method again.
        showPopupWindow(popRootView, 32, -2);

        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);

        midPopupShown = true;

    }

    /**
     * Mid popup for type 4 ads: full width, with a description line that is hidden when missing;
     * its close icon also falls back to the plain start popup.
     */
    public final void showMidPopupType3(RewardedVideo4AdObject vAd){

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View popRootView =  LayoutInflater.from(this).inflate(R.layout.fenreria_rewardvideo_mid_pop3, null);

        popRootView.setOnClickListener(this);

        RoundImageView appIcon = popRootView.findViewById(R.id.app_icon);
        TextView title = popRootView.findViewById(R.id.title_tv);
        TextView descTv = popRootView.findViewById(R.id.dec_tv);
        TextView downBtn = popRootView.findViewById(R.id.down_btn);
        downBtn.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        downBtn.setOnClickListener(this);

        View closeIconView = popRootView.findViewById(R.id.type12_mid_close_icon);

        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                String title = null;
                String buttTest =null;

                if (vAd.getTitle() != null) {
                    title = vAd.getTitle().getText();
                }

                if (vAd.getButton() != null) {
                    buttTest = vAd.getButton().getText();
                }
                showStartPopup(title,buttTest);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        if (vAd.getIcon() != null) {
            ImageRequestFactory imageLoader = fenreria.core.ManagerFactory.createManager(getApplicationContext());
            imageLoader.load(vAd.getIcon().getImage()).into(appIcon);
        }
        if (vAd.getTitle() != null) {
            title.setText(vAd.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }

        if (vAd.getDescription() != null) {
            descTv.setText(vAd.getDescription().getText());
        } else {
            descTv.setVisibility(View.GONE);
        }

        if (vAd.getButton() != null) {
            downBtn.setText(vAd.getButton().getText());
        }

        showPopupWindow(popRootView, 0, -2);

        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);

        midPopupShown = true;

    }

    /**
     * Plain popup with a title and one button, used at start by types 3 and 4 and after a mid
     * popup is closed. Null or empty text keeps the layout's default.
     */
    public final void showStartPopup(String title, String buttonText) {

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        View popView = inflater.inflate(R.layout.fenreria_rewardvideo_start_pop3, null);
        popView.setOnClickListener(this);

        TextView titleTextView = popView.findViewById(R.id.title_tv);
        TextView actionButton = popView.findViewById(R.id.down_btn);
        actionButton.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        actionButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            actionButton.setText(buttonText);
        }


        showPopupWindow(popView, 0, -2);

        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);

        startPopupShown = true;
    }



    /**
     * Mid popup for type 1 ads, with icon, title, description and two button targets; parts that
     * are missing are hidden.
     */
    public final void showMidPopupType1(RewardedVideo1AdObject vAd){
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View popRootView =  LayoutInflater.from(this).inflate(R.layout.fenreria_rewardvideo_mid_pop, null);

        popRootView.setTag(RewardVideoClick.Place.FBBANNER);
        popRootView.setOnClickListener(this);

        LinearLayout popRootCView = popRootView.findViewById(R.id.pop_c);
        popRootCView.setBackgroundResource(R.drawable.fenreria_bg_rewardvideo_pop2);

        LinearLayout downBtnLinStart = popRootView.findViewById(R.id.down_btn_lin_start);
        downBtnLinStart.setTag(RewardVideoClick.Place.BBANNERBUTTON);
        downBtnLinStart.setOnClickListener(this);

        RoundImageView appIcon = popRootView.findViewById(R.id.app_icon);
        TextView title = popRootView.findViewById(R.id.title_tv);
        TextView descTv = popRootView.findViewById(R.id.desc_tv);
        TextView downBtn = popRootView.findViewById(R.id.down_btn);
        downBtn.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        downBtn.setOnClickListener(this);

        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        if (vAd.getAdAvatar() != null) {
            ImageRequestFactory imageLoader = fenreria.core.ManagerFactory.createManager(getApplicationContext());
            imageLoader.load(vAd.getAdAvatar().getImage()).into(appIcon);
        }
        if (vAd.getTitle() != null) {
            title.setText(vAd.getTitle().getText());
        }else {
            title.setVisibility(View.GONE);
        }

        if (vAd.getDesc() != null) {
            descTv.setText(vAd.getDesc().getText());
        }else {
            descTv.setVisibility(View.GONE);
        }

        if (vAd.getButton() != null) {
            downBtn.setText(vAd.getButton().getText());
        }

        showPopupWindow(popRootView, 32, -2);

        popupWindow.showAtLocation(containerView, Gravity.BOTTOM,0, 0);

        midPopupShown = true;
    }

    /**
     * Builds popupWindow without showing it; callers follow with showAtLocation. A positive
     * padding narrows the width by that many dp, and height takes -1 for MATCH_PARENT or -2 for
     * WRAP_CONTENT. Not focusable, so key events such as back still go to the activity.
     */
    public final void showPopupWindow(View contentView, int padding, int height) {
        int width = ScreenUtils.getScreenWidth(this);
        if (padding > 0) {
            width = ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, padding);
        }
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setAnimationStyle(R.style.fenreria_pop_form_bottom_animation);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // Outside touches are consumed by touchListener rather than dismissing the popup.
        popupWindow.setTouchInterceptor(touchListener);
    }

    /**
     * Start popup for type 1 ads; its root, row and button all report the BBANNER places.
     */
    public final void showStartPopupType1(RewardedVideo1AdObject vAd) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View popRootView = LayoutInflater.from(this).inflate(R.layout.fenreria_rewardvideo_start_pop1, null);

        popRootView.setTag(RewardVideoClick.Place.BBANNER);
        popRootView.setOnClickListener(this);

        LinearLayout downBtnLinStart = popRootView.findViewById(R.id.down_btn_lin_start);
        downBtnLinStart.setTag(RewardVideoClick.Place.BBANNERBUTTON);
        downBtnLinStart.setOnClickListener(this);

        RoundImageView appIcon = popRootView.findViewById(R.id.app_icon);
        TextView title = popRootView.findViewById(R.id.title_tv);
        TextView descTv = popRootView.findViewById(R.id.desc_tv);
        TextView downBtn = popRootView.findViewById(R.id.down_btn);
        downBtn.setTag(RewardVideoClick.Place.BBANNERBUTTON);
        downBtn.setOnClickListener(this);

        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        if (vAd.getAdAvatar() != null) {
            ImageRequestFactory imageLoader = fenreria.core.ManagerFactory.createManager(getApplicationContext());
            imageLoader.load(vAd.getAdAvatar().getImage()).into(appIcon);
        }
        if (vAd.getTitle() != null) {
            title.setText(vAd.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }

        if (vAd.getDesc() != null) {
            descTv.setText(vAd.getDesc().getText());
        }

        if (vAd.getButton() != null) {
            downBtn.setText(vAd.getButton().getText());
        }

        showPopupWindow(popRootView, 32, -2);

        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);

        startPopupShown = true;
    }

    /**
     * Start popup for type 2 ads; its root reports FBBANNER and its button FBBANNERBUTTON.
     */
    public final void showStartPopupType2(RewardedVideo2AdObject vAd) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View popRootView = LayoutInflater.from(this).inflate(R.layout.fenreria_rewardvideo_start_pop2, null);

        popRootView.setTag(RewardVideoClick.Place.FBBANNER);
        popRootView.setOnClickListener(this);

        RoundImageView appIcon = popRootView.findViewById(R.id.app_icon);
        TextView title = popRootView.findViewById(R.id.title_tv);
        TextView descTv = popRootView.findViewById(R.id.desc_tv);
        TextView downBtn = popRootView.findViewById(R.id.down_btn);
        downBtn.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        downBtn.setOnClickListener(this);

        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        if (vAd.getIcon() != null) {
            ImageRequestFactory imageLoader = fenreria.core.ManagerFactory.createManager(getApplicationContext());
            imageLoader.load(vAd.getIcon().getImage()).into(appIcon);
        }

        if (vAd.getTitle() != null) {
            title.setText(vAd.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }

        if (vAd.getDescription() != null) {
            descTv.setText(vAd.getDescription().getText());
        }
        if (vAd.getButton() != null) {
            downBtn.setText(vAd.getButton().getText());
        }

        showPopupWindow(popRootView, 32, -2);

        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);

        startPopupShown = true;
    }

    /**
     * Consumes ACTION_OUTSIDE events so taps outside a popup neither dismiss it nor reach other
     * handlers; every other event goes on to the popup's views.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                return true;
            }
            return false;
        }
    };
}
