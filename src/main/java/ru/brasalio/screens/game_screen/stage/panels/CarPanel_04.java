/*
 * Shows a slider-style CAR_04 dashboard in which the speed, fuel and nitro needles move sideways
 * instead of rotating. A cover image sits on top of the needles. The constructor chooses the scale
 * and createPanel builds and adds the group once. Each reading method clamps its value, computes a
 * target x and moves the needle toward it. arrowFuel also blinks the low-fuel lamp and times the
 * beep, and refueled hides the lamp.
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

public class CarPanel_04 extends Dashboard{

    private Image arrowSpeedo, arrowFuel,arrowNitro;
    private Image fuelOff;

    private float fuelOffTimer = 0;

    /**
     * These are target left-edge x positions. They equal the needles' starting bounds and are
     * overwritten on the first reading.
     */
    private float speedX = -145;
    private float fuelX = -145;
    private float nitroX = 139;

    private float beepTime = 1; //таймер подачи звукового сигнала при критическом уровне топлива

    private float panelScale = 0.9f;

    private Stage stageGUI;

    private MyPreferences pref;

    public CarPanel_04(Stage stage){
        stageGUI=stage;
        pref = MyPreferences.getInstance();

        //При ненулевой разнице ширины экрана уменьшаем панель циферблатов
        if (Settings.DIF_WIDTH > 0) panelScale = 0.8f;

        createPanel();
    }


    private void createPanel(){
        //Панель приборов
        Image panel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("speedo"));
        panel.setBounds(-216, 0, 432, 116);

        //Стрелка спидометра
        arrowSpeedo = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("arrow_big"));
        arrowSpeedo.setBounds(-145, -8, 6, 55);
        arrowSpeedo.setOrigin(arrowSpeedo.getWidth()/2, 0);

        //Стрелка топлива
        arrowFuel = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("arrow_small"));
        arrowFuel.setBounds(-145, 73, 6, 32);
        arrowFuel.setOrigin(arrowFuel.getWidth()/2, 0);

        //Стрелка нитро
        arrowNitro = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("arrow_small"));
        arrowNitro.setBounds(139, 73, 6, 32);
        arrowNitro.setOrigin(arrowNitro.getWidth()/2, 0);

        //Value Fuel Low
        fuelOff = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("fuel_off"));
        fuelOff.setBounds(-15, 62, 30, 30);
        fuelOff.setVisible(false);

        //Накладка поверх стрелок
        Image speedoCover = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("speedo_cover"));
        // The cover has the panel's bounds and is added last, so it draws over the needles and the
        // lamp.
        speedoCover.setBounds(-216, 0, 432, 116);

        //Assemble panel with lights and arrows
        Group panel_group = new Group();

        panel_group.addActor(panel);
        panel_group.addActor(arrowSpeedo);
        panel_group.addActor(arrowFuel);
        panel_group.addActor(arrowNitro);
        panel_group.addActor(fuelOff);
        panel_group.addActor(speedoCover);

        panel_group.setScale(panelScale);
        panel_group.setWidth(400*2);
        panel_group.setOrigin(panel_group.getWidth()/2, Settings.DIF_HEIGHT);
        // Scaling about origin x 400 keeps local x 0 at stage x 400. At 0.8, x is 320+400-320 =
        // 400.
        panel_group.setPosition(400*panelScale, Settings.DIF_HEIGHT*panelScale);

        stageGUI.addActor(panel_group);

    }


    @Override
    public void arrowSpeedo(float speed){
        if (speed<0) speed=0;

        float maxSpeedValue = 160;

        if (speed>maxSpeedValue) speed=maxSpeedValue;
        // Speed 0..160 slides the needle from x -145 to 139, a span of 284 units. For example, 80
        // gives -145+142 = -3.
        speedX = -145 + speed/maxSpeedValue*(145+139);

        // When the speed falls (the target is left of the needle), the needle closes 10% of the
        // gap per call. When the speed rises, it closes 50%.
        if (speedX<arrowSpeedo.getX()) arrowSpeedo.setX(arrowSpeedo.getX() + (speedX-arrowSpeedo.getX())*0.1f);
        else arrowSpeedo.setX(arrowSpeedo.getX() + (speedX-arrowSpeedo.getX())*0.5f);


    }

    @Override
    public void arrowFuel(float fuel){
        if (fuel<0) fuel=0;
        if (fuel>100) fuel=100;
        // Fuel 0..100 slides from -145 to -50. For example, 40 gives -145+38 = -107.
        fuelX = -145 + fuel/100*(145-50);

        // Refilling moves the needle right in 10% steps, while falling fuel jumps straight to the
        // target.
        if (fuelX>arrowFuel.getX()) arrowFuel.setX(arrowFuel.getX() + (fuelX-arrowFuel.getX())*0.1f);
        else arrowFuel.setX(fuelX);

        //Равномерное мигание индикатора при низком уровне
        if (fuel>10) fuelOffTimer = 0;
        // Between 5 and 10 the lamp blinks on a one-second cycle, lit for the first half.
        if (fuel<10 && fuel>5){
            fuelOffTimer+= Gdx.graphics.getDeltaTime();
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
        // Beeps every second while fuel is under 5 but above 0.
        if (fuel<5 && fuel>0 && beepTime>=1){
            if (pref.isSoundEnabled()) Assets.getInstance().playSound("beep.ogg");
            beepTime=0;
        }

    }

    @Override
    public void arrowNitro(float nitro){
        if (nitro<0) nitro=0;
        if (nitro>100) nitro=100;
        // Nitro slides leftward, from 139 at empty to 44 at full (139-95). Rising levels ease in
        // and falling ones snap.
        nitroX = 139 - nitro/100*(145-50);

        //Плавное изменение показаний об уровне нитро
        if (nitroX<arrowNitro.getX()) arrowNitro.setX(arrowNitro.getX()+(nitroX-arrowNitro.getX())*0.1f);
        else arrowNitro.setX(nitroX);
    }

    /**
     * A later arrowFuel call under 10 can show the lamp again.
     */
    @Override
    public void refueled() {
        //отключим при пополнении индикатор низкого уровня
        fuelOff.setVisible(false);

    }

}
