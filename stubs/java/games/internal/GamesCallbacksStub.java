// Stand-in for the games client's callback binder: every callback does nothing unless a subclass overrides it.
package games.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.video.VideoCapabilities;

/**
 * Unlike a generated AIDL stub, this class does not override onTransact, so Binder's own handling
 * runs and a call arriving through the binder reaches none of these callbacks; only direct Java
 * calls do.
 */
abstract class GamesCallbacksStub extends Binder implements IGamesCallbacks {

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void onResultWithFlag(int statusCode, boolean flag) {
    }

    @Override
    public void onAchievementsLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onPlayersLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onSnapshotLoaded(DataHolder dataHolder, Contents contents) {
    }

    @Override
    public void onStringResult(int statusCode, String value) {
    }

    @Override
    public void onBundleResult(int statusCode, Bundle bundle) {
    }

    @Override
    public void onRoomLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onInvitationsLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onEventsLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onGamesLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onStatusMessage(int statusCode, String message) {
    }

    @Override
    public void onScoresLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onConflictResolved(DataHolder dataHolder, String value, Contents firstContents, Contents secondContents, Contents thirdContents) {
    }

    @Override
    public void onMatchesLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onQuestsLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onVideosLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onVideoCapabilities(int statusCode, VideoCapabilities capabilities) {
    }

    @Override
    public void onPairLoaded(DataHolder firstHolder, DataHolder secondHolder) {
    }

    @Override
    public void onProfilesLoaded(DataHolder dataHolder) {
    }

    @Override
    public void onCodeResult(int code) {
    }

    @Override
    public void onComplete() {
    }
}
