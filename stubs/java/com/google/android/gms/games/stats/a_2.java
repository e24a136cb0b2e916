// Stand-in for Play Games' PlayerStatsBuffer (obfuscated name a_2).
package com.google.android.gms.games.stats;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class a_2 extends AbstractDataBuffer {

    public a_2(DataHolder holder) {
        super(holder);
    }

    public PlayerStats get(int position) {
        return new PlayerStats(holder.getRow(position));
    }
}
