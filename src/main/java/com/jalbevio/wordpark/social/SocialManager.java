/*
 * Routes the app's sharing, invite and social-prompt requests, mostly through Facebook and a
 * single ItemSharer. share and shareScreenshot check the RewardStatus cooldown for incentivized
 * shares and log into Facebook first when needed. They then build a ShareItem with the app name,
 * message and app URL and pass it to the sharer or to screenshotSharer. The result handlers grant
 * the share reward, record the event and forward the result to the caller's callback. askForSocial
 * and askInviteAfterShop decide from login state, purchases, level, credits and settings whether
 * to show the invite or share dialog, and invite can pay credits for each selected friend.
 */
package com.jalbevio.wordpark.social;

import static com.jalbevio.commons.scene.AppNotification.NotificationType.Credits;
import static com.jalbevio.commons.scene.AppNotification.NotificationType.Info;
import static com.jalbevio.commons.scene.AppNotification.NotificationType.Warning;
import static com.jalbevio.commons.util.TimeFormatUtils.formatTime;
import static com.jalbevio.wordpark.localization.L.loc;
import static org.robovm.pods.mobile.ShareResult.Cancelled;
import static org.robovm.pods.mobile.ShareResult.Failed;

import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.facebook.invite.FacebookInviteListener;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.ScreenshotSharer;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.account.AccountData;
import com.jalbevio.wordpark.billing.Earnable;
import com.jalbevio.wordpark.events.Events;
import com.jalbevio.wordpark.scene.dialogs.InvitePromptDialog;
import com.jalbevio.wordpark.scene.dialogs.ShareDialog;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.status.Settings;
import com.jalbevio.wordpark.util.AppUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Set;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.mobile.ItemSharer;
import org.robovm.pods.mobile.ShareItem;
import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public final class SocialManager {
	private static final String TAG = "SocialManager";
	private static SocialManager instance;

	private final ScreenshotSharer screenshotSharer;
	/**
	 * screenshotSharer is built on this same sharer, and the constructor installs the
	 * other-Facebook callback on it before that.
	 */
	private final ItemSharer sharer = new ItemSharer();

	private SocialManager() {
		setupOtherFacebookCallback(sharer);
		screenshotSharer = new ScreenshotSharer(sharer);
	}

	/**
	 * Checks the per-network cooldown. When it has not passed, the method tells the player the
	 * remaining wait and returns false, and the public share methods then report Cancelled.
	 */
	private boolean canShareIncentivized(SocialNetwork socialNetwork) {
		boolean canShare = RewardStatus.getInstance().getShareTimes().canShare(socialNetwork);

		if (!canShare) {
			NotificationUtils.showNotification(Info, loc("notification.error.share",
					formatTime(RewardStatus.getInstance().getShareTimes().getRemainingWaitTime(socialNetwork), 3)));
		}

		return canShare;
	}

	/**
	 * Puts the localized app name in the subject and attaches the app URL, then uses the ShareItem
	 * overload. doShareScreenshot builds the same item.
	 */
	private void doShare(SocialNetwork socialNetwork, String message, boolean isIncentivized, Callback1<ShareResult> callback) {
		ShareItem item = new ShareItem()
				.setSubject(loc("app.name"))
				.setMessage(message)
				.setUrl(AppUtils.getAppUrl());

		doShare(socialNetwork, item, isIncentivized, callback);
	}

	private void doShareScreenshot(SocialNetwork socialNetwork, String message, boolean isIncentivized,
			Callback1<ShareResult> callback) {
		ShareItem item = new ShareItem()
				.setSubject(loc("app.name"))
				.setMessage(message)
				.setUrl(AppUtils.getAppUrl());

		doShareScreenshot(socialNetwork, item, isIncentivized, callback);
	}

	/**
	 * Creates the instance on first use, which also wires the Facebook callback into the sharer.
	 */
	public static SocialManager getInstance() {
		if (instance == null)
			instance = new SocialManager();

		return instance;
	}

	// Looked up by reflection so the iOS classes are only needed on iOS
	private boolean isIOSFacebookAppInstalled() {
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			try {
				Class<?> UIApplicationClass = Class.forName("org.robovm.apple.uikit.UIApplication");
				Class<?> NSURLClass = Class.forName("org.robovm.apple.foundation.NSURL");

				Object sharedApplication = UIApplicationClass.getDeclaredMethod("getSharedApplication").invoke(null);
				Object nsUrl = NSURLClass.getDeclaredConstructor(String.class).newInstance("fb://");

				return (Boolean) UIApplicationClass.getDeclaredMethod("canOpenURL", NSURLClass).invoke(sharedApplication, nsUrl);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return false;

	}

	/**
	 * Handles the sharer's separate Facebook path by logging in when needed and then sharing the
	 * item without incentive or callback. It shares a screenshot when the iOS Facebook app is
	 * installed and otherwise makes a text share through share. A cancelled or failed login drops
	 * the share silently.
	 */
	private void setupOtherFacebookCallback(ItemSharer sharer) {
		sharer.setOtherFacebookCallback(shareItem -> {
			if (!FacebookManager.getInstance().isLoggedIn()) {
				FacebookManager.getInstance().login(new FacebookLoginListener() {
					@Override
					public void onSuccess(FacebookUserProfile user, Set<String> permissions) {
						if (isIOSFacebookAppInstalled())
							doShareScreenshot(SocialNetwork.Facebook, shareItem, false, null);
						else
							share(SocialNetwork.Facebook, shareItem.getMessage(), false, null);
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError() {
					}
				});
			} else if (isIOSFacebookAppInstalled()) {
				doShareScreenshot(SocialNetwork.Facebook, shareItem, false, null);
			} else {
				share(SocialNetwork.Facebook, shareItem.getMessage(), false, null);
			}
		});
	}

	/**
	 * Shows at most one dialog. The invite check runs first, so the share dialog appears only when
	 * no invite prompt is due.
	 */
	public void askForSocial() {
		if (shouldAskInvite())
			DialogManager.getInstance().showDialog(InvitePromptDialog.class);
		else if (shouldAskShare())
			DialogManager.getInstance().showDialog(ShareDialog.class);
	}

	public void askInviteAfterShop() {
		if (shouldAskInviteAfterShop())
			DialogManager.getInstance().showDialog(InvitePromptDialog.class);
	}

	/**
	 * One day in milliseconds, 86,400,000, which fits in an int.
	 */
	private static final int INVITE_ASK_DELAY = 24 * 60 * 60 * 1000;

	/**
	 * Asks only logged-in players with no purchases, at level 12 or above and with fewer than 500
	 * credits. The final level test then limits the prompt to one level in every twenty.
	 */
	private boolean shouldAskInvite() {
		if (!FacebookManager.getInstance().isLoggedIn())
			return false;

		if (AccountData.getInstance().getPurchases() > 0)
			return false;

		// In max invite mode, the limits on earlier invites and on three previous asks are
		// skipped.
		if (!RemoteConfig.getInstance().isMaxInviteMode()) {
			if (FacebookSettings.getInstance().getInvitedFriends().size() > 0)
				return false;

			if (Settings.getInstance().getInviteAsks() >= 3)
				return false;
		}

		int level = PlayerStatus.getInstance().getLevelProgress().level();

		if (level < 12)
			return false;

		if (PlayerStatus.getInstance().getAvailableCredits() >= 500)
			return false;

		// Levels 12, 32, 52 and so on up to 192 match, ten levels in all. Level 212 has remainder
		// 12 but is past the 200 cap.
		if (level <= 200 && (level % 20 == 12))
			return true;

		return false;
	}

	/**
	 * Asks after the shop only when the player has at least two friends, has invited at most
	 * three, cannot afford a hint, has been asked fewer than three times and was last asked a day
	 * or more ago.
	 */
	private boolean shouldAskInviteAfterShop() {
		if (!FacebookManager.getInstance().isLoggedIn())
			return false;

		if (FacebookSettings.getInstance().getTotalFriends() < 2)
			return false;

		if (FacebookSettings.getInstance().getInvitedFriends().size() > 3)
			return false;

		if (PlayerStatus.getInstance().getAvailableCredits() >= RemoteConfig.getInstance().getHintCost())
			return false;

		if (Settings.getInstance().getInviteAsks() >= 3)
			return false;

		if (System.currentTimeMillis() - Settings.getInstance().getLastInviteAsk() < INVITE_ASK_DELAY)
			return false;

		return true;
	}

	/**
	 * Follows shouldAskInvite with level 17 as the floor. It also requires that remote config
	 * enables the dialog and that the Facebook share cooldown has passed.
	 */
	private boolean shouldAskShare() {
		if (!RemoteConfig.getInstance().shouldShowShareDialog())
			return false;

		if (!RewardStatus.getInstance().getShareTimes().canShare(SocialNetwork.Facebook))
			return false;

		if (AccountData.getInstance().getPurchases() > 0)
			return false;

		int level = PlayerStatus.getInstance().getLevelProgress().level();

		if (level < 17)
			return false;

		if (PlayerStatus.getInstance().getAvailableCredits() >= 500)
			return false;

		// Matches levels 17, 37 and so on up to 197, so the share prompt falls five levels after
		// each invite level.
		if (level <= 200 && (level % 20 == 17))
			return true;

		return false;
	}

	/**
	 * The completion runs on success, cancel and error alike, so callers can resume whatever the
	 * outcome. A null completion is skipped.
	 */
	public void invite(final boolean rewarded, final Runnable completion) {
		FacebookManager.getInstance().getInviteManager().invite(loc("invite.title"), loc("invite.message"), true,
				new FacebookInviteListener() {
			@Override
			public void onSuccess(int totalSelected, int selectedFriends) {
				Events.invite(SocialNetwork.Facebook, totalSelected, selectedFriends);
				if (rewarded) {
					// Pays for each friend actually selected. With a reward of 10 and 3 friends
					// selected the player gets 30 credits, and with none selected the player gets
					// nothing.
					int credits = Earnable.Invite.getReward() * selectedFriends;
					PlayerStatus.getInstance().addCredits(credits);
					NotificationUtils.showNotification(Credits, loc("notification.invite.success", selectedFriends, credits));
				}

				if (completion != null) {
					completion.run();
				}
			}

			@Override
			public void onCancel() {
				if (completion != null) {
					completion.run();
				}
			}

			@Override
			public void onError() {
				if (completion != null) {
					completion.run();
				}
			}
		});
	}

	/**
	 * Entry point for text shares. An incentivized share still on cooldown ends at once with
	 * Cancelled, and a Facebook share waits for login, where cancel maps to Cancelled and error to
	 * Failed.
	 */
	public void share(final SocialNetwork socialNetwork, final String message, final boolean isIncentivized,
			final Callback1<ShareResult> callback) {
		if (isIncentivized && !canShareIncentivized(socialNetwork)) {
			callback.invoke(Cancelled);
			return;
		}

		if (socialNetwork == SocialNetwork.Facebook && !FacebookManager.getInstance().isLoggedIn())
			FacebookManager.getInstance().login(new FacebookLoginListener() {
				@Override
				public void onSuccess(FacebookUserProfile user, Set<String> permissions) {
					doShare(socialNetwork, message, isIncentivized, callback);
				}

				@Override
				public void onCancel() {
					callback.invoke(Cancelled);
				}

				@Override
				public void onError() {
					callback.invoke(Failed);
				}
			});
		else
			doShare(socialNetwork, message, isIncentivized, callback);
	}

	/**
	 * Same gating as share, but it ends in doShareScreenshot, which hands the item to
	 * screenshotSharer instead of the plain sharer.
	 */
	public void shareScreenshot(final SocialNetwork socialNetwork, final String message,
			final boolean isIncentivized, final Callback1<ShareResult> callback) {
		if (isIncentivized && !canShareIncentivized(socialNetwork)) {
			callback.invoke(Cancelled);
			return;
		}

		if (socialNetwork == SocialNetwork.Facebook && !FacebookManager.getInstance().isLoggedIn())
			FacebookManager.getInstance().login(new FacebookLoginListener() {
				@Override
				public void onSuccess(FacebookUserProfile user, Set<String> permissions) {
					doShareScreenshot(socialNetwork, message, isIncentivized, callback);
				}

				@Override
				public void onCancel() {
					callback.invoke(Cancelled);
				}

				@Override
				public void onError() {
					callback.invoke(Failed);
				}
			});
		else
			doShareScreenshot(socialNetwork, message, isIncentivized, callback);
	}

	/**
	 * Handles the result in a runnable posted through ThreadUtils, while doShareScreenshot handles
	 * its result directly in the sharer callback. Only Done logs the shared event and, for an
	 * incentivized share, records the time for the cooldown and grants the share reward. Failed
	 * shows a warning, and other results such as Cancelled go straight to the callback.
	 */
	private void doShare(final SocialNetwork socialNetwork, final ShareItem item, final boolean isIncentivized,
			final Callback1<ShareResult> callback) {
		sharer.share(item, socialNetwork, result -> ThreadUtils.postRunnable(() -> {
			if (result == ShareResult.Done) {
				if (isIncentivized) {
					RewardStatus.getInstance().getShareTimes().share(socialNetwork);

					NotificationUtils.showCreditsNotification(Earnable.Share.earn());
				}

				Events.shared(socialNetwork);
			} else if (result == Failed) {
				NotificationUtils.showNotification(Warning, loc("notification.error"));
			}

			Log.debug(TAG, "Did share with result: " + result);

			if (callback != null) {
				callback.invoke(result);
			}
		}));
	}

	/**
	 * Uses the same result handling as the ShareItem doShare and passes the chosen scale to
	 * screenshotSharer.
	 */
	private void doShareScreenshot(final SocialNetwork socialNetwork, final ShareItem item, final boolean isIncentivized,
			final Callback1<ShareResult> callback) {
		// Half-size screenshots on tall screens
		float scale = 1f;
		// A screen exactly 1500 pixels high already uses 0.5, while 1499 pixels keeps the full
		// scale.
		if (Gdx.graphics.getHeight() >= 1500) {
			scale = 0.5f;
		}

		screenshotSharer.share(socialNetwork, item, scale, result -> {
			if (result == ShareResult.Done) {
				if (isIncentivized) {
					RewardStatus.getInstance().getShareTimes().share(socialNetwork);

					NotificationUtils.showCreditsNotification(Earnable.Share.earn());
				}

				Events.shared(socialNetwork);
			} else if (result == Failed) {
				NotificationUtils.showNotification(Warning, loc("notification.error"));
			}

			Log.debug(TAG, "Did share screenshot with result: " + result);

			if (callback != null) {
				callback.invoke(result);
			}
		});
	}

	/**
	 * Returns a fixed page address string. It does not depend on any state.
	 */
	public static String getFacebookFanpageLink() {
		return "https://www.facebook.com/examplepage";
	}
}
