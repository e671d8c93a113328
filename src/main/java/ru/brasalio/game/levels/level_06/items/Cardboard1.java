/*
 * Keeps a fixed pool of intact cardboard boxes and a matching pool of broken pieces, all built
 * once as inactive Box2D bodies parked at (-20, 20) and reused instead of created per spawn.
 * setPosition takes the first idle intact box, update swaps boxes that the shared
 * MyContactListener_06 queued for destruction into idle broken pieces, and draw renders every
 * active body of both pools. update also sends bodies far behind the car back to the idle pool,
 * and setDynamic releases the placed static boxes to fall under physics.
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

public class Cardboard1 {

    /**
     * Half of the reported height; getHeight doubles it to 1.0, which equals the intact fixture's
     * span from -0.615 to 0.385.
     */
    private float height = 0.5f;

    /**
     * Half-size of the intact sprite in metres; draw doubles it and scales by 80 pixels per metre.
     */
    private float width1 = 0.5f;
    private float height1 = 0.615f;

    /**
     * Half-size of the broken-piece sprite, used only by drawDestroyedService.
     */
    private float width2 = 0.5f;
    private float height2 = 0.519f;

    /**
     * Size of both pools; list and listDestroyed always hold this many bodies, so index i is valid
     * in both.
     */
    private int quantity = 40;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    private Auto auto;
    private MyContactListener_06 listener;

    private Sprite sprite1;
    private Sprite sprite2;
    private Vector2 tempPosition;

    /**
     * Intact bodies; a body is free for reuse exactly when it is inactive.
     */
    private ArrayList<Body> list;
    private ArrayList<Body> listDestroyed;

    public Cardboard1(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();

        auto = gameWorld.getAuto();
        listener = (MyContactListener_06) gameWorld.getMyContactListener();

        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("cardboard1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("cardboard11"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<Body>();
        createLists();
    }

    /**
     * Activates the first inactive box, with its origin raised by height1 so the fixture's bottom
     * edge (-0.615) lands on y, e.g. y = 2 puts the origin at 2.615 and the bottom at 2.0. When
     * all 40 are active, nothing is placed.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height1, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Registers the placed box in the listener's map with a starting value of 0.
                listener.getCardboardsMap1().put(list.get(i), 0f);
                break;
            }
        }
    }

    /**
     * Converts metres to pixels at 80 per pixel unit and centres on the camera, with 400 and 240
     * as the half-screen offsets. Example at zoom 1 with body and camera both at (10, 3): the
     * sprite is 80 by 98.4 px and its corner lands at (360, 190.8), so its centre sits at (400,
     * 240).
     */
    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                sprite1.setSize(width1 * 2.0f * 80.0f / camera.zoom, height1 * 2.0f * 80.0f / camera.zoom);
                sprite1.setOrigin(sprite1.getWidth() / 2.0f, sprite1.getHeight() / 2.0f);
                tempPosition.set(list.get(i).getPosition().x * 80.0f, list.get(i).getPosition().y * 80.0f);
                sprite1.setPosition((tempPosition.x - sprite1.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                        (tempPosition.y - sprite1.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
                sprite1.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite1.draw(batch);
            }
            // Broken piece i is drawn in the same pass, after intact box i, whether or not box i
            // is active.
            drawDestroyed(i);
        }
    }

    /**
     * Destruction requests are handled here rather than inside the contact callback, since Box2D
     * forbids changing bodies while the world is stepping.
     */
    public void update() {
        if (listener.getCardboardsForDestroy1().size() > 0) {
            for (int i = 0; i < listener.getCardboardsForDestroy1().size(); i++) {
                getDestroyed(listener.getCardboardsForDestroy1().get(i));
                // The intact box is retired even when no broken piece was free to replace it.
                listener.getCardboardsForDestroy1().get(i).setActive(false);
            }
            listener.getCardboardsForDestroy1().clear();
        }

        for (int i = 0; i < quantity; i++) {
            // Re-marks every intact box in the lock map as true on each call.
            listener.getCardboardsLock1().put(list.get(i), true);
            // Intact boxes more than 50 m behind the car's carcase, and broken pieces more than 20
            // m behind it, become inactive and thus free for reuse.
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }
            if (listDestroyed.get(i).isActive() && listDestroyed.get(i).getPosition().x + 20 < auto.getCarcase().getPosition().x) {
                listDestroyed.get(i).setActive(false);
            }
        }
    }

    public float getHeight() {
        return height * 2.0f;
    }

    /**
     * Builds both pools in parallel and pre-registers every intact box in the lock map.
     */
    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            listener.getCardboardsLock1().put(body, true);
            listDestroyed.add(createDestroyed());
        }
    }

    /**
     * Box 1.0 wide and 1.0 tall with its origin 0.615 above the bottom, so the body position is
     * not the shape's centre.
     */
    private Body create() {
        Vector2[] vertices = new Vector2[4];
        vertices[0] = new Vector2(-0.5f, -0.615f);
        vertices[1] = new Vector2(0.5f, -0.615f);
        vertices[2] = new Vector2(0.5f, 0.385f);
        vertices[3] = new Vector2(-0.5f, 0.385f);

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 1.0f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Off-screen parking spot; the body stays inactive until setPosition moves it.
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Only intact boxes carry this string tag on their fixture; broken pieces have no user
        // data.
        body.getFixtureList().first().setUserData("cardboard1");

        body.setActive(false);

        // The fixture keeps its own copy of the shape, so the native PolygonShape can be freed
        // right away.
        shape.dispose();

        return body;
    }

    /**
     * Broken pieces are dynamic from the start, so once activated they move under physics with the
     * velocity they inherit.
     */
    private Body createDestroyed() {
        Vector2[] vertices = new Vector2[4];
        vertices[0] = new Vector2(-0.49f, -0.51f);
        vertices[1] = new Vector2(0.48f, -0.48f);
        vertices[2] = new Vector2(0.5f, 0.37f);
        vertices[3] = new Vector2(-0.5f, 0.33f);

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.8f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;
        // With mask 2, a broken piece collides only with fixtures whose category bits include 2.
        fixtureDef.filter.maskBits = 2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        body.setActive(false);

        shape.dispose();

        return body;
    }

    /**
     * Uses the first inactive broken piece; if all 40 are in use, no piece is spawned.
     */
    private void getDestroyed(Body body) {
        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).isActive()) {
                // Passes a point 0.28 m left of the box's origin, which getDestroyedService turns
                // into a local offset.
                getDestroyedService(body, listDestroyed.get(i), body.getPosition().x - 0.28f, body.getPosition().y);
                break;
            }
        }
    }

    /**
     * Subtracting the body position gives a local offset, here (-0.28, 0); getWorldPoint then
     * rotates it with the box, so at 90 degrees the piece appears 0.28 m below the origin instead
     * of to the left. Copying angle and both velocities lets the piece continue the box's motion.
     */
    private void getDestroyedService(Body body, Body destroyed, float x, float y) {
        tempPosition.set(x - body.getPosition().x, y - body.getPosition().y);
        destroyed.setTransform(body.getWorldPoint(tempPosition), body.getAngle());
        destroyed.setLinearVelocity(body.getLinearVelocity());
        destroyed.setAngularVelocity(body.getAngularVelocity());
        destroyed.setActive(true);
    }

    private void drawDestroyed(int i) {
        drawDestroyedService(listDestroyed.get(i), sprite2, width2, height2);
    }

    /**
     * Same screen mapping as draw, parameterised by body, sprite and half-size.
     */
    private void drawDestroyedService(Body body, Sprite sprite, float width, float height) {
        if (body.isActive()) {
            sprite.setSize(width * 2.0f * 80.0f / camera.zoom, height * 2.0f * 80.0f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
            tempPosition.set(body.getPosition().x * 80.0f, body.getPosition().y * 80.0f);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    /**
     * Switches only the currently placed boxes to dynamic; boxes placed later start static again
     * through setPosition.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
