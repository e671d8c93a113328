/*
 * Billing contract: checks availability, buys or consumes by SKU, queries ownership and price, and
 * buys coins or cars by numeric id.
 */
package ru.brasalio.services;

public interface BillingServicesAndroid {
    boolean isBillingAvailable();

    void purchase(String sku);

    void consumePurchase(String sku);

    boolean isPurchased(String sku);

    void purchaseCoins(int id);

    void purchaseCar(int id);

    String getPrice(String sku);

    void setBillingAndroidEventListener(BillingAndroidEventListener billingAndroidEventListener);
}
