/*
 * Login takes the requested permissions and reports through its listener. Several requests can be
 * passed in one call.
 */
package com.jalbevio.commons.facebook;

import java.util.List;

/**
 * The platform's Facebook SDK, reached through FacebookManager.
 */
public interface FacebookService {

    FacebookUserProfile getCurrentProfile();

    boolean isLoggedIn();

    void login(List<String> permissions, FacebookLoginListener listener);

    void logout();

    void request(FacebookRequest... requests);

    void requestGameDialog(FacebookGameRequest request);
}
