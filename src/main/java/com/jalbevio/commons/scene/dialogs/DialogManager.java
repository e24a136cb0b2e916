/*
 * Manages modal dialogs drawn on their own scene2d Stage above the active screen. Dialog
 * subclasses are registered once by class, built by reflection and cached, while alerts and
 * confirms are taken from a pool of AlertDialogs and go back to it when hidden. Shown dialogs sit
 * on a stack. Pushing onto an empty stack routes global input to a multiplexer of the stage and
 * this manager, and removing the last one hands input back to the active screen. Key events are
 * offered to stacked dialogs from the top down, and render acts and draws the stage, then updates
 * notifications.
 */
package com.jalbevio.commons.scene.dialogs;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.robovm.pods.Log;

public class DialogManager extends Manager implements Localizable, InputProcessor {
	private static final String TAG = DialogManager.class.getSimpleName();

	/**
	 * Lazily created by the first getInstance call and shared from then on.
	 */
	private static DialogManager instance;
	/**
	 * newObject runs setup only when the pool has no free instance, so a reused alert keeps its
	 * actors and is only reconfigured.
	 */
	private final Pool<AlertDialog> alertDialogPool;
	private final InputMultiplexer input;
	/**
	 * One instance per registered class, keyed by that class; pooled AlertDialogs are never stored
	 * here.
	 */
	private final ObjectMap<Class<? extends Dialog>, Dialog> dialogs;
	/**
	 * Shown dialogs in show order, so the last element is the topmost; an empty stack means input
	 * belongs to the screen.
	 */
	private final Array<Dialog> dialogStack;

	private final Stage stage;

	private DialogManager() {
		alertDialogPool = new Pool<AlertDialog>() {
			@Override
			protected AlertDialog newObject() {
				AlertDialog dialog = new AlertDialog();
				dialog.setup();
				return dialog;
			}
		};

		dialogs = new ObjectMap<>();
		dialogStack = new Array<Dialog>();

		// The map and stack must exist before this resize call, because layout iterates
		// dialogStack; it is simply empty at this point.
		stage = new Stage(new ScreenViewport(), AppBatch.getInstance());
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The stage comes first, so dialog actors see each event before this manager does; the
        // multiplexer stops at the first processor that returns true.
        input = new InputMultiplexer(stage, this);
	}

	public static DialogManager getInstance() {
		if (instance == null)
			instance = new DialogManager();
		return instance;
	}

	/**
	 * Only dialogs on the stack are told about the resize; registered dialogs that are not shown
	 * get no call here.
	 */
	private void layout(int width, int height) {
		for (Dialog dialog : dialogStack) {
			dialog.onScreenResize(width, height);
		}
        if (AppNotification.getInstance().getPopup() != null) {
            AppNotification.getInstance().getPopup().layout();
        }
	}

    /**
     * Recurses into children before laying out the actor itself, so a Group holding a Layout child
     * lays out the child first, then itself.
     */
    private void layoutActors(Array<Actor> actors) {
        for (Actor actor : actors) {
            if (actor instanceof Group) {
                layoutActors(((Group)actor).getChildren());
            }
            if (actor instanceof Layout) {
                ((Layout)actor).layout();
            }
        }
    }

	private void limitInputToDialogs() {
		Gdx.input.setInputProcessor(input);
	}

