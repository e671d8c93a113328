/*
 * Manages a pool of 30 bar-shaped kinematic Box2D bodies that are all drawn with one shared
 * sprite. setPosition activates the first free body and stores its spin speed in a map keyed by
 * the body. update frees bodies that fall 50 units behind the car. draw both turns each active
 * body and renders it, so gears spin only while draw runs each frame. Bodies are never destroyed,
 * only switched active or inactive.
 */
package ru.brasalio.game.levels.level_02.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.HashMap;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Gear2 {
	
	private float ratio = 1f;
	
	private World world;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Auto auto;
	
	private Sprite gearSprite;
	/**
	 * Sprite size in world units: width 6 matches the bar's tip-to-tip span from -3 to 3, and
	 * height 0.496 matches the hub circle's diameter.
	 */
	private float width = 4*1.5f;
	private float height = 0.248f*2;
	private Vector2 tempPosition;
	
	private int quantity = 30;
	private ArrayList<Body> gearsList;
	private HashMap<Body, Float> gearsSpeed;
	
	public Gear2(GameWorld gameWorld) {
		world = gameWorld.getWorld();
		batch = gameWorld.getBatch();
		camera = gameWorld.getCamera();
		auto = gameWorld.getAuto();
		
		gearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("gear2"));
		tempPosition = new Vector2();
		
		gearsList = new ArrayList<Body>();
		
		for(int i=0; i<quantity; i++) {
			gearsList.add(createGear());
		}
		
		gearsSpeed = new HashMap<Body, Float>();
	}
	
	/**
	 * Takes the first inactive body and resets its angle to 0; when all 30 are active the call
	 * does nothing.
	 */
	public void setPosition(float x, float y, float speed) {
		for(int i=0; i<gearsList.size(); i++) {
			if(!gearsList.get(i).isActive()) {
				gearsList.get(i).setTransform(x,  y,  0f);
				gearsList.get(i).setActive(true);
				gearsSpeed.put(gearsList.get(i), speed);
				break;
			}
		}
	}
	
	public void update() {
		for(int i=0; i<gearsList.size(); i++) {
			if(gearsList.get(i).isActive()) {
				// Frees a gear more than 50 units left of the car: with the car at x = 120, a gear
				// at 69 is freed and one at 70 stays.
				if(gearsList.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
					gearsList.get(i).setActive(false);
				}
			}
		}
	}
	
	public void draw(float deltaTime) {
		for(int i=0; i<gearsList.size(); i++) {
			if(gearsList.get(i).isActive()) {
				// The angle grows by speed * deltaTime on each call, e.g. speed 2 at deltaTime
				// 0.016 adds 0.032 radians.
				gearsList.get(i).setTransform(gearsList.get(i).getPosition(), gearsList.get(i).getAngle()+gearsSpeed.get(gearsList.get(i))*deltaTime);
				
				gearSprite.setSize(width*ratio * 80f / camera.zoom, height*ratio * 80f / camera.zoom);		
				gearSprite.setOrigin(gearSprite.getWidth()/2, gearSprite.getHeight()/2);
				tempPosition.set(gearsList.get(i).getPosition().x * 80f, gearsList.get(i).getPosition().y * 80f);
				// Uses 80 pixels per world unit. x works out to 80*(bodyX - cameraX)/zoom + 400
				// minus half the sprite width, so at zoom 1 a gear under the camera has its left
				// edge at 400 - 240 = 160 and is centred.
				gearSprite.setPosition((tempPosition.x - gearSprite.getWidth()/2*camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
						(tempPosition.y - gearSprite.getHeight()/2*camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
				gearSprite.setRotation(gearsList.get(i).getAngle() * MathUtils.radiansToDegrees);
				
				gearSprite.draw(batch);
			}
		}
	}
	
	/**
	 * Parks each new body at (-100, -100) and deactivates it, so it takes no part in collisions
	 * until setPosition places it; the shapes may be disposed afterwards because fixtures keep
	 * their own copy.
	 */
	private Body createGear() {
		PolygonShape polygonShape = new PolygonShape();

		polygonShape.set(new Vector2[] { new Vector2(2.88f*ratio, -0.117f*ratio), new Vector2(3f*ratio, 0f*ratio), new Vector2(2.88f*ratio, 0.117f*ratio),
				new Vector2(-2.88f*ratio, 0.117f*ratio), new Vector2(-3f*ratio, 0f*ratio), new Vector2(-2.88f*ratio, -0.117f*ratio) });

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.maskBits = 1;
		fixtureDef.restitution = 0.2f;
		fixtureDef.friction = 1f;
		fixtureDef.density = 0.5f;
		fixtureDef.shape = polygonShape;

		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(0.248f);

		FixtureDef fixtureDef2 = new FixtureDef();
		fixtureDef2.filter.maskBits = 1;
		fixtureDef2.restitution = 0.2f;
		fixtureDef2.friction = 1f;
		fixtureDef2.density = 0.5f;
		fixtureDef2.shape = circleShape;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		bodyDef.position.set(-100, -100);

		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		body.createFixture(fixtureDef2);
		
		body.getFixtureList().get(0).setUserData("gear");
		body.getFixtureList().get(1).setUserData("gear");
		
		body.setActive(false);

		polygonShape.dispose();
		circleShape.dispose();

		return body;
	}
}
