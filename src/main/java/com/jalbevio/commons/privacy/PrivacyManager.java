/*
 * Manages the user's privacy consent and the app's data processing. It asks PrivacyHandling for
 * the consent status, stores the resulting status and preference as JSON in libGDX Preferences,
 * and switches data processing to enable, disable or delete based on the stored pair. setup starts
 * a status request that retries on failure. After repeated failures, or when no platform form is
 * available, it sets a flag so consent dialogs use the app's own dialog class instead. Public
 * methods show settings, consent, deletion and privacy-request dialogs, with texts from a
 * localized I18NBundle that is reloaded on language change; request dialogs open a prefilled mail.
 */
package com.jalbevio.commons.privacy;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.firebase.FirebaseInstanceID;
import com.jalbevio.commons.ads.AdSupport;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.jalbevio.commons.util.IPUtils;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.gson.Gson;

import java.util.Locale;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;
import org.robovm.pods.dialog.AlertDialog;
import org.robovm.pods.dialog.DialogButton;
import org.robovm.pods.dialog.DialogButtonStyle;
import org.robovm.pods.mobile.MailComposer;

/**
 * Singleton: every piece of state lives in instance fields, and the instance is built on the first
 * getInstance call.
 */
public final class PrivacyManager implements Localizable {
    static final String TAG = "PrivacyManager";

    /**
     * Preference key names follow the IAB Transparency and Consent Framework naming for purpose
     * consents, vendor consents and purpose legitimate interests; they are package-visible so
     * other classes in this package can reach them.
     */
    static final String IAB_PURPOSE_CONSENTS_KEY = "IABTCF_PurposeConsents";
    static final String IAB_VENDOR_CONSENTS_KEY = "IABTCF_VendorConsents";
    static final String IAB_PURPOSE_LI_KEY = "IABTCF_PurposeLegitimateInterests";

    /**
     * Package-visible id lists grouped by use; the personalized-ads purpose set contains the
     * non-personalized one (1) plus 3 and 4.
     */
    static final int[] NECESSARY_PURPOSES = {2, 7, 9, 10};
    static final int[] NECESSARY_VENDORS = {755};
    static final int[] NON_PERSONALIZED_ADS_CONSENT_PURPOSES = {
            1
    };
    static final int[] PERSONALIZED_ADS_CONSENT_PURPOSES = {
            1,
            3,
            4
    };

    /**
     * Preferences key under which storeConsentData keeps the ConsentData JSON.
     */
    private static final String CONSENT_DATA_KEY = "user_consent";

    private static PrivacyManager instance;

    private final Gson gson = new Gson();
    private final PrivacyHandling privacyHandling;
    private final Files files;
    /**
     * Bundle for loadedLanguage; readPrivacyProperties compares against loadedLanguage to avoid
     * rebuilding it.
     */
    private I18NBundle privacyProperties;
    private Language loadedLanguage;
    /**
     * Last stored consent; while null, the getters report status UNKNOWN and preference NONE.
     */
    private ConsentData consentData;
    private Preferences preferences;
    /**
     * When true, showConsentDialog uses the app's own dialog instead of the platform form; it is
     * set after repeated failures or a missing form, and cleared when a form loads or setup runs.
     */
    private boolean showCustomConsentDialog;
    /**
     * Mirrors the last value sent to PrivacyHandling so repeated requests are dropped; it starts
     * false, so the first ENABLE always goes through.
     */
    private boolean dataProcessingEnabled;
    private Callback1<DataProcessing> dataProcessingChangeListener;

    private PrivacyManager() {
        privacyHandling = Platform.getPlatform().getInstance(PrivacyHandling.class);
        files = GdxReflectiveHelper.getFiles();
        // Preferences must be opened before the saved consent JSON can be read back below.
        readPreferences();
        if (preferences != null) {
            String consentDataString = preferences.getString(CONSENT_DATA_KEY);
            if (consentDataString != null) {
                consentData = gson.fromJson(consentDataString, ConsentData.class);
            }
        }
        // Loads texts for the current language so dialogs work before any language change arrives.
        readPrivacyProperties(Localization.getInstance().getLanguage());
    }

