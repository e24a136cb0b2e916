package com.jalbevio.commons.storage;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * An object kept in storage under its class name through StorageManager. Subclasses hold only
 * their data; this class adds no stored fields.
 */
public abstract class Storage<T extends Storage> {

    private static final Gson GSON = new Gson();

    /** Saves this object in the background; the preferences are flushed shortly after. */
    public void store() {
        StorageManager.getInstance().store(this);
    }

    /** Saves this object and flushes the preferences before returning. */
    public void storeNow() {
        StorageManager.getInstance().store(this, true);
    }

    /**
     * Copies every stored field of the source into this object, as deep copies, so later changes
     * to either object leave the other alone. Transient and static fields are skipped; nothing is
     * stored.
     */
    public void update(T source) {
        for (Class<?> c = getClass(); c != Storage.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    field.set(this, value == null ? null : GSON.fromJson(GSON.toJsonTree(value), field.getGenericType()));
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
