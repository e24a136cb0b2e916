package com.jalbevio.commons.privacy;

import org.robovm.pods.Callback1;

/**
 * The platform's consent form and the switches of the data processing SDKs. Callbacks get null on
 * success, the error otherwise.
 */
public interface PrivacyHandling {

    void changeDataProcessing(DataProcessing type, DataProcessor[] processors, Runnable callback);

    ConsentPreference getConsentPreference();

    ConsentStatus getConsentStatus();

    boolean isConsentFormAvailable();

    void loadConsentForm(Callback1<Throwable> callback);

    void presentConsentForm(Callback1<Throwable> callback);

    void requestConsentInfoUpdate(Callback1<Throwable> callback);
}
