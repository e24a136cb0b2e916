/*
 * A singleton front for game-center calls that forwards each call to a GameCenterService looked up
 * from the platform on first use. Achievement calls take one id per platform and pass the Android
 * id when libGDX reports an Android app, otherwise the iOS id.
 */
package com.jalbevio.commons.gamecenter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;

public final class GameCenterManager {

    static final String TAG = GameCenterManager.class.getSimpleName();

    private static GameCenterManager instance = null;

    private GameCenterService service;
    public static GameCenterManager getInstance() {
        if (instance == null) {
            instance = new GameCenterManager();
        }
        return instance;
    }

    private GameCenterService service() {
        // Looked up once and cached, so the platform's choice of implementation serves every later
        // call.
        if (service == null) {
            service = Platform.getPlatform().getInstance(GameCenterService.class);
        }
        return service;
    }

    public void enable(Callback1<Boolean> callback) {
        service().enable(callback);
    }

    public boolean isLoggedIn() {
        return service().isLoggedIn();
    }

    public void login(Callback1<Boolean> callback) {
        service().login(callback);
    }

    public void showAchievements() {
        service().showAchievements();
    }

    public void unlockAchievement(String androidId, String iosId) {
        // Any application type other than Android, desktop or headless included, selects iosId.
        String id = Gdx.app.getType() == Application.ApplicationType.Android ? androidId : iosId;
        service().unlockAchievement(id);
    }

    public void updateAchievement(String androidId, String iosId, int steps, int totalSteps) {
        String id = Gdx.app.getType() == Application.ApplicationType.Android ? androidId : iosId;
        service().updateAchievement(id, steps, totalSteps);
    }

    private GameCenterManager() {}

}
