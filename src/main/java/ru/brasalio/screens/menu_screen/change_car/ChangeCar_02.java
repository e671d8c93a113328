/*
 * Builds the menu panel for the car kept in preference slot 2 and handles every purchase made from
 * it. The panel has a preview assembled from atlas parts, a lock overlay with a coin unlock, a
 * START button, five upgrade tiles plus a super tile, and one hidden modal table per upgrade or
 * offer. The constructor copies levels and flags from MyPreferences into fields, prices the next
 * levels with setPrice, then builds the modal tables before the tiles; this works because handlers
 * reach each other's actors only when clicked. Each purchase writes coins and levels to Service
 * and MyPreferences, then resizes bars, relabels prices and swaps sprites. update, setSuperCar,
 * setFuel and onPurchase are the public entry points.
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
 * Holds one car panel's state. The upgradeWindow and fade actors come from the caller, while every
 * actor built here is reached through getGroup or added into upgradeWindow. The level fields
 * mirror slot 2 in MyPreferences and are written back on each change, so the cached copy and the
 * stored copy stay equal as long as only this object changes them.
 */
public class ChangeCar_02 {
    private MenuScreen menuScreen;
    private Service service;
    private Shop shop;
    /**
     * Shared parent for every modal table built here: the five upgrade windows, the super window,
     * the add-fuel window and the unlock confirm. Openers set it visible together with their own
     * table, and closers hide both. Because the parent is hidden, any child table left visible
     * inside it is not drawn either.
     */
    private Group upgradeWindow;
    /**
     * Dimming image behind the modals. Openers make it visible and animate its alpha to 0.5 over
     * 0.25 s. Closers animate it back to 0 but leave it visible.
     */
    private Image fade;
    private MyPreferences pref;

    /**
     * True when slot 2 is permanently super (isSuperCar) or holds the one-launch ad reward
     * (isSuperCarOnce). It picks the super sprites and locks the durability tile. While it is
     * true, the super ad button ignores clicks and update no longer restyles that button.
     */
    private boolean hasSuperCar;
    /**
     * Mirrors addFuel == 1 for slot 2. Once setFuel makes it true, update stops giving the
     * add-fuel ad button its pressable style, so the active image that setFuel set remains.
     */
    private boolean hasAddFuel;

    /**
     * Unlock price in coins. The label showing it is registered in Service's price-label map, so
     * every upgrade purchase rechecks it and turns it red once the balance is below 1200.
     */
    private int PRICE_CAR = 1200;
    /**
     * Top level of each upgrade. setPrice prices exactly the levels below each cap: motor 0 to 4,
     * tank 0 to 9, wheels 0 and 1, nitro and durability 0 to 7. It gives 0 at the cap, and each
     * modal hides its upgrade button once the available level equals the cap.
     */
    private int maxMotor = 5;
    private int maxTank= 10;
    private int maxWheel = 2;
    private int maxNitro = 8;
    private int maxDurability = 8;

    /**
     * Cost of the next level of each upgrade, recomputed by setPrice from the available levels. It
     * is 0 once that upgrade is at its cap, which is why tile clicks at the cap always pass the
     * affordability test.
     */
    private int priceMotor;
    private int priceTank;
    private int priceWheel;
    private int priceNitro;
    private int priceDurability;

    /**
     * Highest level bought, from 0 up to its cap. Only an upgrade button raises it by one step,
     * except that onPurchase sets durability straight to its cap.
     */
    private int availableLevelMotor;
    private int availableLevelTank;
    private int availableLevelWheel;
    private int availableLevelNitro;
    private int availableLevelDurability;

    /**
     * Level actually fitted. The backward and forward buttons keep it between 0 and the available
     * level, and each purchase sets it equal to the new available level so the new part is fitted
     * at once.
     */
    private int currentLevelMotor;
    private int currentLevelTank;
    private int currentLevelWheel;
    private int currentLevelNitro;
    private int currentLevelDurability;

    /**
     * Label styles over three font sizes, each scaled to half in the constructor. mandroid30 is
     * used for tile labels and the add-fuel counter, mandroid50 for prices inside the modals, and
     * mandroid80 for the unlock price.
     */
    private Label.LabelStyle mandroid30;
    private Label.LabelStyle mandroid50;
    private Label.LabelStyle mandroid80;
    private Group group;

    /**
     * Clickable lock image laid exactly over the preview panel. While it is visible, START and the
     * upgrade row stay hidden, and clicking it runs the same unlock-or-shop branch as the unlock
     * strip.
     */
    private Button panelLock;

    /**
     * Preview sprites. setSuperCar and onPurchase swap the carcase, roof and nitro images to their
     * super regions, and changeSizeWheel swaps both wheels. nitroImage shows only while the fitted
     * nitro level is above 0.
     */
    private Image carcaseImage;
    private Image roofImage;
    private Image nitroImage;
    private Image frontWheelImage;
    private Image rearWheelImage;

    /**
     * Each upgrade has two bar pairs. The Strip images sit in its modal and are 200 units wide at
     * full level; the other two sit on its tile and are 80 wide. The current bar is added after
     * the available bar, so it draws on top and the available colour shows only beyond the fitted
     * level.
     */
    private Image upgradeMotorStripAvailableIndicator;
    private Image upgradeMotorStripCurrentIndicator;
    private Button backwardMotor;
    private Button forwardMotor;
    private Image upgradeMotorAvailableIndicator;
    private Image upgradeMotorCurrentIndicator;
    /**
     * btnBuyWheel, btnBuyNitro and btnBuyDurability are kept as fields because their style changes
     * after construction: the wheel image follows the fitted level, and the nitro and durability
     * images follow the super look. The other tile buttons are locals.
     */
    private Button btnBuyWheel;
    private Label labelMotor;
    private Image imagePriceMotor;
    private Image buyWheel1Image;
    private Image buyWheel2Image;
    private Table tablePriceMotor;

    private Image upgradeTankStripAvailableIndicator;
    private Image upgradeTankStripCurrentIndicator;
    private Button backwardTank;
    private Button forwardTank;
    private Image upgradeTankAvailableIndicator;
    private Image upgradeTankCurrentIndicator;
    private Button btnBuyNitro;
    private Label labelTank;
    private Image imagePriceTank;
    private Table tablePriceTank;

    private Image upgradeWheelStripAvailableIndicator;
    private Image upgradeWheelStripCurrentIndicator;
    private Button backwardWheel;
    private Button forwardWheel;
    private Button btnBuyDurability;
    private Image upgradeWheelAvailableIndicator;
    private Image upgradeWheelCurrentIndicator;
    private Label labelWheel;
    private Image imagePriceWheel;
    private Table tablePriceWheel;

    private Button backwardNitro;
    private Button forwardNitro;
    private Image upgradeNitroStripAvailableIndicator;
    private Image upgradeNitroStripCurrentIndicator;
    private Image upgradeNitroAvailableIndicator;
    private Image upgradeNitroCurrentIndicator;
    private Label labelNitro;
    private Image buyNitroSuperImage;
    private Image imagePriceNitro;
    private Table tablePriceNitro;

    private Button backwardDurability;
    private Button forwardDurability;
    private Image upgradeDurabilityStripAvailableIndicator;
    private Image upgradeDurabilityStripCurrentIndicator;
    private Image upgradeDurabilityAvailableIndicator;
    private Image upgradeDurabilityCurrentIndicator;
    private Label labelDurability;
    private Image buyDurabilitySuperImage;
    private Image imagePriceDurability;
    private Table tablePriceDurability;

    /**
     * Super tile parts. labelSuper reads 0/1, 1/1, OPEN or MAX depending on the ad reward and the
     * purchase, and upgradeSuperIndicator is either 0 or 80 units wide.
     */
    private Label labelSuper;
    private Image upgradeSuperIndicator;
    private Table tablePriceSuper;

    /**
     * Rewarded-ad buttons inside the add-fuel and super modals. Their style is swapped among the
     * up/down, none and active images depending on whether a video is loaded and whether the
     * reward is already held.
     */
    private Button addFuelPlayAd;
    private Table tableMotor;
    private Table tableTank;
    private Table tableWheel;
    private Table tableNitro;
    private Table tableDurability;
    private Table tableSuper;
    private Table windowAddFuel;

    private Label addFuelLable;

    /**
     * Four looks per ad button: up and down while a video is loaded, none while it is not, and
     * active once the reward is held. The active and none looks are given without a pressed image.
     */
    private Image addFuelPlayAdvUpImage;
    private Image addFuelPlayAdvDownImage;
    private Image addFuelPlayAdvNoneImage;
    private Image addFuelPlayAdvActiveImage;
    private Button superPlayAd;
    private Image superPlayAdvUpImage;
    private Image superPlayAdvDownImage;
    private Image superPlayAdvNoneImage;
    private Image superPlayAdvActiveImage;

    /**
     * Confirmation window for the unlock purchase. createUnlockCarWindow builds it at the end of
     * the constructor, and it is added to upgradeWindow after every other modal.
     */
    private Window unlockCarWindow;
    private Button btnAddFuel;
    private Image addFuelUpImage;
    /**
     * start and upgrade are fields so that the unlock confirm handler can reveal them once the car
     * is bought.
     */
    private Button start;
    private Table upgrade;
    /**
     * Inner row of tiles. The nitro and durability purchase handlers append superGroup to it at
     * runtime.
     */
    private Table tableUpgrade;

    /**
     * The super tile is always built, but it only joins tableUpgrade when both nitro and
     * durability are capped or the super version is owned. That happens either at construction or
     * in the upgrade handler that completes the second cap.
     */
    private Group superGroup;
    /**
     * Bottom unlock strip, shown only while the car is locked and hidden by the unlock confirm.
     */
    private Table buyCar;

