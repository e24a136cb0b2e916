/*
 * Returns an object to a pool when it acts, and finishes in that same call.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class PoolableAction extends Action {
    private Pool pool;
    private Object poolable;

    @Override
    public boolean act(float delta) {
        // Without an explicit object, the actor running this action is freed.
        Object target = poolable;
        if ( target == null ) {
            target = actor;
        }

        // A null pool means the global pool for the object's runtime class.
        if ( pool == null ) {
            Pools.free( target );
        } else {
            pool.free( target );
        }

        return true;
    }

    public void setPoolable(Pool pool, Object poolable) {
        this.pool = pool;
        this.poolable = poolable;
    }
}
