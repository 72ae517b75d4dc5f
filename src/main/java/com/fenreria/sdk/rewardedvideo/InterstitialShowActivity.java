/*
 * Shows a full-screen interstitial ad that plays a local video file onto a TextureView or, when no
 * video path is given, shows only a cover image, with a countdown that controls when the ad can be
 * skipped. In onCreate it reads the Intent extras, arms a 20-second start watchdog, applies the
 * server's click-area rules and adds a bottom pop view. The video starts from
 * onSurfaceTextureAvailable, which creates the MediaPlayer, and then onPrepared, which starts
 * playback and the progress poller. The first rendered frame or a loaded cover fires impression
 * tracking once, guarded by firstFrameShown. Completion, setup failure and fatal info codes all
 * pass through closeAd, which frees the player and falls back to the cover with a close button;
 * finish returns the completed and shown flags to the caller.
 */
package com.fenreria.sdk.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenreria.core.CustomTabsHelper;
import fenreria.core.ManagerFactory;
import fenreria.core.ResultCallback;
import common.ServerConfig;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdData;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.InterstitialAdObject;
import com.fenreria.sdk.R;
import com.fenreria.sdk.RewardVideoClick;
import com.fenreria.sdk.core.videoad.VideoAdReceiver;
import com.fenreria.sdk.core.widget.RoundImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import fenreria.base.AdConfig;
import track.AdTracker;
import track.LinkOpener;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The activity is its own surface, prepare and click listener, so every tappable view sends its
 * click to onClick, which routes by view id.
 */
public class InterstitialShowActivity extends Activity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {

    public static final String TAG = InterstitialShowActivity.class.getSimpleName();

    private static final String EXTRA_UNITID = "extra.unitid";
    private static final String EXTRA_VIDEO_URL = "extra.video.url";
    private static final String EXTRA_VIDEO_PATH = "extra.video.path";
    private static final String EXTRA_COVERIMG_URL = "extra.coverimg.url";
    private static final String EXTRA_TIMECOUNT = "extra.timecount";
    private static final String EXTRA_AD_DATA = "extra.ad.data";
    private static final String EXTRA_FROM = "extra.from";
    /**
     * Result extras, put on the Intent that finish() hands back through setResult.
     */
    private static final String EXTRA_ISCOMPLETED = "extra.iscompleted";
    private static final String EXTRA_ISSHOW = "extra.isshow";
    private FrameLayout rootContainer;
    private VideoTextureView textureView;
    private ProgressBar playProgress;
    private ProgressBar loadProgress;

    private MediaPlayer mediaPlayer;
    private String videoUrl;
    private String videoPath;
    private String coverUrl;
    private int timeCount;
    private AdData adData;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private AdObject adInfo;

    /**
     * Set only by the completion listener; it stops onResume from restarting playback and makes
     * the poller's getters return -1.
     */
    private boolean completed;
    /**
     * Becomes true at the first rendered video frame and is reported to the caller in finish().
     */
    private boolean shown;
    private boolean muted = false;
    /**
     * Recorded only once, at the first rendered frame, and stays 0 until then.
     */
    private long firstFrameTime;
    private boolean paused;
    private ProgressPoller progressPoller;
    /**
     * Position saved in onPause; onResume seeks back to it only when it is above 1 ms.
     */
    private int pausedPosition;
    private boolean destroyed;
    private boolean skipped;

    private ImageView coverImage;
    private View feedbackView;
    private TextView timerText;

    private ImageView closeIcon;
    private ImageView jumpIcon;
    private ImageView muteIcon;

    private RewardCountdown countdown;

    /**
     * Set when the countdown finishes; both the back button and the jump icon check it before
     * leaving.
     */
    private boolean canJump;
    /**
     * One-shot guard shared by the first-frame handler and coverCallback, so impression URLs are
     * tracked once whichever path shows content first.
     */
    private boolean firstFrameShown;
    /**
     * Player position at the previous countdown tick; an unchanged value means playback stalled
     * and the spinner is shown.
     */
    private int lastPosition = 0;

