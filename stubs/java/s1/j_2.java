// Stand-in for the Play Billing client's PurchasesUpdatedListener (obfuscated name s1.j_2).
package s1;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface j_2 {

    void onPurchasesUpdated(d_2 result, List<Purchase> purchases);
}
