package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/**
 * One particle of an explosion: it starts at a random point of the bounds and flies outward from
 * the origin at its own speed, spinning and fading as the explosion runs.
 */
public abstract class Particle {
    protected final int color;
    protected float startX;
    protected float startY;
    protected float angle;
    protected float speed;
    protected float size;
    protected float spin;
    protected float fade;

    protected Particle(Rect bounds, int color, Random random) {
        this.color = color;
        this.startX = bounds.left + random.nextFloat() * Math.max(1, bounds.width());
        this.startY = bounds.top + random.nextFloat() * Math.max(1, bounds.height());
        this.angle = (float) (random.nextFloat() * Math.PI * 2);
    }

    /** Sets the particle's speed (px per ms), size (px), spin (turns) and fade (alpha lost by the end). */
    public void setMotion(float speed, float size, float spin, float fade) {
        this.speed = speed;
        this.size = size;
        this.spin = spin;
        this.fade = fade;
    }

    /** Draws the particle at elapsed milliseconds of an explosion lasting duration. */
    public void draw(Canvas canvas, Paint paint, long elapsed, long duration) {
        float fraction = Math.min(1f, elapsed / (float) duration);
        float x = startX + (float) Math.cos(angle) * speed * elapsed;
        float y = startY + (float) Math.sin(angle) * speed * elapsed;
        paint.setColor(color);
        paint.setAlpha(Math.max(0, Math.round(255 * (1f - fade * fraction))));
        canvas.save();
        canvas.rotate(360f * spin * fraction, x, y);
        drawShape(canvas, paint, x, y, size);
        canvas.restore();
    }

    protected abstract void drawShape(Canvas canvas, Paint paint, float x, float y, float size);
}
