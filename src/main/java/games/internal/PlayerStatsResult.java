/*
 * Builds a Result from a DataHolder by turning its first row into a PlayerStatsEntity, or leaving
 * stats null when there are no rows.
 */
package games.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.j_2;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.PlayerStatsEntity;

final class PlayerStatsResult extends DataBufferBase
    implements Result, j_2 {
  private final PlayerStats stats;

  PlayerStatsResult(DataHolder dataHolder) {
    super(dataHolder);
    com.google.android.gms.games.stats.a_2 buffer = new com.google.android.gms.games.stats.a_2(dataHolder);
    try {
      if (buffer.getCount() > 0) {
        stats = new PlayerStatsEntity(buffer.get(0));
      } else {
        stats = null;
      }
    } finally {
      // In finally, so the temporary buffer is released before the constructor returns or throws,
      // whether or not a row was read.
      buffer.release();
    }
  }
}
