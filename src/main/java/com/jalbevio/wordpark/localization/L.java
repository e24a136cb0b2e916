/*
 * Holds the message keys as string constants and offers static lookups that hand a key, and
 * optionally format arguments, to the shared Localization instance, either as is or upper-cased.
 * Callers pass a constant such as L.DIALOG_OK to loc or locU instead of typing the dotted string,
 * so the text shown depends on that string value and on what Localization returns for it. An
 * instance also wraps one string, set once by the package-private constructor and read back
 * through value().
 */
package com.jalbevio.wordpark.localization;

import com.jalbevio.commons.localization.Localization;

/**
 * Localization keys for messages.
 */
public final class L {

	// Names
	public static final String APP_NAME = "app.name";

	// Words
	public static final String YOU = "you";
	/**
	 * At run time only the string value matters: renaming a constant leaves lookups unchanged,
	 * while editing its string changes which entry loc and locU ask Localization for. Names mirror
	 * their values upper-cased with dots turned into underscores, as YOU is "you" and WORD is
	 * "word".
	 */
	public static final String WORD = "word";

	// Formats
	// -> General dialog buttons
	public static final String DIALOG_OK = "dialog.ok";
	/**
	 * Nine shared button keys under the dialog. prefix; DIALOG_NO and DIALOG_NO_THANKS are
	 * distinct keys even though one value begins with the other.
	 */
	public static final String DIALOG_YES = "dialog.yes";
	public static final String DIALOG_NO = "dialog.no";
	public static final String DIALOG_NO_THANKS = "dialog.no_thanks";
	public static final String DIALOG_CANCEL = "dialog.cancel";
	public static final String DIALOG_BACK = "dialog.back";
	public static final String DIALOG_CLOSE = "dialog.close";
	public static final String DIALOG_NEXT = "dialog.next";
	public static final String DIALOG_CONTINUE = "dialog.continue";

	// Menu
	public static final String MENU_BUTTON_PLAY = "menu.button.play";
	/**
	 * Each sign-in provider has its own menu button key, so another provider needs its own
	 * constant here and a message for it.
	 */
	public static final String MENU_BUTTON_CONNECT = "menu.button.connect";
	public static final String MENU_BUTTON_LOGIN = "menu.button.login";
	public static final String MENU_BUTTON_FACEBOOK_SIGNIN = "menu.button.facebook.signin";
	public static final String MENU_BUTTON_APPLE_SIGNIN = "menu.button.apple.signin";

	// Pause
	public static final String DIALOG_PAUSE_MENU = "dialog.pause.menu";
	/**
	 * Pause keys live under dialog.pause; their settings, language and privacy entries are
	 * separate from the dialog.settings keys further down, so the same label shown in both places
	 * needs text under both keys.
	 */
	public static final String DIALOG_PAUSE_TITLE = "dialog.pause.title";
	public static final String DIALOG_PAUSE_SETTINGS = "dialog.pause.settings";
	public static final String DIALOG_PAUSE_LANGUAGE = "dialog.pause.language";
	public static final String DIALOG_PAUSE_HELP = "dialog.pause.help";
	public static final String DIALOG_PAUSE_LEADERBOARD = "dialog.pause.leaderboard";
	public static final String DIALOG_PAUSE_PRIVACY_SETTINGS = "dialog.pause.privacy_settings";
	public static final String DIALOG_PAUSE_PRIVACY_POLICY = "dialog.pause.privacy_policy";

	// Level selection
	public static final String MENU_LEVEL_TITLE = "menu.level.title";
	/**
	 * Level selection keys sit under menu.level, beside the menu.button keys above.
	 */
	public static final String MENU_LEVEL_CHAPTER = "menu.level.chapter";
	public static final String MENU_LEVEL_LEVEL = "menu.level.level";
	public static final String MENU_LEVEL_COMPLETED = "menu.level.completed";

