/*
 * Drives the menu's car page end to end through one shared game harness, which is started once and
 * reinstalled before each test. Each test seeds MyPreferences, restarts and opens the car page
 * from level card 1. It then taps actors that it reaches by field name through reflection, and
 * checks saved preferences, the shown actors and the last analytics event. Reads and taps go
 * through the harness's call and run helpers rather than touching actors from the test thread.
 */
package ru.brasalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.brasalio.GameHarness.button;
import static ru.brasalio.GameHarness.field;
import static ru.brasalio.GameHarness.shown;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.brasalio.screens.menu_screen.MenuScreen;

/** The menu's car page of each car: carousel, unlocking, upgrades, super car and extra fuel. */
class CarPageTest {

    /**
     * These names are joined into field names ("max" + part, "label" + part, "table" + part) and
     * into reflective MyPreferences method names, so they must match both spellings exactly.
     */
    private static final String[] PARTS = {"Motor", "Tank", "Wheel", "Nitro", "Durability"};

    private static GameHarness game;

    @BeforeEach
    void newPlayer() throws Exception {
        // The first test starts the harness. Each later one reinstalls it so that every test
        // begins from a new player.
        if (game == null) game = GameHarness.start(); else game.reinstall();
    }

    @AfterAll
    static void close() throws Exception {
        game.close();
    }

    /** Starts again with the given coins and cars 2..7 unlocked or not, and opens the car page. */
    private void startWith(int coins, boolean carsUnlocked) throws Exception {
        // Writes the preferences first, then restarts, so the menu is built from the seeded coins
        // and unlocks.
        game.run(() -> {
            MyPreferences.getInstance().setPrivacy();
            MyPreferences.getInstance().setTotalCoin(coins);
            for (int car = 2; car <= 7; car++) {
                MyPreferences.getInstance().setUnlockCar(car, carsUnlocked);
            }
        });
        game.restart();
        game.tap(game.call(() -> game.levelCard(1)));
        assertTrue(game.call(() -> shown(field(game.screen(), "tableCar"))));
    }

    /**
     * Reads a named field of car n's page on the render thread, with the type inferred from the
     * caller.
     */
    private <T> T page(int car, String name) throws Exception {
        return game.call(() -> field(game.car(car), name));
    }

    private boolean shownNow(Actor actor) throws Exception {
        return game.call(() -> shown(actor));
    }

    private int coins() throws Exception {
        return game.call(() -> MyPreferences.getInstance().getTotalCoin());
    }

    /**
     * Returns the most recent recorded analytics event and throws if nothing has been recorded
     * yet.
     */
    private String lastEvent() {
        return game.analytics.events.get(game.analytics.events.size() - 1);
    }

    private void arrow(String name) throws Exception {
        game.tap(game.call(() -> field(field(game.screen(), "changeCar"), name)));
    }

    /** The cars' carousel; on the render thread. */
    private ScrollPane carousel() {
        // Reads the ScrollPane directly, without call(), so callers must already be on the render
        // thread, as inside waitFor or call.
        return field(field(game.screen(), "changeCar"), "scrollPane");
    }

    private float carouselX() throws Exception {
        return game.call(() -> carousel().getScrollX());
    }

    /**
     * Car pages are 800 units wide, so car n sits at scrollX 800 * (n - 1), which places car 7 at
     * 4800. With no coins, a locked car's buy bar opens the shop, and Escape leaves it before the
     * next car.
     */
    @Test
    void theCarouselTurnsAndCarsAreUnlockedWithCoinsOrSendToTheShop() throws Exception {
        startWith(0, false);
        game.swipe(650, 150, 240);
        game.waitFor(() -> carousel().getVisualScrollX() == 800, 5);
        game.swipe(150, 650, 240);
        game.waitFor(() -> carousel().getVisualScrollX() == 0, 5);
        Actor shop = game.call(() -> field(field(game.screen(), "shop"), "shopWindow"));
        for (int car = 2; car <= 7; car++) {
            arrow("rightCar");
            assertEquals(800 * (car - 1), carouselX());
            assertFalse(shownNow(page(car, "start")));
            Group buyBar = page(car, "buyCar");
            game.tap(game.call(() -> button(buyBar, null)));
            assertTrue(shownNow(shop));
            assertEquals("openShop car_0" + car + " lock", lastEvent());
            game.tapKey(GLFW.GLFW_KEY_ESCAPE);
        }
        for (int car = 7; car > 1; car--) {
            arrow("leftCar");
        }
        assertEquals(0f, carouselX());

        // The array is sized 8 so it can be indexed directly by car number 2..7, leaving slots 0
        // and 1 unused.
        int[] price = new int[8];
        int total = 0;
        for (int car = 2; car <= 7; car++) {
            price[car] = page(car, "PRICE_CAR");
            total += price[car];
        }
        // Restarts with exactly the sum of the six prices, so after every unlock the coin label
        // must read "0".
        startWith(total, false);
        for (int car = 2; car <= 7; car++) {
            arrow("rightCar");
            unlock(car, price[car]);
        }
        assertEquals("0", game.call(() -> GameHarness.<Label>field(game.screen(), "coinLabel").getText().toString()));
    }

