/*
 * Builder-style: with makes one instance for an activity, each setter returns it, and start runs
 * one burst. start puts a 2 by 2 px origin box at the target's window position plus the config
 * origin. It then makes particleCount particles, each with a random colour and random motion. It
 * adds a full-window Overlay to the decor view; a ValueAnimator redraws the overlay every frame
 * and removes it once the duration ends.
 */
package particles;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import factory.ParticleFactory;
import model.ParticleSpec;
import shapes.DotParticle;
import shapes.Particle;
import tap.coin.explosion.fall.particle.ExplosionConfig;

/**
 * Bursts particles out of a view: with(activity) ... start(view) lays an overlay over the window,
 * draws the factory's particles flying out for the configured time, then removes the overlay.
 */
public class ParticleEffect {
    /**
     * Each particle takes one of these four colours at random.
     */
    private static final int[] COLORS = {0xFFFFC107, 0xFFFF9800, 0xFFFFEB3B, 0xFFFFFFFF};

    private final Activity activity;
    /**
     * Base size in px that the config's size range scales: the default 4 with range 0.5–1 gives
     * particles of 2–4 px.
     */
    private float particleSize = 4f;
    private ParticleFactory factory;
    /**
     * Used unless setConfig is called, so the Builder defaults apply.
     */
    private ExplosionConfig config = new ExplosionConfig.Builder().build();

    private ParticleEffect(Activity activity) {
        this.activity = activity;
    }

    public static ParticleEffect with(Activity activity) {
        return new ParticleEffect(activity);
    }

    public ParticleEffect setParticleSize(float size) {
        particleSize = size;
        return this;
    }

    public ParticleEffect setParticleFactory(ParticleFactory factory) {
        this.factory = factory;
        return this;
    }

    public ParticleEffect setConfig(ExplosionConfig config) {
        this.config = config;
        return this;
    }

    public void start(View target) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] location = new int[2];
        target.getLocationInWindow(location);
        // The decor view fills the window, so window coordinates match the overlay's own and the
        // burst is drawn over the target.
        int cx = location[0] + Math.round(config.originX);
        int cy = location[1] + Math.round(config.originY);
        Rect bounds = new Rect(cx - 1, cy - 1, cx + 1, cy + 1);
        Random random = new Random();
        List<Particle> particles = new ArrayList<>(config.particleCount);
        for (int i = 0; i < config.particleCount; i++) {
            ParticleSpec spec = new ParticleSpec(bounds, COLORS[random.nextInt(COLORS.length)], random);
            // Without a factory each particle is a DotParticle. A factory gets the spec holding
            // the same bounds, colour and Random.
            Particle p = factory != null ? factory.create(spec) : new DotParticle(bounds, spec.getColor(), random);
            // Each value is drawn on its own. With the defaults, speed is 0.1–0.3 px/ms, which
            // covers 50–150 px in 500 ms.
            p.setMotion(range(random, config.minSpeed, config.maxSpeed),
                    particleSize * range(random, config.minSize, config.maxSize),
                    range(random, config.minRotation, config.maxRotation),
                    range(random, config.minAlpha, config.maxAlpha));
            particles.add(p);
        }
        Overlay overlay = new Overlay(activity, particles, config.duration);
        // Added as the decor's last child, so it is drawn above the window content.
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.run(decor);
    }

    /**
     * Uniform between min and max; when min equals max the result is always min, e.g. the default
     * rotation and alpha of 0.
     */
    private static float range(Random random, float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private static class Overlay extends View {
        private final List<Particle> particles;
        private final long duration;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private long elapsed;

        Overlay(Context context, List<Particle> particles, long duration) {
            super(context);
            this.particles = particles;
            this.duration = duration;
            // Never visible, because Particle.draw sets each particle's own colour before drawing.
            paint.setColor(Color.YELLOW);
        }

        void run(ViewGroup parent) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            animator.addUpdateListener(a -> {
                // Play time in ms feeds each particle's position and fade; invalidate makes onDraw
                // run with the new value.
                elapsed = a.getCurrentPlayTime();
                invalidate();
            });
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // The overlay removes itself when the animation ends and is not reused; each
                    // start builds a new one.
                    parent.removeView(Overlay.this);
                }
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle p : particles) {
                p.draw(canvas, paint, elapsed, duration);
            }
        }
    }
}
