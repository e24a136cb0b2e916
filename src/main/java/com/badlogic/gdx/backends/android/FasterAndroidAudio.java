/*
 * Creates music whose player is a LoopingMediaPlayer while keeping the rest of
 * DefaultAndroidAudio's behaviour. Each newMusic call first reads the superclass's private
 * soundPool and musics fields by reflection. It uses soundPool only as a sign that audio is
 * enabled. It then adds every created AndroidMusic to that same musics list, holding a lock on the
 * list.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.media.SoundPool;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.util.List;

public class FasterAndroidAudio extends DefaultAndroidAudio {

	/**
	 * Copies of the superclass's private fields. Both stay null until the first newMusic call
	 * fills them.
	 */
	private SoundPool iSoundPool;
	private List<AndroidMusic> iMusics;
	public FasterAndroidAudio(Context context, AndroidApplicationConfiguration config) {
		super(context, config);
	}

	private void fetchSoundPoolFromSuper() {
		// The lookup is skipped once soundPool has been found non-null. While it is null, the
		// reflection runs again on every call.
		if (iSoundPool == null) {
			try {
				Field field = DefaultAndroidAudio.class.getDeclaredField("soundPool");
				field.setAccessible(true);
				iSoundPool = (SoundPool) field.get(this);

				field = DefaultAndroidAudio.class.getDeclaredField("musics");
				field.setAccessible(true);
				// Unchecked cast: the list's element type is not verified at runtime.
				iMusics = (List<AndroidMusic>) field.get(this);
			} catch (ReflectiveOperationException e) {
				throw new GdxRuntimeException("Cannot access fields of DefaultAndroidAudio!", e);
			}
		}
	}

	@Override
	public Music newMusic(FileHandle file) {
		fetchSoundPoolFromSuper();
		if (iSoundPool == null) throw new GdxRuntimeException("Android audio is not enabled by the application config.");
		// The handle must be an AndroidFileHandle. Otherwise this cast throws ClassCastException
		// outside the try, so it is not wrapped in a GdxRuntimeException.
		AndroidFileHandle aHandle = (AndroidFileHandle)file;
		LoopingMediaPlayer mediaPlayer = new LoopingMediaPlayer();
		if (aHandle.type() == Files.FileType.Internal) {
			try {
				// Internal files go through the handle overload, so the player keeps the handle
				// and can reopen the same asset for each loop copy.
				mediaPlayer.setDataSource(aHandle);
				mediaPlayer.prepare();
				AndroidMusic music = new AndroidMusic(this, mediaPlayer);
				synchronized (iMusics) {
					iMusics.add(music);
				}
				return music;
			} catch (Exception ex) {
				throw new GdxRuntimeException("Error loading audio file: " + file
					+ "\nNote: Internal audio files must be placed in the assets directory.", ex);
			}
		} else {
			try {
				// Other file types are opened by file system path, which the player also remembers
				// for its loop copies.
				mediaPlayer.setDataSource(aHandle.file().getPath());
				mediaPlayer.prepare();
				AndroidMusic music = new AndroidMusic(this, mediaPlayer);
				synchronized (iMusics) {
					iMusics.add(music);
				}
				return music;
			} catch (Exception ex) {
				throw new GdxRuntimeException("Error loading audio file: " + file, ex);
			}
		}
	}

	@Override
	public Music newMusic(FileDescriptor fd) {
		fetchSoundPoolFromSuper();
		if (iSoundPool == null) throw new GdxRuntimeException("Android audio is not enabled by the application config.");
		LoopingMediaPlayer mediaPlayer = new LoopingMediaPlayer();
		try {
			mediaPlayer.setDataSource(fd);
			mediaPlayer.prepare();
			AndroidMusic music = new AndroidMusic(this, mediaPlayer);
			synchronized (iMusics) {
				iMusics.add(music);
			}
			return music;
		} catch (Exception ex) {
			throw new GdxRuntimeException("Error loading audio from FileDescriptor", ex);
		}
	}
}
