/*
 * Builds the opening stretch of road for level 7 and a wall at its left end. The constructor does
 * all the work: the level's shared RoadBuilder generates the road from map part 1, this class
 * keeps the body, meshes and points it produced, and then adds a static vertical edge body. Every
 * getter is usable as soon as construction returns. destroy releases the two meshes and the road
 * body, after which getRoadBody returns null.
 */
package ru.brasalio.game.levels.level_07.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_07.Level_07;

public class RoadStart {

    private World world;
    private RoadBuilder roadBuilder;

    private Body roadBody;
    private Vector2[] vector;
    private Mesh groundMesh, surfaceMesh;
    private Body limiter;

    //Конструктор курса
    public RoadStart(Level_07 level) {

        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();

        create(level);
    }

    //Создание курса
    private void create(Level_07 level) {
        roadBuilder.create(level, level.getMapPart(1), true, 0.2f, 0.1f, -200, 0);
        // The builder is shared through the level, so its results are copied into fields straight
        // after this create call.
        vector = roadBuilder.getVector();

        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createLimiter();
    }

    //Создание левого ограничителя
    private void createLimiter() {
        EdgeShape shape = new EdgeShape();
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        limiter = world.createBody(bodyDef);
        // The body sits at world x = -50, and the edge spans local y from -10000 to 10000, giving
        // a 20000-unit-tall wall.
        limiter.setTransform(-50, 0, 0);

        Vector2 vector[] = new Vector2[2];
        vector[0] = new Vector2(0, -10000);
        vector[1] = new Vector2(0, 10000);
        shape.set(vector[0], vector[1]);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // With zero friction, a body pressed against the wall slides along it instead of being
        // held.
        fixtureDef.friction = 0;

        // Box2D makes two fixtures collide only when each one's category shares a bit with the
        // other's mask. This fixture is category 2 and only accepts category 1, so it can only
        // touch fixtures in category 1 whose masks include bit 2.
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.maskBits = 1;
        limiter.createFixture(fixtureDef);
        // Contact code can recognise this fixture by the string "limiter".
        limiter.getFixtureList().first().setUserData("limiter");

        // createFixture copies the shape into the fixture, so the native shape can be freed here.
        shape.dispose();
    }

    //Удаление мешей и тела дороги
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

    public float getEndPointY () {
        // Returns the y of the last generated road point; an empty point array would throw here.
        return vector[vector.length - 1].y;
    }
}
