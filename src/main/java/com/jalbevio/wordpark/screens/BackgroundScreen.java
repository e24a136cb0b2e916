/*
 * Defines a base screen that places a cover-fit background image, a black strip covering the
 * bottom safe inset, and a banner section sized to the ad banner. setupStage creates these in that
 * order, and layout sizes and positions them again. The banner section is shown only when
 * hasBannerAd returns true, and this class returns false. The section takes its height from the ad
 * manager's banner height plus the bottom inset, collapses to zero when ads are off or AdMob is
 * not initialised, and reports each change to onBannerHeightChanged. Tapping it offers the no-ads
 * purchase when privacy consent exists.
 */
package com.jalbevio.wordpark.screens;

import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.ShopManager;
import com.jalbevio.wordpark.billing.ShopProduct;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.robovm.pods.ads.AdsNetwork;

public abstract class BackgroundScreen extends AbstractScreen {
    protected Image background;
    protected Image bottom;

    protected BaseWidgetGroup bannerSection;

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);

        layoutBackground();
        layoutBottom();
        if (bannerSection != null) {
            ((BannerSection) bannerSection).resize();
            // The banner section is anchored by its bottom edge at the horizontal centre.
            bannerSection.setPositionX(0.5f, 0f, Align.bottom);
            bannerSection.setVisible(hasBannerAd());
        }
    }

    protected void layoutBackground() {
        // The image is first fitted to the width. If that leaves it shorter than the screen, it is
        // fitted to the height instead so it still covers the screen.
        background.setSizeX(1.0f, -1.0f);
        if (background.getHeight() < Gdx.graphics.getHeight()) {
            background.setSizeX(-1.0f, 1.0f);
        }
        background.setPositionX(0.5f, 0.5f * Gdx.graphics.getHeight() + Gdx.graphics.getSafeInsetBottom(), Align.center);
    }

    protected void layoutBottom() {
        // The strip is as tall as the bottom safe inset and is anchored by its top edge to the
        // background's bottom centre.
        bottom.setSizeX(1.0f, Gdx.graphics.getSafeInsetBottom());
        bottom.setPositionRelative(0.5f, 0.0f, Align.top, background);
    }

    @Override
    public void setupStage() {
        setupBackground();
        setupBannerSection();
    }

    @Override
    public void willShow() {
        // The banner height is recomputed each time the screen is about to show, so it matches the
        // current ad state.
        super.willShow();

        if (bannerSection != null) {
            ((BannerSection) bannerSection).resize();
        }
    }

    /**
     * Subclasses override this to make the banner section visible in layout.
     */
    @Override
    public boolean hasBannerAd() {
        return false;
    }

    private void setupBackground() {
        background = new Image("background");
        addActor(background);
        bottom = new Image("fill");
        bottom.setColor(Color.BLACK);
        addActor(bottom);
    }

    private void setupBannerSection() {
        bannerSection = new BannerSection(this);
        addActor(bannerSection);
    }

    /**
     * This no-op hook receives the section's new height whenever the ad manager reports a banner
     * height change.
     */
    protected void onBannerHeightChanged(float height) { }

    //---------------------------------------------------------------------------------------------

    private static class BannerSection extends BaseWidgetGroup implements Localizable {

        /**
         * The owning screen is kept so height changes can be forwarded to its hook.
         */
        private final BackgroundScreen screen;

        public BannerSection(BackgroundScreen screen) {
            super();
            this.screen = screen;
            resize();
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Without privacy consent a tap does nothing.
                    if (PrivacyManager.getInstance().hasConsent()) {
                        ShopProduct product = ShopProduct.NoAds;
                        String message = L.loc("dialog.removeads.message", ShopManager.getInstance().getProduct(product).getFormattedPrice());
                        // Choosing yes starts the NoAds purchase, and the dialog is hidden from
                        // the purchase's completion callback.
                        AlertDialog.show(L.loc("dialog.removeads.title"), message, L.loc("dialog.no"), null, L.loc("dialog.yes"),
                                () -> ShopManager.getInstance().purchaseProduct(product, () -> DialogManager.getInstance().hideDialog()));
                    }
                }
            });

            final BannerSection section = this;
            // This calls the private sizeChanged(float) overload, not Actor's sizeChanged(), so
            // the hook receives the new height.
            AdManager.getInstance().registerBannerHeightChangeListener(height -> section.sizeChanged((float) height));
        }

        private void sizeChanged(float adHeight) {
            float h = resize(adHeight);
            screen.onBannerHeightChanged(h);
        }

        public float resize() {
            float adHeight = AdManager.getInstance().getBannerHeight();
            return resize(adHeight);
        }

        private float resize(float adHeight) {
            // Example: a 50-pixel banner with a 34-pixel inset gives 84. If ads are off or AdMob
            // is not initialised, the height is 0.
            float h = adHeight + Gdx.graphics.getSafeInsetBottom();
            if (!AdManager.getInstance().areAdsOn() || !AdManager.getInstance().isNetworkInitialized(AdsNetwork.AdMob)) {
                h = 0.0f;
            }
            // The section always spans the full screen width.
            setSize(Gdx.graphics.getWidth(), h);
            return h;
        }
    }

}
