/*
 * Picks the Auto subclass that matches the car model stored in the game's Service. The model is
 * compared in order against CAR_01 to CAR_07, and a new car is constructed with the GameWorld.
 */
package ru.brasalio.game.vehicles;

import ru.brasalio.game.GameWorld;

public class AutoFactory {

    public static Auto getAuto(GameWorld gameWorld) {

        // The model is read again for every comparison, so each check uses the Service's current
        // value.
        if (gameWorld.getService().getAutoModel().equals(Auto.Model.CAR_01)) {
            return new Car_01(gameWorld);
        }

        if (gameWorld.getService().getAutoModel().equals(Auto.Model.CAR_02)) {
            return new Car_02(gameWorld);
        }

        if (gameWorld.getService().getAutoModel().equals(Auto.Model.CAR_03)) {
            return  new Car_03(gameWorld);
        }

        if (gameWorld.getService().getAutoModel().equals(Auto.Model.CAR_04)) {
            return  new Car_04(gameWorld);
        }

        if (gameWorld.getService().getAutoModel().equals(Auto.Model.CAR_05)) {
            return  new Car_05(gameWorld);
        }

        if (gameWorld.getService().getAutoModel().equals(Auto.Model.CAR_06)) {
            return  new Car_06(gameWorld);
        }

        if (gameWorld.getService().getAutoModel().equals(Auto.Model.CAR_07)) {
            return  new Car_07(gameWorld);
        }

        // Reached for CAR_08, CAR_09, CAR_10 or a null model, so callers get null back.
        return null;
    }
}
