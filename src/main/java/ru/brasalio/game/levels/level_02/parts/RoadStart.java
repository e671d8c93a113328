/*
 * Builds the opening stretch of level 2's road from map part 1 at (-200, 0) as soon as it is
 * constructed. It also adds a static vertical edge at x = -50. `destroy` releases the road's
 * meshes and body, but the limiter body stays in the world and remains reachable through
 * `getLimiter`.
 */
package ru.brasalio.game.levels.level_02.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_02.Level_02;

public class RoadStart {
    private World world;
    private RoadBuilder roadBuilder;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Body roadBody;
    private Body limiter;
    private Vector2[] vector;

    public RoadStart(Level_02 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
        create(level);
    }

    private void create(Level_02 level) {
        roadBuilder.create(level, level.getMapPart(1), true, 0.2f, 0.1f, -200, 0);
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        createLimiter();
    }

    // Vertical wall behind the start that keeps the wheels from rolling back
    private void createLimiter() {
        EdgeShape shape = new EdgeShape();
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        limiter = world.createBody(def);
        // The edge runs from y = -10000 to 10000 in body space, so after this transform it forms a
        // near-endless wall at x = -50.
        limiter.setTransform(-50, 0, 0);
        Vector2[] vector = {new Vector2(0, -10000), new Vector2(0, +10000)};
        shape.set(vector[0], vector[1]);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = 0f;
        // Box2D lets two fixtures collide only if each one's mask includes the other's category.
        // This edge therefore meets only fixtures in category 1 whose mask includes bit 2.
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.maskBits = 1;
        limiter.createFixture(fixtureDef);
        // The string tag lets code that holds this fixture, for example from a contact, tell it
        // apart from road fixtures.
        limiter.getFixtureList().first().setUserData("limiter");
        // The shape can be disposed here because Box2D copies it into the fixture when
        // `createFixture` runs.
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
     * Reads the last point of the road built in the constructor. It stays valid after `destroy`,
     * because `vector` is not cleared.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
