/*
 * Builds the menu's horizontally scrolling track picker: a row of cards, one per track, where each
 * card shows either the best distance (when unlocked) or a coin price and a lock (when locked).
 * The first tap on a card scrolls it into place. A second tap on the already placed card either
 * selects the track and hands over to the car chooser, opens a purchase confirmation window, or
 * opens the shop when coins are short. The card listener stores the pending track and card widgets
 * in fields; the confirmation window's Yes listener reads them back to charge coins and redraw
 * that card. update() is meant to run every frame, snapping the strip to card positions and
 * closing the window on Escape or Back.
 */
package ru.brasalio.screens.menu_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;
import ru.brasalio.game.levels.Level;
import ru.brasalio.screens.menu_screen.change_car.ChangeCar;

public class ChangeLevel {
    /**
     * Coin prices of the paid tracks. The Yes handler subtracts these from the total, and each
     * card shows its price next to a coin icon.
     */
    private int PRICE_LEVEL_02 = 1900;
    private int PRICE_LEVEL_03 = 3700;
    private int PRICE_LEVEL_04 = 6300;
    private int PRICE_LEVEL_05 = 9900;
    private int PRICE_LEVEL_06 = 16400;
    private int PRICE_LEVEL_07 = 35500;
    private int PRICE_LEVEL_08 = 59200;
    private int PRICE_LEVEL_09 = 85600;
    private int PRICE_LEVEL_10 = 124800;

    private Shop shop;
    /**
     * Dimming overlay shared with the menu. Its alpha is animated to 0.5 over 0.25 s when a window
     * opens and back to 0 when one closes.
     */
    private Image fade;
    private Service service;
    private MyPreferences pref;

    // Переменные для создания меню
    private MenuScreen menuScreen;
    private Button backMenu;
    private Table tableCar;
    private ChangeCar changeCar;
    private Table table;
    private Table container;
    private ScrollPane scrollPane;
    private Window unlockTrackWindow;
    /**
     * Pending purchase state, written by a card's listener just before the confirmation window is
     * shown and read by its Yes button.
     */
    private Level.Number levelForUnlock;
    private Table coinForUnlock;
    private Table bestForUnlock;
    private Image imageLockForUnlock;
    private Label.LabelStyle styleSegoe60;
    private Label.LabelStyle mandroid80;

