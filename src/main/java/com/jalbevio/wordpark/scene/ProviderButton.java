/*
 * Sign-in button for one of two providers: the boolean picks the button style and icon, and the
 * logo's size and position fractions in layout.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.TextButton;
import com.badlogic.gdx.utils.Align;

public class ProviderButton extends TextButton {

    private final boolean facebook;
    private final Image logo;

    public ProviderButton(boolean facebook) {
        super(null, facebook ? "menu-facebook" : "menu-apple");
        this.facebook = facebook;

        logo = new Image(facebook ? "facebook-icon" : "apple-icon");
        addActor(logo);
    }

    @Override
    public void layout() {
        super.layout();

        // Runs after super.layout so the logo is placed against the button's final size; each
        // provider has its own fractions.
        logo.setSizeX(-1, facebook ? 0.85f : 0.45f);
        logo.setPositionX(0.15f, facebook ? 0 : 0.53f, facebook ? Align.bottom : Align.center);
    }
}
