package org.robovm.pods.billing;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * A product of the catalog. Title, description and prices start as the catalog gives them; a
 * store replaces them with its own once product data is requested, and marks the product
 * available.
 */
public class Product {

    private final String identifier;
    private ProductType type;
    private String title;
    private String description;
    private double price;
    private String currencyCode = "";
    private String formattedPrice;
    private boolean available;

    Product(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * The identifier in the given store; every store uses the catalog's identifier.
     */
    public String getIdentifier(StoreType storeType) {
        return identifier;
    }

    public ProductType getType() {
        return type;
    }

    void setType(ProductType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setPrice(double price, String currencyCode) {
        this.price = price;
        this.currencyCode = currencyCode;
    }

    /**
     * The store's price text; where the store gives none, the price and currency held, in the
     * default locale's format (0.99 EUR gives "€0.99").
     */
    public String getFormattedPrice() {
        if (formattedPrice != null && !formattedPrice.isEmpty()) {
            return formattedPrice;
        }
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(price);
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
