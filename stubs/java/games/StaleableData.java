// Stand-in for Play Games' data that may be stale: a cached copy the service could not refresh.
package games;

public final class StaleableData {

    private final Object data;
    private final boolean stale;

    public StaleableData(Object data, boolean stale) {
        this.data = data;
        this.stale = stale;
    }
}
