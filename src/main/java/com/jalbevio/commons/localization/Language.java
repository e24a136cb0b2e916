/*
 * Enum of the languages the app can choose from. Each holds a lowercase code, its name written in
 * that language, an alphabet string and the country codes tied to it. Many alphabets are
 * STANDARD_ALPHABET from Localization with extra letters appended, while the rest are spelled out
 * in full. fromLanguageCode finds a language by exact code and gives null when none matches.
 * fromLocale reroutes two codes to Spanish and falls back to EN, so it never returns null.
 */
package com.jalbevio.commons.localization;

import java.util.Locale;

import org.robovm.pods.Util;

/**
 * Supported languages with their alphabets and country codes.
 */
public enum Language {

    /**
     * EN is the fallback that fromLocale returns for any unmatched locale, and it is the only
     * entry with five country codes.
     */
    EN("en", "English", getStandardCharacters(), "us", "au", "ca", "nz", "gb"),
    BE("be", "беларуская мова", "\u0410\u0430\u0411\u0431\u0412\u0432\u0413\u0433\u0414\u0434\u0415\u0435\u0401\u0451\u0416\u0436\u0417\u0437\u0406\u0456\u0419\u0439\u041a\u043a\u041b\u043b\u041c\u043c\u041d\u043d\u041e\u043e\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443\u040e\u045e\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447\u0428\u0448\u042b\u044b\u042c\u044c\u042d\u044d\u042e\u044e\u042f\u044f", "by"),
    BG("bg", "български език", "\u0410\u0430\u0411\u0431\u0412\u0432\u0413\u0433\u0414\u0434\u0415\u0435\u0416\u0436\u0417\u0437\u0418\u0438\u0419\u0439\u041a\u043a\u041b\u043b\u041c\u043c\u041d\u043d\u041e\u043e\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449\u042a\u044a\u042c\u044c\u042e\u044e\u042f\u044f\u040d\u045d", "bg"),
    /**
     * This alphabet string is identical to HR's, so any change to one has to be copied to the
     * other by hand.
     */
    BS("bs", "Bosanski jezik", "AaBbCc\u010c\u010d\u0106\u0107Dd\u0110\u0111EeFfGgHhIiJjKkLlMmNnOoPpRrSs\u0160\u0161TtUuVvZz\u017d\u017e\u01c7\u01ca\u01c4", "ba"),
    CS("cs", "Čeština", getStandardCharacters() + "\u00c1\u00e1\u010c\u010d\u010e\u010f\u00c9\u00e9\u011a\u011b\u00cd\u00ed\u0147\u0148\u00d3\u00f3\u0158\u0159\u0160\u0161\u0164\u0165\u00da\u00fa\u016e\u016f\u00dd\u00fd\u017d\u017e", "cz"),
    DA("da", "Dansk", getStandardCharacters() + "\u00c6\u00e6\u00d8\u00f8\u00c5\u00e5", "dk"),
    DE("de", "Deutsch", getStandardCharacters() + "\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df", "de", "at", "ch"),
    EL("el", "Ελληνικά", "\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c3\u03c2\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u0386\u0388\u0389\u038a\u03aa\u0390\u038c\u038e\u03ab\u03b0\u038f\u03ac\u03ad\u03ae\u03af\u03ca\u0390\u03cc\u03cd\u03cb\u03b0\u03ce", "gr"),
    ES("es", "Español", getStandardCharacters() + "\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d1\u00f1\u00d3\u00f3\u00da\u00fa\u00dc\u00fc", "es"),
    ET("et", "Eesti", "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSs\u0160\u0161Zz\u017d\u017eTtUuVvWw\u00d5\u00f5\u00c4\u00e4\u00d6\u00f6\u00dc\u00fcXxYy", "ee"),
    FI("fi", "Suomi", getStandardCharacters() + "\u00c5\u00e5\u00c4\u00e4\u00d6\u00f6\u0160\u0161\u017d\u017e", "fi"),
    FR("fr", "Français", getStandardCharacters() + "\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c4\u00e4\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d6\u00f6\u00d9\u00f9\u00db\u00fb\u00dc\u00fc\u0178\u00ff", "fr"),
    HR("hr", "Hrvatski jezik", "AaBbCc\u010c\u010d\u0106\u0107Dd\u0110\u0111EeFfGgHhIiJjKkLlMmNnOoPpRrSs\u0160\u0161TtUuVvZz\u017d\u017e\u01c7\u01ca\u01c4", "hr"),
    HU("hu", "Magyar", getStandardCharacters() + "\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00d6\u00f6\u0150\u0151\u00da\u00fa\u00dc\u00fc\u0170\u0171", "hu"),
    /**
     * Lookups compare against the code "in", not the country code "id", so a locale has to report
     * "in" as its language to reach this entry.
     */
    IN("in", "Bahasa Indonesia", getStandardCharacters() + "\u00c9\u00e9", "id"),
    IS("is", "Íslenska", "Aa\u00c1\u00e1BbDd\u00d0\u00f0Ee\u00c9\u00e9FfGgHhIi\u00cd\u00edJjKkLlMmNnOo\u00d3\u00f3PpRrSsTtUu\u00da\u00faVvXxYy\u00dd\u00fd\u00de\u00fe\u00c6\u00e6\u00d6\u00f6", "is"),
    IT("it", "Italiano", getStandardCharacters() + "\u00c0\u00e0\u00c8\u00e8\u00c9\u00e9\u00cc\u00ec\u00cd\u00ed\u00ce\u00ee\u00d2\u00f2\u00d3\u00f3\u00d9\u00f9\u00da\u00fa", "it"),
    LT("lt", "Lietuvių", "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpRrSsTtUuVvYyZz\u0104\u0105\u010c\u010d\u0118\u0119\u0116\u0117\u012e\u012f\u0160\u0161\u0172\u0173\u016a\u016b\u017d\u017e", "lt"),
    LV("lv", "Latviešu Valoda", "Aa\u0100\u0101BbCc\u010c\u010dDdEe\u0112\u0113FfGg\u0122\u0123HhIi\u012a\u012bJjKk\u0136\u0137Ll\u013b\u013cMmNn\u0145\u0146OoPpRrSs\u0160\u0161TtUu\u016a\u016bVvZz\u017d\u017e", "lv"),
    NL("nl", "Nederlands", getStandardCharacters() + "\u00c9\u00e9\u00c8\u00e8\u00cb\u00eb\u00cf\u00ef\u00d3\u00f3\u00d6\u00f6\u00dc\u00fc", "nl"),
    NO("no", "Norsk", getStandardCharacters() + "\u00c6\u00e6\u00d8\u00f8\u00c5\u00e5\u00d4\u00f4", "no"),
    PL("pl", "Polski", getStandardCharacters() + "\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c", "pl"),
    /**
     * One of the few entries with more than one country code, so code that maps a country back to
     * a language has to search the whole array.
     */
    PT("pt", "Português", getStandardCharacters() + "\u00c1\u00e1\u00c2\u00e2\u00c3\u00e3\u00c0\u00e0\u00c7\u00e7\u00c9\u00e9\u00ca\u00ea\u00cd\u00ed\u00d3\u00f3\u00d4\u00f4\u00d5\u00f5\u00da\u00fa\u00dc\u00fc", "br", "pt"),
    RO("ro", "Română", getStandardCharacters() + "\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u015e\u015f\u0218\u0219\u0162\u0163\u021a\u021b", "ro"),
    RU("ru", "Русский", "\u0410\u0430\u0411\u0431\u0412\u0432\u0413\u0433\u0414\u0434\u0415\u0435\u0401\u0451\u0416\u0436\u0417\u0437\u0418\u0438\u0419\u0439\u041a\u043a\u041b\u043b\u041c\u043c\u041d\u043d\u041e\u043e\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449\u042a\u044a\u042b\u044b\u042c\u044c\u042d\u044d\u042e\u044e\u042f\u044f", "ru"),
    SK("sk", "Slovenčina", getStandardCharacters() + "\u00c1\u00e1\u00c4\u00e4\u010c\u010d\u010e\u010f\u00c9\u00e9\u00cd\u00ed\u0139\u013a\u013d\u013e\u0147\u0148\u00d3\u00f3\u00d4\u00f4\u0154\u0155\u0160\u0161\u0164\u0165\u00da\u00fa\u00dd\u00fd\u017d\u017e", "sk"),
    SL("sl", "Slovenščina", getStandardCharacters() + "\u00c1\u00e1\u00c4\u00e4\u010c\u010d\u010e\u010f\u00c9\u00e9\u00cd\u00ed\u0139\u013a\u013d\u013e\u0147\u0148\u00d3\u00f3\u00d4\u00f4\u0154\u0155\u0160\u0161\u0164\u0165\u00da\u00fa\u00dd\u00fd\u017d\u017e\u00d6\u00f6\u00dc\u00fc", "si"),
    SR("sr", "Српски језик", "\u0410\u0430Aa\u0411\u0431Bb\u0412\u0432Vv\u0413\u0433Gg\u0414\u0434Dd\u0402\u0452\u0110\u0111\u0415\u0435Ee\u0416\u0436\u017d\u017e\u0417\u0437Zz\u0418\u0438Ii\u0408\u0458Jj\u041a\u043aKk\u041b\u043bLl\u0409\u0459Ljlj\u041c\u043cMm\u041d\u043dNn\u040a\u045aNjnj\u041e\u043eOo\u041f\u043fPp\u0420\u0440Rr\u0421\u0441Ss\u0422\u0442Tt\u040b\u045b\u0106\u0107\u0423\u0443Uu\u0424\u0444Ff\u0425\u0445Hh\u0426\u0446Cc\u0427\u0447\u010c\u010d\u040f\u045fD\u017ed\u017e\u0428\u0448\u0160\u0161\u01c7\u01ca\u01c4", "rs"),
    SV("sv", "Svenska", getStandardCharacters() + "\u00c5\u00e5\u00c4\u00e4\u00d6\u00f6\u00c9\u00e9", "se"),
    TR("tr", "Türkçe", getStandardCharacters() + "\u00c2\u00c7\u011e\u0130\u00d6\u015e\u00dc\u00e2\u00e7\u011fi\u00f6\u015f\u00fc\u0131", "tr"),
    /**
     * The language code "uk" and the country code "ua" differ, so the two kinds of code cannot be
     * used interchangeably in lookups.
     */
    UK("uk", "Українська", "\u0410\u0430\u0411\u0431\u0412\u0432\u0413\u0433\u0490\u0491\u0414\u0434\u0415\u0435\u0404\u0454\u0416\u0436\u0417\u0437\u0418\u0438\u0406\u0456\u0407\u0457\u0419\u0439\u041a\u043a\u041b\u043b\u041c\u043c\u041d\u043d\u041e\u043e\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449\u042c\u044c\u042e\u044e\u042f\u044f", "ua"),
    ;

