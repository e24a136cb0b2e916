/*
 * Base game class that owns a list of Manager objects and forwards each libGDX lifecycle call to
 * them, in registration order, after the Game base handles it. create registers the built-in
 * managers, sets up privacy and, only with consent, starts the server config refresh loop. It then
 * calls each manager's create. render clamps the frame step and drives the current screen and the
 * managers together.
 */
package com.jalbevio.commons;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.events.CrashReporter;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import org.robovm.pods.Util;

import com.badlogic.gdx.graphics.GL20;

public abstract class CommonsGame extends Game {

    /**
     * Upper bound on the step passed to render: one thirtieth of a second.
     */
    private static final float UPDATE_INTERVAL = 1 / 30f;

    protected Array<Manager> managers = new Array<>();
    protected Color clearColor = Color.BLACK;

    @Override
    public void create() {
        // On every application type except desktop, managers registered before create are dropped
        // here; only those added below, and any added later, remain.
        if (managers != null && Gdx.app.getType() != Application.ApplicationType.Desktop) {
            managers.clear();
        }

        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Gdx.input.setCatchKey(Input.Keys.MENU, true);
        // Records the first-launch time before any manager is registered or created.
        CommonsData.install();

        registerManager(ScreenManager.getInstance());
        registerManager(DialogManager.getInstance());
        registerManager(StorageManager.getInstance());
        registerManager(AudioManager.getInstance());
        registerManager(AccountManager.getInstance());
        registerManager(AppleAuthenticationManager.getInstance());
        // Privacy setup runs before the consent check; without consent, no remote config fetch
        // starts here.
        PrivacyManager.getInstance().setup();
        if (PrivacyManager.getInstance().hasConsent()) {
            ServerConfig.getInstance().refresh();
        }

        // create runs only after every built-in manager has been registered, in the order they
        // were added.
        for (Manager m : managers) {
            m.create();
        }
    }

    @Override
    public void dispose() {
        // Game's own dispose runs first, then the managers, then the shared skin and batch.
        super.dispose();

        for (Manager m : managers) {
            m.dispose();
        }

        AppSkin.getInstance().dispose();
        AppBatch.getInstance().dispose();

        // On Android the process is ended through CrashReporter, after all resources have been
        // released.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            CrashReporter.killAndroid();
        }
    }

    @Override
    public void pause() {
        super.pause();
        for (Manager m : managers) {
            m.pause();
        }
    }

    /**
     * Registers the given {@link Manager} in this game.
     */
    public void registerManager(Manager manager) {
        // Recreates the list if a subclass has set it to null.
        if (managers == null) managers = new Array<>();
        managers.add(manager);
    }

    /**
     * Removes a manager from this game. Only happens if it has been registered before.
     */
    public void removeManager(Manager manager) {
        // Compares by identity, so only that exact instance is removed.
        if (managers != null) managers.removeValue(manager, true);
    }

    @Override
    public void render() {
        // The clear uses the colour set on the previous frame; the colour set next takes effect on
        // the following frame's clear.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        // A long frame is clamped: a 0.2 s stall is stepped as 0.0333 s, so updates never advance
        // further than one thirtieth of a second.
        float dt = Math.min(Gdx.graphics.getDeltaTime(), UPDATE_INTERVAL);
        // Managers are rendered only while a screen is set.
        if (screen != null) {
            screen.render(dt);
            for (Manager m : managers) {
                m.render(dt);
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        for (Manager m : managers) {
            m.resize(width, height);
        }
    }

    @Override
    public void resume() {
        super.resume();
        for (Manager m : managers) {
            m.resume();
        }
    }

    public void setClearColor(Color clearColor) {
        Util.requireNonNull(clearColor, "clearColor");
        this.clearColor = clearColor;
    }

}
