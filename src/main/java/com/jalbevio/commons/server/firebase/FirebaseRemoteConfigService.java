package com.jalbevio.commons.server.firebase;

import com.jalbevio.commons.ServerConfig;

import org.robovm.pods.Callback1;

/**
 * Remote config mapped onto the fields of a ServerConfig class.
 */
public interface FirebaseRemoteConfigService {

    /**
     * Writes the fetched values into defaultObject and hands it to the callback, or null on failure.
     */
    <T extends ServerConfig> void fetch(T defaultObject, long expirationSeconds, Callback1<T> callback);

    <T> T getValue(String key, Class<T> type);

    <T extends ServerConfig> void setDefaults(Class<T> type);
}
