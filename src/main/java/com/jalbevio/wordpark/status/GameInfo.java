/*
 * Each field reads the game's singletons when a GameInfo is built, so an instance is a fixed
 * snapshot of the language, game mode, level and credits at that moment.
 */
package com.jalbevio.wordpark.status;

import com.jalbevio.commons.localization.Localization;

/**
 * The game's state sent with a crash report (app-config.json's customGameInfoClass).
 */
public class GameInfo {

    public final String language = String.valueOf(Localization.getInstance().getLanguage());
    public final String gameMode = String.valueOf(Settings.getInstance().getGameMode());
    public final int level = PlayerStatus.getInstance().getLevelProgress().level();
    public final int credits = PlayerStatus.getInstance().getAvailableCredits();
}
