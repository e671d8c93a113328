/*
 * Stand-in for the host's store billing (BillingServicesAndroid); no store is reached. It
 * answers unpaid: nothing is ever purchased or restored, and getPrice answers "unavailable".
 */
package ru.brasalio.stubs;

import ru.brasalio.services.BillingAndroidEventListener;
import ru.brasalio.services.BillingServicesAndroid;

public class BillingStandIn implements BillingServicesAndroid {

    @Override
    public boolean isBillingAvailable() {
        return false;
    }

    @Override
    public void purchase(String sku) {
    }

    @Override
    public void consumePurchase(String sku) {
    }

    @Override
    public boolean isPurchased(String sku) {
        return false;
    }

    @Override
    public void purchaseCoins(int id) {
    }

    @Override
    public void purchaseCar(int id) {
    }

    @Override
    public String getPrice(String sku) {
        return "unavailable";
    }

    @Override
    public void setBillingAndroidEventListener(BillingAndroidEventListener billingAndroidEventListener) {
    }
}
