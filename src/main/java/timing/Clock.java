/*
 * Declares one method, now, which returns a long time reading.
 */
package timing;

public interface Clock {

    long now();
}
