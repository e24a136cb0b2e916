// Stand-in for Play services' GoogleApiAvailability: there are no Play services here to update, so nothing is asked of the user.
package com.google.android.gms.common;

import android.app.Activity;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability n() {
        return instance;
    }

    public void makeGooglePlayServicesAvailable(Activity activity) {
    }
}
