/*
 * Shows the cars as a horizontal carousel: seven ChangeCar_NN panels sit in one table row inside a
 * scroll pane that scrolls in 800-pixel pages. The left and right arrow buttons move one page per
 * click. update() refreshes each panel, shows or hides the arrows, and snaps the pane to the
 * nearest page once it stops moving. On its first call, update() jumps to the page of the model
 * that Service reports. Every panel receives the same upgradeWindow group, fade image and label
 * style.
 */
package ru.brasalio.screens.menu_screen.change_car;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;
import ru.brasalio.Settings;
import ru.brasalio.game.vehicles.Auto;
import ru.brasalio.screens.menu_screen.MenuScreen;
import ru.brasalio.screens.menu_screen.Shop;

public class ChangeCar {

	private Service service;

	private Shop shop;

	private Image fade;
	private MyPreferences pref;

	private Table table;
	private Table container;

	private ScrollPane scrollPane;
	/**
	 * An 800x480 group handed to every panel and exposed through getUpgradeWindow, so each panel
	 * shares one upgrade area.
	 */
	private Group upgradeWindow;

	private Label.LabelStyle styleSegoe60;

	private ChangeCar_01 changeCar_01;
	private ChangeCar_02 changeCar_02;
	private ChangeCar_03 changeCar_03;
	private ChangeCar_04 changeCar_04;
	private ChangeCar_05 changeCar_05;
	private ChangeCar_06 changeCar_06;
	private ChangeCar_07 changeCar_07;

	private Button leftCar;
	private Button rightCar;

