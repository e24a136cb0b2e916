// Stand-in for Play Games' holder of a call's result data; only its type is used.
package results;

public final class ResultHolder {
}