	/**
	 * With no active screen, the multiplexer stays installed as the input processor.
	 */
	private void removeInputLimit() {
		AbstractScreen activeScreen = ScreenManager.getInstance().getActiveScreen();
		if (activeScreen != null) {
			Gdx.input.setInputProcessor(activeScreen.input);
		}
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	/**
	 * Returns null for an unregistered type and for AlertDialog. The unchecked cast holds because
	 * registerDialog stores each instance under its own class.
	 */
	public <T extends Dialog> T getDialog(Class<T> dialogType) {
		return (T)dialogs.get(dialogType);
	}

	/**
	 * An unregistered type gives null, which the overload below ignores.
	 */
	public <T extends Dialog> void hideDialog(Class<T> type) {
		hideDialog(getDialog(type));
	}

	public boolean isDialogShown() {
		return dialogStack.size > 0;
	}

	/**
	 * BACK or ESCAPE pops the top dialog only if it allows hiding by key. The key is still offered
	 * to the dialogs left on the stack, topmost first, and the first one that returns true ends
	 * the search.
	 */
	@Override
	public boolean keyDown(int keyCode) {
        if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
            if (isDialogShown() && dialogStack.peek().canHideByKey()) {
                hideDialog();
            }
        } else if (Debug.isDebugMode()) {
            if (keyCode == Input.Keys.L) {
                layoutActors(stage.getActors());
                Log.debug(TAG, "Refreshed layout!");
            } else if (keyCode == Input.Keys.D) {
                stage.getRoot().setDebug(!stage.getRoot().getDebug(), true);
                Log.debug(TAG, "Debug drawing toggled!");
            }
        }
		for (int i = dialogStack.size - 1; i >= 0; i--) {
			if (dialogStack.get(i).keyDown(keyCode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		for (int i = dialogStack.size - 1; i >= 0; i--) {
			if (dialogStack.get(i).keyTyped(character)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp(int keyCode) {
		for (int i = dialogStack.size - 1; i >= 0; i--) {
			if (dialogStack.get(i).keyUp(keyCode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	/**
	 * Relabels every registered dialog. Clearing the pool drops idle alerts, so later ones are
	 * built fresh by setup; alerts on screen are not in the pool and are untouched.
	 */
	@Override
	public void onLanguageChanged(Language language) {
		for (Dialog dialog : dialogs.values()) {
			dialog.onLanguageChanged(language);
		}

		alertDialogPool.clear();
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Registering a type twice does nothing. The type needs an accessible no-argument constructor;
	 * on reflection failure the trace is printed and the type stays unregistered. The dialog joins
	 * the stage right away but enters the stack only through showDialog.
	 */
	public <T extends Dialog> void registerDialog(Class<T> type) {
		if (getDialog(type) != null) {
			return;
		}
		try {
			T dialog = type.getDeclaredConstructor().newInstance();
			dialog.setup();
			dialog.onLanguageChanged(Localization.getInstance().getLanguage());
			dialogs.put(type, dialog);
			stage.addActor(dialog);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void render(float deltaTime) {
        stage.act(deltaTime);
        stage.draw();
        AppNotification.getInstance().update();
	}

	/**
	 * The culling area spans twice the screen around it. For 800 by 600 the rectangle is (-400,
	 * -300, 1600, 1200), covering x from -400 to 1200. The stack is laid out before the viewport
	 * update, which passes true to recentre the camera.
	 */
	@Override
	public void resize(int width, int height) {
		if (stage != null) {
			stage.getRoot().setSize(width, height);
			stage.getRoot().setCullingArea(new Rectangle(-width * 0.5f, -height * 0.5f, width * 2.0f, height * 2.0f));
			layout(width, height);
			stage.getViewport().update(width, height, true);
		}
	}

	public AlertDialog showAlert(String title, String message) {
		return showAlert(title, message, null, null);
	}

	public AlertDialog showConfirm(String title, String message) {
		return showConfirm(title, message, null, null, null, null);
	}

	/**
	 * A dialog already on the stack is moved to the top with toFront and is not shown a second
	 * time. For a stack [A, B], showDialog(A) gives [B, A]. An unregistered type returns null and
	 * leaves the stack unchanged.
	 */
	public <T extends Dialog> T showDialog(Class<T> type) {
		if (type == AlertDialog.class) {
			throw new RuntimeException("Should call showAlert()!");
		}

		T dialog = getDialog(type);
		if (dialog != null) {
			try {
				int idx = dialogStack.indexOf(dialog, true);
				if (idx >= 0) {
					dialogStack.removeIndex(idx);
					dialog.toFront();
				} else {
					dialog.show();
				}
				if (dialogStack.size == 0) {
					limitInputToDialogs();
				}
				dialogStack.add(dialog);

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return dialog;
	}

	public AlertDialog showAlert(String title, String message, ButtonClickListener rightBtnListener) {
		return showAlert(title, message, null, rightBtnListener);
	}

	public AlertDialog showConfirm(String title, String message, ButtonClickListener leftBtnListener,
								   ButtonClickListener rightBtnListener) {
		return showConfirm(title, message, null, null, leftBtnListener, rightBtnListener);
	}

	/**
	 * Removal is by identity, and hide is called even when the dialog was not on the stack.
	 */
	public <T extends Dialog> void hideDialog(T dialog) {
		if (dialog != null) {
			try {
				dialogStack.removeValue(dialog, true);
				dialog.hide();
				if (dialogStack.size == 0) {
					removeInputLimit();
				}

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	@SafeVarargs
	public final void registerDialogs(Class<? extends Dialog>... types) {
		for (Class<? extends Dialog> type : types) {
			registerDialog(type);
		}

	}

	public AlertDialog showAlert(String title, String message, String rightBtnText) {
		return showAlert(title, message, rightBtnText, null);
	}

	public AlertDialog showConfirm(String title, String message, String leftBtnText, String rightBtnText) {
		return showConfirm(title, message, leftBtnText, rightBtnText, null, null);
	}

	/**
	 * setConfirm(false) hides the left button. A null text or listener keeps the defaults, OK and
	 * hide on click. Each call takes its own pooled instance, so several alerts can be stacked at
	 * once.
	 */
	public AlertDialog showAlert(String title, String message, String rightBtnText,
								 ButtonClickListener rightBtnListener) {
		AlertDialog alertDialog = alertDialogPool.obtain();
		alertDialog.setConfirm(false);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if (rightBtnText != null) {
			alertDialog.setRightButtonText(rightBtnText);
		}
		if (rightBtnListener != null) {
			alertDialog.setRightButtonListener(rightBtnListener);
		}
		alertDialog.show();

		if (dialogStack.size == 0) {
			limitInputToDialogs();
		}
		dialogStack.add(alertDialog);

		return alertDialog;
	}

	/**
	 * Same flow as showAlert, but with both buttons visible; each null argument keeps the matching
	 * default.
	 */
	public AlertDialog showConfirm(String title, String message, String leftBtnText,
								   String rightBtnText, ButtonClickListener leftBtnListener, ButtonClickListener rightBtnListener) {
		AlertDialog alertDialog = alertDialogPool.obtain();
		alertDialog.setConfirm(true);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if (leftBtnText != null) {
			alertDialog.setLeftButtonText(leftBtnText);
		}
		if (rightBtnText != null) {
			alertDialog.setRightButtonText(rightBtnText);
		}
		if (leftBtnListener != null) {
			alertDialog.setLeftButtonListener(leftBtnListener);
		}
		if (rightBtnListener != null) {
			alertDialog.setRightButtonListener(rightBtnListener);
		}
		alertDialog.show();

		if (dialogStack.size == 0) {
			limitInputToDialogs();
		}
		dialogStack.add(alertDialog);

		return alertDialog;
	}

	/**
	 * Pops and hides the topmost dialog; an empty stack does nothing.
	 */
	public void hideDialog() {
		try {
			if (dialogStack.size > 0) {
				dialogStack.pop().hide();
				if (dialogStack.size == 0) {
					removeInputLimit();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * A custom listener replaces the button's default one, so the dialog is not hidden on click
	 * unless onClick calls hideDialog itself.
	 */
	public interface ButtonClickListener {
		void onClick(AlertDialog dialog);
	}

	/**
	 * The touch methods return false, yet touches still do not reach the screen, because its
	 * processor is not installed while a dialog is up.
	 */
	@Override
	public boolean touchCancelled(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	/**
	 * Inner class, so each alert uses the manager's pool and stage.
	 */
	public class AlertDialog extends Dialog {
		private Label messageLabel;
		private TextButton buttonLeft;
		private TextButton buttonRight;
		private String title;
		private ChangeListener defaultButtonListener;

		/**
		 * After hiding, the alert leaves the stage and returns to the pool, so a reference held
		 * past this point may be reused by a later showAlert.
		 */
		@Override
		protected void didHide() {
			super.didHide();
			remove();
			alertDialogPool.free(this);
		}

        public void hideClose() {
            close.setVisible(false);
        }

		@Override
		public void layout() {
			super.layout();

			messageLabel.setSizeX(0.9f, 0.5f);
			messageLabel.setLineHeight(Gdx.graphics.getHeight() * style.messageHeight);
			messageLabel.setPositionX(0.5f, 0.55f, Align.center);

			// Two buttons are aligned to 0.48 and 0.52 at their inner edges, on either side of the
			// centre; a single right button is centred at 0.5.
			if (buttonLeft.isVisible()) {
				buttonLeft.setSizeX(0.4f, 0.22f);
				buttonLeft.setPositionX(0.48f, 0.08f, Align.bottomRight);
				buttonRight.setSizeX(0.4f, 0.22f);
				buttonRight.setPositionX(0.52f, 0.08f, Align.bottomLeft);
			} else {
				buttonRight.setSizeX(0.4f, 0.22f);
				buttonRight.setPositionX(0.5f, 0.08f, Align.bottom);
			}
		}

		/**
		 * Restores the default listeners and texts, so a reused alert carries no text or listener
		 * from its previous caller; clearListeners also removes any other listener on the buttons.
		 */
		@Override
		public void reset() {
			super.reset();
			buttonLeft.clearListeners();
			buttonRight.clearListeners();
			buttonLeft.addListener(defaultButtonListener);
			buttonRight.addListener(defaultButtonListener);
			buttonLeft.setText("Cancel");
			buttonRight.setText("OK");
		}

		/**
		 * Lays out at once, since the button arrangement depends on whether the left button is
		 * visible.
		 */
		public void setConfirm(boolean isConfirm) {
			buttonLeft.setVisible(isConfirm);
			layout();
		}

		public void setLeftButtonListener(ButtonClickListener listener) {
			buttonLeft.clearListeners();
			buttonLeft.addListener(new ButtonClickListenerImpl(listener));
		}

		public void setLeftButtonText(String text) {
			buttonLeft.setText(text);
		}

		public void setMessage(String message) {
			messageLabel.setText(message);
		}

		public void setRightButtonListener(ButtonClickListener listener) {
			buttonRight.clearListeners();
			buttonRight.addListener(new ButtonClickListenerImpl(listener));
		}

		public void setRightButtonText(String text) {
			buttonRight.setText(text);
		}

		/**
		 * Kept in a field as well, so getTitle can return it.
		 */
		public void setTitle(String title) {
			this.title = title;
			titleLabel.setText(title);
		}

		@Override
		protected void setup() {
			messageLabel = new Label(null, Align.center, style.messageColor, style.messageStyle);
			messageLabel.setWrap(true);
			addActor(messageLabel);

			// Hides this alert through the manager, which removes it from the stack and restores
			// screen input when it was the last dialog.
			defaultButtonListener = new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					DialogManager.this.hideDialog(AlertDialog.this);
				}
			};

			buttonLeft = new TextButton("Cancel", style.leftButtonStyle);
			buttonLeft.addListener(defaultButtonListener);
			addActor(buttonLeft);

			buttonRight = new TextButton("OK", style.rightButtonStyle);
			buttonRight.addListener(defaultButtonListener);
			addActor(buttonRight);
		}

		/**
		 * Re-added to the stage on every show, because didHide removed it; close is made visible
		 * again in case hideClose hid it on an earlier use.
		 */
		@Override
		public void show() {
			DialogManager.this.stage.addActor(AlertDialog.this);
			close.setVisible(true);
			super.show();
		}

		@Override
		public float getDialogHeight() {
			return 0.4f;
		}

		@Override
		public String getTitle() {
			return title;
		}

		/**
		 * Adapts a ButtonClickListener to a scene2d ChangeListener, passing the owning alert to
		 * onClick; the manager creates one only for a non-null listener.
		 */
		private class ButtonClickListenerImpl extends ChangeListener {
			private final ButtonClickListener listener;

			public ButtonClickListenerImpl(ButtonClickListener listener) {
				this.listener = listener;
			}

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				listener.onClick(AlertDialog.this);
			}
		}
	}
}
