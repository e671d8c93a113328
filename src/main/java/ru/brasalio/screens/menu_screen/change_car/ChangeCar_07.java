/*
 * Builds the menu page for car 7: a preview panel, a buy strip shown while the car is locked, a
 * row of upgrade tiles and several dialogs. The constructor snapshots car 7's saved levels and
 * flags from MyPreferences into fields, prices the next levels and builds every actor. Click
 * handlers then change those fields, save them back, charge coins through Service and resize the
 * level bars. Dialogs open by showing a table, upgradeWindow and a fade, and close by hiding them
 * again. update handles the back key and the ad-button looks; setSuperCar, setFuel and onPurchase
 * apply the two rewards and the paid unlock.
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

import java.util.Iterator;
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
 * Holds the actors and an in-memory copy of car 7's upgrade state. The int level fields mirror
 * MyPreferences and must stay in step with it: every handler that changes a level writes the new
 * value through the matching pref setter in the same click. Most Image, Label and Table fields are
 * created by the builder methods the constructor calls, and are then reached from listeners in
 * other dialogs and tiles.
 */
public class ChangeCar_07 {
    /**
     * Coin cost of unlocking the car. The buy strip and the lock overlay compare it with
     * service.getTotalCoin(), and the confirmation's yes button subtracts it. The price label
     * built from it is also registered in service.getAllLables(), so the upgrade handlers' recolor
     * loops can turn it red once coins drop below it.
     */
    private int PRICE_CAR = 28300;
    private Service service;
    private MenuScreen menuScreen;
    private Shop shop;
    private Group group;
    private Image fade;
    private MyPreferences pref;
    /**
     * True when the super skin should be shown: either the permanent flag (bought) or the one-time
     * flag (from the ad reward) is set. It picks the super images at build time, blocks the
     * durability dialog and is passed to service when Start is pressed. setSuperCar and onPurchase
     * set it to true, and nothing in this class sets it back to false.
     */
    private boolean hasSuperCar;
    /**
     * Cached form of pref.getAddFuel(7) == 1. Only update reads it, to stop restyling the fuel ad
     * button once the reward is held; setFuel sets it to true. The fuel button and the ad button
     * read pref directly instead.
     */
    private boolean hasAddFuel;

    /**
     * Clickable overlay with the same bounds as the panel image. It is added last to the panel, so
     * it covers the car and takes clicks while the car is locked. Inside the constructor its
     * visibility also stands for the lock state: Start and the upgrade row are hidden while it is
     * visible.
     */
    private Button panelLock;
    private Window unlockCarWindow;
    private Table upgrade;
    private Table buyCar;
    private Button start;
    private Image carcaseImage;
    private Image roofImage;
    private Image nitroImage;
    private Image frontWheelImage;
    private Image rearWheelImage;

    private Image addFuelUpImage;
    private Button btnAddFuel;
    private Label addFuelLable;

    /**
     * Level caps for each upgrade. Levels run from 0 to the cap. At the cap the tile shows MAX,
     * the Upgrade button is hidden and setPrice gives 0. When maxNitro and maxDurability are both
     * reached, the super tile is unlocked.
     */
    private int maxMotor = 10, maxTank = 10, maxWheel = 5, maxNitro = 10, maxDurability = 15;
    /**
     * Available is the highest level bought for each upgrade; current is the level selected for
     * racing. The backward arrow stops at 0 and the forward arrow stops at available, so 0 <=
     * current <= available <= cap holds as long as the stored values already satisfy it. Buying
     * sets both to the new available level.
     */
    private int availableLevelMotor;
    private int availableLevelTank;
    private int availableLevelWheel;
    private int availableLevelNitro;
    private int availableLevelDurability;
    private int currentLevelMotor;
    private int currentLevelTank;
    private int currentLevelWheel;
    private int currentLevelNitro;
    private int currentLevelDurability;
    /**
     * Price of the next level of each upgrade, filled by setPrice from the available levels. It
     * must be recomputed after any available level changes, or the labels and the affordability
     * checks on the tiles would use the old price.
     */
    private int priceMotor;
    private int priceTank;
    private int priceWheel;
    private int priceNitro;
    private int priceDurability;
    /**
     * Container passed in by the menu screen that holds every dialog built here. It is shown
     * together with one dialog and hidden again when that dialog closes, so closing a dialog
     * without hiding it would leave an empty overlay.
     */
    private Group upgradeWindow;
    private Label.LabelStyle mandroid30;
    private Label.LabelStyle mandroid50;
    private Label.LabelStyle mandroid80;
    private Table tableMotor;
    private Table tableTank;
    private Table tableWheel;
    private Table tableNitro;
    private Table tableDurability;
    private Table tableUpgrade;
    private Table windowAddFuel;
    private Table tableSuper;
    /**
     * Progress strips inside each upgrade dialog, 200 px at full length and placed at (156, 117)
     * over the empty strip. The available strip is added first and the current strip on top of it.
     * The part of the available strip not covered by the current strip shows levels bought but not
     * selected.
     */
    private Image upgradeMotorStripAvailableIndicator;
    private Image upgradeMotorStripCurrentIndicator;
    private Image upgradeTankStripAvailableIndicator;
    private Image upgradeTankStripCurrentIndicator;
    private Image upgradeWheelStripAvailableIndicator;
    private Image upgradeWheelStripCurrentIndicator;
    private Image upgradeNitroStripAvailableIndicator;
    private Image upgradeNitroStripCurrentIndicator;
    private Image upgradeDurabilityStripAvailableIndicator;
    private Image upgradeDurabilityStripCurrentIndicator;

    /**
     * Small bars under each upgrade tile, 80 px at full length, layered the same way as the dialog
     * strips. Each width change made to a dialog strip is repeated here at the 80 px scale.
     */
    private Image upgradeMotorAvailableIndicator;
    private Image upgradeMotorCurrentIndicator;
    private Image upgradeTankAvailableIndicator;
    private Image upgradeTankCurrentIndicator;
    private Image upgradeWheelAvailableIndicator;
    private Image upgradeWheelCurrentIndicator;
    private Image upgradeNitroAvailableIndicator;
    private Image upgradeNitroCurrentIndicator;
    private Image upgradeDurabilityAvailableIndicator;
    private Image upgradeDurabilityCurrentIndicator;
    /**
     * Super tile bar; it is only ever 0 or 80 px wide, because the super state is either held or
     * not.
     */
    private Image upgradeSuperIndicator;
    private Label labelMotor;
    private Label labelTank;
    private Label labelWheel;
    private Label labelNitro;
    private Label labelDurability;
    private Label labelSuper;
    private Button backwardMotor;
    private Button forwardMotor;
    private Table tablePriceMotor;
    private Table tablePriceTank;
    private Table tablePriceWheel;
    private Table tablePriceNitro;
    private Table tablePriceDurability;
    private Table tablePriceSuper;
    private Button btnBuyWheel;
    private Image imagePriceMotor;
    private Image imagePriceTank;
    private Image imagePriceWheel;
    private Image imagePriceNitro;
    private Image buyWheel1Image;
    private Image buyWheel2Image;
    private Image buyWheel3Image;
    private Image buyWheel4Image;
    private Image buyWheel5Image;
    private Image imagePriceDurability;
    private Button btnBuyNitro;
    private Button btnBuyDurability;
    private Button forwardTank;
    private Button backwardTank;
    private Button forwardWheel;
    private Button backwardWheel;
    private Button forwardNitro;
    private Button backwardNitro;
    private Button forwardDurability;
    private Button backwardDurability;
    /**
     * Ad buttons inside the fuel and super dialogs. Their style is swapped between prepared
     * images: none when no video is loaded, the up/down pair when one is loaded, and active once
     * the reward is held.
     */
    private Button addFuelPlayAd;
    private Button superPlayAd;
    private Image addFuelPlayAdvUpImage;
    private Image addFuelPlayAdvDownImage;
    private Image superPlayAdvUpImage;
    private Image superPlayAdvDownImage;
    private Image superPlayAdvNoneImage;
    private Image addFuelPlayAdvNoneImage;
    private Image superPlayAdvActiveImage;
    private Image addFuelPlayAdvActiveImage;
    private Image buyNitroSuperImage;
    private Image buyDurabilitySuperImage;
    /**
     * Super tile, built once in the constructor. It is appended to tableUpgrade only when the
     * unlock condition holds: either at build time, or in the nitro or durability handler that
     * completes both caps.
     */
    private Group superGroup;

