/*
 * Wraps one libGDX Music in a track that remembers its own volume, looping, position and playing
 * flag, so it can be started, delayed or faded even before its asset is loaded. Until setup finds
 * the asset in Assets, data is a silent placeholder, and playOnly retries setup each time it
 * starts playback. fade records a start volume, target volume and duration. update, driven by
 * AudioManager.render, then interpolates the volume linearly and at the end pauses, stops or
 * settles the track. Playback is gated by AudioManager's music flag and interrupted flag, and
 * isPlaying records playing intent rather than whether the Music is actually sounding.
 */
package com.jalbevio.commons.audio;

import com.jalbevio.commons.graphics.Assets;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public final class MusicTrack {

    /**
     * Silent placeholder, so every call on data works before loading; it reports volume 1 and
     * position 0.
     */
    private static final Music EMPTY_DATA = new Music() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        public boolean isLooping() {
            return false;
        }

        public float getVolume() {
            return 1;
        }

        @Override
        public void setVolume(float volume) {

        }

        public void setPan(float pan, float volume) {

        }

        @Override
        public void setLooping(boolean b) {

        }

        @Override
        public void play() {

        }

        @Override
        public void pause() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void setPosition(float position) {

        }

        @Override
        public float getPosition() {
            return 0;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener completionListener) {

        }

    };

    private static final float DEFAULT_FADE_DURATION = 1.5f;

    private float defaultVolume;
    /**
     * A value of 0 means no fade is running, and update skips all fade work until fade sets it
     * positive.
     */
    private float fadeDuration;
    private float fadeFrom;
    /**
     * When true, the end of a fade-out runs pauseOnly instead of pause, so isPlaying survives for
     * resumeFromInterruption.
     */
    private boolean fadeInterrupt;
    private boolean fadeOut;
    private boolean fadeStop;
    private float fadeTime;
    private float fadeTo;

    /**
     * A value of -1 means no delayed start is pending; the same sentinel on position means no seek
     * is applied.
     */
    private float playDelay;
    private float volume;
    private float position;

    private boolean isLooping;
    /**
     * Records playing intent, not the state of the Music: pauseOnly leaves it true, and the
     * completion listener clears it.
     */
    private boolean isPlaying;

    private String path;

    private Music data = EMPTY_DATA;

    private MusicTrack() {
        super();
        volume = defaultVolume = 1f;
        playDelay = position = -1;
    }

    private void playOnly() {
        // Returns early when the Music is already playing, so a repeated play call neither
        // restarts it nor applies a new volume or looping. It also returns early when music is off
        // or the manager is interrupted, even if the caller has already set isPlaying.
        if (!data.isPlaying() && AudioManager.getInstance().isMusicOn() && !AudioManager.getInstance().isInterrupted()) {
            try {
                if (data == EMPTY_DATA) {
                    setup();
                }
                data.setVolume(volume);
                data.setLooping(isLooping);
                data.play();
                // The position is applied after play and kept, so every later start seeks to it
                // again until setPosition changes it.
                if (position != -1) {
                    data.setPosition(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    public float getPosition() {
        return data.getPosition();
    }

    void interrupt() {
        // fadeInterrupt is set after fadeOut because fade() clears it. In that order the end of
        // the fade runs pauseOnly and leaves isPlaying true.
        if (Gdx.app.getType()!= Application.ApplicationType.Desktop) {
            pauseOnly();
        } else {
            fadeOut(1, false);
            fadeInterrupt = true;
        }
    }

    /**
     * Unlike pauseOnly, this also clears isPlaying and cancels any fade, so setMusicOn and resume
     * will not restart the track.
     */
    public void pause() {
        isPlaying = false;

        fadeDuration = 0;
        fadeTime = 0;
        pauseOnly();
    }

    void pauseOnly() {
        data.pause();
    }

    public void play(float volume) {
        this.volume = volume;
        play();
    }

    /**
     * Only records the delay, and update starts playback once the deltas use it up. A delay of 0.5
     * with steps of 0.2 fires on the third update (0.3, 0.1, then -0.1).
     */
    public void playDelayed(float delay, float volume) {
        this.volume = volume;
        this.playDelay = delay;
    }

    void resumeFromInterruption() {
        fadeInterrupt = false;
        // Restarts only tracks still flagged as playing. On desktop it then fades from the stored
        // volume to the default volume over one second.
        if (isPlaying) {
            playOnly();
            if (Gdx.app.getType()==Application.ApplicationType.Desktop) {
                fadeIn(1);
            }
        }
    }

    void setDefaultVolume(float defaultVolume) {
        this.defaultVolume = defaultVolume;
        volume = defaultVolume;
        data.setVolume(defaultVolume);
    }

    public void setLooping(boolean isLooping) {
        this.isLooping = isLooping;
        data.setLooping(isLooping);
    }

    public void setPosition(float position) {
        this.position = position;
        data.setPosition(position);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        data.setVolume(volume);
    }

    void setup() {
        Music loadedData = Assets.getInstance().get(path, Music.class, false);
        if (loadedData != null) {
            // The completion listener is attached only when a different Music instance is bound,
            // so repeated setup calls do not register it again; it clears isPlaying when playback
            // completes.
            if (data != loadedData) {
                data = loadedData;
                data.setOnCompletionListener(instance -> isPlaying = false);
            }
        } else {
            data = EMPTY_DATA;
        }
    }

    public void stop() {
        isPlaying = false;

        fadeDuration = 0;
        fadeTime = 0;
        data.stop();
    }

    void update(float delta) {
        if (playDelay>=0) {
            playDelay -= delta;
            if (playDelay<=0) {
                playDelay = -1;
                isPlaying = true;
                playOnly();
            }
        }
        if (fadeDuration>0) {
            fadeTime += delta;
            if (fadeTime>=fadeDuration) {
                fadeDuration = 0;
                fadeTime = 0;
                // A finished fade-out first silences the Music, then stops it, pauses only the
                // Music (the interrupt case), or fully pauses the track. A finished fade-in marks
                // the track playing and settles on fadeTo.
                if (fadeOut) {
                    data.setVolume(0);
                    if (fadeStop) {
                        stop();
                    } else {
                        if (fadeInterrupt) {
                            pauseOnly();
                        } else {
                            pause();
                        }
                    }
                } else {
                    isPlaying = true;
                    data.setVolume(fadeTo);
                }
            } else {
                // Linear interpolation: fading from 1 to 0 over 1.5 s gives 1 + (0.75 / 1.5) × (0
                // − 1) = 0.5 after 0.75 s.
                float vol = fadeFrom + (fadeTime / fadeDuration) * (fadeTo - fadeFrom);
                data.setVolume(vol);
            }
        }
    }

    public float getDefaultVolume() {
        return defaultVolume;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isLooping() {
        return isLooping;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    MusicTrack(String path) {
        this();
        this.path = path;
    }

    public void fade(float from, float to, float duration) {
        // A fade counts as a fade-out only when to is below from, so equal values count as a
        // fade-in. A fade-in on a track not flagged as playing starts it first. The stored volume
        // field is not changed by any fade.
        fadeOut = to<from;
        if (!fadeOut && !isPlaying()) {
            isPlaying = true;
            playOnly();
        }
        data.setVolume(from);
        fadeInterrupt = false;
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

    public void playDelayed(float delay, float volume, boolean isLooping) {
        this.volume = volume;
        this.isLooping = isLooping;
        this.playDelay = delay;
    }

    public void fadeOut(float time, boolean stop) {
        fadeStop = stop;
        // Fades from the stored volume to 0. The stop argument decides whether update stops or
        // pauses the track at the end.
        fade(volume, 0, time);
    }

    public void play(float volume, boolean isLooping) {
        this.volume = volume;
        this.isLooping = isLooping;
        play();
    }

    public void playDelayed(float delay, boolean isLooping) {
        this.isLooping = isLooping;
        this.playDelay = delay;
    }

    public void play() {
        // Any running fade is cancelled, so the Music keeps whatever volume the fade had reached.
        isPlaying = true;
        fadeDuration = 0;
        playOnly();
    }

}
