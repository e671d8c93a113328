/*
 * Keeps a fixed pool of cones and cone fragments as Box2D bodies for level 4, all built once in
 * the constructor and reused by toggling their active state. There are 50 inactive static cones,
 * each with two fixtures, and 50 inactive dynamic fragments, each with three. setPosition places a
 * free cone, setDynamic lets placed cones move, update turns cones queued by the contact listener
 * into fragments and retires bodies left behind by the car, and draw renders what is active. The
 * listener's destroy queue, lock map and cones map are shared with this class, keyed by Body.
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

public class Cone{
    //physics shapes
    private float width1, height1, width2, height2;
    //physics
    private World world;
    //draw
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Sprite sprite1, sprite2;
    /**
     * Scratch vector shared by draw and the fragment spawner; each use overwrites it.
     */
    private Vector2 tempPosition;
    //items
    private int quantity;
    /**
     * Pools of equal size (quantity); fragment i is not tied to cone i.
     */
    private ArrayList<Body> list, listDestroyed;
    //update
    private MyContactListener_04 listener;
    private Auto auto;

    /**
     * The world's contact listener must be a MyContactListener_04, or the cast below throws
     * ClassCastException.
     */
    public Cone(GameWorld world) {
        // These are sprite half-extents. The cone's vertices span x ±0.33 and y ±0.5, and the
        // fragment's x ±0.3 and y -0.49 to 0.5, so each sprite covers its outline.
        this.width1 = 0.33f;
        this.height1 = 0.5f;
        this.width2 = 0.3f;
        this.height2 = 0.5f;
        // At most 50 cones and 50 fragments can be active; extra setPosition calls are ignored.
        this.quantity = 50;
        //physics
        this.world = world.getWorld();
        //draw
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        //update
        this.auto = world.getAuto();
        //contact delegate
        this.listener = (MyContactListener_04) world.getMyContactListener();
        //init objects
        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("cone1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("cone2"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<Body>();
        //create cones
        createLists();
    }

    /**
     * Stands the first free cone with its base at y, so the origin is y + 0.5 because the base
     * vertices sit at -0.5. It is set upright and static again and gets 0f in the listener's cones
     * map.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height1, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                listener.getConesMap().put(list.get(i), 0f);
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // 80 pixels per meter, screen is 800x480 at zoom 1
                sprite1.setSize(width1 * 2 * 80 / camera.zoom, height1 * 2 * 80 / camera.zoom);
                sprite1.setOrigin(sprite1.getWidth() / 2, sprite1.getHeight() / 2);
                // Draws around the body origin rather than the world centre, because the sprite
                // box is centred on the local origin as the vertex outline is. The cone's centre
                // of mass lies below that point.
                tempPosition.set(list.get(i).getPosition().x * 80, list.get(i).getPosition().y * 80);
                // Example with zoom 2, body x = 12 and camera x = 10: the sprite is 26.4 px wide,
                // and (960 - 26.4 - 800 + 800) / 2 = 466.8, which equals 2 * 80 / 2 + 400 - 13.2.
                sprite1.setPosition((tempPosition.x - sprite1.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite1.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                // Converts radians to degrees for Sprite.
                sprite1.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite1.draw(batch);
            }
            // Runs for every index because fragments are active independently of the cone at the
            // same index.
            drawDestroyed(i);
        }
    }

    /**
     * Must run outside World.step, since Box2D does not allow changing a body's active state while
     * the world is locked.
     */
    public void update() {
        //delete new items list
        if (listener.getConesForDestroy().size() > 0) {
            for (int i = 0; i < listener.getConesForDestroy().size(); i++) {
                // The fragment is spawned first so it copies the cone's pose and velocities; if no
                // fragment is free, the cone still disappears.
                getDestroyed(listener.getConesForDestroy().get(i));
                listener.getConesForDestroy().get(i).setActive(false);
            }
            // Emptying the queue after the loop means each queued cone is broken once.
            listener.getConesForDestroy().clear();
        }

        // Each frame this resets every cone's lock entry to true, active or not. It also returns
        // cones more than 50 m and fragments more than 20 m behind the car's x to the pool.
        for (int i = 0; i < quantity; i++) {
            //update lock items
            listener.getConesLock().put(list.get(i), true);
            //update list items
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) list.get(i).setActive(false);
            //update list destroyed items
            if (listDestroyed.get(i).isActive() && listDestroyed.get(i).getPosition().x + 20 < auto.getCarcase().getPosition().x) listDestroyed.get(i).setActive(false);
        }
    }

    /**
     * Full cone height, 2 x 0.5 = 1 m.
     */
    public float getHeight() {
        return height1 * 2;
    }

    //create--------------------------------------------------------------------

    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            Body temp = create();
            list.add(temp);
            // Seeds the lock map with true for each cone before the first update.
            listener.getConesLock().put(temp, true);
            listDestroyed.add(createDestroyed());
        }
    }

    /**
     * The base slab is 0.66 m wide from y -0.5 to -0.4 and narrows to 0.34 m at its top. The upper
     * piece tapers from that width to 0.08 m at y 0.5.
     */
    private Body create() {
        Body body;

// create the body---1-------------------------------------------------------------------------------------------------

        Vector2[] vector_1 = {
                new Vector2(-0.17f, -0.4f), new Vector2(-0.33f, -0.46f),
                new Vector2(-0.33f, -0.5f), new Vector2(0.33f, -0.5f),
                new Vector2(0.33f, -0.46f), new Vector2(0.17f, -0.4f)
        };
        PolygonShape shape_1 = new PolygonShape();
        // Box2D polygons must be convex, so the cone is split into two pieces that share the edge
        // from (-0.17, -0.4) to (0.17, -0.4).
        shape_1.set(vector_1);

        FixtureDef fixtureDef_1 = new FixtureDef();
        fixtureDef_1.restitution = 0.2f;
        fixtureDef_1.friction = 0.85f;
        // Density matters only after setDynamic makes the cone dynamic.
        fixtureDef_1.density = 0.5f;
        fixtureDef_1.shape = shape_1;

// create the body---2-------------------------------------------------------------------------------------------------

        Vector2[] vector_2 = {
                new Vector2(0.17f, -0.4f), new Vector2(0.04f, 0.5f),
                new Vector2(-0.04f, 0.5f), new Vector2(-0.17f, -0.4f)
        };

        PolygonShape shape_2 = new PolygonShape();
        shape_2.set(vector_2);

        FixtureDef fixtureDef_2 = new FixtureDef();
        fixtureDef_2.restitution = 0.2f;
        fixtureDef_2.friction = 0.85f;
        fixtureDef_2.density = 0.5f;
        fixtureDef_2.shape = shape_2;

//----------------------------------------------------------------------------------------------------------------

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Parked static at (-20, 20) and deactivated below until setPosition uses it.
        bodyDef.position.set(-20, +20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef_1);
        body.createFixture(fixtureDef_2);
        // Both fixtures carry the "cone" tag, so contact code sees the same tag whichever piece is
        // hit.
        body.getFixtureList().get(0).setUserData("cone");
        body.getFixtureList().get(1).setUserData("cone");
        body.setActive(false);

        shape_1.dispose();
        shape_2.dispose();

        return body;
    }
    //------------------------
    private Body createDestroyed() {
        // The fragment is three convex pieces joined along shared edges: pieces 1 and 2 share
        // (-0.17, -0.3)-(0.14, -0.39), and pieces 2 and 3 share (0.12, -0.22)-(0.03, -0.02).
        // Together they form a non-convex outline that one polygon cannot hold.
        Body b;

// create the body---1-------------------------------------------------------------------------------------------------

        Vector2[] vectors_1 = {
                new Vector2(-0.17f, -0.3f), new Vector2(-0.3f, -0.3f),
                new Vector2(-0.3f, -0.31f), new Vector2(-0.19f, -0.36f),
                new Vector2(0.18f, -0.48f), new Vector2(0.3f, -0.49f),
                new Vector2(0.3f, -0.46f), new Vector2(0.14f, -0.39f)
        };
        PolygonShape v1 = new PolygonShape();
        v1.set(vectors_1);

        FixtureDef fix1 = new FixtureDef();
        fix1.restitution = 0.2f;
        fix1.friction = 0.5f;
        fix1.density = 0.5f;
        fix1.shape = v1;
        // Keeps the default category with mask 0x0002, so each fragment piece collides only with
        // fixtures whose category has that bit and whose mask accepts the default category.
        fix1.filter.maskBits = 0x0002;

// create the body---2-------------------------------------------------------------------------------------------------

        Vector2[] vectors_2 = {
                new Vector2(-0.17f, -0.3f), new Vector2(0.14f, -0.39f),
                new Vector2(0.12f, -0.22f), new Vector2(0.03f, -0.02f),
        };
        PolygonShape v2 = new PolygonShape();
        v2.set(vectors_2);

        FixtureDef fix2 = new FixtureDef();
        fix2.restitution = 0.2f;
        fix2.friction = 0.5f;
        fix2.density = 0.5f;
        fix2.shape = v2;
        fix2.filter.maskBits = 0x0002;

// create the body---3-------------------------------------------------------------------------------------------------

        Vector2[] vectors_3 = {
                new Vector2(0.03f, -0.02f), new Vector2(0.12f, -0.22f),
                new Vector2(0.14f, -0.03f),
                new Vector2(0.13f, 0.08f), new Vector2(0.02f, 0.5f),
                new Vector2(-0.04f, 0.5f), new Vector2(-0.03f, 0.32f)

        };
        PolygonShape v3 = new PolygonShape();
        v3.set(vectors_3);

        FixtureDef fix3 = new FixtureDef();
        fix3.restitution = 0.2f;
        fix3.friction = 0.5f;
        fix3.density = 0.5f;
        fix3.shape = v3;
        fix3.filter.maskBits = 0x0002;

//----------------------------------------------------------------------------------------------------------------

        BodyDef bodyDef = new BodyDef();
        // Dynamic from the start, so a spawned fragment moves at once with the velocities copied
        // from its cone.
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, +20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        b = world.createBody(bodyDef);
        b.createFixture(fix1);
        b.createFixture(fix2);
        b.createFixture(fix3);
        b.setActive(false);

        v1.dispose();
        v2.dispose();
        v3.dispose();

        return b;
    }

    //destroy-------------------------------------------------------------------

    private void getDestroyed(Body parent) {
        // Uses the first inactive fragment; if all are in use, nothing is spawned.
        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).isActive()) {
                // The fragment appears 0.28 m along the cone's own -x axis, so it follows its angle.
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
        // Copying both velocities keeps the fragment moving as the cone was when it broke.
        child.setLinearVelocity(parent.getLinearVelocity());
        child.setAngularVelocity(parent.getAngularVelocity());
        child.setActive(true);
    }

    //draw----------------------------------------------------------------------

    private void drawDestroyed(int i) {
        // Fragments use sprite2 with the 0.6 x 1 m fragment box.
        drawDestroyedService(listDestroyed.get(i), sprite2, width2, height2);
    }

    private void drawDestroyedService(Body body, Sprite sprite, float width, float height) {
        if (body.isActive()) {
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            // Also draws around the body origin, which is the centre of the box the fragment's
            // vertices span.
            tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    //other---------------------------------------------------------------------

    public void setDynamic() {
        // Affects only cones already placed; cones placed later stay static until the next call.
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) list.get(i).setType(BodyDef.BodyType.DynamicBody);
        }
    }

}
