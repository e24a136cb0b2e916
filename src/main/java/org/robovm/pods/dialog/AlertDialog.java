/*
 * Describes a native Android alert through a builder, then builds and shows it over the launch
 * activity on Android's UI thread. The buttons are plain views stacked in a vertical layout that
 * becomes the dialog's content view. They are not the native dialog's own positive and negative
 * buttons, so any number of them fits. Each button's click listener captures the native dialog,
 * closes it, then calls that button's action with this AlertDialog and the button.
 */
package org.robovm.pods.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.Platform;
import org.robovm.pods.android.AndroidConfig;

/**
 * A native alert with any number of buttons, stacked in the order added, shown over the launch
 * activity. Button actions run on Android's UI thread.
 */
public class AlertDialog {

    private final String title;
    private final String message;
    private final boolean closeable;
    private final List<DialogButton> buttons;

    private AlertDialog(Builder builder) {
        title = builder.title;
        message = builder.message;
        closeable = builder.closeable;
        // A copy of the builder's list, so buttons added to the builder after build() don't change
        // a dialog that is already built.
        buttons = new ArrayList<>(builder.buttons);
    }

    /**
     * A closeable dialog also closes on back or a tap outside, without any button's action.
     */
    public void show() {
        // The native dialog and its views are made inside the task handed to the UI thread,
        // because Android views must be created there.
        Platform.getPlatform().runOnUIThread(() -> {
            Activity activity = AndroidConfig.getLaunchActivity();
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            // The builder leaves closeable false by default, so back and outside taps don't close
            // a dialog unless setCloseable(true) was called.
            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(closeable)
                    .setView(layout)
                    .create();
            for (DialogButton button : buttons) {
                Button view = new Button(activity);
                view.setText(button.title);
                // Default and Cancel both keep the platform's text colour, so a Cancel button
                // looks the same as a Default one.
                if (button.style == DialogButtonStyle.Destructive) {
                    view.setTextColor(Color.RED);
                }
                view.setOnClickListener(v -> {
                    // The dialog is dismissed before the action runs, so the action always finds
                    // it already closed.
                    dialog.dismiss();
                    button.action.invoke(this, button);
                });
                layout.addView(view);
            }
            dialog.show();
        });
    }

    public static class Builder {

        private String title;
        private String message;
        /**
         * False until setCloseable(true) is called; show() passes it to setCancelable.
         */
        private boolean closeable;
        private final List<DialogButton> buttons = new ArrayList<>();

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder addButton(DialogButton button) {
            buttons.add(button);
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog(this);
        }
    }
}
