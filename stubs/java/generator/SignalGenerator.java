// Stand-in for the outside ad SDK's signal generator interface.
package generator;

import android.content.Context;

import ads.AdType;

import com.unity3d.scar.adapter.common.a_2;

public interface SignalGenerator {

    void generateSignal(Context context, AdType adType, a_2 listener, SignalListener signalListener);

    void generateSignalWithData(Context context, String data, AdType adType, a_2 listener, SignalListener signalListener);
}
