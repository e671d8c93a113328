/*
 * Main menu screen: it builds a scene2d stage with a top bar (coin count, buy-coins, settings and
 * back buttons), the level and car pickers, and the settings, privacy, upgrade, unlock and shop
 * windows. It also handles rewarded-ad and billing callbacks that credit coins or unlock cars. The
 * screen, its Service and MyPreferences share state: coin totals live in both and are copied
 * between them, and flags on Service decide which page opens on show. A shared black fade image
 * dims the stage while any window is open. render() draws first and then runs update(), which
 * handles the back key, page switching and hiding the fade.
 */
package ru.brasalio.screens.menu_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;
import ru.brasalio.Settings;
import ru.brasalio.game.levels.Level;
import ru.brasalio.game.vehicles.Auto;
import ru.brasalio.screens.ScreenManager;
import ru.brasalio.screens.menu_screen.change_car.ChangeCar;
import ru.brasalio.services.AdmobServices;
import ru.brasalio.services.Analytics;
import ru.brasalio.services.BillingAndroidEventListener;
import ru.brasalio.services.BillingServicesAndroid;
import ru.brasalio.services.VideoAdEventListener;

/**
 * A rewarded-ad flow needs setCarModelForAd before the ad, so onRewardedEvent knows what to grant.
 * Every widget is rebuilt in each show(), so references held from an earlier show point at a
 * disposed stage.
 */
public class MenuScreen implements Screen, VideoAdEventListener, BillingAndroidEventListener {
    private ChangeCar changeCar;
    private ChangeLevel changeLevel;
    private Service service;
    private Stage stageGUI;
    private OrthographicCamera cameraGUI;
    /**
     * Only one of the two tables is meant to be visible at a time, and backMenu is shown exactly
     * when the car table is. Every switch in this class changes all three together.
     */
    private Table tableLevel, tableCar;
    private Label coinLabel;
    private Texture fadeTexture;
    /**
     * The full-screen dimming layer shared with Shop, ChangeCar and ChangeLevel. Anyone opening a
     * window sets it visible and tweens its alpha to 0.5; closing tweens alpha to 0, and update()
     * hides it once alpha reaches exactly 0.
     */
    private Image fade;
    /**
     * Kept as a field because update() and its own listener toggle it together with the two
     * tables.
     */
    private Button backMenu;
    private Window windowSettings, privacyWindow;
    private Shop shop;
    /**
     * Set by setCarModelForAd and read by onRewardedEvent. 0 means a coin reward, and 1 to 7 pick
     * the car page whose super-car or fuel reward is granted.
     */
    private int carModelForAd;
    private RewardType rewardType;
    private Music gameMusic;
    private AdmobServices admobServices;
    private BillingServicesAndroid billing;
    private Analytics analytics;
    private MyPreferences pref;

    /**
     * The kind of reward an ad grants. It is checked in onRewardedEvent together with
     * carModelForAd.
     */
    public enum RewardType {
        ADD_FUEL, SUPER_CAR, COINS
    }

    /**
     * Any of the three service arguments may be null. Listeners are registered only for the ad and
     * billing services that exist, and analytics use is guarded by hasAnalytics().
     */
    public MenuScreen(Service service, AdmobServices admobServices,
                      BillingServicesAndroid billing, Analytics analytics) {
        this.service = service;
        this.admobServices = admobServices;
        this.billing = billing;
        this.analytics = analytics;
        if (admobServices != null) {
            this.admobServices.setRewardedVideoAdEventListener(this);
        }
        if (billing != null) {
            this.billing.setBillingAndroidEventListener(this);
        }
        // The last level and car are read from preferences only here, once per screen object, not
        // on every show().
        pref = MyPreferences.getInstance();
        setLastLevelAndCar();
    }

