/*
 * Persists the signed-in user's id, email, username, password and token as a singleton loaded
 * through StorageManager. AccountManager.isRegistered treats a non-null id as registered. Each
 * setter stores only when given a non-null value, so passing null clears the field in memory but
 * writes nothing until another setter stores the record.
 */
package com.jalbevio.commons.account;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

public class AuthenticationData extends Storage<AuthenticationData> {

    private static AuthenticationData instance;

    public static AuthenticationData getInstance() {
        if (instance == null) {
            instance = StorageManager.getInstance().get(AuthenticationData.class);
        }
        return instance;
    }

    private String id, email, username, password;
    private String userToken;

    private AuthenticationData() {
    }

    public String getEmail() {
        return this.email;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUserId() {
        return this.id;
    }

    public String getUserToken() {
        return this.userToken;
    }

    public String getUsername() {
        return this.username;
    }

    public void setEmail(String email) {
        this.email = email;
        if (email != null) this.store();
    }

    public void setPassword(String password) {
        this.password = password;
        if (password != null) this.store();
    }

    public void setUserId(String id) {
        this.id = id;
        if (id != null) this.store();
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        if (userToken != null) this.store();
    }

    public void setUsername(String username) {
        this.username = username;
        if (username != null) this.store();
    }

}
