/*
 * A Screen that plays one level. show builds its parts in order: preferences, looping music, the
 * GUI stage with its camera centred on the 800x480 screen, and the GameWorld. It then builds the
 * HUD, PauseScreen and GameOver, which read the stage and world back through getters, routes input
 * to the stage and starts level analytics. Each render frame handles pause or play input and sets
 * the world delta to 0 while paused or after game over. It updates and draws the world, HUD, pause
 * fade, stage and overlay in that order. Ads and analytics may be null, and every use of them is
 * guarded.
 */
package ru.brasalio.screens.game_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.Level;
import ru.brasalio.game.vehicles.Auto;
import ru.brasalio.screens.ScreenManager;
import ru.brasalio.screens.game_screen.stage.GameHUD;
import ru.brasalio.services.AdmobServices;
import ru.brasalio.services.Analytics;
import ru.brasalio.services.InterstitialAdEventListener;

public class GameScreen implements Screen, InterstitialAdEventListener {
    private Stage stageGUI;
    private OrthographicCamera cameraGUI;
    private Music gameMusic;
    private GameHUD gameHUD;
    private PauseScreen pauseScreen;
    private GameOver gameOver;
    private MyPreferences pref;
    private GameWorld gameWorld;
    private Service service;
    private SpriteBatch batch;
    private AdmobServices admobServices;
    private Analytics analytics;
    /**
     * Level number 1 to 10 sent to analytics; it stays 0 if the level matches none of the enum
     * values checked.
     */
    private int levelName;

    public GameScreen(Service service, SpriteBatch batch, AdmobServices admobServices, Analytics analytics) {
        this.service = service;
        this.batch = batch;
        this.admobServices = admobServices;
        this.analytics = analytics;
        // Registers this screen for interstitial events, whose handlers below do nothing.
        if (admobServices != null) {
            admobServices.setInterstitialAdEventListener(this);
        }
    }

    @Override
    public void show() {
        pref = MyPreferences.getInstance();

        gameMusic = Gdx.audio.newMusic(Gdx.files.internal("music/pivin_-_modern_pop.mp3"));
        gameMusic.setLooping(true);
        gameMusic.setVolume(0.55f);

        stageGUI = new Stage(ScreenManager.getInstance().getViewport());
        // The cast assumes the viewport's camera is an OrthographicCamera.
        cameraGUI = (OrthographicCamera) stageGUI.getCamera();
        // Center of the 800x480 screen
        cameraGUI.position.set(400f, 240f, 0);

        // The world must exist before GameOver is built, because that constructor reads
        // getGameWorld and getStageGUI.
        gameWorld = new GameWorld(this);

        gameHUD = new GameHUD(this);
        pauseScreen = new PauseScreen(this, gameMusic);
        gameOver = new GameOver(this, pauseScreen);

        Gdx.input.setInputProcessor(stageGUI);

        if (pref.isMusicEnabled() && !gameMusic.isPlaying()) gameMusic.play();

        // levelName has to be set before startLevelAnalytics reads it.
        setLevelNameAnalytics();
        startLevelAnalytics();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        cameraGUI.update();
        if (pauseScreen.isPaused()) {
            pauseScreen.pauseControl();
            // A zero delta freezes the world but still lets it draw.
            delta = 0;
        } else {
            gameControl(delta);
        }
        if (gameOver.isGameOver()) delta = 0;
        // The stage gets the real frame time, not delta, so the game-over window slide and the
        // buttons keep animating while the world is frozen.
        update(Gdx.graphics.getDeltaTime());

        gameWorld.update(delta);
        gameHUD.draw(batch);
        pauseScreen.fade();
        stageGUI.draw();
        // Drawn last so the game-over numbers sit above everything else.
        gameOver.draw(batch);
    }

    @Override
    public void resize(int width, int height) {
        ScreenManager.getInstance().resize(width, height);
    }

    @Override
    public void pause() {
        // After game over no pause is applied and the motor and nitro sounds are left alone.
        if (!gameOver.isGameOver()) {
            pauseScreen.setPause(true);
            if (pref.isSoundEnabled()) {
                getAuto().getMotorSound().stop();
                getAuto().getNitroSound().stop();
            }
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        gameWorld.dispose();
        pauseScreen.dispose();
        gameOver.dispose();
        gameMusic.dispose();
        stageGUI.dispose();
    }

    public void update(float delta) {
        stageGUI.act(delta);
    }

    private void gameControl(float delta) {
        gameWorld.control(delta);
        // Escape on the desktop, Back on Android
        if ((Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK)) && !gameOver.isGameOver()) {
            if (pref.isSoundEnabled())
                Assets.getInstance().playSound("click.ogg");
            pause();
        }

    }

    public Auto getAuto() {
        return gameWorld.getAuto();
    }

    public GameWorld getGameWorld() {
        return gameWorld;
    }

    public float getFuelValue() {
        return gameWorld.getFuelValue();
    }

    public GameOver getGameOver() {
        return gameOver;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public Stage getStageGUI() {
        return stageGUI;
    }

    GameHUD getGameHUD() {
        return gameHUD;
    }

    public Service getService() {
        return service;
    }

    public void goToMenu() {
        if (pref.isSoundEnabled())
            Assets.getInstance().playSound("click.ogg");
        if (admobServices != null) {
            // The counter goes up on every exit to the menu. On the third exit (0→1→2→3) it shows
            // a loaded ad and resets to 0. If no ad is loaded, it asks for a reload and keeps the
            // count above 2, so the next exit tries again.
            pref.setCountInterstitialAd(pref.getCountInterstitialAd() + 1);
            if (pref.getCountInterstitialAd() > 2) {
                if (admobServices.hasInterstitialAdLoaded()) {
                    admobServices.showInterstitialAd();
                    pref.setCountInterstitialAd(0);
                } else {
                    admobServices.reloadInterstitialAd();
                }
            }
        }
        ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.MENU);

    }

    @Override
    public void onInterstitialAdLoadedEvent() {
    }

    @Override
    public void onInterstitialAdClosedEvent() {
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    private boolean hasAnalytics() {
        return analytics != null;
    }

    /**
     * Public because the GameOver continue button reports the end of the run through it.
     */
    public void endLevelAnalytics(String reason, int distance, int coins) {
        if (hasAnalytics()) analytics.endLevel(levelName, reason, distance, coins);
    }

    private void startLevelAnalytics() {
        if (hasAnalytics()) analytics.startLevel(levelName);
    }

    private void setLevelNameAnalytics() {
        // The same 1 to 10 mapping that GameOver uses for saving best distances.
        if (service.getLevel().equals(Level.Number.Level_01)) {
            levelName = 1;
        } else if (service.getLevel().equals(Level.Number.Level_02)) {
            levelName = 2;
        } else if (service.getLevel().equals(Level.Number.Level_03)) {
            levelName = 3;
        } else if (service.getLevel().equals(Level.Number.Level_04)) {
            levelName = 4;
        } else if (service.getLevel().equals(Level.Number.Level_05)) {
            levelName = 5;
        } else if (service.getLevel().equals(Level.Number.Level_06)) {
            levelName = 6;
        } else if (service.getLevel().equals(Level.Number.Level_07)) {
            levelName = 7;
        } else if (service.getLevel().equals(Level.Number.Level_08)) {
            levelName = 8;
        } else if (service.getLevel().equals(Level.Number.Level_09)) {
            levelName = 9;
        } else if (service.getLevel().equals(Level.Number.Level_10)) {
            levelName = 10;
        }
    }

}