    /**
     * Builds the whole stage. The order matters: windowSettings must exist before
     * createSoundSettings fills it, and fade must exist before Shop, ChangeCar and ChangeLevel
     * receive it. Actors are drawn in the order they are added, so the fade covers the tables and
     * top bar but stays under every window added after it.
     */
    @Override
    public void show() {
        // Coins are loaded into Service before getGroupTop builds coinLabel from
        // service.getTotalCoin(), so the label starts with the saved total.
        service.setTotalCoin(pref.getTotalCoin());
        stageGUI = new Stage(ScreenManager.getInstance().getViewport());
        cameraGUI = (OrthographicCamera) stageGUI.getCamera();
        // Centres the camera on an 800x480 layout, matching the background bounds and the fade
        // size.
        cameraGUI.position.set(400f, 240f, 0);
        // A new Music object is made on each show. dispose() frees only the one held in gameMusic.
        gameMusic = Gdx.audio.newMusic(Gdx.files.internal("music/pivin_-_modern_pop.mp3"));
        gameMusic.setLooping(true);
        if (pref.isMusicEnabled()) gameMusic.play();
        Image imgSubWindowBackground = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("pause_background"));
        Window.WindowStyle windowStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
                imgSubWindowBackground.getDrawable());
        windowSettings = new Window("", windowStyle);
        Image background = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("menu_background"));
        background.setBounds(0, 0, 800, 480);
        background.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
        stageGUI.addActor(background);
        // createSoundSettings adds its buttons to windowSettings, which must already have been
        // created above.
        createSoundSettings();

        createPolicyWindow();
        // The top bar's button listeners read fade and shop only when clicked, so building it
        // before createFade and the Shop is fine.
        Group group = getGroupTop();
        // The fade has to exist before the Shop, ChangeCar and ChangeLevel constructors below,
        // which receive it.
        createFade();
        shop = new Shop(this, fade);
        changeCar = new ChangeCar(this, shop, fade);
        tableCar = changeCar.getContainer();
        stageGUI.addActor(tableCar);
        tableCar.setVisible(false);
        changeLevel = new ChangeLevel(this, shop, fade);
        tableLevel = changeLevel.getContainer();
        stageGUI.addActor(tableLevel);
        stageGUI.addActor(group);
        // The fade is added after the top bar and before the windows, so it dims everything except
        // the windows drawn above it.
        stageGUI.addActor(fade);
        stageGUI.addActor(windowSettings);
        stageGUI.addActor(privacyWindow);
        stageGUI.addActor(changeLevel.getUnlockTrackWindow());
        windowSettings.setVisible(false);
        stageGUI.addActor(changeCar.getUpgradeWindow());
        changeCar.getUpgradeWindow().setVisible(false);
        stageGUI.addActor(shop.getWindow());
        // The new stage becomes the input processor. hide() disposes the stage, and the next
        // show() installs a fresh one.
        Gdx.input.setInputProcessor(stageGUI);
        // Only the pickers are prepared here. update() switches to the car page on the first frame
        // and clears the nextLoad flag.
        if (service.isNextLoad()) {
            changeLevel.nextLoad();
            changeCar.nextLoad();
        }

        // While the firstLoad flag is false, the level picker is also prepared. update() sets the
        // flag to true on its first frame, so later shows skip this.
        if (!service.isFirstLoad()) {
            changeLevel.nextLoad();
        }

        // When the preference reports true, the privacy window opens over a dimmed stage. Its OK
        // button calls pref.setPrivacy() and closes it.
        if (pref.isPrivacy()) {
            privacyWindow.setVisible(true);
            fade.setVisible(true);
            fade.clearActions();
            AlphaAction alphaAction = new AlphaAction();
            alphaAction.setAlpha(0.5f);
            alphaAction.setDuration(0.25f);
            fade.addAction(alphaAction);
        }
    }

    /**
     * Clears to black, acts and draws the stage, then runs update(). Visibility changes made in
     * update() therefore appear from the next frame.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        cameraGUI.update();
        stageGUI.act(delta);
        stageGUI.draw();
        update();
    }

    /**
     * Per-frame logic that runs after drawing: it handles the back or escape key, follows the
     * Service flags and lets the two pickers update.
     */
    private void update() {
        // Only the first matching open layer closes per key press, in this order: settings, then
        // shop, then the car page back to the level page. For example, with both settings and shop
        // open, one press closes settings and a second closes the shop.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            // The fade is not hidden here. It fades to alpha 0, and the check at the end of
            // update() hides it.
            if (windowSettings.isVisible()) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                windowSettings.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            } else if (shop.getWindow().isVisible()) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                shop.getWindow().setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            } else if (tableCar.isVisible()) {
                // если окно обновления машинки открыто, то здесь его не закрываем
                if (!changeCar.getUpgradeWindow().isVisible()) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    // Same switch as the backMenu listener: show the level table, hide the car
                    // table and the back button.
                    tableLevel.setVisible(true);
                    backMenu.setVisible(false);
                    tableCar.setVisible(false);
                }
            }
        }
        // A nextLoad request opens the car page and clears the flag, so this runs once per
        // request.
        if (service.isNextLoad()) {
            tableLevel.setVisible(false);
            backMenu.setVisible(true);
            tableCar.setVisible(true);
            service.setNextLoad(false);
        }

        // Marks the first-load work from show() as done, so a later show() does not repeat
        // changeLevel.nextLoad().
        if (!service.isFirstLoad()) {
            service.setFirstLoad(true);
        }

        changeLevel.update();
        changeCar.update();

        // While visible, the fade sits above the tables and top bar and takes their touches. It is
        // hidden only after a fade-out tween ends at alpha 0, so a half-finished fade-out stays
        // visible.
        if (fade.isVisible() && fade.getColor().a == 0f) {
            fade.setVisible(false);
        }
    }

    /**
     * Sizing is left to the shared viewport that ScreenManager owns and the stage uses.
     */
    @Override
    public void resize(int width, int height) {
        ScreenManager.getInstance().resize(width, height);
    }

    /**
     * show() makes a new stage each time, so the old one is freed here. dispose() runs twice on a
     * race start (the car page, then the screen switch), and a Stage can be disposed only once.
     */
    @Override
    public void hide() {
        stageGUI.dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * These objects are created in show(), so this assumes show() has run at least once.
     */
    @Override
    public void dispose() {
        gameMusic.dispose();
        fadeTexture.dispose();
        // These title fonts are the new BitmapFont() instances made for the two window styles, not
        // the asset manager font, so this screen owns them.
        windowSettings.getStyle().titleFont.dispose();
        privacyWindow.getStyle().titleFont.dispose();
    }

    /**
     * Builds the 800x75 top bar at y = 405 - DIF_HEIGHT, so with DIF_HEIGHT 0 it spans y 405 to
     * 480. The coin panel spans x 207.5 to 507.5, the buy button starts 10 further at 517.5, and
     * the settings and back buttons sit in from the edges by DIF_WIDTH.
     */
    private Group getGroupTop() {
        Group group = new Group();
        group.setSize(800, 75);
        group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
        group.setPosition(0, 405 - Settings.DIF_HEIGHT);

        Image topBackground = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("menu_panel_top"));
        topBackground.setSize(800, 75);
        group.addActor(topBackground);

        BitmapFont fontMandroid80 = (BitmapFont) Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        // This sets the scale on the font object held by the asset manager, so it affects every
        // label that draws with that same font, not only the coin label.
        fontMandroid80.getData().setScale(0.5f);
        Label.LabelStyle labelStyle = new Label.LabelStyle(fontMandroid80, Color.WHITE);

        Image imgCoinPanel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel_top_coin"));
        imgCoinPanel.setBounds(0, 10, 300, 55);

        Table containerCoin = new Table();
        containerCoin.setSize(300, 75);
        containerCoin.setX(207.5f);
        containerCoin.addActor(imgCoinPanel);
        containerCoin.align(Align.center);

        Image coin = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        containerCoin.add(coin).size(35, 35).padRight(10);
        // The label takes the total set in show(). Later changes reach it only through
        // updateCoinCount.
        coinLabel = new Label("" + service.getTotalCoin(), labelStyle);
        containerCoin.add(coinLabel);

        group.addActor(containerCoin);

        Image buyCoinUP = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("buy_coin_up"));
        Image buyCoinDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("buy_coin_down"));
        Button buyCoin = new Button(buyCoinUP.getDrawable(), buyCoinDown.getDrawable());
        buyCoin.setBounds(containerCoin.getX() + containerCoin.getWidth() + 10, 10,
                80, 55);
        buyCoin.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                shop.getWindow().setVisible(true);
                fade.setVisible(true);
                fade.clearActions();
                AlphaAction alphaAction = new AlphaAction();
                alphaAction.setAlpha(0.5f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
                // The source tag is set before the shop opens, so a purchase made from there is
                // reported to analytics by onBuyCoins with source "plus".
                service.setSourcePurchase("plus");
                if (hasAnalytics())
                    getAnalytics().openShop(service.getSourcePurchase(), "-");
            }
        });
        group.addActor(buyCoin);

        Image imgBtnSettingUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("settings_menu_up"));
        Image imgBtnSettingDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("settings_menu_down"));

        Button btnSettings = new Button(imgBtnSettingUp.getDrawable(), imgBtnSettingDown.getDrawable());
        // 800 - 65 = 735, so with DIF_WIDTH 0 the 55-wide button covers x 735 to 790 and leaves a
        // 10-pixel margin on the right.
        btnSettings.setBounds(group.getWidth() - 65 - Settings.DIF_WIDTH, 10, 55, 55);
        btnSettings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                windowSettings.setVisible(true);
                fade.setVisible(true);
                fade.clearActions();
                AlphaAction alphaAction = new AlphaAction();
                alphaAction.setAlpha(0.5f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        group.addActor(btnSettings);

        Image backUP = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("back_menu_up"));
        Image backDown =
                new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("back_menu_down"));
        // The back button is reached through the getBackMenu() getter and toggled by update(). It
        // starts hidden because the level page is shown first.
        backMenu = new Button(backUP.getDrawable(), backDown.getDrawable());
        backMenu.setBounds(15 + Settings.DIF_WIDTH, 10, 125, 55);
        backMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableLevel.setVisible(true);
                backMenu.setVisible(false);
                tableCar.setVisible(false);
            }
        });
        group.addActor(backMenu);
        backMenu.setVisible(false);
        return group;
    }

    /**
     * Fills windowSettings with paired on/off buttons for music and sound, a privacy link and a
     * back button. Each pair shares one spot, and exactly one button of each pair is visible,
     * matching the stored preference.
     */
    private void createSoundSettings() {
        Image imgMusicOn = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("music_on"));
        Image imgMusicOff = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("music_off"));

        final Button btnMusicOn = new Button(imgMusicOn.getDrawable());

        final Button btnMusicOff = new Button(imgMusicOff.getDrawable());
        // Turning music off stops the track and saves the choice. The visible button then becomes
        // the "off" one, which turns it back on.
        btnMusicOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                btnMusicOff.setVisible(true);
                btnMusicOn.setVisible(false);
                gameMusic.stop();
                pref.setMusicEnabled(false);
            }
        });
        // Turning music on saves first, plays the click if sound is enabled, then restarts the
        // looping track.
        btnMusicOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                btnMusicOn.setVisible(true);
                btnMusicOff.setVisible(false);
                pref.setMusicEnabled(true);
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                gameMusic.play();
            }
        });

        Image imgSoundOn =
                new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("sound_on"));
        Image imgSoundOff =
                new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("sound_off"));

        final Button btnSoundOn = new Button(imgSoundOn.getDrawable());

        final Button btnSoundOff = new Button(imgSoundOff.getDrawable());
        // Turning sound off plays no click, since the click is played only when sound is enabled.
        btnSoundOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                btnSoundOff.setVisible(true);
                btnSoundOn.setVisible(false);
                pref.setSoundEnabled(false);
            }
        });
        btnSoundOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                btnSoundOn.setVisible(true);
                btnSoundOff.setVisible(false);
                // The preference is saved before the check below, so the check always passes here
                // and enabling sound plays a click to confirm.
                pref.setSoundEnabled(true);
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
            }
        });
        BitmapFont fontMandroid80 = (BitmapFont) Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        Label policy = new Label("Privacy Policy", new Label.LabelStyle(fontMandroid80, Color.WHITE));
        policy.setFontScale(0.25f);
        policy.setAlignment(Align.center);
        policy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("http://developer.example/privacy");
            }
        });
        Image imgAcceptUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).
                findRegion("back_up"));
        Image imgAcceptDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).
                findRegion("back_down"));
        Button btnBack = new Button(imgAcceptUp.getDrawable(), imgAcceptDown.getDrawable());
        // Only windowSettings is hidden here. The fade tweens to 0 and update() hides it
        // afterwards.
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                windowSettings.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });

        windowSettings.setSize(480, 480);
        windowSettings.setOrigin(windowSettings.getWidth() / 2, windowSettings.getHeight() / 2);
        // 400 - 480 / 2 = 160, so the 480-wide window spans x 160 to 640, centred on the 800-wide
        // layout.
        windowSettings.setPosition(400 - windowSettings.getWidth() / 2, 0);
        windowSettings.setMovable(false);

        // Each button gets its own row, and add().row() puts an empty cell after it before closing
        // the row. Sizes and pads are fractions of the 480-pixel window: the music button is 348
        // by about 97.9.
        windowSettings.add(btnMusicOn).width(windowSettings.getWidth() * 0.725f)
                .height(windowSettings.getHeight() * 0.204f).pad(windowSettings.getHeight() * 0.098f,
                windowSettings.getHeight() * 0.122f, 0, windowSettings.getHeight() * 0.153f);
        windowSettings.add().row();
        // A negative top pad equal to the button height (about 97.9) pulls the "off" button up
        // onto the "on" button's spot, so the pair overlaps and visibility picks which one shows.
        windowSettings.add(btnMusicOff).width(windowSettings.getWidth() * 0.725f)
                .height(windowSettings.getHeight() * 0.204f).pad(-windowSettings.getHeight() * 0.204f,
                windowSettings.getHeight() * 0.122f, 0, windowSettings.getHeight() * 0.153f);
        windowSettings.add().row();

        windowSettings.add(btnSoundOn).width(windowSettings.getWidth() * 0.679f)
                .height(windowSettings.getHeight() * 0.156f).pad(windowSettings.getHeight() * 0.034f,
                windowSettings.getHeight() * 0.143f, 0, windowSettings.getHeight() * 0.178f);
        windowSettings.add().row();
        // Same overlap for sound: 480 x 0.156 = 74.88, used as both the height and the negative
        // top pad.
        windowSettings.add(btnSoundOff).width(windowSettings.getWidth() * 0.679f)
                .height(windowSettings.getHeight() * 0.156f).pad(-windowSettings.getHeight() * 0.156f,
                windowSettings.getHeight() * 0.143f, 0, windowSettings.getHeight() * 0.178f);
        windowSettings.add().row();

        // Top pad is 480 x 0.245 - 480 x 0.15 = 117.6 - 72 = 45.6.
        windowSettings.add(policy).width(windowSettings.getWidth() * 0.3f)
                .height(windowSettings.getHeight() * 0.05f).pad(windowSettings.getHeight() * 0.245f - windowSettings.getHeight() * 0.15f,
                windowSettings.getHeight() * 0.143f, 0, windowSettings.getHeight() * 0.178f);
        windowSettings.add().row();

        windowSettings.add(btnBack).width(windowSettings.getWidth() * 0.592f).height(windowSettings.getHeight() * 0.168f)
                .pad(windowSettings.getHeight() * 0.1f, windowSettings.getHeight() * 0.185f,
                        windowSettings.getHeight() * 0.088f, windowSettings.getHeight() * 0.222f);
        windowSettings.add().row();
        windowSettings.setScale(0.8f);

        // Starting visibility comes from the stored preferences, so the window opens showing the
        // current music and sound state.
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
    }

    /**
     * Makes an 800x480 opaque black texture for the fade. It starts fully transparent and hidden,
     * and fadeTexture is disposed in dispose().
     */
    private void createFade() {
        Pixmap pixmap = new Pixmap(800,
                480, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();
        fadeTexture = new Texture(pixmap);
        fade = new Image(fadeTexture);
        fade.getColor().a = 0f;
        fade.setVisible(false);
    }

    /**
     * Maps the stored numbers 1 to 10 onto level and car values. Any other stored value leaves the
     * level or model already held by Service unchanged.
     */
    private void setLastLevelAndCar() {
        if (pref.getLastLevel() == 1) {
            service.setLevel(Level.Number.Level_01);
        } else if (pref.getLastLevel() == 2) {
            service.setLevel(Level.Number.Level_02);
        } else if (pref.getLastLevel() == 3) {
            service.setLevel(Level.Number.Level_03);
        } else if (pref.getLastLevel() == 4) {
            service.setLevel(Level.Number.Level_04);
        } else if (pref.getLastLevel() == 5) {
            service.setLevel(Level.Number.Level_05);
        } else if (pref.getLastLevel() == 6) {
            service.setLevel(Level.Number.Level_06);
        } else if (pref.getLastLevel() == 7) {
            service.setLevel(Level.Number.Level_07);
        } else if (pref.getLastLevel() == 8) {
            service.setLevel(Level.Number.Level_08);
        } else if (pref.getLastLevel() == 9) {
            service.setLevel(Level.Number.Level_09);
        } else if (pref.getLastLevel() == 10) {
            service.setLevel(Level.Number.Level_10);
        }

        if (pref.getLastCar() == 1) {
            service.setAutoModel(Auto.Model.CAR_01);
        } else if (pref.getLastCar() == 2) {
            service.setAutoModel(Auto.Model.CAR_02);
        } else if (pref.getLastCar() == 3) {
            service.setAutoModel(Auto.Model.CAR_03);
        } else if (pref.getLastCar() == 4) {
            service.setAutoModel(Auto.Model.CAR_04);
        } else if (pref.getLastCar() == 5) {
            service.setAutoModel(Auto.Model.CAR_05);
        } else if (pref.getLastCar() == 6) {
            service.setAutoModel(Auto.Model.CAR_06);
        } else if (pref.getLastCar() == 7) {
            service.setAutoModel(Auto.Model.CAR_07);
        } else if (pref.getLastCar() == 8) {
            service.setAutoModel(Auto.Model.CAR_08);
        } else if (pref.getLastCar() == 9) {
            service.setAutoModel(Auto.Model.CAR_09);
        }else if (pref.getLastCar() == 10) {
            service.setAutoModel(Auto.Model.CAR_10);
        }
    }

    /**
     * Only updates the label text. Callers keep Service and preferences in step themselves, as
     * onBuyCoins and onRewardedEvent do. coinLabel exists only after show().
     */
    public void updateCoinCount(int totalCoinCount) {
        coinLabel.setText("" + totalCoinCount);
    }

    Button getBackMenu() {
        return backMenu;
    }

    Table getTableCar() {
        return tableCar;
    }

    ChangeCar getChangeCar() {
        return changeCar;
    }

    public Music getGameMusic() {
        return gameMusic;
    }

    public AdmobServices getAdmobServices() {
        return admobServices;
    }

    public BillingServicesAndroid getBilling() {
        return billing;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    /**
     * Callers check this before getAnalytics(), since the screen can be built with no analytics.
     */
    public boolean hasAnalytics() {
        return analytics != null;
    }

    /**
     * The rewardName argument is not used. What is granted depends only on carModelForAd and
     * rewardType. For example, after setCarModelForAd(3, ADD_FUEL) the reward calls setFuel on car
     * page 3. Any pairing not listed, such as 0 with SUPER_CAR or a number above 7, grants
     * nothing.
     */
    @Override
    public void onRewardedEvent(String rewardName, int rewardAmount) {
        switch (carModelForAd) {
            case 0:
                if (rewardType.equals(RewardType.COINS)) {
                    // The reward is added, saved and shown in the label. For example, a total of
                    // 500 with rewardAmount 50 becomes 550 in all three places.
                    service.setTotalCoin(service.getTotalCoin() + rewardAmount);
                    pref.setTotalCoin(service.getTotalCoin());
                    updateCoinCount(service.getTotalCoin());
                }
                break;
            case 1:
                if (rewardType.equals(RewardType.SUPER_CAR)) {
                    changeCar.getChangeCar_01().setSuperCar();
                } else if (rewardType.equals(RewardType.ADD_FUEL)) {
                    changeCar.getChangeCar_01().setFuel();
                }
                break;
            case 2:
                if (rewardType.equals(RewardType.SUPER_CAR)) {
                    changeCar.getChangeCar_02().setSuperCar();
                } else if (rewardType.equals(RewardType.ADD_FUEL)) {
                    changeCar.getChangeCar_02().setFuel();
                }
                break;
            case 3:
                if (rewardType.equals(RewardType.SUPER_CAR)) {
                    changeCar.getChangeCar_03().setSuperCar();
                } else if (rewardType.equals(RewardType.ADD_FUEL)) {
                    changeCar.getChangeCar_03().setFuel();
                }
                break;
            case 4:
                if (rewardType.equals(RewardType.SUPER_CAR)) {
                    changeCar.getChangeCar_04().setSuperCar();
                } else if (rewardType.equals(RewardType.ADD_FUEL)) {
                    changeCar.getChangeCar_04().setFuel();
                }
                break;
            case 5:
                if (rewardType.equals(RewardType.SUPER_CAR)) {
                    changeCar.getChangeCar_05().setSuperCar();
                } else if (rewardType.equals(RewardType.ADD_FUEL)) {
                    changeCar.getChangeCar_05().setFuel();
                }
                break;
            case 6:
                if (rewardType.equals(RewardType.SUPER_CAR)) {
                    changeCar.getChangeCar_06().setSuperCar();
                } else if (rewardType.equals(RewardType.ADD_FUEL)) {
                    changeCar.getChangeCar_06().setFuel();
                }
                break;
            case 7:
                if (rewardType.equals(RewardType.SUPER_CAR)) {
                    changeCar.getChangeCar_07().setSuperCar();
                } else if (rewardType.equals(RewardType.ADD_FUEL)) {
                    changeCar.getChangeCar_07().setFuel();
                }
                break;
        }
    }

    /**
     * Must be called before the rewarded ad is shown, so that onRewardedEvent reads the matching
     * target and reward type.
     */
    public void setCarModelForAd(int carModelForAd, RewardType rewardType) {
        this.carModelForAd = carModelForAd;
        this.rewardType = rewardType;
    }

    /**
     * Re-applies car unlocks for each of car01 to car07 that billing reports as owned. Coin packs
     * are not granted again here. The source is set to "restore" for any later analytics report.
     */
    @Override
    public void onPurchaseHistoryRestoredEvent() {
        service.setSourcePurchase("restore");
        if (getBilling().isPurchased("car01")) {
            changeCar.getChangeCar_01().onPurchase();
        }
        if (getBilling().isPurchased("car02")) {
            changeCar.getChangeCar_02().onPurchase();
        }
        if (getBilling().isPurchased("car03")) {
            changeCar.getChangeCar_03().onPurchase();
        }
        if (getBilling().isPurchased("car04")) {
            changeCar.getChangeCar_04().onPurchase();
        }
        if (getBilling().isPurchased("car05")) {
            changeCar.getChangeCar_05().onPurchase();
        }
        if (getBilling().isPurchased("car06")) {
            changeCar.getChangeCar_06().onPurchase();
        }
        if (getBilling().isPurchased("car07")) {
            changeCar.getChangeCar_07().onPurchase();
        }
    }

    /**
     * Each branch checks billing again before granting. Product ids not listed here are ignored.
     * The static test id grants the same amount and price figure as coins02.
     */
    @Override
    public void onProductPurchasedEvent(String productId) {
        if (productId.equals("android.test.purchased")) {
            if (getBilling().isPurchased("android.test.purchased")) {
                onBuyCoins(Shop.quantitySet2, "android.test.purchased", 140.0);
            }
        } else if (productId.equals("car01")) {
            if (getBilling().isPurchased("car01")) {
                changeCar.getChangeCar_01().onPurchase();
            }
        } else if (productId.equals("car02")) {
            if (getBilling().isPurchased("car02")) {
                changeCar.getChangeCar_02().onPurchase();
            }
        } else if (productId.equals("car03")) {
            if (getBilling().isPurchased("car03")) {
                changeCar.getChangeCar_03().onPurchase();
            }
        } else if (productId.equals("car04")) {
            if (getBilling().isPurchased("car04")) {
                changeCar.getChangeCar_04().onPurchase();
            }
        } else if (productId.equals("car05")) {
            if (getBilling().isPurchased("car05")) {
                changeCar.getChangeCar_05().onPurchase();
            }
        } else if (productId.equals("car06")) {
            if (getBilling().isPurchased("car06")) {
                changeCar.getChangeCar_06().onPurchase();
            }
        } else if (productId.equals("car07")) {
            if (getBilling().isPurchased("car07")) {
                changeCar.getChangeCar_07().onPurchase();
            }
        } else if (productId.equals("coins01")) {
            if (getBilling().isPurchased("coins01")) {
                onBuyCoins(Shop.quantitySet1, "coins01", 70.0);
            }
        } else if (productId.equals("coins02")) {
            if (getBilling().isPurchased("coins02")) {
                onBuyCoins(Shop.quantitySet2, "coins02", 140.0);
            }
        } else if (productId.equals("coins03")) {
            if (getBilling().isPurchased("coins03")) {
                onBuyCoins(Shop.quantitySet3, "coins03", 281.0);
            }
        } else if (productId.equals("coins04")) {
            if (getBilling().isPurchased("coins04")) {
                onBuyCoins(Shop.quantitySet4, "coins04", 562.0);
            }
        } else if (productId.equals("coins05")) {
            if (getBilling().isPurchased("coins05")) {
                onBuyCoins(Shop.quantitySet5, "coins05", 1125.0);
            }
        } else if (productId.equals("coins06")) {
            if (getBilling().isPurchased("coins06")) {
                onBuyCoins(Shop.quantitySet6, "coins06", 2250.0);
            }
        }
    }

    /**
     * Adds the pack to the Service total, saves it and refreshes the label in that order, so
     * preferences and the label both show the new total. For example, 100 coins plus a 500 pack
     * gives 600. The price figure and the current purchase source are then sent to analytics.
     */
    private void onBuyCoins(int quantity, String productId, double purchasePrice) {
        service.setTotalCoin(service.getTotalCoin() + quantity);
        pref.setTotalCoin(service.getTotalCoin());
        updateCoinCount(service.getTotalCoin());
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("super_group.ogg");
        }
        if (hasAnalytics()) {
            getAnalytics().purchase(productId, purchasePrice, service.getSourcePurchase());
        }
    }

    /**
     * No action is needed when a rewarded video loads or closes. Rewards arrive only through
     * onRewardedEvent.
     */
    @Override
    public void onRewardedVideoAdLoadedEvent() {

    }

    @Override
    public void onRewardedVideoAdClosedEvent() {

    }

    public Service getService() {
        return service;
    }

    /**
     * Builds the privacy window: a link label and an OK button over the "policy" background. It
     * starts hidden, and show() opens it when the preference asks for it.
     */
    private void createPolicyWindow() {
        BitmapFont fontMandroid80 = (BitmapFont) Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        Label policy = new Label("Privacy Policy", new Label.LabelStyle(fontMandroid80, Color.WHITE));
        policy.setFontScale(0.25f);
        policy.setAlignment(Align.center);
        policy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("http://developer.example/privacy");
            }
        });
        Image imgAcceptUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).
                findRegion("ok_up"));
        Image imgAcceptDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).
                findRegion("ok_down"));
        Button btnOk = new Button(imgAcceptUp.getDrawable(), imgAcceptDown.getDrawable());
        btnOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // The acceptance is saved before the window closes, so later shows consult the
                // updated preference.
                pref.setPrivacy();
                privacyWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        Image imgSubWindowBackground = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("policy"));
        Window.WindowStyle windowStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
                imgSubWindowBackground.getDrawable());
        privacyWindow = new Window("", windowStyle);
        privacyWindow.setSize(480, 480);
        privacyWindow.setOrigin(privacyWindow.getWidth() / 2, privacyWindow.getHeight() / 2);
        privacyWindow.setPosition(400 - privacyWindow.getWidth() / 2, 0);
        privacyWindow.setMovable(false);

        privacyWindow.add().row();
        // Top pad is 480 x 0.57 = 273.6, which places the link low on the background. The OK
        // button below is 480 x 0.176 = 84.48 tall, with a bottom pad of 144.
        privacyWindow.add(policy).width(privacyWindow.getWidth() * 0.299f).height(privacyWindow.getHeight() * 0.05f)
                .pad(privacyWindow.getHeight() * 0.57f, 0, 0, 0);
        privacyWindow.add().row();

        privacyWindow.add(btnOk).width(privacyWindow.getWidth() * 0.299f).height(privacyWindow.getHeight() * 0.176f)
                .pad(privacyWindow.getHeight() * 0.05f, 0, privacyWindow.getHeight() * 0.3f, 0);
        privacyWindow.add().row();
        privacyWindow.setScale(0.8f);
        privacyWindow.setVisible(false);
    }
}
