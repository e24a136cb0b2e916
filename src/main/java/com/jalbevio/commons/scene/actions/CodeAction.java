/*
 * Runs a listener once with the action's actor and finishes in that same act call.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/**
 * An action that runs a block of code using an ActionListener.
 */
public class CodeAction extends Action {
    private boolean ran;
    private ActionListener runnable;

    @Override
    public boolean act(float delta) {
        if ( !this.ran ) {
            this.ran = true;
            run();
        }

        return true;
    }

    @Override
    public void reset() {
        super.reset();

        runnable = null;
    }

    @Override
    public void restart() {
        this.ran = false;
    }

    public void run() {
        // Detached from its pool while the listener runs, reattached afterwards
        final Pool pool = getPool();
        // If the listener detaches this action from its actor, scene2d would free it to its pool
        // and reset it during the call; with the pool cleared, that free is skipped.
        setPool( null );
        if ( runnable != null ) {
            runnable.run(actor);
        }
        setPool( pool );
    }

    public void setRunnable(ActionListener runnable) {
        this.runnable = runnable;
    }

    public ActionListener getRunnable() {
        return runnable;
    }

    public interface ActionListener {
        public abstract void run(Actor actor);
    }
}
