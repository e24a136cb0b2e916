/*
 * SecurePreferences keeps typed values in a libGDX Preferences store, passing both names and
 * values through a Coder whose generated key lives in the same store. At construction, a second
 * store with a ".backup" suffix is copied into the main one when the main one is empty; the backup
 * is refreshed from the main store on each real flush. Each put serializes the value to text
 * (String.valueOf, or libGDX Json for arrays, maps and objects), encodes it and sets the changes
 * flag. Each get encodes the name the same way, then decodes and parses the stored text, giving a
 * default or null when the name is missing. When the flag argument is true and an account id is
 * known, names get that id as a prefix first.
 */
package com.jalbevio.commons.storage;

import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Log;

public class SecurePreferences {

    /**
     * Prefix for account-bound names; read from storage at construction and replaced by
     * setAccountId.
     */
    private String accountId;
    private final Coder coder;
    /**
     * Set by every put, remove and clear; flush writes to disk only while it is true.
     */
    private boolean changes = false;
    /**
     * Maps each plain name, after any account prefix, to its encoded form. Entries are added on
     * first use and never removed.
     */
    private final ObjectMap cachedKeys = new ObjectMap();

    private final Preferences preferences;

    private final Preferences preferencesBackup;

    private final Json json;

    public SecurePreferences(String name) {
        this.preferences = GdxReflectiveHelper.getPreferences(name);
        this.preferencesBackup = GdxReflectiveHelper.getPreferences(name + ".backup");

        try {
            // The backup is copied in only when the main store is empty and the backup holds
            // something. The Throwable catch lets construction go on if either store fails here.
            if (preferences != null && preferences.get().size() == 0) {
                if (preferencesBackup != null && preferencesBackup.get().size() > 0) {
                    preferences.put(preferencesBackup.get());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.coder = new Coder();
        // The coder keeps its key in this same data store, under Coder.KEY_NAME.
        this.coder.setKeyStorePreferences(preferences);

        json = new Json();
        // Standard JSON output with quoted names, used for stored arrays, maps and objects.
        json.setOutputType(JsonWriter.OutputType.json);

        // Read with the flag false so the id's own name is never prefixed; the accountId field is
        // still null at this point in any case.
        accountId = getString("accountId", null, false);
    }

    private void doFlush() {
        synchronized (preferences) {
            // The backup is taken from the same in-memory map before the flush, while holding the
            // store lock.
            makeBackup();
            preferences.flush();
        }
    }

    /**
     * Builds the stored name. With accountId "a1" and the flag true, "coins" becomes "a1_coins",
     * which is then encoded with the coder's key. With the flag false or no account id, "coins" is
     * encoded as is. A cached result from cachedKeys is used when present.
     */
    private String getEncodedKey(String keyString, boolean ignoreEncoding) {
        // Account-bound keys are prefixed with the current account id
        if (ignoreEncoding && accountId != null) keyString = accountId + "_" + keyString;
        String key;
        if (cachedKeys.containsKey(keyString)) key = (String) cachedKeys.get(keyString);
        else cachedKeys.put(keyString, key = coder.encodeString(keyString));
        return key;
    }

    private void makeBackup() {
        Map map = preferences.get();
        // The backup is overwritten only when the main store has no more than two entries fewer
        // than it. With 10 entries in the backup, a main store of 8 is copied and one of 7 is not.
        if (map.size() >= preferencesBackup.get().size() - 2) {
            preferencesBackup.put(map);
            preferencesBackup.flush();
        }
    }

    /**
     * Empties both stores in memory, including the coder's key entry. The coder keeps the key it
     * already holds, and the empty state reaches disk on the next flush.
     */
    public void clear() {
        synchronized (preferences) {
            changes = true;
            preferencesBackup.clear();
            preferences.clear();
        }
    }

    public boolean contains(String keyString) {
        return contains(keyString, true);
    }

    public void flush() {
        // Writes only when something changed since the last flush; the flag is cleared after the
        // write.
        if (changes) {
            // At once, not on a next frame: the flush on pause must be written before the app may end
            doFlush();
            changes = false;
        }
    }

    public <T> T get(String key, Class<T> type) {
        return get(key, type, true);
    }

    public <T> Array getArray(String key, Class<T> type) {
        return getArray(key, type, true);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, false, true);
    }

    public Double getDouble(String key) {
        return getDouble(key, 0D, true);
    }

    public Float getFloat(String key) {
        return getFloat(key, 0f, true);
    }

    public Integer getInteger(String key) {
        return getInteger(key, 0, true);
    }

    public Long getLong(String key) {
        return getLong(key, 0L, true);
    }

    public <K, V> OrderedMap getMap(String key, Class<K> keyType, Class<V> valueType) {
        return getMap(key, keyType, valueType, true);
    }

    public <T> T getObject(String key, Class<T> type) {
        return getObject(key, type, true);
    }

    public String getString(String key) {
        return getString(key, null, true);
    }

    /**
     * Logs each entry with name and value decoded, skipping the coder key; account-bound names
     * appear with their id prefix.
     */
    public void printAll() {
        synchronized (preferences) {
            for (Map.Entry<String, ?> entry : ((Map<String, ?>) preferences.get()).entrySet()) {
                if (!entry.getKey().equals(Coder.KEY_NAME)) Log.debug(coder.decodeString(entry.getKey()) + " : " + coder.decodeString(entry.getValue() + ""));
            }
        }
    }

    public <T> void put(String key, T object) {
        put(key, object, true);
    }

    public <T> void putArray(String key, Array array) {
        putArray(key, array, true);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, true);
    }

    public void putDouble(String key, double value) {
        putDouble(key, value, true);
    }

    public void putFloat(String key, float value) {
        putFloat(key, value, true);
    }

    public void putInteger(String key, int value) {
        putInteger(key, value, true);
    }

    public void putLong(String key, long value) {
        putLong(key, value, true);
    }

    public <K, V> void putMap(String key, ObjectMap map) {
        putMap(key, map, true);
    }

    public <T> void putObject(String key, T object) {
        putObject(key, object, true);
    }

    public void putString(String key, String value) {
        putString(key, value, true);
    }

    public void remove(String key) {
        remove(key, true);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
        // Stored with the flag false so the id can be found again before any account is known.
        // Names built after this call carry the new prefix.
        putString("accountId", accountId, false);
    }

    /**
     * Moves one account's entries to another. Each name other than the coder key is decoded; when
     * it contains fromId, the part after the first "fromId_" gets the prefix toId_. For example,
     * with fromId "u1" and toId "u2", "u1_coins" becomes "u2_coins". New entries are gathered in a
     * separate map, written after the loop, and flushed at once without setting the changes flag
     * or taking a backup.
     */
    public <T> void transfer(String fromId, String toId) {
        synchronized (preferences) {
            Map<String, ?> map = preferences.get();
            Map<String, Object> changedEntries = new HashMap<>();
            String code = fromId + "_";
            int length = code.length();
            for (Map.Entry<String, ?> entry : (map.entrySet())) {
                if (!entry.getKey().equals(Coder.KEY_NAME)) {
                    String key = coder.decodeString(entry.getKey());
                    if (key.contains(fromId)) {
                        key = toId + "_" + key.substring(key.indexOf(code) + length);
                        // Values are moved as stored, still encoded; only the name is re-encoded.
                        changedEntries.put(coder.encodeString(key), entry.getValue());
                        preferences.remove(entry.getKey());
                    }
                }
            }
            preferences.put(changedEntries);
            preferences.flush();
        }
    }

    public boolean contains(String keyString, boolean ignoreEncoding) {
        // Uses the same name encoding as the put methods, so a name written with one flag value is
        // found only with that same value.
        synchronized (preferences) { return preferences.contains(getEncodedKey(keyString, ignoreEncoding)); }
    }

    /**
     * Chooses the reader by exact class. String reads default to an empty string here, while
     * getString(key) defaults to null. Array and OrderedMap are read with String element types,
     * and any other class goes through Json in getObject.
     */
    public <T> T get(String key, Class<T> type, boolean ignoreEncoding) {
        if (type == Boolean.class) return (T) getBoolean(key, false, ignoreEncoding);
        else if (type == Integer.class) return (T) getInteger(key, 0, ignoreEncoding);
        else if (type == Long.class) return (T) getLong(key, 0L, ignoreEncoding);
        else if (type == Float.class) return (T) getFloat(key, 0F, ignoreEncoding);
        else if (type == Double.class) return (T) getDouble(key, 0D, ignoreEncoding);
        else if (type == String.class) return (T) getString(key, "", ignoreEncoding);
        else if (type == Array.class) return (T) getArray(key, String.class, ignoreEncoding);
        else if (type == OrderedMap.class) return (T) getMap(key, String.class, String.class, ignoreEncoding);
        return getObject(key, type, ignoreEncoding);
    }

    public <T> Array getArray(String key, Class<T> type, boolean ignoreEncoding) {
        synchronized (preferences) {
            key = getEncodedKey(key, ignoreEncoding);
            // Returns null, not an empty Array, when the name is missing; otherwise the decoded
            // text is parsed by Json as an Array.
            if (!preferences.contains(key)) return null;
            else return json.fromJson(Array.class, coder.decodeString(preferences.getString(key)));
        }
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, true);
    }

