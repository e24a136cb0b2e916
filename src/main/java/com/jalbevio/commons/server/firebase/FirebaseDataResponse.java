package com.jalbevio.commons.server.firebase;

import retrofit2.Response;

/**
 * Result of a server call: the value, the HTTP response when there was one, and the error or null.
 */
public interface FirebaseDataResponse<T> {

    void onResponse(T value, Response<?> response, Throwable error);
}
