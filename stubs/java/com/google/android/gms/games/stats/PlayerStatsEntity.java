// Stand-in for Play Games' PlayerStatsEntity: a copy of a player's statistics that outlives its buffer.
package com.google.android.gms.games.stats;

import android.os.Bundle;

public final class PlayerStatsEntity extends PlayerStats {

    public PlayerStatsEntity(PlayerStats stats) {
        super(new Bundle(stats.row));
    }
}