    /**
     * Null means no server rule applies, so taps on both the video area and the ad area count as
     * ad clicks.
     */
    private List<String> allowedAreas;
    /**
     * Stays true unless the server strategy for this placement turns background clicks off.
     */
    private boolean bgClickEnabled = true;

    /**
     * Packs the extras that onCreate reads back; adData travels as a Parcelable and timeCount as
     * an int.
     */
    public static Intent createIntent(Context context, String videoUrl, String videoPath, String coverUrl,
                                      int timeCount, AdData adData, String from) {
        Intent intent = new Intent(context, InterstitialShowActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_COVERIMG_URL, coverUrl);
        intent.putExtra(EXTRA_TIMECOUNT, timeCount);
        intent.putExtra(EXTRA_AD_DATA, adData);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenreria_layout_interstitial);
        getIntent().getStringExtra(EXTRA_UNITID);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        coverUrl = getIntent().getStringExtra(EXTRA_COVERIMG_URL);
        // Defaults to 0 when the extra is missing; the value is passed straight to
        // RewardCountdown.
        timeCount = getIntent().getIntExtra(EXTRA_TIMECOUNT, 0);
        adData = getIntent().getParcelableExtra(EXTRA_AD_DATA);
        getIntent().getStringExtra(EXTRA_FROM);
        rootContainer = findViewById(R.id.container);
        rootContainer.setTag(RewardVideoClick.Place.ALL);
        rootContainer.setOnClickListener(this);
        textureView = findViewById(R.id.texture_view);
        textureView.setOnClickListener(this);
        playProgress = findViewById(R.id.play_progress);
        loadProgress = findViewById(R.id.load_progress);
        // Playback cannot begin until this listener's onSurfaceTextureAvailable runs, because
        // startPlayer needs the texture.
        textureView.setSurfaceTextureListener(this);

        coverImage = findViewById(R.id.cover_img);
        coverImage.setOnClickListener(this);
        feedbackView = findViewById(R.id.feedback);
        feedbackView.setOnClickListener(this);
        timerText = findViewById(R.id.timer_tv);
        closeIcon = findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        jumpIcon = findViewById(R.id.jump_icon);
        muteIcon = findViewById(R.id.mute_icon);

        muteIcon.setOnClickListener(this);

