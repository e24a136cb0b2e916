/*
 * The kind a catalog product is given through ProductCatalog.Builder.setType.
 */
package org.robovm.pods.billing;

public enum ProductType {
    CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
}
