package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Pool;

/**
 * Poolable scene2d widget with the relative sizing and placing of {@link SceneObject}.
 */
public class BaseWidget extends Widget implements SceneObject, Pool.Poolable {
    protected boolean ignoresParentAlpha;

    public boolean ignoresParentAlpha() {
        return ignoresParentAlpha;
    }

    public void setIgnoresParentAlpha(boolean ignoresParentAlpha) {
        this.ignoresParentAlpha = ignoresParentAlpha;
    }

    /**
     * A pooled widget comes back opaque, unscaled, unrotated, visible and without actions.
     */
    @Override
    public void reset() {
        clearActions();
        setColor(Color.WHITE);
        setScale(1);
        setRotation(0);
        setVisible(true);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        Table.sizeCell(this);
    }
}