	// Game
	public static final String GAME_SHUFFLE = "game.shuffle";
	/**
	 * Game keys mix in-play actions with an extra_words sub-group; GAME_LEVEL_COMPLETE and
	 * GAME_CHAPTER_COMPLETE differ only in their middle segment, so a slip there silently fetches
	 * the other message.
	 */
	public static final String GAME_HINT = "game.hint";
	public static final String GAME_SKIP = "game.skip";
	public static final String GAME_ASK_FRIENDS = "game.ask_friends";
	public static final String GAME_EXTRA_WORDS_COLLECT = "game.extra_words.collect";
	public static final String GAME_EXTRA_WORDS_TITLE = "game.extra_words.title";
	public static final String GAME_EXTRA_WORDS_WORD = "game.extra_words.word";
	public static final String GAME_EXTRA_WORDS_DESCRIPTION = "game.extra_words.description";
	public static final String GAME_LEVEL_CONTINUE = "game.level.continue";
	public static final String GAME_LEVEL_COMPLETE = "game.level.complete";
	public static final String GAME_CHAPTER_COMPLETE = "game.chapter.complete";
	public static final String GAME_COMPLETE_TITLE = "game.complete.title";
	public static final String GAME_COMPLETE_MESSAGE = "game.complete.message";
	/**
	 * Fourteen numbered celebration keys, celebration1 to celebration14; the constants are not
	 * gathered in an array, and nothing exists past celebration14 for code that builds or picks
	 * one by number.
	 */
	public static final String GAME_WIN_CELEBRATION1 = "game.win.celebration1";
	public static final String GAME_WIN_CELEBRATION2 = "game.win.celebration2";
	public static final String GAME_WIN_CELEBRATION3 = "game.win.celebration3";
	public static final String GAME_WIN_CELEBRATION4 = "game.win.celebration4";
	public static final String GAME_WIN_CELEBRATION5 = "game.win.celebration5";
	public static final String GAME_WIN_CELEBRATION6 = "game.win.celebration6";
	public static final String GAME_WIN_CELEBRATION7 = "game.win.celebration7";
	public static final String GAME_WIN_CELEBRATION8 = "game.win.celebration8";
	public static final String GAME_WIN_CELEBRATION9 = "game.win.celebration9";
	public static final String GAME_WIN_CELEBRATION10 = "game.win.celebration10";
	public static final String GAME_WIN_CELEBRATION11 = "game.win.celebration11";
	public static final String GAME_WIN_CELEBRATION12 = "game.win.celebration12";
	public static final String GAME_WIN_CELEBRATION13 = "game.win.celebration13";
	public static final String GAME_WIN_CELEBRATION14 = "game.win.celebration14";
	public static final String GAME_WIN_CHAPTER_SHARE = "game.win.chapter.share";

	// Tutorial
	public static final String GAME_TUTORIAL_INTRO_TITLE = "game.tutorial.intro.title";
	/**
	 * Tutorial pages run from page1 to page6, each with a title; pages 1, 2, 4, 5 and 6 have one
	 * message key each, while page 3 has two, message_b and message_c, and no plain page3 message
	 * constant.
	 */
	public static final String GAME_TUTORIAL_PAGE1_TITLE = "game.tutorial.page1.title";
	public static final String GAME_TUTORIAL_PAGE1_MESSAGE = "game.tutorial.page1.message";
	public static final String GAME_TUTORIAL_PAGE2_TITLE = "game.tutorial.page2.title";
	public static final String GAME_TUTORIAL_PAGE2_MESSAGE = "game.tutorial.page2.message";
	public static final String GAME_TUTORIAL_PAGE3_TITLE = "game.tutorial.page3.title";
	public static final String GAME_TUTORIAL_PAGE3_MESSAGE_B = "game.tutorial.page3.message_b";
	public static final String GAME_TUTORIAL_PAGE3_MESSAGE_C = "game.tutorial.page3.message_c";
	public static final String GAME_TUTORIAL_PAGE4_TITLE = "game.tutorial.page4.title";
	public static final String GAME_TUTORIAL_PAGE4_MESSAGE = "game.tutorial.page4.message";
	public static final String GAME_TUTORIAL_PAGE5_TITLE = "game.tutorial.page5.title";
	public static final String GAME_TUTORIAL_PAGE5_MESSAGE = "game.tutorial.page5.message";
	public static final String GAME_TUTORIAL_PAGE6_TITLE = "game.tutorial.page6.title";
	public static final String GAME_TUTORIAL_PAGE6_MESSAGE = "game.tutorial.page6.message";

