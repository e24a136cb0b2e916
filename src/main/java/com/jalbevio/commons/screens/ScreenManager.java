/*
 * Lazily created singleton that owns one instance per registered screen class and a stack of
 * ScreenGraphAction entries recording how each screen was reached. Change, push and pop all go
 * through graphAction, which edits the stack and hands the switch to a Transitioner driving the
 * libGDX Game. After each switch it updates the navigation bar from the new screen and the stack
 * depth. It also owns an overlay stage holding the navigation bar and a loading overlay.
 * setScreenHandler must come first, since it creates that stage and the transitioner, followed by
 * registration, setupStages and setActiveScreen.
 */
package com.jalbevio.commons.screens;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Table;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.math.Rectangle;

public class ScreenManager extends Manager implements Localizable {

	/**
	 * One stack entry: the screen, the transition and the duration used to reach it. -1f is stored
	 * when the caller gives no duration.
	 */
	public static class ScreenGraphAction {
		public AbstractScreen screen;
		public Transition transition;
		public float duration;

		public ScreenGraphAction(Class<? extends AbstractScreen> screenClass, Transition transition) {
			this(screenClass, transition, -1f);
		}

		public ScreenGraphAction(Class<? extends AbstractScreen> screenClass, Transition transition, float duration) {
			// Resolves the class to its registered instance, which is null if the class was never
			// registered.
			this(ScreenManager.getInstance().getScreen(screenClass), transition, duration);
		}

		public ScreenGraphAction(AbstractScreen screen, Transition transition) {
			this(screen, transition, -1f);
		}

		public ScreenGraphAction(AbstractScreen screen, Transition transition, float duration) {
			this.screen = screen;
			this.transition = transition;
			this.duration = duration;
		}
	}

	enum GraphActionType {
		CHANGE,
		PUSH,
		POP
	}

	private static ScreenManager instance;

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	private Game screenHandler;
	private Stage stage;
	private Transitioner transitioner;

	private final Array<ScreenGraphAction> graph = new Array<ScreenGraphAction>();
	private final ObjectMap<Class<? extends AbstractScreen>, AbstractScreen> screens = new ObjectMap<Class<? extends AbstractScreen>, AbstractScreen>();

	protected Table loading;

	private ScreenManager() {

	}

	@SuppressWarnings("unchecked")
	private <T extends AbstractScreen> T graphAction(GraphActionType action, Class<T> screenClass, Transition transition, float duration) {
		AbstractScreen active = null;
		AbstractScreen next = ((screenClass != null) ? getScreen(screenClass) : null);
		if (next != null || screenClass == null) {
			if (action != GraphActionType.POP || graph.size > 1) {
				if (graph.size == 0) {
					graph.add(new ScreenGraphAction(next, transition, duration));
					screenHandler.setScreen(next);
				} else {
					ScreenGraphAction last = graph.peek();
					switch (action) {
						case CHANGE:
							// CHANGE empties the stack so the target becomes the only entry; it
							// stores the previous top's transition, not the one passed in.
							graph.clear();
							graph.add(new ScreenGraphAction(next, last.transition, duration));
							transitioner.transition(last.screen, next, transition, duration);
							break;
						case PUSH:
							graph.add(new ScreenGraphAction(next, transition, duration));
							transitioner.transition(last.screen, next, transition, duration);
							break;
						case POP:
							graph.pop();
							// With no transition given, the pop replays the popped entry's own
							// transition and duration and passes true as the final flag. Example:
							// push B with swipeLeft, then pop(), and B returns to A with swipeLeft
							// at B's stored duration.
							transitioner.transition(last.screen, graph.peek().screen, ((transition == null) ? last.transition : transition), ((transition == null) ? last.duration : duration), (transition == null));
							break;
					}
				}
				// For POP the screen now shown is the new top, not next, which is null for pops.
				active = (action == GraphActionType.POP) ? graph.peek().screen : next;
				if (active != null) {
					Navigation navigation = Navigation.getInstance();
					if (active.displaysNavigationBar()) {
						navigation.show();
						// The back button appears only when something lies beneath: a depth of 2
						// after one push shows it, a depth of 1 hides it.
						if (graph.size <= 1) {
							navigation.hideBackButton();
						} else {
							navigation.showBackButton();
						}
					} else {
						navigation.hide();
					}
				}
			} else if (Gdx.app.getType() != Application.ApplicationType.iOS) {
				Gdx.app.exit();
			}
		}
		// Pops always return null, because next is only resolved from a class.
		return (T)next;
	}

