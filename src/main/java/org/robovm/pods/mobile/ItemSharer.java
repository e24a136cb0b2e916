package org.robovm.pods.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;
import org.robovm.pods.android.ActivityLifecycleListenerAdapter;
import org.robovm.pods.android.AndroidConfig;

/**
 * Shares items through Android's share intents from the launch activity. A network's own app gets
 * the item when it is installed, otherwise the user picks an app. Android's share sheet reports no
 * outcome: coming back from it counts as Done, and an intent that can't be started as Failed.
 */
public class ItemSharer {

    private static final String TAG = "ItemSharer";
    /**
     * Distinct from the other request codes the app's activity results carry.
     */
    private static final int SHARE_REQUEST_CODE = 9301;

    private Callback1<ShareItem> otherFacebookCallback;

    private static String packageOf(SocialNetwork network) {
        switch (network) {
            case Facebook:
                return "com.facebook.katana";
            case Twitter:
                return "com.twitter.android";
            case WhatsApp:
                return "com.whatsapp";
            default:
                return null;
        }
    }

    private static Intent newIntent(ShareItem item, SocialNetwork network, Activity activity) {
        String text = item.getMessage() != null ? item.getMessage() : "";
        if (item.getUrl() != null) {
            text = text.isEmpty() ? item.getUrl() : text + " " + item.getUrl();
        }
        if (network == SocialNetwork.SMS) {
            return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, item.getSubject())
                .putExtra(Intent.EXTRA_TEXT, text);
        if (item.getImageUrl() != null) {
            Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(item.getImageUrl()));
            intent.setType("image/png").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        String packageName = packageOf(network);
        if (packageName != null) {
            intent.setPackage(packageName);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                return intent;
            }
            intent.setPackage(null);
        }
        return Intent.createChooser(intent, item.getSubject());
    }

    /**
     * The folder for image files to share; it is created if missing.
     */
    public File getImageShareFolder() {
        File folder = new File(AndroidConfig.getLaunchActivity().getCacheDir(), "share");
        folder.mkdirs();
        return folder;
    }

    /**
     * Receives Facebook shares handed back to the app. Android's share sheet doesn't tell which
     * app was picked, so on Android none is handed back.
     */
    public void setOtherFacebookCallback(Callback1<ShareItem> otherFacebookCallback) {
        this.otherFacebookCallback = otherFacebookCallback;
    }

    /**
     * The callback, if any, is called on Android's UI thread.
     */
    public void share(ShareItem item, SocialNetwork network, Callback1<ShareResult> callback) {
        Platform.getPlatform().runOnUIThread(() -> {
            Activity activity = AndroidConfig.getLaunchActivity();
            ActivityLifecycleListenerAdapter listener = new ActivityLifecycleListenerAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == SHARE_REQUEST_CODE) {
                        AndroidConfig.unregisterActivityLifecycleListener(this);
                        if (callback != null) {
                            callback.invoke(ShareResult.Done);
                        }
                    }
                }
            };
            AndroidConfig.registerActivityLifecycleListener(listener);
            try {
                activity.startActivityForResult(newIntent(item, network, activity), SHARE_REQUEST_CODE);
            } catch (RuntimeException e) {
                Log.err(TAG, "Could not share to " + network + ": " + e);
                AndroidConfig.unregisterActivityLifecycleListener(listener);
                if (callback != null) {
                    callback.invoke(ShareResult.Failed);
                }
            }
        });
    }
}
