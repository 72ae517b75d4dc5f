package model;

import android.graphics.Rect;

import java.util.Random;

/** What a particle factory gets for one particle: the exploding view's bounds, a colour and the random source. */
public class ParticleSpec {
    private final Rect bounds;
    private final int color;
    private final Random random;

    public ParticleSpec(Rect bounds, int color, Random random) {
        this.bounds = bounds;
        this.color = color;
        this.random = random;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getColor() {
        return color;
    }

    public Random getRandom() {
        return random;
    }
}
