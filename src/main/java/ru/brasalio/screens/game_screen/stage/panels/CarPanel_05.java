/*
 * Builds one car's dashboard out of atlas images placed in a scene2d group, then moves its needles
 * from the speed, fuel and nitro values passed in. The constructor picks a scale and builds the
 * group once. After that, arrowSpeedo, arrowFuel and arrowNitro each work out a target position,
 * store it in a float field, and move their needle part of the way toward it on every call.
 * arrowFuel also drives the blinking low-fuel icon and the warning beep, and refueled hides that
 * icon.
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

public class CarPanel_05 extends Dashboard {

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
     * The starting values match each needle at zero speed, fuel and nitro. beepTime starts at 1 so
     * the first beep is due as soon as fuel drops below 5.
     */
    private float nitroX = 165, fuelX = -172, fuelOffTimer = 0, speedX = -72, speedRotation = 42, beepTime = 1, panelScale = 0.9f;

    public CarPanel_05(Stage stageGUI) {
        this.stageGUI = stageGUI;
        pref = MyPreferences.getInstance();

        if (Settings.DIF_WIDTH > 0) {
            panelScale = 0.8f;
        }

        createPanel();
    }

    private void createPanel() {
        Image speedo = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("speedo"));
        speedo.setBounds(-216, 0, 432, 116);

        arrowSpeedo = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("arrow_big"));
        arrowSpeedo.setBounds(speedX, -105, 18, 160);
        // The pivot sits 100 units up the 160-unit needle, so the tip swings around that point
        // while arrowSpeedo also slides the whole needle sideways.
        arrowSpeedo.setOrigin(arrowSpeedo.getWidth() / 2, 100);
        arrowSpeedo.setRotation(speedRotation);

        arrowFuel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("arrow_small"));
        arrowFuel.setBounds(fuelX, -10, 6, 36);

        arrowNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("arrow_small"));
        arrowNitro.setBounds(nitroX, -10, 6, 36);

        fuelOff = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("fuel_off"));
        fuelOff.setBounds(-146, 34, 40, 40);
        fuelOff.setVisible(false);

        Group group = new Group();
        group.addActor(speedo);
        group.addActor(arrowSpeedo);
        group.addActor(arrowFuel);
        group.addActor(arrowNitro);
        group.addActor(fuelOff);

        group.setScale(panelScale);
        group.setWidth(800);
        // The group scales about the origin (400, DIF_HEIGHT) and sits at (400*s, DIF_HEIGHT*s). A
        // child at local (0,0) therefore lands at x = 400*s + 400 - 400*s = 400 and y = DIF_HEIGHT
        // for either scale.
        group.setOrigin(group.getWidth() / 2, Settings.DIF_HEIGHT);
        group.setPosition(400 * panelScale, Settings.DIF_HEIGHT * panelScale);

        stageGUI.addActor(group);
    }

    @Override
    public void arrowSpeedo(float speed) {
        if (speed < 0) {
            speed = 0;
        }

        if (speed > 180) {
            speed = 180;
        }

        // Speed is clamped to 0..180 and mapped linearly. At 90 the ratio is 0.5, giving rotation
        // 0 and x -9; at 180 it gives rotation -42 and x 54.
        float ratio = speed / 180;
        speedRotation = 42 - 84 * ratio;
        speedX = -72 + 126 * ratio;

        // A larger target rotation means speed dropped, so the needle falls back by 10% of the gap
        // per call but rises by 50%. Going from 42 toward 0 at 0.5, it reads 21, then 10.5.
        if (speedRotation > arrowSpeedo.getRotation()) {
            arrowSpeedo.setRotation(arrowSpeedo.getRotation() + (speedRotation - arrowSpeedo.getRotation()) * 0.1f);
            arrowSpeedo.setX(arrowSpeedo.getX() + (speedX - arrowSpeedo.getX()) * 0.1f);
        } else {
            arrowSpeedo.setRotation(arrowSpeedo.getRotation() + (speedRotation - arrowSpeedo.getRotation()) * 0.5f);
            arrowSpeedo.setX(arrowSpeedo.getX() + (speedX - arrowSpeedo.getX()) * 0.5f);
        }
    }

    @Override
    public void arrowFuel(float fuel) {
        // Fuel is not clamped here: 0 gives x -172, 50 gives -142.5 and 100 gives -113. Rising
        // fuel eases in by 10% per call, while falling fuel jumps straight to the target.
        fuelX = -172 + 59 * (fuel / 100);

        if (fuelX > arrowFuel.getX()) {
            arrowFuel.setX(arrowFuel.getX() + (fuelX - arrowFuel.getX()) * 0.1f);
        } else {
            arrowFuel.setX(fuelX);
        }

        if (fuel > 10) {
            fuelOffTimer = 0;
        }

        // Between 5 and 10 the timer wraps after one second and the icon shows for the first half
        // of it, a one-second blink. The timer adds frame delta per call, so that period holds
        // only with one call per frame.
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

        // Below 5 the icon stays on and beepTime grows. The beep plays at most once per second,
        // and not at zero fuel or below.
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
        // A smaller x means more nitro: 100 gives 106 and 50 gives 135.5. Moving toward full eases
        // in by 10% per call, while emptying jumps straight to the target.
        nitroX = 165 - 59 * (nitro / 100);

        if (nitroX < arrowNitro.getX()) {
            arrowNitro.setX(arrowNitro.getX() + (nitroX - arrowNitro.getX()) * 0.1f);
        } else {
            arrowNitro.setX(nitroX);
        }
    }

    @Override
    public void refueled() {
        fuelOff.setVisible(false);
    }

}
