package com.jalbevio.commons.screens;

/**
 * Told by the Transitioner when a transition from one screen to another starts.
 */
public interface TransitionListener {

    void onTransition(AbstractScreen from, AbstractScreen to, Transition transition, float duration, boolean reverse);
}
