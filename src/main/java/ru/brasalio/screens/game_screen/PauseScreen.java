/*
 * Builds the pause overlay of the game screen on its GUI stage: a black fade image and three
 * windows (the pause menu, a quit confirmation and a sound settings dialog). setPause(true) shows
 * the fade and slides the menu down into view. fade() moves the fade's alpha by one frame's delta
 * per call, toward 0.5 while paused and toward 0 otherwise. pauseControl() handles Escape or Back,
 * and the Continue button also clears the shared pause flag and slides the menu back up. Restart
 * and quit add earned coins to the total, save a new best distance, report analytics, then rebuild
 * the game screen or leave to the menu.
 */
package ru.brasalio.screens.game_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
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

/**
 * Класс паузы, включает в себя заливку затемнения экрана во время паузы,
 * меню паузы, диалоговые окна, управление клавишами
 * и настройками звуков игры
 */

class PauseScreen {
    /**
     * Заливка чёрным цветом прозрачностью alpha меняющаяся во времени
     */
    private Image fade;
    /**
     * текстура заливки чёрным цветом
     */
    private Texture fadeTexture;
    /**
     * растровое изображение на основе которого создаётся текстура заливки
     */
    private Pixmap pixmap;
    /**
     * флаг паузы
     */
    private boolean pause = false;
    /**
     * прозрачность заливки паузы
     */
    private float alpha = 0;
    /**
     * время за которое происходит анимация заливки паузы
     */
    private static final float time = 0.5f;
    /**
     * ссылка на основной игровой экран
     */
    private GameScreen gameScreen;
    /**
     * ссылка на сервис приложения дающая доступ к общей информации обо всей игре
     */
    private Service service;
    /**
     * ссылка на игровую музыку
     */
    private Music gameMusic;
    /**
     * сцена GUI интерфейса пользователя
     */
    private Stage stageGUI;
    /**
     * ссылка на игровой мир
     */
    private GameWorld gameWorld;
    /**
     * основное окно паузы
     */
    private Window window;
    /**
     * диалоговое окно выхода в главное меню
     */
    private Window windowQuit;
    /**
     * диалоговое окно настройки звука и музыки
     */
    private Window windowSettings;
    /**
     * ссылка на хранилище настроек пользователя
     */
    private MyPreferences pref;


    /**
     * Shared references are read from the game screen before createFade and createPauseMenu run,
     * because both add actors to stageGUI and the listeners use pref, service and gameWorld. The
     * fade is added first, so the windows added later are drawn over it.
     */
    PauseScreen(GameScreen gameScreen, Music gameMusic) {
        this.gameScreen = gameScreen;
        service = gameScreen.getService();
        this.gameMusic = gameMusic;
        stageGUI = gameScreen.getStageGUI();
        gameWorld = gameScreen.getGameWorld();
        pref = MyPreferences.getInstance();
        createFade();
        createPauseMenu(stageGUI);
    }

