/*
 * Pools 30 three-armed kinematic Box2D bodies that share one sprite and spin in place. setPosition
 * hands out the first inactive body, with a per-body speed kept in a map. update returns bodies
 * more than 50 units behind the car to the pool, and draw advances every active body's angle
 * before rendering it. Because the turning happens in draw, a gear stops rotating whenever draw is
 * not called.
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

public class Gear3 {
	
	private float ratio = 1f;
	
	private World world;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Auto auto;
	
	private Sprite gearSprite;
	/**
	 * A square 6 by 6 sprite, since each arm reaches about 3 units from the centre in a different
	 * direction.
	 */
	private float width = 6f;
	private float height = 6f;
	private Vector2 tempPosition;
	
	private int quantity = 30;
	private ArrayList<Body> gearsList;
	private HashMap<Body, Float> gearsSpeed;
	
	public Gear3(GameWorld gameWorld) {
		world = gameWorld.getWorld();
		batch = gameWorld.getBatch();
		camera = gameWorld.getCamera();
		auto = gameWorld.getAuto();
		
		gearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("gear3"));
		tempPosition = new Vector2();
		
		gearsList = new ArrayList<Body>();
		
		for(int i=0; i<quantity; i++) {
			gearsList.add(createGear());
		}
		
		gearsSpeed = new HashMap<Body, Float>();
	}
	
	/**
	 * Nothing happens if every pooled body is already active; the angle is always reset to 0 on
	 * reuse.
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
				// Compares only x: with the car at x = 40, a gear at x = -11 is released.
				if(gearsList.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
					gearsList.get(i).setActive(false);
				}
			}
		}
	}
	
	public void draw(float deltaTime) {
		for(int i=0; i<gearsList.size(); i++) {
			if(gearsList.get(i).isActive()) {
				// Kinematic bodies ignore forces, so rotation comes from setTransform: speed 3
				// over deltaTime 0.02 turns the gear by 0.06 radians.
				gearsList.get(i).setTransform(gearsList.get(i).getPosition(), gearsList.get(i).getAngle()+gearsSpeed.get(gearsList.get(i))*deltaTime);
				
				// The sprite object is shared, so its size, origin, position and rotation are all
				// reset for every body before it is drawn.
				gearSprite.setSize(width*ratio * 80f / camera.zoom, height*ratio * 80f / camera.zoom);		
				gearSprite.setOrigin(gearSprite.getWidth()/2, gearSprite.getHeight()/2);
				tempPosition.set(gearsList.get(i).getPosition().x * 80f, gearsList.get(i).getPosition().y * 80f);
				// Uses 80 pixels per world unit. The 400 and 240 terms put the camera position at
				// the centre of the view, and subtracting half the size centres the 6-unit sprite
				// on the body (at zoom 1, 240 px each way).
				gearSprite.setPosition((tempPosition.x - gearSprite.getWidth()/2*camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
						(tempPosition.y - gearSprite.getHeight()/2*camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
				gearSprite.setRotation(gearsList.get(i).getAngle() * MathUtils.radiansToDegrees);
				
				gearSprite.draw(batch);
			}
		}
	}
	
	/**
	 * Builds the hub, an upward arm and two downward arms; the tips (0, 3) and (±2.597, -1.497)
	 * both lie about 3 units out and about 120 degrees apart.
	 */
	private Body createGear() {
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(0.248f);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.maskBits = 1;
		fixtureDef.restitution = 0.2f;
		fixtureDef.friction = 1f;
		fixtureDef.density = 0.5f;
		fixtureDef.shape = circleShape;

		PolygonShape polygonShape = new PolygonShape();
		polygonShape.set(new Vector2[] {new Vector2(0.117f*ratio, 0f*ratio), new Vector2(0.117f*ratio, 2.88f*ratio), new Vector2(0f*ratio, 3f*ratio),
				new Vector2(-0.117f*ratio, 2.88f*ratio), new Vector2(-0.117f*ratio, 0f*ratio) });

		FixtureDef fixtureDef2 = new FixtureDef();
		fixtureDef2.filter.maskBits = 1;
		fixtureDef2.restitution = 0.2f;
		fixtureDef2.friction = 1f;
		fixtureDef2.density = 0.5f;
		fixtureDef2.shape = polygonShape;
		
		PolygonShape polygonShape3 = new PolygonShape();
		// This arm points toward the lower right, about 30 degrees below the x axis; the next
		// shape mirrors it to the left.
		polygonShape3.set(new Vector2[] {new Vector2(0.06f*ratio, 0.098f*ratio), new Vector2(-0.06f*ratio, -0.098f*ratio), new Vector2(2.438f*ratio, -1.54f*ratio),
				new Vector2(2.597f*ratio, -1.497f*ratio), new Vector2(2.555f*ratio, -1.338f*ratio) });
		
		FixtureDef fixtureDef3 = new FixtureDef();
		fixtureDef3.filter.maskBits = 1;
		fixtureDef3.restitution = 0.2f;
		fixtureDef3.friction = 1f;
		fixtureDef3.density = 0.5f;
		fixtureDef3.shape = polygonShape3;
		
		PolygonShape polygonShape4 = new PolygonShape();
		polygonShape4.set(new Vector2[] {new Vector2(-0.06f*ratio, 0.098f*ratio), new Vector2(0.06f*ratio, -0.098f*ratio), new Vector2(-2.438f*ratio, -1.54f*ratio),
				new Vector2(-2.597f*ratio, -1.497f*ratio), new Vector2(-2.555f*ratio, -1.338f*ratio) });
		
		FixtureDef fixtureDef4 = new FixtureDef();
		fixtureDef4.filter.maskBits = 1;
		fixtureDef4.restitution = 0.2f;
		fixtureDef4.friction = 1f;
		fixtureDef4.density = 0.5f;
		fixtureDef4.shape = polygonShape4;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		bodyDef.position.set(-100, -100);

		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		body.createFixture(fixtureDef2);
		body.createFixture(fixtureDef3);
		body.createFixture(fixtureDef4);

		// Fixture indices follow creation order, so all four parts carry the same user data.
		body.getFixtureList().get(0).setUserData("gear");
		body.getFixtureList().get(1).setUserData("gear");
		body.getFixtureList().get(2).setUserData("gear");
		body.getFixtureList().get(3).setUserData("gear");
		
		// Starts inactive at (-100, -100), outside collision, until setPosition places it.
		body.setActive(false);

		circleShape.dispose();
		polygonShape.dispose();
		polygonShape3.dispose();
		polygonShape4.dispose();

		return body;
	}
}
