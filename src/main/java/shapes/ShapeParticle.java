/*
 * A triangle with its apex size above the centre and a base of 2 × size, size below the centre,
 * drawn with draw's colour and rotation.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.Random;

/** A triangular particle. */
public class ShapeParticle extends Particle {
    private final Path path = new Path();

    public ShapeParticle(Rect bounds, int color, Random random) {
        super(bounds, color, random);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float x, float y, float size) {
        // The one Path is reset before each frame, so the particle reuses it rather than adding to
        // it.
        path.reset();
        path.moveTo(x, y - size);
        path.lineTo(x + size, y + size);
        path.lineTo(x - size, y + size);
        path.close();
        canvas.drawPath(path, paint);
    }
}