    /**
     * Checks that unlocking costs exactly the page's price, saves the unlock and logs "openCar n".
     * It also checks that the page swaps its lock panel for the start and upgrade buttons.
     */
    private void unlock(int car, int price) throws Exception {
        int coins = coins();
        Group window = page(car, "unlockCarWindow");
        game.tap(page(car, "panelLock"));
        assertTrue(shownNow(window));
        game.tap(game.call(() -> button(window, "yes_up")));
        assertFalse(shownNow(window));
        assertEquals(coins - price, coins());
        assertTrue(game.call(() -> MyPreferences.getInstance().isUnlockCar(car)));
        assertEquals("openCar " + car, lastEvent());
        assertTrue(shownNow(page(car, "start")));
        assertTrue(shownNow(page(car, "upgrade")));
        assertFalse(shownNow(page(car, "panelLock")));
    }

    @Test
    void eachPartIsUpgradedToMaxAndTheArrowsChooseTheEquippedLevel() throws Exception {
        // Starts with a large balance and cars unlocked, then maxes all five parts on every car.
        // The super tile must be shown once all five are done.
        startWith(10_000_000, true);
        for (int car = 1; car <= 7; car++) {
            if (car > 1) arrow("rightCar");
            for (String part : PARTS) {
                upgradeToMax(car, part);
            }
            assertTrue(shownNow(page(car, "superGroup")), "car " + car);
        }
    }

    private void upgradeToMax(int car, String part) throws Exception {
        int max = page(car, "max" + part);
        Label price = page(car, "label" + part);
        // The clickable tile is the price label's grandparent, so a change to the tile's layout
        // would break this lookup.
        Button tile = game.call(() -> (Button) price.getParent().getParent());
        Group window = page(car, "table" + part);
        Button upgrade = game.call(() -> button(window, "upgrade_window_upgrade_up"));
        Button fuel = page(car, "btnAddFuel");
        // Each paid level must take exactly the shown price and set both saved levels to that
        // level. For example, 10000000 coins with a price of 500 at Motor level 1 gives "9999500
        // coins, Motor 1 equipped 1".
        for (int level = 1; level <= max; level++) {
            int[] before = game.call(() -> new int[]{Integer.parseInt(price.getText().toString()), MyPreferences.getInstance().getTotalCoin()});
            assertTrue(tapThen(tile, () -> shown(window)), "car " + car + " " + part + " " + level);
            String state = (before[1] - before[0]) + " coins, " + part + " " + level + " equipped " + level;
            assertEquals(state, tapThen(upgrade, () -> state(car, part, window)));
            assertEquals("upgradeItems " + car + " " + part.toLowerCase() + " " + level + " " + before[0] + " " + max, lastEvent());
            if (part.equals("Tank")) {
                // The extra-fuel button must be shown from tank level 3 onwards and hidden below
                // that.
                assertEquals(level >= 3, shownNow(fuel), "car " + car + " fuel button at tank level " + level);
            }
        }
        assertEquals("MAX", game.call(() -> price.getText().toString()), "car " + car + " " + part);

        // At the maximum level, tapping the tile must not show the upgrade button.
        assertFalse(tapThen(tile, () -> shown(upgrade)));
        String coins = coins() + " coins, " + part + " " + max + " equipped ";
        assertEquals(coins + "0, window shown", game.call(() -> {
            // Clicks max + 1 times, one more than needed, so the equipped level must stop at 0
            // without going further. The forward loop below must likewise stop at max, and neither
            // loop may spend coins.
            for (int i = 0; i <= max; i++) GameHarness.click(button(window, "upgrade_window_backward_up"));
            return state(car, part, window);
        }));
        assertEquals(coins + max + ", window shown", game.call(() -> {
            for (int i = 0; i <= max; i++) GameHarness.click(button(window, "upgrade_window_forward_up"));
            return state(car, part, window);
        }));
        game.tap(game.call(() -> button(window, "upgrade_window_back_up")));
        assertFalse(shownNow(window));
    }