    /**
     * Reads slot 2 state, prices it, then builds the panel top to bottom: name label, preview
     * group with lock, add-fuel and START buttons, the upgrade row, the unlock strip, and finally
     * the unlock window. Several listeners here refer to fields assigned later in this body, such
     * as windowAddFuel, unlockCarWindow and the ad images. That works because listeners run only
     * on click, after construction has finished.
     */
    ChangeCar_02(MenuScreen menuScreen, Shop shop, Group upgradeWindow, Image fade, Label.LabelStyle lblStyle) {
        this.menuScreen = menuScreen;
        service = this.menuScreen.getService();
        this.shop = shop;
        this.upgradeWindow = upgradeWindow;
        this.fade = fade;
        pref = MyPreferences.getInstance();

        // Either a bought super version or the one-launch ad reward is enough to show the super
        // look for this panel's lifetime, until setSuperCar or onPurchase change it.
        hasSuperCar = pref.isSuperCar(2) || pref.isSuperCarOnce(2);
        hasAddFuel = pref.getAddFuel(2) == 1;

        // Both level sets are cached in fields so that handlers compare and update fields rather
        // than reading preferences on every click. Each change is still written back to
        // preferences straight away.
        availableLevelMotor = pref.getMotorAvailableLevel(2);
        availableLevelTank = pref.getTankAvailableLevel(2);
        availableLevelWheel = pref.getWheelAvailableLevel(2);
        availableLevelNitro = pref.getNitroAvailableLevel(2);
        availableLevelDurability = pref.getDurabilityAvailableLevel(2);

        currentLevelMotor = pref.getMotorCurrentLevel(2);
        currentLevelTank = pref.getTankCurrentLevel(2);
        currentLevelWheel = pref.getWheelCurrentLevel(2);
        currentLevelNitro = pref.getNitroCurrentLevel(2);
        currentLevelDurability = pref.getDurabilityCurrentLevel(2);

        // Must run before any price label is built, because the tiles and modals read priceMotor
        // and the other price fields directly when creating their labels.
        setPrice();

        // The font comes from the shared asset manager and its data is scaled in place. Every
        // other holder of the same loaded font therefore also sees the half scale. The three
        // styles differ only in the font size they start from.
        BitmapFont mandroid30 = Assets.getInstance().getAssetManager().get("mandroid30.ttf");
        mandroid30.getData().setScale(0.5f);
        this.mandroid30 = new Label.LabelStyle(mandroid30, Color.WHITE);

        BitmapFont mandroid50 = Assets.getInstance().getAssetManager().get("mandroid50.ttf");
        mandroid50.getData().setScale(0.5f);
        this.mandroid50 = new Label.LabelStyle(mandroid50, Color.WHITE);

        BitmapFont mandroid80 = Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        mandroid80.getData().setScale(0.5f);
        this.mandroid80 = new Label.LabelStyle(mandroid80, Color.WHITE);

        // Root of the panel at 800 by 480, returned by getGroup. The modals are not placed here;
        // they go into upgradeWindow.
        group = new Group();
        group.setSize(800, 480);

//        *************      Название автомобиля       *************

        Label textLabel = new Label(Assets.getInstance().getBundle().get("car_02"), lblStyle);
        textLabel.setSize(800, 40);
        // The title sits at y = 340 minus a quarter of Settings.DIF_HEIGHT, while the upgrade row
        // sits at y = DIF_HEIGHT. A larger height difference therefore moves the title down and
        // the row up.
        textLabel.setY(340 -Settings.DIF_HEIGHT/4);
        textLabel.setAlignment(Align.center);

//        *************      Вид автомобиля       *************

        Group car = new Group();
        car.setSize(800, 170);
        car.setY(160);

        Image panelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel"));
        // Preview frame spans x 210 to 590 and y -15 to 175 within the car group. panelLock gets
        // identical bounds so the lock covers it exactly.
        panelImage.setBounds(210, -15, 380, 190);

        Image lockImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel_lock"));
        panelLock = new Button(lockImage.getDrawable());
        panelLock.setBounds(210, -15, 380, 190);
        // A car already unlocked in preferences starts without the lock. START and the upgrade row
        // read this visibility further down to decide their own.
        if(pref.isUnlockCar(2)) panelLock.setVisible(false);

        // Carcase, roof and nitro each choose between the super and plain region using the same
        // hasSuperCar flag, so the three parts match at build time.
        if(hasSuperCar) carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("carcase_super"));
        else carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("carcase"));
        carcaseImage.setBounds(280, 35, 241, 105);

        if(hasSuperCar) roofImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("roof_super"));
        else roofImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("roof"));
        // Roof and nitro are placed relative to the carcase at (280, 35): the roof lands at (312,
        // 98) and the nitro at (271, 98). Moving the carcase bounds above therefore moves both
        // parts with it.
        roofImage.setBounds(carcaseImage.getX()+32, carcaseImage.getY()+63, 156, 43);

        if(hasSuperCar) nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_super"));
        else nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro"));
        nitroImage.setBounds(carcaseImage.getX()-9, carcaseImage.getY()+63, 87, 32);

        // No fitted nitro means no nitro sprite. The nitro backward, forward and upgrade buttons
        // toggle it later.
        if(currentLevelNitro==0) nitroImage.setVisible(false);

        // Needs carcaseImage already placed, because both wheel positions are offsets from its x
        // and y.
        createWheel(carcaseImage);

        // Actors draw in insertion order. The roof sits under the carcase, the nitro and wheels
        // over it, and panelLock comes last on top, where it both hides the car and takes its
        // clicks.
        car.addActor(panelImage);
        car.addActor(roofImage);
        car.addActor(carcaseImage);
        car.addActor(nitroImage);
        car.addActor(frontWheelImage);
        car.addActor(rearWheelImage);
        car.addActor(panelLock);

        addFuelUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_up"));
        Image addFuelDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_down"));
        // With extra fuel already stored, the button gets no pressed image, matching the style
        // setFuel gives it. Otherwise it gets both up and down images.
        if(pref.getAddFuel(2) == 1) btnAddFuel = new Button(addFuelUpImage.getDrawable());
        else btnAddFuel = new Button(addFuelUpImage.getDrawable(), addFuelDownImage.getDrawable());
        btnAddFuel.setBounds(190, -10, 70, 70);
        // The add-fuel button appears only from tank level 3. The tank upgrade handler shows it
        // once the stored level passes 2.
        if(pref.getTankAvailableLevel(2) < 3) btnAddFuel.setVisible(false);

        btnAddFuel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reads the stored flag rather than hasAddFuel. After setFuel writes 1, this click
                // does nothing at all, not even the sound.
                if(pref.getAddFuel(2) == 0) {
                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    // Without an ad service, the ad button keeps whatever style it last had. With
                    // one, a loaded video gives it the pressable style; otherwise it gets the
                    // greyed none style and a reload is requested.
                    if(menuScreen.getAdmobServices() != null){
                        if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
                        } else{
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvNoneImage.getDrawable(), null, null));
                            menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }
                    }

                    // Opens the add-fuel modal the same way every modal opens: its own table, the
                    // shared parent, the fade made visible, then a fresh fade to 0.5 alpha.
                    windowAddFuel.setVisible(true);
                    ChangeCar_02.this.upgradeWindow.setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    // Clearing first stops a still-running fade-out from competing with this
                    // fade-in, since two alpha actions would both set alpha on every frame.
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);
                }
            }
        });

        // The 0 or 1 counter sits on the button at x 54 or 57 depending on its text. setFuel moves
        // it to 57 when it switches the text to 1.
        if(pref.getAddFuel(2) == 1) {
            addFuelLable = new Label("1", this.mandroid30);
            addFuelLable.setPosition(57, 50);
        }
        else {
            addFuelLable = new Label("0", this.mandroid30);
            addFuelLable.setPosition(54, 50);
        }
        btnAddFuel.addActor(addFuelLable);

        car.addActor(btnAddFuel);

//        *************      Кнопка START       *************

        Image startUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_up"));
        Image startDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_down"));
        start = new Button(startUpImage.getDrawable(), startDownImage.getDrawable());
        start.setBounds(490, 110, 140, 55);
        // START hands the race setup to Service and then leaves the menu. In order, it plays the
        // sound, stops the music, passes the super flag, load flag and model, stores the last car,
        // then disposes the menu and switches screens.
        start.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // start.ogg plays at 0.6 volume, before the menu music is stopped and the menu is
                // disposed.
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("start.ogg", 0.6f);
                if(menuScreen.getGameMusic().isPlaying()) menuScreen.getGameMusic().stop();
                service.setSuperCar(hasSuperCar);
                service.setNextLoad(true);
                service.setAutoModel(Auto.Model.CAR_02);
                // Empties Service's shared price-label map, which holds this menu's labels, before
                // the menu is disposed.
                service.getAllLables().clear();

                pref.setLastCar(2);
                // Clears the one-launch ad reward, so the next panel built reads hasSuperCar from
                // isSuperCar alone. Service has already received the flag for this run a few lines
                // up, so the run itself keeps the super look.
                pref.setSuperCarOnce(2, false);
                // The menu is disposed before the screen switch, and nothing in this handler
                // touches menu actors afterwards.
                menuScreen.dispose();
                ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.GAME);
            }
        });

        car.addActor(start);
        // START stays hidden while the car is locked; the unlock confirm handler shows it.
        if(panelLock.isVisible()) start.setVisible(false);

//        *************      Улучшения автомобиля       *************

        upgrade = new Table();
        upgrade.setSize(800, 130);
        upgrade.setY(Settings.DIF_HEIGHT);
        upgrade.align(Align.center);

        tableUpgrade = new Table();
        tableUpgrade.setSize(500,115);
        tableUpgrade.defaults().space(10);
        tableUpgrade.align(Align.center);

        // Modal tables are built before the tiles because tile clicks need tableMotor and the
        // other table fields. The modal handlers in turn use tile fields built just below, such as
        // labelMotor and upgradeMotorCurrentIndicator, which is fine because those handlers run
        // only on click. upgradeWindow draws them in this order.
        upgradeWindow.addActor(windowUpgradeMotor());
        upgradeWindow.addActor(windowUpgradeTank());
        upgradeWindow.addActor(windowUpgradeWheel());
        upgradeWindow.addActor(windowUpgradeNitro());
        upgradeWindow.addActor(windowUpgradeDurability());
        upgradeWindow.addActor(windowUpgradeSuper());
        upgradeWindow.addActor(windowAddFuel());

        upgrade.add(tableUpgrade);
        // Tiles are added left to right in this order. When the super tile is shown, it is always
        // the sixth cell.
        tableUpgrade.add(getMotorGroup());
        tableUpgrade.add(getTankGroup());
        tableUpgrade.add(getWheelGroup());
        tableUpgrade.add(getNitroGroup());
        tableUpgrade.add(getDurabilityGroup());

        superGroup = getSuperGroup();
        // Applies the same rule the nitro and durability upgrade handlers use when a purchase
        // completes both caps. A bought super version shows the tile regardless of levels.
        if((availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) || pref.isSuperCar(2))
            tableUpgrade.add(superGroup);

        // On a locked car the row stays hidden until the unlock confirm shows it.
        if(panelLock.isVisible()) upgrade.setVisible(false);

//        *************      Купить автомобиль       *************

        buyCar = new Table();
        buyCar.setSize(800, 105);
        buyCar.setY(Settings.DIF_HEIGHT);
        buyCar.align(Align.center);

        // An unlocked car starts without the strip; the unlock confirm hides it on purchase.
        if(pref.isUnlockCar(2)) buyCar.setVisible(false);

        Image priceCoinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        // Unlock price in the largest style. It is built once and never relabelled; it can only be
        // turned red, either here or by the shared recolouring loop.
        Label labelPriceUnlock = new Label(PRICE_CAR + "", this.mandroid80);
        // Shows the price in red when the balance is short, e.g. 1200 against 900 coins.
        if(PRICE_CAR > service.getTotalCoin()) labelPriceUnlock.setColor(Color.SCARLET);
        // Registers the label so every upgrade purchase rechecks it against the new balance. The
        // recolouring loops read only the label text and never the stored integer.
        service.getAllLables().put(labelPriceUnlock, PRICE_CAR);

        Image imageBuy = new Image();
        // An Image built with no region gives the button no background, so the whole 800 by 105
        // strip is clickable around the coin and price.
        Button buyUnlock = new Button(imageBuy.getDrawable());
        buyUnlock.add(priceCoinImage).size(35,35).padRight(10);
        buyUnlock.add(labelPriceUnlock);
        buyUnlock.setSize(800, 105);

        buyUnlock.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                // When the unlock is affordable, this opens the confirm window. Otherwise it opens
                // the shop, records car_02 as the purchase source and reports a shop visit
                // triggered by the lock.
                if(PRICE_CAR <= service.getTotalCoin()) {
                    ChangeCar_02.this.upgradeWindow.setVisible(true);
                    unlockCarWindow.setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);
                } else{
                    // The shop window is shown over the same fade, but upgradeWindow stays hidden,
                    // because the shop is not one of this panel's modals.
                    ChangeCar_02.this.shop.getWindow().setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);

                    // The source and the shop event mark a lock-triggered visit. Tile clicks send
                    // the same car_02 source with the upgrade name in place of lock.
                    ChangeCar_02.this.service.setSourcePurchase("car_02");
                    if(ChangeCar_02.this.menuScreen.hasAnalytics())
                        ChangeCar_02.this.menuScreen.getAnalytics().openShop(ChangeCar_02.this.service.getSourcePurchase(), "lock");
                }
            }
        });

        // Tapping the lock overlay on the preview runs exactly the same branch as the unlock
        // strip.
        panelLock.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if(PRICE_CAR <= service.getTotalCoin()) {
                    ChangeCar_02.this.upgradeWindow.setVisible(true);
                    unlockCarWindow.setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);
                } else{
                    ChangeCar_02.this.shop.getWindow().setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);

                    ChangeCar_02.this.service.setSourcePurchase("car_02");
                    if(ChangeCar_02.this.menuScreen.hasAnalytics())
                        ChangeCar_02.this.menuScreen.getAnalytics().openShop(ChangeCar_02.this.service.getSourcePurchase(), "lock");
                }
            }
        });

        buyCar.add(buyUnlock);

