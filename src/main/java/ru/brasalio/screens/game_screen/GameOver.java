/*
 * Runs the end-of-run overlay: a black fade that darkens to half opacity and a window that slides
 * down from above the screen, with the run distance, best distance and earned coins drawn over it.
 * Each call to setGameOver adds unpaused frame time, and once three seconds have built up it
 * raises the gameOver flag a single time, shows the window and starts its slide. From then on,
 * draw ramps up the fade, records a new best distance and writes the three numbers. The continue
 * button banks the earned coins, saves them, reports analytics and returns to the menu. All actors
 * go onto the GUI stage owned by GameScreen.
 */
package ru.brasalio.screens.game_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.Level;

public class GameOver {
    private Stage stageGUI;
    private MyPreferences pref;
    private Service service;
    private GameWorld gameWorld;
    private GameScreen gameScreen;
    private PauseScreen pauseScreen;

    private Image fade;
    private Texture fadeTexture;
    private Pixmap pixmap;
    private Window window;

    /**
     * Set once by setGameOver and never cleared here; it gates draw and is read by GameScreen to
     * freeze the world and block pausing.
     */
    private boolean gameOver = false;
    /**
     * Fade opacity, rising from 0 and held at 0.5.
     */
    private float alpha = 0;
    /**
     * Seconds built up by setGameOver while the game is not paused.
     */
    private float time = 0;
    private BitmapFont font;

    public GameOver(GameScreen gameScreen, PauseScreen pauseScreen) {
        this.gameScreen = gameScreen;
        service = gameScreen.getService();
        stageGUI = gameScreen.getStageGUI();
        this.pauseScreen = pauseScreen;
        pref = MyPreferences.getInstance();
        gameWorld = gameScreen.getGameWorld();

        // The fade is added to the stage before the window, so the stage draws it underneath the
        // window.
        createFade();
        createGameOver(stageGUI);
        // AssetManager hands back its loaded instance, so this half scale also applies to every
        // other user of the same font asset.
        font = Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        font.getData().setScale(0.5f);

    }

    private void createFade() {
        // Sized to the 800x480 screen and filled opaque black; its visible strength comes only
        // from the image colour alpha set in draw.
        pixmap = new Pixmap(800, 480, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();
        fadeTexture = new Texture(pixmap);
        fade = new Image(fadeTexture);
        fade.getColor().a = 0;
        fade.setVisible(false);
        stageGUI.addActor(fade);
    }

    private void createGameOver(Stage stage) {
        Image gameOverImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("game_over"));
        // The game_over region is the window background, and the new BitmapFont only serves as the
        // empty title's font, which dispose releases.
        Window.WindowStyle style = new Window.WindowStyle(new BitmapFont(), Color.WHITE, gameOverImage.getDrawable());
        window = new Window("", style);
        Image continueUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("game_over_continue_up"));
        Image continueDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("game_over_continue_down"));
        Button continueButton = new Button(continueUpImage.getDrawable(), continueDownImage.getDrawable());

        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The coins are added to the total before earned coins are zeroed below, and the
                // analytics call still sees the run's earned value.
                service.setTotalCoin(service.getTotalCoin() + service.getEarnedCoin());
                pref.setTotalCoin(service.getTotalCoin());
                gameScreen.endLevelAnalytics("game_over", gameWorld.getDistance(), service.getEarnedCoin());
                service.setEarnedCoin(0);
                gameScreen.goToMenu();
            }
        });

        window.setSize(480, 480);
        // Centring the origin makes the 0.8 scale below shrink the window around its middle.
        window.setOrigin(window.getWidth() / 2, window.getHeight() / 2);
        // Starts just above the top edge of the 800x480 screen
        window.setPosition(400f - window.getWidth() / 2f, 480f);
        window.setMovable(false);
        // Pads are fractions of the 480 height, for example top 0.728*480 ≈ 349 and bottom
        // 0.084*480 ≈ 40, and the button is about 285x90.
        window.add(continueButton).width(window.getWidth() * 0.594f).height(window.getHeight() * 0.188f).pad(
                window.getHeight() * 0.728f, window.getHeight() * 0.199f, window.getHeight() * 0.084f, window.getHeight() * 0.207f);
        window.setScale(0.8f);
        // Without this the stage would clamp the window back on screen, spoiling the offscreen
        // start at y=480.
        window.setKeepWithinStage(false);
        window.setVisible(false);
        stage.addActor(window);
    }

    void draw(SpriteBatch batch) {
        if (gameOver) {
            // Alpha grows by twice the frame time, so it reaches 0.5 in about 0.25 s, the same
            // length as the window slide.
            if (alpha < 0.5f) alpha += Gdx.graphics.getDeltaTime() / 0.5f;
            if (alpha > 0.5f) alpha = 0.5f;
            fade.getColor().a = alpha;
            fade.setVisible(true);

            // After the HUD value is raised, this test fails on later frames, so a new record is
            // saved only once.
            if (gameWorld.getDistance() > gameScreen.getGameHUD().getBestDistance()) {
                gameScreen.getGameHUD().setBestDistance(gameWorld.getDistance());
                setBestDistance();
            }

            // The batch is started here because draw runs after the stage has drawn, which puts
            // the text on top of the window.
            batch.begin();
            // Offsets are from the window's lower-left corner, so during the slide the numbers
            // move with it.
            font.draw(batch, gameWorld.getDistance() + "", window.getX() + 175, window.getY() + 319);
            font.draw(batch, gameScreen.getGameHUD().getBestDistance() + "", window.getX() + 182, window.getY() + 266);
            font.draw(batch, service.getEarnedCoin() + "", window.getX() + 188, window.getY() + 211);
            batch.end();
        }
    }

    public void setGameOver() {
        if (!pauseScreen.isPaused()) time += Gdx.graphics.getDeltaTime();
        // Returns early for the first three seconds of unpaused time.
        if (time < 3) return;
        // Guards the slide and the sound so repeated calls after the delay do nothing.
        if (!gameOver) {
            gameOver = true;
            window.setVisible(true);
            window.clearActions();
            MoveToAction action = new MoveToAction();
            // Target x is 400 - 240 = 160, centring the window horizontally, and y 0 brings it
            // fully onto the screen.
            action.setPosition(400f - window.getWidth() / 2f, 0f);
            action.setDuration(0.25f);
            window.addAction(action);
            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("game_over.ogg");
            }
        }
    }

    public boolean isGameOver() {
        return gameOver;
    }

    void dispose() {
        fadeTexture.dispose();
        pixmap.dispose();
        window.getStyle().titleFont.dispose();
    }

    private void setBestDistance() {
        // Maps the level enum to slots 1 to 10; any other value saves nothing.
        if (service.getLevel().equals(Level.Number.Level_01)) {
            pref.setBestDistanceLevel(1, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_02)) {
            pref.setBestDistanceLevel(2, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_03)) {
            pref.setBestDistanceLevel(3, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_04)) {
            pref.setBestDistanceLevel(4, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_05)) {
            pref.setBestDistanceLevel(5, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_06)) {
            pref.setBestDistanceLevel(6, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_07)) {
            pref.setBestDistanceLevel(7, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_08)) {
            pref.setBestDistanceLevel(8, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_09)) {
            pref.setBestDistanceLevel(9, gameWorld.getDistance());
        } else if (service.getLevel().equals(Level.Number.Level_10)) {
            pref.setBestDistanceLevel(10, gameWorld.getDistance());
        }
    }
}
