package com.jalbevio.commons.screens;

/**
 * Told around a screen change: will* before it starts, did* once it is done.
 */
public interface Transitioning {

    void didHide();

    void didShow();

    void willHide();

    void willShow();
}
