/*
 * Swaps the language-specific graphics of the app: a per-language text atlas merged into the
 * shared skin, the logo texture shown on the main menu, and the font names in every label style.
 * changeLanguage runs the steps in order. It unloads the atlas and logo of the language still
 * recorded in Localization, then reassigns fonts and loads the new assets synchronously through
 * the shared AssetManager. It then records the new language and merges the new atlas regions into
 * the skin.
 */
package com.jalbevio.wordpark.localization;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Graphics localization utilities.
 */
public final class GraphicsLocalizer {

	/**
	 * Changes graphics language.
	 * @param language language
	 */
	public static void changeLanguage(Language language) {
		// Nothing to change?
		if (Localization.getInstance().getLanguage() == language) return;

		// Initialize
		unloadLocalizedTextures();
		// The unload call above must run while Localization still reports the old language,
		// because it derives the paths to drop from that language; moved after setLanguage, it
		// would look up the new language's paths instead.
		updateFonts(language);
		loadLocalizedTextures(language);

		// Update
		Localization.getInstance().setLanguage(language);
		// Runs after loadLocalizedTextures, whose finishLoading call leaves the atlas loaded, so
		// isLoaded passes and its regions join the skin.
		addLocalizedTexturesToSkin(language);
	}

	/**
	 * Adds texts of specified language to skin.
	 * @param language language to add
	 */
	public static void addLocalizedTexturesToSkin(Language language) {
		// Initialize
		AssetManager assets = Assets.getInstance();
		String atlas = GraphicsLocalizer.getLocalizedTextureAtlasPath(language);
		if (atlas == null || !assets.isLoaded(atlas)) return;
		Skin skin = AppSkin.getInstance();

		// Merge
		skin.addRegions(assets.get(atlas, TextureAtlas.class));
	}

	/**
	 * Returns texture atlas .atlas path for specified language.
	 * @param language language
	 * @return texture atlas path or null
	 */
	public static String getLocalizedTextureAtlasPath(Language language) {
		String folder = language.getCode();
		// CS and SK share one folder, as do BS and HR, so SK gives "img/texts-csk.atlas"; a null
		// result means no atlas file exists, and every caller then skips atlas work.
		if ((language == Language.CS) || (language == Language.SK)) folder = "csk";
		else if ((language == Language.BS) || (language == Language.HR)) folder = "bshr";

		FileHandle atlas = Gdx.files.internal(String.format("img/texts-%s.atlas", folder));
		if (atlas.exists()) return atlas.path();

		return null;
	}

	/**
	 * Returns app logo .png path for specified language.
	 * @param language language
	 * @return app logo .png path
	 */
	public static String getLocalizedAppLogoPath(Language language) {
		String prefix = language.getCode();
		// Only BS and HR are merged here, while CS and SK keep their own codes; a missing file
		// falls back to the English logo, so this never returns null.
		if ((language == Language.BS) || (language == Language.HR)) prefix = "bshr";

		String logo = String.format("img/splash/logo-%s.png", prefix);
		if (!Gdx.files.internal(logo).exists()) return "img/splash/logo-en.png";

		return logo;
	}

	/**
	 * Loads localized textures for specified language.
	 * @param language language to load
	 */
	private static void loadLocalizedTextures(Language language) {
		// Initialize
		AssetManager assets = Assets.getInstance();

		// Atlas
		String atlas = GraphicsLocalizer.getLocalizedTextureAtlasPath(language);
		if (atlas != null && !assets.isLoaded(atlas)) {
			assets.load(atlas, TextureAtlas.class);
			// finishLoading blocks until the queue is empty, so the atlas can be read as soon as
			// this returns.
			assets.finishLoading();
		}

		// Logo
		String logo = GraphicsLocalizer.getLocalizedAppLogoPath(language);
		if (logo != null) {
			TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
			params.minFilter = Texture.TextureFilter.Linear;
			params.magFilter = Texture.TextureFilter.Linear;

			assets.load(logo, Texture.class, params);
			assets.finishLoading();
			// The freshly loaded logo texture is wrapped in a drawable and handed to the main-menu
			// screen.
			MainMenuScreen mainMenu = ScreenManager.getInstance().getScreen(MainMenuScreen.class);
			mainMenu.setLogoDrawable(new TextureRegionDrawable(new TextureRegion(assets.get(logo, Texture.class))));
		}
	}

	/**
	 * Unloads current localized textures.
	 */
	private static void unloadLocalizedTextures() {
		// Initialize
		Language current = Localization.getInstance().getLanguage();
		AssetManager assets = Assets.getInstance();

		// Atlas
		String atlas = GraphicsLocalizer.getLocalizedTextureAtlasPath(current);
		if (atlas != null && assets.isLoaded(atlas)) {
			Skin skin = AppSkin.getInstance();
			Array<TextureAtlas.AtlasRegion> regions = assets.get(atlas, TextureAtlas.class).getRegions();
			for (int i = 0, size = regions.size; i < size; ++i) {
				TextureAtlas.AtlasRegion r = regions.get(i);
				String name = r.name;
				// Skin.addRegions registers an indexed region as name_index, so region "title"
				// with index 2 becomes "title_2"; removal rebuilds that key and drops both the
				// region and any drawable cached under it before the atlas is unloaded, so the
				// skin does not keep entries pointing at unloaded textures.
				if (r.index != -1) name += "_" + r.index;
				skin.remove(name, TextureRegion.class);
				skin.remove(name, Drawable.class);
			}
			assets.unload(atlas);
		}

		// Logo
		String logo = GraphicsLocalizer.getLocalizedAppLogoPath(current);
		if (logo != null && assets.isLoaded(logo)) assets.unload(logo);
	}

	/**
	 * Checks if specified language is latin-based.
	 * @param language language
	 * @return true if latin-based
	 */
	public static boolean isLatin(Language language) {
		switch (language) {
			case BE:
			case BG:
			case EL:
			case RU:
			case SR:
			case UK:
				return false;

			default:
				return true;
		}
	}

	/**
	 * Update fonts used by specified language.
	 * @param language language
	 */
	public static void updateFonts(Language language) {
		ObjectMap<String, Label.LabelStyle> styles = AppSkin.getInstance().getAll(Label.LabelStyle.class);

		boolean nonLatin = !isLatin(language);
		for (ObjectMap.Entry<String, Label.LabelStyle> entry : styles.entries()) {
			String name = entry.key;
			Label.LabelStyle style = entry.value;
			// Non-latin languages put every style on "non-latin-font"; for latin ones "letter" is
			// checked before "bold", so a style named "letter-bold" gets "letter-font".
			if (nonLatin) {
				style.font = "non-latin-font";
			} else {
				// Latin
				if (name.contains("letter")) style.font = "letter-font";
				else if (name.contains("bold")) style.font = "non-latin-font";
				else style.font = "latin-font";
			}
		}
	}

}
