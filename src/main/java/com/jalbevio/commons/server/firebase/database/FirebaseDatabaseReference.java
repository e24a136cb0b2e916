package com.jalbevio.commons.server.firebase.database;

import com.jalbevio.commons.server.firebase.FirebaseDataResponse;

import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * A Realtime Database reached natively or over REST. A non-null timestamp key adds the server time
 * under that key. The methods without a callback block until the write is done.
 */
public interface FirebaseDatabaseReference {

    /**
     * Returns the new child's key, or null on failure.
     */
    <T> String addValue(String path, T value, String timestampKey);

    <T> void addValue(String path, T value, String timestampKey, FirebaseDataResponse<String> callback);

    void deleteValue(String path, Callback1<Throwable> callback);

    <T> void getValue(String path, Class<T> type, FirebaseDataResponse<T> callback);

    <T> void query(String path, FirebaseDatabaseQuery query, Class<T> type, FirebaseDataResponse<Map<String, T>> callback);

    void setAuthToken(String token);

    <T> boolean setValue(String path, T value, String timestampKey);

    <T> void setValue(String path, T value, String timestampKey, Callback1<Throwable> callback);

    void updateValue(String path, Map<String, Object> value, String timestampKey, Callback1<Throwable> callback);
}
