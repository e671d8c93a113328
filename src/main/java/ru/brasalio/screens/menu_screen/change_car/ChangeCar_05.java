/*
 * Builds and runs the menu panel for car slot 5. The panel holds a car preview with a lock
 * overlay, start and add-fuel buttons, a row of upgrade icons, a buy row, and modal windows for
 * each upgrade, the super variant, extra fuel and unlocking. The constructor loads every level and
 * flag from MyPreferences into fields, derives prices with setPrice, then builds the widgets. Each
 * click writes its change straight back to preferences and Service. The dialogs share the caller's
 * upgradeWindow group and fade image. The owner calls update each frame, and calls setSuperCar,
 * setFuel or onPurchase when a reward or purchase arrives.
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
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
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
 * The constructor is package-private, so only code in this package can create the panel. Every
 * preference call passes 5, so one instance manages only this car slot.
 */
public class ChangeCar_05 {

    /**
     * group is the root returned by getGroup. upgradeWindow belongs to the caller and receives
     * every dialog built here. Its visibility is switched together with whichever child table is
     * being opened or closed.
     */
    private Group group, upgradeWindow;
    /**
     * fade is the caller's dimming image. Opening a dialog makes it visible and animates its alpha
     * to 0.5 over 0.25 seconds. Closing animates the alpha back to 0 but never hides the image.
     * Each open and close calls clearActions first, so a half-finished fade cannot run against the
     * new one.
     */
    private Image fade;
    private Button start;
    /**
     * Built once in the constructor and kept, so it can be added to tableUpgrade later, when nitro
     * and durability both reach their caps during this session.
     */
    private Group superGroup;
    private Button btnBuyWheel, btnAddFuel, btnBuyNitro, btnBuyDurability;
    /**
     * upgrade is the row that holds tableUpgrade's icons. tableMotor through tableSuper and
     * windowAddFuel are full-screen dialog tables; listeners and update use these fields to show
     * and hide them. buyCar is the price row shown while the car is locked.
     */
    private Table upgrade, tableUpgrade, tableMotor, tableTank, tableWheel, tableNitro, tableDurability, tableSuper, buyCar, windowAddFuel;
    private Window unlockCarWindow;
    private LabelStyle mandroid80, mandroid50, mandroid30;
    /**
     * Price labels drawn over the upgrade icons. Each shows a coin price or MAX. labelSuper shows
     * OPEN, 0/1, 1/1 or MAX, and addFuelLable shows 0 or 1.
     */
    private Label labelMotor, labelTank, labelWheel, labelNitro, labelDurability, labelSuper, addFuelLable;
    /**
     * Small tables placed over each upgrade icon. Each holds a coin image cell and a price label.
     * When a level reaches its cap, the coin cell is emptied so only MAX remains.
     */
    private Table tablePriceMotor, tablePriceTank, tablePriceWheel, tablePriceNitro, tablePriceDurability, tablePriceSuper;
    /**
     * These buttons step the selected level of an upgrade down or up. The handlers keep it between
     * 0 and the purchased level.
     */
    private Button forwardMotor, forwardTank, forwardWheel, forwardNitro, forwardDurability;
    private Button backwardMotor, backwardTank, backwardWheel, backwardNitro, backwardDurability;
    /**
     * panelLock covers the car panel while the car is locked and also acts as a buy button.
     * addFuelPlayAd and superPlayAd launch rewarded videos. They are restyled to show whether a
     * video is ready.
     */
    private Button panelLock, addFuelPlayAd, superPlayAd;
    private Image imagePriceMotor, imagePriceTank, imagePriceWheel, imagePriceNitro, imagePriceDurability;
    /**
     * Car preview parts that are swapped in place later. changeSizeWheel changes the wheels.
     * setSuperCar and onPurchase change the body and the nitro art.
     */
    private Image carcaseImage, rearWheelImage, frontWheelImage, nitroImage;
    /**
     * Most of these images exist only to supply drawables when buttons are restyled later. The
     * rest are level bars. Strip bars in the dialogs span 200 pixels at full level, and the small
     * bars under the icons span 80. Available bars show purchased levels. Current bars show the
     * selected level and are drawn on top.
     */
    private Image addFuelUpImage, addFuelPlayAdvUpImage, addFuelPlayAdvDownImage, addFuelPlayAdvNoneImage, addFuelPlayAdvActiveImage,
            superPlayAdvUpImage, superPlayAdvDownImage, superPlayAdvNoneImage, superPlayAdvActiveImage,
            buyNitroSuperImage, buyDurabilitySuperImage, buyWheel1Image, buyWheel2Image, buyWheel3Image, buyWheel4Image,
            upgradeMotorStripAvailableIndicator, upgradeTankStripAvailableIndicator, upgradeWheelStripAvailableIndicator,
            upgradeNitroStripAvailableIndicator, upgradeDurabilityStripAvailableIndicator,
            upgradeMotorStripCurrentIndicator, upgradeTankStripCurrentIndicator, upgradeWheelStripCurrentIndicator,
            upgradeNitroStripCurrentIndicator, upgradeDurabilityStripCurrentIndicator,
            upgradeMotorAvailableIndicator, upgradeTankAvailableIndicator, upgradeWheelAvailableIndicator,
            upgradeNitroAvailableIndicator, upgradeDurabilityAvailableIndicator,
            upgradeMotorCurrentIndicator, upgradeTankCurrentIndicator, upgradeWheelCurrentIndicator,
            upgradeNitroCurrentIndicator, upgradeDurabilityCurrentIndicator,
            upgradeSuperIndicator;

    private MenuScreen menuScreen;
    private Service service;
    private Shop shop;
    private MyPreferences pref;

    /**
     * hasSuperCar is true when the super variant is owned for good or granted once. hasAddFuel
     * mirrors the stored add-fuel flag, so update stops restyling the fuel ad button once fuel is
     * held.
     */
    private boolean hasSuperCar, hasAddFuel;
    /**
     * Purchased level for each upgrade, from 0 up to the matching max field. setPrice derives the
     * next price from these values.
     */
    private int availableLevelMotor, availableLevelTank, availableLevelWheel, availableLevelNitro, availableLevelDurability;
    /**
     * Selected level for each upgrade. The forward and backward buttons keep it between 0 and the
     * purchased level, and each purchase sets it equal to the purchased level.
     */
    private int currentLevelMotor, currentLevelTank, currentLevelWheel, currentLevelNitro, currentLevelDurability;
    /**
     * Price of the next level of each upgrade. setPrice fills these, and each becomes 0 once its
     * upgrade reaches the cap.
     */
    private int priceMotor, priceTank, priceWheel, priceNitro, priceDurability;
    /**
     * Level caps for each upgrade and the coin price to unlock the car. A cap works together with
     * the price tables in setPrice: any level with no entry there is priced 0.
     */
    private int maxMotor = 8, maxTank = 10, maxWheel = 4, maxNitro = 10, maxDurability = 12, PRICE_CAR = 6800;