	// Extra words tutorial
	public static final String GAME_TUTORIAL_EXTRA_WORDS_TITLE = "game.tutorial.extra_words.title";
	/**
	 * The extra-words tutorial pair lives under game.tutorial but outside the numbered pages, so
	 * stepping through page1 to page6 never reaches it.
	 */
	public static final String GAME_TUTORIAL_EXTRA_WORDS_MESSAGE = "game.tutorial.extra_words.message";

	// Settings
	public static final String DIALOG_SETTINGS_TITLE = "dialog.settings.title";
	/**
	 * Settings keys sit under dialog.settings; wrong_word has its own confirm title and message,
	 * and coupon its own input key, each a separate constant.
	 */
	public static final String DIALOG_SETTINGS_MUSIC = "dialog.settings.music";
	public static final String DIALOG_SETTINGS_SOUND = "dialog.settings.sound";
	public static final String DIALOG_SETTINGS_FACEBOOK = "dialog.settings.facebook";
	public static final String DIALOG_SETTINGS_APPLE = "dialog.settings.apple";
	public static final String DIALOG_SETTINGS_PROVIDER_LOGIN = "dialog.settings.provider.login";
	public static final String DIALOG_SETTINGS_PROVIDER_LOGOUT = "dialog.settings.provider.logout";
	public static final String DIALOG_SETTINGS_LANGUAGE = "dialog.settings.language";
	public static final String DIALOG_SETTINGS_COUPON = "dialog.settings.coupon";
	public static final String DIALOG_SETTINGS_COUPON_INPUT = "dialog.settings.coupon.input";
	public static final String DIALOG_SETTINGS_WRONG_WORD = "dialog.settings.wrong_word";
	public static final String DIALOG_SETTINGS_WRONG_WORD_CONFIRM_TITLE = "dialog.settings.wrong_word.confirm.title";
	public static final String DIALOG_SETTINGS_WRONG_WORD_CONFIRM_MESSAGE = "dialog.settings.wrong_word.confirm.message";
	public static final String DIALOG_SETTINGS_NOTIFICATIONS = "dialog.settings.notifications";
	public static final String DIALOG_SETTINGS_ADVERTISEMENTS = "dialog.settings.advertisements";
	public static final String DIALOG_SETTINGS_SUPPORT = "dialog.settings.support";
	public static final String DIALOG_SETTINGS_CONTACT = "dialog.settings.contact";

	// Language selection
	public static final String DIALOG_SETTINGS_LANGUAGE_SELECT_TITLE = "dialog.settings.language.select.title";

	// Status
	public static final String STATUS_EXTRA = "status.extra";
	/**
	 * Status keys share the status. prefix; STATUS_EXTRA just above belongs to the same group.
	 */
	public static final String STATUS_LEVEL = "status.level";
	public static final String STATUS_BONUS = "status.bonus";
	public static final String STATUS_PRIZE = "status.prize";
	public static final String STATUS_PAUSE = "status.pause";

	// Consent
	public static final String DIALOG_CONSENT_TITLE = "dialog.consent.title";
	public static final String DIALOG_CONSENT_MESSAGE = "dialog.consent.message";

