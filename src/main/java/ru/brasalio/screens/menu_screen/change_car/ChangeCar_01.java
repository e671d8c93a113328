/*
 * Builds and drives the selection panel for car 1 in the menu: a preview of the car, a play
 * button, an add-fuel button and a row of upgrade tiles. Each tile opens a modal window inside the
 * shared upgradeWindow group over a dimming fade image. The constructor loads available and
 * current levels for five parameters from MyPreferences, derives prices with setPrice, builds the
 * modal windows and then the tiles. Upgrade clicks spend coins held in Service, save the new
 * levels, recompute prices and resize both indicator sets. update polls keys and ad state on each
 * call, while setSuperCar, setFuel and onPurchase apply rewards and the paid purchase.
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
 * Every MyPreferences call in this class passes 1 as the car index, and billing and analytics use
 * the "car01" id, so all state read or written here belongs to this one car. Listener state lives
 * in fields rather than locals so that later callbacks such as setSuperCar, setFuel and onPurchase
 * can reach the same actors the constructor built.
 */
public class ChangeCar_01 {

    /**
     * Root 800x480 group handed out by getGroup. It holds the car name, the preview row and the
     * tile row; the modal windows are not in it but in upgradeWindow, which the caller supplies.
     */
    private Group group;
    // закладка апгрейда
    private Group upgradeWindow;
    /**
     * Super tile, always built by the constructor but added to tableUpgrade only when its unlock
     * rule holds. The nitro and durability upgrade listeners add it later, when both parameters
     * reach their maximum during the session.
     */
    private Group superGroup;
    /**
     * The tables without "Price" in the name are full-screen 800x480 modal windows that start
     * hidden and are shown together with upgradeWindow. The tablePrice tables are the 100x20 price
     * rows at y 88 on each tile, whose coin cell is cleared once the parameter reaches its
     * maximum.
     */
    private Table tableUpgrade,tableMotor,tableTank,tableWheel,tableNitro,tableDurability,tableSuper,
            tablePriceMotor,tablePriceTank,tablePriceWheel,tablePriceNitro,tablePriceDurability,tablePriceSuper;
    /**
     * Strip indicators sit in the modal windows with a full width of 200; the other Available and
     * Current indicators sit on the tiles with a full width of 80. Each width is the level
     * fraction from lengthAvailableIndicator or lengthCurrentIndicator times that full width, with
     * the current bar added after, and so drawn over, the available bar. The imagePrice images are
     * the coins in the tile price rows.
     */
    private Image addFuelUpImage, upgradeMotorStripAvailableIndicator,upgradeMotorStripCurrentIndicator,
            upgradeMotorAvailableIndicator,imagePriceMotor,upgradeMotorCurrentIndicator,
            upgradeTankStripAvailableIndicator,upgradeTankStripCurrentIndicator,upgradeTankAvailableIndicator,
            imagePriceTank,upgradeTankCurrentIndicator,upgradeWheelStripAvailableIndicator,upgradeWheelStripCurrentIndicator,
            upgradeWheelAvailableIndicator,imagePriceWheel,upgradeWheelCurrentIndicator,upgradeNitroStripAvailableIndicator,
            upgradeNitroStripCurrentIndicator,upgradeNitroAvailableIndicator,imagePriceNitro,
            upgradeNitroCurrentIndicator,upgradeDurabilityStripAvailableIndicator,upgradeDurabilityStripCurrentIndicator,
            upgradeDurabilityAvailableIndicator,imagePriceDurability,upgradeDurabilityCurrentIndicator, buyWheel1Image,
            buyWheel2Image,buyNitroSuperImage,buyDurabilitySuperImage,upgradeSuperIndicator,
            carcaseImage,frontWheelImage,rearWheelImage,nitroImage;
    /**
     * Tile labels show the price of the next level or MAX, and the upgrade listeners rewrite them
     * after each purchase. labelSuper moves through 0/1, 1/1, OPEN and MAX depending on the super
     * unlock state, and addFuelLable shows 0 or 1 on the add-fuel button.
     */
    private Label labelMotor,labelTank,labelWheel,labelNitro,labelDurability,addFuelLable,labelSuper;
    /**
     * Built in the constructor from the mandroid30 and mandroid50 fonts after both are scaled to
     * half size; the price rows on tiles use the smaller one and the window price rows the larger
     * one.
     */
    private Label.LabelStyle mandroid30,mandroid50;
    /**
     * Kept as fields because other methods restyle them after construction: changeSizeWheel swaps
     * the wheel tile art, setSuperCar and onPurchase swap the nitro and durability art, and update
     * plus the tile listeners restyle the two ad buttons.
     */
    private Button btnAddFuel,btnBuyWheel,btnBuyNitro,btnBuyDurability,backwardMotor,forwardMotor,backwardTank,
            forwardTank,backwardWheel,forwardWheel,backwardNitro,forwardNitro,backwardDurability,forwardDurability,
            superPlayAd,addFuelPlayAd;
    /**
     * Coin shop whose window the tile listeners show instead of the upgrade window when the player
     * cannot pay a price; onPurchase also notifies it of the super car purchase.
     */
    private Shop shop;
    private MyPreferences pref;
    /**
     * Modal window for the add-fuel reward, built by windowAddFuel and opened from btnAddFuel.
     */
    private Table windowAddFuel;
    /**
     * Drawables swapped into superPlayAd: up and down while a rewarded video is loaded, none while
     * it is not, and active once the one-time unlock has been granted.
     */
    private Image superPlayAdvUpImage,superPlayAdvDownImage,superPlayAdvNoneImage,superPlayAdvActiveImage;
    /**
     * The same four states for addFuelPlayAd; the active drawable is set by setFuel after the
     * reward is granted.
     */
    private Image addFuelPlayAdvUpImage,addFuelPlayAdvDownImage,addFuelPlayAdvNoneImage,addFuelPlayAdvActiveImage;

    // максимальный уровень апгрейда для каждого параметра
    private int maxMotor=4, maxTank=10, maxWheel=2, maxNitro=7, maxDurability=7,
            priceMotor,priceTank,priceWheel,priceNitro,priceDurability;
    /**
     * Available levels are the highest level bought for each parameter and bound the forward
     * arrows. Current levels are the level chosen for play, kept between 0 and the available level
     * by the arrow listeners and snapped to the available level after each purchase.
     */
    private int availableLevelMotor,availableLevelTank,availableLevelWheel,
            availableLevelNitro,availableLevelDurability,currentLevelMotor,currentLevelTank,
            currentLevelWheel,currentLevelNitro,currentLevelDurability;
    /**
     * Shared game service obtained from MenuScreen; it holds the coin total, the purchase source
     * and the map of price labels that every upgrade listener recolours.
     */
    private Service service;
    private MenuScreen menuScreen;
    /**
     * True when the super version is either bought or granted once by an ad. It selects the car,
     * nitro and tile art, blocks the durability tile and disables the super ad button.
     */
    private boolean hasSuperCar;
    /**
     * Mirrors pref.getAddFuel(1) == 1 at construction and is set by setFuel; while it is false,
     * update keeps switching the fuel ad button to its usable style once an ad has loaded.
     */
    private boolean hasAddFuel;
    /**
     * Shared dimming image. Opening a window makes it visible and animates its alpha to 0.5 over
     * 0.25 s; closing animates alpha back to 0 without hiding the actor. clearActions always runs
     * first so a fade still in progress cannot fight the new one.
     */
    private Image fade;

