/*
 * Holds the player's account record as a lazily created singleton that persists through Storage,
 * plus the rules for merging it with a copy fetched from a server. getInstance first tries the
 * stored copy of the configured account class, falls back to a reflectively built empty one, and
 * runs init in both cases. Each setter writes its field and then calls store, so every change is
 * persisted at once. updateFromServer merges conservatively: the seed is taken only if positive,
 * purchases only if higher, and provider ids only where none is set locally.
 */
package com.jalbevio.commons.account;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.CommonsData;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;

import java.lang.reflect.Constructor;

public abstract class AbstractAccountData<T extends AbstractAccountData> extends Storage<T> implements Localizable {

    /**
     * Assigned only inside getInstance while still null, so every caller shares the first record
     * obtained.
     */
    private static AbstractAccountData instance;

    public static <T extends AbstractAccountData> T getInstance() {
        if (instance == null) {
            instance = StorageManager.getInstance().get(AppConfig.getInstance().getAccountClass());
            // init runs on both paths, so even a stored record has createdAt reset to the install
            // time and appVersion to the current version, and it is registered for language
            // changes.
            if (instance == null) instance = newAccountData();
            instance.init();
        }
        return (T) instance;
    }

    public static <T extends AbstractAccountData> T newAccountData() {
        AbstractAccountData accountData = null;
        try {
            // getDeclaredConstructor together with setAccessible lets the no-argument constructor
            // be non-public, as the protected one here is.
            Constructor<? extends AbstractAccountData> constructor = AppConfig.getInstance().getAccountClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            accountData = constructor.newInstance();
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
        // Reflective failures are only printed and then surface as this exception, so the method
        // never returns null.
        if (accountData == null) throw new IllegalStateException("AppConfig accountClass cannot be null!");
        return (T) accountData;
    }

    /**
     * AccountManager.compareData has no case of its own for NOT_EQUAL, so these fields count as
     * changed whenever their value changes. Purchases, marked BIGGER, counts only when it grows.
     */
    @AccountDataComparison(value = AccountDataComparison.ComparisonType.NOT_EQUAL)
    protected long createdAt;

    @AccountDataComparison(value = AccountDataComparison.ComparisonType.NOT_EQUAL)
    protected int randomSeed;

    @AccountDataComparison(value = AccountDataComparison.ComparisonType.BIGGER)
    protected int purchases;

    protected String appleId, facebookId;

    /**
     * Fixed when the object is constructed, from the running libGDX application type.
     */
    protected final String platform = Gdx.app.getType().name();
    protected String appVersion = AppConfig.getInstance().getAppVersion();

    protected String notificationToken;
    protected String country;
    protected Language language;
    protected String login;
    protected boolean premium;

    protected boolean forceUpdate;

    protected AbstractAccountData() {
    }

    public void addPurchase() {
        ++this.purchases;
        this.store();
    }

    public void generateRandomSeed() {
        // Only an unset seed (zero or negative) is replaced, with a value from 1 to 100000000
        // inclusive that setRandomSeed then stores.
        if (this.randomSeed <= 0) setRandomSeed(MathUtils.random(1, 100000000));
    }

    public String getProviderId(AccountProvider provider) {
        switch (provider) {
            case Facebook:
                return this.facebookId;
            case Apple:
                return this.appleId;
            default:
                throw new IllegalArgumentException("Provider " + provider + " unknown!");
        }
    }
    public long getCreatedAt() {
        return this.createdAt;
    }

    public String getLogin() {
        return this.login;
    }

    public int getPurchases() {
        return this.purchases;
    }

    public int getRandomSeed() {
        return this.randomSeed;
    }

    protected void init() {
        this.appVersion = AppConfig.getInstance().getAppVersion();
        this.createdAt = CommonsData.getInstance().getGameInstallTime();
        Localization.getInstance().registerLocalizable(this);
    }

    public boolean isPremium() {
        return this.premium;
    }

    /**
     * Builds a fresh instance with newAccountData, fills it from this object via update, and
     * stamps the current localization language onto it.
     */
    public T newDataForRegistration() {
        T accountData = (T) newAccountData();
        accountData.update(this);
        accountData.language = Localization.getInstance().getLanguage();
        return accountData;
    }

    @Override
    public void onLanguageChanged(Language language) {
        this.language = language;
        // The country is read again from Localization on each language change, so both values stay
        // paired in the stored record.
        this.country = Localization.getInstance().getCountryCode();
        store();
    }

    public void setLogin(String login) {
        this.login = login;
        store();
    }

    public void setNotificationToken(String token) {
        this.notificationToken = token;
        store();
    }

    public void setPremium() {
        this.premium = true;
        this.store();
    }

    public void setProviderId(AccountProvider provider, String providerId) {
        switch (provider) {
            case Facebook:
                this.facebookId = providerId;
                break;
            case Apple:
                this.appleId = providerId;
                break;
            default:
                throw new IllegalArgumentException("Provider " + provider + " unknown!");
        }
        this.store();
    }

    public void setRandomSeed(int randomSeed) {
        this.randomSeed = randomSeed;
        this.store();
    }

    public void updateFromRegistration(T source) {
        // A null login in the source keeps the local login; everything else follows the server
        // merge rules.
        if (source.login != null) this.login = source.login;

        this.updateFromServer(source);
    }

    public void updateFromServer(T source) {
        if (source.randomSeed > 0) {
            this.randomSeed = source.randomSeed;
        }
        // Purchases never go down here: with a local 4, a source of 2 leaves 4 and a source of 6
        // gives 6.
        if (source.purchases > this.purchases) {
            this.purchases = source.purchases;
        }
        if (this.facebookId == null && source.facebookId != null) this.facebookId = source.facebookId;
        if (this.appleId == null && source.appleId != null) this.appleId = source.appleId;

        // The flag is cleared locally, so a snapshot that AccountManager marks forceUpdate will
        // differ on this field, and the cleared flag is sent back.
        this.forceUpdate = false;

        store();
    }
}
