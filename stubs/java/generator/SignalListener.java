// Stand-in for the outside ad SDK's listener of generated signals.
package generator;

public interface SignalListener {

    void onSuccess(String data, String signal);

    void onFailure(String error);
}
