/*
 * Loads the app's settings once from the internal app-config.json with Gson and keeps them as a
 * process-wide singleton. When the file is absent, an empty instance with the field defaults is
 * used instead. getInstance attaches the platform Files object and, if the JSON named no
 * languages, works them out from localisation files on disk. Class-name settings are resolved
 * against packageName and loaded by reflection when asked for. The nested config classes group
 * per-platform keys and pick the Android or iOS set at call time.
 */
package com.jalbevio.commons;

import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.privacy.AbstractConsentDialog;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.robovm.pods.Util;

public final class AppConfig {

    /**
     * Specifies the available device types.
     */
    public enum DeviceType {
        NONE, PHONE, TABLET, ALL
    }

    private static AppConfig instance;

    private AdColonyConfig adColony;
    private AdMobConfig admob;
    /**
     * Assigned by getInstance right after construction; findSupportedLanguages reads files through
     * it, so it must be set before that call.
     */
    private Files files;
    private FirebaseConfig firebase;
    private Language[] supportedLanguages;

    private SingleKeyConfig flurry;
    private SingleKeyConfig pollfish;
    private SingleKeyConfig tapjoy;
    private SingleIdConfig unityAds;
    private String accountClass;
    private String consentDialogClass;
    private String appName;
    private String appVersion = "1.0";
    /**
     * Fields the JSON omits keep these initial values, since Gson builds the object through the
     * no-arg constructor; landscape defaults to NONE and portrait to ALL.
     */
    private DeviceType landscape = DeviceType.NONE;
    private DeviceType portrait = DeviceType.ALL;
    private String packageName;
    private String iosAppId;
    private String customGameInfoClass;
    private ChartboostConfig chartboost;
    private String gameClass;
    private String serverConfigClass;

    private FacebookConfig facebook;

    private AppConfig() {
    }

    /**
     * Checks the candidate paths in argument order and returns the first that exists as an
     * internal file, or null when none do.
     */
    private FileHandle findLangFolder(String... levelsDirNames) {
        FileHandle langFile;
        for (String path : levelsDirNames) {
            langFile = files.internal(path);
            if (langFile.exists()) return langFile;
        }
        return null;
    }

    /**
     * Builds the language list from the file names in the first existing localisation folder. EN
     * always comes first, and with no folder at all every Language value is reported.
     */
    private void findSupportedLanguages() {
        FileHandle langDir = findLangFolder("levels/DEFAULT", "levels", "loc");
        if (langDir == null) {
            supportedLanguages = Language.values();
            return;
        }

        FileHandle[] list = langDir.list();
        Array<Language> langs = new Array<>();
        langs.add(Language.EN);
        for (FileHandle f : list) {
            String lang = f.nameWithoutExtension();
            // Keeps only the text after the first underscore: a file strings_de.json yields "de",
            // and a_b_c yields "b_c"; names without an underscore are used whole.
            if (lang.contains("_")) {
                int i = lang.indexOf('_');
                lang = lang.substring(i + 1);
            }

            // English files are skipped because EN was already added. Codes that fromLanguageCode
            // maps to null are dropped, so unrecognised files never enter the list.
            if (!lang.isEmpty() && !lang.equalsIgnoreCase("en")) {
                Language language = Language.fromLanguageCode(lang);
                if (language != null) langs.add(language);
            }

        }
        supportedLanguages = langs.toArray(Language.class);
    }

    /**
     * A value starting with a dot is relative to packageName, e.g. packageName a.b with ".Account"
     * gives a.b.Account. An unset value is rejected by Util.requireNonNull with the message shown.
     */
    private String getAccountClassName() {
        Util.requireNonNull(accountClass, "accountClass must be configured in app-config.json!");
        //noinspection ConstantConditions
        if (accountClass.startsWith("."))
            return packageName + accountClass;
        else
            return accountClass;
    }

    /**
     * Resolved like the account class name, including the leading-dot rule and the required-value
     * check.
     */
    private String getConsentDialogClassName() {
        Util.requireNonNull(consentDialogClass, "consentDialogClass must be configured in app-config.json!");
        //noinspection ConstantConditions
        if (consentDialogClass.startsWith("."))
            return packageName + consentDialogClass;
        else
            return consentDialogClass;
    }

