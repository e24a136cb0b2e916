// Stand-in for the Play Billing client's AcknowledgePurchaseResponseListener.
package s1;

import com.android.billingclient.api.d_2;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(d_2 result);
}