    public Double getDouble(String key, double defaultValue) {
        return getDouble(key, defaultValue, true);
    }

    public Float getFloat(String key, float defaultValue) {
        return getFloat(key, defaultValue, true);
    }

    public Integer getInteger(String key, int defaultValue) {
        return getInteger(key, defaultValue, true);
    }

    public Long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, true);
    }

    public <K, V> OrderedMap getMap(String key, Class<K> keyType, Class<V> valueType, boolean ignoreEncoding) {
        synchronized (preferences) {
            key = getEncodedKey(key, ignoreEncoding);
            // Returns null when missing; otherwise the decoded text is parsed as an OrderedMap.
            if (!preferences.contains(key)) return null;
            else return json.fromJson(OrderedMap.class, coder.decodeString(preferences.getString(key)));
        }
    }

    public <T> T getObject(String key, Class<T> type, boolean ignoreEncoding) {
        key = getEncodedKey(key, ignoreEncoding);
        // Returns null when missing; otherwise Json parses the decoded text into the given type.
        if (preferences.contains(key)) return json.fromJson(type, coder.decodeString(preferences.getString(key)));
        return null;
    }

    public String getString(String key, String defaultValue) {
        return getString(key, defaultValue, true);
    }

    /**
     * Chooses the writer by runtime type. An ObjectMap that is not an OrderedMap falls through to
     * putObject, and so does a null object.
     */
    public <T> void put(String key, T object, boolean ignoreEncoding) {
        if (object instanceof Boolean) putBoolean(key, (Boolean) object, ignoreEncoding);
        else if (object instanceof Integer) putInteger(key, (Integer) object, ignoreEncoding);
        else if (object instanceof Long) putLong(key, (Long) object, ignoreEncoding);
        else if (object instanceof Float) putFloat(key, (Float) object, ignoreEncoding);
        else if (object instanceof Double) putDouble(key, (Double) object, ignoreEncoding);
        else if (object instanceof String) putString(key, (String) object, ignoreEncoding);
        else if (object instanceof Array) putArray(key, (Array) object, ignoreEncoding);
        else if (object instanceof OrderedMap) putMap(key, (ObjectMap) object, ignoreEncoding);
        else putObject(key, object, ignoreEncoding);
    }

    /**
     * Like every put method, this changes only the in-memory store; nothing reaches disk until
     * flush.
     */
    public <T> void putArray(String key, Array array, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.putString(key, coder.encodeString(json.toJson(array)));
        }
    }

    public void putBoolean(String key, boolean value, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            // Primitive values are kept as their String.valueOf text, such as "true" or "2.5", and
            // parsed back by the matching get method.
            preferences.putString(key, coder.encodeString(String.valueOf(value)));
        }
    }

    public void putDouble(String key, double value, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.putString(key, coder.encodeString(String.valueOf(value)));
        }
    }

    public void putFloat(String key, float value, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.putString(key, coder.encodeString(String.valueOf(value)));
        }
    }

    public void putInteger(String key, int value, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.putString(key, coder.encodeString(String.valueOf(value)));
        }
    }

    public void putLong(String key, long value, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.putString(key, coder.encodeString(String.valueOf(value)));
        }
    }

    public <K, V> void putMap(String key, ObjectMap map, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.putString(key, coder.encodeString(json.toJson(map)));
        }
    }

    public <T> void putObject(String key, T object, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.putString(key, coder.encodeString(json.toJson(object)));
        }
    }

    public void putString(String key, String value, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.putString(key, coder.encodeString(value));
        }
    }

    public void remove(String key, boolean ignoreEncoding) {
        synchronized (preferences) {
            changes = true;
            key = getEncodedKey(key, ignoreEncoding);
            preferences.remove(key);
        }
    }

    public Boolean getBoolean(String key, boolean defaultValue, boolean ignoreEncoding) {
        synchronized (preferences) {
            key = getEncodedKey(key, ignoreEncoding);
            // Returns the default when the name is missing. Boolean.valueOf gives false for any
            // decoded text other than "true" in any letter case, including an empty string from a
            // failed decode.
            if (!preferences.contains(key)) return defaultValue;
            else return Boolean.valueOf(coder.decodeString(preferences.getString(key)));
        }
    }

    public Double getDouble(String key, double defaultValue, boolean ignoreEncoding) {
        synchronized (preferences) {
            key = getEncodedKey(key, ignoreEncoding);
            // Double.valueOf throws NumberFormatException if the decoded text is not a number, for
            // example an empty string from a failed decode.
            if (!preferences.contains(key)) return defaultValue;
            else return Double.valueOf(coder.decodeString(preferences.getString(key)));
        }
    }

    public Float getFloat(String key, float defaultValue, boolean ignoreEncoding) {
        synchronized (preferences) {
            key = getEncodedKey(key, ignoreEncoding);
            if (!preferences.contains(key)) return defaultValue;
            else return Float.valueOf(coder.decodeString(preferences.getString(key)));
        }
    }

    public Integer getInteger(String key, int defaultValue, boolean ignoreEncoding) {
        synchronized (preferences) {
            key = getEncodedKey(key, ignoreEncoding);
            // Integer.valueOf throws on text such as "2.5", so a value written with putDouble
            // cannot be read back with getInteger.
            if (!preferences.contains(key)) return defaultValue;
            else return Integer.valueOf(coder.decodeString(preferences.getString(key)));
        }
    }

    public Long getLong(String key, long defaultValue, boolean ignoreEncoding) {
        synchronized (preferences) {
            key = getEncodedKey(key, ignoreEncoding);
            if (!preferences.contains(key)) return defaultValue;
            else return Long.valueOf(coder.decodeString(preferences.getString(key)));
        }
    }

    public String getString(String key, String defaultValue, boolean ignoreEncoding) {
        synchronized (preferences) {
            key = getEncodedKey(key, ignoreEncoding);
            // Returns the decoded text; a decode that keeps failing yields an empty string here,
            // not the default.
            if (!preferences.contains(key)) return defaultValue;
            else return coder.decodeString(preferences.getString(key));
        }
    }

    /**
     * Raw store: names and values in it are still encoded.
     */
    public Preferences getPreferences() { return preferences; }
}
