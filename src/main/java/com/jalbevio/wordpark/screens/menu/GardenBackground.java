/*
 * Plays a Spine garden animation as a drawable, scaled to the screen. The constructor picks the
 * skeleton file and scale from the large flag and starts up to seven tracks. Looping tracks run on
 * their own, while the one-shot sign, bird and (large only) leaf tracks are replayed after random
 * pauses. Each draw advances the animation and renders it through its own polygon batch.
 */
package com.jalbevio.wordpark.screens.menu;

import com.jalbevio.commons.graphics.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class GardenBackground extends BaseDrawable {

    private static final String SMALL_ANIMATION_PATH = "img/splash/small-garden.json";
    private static final String LARGE_ANIMATION_PATH = "img/splash/garden.json";
    public static final String TEXTURE_ATLAS_PATH = "img/splash/garden.atlas";

    /**
     * Size of the artwork at scale 1.
     */
    private static final float WIDTH = 880f;
    private static final float HEIGHT = 1565f;

    private final boolean large;

    private final Skeleton skeleton;
    private final AnimationState state;
    private final SkeletonRenderer renderer;

    private final PolygonSpriteBatch polygonSpriteBatch = new PolygonSpriteBatch();

    private final AnimationState.TrackEntry signMoving, birdsFlying;
    /**
     * Only set when large; every use is guarded by the large flag.
     */
    private AnimationState.TrackEntry leavesFalling;

    private final float width, height;
    /**
     * Countdowns in seconds until each one-shot track restarts.
     */
    private float leaves, sign, birds;

    public GardenBackground(boolean large) {
        this.large = large;

        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);

        TextureAtlas atlas = Assets.getInstance().get(TEXTURE_ATLAS_PATH, TextureAtlas.class);

        SkeletonJson json = new SkeletonJson(atlas);
        float scale;

        // The large version covers the screen. It scales to the screen width, and if that leaves
        // the art too short it scales to the height instead. On 1080x1920, 1080/880 = 1.227 gives
        // a height of 1920.7, which is kept; on 1080x2400 the height would fall short, so the
        // scale becomes 2400/1565 = 1.534. The small version is 64% of the screen width.
        if (large) {
            scale = Gdx.graphics.getWidth() / WIDTH;
            if (HEIGHT * scale < Gdx.graphics.getHeight()) {
                scale = Gdx.graphics.getHeight() / HEIGHT;
            }
        } else {
            scale = Gdx.graphics.getWidth() * 0.64f / WIDTH;
        }

        width = WIDTH * scale;
        height = HEIGHT * scale;

        json.setScale(scale);
        SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(large ? LARGE_ANIMATION_PATH
                : SMALL_ANIMATION_PATH));

        skeleton = new Skeleton(skeletonData);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "Clouds moving loop", true);
        if (large) {
            leavesFalling = state.setAnimation(1, "Leaves falling", false);
        }
        state.setAnimation(2, "Light animation loop", true);
        signMoving = state.setAnimation(3, "Sign moving loop", false);
        state.setAnimation(4, "Bushes, trees, flowers", true);
        state.setAnimation(5, "Fountain animation loop", true);
        birdsFlying = state.setAnimation(6, "Birds flying", false);

        if (large) {
            // The first pause is one play plus a random wait: a 3-second animation gives 5 to 13
            // seconds here.
            leaves = leavesFalling.getAnimation().getDuration() + MathUtils.random(2f, 10f);
        }
        sign = signMoving.getAnimation().getDuration() + MathUtils.random(1f, 4f);
        birds = birdsFlying.getAnimation().getDuration() + MathUtils.random(5f, 15f);

        // Same as setPosition(screenWidth / 2, screenHeight / 2, Align.center): x = W/2 - width/2
        // and y = H/2 + height/2.
        skeleton.setPosition((Gdx.graphics.getWidth() - width) / 2, Gdx.graphics.getHeight() - (Gdx.graphics.getHeight() - height) / 2);
    }

    /**
     * When a countdown runs out, setting the track time to 0 replays that non-looping animation.
     * Later waits use different ranges from the first one: leaves 4 to 10 seconds, sign 0 to 2.
     */
    private void update(float delta) {
        state.update(delta);
        state.apply(skeleton);
        leaves -= delta;
        sign -= delta;
        birds -= delta;

        if (large && leaves <= 0) {
            leavesFalling.setTrackTime(0);
            leaves = leavesFalling.getAnimation().getDuration() + MathUtils.random(4f, 10f);
        }

        if (sign <= 0) {
            signMoving.setTrackTime(0);
            sign = signMoving.getAnimation().getDuration() + MathUtils.random(0f, 2f);
        }

        if (birds <= 0) {
            birdsFlying.setTrackTime(0);
            birds = birdsFlying.getAnimation().getDuration() + MathUtils.random(5f, 15f);
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Clamping the delta to 0.03 s keeps a long frame from making the animations and
        // countdowns jump ahead.
        update(Math.min(Gdx.graphics.getDeltaTime(), 0.03f));

        skeleton.updateWorldTransform();

        // The caller's batch must be ended before the polygon batch begins, since only one batch
        // can draw at a time. The copied projection keeps the skeleton in the same coordinates,
        // and the caller's batch is restarted for it.
        batch.end();
        polygonSpriteBatch.getProjectionMatrix().set(batch.getProjectionMatrix());
        polygonSpriteBatch.begin();
        renderer.draw(polygonSpriteBatch, skeleton); // Draw the skeleton images using PolygonSpriteBatch.
        polygonSpriteBatch.end();
        batch.begin();
    }

    /**
     * Right alignment subtracts the full width, and neither left nor right centres it; top adds
     * the full height, and neither top nor bottom adds half.
     */
    public void setPosition(float x, float y, int alignment) {
        if ((alignment & Align.right) != 0) {
            x -= width;
        } else if ((alignment & Align.left) == 0) {
            x -= width / 2;
        }

        if ((alignment & Align.top) != 0) {
            y += height;
        } else if ((alignment & Align.bottom) == 0) {
            y += height / 2;
        }

        skeleton.setPosition(x, y);
    }
}
