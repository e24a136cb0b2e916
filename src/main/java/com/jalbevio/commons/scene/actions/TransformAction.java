package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Turns the transform of the target group on or off, and is done at once.
 */
public class TransformAction extends Action {
    private boolean transform;

    @Override
    public boolean act(float delta) {
        ((Group) target).setTransform(transform);
        return true;
    }

    public void setTransform(boolean transform) {
        this.transform = transform;
    }
}
