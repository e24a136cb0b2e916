/*
 * Daily bonus timer. collectBonus rolls a random credit amount, stamps the time and reschedules
 * the BONUS push notification a day ahead, and getRemainingBonusTime counts down 24 hours from
 * that stamp.
 */
package com.jalbevio.wordpark.status;

import com.jalbevio.wordpark.events.Events;
import com.jalbevio.wordpark.notifications.PushNotification;
import com.jalbevio.wordpark.notifications.PushNotifications;

import com.badlogic.gdx.math.MathUtils;

public class RewardBonus {

    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    public static final long COLLECT_BONUS_TIME = 1000 * 60 * 60 * 24;
    private static final int[] BONUS_VALUES = new int[] { 85, 20, 60, 50, 100, 70, 80, 45, 35, 300, 45, 15, 125, 150, 55, 30 };
    private long lastCollect;

    private void store() {
        PlayerStatus.getInstance().store();
    }

    public int collectBonus() {
        // There are two separate rolls, and the 3% one wins over the 9% one. About 3% of bonuses
        // fall in 150..250, 97% × 9% ≈ 8.7% fall in 100..149, and the rest fall in 30..99.
        boolean star = MathUtils.randomBoolean(0.09f);
        boolean LEGENDARY = MathUtils.randomBoolean(0.03f);

        int bonus;

        if (LEGENDARY) {
            bonus = MathUtils.random(150, 250);

        } else if (star) {
            bonus = MathUtils.random(100, 149);

        } else {
            bonus = MathUtils.random(30, 99);
        }

        lastCollect = System.currentTimeMillis();
        store();

        PushNotification pushNotification = PushNotification.BONUS;
        PushNotifications.cancelNotification(pushNotification);
        // 86,400 seconds is the same day as COLLECT_BONUS_TIME.
        PushNotifications.scheduleNotification(pushNotification, MathUtils.random(1, 3), 86_400f);

        Events.bonusCollected(bonus);

        return bonus;
    }

    public long getRemainingBonusTime() {
        // The inner max treats a stamp in the future as no time elapsed. Example: a bonus
        // collected 20 hours ago leaves 14,400,000 ms.
        return Math.max(0, COLLECT_BONUS_TIME - Math.max(0, System.currentTimeMillis() - lastCollect));
    }

    public boolean isBonusReady() {
        return getRemainingBonusTime() == 0;
    }

    /**
     * Starts a full wait and does not save; the caller saves.
     */
    public void reset() {
        lastCollect = System.currentTimeMillis();
    }

    public void scheduleBonusNotification() {
        float delay = getRemainingBonusTime() / 1000f;
        if (delay > 0) {
            PushNotifications.scheduleNotification(PushNotification.BONUS, MathUtils.random(1, 3), delay);
        }
    }

    public int[] getBonusValues() {
        return BONUS_VALUES;
    }

    public boolean hasNeverCollected() {
        return lastCollect == 0;
    }
}
