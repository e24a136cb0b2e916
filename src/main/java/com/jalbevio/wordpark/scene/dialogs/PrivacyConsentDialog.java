/*
 * Shows a privacy-consent popup: setup builds a message label, two tappable rounded panels holding
 * policy and terms link labels, and an accept button, then layout places them with fractional
 * sizes and positions. willShow fills every text from PrivacyManager properties each time the
 * dialog appears, so the widgets must already exist from setup. Tapping a panel asks
 * PrivacyManager to show the matching document. The accept button hides the dialog through
 * DialogManager and then reports consent with handleConsent(true). One DialogStyling instance
 * supplies the frame drawing, the dialog size and the title widget.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.privacy.AbstractConsentDialog;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.privacy.PrivacyProperty;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class PrivacyConsentDialog extends AbstractConsentDialog {

    /**
     * Both colours are packed RGBA8888 ints, read by libGDX's Color(int) constructor.
     */
    private static final Color LINK_COLOR = new Color(0x62b3ffff);
    private static final Color BACKGROUND_COLOR = new Color(0x8A3D0AFF);

    /**
     * This one helper serves drawBackground, both size getters, layout and willShow, so the frame,
     * size and title stay consistent.
     */
    private final DialogStyling styling = new DialogStyling(this, 0.95f, 0.7f);
    private Image content;
    private Label message;
    private BaseWidgetGroup ppBackground;
    private Label ppLink;
    private BaseWidgetGroup tosBackground;
    private Label tosLink;
    private TextButton acceptButton;

    public PrivacyConsentDialog() {
        super("default");
    }

    /**
     * Runs only from the accept button's change listener. The dialog is hidden by its class key
     * before consent is reported as true.
     */
    private void didConsent(){
        DialogManager.getInstance().hideDialog(PrivacyConsentDialog.class);
        handleConsent(true);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Drawing the styling first puts it beneath whatever the base class draws.
        styling.draw(batch, parentAlpha);
        super.drawBackground(batch, parentAlpha, x, y);
    }

    @Override
    public float getDialogHeight() {
        return styling.getHeight();
    }

    @Override
    public float getDialogWidth() {
        return styling.getWidth();
    }

    @Override
    public String getTitle() {
        // The title comes from the privacy properties rather than the app's localization.
        return PrivacyManager.getInstance().getPrivacyProperty(PrivacyProperty.CONSENT_TITLE);
    }

    @Override
    public void layout() {
        // Base and styling layouts run first. The title settings and child placement that follow
        // then overwrite whatever those layouts set.
        super.layout();
        styling.layout();
        styling.title.setSizeX(0.8f, -1);
        styling.title.setPositionX(0.5f, 0.88f, Align.bottom);
        styling.title.getLabel().setWrap(true);
        content.setSizeX(0.99f, -1);
        content.setPositionX(0.5f, 0.70f, Align.center);
        message.setSizeX(0.9f, 0.29f);
        message.setLineHeight(0.34f);
        message.setPositionX(0.5f, 0.69f, Align.center);
        ppBackground.setSizeX(0.6f, 0.07f);
        ppBackground.setPositionX(0.5f, 0.41f, Align.center);
        // ppLink and tosLink are children of their background groups, so they are sized and
        // centred within those panels rather than the dialog.
        ppLink.setSizeX(0.9f, 0.5f);
        ppLink.setPositionX(0.5f, 0.5f, Align.center);
        tosBackground.setSizeX(0.6f, 0.07f);
        tosBackground.setPositionX(0.5f, 0.30f, Align.center);
        tosLink.setSizeX(0.9f, 0.5f);
        tosLink.setPositionX(0.5f, 0.5f, Align.center);
        acceptButton.setSizeX(0.45f, 0.22f);
        acceptButton.setPositionX(0.5f, 0.135f, Align.center);
    }

    @Override
    protected void setup() {
        // Every text starts as null here; willShow supplies the real strings.
        content = new Image("dialog-content");
        message = new Label(null, Align.center, "popup-content");
        message.setWrap(true);
        ppLink = new Label(null, Align.center, LINK_COLOR);
        ppBackground = new BaseWidgetGroup();
        ppBackground.setBackground("rounded-rect");
        ppBackground.setColor(BACKGROUND_COLOR);
        // Making the panel touchable lets taps on it reach the ClickListener added below.
        ppBackground.setTouchable(Touchable.enabled);
        ppBackground.addActor(ppLink);
        tosLink = new Label(null, Align.center, LINK_COLOR);
        tosBackground = new BaseWidgetGroup();
        tosBackground.setBackground("rounded-rect");
        tosBackground.setColor(BACKGROUND_COLOR);
        tosBackground.setTouchable(Touchable.enabled);
        tosBackground.addActor(tosLink);
        acceptButton = new AnimatedTextButton(null, "green");

        ppBackground.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showPrivacyPolicy();
            }
        });
        tosBackground.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showTermsOfService();
            }
        });

        // ChangeListener fires when the button is activated, which leads to didConsent.
        acceptButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                didConsent();
            }
        });

        // The link labels are not added here; they appear through their background groups.
        addActors(content, ppBackground, tosBackground, message, acceptButton);
    }

    @Override
    protected void willShow() {
        super.willShow();
        PrivacyManager pm = PrivacyManager.getInstance();
        // Texts are reread on every show, so the dialog always uses the current property values.
        message.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_MESSAGE));
        ppLink.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_POLICY_LINK));
        tosLink.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_TERMS_LINK));
        acceptButton.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_ACCEPT));
        styling.updateTitle();
    }

}
