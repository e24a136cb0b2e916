package com.jalbevio.commons.scene;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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
     * Subclasses refresh their texts here; the call goes on to the Localizable actors below, as a
     * dialog's rows and labels are reached only through it.
     */
    @Override
    public void onLanguageChanged(Language language) {
        passOn(this, language);
    }

    private static void passOn(Group group, Language language) {
        for (int i = 0; i < group.getChildren().size; i++) {
            Actor child = group.getChildren().get(i);
            if (child instanceof Localizable) {
                ((Localizable) child).onLanguageChanged(language);
            } else if (child instanceof Group) {
                passOn((Group) child, language);
            }
        }
    }

    /**
     * A pooled group comes back off its parent, opaque, unscaled, unrotated, visible and without
     * actions; its children stay.
     */
    @Override
    public void reset() {
        remove();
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
