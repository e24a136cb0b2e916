/*
 * Holds global debug switches in static fields that start false; setters change them at any time
 * and readers see the current value.
 */
package com.jalbevio.commons.util;

import org.robovm.pods.LogLevel;
import org.robovm.pods.Logger;

public class Debug {

    private static boolean debugMode;
    private static boolean superUser;
    private static boolean serverDisabled;
    private static boolean testBilling;

    public static void setDebugMode(boolean setDebugMode) {
        // Logging is tied to this flag: debug mode shows debug output, otherwise only warnings and
        // above.
        debugMode = setDebugMode;
        Logger.DEFAULT.setLogLevel(debugMode ? LogLevel.DEBUG : LogLevel.WARN);
    }

    /**
     * One-way: no method clears this flag again.
     */
    public static void disableServerConnection() {
        serverDisabled = true;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isServerConnectionDisabled() {
        return serverDisabled;
    }

    public static boolean isSuperUser() {
        return superUser;
    }

    public static void setSuperUser(boolean setSuperUser) {
        superUser = setSuperUser;
    }

    public static void setTestBilling(boolean setTestBilling) {
        testBilling = setTestBilling;
    }

    public static boolean shouldTestBilling() {
        return testBilling;
    }

}
