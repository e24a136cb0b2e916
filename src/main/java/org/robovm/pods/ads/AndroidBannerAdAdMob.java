/*
 * Places an AdMob adaptive banner over the activity's content. load creates a single AdView lazily
 * and requests an ad into it, and show and hide add or remove that view on the UI thread.
 * shouldShow keeps the last requested visibility and shown records whether the view is attached.
 * Because of these two flags, a show requested before the ad arrives is carried out by the load
 * callback, and repeated show or hide calls do not add or remove the view twice.
 */
package org.robovm.pods.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

final class AndroidBannerAdAdMob extends BannerAd implements ActivityConfigurable {

    /**
     * OR'd with Gravity.CENTER_HORIZONTAL when the banner is placed.
     */
    private static final int POSITION_BOTTOM = 80;
    private static final int POSITION_TOP = 48;

    private Activity activity = AndroidConfig.getActivity(BannerAd.class);
    private AdView banner;
    private boolean shown;
    /**
     * Starts true, so the first loaded ad is shown unless hide was called before it arrived.
     */
    private boolean shouldShow = true;

    AndroidBannerAdAdMob(final String adId) {
        super(AdsNetwork.AdMob, adId);
    }

    /**
     * The width in dp is the screen width in pixels divided by the density, then truncated: 1080
     * px at density 2.625 gives 411.43, so 411. The SDK then picks the anchored adaptive size for
     * the current orientation.
     */
    private AdSize getAdSize() {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        final float density = outMetrics.density;
        final float widthPixels = outMetrics.widthPixels;
        final int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    private void hideInternal(final BannerTransitionType transitionType) {
        AdMobUtil.runOnUIThread(
                () -> {
                    // The view may already be detached, so it is removed only when it has a
                    // parent.
                    final ViewParent parent = banner.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(banner);
                    }

                    if (AndroidBannerAdAdMob.this.listener != null) {
                        AndroidBannerAdAdMob.this.listener.onHide(AndroidBannerAdAdMob.this);
                    }
                }
        );
    }

    /**
     * The unit id and size are fixed here, when the view is created, and later loads reuse them.
     */
    private void setupView() {
        banner = new AdView(activity);

        final String currentId = AdsManager.getInstance().getSettings().isDebug() ? "ca-app-pub-3940256099942544/6300978111" : id;
        banner.setAdUnitId(currentId);
        banner.setAdSize(getAdSize());
        banner.setAdListener(
                new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClicked() {
                        if (AndroidBannerAdAdMob.this.listener != null) {
                            AndroidBannerAdAdMob.this.listener.onClick(AndroidBannerAdAdMob.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(final LoadAdError adError) {
                        AdMobUtil.printLoadError("Banner", adError);
                        if (AndroidBannerAdAdMob.this.listener != null) {
                            AndroidBannerAdAdMob.this.listener.onLoadError(AndroidBannerAdAdMob.this);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // Applies the visibility that was last asked for; the shown flag keeps a
                        // reload from adding the view again.
                        if (shouldShow) {
                            show();
                        } else {
                            hide();
                        }

                        if (AndroidBannerAdAdMob.this.listener != null) {
                            AndroidBannerAdAdMob.this.listener.onLoad(AndroidBannerAdAdMob.this);
                        }
                    }
                }
        );
    }

    private void showInternal(final BannerTransitionType transitionType) {
        AdMobUtil.runOnUIThread(
                () -> {
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    // Any position other than Top places the banner at the bottom.
                    int gravity = position == BannerPosition.Top ? POSITION_TOP : POSITION_BOTTOM;
                    gravity |= Gravity.CENTER_HORIZONTAL;
                    params.gravity = gravity;

                    // Adds the view on top of the activity's existing content layout.
                    activity.addContentView(banner, params);

                    if (AndroidBannerAdAdMob.this.listener != null) {
                        AndroidBannerAdAdMob.this.listener.onShow(AndroidBannerAdAdMob.this);
                    }
                }
        );
    }

    @Override
    public double getHeight() {
        // Recomputed from the current display on each call and given in pixels.
        return getAdSize().getHeightInPixels(activity);
    }

    @Override
    public double getWidth() {
        return getAdSize().getWidthInPixels(activity);
    }

    @Override
    public void hide(final BannerTransitionType transitionType) {
        shouldShow = false;

        if (!shown) {
            return;
        }
        // Cleared before the UI-thread task runs, so a second hide right after this one does not
        // remove the view again.
        shown = false;

        if (banner != null) {
            hideInternal(transitionType);
        }
    }

    @Override
    public void load() {
        // The view is created only once; later calls request a new ad into the same view.
        if (banner == null) {
            setupView();
        }

        AdMobUtil.runOnUIThread(() -> banner.loadAd(AdMobUtil.newAdRequest()));
    }

    @Override
    public void show(final BannerTransitionType transition) {
        shouldShow = true;

        if (shown) {
            return;
        }

        // Before the first load no view exists, so only shouldShow is recorded, and onAdLoaded
        // shows the banner later.
        if (banner != null) {
            shown = true;
            showInternal(transition);
        }
    }

    @Override
    public boolean isReady() {
        // True once the view exists, even if no ad has loaded into it yet.
        return banner != null;
    }

    @Override
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }
}
