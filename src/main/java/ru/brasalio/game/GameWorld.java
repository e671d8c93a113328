/*
 * Runs one driving session: builds a Box2D world, camera, stage, vehicle, level, contact listener
 * and effect drawers, then advances them each frame. control reads keyboard and joystick input,
 * spends fuel and nitro, drives the motor and shapes engine sound, and update redraws the
 * dashboard, checks game-over, draws, steps physics and moves the camera after the car. fuelValue,
 * nitroValue, isOverturned and the durability values are shared by these steps, and public setters
 * let other objects change durability and the overturned and static flags. control runs controlCar
 * before controlService, because the second reads the fuel, nitro and isNitro values the first has
 * just updated.
 */
package ru.brasalio.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FillViewport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.Service;
import ru.brasalio.game.levels.Level;
import ru.brasalio.game.levels.LevelFactory;
import ru.brasalio.game.levels.MyContactListener;
import ru.brasalio.game.levels.MyContactListenerFactory;
import ru.brasalio.game.vehicles.Auto;
import ru.brasalio.game.vehicles.AutoFactory;
import ru.brasalio.screens.game_screen.GameScreen;
import ru.brasalio.screens.game_screen.stage.Dashboard;
import ru.brasalio.screens.game_screen.stage.DashboardFactory;
import ru.brasalio.screens.game_screen.stage.Joystick;

public class GameWorld {
	private World world;
	private OrthographicCamera camera;
	private Level level;
	private Auto auto;
	private CreateSmoke createSmoke;
	private CreateNitro createNitro;
	private CreateMotorSmoke createMotorSmoke;
	/**
	 * isNitro and isGas are recomputed by controlCar each frame and passed to the nitro and
	 * exhaust-smoke drawers in draw.
	 */
	private boolean isNitro = false;
	private boolean isGas = false;
	private boolean isOverturned;
	/**
	 * isFuelExist and isBaseFrontDurability are one-shot latches for motorStop, so the engine
	 * sound is stopped once rather than every frame.
	 */
	private boolean isFuelExist = true;
	private boolean isBaseFrontDurability = true;
	/**
	 * Drained by controlCar at fuelRatio per second of driving and by setRotationArrowFuel at one
	 * unit per second of frame time, clamped at zero, and restored by refueled.
	 */
	private float fuelValue;
	private float nitroValue;
	private Body carcase;
	private Body frontWheel;
	private Body rearWheel;
	private float fuelRatio;
	private float nitroRatio;
	private Stage stage;
	private float motorVolume;
	private boolean isMotorSoundPlaying;
	private boolean isNitroSoundPlaying = false;
	/**
	 * Starts true, so controlCar ignores all drive input until setAutoStatic(false) is called.
	 */
	private boolean isAutoStatic = true;
	private MyContactListener myContactListener;
	private GameScreen gameScreen;
	private SpriteBatch batch;
	private MyPreferences pref;
	private Service service;
	private Box2DDebugRenderer debugRenderer;
	private float cFrontDurability;
	private float cRearDurability;
	private float roofDurability;
	private float nitroDurability;
	private float baseFrontDurability;
	private int distance;
	private float motorPitch;
	/**
	 * Set when the camera had to catch a car rising 2.5 units above it; while set, the camera
	 * keeps its height as long as the car stays above it.
	 */
	private boolean isCameraUp;
	private Dashboard dashboard;
	private Joystick joystick;
		
	private float pointX, pointY;
	private Vector2[ ] vector;
	/**
	 * A compile-time false, so control never runs controlCarDebug.
	 */
	private static final boolean DEBUG_CONTROLS = false;
	
	/**
	 * The dashboard and joystick are created before createWorld, which hides the joystick's
	 * add-fuel button.
	 */
	public GameWorld(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
		this.batch = gameScreen.getBatch();
		pref = MyPreferences.getInstance();
		this.service = gameScreen.getService();
		cFrontDurability = 100;
		cRearDurability = 100;
		roofDurability = 100;
		nitroDurability = 100;
		baseFrontDurability = 100;
		distance = 0;
		motorPitch = 1f;
		dashboard = DashboardFactory.getDashboard(service.getAutoModel(), gameScreen.getStageGUI());
		joystick = new Joystick(gameScreen.getStageGUI(), gameScreen);
		createWorld();
	}

