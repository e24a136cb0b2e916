/*
 * Supplies this app's icon drawable and its launcher activity class to the shared alarm
 * notification base class.
 */
package com.jalbevio.wordpark;

import com.jalbevio.commons.notifications.CommonsAlarm;

public class AlarmReceiver extends CommonsAlarm {

    @Override
    public int getIcon() {
        return R.drawable.app_icon;
    }

    @Override
    public Class<?> getLauncherClass() {
        return AndroidLauncher.class;
    }

}
