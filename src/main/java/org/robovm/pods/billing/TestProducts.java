package org.robovm.pods.billing;

import java.util.Arrays;
import java.util.List;

/**
 * Google Play's reserved test product ids, which answer with fixed test responses and charge
 * nothing.
 */
final class TestProducts {

    private static final List<String> IDS = Arrays.asList(
            "android.test.purchased", "android.test.canceled", "android.test.refunded", "android.test.item_unavailable");

    private TestProducts() {
    }

    static boolean isTestProduct(Product product) {
        return IDS.contains(product.getIdentifier(StoreType.ANDROID_GOOGLE_PLAY));
    }
}