	public void update(float delta) {
		// Gauges update only for a positive delta, so a zero-delta frame also skips the time-based
		// fuel drain in setRotationArrowFuel.
		if (delta > 0) {	                        
			setRotationArrowSpeedo();
			setRotationArrowFuel();
			setRotationArrowNitro();
		}
		// Keeps zoom in the range 1.5 to 3, after controlCar has raised or lowered it this frame.
		if (camera.zoom >= 3) camera.zoom = 3;
		if (camera.zoom <= 1.5f) camera.zoom = 1.5f;
		camera.update();
		// Order per frame: contact listener, limiter and game-over check, motor stop, drawing,
		// then the physics step, so each frame draws the positions left by the previous step.
		myContactListener.update(delta);
		updateWorld();
		motorStop();
		draw(delta);
		world.step(delta, 10, 10);
		if (delta > 0) {			
			// The camera x is always the car x plus zoom squared, placing the car left of centre
			// (2.25 units at zoom 1.5, 9 at zoom 3). Vertically the camera snaps so the car is at
			// most 2.5 above or 2 below it, else eases by a fiftieth of the gap per frame (a gap
			// of 1 moves it 0.02).
			if ((carcase.getPosition().y - camera.position.y) >= 2.5) {
				isCameraUp = true;
	    		camera.position.set((carcase.getPosition().x + camera.zoom * camera.zoom), carcase.getPosition().y - 2.5f, 0);
	    	}
	    	else if ((carcase.getPosition().y - camera.position.y) <= -2) {
				camera.position.set((carcase.getPosition().x + camera.zoom * camera.zoom), carcase.getPosition().y + 2, 0);
	    	}
	    	else if (isCameraUp && (carcase.getPosition().y - camera.position.y) > 0) {
		    	camera.position.set((carcase.getPosition().x + camera.zoom * camera.zoom), camera.position.y, 0);
	    	}
	    	else if (isCameraUp && (carcase.getPosition().y - camera.position.y) <= 0) {
		    	isCameraUp = false;
		    	camera.position.set((carcase.getPosition().x + camera.zoom * camera.zoom), camera.position.y + (carcase.getPosition().y - camera.position.y) / 50, 0);
	    	}
	    	else {
		    	camera.position.set((carcase.getPosition().x + camera.zoom * camera.zoom), camera.position.y + (carcase.getPosition().y - camera.position.y) / 50, 0);
	    	}
		}
	}
	
