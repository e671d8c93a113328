/*
 * Shows the logo and a progress bar while the shared Assets manager loads its queued resources.
 * Each frame advances loading by one step. Once loading finishes, the screen tells ScreenManager
 * to build its screens, links the assets, and switches to whichever screen ScreenManager has
 * marked as the target.
 */
package ru.brasalio.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ru.brasalio.Assets;

class LoadingScreen implements Screen {

    private ScreenManager screenManager;

    private SpriteBatch batch;
    private Texture logo, stripStatic, stripLoading;

    LoadingScreen (ScreenManager screenManager, SpriteBatch batch) {

        this.screenManager = screenManager;
        this.batch = batch;

        //Загружаем фоновую заставку
        logo = new Texture(Gdx.files.internal("logo.png"));
        logo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //Создаем статическую и загрузочную полосу для загрузчика
        Pixmap pixmapStatic = new Pixmap(800, 20, Pixmap.Format.RGB888);
        Pixmap pixmapLoading = new Pixmap(800, 20, Pixmap.Format.RGB888);

        pixmapStatic.setColor(new Color(18f / 255f, 31f / 255f, 38f / 255f, 1f)); //18 31 38
        pixmapStatic.fill();

        pixmapLoading.setColor(new Color(217 / 255f, 181 / 255f, 0f / 255f, 1f)); //217 181 0
        pixmapLoading.fill();

        // A Texture keeps its own copy of the pixel data once uploaded, so the Pixmaps can be
        // disposed straight away.
        stripStatic = new Texture(pixmapStatic);
        stripLoading = new Texture(pixmapLoading);
        pixmapStatic.dispose();
        pixmapLoading.dispose();
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // update() loads the next part of the queue and returns true only when everything has
        // loaded.
        if (Assets.getInstance().getAssetManager().update()) {

            // initScreen has to run before goToTarget. On the first load it creates the screens
            // and sets the menu as the target, which would otherwise be null.
            screenManager.initScreen();
            Assets.getInstance().makeLinks();
            ScreenManager.getInstance().goToTarget(); //Переход к выбранному экрану
        }

        batch.begin();
        batch.draw(logo, 0, 0, 800 ,480);
        batch.draw(stripStatic, 0, 70 ,800 ,20);
        // The progress value from 0 to 1 sets the width of the yellow strip; for example, progress
        // 0.25 draws it 200 wide over the static strip.
        batch.draw(stripLoading, 0, 70 ,800 * Assets.getInstance().getAssetManager().getProgress(), 20);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        ScreenManager.getInstance().resize(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

        // The batch is left undisposed here because it is passed in from outside.
        stripStatic.dispose();
        stripLoading.dispose();
        logo.dispose();
    }
}
