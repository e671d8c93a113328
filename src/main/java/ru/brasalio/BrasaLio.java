/*
 * Boots the game: the constructor stores the ad, billing and analytics services for later.
 * create() works out the screen-crop margins into Settings, starts asset loading, catches the back
 * key and opens the menu through ScreenManager. dispose() releases the current screen, the batch
 * and the asset manager.
 */
package ru.brasalio;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ru.brasalio.screens.ScreenManager;
import ru.brasalio.services.AdmobServices;
import ru.brasalio.services.Analytics;
import ru.brasalio.services.BillingServicesAndroid;

/**
 * The game. The platform's launcher hands in its ad, billing and analytics services; each may be
 * null.
 */
public class BrasaLio extends Game {

    private final AdmobServices admobServices;
    private final BillingServicesAndroid billing;
    private final Analytics analytics;

    private SpriteBatch batch;

    public BrasaLio(AdmobServices admobServices, BillingServicesAndroid billing, Analytics analytics) {
        this.admobServices = admobServices;
        this.billing = billing;
        this.analytics = analytics;
    }

    @Override
    public void create() {
        // The world units that FillViewport(800, 480) crops on each side of the window.
        float scale = Math.max(Gdx.graphics.getWidth() / 800f, Gdx.graphics.getHeight() / 480f);
        // Example for a 1600x720 window: scale is max(2, 1.5) = 2, so DIF_WIDTH = (800 - 800) / 2
        // = 0 and DIF_HEIGHT = (480 - 360) / 2 = 60.
        Settings.DIF_WIDTH = (800 - Gdx.graphics.getWidth() / scale) / 2;
        Settings.DIF_HEIGHT = (480 - Gdx.graphics.getHeight() / scale) / 2;

        batch = new SpriteBatch();
        // Called only for its side effect of building the instance and queuing all global assets
        // before the first screen appears.
        Assets.getInstance();
        // Catching BACK means the back key reaches the game's own input handling instead of going
        // to the platform.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // ScreenManager must receive the game, batch and services before changeScreen() can build
        // a screen.
        ScreenManager.getInstance().init(this, batch, admobServices, billing, analytics);
        ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.MENU);
    }

    @Override
    public void dispose() {
        // Game.dispose() only hides the current screen, so the screen is disposed explicitly
        // afterwards. The batch and assets are freed last, after any screen that used them.
        super.dispose();
        if (getScreen() != null) {
            getScreen().dispose();
        }
        batch.dispose();
        // Disposing the manager frees every asset it loaded, the level atlases that setAtlas()
        // linked included.
        Assets.getInstance().getAssetManager().dispose();
    }
}
