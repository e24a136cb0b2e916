// Stand-in for the User Messaging Platform's ConsentForm (the stand-in has no form to load).
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
