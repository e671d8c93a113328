/*
 * Shows the running distance, the best distance for the current level and the coin total on the
 * GUI stage. The constructor takes the service, stage and world from the game screen, reads the
 * level's saved best distance, then adds three icon images to the stage. Each frame the caller
 * passes a batch to draw, which moves the best-distance icon right as the distance gains digits
 * and prints the three numbers beside their icons. The font comes from the asset manager, so its
 * 0.5 scale applies to every other user of that loaded font.
 */
package ru.brasalio.screens.game_screen.stage;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;
import ru.brasalio.Settings;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.Level;
import ru.brasalio.screens.game_screen.GameScreen;

public class GameHUD {

    private Image distance, distanceBest, coin;
    private Stage stageGUI;
    private GameWorld gameWorld;
    private BitmapFont font;
    /**
     * Saved record for the current level; stays 0 if the level matches none of the ten checked in
     * bestDistance().
     */
    private int bestDistance;
    /**
     * One-shot flags, one per digit threshold, so each shift of the best-distance icon is applied
     * only once per run.
     */
    private boolean is10 = true;
    private boolean is100 = true;
    private boolean is1000 = true;
    private boolean is10000 = true;
    private boolean is100000 = true;
    private Service service;
    private MyPreferences pref;

    public GameHUD(GameScreen gameScreen) {
        service = gameScreen.getService();
        stageGUI = gameScreen.getStageGUI();
        gameWorld = gameScreen.getGameWorld();
        font = Assets.getInstance().getAssetManager().get("mandroid80.ttf");

        pref = MyPreferences.getInstance();
        // Needs service to be set first, since the level lookup reads it.
        bestDistance();
        createHUD();
    }

    private void createHUD() {

        distance = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("distance"));
        // Icons are inset from the left and top by the DIF_WIDTH and DIF_HEIGHT offsets; coin sits
        // 45 px below the distance icon.
        distance.setBounds(Settings.DIF_WIDTH + 20, 425 - Settings.DIF_HEIGHT, 35, 35);
        stageGUI.addActor(distance);

        distanceBest = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("distance_best"));
        // Starts 80 px right of the distance icon, leaving room for a one-digit number; draw()
        // pushes it further right as the number grows.
        distanceBest.setBounds(distance.getX() + 80, 425 - Settings.DIF_HEIGHT, 35, 35);
        stageGUI.addActor(distanceBest);

        coin = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        coin.setBounds(Settings.DIF_WIDTH + 20, 380 - Settings.DIF_HEIGHT, 35, 35);
        stageGUI.addActor(coin);

        font.getData().setScale(0.5f);
    }

    public void draw(SpriteBatch batch) {

        // The checks run in ascending order, so if the distance jumps from 5 to 150 in one frame,
        // the offset goes to 105 and then to 125, and 125 is what stays.
        if (is10 && gameWorld.getDistance() >= 10) {
            is10 = false;
            distanceBest.setBounds(distance.getX() + 105, 425 - Settings.DIF_HEIGHT, 35, 35);
        }
        if (is100 && gameWorld.getDistance() >= 100) {
            is100 = false;
            distanceBest.setBounds(distance.getX() + 125, 425 - Settings.DIF_HEIGHT, 35, 35);
        }
        if (is1000 && gameWorld.getDistance() >= 1000) {
            is1000 = false;
            distanceBest.setBounds(distance.getX() + 150, 425 - Settings.DIF_HEIGHT, 35, 35);
        }
        if (is10000 && gameWorld.getDistance() >= 10000) {
            is10000 = false;
            distanceBest.setBounds(distance.getX() + 175, 425 - Settings.DIF_HEIGHT, 35, 35);
        }
        if (is100000 && gameWorld.getDistance() >= 100000) {
            is100000 = false;
            distanceBest.setBounds(distance.getX() + 200, 425 - Settings.DIF_HEIGHT, 35, 35);
        }

        // The batch must not already be drawing, since SpriteBatch.begin throws
        // IllegalStateException if it is.
        batch.begin();
        // Text starts 45 px right of the 35 px icon and 30 px above its bottom edge, lining up
        // with the icon.
        font.draw(batch, gameWorld.getDistance() + "", distance.getX() + 45, distance.getY() + 30);

        // While this run beats the record, the best slot shows the live distance; on a tie it
        // shows the stored record.
        if (gameWorld.getDistance() > bestDistance) {
            font.draw(batch, gameWorld.getDistance() + "", distanceBest.getX() + 45, distanceBest.getY() + 30);
        } else {
            font.draw(batch, bestDistance + "", distanceBest.getX() + 45, distanceBest.getY() + 30);
        }
        // Coins already owned plus coins earned in this run.
        font.draw(batch, (service.getTotalCoin() + service.getEarnedCoin()) + "", coin.getX() + 45, coin.getY() + 30);
        batch.end();
    }

    /**
     * Maps Level_01 to Level_10 onto slots 1 to 10; any other level leaves bestDistance unchanged.
     */
    private void bestDistance() {
        if (service.getLevel().equals(Level.Number.Level_01))
            bestDistance = pref.getBestDistanceLevel(1);
        else if (service.getLevel().equals(Level.Number.Level_02))
            bestDistance = pref.getBestDistanceLevel(2);
        else if (service.getLevel().equals(Level.Number.Level_03))
            bestDistance = pref.getBestDistanceLevel(3);
        else if (service.getLevel().equals(Level.Number.Level_04))
            bestDistance = pref.getBestDistanceLevel(4);
        else if (service.getLevel().equals(Level.Number.Level_05))
            bestDistance = pref.getBestDistanceLevel(5);
        else if (service.getLevel().equals(Level.Number.Level_06))
            bestDistance = pref.getBestDistanceLevel(6);
        else if (service.getLevel().equals(Level.Number.Level_07))
            bestDistance = pref.getBestDistanceLevel(7);
        else if (service.getLevel().equals(Level.Number.Level_08))
            bestDistance = pref.getBestDistanceLevel(8);
        else if (service.getLevel().equals(Level.Number.Level_09))
            bestDistance = pref.getBestDistanceLevel(9);
        else if (service.getLevel().equals(Level.Number.Level_10))
            bestDistance = pref.getBestDistanceLevel(10);
    }

    public int getBestDistance() {
        return bestDistance;
    }

    /**
     * Changes only the value held here; nothing in this class writes it to preferences.
     */
    public void setBestDistance(int bestDistance) {
        this.bestDistance = bestDistance;
    }
}
