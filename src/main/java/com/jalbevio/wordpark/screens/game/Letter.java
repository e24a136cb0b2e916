/*
 * Letter is a game tile showing one character, built from a background group and a label container
 * that rotate and scale around their centres. It can be selected, wobbled on a failed word, popped
 * in as a hint or completion (with a pooled particle burst), or flung off the bottom of the screen
 * under simulated gravity. Fixed letters are untouchable slots with a slot image and a star; loose
 * letters are touchable and are pooled by LetterBox. The background's alpha encodes the design: 1
 * default, 0.65 hint, 0 position. The label is added to and removed from a shared LabelDrawLayer
 * around animations that transform the groups.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.util.SizeUtils;
import com.jalbevio.wordpark.scene.ParticleEffectPool;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.regex.Pattern;

import org.robovm.pods.Callback1;

import static com.jalbevio.commons.scene.actions.Actions.transform;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Letter extends BaseWidgetGroup {

    /**
     * Gravity is in screen heights per second squared. vy stops decreasing once it reaches
     * -GRAVITY, so it can end just past that value. For example, vy = 1.5 becomes 0.95 after 0.1
     * s.
     */
    private static final float GRAVITY = 5.5f;
    /**
     * Per-frame spin in degrees is screen width * vx * delta * ROT_FACTOR. With width 1000, vx 0.5
     * and delta 1/60, that is about 2.9 degrees.
     */
    private static final float ROT_FACTOR = .35f;
    /**
     * Both drawables are loaded lazily from AppSkin on first use and shared by every letter.
     */
    private static Drawable DRAWABLE, POSITION_DRAWABLE;
    /**
     * These are the fractions of width and height trimmed from each edge of the hit area. At 0.17
     * only the middle 66% accepts touches; a selected letter uses 0.23, which leaves the middle
     * 54%.
     */
    private static final float SMALLER_HIT_RANGE = .17f, SMALLER_HIT_RANGE_UNDO = .23f;

    private static final Color LABEL_COLOR = new Color(0x7B2707ff);
    private static final Color LABEL_SHADOW_COLOR = new Color(0xFDD370ff);
    private static final Color LABEL_SELECTED_SHADOW_COLOR = new Color(0xE2B958ff);
    /**
     * This is the template shadow style passed to each new label.
     */
    private static final Label.LabelShadowStyle LABEL_SHADOW_STYLE = new Label.LabelShadowStyle(LABEL_SHADOW_COLOR, 0, -.03f);
    private static final Color SELECTED_COLOR = new Color(0xFABFAAff);

    /**
     * The tile image and the label sit in separate groups so both can be rotated and scaled
     * together around their centres.
     */
    private final BaseWidgetGroup background, labelContainer;
    private final Label label;
    private LabelDrawLayer labelDrawLayer;
    private boolean affectedByGravity;
    private final ParticleEffectPool effectPool;
    /**
     * Velocities are in screen widths and heights per second, and apply only while
     * affectedByGravity is set.
     */
    private float vx, vy;

    protected int column, row;

    /**
     * These are the label size and vertical position factors chosen by setCharacter and applied in
     * layout. They are 0 until a character is set.
     */
    private float labelHeight, labelY;

    private Image positionBackground;
    private Image star;

    private char character;
    private LetterBox letterBox;
    private boolean fixed;
    private boolean selected;
    private boolean hasStar;
    /**
     * The effect is obtained in animateCompletion, then drawn and returned to its pool by draw.
     */
    private ParticleEffectPool.ScaledEffect effect;
    private boolean effectAnimating;

    /**
     * Fixed letters stack the slot image, then the star, then the background and label container
     * on top. Loose letters try to register their label at once.
     */
    public Letter(boolean fixed, ParticleEffectPool effectPool) {
        // This runs before children are added so touchability and transform are settled first.
        setFixed(fixed);

        this.effectPool = effectPool;
        background = new BaseWidgetGroup();

        addActor(background);
        background.setBackground(getLetterDrawable());

        label = new Label(null, Align.center, LABEL_COLOR, "letter");
        label.setTouchable(Touchable.disabled);

        label.setShadowStyle(new Label.LabelShadowStyle(LABEL_SHADOW_STYLE));

        labelContainer = new BaseWidgetGroup();
        addActor(labelContainer);
        labelContainer.addActor(label);

        if (fixed) {
            positionBackground = new Image(getPositionDrawable());
            addActor(positionBackground);

            star = new Image("star-icon");
            addActor(star);
            star.setVisible(false);

            background.toFront();
            labelContainer.toFront();
        } else {
            addLabel();
        }
    }

    /**
     * Restores the unselected colours and plays a squash to 0.92 and back to 1 over 0.18 s,
     * undoing the 1.1 scale left by animateSelect.
     */
    private void animateDeselect() {
        clearActions();
        background.setColor(Color.WHITE);
        label.getShadowStyle().color = LABEL_SHADOW_COLOR;

        Interpolation interp = Interpolation.smooth;
        final float scaleDuration = .09f;
        addAction(sequence(scaleTo(.92f, .92f, scaleDuration, interp), scaleTo(1, 1, scaleDuration, interp)));
    }

    private void animateFail() {
        clearActions();
        background.setColor(Color.WHITE);
        label.getShadowStyle().color = LABEL_SHADOW_COLOR;

        Interpolation interp = Interpolation.smooth;
        final float scaleDuration = .09f;
        // The rotations sum to -6+11-9+7-3 = 0, so after five steps of about 0.071 s the letter
        // ends at its starting angle.
        addAction(parallel(scaleTo(1, 1, scaleDuration, interp), sequence(Actions.rotateBy(-6, .071428575f, interp), Actions.rotateBy(11, .071428575f, interp), Actions.rotateBy(-9, .071428575f, interp), Actions.rotateBy(7, .071428575f, interp), Actions.rotateBy(-3, .071428575f, Interpolation.swingOut))));
    }

    /**
     * Selection forces full alpha, then overshoots to 1.18 and settles at 1.1. That scale stays
     * until a deselect or fail scales it back to 1.
     */
    private void animateSelect() {
        clearActions();
        setDefaultDesign();
        background.setColor(SELECTED_COLOR);
        label.getShadowStyle().color = LABEL_SELECTED_SHADOW_COLOR;

        Interpolation interp = Interpolation.smooth;
        final float scaleDuration = .09f;
        addAction(parallel(sequence(scaleTo(1.1800001f, 1.1800001f, scaleDuration, interp), scaleTo(1.1f, 1.1f, scaleDuration, interp))));
    }

    private void applyForce(float vx, float vy) {
        // Act multiplies vx by screen width and vy by screen height, so in landscape the
        // horizontal push is halved and the lift raised by 5%.
        if (SizeUtils.isLandscape()) {
            vx *= .5f;
            vy *= 1.05f;
        }

        // Transform must be on for the spin applied in act to show.
        background.setTransform(true);
        labelContainer.setTransform(true);

        removeLabel();
        affectedByGravity = true;
        this.vx = vx;
        this.vy = vy;
        // Brings the falling letter above its siblings.
        toFront();
    }

    public static Drawable getLetterDrawable() {
        if (DRAWABLE == null) DRAWABLE = AppSkin.getInstance().getDrawable("letter");
        return DRAWABLE;
    }

    private static Drawable getPositionDrawable() {
        if (POSITION_DRAWABLE == null) {
            POSITION_DRAWABLE = AppSkin.getInstance().getDrawable("letter-box");
        }
        return POSITION_DRAWABLE;
    }

    private void setFixed(boolean fixed) {
        this.fixed = fixed;
        // Fixed letters ignore touches and draw without transform.
        setTouchable(!fixed ? Touchable.enabled : Touchable.disabled);
        setTransform(!fixed);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (affectedByGravity) {
            // Speed is capped at falling -GRAVITY screen heights per second.
            if (vy > -GRAVITY) vy = vy - GRAVITY * delta;

            final float rot = Gdx.graphics.getWidth() * vx * delta * ROT_FACTOR;
            background.rotateBy(rot);
            labelContainer.rotateBy(rot);

            moveBy(Gdx.graphics.getWidth() * vx * delta, Gdx.graphics.getHeight() * vy * delta);

            // Falling ends once the letter, offset by its parent's y, is more than its own height
            // below zero. It is then removed and the callback from animateRemoval is invoked once.
            if (getParent().getY() + getY() < -getHeight()) {
                affectedByGravity = false;
                background.setTransform(false);
                labelContainer.setTransform(false);

                remove();
                if (removalComplete != null) removalComplete.invoke(this);
            }
        }
    }

    /**
     * Does nothing until setLabelDrawLayer has been called. Raising the layer keeps labels above
     * the tiles.
     */
    public void addLabel() {
        if (labelDrawLayer != null) {
            labelDrawLayer.addLabel(label);
            labelDrawLayer.toFront();
        }
    }

    /**
     * Hint and position letters pop in from scale 0 after the delay, then drop transform and
     * re-register the label. Letters already at full alpha only get the burst.
     */
    public void animateCompletion(float delay) {
        if (background.getAlpha() > 0) removeLabel();
        hasStar = false;

        if (!isDefaultDesign()) {
            setDefaultDesign();
            background.setTransform(true);
            labelContainer.setTransform(true);

            background.setScale(0);
            labelContainer.setScale(0);

            background.addAction(sequence(delay(delay), scaleTo(1, 1, .4f, Interpolation.swingOut), transform(false), run(this::addLabel)));
            labelContainer.addAction(sequence(delay(delay), scaleTo(1, 1, .4f, Interpolation.swingOut), transform(false), run(this::addLabel)));
        }

        if (effectPool != null) {
            effect = effectPool.obtain();
            // The burst is scaled to 1.3 tile heights relative to the first sprite. A 100-pixel
            // tile with a 64-pixel region gives a scale of about 2.03.
            effect.scaleEffect(getHeight() * 1.3f / effect.getEmitters().get(0).getSprites().first().getRegionHeight());

            // The effect is positioned at the tile centre in stage coordinates.
            final Vector2 origin = localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2));
            effect.setPosition(origin.x, origin.y);

            effectAnimating = true;
        }
    }

    /**
     * Pops the letter in at hint alpha from scale 0. A visible star is shrunk first, and the 0.3 s
     * delay matches hideStar's duration.
     */
    public void animateHint() {
        setHintDesign();
        background.setTransform(true);
        labelContainer.setTransform(true);

        background.setScale(0);
        labelContainer.setScale(0);

        float delay = 0;
        if (hasStar) {
            hideStar();
            delay = .3f;
        }

        background.addAction(sequence(delay(delay), scaleTo(1, 1, .4f, Interpolation.swingOut), transform(false), run(this::addLabel)));
        labelContainer.addAction(sequence(delay(delay), scaleTo(1, 1, .4f, Interpolation.swingOut), transform(false), run(this::addLabel)));
    }

    /**
     * This is the callback invoked by act after a removed letter leaves the screen.
     */
    private Callback1<Letter> removalComplete;

    public void animateRemoval(Callback1<Letter> removalComplete) {
        this.removalComplete = removalComplete;

        float vx;
        // Horizontal speed lies in [-1.1, -0.3] or [0.3, 1.1], so it never falls between -0.3 and
        // 0.3.
        if (MathUtils.randomBoolean()) vx = MathUtils.random(-1.1f, -.3f);
        else vx = MathUtils.random(.3f, 1.1f);
        // Initial lift is between 1.3 and 1.7 screen heights per second.
        float vy = 1.3f + MathUtils.random(.4f);

        applyForce(vx, vy);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The burst is drawn after the children using the frame delta. It is freed back to its
        // pool once complete.
        super.draw(batch, parentAlpha);

        if (effectAnimating) {
            final float delta = Gdx.graphics.getDeltaTime();

            if (effect != null) {
                effect.draw(batch, delta);
                if (effect.isComplete()) {
                    effect.free();
                    effect = null;
                    effectAnimating = false;
                }
            } else effectAnimating = false;
        }
    }

    /**
     * Auto size follows the background drawable.
     */
    @Override
    public float getAutoHeight(float width) {
        return background.getAutoHeight(width);
    }

    @Override
    public float getAutoWidth(float height) {
        return background.getAutoWidth(height);
    }

    public void hideStar() {
        hasStar = false;
        star.clearActions();
        // Shrinks the star over 0.3 s, then hides it; the scale stays at 0 until showStar resets
        // it.
        star.addAction(sequence(scaleTo(0, 0, .3f, Interpolation.swingIn), visible(false)));
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Coordinates are local. For a width of 100 and an unselected letter, x must lie in [17,
        // 83).
        if (touchable && getTouchable() != Touchable.enabled) return null;
        float rect = selected ? SMALLER_HIT_RANGE_UNDO : SMALLER_HIT_RANGE;
        // While the box has no selected letters, the whole tile is hittable.
        if (letterBox != null && letterBox.getSelectedCount() == 0) rect = 0;

        if (x >= getWidth() * rect && x < getWidth() * (1-rect)
                && y >= getHeight() * rect && y < getHeight() * (1-rect))

        return this;
        else return null;
    }

    /**
     * Hint alpha 0.65 counts as neither default nor position design.
     */
    public boolean isDefaultDesign() {
        return background.getAlpha() == 1;
    }

    public boolean isPositionDesign() {
        return background.getAlpha() == 0;
    }

    @Override
    public void layout() {
        super.layout();

        background.setSizeX(1, 1);
        background.setPositionX(.5f, .5f, Align.center);
        background.setOrigin(Align.center);

        labelContainer.setSizeX(1, 1);
        labelContainer.setPositionX(.5f, .5f, Align.center);
        labelContainer.setOrigin(Align.center);

        // labelHeight and labelY come from setCharacter.
        label.setSizeX(.85f, labelHeight);
        label.setPositionX(.5f, labelY, Align.center);

        if (positionBackground != null) {
            positionBackground.setSizeX(1, .95f);
            positionBackground.setPositionX(.5f, 1, Align.top);

        }
        if (star != null) {
            star.setSizeX(.78f, -1);
            star.setPositionX(.5f, .5f, Align.center);
            star.setOrigin(Align.center);
        }
    }

    public void removeLabel() {
        if (labelDrawLayer != null) {
            labelDrawLayer.removeLabel(label);
            labelDrawLayer.toFront();
        }
    }

    @Override
    public void reset() {
        super.reset();

        character = 0;
        label.setText("");
        selected = false;
        hasStar = false;

        if (effect != null) effect.free();
        effect = null;
        effectAnimating = false;

        background.setColor(Color.WHITE);
        label.getShadowStyle().color = LABEL_SHADOW_COLOR;
        background.setRotation(0);
        labelContainer.setRotation(0);
        if (star != null) star.setVisible(false);

        setDefaultDesign();
    }

    protected void setCharacter(char c) {
        // Only the stored character is upper-cased; the label and the accent patterns use c
        // unchanged.
        character = Character.toUpperCase(c);
        label.setText(c);

        // letters with marks above or below get a smaller, shifted label
        if (Pattern.matches(".*["+
                "Á" + "À" + "Â" + "Ä" + "Å" + "Ā" + "Ã" + "Ă" + "Č" +
                "Ć" + "Ď" + "É" + "È" + "Ê" + "Ě" + "Ė" + "Ë" + "Ē" +
                "Ğ" + "Í" + "Ì" + "Î" + "Ï" + "İ" + "Ī" + "Ĺ" + "Ľ" +
                "Ń" + "Ň" + "Ñ" + "Ó" + "Ò" + "Ô" + "Ö" + "Ő" + "Õ" +
                "Ŕ" + "Ř" + "Ś" + "Š" + "Ť" + "Ú" + "Ù" + "Û" + "Ü" +
                "Ű" + "Ů"  + "Ū" + "Ý" + "Ÿ" + "Ź" + "Ǆ" + "Ž" + "Ż" +
                "Ё" + "Ї" + "Й" + "Ѝ" + "Ў" + "Ґ" +
                "Ά" + "Έ" + "Ή" + "Ί" + "Ϊ" + "ΐ" + "Ό" + "Ύ" + "Ϋ" +
                "]" + ".*", String.valueOf(c))) {
            // Marks above the letter give a 0.53 height at 0.51.
            labelHeight = .53f;
            labelY = .51f;

        } else if (Pattern.matches(".*["+
                "Ç" + "Ą" + "Ę" + "Į" + "Ų" + "Ģ" + "Ķ" + "Ļ" + "Ņ" +
                "Ş" + "Ș" + "Ţ" + "Ț" + 
                "Д" + "Ц" + "Щ" + "Ђ" +
                "]"+".*", String.valueOf(c))) {
            // Marks below the letter give the same 0.53 height at 0.59.
            labelHeight = .53f;
            labelY = .59f;
        } else {
            // Plain letters use the largest label, 0.58, at 0.545.
            labelHeight = .58f;
            labelY = .545f;
        }
    }

    public void setDefaultDesign() {
        background.setAlpha(1);
        labelContainer.setAlpha(1);
    }

    public void setHintDesign() {
        background.setAlpha(.65f);
        labelContainer.setAlpha(.65f);
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);

        // The box is kept so hit can read its selection count. Moving to a parent that is not a
        // LetterBox keeps the previous box.
        if (parent instanceof LetterBox) letterBox = (LetterBox) parent;
    }

    public void setPositionDesign() {
        background.setAlpha(0);
        labelContainer.setAlpha(0);
    }

    public void setSelected(boolean s, boolean animateFail) {
        // Calls that repeat the current state do nothing, so no animation is replayed.
        if (isSelected() != s) {
            selected = s;
            if (selected) {
                animateSelect();

            } else if (animateFail) {
                animateFail();

            } else {
                animateDeselect();
            }
        }
    }

    public void showStar() {
        hasStar = true;
        star.setVisible(true);
        // Resets the zero scale left by hideStar.
        star.setScale(1);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Relayout runs immediately so the children follow any size change.
        layout();
    }

    public char getCharacter() {
        return character;
    }

    public boolean hasStar() {
        return hasStar;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * addLabel and removeLabel are no-ops until this layer is set.
     */
    public void setLabelDrawLayer(LabelDrawLayer labelDrawLayer) {
        this.labelDrawLayer = labelDrawLayer;
    }
}
