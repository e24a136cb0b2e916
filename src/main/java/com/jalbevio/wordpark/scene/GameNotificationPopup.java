/*
 * Shows a short text notification near the middle of the screen and calls back when it has faded
 * away. The popup ignores touch by default. show() uppercases the text, attaches a click handler
 * only when a click action is given, and starts matching fade-in, hold and fade-out sequences on
 * the background and the label. Only the background's sequence makes the popup untouchable again
 * and then runs the caller's finish callback.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.AppNotificationPopup;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Locale;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class GameNotificationPopup extends BaseWidgetGroup implements AppNotificationPopup
{

  private final Image background;
  private final Label label;

  public GameNotificationPopup()
  {
    // Touch is enabled only by show, and only when the notification carries a click action.
    setTouchable(Touchable.disabled);

    this.background = new Image("rounded-rect");
    addActor(background);

    // The background and label both start fully transparent, so nothing is visible until show
    // fades them in.
    background.setColor(0f, 0f, 0f, 0f);

    label = new Label(Align.center, new Color(0xE8DFBFFF));
    addActor(label);

    label.setWrap(true);
    label.setAlpha(0f);
  }

  @Override
  public void layout()
  {
    super.layout();

    setSizeX(0.75f, 0.055f);
    setPositionX(0.5f, 0.45f, Align.center);

    background.setSizeX(1.0f, 1.0f);

    label.setSizeX(0.7f, 0.75f);
    label.setLineHeight(0.55f);
    label.setPositionX(0.5f, 0.5f, Align.center);
  }

  @Override
  public void show(final AppNotification.NotificationData data, Runnable finishAction)
  {
    // If application's language is turkish set locale to turkish otherwise set it to english
    final Locale locale = Localization.getInstance().getLanguage() == Language.TR ? new Locale("tr") : Locale.ENGLISH;
    label.setText(data.text.toUpperCase(locale));

    // Removes the click listener left by an earlier notification, so an old action cannot fire on
    // new text.
    clearListeners();

    if (data.clickAction != null)
    {
      setTouchable(Touchable.enabled);
      addListener(new ClickListener()
      {
        @Override
        public void clicked(InputEvent event, float x, float y)
        {
          data.clickAction.run();
        }
      });
    }

    // Raises the popup above any siblings added after it.
    toFront();

    // Both sequences take 0.2 s plus the duration plus 0.5 s, so they end together. For example, a
    // duration of 2 runs finishAction after 2.7 s.
    background.addAction(sequence(
      alpha(0.85f, 0.2f),
      delay(data.duration),
      fadeOut(0.5f),
      Actions.addAction(touchable(Touchable.disabled), this),
      run(finishAction)
    ));

    label.addAction(sequence(
      fadeIn(0.2f),
      delay(data.duration),
      fadeOut(0.5f)
    ));
  }
}
