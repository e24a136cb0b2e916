// Stand-in for the Play Billing client's ProductDetailsResponseListener.
package s1;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(d_2 result, List<f_2> productDetails);
}
