/*
 * Keeps a fixed pool of 60 intact box bodies in a Box2D world, and for each box a set of five
 * fragment bodies. Bodies are reused by switching them active and inactive rather than creating
 * new ones. setPosition activates the first free box as a static body and enters it in the contact
 * listener's box map. update takes the listener's boxes-to-break list and swaps each box for a
 * free fragment set placed at the box's pose and velocity. It then deactivates boxes and fragments
 * left behind the car. draw renders active bodies with sprites at 80 pixels per world unit, and
 * setDynamic turns active boxes dynamic.
 */
package ru.brasalio.game.levels.level_03.items;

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
import ru.brasalio.game.levels.level_03.MyContactListener_03;
import ru.brasalio.game.vehicles.Auto;

public class Box {

    /**
     * Half-extents passed to setAsBox, so a box is 1.6 by 0.8 world units; getHeight returns the
     * full 0.8.
     */
    private float width;
    private float height;

    /**
     * Pool size. draw, update and setDynamic loop to quantity while setPosition loops to
     * list.size(); createBoxesLists makes these equal.
     */
    private int quantity;

    private World world;

    private SpriteBatch batch;

    private OrthographicCamera camera;

    private Auto auto;

    private MyContactListener_03 listener;

    private Sprite boxSprite;
    private Sprite boxShape1Sprite;
    private Sprite boxShape2Sprite;
    private Sprite boxShape3Sprite;
    private Sprite boxShape4Sprite;
    private Sprite boxShape5Sprite;

    /**
     * Shared scratch vector reused by draw, drawDestroyedService and getDestroyedBoxService, so
     * its contents do not persist between calls.
     */
    private Vector2 tempPosition;

    /**
     * Index i here pairs with listDestroyedBoxes index i for drawing and culling, but
     * getDestroyedBox may give a breaking box any free fragment set, not set i.
     */
    private ArrayList<Body> list;
    private ArrayList<ArrayList<Body>> listDestroyedBoxes;

    /**
     * Half-extents for fragment sprites 0 to 4, taken from each polygon's largest absolute
     * coordinate; e.g. fragment 0 spans x within ±0.296 and y within ±0.4.
     */
    private float boxShape1Width;
    private float boxShape1Height;

    private float boxShape2Width;
    private float boxShape2Height;

    private float boxShape3Width;
    private float boxShape3Height;

    private float boxShape4Width;
    private float boxShape4Height;

    private float boxShape5Width;
    private float boxShape5Height;


    public Box(GameWorld gameWorld) {
        width = 0.8f;
        height = 0.4f;

        quantity = 60;

        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();

        camera = gameWorld.getCamera();

        auto = gameWorld.getAuto();

        // The cast fails with ClassCastException at construction unless the world's listener is a
        // MyContactListener_03.
        listener = (MyContactListener_03) gameWorld.getMyContactListener();

        boxSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("box"));