//        *************      Добаваление стейжей на группу       *************

        group.addActor(car);
        group.addActor(textLabel);
        group.addActor(upgrade);
        group.addActor(buyCar);

//        *************      Добаваление окон       *************

        createUnlockCarWindow();
        upgradeWindow.addActor(unlockCarWindow);
    }

    /**
     * Builds the yes/no unlock confirm. Yes pays PRICE_CAR, stores the unlock and the new balance,
     * refreshes the menu's coin counter, then switches the panel from its locked to its unlocked
     * state and closes the modal. No only closes it.
     */
    private void createUnlockCarWindow(){
        Image buyUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_up"));
        Image buyDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("yes_down"));
        Button buyButton = new Button(buyUpImage.getDrawable(), buyDownImage.getDrawable());
        buyButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // buy.ogg marks a coin purchase; the upgrade buttons use the same sound, while
                // plain clicks use click.ogg.
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");
                // Service is updated first, and both the stored balance and the menu counter read
                // back from it, so all three show the same figure. For example, 1500 coins leave
                // 300.
                service.setTotalCoin(service.getTotalCoin()-PRICE_CAR);
                pref.setUnlockCar(2, true);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // Switches from locked to unlocked: drops the overlay and the strip, then reveals
                // the upgrade row and START. The stored flag written above makes the next build
                // skip the lock as well.
                panelLock.setVisible(false);
                buyCar.setVisible(false);
                upgrade.setVisible(true);
                start.setVisible(true);

                // Closing hides the modal and its shared parent and fades the dim back to
                // transparent, leaving the fade actor visible at alpha 0.
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                fade.addAction(a);

                // Reports the unlock only after all state and visuals have changed, and only when
                // the menu has analytics.
                if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().openCar(2);
            }
        });

        Image noUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_up"));
        Image noDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("no_down"));
        Button noButton = new Button(noUpImage.getDrawable(), noDownImage.getDrawable());
        // No closes the confirm and leaves the coins and the lock unchanged.
        noButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                fade.addAction(a);
            }
        });

        Image unlockCarImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("unlock_car"));
        // The shared mandroid30 font is used only for the empty title.
        Window.WindowStyle style = new Window.WindowStyle(mandroid30.font, Color.WHITE, unlockCarImage.getDrawable());

        unlockCarWindow = new Window("", style);
        unlockCarWindow.setSize(480, 480);
        // The origin at the centre (240, 240) is the pivot for the 0.8 scale set at the end. x =
        // 400 - 240 = 160 centres the unscaled 480-wide window on the 800-wide layout.
        unlockCarWindow.setOrigin(unlockCarWindow.getWidth()/2, unlockCarWindow.getHeight()/2);
        unlockCarWindow.setPosition(400-unlockCarWindow.getWidth()/2, 0);
        unlockCarWindow.setMovable(false);

        unlockCarWindow.add().row();
        // Sizes and paddings are fractions of the 480-unit window. Yes is about 144.5 by 74.4,
        // with about 250 top and 89.3 left padding; no is about 143.5 by 84.5, with about 247 top
        // padding. The empty cells before and after give this button row its own line.
        unlockCarWindow.add(buyButton).width(unlockCarWindow.getWidth()*0.301f).height(unlockCarWindow.getHeight()*0.155f)
                .pad(unlockCarWindow.getHeight()*0.521f, unlockCarWindow.getHeight()*0.186f, unlockCarWindow.getHeight()*0.324f, unlockCarWindow.getHeight()*0.029f);
        unlockCarWindow.add(noButton).width(unlockCarWindow.getWidth()*0.299f).height(unlockCarWindow.getHeight()*0.176f)
                .pad(unlockCarWindow.getHeight()*0.515f, 0, unlockCarWindow.getHeight()*0.316f, unlockCarWindow.getHeight()*0.186f);
        unlockCarWindow.add().row();
        unlockCarWindow.setScale(0.8f);
        unlockCarWindow.setVisible(false);
    }

//    *************      Колёса автомобиля       *************

    private void createWheel(Image carcaseImage){
        // Picks the wheel region and size from the stored fitted wheel level: level 1 is 48, level
        // 2 is 52, and anything else is 44. Each wheel is centred on an axle point at carcase x +
        // 198 (front) or x + 49 (rear), and y + 10, by subtracting half its size. With the carcase
        // at (280, 35) and level 1, the front wheel lands at (454, 21) and the rear at (305, 21).
        if(pref.getWheelCurrentLevel(2) == 1){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel1"));
            frontWheelImage.setBounds(carcaseImage.getX()+198-24, carcaseImage.getY()+10-24, 48, 48);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel1"));
            rearWheelImage.setBounds(carcaseImage.getX()+49-24, carcaseImage.getY()+10-24, 48, 48);
        } else if(pref.getWheelCurrentLevel(2) == 2){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel2"));
            frontWheelImage.setBounds(carcaseImage.getX()+198-26, carcaseImage.getY()+10-26, 52, 52);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel2"));
            rearWheelImage.setBounds(carcaseImage.getX()+49-26, carcaseImage.getY()+10-26, 52, 52);
        } else {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel0"));
            frontWheelImage.setBounds(carcaseImage.getX()+198-22, carcaseImage.getY()+10-22, 44, 44);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel0"));
            rearWheelImage.setBounds(carcaseImage.getX()+49-22, carcaseImage.getY()+10-22, 44, 44);
        }
    }

//    *************      Окно заправки автомобиля       *************

    private Table windowAddFuel(){
        // Builds the hidden add-fuel modal: a 498 by 295 backdrop centred in an 800 by 480 table,
        // the rewarded-ad button and a back button. btnAddFuel's click, update and setFuel restyle
        // the ad button later.
        windowAddFuel = new Table();
        windowAddFuel.setSize(800, 480);
        windowAddFuel.align(Align.center);

        Image upgradeWindowAddFuel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_window"));

        Table windowSuper = new Table();
        windowSuper.setSize(498, 295);
        windowSuper.add(upgradeWindowAddFuel).width(498).height(295);

        windowAddFuel.add(windowSuper);

        addFuelPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_up"));
        addFuelPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_down"));
        addFuelPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_none"));
        addFuelPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_active"));

        // Starts greyed out; btnAddFuel's click picks the real style each time the modal opens.
        addFuelPlayAd = new Button(addFuelPlayAdvNoneImage.getDrawable());
        addFuelPlayAd.setBounds(65, 94, 380, 74.5f);
        addFuelPlayAd.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Acts only while no extra fuel is stored and an ad service exists. It first tells
                // the menu which car and reward the next ad grants, then shows a loaded video or
                // requests a reload, so a press without a loaded ad only starts loading.
                if(pref.getAddFuel(2) == 0 && menuScreen.getAdmobServices() != null) {
                    menuScreen.setCarModelForAd(2, MenuScreen.RewardType.ADD_FUEL);
                    if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded())
                        menuScreen.getAdmobServices().showRewardedVideoAd();
                    else menuScreen.getAdmobServices().reloadRewardedVideoAd();
                }
            }
        });

        // The ad button is a free actor at (65, 94) inside the backdrop table, so its position is
        // in backdrop coordinates and is not managed by cell layout.
        windowSuper.addActor(addFuelPlayAd);

        Image windowCloseUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image windowCloseDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button windowClose = new Button(windowCloseUpImage.getDrawable(), windowCloseDownImage.getDrawable());
        windowClose.setBounds(190, 25, 140, 59);
        // Back closes only this modal and fades the dim to 0. It leaves the stored fuel flag,
        // hasAddFuel and the ad button style untouched.
        windowClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                windowAddFuel.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowSuper.addActor(windowClose);

        // Built hidden. Only btnAddFuel's click shows it, and its back button or the back key in
        // update hides it.
        windowAddFuel.setVisible(false);
        return windowAddFuel;
    }

//    *************      Окно приобритения версии автомобиля с суперновинкой       *************

    private Table windowUpgradeSuper(){
        // Builds the hidden super-version modal on a 498 by 375 backdrop. It contains a
        // rewarded-ad button for the one-launch super look, a billing button for the permanent
        // version with its store price, and a close button. onPurchase and setSuperCar update this
        // panel for the bought and the ad-granted super look respectively.
        tableSuper = new Table();
        tableSuper.setSize(800, 480);
        tableSuper.align(Align.center);

        Image upgradeWindowSuper = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super"));

        Table windowSuper = new Table();
        windowSuper.setSize(498, 375);
        windowSuper.add(upgradeWindowSuper).width(498).height(375);

        tableSuper.add(windowSuper);

        superPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_up"));
        superPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_down"));
        superPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_none"));
        superPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_active"));

        superPlayAd = new Button(superPlayAdvNoneImage.getDrawable());
        superPlayAd.setBounds(63.5f, 170.5f, 381.5f, 73);
        superPlayAd.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignored once any super look is held. Otherwise it follows the add-fuel ad flow,
                // using the SUPER_CAR reward type.
                if(menuScreen.getAdmobServices() != null && !hasSuperCar) {
                    menuScreen.setCarModelForAd(2, MenuScreen.RewardType.SUPER_CAR);

                    if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded())
                        menuScreen.getAdmobServices().showRewardedVideoAd();
                    else  menuScreen.getAdmobServices().reloadRewardedVideoAd();
                }
            }
        });

        windowSuper.addActor(superPlayAd);

        Image superBuyCarUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_up"));
        Image superBuyCarDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_down"));
        Button superBuyCar = new Button(superBuyCarUpImage.getDrawable(), superBuyCarDownImage.getDrawable());
        superBuyCar.setBounds(80, 91.5f, 355.5f, 70);
        superBuyCar.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Records super as the purchase source before the checkout event and the billing
                // call, so both carry the same source. onPurchase later reports it again with the
                // purchase event.
                service.setSourcePurchase("super");
                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().checkout("car02",
                            49d, service.getSourcePurchase());
                }
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                // Without a billing service, the tap only sets the source, sends the checkout
                // event when analytics exist, and plays the sound.
                if(menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car02");
            }
        });

        windowSuper.addActor(superBuyCar);

        Image superBuyCarUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("super_car_mini"));
        superBuyCarUp.setBounds(222, 16, 76, 36);
        // The small super-car image, tilted 10.5 degrees, and the price label are children of the
        // buy button, so they move and hide with it.
        superBuyCarUp.rotateBy(10.5f);

        String price;
        // Without a billing service, the price label reads unavailable.
        if(menuScreen.getBilling() != null) price = menuScreen.getBilling().getPrice("car02");
        else price = "unavailable";

        Label superBuyCarLabel = new Label(price, mandroid30);
        superBuyCarLabel.setBounds(243, 0, 112, 24);
        superBuyCarLabel.setAlignment(Align.center, Align.center);
        superBuyCarLabel.setColor(new Color(0.7734375f, 0.82421875f, 0.84765625f, 1));

        superBuyCar.addActor(superBuyCarUp);
        superBuyCar.addActor(superBuyCarLabel);

        Image upgradeWindowCloseUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_up"));
        Image upgradeWindowCloseDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_down"));
        Button upgradeWindowClose = new Button(upgradeWindowCloseUpImage.getDrawable(), upgradeWindowCloseDownImage.getDrawable());
        // Close hides only the super modal. onPurchase checks whether this modal is open before
        // closing it, and setSuperCar restyles its ad button whether it is open or not.
        upgradeWindowClose.setBounds(174, 25, 172.5f, 53);
        upgradeWindowClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                tableSuper.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowSuper.addActor(upgradeWindowClose);

        tableSuper.setVisible(false);

        return tableSuper;
    }

