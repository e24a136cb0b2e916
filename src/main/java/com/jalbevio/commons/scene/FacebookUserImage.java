/*
 * Shows a user's picture inside a frame, fetching the picture asynchronously for the id given to
 * setUserId. Each setUserId bumps requestGen, and every callback and posted runnable compares the
 * generation it captured, so answers for an earlier id are dropped. A loaded picture is applied
 * through ThreadUtils.postRunnable; a failure reverts to the default avatar there and issues the
 * next try. The default avatar, frame and frame thickness are static, loaded by the first instance
 * and shared by all instances.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.jalbevio.commons.util.ThreadUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Component that loads the user image with the specified ID
 */

public class FacebookUserImage extends BaseWidget {
    private static Drawable defaultAvatar;
    private static Drawable frame;
    private static float frameThickness;

    /**
     * tryCount is incremented before this check, so one id gets at most 19 requests, after which
     * picLoaded stays false.
     */
    private static final int MAX_TRIES = 20;

    private Drawable avatar;
    private String id;
    private boolean picLoaded;
    private int tryCount;
    private int requestGen;

    public FacebookUserImage() {
        if (defaultAvatar == null) {
            defaultAvatar = AppSkin.getInstance().getDrawable("avatar-default");
        }
        avatar = defaultAvatar;
        if (frame == null) {
            frame = AppSkin.getInstance().getDrawable("avatar-frame");
            if (frame == null) {
                throw new IllegalStateException("Need to have a drawable " + "\"avatar-frame\"");
            }
            // Example: a frame with min height 20 and scale 2 gives a thickness of 20 * 2 * 0.47 =
            // 18.8. The cast requires the skin's frame to be a ScaledNinePatchDrawable.
            float scale = ((ScaledNinePatchDrawable) frame).getScale();
            frameThickness = frame.getMinHeight() * scale * 0.47f;

        }

    }

    private void tryRequest() {
        tryCount++;
        if (tryCount < MAX_TRIES) {
            final int gen = requestGen;
            FacebookManager.getInstance().getUserPicsManager().requestUserPic(id, (drawable, e) -> {
                if (gen != requestGen) {
                    return;
                }
                // picLoaded is set on the callback's thread at once, while avatar changes only
                // when the posted runnable runs.
                if (drawable != null) {
                    picLoaded = true;
                    ThreadUtils.postRunnable(() -> {
                        if (gen == requestGen) {
                            avatar = drawable;
                        }
                    });

                } else {
                    picLoaded = false;
                    e.printStackTrace();
                    ThreadUtils.postRunnable(() -> {
                        if (gen == requestGen) {
                            avatar = defaultAvatar;
                            tryRequest();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();
        frame.draw(batch, x, y, width, height);
        // The avatar is drawn over the frame, inset by frameThickness on every side: a 100x100
        // widget with thickness 18.8 gets a 62.4x62.4 avatar at offset 18.8.
        avatar.draw(batch, x + frameThickness, y + frameThickness, width - (2 * frameThickness), height - (2 * frameThickness));
    }

    @Override
    public float getAutoHeight(float width) {
        return avatar == null ? width : width / avatar.getMinWidth() * avatar.getMinHeight();
    }

    @Override
    public float getAutoWidth(float height) {
        return avatar == null ? height : height / avatar.getMinHeight() * avatar.getMinWidth();
    }

    public void setUserId(String id) {
        this.id = id;
        requestGen++;
        tryCount = 0;

        // A null or "0" id means no user: the default avatar shows and counts as loaded without
        // any request.
        if (id == null || id.equals("0")) {
            avatar = defaultAvatar;
            picLoaded = true;
        } else {
            picLoaded = false;
            tryRequest();
        }
    }

    public String getUserId() {
        return id;
    }

    public boolean isPicLoaded() {
        return picLoaded;
    }

    @Override
    public void reset() {
        picLoaded = false;
    }

    /**
     * requestGen is left unchanged, so a pending request for the current id can still replace this
     * avatar.
     */
    public void setAvatar(Drawable avatar) {
        this.avatar = avatar;
    }
}
