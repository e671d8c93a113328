/*
 * Builds one static Box2D ramp polygon for the larger level-two springboard and draws its atlas
 * sprite over it while the body is active. Construction creates the body inactive at (-100, -100).
 * setPosition moves it so its lowest edge sits on the given y and activates it, and update
 * deactivates it once the car is 50 world units ahead. The fixture is solid, with friction 0.8,
 * and carries the same "springboard" user data as the smaller ramp.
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

public class Springboard2 {
	
	private Body body;
	/**
	 * ratio scales every vertex and both half-extents at once, so the outline and the sprite keep
	 * the same proportions.
	 */
	private float ratio = 1.0f;
	/**
	 * Half-extents of the polygon's bounding box in world units, which drive both the sprite size
	 * and the vertical offset in setPosition.
	 */
	private float width = 5.68f * ratio;
	private float height = 1.02f * ratio;
	
	private Auto auto;
	private World world;

	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Sprite sprite;
	
	private Vector2 tempPosition;

	public Springboard2(GameWorld gameWorld){
		this.world = gameWorld.getWorld();
		this.batch = gameWorld.getBatch();
		this.camera = gameWorld.getCamera();
		this.auto = gameWorld.getAuto();
		this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("springboard2"));
		this.tempPosition = new Vector2();
		create(-100f, -100f);
	}
	
	public void setPosition(float x, float y){
			// Adding height lowers nothing but lifts the centre, so the vertices at y = -height
			// touch the given y.
			body.setTransform(x, y + height, 0);
			body.setActive(true);
	}
	
	public void draw(){
		if(body.isActive()){
			// With ratio 1 and zoom 1 this gives 5.68*2*80 = 908.8 by 1.02*2*80 = 163.2 pixels.
			sprite.setSize(width * 2f * 80f/camera.zoom, height * 2f * 80f/camera.zoom);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			
			tempPosition.set(body.getWorldCenter().x*80f, body.getWorldCenter().y*80f);
			// A body centre at the camera position lands at (400, 240). Dividing by zoom shrinks
			// both the offset and the sprite together.
			sprite.setPosition((tempPosition.x - sprite.getWidth()/2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f)/camera.zoom, (tempPosition.y - sprite.getHeight()/2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f)/camera.zoom);
			sprite.draw(batch);
		}
	}
	
	public void update(){
		// For example, a springboard at x=200 is deactivated once the carcase passes x=250.
		if(body.getPosition().x + 50 < auto.getCarcase().getPosition().x){
			body.setActive(false);
		}
	}
	
	private void create(float x, float y){
		// The hull of these points is a ramp whose upper edge runs from the bottom-left corner
		// through (-1.08, 0.34) up to near (4.45, 1.02), then drops to the right base. Box2D uses
		// the convex hull of the points.
		Vector2[] vec = new Vector2[5];
		vec[0] = new Vector2(-5.68f * ratio, -1.02f * ratio);
		vec[1] = new Vector2(4.98f * ratio, -1.02f * ratio);
		vec[2] = new Vector2(5.68f * ratio, 0.9f  * ratio);
		vec[3] = new Vector2(4.45f * ratio, 1.02f  * ratio);
		vec[4] = new Vector2(-1.08f * ratio, 0.34f  * ratio);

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
		// Uses the same tag string as the smaller springboard, so anything matching fixture user
		// data treats both alike.
		this.body.getFixtureList().first().setUserData("springboard");
		this.body.setActive(false);
		
		shape.dispose();
	}
	
	
}
