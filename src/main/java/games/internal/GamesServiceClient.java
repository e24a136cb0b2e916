/*
 * Sends requests over a Binder, each public method packing its arguments into a Parcel and issuing
 * it under a fixed integer transaction code. Methods that go through zzc(code, parcel) read
 * nothing back. Methods that call zzb(code, parcel) read one boolean, int, String, Intent,
 * DataHolder or PendingIntent from the returned reply Parcel and then recycle it. None of these
 * reply-reading methods sends an IGamesCallbacks object, while most of the others write one into
 * the leading slot. Parcel values are read by position, so the write order in each method is the
 * layout for its code. Every failure either propagates as a declared RemoteException or is
 * rethrown unchanged through rethrow.
 */
package games.internal;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.google.android.gms.internal.games.zza;
import com.google.android.gms.internal.games.zzc;

/**
 * Keeps no fields of its own, so each call's state lives only in the Parcel that call builds.
 */
public final class GamesServiceClient extends zza implements IInterface
{
    /**
     * Package-private, so instances are created only inside games.internal; the binder goes to the
     * base class together with the interface descriptor string.
     */
    GamesServiceClient(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.games.internal.IGamesService");
    }


    public final void setNotificationsEnabled(IGamesCallbacks iGamesCallbacks, boolean z)
    {
        // The try covers the whole build-and-send, so a RemoteException, which this signature does
        // not declare, reaches the caller unchanged through rethrow.
        try
        {
            // The callbacks object must stay first; inserting a value ahead of it would shift
            // every later field by one slot.
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc.zzc(zza, z);
            zzc(17001, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }


    /**
     * Layout under 13006 is callbacks, asciiUserId, then z; a null asciiUserId is written as a
     * null String rather than rejected.
     */
    public final void setPrivateChat(IGamesCallbacks iGamesCallbacks, String asciiUserId, boolean z)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(asciiUserId);
            zzc.zzc(zza, z);
            zzc(13006, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }


    /**
     * Five values go out under 9020 in this order: callbacks, fixedQuestId, i, localId,
     * keepActive. The two booleans are adjacent, so swapping them at a call site still compiles.
     */
    public final void setAchievementStep(IGamesCallbacks iGamesCallbacks, String fixedQuestId, int i, boolean localId, boolean keepActive)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(fixedQuestId);
            zza.writeInt(i);
            zzc.zzc(zza, localId);
            zzc.zzc(zza, keepActive);
            zzc(9020, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }


    /**
     * Carries only the callbacks object, so the request under 5026 is identified by its code
     * alone.
     */
    public final void cancelLoad(IGamesCallbacks iGamesCallbacks)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc(5026, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Declares RemoteException instead of wrapping it, so callers must catch it; the int i
     * precedes both booleans on the wire.
     */
    public final void setProgressMode(IGamesCallbacks iGamesCallbacks, int i, boolean z, boolean z2) throws RemoteException {

        Parcel zza = zza();
        zzc.zzf(zza, iGamesCallbacks);
        zza.writeInt(i);
        zzc.zzc(zza, z);
        zzc.zzc(zza, z2);
        zzc(5015, zza);
    }

    /**
     * Same shape as setPrivateChat (callbacks, String, boolean), but under 6504, so the two differ
     * only by their code.
     */
    public final void setMuted(IGamesCallbacks iGamesCallbacks, String str, boolean z)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(str);
            zzc.zzc(zza, z);
            zzc(6504, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Shares its callbacks-plus-one-boolean layout with five other methods, which are told apart
     * only by their codes.
     */
    public final void setVisible(IGamesCallbacks iGamesCallbacks, boolean z)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc.zzc(zza, z);
            zzc(6503, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final void sendBundleToRoom(IGamesCallbacks iGamesCallbacks, Bundle bundle, int resultEntity, int displayType)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            // The Bundle goes through zzc.zzd, as does every Parcelable argument in this class;
            // resultEntity and displayType then follow as two ints.
            zzc.zzd(zza, bundle);
            zza.writeInt(resultEntity);
            zza.writeInt(displayType);
            zzc(5021, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Three ints follow accountName in parameter order (i, displayName, coolName), and the boolean
     * comes last.
     */
    public final void submitScore(IGamesCallbacks iGamesCallbacks, String accountName, int i, int displayName, int coolName, boolean z)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(accountName);
            zza.writeInt(i);
            zza.writeInt(displayName);
            zza.writeInt(coolName);
            zzc.zzc(zza, z);
            zzc(5020, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }


    public final void setAutoMatching(IGamesCallbacks iGamesCallbacks, boolean z)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc.zzc(zza, z);
            zzc(6001, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Like setProgressMode, surfaces RemoteException as a checked exception instead of routing it
     * through rethrow.
     */
    public final void setRoomSynced(IGamesCallbacks iGamesCallbacks, boolean z) throws RemoteException
    {
        Parcel zza = zza();
        zzc.zzf(zza, iGamesCallbacks);
        zzc.zzc(zza, z);
        zzc(8027, zza);
    }

    public final void setSoundEnabled(IGamesCallbacks iGamesCallbacks, boolean z)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc.zzc(zza, z);
            zzc(12016, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * The flag precedes the array; writeStringArray also records the length, so a null array
     * arrives as length -1 and an empty one as 0.
     */
    public final void requestPermissions(IGamesCallbacks iGamesCallbacks, boolean z, String[] strArr)
    {
        try {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc.zzc(zza, z);
            zza.writeStringArray(strArr);
            zzc(12031, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }


    /**
     * Layout under 8001 is callbacks, two String slots, then i and i2.
     */
    public final void forwardRequestToPeer(IGamesCallbacks iGamesCallbacks, String str, String str2, int i, int i2)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(null);
            zza.writeString(str2);
            zza.writeInt(i);
            zza.writeInt(i2);
            zzc(8001, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final void setMatchRecording(IGamesCallbacks iGamesCallbacks, boolean z)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc.zzc(zza, z);
            zzc(12002, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Layout matches submitScore; only the code (5019 here, 5020 there) separates the two, since
     * their Parcel contents have the same shape.
     */
    public final void updateAchievementProgress(IGamesCallbacks iGamesCallbacks, String quest, int i, int displayName, int progress, boolean z)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(quest);
            zza.writeInt(i);
            zza.writeInt(displayName);
            zza.writeInt(progress);
            zzc.zzc(zza, z);
            zzc(5019, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * The boolean isProxy sits between the String and the int, whereas most methods here put their
     * flags last.
     */
    public final void setRequestedAward(IGamesCallbacks iGamesCallbacks, String playerName, boolean isProxy, int viewId)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(playerName);
            zzc.zzc(zza, isProxy);
            zza.writeInt(viewId);
            zzc(15001, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * j is written as a full 64-bit long, so nothing is narrowed before the send.
     */
    public final void setRequestTimestamp(IGamesCallbacks iGamesCallbacks, long j)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeLong(j);
            zzc(22026, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Writes an IContentsSource into the leading slot that other methods give to IGamesCallbacks,
     * and declares RemoteException directly.
     */
    public final void setTimeoutMillis(IContentsSource iContentsSource, long j) throws RemoteException
    {
        Parcel zza = zza();
        zzc.zzf(zza, iContentsSource);
        zza.writeLong(j);
        zzc(15501, zza);
    }

    /**
     * Two Strings precede the two Parcelables; updateSnapshotMetadata sends the same sequence
     * under 12007, minus the second String.
     */
    public final void saveSnapshotMetadata(IGamesCallbacks iGamesCallbacks, String packageName, String str, SnapshotMetadataChangeEntity snapshotMetadataChangeEntity, Contents contents)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(packageName);
            zza.writeString(str);
            zzc.zzd(zza, snapshotMetadataChangeEntity);
            zzc.zzd(zza, contents);
            zzc(12033, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Only the callbacks object travels under 21007.
     */
    public final void signOut(IGamesCallbacks iGamesCallbacks)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc(21007, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final void setSessionBinder(IGamesCallbacks iGamesCallbacks, String str, IBinder iBinder, Bundle bundle)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(str);
            // writeStrongBinder sends a live binder reference rather than a copy of an object; the
            // Bundle follows it.
            zza.writeStrongBinder(iBinder);
            zzc.zzd(zza, bundle);
            zzc(5023, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Sends String, int, IBinder, Bundle after the callbacks, like registerCallbackBinder;
     * setSessionBinder and registerSessionCallback send the same values minus the int.
     */
    public final void registerSessionBinder(IGamesCallbacks iGamesCallbacks, String str, int i, IBinder iBinder, Bundle bundle)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(str);
            zza.writeInt(i);
            zza.writeStrongBinder(iBinder);
            zzc.zzd(zza, bundle);
            zzc(7003, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Has no callbacks object: the binder itself leads the Parcel, the Bundle follows, and
     * RemoteException is declared.
     */
    public final void connectBinder(IBinder iBinder, Bundle bundle) throws RemoteException
    {
        Parcel zza = zza();
        zza.writeStrongBinder(iBinder);
        zzc.zzd(zza, bundle);
        zzc(5005, zza);
    }

    /**
     * Sends only the callbacks under 5002 and lets RemoteException propagate as declared.
     */
    public final void leaveRoom(IGamesCallbacks iGamesCallbacks) throws RemoteException
    {
        Parcel zza = zza();
        zzc.zzf(zza, iGamesCallbacks);
        zzc(5002, zza);
    }

    /**
     * The long j sits between two Strings: str, then j, then str2.
     */
    public final void setRoomTimeout(IGamesCallbacks iGamesCallbacks, String str, long j, String str2)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(str);
            zza.writeLong(j);
            zza.writeString(str2);
            zzc(7002, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Layout is identical to registerSessionBinder; only code 5025 differs.
     */
    public final void registerCallbackBinder(IGamesCallbacks iGamesCallbacks, String str, int i, IBinder iBinder, Bundle bundle)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(str);
            zza.writeInt(i);
            zza.writeStrongBinder(iBinder);
            zzc.zzd(zza, bundle);
            zzc(5025, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final void registerSessionCallback(IGamesCallbacks iGamesCallbacks, String str, IBinder iBinder, Bundle bundle)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(str);
            zza.writeStrongBinder(iBinder);
            zzc.zzd(zza, bundle);
            zzc(5024, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * No callbacks slot: channel, then event, with RemoteException declared.
     */
    public final void notifyChannelEvent(String channel, int event) throws RemoteException {
        Parcel zza = zza();
        zza.writeString(channel);
        zza.writeInt(event);
        zzc(12017, zza);
    }

    /**
     * Sends a lone long with no callbacks object and wraps failures through rethrow instead of
     * declaring them.
     */
    public final void setConnectionTimeout(long j)
    {
        try
        {
            Parcel zza = zza();
            zza.writeLong(j);
            zzc(22027, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * i is written as a 32-bit int after the callbacks.
     */
    public final void setSessionTimeout(IGamesCallbacks iGamesCallbacks, int i)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeInt(i);
            zzc(22016, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final boolean isSessionActive()
    {
        try
        {
            // zzb takes the code with an empty request Parcel and returns the reply Parcel that
            // the next line reads.
            Parcel zzb = zzb(22030, zza());
            boolean zzg = zzc.zzg(zzb);
            // The boolean is copied out before recycle, because a recycled Parcel goes back to the
            // pool and must not be read again.
            zzb.recycle();
            return zzg;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final Intent getAchievementsIntent()
    {
        try
        {
            Parcel zzb = zzb(9005, zza());
            // Unparcels the reply through Intent.CREATOR; every Intent getter below repeats this
            // call, read, recycle sequence.
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final Intent getLeaderboardsIntent()
    {
        try
        {
            Parcel zzb = zzb(9003, zza());
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final Intent getPlayerSearchIntent(PlayerEntity playerEntity)
    {
        try
        {
            Parcel zza = zza();
            // The only Intent getter whose request carries a Parcelable: playerEntity is written
            // with zzc.zzd before the call.
            zzc.zzd(zza, playerEntity);
            Parcel zzb = zzb(15503, zza);
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Three Strings go out in the order sourcePkg, query, str2; the final modifier on str2 does
     * not affect what is sent.
     */
    public final Intent getGameSearchIntent(String sourcePkg, String query, final String str2)
    {
        try
        {
            Parcel zza = zza();
            zza.writeString(sourcePkg);
            zza.writeString(query);
            zza.writeString(str2);
            Parcel zzb = zzb(25016, zza);
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Request order is str, then the two ints i and i2.
     */
    public final Intent getRoomIntent(String str, int i, int i2)
    {
        try
        {
            Parcel zza = zza();
            zza.writeString(str);
            zza.writeInt(i);
            zza.writeInt(i2);
            Parcel zzb = zzb(18001, zza);
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final Intent getSettingsIntent()
    {
        try
        {
            Parcel zzb = zzb(9010, zza());
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Request order is str, z, z2, i; the two booleans are adjacent, so their order at call sites
     * matters.
     */
    public final Intent getSelectPlayersIntent(String str, boolean z, boolean z2, int i)
    {
        try
        {
            Parcel zza = zza();
            zza.writeString(str);
            zzc.zzc(zza, z);
            zzc.zzc(zza, z2);
            zza.writeInt(i);
            Parcel zzb = zzb(12001, zza);
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final Intent getSnapshotsIntent()
    {
        try
        {
            Parcel zzb = zzb(9012, zza());
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final Intent getInvitationInboxIntent()
    {
        try
        {
            Parcel zzb = zzb(19002, zza());
            Intent intent = (Intent) zzc.zza(zzb, Intent.CREATOR);
            zzb.recycle();
            return intent;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final DataHolder getRequestsDataHolder()
    {
        try
        {
            Parcel zzb = zzb(5502, zza());
            // Same steps as the Intent getters, but the reply is unparcelled with
            // DataHolder.CREATOR; loadInvitations differs only in its code.
            DataHolder dataHolder = (DataHolder) zzc.zza(zzb, DataHolder.CREATOR);
            zzb.recycle();
            return dataHolder;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final DataHolder loadInvitations()
    {
        try
        {
            Parcel zzb = zzb(5013, zza());
            DataHolder dataHolder = (DataHolder) zzc.zza(zzb, DataHolder.CREATOR);
            zzb.recycle();
            return dataHolder;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Sends a lone long and declares RemoteException, unlike setConnectionTimeout, which wraps it.
     */
    public final void setDiscoveryTimeout(long j) throws RemoteException
    {
        Parcel zza = zza();
        zza.writeLong(j);
        zzc(5001, zza);
    }

    /**
     * Lacks the second String, which is the only layout difference from saveSnapshotMetadata.
     */
    public final void updateSnapshotMetadata(IGamesCallbacks iGamesCallbacks, String packageName, SnapshotMetadataChangeEntity snapshotMetadataChangeEntity, Contents contents)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(packageName);
            zzc.zzd(zza, snapshotMetadataChangeEntity);
            zzc.zzd(zza, contents);
            zzc(12007, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * The String str is the only value after the callbacks.
     */
    public final void deleteSnapshot(IGamesCallbacks iGamesCallbacks, String str)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zza.writeString(str);
            zzc(12020, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Sends the Contents alone, with no callbacks object, under 12019.
     */
    public final void commitSnapshot(Contents contents)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzd(zza, contents);
            zzc(12019, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Only the callbacks object travels under 22028.
     */
    public final void discardSnapshot(IGamesCallbacks iGamesCallbacks)
    {
        try
        {
            Parcel zza = zza();
            zzc.zzf(zza, iGamesCallbacks);
            zzc(22028, zza);
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final int getLastErrorCode()
    {
        try
        {
            Parcel zzb = zzb(12036, zza());
            // The int is read with readInt before recycle; getErrorCount follows the same steps
            // under 12035.
            int readInt = zzb.readInt();
            zzb.recycle();
            return readInt;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final int getErrorCount()
    {
        try
        {
            Parcel zzb = zzb(12035, zza());
            int readInt = zzb.readInt();
            zzb.recycle();
            return readInt;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final String getCurrentPlayerId()
    {
        try
        {
            Parcel zzb = zzb(5003, zza());
            // Reads one String from the reply; getCurrentAccountName and getAppId repeat this, and
            // a null written on the remote side comes back as null.
            String readString = zzb.readString();
            zzb.recycle();
            return readString;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final String getCurrentAccountName()
    {
        try
        {
            Parcel zzb = zzb(5007, zza());
            String readString = zzb.readString();
            zzb.recycle();
            return readString;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    public final String getAppId()
    {
        try
        {
            Parcel zzb = zzb(5012, zza());
            String readString = zzb.readString();
            zzb.recycle();
            return readString;
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Issues its code with an empty request Parcel and declares RemoteException.
     */
    public final void disconnect() throws RemoteException {
        zzc(5006, zza());
    }

    /**
     * Unparcels a PendingIntent through PendingIntent.CREATOR, declaring RemoteException instead
     * of using rethrow.
     */
    public final PendingIntent getPendingIntent() throws RemoteException {
        Parcel zzb = zzb(25015, zza());
        PendingIntent pendingIntent = (PendingIntent) zzc.zza(zzb, PendingIntent.CREATOR);
        zzb.recycle();
        return pendingIntent;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as-is; the
        // RuntimeException return type lets callers write throw rethrow(th) so the compiler sees
        // the catch end.
        throw (T) thrown;
    }


}
