/*
 * A daily bonus dialog with a three-reel slot machine. The first tap on the button or the machine
 * collects the bonus amount from RewardStatus and spins the reels to show its three digits. When
 * the third reel stops, coins burst out and the button changes to collect. The second tap plays
 * the status bar's credit animation from the machine's centre, hides the dialog and requests an
 * interstitial ad. Tap handling is blocked while the reels are spinning. willShow resets the state
 * for each showing.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.SizeUtils;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.status.RewardStatus;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;

import com.jalbevio.wordpark.util.Easing;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Locale;

public class DailyBonusDialog extends DefaultDialog {

	private final static int EXPLOSION_ANIMATION_COIN_COUNT = 50;
	/**
	 * Maps each digit 0 to 9 to the drawable name of its reel symbol.
	 */
	private static final IntMap<String>SYMBOL_NAMES = new IntMap<String>();

	static {
		for (int i = 0; i <= 9; i++) {
			SYMBOL_NAMES.put(i, "daily-bonus-nr-" + i);
		}
	}

	private AnimatedTextButton button;
	private int reward;
	private SlotMachine slotMachine;
	private boolean spinned;
	/**
	 * Each Coin gets this pool and frees itself back into it once it has fallen out of view.
	 */
	private final Pool<Coin> coinPool = new Pool<Coin>() {
		@Override
		protected Coin newObject () {
			return new Coin(coinPool);
		};
	};

	/**
	 * The spinned flag separates the spin tap from the collect tap. The button is disabled during
	 * the spin and re-enabled by finishSpinning.
	 */
	private void buttonTap () {
		if (!slotMachine.spinning) {
			if (!spinned) {
				spinned = true;
				slotMachine.spin();
				button.setTouchable(Touchable.disabled);
			} else {
				// The machine's centre is converted to stage coordinates because the status bar
				// animation runs outside this dialog.
				Vector2 center = slotMachine.localToStageCoordinates(new Vector2(slotMachine.getWidth() / 2, slotMachine.getHeight() / 2));
				StatusBar.getInstance().showEarnCreditsAnimation(reward, center);
				reward = 0;
				DialogManager.getInstance().hideDialog(this);
				AdManager.getInstance().showInterstitial();
			}
		}
	}

	private void startCoinExplosionEffect () {
		for (int i = 0; i < EXPLOSION_ANIMATION_COIN_COUNT; i++) {
			Coin coin = coinPool.obtain();
			addActor(coin);
			coin.setSizeX(-1, .13F);
			coin.setOrigin(Align.center);
			coin.setPositionX(.5F, .5F, Align.center);
			coin.animateExplosion();
		}
	}
	
	@Override
	public float getDialogHeight () {
		// Height keeps the background's aspect ratio. Example: a 1000 px wide screen gives an 800
		// px width, and a 400x500 background then gives a 1000 px height.
		return getDialogWidth() / getBackground().getMinWidth() * getBackground().getMinHeight();
	}

	@Override
	public float getDialogWidth () {
		return Gdx.graphics.getWidth() * .8F;
	}

	@Override
	public String getTitle () {
		return L.loc("bonus.title");
	}

	@Override
	public void layout () {
		super.layout();
		styling.title.setSizeX(.8F, -1);
		styling.title.setPositionX(.5F, .88F, Align.bottom);

		slotMachine.setSizeX(.95F, -1);
		slotMachine.setPositionX(.5F, .57F, Align.center);

		button.setSizeX(-1, .2F);
		button.setPositionX(.5F, .17F, Align.center);

		// The stage's bottom edge is stored in dialog-local coordinates so coins can tell when
		// they have fallen off screen. The value is static and shared by all coins.
		Coin.bottomY = stageToLocalCoordinates(new Vector2()).y;
	}

	@Override
	protected void setup () {
		addActor(slotMachine = new SlotMachine());

		addActor(button = new AnimatedTextButton(null, "green"));
		button.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				buttonTap();
			}
		});
	}

	@Override
	protected void willShow () {
		super.willShow();
		spinned = false;
		slotMachine.reset();
		button.setText(L.locU("bonus.spin"));
	}

	/**
	 * The back key and the close button are both disabled, leaving the collect tap as the way this
	 * class hides itself.
	 */
	@Override
	protected boolean canHideByKey () {
		return false;
	}

	@Override
	protected boolean isCloseEnabled () {
		return false;
	}

	private class SlotMachine extends BaseWidgetGroup {

		private final Reel reel3;
		private final Reel reel2;
		private final Reel reel1;
		private final Table slots;
		private boolean spinning;
		
		public SlotMachine() {
			setBackground("daily-bonus-slotmachine");
			slots = new Table();
			slots.setClip(true);
			
			// Reel numbers decide both the spin length and which reel reports the end of the spin.
			reel1 = new Reel(this, 1);
			slots.addActor(reel1);
			reel2 = new Reel(this, 2);
			slots.addActor(reel2);
			reel3 = new Reel(this, 3);
			slots.addActor(reel3);
			
			addActor(slots);
			
			addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					buttonTap();
				}
			});
		}
		
		private class Reel extends BaseWidgetGroup {
			
			/**
			 * Each reel spins ROTATIONS + 2 × nr steps: 34, 36 and 38 for reels 1 to 3. Combined
			 * with the growing start delays, this makes reel 3 the last to stop.
			 */
			private static final int ROTATIONS = 32;
			private static final float SPIN_SPEED = .06F;

			private final Symbol symbol1, symbol2;
			private int lastNumber;
			private int rotations;
			private final int nr;
			private final SlotMachine slotMachine;
			
			public Reel(SlotMachine slotMachine, int nr) {
				this.slotMachine = slotMachine;
				this.nr = nr;
				symbol1 = new Symbol();
				symbol2 = new Symbol();
				addActors(symbol1, symbol2);
			}
			
			private void animateStart (float delay) {
				float height = getHeight();

				// Only symbol1's action sequence ends in nextIteration, so each step triggers
				// exactly one follow-up step.
				symbol1.addAction(Actions.sequence(Actions.delay(delay), Actions.moveBy(0, -height, .12F, Easing.reelStart), Actions.run(() -> nextIteration())));
				symbol2.addAction(Actions.sequence(Actions.delay(delay), Actions.moveBy(0, -height, .12F, Easing.reelStart)));
			}

			private void endSpinning () {
				if (nr == 3) {
					slotMachine.finishSpinning();
				}
			}
			
			private void nextIteration () {
				float height = getHeight();
				rotations--;
				// The symbol that has moved below the other wraps to the top and gets a new face.
				// On the final step it gets lastNumber, which the closing move brings down to y 0,
				// the visible slot.
				if (symbol1.getY() < symbol2.getY()) {
					symbol1.setY(getHeight());
					if (rotations == 0) {
						symbol1.setNumber(lastNumber);
					} else {
						symbol1.setRandomNumber();
					}
				} else if (symbol2.getY() < symbol1.getY()) {
					symbol2.setY(getHeight());
					if (rotations == 0) {
						symbol2.setNumber(lastNumber);
					} else {
						symbol2.setRandomNumber();
					}
				}
				// Old actions are cleared before both symbols get the next move of one reel
				// height, so movements cannot pile up.
				symbol1.clearActions();
				symbol2.clearActions();
				if (rotations > 0) {
					symbol1.addAction(Actions.sequence(Actions.moveBy(0, -height, SPIN_SPEED), Actions.run(() -> nextIteration())));
					symbol2.addAction(Actions.moveBy(0, -height, SPIN_SPEED));
				} else {
					symbol1.addAction(Actions.sequence(com.jalbevio.commons.scene.actions.Actions.playSound("reel-stop", .2F),
						Actions.moveBy(0, -height, .12F, Easing.reelStop), Actions.run(() -> endSpinning())));
					symbol2.addAction(Actions.moveBy(0, -height, .12F, Easing.reelStop));
				}
			}

			private void resetReel () {
				// The top symbol is re-seated at one reel height and the visible symbol shows 7.
				rotations = ROTATIONS + nr * 2;
				symbol1.clearActions();
				symbol2.clearActions();
				symbol1.setY(0);
				symbol2.setY(getHeight());
				symbol1.setNumber(7);
				symbol2.setRandomNumber();
			}
			
			@Override
			public void layout () {
				super.layout();
				symbol1.setSizeX(1, 1);
				symbol2.setSizeX(1, 1);
				// Here spinning is the enclosing SlotMachine's flag. Symbols are re-seated only
				// while idle, so a layout pass during a spin does not disturb the animation.
				if(!spinning) {
					symbol1.setY(0);
					symbol2.setY(getHeight());
				}
			}
			
			public void spin (float delay, int number) {
				lastNumber = number;
				resetReel();
				animateStart(delay);
			}
			
		}
		
		private class Symbol extends BaseWidgetGroup {
			
			private final Image image;
			
			public Symbol() {
				image = new Image("daily-bonus-nr-7");
				addActor(image);
			}
			
			public void setNumber(int number) {
				image.setDrawable(SYMBOL_NAMES.get(number));
			}
			
			public void setRandomNumber() {
				setNumber(MathUtils.random(0, 9));
			}
			
			@Override
			public void layout () {
				super.layout();
				image.setSizeX(.8F, -1);
				image.setPositionX(.5F, .48F, Align.center);
			}
			
		}

		@Override
		public void layout () {
			super.layout();
			slots.setSizeX(.59F, .45F);
			slots.setPositionX(.493F, .438F, Align.center);
			
			reel1.setSizeX(.31F, 1);
			reel1.setPositionX(0, 0, Align.bottom | Align.left);

			reel2.setSizeX(.31F, 1);
			reel2.setPositionX(.5F, 0, Align.bottom);

			reel3.setSizeX(.31F, 1);
			reel3.setPositionX(1F, 0, Align.bottom | Align.right);
		}
		
		private void finishSpinning () {
			AudioManager.getInstance().playSound("bonus-end", .5F);
			AudioManager.getInstance().getMusic("bonus-start").stop();
			// Background music resumes 0.8 s after the stop sound.
			addAction(Actions.delay(.8F, Actions.run(()-> {
				AudioManager.getInstance().playMusic("background");
			})));
			startCoinExplosionEffect();
			spinning = false;
			button.setText(L.locU("bonus.collect"));
			button.setTouchable(Touchable.enabled);
		}

		@Override
		public void reset () {
			spinning = false;
			reel1.resetReel();
			reel2.resetReel();
			reel3.resetReel();
		}

		public void spin () {
			if (!spinning) {
				spinning = true;
				AudioManager.getInstance().getMusic("background").pause();
				AudioManager.getInstance().playMusic("bonus-start", true);
				// The bonus is collected at spin time, before any animation, and kept in reward
				// until the collect tap.
				reward = RewardStatus.getInstance().getBonus().collectBonus();
				// Zero-padded to three digits with Locale.ROOT, so each character minus '0' is a
				// digit. Example: reward 45 becomes "045", giving reels 0, 4 and 5.
				String number = String.format(Locale.ROOT, "%03d", reward);
				reel1.spin(0, number.charAt(0) - '0');
				reel2.spin(.1F, number.charAt(1) - '0');
				reel3.spin(.2F, number.charAt(2) - '0');
			}
		}
	}

	private static class Coin extends Image {
		
		/**
		 * Both the gravity and the velocities are in screen fractions per second, because act
		 * multiplies them by the screen size.
		 */
		private static final float GRAVITY = 3;
		private static float bottomY;
		
		private final Pool pool;
		private float vx;
		private float vy;
		private boolean affectedByGravity;
		
		public Coin(Pool pool) {
			super("credits-icon");
			this.pool = pool;
		}
		
		private void applyForce (float vx, float vy) {
			// In landscape, horizontal speed is halved and vertical speed raised by 5%.
			if(SizeUtils.isLandscape()) {
				vx *= .5F;
				vy *= 1.05F;
			}
			affectedByGravity = true;
			this.vx = vx;
			this.vy = vy;
			toFront();
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			if(affectedByGravity) {
				// Vertical speed drops by 3 per second until it reaches -3. Example: at a delta of
				// 1/60 s, a vy of 0.7 becomes 0.65 after one frame.
				if(vy > -GRAVITY) {
					vy -= GRAVITY * delta;
				}
				rotateBy(Gdx.graphics.getWidth() * vx * delta * 1);
				moveBy(Gdx.graphics.getWidth() * vx * delta, Gdx.graphics.getHeight() * vy * delta);
				// The coin is removed and pooled only once it is a full coin height below the
				// stage bottom.
				if(getY() < bottomY - getHeight()) {
					affectedByGravity = false;
					remove();
					pool.free(this);
				}
			}
		}
		
		public void animateExplosion () {
			// vx is random in -0.75 to 0.75 and vy in 0.7 to 1.5, so every coin starts upward.
			applyForce(MathUtils.random(-.75F, .75F), .7F + MathUtils.random(.8F));
		}
		
	}

}
