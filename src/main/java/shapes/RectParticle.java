/*
 * Particle.draw gives the centre and size, and the two factors stretch the width and height;
 * rotation turns the shape about its centre.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/** A rectangular particle whose sides are the given multiples of its size. */
public class RectParticle extends Particle {
    private final float widthFactor;
    private final float heightFactor;

    public RectParticle(float widthFactor, float heightFactor, Rect bounds, int color, Random random) {
        super(bounds, color, random);
        this.widthFactor = widthFactor;
        this.heightFactor = heightFactor;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float x, float y, float size) {
        // Half-sides keep the rectangle centred on (x, y): size 4 with factors 2 and 1 gives an 8
        // by 4 rectangle.
        float w = size * widthFactor / 2f;
        float h = size * heightFactor / 2f;
        canvas.drawRect(x - w, y - h, x + w, y + h, paint);
    }
}
