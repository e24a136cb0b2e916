/*
 * Weakly holds an Android View, so it does not prevent garbage collection.
 */
package viewref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewReference extends WeakReference {

    public ViewReference(View referent) {
        super(referent);
    }

}
