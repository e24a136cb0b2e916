package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * scene2d table with the relative sizing and placing of {@link SceneObject}. A cell keeps the size
 * of its actor: it takes it when the actor is added, and the scene's actors update it whenever
 * they are resized, so a table layout does not override the sizes set on them.
 */
public class Table extends com.badlogic.gdx.scenes.scene2d.ui.Table implements SceneObject {

    /**
     * Sets the cell of an actor in a Table to the actor's size, and lays the table out again when
     * that changes it.
     */
    static void sizeCell(Actor actor) {
        if (actor.getParent() instanceof Table) {
            ((Table) actor.getParent()).fitCell(actor);
        }
    }

    private void fitCell(Actor actor) {
        com.badlogic.gdx.scenes.scene2d.ui.Cell<Actor> cell = super.getCell(actor);

        if (cell != null && (cell.getPrefWidth() != actor.getWidth() || cell.getPrefHeight() != actor.getHeight())) {
            cell.size(actor.getWidth(), actor.getHeight());
            invalidateHierarchy();
        }
    }

    @Override
    public <T extends Actor> com.badlogic.gdx.scenes.scene2d.ui.Cell<T> add(T actor) {
        return super.add(actor).size(actor.getWidth(), actor.getHeight());
    }

    @Override
    public <T extends Actor> Cell<T> getCell(T actor) {
        com.badlogic.gdx.scenes.scene2d.ui.Cell<T> cell = super.getCell(actor);
        return cell == null ? null : new Cell<>(cell);
    }

    @Override
    public void setBackground(String drawableName) {
        setBackground(AppSkin.getInstance().getDrawable(drawableName));
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        sizeCell(this);
    }
}
