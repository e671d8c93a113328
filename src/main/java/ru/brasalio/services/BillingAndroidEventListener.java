/*
 * Callbacks that report a product purchased by SKU or a restored purchase history.
 */
package ru.brasalio.services;

public interface BillingAndroidEventListener {
    void onProductPurchasedEvent(String sku);

    void onPurchaseHistoryRestoredEvent();
}
