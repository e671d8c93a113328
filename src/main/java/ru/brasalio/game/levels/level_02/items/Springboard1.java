/*
 * Builds one static Box2D ramp polygon for a level-two springboard and draws its atlas sprite over
 * it while the body is active. The body is created once, inactive, at (-100, -100). setPosition
 * moves it so its lowest edge rests on the given y and activates it, and update deactivates it 50
 * world units behind the car. The fixture carries friction and the user data "springboard", so it
 * collides with the car, unlike a sensor.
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

public class Springboard1 {
	
	private Body body;
	/**
	 * ratio scales every vertex and both half-extents together, so the collision outline and the
	 * sprite stay matched.
	 */
	private float ratio = 1f;
	/**
	 * Half-extents of the polygon's bounding box, which are used for sprite size and for the
	 * vertical offset.
	 */
	private float width = 4.7f * ratio;
	private float height = 0.75f * ratio;
	
	private Auto auto;
	private World world;

	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Sprite sprite;
	
	private Vector2 tempPosition;

	public Springboard1(GameWorld gameWorld){
		this.world = gameWorld.getWorld();
		this.batch = gameWorld.getBatch();
		this.camera = gameWorld.getCamera();
		this.auto = gameWorld.getAuto();
		this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("springboard1"));
		this.tempPosition = new Vector2();
		create(-100f, -100f);
	}
	
	public void setPosition(float x, float y){
			// Adding height puts the lowest vertices (y = -height) on the given y.
			body.setTransform(x, y + height, 0);
			body.setActive(true);
	}
	
	public void draw(){
		if(body.isActive()){
			// With ratio 1 and zoom 1 the sprite is 4.7*2*80 = 752 by 0.75*2*80 = 120 pixels,
			// covering the polygon's bounding box.
			sprite.setSize(width * 2f * 80f/camera.zoom, height * 2f * 80f/camera.zoom);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			
			tempPosition.set(body.getWorldCenter().x*80f, body.getWorldCenter().y*80f);
			// Same camera mapping as elsewhere: a body centre equal to the camera position lands
			// at (400, 240). The sprite is never rotated, because setPosition always sets angle 0.
			sprite.setPosition((tempPosition.x - sprite.getWidth()/2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f)/camera.zoom, (tempPosition.y - sprite.getHeight()/2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f)/camera.zoom);
			sprite.draw(batch);
		}
	}
	
	public void update(){
		// The body goes inactive once the carcase is more than 50 units to its right, and a later
		// setPosition reactivates it.
		if(body.getPosition().x + 50 < auto.getCarcase().getPosition().x){
			body.setActive(false);
		}
	}
	
	private void create(float x, float y){
		// Box2D builds the convex hull of these five points. Together they outline a ramp that
		// rises from the low left end at y=-0.75 to the right end near y=0.71.
		Vector2[] vec = new Vector2[5];
		vec[0] = new Vector2(-4.7f * ratio, -0.75f * ratio);
		vec[1] = new Vector2(4.44f * ratio, -0.75f * ratio);
		vec[2] = new Vector2(4.70f * ratio, 0.47f  * ratio);
		vec[3] = new Vector2(4.40f * ratio, 0.71f  * ratio);
		vec[4] = new Vector2(-4.6f * ratio, -0.58f * ratio);

		PolygonShape shape = new PolygonShape();
		shape.set(vec);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.friction = 0.8f;
		fixtureDef.shape = shape;
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		bodyDef.position.set(x, y + height);
		
		this.body = this.world.createBody(bodyDef);
		this.body.createFixture(fixtureDef);
		// The first, and only, fixture gets the string "springboard" as user data, and that string
		// is all that code reading the fixture's user data sees.
		this.body.getFixtureList().first().setUserData("springboard");
		this.body.setActive(false);
		
		shape.dispose();
	}
	
	
}
