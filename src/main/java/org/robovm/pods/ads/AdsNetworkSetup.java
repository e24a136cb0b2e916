package org.robovm.pods.ads;

import org.robovm.pods.Callback1;

/**
 * The platform's setup of the ads networks.
 */
public interface AdsNetworkSetup {

    void setAppMuted(boolean muted);

    /**
     * Starts the network with its keys; completion gets whether it succeeded.
     */
    void setup(AdsNetwork adNetwork, Callback1<Boolean> completion, String... keys);
}
