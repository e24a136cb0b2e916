/*
 * Keeps one registry of music tracks and one of sound tracks, both keyed by a path with the audio
 * folder prefix and extension removed, and creates entries on first use through getMusic or
 * getSound, or ahead of time through registerMusic or registerSound with a default volume. The
 * sound and music on/off flags are read from preferences when the single instance is built, and
 * written back and flushed whenever they change. render passes each frame's delta to every
 * registered track's update, which is what advances delayed starts and fades. pause sets the
 * interrupted flag, stops sounds and interrupts music; resume clears the flag and restarts music.
 * Tracks check isMusicOn, isSoundOn and isInterrupted on this instance before they start playback.
 */
package com.jalbevio.commons.audio;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.utils.ArrayMap;

public class AudioManager extends Manager {

    /**
     * Both maps are keyed by getPath, so "snd/theme.ogg" and "theme.mp3" resolve to the same
     * entry, and the path that was registered first is the one loaded.
     */
    private final ArrayMap<String, MusicTrack> musicTracks = new ArrayMap<>(32);
    private final ArrayMap<String, SoundTrack> soundTracks = new ArrayMap<>(32);

    private static final String PREFS_SOUND_KEY = "sound_on";
    private static final String PREFS_MUSIC_KEY = "music_on";

    private String defaultAudioFolder = "snd";
    private boolean soundOn;
    private boolean musicOn;
    /**
     * Set by pause and cleared by resume; while it is true, tracks refuse to start playback.
     */
    private boolean interrupted;

    private static AudioManager instance;

    /**
     * Each flag defaults to true when no preference has been stored yet; StorageManager must be
     * usable before the first getInstance call.
     */
    private AudioManager() {
        soundOn = StorageManager.getInstance().getPreferences().getBoolean(PREFS_SOUND_KEY, true);
        musicOn = StorageManager.getInstance().getPreferences().getBoolean(PREFS_MUSIC_KEY, true);
    }

    public static AudioManager getInstance() {
        if (instance==null) {
            instance = new AudioManager();
        }
        return instance;
    }

    /**
     * The SoundTrack built here is not put in soundTracks, so render never calls its update;
     * delays and fades set on it advance only if the caller drives update itself.
     */
    public SoundTrack newSound(String sound) {
        SoundTrack soundTrack = new SoundTrack(sound);
        soundTrack.setup();
        return soundTrack;
    }

    // Lookup key: the path relative to the audio folder, without file extension
    private String getPath(String sound) {
        // With folder "snd", "snd/music/theme.ogg" loses the prefix to give "music/theme.ogg", and
        // the text after the last dot is then cut to give "music/theme". A name with no dot, such
        // as "theme", comes back unchanged. The prefix is stripped only when the folder name is
        // followed by "/".
        String path = sound.startsWith(defaultAudioFolder + "/") ? sound.substring(defaultAudioFolder.length() + 1) : sound;
        int pos = path.lastIndexOf('.');
        if (pos==-1) {
            return path;
        }
        return path.substring(0, pos);
    }

    /**
     * An unknown path is registered with default volume 1, so a later registerMusic(path, v) with
     * v of 0 or more can still override that default.
     */
    public MusicTrack getMusic(String music) {
        String path = getPath(music);
        MusicTrack musicTrack = musicTracks.get(path);
        if (musicTrack==null) {
            musicTrack = registerMusic(music, 1f);
            musicTracks.put(path, musicTrack);
        }
        return musicTrack;
    }

    public SoundTrack getSound(String sound) {
        String path = getPath(sound);
        SoundTrack soundTrack = soundTracks.get(path);
        if (soundTrack==null) {
            soundTrack = registerSound(sound, 1f);
            soundTracks.put(path, soundTrack);
        }
        return soundTrack;
    }

