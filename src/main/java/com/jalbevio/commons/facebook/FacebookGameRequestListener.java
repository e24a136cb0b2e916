package com.jalbevio.commons.facebook;

import com.badlogic.gdx.utils.JsonValue;

public interface FacebookGameRequestListener {

    void onCancel();

    void onError();

    /**
     * result holds "request" (its id) and "to" (the recipients), or is null.
     */
    void onSuccess(JsonValue result);
}
