/*
 * Builder holds defaults, and build copies them into final public fields. A config never changes
 * once made, and ParticleEffect reads the fields directly when it starts a burst.
 */
package tap.coin.explosion.fall.particle;

/** How an explosion runs: duration, origin in the view, and the ranges each particle is drawn from. */
public class ExplosionConfig {
    public final long duration;
    public final float originX;
    public final float originY;
    public final float minSpeed;
    public final float maxSpeed;
    public final float minSize;
    public final float maxSize;
    public final float minRotation;
    public final float maxRotation;
    public final float minAlpha;
    public final float maxAlpha;
    public final int particleCount;

    ExplosionConfig(Builder b) {
        duration = b.duration;
        originX = b.originX;
        originY = b.originY;
        minSpeed = b.minSpeed;
        maxSpeed = b.maxSpeed;
        minSize = b.minSize;
        maxSize = b.maxSize;
        minRotation = b.minRotation;
        maxRotation = b.maxRotation;
        minAlpha = b.minAlpha;
        maxAlpha = b.maxAlpha;
        particleCount = b.particleCount;
    }

    public static class Builder {
        /**
         * Defaults: 500 ms, origin (0, 0), speed 0.1–0.3 px/ms, size 0.5–1 times the effect's
         * particle size, rotation and alpha 0, and 100 particles. Default particles therefore
         * neither spin nor fade.
         */
        long duration = 500;
        float originX;
        float originY;
        float minSpeed = 0.1f;
        float maxSpeed = 0.3f;
        float minSize = 0.5f;
        float maxSize = 1f;
        float minRotation;
        float maxRotation;
        float minAlpha;
        float maxAlpha;
        int particleCount = 100;

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Offset in px from the target's top-left corner in the window; (0, 0) bursts from that
         * corner.
         */
        public Builder setOrigin(float x, float y) {
            originX = x;
            originY = y;
            return this;
        }

        public Builder setSpeedRange(float min, float max) {
            minSpeed = min;
            maxSpeed = max;
            return this;
        }

        public Builder setSizeRange(float min, float max) {
            minSize = min;
            maxSize = max;
            return this;
        }

        /**
         * Measured in whole turns over the explosion: 1 rotates a particle 360 degrees by the end.
         */
        public Builder setRotationRange(float min, float max) {
            minRotation = min;
            maxRotation = max;
            return this;
        }

        /**
         * The share of opacity lost by the end: 1 fades to transparent, 0.5 ends at about half
         * alpha (128), and 0 stays opaque.
         */
        public Builder setAlphaRange(float min, float max) {
            minAlpha = min;
            maxAlpha = max;
            return this;
        }

        /**
         * A count of 0 still adds an overlay that runs for the duration and draws nothing.
         */
        public Builder setParticleCount(int count) {
            particleCount = count;
            return this;
        }

        public ExplosionConfig build() {
            return new ExplosionConfig(this);
        }
    }
}