	/**
	 * Applies input only while the car is neither static nor overturned; otherwise both effect
	 * flags are cleared. Left or reverse, right or gas, space or nitro, and down or stop are the
	 * drive controls.
	 */
	private void controlCar(float delta) {


		if (!isAutoStatic && !isOverturned) {
			isGas = false;
			if(Gdx.input.isKeyPressed(Keys.DPAD_LEFT) || Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) || joystick.isGasTouch || joystick.isReverseTouch) {
				isGas = true;
			} 
			isNitro = false;
			if (Gdx.input.isKeyPressed(Keys.SPACE) || joystick.isNitroTouch) {
				isNitro = true;
			}
			if (!Gdx.input.isKeyPressed(Keys.DPAD_LEFT) && !joystick.isReverseTouch && !Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) && !joystick.isGasTouch) {
	    		auto.setMotorSpeed(0, false);
			}
			if (Gdx.input.isKeyPressed(Keys.DPAD_LEFT) || joystick.isReverseTouch) {
				// Across the reverse, gas and nitro branches fuel is charged at most once per
				// frame: reverse pays only when gas and nitro are idle, gas only when nitro is
				// idle, and nitro only once its own reserve is empty.
				if (!Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) && !joystick.isGasTouch && !Gdx.input.isKeyPressed(Keys.SPACE) && !joystick.isNitroTouch) {
					fuelValue -= fuelRatio * delta;
					if (fuelValue <= 0) fuelValue = 0;
				}
				if (fuelValue > 0) auto.setMotorSpeed(-auto.getSpeed(), true);
				else {
					auto.setMotorSpeed(0, false);
				}
			}
			// Runs after the reverse branch, so when both directions are held the forward motor
			// speed wins.
			if (Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) || joystick.isGasTouch) {
				if (!Gdx.input.isKeyPressed(Keys.SPACE) && !joystick.isNitroTouch) {
					fuelValue -= fuelRatio * delta;
					if (fuelValue <= 0) fuelValue = 0;
				}
				if (fuelValue > 0) auto.setMotorSpeed(auto.getSpeed(), true);
				else {
					auto.setMotorSpeed(0, false);
				}
			}

			// When the car has no nitro part, any stored nitro drains at 120 units per second.
			if (!auto.isNitro() && nitroValue > 0)
				nitroValue -= delta * 120;
			if (nitroValue <= 0)
				nitroValue = 0;
			// Holding nitro with a nitro part and a reserve drains nitroRatio per second and
			// applies the boost; with no direction held and fuel left, the wheels are freed and
			// the motor driven forward.
			if (Gdx.input.isKeyPressed(Keys.SPACE) || joystick.isNitroTouch) {
				if (auto.isNitro() && nitroValue > 0) {
					nitroValue -= delta * nitroRatio;
					auto.applyNitro();
				}
				if (nitroValue <= 0) {
					fuelValue -= delta * fuelRatio;
					if (fuelValue <= 0)
						fuelValue = 0;
				}
				if (fuelValue > 0) {
					if (!Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) && !joystick.isGasTouch && !Gdx.input.isKeyPressed(Keys.DPAD_LEFT) && !joystick.isReverseTouch) {
						if (auto.isBaseRear())
							rearWheel.setFixedRotation(false);
						frontWheel.setFixedRotation(false);
						auto.setMotorSpeed(auto.getSpeed(), true);
					}
				}
			}

			// Braking runs after the nitro step, so it overrides it: wheel rotation is locked and
			// the motor zeroed; otherwise rotation is unlocked every frame.
			if (Gdx.input.isKeyPressed(Keys.DOWN) || joystick.isStopTouch) {
				if (auto.isBaseRear())
					rearWheel.setFixedRotation(true);
				frontWheel.setFixedRotation(true);
				auto.setMotorSpeed(0, false);
			} else {
				if (auto.isBaseRear())
					rearWheel.setFixedRotation(false);
				frontWheel.setFixedRotation(false);
			}

			// Zoom grows per frame, not per second: with a zoom ratio of 1 it climbs 0.003 a
			// frame, going from 1.5 to the cap of 3 in 500 frames.
			if ((Gdx.input.isKeyPressed(Keys.SPACE) || joystick.isNitroTouch || Gdx.input.isKeyPressed(Keys.DPAD_LEFT) || joystick.isReverseTouch
					|| Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) || joystick.isGasTouch) && fuelValue > 0)
				camera.zoom += auto.getZoomRatio() * 0.003f;
		}
		else {
			isGas = false;
			isNitro = false;
		}
		
		// Below 10 km/h (speed in m/s times 3.6) zoom shrinks 0.001 per frame, even when the car
		// is static or overturned.
		if (auto.getCarcase().getLinearVelocity().len() * 3.6f < 10) {
			camera.zoom -= 0.001f;
		}
	}
	
	/**
	 * Up gives each wheel an upward impulse of 20, letter keys remove car parts that are still
	 * present, and Z refuels.
	 */
	private void controlCarDebug() {
		if (Gdx.input.isKeyJustPressed(Keys.DPAD_UP)) {			
			frontWheel.applyLinearImpulse(0, 20, frontWheel.getWorldCenter().x, frontWheel.getWorldCenter().y, true);
			if (auto.isBaseRear()) {
				rearWheel.applyLinearImpulse(0, 20, rearWheel.getWorldCenter().x, rearWheel.getWorldCenter().y, true);
			}
		}
      	if (auto.isBaseRear() && Gdx.input.isKeyJustPressed(Keys.Q)) {
      		auto.deleteBaseRear();
      	}
      	if (auto.isRoof() && Gdx.input.isKeyJustPressed(Keys.W)) {
      		auto.deleteRoof();
      	}
      	if (auto.isNitro() && Gdx.input.isKeyJustPressed(Keys.E)) {
      		auto.deleteNitro();
      	}
      	if (auto.isCFront() && Gdx.input.isKeyJustPressed(Keys.A)) {
      		auto.deleteCFront();
      	}
      	if (auto.isCFrontDoor() && Gdx.input.isKeyJustPressed(Keys.S)) {
      		auto.deleteCFrontDoor();
      	}
      	if (auto.isCRearDoor() && Gdx.input.isKeyJustPressed(Keys.D)) {
      		auto.deleteCRearDoor();
      	}
      	if (auto.isCRear() && Gdx.input.isKeyJustPressed(Keys.F)) {
      		auto.deleteCRear();
      	}
      	if (Gdx.input.isKeyJustPressed(Keys.Z)) {
      		refueled();
      	}
	}
	
	/**
	 * Engine pitch rises faster the higher it is: per second, half the pitch ratio below 1.5, the
	 * full ratio below 2 and twice it below 4, capped at the car's maximum. With a ratio of 1 and
	 * delta 0.016, a pitch of 1.0 becomes 1.008.
	 */
	private void controlService(float delta) {
		if (!gameScreen.getGameOver().isGameOver() && fuelValue > 0 && (Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) || joystick.isGasTouch
				|| Gdx.input.isKeyPressed(Keys.DPAD_LEFT) || joystick.isReverseTouch)) {
			if (motorPitch >= 1 && motorPitch < 1.5f) motorPitch += (delta / 2) * auto.getMotorPitchRatio();
			if (motorPitch >= 1.5f && motorPitch < 2) motorPitch += (delta / 1) * auto.getMotorPitchRatio();
			if (motorPitch >= 2 && motorPitch < 4) motorPitch += (delta / 0.5f) * auto.getMotorPitchRatio();
			if (motorPitch > auto.getMaxMotorPitch()) motorPitch = auto.getMaxMotorPitch();
			auto.setMotorSoundPitch(motorPitch);
		}
		if (!gameScreen.getGameOver().isGameOver() && fuelValue > 0 && nitroValue <= 0 && (Gdx.input.isKeyPressed(Keys.SPACE) || joystick.isNitroTouch)) {
			if (motorPitch >= 1 && motorPitch < 1.5f) motorPitch += (delta / 2) * auto.getMotorPitchRatio();
			if (motorPitch >= 1.5f && motorPitch < 2) motorPitch += (delta / 1) * auto.getMotorPitchRatio();
			if (motorPitch >= 2 && motorPitch < 4) motorPitch += (delta / 0.5f) * auto.getMotorPitchRatio();
			if (motorPitch > auto.getMaxMotorPitch()) motorPitch = auto.getMaxMotorPitch();
			auto.setMotorSoundPitch(motorPitch);
		}
		// With nitro in reserve the pitch climbs at the ratio divided by 0.3 per second.
		if (!gameScreen.getGameOver().isGameOver() && fuelValue > 0 && nitroValue > 0 && (Gdx.input.isKeyPressed(Keys.SPACE) || joystick.isNitroTouch)) {
			if (motorPitch >= 1 && motorPitch < 4) motorPitch += (delta / 0.3f) * auto.getMotorPitchRatio();
			if (motorPitch > auto.getMaxMotorPitch()) motorPitch = auto.getMaxMotorPitch();
			auto.setMotorSoundPitch(motorPitch);
		}
		// With no drive input the pitch falls by 1.5 times the ratio per second, never below 1.
		if (motorPitch > 1 && !Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) && !joystick.isGasTouch && !Gdx.input.isKeyPressed(Keys.DPAD_LEFT)
				&& !joystick.isReverseTouch && !Gdx.input.isKeyPressed(Keys.SPACE) && !joystick.isNitroTouch) {
			motorPitch -= 1.5f * delta * auto.getMotorPitchRatio();
			if (motorPitch < 1) motorPitch = 1;
			auto.setMotorSoundPitch(motorPitch);
		}
		// Volume fades in at one sixth per second from its initial zero, so reaching a target of
		// 0.5 takes three seconds; a value above the target is set to it at once.
		if (motorVolume != auto.getMotorSoundVolume()) {
			motorVolume += delta / 6;
			if (motorVolume > auto.getMotorSoundVolume()) motorVolume = auto.getMotorSoundVolume();
			auto.setMotorSoundVolume(motorVolume);
		}
		// isNitroSoundPlaying makes play run once per press; the sound stops when isNitro is
		// cleared or the reserve is empty.
		if (!isNitroSoundPlaying && !gameScreen.getGameOver().isGameOver() && nitroValue > 0 && (Gdx.input.isKeyPressed(Keys.SPACE) || joystick.isNitroTouch)) {
			if (pref.isSoundEnabled()) auto.getNitroSound().play(auto.getNitroSoundVolume());
			isNitroSoundPlaying = true;
		}
		if ((!isNitro || nitroValue <= 0) && isNitroSoundPlaying) {
			if (pref.isSoundEnabled()) auto.getNitroSound().stop();
			isNitroSoundPlaying = false;
		}
	}
	
	public void control(float delta) {
		controlCar(delta);
		if (DEBUG_CONTROLS) controlCarDebug();
		controlService(delta);
	}
	
	/**
	 * Restores fuel to the car's full value, and nitro only if the car still has its nitro part,
	 * and reopens the fuel latch so motorStop can fire again when the tank next empties.
	 */
	public void refueled() {
		if (pref.isSoundEnabled()) Assets.getInstance().playSound("refuel.ogg");			
		dashboard.refueled();
		fuelValue = auto.getFuelValue();
		if (!isMotorSoundPlaying) auto.motorSoundPlay();
		if (auto.isNitro()) nitroValue = auto.getNitroValue();
		isMotorSoundPlaying = true;
		isFuelExist = true;
	}
	
	/**
	 * Frees the Box2D world, debug renderer, stage, level and vehicle, then resets distance and
	 * every durability to 100.
	 */
	public void dispose() {			
		world.dispose();
		debugRenderer.dispose();
		stage.dispose();
		level.dispose();
		auto.dispose();
		distance = 0;
		cFrontDurability = 100;
		cRearDurability = 100;
		roofDurability = 100;
		nitroDurability = 100;
		baseFrontDurability = 100;
	}	
	
	private void createWorld() {
		// Gravity pulls down at 10 units per second squared, and the second argument lets bodies
		// sleep.
		world = new World(new Vector2(0, -10), true);
		world.clearForces();
		camera = new OrthographicCamera(10, 6);
		debugRenderer = new Box2DDebugRenderer();
		// The camera is 10 by 6 world units and the stage's fill viewport uses the same camera and
		// size.
		stage = new Stage(new FillViewport(10, 6, camera));
		auto = AutoFactory.getAuto(this);
		carcase = auto.getCarcase();
		frontWheel = auto.getFrontWheel();
		rearWheel = auto.getRearWheel();
		// Fuel and nitro reserves and their drain rates are copied from the vehicle once; only
		// refueled reads them again.
		nitroValue = auto.getNitroValue();
		fuelValue = auto.getFuelValue();
		fuelRatio = auto.getFuelRatio();
		nitroRatio = auto.getNitroRatio();
		myContactListener = MyContactListenerFactory.getListener(this);
		world.setContactListener(myContactListener);
		level = LevelFactory.getLevel(this);
		createSmoke = new CreateSmoke(this);
		createNitro = new CreateNitro(this);
		createMotorSmoke = new CreateMotorSmoke(this);
		auto.motorSoundPlay();
		if (!auto.isAddFuel()) {
			joystick.getBtnAddFuel().setVisible(false);
		}
		// The playing flag is set only when sound is enabled, though motorSoundPlay is called
		// either way.
		if (pref.isSoundEnabled()) isMotorSoundPlaying = true;
		camera.zoom = 1.5f;
		// Starts at zoom 1.5 with the car 2.25 units left of centre and level with it.
		camera.position.set((carcase.getPosition().x + camera.zoom * camera.zoom), carcase.getPosition().y, 0);
	}	
	
	private void updateWorld() {
		// Keeps the level's limiter body at most 60 units behind the car centre, moving it to that
		// distance at the car's height.
		if ((auto.getCarcase().getWorldCenter().x - level.getLimiter().getWorldCenter().x) > 60) {
			level.getLimiter().setTransform(auto.getCarcase().getWorldCenter().x - 60, auto.getCarcase().getWorldCenter().y, 0);
		}
		// Game over comes from being out of fuel and nitro below 5 m/s, from base-front durability
		// at or below zero, or from being overturned; the last check has no game-over guard, so it
		// calls setGameOver on every such frame.
		if ((fuelValue <= 0 && nitroValue <= 0 && carcase.getLinearVelocity().len() < 5 && !gameScreen.getGameOver().isGameOver())
				|| (baseFrontDurability <= 0 && !gameScreen.getGameOver().isGameOver())
				|| (isOverturned)) {
			gameScreen.getGameOver().setGameOver();
		}
		// distance is the furthest x reached, truncated to an int, so it never falls: x 12.7 gives
		// 12.
		if (distance < auto.getCarcase().getPosition().x) distance = (int) auto.getCarcase().getPosition().x;
	}


	/**
	 * Drawing order sets the layering: level, nitro flame, motor smoke, car, exhaust smoke and
	 * level particles in one batch, then the shader pass and stage after the batch ends.
	 */
	private void draw(float delta) {
		batch.begin();
		level.draw(batch, delta);
		createNitro.draw(batch, delta, isNitro, nitroValue);
		createMotorSmoke.draw(batch, delta);
		auto.draw(batch);
		createSmoke.draw(batch, delta, isGas, fuelValue);
		level.drawParticles(batch, delta);
		batch.end();
		level.drawShader();
		stage.draw();
	}

	private void motorStop() {
		// Both latches clear together, so whichever condition fires first disables both; either
		// way fuel is forced to zero.
		if (fuelValue <= 0 && isFuelExist || baseFrontDurability <= 0 && isBaseFrontDurability) {
			auto.getMotorSound().stop();
    		auto.motorSoundStop();
			isMotorSoundPlaying = false;
			isFuelExist = false;
			isBaseFrontDurability = false;
			fuelValue = 0;
		}
	}
	
	private void setRotationArrowSpeedo() {
		// Uses the x velocity only, turned from m/s to km/h, so driving backwards gives a negative
		// reading.
		dashboard.arrowSpeedo(carcase.getLinearVelocity().x * 3.6f);
	}
	
	private void setRotationArrowFuel() {
		// Frame time is taken from Gdx rather than from update's delta.
		if (fuelValue > 0) fuelValue -= Gdx.graphics.getDeltaTime() * 1;
		dashboard.arrowFuel(fuelValue);
	}
	
	private void setRotationArrowNitro() {
		dashboard.arrowNitro(nitroValue);
	}

	/**
	 * The argument only decides whether the sound plays; the overturned flag is always set true
	 * and the engine sound stopped, and nothing here can clear the flag.
	 */
	public void setOverturned(boolean isOverturned) {
		if (pref.isSoundEnabled() && isOverturned) Assets.getInstance().playSound("overturned.ogg", 0.2f);
		this.isOverturned = true;
		auto.getMotorSound().stop();
		auto.motorSoundStop();
		isMotorSoundPlaying = false;
	}
	
	public float getFuelValue() {
		return fuelValue;
	}
	
	public MyContactListener getMyContactListener() {
		return myContactListener;
	}

	public boolean isAutoStatic() {
		return isAutoStatic;
	}

	public void setAutoStatic(boolean autoStatic) {
		this.isAutoStatic = autoStatic;
	}	

	public World getWorld() {
		return world;
	}

	public Auto getAuto() {
		return auto;
	}
	
	public OrthographicCamera getCamera() {
		return camera;
	}
	
	public SpriteBatch getBatch() {
		return batch;
	}
	
	public Service getService() {
		return service;
	}
	
	public float getBaseFrontDurability() {
		return baseFrontDurability;
	}
	
	public float getCFrontDurability() {
		return cFrontDurability;
	}
	
	public float getCRearDurability() {
		return cRearDurability;
	}
	
	public float getNitroDurability() {
		return nitroDurability;
	}
	
	public float getRoofDurability() {
		return roofDurability;
	}

	public void setBaseFrontDurability(float baseFrontDurability) {
		this.baseFrontDurability = baseFrontDurability;
	}

	public void setCFrontDurability(float cFrontDurability) {
		this.cFrontDurability = cFrontDurability;
	}

	public void setCRearDurability(float cRearDurability) {
		this.cRearDurability = cRearDurability;
	}

	public void setNitroDurability(float nitroDurability) {
		this.nitroDurability = nitroDurability;
	}

	public void setRoofDurability(float roofDurability) {
		this.roofDurability = roofDurability;
	}

	public int getDistance() {
		return distance;
	}
	
	// Level editor: drags road points under the touch and prints their heights
	private void buildingLevel() {
		
		// Maps the touch to world units for zooms 1 to 4 by exact float comparison; at zoom 2,
		// screen x 400 gives the camera x minus 10 plus 10, the camera centre. Other zooms keep
		// the previous point.
		if (Gdx.input.isTouched()) {
			
			if (camera.zoom == 4) {
				pointX = camera.position.x - 20 + Gdx.input.getX() / 48f;
				pointY = camera.position.y + 10.5f - Gdx.input.getY() / 48f;
			}
			if (camera.zoom == 3) {
				pointX = camera.position.x - 15 + Gdx.input.getX() / 26.6666666f;
				pointY = camera.position.y + 9 - Gdx.input.getY() / 26.6666666f;
			}
			if (camera.zoom == 2) {
				pointX = camera.position.x - 10 + Gdx.input.getX() / 40f;
				pointY = camera.position.y + 6 - Gdx.input.getY() / 40f;
			}
			if (camera.zoom == 1) {
				pointX = camera.position.x - 5 + Gdx.input.getX() / 80f;
				pointY = camera.position.y + 3 - Gdx.input.getY() / 80f;
			}

			vector = level.getRoad().getVector();
			// Every road point within 0.1 units of the touch x takes the touch height rounded to
			// two decimals, and the road is rebuilt from the edited array.
			for (int i = 0; i < vector.length; i++) {
				if ((vector[i].x > pointX - 0.1f && vector[i].x < pointX + 0.1f)) {
					vector[i].y = round(pointY, 2);	
				}
			}
			level.createRoad(vector);
		}
		
		// P prints the y of each road point, in array order.
		if (Gdx.input.isKeyJustPressed(Keys.P)) {
			for (Vector2 point : vector) {
				System.out.println(point.y);
			}
		}
		
		if (Gdx.input.isKeyPressed(Keys.NUM_1)) camera.zoom = 1;
		if (Gdx.input.isKeyPressed(Keys.NUM_2)) camera.zoom = 2;
		if (Gdx.input.isKeyPressed(Keys.NUM_3)) camera.zoom = 3;
		if (Gdx.input.isKeyPressed(Keys.NUM_4)) camera.zoom = 4;
	}
	
	/**
	 * Uses reflection to replace the debug renderer's vertices array with 2000 new vectors: the
	 * field is made accessible, its final modifier is cleared through Field's own modifiers field,
	 * then the new array is stored and each slot is filled. Caught exceptions are ignored.
	 */
	private void setDebugRendererMaxVertices() {
        Field field = null;
        Field modifiersField = null;
         
        try {
         field = debugRenderer.getClass().getDeclaredField("vertices");
        } catch (NoSuchFieldException e) {
        	
        }
        
        field.setAccessible(true);
        
        try {
         modifiersField = Field.class.getDeclaredField("modifiers");
        } catch (Exception e) {
        	
        }
        
        modifiersField.setAccessible(true);
        
        try {
         modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
        } catch (IllegalAccessException e) {
        	
        }
         
        try {
        	 // replace the renderer's vertex buffer with a larger one
        	 field.set(debugRenderer, new Vector2[1000*2]);
        	 
        	 // initializing the Vector2 objects
        	 Vector2[] vs = (Vector2[]) field.get(debugRenderer);
        	 for (int i = 0; i < vs.length; i++) {
        		 vs[i] = new Vector2();
        	 }
        } catch (IllegalAccessException e) {
        	
        }
    }
	
	private float round(float x, int digits) {
		// factor is 10 to the power of digits, with a minimum of 10: digits 2 gives 100.
		int factor = 10;
		for (int i = 1; i < digits; i++) {
			factor *= 10;
		}
		float scaled = x * factor;
		// Rounds half up by adding 1 when the fraction is at least 0.5, then truncating: 1.236
		// gives 123.6, then 124.6, then 124, so 1.24. Negative fractions never reach 0.5, so
		// -1.236 truncates to -1.23.
		return (int) (scaled - (int) scaled >= 0.5f ? scaled + 1 : scaled) / (float) factor;
	}
}
