package com.jalbevio.commons;

public final class R {

    private R() {
    }

}
