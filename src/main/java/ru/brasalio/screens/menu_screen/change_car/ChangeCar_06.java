/*
 * Builds and runs the menu panel for car number 6. The panel has a car preview, an unlock bar, a
 * row of five upgrade tiles with an optional super tile, and a set of dialogs placed in a shared
 * overlay group. The constructor reads each upgrade level and the super and fuel flags for car 6
 * from MyPreferences into fields, gets prices from setPrice, and then builds actors whose sizes
 * and visibility come from those fields. Click listeners later change the same fields, save them
 * to preferences at once, spend coins through Service and resize bars in place. update,
 * setSuperCar, setFuel and onPurchase all work on this already-built state.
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
 * Every preference read or write here passes the literal car number 6, and all car art comes from
 * the CAR_06 atlas, so one instance serves that one car only.
 */
public class ChangeCar_06 {

    /**
     * Unlock cost in coins. It is compared with Service's total before the confirm dialog opens
     * and subtracted when the player confirms. For example, a player holding 10000 coins is sent
     * to the shop instead, since 10700 > 10000.
     */
    private int PRICE_CAR = 10700;
    
    /**
     * Highest level of each upgrade. setPrice has exactly this many priced steps for each one
     * (motor 0–8, tank 0–9, wheel 0–3, nitro 0–9, durability 0–13). Reaching the maximum therefore
     * makes the price 0, which the handlers replace with MAX while hiding the upgrade button and
     * moving the back button.
     */
    private int maxMotor = 9;
    private int maxTank = 10;
    private int maxWheel = 4;
    private int maxNitro = 10;
    private int maxDurability = 14;
    
    /**
     * Owning screen. It supplies the Service and the ad, billing and analytics services, refreshes
     * the coin display, owns the menu music, and is disposed by the start button.
     */
    private MenuScreen menuScreen;
    /**
     * Coin shop whose window opens whenever a price is above the player's coins. It is told
     * through boughtSuperCar06 once a super purchase completes.
     */
    private Shop shop;
    /**
     * Holds the live coin total, the map of price labels tinted by affordability, the purchase
     * source for analytics, and the values handed to the game screen on start.
     */
    private Service service;
    
    /**
     * Root 800×480 group returned by getGroup. It holds the car preview, the title label, the
     * upgrade row and the unlock bar, but none of the dialogs.
     */
    private Group group;
    /**
     * Overlay group passed in by the caller. Every dialog built here is added to it, and it is
     * shown or hidden together with whichever dialog opens or closes.
     */
    private Group upgradeWindow;
    /**
     * Dimming image shared with the caller. Dialogs clear its running actions and then fade it to
     * alpha 0.5 over 0.25 s on open, or to 0 on close, so a new fade always replaces one still in
     * progress.
     */
    private Image fade;
    
    /**
     * Yes/no confirm for spending PRICE_CAR. Listeners read this field only when clicked, so the
     * constructor can build it last.
     */
    private Window unlockCarWindow;
    
    /**
     * upgrade is the full-width row placed at Settings.DIF_HEIGHT. tableUpgrade inside it lays the
     * tiles out side by side with 10 px spacing.
     */
    private Table upgrade;
    private Table tableUpgrade;
    /**
     * tableMotor through tableSuper, plus windowAddFuel, are 800×480 dialog tables added to
     * upgradeWindow and hidden until a tile or button opens one. update hides all of them on
     * Escape or back.
     */
    private Table tableMotor;
    private Table tableTank;
    private Table tableWheel;
    private Table tableNitro;
    private Table tableDurability;  
    private Table tableSuper;
    /**
     * Unlock bar shown only while the car is locked. It shares its click logic with the lock
     * panel.
     */
    private Table buyCar;
    private Table windowAddFuel;
    
    /**
     * Lock overlay drawn on the preview. In the constructor its visibility also serves as the
     * locked test that hides the start button and the upgrade row.
     */
    private Button panelLock;
    
    /**
     * Price labels on the tiles. Each shows the next price or the text MAX, and the MAX text is
     * what lets the recolouring loops skip a label instead of parsing it as a number.
     */
    private Label labelMotor;
    private Label labelTank;
    private Label labelWheel;
    private Label labelNitro;
    private Label labelDurability;
    
    /**
     * Small tables at the top of each tile holding a coin icon and a price. The coin cell is
     * removed with clearActor().reset() once its upgrade reaches its maximum.
     */
    private Table tablePriceMotor;
    private Table tablePriceTank;
    private Table tablePriceWheel;
    private Table tablePriceNitro;
    private Table tablePriceDurability;
    private Table tablePriceSuper;
    
    /**
     * Each upgrade has an Available and a Current bar on its tile, where full is 80 px, and a
     * Strip pair in its dialog, where full is 200 px. Widths are fractions from
     * lengthAvailableIndicator and lengthCurrentIndicator, and the Current bar is drawn over the
     * Available one from the same origin.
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
     * Super tile bar, which is only ever full (80) or empty (0) because the super state has no
     * partial levels.
     */
    private Image upgradeSuperIndicator;
    
    /**
     * Coin icons inside the tile price tables. They are kept as fields so their cells can be found
     * and removed once a level is maxed.
     */
    private Image imagePriceMotor;
    private Image imagePriceTank;
    private Image imagePriceWheel;
    private Image imagePriceNitro;
    private Image imagePriceDurability;
    
    /**
     * Ad button in the super dialog with four looks: up/down while an ad is loaded, none when no
     * ad is ready, and active once the super reward is held. Only the button's style is swapped
     * between them.
     */
    private Button superPlayAd;
    private Image superPlayAdvUpImage;
    private Image superPlayAdvDownImage;
    private Image superPlayAdvNoneImage;
    private Image superPlayAdvActiveImage;
    
    /**
     * Ad button in the extra-fuel dialog, with the same four-look scheme as the super one.
     */
    private Button addFuelPlayAd;
    private Image addFuelPlayAdvUpImage;
    private Image addFuelPlayAdvDownImage;
    private Image addFuelPlayAdvNoneImage;
    private Image addFuelPlayAdvActiveImage;
    
    /**
     * Arrow buttons in each dialog. They step the current level down to 0 or up to the available
     * level without spending coins.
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
     * Buttons kept as fields because setSuperCar, onPurchase, setFuel or changeSizeWheel swap
     * their style after they are built.
     */
    private Button btnBuyNitro;
    private Button btnBuyWheel;
    private Button btnBuyDurability;
    private Button btnAddFuel;
    
    /**
     * Preferences instance. Every level, coin and flag change is written to it at the moment it
     * happens rather than when the menu closes.
     */
    private MyPreferences pref;
    
    /**
     * True when car 6 is bought as a super car or holds the one-run super flag. It selects the
     * super sprites, makes the durability tile ignore clicks, and is handed to the game on start.
     */
    private boolean hasSuperCar;
    /**
     * Mirrors pref.getAddFuel(6) == 1. Once it is true, update stops restyling the fuel ad button.
     */
    private boolean hasAddFuel;
    
    /**
     * Cost of the next level of each upgrade, recomputed by setPrice from the available levels. A
     * value of 0 means the upgrade is maxed.
     */
    private int priceMotor;
    private int priceTank;
    private int priceWheel;
    private int priceNitro;
    private int priceDurability;
    
    /**
     * Highest level bought for each upgrade. Buying raises it by one, and the upgrade button hides
     * as soon as it equals the maximum.
     */
    private int availableLevelMotor;
    private int availableLevelTank;
    private int availableLevelWheel;
    private int availableLevelNitro;
    private int availableLevelDurability;
    
    /**
     * Level actually in use for each upgrade. The arrows keep it within 0..available, and buying
     * resets it to the new available level.
     */
    private int currentLevelMotor;
    private int currentLevelTank;
    private int currentLevelWheel;
    private int currentLevelNitro;
    private int currentLevelDurability;
    
    /**
     * Preview sprites. Roof, nitro and wheel positions are computed once from carcaseImage's
     * position, so moving the carcase alone leaves the others where they were.
     */
    private Image carcaseImage;
    private Image roofImage;
    private Image rearWheelImage;
    private Image frontWheelImage;
    private Image nitroImage;
    
    /**
     * Wheel tile pictures. The tile shows the picture one step above the current wheel level,
     * capped at the fourth.
     */
    private Image buyWheel1Image;
    private Image buyWheel2Image;
    private Image buyWheel3Image;
    private Image buyWheel4Image;
    
    /**
     * Super-look tile pictures that setSuperCar and onPurchase swap in.
     */
    private Image buyNitroSuperImage;
    private Image buyDurabilitySuperImage;
    
    /**
     * Up picture of the fuel button. setFuel reuses it alone so the button loses its pressed look
     * once fuel is held.
     */
    private Image addFuelUpImage;
    private Label addFuelLable;
    
    /**
     * Super tile text. It is 0/1, 1/1 or OPEN at build time and becomes MAX after onPurchase.
     */
    private Label labelSuper;
    
    /**
     * Start button, hidden while the car is locked and shown by the unlock confirm.
     */
    private Button start;
    
    /**
     * Label styles made from the 30, 50 and 80 point fonts at half scale.
     */
    private Label.LabelStyle mandroid30;
    private Label.LabelStyle mandroid50;
    private Label.LabelStyle mandroid80;

    
    
    /**
     * mandroid30_ styles only the car name label, and the other labels use the styles built below.
     * The order of steps matters: levels are read before setPrice, prices before any label prints
     * them, and the carcase before createWheel. Dialog listeners refer to tile fields such as
     * labelMotor or upgradeMotorCurrentIndicator, which getGroupMotor creates later. This works
     * because those fields are only read on click.
     */
    ChangeCar_06(MenuScreen menuScreen, Shop shop, Group upgradeWindow, Image fade, Label.LabelStyle mandroid30_){

        this.menuScreen = menuScreen;
        this.service = this.menuScreen.getService();
        this.shop = shop;
        this.upgradeWindow = upgradeWindow;
        this.fade = fade;
        
        this.pref = MyPreferences.getInstance();
        // A car counts as super here if it is owned or granted for one run. Most code treats both
        // cases the same, but the super tile and onPurchase look at pref.isSuperCar alone.
        this.hasSuperCar = pref.isSuperCar(6) || pref.isSuperCarOnce(6);
        this.hasAddFuel = pref.getAddFuel(6) == 1;
        this.availableLevelMotor = pref.getMotorAvailableLevel(6);      
        this.availableLevelTank = pref.getTankAvailableLevel(6);
        this.availableLevelWheel = pref.getWheelAvailableLevel(6);
        this.availableLevelNitro = pref.getNitroAvailableLevel(6);
        this.availableLevelDurability = pref.getDurabilityAvailableLevel(6);
        this.currentLevelMotor = pref.getMotorCurrentLevel(6);
        this.currentLevelTank = pref.getTankCurrentLevel(6);
        this.currentLevelWheel = pref.getWheelCurrentLevel(6);
        this.currentLevelNitro = pref.getNitroCurrentLevel(6);
        this.currentLevelDurability = pref.getDurabilityCurrentLevel(6);
        // Prices must exist before any tile or dialog label is built, since those labels print the
        // price fields as text.
        setPrice();
        
        BitmapFont font30 = (BitmapFont) Assets.getInstance().getAssetManager().get("mandroid30.ttf");
        // The half scale lives in the font's data, so it applies to every label drawn with that
        // font object, not only to the style made on the next line.
        font30.getData().setScale(0.5f);
        this.mandroid30 = new Label.LabelStyle(font30, Color.WHITE);
        
        BitmapFont font50 = (BitmapFont) Assets.getInstance().getAssetManager().get("mandroid50.ttf");
        font50.getData().setScale(0.5f);
        this.mandroid50 = new Label.LabelStyle(font50, Color.WHITE);
        
        BitmapFont font80 = (BitmapFont) Assets.getInstance().getAssetManager().get("mandroid80.ttf");
        font80.getData().setScale(0.5f);
        this.mandroid80 = new Label.LabelStyle(font80, Color.WHITE);
        
        // Root group; its children are positioned in this 800×480 space.
        group = new Group();
        group.setSize(800, 480);
        
       
        Label text = new Label(Assets.getInstance().getBundle().get("car_06"), mandroid30_);
        text.setSize(800, 40);
        // The title is moved down by a quarter of Settings.DIF_HEIGHT, while the upgrade row and
        // unlock bar are placed at the full DIF_HEIGHT, so all three follow the same screen
        // adjustment.
        text.setY(340 - Settings.DIF_HEIGHT / 4);
        text.setAlignment(Align.center);
        
        // Preview group at y 160. Children are placed in its local coordinates, with the panel
        // starting 15 px below the group's base.
        Group car = new Group();
        car.setSize(800, 170);
        car.setY(160);
            
            Image panel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel"));
            panel.setBounds(210, -15, 380, 190);
            
            // The lock picture is wrapped in a button only so it can take clicks, and it covers
            // exactly the panel bounds.
            Image panelLockImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("panel_lock"));
            panelLock = new Button(panelLockImage.getDrawable());
            panelLock.setBounds(210, -15, 380, 190);

