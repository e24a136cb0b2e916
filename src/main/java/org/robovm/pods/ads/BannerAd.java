/*
 * Base for banner ads that defaults to the bottom position and leaves the actual showing, hiding
 * and sizing to subclasses; the no-argument show and hide use no transition.
 */
package org.robovm.pods.ads;

public abstract class BannerAd extends Ad {

    BannerPosition position = BannerPosition.Bottom;

    BannerAd(AdsNetwork network, String adUnitId) {
        super(network, adUnitId);
    }

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract void hide(BannerTransitionType transitionType);

    public final void hide() {
        hide(BannerTransitionType.NONE);
    }

    public final void setPosition(BannerPosition position) {
        // Only stores the position; nothing here moves a banner that is already on screen.
        this.position = position;
    }

    public abstract void show(BannerTransitionType transitionType);

    public final void show() {
        show(BannerTransitionType.NONE);
    }
}
