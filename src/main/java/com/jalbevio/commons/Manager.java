package com.jalbevio.commons;

/**
 * A part of the game that CommonsGame drives: once registered, it gets the game's lifecycle calls
 * in registration order. Every call does nothing unless overridden.
 */
public abstract class Manager {

    public void create() {
    }

    public void render(float delta) {
    }

    public void resize(int width, int height) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }
}
