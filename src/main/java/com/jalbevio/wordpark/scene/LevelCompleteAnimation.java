/*
 * Plays the level-complete overlay and then hands off to the LevelTransitioner. The overlay is a
 * darkening shadow, a slowly turning shine, three stars that pop in one after another, and a
 * banner that swings into place. Each public show overload records its target, either a Level
 * object or a level number, and clears the other. The private show resets every actor, blocks
 * screen input and starts the animations. It also schedules startNextLevel, which starts the
 * transition and later calls hide to re-enable input.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.level.Level;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Interpolation;

import static com.jalbevio.commons.scene.actions.Actions.relative;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LevelCompleteAnimation extends BaseWidgetGroup
{

  private final LevelTransitioner levelTransitioner;

  private final Image shadow;
  private final Image shine;

  private final Image star1;
  private final Image star2;
  private final Image star3;

  private final Banner banner;

  private Level nextLevelData;
  private int nextLevel;

  public LevelCompleteAnimation (LevelTransitioner levelTransitioner)
  {
    this.levelTransitioner = levelTransitioner;

    shadow = new Image("fill");
    shadow.setColor(0, 0, 0, 0);
    shadow.setTouchable(Touchable.enabled);
    shadow.addListener(new ClickListener());

    shine = new Image("level-shine");

    star1 = new Image("level-star");
    star2 = new Image("level-star");
    star3 = new Image("level-star");

    banner = new Banner();

    addActors(shadow, shine, banner, star1, star2, star3);

    // Takes the full screen size at construction time.
    setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    setTouchable(Touchable.disabled);

    // The overlay starts hidden. hide also re-enables screen input.
    hide();
  }

  /**
   * Clears pending actions on every actor and hides all of them except the shadow, which fades out
   * over 0.3 s before being hidden. Screen input is turned back on first.
   */
  private void hide ()
  {
    ScreenManager.getInstance().enableInput();

    shadow.clearActions();
    shadow.addAction(sequence(fadeOut(0.3f), visible(false)));

    shine.clearActions();
    shine.setVisible(false);

    star1.clearActions();
    star1.setVisible(false);

    star2.clearActions();
    star2.setVisible(false);

    star3.clearActions();
    star3.setVisible(false);

    banner.clearActions();
    banner.setVisible(false);
  }

  private void startNextLevel()
  {
    // A stored Level object takes priority over the level number.
    if (nextLevelData != null)
    {
      levelTransitioner.transitionToLevel(nextLevelData);
    }
    else
    {
      levelTransitioner.transitionToLevel(nextLevel);
    }

    // The overlay stays up for 0.62 s after the transition begins, then hides and re-enables
    // input.
    addAction(delay(0.62f, run(this::hide)));
  }

  @Override
  public void layout ()
  {
    super.layout();

    shadow.setSizeX(1.1f, 1.1f);
    shadow.setPositionX(0.5f, 0.5f, Align.center);

    shine.setSizeX(1.0f, -1.0f);
    shine.setPositionX(0.5f, 0.58f, Align.bottom);
    shine.setOrigin(Align.center);

    star1.setSizeX(0.31f, -1.0f);
    star1.setPositionX(0.26f, 0.46f, Align.center);
    star1.setOrigin(Align.center);

    star2.setSizeX(0.44f, -1.0f);
    star2.setPositionX(0.5f, 0.42f, Align.center);
    star2.setOrigin(Align.center);

    star3.setSizeX(0.31f, -1.0f);
    star3.setPositionX(0.74f, 0.46f, Align.center);
    star3.setOrigin(Align.center);

    banner.setSizeX(0.90f, -1.0f);
    banner.setOrigin(Align.center);
  }

  /**
   * Resets the number to 0 so that startNextLevel takes the Level branch.
   */
  public void show (Level nextLevel)
  {
    nextLevelData = nextLevel;
    this.nextLevel = 0;

    show();
  }

  public void show(int nextLevel)
  {
    this.nextLevel = nextLevel;
    // Clears any Level left from an earlier call; otherwise it would win over this number in
    // startNextLevel.
    nextLevelData = null;

    show();
  }

  private void show()
  {
    final float showDuration = 0.4f;

    // Lays out first, so sizes and origins are current before scaling starts.
    layout();

    // hide clears leftover actions from an earlier run and re-enables input, so input is disabled
    // again right after. The shadow's fade-out queued by hide is removed by the clearActions that
    // follows.
    hide();
    ScreenManager.getInstance().disableInput();

    AudioManager.getInstance().playSound("level-complete");

    shadow.clearActions();
    shadow.setVisible(true);
    shadow.setAlpha(0f);
    shadow.addAction(alpha(0.6f, showDuration));

    // Stars start at scale 0 and grow over 0.5 s after delays of 0.4, 0.6 and 0.8 s, so they
    // appear left, centre, right.
    star1.setVisible(true);
    star1.setScale(0.0f);
    star1.addAction(delay(showDuration, scaleTo(1.0f, 1.0f, 0.5f, Interpolation.smooth)));

    star2.setVisible(true);
    star2.setScale(0.0f);
    star2.addAction(delay(showDuration * 1.5f, scaleTo(1.0f, 1.0f, 0.5f, Interpolation.smooth)));

    star3.setVisible(true);
    star3.setScale(0.0f);
    star3.addAction(delay(showDuration * 2.0f, scaleTo(1.0f, 1.0f, 0.5f, Interpolation.smooth)));

    shine.setVisible(true);
    shine.setAlpha(0.0f);
    shine.setRotation(0f);
    // Turns 20 degrees over 8 s, in parallel with the fade-in added next.
    shine.addAction(Actions.rotateBy(-20f, 8f));

    shine.addAction(
      sequence(
        delay(showDuration * 0.5f),
        alpha(0.89f, 0.5f)));

    banner.setVisible(true);
    // Transform must be on for the banner's scale to apply to its children.
    banner.setTransform(true);
    banner.setPositionX(0.5f, 0.5f, Align.center);
    banner.setScale(0f);
    // Starting centred at scale 0, the banner grows to full size over 0.5 s. At the same time it
    // moves to 63% height with a swing-out overshoot.
    banner.addAction(
      parallel(
        relative(
          moveToAligned(0.5f, 0.63f, Align.center, 0.5f, Interpolation.swingOut),
          getParent()
        ),
        scaleTo(1f, 1f, 0.5f, Interpolation.smooth)
      ));

    // At 1.3 s the last star has just finished (0.8 s delay plus 0.5 s growth).
    addAction(delay(1.3f, run(this::startNextLevel)));

    toFront();
  }

  /**
   * Banner with a title image chosen by the current language.
   */
  private static class Banner extends BaseWidgetGroup
  {

    private final Image text;

    public Banner ()
    {
      setBackground("level-banner");

      text = new Image();
      addActor(text);

      updateTitle();
    }

    private void updateTitle()
    {
      // Uses the texture named after the language code, or the English one when the skin has no
      // region by that name.
      String textName = "level-text-" + Localization.getInstance().getLanguage().getCode();
      if (!AppSkin.getInstance().has(textName, TextureRegion.class))
      {
        textName = "level-text-en";
      }

      text.setDrawable(textName);
    }

    @Override
    public void layout ()
    {
      super.layout();

      text.setSizeX(0.73f, -1f);
      text.setPositionX(0.5f, 0.33f, Align.center);
    }

    @Override
    public void onLanguageChanged (Language language)
    {
      // Picks the title again whenever the language changes.
      super.onLanguageChanged(language);
      updateTitle();
    }
  }

}
