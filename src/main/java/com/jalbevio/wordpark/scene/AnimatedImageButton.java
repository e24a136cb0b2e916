/*
 * Image button with the same press feedback as AnimatedButton: on touch down it shrinks to 0.9
 * scale with a 0.8 grey tint, and on touch up it scales back and turns white. The image is tinted
 * separately from the button, and transform stays on only while the scale animation needs it.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.scene.ImageButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;

public class AnimatedImageButton extends ImageButton {

	private static final float PRESSED_SCALE = 0.9f;
	private static final float ANIMATION_DURATION = 0.3f;
	private static final Color PRESSED_COLOR = new Color(0.8f, 0.8f, 0.8f, 1);

	public AnimatedImageButton(String labelText, String imageName) {
		super(labelText, imageName);
		setup();
	}

	private void animateDown(){
		clearActions();

		setTransform(true);
		setColor(PRESSED_COLOR);
		// The image carries its own color, so it gets the press tint along with the button.
		getImage().setColor(PRESSED_COLOR);

		addAction(Actions.scaleTo(PRESSED_SCALE, PRESSED_SCALE, ANIMATION_DURATION, Interpolation.swingOut));
	}

	private void animateUp(){
		clearActions();

		setColor(Color.WHITE);
		getImage().setColor(Color.WHITE);

		// Transform is switched off only after the scale back to 1 has finished.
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
				// Claiming the touch is what lets touchUp reach this listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (isVisible() && !isDisabled()) {
					animateUp();
				}
			}
		});
	}

	@Override
	protected void sizeChanged(){
		super.sizeChanged();
		// A centred origin makes the press scale shrink toward the middle.
		setOrigin(com.badlogic.gdx.utils.Align.center);
	}
}
