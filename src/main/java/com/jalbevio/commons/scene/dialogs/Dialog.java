/*
 * Base class for modal scene2d dialogs. The constructor builds its children from a DialogStyle: a
 * shadow that covers the whole screen, a title label, a loading overlay with a spinner, and a
 * close hit area that holds a button. show() and hide() play the animation named by
 * style.animation ("scale", "curve" or "fade"); any other value switches instantly. Each run calls
 * the willShow/didShow or willHide/didHide hooks around the animation. The close area asks
 * DialogManager to hide the dialog. layout() sizes the parts from the screen height and the
 * dialog's own size.
 */
package com.jalbevio.commons.scene.dialogs;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Interpolation;

import org.robovm.pods.Util;

public abstract class Dialog extends BaseWidgetGroup {
	protected BaseWidgetGroup close;
	protected Button closeButton;
	protected Table loading;
	private boolean shown;
	protected DialogStyle style;
	protected Label titleLabel;
	/**
	 * Drawn by Dialog.draw before the children, because its own draw pass is empty.
	 */
	protected final Shadow shadow;

	public Dialog() {
		this("default");
	}

	public Dialog(String styleName) {
		this(AppSkin.getInstance().get(styleName, DialogStyle.class));
	}

	/**
	 * setStyle must run first because the Shadow constructor reads Dialog.this.style. The
	 * background must be set before setupLoading, which copies it. The dialog starts hidden at
	 * alpha 0 or scale 0, so the show animation grows or fades from there.
	 */
	public Dialog(DialogStyle style) {
		setStyle(style);
		shadow = new Shadow();
		this.addActor(shadow);

		if (style.background != null) {
			setBackground(AppSkin.getInstance().getDrawable(style.background));
		}

		setTransform(true);
		setVisible(false);

		// String.valueOf turns a null animation into "null", so the switch cannot throw and simply
		// matches no case.
		switch (String.valueOf(style.animation)) {
		case "fade":
			setAlpha(0);
			break;
		case "curve":
		case "scale":
			setScale(0);
			break;

		}

		setupTitle();
		setupLoading();
		setupCloseButton();
	}

	/**
	 * @return if pressing a key can remove the Dialog.
	 */
	protected boolean canHideByKey() {
		return true;
	}

	protected void didHide() {

	}

	protected void didShow() {

	}

	public BaseWidgetGroup getClose() {
		return close;
	}

	public float getDialogHeight() {
		return 0.5f;
	}

	public float getDialogWidth() {
		// Gives 0.5 in landscape and 0.9 otherwise. layout() passes this to setSizeX on every
		// pass, so an override takes effect at the next layout.
		return SizeUtils.isLandscape() ? 0.5f : 0.9f;
	}

	public DialogStyle getStyle() {
		return style;
	}

	public abstract String getTitle();

	public Label getTitleLabel() {
		return titleLabel;
	}

	/**
	 * @return if hiding the dialog is possible by pressing the close button.
	 */
	protected boolean isCloseEnabled() {
		return true;
	}

