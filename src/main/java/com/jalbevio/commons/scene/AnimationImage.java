/*
 * Plays a sequence of TextureRegion animations inside an Image, and uses the Image's own drawing
 * when the list is empty. act only advances stateTime while running. draw compares stateTime with
 * the current animation's duration to loop, hand off to the next animation or finish, then draws
 * the matching key frame in the box that layout computed. layout, getAutoWidth and getAutoHeight
 * all size from the current animation's first frame, so layout runs again whenever
 * animationCounter changes. play fires didStart, each hand-off in draw fires didEnd then didStart,
 * and the end of the last animation fires didFinish once.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector2;

public class AnimationImage extends Image
{
	/**
	 * Index into animations of the one shown. It may point past the end, which getCurrentAnimation
	 * maps to null.
	 */
	private int animationCounter;
	/**
	 * Set once the last animation has run out, so didFinish fires only once; play and stop clear
	 * it.
	 */
	private boolean completed;
	private final Array<Animation<TextureRegion>> animations = new Array<>();
	private AnimationListener listener;
	private boolean running;
	/**
	 * Extra seconds the last non-looping animation stays at its end before stop rewinds the
	 * sequence.
	 */
	private float resetDelay;
	/**
	 * Seconds into the current animation, advanced by act and set back to 0 at each loop,
	 * hand-off, play and stop.
	 */
	private float stateTime;
	/**
	 * Key-frame index last drawn; it is reset with stateTime, so isFinished can recognise the idle
	 * start state.
	 */
	private int state;

	public AnimationImage()
	{
		super();
	}

	private Animation<TextureRegion> getCurrentAnimation()
	{
		// Covers both an empty list and a counter that play(int) set past the end.
		if (animations.size <= animationCounter)
		{
			return null;
		}

		return animations.get(animationCounter);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		if (running)
		{
			stateTime += delta;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (animations.size == 0)
		{
			super.draw(batch, parentAlpha);
			return;
		}

		float x = getX();
		float y = getY();
		float rotation = getRotation();
		float scaleX = getScaleX();
		float scaleY = getScaleY();

		Animation<TextureRegion> animation = getCurrentAnimation();

		if (animation != null)
		{
			float duration = animation.getAnimationDuration();

			// Sequence steps are checked here, not in act, so they only happen when the actor is
			// drawn. Example: two 1 s animations with a reset delay of 0.5. At 1.0 s the first
			// ends, didEnd and didStart fire, and the second starts from 0. At 1.0 s into the
			// second, didFinish fires, and at 1.5 s stop returns to frame 0 of the first.
			if (stateTime >= duration)
			{
				// A looping animation restarts itself and never moves on to the next one.
				if (animation.getPlayMode() == Animation.PlayMode.LOOP)
				{
					stateTime = 0;
					state = 0;
				}
				else if (animationCounter < animations.size - 1)
				{
					if (listener != null)
					{
						listener.didEnd(getCurrentAnimation());
					}

					animationCounter++;

					stateTime = 0;
					state = 0;

					animation = getCurrentAnimation();

					// The next animation's first frame may differ in size, so the image box is
					// recomputed before it is drawn.
					layout();

					if (listener != null)
					{
						listener.didStart(animation);
					}
				}
				else
				{
					if (!completed && listener != null)
					{
						listener.didFinish();
					}

					completed = true;

					// Until the delay passes, stateTime stays past the duration, so in NORMAL play
					// mode the last frame keeps showing.
					if (stateTime >= duration + resetDelay)
					{
						// stop sets animationCounter to 0 and halts the clock, so from now on the
						// first frame of the first animation is drawn.
						stop();

						animation = getCurrentAnimation();

						layout();
					}
				}
			}

			state = animation.getKeyFrameIndex(stateTime);
			TextureRegion region = animation.getKeyFrames()[state];

			Color color = getColor();
			// Tint with the actor colour, faded by the parent's alpha.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

			// Unscaled, unrotated actors use the simpler draw call. Otherwise the origin is made
			// relative to the image box, so scaling and rotation pivot on the actor's origin.
			if (scaleX == 1 && scaleY == 1 && rotation == 0)
			{
				batch.draw(region, x + imageX, y + imageY, imageWidth, imageHeight);
			}
			else
			{
				batch.draw(region, x + imageX, y + imageY, getOriginX() - imageX, getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY, rotation);
			}
		}
	}

	public Animation<TextureRegion> getAnimation()
	{
		return getCurrentAnimation();
	}

	@Override
	public float getAutoHeight(float width)
	{
		Animation<TextureRegion> animation = getCurrentAnimation();

		TextureRegion region;

		if (animation != null && animation.getKeyFrames().length > 0)
		{
			region = animation.getKeyFrame(0);
			// Keeps the first frame's aspect ratio: width 100 with a 50×25 frame gives 100 / 50 *
			// 25 = 50. With no animation, the drawable's minimum size is used; with neither, the
			// result is square.
			return width / region.getRegionWidth() * region.getRegionHeight();
		}
		else
		{
			if (drawable == null)
			{
				return width;
			}
			else
			{
				return width / drawable.getMinWidth() * drawable.getMinHeight();
			}
		}
	}

	@Override
	public float getAutoWidth(float height)
	{
		Animation<TextureRegion> animation = getCurrentAnimation();

		TextureRegion region;

		if (animation != null && animation.getKeyFrames().length > 0)
		{
			region = animation.getKeyFrame(0);
			// Same aspect rule as getAutoHeight, solved for width.
			return height / region.getRegionHeight() * region.getRegionWidth();
		}
		else
		{
			if (drawable == null)
			{
				return height;
			}
			else
			{
				return height / drawable.getMinHeight() * drawable.getMinWidth();
			}
		}
	}

	/**
	 * Returns the duration of the current animation in seconds, or 0 if there is none.
	 */
	public float getDuration()
	{
		if (getCurrentAnimation() != null)
		{
			return getCurrentAnimation().getAnimationDuration();
		}

		return 0;
	}

	public boolean isAnimation()
	{
		return animations.size > 0;
	}

	public boolean isFinished()
	{
		// True once the sequence has completed, and also while it sits at its very start, so a
		// never-played or stopped image counts as finished. An empty list never does.
		return (animations.size != 0) && (completed || (stateTime == 0 && state == 0));
	}

	@Override
	public void layout()
	{
		float texWidth;
		float texHeight;

		Animation<TextureRegion> animation = getCurrentAnimation();

		if (animation != null && animation.getKeyFrames().length > 0)
		{
			texWidth = animation.getKeyFrame(0).getRegionWidth();
			texHeight = animation.getKeyFrame(0).getRegionHeight();
		}
		else
		{
			if (drawable == null)
			{
				return;
			}

			texWidth = drawable.getMinWidth();
			texHeight = drawable.getMinHeight();
		}

		float width = getWidth();
		float height = getHeight();

		// scaling fits the first frame's size into the actor bounds, and the align bits then place
		// the fitted box. Example: a 100-wide box centred in a 200-wide actor gives imageX 50.
		Vector2 size = scaling.apply(texWidth, texHeight, width, height);
		imageWidth = size.x;
		imageHeight = size.y;

		// Left wins over right when both bits are set; with neither, the box is centred. Top and
		// bottom below follow the same rule.
		if ((align & Align.left) != 0)
		{
			imageX = 0;
		}
		else if ((align & Align.right) != 0)
		{
			imageX = width - imageWidth;
		}
		else
		{
			imageX = (width - imageWidth) / 2;
		}

		if ((align & Align.top) != 0)
		{
			imageY = height - imageHeight;
		}
		else if ((align & Align.bottom) != 0)
		{
			imageY = 0;
		}
		else
		{
			imageY = (height - imageHeight) / 2;
		}
	}

	public void play()
	{
		play(0);
	}

	@Override
	public void reset()
	{
		super.reset();

		animations.clear();
		// stop clears the counter and timing; the listener is kept.
		stop();
		resetDelay = 0;
	}

	/**
	 * Replaces the sequence and rewinds the counter, but leaves running and stateTime unchanged.
	 */
	public void setAnimation(Animation<TextureRegion> animation)
	{
		animationCounter = 0;
		animations.clear();

		if (animation != null)
		{
			animations.add(animation);

			layout();
		}
	}

	@SafeVarargs
	public final void setAnimations(Animation<TextureRegion>... animations)
	{
		this.animationCounter = 0;
		this.animations.clear();

		if (animations != null && animations.length > 0)
		{
			this.animations.addAll(animations);

			layout();
		}
	}

	/**
	 * Restarts timing at the given index. An index past the end makes getCurrentAnimation return
	 * null, so nothing is drawn and didStart receives null.
	 */
	public void play(int animationCounter)
	{
		running = true;
		stateTime = 0;
		state = 0;
		completed = false;
		this.animationCounter = animationCounter;

		layout();

		if (listener != null)
		{
			listener.didStart(getCurrentAnimation());
		}
	}

	/**
	 * Unlike the setters, the constructors add animations without running layout.
	 */
	public AnimationImage(Animation<TextureRegion> animation)
	{
		this.animations.add(animation);
	}

	public void setAnimations(Array<Animation<TextureRegion>> animations)
	{
		animationCounter = 0;
		this.animations.clear();

		if (animations != null && animations.size > 0)
		{
			this.animations.addAll(animations);
			layout();
		}
	}

	@SafeVarargs
	public AnimationImage(Animation<TextureRegion>... animations)
	{
		this.animations.addAll(animations);
	}

	public AnimationImage(Array<Animation<TextureRegion>> animations)
	{
		this.animations.addAll(animations);
	}

	public float getStateTime()
	{
		return stateTime;
	}

	public boolean isAnimating()
	{
		return running;
	}

	/**
	 * pause and resume only toggle the clock; stateTime and the current index are kept.
	 */
	public void pause()
	{
		running = false;
	}

	public void resume()
	{
		running = true;
	}

	public void setListener(AnimationListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Time after the end of the last animation before it is stopped.
	 */
	public void setResetDelay(float resetDelay)
	{
		this.resetDelay = resetDelay;
	}

	/**
	 * A time past the duration makes the next draw act on the end of the animation.
	 */
	public void setStateTime(float stateTime)
	{
		this.stateTime = stateTime;
	}

	/**
	 * Rewinds to the first animation without firing any listener callback.
	 */
	public void stop()
	{
		running = false;
		stateTime = 0;
		state = 0;
		completed = false;
		animationCounter = 0;
	}

	/**
	 * Listener for the progress of the animation sequence.
	 */
	public interface AnimationListener
	{
		/**
		 * Called when an animation of the sequence ends and the next one follows.
		 */
		public void didEnd(Animation<TextureRegion> animation);

		/**
		 * Called once when the last animation of the sequence has run through.
		 */
		public void didFinish();

		/**
		 * Called when an animation of the sequence is started.
		 */
		public void didStart(Animation<TextureRegion> animation);
	}
}
