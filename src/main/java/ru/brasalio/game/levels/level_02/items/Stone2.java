/*
 * Pools 20 circular Box2D stone bodies of radius 0.25 and draws one shared atlas sprite at each
 * active body. Placing a stone takes the first inactive body, rests it on the given y as a static
 * body and activates it. setDynamic then lets every active stone fall and roll under physics.
 * update deactivates stones that are 50 world units behind the car, which returns them to the
 * pool. draw and update skip inactive bodies.
 */
package ru.brasalio.game.levels.level_02.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Stone2 {

	private float radius = 0.25f;
	/**
	 * Fixed pool size. When all bodies are active, setPosition places nothing and gives no signal.
	 */
	private int quantity = 20;
	
	private Auto auto;
	private World world;

	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Sprite sprite;
	
	private Vector2 tempPosition;
	
	private ArrayList<Body> list;
	
	public Stone2(GameWorld gameWorld){
		this.world = gameWorld.getWorld();
		this.batch = gameWorld.getBatch();
		this.camera = gameWorld.getCamera();
		this.auto = gameWorld.getAuto();
		this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("stone2"));
		this.tempPosition = new Vector2();
		list = new ArrayList<Body>();
		createBoxesLists();
	}
	
	/**
	 * Scans for the first inactive body and stops after placing exactly one.
	 */
	public void setPosition(float x, float y){
		for(int i=0;i<list.size();i++){
			if(!list.get(i).isActive()){
				// Adding the radius lifts the centre so the circle's bottom touches y.
				list.get(i).setTransform(x, y + radius, 0f);
				// Forces static even on a reused body that setDynamic had made dynamic, so a new
				// stone stays put until released.
				list.get(i).setType(BodyType.StaticBody);
				list.get(i).setActive(true);
				return;
			}
		}
	}
	
	public void draw(){
		// Uses quantity where setPosition uses list.size(). They agree at 20 because the list is
		// filled once in the constructor.
		for(int i=0;i<quantity; i++){
		if(list.get(i).isActive()){
			// The diameter in pixels: 0.25*2*80 = 40 at zoom 1.
			sprite.setSize(radius * 2f * 80f/camera.zoom, radius * 2f * 80f/camera.zoom);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			
			tempPosition.set(list.get(i).getWorldCenter().x*80f, list.get(i).getWorldCenter().y*80f);
			sprite.setPosition((tempPosition.x - sprite.getWidth()/2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f)/camera.zoom, (tempPosition.y - sprite.getHeight()/2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f)/camera.zoom);
			// The shared sprite is rotated by the body's angle, converted from radians to degrees,
			// around its centre origin.
			sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
			sprite.draw(batch);
		}
		}
	}
	
	public void update(){
		for(int i=0;i<quantity; i++){
			if(list.get(i).isActive()){
				// For example, a stone at x=30 becomes free for reuse once the carcase passes
				// x=80.
				if(list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x){
					list.get(i).setActive(false);
				}
			}
		}
	}
	
	/**
	 * Releases every active stone together. Inactive pooled bodies are left as they are.
	 */
	public void setDynamic(){
		for(int i=0;i<quantity; i++){
			if(list.get(i).isActive()){
				list.get(i).setType(BodyType.DynamicBody);
			}
		}
	}
	
	private void createBoxesLists(){
		Body body;
		for(int i=0;i<quantity;i++){
			body = create();
			list.add(body);
		}
	}
	
	private Body create(){
		CircleShape shape = new CircleShape();
		shape.setRadius(radius);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.restitution = 0.2f;
		fixtureDef.friction = 0.6f;
		fixtureDef.density = 0.5f;
		fixtureDef.shape = shape;
		
		BodyDef bodyDef = new BodyDef();
		// Created dynamic, inactive and parked at (-20, 20). Sleep is off so released stones keep
		// moving under contact.
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(-20f, 20f);
		bodyDef.allowSleep = false;
		
		Body bodyTemp = world.createBody(bodyDef);
		bodyTemp.createFixture(fixtureDef);
		// Uses the same "stone" tag as the other stone pools.
		bodyTemp.getFixtureList().first().setUserData("stone");
		bodyTemp.setActive(false);
		shape.dispose();
		return bodyTemp;
	}
}