	public boolean isShown() {
		return shown;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public void reset() {
	}

	protected abstract void setup();

	/**
	 * The hit area is 1.25 times the button's size, and both come from the screen height. With a
	 * 1000 px tall screen and closeButtonSize 0.07, the button is 70 px and the area is 87.5 px.
	 * Its visibility is checked again in willShow.
	 */
	private void setupCloseButton() {
		close = new BaseWidgetGroup();
		close.setSize(
				Gdx.graphics.getHeight() * style.closeButtonSize * 1.25f,
				Gdx.graphics.getHeight() * style.closeButtonSize * 1.25f);
		close.setVisible(isCloseEnabled());

		this.addActor(close);

		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				DialogManager.getInstance().hideDialog(Dialog.this);
			}
		});

		// If the skin has no "close" style, a default Button is used. setCloseButton needs close
		// to exist already, so this call comes last.
		Button.ButtonStyle style = skin.get("close", Button.ButtonStyle.class);
		setCloseButton((style != null) ? new Button(style) : new Button());
	}

	/**
	 * The overlay starts hidden and fully transparent with a grey tint. startLoading raises it to
	 * alpha 0.7.
	 */
	private void setupLoading() {
		loading = new Table();
		loading.setName("loading");
		loading.setBackground(getBackground());
		loading.setColor(0.3f, 0.3f, 0.3f, 0.0f);
		loading.setVisible(false);

		Image spinner = new Image("dialog-loading");
		spinner.setTouchable(Touchable.disabled);
		spinner.setSizeX(-1, Gdx.graphics.getHeight()
				* style.loadingSpinnerSize);
		spinner.setOrigin(Align.center);
		// The spinner turns once (-360 degrees) every 0.8 seconds, forever.
		spinner.addAction(Actions.forever(Actions.rotateBy(-360f, 0.8f)));

		loading.add(spinner).row();

		this.addActor(loading);
	}

	private void setupTitle() {
		titleLabel = new Label(null, Align.center, style.titleColor,
				style.titleStyle);
		this.addActor(titleLabel);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Skipping the shadow at alpha 0 avoids drawing a full-screen quad that cannot be seen.
		if (shadow.getAlpha() > 0) {
			shadow.drawImmediate(batch, parentAlpha);
		}
		super.draw(batch, parentAlpha);
	}

	public void endLoading() {
		// Clearing first stops a fade-in from startLoading that is still running, so it cannot
		// override this fade-out.
		loading.clearActions();
		loading.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.visible(false)));
	}

	/**
	 * shown becomes false and touch is disabled at once, so taps during the exit animation do
	 * nothing. didHide runs only after the animation has made the dialog invisible. The shadow
	 * fades only when an animation other than "none" (ignoring case) is set.
	 */
	void hide() {
		shown = false;
		willHide();
		clearActions();

		if (style.animation != null
				&& !style.animation.equalsIgnoreCase("none")) {
			hideShadow();
		}

		setTouchable(Touchable.disabled);

		switch (String.valueOf(style.animation)) {
		case "scale":
			setOrigin(Align.center);
			addAction(Actions.sequence(Actions.scaleTo(0, 0, style.animationDuration, Interpolation.swingIn),
					Actions.visible(false), Actions.run(this::didHide)));
			break;
		// The dialog's center moves toward 80% of the parent's height while it shrinks to zero.
		// didHide runs when the scale part ends.
		case "curve":
			setOrigin(Align.center);
			addAction(Actions.parallel(
					com.jalbevio.commons.scene.actions.Actions.relative(Actions.moveToAligned(0.5f, 0.8f, Align.center,
							style.animationDuration, Interpolation.pow2In), getParent()),
					Actions.sequence(Actions.scaleTo(0, 0, style.animationDuration, Interpolation.pow3In),
							Actions.visible(false), Actions.run(this::didHide))));
			break;
		case "fade":
			addAction(Actions.sequence(Actions.fadeOut(style.animationDuration, Interpolation.linear),
					Actions.visible(false), Actions.run(this::didHide)));
			break;
		// With no animation, alpha and scale are set back to 0 so the dialog is in the same state
		// the constructor leaves it in.
		default:
			this.setVisible(false);
			setAlpha(0);
			setScale(0);
			this.didHide();
			break;
		}
	}

	/**
	 * The 0.2 s fade brings the shadow's alpha to 0, after which draw stops drawing it.
	 */
	protected void hideShadow() {
		shadow.clearActions();
		shadow.addAction(Actions.fadeOut(0.2f));
	}

	@Override
	public void layout() {
		super.layout();

		setSizeX(getDialogWidth(), getDialogHeight());
		setOrigin(Align.center);
		// The dialog is centered only when no action is running, so a layout in the middle of an
		// animation does not snap it out of its move.
		if (!hasActions()) {
			setPositionX(0.5f, 0.5f, Align.center);
		}

		shadow.layout();

		loading.setSizeX(1f, 1f);
		// The title height is the screen height times titleHeight. For example, 1000 times 0.032
		// gives 32, so the title's top sits at the dialog height minus 43.2 (32 times 1.35).
		titleLabel.setSizeX(0.7f, Gdx.graphics.getHeight()
				* style.titleHeight);
		titleLabel.setPositionX(0.5f, getHeight() - titleLabel.getHeight()
				* 1.35f, Align.top);

		// The offset is a fraction of the close area's width. With an 87.5 px area and 0.07, the
		// area's top-right corner sits about 6.1 px inside each edge.
		float closeOffset = (close.getWidth() * style.closeButtonOffset);
		close.setPosition(getWidth() - closeOffset, getHeight() - closeOffset,
				Align.topRight);
		// This keeps the close area above the title and the loading overlay.
		close.toFront();
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);
		titleLabel.setText(getTitle());
	}

	void onScreenResize(int width, int height) {
		// The shadow is laid out first because its size comes from the new screen size, not from
		// the dialog.
		shadow.layout();
		this.layout();
	}

	public void setCloseButton(Button closeButton) {
		// This throws on null. A button set earlier is taken off its parent before the new one
		// replaces it.
		Util.requireNonNull(closeButton);

		if (this.closeButton != null) {
			this.closeButton.remove();
		}
		this.closeButton = closeButton;

		this.closeButton.setSizeX(-1, Gdx.graphics.getHeight()
				* style.closeButtonSize);
		close.addActor(this.closeButton);
		this.closeButton.setPositionX(0.5f, 0.5f, Align.center);
	}

	/**
	 * The style is only stored here. Children built in the constructor keep the values they read
	 * then, while layout() reads the style fresh on each pass.
	 */
	public void setStyle(DialogStyle style) {
		if (style == null) {
			throw new IllegalArgumentException("style cannot be null.");
		}
		this.style = style;
	}

	void show() {
		shown = true;
		// Moving to the front draws the dialog above the other children of its parent. willShow
		// runs before clearActions and lays out the dialog at its final size.
		this.toFront();
		willShow();
		clearActions();

		if (style.animation != null
				&& !style.animation.equalsIgnoreCase("none")) {
			showShadow();
		}

		setVisible(true);
		setTouchable(Touchable.enabled);

		switch (String.valueOf(style.animation)) {
		case "scale":
			setOrigin(Align.center);
			addAction(Actions.sequence(Actions.scaleTo(1, 1, style.animationDuration, Interpolation.swingOut),
					Actions.run(this::didShow)));
			break;
		case "curve":
			// The dialog starts lower, at 30% of the parent's height, then rises to the center
			// while scaling to 1.
			setPositionX(0.5f, 0.3f, Align.center);
			setOrigin(Align.center);
			addAction(Actions.parallel(
					com.jalbevio.commons.scene.actions.Actions.relative(Actions.moveToAligned(0.5f, 0.5f, Align.center,
							style.animationDuration, Interpolation.pow2Out), getParent()),
					Actions.sequence(Actions.scaleTo(1, 1, style.animationDuration, Interpolation.pow3Out),
							Actions.run(this::didShow))));
			break;
		case "fade":
			addAction(Actions.sequence(Actions.fadeIn(style.animationDuration, Interpolation.linear),
					Actions.run(this::didShow)));
			break;
		default:
			setAlpha(1);
			setScale(1);
			this.didShow();
			break;
		}
	}

	protected void showShadow() {
		shadow.clearActions();
		shadow.addAction(Actions.fadeIn(0.2f));
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();

		setOrigin(Align.center);
		setPositionX(0.5f, 0.5f, Align.center);

		shadow.layout();

		// loading is null until setupLoading runs, so this guards size changes made earlier in
		// construction.
		if (loading != null) {
			loading.setSizeX(-1, -1);
		}
	}

	public void startLoading() {
		// The overlay goes to the front and close is moved above it, so the dialog can still be
		// closed while loading.
		loading.toFront();
		loading.clearActions();
		loading.setVisible(true);
		loading.addAction(Actions.alpha(0.7f, 0.1f));

		close.toFront();
	}

	protected void willHide() {

	}

	/**
	 * This clears any loading overlay left from the last time the dialog was shown and lays out
	 * the dialog before its animation starts.
	 */
	protected void willShow() {
		endLoading();
		this.layout();

		if (close != null) {
			close.setVisible(isCloseEnabled());
		}
	}

	/**
	 * titleHeight, closeButtonSize and loadingSpinnerSize are multiplied by the screen height.
	 * closeButtonOffset is a fraction of the close area's width.
	 */
	public static class DialogStyle {
		public float titleHeight = 0.032f;
		public float messageHeight = 0.027f;
		public float closeButtonSize = 0.07f;
		public float closeButtonOffset = 0.07f;
		public float loadingSpinnerSize = 0.06f;

		public String background = "dialog-bg";

		public String animation = "scale";
		public float animationDuration = 0.35f;

		public Color titleColor = Color.WHITE;
		/**
		 * Field initializers run for every instance, including the copy constructor, before its
		 * body overwrites them.
		 */
		public Label.LabelStyle titleStyle = AppSkin.getInstance().get(
				Label.LabelStyle.class);

		public Label.LabelStyle messageStyle = AppSkin.getInstance().get(
				Label.LabelStyle.class);
		public Color messageColor = Color.WHITE;

		public String shadow = "dialog-shadow";
		public Color shadowColor = Color.WHITE;

		public Button.ButtonStyle leftButtonStyle;
		public Button.ButtonStyle rightButtonStyle;

		/**
		 * Each side falls back to the skin's default ButtonStyle when the named style is missing.
		 */
		public DialogStyle() {
			leftButtonStyle = AppSkin.getInstance().get("white",
					Button.ButtonStyle.class);
			if (leftButtonStyle == null) {
				leftButtonStyle = AppSkin.getInstance().get(
						Button.ButtonStyle.class);
			}

			rightButtonStyle = AppSkin.getInstance().get("orange",
					Button.ButtonStyle.class);
			if (rightButtonStyle == null) {
				rightButtonStyle = AppSkin.getInstance().get(
						Button.ButtonStyle.class);
			}
		}

		/**
		 * This copies references, so the Color and style objects are shared with the source.
		 */
		public DialogStyle(DialogStyle style) {
			this.background = style.background;
			this.titleHeight = style.titleHeight;
			this.messageHeight = style.messageHeight;
			this.closeButtonSize = style.closeButtonSize;
			this.closeButtonOffset = style.closeButtonOffset;
			this.loadingSpinnerSize = style.loadingSpinnerSize;
			this.animation = style.animation;
			this.animationDuration = style.animationDuration;

			this.titleColor = style.titleColor;
			this.titleStyle = style.titleStyle;

			this.messageStyle = style.messageStyle;
			this.messageColor = style.messageColor;

			this.shadow = style.shadow;
			this.shadowColor = style.shadowColor;

			this.leftButtonStyle = style.leftButtonStyle;
			this.rightButtonStyle = style.rightButtonStyle;
		}
	}

	/**
	 * A screen-covering image with an empty ClickListener, so touches are caught before they reach
	 * actors behind the dialog. Its size is 1.5 times the screen width, and its height is raised
	 * to at least 1.5 times the screen height.
	 */
	private class Shadow extends Image {
		private final int OFFSET = 30;

		private float width;
		private float height;

		public Shadow() {
			super(Dialog.this.style.shadow);

			// This adds 60 px, twice OFFSET, so drawImmediate overhangs each edge by 30 px. A 1080
			// by 1920 screen gives 1140 by 1980.
			width = Gdx.graphics.getWidth() + 60;
			height = Gdx.graphics.getHeight() + 60;

			Color shadowColor = Dialog.this.style.shadowColor;
			setColor(shadowColor.r, shadowColor.g, shadowColor.b, 0);
			setSizeX(Gdx.graphics.getWidth() * 1.5f, -1f);
			if (getHeight() < Gdx.graphics.getHeight() * 1.5f) {
				setSizeX(-1f, Gdx.graphics.getHeight() * 1.5f);
			}

			setPositionX(0.5f, 0.5f, Align.center);

			// Catches touches so they do not reach actors behind the dialog.
			setTouchable(Touchable.enabled);
			this.addListener(new ClickListener());
		}

		/**
		 * Draws the shadow directly; the regular draw pass skips it.
		 */
		public void drawImmediate(Batch batch, float parentAlpha) {
			// The final alpha is the shadow color's alpha times the fade alpha times parentAlpha.
			// For example, 1 times 0.5 times 1 gives 0.5 halfway through a fade. Dialog.draw calls
			// this before super.draw applies the dialog's transform, so the coordinates are in the
			// parent's space.
			Color shadowColor = Dialog.this.style.shadowColor;
			batch.setColor(shadowColor.r, shadowColor.g, shadowColor.b,
					shadowColor.a * this.getAlpha() * parentAlpha);
			drawable.draw(batch, -OFFSET, -OFFSET, width, height);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
		}

		@Override
		public void layout() {
			super.layout();

			// The values are recomputed from the current screen so that a resize keeps the
			// full-screen coverage.
			width = Gdx.graphics.getWidth() + 60;
			height = Gdx.graphics.getHeight() + 60;

			setSizeX(Gdx.graphics.getWidth() * 1.5f, -1f);
			if (getHeight() < Gdx.graphics.getHeight() * 1.5f) {
				setSizeX(-1f, Gdx.graphics.getHeight() * 1.5f);
			}

			setPositionX(0.5f, 0.5f, Align.center);
		}
	}
}
