/*
 * Puts the in-race controls on the GUI stage. Gas, nitro, stop and reverse are hold buttons:
 * touchDown sets a public flag and touchUp clears it, so other code can poll the flags each frame
 * to know which are held. Pause and add-fuel act at once on touchDown, playing a click first when
 * sound is on. The add-fuel button hides itself after use, and getBtnAddFuel lets other code reach
 * it again.
 */
package ru.brasalio.screens.game_screen.stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Settings;
import ru.brasalio.screens.game_screen.GameScreen;

public class Joystick {

    /**
     * True only between a touchDown and touchUp on the matching button; read directly by other
     * classes.
     */
    public boolean isGasTouch = false;
    public boolean isNitroTouch = false;
    public boolean isStopTouch = false;
    public boolean isReverseTouch = false;
    private Stage stageGUI;
    private GameScreen gameScreen;
    private MyPreferences pref = MyPreferences.getInstance();
    /**
     * Kept as a field so its own listener can hide it and getBtnAddFuel can hand it out.
     */
    private Button btnAddFuel;

    public Joystick(Stage stageGUI, GameScreen gameScreen) {
        this.stageGUI = stageGUI;
        this.gameScreen = gameScreen;
        createButtons();
    }

    private void createButtons() {
        Image btnImageGasUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("gas_up"));
        Image btnImageGasDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("gas_down"));
        // Each button uses the up image normally and the down image while pressed.
        Button btnGas = new Button(btnImageGasUp.getDrawable(), btnImageGasDown.getDrawable());
        // Buttons on the right subtract DIF_WIDTH from their x, those on the left add it, keeping
        // both groups inset from their edges.
        btnGas.setBounds(615 - Settings.DIF_WIDTH, Settings.DIF_HEIGHT + 20, 80, 80);
        btnGas.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isGasTouch = true;
                // Returning the superclass result keeps ClickListener's own pressed tracking in
                // step with the flag.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing here stops the car from accelerating once the finger lifts.
                isGasTouch = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Image btnImageNitroUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("nitro_up"));
        Image btnImageNitroDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("nitro_down"));
        Button btnNitro = new Button(btnImageNitroUp.getDrawable(), btnImageNitroDown.getDrawable());
        btnNitro.setBounds(700 - Settings.DIF_WIDTH, Settings.DIF_HEIGHT + 85, 80, 80);
        btnNitro.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isNitroTouch = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isNitroTouch = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Image btnImageStopUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("stop_up"));
        Image btnImageStopDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("stop_down"));
        Button btnStop = new Button(btnImageStopUp.getDrawable(), btnImageStopDown.getDrawable());
        // Stop and reverse sit on the left, gas and nitro on the right.
        btnStop.setBounds(Settings.DIF_WIDTH + 105, Settings.DIF_HEIGHT + 20, 80, 80);
        btnStop.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isStopTouch = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isStopTouch = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Image btnImageReverseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("reverse_up"));
        Image btnImageReverseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("reverse_down"));
        Button btnReverse = new Button(btnImageReverseUp.getDrawable(), btnImageReverseDown.getDrawable());
        btnReverse.setBounds(Settings.DIF_WIDTH + 20, Settings.DIF_HEIGHT + 85, 80, 80);
        btnReverse.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isReverseTouch = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isReverseTouch = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Image btnImagePauseUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("pause_up"));
        Image btnImagePauseDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("pause_down"));
        Button btnPause = new Button(btnImagePauseUp.getDrawable(), btnImagePauseDown.getDrawable());
        // Pause and add-fuel share the top row, add-fuel 100 px left of pause.
        btnPause.setBounds(700 - Settings.DIF_WIDTH, 380 - Settings.DIF_HEIGHT, 80, 80);
        btnPause.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The click sound plays only when the saved setting allows it.
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                // Reacts on touchDown rather than on a completed click, so the game pauses as soon
                // as the button is touched.
                gameScreen.pause();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        Image btnImageAddUp = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("btn_add_fuel_up"));
        Image btnImageAddDown = new Image(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("btn_add_fuel_down"));
        btnAddFuel = new Button(btnImageAddUp.getDrawable(), btnImageAddDown.getDrawable());
        btnAddFuel.setBounds(600 - Settings.DIF_WIDTH, 380 - Settings.DIF_HEIGHT, 80, 80);
        btnAddFuel.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pref.isSoundEnabled())
                    Assets.getInstance().playSound("click.ogg");
                // Refuels the world first, then marks the car's spare fuel as used, then hides the
                // button so it can't be pressed again until some other code makes it visible.
                gameScreen.getGameWorld().refueled();
                gameScreen.getAuto().setAddFuelEmpty();
                btnAddFuel.setVisible(false);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Actors added later are drawn above earlier ones.
        stageGUI.addActor(btnGas);
        stageGUI.addActor(btnNitro);
        stageGUI.addActor(btnStop);
        stageGUI.addActor(btnReverse);
        stageGUI.addActor(btnPause);
        stageGUI.addActor(btnAddFuel);
    }

    /**
     * Lets other code show or hide the add-fuel button again.
     */
    public Button getBtnAddFuel() {
        return btnAddFuel;
    }
}
