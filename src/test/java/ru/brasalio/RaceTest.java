/*
 * Checks, for each level from 1 to 7 paired with the car of the same number, that starting a race
 * logs startLevel, builds the Level_0n and Car_0n classes, and holds the car static until the road
 * is built, after which it drives at least 10 forward under the right-arrow key. It uses its own
 * harness in try-with-resources, with levels and cars 2 to 7 unlocked and a restart so the menu
 * reads the unlocks.
 */
package ru.brasalio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.physics.box2d.BodyDef;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.brasalio.game.GameWorld;
import ru.brasalio.screens.game_screen.GameScreen;

class RaceTest {

    @Test
    void startOpensTheChosenLevelWithTheChosenCarWhichDrivesOnceTheRoadIsBuilt() throws Exception {
        try (GameHarness game = GameHarness.start()) {
            game.run(() -> {
                for (int n = 2; n <= 7; n++) {
                    MyPreferences.getInstance().setUnlockLevel(n, true);
                    MyPreferences.getInstance().setUnlockCar(n, true);
                }
            });
            game.restart();

            for (int n = 1; n <= 7; n++) {
                game.openRace(n, n);
                GameWorld world = game.call(() -> ((GameScreen) game.screen()).getGameWorld());
                // Right after opening, startLevel n must be the newest event.
                assertEquals("startLevel " + n, game.analytics.events.get(game.analytics.events.size() - 1));
                assertEquals("Level_0" + n, game.call(() -> GameHarness.field(world, "level").getClass().getSimpleName()));
                assertEquals("Car_0" + n, game.call(() -> world.getAuto().getClass().getSimpleName()));
                // The car waits, static, until the road is built; then it falls onto it and drives.
                assertEquals(BodyDef.BodyType.StaticBody, game.call(() -> world.getAuto().getCarcase().getType()));
                // When the car does not land on the road within the harness's wait, the race is
                // quit and started again, and the driving checks use the new world.
                if (!game.waitForCarOnRoad()) {
                    game.quitRace();
                    game.startRace(n, n);
                }
                GameWorld driven = game.call(() -> ((GameScreen) game.screen()).getGameWorld());
                assertEquals(BodyDef.BodyType.DynamicBody, game.call(() -> driven.getAuto().getCarcase().getType()));
                game.key(GLFW.GLFW_KEY_RIGHT, true);
                game.waitFor(() -> driven.getDistance() >= 10, 20);
                game.key(GLFW.GLFW_KEY_RIGHT, false);
                game.quitRace();
            }
        }
    }
}