        boxShape1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("box1"));
        boxShape2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("box2"));
        boxShape3Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("box3"));
        boxShape4Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("box4"));
        boxShape5Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("box5"));

        tempPosition = new Vector2();

        list = new ArrayList<Body>();

        listDestroyedBoxes = new ArrayList<ArrayList<Body>>();

        // Must run after list, listDestroyedBoxes and listener are assigned, because it fills both
        // lists and writes into the listener's lock map.
        createBoxesLists();

        boxShape1Width = 0.296f;
        boxShape1Height = 0.4f;

        boxShape2Width = 0.312f;
        boxShape2Height = 0.28f;

        boxShape3Width = 0.428f;
        boxShape3Height = 0.246f;

        boxShape4Width = 0.238f;
        boxShape4Height = 0.242f;

        boxShape5Width = 0.192f;
        boxShape5Height = 0.4f;
    }


    /**
     * x,y is where the box's bottom should sit: the centre is raised by the half-height, so y = 1
     * gives a centre at 1.4. Only the first inactive box is used; when all 60 are active the call
     * does nothing. The type is reset to static because setDynamic may have made a reused box
     * dynamic.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height, 0.0f);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);

                listener.getBoxesMap().put(list.get(i), 0.0f);

                break;
            }
        }
    }


    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // Sprite size is full size in pixels divided by zoom: 2 × 0.8 × 80 = 128 px wide
                // at zoom 1, and 64 px at zoom 2.
                boxSprite.setSize(2 * width * 80.0f / camera.zoom, 2 * height * 80.0f / camera.zoom);
                boxSprite.setOrigin(boxSprite.getWidth() / 2.0f, boxSprite.getHeight() / 2.0f);

                tempPosition.set(list.get(i).getWorldCenter().x * 80.0f, list.get(i).getWorldCenter().y * 80.0f);

                // Converts to screen pixels relative to the camera, adds half of an 800 by 480
                // view, and subtracts half the sprite so it is centred. Example at zoom 1, camera
                // (10,3), box centre (10,3): x = 800 − 64 − 800 + 400 = 336, so the sprite's
                // centre lands at 400.
                boxSprite.setPosition(
                        (tempPosition.x - boxSprite.getWidth() / 2.0f * camera.zoom
                                - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                        (tempPosition.y - boxSprite.getHeight() / 2.0f * camera.zoom
                                - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);

                boxSprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);

                boxSprite.draw(batch);
            }

            // Runs for every index, so fragment set i is drawn even when box i is inactive.
            drawDestroyedBoxes(i);
        }
    }


    /**
     * Breaking happens before culling. Each queued box gets fragments placed from its current pose
     * first and is only then deactivated; the queue is cleared afterwards so each box is processed
     * once. If no fragment set is free, the box just disappears.
     */
    public void update() {
        if (listener.getBoxesForDestroy().size() > 0) {
            for (int i = 0; i < listener.getBoxesForDestroy().size(); i++) {
                getDestroyedBox(listener.getBoxesForDestroy().get(i));
                listener.getBoxesForDestroy().get(i).setActive(false);
            }

            listener.getBoxesForDestroy().clear();
        }

        for (int i = 0; i < quantity; i++) {
            // Every box's lock flag, active or not, is reset to true on each call.
            listener.getBoxesLock().put(list.get(i), true);

            if (list.get(i).isActive()) {
                // A box more than 50 units left of the car's body is returned to the pool;
                // fragments use a 20-unit margin.
                if (list.get(i).getPosition().x + 50.0f < auto.getCarcase().getPosition().x) {
                    list.get(i).setActive(false);
                }
            }

            for (int j = 0; j < listDestroyedBoxes.get(i).size(); j++) {
                if (listDestroyedBoxes.get(i).get(j).isActive()) {
                    if (listDestroyedBoxes.get(i).get(j).getPosition().x + 20.0f < auto.getCarcase().getPosition().x) {
                        listDestroyedBoxes.get(i).get(j).setActive(false);
                    }
                }
            }
        }
    }


    /**
     * Returns the live pool list itself, so changes made by callers affect this pool.
     */
    public ArrayList<Body> getList() {
        return list;
    }


    public float getHeight() {
        return height * 2.0f;
    }


    /**
     * Builds quantity boxes and quantity fragment sets, marking each new box true in the
     * listener's lock map.
     */
    private void createBoxesLists() {
        for (int i = 0; i < quantity; i++) {
            Body box = createBox();

            list.add(box);

            listener.getBoxesLock().put(box, true);

            listDestroyedBoxes.add(createDestroyedBox());
        }
    }


    /**
     * Boxes start static, parked at (-20,20) and inactive until setPosition. Only the box's first
     * fixture is tagged "box".
     */
    private Body createBox() {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.85f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("box");

        body.setActive(false);

        // Box2D copies the shape into the fixture, so the native shape can be freed here.
        shape.dispose();

        return body;
    }


    // Builds the five fragment bodies a box breaks into
    private ArrayList<Body> createDestroyedBox() {
        // Local vertices around the fragment body's origin. The fragment bodies are dynamic and
        // lighter than a box (density 0.01 against 0.1).
        PolygonShape shape = new PolygonShape();

        shape.set(new Vector2[]{new Vector2(-0.296f, 0.4f), new Vector2(-0.290f, -0.4f),
                new Vector2(0.296f, -0.4f), new Vector2(0.120f, 0.11f), new Vector2(-0.05f, 0.4f)});

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.95f;
        fixtureDef.density = 0.01f;
        fixtureDef.shape = shape;
        // Mask 2 lets fragments collide only with fixtures whose category includes bit 2. They
        // keep the default category 1, so they pass through each other and through
        // default-category boxes.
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

        PolygonShape shape1 = new PolygonShape();

        shape1.set(new Vector2[]{new Vector2(-0.312f, 0.28f), new Vector2(-0.220f, -0.11f),
                new Vector2(-0.04f, -0.28f), new Vector2(0.312f, 0.02f), new Vector2(0.28f, 0.28f)});

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.2f;
        fixtureDef1.friction = 0.95f;
        fixtureDef1.density = 0.01f;
        fixtureDef1.shape = shape1;
        fixtureDef1.filter.maskBits = 2;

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

        // PolygonShape.set builds the convex hull of the given points, so these vertices need not
        // be listed in winding order.
        shape2.set(new Vector2[]{new Vector2(0.428f, 0.0f), new Vector2(-0.35f, -0.246f),
                new Vector2(0.428f, 0.246f), new Vector2(0.31f, 0.14f), new Vector2(-0.07f, 0.24f),
                new Vector2(-0.31f, 0.21f)});

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2f;
        fixtureDef2.friction = 0.95f;
        fixtureDef2.density = 0.01f;
        fixtureDef2.shape = shape2;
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

        PolygonShape shape3 = new PolygonShape();

        shape3.set(new Vector2[]{new Vector2(-0.238f, 0.242f), new Vector2(-0.210f, -0.06f),
                new Vector2(-0.05f, -0.242f), new Vector2(0.18f, -0.16f), new Vector2(0.238f, 0.242f)});

        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.2f;
        fixtureDef3.friction = 0.95f;
        fixtureDef3.density = 0.01f;
        fixtureDef3.shape = shape3;
        fixtureDef3.filter.maskBits = 2;

        BodyDef bodyDef3 = new BodyDef();
        bodyDef3.type = BodyDef.BodyType.DynamicBody;
        bodyDef3.position.set(-20, 20);
        bodyDef3.linearDamping = 0.1f;
        bodyDef3.angularDamping = 0.1f;

        Body body3 = world.createBody(bodyDef3);
        body3.createFixture(fixtureDef3);
        body3.setActive(false);

        shape3.dispose();

        PolygonShape shape4 = new PolygonShape();

        shape4.set(new Vector2[]{new Vector2(0.192f, 0.19f), new Vector2(-0.04f, -0.4f),
                new Vector2(0.192f, -0.4f), new Vector2(0.192f, 0.4f), new Vector2(0.090f, 0.4f)});

        FixtureDef fixtureDef4 = new FixtureDef();
        fixtureDef4.restitution = 0.2f;
        fixtureDef4.friction = 0.95f;
        fixtureDef4.density = 0.01f;
        fixtureDef4.shape = shape4;
        fixtureDef4.filter.maskBits = 2;

        BodyDef bodyDef4 = new BodyDef();
        bodyDef4.type = BodyDef.BodyType.DynamicBody;
        bodyDef4.position.set(-20, 20);
        bodyDef4.linearDamping = 0.1f;
        bodyDef4.angularDamping = 0.1f;

        Body body4 = world.createBody(bodyDef4);
        body4.createFixture(fixtureDef4);
        body4.setActive(false);

        shape4.dispose();

        // List order 0 to 4 must match the offsets in getDestroyedBox and the sprites boxShape1 to
        // boxShape5 in drawDestroyedBoxes.
        ArrayList<Body> list = new ArrayList<Body>();
        list.add(body);
        list.add(body1);
        list.add(body2);
        list.add(body3);
        list.add(body4);

        return list;
    }


    // Places a free set of fragments where the given box was
    private void getDestroyedBox(Body box) {
        // A set is free only when all five fragments are inactive. A set with some fragments still
        // active, because the others were culled first, is not reused.
        for (int i = 0; i < listDestroyedBoxes.size(); i++) {
            if (!listDestroyedBoxes.get(i).get(0).isActive() &&
                    !listDestroyedBoxes.get(i).get(1).isActive() &&
                    !listDestroyedBoxes.get(i).get(2).isActive() &&
                    !listDestroyedBoxes.get(i).get(3).isActive() &&
                    !listDestroyedBoxes.get(i).get(4).isActive()) {

                // Offsets are relative to the box centre. Fragment 0 sits at x − 0.504 with a
                // half-width of 0.296, so its left edge falls at x − 0.8, the box's left edge.
                getDestroyedBoxService(box, listDestroyedBoxes.get(i).get(0),
                        box.getPosition().x - 0.504f, box.getPosition().y);
                getDestroyedBoxService(box, listDestroyedBoxes.get(i).get(1),
                        box.getPosition().x - 0.122f, box.getPosition().y + 0.12f);
                getDestroyedBoxService(box, listDestroyedBoxes.get(i).get(2),
                        box.getPosition().x + 0.072f, box.getPosition().y - 0.077f);
                getDestroyedBoxService(box, listDestroyedBoxes.get(i).get(3),
                        box.getPosition().x + 0.137f, box.getPosition().y + 0.079f);
                getDestroyedBoxService(box, listDestroyedBoxes.get(i).get(4),
                        box.getPosition().x + 0.304f, box.getPosition().y);

                break;
            }
        }
    }


    /**
     * Subtracting the box position turns the target into a local offset, and getWorldPoint rotates
     * it by the box's angle. A box at (5,2) turned 90° puts local (−0.504, 0) at (5, 1.496).
     * Velocities are copied so the fragments keep the box's motion.
     */
    private void getDestroyedBoxService(Body box, Body destroyedBox, float x, float y) {
        Vector2 worldPoint = box.getWorldPoint(tempPosition.set(x - box.getPosition().x, y - box.getPosition().y));
        destroyedBox.setTransform(worldPoint.x, worldPoint.y, box.getAngle());
        destroyedBox.setLinearVelocity(box.getLinearVelocity());
        destroyedBox.setAngularVelocity(box.getAngularVelocity());

        destroyedBox.setActive(true);
    }


    private void drawDestroyedBoxes(int i) {
        drawDestroyedService(listDestroyedBoxes.get(i).get(0), boxShape1Sprite, boxShape1Width, boxShape1Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(1), boxShape2Sprite, boxShape2Width, boxShape2Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(2), boxShape3Sprite, boxShape3Width, boxShape3Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(3), boxShape4Sprite, boxShape4Width, boxShape4Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(4), boxShape5Sprite, boxShape5Width, boxShape5Height);
    }


    /**
     * Centres the sprite on getPosition, the body origin the polygon vertices are defined around.
     * The screen conversion is the same as in draw.
     */
    private void drawDestroyedService(Body box, Sprite sprite, float renderWidth, float renderHeight) {
        if (box.isActive()) {
            sprite.setSize(2 * renderWidth * 80.0f / camera.zoom, 2 * renderHeight * 80.0f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);

            tempPosition.set(box.getPosition().x * 80.0f, box.getPosition().y * 80.0f);

            sprite.setPosition(
                    (tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom
                            - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom
                            - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);

            sprite.setRotation(box.getAngle() * MathUtils.radiansToDegrees);

            sprite.draw(batch);
        }
    }


    /**
     * Only active boxes become dynamic. Inactive ones stay as they are until setPosition resets
     * them to static.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
