package com.jalbevio.commons.screens;

/**
 * A bar shown over the screens, see {@link Navigation}.
 */
public interface NavigationBar {

    void hide();

    void hideBackButton();

    void show();

    void showBackButton();
}
