/*
 * Picks the dashboard panel that matches the player's car model and builds it with the given stage
 * passed to the panel's constructor.
 */
package ru.brasalio.screens.game_screen.stage;

import com.badlogic.gdx.scenes.scene2d.Stage;

import ru.brasalio.game.vehicles.Auto;
import ru.brasalio.screens.game_screen.stage.panels.CarPanel_01;
import ru.brasalio.screens.game_screen.stage.panels.CarPanel_02;
import ru.brasalio.screens.game_screen.stage.panels.CarPanel_03;
import ru.brasalio.screens.game_screen.stage.panels.CarPanel_04;
import ru.brasalio.screens.game_screen.stage.panels.CarPanel_05;
import ru.brasalio.screens.game_screen.stage.panels.CarPanel_06;
import ru.brasalio.screens.game_screen.stage.panels.CarPanel_07;

public class DashboardFactory {

    public static Dashboard getDashboard(Auto.Model model, Stage stage) {

        // Switching on a null model throws NullPointerException before any case is checked.
        switch (model) {
            case CAR_01:
                return new CarPanel_01(stage);
            case CAR_02:
                return new CarPanel_02(stage);
            case CAR_03:
                return new CarPanel_03(stage);
            case CAR_04:
                return new CarPanel_04(stage);
            case CAR_05:
                return new CarPanel_05(stage);
            case CAR_06:
                return new CarPanel_06(stage);
            case CAR_07:
                return new CarPanel_07(stage);
            // Any model not listed above yields null, so a caller must check the result before
            // calling gauge methods on it.
            default:
                return null;
        }
    }
}
