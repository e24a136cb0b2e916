/*
 * Wraps a DataHolder as a Result, passing it to the base class and keeping a GameBuffer built over
 * the same holder.
 */
package games.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.j_2;
import com.google.android.gms.common.data.DataHolder;

import games.GameBuffer;

final class GameBufferResult extends DataBufferBase
    implements Result, j_2 {

  private final GameBuffer gameBuffer;

  GameBufferResult(DataHolder dataHolder) {
    super(dataHolder);
    gameBuffer = new GameBuffer(dataHolder);
  }
}
