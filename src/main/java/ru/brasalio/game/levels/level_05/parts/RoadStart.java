/*
 * Builds the opening road of level five as soon as it is constructed and adds a vertical limiter
 * wall behind the start. The road comes from map part 1 through the shared builder, starting at x
 * -200, y 0, and its point array, body and meshes are kept for the getters. destroy frees the
 * meshes and the road body but leaves the limiter in the world.
 */
package ru.brasalio.game.levels.level_05.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_05.Level_05;

public class RoadStart
{
	private World world;
	private RoadBuilder roadBuilder;
	private Body roadBody;
	private Body limiter;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	private Vector2[] vector;


	public RoadStart(Level_05 level)
	{
		this.world = level.getWorld();
		this.roadBuilder = level.getRoadBuilder();

		// Building here makes the getters usable right after construction.
		create(level);
	}

	private void create(Level_05 level)
	{
		roadBuilder.create(level, level.getMapPart(1), true, 0.2f, 0.1f, -200, 0);
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		createLimiter();
	}

	/**
	 * Makes a static body at x -50 holding one frictionless edge from y -10000 to 10000. With
	 * category bit 2 and mask bit 1, it collides only with fixtures whose category includes bit 1
	 * and whose own mask includes bit 2.
	 */
	private void createLimiter()
	{
		EdgeShape edgeShape = new EdgeShape();
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		limiter = world.createBody(def);
		limiter.setTransform(-50f, 0, 0f);
		Vector2[] vertex = new Vector2[]{new Vector2(0, -10000), new Vector2(0, 10000)};
		edgeShape.set(vertex[0], vertex[1]);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = edgeShape;
		fixtureDef.friction = 0;
		fixtureDef.filter.categoryBits = 2;
		fixtureDef.filter.maskBits = 1;
		limiter.createFixture(fixtureDef);
		// Tags its only fixture with the string limiter, so code holding that fixture can tell it
		// apart.
		limiter.getFixtureList().first().setUserData("limiter");
		// Box2D copies the shape into the fixture, so the shape can be freed here.
		edgeShape.dispose();
	}


	public void destroy()
	{
		groundMesh.dispose();
		surfaceMesh.dispose();
		world.destroyBody(roadBody);
		roadBody = null;
	}

	//GET методы

	public Body getLimiter()
	{
		return limiter;
	}

	public Body getRoadBody()
	{
		return roadBody;
	}

	public Mesh getGroundMesh()
	{
		return groundMesh;
	}

	public Mesh getSurfaceMesh()
	{
		return surfaceMesh;
	}

	/**
	 * Y of the last road point, read from the array kept at construction.
	 */
	public float getEndPointY()
	{
		return vector[vector.length - 1].y;
	}
}