        // Close the ad if the video has not started playing within 20 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted Runnable is never removed, so this flag keeps it from acting on an
                // activity that has already been destroyed.
                if (destroyed) return;
                // In cover mode (no videoPath) the player is never created, so this branch ends
                // the countdown and shows the close button at 20 s. The same happens once closeAd
                // has already released the player.
                if (mediaPlayer == null) {
                    closeAd();
                    return;
                }
                // A position under 1 ms after 20 s means the video never advanced, unless it
                // already played to the end.
                if (mediaPlayer.getCurrentPosition() < 1 && !completed) {
                    closeAd();
                }
            }
        }, 20000);

        adInfo = adData.getAdObject();

        // Warms up a custom tab only for an http or https landing page whose link type is 0, so a
        // later click opens faster.
        if (adData != null && adData.getAdObject() != null && adData.getAdObject().getLink() != null) {
            String landingPage = adData.getAdObject().getLink().getUrl();
            int linkType = adData.getAdObject().getLink().getType();
            if (!TextUtils.isEmpty(landingPage) && linkType == 0
                    && (URLUtil.isHttpUrl(landingPage) || URLUtil.isHttpsUrl(landingPage))) {
                CustomTabsHelper.getInstance(this).prefetch(this, adData.getAdObject().getLink().getUrl());
            }
        }

        // serverConfig may be null, and then both click-area fields keep their defaults.
        ServerConfig.Config.Strategy strategy = AdConfig.getInstance().serverConfig != null
                ? AdConfig.getInstance().serverConfig.get() : null;
        if(strategy != null && strategy.getRules() != null) {
            String placeId = adData.getPlacementId();
            // When the strategy returns no array for this placement, allowedAreas stays null and
            // both click areas remain open.
            String[] allowedAreaArr = strategy.getAllowedAreas(placeId);
            if (allowedAreaArr != null)
                allowedAreas = Arrays.asList(allowedAreaArr);

            bgClickEnabled = strategy.isBgClickEnabled(placeId);
        }

        // Cover mode: with no video file, the countdown starts at once instead of waiting for the
        // first video frame.
        if (videoPath == null) {
            showCover();
            if (countdown == null) {
                countdown = new RewardCountdown(timeCount, new RewardCountdown.OnTickListener() {
                    @Override
                    public void onTick(int tickOffestMills) {
                        closeIcon.setVisibility(View.GONE);
                        jumpIcon.setVisibility(View.GONE);
                        timerText.setVisibility(View.VISIBLE);
                        // The text is formatted with the remaining count; for example, if
                        // getDuration() returns 5 and the tick passes 2, the string is filled with
                        // 3.
                        timerText.setText(getResources().getString(R.string.fenreria_interstitial_time_tips,
                                countdown.getDuration() - tickOffestMills));
                    }
                    @Override
                    public void onFinish() {
                        canJump = true;
                        feedbackView.setVisibility(View.GONE);
                        timerText.setVisibility(View.GONE);
                        jumpIcon.setVisibility(View.VISIBLE);
                        jumpIcon.setOnClickListener(InterstitialShowActivity.this);
                    }
                });
            }
            countdown.start();
        }
        // An avatar image selects the rich pop (icon, title, description, button); otherwise the
        // link-only pop with just the button is used.
        if (adInfo instanceof InterstitialAdObject) {
            InterstitialAdObject interstitialAdObject = (InterstitialAdObject) adInfo;
            if (interstitialAdObject.getAdAvatar() != null && !TextUtils.isEmpty(interstitialAdObject.getAdAvatar().getImage())) {
                addPopView((InterstitialAdObject) adInfo);
            } else {
                addPopLinkView((InterstitialAdObject) adInfo);
            }
        }
    }

    /**
     * Adds the link-only pop along the bottom edge; its button and button row carry click-place
     * tags and send taps to onClick, which treats them as ad clicks.
     */
    private void addPopLinkView(InterstitialAdObject adObject) {
        View customView = LayoutInflater.from(this).inflate(R.layout.fenreria_interstitial_pop_link, null);
        customView.setTag(RewardVideoClick.Place.FBBANNER);
        customView.setOnClickListener(this);
        LinearLayout linearLayout = customView.findViewById(R.id.down_btn_lin_start);
        linearLayout.setTag(RewardVideoClick.Place.BBANNERBUTTON);
        linearLayout.setOnClickListener(this);
        TextView downloadButton = customView.findViewById(R.id.down_btn);
        downloadButton.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        downloadButton.setOnClickListener(this);
        if (adObject.getButton() != null) {
            downloadButton.setText(adObject.getButton().getText());
        }

        FrameLayout.LayoutParams lyCustomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lyCustomParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // 30 dp converted to pixels for this screen; at a density of 3.0 this gives a 90 px bottom
        // margin.
        lyCustomParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, getResources().getDisplayMetrics());
        rootContainer.addView(customView, lyCustomParams);
    }

    /**
     * Adds the rich pop along the bottom, filling the icon, title, description and button text
     * from the ad object, and hiding the title or description view when that field is absent.
     */
    private void addPopView(InterstitialAdObject interstitialAdObject) {
        View customView = LayoutInflater.from(this).inflate(R.layout.fenreria_interstitial_pop, null);
        customView.setTag(RewardVideoClick.Place.FBBANNER);
        customView.setOnClickListener(this);
        LinearLayout downBtnLinStart = customView.findViewById(R.id.down_btn_lin_start);
        downBtnLinStart.setTag(RewardVideoClick.Place.BBANNERBUTTON);
        downBtnLinStart.setOnClickListener(this);
        RoundImageView appIcon = customView.findViewById(R.id.app_icon);
        TextView titleTV = customView.findViewById(R.id.title_tv);
        TextView descTV = customView.findViewById(R.id.desc_tv);
        TextView downloadButton = customView.findViewById(R.id.down_btn);
        downloadButton.setTag(RewardVideoClick.Place.FBBANNERBUTTON);
        downloadButton.setOnClickListener(this);
        // Converts 8 dp to pixels for the icon's corner radius.
        appIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, getResources().getDisplayMetrics()));
        if (interstitialAdObject.getAdAvatar() != null) {
            // Loads the avatar image into the rounded icon asynchronously through the image
            // manager.
            ManagerFactory.createManager(getApplicationContext())
                    .load(interstitialAdObject.getAdAvatar().getImage()).into(appIcon);
        }
        if (interstitialAdObject.getTitle() != null) {
            titleTV.setText(interstitialAdObject.getTitle().getText());
        } else {
            titleTV.setVisibility(View.GONE);
        }

        if (interstitialAdObject.getDesc() != null) {
            descTV.setText(interstitialAdObject.getDesc().getText());
        } else {
            descTV.setVisibility(View.GONE);
        }
        if (interstitialAdObject.getButton() != null) {
            downloadButton.setText(interstitialAdObject.getButton().getText());
        }

        FrameLayout.LayoutParams lyCustomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the link pop, this one spans the bottom with no margin.
        lyCustomParams.gravity = Gravity.BOTTOM;
        rootContainer.addView(customView, lyCustomParams);
    }

    /**
     * Saves the position only if the player is actually playing; a pause before the first frame
     * leaves pausedPosition at 0, so onResume will not seek.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        if (countdown != null) {
            // The countdown is released here and started again in onResume, so it does not run
            // while the activity is in the background.
            countdown.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Needs a saved position above 1 ms and an unfinished video; otherwise there is nothing to
        // resume.
        if (mediaPlayer != null && pausedPosition > 1 && !completed) {
            // SEEK_CLOSEST (API 26+) lands on the exact frame; the older seekTo may snap to a
            // nearby sync frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(pausedPosition, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(pausedPosition);
            }

            mediaPlayer.start();
        }
        if (countdown != null) {
            // In video mode this is still null until the first frame, so a resume before then
            // starts nothing.
            countdown.start();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    /**
     * Every exit path calls this, so the result Intent and the close broadcast go out whether the
     * user tapped close, jumped or pressed back.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(EXTRA_ISCOMPLETED, completed);
        data.putExtra(EXTRA_ISSHOW, shown);
        // setResult must come before super.finish() or the caller would not receive the flags.
        setResult(Activity.RESULT_OK, data);
        VideoAdReceiver.sendCloseBroadcast(getApplicationContext(), adData, videoUrl);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (completed || canJump) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 必须onPrepared完成后再调start
        if (progressPoller == null) {
            progressPoller = new ProgressPoller();
        }
        mp.start();
        startProgressUpdates();
    }

    /**
     * Needs surfaceTexture (API 18+) or surface (older) to be set by onSurfaceTextureAvailable
     * first. It does nothing in cover mode or when a player already exists, registers all
     * listeners, then prepares asynchronously.
     */
    private void startPlayer() {
        if (videoPath == null) return;
        if (mediaPlayer != null) return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 视频已开始到第一帧
                        loadProgress.setVisibility(View.GONE);
                        muteIcon.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.GONE);
                        // Only the first rendering start sets the time; later ones keep the
                        // original value.
                        if (firstFrameTime < 1)
                            firstFrameTime = System.currentTimeMillis();
                        shown = true;
                        // The showed broadcast goes out each time this info arrives, while the
                        // impression tracking below happens only once.
                        VideoAdReceiver.sendShowedBroadcast(getApplicationContext(), adData, videoUrl);
                        // In video mode the countdown is created at the first frame, so time spent
                        // loading does not use up the skip delay.
                        if (countdown == null) {
                            countdown = new RewardCountdown(timeCount, new RewardCountdown.OnTickListener() {
                                @Override
                                public void onTick(int tickOffestMills) {
                                    if (mediaPlayer == null) return;
                                    // Compared once per tick: for example, two ticks that both
                                    // read 4200 ms mean the video is stuck, so the loading spinner
                                    // shows.
                                    if(lastPosition == mediaPlayer.getCurrentPosition()){
                                        loadProgress.setVisibility(View.VISIBLE);
                                    }else{
                                        loadProgress.setVisibility(View.GONE);
                                    }
                                    lastPosition = mediaPlayer.getCurrentPosition();
                                    closeIcon.setVisibility(View.GONE);
                                    jumpIcon.setVisibility(View.GONE);
                                    timerText.setVisibility(View.VISIBLE);
                                    timerText.setText(getResources().getString(R.string.fenreria_interstitial_time_tips,
                                            countdown.getDuration() - tickOffestMills));
                                }

                                @Override
                                public void onFinish() {
                                    canJump = true;
                                    feedbackView.setVisibility(View.GONE);
                                    timerText.setVisibility(View.GONE);
                                    jumpIcon.setVisibility(View.VISIBLE);
                                    jumpIcon.setOnClickListener(InterstitialShowActivity.this);
                                }
                            });
                        }
                        // If the first frame arrives while the activity is paused, playback is
                        // paused and its position saved, and the countdown waits for onResume to
                        // start it.
                        if (paused) {
                            pausedPosition = mediaPlayer.getCurrentPosition();
                            mediaPlayer.pause();
                        } else {
                            countdown.start();
                        }

                        // Impression URLs for video ads are sent here, at the first frame only;
                        // image-only ads send them from coverCallback.
                        AdArea.Slot[] items = adData.getSlots();
                        if (items != null && !firstFrameShown) {
                            for (AdArea.Slot item : items) {
                                String[] impUrls = item.getUrls();
                                if (impUrls != null)
                                    AdTracker.getInstance().track(impUrls);
                            }
                        }
                        if(!firstFrameShown){
                            firstFrameShown = true;
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 视频缓冲
                        loadProgress.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 视频缓冲结束
                        loadProgress.setVisibility(View.GONE);
                        coverImage.setVisibility(View.GONE);
                        break;
                    // 200: playback cannot continue, close the ad
                    case 200:
                        loadProgress.setVisibility(View.GONE);
                        closeAd();
                        break;
                }
                return true;
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Stops progress polling and reports the failure with error code 5004. Returning
                // false lets MediaPlayer go on to call the completion listener, so an error also
                // ends in onCompletion and closeAd.
                Log.e(TAG, "onError what = " + what);

                if(progressPoller != null){
                    progressPoller.stop();
                }

                VideoAdReceiver.sendShowErrorBroadcast(getApplicationContext(), adData, videoUrl, 5004, "show error: " + what);

                return false;
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Hands the video's real dimensions to the custom texture view.
                textureView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Playback restarts after every seek, including the seek made in onResume, which
                // also calls start().
                mediaPlayer.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Cancels and drops the countdown so onResume cannot restart it, reports
                // completion, then shows the closable end state.
                completed = true;
                if (countdown != null) {
                    countdown.cancelTimer();
                }
                VideoAdReceiver.sendShowCompletedBroadcast(getApplicationContext(), adData, videoUrl);
                countdown = null;
                closeAd();
            }
        });
        try {
            // On API 18+ the Surface is built here from the saved texture; on older versions
            // onSurfaceTextureAvailable has already created it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            if (progressPoller != null) {
                progressPoller.stop();
            }
            e.printStackTrace();
            closeAd();
        }
    }

    /**
     * stop() can throw in some player states, so it is caught and release() still runs. Nulling
     * the player makes the listeners' null checks and the watchdog treat playback as gone.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (progressPoller != null) {
            progressPoller.cancelTimer();
            progressPoller = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (surfaceTexture != null) {
                textureView.setSurfaceTexture(surfaceTexture);
            } else {
                surfaceTexture = surface;
                startPlayer();
            }
        } else {
            if (this.surface == null) {
                this.surface = new Surface(surface);
                startPlayer();
                return;
            }

            this.surface = new Surface(surface);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(this.surface);
                return;
            }

            startPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // do nothing.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false stops the view from releasing the texture when it detaches, so the
        // texture can be reattached; onDestroy releases it instead.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // do nothing.
    }

    /**
     * The cover loads asynchronously, and its result arrives in coverCallback.
     */
    private void showCover() {
        coverImage.setVisibility(View.VISIBLE);
        ManagerFactory.createManager(getApplicationContext())
                .asBitmap().setKey(coverUrl).setListener(coverCallback).build();
    }

    /**
     * Runs when the cover bitmap loads: it fires impression tracking unless a frame or an earlier
     * cover has, and hides the video view. It is skipped after onDestroy or when there is no data.
     */
    private final ResultCallback<Bitmap> coverCallback = new ResultCallback<Bitmap>() {
        @Override
        public void onSuccess(Bitmap params) {
            if(params == null) return;
            if(adData == null) return;
            if(destroyed) return;
            AdArea.Slot[] items = adData.getSlots();
            if (items != null && !firstFrameShown) {
                for (AdArea.Slot item : items) {
                    String[] impUrls = item.getUrls();
                    if (impUrls != null)
                        AdTracker.getInstance().track(impUrls);
                }
            }
            firstFrameShown = true;
            if(textureView != null) {
                textureView.setVisibility(View.GONE);
            }

            if(coverImage == null || params.getWidth() <= 0 || params.getHeight() <= 0) return;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            // Fits the cover to screen width while keeping its aspect ratio; for example, a
            // 600x300 bitmap on a 1080 px wide screen gets a height of 540 px, capped at the
            // screen height.
            layoutParams.height = (int) ((float) params.getHeight() / params.getWidth() * layoutParams.width);
            if (layoutParams.height > getResources().getDisplayMetrics().heightPixels)
                layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            coverImage.setImageBitmap(params);
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * The bar's maximum of 10000 gives progress in steps of 0.01%. Updates come from the poller's
     * background ticks and are moved to the UI thread before touching the view.
     */
    private void startProgressUpdates() {
        if (playProgress != null) {
            playProgress.setVisibility(View.VISIBLE);
            playProgress.setMax(10000);
        }
        if (progressPoller != null) {
            progressPoller.start(new ProgressPoller.ProgressListener() {
                @Override
                public void onProgress(final long current, final long total) {
                    if (playProgress != null) {
                        runOnUiThread(() -> updateProgress(current, total));
                    }
                }

                private void updateProgress(long current, long total) {
                    playProgress.setVisibility(View.VISIBLE);
                    // For example, current 3000 ms of total 15000 ms sets progress to 2000; the
                    // poller only calls this with total above 0.
                    playProgress.setProgress((int) (current * 10000 / total));
                }

                @Override
                public long getCurrentPosition() {
                    // Returning -1 makes the poller skip the tick, so the bar freezes once the
                    // video has ended.
                    if (completed)
                        return -1L;
                    long position = -1L;
                    try {
                        if (mediaPlayer != null)
                            position = mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                    }
                    return position;
                }

                @Override
                public long getDuration() {
                    if (completed)
                        return -1L;
                    long duration = -1L;
                    try {
                        if (mediaPlayer != null)
                            duration = mediaPlayer.getDuration();
                    } catch (Exception e) {
                    }

                    return duration;
                }
            });
        }
    }

    /**
     * Routes each tap by view id. Tags set on views are not read here, and click tracking is
     * recorded after every branch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_icon) {
            finish();
        } else if (id == R.id.cover_img) {
            handleAdClick();
        } else if (id == R.id.texture_view) {
            //未播放时不响应点击事件
            if (mediaPlayer != null && mediaPlayer.getCurrentPosition() > 1) {
                // A tap on the video counts as an ad click only when no server rule applies or the
                // rule allows the non-ad area.
                if(allowedAreas == null || allowedAreas.contains("v2_non_ad_area"))
                    handleAdClick();
            }
        } else if (id == R.id.jump_icon) {
            // The jump icon only has a listener after the countdown finishes, and this check
            // repeats that rule.
            if (canJump) {
                closeAd();
            }
        } else if (id == R.id.mute_icon) {
            // Toggles volume between full and zero and swaps the icon; with no player, only the
            // icon and flag change.
            if (muted) {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                muteIcon.setImageResource(R.mipmap.fenreria_ic_mute_on);
                muted = false;
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
                muteIcon.setImageResource(R.mipmap.fenreria_ic_mute_off);
                muted = true;
            }
        } else if (id == R.id.down_btn || id == R.id.down_btn_lin_start) {
            // 跳转到落地页
            handleAdClick();
        } else if (id == R.id.container || id == R.id.pop_c) {
            // 什么都不干
        } else if (id == R.id.type11or12_pop_bg) {
            // A tap on the pop background counts as an ad click only if the server strategy allows
            // background clicks.
            if(bgClickEnabled)
                handleAdClick();
        } else if (id == R.id.type11or12_pop_c) {
            // A tap on the pop content counts as an ad click only when no rule applies or the ad
            // area is allowed.
            if(allowedAreas == null || allowedAreas.contains("v2_ad_area"))
                handleAdClick();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Opens the landing page, tracks every click URL and sends a click broadcast. Nothing
     * deduplicates these, so each tap is tracked again.
     */
    private void handleAdClick() {
        if (adData != null) {
            LinkOpener.open(this, adData);
            String[] urls = adData.getClickUrls();
            if (urls != null)
                AdTracker.getInstance().track(urls);
            VideoAdReceiver.sendClickBroadcast(getApplicationContext(), adData, videoUrl);
        }
    }

    /**
     * 用于视频进度的轮询
     */
    public static class ProgressPoller {
        private Disposable disposable;
        private ProgressListener listener;

        /**
         * Safe to call repeatedly: it disposes the subscription only if it is still active and
         * then clears it.
         */
        public void cancelTimer() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }

        /**
         * Replaces the listener and cancels any earlier subscription so that only one 90 ms
         * interval runs. The interval ticks on RxJava's computation scheduler, not the UI thread.
         */
        public void start(final ProgressListener progressListener) {
            this.listener = progressListener;
            cancelTimer();
            disposable = Observable.interval(90, 90, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (listener != null) {
                                long current = listener.getCurrentPosition();
                                long total = listener.getDuration();
                                // Ticks with an unknown position (-1) or a zero duration are
                                // dropped, which also keeps updateProgress from dividing by zero.
                                if (current >= 0 && total > 0) {
                                    listener.onProgress(current, total);
                                }
                            }
                        }
                    });
        }

        /**
         * Clears the listener before disposing, so a tick already queued finds no listener and
         * does nothing.
         */
        public void stop() {
            listener = null;
            cancelTimer();
        }

        /**
         * Supplies the position and duration polled on each tick and receives valid pairs;
         * returning a negative position or non-positive duration skips that tick.
         */
        public interface ProgressListener {
            void onProgress(long current, long total);

            long getCurrentPosition();

            long getDuration();
        }
    }

    /**
     * Ends the ad and leaves it closable: the player is released, the countdown is cancelled and
     * dropped, only the close icon stays visible, and the cover is loaded. It is reached from the
     * watchdog, completion, info code 200, setup failure and the jump icon.
     */
    private void closeAd() {
        release();
        if (countdown != null) {
            countdown.cancelTimer();
        }
        countdown = null;
        closeIcon.setVisibility(View.VISIBLE);
        feedbackView.setVisibility(View.GONE);
        timerText.setVisibility(View.GONE);
        jumpIcon.setVisibility(View.GONE);
        muteIcon.setVisibility(View.GONE);
        closeIcon.setOnClickListener(this);
        release();
        // Reloading the cover brings coverCallback back, which hides the texture view and tracks
        // impressions only if no frame was shown earlier.
        showCover();

        if(!skipped){
            skipped = true;
        }
    }

}
