/*
 * Wraps a single static sensor body for a second sign sprite. Calling setPosition again simply
 * moves the same body, update switches it off when the car is more than 50 units ahead, and draw
 * skips it while it is inactive.
 */
package ru.brasalio.game.levels.level_02.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Sign2 {
	
	private World world;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Auto auto;
	
	private Body body;
	private Sprite sprite;
	/**
	 * setAsBox takes half sizes, so the full sign is 1.14 units wide and 3.6 units tall.
	 */
	private float width = 0.285f*2;
	private float height = 1.8f;
	private Vector2 tempPosition;
	
	public Sign2(GameWorld gameWorld) {
		world = gameWorld.getWorld();		
		batch = gameWorld.getBatch();
		camera = gameWorld.getCamera();
		auto = gameWorld.getAuto();
		
		sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("sign2"));
		tempPosition = new Vector2();
		
		create(-100, -100);
	}
	
	public void setPosition(float x, float y) {
		// The body centre is placed height above y, which puts the base on y; for y = 0 the centre
		// is at 1.8.
		body.setTransform(x, y + height, 0);
		body.setActive(true);
	}

	
	public void draw() {
		if(body.isActive()) {
			sprite.setSize(width*2 * 80f / camera.zoom, height*2 * 80f / camera.zoom);		
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			tempPosition.set(body.getWorldCenter().x * 80f, body.getWorldCenter().y * 80f);
			// At zoom 1, with the sign under the camera, the 91.2 by 288 px sprite gets its
			// lower-left corner at (354.4, 96).
			sprite.setPosition((tempPosition.x - sprite.getWidth()/2*camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
					(tempPosition.y - sprite.getHeight()/2*camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
			sprite.draw(batch);
		}
	}
	
	public void update() {
		// Only x is compared, and the check runs even while the body is already inactive.
		if(body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
			body.setActive(false);
		}
	}
	
	private void create(float x, float y) {
		PolygonShape polygonShape = new PolygonShape();
		polygonShape.setAsBox(width, height);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = polygonShape;
		// Sensor: contacts are detected but produce no collision response.
		fixtureDef.isSensor = true;
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(x, y+height);
		
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		body.setActive(false);
		
		polygonShape.dispose();
	}

}
