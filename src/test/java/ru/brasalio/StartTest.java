/*
 * Starts the game through GameHarness and checks that it lands on MenuScreen with a coin label of
 * "0" and a visible privacy window, then sets the total to 250 through MyPreferences, restarts,
 * and expects the label to read "250".
 */
package ru.brasalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import org.junit.jupiter.api.Test;

import ru.brasalio.screens.menu_screen.MenuScreen;

class StartTest {

    @Test
    void loadingScreenHandsOverToTheMenuWithTheSavedCoinsAndThePrivacyWindow() throws Exception {
        // try-with-resources closes the harness even when an assertion throws.
        try (GameHarness game = GameHarness.start()) {
            assertTrue(game.call(() -> game.screen() instanceof MenuScreen));
            assertEquals("0", game.call(() -> GameHarness.<Label>field(game.screen(), "coinLabel").getText().toString()));
            assertTrue(game.call(() -> GameHarness.<Window>field(game.screen(), "privacyWindow").isVisible()));

            game.run(() -> MyPreferences.getInstance().setTotalCoin(250));
            game.restart();
            assertEquals("250", game.call(() -> GameHarness.<Label>field(game.screen(), "coinLabel").getText().toString()));
        }
    }
}
