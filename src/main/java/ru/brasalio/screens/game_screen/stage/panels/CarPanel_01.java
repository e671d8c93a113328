/*
 * Builds a dial dashboard from the CAR_01 atlas: three needles and a low-fuel lamp over a panel
 * image, added as one group to the given stage. The constructor picks the scale and then
 * createPanel builds the group once. Each reading method clamps its input, turns it into a target
 * angle kept in a field, and moves the needle part of the way there on each call. arrowFuel also
 * drives the lamp blink and the warning beep from the frame delta time, and refueled hides the
 * lamp.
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

public class CarPanel_01 extends Dashboard{

    private Image arrowSpeedo, arrowFuel,arrowNitro;
    private Image fuelOff;

    private float fuelOffTimer = 0;

    /**
     * Start angles equal the angles for a zero reading: speed 0 gives 60, fuel 0 gives 45 and
     * nitro 0 gives -45.
     */
    private float speedRotation = 60;
    private float fuelRotation = 45;
    private float nitroRotation = -45;

    /**
     * Starts at 1 so that the first call with fuel under 5 beeps at once rather than a second
     * later.
     */
    private float beepTime = 1; //таймер подачи звукового сигнала при критическом уровне топлива

    private float panelScale = 0.9f;

    private Stage stageGUI;

    private MyPreferences pref;

    public CarPanel_01(Stage stage){
        stageGUI=stage;
        pref = MyPreferences.getInstance();

        //При ненулевой разнице ширины экрана уменьшаем панель циферблатов
        if (Settings.DIF_WIDTH > 0) panelScale = 0.8f;

        createPanel();
    }


    private void createPanel(){
        //Панель приборов
        Image panel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("speedo"));
        panel.setBounds(-216, 0, 432, 116);

        //Стрелка спидометра
        arrowSpeedo = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("arrow_big"));
        arrowSpeedo.setBounds(-5, -14, 10, 76);
        // Pivot at the bottom centre, so the needle turns about its base.
        arrowSpeedo.setOrigin(arrowSpeedo.getWidth()/2, 0);
        arrowSpeedo.setRotation(speedRotation);

        //Стрелка топлива
        arrowFuel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("arrow_small"));
        arrowFuel.setBounds(-147, -10, 6, 44);
        arrowFuel.setOrigin(arrowFuel.getWidth()/2, 0);
        arrowFuel.setRotation(fuelRotation);

        //Стрелка нитро
        arrowNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("arrow_small"));
        arrowNitro.setBounds(141, -10, 6, 44);
        arrowNitro.setOrigin(arrowNitro.getWidth()/2, 0);
        arrowNitro.setRotation(nitroRotation);

        //Value Fuel Low
        fuelOff = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("fuel_off"));
        fuelOff.setBounds(-121, 38, 22, 22);
        fuelOff.setVisible(false);

        //Assemble panel with lights and arrows
        Group panel_group = new Group();

        panel_group.addActor(panel);
        panel_group.addActor(arrowSpeedo);
        panel_group.addActor(arrowFuel);
        panel_group.addActor(arrowNitro);
        // The lamp is added last, so it draws over the needles.
        panel_group.addActor(fuelOff);

        panel_group.setScale(panelScale);
        panel_group.setWidth(400*2);
        panel_group.setOrigin(panel_group.getWidth()/2, Settings.DIF_HEIGHT);
        // With origin x 400 and position x 400*scale, local x 0 always lands at stage x 400: at
        // scale 0.9 that is 360+400-400*0.9 = 400. Local y 0 likewise lands at DIF_HEIGHT.
        panel_group.setPosition(400*panelScale, Settings.DIF_HEIGHT*panelScale);

        stageGUI.addActor(panel_group);

    }


    @Override
    public void arrowSpeedo(float speed){
        if (speed<0) speed=0;

        float maxSpeedValue = 60;

        if (speed>60) speed=60;
        speedRotation = 60 - speed/maxSpeedValue*120;

        // A higher target angle means the speed fell, so the needle closes 10% of the gap per call
        // (from 0 toward 60 it reaches 6). When speed rises it closes 50%.
        if (speedRotation>arrowSpeedo.getRotation()) arrowSpeedo.setRotation(arrowSpeedo.getRotation() + (speedRotation-arrowSpeedo.getRotation())*0.1f);
        else arrowSpeedo.setRotation(arrowSpeedo.getRotation() + (speedRotation-arrowSpeedo.getRotation())*0.5f);


    }

    @Override
    public void arrowFuel(float fuel){
        if (fuel<0) fuel=0;
        if (fuel>100) fuel=100;
        fuelRotation = 45 - fuel/100*90;

        // Falling fuel snaps the needle to its target. Refilling, where the target is below the
        // current angle, eases it by 10% per call.
        if (fuelRotation<arrowFuel.getRotation()) arrowFuel.setRotation(arrowFuel.getRotation() + (fuelRotation-arrowFuel.getRotation())*0.1f);
        else arrowFuel.setRotation(fuelRotation);

        //Равномерное мигание индикатора при низком уровне
        if (fuel>10) fuelOffTimer = 0;
        // The bounds are strict: at exactly 10 or exactly 5 no branch runs, so the lamp keeps its
        // last state.
        if (fuel<10 && fuel>5){
            fuelOffTimer+= Gdx.graphics.getDeltaTime();
            // The timer wraps after one second, so the lamp is lit for the first half of each
            // second and dark for the second half.
            if (fuelOffTimer>1) fuelOffTimer = 0;
            if (fuelOffTimer<0.5f)
                fuelOff.setVisible(true);
            else
                fuelOff.setVisible(false);
        }

        //Постоянный индикатор и писк при критическом уровне
        if (fuel<5) {
            beepTime+= Gdx.graphics.getDeltaTime();
            fuelOff.setVisible(true);
        }
        // Beeps at most once a second while fuel is under 5, and never at 0.
        if (fuel<5 && fuel>0 && beepTime>=1){
            if (pref.isSoundEnabled()) Assets.getInstance().playSound("beep.ogg");
            beepTime=0;
        }

    }

    @Override
    public void arrowNitro(float nitro){
        if (nitro<0) nitro=0;
        if (nitro>100) nitro=100;
        // Nitro 0..100 maps to -45..45, the reverse sweep of fuel. A rising level eases in 10%
        // steps and a falling one snaps.
        nitroRotation = -45 + nitro/100*90;

        //Плавное изменение показаний об уровне нитро
        if (nitroRotation>arrowNitro.getRotation()) arrowNitro.setRotation(arrowNitro.getRotation()+(nitroRotation-arrowNitro.getRotation())*0.1f);
        else arrowNitro.setRotation(nitroRotation);
    }

    /**
     * If fuel is still under 10, the next arrowFuel call can show the lamp again.
     */
    @Override
    public void refueled() {
        //отключим при пополнении индикатор низкого уровня
        fuelOff.setVisible(false);

    }

}
