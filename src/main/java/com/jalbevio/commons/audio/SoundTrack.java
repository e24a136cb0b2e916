/*
 * Wraps one libGDX Sound in a track that remembers volume, looping, pause state and a pending
 * delay, and starts playback through a silent placeholder until setup finds the asset in Assets. A
 * Sound can have several instances at once, so the track keeps only the id returned by its latest
 * play or loop call, and addresses pause, resume, stop, volume and looping to that instance.
 * Delayed starts and fades advance only in update, which AudioManager.render calls for registered
 * tracks; the interpolation works as it does in MusicTrack. play() and delayed starts check
 * AudioManager's sound flag and interrupted flag, and play() resumes a paused instance instead of
 * starting a new one.
 */
package com.jalbevio.commons.audio;

import com.jalbevio.commons.graphics.Assets;
import com.badlogic.gdx.audio.Sound;

public final class SoundTrack {

    /**
     * Silent placeholder whose play and loop calls all return id 0, so the methods below work
     * before the asset is loaded.
     */
    private static final Sound EMPTY_DATA = new Sound() {
        @Override
        public long play() {
            return 0;
        }

        @Override
        public long play(float volume) {
            return 0;
        }

        @Override
        public long play(float volume, float pitch, float pan) {
            return 0;
        }

        @Override
        public long loop() {
            return 0;
        }

        @Override
        public long loop(float volume) {
            return 0;
        }

        @Override
        public long loop(float volume, float pitch, float pan) {
            return 0;
        }

        @Override
        public void stop() {

        }

        @Override
        public void pause() {

        }

        @Override
        public void resume() {

        }

        @Override
        public void dispose() {

        }

        @Override
        public void stop(long soundId) {

        }

        @Override
        public void pause(long soundId) {

        }

        @Override
        public void resume(long soundId) {

        }

        public void setLooping(long soundId, boolean looping) {

        }

        public void setPitch(long soundId, float pitch) {

        }

        @Override
        public void setVolume(long soundId, float volume) {

        }

        public void setPan(long soundId, float pan, float volume) {

        }
    };

    private static final float DEFAULT_FADE_DURATION = 1.5f;

    /**
     * The id of the instance started by the latest playOnly; pause, resume, stop, volume and
     * looping calls act only on that instance.
     */
    private long soundId;

    private float defaultVolume;
    private float fadeDuration;
    private float fadeFrom;
    private boolean fadeOut;
    private boolean fadeStop;
    private float fadeTime;
    private float fadeTo;

    private float playDelay;
    private float volume;

    private boolean isLooping;
    /**
     * Set by pause so the next play() resumes the same instance instead of starting another; stop
     * clears it.
     */
    private boolean isPaused;
    private boolean isPlaying;

    private String path;

    private Sound data = EMPTY_DATA;

    private SoundTrack() {
        super();
        volume = defaultVolume = 1f;
        playDelay = -1;
    }

    private void pauseOnly() {
        data.pause(soundId);
    }

