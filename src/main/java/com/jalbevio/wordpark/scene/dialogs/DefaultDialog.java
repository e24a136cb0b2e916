/*
 * An abstract base for the game's dialogs that delegates size, background decoration and title
 * refresh to a shared DialogStyling. The styling is drawn before the dialog's own background and
 * laid out after the base layout. Opening and closing play "dialog-open" and "dialog-close".
 * Subclasses such as DailyBonusDialog override the size methods.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.badlogic.gdx.graphics.g2d.Batch;

public abstract class DefaultDialog extends Dialog {

	/**
	 * Package-visible so subclasses can position styling.title in their own layout.
	 */
	final DialogStyling styling = new DialogStyling(this, .95F, .7F);

	@Override
	protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
		styling.draw(batch, parentAlpha);
		super.drawBackground(batch, parentAlpha, x, y);
	}

	@Override
	public float getDialogHeight () {
		return styling.getHeight();
	}

	@Override
	public float getDialogWidth () {
		return styling.getWidth();
	}

	@Override
	public void layout () {
		super.layout();
		styling.layout();
	}

	@Override
	public void onLanguageChanged (Language language) {
		super.onLanguageChanged(language);
		styling.updateTitle();
	}

	@Override
	protected void willHide () {
		super.willHide();
		AudioManager.getInstance().playSound("dialog-close");
	}

	@Override
	protected void willShow () {
		super.willShow();
		AudioManager.getInstance().playSound("dialog-open");
	}

}
