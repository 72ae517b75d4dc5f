package factory;

import model.ParticleSpec;
import shapes.Particle;

/** Makes each particle of an explosion. */
public abstract class ParticleFactory {
    public abstract Particle create(ParticleSpec spec);
}
