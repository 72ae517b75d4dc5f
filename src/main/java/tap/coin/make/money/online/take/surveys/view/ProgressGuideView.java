/*
 * Shows a guide message whose content bounces and which hides itself 3 seconds after the last
 * showMessage call. showMessage picks text and icon visibility by type, shows the view and calls
 * startBounce, which starts the looping translation and schedules a delayed message on
 * hideHandler. When that message arrives, hide sets the view GONE and stopBounce cancels the
 * animator and any pending timer. The constructor inflates the layout once and adds it as a child
 * filling the frame.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;

import tap.play.game.earn.rewards.R;

public class ProgressGuideView extends FrameLayout {


    public LinearLayout contentLayout;
    public TextView messageText;
    public ImageView iconImage;
    public ObjectAnimator translateAnimator;

    /**
     * Main-looper handler where any message means hide now; the timer only uses what 0.
     */
    public final Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            hide();
        }
    };

    public ProgressGuideView(@NonNull Context context) {
        this(context, null);
    }

    public ProgressGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Unlike stopBounce, clears every pending message and callback on the handler, not only what
     * 0.
     */
    public void stopAnimations() {
        if (hideHandler != null) {
            hideHandler.removeMessages(0);
            hideHandler.removeCallbacksAndMessages(null);
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
    }

    public void hide() {
        setVisibility(GONE);
        stopBounce();
    }

    @SuppressLint("InflateParams")
    public final void initViews(Context ctx) {
        // Inflated without a parent, so the layout root's own params are ignored and the
        // MATCH_PARENT params below set its size.
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(ctx).inflate(R.layout.h0, null);
        contentLayout = rootView.findViewById(R.id.pd);
        messageText = rootView.findViewById(R.id.a72);
        iconImage = rootView.findViewById(R.id.ms);


        try {
            // A failed icon load is printed and the view is still built.
            Glide.with(this).load(R.mipmap.at).into(iconImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }


    public final void stopBounce() {
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        cancelHideTimer();
    }

    public void showMessage(int type) {
        // Type 1 shows text only; type 2 shows the icon with other text; any other type keeps the
        // previous text and icon but still shows and bounces.
        if (type == 1) {
            if (ObjectUtils.isNotEmpty(iconImage)) {
                iconImage.setVisibility(GONE);
            }
            if (ObjectUtils.isNotEmpty(messageText)) {
                messageText.setText(getResources().getString(R.string.p6));
            }
        }

        if (type == 2) {
            if (ObjectUtils.isNotEmpty(iconImage)) {
                iconImage.setVisibility(VISIBLE);
            }
            if (ObjectUtils.isNotEmpty(messageText)) {
                messageText.setText(getResources().getString(R.string.p1));
            }
        }

        setVisibility(VISIBLE);
        startBounce();
    }

    public final void scheduleHideTimer() {
        if (hideHandler != null) {
            hideHandler.removeMessages(0);
            // Removing the earlier message first restarts the 3000 ms countdown instead of queuing
            // several hides.
            hideHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }




    public final void startBounce() {
        // Built lazily once and reused: moves contentLayout 10px down and back every 800 ms,
        // repeating until cancelled.
        if (translateAnimator == null) {
            translateAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0f, 10f, 0f);
            translateAnimator.setInterpolator(new OvershootInterpolator());
            translateAnimator.setDuration(800);
            translateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            translateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        // Cancelling first makes each call restart the bounce from the beginning.
        if (translateAnimator.isRunning()) {
            translateAnimator.cancel();
        }

        translateAnimator.start();
        scheduleHideTimer();
    }


    public final void cancelHideTimer() {
        if (hideHandler != null) {
            hideHandler.removeMessages(0);
        }
    }

}
