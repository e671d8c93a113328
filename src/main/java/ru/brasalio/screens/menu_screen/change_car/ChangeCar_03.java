/*
 * Builds the menu panel for car 3: a preview assembled from atlas images, a lock panel with a coin
 * price, a start button, five upgrade tiles plus a super tile, and hidden modal windows placed in
 * the shared upgradeWindow group. The constructor reads car 3's levels and flags from
 * MyPreferences, prices them with setPrice, then builds the preview, tiles and windows. Click
 * listeners keep the int fields, stored preferences, Service's coin total and the on-screen bars
 * in step. A window opens only when its price is affordable, otherwise the shop window opens. The
 * owner calls getGroup, update, and setSuperCar, setFuel or onPurchase.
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
 * Every preference read and write in this class passes the literal car index 3, so it only ever
 * touches the third car's stored state. The int fields below cache that state for the listeners,
 * and each listener writes the new value back to MyPreferences in the same click, so the cache and
 * the store stay equal after every change made here.
 */
public class ChangeCar_03 {
    /**
     * Coins needed to unlock the car. The lock panel and the price row compare it with
     * service.getTotalCoin() to choose between the confirm window and the shop. The confirm
     * window's yes button deducts it once. Its label is also registered in service.getAllLables(),
     * so a later upgrade purchase can repaint that label red when the remaining coins drop below
     * it.
     */
    private int PRICE_CAR = 2100;

    /**
     * Shared state taken from menuScreen. It holds the coin total, the label-to-price map and the
     * purchase source. It also carries the settings that the game screen reads after start is
     * pressed.
     */
    private Service service;
    /**
     * Singleton persistent store. Every level, coin, unlock and bonus change is written here in
     * the same click that makes it, so the state survives leaving the menu even when a value is
     * only held in a local variable.
     */
    private MyPreferences pref;

    /**
     * Top level of each upgrade track. A track counts as finished when its available level equals
     * this value. At that point setPrice falls through to a price of 0 and the tile shows MAX. The
     * price tables in setPrice have exactly one entry per step below the maximum; for example, the
     * motor table covers levels 0 to 5 for its 6 steps.
     */
    private int maxMotor = 6;
    private int maxTank = 10;
    private int maxWheel = 3;
    private int maxNitro = 8;
    private int maxDurability = 9;

    /**
     * True when the car has the super look either permanently (isSuperCar) or for one run
     * (isSuperCarOnce). At build time it picks the super art. It also blocks the durability tile
     * and the super ad button, and it is handed to service when start is pressed.
     */
    private boolean hasSuperCar;
    /**
     * Mirrors pref.getAddFuel(3) == 1. update reads it to stop restyling the fuel ad button as
     * pressable once the bonus is held; setFuel sets it to true.
     */
    private boolean hasAddFuel;

    /**
     * Highest level bought on each track. It decides the next price and the length of the lighter
     * bar, and the forward arrow never moves the current level past it.
     */
    private int availableLevelMotor;
    private int availableLevelTank;
    private int availableLevelWheel;
    private int availableLevelNitro;
    private int availableLevelDurability;

    /**
     * Level the player has chosen to drive with, between 0 and the available level. The arrows
     * move it one step and store it at once. Buying a level sets it equal to the new available
     * level.
     */
    private int currentLevelMotor;
    private int currentLevelTank;
    private int currentLevelWheel;
    private int currentLevelNitro;
    private int currentLevelDurability;

    /**
     * Label styles over three sizes of the mandroid font. Each font is scaled by one half before
     * it is wrapped in its style.
     */
    private Label.LabelStyle mandroid30;
    private Label.LabelStyle mandroid50;
    private Label.LabelStyle mandroid80;

    /**
     * Root 800 by 480 group handed out by getGroup. It holds the preview row, the title, the tile
     * row and the unlock price row.
     */
    private Group group;

    //button for buy car
    private Button panelLock;

    /**
     * Preview pieces, all placed relative to carcaseImage. setSuperCar and onPurchase swap their
     * drawables in place, and changeSizeWheel swaps and resizes the wheels. These fields must
     * therefore keep pointing at the very actors added to the preview group.
     */
    private Image carcaseImage;
    private Image roofImage;
    private Image nitroImage;
    private Image frontWheelImage;
    private Image rearWheelImage;

    /**
     * Fuel bonus button on the preview. Its child label shows 0 or 1, and the button stays hidden
     * until the tank's available level reaches 3.
     */
    private Button btnAddFuel;
    private Image addFuelUpImage;
    private Label addFuelLable;

    /**
     * Start button. It is hidden while the lock panel is visible and shown by the unlock confirm
     * button.
     */
    private Button start;

    /**
     * upgrade wraps tableUpgrade, the row of tiles. The other tables are full-screen 800 by 480
     * modal windows, each built hidden with its content centered and placed inside upgradeWindow.
     * They are shown one at a time.
     */
    private Table upgrade;
    private Table tableUpgrade;
    private Table tableMotor;
    private Table tableTank;
    private Table tableWheel;
    private Table tableNitro;
    private Table tableDurability;
    private Table tableSuper;
    private Table windowAddFuel;

    /**
     * Ad button in the fuel window, with four looks: none when no ad is loaded, up and down when
     * it can be pressed, and active when the reward is already held. Listeners, update and setFuel
     * switch looks by assigning a new ButtonStyle.
     */
    private Button addFuelPlayAd;
    private Image addFuelPlayAdvUpImage;
    private Image addFuelPlayAdvDownImage;
    private Image addFuelPlayAdvNoneImage;
    private Image addFuelPlayAdvActiveImage;

    /**
     * Ad button in the super window. It uses the same four-look scheme as the fuel ad button, and
     * setSuperCar switches it to the active look.
     */
    private Button superPlayAd;
    private Image superPlayAdvUpImage;
    private Image superPlayAdvDownImage;
    private Image superPlayAdvNoneImage;
    private Image superPlayAdvActiveImage;

    //upgrade prices
    private int priceMotor;
    /**
     * Filled only by setPrice from the available levels. A value of 0 means that track has reached
     * its maximum.
     */
    private int priceTank;
    private int priceWheel;
    private int priceNitro;
    private int priceDurability;

    /**
     * Arrow buttons inside each upgrade window. They step the current level between 0 and the
     * available level and cost no coins.
     */
    private Button backwardMotor;
    private Button forwardMotor;
    private Button backwardTank;
    private Button forwardTank;
    private Button backwardWheel;
    private Button forwardWheel;
    private Button backwardNitro;
    private Button forwardNitro;
    private Button backwardDurability;
    private Button forwardDurability;

    /**
     * Owner screen. It supplies the service, the ad services object, billing, analytics, the game
     * music and the coin counter update.
     */
    private MenuScreen menuScreen;

    /**
     * Its window is shown whenever a tile, the lock panel or the price row is clicked without
     * enough coins.
     */
    private Shop shop;

    /**
     * Shared group that hosts every modal built here. It is made visible together with whichever
     * window opens and hidden again when that window closes.
     */
    private Group upgradeWindow;

    /**
     * Shared dimming image. Opening a modal makes it visible and fades its alpha to 0.5 over 0.25
     * seconds; closing fades it back to 0. clearActions runs first each time, so a fade still in
     * progress cannot overwrite the new target.
     */
    private Image fade;

    //small tables with upgrade prices on the upgrade buttons
    private Table tablePriceMotor;
    /**
     * Each of these holds an optional coin image cell followed by a label. When a track reaches
     * its maximum, the coin cell is cleared so only the MAX text remains.
     */
    private Table tablePriceTank;
    private Table tablePriceWheel;
    private Table tablePriceNitro;
    private Table tablePriceDurability;
    private Table tablePriceSuper;

    /**
     * Coin images of the tile price rows. They are kept as fields so getCell can find their cells
     * and clear them later.
     */
    private Image imagePriceMotor;
    private Image imagePriceTank;
    private Image imagePriceWheel;
    private Image imagePriceNitro;
    private Image imagePriceDurability;

    /**
     * Tile price labels showing the next price or MAX. labelSuper instead shows OPEN, 0/1, 1/1 or
     * MAX.
     */
    private Label labelMotor;
    private Label labelTank;
    private Label labelWheel;
    private Label labelNitro;
    private Label labelDurability;
    private Label labelSuper;

    /**
     * Each track has a small bar pair under its tile, 80 pixels when full, and a strip pair inside
     * its window, 200 pixels when full. The available bar is added first and the current bar over
     * it, so the visible gap between them shows levels bought but not selected.
     */
    private Image upgradeMotorAvailableIndicator;
    private Image upgradeMotorCurrentIndicator;
    private Image upgradeMotorStripAvailableIndicator;
    private Image upgradeMotorStripCurrentIndicator;

    private Image upgradeTankAvailableIndicator;
    private Image upgradeTankCurrentIndicator;
    private Image upgradeTankStripAvailableIndicator;
    private Image upgradeTankStripCurrentIndicator;

    private Image upgradeWheelAvailableIndicator;
    private Image upgradeWheelCurrentIndicator;
    private Image upgradeWheelStripAvailableIndicator;
    private Image upgradeWheelStripCurrentIndicator;

    private Image upgradeNitroAvailableIndicator;
    private Image upgradeNitroCurrentIndicator;
    private Image upgradeNitroStripAvailableIndicator;
    private Image upgradeNitroStripCurrentIndicator;

    private Image upgradeDurabilityAvailableIndicator;
    private Image upgradeDurabilityCurrentIndicator;
    private Image upgradeDurabilityStripAvailableIndicator;
    private Image upgradeDurabilityStripCurrentIndicator;

    /**
     * Full width of 80 when the super look is held, otherwise width 0.
     */
    private Image upgradeSuperIndicator;

    /**
     * Three looks for the wheel tile. The tile shows the next tier: at current level 0 it uses the
     * first image, at level 1 the second, and from level 2 on the third.
     */
    private Image buyWheel1Image;
    private Image buyWheel2Image;
    private Image buyWheel3Image;

    /**
     * Tiles whose look changes after construction. changeSizeWheel restyles the wheel tile, while
     * setSuperCar and onPurchase restyle the nitro and durability tiles.
     */
    private Button btnBuyWheel;
    private Button btnBuyNitro;
    private Button btnBuyDurability;

    /**
     * Super variants of the nitro and durability tile art. They are used at build time when
     * hasSuperCar is true and later by setSuperCar and onPurchase.
     */
    private Image buyNitroSuperImage;
    private Image buyDurabilitySuperImage;

    /**
     * Built once in the constructor, but added to tableUpgrade only when nitro and durability are
     * both at maximum or the super car is owned. The nitro and durability upgrade listeners add it
     * later if that condition becomes true.
     */
    private Group superGroup;

