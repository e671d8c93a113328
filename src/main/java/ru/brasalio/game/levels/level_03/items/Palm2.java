/*
 * Shows one decorative palm tree as a Box2D sensor body that the level moves into place and later
 * switches off. The constructor builds the body once and leaves it inactive; setPosition moves and
 * activates it, update deactivates it once it is far behind the car, and draw renders the sprite
 * only while the body is active, at 80 pixels per world meter.
 */
package ru.brasalio.game.levels.level_03.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.Assets;
import ru.brasalio.Assets.AtlasName;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Palm2 {
	
	private World world;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Auto auto;
	
	private Sprite sprite;
	private Body body;
	private Vector2 tempPosition;
	
	/**
	 * These are half-extents in world meters, as setAsBox takes them, so the full box is 4.46 by
	 * 6.8; draw doubles them for the sprite size.
	 */
	private float width = 2.23f;
	private float height = 3.4f;
	
	
	
	
	
	public Palm2(GameWorld w) {
		world = w.getWorld();
		batch = w.getBatch();
		camera = w.getCamera();
		auto  = w.getAuto();
		
		sprite = new Sprite(Assets.getInstance().getAtlas(AtlasName.Level_03).findRegion("palm2"));
		
		tempPosition = new Vector2();
		
		// The body is parked at (-100, -96.6) and stays inactive until setPosition is called.
		create(-100, -100);
	}
	
	
	public void setPosition(float x, float y) {
		// The y argument is the palm's bottom edge, and the center sits one half-height above it,
		// so y = 0 puts the center at 3.4.
		body.setTransform(x, y + height, 0);
		body.setActive(true);
	}
	
	
	public void update() {
		// The palm is switched off once it is more than 50 meters left of the car body, and only
		// another setPosition brings it back.
		if(body.getPosition().x+50 < auto.getCarcase().getPosition().x) {
			body.setActive(false);
		}
	
	}


	public void draw() {
		if(body.isActive()) {
			sprite.setSize(width*2*80/camera.zoom, height*2*80/camera.zoom);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			tempPosition.set(body.getWorldCenter().x*80, body.getWorldCenter().y*80);
			// Screen x works out to 400 + (bodyX - cameraX) * 80 / zoom - spriteWidth / 2, so a
			// palm at the camera's x with zoom 1 is centered on pixel 400; y does the same around
			// 240.
			sprite.setPosition(
					(tempPosition.x-sprite.getWidth()/2*camera.zoom-camera.position.x*80+camera.zoom*400)/camera.zoom, 
					(tempPosition.y-sprite.getHeight()/2*camera.zoom-camera.position.y*80+camera.zoom*240)/camera.zoom);
			sprite.draw(batch);
		}
	}
	
	
	private void create(float x, float y) {
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width, height);
	    
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		// A sensor reports contacts but gives no collision response, so nothing is pushed by the
		// palm.
		fd.isSensor = true;
		
	    BodyDef bd = new BodyDef();
		bd.type = BodyType.StaticBody;
	    bd.position.set(x, y + height);
	    
		body = world.createBody(bd);
		body.createFixture(fd);
		body.setActive(false);
		
		shape.dispose();
	}






}
