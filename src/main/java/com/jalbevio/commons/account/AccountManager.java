/*
 * Syncs the account singleton with a remote backend, here always the Firestore-based subclass,
 * which supplies the execute methods for load, full save and partial update. A locally persisted
 * snapshot, lastStoredData, records what was last written. saveData diffs the current data against
 * it field by field through reflection and sends only changed fields, or does a full save when no
 * snapshot exists. Loads and saves are throttled by intervals from ServerConfig and skipped
 * without privacy consent or while authenticating. Pause and resume trigger them. A forceUpdate
 * flag from the server makes the client merge the server copy and then push its merged state back.
 */
package com.jalbevio.commons.account;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.Manager;
import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.account.firebase.firestore.FirebaseFirestoreAccountManager;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.storage.SecurePreferences;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.Util;

public abstract class AccountManager extends Manager {

    private static AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            // The only backend built here is the Firestore one, so a missing Firebase config stops
            // creation outright.
            if (AppConfig.getInstance().getFirebaseConfig() == null) throw new RuntimeException("Need to setup firebase config in app-config.json!");
            instance = new FirebaseFirestoreAccountManager();
            // The field list must exist before any diff in saveData. loadLastData restores the
            // snapshot and the last load time, so load throttling carries over across restarts.
            instance.findAccountClassFieldTypes();
            instance.loadLastData();
        }
        return instance;
    }

    public static final String TAG = "AccountManager";

    private static final String LAST_STORED_DATA_KEY = "lastStoredData";
    private static final String LAST_RELOAD_TIME_KEY = "lastReloadTime";

    private static final String LINKED_PROVIDERS_KEY = "linkedProviders";



    /**
     * While true, loadData and saveData return without doing anything. It is volatile so a value
     * written on one thread is seen by others.
     */
    protected volatile boolean authenticating;

    /**
     * lastLoadTime is persisted under LAST_RELOAD_TIME_KEY. lastStoreTime lives only in memory and
     * starts at 0, so the first unforced save after a restart is not held back by the interval.
     */
    protected long lastLoadTime;
    protected long lastStoreTime;

    /**
     * Copy of the account data taken after the last successful save or update. Null means nothing
     * is known to be on the server yet, which triggers a full save instead of a diff.
     */
    protected AbstractAccountData lastStoredData;

    private final List<Field> accountClassFields = new ArrayList<>();
    /**
     * Names of account fields. compareData only returns data when at least one collected field is
     * named here.
     */
    private List<String> syncFields = Collections.emptyList();

    private void addFields(Field[] fields) {
        for (Field field : fields) {
            field.setAccessible(true);
            // Static and transient fields are never diffed or sent.
            if (Modifier.isTransient(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            accountClassFields.add(field);
        }
    }

    private Map<String, Object> compareData(AbstractAccountData storedData, AbstractAccountData currentData) throws IllegalAccessException {
        Map<String, Object> updateData = new HashMap<>();

        // all starts true and turns false once any collected field is named in syncFields. If none
        // is, the map is cleared at the end, so with the default empty syncFields compareData
        // returns nothing.
        boolean all = true;

        for (Field f : accountClassFields) {

            String name = f.getName();

            if (this.syncFields.contains(name)) {
                all = false;
            }

            Object oldObject = f.get(storedData);
            Object newObject = f.get(currentData);

            Class type = null;

            // The type is taken from whichever value is non-null, and fields that are null on both
            // sides are skipped.
            if (oldObject != null) type = oldObject.getClass();
            else if (newObject != null) type = newObject.getClass();

            if (type == null) continue;

            // Stays true when exactly one side is null, so a value that appears or disappears
            // counts as a change.
            boolean differ = true;

            if (oldObject != null && newObject != null) {
                // Numbers are compared as doubles. For example, a stored purchases of 3 against a
                // current 5 is BIGGER, so 5 is sent; a current 2 is not sent at all.
                if (Number.class.isAssignableFrom(type)) {
                    final double oldValue = ((Number) oldObject).doubleValue();
                    final double newValue = ((Number) newObject).doubleValue();

                    final AccountDataComparison annotation = f.getAnnotation(AccountDataComparison.class);

                    if (annotation == null) {
                        differ = !Util.equals(oldObject, newObject);
                    } else switch (annotation.value()) {
                        case BIGGER:
                            differ = newValue > oldValue;
                            break;
                        case SMALLER:
                            differ = newValue < oldValue;
                            break;
                        default:
                            differ = !Util.equals(oldObject, newObject);
                    }
                } else {
                    differ = !Util.equals(oldObject, newObject);
                }
            }

            if (!differ) continue;

            // A field that became null is not added, so clearing a value never reaches the server
            // through an update.
            if (newObject != null) {
                // Map keys are turned into strings with String.valueOf, so an Integer key 7 is
                // sent as "7". Values are passed through as they are.
                if (Map.class.isAssignableFrom(type)) {
                    Map map = (Map) newObject;
                    Map<String, Object> copyMap = new HashMap<>();
                    Set entrySet = map.entrySet();
                    for (Object o : entrySet) {
                        Map.Entry entry = (Map.Entry) o;
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        copyMap.put(String.valueOf(key), value);
                    }
                    newObject = copyMap;
                }

                updateData.put(name, newObject);
            }
        }

        if (all) updateData.clear();

        return updateData;
    }

    private void doLoad() {

        loadDataExecute(data -> {
            Log.debug(TAG, "LOAD DATA: Success");

            lastLoadTime = System.currentTimeMillis();
            // The load time is persisted before the merge. The snapshot is not replaced by the
            // loaded data, so the next diff still compares against what this client last wrote.
            this.storeLastData();
            getAccountData().updateFromServer(data);

            // On forceUpdate, the snapshot is marked with the flag while the merged local data has
            // it cleared. The forced dirty save then sends at least that change back.
            if (data.forceUpdate) {
                if (lastStoredData != null) lastStoredData.forceUpdate = true;
                saveData(true, true);
            }
        }, error -> {
            Log.err(TAG, "LOAD DATA: Failed: " + error);
        });
    }

    private void doSave() {
        saveDataExecute(getAccountData(), () -> {
            Log.debug(TAG, "SAVE DATA: Success");

            // After a successful write, the snapshot is rebuilt from the current data and
            // persisted, so later diffs start from what the server now holds.
            lastStoredData = AbstractAccountData.newAccountData();
            lastStoreTime = System.currentTimeMillis();
            if (lastStoredData != null) {
                lastStoredData.update(getAccountData());
                this.storeLastData();
            }
        }, error -> {
            Log.err(TAG, "SAVE DATA: Failed: " + error);
        });
    }

    private void doUpdate(Map<String, Object> updateData) {
        updateDataExecute(updateData, () -> {
            Log.debug(TAG, "UPDATE DATA: Success");

            lastStoredData = AbstractAccountData.newAccountData();
            lastStoreTime = System.currentTimeMillis();
            if (lastStoredData != null) {
                lastStoredData.update(getAccountData());
                this.storeLastData();
            }
        }, error -> {
            // Any failed partial update falls back to a full save of the whole record.
            Log.err(TAG, "UPDATE DATA: Failed! Retrying with SAVE DATA... " + error);
            doSave();
        });
    }

    private void findAccountClassFieldTypes() {
        Class accountClass = AppConfig.getInstance().getAccountClass();

        Field[] fields = accountClass.getDeclaredFields();
        // Only the account class and its direct superclass are scanned, so fields declared higher
        // up the hierarchy are not diffed.
        Field[] superFields = accountClass.getSuperclass().getDeclaredFields();

        this.addFields(fields);
        this.addFields(superFields);
    }

    private void loadLastData() {
        try {
            StorageManager storageManager = StorageManager.getInstance();

            lastStoredData = storageManager.get(LAST_STORED_DATA_KEY, AppConfig.getInstance().getAccountClass());
            lastLoadTime = storageManager.getPreferences().getLong(LAST_RELOAD_TIME_KEY);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void storeLastData() {
        try {
            StorageManager storageManager = StorageManager.getInstance();

            storageManager.getPreferences().putLong(LAST_RELOAD_TIME_KEY, lastLoadTime);

            if (lastStoredData != null) {
                storageManager.store(LAST_STORED_DATA_KEY, lastStoredData, true);
            } else {
                // Without a snapshot the preferences are still flushed, so the load time put above
                // is written anyway.
                storageManager.flush();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public abstract void authenticate();

    public <T extends AbstractAccountData> T getAccountData() {
        return (T) AbstractAccountData.getInstance();
    }

    @Override
    public void dispose() {

    }

    public boolean isLinkedWithProvider(AccountProvider provider) {
        Array<AccountProvider> providers = StorageManager.getInstance().getPreferences().getArray(LINKED_PROVIDERS_KEY, AccountProvider.class);
        // Uses identity comparison, which suits enum constants. A missing array means no provider
        // is linked.
        return providers != null && providers.contains(provider, true);
    }

    public boolean isRegistered() {
        // Registration depends only on a stored user id, not on any account field.
        return AuthenticationData.getInstance().getUserId() != null;
    }

    public void loadData() {
        loadData(false);
    }

    protected abstract <T extends AbstractAccountData> void loadDataExecute(Callback1<T> onLoad, Callback1<Throwable> onError);

    public abstract void linkWithProvider(AccountProvider provider, String id);

    @Override
    public void pause() {
        // Unforced, so it respects the store interval and consent.
        saveData();
    }

    @Override
    public void resume() {
        loadData();
    }

    public void saveData() {
        saveData(false);
    }

    protected abstract <T extends AbstractAccountData> void saveDataExecute(T data, Runnable onSuccess, Callback1<Throwable> onError);

    public void setSyncFields(String... fields) {
        if (fields != null) {
            // Keeps a fixed-size list view over the vararg array. Null resets to no sync fields.
            this.syncFields = Arrays.asList(fields);
        } else {
            this.syncFields = Collections.emptyList();
        }
    }

    protected void storeLinkedProvider(AccountProvider provider) {
        SecurePreferences preferences = StorageManager.getInstance().getPreferences();

        Array<AccountProvider> providers = preferences.getArray(LINKED_PROVIDERS_KEY, AccountProvider.class);
        if (providers == null) providers = new Array<>();

        providers.add(provider);

        preferences.putArray(LINKED_PROVIDERS_KEY, providers);
        preferences.flush();
    }

    protected abstract void updateDataExecute(Map<String, Object> updateData, Runnable onSuccess, Callback1<Throwable> onError);

    public void loadData(boolean force) {
        if (!PrivacyManager.getInstance().hasConsent()) return;
        if (authenticating) return;

        if (!force) {
            if (!Debug.isDebugMode()) {
                // The interval is in seconds from ServerConfig and is converted to milliseconds.
                // For example, 300 s becomes 300000 ms, so with lastLoadTime 1000000 a load runs
                // only once now exceeds 1300000. Debug mode skips the check.
                double serverDataReloadInterval = ServerConfig.getInstance().getDataReloadInterval() * 1000.0F;
                // A negative interval turns off every unforced load; a forced load still runs.
                if (serverDataReloadInterval < 0) return;

                if (!(System.currentTimeMillis() > lastLoadTime + serverDataReloadInterval)) {
                    // DO NOT LOAD DATA
                    return;
                }
            }
        } else if (!force) return;

        this.doLoad();
    }

    public void saveData(boolean force) {
        this.saveData(force, false);
    }

    private void saveData(boolean force, boolean dirty) {
        if (!PrivacyManager.getInstance().hasConsent()) return;
        if (authenticating) return;

        // Same gating as loadData, but against lastStoreTime and the store interval.
        if (!force) {
            if (!Debug.isDebugMode()) {
                double serverDataStoreInterval = ServerConfig.getInstance().getDataStoreInterval() * 1000.0F;
                if (serverDataStoreInterval < 0) return;

                if (!(System.currentTimeMillis() > lastStoreTime + serverDataStoreInterval)) {
                    // DO NOT STORE DATA
                    return;
                }
            }
        } else if (!force) return;

        if (lastStoredData != null) {
            try {
                Map<String, Object> updateData = this.compareData(lastStoredData, getAccountData());

                if (updateData.size() > 0) {
                    // A dirty save skips the server check and updates directly. This path is only
                    // reached from the forceUpdate handling, right after a merge.
                    if (dirty) {
                        this.doUpdate(updateData);
                    } else {
                        // Before a clean update, the server copy is loaded first so that a pending
                        // forceUpdate takes priority over local changes.
                        this.loadDataExecute((AbstractAccountData serverData) -> {
                            if (serverData.forceUpdate) {
                                Log.debug(TAG, "UPDATE DATA: Interrupted due to forceUpdate from server.");

                                lastLoadTime = System.currentTimeMillis();
                                this.storeLastData();
                                getAccountData().updateFromServer(serverData);

                                // With the snapshot marked forceUpdate and the local flag cleared
                                // by updateFromServer, the forced dirty save finds that field
                                // changed and sends it along with the merged data.
                                if (lastStoredData != null) lastStoredData.forceUpdate = true;
                                saveData(true, true);
                            } else {
                                // do normal update
                                this.doUpdate(updateData);
                            }

                        }, (error) -> {
                            Log.err(TAG, "UPDATE DATA: Failed on load data: " + error);
                        });
                    }
                }
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        } else {
            // With no snapshot, the whole record is saved. The clean path again checks the server
            // for forceUpdate first.
            if (dirty) {
                this.doSave();
            } else {
                this.loadDataExecute((AbstractAccountData serverData) -> {
                    if (serverData.forceUpdate) {
                        Log.debug(TAG, "SAVE DATA: Interrupted due to forceUpdate from server.");

                        lastLoadTime = System.currentTimeMillis();
                        this.storeLastData();
                        getAccountData().updateFromServer(serverData);

                        if (lastStoredData != null) lastStoredData.forceUpdate = true;
                        saveData(true, true);
                    } else {
                        // do normal save
                        this.doSave();
                    }

                }, (error) -> {
                    Log.err(TAG, "SAVE DATA: Failed on load data: " + error);
                });
            }
        }
    }


}