    /**
     * Row holding the coin price button for unlocking. It shares its Y position with upgrade, and
     * exactly one of the two is visible at a time: upgrade is hidden while locked, this row is
     * hidden once unlocked, and the yes button swaps them.
     */
    private Table buyCar;
    /**
     * Unlock confirmation window. It is built last in the constructor and added to upgradeWindow
     * after every other modal, so it draws on top of them.
     */
    private Window unlockCarWindow;

    /**
     * upgradeWindow and fade are shared with the caller and used by every modal here. style is
     * applied only to the title label.
     */
    ChangeCar_03(MenuScreen menuScreen, Shop shop, Group upgradeWindow, Image fade, Label.LabelStyle style) {
        this.menuScreen = menuScreen;
        service = this.menuScreen.getService();
        this.shop = shop;
        this.upgradeWindow = upgradeWindow;
        this.fade = fade;

        pref = MyPreferences.getInstance();
        // Either flag gives the super look. The start button later clears the one-run flag, so
        // after a run only isSuperCar keeps this true on the next build.
        hasSuperCar = pref.isSuperCar(3) || pref.isSuperCarOnce(3);
        hasAddFuel = (pref.getAddFuel(3) == 1);
        // All ten level values are read before setPrice and before any bar is sized, because both
        // derive from them.
        availableLevelMotor = pref.getMotorAvailableLevel(3);
        availableLevelTank = pref.getTankAvailableLevel(3);
        availableLevelWheel = pref.getWheelAvailableLevel(3);
        availableLevelNitro = pref.getNitroAvailableLevel(3);
        availableLevelDurability = pref.getDurabilityAvailableLevel(3);

        currentLevelMotor = pref.getMotorCurrentLevel(3);
        currentLevelTank = pref.getTankCurrentLevel(3);
        currentLevelWheel = pref.getWheelCurrentLevel(3);
        currentLevelNitro = pref.getNitroCurrentLevel(3);
        currentLevelDurability = pref.getDurabilityCurrentLevel(3);

        // Prices depend only on the available levels just read. This call must therefore follow
        // them and come before every label that prints a price.
        setPrice();

        Assets assets = Assets.getInstance();

        // AssetManager.get returns the loaded font object itself, so setScale(0.5f) changes that
        // font for every user of the asset, not only for these styles.
        BitmapFont mandroid = assets.getAssetManager().get("mandroid30.ttf");
        mandroid.getData().setScale(0.5f);
        mandroid30 = new Label.LabelStyle(mandroid, Color.WHITE);

        mandroid = assets.getAssetManager().get("mandroid50.ttf");
        mandroid.getData().setScale(0.5f);
        mandroid50 = new Label.LabelStyle(mandroid, Color.WHITE);

        mandroid = assets.getAssetManager().get("mandroid80.ttf");
        mandroid.getData().setScale(0.5f);
        mandroid80 = new Label.LabelStyle(mandroid, Color.WHITE);

        group = new Group();
        group.setSize(800, 480);

        Label title = new Label(assets.getBundle().get("car_03"), style);
        title.setSize(800, 40);
        // The title sits at y 340 and is lowered by a quarter of Settings.DIF_HEIGHT. The tile row
        // and the price row are instead raised by the full DIF_HEIGHT.
        title.setY(340 - Settings.DIF_HEIGHT / 4);
        title.setAlignment(Align.center);

        // Preview row placed at y 160. Its children use coordinates local to it, so the panel at y
        // -15 reaches slightly below the row's bottom edge.
        Group gr = new Group();
        gr.setSize(800, 170);
        gr.setY(160);

        Image panel = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("panel"));
        panel.setBounds(210, -15, 380, 190);

