/*
 * Arranges a word's letters on a circle, turns touches into a letter selection that feeds the game
 * controller, animates shuffles, and loops a finger hint over unsolved words. setup fills the
 * letters list from the pool and lays the letters out; the touch listener calls trySelect, which
 * adds or backs out letters, and a release asks the controller whether the word is complete before
 * clearing. A shuffle runs frame by frame in act while shuffleTime is non-negative; during that
 * time touches are ignored and layout leaves the letters alone. The inner finger builds its action
 * chain from letter positions captured when routeWords runs, so the chain is rebuilt after
 * shuffles, banner height changes and the finger's own layout.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.status.WordStatus;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CircleLetterBox extends LetterBox {

	/**
	 * Largest tilt, in degrees either way, that a resting letter is given.
	 */
	private static final float MAX_ROTATION = 12f;
	/**
	 * Seconds the spin lasts; shuffleTime counts down from this value.
	 */
	private static final float SHUFFLE_DURATION = 0.4f;
	private static final float SHUFFLE_ROT_PER_SEC = 11f;
	private float oldBannerHeight;
	private float shuffleRot;
	/**
	 * Remaining shuffle seconds; a negative value means no shuffle is running, and both touch
	 * handlers return early while it is zero or more.
	 */
	private float shuffleTime = -1;
	/**
	 * Its order decides each letter's place on the circle, so shuffling the list is what moves the
	 * letters; layout, act and reset iterate it inside synchronized blocks.
	 */
	private final List<Letter> letters = Collections.synchronizedList(new ArrayList<Letter>());
	private final TutorialFinger tutorial = new TutorialFinger();

	public CircleLetterBox() {
		this.addListener(new InputListener() {

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (shuffleTime >= 0)
					return;

				// Hit-tests in box coordinates, respecting touchability; dragging over anything
				// but a letter does nothing.
				Actor elem = hit(x, y, true);
				if (elem instanceof Letter)
					trySelect((Letter) elem);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (shuffleTime >= 0)
					return true;

				// Each new touch starts a fresh word, dropping whatever is still selected without
				// the wrong-word effect.
				deselectAll(false);
				Actor elem = hit(x, y, true);
				if (elem instanceof Letter)
					trySelect((Letter) elem);

				// Returning true even during a shuffle keeps this listener receiving the drag and
				// up events of the touch.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				onTouchUp();
			}
		});

		// A changed banner height moves the box on screen, so the finger routes, which hold
		// absolute positions, are rebuilt; a repeated equal height is ignored.
		AdManager.getInstance().registerBannerHeightChangeListener(height -> {
			if (!MathUtils.isEqual(oldBannerHeight, height)) {
				oldBannerHeight = height;
				tutorial.routeWords();
			}
		});
	}

	/**
	 * Undoes the newest selection in the same places selectLetter set it: the letter's flag, the
	 * controller's word and the selected list. An empty selection is a no-op.
	 */
	private void deselectLast() {
		if (selectedLetters.size() > 0) {
			selectedLetters.remove(selectedLetters.size() - 1).setSelected(false, false);
			gameController.removeLastLetter();
			playLetterSelectSound();
		}
	}

	/**
	 * Maps a word to letters on the circle by taking, for each character, the first letter with
	 * that character not already taken, so repeated characters use different letters; a character
	 * with no unused match is skipped. Example: "ANA" over letters N, A, A gives the first A, then
	 * N, then the second A.
	 */
	private Array findSequence(String word) {
		Array array = new Array();
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);

			for (Letter l : letters)
				if (l.getCharacter() == c && !array.contains(l, true)) {
					array.add(l);
					break;
				}
		}

		return array;
	}

	/**
	 * Returns the radius used for letter centres, a fraction of box height chosen by letter count;
	 * for a 400-high box with 5 letters it is 0.34 * 400 = 136.
	 */
	private float getLetterDiameter(int letterCount) {
		float size;
		if (letterCount >= 9)
			size = 0.36f;
		else if (letterCount >= 7)
			size = 0.37f;
		else if (letterCount == 6)
			size = 0.35f;
		else if (letterCount >= 4)
			size = 0.34f;
		else
			size = 0.32f;

		return getHeight() * size;
	}

	/**
	 * Letter width as a fraction of box height, shrinking as more letters share the circle: 3 or
	 * fewer letters get 0.27, 9 or more get 0.17.
	 */
	private float getLetterSize(int letterCount) {
		float size;
		if (letterCount >= 9)
			size = 0.17f;
		else if (letterCount >= 7)
			size = 0.2f;
		else if (letterCount == 6)
			size = 0.22f;
		else if (letterCount == 5)
			size = 0.23f;
		else if (letterCount == 4)
			size = 0.25f;
		else
			size = 0.27f;

		return getHeight() * size;
	}

	/**
	 * False while the timed spin runs, when there are no letters, or while the first letter still
	 * has actions such as the settle animation from showLetters, so layout and a new shuffle wait
	 * for it.
	 */
	private boolean isNotShuffling() {
		return shuffleTime < 0 && letters.size() > 0 && !letters.get(0).hasActions();
	}

	/**
	 * True when the letter is the one selected just before the newest, which is how dragging back
	 * along the path is recognised; needs at least two selected.
	 */
	private boolean isPreviouslySelected(Letter letter) {
		return selectedLetters.size() > 1 && letter == selectedLetters.get(selectedLetters.size() - 2);
	}

	/**
	 * Places letters evenly around the centre, starting at the top and going counter-clockwise:
	 * angle 0 gives sin 0 and cos 1, straight up; with 4 letters the second sits at -90 degrees,
	 * left of centre.
	 */
	private void layoutLetters() {
		synchronized (letters) {
			int letterCount = letters.size();
			float radius = getLetterDiameter(letterCount);
			float angleDegrees = 360f / letterCount;
			float letterSize = getLetterSize(letterCount);

			for (int i = 0; i < letterCount; i++) {
				Letter l = letters.get(i);
				float angleRad = -angleDegrees * i * MathUtils.PI / 180f;
				float x = getWidth() / 2f + MathUtils.sin(angleRad) * radius;
				float y = getHeight() / 2f + MathUtils.cos(angleRad) * radius;

				l.setSizeX(letterSize, -1);
				l.setPosition(x, y, Align.center);
				// A centre origin makes the tilt and the shuffle spin turn each letter about
				// itself.
				l.setOrigin(Align.center);
			}
		}
	}

	/**
	 * Five releases in a row with exactly one letter selected show the how-to-play notification
	 * and restart the count; any other release resets it.
	 */
	private void onTouchUp() {
		if (selectedLetters.size() == 1) {
			if (++simpleTaps >= 5) {
				NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.game.instruction"));
				simpleTaps = 0;
			}
		} else
			simpleTaps = 0;

		// The controller is asked before the local selection is cleared; the wrong-word effect
		// plays only for an unfound word of two or more letters.
		boolean found = gameController.checkWordCompletion();
		gameController.clearWord(!found);
		deselectAll(!found && selectedLetters.size() > 1);
	}

	private void playLetterSelectSound() {
		AudioManager.getInstance().getSound("snd/letter-select").play(0.6f);
	}

	/**
	 * Animates letters from wherever they are to the circle places layoutLetters would compute,
	 * swinging past the target over 0.5 s while each letter straightens and then settles at a new
	 * random tilt.
	 */
	private void showLetters() {
		synchronized (letters) {
			int letterCount = letters.size();
			float radius = getLetterDiameter(letterCount);
			float angleDegrees = 360f / letterCount;

			for (int i = 0; i < letterCount; i++) {
				Letter l = letters.get(i);
				float angleRad = -angleDegrees * i * MathUtils.PI / 180f;
				float x = getWidth() / 2f + MathUtils.sin(angleRad) * radius;
				float y = getHeight() / 2f + MathUtils.cos(angleRad) * radius;
				// Rotating by the negated current angle brings the letter to zero before the
				// two-step tilt.
				float rotStart = -l.getRotation();
				float rotEnd = MathUtils.random(-MAX_ROTATION, MAX_ROTATION);
				l.clearActions();
				final int index = i;
				l.addAction(Actions.parallel(Actions.moveToAligned(x, y, Align.center, 0.5f, Interpolation.swingOut),
						Actions.sequence(Actions.rotateBy(rotStart, 0.1f, Interpolation.sineOut), Actions.rotateTo(rotEnd / 4f, 0.15f), Actions.delay(0.08f),
								Actions.rotateTo(rotEnd, 0.1f), Actions.run(new Runnable() {

									@Override
									public void run() {
										// The rotation chain takes 0.1 + 0.15 + 0.08 + 0.1 = 0.43
										// s; when the last letter's chain ends, the finger routes
										// are rebuilt from the new order.
										if (index == letterCount - 1)
											tutorial.routeWords();
									}
								}))));
			}
		}
	}

	/**
	 * In-place Fisher-Yates shuffle: each position from the end swaps with a random index at or
	 * below it, so every order is equally likely.
	 */
	private static void shuffleArray(char[] ar) {
		Random rnd = MathUtils.random;
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			char a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}

	/**
	 * Called for each letter touched or dragged over. Moving back onto the previous letter removes
	 * the newest one; an already-selected letter is otherwise ignored, so no letter is used twice;
	 * any other letter is appended.
	 */
	private void trySelect(Letter letter) {
		// Any touch on a letter hides the hint and schedules its return after ten seconds.
		tutorial.pause();

		// Deselect last on back selection
		if (isPreviouslySelected(letter))
			deselectLast();
		else if (letter.isSelected())
			return;
		else
			selectLetter(letter);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Runs the timed spin each frame; when it ends, the list order is shuffled and showLetters
		// carries the letters to their new places.
		if (shuffleTime >= 0)
			synchronized (letters) {
				// Letters spin around the centre while the circle shrinks over the shuffle time
				int letterCount = letters.size();
				// The eased ratio is 1 at the start, so letters begin on the full circle, and it
				// falls toward 0 as shuffleTime runs out; with 0.2 s left the raw ratio is 0.5.
				float radius = getLetterDiameter(letterCount) * Interpolation.swingOut.apply(shuffleTime / SHUFFLE_DURATION);
				float angleDegrees = 360f / letterCount;
				shuffleRot += delta * SHUFFLE_ROT_PER_SEC % 360f;

				for (int i = 0; i < letterCount; i++) {
					Letter l = letters.get(i);
					float angleRad = -angleDegrees * i * MathUtils.PI / 180f;
					// shuffleRot is added in radians and shared by all letters, so they keep their
					// even spacing while circling.
					angleRad += shuffleRot;
					float x = getWidth() / 2f + MathUtils.sin(angleRad) * radius;
					float y = getHeight() / 2f + MathUtils.cos(angleRad) * radius;
					l.setPosition(x, y, Align.center);

					// Each letter also spins about itself at 1500 degrees per second.
					l.setRotation((l.getRotation() - 1500 * delta) % 360);
				}

				shuffleTime -= delta;

				// A negative shuffleTime stops this block on later frames and re-enables touch;
				// the actual reordering happens only here, after the spin.
				if (shuffleTime < 0) {
					Collections.shuffle(letters);
					showLetters();
				}
			}
	}

	@Override
	public void clearSelection() {
		// Drops the current word quietly: the tap count, the controller's word and every letter's
		// selection, with no wrong-word sound or animation.
		simpleTaps = 0;
		gameController.clearWord(false);
		deselectAll(false);
	}

	public void deselectAll(boolean wrongAnimation) {
		// The sound needs two or more letters, matching the check in onTouchUp.
		if (wrongAnimation && this.selectedLetters.size() > 1)
			AudioManager.getInstance().playSound("wrong-word");

		// Flags are reset on every letter that reports itself selected, not only those in the
		// list, which also clears letters lit by the tutorial finger.
		synchronized (selectedLetters) {
			synchronized (letters) {
				for (Letter l : letters)
					if (l.isSelected()) {
						l.setSelected(false, wrongAnimation);
					}
			}

			selectedLetters.clear();
		}
	}

	@Override
	public void endTutorial() {
		tutorial.hide();
		// With no routes, later routeWords and finger layout calls do nothing, so the hint stays
		// off.
		tutorial.routes = null;
	}

	@Override
	public void layout() {
		super.layout();
		// The finger is resized on every layout so it scales with the box.
		tutorial.setSizeX(getHeight() * 0.37f, -1);

		// During a shuffle the spin and the settle animation own the letter positions, so layout
		// leaves them alone.
		if (isNotShuffling())
			layoutLetters();
	}

	@Override
	public void reset() {
		// Letters go back to the pool, and then the pool's free objects are dropped as well, so
		// setup obtains new ones.
		synchronized (letters) {
			for (Letter letter : letters)
				letterPool.free(letter);

			letterPool.clear();
			letters.clear();
		}

		selectedLetters.clear();
		tutorial.reset();
	}

	@Override
	public void selectLetter(Letter letter) {
		// Mirrors deselectLast: the flag, the controller word, the selected list and the click
		// sound change together.
		letter.setSelected(true, false);
		gameController.addLetterToWord(letter);
		selectedLetters.add(letter);
		playLetterSelectSound();
	}

	@Override
	public void setup(String characters) {
		setup(characters, true);
	}

	public void shuffleLetters() {
		// Ignored while a spin or a settle animation is running.
		if (isNotShuffling()) {
			shuffleTime = SHUFFLE_DURATION;
			shuffleRot = 0;
			AudioManager.getInstance().playSound("shuffle");
			tutorial.pause();
		}
	}

	@Override
	public void startTutorial(List<WordStatus> statuses, boolean select) {
		tutorial.setup(statuses, select);
	}

	/**
	 * Needs a parent, because the finger is added to it and moves in the parent's coordinates;
	 * libGDX's addActor takes the finger out of any earlier parent, so repeated setups do not
	 * duplicate it.
	 */
	public void setup(String characters, boolean shuffle) {
		getParent().addActor(tutorial);
		reset();
		char[] chars = characters.toCharArray();

		if (shuffle)
			shuffleArray(chars);

		synchronized (letters) {
			for (char c : chars) {
				Letter letter = letterPool.obtain();
				addActor(letter);
				letter.setCharacter(c);
				letter.setOrigin(Align.center);
				// Each letter starts at a random tilt within MAX_ROTATION degrees.
				letter.setRotation(MathUtils.random(-MAX_ROTATION, MAX_ROTATION));
				letters.add(letter);
			}
		}

		layoutLetters();
	}

	public List<Letter> getLetters() {
		return letters;
	}

	/**
	 * Hint hand that repeatedly traces unsolved words across the letters. routes holds one letter
	 * sequence per uncompleted word, and selectLetters makes the trace light the letters as it
	 * passes.
	 */
	private class TutorialFinger extends Image {
		private List<Array> routes;
		private boolean selectLetters;

		private TutorialFinger() {
			super("tutorial-finger");
			// Not touchable, so it never catches the box's hit tests; it starts fully transparent.
			setTouchable(Touchable.disabled);
			setAlpha(0);
		}

		private void deselectAllLetters() {
			deselectAll(false);
		}

		/**
		 * Rebuilds the loop from scratch: after 0.3 s it plays every route forever. SequenceAction
		 * is a ParallelAction subclass that runs its children in order, so the routes play one
		 * after another rather than together.
		 */
		private void routeWords() {
			if (routes != null) {
				clearActions();
				toFront();
				ParallelAction parallel = new SequenceAction();

				for (Array route : routes) {
					parallel.addAction(wordAction(route));
				}

				addAction(Actions.delay(0.3f, Actions.forever(parallel)));
			}
		}

		/**
		 * One route's full cycle: the trace, then clearing the selection it lit when selectLetters
		 * is set, then 0.8 s before the next route.
		 */
		private Action wordAction(Array route) {
			SequenceAction sequence = (SequenceAction) wordSelectAction(route);
			if (selectLetters)
				sequence.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						deselectAllLetters();
					}
				}));

			sequence.addAction(Actions.delay(0.8f));
			return sequence;
		}

		private Action wordSelectAction(Array route) {
			// Letter centres are in box coordinates while the finger sits in the box's parent, so
			// the box position is added to each target.
			float wx = CircleLetterBox.this.getX(), wy = CircleLetterBox.this.getY();
			final Letter first = (Letter) route.get(0);
			SequenceAction sequence = new SequenceAction();
			// Instant move aligned top-left, putting the finger's top-left corner on the
			// first letter's centre.
			sequence.addAction(Actions.moveToAligned(first.getX(Align.center) + wx, first.getY(Align.center) + wy, Align.topLeft));
			sequence.addAction(Actions.fadeIn(0.4f));

			if (selectLetters)
				sequence.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						first.setSelected(true, false);
					}
				}));

			// For each following letter the finger glides for 0.7 s and lights the letter 0.5 s
			// in, before it arrives.
			for (int j = 1; j < route.size; j++) {
				final Letter next = (Letter) route.get(j);
				sequence.addAction(Actions.parallel(
						Actions.moveToAligned(next.getX(Align.center) + wx, next.getY(Align.center) + wy, Align.topLeft, 0.7f, Interpolation.sine),
						Actions.delay(0.5f, Actions.run(new Runnable() {
							@Override
							public void run() {
								if (selectLetters)
									next.setSelected(true, false);
							}
						}))));
			}

			sequence.addAction(Actions.delay(0.3f));

			sequence.addAction(Actions.fadeOut(0.5f));
			return sequence;
		}

		/**
		 * Cancels pending moves and restart timers before fading out.
		 */
		public void hide() {
			clearActions();
			addAction(Actions.fadeOut(0.5f));
		}

		@Override
		public void layout() {
			super.layout();

			// On relayout the current trace is dropped and restarted after one second, but only
			// while a tutorial is active.
			if (routes != null) {
				hide();
				addAction(Actions.delay(1, Actions.run(new Runnable() {
					@Override
					public void run() {
						routeWords();
					}
				})));
			}
		}

		/**
		 * Hides the finger and restarts the trace after ten seconds; another pause within that
		 * time clears the pending restart, so the ten seconds start over.
		 */
		public void pause() {
			hide();
			addAction(Actions.delay(10, Actions.run(new Runnable() {
				@Override
				public void run() {
					routeWords();
				}
			})));
		}

		@Override
		public void reset() {
			clearActions();
			setAlpha(0);
			routes = null;
		}

		/**
		 * Completed words are skipped, so only unsolved words are traced.
		 */
		public void setup(List<WordStatus> statuses, boolean selectLetters) {
			reset();

			this.selectLetters = selectLetters;
			routes = new ArrayList<Array>();
			for (WordStatus status : statuses)
				if (!status.completed)
					routes.add(findSequence(status.word));

			routeWords();
		}
	}
}
