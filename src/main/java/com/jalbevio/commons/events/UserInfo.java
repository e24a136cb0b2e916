package com.jalbevio.commons.events;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.localization.Localization;

/**
 * Values are read once at construction: the account's user id (null before registration) and the
 * country.
 */
public final class UserInfo {
    public final String id;
    public final String country;

    public UserInfo() {
        this.id = AuthenticationData.getInstance().getUserId();
        this.country = Localization.getInstance().getCountryCode();
    }
}