    /**
     * Reads car 7's saved state, builds the preview panel, the upgrade row, the buy strip and all
     * dialogs, and adds the dialogs to upgradeWindow. upgradeWindow and fade are shared with the
     * caller, and this class only shows, hides and fades them. Order matters here: setPrice must
     * run before any label shows a price, the fonts must be set up before any label is built, and
     * carcaseImage's bounds must be set before createWheel places the wheels relative to them.
     */
    ChangeCar_07(MenuScreen menuScreen, Shop shop, Group upgradeWindow, Image fade, final Label.LabelStyle labelStyleTransform50) {
        this.menuScreen = menuScreen;
        service = this.menuScreen.getService();
        this.shop = shop;
        this.upgradeWindow = upgradeWindow;
        this.fade = fade;

        // 7 is this car's key in every preference call in the class. The reads below copy its
        // state into fields. Code that later reads the fields instead of pref sees only this
        // snapshot plus the changes made in this class.
        pref = MyPreferences.getInstance();
        //access to super car
        hasSuperCar = pref.isSuperCar(7) || pref.isSuperCarOnce(7);
        hasAddFuel = pref.getAddFuel(7) == 1;
        availableLevelMotor = pref.getMotorAvailableLevel(7);
        availableLevelTank = pref.getTankAvailableLevel(7);
        availableLevelWheel = pref.getWheelAvailableLevel(7);
        availableLevelNitro = pref.getNitroAvailableLevel(7);
        availableLevelDurability = pref.getDurabilityAvailableLevel(7);
        currentLevelMotor = pref.getMotorCurrentLevel(7);
        currentLevelTank = pref.getTankCurrentLevel(7);
        currentLevelWheel = pref.getWheelCurrentLevel(7);
        currentLevelNitro = pref.getNitroCurrentLevel(7);
        currentLevelDurability = pref.getDurabilityCurrentLevel(7);
        // Prices depend only on the available levels just read, so this call must come after them.
        // For example, availableLevelMotor 2 gives priceMotor 556.
        setPrice();

        BitmapFont f30  = Assets.getInstance().getAssetManager().get("mandroid30.ttf");
        // setScale on getData() changes the font object held by the asset manager. Every label
        // using that font, here or anywhere else, therefore draws at half size. The three label
        // styles below share these font instances.
        f30.getData().setScale(0.5f);
        mandroid30 = new Label.LabelStyle(f30, Color.WHITE);
        BitmapFont f50  = Assets.getInstance().getAssetManager().get("mandroid50.ttf");
        f50.getData().setScale(0.5f);
        mandroid50 = new Label.LabelStyle(f50, Color.WHITE);
        BitmapFont f80  = Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        f80.getData().setScale(0.5f);
        mandroid80 = new Label.LabelStyle(f80, Color.WHITE);

        group = new Group();
        // Root actor returned by getGroup, laid out in an 800 by 480 space. The dialogs are not
        // children of it; they live in upgradeWindow.
        group.setSize(800, 480);

        Label labelTitleSkin = new Label(Assets.getInstance().getBundle().get("car_07"), labelStyleTransform50);
        labelTitleSkin.setSize(800, 40);
        // The title is moved by minus a quarter of Settings.DIF_HEIGHT, while the upgrade row and
        // the buy strip are raised by the full DIF_HEIGHT. With DIF_HEIGHT 0 the title sits at y
        // 340.
        labelTitleSkin.setY(340 - Settings.DIF_HEIGHT / 4);
        labelTitleSkin.setAlignment(Align.center);

        //***********************************************************************************************//
        //panel car*****************************************************************
        Group groupPanel = new Group();
        // Preview band at y 160. Every panel child below uses coordinates relative to this group.
        groupPanel.setSize(800, 170);
        groupPanel.setY(160);

        Image imagePanel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel"));
        // panelLock below gets the same bounds, so the overlay covers exactly this panel image.
        imagePanel.setBounds(210, -15, 380, 190);
        Image imagePanelLock = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel_lock"));
        panelLock = new Button(imagePanelLock.getDrawable());
        panelLock.setBounds(210, -15, 380, 190);
        // An unlocked car hides the overlay. Its visibility is tested further down to hide Start
        // and the upgrade row, so this check has to run before those.
        if (pref.isUnlockCar(7)) {
            panelLock.setVisible(false);
        }

        // The body, roof and nitro each pick their super or plain region from the same hasSuperCar
        // snapshot. setSuperCar and onPurchase later swap all three drawables in place instead of
        // rebuilding the images.
        if (hasSuperCar) {
            carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("carcase_super"));
        } else {
            carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("carcase"));
        }
        carcaseImage.setBounds(260, 30, 298, 103);
        if (hasSuperCar) {
            roofImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("roof_super"));
        } else {
            roofImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("roof"));
        }
        // Roof and nitro are placed relative to the body. With the body at (260, 30), the roof
        // lands at (345, 95) and the nitro at (234, 83), sticking out to the left of the body.
        roofImage.setBounds(carcaseImage.getX() + 85, carcaseImage.getY() + 65, 132, 42);
        if (hasSuperCar) {
            nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_super"));
        } else {
            nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro"));
        }
        nitroImage.setBounds(carcaseImage.getX() - 26, carcaseImage.getY() + 53, 93, 61);
        // The nitro art is hidden at level 0. The nitro arrow and purchase handlers show or hide
        // it again as the current level crosses zero.
        if (currentLevelNitro == 0) {
            nitroImage.setVisible(false);
        }
        // Reads carcaseImage's position, so the body bounds above must already be set.
        createWheel(carcaseImage);

        // Add order is draw order. The nitro and roof go behind the body and the wheels in front
        // of it. panelLock is added last, so it covers everything and is the first actor hit by a
        // click.
        groupPanel.addActor(imagePanel);
        groupPanel.addActor(nitroImage);
        groupPanel.addActor(roofImage);
        groupPanel.addActor(carcaseImage);
        groupPanel.addActor(frontWheelImage);
        groupPanel.addActor(rearWheelImage);
        groupPanel.addActor(panelLock);

        //add_fuel
        addFuelUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_up"));
        Image addFuelDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_down"));
        // When the fuel reward is already held, the button gets only an up image and shows no
        // pressed state. Its click handler also ignores presses in that case.
        if (pref.getAddFuel(7) == 1) {
            btnAddFuel = new Button(addFuelUpImage.getDrawable());
        } else {
            btnAddFuel = new Button(addFuelUpImage.getDrawable(), addFuelDownImage.getDrawable());
        }
        btnAddFuel.setBounds(190, -10, 70, 70);
        // The extra-fuel button stays hidden until the tank's available level reaches 3. The tank
        // purchase handler shows it once the level passes 2, which is the same threshold.
        if (pref.getTankAvailableLevel(7) < 3) {
            btnAddFuel.setVisible(false);
        }
        btnAddFuel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only opens the dialog while the stored reward value is 0, that is, before the
                // reward is held.
                if (pref.getAddFuel(7) == 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }

                    // Before opening, picks the ad button's look. If a rewarded video is loaded it
                    // gets the up/down images; otherwise it gets the none image and a reload is
                    // requested. Without an ad service, the style left from earlier is kept.
                    if (ChangeCar_07.this.menuScreen.getAdmobServices() != null) {
                        if (ChangeCar_07.this.menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
                        } else {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvNoneImage.getDrawable(), null, null));
                            ChangeCar_07.this.menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }

                    }

                    // Opening means showing the dialog and upgradeWindow, then fading the dimming
                    // image to half opacity over 0.25 s. clearActions first cancels a fade-out
                    // that may still be running, so the two alpha actions do not overlap.
                    windowAddFuel.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeIn = new AlphaAction();
                    fadeIn.setAlpha(0.5f);
                    fadeIn.setDuration(0.25f);
                    fade.addAction(fadeIn);
                }

            }
        });
        if (pref.getAddFuel(7) == 1) {
            // The counter on the fuel button reads 1 when the reward is held and 0 otherwise.
            // setFuel later moves it to the same x of 57 used here.
            addFuelLable = new Label("1", mandroid30);
            addFuelLable.setPosition(57, 50);
        } else {
            addFuelLable = new Label("0", mandroid30);
            addFuelLable.setPosition(54, 50);
        }

        btnAddFuel.addActor(addFuelLable);
        groupPanel.addActor(btnAddFuel);

        //start
        Image startUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_up"));
        Image startDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_down"));
        // Launches the race with car 7. It is hidden while the car is locked.
        start = new Button(startUpImage.getDrawable(), startDownImage.getDrawable());
        start.setBounds(490, 110, 140, 55);
        start.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //sound
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("start.ogg", 0.6f);
                }
                //music
                if (ChangeCar_07.this.menuScreen.getGameMusic().isPlaying()) {
                    ChangeCar_07.this.menuScreen.getGameMusic().stop();
                }
                //switch screen
                service.setSuperCar(hasSuperCar);
                service.setNextLoad(true);
                service.setAutoModel(Auto.Model.CAR_07);
                // The registered price labels belong to this menu, so the map is emptied before
                // the menu is disposed.
                service.getAllLables().clear();
                pref.setLastCar(7);
                // The one-time super flag is cleared only after service has received hasSuperCar.
                // An ad-granted super skin is therefore used up by this start, while the permanent
                // flag is left untouched.
                pref.setSuperCarOnce(7, false);
                // The menu is disposed before changeScreen, and nothing in this handler touches
                // menu actors after that.
                ChangeCar_07.this.menuScreen.dispose();
                ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.GAME);
            }
        });
        groupPanel.addActor(start);
        // While the car is locked, Start is hidden; the unlock confirmation shows it again.
        if (panelLock.isVisible()) {
            start.setVisible(false);
        }
        //upgrade*******************************************************************
        upgrade = new Table();
        // Upgrade row container, raised by DIF_HEIGHT. tableUpgrade inside it holds one 100 by 115
        // tile per upgrade, centred and spaced 10 apart.
        upgrade.setSize(800, 130);
        upgrade.setY(Settings.DIF_HEIGHT);
        upgrade.align(Align.center);

        tableUpgrade = new Table();
        tableUpgrade.setSize(500, 115);
        tableUpgrade.defaults().space(10);
        tableUpgrade.align(Align.center);

        // Dialogs are added to upgradeWindow in this order, so the fuel dialog draws above the
        // upgrade dialogs, and the unlock window, added last in the constructor, draws above all
        // of them. Each dialog starts hidden.
        upgradeWindow.addActor(windowUpgradeMotor());
        upgradeWindow.addActor(windowUpgradeTank());
        upgradeWindow.addActor(windowUpgradeWheel());
        upgradeWindow.addActor(windowUpgradeNitro());
        upgradeWindow.addActor(windowUpgradeDurability());
        upgradeWindow.addActor(windowUpgradeSuper());
        upgradeWindow.addActor(windowAddFuel());

        upgrade.add(tableUpgrade);
        // Tiles appear left to right as motor, tank, wheel, nitro and durability, with the super
        // tile after them when it is shown.
        tableUpgrade.add(getMotorGroup());
        tableUpgrade.add(getTankGroup());
        tableUpgrade.add(getWheelGroup());
        tableUpgrade.add(getNitroGroup());
        tableUpgrade.add(getDurabilityGroup());
        // superGroup is always built, so its label and bar exist for setSuperCar and onPurchase.
        // It is added to the row only when nitro and durability are both at their caps, or when
        // the super car has been bought.
        superGroup = getSuperGroup();
        if ((availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) || pref.isSuperCar(7)) {
            tableUpgrade.add(superGroup);
        }
        // Hidden while the car is locked; buyCar takes its place at the same y.
        if (panelLock.isVisible()) {
            upgrade.setVisible(false);
        }

        //buy car*******************************************************************
        buyCar = new Table();
        // Buy strip. It sits at the same y as the upgrade row, and after construction exactly one
        // of the two is visible: the strip while the car is locked, the row once it is unlocked.
        buyCar.setSize(800, 105);
        buyCar.setY(Settings.DIF_HEIGHT);
        buyCar.align(Align.center);

        if (pref.isUnlockCar(7)) {
            buyCar.setVisible(false);
        }

        Image imageCoin = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // The price shows red when the player cannot afford the car.
        Label labelPriceCar = new Label("" + PRICE_CAR, mandroid80);
        if (PRICE_CAR > service.getTotalCoin()) {
            labelPriceCar.setColor(Color.SCARLET);
        }
        // Registered so the recolor loops in the upgrade handlers can turn it red later. Those
        // loops parse the label text, 28300, rather than this map value.
        service.getAllLables().put(labelPriceCar, PRICE_CAR);

        Image emptyImage = new Image();
        // Built from an Image with no drawable, so only its coin and price children are drawn. It
        // spans the whole 800 by 105 strip as a click area.
        Button buttonBuyCar = new Button(emptyImage.getDrawable());
        buttonBuyCar.add(imageCoin).size(35, 35).padRight(10);
        buttonBuyCar.add(labelPriceCar);
        buttonBuyCar.setSize(800, 105);
        buttonBuyCar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }

                // With enough coins, opens the unlock confirmation. With too few, it opens the
                // shop instead, tags the purchase source with the car and, when analytics exist,
                // logs the shop opening with the reason lock. No coins change here.
                if (PRICE_CAR <= service.getTotalCoin()) {
                    ChangeCar_07.this.upgradeWindow.setVisible(true);
                    ChangeCar_07.this.unlockCarWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                } else {
                    ChangeCar_07.this.shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                    service.setSourcePurchase("car_07");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                    }
                }

            }
        });
        // Same logic as the buy strip, so tapping the locked preview behaves like tapping the
        // price.
        panelLock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                if (PRICE_CAR <= service.getTotalCoin()) {
                    ChangeCar_07.this.upgradeWindow.setVisible(true);
                    ChangeCar_07.this.unlockCarWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                } else {
                    ChangeCar_07.this.shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                    service.setSourcePurchase("car_07");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                    }
                }
            }
        });

        buyCar.add(buttonBuyCar);

        //***********************************************************************//
        //add actors
        group.addActor(groupPanel);
        // Added after the panel, then the upgrade row and the buy strip, in drawing order.
        group.addActor(labelTitleSkin);
        group.addActor(upgrade);
        group.addActor(buyCar);

        // Built after all panel parts. It is then added last to upgradeWindow, so it draws above
        // the other dialogs.
        createUnlockCarWindow();
        upgradeWindow.addActor(unlockCarWindow);
    }

    /**
     * Builds the yes/no confirmation for unlocking the car. Yes pays PRICE_CAR and switches the
     * page to its unlocked layout; no just closes the window. The window relies on its openers
     * having checked that PRICE_CAR <= the coin total.
     */
    private void createUnlockCarWindow() {
        //unlock car button
        Image yesUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_up"));
        Image yesDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_down"));
        Button yes = new Button(yesUpImage.getDrawable(), yesDownImage.getDrawable());
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                // Coins are deducted in service first and the new total is then saved, so pref
                // stores the amount after the purchase. The menu's coin counter is refreshed from
                // the same value. For example, 30000 coins become 1700.
                service.setTotalCoin(service.getTotalCoin() - PRICE_CAR);
                pref.setUnlockCar(7, true);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // Switches to the unlocked layout: overlay and buy strip hidden, upgrade row and
                // Start shown. This is the same state the constructor builds for a car that is
                // already unlocked.
                panelLock.setVisible(false);
                buyCar.setVisible(false);
                upgrade.setVisible(true);
                start.setVisible(true);
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                // Closing fades the dimming image to alpha 0 over 0.25 s without hiding it; every
                // opening calls setVisible(true) on it again anyway.
                fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0);
                a.setDuration(0.25f);
                fade.addAction(a);

                if(menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().openCar(7);
                }
            }
        });
        //cancel unlock car button
        Image noUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_up"));
        Image noDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_down"));
        Button no = new Button(noUpImage.getDrawable(), noDownImage.getDrawable());
        // Cancel only closes the confirmation; no coins or flags change.
        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0);
                a.setDuration(0.25f);
                fade.addAction(a);
            }
        });

        //unlock car window
        Image imageWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("unlock_car"));
        // The shared mandroid30 font is only needed for the empty title.
        Window.WindowStyle windowStyle = new Window.WindowStyle(mandroid30.font, Color.WHITE, imageWindow.getDrawable());
        // Window with an empty title and the unlock_car image as its background.
        unlockCarWindow = new Window("", windowStyle);
        unlockCarWindow.setSize(480, 480);
        // The origin is set to the centre, so setScale(0.8f) below shrinks the window around its
        // middle.
        unlockCarWindow.setOrigin(unlockCarWindow.getWidth() / 2, unlockCarWindow.getHeight() / 2);
        // x = 400 - 240 = 160 centres the 480-wide window on the 800-wide layout. After the 0.8
        // scale about the centre, it draws as 384 by 384 starting at (208, 48).
        unlockCarWindow.setPosition(400 - unlockCarWindow.getWidth() / 2, 0);
        unlockCarWindow.setMovable(false);

        //add
        unlockCarWindow.add().row();
        // The pads are fractions of the 480-unit window size, between empty cells in the rows
        // before and after. For example, yes gets width 144.48, height 74.4 and top pad 250.08.
        unlockCarWindow.add(yes).width(unlockCarWindow.getWidth() * 0.301f).height(unlockCarWindow.getHeight() * 0.155f).pad(unlockCarWindow.getHeight() * 0.521f,
                unlockCarWindow.getHeight() * 0.186f, unlockCarWindow.getHeight() * 0.324f,unlockCarWindow.getHeight() * 0.029f);
        unlockCarWindow.add(no).width(unlockCarWindow.getWidth() * 0.299f).height(unlockCarWindow.getHeight() * 0.176f).pad(unlockCarWindow.getHeight() * 0.515f,
                0, unlockCarWindow.getHeight() * 0.316f, unlockCarWindow.getHeight() * 0.186f);
        unlockCarWindow.add().row();

        // The scale affects drawing and hit testing but not the layout size, so the pads above
        // stay in unscaled units.
        unlockCarWindow.setScale(0.8f);
        unlockCarWindow.setVisible(false);
    }

    /**
     * Creates the two wheel images for the wheel level read from pref. Each level has its own
     * regions and size, centred on fixed points of the body: the front at body + (243, 16) and the
     * rear at body + (56, 16). Any value outside 1 to 5 falls back to the level 0 art.
     */
    private void createWheel(Image carcaseImage) {
        if (pref.getWheelCurrentLevel(7) == 1) {

            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel1"));
            // Level 1 uses 64 px wheels offset by half their size. With the body at (260, 30), the
            // front wheel sits at (471, 14) and the rear at (284, 14).
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 32, carcaseImage.getY() + 16 - 32, 64, 64);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel1"));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 32, carcaseImage.getY() + 16 - 32, 64, 64);

        } else if (pref.getWheelCurrentLevel(7) == 2) {

            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel2"));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 34, carcaseImage.getY() + 16 - 34, 68, 68);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel2"));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 34, carcaseImage.getY() + 16 - 34, 68, 68);

        } else if (pref.getWheelCurrentLevel(7) == 3) {

            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel3"));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 37, carcaseImage.getY() + 16 - 37, 74, 74);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel3"));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 37, carcaseImage.getY() + 16 - 37, 74, 74);

        } else if (pref.getWheelCurrentLevel(7) == 4) {

            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel4"));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 40, carcaseImage.getY() + 16 - 40, 80, 80);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel4"));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 40, carcaseImage.getY() + 16 - 40, 80, 80);

        } else if (pref.getWheelCurrentLevel(7) == 5) {

            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel5"));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 42, carcaseImage.getY() + 16 - 42, 84, 84);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel5"));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 42, carcaseImage.getY() + 16 - 42, 84, 84);

        } else {

            // Fallback for level 0 or any other value: 60 px wheels, with the front at (473, 16)
            // when the body is at (260, 30).
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel0"));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 30, carcaseImage.getY() + 16 - 30, 60, 60);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel0"));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 30, carcaseImage.getY() + 16 - 30, 60, 60);
        }
    }

    /**
     * Builds the extra-fuel offer: a background, an ad button that requests the rewarded video and
     * a back button. The reward itself is applied in setFuel, not here. The dialog starts hidden
     * and is stored in windowAddFuel for the fuel button and update.
     */
    private Table windowAddFuel() {
        windowAddFuel = new Table();
        windowAddFuel.setSize(800, 480);
        windowAddFuel.align(Align.center);

        Image imageWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_window"));
        Table tableWindow = new Table();
        // Inner table sized to the background image. The buttons are added as free actors with
        // fixed bounds on top of it, not as table cells.
        tableWindow.setSize(498f, 295f);
        tableWindow.add(imageWindow).width(498f).height(295f);

        windowAddFuel.add(tableWindow);
        //play adv
        addFuelPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_up"));
        addFuelPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_down"));
        addFuelPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_none"));
        addFuelPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_active"));
        // Starts with the none style; the fuel button's handler and update switch it when a video
        // is loaded.
        addFuelPlayAd = new Button(addFuelPlayAdvNoneImage.getDrawable());
        addFuelPlayAd.setBounds(65, 94, 380, 74.5f);
        addFuelPlayAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Does nothing once the reward is held or when there is no ad service. Otherwise
                // it records car 7 and the fuel reward type on the menu screen before anything
                // else, then shows the video if one is loaded or asks for a reload.
                if (pref.getAddFuel(7) == 0 && menuScreen.getAdmobServices() != null) {
                    menuScreen.setCarModelForAd(7, MenuScreen.RewardType.ADD_FUEL);
                    if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                        menuScreen.getAdmobServices().showRewardedVideoAd();
                    } else {
                        menuScreen.getAdmobServices().reloadRewardedVideoAd();
                    }
                }
            }
        });
        tableWindow.addActor(addFuelPlayAd);

        Image motorBackUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image motorBackDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button motorBack = new Button(motorBackUpImage.getDrawable(), motorBackDownImage.getDrawable());
        // Back closes the fuel dialog and fades out without changing any state.
        motorBack.setBounds(190, 25, 140, 59);
        motorBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                windowAddFuel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });
        tableWindow.addActor(motorBack);

        windowAddFuel.setVisible(false);

        return windowAddFuel;
    }

    /**
     * Builds the super-car dialog. It offers the super skin either through a rewarded video, which
     * setSuperCar applies as a one-time flag, or through a paid purchase, which onPurchase applies
     * permanently. It also has a close button.
     */
    private Table windowUpgradeSuper() {
        tableSuper = new Table();
        tableSuper.setSize(800, 480);
        tableSuper.align(Align.center);

        Image imageWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super"));
        Table tableWindow = new Table();
        tableWindow.setSize(498, 375);
        tableWindow.add(imageWindow).width(498).height(375);

        tableSuper.add(tableWindow);
        //super car
        superPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_up"));
        superPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_down"));
        superPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_none"));
        superPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_active"));
        // Starts with the none style; the super tile's handler and update restyle it.
        superPlayAd = new Button(superPlayAdvNoneImage.getDrawable());
        superPlayAd.setBounds(63.5f, 170.5f, 381.5f, 73);
        superPlayAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Requests a video only while the super skin is not held. Once it is held, the
                // button carries the active image and clicks have no effect.
                if (menuScreen.getAdmobServices() != null) {
                    if (!hasSuperCar) {
                        menuScreen.setCarModelForAd(7, MenuScreen.RewardType.SUPER_CAR);
                        if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            menuScreen.getAdmobServices().showRewardedVideoAd();
                        } else {
                            menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }
                    }
                }
            }
        });
        tableWindow.addActor(superPlayAd);

        Image motorBackUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_up"));
        Image motorBackDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_down"));
        Button superPurchase = new Button(motorBackUpImage.getDrawable(), motorBackDownImage.getDrawable());
        superPurchase.setBounds(80, 91.5f, 355.5f, 70);
        // Starts a paid purchase of the car07 product. It records super as the purchase source,
        // logs a checkout when analytics exist, then calls billing. Nothing is unlocked here, and
        // with no billing service the click only plays the sound.
        superPurchase.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                service.setSourcePurchase("super");
                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().checkout("car07", 1223.0, service.getSourcePurchase());
                }

                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }

                if (menuScreen.getBilling() != null) {
                    menuScreen.getBilling().purchase("car07");
                }

            }
        });
        // Miniature car drawn on the purchase button, rotated by 10.5 degrees.
        Image superCarUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("super_car_mini"));
        superCarUpImage.setBounds(222, 16, 76, 32);
        superCarUpImage.rotateBy(10.5f);

        String price;
        // The price text comes from billing for the car07 product, or is the word unavailable when
        // no billing service exists. It is read once, at build time.
        if (menuScreen.getBilling() != null) {
            price = menuScreen.getBilling().getPrice("car07");
        } else {
            price = "unavailable";
        }
        Label price1 = new Label(price, mandroid30);
        price1.setBounds(243, 0, 112, 24);
        price1.setAlignment(Align.center, Align.center);
        price1.setColor(new Color(0.7734375f, 0.82421875f, 0.84765625f, 1));

        superPurchase.addActor(superCarUpImage);
        superPurchase.addActor(price1);
        tableWindow.addActor(superPurchase);

        Image closeUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_up"));
        Image closeDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_down"));
        // Close hides the super dialog without changing state.
        Button close = new Button(closeUpImage.getDrawable(), closeDownImage.getDrawable());
        close.setBounds(174, 25, 172.5f, 53);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableSuper.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });
        tableWindow.addActor(close);

        tableSuper.setVisible(false);

        return tableSuper;
    }

    /**
     * Builds the motor dialog: bar strips, arrows that move the current level, a price row, Back,
     * and an Upgrade button that buys the next level. The tank, wheel, nitro and durability
     * dialogs repeat this pattern with their own fields. tableMotor is also reached from the motor
     * tile and from update.
     */
    private Table windowUpgradeMotor() {
        tableMotor = new Table();
        tableMotor.setSize(800, 480);
        tableMotor.align(Align.center);

        Image imageWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_motor"));
        Image imageStripEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        imageStripEmpty.setPosition(156, 117);
        upgradeMotorStripAvailableIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available")));
        // The width is the fraction of the cap times 200. For example, 3 of 10 levels gives 60 px,
        // and the cap gives the full 200.
        upgradeMotorStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelMotor, maxMotor) * 200, 40);
        upgradeMotorStripCurrentIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current")));
        upgradeMotorStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(imageStripEmpty);
        tableWindow.addActor(upgradeMotorStripAvailableIndicator);
        tableWindow.addActor(upgradeMotorStripCurrentIndicator);
        // The strips are added before the background cell, so the background image is drawn over
        // them.
        tableWindow.add(imageWindow).width(498).height(295);

        tableMotor.add(tableWindow);
        //ward buttons
        Image backwardMotorUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backwardMotorDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardMotor = new Button(backwardMotorUpImage.getDrawable(), backwardMotorDownImage.getDrawable());
        // The arrows only change the current level and never cost coins.
        backwardMotor.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardMotor);

        Image forwardMotorUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forwardMotorDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardMotor = new Button(forwardMotorUpImage.getDrawable(), forwardMotorDownImage.getDrawable());
        forwardMotor.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardMotor);

        //add actions
        backwardMotor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stops at 0. The pre-decrement means the saved value is the new level, and both
                // the dialog strip and the tile bar are resized from it.
                if (currentLevelMotor > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setMotorCurrentLevel(7, --currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor,maxMotor) * 200);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor,maxMotor)*80);
                }
            }
        });

        forwardMotor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stops at the available level, so only bought levels can be selected. For
                // example, with available 5, current 3 becomes 4 and the strip grows from 60 to 80
                // px.
                if (currentLevelMotor < availableLevelMotor) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setMotorCurrentLevel(7, ++currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor,maxMotor) * 200);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor,maxMotor)*80);
                }
            }
        });
        //price
        final Table tablePrice = new Table();
        // Price row centred over the strip. It is hidden when the upgrade is already at its cap,
        // because there is nothing left to buy.
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image imagePrice = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(imagePrice).size(20, 20).padRight(5);
        final Label labelPrice = new Label("" + priceMotor, mandroid50);
        tablePrice.add(labelPrice);

        tableWindow.addActor(tablePrice);

        if (availableLevelMotor == maxMotor) {
            tablePrice.setVisible(false);
        }
        //back button
        Image motorBackUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image motorBackDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button motorBack = new Button(motorBackUpImage.getDrawable(), motorBackDownImage.getDrawable());
        // While the Upgrade button is present, Back sits at x 289. At the cap, Upgrade is hidden
        // and Back moves to x 190; the purchase handler makes the same move when the cap is
        // reached.
        if (availableLevelMotor < maxMotor) {
            motorBack.setBounds(289, 26, 140, 59);
        } else {
            motorBack.setBounds(190, 26, 140, 59);
        }
        motorBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });

        tableWindow.addActor(motorBack);

        //upgrade
        Image motorUpUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image motorUpDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        // Buys the next motor level. It does not recheck coins; it relies on the tile having
        // opened this dialog only when priceMotor <= the coin total.
        final Button motorUp = new Button(motorUpUpImage.getDrawable(), motorUpDownImage.getDrawable());
        motorUp.setBounds(89, 28, 192, 58);
        if (availableLevelMotor == maxMotor) {
            motorUp.setVisible(false);
        }
        motorUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                // Uses the same deduct-then-save order as the car unlock, with the price of the
                // level being bought, because setPrice has not run yet.
                service.setTotalCoin(service.getTotalCoin() - priceMotor);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // Buying also selects the new level. For example, available 4 becomes 5, and
                // current jumps to 5 even if it had been stepped down; both values are saved. The
                // analytics call then reports the new level with the price just paid.
                pref.setMotorAvailableLevel(7, ++availableLevelMotor);
                currentLevelMotor = availableLevelMotor;
                pref.setMotorCurrentLevel(7, currentLevelMotor);

                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(7, "motor", availableLevelMotor, priceMotor, maxMotor);
                }

                //set unique price
                setPrice();
                // After setPrice, the tile and dialog labels show the next price. For example,
                // once available reaches 5 they read 1527.
                labelMotor.setText("" + priceMotor);
                labelPrice.setText("" + priceMotor);
                // Walks every label registered in service, parses its text and turns it red if it
                // now exceeds the coin total. The map values are not used, and no label is set
                // back to white here.
                Iterator iterLabel = service.getAllLables().entrySet().iterator();
                Map.Entry pairs;
                while (iterLabel.hasNext()) {
                    pairs = (Map.Entry)iterLabel.next();
                    // Labels reading MAX are skipped because parseInt would fail on them. This
                    // check ignores case, while the other four handlers compare exactly; both
                    // match the MAX text this class sets.
                    if (!((Label)pairs.getKey()).getText().toString().equalsIgnoreCase("MAX")) {
                        if (Integer.parseInt(((Label) pairs.getKey()).getText().toString()) > service.getTotalCoin()) {
                            ((Label)pairs.getKey()).setColor(Color.SCARLET);
                        }
                    }
                }
                // The current widths also use availableLevelMotor, because current was just set
                // equal to it.
                upgradeMotorStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor)*200);
                upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor)*200);
                upgradeMotorAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor)*80);
                upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor)*80);
                // At the cap: hide Upgrade, move Back to the centre, and replace both prices with
                // MAX after taking the coin image out of their rows. reset() also clears that
                // cell's settings, leaving an empty cell in the table.
                if (availableLevelMotor == maxMotor) {
                    motorUp.setVisible(false);
                    motorBack.setX(190);
                    tablePriceMotor.getCell(imagePriceMotor).clearActor().reset();
                    labelMotor.setText("MAX");
                    tablePrice.getCell(imagePrice).clearActor().reset();
                    labelPrice.setText("MAX");
                }

                // A purchase always closes the dialog and fades out, the same way Back does.
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });
        tableWindow.addActor(motorUp);

        tableMotor.setVisible(false);

        return tableMotor;
    }

    /**
     * Tank dialog, built like the motor one with the tank fields. Its purchase handler also
     * reveals the extra-fuel button once the available tank level passes 2.
     */
    private Table windowUpgradeTank() {
        tableTank = new Table();
        tableTank.setSize(800, 480);
        tableTank.align(Align.center);

        Image tankWindowImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_tank"));
        Image imageStripEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        imageStripEmpty.setPosition(156, 117);
        upgradeTankStripAvailableIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available")));
        upgradeTankStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelTank,maxTank) * 200, 40);
        upgradeTankStripCurrentIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current")));
        upgradeTankStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelTank,maxTank) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(imageStripEmpty);
        tableWindow.addActor(upgradeTankStripAvailableIndicator);
        tableWindow.addActor(upgradeTankStripCurrentIndicator);
        tableWindow.add(tankWindowImage).width(498).height(295);

        tableTank.add(tableWindow);
        //ward buttons
        Image backwardTankUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backwardTankDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardTank = new Button(backwardTankUpImage.getDrawable(), backwardTankDownImage.getDrawable());
        backwardTank.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardTank);

        Image forwardTankUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forwardTankDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardTank = new Button(forwardTankUpImage.getDrawable(), forwardTankDownImage.getDrawable());
        forwardTank.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardTank);

        //add actions
        backwardTank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelTank > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setTankCurrentLevel(7, --currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank,maxTank) * 200);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank,maxTank)*80);
                }
            }
        });

        forwardTank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelTank < availableLevelTank) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setTankCurrentLevel(7, ++currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank,maxTank) * 200);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank,maxTank)*80);
                }
            }
        });

        //price
        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image imagePrice = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(imagePrice).size(20, 20).padRight(5);
        final Label labelPrice = new Label("" + priceTank, mandroid50);
        tablePrice.add(labelPrice);

        tableWindow.addActor(tablePrice);

        if (availableLevelTank == maxTank) {
            tablePrice.setVisible(false);
        }

        //back button
        Image tankBackUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image tankBackDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button tankBack = new Button(tankBackUpImage.getDrawable(), tankBackDownImage.getDrawable());
        if (availableLevelTank < maxTank) {
            tankBack.setBounds(289, 26, 140, 59);
        } else {
            tankBack.setBounds(190, 26, 140, 59);
        }
        tankBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });

        tableWindow.addActor(tankBack);

        //upgrade
        Image tankUpUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image tankUpDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button tankUp = new Button(tankUpUpImage.getDrawable(), tankUpDownImage.getDrawable());
        tankUp.setBounds(89, 28, 192, 58);
        if (availableLevelTank == maxTank) {
            tankUp.setVisible(false);
        }
        tankUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceTank);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // For example, available tank 2 becomes 3, current follows to 3, and pref now
                // returns 3, which the check below uses to show the fuel button.
                pref.setTankAvailableLevel(7, ++availableLevelTank);
                currentLevelTank = availableLevelTank;
                pref.setTankCurrentLevel(7, currentLevelTank);

                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(7, "tank", availableLevelTank, priceTank, maxTank);
                }

                //set unique price
                setPrice();
                labelTank.setText("" + priceTank);
                labelPrice.setText("" + priceTank);
                Iterator iterLabel = service.getAllLables().entrySet().iterator();
                Map.Entry pairs;
                while (iterLabel.hasNext()) {
                    pairs = (Map.Entry)iterLabel.next();
                    if (!((Label)pairs.getKey()).getText().toString().equals("MAX")) {
                        if (Integer.parseInt(((Label) pairs.getKey()).getText().toString()) > service.getTotalCoin()) {
                            ((Label) pairs.getKey()).setColor(Color.SCARLET);
                        }
                    }
                }
                upgradeTankStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank,maxTank)*200);
                upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank,maxTank)*200);
                upgradeTankAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank,maxTank)*80);
                upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank,maxTank)*80);
                if (availableLevelTank == maxTank) {
                    tankUp.setVisible(false);
                    tankBack.setX(190);
                    tablePriceTank.getCell(imagePriceTank).clearActor().reset();
                    labelTank.setText("MAX");
                    tablePrice.getCell(imagePrice).clearActor().reset();
                    labelPrice.setText("MAX");
                }

                //add_fuel****
                if (pref.getTankAvailableLevel(7) > 2) {
                    // The check reads the level back from pref, which holds the value saved above.
                    // From tank level 3 upward the fuel button is shown, and nothing in this class
                    // hides it again.
                    btnAddFuel.setVisible(true);
                }
                //add_fuel****

                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });
        tableWindow.addActor(tankUp);

        tableTank.setVisible(false);

        return tableTank;
    }

    /**
     * Wheel dialog, same pattern with a cap of 5. Every change to the current wheel level also
     * calls changeSizeWheel, so the preview wheels and the tile art follow it.
     */
    private Table windowUpgradeWheel() {
        tableWheel = new Table();
        tableWheel.setSize(800, 480);
        tableWheel.align(Align.center);

        Image wheelWindowImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_wheel"));
        Image imageStripEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        imageStripEmpty.setPosition(156, 117);
        upgradeWheelStripAvailableIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available")));
        upgradeWheelStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelWheel,maxWheel) * 200, 40);
        upgradeWheelStripCurrentIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current")));
        upgradeWheelStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelWheel,maxWheel) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(imageStripEmpty);
        tableWindow.addActor(upgradeWheelStripAvailableIndicator);
        tableWindow.addActor(upgradeWheelStripCurrentIndicator);
        tableWindow.add(wheelWindowImage).width(498).height(295);

        tableWheel.add(tableWindow);
        //ward buttons
        Image backwardWheelUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backwardWheelDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardWheel = new Button(backwardWheelUpImage.getDrawable(), backwardWheelDownImage.getDrawable());
        backwardWheel.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardWheel);

        Image forwardWheelUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forwardWheelDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardWheel = new Button(forwardWheelUpImage.getDrawable(), forwardWheelDownImage.getDrawable());
        forwardWheel.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardWheel);

        //add actions
        backwardWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelWheel > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setWheelCurrentLevel(7, --currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel,maxWheel) * 200);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel,maxWheel)*80);

                    // changeSizeWheel reads the level from pref, so it must run after the setter
                    // above.
                    changeSizeWheel();
                }
            }
        });

        forwardWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelWheel < availableLevelWheel) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setWheelCurrentLevel(7, ++currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel,maxWheel) * 200);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel,maxWheel)*80);

                    changeSizeWheel();
                }
            }
        });
        //price
        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image imagePrice = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(imagePrice).size(20, 20).padRight(5);
        final Label labelPrice = new Label("" + priceWheel, mandroid50);
        tablePrice.add(labelPrice);

        tableWindow.addActor(tablePrice);

        if (availableLevelWheel == maxWheel) {
            tablePrice.setVisible(false);
        }

        //back button
        Image wheelBackUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image wheelBackDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button wheelBack = new Button(wheelBackUpImage.getDrawable(), wheelBackDownImage.getDrawable());
        if (availableLevelWheel < maxWheel) {
            wheelBack.setBounds(289, 26, 140, 59);
        } else {
            wheelBack.setBounds(190, 26, 140, 59);
        }
        wheelBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });

        tableWindow.addActor(wheelBack);

        //upgrade
        Image wheelUpUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image wheelUpDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button wheelUp = new Button(wheelUpUpImage.getDrawable(), wheelUpDownImage.getDrawable());
        wheelUp.setBounds(89, 28, 192, 58);
        if (availableLevelWheel == maxWheel) {
            wheelUp.setVisible(false);
        }
        wheelUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceWheel);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setWheelAvailableLevel(7, ++availableLevelWheel);
                currentLevelWheel = availableLevelWheel;
                pref.setWheelCurrentLevel(7, currentLevelWheel);

                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(7, "wheel", availableLevelWheel, priceWheel, maxWheel);
                }

                //set unique price
                setPrice();
                labelWheel.setText("" + priceWheel);
                labelPrice.setText("" + priceWheel);
                Iterator iterLabel = service.getAllLables().entrySet().iterator();
                Map.Entry pairs;
                while (iterLabel.hasNext()) {
                    pairs = (Map.Entry)iterLabel.next();
                    if (!((Label)pairs.getKey()).getText().toString().equals("MAX")) {
                        if (Integer.parseInt(((Label) pairs.getKey()).getText().toString()) > service.getTotalCoin()) {
                            ((Label) pairs.getKey()).setColor(Color.SCARLET);
                        }
                    }
                }
                upgradeWheelStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel,maxWheel)*200);
                upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel,maxWheel)*200);
                upgradeWheelAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel,maxWheel)*80);
                upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel,maxWheel)*80);
                if (availableLevelWheel == maxWheel) {
                    wheelUp.setVisible(false);
                    wheelBack.setX(190);
                    tablePriceWheel.getCell(imagePriceWheel).clearActor().reset();
                    labelWheel.setText("MAX");
                    tablePrice.getCell(imagePrice).clearActor().reset();
                    labelPrice.setText("MAX");
                }

                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);

                // Runs after the level is saved, so the preview shows the newly bought wheels.
                changeSizeWheel();
            }
        });
        tableWindow.addActor(wheelUp);

        tableWheel.setVisible(false);

        return tableWheel;
    }

    /**
     * Nitro dialog, same pattern. It also shows or hides the nitro art in the preview, and its
     * purchase can unlock the super tile.
     */
    private Table windowUpgradeNitro() {
        tableNitro = new Table();
        tableNitro.setSize(800, 480);
        tableNitro.align(Align.center);

        Image nitroWindowImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_nitro"));
        Image imageStripEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        imageStripEmpty.setPosition(156, 117);
        upgradeNitroStripAvailableIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available")));
        upgradeNitroStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelNitro,maxNitro) * 200, 40);
        upgradeNitroStripCurrentIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current")));
        upgradeNitroStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelNitro,maxNitro) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(imageStripEmpty);
        tableWindow.addActor(upgradeNitroStripAvailableIndicator);
        tableWindow.addActor(upgradeNitroStripCurrentIndicator);
        tableWindow.add(nitroWindowImage).width(498).height(295);

        tableNitro.add(tableWindow);
        //ward buttons
        Image backwardNitroUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backwardNitroDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardNitro = new Button(backwardNitroUpImage.getDrawable(), backwardNitroDownImage.getDrawable());
        backwardNitro.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardNitro);

        Image forwardNitroUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forwardNitroDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardNitro = new Button(forwardNitroUpImage.getDrawable(), forwardNitroDownImage.getDrawable());
        forwardNitro.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardNitro);

        //add actions
        backwardNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelNitro > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setNitroCurrentLevel(7, --currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro,maxNitro) * 200);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro,maxNitro)*80);

                    // Stepping down to 0 hides the nitro art.
                    if (currentLevelNitro == 0) {
                        nitroImage.setVisible(false);
                    }
                }
            }
        });

        forwardNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelNitro < availableLevelNitro) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setNitroCurrentLevel(7, ++currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro,maxNitro) * 200);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro,maxNitro)*80);

                    // Any level above 0 shows the nitro art again.
                    if (currentLevelNitro > 0) {
                        nitroImage.setVisible(true);
                    }
                }
            }
        });
        //price
        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image imagePrice = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(imagePrice).size(20, 20).padRight(5);
        final Label labelPrice = new Label("" + priceNitro, mandroid50);
        tablePrice.add(labelPrice);

        tableWindow.addActor(tablePrice);

        if (availableLevelNitro == maxNitro) {
            tablePrice.setVisible(false);
        }

        //back button
        Image nitroBackUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image nitroBackDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button nitroBack = new Button(nitroBackUpImage.getDrawable(), nitroBackDownImage.getDrawable());
        if (availableLevelNitro < maxNitro) {
            nitroBack.setBounds(289, 26, 140, 59);
        } else {
            nitroBack.setBounds(190, 26, 140, 59);
        }
        nitroBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });

        tableWindow.addActor(nitroBack);

        //upgrade
        Image nitroUpUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image nitroUpDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button nitroUp = new Button(nitroUpUpImage.getDrawable(), nitroUpDownImage.getDrawable());
        nitroUp.setBounds(89, 28, 192, 58);
        if (availableLevelNitro == maxNitro) {
            nitroUp.setVisible(false);
        }
        nitroUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceNitro);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setNitroAvailableLevel(7, ++availableLevelNitro);
                currentLevelNitro = availableLevelNitro;
                pref.setNitroCurrentLevel(7, currentLevelNitro);

                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(7, "nitro", availableLevelNitro, priceNitro, maxNitro);
                }

                //set unique price
                setPrice();
                labelNitro.setText("" + priceNitro);
                labelPrice.setText("" + priceNitro);
                Iterator iterLabel = service.getAllLables().entrySet().iterator();
                Map.Entry pairs;
                while (iterLabel.hasNext()) {
                    pairs = (Map.Entry)iterLabel.next();
                    if (!((Label)pairs.getKey()).getText().toString().equals("MAX")) {
                        if (Integer.parseInt(((Label) pairs.getKey()).getText().toString()) > service.getTotalCoin()) {
                            ((Label) pairs.getKey()).setColor(Color.SCARLET);
                        }
                    }
                }
                upgradeNitroStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro,maxNitro)*200);
                upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro,maxNitro)*200);
                upgradeNitroAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro,maxNitro)*80);
                upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro,maxNitro)*80);
                if (availableLevelNitro == maxNitro) {
                    nitroUp.setVisible(false);
                    nitroBack.setX(190);
                    tablePriceNitro.getCell(imagePriceNitro).clearActor().reset();
                    labelNitro.setText("MAX");
                    tablePrice.getCell(imagePrice).clearActor().reset();
                    labelPrice.setText("MAX");
                }

                // Adds the super tile when this purchase completes both caps. Only the purchase
                // that reaches the second of the two caps passes this test, so the tile is
                // appended once. When the permanent super flag is set, the test fails.
                if (!pref.isSuperCar(7) && availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("super_group.ogg");
                    }
                    tableUpgrade.add(superGroup);
                }

                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);

                // Buying selects the new level, which is at least 1, so the nitro art is shown
                // even if current had been stepped down to 0.
                if (currentLevelNitro > 0) {
                    nitroImage.setVisible(true);
                }
            }
        });
        tableWindow.addActor(nitroUp);

        tableNitro.setVisible(false);

        return tableNitro;
    }

    /**
     * Durability dialog, same pattern with a cap of 15. Its purchase can also unlock the super
     * tile. The durability tile does not open it while the super skin is held.
     */
    private Table windowUpgradeDurability() {
        tableDurability = new Table();
        tableDurability.setSize(800, 480);
        tableDurability.align(Align.center);

        Image durabilityWindowImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_durability"));
        Image imageStripEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        imageStripEmpty.setPosition(156, 117);
        upgradeDurabilityStripAvailableIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available")));
        upgradeDurabilityStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelDurability,maxDurability) * 200, 40);
        upgradeDurabilityStripCurrentIndicator = new Image((Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current")));
        upgradeDurabilityStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelDurability,maxDurability) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(imageStripEmpty);
        tableWindow.addActor(upgradeDurabilityStripAvailableIndicator);
        tableWindow.addActor(upgradeDurabilityStripCurrentIndicator);
        tableWindow.add(durabilityWindowImage).width(498).height(295);

        tableDurability.add(tableWindow);
        //ward buttons
        Image backwardDurabilityUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image backwardDurabilityDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardDurability = new Button(backwardDurabilityUpImage.getDrawable(), backwardDurabilityDownImage.getDrawable());
        backwardDurability.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardDurability);

        Image forwardDurabilityUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image forwardDurabilityDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardDurability = new Button(forwardDurabilityUpImage.getDrawable(), forwardDurabilityDownImage.getDrawable());
        forwardDurability.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardDurability);

        //add actions
        backwardDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelDurability > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setDurabilityCurrentLevel(7, --currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability,maxDurability) * 200);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability,maxDurability)*80);
                }
            }
        });

        forwardDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelDurability < availableLevelDurability) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setDurabilityCurrentLevel(7, ++currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability,maxDurability) * 200);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability,maxDurability)*80);
                }
            }
        });
        //price
        final Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image imagePrice = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(imagePrice).size(20, 20).padRight(5);
        final Label labelPrice = new Label("" + priceDurability, mandroid50);
        tablePrice.add(labelPrice);

        tableWindow.addActor(tablePrice);

        if (availableLevelDurability == maxDurability) {
            tablePrice.setVisible(false);
        }

        //back button
        Image durabilityBackUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image durabilityBackDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button durabilityBack = new Button(durabilityBackUpImage.getDrawable(), durabilityBackDownImage.getDrawable());
        if (availableLevelDurability < maxDurability) {
            durabilityBack.setBounds(289, 26, 140, 59);
        } else {
            durabilityBack.setBounds(190, 26, 140, 59);
        }
        durabilityBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });

        tableWindow.addActor(durabilityBack);

        //upgrade
        Image durabilityUpUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image durabilityUpDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button durabilityUp = new Button(durabilityUpUpImage.getDrawable(), durabilityUpDownImage.getDrawable());
        durabilityUp.setBounds(89, 28, 192, 58);
        if (availableLevelDurability == maxDurability) {
            durabilityUp.setVisible(false);
        }
        durabilityUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceDurability);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setDurabilityAvailableLevel(7, ++availableLevelDurability);
                currentLevelDurability = availableLevelDurability;
                pref.setDurabilityCurrentLevel(7, currentLevelDurability);

                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(7, "durability", availableLevelDurability, priceDurability, maxDurability);
                }

                //set unique price
                setPrice();
                labelDurability.setText("" + priceDurability);
                labelPrice.setText("" + priceDurability);
                Iterator iterLabel = service.getAllLables().entrySet().iterator();
                Map.Entry pairs;
                while (iterLabel.hasNext()) {
                    pairs = (Map.Entry)iterLabel.next();
                    if (!((Label)pairs.getKey()).getText().toString().equals("MAX")) {
                        if (Integer.parseInt(((Label) pairs.getKey()).getText().toString()) > service.getTotalCoin()) {
                            ((Label) pairs.getKey()).setColor(Color.SCARLET);
                        }
                    }
                }
                upgradeDurabilityStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability,maxDurability)*200);
                upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability,maxDurability)*200);
                upgradeDurabilityAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability,maxDurability)*80);
                upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability,maxDurability)*80);
                if (availableLevelDurability == maxDurability) {
                    durabilityUp.setVisible(false);
                    durabilityBack.setX(190);
                    tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
                    labelDurability.setText("MAX");
                    tablePrice.getCell(imagePrice).clearActor().reset();
                    labelPrice.setText("MAX");
                }

                // Mirror of the nitro check: whichever of nitro and durability reaches its cap
                // second adds the super tile, with a sound.
                if (!pref.isSuperCar(7) && availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("super_group.ogg");
                    }
                    tableUpgrade.add(superGroup);
                }

                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a1 = new AlphaAction();
                a1.setAlpha(0);
                a1.setDuration(0.25f);
                fade.addAction(a1);
            }
        });
        tableWindow.addActor(durabilityUp);

        tableDurability.setVisible(false);

        return tableDurability;
    }

    /**
     * Builds the motor tile: an empty bar, available and current bars, and a button with the motor
     * art and the price row on top. A click opens the motor dialog when the next level is
     * affordable, and the shop otherwise. The tank, wheel, nitro and durability tiles repeat this
     * with their own fields.
     */
    private Group getMotorGroup() {
        Group group = new Group();
        group.setSize(100, 115);

        Image emptyLine = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyLine.setBounds(10, 10, 80, 12);
        upgradeMotorAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeMotorAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelMotor,maxMotor)*80, 12);
        upgradeMotorCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeMotorCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelMotor,maxMotor) * 80, 12);

        Image imageTreadHomer = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_motor"));
        Button button = new Button(imageTreadHomer.getDrawable());
        button.setSize(100, 115);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // At the cap priceMotor is 0, so this test passes for any coin total of 0 or more.
                // The dialog then opens with only the arrows and Back usable.
                if (priceMotor <= service.getTotalCoin()) {
                    ChangeCar_07.this.tableMotor.setVisible(true);
                    ChangeCar_07.this.upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                } else {
                    ChangeCar_07.this.shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                    service.setSourcePurchase("car_07");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "motor");
                    }
                }
            }
        });

        tablePriceMotor = new Table();
        tablePriceMotor.setSize(100, 20);
        tablePriceMotor.setY(88);
        tablePriceMotor.align(Align.center);

        imagePriceMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        // At the cap the label reads MAX, gets no coin image and is not registered, so the recolor
        // loops never parse it. Below the cap, the price label is registered with its price.
        if (availableLevelMotor == maxMotor) {
            labelMotor = new Label("MAX", mandroid30);
        } else {
            labelMotor = new Label("" + priceMotor, mandroid30);
            service.getAllLables().put(labelMotor, priceMotor);
            tablePriceMotor.add(imagePriceMotor).size(15, 15).padRight(2).padBottom(1);
        }
        // Red when the next level costs more than the coins held. With priceMotor 0 at the cap,
        // this cannot apply to a coin total of 0 or more.
        if (priceMotor > service.getTotalCoin()) {
            labelMotor.setColor(Color.SCARLET);
        }
        tablePriceMotor.add(labelMotor);

        button.addActor(tablePriceMotor);

        group.addActor(emptyLine);
        group.addActor(upgradeMotorAvailableIndicator);
        group.addActor(upgradeMotorCurrentIndicator);
        group.addActor(button);

        return group;
    }

    /**
     * Tank tile, the same as the motor tile with the tank fields and the shop reason tank.
     */
    private Group getTankGroup() {
        Group group = new Group();
        group.setSize(100, 115);

        Image emptyLine = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyLine.setBounds(10, 10, 80, 12);
        upgradeTankAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeTankAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelTank,maxTank)*80, 12);
        upgradeTankCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeTankCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelTank,maxTank) * 80, 12);

        Image imageTreadHomer = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_tank"));
        Button button = new Button(imageTreadHomer.getDrawable());
        button.setSize(100, 115);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                if (priceTank <= service.getTotalCoin()) {
                    ChangeCar_07.this.tableTank.setVisible(true);
                    ChangeCar_07.this.upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                } else {
                    ChangeCar_07.this.shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                    service.setSourcePurchase("car_07");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "tank");
                    }
                }
            }
        });

        tablePriceTank = new Table();
        tablePriceTank.setSize(100, 20);
        tablePriceTank.setY(88);
        tablePriceTank.align(Align.center);

        imagePriceTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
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

        button.addActor(tablePriceTank);

        group.addActor(emptyLine);
        group.addActor(upgradeTankAvailableIndicator);
        group.addActor(upgradeTankCurrentIndicator);
        group.addActor(button);

        return group;
    }

    /**
     * Wheel tile. Its button image shows the next wheel set rather than the current one.
     */
    private Group getWheelGroup() {
        Group group = new Group();
        group.setSize(100, 115);

        Image emptyLine = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyLine.setBounds(10, 10, 80, 12);
        upgradeWheelAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeWheelAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelWheel,maxWheel)*80, 12);
        upgradeWheelCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeWheelCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelWheel,maxWheel) * 80, 12);

        buyWheel1Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_wheel1"));
        buyWheel2Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_wheel2"));
        buyWheel3Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_wheel3"));
        buyWheel4Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_wheel4"));
        buyWheel5Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_wheel5"));
        // Current level 0 shows upgrade_wheel1, 1 shows upgrade_wheel2, and so on up to 3 showing
        // upgrade_wheel4; any other value shows upgrade_wheel5. changeSizeWheel keeps the same
        // mapping when the level changes.
        if (currentLevelWheel == 0) {
            btnBuyWheel = new Button(buyWheel1Image.getDrawable());
        } else if (currentLevelWheel == 1) {
            btnBuyWheel = new Button(buyWheel2Image.getDrawable());
        } else if (currentLevelWheel == 2) {
            btnBuyWheel = new Button(buyWheel3Image.getDrawable());
        } else if (currentLevelWheel == 3) {
            btnBuyWheel = new Button(buyWheel4Image.getDrawable());
        } else {
            btnBuyWheel = new Button(buyWheel5Image.getDrawable());
        }

        btnBuyWheel.setSize(100, 115);
        btnBuyWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                if (priceWheel <= service.getTotalCoin()) {
                    ChangeCar_07.this.tableWheel.setVisible(true);
                    ChangeCar_07.this.upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                } else {
                    ChangeCar_07.this.shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                    service.setSourcePurchase("car_07");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "wheel");
                    }
                }
            }
        });
        tablePriceWheel = new Table();
        tablePriceWheel.setSize(100, 20);
        tablePriceWheel.setY(88);
        tablePriceWheel.align(Align.center);

        imagePriceWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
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

        group.addActor(emptyLine);
        group.addActor(upgradeWheelAvailableIndicator);
        group.addActor(upgradeWheelCurrentIndicator);
        group.addActor(btnBuyWheel);

        return group;
    }

    /**
     * Nitro tile. Its art uses the super variant when the super skin is held, either at build time
     * or later through setSuperCar and onPurchase.
     */
    private Group getNitroGroup() {
        Group group = new Group();
        group.setSize(100, 115);

        Image emptyLine = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyLine.setBounds(10, 10, 80, 12);
        upgradeNitroAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeNitroAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelNitro,maxNitro)*80, 12);
        upgradeNitroCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeNitroCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelNitro,maxNitro) * 80, 12);

        Image imageBuyNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_nitro"));
        buyNitroSuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_nitro_super"));
        if (hasSuperCar) {
            btnBuyNitro = new Button(buyNitroSuperImage.getDrawable());
        } else {
            btnBuyNitro = new Button(imageBuyNitro.getDrawable());
        }
        btnBuyNitro.setSize(100, 115);
        btnBuyNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                if (priceNitro <= service.getTotalCoin()) {
                    ChangeCar_07.this.tableNitro.setVisible(true);
                    ChangeCar_07.this.upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                } else {
                    ChangeCar_07.this.shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                    service.setSourcePurchase("car_07");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "nitro");
                    }
                }
            }
        });
        tablePriceNitro = new Table();
        tablePriceNitro.setSize(100, 20);
        tablePriceNitro.setY(88);
        tablePriceNitro.align(Align.center);

        imagePriceNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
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

        group.addActor(emptyLine);
        group.addActor(upgradeNitroAvailableIndicator);
        group.addActor(upgradeNitroCurrentIndicator);
        group.addActor(btnBuyNitro);

        return group;
    }

    /**
     * Durability tile, with super variant art like the nitro tile.
     */
    private Group getDurabilityGroup() {
        Group group = new Group();
        group.setSize(100, 115);

        Image emptyLine = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyLine.setBounds(10, 10, 80, 12);
        upgradeDurabilityAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeDurabilityAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelDurability,maxDurability)*80, 12);
        upgradeDurabilityCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelDurability,maxDurability) * 80, 12);

        Image imageBuyDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_durability"));
        buyDurabilitySuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_durability_super"));
        if (hasSuperCar) {
            btnBuyDurability = new Button(buyDurabilitySuperImage.getDrawable());
        } else {
            btnBuyDurability = new Button(imageBuyDurability.getDrawable());
        }
        btnBuyDurability.setSize(100, 115);
        btnBuyDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While the super skin is held, clicks do nothing at all: no sound, no dialog and
                // no shop.
                if (!hasSuperCar) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    if (priceDurability <= service.getTotalCoin()) {
                        ChangeCar_07.this.tableDurability.setVisible(true);
                        ChangeCar_07.this.upgradeWindow.setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction a = new AlphaAction();
                        a.setAlpha(0.5f);
                        a.setDuration(0.25f);
                        fade.addAction(a);
                    } else {
                        ChangeCar_07.this.shop.getWindow().setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction a = new AlphaAction();
                        a.setAlpha(0.5f);
                        a.setDuration(0.25f);
                        fade.addAction(a);
                        service.setSourcePurchase("car_07");
                        if (menuScreen.hasAnalytics()) {
                            menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "durability");
                        }
                    }
                }
            }
        });
        tablePriceDurability = new Table();
        tablePriceDurability.setSize(100, 20);
        tablePriceDurability.setY(88);
        tablePriceDurability.align(Align.center);

        imagePriceDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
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

        group.addActor(emptyLine);
        group.addActor(upgradeDurabilityAvailableIndicator);
        group.addActor(upgradeDurabilityCurrentIndicator);
        group.addActor(btnBuyDurability);

        return group;
    }

    /**
     * Builds the super tile: a bar that is either empty or full, a button with the super art, and
     * a status label.
     */
    private Group getSuperGroup() {
        Group group = new Group();
        group.setSize(100, 115);

        Image emptyLine = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyLine.setBounds(10, 10, 80, 12);
        upgradeSuperIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        if (hasSuperCar) {
            upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        } else {
            upgradeSuperIndicator.setBounds(10, 10, 0, 12);
        }

        Image imageSuper = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("upgrade_super"));
        Button buySuper = new Button(imageSuper.getDrawable());
        buySuper.setSize(100, 115);
        buySuper.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Once the super car is bought, the tile no longer opens the dialog. Otherwise it
                // first sets the ad button's look: active when the reward is already held, up/down
                // when a video is loaded, or none plus a reload request. Without an ad service,
                // the previous look stays.
                if (!pref.isSuperCar(7)) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    if (menuScreen.getAdmobServices() != null) {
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
                    ChangeCar_07.this.tableSuper.setVisible(true);
                    ChangeCar_07.this.upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    fade.addAction(a);
                }
            }
        });

        tablePriceSuper = new Table();
        tablePriceSuper.setSize(100, 20);
        tablePriceSuper.setY(88);
        tablePriceSuper.align(Align.center);

        // The label reads OPEN when the super car is bought, 1/1 when it is held through the ad
        // reward, and 0/1 otherwise. setSuperCar and onPurchase rewrite it to 1/1 and MAX.
        if (pref.isSuperCar(7)) {
            labelSuper = new Label("OPEN", mandroid30);
        } else if (hasSuperCar) {
            labelSuper = new Label("1/1", mandroid30);
        } else {
            labelSuper = new Label("0/1", mandroid30);
        }
        tablePriceSuper.add(labelSuper);

        buySuper.addActor(tablePriceSuper);

        group.addActor(emptyLine);
        group.addActor(upgradeSuperIndicator);
        group.addActor(buySuper);

        return group;
    }

    /**
     * Root group with the panel, title, upgrade row and buy strip; the dialogs are in
     * upgradeWindow instead.
     */
    Group getGroup() {
        return group;
    }

    /**
     * Fraction of the bar to fill, from 0 to 1, for a level and its cap. The float parameters
     * avoid integer division: 3 and 10 give 0.3, not 0. The equality branch returns exactly 1 at
     * the cap, the same value the division gives.
     */
    private float lengthAvailableIndicator(float availableLevel, float maxLevel) {
        if (availableLevel == maxLevel) {
            return 1;
        }
        return availableLevel / maxLevel;
    }

    /**
     * Same calculation for the current level; it gives the same results as
     * lengthAvailableIndicator for the same inputs.
     */
    private float lengthCurrentIndicator(float currentLevel, float maxLevel) {
        if (currentLevel == maxLevel) {
            return 1;
        }
        return currentLevel / maxLevel;
    }

    /**
     * Looks up the price of the next level of each upgrade in fixed tables keyed by the available
     * level. Any level at or above the cap, or otherwise outside a table, gives 0. For example,
     * availableLevelWheel 3 gives priceWheel 3168, and after buying up to 5 it gives 0.
     */
    private void setPrice() {
        if (availableLevelMotor == 0) {
            priceMotor = 284;
        } else if (availableLevelMotor == 1) {
            priceMotor = 397;
        } else if (availableLevelMotor == 2) {
            priceMotor = 556;
        } else if (availableLevelMotor == 3) {
            priceMotor = 779;
        } else if (availableLevelMotor == 4) {
            priceMotor = 1091;
        } else if (availableLevelMotor == 5) {
            priceMotor = 1527;
        } else if (availableLevelMotor == 6) {
            priceMotor = 2138;
        } else if (availableLevelMotor == 7) {
            priceMotor = 2993;
        } else if (availableLevelMotor == 8) {
            priceMotor = 4191;
        } else if (availableLevelMotor == 9) {
            priceMotor = 6140;
        } else {
            priceMotor = 0;
        }

        if (availableLevelTank == 0) {
            priceTank = 213;
        } else if (availableLevelTank == 1) {
            priceTank = 255;
        } else if (availableLevelTank == 2) {
            priceTank = 306;
        } else if (availableLevelTank == 3) {
            priceTank = 368;
        } else if (availableLevelTank == 4) {
            priceTank = 441;
        } else if (availableLevelTank == 5) {
            priceTank = 530;
        } else if (availableLevelTank == 6) {
            priceTank = 636;
        } else if (availableLevelTank == 7) {
            priceTank = 763;
        } else if (availableLevelTank == 8) {
            priceTank = 915;
        } else if (availableLevelTank == 9) {
            priceTank = 1098;
        } else {
            priceTank = 0;
        }

        if (availableLevelWheel == 0) {
            priceWheel = 462;
        } else if (availableLevelWheel == 1) {
            priceWheel = 877;
        } else if (availableLevelWheel == 2) {
            priceWheel = 1667;
        } else if (availableLevelWheel == 3) {
            priceWheel = 3168;
        } else if (availableLevelWheel == 4) {
            priceWheel = 6020;
        } else {
            priceWheel = 0;
        }

        if (availableLevelNitro == 0) {
            priceNitro = 210;
        } else if (availableLevelNitro == 1) {
            priceNitro = 252;
        } else if (availableLevelNitro == 2) {
            priceNitro = 302;
        } else if (availableLevelNitro == 3) {
            priceNitro = 362;
        } else if (availableLevelNitro == 4) {
            priceNitro = 435;
        } else if (availableLevelNitro == 5) {
            priceNitro = 522;
        } else if (availableLevelNitro == 6) {
            priceNitro = 627;
        } else if (availableLevelNitro == 7) {
            priceNitro = 752;
        } else if (availableLevelNitro == 8) {
            priceNitro = 902;
        } else if (availableLevelNitro == 9) {
            priceNitro = 1082;
        } else {
            priceNitro = 0;
        }

        // The durability table has 15 entries, one for each level from 0 to 14, matching
        // maxDurability.
        if (availableLevelDurability == 0) {
            priceDurability = 161;
        } else if (availableLevelDurability == 1) {
            priceDurability = 193;
        } else if (availableLevelDurability == 2) {
            priceDurability = 231;
        } else if (availableLevelDurability == 3) {
            priceDurability = 278;
        } else if (availableLevelDurability == 4) {
            priceDurability = 333;
        } else if (availableLevelDurability == 5) {
            priceDurability = 400;
        } else if (availableLevelDurability == 6) {
            priceDurability = 480;
        } else if (availableLevelDurability == 7) {
            priceDurability = 576;
        } else if (availableLevelDurability == 8) {
            priceDurability = 592;
        } else if (availableLevelDurability == 9) {
            priceDurability = 830;
        } else if (availableLevelDurability == 10) {
            priceDurability = 996;
        } else if (availableLevelDurability == 11) {
            priceDurability = 1196;
        } else if (availableLevelDurability == 12) {
            priceDurability = 1435;
        } else if (availableLevelDurability == 13) {
            priceDurability = 1722;
        } else if (availableLevelDurability == 14) {
            priceDurability = 2067;
        } else {
            priceDurability = 0;
        }
    }

    /**
     * Housekeeping done on each call. Back or escape closes any open upgrade, super or fuel
     * dialog, all of them at once, and fades out. Then, if a rewarded video is loaded, both ad
     * buttons switch to their up/down look, unless the matching reward is already held.
     */
    public void update() {
        // isKeyJustPressed is true only on the frame the key went down, so holding the key closes
        // the dialogs once.
        if(Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            if (tableMotor.isVisible() || tableTank.isVisible() || tableWheel.isVisible() ||
                    tableNitro.isVisible() || tableDurability.isVisible() || tableSuper.isVisible() || windowAddFuel.isVisible()) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableMotor.setVisible(false);
                tableTank.setVisible(false);
                tableWheel.setVisible(false);
                tableNitro.setVisible(false);
                tableDurability.setVisible(false);
                tableSuper.setVisible(false);
                windowAddFuel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeOut = new AlphaAction();
                fadeOut.setAlpha(0);
                fadeOut.setDuration(0.25f);
                fade.addAction(fadeOut);
            }
        }

        // A new ButtonStyle is created on every call while a video is loaded. When none is loaded
        // the styles are left alone, so a button set to none elsewhere stays none until a video
        // loads.
        if (menuScreen.getAdmobServices() != null && menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
            if (!hasAddFuel) {
                addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
            }
            if (!hasSuperCar) {
                superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(), superPlayAdvDownImage.getDrawable(), null));
            }
        }
    }

    /**
     * Updates the existing wheel images to the level saved in pref instead of creating new ones,
     * using the same sizes and centres as createWheel. It also switches the wheel tile to the art
     * for the next level. For example, level 4 gives 80 px wheels, with the front at (463, 6) when
     * the body is at (260, 30), and the tile shows upgrade_wheel5.
     */
    private void changeSizeWheel() {
        if (pref.getWheelCurrentLevel(7) == 1) {

            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel1")));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 32, carcaseImage.getY() + 16 - 32, 64, 64);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel1")));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 32, carcaseImage.getY() + 16 - 32, 64, 64);

            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(), null, null));

        } else if (pref.getWheelCurrentLevel(7) == 2) {

            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel2")));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 34, carcaseImage.getY() + 16 - 34, 68, 68);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel2")));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 34, carcaseImage.getY() + 16 - 34, 68, 68);

            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel3Image.getDrawable(), null, null));

        } else if (pref.getWheelCurrentLevel(7) == 3) {

            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel3")));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 37, carcaseImage.getY() + 16 - 37, 74, 74);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel3")));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 37, carcaseImage.getY() + 16 - 37, 74, 74);

            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel4Image.getDrawable(), null, null));

        } else if (pref.getWheelCurrentLevel(7) == 4) {

            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel4")));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 40, carcaseImage.getY() + 16 - 40, 80, 80);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel4")));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 40, carcaseImage.getY() + 16 - 40, 80, 80);

            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel5Image.getDrawable(), null, null));

        } else if (pref.getWheelCurrentLevel(7) == 5) {

            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel5")));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 42, carcaseImage.getY() + 16 - 42, 84, 84);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel5")));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 42, carcaseImage.getY() + 16 - 42, 84, 84);

            // At level 5, the cap, the tile keeps upgrade_wheel5.
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel5Image.getDrawable(), null, null));

        } else {

            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel0")));
            frontWheelImage.setBounds(carcaseImage.getX() + 243 - 30, carcaseImage.getY() + 16 - 30, 60, 60);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel0")));
            rearWheelImage.setBounds(carcaseImage.getX() + 56 - 30, carcaseImage.getY() + 16 - 30, 60, 60);

            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel1Image.getDrawable(), null, null));
        }
    }

    /**
     * Applies the ad-granted super skin for car 7. It sets the one-time flag in pref and service,
     * marks the super tile 1/1 with a full bar, restyles the nitro and durability tiles and the
     * preview body, roof and nitro, and sets the ad button to active. The permanent flag and the
     * levels are not changed, and the Start handler clears the one-time flag.
     */
    public void setSuperCar() {
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("super_group.ogg");
        }
        hasSuperCar = true;
        service.setSuperOnce(true);
        pref.setSuperCarOnce(7, true);
        labelSuper.setText("1/1");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);

        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("carcase_super")));
        roofImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("roof_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_super")));
        superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));
        if (menuScreen.hasAnalytics()) {
            menuScreen.getAnalytics().addSuperCar(7);
        }
    }

    /**
     * Applies the fuel reward. It stores 1 for car 7, sets the button counter to 1, marks the ad
     * button active, and gives the fuel button a single up image so it shows no pressed state.
     * This matches what the constructor builds when the reward is already saved.
     */
    public void setFuel() {
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("super_group.ogg");
        }
        pref.setAddFuel(7, 1);
        addFuelLable.setPosition(57, 50);
        addFuelLable.setText("1");
        addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvActiveImage.getDrawable(), null, null));
        btnAddFuel.setStyle(new Button.ButtonStyle(addFuelUpImage.getDrawable(), null, null));
        hasAddFuel = true;
        if (menuScreen.hasAnalytics()) {
            menuScreen.getAnalytics().addFuel(7);
        }
    }

    /**
     * Applies the paid super-car unlock for car 7. It closes the super dialog if it is open,
     * stores the permanent flag, and raises durability to its cap in both fields and in pref. It
     * then shows MAX on the durability tile and switches every super visual, notifies the shop,
     * and logs the purchase with service's current purchase source.
     */
    public void onPurchase() {
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("super_group.ogg");
        }
        if (tableSuper.isVisible()) {
            tableSuper.setVisible(false);
            upgradeWindow.setVisible(false);
            fade.clearActions();
            AlphaAction a1 = new AlphaAction();
            a1.setAlpha(0);
            a1.setDuration(0.25f);
            fade.addAction(a1);
        }
        pref.setSuperCar(7, true);
        pref.setDurabilityAvailableLevel(7, maxDurability);
        pref.setDurabilityCurrentLevel(7, maxDurability);
        currentLevelDurability = maxDurability;
        availableLevelDurability = maxDurability;
        // getCell returns null when the coin image is not in the table. That happens when
        // durability was already at the cap when the tile was built, or when an earlier purchase
        // removed the coin. The check avoids calling clearActor on null.
        if(tablePriceDurability.getCell(imagePriceDurability) != null)
            tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
        labelDurability.setText("MAX");

        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);

        hasSuperCar = true;
        // The super tile now reads MAX. On the next build the constructor shows OPEN, because the
        // permanent flag is set.
        labelSuper.setText("MAX");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("carcase_super")));
        roofImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("roof_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_super")));
        // The shop is notified after all local state and visuals have been updated.
        shop.boughtSuperCar07();

        if (menuScreen.hasAnalytics()) {
            menuScreen.getAnalytics().purchase("car07", 1223.0, service.getSourcePurchase());
        }
    }
}