        Image img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("panel_lock"));
        // The lock art becomes a Button with exactly the panel's bounds, so a click anywhere on
        // the locked preview starts the unlock flow. For an unlocked car it is hidden at once,
        // which also decides below whether start, the tiles and the price row are shown.
        panelLock = new Button(img2.getDrawable());
        panelLock.setBounds(210, -15, 380, 190);
        if (pref.isUnlockCar(3)) {
            panelLock.setVisible(false);
        }

        if (hasSuperCar) carcaseImage = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("carcase_super"));
        else carcaseImage = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("carcase"));
        // Anchor for the whole car: the roof, nitro and both wheels are positioned from this
        // image's x and y, so moving it moves the others only if they are rebuilt or repositioned.
        carcaseImage.setBounds(260, 35, 271, 79);

        if (hasSuperCar) roofImage = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("roof_super"));
        else roofImage = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("roof"));
        // The roof is offset from the carcase. With the carcase at (260, 35), the roof box starts
        // at (321, 99).
        roofImage.setBounds(carcaseImage.getX() + 61, carcaseImage.getY() + 64, 134, 35);

        if (hasSuperCar) nitroImage = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_super"));
        else nitroImage = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro"));
        nitroImage.setBounds(carcaseImage.getX() - 13, carcaseImage.getY() + 51, 75, 35);
        // The nitro part is drawn only while a nitro level is selected. The nitro arrows and the
        // nitro upgrade button toggle it to match.
        if (currentLevelNitro == 0) nitroImage.setVisible(false);

        // Must run after carcaseImage has its bounds, because the wheel positions are read from
        // its x and y.
        createWheel(carcaseImage);

        // Add order is draw order. The nitro part goes behind the roof and carcase, the wheels go
        // over the carcase, and panelLock goes last, so it covers the whole car and receives
        // clicks first.
        gr.addActor(panel);
        gr.addActor(nitroImage);
        gr.addActor(roofImage);
        gr.addActor(carcaseImage);
        gr.addActor(frontWheelImage);
        gr.addActor(rearWheelImage);
        gr.addActor(panelLock);

        addFuelUpImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_up"));
        Image img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_down"));

        // While the bonus is held, the button gets only an up drawable, so it shows no pressed
        // look. Otherwise it gets a pressed look because clicking it opens the fuel window.
        if (pref.getAddFuel(3) == 1)
            btnAddFuel = new Button(addFuelUpImage.getDrawable());
        else
            btnAddFuel = new Button(addFuelUpImage.getDrawable(), img1.getDrawable());
        btnAddFuel.setBounds(190, -10, 70, 70);
        // The fuel bonus appears only from tank level 3 upward. The tank upgrade listener reveals
        // it when a purchase reaches that level.
        if (pref.getTankAvailableLevel(3) < 3) btnAddFuel.setVisible(false);

        btnAddFuel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click does nothing while the bonus is held. This check reads preferences
                // rather than hasAddFuel, so it follows the stored value written by setFuel.
                if (pref.getAddFuel(3) == 0) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

                    // Before the window opens, the ad button is restyled to match whether a
                    // rewarded video is ready. If none is ready, a reload is requested and the
                    // button shows its none look. Without an ad services object, the button keeps
                    // its last style.
                    if (ChangeCar_03.this.menuScreen.getAdmobServices() != null) {
                        if (ChangeCar_03.this.menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
                        } else {
                            addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvNoneImage.getDrawable(), null, null));
                            ChangeCar_03.this.menuScreen.getAdmobServices().reloadRewardedVideoAd();
                        }
                    }

                    // Opens the fuel window over the shared host group and starts the half-alpha
                    // fade. The window's back button or update reverses this.
                    windowAddFuel.setVisible(true);
                    ChangeCar_03.this.upgradeWindow.setVisible(true);
                    ChangeCar_03.this.fade.setVisible(true);
                    ChangeCar_03.this.fade.clearActions();
                    AlphaAction alphaAction;
                    alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    ChangeCar_03.this.fade.addAction(alphaAction);
                }
            }
        });

        if (pref.getAddFuel(3) == 1) {
            // The 0 and 1 labels use slightly different x positions (57 and 54). setFuel reuses 57
            // when it switches the label to 1.
            addFuelLable = new Label("1", mandroid30);
            addFuelLable.setPosition(57, 50);
        } else {
            addFuelLable = new Label("0", mandroid30);
            addFuelLable.setPosition(54, 50);
        }
        btnAddFuel.addActor(addFuelLable);
        gr.addActor(btnAddFuel);

        Image up = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("start_up"));
        Image down = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("start_down"));

        start = new Button(up.getDrawable(), down.getDrawable());
        start.setBounds(490, 110, 140, 55);

        // Pressing start hands this car to the game screen. It stops the menu music, fills
        // service, stores this car as the last one, clears the one-run super flag, then disposes
        // the menu before switching to the game screen.
        start.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("start.ogg", 0.6f);
                if (ChangeCar_03.this.menuScreen.getGameMusic().isPlaying())
                    ChangeCar_03.this.menuScreen.getGameMusic().stop();
                // service is filled before the screen change, so the game screen can read the car
                // model, the super flag and the load flag.
                service.setSuperCar(hasSuperCar);
                service.setNextLoad(true);
                service.setAutoModel(Auto.Model.CAR_03);
                // The menu's price labels are about to be disposed with the screen, so the shared
                // label map is emptied of them.
                service.getAllLables().clear();
                pref.setLastCar(3);
                // The one-run super look is consumed here. hasSuperCar was already captured above
                // and is still passed for this run.
                pref.setSuperCarOnce(3, false);
                ChangeCar_03.this.menuScreen.dispose();
                ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.GAME);
            }
        });
        gr.addActor(start);
        // A locked car cannot be started; the yes button in the unlock window shows start again.
        if (panelLock.isVisible()) start.setVisible(false);

        upgrade = new Table();
        upgrade.setSize(800, 130);
        // Raised by Settings.DIF_HEIGHT, the same offset the price row uses, so the two occupy the
        // same place.
        upgrade.setY(Settings.DIF_HEIGHT);
        upgrade.align(Align.center);

        tableUpgrade = new Table();
        tableUpgrade.setSize(500, 115);
        // Tiles are 100 wide with 10 pixels between them. Five tiles take 540 pixels and six take
        // 650, inside the 800-wide outer table, which centers them.
        tableUpgrade.defaults().space(10);
        tableUpgrade.align(Align.center);

        // The modals are added in this order, so later ones draw above earlier ones. The unlock
        // window is added last, at the end of the constructor.
        upgradeWindow.addActor(windowUpgradeMotor());
        upgradeWindow.addActor(windowUpgradeTank());
        upgradeWindow.addActor(windowUpgradeWheel());
        upgradeWindow.addActor(windowUpgradeNitro());
        upgradeWindow.addActor(windowUpgradeDurability());
        upgradeWindow.addActor(windowUpgradeSuper());
        upgradeWindow.addActor(windowAddFuel());

        upgrade.add(tableUpgrade);
        // Each get*Group call also assigns the tile's indicator, label and price-table fields that
        // the windows' listeners update later, so these calls must complete before any click.
        tableUpgrade.add(getMotorGroup());
        tableUpgrade.add(getTankGroup());
        tableUpgrade.add(getWheelGroup());
        tableUpgrade.add(getNitroGroup());
        tableUpgrade.add(getDurabilityGroup());

        superGroup = getSuperGroup();
        // The super tile appears when both nitro and durability are fully bought, or when the car
        // is permanently super. A car with only the one-run super look and unfinished tracks gets
        // no super tile.
        if ((availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) || pref.isSuperCar(3)) {
            tableUpgrade.add(superGroup);
        }
        if (panelLock.isVisible()) upgrade.setVisible(false);

        buyCar = new Table();
        buyCar.setSize(800, 105);
        buyCar.setY(Settings.DIF_HEIGHT);
        buyCar.align(Align.center);
        if (pref.isUnlockCar(3)) buyCar.setVisible(false);

        Image coinImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        // The price row shows the unlock cost in the large font. It is drawn in red when the
        // player cannot afford it.
        Label priceLabel = new Label("" + PRICE_CAR, mandroid80);

        if (PRICE_CAR > service.getTotalCoin()) priceLabel.setColor(Color.SCARLET);
        // The label is registered with its price, so upgrade listeners can repaint it red when
        // coins drop below 2100.
        service.getAllLables().put(priceLabel, PRICE_CAR);

        // An Image built with no region has a null drawable, so this button has no background.
        // Only its coin and price children are drawn, while the 800 by 105 size still makes the
        // whole row clickable.
        Image up1 = new Image();
        Button buyCarBut = new Button(up1.getDrawable());
        buyCarBut.add(coinImage).size(35, 35).padRight(10);
        buyCarBut.add(priceLabel);
        buyCarBut.setSize(800, 105);

        // With enough coins, this opens the unlock confirm window. Otherwise it opens the shop
        // window, tags the purchase source as car_03 and reports the shop opening with the reason
        // lock when analytics exist.
        buyCarBut.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (PRICE_CAR <= service.getTotalCoin()) {
                    ChangeCar_03.this.upgradeWindow.setVisible(true);
                    unlockCarWindow.setVisible(true);
                    ChangeCar_03.this.fade.setVisible(true);
                    ChangeCar_03.this.fade.clearActions();
                    AlphaAction alphaAction;
                    alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    ChangeCar_03.this.fade.addAction(alphaAction);
                } else {
                    ChangeCar_03.this.shop.getWindow().setVisible(true);
                    ChangeCar_03.this.fade.setVisible(true);
                    ChangeCar_03.this.fade.clearActions();
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    ChangeCar_03.this.fade.addAction(alphaAction);
                    service.setSourcePurchase("car_03");
                    if (menuScreen.hasAnalytics())
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                }
            }
        });

        // Same flow as the price row, so clicking the locked preview and clicking the price lead
        // to the same confirm window or the same shop.
        panelLock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (PRICE_CAR <= service.getTotalCoin()) {
                    ChangeCar_03.this.upgradeWindow.setVisible(true);
                    unlockCarWindow.setVisible(true);
                    ChangeCar_03.this.fade.setVisible(true);
                    ChangeCar_03.this.fade.clearActions();
                    AlphaAction alphaAction;
                    alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    ChangeCar_03.this.fade.addAction(alphaAction);
                } else {
                    ChangeCar_03.this.shop.getWindow().setVisible(true);
                    ChangeCar_03.this.fade.setVisible(true);
                    ChangeCar_03.this.fade.clearActions();
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    ChangeCar_03.this.fade.addAction(alphaAction);
                    service.setSourcePurchase("car_03");
                    if (menuScreen.hasAnalytics())
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                }
            }
        });
        buyCar.add(buyCarBut);

        group.addActor(gr);
        group.addActor(title);
        group.addActor(upgrade);
        group.addActor(buyCar);

        // The listeners above read unlockCarWindow only when clicked. Building it here, after
        // them, is therefore safe as long as no click arrives before the constructor returns.
        createUnlockCarWindow();
        this.upgradeWindow.addActor(unlockCarWindow);
    }

    /**
     * Builds the two-button confirm window for unlocking. Yes pays for and unlocks the car; no
     * only closes the window and the fade.
     */
    private void createUnlockCarWindow() {
        Assets assets = Assets.getInstance();
        Image up = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("yes_up"));
        Image down = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("yes_down"));
        Button yes = new Button(up.getDrawable(), down.getDrawable());
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");
                // Deducts the price without a new coin check. The window is opened only after
                // PRICE_CAR <= total coins was checked in the click that showed it.
                service.setTotalCoin(service.getTotalCoin() - PRICE_CAR);
                // The unlock flag is stored before the coin total. Both are written before the
                // coin counter and the panel are refreshed.
                pref.setUnlockCar(3, true);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // Swaps the locked layout for the playable one: lock panel and price row hidden,
                // tiles and start shown.
                panelLock.setVisible(false);
                buyCar.setVisible(false);
                upgrade.setVisible(true);
                start.setVisible(true);
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().openCar(3);
            }
        });

        up = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("no_up"));
        down = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("no_down"));
        Button no = new Button(up.getDrawable(), down.getDrawable());
        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });

        Image title = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("unlock_car"));
        // The window's background drawable is the localized unlock art. The window title string
        // stays empty.
        Window.WindowStyle windowStyle = new Window.WindowStyle(mandroid30.font, Color.WHITE, title.getDrawable());
        unlockCarWindow = new Window("", windowStyle);
        unlockCarWindow.setSize(480, 480);
        // The origin is set at the center, so the 0.8 scale below shrinks the window around its
        // middle rather than toward its corner.
        unlockCarWindow.setOrigin(unlockCarWindow.getWidth() / 2, unlockCarWindow.getHeight() / 2);
        // Centered horizontally on an 800-wide screen: x = 400 - 480 / 2 = 160, so the unscaled
        // window spans x 160 to 640.
        unlockCarWindow.setPosition(400 - unlockCarWindow.getWidth() / 2, 0);
        unlockCarWindow.setMovable(false);

        // An empty first row pushes the buttons into the second row.
        unlockCarWindow.add().row();
        // Sizes and padding are fractions of the 480-pixel window. The yes cell is 0.301 × 480 ≈
        // 144.5 wide and 0.155 × 480 = 74.4 tall. Its top pad of 0.521 × 480 ≈ 250 places it in
        // the lower part of the art. Because the window is square, using getHeight for the
        // horizontal pads gives the same values as getWidth.
        unlockCarWindow.add(yes).width(unlockCarWindow.getWidth() * 0.301f).height(unlockCarWindow.getHeight() * 0.155f)
                .pad(unlockCarWindow.getHeight() * 0.521f, unlockCarWindow.getHeight() * 0.186f, unlockCarWindow.getHeight() * 0.324f, unlockCarWindow.getHeight() * 0.029f);

        // The no cell sits beside yes in the same row. Its right pad of 0.186 × 480 ≈ 89 mirrors
        // the left pad given to yes.
        unlockCarWindow.add(no).width(unlockCarWindow.getWidth() * 0.299f).height(unlockCarWindow.getHeight() * 0.176f)
                .pad(unlockCarWindow.getHeight() * 0.515f, 0, unlockCarWindow.getHeight() * 0.316f, unlockCarWindow.getHeight() * 0.186f);
        unlockCarWindow.add().row();

        unlockCarWindow.setScale(0.8f);
        unlockCarWindow.setVisible(false);
    }

    /**
     * Wheel art and size follow the stored current wheel level: 44, 48, 52 and 56 pixels for
     * levels 0 to 3, and any other value uses the level 0 art. Each wheel is offset by half its
     * size, so its center stays on a fixed axle: front at carcase x + 225, rear at x + 51, both at
     * y + 12. At level 2 with the carcase at (260, 35), the front box starts at (459, 21) and is
     * centered on (485, 47).
     */
    private void createWheel(Image carcaseImage) {
        if (pref.getWheelCurrentLevel(3) == 1) {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel1"));
            frontWheelImage.setBounds(carcaseImage.getX() + 225 - 24, carcaseImage.getY() + 12 - 24, 48, 48);

            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel1"));
            rearWheelImage.setBounds(carcaseImage.getX() + 51 - 24, carcaseImage.getY() + 12 - 24, 48, 48);
        } else if (pref.getWheelCurrentLevel(3) == 2) {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel2"));
            frontWheelImage.setBounds(carcaseImage.getX() + 225 - 26, carcaseImage.getY() + 12 - 26, 52, 52);

            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel2"));
            rearWheelImage.setBounds(carcaseImage.getX() + 51 - 26, carcaseImage.getY() + 12 - 26, 52, 52);
        } else if (pref.getWheelCurrentLevel(3) == 3) {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel3"));
            frontWheelImage.setBounds(carcaseImage.getX() + 225 - 28, carcaseImage.getY() + 12 - 28, 56, 56);

            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel3"));
            rearWheelImage.setBounds(carcaseImage.getX() + 51 - 28, carcaseImage.getY() + 12 - 28, 56, 56);
        } else {
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel0"));
            frontWheelImage.setBounds(carcaseImage.getX() + 225 - 22, carcaseImage.getY() + 12 - 22, 44, 44);

            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel0"));
            rearWheelImage.setBounds(carcaseImage.getX() + 51 - 22, carcaseImage.getY() + 12 - 22, 44, 44);
        }
    }

    /**
     * Builds the fuel bonus window: localized art, an ad button and a back button. It returns the
     * outer table, which the constructor adds to upgradeWindow hidden.
     */
    private Table windowAddFuel() {
        windowAddFuel = new Table();
        windowAddFuel.setSize(800, 480);
        windowAddFuel.align(Align.center);

        Assets assets = Assets.getInstance();

        Image img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_window"));
        // The art fills the only cell. The buttons are added as free actors at coordinates local
        // to this 498 by 295 table, so they sit over the art.
        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.add(img).width(498).height(295);
        windowAddFuel.add(tableWindow);

        addFuelPlayAdvUpImage = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_up"));
        addFuelPlayAdvDownImage = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_down"));
        addFuelPlayAdvNoneImage = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_none"));
        addFuelPlayAdvActiveImage = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_active"));
        // Starts with the none look. The fuel button's click and update switch it to the pressable
        // look when a rewarded video is loaded.
        addFuelPlayAd = new Button(addFuelPlayAdvNoneImage.getDrawable());
        addFuelPlayAd.setBounds(65, 94, 380, 74.5f);
        addFuelPlayAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Acts only while the bonus is not held and ad services exist. The car index and
                // reward type are recorded before the video is shown, so the reward can be matched
                // to this car. If no video is loaded, only a reload is requested.
                if (pref.getAddFuel(3) == 0 && menuScreen.getAdmobServices() != null) {
                    menuScreen.setCarModelForAd(3, MenuScreen.RewardType.ADD_FUEL);

                    if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded())
                        menuScreen.getAdmobServices().showRewardedVideoAd();
                    else menuScreen.getAdmobServices().reloadRewardedVideoAd();
                }
            }
        });
        tableWindow.addActor(addFuelPlayAd);

        img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        Image img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        Button back = new Button(img.getDrawable(), img1.getDrawable());
        back.setBounds(190, 25, 140, 59);

        // Closes the fuel window and the host group and fades the dim image back to zero alpha.
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                windowAddFuel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(back);

        windowAddFuel.setVisible(false);

        return windowAddFuel;
    }

    /**
     * Builds the super-look window. It has an ad button for the one-run look, a paid purchase
     * button showing the store price, and a close button. It returns the outer table, hidden.
     */
    private Table windowUpgradeSuper() {
        tableSuper = new Table();
        tableSuper.setSize(800, 480);
        tableSuper.align(Align.center);

        Assets assets = Assets.getInstance();

        Image img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super"));
        Table tableWindow = new Table();
        tableWindow.setSize(498, 375);
        tableWindow.add(img).width(498).height(375);
        tableSuper.add(tableWindow);

        superPlayAdvUpImage = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_up"));
        superPlayAdvDownImage = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_down"));
        superPlayAdvNoneImage = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_none"));
        superPlayAdvActiveImage = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_active"));
        superPlayAd = new Button(superPlayAdvNoneImage.getDrawable());
        superPlayAd.setBounds(63.5f, 170.5f, 381.5f, 73);
        // Works only when ad services exist and the super look is not already held. It records car
        // 3 with the SUPER_CAR reward type, then shows the video or asks for a reload.
        superPlayAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (menuScreen.getAdmobServices() != null && !hasSuperCar) {
                    menuScreen.setCarModelForAd(3, MenuScreen.RewardType.SUPER_CAR);
                    if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded())
                        menuScreen.getAdmobServices().showRewardedVideoAd();
                    else
                        menuScreen.getAdmobServices().reloadRewardedVideoAd();
                }
            }
        });
        tableWindow.addActor(superPlayAd);

        img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_up"));
        Image img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_down"));
        // This local buyCar hides the field of the same name inside this method. The field still
        // refers to the unlock price row.
        Button buyCar = new Button(img.getDrawable(), img1.getDrawable());
        buyCar.setBounds(80, 91.5f, 355.5f, 70);

        // The purchase source is set first, so both the analytics checkout and later purchase
        // reporting see super. This listener changes no car state itself; it only calls the
        // billing purchase with the product id car03 when billing exists.
        buyCar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                service.setSourcePurchase("super");
                if (menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().checkout("car03", 93.0, service.getSourcePurchase());
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car03");
            }
        });
        tableWindow.addActor(buyCar);

        Image priceImg = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("super_car_mini"));
        priceImg.setBounds(222, 16, 76, 29);
        // The mini car art is tilted 10.5 degrees over the button.
        priceImg.rotateBy(10.5f);
        // The text unavailable stays when there is no billing object. Otherwise the label shows
        // whatever price string billing returns for car03.
        String price = "unavailable";
        if (menuScreen.getBilling() != null) price = menuScreen.getBilling().getPrice("car03");
        Label superCarPrice = new Label(price, mandroid30);
        superCarPrice.setBounds(243, 0, 112, 24);
        superCarPrice.setAlignment(Align.center, Align.center);
        // A fixed light tint for the price text.
        superCarPrice.setColor(new Color(0.7734375f, 0.82421875f, 0.84765625f, 1));

        buyCar.addActor(priceImg);
        buyCar.addActor(superCarPrice);

        img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_up"));
        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_down"));
        Button back = new Button(img.getDrawable(), img1.getDrawable());
        back.setBounds(174, 25, 172.5f, 53);

        // Closes the super window, hides the host group and fades the dim image out.
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                tableSuper.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(back);

        tableSuper.setVisible(false);

        return tableSuper;
    }

    /**
     * Builds the motor upgrade window. It has a level strip with backward and forward arrows, a
     * price line, an upgrade button and a back button, and it returns the outer table hidden. The
     * tile opens it only when priceMotor is affordable.
     */
    private Table windowUpgradeMotor() {
        tableMotor = new Table();
        tableMotor.setSize(800, 480);
        tableMotor.align(Align.center);

        Assets assets = Assets.getInstance();

        Image img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_motor"));
        Image stripEmptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        // Empty strip background. The available and current strips start at the same point (156,
        // 117) and are drawn over it.
        stripEmptyImage.setPosition(156, 117);

        upgradeMotorStripAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        // Width is the bought fraction of 200 pixels. For example, 2 of 6 levels gives 2 / 6 × 200
        // ≈ 66.7 pixels.
        upgradeMotorStripAvailableIndicator.setBounds(156, 117,
                lengthAvailableIndicator(availableLevelMotor, maxMotor) * 200, 40);

        upgradeMotorStripCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeMotorStripCurrentIndicator.setBounds(156, 117,
                lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200, 40);

        // The strips are added as actors before the art is added as a cell, so the art draws over
        // them.
        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(stripEmptyImage);
        tableWindow.addActor(upgradeMotorStripAvailableIndicator);
        tableWindow.addActor(upgradeMotorStripCurrentIndicator);
        tableWindow.add(img).width(498).height(295);
        tableMotor.add(tableWindow);

        Image img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardMotor = new Button(img1.getDrawable(), img2.getDrawable());
        backwardMotor.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardMotor);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardMotor = new Button(img1.getDrawable(), img2.getDrawable());
        forwardMotor.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardMotor);

        // Steps the selected level down, never below 0, and stores it at once. Only the two
        // current bars shrink; the available bars and the price stay as they are.
        backwardMotor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelMotor > 0) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    // The pre-decrement changes the field before the value is stored, so the field
                    // and the stored level stay equal.
                    pref.setMotorCurrentLevel(3, --currentLevelMotor);

                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80);
                }
            }
        });

        forwardMotor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The selected level cannot pass the highest bought level, so the current bar
                // never grows longer than the available bar.
                if (currentLevelMotor < availableLevelMotor) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    pref.setMotorCurrentLevel(3, ++currentLevelMotor);

                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80);
                }
            }
        });

        // The price line sits over the strip area at (110, 117). It starts hidden when the motor
        // is already at maximum, since no upgrade is offered then.
        Table tablePriceInWindow = new Table();
        tablePriceInWindow.setSize(300, 40);
        tablePriceInWindow.setPosition(110, 117);
        tablePriceInWindow.align(Align.center);

        Image coinInWindow = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceInWindow.add(coinInWindow).size(20, 20).padRight(5);

        Label priceInWindow = new Label("" + priceMotor, mandroid50);
        tablePriceInWindow.add(priceInWindow);
        tableWindow.addActor(tablePriceInWindow);
        if (availableLevelMotor == maxMotor) tablePriceInWindow.setVisible(false);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button back = new Button(img1.getDrawable(), img2.getDrawable());
        // With the upgrade button shown, back sits at the right (x 289). With nothing left to buy
        // it is centered at x 190, the same place the upgrade listener moves it to on reaching the
        // top.
        if (availableLevelMotor < maxMotor)
            back.setBounds(289, 26, 140, 59);
        else
            back.setBounds(190, 26, 140, 59);

        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(back);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(img1.getDrawable(), img2.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        // Hidden at the top level, so a maxed track opens a window with only the back button.
        if (availableLevelMotor == maxMotor) upgrade.setVisible(false);

        // Buys one motor level. There is no coin check here, because the tile opens this window
        // only when priceMotor <= total coins. The coins are deducted, stored and shown first;
        // then the level is raised, prices are recomputed and every bar and label is refreshed
        // before the window closes.
        upgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin() - priceMotor);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                // The pre-increment raises the field before it is stored. Buying always selects
                // the new level, so the current level jumps to the available one even if a lower
                // level was selected.
                pref.setMotorAvailableLevel(3, ++availableLevelMotor);
                currentLevelMotor = availableLevelMotor;
                pref.setMotorCurrentLevel(3, currentLevelMotor);
                // Reports the new level with the price that was just paid. setPrice runs only
                // after this, so priceMotor still holds the old price here.
                if (menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(3, "motor", availableLevelMotor, priceMotor, maxMotor);
                // Recomputes all five prices from the new available levels. For example, going
                // from motor level 3 to 4 changes priceMotor from 234 to 339.
                setPrice();
                labelMotor.setText("" + priceMotor);
                priceInWindow.setText("" + priceMotor);

                // Repaints red every registered label whose number exceeds the remaining coins.
                // Labels reading MAX are skipped because they hold no number. The labels this
                // class registers hold digits or MAX. The loop only turns labels red; it never
                // restores another colour.
                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equalsIgnoreCase("MAX") &&
                            Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }

                // The available level is passed for the current bars too, because the two levels
                // were just made equal.
                upgradeMotorStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor) * 200);
                upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor) * 200);
                upgradeMotorAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor) * 80);
                upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor) * 80);

                if (availableLevelMotor == maxMotor) {
                    upgrade.setVisible(false);
                    back.setX(190);
                    // Removes the coin image from its cell and resets the cell, leaving the MAX
                    // label alone in the tile's price row. The same is done for the price line
                    // inside the window.
                    tablePriceMotor.getCell(imagePriceMotor).clearActor().reset();
                    labelMotor.setText("MAX");
                    tablePriceInWindow.getCell(coinInWindow).clearActor().reset();
                    priceInWindow.setText("MAX");
                }

                // Each purchase closes the window, even when more levels remain, so the next
                // purchase goes through the tile's price check again.
                tableMotor.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(upgrade);

        tableMotor.setVisible(false);

        return tableMotor;
    }

    /**
     * Builds the tank window with the same layout and flow as the motor window, over 10 levels and
     * priceTank. The only extra step on purchase is revealing the fuel bonus button once 3 levels
     * are bought.
     */
    private Table windowUpgradeTank() {
        tableTank = new Table();
        tableTank.setSize(800, 480);
        tableTank.align(Align.center);

        Assets assets = Assets.getInstance();

        Image img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_tank"));
        Image stripEmptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        stripEmptyImage.setPosition(156, 117);

        upgradeTankStripAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeTankStripAvailableIndicator.setBounds(156, 117,
                lengthAvailableIndicator(availableLevelTank, maxTank) * 200, 40);

        upgradeTankStripCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeTankStripCurrentIndicator.setBounds(156, 117,
                lengthCurrentIndicator(currentLevelTank, maxTank) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(stripEmptyImage);
        tableWindow.addActor(upgradeTankStripAvailableIndicator);
        tableWindow.addActor(upgradeTankStripCurrentIndicator);
        tableWindow.add(img).width(498).height(295);
        tableTank.add(tableWindow);

        Image img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardTank = new Button(img1.getDrawable(), img2.getDrawable());
        backwardTank.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardTank);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardTank = new Button(img1.getDrawable(), img2.getDrawable());
        forwardTank.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardTank);

        backwardTank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Steps the selected tank level down, never below 0, storing it before resizing
                // the current bars.
                if (currentLevelTank > 0) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    pref.setTankCurrentLevel(3, --currentLevelTank);

                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 200);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 80);
                }
            }
        });

        forwardTank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Steps the selected tank level up, but not past the highest bought tank level.
                if (currentLevelTank < availableLevelTank) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    pref.setTankCurrentLevel(3, ++currentLevelTank);

                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 200);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 80);
                }
            }
        });

        Table tablePriceInWindow = new Table();
        tablePriceInWindow.setSize(300, 40);
        tablePriceInWindow.setPosition(110, 117);
        tablePriceInWindow.align(Align.center);

        Image coinInWindow = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceInWindow.add(coinInWindow).size(20, 20).padRight(5);

        Label priceInWindow = new Label("" + priceTank, mandroid50);
        tablePriceInWindow.add(priceInWindow);
        tableWindow.addActor(tablePriceInWindow);
        // The price line starts hidden for a fully bought tank.
        if (availableLevelTank == maxTank) tablePriceInWindow.setVisible(false);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button back = new Button(img1.getDrawable(), img2.getDrawable());
        if (availableLevelTank < maxTank)
            back.setBounds(289, 26, 140, 59);
        else
            back.setBounds(190, 26, 140, 59);

        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(back);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(img1.getDrawable(), img2.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if (availableLevelTank == maxTank) upgrade.setVisible(false);

        // Buys one tank level with the same ordering as the motor purchase: coins first, then
        // levels, analytics, setPrice, labels, the red repaint, bars and the MAX switch.
        upgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin() - priceTank);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setTankAvailableLevel(3, ++availableLevelTank);
                currentLevelTank = availableLevelTank;
                pref.setTankCurrentLevel(3, currentLevelTank);
                if (menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(3, "tank", availableLevelTank, priceTank, maxTank);
                setPrice();
                labelTank.setText("" + priceTank);
                priceInWindow.setText("" + priceTank);

                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    // Labels still reading MAX are skipped here by an exact text match, so
                    // Integer.parseInt only ever sees price text.
                    if (!entry.getKey().getText().toString().equals("MAX") &&
                            Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }

                upgradeTankStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank, maxTank) * 200);
                upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank, maxTank) * 200);
                upgradeTankAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank, maxTank) * 80);
                upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank, maxTank) * 80);

                // At the tenth level the upgrade button is hidden, back is centered, and both
                // price rows lose their coin image and read MAX.
                if (availableLevelTank == maxTank) {
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceTank.getCell(imagePriceTank).clearActor().reset();
                    labelTank.setText("MAX");
                    tablePriceInWindow.getCell(coinInWindow).clearActor().reset();
                    priceInWindow.setText("MAX");
                }
                // Reads the level just stored. Reaching 3 reveals the fuel bonus button; it is
                // never hidden again here.
                if (pref.getTankAvailableLevel(3) > 2) btnAddFuel.setVisible(true);

                tableTank.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(upgrade);

        tableTank.setVisible(false);

        return tableTank;
    }

    /**
     * Builds the wheel window over 3 levels with the motor window's layout. Unlike the others,
     * every level change also refreshes the preview wheels and the wheel tile through
     * changeSizeWheel.
     */
    private Table windowUpgradeWheel() {
        tableWheel = new Table();
        tableWheel.setSize(800, 480);
        tableWheel.align(Align.center);

        Assets assets = Assets.getInstance();

        Image img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_wheel"));
        Image stripEmptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        stripEmptyImage.setPosition(156, 117);

        upgradeWheelStripAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeWheelStripAvailableIndicator.setBounds(156, 117,
                lengthAvailableIndicator(availableLevelWheel, maxWheel) * 200, 40);

        upgradeWheelStripCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeWheelStripCurrentIndicator.setBounds(156, 117,
                lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(stripEmptyImage);
        tableWindow.addActor(upgradeWheelStripAvailableIndicator);
        tableWindow.addActor(upgradeWheelStripCurrentIndicator);
        tableWindow.add(img).width(498).height(295);
        tableWheel.add(tableWindow);

        Image img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardWheel = new Button(img1.getDrawable(), img2.getDrawable());
        backwardWheel.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardWheel);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardWheel = new Button(img1.getDrawable(), img2.getDrawable());
        forwardWheel.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardWheel);

        backwardWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelWheel > 0) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    // The level is stored before changeSizeWheel runs, because that method reads
                    // the stored level, not the field.
                    pref.setWheelCurrentLevel(3, --currentLevelWheel);

                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80);
                    changeSizeWheel();
                }
            }
        });

        forwardWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelWheel < availableLevelWheel) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    // Stored first for the same reason: changeSizeWheel must see the new level.
                    pref.setWheelCurrentLevel(3, ++currentLevelWheel);

                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80);
                    changeSizeWheel();
                }
            }
        });

        Table tablePriceInWindow = new Table();
        tablePriceInWindow.setSize(300, 40);
        tablePriceInWindow.setPosition(110, 117);
        tablePriceInWindow.align(Align.center);

        Image coinInWindow = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceInWindow.add(coinInWindow).size(20, 20).padRight(5);

        Label priceInWindow = new Label("" + priceWheel, mandroid50);
        tablePriceInWindow.add(priceInWindow);
        tableWindow.addActor(tablePriceInWindow);
        if (availableLevelWheel == maxWheel) tablePriceInWindow.setVisible(false);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button back = new Button(img1.getDrawable(), img2.getDrawable());
        if (availableLevelWheel < maxWheel)
            back.setBounds(289, 26, 140, 59);
        else
            back.setBounds(190, 26, 140, 59);

        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(back);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(img1.getDrawable(), img2.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if (availableLevelWheel == maxWheel) upgrade.setVisible(false);

        // Buys one wheel level with the usual ordering. changeSizeWheel is called last, after the
        // new current level has been stored, so the preview shows the bought wheel.
        upgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin() - priceWheel);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setWheelAvailableLevel(3, ++availableLevelWheel);
                currentLevelWheel = availableLevelWheel;
                pref.setWheelCurrentLevel(3, currentLevelWheel);
                if (menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(3, "wheel", availableLevelWheel, priceWheel, maxWheel);
                setPrice();
                labelWheel.setText("" + priceWheel);
                priceInWindow.setText("" + priceWheel);

                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equals("MAX") &&
                            Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }

                upgradeWheelStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel, maxWheel) * 200);
                upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel, maxWheel) * 200);
                upgradeWheelAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel, maxWheel) * 80);
                upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel, maxWheel) * 80);

                // At the third level the wheel track shows MAX and the upgrade button is hidden.
                if (availableLevelWheel == maxWheel) {
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceWheel.getCell(imagePriceWheel).clearActor().reset();
                    labelWheel.setText("MAX");
                    tablePriceInWindow.getCell(coinInWindow).clearActor().reset();
                    priceInWindow.setText("MAX");
                }

                tableWheel.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
                // Runs after the fade starts. It reads the current level stored earlier in this
                // click.
                changeSizeWheel();
            }
        });
        tableWindow.addActor(upgrade);

        tableWheel.setVisible(false);

        return tableWheel;
    }

    /**
     * Builds the nitro window over 8 levels. Level changes also show or hide the preview's nitro
     * part, and a purchase that completes both nitro and durability adds the super tile.
     */
    private Table windowUpgradeNitro() {
        tableNitro = new Table();
        tableNitro.setSize(800, 480);
        tableNitro.align(Align.center);

        Assets assets = Assets.getInstance();

        Image img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_nitro"));
        Image stripEmptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        stripEmptyImage.setPosition(156, 117);

        upgradeNitroStripAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeNitroStripAvailableIndicator.setBounds(156, 117,
                lengthAvailableIndicator(availableLevelNitro, maxNitro) * 200, 40);

        upgradeNitroStripCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeNitroStripCurrentIndicator.setBounds(156, 117,
                lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(stripEmptyImage);
        tableWindow.addActor(upgradeNitroStripAvailableIndicator);
        tableWindow.addActor(upgradeNitroStripCurrentIndicator);
        tableWindow.add(img).width(498).height(295);
        tableNitro.add(tableWindow);

        Image img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardNitro = new Button(img1.getDrawable(), img2.getDrawable());
        backwardNitro.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardNitro);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardNitro = new Button(img1.getDrawable(), img2.getDrawable());
        forwardNitro.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardNitro);

        backwardNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelNitro > 0) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    pref.setNitroCurrentLevel(3, --currentLevelNitro);

                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80);
                    // Reaching level 0 hides the nitro part of the preview.
                    if (currentLevelNitro == 0) nitroImage.setVisible(false);
                }
            }
        });

        forwardNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentLevelNitro < availableLevelNitro) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    pref.setNitroCurrentLevel(3, ++currentLevelNitro);

                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80);
                    // Any level above 0 shows the nitro part again.
                    if (currentLevelNitro > 0) nitroImage.setVisible(true);
                }
            }
        });

        Table tablePriceInWindow = new Table();
        tablePriceInWindow.setSize(300, 40);
        tablePriceInWindow.setPosition(110, 117);
        tablePriceInWindow.align(Align.center);

        Image coinInWindow = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceInWindow.add(coinInWindow).size(20, 20).padRight(5);

        Label priceInWindow = new Label("" + priceNitro, mandroid50);
        tablePriceInWindow.add(priceInWindow);
        tableWindow.addActor(tablePriceInWindow);
        if (availableLevelNitro == maxNitro) tablePriceInWindow.setVisible(false);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button back = new Button(img1.getDrawable(), img2.getDrawable());
        if (availableLevelNitro < maxNitro)
            back.setBounds(289, 26, 140, 59);
        else
            back.setBounds(190, 26, 140, 59);

        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(back);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(img1.getDrawable(), img2.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if (availableLevelNitro == maxNitro) upgrade.setVisible(false);

        // Buys one nitro level with the usual ordering. After the MAX handling it checks for
        // unlocking the super tile, then closes the window and shows the nitro part.
        upgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin() - priceNitro);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setNitroAvailableLevel(3, ++availableLevelNitro);
                currentLevelNitro = availableLevelNitro;
                pref.setNitroCurrentLevel(3, currentLevelNitro);
                if (menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(3, "nitro", availableLevelNitro, priceNitro, maxNitro);
                setPrice();
                labelNitro.setText("" + priceNitro);
                priceInWindow.setText("" + priceNitro);

                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equals("MAX") &&
                            Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }

                upgradeNitroStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro, maxNitro) * 200);
                upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro, maxNitro) * 200);
                upgradeNitroAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro, maxNitro) * 80);
                upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro, maxNitro) * 80);

                if (availableLevelNitro == maxNitro) {
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceNitro.getCell(imagePriceNitro).clearActor().reset();
                    labelNitro.setText("MAX");
                    tablePriceInWindow.getCell(coinInWindow).clearActor().reset();
                    priceInWindow.setText("MAX");
                }

                // When both tracks are full and the car is not permanently super, the super tile
                // is appended to the tile row with its own sound. The check is repeated in the
                // durability purchase, because either track can be the last one finished.
                if (!pref.isSuperCar(3) &&
                        availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
                    tableUpgrade.add(superGroup);
                }

                tableNitro.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
                // A purchase always selects a level of at least 1, so the nitro part is always
                // shown after buying.
                if (currentLevelNitro > 0) nitroImage.setVisible(true);
            }
        });
        tableWindow.addActor(upgrade);

        tableNitro.setVisible(false);

        return tableNitro;
    }

    /**
     * Builds the durability window over 9 levels with the motor window's layout. A purchase that
     * completes both nitro and durability adds the super tile.
     */
    private Table windowUpgradeDurability() {
        tableDurability = new Table();
        tableDurability.setSize(800, 480);
        tableDurability.align(Align.center);

        Assets assets = Assets.getInstance();

        Image img = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_durability"));
        Image stripEmptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
        stripEmptyImage.setPosition(156, 117);

        upgradeDurabilityStripAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
        upgradeDurabilityStripAvailableIndicator.setBounds(156, 117,
                lengthAvailableIndicator(availableLevelDurability, maxDurability) * 200, 40);

        upgradeDurabilityStripCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
        upgradeDurabilityStripCurrentIndicator.setBounds(156, 117,
                lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200, 40);

        Table tableWindow = new Table();
        tableWindow.setSize(498, 295);
        tableWindow.addActor(stripEmptyImage);
        tableWindow.addActor(upgradeDurabilityStripAvailableIndicator);
        tableWindow.addActor(upgradeDurabilityStripCurrentIndicator);
        tableWindow.add(img).width(498).height(295);
        tableDurability.add(tableWindow);

        Image img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
        Image img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
        backwardDurability = new Button(img1.getDrawable(), img2.getDrawable());
        backwardDurability.setBounds(70, 105, 74, 61);
        tableWindow.addActor(backwardDurability);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
        forwardDurability = new Button(img1.getDrawable(), img2.getDrawable());
        forwardDurability.setBounds(371, 105, 68, 62);
        tableWindow.addActor(forwardDurability);

        backwardDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Steps the selected durability level down, never below 0.
                if (currentLevelDurability > 0) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    pref.setDurabilityCurrentLevel(3, --currentLevelDurability);

                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80);
                }
            }
        });

        forwardDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Steps the selected durability level up, capped at the bought level.
                if (currentLevelDurability < availableLevelDurability) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    pref.setDurabilityCurrentLevel(3, ++currentLevelDurability);

                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80);
                }
            }
        });

        Table tablePriceInWindow = new Table();
        tablePriceInWindow.setSize(300, 40);
        tablePriceInWindow.setPosition(110, 117);
        tablePriceInWindow.align(Align.center);

        Image coinInWindow = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tablePriceInWindow.add(coinInWindow).size(20, 20).padRight(5);

        Label priceInWindow = new Label("" + priceDurability, mandroid50);
        tablePriceInWindow.add(priceInWindow);
        tableWindow.addActor(tablePriceInWindow);
        if (availableLevelDurability == maxDurability) tablePriceInWindow.setVisible(false);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
        final Button back = new Button(img1.getDrawable(), img2.getDrawable());
        if (availableLevelDurability < maxDurability)
            back.setBounds(289, 26, 140, 59);
        else
            back.setBounds(190, 26, 140, 59);

        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(back);

        img1 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
        img2 = new Image(assets.getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));
        final Button upgrade = new Button(img1.getDrawable(), img2.getDrawable());
        upgrade.setBounds(89, 28, 192, 58);
        if (availableLevelDurability == maxDurability) upgrade.setVisible(false);

        // Buys one durability level with the usual ordering, then repeats the super tile check
        // from the nitro purchase.
        upgrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("buy.ogg");
                service.setTotalCoin(service.getTotalCoin() - priceDurability);
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());

                pref.setDurabilityAvailableLevel(3, ++availableLevelDurability);
                currentLevelDurability = availableLevelDurability;
                pref.setDurabilityCurrentLevel(3, currentLevelDurability);
                if (menuScreen.hasAnalytics())
                    menuScreen.getAnalytics().upgradeItems(3, "durability", availableLevelDurability, priceDurability, maxDurability);
                setPrice();
                labelDurability.setText("" + priceDurability);
                priceInWindow.setText("" + priceDurability);

                for (Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()) {
                    if (!entry.getKey().getText().toString().equals("MAX") &&
                            Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin())
                        entry.getKey().setColor(Color.SCARLET);
                }

                upgradeDurabilityStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability, maxDurability) * 200);
                upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability, maxDurability) * 200);
                upgradeDurabilityAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability, maxDurability) * 80);
                upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability, maxDurability) * 80);

                if (availableLevelDurability == maxDurability) {
                    upgrade.setVisible(false);
                    back.setX(190);
                    tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
                    labelDurability.setText("MAX");
                    tablePriceInWindow.getCell(coinInWindow).clearActor().reset();
                    priceInWindow.setText("MAX");
                }

                // Same condition as in the nitro purchase. Whichever track finishes second
                // triggers the super tile.
                if (!pref.isSuperCar(3) &&
                        availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
                    tableUpgrade.add(superGroup);
                }

                tableDurability.setVisible(false);
                upgradeWindow.setVisible(false);
                fade.clearActions();
                AlphaAction alphaAction;
                alphaAction = new AlphaAction();
                alphaAction.setAlpha(0f);
                alphaAction.setDuration(0.25f);
                fade.addAction(alphaAction);
            }
        });
        tableWindow.addActor(upgrade);

        tableDurability.setVisible(false);

        return tableDurability;
    }

    /**
     * Builds the motor tile: the small bar pair at the bottom, the tile button and its price row
     * near the top. It stores the bar, label and price-row fields that the motor window's
     * listeners update.
     */
    private Group getMotorGroup() {
        Group gr = new Group();
        gr.setSize(100, 115);

        Assets assets = Assets.getInstance();

        Image emptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyImage.setBounds(10, 10, 80, 12);
        upgradeMotorAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        // Both bars start at (10, 10) inside the 100 by 115 tile, with a full width of 80. For
        // example, motor at 3 of 6 gives 40 pixels.
        upgradeMotorAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelMotor, maxMotor) * 80, 12);
        upgradeMotorCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeMotorCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80, 12);

        Image up = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_motor"));
        Button motor = new Button(up.getDrawable());
        motor.setSize(100, 115);

        // An affordable price opens the motor window; otherwise the shop opens with the source
        // car_03 and the reason motor. At the top level priceMotor is 0, so the window always
        // opens and shows only back.
        motor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (priceMotor <= service.getTotalCoin()) {
                    tableMotor.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction;
                    alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                    service.setSourcePurchase("car_03");
                    if (menuScreen.hasAnalytics())
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "motor");
                }
            }
        });

        tablePriceMotor = new Table();
        tablePriceMotor.setSize(100, 20);
        tablePriceMotor.setY(88);
        tablePriceMotor.align(Align.center);

        imagePriceMotor = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // A fully bought track gets MAX with no coin image, and its label is not registered for
        // the red repaint. Otherwise the label shows the price, is registered with that price, and
        // gets a coin image cell before it.
        if (availableLevelMotor == maxMotor) {
            labelMotor = new Label("MAX", mandroid30);
        } else {
            labelMotor = new Label("" + priceMotor, mandroid30);
            service.getAllLables().put(labelMotor, priceMotor);
            tablePriceMotor.add(imagePriceMotor).size(15, 15).padRight(2).padBottom(1);
        }
        // For a fully bought track the price is 0, so a MAX label only turns red if the coin total
        // is negative.
        if (priceMotor > service.getTotalCoin()) labelMotor.setColor(Color.SCARLET);

        tablePriceMotor.add(labelMotor);

        // The price row is a child of the tile button at y 88, so it sits near the top of the
        // 115-pixel tile and moves with it.
        motor.addActor(tablePriceMotor);

        // The bars are added before the button, so the button draws over them; its art is what
        // shows the bars at the bottom.
        gr.addActor(emptyImage);
        gr.addActor(upgradeMotorAvailableIndicator);
        gr.addActor(upgradeMotorCurrentIndicator);
        gr.addActor(motor);

        return gr;
    }

    /**
     * Builds the tank tile with the same layout, click flow and label rules as the motor tile,
     * using the tank fields and the reason tank.
     */
    private Group getTankGroup() {
        Group gr = new Group();
        gr.setSize(100, 115);

        Assets assets = Assets.getInstance();

        Image emptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyImage.setBounds(10, 10, 80, 12);
        upgradeTankAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeTankAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelTank, maxTank) * 80, 12);
        upgradeTankCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeTankCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelTank, maxTank) * 80, 12);

        Image up = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_tank"));
        Button tank = new Button(up.getDrawable());
        tank.setSize(100, 115);

        // Opens the tank window when affordable, otherwise the shop with the reason tank.
        tank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (priceTank <= service.getTotalCoin()) {
                    tableTank.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction;
                    alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                    service.setSourcePurchase("car_03");
                    if (menuScreen.hasAnalytics())
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "tank");
                }
            }
        });

        tablePriceTank = new Table();
        tablePriceTank.setSize(100, 20);
        tablePriceTank.setY(88);
        tablePriceTank.align(Align.center);

        imagePriceTank = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // At 10 of 10 the label reads MAX and is not registered; otherwise it shows priceTank next
        // to a coin image.
        if (availableLevelTank == maxTank) {
            labelTank = new Label("MAX", mandroid30);
        } else {
            labelTank = new Label("" + priceTank, mandroid30);
            service.getAllLables().put(labelTank, priceTank);
            tablePriceTank.add(imagePriceTank).size(15, 15).padRight(2).padBottom(1);
        }
        if (priceTank > service.getTotalCoin()) labelTank.setColor(Color.SCARLET);

        tablePriceTank.add(labelTank);

        tank.addActor(tablePriceTank);

        gr.addActor(emptyImage);
        gr.addActor(upgradeTankAvailableIndicator);
        gr.addActor(upgradeTankCurrentIndicator);
        gr.addActor(tank);

        return gr;
    }

    /**
     * Builds the wheel tile. It differs from the motor tile only in the tile look, which depends
     * on the current wheel level.
     */
    private Group getWheelGroup() {
        Group gr = new Group();
        gr.setSize(100, 115);

        Assets assets = Assets.getInstance();

        Image emptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyImage.setBounds(10, 10, 80, 12);
        upgradeWheelAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeWheelAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelWheel, maxWheel) * 80, 12);
        upgradeWheelCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeWheelCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80, 12);

        buyWheel1Image = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_wheel1"));
        buyWheel2Image = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_wheel2"));
        buyWheel3Image = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_wheel3"));
        // Initial look by the selected level: first image at 0, second at 1, third at any higher
        // value. changeSizeWheel keeps the look updated afterwards.
        if (currentLevelWheel == 0) {
            btnBuyWheel = new Button(buyWheel1Image.getDrawable());
        } else if (currentLevelWheel == 1) {
            btnBuyWheel = new Button(buyWheel2Image.getDrawable());
        } else
            btnBuyWheel = new Button(buyWheel3Image.getDrawable());
        btnBuyWheel.setSize(100, 115);

        // Opens the wheel window when affordable, otherwise the shop with the reason wheel.
        btnBuyWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (priceWheel <= service.getTotalCoin()) {
                    tableWheel.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction;
                    alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                    service.setSourcePurchase("car_03");
                    if (menuScreen.hasAnalytics())
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "wheel");
                }
            }
        });

        tablePriceWheel = new Table();
        tablePriceWheel.setSize(100, 20);
        tablePriceWheel.setY(88);
        tablePriceWheel.align(Align.center);

        imagePriceWheel = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // At 3 of 3 the label reads MAX and is not registered; otherwise it shows priceWheel next
        // to a coin image.
        if (availableLevelWheel == maxWheel) {
            labelWheel = new Label("MAX", mandroid30);
        } else {
            labelWheel = new Label("" + priceWheel, mandroid30);
            service.getAllLables().put(labelWheel, priceWheel);
            tablePriceWheel.add(imagePriceWheel).size(15, 15).padRight(2).padBottom(1);
        }
        if (priceWheel > service.getTotalCoin()) labelWheel.setColor(Color.SCARLET);

        tablePriceWheel.add(labelWheel);

        btnBuyWheel.addActor(tablePriceWheel);

        gr.addActor(emptyImage);
        gr.addActor(upgradeWheelAvailableIndicator);
        gr.addActor(upgradeWheelCurrentIndicator);
        gr.addActor(btnBuyWheel);

        return gr;
    }

    /**
     * Builds the nitro tile. It uses the super art when hasSuperCar is set at build time;
     * setSuperCar and onPurchase switch it later.
     */
    private Group getNitroGroup() {
        Group gr = new Group();
        gr.setSize(100, 115);

        Assets assets = Assets.getInstance();

        Image emptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyImage.setBounds(10, 10, 80, 12);
        upgradeNitroAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeNitroAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelNitro, maxNitro) * 80, 12);
        upgradeNitroCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeNitroCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80, 12);

        Image up = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_nitro"));
        buyNitroSuperImage = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_nitro_super"));
        if (hasSuperCar) btnBuyNitro = new Button(buyNitroSuperImage.getDrawable());
        else btnBuyNitro = new Button(up.getDrawable());
        btnBuyNitro.setSize(100, 115);

        // Opens the nitro window when affordable, otherwise the shop with the reason nitro. Unlike
        // durability, this tile stays usable with the super look.
        btnBuyNitro.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (priceNitro <= service.getTotalCoin()) {
                    tableNitro.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction;
                    alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                } else {
                    shop.getWindow().setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                    service.setSourcePurchase("car_03");
                    if (menuScreen.hasAnalytics())
                        menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "nitro");
                }
            }
        });

        tablePriceNitro = new Table();
        tablePriceNitro.setSize(100, 20);
        tablePriceNitro.setY(88);
        tablePriceNitro.align(Align.center);

        imagePriceNitro = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // At 8 of 8 the label reads MAX and is not registered; otherwise it shows priceNitro next
        // to a coin image.
        if (availableLevelNitro == maxNitro) {
            labelNitro = new Label("MAX", mandroid30);
        } else {
            labelNitro = new Label("" + priceNitro, mandroid30);
            service.getAllLables().put(labelNitro, priceNitro);
            tablePriceNitro.add(imagePriceNitro).size(15, 15).padRight(2).padBottom(1);
        }
        if (priceNitro > service.getTotalCoin()) labelNitro.setColor(Color.SCARLET);

        tablePriceNitro.add(labelNitro);

        btnBuyNitro.addActor(tablePriceNitro);

        gr.addActor(emptyImage);
        gr.addActor(upgradeNitroAvailableIndicator);
        gr.addActor(upgradeNitroCurrentIndicator);
        gr.addActor(btnBuyNitro);

        return gr;
    }

    /**
     * Builds the durability tile. Its super art is chosen at build time, and the tile ignores
     * clicks while the super look is held.
     */
    private Group getDurabilityGroup() {
        Group gr = new Group();
        gr.setSize(100, 115);

        Assets assets = Assets.getInstance();

        Image emptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyImage.setBounds(10, 10, 80, 12);
        upgradeDurabilityAvailableIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
        upgradeDurabilityAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelDurability, maxDurability) * 80, 12);
        upgradeDurabilityCurrentIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80, 12);

        Image up = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_durability"));
        buyDurabilitySuperImage = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_durability_super"));
        if (hasSuperCar) btnBuyDurability = new Button(buyDurabilitySuperImage.getDrawable());
        else btnBuyDurability = new Button(up.getDrawable());
        btnBuyDurability.setSize(100, 115);

        btnBuyDurability.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With the super look held, the click does nothing at all, not even the click
                // sound.
                if (!hasSuperCar) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if (priceDurability <= service.getTotalCoin()) {
                        tableDurability.setVisible(true);
                        upgradeWindow.setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction alphaAction;
                        alphaAction = new AlphaAction();
                        alphaAction.setAlpha(0.5f);
                        alphaAction.setDuration(0.25f);
                        fade.addAction(alphaAction);
                    } else {
                        shop.getWindow().setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction alphaAction = new AlphaAction();
                        alphaAction.setAlpha(0.5f);
                        alphaAction.setDuration(0.25f);
                        fade.addAction(alphaAction);
                        service.setSourcePurchase("car_03");
                        if (menuScreen.hasAnalytics())
                            menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "durability");
                    }
                }
            }
        });

        tablePriceDurability = new Table();
        tablePriceDurability.setSize(100, 20);
        tablePriceDurability.setY(88);
        tablePriceDurability.align(Align.center);

        imagePriceDurability = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("coin"));

        // At 9 of 9 the label reads MAX and is not registered; otherwise it shows priceDurability
        // next to a coin image.
        if (availableLevelDurability == maxDurability) {
            labelDurability = new Label("MAX", mandroid30);
        } else {
            labelDurability = new Label("" + priceDurability, mandroid30);
            service.getAllLables().put(labelDurability, priceDurability);
            tablePriceDurability.add(imagePriceDurability).size(15, 15).padRight(2).padBottom(1);
        }
        if (priceDurability > service.getTotalCoin()) labelDurability.setColor(Color.SCARLET);

        tablePriceDurability.add(labelDurability);

        btnBuyDurability.addActor(tablePriceDurability);

        gr.addActor(emptyImage);
        gr.addActor(upgradeDurabilityAvailableIndicator);
        gr.addActor(upgradeDurabilityCurrentIndicator);
        gr.addActor(btnBuyDurability);

        return gr;
    }

    /**
     * Builds the super tile. It has a single bar that is either empty or full, a button that opens
     * the super window, and a status label. It is built in every case, but only attached to the
     * tile row under the conditions checked in the constructor and the purchase listeners.
     */
    private Group getSuperGroup() {
        Group gr = new Group();
        gr.setSize(100, 115);

        Assets assets = Assets.getInstance();

        Image emptyImage = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
        emptyImage.setBounds(10, 10, 80, 12);
        upgradeSuperIndicator = new Image(assets.getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
        // There are no partial levels: the bar is 80 pixels when the super look is held and 0
        // otherwise.
        if (hasSuperCar) upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        else upgradeSuperIndicator.setBounds(10, 10, 0, 12);

        Image up = new Image(assets.getAtlas(Assets.AtlasName.CAR_03).findRegion("upgrade_super"));
        Button superCar = new Button(up.getDrawable());
        superCar.setSize(100, 115);

        superCar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored once the car is permanently super. Otherwise the ad button is
                // restyled before the window opens: active look if the one-run look is already
                // held, pressable if a video is loaded, and none with a reload request if not.
                if (!pref.isSuperCar(3)) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");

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

                    tableSuper.setVisible(true);
                    upgradeWindow.setVisible(true);
                    fade.setVisible(true);
                    fade.clearActions();
                    AlphaAction alphaAction;
                    alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(0.25f);
                    fade.addAction(alphaAction);
                }
            }
        });

        tablePriceSuper = new Table();
        tablePriceSuper.setSize(100, 20);
        tablePriceSuper.setY(88);
        tablePriceSuper.align(Align.center);

        // OPEN for a permanent super car. Otherwise 0/1 or 1/1 depending on whether the one-run
        // look is held. onPurchase later sets MAX.
        if (pref.isSuperCar(3)) {
            labelSuper = new Label("OPEN", mandroid30);
        } else {
            if (!hasSuperCar) {
                labelSuper = new Label("0/1", mandroid30);
            } else {
                labelSuper = new Label("1/1", mandroid30);
            }
        }
        tablePriceSuper.add(labelSuper);
        superCar.addActor(tablePriceSuper);

        gr.addActor(emptyImage);
        gr.addActor(upgradeSuperIndicator);
        gr.addActor(superCar);

        return gr;
    }

    /**
     * Returns the root group built by the constructor. Every child is in place by the time this is
     * called.
     */
    Group getGroup() {
        return group;
    }

    /**
     * Maps each track's available level to the coin price of the next level. Any value outside a
     * table, including the maximum, gives 0. For example, availableLevelTank 4 gives priceTank 77,
     * and availableLevelTank 10 gives 0. The prices are fixed tables with no formula behind them
     * in this code.
     */
    private void setPrice() {
        if (availableLevelMotor == 0) {
            priceMotor = 76;
        } else if (availableLevelMotor == 1) {
            priceMotor = 111;
        } else if (availableLevelMotor == 2) {
            priceMotor = 161;
        } else if (availableLevelMotor == 3) {
            priceMotor = 234;
        } else if (availableLevelMotor == 4) {
            priceMotor = 339;
        } else if (availableLevelMotor == 5) {
            priceMotor = 491;
        } else {
            priceMotor = 0;
        }

        // Ten tank steps, levels 0 to 9, then 0 at the maximum of 10.
        if (availableLevelTank == 0) {
            priceTank = 37;
        } else if (availableLevelTank == 1) {
            priceTank = 44;
        } else if (availableLevelTank == 2) {
            priceTank = 53;
        } else if (availableLevelTank == 3) {
            priceTank = 64;
        } else if (availableLevelTank == 4) {
            priceTank = 77;
        } else if (availableLevelTank == 5) {
            priceTank = 93;
        } else if (availableLevelTank == 6) {
            priceTank = 111;
        } else if (availableLevelTank == 7) {
            priceTank = 134;
        } else if (availableLevelTank == 8) {
            priceTank = 160;
        } else if (availableLevelTank == 9) {
            priceTank = 192;
        } else {
            priceTank = 0;
        }

        // Three wheel steps, levels 0 to 2, then 0 at the maximum of 3.
        if (availableLevelWheel == 0) {
            priceWheel = 142;
        } else if (availableLevelWheel == 1) {
            priceWheel = 270;
        } else if (availableLevelWheel == 2) {
            priceWheel = 513;
        } else {
            priceWheel = 0;
        }

        // Eight nitro steps, levels 0 to 7, then 0 at the maximum of 8.
        if (availableLevelNitro == 0) {
            priceNitro = 41;
        } else if (availableLevelNitro == 1) {
            priceNitro = 50;
        } else if (availableLevelNitro == 2) {
            priceNitro = 60;
        } else if (availableLevelNitro == 3) {
            priceNitro = 72;
        } else if (availableLevelNitro == 4) {
            priceNitro = 86;
        } else if (availableLevelNitro == 5) {
            priceNitro = 103;
        } else if (availableLevelNitro == 6) {
            priceNitro = 123;
        } else if (availableLevelNitro == 7) {
            priceNitro = 148;
        } else {
            priceNitro = 0;
        }

        // Nine durability steps, levels 0 to 8, then 0 at the maximum of 9.
        if (availableLevelDurability == 0) {
            priceDurability = 42;
        } else if (availableLevelDurability == 1) {
            priceDurability = 50;
        } else if (availableLevelDurability == 2) {
            priceDurability = 60;
        } else if (availableLevelDurability == 3) {
            priceDurability = 72;
        } else if (availableLevelDurability == 4) {
            priceDurability = 87;
        } else if (availableLevelDurability == 5) {
            priceDurability = 104;
        } else if (availableLevelDurability == 6) {
            priceDurability = 125;
        } else if (availableLevelDurability == 7) {
            priceDurability = 150;
        } else if (availableLevelDurability == 8) {
            priceDurability = 180;
        } else {
            priceDurability = 0;
        }
    }

    /**
     * Polled by the owner. A just-pressed Escape or Back key closes whichever upgrade, super or
     * fuel window is open, but leaves the unlock window alone. While a rewarded video is loaded,
     * it also switches the fuel and super ad buttons to their pressable look unless that reward is
     * already held.
     */
    public void update() {
        // back / escape closes any open upgrade window
        if ((Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK)) &&
                (tableMotor.isVisible() || tableTank.isVisible() || tableWheel.isVisible() ||
                        tableNitro.isVisible() || tableDurability.isVisible() || tableSuper.isVisible() ||
                        windowAddFuel.isVisible())) {
            // The sound plays only when one of the listed windows is open, because the key check
            // above also requires a visible window.
            if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
            // All seven windows are hidden at once, so whichever one was open closes without
            // tracking which it was.
            tableMotor.setVisible(false);
            tableTank.setVisible(false);
            tableWheel.setVisible(false);
            tableNitro.setVisible(false);
            tableDurability.setVisible(false);
            tableSuper.setVisible(false);
            windowAddFuel.setVisible(false);

            upgradeWindow.setVisible(false);
            fade.clearActions();
            AlphaAction alphaAction;
            alphaAction = new AlphaAction();
            alphaAction.setAlpha(0f);
            alphaAction.setDuration(0.25f);
            fade.addAction(alphaAction);
        }

        // Only switches the ad buttons to pressable. Their none look is set by the click listeners
        // when no video is loaded.
        if (menuScreen.getAdmobServices() != null) {
            if (menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()) {
                if (!hasAddFuel)
                    addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
                if (!hasSuperCar)
                    superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(), superPlayAdvDownImage.getDrawable(), null));
            }
        }
    }

    /**
     * Refreshes the preview wheels and the wheel tile from the stored current wheel level. It uses
     * the same sizes and axle points as createWheel, so the wheel centers stay put as the size
     * changes. The tile shows the next tier: the second image at level 1, and the third image at
     * levels 2 and 3.
     */
    private void changeSizeWheel() {
        if (pref.getWheelCurrentLevel(3) == 1) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel1")));
            frontWheelImage.setBounds(carcaseImage.getX() + 225 - 24, carcaseImage.getY() + 12 - 24, 48, 48);

            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel1")));
            rearWheelImage.setBounds(carcaseImage.getX() + 51 - 24, carcaseImage.getY() + 12 - 24, 48, 48);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(), null, null));
        } else if (pref.getWheelCurrentLevel(3) == 2) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel2")));
            frontWheelImage.setBounds(carcaseImage.getX() + 225 - 26, carcaseImage.getY() + 12 - 26, 52, 52);

            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel2")));
            rearWheelImage.setBounds(carcaseImage.getX() + 51 - 26, carcaseImage.getY() + 12 - 26, 52, 52);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel3Image.getDrawable(), null, null));
        } else if (pref.getWheelCurrentLevel(3) == 3) {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel3")));
            frontWheelImage.setBounds(carcaseImage.getX() + 225 - 28, carcaseImage.getY() + 12 - 28, 56, 56);

            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel3")));
            rearWheelImage.setBounds(carcaseImage.getX() + 51 - 28, carcaseImage.getY() + 12 - 28, 56, 56);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel3Image.getDrawable(), null, null));
        } else {
            frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel0")));
            frontWheelImage.setBounds(carcaseImage.getX() + 225 - 22, carcaseImage.getY() + 12 - 22, 44, 44);

            rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel0")));
            rearWheelImage.setBounds(carcaseImage.getX() + 51 - 22, carcaseImage.getY() + 12 - 22, 44, 44);
            btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel1Image.getDrawable(), null, null));
        }
    }

    /**
     * Grants the one-run super look. It sets hasSuperCar, service's once flag and the stored once
     * flag, marks the super tile 1/1 with a full bar, and swaps the tiles, the preview and the ad
     * button to their super or active art. No track levels are changed.
     */
    public void setSuperCar() {
        if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
        hasSuperCar = true;
        menuScreen.getService().setSuperOnce(true);
        pref.setSuperCarOnce(3, true);
        labelSuper.setText("1/1");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);

        // Only the durability tile's current bar is drawn full. The stored durability levels and
        // the window strips are not changed.
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));

        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("carcase_super")));
        roofImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("roof_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_super")));
        // The active look marks the reward as held. From now on update skips this button, because
        // hasSuperCar is true.
        superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));
        if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().addSuperCar(3);
    }

    /**
     * Grants the fuel bonus. The flag is stored first, then the label shows 1 and the fuel ad
     * button shows the active look. The fuel button loses its pressed look, hasAddFuel stops
     * update from restyling the ad button, and analytics are told when present.
     */
    public void setFuel() {
        if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
        pref.setAddFuel(3, 1);
        addFuelLable.setPosition(57, 50);
        addFuelLable.setText("1");
        addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvActiveImage.getDrawable(), null, null));
        btnAddFuel.setStyle(new Button.ButtonStyle(addFuelUpImage.getDrawable(), null, null));
        hasAddFuel = true;
        if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().addFuel(3);
    }

    /**
     * Applies a completed super purchase. It closes the super window if it is open, stores the
     * permanent super flag, maxes both durability levels in storage and in the fields, marks the
     * durability and super tiles as full, swaps the art to the super variants and notifies the
     * shop.
     */
    public void onPurchase() {
        if (pref.isSoundEnabled()) Assets.getInstance().playSound("super_group.ogg");
        if (tableSuper.isVisible()) {
            tableSuper.setVisible(false);
            upgradeWindow.setVisible(false);

            fade.clearActions();
            AlphaAction alphaAction;
            alphaAction = new AlphaAction();
            alphaAction.setAlpha(0f);
            alphaAction.setDuration(0.25f);
            fade.addAction(alphaAction);
        }
        pref.setSuperCar(3, true);
        // Both stored durability levels are set to the maximum, as well as both fields, so the
        // next build sees a finished durability track.
        pref.setDurabilityAvailableLevel(3, maxDurability);
        pref.setDurabilityCurrentLevel(3, maxDurability);
        currentLevelDurability = maxDurability;
        availableLevelDurability = maxDurability;
        // The coin cell may already be gone, either because durability reached its maximum through
        // purchases or because the tile was built at the maximum and never had one. getCell
        // returns null then, so the check avoids calling clearActor on null.
        if(tablePriceDurability.getCell(imagePriceDurability) != null)
            tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
        labelDurability.setText("MAX");
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);

        hasSuperCar = true;
        // A purchase shows MAX, while the one-run look from setSuperCar shows 1/1. A rebuilt tile
        // shows OPEN for a permanent super car.
        labelSuper.setText("MAX");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);

        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));

        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("carcase_super")));
        roofImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("roof_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_super")));
        shop.boughtSuperCar03();
        // The purchase source recorded by the buy listener is reported here, together with the
        // product id and the fixed value also used for checkout.
        if (menuScreen.hasAnalytics())
            menuScreen.getAnalytics().purchase("car03", 93.0, service.getSourcePurchase());
    }

    /**
     * Fraction of the bought levels, used as a bar width multiplier. The int arguments widen to
     * float, so the division is not truncated: 3 of 10 gives 0.3, which is 24 pixels on a tile bar
     * and 60 on a window strip. The equality branch returns exactly 1 at the maximum, and level 0
     * gives a zero-width bar.
     */
    private float lengthAvailableIndicator(float availableLevel, float maxLevel) {
        if (availableLevel == maxLevel) return 1f;
        else return availableLevel / maxLevel;
    }

    /**
     * Same calculation for the selected level. For example, 1 of 3 wheels gives about 0.333, a bar
     * of about 26.7 pixels under the tile.
     */
    private float lengthCurrentIndicator(float currentLevel, float maxLevel) {
        if (currentLevel == maxLevel) return 1f;
        else return currentLevel / maxLevel;
    }
}
