/*
 * Loops a source without a gap by driving separate platform MediaPlayer instances rather than its
 * own inherited player. currentPlayer does the playback, and most overridden calls forward to it.
 * While looping is on, a second prepared nextPlayer is chained to it with setNextMediaPlayer. When
 * currentPlayer finishes, onCompletion makes the next player current, releases the old one and
 * builds a fresh next player from the remembered data source. A source must therefore be set
 * before setLooping(true).
 */
package com.badlogic.gdx.backends.android;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public final class LoopingMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {
	private MediaPlayer currentPlayer;
	private MediaPlayer nextPlayer;
	private boolean looping;
	private OnCompletionListener onCompletionListener;

	/**
	 * The remembered source, reused for every replacement player so each loop copy plays the same
	 * data.
	 */
	private AndroidFileHandle fileHandle;
	private String path;
	private FileDescriptor fileDescriptor;

	private void applyFileHandleDataSource(MediaPlayer player) throws IOException {
		AssetFileDescriptor descriptor = fileHandle.getAssetFileDescriptor();
		try {
			// Offset and length limit playback to the asset's own bytes within the descriptor's
			// file. The descriptor is closed in finally whether or not setDataSource throws.
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		} finally {
			descriptor.close();
		}
	}

	/**
	 * Uses the file handle first, then the path, then the file descriptor. currentPlayer must be non-null here.
	 */
	private void createNextMediaPlayer() throws IOException {
		nextPlayer = new MediaPlayer();
		if (fileHandle != null) {
			applyFileHandleDataSource(nextPlayer);
		} else if (path != null) {
			nextPlayer.setDataSource(path);
		} else if (fileDescriptor != null) {
			nextPlayer.setDataSource(fileDescriptor);
		}

		nextPlayer.prepare();
		// The listener is set again here because, after onCompletion swaps players, the new
		// current player was created without one.
		currentPlayer.setOnCompletionListener(this);
		currentPlayer.setNextMediaPlayer(nextPlayer);
	}

	public LoopingMediaPlayer() {
		super();
		currentPlayer = new MediaPlayer();
		currentPlayer.setOnCompletionListener(this);
	}

	@Override
	public int getCurrentPosition() {
		// After release() both players are null, so the getters fall back to 0 or false instead of
		// throwing.
		if (currentPlayer != null) {
			return currentPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (currentPlayer != null) {
			return currentPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public boolean isLooping() {
		return looping;
	}

	@Override
	public boolean isPlaying() throws IllegalStateException {
		if (currentPlayer != null) {
			return currentPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The listener receives the inner player that finished, not this wrapper.
		if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
		if (looping) {
			MediaPlayer oldPlayer = currentPlayer;
			// The next player was chained with setNextMediaPlayer, so the platform has already
			// started it. Only the references change here.
			currentPlayer = nextPlayer;
			try {
				oldPlayer.release();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				// Failures are only printed. If preparing fails, nothing is chained to the new
				// current player, so playback ends after this pass.
				createNextMediaPlayer();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pause() throws IllegalStateException {
		if (currentPlayer != null) {
			currentPlayer.pause();
		}
	}

	@Override
	public void prepare() throws IOException {
		if (currentPlayer != null) {
			currentPlayer.prepare();
		}
	}

	@Override
	public void release() {
		if (currentPlayer != null) {
			currentPlayer.release();
		}
		currentPlayer = null;

		if (nextPlayer != null) {
			nextPlayer.release();
		}
		nextPlayer = null;
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		if (currentPlayer != null) {
			currentPlayer.seekTo(msec);
		}
	}

	/**
	 * Keeps the handle so createNextMediaPlayer can reopen the asset for each loop player.
	 */
	public void setDataSource(AndroidFileHandle aHandle) throws IOException {
		fileHandle = aHandle;
		applyFileHandleDataSource(currentPlayer);
	}

	@Override
	public void setLooping(boolean looping) {
		this.looping = looping;
		// Turning looping on releases any earlier next player and prepares a new one right away.
		// Turning it off only unlinks it, and it stays allocated until looping is turned on again or release.
		if (looping) {
			// Guards against releasing the playing player when both fields refer to the same one.
			if (nextPlayer != null && nextPlayer != currentPlayer) {
				currentPlayer.setNextMediaPlayer(null);
				nextPlayer.release();
			}
			try {
				createNextMediaPlayer();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			currentPlayer.setNextMediaPlayer(null);
		}
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.onCompletionListener = listener;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) throws IllegalStateException {
		if (currentPlayer != null) {
			currentPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	@Override
	public void start() throws IllegalStateException {
		if (currentPlayer != null) {
			currentPlayer.start();
		}
	}

	@Override
	public void stop() throws IllegalStateException {
		if (currentPlayer != null) {
			currentPlayer.stop();
		}
	}

	@Override
	public void setDataSource(String path) throws IOException {
		// The path is stored even after release, but it is applied only to a live current player.
		this.path = path;
		if (currentPlayer != null) {
			currentPlayer.setDataSource(path);
		}
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException {
		fileDescriptor = fd;
		if (currentPlayer != null) {
			currentPlayer.setDataSource(fd);
		}
	}
}