//    *************      Окно улучшения мотора       *************

    private Table windowUpgradeMotor(){
        // Builds the hidden motor modal; the tank, wheel, nitro and durability builders below
        // repeat this layout with their own fields. The window shows the available and current
        // strips over an empty strip, backward and forward buttons that pick the fitted level, the
        // next-level price, and the upgrade and back buttons. At the cap only the back button
        // remains, at x 190.
        tableMotor = new Table();
        tableMotor.setSize(800, 480);
        tableMotor.align(Align.center);

//        *************      Название улучшения       *************

        Image upgradeWindowMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_motor"));

//        *************      Индикаторы       *************

        Image upgradeMotorStripEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeMotorStripEmptyImage.setPosition(156, 117);

        upgradeMotorStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        // Strip width is the level fraction times 200, drawn from x 156 over the empty strip. For
        // example, 3 of 5 motor levels gives 120.
        upgradeMotorStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelMotor, maxMotor)*200, 40);

        upgradeMotorStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        // With 3 levels bought and 1 fitted, the current strip is 40 units wide over an available
        // strip of 120.
        upgradeMotorStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelMotor, maxMotor)*200, 40);

//        *************      Создание таблицы с названием       *************

        Table windowMotor = new Table();
        windowMotor.setSize(498, 295);
        windowMotor.addActor(upgradeMotorStripEmptyImage);
        windowMotor.addActor(upgradeMotorStripAvailableIndicator);
        windowMotor.addActor(upgradeMotorStripCurrentIndicator);
        windowMotor.add(upgradeWindowMotor).width(498).height(295);

        tableMotor.add(windowMotor);

//        *************      Кнопки настройки       *************

        Image motorBackwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image motorBackwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardMotor = new Button(motorBackwardUpImage.getDrawable(), motorBackwardDownImage.getDrawable());
        backwardMotor.setBounds(70, 105, 74, 61);
        windowMotor.addActor(backwardMotor);

        Image motorForwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image motorForwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardMotor = new Button(motorForwardUpImage.getDrawable(), motorForwardDownImage.getDrawable());
        forwardMotor.setBounds(371, 105, 68, 62);
        windowMotor.addActor(forwardMotor);

        backwardMotor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Lowers the fitted level by one, down to 0, stores it at once, and shrinks both
                // the window strip and the tile bar. The available level and the price stay as
                // they are.
                if(currentLevelMotor > 0){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setMotorCurrentLevel(2, --currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor)*200);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor)*80);
                }
            }
        });

        forwardMotor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Raises the fitted level by one, up to the bought level. For example, fitted 2 of
                // available 3 becomes 3, after which a further press does nothing.
                if(currentLevelMotor < availableLevelMotor){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setMotorCurrentLevel(2, ++currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor)*200);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor)*80);
                }
            }
        });

//        *************      Стоимость улучшения       *************

        Table motorPriceTable = new Table();
        // The price row sits at (110, 117), over the strip area, and is hidden from the start when
        // the motor is already capped.
        motorPriceTable.setSize(300, 40);
        motorPriceTable.setPosition(110, 117);
        motorPriceTable.align(Align.center);

        Image priceCoinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        motorPriceTable.add(priceCoinImage).size(20,20).padRight(5);

        Label priceMotorLable = new Label(priceMotor + "", mandroid50);

        motorPriceTable.add(priceMotorLable);

        windowMotor.addActor(motorPriceTable);

        // The price row and the upgrade button start hidden at the cap. Available levels only grow
        // in this class, so a capped motor keeps them hidden.
        if(availableLevelMotor == maxMotor) motorPriceTable.setVisible(false);

//        *************      Кнопки управления       *************

        Image motorWindowCloseUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image motorWindowCloseDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button motorWindowClose = new Button(motorWindowCloseUpImage.getDrawable(), motorWindowCloseDownImage.getDrawable());
        // Back sits at x 289, next to the upgrade button, while levels remain, or at 190 alone
        // once capped. The upgrade handler moves it to 190 when the cap is reached.
        if(availableLevelMotor < maxMotor) motorWindowClose.setBounds(289, 26, 140, 59);
        else motorWindowClose.setBounds(190, 26, 140, 59);
        motorWindowClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                tableMotor.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowMotor.addActor(motorWindowClose);

        Image motorUpgradeUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image motorUpgradeDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        Button motorUpgrade = new Button(motorUpgradeUpImage.getDrawable(), motorUpgradeDownImage.getDrawable());
        motorUpgrade.setBounds(89, 28, 192, 58);
        if(availableLevelMotor == maxMotor) motorUpgrade.setVisible(false);
        motorUpgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Pays priceMotor, stores the balance, raises and fits the new level, reprices,
                // then refreshes every price label and both bars. At the cap it also updates the
                // buttons and coin icons, then closes the window. The balance was checked by the
                // tile click that opened this window, against the same priceMotor.
                if(pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin()-priceMotor);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // Pre-increment stores the new level, and current jumps to it so the newly bought
                // part is fitted at once. From 2 available and 1 fitted, a purchase leaves both at
                // 3.
                pref.setMotorAvailableLevel(2, ++availableLevelMotor);
                currentLevelMotor = availableLevelMotor;
                pref.setMotorCurrentLevel(2, currentLevelMotor);

                // Analytics receives the new level and the price just paid, because setPrice has
                // not run yet.
                if(menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(2, "motor",
                            availableLevelMotor, priceMotor, maxMotor);

                // Reprices from the raised level; for example, available 3 gives 138. At 5 it
                // gives 0, and the cap branch below replaces the text with MAX.
                setPrice();

                labelMotor.setText(priceMotor + "");
                priceMotorLable.setText(priceMotor + "");

                // Walks every registered price label, skips MAX ones, and turns red any label
                // whose shown price now exceeds the balance. With 100 coins, buying the motor at
                // 61 leaves 39: the new motor price of 92 turns red, while a tank price of 24
                // stays as it is. This loop only ever sets labels to red.
                for(Map.Entry<Label, Integer> pair : service.getAllLables().entrySet()){
                    if(!pair.getKey().getText().toString().equalsIgnoreCase("MAX")) {
                        if (Integer.parseInt(pair.getKey().getText().toString()) > service.getTotalCoin())
                            pair.getKey().setColor(Color.SCARLET);
                    }
                }

                upgradeMotorStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor)*200);
                // The current bars use the available level because current was just set equal to
                // it.
                upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor)*200);
                upgradeMotorAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor)*80);
                upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor)*80);

                if(availableLevelMotor == maxMotor){
                    motorUpgrade.setVisible(false);
                    motorWindowClose.setX(190);
                    // At the cap, the coin cell is emptied and reset on both the tile price row
                    // and the window price row, leaving only the MAX text.
                    tablePriceMotor.getCell(imagePriceMotor).clearActor().reset();
                    labelMotor.setText("MAX");
                    motorPriceTable.getCell(priceCoinImage).clearActor().reset();
                    priceMotorLable.setText("MAX");
                }

                // The modal closes after the refresh, so a capped motor reopens showing MAX with
                // only the back button at x 190.
                tableMotor.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowMotor.addActor(motorUpgrade);

        tableMotor.setVisible(false);

        return tableMotor;
    }

//    *************      Окно улучшения бака       *************

    private Table windowUpgradeTank(){
        // Tank counterpart of the motor modal, with ten levels priced 20 to 103. Its upgrade
        // handler also reveals the add-fuel button once the stored tank level passes 2.
        tableTank = new Table();
        tableTank.setSize(800, 480);
        tableTank.align(Align.center);

//        *************      Название улучшения       *************

        Image upgradeWindowTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_tank"));

//        *************      Индикаторы       *************

        Image upgradeTankStripEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeTankStripEmptyImage.setPosition(156, 117);

        upgradeTankStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        // Tank strips fill in tenths of 200, so each tank level adds 20 units; for example, level
        // 3 gives 60.
        upgradeTankStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelTank, maxTank)*200, 40);

        upgradeTankStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeTankStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelTank, maxTank)*200, 40);

//        *************      Создание таблицы с названием       *************


        Table windowTank = new Table();
        windowTank.setSize(498, 295);
        windowTank.addActor(upgradeTankStripEmptyImage);
        windowTank.addActor(upgradeTankStripAvailableIndicator);
        windowTank.addActor(upgradeTankStripCurrentIndicator);
        windowTank.add(upgradeWindowTank).width(498).height(295);

        tableTank.add(windowTank);

//        *************      Кнопки настройки       *************

        Image tankBackwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image tankBackwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardTank = new Button(tankBackwardUpImage.getDrawable(), tankBackwardDownImage.getDrawable());
        backwardTank.setBounds(70, 105, 74, 61);
        windowTank.addActor(backwardTank);

        Image tankForwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image tankForwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardTank = new Button(tankForwardUpImage.getDrawable(), tankForwardDownImage.getDrawable());
        forwardTank.setBounds(371, 105, 68, 62);
        windowTank.addActor(forwardTank);

        backwardTank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Moves the fitted tank level down one step with the same bar updates as the
                // motor. The add-fuel button depends on the available level, so lowering the
                // fitted level leaves it shown.
                if(currentLevelTank > 0){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setTankCurrentLevel(2, --currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank)*200);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank)*80);
                }
            }
        });

        forwardTank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelTank < availableLevelTank){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setTankCurrentLevel(2, ++currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank)*200);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank)*80);
                }
            }
        });

//        *************      Стоимость улучшения       *************

        Table tankPriceTable = new Table();
        tankPriceTable.setSize(300, 40);
        tankPriceTable.setPosition(110, 117);
        tankPriceTable.align(Align.center);

        Image priceCoinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tankPriceTable.add(priceCoinImage).size(20,20).padRight(5);

        Label priceTankLable = new Label(priceTank + "", mandroid50);

        tankPriceTable.add(priceTankLable);

        windowTank.addActor(tankPriceTable);

        if(availableLevelTank == maxTank) tankPriceTable.setVisible(false);

