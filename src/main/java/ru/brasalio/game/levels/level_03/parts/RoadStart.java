/*
 * Builds the opening stretch of level 3 road as soon as it is constructed, from map part 1 at x
 * -200, y 0, then adds a static vertical wall at x -50. destroy removes only the road body and
 * meshes; the wall stays in the world.
 */
package ru.brasalio.game.levels.level_03.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_03.Level_03;

public class RoadStart
{
    private World world;
    private RoadBuilder roadBuilder;

    private Body limiter;
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Vector2 vector[];

    public RoadStart(Level_03 world)
    {
        this.world = world.getWorld();
        this.roadBuilder = world.getRoadBuilder();

        create(world);
    }

    private void create(Level_03 world)
    {
        roadBuilder.create(world, world.getMapPart(1), true, 0.2f, 0.1f, -200, 0);

        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createLimiter();
    }

    private void createLimiter()
    {
        EdgeShape shape = new EdgeShape();
        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.StaticBody;
        limiter = world.createBody(bDef);
        limiter.setTransform(-50, 0, 0);
        // With the body at x -50, this edge forms a wall from y -10000 to 10000.
        Vector2 vec[] = {new Vector2(0, -10000), new Vector2(0, 10000)};
        shape.set(vec[0], vec[1]);
        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fDef.friction = 0;
        // Box2D lets two fixtures collide only if each mask includes the other's category, so this
        // wall meets only category 1 fixtures whose mask includes 2.
        fDef.filter.categoryBits = 0x0002;
        fDef.filter.maskBits = 0x0001;
        limiter.createFixture(fDef);
        limiter.getFixtureList().first().setUserData("limiter");
        // The fixture keeps its own copy of the shape, so the shape can be freed once the fixture
        // exists.
        shape.dispose();
    }

    public void destroy()
    {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
    }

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

    public float getEndPointY()
    {
        return vector[vector.length - 1].y;
    }
}
