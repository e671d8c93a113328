/*
 * Builds the menu page for car 4: a car preview with a lock overlay, start and add-fuel buttons, a
 * row of upgrade tiles (motor, tank, wheel, nitro, durability and a super tile), and a set of
 * hidden modal windows placed in the shared upgradeWindow group. The constructor copies levels and
 * flags from MyPreferences into fields, derives prices with setPrice, then builds the actors.
 * Click listeners later change those fields, write them back to preferences and Service, and
 * resize the indicator images. Each modal opens by showing its table, upgradeWindow and fade, then
 * fading fade to half alpha, and closes by hiding them and fading to zero. update is meant to run
 * every frame for back-key closing and ad-button refresh, while setSuperCar, setFuel and
 * onPurchase apply reward and billing results.
 */
package ru.brasalio.screens.menu_screen.change_car;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Map;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;
import ru.brasalio.Settings;
import ru.brasalio.game.vehicles.Auto;
import ru.brasalio.screens.ScreenManager;
import ru.brasalio.screens.menu_screen.MenuScreen;
import ru.brasalio.screens.menu_screen.Shop;

/**
 * The car's upgrade state lives in paired fields: availableLevelX is the highest level bought and
 * currentLevelX is the level chosen for driving, kept between 0 and availableLevelX by the arrow
 * buttons. Every change to either field is written to MyPreferences under car index 4 at the
 * moment it happens.
 */
public class ChangeCar_04 {
    /**
     * Coin cost of unlocking the car. Both the price row and the lock overlay compare it with
     * service.getTotalCoin() to choose between the confirm window and the shop. The yes button of
     * the confirm window subtracts it.
     */
    private int PRICE_CAR = 3900;
    private Service service;
    private MyPreferences pref;
    private Group group;
    /**
     * True when the super version is bought for good (isSuperCar) or granted once
     * (isSuperCarOnce). It selects the super textures at build time, blocks the super ad button,
     * and is handed to Service when the race starts. setSuperCar and onPurchase set it to true;
     * nothing in this class sets it back to false.
     */
    private boolean hasSuperCar;
    /**
     * Mirrors pref.getAddFuel(4) == 1. It is only read in update, where it stops the add-fuel ad
     * button from being restyled once the reward has been granted.
     */
    private boolean hasAddFuel;
    /**
     * Invisible button over the car panel with the same bounds as the panel. It catches taps while
     * the car is locked, and the constructor reads its visibility as the locked flag to hide start
     * and upgrade.
     */
    private Button panelLock;
    private Image carcaseImage;
    private Image nitroImage;
    private Image frontWheelImage;
    private Image rearWheelImage;
    private Button btnAddFuel;
    /**
     * Kept as a field so setFuel can reuse its drawable and give btnAddFuel a style with no
     * pressed image after the fuel is granted.
     */
    private Image addFuelUpImage;
    /**
     * Shows "0" or "1" on the add-fuel button. The x position moves from 54 to 57 together with
     * the text, and setFuel repeats that same shift.
     */
    private Label addFuelLable;
    private Button start;
    /**
     * The upgrade row and the buyCar row sit at the same Y. Exactly one of them is visible: buyCar
     * while the car is locked, upgrade once it is unlocked.
     */
    private Table upgrade;
    private Table buyCar;
    // upgrade
    private Table tableUpgrade;
    /**
     * Always built in the constructor but added to tableUpgrade only under a condition, so the
     * nitro and durability upgrade listeners can add it later when both reach their maximum.
     */
    private Group superGroup;

    // motor
    private Table tableMotor;
    /**
     * Motor levels run from 0 to maxMotor. setPrice has a price for each level from 0 to 6, and at
     * 7 it yields 0.
     */
    private int availableLevelMotor;
    private int currentLevelMotor;
    /**
     * Reaching this value hides the upgrade button and replaces the price with "MAX" in both the
     * tile and the window.
     */
    private int maxMotor = 7;
    private int priceMotor;
    /**
     * Each upgrade has four indicator images. The two Strip images sit in the modal window at a
     * full width of 200, and the two others sit in the tile at a full width of 80. Each width is a
     * fraction of full, taken from lengthAvailableIndicator or lengthCurrentIndicator.
     */
    private Image upgradeMotorStripAvailableIndicator;
    private Image upgradeMotorStripCurrentIndicator;
    private Image upgradeMotorAvailableIndicator;
    private Image upgradeMotorCurrentIndicator;
    private Button backwardMotor;
    private Button forwardMotor;

    // tank
    private Table tableTank;
    /**
     * Tank levels run from 0 to maxTank (10), with prices for levels 0 through 9. Level 3 or more
     * also reveals the add-fuel button.
     */
    private int availableLevelTank;
    private int currentLevelTank;
    private int maxTank = 10;
    private int priceTank;
    private Image upgradeTankStripAvailableIndicator;
    private Image upgradeTankStripCurrentIndicator;
    private Image upgradeTankAvailableIndicator;
    private Image upgradeTankCurrentIndicator;
    private Button backwardTank;
    private Button forwardTank;

    // wheel
    private Table tableWheel;
    /**
     * Wheel levels run from 0 to maxWheel (3), with prices for levels 0 through 2. The current
     * level also chooses the wheel art and size on the car preview through createWheel and
     * changeSizeWheel.
     */
    private int availableLevelWheel;
    private int currentLevelWheel;
    private int maxWheel = 3;
    private int priceWheel;
    private Image upgradeWheelStripAvailableIndicator;
    private Image upgradeWheelStripCurrentIndicator;
    private Image upgradeWheelAvailableIndicator;
    private Image upgradeWheelCurrentIndicator;
    private Button backwardWheel;
    private Button forwardWheel;

    // nitro
    private Table tableNitro;
    /**
     * Nitro levels run from 0 to maxNitro (9), with prices for levels 0 through 8. A current level
     * of 0 hides nitroImage on the preview.
     */
    private int availableLevelNitro;
    private int currentLevelNitro;
    private int maxNitro = 9;
    private int priceNitro;
    private Image upgradeNitroStripAvailableIndicator;
    private Image upgradeNitroStripCurrentIndicator;
    private Image upgradeNitroAvailableIndicator;
    private Image upgradeNitroCurrentIndicator;
    private Button backwardNitro;
    private Button forwardNitro;

    // durability
    private Table tableDurability;
    /**
     * Durability levels run from 0 to maxDurability (10), with prices for levels 0 through 9.
     * onPurchase jumps both durability levels straight to the maximum.
     */
    private int availableLevelDurability;
    private int currentLevelDurability;
    private int maxDurability = 10;
    private int priceDurability;
    private Image upgradeDurabilityStripAvailableIndicator;
    private Image upgradeDurabilityStripCurrentIndicator;
    private Image upgradeDurabilityAvailableIndicator;
    private Image upgradeDurabilityCurrentIndicator;
    private Button backwardDurability;
    private Button forwardDurability;


    // super
    private Table tableSuper;
    /**
     * Either full width (80) when hasSuperCar is true or zero width. There is no partial state.
     */
    private Image upgradeSuperIndicator;

    // add fuel
    private Table windowAddFuel;

    // размеры шрифтов на уровнях улучшений
    private Label.LabelStyle mandroid30;
    private Label.LabelStyle mandroid50;
    private Label.LabelStyle mandroid80;

    /**
     * Coin icons inside the tile price tables. Keeping references lets the listeners find and
     * clear their cells by actor when a level reaches the maximum.
     */
    private Image imagePriceMotor;
    private Image imagePriceTank;
    private Image imagePriceWheel;
    private Image imagePriceNitro;
    private Image imagePriceDurability;
    /**
     * Small price tables drawn at the top of each tile. The super one holds a text label only.
     */
    private Table tablePriceMotor;
    private Table tablePriceTank;
    private Table tablePriceWheel;
    private Table tablePriceNitro;
    private Table tablePriceDurability;
    private Table tablePriceSuper;

    /**
     * Tile price labels. Unless the upgrade starts at its maximum, each is also a key in
     * service.getAllLables(), so purchases made anywhere can recolour it.
     */
    private Label labelMotor;
    private Label labelTank;
    private Label labelWheel;
    private Label labelNitro;
    private Label labelDurability;
    private Label labelSuper;

    /**
     * The wheel tile shows the next wheel to buy. A current level of 0 shows wheel1, 1 shows
     * wheel2, and anything higher shows wheel3.
     */
    private Image buyWheel1Image;
    private Image buyWheel2Image;
    private Image buyWheel3Image;
    private Button btnBuyWheel;

    /**
     * Super-version tile art for nitro, swapped in by setSuperCar and onPurchase.
     */
    private Image buyNitroSuperImage;
    private Button btnBuyNitro;

    private Image buyDurabilitySuperImage;
    private Button btnBuyDurability;

    /**
     * Ad button in the super window plus its four drawables. Up and down are used when a rewarded
     * ad is loaded, none when it is not, and active after the reward has been granted.
     */
    private Button superPlayAd;
    private Image superPlayAdvUpImage;
    private Image superPlayAdvDownImage;
    private Image superPlayAdvNoneImage;
    private Image superPlayAdvActiveImage;

    /**
     * Same four-drawable scheme for the ad button in the add-fuel window. setFuel switches it to
     * the active drawable.
     */
    private Button addFuelPlayAd;
    private Image addFuelPlayAdvUpImage;
    private Image addFuelPlayAdvDownImage;
    private Image addFuelPlayAdvNoneImage;
    private Image addFuelPlayAdvActiveImage;

    /**
     * Shared group passed in by the caller. Every modal built here is added to it, and it is shown
     * and hidden together with whichever modal is open.
     */
    private Group upgradeWindow;
    private Window unlockCarWindow;
    private MenuScreen menuScreen;
    private Shop shop;
    /**
     * Dimming image shared with the caller. Modals fade it to alpha 0.5 over 0.25 s on open and
     * back to 0 on close.
     */
    private Image fade;

