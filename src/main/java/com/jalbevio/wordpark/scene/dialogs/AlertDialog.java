/*
 * A modal message dialog with a title, a wrapped message and one or two buttons. The static show
 * overloads fill in defaults and all end in the seven-argument form, which asks DialogManager for
 * the dialog instance and then calls setContent on it. setup builds the widgets, so setContent
 * depends on it having already run. Each button runs its stored callback at most once and then
 * hides the dialog. The close button runs the separate close callback.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class AlertDialog extends DefaultDialog {

	private AnimatedTextButton leftButton, rightButton;
	private BaseWidgetGroup content;
	Label message;
	private Runnable left, right;
	private String titleText;
	private Runnable closeCallback;

	/**
	 * Single-button form with the localized "dialog.ok" label and no callback.
	 */
	public static void show (String title, String message) {
		show(title, message, L.loc("dialog.ok"));
	}

	public static void show (String title, String message, String buttonText) {
		show(title, message, buttonText, null);
	}

	public static void show (String title, String message, String buttonText, Runnable runnable) {
		show(title, message, buttonText, runnable, null, null);
	}

	public static void show (String title, String message, String buttonText, Runnable runnable, String buttonNegativeText,
		Runnable runnableNegative) {
		show(title, message, buttonText, runnable, buttonNegativeText, runnableNegative, null);
	}
	
	public static void show (String title, String message, String buttonText, Runnable runnable, String buttonNegativeText,
			Runnable runnableNegative, Runnable closeCallback) {
		// showDialog hands back the managed AlertDialog, which is then filled in. A dialog reused
		// this way receives new text and callbacks each time.
		DialogManager.getInstance().<AlertDialog>showDialog(AlertDialog.class).setContent(title, message, buttonText, runnable,
			buttonNegativeText, runnableNegative, closeCallback);
	}

	@Override
	public String getTitle () {
		return titleText;
	}

	@Override
	public void layout () {
		super.layout();
		// Sizes and positions are fractions of the dialog. The content panel hangs from 81% of the
		// height, and the message is centred at 48% inside an 80% by 65% box.
		content.setSizeX(.99F, -1);
		content.setPositionX(.5F, .81F, Align.top);
		styling.title.setSizeX(.8F, -1);
		styling.title.setPositionX(.5F, .9F, Align.center);
		message.setSizeX(.8F, .65F);
		message.setLineHeight(.19F);
		message.setPositionX(.5F, .48F, Align.center);
	}

	/**
	 * A non-null negative text selects two-button mode: the positive action goes on the left
	 * button and the negative action on the right, placed just either side of the centre.
	 * Otherwise only the right button is used, centred, and it carries the positive text and
	 * action.
	 */
	public void setContent (String title, String message, String buttonText, Runnable runnable, String buttonNegativeText,
		Runnable runnableNegative, Runnable closeRunnable) {
		titleText = title;
		// The title is stored for getTitle and also set on the label directly, and
		// styling.updateTitle at the end refreshes the styled title from it.
		titleLabel.setText(title);
		this.message.setText(message);
		closeCallback = closeRunnable;
		if (buttonNegativeText != null) {
			leftButton.setText(buttonText);
			left = runnable;
			rightButton.setText(buttonNegativeText);
			right = runnableNegative;
			leftButton.setVisible(true);
			leftButton.setSizeX(.36F, -1);
			leftButton.setPositionX(.48F, .1F, Align.bottom | Align.right);
			rightButton.setVisible(true);
			rightButton.setSizeX(.36F, -1);
			rightButton.setPositionX(.52F, .1F, Align.bottom | Align.left);
		} else {
			rightButton.setText(buttonText);
			right = runnable;
			rightButton.setSizeX(.36F, -1);
			rightButton.setPositionX(.5F, .1F, Align.bottom);
			leftButton.setVisible(false);
		}
		styling.updateTitle();
	}

	@Override
	protected void setup () {
		content = new BaseWidgetGroup();
		content.setBackground("dialog-content");
		message = new Label(null, Align.center, "popup-content");
		message.setWrap(true);
		content.addActor(message);

		leftButton = new AnimatedTextButton(null, "blue");
		leftButton.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				// The callback is cleared after it runs, so a repeated change event before the
				// hide completes cannot run it twice.
				if (left != null) {
					left.run();
					left = null;
				}
				DialogManager.getInstance().hideDialog(AlertDialog.this);
			}
		});
		rightButton = new AnimatedTextButton(null, "green");
		rightButton.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				if (right != null) {
					right.run();
					right = null;
				}
				DialogManager.getInstance().hideDialog(AlertDialog.this);
			}
		});

		addActors(content, leftButton, rightButton);
		
		// The close callback is not cleared after it runs, and it does not hide the dialog itself.
		close.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if (closeCallback != null) {
					closeCallback.run();
				}
			}
		});
	}

}
