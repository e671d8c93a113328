/*
 * Keeps a fixed pool of 40 cross-shaped Box2D hedgehog bodies, each paired with two debris bars,
 * and places, draws and recycles them next to the car. The constructor builds every body up front,
 * parked inactive. setPosition activates a free one as a static obstacle, and setDynamic lets all
 * active ones fall. update turns the bodies the contact listener has queued for destruction into
 * flying debris, then deactivates anything left far behind the car. draw maps body positions to
 * screen pixels at 80 pixels per world unit. tempPosition is shared scratch space for these
 * conversions.
 */
package ru.brasalio.game.levels.level_04.items;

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
import ru.brasalio.game.levels.level_04.MyContactListener_04;
import ru.brasalio.game.vehicles.Auto;

public class Hedgehog {
    /**
     * Еж!!!!!!!!!
     */

    private float height = 0.5f;
    /**
     * Size of both pools. Index i in list and index i in listDestroyed are built together, but a
     * debris pair is not bound to the hedgehog at the same index.
     */
    private int quantity = 40;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_04 listener;

    private Sprite sprite1, sprite2;
    private Vector2 tempPosition;

    private ArrayList<Body> list;
    /**
     * Each entry is a two-body pair of debris bars that getDestroyed and drawDestroyed read as
     * entries 0 and 1.
     */
    private ArrayList<ArrayList<Body>> listDestroyed;

