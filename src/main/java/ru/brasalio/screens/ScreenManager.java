/*
 * A single shared instance that sets up the 800x480 camera and viewport and owns the loading, menu
 * and game screens. init must run first; it creates the camera and the loading screen.
 * changeScreen disposes the current screen, shows the loading screen and records the requested
 * screen as the target. LoadingScreen calls initScreen and then goToTarget once assets have
 * loaded.
 */
package ru.brasalio.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import ru.brasalio.Service;
import ru.brasalio.BrasaLio;
import ru.brasalio.screens.game_screen.GameScreen;
import ru.brasalio.screens.menu_screen.MenuScreen;
import ru.brasalio.services.AdmobServices;
import ru.brasalio.services.Analytics;
import ru.brasalio.services.BillingServicesAndroid;

public class ScreenManager {

    public enum ScreenType {
        MENU,
        GAME
    }

    /**
     * Created eagerly when the class loads. Its fields stay null until init is called.
     */
    private static ScreenManager ourInstance = new ScreenManager();

    public static ScreenManager getInstance() {
        return ourInstance;
    }

    private BrasaLio game;
    private AdmobServices admobServices;
    private BillingServicesAndroid billing;
    private Analytics analytics;

    private SpriteBatch batch;

    private Camera camera;
    private Viewport viewport;

    private LoadingScreen loadingScreen;
    private MenuScreen menuScreen;
    private GameScreen gameScreen;
    private Screen targetScreen;

    private ScreenManager() {
    }

    public Viewport getViewport() {
        return viewport;
    }

    //Инициализация игровой камеры для заставки загрузки
    public void init(BrasaLio game, SpriteBatch batch, AdmobServices admobServices, BillingServicesAndroid billing, Analytics analytics) {
        this.game = game;
        this.batch = batch;
        this.admobServices = admobServices;
        this.billing = billing;
        this.analytics = analytics;

        //Создаём игровую камеру в ортогональной проекции
        camera = new OrthographicCamera(800, 480);
        // Centres the camera on the 800x480 area so that world (0,0) is the bottom-left corner.
        camera.position.set(400, 240, 0);

        // FillViewport keeps the aspect ratio and fills the whole window, cropping whatever
        // extends past its edges.
        viewport = new FillViewport(800, 480, camera);

        loadingScreen = new LoadingScreen(this, batch);
    }

    //Инициализация всех экранов игры
    public void initScreen() {

        // The guard makes the screens get built only once, both sharing one Service, even though
        // LoadingScreen calls this after every load.
        if(menuScreen == null) {
            Service service = new Service();
            gameScreen = new GameScreen(service, batch, admobServices, analytics);
            menuScreen = new MenuScreen(service, admobServices, billing, analytics);
            targetScreen = menuScreen;
        }
    }

    public void resize(int width, int height) {
        viewport.update(width, height);
        // apply sets the GL viewport to the newly computed bounds.
        viewport.apply();
    }

    private void resetCamera() {
        camera.position.set(400, 240, 0);
        camera.update();
        // Resets the shared batch to the default camera position before the loading screen draws,
        // because the screen being disposed may have moved the camera.
        batch.setProjectionMatrix(camera.combined);
    }

    public void changeScreen(ScreenType type) {
        Screen screen = game.getScreen();

        if (screen != null) {
            // Disposes whichever screen is current, before the loading screen replaces it.
            screen.dispose();
        }

        resetCamera();

        // The target is set on the lines below, after the loading screen is already active; it is
        // only read when goToTarget runs on a later frame.
        game.setScreen(loadingScreen);

        switch (type) {
            case MENU:
                targetScreen = menuScreen;
                break;
            case GAME:
                targetScreen = gameScreen;
                break;
        }
    }

    public void goToTarget() {
        game.setScreen(targetScreen);
    }
}