    /**
     * labelStyle is used only for the car name. The upgradeWindow group and the fade image are
     * shared with the rest of the menu; this object only adds children to upgradeWindow and
     * toggles its visibility and the fade's alpha.
     */
    ChangeCar_01(MenuScreen menuScreen, Shop shop, Group upgradeWindow, Image fade, Label.LabelStyle labelStyle){
        this.menuScreen=menuScreen;
        service = this.menuScreen.getService();
        this.shop=shop;
        this.upgradeWindow = upgradeWindow;
        this.fade=fade;

        pref = MyPreferences.getInstance();
        // The permanent purchase flag is checked first, and only when it is false does the
        // one-time flag decide. The play button clears the one-time flag after handing hasSuperCar
        // to Service, so an ad unlock applies to the next race only.
        hasSuperCar = pref.isSuperCar(1);
        hasAddFuel = pref.getAddFuel(1) == 1;
        if (!hasSuperCar){
            hasSuperCar = pref.isSuperCarOnce(1);
        }
        // Each level is read for car 1 before any builder runs, because the tile and window
        // builders size their bars and pick their art from these fields.
        availableLevelMotor = pref.getMotorAvailableLevel(1);
        availableLevelTank = pref.getTankAvailableLevel(1);
        availableLevelWheel = pref.getWheelAvailableLevel(1);
        availableLevelNitro = pref.getNitroAvailableLevel(1);
        availableLevelDurability = pref.getDurabilityAvailableLevel(1);

        currentLevelMotor = pref.getMotorCurrentLevel(1);
        currentLevelTank = pref.getTankCurrentLevel(1);
        currentLevelWheel = pref.getWheelCurrentLevel(1);
        currentLevelNitro = pref.getNitroCurrentLevel(1);
        currentLevelDurability = pref.getDurabilityCurrentLevel(1);

        // Prices depend on the available levels just read, and the window and tile builders print
        // them into labels and compare them with the coin total, so this call must come before any
        // builder.
        setPrice();

        BitmapFont font30 = Assets.getInstance().getAssetManager().get("mandroid30.ttf");
        // The BitmapFont comes from the AssetManager, so this scale of 0.5 changes that shared
        // font object for every label that uses it, not only the styles created here.
        font30.getData().setScale(0.5f);
        mandroid30 = new Label.LabelStyle(font30, Color.WHITE);

        BitmapFont font50 = Assets.getInstance().getAssetManager().get("mandroid50.ttf");
        font50.getData().setScale(0.5f);
        mandroid50 = new Label.LabelStyle(font50, Color.WHITE);

        // окно автомобиля 01
        group = new Group();
        group.setSize(800,480);

        // The car name text is looked up in the localisation bundle under "car_01" and centred
        // across the full 800 width.
        Label label_nameAuto = new Label(Assets.getInstance().getBundle().get("car_01"),labelStyle);
        label_nameAuto.setSize(800,40);
        // The name row is lowered by a quarter of Settings.DIF_HEIGHT while tableKhaiv is raised
        // by the whole of it, so both bands shift together with that value.
        label_nameAuto.setY(340-(Settings.DIF_HEIGHT/4));
        label_nameAuto.setAlignment(Align.center);

        Group tableCarImg = new Group();
        tableCarImg.setSize(800,170);
        // Preview row 170 high starting at y 160; the car images and the play and add-fuel buttons
        // are placed inside it with absolute coordinates.
        tableCarImg.setY(160);

        Image carImg = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel"));
        carImg.setBounds(210,-15,380,190);
        // The super body art is chosen when either the purchase or the one-time unlock is active;
        // setSuperCar and onPurchase later swap the drawable on this same image instead of
        // rebuilding it.
        if (hasSuperCar) {
            carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("carcase_super"));
        } else {
            carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("carcase"));
        }
        carcaseImage.setBounds(285,40,226,69);

        Image carRoof =new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("roof"));
        // Roof and nitro are placed relative to the carcase at build time: with the carcase at
        // (285, 40) the roof lands at (312, 91) and the nitro at (269, 91).
        carRoof.setBounds(carcaseImage.getX()+27,
                carcaseImage.getY()+51,144,43);

        if (hasSuperCar) {
            nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_super"));
        } else {
            nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro"));
        }
        nitroImage.setBounds(carcaseImage.getX()-16,
                carcaseImage.getY()+51,46,30);
        // Nitro art is shown only while a nitro level above 0 is selected; the nitro arrows and
        // upgrade listener toggle it afterwards.
        if (currentLevelNitro == 0){
            nitroImage.setVisible(false);
        }
        // Must run after carcaseImage has its bounds, because both wheel positions are computed
        // from the carcase position.
        createWheel(carcaseImage);

        // Actors draw in the order added: the panel first, then nitro and roof behind the carcase,
        // and the two wheels last so they cover the lower edge of the body.
        tableCarImg.addActor(carImg);
        tableCarImg.addActor(nitroImage);
        tableCarImg.addActor(carRoof);
        tableCarImg.addActor(carcaseImage);
        tableCarImg.addActor(frontWheelImage);
        tableCarImg.addActor(rearWheelImage);

        /// table add_fuel
        addFuelUpImage =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_up"));
        Image add_fuelDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("add_fuel_down"));
        // Once fuel has been granted the button gets no pressed drawable, matching the style
        // setFuel assigns when the reward arrives.
        if (pref.getAddFuel(1) == 1){
            btnAddFuel = new Button(addFuelUpImage.getDrawable());
        } else {
            btnAddFuel = new Button(addFuelUpImage.getDrawable(), add_fuelDownImage.getDrawable());
        }
        btnAddFuel.setBounds(190,-10,70,70);
        // The add-fuel button appears only from tank available level 3. Example: after bought
        // levels 1 and 2 it stays hidden; the third tank purchase reveals it through the tank
        // upgrade listener.
        if (pref.getTankAvailableLevel(1) < 3){
            btnAddFuel.setVisible(false);
        }
        // Acts only while the fuel reward is unclaimed. Before opening the window it sets the ad
        // button to the up/down pair if a rewarded video is loaded, or to the none drawable with a
        // reload request if not; with no ad service the style is left as it was.
        btnAddFuel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.getAddFuel(1) == 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    if (ChangeCar_01.this.menuScreen.getAdmobServices() != null) {
                        if (ChangeCar_01.this.menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(),
                                    addFuelPlayAdvDownImage.getDrawable(), null));
                        } else {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvNoneImage.getDrawable(),
                                    null, null));
                            ChangeCar_01.this.menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }
                    }
                    // Both windowAddFuel and upgradeWindow must be made visible, since the window
                    // is a child of upgradeWindow and a hidden parent hides it too.
                    windowAddFuel.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);
                }
            }
        });
        // The count text and its x differ slightly, 57 for "1" and 54 for "0"; setFuel applies the
        // same 57 position when it switches the text to "1".
        if (pref.getAddFuel(1) == 1){
            addFuelLable = new Label("1", mandroid30);
            addFuelLable.setPosition(57,50);
        } else {
            addFuelLable = new Label("0", mandroid30);
            addFuelLable.setPosition(54,50);
        }
        // The label is a child of the button, so its (57, 50) position is relative to the button's
        // corner at (190, -10) inside the preview row.
        btnAddFuel.addActor(addFuelLable);
        tableCarImg.addActor(btnAddFuel);

        // table play
        Image playImageUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_up"));
        Image playImageDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_down"));
        Button btnPlay = new Button(playImageUp.getDrawable(), playImageDown.getDrawable());
        btnPlay.setBounds(490,110,140,55);
        // Hands the race setup to Service before leaving: super flag, next-load flag and model
        // CAR_01. The shared label map is cleared because the menu that owns those labels is
        // disposed right before the screen switches to GAME.
        btnPlay.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("start.ogg",0.6f);
                }
                // Menu music is stopped only if it is playing, so the start sound is the last menu
                // audio heard.
                if (ChangeCar_01.this.menuScreen.getGameMusic().isPlaying()){
                    ChangeCar_01.this.menuScreen.getGameMusic().stop();
                }
                service.setSuperCar(hasSuperCar);
                service.setNextLoad(true);
                service.setAutoModel(Auto.Model.CAR_01);
                service.getAllLables().clear();
                // Car 1 is recorded as the last car, and the one-time super flag is cleared after
                // hasSuperCar has already gone to Service, so the race starting now still uses the
                // super car.
                pref.setLastCar(1);
                pref.setSuperCarOnce(1, false);
                ChangeCar_01.this.menuScreen.dispose();
                ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.GAME);
            }
        });
        tableCarImg.addActor(btnPlay);

        // Holds the tile row; raised by Settings.DIF_HEIGHT, with tableUpgrade centred inside its
        // 800 by 130 area.
        Table tableKhaiv = new Table();
        tableKhaiv.setSize(800,130);
        tableKhaiv.setY(Settings.DIF_HEIGHT);
        tableKhaiv.align(Align.center);

        // table upgrade

        tableUpgrade = new Table();
        tableUpgrade.setSize(500,115); // устнавливаем размер таблицы
        // Every tile cell gets 10 units of spacing from its neighbours.
        tableUpgrade.defaults().space(10);
        tableUpgrade.align(Align.center);

        // All seven modal windows become children of upgradeWindow and start hidden. Each open
        // handler shows one of them plus upgradeWindow, and each close path hides both again.
        upgradeWindow.addActor(windowUpgradeMotor());
        upgradeWindow.addActor(windowUpgradeTank());
        upgradeWindow.addActor(windowUpgradeWheel());
        upgradeWindow.addActor(windowUpgradeNitro());
        upgradeWindow.addActor(windowUpgradeDurability());
        upgradeWindow.addActor(windowUpgradeSuper());
        upgradeWindow.addActor(windowAddFuel());

        tableKhaiv.add(tableUpgrade);

        // Tiles go in left to right: motor, tank, wheel, nitro, durability. Each getter also
        // creates the tile bars, labels and price rows that the window listeners built above
        // resize and rewrite when clicked.
        tableUpgrade.add(getMotorGroup());
        tableUpgrade.add(getTankGroup());
        tableUpgrade.add(getWheelGroup());
        tableUpgrade.add(getNitroGroup());
        tableUpgrade.add(getDurabilityGroup());
        superGroup = getSuperGroup();
        // The super tile is shown if both nitro and durability are at maximum, or if the super car
        // was bought. A one-time ad unlock alone, held in hasSuperCar, does not add it, because
        // this check reads pref.isSuperCar directly.
        if ((availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) || pref.isSuperCar
                (1)) {
            tableUpgrade.add(superGroup);
        }

        group.addActor(label_nameAuto);
        group.addActor(tableCarImg);
        group.addActor(tableKhaiv);

    }

    /**
     * Chooses wheel art and size from the stored current wheel level: 1 gives 44 px wheels, 2
     * gives 48 px, and any other value, including 0, gives 40 px. Each wheel is centred on a fixed
     * carcase point, (x+186, y+9) for the front and (x+47, y+9) for the rear, by subtracting half
     * its size. Example: level 1 with the carcase at (285, 40) puts the front wheel at (449, 27).
     */
    private void createWheel(Image carcaseImage){
        if (pref.getWheelCurrentLevel(1) == 1){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion
                    ("front_wheel1"));
            frontWheelImage.setBounds(carcaseImage.getX()+186-22,
                    carcaseImage.getY()+9-22,44,44);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion
                    ("rear_wheel1"));
            rearWheelImage.setBounds(carcaseImage.getX()+47-22,
                    carcaseImage.getY()+9-22,44,44);
        } else if (pref.getWheelCurrentLevel(1) == 2){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion
                    ("front_wheel2"));
            frontWheelImage.setBounds(carcaseImage.getX()+186-24,
                    carcaseImage.getY()+9-24,48,48);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion
                    ("rear_wheel2"));
            rearWheelImage.setBounds(carcaseImage.getX()+47-24,
                    carcaseImage.getY()+9-24,48,48);
        } else {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion
                    ("front_wheel0"));
            frontWheelImage.setBounds(carcaseImage.getX()+186-20,
                    carcaseImage.getY()+9-20,40,40);
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion
                    ("rear_wheel0"));
            rearWheelImage.setBounds(carcaseImage.getX()+47-20,
                    carcaseImage.getY()+9-20,40,40);
        }
    }

    /**
     * Builds the add-fuel window: an 800x480 centred table around a 498x295 cell holding the
     * window image. The ad and back buttons are added as free actors of the inner table, so their
     * bounds are absolute within it and Table layout does not move them. The window starts hidden
     * and is returned for the constructor to add to upgradeWindow.
     */
    private Table windowAddFuel(){
        windowAddFuel = new Table();
        windowAddFuel.setSize(800,480);
        windowAddFuel.align(Align.center);

        Image add_fuel_windowImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("add_fuel_window"));

        Table tableWindowSuper = new Table();
        tableWindowSuper.setSize(498,295);
        // The explicit cell size keeps the image at 498x295, the same size given to the inner
        // table, so the free button coordinates line up with the artwork.
        tableWindowSuper.add(add_fuel_windowImage).width(498).height(295); // устнавливаем размер в ячейке

        windowAddFuel.add(tableWindowSuper);

        addFuelPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("add_fuel_play_adv_up"));
        addFuelPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("add_fuel_play_adv_down"));
        addFuelPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("add_fuel_play_adv_none"));
        addFuelPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("add_fuel_play_adv_active"));

        // Starts with the none drawable; btnAddFuel's listener and update switch it to the usable
        // up/down style once a video is loaded.
        addFuelPlayAd = new Button(addFuelPlayAdvNoneImage.getDrawable());
        addFuelPlayAd.setBounds(65,94,380,74.5f);
        addFuelPlayAd.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignored once fuel has been claimed. Car 1 and ADD_FUEL are registered with
                // MenuScreen before the video is shown; if none is loaded it only requests a
                // reload, and the player has to click again after update enables the button.
                if (pref.getAddFuel(1) == 0) {
                    if (ChangeCar_01.this.menuScreen.getAdmobServices() != null) {
                        ChangeCar_01.this.menuScreen.setCarModelForAd(1, MenuScreen.RewardType.ADD_FUEL);
                        if (ChangeCar_01.this.menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            ChangeCar_01.this.menuScreen.getAdmobServices().showRewardedVideoAd();
                        } else {
                            ChangeCar_01.this.menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }
                    }
                }
            }
        });
        tableWindowSuper.addActor(addFuelPlayAd);

        Image upgrade_window_back_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_up"));
        Image upgrade_window_back_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_down"));
        Button back = new Button(upgrade_window_back_up.getDrawable(), upgrade_window_back_down.getDrawable());
        back.setBounds(190,25,140,59);
        // Closes this window and upgradeWindow and fades the overlay back to alpha 0; the same
        // close sequence appears in every window, in onPurchase and in update.
        back.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                windowAddFuel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowSuper.addActor(back);
        // Hidden until btnAddFuel opens it.
        windowAddFuel.setVisible(false);
        return windowAddFuel;
    }

    /**
     * Builds the super-car window: a 498x375 image cell with three free buttons for a rewarded-ad
     * unlock, a paid purchase and close. It starts hidden and is opened only through the super
     * tile's listener.
     */
    private Table windowUpgradeSuper(){
        tableSuper = new Table();
        tableSuper.setSize(800,480);
        tableSuper.align(Align.center);

        Image upgrade_window_superImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_super"));

        Table tableWindowSuper = new Table();
        tableWindowSuper.setSize(498,375);
        tableWindowSuper.add(upgrade_window_superImage).width(498).height(375); // устнавливаем размер в ячейке

        tableSuper.add(tableWindowSuper);

        superPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_super_play_adv_up"));
        superPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_super_play_adv_down"));
        superPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_super_play_adv_none"));
        superPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_super_play_adv_active"));

        // Starts in the none state; getSuperGroup's listener, update, setSuperCar and onPurchase's
        // caller paths set the other three styles.
        superPlayAd = new Button(superPlayAdvNoneImage.getDrawable());
        superPlayAd.setBounds(63.5f,170.5f,381.5f,73);
        // Does nothing without an ad service or while the super car is already active; otherwise
        // it registers car 1 with SUPER_CAR and shows a loaded video or requests a reload.
        superPlayAd.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (ChangeCar_01.this.menuScreen.getAdmobServices() != null) {
                    if (!hasSuperCar) {
                        ChangeCar_01.this.menuScreen.setCarModelForAd(1, MenuScreen.RewardType.SUPER_CAR);
                        if (ChangeCar_01.this.menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            ChangeCar_01.this.menuScreen.getAdmobServices().showRewardedVideoAd();
                        } else {
                            ChangeCar_01.this.menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }
                    }
                }
            }
        });
        tableWindowSuper.addActor(superPlayAd);

        Image upgrade_window_buy_car_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_super_buy_car_up"));
        Image upgrade_window_buy_car_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_super_buy_car_down"));
        Button buy = new Button(upgrade_window_buy_car_up.getDrawable(), upgrade_window_buy_car_down.getDrawable());
        buy.setBounds(80,91.5f,355.5f,70);
        // Starts a paid purchase of "car01". The purchase source is set to "super" before
        // analytics reads it back, and billing is called only when present. onPurchase is the
        // method here that applies a completed purchase, reporting the same id, price and source
        // to analytics.
        buy.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                service.setSourcePurchase("super");
                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().checkout("car01", 26.0, service.getSourcePurchase());
                }
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                if (menuScreen.getBilling() != null) {
                    menuScreen.getBilling().purchase("car01");
                }
            }
        });
        tableWindowSuper.addActor(buy);

        // A small car image tilted by 10.5 degrees and the price label are children of the buy
        // button, so they move and press with it.
        Image super_car_mini = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion
                ("super_car_mini"));
        super_car_mini.setBounds(222,16,76,35);
        super_car_mini.rotateBy(10.5f);
        String priceItem;
        // The price text is fetched once when the window is built; without billing the label reads
        // "unavailable" for the life of this object.
        if (menuScreen.getBilling() != null) {
            priceItem = menuScreen.getBilling().getPrice("car01");
        }else {
            priceItem = "unavailable";
        }
        Label priceGG = new Label(priceItem, mandroid30);
        priceGG.setBounds(243,0,112,24);
        priceGG.setAlignment(Align.center,Align.center);
        priceGG.setColor(new Color(0.7734375f,0.82421875f,0.84765625f,1));
        buy.addActor(super_car_mini);
        buy.addActor(priceGG);

        Image close_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_close_up"));
        Image close_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_close_down"));
        Button close = new Button(close_up.getDrawable(), close_down.getDrawable());
        close.setBounds(174,25,172.5f,53);
        // Same close sequence as the other windows, here hiding tableSuper.
        close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableSuper.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowSuper.addActor(close);
        tableSuper.setVisible(false);
        return tableSuper;
    }

    /**
     * Builds the motor upgrade window. Empty, available and current strips start at (156, 117);
     * arrow buttons step the chosen level, a price row shows the next cost, and an upgrade button
     * buys it. The tank, wheel, nitro and durability windows repeat this layout with their own
     * fields and maxima.
     */
    private Table windowUpgradeMotor(){
        tableMotor = new Table();
        tableMotor.setSize(800,480);
        tableMotor.align(Align.center);

        Image upgrade_window_motorImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_motor"));
        Image upgrade_window_strip_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_empty"));
        // The empty strip keeps its atlas size; the two strips over it start at the same point so
        // all three share a left edge.
        upgrade_window_strip_empty.setPosition(156,117);

        upgradeMotorStripAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_available"));
        // Example: availableLevelMotor 2 with maxMotor 4 gives 0.5 * 200 = 100 wide; at level 4
        // the strip reaches the full 200.
        upgradeMotorStripAvailableIndicator.setBounds(156,117,lengthAvailableIndicator(availableLevelMotor,maxMotor)*200,40);
        upgradeMotorStripCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_current"));
        // The current strip is added after the available strip, so the chosen level is drawn over
        // the bought range.
        upgradeMotorStripCurrentIndicator.setBounds(156,117,lengthCurrentIndicator(currentLevelMotor,maxMotor)*200,40);

        Table tableWindowMotor = new Table();
        tableWindowMotor.setSize(498,295);
        tableWindowMotor.addActor(upgrade_window_strip_empty);
        tableWindowMotor.addActor(upgradeMotorStripAvailableIndicator);
        tableWindowMotor.addActor(upgradeMotorStripCurrentIndicator);
        tableWindowMotor.add(upgrade_window_motorImage).width(498).height(295); // устнавливаем размер в ячейке

        tableMotor.add(tableWindowMotor);

        Image backward_motor_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_up"));
        Image backward_motor_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_down"));
        // Arrow positions are absolute inside the 498x295 window, either side of the strip that
        // starts at x 156.
        backwardMotor = new Button(backward_motor_up.getDrawable(), backward_motor_down.getDrawable());
        backwardMotor.setBounds(70,105,74,61);
        tableWindowMotor.addActor(backwardMotor);

        Image frewardMotorUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_up"));
        Image frewardMotorDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_down"));
        forwardMotor = new Button(frewardMotorUp.getDrawable(), frewardMotorDown.getDrawable());
        forwardMotor.setBounds(371,105,68,62);
        tableWindowMotor.addActor(forwardMotor);

        // Lowers the chosen level by one, never below 0, saves it, and resizes both the window
        // strip (full 200) and the tile bar (full 80) so the two views agree. Example: from 3 to 2
        // with maxMotor 4 gives widths 100 and 40.
        backwardMotor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelMotor > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setMotorCurrentLevel(1, --currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor,maxMotor)*200);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor,maxMotor)*80);
                }
            }
        });
        // Raises the chosen level by one, never past the bought level, with the same save and
        // resize as the backward arrow.
        forwardMotor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelMotor < availableLevelMotor) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setMotorCurrentLevel(1, ++currentLevelMotor);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor,maxMotor)*200);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor,maxMotor)*80);
                }
            }
        });

        // Coin and price row placed over the strip area. It is hidden from the start if the motor
        // is already at maximum; if the maximum is reached during the session the row stays
        // visible, its coin cell is removed and the label reads MAX.
        Table tablePriceMotor0 = new Table();
        tablePriceMotor0.setSize(300,40);
        tablePriceMotor0.setPosition(110,117);
        tablePriceMotor0.align(Align.center);

        final Image coinMotorImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceMotor0.add(coinMotorImage).size(20,20).padRight(5);

        // This label is local and final so the upgrade listener below can rewrite it; it is not
        // registered in Service's label map.
        final Label priceMotorLabel = new Label(""+ priceMotor, mandroid50);
        tablePriceMotor0.add(priceMotorLabel);

        tableWindowMotor.addActor(tablePriceMotor0);

        if (availableLevelMotor == maxMotor){
            tablePriceMotor0.setVisible(false);
        }

        Image upgrade_window_back_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_up"));
        Image upgrade_window_back_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_down"));
        final Button back = new Button(upgrade_window_back_up.getDrawable(), upgrade_window_back_down.getDrawable());
        // While an upgrade is still possible, back sits to the right of the upgrade button at x
        // 289; with no upgrade left it is centred at x 190. The upgrade listener moves it to 190
        // when the last level is bought.
        if (availableLevelMotor < maxMotor) {
            back.setBounds(289, 26, 140, 59);
        } else{
            back.setBounds(190, 26, 140, 59);
        }
        back.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowMotor.addActor(back);

        Image upgrade_window_upgrade_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_up"));
        Image upgrade_window_upgrade_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(upgrade_window_upgrade_up.getDrawable(), upgrade_window_upgrade_down.getDrawable());
        upgrade.setBounds(89,28,192,58);
        if (availableLevelMotor == maxMotor){
            upgrade.setVisible(false);
        }
        // Buys the next motor level. The tile listener opens this window only when priceMotor does
        // not exceed the coin total, and the subtraction relies on that check. Coins are updated
        // in Service, saved and shown in the menu; then the level is raised, the chosen level
        // snapped to it, and both saved.
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceMotor);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setMotorAvailableLevel(1, ++availableLevelMotor);
                currentLevelMotor = availableLevelMotor;
                pref.setMotorCurrentLevel(1, currentLevelMotor);
                if (menuScreen.hasAnalytics()) {
                    // Analytics receives the new level, the price just paid and the maximum;
                    // setPrice has not run yet, so priceMotor still holds the amount spent.
                    menuScreen.getAnalytics().upgradeItems(1, "motor", availableLevelMotor,
                            priceMotor, maxMotor);
                }
                // setPrice recomputes every price from the new levels, so both labels show the
                // cost of the following level. Example: going from available level 2 to 3 changes
                // priceMotor from 72 to 108.
                setPrice();
                labelMotor.setText(""+priceMotor);
                priceMotorLabel.setText(""+ priceMotor);
                // Walks every price label registered in Service and turns red any whose numeric
                // text now exceeds the remaining coins; labels reading MAX are skipped because
                // they are not numbers. The label's current text is compared, not the value stored
                // in the map, so labels rewritten above are judged by their new price.
                for (Map.Entry<Label, Integer> eachLabel: service.getAllLables().entrySet()) {
                    if (!eachLabel.getKey().getText().toString().equalsIgnoreCase("MAX")) {
                        if (Integer.parseInt(eachLabel.getKey().getText().toString()) > service.getTotalCoin()) {
                            eachLabel.getKey().setColor(Color.SCARLET);
                        }
                    }
                }
                // After a purchase current equals available, so both current bars are sized from
                // availableLevelMotor.
                upgradeMotorStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor,maxMotor)*200);
                upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor,maxMotor)*200);
                upgradeMotorAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor,maxMotor)*80);
                upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor,maxMotor)*80);

                // Reaching the maximum hides the upgrade button, centres back, removes the coin
                // cell from both price rows and writes MAX. The tile's coin cell exists here
                // because the tile was built below maximum, when the coin was added to its row.
                if (availableLevelMotor == maxMotor){
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceMotor.getCell(imagePriceMotor).clearActor().reset();
                    labelMotor.setText("MAX");
                    tablePriceMotor0.getCell(coinMotorImage).clearActor().reset();
                    priceMotorLabel.setText("MAX");

                }
                // The window closes after every purchase; opening it again goes back through the
                // tile's price check.
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowMotor.addActor(upgrade);
        // Hidden until the motor tile opens it.
        tableMotor.setVisible(false);
        return tableMotor;
    }

    /**
     * Same layout and rules as the motor window, using the tank fields and maxTank 10, so each
     * bought level adds 20 to the window strip and 8 to the tile bar.
     */
    private Table windowUpgradeTank(){
        tableTank = new Table();
        tableTank.setSize(800,480);
        tableTank.align(Align.center);

        Image upgrade_window_tankImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_tank"));
        Image upgrade_window_strip_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_empty"));
        upgrade_window_strip_empty.setPosition(156,117);

        upgradeTankStripAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_available"));
        upgradeTankStripAvailableIndicator.setBounds(156,117,lengthAvailableIndicator(availableLevelTank,maxTank)*200,40);
        upgradeTankStripCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_current"));
        // Example: chosen tank level 3 of 10 gives 0.3 * 200 = 60 wide.
        upgradeTankStripCurrentIndicator.setBounds(156,117,lengthCurrentIndicator(currentLevelTank,maxTank)*200,40);

        Table tableWindowTank = new Table();
        tableWindowTank.setSize(498,295);
        tableWindowTank.addActor(upgrade_window_strip_empty);
        tableWindowTank.addActor(upgradeTankStripAvailableIndicator);
        tableWindowTank.addActor(upgradeTankStripCurrentIndicator);
        tableWindowTank.add(upgrade_window_tankImage).width(498).height(295); // устнавливаем размер в ячейке

        tableTank.add(tableWindowTank);

        Image backward_tank_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_up"));
        Image backward_tank_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_down"));
        backwardTank = new Button(backward_tank_up.getDrawable(), backward_tank_down.getDrawable());
        backwardTank.setBounds(70,105,74,61);
        tableWindowTank.addActor(backwardTank);

        Image frewardTankUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_up"));
        Image frewardTankDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_down"));
        forwardTank = new Button(frewardTankUp.getDrawable(), frewardTankDown.getDrawable());
        forwardTank.setBounds(371,105,68,62);
        tableWindowTank.addActor(forwardTank);

        backwardTank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same downward step as the motor arrow, bounded below by 0.
                if (currentLevelTank > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setTankCurrentLevel(1, --currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank,maxTank)*200);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank,maxTank)*80);
                }
            }
        });
        forwardTank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Upward step bounded by the bought tank level.
                if (currentLevelTank < availableLevelTank) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setTankCurrentLevel(1, ++currentLevelTank);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank,maxTank)*200);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank,maxTank)*80);
                }
            }
        });

        Table tablePriceTank0 = new Table();
        tablePriceTank0.setSize(300,40);
        tablePriceTank0.setPosition(110,117);
        tablePriceTank0.align(Align.center);

        final Image coinTankImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceTank0.add(coinTankImage).size(20,20).padRight(5);

        final Label priceTankLabel = new Label(""+ priceTank, mandroid50);
        tablePriceTank0.add(priceTankLabel);

        tableWindowTank.addActor(tablePriceTank0);

        // Hidden from the start when the tank is already at level 10.
        if (availableLevelTank == maxTank){
            tablePriceTank0.setVisible(false);
        }

        Image upgrade_window_back_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_up"));
        Image upgrade_window_back_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_down"));
        final Button back = new Button(upgrade_window_back_up.getDrawable(), upgrade_window_back_down.getDrawable());
        // Back moves between x 289 and the centred x 190 under the same rule as the motor window.
        if (availableLevelTank < maxTank) {
            back.setBounds(289, 26, 140, 59);
        } else{
            back.setBounds(190, 26, 140, 59);
        }
        back.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowTank.addActor(back);

        Image upgrade_window_upgrade_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_up"));
        Image upgrade_window_upgrade_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(upgrade_window_upgrade_up.getDrawable(), upgrade_window_upgrade_down.getDrawable());
        upgrade.setBounds(89,28,192,58);
        if (availableLevelTank == maxTank){
            upgrade.setVisible(false);
        }
        // Buys the next tank level in the same order as the motor upgrade: pay, save coins, raise
        // and save levels, report, reprice, recolour labels, resize bars, handle the maximum.
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceTank);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setTankAvailableLevel(1, ++availableLevelTank);
                currentLevelTank = availableLevelTank;
                pref.setTankCurrentLevel(1, currentLevelTank);
                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(1, "tank", availableLevelTank, priceTank,
                            maxTank);
                }

                setPrice();
                labelTank.setText(""+priceTank);
                priceTankLabel.setText(""+ priceTank);

                for (Map.Entry<Label, Integer> eachLabel: service.getAllLables().entrySet()) {
                    if (!eachLabel.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(eachLabel.getKey().getText().toString()) > service.getTotalCoin()) {
                            eachLabel.getKey().setColor(Color.SCARLET);
                        }
                    }
                }
                upgradeTankStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank,maxTank)*200);
                upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank,maxTank)*200);
                upgradeTankAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank,maxTank)*80);
                upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank,maxTank)*80);

                if (availableLevelTank == maxTank){
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceTank.getCell(imagePriceTank).clearActor().reset();
                    labelTank.setText("MAX");
                    tablePriceTank0.getCell(coinTankImage).clearActor().reset();
                    priceTankLabel.setText("MAX");
                }
                // Reads the saved level back: once the tank has passed level 2 the add-fuel button
                // is shown, matching the constructor's rule of level 3 or more.
                if (pref.getTankAvailableLevel(1) > 2){
                    btnAddFuel.setVisible(true);
                }
                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowTank.addActor(upgrade);
        tableTank.setVisible(false);
        return tableTank;
    }

    /**
     * Same structure for wheels with maxWheel 2, so each step fills half the strip: 100 of 200 in
     * the window, 40 of 80 on the tile. Every level change also calls changeSizeWheel to redraw
     * the preview wheels and the tile art.
     */
    private Table windowUpgradeWheel(){
        tableWheel = new Table();
        tableWheel.setSize(800,480);
        tableWheel.align(Align.center);

        Image upgrade_window_wheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_wheel"));
        Image upgrade_window_strip_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_empty"));
        upgrade_window_strip_empty.setPosition(156,117);

        upgradeWheelStripAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_available"));
        upgradeWheelStripAvailableIndicator.setBounds(156,117,
                lengthAvailableIndicator(availableLevelWheel,maxWheel)*200,40);
        upgradeWheelStripCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_current"));
        upgradeWheelStripCurrentIndicator.setBounds(156,117,
                lengthCurrentIndicator(currentLevelWheel,maxWheel)*200,40);

        Table tableWindowWheel = new Table();
        tableWindowWheel.setSize(498,295);
        tableWindowWheel.addActor(upgrade_window_strip_empty);
        tableWindowWheel.addActor(upgradeWheelStripAvailableIndicator);
        tableWindowWheel.addActor(upgradeWheelStripCurrentIndicator);
        tableWindowWheel.add(upgrade_window_wheelImage).width(498).height(295); // устнавливаем размер в ячейке

        tableWheel.add(tableWindowWheel);

        Image backward_tank_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_up"));
        Image backward_tank_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_down"));
        backwardWheel = new Button(backward_tank_up.getDrawable(), backward_tank_down.getDrawable());
        backwardWheel.setBounds(70,105,74,61);
        tableWindowWheel.addActor(backwardWheel);

        Image frewardTankUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_up"));
        Image frewardTankDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_down"));
        forwardWheel = new Button(frewardTankUp.getDrawable(), frewardTankDown.getDrawable());
        forwardWheel.setBounds(371,105,68,62);
        tableWindowWheel.addActor(forwardWheel);

        backwardWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelWheel > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setWheelCurrentLevel(1, --currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel,maxWheel)*200);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel,maxWheel)*80);
                    // Called after the level is saved, because changeSizeWheel reads the stored
                    // level from preferences rather than the field.
                    changeSizeWheel();
                }
            }
        });
        forwardWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelWheel < availableLevelWheel) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setWheelCurrentLevel(1, ++currentLevelWheel);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel,maxWheel)*200);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel,maxWheel)*80);
                    changeSizeWheel();
                }
            }
        });

        Table tablePriceWheel0 = new Table();
        tablePriceWheel0.setSize(300,40);
        tablePriceWheel0.setPosition(110,117);
        tablePriceWheel0.align(Align.center);

        final Image coinWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceWheel0.add(coinWheelImage).size(20,20).padRight(5);

        final Label priceWheelLabel = new Label(""+ priceWheel, mandroid50);
        tablePriceWheel0.add(priceWheelLabel);

        tableWindowWheel.addActor(tablePriceWheel0);

        // Hidden from the start when both wheel levels are already bought.
        if (availableLevelWheel == maxWheel){
            tablePriceWheel0.setVisible(false);
        }

        Image upgrade_window_back_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_up"));
        Image upgrade_window_back_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_down"));
        final Button back = new Button(upgrade_window_back_up.getDrawable(), upgrade_window_back_down.getDrawable());
        if (availableLevelWheel < maxWheel) {
            back.setBounds(289, 26, 140, 59);
        } else{
            back.setBounds(190, 26, 140, 59);
        }
        back.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowWheel.addActor(back);

        Image upgrade_window_upgrade_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_up"));
        Image upgrade_window_upgrade_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(upgrade_window_upgrade_up.getDrawable(), upgrade_window_upgrade_down.getDrawable());
        upgrade.setBounds(89,28,192,58);
        if (availableLevelWheel == maxWheel){
            upgrade.setVisible(false);
        }
        // Buys the next wheel level; with only two levels the second purchase always reaches MAX.
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceWheel);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setWheelAvailableLevel(1, ++availableLevelWheel);
                currentLevelWheel = availableLevelWheel;
                pref.setWheelCurrentLevel(1, currentLevelWheel);
                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(1, "wheel", availableLevelWheel, priceWheel,
                            maxWheel);
                }

                // Example: buying level 1 changes priceWheel from 45 to 85; buying level 2 sets it
                // to 0.
                setPrice();
                labelWheel.setText(""+priceWheel);
                priceWheelLabel.setText(""+ priceWheel);
                for (Map.Entry<Label, Integer> eachLabel: service.getAllLables().entrySet()) {
                    if (!eachLabel.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(eachLabel.getKey().getText().toString()) > service.getTotalCoin()) {
                            eachLabel.getKey().setColor(Color.SCARLET);
                        }
                    }
                }
                upgradeWheelStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel,maxWheel)*200);
                upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel,maxWheel)*200);
                upgradeWheelAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel,maxWheel)*80);
                upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel,maxWheel)*80);

                if (availableLevelWheel == maxWheel){
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceWheel.getCell(imagePriceWheel).clearActor().reset();
                    labelWheel.setText("MAX");
                    tablePriceWheel0.getCell(coinWheelImage).clearActor().reset();
                    priceWheelLabel.setText("MAX");
                }
                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
                // Runs after the saves above, so the preview shows the newly bought wheels as soon
                // as the window closes.
                changeSizeWheel();
            }
        });
        tableWindowWheel.addActor(upgrade);
        tableWheel.setVisible(false);
        return tableWheel;
    }

    /**
     * Same structure for nitro with maxNitro 7. Level changes also show or hide the nitro image in
     * the preview, and buying the last level can unlock the super tile.
     */
    private Table windowUpgradeNitro(){
        tableNitro = new Table();
        tableNitro.setSize(800,480);
        tableNitro.align(Align.center);

        Image upgrade_window_nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_nitro"));
        Image upgrade_window_strip_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_empty"));
        upgrade_window_strip_empty.setPosition(156,117);

        upgradeNitroStripAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_available"));
        upgradeNitroStripAvailableIndicator.setBounds(156,117,
                lengthAvailableIndicator(availableLevelNitro,maxNitro)*200,40);
        upgradeNitroStripCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_current"));
        upgradeNitroStripCurrentIndicator.setBounds(156,117,
                lengthCurrentIndicator(currentLevelNitro,maxNitro)*200,40);

        Table tableWindowNitro = new Table();
        tableWindowNitro.setSize(498,295);
        tableWindowNitro.addActor(upgrade_window_strip_empty);
        tableWindowNitro.addActor(upgradeNitroStripAvailableIndicator);
        tableWindowNitro.addActor(upgradeNitroStripCurrentIndicator);
        tableWindowNitro.add(upgrade_window_nitroImage).width(498).height(295); // устнавливаем размер в ячейке

        tableNitro.add(tableWindowNitro);

        Image backward_tank_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_up"));
        Image backward_tank_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_down"));
        backwardNitro = new Button(backward_tank_up.getDrawable(), backward_tank_down.getDrawable());
        backwardNitro.setBounds(70,105,74,61);
        tableWindowNitro.addActor(backwardNitro);

        Image frewardTankUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_up"));
        Image frewardTankDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_down"));
        forwardNitro = new Button(frewardTankUp.getDrawable(), frewardTankDown.getDrawable());
        forwardNitro.setBounds(371,105,68,62);
        tableWindowNitro.addActor(forwardNitro);

        backwardNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelNitro > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setNitroCurrentLevel(1, --currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro,maxNitro)*200);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro,maxNitro)*80);
                    // Level 0 means no nitro is chosen, so the preview hides it.
                    if (currentLevelNitro == 0){
                        nitroImage.setVisible(false);
                    }
                }
            }
        });
        forwardNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelNitro < availableLevelNitro) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setNitroCurrentLevel(1, ++currentLevelNitro);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro,maxNitro)*200);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro,maxNitro)*80);
                    // Any level above 0 shows the nitro image again.
                    if (currentLevelNitro > 0){
                        nitroImage.setVisible(true);
                    }
                }
            }
        });

        Table tablePriceNitro0 = new Table();
        tablePriceNitro0.setSize(300,40);
        tablePriceNitro0.setPosition(110,117);
        tablePriceNitro0.align(Align.center);

        final Image coinNitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceNitro0.add(coinNitroImage).size(20,20).padRight(5);

        final Label priceNitroLabel = new Label(""+ priceNitro, mandroid50);
        tablePriceNitro0.add(priceNitroLabel);

        tableWindowNitro.addActor(tablePriceNitro0);

        // Hidden from the start when nitro is already at level 7.
        if (availableLevelNitro == maxNitro){
            tablePriceNitro0.setVisible(false);
        }

        Image upgrade_window_back_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_up"));
        Image upgrade_window_back_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_down"));
        final Button back = new Button(upgrade_window_back_up.getDrawable(), upgrade_window_back_down.getDrawable());
        if (availableLevelNitro < maxNitro) {
            back.setBounds(289, 26, 140, 59);
        } else{
            back.setBounds(190, 26, 140, 59);
        }
        back.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowNitro.addActor(back);

        Image upgrade_window_upgrade_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_up"));
        Image upgrade_window_upgrade_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(upgrade_window_upgrade_up.getDrawable(), upgrade_window_upgrade_down.getDrawable());
        upgrade.setBounds(89,28,192,58);
        if (availableLevelNitro == maxNitro){
            upgrade.setVisible(false);
        }
        // Buys the next nitro level in the same order as the other upgrades, then checks the super
        // unlock and shows the nitro image.
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceNitro);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setNitroAvailableLevel(1, ++availableLevelNitro);
                currentLevelNitro = availableLevelNitro;
                pref.setNitroCurrentLevel(1, currentLevelNitro);
                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(1, "nitro", availableLevelNitro, priceNitro,
                            maxNitro);
                }

                setPrice();
                labelNitro.setText(""+priceNitro);
                priceNitroLabel.setText(""+ priceNitro);
                for (Map.Entry<Label, Integer> eachLabel: service.getAllLables().entrySet()) {
                    if (!eachLabel.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(eachLabel.getKey().getText().toString()) > service.getTotalCoin()) {
                            eachLabel.getKey().setColor(Color.SCARLET);
                        }
                    }
                }
                upgradeNitroStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro,maxNitro)*200);
                upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro,maxNitro)*200);
                upgradeNitroAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro,maxNitro)*80);
                upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro,maxNitro)*80);

                if (availableLevelNitro == maxNitro){
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceNitro.getCell(imagePriceNitro).clearActor().reset();
                    labelNitro.setText("MAX");
                    tablePriceNitro0.getCell(coinNitroImage).clearActor().reset();
                    priceNitroLabel.setText("MAX");
                }
                // Unlocks the super tile the moment both nitro and durability are maxed, unless
                // the car is already bought; the durability listener makes the same check, so
                // whichever parameter finishes second adds the tile and plays the sound.
                if (!pref.isSuperCar(1) && availableLevelNitro == maxNitro &&
                        availableLevelDurability == maxDurability) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("super_group.ogg");
                    }
                    tableUpgrade.add(superGroup);
                }
                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
                // нитро вкл
                if (currentLevelNitro > 0){
                    // After a purchase the chosen level equals the bought level, which is at least
                    // 1, so the nitro image becomes visible.
                    nitroImage.setVisible(true);
                }
            }
        });
        tableWindowNitro.addActor(upgrade);
        tableNitro.setVisible(false);
        return tableNitro;
    }

    /**
     * Same structure for durability with maxDurability 7. Its tile ignores clicks while
     * hasSuperCar is true, and onPurchase sets both durability levels to the maximum.
     */
    private Table windowUpgradeDurability(){
        tableDurability = new Table();
        tableDurability.setSize(800,480);
        tableDurability.align(Align.center);

        Image upgrade_window_durabilityImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_durability"));
        Image upgrade_window_strip_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_empty"));
        upgrade_window_strip_empty.setPosition(156,117);

        upgradeDurabilityStripAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_available"));
        upgradeDurabilityStripAvailableIndicator.setBounds(156,117,
                lengthAvailableIndicator(availableLevelDurability,maxDurability)*200,40);
        upgradeDurabilityStripCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_strip_current"));
        upgradeDurabilityStripCurrentIndicator.setBounds(156,117,
                lengthCurrentIndicator(currentLevelDurability,maxDurability)*200,40);

        Table tableWindowDurability = new Table();
        tableWindowDurability.setSize(498,295);
        tableWindowDurability.addActor(upgrade_window_strip_empty);
        tableWindowDurability.addActor(upgradeDurabilityStripAvailableIndicator);
        tableWindowDurability.addActor(upgradeDurabilityStripCurrentIndicator);
        tableWindowDurability.add(upgrade_window_durabilityImage).width(498).height(295); // устнавливаем размер в ячейке

        tableDurability.add(tableWindowDurability);

        Image backward_tank_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_up"));
        Image backward_tank_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_backward_down"));
        backwardDurability = new Button(backward_tank_up.getDrawable(), backward_tank_down.getDrawable());
        backwardDurability.setBounds(70,105,74,61);
        tableWindowDurability.addActor(backwardDurability);

        Image frewardTankUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_up"));
        Image frewardTankDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion
                ("upgrade_window_forward_down"));
        forwardDurability = new Button(frewardTankUp.getDrawable(), frewardTankDown.getDrawable());
        forwardDurability.setBounds(371,105,68,62);
        tableWindowDurability.addActor(forwardDurability);

        backwardDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Downward step bounded below by 0.
                if (currentLevelDurability > 0) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setDurabilityCurrentLevel(1, --currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability,
                            maxDurability)*200);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability,maxDurability)*80);
                }
            }
        });
        forwardDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Upward step bounded by the bought durability level.
                if (currentLevelDurability < availableLevelDurability) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    pref.setDurabilityCurrentLevel(1, ++currentLevelDurability);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability,
                            maxDurability)*200);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability,
                            maxDurability)*80);
                }
            }
        });

        Table tablePriceDurability0 = new Table();
        tablePriceDurability0.setSize(300,40);
        tablePriceDurability0.setPosition(110,117);
        tablePriceDurability0.align(Align.center);

        final Image coinDurabilityImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceDurability0.add(coinDurabilityImage).size(20,20).padRight(5);

        final Label priceDurabilityLabel = new Label(""+ priceDurability, mandroid50);
        tablePriceDurability0.add(priceDurabilityLabel);

        tableWindowDurability.addActor(tablePriceDurability0);

        // Hidden from the start when durability is already at level 7.
        if (availableLevelDurability == maxDurability){
            tablePriceDurability0.setVisible(false);
        }

        Image upgrade_window_back_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_up"));
        Image upgrade_window_back_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_back_down"));
        final Button back = new Button(upgrade_window_back_up.getDrawable(), upgrade_window_back_down.getDrawable());
        if (availableLevelDurability < maxDurability) {
            back.setBounds(289, 26, 140, 59);
        } else{
            back.setBounds(190, 26, 140, 59);
        }
        back.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowDurability.addActor(back);

        Image upgrade_window_upgrade_up =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_up"));
        Image upgrade_window_upgrade_down =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion
                ("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(upgrade_window_upgrade_up.getDrawable(), upgrade_window_upgrade_down.getDrawable());
        upgrade.setBounds(89,28,192,58);
        if (availableLevelDurability == maxDurability){
            upgrade.setVisible(false);
        }
        // Buys the next durability level in the same order as the other upgrades.
        upgrade.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("buy.ogg");
                }
                service.setTotalCoin(service.getTotalCoin() - priceDurability);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setDurabilityAvailableLevel(1, ++availableLevelDurability);
                currentLevelDurability = availableLevelDurability;
                pref.setDurabilityCurrentLevel(1, currentLevelDurability);
                if (menuScreen.hasAnalytics()) {
                    menuScreen.getAnalytics().upgradeItems(1, "durability", availableLevelDurability,
                            priceDurability, maxDurability);
                }

                setPrice();
                labelDurability.setText(""+priceDurability);
                priceDurabilityLabel.setText(""+ priceDurability);
                for (Map.Entry<Label, Integer> eachLabel: service.getAllLables().entrySet()) {
                    if (!eachLabel.getKey().getText().toString().equals("MAX")) {
                        if (Integer.parseInt(eachLabel.getKey().getText().toString()) > service.getTotalCoin()) {
                            eachLabel.getKey().setColor(Color.SCARLET);
                        }
                    }
                }
                upgradeDurabilityStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability,
                        maxDurability)*200);
                upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability,maxDurability)*200);
                upgradeDurabilityAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability,maxDurability)*80);
                upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability,maxDurability)*80);

                if (availableLevelDurability == maxDurability){
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
                    labelDurability.setText("MAX");
                    tablePriceDurability0.getCell(coinDurabilityImage).clearActor().reset();
                    priceDurabilityLabel.setText("MAX");
                }
                // Same unlock check as the nitro listener, covering the case where durability is
                // the last of the two to reach its maximum.
                if (!pref.isSuperCar(1) && availableLevelNitro == maxNitro &&
                        availableLevelDurability == maxDurability) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("super_group.ogg");
                    }
                    tableUpgrade.add(superGroup);
                }
                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        });
        tableWindowDurability.addActor(upgrade);
        tableDurability.setVisible(false);
        return tableDurability;
    }

    /**
     * Builds the 100x115 motor tile: an empty 80x12 bar at (10, 10) with the available and current
     * bars over it, and an image button carrying a price row at y 88.
     */
    private Group getMotorGroup(){
        Group motorGroup = new Group();
        motorGroup.setSize(100,115);

        Image upgrade_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgrade_empty.setBounds(10,10,80,12);
        upgradeMotorAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeMotorAvailableIndicator.setBounds(10,10,lengthAvailableIndicator(availableLevelMotor,maxMotor)*80,12);
        upgradeMotorCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeMotorCurrentIndicator.setBounds(10,10,lengthCurrentIndicator(currentLevelMotor,maxMotor)*80,12);
        Image upgradeMotorImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_motor"));
        Button btnMotor = new Button(upgradeMotorImage.getDrawable());
        btnMotor.setSize(100,115);

        // Plays a click, then opens the motor window if the price is affordable; otherwise it
        // shows the shop window, sets the purchase source to "car_01" and reports which tile sent
        // the player there. At maximum the price is 0, so the window always opens and shows its
        // MAX state.
        btnMotor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                if (priceMotor <= service.getTotalCoin()) {
                    tableMotor.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);

                    service.setSourcePurchase("car_01");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "motor");
                    }
                }
            }
        });

        tablePriceMotor = new Table();
        tablePriceMotor.setSize(100,20);
        tablePriceMotor.setY(88);
        tablePriceMotor.align(Align.center);

        // Created even at maximum so the field is never null, but only added to the row below
        // maximum.
        imagePriceMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // At maximum the label reads MAX with no coin and is not registered in Service's map;
        // otherwise the label is registered with its price and the coin goes in front of it. This
        // is why the later getCell call on the coin is only reached for tiles built below maximum.
        if (availableLevelMotor == maxMotor) {
            labelMotor = new Label("MAX", mandroid30);
        } else {
            labelMotor = new Label(""+priceMotor, mandroid30);
            service.getAllLables().put(labelMotor, priceMotor);
            tablePriceMotor.add(imagePriceMotor).size(15,15).padRight(2).padBottom(1); // устнавливаем размер в ячейке
        }
        // Red marks a price above the current coin total; at maximum the price is 0, so a MAX
        // label is never red here.
        if (priceMotor > service.getTotalCoin()){
            labelMotor.setColor(Color.SCARLET);
        }
        tablePriceMotor.add(labelMotor);
        // The price row is a child of the button, so pressing anywhere on the tile, price
        // included, triggers the click.
        btnMotor.addActor(tablePriceMotor);

        motorGroup.addActor(upgrade_empty);
        motorGroup.addActor(upgradeMotorAvailableIndicator);
        motorGroup.addActor(upgradeMotorCurrentIndicator);
        motorGroup.addActor(btnMotor);

        return  motorGroup;
    }

    /**
     * Tank tile, built like the motor tile with the tank fields, maxTank and the "tank" analytics
     * name.
     */
    private Group getTankGroup(){
        Group tankGroup = new Group();
        tankGroup.setSize(100,115);

        Image upgrade_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgrade_empty.setBounds(10,10,80,12);
        upgradeTankAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeTankAvailableIndicator.setBounds(10,10,
                lengthAvailableIndicator(availableLevelTank,maxTank)*80,12);
        upgradeTankCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeTankCurrentIndicator.setBounds(10,10,
                lengthCurrentIndicator(currentLevelTank,maxTank)*80,12);

        Image upgradeTankImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_tank"));
        Button btnTank = new Button(upgradeTankImage.getDrawable());
        btnTank.setSize(100,115);

        btnTank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // Same affordability split as the motor tile: the tank window or the shop.
                if (priceTank <= service.getTotalCoin()) {
                    tableTank.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);

                    service.setSourcePurchase("car_01");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "tank");
                    }
                }
            }
        });

        tablePriceTank = new Table();
        tablePriceTank.setSize(100,20);
        tablePriceTank.setY(88);
        tablePriceTank.align(Align.center);

        imagePriceTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // Same MAX, registration and coin rules as the motor tile.
        if (availableLevelTank == maxTank) {
            labelTank = new Label("MAX", mandroid30);
        } else {
            labelTank = new Label(""+priceTank, mandroid30);
            service.getAllLables().put(labelTank, priceTank);
            tablePriceTank.add(imagePriceTank).size(15,15).padRight(2).padBottom(1); // устнавливаем размер в ячейке
        }
        if (priceTank > service.getTotalCoin()){
            labelTank.setColor(Color.SCARLET);
        }
        tablePriceTank.add(labelTank);
        btnTank.addActor(tablePriceTank);

        tankGroup.addActor(upgrade_empty);
        tankGroup.addActor(upgradeTankAvailableIndicator);
        tankGroup.addActor(upgradeTankCurrentIndicator);
        tankGroup.addActor(btnTank);

        return  tankGroup;
    }

    /**
     * Wheel tile, built like the motor tile. Its button art is upgrade_wheel1 while wheel level 0
     * is chosen and upgrade_wheel2 otherwise, and changeSizeWheel keeps it in step later.
     */
    private Group getWheelGroup(){
        Group wheelGroup = new Group();
        wheelGroup.setSize(100,115);

        Image upgrade_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgrade_empty.setBounds(10,10,80,12);
        upgradeWheelAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion(
                "upgrade_available"));
        upgradeWheelAvailableIndicator.setBounds(10,10,
                lengthAvailableIndicator(availableLevelWheel,maxWheel)*80,12);
        upgradeWheelCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion(
                "upgrade_current"));
        upgradeWheelCurrentIndicator.setBounds(10,10,
                lengthCurrentIndicator(currentLevelWheel,maxWheel)*80,12);

        // Both images are kept in fields so changeSizeWheel can reuse their drawables when
        // switching the tile art.
        buyWheel1Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_wheel1"));
        buyWheel2Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_wheel2"));
        if (currentLevelWheel == 0){
            btnBuyWheel = new Button(buyWheel1Image.getDrawable());
        } else {
            btnBuyWheel = new Button(buyWheel2Image.getDrawable());
        }
        btnBuyWheel.setSize(100,115);

        btnBuyWheel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // Same affordability split as the motor tile: the wheel window or the shop.
                if (priceWheel <= service.getTotalCoin()) {
                    tableWheel.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);

                    service.setSourcePurchase("car_01");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "wheel");
                    }
                }
            }
        });

        tablePriceWheel = new Table();
        tablePriceWheel.setSize(100,20);
        tablePriceWheel.setY(88);
        tablePriceWheel.align(Align.center);

        imagePriceWheel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // Same MAX, registration and coin rules as the motor tile.
        if (availableLevelWheel == maxWheel) {
            labelWheel = new Label("MAX", mandroid30);
        } else {
            labelWheel = new Label(""+priceWheel, mandroid30);
            service.getAllLables().put(labelWheel, priceWheel);
            tablePriceWheel.add(imagePriceWheel).size(15,15).padRight(2).padBottom(1); // устнавливаем размер в ячейке
        }
        if (priceWheel > service.getTotalCoin()){
            labelWheel.setColor(Color.SCARLET);
        }
        tablePriceWheel.add(labelWheel);
        btnBuyWheel.addActor(tablePriceWheel);

        wheelGroup.addActor(upgrade_empty);
        wheelGroup.addActor(upgradeWheelAvailableIndicator);
        wheelGroup.addActor(upgradeWheelCurrentIndicator);
        wheelGroup.addActor(btnBuyWheel);

        return  wheelGroup;
    }

    /**
     * Nitro tile, built like the motor tile. The button uses the super art when hasSuperCar is
     * true; setSuperCar and onPurchase switch to it later.
     */
    private Group getNitroGroup(){
        Group nitroGroup = new Group();
        nitroGroup.setSize(100,115);

        Image upgrade_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgrade_empty.setBounds(10,10,80,12);
        upgradeNitroAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion(
                "upgrade_available"));
        upgradeNitroAvailableIndicator.setBounds(10,10,
                lengthAvailableIndicator(availableLevelNitro,maxNitro)*80,12);
        upgradeNitroCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion(
                "upgrade_current"));
        upgradeNitroCurrentIndicator.setBounds(10,10,
                lengthCurrentIndicator(currentLevelNitro,maxNitro)*80,12);

        Image buyNitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_nitro"));
        buyNitroSuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_nitro_super"));
        if (hasSuperCar) {
            btnBuyNitro = new Button(buyNitroSuperImage.getDrawable());
        } else {
            btnBuyNitro = new Button(buyNitroImage.getDrawable());
        }
        btnBuyNitro.setSize(100,115);

        btnBuyNitro.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (pref.isSoundEnabled()) {
                    Assets.getInstance().playSound("click.ogg");
                }
                // Same affordability split as the motor tile: the nitro window or the shop.
                if (priceNitro <= service.getTotalCoin()) {
                    tableNitro.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);

                    service.setSourcePurchase("car_01");
                    if (menuScreen.hasAnalytics()) {
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "nitro");
                    }
                }
            }
        });

        tablePriceNitro = new Table();
        tablePriceNitro.setSize(100,20);
        tablePriceNitro.setY(88);
        tablePriceNitro.align(Align.center);

        imagePriceNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // Same MAX, registration and coin rules as the motor tile.
        if (availableLevelNitro == maxNitro) {
            labelNitro = new Label("MAX", mandroid30);
        } else {
            labelNitro = new Label(""+priceNitro, mandroid30);
            service.getAllLables().put(labelNitro, priceNitro);
            tablePriceNitro.add(imagePriceNitro).size(15,15).padRight(2).padBottom(1); // устнавливаем размер в ячейке
        }
        if (priceNitro > service.getTotalCoin()){
            labelNitro.setColor(Color.SCARLET);
        }
        tablePriceNitro.add(labelNitro);
        btnBuyNitro.addActor(tablePriceNitro);

        nitroGroup.addActor(upgrade_empty);
        nitroGroup.addActor(upgradeNitroAvailableIndicator);
        nitroGroup.addActor(upgradeNitroCurrentIndicator);
        nitroGroup.addActor(btnBuyNitro);

        return  nitroGroup;
    }

    /**
     * Durability tile, with super art chosen under the same rule as the nitro tile.
     */
    private Group getDurabilityGroup(){
        Group durabilityGroup = new Group();
        durabilityGroup.setSize(100,115);

        Image upgrade_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        upgrade_empty.setBounds(10,10,80,12);
        upgradeDurabilityAvailableIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion(
                "upgrade_available"));
        upgradeDurabilityAvailableIndicator.setBounds(10,10,
                lengthAvailableIndicator(availableLevelDurability,maxDurability)*80,12);
        upgradeDurabilityCurrentIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion(
                "upgrade_current"));
        upgradeDurabilityCurrentIndicator.setBounds(10,10,
                lengthCurrentIndicator(currentLevelDurability,maxDurability)*80,12);

        Image buyDurabilityImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_durability"));
        buyDurabilitySuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_durability_super"));
        if (hasSuperCar) {
            btnBuyDurability = new Button(buyDurabilitySuperImage.getDrawable());
        } else {
            btnBuyDurability = new Button(buyDurabilityImage.getDrawable());
        }
        btnBuyDurability.setSize(100,115);

        btnBuyDurability.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // While the super car is active the tile does nothing, not even the click sound.
                if (!hasSuperCar) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
                    // Otherwise the same affordability split as the motor tile.
                    if (priceDurability <= service.getTotalCoin()) {
                        tableDurability.setVisible(true);
                        upgradeWindow.setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction fadeAction = new AlphaAction();
                        fadeAction.setAlpha(0.5f);
                        fadeAction.setDuration(0.25f);
                        fade.addAction(fadeAction);
                    } else {
                        shop.getWindow().setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction fadeAction = new AlphaAction();
                        fadeAction.setAlpha(0.5f);
                        fadeAction.setDuration(0.25f);
                        fade.addAction(fadeAction);

                        service.setSourcePurchase("car_01");
                        if (menuScreen.hasAnalytics()) {
                            menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "durability");
                        }
                    }
                }
            }
        });

        tablePriceDurability = new Table();
        tablePriceDurability.setSize(100,20);
        tablePriceDurability.setY(88);
        tablePriceDurability.align(Align.center);

        imagePriceDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // Same MAX, registration and coin rules as the motor tile; onPurchase later clears this
        // coin cell if it was added.
        if (availableLevelDurability == maxDurability) {
            labelDurability = new Label("MAX", mandroid30);
        } else {
            labelDurability = new Label(""+priceDurability, mandroid30);
            service.getAllLables().put(labelDurability, priceDurability);
            tablePriceDurability.add(imagePriceDurability).size(15,15).padRight(2).padBottom(1); // устнавливаем размер в ячейке
        }
        if (priceDurability > service.getTotalCoin()){
            labelDurability.setColor(Color.SCARLET);
        }
        tablePriceDurability.add(labelDurability);
        btnBuyDurability.addActor(tablePriceDurability);

        durabilityGroup.addActor(upgrade_empty);
        durabilityGroup.addActor(upgradeDurabilityAvailableIndicator);
        durabilityGroup.addActor(upgradeDurabilityCurrentIndicator);
        durabilityGroup.addActor(btnBuyDurability);

        return  durabilityGroup;
    }

    /**
     * Builds the super tile. Its bar has no levels: it is full (80) while the super car is active
     * and empty (0) otherwise; setSuperCar and onPurchase fill it later.
     */
    private Group getSuperGroup(){
        Group superGroup = new Group();
        superGroup.setSize(100,115);

        Image upgrade_empty =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).
                findRegion("upgrade_empty"));
        upgrade_empty.setBounds(10,10,80,12);
        upgradeSuperIndicator =  new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).
                findRegion("upgrade_current"));
        if (hasSuperCar) {
            upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        } else {
            upgradeSuperIndicator.setBounds(10, 10, 0, 12);
        }

        Image superImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("upgrade_super"));
        Button btnSuper = new Button(superImage.getDrawable());
        btnSuper.setSize(100,115);

        btnSuper.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Ignored once the car is bought. Before opening the window it picks the ad button
                // style: active when the one-time unlock is already granted, up/down when a video
                // is loaded, none with a reload request when not; with no ad service the style is
                // unchanged.
                if (!pref.isSuperCar(1)) {
                    if (pref.isSoundEnabled()) {
                        Assets.getInstance().playSound("click.ogg");
                    }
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
                            superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(),
                                    null, null));
                        }
                    }
                    tableSuper.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction fadeAction = new AlphaAction();
                    fadeAction.setAlpha(0.5f);
                    fadeAction.setDuration(0.25f);
                    fade.addAction(fadeAction);
                }
            }
        });

        tablePriceSuper = new Table();
        tablePriceSuper.setSize(100,20);
        tablePriceSuper.setY(88);
        tablePriceSuper.align(Align.center);

        // Label states: OPEN when bought, 1/1 when unlocked by ad, 0/1 otherwise. setSuperCar
        // writes 1/1 and onPurchase writes MAX later.
        if (pref.isSuperCar(1)) {
            labelSuper = new Label("OPEN", mandroid30);
        } else {
            if (!hasSuperCar) {
                labelSuper = new Label("0/1", mandroid30);
            }else {
                labelSuper = new Label("1/1", mandroid30);
            }
        }
        tablePriceSuper.add(labelSuper);
        btnSuper.addActor(tablePriceSuper);

        superGroup.addActor(upgrade_empty);
        superGroup.addActor(upgradeSuperIndicator);
        superGroup.addActor(btnSuper);

        return  superGroup;
    }

    /**
     * Returns the root group; the caller adds it to its stage, since the constructor only builds
     * it.
     */
    Group getGroup(){
        return group;
    }

    /**
     * Maps each available level to the coin price of the next level; any level at or past the last
     * priced one gets 0, which the tiles show as MAX. The priced levels stop exactly one below
     * each maximum: motor 0 to 3, tank 0 to 9, wheel 0 to 1, nitro and durability 0 to 6.
     */
    private void setPrice() {
        if (availableLevelMotor == 0){
            priceMotor = 32;
        } else if (availableLevelMotor == 1){
            priceMotor = 48;
        } else if (availableLevelMotor == 2){
            priceMotor = 72;
        } else if (availableLevelMotor == 3){
            priceMotor = 108;
        } else {
            priceMotor = 0;
        }

        // Example: availableLevelTank 3 gives priceTank 20; availableLevelTank 10, equal to
        // maxTank, falls to the final branch and gives 0.
        if (availableLevelTank == 0){
            priceTank = 12;
        } else if (availableLevelTank == 1){
            priceTank = 14;
        } else if (availableLevelTank == 2){
            priceTank = 17;
        } else if (availableLevelTank == 3){
            priceTank = 20;
        } else if (availableLevelTank == 4){
            priceTank = 24;
        } else if (availableLevelTank == 5){
            priceTank = 29;
        } else if (availableLevelTank == 6){
            priceTank = 35;
        } else if (availableLevelTank == 7){
            priceTank = 42;
        } else if (availableLevelTank == 8){
            priceTank = 51;
        } else if (availableLevelTank == 9){
            priceTank = 61;
        } else {
            priceTank = 0;
        }

        // Only two wheel levels exist, so levels 0 and 1 are priced and level 2 gives 0.
        if (availableLevelWheel == 0){
            priceWheel = 45;
        } else if (availableLevelWheel == 1){
            priceWheel = 85;
        } else {
            priceWheel = 0;
        }

        // Example: availableLevelNitro 6 gives 41, the last priced step; level 7 gives 0.
        if (availableLevelNitro == 0){
            priceNitro = 14;
        } else if (availableLevelNitro == 1){
            priceNitro = 16;
        } else if (availableLevelNitro == 2){
            priceNitro = 20;
        } else if (availableLevelNitro == 3){
            priceNitro = 24;
        } else if (availableLevelNitro == 4){
            priceNitro = 29;
        } else if (availableLevelNitro == 5){
            priceNitro = 34;
        } else if (availableLevelNitro == 6){
            priceNitro = 41;
        } else {
            priceNitro = 0;
        }

        // Durability has the same seven priced steps as nitro; level 7, which onPurchase also
        // sets, gives 0.
        if (availableLevelDurability == 0){
            priceDurability = 16;
        } else if (availableLevelDurability == 1){
            priceDurability = 19;
        } else if (availableLevelDurability == 2){
            priceDurability = 23;
        } else if (availableLevelDurability == 3){
            priceDurability = 27;
        } else if (availableLevelDurability == 4){
            priceDurability = 33;
        } else if (availableLevelDurability == 5){
            priceDurability = 39;
        } else if (availableLevelDurability == 6){
            priceDurability = 47;
        } else {
            priceDurability = 0;
        }
    }

    /**
     * Per-call hook. isKeyJustPressed reports a key only on the frame it went down, so one press
     * of Escape or the back key closes the windows once.
     */
    public void update() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            // If any modal window is open, all seven are hidden together, so whichever one was
            // showing is covered without tracking it, and the overlay fades to 0.
            if (tableMotor.isVisible() || tableTank.isVisible() || tableWheel.isVisible() ||
                    tableNitro.isVisible() || tableDurability.isVisible() || tableSuper.isVisible() ||
                    windowAddFuel.isVisible()) {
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
                AlphaAction fadeAction = new AlphaAction();
                fadeAction.setAlpha(0.0f);
                fadeAction.setDuration(0.25f);
                fade.addAction(fadeAction);
            }
        }
        // проверка для включения кнопки рекламы если она не включена по истечение времени
        if (menuScreen.getAdmobServices() != null) {
            // Polls the ad service on each call: once a video has loaded, any ad button whose
            // reward is still unclaimed is switched to its usable up/down style, so a button
            // opened in the none state becomes clickable without reopening its window.
            if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                if (!hasAddFuel) {
                    addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(),
                            addFuelPlayAdvDownImage.getDrawable(), null));
                }
                if (!hasSuperCar) {
                    superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(),
                            superPlayAdvDownImage.getDrawable(), null));
                }
            }
        }
    }

    /**
     * Redraws both preview wheels for the stored current wheel level, using the same sizes and
     * centre points as createWheel. Only drawables and bounds change, so the wheels keep their
     * place in the preview's draw order.
     */
    private void changeSizeWheel(){
        if (pref.getWheelCurrentLevel(1) == 1){
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01)
                    .findRegion("front_wheel1")));
            frontWheelImage.setBounds(carcaseImage.getX()+186-22,
                    carcaseImage.getY()+9-22,44,44);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01)
                    .findRegion("rear_wheel1")));
            rearWheelImage.setBounds(carcaseImage.getX()+47-22,
                    carcaseImage.getY()+9-22,44,44);
            // Any chosen wheel level above 0 shows upgrade_wheel2 on the tile; level 0 in the last
            // branch returns it to upgrade_wheel1.
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(), null,null));
        } else if (pref.getWheelCurrentLevel(1) == 2){
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01)
                    .findRegion("front_wheel2")));
            frontWheelImage.setBounds(carcaseImage.getX()+186-24,
                    carcaseImage.getY()+9-24,48,48);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01)
                    .findRegion("rear_wheel2")));
            rearWheelImage.setBounds(carcaseImage.getX()+47-24,
                    carcaseImage.getY()+9-24,48,48);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(), null,null));
        } else {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01)
                    .findRegion("front_wheel0")));
            frontWheelImage.setBounds(carcaseImage.getX()+186-20,
                    carcaseImage.getY()+9-20,40,40);
            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01)
                    .findRegion("rear_wheel0")));
            rearWheelImage.setBounds(carcaseImage.getX()+47-20,
                    carcaseImage.getY()+9-20,40,40);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel1Image.getDrawable(), null,null));
        }
    }

    /**
     * Applies the one-time super unlock from a rewarded ad: marks it in this object, in Service
     * and in preferences, shows 1/1, fills the super bar and swaps the nitro, durability and car
     * art. Only the durability tile's current bar is filled; the saved durability levels are not
     * changed, unlike in onPurchase.
     */
    public void setSuperCar(){
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("super_group.ogg");
        }
        hasSuperCar = true;
        service.setSuperOnce(true);
        pref.setSuperCarOnce(1, true);
        labelSuper.setText("1/1");
        upgradeSuperIndicator.setBounds(10,10,80,12);
        upgradeDurabilityCurrentIndicator.setBounds(10,10,80,12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).
                findRegion("carcase_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).
                findRegion("nitro_super")));
        // The active style ends the ad path, and since hasSuperCar is now true, update no longer
        // restores the up/down style.
        superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));
        if (menuScreen.hasAnalytics()) {
            menuScreen.getAnalytics().addSuperCar(1);
        }
    }

    /**
     * Applies the fuel reward: saves it for car 1, shows 1 on the button, marks the ad button
     * active and gives the add-fuel button a style without a pressed state. Setting hasAddFuel
     * stops update from restoring the ad button's up/down style.
     */
    public void setFuel(){
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("super_group.ogg");
        }
        pref.setAddFuel(1, 1);
        addFuelLable.setPosition(57,50);
        addFuelLable.setText("1");
        addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvActiveImage.getDrawable(), null, null));
        btnAddFuel.setStyle(new Button.ButtonStyle(addFuelUpImage.getDrawable(), null, null));
        hasAddFuel = true;
        if (menuScreen.hasAnalytics()) {
            menuScreen.getAnalytics().addFuel(1);
        }
    }

    /**
     * Applies a completed purchase of the super car: closes the super window if it is open, saves
     * the purchase, sets durability to its maximum in preferences and fields, and switches the
     * tiles and preview to the super art before notifying the shop and analytics.
     */
    public void onPurchase(){
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("super_group.ogg");
        }
        if (tableSuper.isVisible()) {
            tableSuper.setVisible(false);
            upgradeWindow.setVisible(false);
            fade.clearActions();
            AlphaAction fadeAction = new AlphaAction();
            fadeAction.setAlpha(0.0f);
            fadeAction.setDuration(0.25f);
            fade.addAction(fadeAction);
        }
        // Saved before the UI changes; durability is then forced to maxDurability for both the
        // bought and the chosen level.
        pref.setSuperCar(1, true);
        pref.setDurabilityAvailableLevel(1, maxDurability);
        pref.setDurabilityCurrentLevel(1, maxDurability);
        currentLevelDurability = maxDurability;
        availableLevelDurability = maxDurability;
        // The coin cell exists only if the durability tile was built below maximum; when it
        // started at MAX the coin was never added and getCell returns null, hence the check.
        if(tablePriceDurability.getCell(imagePriceDurability) != null)
            tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
        labelDurability.setText("MAX");
        upgradeDurabilityCurrentIndicator.setBounds(10,10,80,12);
        hasSuperCar = true;
        // MAX replaces the 0/1 or 1/1 shown on the ad path.
        labelSuper.setText("MAX");
        upgradeSuperIndicator.setBounds(10,10,80,12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).
                findRegion("carcase_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).
                findRegion("nitro_super")));
        // The shop is told of the purchase after this panel's state is updated; analytics then
        // reports the purchase with the source set by the buy button.
        shop.boughtSuperCar01();
        if (menuScreen.hasAnalytics()) {
            menuScreen.getAnalytics().purchase("car01", 26.0, service.getSourcePurchase());
        }
    }

    /**
     * Returns the filled share of a bar, from 0 to 1; callers multiply by 200 for window strips or
     * 80 for tile bars. Levels arrive as ints and are widened to float, so the division is not
     * truncated. Example: 3 of maxNitro 7 gives about 0.4286, so widths of 85.7 and 34.3. Every
     * caller passes one of the nonzero maxima.
     */
    private float lengthAvailableIndicator(float availableLevel, float maxLevel){
        if(availableLevel == maxLevel){
            return 1;
        } else {
            return availableLevel/maxLevel;
        }
    }

    /**
     * Same fraction for the chosen level. Example: 1 of maxWheel 2 gives 0.5, so 100 in the window
     * and 40 on the tile.
     */
    private float lengthCurrentIndicator(float currentLevel, float maxLevel){
        if(currentLevel == maxLevel){
            return 1;
        } else {
            return currentLevel/maxLevel;
        }
    }
}
