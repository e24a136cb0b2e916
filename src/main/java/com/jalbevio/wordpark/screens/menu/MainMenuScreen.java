/*
 * Shows the main menu: a floating logo, a play button, Facebook and Apple sign-in buttons and a
 * bottom menu bar, each placed with screen-relative sizes in layout. setupStage builds the actors
 * and must run before layout or willShow, which read its fields. The buttons start at alpha 0 and
 * willShow fades them in with staggered delays. Each main button click goes through onButtonClick,
 * which plays a sound and checks privacy consent before buttonAction runs, and each successful
 * path ends in goToGameScreen.
 */
package com.jalbevio.wordpark.screens.menu;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.apple.AppleAuthenticationCredentials;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.wordpark.events.Events;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.notifications.PushNotifications;
import com.jalbevio.wordpark.scene.AnimatedButton;
import com.jalbevio.wordpark.scene.AnimatedImageButton;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.scene.ProviderButton;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.LeaderboardDialog;
import com.jalbevio.wordpark.scene.dialogs.SettingsDialog;
import com.jalbevio.wordpark.screens.BackgroundScreen;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

import java.util.Set;

import org.robovm.pods.mobile.SocialNetwork;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MainMenuScreen extends BackgroundScreen {

	/**
	 * Bottom bar with three wooden icon buttons: settings opens the settings dialog, level opens
	 * the status bar's level list, and friends shows the leaderboard once the player is logged in
	 * to Facebook.
	 */
	private static class MenuBar extends BaseWidgetGroup {
		private final Button settings;
		private final Button level;
		private final Button friends;

		public MenuBar() {
			setBackground("menubar");
			
			settings = new AnimatedImageButton("settings-icon", "wood");
			level = new AnimatedImageButton("level-icon", "wood");
			friends = new AnimatedImageButton("friends-icon", "wood");
			
			addActors(settings, level, friends);
			
			settings.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					AudioManager.getInstance().playSound("button");
					DialogManager.getInstance().showDialog(SettingsDialog.class);
				}
			});
			level.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					AudioManager.getInstance().playSound("button");
					StatusBar.getInstance().showLevelList();
				}
			});
			friends.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					AudioManager.getInstance().playSound("button");
					if (FacebookManager.getInstance().isLoggedIn()) {
						DialogManager.getInstance().showDialog(LeaderboardDialog.class);
					} else {
						// When the player is not logged in yet, the leaderboard opens only after a
						// successful login; cancel and error leave the menu as it is.
						FacebookManager.getInstance().login(new FacebookLoginListener() {
							@Override
							public void onSuccess(FacebookUserProfile userProfile, Set<String> grantedPermissions) {
								DialogManager.getInstance().showDialog(LeaderboardDialog.class);
							}
							
							@Override
							public void onCancel() {
							}
							
							@Override
							public void onError() {
							}
						});
					}
				}
			});
		}
		
		@Override
		public void layout() {
			super.layout();
			// Each icon gets 22% of the bar's width and is centered 27% up, at 28%, 50% and 72%
			// across, so the three sit evenly spaced around the middle one.
			settings.setSizeX(0.22f, -1);
			settings.setPositionX(0.28f, 0.27f, Align.center);
			level.setSizeX(0.22f, -1);
			level.setPositionX(0.50f, 0.27f, Align.center);
			friends.setSizeX(0.22f, -1);
			friends.setPositionX(0.72f, 0.27f, Align.center);
		}
	}

	/**
	 * What a main-screen click asked for; it is passed through onButtonClick to buttonAction,
	 * possibly after the consent dialog.
	 */
	private enum ButtonAction {
		PLAY, FACEBOOK, APPLE
	}
	
	private Image logo;
	private Button playButton;
	private MenuBar menuBar;
	private TextButton facebookButton;
	private TextButton appleButton;

	@Override
	public boolean displaysNavigationBar() {
		return false;
	}
	
	/**
	 * Callback for the Apple login; non-null credentials are the only success signal, so the
	 * exception is just printed and a null result leaves the player on the menu.
	 */
	private void appleConnect(AppleAuthenticationCredentials credentials, Exception ex) {
		boolean success = credentials != null;
		if (ex != null) {
			ex.printStackTrace();
		}
		if (success) {
			// In this screen, only the Apple path records a sign-up event.
			Events.signUp(SocialNetwork.Apple);
			goToGameScreen();
		}
	}
	
	private void buttonAction(ButtonAction action) {
		switch (action) {
			case PLAY:
				// No result of authenticate is checked; the game screen opens right after the call
				// in every case.
				if (!AccountManager.getInstance().isRegistered()) {
					AccountManager.getInstance().authenticate();
				}
				goToGameScreen();
				break;
			case FACEBOOK:
				if (!FacebookManager.getInstance().isLoggedIn()) {
					// The game screen opens only on success; cancel or error keep the player on
					// the menu.
					FacebookManager.getInstance().login(new FacebookLoginListener() {
						@Override
						public void onSuccess(FacebookUserProfile userProfile, Set<String> grantedPermissions) {
							goToGameScreen();
						}
						
						@Override
						public void onCancel() {
						}
						
						@Override
						public void onError() {
						}
					});
				} else {
					goToGameScreen();
				}
				break;
			case APPLE:
				if (!AppleAuthenticationManager.getInstance().isLoggedIn()) {
					AppleAuthenticationManager.getInstance().login((credentials, ex) -> appleConnect(credentials, ex));
				} else {
				    goToGameScreen();
				}
				break;
		}
	}
	
	private void goToGameScreen() {
		// Marking the game as started makes shouldShowAllContent true on later shows once consent
		// exists, and keeps willShow from switching push notifications on again.
		Settings.getInstance().setGameStarted();
		// Hides the level list, which the menu bar's level button may have opened, before leaving.
		StatusBar.getInstance().hideLevelList();
		ScreenManager.getInstance().changeScreen(GameScreen.class, Transition.fadeReverse);
	}

	private boolean isAppleAuthenticationAvailable() {
		return AppleAuthenticationManager.getInstance().isAvailable();
	}
	
	private void layoutLogo() {
		// There is nothing to size until setLogoDrawable has supplied an image; setLogoDrawable
		// calls this again.
		if (logo.getDrawable() != null) {
			logo.setSizeX(Gdx.graphics.getWidth() * 0.70f, -1);
			
			// Position and float animation are set up once; while the floating action runs, later
			// layouts only resize, so they do not snap the logo back mid-float.
			if (!logo.hasActions()) {
				logo.setPositionX(0.5f, 0.72f, Align.center);
				
				// Let the logo float up and down
				float heightDiff = logo.getHeight() * 0.02f;
				// The drift is 2% of the logo height and takes 8 seconds each way: a 400 px tall
				// logo moves 8 px down and back over 16 seconds.
				logo.addAction(forever(sequence(
					moveBy(0, -heightDiff, 8, Interpolation.sine),
					moveBy(0, heightDiff, 8, Interpolation.sine)
				)));
			}
		}
	}
	
	private void onButtonClick(ButtonAction action) {
		AudioManager.getInstance().playSound("button");
		// Without stored consent the action waits for the dialog; a refusal shows the help dialog
		// and the click does nothing else.
		if (PrivacyManager.getInstance().hasConsent()) {
			buttonAction(action);
		} else {
			PrivacyManager.getInstance().showConsentDialog(response -> {
				if (response) {
					buttonAction(action);
				} else {
					showConsentHelpDialog();
				}
			});
		}
	}
	
	/**
	 * The menu bar slides in only when consent is given and a game has been started before.
	 */
	private boolean shouldShowAllContent() {
		return PrivacyManager.getInstance().hasConsent() && Settings.getInstance().isGameStarted();
	}

	@Override
	public void layout(int width, int height) {
		super.layout(width, height);

		playButton.setSizeX(-1, 0.18f);
		playButton.setPositionX(0.5f, 0.42f, Align.center);

		boolean isAppleAuthenticationAvailable = isAppleAuthenticationAvailable();
		// With Apple sign-in, the Facebook button shrinks to 45% width and 6% height and moves up
		// to 32%, so the Apple button, which copies its size, fits below it at 25%. Otherwise it
		// stands alone at 29% with a 14% height.
		facebookButton.setSizeX(isAppleAuthenticationAvailable ? 0.45f : -1, isAppleAuthenticationAvailable ? 0.06f : 0.14f);
		facebookButton.setPositionX(
			0.5f,
			isAppleAuthenticationAvailable ? 0.32f : 0.29f,
			Align.center
		);
		appleButton.setSizeRelative(1, 1, facebookButton);
		appleButton.setPositionX(0.5f, 0.25f, Align.center);
		
		// The bottom safe-area inset in pixels, so the bar can extend over that zone.
		int safeAreaBottomInset = Gdx.graphics.getSafeInsetBottom();
		menuBar.setSizeX(0.82f, -1);
		// The width is set first and the height is read back after it, then grown by 80% of the
		// bottom inset: an inset of 34 px adds 27.2 px.
		menuBar.setSizeX(-1, menuBar.getHeight() + safeAreaBottomInset * 0.8f);
		// This is skipped while the slide-in from willShow runs, so a resize does not cut the
		// animation short. With full content the bar gets the alignment that the slide-in ends on
		// (4); otherwise it gets Align.top's value (2), the place where willShow parks it before
		// sliding.
		if (!menuBar.hasActions()) {
			menuBar.setPositionX(0.5f, 0, shouldShowAllContent() ? 4 : 2);
		}

		layoutLogo();
	}

	@Override
	protected void layoutBackground() {
		background.setSizeX(1, 1);
		background.setPositionX(0.5f, 0.5f, Align.center);
	}

	@Override
	public void onLanguageChanged(Language newLanguage) {
		super.onLanguageChanged(newLanguage);
		// The Facebook text is localized only when Apple sign-in is available, which is when
		// setupStage made it a ProviderButton; the plain text button shows "Login".
		facebookButton.setText(isAppleAuthenticationAvailable() ? L.loc("menu.button.facebook.signin") : "Login");
		appleButton.setText(L.loc("menu.button.apple.signin"));
	}

	/**
	 * Hides the sign-in buttons and the menu bar, leaving the background, logo and play button.
	 */
	public void prepareForScreenshot() {
		facebookButton.setVisible(false);
		appleButton.setVisible(false);
		menuBar.setVisible(false);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		background.setDrawable(drawable);
	}

	public void setLogoDrawable(Drawable drawable) {
		logo.setDrawable(drawable);
		layoutLogo();
	}

	@Override
	public void setupStage() {
		super.setupStage();
		
		logo = new Image();

		playButton = new AnimatedButton("play");
		// The button type depends on Apple sign-in availability, matching the sizing choice in
		// layout and the text choice in onLanguageChanged.
		facebookButton = isAppleAuthenticationAvailable() ? new ProviderButton(true) : new AnimatedTextButton(null, "facebook");
		appleButton = new ProviderButton(false);
		// These stay transparent until willShow adds the fade-in actions.
		playButton.setAlpha(0);
		facebookButton.setAlpha(0);
		appleButton.setAlpha(0);
		
		menuBar = new MenuBar();
		addActors(logo, playButton, facebookButton, appleButton, menuBar);
		
		playButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onButtonClick(ButtonAction.PLAY);
			}
		});
		
		facebookButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onButtonClick(ButtonAction.FACEBOOK);
			}
		});
		
		appleButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onButtonClick(ButtonAction.APPLE);
			}
		});
	}

	public void showConsentHelpDialog() {
		AlertDialog.show(L.loc("dialog.consent.title"), L.loc("dialog.consent.message"));
	}

	@Override
	public void willShow() {
		super.willShow();
		// The fade-ins start after 0.1, 0.25 and 0.5 seconds for play, Facebook and Apple, and
		// each lasts half a second.
		playButton.addAction(delay(0.1f, fadeIn(0.50f)));
		
		boolean isFbLoggedIn = FacebookManager.getInstance().isLoggedIn();
		// A player already logged in to Facebook does not see this button.
		facebookButton.setVisible(!isFbLoggedIn);
		if (!isFbLoggedIn) {
			facebookButton.addAction(delay(0.25f, fadeIn(0.50f)));
		}
		
		boolean isAppleAuthenticationAvailable = isAppleAuthenticationAvailable();
		appleButton.setVisible(isAppleAuthenticationAvailable);
		// The Apple button fades in only when the player is not yet logged in with Apple.
		if (isAppleAuthenticationAvailable && !AppleAuthenticationManager.getInstance().isLoggedIn()) {
			appleButton.addAction(delay(0.50f, fadeIn(0.50f)));
		}
		
		if (shouldShowAllContent()) {
			// Parks the bar at the top alignment that layout also uses when content is hidden,
			// then slides it over one second to the resting alignment that layout uses for full
			// content.
			menuBar.setPositionX(0.5f, 0, Align.top);
			menuBar.addAction(moveToAligned(Gdx.graphics.getWidth() * 0.5f, 0, 4, 1.0f, Interpolation.sineOut));
		}
		
		// Turn on push notifications before the first game if consent has already been given
		if (!Settings.getInstance().isGameStarted() && PrivacyManager.getInstance().hasConsent()) {
			PushNotifications.setNotificationsOn(true);
		}
	}
}
