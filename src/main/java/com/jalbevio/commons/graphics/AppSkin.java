package com.jalbevio.commons.graphics;

import com.jalbevio.commons.graphics.drawables.ScaledNinePatch;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import java.lang.reflect.Field;

/**
 * The game's skin, read from img/skin.xml:
 * <pre>
 * &lt;skin&gt;
 *     &lt;atlas file="img/skin.atlas"/&gt;
 *     &lt;color name="dark" value="3b2412ff"/&gt;
 *     &lt;tint name="green-down" drawable="btn-green" color="aaaaaaff"/&gt;
 *     &lt;ninepatch name="avatar-frame" region="avatar-frame" left="6" right="6" top="6" bottom="6"/&gt;
 *     &lt;style class="Label$LabelStyle" name="default" font="latin-font" fontColor="white"/&gt;
 * &lt;/skin&gt;
 * </pre>
 * An atlas, already loaded by {@link Assets}, gives its regions as drawables by name; a tint is a
 * tinted copy of a drawable, a ninepatch a ScaledNinePatchDrawable cut from a region. A style's
 * class is a full class name or one in com.jalbevio.commons.scene; each other attribute sets
 * the public field of that name: a Drawable by drawable name, a Color by color name or
 * RRGGBBAA, a number or text as written, and any other type by the name of a style of that type
 * defined earlier. Fonts come from {@link Assets}. Asking for a resource that isn't there gives
 * null.
 */
public class AppSkin extends Skin {

    private static AppSkin instance;

    private boolean setup;
    private XmlReader.Element root;

    private AppSkin() {
    }

    public static AppSkin getInstance() {
        if (instance == null) {
            instance = new AppSkin();
        }
        return instance;
    }

    public void setup(FileHandle skinFile) {
        root = new XmlReader().parse(skinFile);
        for (int i = 0; i < root.getChildCount(); i++) {
            read(root.getChild(i), false);
        }
        setup = true;
    }

    /**
     * An atlas added after setup (a language's text art, GraphicsLocalizer) replaces regions: the
     * tints, nine-patches and style drawables of the skin file are made again from them, each style
     * changed in place.
     */
    @Override
    public void addRegions(TextureAtlas atlas) {
        super.addRegions(atlas);
        if (setup) {
            for (int i = 0; i < root.getChildCount(); i++) {
                read(root.getChild(i), true);
            }
        }
    }

    private void read(XmlReader.Element element, boolean drawablesOnly) {
        String name = element.getAttribute("name", null);
        switch (element.getName()) {
            case "atlas":
                if (!drawablesOnly) addRegions(Assets.getInstance().get(element.getAttribute("file"), TextureAtlas.class));
                break;
            case "color":
                if (!drawablesOnly) add(name, Color.valueOf(element.getAttribute("value")), Color.class);
                break;
            case "tint":
                add(name, newDrawable(element.getAttribute("drawable"), toColor(element.getAttribute("color"))), Drawable.class);
                break;
            case "ninepatch":
                add(name, new ScaledNinePatchDrawable(new ScaledNinePatch(new NinePatch(getRegion(element.getAttribute("region")),
                        element.getIntAttribute("left"), element.getIntAttribute("right"),
                        element.getIntAttribute("top"), element.getIntAttribute("bottom")))), Drawable.class);
                break;
            default:
                addStyle(element, drawablesOnly);
        }
    }

    private void addStyle(XmlReader.Element element, boolean drawablesOnly) {
        try {
            String className = element.getAttribute("class");
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                type = Class.forName("com.jalbevio.commons.scene." + className);
            }
            Object style = drawablesOnly ? get(element.getAttribute("name"), type) : type.getDeclaredConstructor().newInstance();
            for (ObjectMap.Entry<String, String> attribute : element.getAttributes()) {
                if (attribute.key.equals("class") || attribute.key.equals("name")) continue;
                Field field = type.getField(attribute.key);
                if (drawablesOnly && field.getType() != Drawable.class) continue;
                field.set(style, toValue(field.getType(), attribute.value));
            }
            if (!drawablesOnly) add(element.getAttribute("name"), style, type);
        } catch (ReflectiveOperationException e) {
            throw new GdxRuntimeException("Can't read skin style " + element, e);
        }
    }

    private Object toValue(Class<?> type, String value) {
        if (type == String.class) return value;
        if (type == float.class) return Float.parseFloat(value);
        if (type == int.class) return Integer.parseInt(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == Color.class) return toColor(value);
        if (type == Drawable.class) return getDrawable(value);
        if (type == BitmapFont.class) return getFont(value);
        return get(value, type);
    }

    private Color toColor(String value) {
        return has(value, Color.class) ? getColor(value) : Color.valueOf(value);
    }

    public boolean isSetup() {
        return setup;
    }

    @Override
    public <T> T get(String name, Class<T> type) {
        return optional(name, type);
    }

    @Override
    public BitmapFont getFont(String name) {
        return Assets.getInstance().getFont(name);
    }
}
