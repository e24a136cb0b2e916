/*
 * Full-screen overlay shown when a chapter is finished: a dark shadow, a framed arc with the
 * garden and a localized banner, the chapter reward, a Facebook share button carrying an extra
 * reward, and a continue button. show() lays out, resets and animates each part in with staggered
 * delays, and lowers the background music for the chapter sound. Continuing, or a share that
 * reports Done, credits the reward through the status bar, asks the level transitioner to move to
 * the stored next level, then hides the overlay. A flag set on the first of these makes later
 * presses do nothing until show() runs again.
 */
package com.jalbevio.wordpark.scene;

import static com.jalbevio.commons.scene.actions.Actions.relative;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.wordpark.level.Chapters;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.screens.menu.GardenBackground;
import com.jalbevio.wordpark.social.SocialManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public class ChapterCompleteAnimation extends BaseWidgetGroup {

	private final Image shadow;
	private final ChapterArc arc;
	private final RewardSection rewardSection;
	private final ShareButton shareButton;
	private final AnimatedTextButton continueButton;
	private final LevelTransitioner levelTransitioner;
	/**
	 * Chapter of the level just finished, taken from nextLevel - 1 in show().
	 */
	private int completedChapter;
	private int nextLevel;
	/**
	 * Set by the first startNextLevel call and cleared only by show(), so continue and share
	 * cannot both pay out.
	 */
	private boolean levelStarting;
	
	public ChapterCompleteAnimation(LevelTransitioner levelTransitioner){
		this.levelTransitioner = levelTransitioner;
		shadow = new Image("fill");
		shadow.setColor(0, 0, 0, 0);
		// The shadow is touchable and has a click listener, so touches over the overlay land on it
		// instead of on actors behind it.
		shadow.setTouchable(Touchable.enabled);
		shadow.addListener(new ClickListener());

		rewardSection = new RewardSection();
		
		shareButton = new ShareButton();

		continueButton = new AnimatedTextButton(L.loc("dialog.continue"), "green");
		
		arc = new ChapterArc();

		addActors(shadow, arc, rewardSection, shareButton, continueButton);

		setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		setTouchable(Touchable.enabled);
		
		// Starts hidden; show() makes it visible.
		hide();
		setVisible(false);
		
		shareButton.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				share();
			}
		});
		
		continueButton.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startNextLevel(false);
			}
		});
	}
	
	private int getShareReward(){
		// Extra credits for sharing; they are shown on the share button and added to the chapter
		// reward when a share succeeds.
		return 20;
	}
	
	private void hide(){
		shadow.clearActions();
		// Only the shadow fades; the whole group becomes invisible after its 0.3 second fade,
		// while the other parts vanish at once.
		shadow.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false), Actions.run(() -> setVisible(false))));
		arc.clearActions();
		arc.setVisible(false);
		rewardSection.clearActions();
		rewardSection.setVisible(false);
		shareButton.clearActions();
		shareButton.setVisible(false);
		continueButton.clearActions();
		continueButton.setVisible(false);
	}

	private void resetMusicVolume(){
		AudioManager.getInstance().getMusic("background").setVolume(1f);
	}
	
	private void share(){
		SocialManager.getInstance().share(
				SocialNetwork.Facebook, 
				L.loc("share.message"), 
				false, 
				result -> {
					// Only Done grants the share reward and continues, and Failed shows a warning;
					// any other result leaves the overlay open, so the player can share again or
					// continue.
					if (result == ShareResult.Done) {
						startNextLevel(true);
					} else if (result == ShareResult.Failed){
						NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.error.share"));
					}
				}
		);
	}
	
	private void startNextLevel(boolean withShare){
		if (levelStarting){
			return;
		}
		levelStarting = true;
		// For example, a chapter reward of 50 becomes 70 after a successful share, because
		// getShareReward adds 20.
		int reward =  Chapters.getChapterCompleteReward(this.completedChapter);
		if (withShare){
			reward += getShareReward();
		}
		rewardSection.addAction(Actions.fadeOut(0.3f));
		// The credits animation starts from the reward section's stage position while that section
		// fades out.
		StatusBar.getInstance().showEarnCreditsAnimation(reward, rewardSection.localToStageCoordinates(new Vector2()));
		// The level change starts 0.4 seconds later and the overlay hides 0.62 seconds after that,
		// so it covers the screen while the transition begins.
		addAction(Actions.sequence(Actions.delay(0.4f),
								   Actions.run(() -> this.transitionToNextLevel()),
								   Actions.delay(0.62f),
								   Actions.run(()->{this.hide();})));
	}
	
	private void transitionToNextLevel(){
		this.levelTransitioner.transitionToLevel(nextLevel);
	}

	@Override
	public void layout() {
		super.layout();
		
		shadow.setSizeX(1.1f, 1.1f);
		shadow.setPositionX(0.5f, 0.5f, Align.center);

		arc.setSizeX(1.08f, -1f);
		arc.setOrigin(Align.center);
	
		rewardSection.setSizeX(0.3f, 0.05f);
		rewardSection.setPositionX(0.5f, 0.38f, Align.center);
		
		shareButton.setSizeX(-1f, 0.15f);
		
		continueButton.setSizeX(-1f, 0.09f);
	}
	
	@Override
	public void onLanguageChanged(Language language){
		super.onLanguageChanged(language);
		continueButton.setText(L.loc("dialog.continue"));
	}

	public void show(int nextLevel) {
		this.nextLevel = nextLevel;
		this.levelStarting = false;
		// For example, show(31) records the chapter that contains level 30.
		this.completedChapter = Chapters.getChapterForLevel(nextLevel-1);
		// Layout runs first, so the parts have sizes before hide() and the positioning calls below
		// use them.
		this.layout();
		
		hide();
		
		setVisible(true);
		
		// Music drops to 0.6 for the chapter sound and returns to full volume 2.8 seconds later.
		AudioManager.getInstance().getMusic("background").setVolume(0.6f);
		AudioManager.getInstance().playSound("chapter-complete");
		this.addAction(delay(2.8f, run(() -> this.resetMusicVolume())));
		
		shadow.clearActions();
		shadow.setVisible(true);
		shadow.setAlpha(0);
		// The shadow darkens from alpha 0 to 0.6 over 0.4 seconds.
		shadow.addAction(alpha(0.6f, 0.4f));

		arc.setVisible(true);
		arc.setTransform(true);
		arc.setPositionX(0.5f, 0.5f, Align.center);
		// The arc grows from nothing to full size over 0.5 seconds while moving from the centre up
		// to 0.67 of the height.
		arc.setScale(0);
		arc.addAction(parallel(relative(moveToAligned(0.5f, 0.67f, Align.center, 0.5F, Interpolation.pow2Out), getParent()),
							   scaleTo(1f, 1f, 0.5f, Interpolation.swingOut)));
		
		rewardSection.setReward(Chapters.getChapterCompleteReward(completedChapter));
		rewardSection.setVisible(true);
		rewardSection.setAlpha(0);
		// The reward fades in after 0.5 seconds, once the arc animation has finished.
		rewardSection.addAction(delay(0.5f, fadeIn(0.5f)));
		
		shareButton.getRewardSection().setReward(getShareReward());
		shareButton.setVisible(true);
		shareButton.setAlpha(0);
		// Both buttons start slightly below their final spots (0.23 and 0.08). After 0.7 seconds
		// they rise to 0.24 and 0.13 over 0.8 seconds, and they fade in from 0.8 seconds.
		shareButton.setPositionX(0.5f, 0.23f, Align.center);
		shareButton.addAction(delay(0.7f, parallel(delay(0.1f, fadeIn(0.5f)), 
				                                   relative(moveToAligned(0.5f, 0.24f, Align.center, 0.8F, Interpolation.sineOut), this))));
		
		continueButton.setVisible(true);
		continueButton.setAlpha(0);
		continueButton.setPositionX(0.5f, 0.08f, Align.center);
		continueButton.addAction(delay(0.7f, parallel(delay(0.1f, fadeIn(0.5f)), 
				                                      relative(moveToAligned(0.5f, 0.13f, Align.center, 0.8F, Interpolation.sineOut), this))));
		// Drawn above its siblings so the overlay covers the rest of the screen.
		this.toFront();
	}
	
	/**
	 * Right-aligned credit amount such as "+20" next to the credits icon, used both for the
	 * chapter reward and on the share button.
	 */
	private static class RewardSection extends BaseWidgetGroup{
		
		private final Image creditsIcon;
		private final Label credits;
		
		public RewardSection(){
			creditsIcon = new Image("credits-icon");
			addActor(this.creditsIcon);
			
			credits = new Label(Align.right, Color.WHITE);
			addActor(this.credits);
			
			credits.setShadowStyle(new Label.LabelShadowStyle(new Color(2440), 0, -0.13f));
		}
		
		@Override
		public void layout(){
			super.layout();
			
			this.creditsIcon.setSizeX(-1f, 1f);
			this.creditsIcon.setPositionX(1, 0.45f, Align.right);
			
			// The label takes the width left over after the icon and ends just left of the icon's
			// x position.
			this.credits.setSizeX(getWidth() - this.creditsIcon.getWidth(), 0.7f);
			this.credits.setPositionX(this.creditsIcon.getX() * 0.9f, 0.5f, Align.right);
		}
		
		public void setReward(int reward){
			this.credits.setText('+', reward);
		}
	}
	
	private static class ShareButton extends AnimatedTextButton{
		
		private final RewardSection rewardSection;
		
		public ShareButton() {
			super(L.loc("game.win.chapter.share"), "facebook");
			
			TextButtonStyle style = new TextButtonStyle((TextButtonStyle) getStyle());
			style.padding = true;
			style.bottom = 0.28f;
			style.fontHeight = 0.16f;
			setStyle(style);
			
			rewardSection = new RewardSection();
			addActor(rewardSection);
		}
		
		@Override
		public void layout(){
			super.layout();
			rewardSection.setSizeX(0.4f, 0.22f);
			rewardSection.setPositionX(0.4f, 0.47f, Align.bottom);
		}

		@Override
		public void onLanguageChanged(Language language) {
			super.onLanguageChanged(language);
			setText(L.loc("game.win.chapter.share"));
		}

		/**
		 * show() sets the share reward amount through this.
		 */
		public RewardSection getRewardSection() {
			return this.rewardSection;
		}
	}
	
	/**
	 * Framed picture of the garden: a clipping table limits the garden background to a window
	 * inside the frame, with a banner image in the player's language on top.
	 */
	private static class ChapterArc extends BaseWidgetGroup{
		
		private final Table clip;
		private final GardenBackground gardenBackground;
		private final Image frame;
		private final Image bannerText;
		
		public ChapterArc(){
			clip = new Table();
			clip.setClip(true);
			gardenBackground = new GardenBackground(false);
			clip.addActor(new Image(gardenBackground));
			frame = new Image("chapter-bg");
			bannerText = new Image();
			updateTitle();
			
			addActors(clip, frame, bannerText);
		}
		
		private void updateTitle(){
			String textDrawable = "chapter-text-" + Localization.getInstance().getLanguage().getCode();
			// Falls back to the English banner when the skin has no texture for the current
			// language code.
			if (!AppSkin.getInstance().has(textDrawable, TextureRegion.class)) {
				textDrawable = "chapter-text-en";
			}
			bannerText.setDrawable(textDrawable);
		}
		
		@Override
		public float getAutoHeight(float scaling){
			return frame.getAutoHeight(scaling);
		}
		
		@Override
		public float getAutoWidth(float scaling){
			return frame.getAutoWidth(scaling);
		}
		
		@Override
		public void layout(){
			super.layout();
			
			clip.setSizeX(0.35f, 0.45f);
			clip.setPositionX(0.5f, 0.5f, Align.center);
			
			frame.setSizeX(1f, 1f);

			bannerText.setSizeX(0.73f, -1f);
			bannerText.setPositionX(0.5f, 0.2f, Align.center);
		}
		
		@Override
		public void onLanguageChanged(Language language) {
			super.onLanguageChanged(language);
			updateTitle();
		}
		
		@Override
		protected void positionChanged(){
			super.positionChanged();
			// Recomputed on every move, so the garden stays at the point 58% across and 54% up the
			// arc's bounds while the arc animates.
			this.gardenBackground.setPosition(this.getX() + this.getWidth() * 0.58f, this.getY() + this.getHeight() * 0.54f, Align.center);
		}
	}
}
