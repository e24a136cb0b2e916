/*
 * Implements the account backend on Firebase: authenticate signs in or registers, then either
 * creates the user document from local data or loads the existing one, and linkWithProvider may
 * switch to another account found by provider id. Loading and saving go through the account
 * functions, keyed by AuthenticationData's user id. The inherited authenticating flag keeps one
 * sign-in running at a time.
 */
package com.jalbevio.commons.account.firebase.firestore;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AccountProvider;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.firebase.FirebaseAccountService;
import com.jalbevio.commons.account.firebase.FirebaseUserData;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.util.StringUtils;

import java.util.Locale;
import java.util.Map;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;

/**
 * Keeps the account in the Firestore user documents, read and written through the account cloud
 * functions. The document id is the stored user id; this device signs in to Firebase with an email
 * and password it generates once.
 */
public final class FirebaseFirestoreAccountManager extends AccountManager {

    /**
     * Alphabet for the generated email local part (20 characters) and password (24 characters).
     */
    private static final String CHARACTERS = "1234567890abcdefghijklmnopqrstuvwxyz";

    private FirebaseAccountService service;

    /**
     * The service is looked up from the platform on first use and then cached.
     */
    private FirebaseAccountService service() {
        if (service == null) {
            service = Platform.getPlatform().getInstance(FirebaseAccountService.class);
        }
        return service;
    }

    /**
     * Signs in with the stored credentials, or registers new ones on first use. The first user id
     * becomes the account's id and its document is created from the local data; a known account is
     * loaded instead.
     */
    @Override
    public void authenticate() {
        // Skips while a sign-in is already running or without data-processing consent; each later
        // path clears the flag again: on error, after the registration save, or on success.
        if (authenticating || !PrivacyManager.getInstance().hasConsent()) return;
        authenticating = true;

        AuthenticationData auth = AuthenticationData.getInstance();
        Callback1<Throwable> onError = e -> {
            authenticating = false;
            Log.err(TAG, "AUTHENTICATE: Failed: " + e);
        };
        // A user id already stored means a known account, so it is loaded. Otherwise the Firebase
        // uid becomes the id before the save, because updateDataExecute names the document by it.
        Callback1<FirebaseUserData> onAuthenticated = user -> {
            auth.setUserToken(user.token);
            if (auth.getUserId() == null && user.uid != null) {
                auth.setUserId(user.uid);
                saveDataExecute(getAccountData().newDataForRegistration(), () -> {
                    Log.debug(TAG, "AUTHENTICATE: Registered " + user.uid);
                    authenticating = false;
                }, onError);
            } else {
                Log.debug(TAG, "AUTHENTICATE: Success");
                authenticating = false;
                loadData(true);
            }
        };

        // Credentials are stored only after a registration succeeded, so later runs log in instead
        // of creating another Firebase user.
        if (auth.getEmail() != null && auth.getPassword() != null) {
            service().loginWithEmailAndPassword(auth.getEmail(), auth.getPassword(), onAuthenticated, onError);
        } else {
            // For example, 20 random characters, then "@", then the package name.
            String email = StringUtils.generateRandomString(CHARACTERS, 20) + "@" + AppConfig.getInstance().getPackageName();
            String password = StringUtils.generateRandomString(CHARACTERS, 24);
            service().registerWithEmailAndPassword(email, password, user -> {
                // The credentials are kept only once Firebase has accepted them, and before
                // onAuthenticated runs.
                auth.setEmail(email);
                auth.setPassword(password);
                onAuthenticated.invoke(user);
            }, onError);
        }
    }

    /**
     * An account that already carries this provider id is taken over: its id becomes ours and its
     * data is merged into the local data. Either way the provider id is saved with the account.
     */
    @Override
    public void linkWithProvider(AccountProvider provider, String id) {
        if (!PrivacyManager.getInstance().hasConsent()) return;
        // Builds the Firestore field name: Facebook gives "facebookId" and Apple gives "appleId".
        String key = provider.name().toLowerCase(Locale.ROOT) + "Id";
        // A query error is only logged, and nothing is linked.
        FirebaseFirestoreAccountFunctions.queryUser(key, "==", id, (response, httpResponse, e) -> {
            if (e != null) {
                Log.err(TAG, "PROVIDER LINKING: Failed: " + e);
                return;
            }
            AbstractAccountData data = getAccountData();
            // Only a different account is taken over. No match, or a match with our own id, just
            // records the provider id.
            if (response != null && response.id != null && !response.id.equals(AuthenticationData.getInstance().getUserId())) {
                Log.debug(TAG, "PROVIDER LINKING: Continuing with account " + response.id);
                AuthenticationData.getInstance().setUserId(response.id);
                if (response.data != null) data.updateFromRegistration(response.data);
                // Reset along with the change of user id.
                lastStoredData = null;
            }
            data.setProviderId(provider, id);
            storeLinkedProvider(provider);
            Log.debug(TAG, "PROVIDER LINKING: Success");
            // A registered account saves the provider id now. Otherwise authenticate runs, and
            // once signed in, a taken-over id makes it load that account instead of registering.
            if (isRegistered()) {
                saveData(true);
            } else {
                authenticate();
            }
        });
    }

    @Override
    protected <T extends AbstractAccountData> void loadDataExecute(Callback1<T> onLoad, Callback1<Throwable> onError) {
        // Fails at once, without a request, when not registered.
        if (!isRegistered()) {
            onError.invoke(new ServerError("Not registered!"));
            return;
        }
        FirebaseFirestoreAccountFunctions.getUser(AuthenticationData.getInstance().getUserId(), (response, httpResponse, e) -> {
            if (e != null) {
                onError.invoke(e);
            } else if (response == null || response.data == null) {
                onError.invoke(new ServerError("No account data!"));
            } else {
                // Unchecked cast: the caller's T must match the type of response.data.
                onLoad.invoke((T) response.data);
            }
        });
    }

    @Override
    protected <T extends AbstractAccountData> void saveDataExecute(T data, Runnable onSuccess, Callback1<Throwable> onError) {
        // A full save is turned into a field map so that it shares the update path and its
        // registration check.
        updateDataExecute(Firestore.convertDataToMap(data), onSuccess, onError);
    }

    @Override
    protected void updateDataExecute(Map<String, Object> updateData, Runnable onSuccess, Callback1<Throwable> onError) {
        if (!isRegistered()) {
            onError.invoke(new ServerError("Not registered!"));
            return;
        }
        FirebaseFirestoreAccountFunctions.updateUser(AuthenticationData.getInstance().getUserId(), updateData, (response, httpResponse, e) -> {
            if (e != null) {
                onError.invoke(e);
            } else {
                onSuccess.run();
            }
        });
    }
}
