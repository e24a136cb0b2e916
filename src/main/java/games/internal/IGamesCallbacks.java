/*
 * Declares the callbacks through which the games service returns results, grouped by payload: a
 * status code with a flag, string, Bundle or video capabilities; one or two DataHolders; a
 * DataHolder with Contents; a bare code; or nothing.
 */
package games.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.video.VideoCapabilities;

/**
 * Callbacks through which the games service delivers results.
 */
public interface IGamesCallbacks extends IInterface {
    void onResultWithFlag(int statusCode, boolean flag);

    /**
     * The status code is read from the holder itself; AchievementsTaskCallback accepts 0 and 3 as
     * carrying data and closes the holder for other codes.
     */
    void onAchievementsLoaded(DataHolder dataHolder);

    void onPlayersLoaded(DataHolder dataHolder);

    void onSnapshotLoaded(DataHolder dataHolder, Contents contents);

    void onStringResult(int statusCode, String value);

    void onBundleResult(int statusCode, Bundle bundle);

    void onRoomLoaded(DataHolder dataHolder);

    void onInvitationsLoaded(DataHolder dataHolder);

    void onEventsLoaded(DataHolder dataHolder);

    void onGamesLoaded(DataHolder dataHolder);

    /**
     * TaskVoidCallback counts codes 0 and 3003 as success, and StringResultCallback wraps the code
     * and message in a StringResult.
     */
    void onStatusMessage(int statusCode, String message);

    void onScoresLoaded(DataHolder dataHolder);

    void onConflictResolved(DataHolder dataHolder, String value, Contents firstContents, Contents secondContents, Contents thirdContents);

    void onMatchesLoaded(DataHolder dataHolder);

    void onQuestsLoaded(DataHolder dataHolder);

    void onVideosLoaded(DataHolder dataHolder);

    void onVideoCapabilities(int statusCode, VideoCapabilities capabilities);

    void onPairLoaded(DataHolder firstHolder, DataHolder secondHolder);

    void onProfilesLoaded(DataHolder dataHolder);

    void onCodeResult(int code);

    void onComplete();
}
