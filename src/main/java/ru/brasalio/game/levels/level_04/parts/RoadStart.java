/*
 * Builds the fixed opening road of the level from map part 1 at x = -200, y = 0 as soon as it is
 * constructed, and adds a vertical wall body at x = -50. destroy removes only the road body and
 * meshes; the wall stays in the world.
 */
package ru.brasalio.game.levels.level_04.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_04.Level_04;

public class RoadStart {

    private World world;
    private RoadBuilder roadBuilder;
    private Vector2[] vector;

    private Body limiter;
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

    public RoadStart(Level_04 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
        create(level);
    }

    private void create(Level_04 level) {
        roadBuilder.create(level, level.getMapPart(1), true, 0.2f, 0.1f, -200, 00);
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        createLimiter();
    }

    private void createLimiter() {
        EdgeShape shape = new EdgeShape();
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        limiter = world.createBody(def);
        Vector2[] vector = new Vector2[2];
        // The edge runs from y = -10000 to 10000 in body coordinates, so with this transform it is
        // a vertical line at world x = -50.
        limiter.setTransform(-50, 0, 0);
        vector[0] = new Vector2(0, -10000);
        vector[1] = new Vector2(0, 10000);
        shape.set(vector[0], vector[1]);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.friction = 0;
        // Category 2 with mask 1: Box2D lets it collide only with fixtures whose category has bit
        // 1 set and whose mask includes bit 2.
        fixture.filter.categoryBits = 2;
        fixture.filter.maskBits = 1;
        limiter.createFixture(fixture);
        // The string tag lets code that reads fixture user data recognise this edge.
        limiter.getFixtureList().first().setUserData("limiter");
        // Box2D copies the shape into the fixture, so the shape can be disposed right away.
        shape.dispose();
    }

    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
    }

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