	private void layout(int width, int height) {
		if (Navigation.getInstance().getNavigationBar() != null) {
			Navigation.getInstance().getNavigationBar().layout();
		}
	}

	private void notifLanguageChanged(Actor actor, Language language) {
		if (actor instanceof Localizable) ((Localizable)actor).onLanguageChanged(language);
		if (actor instanceof Group) {
			for (Actor child : ((Group)actor).getChildren()) {
				notifLanguageChanged(child, language);
			}
		}
	}

	private void setupLoading() {
		if (stage != null) {
			loading = new Table();
			stage.addActor(loading);
			loading.setName("loading");
			loading.setBackground("fill");
			// The overlay starts fully transparent, hidden and untouchable; startLoading fades it
			// in.
			loading.setSizeX(1, 1);
			loading.setColor(0, 0, 0, 0);
			loading.setVisible(false);
			loading.setTouchable(Touchable.disabled);
			// The ClickListener marks touches on the overlay as handled, so while it is touchable
			// the multiplexer stops before the active screen.
			loading.addListener(new ClickListener());
			Image spinner = new Image("dialog-loading");
			spinner.setTouchable(Touchable.disabled);
			// Spinner height is 6% of the window height, for example 60 px on a 1000 px screen; it
			// turns a full circle every 0.8 s.
			spinner.setSizeX(-1f, 0.06f * Gdx.graphics.getHeight());
			spinner.setOrigin(Align.center);
			spinner.addAction(Actions.forever(Actions.rotateBy(-360, 0.8f)));

			loading.add(spinner).row();
		}
	}

	public <T extends AbstractScreen> T changeScreen(Class<T> screenClass) {
		return changeScreen(screenClass, Transition.swipeLeft);
	}

	public void disableInput() {
		// Clearing the processor blocks all input, dialogs included, until enableInput installs
		// the active screen's multiplexer again.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void dispose() {
		for (AbstractScreen screen : screens.values()) {
			screen.dispose();
		}
		stage.dispose();
	}

	public void enableInput() {
		if (getActiveScreen() != null) {
			Gdx.input.setInputProcessor(getActiveScreen().input);
		}
	}

