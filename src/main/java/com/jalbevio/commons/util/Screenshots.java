/*
 * Captures the GL back buffer into a Pixmap and wraps it in a Screenshot that can be written as
 * PNG. The make overloads fill in defaults down to the full form, which reads the whole back
 * buffer unless a region is given. With a CommonsGame listener the capture runs in a one-shot
 * manager's render call; otherwise it is posted through ThreadUtils.
 */
package com.jalbevio.commons.util;

import com.jalbevio.commons.CommonsGame;
import com.jalbevio.commons.Manager;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.File;
import java.nio.ByteBuffer;

import org.robovm.pods.Callback1;

public final class Screenshots extends Manager {

    private static int getDefaultHeight() {
        return Gdx.graphics.getBackBufferHeight();
    }

    private static int getDefaultWidth() {
        return Gdx.graphics.getBackBufferWidth();
    }

    private static Pixmap getPixmap(int targetWidth, int targetHeight, int x, int y, int width, int height, boolean suppressViewport) {
        // Pack alignment 1 keeps read rows tightly packed at width * 4 bytes, which the row-flip
        // offsets below rely on.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

        Pixmap srcPixels = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        ByteBuffer srcBuffer = srcPixels.getPixels();

        Gdx.gl.glReadPixels(x, y, width, height, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, srcBuffer);

        Pixmap finalPixels;
        ByteBuffer finalBuffer;
        // Copies through a new black-filled pixmap when the size changes, and always on desktop,
        // scaling the read region to the target; the source is disposed afterwards.
        if (targetWidth != width || targetHeight != height || Gdx.app.getType() == ApplicationType.Desktop) {
            finalPixels = new Pixmap(targetWidth, targetHeight, Pixmap.Format.RGBA8888);
            finalPixels.setColor(Color.BLACK);
            finalPixels.fill();
            finalPixels.drawPixmap(srcPixels, 0, 0, width, height, 0, 0, targetWidth, targetHeight);
            srcPixels.dispose();
            if (suppressViewport) {
                finalBuffer = finalPixels.getPixels();

                // flip the rows vertically
                byte[] lines = new byte[targetWidth * targetHeight * 4];
                int numBytes = targetWidth * 4;
                // GL rows run bottom to top: with a height of 3, output row 0 is taken from row 2
                // and row 2 from row 0.
                for (int i = 0; i < targetHeight; i++) {
                    finalBuffer.position((targetHeight - i - 1) * numBytes);
                    finalBuffer.get(lines, i * numBytes, numBytes);
                }

                // clear resets the position to 0 so put overwrites the whole buffer with the
                // flipped rows.
                finalBuffer.clear();
                finalBuffer.put(lines);
            }
        } else {
            if (suppressViewport) {
                // flip the rows vertically
                byte[] lines = new byte[width * height * 4];
                int numBytes = width * 4;
                for (int i = 0; i < height; i++) {
                    srcBuffer.position((height - i - 1) * numBytes);
                    srcBuffer.get(lines, i * numBytes, numBytes);
                }

                srcBuffer.clear();
                srcBuffer.put(lines);
                finalPixels = srcPixels;
            } else {
                finalPixels = srcPixels;
            }
        }

        return finalPixels;
    }

    public static void make(Callback1<Screenshot> callback) {
        make(getDefaultWidth(), getDefaultHeight(), callback);
    }

    public static void make(float ratio, Callback1<Screenshot> callback) {
        // The ratio scales only the output size; the full back buffer is still read, so 0.5 on
        // 1080 by 1920 gives 540 by 960.
        make((int) (getDefaultWidth() * ratio), (int) (getDefaultHeight() * ratio), callback);
    }

    public static void make(int targetWidth, int targetHeight, Callback1<Screenshot> callback) {
        make(targetWidth, targetHeight, 0, 0, getDefaultWidth(), getDefaultHeight(), callback);
    }

    public static void make(int targetWidth, int targetHeight, int x, int y, int width, int height, Callback1<Screenshot> callback) {
        ApplicationListener app = Gdx.app.getApplicationListener();
        if (app instanceof CommonsGame) {
            CommonsGame game;
            (game = (CommonsGame) app).registerManager(new Manager() {

                // Keeps the capture to a single call even if render runs again before the manager
                // is removed.
                private boolean taken;

                @Override
                public void render(float delta) {
                    if (!taken) {
                        taken = true;
                        callback.invoke(new Screenshot(getPixmap(targetWidth, targetHeight, x, y, width, height, true)));
                        game.removeManager(this);
                    }
                }

            });
        } else {
            // ThreadUtils runs the capture on the current thread when Gdx.app is null.
            ThreadUtils.postRunnable(() -> callback.invoke(new Screenshot(getPixmap(targetWidth, targetHeight, x, y, width, height, true))));
        }
    }

    public static class Screenshot {

        private final Pixmap pixmap;

        private Screenshot(Pixmap pixmap) {
            this.pixmap = pixmap;
        }

        public void savePNG(File file) {
            savePNG(new FileHandle(file));
        }

        public void savePNG(String path) {
            savePNG(new FileHandle(path));
        }

        /**
         * Disposes the pixmap after writing, so each Screenshot can be saved once and getPixmap
         * afterwards returns a disposed pixmap; unsaved screenshots must be disposed by the
         * caller.
         */
        public void savePNG(FileHandle file) {
            PixmapIO.writePNG(file, pixmap);
            pixmap.dispose();
        }

        public Pixmap getPixmap() {
            return pixmap;
        }

    }

}
