/*
 * Hears, per network, whether that network's setup succeeded or failed.
 */
package org.robovm.pods.ads;

public interface AdsNetworkSetupListener {

    void onSuccess(AdsNetwork network);

    void onFail(AdsNetwork network);
}
