/*
 * Manages a pool of 40 flower pots, plus 40 sets of three fragment bodies that take a pot's place
 * when it breaks. Every body is created once and left inactive. setPosition activates the first
 * free pot as a static body, and setDynamic releases all placed pots. update empties the contact
 * listener's list of pots to destroy, swapping each for a free fragment set that copies its pose
 * and velocity. update also frees pots and fragments left behind the car and resets the listener's
 * lock entries, and draw renders everything active with the shared meter-to-pixel conversion.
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
import ru.brasalio.game.levels.level_03.MyContactListener_03;
import ru.brasalio.game.vehicles.Auto;

public class Pot {
	
	private World world;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Auto auto;
	private MyContactListener_03 listener;
	
	private Sprite potSprite;
	private Sprite potShape1Sprite;
	private Sprite potShape2Sprite;
	private Sprite potShape3Sprite;
	
	private Vector2 tempPosition;
	
	private ArrayList<Body> list;
	private ArrayList<ArrayList<Body>> listDestroyedPots;
	
	private float width = 0.6f; // ширина и высота горшка
	private float height = 0.4f;
	/**
	 * This is the pool size: the constructor builds exactly this many pots and fragment sets, and
	 * draw, update and setDynamic index both lists up to it.
	 */
	private int quantity = 40;
	private float potShape1Width, // ширина и высота фрагментов разбившегося горшка
					potShape1Height,
					potShape2Width, 
					potShape2Height, 
					potShape3Width, 
					potShape3Height;
	
	
	
	
	
	public Pot(GameWorld w) {
		world = w.getWorld();
		batch = w.getBatch();
		camera = w.getCamera();
		auto  = w.getAuto();
		// The cast needs the world's listener to be the level-3 type, whose potsMap, potsLock and
		// potsForDestroy collections this class reads and writes.
		listener = (MyContactListener_03) w.getMyContactListener();
		
		potSprite = new Sprite(Assets.getInstance().getAtlas(AtlasName.Level_03).findRegion("pot"));
		potShape1Sprite = new Sprite(Assets.getInstance().getAtlas(AtlasName.Level_03).findRegion("pot1"));
		potShape2Sprite = new Sprite(Assets.getInstance().getAtlas(AtlasName.Level_03).findRegion("pot2"));
		potShape3Sprite = new Sprite(Assets.getInstance().getAtlas(AtlasName.Level_03).findRegion("pot3"));
		
		tempPosition = new Vector2();
		
		list = new ArrayList<Body>();
		listDestroyedPots = new ArrayList<ArrayList<Body>>();
		// This runs after world, listener and both lists are assigned, because building the pool
		// uses all of them.
		createPotsLists();
		
		// These fragment half-extents both size the fragment sprites and offset each fragment from
		// the broken pot's center.
		potShape1Width = 0.28f;
		potShape1Height = 0.4f;
		potShape2Width = 0.33f;
		potShape2Height = 0.4f;
		potShape3Width = 0.41f;
		potShape3Height = 0.19f;
		
	}
	
	
	public void setPosition(float x, float y) {
		// The method takes the first inactive pot, and if all 40 are in use the call does nothing.
		for(int i=0; i<list.size(); i++) {
			if(!list.get(i).isActive()) {
				list.get(i).setTransform(x, y + height, 0);
				// A reused pot may still be dynamic from an earlier setDynamic, so it is made
				// static again to hold its place until the next release.
				list.get(i).setType(BodyType.StaticBody);
				list.get(i).setActive(true);
				// The put stores 0f for this body, overwriting any value left from an earlier use
				// of the same pot.
				listener.getPotsMap().put(list.get(i), 0f);
				return;
			}
		}
	}
	
	
	public void draw() {
		// Index i serves two lists: pot i and fragment set i. getDestroyedPot fills fragment sets
		// by availability rather than by pot, so a set is drawn even when pot i is inactive.
		for(int i=0; i<quantity; i++) {
			if(list.get(i).isActive()) {
				potSprite.setSize(width*2*80/camera.zoom, height*2*80/camera.zoom);
				potSprite.setOrigin(potSprite.getWidth()/2, potSprite.getHeight()/2);
				tempPosition.set(list.get(i).getWorldCenter().x*80, list.get(i).getWorldCenter().y*80);
				// The sprite is centered at 400 + (x - cameraX) * 80 / zoom and 240 + (y -
				// cameraY) * 80 / zoom; at zoom 2 both the distance from center and the sprite
				// size halve.
				potSprite.setPosition(
						(tempPosition.x-potSprite.getWidth()/2*camera.zoom-camera.position.x*80+camera.zoom*400)/camera.zoom, 
						(tempPosition.y-potSprite.getHeight()/2*camera.zoom-camera.position.y*80+camera.zoom*240)/camera.zoom);
				potSprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
				potSprite.draw(batch);
			}
			drawDestroyedPots(i);
		}
	}
	
	
	
	public void update() {
		//разбитые горшки
		if(listener.getPotsForDestroy().size()>0) {
			for(int i=0; i<listener.getPotsForDestroy().size(); i++) {
				// Fragments are placed from the pot's current pose and velocity first, then the
				// pot is switched off so only the fragments remain.
				getDestroyedPot(listener.getPotsForDestroy().get(i));
				listener.getPotsForDestroy().get(i).setActive(false);
			}
			// Clearing the queue stops the same pot from spawning fragments again on the next
			// update.
			listener.getPotsForDestroy().clear();
		}
		//обычные горшки и их обломки
		for(int i=0; i<quantity; i++) {
			
			// Every pot's lock entry is set back to true on each update, whether the pot is active
			// or not.
			listener.getPotsLock().put(list.get(i), true);
		
			//обычные горшки
			if(list.get(i).isActive() && list.get(i).getPosition().x+50 < auto.getCarcase().getPosition().x) {
				list.get(i).setActive(false);
			}
			
			//обломки
			for(int i1=0; i1<listDestroyedPots.get(i).size(); i1++) {
				// Fragments use a shorter 20-meter margin, and once all three in a set are
				// inactive, getDestroyedPot can use that set again.
				if(listDestroyedPots.get(i).get(i1).isActive() && 
						listDestroyedPots.get(i).get(i1).getPosition().x+20 < auto.getCarcase().getPosition().x) {
					listDestroyedPots.get(i).get(i1).setActive(false);
				}
			}
		}
	}
	
	
	/**
	 * Only placed pots change type, and from then on they respond to gravity and contacts.
	 */
	public void setDynamic() {
		for(int i=0; i<quantity; i++) {
			if(list.get(i).isActive()) list.get(i).setType(BodyType.DynamicBody);
		}
	}
	
	
	/**
	 * Returns the full height, 0.8, which is twice the half-height.
	 */
	public float getHeight() {
		return height*2;
	}
	
	
	private void createPotsLists() {
		for(int i=0; i<quantity; i++) {
			Body body = createPot(); 
			list.add(body);
			// Each pot starts with a lock entry of true before its first update.
			listener.getPotsLock().put(body, true);
			listDestroyedPots.add(createDestroyedPot());
		}
	}
	
	
	private Body createPot() {
	    // The octagon is 1.12 wide and 0.8 tall with its corners cut by 0.16 and 0.25, and it uses
	    // all eight vertices a Box2D polygon allows by default.
	    Vector2[] vertex = new Vector2[8];
	    vertex[0] = new Vector2(-0.4f, 0.4f);
	    vertex[1] = new Vector2(-0.56f, 0.15f); 
	    vertex[2] = new Vector2(-0.56f, -0.15f);
	    vertex[3] = new Vector2(-0.4f, -0.4f);
	    vertex[4] = new Vector2(0.4f, -0.4f);
	    vertex[5] = new Vector2(0.56f, -0.15f);
	    vertex[6] = new Vector2(0.56f, 0.15f);  
	    vertex[7] = new Vector2(0.4f, 0.4f);
		
		PolygonShape shape = new PolygonShape();
		shape.set(vertex);
		
		FixtureDef fd = new FixtureDef();
		fd.restitution = 0.2f;
		fd.friction = 0.85f;
		fd.density = 0.1f;
		fd.shape = shape;
	    
	    BodyDef bd = new BodyDef();
	    bd.type = BodyType.StaticBody;
	    // This is only a parking spot, because setPosition moves the pot before activating it.
	    bd.position.set(-20, 20);
	    bd.linearDamping = 0.2f;
	    bd.angularDamping = 0.2f;
	    
		Body body = world.createBody(bd);
		body.createFixture(fd);
		// The pot's single fixture is tagged "pot" so that code inspecting fixture user data can
		// tell it apart.
		body.getFixtureList().first().setUserData("pot");
		body.setActive(false);
		
		shape.dispose();
		
		return body;
	}
	
	
	private ArrayList<Body> createDestroyedPot() {
		
		//первый обломок
		PolygonShape shape = new PolygonShape();
		shape.set(new Vector2[] {new Vector2(-0.1f, 0.4f), new Vector2(-0.24f, 0.17f), new Vector2(-0.24f, -0.17f),
				new Vector2(-0.1f, -0.4f), new Vector2(0.12f, -0.25f), new Vector2(-0.28f, -0.03f), 
				new Vector2(0.28f, 0.24f), new Vector2(0.26f, 0.4f)});
	    
		FixtureDef fd = new FixtureDef();
		fd.restitution = 0.2f;
		fd.friction = 0.5f;
		fd.density = 0.01f;
		fd.shape = shape;
		// With the default category 1 and mask 2, fragments collide only with fixtures whose
		// category includes bit 2 and whose mask includes bit 1, so they miss pots and each other.
		fd.filter.maskBits = 2;
	    
	    BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
	    bd.position.set(-20, 20);
	    bd.linearDamping = 0.1f;
	    bd.angularDamping = 0.1f;
	    
		Body potDestroy1 = world.createBody(bd);
		potDestroy1.createFixture(fd);
		potDestroy1.setActive(false);
		
		shape.dispose();
		
		//второй обломок
		PolygonShape shape0 = new PolygonShape();
		shape0.set(new Vector2[] {new Vector2(-0.27f, 0.4f), new Vector2(-0.35f, 0.1f), new Vector2(-0.25f, -0.04f),
				new Vector2(0.17f, -0.4f), new Vector2(0.32f, -0.15f), new Vector2(0.32f, 0.15f), 
				new Vector2(0.17f, 0.4f)});
	    
		FixtureDef fd0 = new FixtureDef();
		fd0.restitution = 0.2f;
		fd0.friction = 0.5f;
		fd0.density = 0.01f;
		fd0.shape = shape0;
		fd0.filter.maskBits = 2;
	    
	    BodyDef bd0 = new BodyDef();
		bd0.type = BodyType.DynamicBody;
	    bd0.position.set(-20, 20);
	    bd0.linearDamping = 0.1f;
	    bd0.angularDamping = 0.1f;
	    
		Body potDestroy2 = world.createBody(bd0);
		potDestroy2.createFixture(fd0);
		potDestroy2.setActive(false);
		
		shape0.dispose();
		
		//третий обломок
		PolygonShape shape1 = new PolygonShape();
		shape1.set(new Vector2[] {new Vector2(-0.01f, 0.19f), new Vector2(-0.24f, 0.08f), new Vector2(-0.41f, -0.19f),
				new Vector2(0.41f, -0.18f), new Vector2(0.16f, 0.13f)});
	    
		FixtureDef fd1 = new FixtureDef();
		fd1.restitution = 0.2f;
		fd1.friction = 0.5f;
		fd1.density = 0.01f;
		fd1.shape = shape1;
		fd1.filter.maskBits = 2;
	    
	    BodyDef bd1 = new BodyDef();
		bd1.type = BodyType.DynamicBody;
	    bd1.position.set(-20, 20);
	    bd1.linearDamping = 0.1f;
	    bd1.angularDamping = 0.1f;
	    
		Body potDestroy3 = world.createBody(bd1);
		potDestroy3.createFixture(fd1);
		potDestroy3.setActive(false);
		
		shape1.dispose();
		
		// The order 0, 1, 2 matches the pot1, pot2 and pot3 sprites and the sizes used by
		// getDestroyedPot and drawDestroyedPots.
		ArrayList<Body> list = new ArrayList<Body>();
		list.add(potDestroy1);
		list.add(potDestroy2);
		list.add(potDestroy3);
		
		return list;
	}
	
	
	private void getDestroyedPot(Body body) {
		// The loop looks for the first set whose three fragments are all inactive; if no set is
		// free, update still deactivates the pot, but no fragments appear.
		for(int i=0; i<listDestroyedPots.size(); i++) {
			if(!listDestroyedPots.get(i).get(0).isActive() 
					&& !listDestroyedPots.get(i).get(1).isActive() 
					&& !listDestroyedPots.get(i).get(2).isActive()) {
				// Offsets are in the pot's frame and are rotated by its angle. An upright pot at
				// (5, 2) gives pieces at (4.72, 2), (5.33, 2) and (5, 1.81).
				getDestroyedPotService(body, listDestroyedPots.get(i).get(0), body.getPosition().x-potShape1Width, body.getPosition().y);
				getDestroyedPotService(body, listDestroyedPots.get(i).get(1), body.getPosition().x+potShape2Width, body.getPosition().y);
				getDestroyedPotService(body, listDestroyedPots.get(i).get(2), body.getPosition().x, body.getPosition().y-potShape3Height);
				break;
			}
		}
	}
	
	
	private void getDestroyedPotService(Body potBody, Body potactory, float x, float y) {
		// The offset is made relative to the pot and mapped back through getWorldPoint; for a pot
		// turned 90 degrees, fragment 1's offset of (-0.28, 0) lands at (0, -0.28).
		tempPosition.set(x-potBody.getPosition().x, y-potBody.getPosition().y);
		potactory.setTransform(potBody.getWorldPoint(tempPosition), potBody.getAngle());
		// Fragments continue with the pot's linear and angular velocity instead of starting at
		// rest.
		potactory.setLinearVelocity(potBody.getLinearVelocity());
		potactory.setAngularVelocity(potBody.getAngularVelocity());
		potactory.setActive(true);
	}
	
	
	private void drawDestroyedPots(int i) {
		drawDestroyedService(listDestroyedPots.get(i).get(0), potShape1Sprite, potShape1Width, potShape1Height);
		drawDestroyedService(listDestroyedPots.get(i).get(1), potShape2Sprite, potShape2Width, potShape2Height);
		drawDestroyedService(listDestroyedPots.get(i).get(2), potShape3Sprite, potShape3Width, potShape3Height);
	}
	
	
	private void drawDestroyedService(Body body, Sprite sprite, float shapeWidth, float shapeHeight) {
		if(body.isActive()) {
			sprite.setSize(shapeWidth*2*80/camera.zoom, shapeHeight*2*80/camera.zoom);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			// Fragments are positioned by the body origin, whereas pots are positioned by their
			// world center.
			tempPosition.set(body.getPosition().x*80, body.getPosition().y*80);
			sprite.setPosition(
					(tempPosition.x-sprite.getWidth()/2*camera.zoom-camera.position.x*80+camera.zoom*400)/camera.zoom, 
					(tempPosition.y-sprite.getHeight()/2*camera.zoom-camera.position.y*80+camera.zoom*240)/camera.zoom);
			sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
			sprite.draw(batch);
		}
	}

	
	
	
}
