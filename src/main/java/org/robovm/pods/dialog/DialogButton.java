package org.robovm.pods.dialog;

import org.robovm.pods.Callback2;

public class DialogButton {

    final String title;
    final DialogButtonStyle style;
    final Callback2<AlertDialog, DialogButton> action;

    /**
     * @param action called with the dialog and this button when it is tapped; the dialog is then
     *               closed
     */
    public DialogButton(String title, DialogButtonStyle style, Callback2<AlertDialog, DialogButton> action) {
        this.title = title;
        this.style = style;
        this.action = action;
    }
}
