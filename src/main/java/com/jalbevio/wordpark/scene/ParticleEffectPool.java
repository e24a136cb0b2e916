/*
 * Pools copies of one template particle effect, and each pooled copy remembers its own scale so
 * that repeated scaling is absolute, not cumulative. obtain resets each effect before returning
 * it, and free on an effect returns it to the pool that created it.
 */
package com.jalbevio.wordpark.scene;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ParticleEffectPool extends Pool<ParticleEffectPool.ScaledEffect> {
    private final ParticleEffect effect;

    public ParticleEffectPool(final ParticleEffect effect, final int initialCapacity, final int max) {
        super(initialCapacity, max);
        this.effect = effect;
    }

    @Override
    protected ScaledEffect newObject() {
        return new ScaledEffect(effect);
    }

    @Override
    public ScaledEffect obtain() {
        // reset runs on every obtain, so a reused effect starts from its beginning with its
        // tracked scale back at 1.
        ScaledEffect obtained = super.obtain();
        obtained.reset();
        return obtained;
    }

    @SuppressWarnings("unused")
    public class ScaledEffect extends ParticleEffect {
        private float scale = 1;

        ScaledEffect(ParticleEffect effect) {
            super(effect);
        }

        @Override
        public void scaleEffect(float scaleFactor) {
            super.scaleEffect(1f / scale);
            this.scale = scaleFactor;
            super.scaleEffect(scaleFactor);
        }

        @Override
        public void reset() {
            super.reset();
            scale = 1;
        }

        public void free() {
            ParticleEffectPool.this.free(this);
        }

    }
}
