package com.jalbevio.commons.scene;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Pool;

/**
 * Poolable scene2d widget group with the relative sizing and placing of {@link SceneObject}. It
 * draws without a transform unless setTransform(true) is called, and its preferred size is the
 * size its owner gives it.
 */
public class BaseGroup extends WidgetGroup implements SceneObject, Pool.Poolable, Localizable {

    public BaseGroup() {
        setTransform(false);
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * Subclasses refresh their texts here. Screens reach every Localizable actor of their tree
     * themselves, so the children are not passed the call.
     */
    @Override
    public void onLanguageChanged(Language language) {
    }

    /**
     * A pooled group comes back opaque, unscaled, unrotated, visible and without actions; its
     * children stay.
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