	// Notification
	public static final String DIALOG_NOTIFICATION_ENABLE_TITLE = "dialog.notification.enable.title";
	public static final String DIALOG_NOTIFICATION_ENABLE_MESSAGE = "dialog.notification.enable.message";
	/**
	 * Notification keys use the notification. prefix with sub-groups for errors, coupons and game
	 * events; coupon success comes in three variants, credits, premium and level, next to a single
	 * invalid key.
	 */
	public static final String NOTIFICATION_HELP = "notification.help";
	public static final String NOTIFICATION_ERROR_FACEBOOK_LOGIN = "notification.error.facebook.login";
	public static final String NOTIFICATION_ERROR_FACEBOOK_PERMISSIONS = "notification.error.facebook.permissions";
	public static final String NOTIFICATION_ERROR_SHARE = "notification.error.share";
	public static final String NOTIFICATION_INVITE_SUCCESS = "notification.invite.success";
	public static final String NOTIFICATION_COUPON_SUCCESS_CREDITS = "notification.coupon.success.credits";
	public static final String NOTIFICATION_COUPON_SUCCESS_PREMIUM = "notification.coupon.success.premium";
	public static final String NOTIFICATION_COUPON_SUCCESS_LEVEL = "notification.coupon.success.level";
	public static final String NOTIFICATION_COUPON_INVALID = "notification.coupon.invalid";
	public static final String NOTIFICATION_ERROR = "notification.error";
	/**
	 * The numbered series here stop at bonus3, game4 and video2, so any caller counting through
	 * them must stay within those bounds.
	 */
	public static final String NOTIFICATION_BONUS1 = "notification.bonus1";
	public static final String NOTIFICATION_BONUS2 = "notification.bonus2";
	public static final String NOTIFICATION_BONUS3 = "notification.bonus3";
	public static final String NOTIFICATION_FRIEND_START = "notification.friend.start";
	public static final String NOTIFICATION_GAME1 = "notification.game1";
	public static final String NOTIFICATION_GAME2 = "notification.game2";
	public static final String NOTIFICATION_GAME3 = "notification.game3";
	public static final String NOTIFICATION_GAME4 = "notification.game4";
	public static final String NOTIFICATION_GAME_WORD = "notification.game.word";
	public static final String NOTIFICATION_GAME_INSTRUCTION = "notification.game.instruction";
	public static final String NOTIFICATION_GAME_ALL_WORDS = "notification.game.all_words";
	public static final String NOTIFICATION_GAME_EXTRA_WORD = "notification.game.extra_word";
	public static final String NOTIFICATION_GAME_EXTRA_WORD_BUBBLE = "notification.game.extra_word.bubble";
	public static final String NOTIFICATION_VIDEO1 = "notification.video1";
	public static final String NOTIFICATION_VIDEO2 = "notification.video2";

	// Shop messages
	public static final String DIALOG_SHOP_PROGRESS_LOADING = "dialog.shop.progress.loading";
	/**
	 * The dialog.shop.progress keys cover five states, loading, processing, support, error and
	 * success, while the notification.shop keys below report purchase and restore results.
	 */
	public static final String DIALOG_SHOP_PROGRESS_PROCESSING = "dialog.shop.progress.processing";
	public static final String DIALOG_SHOP_PROGRESS_SUPPORT = "dialog.shop.progress.support";
	public static final String DIALOG_SHOP_PROGRESS_ERROR = "dialog.shop.progress.error";
	public static final String DIALOG_SHOP_PROGRESS_SUCCESS = "dialog.shop.progress.success";
	public static final String NOTIFICATION_SHOP_PURCHASE_ERROR = "notification.shop.purchase.error";
	public static final String NOTIFICATION_SHOP_PURCHASE_CREDITS_SUCCESS = "notification.shop.purchase.credits.success";
	public static final String NOTIFICATION_SHOP_PURCHASE_PREMIUM_SUCCESS = "notification.shop.purchase.premium.success";
	public static final String NOTIFICATION_SHOP_PURCHASE_REMOVEADS_SUCCESS = "notification.shop.purchase.removeads.success";
	public static final String NOTIFICATION_SHOP_RESTORE_ERROR = "notification.shop.restore.error";
	public static final String NOTIFICATION_SHOP_RESTORE_SUCCESS = "notification.shop.restore.success";

