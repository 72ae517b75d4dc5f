/*
 * Provides a pull-to-refresh header that shows a centered spinner image and starts or stops its
 * drawable's animation as the host refresh layout reports progress. The host calls onInitialized,
 * then onStateChanged, onReleased or onStartAnimator and onFinish as a pull goes on, and these
 * methods change the image's visibility and the Animatable running state together. onMeasure
 * records the tallest child height in contentHeight once and uses it with the saved paddings on
 * later measures.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.ui.SpinnerDrawable;
import ui.refresh.d_2;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import tap.play.game.earn.rewards.R;

public class DefineRefreshHeader extends RelativeLayout implements d_2 {
    public final ImageView progressImage;
    /**
     * Paddings used when the height is not exact; while contentHeight is 0, each measure replaces
     * them with the view's own padding, or 20dp where that padding is zero.
     */
    public int headerTopPadding = 20;
    public int headerBottomPadding = 20;
    /**
     * Tallest child's measured height, 0 until a measure finds a non-zero child; while it is 0,
     * each onMeasure repeats the padding setup.
     */
    public int contentHeight = 0;

    public DefineRefreshHeader(Context context) {
        this(context, null);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public DefineRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflates into this view itself, so the layout's children become the direct children that
        // onMeasure scans for contentHeight.
        inflate(context, R.layout.cu, this);
        setGravity(Gravity.CENTER);
        progressImage = findViewById(R.id.a1y);
        // Each header gets its own SpinnerDrawable; every start and stop call below acts only when
        // this drawable is Animatable.
        progressImage.setImageDrawable(new SpinnerDrawable());
        progressImage.animate().setInterpolator(null);

        // Any failure while reaching the fragment manager is printed and swallowed, so
        // construction still completes.
        try {
            if (context instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                if (fm != null) {
                    fm.getFragments().size();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layoutHost, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only PullDownToRefresh and PullDownCanceled are handled; every other state leaves the
        // spinner as it is.
        switch (newState) {
            case PullDownToRefresh: {
                // Start is tried only when the image was hidden, and isRunning keeps an already
                // running drawable from being restarted by repeated callbacks.
                if (progressImage.getVisibility() != View.VISIBLE) {
                    progressImage.setVisibility(View.VISIBLE);
                    Drawable drawable = progressImage.getDrawable();
                    if (drawable instanceof Animatable) {
                        Animatable animatable = (Animatable) drawable;
                        if (!animatable.isRunning()) {
                            animatable.start();
                        }
                    }

                }
                break;
            }
            // Stops first, then hides with INVISIBLE, which keeps the image's space in the layout.
            case PullDownCanceled: {
                Drawable drawable = progressImage.getDrawable();
                if (drawable instanceof Animatable) {
                    Animatable animatable = (Animatable) drawable;
                    if (animatable.isRunning()) {
                        animatable.stop();
                    }
                }
                progressImage.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public void onMoving(boolean b, float v, int i, int i1, int i2) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void onHorizontalDrag(float offsetRatio, int scrollOffset, int totalHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshLayout, int headerOffset, int maxDragHeight) {
        Drawable drawable = progressImage.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // On detach, cancels any pending property animation of the image and stops the drawable so
        // it does not keep animating while detached.
        super.onDetachedFromWindow();
        progressImage.animate().cancel();
        Drawable drawable = progressImage.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drags are refused, which is why onHorizontalDrag is empty.
        return false;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layoutHost, int headerOffset, int maxDragHeight) {
        // Release reuses the start path, so the spinner is shown and started only if it is not
        // already visible.
        onStartAnimator(layoutHost, headerOffset, maxDragHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layoutHost, int headerOffset, int maxDragHeight) {
        if (progressImage.getVisibility() != View.VISIBLE) {
            progressImage.setVisibility(View.VISIBLE);
            Drawable drawable = progressImage.getDrawable();
            if (drawable instanceof Animatable) {
                Animatable animatable = (Animatable) drawable;
                if (!animatable.isRunning()) {
                    animatable.start();
                }
            }
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layoutHost, boolean isSuccess) {
        // Stops and hides the spinner whether or not the refresh succeeded, and returns 0 in both
        // cases.
        Drawable drawable = progressImage.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }

        progressImage.setVisibility(View.INVISIBLE);
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public View getRootView() {
        return super.getRootView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First-measure setup: a zero top or bottom padding becomes 20dp, e.g. top 0 and bottom
        // 12px give top dp2px(20) and bottom 12px; left and right stay. setClipToPadding(false)
        // lets children draw into the padding.
        if (contentHeight == 0) {
            headerTopPadding = getPaddingTop();
            headerBottomPadding = getPaddingBottom();
            if (headerTopPadding == 0 || headerBottomPadding == 0) {
                int left = getPaddingLeft();
                int right = getPaddingRight();
                headerTopPadding = (headerTopPadding == 0 ? SmartUtil.dp2px(20.0F) : headerTopPadding);
                headerBottomPadding = (headerBottomPadding == 0 ? SmartUtil.dp2px(20.0F) : headerBottomPadding);
                setPadding(left, headerTopPadding, right, headerBottomPadding);
            }
            setClipToPadding(false);
        }
        // An exact height below contentHeight gives each side (maxHeight - contentHeight) / 2,
        // e.g. 40 and 60 give -10, centering the taller content; a height that fits drops vertical
        // padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight < contentHeight) {
                int paddingTop = (maxHeight - contentHeight) / 2;
                setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingTop);
            } else {
                setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
            }
        } else {
            // Non-exact heights restore the saved paddings.
            setPadding(getPaddingLeft(), headerTopPadding, getPaddingRight(), headerBottomPadding);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the tallest child once, e.g. children of 24px and 36px give 36.
        if (contentHeight == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                int tempHeight = getChildAt(i).getMeasuredHeight();
                if (contentHeight < tempHeight) {
                    contentHeight = tempHeight;
                }
            }
        }
    }
}
