/*
 * Persists app-wide facts through the Storage base: the first-install time and whether
 * registration happened. getInstance loads the stored copy from StorageManager once, and every
 * change is written back at once with store().
 */
package com.jalbevio.commons;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

public class CommonsData extends Storage<CommonsData> {

    private static CommonsData instance;

    private long gameInstallTime;
    private boolean registered;

    private CommonsData() {
    }

    public static CommonsData getInstance() {
        if (instance == null) instance = StorageManager.getInstance().get(CommonsData.class);
        return instance;
    }

    static void install() {
        CommonsData instance = getInstance();
        // Zero means no install was recorded, so the time is stamped on the first launch only and
        // kept on later calls.
        if (instance.gameInstallTime == 0L) {
            instance.gameInstallTime = System.currentTimeMillis();
            instance.store();
        }
    }

    public void setRegistered() {
        registered = true;
        store();
    }

    public long getGameInstallTime() {
        return gameInstallTime;
    }

    public boolean isRegistered() {
        return registered;
    }

}
