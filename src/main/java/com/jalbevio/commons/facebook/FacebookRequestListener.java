/*
 * Receives the outcome of a Facebook request: cancelled, failed, or its JSON response.
 */
package com.jalbevio.commons.facebook;

import com.badlogic.gdx.utils.JsonValue;

public interface FacebookRequestListener {

    void onCancel();

    void onError();

    void onSuccess(JsonValue response);
}
