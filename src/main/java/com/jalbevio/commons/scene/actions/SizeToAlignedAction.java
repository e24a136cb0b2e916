/*
 * Animates an actor's size over a duration while keeping the point at the chosen alignment fixed.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class SizeToAlignedAction extends TemporalAction {
    private float endWidth, endHeight, startWidth, startHeight, startX, startY;
    private int alignment = Align.bottomLeft;

    protected void begin() {
        startWidth = target.getWidth();
        startHeight = target.getHeight();
        // The anchor is captured once, on the first act, so any move made by other code during the
        // resize is undone on each update.
        startX = target.getX(alignment);
        startY = target.getY(alignment);
    }

    protected void update(float percent) {
        target.setSize(
                startWidth + (endWidth-startWidth) * percent,
                startHeight + (endHeight-startHeight) * percent );
        // Example: with center alignment, an actor 100 wide at x 0 has its anchor at 50; at 200
        // wide, setPosition with center puts x at -50, so it grows evenly both ways.
        target.setPosition( startX, startY, alignment );
    }

    public int getAlignment() {
        return alignment;
    }

    public float getHeight() {
        return endHeight;
    }

    public float getWidth() {
        return endWidth;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setHeight(float height) {
        this.endHeight = height;
    }

    public void setSize(float width, float height) {
        this.endWidth = width;
        this.endHeight = height;
    }

    public void setWidth(float width) {
        this.endWidth = width;
    }
}
