/*
 * Manages a fixed pool of 30 circular donut bodies in the Box2D world, each paired with a set of
 * four fragment bodies, all created inactive up front. setPosition activates the next free donut
 * as a static body and registers it with the level's contact listener, and setDynamic later
 * switches every active donut to dynamic. Each update drains the listener's destroy queue,
 * swapping each queued donut for a free fragment set that takes over its pose and velocity, then
 * deactivates bodies the car has left far behind. draw renders active donuts and fragments with
 * sprites placed by converting world units to screen pixels.
 */
package ru.brasalio.game.levels.level_07.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_07.MyContactListener_07;
import ru.brasalio.game.vehicles.Auto;

public class Donut {
	
	/**
	 * Donut circle radius in world units; getHeight returns the 1.5 diameter, and setPosition
	 * lifts the centre by this amount.
	 */
	private float radius = 0.75f;
	/**
	 * Half-extents of the four fragment sprites, doubled in drawDestroyedService; width1 of 0.35
	 * gives 0.7 units, or 56 px at zoom 1.
	 */
	private float width1 = 0.35f;
	private float height1 = 0.415f;
	private float width2 = 0.46f;
	private float height2 = 0.37f;
	private float width3 = 0.52f;
	private float height3 = 0.33f;
	private float width4 = 0.4f;
	private float height4 = 0.51f;
	
	/**
	 * Pool size: list and listDestroyed each get this many entries, and the loops in draw and
	 * update index both by the same i up to this count.
	 */
	private int quantity = 30;
	
	private World world;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Auto auto;
	
	private MyContactListener_07 listener;
	
	private Sprite sprite;
	private Sprite sprite1;
	private Sprite sprite2;
	private Sprite sprite3;
	private Sprite sprite4;
	
	/**
	 * Shared scratch vector; every use sets it before reading it, so no method depends on a value
	 * left by another.
	 */
	private Vector2 tempPosition;
	
	private ArrayList<Body> list;
	/**
	 * Entry i holds four fragment bodies, but a fragment set is picked by getDestroyed as the
	 * first fully idle one, not by the donut's index.
	 */
	private ArrayList<ArrayList<Body>> listDestroyed;
	
