/*
 * Builds the level object for the level currently selected in the game's service, comparing it
 * with the enum constants one branch at a time.
 */
package ru.brasalio.game.levels;

import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_00.Level_00;
import ru.brasalio.game.levels.level_01.Level_01;
import ru.brasalio.game.levels.level_02.Level_02;
import ru.brasalio.game.levels.level_03.Level_03;
import ru.brasalio.game.levels.level_04.Level_04;
import ru.brasalio.game.levels.level_05.Level_05;
import ru.brasalio.game.levels.level_06.Level_06;
import ru.brasalio.game.levels.level_07.Level_07;

public class LevelFactory {
    /**
     * Level_00 to Level_07 each get their own class. Level_08, Level_09 and Level_10 fall through
     * to null, so the caller receives no level for them. Each branch re-reads the service's level
     * and tests it against a single constant, so the order of the branches does not change the
     * result.
     */
    public static Level getLevel(GameWorld gameWorld) {

        if (gameWorld.getService().getLevel().equals(Level.Number.Level_01)) {
            return new Level_01(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_02)) {
            return new Level_02(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_03)) {
            return new Level_03(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_04)) {
            return new Level_04(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_05)) {
            return new Level_05(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_06)) {
            return new Level_06(gameWorld);
        }  else if (gameWorld.getService().getLevel().equals(Level.Number.Level_07)) {
            return new Level_07(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_00)) {
            return new Level_00(gameWorld);
        } else {
            return null;
        }
    }
}
