package ru.brasalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.brasalio.GameHarness.button;
import static ru.brasalio.GameHarness.field;
import static ru.brasalio.GameHarness.shown;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.brasalio.game.levels.Level;
import ru.brasalio.game.vehicles.Auto;
import ru.brasalio.screens.menu_screen.MenuScreen;

/** The menu's level strip: choosing a level, and unlocking one with coins. */
class LevelStripTest {

    /**
     * Shared by every test: the first test starts the program, each later one reinstalls it to a
     * fresh player's preferences, and close ends it once after all tests.
     */
    private static GameHarness game;

    @BeforeEach
    void newPlayer() throws Exception {
        if (game == null) game = GameHarness.start(); else game.reinstall();
        game.run(() -> MyPreferences.getInstance().setPrivacy());
    }

    @AfterAll
    static void close() throws Exception {
        game.close();
    }

    /**
     * Reads private fields of the menu screen, so callers must be on the render thread, as
     * game.call(this::strip) is.
     */
    private ScrollPane strip() {
        return field(field(game.screen(), "changeLevel"), "scrollPane");
    }

    private Service service() {
        return ((MenuScreen) game.screen()).getService();
    }

    @Test
    void theCentredOpenCardChoosesTheLevelAndTheNextStartRestoresLevelAndCar() throws Exception {
        game.run(() -> {
            MyPreferences.getInstance().setUnlockLevel(2, true);
            MyPreferences.getInstance().setUnlockCar(2, true);
        });
        // The unlock flags are written to preferences only, so the menu must restart to build the
        // strip and car pages from them.
        game.restart();
        ScrollPane strip = game.call(this::strip);
        // Drags 300 px left in ten steps of 30 px; the wait needs both scroll values at 480
        // because the visual scroll follows the target with an animation.
        game.swipe(600, 300, 240);
        game.waitFor(() -> strip.getScrollX() == 480 && strip.getVisualScrollX() == 480, 5);

        // Card 2 is already centred and open, so one tap chooses it and switches to the car page.
        game.tap(game.call(() -> game.levelCard(2)));
        assertEquals(Level.Number.Level_02, game.call(() -> service().getLevel()));
        assertEquals(2, (int) game.call(() -> MyPreferences.getInstance().getLastLevel()));
        assertFalse(game.call(() -> shown(field(game.screen(), "tableLevel"))));
        assertTrue(game.call(() -> shown(field(game.screen(), "tableCar"))));
        assertTrue(game.call(() -> shown(field(game.screen(), "backMenu"))));

        // The car page opens on car 1, and rightCar steps one page on, to car 2, whose START
        // begins a race and stores the last level and car.
        game.tap(game.call(() -> field(field(game.screen(), "changeCar"), "rightCar")));
        game.tap(game.call(() -> field(game.car(2), "start")));
        game.waitFor(() -> game.screen().getClass().getSimpleName().equals("GameScreen"), 10);
        game.restart();
        assertEquals(Level.Number.Level_02, game.call(() -> service().getLevel()));
        assertEquals(Auto.Model.CAR_02, game.call(() -> service().getAutoModel()));
        // On the next start the strip opens centred on the last level, 480 as after the swipe.
        assertEquals(480f, (float) game.call(() -> strip().getScrollX()));
        game.tap(game.call(() -> game.levelCard(2)));
        game.frames(2);
        // Car pages are 800 wide (the table sits at -800 * (car - 1)), so scroll 800 is car 2's
        // page.
        assertEquals(800f, (float) game.call(() -> GameHarness.<ScrollPane>field(field(game.screen(), "changeCar"), "scrollPane").getScrollX()));
    }

    @Test
    void aLockedLevelIsUnlockedWithCoinsOrSendsToTheShop() throws Exception {
        game.run(() -> MyPreferences.getInstance().setTotalCoin(5000));
        game.restart();
        Window unlock = game.call(() -> field(field(game.screen(), "changeLevel"), "unlockTrackWindow"));
        Group card2 = game.call(() -> game.levelCard(2).getParent());
        // The first tap on an uncentred card only scrolls the strip to it; the second tap on the
        // now centred locked card opens the unlock window.
        game.tap(game.call(() -> game.levelCard(2)));
        assertEquals(480f, (float) game.call(() -> strip().getScrollX()));
        game.tap(game.call(() -> game.levelCard(2)));
        assertTrue(game.call(() -> shown(unlock)));
        game.tap(game.call(() -> button(unlock, "no_up")));
        assertFalse(game.call(() -> shown(unlock)));
        assertFalse(game.call(() -> MyPreferences.getInstance().isUnlockLevel(2)));

        game.tap(game.call(() -> game.levelCard(2)));
        game.tap(game.call(() -> button(unlock, "yes_up")));
        assertFalse(game.call(() -> shown(unlock)));
        // Unlocking took 5000 - 3100 = 1900 coins, and the label shows the same stored total.
        assertEquals(3100, (int) game.call(() -> MyPreferences.getInstance().getTotalCoin()));
        assertEquals("3100", game.call(() -> GameHarness.<Label>field(game.screen(), "coinLabel").getText().toString()));
        assertTrue(game.call(() -> MyPreferences.getInstance().isUnlockLevel(2)));
        assertTrue(game.analytics.events.contains("openLevel 2"));
        // the card shows open: lock and price hidden, best distance shown
        Actor[] parts = game.call(() -> card2.getChildren().toArray());
        assertTrue(parts[2].isVisible());
        assertFalse(parts[3].isVisible());
        assertFalse(parts[4].isVisible());
        game.tap(game.call(() -> game.levelCard(2)));
        assertEquals(Level.Number.Level_02, game.call(() -> service().getLevel()));

        game.tapKey(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        game.tap(game.call(() -> game.levelCard(3)));
        // With 3100 coins left, the second tap on the locked card 3 opens the shop, not the unlock
        // window.
        game.tap(game.call(() -> game.levelCard(3)));
        assertFalse(game.call(() -> shown(unlock)));
        assertTrue(game.call(() -> shown(field(field(game.screen(), "shop"), "shopWindow"))));
        assertTrue(game.analytics.events.contains("openShop level_03 -"));
        assertFalse(game.call(() -> MyPreferences.getInstance().isUnlockLevel(3)));

        // the stand-in store answers unpaid: a coin pack or a super car asked for grants nothing
        game.tap(game.call(() -> game.menuButton("coins_set1_up")));
        game.tap(game.call(() -> game.menuButton("shop_super_up")));
        game.tap(game.call(() -> game.menuButton("super_car03_up")));
        assertEquals(List.of("checkout coins01 70.0 level_03", "checkout car03 93.0 level_03"),
                game.analytics.events.subList(game.analytics.events.size() - 2, game.analytics.events.size()));
        // The coins and the super car stay unchanged, which shows the checkout events granted
        // nothing.
        assertEquals(3100, (int) game.call(() -> MyPreferences.getInstance().getTotalCoin()));
        assertFalse(game.call(() -> MyPreferences.getInstance().isSuperCar(3)));
    }
}