	// Shop screen messages
	public static final String DIALOG_SHOP = "dialog.shop";
	/**
	 * DIALOG_SHOP is "dialog.shop", which is also the prefix of every other key in this group; it
	 * is a key of its own, not a parent of the others.
	 */
	public static final String DIALOG_SHOP_TITLE = "dialog.shop.title";
	public static final String DIALOG_SHOP_RESTORE = "dialog.shop.restore";
	public static final String DIALOG_SHOP_RESTORE_BUTTON = "dialog.shop.restore.button";
	public static final String DIALOG_SHOP_REMOVEADS = "dialog.shop.removeads";
	public static final String DIALOG_SHOP_PREMIUM = "dialog.shop.premium";
	public static final String DIALOG_SHOP_HOT = "dialog.shop.hot";
	public static final String DIALOG_SHOP_BEST = "dialog.shop.best";
	public static final String DIALOG_SHOP_FREE = "dialog.shop.free";
	/**
	 * The switch pair is free and buy; the earn keys give one key per way of earning, and
	 * invite_friends has a separate reward key beside it.
	 */
	public static final String DIALOG_SHOP_SWITCH_FREE = "dialog.shop.switch.free";
	public static final String DIALOG_SHOP_SWITCH_BUY = "dialog.shop.switch.buy";
	public static final String DIALOG_SHOP_EARN_CONNECT = "dialog.shop.earn.connect";
	public static final String DIALOG_SHOP_EARN_LIKE_FANPAGE = "dialog.shop.earn.like_fanpage";
	public static final String DIALOG_SHOP_EARN_SHARE = "dialog.shop.earn.share";
	public static final String DIALOG_SHOP_EARN_INVITE_FRIENDS = "dialog.shop.earn.invite_friends";
	public static final String DIALOG_SHOP_EARN_INVITE_FRIENDS_REWARD = "dialog.shop.earn.invite_friends.reward";
	public static final String DIALOG_SHOP_EARN_OFFERWALL = "dialog.shop.earn.offerwall";
	public static final String DIALOG_SHOP_EARN_VIDEO = "dialog.shop.earn.video";

	// Notification (shop)
	public static final String NOTIFICATION_SHOP_INCENTIVE_VIDEO_MAX = "notification.shop.incentive.video.max";
	/**
	 * Single and multiple are kept as two keys, so picking one of the pair is left to the caller.
	 */
	public static final String NOTIFICATION_SHOP_INCENTIVE_EARN_SINGLE = "notification.shop.incentive.earn.single";
	public static final String NOTIFICATION_SHOP_INCENTIVE_EARN_MULTIPLE = "notification.shop.incentive.earn.multiple";

