// Stand-in for the Tapjoy SDK's TJPlacement: content is ready when requested, then shows and closes.
package com.tapjoy;

public class TJPlacement {

    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        contentReady = true;
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public void showContent() {
        contentReady = false;
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
