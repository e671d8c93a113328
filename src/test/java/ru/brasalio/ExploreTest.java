package ru.brasalio;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import org.junit.jupiter.api.Test;
class ExploreTest {
    @Test
    void explore() throws Exception {
        try (GameHarness game = GameHarness.start()) {
            game.run(() -> MyPreferences.getInstance().setPrivacy());
            game.restart();
            game.tap(game.call(() -> game.levelCard(1)));
            game.frames(5);
            Stage st = game.call(() -> GameHarness.field(game.screen(), "stageGUI"));
            System.out.println("HIT " + game.call(() -> { Actor a = st.hit(600, 240, true); String s = ""; for (; a != null; a = a.getParent()) s += a.getClass().getSimpleName() + "/"; return s; }));
            ScrollPane sp = game.call(() -> GameHarness.field(GameHarness.field(game.screen(), "changeCar"), "scrollPane"));
            game.swipe(600, 200, 240);
            for (int i = 0; i < 30; i++) {
                System.out.println("S " + game.call(() -> sp.getScrollX() + " v " + sp.getVisualScrollX() + " fl " + sp.isFlinging() + " pan " + sp.isPanning()));
                game.frames(2);
            }
        }
    }
}
