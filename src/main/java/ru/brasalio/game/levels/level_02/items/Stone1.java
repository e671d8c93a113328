/*
 * Pools 20 small circular Box2D stone bodies of radius 0.2 and draws one shared atlas sprite for
 * each active body. setPosition takes the first inactive body, places it resting on y as a static
 * body and activates it. setDynamic later releases every active stone to fall and roll. update
 * returns stones 50 world units behind the car to the pool by deactivating them. draw and update
 * only look at active bodies.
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

public class Stone1 {

	private float radius = 0.2f;
	/**
	 * Pool size, which is fixed at construction. Once all 20 are active, setPosition does nothing.
	 */
	private int quantity = 20;
	
	private Auto auto;
	private World world;

	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Sprite sprite;
	
	private Vector2 tempPosition;
	
	private ArrayList<Body> list;
	
	public Stone1(GameWorld gameWorld){
		this.world = gameWorld.getWorld();
		this.batch = gameWorld.getBatch();
		this.camera = gameWorld.getCamera();
		this.auto = gameWorld.getAuto();
		this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("stone1"));
		this.tempPosition = new Vector2();
		list = new ArrayList<Body>();
		createLists();
	}
	
	/**
	 * Linear search for the first free body. Placement is silently dropped when every body is
	 * active.
	 */
	public void setPosition(float x, float y){
		for(int i=0;i<list.size();i++){
			if(!list.get(i).isActive()){
				list.get(i).setTransform(x, y + radius, 0f);
				// Resets the body to static, because a previous round may have left it dynamic
				// through setDynamic.
				list.get(i).setType(BodyType.StaticBody);
				list.get(i).setActive(true);
				return;
			}
		}
	}
	
	public void draw(){
		// Iterates up to quantity while setPosition uses list.size(). Both are 20 after
		// construction.
		for(int i=0;i<quantity; i++){
		if(list.get(i).isActive()){
			// The diameter in pixels: 0.2*2*80 = 32 at zoom 1, and 16 at zoom 2.
			sprite.setSize(radius * 2f * 80f/camera.zoom, radius * 2f * 80f/camera.zoom);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			
			tempPosition.set(list.get(i).getWorldCenter().x*80f, list.get(i).getWorldCenter().y*80f);
			sprite.setPosition((tempPosition.x - sprite.getWidth()/2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f)/camera.zoom, (tempPosition.y - sprite.getHeight()/2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f)/camera.zoom);
			// One sprite is reused for every stone, so size, position and rotation are set again
			// for each body before drawing. A centre origin makes it spin around the stone's
			// centre.
			sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
			sprite.draw(batch);
		}
		}
	}
	
	public void update(){
		for(int i=0;i<quantity; i++){
			if(list.get(i).isActive()){
				// A stone at x=100 is deactivated, and so becomes reusable by setPosition, once
				// the carcase passes x=150.
				if(list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x){
					list.get(i).setActive(false);
				}
			}
		}
	}
	
	/**
	 * Switches all currently active stones at once, so stones placed earlier stay fixed until this
	 * call.
	 */
	public void setDynamic(){
		for(int i=0;i<quantity; i++){
			if(list.get(i).isActive()){
				list.get(i).setType(BodyType.DynamicBody);
			}
		}
	}
	
	private void createLists(){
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
		// Bodies are built dynamic but inactive, and setPosition turns them static when they are
		// placed. Sleep is disabled so released stones keep responding.
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(-20f, 20f);
		bodyDef.allowSleep = false;
		
		Body bodyTemp = world.createBody(bodyDef);
		bodyTemp.createFixture(fixtureDef);
		// Every stone fixture is tagged "stone", for code that reads fixture user data.
		bodyTemp.getFixtureList().first().setUserData("stone");
		bodyTemp.setActive(false);
		shape.dispose();
		return bodyTemp;
	}
}
