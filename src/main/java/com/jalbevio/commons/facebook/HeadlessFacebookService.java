/*
 * An in-memory FacebookService with no network access. Login always succeeds and sets a flag, and
 * logout clears it. Every request listener gets an empty JSON object, and game dialogs succeed
 * with null. The current profile is a new empty profile while logged in and null otherwise.
 */
package com.jalbevio.commons.facebook;

import com.badlogic.gdx.utils.JsonReader;

import java.util.List;

class HeadlessFacebookService implements FacebookService {

    private boolean loggedIn = false;

    @Override
    public FacebookUserProfile getCurrentProfile() {
        return loggedIn ? new FacebookUserProfile() : null;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void logout() {
        loggedIn = false;
    }

    @Override
    public void login(List<String> readPermissions, FacebookLoginListener loginListener) {
        loggedIn = true;
        if (loginListener != null) {
            // The declined set is null, so FacebookManager treats every permission as granted.
            loginListener.onSuccess(new FacebookUserProfile(), null);
        }
    }

    @Override
    public void request(FacebookRequest... requests) {
        for (FacebookRequest request : requests) {
            if (request.getListener() != null) {
                // "{}" has no "data". FacebookManager.requestPermissionsIfNecessary therefore
                // keeps every permission required and calls login, which succeeds here.
                request.getListener().onSuccess(new JsonReader().parse("{}"));
            }
        }
    }

    @Override
    public void requestGameDialog(FacebookGameRequest facebookGameRequest) {
        if (facebookGameRequest.getListener() != null) {
            facebookGameRequest.getListener().onSuccess(null);
        }
    }

}
