package com.jalbevio.commons.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * Handed to the screen handler for the length of a transition. It renders both screens until
 * completion sets `to` as the handler's screen, which replaces this one.
 */
public class Transitioner extends AbstractScreen {
    AbstractScreen from, to;
    AbstractScreen drawFirst, drawSecond;
    private boolean transitioning;
    private Game screenHandler;
    /**
     * Seconds.
     */
    private float defaultDuration = .7f;
    private final Array listeners = new Array();
    private final Runnable completion;

    public Transitioner() {
        this.completion = () -> {
            transitioning = false;
            from.didHide();
            to.didShow();
            screenHandler.setScreen(to);
        };
    }

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void render(float delta) {
        // drawSecond is rendered over drawFirst.
        drawFirst.render(delta);
        drawSecond.render(delta);
    }

    @Override
    public void resize(int width, int height) {

    }

    public void transition(AbstractScreen from, AbstractScreen to, Transition transition) {
        transition(from, to, transition, defaultDuration);
    }

    public void transition(AbstractScreen from, AbstractScreen to, Transition transition, float duration) {
        transition(from, to, transition, duration, false);
    }

    public void transition(AbstractScreen from, AbstractScreen to, Transition transition, boolean reverse) {
        transition(from, to, transition, defaultDuration, reverse);
    }

    public void transition(AbstractScreen from, AbstractScreen to, Transition transition, float duration, boolean reverse) {
        // A repeated request for the target already in progress is ignored. A request for a
        // different target interrupts the current transition.
        if (transitioning && this.to == to) {
            return;
        }
        // Clearing the previous pair's actions also drops their pending completion, so the
        // interrupted switch never hands over its target.
        if (this.from != null) {
            this.from.stage.getRoot().clearActions();
        }
        if (this.to != null) {
            this.to.stage.getRoot().clearActions();
        }
        this.from = from;
        this.to = to;

        if (transition.hasReversedDrawOrder()) {
            drawFirst = from;
            drawSecond = to;
        } else {
            drawFirst = to;
            drawSecond = from;
        }

        // A negative duration means the default. Zero is kept as is.
        if (duration < 0) {
            duration = defaultDuration;
        }

        transitioning = true;
        //there will be two screens active (from and to)so both have notice in case they depend on it
        from.willHide();

        //handover to screenhandler
        screenHandler.setScreen(this);

        // reset must come before willShow, whose actions it would clear, and before transition,
        // because it clears old actions and sets the start positions the animations move from.
        transition.reset(from, to, reverse);
        to.willShow();
        //manually resize the new screen since it is not handed over to the screen handler yet
        if (to.stage.getWidth() != Gdx.graphics.getWidth()
                || to.stage.getHeight() != Gdx.graphics.getHeight()) {
            // Resized only when the size differs, so a screen that already has the right size is
            // not resized again.
            to.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        for (Object listener : listeners) {
            ((TransitionListener) listener).onTransition(from, to, transition, duration, reverse);
        }

        // Input goes to `to` immediately, so `from` receives nothing during the animation.
        Gdx.input.setInputProcessor(to.input);
        // catch the back key
        Gdx.input.setCatchKey(4, true);

        transition.transition(from, to, duration, completion, reverse);
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    @Override
    public void setupStage() {

    }

    public void setDefaultDuration(float defaultDuration) {
        this.defaultDuration = defaultDuration;
    }

    public void setScreenHandler(Game screenHandler) {
        this.screenHandler = screenHandler;
    }

}
