/*
 * Builds the fixed starting stretch of level one as soon as it is constructed, using map part 1
 * placed at x -200, y 0. It also adds a vertical static edge at x -50 that collides only with
 * category 0x0001 fixtures. destroy removes the road body and meshes but leaves the limiter body
 * in the world.
 */
package ru.brasalio.game.levels.level_01.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_01.Level_01;

public class RoadStart {

    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Body roadBody;
    private Body limiter;

    private World world;
    private RoadBuilder roadBuilder;

    private Vector2[] vector;

    public RoadStart(Level_01 level) {
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();

        create(level);
    }

    private void create(Level_01 level) {
        // Uses vertical ratio 0.1, lower than the 0.7 that RoadPart9 starts from.
        roadBuilder.create(level, level.getMapPart(1), true, 0.2f, 0.1f , -200 , 0);

        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createLimiter();

    }

    private void createLimiter() {
        EdgeShape edgeShape = new EdgeShape();
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        limiter = world.createBody(bodyDef);
        // The edge runs from y -10000 to 10000 at local x 0, so after this transform it forms a
        // long vertical wall at world x -50.
        limiter.setTransform(-50,0, 0);

        Vector2[] points = new Vector2[2];
        points[0] = new Vector2(0,-10000);
        points[1] = new Vector2(0,10000);

        edgeShape.set(points[0],points[1]);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = edgeShape;
        fixtureDef.friction = 0f;
        // Box2D lets two fixtures collide only when each one's category matches the other's mask.
        // So this wall touches only fixtures whose category has bit 0x0001 and whose mask includes
        // 0x0002.
        fixtureDef.filter.categoryBits = 0x0002;
        fixtureDef.filter.maskBits = 0x0001;

        limiter.createFixture(fixtureDef);
        // The body has exactly one fixture, so first() is the fixture just created, and it is
        // tagged with the string "limiter".
        limiter.getFixtureList().first().setUserData("limiter");
        // Creating a fixture copies the shape into the body, so the shape can be disposed here.
        edgeShape.dispose();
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

    /**
     * Y of the last point of the built road; this class has no matching x getter.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
