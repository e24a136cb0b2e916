package com.jalbevio.commons.events;

/**
 * This logger is for platforms with no native log sink, and every message is dropped.
 */
public final class HeadlessLogger implements NativeLogger {

    @Override
    public void debug(String s) {
        // Unsupported on this platform
    }

    @Override
    public void err(String s) {
        // Unsupported on this platform
    }

    @Override
    public void warn(String s) {
        // Unsupported on this platform
    }

}
