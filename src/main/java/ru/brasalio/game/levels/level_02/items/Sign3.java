/*
 * Keeps one static, sensor-only Box2D box for a level-two sign and draws its atlas sprite only
 * while that body is active. The constructor builds the body inactive and parked at (-100, -100).
 * setPosition then moves the body so its bottom edge rests on the given y and activates it. update
 * deactivates it once the car has moved 50 world units past, and draw renders it only while it is
 * active. Every setPosition call reuses the same body, so placing the sign again just moves it.
 */
package ru.brasalio.game.levels.level_02.items;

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
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Sign3 {

	private Body body;
	/**
	 * Half-extents in world units, as setAsBox expects, so the full box and the sprite are twice
	 * these values.
	 */
	private float width = 0.57f;
	private float height = 1.8f;
	
	private Auto auto;
	private World world;

	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Sprite sprite;
	
	private Vector2 tempPosition;
	
	public Sign3(GameWorld gameWorld){
		this.world = gameWorld.getWorld();
		this.batch = gameWorld.getBatch();
		this.camera = gameWorld.getCamera();
		this.auto = gameWorld.getAuto();
		this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("sign3"));
		this.tempPosition = new Vector2();
		create(-100f, -100f);
	}
	
	public void setPosition(float x, float y){
			// Adding height lifts the centre so the box's bottom edge sits exactly at y.
			body.setTransform(x, y + height, 0);
			body.setActive(true);
	}
	
	public void draw(){
		if(body.isActive()){
			// World units become pixels at 80 per unit, divided by zoom: at zoom 1 the sprite is
			// 91.2 by 288 pixels.
			sprite.setSize(width * 2f * 80f/camera.zoom, height * 2f * 80f/camera.zoom);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			
			tempPosition.set(body.getWorldCenter().x*80f, body.getWorldCenter().y*80f);
			// Centres the sprite on the body relative to the camera. Example at zoom 1 with body
			// and camera both at x=10: (800 - 45.6 - 800 + 400) = 354.4, so a 91.2-wide sprite is
			// centred on 400.
			sprite.setPosition((tempPosition.x - sprite.getWidth()/2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f)/camera.zoom, (tempPosition.y - sprite.getHeight()/2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f)/camera.zoom);
			sprite.draw(batch);
		}
	}
	
	public void update(){
		// For example, a sign at x=100 goes inactive once the carcase passes x=150, and it then
		// stops being drawn.
		if(body.getPosition().x + 50 < auto.getCarcase().getPosition().x){
			body.setActive(false);
		}
	}
	
	private void create(float x, float y){
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width, height);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		// A sensor reports overlaps without pushing the car, so the sign never blocks driving.
		fixtureDef.isSensor = true;
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		bodyDef.position.set(x, y + height);
		
		this.body = world.createBody(bodyDef);
		this.body.createFixture(fixtureDef);
		// The body starts inactive, so it is neither simulated nor drawn until setPosition is
		// called.
		this.body.setActive(false);
		
		shape.dispose();
	}
	
	
}
