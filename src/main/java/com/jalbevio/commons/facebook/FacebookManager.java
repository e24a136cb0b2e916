/*
 * Coordinates Facebook login, logout, permission checks and profile storage, passing platform
 * calls to a lazily resolved FacebookService and keeping state in the FacebookSettings singleton.
 * A successful login marks a first-time user as registered and stores the returned profile. It can
 * then fetch the email and the friends list, notify every connect listener, and finally
 * authenticate or link the account through AccountManager. Logout clears the use-Facebook flag,
 * logs out of the service, and notifies listeners with false. The friends, invite and user picture
 * managers are created with the singleton and handed out as the same instances each time.
 */
package com.jalbevio.commons.facebook;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AccountProvider;
import com.jalbevio.commons.facebook.friends.FacebookFriendsManager;
import com.jalbevio.commons.facebook.invite.FacebookInviteManager;
import com.jalbevio.commons.localization.CL;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.util.StringUtils;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robovm.pods.Callback2;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;
import org.robovm.pods.Util;

import com.jalbevio.commons.util.ListUtils;

public final class FacebookManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FacebookManager instance;

    static final String TAG = FacebookManager.class.getSimpleName();

    private final FacebookFriendsManager friends = new FacebookFriendsManager();

    private final FacebookInviteManager invites = new FacebookInviteManager();

    private final FacebookUserPicManager userPics = new FacebookUserPicManager();

    /**
     * Each listener receives (connected, newUser). Entries are only ever added, so registering the
     * same listener twice makes it fire twice.
     */
    private final Array<Callback2<Boolean, Boolean>> connectListeners = new Array<Callback2<Boolean, Boolean>>();

    /**
     * Left null until service() first needs it.
     */
    private FacebookService service;

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }

        return instance;
    }

    /**
     * Uses the stored profile's id. An empty id only logs an error, so the account stays unlinked.
     */
    private void linkWithAccount() {
        String facebookId = getInstance().getUserProfile().getId();
        if (!StringUtils.isEmpty(facebookId)) {
            AccountManager.getInstance().linkWithProvider(AccountProvider.Facebook, facebookId);
        } else {
            Log.err(TAG, "PROVIDER LINKING: Failed: Facebook ID or access token == null");
        }
    }

    /**
     * Fires listeners in registration order. Logout passes (false, false) and a successful login
     * passes (true, newUser).
     */
    private void onConnect(boolean connection, boolean newUser) {
        for (Callback2<Boolean, Boolean> listener : connectListeners) {
            listener.invoke(connection, newUser);
        }
    }

    /**
     * Asks the platform for its FacebookService implementation once and caches it, so every later
     * call goes to the same service object.
     */
    private FacebookService service() {
        if (service == null) {
            service = Platform.getPlatform().getInstance(FacebookService.class);
        }
        return service;
    }

    /**
     * Reads the live profile from the service, whereas getUserProfile returns the stored copy.
     * FacebookSettings.fetchUserProfile uses this call to refresh that stored copy.
     */
    FacebookUserProfile getCurrentProfile() {
        return service().getCurrentProfile();
    }

    /**
     * Delegates to FacebookSettings, which may refresh the profile from the service and returns an
     * empty profile instead of null.
     */
    public FacebookUserProfile getUserProfile() {
        return FacebookSettings.getInstance().getUserProfile();
    }

    public boolean isLoggedIn() {
        return service().isLoggedIn();
    }

    public boolean isRegistered() {
        return FacebookSettings.getInstance().isRegistered();
    }

    public void login() {
        login(null);
    }

    /**
     * The flag is persisted as false before the service logout runs, and listeners hear of the
     * disconnect last.
     */
    public void logout() {
        FacebookSettings.getInstance().setUseFacebook(false);
        service().logout();
        onConnect(false, false);
    }

    public void registerConnectListener(Callback2<Boolean, Boolean> connectListener) {
        connectListeners.add(connectListener);
    }

    /**
     * Passed on unchanged; each request's own listener receives the result.
     */
    public void request(FacebookRequest... requests) {
        service().request(requests);
    }

    public void requestGameDialog(FacebookGameRequest request) {
        service().requestGameDialog(request);
    }

    public void requestMe() {
        requestMe(true);
    }

    /**
     * When logged in, reads "me/permissions" and removes every entry whose status is "granted"
     * from a copy of the wanted list. An empty remainder means onSuccess(null) without any login;
     * otherwise the service logs in asking only for what remains. When not logged in, the listener
     * gets onError at once and no request is sent. The listener may be null.
     */
    public void requestPermissionsIfNecessary(final List<String> permissions, final FacebookRequestListener listener) {
        if (isLoggedIn()) {
            request(new FacebookRequest.Builder().path("me/permissions").httpMethod("GET").listener(new FacebookRequestListener() {

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onSuccess(JsonValue response) {
                    // Copies the list so the caller's list is left unchanged. For example, wanted
                    // [email, user_friends] with only email granted leaves [user_friends].
                    List<String> requiredPermissions = new ArrayList<String>(permissions);
                    // Walks the children of "data" through their next links. If "data" is missing,
                    // the loop is skipped and every permission stays required.
                    for (JsonValue object = response.getChild("data"); object != null; object = object.next) {
                        String permission = object.getString("permission", null);
                        String status = object.getString("status", null);

                        if ("granted".equals(status)) {
                            // Removes the first matching entry only; granted permissions that were
                            // not asked for are ignored.
                            requiredPermissions.remove(permission);
                        }
                    }

                    if (requiredPermissions.size() == 0) {
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    } else {
                        service().login(requiredPermissions, new FacebookLoginListener() {

                            @Override
                            public void onCancel() {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }

                            @Override
                            public void onError() {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                            @Override
                            public void onSuccess(FacebookUserProfile userProfile, Set<String> declinedPermissions) {
                                if (listener != null) {
                                    // Any declined permission, whichever it is, turns the login
                                    // into onError.
                                    if (declinedPermissions != null && declinedPermissions.size() > 0) {
                                        listener.onError();
                                    } else {
                                        listener.onSuccess(null);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }).build());
        } else {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * This public overload always lets AccountManager save a changed provider id.
     */
    public void setUserProfile(FacebookUserProfile profile) {
        setUserProfile(profile, true);
    }

    /**
     * Requests "me" with the fields name and email, but only the email is used. Cancel and error
     * are ignored.
     */
    private void requestMe(final boolean saveData) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fields", "name, email");

        request(new FacebookRequest.Builder().path("me").parameters(params).listener(new FacebookRequestListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JsonValue response) {
                String fbMail = response.getString("email", null);
                FacebookUserProfile profile = getUserProfile();
                // Only a present email that differs changes the profile. For example, stored "a@x"
                // and received "b@x" updates the mail, while a response without an email changes
                // nothing.
                if ((fbMail != null) && !fbMail.equals(profile.getMail())) {
                    profile.setMail(fbMail);
                    if (saveData) {
                        FacebookSettings.getInstance().setUserProfile(profile);
                    }
                }
            }
        }).build());
    }

    /**
     * A null profile is ignored. Otherwise the profile is stored in settings, and a non-null id
     * that differs from the account's Facebook provider id is copied into the account data.
     * saveData only decides whether AccountManager.saveData runs for that change.
     */
    private void setUserProfile(FacebookUserProfile profile, boolean saveData) {
        if (profile != null) {
            FacebookSettings.getInstance().setUserProfile(profile);

            AbstractAccountData accountData = AbstractAccountData.getInstance();
            if ((profile.getId() != null) && !profile.getId().equals(accountData.getProviderId(AccountProvider.Facebook))) {
                accountData.setProviderId(AccountProvider.Facebook, profile.getId());
                if (saveData) {
                    AccountManager.getInstance().saveData();
                }
            }
        }
    }

    /**
     * If already logged in, no service login happens. With a listener, the account is linked if it
     * is not yet linked, then onSuccess gets the stored profile and a null declined set. Without a
     * listener nothing happens at all.
     */
    public void login(final FacebookLoginListener listener) {
        if (isLoggedIn()) {
            Log.debug(TAG, "FACEBOOK LOGIN: Already logged in");
            if (listener != null) {
                if (!AccountManager.getInstance().isLinkedWithProvider(AccountProvider.Facebook)) {
                    linkWithAccount();
                }
                listener.onSuccess(getUserProfile(), null);
            }
        } else {
            final String[] readPermissions = AppConfig.getInstance().getFacebookConfig().readPermissions;

            // Login cannot start without configured readPermissions; requireNonNull stops here
            // before the service is called.
            Util.requireNonNull(readPermissions, "facebook readPermissions must be configured in app-config.json!");
            Log.debug(TAG, "FACEBOOK LOGIN: With read permissions " + Arrays.toString(readPermissions));
            service().login(Arrays.asList(readPermissions), new FacebookLoginListener() {

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError() {
                    // The warning is shown before the caller's onError runs.
                    NotificationUtils.showNotification(AppNotification.NotificationType.Warning, CL.loc("notification.error.facebook.login"));
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onSuccess(FacebookUserProfile userProfile, Set<String> declinedPermissions) {
                    // If any configured required permission is declined, the session is logged out
                    // and onError is reported. The return also skips registration, profile storage
                    // and the connect listeners. A null required list or a null declined set means
                    // nothing is checked.
                    String[] requiredPermissions = AppConfig.getInstance().getFacebookConfig().requiredPermissions;
                    if (requiredPermissions != null && declinedPermissions != null) {
                        for (String requiredPermission : requiredPermissions) {
                            if (declinedPermissions.contains(requiredPermission)) {
                                Log.err(TAG, "FACEBOOK LOGIN: Failed with declined permissions " + declinedPermissions);
                                service().logout();
                                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, CL.loc("notification.error.facebook.permissions"));
                                if (listener != null) {
                                    listener.onError();
                                }
                                return;
                            }
                        }
                    }

                    Log.debug(TAG, "FACEBOOK LOGIN: Success");

                    // Read before setRegistered, so the first successful login reports true and
                    // every later one reports false.
                    final boolean newUser = !FacebookSettings.getInstance().isRegistered();
                    if (newUser) {
                        FacebookSettings.getInstance().setRegistered();
                    }

                    boolean updateProfile = userProfile != null;
                    // A null declined set counts as nothing declined, so the email is fetched.
                    boolean requestMail = !(declinedPermissions != null && declinedPermissions.contains("email"));
                    // Friends are fetched only if user_friends was requested and not declined.
                    boolean requestFriends = ListUtils.contains(readPermissions, "user_friends") && !(declinedPermissions != null && declinedPermissions.contains("user_friends"));

                    if (updateProfile) {
                        // Account data is saved here only when the email was declined. Otherwise
                        // the provider id is changed in memory and requestMe follows.
                        setUserProfile(userProfile, !requestMail);
                    }
                    if (requestMail) {
                        requestMe();
                    }
                    if (requestFriends) {
                        friends.requestFriends(FacebookGameRequest.Filter.None, null);
                    }

                    // Order of the remaining steps: persist the flag, notify the caller, notify
                    // connect listeners, then authenticate or link.
                    FacebookSettings.getInstance().setUseFacebook(true);
                    if (listener != null) {
                        listener.onSuccess(userProfile, declinedPermissions);
                    }
                    onConnect(true, newUser);
                    // A returning user who is already linked is authenticated. A new user, or one
                    // not linked, is linked using the profile id stored above.
                    if (!newUser &&
                            AccountManager.getInstance().isLinkedWithProvider(AccountProvider.Facebook)) {
                        AccountManager.getInstance().authenticate();
                    } else {
                        linkWithAccount();
                    }
                }
            });
        }
    }

    /**
     * The same instance every time, created along with the singleton.
     */
    public FacebookFriendsManager getFriendsManager() {
        return this.friends;
    }

    public FacebookInviteManager getInviteManager() {
        return invites;
    }

    public FacebookUserPicManager getUserPicsManager() {
        return userPics;
    }

}
