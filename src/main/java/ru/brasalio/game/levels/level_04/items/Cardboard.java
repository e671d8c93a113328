/*
 * Keeps a fixed pool of cardboard boxes and box fragments as Box2D bodies, all built once in the
 * constructor and reused by toggling their active state. The constructor makes 40 inactive boxes
 * and 40 inactive fragments, parked at (-20, 20). setPosition activates a free box, and setDynamic
 * lets placed boxes move. update turns boxes queued by the contact listener into fragments and
 * returns bodies far behind the car to the pool, and draw renders whatever is active. The
 * listener's destroy queue, lock map and cardboard map are shared with this class, keyed by Body.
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

public class Cardboard {
    //physics shapes
    private float width1, height1, width2, height2;
    //physics
    private World world;
    //draw
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Sprite sprite1, sprite2;
    /**
     * Scratch vector shared by draw and the fragment spawner; each use overwrites it, so no caller
     * may keep it across calls.
     */
    private Vector2 tempPosition;
    //items
    private int quantity;
    /**
     * Two pools of equal size (quantity): list holds whole boxes and listDestroyed holds
     * fragments; fragment i is not tied to box i.
     */
    private ArrayList<Body> list, listDestroyed;
    //update
    private MyContactListener_04 listener;
    private Auto auto;

    /**
     * The world's contact listener must be a MyContactListener_04, otherwise the cast below throws
     * ClassCastException.
     */
    public Cardboard(GameWorld world) {
        // Half-extents in metres: a box is 1 x 1 m and a fragment 0.6 x 0.9 m.
        this.width1 = 0.5f;
        this.height1 = 0.5f;
        this.width2 = 0.3f;
        this.height2 = 0.45f;
        // Pool size; once all 40 boxes are active, setPosition does nothing.
        this.quantity = 40;
        //physics
        this.world = world.getWorld();
        //draw
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        //update
        auto = world.getAuto();
        //contact delegate
        this.listener = (MyContactListener_04) world.getMyContactListener();
        //init objects
        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("cardboard1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("cardboard2"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<Body>();
        //create cardboards
        createLists();
    }

    /**
     * Takes the first inactive box and stands it with its bottom at y (y = 2 puts the centre at
     * 2.5). It resets the angle to 0 and makes the box static again in case setDynamic changed it.
     * It then puts 0f for the box in the listener's cardboard map.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height1, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                listener.getCardboardsMap().put(list.get(i), 0f);
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // 80 pixels per meter, screen is 800x480 at zoom 1
                sprite1.setSize(width1 * 2 * 80 / camera.zoom, height1 * 2 * 80 / camera.zoom);
                // Origin at the sprite centre so the rotation turns it about the body's centre.
                sprite1.setOrigin(sprite1.getWidth() / 2, sprite1.getHeight() / 2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                // This reduces to (bodyX - cameraX) * 80 / zoom + 400 - spriteWidth / 2; with zoom
                // 1 and body and camera both at x = 10 it gives 800 - 800 + 400 - 40 = 360, so the
                // 80 px sprite is centred at 400.
                sprite1.setPosition((tempPosition.x - sprite1.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite1.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                // Converts the Box2D angle from radians to the degrees Sprite expects.
                sprite1.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite1.draw(batch);
            }
            // Called for every index, not only active boxes, because a fragment's active state
            // does not depend on the box at the same index.
            drawDestroyed(i);
        }
    }

    /**
     * Must run outside World.step, since Box2D does not allow changing a body's active state while
     * the world is locked.
     */
    public void update() {
        //delete new items list
        if (listener.getCardboardsForDestroy().size() > 0) {
            for (int i = 0; i < listener.getCardboardsForDestroy().size(); i++) {
                // The fragment is spawned before the box is deactivated and copies its pose and
                // velocities; if every fragment is busy, the box still disappears with no
                // fragment.
                getDestroyed(listener.getCardboardsForDestroy().get(i));
                listener.getCardboardsForDestroy().get(i).setActive(false);
            }
            // Emptying the queue after the loop means each queued box is broken only once.
            listener.getCardboardsForDestroy().clear();
        }

        // Each frame this resets every box's lock entry to true, active or not. It also returns
        // boxes more than 50 m and fragments more than 20 m behind the car's x to the pool.
        for (int i = 0; i < quantity; i++) {
            //update lock items
            listener.getCardboardsLock().put(list.get(i), true);
            //update list items
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) list.get(i).setActive(false);
            //update list destroyed items
            if (listDestroyed.get(i).isActive() && listDestroyed.get(i).getPosition().x + 20 < auto.getCarcase().getPosition().x) listDestroyed.get(i).setActive(false);
        }
    }

    /**
     * Full box height, 2 x 0.5 = 1 m.
     */
    public float getHeight() {
        return height1 * 2;
    }

    //create--------------------------------------------------------------------

    private void createLists() {
        // Seeds the lock map with true for each box before the first update.
        for (int i = 0; i < quantity; i++) {
            Body temp = create();
            list.add(temp);
            listener.getCardboardsLock().put(temp, true);
            listDestroyed.add(createDestroyed());
        }
    }

    private Body create() {
        // create the body
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width1, height1);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 1f;
        // A static body ignores density; it only counts after setDynamic makes the box dynamic.
        fixtureDef.density = 0.05f;

        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Parked and later made inactive, so the body takes no part in the simulation until
        // setPosition moves it.
        bodyDef.position.set(-20, +20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body;
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("cardboard");
        body.setActive(false);

        shape.dispose();

        return body;
    }

    private Body createDestroyed() {
        // create the body
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width2, height2);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.8f;
        fixtureDef.density = 0.05f;

        fixtureDef.shape = shape;
        // Fragments keep the default category but use mask 0x0002. They collide only with fixtures
        // whose category has that bit and whose own mask accepts the default category.
        fixtureDef.filter.maskBits = 0x0002;

        BodyDef bodyDef = new BodyDef();
        // Dynamic from the start, unlike boxes, so a spawned fragment moves at once with the
        // velocities copied from its box.
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, +20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body;
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);

        shape.dispose();

        return body;
    }

    //destroy-------------------------------------------------------------------

    private void getDestroyed(Body parent) {
        for (int i = 0; i < listDestroyed.size(); i++) {
            // Uses the first inactive fragment; if all are in use, nothing is spawned.
            if (!listDestroyed.get(i).isActive()) {
                // The fragment appears 0.28 m along the box's own -x axis, so it follows its angle.
                getDestroyedService(parent, listDestroyed.get(i), parent.getPosition().x - 0.28f, parent.getPosition().y);
                return;
            }
        }
    }

    private void getDestroyedService(Body parent, Body child, float x, float y) {
        // Turns the world point back into an offset from the parent, here (-0.28, 0).
        tempPosition.set(x - parent.getPosition().x, y - parent.getPosition().y);
        // getWorldPoint rotates that offset by the parent's angle, so at 90 degrees the fragment
        // lands at (px, py - 0.28).
        child.setTransform(parent.getWorldPoint(tempPosition), parent.getAngle());
        child.setLinearVelocity(parent.getLinearVelocity());
        child.setAngularVelocity(parent.getAngularVelocity());
        child.setActive(true);
    }

    //draw----------------------------------------------------------------------

    private void drawDestroyed(int i) {
        drawDestroyedService(listDestroyed.get(i), sprite2, width2, height2);
    }

    private void drawDestroyedService(Body body, Sprite sprite, float width, float height) {
        if (body.isActive()) {
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            // Uses the body origin rather than the world centre as box drawing does; for the
            // centred fragment box the two are the same point.
            tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    //other---------------------------------------------------------------------

    public void setDynamic() {
        // Affects only boxes already placed; boxes placed later stay static until the next call.
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) list.get(i).setType(BodyDef.BodyType.DynamicBody);
        }
    }
}
