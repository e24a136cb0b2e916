package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Sets the target's origin, by alignment or by coordinates, and is done at once.
 */
public class OriginAction extends Action {
    private float originX, originY;
    /**
     * -1 when the coordinates are used.
     */
    private int alignment = -1;

    @Override
    public boolean act(float delta) {
        if (alignment != -1) {
            target.setOrigin(alignment);
        } else {
            target.setOrigin(originX, originY);
        }
        return true;
    }

    public void setOrigin(int alignment) {
        this.alignment = alignment;
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
        alignment = -1;
    }
}
