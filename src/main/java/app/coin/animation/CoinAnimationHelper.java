/*
 * Flies one coin along a randomized cubic arc from a start view to an end view inside a container,
 * then removes it and optionally bursts particles at the target. animateCoin builds the path with
 * createArcPath and getLocationInGroup and drives it with ArcAnimation. When each coin ends, work
 * posted to the main looper updates count and enabled and reports through callback when a batch
 * starts and when maxCount coins have landed.
 */
package app.coin.animation;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

import factory.ParticleFactory;
import model.ParticleSpec;
import particles.ParticleEffect;
import shapes.DotParticle;
import shapes.Particle;
import shapes.RectParticle;
import shapes.ShapeParticle;
import tap.coin.explosion.fall.particle.ExplosionConfig;

public class CoinAnimationHelper {

    public final Random random;
    public final Handler handler;

    public AnimationCallback callback;
    /**
     * True until the first coin of a batch lands; set back once the batch completes, so
     * onBatchStart fires once per batch.
     */
    public boolean enabled = true;

    public int count = 0;
    public int maxCount = 10;

    public CoinAnimationHelper() {
        this.handler = new Handler(Looper.getMainLooper());
        this.random = new Random();
    }

    public final void spawnParticles(ViewGroup rootView, View target) {
        if (rootView == null || target == null) return;

        Activity context = (Activity) rootView.getContext();
        if (context == null) return;

        // Builds a 400 ms explosion centred on the target's width and height midpoint, with 200,
        // 300 or 400 particles, each randomly a dot, a 2x2 rect or a shape particle.
        ParticleEffect.with(context)
                .setParticleSize(5f)
                .setParticleFactory(new ParticleFactory() {
                    @Override
                    public Particle create(ParticleSpec range) {
                        int style = random.nextInt(3);
                        if (style == 0) {
                            return new DotParticle(range.getBounds(), range.getColor(), range.getRandom());
                        }
                        if (style == 1) {
                            return new RectParticle(2f, 2f, range.getBounds(), range.getColor(), range.getRandom());
                        }
                        return new ShapeParticle(range.getBounds(), range.getColor(), range.getRandom());
                    }
                })
                .setConfig(new ExplosionConfig.Builder()
                        .setDuration(400)
                        .setOrigin(target.getWidth() / 2f, target.getHeight() / 2f)
                        .setSpeedRange(0.1f, 0.3f)
                        .setSizeRange(0.2f, 0.7f)
                        .setRotationRange(0.1f, 0.5f)
                        .setAlphaRange(0.1f, 0.5f)
                        .setParticleCount(200 + random.nextInt(3) * 100)
                        .build())
                .start(target);
    }

    public Path createArcPath(ViewGroup rootView, View fromView, View toView) {
        if (rootView == null || fromView == null || toView == null) return new Path();

        int[] startLoc = getLocationInGroup(rootView, fromView);
        int[] endLoc = getLocationInGroup(rootView, toView);

        // Picks one of -90, -60, -30, 0, 30, 60, 90 (nextInt(7) gives 0..6) and adds it to both
        // control coordinates to vary the arc.
        int randomAngle = random.nextInt(7) * 30 - 90;
        Path path = new Path();

        // When moving toward larger values the control point sits at two thirds of the coordinate
        // sum on that axis, e.g. start x 100 and end x 400 give 333.3 plus the random shift.
        float controlX = 2f * (startLoc[0] + endLoc[0]) / 3f + randomAngle;
        float controlY = 2f * (startLoc[1] + endLoc[1]) / 3f + randomAngle;

        // Moving toward smaller x uses one third of the sum instead, e.g. start 400 and end 100
        // give 166.7 plus the shift.
        if (startLoc[0] > endLoc[0]) {
            controlX = 1f * (startLoc[0] + endLoc[0]) / 3f + randomAngle;
        }

        if (startLoc[1] > endLoc[1]) {
            controlY = 1f * (startLoc[1] + endLoc[1]) / 3f + randomAngle;
        }

        float offsetX = (fromView.getWidth() - toView.getWidth()) / 2f;
        path.moveTo(startLoc[0], startLoc[1]);
        path.cubicTo(startLoc[0], startLoc[1], controlX, controlY, endLoc[0] - offsetX, endLoc[1] - offsetX);

        return path;
    }

