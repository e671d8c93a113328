/*
 * Builds the opening road segment of level 6 from map part 1 at x = -200, y = 0 as soon as it is
 * constructed. It also adds a static vertical edge at x = -50 that acts as a limiter. The road's
 * points, body and meshes come from the level's shared RoadBuilder. destroy frees the road but
 * leaves the limiter body in the world.
 */
package ru.brasalio.game.levels.level_06.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_06.Level_06;

public class RoadStart {

    private World world;

    private RoadBuilder roadBuilder;

    private Mesh surfaceMesh;
    private Mesh groundMesh;
    private Body roadBody;

    private Body limiter;

    private Vector2[] vector;

    public RoadStart(Level_06 level) {
        world = level.getWorld();

        roadBuilder = level.getRoadBuilder();

        create(level);
    }

    private void create(Level_06 level) {
        roadBuilder.create(level, level.getMapPart(1), true, 0.2f, 0.1f, -200, 0);
        vector = roadBuilder.getVector();

        roadBody = roadBuilder.getRoadBody();

        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createLimiter();
    }

    private void createLimiter() {
        EdgeShape shape = new EdgeShape();

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        limiter = world.createBody(bodyDef);
        // The edge spans y = -10000 to 10000 in body coordinates, so after this transform it is a
        // vertical line at x = -50.
        limiter.setTransform(-50, 0, 0);

        Vector2[] points = new Vector2[2];
        points[0] = new Vector2(0, -10000);
        points[1] = new Vector2(0, 10000);

        shape.set(points[0], points[1]);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.0f;

        // With category 2 and mask 1, Box2D lets it collide only with fixtures whose category has
        // bit 1 set and whose mask includes bit 2. Zero friction lets touching bodies slide along
        // it.
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.maskBits = 1;

        limiter.createFixture(fixtureDef);
        // The string tag identifies this fixture in contact data.
        limiter.getFixtureList().first().setUserData("limiter");

        // Box2D copies the shape into the fixture, so the native shape can be freed once the
        // fixture exists.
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

    /**
     * Y of the last road point, where this segment ends.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
