// Stand-in for the Play Billing client's PurchasesResponseListener.
package s1;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(d_2 result, List<Purchase> purchases);
}