    /**
     * процедура для создания чёрной заливки, полностью перекрывающей экран
     */
    private void createFade() {
        // 800 by 480 matches the layout used below, where windows are centred with 400 minus half
        // their width. The fill covers the screen only for that stage size.
        pixmap = new Pixmap(800, 480, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();
        fadeTexture = new Texture(pixmap);
        fade = new Image(fadeTexture);
        // Alpha starts at 0 and the image stays hidden until setPause(true) makes it visible;
        // after that, fade() changes its alpha.
        fade.getColor().a = alpha;
        fade.setVisible(false);
        stageGUI.addActor(fade);
    }

    /**
     * Процедура создаёт меню паузы
     *
     * @param stage сцена на которую помещаются объекты UI пользователя
     */
    private void createPauseMenu(Stage stage) {
        Image imageBackgr = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("pause_background"));
        Image imageQuitBackgr = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("pause_background_quit"));
        Image imageSettingsBackgr = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("pause_background"));
        // Each style creates its own BitmapFont, so three fonts exist. dispose() frees them
        // through the styles' titleFont fields.
        Window.WindowStyle wstyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE, imageBackgr.getDrawable());
        Window.WindowStyle wstyleQ = new Window.WindowStyle(new BitmapFont(), Color.WHITE, imageQuitBackgr.getDrawable());
        Window.WindowStyle wstyleS = new Window.WindowStyle(new BitmapFont(), Color.WHITE, imageSettingsBackgr.getDrawable());
        window = new Window("", wstyle);
        windowQuit = new Window("", wstyleQ);
        windowSettings = new Window("", wstyleS);

        // кнопка для выхода из паузы
        Image imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("continue_up"));
        Image imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("continue_down"));
        Button btnContinue = new Button(imageUp.getDrawable(), imageDown.getDrawable());
        btnContinue.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Continue resumes the game. The motor sound starts again only when sound is on
                // and fuel is above zero.
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // включение звука мотора
                if (pref.isSoundEnabled() && gameScreen.getFuelValue() > 0) {
                    gameScreen.getAuto().motorSoundPlay();
                }
                // поднятие паузы
                pause = false;
                // анимация выезда окна паузы
                window.clearActions();
                MoveToAction moveToAction = new MoveToAction();
                // For the 480-wide, 480-high window, the target is x = 400 - 240 = 160 and y =
                // 480. That is above a 480-high stage and is the same place the window starts.
                moveToAction.setPosition(400 - window.getWidth() / 2, window.getHeight());
                moveToAction.setDuration(0.25f);
                window.addAction(moveToAction);
            }
        });

        // кнопка рестарта
        imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("restart_up"));
        imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("restart_down"));
        Button btnRestart = new Button(imageUp.getDrawable(), imageDown.getDrawable());
        btnRestart.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // When superOnce is set, both it and superCar are cleared before the run restarts.
                if (service.isSuperOnce()) {
                    service.setSuperOnce(false);
                    service.setSuperCar(false);
                }
                // добавление заработанных монет к общей сумме
                service.setTotalCoin(service.getTotalCoin() + service.getEarnedCoin());
                pref.setTotalCoin(service.getTotalCoin());
                // запись рекорда если он больше рекорда на уровне
                if (gameWorld.getDistance() > gameScreen.getGameHUD().getBestDistance()) {
                    gameScreen.getGameHUD().setBestDistance(gameWorld.getDistance());
                    setBestDistance();
                }
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // The motor sound is stopped whatever the sound setting is.
                gameScreen.getAuto().getMotorSound().stop();
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("start.ogg", 0.6f);
                }
                // аналитика окончания уровня
                gameScreen.endLevelAnalytics("restart", gameWorld.getDistance(), service.getEarnedCoin());
                // перезапуск игрового экрана
                service.setEarnedCoin(0);
                // The restart disposes the game screen and then calls show() on the same object to
                // build a new run.
                gameScreen.dispose();
                gameScreen.show();
            }
        });

        //кнопка настроек
        imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("settings_up"));
        imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("settings_down"));
        Button btnSettings = new Button(imageUp.getDrawable(), imageDown.getDrawable());
        btnSettings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // The settings window already sits at y = 0, so changing visibility alone swaps
                // the two dialogs.
                window.setVisible(false);
                windowSettings.setVisible(true);
            }
        });

        // кнопка выхода
        imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("quit_up"));
        imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("quit_down"));
        Button btnQuit = new Button(imageUp.getDrawable(), imageDown.getDrawable());
        btnQuit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // The quit dialog also sits at y = 0 and is only shown or hidden, never slid.
                window.setVisible(false);
                windowQuit.setVisible(true);
            }
        });

        // создание  меню паузы
        window.setSize(480, 480);
        window.setOrigin(window.getWidth() / 2, window.getHeight() / 2);
        window.setPosition(400 - window.getWidth() / 2, 480);
        window.setMovable(false);
        // Cell sizes are fractions of the 480 size, and pad takes top, left, bottom, right. Here
        // the width is 480*0.725 = 348 and the height is about 97.9. The pads are about 47.0,
        // 58.6, 19.2 and 73.4.
        window.add(btnContinue).width(window.getWidth()*0.725f).height(window.getHeight()*0.204f).pad(window.getHeight()*0.098f, window.getHeight()*0.122f, window.getHeight()*0.04f, window.getHeight()*0.153f);
        // Adding an empty cell and then calling row() ends the row, so each button gets its own
        // row in the table.
        window.add().row();
        window.add(btnRestart).width(window.getWidth()*0.679f).height(window.getHeight()*0.156f).pad(0, window.getHeight()*0.143f, window.getHeight()*0.052f, window.getHeight()*0.178f);
        window.add().row();
        window.add(btnSettings).width(window.getWidth()*0.638f).height(window.getHeight()*0.156f).pad(0, window.getHeight()*0.162f, window.getHeight()*0.036f, window.getHeight()*0.196f);
        window.add().row();
        window.add(btnQuit).width(window.getWidth()*0.592f).height(window.getHeight()*0.168f).pad(0, window.getHeight()*0.185f, window.getHeight()*0.088f, window.getHeight()*0.222f);
        window.add().row();
        // The scale changes drawing around the origin, while the layout still uses the 480 size.
        window.setScale(0.8f);
        // Window clamps its position into the stage by default. Turning that off lets it rest at y
        // = 480, off screen, while hidden.
        window.setKeepWithinStage(false);
        stage.addActor(window);

        // кнопка да для диалога выхода в главное меню
        imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_up"));
        imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_down"));
        Button btnYes = new Button(imageUp.getDrawable(), imageDown.getDrawable());
        btnYes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // The music is stopped only when it is playing before the game leaves to the menu.
                if(gameMusic.isPlaying()){
                    gameMusic.stop();
                }
                // добавление заработанных монет к общей сумме
                service.setTotalCoin(service.getTotalCoin() + service.getEarnedCoin());
                pref.setTotalCoin(service.getTotalCoin());
                // запись рекорда
                if (gameWorld.getDistance() > gameScreen.getGameHUD().getBestDistance()) {
                    gameScreen.getGameHUD().setBestDistance(gameWorld.getDistance());
                    setBestDistance();
                }
                gameScreen.getAuto().getMotorSound().stop();
                gameScreen.endLevelAnalytics("quit", gameWorld.getDistance(), service.getEarnedCoin());
                // Earned coins are zeroed after goToMenu and after the analytics call has already
                // used them.
                gameScreen.goToMenu();
                service.setEarnedCoin(0);

            }
        });
        // кнопка нет для диалога выхода в главное меню
        imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_up"));
        imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_down"));
        Button btnNo = new Button(imageUp.getDrawable(), imageDown.getDrawable());
        btnNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                windowQuit.setVisible(false);
                window.setVisible(true);
            }
        });
        // создание диалога выхода в меню
        windowQuit.setSize(480, 480);
        windowQuit.setOrigin(windowQuit.getWidth() / 2, windowQuit.getHeight() / 2);
        // Both windows are 480 wide, so x = 400 - 240 = 160, the same spot the main menu uses.
        windowQuit.setPosition(400 - window.getWidth() / 2, 0);
        windowQuit.setMovable(false);
        windowQuit.add().row();
        // Yes and No share one row. The top pad of 480*0.521, about 250, places them in the lower
        // half of the dialog background, and Yes is about 144.5 wide.
        windowQuit.add(btnYes).width(windowQuit.getWidth()*0.301f).height(windowQuit.getHeight()*0.155f).pad(windowQuit.getHeight()*0.521f, windowQuit.getHeight()*0.186f, windowQuit.getHeight()*0.324f, windowQuit.getHeight()*0.029f);
        windowQuit.add(btnNo).width(windowQuit.getWidth()*0.299f).height(windowQuit.getHeight()*0.176f).pad(windowQuit.getHeight()*0.515f, 0, windowQuit.getHeight()*0.316f, windowQuit.getHeight()*0.186f);
        windowQuit.add().row();
        windowQuit.setScale(0.8f);
        stage.addActor(windowQuit);
        windowQuit.setVisible(false);

        // кнопка включения музыки
        imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("music_on"));
        imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("music_off"));
        // Each on/off pair holds two single-image buttons in the same spot. Only one of each pair
        // is visible, and clicking it swaps the pair and changes the preference.
        final Button btnMusicOn = new Button(imageUp.getDrawable());
        final Button btnMusicOff = new Button(imageDown.getDrawable());
        btnMusicOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                btnMusicOff.setVisible(true);
                btnMusicOn.setVisible(false);
                // The music is stopped only when it was enabled, and this check runs before the
                // flag is cleared.
                if (pref.isMusicEnabled()) {
                    gameMusic.stop();
                }
                pref.setMusicEnabled(false);
            }
        });
        btnMusicOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                btnMusicOn.setVisible(true);
                btnMusicOff.setVisible(false);
                // The flag is saved before the check below, so the check sees music enabled and
                // play() follows.
                pref.setMusicEnabled(true);
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                if (pref.isMusicEnabled()) {
                    gameMusic.play();
                }
            }
        });
        // кнопка включения звука
        imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("sound_on"));
        imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("sound_off"));
        final Button btnSoundOn = new Button(imageUp.getDrawable());
        final Button btnSoundOff = new Button(imageDown.getDrawable());
        btnSoundOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                btnSoundOff.setVisible(true);
                btnSoundOn.setVisible(false);
                // Sound is switched off without a click, because sounds are now disabled.
                pref.setSoundEnabled(false);
            }
        });
        btnSoundOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                btnSoundOn.setVisible(true);
                btnSoundOff.setVisible(false);
                // Sound is enabled first, so the confirmation click below plays.
                pref.setSoundEnabled(true);
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
            }
        });

        // кнопка назад диалога настройки звуков
        imageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("back_up"));
        imageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("back_down"));
        Button btnBack2 = new Button(imageUp.getDrawable(), imageDown.getDrawable());
        btnBack2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // Back from settings hides the dialog and shows the main menu again in place.
                windowSettings.setVisible(false);
                window.setVisible(true);
            }
        });
        // создание диалога настройки звука
        windowSettings.setSize(480, 480);
        windowSettings.setOrigin(windowSettings.getWidth() / 2, windowSettings.getHeight() / 2);
        // 400 - 480/2 = 160, so the settings dialog lines up with the other two windows.
        windowSettings.setPosition(400 - windowSettings.getWidth() / 2, 0);
        windowSettings.setMovable(false);
        windowSettings.add(btnMusicOn).width(windowSettings.getWidth()*0.725f).height(windowSettings.getHeight()*0.204f).
                pad(windowSettings.getHeight()*0.098f, windowSettings.getHeight()*0.122f, 0, windowSettings.getHeight()*0.153f);
        windowSettings.add().row();
        // A negative top pad equal to the cell height, about -97.9, pulls the off button up onto
        // the on button's place. The pair then overlaps and only the visible one shows.
        windowSettings.add(btnMusicOff).width(windowSettings.getWidth()*0.725f).height(windowSettings.getHeight()*0.204f)
                .pad(-windowSettings.getHeight()*0.204f, windowSettings.getHeight()*0.122f, 0, windowSettings.getHeight()*0.153f);
        windowSettings.add().row();
        windowSettings.add(btnSoundOn).width(windowSettings.getWidth()*0.679f).height(windowSettings.getHeight()*0.156f).
                pad(windowSettings.getHeight()*0.034f, windowSettings.getHeight()*0.143f, 0, windowSettings.getHeight()*0.178f);
        windowSettings.add().row();
        // The sound pair overlaps the same way, with a pad of -480*0.156, about -74.9.
        windowSettings.add(btnSoundOff).width(windowSettings.getWidth()*0.679f).height(windowSettings.getHeight()*0.156f)
                .pad(-windowSettings.getHeight()*0.156f, windowSettings.getHeight()*0.143f, 0, windowSettings.getHeight()*0.178f);
        windowSettings.add().row();
        // The top pad of 480*0.245, about 117.6, leaves a gap between the sound pair and the back
        // button.
        windowSettings.add(btnBack2).width(windowSettings.getWidth()*0.592f).height(windowSettings.getHeight()*0.168f).
                pad(windowSettings.getHeight()*0.245f, windowSettings.getHeight()*0.185f, windowSettings.getHeight()*0.088f, windowSettings.getHeight()*0.222f);
        windowSettings.add().row();
        windowSettings.setScale(0.8f);
        // выбор видимых кнопок по текущим настройкам звука и музыки
        if (pref.isMusicEnabled()) {
            btnMusicOff.setVisible(false);
        } else {
            btnMusicOn.setVisible(false);
        }
        if (pref.isSoundEnabled()) {
            btnSoundOff.setVisible(false);
        } else {
            btnSoundOn.setVisible(false);
        }
        // добавление диалога настроек в сцену
        stage.addActor(windowSettings);
        windowSettings.setVisible(false);
    }

    // контроль нажатий
    void pauseControl() {
        // isKeyJustPressed is true only in the frame the key goes down. Escape and Back are
        // treated the same.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || (Gdx.input.isKeyJustPressed(Input.Keys.BACK))) {
            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("click.ogg");
            }
            // An open dialog is closed first and the menu is shown again; the game is unpaused
            // only when neither dialog is open.
            if (windowQuit.isVisible()) {
                window.setVisible(true);
                windowQuit.setVisible(false);
                return;
            }
            if (windowSettings.isVisible()) {
                window.setVisible(true);
                windowSettings.setVisible(false);
                return;
            }
            if (pref.isSoundEnabled() && gameScreen.getFuelValue() > 0) {
                gameScreen.getAuto().motorSoundPlay();
            }
            // setPause(false) only changes the flag, so the slide of the menu back off screen is
            // started here.
            setPause(false);
            // анимация убирания меню за экран
            window.clearActions();
            MoveToAction moveToAction = new MoveToAction();
            moveToAction.setPosition(400 - window.getWidth() / 2, window.getHeight());
            moveToAction.setDuration(0.25f);
            window.addAction(moveToAction);
        }
    }

    // процедура изменяет прозрачность заливки паузы
    void fade() {
        // Each call adds delta / time, so with time 0.5 the alpha changes at 2 per second. From 0
        // to 0.5 that takes 0.25 s, for example about 15 frames of 1/60 s at 0.0333 each.
        if (pause) {
            if (alpha < 0.5f) {
                alpha += Gdx.graphics.getDeltaTime() / time;
            }
            // The alpha is clamped because the last step can overshoot 0.5.
            if (alpha > 0.5f) {
                alpha = 0.5f;
            }
            fade.getColor().a = alpha;
        } else {
            if (alpha > 0) {
                alpha -= Gdx.graphics.getDeltaTime() / time;
            }
            // The fade is hidden only when the step overshoots below zero. Alpha is then clamped
            // to 0 so the image is fully clear.
            if (alpha < 0) {
                alpha = 0;
                fade.setVisible(false);
            }
            fade.getColor().a = alpha;
        }
    }


    // установка находится ли игра в режиме паузы
    void setPause(boolean pause) {
        this.pause = pause;
        // Pausing shows the fade and slides the menu from y = 480 to 0 over 0.25 s. Unpausing here
        // only clears the flag.
        if (pause) {
            fade.setVisible(true);
            window.clearActions();
            MoveToAction moveToAction = new MoveToAction();
            moveToAction.setPosition(400 - window.getWidth() / 2, 0);
            moveToAction.setDuration(0.25f);
            window.addAction(moveToAction);

        }
    }

    // находится ли игра в режиме паузы
    boolean isPaused() {
        return pause;
    }

    // процедура уничтожения объектов не управляемых Garbage Collector'ом
    void dispose() {
        // These textures and fonts hold native resources, so they must be freed here.
        fadeTexture.dispose();
        pixmap.dispose();
        window.getStyle().titleFont.dispose();
        windowQuit.getStyle().titleFont.dispose();
        windowSettings.getStyle().titleFont.dispose();
    }

    // процедура записи лучшей дистанции для уровня
    private void setBestDistance() {
        // The level enum is mapped to slots 1 to 10 of the saved best distances. Any other level
        // writes nothing.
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
