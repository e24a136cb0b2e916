// Stand-in for the outside ad SDK's adapter that hands a signal on to the signal listener.
package generator;

import com.unity3d.scar.adapter.common.a_2;

public class SignalCallbackAdapter implements SignalListener {

    private final SignalListener signalListener;

    public SignalCallbackAdapter(a_2 listener, SignalListener signalListener) {
        this.signalListener = signalListener;
    }

    @Override
    public void onSuccess(String data, String signal) {
        signalListener.onSuccess(data, signal);
    }

    @Override
    public void onFailure(String error) {
        signalListener.onFailure(error);
    }
}
