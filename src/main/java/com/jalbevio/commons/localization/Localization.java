/*
 * Singleton that holds the current Language and the libGDX I18NBundle its text is read from.
 * getLanguage resolves the language lazily: first the stored preference, then the default locale,
 * and EN if the result is not in AppConfig's supported list. No bundle exists until setup supplies
 * the base file. From then on, every language load builds a new bundle, expands {name} references
 * between entries in place, and posts a notification to the registered Localizable objects.
 * Lookups return the key when an entry is missing and an empty string before setup.
 */
package com.jalbevio.commons.localization;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.ThreadUtils;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robovm.pods.Util;

import com.jalbevio.commons.util.ListUtils;

public class Localization {

    public static final String STANDARD_ACCENTS = "\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa";

    /**
     * The 52 ASCII letters. Language puts them in front of the extra letters for many of its
     * alphabets.
     */
    public static final String STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
            "abcdefghijklmnopqrstuvwxyz";

    public static final String STANDARD_CHARS = " 1234567890\"!`?'.,;:()<>{}[]|/_@\\^$€¥₸₦₱฿£đ-%+=&*™©¡¿\0\u00A0";

    private static final String PREFS_LANGUAGE_KEY = "language";

    private static Localization instance;

    /**
     * Stays null until setup. It is replaced as a whole on each language load, and get and
     * contains test it before using it.
     */
    I18NBundle bundle;
    /**
     * For "{0} of {player}", only "{player}" matches, with group "player". A token that contains a
     * digit anywhere, such as "{a1}", does not match either.
     */
    private final Pattern bracketsRegex = Pattern.compile("\\{(\\D*?)\\}"); // matches {} and contents inside, except for digits, so replacements like {0} are ignored
    private final Array localizables = new Array();
    private String countryCode;
    private Locale locale = Locale.ENGLISH;
    private FileHandle baseLocFile;
    private Language language;

    /**
     * loadLanguage runs here before setup, so only the language and locale get resolved and no
     * bundle is created.
     */
    private Localization() {
        this.loadLanguage();
    }