    /**
     * Loads all state before any widget is built. setPrice must run after the level fields are
     * loaded and before any price label exists, because each label copies its price as text when
     * it is created.
     */
    ChangeCar_05(MenuScreen menuScreen, Shop shop, Group upgradeWindow, Image fade, Label.LabelStyle style) {
        this.menuScreen = menuScreen;
        this.service = this.menuScreen.getService();
        this.shop = shop;
        this.upgradeWindow = upgradeWindow;
        this.fade = fade;
        this.pref = MyPreferences.getInstance();

        // The super art and icons are used when the car is bought super or holds a one-time super
        // grant. The start button clears the one-time flag when a race begins.
        hasSuperCar = pref.isSuperCar(5) || pref.isSuperCarOnce(5);
        hasAddFuel = pref.getAddFuel(5) == 1;
        availableLevelMotor = pref.getMotorAvailableLevel(5);
        availableLevelTank = pref.getTankAvailableLevel(5);
        availableLevelWheel = pref.getWheelAvailableLevel(5);
        availableLevelNitro = pref.getNitroAvailableLevel(5);
        availableLevelDurability = pref.getDurabilityAvailableLevel(5);
        currentLevelMotor = pref.getMotorCurrentLevel(5);
        currentLevelTank = pref.getTankCurrentLevel(5);
        currentLevelWheel = pref.getWheelCurrentLevel(5);
        currentLevelNitro = pref.getNitroCurrentLevel(5);
        currentLevelDurability = pref.getDurabilityCurrentLevel(5);
        setPrice();

        BitmapFont mp30 = Assets.getInstance().getAssetManager().get("mandroid30.ttf");
        // The asset manager returns the same loaded font object every time, so this scale change
        // also affects any other code that draws with this font. The other two fonts below are
        // scaled the same way.
        mp30.getData().setScale(0.5f);
        this.mandroid30 = new LabelStyle(mp30, Color.WHITE);

        BitmapFont mp50 = Assets.getInstance().getAssetManager().get("mandroid50.ttf");
        mp50.getData().setScale(0.5f);
        this.mandroid50 = new LabelStyle(mp50, Color.WHITE);

        BitmapFont mp80 = Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        mp80.getData().setScale(0.5f);
        this.mandroid80 = new LabelStyle(mp80, Color.WHITE);

        // Root group sized to the 800 by 480 layout. Every coordinate below is in that space.
        group = new Group();
        group.setSize(800, 480);

        Label labelName = new Label(Assets.getInstance().getBundle().get("car_05"), style);
        labelName.setSize(800, 40);
        // The title's y is 340 minus a quarter of Settings.DIF_HEIGHT, so a larger DIF_HEIGHT
        // moves the car name down.
        labelName.setY(340- Settings.DIF_HEIGHT/4);
        labelName.setAlignment(Align.center);

        Group groupCar = new Group();
        groupCar.setSize(800, 170);
        groupCar.setY(160);

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel"));
        // The lock overlay below uses the same bounds. While it is visible it covers this panel
        // exactly and takes its touches.
        image.setBounds(210, -15, 380, 190);

        Image l = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel_lock"));
        panelLock = new Button(l.getDrawable());
        panelLock.setBounds(210, -15, 380, 190);

        // An unlocked car hides the overlay. Further down, the start button, the upgrade row and
        // the buy row are shown or hidden from this same unlock state.
        if(pref.isUnlockCar(5)) panelLock.setVisible(false);

        if(hasSuperCar) carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("carcase_super"));
        else carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("carcase"));
        // The other car parts are placed relative to this body. With the body at (267, 30), the
        // roof lands at (270, 87) and the nitro at (249, 92).
        carcaseImage.setBounds(267, 30, 267, 88);

        Image roofImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("roof"));
        roofImage.setBounds(carcaseImage.getX()+3, carcaseImage.getY()+57, 183, 50);

        if(hasSuperCar) nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_super"));
        else nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro"));
        nitroImage.setBounds(carcaseImage.getX()-18, carcaseImage.getY()+62, 77, 46);
        // The nitro art is visible only when the selected nitro level is above 0. The nitro
        // forward, backward and upgrade handlers switch it again later.
        if(currentLevelNitro == 0) nitroImage.setVisible(false);

        // createWheel reads carcaseImage's position, so it must run after the body's setBounds.
        createWheel(carcaseImage);

        // The order of addActor calls is the drawing order. The panel is at the back, the nitro
        // sits behind the roof and body, the wheels sit over the body, and panelLock comes last.
        // Being last, panelLock lies over everything and is hit first by touches.
        groupCar.addActor(image);
        groupCar.addActor(nitroImage);
        groupCar.addActor(roofImage);
        groupCar.addActor(carcaseImage);
        groupCar.addActor(frontWheelImage);
        groupCar.addActor(rearWheelImage);
        groupCar.addActor(panelLock);

        addFuelUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_up"));
        Image addFuelDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_down"));
        // Once fuel has been granted, the button gets no pressed image, and its click handler does
        // nothing.
        if(pref.getAddFuel(5) == 1)
            btnAddFuel = new Button(addFuelUpImage.getDrawable());
        else btnAddFuel = new Button(addFuelUpImage.getDrawable(), addFuelDownImage.getDrawable());
        btnAddFuel.setBounds(190, -10, 70, 70);
        // The button stays hidden until the tank's purchased level is at least 3. The tank upgrade
        // handler reveals it when the level reaches that point.
        if(pref.getTankAvailableLevel(5)<3) btnAddFuel.setVisible(false);
        btnAddFuel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only a slot without extra fuel opens the dialog. When the stored flag is 1, the
                // click is silent.
                if(pref.getAddFuel(5) == 0) {

                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    // When the ad service exists, the play button shows pressable art if a
                    // rewarded video is loaded. Otherwise it shows the no-ad art and a reload is
                    // requested, and update switches the art once a video is loaded.
                    if(menuScreen.getAdmobServices() != null) {
                        if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(),
                                    addFuelPlayAdvDownImage.getDrawable(), null));
                        } else {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvNoneImage.getDrawable(), null, null));
                            menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }
                    }
                    // Every dialog here opens with the same steps. Show the child table and
                    // upgradeWindow, show fade, cancel its running actions, then animate it to
                    // half alpha over a quarter second.
                    windowAddFuel.setVisible(true);
                    upgradeWindow.setVisible(true);
                    ChangeCar_05.this.fade.setVisible(true);
                    ChangeCar_05.this.fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    ChangeCar_05.this.fade.addAction(action);
                }
            }
        });

        // The label text mirrors the stored flag. The two x positions differ by 3 pixels, and
        // setFuel moves the label to 57 when it changes the text to 1.
        if(pref.getAddFuel(5)==1){
            addFuelLable = new Label("1", mandroid30);
            addFuelLable.setPosition(57, 50);
        }else{
            addFuelLable = new Label("0", mandroid30);
            addFuelLable.setPosition(54, 50);
        }
        btnAddFuel.addActor(addFuelLable);
        groupCar.addActor(btnAddFuel);

        Image imageStartUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_up"));
        Image imageStartDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_down"));
        start = new Button(imageStartUp.getDrawable(), imageStartDown.getDrawable());
        start.setBounds(490, 110, 140, 55);
        // Starting a race passes the selection to Service and records this as the last car. It
        // then disposes the menu before switching to the game screen, so menu resources are gone
        // once the switch happens.
        start.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("start.ogg", 0.6f);

                if (menuScreen.getGameMusic().isPlaying())
                    menuScreen.getGameMusic().stop();
                // Service carries the super flag, a next-load flag and the CAR_05 model to
                // whatever screen runs next.
                service.setSuperCar(hasSuperCar);
                service.setNextLoad(true);
                service.setAutoModel(Auto.Model.CAR_05);
                // The shared price-label map holds labels that belong to the menu being disposed,
                // so it is emptied before leaving.
                service.getAllLables().clear();
                pref.setLastCar(5);
                // A one-time super grant is cleared here. hasSuperCar has already been passed to
                // Service, so the grant still applies to the run being started.
                pref.setSuperCarOnce(5, false);

                menuScreen.dispose();
                ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.GAME);
            }
        });
        groupCar.addActor(start);
        // A locked car cannot be started. The yes button of the unlock confirmation reveals the
        // start button.
        if(panelLock.isVisible()) start.setVisible(false);

        upgrade = new Table();
        upgrade.setSize(800, 130);
        // The upgrade row sits at y = Settings.DIF_HEIGHT and shares that spot with the buy row.
        // Exactly one of the two is visible, chosen by the unlock state.
        upgrade.setY(Settings.DIF_HEIGHT);
        upgrade.align(Align.center);

        tableUpgrade = new Table();
        tableUpgrade.setSize(500, 115);
        tableUpgrade.defaults().space(10);
        tableUpgrade.align(Align.center);

        // Each dialog builder assigns its table field and returns the table. windowUpgradeSuper
        // also creates superPlayAd, and windowAddFuel creates addFuelPlayAd. The icon listeners,
        // the fuel button and update read these fields without null checks, so the builders must
        // run here, before any of them can fire.
        upgradeWindow.addActor(windowUpgradeMotor());
        upgradeWindow.addActor(windowUpgradeTank());
        upgradeWindow.addActor(windowUpgradeWheel());
        upgradeWindow.addActor(windowUpgradeNitro());
        upgradeWindow.addActor(windowUpgradeDurability());
        upgradeWindow.addActor(windowUpgradeSuper());
        upgradeWindow.addActor(windowAddFuel());

        // The order of these add calls fixes the on-screen order: motor, tank, wheel, nitro,
        // durability, then the super icon if it qualifies.
        upgrade.add(tableUpgrade);
        tableUpgrade.add(getMotorGroup());
        tableUpgrade.add(getTankGroup());
        tableUpgrade.add(getWheelGroup());
        tableUpgrade.add(getNitroGroup());
        tableUpgrade.add(getDurabilityGroup());
        superGroup = getSuperGroup();
        // Example: nitro at 10 of 10 and durability at 12 of 12 shows the super icon, and so does
        // a permanent super purchase. If either upgrade is below its cap and there is no purchase,
        // the icon can only be added later by the nitro or durability upgrade handler.
        if((availableLevelNitro==maxNitro && availableLevelDurability==maxDurability)||pref.isSuperCar(5))
            tableUpgrade.add(superGroup);
        if(panelLock.isVisible())
            upgrade.setVisible(false);

        buyCar = new Table();
        buyCar.setSize(800, 105);
        buyCar.setY(Settings.DIF_HEIGHT);
        buyCar.align(Align.center);
        // An unlocked car hides the buy row, which leaves the upgrade row alone in that spot.
        if(pref.isUnlockCar(5)) buyCar.setVisible(false);
        Image iconCoin15 = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        // This label is registered in the shared price map, so the upgrade handlers can turn it
        // red once coins drop below 6800.
        Label priceCar = new Label("" + PRICE_CAR, mandroid80);
        if(PRICE_CAR > service.getTotalCoin()) priceCar.setColor(Color.SCARLET);
        service.getAllLables().put(priceCar, PRICE_CAR);

        // An Image built without a region has no drawable. The button therefore has no background
        // and shows only its coin and price cells across the full 800-pixel row.
        Image imageButton = new Image();
        final Button buyCarBtn = new Button(imageButton.getDrawable());
        buyCarBtn.add(iconCoin15).size(35, 35).padRight(10);
        buyCarBtn.add(priceCar);
        buyCarBtn.setSize(800, 105);
        buyCarBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                // Equal coins are enough: with exactly 6800 the confirmation opens. With fewer,
                // the shop window opens instead, the purchase source is set to car_05, and the
                // shop-open event is tagged lock.
                if(PRICE_CAR <= service.getTotalCoin()) {
                    upgradeWindow.setVisible(true);
                    unlockCarWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }else{
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                    service.setSourcePurchase("car_05");
                    if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                }
            }
        });
        // The lock overlay repeats the buy row's behaviour. Tapping either the locked car or its
        // price leads to the same confirmation or to the shop.
        panelLock.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if(PRICE_CAR <= service.getTotalCoin()) {
                    upgradeWindow.setVisible(true);
                    unlockCarWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }else{
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                    service.setSourcePurchase("car_05");
                    if(menuScreen.hasAnalytics())menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                }
            }
        });
        buyCar.add(buyCarBtn);

        group.addActor(groupCar);
        group.addActor(labelName);
        group.addActor(upgrade);
        group.addActor(buyCar);

        // Must come after the font setup, because the window style takes mandroid30's font. The
        // finished window is then placed in the shared upgradeWindow with the other dialogs.
        createUnlockCarWindow();
        upgradeWindow.addActor(unlockCarWindow);
    }

    /**
     * Builds the yes/no confirmation shown before the car price is spent. It is created hidden and
     * opened by the buy row or the lock overlay.
     */
    private void createUnlockCarWindow() {

        Image imageYesButtonUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_up"));
        Image imageYesButtonDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_down"));
        Button yesButton = new Button(imageYesButtonUp.getDrawable(), imageYesButtonDown.getDrawable());
        yesButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");
                // Coins are compared with the price only when the confirmation is opened. This
                // handler subtracts PRICE_CAR directly, then saves the unlock flag and the new
                // total and refreshes the coin display through menuScreen.
                service.setTotalCoin(service.getTotalCoin() - PRICE_CAR);
                pref.setUnlockCar(5, true);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // Switches the panel from locked to unlocked. The lock overlay and buy row go
                // away, the upgrade row and start button appear, and the dialog closes with fade
                // going back to 0.
                panelLock.setVisible(false);
                buyCar.setVisible(false);
                upgrade.setVisible(true);
                start.setVisible(true);
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
                // The unlock is reported to analytics only when an analytics service is present.
                if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().openCar(5);
            }
        });

        Image imageNoButtonUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_up"));
        Image imageNoButtonDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_down"));
        Button noButton = new Button(imageNoButtonUp.getDrawable(), imageNoButtonDown.getDrawable());
        noButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                // Declining only closes the dialog. No coins or flags change.
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("unlock_car"));

        WindowStyle windowStyle = new WindowStyle(mandroid30.font, Color.WHITE, image.getDrawable());
        unlockCarWindow = new Window("", windowStyle);
        unlockCarWindow.setSize(480, 480);
        unlockCarWindow.setOrigin(unlockCarWindow.getWidth()/2, unlockCarWindow.getHeight()/2);
        // Centred horizontally in the 800-wide layout: x = 400 - 480/2 = 160, and y = 0.
        unlockCarWindow.setPosition(400 - unlockCarWindow.getWidth()/2, 0);
        unlockCarWindow.setMovable(false);
        // The empty cell followed by row() creates an empty first row, so both buttons sit on the
        // second row.
        unlockCarWindow.add().row();
        // Sizes and pads are fractions of 480. The yes button is about 144 by 74 pixels. Its pads
        // are about 250 top, 89 left, 156 bottom and 14 right.
        unlockCarWindow.add(yesButton)
            .width(unlockCarWindow.getWidth()*0.301f)
            .height(unlockCarWindow.getHeight()*0.155f)
            .pad(unlockCarWindow.getHeight()*0.521f,unlockCarWindow.getHeight()*0.186f,unlockCarWindow.getHeight()*0.324f,unlockCarWindow.getHeight()*0.029f);
        // The no button is about 144 by 84 pixels. Its pads are about 247 top, 0 left, 152 bottom
        // and 89 right, which mirrors the yes button's 89-pixel left pad.
        unlockCarWindow.add(noButton)
            .width(unlockCarWindow.getWidth()*0.299f)
            .height(unlockCarWindow.getHeight()*0.176f)
            .pad(unlockCarWindow.getHeight()*0.515f,0,unlockCarWindow.getHeight()*0.316f,unlockCarWindow.getHeight()*0.186f);
        unlockCarWindow.add().row();
        // The origin was set to the centre first, so scaling is applied around the window's
        // middle.
        unlockCarWindow.setScale(0.8f);
        unlockCarWindow.setVisible(false);
    }

    /**
     * Picks wheel art and size from the stored selected wheel level. Each wheel is centred on a
     * fixed hub point of the body, (228, 12) for the front and (45, 12) for the rear, by
     * subtracting half its size. Example: level 2 is 61 pixels with an offset of 30, so with the
     * body at (267, 30) the front wheel starts at (465, 12). Any level outside 1 to 4 uses the
     * level 0 art at 53 pixels.
     */
    private void createWheel(Image carcaseImage) {

        if(pref.getWheelCurrentLevel(5) == 1){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel1"));
            frontWheelImage.setBounds(carcaseImage.getX()+228-28, carcaseImage.getY()+12-28, 57, 57);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel1"));
            rearWheelImage.setBounds(carcaseImage.getX()+45-28, carcaseImage.getY()+12-28, 57, 57);
        }else if(pref.getWheelCurrentLevel(5) == 2){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel2"));
            frontWheelImage.setBounds(carcaseImage.getX()+228-30, carcaseImage.getY()+12-30, 61, 61);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel2"));
            rearWheelImage.setBounds(carcaseImage.getX()+45-30, carcaseImage.getY()+12-30, 61, 61);
        }else if(pref.getWheelCurrentLevel(5) == 3){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel3"));
            frontWheelImage.setBounds(carcaseImage.getX()+228-32, carcaseImage.getY()+12-32, 65, 65);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel3"));
            rearWheelImage.setBounds(carcaseImage.getX()+45-32, carcaseImage.getY()+12-32, 65, 65);
        }else if(pref.getWheelCurrentLevel(5) == 4){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel4"));
            frontWheelImage.setBounds(carcaseImage.getX()+228-34, carcaseImage.getY()+12-34, 68, 68);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel4"));
            rearWheelImage.setBounds(carcaseImage.getX()+45-34, carcaseImage.getY()+12-34, 68, 68);
        }else{
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel0"));
            frontWheelImage.setBounds(carcaseImage.getX()+228-26, carcaseImage.getY()+12-26, 53, 53);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel0"));
            rearWheelImage.setBounds(carcaseImage.getX()+45-26, carcaseImage.getY()+12-26, 53, 53);
        }
    }

    /**
     * Builds the extra-fuel dialog. A 498 by 295 background is centred in a full-screen table, and
     * the ad and back buttons are placed at fixed coordinates inside it.
     */
    private Table windowAddFuel() {

        windowAddFuel = new Table();
        windowAddFuel.setSize(800, 480);
        windowAddFuel.align(Align.center);

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_window"));
        Table table = new Table();
        table.setSize(498, 295);
        table.add(image).width(498).height(295);
        windowAddFuel.add(table);

        addFuelPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_up"));
        addFuelPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_down"));
        addFuelPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_none"));
        addFuelPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_active"));
        // Starts with the no-ad art. The add-fuel button handler and update restyle it once a
        // video is known to be loaded.
        addFuelPlayAd = new Button(addFuelPlayAdvNoneImage.getDrawable());
        addFuelPlayAd.setBounds(65, 94, 380, 74.5f);
        addFuelPlayAd.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Does nothing without an ad service or when fuel is already granted.
                // setCarModelForAd records car 5 and the ADD_FUEL reward on menuScreen before the
                // video is shown. If no video is loaded, the tap only triggers a reload.
                if(pref.getAddFuel(5) == 0 && menuScreen.getAdmobServices() != null) {
                    menuScreen.setCarModelForAd(5, MenuScreen.RewardType.ADD_FUEL);
                    if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                        menuScreen.getAdmobServices().showRewardedVideoAd();
                    } else {
                        menuScreen.getAdmobServices().reloadRewardedVideoAd();
                    }
                }
            }
        });
        table.addActor(addFuelPlayAd);

        Image imageCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image imageCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button close = new Button(imageCloseUp.getDrawable(), imageCloseDown.getDrawable());
        close.setBounds(190, 25, 140, 59);
        // Closing hides only this dialog and upgradeWindow, then fades the dim back to 0.
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                windowAddFuel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(close);
        windowAddFuel.setVisible(false);

        return windowAddFuel;
    }

    /**
     * Builds the super-variant dialog. It offers a rewarded video with reward type SUPER_CAR, or a
     * billing purchase of the car05 item.
     */
    private Table windowUpgradeSuper() {

        tableSuper = new Table();
        tableSuper.setSize(800, 480);
        tableSuper.align(Align.center);

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super"));
        Table table = new Table();
        table.setSize(498, 375);

        table.add(image).width(498).height(375);
        tableSuper.add(table);

        superPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_up"));
        superPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_down"));
        superPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_none"));
        superPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_active"));
        superPlayAd = new Button(superPlayAdvNoneImage.getDrawable());
        superPlayAd.setBounds(63.5f, 170.5f, 381.5f, 73);
        superPlayAd.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignored while a super grant is already held or when no ad service exists.
                if(menuScreen.getAdmobServices() != null && !hasSuperCar) {
                    menuScreen.setCarModelForAd(5, MenuScreen.RewardType.SUPER_CAR);
                    if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                        menuScreen.getAdmobServices().showRewardedVideoAd();
                    } else {
                        menuScreen.getAdmobServices().reloadRewardedVideoAd();
                    }
                }
            }
        });
        table.addActor(superPlayAd);

        Image imageBuyCarUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_up"));
        Image imageBuyCarDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_down"));
        // This local buyCar hides the field of the same name inside this method only. The unlock
        // buy row is not touched here.
        final Button buyCar = new Button(imageBuyCarUp.getDrawable(), imageBuyCarDown.getDrawable());
        buyCar.setBounds(80, 91.5f, 355.5f, 70);
        buyCar.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The purchase source is set to super before the checkout event. onPurchase later
                // reads the same source for its purchase event. The billing call is skipped when
                // no billing service exists.
                service.setSourcePurchase("super");
                if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car05", 338.0, service.getSourcePurchase());

                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");

                if(menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car05");
            }
        });
        table.addActor(buyCar);

        Image imageSuperMini = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("super_car_mini"));
        imageSuperMini.setBounds(222, 16, 76, 33);
        // Tilts the mini car image by 10.5 degrees.
        imageSuperMini.rotateBy(10.5f);

        // Shows the text unavailable when there is no billing service. Otherwise it shows the
        // price that billing returns for car05.
        String price = "unavailable";
        if(menuScreen.getBilling() != null) price = menuScreen.getBilling().getPrice("car05");
        final Label priceSuper = new Label(price, mandroid30);
        priceSuper.setBounds(243, 0, 112, 24);
        priceSuper.setAlignment(Align.center, Align.center);
        priceSuper.setColor(new Color(0.7734375f, 0.82421875f, 0.84765625f, 1f));

        // The mini car image and the price label are children of the buy button, so they are drawn
        // over its art.
        buyCar.addActor(imageSuperMini);
        buyCar.addActor(priceSuper);

        Image imageCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_up"));
        Image imageCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_down"));
        final Button close = new Button(imageCloseUp.getDrawable(), imageCloseDown.getDrawable());
        close.setBounds(174, 25, 172.5f, 53);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                tableSuper.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(close);
        tableSuper.setVisible(false);

        return tableSuper;
    }

    /**
     * Builds the motor dialog. It has two level bars over an empty strip, backward and forward
     * buttons to pick the selected level, the next price, a back button and an upgrade button. Bar
     * width is the level fraction of 200 pixels: 3 of 8 purchased gives 75. The tank, wheel, nitro
     * and durability builders use the same layout.
     */
    private Table windowUpgradeMotor() {

        tableMotor = new Table();
        tableMotor.setSize(800, 480);
        tableMotor.align(Align.center);

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_motor"));
        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        indicatorEmpty.setPosition(156, 117);
        upgradeMotorStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeMotorStripAvailableIndicator.setBounds(156, 117, (lengthAvailableIndicator(availableLevelMotor, maxMotor)) * 200, 40);
        upgradeMotorStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeMotorStripCurrentIndicator.setBounds(156, 117, (lengthCurrentIndicator(currentLevelMotor, maxMotor)) * 200, 40);

        Table table = new Table();
        table.setSize(498, 295);
        // The bars are added before the background cell, so they are drawn beneath the dialog art,
        // with the current bar over the available bar.
        table.addActor(indicatorEmpty);
        table.addActor(upgradeMotorStripAvailableIndicator);
        table.addActor(upgradeMotorStripCurrentIndicator);
        table.add(image).width(498).height(295);
        tableMotor.add(table);

        Image bwUpMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image bwDownMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardMotor = new Button(bwUpMotor.getDrawable(), bwDownMotor.getDrawable());
        backwardMotor.setBounds(70, 105, 74, 61);
        table.addActor(backwardMotor);

        Image fwUpMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image fwDownMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardMotor = new Button(fwUpMotor.getDrawable(), fwDownMotor.getDrawable());
        forwardMotor.setBounds(371, 105, 68, 62);
        table.addActor(forwardMotor);

        // Stepping down stops at 0, and stepping up stops at the purchased level. Each step saves
        // the new selection at once and resizes both the dialog bar and the small bar under the
        // icon. Nothing is bought.
        backwardMotor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelMotor > 0){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setMotorCurrentLevel(5, --currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelMotor, maxMotor))*200);
                    upgradeMotorCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelMotor, maxMotor))*80);
                }
            }
        });

        forwardMotor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelMotor < availableLevelMotor){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setMotorCurrentLevel(5, ++currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelMotor, maxMotor))*200);
                    upgradeMotorCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelMotor, maxMotor))*80);
                }
            }
        });

        Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image iconCoin20 = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(iconCoin20).size(20, 20).padRight(5);
        final Label labelPriceMotor = new Label("" + priceMotor, mandroid50);
        tablePrice.add(labelPriceMotor);
        table.addActor(tablePrice);
        // At the cap there is no next price, so the price row is hidden.
        if(availableLevelMotor == maxMotor)
            tablePrice.setVisible(false);

        Image imageCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image imageCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button close = new Button(imageCloseUp.getDrawable(), imageCloseDown.getDrawable());
        // While the upgrade button is present, back sits to its right at x 289. When there is
        // nothing to buy it moves to 190, and the upgrade handler moves it there on reaching the
        // cap.
        if(availableLevelMotor < maxMotor)
            close.setBounds(289, 26, 140, 59);
        else close.setBounds(190, 26, 140, 59);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(close);

        Image imgageUpgradeUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image imgageUpgradeDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(imgageUpgradeUp.getDrawable(), imgageUpgradeDown.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if(availableLevelMotor==maxMotor) upgrade.setVisible(false);
        // The dialog only opens after the icon handler finds priceMotor affordable, so this
        // handler subtracts without checking again. The steps run in order: spend and save coins,
        // raise the purchased level, select it, log the event, then recompute prices.
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin()-priceMotor);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // Example: at purchased level 3, 292 coins are spent. The level becomes 4, the
                // selection jumps to 4, and setPrice makes the next price shown 394.
                pref.setMotorAvailableLevel(5, ++availableLevelMotor);
                currentLevelMotor = availableLevelMotor;
                pref.setMotorCurrentLevel(5, currentLevelMotor);
                // The analytics event gets the new level, the price just paid (setPrice has not
                // yet run) and the cap.
                if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(5, "motor", availableLevelMotor, priceMotor, maxMotor);
                setPrice();
                labelMotor.setText("" + priceMotor);
                labelPriceMotor.setText("" + priceMotor);
                // Walks every label in the shared price map, including the car price label, and
                // turns red any whose number is above the new total. MAX labels are skipped
                // because their text is not a number. Coins only go down in this handler, so no
                // label has to turn back to white.
                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equalsIgnoreCase("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }
                // The current bars use the purchased level because the selection was just set
                // equal to it.
                upgradeMotorStripAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelMotor, maxMotor))*200);
                upgradeMotorStripCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelMotor, maxMotor))*200);
                upgradeMotorAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelMotor, maxMotor))*80);
                upgradeMotorCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelMotor, maxMotor))*80);
                // On reaching the cap, the coin cells are emptied on both the icon and the dialog
                // price rows, and both labels read MAX. priceMotor is now 0, so the icon still
                // opens the dialog for choosing the selected level.
                if(availableLevelMotor==maxMotor){
                    upgrade.setVisible(false);
                    close.setX(190);
                    tablePriceMotor.getCell(imagePriceMotor).clearActor().reset();
                    labelMotor.setText("MAX");
                    tablePrice.getCell(iconCoin20).clearActor().reset();
                    labelPriceMotor.setText("MAX");
                }
                // The dialog closes itself after every purchase.
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(upgrade);
        tableMotor.setVisible(false);

        return tableMotor;
    }

    /**
     * Tank dialog, with ten levels. A purchase here can also reveal the add-fuel button.
     */
    private Table windowUpgradeTank() {

        tableTank = new Table();
        tableTank.setSize(800, 480);
        tableTank.align(Align.center);

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_tank"));
        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        indicatorEmpty.setPosition(156, 117);
        upgradeTankStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeTankStripAvailableIndicator.setBounds(156, 117, (lengthAvailableIndicator(availableLevelTank, maxTank))*200, 40);
        upgradeTankStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeTankStripCurrentIndicator.setBounds(156, 117, (lengthCurrentIndicator(currentLevelTank, maxTank))*200, 40);

        Table table = new Table();
        table.setSize(498, 295);
        table.addActor(indicatorEmpty);
        table.addActor(upgradeTankStripAvailableIndicator);
        table.addActor(upgradeTankStripCurrentIndicator);
        table.add(image).width(498).height(295);
        tableTank.add(table);

        Image bwUpTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image bwDownTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardTank = new Button(bwUpTank.getDrawable(), bwDownTank.getDrawable());
        backwardTank.setBounds(70, 105, 74, 61);
        table.addActor(backwardTank);

        Image fwUpTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image fwDownTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardTank = new Button(fwUpTank.getDrawable(), fwDownTank.getDrawable());
        forwardTank.setBounds(371, 105, 68, 62);
        table.addActor(forwardTank);

        backwardTank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelTank > 0){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setTankCurrentLevel(5, --currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelTank, maxTank))*200);
                    upgradeTankCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelTank, maxTank))*80);
                }
            }
        });

        forwardTank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same guarded step as the other forward buttons. Everything up to the two closing
                // braces runs only while the selection is below the purchased level.
                if(currentLevelTank < availableLevelTank){
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                pref.setTankCurrentLevel(5, ++currentLevelTank);
                upgradeTankStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelTank, maxTank))*200);
                upgradeTankCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelTank, maxTank))*80);
            }}
        });

        Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image iconCoin20 = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(iconCoin20).size(20, 20).padRight(5);
        final Label labelPriceTank = new Label("" + priceTank, mandroid50);
        tablePrice.add(labelPriceTank);
        table.addActor(tablePrice);
        if(availableLevelTank == maxTank)
            tablePrice.setVisible(false);

        Image imageCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image imageCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button close = new Button(imageCloseUp.getDrawable(), imageCloseDown.getDrawable());
        if(availableLevelTank < maxTank)
            close.setBounds(289, 26, 140, 59);
        else close.setBounds(190, 26, 140, 59);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(close);

        Image imgageUpgradeUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image imgageUpgradeDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(imgageUpgradeUp.getDrawable(), imgageUpgradeDown.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if(availableLevelTank==maxTank) upgrade.setVisible(false);
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin()-priceTank);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // As with the motor, the selection jumps to the new purchased level, and the price
                // just paid goes to analytics before setPrice runs.
                pref.setTankAvailableLevel(5, ++availableLevelTank);
                currentLevelTank = availableLevelTank;
                pref.setTankCurrentLevel(5, currentLevelTank);
                if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(5, "tank", availableLevelTank, priceTank, maxTank);
                setPrice();
                labelTank.setText("" + priceTank);
                labelPriceTank.setText("" + priceTank);
                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equals("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }
                upgradeTankStripAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelTank, maxTank))*200);
                upgradeTankStripCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelTank, maxTank))*200);
                upgradeTankAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelTank, maxTank))*80);
                upgradeTankCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelTank, maxTank))*80);
                if(availableLevelTank== maxTank){
                    upgrade.setVisible(false);
                    close.setX(190);
                    tablePriceTank.getCell(imagePriceTank).clearActor().reset();
                    labelTank.setText("MAX");
                    tablePrice.getCell(iconCoin20).clearActor().reset();
                    labelPriceTank.setText("MAX");
                }
                // Reads the level that was just saved. Buying tank level 3 from 2 shows the
                // add-fuel button, which matches the constructor's rule of hiding it below 3.
                if(pref.getTankAvailableLevel(5)>2) btnAddFuel.setVisible(true);
                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(upgrade);
        tableTank.setVisible(false);

        return tableTank;
    }

    /**
     * Wheel dialog, with four levels. Every change of the selected wheel also redraws the preview
     * wheels and the icon through changeSizeWheel.
     */
    private Table windowUpgradeWheel() {

        tableWheel = new Table();
        tableWheel.setSize(800, 480);
        tableWheel.align(Align.center);

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_wheel"));
        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        indicatorEmpty.setPosition(156, 117);
        upgradeWheelStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeWheelStripAvailableIndicator.setBounds(156, 117, (lengthAvailableIndicator(availableLevelWheel, maxWheel))*200, 40);
        upgradeWheelStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeWheelStripCurrentIndicator.setBounds(156, 117, (lengthCurrentIndicator(currentLevelWheel, maxWheel))*200, 40);

        Table table = new Table();
        table.setSize(498, 295);
        table.addActor(indicatorEmpty);
        table.addActor(upgradeWheelStripAvailableIndicator);
        table.addActor(upgradeWheelStripCurrentIndicator);
        table.add(image).width(498).height(295);
        tableWheel.add(table);

        Image bwUpWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image bwDownWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardWheel = new Button(bwUpWheel.getDrawable(), bwDownWheel.getDrawable());
        backwardWheel.setBounds(70, 105, 74, 61);
        table.addActor(backwardWheel);

        Image fwUpWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image fwDownWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardWheel = new Button(fwUpWheel.getDrawable(), fwDownWheel.getDrawable());
        forwardWheel.setBounds(371, 105, 68, 62);
        table.addActor(forwardWheel);

        backwardWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelWheel>0){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setWheelCurrentLevel(5, --currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelWheel, maxWheel))*200);
                    upgradeWheelCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelWheel, maxWheel))*80);
                    // changeSizeWheel reads the level back from preferences, so the save just
                    // above must come first.
                    changeSizeWheel();
                }
            }
        });

        forwardWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelWheel < availableLevelWheel){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setWheelCurrentLevel(5, ++currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelWheel, maxWheel))*200);
                    upgradeWheelCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelWheel, maxWheel))*80);
                    changeSizeWheel();
                }
            }
        });

        Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image iconCoin20 = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(iconCoin20).size(20, 20).padRight(5);
        final Label labelPriceWheel = new Label("" + priceWheel, mandroid50);
        tablePrice.add(labelPriceWheel);
        table.addActor(tablePrice);
        if(availableLevelWheel == maxWheel)
            tablePrice.setVisible(false);

        Image imageCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image imageCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button close = new Button(imageCloseUp.getDrawable(), imageCloseDown.getDrawable());
        if(availableLevelWheel < maxWheel)
            close.setBounds(289, 26, 140, 59);
        else close.setBounds(190, 26, 140, 59);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(close);

        Image imgageUpgradeUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image imgageUpgradeDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(imgageUpgradeUp.getDrawable(), imgageUpgradeDown.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if(availableLevelWheel==maxWheel) upgrade.setVisible(false);
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin()-priceWheel);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // With a cap of 4, buying from level 3 costs 1321 and makes the next price 0,
                // which triggers the MAX branch below.
                pref.setWheelAvailableLevel(5, ++availableLevelWheel);
                currentLevelWheel = availableLevelWheel;
                pref.setWheelCurrentLevel(5, currentLevelWheel);
                if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(5, "wheel", availableLevelWheel, priceWheel, maxWheel);
                setPrice();
                labelWheel.setText("" + priceWheel);
                labelPriceWheel.setText("" + priceWheel);
                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equals("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }
                upgradeWheelStripAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelWheel, maxWheel))*200);
                upgradeWheelStripCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelWheel, maxWheel))*200);
                upgradeWheelAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelWheel, maxWheel))*80);
                upgradeWheelCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelWheel, maxWheel))*80);
                if(availableLevelWheel== maxWheel){
                    upgrade.setVisible(false);
                    close.setX(190);
                    tablePriceWheel.getCell(imagePriceWheel).clearActor().reset();
                    labelWheel.setText("MAX");
                    tablePrice.getCell(iconCoin20).clearActor().reset();
                    labelPriceWheel.setText("MAX");
                }
                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
                // Runs after the dialog closes. The new level was saved above, so the preview
                // shows the wheel just bought.
                changeSizeWheel();
            }
        });
        table.addActor(upgrade);
        tableWheel.setVisible(false);

        return tableWheel;
    }

    /**
     * Nitro dialog, with ten levels. The preview's nitro art follows whether the selected level is
     * above 0, and reaching the nitro cap can add the super icon.
     */
    private Table windowUpgradeNitro() {

        tableNitro = new Table();
        tableNitro.setSize(800, 480);
        tableNitro.align(Align.center);

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_nitro"));
        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        indicatorEmpty.setPosition(156, 117);
        upgradeNitroStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeNitroStripAvailableIndicator.setBounds(156, 117, (lengthAvailableIndicator(availableLevelNitro, maxNitro))*200, 40);
        upgradeNitroStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeNitroStripCurrentIndicator.setBounds(156, 117, (lengthCurrentIndicator(currentLevelNitro, maxNitro))*200, 40);

        Table table = new Table();
        table.setSize(498, 295);
        table.addActor(indicatorEmpty);
        table.addActor(upgradeNitroStripAvailableIndicator);
        table.addActor(upgradeNitroStripCurrentIndicator);
        table.add(image).width(498).height(295);
        tableNitro.add(table);

        Image bwUpNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image bwDownNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardNitro = new Button(bwUpNitro.getDrawable(), bwDownNitro.getDrawable());
        backwardNitro.setBounds(70, 105, 74, 61);
        table.addActor(backwardNitro);

        Image fwUpNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image fwDownNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardNitro = new Button(fwUpNitro.getDrawable(), fwDownNitro.getDrawable());
        forwardNitro.setBounds(371, 105, 68, 62);
        table.addActor(forwardNitro);

        backwardNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelNitro>0){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setNitroCurrentLevel(5, --currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelNitro, maxNitro))*200);
                    upgradeNitroCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelNitro, maxNitro))*80);
                    // Stepping down to 0 hides the preview nitro, and stepping back up shows it
                    // again.
                    if(currentLevelNitro==0) nitroImage.setVisible(false);
                }
            }
        });

        forwardNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelNitro < availableLevelNitro){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setNitroCurrentLevel(5, ++currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelNitro, maxNitro))*200);
                    upgradeNitroCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelNitro, maxNitro))*80);
                    if(currentLevelNitro>0) nitroImage.setVisible(true);
                }
            }
        });

        Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image iconCoin20 = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(iconCoin20).size(20, 20).padRight(5);
        final Label labelPriceNitro = new Label("" + priceNitro, mandroid50);
        tablePrice.add(labelPriceNitro);
        table.addActor(tablePrice);
        if(availableLevelNitro == maxNitro)
            tablePrice.setVisible(false);

        Image imageCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image imageCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button close = new Button(imageCloseUp.getDrawable(), imageCloseDown.getDrawable());
        if(availableLevelNitro < maxNitro)
            close.setBounds(289, 26, 140, 59);
        else close.setBounds(190, 26, 140, 59);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(close);

        Image imgageUpgradeUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image imgageUpgradeDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(imgageUpgradeUp.getDrawable(), imgageUpgradeDown.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if(availableLevelNitro==maxNitro) upgrade.setVisible(false);
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin()-priceNitro);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                pref.setNitroAvailableLevel(5, ++availableLevelNitro);
                currentLevelNitro = availableLevelNitro;
                pref.setNitroCurrentLevel(5, currentLevelNitro);
                if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(5, "nitro", availableLevelNitro, priceNitro, maxNitro);
                setPrice();
                labelNitro.setText("" + priceNitro);
                labelPriceNitro.setText("" + priceNitro);
                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equals("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }
                upgradeNitroStripAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelNitro, maxNitro))*200);
                upgradeNitroStripCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelNitro, maxNitro))*200);
                upgradeNitroAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelNitro, maxNitro))*80);
                upgradeNitroCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelNitro, maxNitro))*80);
                if(availableLevelNitro== maxNitro){
                    upgrade.setVisible(false);
                    close.setX(190);
                    tablePriceNitro.getCell(imagePriceNitro).clearActor().reset();
                    labelNitro.setText("MAX");
                    tablePrice.getCell(iconCoin20).clearActor().reset();
                    labelPriceNitro.setText("MAX");
                }
                // When both caps are reached and there is no permanent super, a sound plays and
                // the super icon joins the row. The durability handler makes the same check, so
                // whichever of the two reaches its cap last adds the icon.
                if(!pref.isSuperCar(5) && availableLevelNitro== maxNitro && availableLevelDurability== maxDurability){
                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
                    tableUpgrade.add(superGroup);
                }
                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
                // After any purchase the selection is at least 1, so the nitro art is shown.
                if(currentLevelNitro>0) nitroImage.setVisible(true);
            }
        });
        table.addActor(upgrade);
        tableNitro.setVisible(false);

        return tableNitro;
    }

    /**
     * Durability dialog, with twelve levels. Reaching the cap can add the super icon, as in the
     * nitro handler.
     */
    private Table windowUpgradeDurability() {

        tableDurability = new Table();
        tableDurability.setSize(800, 480);
        tableDurability.align(Align.center);

        Image image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_durability"));
        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        indicatorEmpty.setPosition(156, 117);
        upgradeDurabilityStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeDurabilityStripAvailableIndicator.setBounds(156, 117, (lengthAvailableIndicator(availableLevelDurability, maxDurability))*200, 40);
        upgradeDurabilityStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeDurabilityStripCurrentIndicator.setBounds(156, 117, (lengthCurrentIndicator(currentLevelDurability, maxDurability))*200, 40);

        Table table = new Table();
        table.setSize(498, 295);
        table.addActor(indicatorEmpty);
        table.addActor(upgradeDurabilityStripAvailableIndicator);
        table.addActor(upgradeDurabilityStripCurrentIndicator);
        table.add(image).width(498).height(295);
        tableDurability.add(table);

        Image bwUpDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image bwDownDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardDurability = new Button(bwUpDurability.getDrawable(), bwDownDurability.getDrawable());
        backwardDurability.setBounds(70, 105, 74, 61);
        table.addActor(backwardDurability);

        Image fwUpDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image fwDownDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardDurability = new Button(fwUpDurability.getDrawable(), fwDownDurability.getDrawable());
        forwardDurability.setBounds(371, 105, 68, 62);
        table.addActor(forwardDurability);

        backwardDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelDurability>0){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setDurabilityCurrentLevel(5, --currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelDurability, maxDurability))*200);
                    upgradeDurabilityCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelDurability, maxDurability))*80);
                }
            }
        });

        forwardDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelDurability < availableLevelDurability){
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");
                    pref.setDurabilityCurrentLevel(5, ++currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelDurability, maxDurability))*200);
                    upgradeDurabilityCurrentIndicator.setWidth((lengthCurrentIndicator(currentLevelDurability, maxDurability))*80);
                }
            }
        });

        Table tablePrice = new Table();
        tablePrice.setSize(300, 40);
        tablePrice.setPosition(110, 117);
        tablePrice.align(Align.center);

        Image iconCoin20 = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePrice.add(iconCoin20).size(20, 20).padRight(5);
        final Label labelPriceDurability = new Label("" + priceDurability, mandroid50);
        tablePrice.add(labelPriceDurability);
        table.addActor(tablePrice);
        if(availableLevelDurability == maxDurability)
            tablePrice.setVisible(false);

        Image imageCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image imageCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button close = new Button(imageCloseUp.getDrawable(), imageCloseDown.getDrawable());
        if(availableLevelDurability < maxDurability)
            close.setBounds(289, 26, 140, 59);
        else close.setBounds(190, 26, 140, 59);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(close);

        Image imgageUpgradeUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image imgageUpgradeDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(imgageUpgradeUp.getDrawable(), imgageUpgradeDown.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if(availableLevelDurability==maxDurability) upgrade.setVisible(false);
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin()-priceDurability);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // At purchased level 11, 481 coins are spent and the level becomes the cap of 12.
                // setPrice then gives 0 and the labels switch to MAX.
                pref.setDurabilityAvailableLevel(5, ++availableLevelDurability);
                currentLevelDurability = availableLevelDurability;
                pref.setDurabilityCurrentLevel(5, currentLevelDurability);
                if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().upgradeItems(5, "durability", availableLevelDurability, priceDurability, maxDurability);
                setPrice();
                labelDurability.setText("" + priceDurability);
                labelPriceDurability.setText("" + priceDurability);
                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equals("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }
                upgradeDurabilityStripAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelDurability, maxDurability))*200);
                upgradeDurabilityStripCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelDurability, maxDurability))*200);
                upgradeDurabilityAvailableIndicator.setWidth((lengthAvailableIndicator(availableLevelDurability, maxDurability))*80);
                upgradeDurabilityCurrentIndicator.setWidth((lengthCurrentIndicator(availableLevelDurability, maxDurability))*80);
                if(availableLevelDurability== maxDurability){
                    upgrade.setVisible(false);
                    close.setX(190);
                    tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
                    labelDurability.setText("MAX");
                    tablePrice.getCell(iconCoin20).clearActor().reset();
                    labelPriceDurability.setText("MAX");
                }
                // Same check as in the nitro handler. With nitro already at 10, buying durability
                // level 12 is what adds the icon.
                if(!pref.isSuperCar(5) && availableLevelNitro== maxNitro && availableLevelDurability== maxDurability) {
                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
                    tableUpgrade.add(superGroup);
                }
                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });
        table.addActor(upgrade);
        tableDurability.setVisible(false);

        return tableDurability;
    }

    /**
     * Builds the motor icon: a 100 by 115 button with its price row at y 88 and the empty,
     * available and current bars stacked at (10, 10), 80 pixels wide at full. A tap opens the
     * motor dialog when the next price is affordable. Otherwise it opens the shop, with source
     * car_05 and tag motor. The tank, wheel, nitro and durability icons follow the same pattern.
     */
    private Group getMotorGroup() {

        Group group = new Group();
        group.setSize(100, 115);

        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        indicatorEmpty.setBounds(10, 10, 80, 12);
        upgradeMotorAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeMotorAvailableIndicator.setBounds(10, 10, (lengthAvailableIndicator(availableLevelMotor, maxMotor))*80, 12);
        upgradeMotorCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeMotorCurrentIndicator.setBounds(10, 10, (lengthCurrentIndicator(currentLevelMotor, maxMotor))*80, 12);

        Image iconMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_motor"));
        Button motor = new Button(iconMotor.getDrawable());
        motor.setSize(100, 115);
        motor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                // At the cap priceMotor is 0, so this test passes for any non-negative coin total
                // and the dialog opens for picking the selected level.
                if(priceMotor <= service.getTotalCoin()) {
                    tableMotor.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }else{
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                    service.setSourcePurchase("car_05");
                    if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "motor");
                }
            }
        });

        tablePriceMotor = new Table();
        tablePriceMotor.setSize(100, 20);
        tablePriceMotor.setY(88);
        tablePriceMotor.align(Align.center);

        imagePriceMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        // A capped item gets MAX text, no coin cell and no entry in the shared map. Otherwise the
        // label is registered, so purchases can recolor it.
        if(availableLevelMotor== maxMotor) {
            labelMotor = new Label("MAX", mandroid30);
        }else{
            labelMotor = new Label("" + priceMotor, mandroid30);
            service.getAllLables().put(labelMotor, priceMotor);
            tablePriceMotor.add(imagePriceMotor).size(15, 15).padRight(2).padBottom(1);
        }
        // A capped item costs 0 and never starts red. Otherwise the label is red when the price is
        // above the current total: 292 against 250 coins is red.
        if(priceMotor > service.getTotalCoin()) labelMotor.setColor(Color.SCARLET);
        tablePriceMotor.add(labelMotor);

        motor.addActor(tablePriceMotor);

        group.addActor(indicatorEmpty);
        group.addActor(upgradeMotorAvailableIndicator);
        group.addActor(upgradeMotorCurrentIndicator);
        group.addActor(motor);

        return group;
    }

    /**
     * Tank icon, built like the motor icon and tagged tank when it opens the shop.
     */
    private Group getTankGroup() {

        Group group = new Group();
        group.setSize(100, 115);

        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        indicatorEmpty.setBounds(10, 10, 80, 12);
        upgradeTankAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeTankAvailableIndicator.setBounds(10, 10, (lengthAvailableIndicator(availableLevelTank, maxTank))*80, 12);
        upgradeTankCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeTankCurrentIndicator.setBounds(10, 10, (lengthCurrentIndicator(currentLevelTank, maxTank))*80, 12);

        Image iconTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_tank"));
        Button tank = new Button(iconTank.getDrawable());
        tank.setSize(100, 115);
        tank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if(priceTank <= service.getTotalCoin()) {
                    tableTank.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }else{
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                    service.setSourcePurchase("car_05");
                    if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "tank");
                }
            }
        });

        tablePriceTank = new Table();
        tablePriceTank.setSize(100, 20);
        tablePriceTank.setY(88);
        tablePriceTank.align(Align.center);

        imagePriceTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        if(availableLevelTank== maxTank) {
            labelTank = new Label("MAX", mandroid30);
        }else{
            labelTank = new Label("" + priceTank, mandroid30);
            service.getAllLables().put(labelTank, priceTank);
            tablePriceTank.add(imagePriceTank).size(15, 15).padRight(2).padBottom(1);
        }
        if(priceTank > service.getTotalCoin()) labelTank.setColor(Color.SCARLET);
        tablePriceTank.add(labelTank);

        tank.addActor(tablePriceTank);

        group.addActor(indicatorEmpty);
        group.addActor(upgradeTankAvailableIndicator);
        group.addActor(upgradeTankCurrentIndicator);
        group.addActor(tank);

        return group;
    }

    /**
     * Wheel icon, built like the motor icon. Its art previews the next wheel rather than using a
     * fixed image.
     */
    private Group getWheelGroup() {

        Group group = new Group();
        group.setSize(100, 115);

        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        indicatorEmpty.setBounds(10, 10, 80, 12);
        upgradeWheelAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeWheelAvailableIndicator.setBounds(10, 10, (lengthAvailableIndicator(availableLevelWheel, maxWheel))*80, 12);
        upgradeWheelCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeWheelCurrentIndicator.setBounds(10, 10, (lengthCurrentIndicator(currentLevelWheel, maxWheel))*80, 12);

        buyWheel1Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_wheel1"));
        buyWheel2Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_wheel2"));
        buyWheel3Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_wheel3"));
        buyWheel4Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_wheel4"));
        // The icon previews the next wheel. Selected level 0 shows wheel1, 1 shows wheel2, 2 shows
        // wheel3, and 3 or more shows wheel4. It follows the selected level, not the purchased
        // one, and changeSizeWheel keeps the same mapping.
        if(currentLevelWheel==0) btnBuyWheel = new Button(buyWheel1Image.getDrawable());
        else if(currentLevelWheel==1) btnBuyWheel = new Button(buyWheel2Image.getDrawable());
        else if(currentLevelWheel==2) btnBuyWheel = new Button(buyWheel3Image.getDrawable());
        else btnBuyWheel = new Button(buyWheel4Image.getDrawable());
        btnBuyWheel.setSize(100, 115);
        btnBuyWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if(priceWheel <= service.getTotalCoin()) {
                    tableWheel.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }else{
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                    service.setSourcePurchase("car_05");
                    if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "wheel");
                }
            }
        });

        tablePriceWheel = new Table();
        tablePriceWheel.setSize(100, 20);
        tablePriceWheel.setY(88);
        tablePriceWheel.align(Align.center);

        imagePriceWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        if(availableLevelWheel== maxWheel) {
            labelWheel = new Label("MAX", mandroid30);
        }else {
            labelWheel = new Label("" + priceWheel, mandroid30);
            service.getAllLables().put(labelWheel, priceWheel);
            tablePriceWheel.add(imagePriceWheel).size(15, 15).padRight(2).padBottom(1);
        }
        if(priceWheel > service.getTotalCoin()) labelWheel.setColor(Color.SCARLET);
        tablePriceWheel.add(labelWheel);

        btnBuyWheel.addActor(tablePriceWheel);

        group.addActor(indicatorEmpty);
        group.addActor(upgradeWheelAvailableIndicator);
        group.addActor(upgradeWheelCurrentIndicator);
        group.addActor(btnBuyWheel);

        return group;
    }

    /**
     * Nitro icon, built like the motor icon, with super art when hasSuperCar is true.
     */
    private Group getNitroGroup() {

        Group group = new Group();
        group.setSize(100, 115);

        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        indicatorEmpty.setBounds(10, 10, 80, 12);
        upgradeNitroAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeNitroAvailableIndicator.setBounds(10, 10, (lengthAvailableIndicator(availableLevelNitro, maxNitro))*80, 12);
        upgradeNitroCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeNitroCurrentIndicator.setBounds(10, 10, (lengthCurrentIndicator(currentLevelNitro, maxNitro))*80, 12);

        // This local nitroImage hides the preview field of the same name. Only the icon art comes
        // from it.
        Image nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_nitro"));
        buyNitroSuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_nitro_super"));
        // Uses the super art for the icon when the super variant is owned or granted. setSuperCar
        // and onPurchase switch it later.
        if(hasSuperCar) btnBuyNitro = new Button(buyNitroSuperImage.getDrawable());
        else btnBuyNitro = new Button(nitroImage.getDrawable());
        btnBuyNitro.setSize(100, 115);
        btnBuyNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if(priceNitro <= service.getTotalCoin()) {
                    tableNitro.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }else{
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                    service.setSourcePurchase("car_05");
                    if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "nitro");
                }
            }
        });

        tablePriceNitro = new Table();
        tablePriceNitro.setSize(100, 20);
        tablePriceNitro.setY(88);
        tablePriceNitro.align(Align.center);

        imagePriceNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        if(availableLevelNitro== maxNitro) {
            labelNitro = new Label("MAX", mandroid30);
        }else {
            labelNitro = new Label("" + priceNitro, mandroid30);
            service.getAllLables().put(labelNitro, priceNitro);
            tablePriceNitro.add(imagePriceNitro).size(15, 15).padRight(2).padBottom(1);
        }
        if(priceNitro > service.getTotalCoin()) labelNitro.setColor(Color.SCARLET);
        tablePriceNitro.add(labelNitro);
        btnBuyNitro.addActor(tablePriceNitro);

        group.addActor(indicatorEmpty);
        group.addActor(upgradeNitroAvailableIndicator);
        group.addActor(upgradeNitroCurrentIndicator);
        group.addActor(btnBuyNitro);

        return group;
    }

    /**
     * Durability icon, built like the motor icon. It becomes inert once a super variant is held.
     */
    private Group getDurabilityGroup() {

        Group group = new Group();
        group.setSize(100, 115);

        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        indicatorEmpty.setBounds(10, 10, 80, 12);
        upgradeDurabilityAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeDurabilityAvailableIndicator.setBounds(10, 10, (lengthAvailableIndicator(availableLevelDurability, maxDurability))*80, 12);
        upgradeDurabilityCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, (lengthCurrentIndicator(currentLevelDurability, maxDurability))*80, 12);

        Image durabilityImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_durability"));
        buyDurabilitySuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_durability_super"));
        if(hasSuperCar) btnBuyDurability = new Button(buyDurabilitySuperImage.getDrawable());
        else btnBuyDurability = new Button(durabilityImage.getDrawable());
        btnBuyDurability.setSize(100, 115);
        btnBuyDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While hasSuperCar is true, the durability icon ignores taps completely: no sound
                // and no dialog.
                if(!hasSuperCar){
                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if(priceDurability <= service.getTotalCoin()) {
                        tableDurability.setVisible(true);
                        upgradeWindow.setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction action = new AlphaAction();
                        action.setAlpha(0.5f);
                        action.setDuration(0.25f);
                        fade.addAction(action);
                    }else{
                        shop.getWindow().setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction action = new AlphaAction();
                        action.setAlpha(0.5f);
                        action.setDuration(0.25f);
                        fade.addAction(action);
                        service.setSourcePurchase("car_05");
                        if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "durability");
                    }
                }
            }
        });

        tablePriceDurability = new Table();
        tablePriceDurability.setSize(100, 20);
        tablePriceDurability.setY(88);
        tablePriceDurability.align(Align.center);

        imagePriceDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        if(availableLevelDurability== maxDurability){
            labelDurability = new Label("MAX", mandroid30);
        }else {
            labelDurability = new Label("" + priceDurability, mandroid30);
            service.getAllLables().put(labelDurability, priceDurability);
            tablePriceDurability.add(imagePriceDurability).size(15, 15).padRight(2).padBottom(1);
        }
        if(priceDurability > service.getTotalCoin()) labelDurability.setColor(Color.SCARLET);
        tablePriceDurability.add(labelDurability);

        btnBuyDurability.addActor(tablePriceDurability);

        group.addActor(indicatorEmpty);
        group.addActor(upgradeDurabilityAvailableIndicator);
        group.addActor(upgradeDurabilityCurrentIndicator);
        group.addActor(btnBuyDurability);

        return group;
    }

    /**
     * Builds the super icon. Its single bar is full or empty depending on hasSuperCar. A tap opens
     * the super dialog unless the permanent variant is already bought.
     */
    private Group getSuperGroup() {

        Group group = new Group();
        group.setSize(100, 115);

        Image indicatorEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        indicatorEmpty.setBounds(10, 10, 80, 12);
        upgradeSuperIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        if(hasSuperCar) upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        else upgradeSuperIndicator.setBounds(10, 10, 0, 12);

        Image iconSuper = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("upgrade_super"));
        Button iconBtn = new Button(iconSuper.getDrawable());
        iconBtn.setSize(100, 115);
        iconBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!pref.isSuperCar(5)) {
                    if (pref.isSoundEnabled())
                        Assets.getInstance().playSound("click.ogg");

                    // Before opening, the ad button is styled. With a super grant held, it shows
                    // the active art. Otherwise it shows pressable art if a video is loaded, or
                    // the no-ad art plus a reload request. Without an ad service, the style is
                    // left as it was.
                    if (menuScreen.getAdmobServices() != null) {
                        if (!hasSuperCar) {
                            if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                                superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(),
                                        superPlayAdvDownImage.getDrawable(), null));
                            } else {
                                superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvNoneImage.getDrawable(),
                                        null, null));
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
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0.5f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            }
        });

        tablePriceSuper = new Table();
        tablePriceSuper.setSize(100, 20);
        tablePriceSuper.setY(88);
        tablePriceSuper.align(Align.center);

        // OPEN for a permanent purchase, 0/1 with no grant, and 1/1 with a one-time grant.
        // setSuperCar later writes 1/1 and onPurchase writes MAX.
        if(pref.isSuperCar(5)) labelSuper = new Label("OPEN", mandroid30);
        else if(!hasSuperCar) labelSuper = new Label("0/1", mandroid30);
        else labelSuper = new Label("1/1", mandroid30);

        tablePriceSuper.add(labelSuper);

        iconBtn.addActor(tablePriceSuper);

        group.addActor(indicatorEmpty);
        group.addActor(upgradeSuperIndicator);
        group.addActor(iconBtn);

        return group;
    }

    /**
     * Returns the root group. The dialogs are not inside it; they live in the caller's
     * upgradeWindow.
     */
    Group getGroup() {
        return group;
    }

    /**
     * Maps each purchased level to the price of the next level using fixed tables. Any level past
     * the last entry, including the cap, gives 0. Examples: motor level 2 gives 216, tank level 9
     * gives 373, wheel level 4 gives 0. It reads only the level fields, so it must run after they
     * change and before the price labels are updated.
     */
    private void setPrice(){
        // price motor
        if(availableLevelMotor==0) priceMotor = 118;
        else if(availableLevelMotor==1) priceMotor = 160;
        else if(availableLevelMotor==2) priceMotor = 216;
        else if(availableLevelMotor==3) priceMotor = 292;
        else if(availableLevelMotor==4) priceMotor = 394;
        else if(availableLevelMotor==5) priceMotor = 532;
        else if(availableLevelMotor==6) priceMotor = 719;
        else if(availableLevelMotor==7) priceMotor = 970;
        else priceMotor = 0;

        // price tank
        if(availableLevelTank==0) priceTank = 72;
        else if(availableLevelTank==1) priceTank = 87;
        else if(availableLevelTank==2) priceTank = 104;
        else if(availableLevelTank==3) priceTank = 125;
        else if(availableLevelTank==4) priceTank = 150;
        else if(availableLevelTank==5) priceTank = 180;
        else if(availableLevelTank==6) priceTank = 216;
        else if(availableLevelTank==7) priceTank = 259;
        else if(availableLevelTank==8) priceTank = 311;
        else if(availableLevelTank==9) priceTank = 373;
        else priceTank = 0;

        // price wheel
        if(availableLevelWheel==0) priceWheel = 226;
        else if(availableLevelWheel==1) priceWheel = 408;
        else if(availableLevelWheel==2) priceWheel = 734;
        else if(availableLevelWheel==3) priceWheel = 1321;
        else priceWheel = 0;

        // price nitro
        if(availableLevelNitro==0) priceNitro = 69;
        else if(availableLevelNitro==1) priceNitro = 82;
        else if(availableLevelNitro==2) priceNitro = 99;
        else if(availableLevelNitro==3) priceNitro = 119;
        else if(availableLevelNitro==4) priceNitro = 143;
        else if(availableLevelNitro==5) priceNitro = 171;
        else if(availableLevelNitro==6) priceNitro = 206;
        else if(availableLevelNitro==7) priceNitro = 247;
        else if(availableLevelNitro==8) priceNitro = 296;
        else if(availableLevelNitro==9) priceNitro = 355;
        else priceNitro = 0;

        // price durability
        if(availableLevelDurability==0) priceDurability = 64;
        else if(availableLevelDurability==1) priceDurability = 77;
        else if(availableLevelDurability==2) priceDurability = 93;
        else if(availableLevelDurability==3) priceDurability = 111;
        else if(availableLevelDurability==4) priceDurability = 134;
        else if(availableLevelDurability==5) priceDurability = 161;
        else if(availableLevelDurability==6) priceDurability = 193;
        else if(availableLevelDurability==7) priceDurability = 232;
        else if(availableLevelDurability==8) priceDurability = 278;
        else if(availableLevelDurability==9) priceDurability = 334;
        else if(availableLevelDurability==10) priceDurability = 401;
        else if(availableLevelDurability==11) priceDurability = 481;
        else priceDurability = 0;

    }

    /**
     * Works when polled each frame. isKeyJustPressed is true only in the frame the key goes down,
     * so one Escape or Back press closes the open dialog. The ad buttons become pressable in the
     * first frame after a video is loaded.
     */
    public void update() {

        // Acts only when one of these seven tables is showing. All seven are hidden together with
        // upgradeWindow and fade goes back to 0, so it does not matter which one was open.
        if((Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)|| Gdx.input.isKeyJustPressed(Input.Keys.BACK)) &&
                (tableMotor.isVisible()||tableTank.isVisible()||tableWheel.isVisible()||tableNitro.isVisible()||
                        tableDurability.isVisible()||tableSuper.isVisible()||windowAddFuel.isVisible())){
            if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

            tableMotor.setVisible(false);
            tableTank.setVisible(false);
            tableWheel.setVisible(false);
            tableNitro.setVisible(false);
            tableDurability.setVisible(false);
            tableSuper.setVisible(false);
            windowAddFuel.setVisible(false);
            upgradeWindow.setVisible(false);
            fade.clearActions();
            AlphaAction action = new AlphaAction();
            action.setAlpha(0.0f);
            action.setDuration(0.25f);
            fade.addAction(action);
        }

        // Styles are only switched to the pressable art here, never back to the no-ad art. The
        // flags skip a button once fuel or super is held, so its active art stays.
        if(menuScreen.getAdmobServices() != null) {
            if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                if(!hasAddFuel)addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(),
                        addFuelPlayAdvDownImage.getDrawable(), null));
                if(!hasSuperCar)superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(),
                        superPlayAdvDownImage.getDrawable(), null));
            }
        }
    }

    /**
     * Re-applies wheel art and bounds from the stored selected level, using the same sizes and hub
     * offsets as createWheel. It also restyles the wheel icon to show the next wheel, and level 4
     * keeps showing wheel4.
     */
    private void changeSizeWheel(){

        if(pref.getWheelCurrentLevel(5) == 1) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel1")));
            frontWheelImage.setBounds(carcaseImage.getX() + 228 - 28, carcaseImage.getY() + 12 - 28, 57, 57);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel1")));
            rearWheelImage.setBounds(carcaseImage.getX() + 45 - 28, carcaseImage.getY() + 12 - 28, 57, 57);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(),null,null));
        }else if(pref.getWheelCurrentLevel(5) == 2) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel2")));
            frontWheelImage.setBounds(carcaseImage.getX() + 228 - 30, carcaseImage.getY() + 12 - 30, 61, 61);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel2")));
            rearWheelImage.setBounds(carcaseImage.getX() + 45 - 30, carcaseImage.getY() + 12 - 30, 61, 61);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel3Image.getDrawable(),null,null));
        }else if(pref.getWheelCurrentLevel(5) == 3) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel3")));
            frontWheelImage.setBounds(carcaseImage.getX() + 228 - 32, carcaseImage.getY() + 12 - 32, 65, 65);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel3")));
            rearWheelImage.setBounds(carcaseImage.getX() + 45 - 32, carcaseImage.getY() + 12 - 32, 65, 65);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel4Image.getDrawable(),null,null));
        }else if(pref.getWheelCurrentLevel(5) == 4){
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel4")));
            frontWheelImage.setBounds(carcaseImage.getX() + 228 - 34, carcaseImage.getY() + 12 - 34, 68, 68);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel4")));
            rearWheelImage.setBounds(carcaseImage.getX() + 45 - 34, carcaseImage.getY() + 12 - 34, 68, 68);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel4Image.getDrawable(),null,null));
        }else{
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel0")));
            frontWheelImage.setBounds(carcaseImage.getX() + 228 - 26, carcaseImage.getY() + 12 - 26, 53, 53);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel0")));
            rearWheelImage.setBounds(carcaseImage.getX() + 45 - 26, carcaseImage.getY() + 12 - 26, 53, 53);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel1Image.getDrawable(),null,null));
        }
    }

    /**
     * Applies a one-time super grant. It saves the once flag, tells Service, and switches the
     * label, bars, icons, preview art and ad button to the super look. The stored durability
     * levels stay unchanged; only the small durability bar is drawn full. The start button clears
     * the grant again when a race begins.
     */
    public void setSuperCar() {

        if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
        hasSuperCar = true;
        service.setSuperOnce(true);
        pref.setSuperCarOnce(5, true);
        labelSuper.setText("1/1");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(),null,null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(),null,null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("carcase_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_super")));
        superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));
        if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().addSuperCar(5);
    }

    /**
     * Applies the extra-fuel reward. It saves the flag as 1 and shows 1 on the button. It gives
     * the dialog's ad button its active art and removes the pressed image from the fuel button,
     * whose handler now does nothing. Setting hasAddFuel stops update from restyling the ad
     * button.
     */
    public void setFuel() {
        if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
        pref.setAddFuel(5, 1);
        addFuelLable.setPosition(57, 50);
        addFuelLable.setText("1");
        addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvActiveImage.getDrawable(), null, null));
        btnAddFuel.setStyle(new Button.ButtonStyle(addFuelUpImage.getDrawable(), null, null));
        hasAddFuel = true;
        if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().addFuel(5);
    }

    /**
     * Applies the permanent super purchase. It closes the super dialog if it is open, saves the
     * super flag and raises durability to its cap in both preferences and fields. It then switches
     * the label, bars, icons and art to the super look. The shop is notified, and the purchase is
     * logged with the source set when checkout began.
     */
    public void onPurchase() {

        if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

        if(tableSuper.isVisible()) {
            tableSuper.setVisible(false);
            upgradeWindow.setVisible(false);
            fade.clearActions();
            AlphaAction action = new AlphaAction();
            action.setAlpha(0f);
            action.setDuration(0.25f);
            fade.addAction(action);
        }

        // Durability is forced to 12 both as purchased and as selected, so the durability dialog
        // has nothing left to buy.
        pref.setSuperCar(5, true);
        pref.setDurabilityAvailableLevel(5, maxDurability);
        pref.setDurabilityCurrentLevel(5, maxDurability);
        currentLevelDurability = maxDurability;
        availableLevelDurability = maxDurability;
        // getCell returns null when the coin image is not in the table. That happens when
        // durability was already capped at construction or reached its cap through an earlier
        // purchase, so the guard skips the clear in those cases.
        if(tablePriceDurability.getCell(imagePriceDurability) != null)
            tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
        labelDurability.setText("MAX");
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);
        hasSuperCar = true;
        labelSuper.setText("MAX");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(),null,null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(),null,null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("carcase_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_super")));
        shop.boughtSuperCar05();
        if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().purchase("car05", 338.0, service.getSourcePurchase());
    }

    /**
     * Returns the fraction of the bar to fill. 5 of 10 gives 0.5, so 100 of 200 pixels. The
     * division is in float, so 3 of 8 gives 0.375 rather than 0. Equal values return exactly 1,
     * which also gives 1 for 0 of 0 instead of a division by zero.
     */
    private float lengthAvailableIndicator(float available, float max){
        if(available==max) return 1;
        else return available/max;
    }

    /**
     * Same formula as lengthAvailableIndicator, applied to the selected level. A selection of 8
     * with a cap of 8 returns 1 and fills the whole bar.
     */
    private float lengthCurrentIndicator(float current, float max){
        if(current==max) return 1;
        else return current/max;
    }

}
