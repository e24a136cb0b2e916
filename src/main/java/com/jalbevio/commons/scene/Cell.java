package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The cell of an actor in a {@link Table} as Table.getCell hands it out: size and padBottom go to
 * the table's own scene2d cell, which the table lays out with.
 */
public class Cell<T extends Actor> extends com.badlogic.gdx.scenes.scene2d.ui.Cell<T> {
    private final com.badlogic.gdx.scenes.scene2d.ui.Cell<T> cell;

    Cell(com.badlogic.gdx.scenes.scene2d.ui.Cell<T> cell) {
        this.cell = cell;
    }

    @Override
    public Cell<T> padBottom(float padBottom) {
        cell.padBottom(padBottom);
        return this;
    }

    @Override
    public Cell<T> size(float width, float height) {
        cell.size(width, height);
        return this;
    }
}
