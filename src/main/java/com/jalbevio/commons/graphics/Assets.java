package com.jalbevio.commons.graphics;

import com.jalbevio.commons.localization.Localization;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

/**
 * The game's asset manager. Besides single files it loads an asset list (assets.xml), whose
 * elements name files by type:
 * <pre>
 * &lt;assets&gt;
 *     &lt;texture file="img/line.png"/&gt; &lt;atlas file="img/skin.atlas"/&gt; &lt;particle file="img/word-win.p"/&gt;
 *     &lt;sound file="snd/button.wav"/&gt; &lt;music file="snd/background.wav"/&gt;
 *     &lt;font name="latin-font" file="fonts/latin-font.ttf" size="48"/&gt;
 * &lt;/assets&gt;
 * </pre>
 * Listed files are also found by their path or file name without the extension ("snd/button",
 * "button"), the names the audio classes ask for. Fonts are generated from their TrueType file with
 * the characters of the current language and are got through {@link #getFont(String)}.
 */
public class Assets extends AssetManager {

    private static final ObjectMap<String, Class<?>> TYPES = new ObjectMap<>();

    static {
        TYPES.put("texture", Texture.class);
        TYPES.put("atlas", TextureAtlas.class);
        TYPES.put("particle", ParticleEffect.class);
        TYPES.put("sound", Sound.class);
        TYPES.put("music", Music.class);
    }

    private static Assets instance;

    private final ObjectMap<String, String> names = new ObjectMap<>();
    private final Array<XmlReader.Element> fontElements = new Array<>();
    private final ObjectMap<String, BitmapFont> fonts = new ObjectMap<>();

    private Assets() {
    }

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    /**
     * Queues every file of the asset list and generates its fonts at once.
     */
    public synchronized void load(FileHandle assetList) {
        XmlReader.Element root = new XmlReader().parse(assetList);
        for (int i = 0; i < root.getChildCount(); i++) {
            XmlReader.Element element = root.getChild(i);
            String file = element.getAttribute("file");
            if (element.getName().equals("font")) {
                fontElements.add(element);
                continue;
            }
            load(file, TYPES.get(element.getName()));

            String name = file.lastIndexOf('.') > 0 ? file.substring(0, file.lastIndexOf('.')) : file;
            names.put(name, file);
            names.put(name.substring(name.lastIndexOf('/') + 1), file);
        }
        regenerateFonts();
    }

    @Override
    public synchronized <T> T get(String fileName, Class<T> type, boolean required) {
        return super.get(names.get(fileName, fileName), type, required);
    }

    public BitmapFont getFont(String name) {
        return fonts.get(name);
    }

    /**
     * Generates the fonts again for the current language's letters, replacing the old ones.
     */
    public void regenerateFonts() {
        String characters = FreeTypeFontGenerator.DEFAULT_CHARS + Localization.STANDARD_CHARS
                + Localization.getInstance().getLanguage().getAlphabet();
        // The generator packs each character once, so duplicates are left out.
        StringBuilder unique = new StringBuilder();
        for (int i = 0; i < characters.length(); i++) {
            if (unique.indexOf(characters.substring(i, i + 1)) < 0) unique.append(characters.charAt(i));
        }

        for (XmlReader.Element element : fontElements) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(element.getAttribute("file")));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = element.getIntAttribute("size");
            parameter.characters = unique.toString();
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
            BitmapFont old = fonts.put(element.getAttribute("name"), generator.generateFont(parameter));
            generator.dispose();
            if (old != null) old.dispose();
        }
    }
}
