/*
 * Supplies 150x150 Facebook profile pictures as drawables. It checks an in-memory cache keyed by
 * Facebook id first, then a file ".fb/fb<id>.jpg" in external or local storage, and finally
 * downloads from the Graph picture endpoint through Retrofit. Downloaded bytes are written to that
 * file on a new thread, and the texture is then built inside a runnable posted through
 * ThreadUtils.postRunnable and cached. Callers get a drawable or an error; (null, null) means a
 * missing id or a missing file.
 */
package com.jalbevio.commons.facebook;

import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.Service;
import com.jalbevio.commons.util.ThreadUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.robovm.pods.Callback2;
import org.robovm.pods.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public final class FacebookUserPicManager {

    private static final String FACEBOOK_USERPIC_STORAGE_PATH = ".fb";

    /**
     * Filled on successful loads and never cleared here.
     */
    private final ObjectMap<String, Drawable> userPics = new ObjectMap<String, Drawable>();

    private UserPicService service;

    private UserPicService service() {
        if (service == null) {
            service = new UserPicService();
        }
        return service;
    }

    /**
     * The callback must not be null. Cache and disk hits call back before this method returns;
     * otherwise the answer arrives later from the download.
     */
    public void requestUserPic(final String facebookId, final Callback2<Drawable, Throwable> callback) {
        if (facebookId == null) {
            Log.err(FacebookManager.TAG, "Need to provide a valid facebookId!");
            callback.invoke(null, null);
        } else if (userPics.containsKey(facebookId)) {
            callback.invoke(userPics.get(facebookId), null);
        } else {
            // For example, id "123" gives ".fb/fb123.jpg".
            String internalFilePath = String.format("%s/fb%s.jpg", FACEBOOK_USERPIC_STORAGE_PATH, facebookId);

            FileHandle userPicResource = null;
            // External storage is tried first. Local storage is used if external storage is
            // unavailable or lacks the file.
            if (Gdx.files.isExternalStorageAvailable()) {
                userPicResource = Gdx.files.external(internalFilePath);
            }
            if (userPicResource == null || !userPicResource.exists()) {
                userPicResource = Gdx.files.local(internalFilePath);
            }

            // A texture failure reaches the callback as an exception, and nothing is cached.
            if (userPicResource.exists()) {
                try {
                    Texture texture = new Texture(userPicResource);
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    Drawable drawable = new TextureRegionDrawable(new TextureRegion(texture));
                    userPics.put(facebookId, drawable);
                    callback.invoke(drawable, null);
                } catch (Exception e) {
                    Log.err(FacebookManager.TAG, "User picture request failed: " + e);
                    callback.invoke(null, e);
                }
            } else {
                service().downloadPicture(facebookId, callback);
            }
        }
    }

    private interface UserPicAPI {

        @GET("{id}/picture?width=150&height=150")
        @Streaming
        Call<ResponseBody> downloadPicture(@Path("id") String userId);
    }

    /**
     * An inner class, so its download callbacks can reach the outer cache.
     */
    private class UserPicService extends Service<UserPicAPI> {

        private static final String BASE_URL = "https://graph.facebook.com/";

        public UserPicService() {
            super();

            getServiceBuilder().baseUrl(BASE_URL).disableLogging().build(UserPicAPI.class);
        }

        /**
         * A transport failure is passed straight to the callback as the exception.
         */
        public void downloadPicture(final String facebookId, final Callback2<Drawable, Throwable> callback) {
            api.downloadPicture(facebookId).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    e.printStackTrace();
                    callback.invoke(null, e);
                }

                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Only a successful code with a body is saved. Anything else builds a
                    // ServerError.
                    if (response.isSuccessful() && response.body() != null) {
                        new Thread(() -> {
                            try {
                                // Chooses the same storage as the lookup, external when available,
                                // so a later requestUserPic finds the file.
                                String internalFilePath = String.format("%s/fb%s.jpg", FACEBOOK_USERPIC_STORAGE_PATH, facebookId);
                                FileHandle userPicResource;
                                if (Gdx.files.isExternalStorageAvailable()) {
                                    userPicResource = Gdx.files.external(internalFilePath);
                                } else {
                                    userPicResource = Gdx.files.local(internalFilePath);
                                }

                                // try-with-resources closes the body and both streams even if
                                // copying throws. write(false) overwrites any existing file.
                                try (ResponseBody body = response.body();
                                     BufferedOutputStream output = new BufferedOutputStream(userPicResource.write(false));
                                     BufferedInputStream input = new BufferedInputStream(body.byteStream())) {

                                byte[] buffer = new byte[16 * 1024];
                                int length;

                                // Copies 16 KB chunks until read returns -1 at the end of the
                                // stream.
                                while ((length = input.read(buffer)) > 0) {
                                    output.write(buffer, 0, length);
                                }

                                // Close streams
                                output.flush();
                                output.close();
                                input.close();
                                }

                                ThreadUtils.postRunnable(() -> {
                                    // Checked again because another request for the same id may
                                    // have filled the cache during the download; reusing that
                                    // entry avoids a second texture.
                                    if (userPics.containsKey(facebookId)) {
                                        callback.invoke(userPics.get(facebookId), null);
                                    } else if (userPicResource.exists()) {
                                        try {
                                            Texture texture = new Texture(userPicResource);
                                            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                            Drawable drawable = new TextureRegionDrawable(new TextureRegion(texture));
                                            userPics.put(facebookId, drawable);
                                            callback.invoke(drawable, null);
                                        } catch (Exception e) {
                                            Log.err(FacebookManager.TAG, "User picture request failed: " + e);
                                            callback.invoke(null, e);
                                        }
                                    } else {
                                        Log.err(FacebookManager.TAG, "User picture request failed: picture file not found!");
                                        callback.invoke(null, null);
                                    }
                                });
                            } catch (Throwable e) {
                                e.printStackTrace();
                                ThreadUtils.postRunnable(() -> callback.invoke(null, e));
                            }
                        }).start();
                    } else {
                        // Example message: "Download failed with code: 404" followed by the error
                        // body text when it can be read.
                        String error = "Download failed with code: " + response.code();
                        if (response.errorBody() != null) {
                            try {
                                error += " " + response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        callback.invoke(null, new ServerError(error));
                    }
                }
            });
        }

    }

}
