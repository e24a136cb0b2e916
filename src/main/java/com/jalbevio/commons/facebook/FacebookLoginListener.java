package com.jalbevio.commons.facebook;

import java.util.Set;

public interface FacebookLoginListener {

    void onCancel();

    void onError();

    /**
     * declinedPermissions is null when nothing is known to be declined.
     */
    void onSuccess(FacebookUserProfile userProfile, Set<String> declinedPermissions);
}
