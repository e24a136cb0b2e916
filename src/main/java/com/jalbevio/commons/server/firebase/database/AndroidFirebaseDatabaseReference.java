/*
 * Implements FirebaseDatabaseReference on the b_2 obtained from c_2.c(databaseUrl).d(). Each
 * operation addresses the child at key, or the reference itself when key is null. Every read and
 * write method calls init first, which needs privacy consent and a reference, and does nothing
 * more when init fails. Exceptions thrown while building or starting an operation are caught and
 * printed. Writes go through FirebaseDatabase.convertValueForWrite, except updateValue. Reads turn
 * snapshot data into the requested type, passing it through unchanged on an exact class match and
 * otherwise through a Gson round trip. One addValue and one setValue overload block until the
 * write task ends and return the outcome; the others report through callbacks.
 */
package com.jalbevio.commons.server.firebase.database;

import a9.a_2;
import a9.h_2;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.firebase.FirebaseDataResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.g_2;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.robovm.pods.Callback1;

public class AndroidFirebaseDatabaseReference implements FirebaseDatabaseReference {

    /**
     * Static, so it is shared by all instances. While it is false, init succeeds only if an
     * earlier call already stored a reference, because ref is never reset to null.
     */
    public static boolean UNLOCKED = false;

    /**
     * Null until init runs with UNLOCKED set; each such call replaces it.
     */
    private b_2 ref = null;

    private final String databaseUrl;

    private final Gson gson = new Gson();

