package com.jalbevio.commons.account.firebase;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;

/**
 * The Firebase installation id of this app instance.
 */
public final class FirebaseInstanceID {

    /**
     * The callback gets the id, or null when it could not be fetched.
     */
    public static void fetchID(Callback1<String> callback) {
        Platform.getPlatform().getInstance(FirebaseAccountService.class).fetchInstanceId(callback);
    }

    private FirebaseInstanceID() {
    }
}