    private void playOnly() {
        // Makes no sound-flag or interruption check itself: play() and update check before calling
        // it, while fade() calls it directly. Each call starts a new instance and replaces
        // soundId, so an earlier instance that is still sounding can no longer be paused or
        // stopped through this track.
        try {
            if (data == EMPTY_DATA) {
                setup();
            }
            if (isLooping) {
                soundId = data.loop(volume);
            } else {
                soundId = data.play(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fade(float from, float to) {
        fade(from, to, DEFAULT_FADE_DURATION);
    }

    public void fadeIn() {
        fadeIn(DEFAULT_FADE_DURATION);
    }

    public void fadeOut() {
        fadeOut(DEFAULT_FADE_DURATION);
    }

    public void pause() {
        isPlaying = false;
        isPaused = true;

        fadeDuration = 0;
        fadeTime = 0;
        pauseOnly();
    }

    public void play(float volume) {
        this.volume = volume;
        // Forces looping off, unlike play(volume, isLooping), which keeps the looping the caller
        // asks for.
        this.isLooping = false;
        play();
    }

    public void playDelayed(float delay) {
        this.playDelay = delay;
    }

    /**
     * While the sound is playing, this changes the looping of the current instance.
     */
    public void setLooping(boolean isLooping) {
        this.isLooping = isLooping;
        if (isPlaying) {
            data.setLooping(soundId, isLooping);
        }
    }

    void setDefaultVolume(float defaultVolume) {
        // Only the stored values change; an instance already sounding keeps its current volume.
        this.defaultVolume = defaultVolume;
        volume = defaultVolume;
    }

    void setup() {
        Sound loadedData = Assets.getInstance().get(path, Sound.class, false);
        if (loadedData != null) {
            if (data != loadedData) {
                data = loadedData;
            }
        } else {
            data = EMPTY_DATA;
        }
    }

    public void stop() {
        isPlaying = false;
        isPaused = false;

        fadeDuration = 0;
        fadeTime = 0;
        data.stop(soundId);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // The value is only stored and takes effect at the next start, not on the instance now
        // sounding.
        this.volume = volume;
    }

    public void update(float delta) {
        if (playDelay>=0) {
            playDelay -= delta;
            if (playDelay<=0) {
                playDelay = -1;
                // isPlaying is set even when sound is off or interrupted and nothing starts, so
                // the flag then reports intent rather than audio.
                isPlaying = true;
                if (AudioManager.getInstance().isSoundOn() && !AudioManager.getInstance().isInterrupted()) {
                    playOnly();
                }
            }
        }
        if (fadeDuration>0) {
            fadeTime += delta;
            if (fadeTime>=fadeDuration) {
                fadeDuration = 0;
                fadeTime = 0;
                // Unlike MusicTrack there is no interrupt branch here. A finished fade-out either
                // stops the instance or pauses it, and pausing sets isPaused so the next play()
                // resumes that instance.
                if (fadeOut) {
                    data.setVolume(soundId, 0);
                    if (fadeStop) {
                        stop();
                    } else {
                        pause();
                    }
                } else {
                    isPlaying = true;
                    data.setVolume(soundId, fadeTo);
                }
            } else {
                // For example, a fade-in from 0 to 0.8 over 2 s reaches 0 + (1 / 2) × 0.8 = 0.4
                // after 1 s.
                float vol = fadeFrom + (fadeTime / fadeDuration) * (fadeTo - fadeFrom);
                data.setVolume(soundId, vol);
            }
        }
    }

    public float getDefaultVolume() {
        return defaultVolume;
    }

    public boolean isLooping() {
        return isLooping;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    SoundTrack(String path) {
        this();
        this.path = path;
    }

    public void fade(float from, float to, float duration) {
        // Equal from and to values count as a fade-in, which starts a new instance when the track
        // is not flagged as playing.
        fadeOut = to<from;
        if (!fadeOut && !isPlaying()) {
            isPlaying = true;
            playOnly();
        }
        data.setVolume(soundId, from);
        fadeFrom = from;
        fadeTo = to;
        fadeTime = 0;
        fadeDuration = duration;
    }

    public void fadeIn(float time) {
        fade(volume, defaultVolume, time);
    }

    public void fadeOut(float time) {
        fadeOut(time, true);
    }

    public void play(boolean isLooping) {
        this.isLooping = isLooping;
        play();
    }

    public void playDelayed(float delay, float volume) {
        this.volume = volume;
        this.playDelay = delay;
    }

    public void fadeOut(float time, boolean stop) {
        fadeStop = stop;
        fade(volume, 0, time);
    }

    public void play(float volume, boolean isLooping) {
        this.volume = volume;
        this.isLooping = isLooping;
        play();
    }

    public void playDelayed(float delay, float volume, boolean isLooping) {
        this.volume = volume;
        this.isLooping = isLooping;
        this.playDelay = delay;
    }

    public void play() {
        // The playing flag is set before the gate, so it stays true even when sound is off. A
        // paused instance is resumed at its own volume, without applying the stored volume or
        // looping.
        isPlaying = true;
        if (AudioManager.getInstance().isSoundOn() && !AudioManager.getInstance().isInterrupted()) {
            if (isPaused) {
                isPaused = false;
                data.resume(soundId);
            } else {
                playOnly();
            }
        }
    }

    public void playDelayed(float delay, boolean isLooping) {
        this.isLooping = isLooping;
        this.playDelay = delay;
    }
}
