/*
 * Two-argument counterpart of Callback1, for callers handing over two values.
 */
package org.robovm.pods;

public interface Callback2<A, B> {
    void invoke(A a, B b);
}
