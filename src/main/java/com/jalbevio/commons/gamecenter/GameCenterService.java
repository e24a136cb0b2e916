package com.jalbevio.commons.gamecenter;

import org.robovm.pods.Callback1;

/**
 * The platform's game service (achievements). Callbacks get whether the user is signed in.
 */
public interface GameCenterService {

    /**
     * Signs in silently where possible.
     */
    void enable(Callback1<Boolean> callback);

    boolean isLoggedIn();

    void login(Callback1<Boolean> callback);

    void showAchievements();

    void unlockAchievement(String achievementId);

    void updateAchievement(String achievementId, int steps, int totalSteps);
}
