/*
 * Maps the fields of a ServerConfig subclass onto remote config values held by a_2.n(), keyed by
 * field name. setDefaults builds one instance through the no-argument constructor. It turns each
 * non-static, non-transient field of the class and its direct superclass into JSON text, records
 * the field's type in fieldTypes and passes the map to B. fetch calls j and then h, then
 * updateConfigValues reads each recorded key back, parses it with the recorded type and writes it
 * into the caller's object before the callback runs. Each public method does nothing, or returns
 * null, until init confirms privacy consent.
 */
package com.jalbevio.commons.server.firebase;

import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.util.Debug;
import com.google.firebase.remoteconfig.a_2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import fb.p_2;
import fb.q_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;

class AndroidFirebaseRemoteConfigService implements FirebaseRemoteConfigService {
    private static final String TAG = AndroidFirebaseRemoteConfigService.class.getSimpleName();

    public AndroidFirebaseRemoteConfigService() {

    }

    /**
     * Field name to declared type, filled only by addDefaults and never cleared. It is the sole
     * list of keys that updateConfigValues reads back, so keys recorded by earlier setDefaults
     * calls for other classes stay in it.
     */
    private final Map<String, Class<?>> fieldTypes = new HashMap<>();
    private final Gson gson = new Gson();

    /**
     * Set by the first successful init, so later calls skip building and applying the settings
     * again.
     */
    private boolean initialized = false;

    /**
     * Stores each value as JSON text rather than the raw object, so the remote string can later be
     * parsed with the same type: an int field holding 5 becomes 5, a String field holding hi
     * becomes the quoted "hi". A name declared in both the class and its superclass keeps the
     * entry from the later call, which is the superclass pass in setDefaults.
     */
    private <T extends ServerConfig> void addDefaults(Map<String, Object> defaults, Field[] fields, T defaultObject) throws IllegalAccessException {
        for (Field field : fields) {
            // Made accessible before the modifier check so private fields can be read; static and
            // transient fields are then skipped.
            field.setAccessible(true);

            if (!Modifier.isTransient(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                defaults.put(field.getName(), gson.toJson(field.get(defaultObject), field.getType()));
                fieldTypes.put(field.getName(), field.getType());
            }
        }
    }

    /**
     * Consent is checked on every call and false means the caller does nothing. The settings from
     * p_2.b_2().c() are passed to z only on the first consented call.
     */
    private boolean init() {
        if(!PrivacyManager.getInstance().hasConsent()) return false;

        if(!initialized) {
            p_2 configSettings = new p_2.b_2().c();
            a_2.n().z(configSettings);
            initialized = true;
        }
        return true;
    }

    /**
     * Each key is looked up first among the fields declared by the object's own class and, on
     * NoSuchFieldException, by its direct superclass only. A parse or access failure on one key is
     * printed and skipped, so that field keeps its earlier value and the remaining keys are still
     * applied.
     */
    private <T extends ServerConfig> void updateConfigValues(T defaultObject) {
        Class<?> configClass = defaultObject.getClass();
        Class<?> superClass = configClass.getSuperclass();

        a_2 config = a_2.n();
        boolean debug = Debug.isDebugMode();

        for(Map.Entry<String, Class<?>> entry : fieldTypes.entrySet()) {
            String key = entry.getKey();
            Class<?> type = entry.getValue();
            // The remote string must be valid JSON for the recorded type, in the same form
            // addDefaults produced; otherwise Gson throws and the key is skipped.
            String value = config.q(key).a();
            if(debug) Log.debug(TAG, String.format("%s = %s", key, value));

            try {
                Field fieldToModify = configClass.getDeclaredField(key);
                fieldToModify.setAccessible(true);
                try {
                    fieldToModify.set(defaultObject, gson.fromJson(value, type));
                } catch (IllegalAccessException | JsonParseException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchFieldException e) {
                if (superClass != null) {
                    try {
                        Field fieldToModify = superClass.getDeclaredField(key);
                        fieldToModify.setAccessible(true);
                        fieldToModify.set(defaultObject, gson.fromJson(value, type));
                    } catch (IllegalAccessException | NoSuchFieldException | IllegalArgumentException | JsonParseException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public <T extends ServerConfig> void fetch(final T defaultObject, long expirationSeconds, final Callback1<T> callback) {
        if(init()) {
            // Defaults offered before consent were dropped; without them no fetched value is mapped.
            if (fieldTypes.isEmpty()) setDefaults((Class<T>) defaultObject.getClass());
            // When init returns false the callback is never invoked. On success updateConfigValues
            // runs once h's task completes, then the callback gets the same object that was passed
            // in.
            a_2.n().j(expirationSeconds).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    a_2.n().h().addOnCompleteListener(activateTask -> {
                        updateConfigValues(defaultObject);
                        callback.invoke(defaultObject);
                    });
                } else {
                    // Printing is wrapped in its own catch so a failure while reporting cannot
                    // keep the null callback below from running.
                    if(task.getException() != null) {
                        try {
                            System.err.println(task.getException().getMessage());
                            task.getException().printStackTrace();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    Log.err(TAG, "Failed to fetch config: " + task.getException());
                    callback.invoke(null);
                }
            });
        }
    }

    @Override
    public <T> T getValue(String key, Class<T> type) {
        if(init()) {
            q_2 value = a_2.n().q(key);
            return gson.fromJson(value.a(), type);
        }
        return null;
    }

    @Override
    public <T extends ServerConfig> void setDefaults(Class<T> type) {
        if(init()) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                ServerConfig defaultObject = constructor.newInstance();

                Field[] fields = type.getDeclaredFields();

                Class<? super T> superType = type.getSuperclass();
                Field[] superFields = superType != null ? superType.getDeclaredFields() : null;

                HashMap<String, Object> defaults = new HashMap<>();
                addDefaults(defaults, fields, defaultObject);
                if (superFields != null) {
                    addDefaults(defaults, superFields, defaultObject);
                }

                // The map handed over holds JSON strings, not the field values themselves.
                a_2.n().B(defaults);
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Log.err(TAG, "Failed to set default config values!");
                e.printStackTrace();
            }
        }
    }
}
