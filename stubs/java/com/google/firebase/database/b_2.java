// Stand-in for the Realtime Database's DatabaseReference (under the name the code uses).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class b_2 extends g_2 {
    public interface CompletionListener {
        void onComplete(a9.a_2 error, b_2 ref);
    }

    private static long lastPushTime, pushCount;

    b_2(c_2 database, List<String> path) {
        super(database, path, null);
    }

    /** The child at a relative path ("a/b"). */
    public b_2 G(String childPath) {
        List<String> child = new ArrayList<>(path);
        for (String key : childPath.split("/")) {
            if (!key.isEmpty()) child.add(key);
        }
        return new b_2(database, child);
    }

    /** A new child under a key that sorts after every earlier one. */
    public b_2 J() {
        long now;
        synchronized (b_2.class) {
            now = System.currentTimeMillis();
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            return G(String.format("-%013d%06d", now, pushCount));
        }
    }

    /** The last key of the path, null at the root. */
    public String H() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Sets the value. */
    public Task<Void> L(Object value) {
        database.set(path, value);
        return Tasks.forResult(null);
    }

    /** Sets the value, then tells the listener. */
    public void M(Object value, CompletionListener listener) {
        database.set(path, value);
        listener.onComplete(null, this);
    }

    /** Removes the value, then tells the listener. */
    public void K(CompletionListener listener) {
        M(null, listener);
    }

    /** Sets each child path to its value together, then tells the listener. */
    public void O(Map<String, Object> children, CompletionListener listener) {
        synchronized (database) {
            for (Map.Entry<String, Object> e : children.entrySet()) G(e.getKey()).L(e.getValue());
        }
        listener.onComplete(null, this);
    }

    /** Orders by key. */
    public g_2 q() {
        return new g_2(database, path, "$key");
    }

    /** Orders by value. */
    public g_2 s() {
        return new g_2(database, path, "$value");
    }

    /** Orders by priority (no value here has one, so by key). */
    public g_2 r() {
        return new g_2(database, path, "$priority");
    }

    /** Orders by a child's value. */
    public g_2 p(String child) {
        return new g_2(database, path, child);
    }
}
