/*
 * Checks coin packs, super car purchases and the restoring of purchase history against
 * PaidBilling, a billing double that owns whatever is bought at once. One harness is started with
 * that billing and reinstalled before each later test, and owned is cleared first so no purchase
 * carries over. A tapped buy button reaches billing.purchase, which posts onProductPurchasedEvent
 * to the listener the game registered; the tests then check the stored coins or super flag, the
 * shown labels and the last analytics event, whose text holds the product, its price from Shop and
 * where it was bought.
 */
package ru.brasalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.brasalio.GameHarness.button;
import static ru.brasalio.GameHarness.field;
import static ru.brasalio.GameHarness.shown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.brasalio.screens.menu_screen.Shop;
import ru.brasalio.services.BillingAndroidEventListener;
import ru.brasalio.stubs.BillingStandIn;

/** The shop and the super car purchase, with a store that is paid at once. */
class ShopTest {

    /**
     * A paid store: a purchase is owned at once and reported to the listener on the next frame, as
     * a store does. What it leaves alone answers as the unpaid stand-in does.
     */
    static class PaidBilling extends BillingStandIn {
        /**
         * The skus the store reports as owned; a concurrent set, since the tests and the posted
         * callbacks both touch it.
         */
        final Set<String> owned = ConcurrentHashMap.newKeySet();
        /**
         * Registered by the game through setBillingAndroidEventListener; purchase callbacks and
         * restore call it, so it must be set first.
         */
        private BillingAndroidEventListener listener;

        @Override
        public boolean isBillingAvailable() {
            return true;
        }

        @Override
        public void purchase(String sku) {
            owned.add(sku);
            // The callback runs in a later posted runnable, not inside the purchase call.
            Gdx.app.postRunnable(() -> listener.onProductPurchasedEvent(sku));
        }

        @Override
        public void consumePurchase(String sku) {
            owned.remove(sku);
        }

        @Override
        public boolean isPurchased(String sku) {
            return owned.contains(sku);
        }

        @Override
        public String getPrice(String sku) {
            return "1.00";
        }

        @Override
        public void setBillingAndroidEventListener(BillingAndroidEventListener listener) {
            this.listener = listener;
        }

        /** Reports the purchase history restored, as a store does after a new install. */
        void restore() {
            listener.onPurchaseHistoryRestoredEvent();
        }
    }

    /**
     * Static so the same billing survives reinstalls; each test fills or clears owned on it.
     */
    private static final PaidBilling billing = new PaidBilling();
    private static GameHarness game;

    @BeforeEach
    void newPlayer() throws Exception {
        // Cleared before the reinstall so the new player owns nothing from the previous test.
        billing.owned.clear();
        if (game == null) game = GameHarness.start(billing); else game.reinstall();
    }

    @AfterAll
    static void close() throws Exception {
        game.close();
    }

    private String lastEvent() {
        return game.analytics.events.get(game.analytics.events.size() - 1);
    }

    private boolean superCar(int car) throws Exception {
        return game.call(() -> MyPreferences.getInstance().isSuperCar(car));
    }

    @Test
    void aPaidCoinPackAddsItsCoins() throws Exception {
        // Index 0 is unused, so pack p lines up with quantity[p] and price[p].
        int[] quantity = {0, Shop.quantitySet1, Shop.quantitySet2, Shop.quantitySet3, Shop.quantitySet4, Shop.quantitySet5, Shop.quantitySet6};
        double[] price = {0, Shop.PRICE_COINS_01, Shop.PRICE_COINS_02, Shop.PRICE_COINS_03, Shop.PRICE_COINS_04, Shop.PRICE_COINS_05, Shop.PRICE_COINS_06};
        game.tap(game.call(() -> game.menuButton("buy_coin_up")));
        assertTrue(game.call(() -> shown(field(field(game.screen(), "shop"), "shopWindow"))));
        assertEquals("openShop plus -", lastEvent());
        int coins = 0;
        for (int p = 1; p <= 6; p++) {
            int pack = p;
            // Running sum from a new player's 0 coins: after pack p the total is the sum of packs
            // 1 to p.
            coins += quantity[pack];
            game.tap(game.call(() -> game.menuButton("coins_set" + pack + "_up")));
            assertEquals(coins, (int) game.call(() -> MyPreferences.getInstance().getTotalCoin()));
            assertEquals("" + coins, game.call(() -> GameHarness.<Label>field(game.screen(), "coinLabel").getText().toString()));
            // The event names the product, its price from Shop and "plus" as the place it was
            // bought.
            assertEquals("purchase coins0" + pack + " " + price[pack] + " plus", lastEvent());
        }
        // After a restart the label still shows the sum, so the coins were stored.
        game.restart();
        assertEquals("" + coins, game.call(() -> GameHarness.<Label>field(game.screen(), "coinLabel").getText().toString()));
    }

