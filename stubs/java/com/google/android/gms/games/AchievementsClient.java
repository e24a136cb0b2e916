// Stand-in for Play Games' achievements client; the stand-in service keeps no achievements.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AchievementsClient {

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
    }

    public void setSteps(String id, int steps) {
    }

    public void reveal(String id) {
    }
}
