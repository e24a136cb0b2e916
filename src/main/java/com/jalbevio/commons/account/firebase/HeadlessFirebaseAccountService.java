/*
 * Fakes Firebase account handling locally: login and registration succeed at once and set an
 * in-memory flag, and no error callback is ever invoked. The only external input is an auth token
 * read at construction, on desktop, from a firebase.config classpath resource, and it is attached
 * to every returned user data.
 */
package com.jalbevio.commons.account.firebase;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.util.StringUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.robovm.pods.Callback1;

public class HeadlessFirebaseAccountService implements FirebaseAccountService {
    private boolean authenticated;

    private String authToken;

    public HeadlessFirebaseAccountService() {
        // On any other application type the token stays null.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            URL url = HeadlessFirebaseAccountService.class.getClassLoader().getResource("firebase.config");
            if (url != null) {
                try (InputStream inputStream = FirebasePerfUrlConnection.openStream(url);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are split on every '=', so "authToken=abc" gives abc, while a
                        // value that itself contains '=' makes more than two parts and the line is
                        // skipped; the first matching line wins.
                        String[] parts = line.split("=");
                        if (parts.length == 2 && parts[0].equals("authToken")) {
                            authToken = parts[1];
                            break;
                        }
                    }
                } catch (IOException e) {
                    // A read error leaves authToken null.
                    e.printStackTrace();
                }
            }
        }
    }

    private String createUID() {
        String uid = AuthenticationData.getInstance().getUserId();
        if (uid == null) {
            // Without a stored user id a new 16-character id is drawn from the given characters on
            // each call, so repeated registrations get different ids.
            uid = StringUtils.generateRandomString("1234567890abcdefABCDEF", 16);
        }
        return uid;
    }

    private FirebaseUserData getUserData(boolean newUser) {
        FirebaseUserData userData = new FirebaseUserData();
        // Only registration sets a uid; login returns user data whose uid is null.
        if (newUser) {
            userData.uid = createUID();
        }
        userData.token = authToken;
        return userData;
    }

    @Override
    public void fetchInstanceId(Callback1<String> callback) {
        // No installation id exists here, so the callback always gets null.
        if (callback != null)
            callback.invoke(null);
    }

    @Override
    public void loginWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback) {
        authenticated = true;
        callback.invoke(getUserData(false));
    }

    @Override
    public void registerWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback) {
        authenticated = true;
        callback.invoke(getUserData(true));
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public void logout() {
        authenticated = false;
    }
}