    /**
     * The order of steps matters here. Preferences are read first because setPrice and every
     * builder read the level fields, and prices must exist before the labels are made. The window
     * builders run before the tile builders, yet their arrow listeners use tile fields such as
     * upgradeMotorCurrentIndicator. That works only because listeners run on click, after
     * construction has finished.
     */
    ChangeCar_04(MenuScreen menuScreen, Shop shop, Group upgradeWindow, Image fade, Label.LabelStyle steelfishBorder) {
        this.menuScreen = menuScreen;
        // Service holds the shared coin total and the label map that this class reads and updates
        // on every purchase.
        this.service = this.menuScreen.getService();
        this.shop = shop;
        this.upgradeWindow = upgradeWindow;
        this.fade = fade;

        pref = MyPreferences.getInstance();

        // A one-time grant counts the same as a permanent purchase for this menu. The start button
        // clears the one-time flag, so it lasts for a single race start.
        this.hasSuperCar = pref.isSuperCar(4) || pref.isSuperCarOnce(4);
        this.hasAddFuel = pref.getAddFuel(4) == 1;

        // The available levels are what setPrice prices from. The current levels only drive the
        // indicators and the preview.
        availableLevelMotor = pref.getMotorAvailableLevel(4);
        availableLevelTank = pref.getTankAvailableLevel(4);
        availableLevelWheel = pref.getWheelAvailableLevel(4);
        availableLevelNitro = pref.getNitroAvailableLevel(4);
        availableLevelDurability = pref.getDurabilityAvailableLevel(4);

        currentLevelMotor = pref.getMotorCurrentLevel(4);
        currentLevelTank = pref.getTankCurrentLevel(4);
        currentLevelWheel = pref.getWheelCurrentLevel(4);
        currentLevelNitro = pref.getNitroCurrentLevel(4);
        currentLevelDurability = pref.getDurabilityCurrentLevel(4);

        // This first call fills priceMotor through priceDurability from the levels just loaded.
        // Later calls come from the upgrade listeners after each level increment.
        setPrice();

        // setScale changes the data of the loaded font object itself. The half scale therefore
        // applies everywhere this same asset-manager font is drawn, not only in these styles.
        BitmapFont font30 = Assets.getInstance().getAssetManager().get("mandroid30.ttf");
        font30.getData().setScale(0.5f);
        mandroid30 = new Label.LabelStyle(font30, Color.WHITE);

        BitmapFont font50 = Assets.getInstance().getAssetManager().get("mandroid50.ttf");
        font50.getData().setScale(0.5f);
        mandroid50 = new Label.LabelStyle(font50, Color.WHITE);

        BitmapFont font80 = Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        font80.getData().setScale(0.5f);
        mandroid80 = new Label.LabelStyle(font80, Color.WHITE);

        // Root group returned by getGroup. It holds carGroup, the title label, the upgrade row and
        // the buy row, in a 800x480 frame.
        group = new Group();
        group.setSize(800, 480);


        // name car
        Label labelCar = new Label(Assets.getInstance().getBundle().get("car_04"), steelfishBorder);
        labelCar.setSize(800, 40);
        // The title's Y moves down by a quarter of Settings.DIF_HEIGHT. For example, a DIF_HEIGHT
        // of 40 puts it at 330.
        labelCar.setY(340 - Settings.DIF_HEIGHT / 4);
        labelCar.setAlignment(Align.center);

//////////////////////////////////////////////////////////////////////////////////////////////////////////
        // cars
        Group carGroup = new Group();
        carGroup.setSize(800, 170);
        // Children of carGroup are placed in its local space, so everything here is offset 160 up
        // on screen.
        carGroup.setY(160f);

        Image panel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel"));
        panel.setBounds(210f, -15f, 380f, 190f);

        Image ImagePanelLock = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel_lock"));
        panelLock = new Button(ImagePanelLock.getDrawable());
        panelLock.setBounds(210f, -15f, 380f, 190f);

        // Once the car is unlocked the overlay stays hidden for this build. The yes button of the
        // unlock window also hides it at run time.
        if (pref.isUnlockCar(4)) panelLock.setVisible(false);

        if (hasSuperCar) {
            carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("carcase_super"));
        } else {
            carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("carcase"));
        }
        // The roof, nitro and wheels are all placed relative to the carcase's x and y. Moving the
        // carcase therefore moves every part with it.
        carcaseImage.setBounds(300f, 25, 200f, 129f);


        Image roofImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("roof"));
        // With the carcase at (300, 25), the roof lands at (312, 102).
        roofImage.setBounds(carcaseImage.getX() + 12f, carcaseImage.getY() + 77f, 109f, 45f);


        if (hasSuperCar) {
            nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_super"));
        } else {
            nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro"));
        }
        // With the carcase at (300, 25), the nitro lands at (271, 74), which is 29 left of the
        // carcase.
        nitroImage.setBounds(carcaseImage.getX() - 29f, carcaseImage.getY() + 49f, 42, 30f);

        // Only the current level matters here. The nitro arrow buttons show and hide the image
        // again as the current level crosses zero.
        if (currentLevelNitro == 0) nitroImage.setVisible(false);
        // wheels
        createWheel(carcaseImage);

        // The order of addActor is the drawing order. The panel is at the back, nitro and roof are
        // behind the carcase, the wheels are over it, and the lock overlay is last so it is drawn
        // on top and gets the taps.
        carGroup.addActor(panel);
        carGroup.addActor(nitroImage);
        carGroup.addActor(roofImage);
        carGroup.addActor(carcaseImage);
        carGroup.addActor(frontWheelImage);
        carGroup.addActor(rearWheelImage);
        carGroup.addActor(panelLock);

        addFuelUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_up"));
        Image addFuelDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_down"));
        // Once fuel is granted, the button gets only an up drawable, so pressing it shows no
        // change. Otherwise pressing shows the down image.
        if (pref.getAddFuel(4) == 1) {
            btnAddFuel = new Button(addFuelUpImage.getDrawable());
        } else {
            btnAddFuel = new Button(addFuelUpImage.getDrawable(), addFuelDownImage.getDrawable());
        }
        btnAddFuel.setBounds(190, -10, 70, 70);
        // The button is hidden until the tank's available level reaches 3. The tank upgrade
        // listener shows it again when a purchase crosses that point.
        if (pref.getTankAvailableLevel(4) < 3) btnAddFuel.setVisible(false);
        btnAddFuel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The listener does nothing once fuel is granted. Before that, it styles the ad
                // button to match ad readiness, asking for a reload when no ad is loaded, and then
                // opens the add-fuel modal.
                if (pref.getAddFuel(4) == 0) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    if (menuScreen.getAdmobServices() != null) {
                        if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
                        } else {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvNoneImage.getDrawable(), null, null));
                            menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }
                    }

                    windowAddFuel.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);

                    // Clearing first cancels any fade that is still running, so the new 0.5 target
                    // is not overridden by an earlier close animation.
                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);
                }


            }
        });


        // The label text and position depend on the same preference, and setFuel updates both.
        if (pref.getAddFuel(4) == 1) {
            addFuelLable = new Label("1", mandroid30);
            addFuelLable.setPosition(57, 50);
        } else {
            addFuelLable = new Label("0", mandroid30);
            addFuelLable.setPosition(54, 50);
        }

        btnAddFuel.addActor(addFuelLable);

        carGroup.addActor(btnAddFuel);

        Image startUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_up"));
        Image startDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_down"));
        // The start button uses Lang atlas art, the same source as the other text buttons here.
        start = new Button(startUpImage.getDrawable(), startDownImage.getDrawable());
        start.setBounds(490, 110, 140, 55);
        start.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("start.ogg", 0.6f);

                // Menu music is stopped before the screen switch, so it does not keep playing into
                // the race.
                if (menuScreen.getGameMusic().isPlaying()) {
                    menuScreen.getGameMusic().stop();
                }

                // Race settings are handed to Service before the menu is disposed. The label map
                // is cleared because its labels belong to this menu. Clearing the one-time super
                // flag means the next menu build sets hasSuperCar from the permanent purchase
                // alone.
                service.setSuperCar(hasSuperCar);
                service.setNextLoad(true);
                service.setAutoModel(Auto.Model.CAR_04);
                service.getAllLables().clear();
                pref.setLastCar(4);
                pref.setSuperCarOnce(4, false);
                // The menu is disposed before changeScreen runs, so nothing in this menu may be
                // used after this point.
                menuScreen.dispose();
                ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.GAME);

            }
        });
        carGroup.addActor(start);
        // Start is hidden while the lock overlay is shown. The yes button of the unlock window
        // shows it again.
        if (panelLock.isVisible()) start.setVisible(false);


        // upgrade
        upgrade = new Table();
        upgrade.setSize(800, 130);
        // The upgrade row shares the Y of buyCar, so the two rows occupy the same band.
        upgrade.setY(Settings.DIF_HEIGHT);
        upgrade.align(Align.center);

        tableUpgrade = new Table();
        tableUpgrade.setSize(500, 115);
        // Each tile cell gets 10 units of spacing, and the tiles are placed in the order they are
        // added below.
        tableUpgrade.defaults().space(10);
        tableUpgrade.align(Align.center);

        // Every builder returns its table hidden. The order sets stacking inside upgradeWindow,
        // and unlockCarWindow is added last, after this loop of builders.
        upgradeWindow.addActor(windowUpgradeMotor());
        upgradeWindow.addActor(windowUpgradeTank());
        upgradeWindow.addActor(windowUpgradeWheel());
        upgradeWindow.addActor(windowUpgradeNitro());
        upgradeWindow.addActor(windowUpgradeDurability());
        upgradeWindow.addActor(windowUpgradeSuper());
        upgradeWindow.addActor(windowAddFuel());

        upgrade.add(tableUpgrade);
        tableUpgrade.add(getMotorGroup());
        tableUpgrade.add(getTankGroup());
        tableUpgrade.add(getWheelGroup()); // wheel
        tableUpgrade.add(getNitroGroup());
        tableUpgrade.add(getDurabilityGroup());
        // The super tile is built whether or not it is shown, because the nitro and durability
        // upgrade listeners add this same instance later.
        superGroup = getSuperGroup();
        // && binds tighter than ||, so the test reads as (nitro maxed and durability maxed) or
        // permanently bought. A one-time grant alone does not add the tile.
        if (availableLevelNitro == maxNitro && availableLevelDurability == maxDurability || pref.isSuperCar(4)) {
            tableUpgrade.add(superGroup);
        }

        // While the car is locked, the upgrade row is hidden and the buyCar row takes its place.
        if (panelLock.isVisible()) upgrade.setVisible(false);

        // buyCar
        buyCar = new Table();
        buyCar.setSize(800, 105);
        buyCar.setY(Settings.DIF_HEIGHT);
        buyCar.align(Align.center);

        if (pref.isUnlockCar(4)) buyCar.setVisible(false);

        final Image coinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // The label holds the plain number, because the shared recolour loops parse label text
        // with Integer.parseInt.
        Label coinCarLabel = new Label("" + PRICE_CAR, mandroid80);

        // For example, with 3000 coins against 3900 the label starts scarlet.
        if (PRICE_CAR > service.getTotalCoin()) coinCarLabel.setColor(Color.SCARLET);

        // Registering the label lets the upgrade listeners recolour it when spending drops the
        // total below the car price.
        service.getAllLables().put(coinCarLabel, PRICE_CAR);

        // An Image built with no region gives the button no visible background, so only the coin
        // and the price show.
        Image images1 = new Image();
        Button btnBuy = new Button(images1.getDrawable());
        btnBuy.add(coinImage).size(35, 35).padRight(10);
        btnBuy.add(coinCarLabel);
        btnBuy.setSize(800, 105);

        // With enough coins, this opens the yes/no unlock window. Without enough, it opens the
        // shop and records "car_04" as the purchase source plus a "lock" analytics event.
        btnBuy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                if (PRICE_CAR <= service.getTotalCoin()) {
                    upgradeWindow.setVisible(true);
                    unlockCarWindow.setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                    service.setSourcePurchase("car_04");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                }
            }
        });


        // Tapping the locked car panel acts exactly like tapping the price row.
        panelLock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                if (PRICE_CAR <= service.getTotalCoin()) {
                    upgradeWindow.setVisible(true);
                    unlockCarWindow.setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                    service.setSourcePurchase("car_04");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                }
            }
        });

        buyCar.add(btnBuy);

        group.addActor(carGroup);
        group.addActor(labelCar);
        group.addActor(upgrade);
        group.addActor(buyCar);

        // unlockCarWindow is assigned only in this call. The buy listeners above read it at click
        // time, so this must run before any tap can reach them.
        createUnlockCarWindow();
        upgradeWindow.addActor(unlockCarWindow);
    }

    /**
     * Builds the confirm window for unlocking the car. Yes pays and unlocks, no just closes, and
     * both hide the window and fade the dimming out.
     */
    private void createUnlockCarWindow() {

        Image yesUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_up"));
        Image yesDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_down"));
        Button btnYes = new Button(yesUpImage.getDrawable(), yesDownImage.getDrawable());
        btnYes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("buy.ogg");

                // The new total is computed on Service first. Preferences and the coin display are
                // then set from that same Service value, so all three agree.
                service.setTotalCoin(service.getTotalCoin() - PRICE_CAR);
                // The unlock flag is persisted, so the next build hides the lock and buy row from
                // the start.
                pref.setUnlockCar(4, true);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // These four visibility changes swap the page into its unlocked state without
                // rebuilding it.
                panelLock.setVisible(false);
                buyCar.setVisible(false);
                upgrade.setVisible(true);
                start.setVisible(true);

                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                // fade is left visible at alpha 0 rather than hidden, and the next open sets it
                // visible again anyway.
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);

                // The analytics event is sent only after the coins and the unlock flag have been
                // stored.
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openCar(4);
            }
        });

        Image noUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_up"));
        Image noDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_down"));
        Button btnNo = new Button(noUpImage.getDrawable(), noDownImage.getDrawable());
        btnNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });

        Image freeCarImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("unlock_car"));
        // The shared mandroid30 font serves only the empty title. The window art comes from the
        // unlock_car region.
        Window.WindowStyle windowStyle = new Window.WindowStyle(mandroid30.font, Color.WHITE, freeCarImage.getDrawable());

        // All cell sizes are fractions of the 480x480 window. For example, the yes button is
        // 480*0.301 ≈ 144.5 wide and 480*0.155 ≈ 74.4 high, with about 250 of padding above it,
        // and the empty cells before and after bracket the button row.
        unlockCarWindow = new Window("", windowStyle);
        unlockCarWindow.setSize(480, 480);
        unlockCarWindow.setOrigin(unlockCarWindow.getWidth() / 2, unlockCarWindow.getHeight() / 2);
        // The window is centred horizontally on an 800-wide stage, with x = 400 - 240 = 160.
        unlockCarWindow.setPosition(400 - unlockCarWindow.getWidth() / 2, 0);
        unlockCarWindow.setMovable(false);
        unlockCarWindow.add().row();
        unlockCarWindow.add(btnYes).width(unlockCarWindow.getWidth() * 0.301f).height(unlockCarWindow.getHeight() * 0.155f).pad(unlockCarWindow.getHeight() * 0.521f, unlockCarWindow.getHeight() * 0.186f, unlockCarWindow.getHeight() * 0.324f, unlockCarWindow.getHeight() * 0.029f);
        unlockCarWindow.add(btnNo).width(unlockCarWindow.getWidth() * 0.299f).height(unlockCarWindow.getHeight() * 0.176f).pad(unlockCarWindow.getHeight() * 0.515f, 0, unlockCarWindow.getHeight() *0.316f, unlockCarWindow.getHeight() * 0.186f);
        unlockCarWindow.add().row();
        // The scale of 0.8 applies around the centre origin set above. The window is therefore
        // drawn 384 wide, from x 208 to 592 and y 48 to 432.
        unlockCarWindow.setScale(0.8f);
        unlockCarWindow.setVisible(false);
    }

    /**
     * Picks wheel art and size from the saved current wheel level. The front wheel is centred on
     * (carcase x + 171, y + 10) and the rear on (x + 40, y + 20), and each offset is half the
     * size. For example, at level 1 the front wheel's left edge is 300 + 171 - 22 = 449. Any level
     * other than 1 to 3 uses the level 0 art.
     */
    private void createWheel(Image carcaseImage) {
        if (pref.getWheelCurrentLevel(4) == 1) {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel1"));
            frontWheelImage.setBounds(carcaseImage.getX() + 171f - 22f, carcaseImage.getY() + 10f - 22f, 44f, 44f);

            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel1"));
            rearWheelImage.setBounds(carcaseImage.getX() + 40f - 32f, carcaseImage.getY() + 20f - 32f, 64f, 64f);

        } else if (pref.getWheelCurrentLevel(4) == 2) {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel2"));
            frontWheelImage.setBounds(carcaseImage.getX() + 171f - 25f, carcaseImage.getY() + 10f - 25f, 50f, 50f);

            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel2"));
            rearWheelImage.setBounds(carcaseImage.getX() + 40f - 35f, carcaseImage.getY() + 20f - 35f, 70f, 70f);
        } else if (pref.getWheelCurrentLevel(4) == 3) {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel3"));
            frontWheelImage.setBounds(carcaseImage.getX() + 171f - 28f, carcaseImage.getY() + 10f - 28f, 56f, 56f);

            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel3"));
            rearWheelImage.setBounds(carcaseImage.getX() + 40f - 38f, carcaseImage.getY() + 20f - 38f, 76f, 76f);
        } else {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel0"));
            frontWheelImage.setBounds(carcaseImage.getX() + 171f - 20f, carcaseImage.getY() + 10f - 20f, 40f, 40f);

            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel0"));
            rearWheelImage.setBounds(carcaseImage.getX() + 40f - 30f, carcaseImage.getY() + 20f - 30f, 60f, 60f);
        }
    }

    /**
     * Builds the hidden add-fuel modal. Its rewarded-ad button shows an ad, and its back button
     * closes the modal.
     */
    private Table windowAddFuel() {

        windowAddFuel = new Table();
        windowAddFuel.setSize(800, 480);
        windowAddFuel.align(Align.center);

        Image backgroundImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_window"));
        Table background = new Table();
        background.setSize(498, 295);
        background.add(backgroundImage).width(498).height(295);

        windowAddFuel.add(background);


        addFuelPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_up"));
        addFuelPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_down"));
        addFuelPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_none"));
        addFuelPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_active"));
        // The button starts with the none drawable. btnAddFuel's listener and update swap in the
        // up/down pair once an ad is loaded.
        addFuelPlayAd = new Button(addFuelPlayAdvNoneImage.getDrawable());
        addFuelPlayAd.setBounds(65, 94, 380f, 74.5f);
        addFuelPlayAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The car and reward type are recorded on the menu before the ad starts, so the
                // reward callback knows to grant fuel to car 4. If no ad is loaded, the tap only
                // asks for a reload.
                if (pref.getAddFuel(4) == 0) {
                    if (menuScreen.getAdmobServices() != null) {
                        menuScreen.setCarModelForAd(4, MenuScreen.RewardType.ADD_FUEL);
                        if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) menuScreen.getAdmobServices().showRewardedVideoAd();
                        else menuScreen.getAdmobServices().reloadRewardedVideoAd();
                    }
                }

            }
        });
        // Buttons are added as free actors on the background table, so their bounds are in that
        // table's 498x295 local space.
        background.addActor(addFuelPlayAd);

        Image backUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image backDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button btnBack = new Button(backUpImage.getDrawable(), backDownImage.getDrawable());
        btnBack.setBounds(190, 25, 140, 59);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                windowAddFuel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });

        background.addActor(btnBack);
        // The modal starts hidden. btnAddFuel opens it, and back or the escape/back key closes it.
        windowAddFuel.setVisible(false);

        return windowAddFuel;

    }

    /**
     * Builds the hidden super-car modal. It offers a rewarded ad for a one-time super grant and a
     * billing purchase for the permanent super version, and shows a preview and the store price on
     * the buy button.
     */
    private Table windowUpgradeSuper() {
        tableSuper = new Table();
        tableSuper.setSize(800, 480);
        tableSuper.align(Align.center);

        final Image background = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super"));
        Table t = new Table();
        t.setSize(498, 375);
        t.add(background).width(498).height(375);

        tableSuper.add(t);

        superPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_up"));
        superPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_down"));
        superPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_none"));
        superPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_active"));
        superPlayAd = new Button(superPlayAdvNoneImage.getDrawable());
        superPlayAd.setBounds(63.5f, 170.5f, 381.5f, 73f);
        superPlayAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // hasSuperCar covers a one-time grant too, so the ad cannot be watched again while
                // one is active.
                if (menuScreen.getAdmobServices() != null && !hasSuperCar) {
                    menuScreen.setCarModelForAd(4, MenuScreen.RewardType.SUPER_CAR);
                    if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) menuScreen.getAdmobServices().showRewardedVideoAd();
                    else menuScreen.getAdmobServices().reloadRewardedVideoAd();
                }
            }
        });

        t.addActor(superPlayAd);

        Image buyCarUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_up"));
        Image buyCarDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_down"));
        Button btnBuy = new Button(buyCarUpImage.getDrawable(), buyCarDownImage.getDrawable());
        btnBuy.setBounds(80, 91.5f, 355.5f, 70f);
        btnBuy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The purchase source is set before the checkout event so analytics and the later
                // onPurchase report read "super". The purchase result arrives through onPurchase,
                // not in this listener.
                service.setSourcePurchase("super");
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car04", 178.0, service.getSourcePurchase());

                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                if (menuScreen.getBilling() != null)
                    menuScreen.getBilling().purchase("car04");

            }
        });

        t.addActor(btnBuy);

        Image superCarImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("super_car_mini"));
        superCarImage.setBounds(222, 16, 76, 47);
        superCarImage.rotateBy(10.5f);

        String price;
        // The price text comes from billing when it exists. Otherwise the fixed text "unavailable"
        // is shown.
        if (menuScreen.getBilling() != null) price = menuScreen.getBilling().getPrice("car04"); else price = "unavailable";
        Label priceLabel = new Label(price, mandroid30);
        priceLabel.setBounds(243, 0, 112, 24);
        priceLabel.setAlignment(Align.center, Align.center);
        priceLabel.setColor(new Color(0.7734375f, 0.82421875f, 0.84765625f, 1f));

        // The mini car and the price are children of the buy button, so they move and take input
        // with it.
        btnBuy.addActor(superCarImage);
        btnBuy.addActor(priceLabel);

        Image close_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_up"));
        Image close_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_down"));
        Button btnClose = new Button(close_up.getDrawable(), close_down.getDrawable());
        btnClose.setBounds(174, 25, 172.5f, 53);
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                tableSuper.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });
        t.addActor(btnClose);

        // The modal starts hidden. The super tile opens it, and close, onPurchase or the back key
        // hides it.
        tableSuper.setVisible(false);

        return tableSuper;
    }

    /**
     * Builds the motor modal. The arrows move the current level between 0 and the available level,
     * and upgrade pays priceMotor and raises both levels by one. The tank, wheel, nitro and
     * durability builders repeat this layout with their own fields.
     */
    private Table windowUpgradeMotor() {
        tableMotor = new Table();
        tableMotor.setSize(800, 480);
        tableMotor.align(Align.center);

        final Image background = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_motor"));

        final Image upgradeMotorStripEmptyBackground = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeMotorStripEmptyBackground.setPosition(156, 117);

        upgradeMotorStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        // lengthAvailableIndicator already returns 1 at the maximum, so both branches give 200
        // there. For example, 3 of 7 gives 3/7 * 200 ≈ 85.7.
        upgradeMotorStripAvailableIndicator.setBounds(156, 117, (availableLevelMotor != maxMotor) ? lengthAvailableIndicator(availableLevelMotor, maxMotor) * 200f : 1f * 200f, 40);

        upgradeMotorStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeMotorStripCurrentIndicator.setBounds(156, 117, (currentLevelMotor != maxMotor) ? lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200f : 1f * 200f, 40);

        Table windowTable = new Table();
        windowTable.setSize(498, 295);
        // Strip images are added before the background cell, so the background is drawn over them.
        // The arrows, price and buttons are added after it, so they are drawn on top.
        windowTable.addActor(upgradeMotorStripEmptyBackground);
        windowTable.addActor(upgradeMotorStripAvailableIndicator);
        windowTable.addActor(upgradeMotorStripCurrentIndicator);

        windowTable.add(background).width(498).height(295);

        tableMotor.add(windowTable);


        Image backward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardMotor = new Button(backward_up.getDrawable(), backward_down.getDrawable());
        backwardMotor.setBounds(70, 105, 74, 61);
        windowTable.addActor(backwardMotor);


        Image forward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardMotor = new Button(forward_up.getDrawable(), forward_down.getDrawable());
        forwardMotor.setBounds(371, 105, 68, 62);
        windowTable.addActor(forwardMotor);

        // The decrement stops at 0. The new level is saved at once, and both the 200-wide strip
        // and the 80-wide tile indicator are resized to match.
        backwardMotor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelMotor > 0) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setMotorCurrentLevel(4, --currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200f);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80f);
                }
            }
        });

        // Stepping forward is capped at the available level, so only bought levels can be
        // selected.
        forwardMotor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelMotor < availableLevelMotor) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setMotorCurrentLevel(4, ++currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200f);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80f);
                }
            }
        });

        // The price sits over the strip at the same Y (117) and is hidden at the start when the
        // motor is already at its maximum.
        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        final Image coinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(coinImage).size(20, 20).padRight(5);
        final Label priceLabel = new Label("" + priceMotor, mandroid50);
        tablePrice.add(priceLabel);
        windowTable.addActor(tablePrice);

        if (availableLevelMotor == maxMotor) tablePrice.setVisible(false);

        Image backUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image backDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button btnBack = new Button(backUpImage.getDrawable(), backDownImage.getDrawable());
        // With the upgrade button shown, back sits to its right at x 289. At the maximum, back is
        // centred at 190, the same x the upgrade listener moves it to.
        if (availableLevelMotor < maxMotor) btnBack.setBounds(289, 26, 140, 59);
        else btnBack.setBounds(190, 26, 140, 59);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });
        windowTable.addActor(btnBack);

        Image upgradeWhiteUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image upgradeWhiteDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button btnUpgrade = new Button(upgradeWhiteUpImage.getDrawable(), upgradeWhiteDownImage.getDrawable());
        btnUpgrade.setBounds(89, 28, 192, 58);
        if (availableLevelMotor == maxMotor) btnUpgrade.setVisible(false);
        // No coin check happens here. The motor tile opens this window only when priceMotor is at
        // most the coin total, and a purchase closes it, so each later purchase passes through
        // that check again.
        btnUpgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceMotor);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // The pre-increment saves the new available level, and the current level jumps to
                // it, so buying also selects the new level.
                pref.setMotorAvailableLevel(4, ++availableLevelMotor);
                currentLevelMotor = availableLevelMotor;
                pref.setMotorCurrentLevel(4, currentLevelMotor);
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(4, "motor", availableLevelMotor, priceMotor, maxMotor);

                // For example, buying at level 2 raises it to 3 and changes priceMotor from 186 to
                // 261 in both labels.
                setPrice();
                labelMotor.setText("" + priceMotor);
                priceLabel.setText("" + priceMotor);

                // Any registered label whose number is now above the coin total turns scarlet, and
                // "MAX" labels are skipped because parseInt would throw on them. At the last level
                // setPrice gives 0, so labelMotor holds "0" during this loop and only becomes MAX
                // below. This loop only turns labels scarlet and does not restore white.
                for (Map.Entry<Label, Integer> labels: service.getAllLables().entrySet()) {
                    if (!labels.getKey().getText().toString().equalsIgnoreCase("MAX")) {
                        if (Integer.parseInt(labels.getKey().getText().toString()) > service.getTotalCoin()) {
                            labels.getKey().setColor(Color.SCARLET);
                        }
                    }
                }

                // Both strips use the available level, because the current level was just set
                // equal to it.
                upgradeMotorStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor) * 200f);

                upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor) * 200f);

                upgradeMotorAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor) * 80f);
                upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor) * 80f);

                // On reaching the maximum, the upgrade button is hidden, back moves to the centre,
                // and the coin cell is emptied in both the tile and the window.
                // clearActor().reset() leaves an empty cell, so the price text stands alone as
                // MAX.
                if (availableLevelMotor == maxMotor) {
                    btnUpgrade.setVisible(false);
                    btnBack.setX(190);

                    tablePriceMotor.getCell(imagePriceMotor).clearActor().reset();
                    labelMotor.setText("MAX");

                    tablePrice.getCell(coinImage).clearActor().reset();
                    priceLabel.setText("MAX");
                }

                // The window closes after each purchase, so the next one goes through the tile's
                // affordability check again.
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);

            }
        });

        windowTable.addActor(btnUpgrade);
        tableMotor.setVisible(false);

        return tableMotor;
    }

    /**
     * Builds the tank modal with the same layout and rules as the motor modal. The only difference
     * is that a purchase can also reveal the add-fuel button.
     */
    private Table windowUpgradeTank() {
        tableTank = new Table();
        tableTank.setSize(800, 480);
        tableTank.align(Align.center);

        final Image background = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_tank"));

        final Image upgradeTankStripEmptyBackground = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeTankStripEmptyBackground.setPosition(156, 117);

        upgradeTankStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeTankStripAvailableIndicator.setBounds(156, 117, (availableLevelTank != maxTank) ? lengthAvailableIndicator(availableLevelTank, maxTank) * 200f : 1f * 200f, 40);

        upgradeTankStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeTankStripCurrentIndicator.setBounds(156, 117, (currentLevelTank != maxTank) ? lengthCurrentIndicator(currentLevelTank, maxTank) * 200f : 1f * 200f, 40);

        Table windowTable = new Table();
        windowTable.setSize(498, 295);
        windowTable.addActor(upgradeTankStripEmptyBackground);
        windowTable.addActor(upgradeTankStripAvailableIndicator);
        windowTable.addActor(upgradeTankStripCurrentIndicator);

        windowTable.add(background).width(498).height(295);

        tableTank.add(windowTable);


        Image backward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardTank = new Button(backward_up.getDrawable(), backward_down.getDrawable());
        backwardTank.setBounds(70, 105, 74, 61);
        windowTable.addActor(backwardTank);


        Image forward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardTank = new Button(forward_up.getDrawable(), forward_down.getDrawable());
        forwardTank.setBounds(371, 105, 68, 62);
        windowTable.addActor(forwardTank);

        // The arrows step the current tank level within 0 to the available level and save it at
        // once.
        backwardTank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelTank > 0) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setTankCurrentLevel(4, --currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 200f);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 80f);
                }
            }
        });

        forwardTank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelTank < availableLevelTank) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setTankCurrentLevel(4, ++currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 200f);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 80f);
                }
            }
        });

        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        final Image coinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(coinImage).size(20, 20).padRight(5);
        final Label priceLabel = new Label("" + priceTank, mandroid50);
        tablePrice.add(priceLabel);
        windowTable.addActor(tablePrice);

        // The price row is hidden at the start when the tank is already at its maximum.
        if (availableLevelTank == maxTank) tablePrice.setVisible(false);

        Image backUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image backDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button btnBack = new Button(backUpImage.getDrawable(), backDownImage.getDrawable());
        if (availableLevelTank < maxTank) btnBack.setBounds(289, 26, 140, 59);
        else btnBack.setBounds(190, 26, 140, 59);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();

                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });
        windowTable.addActor(btnBack);

        Image upgradeWhiteUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image upgradeWhiteDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button btnUpgrade = new Button(upgradeWhiteUpImage.getDrawable(), upgradeWhiteDownImage.getDrawable());
        btnUpgrade.setBounds(89, 28, 192, 58);
        if (availableLevelTank == maxTank) btnUpgrade.setVisible(false);
        // Pays priceTank, raises both tank levels, reprices, recolours registered labels and
        // closes the window. The same affordability precondition as the motor upgrade applies.
        btnUpgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceTank);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // The current level follows the new available level, so the strips below are sized
                // from the available level.
                pref.setTankAvailableLevel(4, ++availableLevelTank);
                currentLevelTank = availableLevelTank;
                pref.setTankCurrentLevel(4, currentLevelTank);
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(4, "tank", availableLevelTank, priceTank, maxTank);

                setPrice();
                labelTank.setText("" + priceTank);
                priceLabel.setText("" + priceTank);

                // For example, with 80 coins left, a registered label reading 82 turns scarlet and
                // one reading 68 keeps its colour.
                for (Map.Entry<Label, Integer> labels: service.getAllLables().entrySet()) {
                    if (!labels.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(labels.getKey().getText().toString()) > service.getTotalCoin()) {
                            labels.getKey().setColor(Color.SCARLET);
                        }
                    }
                }

                upgradeTankStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank, maxTank) * 200f);

                upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank, maxTank) * 200f);

                upgradeTankAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank, maxTank) * 80f);
                upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank, maxTank) * 80f);

                // At level 10, priceTank is 0, the upgrade button goes, and both price spots read
                // MAX.
                if (availableLevelTank == maxTank) {
                    btnUpgrade.setVisible(false);
                    btnBack.setX(190);

                    tablePriceTank.getCell(imagePriceTank).clearActor().reset();
                    labelTank.setText("MAX");

                    tablePrice.getCell(coinImage).clearActor().reset();
                    priceLabel.setText("MAX");
                }

                // A level above 2 means 3 or more, the same threshold the constructor uses to hide
                // the add-fuel button.
                if (pref.getTankAvailableLevel(4) > 2) btnAddFuel.setVisible(true);

                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);

            }
        });

        windowTable.addActor(btnUpgrade);

        tableTank.setVisible(false);

        return tableTank;
    }

    /**
     * Builds the wheel modal with the same layout as the motor modal. Every level change also
     * redraws the preview wheels and the tile art through changeSizeWheel.
     */
    private Table windowUpgradeWheel() {
        tableWheel = new Table();
        tableWheel.setSize(800, 480);
        tableWheel.align(Align.center);

        final Image background = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_wheel"));

        final Image upgradeWheelStripEmptyBackground = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeWheelStripEmptyBackground.setPosition(156, 117);

        upgradeWheelStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeWheelStripAvailableIndicator.setBounds(156, 117, (availableLevelWheel != maxWheel) ? lengthAvailableIndicator(availableLevelWheel, maxWheel) * 200f : 1f * 200f, 40);

        upgradeWheelStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeWheelStripCurrentIndicator.setBounds(156, 117, (currentLevelWheel != maxWheel) ? lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200f : 1f * 200f, 40);

        Table windowTable = new Table();
        windowTable.setSize(498, 295);
        windowTable.addActor(upgradeWheelStripEmptyBackground);
        windowTable.addActor(upgradeWheelStripAvailableIndicator);
        windowTable.addActor(upgradeWheelStripCurrentIndicator);

        windowTable.add(background).width(498).height(295);

        tableWheel.add(windowTable);

        Image backward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardWheel = new Button(backward_up.getDrawable(), backward_down.getDrawable());
        backwardWheel.setBounds(70, 105, 74, 61);
        windowTable.addActor(backwardWheel);

        Image forward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardWheel = new Button(forward_up.getDrawable(), forward_down.getDrawable());
        forwardWheel.setBounds(371, 105, 68, 62);
        windowTable.addActor(forwardWheel);

        backwardWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelWheel > 0) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setWheelCurrentLevel(4, --currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200f);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80f);
                    // changeSizeWheel reads the level back from preferences, so it runs after the
                    // save on the line above.
                    changeSizeWheel();
                }
            }
        });

        forwardWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelWheel < availableLevelWheel) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setWheelCurrentLevel(4, ++currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200f);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80f);
                    changeSizeWheel();
                }
            }
        });

        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        final Image coinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(coinImage).size(20, 20).padRight(5);
        final Label priceLabel = new Label("" + priceWheel, mandroid50);
        tablePrice.add(priceLabel);
        windowTable.addActor(tablePrice);

        // The price row is hidden at the start when the wheels are already at their maximum.
        if (availableLevelWheel == maxWheel) tablePrice.setVisible(false);

        Image backUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image backDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button btnBack = new Button(backUpImage.getDrawable(), backDownImage.getDrawable());
        if (availableLevelWheel < maxWheel) btnBack.setBounds(289, 26, 140, 59);
        else btnBack.setBounds(190, 26, 140, 59);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });
        windowTable.addActor(btnBack);

        Image upgradeWhiteUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image upgradeWhiteDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button btnUpgrade = new Button(upgradeWhiteUpImage.getDrawable(), upgradeWhiteDownImage.getDrawable());
        btnUpgrade.setBounds(89, 28, 192, 58);
        if (availableLevelWheel == maxWheel) btnUpgrade.setVisible(false);
        // Pays priceWheel and raises both wheel levels. With only 3 levels, the third purchase
        // goes from 2 to 3 and removes the price.
        btnUpgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceWheel);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setWheelAvailableLevel(4, ++availableLevelWheel);
                currentLevelWheel = availableLevelWheel;
                pref.setWheelCurrentLevel(4, currentLevelWheel);
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(4, "wheel", availableLevelWheel, priceWheel, maxWheel);

                // For example, going from level 1 to 2 changes priceWheel from 340 to 646.
                setPrice();
                labelWheel.setText("" + priceWheel);
                priceLabel.setText("" + priceWheel);

                for (Map.Entry<Label, Integer> labels: service.getAllLables().entrySet()) {
                    if (!labels.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(labels.getKey().getText().toString()) > service.getTotalCoin()) {
                            labels.getKey().setColor(Color.SCARLET);
                        }
                    }
                }

                upgradeWheelStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel, maxWheel) * 200f);

                upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel, maxWheel) * 200f);

                upgradeWheelAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel, maxWheel) * 80f);
                upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel, maxWheel) * 80f);

                // At level 3 the upgrade button is hidden and both price spots read MAX.
                if (availableLevelWheel == maxWheel) {
                    btnUpgrade.setVisible(false);
                    btnBack.setX(190);

                    tablePriceWheel.getCell(imagePriceWheel).clearActor().reset();
                    labelWheel.setText("MAX");

                    tablePrice.getCell(coinImage).clearActor().reset();
                    priceLabel.setText("MAX");
                }

                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);

                // This runs last because the preview must show the wheel for the current level
                // just saved.
                changeSizeWheel();

            }
        });

        windowTable.addActor(btnUpgrade);

        tableWheel.setVisible(false);

        return tableWheel;
    }

    /**
     * Builds the nitro modal with the same layout as the motor modal. Level changes also show or
     * hide the nitro flame on the preview, and reaching the maximum can unlock the super tile.
     */
    private Table windowUpgradeNitro() {
        tableNitro = new Table();
        tableNitro.setSize(800, 480);
        tableNitro.align(Align.center);

        final Image background = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_nitro"));

        final Image upgradeNitroStripEmptyBackground = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeNitroStripEmptyBackground.setPosition(156, 117);

        upgradeNitroStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeNitroStripAvailableIndicator.setBounds(156, 117, (availableLevelNitro != maxNitro) ? lengthAvailableIndicator(availableLevelNitro, maxNitro) * 200f : 1f * 200f, 40);

        upgradeNitroStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeNitroStripCurrentIndicator.setBounds(156, 117, (currentLevelNitro != maxNitro) ? lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200f : 1f * 200f, 40);

        Table windowTable = new Table();
        windowTable.setSize(498, 295);
        windowTable.addActor(upgradeNitroStripEmptyBackground);
        windowTable.addActor(upgradeNitroStripAvailableIndicator);
        windowTable.addActor(upgradeNitroStripCurrentIndicator);

        windowTable.add(background).width(498).height(295);

        tableNitro.add(windowTable);

        Image backward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardNitro = new Button(backward_up.getDrawable(), backward_down.getDrawable());
        backwardNitro.setBounds(70, 105, 74, 61);
        windowTable.addActor(backwardNitro);

        Image forward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardNitro = new Button(forward_up.getDrawable(), forward_down.getDrawable());
        forwardNitro.setBounds(371, 105, 68, 62);
        windowTable.addActor(forwardNitro);

        backwardNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelNitro > 0) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setNitroCurrentLevel(4, --currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200f);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80f);
                    // Stepping down to 0 hides the preview flame.
                    if (currentLevelNitro == 0) nitroImage.setVisible(false);
                }
            }
        });

        forwardNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelNitro < availableLevelNitro) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setNitroCurrentLevel(4, ++currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200f);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80f);
                    // Any level above 0 shows the preview flame again.
                    if (currentLevelNitro > 0) nitroImage.setVisible(true);
                }
            }
        });

        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        final Image coinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(coinImage).size(20, 20).padRight(5);
        final Label priceLabel = new Label("" + priceNitro, mandroid50);
        tablePrice.add(priceLabel);
        windowTable.addActor(tablePrice);

        // The price row is hidden at the start when nitro is already at its maximum.
        if (availableLevelNitro == maxNitro) tablePrice.setVisible(false);

        Image backUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image backDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button btnBack = new Button(backUpImage.getDrawable(), backDownImage.getDrawable());
        if (availableLevelNitro < maxNitro) btnBack.setBounds(289, 26, 140, 59);
        else btnBack.setBounds(190, 26, 140, 59);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });
        windowTable.addActor(btnBack);

        Image upgradeWhiteUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image upgradeWhiteDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button btnUpgrade = new Button(upgradeWhiteUpImage.getDrawable(), upgradeWhiteDownImage.getDrawable());
        btnUpgrade.setBounds(89, 28, 192, 58);
        if (availableLevelNitro == maxNitro) btnUpgrade.setVisible(false);
        // Pays priceNitro and raises both nitro levels. It follows the same affordability
        // precondition and repricing steps as the motor upgrade.
        btnUpgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceNitro);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setNitroAvailableLevel(4, ++availableLevelNitro);
                currentLevelNitro = availableLevelNitro;
                pref.setNitroCurrentLevel(4, currentLevelNitro);
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(4, "nitro", availableLevelNitro, priceNitro, maxNitro);

                setPrice();
                labelNitro.setText("" + priceNitro);
                priceLabel.setText("" + priceNitro);

                for (Map.Entry<Label, Integer> labels: service.getAllLables().entrySet()) {
                    if (!labels.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(labels.getKey().getText().toString()) > service.getTotalCoin()) {
                            labels.getKey().setColor(Color.SCARLET);
                        }
                    }
                }

                upgradeNitroStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro, maxNitro) * 200f);

                upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro, maxNitro) * 200f);

                upgradeNitroAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro, maxNitro) * 80f);
                upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro, maxNitro) * 80f);

                // At level 9 the upgrade button is hidden and both price spots read MAX.
                if (availableLevelNitro == maxNitro) {
                    btnUpgrade.setVisible(false);
                    btnBack.setX(190);

                    tablePriceNitro.getCell(imagePriceNitro).clearActor().reset();
                    labelNitro.setText("MAX");

                    tablePrice.getCell(coinImage).clearActor().reset();
                    priceLabel.setText("MAX");
                }

                // The super tile is added once nitro and durability are both at their maximum and
                // the permanent super version is not owned. For example, nitro going from 8 to 9
                // while durability is already 10 adds the tile and plays the sound.
                if (!pref.isSuperCar(4) && availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
                    tableUpgrade.add(superGroup);
                }
                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);


                // The current level now equals the new available level, which is at least 1, so
                // the flame is shown.
                if (currentLevelNitro > 0) {
                    nitroImage.setVisible(true);
                }

            }
        });

        windowTable.addActor(btnUpgrade);

        tableNitro.setVisible(false);

        return tableNitro;
    }

    /**
     * Builds the durability modal with the same layout as the motor modal. Like nitro, reaching
     * the maximum can unlock the super tile.
     */
    private Table windowUpgradeDurability() {
        tableDurability = new Table();
        tableDurability.setSize(800, 480);
        tableDurability.align(Align.center);

        final Image background = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_durability"));

        final Image upgradeDurabilityStripEmptyBackground = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeDurabilityStripEmptyBackground.setPosition(156, 117);

        upgradeDurabilityStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeDurabilityStripAvailableIndicator.setBounds(156, 117, (availableLevelDurability != maxDurability) ? lengthAvailableIndicator(availableLevelDurability, maxDurability) * 200f : 1f * 200f, 40);

        upgradeDurabilityStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeDurabilityStripCurrentIndicator.setBounds(156, 117, (currentLevelDurability != maxDurability) ? lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200f : 1f * 200f, 40);

        Table windowTable = new Table();
        windowTable.setSize(498, 295);
        windowTable.addActor(upgradeDurabilityStripEmptyBackground);
        windowTable.addActor(upgradeDurabilityStripAvailableIndicator);
        windowTable.addActor(upgradeDurabilityStripCurrentIndicator);

        windowTable.add(background).width(498).height(295);

        tableDurability.add(windowTable);

        Image backward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardDurability = new Button(backward_up.getDrawable(), backward_down.getDrawable());
        backwardDurability.setBounds(70, 105, 74, 61);
        windowTable.addActor(backwardDurability);

        Image forward_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forward_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardDurability = new Button(forward_up.getDrawable(), forward_down.getDrawable());
        forwardDurability.setBounds(371, 105, 68, 62);
        windowTable.addActor(forwardDurability);

        backwardDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The arrows step the current durability level within 0 to the available level and
                // save it at once.
                if (currentLevelDurability > 0) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setDurabilityCurrentLevel(4, --currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200f);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80f);
                }
            }
        });

        forwardDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelDurability < availableLevelDurability) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    pref.setDurabilityCurrentLevel(4, ++currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200f);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80f);
                }
            }
        });

        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        final Image coinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(coinImage).size(20, 20).padRight(5);
        final Label priceLabel = new Label("" + priceDurability, mandroid50);
        tablePrice.add(priceLabel);
        windowTable.addActor(tablePrice);

        // The price row is hidden at the start when durability is already at its maximum.
        if (availableLevelDurability == maxDurability) tablePrice.setVisible(false);

        Image backUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image backDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button btnBack = new Button(backUpImage.getDrawable(), backDownImage.getDrawable());
        if (availableLevelDurability < maxDurability) btnBack.setBounds(289, 26, 140, 59);
        else btnBack.setBounds(190, 26, 140, 59);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });
        windowTable.addActor(btnBack);

        Image upgradeWhiteUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image upgradeWhiteDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button btnUpgrade = new Button(upgradeWhiteUpImage.getDrawable(), upgradeWhiteDownImage.getDrawable());
        btnUpgrade.setBounds(89, 28, 192, 58);
        if (availableLevelDurability == maxDurability) btnUpgrade.setVisible(false);
        // Pays priceDurability and raises both durability levels. It follows the same
        // affordability precondition and repricing steps as the motor upgrade.
        btnUpgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceDurability);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setDurabilityAvailableLevel(4, ++availableLevelDurability);
                currentLevelDurability = availableLevelDurability;
                pref.setDurabilityCurrentLevel(4, currentLevelDurability);
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(4, "durability", availableLevelDurability, priceDurability, maxDurability);

                setPrice();
                labelDurability.setText("" + priceDurability);
                priceLabel.setText("" + priceDurability);

                for (Map.Entry<Label, Integer> labels: service.getAllLables().entrySet()) {
                    if (!labels.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(labels.getKey().getText().toString()) > service.getTotalCoin()) {
                            labels.getKey().setColor(Color.SCARLET);
                        }
                    }
                }

                upgradeDurabilityStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability, maxDurability) * 200f);

                upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability, maxDurability) * 200f);

                upgradeDurabilityAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability, maxDurability) * 80f);
                upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability, maxDurability) * 80f);

                // At level 10 the upgrade button is hidden and both price spots read MAX.
                if (availableLevelDurability == maxDurability) {
                    btnUpgrade.setVisible(false);
                    btnBack.setX(190);

                    tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
                    labelDurability.setText("MAX");

                    tablePrice.getCell(coinImage).clearActor().reset();
                    priceLabel.setText("MAX");
                }

                // This is the same test as in the nitro listener, so whichever of the two reaches
                // its maximum second adds the super tile.
                if (!pref.isSuperCar(4) && availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
                    tableUpgrade.add(superGroup);
                }

                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        });

        windowTable.addActor(btnUpgrade);

        tableDurability.setVisible(false);

        return tableDurability;
    }


