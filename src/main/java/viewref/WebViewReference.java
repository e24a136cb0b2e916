/*
 * Weakly holds a WebView, which the garbage collector may still reclaim.
 */
package viewref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewReference extends WeakReference {

    public WebViewReference(WebView referent) {
        super(referent);
    }

}
