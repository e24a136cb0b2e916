/*
 * Binds a fixed database path to one of two database references and forwards reads, writes,
 * deletes and queries to it, optionally one level deeper. The shorter overloads fill in a null
 * sub-path and a null callback and end in the full forms. Each full form joins the sub-path with
 * combinePath and calls reference() again, so the chosen reference is never stored here. The
 * timestamp name from setTimestampName is passed only on add, set and update, and it stays null
 * until set.
 */
package com.jalbevio.commons.server.firebase.database;

import com.jalbevio.commons.server.firebase.FirebaseDataResponse;

import java.util.Map;

import org.robovm.pods.Callback1;

public class FirebaseDatabaseNode {
    private static final String PATH_COMBINE_FORMAT = "%s/%s";
    private final String path;
    /**
     * When true, every call goes to FirebaseDatabase.getCompanyReference() instead of
     * getReference().
     */
    private final boolean company;

    /**
     * Passed unchanged to addValue, setValue and updateValue on the reference; null until
     * setTimestampName is called.
     */
    private String timestampName;

    public FirebaseDatabaseNode(String path) {
        this(path, false);
    }

    /**
     * A null sub-path targets the node itself; otherwise path "users" and sub-path "42" give
     * "users/42". Nothing is trimmed or checked, so an empty sub-path gives "users/".
     */
    private String combinePath(String level2Path) {
        if (level2Path == null)
            return path;
        else
            return String.format(PATH_COMBINE_FORMAT, path, level2Path);
    }

    /**
     * Chosen again on every call rather than kept in a field.
     */
    private FirebaseDatabaseReference reference() {
        if (company)
            return FirebaseDatabase.getCompanyReference();
        else
            return FirebaseDatabase.getReference();
    }

    public <T> void add(T value) {
        this.add(null, value, (FirebaseDataResponse<String>) null);
    }

    public void delete() {
        this.delete(null, (Callback1<Throwable>) null);
    }

    public <T> void get(Class<T> klass, FirebaseDataResponse<T> callback) {
        this.get(null, klass, callback);
    }

    public <T> void query(FirebaseDatabaseQuery query, Class<T> klass, FirebaseDataResponse<Map<String, T>> callback) {
        this.query(null, query, klass, callback);
    }

    public <T> void set(T value) {
        this.set(null, value, (Callback1<Throwable>) null);
    }

    /**
     * Goes straight to the reference with no path, so it is not tied to this node's path.
     */
    public void setAuthToken(String authToken) {
        this.reference().setAuthToken(authToken);
    }

    public void update(Map<String, Object> value) {
        this.update(null, value, null);
    }


    /**
     * Main constructor; the path is kept as given, with no slash handling.
     */
    public FirebaseDatabaseNode(String path, boolean company) {
        this.path = path;
        this.company = company;
    }


    public <T> void add(String level2Path, T value) {
        this.add(level2Path, value, (FirebaseDataResponse<String>) null);
    }

    public void delete(String level2Path) {
        this.delete(level2Path, (Callback1<Throwable>) null);
    }

    public <T> void get(String level2Path, Class<T> klass, FirebaseDataResponse<T> callback) {
        reference().getValue(combinePath(level2Path), klass, callback);
    }

    public <T> void query(String level2Path, FirebaseDatabaseQuery query, Class<T> klass, FirebaseDataResponse<Map<String, T>> callback) {
        reference().query(combinePath(level2Path), query, klass, callback);
    }

    public <T> void set(String level2Path, T value) {
        this.set(level2Path, value, (Callback1<Throwable>) null);
    }

    public void update(String level2Path, Map<String, Object> value) {
        this.update(level2Path, value, null);
    }


    public <T> void add(T value, FirebaseDataResponse<String> callback) {
        this.add(null, value, callback);
    }

    public void delete(Callback1<Throwable> callback) {
        this.delete(null, callback);
    }

    public <T> void set(T value, Callback1<Throwable> callback) {
        this.set(null, value, callback);
    }

    public void update(Map<String, Object> value, Callback1<Throwable> callback) {
        this.update(null, value, callback);
    }


    /**
     * The reference receives timestampName so the written value can carry a server timestamp;
     * delete, get and query take none because they write no value.
     */
    public <T> void add(String level2Path, T value, FirebaseDataResponse<String> callback) {
        reference().addValue(combinePath(level2Path), value, timestampName, callback);
    }

    public void delete(String level2Path, Callback1<Throwable> callback) {
        reference().deleteValue(combinePath(level2Path), callback);
    }

    public <T> void set(String level2Path, T value, Callback1<Throwable> callback) {
        reference().setValue(combinePath(level2Path), value, timestampName, callback);
    }

    public void update(String level2Path, Map<String, Object> value, Callback1<Throwable> callback) {
        reference().updateValue(combinePath(level2Path), value, timestampName, callback);
    }

    /**
     * Affects only calls made after it; passing null puts the writes back to sending a null
     * timestamp name.
     */
    public void setTimestampName(String timestampName) {
        this.timestampName = timestampName;
    }
}