    /**
     * Screen coordinates of child with y made relative to rootView's top; x stays the raw screen
     * value.
     */
    public final int[] getLocationInGroup(ViewGroup rootView, View child) {
        if (child == null) return new int[2];

        int[] groupLocation = new int[2];
        child.getLocationOnScreen(groupLocation);

        try {
            groupLocation[1] -= rootView.getTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupLocation;
    }

    /**
     * Returns a tilt in degrees: values outside 0.35..0.65 map linearly onto -90.3..90.3, e.g. 0.2
     * gives -54.18, while the middle band always returns 90.3.
     */
    public float randomArcOffset() {
        float value = random.nextFloat();
        if (value < 0.35 || value > 0.65) {
            return value * 180.6f - 90.3f;
        }
        return 90.3f;
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    public void resetCounter(int newMaxCount) {
        this.count = 0;
        this.maxCount = newMaxCount;
    }

    public void animateCoin(ViewGroup moneyLayout, View coin, View startView, View endView, boolean makeExplosion) {
        if (coin == null || startView == null || endView == null) return;

        moneyLayout.addView(coin, new ViewGroup.LayoutParams(startView.getWidth(), startView.getHeight()));

        // Ratio of end to start width, e.g. 48 over 96 gives 0.5, the scale the coin shrinks
        // toward.
        float scale = (float) endView.getWidth() / startView.getWidth();
        Path path = createArcPath(moneyLayout, startView, endView);

        Animation animation = new ArcAnimation(path, randomArcOffset(), moneyLayout, coin, scale);
        // Duration is 400, 430, 460, 490 or 520 ms.
        animation.setDuration(400 + random.nextInt(5) * 30);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted to the main looper so the callbacks and removal run after this animation
                // callback returns.
                handler.post(() -> {
                    if (makeExplosion) {
                        spawnParticles(moneyLayout, endView);
                    }
                    if (enabled) {
                        enabled = false;
                        if (callback != null) callback.onBatchStart();
                    }
                    // With maxCount 10 the tenth landing coin fires onBatchComplete and rearms
                    // enabled for the next batch.
                    if (++count >= maxCount) {
                        enabled = true;
                        count = 0;
                        if (callback != null) callback.onBatchComplete();
                    }
                    coin.setVisibility(View.GONE);
                    moneyLayout.removeView(coin);
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        coin.startAnimation(animation);
    }

    /**
     * Moves the target along the path by translating the transformation matrix to the point at
     * progress times length, while spinning it back to upright, scaling it with a quick pop then a
     * linear shrink, and fading it.
     */
    public static class ArcAnimation extends Animation {
        public final PathMeasure pathMeasure;
        public final float pathLength;
        public final View target;
        public final float arcOffset;
        public final float finalScale;

        public ArcAnimation(Path path, float arcOffset, View parent, View target, float finalScale) {
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = pathMeasure.getLength();
            this.target = target;
            this.arcOffset = arcOffset;
            this.finalScale = finalScale;

            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void applyTransformation(float progress, Transformation transformation) {
            Matrix matrix = transformation.getMatrix();
            pathMeasure.getMatrix(pathLength * progress, matrix, PathMeasure.POSITION_MATRIX_FLAG);

            target.setRotation(arcOffset * (1f - progress) * 2f);
            target.setRotationX(arcOffset * (1f - progress) * 0.3f);
            target.setRotationY(arcOffset * (1f - progress) * 0.2f);

            // Progress is scaled to a 3000-unit timeline: below 200 (progress under 0.0667) the
            // coin grows from 0.2 to 1.1, below 300 it settles to 1.0, then it shrinks linearly,
            // e.g. finalScale 0.5 at progress 0.5 gives 0.75.
            float time = progress * 3000f;
            float scaleFactor;
            if (time < 200f) {
                scaleFactor = mapRange(progress, 0.0, 0.0667, 0.2, 1.1);
            } else if (time < 300f) {
                scaleFactor = mapRange(progress, 0.0667, 0.1, 1.1, 1.0);
            } else {
                scaleFactor = 1f - (1f - finalScale) * progress;
            }

            target.setScaleX(scaleFactor);
            target.setScaleY(scaleFactor);

            float alpha = 1f - 0.6f * progress;
            transformation.setAlpha(alpha);
            if (alpha == 0f) {
                target.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linearly maps value from the input range to the output range, e.g. 0.0333 in 0..0.0667 onto
     * 0.2..1.1 gives about 0.65.
     */
    public static float mapRange(double value, double inputMin, double inputMax, double outputMin, double outputMax) {
        return (float) ((value - inputMin) / (inputMax - inputMin) * (outputMax - outputMin) + outputMin);
    }
}
