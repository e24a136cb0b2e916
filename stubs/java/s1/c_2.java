// Stand-in for the Play Billing client's BillingClientStateListener (obfuscated name s1.c_2).
package s1;

import com.android.billingclient.api.d_2;

public interface c_2 {

    void onBillingServiceDisconnected();

    void onBillingSetupFinished(d_2 result);
}
