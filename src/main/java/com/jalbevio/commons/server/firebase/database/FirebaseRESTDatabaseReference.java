/*
 * Talks to the database over its REST interface through a Retrofit API. Its endpoints map to POST,
 * DELETE, GET, PUT and PATCH on "<path>.json", and each carries the current authToken as the auth
 * query parameter. Values for writing first go through FirebaseDatabase.convertValueForWrite with
 * the inherited gson and the timestamp name. Reads ask Gson for a plain Object and then convert it
 * by serializing it again, with QueryResultType describing Map<String, T> for queries. Add and set
 * have blocking forms that return a result and callback forms that enqueue the request.
 */
package com.jalbevio.commons.server.firebase.database;

import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.Service;
import com.jalbevio.commons.server.firebase.FirebaseDataResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

import org.robovm.pods.Callback1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class FirebaseRESTDatabaseReference extends Service<FirebaseRESTDatabaseReference.API> implements FirebaseDatabaseReference {
    /**
     * Sent as the application-type header on every request made by this reference.
     */
    private static final String REST_TYPE = "REST";
    private static final String APP_TYPE_HEADER = "application-type";

    private String authToken;

    /**
     * The POST reply is a map whose "name" entry is read as the new child's key. print=silent on
     * PUT and PATCH asks the server for an empty reply, which is why those calls are Call<Void>.
     */
    interface API {
        @POST("{path}.json")
        Call<Map<String, Object>> addValue(@Path("path") String path, @Body Object value, @Query("auth") String authToken);

        @DELETE("{path}.json")
        Call<Void> deleteValue(@Path("path") String path, @Query("auth") String authToken);

        @GET("{path}.json")
        Call<Object> getValue(@Path("path") String path, @Query("auth") String authToken);

        @GET("{path}.json")
        Call<Object> query(@Path("path") String path, @QueryMap Map<String, String> queryParams, @Query("auth") String authToken);

        @PUT("{path}.json?print=silent")
        Call<Void> setValue(@Path("path") String path, @Body Object value, @Query("auth") String authToken);

        @PATCH("{path}.json?print=silent")
        Call<Void> updateValue(@Path("path") String path, @Body Map<String, Object> value, @Query("auth") String authToken);
    }


    /**
     * Sets up the inherited service builder once, so every request goes to baseUrl with the
     * application-type header and a Gson converter.
     */
    protected FirebaseRESTDatabaseReference(String baseUrl) {
        getServiceBuilder().baseUrl(baseUrl).addHeader(APP_TYPE_HEADER, REST_TYPE).useGsonConverter().build(API.class);
    }

    /**
     * Blocking add: execute() runs on the calling thread and returns the new key. It returns null
     * for a non-success status, for a body without a "name" entry, or for an IOException, which is
     * printed rather than rethrown.
     */
    @Override
    public <T> String addValue(String path, T value, String timestampName) {
        try {
            Object convertedValue = FirebaseDatabase.convertValueForWrite(gson, value, timestampName);
            Response<Map<String, Object>> response = api.addValue(path, convertedValue, authToken).execute();

            if (response.isSuccessful()) {
                Map<String, Object> body = response.body();
                if (body != null && body.containsKey("name")) {
                    // toString is used because Gson decodes the map values as plain Objects.
                    return body.get("name").toString();
                }
            }

            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The callback gets null for a 2xx status, a ServerError built from the error body for any
     * other status, or the Throwable when the request itself fails. With a null callback the
     * result is dropped.
     */
    @Override
    public void deleteValue(String path, Callback1<Throwable> callback) {
        api.deleteValue(path, authToken).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.invoke(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    } else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    /**
     * The callback always receives a value, the Response (null on transport failure) and an error,
     * in that order.
     */
    @Override
    public <T> void getValue(String path, final Class<T> klass, final FirebaseDataResponse<T> callback) {
        api.getValue(path, authToken).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                callback.onResponse(null, null, t);
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Object body = response.body();
                    // A JSON null body, as returned for a path with no data, reaches the callback
                    // as a null value with no error.
                    if (body == null)
                        callback.onResponse(null, response, null);
                    else
                    if (body.getClass() == klass)
                        callback.onResponse((T) body, response, null);
                    else {
                        // Gson decodes an Object into maps, lists, strings, numbers or booleans.
                        // An exact class match is cast straight through, and anything else, such
                        // as a map meant for a User class, is written back to JSON and parsed as
                        // klass.
                        T value = gson.fromJson(gson.toJson(body), klass);
                        callback.onResponse(value, response, null);
                    }
                }
                else
                    callback.onResponse(null, response, new ServerError(response.errorBody()));
            }
        });
    }

    /**
     * The generic T is erased at runtime, so this hand-built ParameterizedType tells Gson to read
     * Map<String, klass>, such as Map<String, User> for User.class. The owner type is null because
     * Map is not nested.
     */
    private static class QueryResultType implements ParameterizedType {
        private final Type typeArguments[];

        private QueryResultType(Class<?> klass) {
            typeArguments = new Type[]{ String.class, klass };
        }

        @Override
        public Type[] getActualTypeArguments() {
            return typeArguments;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return Map.class;
        }
    }

    @Override
    public <T> void query(String path, FirebaseDatabaseQuery query, final Class<T> klass, final FirebaseDataResponse<Map<String, T>> callback) {
        // A null query sends the GET with no filter parameters, so the whole node comes back.
        Map<String, String> queryParams = Collections.emptyMap();
        if (query != null) {
            queryParams = query.getQueryParams();
        }

        api.query(path, queryParams, authToken).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                callback.onResponse(null, null, t);
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Object body = response.body();
                    if (body == null)
                        callback.onResponse(null, response, null);
                    else {
                        // Each child of the returned object is parsed as klass and keyed by its
                        // child key.
                        Map<String, T> value = gson.fromJson(gson.toJson(body), new QueryResultType(klass));
                        callback.onResponse(value, response, null);
                    }
                } else {
                    callback.onResponse(null, response, new ServerError(response.errorBody()));
                }
            }
        });
    }

    /**
     * Blocking set: returns true only for a 2xx status; an IOException is printed and reported as
     * false.
     */
    @Override
    public <T> boolean setValue(String path, T value, String timestampName) {
        try {
            Object convertedValue = FirebaseDatabase.convertValueForWrite(gson, value, timestampName);
            Response<Void> response = api.setValue(path, convertedValue, authToken).execute();

            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void updateValue(String path, Map<String, Object> value, String timestampName, final Callback1<Throwable> callback) {
        // The timestamp entry is put into the caller's own map, so that map must be mutable and
        // still holds the entry after the call.
        if (timestampName != null)
            value.put(timestampName, FirebaseDatabaseServerTimestamp.getInstance());
        api.updateValue(path, value, authToken).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.invoke(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    } else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    /**
     * Uses the same callback rules as deleteValue: null on success, a ServerError for a non-2xx
     * status, or the transport Throwable.
     */
    @Override
    public <T> void setValue(String path, T value, String timestampName, final Callback1<Throwable> callback) {
        Object convertedValue = FirebaseDatabase.convertValueForWrite(gson, value, timestampName);
        api.setValue(path, convertedValue, authToken).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.invoke(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    } else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }


    /**
     * Async add: the callback gets the "name" entry as the key. If the body lacks that entry it
     * gets null with no error, and on failure it gets null with a ServerError or the Throwable.
     */
    @Override
    public <T> void addValue(String path, T value, String timestampName, final FirebaseDataResponse<String> callback) {
        Object convertedValue = FirebaseDatabase.convertValueForWrite(gson, value, timestampName);
        api.addValue(path, convertedValue, authToken).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                if (callback != null) {
                    callback.onResponse(null, null, t);
                }
            }

            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        Map<String, Object> map = response.body();
                        if (map != null && map.containsKey("name")) {
                            callback.onResponse(map.get("name").toString(), response, null);
                        } else
                            callback.onResponse(null, response, null);
                    } else {
                        callback.onResponse(null, response, new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    /**
     * Applies only to requests created after this call; requests already built keep the token they
     * were given.
     */
    @Override
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

}
