/*
 * Manages a pool of thirty breakable ice slabs and a matching pool of two-piece fragment sets, all
 * created inactive at (-20, 20). setPosition activates a slab as a static body and registers it in
 * the level's contact listener maps. Each update first reads the listener's list of slabs to
 * break. Each such slab is replaced by a free fragment pair that copies its pose and velocity, and
 * the slab is switched off. Slabs and fragments far behind the car are deactivated for reuse. draw
 * renders slabs with one sprite and fragments with two others, and setDynamic releases placed
 * slabs to the simulation.
 */
package ru.brasalio.game.levels.level_06.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_06.MyContactListener_06;
import ru.brasalio.game.vehicles.Auto;

public class Ice {
    /**
     * Half-extents of a whole slab, so a slab is 1.8 m by 0.6 m.
     */
    private float width;
    private float height;

    /**
     * Sprite half-sizes of the two fragments; 0.44 and 0.534 roughly match the x extents of the
     * left and right fragment polygons.
     */
    private float width1;
    private float height1;

    private float width2;
    private float height2;

    /**
     * Used for both pools. Index i in listDestroyed is not bound to slab i: getDestroyed takes the
     * first free pair.
     */
    private int quantity;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_06 listener;

    private Sprite sprite;
    private Sprite sprite1;
    private Sprite sprite2;

    private Vector2 tempPosition;
    private ArrayList<Body> list;
    /**
     * Each entry holds two bodies, the left fragment at index 0 and the right at index 1.
     */
    private ArrayList<ArrayList<Body>> listDestroyed;

    public Ice(GameWorld gameWorld) {
        width = 0.9f;
        height = 0.3f;

        width1 = 0.44f;
        height1 = 0.3f;

        width2 = 0.534f;
        height2 = 0.3f;

        quantity = 30;
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        // The cast requires the game world's contact listener to be a MyContactListener_06.
        listener = (MyContactListener_06) gameWorld.getMyContactListener();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("ice"));
        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("ice1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("ice2"));


        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<ArrayList<Body>>();

        createLists();
    }

    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                // Adding the half-height puts the slab's bottom edge on y.
                list.get(i).setTransform(x, y + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);

