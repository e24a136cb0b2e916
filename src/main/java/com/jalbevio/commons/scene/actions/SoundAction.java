/*
 * Plays a named sound through the shared AudioManager once and completes in that act call.
 */
package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.audio.AudioManager;
import com.badlogic.gdx.scenes.scene2d.Action;

public class SoundAction extends Action {
    private String track;
    private float volume = -1f;

    @Override
    public boolean act(float delta) {
        // -1 marks an unset volume, so the track plays through the overload without a volume;
        // setting exactly -1 has the same effect.
        if ( volume != -1f ) {
            AudioManager.getInstance().playSound( track, volume );
        } else {
            AudioManager.getInstance().playSound( track );
        }

        return true;
    }

    @Override
    public void reset() {
        super.reset();

        track = null;
        volume = -1f;
    }

    public String getTrack() {
        return track;
    }

    public float getVolume() {
        return volume;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
