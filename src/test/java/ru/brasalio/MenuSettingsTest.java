/*
 * Drives the menu screen through a shared GameHarness to check the privacy window, the settings
 * window's music and sound switches, and how Escape closes the menu's layers one at a time. The
 * harness is started for the first test and reinstalled before each later one, and the tests
 * expect the first-run state each time, for example the privacy window showing again. Private
 * screen members are read by name through field, visibility is checked with shown, and buttons are
 * pressed with tap. Restarts check that choices made in one run hold in the next.
 */
package ru.brasalio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.brasalio.GameHarness.button;
import static ru.brasalio.GameHarness.field;
import static ru.brasalio.GameHarness.shown;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.brasalio.screens.menu_screen.MenuScreen;

/** The menu's privacy and settings windows, and Back (Escape) through the menu's layers. */
class MenuSettingsTest {

    /**
     * Shared by every test and closed once in close; null only until the first test starts it.
     */
    private static GameHarness game;

    @BeforeEach
    void newPlayer() throws Exception {
        // One game keeps running across the tests; the tests depend on reinstall clearing what an
        // earlier test stored, such as the privacy choice and coins set in
        // backClosesOneLayerAtATime.
        if (game == null) game = GameHarness.start(); else game.reinstall();
    }

    @AfterAll
    static void close() throws Exception {
        game.close();
    }

    /**
     * The generic return lets callers assign the field straight to Window or Actor, so a wrong
     * name or type shows up only at that assignment.
     */
    private <T> T menu(String name) throws Exception {
        return game.call(() -> field(game.screen(), name));
    }

    private boolean shownNow(Actor actor) throws Exception {
        return game.call(() -> shown(actor));
    }

    @Test
    void privacyWindowClosesWithOkAndStaysClosedOnTheNextStart() throws Exception {
        // On a first start the privacy window is open over the menu.
        Window privacy = menu("privacyWindow");
        assertTrue(shownNow(privacy));
        game.tap(game.call(() -> button(privacy, "ok_up")));
        assertFalse(shownNow(privacy));

        // The window is fetched again after the restart, since the screen may be a new one;
        // staying hidden means the OK was stored.
        game.restart();
        assertFalse(shownNow(menu("privacyWindow")));
    }

    @Test
    void settingsSwitchesSaveMusicAndSoundAndStartAndStopTheMenuMusic() throws Exception {
        // Cast to MenuScreen to reach getGameMusic; the menu music is playing by default.
        MenuScreen menu = game.call(() -> (MenuScreen) game.screen());
        Window settings = menu("windowSettings");
        assertTrue(game.call(() -> menu.getGameMusic().isPlaying()));

        game.tap(game.call(() -> game.menuButton("settings_menu_up")));
        assertTrue(shownNow(settings));
        // music_on and sound_on are the buttons shown while each is enabled; tapping them turns
        // both off, checked both in the playing music and in the stored preferences.
        game.tap(game.call(() -> button(settings, "music_on")));
        game.tap(game.call(() -> button(settings, "sound_on")));
        assertFalse(game.call(() -> menu.getGameMusic().isPlaying()));
        assertFalse(game.call(() -> MyPreferences.getInstance().isMusicEnabled()));
        assertFalse(game.call(() -> MyPreferences.getInstance().isSoundEnabled()));
        game.tap(game.call(() -> button(settings, "back_up")));
        assertFalse(shownNow(settings));

        // After a restart the stored choice must hold: the new menu stays silent and both "on"
        // buttons stay hidden.
        game.restart();
        MenuScreen next = game.call(() -> (MenuScreen) game.screen());
        Window nextSettings = menu("windowSettings");
        assertFalse(game.call(() -> next.getGameMusic().isPlaying()));
        assertFalse(game.call(() -> button(nextSettings, "music_on").isVisible()));
        assertFalse(game.call(() -> button(nextSettings, "sound_on").isVisible()));
        // music_off, shown while music is off, must start the new menu's music at once and store
        // the choice.
        game.tap(game.call(() -> button(nextSettings, "music_off")));
        assertTrue(game.call(() -> next.getGameMusic().isPlaying()));
        assertTrue(game.call(() -> MyPreferences.getInstance().isMusicEnabled()));
    }

    @Test
    void backClosesOneLayerAtATime() throws Exception {
        // Accepts privacy so its window is not over the menu, sets 2000 coins and unlocks car 6 so
        // the car page can reach it; the restart makes the menu read these.
        game.run(() -> {
            MyPreferences.getInstance().setPrivacy();
            MyPreferences.getInstance().setTotalCoin(2000);
            MyPreferences.getInstance().setUnlockCar(6, true);
        });
        game.restart();
        Window settings = menu("windowSettings");
        Actor shop = game.call(() -> field(field(game.screen(), "shop"), "shopWindow"));
        Window unlockLevel = game.call(() -> field(field(game.screen(), "changeLevel"), "unlockTrackWindow"));
        Actor strip = menu("tableLevel");
        Actor carPage = menu("tableCar");

        // Each layer is opened and then closed by one Escape, checked in back.
        game.tap(game.call(() -> game.menuButton("settings_menu_up")));
        back(settings);
        game.tap(game.call(() -> game.menuButton("buy_coin_up")));
        back(shop);
        // Level 2 is still locked; two taps on its card bring up the unlock window, and Escape
        // must close it without unlocking the level.
        game.tap(game.call(() -> game.levelCard(2)));
        game.tap(game.call(() -> game.levelCard(2)));
        back(unlockLevel);
        assertFalse(game.call(() -> MyPreferences.getInstance().isUnlockLevel(2)));

        // Two taps on level 1 open its car page, where the later layers are opened.
        game.tap(game.call(() -> game.levelCard(1)));
        game.tap(game.call(() -> game.levelCard(1)));
        assertTrue(shownNow(carPage));
        // The shop opened from the car page closes on Escape while the car page stays open for the
        // motor window below.
        game.tap(game.call(() -> game.menuButton("buy_coin_up")));
        back(shop);
        backFromMotorWindow(1);
        // Five steps right move from car 1 to car 6, the car unlocked above, so its motor window
        // can be opened.
        for (int i = 0; i < 5; i++) {
            game.tap(game.call(() -> field(field(game.screen(), "changeCar"), "rightCar")));
        }
        backFromMotorWindow(6);
        assertTrue(shownNow(carPage));
        // Escape from the car page returns to the level strip and leaves backMenu hidden, so one
        // Escape closed exactly one layer.
        back(carPage);
        assertTrue(shownNow(strip));
        assertFalse(shownNow(menu("backMenu")));
    }

    /**
     * Opens the given car's motor upgrade window with its upgrade_motor button, then checks that
     * one Escape closes it.
     */
    private void backFromMotorWindow(int car) throws Exception {
        Object page = game.call(() -> game.car(car));
        game.tap(game.call(() -> button(field(page, "group"), "upgrade_motor")));
        back(game.call(() -> field(page, "tableMotor")));
    }

    /** Checks that the layer is shown, then that one Escape closes it. */
    private void back(Actor layer) throws Exception {
        assertTrue(shownNow(layer));
        game.tapKey(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(shownNow(layer));
    }
}
