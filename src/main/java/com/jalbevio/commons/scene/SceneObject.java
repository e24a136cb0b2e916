package com.jalbevio.commons.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/**
 * Sizing and placing shared by the scene's actors. setSizeX and setPositionX read values between
 * -2 and 2 (sizes between 0 and 2) as fractions of the parent, or of the screen when there is no
 * parent; a negative size is derived from the other side through getAutoWidth and getAutoHeight.
 * The abstract members are those every Actor has.
 */
public interface SceneObject {
    Group getParent();

    float getWidth();

    float getHeight();

    Color getColor();

    void setColor(float r, float g, float b, float a);

    void setSize(float width, float height);

    void setPosition(float x, float y, int alignment);

    default float getAlpha() {
        return getColor().a;
    }

    default void setAlpha(float alpha) {
        Color color = getColor();
        setColor(color.r, color.g, color.b, alpha);
    }

    /**
     * The default auto size is square. Subclasses override this to keep their content's aspect
     * ratio.
     */
    default float getAutoHeight(float width) {
        return width;
    }

    default float getAutoWidth(float height) {
        return height;
    }

    default void setPositionRelative(float relativeX, float relativeY, Actor a) {
        setPositionRelative(relativeX, relativeY, Align.bottomLeft, a);
    }

    /**
     * Coordinates are parent-local, so a's own position is added only when a is not the parent.
     */
    default void setPositionRelative(float relativeX, float relativeY, int alignment, Actor a) {
        setPosition(
                a.getWidth() * relativeX + (a != getParent() ? a.getX() : 0),
                a.getHeight() * relativeY + (a != getParent() ? a.getY() : 0),
                alignment);
    }

    default void setPositionX(float x, float y) {
        setPositionX(x, y, Align.bottomLeft);
    }

    default void setPositionX(float x, float y, int alignment) {
        Group parent = getParent();

        // 0.5 with a parent width of 400 gives 200.
        if (x >= -2 && x <= 2) {
            x *= parent != null ? parent.getWidth() : Gdx.graphics.getWidth();
        }

        if (y >= -2 && y <= 2) {
            y *= parent != null ? parent.getHeight() : Gdx.graphics.getHeight();
        }

        setPosition(x, y, alignment);
    }

    /**
     * Fits the width first with an auto height, then refits by height if the result is too tall.
     */
    default void setSizeFit(float width, float height) {
        setSizeX(width, -1);

        Group parent = getParent();
        float maxHeight = height >= 0 && height <= 2
                ? height * (parent != null ? parent.getHeight() : Gdx.graphics.getHeight())
                : height;

        if (getHeight() > maxHeight) {
            setSizeX(-1, height);
        }
    }

    default void setSizeRelative(float relativeWidth, float relativeHeight, Actor a) {
        setSizeX(a.getWidth() * relativeWidth, a.getHeight() * relativeHeight);
    }

    default void setSizeX(float width, float height) {
        Group parent = getParent();
        float parentWidth = parent != null ? parent.getWidth() : Gdx.graphics.getWidth();
        float parentHeight = parent != null ? parent.getHeight() : Gdx.graphics.getHeight();

        // Both values negative means fill the parent.
        if (width < 0 && height < 0) {
            width = parentWidth;
            height = parentHeight;
        } else {
            if (width >= 0 && width <= 2) {
                width *= parentWidth;
            }

            if (height >= 0 && height <= 2) {
                height *= parentHeight;
            }
        }

        if (width < 0) {
            width = getAutoWidth(height);
        }

        if (height < 0) {
            height = getAutoHeight(width);
        }

        setSize(width, height);
    }
}