            // The unlocked state comes only from preferences. From here on, the lock's visibility
            // is reused as the locked test.
            if(pref.isUnlockCar(6)){
                panelLock.setVisible(false);
            }
            
            if (hasSuperCar){
                carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("carcase_super"));
            }else{
                carcaseImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("carcase"));
            }
            carcaseImage.setBounds(258, 30, 301, 99);
        
            if (hasSuperCar){
                roofImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("roof_super"));
            }else{
                roofImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("roof"));
            }
            // With the carcase at (258, 30), the roof lands at (258 + 18, 30 + 63) = (276, 93),
            // size 197×41.
            roofImage.setBounds(carcaseImage.getX() + 18, carcaseImage.getY() + 63, 197, 41);
            
            if (hasSuperCar){
                nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_super"));
            }else{
                nitroImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro"));
            }
            // The nitro sprite sits at (258 − 20, 30 + 40) = (238, 70), left of the carcase. It
            // shows only while at least one nitro level is in use.
            nitroImage.setBounds(carcaseImage.getX() - 20, carcaseImage.getY() + 40, 71, 34);
            if(currentLevelNitro == 0){
                nitroImage.setVisible(false);
            }
            
            // This must run after carcaseImage has its bounds, because each wheel position is an
            // offset from the carcase position.
            createWheel(carcaseImage);
            
        // Add order is draw order: the roof sits under the carcase, the wheels over it, and the
        // lock panel over everything. Hit testing checks the last child first, so the lock catches
        // clicks before the parts below it.
        car.addActor(panel);
        car.addActor(roofImage);
        car.addActor(carcaseImage);
        car.addActor(nitroImage);
        car.addActor(frontWheelImage);
        car.addActor(rearWheelImage);
        car.addActor(panelLock);
        
            // The fuel button lives in the preview group at (190, −10), just left of and below the
            // panel's left edge at 210.
            addFuelUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_up"));
            Image addFuelDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("add_fuel_down"));
            // Once fuel is held, the button gets no down picture and its listener ignores clicks,
            // so it only displays the count.
            if(pref.getAddFuel(6) == 1){
                btnAddFuel = new Button(addFuelUpImage.getDrawable());
            }else{
                btnAddFuel = new Button(addFuelUpImage.getDrawable(), addFuelDownImage.getDrawable());
            }    
            btnAddFuel.setBounds(190, -10, 70, 70);
            
            // The fuel button appears only from tank level 3 upward. The tank upgrade handler
            // reveals it when a purchase reaches that level.
            if(pref.getTankAvailableLevel(6) < 3){
                btnAddFuel.setVisible(false);
            }
            
            btnAddFuel.addListener(new ClickListener(){
                
                @Override
                public void clicked(InputEvent event, float x, float y) {         
                    
                    // Reads preferences at click time, so the check reflects setFuel as soon as
                    // that has run.
                    if(pref.getAddFuel(6) == 0){
                        
                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        // The ad button is styled before the dialog opens: up/down if an ad is
                        // ready, otherwise the none look plus a reload request. update later
                        // switches it to up/down once an ad loads. Without an ad service the
                        // button keeps whatever look it had.
                        if(menuScreen.getAdmobServices() != null){

                            if(menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()){
                                addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
                            }else{
                                addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvNoneImage.getDrawable(), null, null));
                                menuScreen.getAdmobServices().reloadRewardedVideoAd();
                            }
                        }

                        // Opening any dialog takes the same three steps: show its table, show the
                        // shared overlay group, and fade the dim image to half alpha.
                        windowAddFuel.setVisible(true);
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

            // The digits 1 and 0 are placed at different x (57 and 54). setFuel repeats the
            // position for 1, so both places must change together.
            if(pref.getAddFuel(6) == 1){
                addFuelLable = new Label("1", mandroid30);
                addFuelLable.setPosition(57, 50);
            }else{
                addFuelLable = new Label("0", mandroid30);
                addFuelLable.setPosition(54, 50);
            }
            btnAddFuel.addActor(addFuelLable);
            car.addActor(btnAddFuel);

            Image startUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_up"));
            Image startDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("start_down"));
            start = new Button(startUpImage.getDrawable(), startDownImage.getDrawable());
            start.setBounds(490, 110, 140, 55);
            // Passes the car setup to the game and switches screens. Nothing after
            // menuScreen.dispose() in this listener touches menu objects.
            start.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("start.ogg", 0.6f);
                    }

                    // Menu music is stopped only if it is playing, before the game screen takes
                    // over.
                    if(menuScreen.getGameMusic().isPlaying()){
                        menuScreen.getGameMusic().stop();
                    }
                    // Game parameters go through Service before the switch. hasSuperCar is read
                    // here, so a one-run super grant still reaches the game even though the flag
                    // is cleared a few lines later.
                    service.setSuperCar(hasSuperCar);
                    service.setNextLoad(true);
                    service.setAutoModel(Auto.Model.CAR_06);
                    // The registered price labels belong to this menu, which is disposed below, so
                    // the shared map is emptied first.
                    service.getAllLables().clear();
                    pref.setLastCar(6);
                    // Clearing the once-flag makes a super look granted through setSuperCar last
                    // for a single start.
                    pref.setSuperCarOnce(6, false);
                    menuScreen.dispose();
                    ScreenManager.getInstance().changeScreen(ScreenManager.ScreenType.GAME);
                }
            });
            car.addActor(start);
            
            // A locked car shows neither the start button nor the upgrade row. The unlock confirm
            // makes both visible without rebuilding.
            if(panelLock.isVisible()){
                start.setVisible(false);
            }
            
        
        // Upgrade row at the full DIF_HEIGHT. The table centres tableUpgrade inside its 800 px
        // width.
        upgrade = new Table();
        upgrade.setSize(800, 130);
        upgrade.setY(Settings.DIF_HEIGHT);
        upgrade.align(Align.center);
        
            
        
            tableUpgrade = new Table();
            tableUpgrade.setSize(500, 115);
            tableUpgrade.defaults().space(10f);
            tableUpgrade.align(Align.center);
            
            // Each dialog is built and added to the overlay before the tiles. Their listeners
            // reach the tile fields only on click, by which time the getGroup methods below have
            // set them.
            createUpgradeWindowMotor();
            upgradeWindow.addActor(tableMotor);
            createUpgradeWindowTank();
            upgradeWindow.addActor(tableTank);
            createUpgradeWindowWheel();
            upgradeWindow.addActor(tableWheel);
            createUpgradeWindowNitro();
            upgradeWindow.addActor(tableNitro);
            createUpgradeWindowDurability();
            upgradeWindow.addActor(tableDurability);
            createUpgradeWindowSuper();
            upgradeWindow.addActor(tableSuper);
            createUpgradeWindowAddFuel();
            upgradeWindow.addActor(windowAddFuel);

            upgrade.add(tableUpgrade);
            
                tableUpgrade.add(getGroupMotor());
                tableUpgrade.add(getGroupTank());
                tableUpgrade.add(getGroupWheel());
                tableUpgrade.add(getGroupNitro());
                tableUpgrade.add(getGroupDurability());
                // The super tile is always built, so its fields exist for setSuperCar and
                // onPurchase. It joins the row only when nitro and durability are both maxed or
                // the car is bought super. Otherwise the nitro or durability purchase that
                // completes both adds it later.
                superGroup = getGroupSuper();
                // For example, nitro at 10 of 10 with durability at 13 of 14 keeps the tile out
                // until one more durability purchase is made.
                if((availableLevelNitro == maxNitro && availableLevelDurability == maxDurability) || pref.isSuperCar(6)){
                    tableUpgrade.add(superGroup);
                }
                
            if(panelLock.isVisible()){
                upgrade.setVisible(false);
            }
        
            
        // Unlock bar at the same height as the upgrade row. Only one of the two is shown at a
        // time, depending on the lock state.
        buyCar = new Table();
        buyCar.setSize(800, 105);
        buyCar.setY(Settings.DIF_HEIGHT);
        buyCar.align(Align.center);
        if(pref.isUnlockCar(6)){
            buyCar.setVisible(false);
        }
        
            Image mCarImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));

            // The price turns scarlet when the player cannot afford it. The label is also
            // registered in the shared map so later purchases can tint it.
            Label mCoinText = new Label(""+PRICE_CAR, mandroid80);
            if(PRICE_CAR > service.getTotalCoin()){
                mCoinText.setColor(Color.SCARLET);
            }
            service.getAllLables().put(mCoinText, PRICE_CAR);
            // An Image made with no region has no drawable, so the button has no background and
            // shows only its coin icon and price.
            Image buyCarImage = new Image();
            Button btnBuyCar = new Button(buyCarImage.getDrawable());
            btnBuyCar.add(mCarImage).size(35, 35).padRight(10);
            btnBuyCar.add(mCoinText);
            btnBuyCar.setSize(800, 105);
            // The bar and the lock panel share the same logic. With enough coins the confirm
            // dialog opens; otherwise the shop opens with source car_06 and an analytics event
            // tagged lock.
            btnBuyCar.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    // For example, with 12000 coins, 10700 <= 12000 opens the confirm. Coins are
                    // spent only when the player presses yes.
                    if(PRICE_CAR <= service.getTotalCoin()){
                        upgradeWindow.setVisible(true);
                        unlockCarWindow.setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction action = new AlphaAction();
                        action.setAlpha(0.5f);
                        action.setDuration(0.25f);
                        fade.addAction(action);
                    }else{
                        // The shop path shows only the shop window and the fade, not the overlay
                        // group.
                        shop.getWindow().setVisible(true);
                        fade.setVisible(true);
                        fade.clearActions();
                        AlphaAction action = new AlphaAction();
                        action.setAlpha(0.5f);
                        action.setDuration(0.25f);
                        fade.addAction(action);
                        service.setSourcePurchase("car_06");
                        if(menuScreen.hasAnalytics()){
                            menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                        }
                    }
                }
            });  
            
            // Same behaviour as the bar's listener, so a click on the locked preview acts like a
            // click on the price.
            panelLock.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    if(PRICE_CAR <= service.getTotalCoin()){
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
                        service.setSourcePurchase("car_06");
                        if(menuScreen.hasAnalytics()){
                            menuScreen.getAnalytics().openShop(service.getSourcePurchase(), "lock");
                        }
                    }
                }
            }); 
        buyCar.add(btnBuyCar);
        
        group.addActor(car);
        group.addActor(text);
        group.addActor(upgrade);
        group.addActor(buyCar);

        // Built last. The yes handler changes panelLock, buyCar, upgrade and start, and all of
        // them exist by now.
        createUnlockCarWindow();
        upgradeWindow.addActor(unlockCarWindow);
    }
       
    /**
     * Builds the centred yes/no dialog for the car price. Yes spends PRICE_CAR, records the
     * unlock, refreshes the coin display and swaps the locked layout for the unlocked one. No only
     * closes the dialog. Both hide the overlay and fade the dim image out.
     */
    private void createUnlockCarWindow(){
        
        Image yesWindowUp = new Image(Assets.getInstance()
                    .getAtlas(Assets.AtlasName.Lang).findRegion("yes_up"));

        Image yesWindowDown = new Image(Assets.getInstance()
                    .getAtlas(Assets.AtlasName.Lang).findRegion("yes_down"));

        Button yesUnlockCar = new Button(yesWindowUp.getDrawable(), yesWindowDown.getDrawable());
        yesUnlockCar.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()){
                    Assets.getInstance().playSound("buy.ogg");
                }
                // There is no coin test here. The dialog becomes visible only from the two
                // listeners that have already compared PRICE_CAR with the total.
                service.setTotalCoin(service.getTotalCoin() - PRICE_CAR);
                pref.setUnlockCar(6, true);
                // The new total is computed in Service first, then saved to preferences and shown
                // on the menu.
                pref.setTotalCoin(service.getTotalCoin());
                menuScreen.updateCoinCount(service.getTotalCoin());
                // These four visibility changes turn the locked layout into the unlocked one
                // without rebuilding anything.
                panelLock.setVisible(false);
                buyCar.setVisible(false);
                upgrade.setVisible(true);
                start.setVisible(true);

                // Closing mirrors opening: hide the dialog and the overlay, then fade the dim
                // image to 0.
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);

                // Reports the unlocked car number to analytics when an analytics service exists.
                if(menuScreen.hasAnalytics()){
                    menuScreen.getAnalytics().openCar(6);
                }
            }
        });

        Image noWindowUp = new Image(Assets.getInstance()
                    .getAtlas(Assets.AtlasName.Lang).findRegion("no_up"));

        Image noWindowDown = new Image(Assets.getInstance()
                    .getAtlas(Assets.AtlasName.Lang).findRegion("no_down"));

        Button noUnlockCar = new Button(noWindowUp.getDrawable(), noWindowDown.getDrawable());
        noUnlockCar.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(pref.isSoundEnabled()){
                    Assets.getInstance().playSound("click.ogg");
                }
                upgradeWindow.setVisible(false);
                unlockCarWindow.setVisible(false);
                fade.clearActions();
                AlphaAction action = new AlphaAction();
                action.setAlpha(0f);
                action.setDuration(0.25f);
                fade.addAction(action);
            }
        });

        Image unlockCarWindowImage = new Image(Assets.getInstance()
                    .getAtlas(Assets.AtlasName.Lang).findRegion("unlock_car"));

        // The shared mandroid30 font is used only to complete the style, since the title is empty.
        Window.WindowStyle unlockCarWindowStyle = new Window.WindowStyle(mandroid30.font, Color.WHITE, unlockCarWindowImage.getDrawable());
        
        unlockCarWindow = new Window("", unlockCarWindowStyle);
        // 480×480 window with its left edge at 400 − 240 = 160, centred on the 800 px width. Its
        // origin is its centre, which is the point setScale(0.8f) below shrinks toward.
        unlockCarWindow.setSize(480, 480);
        unlockCarWindow.setOrigin(unlockCarWindow.getWidth() / 2, unlockCarWindow.getHeight() / 2);
        unlockCarWindow.setPosition(400 - unlockCarWindow.getWidth() / 2, 0);
        unlockCarWindow.setMovable(false);

        // Empty cells above and below frame the button row. Button sizes and pads are fractions of
        // the window size so they stay matched to the background art.
        unlockCarWindow.add().row();
        // For yes: width 0.301 × 480 ≈ 144.5, height 0.155 × 480 = 74.4, and pads top ≈ 250.1,
        // left ≈ 89.3, bottom ≈ 155.5, right ≈ 13.9. All four pads are taken from the height,
        // which equals the width here.
        unlockCarWindow.add(yesUnlockCar).width(unlockCarWindow.getWidth() * 0.301f).height(unlockCarWindow.getHeight() * 0.155f).pad(unlockCarWindow.getHeight() * 0.521f, unlockCarWindow.getHeight() * 0.186f, unlockCarWindow.getHeight() * 0.324f, unlockCarWindow.getHeight() * 0.029f);
        // For no: 0.299 × 480 ≈ 143.5 wide and 0.176 × 480 ≈ 84.5 high, with pads top 247.2,
        // bottom ≈ 151.7 and right ≈ 89.3. There is no left pad, because yes's right pad already
        // separates the two.
        unlockCarWindow.add(noUnlockCar).width(unlockCarWindow.getWidth() * 0.299f).height(unlockCarWindow.getHeight() * 0.176f).pad(unlockCarWindow.getHeight() * 0.515f, 0, unlockCarWindow.getHeight() * 0.316f, unlockCarWindow.getHeight() * 0.186f);
        unlockCarWindow.add().row();

        // The scale is set after layout values are fixed, so the cell sizes above are in unscaled
        // window units.
        unlockCarWindow.setScale(0.8f);
        unlockCarWindow.setVisible(false);

    }
    
    /**
     * Creates both wheel sprites for the stored current wheel level. Each level has its own region
     * and square size (0: 54, 1: 56, 2: 60, 3: 66, 4: 72), and half the size is subtracted so each
     * wheel stays centred on its hub at carcase x + 247 (front) or x + 64 (rear), at carcase y +
     * 15. Any level outside 1..4 uses the level 0 art. For example, level 2 with the carcase at
     * (258, 30) puts the front at (475, 15) and the rear at (292, 15). changeSizeWheel repeats
     * these numbers.
     */
    private void createWheel(Image carcaseImage){
        if(pref.getWheelCurrentLevel(6) == 1){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel1"));
            frontWheelImage.setBounds(carcaseImage.getX() + 247 - 28, carcaseImage.getY() + 15 - 28, 56, 56);
            
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel1"));
            rearWheelImage.setBounds(carcaseImage.getX() + 64 - 28, carcaseImage.getY() + 15 - 28, 56, 56);
        }else if(pref.getWheelCurrentLevel(6) == 2){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel2"));
            frontWheelImage.setBounds(carcaseImage.getX() + 247 - 30, carcaseImage.getY() + 15 - 30, 60, 60);
            
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel2"));
            rearWheelImage.setBounds(carcaseImage.getX() + 64 - 30, carcaseImage.getY() + 15 - 30, 60, 60);
        }else if(pref.getWheelCurrentLevel(6) == 3){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel3"));
            frontWheelImage.setBounds(carcaseImage.getX() + 247 - 33, carcaseImage.getY() + 15 - 33, 66, 66);
            
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel3"));
            rearWheelImage.setBounds(carcaseImage.getX() + 64 - 33, carcaseImage.getY() + 15 - 33, 66, 66);
        }else if(pref.getWheelCurrentLevel(6) == 4){
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel4"));
            frontWheelImage.setBounds(carcaseImage.getX() + 247 - 36, carcaseImage.getY() + 15 - 36, 72, 72);
            
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel4"));
            rearWheelImage.setBounds(carcaseImage.getX() + 64 - 36, carcaseImage.getY() + 15 - 36, 72, 72);
        }else{
            frontWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel0"));
            frontWheelImage.setBounds(carcaseImage.getX() + 247 - 27, carcaseImage.getY() + 15 - 27, 54, 54);
            
            rearWheelImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel0"));
            rearWheelImage.setBounds(carcaseImage.getX() + 64 - 27, carcaseImage.getY() + 15 - 27, 54, 54);
        }
    }
    
    /**
     * Builds the hidden extra-fuel dialog. Background art, the ad button and a back button are
     * placed absolutely inside a 498×295 table, which is centred in an 800×480 table.
     */
    private void createUpgradeWindowAddFuel(){

        windowAddFuel = new Table();
        windowAddFuel.setSize(800, 480);
        windowAddFuel.align(Align.center);

            Image addFuelWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_window"));

            Table windowTable = new Table();
            windowTable.setSize(498, 295);
            windowTable.add(addFuelWindow).width(498).height(295);

        windowAddFuel.add(windowTable);

            addFuelPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_up"));
            addFuelPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_down"));
            addFuelPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_none"));
            addFuelPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("add_fuel_play_adv_active"));

            // Starts with the none look. The fuel button's listener and update pick the real look
            // before or while the dialog is shown.
            addFuelPlayAd = new Button(addFuelPlayAdvNoneImage.getDrawable());
            addFuelPlayAd.setBounds(65, 94, 380, 74.5f);
            addFuelPlayAd.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Clicks do nothing once fuel is held or when there is no ad service.
                    if(pref.getAddFuel(6) == 0){

                        if(menuScreen.getAdmobServices() != null){

                            // The car number and reward type are passed to the menu screen before
                            // every ad request, in both the show branch and the reload branch.
                            menuScreen.setCarModelForAd(6, MenuScreen.RewardType.ADD_FUEL);
                            if(menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()){
                                menuScreen.getAdmobServices().showRewardedVideoAd();
                            }else{
                                menuScreen.getAdmobServices().reloadRewardedVideoAd();
                            }
                        }
                    }
                }
            });
            windowTable.addActor(addFuelPlayAd);
            
            Image upgradeWindowCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
            Image upgradeWindowCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
            Button btnCloseAddFuelWindow = new Button(upgradeWindowCloseUp.getDrawable(), upgradeWindowCloseDown.getDrawable());
            btnCloseAddFuelWindow.setBounds(190, 25, 140, 59);

            btnCloseAddFuelWindow.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    // The back button closes only this dialog and the overlay. The reward, if any,
                    // arrives through setFuel.
                    windowAddFuel.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            });

        windowTable.addActor(btnCloseAddFuelWindow);
        
        windowAddFuel.setVisible(false);

    }
    
    /**
     * Builds the hidden super dialog with two ways to get the super car: a rewarded ad for one
     * run, or a billing purchase of car06. It also has a close button. All three are placed
     * absolutely inside a 498×375 table.
     */
    private void createUpgradeWindowSuper(){

        tableSuper = new Table();
        tableSuper.setSize(800, 480);
        tableSuper.align(Align.center);

            Image superWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super"));

            Table windowTable = new Table();
            windowTable.setSize(498, 375);
            windowTable.add(superWindow).width(498).height(375);

        tableSuper.add(windowTable);

            superPlayAdvUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_up"));
            superPlayAdvDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_down"));
            superPlayAdvNoneImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_none"));
            superPlayAdvActiveImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_play_adv_active"));

            // Like the fuel ad button, it starts with the none look. The super tile's listener and
            // update pick the real one.
            superPlayAd = new Button(superPlayAdvNoneImage.getDrawable());
            superPlayAd.setBounds(63.5f, 170.5f, 381.5f, 73);
            superPlayAd.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // The ad is requested only while no super state is held, owned or one-run. The
                    // car number and reward type are passed first, as with fuel.
                    if(menuScreen.getAdmobServices() != null){

                        if(!hasSuperCar){

                            menuScreen.setCarModelForAd(6, MenuScreen.RewardType.SUPER_CAR);
                            if(menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()){
                                menuScreen.getAdmobServices().showRewardedVideoAd();
                            }else{
                                menuScreen.getAdmobServices().reloadRewardedVideoAd();
                            }
                        }
                    }
                }
            });
            windowTable.addActor(superPlayAd);
            
            Image buyCarUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_up"));
            Image buyCarDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_super_buy_car_down"));
            
            // Purchase button carrying a small super car icon and the store price as child actors.
            Button btnBuySuperCar = new Button(buyCarUp.getDrawable(), buyCarDown.getDrawable());
            btnBuySuperCar.setBounds(80, 91.5f, 355.5f, 70);
            btnBuySuperCar.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // The source is set before the checkout event so analytics receives super.
                    // onPurchase later reads the same Service value for its report.
                    service.setSourcePurchase("super");
                    if(menuScreen.hasAnalytics()){
                        menuScreen.getAnalytics().checkout("car06", 643.0, service.getSourcePurchase());
                    }

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }

                    // Without a billing service the click only plays the sound and logs checkout.
                    if(menuScreen.getBilling() != null){
                        menuScreen.getBilling().purchase("car06");
                    }
                }
            });
            windowTable.addActor(btnBuySuperCar);
            
            // The icon and price are added as free actors on the button, so they move and draw
            // with it. The icon is tilted 10.5 degrees.
            Image iconCar = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("super_car_mini"));
            iconCar.setBounds(222, 16, 76, 28);
            iconCar.rotateBy(10.5f);

                // Without a billing service the label shows the literal text unavailable.
                // Otherwise billing supplies the display price for car06.
                String priceText = "unavailable";
                if(menuScreen.getBilling() != null){
                    priceText = menuScreen.getBilling().getPrice("car06");
                }
                
                Label mCarText = new Label(priceText, mandroid30);
                mCarText.setBounds(243, 0, 112, 24);
                mCarText.setAlignment(Align.center, Align.center);
                mCarText.setColor(new Color(0.7734375f, 0.82421875f, 0.84765625f, 1f));

            btnBuySuperCar.addActor(iconCar);
            btnBuySuperCar.addActor(mCarText);
            
            Image upgradeWindowCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_up"));
            Image upgradeWindowCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_close_down"));
            Button btnCloseSuperWindow = new Button(upgradeWindowCloseUp.getDrawable(), upgradeWindowCloseDown.getDrawable());
            btnCloseSuperWindow.setBounds(174, 25, 172.5f, 53);

            btnCloseSuperWindow.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    tableSuper.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            });

        windowTable.addActor(btnCloseSuperWindow);
        
        // Hidden until the super tile opens it.
        tableSuper.setVisible(false);

    }
    
    /**
     * Builds the hidden motor dialog: a strip pair showing the available and current levels,
     * arrows to change the current level, a price line, and upgrade and back buttons. The tank,
     * wheel, nitro and durability builders follow the same layout and logic with their own fields
     * and maximums.
     */
    private void createUpgradeWindowMotor(){

        tableMotor = new Table();
        tableMotor.setSize(800, 480);
        tableMotor.align(Align.center);

            Image motorWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_motor"));

            // The three strips are added as free actors first. add(motorWindow) then appends the
            // art as the last child, so in draw order the art comes after them.
            Image motorStrip = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
            motorStrip.setPosition(156, 117);

            upgradeMotorStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
            // Width is the fraction times 200. For example, available motor level 3 gives 3 / 9 ×
            // 200 ≈ 66.7 px.
            upgradeMotorStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelMotor, maxMotor) * 200, 40);

            upgradeMotorStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
            upgradeMotorStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200, 40);

            Table windowTable = new Table();
            windowTable.setSize(498, 295);
            windowTable.addActor(motorStrip);
            windowTable.addActor(upgradeMotorStripAvailableIndicator);
            windowTable.addActor(upgradeMotorStripCurrentIndicator);
            windowTable.add(motorWindow).width(498).height(295);

        tableMotor.add(windowTable);
            
            Image lengthWindowBackwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
            Image lengthWindowBackwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
            // The left and right arrows flank the 200 px strip, which runs from x 156 to 356.
            backwardMotor = new Button(lengthWindowBackwardUp.getDrawable(), lengthWindowBackwardDown.getDrawable());
            backwardMotor.setBounds(70, 105, 74, 61);
            windowTable.addActor(backwardMotor);
            
            Image lengthWindowForwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
            Image lengthWindowForwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
            forwardMotor = new Button(lengthWindowForwardUp.getDrawable(), lengthWindowForwardDown.getDrawable());
            forwardMotor.setBounds(371, 105, 68, 62);
            windowTable.addActor(forwardMotor);
            
            backwardMotor.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Lowering stops at 0. Each step is saved at once, and both the 200 px dialog
                    // strip and the 80 px tile bar are resized.
                    if(currentLevelMotor > 0){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setMotorCurrentLevel(6, --currentLevelMotor);
                        upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200);
                        // upgradeMotorCurrentIndicator is created later by getGroupMotor. It is
                        // set long before any click can arrive.
                        upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80);
                    }
                }
            });

            forwardMotor.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Raising stops at the bought level, so the player can switch between owned
                    // levels without spending.
                    if(currentLevelMotor < availableLevelMotor){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setMotorCurrentLevel(6, ++currentLevelMotor);
                        upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 200);
                        upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80);
                    }
                }
            });

            // Price line drawn over the strip area at (110, 117): a 20 px coin and the price in
            // the 50 point style.
            Table mTablePrice = new Table();
            mTablePrice.setSize(300, 40);
            mTablePrice.setPosition(110, 117);
            mTablePrice.align(Align.center);

                Image mImagePrice = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
                mTablePrice.add(mImagePrice).size(20, 20).padRight(5);

                Label mPriceText = new Label(""+priceMotor, mandroid50);
                mTablePrice.add(mPriceText);

            windowTable.addActor(mTablePrice);

            // At build time a maxed upgrade hides the price line. Reaching the maximum later keeps
            // it visible but removes the coin and writes MAX.
            if(availableLevelMotor == maxMotor){
                mTablePrice.setVisible(false);
            }
            
            Image upgradeWindowCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
            Image upgradeWindowCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
            Button btnCloseMotorWindow = new Button(upgradeWindowCloseUp.getDrawable(), upgradeWindowCloseDown.getDrawable());
            // The back button sits at x 289, right of the upgrade button (89 to 281), while
            // upgrades remain, and at x 190 when it stands alone. The upgrade handler moves it to
            // 190 on reaching the maximum.
            if(availableLevelMotor < maxMotor){
                btnCloseMotorWindow.setBounds(289, 26, 140, 59);
            }else{
                btnCloseMotorWindow.setBounds(190, 26, 140, 59);
            }
            

            btnCloseMotorWindow.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    tableMotor.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            });
            windowTable.addActor(btnCloseMotorWindow);
            
            Image btnUpgradeMotorUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
            Image btnUpgradeMotorDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));

            Button btnUpgradeMotor = new Button(btnUpgradeMotorUp.getDrawable(), btnUpgradeMotorDown.getDrawable());
            btnUpgradeMotor.setBounds(89, 28, 192, 58);
            if(availableLevelMotor == maxMotor){
                btnUpgradeMotor.setVisible(false);
            }
            // Spends priceMotor, raises the available level by one and makes it current, and saves
            // all three values. It then reports to analytics, reprices, retints labels, resizes
            // bars, handles the maximum, and closes the dialog.
            btnUpgradeMotor.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("buy.ogg");
                    }
                    // There is no coin test here. The tile opens this dialog only when priceMotor
                    // <= total, and a purchase closes it, so each opening allows one purchase at
                    // the price that was checked.
                    service.setTotalCoin(service.getTotalCoin() - priceMotor);
                    pref.setTotalCoin(service.getTotalCoin());
                    menuScreen.updateCoinCount(service.getTotalCoin());
                    
                    // Pre-increment saves the new level. The field and the preference must move
                    // together because the tile and the dialog keep reading the field.
                    pref.setMotorAvailableLevel(6, ++availableLevelMotor);
                    // Buying always puts the new level into use, even if the arrows had set a
                    // lower one.
                    currentLevelMotor = availableLevelMotor;
                    pref.setMotorCurrentLevel(6, currentLevelMotor);
                    
                    // Runs before setPrice, so it reports the price just paid together with the
                    // new level.
                    if(menuScreen.hasAnalytics()){
                        menuScreen.getAnalytics().upgradeItems(6, "motor", availableLevelMotor, priceMotor, maxMotor);
                    }
                    
                    // Runs after the increment, so priceMotor becomes the next level's price. For
                    // example, going from 2 to 3 changes it from 429 to 600, and going from 8 to 9
                    // changes it to 0.
                    setPrice();
                    labelMotor.setText(""+priceMotor);
                    mPriceText.setText(""+priceMotor);
                    
                    // Walks every label in the shared map. Labels reading MAX are skipped because
                    // their text is not a number; the rest are parsed and tinted scarlet when
                    // above the new total. Coins only go down in this handler, so the loop only
                    // adds the scarlet tint.
                    for(Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()){
                        if(!entry.getKey().getText().toString().equalsIgnoreCase("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin()){
                            entry.getKey().setColor(Color.SCARLET);
                        }
                    }
                    
                    // Both bars use the available level, which equals the current level after the
                    // lines above.
                    upgradeMotorStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor) * 200);
                    upgradeMotorStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor) * 200);
                    
                    upgradeMotorAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelMotor, maxMotor) * 80);
                    upgradeMotorCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelMotor, maxMotor) * 80);
                    
                    // At the maximum: hide the upgrade button, move back to x 190, remove the coin
                    // cell from both price tables, and write MAX over the 0 that setPrice just
                    // produced.
                    if(availableLevelMotor == maxMotor){
                        btnUpgradeMotor.setVisible(false);
                        btnCloseMotorWindow.setX(190);
                        
                        // getCell finds the cell holding the coin image. clearActor removes the
                        // image, and reset clears the size and padding given when the icon was
                        // added.
                        tablePriceMotor.getCell(imagePriceMotor).clearActor().reset();
                        labelMotor.setText("MAX");
                        
                        mTablePrice.getCell(mImagePrice).clearActor().reset();
                        mPriceText.setText("MAX");
                    }
                    
                    // The dialog always closes after a purchase, so the next purchase goes through
                    // the tile's affordability check again.
                    tableMotor.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            });
            
            windowTable.addActor(btnUpgradeMotor);
            
        tableMotor.setVisible(false);

    }
    
    /**
     * Same dialog as the motor one for the tank upgrade, with maximum 10 and its own fields. The
     * only extra step is in the upgrade handler, which reveals the extra-fuel button once the
     * available tank level passes 2.
     */
    private void createUpgradeWindowTank(){
        
        tableTank = new Table();
        tableTank.setSize(800, 480);
        tableTank.align(Align.center);

            Image tankWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_tank"));

            Image tankStrip = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
            tankStrip.setPosition(156, 117);

            upgradeTankStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
            upgradeTankStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelTank, maxTank) * 200, 40);

            upgradeTankStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
            upgradeTankStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelTank, maxTank) * 200, 40);

            Table windowTable = new Table();
            windowTable.setSize(498, 295);
            windowTable.addActor(tankStrip);
            windowTable.addActor(upgradeTankStripAvailableIndicator);
            windowTable.addActor(upgradeTankStripCurrentIndicator);
            windowTable.add(tankWindow).width(498).height(295);

        tableTank.add(windowTable);
            
            Image lengthWindowBackwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
            Image lengthWindowBackwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
            backwardTank = new Button(lengthWindowBackwardUp.getDrawable(), lengthWindowBackwardDown.getDrawable());
            backwardTank.setBounds(70, 105, 74, 61);
            windowTable.addActor(backwardTank);
            
            Image lengthWindowForwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
            Image lengthWindowForwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
            forwardTank = new Button(lengthWindowForwardUp.getDrawable(), lengthWindowForwardDown.getDrawable());
            forwardTank.setBounds(371, 105, 68, 62);
            windowTable.addActor(forwardTank);
            
            backwardTank.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(currentLevelTank > 0){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setTankCurrentLevel(6, --currentLevelTank);
                        upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 200);
                        upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 80);
                    }
                }
            });

            forwardTank.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(currentLevelTank < availableLevelTank){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setTankCurrentLevel(6, ++currentLevelTank);
                        upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 200);
                        upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelTank, maxTank) * 80);
                    }
                }
            });

            Table tPriceTable = new Table();
            tPriceTable.setSize(300, 40);
            tPriceTable.setPosition(110, 117);
            tPriceTable.align(Align.center);

                Image tPriceImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
                tPriceTable.add(tPriceImage).size(20, 20).padRight(5);

                Label tPriceText = new Label(""+priceTank, mandroid50);
                tPriceTable.add(tPriceText);                
                
            windowTable.addActor(tPriceTable);

            if(availableLevelTank == maxTank){
                tPriceTable.setVisible(false);
            }
        
            Image upgradeWindowCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
            Image upgradeWindowCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
            Button btnCloseTankWindow = new Button(upgradeWindowCloseUp.getDrawable(), upgradeWindowCloseDown.getDrawable());
            if(availableLevelTank < maxTank){
                btnCloseTankWindow.setBounds(289, 26, 140, 59);
            }else{
                btnCloseTankWindow.setBounds(190, 26, 140, 59);
            }

            btnCloseTankWindow.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    tableTank.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            });

        windowTable.addActor(btnCloseTankWindow);
        
            Image btnUpgradeTankUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
            Image btnUpgradeTankDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));

            Button btnUpgradeTank = new Button(btnUpgradeTankUp.getDrawable(), btnUpgradeTankDown.getDrawable());
            btnUpgradeTank.setBounds(89, 28, 192, 58);
            if(availableLevelTank == maxTank){
                btnUpgradeTank.setVisible(false);
            }
            btnUpgradeTank.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("buy.ogg");
                    }
                    // Same purchase sequence as the motor handler: spend, raise, make current,
                    // save, report, reprice, retint, resize, then close.
                    service.setTotalCoin(service.getTotalCoin() - priceTank);
                    pref.setTotalCoin(service.getTotalCoin());
                    menuScreen.updateCoinCount(service.getTotalCoin());
                    
                    pref.setTankAvailableLevel(6, ++availableLevelTank);
                    currentLevelTank = availableLevelTank;
                    pref.setTankCurrentLevel(6, currentLevelTank);
                    
                    if(menuScreen.hasAnalytics()){
                        menuScreen.getAnalytics().upgradeItems(6, "tank", availableLevelTank, priceTank, maxTank);
                    }
                    
                    setPrice();
                    labelTank.setText(""+priceTank);
                    tPriceText.setText(""+priceTank);
                    
                    for(Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()){
                        if(!entry.getKey().getText().toString().equals("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin()){
                            entry.getKey().setColor(Color.SCARLET);
                        }
                    }
                    
                    upgradeTankStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank, maxTank) * 200);
                    upgradeTankStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank, maxTank) * 200);
                    
                    upgradeTankAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelTank, maxTank) * 80);
                    upgradeTankCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelTank, maxTank) * 80);
                    
                    if(availableLevelTank == maxTank){
                        btnUpgradeTank.setVisible(false);
                        btnCloseTankWindow.setX(190);
                        
                        tablePriceTank.getCell(imagePriceTank).clearActor().reset();
                        labelTank.setText("MAX");
                        
                        tPriceTable.getCell(tPriceImage).clearActor().reset();
                        tPriceText.setText("MAX");
                    }
                    
                    // Reads the level just saved. For example, buying tank level 3 saves 3, 3 > 2,
                    // and the fuel button appears, matching the constructor's hide test of < 3.
                    if(pref.getTankAvailableLevel(6) > 2){
                        btnAddFuel.setVisible(true);
                    }
                    
                    tableTank.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            });
            
            windowTable.addActor(btnUpgradeTank);
            
        tableTank.setVisible(false);
        
    }
    
    /**
     * Same dialog pattern for wheels, with maximum 4. Every change of the current wheel level, by
     * arrow or by purchase, also calls changeSizeWheel so the preview wheels and the tile picture
     * follow it.
     */
    private void createUpgradeWindowWheel(){
        
        tableWheel = new Table();
        tableWheel.setSize(800, 480);
        tableWheel.align(Align.center);

            Image wheelWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_wheel"));

            Image wheelStrip = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
            wheelStrip.setPosition(156, 117);

            upgradeWheelStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
            upgradeWheelStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelWheel, maxWheel) * 200, 40);

            upgradeWheelStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
            upgradeWheelStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200, 40);

            Table windowTable = new Table();
            windowTable.setSize(498, 295);
            windowTable.addActor(wheelStrip);
            windowTable.addActor(upgradeWheelStripAvailableIndicator);
            windowTable.addActor(upgradeWheelStripCurrentIndicator);
            windowTable.add(wheelWindow).width(498).height(295);

        tableWheel.add(windowTable);
            
            Image lengthWindowBackwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
            Image lengthWindowBackwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
            backwardWheel = new Button(lengthWindowBackwardUp.getDrawable(), lengthWindowBackwardDown.getDrawable());
            backwardWheel.setBounds(70, 105, 74, 61);
            windowTable.addActor(backwardWheel);
            
            Image lengthWindowForwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
            Image lengthWindowForwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
            forwardWheel = new Button(lengthWindowForwardUp.getDrawable(), lengthWindowForwardDown.getDrawable());
            forwardWheel.setBounds(371, 105, 68, 62);
            windowTable.addActor(forwardWheel);
            
            backwardWheel.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(currentLevelWheel > 0){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setWheelCurrentLevel(6, --currentLevelWheel);
                        upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200);
                        upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80);
                        // changeSizeWheel reads the level from preferences, so it must run after
                        // the save above.
                        changeSizeWheel();
                    }
                }
            });

            forwardWheel.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(currentLevelWheel < availableLevelWheel){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setWheelCurrentLevel(6, ++currentLevelWheel);
                        upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 200);
                        upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80);
                        changeSizeWheel();
                    }
                }
            });

            Table wPriceTable = new Table();
            wPriceTable.setSize(300, 40);
            wPriceTable.setPosition(110, 117);
            wPriceTable.align(Align.center);

                Image wPriceImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
                wPriceTable.add(wPriceImage).size(20, 20).padRight(5);

                Label wPriceText = new Label(""+priceWheel, mandroid50);
                wPriceTable.add(wPriceText);

            windowTable.addActor(wPriceTable);

            if(availableLevelWheel == maxWheel){
                wPriceTable.setVisible(false);
            }
        
            Image upgradeWindowCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
            Image upgradeWindowCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
            Button btnCloseWheelWindow = new Button(upgradeWindowCloseUp.getDrawable(), upgradeWindowCloseDown.getDrawable());            
            if(availableLevelWheel < maxWheel){
                btnCloseWheelWindow.setBounds(289, 26, 140, 59);
            }else{
                btnCloseWheelWindow.setBounds(190, 26, 140, 59);
            }

            btnCloseWheelWindow.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    tableWheel.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            });

        windowTable.addActor(btnCloseWheelWindow);
        
            Image btnUpgradeWheelUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
            Image btnUpgradeWheelDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));

            Button btnUpgradeWheel = new Button(btnUpgradeWheelUp.getDrawable(), btnUpgradeWheelDown.getDrawable());
            btnUpgradeWheel.setBounds(89, 28, 192, 58);            
            if(availableLevelWheel == maxWheel){
                btnUpgradeWheel.setVisible(false);
            }
            btnUpgradeWheel.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("buy.ogg");
                    }
                    // Same purchase sequence as the motor handler. Wheel prices rise the steepest,
                    // for example 1574 at level 2 and 2834 at level 3.
                    service.setTotalCoin(service.getTotalCoin() - priceWheel);
                    pref.setTotalCoin(service.getTotalCoin());
                    menuScreen.updateCoinCount(service.getTotalCoin());
                    
                    pref.setWheelAvailableLevel(6, ++availableLevelWheel);
                    currentLevelWheel = availableLevelWheel;
                    pref.setWheelCurrentLevel(6, currentLevelWheel);
                    
                    if(menuScreen.hasAnalytics()){
                        menuScreen.getAnalytics().upgradeItems(6, "wheel", availableLevelWheel, priceWheel, maxWheel);
                    }
                    
                    setPrice();
                    labelWheel.setText(""+priceWheel);
                    wPriceText.setText(""+priceWheel);
                    
                    for(Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()){
                        if(!entry.getKey().getText().toString().equals("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin()){
                            entry.getKey().setColor(Color.SCARLET);
                        }
                    }
                    
                    upgradeWheelStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel, maxWheel) * 200);
                    upgradeWheelStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel, maxWheel) * 200);
                    
                    upgradeWheelAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelWheel, maxWheel) * 80);
                    upgradeWheelCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelWheel, maxWheel) * 80);
                    
                    if(availableLevelWheel == maxWheel){
                        btnUpgradeWheel.setVisible(false);
                        btnCloseWheelWindow.setX(190);
                        
                        tablePriceWheel.getCell(imagePriceWheel).clearActor().reset();
                        labelWheel.setText("MAX");
                        
                        wPriceTable.getCell(wPriceImage).clearActor().reset();
                        wPriceText.setText("MAX");
                    }
                    
                    tableWheel.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                    // Called last, once the saved current level equals the new available one.
                    changeSizeWheel();
                }
            });
            
            windowTable.addActor(btnUpgradeWheel);
            
        tableWheel.setVisible(false);
        
    }
    
    /**
     * Same dialog pattern for nitro, with maximum 10. Level changes also toggle the preview nitro
     * sprite, and a purchase that completes both nitro and durability adds the super tile.
     */
    private void createUpgradeWindowNitro(){
        
        tableNitro = new Table();
        tableNitro.setSize(800, 480);
        tableNitro.align(Align.center);

            Image nitroWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_nitro"));

            Image nitroStrip = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
            nitroStrip.setPosition(156, 117);

            upgradeNitroStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
            upgradeNitroStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelNitro, maxNitro) * 200, 40);

            upgradeNitroStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
            upgradeNitroStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200, 40);

            Table windowTable = new Table();
            windowTable.setSize(498, 295);
            windowTable.addActor(nitroStrip);
            windowTable.addActor(upgradeNitroStripAvailableIndicator);
            windowTable.addActor(upgradeNitroStripCurrentIndicator);
            windowTable.add(nitroWindow).width(498).height(295);

        tableNitro.add(windowTable);
            
            Image lengthWindowBackwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
            Image lengthWindowBackwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
            backwardNitro = new Button(lengthWindowBackwardUp.getDrawable(), lengthWindowBackwardDown.getDrawable());
            backwardNitro.setBounds(70, 105, 74, 61);
            windowTable.addActor(backwardNitro);
            
            Image lengthWindowForwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
            Image lengthWindowForwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
            forwardNitro = new Button(lengthWindowForwardUp.getDrawable(), lengthWindowForwardDown.getDrawable());
            forwardNitro.setBounds(371, 105, 68, 62);
            windowTable.addActor(forwardNitro);
            
            backwardNitro.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(currentLevelNitro > 0){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setNitroCurrentLevel(6, --currentLevelNitro);
                        upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200);
                        upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80);
                        // At level 0 the sprite hides, matching the constructor's test.
                        if(currentLevelNitro == 0){
                            nitroImage.setVisible(false);
                        }
                    }
                }
            });

            forwardNitro.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(currentLevelNitro < availableLevelNitro){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setNitroCurrentLevel(6, ++currentLevelNitro);
                        upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 200);
                        upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80);
                        // Any level above 0 shows the sprite again.
                        if(currentLevelNitro > 0){
                            nitroImage.setVisible(true);
                        }
                    }
                }
            });

            Table nPriceTable = new Table();
            nPriceTable.setSize(300, 40);
            nPriceTable.setPosition(110, 117);
            nPriceTable.align(Align.center);

                Image nPriceImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
                nPriceTable.add(nPriceImage).size(20, 20).padRight(5);

                Label nPriceText = new Label(""+priceNitro, mandroid50);
                nPriceTable.add(nPriceText);

            windowTable.addActor(nPriceTable);

            if(availableLevelNitro == maxNitro){
                nPriceTable.setVisible(false);
            }

            Image upgradeWindowCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
            Image upgradeWindowCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
            Button btnCloseNitroWindow = new Button(upgradeWindowCloseUp.getDrawable(), upgradeWindowCloseDown.getDrawable());
            
            if(availableLevelNitro < maxNitro){
                btnCloseNitroWindow.setBounds(289, 26, 140, 59);
            }else{
                btnCloseNitroWindow.setBounds(190, 26, 140, 59);
            }

            btnCloseNitroWindow.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    tableNitro.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                }
            });

        windowTable.addActor(btnCloseNitroWindow);
        
            Image btnUpgradeNitroUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
            Image btnUpgradeNitroDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));

            Button btnUpgradeNitro = new Button(btnUpgradeNitroUp.getDrawable(), btnUpgradeNitroDown.getDrawable());
            btnUpgradeNitro.setBounds(89, 28, 192, 58);
            
            if(availableLevelNitro == maxNitro){
                btnUpgradeNitro.setVisible(false);
            }
            btnUpgradeNitro.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("buy.ogg");
                    }
                    // Same purchase sequence as the motor handler, followed by the super tile
                    // check and the nitro sprite update.
                    service.setTotalCoin(service.getTotalCoin() - priceNitro);
                    pref.setTotalCoin(service.getTotalCoin());
                    menuScreen.updateCoinCount(service.getTotalCoin());
                    
                    pref.setNitroAvailableLevel(6, ++availableLevelNitro);
                    currentLevelNitro = availableLevelNitro;
                    pref.setNitroCurrentLevel(6, currentLevelNitro);
                    
                    if(menuScreen.hasAnalytics()){
                        menuScreen.getAnalytics().upgradeItems(6, "nitro", availableLevelNitro, priceNitro, maxNitro);
                    }
                    
                    setPrice();
                    labelNitro.setText(""+priceNitro);
                    nPriceText.setText(""+priceNitro);
                    
                    for(Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()){
                        if(!entry.getKey().getText().toString().equals("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin()){
                            entry.getKey().setColor(Color.SCARLET);
                        }
                    }
                    
                    upgradeNitroStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro, maxNitro) * 200);
                    upgradeNitroStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro, maxNitro) * 200);
                    
                    upgradeNitroAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelNitro, maxNitro) * 80);
                    upgradeNitroCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelNitro, maxNitro) * 80);
                    
                    if(availableLevelNitro == maxNitro){
                        btnUpgradeNitro.setVisible(false);
                        btnCloseNitroWindow.setX(190);
                        
                        tablePriceNitro.getCell(imagePriceNitro).clearActor().reset();
                        labelNitro.setText("MAX");
                        
                        nPriceTable.getCell(nPriceImage).clearActor().reset();
                        nPriceText.setText("MAX");
                    }
                    
                    // Adds the tile only on the purchase that leaves both upgrades maxed,
                    // whichever of the two handlers that is. The check is skipped for a car bought
                    // super, because the constructor has already added the tile in that case.
                    if(!pref.isSuperCar(6) && availableLevelNitro == maxNitro && availableLevelDurability == maxDurability){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("super_group.ogg");
                        }

                        tableUpgrade.add(superGroup);
                    }
                    
                    tableNitro.setVisible(false);
                    upgradeWindow.setVisible(false);
                    fade.clearActions();
                    AlphaAction action = new AlphaAction();
                    action.setAlpha(0f);
                    action.setDuration(0.25f);
                    fade.addAction(action);
                    // A purchase always leaves current equal to at least 1, so in practice this
                    // shows the sprite.
                    if(currentLevelNitro > 0){
                        nitroImage.setVisible(true);
                    }
                }
            });
            
            windowTable.addActor(btnUpgradeNitro);
            
        tableNitro.setVisible(false);
        
    }
    
    /**
     * Same dialog pattern for durability, with maximum 14 and the same super tile check after a
     * purchase as nitro. Its tile ignores clicks while hasSuperCar is true, so this dialog opens
     * only for a car without super.
     */
    private void createUpgradeWindowDurability(){
        
        tableDurability = new Table();        
        tableDurability.setSize(800, 480);
        tableDurability.align(Align.center);

            Image durabilityWindow = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_durability"));

            Image durabilityStrip = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_empty"));
            durabilityStrip.setPosition(156, 117);

            upgradeDurabilityStripAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_available"));
            upgradeDurabilityStripAvailableIndicator.setBounds(156, 117, lengthAvailableIndicator(availableLevelDurability, maxDurability) * 200, 40);

            upgradeDurabilityStripCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_strip_current"));
            upgradeDurabilityStripCurrentIndicator.setBounds(156, 117, lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200, 40);

            Table windowTable = new Table();
            windowTable.setSize(498, 295);
            windowTable.addActor(durabilityStrip);
            windowTable.addActor(upgradeDurabilityStripAvailableIndicator);
            windowTable.addActor(upgradeDurabilityStripCurrentIndicator);
            windowTable.add(durabilityWindow).width(498).height(295);

        tableDurability.add(windowTable);
            
            Image lengthWindowBackwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_up"));
            Image lengthWindowBackwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_backward_down"));
            backwardDurability = new Button(lengthWindowBackwardUp.getDrawable(), lengthWindowBackwardDown.getDrawable());
            backwardDurability.setBounds(70, 105, 74, 61);
            windowTable.addActor(backwardDurability);
            
            Image lengthWindowForwardUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_up"));
            Image lengthWindowForwardDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_window_forward_down"));
            forwardDurability = new Button(lengthWindowForwardUp.getDrawable(), lengthWindowForwardDown.getDrawable());
            forwardDurability.setBounds(371, 105, 68, 62);
            windowTable.addActor(forwardDurability);
            
            backwardDurability.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(currentLevelDurability > 0){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setDurabilityCurrentLevel(6, --currentLevelDurability);
                        upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200);
                        upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80);
                    }
                }
            });

            forwardDurability.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(currentLevelDurability < availableLevelDurability){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        pref.setDurabilityCurrentLevel(6, ++currentLevelDurability);
                        upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 200);
                        upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80);
                    }
                }
            });

            Table dPriceTable = new Table();
            dPriceTable.setSize(300, 40);
            dPriceTable.setPosition(110, 117);
            dPriceTable.align(Align.center);

                Image dPriceImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
                dPriceTable.add(dPriceImage).size(20, 20).padRight(5);

                Label dPriceText = new Label(""+priceDurability, mandroid50);
                dPriceTable.add(dPriceText);

            windowTable.addActor(dPriceTable);
            
            if(availableLevelDurability == maxDurability){
                dPriceTable.setVisible(false);
            }
            
            Image upgradeWindowCloseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_up"));
            Image upgradeWindowCloseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_back_down"));
            Button btnCloseDurabilityWindow = new Button(upgradeWindowCloseUp.getDrawable(), upgradeWindowCloseDown.getDrawable());            
            if(availableLevelDurability < maxDurability){
                btnCloseDurabilityWindow.setBounds(289, 26, 140, 59);
            }else{
                btnCloseDurabilityWindow.setBounds(190, 26, 140, 59);
            }

            btnCloseDurabilityWindow.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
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

        windowTable.addActor(btnCloseDurabilityWindow);
        
            Image btnUpgradeDurabilityUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_up"));
            Image btnUpgradeDurabilityDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("upgrade_window_upgrade_down"));

            Button btnUpgradeDurability = new Button(btnUpgradeDurabilityUp.getDrawable(), btnUpgradeDurabilityDown.getDrawable());
            btnUpgradeDurability.setBounds(89, 28, 192, 58);
            if(availableLevelDurability == maxDurability){
                btnUpgradeDurability.setVisible(false);
            }
            btnUpgradeDurability.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("buy.ogg");
                    }
                    // Same purchase sequence as the motor handler. Durability has the most steps,
                    // with prices from 114 to 1223.
                    service.setTotalCoin(service.getTotalCoin() - priceDurability);
                    pref.setTotalCoin(service.getTotalCoin());
                    menuScreen.updateCoinCount(service.getTotalCoin());
                    
                    pref.setDurabilityAvailableLevel(6, ++availableLevelDurability);
                    currentLevelDurability = availableLevelDurability;
                    pref.setDurabilityCurrentLevel(6, currentLevelDurability);
                    
                    if(menuScreen.hasAnalytics()){
                        menuScreen.getAnalytics().upgradeItems(6, "durability", availableLevelDurability, priceDurability, maxDurability);
                    }
                    
                    setPrice();
                    labelDurability.setText(""+priceDurability);
                    dPriceText.setText(""+priceDurability);
                    
                    for(Map.Entry<Label, Integer> entry : service.getAllLables().entrySet()){
                        if(!entry.getKey().getText().toString().equals("MAX") && Integer.parseInt(entry.getKey().getText().toString()) > service.getTotalCoin()){
                            entry.getKey().setColor(Color.SCARLET);
                        }
                    }
                    
                    upgradeDurabilityStripAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability, maxDurability) * 200);
                    upgradeDurabilityStripCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability, maxDurability) * 200);
                    
                    upgradeDurabilityAvailableIndicator.setWidth(lengthAvailableIndicator(availableLevelDurability, maxDurability) * 80);
                    upgradeDurabilityCurrentIndicator.setWidth(lengthCurrentIndicator(availableLevelDurability, maxDurability) * 80);
                    
                    if(availableLevelDurability == maxDurability){
                        btnUpgradeDurability.setVisible(false);
                        btnCloseDurabilityWindow.setX(190);
                        
                        tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
                        labelDurability.setText("MAX");
                        
                        dPriceTable.getCell(dPriceImage).clearActor().reset();
                        dPriceText.setText("MAX");
                    }
                    
                    // Same condition as in the nitro handler, so whichever upgrade is maxed second
                    // adds the tile.
                    if(!pref.isSuperCar(6) && availableLevelNitro == maxNitro && availableLevelDurability == maxDurability){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("super_group.ogg");
                        }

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
            
            windowTable.addActor(btnUpgradeDurability);
            
        tableDurability.setVisible(false);
    }
    
    /**
     * Builds the 100×115 motor tile: an empty bar with the available and current bars stacked on
     * it, the picture button that opens the dialog or the shop, and the price line at its top. It
     * also stores the bars, label, price table and coin image in fields that the dialog listeners
     * update.
     */
    private Group getGroupMotor(){
        
        Group groupMotor = new Group();
        groupMotor.setSize(100, 115);
        
            Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
            upgradeEmpty.setBounds(10, 10, 80, 12);
            
            upgradeMotorAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
            // Tile bars use 80 px as full. For example, motor level 6 of 9 gives 6 / 9 × 80 ≈ 53.3
            // px.
            upgradeMotorAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelMotor, maxMotor) * 80, 12);
            
            upgradeMotorCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
            upgradeMotorCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelMotor, maxMotor) * 80, 12);
            
            Image upgradeMotor = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_motor"));
            // The picture button is the full tile size, so clicks anywhere on the tile reach its
            // listener.
            Button btnBuyMotor = new Button(upgradeMotor.getDrawable());
            btnBuyMotor.setSize(100, 115);
            btnBuyMotor.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    // Opens the dialog only if the next level is affordable. At the maximum the
                    // price is 0, so the dialog opens whenever the total is not negative, without
                    // its upgrade button.
                    if(priceMotor <= service.getTotalCoin()){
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
                        service.setSourcePurchase("car_06");
                        if(menuScreen.hasAnalytics()){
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
                                
                // A maxed upgrade gets MAX with no coin icon and is not registered in the shared
                // map. Otherwise the price sits beside a 15 px coin and is registered so purchases
                // can tint it.
                if(availableLevelMotor == maxMotor){
                    labelMotor = new Label("MAX", mandroid30);
                }else{
                    labelMotor = new Label(""+priceMotor, mandroid30);
                    service.getAllLables().put(labelMotor, priceMotor);
                    tablePriceMotor.add(imagePriceMotor).size(15, 15).padRight(2).padBottom(1);
                }
                
                // At the maximum the price is 0, so MAX stays white unless the total is negative.
                if(priceMotor > service.getTotalCoin()){
                    labelMotor.setColor(Color.SCARLET);
                }
                tablePriceMotor.add(labelMotor);

            // The price line is a child of the button, at y 88 near the top of the 115 px tile.
            btnBuyMotor.addActor(tablePriceMotor);

        // The button is added last so it draws over the bars and gets clicks first.
        groupMotor.addActor(upgradeEmpty);
        groupMotor.addActor(upgradeMotorAvailableIndicator);
        groupMotor.addActor(upgradeMotorCurrentIndicator);
        groupMotor.addActor(btnBuyMotor);
        
        return groupMotor;
    }
    
    /**
     * Tank tile, built exactly like the motor tile with tank fields and maximum 10.
     */
    private Group getGroupTank(){
        
        Group groupTank = new Group();
        groupTank.setSize(100, 115);
        
            Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
            upgradeEmpty.setBounds(10, 10, 80, 12);
            
            upgradeTankAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
            upgradeTankAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelTank, maxTank) * 80, 12);
            
            upgradeTankCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
            upgradeTankCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelTank, maxTank) * 80, 12);
            
            Image upgradeTank = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_tank"));
            Button btnBuyTank = new Button(upgradeTank.getDrawable());
            btnBuyTank.setSize(100, 115);
            btnBuyTank.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    if(priceTank <= service.getTotalCoin()){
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
                        service.setSourcePurchase("car_06");
                        if(menuScreen.hasAnalytics()){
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
                                
                if(availableLevelTank == maxTank){
                    labelTank = new Label("MAX", mandroid30);
                }else{
                    labelTank = new Label(""+priceTank, mandroid30);
                    service.getAllLables().put(labelTank, priceTank);
                    tablePriceTank.add(imagePriceTank).size(15, 15).padRight(2).padBottom(1);
                }
                
                if(priceTank > service.getTotalCoin()){
                    labelTank.setColor(Color.SCARLET);
                }
                tablePriceTank.add(labelTank);

            btnBuyTank.addActor(tablePriceTank);

        groupTank.addActor(upgradeEmpty);
        groupTank.addActor(upgradeTankAvailableIndicator);
        groupTank.addActor(upgradeTankCurrentIndicator);
        groupTank.addActor(btnBuyTank);
        
        return groupTank;
    }
    
    /**
     * Wheel tile, built like the motor tile, except that its picture follows the current wheel
     * level.
     */
    private Group getGroupWheel(){
        
        Group groupWheel = new Group();
        groupWheel.setSize(100, 115);
        
            Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
            upgradeEmpty.setBounds(10, 10, 80, 12);
            
            upgradeWheelAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
            upgradeWheelAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelWheel, maxWheel) * 80, 12);
            
            upgradeWheelCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
            upgradeWheelCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelWheel, maxWheel) * 80, 12);
            
            buyWheel1Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_wheel1"));
            buyWheel2Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_wheel2"));
            buyWheel3Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_wheel3"));
            buyWheel4Image = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_wheel4"));
            
            // Shows the next wheel's picture: current level 0 shows wheel 1, 1 shows 2, 2 shows 3,
            // and 3 or more show wheel 4. changeSizeWheel keeps the same mapping.
            if(currentLevelWheel == 0){
                btnBuyWheel = new Button(buyWheel1Image.getDrawable());
            }else if(currentLevelWheel == 1){
                btnBuyWheel = new Button(buyWheel2Image.getDrawable());
            }else if(currentLevelWheel == 2){
                btnBuyWheel = new Button(buyWheel3Image.getDrawable());
            }else{
                btnBuyWheel = new Button(buyWheel4Image.getDrawable());
            }
            
            btnBuyWheel.setSize(100, 115);
            btnBuyWheel.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    if(priceWheel <= service.getTotalCoin()){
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
                        service.setSourcePurchase("car_06");
                        if(menuScreen.hasAnalytics()){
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
                                
                if(availableLevelWheel == maxWheel){
                    labelWheel = new Label("MAX", mandroid30);
                }else{
                    labelWheel = new Label(""+priceWheel, mandroid30);
                    service.getAllLables().put(labelWheel, priceWheel);
                    tablePriceWheel.add(imagePriceWheel).size(15, 15).padRight(2).padBottom(1);
                }
                
                if(priceWheel > service.getTotalCoin()){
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
     * Nitro tile, built like the motor tile, with its picture chosen by the super state.
     */
    private Group getGroupNitro(){
        
        Group groupNitro = new Group();
        groupNitro.setSize(100, 115);
        
            Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
            upgradeEmpty.setBounds(10, 10, 80, 12);
            
            upgradeNitroAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
            upgradeNitroAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelNitro, maxNitro) * 80, 12);
            
            upgradeNitroCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
            upgradeNitroCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelNitro, maxNitro) * 80, 12);
            
            Image upgradeNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_nitro"));
            buyNitroSuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_nitro_super"));
            
            // The super picture is stored in a field so setSuperCar and onPurchase can switch to
            // it later.
            if(hasSuperCar){
                btnBuyNitro = new Button(buyNitroSuperImage.getDrawable());
            }else{
                btnBuyNitro = new Button(upgradeNitro.getDrawable());
            }
            
            btnBuyNitro.setSize(100, 115);
            btnBuyNitro.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(pref.isSoundEnabled()){
                        Assets.getInstance().playSound("click.ogg");
                    }
                    if(priceNitro <= service.getTotalCoin()){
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
                        service.setSourcePurchase("car_06");
                        if(menuScreen.hasAnalytics()){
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
                                
                if(availableLevelNitro == maxNitro){
                    labelNitro = new Label("MAX", mandroid30);
                }else{
                    labelNitro = new Label(""+priceNitro, mandroid30);
                    service.getAllLables().put(labelNitro, priceNitro);
                    tablePriceNitro.add(imagePriceNitro).size(15, 15).padRight(2).padBottom(1);
                }
                
                if(priceNitro > service.getTotalCoin()){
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
     * Durability tile, built like the motor tile, with a super picture and a click guard.
     */
    private Group getGroupDurability(){
        
        Group groupDurability = new Group();
        groupDurability.setSize(100, 115);
        
            Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
            upgradeEmpty.setBounds(10, 10, 80, 12);
            
            upgradeDurabilityAvailableIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_available"));
            upgradeDurabilityAvailableIndicator.setBounds(10, 10, lengthAvailableIndicator(availableLevelDurability, maxDurability) * 80, 12);
            
            upgradeDurabilityCurrentIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
            upgradeDurabilityCurrentIndicator.setBounds(10, 10, lengthCurrentIndicator(currentLevelDurability, maxDurability) * 80, 12);
            
            Image upgradeDurability = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_durability"));
            buyDurabilitySuperImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_durability_super"));
            
            if(hasSuperCar){
                btnBuyDurability = new Button(buyDurabilitySuperImage.getDrawable());
            }else{
                btnBuyDurability = new Button(upgradeDurability.getDrawable());
            }
            
            btnBuyDurability.setSize(100, 115);
            btnBuyDurability.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // A super car counts as fully durable, so the tile ignores clicks, without
                    // even the click sound.
                    if(!hasSuperCar){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }
                        if(priceDurability <= service.getTotalCoin()){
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
                            service.setSourcePurchase("car_06");
                            if(menuScreen.hasAnalytics()){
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
                                
                if(availableLevelDurability == maxDurability){
                    labelDurability = new Label("MAX", mandroid30);
                }else{
                    labelDurability = new Label(""+priceDurability, mandroid30);
                    service.getAllLables().put(labelDurability, priceDurability);
                    tablePriceDurability.add(imagePriceDurability).size(15, 15).padRight(2).padBottom(1);
                }
                
                if(priceDurability > service.getTotalCoin()){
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
     * Builds the super tile, whose bar is full or empty and whose text reports the super state.
     * Its button opens the super dialog, with the ad button styled for the current state, unless
     * the car is already bought super.
     */
    private Group getGroupSuper(){
        
        Group groupSuper = new Group();
        groupSuper.setSize(100, 115);
        
            Image upgradeEmpty = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_empty"));
            upgradeEmpty.setBounds(10, 10, 80, 12);
            
            upgradeSuperIndicator = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_current"));
            // A one-run super fills the bar as well as an owned one.
            if(hasSuperCar){
                upgradeSuperIndicator.setBounds(10, 10, 80, 12);
            }else{
                upgradeSuperIndicator.setBounds(10, 10, 0, 12);
            }
            
            Image upgradeSuper = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("upgrade_super"));
            Button btnBuySuper = new Button(upgradeSuper.getDrawable());
            btnBuySuper.setSize(100, 115);
            btnBuySuper.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Once the car is bought super the tile does nothing on click.
                    if(!pref.isSuperCar(6)){

                        if(pref.isSoundEnabled()){
                            Assets.getInstance().playSound("click.ogg");
                        }

                        if(menuScreen.getAdmobServices() != null){

                            // Ad look: up/down when an ad is loaded, none plus a reload request
                            // when not, and active when a one-run super is already held.
                            if(!hasSuperCar){

                                if(menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()){
                                    superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(), superPlayAdvDownImage.getDrawable(), null));
                                }else{
                                    superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvNoneImage.getDrawable(), null, null));
                                    menuScreen.getAdmobServices().reloadRewardedVideoAd();
                                }
                            }else{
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

                // OPEN for a bought super car, 0/1 before any super, and 1/1 for a one-run super.
                if(pref.isSuperCar(6)){
                    labelSuper = new Label("OPEN", mandroid30);
                }else if(!hasSuperCar){
                    labelSuper = new Label("0/1", mandroid30);
                }else{
                    labelSuper = new Label("1/1", mandroid30);
                }                
                tablePriceSuper.add(labelSuper);                
                
            btnBuySuper.addActor(tablePriceSuper);

        groupSuper.addActor(upgradeEmpty);
        groupSuper.addActor(upgradeSuperIndicator);
        groupSuper.addActor(btnBuySuper);
        
        return groupSuper;
    }
    
    /**
     * Super tile, built once in the constructor and added to tableUpgrade either there or by the
     * first nitro or durability purchase that maxes both.
     */
    private Group superGroup;

    /**
     * Root group for the caller to place. The dialogs are not in it; they live in upgradeWindow.
     */
    Group getGroup() {
        return group;
    }
    
    /**
     * Sets each next-level price from its available level using fixed tables. Each table has
     * exactly as many steps as its maximum, and the final else gives 0, the maxed state. For
     * example, availableLevelMotor 4 gives 841 and 9 gives 0. Only available levels are read, so
     * lowering a current level never changes a price.
     */
    private void setPrice(){
        
        if(availableLevelMotor == 0){
            priceMotor = 219;
        }else if(availableLevelMotor == 1){
            priceMotor = 306;
        }else if(availableLevelMotor == 2){
            priceMotor = 429;
        }else if(availableLevelMotor == 3){
            priceMotor = 600;
        }else if(availableLevelMotor == 4){
            priceMotor = 841;
        }else if(availableLevelMotor == 5){
            priceMotor = 1177;
        }else if(availableLevelMotor == 6){
            priceMotor = 1648;
        }else if(availableLevelMotor == 7){
            priceMotor = 2308;
        }else if(availableLevelMotor == 8){
            priceMotor = 3231;
        }else{
            priceMotor = 0;
        }
        
        if(availableLevelTank == 0){
            priceTank = 124;
        }else if(availableLevelTank == 1){
            priceTank = 148;
        }else if(availableLevelTank == 2){
            priceTank = 178;
        }else if(availableLevelTank == 3){
            priceTank = 214;
        }else if(availableLevelTank == 4){
            priceTank = 257;
        }else if(availableLevelTank == 5){
            priceTank = 308;
        }else if(availableLevelTank == 6){
            priceTank = 370;
        }else if(availableLevelTank == 7){
            priceTank = 444;
        }else if(availableLevelTank == 8){
            priceTank = 533;
        }else if(availableLevelTank == 9){
            priceTank = 639;
        }else{
            priceTank = 0;
        }
        
        if(availableLevelWheel == 0){
            priceWheel = 486;
        }else if(availableLevelWheel == 1){
            priceWheel = 874;
        }else if(availableLevelWheel == 2){
            priceWheel = 1574;
        }else if(availableLevelWheel == 3){
            priceWheel = 2834;
        }else{
            priceWheel = 0;
        }
        
        if(availableLevelNitro == 0){
            priceNitro = 135;
        }else if(availableLevelNitro == 1){
            priceNitro = 162;
        }else if(availableLevelNitro == 2){
            priceNitro = 194;
        }else if(availableLevelNitro == 3){
            priceNitro = 233;
        }else if(availableLevelNitro == 4){
            priceNitro = 279;
        }else if(availableLevelNitro == 5){
            priceNitro = 335;
        }else if(availableLevelNitro == 6){
            priceNitro = 403;
        }else if(availableLevelNitro == 7){
            priceNitro = 483;
        }else if(availableLevelNitro == 8){
            priceNitro = 580;
        }else if(availableLevelNitro == 9){
            priceNitro = 696;
        }else{
            priceNitro = 0;
        }
        
        if(availableLevelDurability == 0){
            priceDurability = 114;
        }else if(availableLevelDurability == 1){
            priceDurability = 137;
        }else if(availableLevelDurability == 2){
            priceDurability = 164;
        }else if(availableLevelDurability == 3){
            priceDurability = 197;
        }else if(availableLevelDurability == 4){
            priceDurability = 237;
        }else if(availableLevelDurability == 5){
            priceDurability = 284;
        }else if(availableLevelDurability == 6){
            priceDurability = 341;
        }else if(availableLevelDurability == 7){
            priceDurability = 409;
        }else if(availableLevelDurability == 8){
            priceDurability = 491;
        }else if(availableLevelDurability == 9){
            priceDurability = 590;
        }else if(availableLevelDurability == 10){
            priceDurability = 708;
        }else if(availableLevelDurability == 11){
            priceDurability = 849;
        }else if(availableLevelDurability == 12){
            priceDurability = 1019;
        }else if(availableLevelDurability == 13){
            priceDurability = 1223;
        }else{
            priceDurability = 0;
        }
    }
    
    /**
     * isKeyJustPressed is true only in the frame a key goes down, so holding Escape or back closes
     * the dialogs once. The ad button looks are refreshed on every call.
     */
    public void update(){
        
        // Closes any open upgrade window on Escape or the back key
        if((Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK))
            &&( tableMotor.isVisible() || tableTank.isVisible() || tableWheel.isVisible() 
            || tableNitro.isVisible() || tableDurability.isVisible() || tableSuper.isVisible() || windowAddFuel.isVisible())){

            if(pref.isSoundEnabled()){
                Assets.getInstance().playSound("click.ogg");
            }

            // All seven dialogs are hidden, not just the open one, so no dialog can be left
            // showing behind the hidden overlay.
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
            action.setAlpha(0f);
            action.setDuration(0.25f);
            fade.addAction(action);
        }
        
        // Once a rewarded ad is loaded, the fuel and super ad buttons get their up/down look
        // unless that reward is already held. Without an ad service nothing changes.
        if(menuScreen.getAdmobServices() != null){
            
            if(menuScreen.getAdmobServices().hasRewardedVideoAdLoaded()){
                
                if(!hasAddFuel){
                    addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvUpImage.getDrawable(), addFuelPlayAdvDownImage.getDrawable(), null));
                }

                if(!hasSuperCar){
                    superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvUpImage.getDrawable(), superPlayAdvDownImage.getDrawable(), null));
                }
            }
        }
    }
    
    /**
     * Applies the stored current wheel level to the preview wheels and the tile picture. It reuses
     * the existing Image actors, swapping drawables and bounds. Sizes and hub offsets equal
     * createWheel's; for example, level 3 gives 66 px wheels with the rear at (258 + 64 − 33, 30 +
     * 15 − 33) = (289, 12).
     */
    private void changeSizeWheel(){
                
            if(pref.getWheelCurrentLevel(6) == 1){
                frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel1")));
                frontWheelImage.setBounds(carcaseImage.getX() + 247 - 28, carcaseImage.getY() + 15 - 28, 56, 56);
            
                rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel1")));
                rearWheelImage.setBounds(carcaseImage.getX() + 64 - 28, carcaseImage.getY() + 15 - 28, 56, 56);
                
                // The tile shows the next wheel, so level 1 picks wheel picture 2.
                btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel2Image.getDrawable(), null, null));
                
            }else if(pref.getWheelCurrentLevel(6) == 2){
                frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel2")));
                frontWheelImage.setBounds(carcaseImage.getX() + 247 - 30, carcaseImage.getY() + 15 - 30, 60, 60);
                
                rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel2")));
                rearWheelImage.setBounds(carcaseImage.getX() + 64 - 30, carcaseImage.getY() + 15 - 30, 60, 60);
                
                btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel3Image.getDrawable(), null, null));
                
            }else if(pref.getWheelCurrentLevel(6) == 3){
                frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel3")));
                frontWheelImage.setBounds(carcaseImage.getX() + 247 - 33, carcaseImage.getY() + 15 - 33, 66, 66);
                
                rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel3")));
                rearWheelImage.setBounds(carcaseImage.getX() + 64 - 33, carcaseImage.getY() + 15 - 33, 66, 66);
                
                btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel4Image.getDrawable(), null, null));
                
            }else if(pref.getWheelCurrentLevel(6) == 4){
                frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel4")));
                frontWheelImage.setBounds(carcaseImage.getX() + 247 - 36, carcaseImage.getY() + 15 - 36, 72, 72);
                
                rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel4")));
                rearWheelImage.setBounds(carcaseImage.getX() + 64 - 36, carcaseImage.getY() + 15 - 36, 72, 72);
                
                // Level 4 is the last picture, so the tile stays on wheel 4.
                btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel4Image.getDrawable(), null, null));
                
            }else{
                frontWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel0")));
                frontWheelImage.setBounds(carcaseImage.getX() + 247 - 27, carcaseImage.getY() + 15 - 27, 54, 54);
                
                rearWheelImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel0")));
                rearWheelImage.setBounds(carcaseImage.getX() + 64 - 27, carcaseImage.getY() + 15 - 27, 54, 54);
                
                btnBuyWheel.setStyle(new Button.ButtonStyle(buyWheel1Image.getDrawable(), null, null));
            }
    }
    
    /**
     * Grants the super look for car 6 without buying it. It sets hasSuperCar and the Service and
     * preference once-flags, fills the super bar, shows 1/1, and switches the nitro, durability,
     * carcase, roof and nitro sprite art to super.
     */
    public void setSuperCar(){

        if(pref.isSoundEnabled()){
            Assets.getInstance().playSound("super_group.ogg");
        }

        hasSuperCar = true;
        service.setSuperOnce(true);
        // The start button clears this flag again, so the grant covers the next start.
        pref.setSuperCarOnce(6, true);        
        labelSuper.setText("1/1");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        
        // Only the durability tile bar is drawn full; the durability level fields and preferences
        // are left as they are.
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);
        
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));
        
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("carcase_super")));
        roofImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("roof_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_super")));
        
        // The active look marks the super ad as used. update now skips this button because
        // hasSuperCar is true.
        superPlayAd.setStyle(new Button.ButtonStyle(superPlayAdvActiveImage.getDrawable(), null, null));
        
        if(menuScreen.hasAnalytics()){
            menuScreen.getAnalytics().addSuperCar(6);
        }
    }
    
    /**
     * Records the extra-fuel reward for car 6 in preferences and in hasAddFuel, shows 1 on the
     * fuel button, and gives the ad button its active look.
     */
    public void setFuel(){
        if(pref.isSoundEnabled()){
            Assets.getInstance().playSound("super_group.ogg");
        }
        pref.setAddFuel(6, 1);
        addFuelLable.setPosition(57, 50);
        addFuelLable.setText("1");
        addFuelPlayAd.setStyle(new Button.ButtonStyle(addFuelPlayAdvActiveImage.getDrawable(), null, null));
        // Only an up picture remains, so the fuel button no longer shows a pressed state. Its
        // listener ignores clicks because getAddFuel(6) is now 1.
        btnAddFuel.setStyle(new Button.ButtonStyle(addFuelUpImage.getDrawable(), null, null));
        hasAddFuel = true;
        if(menuScreen.hasAnalytics()){
            menuScreen.getAnalytics().addFuel(6);
        }
    }
    
    /**
     * Applies a completed super purchase for car 6. It saves the super flag, sets durability to
     * its maximum in both preferences and fields, marks the tiles MAX, switches all art to super,
     * tells the shop, and reports the purchase with the source Service holds.
     */
    public void onPurchase(){

        if(pref.isSoundEnabled()){
            Assets.getInstance().playSound("super_group.ogg");
        }
        
        // If the super dialog is still showing, it is closed with the usual fade-out.
        if(tableSuper.isVisible()){
            tableSuper.setVisible(false);

            upgradeWindow.setVisible(false);
            fade.clearActions();
            AlphaAction action = new AlphaAction();
            action.setAlpha(0f);
            action.setDuration(0.25f);
            fade.addAction(action);
        }
        
        pref.setSuperCar(6, true);
        // Durability is forced to its maximum of 14, both available and current, so the durability
        // tile and its price agree with a super car.
        pref.setDurabilityAvailableLevel(6, maxDurability);
        pref.setDurabilityCurrentLevel(6, maxDurability);
        currentLevelDurability = maxDurability;
        availableLevelDurability = maxDurability;
        // The coin cell may already be gone: either durability was maxed when the tile was built
        // and the icon was never added, or an earlier purchase cleared it. getCell then returns
        // null, hence the test.
        if(tablePriceDurability.getCell(imagePriceDurability) != null)
            tablePriceDurability.getCell(imagePriceDurability).clearActor().reset();
        labelDurability.setText("MAX");
        upgradeDurabilityCurrentIndicator.setBounds(10, 10, 80, 12);
        
        hasSuperCar = true;
        // Shows MAX here, while a tile rebuilt later from the same saved state shows OPEN.
        labelSuper.setText("MAX");
        upgradeSuperIndicator.setBounds(10, 10, 80, 12);
        btnBuyNitro.setStyle(new Button.ButtonStyle(buyNitroSuperImage.getDrawable(), null, null));
        btnBuyDurability.setStyle(new Button.ButtonStyle(buyDurabilitySuperImage.getDrawable(), null, null));
        carcaseImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("carcase_super")));
        roofImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("roof_super")));
        nitroImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_super")));
        
        // The shop is told after the local state is updated. Analytics then reports car06 with the
        // source set when checkout began.
        shop.boughtSuperCar06();
        if(menuScreen.hasAnalytics()){
            menuScreen.getAnalytics().purchase("car06", 643.0, service.getSourcePurchase());
        }
    }
    
    /**
     * Fraction of a bar to fill: level divided by maximum, with equality returning exactly 1. For
     * example, 7 of 10 gives 0.7, which is 140 px of a 200 px strip or 56 px of an 80 px tile bar.
     * The int levels are widened to float, so the division keeps its fraction.
     */
    private float lengthAvailableIndicator(float currentLevel, float maxLevel){
        if(currentLevel == maxLevel){
            return 1f;
        }else{
            return currentLevel / maxLevel;
        }
    }
    
    /**
     * Same formula as lengthAvailableIndicator, used for the current-level bars. For example, 0 of
     * 14 gives 0, an empty bar.
     */
    private float lengthCurrentIndicator(float currentLevel, float maxLevel){
        if(currentLevel == maxLevel){
            return 1f;
        }else{
            return currentLevel / maxLevel;
        }
    }
}
