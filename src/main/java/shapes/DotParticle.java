/*
 * Fills a circle whose diameter is the particle size, centred where Particle.draw places it, using
 * the colour and alpha draw has set.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/** A round particle. */
public class DotParticle extends Particle {
    public DotParticle(Rect bounds, int color, Random random) {
        super(bounds, color, random);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float x, float y, float size) {
        canvas.drawCircle(x, y, size / 2f, paint);
    }
}
