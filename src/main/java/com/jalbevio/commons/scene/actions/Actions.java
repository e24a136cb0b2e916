/*
 * Static factories extend the scene2d Actions helpers with this package's actions. Each one gets
 * an instance through the inherited action(Class), which takes it from the global pool for its
 * type and records that pool on it. It then fills in the action's settings and returns it
 * unattached, ready to add to an actor or a sequence.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {
    /**
     * Nothing is set here; PoolableAction frees the actor it runs on when its pool and poolable
     * are null.
     */
    public static PoolableAction freePool() {
        return action( PoolableAction.class );
    }

    public static PoolableAction freePool(Pool.Poolable poolable) {
        final PoolableAction action = action( PoolableAction.class );

        // The pool is looked up from the runtime class, so poolable must not be null, and a
        // subclass instance goes to its own class's pool.
        action.setPoolable( Pools.get( poolable.getClass() ), poolable );

        return action;
    }

    public static PoolableAction freePool(Pool pool) {
        final PoolableAction action = action( PoolableAction.class );

        // A null poolable makes the action free its own actor into this pool.
        action.setPoolable( pool, null );

        return action;
    }

    public static PoolableAction freePool(Pool pool, Pool.Poolable poolable) {
        final PoolableAction action = action( PoolableAction.class );

        action.setPoolable( pool, poolable );

        return action;
    }

    public static OriginAction origin(int alignment) {
        final OriginAction action = action( OriginAction.class );

        action.setOrigin( alignment );

        return action;
    }

    public static OriginAction origin(float originX, float originY) {
        final OriginAction action = action( OriginAction.class );

        action.setOrigin( originX, originY );

        return action;
    }

    /**
     * Volume keeps its -1 default, which SoundAction reads as no explicit volume.
     */
    public static SoundAction playSound(String track) {
        final SoundAction action = action( SoundAction.class );

        action.setTrack( track );

        return action;
    }

    public static SoundAction playSound(String track, float volume) {
        final SoundAction action = action( SoundAction.class );

        action.setTrack( track );
        action.setVolume( volume );

        return action;
    }

    public static RelativeAction relative(Action action, Actor relativeActor) {
        final RelativeAction relAction = action( RelativeAction.class );

        // The inner action's values are read as fractions during this call, so configure it before
        // passing it in.
        relAction.setAction( action );
        relAction.setRelativeActor( relativeActor );

        return relAction;
    }

    /**
     * The listener gets the actor the action is attached to when it acts.
     */
    public static CodeAction run(CodeAction.ActionListener runnable) {
        final CodeAction action = action( CodeAction.class );

        action.setRunnable( runnable );

        return action;
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int align) {
        // Duration 0 applies the new size on the first act.
        return sizeToAligned( width, height, align, 0, null );
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int align, float duration) {
        return sizeToAligned( width, height, align, duration, null );
    }

    public static SizeToAlignedAction sizeToAligned(float width, float height, int align, float duration, Interpolation interpolation) {
        final SizeToAlignedAction action = action( SizeToAlignedAction.class );

        action.setSize( width, height );
        action.setAlignment( align );
        action.setDuration( duration );
        // A null interpolation leaves the progress linear.
        action.setInterpolation( interpolation );

        return action;
    }

    public static TransformAction transform(boolean transform) {
        final TransformAction action = action( TransformAction.class );

        action.setTransform( transform );

        return action;
    }
}
