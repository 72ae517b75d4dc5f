/*
 * Shows and removes a full-window overlay on an activity's decor view for one GuideBuilder. show()
 * adds the overlay, places the highlights relative to the cut-out and reports onShown; dismiss()
 * removes it and reports onDismiss. The overlay recomputes the cut-out from the target's on-screen
 * position on every draw and touch. It consumes every touch, so the views beneath get no input
 * while the guide is up.
 */
package tap.coin.make.money.online.take.surveys.view.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import highlight.GuideHighlight;

/**
 * The shown overlay of a GuideBuilder: a dim layer over the activity with a rounded cut-out
 * around the target view and the highlights beneath it. A tap inside the cut-out runs the next
 * action (and closes the guide when it auto-dismisses); taps elsewhere are swallowed.
 */
public class GuideController {
    private final GuideBuilder builder;
    /**
     * Non-null only while shown; dismiss() clears it so show() can add a new overlay later.
     */
    private Overlay overlay;

    GuideController(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        // Returns early when already showing or when the activity is null or finishing, so
        // repeated calls do not stack overlays.
        if (isShowing() || activity == null || activity.isFinishing())
            return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay(activity);
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // hole() returns a new rectangle, so the tipMarginX offset moves only where the highlights
        // go, not the drawn cut-out.
        RectF hole = overlay.hole();
        hole.offset(builder.tipMarginX, 0);
        for (GuideHighlight highlight : builder.highlights)
            highlight.placeBelow(overlay, hole);
        if (builder.visibilityListener != null)
            builder.visibilityListener.onShown();
    }

    public boolean isShowing() {
        // Attachment is what counts: an overlay removed from its parent by other code reads as not
        // showing.
        return overlay != null && overlay.getParent() != null;
    }

    public void dismiss() {
        if (!isShowing())
            return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        // Cleared before onDismiss runs, so the listener sees isShowing() as false and may call
        // show() again.
        overlay = null;
        if (builder.visibilityListener != null)
            builder.visibilityListener.onDismiss();
    }

    private class Overlay extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns it back on so the dim layer is
            // painted.
            setWillNotDraw(false);
            // A software layer gives the view its own bitmap, so the CLEAR paint erases the dim
            // pixels to transparent inside the cut-out.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        RectF hole() {
            int[] target = new int[2];
            int[] self = new int[2];
            builder.targetView.getLocationOnScreen(target);
            getLocationOnScreen(self);
            // The target's screen position minus the overlay's gives overlay coordinates, then
            // padding grows the rectangle: a 200 by 80 target at (100, 500), an overlay at (0, 0)
            // and padding 10 on every side give (90, 490, 310, 590).
            float left = target[0] - self[0] - builder.paddingLeft;
            float top = target[1] - self[1] - builder.paddingTop;
            return new RectF(left, top,
                    target[0] - self[0] + builder.targetView.getWidth() + builder.paddingRight,
                    target[1] - self[1] + builder.targetView.getHeight() + builder.paddingBottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(builder.alpha, 0, 0, 0));
            // cornerRadius wins when positive; otherwise radius rounds the corners, and 0 gives
            // square ones.
            float corner = builder.cornerRadius > 0 ? builder.cornerRadius : builder.radius;
            canvas.drawRoundRect(hole(), corner, corner, clear);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_UP acts, so each press and release counts once; the hole is recomputed,
            // so a target that has moved is still hit-tested at its current place.
            if (event.getAction() == MotionEvent.ACTION_UP && hole().contains(event.getX(), event.getY())) {
                if (builder.clickable && builder.nextClickListener != null)
                    builder.nextClickListener.onNext();
                if (builder.autoDismiss)
                    dismiss();
            } else if (event.getAction() == MotionEvent.ACTION_UP && builder.overlayDismiss) {
                dismiss();
            }
            // Returning true consumes every event, including those ignored above.
            return true;
        }
    }
}