    /**
     * Reads every unlock flag and best distance from preferences once, so the cards reflect the
     * stored state at the moment the picker is built.
     */
    ChangeLevel(MenuScreen menuScreen, Shop shop, Image fade) {
        this.shop = shop;
        this.fade = fade;
        service = menuScreen.getService();
        pref = MyPreferences.getInstance();

        // Данные об открытии уровней из Preferences
        boolean level02Unlock = pref.isUnlockLevel(2);
        boolean level03Unlock = pref.isUnlockLevel(3);
        boolean level04Unlock = pref.isUnlockLevel(4);
        boolean level05Unlock = pref.isUnlockLevel(5);
        boolean level06Unlock = pref.isUnlockLevel(6);
        boolean level07Unlock = pref.isUnlockLevel(7);
        boolean level08Unlock = pref.isUnlockLevel(8);
        boolean level09Unlock = pref.isUnlockLevel(9);
        boolean level10Unlock = pref.isUnlockLevel(10);

        // Лучшие дистанции из Preferences
        int levelBest1 = pref.getBestDistanceLevel(1);
        int levelBest2 = pref.getBestDistanceLevel(2);
        int levelBest3 = pref.getBestDistanceLevel(3);
        int levelBest4 = pref.getBestDistanceLevel(4);
        int levelBest5 = pref.getBestDistanceLevel(5);
        int levelBest6 = pref.getBestDistanceLevel(6);
        int levelBest7 = pref.getBestDistanceLevel(7);
        int levelBest8 = pref.getBestDistanceLevel(8);
        int levelBest9 = pref.getBestDistanceLevel(9);
        int levelBest10 = pref.getBestDistanceLevel(10);

        this.menuScreen = menuScreen;
        this.backMenu = menuScreen.getBackMenu();
        this.tableCar = menuScreen.getTableCar();
        this.changeCar = menuScreen.getChangeCar();

        table = new Table();
        container = new Table();
        scrollPane = new ScrollPane(table);

        // The half scale is set on the font object fetched from the asset manager. Any other user
        // of that same font instance therefore draws at half scale too.
        BitmapFont segoe60 = Assets.getInstance().getAssetManager().get("seguisb60.ttf");
        segoe60.getData().setScale(0.5f);
        styleSegoe60 = new Label.LabelStyle(segoe60, Color.WHITE);

        BitmapFont mandroid80 = Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        mandroid80.getData().setScale(0.5f);
        this.mandroid80 = new Label.LabelStyle(mandroid80, Color.WHITE);

        // A 40 px gap between 320 px wide cards gives the 360 px step between consecutive scroll
        // targets used below.
        table.defaults().space(40f);
        // Only vertical scrolling is disabled, so the strip pans sideways.
        scrollPane.setScrollingDisabled(false, true);

        Image level0 = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("level0"));
        table.add(level0);
        // Scroll targets grow by 360 per card: the card at position k has target 120 + 360 × (k −
        // 1), so the third track gets 120 + 720 = 840. The first track is free and always open.
        table.add(getGroup(
                120, // Проскроливание до этого значения
                Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("level1"), // Картинка уровня
                Assets.getInstance().getBundle().get("level_01"), // Название в переводе
                levelBest1, // Лучшая дистанция
                0, // Цена уровня
                Level.Number.Level_01, // Уровень 
                true // Открыт или нет
        ));
        table.add(getGroup(
                480, // Проскроливание до этого значения
                Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("level2"), // Картинка уровня
                Assets.getInstance().getBundle().get("level_02"), // Название в переводе
                levelBest2, // Лучшая дистанция
                PRICE_LEVEL_02, // Цена уровня
                Level.Number.Level_02, // Уровень 
                level02Unlock // Открыт или нет
        ));
        table.add(getGroup(
                840, // Проскроливание до этого значения
                Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("level3"), // Картинка уровня
                Assets.getInstance().getBundle().get("level_03"), // Название в переводе
                levelBest3, // Лучшая дистанция
                PRICE_LEVEL_03, // Цена уровня
                Level.Number.Level_03, // Уровень 
                level03Unlock // Открыт или нет
        ));
        table.add(getGroup(
                1200, // Проскроливание до этого значения
                Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("level4"), // Картинка уровня
                Assets.getInstance().getBundle().get("level_04"), // Название в переводе
                levelBest4, // Лучшая дистанция
                PRICE_LEVEL_04, // Цена уровня
                Level.Number.Level_04, // Уровень 
                level04Unlock // Открыт или нет
        ));
        table.add(getGroup(
                1560, // Проскроливание до этого значения
                Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("level5"), // Картинка уровня
                Assets.getInstance().getBundle().get("level_05"), // Название в переводе
                levelBest5, // Лучшая дистанция
                PRICE_LEVEL_05, // Цена уровня
                Level.Number.Level_05, // Уровень 
                level05Unlock // Открыт или нет
        ));
        table.add(getGroup(
                1920, // Проскроливание до этого значения
                Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("level6"), // Картинка уровня
                Assets.getInstance().getBundle().get("level_06"), // Название в переводе
                levelBest6, // Лучшая дистанция
                PRICE_LEVEL_06, // Цена уровня
                Level.Number.Level_06, // Уровень 
                level06Unlock // Открыт или нет
        ));
        table.add(getGroup(
                2280, // Проскроливание до этого значения
                Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("level7"), // Картинка уровня
                Assets.getInstance().getBundle().get("level_07"), // Название в переводе
                levelBest7, // Лучшая дистанция
                PRICE_LEVEL_07, // Цена уровня
                Level.Number.Level_07, // Уровень 
                level07Unlock // Открыт или нет
        ));
        table.add(level0);

        // The container fills its parent and hosts both the scroll pane and, later, the
        // confirmation window.
        container.setFillParent(true);
        container.add(scrollPane).expand().fill();

