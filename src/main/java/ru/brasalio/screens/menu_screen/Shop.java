/*
 * Builds the shop window as a libGDX scene2d Table: a hidden 800x480 container that centres a
 * 581x375 background image. Two content groups overlap on that background, a 3x2 grid of six coin
 * packs and a vertically scrolling list of seven super cars, and two tab buttons switch which
 * group is visible. The menu screen supplies billing, analytics and the service, and the shared
 * preferences singleton supplies sound and car ownership flags. A product click plays a sound when
 * enabled, asks billing (when present) to purchase by product id, and reports a checkout to
 * analytics with a price constant and the service's purchase source. The class only hides the
 * window itself; callers reach it through getWindow and restyle bought cars through the
 * boughtSuperCarNN methods.
 */
package ru.brasalio.screens.menu_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;

/**
 * One instance owns one window. Every widget is built in the constructor, so the boughtSuperCarNN
 * methods may only be called after construction has finished.
 */
public class Shop {

    // Цена на суперкары/монеты
    public static final double PRICE_CAR_01 = 26;
    /**
     * These doubles are passed only to the analytics checkout call. The price text the player sees
     * comes from billing.getPrice, so editing a constant here does not change the label.
     */
    public static final double PRICE_CAR_02 = 49;
    public static final double PRICE_CAR_03 = 93;
    public static final double PRICE_CAR_04 = 178;
    public static final double PRICE_CAR_05 = 338;
    public static final double PRICE_CAR_06 = 643;
    public static final double PRICE_CAR_07 = 1223;
    public static final double PRICE_CAR_08 = 39;
    public static final double PRICE_CAR_09 = 39;
    public static final double PRICE_CAR_10 = 39;

    /**
     * Coin pack prices pair by index with the product ids coins01..coins06, and like the car
     * prices they go only to analytics.
     */
    public static final double PRICE_COINS_01 = 70;
    public static final double PRICE_COINS_02 = 140;
    public static final double PRICE_COINS_03 = 281;
    public static final double PRICE_COINS_04 = 562;
    public static final double PRICE_COINS_05 = 1125;
    public static final double PRICE_COINS_06 = 2250;

    // Набор монет
    public static int quantitySet1 = 500;
    /**
     * These values are read once, when the coin buttons are built, and turned into label text with
     * "" + value. Changing them after the constructor has run leaves the labels as they were, and
     * nothing here uses them to grant coins.
     */
    public static int quantitySet2 = 1000;
    public static int quantitySet3 = 3000;
    public static int quantitySet4 = 10000;
    public static int quantitySet5 = 100000;
    public static int quantitySet6 = 300000;

    /**
     * Source of billing, analytics and the service. getBilling() may return null, and every use
     * below checks for that before calling it.
     */
    private MenuScreen 		menuScreen;
    /**
     * Image supplied by the caller. The close handler fades it to alpha 0.
     */
    private Image           fade;
    private Service         service;
    private Table           shopWindow;
    /**
     * One label style with the half-scaled font and white text, shared by every label in the shop.
     * Price labels override only their own colour.
     */
    private Label.LabelStyle mandroid30;
    /**
     * Preferences singleton, read for the sound flag and for super car ownership by index 1..7.
     */
    private MyPreferences 	pref;

	/**
	 * Each car button is kept with its "open" image so that boughtSuperCarNN can later swap the
	 * button to that drawable. The open image is created whether or not the car is owned.
	 */
	private Button superCar01;
    private Image      superCar01OpenImage;
	private Button superCar02;
    private Image      superCar02OpenImage;
	private Button superCar03;
    private Image      superCar03OpenImage;
	private Button superCar04;
    private Image      superCar04OpenImage;
	private Button superCar05;
    private Image      superCar05OpenImage;
	private Button superCar06;
    private Image      superCar06OpenImage;
    private Button superCar07;
    private Image      superCar07OpenImage;
	private Button superCar08;
    private Image      superCar08OpenImage;
	private Button superCar09;
    private Image      superCar09OpenImage;
	private Button superCar10;
    private Image      superCar10OpenImage;

