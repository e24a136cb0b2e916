/*
 * Wraps a Tapjoy placement as an Offerwall on Android and turns the SDK's callbacks into calls on
 * the shared ad listener and the reward listener. The placement is built lazily on the first load,
 * using whatever activity is held at that moment. Its listener forwards request success, request
 * failure, show, dismiss and click events. Rewards are collected by reading the currency balance,
 * spending all of it and then reporting the spent amount. Failed balance reads are retried through
 * a counter shared by the callbacks.
 */
package org.robovm.pods.ads;

import android.app.Activity;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import org.robovm.pods.Log;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

final class AndroidOfferwallTapjoy extends Offerwall implements ActivityConfigurable {

    /**
     * Counts failed balance reads within one reward request; requestRewardsInternal resets it, and
     * it caps each request at three reads in total.
     */
    private int requestCounter;
    private Activity activity;

    /**
     * Stays null until the first load, which keeps isReady false and so stops show from being
     * reached before any load.
     */
    private TJPlacement placement;

    AndroidOfferwallTapjoy(final String id) {
        super(AdsNetwork.Tapjoy, id);
        activity = AndroidConfig.getActivity(Offerwall.class);
    }


    private void setupView() {
        Tapjoy.setActivity(activity);
        // The activity is handed to Tapjoy only here, so a setActivity call after the first load
        // does not reach the SDK.
        placement = Tapjoy.getPlacement(id,
                // Placement Listener
                new TJPlacementListener() {
                    @Override
                    public void onRequestSuccess(TJPlacement p) {
                        // Load success is reported as soon as the request succeeds; isReady
                        // separately asks the placement whether its content is ready.
                        if (listener != null) listener.onLoad(AndroidOfferwallTapjoy.this);
                    }

                    @Override
                    public void onRequestFailure(TJPlacement p, TJError e) {
                        if (listener != null) listener.onLoadError(AndroidOfferwallTapjoy.this);
                    }

                    @Override
                    public void onContentReady(TJPlacement p) {

                    }

                    @Override
                    public void onContentShow(TJPlacement p) {
                        if (listener != null) listener.onShow(AndroidOfferwallTapjoy.this);
                    }

                    @Override
                    public void onContentDismiss(TJPlacement p) {
                        if (listener != null) listener.onHide(AndroidOfferwallTapjoy.this);
                    }

                    @Override
                    public void onPurchaseRequest(TJPlacement p, TJActionRequest request, String productId) {
                    }

                    @Override
                    public void onRewardRequest(TJPlacement p, TJActionRequest r, String itemId, int quantity) {
                    }

                    @Override
                    public void onClick(TJPlacement p) {
                        // User has clicked the content.
                        if (listener != null) listener.onClick(AndroidOfferwallTapjoy.this);
                    }
                });
    }


    @Override
    public boolean isReady() {
        return placement != null && placement.isContentReady();
    }

    @Override
    public void load() {
        // Creates the placement once; later loads reuse it and simply request content again.
        if (placement == null) setupView();
        placement.requestContent();
    }

    @Override
    void requestRewardsInternal() {
        requestCounter = 0;
        Tapjoy.getCurrencyBalance(getCurrencyBalanceListener);
    }

    @Override
    void showInternal() {
        // Reached only through Offerwall.show after isReady has returned true, so placement is
        // non-null here.
        placement.showContent();
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    ////////// REWARD LISTENER ///////////

    private final TJGetCurrencyBalanceListener getCurrencyBalanceListener = new TJGetCurrencyBalanceListener() {
        @Override
        public void onGetCurrencyBalanceResponse(String currencyName, final int balance) {
            // A zero or negative balance means nothing is pending, so no listener is called.
            if (balance > 0) {
                if (rewardListener != null) {
                    // Spends the whole balance so the same coins are not reported twice; the
                    // listener receives the captured balance, not the values passed to this
                    // callback.
                    Tapjoy.spendCurrency(balance, new TJSpendCurrencyListener() {
                        @Override
                        public void onSpendCurrencyResponse(String s, int i) {

                            if (rewardListener != null) {
                                rewardListener.onRewardReceived(AndroidOfferwallTapjoy.this, balance);
                            } else {
                                Log.err(AdsManager.TAG, "Should reward Tapjoy but no listener! User will miss coins!!!");
                            }
                        }

                        @Override
                        public void onSpendCurrencyResponseFailure(String s) {
                            Log.err(AdsManager.TAG, s);
                            // requestRewards resets requestCounter and throws
                            // IllegalStateException if rewardListener has been cleared meanwhile;
                            // spend failures have no retry cap of their own.
                            requestRewards(); // Start request over
                        }
                    });
                } else {
                    Log.err(AdsManager.TAG, "Have Tapjoy reward but no listener!");
                }
            }
        }

        @Override
        public void onGetCurrencyBalanceResponseFailure(String error) {
            ++requestCounter;
            // Maybe balance wasn't updated from server yet, so redo the request
            if (requestCounter < 3) {
                Tapjoy.getCurrencyBalance(getCurrencyBalanceListener);
            }
            if (error != null) {
                Log.err(AdsManager.TAG, error);
            }
        }
    };
}
