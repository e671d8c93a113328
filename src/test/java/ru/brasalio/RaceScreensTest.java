/*
 * Plays races through a GameHarness and checks the HUD text, the dashboard gauges and low-fuel
 * lamp, the game-over window for each cause, the pause window with its settings and quit dialogs,
 * and the add-fuel button. One harness serves the whole class, started with privacy accepted, 40
 * coins and cars 2 to 7 unlocked. Each test starts a race and leaves it through quit or Continue,
 * and backToTheMenu returns to the menu when a failed test left a race running. Game state is
 * forced by writing private fields through set and read through GameHarness.field, so the tests
 * follow the field names of the world, dashboard, HUD and pause and game-over screens.
 */
package ru.brasalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.brasalio.game.GameWorld;
import ru.brasalio.screens.game_screen.GameScreen;
import ru.brasalio.screens.menu_screen.MenuScreen;

/** The race's HUD and dashboard, game over, pause and the add-fuel button. */
class RaceScreensTest {

    /**
     * Created once in startWithAllCarsOpen and closed in stop; every test shares it.
     */
    private static GameHarness game;

    @BeforeAll
    static void startWithAllCarsOpen() throws Exception {
        game = GameHarness.start();
        game.run(() -> {
            MyPreferences pref = MyPreferences.getInstance();
            pref.setPrivacy();
            // The coin checks below read the current total rather than this value, since each race
            // banks its coins.
            pref.setTotalCoin(40);
            for (int car = 2; car <= 7; car++) {
                pref.setUnlockCar(car, true);
            }
        });
        // Restarts so the menu is built from the stored unlocks.
        game.restart();
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /** After a failed test, back to the menu for the next one. */
    @AfterEach
    void backToTheMenu() throws Exception {
        // Acts only when a race is still on screen; a passing test has already quit to the menu.
        if (game.call(() -> game.screen() instanceof GameScreen)) {
            game.run(() -> ((GameScreen) game.screen()).goToMenu());
            game.waitFor(() -> game.screen() instanceof MenuScreen, 30);
        }
    }

    @Test
    void hudShowsDistanceBestDistanceAndCoins() throws Exception {
        int total = game.call(() -> MyPreferences.getInstance().getTotalCoin());
        // A stored best distance of 1 for level 1 makes the HUD's second figure known before the
        // race starts.
        game.run(() -> MyPreferences.getInstance().setBestDistanceLevel(1, 1));
        game.startRace(1, 1);
        // A concurrent list, since it is filled while frames draw and read between them.
        List<String> drawn = new CopyOnWriteArrayList<>();
        game.run(() -> {
            // Swaps the HUD's font for a copy built from the same data and regions whose draw
            // records each string before drawing it, so the HUD's text can be read back.
            Object hud = GameHarness.field(game.screen(), "gameHUD");
            BitmapFont font = GameHarness.field(hud, "font");
            set(hud, "font", new BitmapFont(font.getData(), font.getRegions(), font.usesIntegerPositions()) {
                @Override
                public GlyphLayout draw(Batch batch, CharSequence text, float x, float y) {
                    drawn.add(text.toString());
                    return super.draw(batch, text, x, y);
                }
            });
        });
        // Two frames so at least one whole frame is drawn with the recording font.
        game.frames(2);
        // The distance, the best distance and the coins, as the last frame drew them.
        assertEquals(List.of("0", "1", "" + total), game.call(() -> new ArrayList<>(drawn.subList(drawn.size() - 3, drawn.size()))));

        // Drives to at least 2 with 7 coins earned; past the stored best of 1, the best figure
        // must equal the distance, and the coins must read total + 7.
        drive(2, 7);
        game.frames(2);
        // Expected and drawn triples are built in one call so the distance, which keeps changing
        // while driving, is read at the same moment as the drawn text.
        List<String> shown = game.call(() -> List.of("" + world().getDistance(), "" + world().getDistance(), "" + (total + 7),
                drawn.get(drawn.size() - 3), drawn.get(drawn.size() - 2), drawn.get(drawn.size() - 1)));
        assertEquals(shown.subList(0, 3), shown.subList(3, 6));
        quit();
    }

    @Test
    void eachCarPanelMovesItsSpeedFuelAndNitroGaugesBothWays() throws Exception {
        // Cars 1 to 7 each have their own dashboard, so each is checked in its own race.
        for (int car = 1; car <= 7; car++) {
            game.startRace(1, car);
            // Thirty frames let the gauges settle before the resting reading.
            game.frames(30);
            float[] rest = game.call(this::gauges);
            // Two forced states, the second with speed and nitro lower and fuel higher than the
            // first; each gauge must move more than one unit between readings and reverse
            // direction in the second step, so a gauge that is stuck or only drifts one way fails.
            float[] up = gaugesAt(10, 20, 20);
            float[] down = gaugesAt(0, 60, 0);
            String[] names = {"speed", "fuel", "nitro"};
            for (int i = 0; i < 3; i++) {
                String message = "car " + car + " " + names[i] + " gauge: " + rest[i] + " -> " + up[i] + " -> " + down[i];
                // Figures combine rotation, x and width (see gauges), so a gauge passes whether it
                // turns, slides or stretches.
                assertTrue(Math.abs(up[i] - rest[i]) > 1 && Math.abs(down[i] - up[i]) > 1, message);
                assertTrue(Math.signum(up[i] - rest[i]) != Math.signum(down[i] - up[i]), message);
            }
            quit();
        }
    }

    @Test
    void lowFuelLampBlinksThenStaysLitAndBeeps() throws Exception {
        game.startRace(1, 1);
        AtomicInteger beeps = new AtomicInteger();
        // From here on, every play of beep.ogg through the asset manager is counted.
        game.run(() -> spyOnSound("beep.ogg", beeps));
        // fuelOff is the lamp image, hidden at the start of the race.
        Image lamp = game.call(() -> GameHarness.field(GameHarness.field(world(), "dashboard"), "fuelOff"));
        assertFalse(game.call(lamp::isVisible));

        // At 9.5 fuel the lamp must come on, go off and come on again within the waits, which is
        // the blink, without any beep yet.
        game.run(() -> set(world(), "fuelValue", 9.5f));
        game.waitFor(lamp::isVisible, 3);
        game.waitFor(() -> !lamp.isVisible(), 3);
        game.waitFor(lamp::isVisible, 3);
        assertEquals(0, beeps.get());

        // Under 5 it must beep at least twice and then stay lit on each of ten frames in a row.
        game.run(() -> set(world(), "fuelValue", 4f));
        game.waitFor(() -> beeps.get() >= 2, 5);
        for (int i = 0; i < 10; i++) {
            assertTrue(game.call(lamp::isVisible), "the lamp stays lit under 5");
            game.frames(1);
        }
        quit();
    }

    @Test
    void gameOverSlidesInForEachCauseAndContinueBanksCoinsAndBestDistance() throws Exception {
        // Stores a best of 1 for level 1, which the banked best is compared against after the run.
        game.run(() -> MyPreferences.getInstance().setBestDistanceLevel(1, 1));
        game.startRace(1, 1);
        drive(1, 5);
        int total = game.call(() -> MyPreferences.getInstance().getTotalCoin());
        // Emptying the tank is the first game-over cause; a front durability of 0 and an
        // overturned car follow in the next two races.
        game.run(() -> set(world(), "fuelValue", 0f));
        // Continue must add the run's coins, run[1], to the stored total and the menu's coin
        // label, store the distance, run[0], as best, and log one endLevel event with both.
        int[] run = continueAfterGameOver();
        assertEquals(total + run[1], (int) game.call(() -> MyPreferences.getInstance().getTotalCoin()));
        assertEquals("" + (total + run[1]), game.call(() -> GameHarness.<Label>field(game.screen(), "coinLabel").getText().toString()));
        assertEquals(run[0], (int) game.call(() -> MyPreferences.getInstance().getBestDistanceLevel(1)));
        assertEquals("endLevel 1 game_over " + run[0] + " " + run[1], lastEndLevel());

        game.startRace(1, 2);
        game.run(() -> world().setBaseFrontDurability(0));
        continueAfterGameOver();

        game.startRace(1, 3);
        game.run(() -> world().setOverturned(true));
        continueAfterGameOver();
        // Exactly three game_over ends on level 1, one for each cause above.
        assertEquals(3, game.analytics.events.stream().filter(e -> e.startsWith("endLevel 1 game_over")).count());
    }

    @Test
    void pauseByEscapeOrButtonContinuesAndSwitchesMusicAndSound() throws Exception {
        MyPreferences pref = game.call(MyPreferences::getInstance);
        game.startRace(1, 1);
        // Windows are fetched before pausing; per the waits, y is 0 once the window has slid in
        // and 480 once it is out.
        Window window = pauseWindow("window");
        game.tapKey(GLFW.GLFW_KEY_ESCAPE);
        game.waitFor(() -> window.getY() == 0, 5);
        // Fuel read after the window is in must not change over ten frames, which shows the world
        // is stopped.
        float fuel = game.call(() -> world().getFuelValue());
        game.frames(10);
        assertEquals(fuel, game.call(() -> world().getFuelValue()), "the world stands still while paused");
        game.run(() -> GameHarness.click(GameHarness.button(window, "continue_up")));
        // After Continue the window slides out and fuel falls again, so the world runs once more.
        game.waitFor(() -> window.getY() == 480 && world().getFuelValue() < fuel, 5);

        // The second way into the pause: the on-screen pause_up button, tapped through the input
        // processor.
        game.run(() -> tap(GameHarness.button(((GameScreen) game.screen()).getStageGUI().getRoot(), "pause_up")));
        game.waitFor(() -> window.getY() == 0, 5);
        Window settings = pauseWindow("windowSettings");
        // Settings replaces the pause window; each switch below flips the stored preference, and
        // the music switch also flips which of its buttons shows.
        game.run(() -> GameHarness.click(GameHarness.button(window, "settings_up")));
        assertTrue(game.call(() -> settings.isVisible() && !window.isVisible()));
        game.run(() -> GameHarness.click(GameHarness.button(settings, "sound_on")));
        assertFalse(game.call(pref::isSoundEnabled));
        game.run(() -> GameHarness.click(GameHarness.button(settings, "sound_off")));
        assertTrue(game.call(pref::isSoundEnabled));
        game.run(() -> GameHarness.click(GameHarness.button(settings, "music_on")));
        assertFalse(game.call(() -> pref.isMusicEnabled() || GameHarness.button(settings, "music_on").isVisible()));
        game.run(() -> GameHarness.click(GameHarness.button(settings, "music_off")));
        assertTrue(game.call(() -> pref.isMusicEnabled() && GameHarness.button(settings, "music_on").isVisible()));
        game.run(() -> GameHarness.click(GameHarness.button(settings, "back_up")));
        assertTrue(game.call(() -> window.isVisible() && !settings.isVisible()));
        game.run(() -> GameHarness.click(GameHarness.button(window, "continue_up")));
        game.waitFor(() -> window.getY() == 480, 5);
        quit();
    }

    @Test
    void restartAndQuitBankTheCoinsAndTheThirdReturnShowsAnInterstitial() throws Exception {
        MyPreferences pref = game.call(MyPreferences::getInstance);
        game.run(() -> {
            // Starts the interstitial count at 0 and the level's best at 0, so the counts and the
            // banked best below start from known values.
            pref.setCountInterstitialAd(0);
            pref.setBestDistanceLevel(1, 0);
        });
        game.startRace(1, 1);
        drive(1, 4);
        Window paused = pauseWindow("window");
        game.tapKey(GLFW.GLFW_KEY_ESCAPE);
        int total = game.call(pref::getTotalCoin);
        int distance = game.call(() -> world().getDistance());
        GameWorld raced = game.call(this::world);
        // startLevel 1 events before the restart; a restart must log exactly one more.
        long starts = game.analytics.events.stream().filter("startLevel 1"::equals).count();
        game.run(() -> GameHarness.click(GameHarness.button(paused, "restart_up")));
        // Restart banks the 4 coins, stores the distance as best over the stored 0, logs endLevel
        // with "restart", and builds a new world whose distance and earned coins are both 0.
        assertEquals(total + 4, (int) game.call(pref::getTotalCoin));
        assertEquals(distance, (int) game.call(() -> pref.getBestDistanceLevel(1)));
        assertEquals("endLevel 1 restart " + distance + " 4", lastEndLevel());
        assertEquals(starts + 1, game.analytics.events.stream().filter("startLevel 1"::equals).count());
        assertNotSame(raced, game.call(this::world));
        assertEquals(0, (int) game.call(() -> world().getDistance() + world().getService().getEarnedCoin()));
        // Waits until the new car is no longer held static before driving again.
        game.waitFor(() -> !world().isAutoStatic(), 30);

        // Quit: No goes back to the pause window, Yes banks the coins and goes to the menu.
        drive(1, 3);
        Window window = pauseWindow("window");
        Window quit = pauseWindow("windowQuit");
        game.tapKey(GLFW.GLFW_KEY_ESCAPE);
        game.run(() -> GameHarness.click(GameHarness.button(window, "quit_up")));
        assertTrue(game.call(() -> quit.isVisible() && !window.isVisible()));
        game.run(() -> GameHarness.click(GameHarness.button(quit, "no_up")));
        assertTrue(game.call(() -> window.isVisible() && !quit.isVisible()));
        game.run(() -> GameHarness.click(GameHarness.button(window, "quit_up")));
        game.run(() -> GameHarness.click(GameHarness.button(quit, "yes_up")));
        game.waitFor(() -> game.screen() instanceof MenuScreen, 30);
        // Both runs are banked: total, read before the restart, plus 4 from the restart and 3 from
        // this quit.
        assertEquals(total + 4 + 3, (int) game.call(pref::getTotalCoin));
        // This return to the menu is the first counted.
        assertEquals(1, (int) game.call(pref::getCountInterstitialAd));

        // The interstitial shows on the third return to the menu, which starts the count again.
        game.startRace(1, 1);
        quit();
        assertEquals(2, (int) game.call(pref::getCountInterstitialAd));
        game.startRace(1, 1);
        quit();
        // The third return brings the count back to 0 instead of 3.
        assertEquals(0, (int) game.call(pref::getCountInterstitialAd));
    }

    @Test
    void addFuelButtonShowsWithStoredFuelRefuelsAndIsUsedUp() throws Exception {
        // Stores an add-fuel count of 1 under 1, the value getAddFuel(1) reads back as 0 once the
        // button is used.
        game.run(() -> MyPreferences.getInstance().setAddFuel(1, 1));
        game.startRace(1, 1);
        Button addFuel = game.call(() -> GameHarness.button(((GameScreen) game.screen()).getStageGUI().getRoot(), "btn_add_fuel_up"));
        assertTrue(game.call(addFuel::isVisible));
        // Fuel is dropped to 10 so the refill shows; the tap must bring it to the car's own fuel
        // value within 0.1 and hide the button.
        game.run(() -> set(world(), "fuelValue", 10f));
        game.run(() -> tap(addFuel));
        assertEquals(game.call(() -> world().getAuto().getFuelValue()), game.call(() -> world().getFuelValue()), 0.1f);
        assertFalse(game.call(addFuel::isVisible));
        assertEquals(0, (int) game.call(() -> MyPreferences.getInstance().getAddFuel(1)));
        quit();

        // With the stored add-fuel used up, the next race shows no button.
        game.startRace(1, 1);
        assertFalse(game.call(() -> GameHarness.button(((GameScreen) game.screen()).getStageGUI().getRoot(), "btn_add_fuel_up").isVisible()));
        quit();
    }

    /** Leaves the race through the pause window's Quit and Yes. */
    private void quit() throws Exception {
        Window window = pauseWindow("window");
        Window quit = pauseWindow("windowQuit");
        game.tapKey(GLFW.GLFW_KEY_ESCAPE);
        // Quit is pressed only once the window has fully slid in, at y 0.
        game.waitFor(() -> window.getY() == 0, 5);
        game.run(() -> GameHarness.click(GameHarness.button(window, "quit_up")));
        game.run(() -> GameHarness.click(GameHarness.button(quit, "yes_up")));
        game.waitFor(() -> game.screen() instanceof MenuScreen, 30);
    }

    /** Waits for the game-over window to slide in, presses its Continue; the race's distance and coins. */
    private int[] continueAfterGameOver() throws Exception {
        Window window = game.call(() -> GameHarness.field(GameHarness.field(game.screen(), "gameOver"), "window"));
        // Game over must both show the window and finish its slide to y 0 before Continue is
        // pressed.
        game.waitFor(() -> window.isVisible() && window.getY() == 0, 20);
        // Read before Continue, while the race's world is still on screen.
        int[] run = game.call(() -> new int[]{world().getDistance(), world().getService().getEarnedCoin()});
        game.run(() -> GameHarness.click(GameHarness.button(window, "game_over_continue_up")));
        game.waitFor(() -> game.screen() instanceof MenuScreen, 30);
        // Continue lands on the menu with the car page shown.
        assertTrue(game.call(() -> GameHarness.<Table>field(game.screen(), "tableCar").isVisible()), "back on the car page");
        return run;
    }

    /** Holds the gas until the car has gone the distance, then counts the coins as picked up. */
    private void drive(int distance, int coins) throws Exception {
        game.key(GLFW.GLFW_KEY_RIGHT, true);
        game.waitFor(() -> world().getDistance() >= distance, 20);
        game.key(GLFW.GLFW_KEY_RIGHT, false);
        // Coins are set rather than picked up, so the banked amount is exact.
        game.run(() -> world().getService().setEarnedCoin(coins));
    }

    private Window pauseWindow(String name) throws Exception {
        return game.call(() -> GameHarness.field(GameHarness.field(game.screen(), "pauseScreen"), name));
    }

    private GameWorld world() {
        return ((GameScreen) game.screen()).getGameWorld();
    }

    /** The gauges after 20 frames at the given speed (m/s), fuel and nitro. */
    private float[] gaugesAt(float speed, float fuel, float nitro) throws Exception {
        // Values are forced again on each of the 20 passes, since the running world changes speed,
        // fuel and nitro between them.
        for (int i = 0; i < 20; i++) {
            game.run(() -> {
                world().getAuto().getCarcase().setLinearVelocity(speed, 0);
                set(world(), "fuelValue", fuel);
                set(world(), "nitroValue", nitro);
            });
        }
        return game.call(this::gauges);
    }

    /** The speed, fuel and nitro gauges' turn, place and length in one figure each. */
    private float[] gauges() {
        Object panel = GameHarness.field(world(), "dashboard");
        float[] values = new float[3];
        String[] names = {"arrowSpeedo", "arrowFuel", "arrowNitro"};
        for (int i = 0; i < 3; i++) {
            Image arrow = GameHarness.field(panel, names[i]);
            // Any turning, sliding or stretching of the arrow moves the figure, so one number per
            // gauge serves every dashboard.
            values[i] = arrow.getRotation() + arrow.getX() + arrow.getWidth();
        }
        return values;
    }

    private String lastEndLevel() {
        List<String> events = game.analytics.events;
        // Searches from the end for the newest endLevel event; null when the log has none.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith("endLevel")) return events.get(i);
        }
        return null;
    }

    /** Touches the actor down and up through the input processor, as a finger does. */
    private static void tap(Actor actor) {
        // The actor's centre goes from local to stage to screen coordinates, the space touchDown
        // and touchUp take, with pointer 0 and the left button.
        Vector2 point = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
    }

    /** Counts the plays of one of the asset manager's sounds. */
    @SuppressWarnings("unchecked")
    private static void spyOnSound(String name, AtomicInteger plays) {
        // Replaces the object the asset manager holds for the sound with a proxy that counts play
        // calls and passes every call on to the real sound, so code that fetches the sound from
        // the manager afterwards plays through the counter.
        AssetManager manager = Assets.getInstance().getAssetManager();
        Sound sound = manager.get("sounds/" + name, Sound.class);
        Object container = ((ObjectMap<Class<?>, ObjectMap<String, Object>>) GameHarness.field(manager, "assets"))
                .get(Sound.class).get("sounds/" + name);
        set(container, "object", Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("play")) plays.incrementAndGet();
                    return method.invoke(sound, args);
                }));
    }

    private static void set(Object owner, String name, Object value) {
        try {
            // getDeclaredField looks only at the owner's own class, so a field declared in a
            // superclass is not found; any reflective failure becomes an AssertionError that fails
            // the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
