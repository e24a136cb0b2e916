// Stand-in for the Play Billing client's ConsumeResponseListener.
package s1;

import com.android.billingclient.api.d_2;

public interface ConsumeResponseListener {

    void onConsumeResponse(d_2 result, String purchaseToken);
}