    /**
     * Order matters here: menuScreen must be set before the service is fetched from it, and both
     * content groups must exist before createButtons, whose tab handlers toggle them.
     */
    public Shop(MenuScreen menuScreen, Image fade) {
		// Делаем ссылку на меню
		this.menuScreen = menuScreen;
        // Получаем ссылку на сервис
        this.service = this.menuScreen.getService();
        // Фон
        this.fade = fade;
		// Получаем настройки
		this.pref = MyPreferences.getInstance();
        // Шрифт для надписей магазина
        BitmapFont mandroid = Assets.getInstance().getAssetManager().get("mandroid30.ttf");
        // The scale is set on the BitmapFont held by the asset manager, not on a copy, so other
        // code using this asset sees the half scale too.
        mandroid.getData().setScale(0.5f);
        mandroid30 = new Label.LabelStyle(mandroid, Color.WHITE);
		// Настраиваем основное окно
		shopWindow = new Table();
        // The full-size, centre-aligned outer table puts the 581x375 content in the middle of an
        // 800x480 area.
        shopWindow.setSize(800, 480);
        shopWindow.align(Align.center);
		// The window starts hidden. The close button hides it again, and no code in this class
		// makes it visible.
		shopWindow.setVisible(false);

		// Создаем фон окна
		Image image_window = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("shop_window"));
		// Only the background image is a layout cell. The groups and buttons are added later with
		// addActor and absolute bounds, so their coordinates count from the bottom-left corner of
		// this 581x375 table.
		Table table = new Table();
		table.setSize(581, 375);
		table.add(image_window).width(581).height(375);
		shopWindow.add(table);

        // Создаем группу для кнопок с коинами
        Table table_coins_group = new Table();
        // Both groups get the same bounds so they occupy one area. Only one is meant to be visible
        // at a time.
        table_coins_group.setBounds(75, 93.5f, 430, 191.5f);
        table.addActor(table_coins_group);
        createCoinsGroup(table_coins_group);

        // Создаем группу для кнопок с суперкарами
        Table table_super_group = new Table();
        table_super_group.setBounds(75, 93.5f, 430, 191.5f);
        // The super group starts hidden, which matches the coins tab being created in its pressed
        // look.
        table_super_group.setVisible(false);
        table.addActor(table_super_group);
        createSuperGroup(table_super_group);

