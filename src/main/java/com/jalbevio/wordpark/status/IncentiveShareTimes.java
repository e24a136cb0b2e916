/*
 * Remembers, per social network, the millisecond time it was last shared to, and compares that
 * with the wait time from RemoteConfig to gate the next share reward; share() stamps the time and
 * saves the player status.
 */
package com.jalbevio.wordpark.status;

import com.jalbevio.wordpark.RemoteConfig;

import org.robovm.pods.mobile.SocialNetwork;

// Keeps track of when each social network was last shared to
public class IncentiveShareTimes {

    private long facebook;
    private long twitter;
    private long whatsapp;
    private long sms;

    /**
     * The fields start at 0, so each network can be shared on first use.
     */
    public boolean canShare(SocialNetwork network) {
        return getLastShareTime(network) + RemoteConfig.getInstance().getShareWaitTime() <= System.currentTimeMillis();
    }

    public long getLastShareTime(SocialNetwork network) {
        switch (network) {
            case Facebook:
                return facebook;
            case Twitter:
                return twitter;
            case SMS:
                return sms;
            case WhatsApp:
                return whatsapp;
        }

        // Reached only for networks without a field here; canShare then compares -1 plus the wait
        // time with now.
        return -1;
    }

    /**
     * The wait minus the time elapsed, floored at 0. With a one-hour wait (3,600,000 ms) and a
     * share 1,000,000 ms ago this gives 2,600,000.
     */
    public long getRemainingWaitTime(SocialNetwork network) {
        return Math.max(0, RemoteConfig.getInstance().getShareWaitTime() - System.currentTimeMillis() + getLastShareTime(network));
    }

    public void share(SocialNetwork network) {
        switch (network) {
            case Facebook:
                facebook = System.currentTimeMillis();
                break;
            case Twitter:
                twitter = System.currentTimeMillis();
                break;
            case SMS:
                sms = System.currentTimeMillis();
                break;
            case WhatsApp:
                whatsapp = System.currentTimeMillis();
                break;
        }

        PlayerStatus.getInstance().store();
    }
}
