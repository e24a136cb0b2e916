// Stand-in for Play Games' PlayerStats: one row of a player's statistics.
package com.google.android.gms.games.stats;

import android.os.Bundle;

public class PlayerStats {

    final Bundle row;

    PlayerStats(Bundle row) {
        this.row = row;
    }
}