    /**
     * Second step of a privacy request: confirming adds device identifiers to the mail, declining
     * sends only app and user fields.
     */
    private void askForPrivacyRequestIdentifiers() {
        new AlertDialog.Builder()
            .setMessage(getPrivacyProperty(PrivacyProperty.REQUEST_IDENTIFIERS))
            .addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.REQUEST_CONFIRM),
                DialogButtonStyle.Default,
                (alertDialog, dialogButton) -> writePrivacyMail(true)
            ))
            .addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.REQUEST_DECLINE),
                DialogButtonStyle.Cancel,
                (alertDialog, dialogButton) -> writePrivacyMail(false)
            ))
            .build()
            .show();
    }

    private void changeDataProcessing(DataProcessing dataProcessing) {
        // ENABLE is dropped when already enabled; DISABLE and DELETE both take the else branch and
        // are dropped when already disabled, so a DELETE that follows a DISABLE never reaches
        // PrivacyHandling.
        if (dataProcessing == DataProcessing.ENABLE) {
            if (dataProcessingEnabled) return;
            dataProcessingEnabled = true;
        } else {
            if (!dataProcessingEnabled) return;
            dataProcessingEnabled = false;
        }
        // The flag is updated before the asynchronous platform call, so the callback reads the new
        // value and refreshes server config only after enabling.
        privacyHandling.changeDataProcessing(dataProcessing, DataProcessor.values(), () -> {
            if (dataProcessingEnabled) {
                ServerConfig.getInstance().refresh();
            }
            if (dataProcessingChangeListener != null) {
                dataProcessingChangeListener.invoke(dataProcessing);
            }
            String message;
            switch (dataProcessing) {
                case ENABLE:
                    message = "App data processing enabled!";
                    break;
                case DISABLE:
                    message = "App data processing disabled!";
                    break;
                // Any other value, such as the DELETE sent by storeConsentStatus, is logged as a
                // deletion.
                default:
                    message = "App data deleted!";
                    break;
            }
            Log.debug(TAG, message);
        });
    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            instance = new PrivacyManager();
        }
        return instance;
    }

    private ConsentPreference getStoredConsentPreference() {
        return consentData != null ? consentData.preference : ConsentPreference.NONE;
    }

    private ConsentStatus getStoredConsentStatus() {
        return consentData != null ? consentData.status : ConsentStatus.UNKNOWN;
    }

    /**
     * NOT_REQUIRED counts as consent whatever the preference; OBTAINED needs a preference other
     * than NONE, so (OBTAINED, NONE) and (REQUIRED, PERSONALIZED_ADS) both give false.
     */
    private boolean isConsent(ConsentStatus status, ConsentPreference preference) {
        return status == ConsentStatus.NOT_REQUIRED ||
                (status == ConsentStatus.OBTAINED && preference != ConsentPreference.NONE);
    }

    /**
     * Retries at once while attemptCount is below 3, so four loads (0 to 3) fail before it
     * switches to the custom dialog and schedules a fresh cycle with a delay of 60.
     */
    private void loadGoogleConsentForm(int attemptCount) {
        privacyHandling.loadConsentForm(error -> {
            if (error != null) {
                error.printStackTrace();
                // after repeated failures fall back to the custom dialog and retry later
                if (attemptCount >= 3) {
                    showCustomConsentDialog = true;
                    TimerUtils.schedule(() -> loadGoogleConsentForm(0), 60);
                } else {
                    loadGoogleConsentForm(attemptCount + 1);
                }
            } else {
                // A loaded form makes showConsentDialog use the platform form again.
                showCustomConsentDialog = false;
            }
        });
    }

    private void readPreferences() {
        // The file name is derived from the package name, e.g. "com.example.app" gives
        // "com.example.app.privacy.prefs".
        preferences = GdxReflectiveHelper.getPreferences(AppConfig.getInstance().getPackageName() + ".privacy.prefs");
    }

    private void readPrivacyProperties(Language language) {
        // Identity check on the language; since loadedLanguage starts null, the first call always
        // loads.
        if (loadedLanguage == language) return;
        privacyProperties = I18NBundle.createBundle(
                files.internal("privacy/privacy"),
                new Locale(language.getCode()));
        loadedLanguage = language;
        Log.debug(TAG, "Privacy properties initialized!");
    }

    /**
     * Asks the platform for the current status and, on error, falls back to the stored status, so
     * an earlier answer still drives data processing; UNKNOWN or any unlisted status retries with
     * the same four-attempt limit as loadGoogleConsentForm.
     */
    private void requestGoogleConsentInfoUpdate(int attemptCount) {
        privacyHandling.requestConsentInfoUpdate(error -> {
            ConsentStatus consentStatus = privacyHandling.getConsentStatus();
            if (error != null) {
                error.printStackTrace();
                consentStatus = getStoredConsentStatus();
            }
            switch (consentStatus) {
                case REQUIRED:
                    // A null preference makes isConsent false, and REQUIRED is not UNKNOWN, so
                    // storeConsentStatus disables processing even if consent was stored before.
                    storeConsentStatus(consentStatus, null);
                    if (privacyHandling.isConsentFormAvailable()) {
                        loadGoogleConsentForm(0);
                    } else {
                        showCustomConsentDialog = true;
                        // Without a form, the custom dialog is used until a later status request
                        // finds one.
                        TimerUtils.schedule(() -> requestGoogleConsentInfoUpdate(0), 60);
                    }
                    break;
                case OBTAINED:
                    // Stores the platform's current preference and preloads the form so a later
                    // change request can present it.
                    storeConsentStatus(consentStatus, privacyHandling.getConsentPreference());
                    loadGoogleConsentForm(0);
                    break;
                case NOT_REQUIRED:
                    storeConsentStatus(consentStatus, ConsentPreference.PERSONALIZED_ADS);
                    break;
                default:
                    if (attemptCount >= 3) {
                        showCustomConsentDialog = true;
                        TimerUtils.schedule(() -> requestGoogleConsentInfoUpdate(0), 60);
                    } else {
                        requestGoogleConsentInfoUpdate(attemptCount + 1);
                    }
            }
        });
    }

    /**
     * Confirming stores (UNKNOWN, NONE): this becomes DELETE when consent was held before and
     * DISABLE otherwise.
     */
    private void showConfirmDeleteDataDialog() {
        new AlertDialog.Builder()
            .setCloseable(true)
            .setMessage(getPrivacyProperty(PrivacyProperty.DELETE_MESSAGE))
            .addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.DELETE_CONFIRM),
                DialogButtonStyle.Default,
                (alertDialog, dialogButton) -> storeConsentStatus(ConsentStatus.UNKNOWN, ConsentPreference.NONE)
            ))
            .addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.DELETE_DECLINE),
                DialogButtonStyle.Cancel,
                (alertDialog, dialogButton) -> { }
            ))
            .build()
            .show();
    }

    /**
     * Presents the platform form and reports through callback whether consent with a preference
     * other than NONE was obtained; showConsentDialogAfter lets a form error fall back to the
     * custom dialog.
     */
    private void showGoogleForm(Callback1<Boolean> callback, boolean showConsentDialogAfter) {
        if (privacyHandling.isConsentFormAvailable()) {
            privacyHandling.presentConsentForm(error -> {
                boolean hasConsent = true;
                if (error != null) {
                    error.printStackTrace();
                    if (showConsentDialogAfter) {
                        showCustomConsentDialog = true;
                        showConsentDialog(callback);
                    }
                } else {
                    // Only an OBTAINED status after the form counts as a change; other statuses
                    // leave the stored data untouched and report false.
                    boolean changed = privacyHandling.getConsentStatus() == ConsentStatus.OBTAINED;
                    ConsentPreference preference = privacyHandling.getConsentPreference();
                    if (changed) {
                        storeConsentStatus(ConsentStatus.OBTAINED, preference);
                    }
                    if (callback != null) {
                        callback.invoke(changed && preference != ConsentPreference.NONE && hasConsent);
                    }
                }
                // Starts loading a form again after each presentation, whether it succeeded or
                // failed.
                loadGoogleConsentForm(0);
            });
        } else {
            // No form is ready: start loading one and report no consent right away.
            loadGoogleConsentForm(0);
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    /**
     * Updates the in-memory copy even when preferences cannot be opened; it retries opening them
     * lazily, and flush writes the JSON to storage.
     */
    private void storeConsentData(ConsentData consentData) {
        if (consentData == null) return;
        this.consentData = consentData;
        if (preferences == null) {
            readPreferences();
        }
        if (preferences != null) {
            preferences.putString(CONSENT_DATA_KEY, gson.toJson(consentData));
            preferences.flush();
        }
    }

    /**
     * Writes only when the status or preference differs from what is stored, but always recomputes
     * data processing. Example: old (OBTAINED, PERSONALIZED_ADS) and new (UNKNOWN, NONE) gives
     * DELETE; old (REQUIRED, null) and new (UNKNOWN, NONE) gives DISABLE.
     */
    private void storeConsentStatus(ConsentStatus status, ConsentPreference preference) {
        ConsentStatus oldStatus = getStoredConsentStatus();
        ConsentPreference oldPreference = getStoredConsentPreference();
        if (status != oldStatus || preference != oldPreference) {
            storeConsentData(new ConsentData(status, preference));
        }
        if (isConsent(status, preference)) {
            changeDataProcessing(DataProcessing.ENABLE);
        } else if (isConsent(oldStatus, oldPreference) && status == ConsentStatus.UNKNOWN) {
            changeDataProcessing(DataProcessing.DELETE);
        } else {
            changeDataProcessing(DataProcessing.DISABLE);
        }
    }

    /**
     * Builds a privacy-request mail to the contact address from the bundle, with the subject
     * carrying app and user ids. The identifier variant waits for the advertising id fetch and
     * then the Firebase id fetch before composing.
     */
    private void writePrivacyMail(boolean includeAppsFlyerIdentifiers) {
        AppConfig appConfig = AppConfig.getInstance();
        String appId = appConfig.getPackageName();
        String appName = appConfig.getAppName();
        String appVersion = appConfig.getAppVersion();
        String userId = AuthenticationData.getInstance().getUserId();
        if (includeAppsFlyerIdentifiers) {
            AdSupport.fetchAdvertisingId(advertisingIdResult -> FirebaseInstanceID.fetchID(firebaseInstanceID -> {
                String os = Gdx.app.getType().name();
                String country = Locale.getDefault().getCountry();
                String language = Locale.getDefault().getLanguage();
                String resolution = Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight();
                String ip = IPUtils.getIPAddress(true);
                String advertisingId = advertisingIdResult.advertisingId;
                String androidId = advertisingIdResult.androidId;
                String message = String.format("\n\n\n\n=========INFO=========" +
                                "\napp_id: %s" +
                                "\napp_name: %s" +
                                "\napp_version: %s" +
                                "\nuser_id: %s" +
                                "\nos: %s" +
                                "\ncountry: %s" +
                                "\nlanguage: %s" +
                                "\nresolution: %s" +
                                "\nip: %s" +
                                "\nadvertisingId: %s" +
                                "\nfirebaseInstanceId: %s",
                        appId, appName, appVersion, userId, os, country, language, resolution, ip, advertisingId, firebaseInstanceID);
                // The Android id line is added only when the advertising result carries one.
                if (androidId != null) {
                    message += "\nandroidId: " + androidId + "\n";
                }
                new MailComposer()
                    .setTo(getPrivacyProperty(PrivacyProperty.CONTACT_MAIL))
                    .setSubject(String.format("[Privacy request] AppID: %s | UserID: %s", appId, userId))
                    .setMessage(message)
                    .show();
            }));
        } else {
            String message = String.format("\n\n\n\n=========INFO=========" +
                            "\napp_id: %s" +
                            "\napp_name: %s" +
                            "\napp_version: %s" +
                            "\nuser_id: %s" +
                            "\n",
                    appId, appName, appVersion, userId);
            // The composer is shown through ThreadUtils.postRunnable rather than directly from the
            // dialog button callback.
            ThreadUtils.postRunnable(() -> {
                new MailComposer()
                    .setTo(getPrivacyProperty(PrivacyProperty.CONTACT_MAIL))
                    .setSubject(String.format("[Privacy request] AppID: %s | UserID: %s", appId, userId))
                    .setMessage(message)
                    .show();
            });
        }
    }

    /**
     * Looks up the enum's key in the bundle for the currently loaded language.
     */
    public String getPrivacyProperty(PrivacyProperty privacyProperty) {
        return getPrivacyProperty(privacyProperty.key);
    }

    /**
     * Based on the stored pair, not the live platform status, so it also answers while offline.
     */
    public boolean hasConsent() {
        return isConsent(getStoredConsentStatus(), getStoredConsentPreference());
    }

    @Override
    public void onLanguageChanged(Language language) {
        readPrivacyProperties(language);
    }

    /**
     * Only starts the asynchronous chain; consent results arrive later through the PrivacyHandling
     * callbacks.
     */
    public void setup() {
        showCustomConsentDialog = false;
        requestGoogleConsentInfoUpdate(0);
    }

    /**
     * Offers either re-running the consent dialog or the delete-data confirmation.
     */
    public void showConsentChangeDialog(Callback1<Boolean> callback) {
        new AlertDialog.Builder()
            .setCloseable(true)
            .setMessage(getPrivacyProperty(PrivacyProperty.CHANGE_MESSAGE))
            .addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.CHANGE_CHANGE_CONSENT),
                DialogButtonStyle.Default,
                (dialog, dialogButton) -> showConsentDialog(callback)
            ))
            .addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.CHANGE_NO_DATA_PROCESSING),
                DialogButtonStyle.Default,
                (dialog, dialogButton) -> showConfirmDeleteDataDialog()
            ))
            .build()
            .show();
    }

    /**
     * Custom path: only a positive answer is stored, as OBTAINED with PERSONALIZED_ADS; a negative
     * answer leaves stored data unchanged but still reaches callback. The platform path falls back
     * to the custom dialog on a form error.
     */
    public void showConsentDialog(Callback1<Boolean> callback) {
        if (showCustomConsentDialog) {
            AbstractConsentDialog dialog = DialogManager.getInstance()
                    .showDialog(AppConfig.getInstance().getConsentDialogClass());
            // The callback is attached after showDialog returns the dialog instance.
            dialog.callback = hasConsent -> {
                if (hasConsent) {
                    storeConsentStatus(ConsentStatus.OBTAINED, ConsentPreference.PERSONALIZED_ADS);
                }
                if (callback != null) {
                    callback.invoke(hasConsent);
                }
            };
        } else {
            showGoogleForm(callback, true);
        }
    }

    /**
     * Uses the live platform status. REQUIRED shows the form with no custom fallback, UNKNOWN
     * triggers a new status request, and other statuses do nothing and leave callback uninvoked.
     */
    public void showConsentDialogIfNecessary(Callback1<Boolean> callback) {
        if (privacyHandling.getConsentStatus() == ConsentStatus.REQUIRED) {
            showGoogleForm(callback, false);
        } else if (privacyHandling.getConsentStatus() == ConsentStatus.UNKNOWN) {
            requestGoogleConsentInfoUpdate(0);
        }
    }

    public void showPrivacyPolicy() {
        // Opens the policy link stored in the localized bundle.
        Gdx.net.openURI(getPrivacyProperty(PrivacyProperty.PRIVACY_POLICY_LINK));
    }

    /**
     * First step of a privacy request; confirming leads to the identifier question.
     */
    public void showPrivacyRequestDialog() {
        new AlertDialog.Builder()
            .setMessage(getPrivacyProperty(PrivacyProperty.REQUEST_MESSAGE))
            .addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.REQUEST_CONFIRM),
                DialogButtonStyle.Default,
                (alertDialog, dialogButton) -> askForPrivacyRequestIdentifiers()
            ))
            .addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.REQUEST_DECLINE),
                DialogButtonStyle.Cancel,
                (alertDialog, dialogButton) -> { }
            ))
            .build()
            .show();
    }

    /**
     * Builds the settings dialog from the platform type and the stored status. On iOS with consent
     * required, the buttons are policy, change consent (straight to the consent dialog), requests
     * and a destructive no-processing button. Elsewhere, a combined change button opens the change
     * dialog instead. With NOT_REQUIRED, the buttons are policy, requests and no-processing.
     */
    public void showPrivacySettingsDialog(Callback1<Boolean> callback) {
        // true only on iOS.
        boolean greatTry = Gdx.app.getType() == Application.ApplicationType.iOS;
        // Changing consent is hidden when the stored status says consent is not required.
        boolean showChangeConsent = getStoredConsentStatus() != ConsentStatus.NOT_REQUIRED;
        AlertDialog.Builder builder = new AlertDialog.Builder()
                .setCloseable(true)
                .setTitle(getPrivacyProperty(PrivacyProperty.SETTINGS_TITLE))
                .setMessage(getPrivacyProperty(PrivacyProperty.SETTINGS_MESSAGE))
                .addButton(new DialogButton(
                    getPrivacyProperty(PrivacyProperty.SETTINGS_READ_POLICY),
                    DialogButtonStyle.Default,
                    (dialog, dialogButton) -> showPrivacyPolicy()
                ));
        if (showChangeConsent) {
            String buttonText;
            if (greatTry) {
                buttonText = getPrivacyProperty(PrivacyProperty.SETTINGS_CHANGE_CONSENT);
            } else {
                buttonText = String.format("%s (%s)",
                        getPrivacyProperty(PrivacyProperty.SETTINGS_CHANGE_CONSENT),
                        getPrivacyProperty(PrivacyProperty.CHANGE_NO_DATA_PROCESSING));
            }
            builder.addButton(new DialogButton(
                    buttonText,
                    DialogButtonStyle.Default,
                    (dialog, dialogButton) -> {
                        if (greatTry) {
                            showConsentDialog(callback);
                        } else {
                            showConsentChangeDialog(callback);
                        }
                    }
            ));
        }
        builder.addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.SETTINGS_PRIVACY_REQUESTS),
                DialogButtonStyle.Default,
                (dialog, dialogButton) -> showPrivacyRequestDialog()
        ));
        if (greatTry || !showChangeConsent) {
            builder.addButton(new DialogButton(
                getPrivacyProperty(PrivacyProperty.CHANGE_NO_DATA_PROCESSING),
                DialogButtonStyle.Destructive,
                (dialog, dialogButton) -> showConfirmDeleteDataDialog()
            ));
        }
        builder.build().show();
    }

    public void showTermsOfService() {
        Gdx.net.openURI(getPrivacyProperty(PrivacyProperty.TERMS_OF_SERVICE_LINK));
    }

    /**
     * I18NBundle.get throws MissingResourceException for a key absent from the bundle.
     */
    public String getPrivacyProperty(String key) {
        return privacyProperties.get(key);
    }

    /**
     * Holds a single listener, which replaces any earlier one; changeDataProcessing invokes it
     * after PrivacyHandling reports completion.
     */
    public void setDataProcessingChangeListener(Callback1<DataProcessing> dataProcessingChangeListener) {
        this.dataProcessingChangeListener = dataProcessingChangeListener;
    }
}