	public Donut(GameWorld gameWorld) {
		world = gameWorld.getWorld();
		batch = gameWorld.getBatch();
		camera = gameWorld.getCamera();
		auto = gameWorld.getAuto();
		
		// The cast requires the world's listener to be MyContactListener_07, otherwise
		// construction throws ClassCastException.
		listener = (MyContactListener_07) gameWorld.getMyContactListener();
		
		sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("donut"));
		sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("donut1"));
		sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("donut2"));
		sprite3 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("donut3"));
		sprite4 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("donut4"));
		
		tempPosition = new Vector2();
		
		list = new ArrayList<Body>();
		listDestroyed = new ArrayList<ArrayList<Body>>();
		
		// Must run after world and listener are assigned, since it creates bodies and registers
		// them in the listener's lock map.
		createLists();
	}
	
	/**
	 * Reuses the first inactive donut; if all 30 are active the call does nothing.
	 */
	public void setPosition(float x, float y) {
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isActive()) {
				// Adding radius sets the circle's lowest point at y, so the caller passes the
				// surface height.
				list.get(i).setTransform(x, y + radius, 0f);
				list.get(i).setType(BodyDef.BodyType.StaticBody);
				list.get(i).setActive(true);
				
				// Registers the placed donut in the listener's map with a starting value of 0f,
				// replacing any value left from its previous use.
				listener.getDonutsMap().put(list.get(i), 0f);
				
				return;
			}
		}
	}
	
	public void draw() {
		
		// Iterates the full pool rather than only active donuts so that drawDestroyed(i) also
		// covers every fragment set.
		for (int i = 0; i < quantity; i++) {
			if (list.get(i).isActive()) {
				// 80 pixels per world unit, 400x240 is half the screen size
				sprite.setSize(radius * 2 * 80f / camera.zoom, radius * 2 * 80f / camera.zoom);
				sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
				tempPosition.set(list.get(i).getWorldCenter().x * 80f, list.get(i).getWorldCenter().y * 80f);
				// Example at zoom 1, camera at (10, 5), donut centre (12, 6): size 120 px, x = 960
				// - 60 - 800 + 400 = 500, y = 480 - 60 - 400 + 240 = 260.
				sprite.setPosition( (tempPosition.x - sprite.getWidth() / 2 * camera.zoom -
						camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
						(tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80f +
								camera.zoom * 240f) / camera.zoom);
				// radians to degrees
				sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
				sprite.draw(batch);
			}
			
			// Runs whether or not donut i is active, because fragments outlive the donut they
			// replaced.
			drawDestroyed(i);
		}
	}
	
	public void update() {
		
		// Fragments are placed first, while the queued donut still holds its pose and velocities,
		// and only then is the donut deactivated.
		if (listener.getDonutsForDestroy().size() > 0) {
			for (int i = 0; i < listener.getDonutsForDestroy().size(); i++) {
				getDestroyed(listener.getDonutsForDestroy().get(i));
				// If getDestroyed found no idle fragment set, the donut still vanishes here
				// without fragments.
				listener.getDonutsForDestroy().get(i).setActive(false);
			}
			
			// Clearing after the loop keeps each queued donut from being fragmented again on the
			// next update.
			listener.getDonutsForDestroy().clear();
		}
		
		for (int i = 0; i < quantity; i++) {
			// Every pooled donut, active or not, is marked true in the listener's lock map on
			// every update.
			listener.getDonutsLock().put(list.get(i), true);
			
			// Donuts retire 50 units behind the car body; with the car at x = 100 a donut at x =
			// 49 is deactivated, one at 51 stays.
			if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
				list.get(i).setActive(false);
			}
			
			// Fragments retire sooner, 20 units behind the car, which frees their set for
			// getDestroyed once all four are inactive.
			for (int j = 0; j < listDestroyed.get(i).size(); j++) {
				if (listDestroyed.get(i).get(j).isActive() && listDestroyed.get(i).get(j).getPosition().x + 20 <
						auto.getCarcase().getPosition().x) {
					listDestroyed.get(i).get(j).setActive(false);
				}
			}
		}
	}
	
	public float getHeight() {
		return this.radius * 2;
	}
	
	private void createLists() {
		for (int i = 0; i < quantity; i++) {
			// Bodies are created in the same order as listDestroyed, so list and listDestroyed
			// stay the same length.
			Body body = create();
			
			list.add(body);
			
			listener.getDonutsLock().put(body, true);
			
			listDestroyed.add(createDestroyed());
		}
	}
	
	private Body create() {
		Body body = null;
		
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(radius);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.restitution = 0.5f;
		fixtureDef.friction = 0.9f;
		fixtureDef.density = 0.5f;
		fixtureDef.shape = circleShape;
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// Every body starts parked at (-20, 20) and inactive until setPosition or getDestroyed
		// moves and activates it.
		bodyDef.position.set(-20f, 20f);
		bodyDef.linearDamping = 0.2f;
		bodyDef.angularDamping = 0.2f;
		
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		// The circle is the body's only fixture, so index 0 is the one just created; the string
		// tag marks it as a donut.
		body.getFixtureList().get(0).setUserData("donut");
		body.setActive(false);
		
		// The fixture keeps its own copy of the shape, so the native shape can be freed right
		// after createFixture.
		circleShape.dispose();
		
		return body;
	}
	
	private ArrayList<Body> createDestroyed() {
		Body body1;
		Body body2;
		Body body3;
		Body body4;
		
		// Each fragment body is built from two 8-vertex polygons whose first two vertices are the
		// same points in swapped order, so the pair meets along a shared edge; eight is the Box2D
		// per-polygon vertex limit.
		Vector2[] vert1 = {
				  new Vector2(-0.25f, -0.11f), new Vector2(0.18f, 0.13f),
				  new Vector2(0.16f, 0.34f),   new Vector2(-0.28f, 0.41f),
				  new Vector2(-0.34f, 0.39f),  new Vector2(-0.35f, 0.26f),
				  new Vector2(-0.34f, 0.15f),  new Vector2(-0.31f, 0.02f)};
		
		PolygonShape polygonShape1 = new PolygonShape();
		polygonShape1.set(vert1);
		
		FixtureDef fixtureDefPoly1 = new FixtureDef();
		fixtureDefPoly1.restitution = 0.5f;
		fixtureDefPoly1.friction = 0.9f;
		fixtureDefPoly1.density = 0.5f;
		fixtureDefPoly1.shape = polygonShape1;
		// With mask 2 and the default category 1, a fragment collides only with fixtures whose
		// category includes bit 2, so it ignores other fragments and default-filtered fixtures
		// such as the donut circle.
		fixtureDefPoly1.filter.maskBits = 2;
		
		Vector2[] vert2 = {
				  new Vector2(0.18f, 0.13f),   new Vector2(-0.25f, -0.11f),
				  new Vector2(-0.16f, -0.24f), new Vector2(-0.04f, -0.34f),
				  new Vector2(0.07f, -0.41f),  new Vector2(0.15f, -0.36f),
				  new Vector2(0.26f, -0.17f),  new Vector2(0.35f, 0.01f)};
		
		PolygonShape polygonShape2 = new PolygonShape();
		polygonShape2.set(vert2);
		
		FixtureDef fixtureDefPoly2 = new FixtureDef();
		fixtureDefPoly2.restitution = 0.5f;
		fixtureDefPoly2.friction = 0.9f;
		fixtureDefPoly2.density = 0.5f;
		fixtureDefPoly2.shape = polygonShape2;
		fixtureDefPoly2.filter.maskBits = 2;
		
		BodyDef bodyDef1 = new BodyDef();
		// Fragments are dynamic from creation and use half the donut's damping, 0.1 against 0.2.
		bodyDef1.type = BodyDef.BodyType.DynamicBody;
		bodyDef1.position.set(-20f, 20f);
		bodyDef1.linearDamping = 0.1f;
		bodyDef1.angularDamping = 0.1f;
		
		body1 = world.createBody(bodyDef1);
		body1.createFixture(fixtureDefPoly1);
		body1.createFixture(fixtureDefPoly2);
		
		body1.setActive(false);
		
		polygonShape1.dispose();
		polygonShape2.dispose();
		
		Vector2[] vert3 = {
				  new Vector2(0.16f, -0.16f),   new Vector2(-0.13f, 0.25f),
				  new Vector2(-0.29f, 0.1f),    new Vector2(-0.4f, -0.07f),
				  new Vector2(-0.46f, -0.24f),  new Vector2(-0.3f, -0.32f),
				  new Vector2(-0.09f, -0.37f),  new Vector2(0.04f, -0.3f)};
		
		PolygonShape polygonShape3 = new PolygonShape();
		polygonShape3.set(vert3);
		
		FixtureDef fixtureDefPoly3 = new FixtureDef();
		fixtureDefPoly3.restitution = 0.5f;
		fixtureDefPoly3.friction = 0.9f;
		fixtureDefPoly3.density = 0.5f;
		fixtureDefPoly3.shape = polygonShape3;
		fixtureDefPoly3.filter.maskBits = 2;
		
		Vector2[] vert4 = {
				  new Vector2(-0.13f, 0.25f),   new Vector2(0.16f, -0.16f),
				  new Vector2(0.36f, -0.14f),   new Vector2(0.45f, 0.08f),
				  new Vector2(0.46f, 0.28f),    new Vector2(0.42f, 0.35f),
				  new Vector2(0.26f, 0.37f),    new Vector2(0.07f, 0.34f)};
		
		PolygonShape polygonShape4 = new PolygonShape();
		polygonShape4.set(vert4);
		
		FixtureDef fixtureDefPoly4 = new FixtureDef();
		fixtureDefPoly4.restitution = 0.5f;
		fixtureDefPoly4.friction = 0.9f;
		fixtureDefPoly4.density = 0.5f;
		fixtureDefPoly4.shape = polygonShape4;
		fixtureDefPoly4.filter.maskBits = 2;
		
		BodyDef bodyDef2 = new BodyDef();
		bodyDef2.type = BodyDef.BodyType.DynamicBody;
		bodyDef2.position.set(-20f, 20f);
		bodyDef2.linearDamping = 0.1f;
		bodyDef2.angularDamping = 0.1f;
		
		body2 = world.createBody(bodyDef2);
		body2.createFixture(fixtureDefPoly3);
		body2.createFixture(fixtureDefPoly4);
		
		body2.setActive(false);
		
		polygonShape3.dispose();
		polygonShape4.dispose();
		
		Vector2[] vert5 = {
				  new Vector2(0.11f, -0.27f),   new Vector2(-0.08f, 0.2f),
				  new Vector2(-0.24f, 0.18f),   new Vector2(-0.31f, 0.11f),
				  new Vector2(-0.52f, -0.25f),  new Vector2(-0.4f, -0.3f),
				  new Vector2(-0.2f, -0.33f),   new Vector2(-0.01f, -0.31f)};
		
		PolygonShape polygonShape5 = new PolygonShape();
		polygonShape5.set(vert5);
		
		FixtureDef fixtureDefPoly5 = new FixtureDef();
		fixtureDefPoly5.restitution = 0.5f;
		fixtureDefPoly5.friction = 0.9f;
		fixtureDefPoly5.density = 0.5f;
		fixtureDefPoly5.shape = polygonShape5;
		fixtureDefPoly5.filter.maskBits = 2;
		
		Vector2[] vert6 = {
		 		  new Vector2(-0.08f, 0.2f),    new Vector2(0.11f, -0.27f),
		 		  new Vector2(0.24f, -0.19f),   new Vector2(0.35f, -0.08f),
		 		  new Vector2(0.45f, 0.05f),    new Vector2(0.52f, 0.2f),
		 		  new Vector2(0.09f, 0.33f),    new Vector2(0.03f, 0.32f)};
		
		PolygonShape polygonShape6 = new PolygonShape();
		polygonShape6.set(vert6);
		
		FixtureDef fixtureDefPoly6 = new FixtureDef();
		fixtureDefPoly6.restitution = 0.5f;
		fixtureDefPoly6.friction = 0.9f;
		fixtureDefPoly6.density = 0.5f;
		fixtureDefPoly6.shape = polygonShape6;
		fixtureDefPoly6.filter.maskBits = 2;
		
		BodyDef bodyDef3 = new BodyDef();
		bodyDef3.type = BodyDef.BodyType.DynamicBody;
		bodyDef3.position.set(-20f, 20f);
		bodyDef3.linearDamping = 0.1f;
		bodyDef3.angularDamping = 0.1f;
		
		body3 = world.createBody(bodyDef3);
		body3.createFixture(fixtureDefPoly5);
		body3.createFixture(fixtureDefPoly6);
		
		body3.setActive(false);
		
		polygonShape5.dispose();
		polygonShape6.dispose();
		
		Vector2[] vert7 = {
		 		  new Vector2(-0.18f, -0.12f),  new Vector2(0.28f, 0.06f),
		 		  new Vector2(0.19f, 0.21f),    new Vector2(0.06f, 0.35f),
		 		  new Vector2(-0.09f, 0.45f),   new Vector2(-0.26f, 0.51f),
		 		  new Vector2(-0.34f, 0.13f),   new Vector2(-0.33f, 0.01f)};
		
		PolygonShape polygonShape7 = new PolygonShape();
		polygonShape7.set(vert7);
		
		FixtureDef fixtureDefPoly7 = new FixtureDef();
		fixtureDefPoly7.restitution = 0.5f;
		fixtureDefPoly7.friction = 0.9f;
		fixtureDefPoly7.density = 0.5f;
		fixtureDefPoly7.shape = polygonShape7;
		fixtureDefPoly7.filter.maskBits = 2;
		
		Vector2[] vert8 = {
		 		  new Vector2(0.28f, 0.06f),    new Vector2(-0.18f, -0.12f),
		 		  new Vector2(-0.18f, -0.32f),  new Vector2(-0.06f, -0.41f),
		 		  new Vector2(0.18f, -0.51f),   new Vector2(0.3f, -0.44f),
		 		  new Vector2(0.33f, -0.28f),   new Vector2(0.32f, -0.07f)};
		
		PolygonShape polygonShape8 = new PolygonShape();
		polygonShape8.set(vert8);
		
		FixtureDef fixtureDefPoly8 = new FixtureDef();
		fixtureDefPoly8.restitution = 0.5f;
		fixtureDefPoly8.friction = 0.9f;
		fixtureDefPoly8.density = 0.5f;
		fixtureDefPoly8.shape = polygonShape8;
		fixtureDefPoly8.filter.maskBits = 2;
		
		BodyDef bodyDef4 = new BodyDef();
		bodyDef4.type = BodyDef.BodyType.DynamicBody;
		bodyDef4.position.set(-20f, 20f);
		bodyDef4.linearDamping = 0.1f;
		bodyDef4.angularDamping = 0.1f;
		
		body4 = world.createBody(bodyDef4);
		// This body gets the vert7 and vert8 fixtures.
		body4.createFixture(fixtureDefPoly7);
		body4.createFixture(fixtureDefPoly8);
		
		body4.setActive(false);
		
		polygonShape7.dispose();
		polygonShape8.dispose();
		
		// This local list shadows the field and holds fragments in the order getDestroyed and
		// drawDestroyed index them, 0 to 3.
		ArrayList<Body> list = new ArrayList<Body>();
		
		list.add(body1);
		list.add(body2);
		list.add(body3);
		list.add(body4);
		
		return list;
	}
	
	private void getDestroyed(Body body) {
		for (int i = 0; i < listDestroyed.size(); i++) {
			// A set is reused only when all four pieces are inactive; a set with even one piece
			// still active is skipped.
			if (!listDestroyed.get(i).get(0).isActive() && !listDestroyed.get(i).get(1).isActive() &&
					!listDestroyed.get(i).get(2).isActive() && !listDestroyed.get(i).get(3).isActive()) {
				
				// Offsets are in the donut's frame; getDestroyedService rotates them by its angle.
				getDestroyedService(body, listDestroyed.get(i).get(0), body.getPosition().x - 0.39f,
						body.getPosition().y - 0.26f);
				
				getDestroyedService(body, listDestroyed.get(i).get(1), body.getPosition().x - 0.28f,
						body.getPosition().y + 0.38f);
				
				getDestroyedService(body, listDestroyed.get(i).get(2), body.getPosition().x + 0.2f,
						body.getPosition().y - 0.42f);
				
				getDestroyedService(body, listDestroyed.get(i).get(3), body.getPosition().x + 0.41f,
						body.getPosition().y + 0.22f);
				
				return;
			}
		}
	}
	
	/**
	 * x and y arrive as parent position plus an offset; subtracting the position recovers that
	 * offset, which getWorldPoint rotates by the parent's angle and translates.
	 */
	private void getDestroyedService(Body bodyParent, Body bodyChild, float x, float y) {
		tempPosition.set(x - bodyParent.getPosition().x, y - bodyParent.getPosition().y);
		// Example: parent at (5, 2) turned 90 degrees, offset (-0.39, -0.26) rotates to (0.26,
		// -0.39), placing the piece at (5.26, 1.61) with the parent's angle.
		bodyChild.setTransform(bodyParent.getWorldPoint(tempPosition), bodyParent.getAngle());
		// Copying both velocities lets the pieces carry on with the donut's motion instead of
		// starting at rest.
		bodyChild.setLinearVelocity(bodyParent.getLinearVelocity());
		bodyChild.setAngularVelocity(bodyParent.getAngularVelocity());
		bodyChild.setActive(true);
	}
	
	/**
	 * Pairs fragment slots 0 to 3 with sprites 1 to 4 and their half-extents, matching the offsets
	 * used in getDestroyed.
	 */
	private void drawDestroyed(int i) {
		drawDestroyedService(listDestroyed.get(i).get(0), sprite1, width1, height1);
		drawDestroyedService(listDestroyed.get(i).get(1), sprite2, width2, height2);
		drawDestroyedService(listDestroyed.get(i).get(2), sprite3, width3, height3);
		drawDestroyedService(listDestroyed.get(i).get(3), sprite4, width4, height4);
	}
	
	private void drawDestroyedService(Body body, Sprite sprite, float width, float height) {
		if (body.isActive()) {
			// Half-extents are doubled to full size, times 80 px per unit, divided by zoom,
			// exactly as the donut sprite is sized in draw.
			sprite.setSize(width * 2 * 80f / camera.zoom, height * 2 * 80f / camera.zoom);
			sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
			// Uses the body origin rather than the world centre, so the sprite centres on the
			// point the fragment polygons were drawn around.
			tempPosition.set(body.getPosition().x * 80f, body.getPosition().y * 80f);
			sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom -
					camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
					(tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80f +
							camera.zoom * 240f) / camera.zoom);
			sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
			sprite.draw(batch);
		}
	}
	
	/**
	 * Switches only donuts active at call time; donuts placed afterwards stay static until it is
	 * called again.
	 */
	public void setDynamic() {
		for (int i = 0; i < quantity; i++) {
			if (list.get(i).isActive()) {
				list.get(i).setType(BodyDef.BodyType.DynamicBody);
			}
		}
	}
}
