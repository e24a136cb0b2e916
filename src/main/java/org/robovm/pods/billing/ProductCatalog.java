package org.robovm.pods.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The products a store offers, in the order they were added.
 */
public class ProductCatalog {

    private final List<Product> products;

    private ProductCatalog(List<Product> products) {
        this.products = Collections.unmodifiableList(products);
    }

    /**
     * @return the product with this identifier, or null
     */
    public Product getProduct(String identifier) {
        for (Product product : products) {
            if (product.getIdentifier().equals(identifier)) {
                return product;
            }
        }
        return null;
    }

    /**
     * @return the product with this identifier in the given store, or null
     */
    public Product getProduct(StoreType storeType, String identifier) {
        for (Product product : products) {
            if (identifier.equals(product.getIdentifier(storeType))) {
                return product;
            }
        }
        return null;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Each setter applies to the product that newProduct last started.
     */
    public static class Builder {

        private final List<Product> products = new ArrayList<>();
        private Product product;

        public Builder newProduct(String identifier) {
            product = new Product(identifier);
            products.add(product);
            return this;
        }

        public Builder setTitle(String title) {
            product.setTitle(title);
            return this;
        }

        public Builder setPrice(double price, String currencyCode) {
            product.setPrice(price, currencyCode);
            return this;
        }

        public Builder setType(ProductType type) {
            product.setType(type);
            return this;
        }

        public ProductCatalog build() {
            return new ProductCatalog(new ArrayList<>(products));
        }
    }
}