//        *************      Кнопки управления       *************

        Image tankWindowCloseUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image tankWindowCloseDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button tankWindowClose = new Button(tankWindowCloseUpImage.getDrawable(), tankWindowCloseDownImage.getDrawable());
        if(availableLevelTank < maxTank) tankWindowClose.setBounds(289, 26, 140, 59);
        else tankWindowClose.setBounds(190, 26, 140, 59);
        tankWindowClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                tableTank.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowTank.addActor(tankWindowClose);

        Image tankUpgradeUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image tankUpgradeDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        Button tankUpgrade = new Button(tankUpgradeUpImage.getDrawable(), tankUpgradeDownImage.getDrawable());
        tankUpgrade.setBounds(89, 28, 192, 58);
        if(availableLevelTank == maxTank) tankUpgrade.setVisible(false);
        tankUpgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceTank);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // Stores the raised tank level before the add-fuel check below reads it back from
                // preferences.
                pref.setTankAvailableLevel(2, ++availableLevelTank);
                currentLevelTank = availableLevelTank;
                pref.setTankCurrentLevel(2, currentLevelTank);

                if(menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(2, "tank",
                            availableLevelTank, priceTank, maxTank);

                setPrice();

                labelTank.setText(priceTank + "");
                priceTankLable.setText(priceTank + "");

                // Same recolouring pass as the motor handler, but comparing with equals rather
                // than ignoring case. Labels set to MAX by this class are skipped either way.
                for(Map.Entry<Label, Integer> pair : service.getAllLables().entrySet()){
                    if(!pair.getKey().getText().toString().equals("MAX")){
                        if (Integer.parseInt(pair.getKey().getText().toString()) > service.getTotalCoin())
                            pair.getKey().setColor(Color.SCARLET);
                    }
                }

                upgradeTankStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank, maxTank)*200);
                upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank, maxTank)*200);
                upgradeTankAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank, maxTank)*80);
                upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank, maxTank)*80);

                if(availableLevelTank == maxTank){
                    tankUpgrade.setVisible(false);
                    tankWindowClose.setX(190);
                    tablePriceTank.getCell(imagePriceTank).clearActor().reset();
                    labelTank.setText("MAX");
                    tankPriceTable.getCell(priceCoinImage).clearActor().reset();
                    priceTankLable.setText("MAX");
                }

                // Reads the stored level written at the top of this handler. Buying level 3 makes
                // it 3, which is above 2, so the add-fuel button appears; later tank purchases
                // just set it visible again.
                if(pref.getTankAvailableLevel(2) > 2) btnAddFuel.setVisible(true);

                tableTank.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowTank.addActor(tankUpgrade);

        tableTank.setVisible(false);

        return tableTank;
    }

//    *************      Окно улучшения колёс       *************

    private Table windowUpgradeWheel(){
        // Wheel modal with only two levels, priced 58 and 110. Each level change also rebuilds the
        // preview wheels and the tile image through changeSizeWheel.
        tableWheel = new Table();
        tableWheel.setSize(800, 480);
        tableWheel.align(Align.center);

//        *************      Название улучшения       *************

        Image upgradeWindowWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_wheel"));

//        *************      Индикаторы       *************

        Image upgradeWheelStripEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeWheelStripEmptyImage.setPosition(156, 117);

        upgradeWheelStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        // Wheel strips fill in halves: level 1 gives 100 and level 2 gives the full 200.
        upgradeWheelStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelWheel, maxWheel)*200, 40);

        upgradeWheelStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeWheelStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelWheel, maxWheel)*200, 40);

//        *************      Создание таблицы с названием       *************


        Table windowWheel = new Table();
        windowWheel.setSize(498, 295);
        windowWheel.addActor(upgradeWheelStripEmptyImage);
        windowWheel.addActor(upgradeWheelStripAvailableIndicator);
        windowWheel.addActor(upgradeWheelStripCurrentIndicator);
        windowWheel.add(upgradeWindowWheel).width(498).height(295);

        tableWheel.add(windowWheel);

//        *************      Кнопки настройки       *************

        Image wheelBackwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image wheelBackwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardWheel = new Button(wheelBackwardUpImage.getDrawable(), wheelBackwardDownImage.getDrawable());
        backwardWheel.setBounds(70, 105, 74, 61);
        windowWheel.addActor(backwardWheel);

        Image wheelForwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image wheelForwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardWheel = new Button(wheelForwardUpImage.getDrawable(), wheelForwardDownImage.getDrawable());
        forwardWheel.setBounds(371, 105, 68, 62);
        windowWheel.addActor(forwardWheel);

        backwardWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelWheel > 0){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setWheelCurrentLevel(2, --currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel)*200);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel)*80);
                    // changeSizeWheel reads the fitted level back from preferences, so it must
                    // follow the store three lines up.
                    changeSizeWheel();
                }
            }
        });

        forwardWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Forward is bounded by the bought level; with one wheel level bought, fitted 0
                // can only go to 1.
                if(currentLevelWheel < availableLevelWheel){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setWheelCurrentLevel(2, ++currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel)*200);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel)*80);
                    changeSizeWheel();
                }
            }
        });

//        *************      Стоимость улучшения       *************

        Table wheelPriceTable = new Table();
        wheelPriceTable.setSize(300, 40);
        wheelPriceTable.setPosition(110, 117);
        wheelPriceTable.align(Align.center);

        Image priceCoinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        wheelPriceTable.add(priceCoinImage).size(20,20).padRight(5);

        Label priceWheelLable = new Label(priceWheel + "", mandroid50);

        wheelPriceTable.add(priceWheelLable);

        windowWheel.addActor(wheelPriceTable);

        if(availableLevelWheel == maxWheel) wheelPriceTable.setVisible(false);

//        *************      Кнопки управления       *************

        Image wheelWindowCloseUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image wheelWindowCloseDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button wheelWindowClose = new Button(wheelWindowCloseUpImage.getDrawable(), wheelWindowCloseDownImage.getDrawable());
        if(availableLevelWheel < maxWheel) wheelWindowClose.setBounds(289, 26, 140, 59);
        else wheelWindowClose.setBounds(190, 26, 140, 59);
        wheelWindowClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                tableWheel.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowWheel.addActor(wheelWindowClose);

        Image wheelUpgradeUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image wheelUpgradeDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        Button wheelUpgrade = new Button(wheelUpgradeUpImage.getDrawable(), wheelUpgradeDownImage.getDrawable());
        wheelUpgrade.setBounds(89, 28, 192, 58);
        if(availableLevelWheel == maxWheel) wheelUpgrade.setVisible(false);
        wheelUpgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceWheel);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // Buying wheels fits them at once, so the preview and the tile image switch when
                // changeSizeWheel runs at the end of this handler.
                pref.setWheelAvailableLevel(2, ++availableLevelWheel);
                currentLevelWheel = availableLevelWheel;
                pref.setWheelCurrentLevel(2, currentLevelWheel);

                if(menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(2, "wheel",
                            availableLevelWheel, priceWheel, maxWheel);

                setPrice();

                labelWheel.setText(priceWheel + "");
                priceWheelLable.setText(priceWheel + "");

                for(Map.Entry<Label, Integer> pair : service.getAllLables().entrySet()){
                    if(!pair.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(pair.getKey().getText().toString()) > service.getTotalCoin())
                            pair.getKey().setColor(Color.SCARLET);
                    }
                }

                upgradeWheelStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel, maxWheel)*200);
                upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel, maxWheel)*200);
                upgradeWheelAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel, maxWheel)*80);
                upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel, maxWheel)*80);

                if(availableLevelWheel == maxWheel){
                    wheelUpgrade.setVisible(false);
                    wheelWindowClose.setX(190);
                    tablePriceWheel.getCell(imagePriceWheel).clearActor().reset();
                    labelWheel.setText("MAX");
                    wheelPriceTable.getCell(priceCoinImage).clearActor().reset();
                    priceWheelLable.setText("MAX");
                }

                tableWheel.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);

                // Runs after the modal closes. The stored fitted level was set to the new
                // available level above, so the preview shows the bought wheels; for example,
                // buying level 2 gives 52-unit wheels.
                changeSizeWheel();
            }
        });

        windowWheel.addActor(wheelUpgrade);

        tableWheel.setVisible(false);

        return tableWheel;
    }

//    *************      Окно улучшения нитро       *************

    private Table windowUpgradeNitro(){
        // Nitro modal with eight levels priced 23 to 82. Level changes also show or hide the nitro
        // sprite, and the purchase that caps nitro while durability is already capped adds the
        // super tile.
        tableNitro = new Table();
        tableNitro.setSize(800, 480);
        tableNitro.align(Align.center);

//        *************      Название улучшения       *************

        Image upgradeWindowNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_nitro"));

//        *************      Индикаторы       *************

        Image upgradeNitroStripEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeNitroStripEmptyImage.setPosition(156, 117);

        upgradeNitroStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        // Nitro strips move in eighths of 200, which is 25 units per level.
        upgradeNitroStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelNitro, maxNitro)*200, 40);

        upgradeNitroStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeNitroStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelNitro, maxNitro)*200, 40);

//        *************      Создание таблицы с названием       *************


        Table windowNitro = new Table();
        windowNitro.setSize(498, 295);
        windowNitro.addActor(upgradeNitroStripEmptyImage);
        windowNitro.addActor(upgradeNitroStripAvailableIndicator);
        windowNitro.addActor(upgradeNitroStripCurrentIndicator);
        windowNitro.add(upgradeWindowNitro).width(498).height(295);

        tableNitro.add(windowNitro);

//        *************      Кнопки настройки       *************

        Image nitroBackwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image nitroBackwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardNitro = new Button(nitroBackwardUpImage.getDrawable(), nitroBackwardDownImage.getDrawable());
        backwardNitro.setBounds(70, 105, 74, 61);
        windowNitro.addActor(backwardNitro);

        Image nitroForwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image nitroForwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardNitro = new Button(nitroForwardUpImage.getDrawable(), nitroForwardDownImage.getDrawable());
        forwardNitro.setBounds(371, 105, 68, 62);
        windowNitro.addActor(forwardNitro);

        backwardNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelNitro > 0){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setNitroCurrentLevel(2, --currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro)*200);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro)*80);
                    // Hides the nitro sprite only when the fitted level reaches 0; the forward
                    // button and a purchase show it again.
                    if(currentLevelNitro == 0) nitroImage.setVisible(false);
                }
            }
        });

        forwardNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelNitro < availableLevelNitro){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setNitroCurrentLevel(2, ++currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro)*200);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro)*80);
                    // Any positive fitted level shows the sprite again, and after an increment the
                    // level is always at least 1.
                    if(currentLevelNitro > 0) nitroImage.setVisible(true);
                }
            }
        });

//        *************      Стоимость улучшения       *************

        Table nitroPriceTable = new Table();
        nitroPriceTable.setSize(300, 40);
        nitroPriceTable.setPosition(110, 117);
        nitroPriceTable.align(Align.center);

        Image priceCoinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        nitroPriceTable.add(priceCoinImage).size(20,20).padRight(5);

        Label priceNitroLable = new Label(priceNitro + "", mandroid50);

        nitroPriceTable.add(priceNitroLable);

        windowNitro.addActor(nitroPriceTable);

        if(availableLevelNitro == maxNitro) nitroPriceTable.setVisible(false);

