package com.jalbevio.wordpark.billing;

import com.jalbevio.commons.AppConfig;

import org.robovm.pods.Util;

/**
 * IDs for all in-app-purchases.
 */
public enum ShopProduct {
    Credits1(".credits1"),
    Credits3(".credits3"),
    Credits5(".credits5"),
    Credits10(".credits10"),
    Credits20(".credits20"),
    Credits50(".credits50"),
    NoAds(".noads");

    private final String id;

    private int credits;

    ShopProduct(String id) {
        this.id = id;
    }

    /**
     * Obtain {@code ShopProduct} for a particular {@code identifier}.
     *
     * @param id the identifier.
     * @return the {@code ShopProduct} matching the given identifier.
     */
    public static ShopProduct fromId(String id) {
        Util.requireNonNull(id, "id");

        for (ShopProduct product : values()) {
            if (id.equalsIgnoreCase(product.getIdentifier())) {
                return product;
            }
        }

        return null;
    }

    /**
     * Gets the identifier of this product, prefixed with the package name.
     *
     * @return the identifier.
     */
    public String getIdentifier() {
        return AppConfig.getInstance().getPackageName() + id;
    }

    public int getCredits() {
        return credits;
    }

    protected void setCredits(int credits) {
        this.credits = credits;
    }
}