                // Resets this slab's entry in the listener's ice map to 0 each time the slab is
                // reused.
                listener.getIcesMap().put(list.get(i), 0f);
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // 80 pixels per metre; 400 and 240 are half the screen size
                sprite.setSize(2 * width * 80f / camera.zoom, 2 * height
                        * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(i).getPosition().x * 80f,
                        list.get(i).getPosition().y * 80f);
                sprite.setPosition(
                        (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x
                                * 80f + 400f
                                * camera.zoom) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom
                                - camera.position.y * 80f
                                + 240f * camera.zoom)
                                / camera.zoom);
                sprite.setRotation(list.get(i).getAngle()
                        * MathUtils.radiansToDegrees);
                sprite.draw(batch);

            }

            // Runs for every index regardless of the slab's state, because a fragment pair stays
            // active after its slab is switched off.
            drawDestroyed(i);
        }
    }

    public void update() {
        // Breaks each slab the listener reported: its fragments copy its pose and velocity first,
        // then the slab is switched off.
        if (listener.getIcesForDestroy().size() > 0) {
            for (int i = 0; i < listener.getIcesForDestroy().size(); i++) {
                getDestroyed(listener.getIcesForDestroy().get(i));
                listener.getIcesForDestroy().get(i).setActive(false);
            }
            // Clearing the list stops the same slab from breaking again on the next step.
            listener.getIcesForDestroy().clear();
        }
        for (int i = 0; i < quantity; i++) {
            // Re-marks every slab as true in the listener's lock map on every step, whether it is
            // active or not.
            listener.getIcesLock().put(list.get(i), true);

            if (list.get(i).isActive()
                    && list.get(i).getPosition().x + 50 < auto.getCarcase()
                    .getPosition().x) {
                list.get(i).setActive(false);
            }


            // Only the left fragment is tested, and both are switched off together, 20 m behind
            // the car rather than the 50 m used for slabs.
            if (listDestroyed.get(i).get(0).isActive()) {
                if (listDestroyed.get(i).get(0).getPosition().x + 20 < auto
                        .getCarcase().getPosition().x) {
                    listDestroyed.get(i).get(0).setActive(false);
                    listDestroyed.get(i).get(1).setActive(false);
                }
            }
        }
    }

    /**
     * Full thickness of a slab, 0.6 m, because height is a half-extent.
     */
    public float getHeight() {
        return 2 * height;
    }

    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            // Every slab is in the lock map from creation on, before it is ever placed.
            listener.getIcesLock().put(body, true);

            listDestroyed.add(createDestroyed());
        }

    }

    /**
     * Slabs start static and inactive; the box has half-extents 0.9 by 0.3.
     */
    private Body create() {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.6f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = polygonShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        body.getFixtureList().first().setUserData("ice");
        body.setActive(false);

        polygonShape.dispose();
        return body;
    }


    /**
     * Builds one left and one right fragment body. maskBits 2 lets them collide only with fixtures
     * whose category includes bit 2. With the default category of 1 they therefore pass through
     * each other and through fixtures left at Box2D's default category.
     */
    private ArrayList<Body> createDestroyed() {
        Vector2[] vertices = {new Vector2(-0.44f, -0.3f),
                new Vector2(-0.44f, 0.3f), new Vector2(0.29f, -0.3f),
                new Vector2(0.44f, -0.08f), new Vector2(0.35f, 0.3f), };
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.6f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.maskBits = 2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        body.setActive(false);

        polygonShape.dispose();

        Vector2[] vertices2 = {new Vector2(-0.53f, -0.3f),
                new Vector2(0.53f, -0.3f), new Vector2(0.53f, 0.3f),
                new Vector2(0.47f, 0.3f), new Vector2(-0.52f, 0.13f), };
        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vertices2);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2f;
        fixtureDef2.friction = 0.6f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = polygonShape2;
        fixtureDef2.filter.maskBits = 2;

        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.DynamicBody;
        bodyDef2.position.set(-20, 20);
        bodyDef2.linearDamping = 0.1f;
        bodyDef2.angularDamping = 0.1f;

        Body body2 = world.createBody(bodyDef);
        body2.createFixture(fixtureDef2);

        body2.setActive(false);

        polygonShape2.dispose();

        // The order [left, right] is what getDestroyed and drawDestroyed rely on.
        ArrayList<Body> tempList = new ArrayList<Body>();
        tempList.add(body);
        tempList.add(body2);
        return tempList;
    }

    /**
     * The offsets are along the slab's own x axis. An unrotated slab at x = 10 yields fragments at
     * 9.54 and 10.366, roughly over its left and right halves.
     */
    private void getDestroyed(Body body) {
        // If all thirty pairs are in use, no fragments appear, and update still switches the slab
        // off, so it simply vanishes.
        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).get(0).isActive()) {
                getDestroyedService(body, listDestroyed.get(i).get(0),
                        body.getPosition().x - 0.46f, body.getPosition().y);
                getDestroyedService(body, listDestroyed.get(i).get(1),
                        body.getPosition().x + 0.366f, body.getPosition().y);
                return;
            }
        }
    }

    private void getDestroyedService(Body body, Body destroyedBody, float x,
                                     float y) {
        // Because y equals the slab's y, this is the local offset (-0.46, 0) or (0.366, 0).
        // getWorldPoint rotates it by the slab's angle: a slab at (10, 5) turned 90° puts the left
        // fragment at (10, 4.54).
        tempPosition.set(x - body.getPosition().x, y - body.getPosition().y);
        destroyedBody.setTransform(body.getWorldPoint(tempPosition), body.getAngle());
        // Copying both velocities lets the fragments carry on the slab's motion instead of
        // starting at rest.
        destroyedBody.setLinearVelocity(body.getLinearVelocity());
        destroyedBody.setAngularVelocity(body.getAngularVelocity());
        destroyedBody.setActive(true);
    }

    /**
     * The left fragment's sprite centre sits 0.2 m below its body origin and the right one's 0.13
     * m above, in each body's own frame.
     */
    private void drawDestroyed(int i) {
        drawDestroyedService(listDestroyed.get(i).get(0), sprite1, width1,
                height1, 0f, -0.2f);

        drawDestroyedService(listDestroyed.get(i).get(1), sprite2, width2,
                height2, 0f, 0.13f);
    }

    // centerX and centerY offset the sprite centre from the body origin in the body's rotated frame
    private void drawDestroyedService(Body destroyedBody, Sprite destroyedSprite,
                                      float width, float height, float centerX, float centerY) {
        if (destroyedBody.isActive()) {
            destroyedSprite.setSize(2 * width * 80f / camera.zoom, 2 * height
                    * 80f / camera.zoom);
            destroyedSprite
                    .setOrigin(destroyedSprite.getWidth() / 2, destroyedSprite.getHeight() / 2);
            // Rotates (centerX, centerY) by the body angle before adding it. For the right
            // fragment, (0, 0.13) at angle 0 stays (0, 0.13), and at 90° it becomes (-0.13, 0).
            tempPosition
                    .set((float) ((destroyedBody.getPosition().x + (centerX
                            * Math.cos(destroyedBody.getAngle()) - centerY
                            * Math.sin(destroyedBody.getAngle()))) * 80.0),
                            (float) ((destroyedBody.getPosition().y + (centerY
                                    * Math.cos(destroyedBody.getAngle()) + centerX
                                    * Math.sin(destroyedBody.getAngle())))
                                    * 80.0));
            destroyedSprite.setPosition((tempPosition.x - destroyedSprite
                            .getWidth() / 2 * camera.zoom - camera.position.x
                            * 80f + 400f
                            * camera.zoom)
                            / camera.zoom, (tempPosition.y
                            - destroyedSprite.getHeight() / 2
                            * camera.zoom - camera.position.y
                            * 80f + 240f
                            * camera.zoom)
                            / camera.zoom);

            destroyedSprite.setRotation(destroyedBody.getAngle()
                    * MathUtils.radiansToDegrees);
            destroyedSprite.draw(batch);
        }

    }

    /**
     * Only active slabs become dynamic; inactive pool slabs stay static for their next placement.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
