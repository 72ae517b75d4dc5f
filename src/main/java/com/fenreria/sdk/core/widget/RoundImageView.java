/*
 * Image view that clips its drawing to a rounded rectangle once setRadius has been called; until
 * then it draws like a plain ImageView.
 */
package com.fenreria.sdk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    public int radius = 0;
    public Path clipPath = null;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creating the path is what turns clipping on. The path's shape is rebuilt from the current
     * size on every draw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        clipPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rebuilding on each draw keeps the clip in step with size changes. Example: radius 12 on
        // a 100x50 view clips drawing to a 100x50 box with 12-pixel corners.
        if (clipPath != null) {
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

}