//        *************      Кнопки управления       *************

        Image nitroWindowCloseUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image nitroWindowCloseDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button nitroWindowClose = new Button(nitroWindowCloseUpImage.getDrawable(), nitroWindowCloseDownImage.getDrawable());
        if(availableLevelNitro < maxNitro) nitroWindowClose.setBounds(289, 26, 140, 59);
        else nitroWindowClose.setBounds(190, 26, 140, 59);
        nitroWindowClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                tableNitro.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowNitro.addActor(nitroWindowClose);

        Image nitroUpgradeUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image nitroUpgradeDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        Button nitroUpgrade = new Button(nitroUpgradeUpImage.getDrawable(), nitroUpgradeDownImage.getDrawable());
        nitroUpgrade.setBounds(89, 28, 192, 58);
        if(availableLevelNitro == maxNitro) nitroUpgrade.setVisible(false);
        nitroUpgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceNitro);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // Nitro is raised and fitted before the cap test below, which decides whether the
                // super tile appears.
                pref.setNitroAvailableLevel(2, ++availableLevelNitro);
                currentLevelNitro = availableLevelNitro;
                pref.setNitroCurrentLevel(2, currentLevelNitro);

                if(menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(2, "nitro",
                            availableLevelNitro, priceNitro, maxNitro);

                setPrice();

                labelNitro.setText(priceNitro + "");
                priceNitroLable.setText(priceNitro + "");

                for(Map.Entry<Label, Integer> pair : service.getAllLables().entrySet()){
                    if(!pair.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(pair.getKey().getText().toString()) > service.getTotalCoin())
                            pair.getKey().setColor(Color.SCARLET);
                    }
                }

                upgradeNitroStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro, maxNitro)*200);
                upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro, maxNitro)*200);
                upgradeNitroAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro, maxNitro)*80);
                upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro, maxNitro)*80);

                if(availableLevelNitro == maxNitro){
                    nitroUpgrade.setVisible(false);
                    nitroWindowClose.setX(190);
                    tablePriceNitro.getCell(imagePriceNitro).clearActor().reset();
                    labelNitro.setText("MAX");
                    nitroPriceTable.getCell(priceCoinImage).clearActor().reset();
                    priceNitroLable.setText("MAX");
                }

                // When both caps are reached and the super version is not owned, this plays the
                // reveal sound and appends superGroup as the sixth tile. A bought version already
                // placed the tile at construction, hence the isSuperCar guard.
                if (!pref.isSuperCar(2) &&
                        availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) {

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

                    tableUpgrade.add(superGroup);
                }

                tableNitro.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);

                // A purchase always leaves the fitted level at 1 or more, so the sprite is shown
                // after every nitro purchase.
                if(currentLevelNitro > 0) nitroImage.setVisible(true);
            }
        });

        windowNitro.addActor(nitroUpgrade);

        tableNitro.setVisible(false);

        return tableNitro;
    }

//    *************      Окно улучшения прочности авто       *************

    private Table windowUpgradeDurability(){
        // Durability modal with eight levels priced 27 to 97. Its tile refuses to open it while
        // any super look is held, and onPurchase can cap durability directly without this window.
        tableDurability = new Table();
        tableDurability.setSize(800, 480);
        tableDurability.align(Align.center);

//        *************      Название улучшения       *************

        Image upgradeWindowDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_durability"));

//        *************      Индикаторы       *************

        Image upgradeDurabilityStripEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        upgradeDurabilityStripEmptyImage.setPosition(156, 117);

        upgradeDurabilityStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        // Durability strips also move 25 units per level, with a cap of 8.
        upgradeDurabilityStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelDurability, maxDurability)*200, 40);

        upgradeDurabilityStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeDurabilityStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelDurability, maxDurability)*200, 40);

//        *************      Создание таблицы с названием       *************

        Table windowDurability = new Table();
        windowDurability.setSize(498, 295);
        windowDurability.addActor(upgradeDurabilityStripEmptyImage);
        windowDurability.addActor(upgradeDurabilityStripAvailableIndicator);
        windowDurability.addActor(upgradeDurabilityStripCurrentIndicator);
        windowDurability.add(upgradeWindowDurability).width(498).height(295);

        tableDurability.add(windowDurability);

//        *************      Кнопки настройки       *************

        Image durabilityBackwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image durabilityBackwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardDurability = new Button(durabilityBackwardUpImage.getDrawable(), durabilityBackwardDownImage.getDrawable());
        backwardDurability.setBounds(70, 105, 74, 61);
        windowDurability.addActor(backwardDurability);

        Image durabilityForwardUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        Image durabilityForwardDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardDurability = new Button(durabilityForwardUpImage.getDrawable(), durabilityForwardDownImage.getDrawable());
        forwardDurability.setBounds(371, 105, 68, 62);
        windowDurability.addActor(forwardDurability);

        backwardDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(currentLevelDurability > 0){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setDurabilityCurrentLevel(2, --currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability)*200);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability)*80);
                }
            }
        });

        forwardDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Forward and backward still act if this window is open, but the tile will not
                // open it while hasSuperCar is true.
                if(currentLevelDurability < availableLevelDurability){

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    pref.setDurabilityCurrentLevel(2, ++currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability)*200);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability)*80);
                }
            }
        });

//        *************      Стоимость улучшения       *************

        Table durabilityPriceTable = new Table();
        durabilityPriceTable.setSize(300, 40);
        durabilityPriceTable.setPosition(110, 117);
        durabilityPriceTable.align(Align.center);

        Image priceCoinImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        durabilityPriceTable.add(priceCoinImage).size(20,20).padRight(5);

        Label priceDurabilityLable = new Label(priceDurability + "", mandroid50);

        durabilityPriceTable.add(priceDurabilityLable);

        windowDurability.addActor(durabilityPriceTable);

        if(availableLevelDurability == maxDurability) durabilityPriceTable.setVisible(false);

//        *************      Кнопки управления       *************

        Image durabilityWindowCloseUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image durabilityWindowCloseDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button durabilityWindowClose = new Button(durabilityWindowCloseUpImage.getDrawable(), durabilityWindowCloseDownImage.getDrawable());
        if(availableLevelDurability < maxDurability) durabilityWindowClose.setBounds(289, 26, 140, 59);
        else durabilityWindowClose.setBounds(190, 26, 140, 59);
        durabilityWindowClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                tableDurability.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowDurability.addActor(durabilityWindowClose);

        Image durabilityUpgradeUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        Image durabilityUpgradeDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        Button durabilityUpgrade = new Button(durabilityUpgradeUpImage.getDrawable(), durabilityUpgradeDownImage.getDrawable());
        durabilityUpgrade.setBounds(89, 28, 192, 58);
        if(availableLevelDurability == maxDurability) durabilityUpgrade.setVisible(false);
        durabilityUpgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");

                service.setTotalCoin(service.getTotalCoin() - priceDurability);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setDurabilityAvailableLevel(2, ++availableLevelDurability);
                currentLevelDurability = availableLevelDurability;
                pref.setDurabilityCurrentLevel(2, currentLevelDurability);

                if(menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(2, "durability",
                            availableLevelDurability, priceDurability, maxDurability);

                setPrice();

                labelDurability.setText(priceDurability + "");
                priceDurabilityLable.setText(priceDurability + "");

                for(Map.Entry<Label, Integer> pair : service.getAllLables().entrySet()){
                    if(!pair.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(pair.getKey().getText().toString()) > service.getTotalCoin())
                            pair.getKey().setColor(Color.SCARLET);
                    }
                }

                upgradeDurabilityStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability, maxDurability)*200);
                upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability, maxDurability)*200);
                upgradeDurabilityAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability, maxDurability)*80);
                upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability, maxDurability)*80);

                if(availableLevelDurability == maxDurability){
                    durabilityUpgrade.setVisible(false);
                    durabilityWindowClose.setX(190);
                    tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
                    labelDurability.setText("MAX");
                    durabilityPriceTable.getCell(priceCoinImage).clearActor().reset();
                    priceDurabilityLable.setText("MAX");
                }

                // Mirror of the nitro check, so whichever of the two upgrades reaches its cap last
                // adds the super tile.
                if (!pref.isSuperCar(2) &&
                        availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) {

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

                    tableUpgrade.add(superGroup);
                }

                tableDurability.setVisible(false);

                ChangeCar_02.this.upgradeWindow.setVisible(false);
                ChangeCar_02.this.fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                ChangeCar_02.this.fade.addAction(a);
            }
        });

        windowDurability.addActor(durabilityUpgrade);

        tableDurability.setVisible(false);

        return tableDurability;
    }

//    *************      Группы кнопки улучшения мотора       *************

    private Group getMotorGroup(){
        // Builds the 100 by 115 motor tile: empty, available and current bars at (10, 10), and a
        // button carrying the image and price row. The button opens the motor modal when the next
        // level is affordable, or the coin shop otherwise. Bar widths use the 80-unit scale; for
        // example, available 2 of 5 gives 32.
        Group motorGroup = new Group();
        motorGroup.setSize(100, 115);

        Image motorIndicatorEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        motorIndicatorEmptyImage.setBounds(10, 10, 80, 12);

        upgradeMotorAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeMotorAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelMotor, maxMotor)*80, 12);

        upgradeMotorCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeMotorCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelMotor, maxMotor)*80, 12);

        Image motorImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_motor"));
        Button buyMotor = new Button(motorImage.getDrawable());
        buyMotor.setSize(100, 115);
        buyMotor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                // Affordability decides between the modal and the shop. At the cap, priceMotor is
                // 0, so the modal opens showing MAX with only its back button.
                if(priceMotor <= service.getTotalCoin()) {
                    tableMotor.setVisible(true);

                    ChangeCar_02.this.upgradeWindow.setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);
                } else{
                    // When short on coins, this shows the shop window over the same fade, tags the
                    // source as car_02 and reports a shop visit triggered by the motor tile.
                    shop.getWindow().setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);

                    ChangeCar_02.this.service.setSourcePurchase("car_02");
                    if(ChangeCar_02.this.menuScreen.hasAnalytics())
                        ChangeCar_02.this.menuScreen.getAnalytics().openShop(ChangeCar_02.this.service.getSourcePurchase(), "motor");
                }
            }
        });

        // The tile price row is a child of the tile button at y 88, near the top of the 115-high
        // tile, so it follows the button.
        tablePriceMotor = new Table();
        tablePriceMotor.setSize(100, 20);
        tablePriceMotor.setY(88);
        tablePriceMotor.align(Align.center);

        imagePriceMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // A capped tile shows MAX with no coin icon and stays out of Service's label map, so the
        // recolouring loops never parse it. Otherwise the price label is registered and preceded
        // by a 15-unit coin.
        if(availableLevelMotor == maxMotor) labelMotor = new Label("MAX", mandroid30);
        else {
            labelMotor = new Label(priceMotor + "", mandroid30);
            service.getAllLables().put(labelMotor, priceMotor);
            tablePriceMotor.add(imagePriceMotor).size(15, 15).padRight(2).padBottom(1);
        }

        // Sets the initial colour: red when the next level costs more than the balance, for
        // example a price of 41 against 30 coins.
        if(priceMotor > service.getTotalCoin()) labelMotor.setColor(Color.SCARLET);
        tablePriceMotor.add(labelMotor);

        buyMotor.addActor(tablePriceMotor);

        motorGroup.addActor(motorIndicatorEmptyImage);
        motorGroup.addActor(upgradeMotorAvailableIndicator);
        motorGroup.addActor(upgradeMotorCurrentIndicator);
        motorGroup.addActor(buyMotor);

        return motorGroup;
    }

