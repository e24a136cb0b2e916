/*
 * Receives an ad's load, show, click and hide events, and its failures.
 */
package org.robovm.pods.ads;

public interface AdListener {

    void onClick(Ad ad);

    void onHide(Ad ad);

    void onLoad(Ad ad);

    void onLoadError(Ad ad);

    void onShow(Ad ad);

    void onShowError(Ad ad);
}
