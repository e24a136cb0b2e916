/*
 * Hides the screen with a full-screen effect and loads the next level at the moment the screen is
 * covered. transitionToLevel stores either a level number or a Level object, then calls
 * transition. transition brings this group to the front and picks an effect: always the closing
 * circle when a Level object is set, otherwise the circle or diagonal stripes at plus or minus 45
 * degrees at random. Each effect loads the level from a run action through the GameScreen; for
 * numbered levels it may also show an interstitial ad. A level number of 0 stands for the player's
 * current progress level. Stripe rows are taken from an Image pool and, once they shrink away,
 * removed and handed to the freePool action.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.level.Level;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;

import static com.jalbevio.commons.scene.actions.Actions.origin;
import static com.jalbevio.commons.scene.actions.Actions.sizeToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LevelTransitioner extends BaseWidgetGroup
{

  private int nextLevel;
  private Level nextLevelData;

  private final Drawable stripeDrawable;

  /**
   * Pool shared by type through libGDX Pools.
   */
  private final Pool<Image> imagePool = Pools.get(Image.class);

  private final StripeEffect stripeEffect;
  private final CircleEffect circleEffect;

  /**
   * Filled on first use and shared by every instance.
   */
  private static Drawable CIRCLE_DRAWABLE;
  private static Drawable FILL_DRAWABLE;

  public LevelTransitioner()
  {
    setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    setTouchable(Touchable.disabled);

    stripeDrawable = AppSkin.getInstance().getDrawable("transition-stripe");

    stripeEffect = new StripeEffect();
    addActor(stripeEffect);

    circleEffect = new CircleEffect();
    addActor(circleEffect);
  }

  private Drawable getCircleDrawable()
  {
    if (CIRCLE_DRAWABLE == null)
    {
      CIRCLE_DRAWABLE = AppSkin.getInstance().getDrawable("transition-circle");
    }

    return CIRCLE_DRAWABLE;
  }

  private Drawable getFillDrawable()
  {
    if (FILL_DRAWABLE == null)
    {
      FILL_DRAWABLE = AppSkin.getInstance().getDrawable("fill");
    }

    return FILL_DRAWABLE;
  }

  private void transition()
  {
    toFront();

    layout();

    // The bounds are inclusive, so 0, 1 and 2 are equally likely. Only 1 and 2 give stripes, and a
    // stored Level object forces 0, the circle.
    int effectIndex = nextLevelData == null ? MathUtils.random(0, 2) : 0;
    switch (effectIndex)
    {
      case 1:
        stripeEffect.setRotation(45);
        stripeEffect.startEffect(10);
        break;
      case 2:
        stripeEffect.setRotation(-45);
        stripeEffect.startEffect(10);
        break;
      default:
      {
        circleEffect.startEffect();
        break;
      }
    }
  }

  @Override
  public void layout()
  {
    super.layout();

    // Sized from three times this group's width and its height, then centred with its origin at
    // the centre, so the 45-degree rotation turns about the screen centre.
    stripeEffect.setSizeX(getWidth() * 3, getHeight());
    stripeEffect.setPositionX(0.5f, 0.5f, Align.center);
    stripeEffect.setOrigin(Align.center);
  }

  public void transitionToLevel(int levelIndex)
  {
    this.nextLevel = levelIndex;
    transition();
  }

  public void transitionToLevel(Level nextLevel)
  {
    this.nextLevelData = nextLevel;

    transition();
  }

  private class StripeEffect extends BaseWidgetGroup
  {
    public StripeEffect ()
    {
      // Transform makes the group's rotation apply to its rows.
      setTransform(true);

      setColor(Color.BLACK);
    }

    public void startEffect(final int rowCount)
    {
      final float rowWidth = getWidth();
      // rowCount must exceed 2. With 10 rows and height H, each row is H/8 high, and rows sit at y
      // = -H/8 up to 8H/8. The stack therefore reaches one row past both the bottom and top edges.
      final float rowHeight = getHeight() / (rowCount - 2);

      for (int i = 0; i < rowCount; ++i)
      {
        final Image row = imagePool.obtain();
        row.setDrawable(stripeDrawable);
        row.setColor(Color.BLACK);
        // The extra 3 px makes neighbouring rows overlap so no seams show.
        row.setSize(rowWidth, rowHeight + 3f);
        row.setPosition(0f, (i - 1) * rowHeight);
        // Rows start flat and grow to full height over 0.25 s, each 0.07 s after the one before.
        row.setScale(1f, 0f);

        addActor(row);

        final float delay = i * 0.07f;

        final int index = i;
        // Row rowCount - 2 finishes growing at (rowCount - 2) * 0.07 + 0.25 s, which is 0.81 s for
        // 10 rows. The level loads at that point.
        row.addAction(
          sequence(
            delay(delay),
            scaleTo(1f, 1f, 0.25f),
            run(() ->
            {
              // Load the level once the stripes cover the screen
              if (index == rowCount - 2)
              {
                GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);

                if (nextLevelData != null)
                {
                  gameScreen.loadCustomLevel(nextLevelData);
                }
                else
                {
                  // 0 is replaced by the saved progress level, and the resolved number is kept in
                  // nextLevel.
                  if (nextLevel == 0)
                  {
                    nextLevel = PlayerStatus.getInstance().getLevelProgress().level();
                  }

                  gameScreen.loadLevel(nextLevel);
                  if (AdManager.getInstance().shouldShowInterstitial(nextLevel))
                  {
                    AdManager.getInstance().showInterstitial();
                  }
                }
              }
            })
          )
        );

        // Starts 0.63 s after the row's own delay, which is 0.38 s after it finished growing. With
        // the origin at its top-left corner, the row collapses toward its top edge, then it is
        // removed and returned for pooling.
        row.addAction(
          sequence(
            delay(delay + 0.63f),
            origin(Align.topLeft),
            scaleTo(1f, 0f, 0.25f),
            Actions.removeActor(),
            com.jalbevio.commons.scene.actions.Actions.freePool()
          ));
      }
    }
  }

  /**
   * Draws the circle drawable at the actor's bounds and fills the rest of the screen around it
   * with the fill drawable. The circle shrinks to nothing and then grows back.
   */
  private class CircleEffect extends BaseWidget
  {

    public CircleEffect()
    {
      setVisible(false);

      setColor(Color.BLACK);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
      super.draw(batch, parentAlpha);

      if (isVisible())
      {
        // Tints every draw with the actor colour, set to black in the constructor.
        batch.setColor(getColor());

        final float screenWidth = Gdx.graphics.getWidth();
        final float screenHeight = Gdx.graphics.getHeight();

        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();

        // At zero size, halfway through the effect, the whole screen is filled, with 7 px of
        // margin on each side.
        if (width <= 0f || height <= 0f)
        {
          getFillDrawable().draw(batch, -7f, -7f, screenWidth + 14f, screenHeight + 14f);
          return;
        }

        getCircleDrawable().draw(batch, x, y, width, height);

        // Fill the screen area around the circle
        if (width < screenWidth || height < screenHeight)
        {
          Drawable fillDrawable = getFillDrawable();
          // Four bands fill the space below, above, left of and right of the circle's rectangle.
          // Each band overlaps the edges by 7 px.
          fillDrawable.draw(batch, -7f, -7f, screenWidth + 14f, y + 14f);
          fillDrawable.draw(batch, -7f, y + height - 7f, screenWidth + 14f, screenHeight - y - height + 14f);

          fillDrawable.draw(batch, -7f, -7f, x + 14f, screenHeight + 14f);
          fillDrawable.draw(batch, x + width - 7f, -7f, screenWidth - x - width + 14f, screenHeight + 14f);
        }
      }
    }

    public void startEffect()
    {
      // 1.5 times the longer screen side. For 1080 by 1920 that is 2880.
      float maxSize = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) * 1.5f;

      setSizeX(maxSize, maxSize);
      setPositionX(0.5f, 0.5f, Align.center);
      setVisible(true);

      // Shrinks over 0.5 s, loads the level, waits 0.1 s, grows back over 0.5 s and then hides
      // itself, about 1.1 s in all.
      addAction(
        sequence(
          sizeToAligned(0f, 0f, Align.center, 0.5f, Interpolation.circleOut),
          run(() ->
          {
            GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);

            if (nextLevelData != null)
            {
              gameScreen.loadCustomLevel(nextLevelData);
              // Cleared so that a later numbered transition is not overridden by this Level
              // object.
              nextLevelData = null;
            }
            else
            {
              if (nextLevel == 0)
              {
                nextLevel = PlayerStatus.getInstance().getLevelProgress().level();
              }

              gameScreen.loadLevel(nextLevel);

              if (AdManager.getInstance().shouldShowInterstitial(nextLevel))
              {
                AdManager.getInstance().showInterstitial();
              }
            }
          }),
          delay(0.1f),
          sizeToAligned(maxSize, maxSize, Align.center, 0.5f, Interpolation.circleIn),
          visible(false)
        )
      );
    }

  }

}
