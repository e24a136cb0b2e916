package com.jalbevio.commons.privacy;

import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.util.ThreadUtils;

import org.robovm.pods.Callback1;

/**
 * Base of the app's own consent dialog, shown by PrivacyManager when the platform form is not
 * available. PrivacyManager sets the callback after showing it.
 */
public abstract class AbstractConsentDialog extends Dialog {

    public Callback1<Boolean> callback;

    public AbstractConsentDialog(String styleName) {
        super(styleName);
    }

    /**
     * Closing the dialog without an answer counts as a refusal. It is posted, so an answer given
     * right after hiding comes first.
     */
    @Override
    protected void didHide() {
        super.didHide();
        ThreadUtils.postRunnable(() -> handleConsent(false));
    }

    /**
     * Reports the answer once: the callback is cleared before it runs.
     */
    protected void handleConsent(boolean consent) {
        Callback1<Boolean> callback = this.callback;
        this.callback = null;
        if (callback != null) {
            callback.invoke(consent);
        }
    }
}
