/*
 * Defines the animations Transitioner uses to switch from one screen's stage to another's. Each is
 * a shared static instance that is reused for every switch. For a switch, Transitioner asks
 * hasReversedDrawOrder which stage to draw on top, then calls reset to clear old actions and set
 * both stage roots to their start state, then calls transition, which queues scene2d actions and
 * must run the given completion when the animation ends. Swipe moves both stages, Slide moves only
 * the outgoing one, the fades change root alpha, and reverse mirrors each movement.
 */
package com.jalbevio.commons.screens;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Interpolation;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public abstract class Transition {
    /**
     * Runs the completion at once, so the switch happens with no animation and the duration is
     * ignored.
     */
    public static Transition none = new Transition() {
        @Override
        protected void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable completion, boolean reverse) {
            completion.run();
        }
    };
    public static Transition fade = new Transition() {
        @Override
        protected void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable completion, boolean reverse) {
            // Only the outgoing stage fades, and the incoming one is drawn beneath it; the color
            // action is queued after the completion, so the sequence ends by setting the root back
            // to opaque white.
            from.stage.addAction(sequence(fadeOut(duration), run(completion), color(Color.WHITE)));
        }
    };
    public static Transition fadeReverse = new Transition() {
        @Override
        protected void reset(AbstractScreen from, AbstractScreen to, boolean reverse) {
            super.reset(from, to, reverse);
            // Runs after super.reset, which sets both roots to opaque white; in the other order
            // the incoming root would not start fully transparent.
            to.stage.getRoot().setColor(1, 1, 1, 0);
        }

        @Override
        protected boolean hasReversedDrawOrder() {
            // Makes Transitioner draw the incoming stage last, on top of the outgoing one, so that
            // its fade-in is visible.
            return true;
        }

        @Override
        protected void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable completion, boolean reverse) {
            to.stage.addAction(sequence(fadeIn(duration), run(completion)));
        }
    };
    public static Transition swipeLeft = new Swipe(Direction.Left);
    public static Transition swipeRight = new Swipe(Direction.Right);
    public static Transition swipeUp = new Swipe(Direction.Up);
    public static Transition swipeDown = new Swipe(Direction.Down);
    public static Transition slideLeft = new Slide(Direction.Left);
    public static Transition slideRight = new Slide(Direction.Right);
    public static Transition slideUp = new Slide(Direction.Up);
    public static Transition slideDown = new Slide(Direction.Down);

    /**
     * Base setup that subclass overrides call first and then adjust: drops actions left from an
     * interrupted switch and puts both roots back at the origin in opaque white.
     */
    protected void reset(AbstractScreen from, AbstractScreen to, boolean reverse) {
        from.stage.getRoot().clearActions();
        from.stage.getRoot().setPosition(0, 0);
        from.stage.getRoot().setColor(Color.WHITE);

        to.stage.getRoot().clearActions();
        to.stage.getRoot().setPosition(0, 0);
        to.stage.getRoot().setColor(Color.WHITE);
    }

    protected boolean hasReversedDrawOrder() {
        return false;
    }

    /**
     * Implementations must run completion when they finish, because Transitioner's completion is
     * what ends the switch and hands the incoming screen to the screen handler.
     */
    protected abstract void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable completion, boolean reverse);

    /**
     * Moves both stages together: the incoming one from off-screen to the origin, and the outgoing
     * one off the opposite edge, both with exp10Out easing over the same duration.
     */
    public static class Swipe extends Transition {
        Direction direction;

        Swipe(Direction direction) {
            this.direction = direction;
        }

        @Override
        protected void reset(AbstractScreen from, AbstractScreen to, boolean reverse) {
            super.reset(from, to, reverse);
            float x, y;
            // Start offset of the incoming stage, on the side opposite the motion; with an
            // 800-wide stage, Left starts it at x = 800 and Right at x = -800.
            switch (this.direction) {
                case Left: {
                    x = to.stage.getWidth();
                    y = 0;
                }
                break;
                case Right: {
                    x = -to.stage.getWidth();
                    y = 0;
                }
                break;
                case Up: {
                    x = 0;
                    y = to.stage.getHeight();
                }
                break;
                case Down: {
                    x = 0;
                    y = -to.stage.getHeight();
                }
                break;
                default: {
                    x = 0;
                    y = 0;
                }
                break;
            }
            // Reverse mirrors the start side, so Left reversed starts at x = -800 and the content
            // moves right.
            if (reverse) {
                x = -x;
                y = -y;
            }
            to.stage.getRoot().setPosition(x, y);

        }

        @Override
        protected void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable completion, boolean reverse) {
            // The incoming stage eases from the offset set in reset back to the origin.
            to.stage.addAction(sequence(moveTo(0, 0, duration, Interpolation.exp10Out)));

            float x, y;
            // Target of the outgoing stage, the negation of reset's offset, so both stages move
            // the same way: Left sends it to x = -800 while the incoming one goes from 800 to 0.
            switch (this.direction) {
                case Left: {
                    x = -to.stage.getWidth();
                    y = 0;
                }
                break;
                case Right: {
                    x = to.stage.getWidth();
                    y = 0;
                }
                break;
                case Up: {
                    x = 0;
                    y = -to.stage.getHeight();
                }
                break;
                case Down: {
                    x = 0;
                    y = to.stage.getHeight();
                }
                break;
                default: {
                    x = 0;
                    y = 0;
                }
                break;
            }
            if (reverse) {
                x = -x;
                y = -y;
            }
            // Completion is attached only to the outgoing stage's action; both actions share the
            // same duration and easing.
            from.stage.addAction(sequence(moveTo(x, y, duration, Interpolation.exp10Out), run(completion)));
        }
    }

    enum Direction {
        Left, Right, Up, Down
    }

    /**
     * Moves only the outgoing stage off-screen at constant speed, uncovering the incoming stage,
     * which base reset leaves at the origin beneath it.
     */
    public static class Slide extends Transition {
        Direction direction;

        Slide(Direction direction) {
            this.direction = direction;
        }

        @Override
        protected void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable completion, boolean reverse) {
            float x, y;
            // Up gives a positive y, so on a 600-high stage the outgoing root ends at y = 600;
            // reverse flips the sign.
            switch (this.direction) {
                case Left: {
                    x = -from.stage.getWidth();
                    y = 0;
                }
                break;
                case Right: {
                    x = from.stage.getWidth();
                    y = 0;
                }
                break;
                case Up: {
                    x = 0;
                    y = from.stage.getHeight();
                }
                break;
                case Down: {
                    x = 0;
                    y = -from.stage.getHeight();
                }
                break;
                default: {
                    x = 0;
                    y = 0;
                }
                break;
            }
            if (reverse) {
                x = -x;
                y = -y;
            }
            from.stage.addAction(sequence(moveTo(x, y, duration, Interpolation.linear), run(completion)));
        }
    }
}
