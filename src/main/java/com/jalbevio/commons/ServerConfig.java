/*
 * Holds remotely fetched settings as a persisted singleton of the subclass named in AppConfig.
 * getInstance registers that class's defaults with the platform remote config service. It then
 * loads a stored copy or builds a new one by reflection. refresh starts a fetch loop: each result
 * goes to onRefresh and the next fetch is scheduled, so one call keeps the config refreshing from
 * then on.
 */
package com.jalbevio.commons;

import com.jalbevio.commons.server.firebase.FirebaseRemoteConfigService;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.TimerUtils;

import java.lang.reflect.Constructor;

import org.robovm.pods.Log;
import org.robovm.pods.Platform;

/**
 * Fetches and retrieves values from the remote config.
 */
public abstract class ServerConfig extends Storage<ServerConfig> {

    private static final String TAG = ServerConfig.class.getSimpleName();

    private static ServerConfig instance;
    /**
     * Set only inside getInstance, so getValue and refresh need getInstance to have run first.
     */
    private static FirebaseRemoteConfigService service;

    /**
     * Delay before the next fetch after a success, 600 by default; it is also passed, truncated to
     * long, to the service's fetch.
     */
    protected float configRefreshInterval = 600f;
    protected float dataReloadInterval = 3600f;
    protected float dataStoreInterval = 1200f;

    /**
     * Transient so it is not persisted with the config; it stops fetches from overlapping.
     */
    private transient boolean fetching;

    @SuppressWarnings("unchecked")
    public static <T extends ServerConfig> T getInstance() {
        if (instance == null) {
            //noinspection rawtypes
            Class cls = AppConfig.getInstance().getServerConfigClass();
            service = Platform.getPlatform().getInstance(FirebaseRemoteConfigService.class);
            //noinspection unchecked
            service.setDefaults(cls);

            // A stored copy wins; a new instance is built only when storage has none.
            instance = (T) StorageManager.getInstance().get(cls);
            if (instance == null) instance = newConfig();
        }

        return (T) instance;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ServerConfig> T newConfig() {
        ServerConfig config = null;
        try {
            //noinspection rawtypes
            Class clazz = AppConfig.getInstance().getServerConfigClass();
            Constructor constructor = clazz.getDeclaredConstructor();
            // Lets subclasses keep a protected or private no-arg constructor.
            constructor.setAccessible(true);
            config = (ServerConfig) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }

        // Reflection failures are printed and then reported by this exception, so callers never
        // receive null.
        if (config == null) {
            throw new IllegalStateException("AppConfig serverConfigClass cannot be null!");
        }

        return (T) config;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> cls) {
        return service.getValue(key, cls);
    }

    protected ServerConfig() {
    }

    public float getDataReloadInterval() {
        return dataReloadInterval;
    }

    public float getDataStoreInterval() {
        return dataStoreInterval;
    }

    /**
     * Initializes a new fetch to update this config.
     */
    public void refresh() {
        // A call made while a fetch is running is ignored. The flag clears in the callback, just
        // before the next fetch is scheduled.
        if (fetching) return;
        fetching = true;

        service.fetch(this, (long) configRefreshInterval, fetchedConfig -> {
            float delay = configRefreshInterval;
            if (fetchedConfig != null) {
                Log.debug(TAG, "Updated config values!");
            } else {
                Log.err(TAG, "Failed to fetch remote config. Retry...");
                // A failed fetch is retried after 60 instead of the normal interval.
                delay = 60f;
            }

            ServerConfig config = fetchedConfig;
            // onRefresh runs on failure too, and then receives null.
            onRefresh(config);
            fetching = false;
            TimerUtils.schedule(this::refresh, delay);
        });
    }

    /**
     * Invoked on every new fetched config.
     */
    protected <T extends ServerConfig> void onRefresh(T config) {

    }

}
