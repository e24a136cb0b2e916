/*
 * A one-argument callback; AdsNetworkSetup reports its success flag through one.
 */
package org.robovm.pods;

public interface Callback1<A> {
    void invoke(A a);
}
