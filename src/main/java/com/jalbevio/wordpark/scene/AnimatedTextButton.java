/*
 * Text button whose press feedback also darkens the label. On touch down it scales to 0.9 and
 * tints the button, font and label shadow; on touch up it restores the colors saved at
 * construction and scales back. setup records those colors and gives the button its own style
 * object, which the two animations then change in place. A language change switches the label font
 * between the latin and non-latin font names.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.wordpark.localization.GraphicsLocalizer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;

public class AnimatedTextButton extends TextButton {

	private static final float PRESSED_SCALE = 0.9f;
	private static final float ANIMATION_DURATION = 0.3f;
	private static final Color PRESSED_COLOR = new Color(0.8f, 0.8f, 0.8f, 1);

	/**
	 * Font color of the style at construction, or null when the style had none; this decides
	 * whether release restores a color or clears it.
	 */
	private Color labelColor;
	private Color labelShadowColor;

	public AnimatedTextButton(String labelText, String imageName) {
		super(labelText, imageName);
		setup();
	}

	private void animateDown(){
		clearActions();

		setTransform(true);
		setColor(PRESSED_COLOR);
		
		TextButtonStyle s = (TextButtonStyle) style;
		if (labelColor != null){
			// Multiplying in place darkens the existing color; for example a white font (1, 1, 1)
			// becomes (0.8, 0.8, 0.8).
			s.fontColor.mul(PRESSED_COLOR);
		} else {
			// With no saved color, the press uses the grey constant itself, and release sets
			// fontColor back to null.
			s.fontColor = PRESSED_COLOR;
		}
		if (labelShadowColor != null){
			getLabel().getShadowStyle().color.mul(PRESSED_COLOR);
		}

		addAction(Actions.scaleTo(PRESSED_SCALE, PRESSED_SCALE, ANIMATION_DURATION, Interpolation.swingOut));
	}

	private void animateUp(){
		clearActions();

		setColor(Color.WHITE);
		getLabel().setColor(Color.WHITE);

		TextButtonStyle s = (TextButtonStyle) style;
		if (labelColor != null){
			s.fontColor.set(labelColor);
		} else {
			s.fontColor = null;
		}
		if (labelShadowColor != null){
			getLabel().getShadowStyle().color.set(labelShadowColor);
		}

		addAction(Actions.sequence(Actions.scaleTo(1, 1, ANIMATION_DURATION, Interpolation.swingOut),
				                   com.jalbevio.commons.scene.actions.Actions.transform(false)));
	}

	private void setup() {
		this.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (isVisible() && !isDisabled()) {
					animateDown();
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (isVisible() && !isDisabled()) {
					animateUp();
				}
			}
		});

		// The colors are captured before the style is replaced, so they hold the values that
		// release must return to.
		TextButtonStyle style = (TextButtonStyle) this.style;
		Label l = this.getLabel();
		if (l != null){
			if (style.fontColor != null){
				this.labelColor = new Color(style.fontColor);
			}
			if (l.getShadowStyle() != null){
				this.labelShadowColor = new Color(l.getShadowStyle().color);
			}
		}
		// From here on the animations change this new style object, not the one the button was
		// built with.
		this.setStyle(new TextButtonStyle(style));
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);

		TextButtonStyle style = (TextButtonStyle) this.style;
		// Only the font name in the label style is changed; the label is then given its own style
		// again.
		style.labelStyle.font = GraphicsLocalizer.isLatin(language) ? "latin-font" : "non-latin-font";
		getLabel().setStyle(getLabel().getStyle());
	}

	@Override
	protected void sizeChanged(){
		super.sizeChanged();
		setOrigin(com.badlogic.gdx.utils.Align.center);
	}
}
