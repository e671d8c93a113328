/*
 * Builds a car dashboard whose three needles only rotate about their bottom-centre pivots. A cover
 * image over the needles hides their lower parts. The constructor picks the scale and builds the
 * group once; after that, each arrow method clamps its input, turns it into a target angle and
 * moves the needle toward it. arrowFuel also runs the low-fuel blink and the once-per-second beep,
 * and refueled hides the icon.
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

public class CarPanel_06 extends Dashboard {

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
     * These angles are the needle positions at zero speed, empty fuel and empty nitro.
     */
    private float fuelOffTimer = 0, speedRotation = 141, fuelRotation = 212, nitroRotation = -212;
    private float beepTime = 1, panelScale = 0.9f;

    public CarPanel_06(Stage stageGUI) {
        this.stageGUI = stageGUI;
        pref = MyPreferences.getInstance();

        if (Settings.DIF_WIDTH > 0) {
            panelScale = 0.8f;
        }

        createPanel();
    }

    private void createPanel() {
        Image speedo = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("speedo"));
        speedo.setBounds(-216, 0, 432, 116);

        arrowSpeedo = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("arrow_big"));
        arrowSpeedo.setBounds(-132, -68, 264, 132);
        // A pivot at the bottom centre of the 264x132 image makes the needle sweep around that
        // point.
        arrowSpeedo.setOrigin(arrowSpeedo.getWidth() / 2, 0);
        arrowSpeedo.setRotation(speedRotation);

        arrowFuel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("arrow_small"));
        arrowFuel.setBounds(-188, 45, 86, 43);
        arrowFuel.setOrigin(arrowFuel.getWidth() / 2, 0);
        arrowFuel.setRotation(fuelRotation);

        arrowNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("arrow_small"));
        arrowNitro.setBounds(102, 45, 86, 43);
        arrowNitro.setOrigin(arrowNitro.getWidth() / 2, 0);
        arrowNitro.setRotation(nitroRotation);

        fuelOff = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("fuel_off"));
        fuelOff.setBounds(-139, 75, 22, 22);
        fuelOff.setVisible(false);

        // Стрелки скрываются под текстурой
        Image speedoCover = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("speedo_cover"));
        speedoCover.setBounds(-216, 0, 432, 116);

        Group group = new Group();
        group.addActor(speedo);
        group.addActor(arrowSpeedo);
        group.addActor(arrowFuel);
        group.addActor(arrowNitro);
        // A group draws its children in the order they were added. The cover is therefore drawn
        // over all three needles, and fuelOff, added after it, stays visible on top.
        group.addActor(speedoCover);
        group.addActor(fuelOff);

        group.setScale(panelScale);
        group.setWidth(800);
        group.setOrigin(group.getWidth() / 2, Settings.DIF_HEIGHT);
        // Scaling about (400, DIF_HEIGHT) from this position keeps local (0,0) at screen x 400 and
        // y DIF_HEIGHT whatever panelScale is.
        group.setPosition(400 * panelScale, Settings.DIF_HEIGHT * panelScale);

        stageGUI.addActor(group);
    }

    @Override
    public void arrowSpeedo(float speed) {
        if (speed < 0) {
            speed = 0;
        }

        if (speed > 200) {
            speed = 200;
        }

        // Speed clamped to 0..200 turns the needle from 141 down to 39 degrees; a speed of 100
        // gives 90.
        speedRotation = 141 - (102 * (speed / 200));

        // When the target is above the current angle, speed fell and the needle eases back by 10%
        // of the gap per call; rising speed closes 50%.
        if (speedRotation > arrowSpeedo.getRotation()) {
            arrowSpeedo.setRotation(arrowSpeedo.getRotation() + (speedRotation - arrowSpeedo.getRotation()) * 0.1f);
        } else {
            arrowSpeedo.setRotation(arrowSpeedo.getRotation() + (speedRotation - arrowSpeedo.getRotation()) * 0.5f);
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

        // Fuel clamped to 0..100 gives 212 degrees at empty, 151 at half and 90 at full. Filling
        // lowers the angle and eases by 10% per call, while draining jumps straight to the target.
        fuelRotation = 212 - (fuel / 100) * 122;

        if (fuelRotation < arrowFuel.getRotation()) {
            arrowFuel.setRotation(arrowFuel.getRotation() + (fuelRotation - arrowFuel.getRotation()) * 0.1f);
        } else {
            arrowFuel.setRotation(fuelRotation);
        }

        if (fuel > 10) {
            fuelOffTimer = 0;
        }

        // Between 5 and 10 the icon blinks on a one-second cycle, visible for the first half. Fuel
        // of exactly 5 or 10 leaves both the timer and the icon unchanged.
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

        // Below 5 the icon stays lit. beepTime limits the beep to one per second and sounds it
        // only while fuel is still above zero.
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

        // This mirrors the fuel gauge with negative angles: -212 at empty, -151 at half, -90 at
        // full. Filling raises the angle and eases in, while draining jumps straight to the
        // target.
        nitroRotation = -212 + (nitro / 100) * 122;

        if (nitroRotation > arrowNitro.getRotation()) {
            arrowNitro.setRotation(arrowNitro.getRotation() + (nitroRotation - arrowNitro.getRotation()) * 0.1f);
        } else {
            arrowNitro.setRotation(nitroRotation);
        }
    }

    @Override
    public void refueled() {
        // This only hides the icon; if fuel is still below 5, the next arrowFuel call shows it
        // again.
        fuelOff.setVisible(false);
    }

}
