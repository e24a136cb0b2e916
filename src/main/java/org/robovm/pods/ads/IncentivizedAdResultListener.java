package org.robovm.pods.ads;

public interface IncentivizedAdResultListener {

    /**
     * @param rewarded whether the user earned the reward
     * @param reward   the amount the network reports
     */
    void onFinished(IncentivizedAd ad, boolean rewarded, double reward);
}