        // Кнопки магазина
        createButtons(table, table_coins_group, table_super_group);
	}

    /**
     * Builds one row per car, 1 to 7. Each row chooses its drawables from the stored ownership
     * flag, adds a click handler that only acts on unowned cars, and puts a price label inside the
     * button. All rows follow the same pattern, so a car's product id, preference index, price
     * constant and region names must change together.
     */
    private void createSuperGroup(Table table_super_group) {
        // Создаем ScrollPane для группы суперкаров
        Table subScrollTable = new Table();
        // The inner table holds the rows. The scroll pane lets it scroll vertically within the
        // group's 191.5 height.
        ScrollPane scrollPane = new ScrollPane(subScrollTable);
        // Sets a 5-unit gap between rows.
        subScrollTable.defaults().space(5);
        // First argument disables horizontal scrolling and second leaves vertical scrolling on,
        // since the rows are 413.5 wide inside a 430 wide group.
        scrollPane.setScrollingDisabled(true, false);
        // expand().fill() stretches the scroll pane over the whole 430x191.5 group.
        table_super_group.add(scrollPane).expand().fill();

        // Цвет для цен
        Color color_price = new Color(0.7734375f, 0.82421875f, 0.84765625f, 1);

        // Создаем кнопку для покупки
        Image image_super_car01_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car01_up"));
        Image image_super_car01_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car01_down"));
        superCar01OpenImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car01_open"));
        // Ownership is read once here to choose the look. An owned car gets a single drawable, so
        // pressing it shows no change.
        if (pref.isSuperCar(1)) {
            superCar01 = new Button(superCar01OpenImage.getDrawable());
        } else {
            superCar01 = new Button(image_super_car01_up.getDrawable(), image_super_car01_down.getDrawable());
        }
        // Ownership is checked again on each click, so once the preference reports the car as
        // owned, clicks make no sound and start no purchase, even if the button's look was never
        // updated.
        superCar01.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
				if (!pref.isSuperCar(1)) {
					if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    // Without billing no purchase starts, but the analytics checkout below is
                    // still reported when analytics exists.
                    if (menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car01");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car01", PRICE_CAR_01, service.getSourcePurchase());
				}
            }
        });
        // Declared once and reused for every car's price.
        String priceString;
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("car01");
        } else {
            // Without billing, an owned car shows an empty label and an unowned car shows
            // "unavailable".
            priceString = pref.isSuperCar(1) ? "" : "unavailable";
        }
        Label labelPrice = new Label(priceString, mandroid30);
        // Coordinates are inside the button, so the label sits in a 110x15 strip from x 300 to 410
        // near the bottom of the 413.5 wide row.
        labelPrice.setBounds(300, 10, 110, 15);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color_price);
        superCar01.addActor(labelPrice);
        // Each row is 413.5x79.5. Only the first row gets padTop(5), which gives it the same top
        // gap the row spacing gives the others.
        subScrollTable.add(superCar01)
                .width(413.5f)
                .height(79.5f)
                .padTop(5);
        // Ends the row so each car takes its own line in the list.
        subScrollTable.row();

        // Car 2 repeats car 1 with product id car02, preference index 2 and PRICE_CAR_02.
        Image image_super_car02_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car02_up"));
        Image image_super_car02_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car02_down"));
        superCar02OpenImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car02_open"));
        if (pref.isSuperCar(2)) {
            superCar02 = new Button(superCar02OpenImage.getDrawable());
        } else {
            superCar02 = new Button(image_super_car02_up.getDrawable(), image_super_car02_down.getDrawable());
        }
        superCar02.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!pref.isSuperCar(2)) {
					if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if (menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car02");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car02", PRICE_CAR_02, service.getSourcePurchase());
				}
            }
        });
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("car02");
        } else {
            priceString = pref.isSuperCar(2) ? "" : "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(300, 10, 110, 15);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color_price);
        superCar02.addActor(labelPrice);
        subScrollTable.add(superCar02)
                .width(413.5f)
                .height(79.5f);
        subScrollTable.row();

        // Car 3 uses product id car03, preference index 3 and PRICE_CAR_03.
        Image image_super_car03_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car03_up"));
        Image image_super_car03_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car03_down"));
        superCar03OpenImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car03_open"));
        if (pref.isSuperCar(3)) {
            superCar03 = new Button(superCar03OpenImage.getDrawable());
        } else {
            superCar03 = new Button(image_super_car03_up.getDrawable(), image_super_car03_down.getDrawable());
        }
        superCar03.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!pref.isSuperCar(3)) {
					if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if (menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car03");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car03", PRICE_CAR_03, service.getSourcePurchase());
				}
            }
        });
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("car03");
        } else {
            priceString = pref.isSuperCar(3) ? "" : "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(300, 10, 110, 15);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color_price);
        superCar03.addActor(labelPrice);
        subScrollTable.add(superCar03)
                .width(413.5f)
                .height(79.5f);
        subScrollTable.row();

        // Car 4 uses product id car04, preference index 4 and PRICE_CAR_04.
        Image image_super_car04_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car04_up"));
        Image image_super_car04_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car04_down"));
        superCar04OpenImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car04_open"));
        if (pref.isSuperCar(4)) {
            superCar04 = new Button(superCar04OpenImage.getDrawable());
        } else {
            superCar04 = new Button(image_super_car04_up.getDrawable(), image_super_car04_down.getDrawable());
        }
        superCar04.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!pref.isSuperCar(4)) {
					if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if (menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car04");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car04", PRICE_CAR_04, service.getSourcePurchase());
				}
            }
        });
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("car04");
        } else {
            priceString = pref.isSuperCar(4) ? "" : "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(300, 10, 110, 15);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color_price);
        superCar04.addActor(labelPrice);
        subScrollTable.add(superCar04)
                .width(413.5f)
                .height(79.5f);
        subScrollTable.row();

        // Car 5 uses product id car05, preference index 5 and PRICE_CAR_05.
        Image image_super_car05_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car05_up"));
        Image image_super_car05_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car05_down"));
        superCar05OpenImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car05_open"));
        if (pref.isSuperCar(5)) {
            superCar05 = new Button(superCar05OpenImage.getDrawable());
        } else {
            superCar05 = new Button(image_super_car05_up.getDrawable(), image_super_car05_down.getDrawable());
        }
        superCar05.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!pref.isSuperCar(5)) {
					if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if (menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car05");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car05", PRICE_CAR_05, service.getSourcePurchase());
				}
            }
        });
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("car05");
        } else {
            priceString = pref.isSuperCar(5) ? "" : "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(300, 10, 110, 15);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color_price);
        superCar05.addActor(labelPrice);
        subScrollTable.add(superCar05)
                .width(413.5f)
                .height(79.5f);
        subScrollTable.row();

        // Car 6 uses product id car06, preference index 6 and PRICE_CAR_06.
        Image image_super_car06_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car06_up"));
        Image image_super_car06_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car06_down"));
        superCar06OpenImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car06_open"));
        if (pref.isSuperCar(6)) {
            superCar06 = new Button(superCar06OpenImage.getDrawable());
        } else {
            superCar06 = new Button(image_super_car06_up.getDrawable(), image_super_car06_down.getDrawable());
        }
        superCar06.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!pref.isSuperCar(6)) {
					if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if (menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car06");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car06", PRICE_CAR_06, service.getSourcePurchase());
				}
            }
        });
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("car06");
        } else {
            priceString = pref.isSuperCar(6) ? "" : "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(300, 10, 110, 15);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color_price);
        superCar06.addActor(labelPrice);
        subScrollTable.add(superCar06)
                .width(413.5f)
                .height(79.5f);
        subScrollTable.row();

        // Car 7 is the last row; seven rows of 79.5 plus gaps exceed the 191.5 visible height,
        // which is why the list scrolls.
        Image image_super_car07_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car07_up"));
        Image image_super_car07_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car07_down"));
        superCar07OpenImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("super_car07_open"));
        if (pref.isSuperCar(7)) {
            superCar07 = new Button(superCar07OpenImage.getDrawable());
        } else {
            superCar07 = new Button(image_super_car07_up.getDrawable(), image_super_car07_down.getDrawable());
        }
        superCar07.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!pref.isSuperCar(7)) {
					if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    if (menuScreen.getBilling() != null) menuScreen.getBilling().purchase("car07");
                    if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("car07", PRICE_CAR_07, service.getSourcePurchase());
				}
            }
        });
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("car07");
        } else {
            priceString = pref.isSuperCar(7) ? "" : "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(300, 10, 110, 15);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color_price);
        superCar07.addActor(labelPrice);
        subScrollTable.add(superCar07)
                .width(413.5f)
                .height(79.5f);
        // Closes the last row, so no empty row follows car 7.
        subScrollTable.row();
    }

    /**
     * Places six coin buttons with absolute bounds in a 3x2 grid. These regions come from the
     * Image atlas, not the Lang atlas the car rows use. Each button holds a coin icon with its
     * quantity near the bottom and a price label higher up.
     */
    private void createCoinsGroup(Table table_coins_group) {
        // Кнопка "набор монет 1"
		Image image_set01_up   = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set1_up"));
		Image image_set01_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set1_down"));
		Button buttonSet01 = new Button(image_set01_up.getDrawable(), image_set01_down.getDrawable());
		// Grid positions: columns at x 8, 151.5 and 295 (143.5 apart), and rows at y 94.5 (top)
		// and 6 (bottom), each button 126.5x90. The far corner is 295+126.5=421.5 by
		// 94.5+90=184.5, which stays inside the 430x191.5 group.
		buttonSet01.setBounds(8, 94.5f, 126.5f, 90);
		// Добавляем слушатель нажатия
		buttonSet01.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (menuScreen.getBilling() != null) {
                    // consumePurchase is called with the same id right before purchase. There is
                    // no ownership check here, so every click makes both calls whenever billing
                    // exists.
                    menuScreen.getBilling().consumePurchase("coins01");
                    menuScreen.getBilling().purchase("coins01");
                }
                // The analytics checkout is reported on every click, whether or not billing
                // exists.
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("coins01", PRICE_COINS_01, service.getSourcePurchase());
			}
		});
		table_coins_group.addActor(buttonSet01);
		// Заполняем кнопку картинкой и количеством монет
		Table subTable = new Table();
		// Bottom strip of the button, 15 high from y 10, holding the coin icon and the quantity
		// text side by side.
		subTable.setBounds(0, 10, 126.5f, 15);
		subTable.align(Align.center);
		// Dark blue used only for the coin price labels. The quantity labels keep the white from
		// the shared style.
		Color color = new Color(0.046875f, 0.19921875f, 0.26953125f, 1);
		subTable.add( new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"))	).size(15, 15).padRight(3);
		// padBottom(-2) lets the text drop slightly so it lines up with the 15x15 icon.
		subTable.add( new Label("" + Shop.quantitySet1, mandroid30) ).padBottom(-2);
		buttonSet01.addActor(subTable);
        // Прайсы
        String priceString;
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("coins01");
        } else {
            // Coin packs show "unavailable" without billing. There is no owned state for them,
            // unlike the cars.
            priceString = "unavailable";
        }
        Label labelPrice = new Label(priceString, mandroid30);
        // The price label spans the whole button width at y 58, in the upper part of the 90 high
        // button.
        labelPrice.setBounds(0, 58, 126.5f, 20);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color);
        buttonSet01.addActor(labelPrice);

		// Кнопка "набор монет 2"
		Image image_set02_up   = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set2_up"));
		Image image_set02_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set2_down"));
		Button buttonSet02 = new Button(image_set02_up.getDrawable(), image_set02_down.getDrawable());
		// Second column, top row; the rest of this block repeats set 1 with id coins02.
		buttonSet02.setBounds(151.5f, 94.5f, 126.5f, 90);
		// Добавляем слушатель нажатия
		buttonSet02.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (menuScreen.getBilling() != null) {
                    menuScreen.getBilling().consumePurchase("coins02");
                    menuScreen.getBilling().purchase("coins02");
                }
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("coins02", PRICE_COINS_02, service.getSourcePurchase());
			}
		});
		table_coins_group.addActor(buttonSet02);
		// Заполняем кнопку картинкой и количеством монет
		subTable = new Table();
		subTable.setBounds(0, 10, 126.5f, 15);
		subTable.align(Align.center);
		subTable.add( new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"))	).size(15, 15).padRight(3);
		subTable.add( new Label("" + Shop.quantitySet2, mandroid30)	).padBottom(-2);
		buttonSet02.addActor(subTable);
        // Прайсы
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("coins02");
        } else {
            priceString = "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(0, 58, 126.5f, 20);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color);
        buttonSet02.addActor(labelPrice);

		// Кнопка "набор монет 3"
		Image image_set03_up   = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set3_up"));
		Image image_set03_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set3_down"));
		Button buttonSet03 = new Button(image_set03_up.getDrawable(), image_set03_down.getDrawable());
		// Third column, top row, id coins03.
		buttonSet03.setBounds(295, 94.5f, 126.5f, 90);
		// Добавляем слушатель нажатия
		buttonSet03.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (menuScreen.getBilling() != null) {
                    menuScreen.getBilling().consumePurchase("coins03");
                    menuScreen.getBilling().purchase("coins03");
                }
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("coins03", PRICE_COINS_03, service.getSourcePurchase());
			}
		});
		table_coins_group.addActor(buttonSet03);
		// Заполняем кнопку картинкой и количеством монет
		subTable = new Table();
		subTable.setBounds(0, 10, 126.5f, 15);
		subTable.align(Align.center);
		subTable.add( new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"))	).size(15, 15).padRight(3);
		subTable.add( new Label("" + Shop.quantitySet3, mandroid30) ).padBottom(-2);
		buttonSet03.addActor(subTable);
        // Прайсы
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("coins03");
        } else {
            priceString = "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(0, 58, 126.5f, 20);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color);
        buttonSet03.addActor(labelPrice);

		// Кнопка "набор монет 4"
		Image image_set04_up   = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set4_up"));
		Image image_set04_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set4_down"));
		Button buttonSet04 = new Button(image_set04_up.getDrawable(), image_set04_down.getDrawable());
		// First column of the bottom row at y 6, id coins04.
		buttonSet04.setBounds(8, 6, 126.5f, 90);
		// Добавляем слушатель нажатия
		buttonSet04.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (menuScreen.getBilling() != null) {
                    menuScreen.getBilling().consumePurchase("coins04");
                    menuScreen.getBilling().purchase("coins04");
                }
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("coins04", PRICE_COINS_04, service.getSourcePurchase());
			}
		});
		table_coins_group.addActor(buttonSet04);
		// Заполняем кнопку картинкой и количеством монет
		subTable = new Table();
		subTable.setBounds(0, 10, 126.5f, 15);
		subTable.align(Align.center);
		subTable.add( new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"))	).size(15, 15).padRight(3);
		subTable.add( new Label("" + Shop.quantitySet4, mandroid30) ).padBottom(-2);
		buttonSet04.addActor(subTable);
        // Прайсы
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("coins04");
        } else {
            priceString = "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(0, 58, 126.5f, 20);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color);
        buttonSet04.addActor(labelPrice);

        // Кнопка "набор монет 5"
        Image image_set05_up   = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set5_up"));
        Image image_set05_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set5_down"));
        Button buttonSet05 = new Button(image_set05_up.getDrawable(), image_set05_down.getDrawable());
        // Middle of the bottom row, id coins05.
        buttonSet05.setBounds(151.5f, 6, 126.5f, 90);
        // Добавляем слушатель нажатия
        buttonSet05.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (menuScreen.getBilling() != null) {
                    menuScreen.getBilling().consumePurchase("coins05");
                    menuScreen.getBilling().purchase("coins05");
                }
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("coins05", PRICE_COINS_05, service.getSourcePurchase());
            }
        });
        table_coins_group.addActor(buttonSet05);
        // Заполняем кнопку картинкой и количеством монет
        subTable = new Table();
        subTable.setBounds(0, 10, 126.5f, 15);
        subTable.align(Align.center);
        subTable.add( new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"))	).size(15, 15).padRight(3);
        subTable.add( new Label("" + Shop.quantitySet5, mandroid30) ).padBottom(-2);
        buttonSet05.addActor(subTable);
        // Прайсы
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("coins05");
        } else {
            priceString = "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(0, 58, 126.5f, 20);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color);
        buttonSet05.addActor(labelPrice);

        // Кнопка "набор монет 6"
        Image image_set06_up   = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set6_up"));
        Image image_set06_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coins_set6_down"));
        Button buttonSet06 = new Button(image_set06_up.getDrawable(), image_set06_down.getDrawable());
        // Last cell: third column, bottom row, id coins06.
        buttonSet06.setBounds(295, 6, 126.5f, 90);
        // Добавляем слушатель нажатия
        buttonSet06.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                if (menuScreen.getBilling() != null) {
                    menuScreen.getBilling().consumePurchase("coins06");
                    menuScreen.getBilling().purchase("coins06");
                }
                if (menuScreen.hasAnalytics()) menuScreen.getAnalytics().checkout("coins06", PRICE_COINS_06, service.getSourcePurchase());
            }
        });
        table_coins_group.addActor(buttonSet06);
        // Заполняем кнопку картинкой и количеством монет
        subTable = new Table();
        subTable.setBounds(0, 10, 126.5f, 15);
        subTable.align(Align.center);
        subTable.add( new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"))	).size(15, 15).padRight(3);
        // Shows quantitySet6 as read when this line runs.
        subTable.add( new Label("" + Shop.quantitySet6, mandroid30) ).padBottom(-2);
        buttonSet06.addActor(subTable);
        // Прайсы
        if (menuScreen.getBilling() != null) {
            priceString = menuScreen.getBilling().getPrice("coins06");
        } else {
            priceString = "unavailable";
        }
        labelPrice = new Label(priceString, mandroid30);
        labelPrice.setBounds(0, 58, 126.5f, 20);
        labelPrice.setAlignment(Align.center, Align.center);
        labelPrice.setColor(color);
        buttonSet06.addActor(labelPrice);
    }

    /**
     * Builds the two tabs and the close button directly on the background table. Tab state is held
     * in the groups' visibility, and each tab shows its active state by taking its pressed image
     * as its only drawable.
     */
    private void createButtons(Table table, Table coinsContainer, Table superContainer) {
        // Кнопка "coins"
        Image image_shop_coins_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("shop_coins_up"));
        Image image_shop_coins_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("shop_coins_down"));
        // Сразу устанавливаем на неё нажатие
        final Button shopCoins = new Button(image_shop_coins_down.getDrawable());
        // Bounds are in the background table's coordinates, along the bottom beside the super tab
        // and the close button.
        shopCoins.setBounds(58, 25.5f, 143.5f, 49);
        table.addActor(shopCoins);
        // Кнопка "super"
        Image image_shop_super_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("shop_super_up"));
        Image image_shop_super_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("shop_super_down"));
        final Button shopSuper = new Button(image_shop_super_up.getDrawable(), image_shop_super_down.getDrawable());
        shopSuper.setBounds(214, 24, 155, 50.5f);
        table.addActor(shopSuper);

        // Acts only when the coins group is hidden, so clicking the tab that is already active
        // plays no sound and changes nothing.
        shopCoins.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!coinsContainer.isVisible()) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    coinsContainer.setVisible(true);
                    superContainer.setVisible(false);
                    // The ButtonStyle arguments are up, down and checked. The active tab gets its
                    // pressed image as up and no down, while the other tab gets back its normal
                    // up/down pair.
                    shopCoins.setStyle(new Button.ButtonStyle(image_shop_coins_down.getDrawable(), null, null));
                    shopSuper.setStyle(new Button.ButtonStyle(image_shop_super_up.getDrawable(), image_shop_super_down.getDrawable(), null));
                }
            }
        });
        shopSuper.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Uses the coins group's visibility alone to decide which tab is active. This
                // works because both handlers always toggle the two groups together.
                if (coinsContainer.isVisible()) {
                    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
                    coinsContainer.setVisible(false);
                    superContainer.setVisible(true);
                    shopCoins.setStyle(new Button.ButtonStyle(image_shop_coins_up.getDrawable(), image_shop_coins_down.getDrawable(), null));
                    shopSuper.setStyle(new Button.ButtonStyle(image_shop_super_down.getDrawable(), null, null));
                }
            }
        });

        // Кнопка "закрыть окно магазина"
        Image image_close_up = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("shop_close_up"));
        Image image_close_down = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Lang).findRegion("shop_close_down"));
        Button buttonClose = new Button(image_close_up.getDrawable(), image_close_down.getDrawable());
        // Rightmost button on the bottom strip, 140x53 from x 383.
        buttonClose.setBounds(383, 21.5f, 140, 53);
        buttonClose.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
			    if (pref.isSoundEnabled()) Assets.getInstance().playSound("click.ogg");
				// The window disappears at once; only the fade image is animated.
				shopWindow.setVisible(false);
				// Clearing first stops any running action on the fade image, so an earlier fade
				// cannot fight this one. The AlphaAction then animates from the current alpha to 0
				// over 0.25 seconds.
				fade.clearActions();
				AlphaAction alphaAction = new AlphaAction();
				alphaAction.setAlpha(0);
				alphaAction.setDuration(0.25f);
				fade.addAction(alphaAction);
            }
        });
        table.addActor(buttonClose);
    }

    /**
     * Returns the root table. Adding it to a stage and making it visible are left to the caller.
     */
    public Table getWindow() {
        return shopWindow;
    }

    /**
     * Makes the open image the button's only drawable, so the row stops reacting visually to
     * presses. The price label and the stored ownership flag are left untouched.
     */
    public void boughtSuperCar01() {
        superCar01.setStyle(new Button.ButtonStyle(superCar01OpenImage.getDrawable(), null, null));
    }

    /**
     * Works the same way on car 2's button. superCar02 is set in createSuperGroup, so calling this
     * before the constructor finishes would hit null.
     */
    public void boughtSuperCar02() {
        superCar02.setStyle(new Button.ButtonStyle(superCar02OpenImage.getDrawable(), null, null));
    }

    public void boughtSuperCar03() {
        superCar03.setStyle(new Button.ButtonStyle(superCar03OpenImage.getDrawable(), null, null));
    }

    public void boughtSuperCar04() {
        superCar04.setStyle(new Button.ButtonStyle(superCar04OpenImage.getDrawable(), null, null));
    }

    public void boughtSuperCar05() {
        superCar05.setStyle(new Button.ButtonStyle(superCar05OpenImage.getDrawable(), null, null));
    }

    public void boughtSuperCar06() {
        superCar06.setStyle(new Button.ButtonStyle(superCar06OpenImage.getDrawable(), null, null));
    }

    /**
     * Car 7 counterpart. Each method only restyles its own field, so callers must pick the method
     * that matches the bought product id.
     */
    public void boughtSuperCar07() {
        superCar07.setStyle(new Button.ButtonStyle(superCar07OpenImage.getDrawable(), null, null));
    }

}
