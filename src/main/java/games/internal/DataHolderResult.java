/*
 * Wraps one DataHolder as a Result, passing it to the base class and keeping a HolderBuffer built
 * over the same holder.
 */
package games.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.j_2;
import com.google.android.gms.common.data.DataHolder;

import games.HolderBuffer;

final class DataHolderResult extends DataBufferBase
    implements Result, j_2 {

  private final HolderBuffer buffer;

  DataHolderResult(DataHolder dataHolder) {
    super(dataHolder);
    buffer = new HolderBuffer(dataHolder);
  }
}
