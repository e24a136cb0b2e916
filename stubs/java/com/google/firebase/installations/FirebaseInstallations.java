// Stand-in for Firebase Installations: an installation id made on first use, until it is deleted.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();
    private String id;

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public synchronized Task<String> getId() {
        if (id == null) id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        return Tasks.forResult(id);
    }

    /** Deletes the installation; the next getId makes a new one. */
    public synchronized Task<Void> j() {
        id = null;
        return Tasks.forResult(null);
    }
}
