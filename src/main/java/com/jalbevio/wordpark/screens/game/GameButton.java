/*
 * One of the game screen's round buttons, HINT, EXTRA_WORDS or ASK_FRIENDS, built from an animated
 * icon button, a caption label and, for HINT only, a coin image. The type chosen at construction
 * fixes the icon, background, layout and caption. A press uses a hint through the game screen or
 * shares a screenshot asking for help, while EXTRA_WORDS has no press action here. The caption is
 * rebuilt on layout, visibility and language changes and stays blank while the button is hidden.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedImageButton;
import com.jalbevio.wordpark.social.SocialManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Interpolation;

import org.robovm.pods.mobile.SocialNetwork;

public class GameButton extends BaseWidgetGroup {
	/**
	 * Colours are given as RGBA8888 integers.
	 */
	private static final Color TEXT_COLOR = new Color(0xF6E6C8FF);
	private static final Color SHADOW_COLOR = new Color(0x570E00FF);
	private final AnimatedImageButton button;
	private final ButtonType buttonType;
	private Image coin;
	private final Label label;
	/**
	 * Set by optimizeForMarketing; nothing here turns it back off.
	 */
	private boolean marketing;
	/**
	 * Level number put into the share-for-help text; it stays 1 until setLevel is called.
	 */
	private int level = 1;

	public GameButton(final ButtonType buttonType) {
		this.buttonType = buttonType;
		setBackground("button-game-label");

		String icon, bg;
		switch (buttonType) {
			case HINT:
				bg = "wood";
				icon = "hint-icon";
				break;
			case EXTRA_WORDS:
				bg = "game-red";
				icon = "extra-words-icon";
				break;
			case ASK_FRIENDS:
				bg = "game-blue";
				icon = "ask-friends-icon";
				break;
			default:
				// Any other constant would leave the icon and background unset, so construction
				// fails instead.
				throw new RuntimeException("Unknown game button type!");
		}
		button = new AnimatedImageButton(icon, bg);
		label = new Label(Align.center, TEXT_COLOR);
		label.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0, -0.2f));
		addActors(button, label);

		if (buttonType == ButtonType.HINT) {
			coin = new Image("credits-icon");
			addActor(coin);
			// The hint icon wiggles every 30 seconds: a wait, then five shrinking swings left and
			// right, settling at zero after 0.65 s.
			button.getImage().addAction(Actions.forever(Actions.sequence(Actions.delay(30), Actions.rotateTo(-10, 0.15f, Interpolation.sine), Actions.rotateTo(8, 0.1f, Interpolation.sine),
					Actions.rotateTo(-6, 0.1f, Interpolation.sine), Actions.rotateTo(4, 0.1f, Interpolation.sine), Actions.rotateTo(-2, 0.1f, Interpolation.sine),
					Actions.rotateTo(0, 0.1f, Interpolation.sine))));
		}

		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// EXTRA_WORDS matches no case, so pressing it does nothing here.
				switch (buttonType) {
					case HINT:
						ScreenManager.getInstance().getScreen(GameScreen.class).useHint();
						break;
					case ASK_FRIENDS:
						// The result callback ignores the share outcome.
						SocialManager.getInstance().shareScreenshot(SocialNetwork.Other, L.loc("share.help", level), false, result -> {
						});
						AudioManager.getInstance().playSound("button");
						break;
				}
			}
		});
	}

	/**
	 * Caption per type: HINT reads the current cost from remote config on each call, so it follows
	 * config updates; ASK_FRIENDS puts each word on its own line, e.g. "Ask friends" becomes
	 * "Ask\nfriends".
	 */
	private String getText() {
		switch (buttonType) {
			case HINT:
				return String.valueOf(RemoteConfig.getInstance().getHintCost());
			case EXTRA_WORDS:
				return L.loc("status.extra");
			case ASK_FRIENDS:
				String loc = L.loc("game.ask_friends");
				return loc.trim().replace(" ", "\n");
			default:
				return null;
		}
	}

	@Override
	public void layout() {
		super.layout();

		// HINT gets a larger button (1.3 against 0.85), set lower (0.55 against 0.65), with a
		// lower caption.
		float h = buttonType == ButtonType.HINT ? 1.3f : 0.85f, y = buttonType == ButtonType.HINT ? 0.55f : 0.65f, lx = 0.5f, ly = buttonType == ButtonType.HINT ?
				0.24f
				: 0.29f;
		// With a coin the caption shifts right to 0.62, so the coin at 0.3 sits to its left.
		if (this.coin != null)
			lx = 0.62f;
		button.setSizeX(h, -1);
		button.setPositionX(0.5f, y, Align.center);
		if (buttonType == ButtonType.HINT) {
			button.getImage().setSizeX(0.55f, -1);
			// A centre origin lets the wiggle rotate the icon in place.
			button.getImage().setOrigin(Align.center);
		}

		label.setSizeX(0.7f, 0.09f);
		label.setPositionX(lx, ly, Align.center);
		// Hidden buttons keep an empty caption.
		label.setText(isVisible() ? getText() : "");

		if (coin != null) {
			coin.setSizeX(-1, 0.17f);
			coin.setPositionX(0.3f, 0.235f, Align.center);
		}
	}

	@Override
	public void onLanguageChanged(Language lang) {
		super.onLanguageChanged(lang);

		String text = getText();
		if (text != null)
			label.setText(isVisible() ? text : "");
	}

	public void optimizeForMarketing() {
		this.marketing = true;
		// Strips everything but the icon button: the background, caption, coin and wiggle.
		setBackground((Drawable) null);
		label.setText("");
		label.setVisible(false);
		button.getImage().clearActions();
		if (coin != null)
			coin.setVisible(false);
	}

	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		// The caption follows visibility here as well as in layout.
		label.setText(value ? getText() : "");
	}

	public Label getLabel() {
		return label;
	}

	public boolean isOptimizedForMarketing() {
		return marketing;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public enum ButtonType {
		HINT, EXTRA_WORDS, ASK_FRIENDS;
	}
}
