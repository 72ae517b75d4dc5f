/*
 * Contract for drawing an overlay on a canvas with a paint and frame bitmap, inside given bounds.
 */
package fenreria.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface OverlayRenderer {
    void setBounds(Rect bounds);
    void draw(Canvas canvas, Paint paint, Bitmap frame);
}
