/*
 * A game-center service with no backend that only logs calls and keeps a login flag in memory.
 */
package com.jalbevio.commons.gamecenter;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;

class HeadlessGameCenterService implements GameCenterService {

    private boolean loggedIn;

    @Override
    public void enable(Callback1<Boolean> callback) {
        // enable always reports false, so it never signs in here; only login sets the flag, and
        // nothing resets it.
        if (callback != null) {
            callback.invoke(false);
        }
    }

    @Override
    public void login(Callback1<Boolean> callback) {
        Log.debug(GameCenterManager.TAG, "Logged into GameCenter.");
        // Login always succeeds here, so callers get true without any UI.
        loggedIn = true;
        if (callback != null) {
            callback.invoke(true);
        }
    }

    @Override
    public void showAchievements() {
        Log.debug(GameCenterManager.TAG, "Showing achievements!");
    }

    @Override
    public void unlockAchievement(String achievementId) {
        Log.debug(GameCenterManager.TAG, "Unlocked achievement: " + achievementId);
    }

    @Override
    public void updateAchievement(String achievementId, int steps, int totalSteps) {
        // Only steps is logged; totalSteps is not used.
        Log.debugF(GameCenterManager.TAG, "Updated achievement %s with %d steps!", achievementId, steps);
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }
}
