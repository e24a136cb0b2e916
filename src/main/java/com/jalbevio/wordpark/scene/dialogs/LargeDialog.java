/*
 * Base for the large dialogs: it sizes itself from a DialogStyling at 0.95 by 0.75, draws that
 * styling under the dialog background, and keeps the title near the top. It also centres itself
 * slightly below the middle whenever its size changes, updates the title when the language
 * changes, and plays open and close sounds.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;

/**
 * A large {@link com.jalbevio.commons.scene.dialogs.Dialog}.
 * <p/>
 * <ul>
 *     <li>
 *         Uses {@link DialogStyling} with a width factor of 0.95 and a height factor of 0.75
 *     </li>
 *     <li>
 *         Plays sounds when shown and hidden
 *     </li>
 * </ul>
 */
public abstract class LargeDialog extends Dialog {
    /**
     * Package-visible so subclasses can reach its title and styling.
     */
    final DialogStyling styling;

    public LargeDialog() {
        super("large");
        styling = new DialogStyling(this, 0.95f, 0.75f);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // The styling is drawn first, so the dialog's own background is drawn over it.
        styling.draw(batch, parentAlpha);
        super.drawBackground(batch, parentAlpha, x, y);
    }

    @Override
    public float getDialogHeight() {
        // The dialog's size comes from the styling, which holds the 0.95 and 0.75 factors.
        return styling.getHeight();
    }

    @Override
    public float getDialogWidth() {
        return styling.getWidth();
    }

    @Override
    public void layout() {
        super.layout();
        // Subclasses call super.layout first, so the styling and title are placed before their own
        // content.
        styling.layout();
        styling.title.setSizeX(0.8f, -1f);
        styling.title.setPositionX(0.5f, 0.92f, Align.bottom);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        styling.updateTitle();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The dialog is centred again on every resize, at 0.47 of the height, which sits slightly
        // below the middle.
        setPositionX(0.5f, 0.47f, Align.center);
    }

    @Override
    protected void willHide() {
        super.willHide();
        AudioManager.getInstance().playSound("dialog-close");
    }

    @Override
    protected void willShow() {
        super.willShow();
        AudioManager.getInstance().playSound("dialog-open");
    }
}
