// Stand-in for Play Games' client; the stand-in service shows no popups.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesClient {

    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }
}
