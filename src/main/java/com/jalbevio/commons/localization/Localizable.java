package com.jalbevio.commons.localization;

/**
 * Something that shows localized content and is told when the language changes.
 */
public interface Localizable {

    void onLanguageChanged(Language language);
}
