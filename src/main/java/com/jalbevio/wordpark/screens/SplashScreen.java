/*
 * Implements a splash screen that loads its own images synchronously, displays them, and then
 * loads game assets in the background while a spinner rotates. show calls loadSplashScreenAssets,
 * setupSplashScreen and loadGameAssets in that order, because setup reads textures the first step
 * has finished loading. Each render swaps in an animated garden background once its atlas is
 * ready. While not paused, render also advances loading and runs the completion handler once when
 * loading ends. Hiding fades the spinner and unloads the splash atlas, and updateMainMenuScreen
 * passes the background and logo drawables to the main menu.
 */
package com.jalbevio.wordpark.screens;

import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.localization.GraphicsLocalizer;
import com.jalbevio.wordpark.screens.menu.GardenBackground;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class SplashScreen extends AbstractScreen {
    private static final String TEXTURE_ATLAS_PATH = "img/splash.atlas";
    private static final String BACKGROUND_PATH = "img/splash/splash-background.png";

    private Image background;
    private Image logo;
    private Image progressIcon;
    private Drawable backgroundDrawable;
    /**
     * This holds the logo path for the current language, so setup can fetch the same texture that
     * loading queued.
     */
    private String splashLogoFilename;

    /**
     * pause and resume toggle this flag, and render stops advancing asset loading while it is set.
     */
    private boolean paused;
    /**
     * This guard makes the completion handler run only once.
     */
    private boolean finished;

    /**
     * This flag makes the garden background swap happen only once.
     */
    private boolean animationLoaded;

    private Runnable completion = () -> {};

    //---------------------------------------------------------------------------------------------

    private void layoutBackground() {
        background.setSizeX(1.0f, -1.0f);
        if (background.getHeight() < Gdx.graphics.getHeight()) {
            background.setSizeX(-1.0f, 1.0f);
        }
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    private void layoutLogo() {
        if (logo != null) {
            // The logo width is 70 percent of the screen width, in pixels.
            logo.setSizeX(Gdx.graphics.getWidth() * 0.7f, -1f);
            logo.setPositionX(0.5f, 0.72f, Align.center);
        }
    }

    private void loadGameAssets() {
        String atlasPath = GraphicsLocalizer.getLocalizedTextureAtlasPath(Localization.getInstance().getLanguage());
        // A localized atlas is queued only when the localizer returns a path for the language.
        if (atlasPath != null) {
            assets.load(atlasPath, TextureAtlas.class);
        }
        assets.load(Gdx.files.internal("assets.xml"));
    }

    private void loadSplashScreenAssets() {
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;

        assets.load(BACKGROUND_PATH, Texture.class, textureParameter);
        // Each finishLoading blocks until the queued file is ready, so setupSplashScreen can read
        // it at once.
        assets.finishLoading();

        splashLogoFilename = GraphicsLocalizer.getLocalizedAppLogoPath(Localization.getInstance().getLanguage());
        assets.load(splashLogoFilename, Texture.class, textureParameter);
        assets.finishLoading();

        assets.load(TEXTURE_ATLAS_PATH, TextureAtlas.class);
        assets.finishLoading();

        // The garden atlas is only queued here. render checks each frame whether it has finished
        // loading.
        assets.load("img/splash/garden.atlas", TextureAtlas.class);
    }

    private void setupSplashScreen() {
        background = new Image(assets.get(BACKGROUND_PATH, Texture.class));
        // The drawable is kept so layout can restore it and updateMainMenuScreen can hand it on.
        backgroundDrawable = background.getDrawable();
        addActor(background);
        layoutBackground();

        logo = new Image(assets.get(splashLogoFilename, Texture.class));
        addActor(logo);
        // The logo starts transparent and fades in over half a second.
        logo.setAlpha(0.0f);
        logo.addAction(Actions.fadeIn(0.5f));
        layoutLogo();

        TextureAtlas splashAtlas = assets.get(TEXTURE_ATLAS_PATH, TextureAtlas.class);
        TextureRegionDrawable loadingIconDrawable = new TextureRegionDrawable(splashAtlas.findRegion("loading-icon"));

        progressIcon = new Image(loadingIconDrawable);
        progressIcon.setAlpha(0.0f);
        progressIcon.addAction(Actions.alpha(0.9f, 0.5f));
        // The spinner turns a full -360 degrees every 0.6 seconds, indefinitely.
        progressIcon.addAction(Actions.forever(Actions.rotateBy(-360.0f, 0.6f)));
        addActor(progressIcon);
    }

    private void unloadResources() {
        // Only the splash atlas is unloaded. The background and logo textures stay loaded for the
        // drawables handed to the main menu.
        assets.unload(TEXTURE_ATLAS_PATH);
    }

    /**
     * show must already have run on the splash screen, because the logo is read here. The
     * background passed on is the garden drawable if it has already been swapped in.
     */
    public static void updateMainMenuScreen() {
        SplashScreen splashScreen = ScreenManager.getInstance().getScreen(SplashScreen.class);
        MainMenuScreen mainMenuScreen = ScreenManager.getInstance().getScreen(MainMenuScreen.class);
        mainMenuScreen.setBackgroundDrawable(splashScreen.backgroundDrawable);
        mainMenuScreen.setLogoDrawable(splashScreen.logo.getDrawable());
    }

    //---------------------------------------------------------------------------------------------

    @Override
    public void willHide() {
        super.willHide();

        progressIcon.addAction(Actions.fadeOut(0.5f));
    }

    @Override
    public void didHide() {
        super.didHide();

        unloadResources();
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);
        // This is null until show has built the screen, so a layout before then skips these steps.
        if (background != null) {
            // A lost drawable is restored, then the background and logo are laid out again.
            if (background.getDrawable() == null) {
                background.setDrawable(backgroundDrawable);
            }
            layoutBackground();
            layoutLogo();
        }
        if (progressIcon != null) {
            progressIcon.setSizeX(-1f, 0.05f);
            // A centred origin makes the forever rotation spin the icon in place.
            progressIcon.setOrigin(Align.center);
            progressIcon.setPositionX(0.5f, 0.17f, Align.center);
        }
    }

    @Override
    public boolean displaysNavigationBar() {
        return false;
    }

    @Override
    public void pause() {
        paused = true;
        super.pause();
    }

    @Override
    public void setupStage() { }

    public void setCompletionHandler(Runnable completionHandler) {
        this.completion = completionHandler;
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        if (!animationLoaded && assets.isLoaded("img/splash/garden.atlas", TextureAtlas.class)) {
            animationLoaded = true;
            backgroundDrawable = new GardenBackground(true);
            background.setDrawable(backgroundDrawable);
        }

        // Because of the order of conditions, assets.update is not called after loading has
        // finished or while paused. It returns true once the queue is empty.
        if (!finished && !paused && assets.update()) {
            finished = true;
            completion.run();
        }
    }

    @Override
    public void resume() {
        paused = false;
        super.resume();
    }

    @Override
    public void show() {
        super.show();
        loadSplashScreenAssets();
        setupSplashScreen();
        loadGameAssets();
    }

}