    /** Taps the actor, then reads on the same frame. */
    private <T> T tapThen(Actor actor, java.util.concurrent.Callable<T> read) throws Exception {
        // Clicking and reading inside one call() means no frame runs between the two, so the read
        // sees the state the click left.
        return game.call(() -> {
            GameHarness.click(actor);
            return read.call();
        });
    }

    /** Coins, the part's saved available and equipped levels, and whether its window is shown. */
    private static String state(int car, String part, Actor window) throws ReflectiveOperationException {
        MyPreferences pref = MyPreferences.getInstance();
        return pref.getTotalCoin() + " coins, " + part + " "
                + MyPreferences.class.getMethod("get" + part + "AvailableLevel", int.class).invoke(pref, car)
                + " equipped " + MyPreferences.class.getMethod("get" + part + "CurrentLevel", int.class).invoke(pref, car)
                + (shown(window) ? ", window shown" : "");
    }

    @Test
    void rewardedVideosGiveASuperCarForOneRaceAndExtraFuel() throws Exception {
        startWith(0, true);
        // The first startWith() writes the save, and this block then sets nitro and durability to
        // their maximum and tank to 3 so that the super tile and fuel button are shown. The second
        // startWith() reloads the menu from that save.
        game.run(() -> {
            MyPreferences pref = MyPreferences.getInstance();
            for (int car = 1; car <= 7; car++) {
                pref.setNitroAvailableLevel(car, field(game.car(car), "maxNitro"));
                pref.setDurabilityAvailableLevel(car, field(game.car(car), "maxDurability"));
                pref.setTankAvailableLevel(car, 3);
            }
        });
        startWith(0, true);
        for (int car = 1; car <= 7; car++) {
            if (car > 1) arrow("rightCar");
            rewardedVideos(car);
        }

        MenuScreen menu = game.call(() -> (MenuScreen) game.screen());
        game.tap(page(7, "start"));
        game.waitFor(() -> game.screen().getClass().getSimpleName().equals("GameScreen"), 10);
        // After the race starts with car 7, the service flags a super car, car 7's one-race flag
        // is cleared, and car 6's flag is still set because it was not raced.
        assertTrue(game.call(() -> menu.getService().isSuperCar()));
        assertFalse(game.call(() -> MyPreferences.getInstance().isSuperCarOnce(7)));
        assertTrue(game.call(() -> MyPreferences.getInstance().isSuperCarOnce(6)));
    }

    /**
     * For one car, plays the super car ad, expecting the label "1/1", the once flag and
     * "addSuperCar n". It then plays the extra-fuel ad, expecting a count of 1, the label "1" and
     * "addFuel n", and closes both windows.
     */
    private void rewardedVideos(int car) throws Exception {
        Group superTile = page(car, "superGroup");
        Group superWindow = page(car, "tableSuper");
        assertTrue(shownNow(superTile), "car " + car);
        game.tap(game.call(() -> button(superTile, null)));
        assertTrue(shownNow(superWindow), "car " + car);
        game.tap(page(car, "superPlayAd"));
        assertEquals("1/1", game.call(() -> GameHarness.<Label>field(game.car(car), "labelSuper").getText().toString()));
        assertTrue(game.call(() -> MyPreferences.getInstance().isSuperCarOnce(car)));
        assertEquals("addSuperCar " + car, lastEvent());
        game.tap(game.call(() -> button(superWindow, "upgrade_window_close_up")));
        assertFalse(shownNow(superWindow));

        Group fuelWindow = page(car, "windowAddFuel");
        game.tap(page(car, "btnAddFuel"));
        assertTrue(shownNow(fuelWindow), "car " + car);
        game.tap(page(car, "addFuelPlayAd"));
        assertEquals(1, (int) game.call(() -> MyPreferences.getInstance().getAddFuel(car)));
        assertEquals("1", game.call(() -> GameHarness.<Label>field(game.car(car), "addFuelLable").getText().toString()));
        assertEquals("addFuel " + car, lastEvent());
        game.tap(game.call(() -> button(fuelWindow, "upgrade_window_back_up")));
        assertFalse(shownNow(fuelWindow));
    }
}
