/*
 * Picks the contact listener class for the currently selected level, so that a level and its
 * listener come from the same enum value.
 */
package ru.brasalio.game.levels;

import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_00.MyContactListener_00;
import ru.brasalio.game.levels.level_01.MyContactListener_01;
import ru.brasalio.game.levels.level_02.MyContactListener_02;
import ru.brasalio.game.levels.level_03.MyContactListener_03;
import ru.brasalio.game.levels.level_04.MyContactListener_04;
import ru.brasalio.game.levels.level_05.MyContactListener_05;
import ru.brasalio.game.levels.level_06.MyContactListener_06;
import ru.brasalio.game.levels.level_07.MyContactListener_07;

public class MyContactListenerFactory {
    /**
     * Uses the same mapping as LevelFactory: Level_00 to Level_07 get their numbered listener, and
     * any other value, including Level_08 to Level_10, yields null. Every branch calls
     * getService().getLevel() again and compares it with one constant, so reordering the branches
     * changes nothing. Coin and Fuel drain the removal queues of a listener in every update, so
     * those lists must be non-null.
     */
    public static MyContactListener getListener (GameWorld gameWorld) {

        if (gameWorld.getService().getLevel().equals(Level.Number.Level_01)) {
            return new MyContactListener_01(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_02)) {
            return new MyContactListener_02(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_03)) {
            return new MyContactListener_03(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_04)) {
            return new MyContactListener_04(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_05)) {
            return new MyContactListener_05(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_06)) {
            return new MyContactListener_06(gameWorld);
        }  else if (gameWorld.getService().getLevel().equals(Level.Number.Level_07)) {
            return new MyContactListener_07(gameWorld);
        } else if (gameWorld.getService().getLevel().equals(Level.Number.Level_00)) {
            return new MyContactListener_00(gameWorld);
        } else {
            return null;
        }
    }
}
