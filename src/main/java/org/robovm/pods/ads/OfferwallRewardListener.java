/*
 * Told the amount an offerwall credited, with the offerwall that gave it.
 */
package org.robovm.pods.ads;

public interface OfferwallRewardListener {

    void onRewardReceived(Offerwall offerwall, double amount);
}