        // Must come after the container and the Segoe style exist, because the window takes its
        // font from styleSegoe60 and is added to the container.
        createUnlockTrackWindow();
    }

    /**
     * Builds one 320×194 card. tap is the scroll position that places this card, levelCoin is its
     * price, and levelNumber is whether it is unlocked. The listener closes over these values, so
     * each card acts for its own track.
     */
    private Group getGroup(float tap, TextureRegion texture, String text, int levelBest, int levelCoin, Level.Number level, boolean levelNumber) {
        Group group = new Group();
        Image i = new Image(texture);
        i.setSize(320, 194);
        Image im = new Image();

        Image iLock = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("lock"));
        // The lock icon is shown only for locked tracks.
        if (levelNumber) iLock.setVisible(false);

        // The button is added last, so it lies on top of the card's other actors and receives
        // every tap on the card.
        Button b = new Button(im.getDrawable());
        b.setSize(320, 194);

        Label label = new Label(text, styleSegoe60);
        label.setSize(320, 50);
        label.setY(144);
        label.setAlignment(Align.center);

        Table t = new Table();
        t.setSize(320, 35);
        t.setY(10);
        t.align(Align.left);
        t.add(new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("distance_best"))).size(35, 35).padLeft(10).padRight(10);
        Label labelLevelBest = new Label("" + levelBest, mandroid80);
        t.add(labelLevelBest);
        // The best distance row appears only once the track is unlocked, and the coin row only
        // while it is locked; the Yes handler later swaps them.
        if (!levelNumber) t.setVisible(false);

        Table tCoin = new Table();
        tCoin.setSize(320, 35);
        tCoin.setY(10);
        tCoin.align(Align.center);
        tCoin.add(new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"))).size(35, 35).padRight(10);
        Label labelLevelCoin = new Label("" + levelCoin, mandroid80);
        // The price label and its price are put into the map obtained from service, so code
        // holding that map can reach this label later.
        service.getAllLables().put(labelLevelCoin, levelCoin);
        tCoin.add(labelLevelCoin);
        // Colours the price red when it exceeds the coins owned at build time. For example, a 3700
        // price with 2000 coins turns scarlet.
        if (levelCoin > service.getTotalCoin()) labelLevelCoin.setColor(Color.SCARLET);
        if (levelNumber) tCoin.setVisible(false);

        group.setSize(320, 194);
        group.addActor(i);
        group.addActor(label);
        group.addActor(t);
        group.addActor(iLock);
        group.addActor(tCoin);
        group.addActor(b);


        b.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // Exact comparison with the card's target. With the strip at 120, tapping the 480
                // card only scrolls to it, and a second tap then runs the branch below.
                if (scrollPane.getScrollX() != tap) {
                    scrollPane.setScrollX(tap);
                    scrollPane.updateVisualScroll();
                } else {
                    // Unlock state is read again from preferences rather than taken from the
                    // constructor flag, so a track bought in this session opens at once.
                    if (isUnlockLevel(level)) {
                        service.setLevel(level);
                        setLastLevel(level);
                        container.setVisible(false);
                        backMenu.setVisible(true);
                        tableCar.setVisible(true);
                        changeCar.nextLoad();
                    } else {
                        // The player can afford the track. The card's widgets are remembered so
                        // the Yes button can flip this exact card to its unlocked look.
                        if (levelCoin <= service.getTotalCoin()) {
                            levelForUnlock = level;
                            coinForUnlock = tCoin;
                            bestForUnlock = t;
                            imageLockForUnlock = iLock;
                            unlockTrackWindow.setVisible(true);
                            fade.setVisible(true);
                            fade.clearActions();
                            AlphaAction a = new AlphaAction();
                            a.setAlpha(0.5f);
                            a.setDuration(0.25f);
                            fade.addAction(a);
                        } else {
                            // The player cannot afford the track, so the shop window opens
                            // instead. The track is still recorded, and its name is passed to
                            // analytics as the purchase source when analytics are present.
                            shop.getWindow().setVisible(true);
                            fade.setVisible(true);
                            fade.clearActions();
                            AlphaAction a = new AlphaAction();
                            a.setAlpha(0.5f);
                            a.setDuration(0.25f);
                            fade.addAction(a);

                            levelForUnlock = level;

                            if (menuScreen.hasAnalytics()) {
                                sourcePurchase(levelForUnlock);
                            }
                        }
                    }
                }
            }
        });
        return group;
    }

    /**
     * Builds the hidden Yes/No window that confirms spending coins on the track stored in
     * levelForUnlock.
     */
    private void createUnlockTrackWindow() {

        Image yesUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_up"));
        Image yesDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_down"));
        Button buttonYes = new Button(yesUp.getDrawable(), yesDown.getDrawable());
        // The coin check was made when the window opened; here the price of the matching track is
        // subtracted without checking again. If levelForUnlock matches none of the branches, no
        // coins are taken, but the card widgets are still updated below.
        buttonYes.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                if (levelForUnlock.equals(Level.Number.Level_02)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_02);
                    pref.setUnlockLevel(2, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(2);
                    }
                } else if (levelForUnlock.equals(Level.Number.Level_03)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_03);
                    pref.setUnlockLevel(3, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(3);
                    }
                } else if (levelForUnlock.equals(Level.Number.Level_04)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_04);
                    pref.setUnlockLevel(4, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(4);
                    }
                } else if (levelForUnlock.equals(Level.Number.Level_05)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_05);
                    pref.setUnlockLevel(5, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(5);
                    }
                } else if (levelForUnlock.equals(Level.Number.Level_06)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_06);
                    pref.setUnlockLevel(6, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(6);
                    }
                } else if (levelForUnlock.equals(Level.Number.Level_07)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_07);
                    pref.setUnlockLevel(7, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(7);
                    }
                } else if (levelForUnlock.equals(Level.Number.Level_08)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_08);
                    pref.setUnlockLevel(8, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(8);
                    }
                } else if (levelForUnlock.equals(Level.Number.Level_09)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_09);
                    pref.setUnlockLevel(9, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(9);
                    }
                } else if (levelForUnlock.equals(Level.Number.Level_10)) {
                    service.setTotalCoin(service.getTotalCoin() - PRICE_LEVEL_10);
                    pref.setUnlockLevel(10, true);
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openLevel(10);
                    }
                }
                // The new total is written to preferences and to the menu counter only after the
                // subtraction, so both show the same value.
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // Turns the stored card into its unlocked form in place: the price and lock are
                // hidden and the best distance is shown, with no rebuild of the strip.
                coinForUnlock.setVisible(false);
                imageLockForUnlock.setVisible(false);
                bestForUnlock.setVisible(true);
                unlockTrackWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0);
                a.setDuration(0.25f);
                fade.addAction(a);
            }
        });

        Image noUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_up"));
        Image noDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_down"));
        // No only hides the window and fades the overlay out; the pending fields keep their values
        // until the next card overwrites them.
        Button buttonNo = new Button(noUp.getDrawable(), noDown.getDrawable());
        buttonNo.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                unlockTrackWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0);
                a.setDuration(0.25f);
                fade.addAction(a);
            }
        });

        Image full = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("unlock_track"));
        // The window's background is the unlock_track image, and its title is empty.
        Window.WindowStyle ws = new Window.WindowStyle(styleSegoe60.font, Color.WHITE, full.getDrawable());
        unlockTrackWindow = new Window("", ws);

        unlockTrackWindow.setSize(480, 480);
        unlockTrackWindow.setOrigin(unlockTrackWindow.getWidth() / 2, unlockTrackWindow.getHeight() / 2);
        // The left edge at 400 − 240 = 160 puts the window's centre at x 400.
        unlockTrackWindow.setPosition(400 - unlockTrackWindow.getWidth() / 2, 0);
        unlockTrackWindow.setMovable(false);
        unlockTrackWindow.add().row();
        // Sizes and paddings are fractions of the 480 px window, placing the buttons over the
        // background art. For example, the top pad of 0.521 gives about 250 px and the Yes width
        // of 0.301 gives about 144 px.
        unlockTrackWindow.add(buttonYes).width(unlockTrackWindow.getWidth() * 0.301f).height(unlockTrackWindow.getHeight() * 0.155f).pad(unlockTrackWindow.getHeight() * 0.521f, unlockTrackWindow.getHeight() * 0.186f, unlockTrackWindow.getHeight() * 0.324f, unlockTrackWindow.getHeight() * 0.029f);
        unlockTrackWindow.add(buttonNo).width(unlockTrackWindow.getWidth() * 0.299f).height(unlockTrackWindow.getHeight() * 0.176f).pad(unlockTrackWindow.getHeight() * 0.515f, 0, unlockTrackWindow.getHeight() * 0.316f, unlockTrackWindow.getHeight() * 0.186f);
        unlockTrackWindow.add().row();
        // The scale works around the origin set to the window centre, so the window shrinks to 384
        // px drawn size while its centre stays put.
        unlockTrackWindow.setScale(0.8f);
        // The window is added as a plain actor, not a table cell, so it keeps its own position and
        // draws over the scroll pane.
        container.addActor(unlockTrackWindow);
        unlockTrackWindow.setVisible(false);

    }

    /**
     * Per-frame handler. Escape or Back closes an open confirmation window, and when the strip is
     * neither flung nor dragged it snaps to the nearest card's target.
     */
    void update() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            if (unlockTrackWindow.isVisible()) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                unlockTrackWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0);
                a.setDuration(0.25f);
                fade.addAction(a);
            }
        }
        // Each 360 px band of the table's x maps to one card's target. For example, x = −500 lies
        // in [−680, −320), so the strip snaps to 480, the second card. Snapping waits until the
        // finger is lifted and any fling has ended, so it never fights the user's drag.
        if (!scrollPane.isFlinging() && !scrollPane.isPanning()) {

            if (table.getX() >= -320) scrollPane.setScrollX(120);
            if (table.getX() >= -680 && table.getX() < -320) scrollPane.setScrollX(480);
            if (table.getX() >= -1040 && table.getX() < -680) scrollPane.setScrollX(840);
            if (table.getX() >= -1400 && table.getX() < -1040) scrollPane.setScrollX(1200);
            if (table.getX() >= -1760 && table.getX() < -1400) scrollPane.setScrollX(1560);
            if (table.getX() >= -2120 && table.getX() < -1760) scrollPane.setScrollX(1920);
            if (table.getX() >= -2480 && table.getX() < -2120) scrollPane.setScrollX(2280);
            if (table.getX() >= -2840 && table.getX() < -2480) scrollPane.setScrollX(2640);
            if (table.getX() >= -3200 && table.getX() < -2840) scrollPane.setScrollX(3000);
            if (table.getX() >= -3560 && table.getX() < -3200) scrollPane.setScrollX(3360);
        }
    }

    /**
     * Scrolls straight to the card of the level currently held by service.
     */
    void nextLoad() {
        // Layout runs first so the pane knows its scrollable width; setScrollX clamps to that
        // width, and before layout a target such as 840 would be cut short.
        scrollPane.layout();
        if (service.getLevel().equals(Level.Number.Level_01)) scrollPane.setScrollX(120);
        if (service.getLevel().equals(Level.Number.Level_02)) scrollPane.setScrollX(480);
        if (service.getLevel().equals(Level.Number.Level_03)) scrollPane.setScrollX(840);
        if (service.getLevel().equals(Level.Number.Level_04)) scrollPane.setScrollX(1200);
        if (service.getLevel().equals(Level.Number.Level_05)) scrollPane.setScrollX(1560);
        if (service.getLevel().equals(Level.Number.Level_06)) scrollPane.setScrollX(1920);
        if (service.getLevel().equals(Level.Number.Level_07)) scrollPane.setScrollX(2280);
        if (service.getLevel().equals(Level.Number.Level_08)) scrollPane.setScrollX(2640);
        if (service.getLevel().equals(Level.Number.Level_09)) scrollPane.setScrollX(3000);
        if (service.getLevel().equals(Level.Number.Level_10)) scrollPane.setScrollX(3360);
        // Applies the scroll immediately instead of animating toward it.
        scrollPane.updateVisualScroll();
    }

    /**
     * Root table that the menu places on its stage; it holds both the scroll pane and the
     * confirmation window.
     */
    Table getContainer() {
        return container;
    }

    /**
     * Stores the chosen track's number as the last level. A track outside 1–10 writes nothing.
     */
    private void setLastLevel(Level.Number level) {
        if (level.equals(Level.Number.Level_01)) pref.setLastLevel(1);
        else if (level.equals(Level.Number.Level_02)) pref.setLastLevel(2);
        else if (level.equals(Level.Number.Level_03)) pref.setLastLevel(3);
        else if (level.equals(Level.Number.Level_04)) pref.setLastLevel(4);
        else if (level.equals(Level.Number.Level_05)) pref.setLastLevel(5);
        else if (level.equals(Level.Number.Level_06)) pref.setLastLevel(6);
        else if (level.equals(Level.Number.Level_07)) pref.setLastLevel(7);
        else if (level.equals(Level.Number.Level_08)) pref.setLastLevel(8);
        else if (level.equals(Level.Number.Level_09)) pref.setLastLevel(9);
        else if (level.equals(Level.Number.Level_10)) pref.setLastLevel(10);
    }

    /**
     * Level_01 and Level_00 count as unlocked without reading preferences; levels 2–10 read the
     * stored flag; any other value yields false.
     */
    private boolean isUnlockLevel(Level.Number level) {
        boolean result = true;
        if (level.equals(Level.Number.Level_01)) result = true;
        else if (level.equals(Level.Number.Level_02)) result = pref.isUnlockLevel(2);
        else if (level.equals(Level.Number.Level_03)) result = pref.isUnlockLevel(3);
        else if (level.equals(Level.Number.Level_04)) result = pref.isUnlockLevel(4);
        else if (level.equals(Level.Number.Level_05)) result = pref.isUnlockLevel(5);
        else if (level.equals(Level.Number.Level_06)) result = pref.isUnlockLevel(6);
        else if (level.equals(Level.Number.Level_07)) result = pref.isUnlockLevel(7);
        else if (level.equals(Level.Number.Level_08)) result = pref.isUnlockLevel(8);
        else if (level.equals(Level.Number.Level_09)) result = pref.isUnlockLevel(9);
        else if (level.equals(Level.Number.Level_10)) result = pref.isUnlockLevel(10);
        else if (level.equals(Level.Number.Level_00)) result = true;
        else result = false;
        return result;
    }

    Window getUnlockTrackWindow() {
        return unlockTrackWindow;
    }

    /**
     * Records which track sent the player to the shop as a level_NN tag, then reports the shop
     * opening with that tag. An unmatched level leaves the source value held by service unchanged.
     * It is called only when analytics are present, which matters because getAnalytics() is used
     * here without a check.
     */
    private void sourcePurchase(Level.Number levelForUnlock) {
        if (levelForUnlock.equals(Level.Number.Level_01))
            service.setSourcePurchase("level_01");
        else if (levelForUnlock.equals(Level.Number.Level_02))
            service.setSourcePurchase("level_02");
        else if (levelForUnlock.equals(Level.Number.Level_03))
            service.setSourcePurchase("level_03");
        else if (levelForUnlock.equals(Level.Number.Level_04))
            service.setSourcePurchase("level_04");
        else if (levelForUnlock.equals(Level.Number.Level_05))
            service.setSourcePurchase("level_05");
        else if (levelForUnlock.equals(Level.Number.Level_06))
            service.setSourcePurchase("level_06");
        else if (levelForUnlock.equals(Level.Number.Level_07))
            service.setSourcePurchase("level_07");
        else if (levelForUnlock.equals(Level.Number.Level_08))
            service.setSourcePurchase("level_08");
        else if (levelForUnlock.equals(Level.Number.Level_09))
            service.setSourcePurchase("level_09");
        else if (levelForUnlock.equals(Level.Number.Level_10))
            service.setSourcePurchase("level_10");

        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "-");
    }
}