//    *************      Группы кнопки улучшения бака       *************

    private Group getTankGroup(){
        // Tank tile, built like the motor tile. The locals nitroGroup, buyNitro and nitroImage
        // here hold the tank tile's group, button and image, and this nitroImage is separate from
        // the preview field of the same name.
        Group nitroGroup = new Group();
        nitroGroup.setSize(100, 115);

        Image tankIndicatorEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        tankIndicatorEmptyImage.setBounds(10, 10, 80, 12);

        upgradeTankAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeTankAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelTank, maxTank)*80, 12);

        upgradeTankCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeTankCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelTank, maxTank)*80, 12);

        Image nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_tank"));
        Button buyNitro = new Button(nitroImage.getDrawable());
        buyNitro.setSize(100, 115);
        buyNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                // Same afford-or-shop branch as the motor tile, reporting tank as the shop
                // trigger.
                if(priceTank <= service.getTotalCoin()) {
                    tableTank.setVisible(true);

                    ChangeCar_02.this.upgradeWindow.setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);
                } else{
                    shop.getWindow().setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);

                    ChangeCar_02.this.service.setSourcePurchase("car_02");
                    if(ChangeCar_02.this.menuScreen.hasAnalytics())
                        ChangeCar_02.this.menuScreen.getAnalytics().openShop(ChangeCar_02.this.service.getSourcePurchase(), "tank");
                }
            }
        });

        tablePriceTank = new Table();
        tablePriceTank.setSize(100, 20);
        tablePriceTank.setY(88);
        tablePriceTank.align(Align.center);

        imagePriceTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        if(availableLevelTank == maxTank) labelTank = new Label("MAX", mandroid30);
        else {
            labelTank = new Label(priceTank + "", mandroid30);
            service.getAllLables().put(labelTank, priceTank);
            tablePriceTank.add(imagePriceTank).size(15, 15).padRight(2).padBottom(1);
        }

        if(priceTank > service.getTotalCoin()) labelTank.setColor(Color.SCARLET);
        tablePriceTank.add(labelTank);

        buyNitro.addActor(tablePriceTank);

        nitroGroup.addActor(tankIndicatorEmptyImage);
        nitroGroup.addActor(upgradeTankAvailableIndicator);
        nitroGroup.addActor(upgradeTankCurrentIndicator);
        nitroGroup.addActor(buyNitro);

        return nitroGroup;
    }

//    *************      Группы кнопки улучшения колёс       *************

    private Group getWheelGroup(){
        // Wheel tile. Its button image depends on the fitted wheel level: upgrade_wheel1 at level
        // 0 and upgrade_wheel2 otherwise, the same choice changeSizeWheel makes on each change.
        Group wheelGroup = new Group();
        wheelGroup.setSize(100, 115);

        Image wheelIndicatorEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        wheelIndicatorEmptyImage.setBounds(10, 10, 80, 12);

        upgradeWheelAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeWheelAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelWheel, maxWheel)*80, 12);

        upgradeWheelCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeWheelCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelWheel, maxWheel)*80, 12);

        buyWheel1Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_wheel1"));
        buyWheel2Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_wheel2"));

        if(currentLevelWheel == 0) btnBuyWheel = new Button(buyWheel1Image.getDrawable());
        else btnBuyWheel = new Button(buyWheel2Image.getDrawable());
        btnBuyWheel.setSize(100, 115);
        btnBuyWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                if(priceWheel <= service.getTotalCoin()) {
                    tableWheel.setVisible(true);

                    ChangeCar_02.this.upgradeWindow.setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);
                } else{
                    shop.getWindow().setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);

                    ChangeCar_02.this.service.setSourcePurchase("car_02");
                    if(ChangeCar_02.this.menuScreen.hasAnalytics())
                        ChangeCar_02.this.menuScreen.getAnalytics().openShop(ChangeCar_02.this.service.getSourcePurchase(), "wheel");
                }
            }
        });

        tablePriceWheel = new Table();
        tablePriceWheel.setSize(100, 20);
        tablePriceWheel.setY(88);
        tablePriceWheel.align(Align.center);

        imagePriceWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        if(availableLevelWheel == maxWheel) labelWheel = new Label("MAX", mandroid30);
        else {
            labelWheel = new Label(priceWheel + "", mandroid30);
            service.getAllLables().put(labelWheel, priceWheel);
            tablePriceWheel.add(imagePriceWheel).size(15, 15).padRight(2).padBottom(1);
        }

        if(priceWheel > service.getTotalCoin()) labelWheel.setColor(Color.SCARLET);
        tablePriceWheel.add(labelWheel);

        btnBuyWheel.addActor(tablePriceWheel);

        wheelGroup.addActor(wheelIndicatorEmptyImage);
        wheelGroup.addActor(upgradeWheelAvailableIndicator);
        wheelGroup.addActor(upgradeWheelCurrentIndicator);
        wheelGroup.addActor(btnBuyWheel);

        return wheelGroup;
    }

//    *************      Группы кнопки улучшения нитро       *************

    private Group getNitroGroup(){
        // Nitro tile. Its button takes the super image while hasSuperCar holds. The local
        // nitroImage is the plain tile image, not the preview field.
        Group nitroGroup = new Group();
        nitroGroup.setSize(100, 115);

        Image nitroIndicatorEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        nitroIndicatorEmptyImage.setBounds(10, 10, 80, 12);

        upgradeNitroAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeNitroAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelNitro, maxNitro)*80, 12);

        upgradeNitroCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeNitroCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelNitro, maxNitro)*80, 12);

        Image nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_nitro"));
        buyNitroSuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_nitro_super"));

        // The super look is chosen at build time. setSuperCar and onPurchase switch to it later,
        // and nothing here switches it back.
        if(hasSuperCar) btnBuyNitro = new Button(buyNitroSuperImage.getDrawable());
        else btnBuyNitro = new Button(nitroImage.getDrawable());

        btnBuyNitro.setSize(100, 115);
        btnBuyNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                if(priceNitro <= service.getTotalCoin()) {

                    tableNitro.setVisible(true);

                    ChangeCar_02.this.upgradeWindow.setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);
                } else{
                    shop.getWindow().setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);

                    ChangeCar_02.this.service.setSourcePurchase("car_02");
                    if(ChangeCar_02.this.menuScreen.hasAnalytics())
                        ChangeCar_02.this.menuScreen.getAnalytics().openShop(ChangeCar_02.this.service.getSourcePurchase(), "nitro");
                }
            }
        });

        tablePriceNitro = new Table();
        tablePriceNitro.setSize(100, 20);
        tablePriceNitro.setY(88);
        tablePriceNitro.align(Align.center);

        imagePriceNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        if(availableLevelNitro == maxNitro) labelNitro = new Label("MAX", mandroid30);
        else {
            labelNitro = new Label(priceNitro + "", mandroid30);
            service.getAllLables().put(labelNitro, priceNitro);
            tablePriceNitro.add(imagePriceNitro).size(15, 15).padRight(2).padBottom(1);
        }

        if(priceNitro > service.getTotalCoin()) labelNitro.setColor(Color.SCARLET);
        tablePriceNitro.add(labelNitro);

        btnBuyNitro.addActor(tablePriceNitro);

        nitroGroup.addActor(nitroIndicatorEmptyImage);
        nitroGroup.addActor(upgradeNitroAvailableIndicator);
        nitroGroup.addActor(upgradeNitroCurrentIndicator);
        nitroGroup.addActor(btnBuyNitro);

        return nitroGroup;
    }

//    *************      Группы кнопки улучшения прочности       *************

    private Group getDurabilityGroup(){
        // Durability tile. Like the nitro tile it uses a super image, and while hasSuperCar is
        // true its click is ignored entirely, without playing a sound.
        Group durabilityGroup = new Group();
        durabilityGroup.setSize(100, 115);

        Image durabilityIndicatorEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        durabilityIndicatorEmptyImage.setBounds(10, 10, 80, 12);

        upgradeDurabilityAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeDurabilityAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelDurability, maxDurability)*80, 12);

        upgradeDurabilityCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelDurability, maxDurability)*80, 12);

        Image durabilityImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_durability"));
        buyDurabilitySuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_durability_super"));

        if(hasSuperCar) btnBuyDurability = new Button(buyDurabilitySuperImage.getDrawable());
        else btnBuyDurability = new Button(durabilityImage.getDrawable());

        btnBuyDurability.setSize(100, 115);
        btnBuyDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is checked on every click, so the tile locks as soon as setSuperCar or
                // onPurchase sets hasSuperCar.
                if(!hasSuperCar) {
                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if (priceDurability <= service.getTotalCoin()) {
                        tableDurability.setVisible(true);

                        ChangeCar_02.this.upgradeWindow.setVisible(true);
                        ChangeCar_02.this.fade.setVisible(true);
                        ChangeCar_02.this.fade.clearActions();
                        AlphaAction a = new AlphaAction();
                        a.setAlpha(0.5f);
                        a.setDuration(0.25f);
                        ChangeCar_02.this.fade.addAction(a);
                    } else {
                        shop.getWindow().setVisible(true);
                        ChangeCar_02.this.fade.setVisible(true);
                        ChangeCar_02.this.fade.clearActions();
                        AlphaAction a = new AlphaAction();
                        a.setAlpha(0.5f);
                        a.setDuration(0.25f);
                        ChangeCar_02.this.fade.addAction(a);

                        ChangeCar_02.this.service.setSourcePurchase("car_02");
                        if (ChangeCar_02.this.menuScreen.hasAnalytics())
                            ChangeCar_02.this.menuScreen.getAnalytics().openShop(ChangeCar_02.this.service.getSourcePurchase(), "durability");
                    }
                }
            }
        });

        tablePriceDurability = new Table();
        tablePriceDurability.setSize(100, 20);
        tablePriceDurability.setY(88);
        tablePriceDurability.align(Align.center);

        imagePriceDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        if(availableLevelDurability == maxDurability) labelDurability = new Label("MAX", mandroid30);
        else {
            labelDurability = new Label(priceDurability + "", mandroid30);
            service.getAllLables().put(labelDurability, priceDurability);
            tablePriceDurability.add(imagePriceDurability).size(15, 15).padRight(2).padBottom(1);
        }

        if(priceDurability > service.getTotalCoin()) labelDurability.setColor(Color.SCARLET);
        tablePriceDurability.add(labelDurability);

        btnBuyDurability.addActor(tablePriceDurability);

        durabilityGroup.addActor(durabilityIndicatorEmptyImage);
        durabilityGroup.addActor(upgradeDurabilityAvailableIndicator);
        durabilityGroup.addActor(upgradeDurabilityCurrentIndicator);
        durabilityGroup.addActor(btnBuyDurability);

        return durabilityGroup;
    }

