/*
 * Builds a car dashboard that shows speed, fuel and nitro as horizontal bars whose widths track
 * the values passed in, rather than as rotating needles. The constructor picks the scale and
 * builds the group once. Each arrow method then clamps its input, computes a target width, stores
 * it in a float field and resizes its bar toward it. arrowFuel also blinks the low-fuel icon and
 * beeps below 5, and refueled hides the icon.
 */
package ru.brasalio.screens.game_screen.stage.panels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Settings;
import ru.brasalio.screens.game_screen.stage.Dashboard;

public class CarPanel_07 extends Dashboard {

    /**
     * - Начало координат на экране -
     * ----------------------------------------------------
     * x = 400
     * y = отступ от нижней границы
     * ----------------------------------------------------
     */

    private Stage stageGUI;
    private MyPreferences pref;
    private Image arrowSpeedo, arrowFuel, arrowNitro, fuelOff;
    /**
     * The size fields start at 0, matching the zero starting width of every bar.
     */
    private float fuelOffTimer = 0, speedSize = 0, fuelSize = 0, nitroSize = 0, beepTime = 1, panelScale = 0.9f;

    public CarPanel_07(Stage stageGUI) {
        this.stageGUI = stageGUI;
        pref = MyPreferences.getInstance();

        if (Settings.DIF_WIDTH > 0) {
            panelScale = 0.8f;
        }
        createPanel();
    }

    private void createPanel() {
        Image speedo = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("speedo"));
        speedo.setBounds(-216, 0, 432, 116);

        arrowSpeedo = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("arrow_big"));
        // The speed bar starts at zero width, so it stays empty until arrowSpeedo widens it; only
        // its width changes after that.
        arrowSpeedo.setBounds(-169, 8, 0, 14);
        arrowSpeedo.setOrigin(arrowSpeedo.getWidth() / 2, 0);

        arrowFuel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("arrow_small"));
        arrowFuel.setBounds(-113, 86, 0, 6);
        arrowFuel.setOrigin(arrowFuel.getWidth() / 2, 0);
        // fuelSize and nitroSize are still 0 here, so both bars start unrotated.
        arrowFuel.setRotation(fuelSize);

        arrowNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("arrow_small"));
        arrowNitro.setBounds(-113, 67, 0, 6);
        arrowNitro.setOrigin(arrowNitro.getWidth() / 2, 0);
        arrowNitro.setRotation(nitroSize);

        fuelOff = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("fuel_off"));
        fuelOff.setBounds(-137, 79, 16, 16);
        fuelOff.setVisible(false);

        Group group = new Group();
        group.addActor(speedo);
        group.addActor(arrowSpeedo);
        group.addActor(arrowFuel);
        group.addActor(arrowNitro);
        group.addActor(fuelOff);

        group.setScale(panelScale);
        group.setWidth(800);
        group.setOrigin(group.getWidth() / 2, Settings.DIF_HEIGHT);
        // Scaling about (400, DIF_HEIGHT) from this position pins local (0,0) to screen x 400 and
        // y DIF_HEIGHT for either panelScale.
        group.setPosition(400 * panelScale, Settings.DIF_HEIGHT * panelScale);

        stageGUI.addActor(group);
    }

    @Override
    public void arrowSpeedo(float speed) {
        if (speed < 0) {
            speed = 0;
        }

        if (speed > 240) {
            speed = 240;
        }

        // Speed clamped to 0..240 maps to a width of 0..338; a speed of 120 gives 169. The bar
        // widens by 50% of the gap per call and narrows by 10%.
        speedSize = (speed / 240) * 338;

        if (speedSize < arrowSpeedo.getWidth()) {
            arrowSpeedo.setWidth(arrowSpeedo.getWidth() + (speedSize - arrowSpeedo.getWidth()) * 0.1f);
        } else {
            arrowSpeedo.setWidth(arrowSpeedo.getWidth() + (speedSize - arrowSpeedo.getWidth()) * 0.5f);
        }
    }
    
    @Override
     public void arrowFuel(float fuel) {
       if (fuel < 0) {
            fuel = 0;
        }
     
        if (fuel > 100) {
            fuel = 100;
        }

        // Fuel clamped to 0..100 maps to a width of 0..228; 50 gives 114. A growing bar eases in
        // by 10% per call, while a shrinking one jumps straight to the target.
        fuelSize = (fuel / 100) * 228;

        if (fuelSize > arrowFuel.getWidth()) {
            arrowFuel.setWidth(arrowFuel.getWidth() + (fuelSize - arrowFuel.getWidth()) * 0.1f);
        } else {
            arrowFuel.setWidth(fuelSize);
        }

        if (fuel > 10) {
            fuelOffTimer = 0;
        }

        // Between 5 and 10 the icon blinks on a one-second cycle, shown for the first half; the
        // timer adds frame delta on every call.
        if (fuel < 10 && fuel > 5) {
            fuelOffTimer += Gdx.graphics.getDeltaTime();

            if (fuelOffTimer > 1) {
                fuelOffTimer = 0;
            }
            if (fuelOffTimer < 0.5f) {
                fuelOff.setVisible(true);
            } else {
                fuelOff.setVisible(false);
            }
        }

        // Below 5 the icon stays on. The beep repeats at most once per second and stops at zero
        // fuel.
        if (fuel < 5) {
            beepTime += Gdx.graphics.getDeltaTime();
            fuelOff.setVisible(true);
        }

        if (fuel < 5 && fuel > 0 && beepTime >= 1) {
            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("beep.ogg");
            }
            beepTime = 0;
        }
    }
     
    @Override
    public void arrowNitro(float nitro) {
        if (nitro < 0) {
            nitro = 0;
        }

        if (nitro > 100) {
            nitro = 100;
        }

        // The nitro bar uses the same 0..228 scale as fuel and sits 19 units below it at the same
        // x. It grows by 10% per call and shrinks at once.
        nitroSize = (nitro / 100) * 228;

        if (nitroSize > arrowNitro.getWidth()) {
            arrowNitro.setWidth(arrowNitro.getWidth() + (nitroSize - arrowNitro.getWidth()) * 0.1f);
        } else {
            arrowNitro.setWidth(nitroSize);
        }
    }
     
    @Override
    public void refueled() {
        // If fuel is still below 5, the next arrowFuel call turns the icon back on.
        fuelOff.setVisible(false);
    }

}