    /**
     * The code both lookups compare against, ignoring case. It is also what Localization passes to
     * new Locale when building a bundle.
     */
    private final String langCode;
    private final String localizedName;
    /**
     * The letters the language needs. Entries built on the standard set start with the 52 ASCII
     * letters.
     */
    private final String alphabet;
    /**
     * Comes from the varargs parameter. Each constant here passes at least one code, so the array
     * is never empty.
     */
    private final String[] countryCodes;


    Language(String langCode, String localizedName, String alphabet, String... countryCodes) {
        this.langCode = langCode;
        this.localizedName = localizedName;
        this.alphabet = alphabet;
        this.countryCodes = countryCodes;
    }


    /**
     * Linear scan over values() that ignores case, so "DE" and "de" both return DE. An unknown
     * code returns null, and so does a null code, because equalsIgnoreCase(null) is false.
     */
    public static Language fromLanguageCode(String code) {
        for (Language language : Language.values()) {
            if (language.getCode().equalsIgnoreCase(code))
                return language;
        }
        return null;
    }

    /**
     * Throws if locale is null. Otherwise it takes the locale's language code, maps "ca" and "eu"
     * to "es", and scans for a matching code. For example, new Locale("eu") gives ES and new
     * Locale("ja") gives EN. Unlike fromLanguageCode, this method never returns null.
     */
    public static Language fromLocale(java.util.Locale locale) {
        Util.requireNonNull(locale, "locale");
        String langCode = locale.getLanguage();

        if (langCode != null) {
            if (langCode.equalsIgnoreCase("ca") || langCode.equalsIgnoreCase("eu")) {
                // Reroute "ca" (Catalan) and "eu" (Basque) language codes to "es"
                langCode = "es";
            }

            for (Language language : Language.values()) {
                // Reads the field directly rather than calling getCode(). The result is the same,
                // since getCode() only returns this field.
                if (language.langCode.equalsIgnoreCase(langCode))
                    return language;
            }
        }
        return EN;
    }


    /**
     * STANDARD_ALPHABET is a compile-time constant, so its value is inlined. Building the enum
     * constants therefore never forces the Localization class to initialise.
     */
    private static String getStandardCharacters() {
        return Localization.STANDARD_ALPHABET;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public String getCode() {
        return langCode;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public String[] getCountryCodes() {
        return countryCodes;
    }

    /**
     * The name of this language localized in the language itself
     */
    public String getLocalizedName() {
        return localizedName;
    }
}
