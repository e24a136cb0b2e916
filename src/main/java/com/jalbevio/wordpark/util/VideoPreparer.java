/*
 * Puts the game into one fixed state for a given language. It turns off the server connection and
 * sets CrossWord mode, 1408 credits (32 * 44) and level 14. It also marks all free credits earned,
 * turns music off and sound on, and removes ads. It then schedules prepareLevel with a 3f delay;
 * that method fetches the GameScreen, loads a first test level and queues a second as the next
 * custom level.
 */
package com.jalbevio.wordpark.util;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.TimerUtils;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.level.GameMode;
import com.jalbevio.wordpark.localization.GraphicsLocalizer;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.status.Settings;

public final class VideoPreparer {
  private static final int COINS = 32 * 44;
  private static final int LEVEL = 14;
  private static final GameMode GAME_MODE = GameMode.CrossWord;

  public static void prepare(Language language) {
    Debug.disableServerConnection();
    GraphicsLocalizer.changeLanguage(language);

    // Game mode
    if (Settings.getInstance().getGameMode() != GAME_MODE) {
      Settings.getInstance().setGameMode(GAME_MODE);
    }

    // Coins
    PlayerStatus.getInstance().setCredits(COINS);

    // Level
    PlayerStatus.getInstance().getLevelProgress().setLevel(LEVEL);

    // All free credits earned
    RewardStatus.getInstance().setAllFreeCreditsEarned();

    // Music
    AudioManager.getInstance().setMusicOn(false);

    // Sound
    AudioManager.getInstance().setSoundOn(true);

    // Remove ads
    AdManager.getInstance().removeAds();

    // Prepare the level
    TimerUtils.schedule(() -> prepareLevel(language), 3f);
  }

  private static void prepareLevel(Language language) {
    GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);

    gameScreen.loadCustomLevel(TestLevels.getLevel1(language, true));
    gameScreen.setNextCustomLevel(TestLevels.getLevel2(language, true));
  }
}
