/*
 * Sets up the opening stretch of road by running the level's RoadBuilder on map part 0 and keeping
 * the points, body and meshes it produces. It also adds a separate static body with a tall
 * vertical edge that acts as a wall. destroy removes the road body and meshes; the wall body stays
 * in the world.
 */
package ru.brasalio.game.levels.level_00.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_00.Level_00;

public class RoadStart {

    private Mesh groundMesh, surfaceMesh;

    private World world;
    private Body roadBody;
    private Body limiter;

    private Vector2[] vector;

    private RoadBuilder roadBuilder;

    public RoadStart(Level_00 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();

        // The road is built during construction, so every getter is usable right away.
        create(level);
    }

    private void create(Level_00 level) {
        roadBuilder.create(level, level.getMapPart(0), true, 0.2f, 0.2f, -200, 0);
        // The builder's results are read right after its create call, so these fields hold this
        // build's points, body and meshes.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();

        groundMesh = roadBuilder.getGroundMesh();

        surfaceMesh = roadBuilder.getSurfaceMesh();

        createLimiter();

    }

    private void createLimiter() {
        EdgeShape shapeRoad = new EdgeShape();

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        // The edge runs from y -10000 to 10000 in body space and the body sits at x -50, giving a
        // frictionless vertical wall at world x -50.
        limiter = world.createBody(bodyDef);
        limiter.setTransform(-50, 0, 0);

        // This local array shadows the road points field, which stays untouched.
        Vector2[] vector = new Vector2[]{new Vector2(0, -10000), new Vector2(0, 10000)};

        shapeRoad.set(vector[0], vector[1]);

        FixtureDef fixtureDefLeft = new FixtureDef();
        fixtureDefLeft.shape = shapeRoad;
        fixtureDefLeft.friction = 0;
        fixtureDefLeft.filter.categoryBits = 2;
        fixtureDefLeft.filter.maskBits = 1;

        limiter.createFixture(fixtureDefLeft);
        // The body has only this one fixture, so first() is the fixture just made, and "limiter"
        // tags it.
        limiter.getFixtureList().first().setUserData("limiter");

        shapeRoad.dispose();
    }

    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();

        world.destroyBody(roadBody);
        roadBody = null;
    }


    //Getters------------------------------------------------------

    public Body getLimiter() {
        return limiter;
    }

    public Body getRoadBody() {
        return roadBody;
    }

    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