    /**
     * Sounds are stopped outright and lose their position, while music is only interrupted. On
     * desktop each track fades out over one second and keeps its playing flag; on other platforms
     * it is paused at once. The desktop fade advances only while render keeps being called.
     */
    @Override
    public void pause() {
        interrupted = true;
        stopAllSounds();
        for (int i=0; i<musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack!=null) {
                musicTrack.interrupt();
            }
        }
    }

    public MusicTrack playMusic(String music) {
        return playMusic(music, false);
    }

    public SoundTrack playSound(String sound) {
        return playSound(sound, false);
    }

    public MusicTrack registerMusic(String music) {
        return registerMusic(music, -1f);
    }

    public SoundTrack registerSound(String sound) {
        return registerSound(sound, -1f);
    }

    /**
     * Calls setup on every registered track, so each one rebinds to whatever asset Assets now
     * returns for its path, or falls back to its silent placeholder when none is loaded.
     */
    public void reloadAllAudio() {
        for (int i=0; i<musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack!=null) {
                musicTrack.setup();
            }
        }
        for (int i=0; i<soundTracks.size; i++) {
            SoundTrack soundTrack = soundTracks.getValueAt(i);
            if (soundTrack!=null) {
                soundTrack.setup();
            }
        }
    }

    /**
     * Must run every frame, because delayed starts and fades in both track types progress only
     * through these update calls, by the delta passed here.
     */
    @Override
    public void render(float delta) {
        for (int i=0; i<musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack!=null) {
                musicTrack.update(delta);
            }
        }
        for (int i=0; i<soundTracks.size; i++) {
            SoundTrack soundTrack = soundTracks.getValueAt(i);
            if (soundTrack!=null) {
                soundTrack.update(delta);
            }
        }
    }

    @Override
    public void resume() {
        interrupted = false;
        // Only music is restarted, and only tracks whose playing flag survived the interruption.
        // Sounds stopped by pause are not brought back. When music is off this loop is skipped,
        // and setMusicOn(true) restarts the tracks later.
        if (isMusicOn()) {
            for (int i=0; i<musicTracks.size; i++) {
                MusicTrack musicTrack = musicTracks.getValueAt(i);
                if (musicTrack!=null) {
                    musicTrack.resumeFromInterruption();
                }
            }
        }
    }

    /**
     * Affects only keys computed from now on; entries already stored keep their old keys.
     */
    public void setDefaultAudioFolder(String defaultAudioFolder) {
        this.defaultAudioFolder = defaultAudioFolder;
    }

    public void setMusicOn(boolean musicOn) {
        // musicOn is assigned before the loop because MusicTrack.play reaches playOnly, which
        // checks isMusicOn. Turning music off only pauses the underlying Music and leaves each
        // track's playing flag set, so turning it back on restarts exactly those tracks.
        this.musicOn = musicOn;
        StorageManager.getInstance().getPreferences().putBoolean(PREFS_MUSIC_KEY, musicOn);
        StorageManager.getInstance().flush();
        for (int i=0; i<musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack!=null) {
                if (musicOn && musicTrack.isPlaying()) {
                    musicTrack.play();
                } else {
                    musicTrack.pauseOnly();
                }
            }
        }
    }

    public void setSoundOn(boolean soundOn) {
        // Sounds already playing are left alone; the flag is checked only when a SoundTrack next
        // starts.
        this.soundOn = soundOn;
        StorageManager.getInstance().getPreferences().putBoolean(PREFS_SOUND_KEY, soundOn);
        StorageManager.getInstance().flush();
    }

    public void stopAll() {
        stopAll(false);
    }

    public void stopAllMusic() {
        stopAllMusic(false);
    }

    public void stopAllSounds() {
        stopAllSounds(false);
    }

    /**
     * Plays at the track's default volume, not at the volume it was last played with.
     */
    public MusicTrack playMusic(String music, boolean isLooping) {
        MusicTrack musicTrack = getMusic(music);
        musicTrack.play(musicTrack.getDefaultVolume(), isLooping);
        return musicTrack;
    }

    public SoundTrack playSound(String sound, boolean isLooping) {
        SoundTrack soundTrack = getSound(sound);
        soundTrack.play(soundTrack.getDefaultVolume(), isLooping);
        return soundTrack;
    }

    /**
     * Creates the track without loading audio; the asset is fetched later by setup, either on
     * first playback or by reloadAllAudio.
     */
    public MusicTrack registerMusic(String music, float defaultVolume) {
        String path = getPath(music);
        MusicTrack musicTrack = musicTracks.get(path);
        if (musicTrack==null) {
            musicTrack = new MusicTrack(music);
            musicTracks.put(path, musicTrack);
        }
        // A negative value, such as the -1 passed by the one-argument overloads, keeps the current
        // default. A value of 0 or more overwrites both the default and the current volume.
        if (defaultVolume>=0) {
            musicTrack.setDefaultVolume(defaultVolume);
        }
        return musicTrack;
    }

    public SoundTrack registerSound(String sound, float defaultVolume) {
        String path = getPath(sound);
        SoundTrack soundTrack = soundTracks.get(path);
        if (soundTrack==null) {
            soundTrack = new SoundTrack(sound);
            soundTracks.put(path, soundTrack);
        }
        if (defaultVolume>=0) {
            soundTrack.setDefaultVolume(defaultVolume);
        }
        return soundTrack;
    }

    public void stopAll(boolean fadeOut) {
        stopAllSounds(fadeOut);
        stopAllMusic(fadeOut);
    }

    /**
     * Only tracks flagged as playing are touched. With fadeOut, each fades from its stored volume
     * to 0 over one second and is stopped when update ends the fade.
     */
    public void stopAllMusic(boolean fadeOut) {
        for (int i=0; i<musicTracks.size; i++) {
            MusicTrack track = musicTracks.getValueAt(i);
            if (track!=null && track.isPlaying()) {
                if (fadeOut) {
                    track.fadeOut(1);
                } else {
                    track.stop();
                }
            }
        }
    }

    /**
     * Same rule as for music: only instances flagged as playing are faded or stopped.
     */
    public void stopAllSounds(boolean fadeOut) {
        for (int i=0; i<soundTracks.size; i++) {
            SoundTrack track = soundTracks.getValueAt(i);
            if (track!=null && track.isPlaying()) {
                if (fadeOut) {
                    track.fadeOut(1);
                } else {
                    track.stop();
                }
            }
        }
    }

    public MusicTrack playMusic(String music, float volume) {
        return playMusic(music, volume, false);
    }

    public SoundTrack playSound(String sound, float volume) {
        return playSound(sound, volume, false);
    }

    public MusicTrack playMusic(String music, float volume, boolean isLooping) {
        MusicTrack musicTrack = getMusic(music);
        musicTrack.play(volume, isLooping);
        return musicTrack;
    }

    public SoundTrack playSound(String sound, float volume, boolean isLooping) {
        SoundTrack soundTrack = getSound(sound);
        soundTrack.play(volume, isLooping);
        return soundTrack;
    }

    /**
     * Read by MusicTrack and SoundTrack, which share this package, to hold back playback while the
     * application is paused.
     */
    protected boolean isInterrupted() {
        return interrupted;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

}
