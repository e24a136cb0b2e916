// Stand-in for the Play Install Referrer library's InstallReferrerClient: answers as a device without the Play Store.
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        private InstallReferrerResponse() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The Play Store's referrer service can't be bound on this device.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
    }

    public void endConnection() {
    }

    public ReferrerDetails b() {
        throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
    }

    public static final class Builder {

        public InstallReferrerClient a() {
            return new InstallReferrerClient();
        }
    }
}
