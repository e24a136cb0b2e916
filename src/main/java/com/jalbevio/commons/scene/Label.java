/*
 * Shows text as a scene2d widget. The string is kept in a reusable builder, laid out with a
 * GlyphLayout into a BitmapFontCache, and drawn with an optional background, drop shadow,
 * strikethrough or underline, and a hidden character range. The size setters record a target line
 * width and height and call resize. resize works out one font scale that makes the measured text
 * fit those targets. That scale is applied to the font only while measuring or laying out, and the
 * font's own scale and line height are put back afterwards. layout places the cache by label
 * alignment and line alignment, and draw tints and renders it; when a LabelDrawLayer is attached,
 * draw only stores the parent alpha and the layer later calls drawFromLayer. setStyle looks up the
 * font through AppSkin and builds a new cache, and a language change applies the current style
 * again.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.StringBuilder;

import java.lang.reflect.Field;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Label extends BaseWidget implements Localizable {

    /**
     * Scratch color shared by every Label so draw allocates nothing; its contents are only
     * meaningful within a single call.
     */
    private static final Color tempColor = new Color();
    /**
     * Fill sprite shared by all labels, loaded once by strikethrough() or underline(); draw reads
     * it only when one of those flags is set.
     */
    private static Sprite stroke;
    private LabelStyle style;
    private LabelShadowStyle shadowStyle;
    private final GlyphLayout layout = new GlyphLayout();
    /**
     * Width and height of the laid-out text alone, measured at the label's font scale; background
     * padding is added later by getPrefWidth and getPrefHeight.
     */
    private final Vector2 prefSize = new Vector2();
    private final StringBuilder text = new StringBuilder();
    private BitmapFont font;
    /**
     * Target box that resize fits the text into; set from the widget size or, through setLineWidth
     * and setLineHeight, as a fraction of it.
     */
    private float lineWidth;
    private float lineHeight;
    /**
     * Preferred height seen by the last wrapped layout; the hierarchy is invalidated only when the
     * height moves by more than 0.001, so layout does not keep re-triggering itself.
     */
    private float lastPrefHeight;
    /**
     * labelAlign places the whole text block, while lineAlign aligns each line within it and is
     * always exactly left, right or center.
     */
    private int labelAlign = Align.left;
    private int lineAlign = Align.left;
    /**
     * True until computePrefSize runs; invalidate() sets it again so the next size query measures
     * afresh.
     */
    private boolean prefSizeInvalid = true;
    private boolean ellipsis;
    private boolean wrap;
    /**
     * Scale pushed onto the font only while measuring or laying out; resize overwrites both axes
     * with one computed value.
     */
    private float fontScaleX = 1;
    private float fontScaleY = 1;
    private boolean strikethrough;
    private boolean underline;
    /**
     * Character range [start, end) drawn fully transparent; it takes effect only when both values
     * are zero or more.
     */
    private int invisibleStart = -1;
    private int invisibleEnd = -1;
    /**
     * When positive, replaces the font's line height and its down step for the length of one
     * layout call.
     */
    private float fontLineHeight;
    /**
     * When non-null, draw does not render and the layer renders through drawFromLayer instead.
     */
    private LabelDrawLayer drawLayer;
    /**
     * Parent alpha captured by draw while a layer is attached, then multiplied into
     * drawFromLayer's alpha; set to 1 after a direct draw.
     */
    protected float layerParentAlpha = 1;
    /**
     * Recreated by every setStyle call, so any reference taken earlier through getBitmapFontCache
     * goes stale.
     */
    private BitmapFontCache cache;

    public Label() {
        this("");
    }

    public Label(int labelAlign) {
        this("", labelAlign);
    }

    public Label(int labelAlign, Color color) {
        this("", labelAlign, color);
    }

    /**
     * The style is looked up by name in the app skin; the text starts empty.
     */
    public Label(int labelAlign, String style) {
        this("", AppSkin.getInstance().get(style, LabelStyle.class));
        setAlignment(labelAlign);
    }

    public Label(CharSequence text) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
    }

    public Label(CharSequence text, Color color) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setColor(color);
    }

    public Label(CharSequence text, String style) {
        this(text, AppSkin.getInstance().get(style, LabelStyle.class));
    }

    public Label(CharSequence text, int labelAlign) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setAlignment(labelAlign);
    }

    public Label(CharSequence text, int labelAlign, String font) {
        this(text, AppSkin.getInstance().get(font, LabelStyle.class));
        setAlignment(labelAlign);
    }

    /**
     * @param text       The string to display.
     */
    public Label(CharSequence text, int labelAlign, Color color) {
        this(text, AppSkin.getInstance().get(LabelStyle.class));
        setAlignment(labelAlign);
        setColor(color);
    }

    /**
     * @param text       The string to display.
     */
    public Label(CharSequence text, int labelAlign, Color color, String font) {
        this(text, AppSkin.getInstance().get(font, LabelStyle.class));
        setAlignment(labelAlign);
        setColor(color);
    }

    /**
     * @param text       The string to display.
     */
    public Label(CharSequence text, int labelAlign, Color color, LabelStyle style) {
        this(text, style);
        setAlignment(labelAlign);
        setColor(color);
    }

    /**
     * Main constructor that every other constructor ends in.
     */
    public Label(CharSequence text, LabelStyle style) {
        if (text != null) {
            this.text.append(text);
        }

        // setStyle must come first, because getPrefWidth, getPrefHeight and resize all read the
        // font and the cache that it creates.
        setStyle(style);
        // This goes through the overridden setSize, so the target line box becomes the preferred
        // size and resize fits the text to it.
        setSize(getPrefWidth(), getPrefHeight());
        // Labels take no touch input unless a caller turns it on.
        setTouchable(Touchable.disabled);
    }

    /**
     * Builds a new style, so the label does not share a style object from the skin.
     */
    public Label(CharSequence text, String font, Color color) {
        this(text, new LabelStyle(font, color));
    }

    /**
     * @param text The string to display.
     */
    public Label(CharSequence text, String font, String color) {
        // The color is given by its skin name and resolved through AppSkin.
        this(text, new LabelStyle(font, AppSkin.getInstance().getColor(color)));
    }

    /**
     * Returns the single scale that fits the text into lineWidth by lineHeight, first measuring at
     * scale 1. In wrap mode, with no ellipsis and a non-zero size, it starts at lineHeight divided
     * by (cap height plus ascent) and lets wrapScale shrink it. Otherwise it takes the smaller of
     * the width ratio and the per-line height ratio; for a 200 by 40 box and one line measuring
     * 400 by 20, that is min(0.5, 2) = 0.5. The fontScale fields are left holding the last trial
     * value.
     */
    private float computeFontScale() {
        // Bracketed segments are removed here; the result is used only to count newlines.
        String newString = text.toString().replaceAll("\\[[^]]*]", "");

        // Measuring at scale 1 makes the ratios below relative to the natural text size.
        fontScaleX = fontScaleY = 1f;
        scaleAndComputePrefSize();
        Vector2 size = prefSize;
        float targetWidth = this.lineWidth;
        float targetHeight = this.lineHeight;

        // A zero width or height would make the wrap search meaningless, so that case uses the
        // ratio branch instead.
        if (this.wrap && !this.ellipsis && getWidth() > 0 && getHeight() > 0) {
            BitmapFont font = cache.getFont();
            float fontHeight = font.getCapHeight() + font.getAscent();
            // wrapScale shrinks from the line height's scale, so the text is measured at that scale
            fontScaleX = fontScaleY = targetHeight / fontHeight;
            scaleAndComputePrefSize();
            return wrapScale(targetHeight / fontHeight);
        } else {
            // Number of '\n' characters plus one; "a\nb" gives 2 lines.
            int lines = newString.length() - newString.replace("\n", "").length() + 1;
            // lineHeight is a per-line target, so it is multiplied by the line count; two lines
            // measuring 100 by 40 in a 200 by 30 box give min(2, 1.5) = 1.5.
            return Math.min(targetWidth / size.x, targetHeight * lines / size.y);
        }
    }

    /**
     * Packs the color to float bits once, so the loop below only stores them.
     */
    private void cacheSetColors(Color color, int startIndex, int endIndex) {
        cacheSetColors(color.toFloatBits(), startIndex, endIndex);
    }

    /**
     * Overwrites the packed color of every glyph vertex for characters in [startIndex, endIndex).
     * Each glyph has 4 vertices of 5 floats, 20 in all, and the color sits at offset 2 of each
     * vertex. With one texture page, glyph i maps straight to floats i*20 onward. With several
     * pages, the per-page glyph-to-character index arrays are read from BitmapFontCache's private
     * pageGlyphIndices field by reflection.
     */
    private void cacheSetColors(float color, int startIndex, int endIndex) {
        int numOfDrawLayers = font.getRegions().size;
        if (numOfDrawLayers == 1) {
            float[] vertices = cache.getVertices(0);
            // Clamping to the array length keeps an end past the text from overrunning the array.
            // For start 2 and end 4, i runs 42, 47 and on up to 77: 8 vertices, or 2 glyphs.
            int maxIndex = Math.min(endIndex * 20, vertices.length);
            for (int i = startIndex * 20 + 2; i < maxIndex; i += 5) {
                vertices[i] = color;
            }
        } else {
            IntArray[] pageGlyphIndices = new IntArray[0];
            try {
                Field pageGlyphIndicesField = BitmapFontCache.class.getDeclaredField("pageGlyphIndices");
                pageGlyphIndicesField.setAccessible(true);
                pageGlyphIndices = (IntArray[]) pageGlyphIndicesField.get(cache);
            } catch (ReflectiveOperationException exception) {
                exception.printStackTrace();
            }

            for (int drawLayer = 0; drawLayer < numOfDrawLayers; ++drawLayer) {
                float[] vertices = cache.getVertices(drawLayer);
                IntArray layerGlyphIndices = pageGlyphIndices[drawLayer];
                int numOfGlyphs = layerGlyphIndices.size;

                for (int glyphIndex = 0; glyphIndex < numOfGlyphs; ++glyphIndex) {
                    int charIndex = layerGlyphIndices.items[glyphIndex];
                    // Stops at the first glyph at or past the end, which relies on character
                    // indices rising within a page.
                    if (charIndex >= endIndex) {
                        break;
                    }

                    if (charIndex >= startIndex) {
                        for (int i = 0; i < 20; i += 5) {
                            vertices[glyphIndex * 20 + 2 + i] = color;
                        }
                    }
                }
            }
        }

    }

    /**
     * Measures the text with the cache's font at whatever scale the font currently has; callers
     * apply fontScale first. Wrap mode without ellipsis wraps at the widget width minus the
     * background's side padding. Every other case measures the natural unwrapped text. Errors are
     * printed and swallowed.
     */
    private void computePrefSize() {
        try {
            // Cleared before measuring, so a failed measurement is not retried until the next
            // invalidate.
            prefSizeInvalid = false;
            if (this.wrap && !this.ellipsis) {
                float width = getWidth();
                Drawable background = style.background;
                if (background != null) {
                    width -= background.getLeftWidth() + background.getRightWidth();
                }

                layout.setText(this.cache.getFont(), this.text, Color.WHITE, width, Align.left, true);
            } else {
                layout.setText(this.cache.getFont(), this.text);
            }

            this.prefSize.set(layout.width, layout.height);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Computes the preferred size with the font temporarily scaled by the label's font scale.
     */
    private void scaleAndComputePrefSize() {
        // Saves the font's scale so it can be restored after measuring.
        BitmapFont font = cache.getFont();
        float scaleX = font.getScaleX();
        float scaleY = font.getScaleY();
        if (fontScaleX != 1f || fontScaleY != 1f) {
            // A NaN scale is never pushed onto the font.
            if (!Float.isNaN(fontScaleX) && !Float.isNaN(fontScaleY)) {
                font.getData().setScale(fontScaleX, fontScaleY);
            }
        }

        computePrefSize();

        // The saved scale is put back, so the font leaves at the scale it entered with.
        if ((this.wrap && !this.ellipsis) || fontScaleX != 1f || fontScaleY != 1f) {
            if (!Float.isNaN(fontScaleX) && !Float.isNaN(fontScaleY)) {
                font.getData().setScale(scaleX, scaleY);
            }
        }
    }

    /**
     * Shrinks the scale by 10% per step and measures again, recursing until the wrapped text
     * height fits the widget height. Starting from 1.0, two shrinks give 0.81. Each step leaves
     * the new scale in fontScaleX and fontScaleY.
     */
    private float wrapScale(float baseScale) {
        if (prefSize.y > getHeight()) {
            float scaleY;
            this.fontScaleY = scaleY = baseScale * 0.9f;
            fontScaleX = scaleY;
            scaleAndComputePrefSize();
            return wrapScale(scaleY);
        } else {
            return baseScale;
        }
    }

    /**
     * Renders directly only when no layer is attached. The order is: the background, tinted with
     * the actor color; then the shadow pass; then the main text; then an optional stroke. When a
     * layer is attached, this only records parentAlpha for drawFromLayer.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        try {
            if (drawLayer == null) {
                validate();
                Drawable background = style.background;

                if (background != null) {
                    Color color = tempColor.set(getColor());
                    color.a *= parentAlpha;
                    batch.setColor(color.r, color.g, color.b, color.a);
                    background.draw(batch, getX(), getY(), getWidth(), getHeight());
                }

                if (shadowStyle != null) {
                    Color color = tempColor.set(shadowStyle.color);
                    color.a *= parentAlpha;
                    color.a *= getAlpha();
                    float offsetX = shadowStyle.offsetX, offsetY = shadowStyle.offsetY;
                    // An offset with magnitude below 1 is taken as a fraction of the scaled cap
                    // height: 0.1 with cap height 20 and scale 0.5 gives 1 pixel. Larger values
                    // are pixels.
                    if (Math.abs(offsetX) < 1) {
                        offsetX *= font.getCapHeight() * fontScaleY;
                    }
                    if (Math.abs(offsetY) < 1) {
                        offsetY *= font.getCapHeight() * fontScaleY;
                    }

                    // The hidden range needs per-vertex colors: the whole cache is colored first,
                    // then the range is cleared. Without a range, a plain tint is enough.
                    if (invisibleStart >= 0 && invisibleEnd >= 0) {
                        cache.setColors(color);
                        cacheSetColors(Color.CLEAR, invisibleStart, invisibleEnd);
                    } else {
                        cache.tint(color);
                    }

                    cache.setPosition(getX() + offsetX, getY() + offsetY);
                    cache.draw(batch);
                }

                Color color = tempColor.set(getColor());
                color.a *= parentAlpha;
                final Color fontColor;
                // The text color is the actor color, with parentAlpha, multiplied by the style's
                // font color when one is set.
                if ((fontColor = style.fontColor) != null) {
                    color.mul(fontColor);
                }
                if (invisibleStart >= 0 && invisibleEnd >= 0) {
                    cache.setColors(color);
                    cacheSetColors(Color.CLEAR, invisibleStart, invisibleEnd);
                } else {
                    cache.tint(color);
                }

                cache.setPosition(this.getX(), this.getY());
                cache.draw(batch);
                // Strikethrough takes precedence, so at most one of the two strokes is drawn.
                if (strikethrough) {
                    float width = prefSize.x;
                    float height = prefSize.y;
                    float x = getX();
                    // The stroke spans the measured text width, moved right or centered to match
                    // labelAlign, because the text is narrower than the widget.
                    if ((labelAlign & Align.right) != 0) {
                        x += getWidth() - width;
                    } else if ((labelAlign & Align.left) == 0) {
                        x += (getWidth() - width) / 2;
                    }
                    // Vertically centered in the widget; the bar is 15% of the text height tall
                    // and 1% wider than the text, half a percent on each side.
                    float y = getY() + (getHeight() - 0.1f * height) / 2f;
                    stroke.setBounds(x - width * 0.005f, y, width * 1.01f, height * 0.15f);
                    stroke.setColor(getColor());
                    stroke.draw(batch, parentAlpha);
                } else if (underline) {
                    float width = prefSize.x;
                    float height = prefSize.y;
                    float x = getX();
                    if ((labelAlign & Align.right) != 0) {
                        x += getWidth() - width;
                    } else if ((labelAlign & Align.left) == 0) {
                        x += (getWidth() - width) / 2;
                    }
                    // Placed 22% of the text height below the widget's bottom edge.
                    float y = getY() - 0.22f * height;
                    stroke.setBounds(x - width * 0.005f, y, width * 1.01f, height * 0.15f);
                    stroke.setColor(getColor());
                    stroke.draw(batch, parentAlpha);
                }
                // Resetting to 1 keeps an alpha stored during a layered draw from carrying over
                // once the label draws itself again.
                layerParentAlpha = 1;
            } else {
                layerParentAlpha = parentAlpha;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called by a LabelDrawLayer. It repeats the shadow and text passes of draw, without
     * background or strokes, and multiplies in the alpha that draw stored.
     */
    protected void drawFromLayer(Batch batch, float parentAlpha) {
        try {
            validate();
            parentAlpha *= layerParentAlpha;

            if (shadowStyle != null) {
                Color color = tempColor.set(shadowStyle.color);
                color.a *= parentAlpha;
                color.a *= getAlpha();
                float offsetX = shadowStyle.offsetX, offsetY = shadowStyle.offsetY;
                if (Math.abs(offsetX) < 1) {
                    offsetX *= font.getCapHeight() * fontScaleY;
                }
                if (Math.abs(offsetY) < 1) {
                    offsetY *= font.getCapHeight() * fontScaleY;
                }
                if (invisibleStart >= 0 && invisibleEnd >= 0) {
                    cache.setColors(color);
                    cacheSetColors(Color.CLEAR, invisibleStart, invisibleEnd);
                } else {
                    cache.tint(color);
                }
                cache.setPosition(getX() + offsetX, getY() + offsetY);
                cache.draw(batch);
            }
            Color color = tempColor.set(getColor());
            color.a *= parentAlpha;
            final Color fontColor;
            if ((fontColor = style.fontColor) != null) {
                color.mul(fontColor);
            }
            if (invisibleStart >= 0 && invisibleEnd >= 0) {
                cache.setColors(color);
                cacheSetColors(Color.CLEAR, invisibleStart, invisibleEnd);
            } else {
                cache.tint(color);
            }
            cache.setPosition(this.getX(), this.getY());
            cache.draw(batch);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void fadeText(CharSequence newText) {
        fadeText(newText, 0.6f, null);
    }

    public void fadeText(CharSequence newText, float time) {
        fadeText(newText, time, null);
    }

    /**
     * Does nothing for null or unchanged text. Otherwise half the time fades out, the text is
     * swapped and the runnable called, and the other half fades back in; 0.6 gives 0.3 and 0.3.
     * With a time of zero or less the text is set at once and the runnable is not called.
     */
    public void fadeText(CharSequence newText, float time, Runnable runnable) {
        if (newText == null || getText().toString().equals(newText.toString())) {
            return;
        }

        if (time > 0) {
            time /= 2;
            addAction(Actions.sequence(Actions.fadeOut(time), Actions.run(() -> {
                setText(newText);
                if (runnable != null) {
                    runnable.run();
                }

            }), Actions.fadeIn(time)));
        } else {
            setText(newText);
        }
    }

    /**
     * Adds twice the scaled descent, which is negative in BitmapFont, as padding. A 30-high text
     * with descent -4 at scale 1 gives 38, plus the background's top and bottom.
     */
    public float getPrefHeight() {
        if (prefSizeInvalid) {
            scaleAndComputePrefSize();
        }
        float prefHeight = this.prefSize.y - font.getDescent() * fontScaleY * 2;
        Drawable background = this.style.background;
        if (background != null) {
            prefHeight += background.getTopHeight() + background.getBottomHeight();
        }

        return prefHeight;
    }

    public float getPrefWidth() {
        // A wrapped label reports width 0 so its container decides the width that wrapping uses.
        if (this.wrap) {
            return 0;
        }
        if (prefSizeInvalid) {
            scaleAndComputePrefSize();
        }

        float width = prefSize.x;
        Drawable background = this.style.background;
        if (background != null) {
            width += background.getLeftWidth() + background.getRightWidth();
        }

        return width;
    }

    /**
     * Returns the live prefSize vector, which the next measurement overwrites.
     */
    public Vector2 getTextBounds() {
        if (this.prefSizeInvalid) {
            this.scaleAndComputePrefSize();
        }

        return this.prefSize;
    }

    /**
     * Also marks the measured size stale, so the next size query measures again.
     */
    public void invalidate() {
        super.invalidate();
        this.prefSizeInvalid = true;
    }

    /**
     * Pushes the label's scale and optional line height onto the font, measures if needed, and
     * fits into the widget size minus background padding. It places the text by alignment, fills
     * the cache, then restores the font and notifies any layer. In wrap mode a change in preferred
     * height invalidates the hierarchy, so the parent can give the label a new height. Errors are
     * printed and swallowed.
     */
    public void layout() {
        try {
            //Font scale
            BitmapFont font = cache.getFont();
            float oldScaleX = font.getScaleX();
            float oldScaleY = font.getScaleY();
            // The original line height is saved because a fontLineHeight override changes it,
            // together with down, which is its mirror by flip direction.
            float oldLineHeight = font.getData().lineHeight;
            if (fontScaleX != 1 || fontScaleY != 1) {
                if (!Float.isNaN(fontScaleX) && !Float.isNaN(fontScaleY)) {
                    font.getData().setScale(fontScaleX, fontScaleY);
                }
            }

            //Line Height
            if (fontLineHeight > 0) {
                font.getData().lineHeight = fontLineHeight;
                font.getData().down = font.getData().flipped ? fontLineHeight : -fontLineHeight;
            }

            if (prefSizeInvalid) {
                computePrefSize();
            }

            boolean autoLineHeight = this.wrap && !this.ellipsis;
            if (autoLineHeight) {
                float newPrefHeight = getPrefHeight();
                if (!MathUtils.isEqual(newPrefHeight, lastPrefHeight, 0.001f)) {
                    lastPrefHeight = newPrefHeight;
                    invalidateHierarchy();
                }
            }

            float width = getWidth(), height = getHeight();
            float x = 0, y;
            Drawable background = style.background;

            if (background != null) {
                x = background.getLeftWidth();
                y = background.getBottomHeight();
                width -= background.getLeftWidth() + background.getRightWidth();
                height -= background.getBottomHeight() + background.getTopHeight();
            } else {
                y = 0;
            }

            float textWidth, textHeight;
            GlyphLayout layout = this.layout;
            // A single unwrapped line skips measuring: the text width is the full box, and
            // horizontal placement comes from lineAlign inside the final layout, whose target
            // width is that box.
            if (!autoLineHeight && text.indexOf("\n") == -1) {
                textWidth = width;
                textHeight = font.getData().capHeight;
            } else {
                layout.setText(font, text, 0, text.length, Color.WHITE, width, lineAlign, autoLineHeight, ellipsis ? "..." : null);
                textWidth = layout.width;
                textHeight = layout.height;

                //Override align
                if ((labelAlign & Align.left) == 0) {
                    if ((labelAlign & Align.right) != 0) {
                        x += width - textWidth;
                    } else {
                        x += (width - textWidth) / 2;
                    }
                }
            }

            //Position with vertical align
            if ((labelAlign & Align.top) != 0) {
                // For a non-flipped font, top alignment starts at height - textHeight. Adding the
                // negative descent lowers the text slightly; bottom alignment subtracts it to
                // raise it.
                y += (cache.getFont().isFlipped() ? 0 : height - textHeight);
                y += font.getDescent();
            } else if ((labelAlign & Align.bottom) != 0) {
                y += (cache.getFont().isFlipped() ? height - textHeight : 0);
                y -= font.getDescent();
            } else {
                // Centered: a 50-high box with text 20 high gives y = 15, which becomes 35 after
                // the baseline step below.
                y += (height - textHeight) / 2;
            }
            // The cache draws from the top line downward, so a y-up font needs y at the top of the
            // text block.
            if (!cache.getFont().isFlipped()) {
                y += textHeight;
            }
            // An ellipsis truncates only when the box is narrower than the text; otherwise the
            // text's own width is used.
            layout.setText(font, text, 0, text.length, Color.WHITE, (this.ellipsis && width < textWidth) ? width : textWidth, lineAlign, autoLineHeight, ellipsis ? "..." : null);
            cache.setText(layout, x, y);

            //Restore scale
            if (fontScaleX != 1 || fontScaleY != 1) {
                if (!Float.isNaN(fontScaleX) && !Float.isNaN(fontScaleY)) {
                    font.getData().setScale(oldScaleX, oldScaleY);
                }
            }
            if (fontLineHeight > 0) {
                font.getData().lineHeight = oldLineHeight;
                font.getData().down = font.getData().flipped ? oldLineHeight : -oldLineHeight;
            }

            if (drawLayer != null) {
                drawLayer.updatedLayout(this);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        // Applying the current style again fetches the font from the skin and builds a new cache.
        setStyle(this.style);
    }

    public void resize() {
        // Refits only when the result is usable. A target dimension of 0 gives 0, and zero target
        // and measured sizes give NaN; both are ignored.
        float scale = computeFontScale();
        if (scale == 0 || Float.isNaN(scale)) {
            return;
        }

        fontScaleX = fontScaleY = scale;
        invalidate();
    }

    public void setAlignment(int alignment) {
        // The same value serves for block and line alignment; setAlignment reduces the line part
        // to left, right or center.
        setAlignment(alignment, alignment);
    }

    public void setEllipsis(boolean ellipsis) {
        this.ellipsis = ellipsis;
    }

    public void setFontLineHeight(float height) {
        this.fontLineHeight = height;
    }

    /**
     * The scale holds until the next resize. setText, setSize, setWidth, setHeight and the line
     * setters all call resize, which replaces it with a fitted value.
     */
    public void setFontScale(float fontScale) {
        this.fontScaleX = fontScale;
        this.fontScaleY = fontScale;
        invalidateHierarchy();
    }

    public void setFontScale(float fontScaleX, float fontScaleY) {
        this.fontScaleX = fontScaleX;
        this.fontScaleY = fontScaleY;
        invalidateHierarchy();
    }

    public void setFontScaleX(float fontScaleX) {
        this.fontScaleX = fontScaleX;
        invalidateHierarchy();
    }

    public void setFontScaleY(float fontScaleY) {
        this.fontScaleY = fontScaleY;
        invalidateHierarchy();
    }

    @Override
    public void setHeight(float height) {
        // The target line height becomes the full widget height before refitting.
        lineHeight = height;
        super.setHeight(height);
        resize();
    }

    /**
     * Character indices, start inclusive and end exclusive; the range applies from the next draw.
     */
    public void setInvisibleCharacters(int start, int end) {
        this.invisibleStart = start;
        this.invisibleEnd = end;
    }

    public void setLineHeight(float height) {
        lineHeight = height;

        // Values of 1 or less are a fraction of the current height: 0.5 with height 40 gives 20.
        if (height <= 1f) {
            lineHeight *= getHeight();
        }

        resize();
    }

    public void setLineWidth(float width) {
        lineWidth = width;

        // Values of 1 or less are a fraction of the current width: 0.25 with width 200 gives 50.
        if (width <= 1f) {
            lineWidth *= getWidth();
        }

        resize();
    }

    protected void setLayer(LabelDrawLayer layer) {
        drawLayer = layer;
    }

    /**
     * A later setStyle replaces this only when the new style carries its own shadow.
     */
    public void setShadowStyle(LabelShadowStyle style) {
        shadowStyle = style;
    }

    /**
     * Set the alignment for a text
     *
     * @param alignment <code>LabelAlign</code> for the text
     * @param lineAlign <code>Align</code> for each line of text
     */
    public void setAlignment(int alignment, int lineAlign) {
        // Left wins over right when both bits are set, and neither gives center; Align.topRight
        // yields right.
        this.labelAlign = alignment;
        if ((lineAlign & Align.left) != 0) {
            this.lineAlign = Align.left;
        } else if ((lineAlign & Align.right) != 0) {
            this.lineAlign = Align.right;
        } else {
            this.lineAlign = Align.center;
        }
        invalidate();
    }

    /**
     * Both targets follow the new size, then resize refits the scale.
     */
    public void setSize(float width, float height) {
        lineWidth = width;
        lineHeight = height;
        super.setSize(width, height);
        resize();
    }

    public void setStyle(LabelStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("style cannot be null.");
        }
        if (style.font == null) {
            throw new IllegalArgumentException("Missing LabelStyle font.");
        }
        this.style = style;

        // A style without a shadow keeps the shadow already set on the label.
        LabelShadowStyle shadowStyle = style.shadowStyle;
        if (shadowStyle != null) {
            this.shadowStyle = shadowStyle;
        }

        // The style holds a font name, resolved through the skin; the new cache follows the font's
        // integer-position setting.
        this.font = AppSkin.getInstance().getFont(style.font);
        this.cache = new BitmapFontCache(this.font, this.font.usesIntegerPositions());

        invalidateHierarchy();
    }

    public void setStyle(String style) {
        setStyle(AppSkin.getInstance().get(style, LabelStyle.class));
    }

    /**
     * Returns early when the contents are unchanged, so no refit happens. The characters are
     * copied in either branch, so the caller's sequence is not kept, and null becomes empty.
     */
    public void setText(CharSequence text) {
        if (text instanceof StringBuilder) {
            if (this.text.equals(text)) {
                return;
            }
            this.text.setLength(0);
            this.text.append((StringBuilder) text);
        } else {
            if (text == null) {
                text = "";
            }
            if (textEquals(text)) {
                return;
            }
            this.text.setLength(0);
            this.text.append(text);
        }

        resize();
    }

    /**
     * Appends the string form of each argument; with no arguments the text becomes empty. It
     * always refits, even when the result is unchanged.
     */
    public void setText(Object... args) {
        this.text.setLength(0);
        for (Object object : args) {
            this.text.append(object);
        }

        resize();
    }

    @Override
    public void setWidth(float width) {
        lineWidth = width;
        super.setWidth(width);
        resize();
    }

    /**
     * Wrapping makes getPrefWidth return 0 and switches computeFontScale to the height-driven
     * search.
     */
    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        invalidateHierarchy();
    }

    @Override
    public boolean setZIndex(int index) {
        // Any attached layer is kept in the same order as the label.
        if (drawLayer != null) {
            drawLayer.setZIndex(index);
        }
        return super.setZIndex(index);
    }

    public void strikethrough() {
        // The "fill" sprite is shared by all labels and loaded once for strikethrough and
        // underline.
        if (stroke == null) {
            stroke = AppSkin.getInstance().getSprite("fill");
        }
        this.strikethrough = true;
    }

    /**
     * Returns true if the text is equal to the specified text.
     */
    public boolean textEquals(CharSequence text) {
        int length = this.text.length;
        char[] chars = this.text.chars;
        if (length != text.length()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (chars[i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void toBack() {
        super.toBack();
        if (drawLayer != null) {
            drawLayer.toBack();
        }
    }

    @Override
    public void toFront() {
        super.toFront();
        if (drawLayer != null) {
            drawLayer.toFront();
        }
    }

    public void underline() {
        if (stroke == null) {
            stroke = AppSkin.getInstance().getSprite("fill");
        }
        this.underline = true;
    }

    /**
     * The style for a label, see {@link Label}.
     *
     * @see AppSkin
     * @see Label
     */
    public static class LabelStyle {

        public Color fontColor;
        public String font;
        public Drawable background;
        public LabelShadowStyle shadowStyle;

        public LabelStyle() {
        }

        /**
         * Copies the font color and shadow into new objects but shares the background drawable.
         */
        public LabelStyle(LabelStyle style) {
            this.font = style.font;
            if (style.fontColor != null) {
                this.fontColor = new Color(style.fontColor);
            }
            this.background = style.background;

            LabelShadowStyle shadowStyle = style.shadowStyle;
            if (shadowStyle != null) {
                this.shadowStyle = new LabelShadowStyle(shadowStyle);
            }
        }

        public LabelStyle(String font, Color fontColor) {
            this.font = font;
            this.fontColor = fontColor;
        }
    }

    /**
     * Defaults to a black shadow offset 2 pixels right and 2 down; offsets with magnitude below 1
     * scale with the cap height.
     */
    public static class LabelShadowStyle {

        public Color color = Color.BLACK;
        public float offsetX = 2, offsetY = -2;

        public LabelShadowStyle() {
        }

        public LabelShadowStyle(Color color, float offsetX, float offsetY) {
            this.color = Color.WHITE;
            this.color = color;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        /**
         * A null source color leaves the default black.
         */
        public LabelShadowStyle(LabelShadowStyle style) {
            if (style.color != null) {
                this.color = new Color(style.color);
            }

            this.offsetX = style.offsetX;
            this.offsetY = style.offsetY;
        }
    }

    public BitmapFontCache getBitmapFontCache() {
        // Replaced on every setStyle call.
        return cache;
    }

    public BitmapFont getFont() {
        return font;
    }

    public float getFontScaleX() {
        return fontScaleX;
    }

    public float getFontScaleY() {
        return fontScaleY;
    }

    public GlyphLayout getLayout() {
        return layout;
    }

    public LabelShadowStyle getShadowStyle() {
        return shadowStyle;
    }

    public LabelStyle getStyle() {
        return style;
    }

    public StringBuilder getText() {
        // The live builder: editing it directly skips resize and invalidation.
        return text;
    }

    public void removeInvisibleCharacters() {
        // Negative bounds turn the hidden range off, so draw goes back to a plain tint.
        this.invisibleStart = -1;
        this.invisibleEnd = -1;
    }
}
