/*
 * Manages a reusable pool of 40 wide cardboard boxes plus 40 broken pieces, each a Box2D body
 * created once, inactive and parked off-screen. A box enters play through setPosition as a static
 * body, can be released with setDynamic, and is replaced by a broken piece when update finds it in
 * the contact listener's destruction list. update also retires bodies that fall far behind the
 * car, which makes them available again, and draw projects every active body onto the screen at 80
 * pixels per metre.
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

public class Cardboard2 {

    /**
     * getHeight returns twice this, 0.75, the same as the intact fixture's span from -0.49 to
     * 0.26.
     */
    private float height = 0.375f;

    /**
     * Half-width and half-height of the intact sprite in metres; the drawn sprite is 2.0 by 0.98 m
     * and centred on the body origin.
     */
    private float width1 = 1.0f;
    private float height1 = 0.49f;

    /**
     * Half-size of the broken sprite; 1.036 roughly spans the broken hull's x range of -1.03 to
     * 1.04.
     */
    private float width2 = 1.036f;
    private float height2 = 0.358f;

    /**
     * Fixed pool size shared by list and listDestroyed; draw and update index both lists with it.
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
     * Inactive entries in either list are the free slots that setPosition and getDestroyed search
     * for.
     */
    private ArrayList<Body> list;
    private ArrayList<Body> listDestroyed;

    public Cardboard2(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();

        auto = gameWorld.getAuto();
        listener = (MyContactListener_06) gameWorld.getMyContactListener();

        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("cardboard2"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("cardboard21"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<Body>();
        createLists();
    }

    /**
     * Takes the first idle box and puts its origin height1 above y, so its bottom edge (-0.49
     * local) sits exactly at y. Resetting the type to static undoes any earlier setDynamic on a
     * reused body. If no box is idle, the call does nothing.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height1, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Adds the box to the listener's map with an initial value of 0.
                listener.getCardboardsMap2().put(list.get(i), 0f);
                break;
            }
        }
    }

    /**
     * Pixel position = (metres * 80 - half sprite * zoom - camera * 80 + half screen * zoom) /
     * zoom. At zoom 2 the 160 px wide sprite shrinks to 80 px and its offset from the screen
     * centre halves.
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
            // Broken piece i is checked on every iteration, independent of intact box i's state.
            drawDestroyed(i);
        }
    }

    /**
     * Drains the listener's queue first: each queued box spawns a broken piece at its pose, is
     * deactivated, and the queue is cleared so it is not handled twice.
     */
    public void update() {
        if (listener.getCardboardsForDestroy2().size() > 0) {
            for (int i = 0; i < listener.getCardboardsForDestroy2().size(); i++) {
                getDestroyed(listener.getCardboardsForDestroy2().get(i));
                listener.getCardboardsForDestroy2().get(i).setActive(false);
            }
            listener.getCardboardsForDestroy2().clear();
        }

        for (int i = 0; i < quantity; i++) {
            // Every intact box's lock entry is forced back to true on each call.
            listener.getCardboardsLock2().put(list.get(i), true);
            // Distance culling against the car's carcase: 50 m for intact boxes, 20 m for broken
            // pieces. Inactive bodies become reusable slots.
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
     * Creates the pools pairwise so that list and listDestroyed both end with quantity entries.
     */
    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            listener.getCardboardsLock2().put(body, true);
            listDestroyed.add(createDestroyed());
        }
    }

    /**
     * Box 2.0 wide and 0.75 tall; its origin sits 0.49 above the bottom edge, which setPosition's
     * height1 offset relies on.
     */
    private Body create() {
        Vector2[] vertices = new Vector2[4];
        vertices[0] = new Vector2(-1.0f, -0.49f);
        vertices[1] = new Vector2(1.0f, -0.49f);
        vertices[2] = new Vector2(1.0f, 0.26f);
        vertices[3] = new Vector2(-1.0f, 0.26f);

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 1.0f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Parked away from play; being inactive, the body neither collides nor simulates here.
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Tags the intact fixture; the broken fixture created below is left untagged.
        body.getFixtureList().first().setUserData("cardboard2");

        // Bodies start inactive, which marks them as free for setPosition.
        body.setActive(false);

        shape.dispose();

        return body;
    }

    /**
     * Seven-vertex hull for the broken piece, asymmetric and slightly wider than the intact box.
     */
    private Body createDestroyed() {
        Vector2[] vertices = new Vector2[7];
        vertices[0] = new Vector2(-0.95f, -0.35f);
        vertices[1] = new Vector2(1.0f, -0.35f);
        vertices[2] = new Vector2(1.04f, -0.18f);
        vertices[3] = new Vector2(0.98f, 0.23f);
        vertices[4] = new Vector2(-0.65f, 0.25f);
        vertices[5] = new Vector2(-0.93f, 0.21f);
        vertices[6] = new Vector2(-1.03f, 0.1f);

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.8f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;
        // Filters collisions so broken pieces touch only fixtures in category 2.
        fixtureDef.filter.maskBits = 2;

        BodyDef bodyDef = new BodyDef();
        // Dynamic from creation, so activation alone is enough for it to start moving.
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
     * Picks the first idle broken piece; when all are active, the destroyed box simply vanishes
     * without a replacement.
     */
    private void getDestroyed(Body body) {
        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).isActive()) {
                getDestroyedService(body, listDestroyed.get(i), body.getPosition().x - 0.28f, body.getPosition().y);
                break;
            }
        }
    }

    /**
     * The offset (-0.28, 0) in box space is mapped to world space by getWorldPoint, so it follows
     * the box's rotation. The piece takes over the box's angle and its linear and angular velocity
     * before being activated.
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
     * Shared drawing for a broken piece; inactive bodies are skipped, and the sprite rotates about
     * its centre to match the body angle.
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
     * Turns every placed static box into a dynamic body so it starts responding to gravity and
     * hits.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