    /**
     * Stores only the URL; no reference is created until the first init.
     */
    AndroidFirebaseDatabaseReference(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    /**
     * Consent is checked first on every call. With UNLOCKED true, c_2.c(databaseUrl).d() is called
     * again each time and replaces ref, and success means ref is non-null.
     */
    private boolean init() {
        if(!PrivacyManager.getInstance().hasConsent()) return false;

        if(UNLOCKED) {
            ref = c_2.c(databaseUrl).d();
        }

        return ref != null;
    }

    @Override
    public void setAuthToken(String token) {
    }

    @Override
    public <T> String addValue(final String key, final T value, final String timestampKey) {
        try {
            if(init()) {
                b_2 ref = this.ref;
                if (key != null) {
                    ref = ref.G(key);
                }
                ref = ref.J();
                // newKey is taken from H() on the reference returned by J() before the write is
                // started; it is what the method returns.
                String newKey = ref.H();
                Object write = FirebaseDatabase.convertValueForWrite(gson, value, timestampKey);
                Task<Void> task = ref.L(write);
                try {
                    Tasks.await(task);
                    return newKey;
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    @Override
    public void deleteValue(final String key, final Callback1<Throwable> callback) {
        try {
            if (init()) {
                b_2 ref = this.ref;
                if (key != null) {
                    ref = ref.G(key);
                }

                ref.K((databaseError, databaseReference) -> {
                    if (callback != null) {
                        callback.invoke(databaseError != null ? databaseError.g() : null);
                    }
                });
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public <T> void getValue(final String key, final Class<T> returnType, final FirebaseDataResponse<T> response) {
        try {
            if (init()) {
                b_2 ref = this.ref;
                if (key != null) {
                    ref = ref.G(key);
                }
                ref.b(new h_2() {

                    @Override
                    public void onDataChange(com.google.firebase.database.a_2 snapshot) {
                        if (response != null) {
                            Object data = snapshot.f();

                            if (data == null || !snapshot.b()) {
                                response.onResponse(null, null, null);
                            } else if (data.getClass() == returnType) {
                                response.onResponse((T) data, null, null);
                            } else {
                                // convert json to return type
                                String json = gson.toJson(data);
                                T returnValue = gson.fromJson(json, returnType);
                                response.onResponse(returnValue, null, null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(a_2 databaseError) {
                        if (response != null) {
                            response.onResponse(null, null, databaseError.g());
                        }
                    }
                });
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public <T> void query(final String key, FirebaseDatabaseQuery query, final Class<T> returnType, final FirebaseDataResponse<Map<String, T>> response) {
        // A null query reads every child, as the REST reference does.
        if (query == null) query = FirebaseDatabaseQuery.orderByKey();
        try {
            if (init()) {
                b_2 ref = this.ref;
                if (key != null) {
                    ref = ref.G(key);
                }
                g_2 dbQuery;
                // $key, $value and $priority select q, s and r; any other string, such as score,
                // is passed to p unchanged.
                switch (query.orderBy) {
                    case "$key":
                        dbQuery = ref.q();
                        break;
                    case "$value":
                        dbQuery = ref.s();
                        break;
                    case "$priority":
                        dbQuery = ref.r();
                        break;
                    default:
                        dbQuery = ref.p(query.orderBy);
                        break;
                }

                // A limit of zero means the limit is not applied, so zero can never be sent as a
                // limit.
                if (query.limitToFirst != 0)
                    dbQuery = dbQuery.o(query.limitToFirst);

                if (query.limitToLast != 0)
                    dbQuery = dbQuery.limitToLast(query.limitToLast);

                // Any Number is widened to double, so an Integer startAt of 10 reaches v as 10.0.
                // A value that is neither Boolean nor Number, such as a Date, is sent as its
                // toString().
                if (query.startAt != null) {
                    if (query.startAt instanceof Boolean) {
                        dbQuery = dbQuery.A((boolean) query.startAt);
                    } else if (query.startAt instanceof Number) {
                        dbQuery = dbQuery.v(((Number) query.startAt).doubleValue());
                    } else {
                        dbQuery = dbQuery.x(query.startAt.toString());
                    }
                }

                if (query.endAt != null) {
                    if (query.endAt instanceof Boolean) {
                        dbQuery = dbQuery.h((boolean) query.endAt);
                    } else if (query.endAt instanceof Number) {
                        dbQuery = dbQuery.c(((Number) query.endAt).doubleValue());
                    } else {
                        dbQuery = dbQuery.e(query.endAt.toString());
                    }
                }

                // Same dispatch as the bounds above: Boolean to l, Number as a double to j,
                // anything else as a string to k.
                if (query.equalTo != null) {
                    if (query.equalTo instanceof Boolean) {
                        dbQuery = dbQuery.l((boolean) query.equalTo);
                    } else if (query.equalTo instanceof Number) {
                        dbQuery = dbQuery.j(((Number) query.equalTo).doubleValue());
                    } else {
                        dbQuery = dbQuery.k(query.equalTo.toString());
                    }
                }

                dbQuery.b(new h_2() {

                    @Override
                    public void onDataChange(com.google.firebase.database.a_2 dataSnapshot) {
                        // Keys come from each child's d(). The result is a HashMap, so its
                        // iteration order does not follow the query's ordering.
                        Map<String, T> result = new HashMap<String, T>();

                        for (com.google.firebase.database.a_2 snapshot : dataSnapshot.c()) {
                            String subKey = snapshot.d();

                            Object data = snapshot.f();
                            // Unlike getValue, a child whose data is null is kept as an entry with
                            // a null value rather than dropped.
                            if (data == null) {
                                result.put(subKey, null);
                            } else if (data.getClass() == returnType) {
                                result.put(subKey, (T) data);
                            } else {
                                // convert json to return type
                                String json = gson.toJson(data);
                                T returnValue = gson.fromJson(json, returnType);
                                result.put(subKey, returnValue);
                            }
                        }

                        if (response != null) {
                            response.onResponse(result, null, null);
                        }
                    }

                    @Override
                    public void onCancelled(a_2 databaseError) {
                        if (response != null) {
                            response.onResponse(null, null, databaseError.g());
                        }
                    }
                });
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public <T> boolean setValue(final String key, final T data, final String timestampKey) {
        try {
            if(init()) {
                b_2 ref = this.ref;
                if (key != null) {
                    ref = ref.G(key);
                }
                Object write = FirebaseDatabase.convertValueForWrite(gson, data, timestampKey);
                Task<Void> task = ref.L(write);
                try {
                    Tasks.await(task);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }
                return task.isSuccessful();
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public void updateValue(final String key, final Map<String, Object> data, final String timestampKey, final Callback1<Throwable> callback) {
        try {
            if (init()) {
                if (timestampKey != null) {
                    data.put(timestampKey, FirebaseDatabaseServerTimestamp.getInstance());
                }
                b_2 ref = this.ref;
                if (key != null) {
                    ref = ref.G(key);
                }
                ref.O(data, (databaseError, databaseReference) -> {
                    if (callback != null) {
                        callback.invoke(databaseError != null ? databaseError.g() : null);
                    }
                });
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public <T> void setValue(final String key, final T data, final String timestampKey, final Callback1<Throwable> callback) {
        try {
            if (init()) {
                b_2 ref = this.ref;
                if (key != null) {
                    ref = ref.G(key);
                }
                Object write = FirebaseDatabase.convertValueForWrite(gson, data, timestampKey);
                ref.M(write, (databaseError, databaseReference) -> {
                    if (callback != null) {
                        callback.invoke(databaseError != null ? databaseError.g() : null);
                    }
                });
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public <T> void addValue(final String key, final T data, final String timestampKey, final FirebaseDataResponse<String> response) {
        try {
            if (init()) {
                b_2 ref = this.ref;
                if (key != null) {
                    ref = ref.G(key);
                }
                ref = ref.J();
                String newKey = ref.H();
                Object write = FirebaseDatabase.convertValueForWrite(gson, data, timestampKey);
                ref.M(write, (databaseError, databaseReference) -> {
                    if (response != null) {
                        if (databaseError != null) {
                            response.onResponse(null, null, databaseError.g());
                        } else {
                            response.onResponse(newKey, null, null);
                        }
                    }
                });
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

}