	public ChangeCar(MenuScreen menuScreen, Shop shop, Image fade) {
		service = menuScreen.getService();
		this.shop = shop;
		this.fade = fade;

		pref = MyPreferences.getInstance();

		table = new Table();
		container = new Table();

		// The code treats table.getX() as the negative of the horizontal scroll offset, so page n
		// sits at x = -800n.
		scrollPane = new ScrollPane(table);
		upgradeWindow = new Group();
		upgradeWindow.setSize(800, 480);

		BitmapFont bmfont = Assets.getInstance().getAssetManager().get("seguisb60.ttf");
		// The asset manager hands back its loaded font, so this half-size scale also affects other
		// labels that use this font.
		bmfont.getData().setScale(0.5f);
		styleSegoe60 = new Label.LabelStyle(bmfont, Color.WHITE);

		// Horizontal scrolling stays on and vertical scrolling is turned off.
		scrollPane.setScrollingDisabled(false, true);

		changeCar_01 = new ChangeCar_01(menuScreen, shop, upgradeWindow, fade, styleSegoe60);
		changeCar_02 = new ChangeCar_02(menuScreen, shop, upgradeWindow, fade, styleSegoe60);
		changeCar_03 = new ChangeCar_03(menuScreen, shop, upgradeWindow, fade, styleSegoe60);
		changeCar_04 = new ChangeCar_04(menuScreen, shop, upgradeWindow, fade, styleSegoe60);
		changeCar_05 = new ChangeCar_05(menuScreen, shop, upgradeWindow, fade, styleSegoe60);
		changeCar_06 = new ChangeCar_06(menuScreen, shop, upgradeWindow, fade, styleSegoe60);
		changeCar_07 = new ChangeCar_07(menuScreen, shop, upgradeWindow, fade, styleSegoe60);


		// Cells are added to one row, so panel order here is the left-to-right page order.
		table.add(changeCar_01.getGroup());
		table.add(changeCar_02.getGroup());
		table.add(changeCar_03.getGroup());
		table.add(changeCar_04.getGroup());
		table.add(changeCar_05.getGroup());
		table.add(changeCar_06.getGroup());
		table.add(changeCar_07.getGroup());

		Image leftCarUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("left_car_up"));
		Image leftCarDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("left_car_down"));
		leftCar = new Button(leftCarUpImage.getDrawable(), leftCarDownImage.getDrawable());

		// The arrows mirror each other: the left one starts at 15 + DIF_WIDTH, and the right one
		// ends at 735 + 50 = 785, which is 15 short of 800, minus DIF_WIDTH.
		leftCar.setBounds(Settings.DIF_WIDTH + 15, 170, 50, 150);
		leftCar.addListener(new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
									if (pref.isSoundEnabled()) {
										Assets.getInstance().playSound("click.ogg");
									}

									// Steps back only while the pane is idle and more than one
									// page in. Example: at x = -800 this test fails and the branch
									// below hides the arrow and scrolls to 0.
									if (!scrollPane.isFlinging() && !scrollPane.isPanning()
										&& table.getX() < -800) {
										scrollPane.setScrollX(scrollPane.getScrollX() - 800);
										scrollPane.updateVisualScroll();
									}
									if (table.getX() == -800) {
										leftCar.setVisible(false);
										scrollPane.setScrollX(0);
										scrollPane.updateVisualScroll();
									}
								}
							}
		);

		Image rightCarUpImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("right_car_up"));
		Image rightCarDownImage = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("right_car_down"));
		rightCar = new Button(rightCarUpImage.getDrawable(), rightCarDownImage.getDrawable());

		rightCar.setBounds(735 - Settings.DIF_WIDTH, 170, 50, 150);
		rightCar.addListener(new ClickListener() {
								 @Override
								 public void clicked(InputEvent event, float x, float y) {
									 if (pref.isSoundEnabled()) {
										 Assets.getInstance().playSound("click.ogg");
									 }

									 // Steps forward while more than one page remains. At exactly
									 // one page before the end, the branch below hides the arrow
									 // and asks for maxX + 800, which setScrollX clamps to maxX.
									 if (!scrollPane.isFlinging() && !scrollPane.isPanning()
										 && table.getX() > -scrollPane.getMaxX() + 800) {
										 scrollPane.setScrollX(scrollPane.getScrollX() + 800);
										 scrollPane.updateVisualScroll();
									 }
									 if (table.getX() == -scrollPane.getMaxX() + 800) {
										 rightCar.setVisible(false);
										 scrollPane.setScrollX(scrollPane.getMaxX() + 800);
										 scrollPane.updateVisualScroll();
									 }
								 }
							 }
		);

		// The panel is added as a plain child rather than a cell, so layout ignores it and keeps
		// the size and y set here. Because it is added before the scroll pane, it is drawn beneath
		// it.
		Image upgradePanel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("upgrade_panel"));
		upgradePanel.setSize(800, 105);
		upgradePanel.setY(Settings.DIF_HEIGHT);

		container.addActor(upgradePanel);
		container.setFillParent(true);
		container.add(scrollPane).expand().fill();

		// The arrows are added last, so they are drawn on top of the scroll pane.
		container.addActor(leftCar);
		container.addActor(rightCar);

	}

	public Table getContainer() {
		return container;
	}

	public void update() {
		changeCar_01.update();
		changeCar_02.update();
		changeCar_03.update();
		changeCar_04.update();
		changeCar_05.update();
		changeCar_06.update();
		changeCar_07.update();

		// The left arrow is hidden on the first page (x above -800), and the right arrow is hidden
		// once x passes one page before the end.
		if (table.getX() > -800) leftCar.setVisible(false);
		else leftCar.setVisible(true);
		if (table.getX() < -scrollPane.getMaxX() + 800) rightCar.setVisible(false);
		else rightCar.setVisible(true);

		// Snap the scroll position to the nearest 800px car page once scrolling stops
		if (!scrollPane.isFlinging() && !scrollPane.isPanning()) {
			// Each range spans 400 pixels on either side of a page offset. Example: x = -950 falls
			// in [-1200, -400), so the pane snaps to 800. Positions left of -7600 match no range
			// and are left as they are.
			if (table.getX() >= -400) scrollPane.setScrollX(0);
			if (table.getX() >= -1200 && table.getX() < -400) scrollPane.setScrollX(800);
			if (table.getX() >= -2000 && table.getX() < -1200) scrollPane.setScrollX(1600);
			if (table.getX() >= -2800 && table.getX() < -2000) scrollPane.setScrollX(2400);
			if (table.getX() >= -3600 && table.getX() < -2800) scrollPane.setScrollX(3200);
			if (table.getX() >= -4400 && table.getX() < -3600) scrollPane.setScrollX(4000);
			if (table.getX() >= -5200 && table.getX() < -4400) scrollPane.setScrollX(4800);
			if (table.getX() >= -6000 && table.getX() < -5200) scrollPane.setScrollX(5600);
			if (table.getX() >= -6800 && table.getX() < -6000) scrollPane.setScrollX(6400);
			if (table.getX() >= -7600 && table.getX() < -6800) scrollPane.setScrollX(7200);
		}

		// The initial jump happens once, on the first update, after which the flag stays false.
		if (isNextLoad) {
			nextLoad();
			isNextLoad = false;
		}
	}

	private boolean isNextLoad = true;

	public void nextLoad() {
		// Forcing layout first computes maxX. Otherwise setScrollX would clamp against a pane that
		// has not yet been measured.
		scrollPane.layout();
		// Model CAR_k maps to scroll offset (k - 1) * 800; for example, CAR_03 maps to 1600. A
		// model that matches none of these branches leaves the scroll position unchanged.
		if (service.getAutoModel().equals(Auto.Model.CAR_01)) {
			scrollPane.setScrollX(0);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_02)) {
			scrollPane.setScrollX(800);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_03)) {
			scrollPane.setScrollX(1600);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_04)) {
			scrollPane.setScrollX(2400);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_05)) {
			scrollPane.setScrollX(3200);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_06)) {
			scrollPane.setScrollX(4000);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_07)) {
			scrollPane.setScrollX(4800);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_08)) {
			scrollPane.setScrollX(5600);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_09)) {
			scrollPane.setScrollX(6400);
		} else if (service.getAutoModel().equals(Auto.Model.CAR_10)) {
			scrollPane.setScrollX(7200);
		}
		// Makes the jump immediate instead of letting the pane animate toward the new offset.
		scrollPane.updateVisualScroll();
	}

	public Group getUpgradeWindow() {
		return upgradeWindow;
	}

	public ChangeCar_01 getChangeCar_01() {
		return changeCar_01;
	}

	public ChangeCar_02 getChangeCar_02() {
		return changeCar_02;
	}

	public ChangeCar_03 getChangeCar_03() {
		return changeCar_03;
	}

	public ChangeCar_04 getChangeCar_04() {
		return changeCar_04;
	}

	public ChangeCar_05 getChangeCar_05() {
		return changeCar_05;
	}

	public ChangeCar_06 getChangeCar_06() {
		return changeCar_06;
	}

	public ChangeCar_07 getChangeCar_07() {
		return changeCar_07;
	}
}
