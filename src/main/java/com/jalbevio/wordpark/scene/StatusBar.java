/*
 * Top status bar that acts as the app's navigation bar, with pause, level and credits sections.
 * Tapping the level section swaps in a level-list overlay and pushes the level select screen; the
 * overlay's home and back buttons restore the default mode and change screen. Level and chapter
 * complete animations, their shared transitioner and the flying credits reward are created lazily
 * and added to the stage, not to the bar, so getStage() must be non-null before they are first
 * shown. The credits label is kept current by a PlayerStatus listener and by show(). Whether the
 * background is drawn and the sections' alphas are shared between the two modes.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.NavigationBar;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.wordpark.level.Level;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.dialogs.PauseDialog;
import com.jalbevio.wordpark.scene.dialogs.ShopDialog;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.menu.LevelSelectScreen;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import com.jalbevio.wordpark.util.Easing;
import com.badlogic.gdx.math.Vector2;

public class StatusBar extends BaseWidgetGroup implements NavigationBar {
    /**
     * Vertical centre fraction shared by all three sections.
     */
    private static final float CENTER_Y = 0.69f;
    /**
     * Text and shadow colours shared by the nested sections; LevelListOverlay hides these with its
     * own fields of the same names.
     */
    private static final Color TEXT_COLOR = new Color(0xE6DBBAFF);
    private static final Color SHADOW_COLOR = new Color(0x5C1D05FF);
    /**
     * Duration in seconds of every fade of the bar and the overlay.
     */
    private final static float FADE_DURATION = 0.5f;

    /**
     * Scales the background drawable to the full screen width while keeping its aspect: a
     * 1080-wide screen and a 540x100 drawable give 2 x 100 = 200. With no navigation bar
     * registered it falls back to 8% of the screen height, e.g. 153.6 for 1920.
     */
    public static float HEIGHT() {
        BaseWidgetGroup navBar = Navigation.getInstance().getNavigationBar();
        if (navBar != null) {
            Drawable drawable = navBar.getBackground();
            return (Gdx.graphics.getWidth() / drawable.getMinWidth()) * drawable.getMinHeight();
        }
        return Gdx.graphics.getHeight() * 0.08f;
    }

    public static StatusBar getInstance() {
        // Returns null when no bar is registered, and the cast fails if a bar of another type is
        // registered.
        return (StatusBar) Navigation.getInstance().getNavigationBar();
    }

    private final PauseSection pauseSection;
    private final LevelSection levelSection;
    private final ShopSection shopSection;
    private final LevelListOverlay levelListOverlay;
    private final Sprite darkTop;
    /**
     * These stay null until their show method first runs; each is created once and then reused.
     */
    private LevelCompleteAnimation levelCompleteAnimation;
    private ChapterCompleteAnimation chapterCompleteAnimation;
    private LevelTransitioner levelTransitioner;
    private CreditsReward creditsReward;
    /**
     * False while the level list is shown or after the animated return to the main menu; it turns
     * true again only in switchToDefaultMode(false).
     */
    private boolean shouldDrawBackground = true;

    public StatusBar() {
        //noinspection ConstantConditions
        setAlpha(0f);
        setVisible(false);
        setBackground("statusbar-bg");

        pauseSection = new PauseSection();
        addActor(pauseSection);

        levelSection = new LevelSection();
        addActor(levelSection);

        shopSection = new ShopSection();
        addActor(shopSection);

        levelListOverlay = new LevelListOverlay();
        addActor(levelListOverlay);

        darkTop = new Sprite(AppSkin.getInstance().getRegion("fill"));
        darkTop.setColor(0, 0, 0, .3f);

        // The layer is added after the sections, so scene2d draws it after them; the four section
        // labels are registered with it.
        LabelDrawLayer labelDrawLayer = new LabelDrawLayer();
        addActor(labelDrawLayer);
        labelDrawLayer.addLabel(pauseSection.getLabel());
        labelDrawLayer.addLabel(levelSection.getLabel1());
        labelDrawLayer.addLabel(levelSection.getLabel2());
        labelDrawLayer.addLabel(shopSection.getLabel());

        // The credits value is cast to int, which drops any fractional part, before it reaches the
        // shop label.
        PlayerStatus.getInstance().listenForCreditsAmountChanged(mintValue -> updateCreditsAmount((int) mintValue));
    }

    private float getSafeAreaOffset() {
        // 68% of the top safe inset: an inset of 100 px gives 68 px. It is used to push the bar
        // and the completion animations below the inset.
        return Gdx.graphics.getSafeInsetTop() * .68f;
    }

    private void setupChapterCompleteAnimation() {
        if (chapterCompleteAnimation == null) {
            // The transitioner must exist first because the animation's constructor takes it.
            setupLevelTransitioner();
            chapterCompleteAnimation = new ChapterCompleteAnimation(levelTransitioner);
            // Being a stage child, it is unaffected by the bar's fades; its Y is set only at
            // creation.
            getStage().addActor(chapterCompleteAnimation);
            chapterCompleteAnimation.setY(getSafeAreaOffset());
        }
    }

    private void setupCreditsReward() {
        if (creditsReward == null) {
            creditsReward = new CreditsReward();
            getStage().addActor(creditsReward);
        }
    }

    private void setupLevelCompleteAnimation() {
        if (levelCompleteAnimation == null) {
            setupLevelTransitioner();
            levelCompleteAnimation = new LevelCompleteAnimation(levelTransitioner);
            getStage().addActor(levelCompleteAnimation);
            levelCompleteAnimation.setY(getSafeAreaOffset());
        }
    }

    private void setupLevelTransitioner() {
        if (levelTransitioner == null) {
            // One transitioner is shared by the level and chapter complete animations.
            levelTransitioner = new LevelTransitioner();
            getStage().addActor(levelTransitioner);
        }
    }

    private void switchToDefaultMode(boolean animate) {
        // animate=true, from the home button, leaves the sections transparent and the background
        // off; animate=false, from back or hideLevelList, restores them at once.
        shouldDrawBackground = !animate;
        pauseSection.setAlpha(animate ? 0 : 1);
        levelSection.setAlpha(animate ? 0 : 1);
        shopSection.setAlpha(animate ? 0 : 1);

        // On inset devices the level section's click faded the whole bar out, so it is faded back
        // in here.
        if (!animate && Gdx.graphics.getSafeInsetTop() > 1)
            addAction(Actions.fadeIn(FADE_DURATION));
        // Input is disabled before the fade-out so the overlay ignores taps while it disappears,
        // and it is hidden once the fade ends.
        levelListOverlay.setTouchable(Touchable.disabled);
        levelListOverlay.addAction(Actions.sequence(Actions.fadeOut(FADE_DURATION), Actions.visible(false)));
    }

    private void switchToLevelListMode() {
        // Only when the bar is hidden are the sections zeroed and the background turned off; if it
        // is already visible they keep their current state under the overlay.
        if (!isVisible()) {
            shouldDrawBackground = false;
            pauseSection.setAlpha(0);
            levelSection.setAlpha(0);
            shopSection.setAlpha(0);
        }
        levelListOverlay.setVisible(true);
        // toFront places the overlay above the sections and the label layer.
        levelListOverlay.toFront();
        levelListOverlay.setAlpha(0);
        levelListOverlay.setTouchable(Touchable.enabled);
        // Clears a pending fade-out whose visible(false) step would otherwise hide the overlay
        // partway through this fade-in.
        levelListOverlay.clearActions();
        levelListOverlay.addAction(Actions.fadeIn(FADE_DURATION));
    }

    private void updateCreditsAmount(int amount) {
        shopSection.updateCreditsAmount(amount);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (shouldDrawBackground) {
            //noinspection ConstantConditions
            if (isVisible()) darkTop.draw(batch, parentAlpha);
            super.drawBackground(batch, parentAlpha, x, y);
        }
    }

    @Override
    public void hide() {
        // Clearing first cancels a running fade-in so it cannot fight the fade-out; visible(false)
        // at the end stops drawing and input.
        clearActions();
        addAction(Actions.sequence(Actions.fadeOut(FADE_DURATION), Actions.visible(false)));
    }

    public void hideLevelList() {
        switchToDefaultMode(false);
    }

    @Override
    public void layout() {
        // Base layout runs first so children are placed against the bar's final size.
        super.layout();
        float safeOffset = getSafeAreaOffset();

        setSizeX(1, -1);
        //noinspection ConstantConditions
        if (!hasActions())
            setPositionX(.5f, Gdx.graphics.getHeight() - safeOffset, Align.top);

        // Sections are anchored left at 2%, centre at 49.5% and right at 98% of the bar's width.
        pauseSection.setSizeX(0.31f, 0.5f);
        pauseSection.setPositionX(0.02f, CENTER_Y, Align.left);

        levelSection.setSizeX(0.25f, 0.5f);
        levelSection.setPositionX(0.495f, CENTER_Y, Align.center);

        shopSection.setSizeX(0.33f, 0.5f);
        shopSection.setPositionX(0.98f, CENTER_Y, Align.right);

        levelListOverlay.setSizeX(1, -1);
        // The overlay's top is raised above the bar by the safe offset, so it also covers the
        // inset area.
        levelListOverlay.setPositionX(.5f, getHeight() + safeOffset, Align.top);

        // darkTop spans from the bar's mid-height up to 2.5 bar heights above its bottom.
        darkTop.setSize(getWidth(), getHeight() * 2);
        darkTop.setPosition(getX(), getY() + getHeight() * .5f);
    }

    @Override
    public void show() {
        // Credits and level are refreshed from PlayerStatus before the bar becomes visible.
        updateCreditsAmount(PlayerStatus.getInstance().getAvailableCredits());
        updateLevel();
        setVisible(true);
        // Cancels a hide sequence so its trailing visible(false) cannot run after this fade-in.
        clearActions();
        addAction(Actions.fadeIn(FADE_DURATION));
    }

    public void showChapterCompleteAnimation(int chapter) {
        setupChapterCompleteAnimation();
        chapterCompleteAnimation.show(chapter);
    }

    /**
     * scaledSize gives the start position for the reward's bottom-left corner, and it flies to the
     * centre of the shop section.
     */
    public void showEarnCreditsAnimation(int credits, Vector2 scaledSize) {
        setupCreditsReward();

        creditsReward.setSize(getWidth() * .25f, getHeight() * .5f);
        creditsReward.setPosition(scaledSize.x, scaledSize.y);
        creditsReward.setAlpha(0f);
        creditsReward.setReward(credits);
        creditsReward.setVisible(true);
        creditsReward.toFront();

        // Converted to stage coordinates because creditsReward is a stage child.
        Vector2 to = shopSection.localToStageCoordinates(new Vector2(shopSection.getWidth() / 2f, shopSection.getHeight() / 2f));
        // Timeline: fade in over 0.1 s, fade out from 0.8 to 0.9 s, move from 0.15 to 0.95 s. Only
        // the final run step grants the credits, which then updates the shop label through the
        // PlayerStatus listener.
        creditsReward.addAction(Actions.parallel(Actions.fadeIn(.1f),
                Actions.delay(.8f, Actions.fadeOut(.1f)),
                Actions.sequence(Actions.delay(.15f),
                        Actions.moveToAligned(to.x, to.y, Align.center, .8f, Easing.creditsMove),
                        Actions.run(() -> PlayerStatus.getInstance().addCredits(credits)))));

        // The sound plays at the start, not when the credits land.
        AudioManager.getInstance().playSound("reward");
    }

    public void showLevelCompleteAnimation(int scoreGained) {
        setupLevelCompleteAnimation();
        levelCompleteAnimation.show(scoreGained);
    }

    public void showLevelList() {
        switchToLevelListMode();

        Transition transition = Transition.fade;
        // The reverse fade is used only when the level list opens from the main menu.
        if (ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen)
            transition = Transition.fadeReverse;
        // Pushed rather than changed; the overlay buttons later use changeScreen.
        ScreenManager.getInstance().pushScreen(LevelSelectScreen.class, transition, 1f);
    }

    public void updateLevel() {
        // Uses the level from the player's saved progress.
        updateLevel(PlayerStatus.getInstance().getLevelProgress().level());
    }

    public void updateLevel(int level) {
        levelSection.updateLevel(level);
    }

    public void showLevelCompleteAnimation(Level level) {
        setupLevelCompleteAnimation();
        levelCompleteAnimation.show(level);
    }

    @Override
    public void hideBackButton() {
        // N/A
    }

    @Override
    public void showBackButton() {
        // N/A
    }

    /**
     * The click listener is on the whole section, so a tap anywhere in it, not only on the icon,
     * opens the pause dialog.
     */
    private static class PauseSection extends BaseWidgetGroup {
        private final Button button;
        private final Label label;

        public PauseSection() {
            button = new AnimatedImageButton("pause-icon", "wood");
            addActor(button);

            label = new Label(Align.center, TEXT_COLOR);
            addActor(label);
            label.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0, -0.15f));

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    DialogManager.getInstance().showDialog(PauseDialog.class);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();

            // A height fraction of 1.38 makes the icon button taller than the section itself.
            button.setSizeX(-1, 1.38f);
            button.setPositionX(-0.02f, .36f, Align.left);

            label.setSizeX(.4f, .35f);
            label.setPositionX(.65f, .54f, Align.center);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            // The label's text is set only here, when the language changes.
            label.setText(L.locU("status.pause"));
        }

        public Label getLabel() {
            return label;
        }
    }

    /**
     * Non-static because its click handler calls methods of the enclosing bar.
     */
    private class LevelSection extends BaseWidgetGroup {
        private final Color LEVEL_TEXT_COLOR = new Color(0xFDC7A3FF);
        private final Label level;
        private final Label number;

        public LevelSection() {
            level = new Label(Align.center, LEVEL_TEXT_COLOR);
            addActor(level);
            level.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0.02f, -0.15f));

            number = new Label(Align.center, TEXT_COLOR);
            addActor(number);
            number.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0.02f, -0.15f));

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // On inset devices the whole bar fades out here, and
                    // switchToDefaultMode(false) fades it back in.
                    if (Gdx.graphics.getSafeInsetTop() > 1)
                        StatusBar.this.addAction(Actions.fadeOut(FADE_DURATION));
                    StatusBar.this.showLevelList();
                }
            });
        }

        private void updateLevel(int currLevel) {
            // Formats the key with an empty argument, then removes every period and trims. The
            // regex escape matters, since an unescaped "." would match every character.
            level.setText(L.locU("status.level", "").replaceAll("\\.", "").trim());
            number.setText(currLevel);
        }

        @Override
        public void layout() {
            super.layout();
            level.setSizeX(0.60f, 0.20f);
            level.setPositionX(.5f, 0.78f, Align.center);

            number.setSizeX(0.4f, 0.38f);
            number.setPositionX(0.5f, 0.43f, Align.center);
        }

        public Label getLabel1() {
            return level;
        }

        public Label getLabel2() {
            return number;
        }
    }

    /**
     * Taps anywhere in the section open the shop dialog; the label shows the credit balance.
     */
    private static class ShopSection extends BaseWidgetGroup {
        private final Image icon;
        private final Label label;
        private final Button button;

        public ShopSection() {
            icon = new Image("credits-icon");
            addActor(icon);

            label = new Label(Align.center, TEXT_COLOR);
            addActor(label);
            label.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0f, -0.15f));

            button = new AnimatedButton("shop");
            addActor(button);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    DialogManager.getInstance().showDialog(ShopDialog.class);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();

            icon.setSizeX(-1, 0.83f);
            icon.setPositionX(0.04f, .5f, Align.left);

            button.setSizeX(-1, .95f);
            button.setPositionX(.97f, .5f, Align.right);

            label.setSizeX(.42f, .35f);
            label.setPositionX(.48f, .54f, Align.center);
        }

        public void updateCreditsAmount(int amount) {
            label.setText(amount);
        }

        public Label getLabel() {
            return label;
        }
    }

    private class LevelListOverlay extends BaseWidgetGroup {
        /**
         * These hide the outer constants inside this class, so the title uses its own lighter
         * colours.
         */
        private final Color TEXT_COLOR = new Color(0xE3E3E3FF);
        private final Color SHADOW_COLOR = new Color(0x212821FF);

        private final Button home;
        private final Button back;
        private final Label title;

        public LevelListOverlay() {
            setBackground("statusbar-level-bg");
            setVisible(false);
            setIgnoresParentAlpha(true);

            home = new AnimatedImageButton("statusbar-home-icon", "statusbar");
            back = new AnimatedImageButton("statusbar-back-icon", "statusbar");
            title = new Label(Align.center, TEXT_COLOR);
            title.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0, -0.15f));

            addActors(home, back, title);

            home.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Animated mode leaves the sections transparent and the background off while
                    // the main menu opens.
                    StatusBar.this.switchToDefaultMode(true);
                    ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.fade, 0.4f);
                }
            });

            back.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Restores the default bar at once and returns to the game screen.
                    StatusBar.this.switchToDefaultMode(false);
                    ScreenManager.getInstance().changeScreen(GameScreen.class, Transition.fade, 0.4f);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();

            // A top inset over 1 px moves both buttons further inward, from 1% to 8% from the
            // edges, and hides the title.
            boolean safeInsetEnabled = Gdx.graphics.getSafeInsetTop() > 1;

            home.setSizeX(-1, .7f);
            home.setPositionX(safeInsetEnabled ? 0.08f : 0.01f, 0.6f, Align.left);

            back.setSizeX(-1, .7f);
            back.setPositionX(safeInsetEnabled ? .92f : .99f, 0.6f, Align.right);

            title.setVisible(!safeInsetEnabled);
            title.setSizeX(0.4f, 0.5f);
            title.setPositionX(0.515f, 0.62f, Align.center);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            title.setText(L.loc("menu.level.title"));
        }
    }

    /**
     * Not touchable, so the flying reward never catches taps meant for what lies beneath it.
     */
    private static class CreditsReward extends BaseWidgetGroup {
        private final Image creditsIcon;
        private final Label credits;

        public CreditsReward() {
            setVisible(false);
            setTouchable(Touchable.disabled);

            creditsIcon = new Image("credits-icon");
            addActor(creditsIcon);

            credits = new Label(Align.left, TEXT_COLOR);
            addActor(credits);
            credits.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, .03f, -.15f));
        }

        @Override
        public void layout() {
            super.layout();

            creditsIcon.setSizeX(-1, 1);
            creditsIcon.setPositionX(0, .5f, Align.left);

            credits.setSizeX(getWidth() - creditsIcon.getWidth(), .5f);
            // The label starts 10% past the icon's right edge: an edge at 40 puts the label at 44.
            credits.setPositionX(creditsIcon.getX(Align.right) * 1.1f, .5f, Align.left);
        }

        public void setReward(int reward) {
            credits.setText(reward);
        }
    }
}