	public void endLoading() {
		if (loading != null) {
			// clearActions cancels any unfinished fade-in. The sequence then fades out before
			// disabling touch and hiding, so the overlay keeps blocking input during the fade.
			loading.clearActions();
			loading.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.touchable(Touchable.disabled), Actions.visible(false)));
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractScreen> T getActiveScreen() {
		// During a transition the destination screen counts as active, so input and queries target
		// where navigation is heading.
		if (transitioner != null && transitioner.isTransitioning() && transitioner.to != null) {
			return (T)transitioner.to;
		} else if (graph.size > 0) {
			return (T)graph.peek().screen;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractScreen> T getScreen(Class<T> screenClass) {
		return (T)screens.get(screenClass);
	}

	@Override
	public void onLanguageChanged(Language language) {
		for (AbstractScreen screen : screens.values()) {
			screen.onLanguageChanged(language);
		}
		// The overlay stage is notified after every screen, including screens not currently shown.
		notifLanguageChanged(stage.getRoot(), language);
	}

	public <T extends AbstractScreen> T popScreen() {
		return popScreen(null);
	}

	public <T extends AbstractScreen> T pushScreen(Class<T> screenClass) {
		return pushScreen(screenClass, Transition.swipeLeft);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractScreen> T registerScreen(Class<T> screenClass) {
		T screen = getScreen(screenClass);
		if (screen == null) {
			try {
				// Instances are built with the no-argument constructor. Registering a class twice
				// returns the existing instance.
				screens.put(screenClass, screen = screenClass.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create screen " + screenClass.getName(), e);
			}
		}
		return screen;
	}

	@SafeVarargs
	public final void registerScreens(Class<? extends AbstractScreen>...screenClasses) {
		for (Class<? extends AbstractScreen> screen : screenClasses) {
			registerScreen(screen);
		}
	}

	public void registerTransitionListener(TransitionListener listener) {
		if (transitioner != null) {
			transitioner.addListener(listener);
		}
	}

	@Override
	public void render(float delta) {
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		if (stage != null) {
			stage.getRoot().setSize(width, height);
			// Same double-size centred culling area as AbstractScreen uses.
			stage.getRoot().setCullingArea(new Rectangle(-width * .5f, -height * .5f, width * 2f, height * 2f));
			layout(width, height);
			if (loading != null) loading.setSize(width, height);
			stage.getViewport().update(width, height, true);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractScreen> T setActiveScreen(Class<T> screenClass) {
		AbstractScreen screen = getScreen(screenClass);
		if (screen != null) {
			AbstractScreen active = (AbstractScreen)screenHandler.getScreen();
			// Switches instantly with no transition: hooks run as willHide and willShow, then the
			// screen swap, then didHide and didShow. The stack is reset to this single screen, so
			// any back history is dropped.
			if (active != null) active.willHide();
			screen.willShow();
			screenHandler.setScreen(screen);
			graph.clear();
			graph.add(new ScreenGraphAction(screen, Transition.none, -1f));
			if (active != null) active.didHide();
			screen.didShow();
			Gdx.input.setInputProcessor(screen.input);
		}
		return (T)screen;
	}

	public void setScreenHandler(Game screenHandler) {
		this.screenHandler = screenHandler;
		// The overlay stage is created here and sized right away; screens registered before this
		// call capture a null overlay stage in their multiplexers.
		this.stage = new Stage(new com.badlogic.gdx.utils.viewport.ScreenViewport(), AppBatch.getInstance());
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		transitioner = new Transitioner();
		transitioner.setScreenHandler(screenHandler);
	}

	public <T extends AbstractScreen> void setupStage(Class<T> screenClass) {
		T screen = getScreen(screenClass);
		if (screen != null) {
			screen.setupStage();
			screen.layout();
		}
	}

	public void setupStages() {
		int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		for (AbstractScreen screen : screens.values()) {
			screen.setupStage();
			screen.layout(width, height);
		}
		// Adds the navigation bar to the overlay stage once every screen is built, so the bar must
		// be set on Navigation before this call.
		setupStage();
		layout(width, height);
	}

	public void startLoading() {
		// Created on first use; if the overlay stage does not exist yet, loading stays null and
		// nothing is shown.
		if (loading == null) {
			setupLoading();
		}
		if (loading != null) {
			loading.toFront();
			loading.clearActions();
			loading.setVisible(true);
			loading.setTouchable(Touchable.enabled);
			// Fades to 70% opacity over 0.1 s; touch was already enabled above, so input is
			// blocked from the first frame.
			loading.addAction(Actions.alpha(0.7f, 0.1f));
		}
	}

	public <T extends AbstractScreen> T changeScreen(Class<T> screenClass, Transition transition) {
		return changeScreen(screenClass, transition, -1f);
	}

	public <T extends AbstractScreen> T popScreen(Transition transition) {
		return popScreen(transition, -1f);
	}

	public <T extends AbstractScreen> T pushScreen(Class<T> screenClass, Transition transition) {
		return pushScreen(screenClass, transition, -1f);
	}

	public <T extends AbstractScreen> T changeScreen(Class<T> screenClass, Transition transition, float duration) {
		return graphAction(GraphActionType.CHANGE, screenClass, transition, duration);
	}

	public <T extends AbstractScreen> T popScreen(Transition transition, float duration) {
		return graphAction(GraphActionType.POP, null, transition, duration);
	}

	public <T extends AbstractScreen> T pushScreen(Class<T> screenClass, Transition transition, float duration) {
		return graphAction(GraphActionType.PUSH, screenClass, transition, duration);
	}

	private void setupStage() {
		stage.addActor(Navigation.getInstance().getNavigationBar());
	}

	public Array<ScreenGraphAction> getGraph() {
		// Returns the live stack, not a copy; changes to it affect navigation directly.
		return graph;
	}

	public Stage getStage() {
		return stage;
	}
}
