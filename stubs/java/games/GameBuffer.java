// Stand-in for Play Games' buffer of games.
package games;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class GameBuffer extends AbstractDataBuffer {

    public GameBuffer(DataHolder holder) {
        super(holder);
    }
}