    @Test
    void aSuperCarBoughtInTheShopOrOnTheCarPageIsGranted() throws Exception {
        double[] price = {0, Shop.PRICE_CAR_01, Shop.PRICE_CAR_02, Shop.PRICE_CAR_03, Shop.PRICE_CAR_04, Shop.PRICE_CAR_05, Shop.PRICE_CAR_06, Shop.PRICE_CAR_07};
        game.tap(game.call(() -> game.menuButton("buy_coin_up")));
        game.tap(game.call(() -> game.menuButton("shop_super_up")));
        for (int c = 1; c <= 7; c++) {
            int car = c;
            game.tap(game.call(() -> game.menuButton("super_car0" + car + "_up")));
            assertTrue(superCar(car), "car " + car);
            assertEquals("purchase car0" + car + " " + price[car] + " plus", lastEvent());
            // A bought car shows MAX on its page and gets a super_car0n_open button in the shop.
            assertEquals("MAX", game.call(() -> GameHarness.<Label>field(game.car(car), "labelSuper").getText().toString()));
            assertTrue(game.call(() -> game.menuButton("super_car0" + car + "_open") != null));
        }

        // Reinstalls, then unlocks every car with nitro and durability at their maximums, so each
        // car page is fully upgraded before the super car is bought there.
        game.reinstall();
        game.run(() -> {
            MyPreferences pref = MyPreferences.getInstance();
            for (int car = 1; car <= 7; car++) {
                pref.setUnlockCar(car, true);
                pref.setNitroAvailableLevel(car, field(game.car(car), "maxNitro"));
                pref.setDurabilityAvailableLevel(car, field(game.car(car), "maxDurability"));
            }
        });
        game.restart();
        game.tap(game.call(() -> game.levelCard(1)));
        for (int c = 1; c <= 7; c++) {
            int car = c;
            Group superWindow = game.call(() -> field(game.car(car), "tableSuper"));
            // The super group's button opens tableSuper; buying there closes it and logs "super"
            // as the place.
            game.tap(game.call(() -> button(field(game.car(car), "superGroup"), null)));
            assertTrue(game.call(() -> shown(superWindow)), "car " + car);
            game.tap(game.call(() -> button(superWindow, "upgrade_window_super_buy_car_up")));
            assertFalse(game.call(() -> shown(superWindow)));
            assertTrue(superCar(car), "car " + car);
            assertEquals("purchase car0" + car + " " + price[car] + " super", lastEvent());
            // rightCar moves to the next car's page for the next pass.
            game.tap(game.call(() -> field(field(game.screen(), "changeCar"), "rightCar")));
        }
        game.restart();
        for (int c = 1; c <= 7; c++) {
            int car = c;
            // After a restart every bought car's label reads OPEN.
            assertEquals("OPEN", game.call(() -> GameHarness.<Label>field(game.car(car), "labelSuper").getText().toString()));
        }
    }

    @Test
    void aRestoredHistoryGrantsTheOwnedCars() throws Exception {
        // Two cars and a coin pack owned: a restore must make only cars 3 and 6 super, add no
        // coins for the pack, and log car06's purchase with "restore" last.
        billing.owned.add("car03");
        billing.owned.add("car06");
        billing.owned.add("coins01");
        game.run(billing::restore);
        for (int car = 1; car <= 7; car++) {
            assertEquals(car == 3 || car == 6, superCar(car), "car " + car);
        }
        assertEquals("purchase car06 " + Shop.PRICE_CAR_06 + " restore", lastEvent());
        assertEquals(0, (int) game.call(() -> MyPreferences.getInstance().getTotalCoin()));
    }
}
