package com.jalbevio.commons.scene;

/**
 * A device screen size that store screenshots are made for; its name names their folder.
 */
public class ScreenSize {
    public final String name;

    public ScreenSize(String name) {
        this.name = name;
    }
}