//////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Групы на экран машин

    private Group getMotorGroup() {
        // Builds the motor tile: an empty bar, the available and current bars over it, and a
        // button carrying the price. Tapping it opens the motor modal or the shop.
        Group groupMotor = new Group();
        groupMotor.setSize(100, 115);

        final Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgradeEmpty.setBounds(10, 10, 80, 12);

        upgradeMotorAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        // Tile bars use a full width of 80. For example, an available level of 2 of 7 gives about
        // 22.9.
        upgradeMotorAvailableIndicator.setBounds(10, 10, (availableLevelMotor != maxMotor) ? lengthAvailableIndicator(availableLevelMotor, maxMotor) * 80f : 1f * 80f, 12);

        upgradeMotorCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeMotorCurrentIndicator.setBounds(10, 10, (currentLevelMotor != maxMotor) ? lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80f : 1f * 80f, 12);

        final Image imageMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_motor"));
        Button btnMotor = new Button(imageMotor.getDrawable());
        btnMotor.setSize(100, 115);
        btnMotor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                // At the maximum priceMotor is 0, so this test passes and the modal opens with no
                // upgrade button. Without enough coins, the shop opens instead with a "motor"
                // analytics tag.
                if (priceMotor <= service.getTotalCoin()) {
                    tableMotor.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                    service.setSourcePurchase("car_04");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "motor");

                }
            }
        });

        tablePriceMotor = new Table();
        tablePriceMotor.setSize(100, 20);
        tablePriceMotor.setY(88);
        tablePriceMotor.align(Align.center);

        imagePriceMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));


        // At the maximum the label reads MAX, gets no coin icon and is not registered, which keeps
        // it out of the parseInt recolour loops.
        if (availableLevelMotor == maxMotor) {
            labelMotor = new Label("MAX", mandroid30);
        } else {
            labelMotor = new Label("" + priceMotor, mandroid30);
            service.getAllLables().put(labelMotor, priceMotor);
            tablePriceMotor.add(imagePriceMotor).size(15, 15).padRight(2).padBottom(1);
        }

        // At the maximum the price is 0, so this test fails and the MAX label keeps its normal
        // colour.
        if (priceMotor > service.getTotalCoin()) {
            labelMotor.setColor(Color.SCARLET);
        }

        tablePriceMotor.add(labelMotor);

        // The price table sits at y 88 inside the 115-high button, near the top of the tile.
        btnMotor.addActor(tablePriceMotor);

        // The bars are added before the button, so the button is drawn over them.
        groupMotor.addActor(upgradeEmpty);
        groupMotor.addActor(upgradeMotorAvailableIndicator);
        groupMotor.addActor(upgradeMotorCurrentIndicator);
        groupMotor.addActor(btnMotor);

        return groupMotor;
    }

    /**
     * Builds the tank tile. It works like the motor tile but opens the tank modal and tags the
     * shop event "tank".
     */
    private Group getTankGroup() {
        Group groupTank = new Group();
        groupTank.setSize(100, 115);

        final Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgradeEmpty.setBounds(10, 10, 80, 12);

        upgradeTankAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeTankAvailableIndicator.setBounds(10, 10, (availableLevelTank != maxTank) ? lengthAvailableIndicator(availableLevelTank, maxTank) * 80f : 1f * 80f, 12);

        upgradeTankCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeTankCurrentIndicator.setBounds(10, 10, (currentLevelTank != maxTank) ? lengthCurrentIndicator(currentLevelTank, maxTank) * 80f : 1f * 80f, 12);

        final Image imageTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_tank"));
        Button btnTank = new Button(imageTank.getDrawable());
        btnTank.setSize(100, 115);
        btnTank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                // At the maximum priceTank is 0, so this test passes and the modal opens with no
                // upgrade button.
                if (priceTank <= service.getTotalCoin()) {
                    tableTank.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                    service.setSourcePurchase("car_04");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "tank");

                }
            }
        });

        tablePriceTank = new Table();
        tablePriceTank.setSize(100, 20);
        tablePriceTank.setY(88);
        tablePriceTank.align(Align.center);

        imagePriceTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // At the maximum the label reads MAX and is not registered in the shared label map.
        if (availableLevelTank == maxTank) {
            labelTank = new Label("MAX", mandroid30);
        } else {
            labelTank = new Label("" + priceTank, mandroid30);
            service.getAllLables().put(labelTank, priceTank);
            tablePriceTank.add(imagePriceTank).size(15, 15).padRight(2).padBottom(1);
        }

        if (priceTank > service.getTotalCoin()) {
            labelTank.setColor(Color.SCARLET);
        }

        tablePriceTank.add(labelTank);

        btnTank.addActor(tablePriceTank);

        groupTank.addActor(upgradeEmpty);
        groupTank.addActor(upgradeTankAvailableIndicator);
        groupTank.addActor(upgradeTankCurrentIndicator);
        groupTank.addActor(btnTank);

        return groupTank;
    }

    /**
     * Builds the wheel tile. It works like the motor tile, except that its art shows the next
     * wheel to buy, chosen from the current level.
     */
    private Group getWheelGroup() {
        Group groupWheel = new Group();
        groupWheel.setSize(100, 115);

        final Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgradeEmpty.setBounds(10, 10, 80, 12);

        upgradeWheelAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeWheelAvailableIndicator.setBounds(10, 10, (availableLevelWheel != maxWheel) ? lengthAvailableIndicator(availableLevelWheel, maxWheel) * 80f : 1f * 80f, 12);

        upgradeWheelCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeWheelCurrentIndicator.setBounds(10, 10, (currentLevelWheel != maxWheel) ? lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80f : 1f * 80f, 12);

        buyWheel1Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_wheel1"));
        buyWheel2Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_wheel2"));
        buyWheel3Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_wheel3"));

        // Any level of 2 or more shows wheel3, which is the only art left.
        if (currentLevelWheel == 0) btnBuyWheel = new Button(buyWheel1Image.getDrawable());
        else if (currentLevelWheel == 1) btnBuyWheel = new Button(buyWheel2Image.getDrawable());
        else btnBuyWheel = new Button(buyWheel3Image.getDrawable());

        btnBuyWheel.setSize(100, 115);
        btnBuyWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                // At the maximum priceWheel is 0, so this test passes and the modal opens with no
                // upgrade button.
                if (priceWheel <= service.getTotalCoin()) {
                    tableWheel.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                    service.setSourcePurchase("car_04");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "wheel");

                }
            }
        });

        tablePriceWheel = new Table();
        tablePriceWheel.setSize(100, 20);
        tablePriceWheel.setY(88);
        tablePriceWheel.align(Align.center);

        imagePriceWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        // At the maximum the label reads MAX and is not registered in the shared label map.
        if (availableLevelWheel == maxWheel) {
            labelWheel = new Label("MAX", mandroid30);
        } else {
            labelWheel = new Label("" + priceWheel, mandroid30);
            service.getAllLables().put(labelWheel, priceWheel);
            tablePriceWheel.add(imagePriceWheel).size(15, 15).padRight(2).padBottom(1);
        }

        if (priceWheel > service.getTotalCoin()) {
            labelWheel.setColor(Color.SCARLET);
        }

        tablePriceWheel.add(labelWheel);

        btnBuyWheel.addActor(tablePriceWheel);

        groupWheel.addActor(upgradeEmpty);
        groupWheel.addActor(upgradeWheelAvailableIndicator);
        groupWheel.addActor(upgradeWheelCurrentIndicator);
        groupWheel.addActor(btnBuyWheel);

        return groupWheel;
    }

    /**
     * Builds the nitro tile. It works like the motor tile, with super art when hasSuperCar is set
     * at build time.
     */
    private Group getNitroGroup() {

        Group groupNitro = new Group();
        groupNitro.setSize(100, 115);

        final Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgradeEmpty.setBounds(10, 10, 80, 12);

        upgradeNitroAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeNitroAvailableIndicator.setBounds(10, 10, (availableLevelNitro != maxNitro) ? lengthAvailableIndicator(availableLevelNitro, maxNitro) * 80f : 1f * 80f, 12);

        upgradeNitroCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeNitroCurrentIndicator.setBounds(10, 10, (currentLevelNitro != maxNitro) ? lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80f : 1f * 80f, 12);

        final Image imageNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_nitro"));
        buyNitroSuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_nitro_super"));

        if (hasSuperCar) btnBuyNitro = new Button(buyNitroSuperImage.getDrawable());
        else btnBuyNitro = new Button(imageNitro.getDrawable());

        btnBuyNitro.setSize(100, 115);
        btnBuyNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                // At the maximum priceNitro is 0, so this test passes and the modal opens with no
                // upgrade button.
                if (priceNitro <= service.getTotalCoin()) {
                    tableNitro.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                    service.setSourcePurchase("car_04");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "nitro");

                }
            }
        });

        tablePriceNitro = new Table();
        tablePriceNitro.setSize(100, 20);
        tablePriceNitro.setY(88);
        tablePriceNitro.align(Align.center);

        imagePriceNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        // At the maximum the label reads MAX and is not registered in the shared label map.
        if (availableLevelNitro == maxNitro) {
            labelNitro = new Label("MAX", mandroid30);
        } else {
            labelNitro = new Label("" + priceNitro, mandroid30);
            service.getAllLables().put(labelNitro, priceNitro);
            tablePriceNitro.add(imagePriceNitro).size(15, 15).padRight(2).padBottom(1);
        }

        if (priceNitro > service.getTotalCoin()) {
            labelNitro.setColor(Color.SCARLET);
        }

        tablePriceNitro.add(labelNitro);

        btnBuyNitro.addActor(tablePriceNitro);

        groupNitro.addActor(upgradeEmpty);
        groupNitro.addActor(upgradeNitroAvailableIndicator);
        groupNitro.addActor(upgradeNitroCurrentIndicator);
        groupNitro.addActor(btnBuyNitro);

        return groupNitro;

    }

    /**
     * Builds the durability tile. It works like the motor tile, except that the super version
     * disables it.
     */
    private Group getDurabilityGroup() {
        Group groupDurability = new Group();
        groupDurability.setSize(100, 115);

        final Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgradeEmpty.setBounds(10, 10, 80, 12);

        upgradeDurabilityAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeDurabilityAvailableIndicator.setBounds(10, 10, (availableLevelDurability != maxDurability) ? lengthAvailableIndicator(availableLevelDurability, maxDurability) * 80f : 1f * 80f, 12);

        upgradeDurabilityCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, (currentLevelDurability != maxDurability) ? lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80f : 1f * 80f, 12);

        final Image imageDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_durability"));
        buyDurabilitySuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_durability_super"));

        if (hasSuperCar) btnBuyDurability = new Button(buyDurabilitySuperImage.getDrawable());
        else btnBuyDurability = new Button(imageDurability.getDrawable());

        btnBuyDurability.setSize(100, 115);
        btnBuyDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While hasSuperCar is true the tap is ignored completely, with no sound, modal or
                // shop.
                if (!hasSuperCar) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    if (priceDurability <= service.getTotalCoin()) {
                        tableDurability.setVisible(true);
                        upgradeWindow.setVisible(true);
                        fade.setVisible(true);

                        fade.clearActions();
                        AlphaAction alpha = new AlphaAction();
                        alpha.setAlpha(0.5f);
                        alpha.setDuration(0.25f);
                        fade.addAction(alpha);

                    } else {
                        shop.getWindow().setVisible(true);
                        fade.setVisible(true);

                        fade.clearActions();
                        AlphaAction alpha = new AlphaAction();
                        alpha.setAlpha(0.5f);
                        alpha.setDuration(0.25f);
                        fade.addAction(alpha);

                        service.setSourcePurchase("car_04");
                        if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "durability");

                    }
                }
            }
        });


        tablePriceDurability = new Table();
        tablePriceDurability.setSize(100, 20);
        tablePriceDurability.setY(88);
        tablePriceDurability.align(Align.center);

        imagePriceDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        // At the maximum the label reads MAX and is not registered in the shared label map.
        if (availableLevelDurability == maxDurability) {
            labelDurability = new Label("MAX", mandroid30);
        } else {
            labelDurability = new Label("" + priceDurability, mandroid30);
            service.getAllLables().put(labelDurability, priceDurability);
            tablePriceDurability.add(imagePriceDurability).size(15, 15).padRight(2).padBottom(1);
        }

        if (priceDurability > service.getTotalCoin()) {
            labelDurability.setColor(Color.SCARLET);
        }

        tablePriceDurability.add(labelDurability);

        btnBuyDurability.addActor(tablePriceDurability);

        groupDurability.addActor(upgradeEmpty);
        groupDurability.addActor(upgradeDurabilityAvailableIndicator);
        groupDurability.addActor(upgradeDurabilityCurrentIndicator);
        groupDurability.addActor(btnBuyDurability);

        return groupDurability;

    }

    /**
     * Builds the super tile. Its bar is either full or empty, its label shows the grant state, and
     * tapping it opens the super modal unless the permanent version is owned.
     */
    private Group getSuperGroup() {
        Group groupSuper = new Group();
        groupSuper.setSize(100, 115);

        final Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgradeEmpty.setBounds(10, 10, 80, 12);

        upgradeSuperIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));

        if (hasSuperCar) upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        else upgradeSuperIndicator.setBounds(10, 10, 0, 12);

        final Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("upgrade_super"));
        Button btnSuper = new Button(image.getDrawable());
        btnSuper.setSize(100, 115);
        btnSuper.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Once the permanent version is bought the tile no longer responds, since
                // onPurchase has already applied everything.
                if (!pref.isSuperCar(4)) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    if (menuScreen.getAdmobServices() != null) {
                        // There are three ad-button states. Up/down is used when an ad is loaded,
                        // none plus a reload request when it is not, and active when a one-time
                        // grant is already held.
                        if (!hasSuperCar) {
                            if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                                superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(), superPlayAdvDownImage.getDrawable(), null));
                            } else {
                                superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvNoneImage.getDrawable(), null, null));
                                menuScreen.getAdmobServices().reloadRewardedVideoAd();
                            }
                        } else {
                            superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));
                        }
                    }

                    tableSuper.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);

                    fade.clearActions();
                    AlphaAction alpha = new AlphaAction();
                    alpha.setAlpha(0.5f);
                    alpha.setDuration(0.25f);
                    fade.addAction(alpha);

                }
            }
        });

        tablePriceSuper = new Table();
        tablePriceSuper.setSize(100, 20);
        tablePriceSuper.setY(88);
        tablePriceSuper.align(Align.center);

        // "OPEN" marks the permanent purchase at build time, "0/1" no grant and "1/1" a one-time
        // grant. onPurchase later writes "MAX".
        if (pref.isSuperCar(4)) labelSuper = new Label("OPEN", mandroid30);
        else if (!hasSuperCar) labelSuper = new Label("0/1", mandroid30);
        else labelSuper = new Label("1/1", mandroid30);


        tablePriceSuper.add(labelSuper);

        btnSuper.addActor(tablePriceSuper);

        groupSuper.addActor(upgradeEmpty);
        groupSuper.addActor(upgradeSuperIndicator);
        groupSuper.addActor(btnSuper);

        return groupSuper;
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////

    Group getGroup() {
        // Root actor for the caller to place on the stage. All the modals live in upgradeWindow
        // instead.
        return group;
    }

    /**
     * Sets each price from the available level, which is the price of the next level up. Any level
     * at or above that upgrade's maximum falls to 0. For example, an available tank level of 4
     * gives priceTank 98.
     */
    private void setPrice() {

        if (availableLevelMotor == 0) priceMotor = 95;
        else if (availableLevelMotor == 1) priceMotor = 133;
        else if (availableLevelMotor == 2) priceMotor = 186;
        else if (availableLevelMotor == 3) priceMotor = 261;
        else if (availableLevelMotor == 4) priceMotor = 365;
        else if (availableLevelMotor == 5) priceMotor = 512;
        else if (availableLevelMotor == 6) priceMotor = 716;
        else priceMotor = 0;

        if (availableLevelTank == 0) priceTank = 47;
        else if (availableLevelTank == 1) priceTank = 57;
        else if (availableLevelTank == 2) priceTank = 68;
        else if (availableLevelTank == 3) priceTank = 82;
        else if (availableLevelTank == 4) priceTank = 98;
        else if (availableLevelTank == 5) priceTank = 118;
        else if (availableLevelTank == 6) priceTank = 141;
        else if (availableLevelTank == 7) priceTank = 170;
        else if (availableLevelTank == 8) priceTank = 204;
        else if (availableLevelTank == 9) priceTank = 244;
        else priceTank = 0;

        if (availableLevelWheel == 0) priceWheel = 179;
        else if (availableLevelWheel == 1) priceWheel = 340;
        else if (availableLevelWheel == 2) priceWheel = 646;
        else priceWheel = 0;

        if (availableLevelNitro == 0) priceNitro = 53;
        else if (availableLevelNitro == 1) priceNitro = 63;
        else if (availableLevelNitro == 2) priceNitro = 76;
        else if (availableLevelNitro == 3) priceNitro = 92;
        else if (availableLevelNitro == 4) priceNitro = 110;
        else if (availableLevelNitro == 5) priceNitro = 132;
        else if (availableLevelNitro == 6) priceNitro = 159;
        else if (availableLevelNitro == 7) priceNitro = 190;
        else if (availableLevelNitro == 8) priceNitro = 228;
        else priceNitro = 0;

        if (availableLevelDurability == 0) priceDurability = 54;
        else if (availableLevelDurability == 1) priceDurability = 64;
        else if (availableLevelDurability == 2) priceDurability = 77;
        else if (availableLevelDurability == 3) priceDurability = 93;
        else if (availableLevelDurability == 4) priceDurability = 111;
        else if (availableLevelDurability == 5) priceDurability = 134;
        else if (availableLevelDurability == 6) priceDurability = 161;
        else if (availableLevelDurability == 7) priceDurability = 193;
        else if (availableLevelDurability == 8) priceDurability = 232;
        else if (availableLevelDurability == 9) priceDurability = 278;
        else priceDurability = 0;

    }


    /**
     * Expected to run every frame, because isKeyJustPressed is true only in the frame the key goes
     * down. Escape or back closes whichever of the seven upgrade and fuel modals is open.
     */
    public void update() {
        if ((Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK))) {
            if (tableMotor.isVisible() || tableTank.isVisible()
                    || tableWheel.isVisible() || tableNitro.isVisible()
                    || tableDurability.isVisible() || tableSuper.isVisible()
                    || windowAddFuel.isVisible()) {

                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                // All seven are hidden together, so there is no need to know which one was open.
                tableMotor.setVisible(false);
                tableTank.setVisible(false);
                tableWheel.setVisible(false);
                tableNitro.setVisible(false);
                tableDurability.setVisible(false);
                tableSuper.setVisible(false);
                windowAddFuel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alpha = new AlphaAction();
                alpha.setAlpha(0f);
                alpha.setDuration(0.25f);
                fade.addAction(alpha);
            }
        }

        // While an ad is loaded, the ad buttons are restyled every frame to up/down, except once
        // their reward has been granted.
        if (menuScreen.getAdmobServices() != null && menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
            if (!hasAddFuel) addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
            if (!hasSuperCar) superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(), superPlayAdvDownImage.getDrawable(), null));
        }
    }

    /**
     * Reloads the preview wheels from the saved current level, with the same sizes and anchors as
     * createWheel. It also sets the tile art to the next wheel, and levels 2 and 3 both show
     * wheel3.
     */
    private void changeSizeWheel() {
        if (pref.getWheelCurrentLevel(4) == 1) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel1")));
            frontWheelImage.setBounds(carcaseImage.getX() + 171f - 22f, carcaseImage.getY() + 10f - 22f, 44f, 44f);

            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel1")));
            rearWheelImage.setBounds(carcaseImage.getX() + 40f - 32f, carcaseImage.getY() + 20f - 32f, 64f, 64f);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(), null, null));
        } else if (pref.getWheelCurrentLevel(4) == 2) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel2")));
            frontWheelImage.setBounds(carcaseImage.getX() + 171f - 25f, carcaseImage.getY() + 10f - 25f, 50f, 50f);

            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel2")));
            rearWheelImage.setBounds(carcaseImage.getX() + 40f - 35f, carcaseImage.getY() + 20f - 35f, 70f, 70f);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel3Image.getDrawable(), null, null));
        } else if (pref.getWheelCurrentLevel(4) == 3) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel3")));
            frontWheelImage.setBounds(carcaseImage.getX() + 171f - 28f, carcaseImage.getY() + 10f - 28f, 56f, 56f);

            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel3")));
            rearWheelImage.setBounds(carcaseImage.getX() + 40f - 38f, carcaseImage.getY() + 20f - 38f, 76f, 76f);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel3Image.getDrawable(), null, null));
        } else {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel0")));
            frontWheelImage.setBounds(carcaseImage.getX() + 171f - 20f, carcaseImage.getY() + 10f - 20f, 40f, 40f);

            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel0")));
            rearWheelImage.setBounds(carcaseImage.getX() + 40f - 30f, carcaseImage.getY() + 20f - 30f, 60f, 60f);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel1Image.getDrawable(), null, null));
        }
    }

    /**
     * Applies a one-time super grant from a rewarded ad. The flag is recorded in Service and
     * preferences, and the tile, preview and ad button switch to the super look. The durability
     * tile bar is drawn full, but the durability levels themselves are not changed.
     */
    public void setSuperCar() {
        if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

        hasSuperCar = true;
        service.setSuperOnce(true);
        pref.setSuperCarOnce(4, true);

        labelSuper.setText("1/1");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("carcase_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_super")));

        superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));

        if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().addSuperCar(4);

    }

    /**
     * Applies the rewarded fuel. The flag is saved as 1, the label shows "1", and the ad and fuel
     * buttons lose their pressed images. hasAddFuel stops update from restyling the ad button.
     */
    public void setFuel() {
        if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

        pref.setAddFuel(4, 1);
        addFuelLable.setPosition(57, 50);
        addFuelLable.setText("1");
        addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvActiveImage.getDrawable(), null, null));
        btnAddFuel.setStyle(new Button.ButtonStyle(addFuelUpImage.getDrawable(), null, null));
        hasAddFuel = true;

        if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().addFuel(4);

    }

    /**
     * Applies a completed super purchase. It closes the super modal if open, saves the permanent
     * flag, maxes durability in both fields and preferences, switches to super art, and notifies
     * the shop.
     */
    public void onPurchase() {
        if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

        if (tableSuper.isVisible()) {
            tableSuper.setVisible(false);
            upgradeWindow.setVisible(false);
            fade.clearActions();
            AlphaAction alpha = new AlphaAction();
            alpha.setAlpha(0f);
            alpha.setDuration(0.25f);
            fade.addAction(alpha);

        }
        pref.setSuperCar(4, true);
        pref.setDurabilityAvailableLevel(4, maxDurability);
        pref.setDurabilityCurrentLevel(4, maxDurability);

        currentLevelDurability = maxDurability;
        availableLevelDurability = maxDurability;
        // getCell looks the cell up by actor. It returns null when the coin was never added
        // (durability started at its maximum) or was already cleared by the upgrade listener.
        if(tablePriceDurability.getCell(imagePriceDurability) != null)
            tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
        labelDurability.setText("MAX");
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);

        hasSuperCar = true;
        labelSuper.setText("MAX");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("carcase_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_super")));

        shop.boughtSuperCar04();

        // The purchase is reported with whatever source was last stored in Service, normally
        // "super" from the buy button.
        if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().purchase("car04", 178.0, service.getSourcePurchase());

    }

    /**
     * Both ints widen to float, so this is true division. For example, level 3 of 10 gives 0.3,
     * which is 60 on a strip and 24 on a tile, and the maximum returns exactly 1.
     */
    private float lengthAvailableIndicator(float level, float maxLevel) {
        if (level == maxLevel) return 1f;
        else return level / maxLevel;
    }

    /**
     * This uses the same formula as lengthAvailableIndicator, applied to the current level. For
     * example, level 0 gives 0 and an empty bar.
     */
    private float lengthCurrentIndicator(float level, float maxLevel) {
        if (level == maxLevel) return 1f;
        else return level / maxLevel;
    }

}