    /**
     * An unset customGameInfoClass makes startsWith throw NullPointerException, which
     * getCustomGameInfo catches and turns into a null result.
     */
    private String getCustomGameInfoClassName() {
        if (customGameInfoClass.startsWith("."))
            return packageName + customGameInfoClass;
        else
            return customGameInfoClass;
    }

    /**
     * Same leading-dot resolution; the value is required.
     */
    private String getGameClassName() {
        Util.requireNonNull(gameClass, "gameClass must be configured in app-config.json!");
        //noinspection ConstantConditions
        if (gameClass.startsWith("."))
            return packageName + gameClass;
        else
            return gameClass;
    }

    /**
     * Creates the singleton on the first call only; later calls return the same object and never
     * reread the file.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            Files files = GdxReflectiveHelper.getFiles();
            FileHandle file = files.internal("app-config.json");
            if (file.exists()) {
                instance = new Gson().fromJson(file.readString(), AppConfig.class);
            } else {
                instance = new AppConfig();
            }
            // Must be assigned before findSupportedLanguages, which lists folders through this
            // Files object.
            instance.files = files;
            // A supportedLanguages array given in the JSON wins over the folder scan.
            if (instance.supportedLanguages == null) {
                instance.findSupportedLanguages();
            }
        }

        return instance;
    }

    private String getServerConfigClassName() {
        Util.requireNonNull(serverConfigClass, "serverConfigClass must be configured in app-config.json!");
        //noinspection ConstantConditions
        if (serverConfigClass.startsWith("."))
            return packageName + serverConfigClass;
        else
            return serverConfigClass;
    }

    /**
     * The cast is unchecked, so a configured class of the wrong type is still returned and only
     * fails where it is used. A class that cannot be found surfaces as a RuntimeException wrapping
     * ClassNotFoundException.
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractAccountData> Class<T> getAccountClass() {
        try {
            return (Class<T>) Class.forName(getAccountClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractConsentDialog> Class<T> getConsentDialogClass() {
        try {
            return (Class<T>) Class.forName(getConsentDialogClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Instantiates the configured class through its no-arg constructor on each call, so every
     * caller gets a new object. Any reflection failure, or an unset class name, is printed and
     * yields null instead of throwing.
     */
    public Object getCustomGameInfo() {
        try {
            Class cls = Class.forName(getCustomGameInfoClassName());
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same unchecked cast and RuntimeException wrapping as getAccountClass.
     */
    @SuppressWarnings("unchecked")
    public <T extends CommonsGame> Class<T> getGameClass() {
        try {
            return (Class<T>) Class.forName(getGameClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same unchecked cast and RuntimeException wrapping as getAccountClass;
     * ServerConfig.getInstance and newConfig rely on this class.
     */
    @SuppressWarnings("unchecked")
    public <T extends ServerConfig> Class<T> getServerConfigClass() {
        try {
            return (Class<T>) Class.forName(getServerConfigClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public AdColonyConfig getAdColonyConfig() {
        return adColony;
    }

    public AdMobConfig getAdmobConfig() {
        return admob;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public ChartboostConfig getChartboostConfig() {
        return chartboost;
    }

    public FacebookConfig getFacebookConfig() {
        return facebook;
    }

    public FirebaseConfig getFirebaseConfig() {
        return firebase;
    }

    public SingleKeyConfig getFlurryConfig() {
        return flurry;
    }

    public String getIOSAppId() {
        return iosAppId;
    }

    public DeviceType getLandscape() {
        return landscape;
    }

    public String getPackageName() {
        return packageName;
    }

    public SingleKeyConfig getPollfishConfig() {
        return pollfish;
    }

    public DeviceType getPortrait() {
        return portrait;
    }

    /**
     * Not null once getInstance returns, since either the JSON or findSupportedLanguages fills it.
     * The stored array itself is returned, so changes made by a caller are seen by every later
     * reader.
     */
    public Language[] getSupportedLanguages() {
        return supportedLanguages;
    }

    public SingleKeyConfig getTapjoyConfig() {
        return tapjoy;
    }

    public SingleIdConfig getUnityAdsConfig() {
        return unityAds;
    }

    /**
     * android and ios start as empty Keys, so a platform block missing from the JSON leaves null
     * fields inside rather than a null Keys object.
     */
    public static class AdColonyConfig {

        public Keys android = new Keys();
        public Keys ios = new Keys();

        public static class Keys {
            public String id;
            public String[] zoneIds;
        }

    }

    public static class AdMobConfig {

        public Keys android = new Keys();
        public Keys ios = new Keys();

        /**
         * Every getter here picks the Android keys on Android and the ios keys on any other
         * application type, desktop included. Gdx.app must already be set up before these are
         * called.
         */
        public String getAppOpenAdUnitId() {
            if (Gdx.app.getType() == ApplicationType.Android) {
                return android.appOpen;
            } else {
                return ios.appOpen;
            }
        }

        public String getBannerAdUnitId() {
            if (Gdx.app.getType() == ApplicationType.Android) {
                return android.banner;
            } else {
                return ios.banner;
            }
        }

        public String getRewardedAdUnitId() {
            if (Gdx.app.getType() == ApplicationType.Android) {
                return android.rewarded;
            } else {
                return ios.rewarded;
            }
        }

        public String getStaticAdUnitId() {
            if (Gdx.app.getType() == ApplicationType.Android) {
                return android.staticValue;
            } else {
                return ios.staticValue;
            }
        }

        public String getVideoAdUnitId() {
            if (Gdx.app.getType() == ApplicationType.Android) {
                return android.video;
            } else {
                return ios.video;
            }
        }

        public static class Keys {
            public String id;
            public String banner;
            public String video;
            public String appOpen;
            public String rewarded;
            /**
             * Maps the JSON key "static", which is a reserved word in Java and cannot be a field
             * name.
             */
            @SerializedName(value = "static")
            public String staticValue;
        }

    }

    public static class ChartboostConfig {

        public Keys android = new Keys();
        public Keys ios = new Keys();

        public static class Keys {
            public String id;
            public String signature;
        }

    }

    public static class FacebookConfig {

        public String appId;

        public String[] publishPermissions;
        /**
         * Permission arrays given in the JSON replace these defaults whole; publishPermissions has
         * no default and stays null when omitted.
         */
        public String[] readPermissions = new String[]{"user_friends"};
        public String[] requiredPermissions = new String[]{"user_friends"};

    }

    public static class FirebaseConfig {

        public String projectId;
        public String companyProjectId = "example-company-project";
        public String billingProjectId = "example-billing-project";
        public String mailDomain = "company.example";
        public boolean restDatabase = false;
        /** Where the cloud functions live; %s is the project id. */
        public String cloudFunctionsUrl = "https://us-central1-%s.cloudfunctions.net";

        /**
         * The billing, company and plain variants differ only in which project id they put into
         * cloudFunctionsUrl.
         */
        public String getCloudFunctionsBillingUrl() {
            return getCloudFunctionsUrl(billingProjectId);
        }

        public String getCloudFunctionsCompanyUrl() {
            return getCloudFunctionsUrl(companyProjectId);
        }

        public String getCloudFunctionsUrl() {
            return getCloudFunctionsUrl(projectId);
        }

        public String getDatabaseCompanyUrl() {
            return getDatabaseUrl(companyProjectId);
        }

        public String getDatabaseUrl() {
            return getDatabaseUrl(projectId);
        }

        /**
         * Substitutes projectId for the %s in the template; a template without %s comes back
         * unchanged, because String.format ignores extra arguments.
         */
        public String getCloudFunctionsUrl(String projectId) {
            return String.format(cloudFunctionsUrl, projectId);
        }

        /**
         * Static and independent of cloudFunctionsUrl: the database host is always built from this
         * fixed template and the given project id.
         */
        public static String getDatabaseUrl(String projectId) {
            return String.format("https://%s.firebaseio.com", projectId);
        }

    }

    /**
     * Used for services configured with one key per platform; SingleIdConfig below has the same
     * shape with an id field.
     */
    public static class SingleKeyConfig {

        public Keys android = new Keys();
        public Keys ios = new Keys();

        public static class Keys {
            public String key;
        }

    }

    public static class SingleIdConfig {

        public Keys android = new Keys();
        public Keys ios = new Keys();

        public static class Keys {
            public String id;
        }

    }

}
