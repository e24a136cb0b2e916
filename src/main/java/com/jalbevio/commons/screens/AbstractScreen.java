/*
 * Base class for screens, each owning a Stage that is drawn with the shared batch and kept at
 * window size. Its InputMultiplexer offers each event first to the single-touch processor, then
 * the dialog stage, the screen manager's overlay stage, the screen itself, and finally its own
 * stage. Rendering advances stage actions only while no dialog is open, but always draws. Language
 * changes and debug layout refreshes walk the actor tree recursively. Lifecycle and input hooks
 * default to no-ops or to returning false.
 */
package com.jalbevio.commons.screens;

import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.SingleTouchInputProcessor;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.robovm.pods.Log;

/**
 * An abstract base class for screens. It uses its own stage.
 */
public abstract class AbstractScreen implements Screen, InputProcessor, Localizable, Transitioning {

	public final Assets assets = Assets.getInstance();
	public final Batch batch = AppBatch.getInstance();
	public final Stage stage = new Stage(new ScreenViewport(), batch);
	public final InputMultiplexer input;

	protected LabelDrawLayer labelDrawLayer;

	public AbstractScreen() {
		// The root is sized to the current window at construction, so actors built in setupStage
		// see real dimensions before any resize call.
		resizeStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The root is drawn without applying its own transform matrix, which avoids a batch flush;
		// the root must therefore not be rotated or scaled.
		stage.getRoot().setTransform(false);
		// InputMultiplexer stops at the first processor that returns true, so open dialogs and the
		// overlay consume touches before this screen or its stage see them. The overlay stage is
		// read here, so the screen manager's stage must already exist when this constructor runs.
		input = new InputMultiplexer(new SingleTouchInputProcessor(), DialogManager.getInstance().getStage(), ScreenManager.getInstance().getStage(), this, stage);
	}

	/**
	 * Depth-first walk: an actor that is both Localizable and a Group is notified before its
	 * children.
	 */
	private void notifLanguageChanged(Actor actor, Language language) {
		if (actor instanceof Localizable) ((Localizable)actor).onLanguageChanged(language);
		if (actor instanceof Group) {
			for (Actor child : ((Group)actor).getChildren()) {
				notifLanguageChanged(child, language);
			}
		}
	}

	private void resizeStage(int width, int height) {
		stage.getRoot().setSize(width, height);
		// The culling area is centred on the screen and twice its size. For 800x600 it is x -400,
		// y -300, w 1600, h 1200, so children up to half a screen outside the window are still
		// drawn.
		stage.getRoot().setCullingArea(new Rectangle(-width * .5f ,-height * .5f, width * 2.f, height * 2.f));
	}

	public void addAction(Action action) {
		stage.addAction(action);
	}

	public void addActor(Actor actor) {
		stage.addActor(actor);
	}

	public void addActors(Actor...actors) {
		for (Actor actor : actors) {
			stage.addActor(actor);
		}
	}

	/**
	 * The label layer is created and added to the stage on the first label, so it lands above
	 * every actor added before that point.
	 */
	protected Label addLabel(Label label) {
		if (labelDrawLayer == null) {
			addActor(labelDrawLayer = new LabelDrawLayer());
		}
		labelDrawLayer.addLabel(label);
		return label;
	}

	public abstract void setupStage();

	public void dispose() {
		stage.dispose();
	}

	public boolean displaysNavigationBar() {
		return true;
	}

	public boolean hasBannerAd() { return false; }

	@Override
	public void didHide() {

	}

	@Override
	public void didShow() {

	}

	@Override
	public void hide() {

	}

	@Override
	public boolean keyDown(int keycode) {
		// Back or Escape pops the current screen only while the navigation bar accepts input and
		// no dialog is open. With no navigation bar set, isInputEnabled is false and the key is
		// ignored. Debug keys are checked only when this first condition fails.
		if (Navigation.getInstance().isInputEnabled() && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
			if (!DialogManager.getInstance().isDialogShown()) {
				ScreenManager.getInstance().popScreen();
			}
		} else if (Debug.isDebugMode()) {
			// L: refresh layout
			if (keycode == Input.Keys.L) {
				layoutActors(stage.getActors());
				Navigation.getInstance().getNavigationBar().layout();
				layoutActors(Navigation.getInstance().getNavigationBar().getChildren());
				Log.debug("Refreshed layout!");
			// D: toggle debug drawing
			} else if (keycode == Input.Keys.D) {
				// The second argument makes the debug flag apply to all descendants, not just the
				// root.
				stage.getRoot().setDebug(!stage.getRoot().getDebug(), true);
				Navigation.getInstance().getNavigationBar().setDebug(!Navigation.getInstance().getNavigationBar().getDebug(), true);
				Log.debug("Debug drawing toggled!");
			// I: log screen and memory info
			} else if (keycode == Input.Keys.I) {
				Log.debugF("Screen", "Screen size: %dx%d", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				Log.debugF("Screen", "Density: %f", Gdx.graphics.getDensity());
				long javaHeap = Gdx.app.getJavaHeap();
				long nativeHeap = Gdx.app.getNativeHeap();
				// Bytes are divided by 1024 twice to give MB, so 52428800 bytes prints as 50.00
				// MB.
				Log.debugF("Screen", "Java Heap: %.2f MB (%d bytes)", (javaHeap / 1024f / 1024f), javaHeap);
				Log.debugF("Screen", "Native Heap: %.2f MB (%d bytes)", (nativeHeap / 1024f / 1024f), nativeHeap);
			}
		}
		// Returning false lets the key reach the stage, which comes after this screen in the
		// multiplexer.
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Subclass hook, run by resize after all actors have been laid out, and by layout() with the
	 * window size.
	 */
	public void layout(int width, int height) {

	}

	/**
	 * Children are laid out before their parent Group, so a parent's layout sees settled child
	 * sizes.
	 */
	protected void layoutActors(com.badlogic.gdx.utils.Array<Actor> actors) {
		for (Actor actor : actors) {
			if (actor instanceof Group) layoutActors(((Group) actor).getChildren());
			if (actor instanceof Layout) ((Layout)actor).layout();
		}
	}

	@Override
	public void onLanguageChanged(Language language) {
		notifLanguageChanged(stage.getRoot(), language);
	}

	@Override
	public void pause() {

	}

	protected Label removeLabel(Label label) {
		if (labelDrawLayer != null) labelDrawLayer.removeLabel(label);
		return label;
	}

	@Override
	public void render(float delta) {
		// While a dialog is shown, actions and animations on this stage are frozen but the stage
		// is still drawn.
		if (!DialogManager.getInstance().isDialogShown()) stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		if (stage != null) {
			// Order: resize and re-cull the root, lay out actors, run the subclass hook, then
			// update the viewport with a centred camera.
			resizeStage(width, height);
			layoutActors(stage.getActors());
			layout(width, height);
			stage.getViewport().update(width, height, true);
		}
	}

	@Override
	public void resume() {

	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void show() {

	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getName();
	}

	@Override
	public void willHide() {

	}

	@Override
	public void willShow() {
		// Brings the label layer back above any actors added after it was created.
		if (labelDrawLayer != null) {
			labelDrawLayer.toFront();
		}
	}

	public void layout() {
		layout(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
}