//    *************      Группы кнопки улучшения автомобиля       *************

    private Group getSuperGroup(){
        // Super tile. Its current bar is full when a super look is held and empty otherwise, and
        // its label reads OPEN when bought, 1/1 with the ad reward, or 0/1 with neither. Clicks do
        // nothing once the version is bought.
        Group superGroup = new Group();
        superGroup.setSize(100, 115);

        Image superIndicatorEmptyImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        superIndicatorEmptyImage.setBounds(10, 10, 80, 12);

        upgradeSuperIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        // This bar is a fixed width rather than a fraction: 80 with the super look and 0 without.
        if(hasSuperCar) upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        else upgradeSuperIndicator.setBounds(10, 10, 0, 12);

        Image superImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("upgrade_super"));
        Button buySuper = new Button(superImage.getDrawable());
        buySuper.setSize(100, 115);
        buySuper.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Before opening the super modal, this picks the ad button style. It uses the
                // active image when the ad reward is already held, the pressable style when a
                // video is loaded, or the none style plus a reload request otherwise. Without an
                // ad service the style is left as it is.
                if(!pref.isSuperCar(2)) {

                    if(pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    if(menuScreen.getAdmobServices() != null) {
                        if (!hasSuperCar) {
                            if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded())
                                superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(), superPlayAdvDownImage.getDrawable(), null));
                            else {
                                superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvNoneImage.getDrawable(), null, null));
                                menuScreen.getAdmobServices().reloadRewardedVideoAd();
                            }
                        } else{
                            superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));
                        }
                    }
                    tableSuper.setVisible(true);

                    ChangeCar_02.this.upgradeWindow.setVisible(true);
                    ChangeCar_02.this.fade.setVisible(true);
                    ChangeCar_02.this.fade.clearActions();
                    AlphaAction a = new AlphaAction();
                    a.setAlpha(0.5f);
                    a.setDuration(0.25f);
                    ChangeCar_02.this.fade.addAction(a);
                }
            }
        });

        tablePriceSuper = new Table();
        tablePriceSuper.setSize(100, 20);
        tablePriceSuper.setY(88);
        tablePriceSuper.align(Align.center);

        // OPEN is tested first, so a bought version reads OPEN even if the ad reward is also
        // flagged.
        if (pref.isSuperCar(2)) labelSuper = new Label("OPEN", mandroid30);
        else if(!hasSuperCar) labelSuper = new Label("0/1", mandroid30);
        else labelSuper = new Label("1/1", mandroid30);

        tablePriceSuper.add(labelSuper);

        buySuper.addActor(tablePriceSuper);

        superGroup.addActor(superIndicatorEmptyImage);
        superGroup.addActor(upgradeSuperIndicator);
        superGroup.addActor(buySuper);

        return superGroup;
    }

//    *************      Получние группы       *************

    Group getGroup() {
        // Root of the panel built by the constructor; the modals are in the caller's
        // upgradeWindow, not here.
        return group;
    }

//    *************      Определение цены        *************

    private void setPrice(){
        // Prices the next level of each upgrade from its available level using fixed tables; for
        // example, motor 2 gives 92 and tank 9 gives 103. Any level outside a table, including the
        // cap, gives 0. It runs once in the constructor and again in every upgrade handler after
        // the level rises and before the labels are refreshed.
        if(availableLevelMotor == 0) priceMotor = 41;
        else if(availableLevelMotor == 1) priceMotor = 61;
        else if(availableLevelMotor == 2) priceMotor = 92;
        else if(availableLevelMotor == 3) priceMotor = 138;
        else if(availableLevelMotor == 4) priceMotor = 207;
        else priceMotor = 0;

        if(availableLevelTank == 0) priceTank = 20;
        else if(availableLevelTank == 1) priceTank = 24;
        else if(availableLevelTank == 2) priceTank = 28;
        else if(availableLevelTank == 3) priceTank = 34;
        else if(availableLevelTank == 4) priceTank = 41;
        else if(availableLevelTank == 5) priceTank = 49;
        else if(availableLevelTank == 6) priceTank = 59;
        else if(availableLevelTank == 7) priceTank = 71;
        else if(availableLevelTank == 8) priceTank = 85;
        else if(availableLevelTank == 9) priceTank = 103;
        else priceTank = 0;

        if(availableLevelWheel == 0) priceWheel = 58;
        else if(availableLevelWheel == 1) priceWheel = 110;
        else priceWheel = 0;

        if(availableLevelNitro == 0) priceNitro = 23;
        else if(availableLevelNitro == 1) priceNitro = 27;
        else if(availableLevelNitro == 2) priceNitro = 33;
        else if(availableLevelNitro == 3) priceNitro = 39;
        else if(availableLevelNitro == 4) priceNitro = 47;
        else if(availableLevelNitro == 5) priceNitro = 57;
        else if(availableLevelNitro == 6) priceNitro = 68;
        else if(availableLevelNitro == 7) priceNitro = 82;
        else priceNitro = 0;

        if(availableLevelDurability == 0) priceDurability = 27;
        else if(availableLevelDurability == 1) priceDurability = 32;
        else if(availableLevelDurability == 2) priceDurability = 39;
        else if(availableLevelDurability == 3) priceDurability = 47;
        else if(availableLevelDurability == 4) priceDurability = 56;
        else if(availableLevelDurability == 5) priceDurability = 67;
        else if(availableLevelDurability == 6) priceDurability = 81;
        else if(availableLevelDurability == 7) priceDurability = 97;
        else priceDurability = 0;
    }

//    *************      Функция возврата назад        *************

    public void update(){
        // Polls the back keys. ESCAPE or BACK pressed since the last frame, while any of the seven
        // listed tables is visible, hides all seven at once, hides the shared parent and fades the
        // dim out. When none of them is visible, the key press is left alone here.
        if(Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK))
            if(tableMotor.isVisible() || tableTank.isVisible() || tableWheel.isVisible() ||
                    tableNitro.isVisible() || tableDurability.isVisible() || tableSuper.isVisible() ||
                    windowAddFuel.isVisible()) {

                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                tableMotor.setVisible(false);
                tableTank.setVisible(false);
                tableWheel.setVisible(false);
                tableNitro.setVisible(false);
                tableDurability.setVisible(false);
                tableSuper.setVisible(false);
                windowAddFuel.setVisible(false);

                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction a = new AlphaAction();
                a.setAlpha(0f);
                a.setDuration(0.25f);
                fade.addAction(a);
            }
        // On every call with a loaded video, gives each ad button its pressable style unless that
        // reward is already held. A video that finishes loading while a modal is open therefore
        // updates the button without reopening the modal.
        if(menuScreen.getAdmobServices() != null && menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {

            if (!hasAddFuel)
                addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
            if (!hasSuperCar)
                superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(), superPlayAdvDownImage.getDrawable(), null));
        }
    }

//    *************      Построение колёс        *************

    private void changeSizeWheel(){
        // Re-skins the preview wheels and the wheel tile from the stored fitted level, using the
        // same sizes and axle offsets as createWheel. Levels 1 and 2 both use the upgrade_wheel2
        // tile image, and anything else uses upgrade_wheel1. Dropping from level 2 to 1 shrinks
        // the wheels from 52 to 48 and moves each corner by 2, so the centre stays on the axle.
        if(pref.getWheelCurrentLevel(2) == 1){
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel1")));
            frontWheelImage.setBounds(carcaseImage.getX()+198-24, carcaseImage.getY()+10-24, 48, 48);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel1")));
            rearWheelImage.setBounds(carcaseImage.getX()+49-24, carcaseImage.getY()+10-24, 48, 48);

            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(), null, null));

        } else if(pref.getWheelCurrentLevel(2) == 2){
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel2"))) ;
            frontWheelImage.setBounds(carcaseImage.getX()+198-26, carcaseImage.getY()+10-26, 52, 52);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel2")));
            rearWheelImage.setBounds(carcaseImage.getX()+49-26, carcaseImage.getY()+10-26, 52, 52);

            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(), null, null));

        }
        else {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel0")));
            frontWheelImage.setBounds(carcaseImage.getX() + 198 - 22, carcaseImage.getY() + 10 - 22, 44, 44);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel0")));
            rearWheelImage.setBounds(carcaseImage.getX() + 49 - 22, carcaseImage.getY() + 10 - 22, 44, 44);

            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel1Image.getDrawable(), null, null));
        }
    }

    /**
     * Applies the ad-granted super look. It sets hasSuperCar, flags the one-launch reward in
     * Service and preferences, fills the super and durability tile bars, and swaps the tile and
     * preview sprites to their super regions. Unlike onPurchase, it leaves the stored durability
     * levels unchanged and only draws the durability bar as full.
     */
    public void setSuperCar() {

        if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

        hasSuperCar = true;
        service.setSuperOnce(true);
        pref.setSuperCarOnce(2, true);
        // The text becomes 1/1 here, while onPurchase writes MAX; a panel rebuilt later reads OPEN
        // for a bought version.
        labelSuper.setText("1/1");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);

        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);
        // The tile sprites switch first, then the preview sprites, using the same super regions
        // the constructor picks when hasSuperCar is already true.
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));

        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("carcase_super")));
        roofImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("roof_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_super")));

        // The active style with no pressed image marks the reward as held; update leaves it alone
        // now that hasSuperCar is true.
        superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));
        if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().addSuperCar(2);
    }

    /**
     * Grants the extra fuel. It stores 1, shows 1 on the add-fuel button, gives the ad button its
     * active image and the fuel button an up-only style, and sets hasAddFuel so update stops
     * restyling the ad button.
     */
    public void setFuel() {

        if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

        pref.setAddFuel(2, 1);
        addFuelLable.setPosition(57, 50);
        addFuelLable.setText(1 + "");
        addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvActiveImage.getDrawable(), null, null));
        btnAddFuel.setStyle(new Button.ButtonStyle(addFuelUpImage.getDrawable(), null, null));
        hasAddFuel = true;
        if(menuScreen.hasAnalytics()) menuScreen.getAnalytics().addFuel(2);
    }

    /**
     * Applies the bought super version. It closes the super modal if open, stores isSuperCar, caps
     * durability in preferences and fields, and sets the durability tile to MAX with a full bar.
     * It also marks the super tile MAX, swaps sprites, notifies the shop and reports the purchase
     * with the source recorded at checkout.
     */
    public void onPurchase() {

        if(pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");

        // The modal is closed only if it is open, so a purchase completing after the player has
        // closed the modal does not touch the fade.
        if (tableSuper.isVisible()) {
            tableSuper.setVisible(false);

            upgradeWindow.setVisible(false);
            fade.clearActions();
            AlphaAction a = new AlphaAction();
            a.setAlpha(0f);
            a.setDuration(0.25f);
            fade.addAction(a);
        }

        // Storage is written first, then the fields, so the next build also starts with durability
        // capped and the super look shown.
        pref.setSuperCar(2, true);
        pref.setDurabilityAvailableLevel(2, maxDurability);
        pref.setDurabilityCurrentLevel(2, maxDurability);

        currentLevelDurability = maxDurability;
        availableLevelDurability = maxDurability;
        // The coin cell holds its image only if durability was below its cap when the tile was
        // built and no durability purchase has reached the cap since. Otherwise getCell returns
        // null, hence the check.
        if(tablePriceDurability.getCell(imagePriceDurability) != null)
            tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
        labelDurability.setText("MAX");
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);

        // Setting hasSuperCar locks the durability tile and stops update and the super ad button
        // from acting for this panel.
        hasSuperCar = true;
        labelSuper.setText("MAX");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);

        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));

        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("carcase_super")));
        roofImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("roof_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_super")));

        shop.boughtSuperCar02();

        if(menuScreen.hasAnalytics())
            menuScreen.getAnalytics().purchase("car02", 49d, service.getSourcePurchase());
    }

    /**
     * Fraction of the bar to fill: level divided by cap, with exactly 1 at the cap. For example, 3
     * of 8 gives 0.375, which is 75 units of a 200 strip or 30 of an 80 bar. Integer levels are
     * widened to float here, so the division is not truncated.
     */
    private float lengthAvailableIndicator(float availableLevel, float maxLevel){
        if(availableLevel == maxLevel) return 1;
        return (availableLevel / maxLevel);
    }

    /**
     * Same formula applied to the fitted level. For example, fitted 1 of 2 wheels gives 0.5, so
     * the wheel strip is 100 units wide and the tile bar 40.
     */
    private float lengthCurrentIndicator(float currentLevel, float maxLevel){
        if(currentLevel == maxLevel) return 1;
        return (currentLevel / maxLevel);
    }
}