	// Dialogs
	public static final String DIALOG_REMOVEADS_TITLE = "dialog.removeads.title";
	public static final String DIALOG_REMOVEADS_MESSAGE = "dialog.removeads.message";
	public static final String DIALOG_EARN_LOGIN_TITLE = "dialog.earn.login.title";
	public static final String DIALOG_EARN_LOGIN_MESSAGE = "dialog.earn.login.message";
	public static final String DIALOG_EARN_LOGIN_CONNECT = "dialog.earn.login.connect";
	/**
	 * From here the group covers rating, survey, invite, leaderboard, delay, earn promo, video and
	 * invite, and skip dialogs; the survey message is split into message1 and message2, and the
	 * rate dialog has separate thanks, reward and reason keys.
	 */
	public static final String DIALOG_RATE_TITLE = "dialog.rate.title";
	public static final String DIALOG_RATE_MESSAGE = "dialog.rate.message";
	public static final String DIALOG_RATE_BUTTON = "dialog.rate.button";
	public static final String DIALOG_RATE_THANKS = "dialog.rate.thanks";
	public static final String DIALOG_RATE_REWARD = "dialog.rate.reward";
	public static final String DIALOG_RATE_REASON = "dialog.rate.reason";
	public static final String DIALOG_SURVEY_TITLE = "dialog.survey.title";
	public static final String DIALOG_SURVEY_MESSAGE1 = "dialog.survey.message1";
	public static final String DIALOG_SURVEY_MESSAGE2 = "dialog.survey.message2";
	public static final String DIALOG_SURVEY_BUTTON = "dialog.survey.button";
	public static final String DIALOG_INVITE_TITLE = "dialog.invite.title";
	public static final String DIALOG_INVITE_BUTTON = "dialog.invite.button";
	public static final String DIALOG_INVITE_MESSAGE = "dialog.invite.message";
	/**
	 * The invite status keys form another single and multiple pair; INVITE_TITLE and
	 * INVITE_MESSAGE further down use the bare invite. prefix and are different keys from the
	 * dialog.invite ones.
	 */
	public static final String DIALOG_INVITE_STATUS_SINGLE = "dialog.invite.status.single";
	public static final String DIALOG_INVITE_STATUS_MULTIPLE = "dialog.invite.status.multiple";
	public static final String DIALOG_LEADERBOARD_TITLE = "dialog.leaderboard.title";
	public static final String DIALOG_LEADERBOARD_BUTTON = "dialog.leaderboard.button";
	public static final String DIALOG_DELAY = "dialog.delay";
	public static final String DIALOG_EARN_PROMO_TITLE = "dialog.earn.promo.title";
	public static final String DIALOG_EARN_PROMO_MESSAGE = "dialog.earn.promo.message";
	public static final String DIALOG_EARN_VIDEO_TITLE = "dialog.earn.video.title";
	public static final String DIALOG_EARN_VIDEO_MESSAGE = "dialog.earn.video.message";
	public static final String DIALOG_EARN_VIDEO_BUTTON = "dialog.earn.video.button";
	public static final String DIALOG_EARN_INVITE_TITLE = "dialog.earn.invite.title";
	public static final String DIALOG_EARN_INVITE_MESSAGE = "dialog.earn.invite.message";
	public static final String DIALOG_EARN_INVITE_OFFER_TITLE = "dialog.earn.invite.offer.title";
	public static final String DIALOG_EARN_INVITE_OFFER_MESSAGE = "dialog.earn.invite.offer.message";
	public static final String DIALOG_SKIP_TITLE = "dialog.skip.title";
	public static final String DIALOG_SKIP_MESSAGE = "dialog.skip.message";
	public static final String DIALOG_SKIP_BUTTON = "dialog.skip.button";
	/**
	 * The last keys drop the dialog. prefix, so bonus, offer, invite and share each form their own
	 * top-level group.
	 */
	public static final String BONUS_TITLE = "bonus.title";
	public static final String BONUS_SPIN = "bonus.spin";
	public static final String BONUS_COLLECT = "bonus.collect";
	public static final String OFFER_TITLE = "offer.title";
	public static final String OFFER_MESSAGE = "offer.message";
	public static final String INVITE_TITLE = "invite.title";
	public static final String INVITE_MESSAGE = "invite.message";
	public static final String SHARE_HELP = "share.help";
	public static final String SHARE_MESSAGE = "share.message";

	// Values
	private final String value;

	/**
	 * Package-private, so only classes in this package can create an instance; it stores the
	 * string unchanged for value(). The class holds no static L instances, so the keys above are
	 * plain strings, not L objects.
	 */
	L(String value) {
		this.value = value;
	}

	/**
	 * Returns localized message.
	 * @param key key to get
	 * @return message
	 */
	public static String loc(String key) {
		// Fixed-arity overload: Java chooses it over the varargs version for a call with only a
		// key, such as loc(L.DIALOG_OK), so no empty argument array is built.
		return Localization.getInstance().get(key);
	}

	/**
	 * Returns localized message UPPERCASE.
	 * @param key key to get
	 * @return message UPPERCASE
	 */
	public static String locU(String key) {
		// Same lookup as loc(key), but through getUpperCase, so the upper-casing is left to
		// Localization.
		return Localization.getInstance().getUpperCase(key);
	}

	/**
	 * Returns formatted message with arguments.
	 * @param key  key to get
	 * @param args arguments
	 * @return message
	 */
	public static String loc(String key, Object... args) {
		// Chosen once at least one argument follows the key: loc(L.STATUS_LEVEL, 5) arrives with
		// args holding 5, and a lone Object[] passed as the second argument becomes args itself;
		// key and array go straight to Localization.get.
		return Localization.getInstance().get(key, args);
	}

	/**
	 * Returns formatted message with arguments UPPERCASE.
	 * @param key  key to get
	 * @param args arguments
	 * @return message UPPERCASE
	 */
	public static String locU(String key, Object... args) {
		// Formatted variant of locU; key and arguments pass unchanged to getUpperCase.
		return Localization.getInstance().getUpperCase(key, args);
	}

	/**
	 * Returns stored value.
	 * @return value
	 */
	public String value() {
		// Returns the string given to the constructor; it never changes after construction,
		// because the field is final.
		return value;
	}

}
