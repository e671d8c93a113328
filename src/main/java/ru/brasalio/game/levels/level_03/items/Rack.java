/*
 * Pools 30 thin plank bodies that the level places one at a time and then releases together. All
 * of them are built once as inactive dynamic boxes tagged "brick". setPosition takes the first
 * inactive plank and fixes it as a static body at the given spot, and setDynamic lets every active
 * plank fall. update frees planks more than 50 meters behind the car, and draw renders active
 * ones, with rotation, at 80 pixels per meter.
 */
package ru.brasalio.game.levels.level_03.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.Assets.AtlasName;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Rack {
	
	private World world;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Auto auto;
	
	private Sprite sprite;
	private Vector2 tempPosition;
	
	private ArrayList<Body> list;
	
	private int quantity = 30; // стопка
	/**
	 * These are half-extents, so each plank is 0.6 by 0.1 meters.
	 */
	private float width = 0.3f;
	private float height = 0.05f;
	
	
	
	
	
	public Rack(GameWorld w) {
		world = w.getWorld();
		batch = w.getBatch();
		camera = w.getCamera();
		auto  = w.getAuto();
		
		sprite = new Sprite(Assets.getInstance().getAtlas(AtlasName.Level_03).findRegion("rack"));
		
		tempPosition = new Vector2();
		
		list = new ArrayList<Body>();
		
		for(int i=0; i<quantity; i++) {
			// Each plank is parked at (-100, -99.95) and stays inactive until it is placed.
			Body body = create(-100, -100);
			list.add(body);
		}
		
	}
	
	
	public void setPosition(float x, float y) {
		for(int i=0; i<list.size(); i++) {
			if(!list.get(i).isActive()) {
				// The y argument is the plank's bottom edge, and the center sits 0.05 above it.
				list.get(i).setTransform(x, y + height, 0);
				// A reused plank may still be dynamic from an earlier release, so it is made
				// static again to hold its place.
				list.get(i).setType(BodyType.StaticBody);
				list.get(i).setActive(true);
				// Without the break, every free plank would be moved to the same spot and
				// activated by a single call.
				break; // необходимо
			}
		}
	}
	
	
	public void draw() {
		for(int i=0; i<list.size(); i++) {
			if(list.get(i).isActive()) {
				sprite.setSize(width*2*80/camera.zoom, height*2*80/camera.zoom);
				sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
				tempPosition.set(list.get(i).getWorldCenter().x*80, list.get(i).getWorldCenter().y*80);
				sprite.setPosition(
						(tempPosition.x-sprite.getWidth()/2*camera.zoom-camera.position.x*80+camera.zoom*400)/camera.zoom, 
						(tempPosition.y-sprite.getHeight()/2*camera.zoom-camera.position.y*80+camera.zoom*240)/camera.zoom);
				sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
				sprite.draw(batch);
			}
		}
	}
	
	
	public void update() {
		for(int i=0; i<list.size(); i++) {
			if(list.get(i).isActive()) {
				// Planks more than 50 meters left of the car body go back to the pool for
				// setPosition.
				if(list.get(i).getPosition().x+50 < auto.getCarcase().getPosition().x) {
					list.get(i).setActive(false);
				}
			}
		}
	}
	
	
	public void setDynamic() {
		for(int i=0; i<quantity; i++) {
			if(list.get(i).isActive()) list.get(i).setType(BodyType.DynamicBody);
		}
	}
	
	
	/**
	 * Returns the full plank height, 0.1, which is twice the half-extent.
	 */
	public float getHeight() {
		return height*2;
	}
	
	
	private Body create(float x, float y) {
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width, height);
	    
		FixtureDef fd = new FixtureDef();
		fd.friction = 0.85f;
		fd.restitution = 0.2f;
		fd.density = 0.2f;
		fd.shape = shape;
	    
	    BodyDef bd = new BodyDef();
		// The plank is created dynamic but inactive, and setPosition turns it static when it is
		// placed.
		bd.type = BodyType.DynamicBody;
	    bd.position.set(x, y + height);
	    bd.linearDamping = 0.2f;
	    bd.angularDamping = 0.2f;
	    
		Body body = world.createBody(bd);
		body.createFixture(fd);
		body.getFixtureList().first().setUserData("brick");
		body.setActive(false);
		
		shape.dispose();
		
		return body;
	}

	
	
	
}
