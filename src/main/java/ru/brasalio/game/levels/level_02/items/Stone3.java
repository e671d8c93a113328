/*
 * Pools 20 circular Box2D stone bodies of radius 0.3, the largest of the stone pools, and draws
 * one shared atlas sprite for each active body. setPosition activates the first free body as a
 * static stone resting on y. setDynamic switches all active stones to dynamic so they fall
 * together. update deactivates stones left 50 world units behind the car, so setPosition can reuse
 * them. draw and update only act on active bodies.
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

public class Stone3 {

	private float radius = 0.3f;
	/**
	 * Number of pooled bodies. A setPosition call with none free is silently ignored.
	 */
	private int quantity = 20;
	
	private Auto auto;
	private World world;

	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Sprite sprite;
	
	private Vector2 tempPosition;
	
	private ArrayList<Body> list;
	
	public Stone3(GameWorld gameWorld){
		this.world = gameWorld.getWorld();
		this.batch = gameWorld.getBatch();
		this.camera = gameWorld.getCamera();
		this.auto = gameWorld.getAuto();
		this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("stone3"));
		this.tempPosition = new Vector2();
		list = new ArrayList<Body>();
		createLists();
	}
	
	/**
	 * Finds the first inactive body and returns right after placing it, so each call places at
	 * most one stone.
	 */
	public void setPosition(float x, float y){
		for(int i=0;i<list.size();i++){
			if(!list.get(i).isActive()){
				// The centre sits one radius above y, so the stone rests on that height.
				list.get(i).setTransform(x, y + radius, 0f);
				// Reset to static because setDynamic may have made this pooled body dynamic in an
				// earlier use.
				list.get(i).setType(BodyType.StaticBody);
				list.get(i).setActive(true);
				return;
			}
		}
	}
	
	public void draw(){
		// Bounded by quantity, while setPosition uses list.size(). Both are 20.
		for(int i=0;i<quantity; i++){
		if(list.get(i).isActive()){
			// The diameter in pixels: 0.3*2*80 = 48 at zoom 1, and 24 at zoom 2.
			sprite.setSize(radius * 2f * 80f/camera.zoom, radius * 2f * 80f/camera.zoom);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			
			tempPosition.set(list.get(i).getWorldCenter().x*80f, list.get(i).getWorldCenter().y*80f);
			// A stone whose centre equals the camera position is drawn centred at (400, 240).
			sprite.setPosition((tempPosition.x - sprite.getWidth()/2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f)/camera.zoom, (tempPosition.y - sprite.getHeight()/2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f)/camera.zoom);
			sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
			sprite.draw(batch);
		}
		}
	}
	
	public void update(){
		for(int i=0;i<quantity; i++){
			if(list.get(i).isActive()){
				// For example, a stone at x=0 is deactivated once the carcase passes x=50.
				if(list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x){
					list.get(i).setActive(false);
				}
			}
		}
	}
	
	/**
	 * Only active stones change type. Bodies waiting in the pool keep their current type.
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
		// Dynamic and inactive from the start, parked at (-20, 20), with sleep disabled so
		// released stones never freeze.
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(-20f, 20f);
		bodyDef.allowSleep = false;
		
		Body bodyTemp = world.createBody(bodyDef);
		bodyTemp.createFixture(fixtureDef);
		// Same "stone" tag as the other stone pools.
		bodyTemp.getFixtureList().first().setUserData("stone");
		bodyTemp.setActive(false);
		shape.dispose();
		return bodyTemp;
	}
}
