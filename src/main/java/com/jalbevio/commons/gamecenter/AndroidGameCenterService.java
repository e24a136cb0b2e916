/*
 * Carries out the game-services calls on Android with Google Sign-In and the Play Games clients.
 * The account is read from GoogleSignIn's last signed-in account and cached in a field. isLoggedIn
 * also requires the default game sign-in scopes, and each achievement call does nothing unless
 * that check passes. enable tries a silent sign-in, while login launches the sign-in activity and
 * gets its outcome through a lifecycle listener registered once. After either path succeeds, Play
 * Games popups are attached to the libGDX Android view.
 */
package com.jalbevio.commons.gamecenter;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.ActivityLifecycleListenerAdapter;
import org.robovm.pods.android.AndroidConfig;

class AndroidGameCenterService implements GameCenterService, ActivityConfigurable {

    /**
     * Only SIGN_IN_REQUEST_CODE is matched in onActivityResult; the achievements code just tags
     * the launched screen.
     */
    private static final int SIGN_IN_REQUEST_CODE = 9291;
    private static final int ACHIEVEMENTS_REQUEST_CODE = 9292;

    private Activity activity;
    /**
     * Last account seen; it is kept when GoogleSignIn later returns null, so getAccount keeps
     * returning it.
     */
    private GoogleSignInAccount account;
    /**
     * Pending login callback; it is cleared before being invoked, so one sign-in result answers it
     * at most once.
     */
    private Callback1<Boolean> loginCallback;
    /**
     * Keeps repeated login calls from registering a second lifecycle listener.
     */
    private boolean loginListenerRegistered;

    AndroidGameCenterService() {
        // Starts with the launch activity; setActivity can replace it later.
        setActivity(AndroidConfig.getLaunchActivity());
    }

    /**
     * Prefers the current account from GoogleSignIn and falls back to the cached field when that
     * is null.
     */
    private GoogleSignInAccount getAccount() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            this.account = account;
        }
        return this.account;
    }

    private void setupPopups() {
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        // Popups need both the libGDX view and an account; without either, setup is skipped with
        // an error log.
        if (graphics == null || graphics.getView() == null || getAccount() == null) {
            Log.err(GameCenterManager.TAG, "AndroidGraphics are not available!");
            return;
        }
        Games.getGamesClient(activity, getAccount()).setViewForPopups(graphics.getView())
                .addOnSuccessListener(v -> Log.debug(GameCenterManager.TAG, "Successfully setup popups view!"));
    }

    @Override
    public void enable(Callback1<Boolean> callback) {
        if (isLoggedIn()) {
            setupPopups();
            callback.invoke(true);
        } else {
            // Silent sign-in shows no UI; on failure the callback only gets false, and interactive
            // sign-in is left to login.
            GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAME_SIGN_IN;
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            task.addOnCompleteListener(activity, completedTask -> {
                if (completedTask.isSuccessful()) {
                    account = completedTask.getResult();
                    setupPopups();
                    callback.invoke(true);
                } else {
                    callback.invoke(false);
                }
            });
        }
    }

    @Override
    public boolean isLoggedIn() {
        // getAccount refreshes the field first, and a null account short-circuits before
        // hasPermissions is asked.
        return getAccount() != null && GoogleSignIn.hasPermissions(account, GoogleSignInOptions.DEFAULT_GAME_SIGN_IN.getScopeArray());
    }

    @Override
    public void login(Callback1<Boolean> callback) {
        // A second login before the result arrives replaces the callback, so only the latest
        // caller is answered.
        loginCallback = callback;
        if (!loginListenerRegistered) {
            loginListenerRegistered = true;
            AndroidConfig.registerActivityLifecycleListener(new ActivityLifecycleListenerAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results for other request codes, or with no pending callback, are ignored.
                    if (requestCode == SIGN_IN_REQUEST_CODE && loginCallback != null) {
                        Callback1<Boolean> callback = loginCallback;
                        loginCallback = null;
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        // A successful result with a null account keeps the previous account
                        // field.
                        if (result != null && result.isSuccess()) {
                            GoogleSignInAccount acc = result.getSignInAccount();
                            if (acc != null) {
                                account = acc;
                            }
                            setupPopups();
                            callback.invoke(true);
                        } else {
                            if (result != null) {
                                String message = result.getStatus().getStatusMessage();
                                Log.err(GameCenterManager.TAG, "Error logging into game center: " + message);
                            } else {
                                Log.err(GameCenterManager.TAG, "Unknown error logging into game center!");
                            }
                            callback.invoke(false);
                        }
                    }
                }
            });
        }

        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAME_SIGN_IN;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
        // The outcome arrives later through the listener above, not from this call.
        activity.startActivityForResult(signInClient.getSignInIntent(), SIGN_IN_REQUEST_CODE);
    }

    @Override
    public void showAchievements() {
        // The intent is launched with ACHIEVEMENTS_REQUEST_CODE, which the listener does not
        // handle.
        if (isLoggedIn()) {
            Games.getAchievementsClient(activity, getAccount()).getAchievementsIntent()
                    .addOnSuccessListener(intent -> activity.startActivityForResult(intent, ACHIEVEMENTS_REQUEST_CODE));
        }
    }

    @Override
    public void unlockAchievement(String achievementId) {
        if (isLoggedIn()) {
            Games.getAchievementsClient(activity, getAccount()).unlock(achievementId);
        }
    }

    @Override
    public void updateAchievement(String achievementId, int steps, int totalSteps) {
        // totalSteps is ignored; setSteps sets the absolute step count, then reveal makes a hidden
        // achievement visible.
        if (isLoggedIn()) {
            Games.getAchievementsClient(activity, getAccount()).setSteps(achievementId, steps);
            Games.getAchievementsClient(activity, getAccount()).reveal(achievementId);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
