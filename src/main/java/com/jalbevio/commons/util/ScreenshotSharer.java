/*
 * Shares a screenshot together with an item's text through an ItemSharer, then hands the result to
 * the callback via ThreadUtils.postRunnable. On iOS, except for WhatsApp, it tries a native
 * screenshot image built by reflection; otherwise, or if that fails, it saves a PNG into the
 * sharer's share folder and passes its path.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.Method;

import org.robovm.pods.Callback1;
import org.robovm.pods.mobile.ItemSharer;
import org.robovm.pods.mobile.ShareItem;
import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public final class ScreenshotSharer {

    private final ItemSharer sharer;

    public ScreenshotSharer() {
        this(new ItemSharer());
    }

    public ScreenshotSharer(ItemSharer sharer) {
        this.sharer = sharer;
    }

    /**
     * Scales the current graphics size, so scale 0.5 on 1170 by 2532 asks for 585 by 1266; returns
     * null on any failure so the caller can fall back.
     */
    private static ShareItem makeIOSScreenshot(float scale) {
        ShareItem item = null;
        try {
            int width = (int) (Gdx.graphics.getWidth() * scale);
            int height = (int) (Gdx.graphics.getHeight() * scale);

            Class<?> uiImageClass = Class.forName("org.robovm.apple.uikit.UIImage");
            Class<?> itemSharerClass = Class.forName("org.robovm.pods.mobile.IOSItemSharer");
            Class<?> shareItemClass = Class.forName("org.robovm.pods.mobile.IOSShareItem");

            Method createScreenshot = itemSharerClass.getDeclaredMethod("createScreenshot", int.class, int.class);
            Object image = createScreenshot.invoke(null, width, height);
            item = (ShareItem) shareItemClass.getDeclaredConstructor().newInstance();

            Method setImage = shareItemClass.getDeclaredMethod("setImage", uiImageClass);
            setImage.invoke(item, image);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        return item;
    }

    public void share(SocialNetwork net, ShareItem item, float scale, Callback1<ShareResult> callback) {
        if (net != SocialNetwork.WhatsApp && Gdx.app.getType() == ApplicationType.iOS) {
            ShareItem iosItem = makeIOSScreenshot(scale);
            if (iosItem != null) {
                // Only subject, message and URL carry over to the native item; other fields of the
                // given item are not copied.
                iosItem.setSubject(item.getSubject()).setMessage(item.getMessage()).setUrl(item.getUrl());
                sharer.share(iosItem, net, result -> ThreadUtils.postRunnable(() -> callback.invoke(result)));
                return;
            }
        }
        Screenshots.make(scale, screenshot -> {
            // The file name is fixed, so each share replaces the previous PNG; deleting first
            // clears the old file before writing.
            FileHandle file = new FileHandle(new File(sharer.getImageShareFolder(), "screenshot.png"));
            file.delete();
            screenshot.savePNG(file);
            item.setImageUrl(file.file().getAbsolutePath());
            sharer.share(item, net, result -> ThreadUtils.postRunnable(() -> callback.invoke(result)));
        });
    }
}
