/*
 * Wraps a MoveToAction, SizeToAction or SizeToAlignedAction and treats its configured values as
 * fractions of another actor's size. setAction records those fractions once. Every delegate call
 * then rewrites the inner action's end values from the relative actor's current width and height
 * before stepping it, so the end point follows that actor if it resizes. Other action types are
 * stepped unchanged.
 */
package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.scene.SceneObject;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;

public class RelativeAction extends DelegateAction {
    private Actor relativeActor;
    private float relX, relY;

    @Override
    protected boolean delegate(float delta) {
        // With nothing to wrap, the action finishes at once.
        if ( this.action == null ) {
            return true;
        }

        // Without a relative actor, the inner action runs with its stored values, which are the
        // fractions themselves.
        if ( relativeActor != null ) {
            // Example: fractions 0.5 and 0.25 against a 200x80 actor give a target position of
            // (100, 20).
            if ( this.action instanceof MoveToAction ) {
                ( ( MoveToAction )this.action ).setX( relativeActor.getWidth() * relX );
                ( ( MoveToAction )this.action ).setY( relativeActor.getHeight() * relY );
            } else if ( this.action instanceof SizeToAction ) {
                // Example: relX 0.5 and relY -1 against a 400x300 actor give w 200, and on a
                // SceneObject h becomes getAutoHeight(200). relX is tested first, so if both are
                // negative only the width is derived.
                float w = relativeActor.getWidth() * relX;
                float h = relativeActor.getHeight() * relY;

                final Actor target = getTarget();
                if ( target instanceof SceneObject ) {
                    if ( relX < 0 ) {
                        w = ( ( SceneObject )target ).getAutoWidth( h );
                    } else if ( relY < 0 ) {
                        h = ( ( SceneObject )target ).getAutoHeight( w );
                    }
                }

                ( ( SizeToAction )this.action ).setWidth( w );
                ( ( SizeToAction )this.action ).setHeight( h );
            } else if ( this.action instanceof SizeToAlignedAction ) {
                float w = relativeActor.getWidth() * relX;
                float h = relativeActor.getHeight() * relY;

                final Actor target = getTarget();
                if ( target instanceof SceneObject ) {
                    if ( relX < 0 ) {
                        w = ( ( SceneObject )target ).getAutoWidth( h );
                    } else if ( relY < 0 ) {
                        h = ( ( SceneObject )target ).getAutoHeight( w );
                    }
                }

                ( ( SizeToAlignedAction )this.action ).setWidth( w );
                ( ( SizeToAlignedAction )this.action ).setHeight( h );
            }
        }

        return this.action.act( delta );
    }

    @Override
    public void setAction(Action action) {
        super.setAction( action );

        // Fractions are taken from the inner action as it is configured now; later edits to its
        // end values are overwritten by the next delegate call.
        if ( this.action instanceof MoveToAction ) {
            relX = ( ( MoveToAction )this.action ).getX();
            relY = ( ( MoveToAction )this.action ).getY();
        } else if ( this.action instanceof SizeToAction ) {
            relX = ( ( SizeToAction )this.action ).getWidth();
            relY = ( ( SizeToAction )this.action ).getHeight();
        } else if ( this.action instanceof SizeToAlignedAction ) {
            relX = ( ( SizeToAlignedAction )this.action ).getWidth();
            relY = ( ( SizeToAlignedAction )this.action ).getHeight();
        }
    }

    public Actor getRelativeActor() {
        return relativeActor;
    }

    public void setRelativeActor(Actor relativeActor) {
        this.relativeActor = relativeActor;
    }
}