    public Hedgehog(GameWorld gameWorld) {

        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();
        // The cast requires the level-4 listener, whose hedgehog maps and destroy queue this class
        // reads and writes.
        this.listener = (MyContactListener_04) gameWorld.getMyContactListener();

        this.sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("hedgehog1"));
        this.sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("hedgehog2"));

        this.tempPosition = new Vector2();

        this.list = new ArrayList<Body>();
        this.listDestroyed = new ArrayList<ArrayList<Body>>();
        // Runs after listener is assigned, because createLists registers every new body in the
        // listener's hedgehog lock map.
        createLists();

    }


    /**
     * Reuses the first inactive hedgehog. If all 40 are active, the call does nothing and no
     * hedgehog appears.
     */
    public void setPosition(float x, float y) {

        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height, 0);
                // Switches the body back to static, because setDynamic may have made a previously
                // used body dynamic.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Registers the body in the listener's hedgehog map with value 0, replacing any
                // value left from earlier use.
                listener.getHedgehogsMap().put(list.get(i), 0f);
                break;
            }
        }

    }

    /**
     * Loops over indices up to quantity, not list.size(), so list must hold at least quantity
     * bodies, which createLists ensures.
     */
    public void draw() {

        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {

                // At zoom 1 the sprite is 2 * 0.5 * 80 = 80 pixels square, and it shrinks as zoom
                // grows.
                sprite1.setSize(2 * height * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
                sprite1.setOrigin(sprite1.getWidth() / 2, sprite1.getHeight() / 2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                // Converts world pixels to screen pixels relative to the camera. For example, at
                // zoom 1 with the body and the camera both at x = 10, the result is (800 - 40 -
                // 800 + 400) / 1 = 360, so the 80-pixel sprite is centred on x = 400.
                sprite1.setPosition((tempPosition.x - sprite1.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite1.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite1.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite1.draw(batch);

            }
            // Sits outside the isActive check, so debris pair i is drawn even when hedgehog i is
            // inactive.
            drawDestroyed(i);
        }

    }

    /**
     * Must run each frame after the listener has filled its destroy queue.
     */
    public void update() {

        if (listener.getHedgehogsForDestroy().size() > 0) {
            for (int i = 0; i < listener.getHedgehogsForDestroy().size(); i++) {
                // Spawns the debris before deactivating the hedgehog, so the pair copies the
                // hedgehog's pose and velocities as they are now.
                getDestroyed(listener.getHedgehogsForDestroy().get(i));
                listener.getHedgehogsForDestroy().get(i).setActive(false);
            }
            // Clearing the queue makes sure each queued body produces only one debris pair.
            listener.getHedgehogsForDestroy().clear();
        }

        for (int i = 0; i < quantity; i++) {
            // Puts true into the lock map for all 40 hedgehogs every frame, whether or not they
            // are active.
            listener.getHedgehogsLock().put(list.get(i), true);
            // Hedgehogs more than 50 units behind the car's body return to the pool. Debris on the
            // next lines is dropped at 20 units.
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) list.get(i).setActive(false);
            for (int j = 0; j < listDestroyed.get(i).size(); j++) {
                if (listDestroyed.get(i).get(j).isActive() && listDestroyed.get(i).get(j).getPosition().x + 20 < auto.getCarcase().getPosition().x)
                    listDestroyed.get(i).get(j).setActive(false);
            }
        }

    }

    public ArrayList<Body> getList() {
        return list;
    }

    /**
     * Returns the full height (1.0), not the half-size stored in height.
     */
    public float getHeight() {
        return height * 2;
    }

    private void createLists() {

        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            listener.getHedgehogsLock().put(body, true);
            listDestroyed.add(createDestroyed());
        }

    }

    /**
     * Two thin overlapping quads form the X-shaped cross. Box2D needs each polygon to be convex,
     * so the cross cannot be one shape.
     */
    private Body create() {

        // первая перекладина
        Vector2[] vectors1 = {
                new Vector2(-0.42f, 0.5f),
                new Vector2(-0.5f, 0.42f),
                new Vector2(0.42f, -0.5f),
                new Vector2(0.5f, -0.42f)
        };
        PolygonShape shape1 = new PolygonShape();
        shape1.set(vectors1);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.4f;
        fixtureDef1.friction = 0.9f;
        fixtureDef1.density = 0.1f;
        fixtureDef1.shape = shape1;

        // вторая перекладина
        Vector2[] vectors2 = {
                new Vector2(0.5f, 0.42f),
                new Vector2(0.42f, 0.5f),
                new Vector2(-0.5f, -0.42f),
                new Vector2(-0.42f, -0.5f)
        };
        PolygonShape shape2 = new PolygonShape();
        shape2.set(vectors2);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.4f;
        fixtureDef2.friction = 0.9f;
        fixtureDef2.density = 0.1f;
        fixtureDef2.shape = shape2;

        BodyDef bodyDef = new BodyDef();
        // Created static and parked at (-20, 20). setTransform in setPosition moves it before it
        // becomes active.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef1);
        body.createFixture(fixtureDef2);
        // Only the first-created fixture is tagged "hedgehog". The second fixture has no user
        // data.
        body.getFixtureList().first().setUserData("hedgehog");
        body.setActive(false);

        // The fixtures keep their own copy of the geometry, so the shapes can be disposed once
        // createFixture has returned.
        shape1.dispose();
        shape2.dispose();

        return body;

    }

    /**
     * Builds one debris pair from the same two bar outlines as the hedgehog, but as separate
     * dynamic bodies so that the bars can fly apart.
     */
    private ArrayList<Body> createDestroyed() {

        PolygonShape shape1 = new PolygonShape();
        shape1.set(new Vector2[] {
                new Vector2(-0.42f, 0.5f),
                new Vector2(-0.5f, 0.42f),
                new Vector2(0.42f, -0.5f),
                new Vector2(0.5f, -0.42f)
        });

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.4f;
        fixtureDef1.friction = 0.9f;
        fixtureDef1.density = 0.1f;
        fixtureDef1.shape = shape1;
        fixtureDef1.filter.maskBits = 2;  // обломки сталкиваются только с категорией 2

        BodyDef bodyDef1 = new BodyDef();
        bodyDef1.type = BodyDef.BodyType.DynamicBody;
        bodyDef1.position.set(-20, 20);
        bodyDef1.linearDamping = 0.1f;
        bodyDef1.angularDamping = 0.1f;
        Body body1 = world.createBody(bodyDef1);
        body1.createFixture(fixtureDef1);
        body1.setActive(false);
        shape1.dispose();

        PolygonShape shape2 = new PolygonShape();
        shape2.set(new Vector2[] {
                new Vector2(0.5f, 0.42f),
                new Vector2(0.42f, 0.5f),
                new Vector2(-0.5f, -0.42f),
                new Vector2(-0.42f, -0.5f)
        });

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.4f;
        fixtureDef2.friction = 0.9f;
        fixtureDef2.density = 0.1f;
        fixtureDef2.shape = shape2;
        // Uses the same collision mask as the first bar.
        fixtureDef2.filter.maskBits = 2;

        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.DynamicBody;
        bodyDef2.position.set(-20, 20);
        bodyDef2.linearDamping = 0.1f;
        bodyDef2.angularDamping = 0.1f;
        Body body2 = world.createBody(bodyDef2);
        body2.createFixture(fixtureDef2);
        body2.setActive(false);
        shape2.dispose();

        ArrayList<Body> body = new ArrayList<Body>();
        body.add(body1);
        body.add(body2);

        return body;

    }

    /**
     * Takes the first pair whose two bars are both inactive. If every pair is in flight, nothing
     * spawns for this hedgehog.
     */
    private void getDestroyed(Body body) {

        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).get(0).isActive() && !listDestroyed.get(i).get(1).isActive()) {
                getDestroyedService(body, listDestroyed.get(i).get(0));
                getDestroyedService(body, listDestroyed.get(i).get(1));
                break;
            }
        }

    }

    /**
     * Copies position, angle and both velocities from the destroyed hedgehog, so both bars start
     * exactly where it was and keep moving the same way.
     */
    private void getDestroyedService(Body body, Body body0) {

        body0.setTransform(body.getPosition().x, body.getPosition().y, body.getAngle());
        body0.setLinearVelocity(body.getLinearVelocity());
        body0.setAngularVelocity(body.getAngularVelocity());
        body0.setActive(true);

    }

    /**
     * Both bars share one sprite, turned -45 and +45 degrees from the body angle, so each lines up
     * with its diagonal bar.
     */
    private void drawDestroyed(int i) {

        drawDestroyedService(listDestroyed.get(i).get(0), sprite2, -45);
        drawDestroyedService(listDestroyed.get(i).get(1), sprite2, 45);

    }

    private void drawDestroyedService(Body body, Sprite sprite, float angle) {

        if (body.isActive()) {
            // At zoom 1 the bar sprite is 104 by 8 pixels, which is 1.3 by 0.1 world units.
            sprite.setSize(104f / camera.zoom, 8f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees + angle);
            sprite.draw(batch);
        }

    }

    /**
     * Makes only the currently active hedgehogs dynamic. Ones placed later start static again.
     */
    public void setDynamic() {

        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }

    }

}
