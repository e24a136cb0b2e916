package com.jalbevio.wordpark.util;

import com.badlogic.gdx.math.Interpolation;

/**
 * The game's own named curves, each one of libGDX's.
 */
public final class Easing {
    /** Reward credits speed up as they fly to the shop counter. */
    public static final Interpolation creditsMove = Interpolation.pow2In;
    /** A switch knob slides fast and settles at its end. */
    public static final Interpolation knobSlide = Interpolation.pow2Out;
    /** The tutorial finger glides from letter to letter. */
    public static final Interpolation fingerMove = Interpolation.smooth;
    /** A slot reel's first step: it ends at the constant spin speed. */
    public static final Interpolation reelStart = Interpolation.pow2In;
    /** A slot reel's last step: it starts at the spin speed and stops. */
    public static final Interpolation reelStop = Interpolation.pow2Out;

    private Easing() {
    }
}
