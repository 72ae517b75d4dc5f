/*
 * Sizes the arrow from the drawable's bounds, caches the built path and fills it with the
 * inherited paint.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import drawables.BasePaintDrawable;

/**
 * Draws a downward arrow: a shaft from the top with a head at the bottom, rebuilt when the bounds change.
 */
public class ArrowDrawable extends BasePaintDrawable {

    /**
     * Both start at 0, so empty bounds match the cache and the path is never built; an empty path
     * is drawn.
     */
    public int cachedWidth = 0;
    public int cachedHeight = 0;
    public final Path path = new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect rect = getBounds();
        final int width = rect.width(), height = rect.height();
        if (cachedWidth != width || cachedHeight != height) {
            // Shaft width is 30/225 of the width, using integer division. Width 225 gives 30,
            // width 100 gives 13, and any width under 8 gives 0.
            final int strokeWidth = ((width * 30) / 225);
            path.reset();
            final float startX = (float) width / 2, startY = (float) height;
            // ovHeight is the stroke times √2/2 and ovWidth is the stroke times √2, the offsets
            // for a 45° head edge of that thickness. A stroke of 30 gives about 21.2 and 42.4.
            final float ovHeight = strokeWidth * (float) (Math.sqrt(2) / 2), ovWidth = strokeWidth / (float) (Math.sqrt(2) / 2);
            // Traced from the tip at bottom centre to the left wing at mid-height, then inward to
            // the shaft, up its left edge, across the top and down the right side in mirror image;
            // close returns to the tip.
            path.moveTo(startX, startY);
            path.lineTo(0.0f, (float) height / 2);
            path.lineTo(ovHeight, (float) height / 2 - ovHeight);
            path.lineTo(startX - strokeWidth / 2f, startY - ovWidth - strokeWidth / 2f);
            path.lineTo(startX - strokeWidth / 2f, 0.0f);
            path.lineTo(startX + strokeWidth / 2f, 0.0f);
            path.lineTo(startX + strokeWidth / 2f, startY - ovWidth - strokeWidth / 2f);
            path.lineTo((float) width - ovHeight, (float) height / 2 - ovHeight);
            path.lineTo((float) width, (float) height / 2);
            path.close();
            cachedWidth = width;
            cachedHeight = height;
        }
        canvas.drawPath(path, paint);
    }
}
