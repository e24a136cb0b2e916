package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * scene2d scroll pane with the relative sizing and placing of {@link SceneObject}. Besides its
 * widget it takes other children, such as overlays, with addActor. When a drag ends, onDragged is
 * told how far it moved the content.
 */
public class ScrollPane extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane implements SceneObject {
    /**
     * A drag that moves the content less than this, on both axes, does not fling it on.
     */
    protected float flingMinDistance;
    private boolean dragging, keepChildren, constructed;
    private float dragStartX, dragStartY;

    public ScrollPane() {
        this("default");
    }

    public ScrollPane(String styleName) {
        super(null, AppSkin.getInstance().get(styleName, ScrollPaneStyle.class));
        constructed = true;
    }

    @Override
    public void act(float delta) {
        // Checked before the scroll pane acts, so a fling set off by the drag can still be stopped.
        if (isPanning()) {
            dragging = true;
        } else if (dragging) {
            dragging = false;
            // A drag to the left or up gives a negative deltaX or a positive deltaY.
            float deltaX = dragStartX - getScrollX(), deltaY = getScrollY() - dragStartY;
            if (Math.abs(deltaX) < flingMinDistance && Math.abs(deltaY) < flingMinDistance) {
                setVelocityX(0);
                setVelocityY(0);
            }
            onDragged(deltaX, deltaY);
        } else {
            dragStartX = getScrollX();
            dragStartY = getScrollY();
        }
        super.act(delta);
    }

    /**
     * scene2d's scroll pane holds only its widget; the actor is set as the widget and the widget
     * set back while removals are held off, which leaves both as children.
     */
    @Override
    public void addActor(Actor actor) {
        Actor widget = getActor();
        keepChildren = true;
        setActor(actor);
        setActor(widget);
        keepChildren = false;
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        return !keepChildren && super.removeActor(actor, unfocus);
    }

    /**
     * Called when a drag of the content ends, with how far it moved the content.
     */
    protected void onDragged(float deltaX, float deltaY) {
    }

    public void scrollToCenter(float x, float y, float width, float height) {
        scrollTo(x, y, width, height, true, true);
    }

    @Override
    public void setSize(float width, float height) {
        // scene2d's constructor sets a default size before a subclass's fields exist; it is sized later.
        if (!constructed) {
            return;
        }
        super.setSize(width, height);
        Table.sizeCell(this);
    }
}
