package com.jalbevio.commons.scene;

import com.badlogic.gdx.InputAdapter;

/**
 * Put first in a screen's input chain, it takes the touches of every finger but the first, so the
 * stages after it see one touch at a time.
 */
public class SingleTouchInputProcessor extends InputAdapter {

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer > 0;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }
}