    // returns true if the string contains a '{' that is not followed by a digit
    private boolean containsReplacementChars(String str) {
        char[] chars = str.toCharArray();

        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '{') {
                if (!Character.isDigit(chars[i + 1]))
                    return true;
            }
        }
        return false;
    }

    public static Localization getInstance() {
        if (instance == null) {
            instance = new Localization();
        }
        return instance;
    }

    private void loadLanguage() {
        this.countryCode = Locale.getDefault().getCountry().toLowerCase(java.util.Locale.ENGLISH);
        // Calls the private overload with false, so it writes no preference and does not
        // regenerate fonts.
        setLanguage(this.getLanguage(), false);
    }

    private void makeBundleReplacements(I18NBundle bundle) {
        try {
            // Reads I18NBundle's private fields through reflection. If that fails, the stack trace
            // is printed and every value is left unexpanded.
            Field mapField = I18NBundle.class.getDeclaredField("properties");
            mapField.setAccessible(true);
            this.makeReplacements((ObjectMap) mapField.get(bundle));
            Field parentField = I18NBundle.class.getDeclaredField("parent");
            parentField.setAccessible(true);
            Object parent = parentField.get(bundle);

            if (parent != null) {
                // Only one parent level is expanded; any grandparent bundle is left as it is.
                this.makeReplacements((ObjectMap) mapField.get(parent));
            }
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
    }

    private void makeReplacements(ObjectMap properties) {
        ObjectMap.Entries entries = new ObjectMap.Entries(properties);
        Iterator<ObjectMap.Entry> iterator = entries.iterator();

        while (iterator.hasNext()) {
            ObjectMap.Entry entry = iterator.next();
            // Each value is put back under its own key. Because the expansion reads through the
            // live bundle, a referenced entry may come out expanded or raw, depending on the map's
            // iteration order.
            properties.put((String) entry.key, this.replacePredefinedKeys((String) entry.value));
        }

    }

    private void notifyLocalizables(Language language) {
        Iterator iterator = this.localizables.iterator();

        while (iterator.hasNext()) {
            Localizable localizable = (Localizable) iterator.next();
            localizable.onLanguageChanged(language);
        }

    }

    /**
     * setup calls this before loadLanguage, so these managers receive the first language
     * notification.
     */
    private void registerDefaultLocalizables() {
        this.registerLocalizable(ScreenManager.getInstance());
        this.registerLocalizable(DialogManager.getInstance());
        this.registerLocalizable(PrivacyManager.getInstance());
    }

    // returns a string with keys replaced
    private String replacePredefinedKeys(String str) {
        if (!this.containsReplacementChars(str)) // if we know there aren't any replacement keys inside, no need to run regex
        {
            return str;
        }
        Matcher matcher = this.bracketsRegex.matcher(str);

        while (matcher.find()) {
            String group = matcher.group(1);
            // Once a bundle exists, get returns the key itself for a missing entry and so never
            // returns null. As a result "{unknown}" becomes "unknown", and replace changes every
            // copy of the token at once.
            String val = this.get(group);

            if (val != null) {
                str = str.replace("{" + group + "}", val);
            }
        }
        return str;
    }

    public boolean contains(String key) {
        Util.requireNonNull(key, "key");

        if (this.bundle != null) {
            try {
                // I18NBundle.get throws MissingResourceException for an absent key, and the catch
                // turns that into false.
                return this.bundle.get(key) != null;
            } catch (MissingResourceException ex) {
            }
        }
        return false;
    }

    public String get(String key) {
        Util.requireNonNull(key, "key");

        if (this.bundle != null) {
            try {
                return this.bundle.get(key);
            } catch (MissingResourceException e) {
                System.err.println("No translation for key found: " + key);
                // The missing key is returned as visible placeholder text instead of failing.
                return key;
            }
        } else {
            return "";
        }
    }

    public Language getLanguage() {
        if (this.language == null) {
            try {
                // Any failure while reading the stored preference is treated as no stored choice,
                // which lets the default-locale step run.
                this.language = StorageManager.getInstance().getPreferences().get("language", Language.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (this.language == null) {
                this.language = Language.fromLocale(java.util.Locale.getDefault());
            }

            // A stored or detected language that is not in the supported list is replaced with EN.
            if (!ListUtils.contains(AppConfig.getInstance().getSupportedLanguages(), this.language)) {
                this.language = Language.EN;
            }

            this.locale = Locale.ENGLISH;

            if (this.language == Language.TR) {
                this.locale = new Locale("tr");
            }
        }

        return this.language;
    }

    public String getLowerCase(String key) {
        return this.get(key).toLowerCase(this.locale);
    }

    public String getUpperCase(String key) {
        return this.get(key).toUpperCase(this.locale);
    }

    public void registerLocalizable(Localizable localizable) {
        if (!this.localizables.contains(localizable, false)) {
            this.localizables.add(localizable);
        }
    }

    public void setLanguage(Language language) {
        // The comparison is made before the field is overwritten, so it captures whether the
        // language really changed. That result decides whether fonts are regenerated.
        boolean languageChanged = this.language != language;
        this.language = language;
        // The choice is saved even before setup. The bundle for it is only built once setup runs.
        StorageManager.getInstance().getPreferences().put("language", language);
        StorageManager.getInstance().flush();
        this.locale = Locale.ENGLISH;

        if (language == Language.TR) {
            this.locale = new Locale("tr");
        }

        if (this.isSetup()) {
            this.setLanguage(language, languageChanged);
        }
    }

    public void setup(FileHandle localizationFile) {
        // The base file is set first so that isSetup is true by the time loadLanguage runs, which
        // makes that call build the bundle.
        this.baseLocFile = localizationFile;
        this.registerDefaultLocalizables();
        this.loadLanguage();
        CL.validate();
    }

    public String getLowerCase(String key, Object... fmtArgs) {
        return this.get(key, fmtArgs).toLowerCase(this.locale);
    }

    public String getUpperCase(String key, Object... fmtArgs) {
        return this.get(key, fmtArgs).toUpperCase(this.locale);
    }

    public String get(String key, Object... fmtArgs) {
        Util.requireNonNull(key, "key");

        if (this.bundle != null) {
            try {
                // Uses the bundle's formatting, which fills indexed placeholders such as {0} from
                // fmtArgs.
                return this.bundle.format(key, fmtArgs);
            } catch (MissingResourceException e) {
                System.err.println("No translation for key found: " + key);
                return key;
            }
        } else {
            return "";
        }
    }

    private void setLanguage(Language language, boolean languageChanged) {
        Util.requireNonNull(language, "language");

        if (languageChanged) {
            Assets.getInstance().regenerateFonts();
        }

        if (this.isSetup()) {
            // The bundle is assigned before the replacements run, because reference expansion
            // looks values up through get, which reads this field.
            this.bundle = I18NBundle.createBundle(this.baseLocFile, new Locale(language.getCode()));
            this.makeBundleReplacements(this.bundle);
            // The notification is handed to ThreadUtils.postRunnable instead of calling the
            // Localizables directly.
            ThreadUtils.postRunnable(() -> notifyLocalizables(language));
        }
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public boolean isSetup() {
        // Setup depends only on whether a base localization file has been given.
        return this.baseLocFile != null;
    }
}
