/*
 * StorageManager is a single shared object that saves objects as Gson JSON text in a
 * SecurePreferences store named after the app package, by default under each object's class name.
 * A synchronous store serializes, writes and flushes at once under the manager's lock. An
 * asynchronous one serializes on a new thread and sets flushTimer to zero, so render flushes once
 * the summed deltas reach FLUSH_DELAY, and pause flushes at once. Per-key sequence numbers stop an
 * older asynchronous store from overwriting a newer one. Reads that find nothing usable build a
 * new instance with the no-args constructor.
 */
package com.jalbevio.commons.storage;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.Manager;
import com.jalbevio.commons.util.TimerUtils;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Constructor;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.robovm.pods.Log;
import org.robovm.pods.Util;

/**
 * StorageManager uses shared preferences to store arbitrary data.
 * Objects that are retrieved from storage without stored data are created
 * with their no-args constructor.
 */
public class StorageManager extends Manager {

    private static final String TAG = "StorageManager";

    /**
     * Created on the first getInstance call.
     */
    private static StorageManager instance;

    /**
     * Has no key store set. It is used only by decodeFile, which always uses DEFAULT_KEY, so it
     * never needs getKey.
     */
    private final Coder coder = new Coder();
    private final SecurePreferences preferences;

    private static final float FLUSH_DELAY = 1f;

    private Gson gson;
    private Gson threadedGson;
    /**
     * A value of -1 means no flush is pending; otherwise it sums render deltas since the last
     * asynchronous write. It is volatile because store threads set it and render reads it.
     */
    private volatile float flushTimer = -1f;
    /**
     * Gives each store call an increasing number; storedSequence keeps, per key, the number of the
     * last write applied.
     */
    private final AtomicLong storeCounter = new AtomicLong();
    private final Map<String, Long> storedSequence = new HashMap<>();

    private StorageManager() {
        String preferencesId = AppConfig.getInstance().getPackageName() + ".prefs";
        preferences = new SecurePreferences(preferencesId);

        gson = new Gson();
        threadedGson = new Gson();
    }

    public static StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    /** Checks if a stored object exists. Same behavior as get(Class<T> type). */
    public <T> boolean contains(Class<T> type) {
        Util.requireNonNull(type, "type");

        // Looks up the account-prefixed name, the same one that store and get use.
        return preferences.contains(type.getName());
    }

    /** Flushes all pending data to storage. */
    public synchronized void flush() {
        preferences.flush();
        // Cancels any countdown so render does not flush again for writes already on disk.
        flushTimer = -1f;
    }

    /**
     * Gets an object from storage, if it exists. Otherwise attempts to initialize a new instance using
     * a no-args constructor.
     */
    public <T> T get(Class<T> type) {
        return get(type.getName(), type);
    }

    @Override
    public void pause() {
        flush();
    }

    @Override
    public void render(float delta) {
        if (flushTimer >= 0f) {
            flushTimer += delta;

            // With a delta of 0.016 per frame, 62 frames sum to 0.992 and the 63rd reaches 1.008,
            // which triggers the flush.
            if (flushTimer >= FLUSH_DELAY) {
                flushTimer = -1f;
                flush();
            }
        }
    }

    /**
     * Sets the gson builder used for serializing/deserializing.
     */
    public void setGsonBuilder(GsonBuilder builder) {
        gson = builder.create();
        threadedGson = builder.create();
    }

    public <T> void store(T object) {
        store(object, false);
    }

    public <T> T get(String key, Class<T> type) {
        Util.requireNonNull(type, "type");
        // A missing key gives null text, which leads to a fresh instance.
        return get(type, preferences.getString(key));
    }

    /** Saves the object to storage, asynchronously unless synchronous is set. */
    public <T> void store(T object, boolean synchronous) {
        // Keys by runtime class, so a subclass instance is stored under its own name, not its
        // declared type's.
        store(object.getClass().getName(), object, synchronous);
    }

    public <T> void store(String key, T object) {
        store(key, object, false);
    }

    public <T> T get(Class<T> type, FileHandle file) {
        Util.requireNonNull(file, "file");
        // Decodes with Coder.DEFAULT_KEY, not the key kept in preferences.
        return get(type, coder.decodeFile(file));
    }

    public <T> void store(String key, T object, boolean synchronous) {
        if (object == null) return;

        if (synchronous) {
            try {
                synchronized (this) {
                    String json = gson.toJson(object);
                    preferences.putString(key, json);
                    // Taking a number here makes any asynchronous store started earlier skip its
                    // write. If that store got 5 and this one got 6, its check sees 6 > 5 and
                    // returns.
                    storedSequence.put(key, storeCounter.incrementAndGet());
                    flush();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Numbered on the caller's thread, so order follows the calls rather than the order in
            // which threads run.
            final long sequence = storeCounter.incrementAndGet();
            new Thread(() -> {
                try {
                    synchronized (this) {
                        Long last = storedSequence.get(key);
                        if (last != null && last > sequence) return;
                        String json = threadedGson.toJson(object);
                        preferences.putString(key, json);
                        storedSequence.put(key, sequence);

                        flushTimer = 0f;
                    }
                } catch (ConcurrentModificationException e) {
                    // Retries after one second as a new asynchronous store, which takes a new
                    // sequence number.
                    TimerUtils.schedule(() -> store(key, object, false), 1f);
                } catch (Throwable e) {
                    Log.err(TAG, "Failed to serialize storage object: " + key);
                    e.printStackTrace();
                    TimerUtils.schedule(() -> store(key, object, false), 1f);
                }
            }).start();
        }
    }

    /** Deserialize a stored json string into a class. */
    public <T> T get(Class<T> type, String json) {
        Util.requireNonNull(type, "type");

        // Attempt to deserialize stored json.
        if (json != null) {
            try {
                synchronized (this) {
                    // Gson may return null, as it does for the text "null"; that falls through to
                    // a new instance.
                    T object = gson.fromJson(json, type);

                    if (object != null) {
                        return object;
                    }
                }
            } catch (Throwable e) {
                Log.err(TAG, "Failed to serialize json!");
                e.printStackTrace();
            }
        }

        // Otherwise create a new blank version with no-arg constructor.
        try {
            // Works for private constructors too; returns null when the type has no no-args
            // constructor or it throws.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SecurePreferences getPreferences() { return preferences; }
}
