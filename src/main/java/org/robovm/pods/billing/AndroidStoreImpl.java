package org.robovm.pods.billing;

import android.app.Activity;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

/**
 * Base of the Android stores: they work on an activity, taken from AndroidConfig when the store is
 * built.
 */
public abstract class AndroidStoreImpl extends Store implements ActivityConfigurable {

    protected Activity activity;

    AndroidStoreImpl(Store.Builder builder) {
        super(builder);
        setActivity(AndroidConfig.getActivity(this));
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
