/*
 * Keeps a fixed pool of ten swinging ghost obstacles, each a pair of bodies: a static sensor pivot
 * and a dynamic ghost body hung heightAxle above it on a motorised revolute joint. The constructor
 * builds every pair once and parks it inactive. setPosition wakes the first idle pair, update
 * drives each joint motor and retires pairs left far behind the car, and draw renders the ghost
 * body of each active pair. The contact listener collects ghost bodies whose swing direction must
 * flip, and update applies those flips and clears that shared list. Per-pair state lives in maps
 * keyed by body: speed and joint by pivot, direction by ghost.
 */
package ru.brasalio.game.levels.level_05.items;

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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.HashMap;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_05.MyContactListener_05;
import ru.brasalio.game.vehicles.Auto;

public class Ghost {

    /**
     * heightAxle is the arm length from pivot to ghost body; width and height are the ghost's half
     * extents in world units, used for the sprite size and for getHeight.
     */
    private float heightAxle = 7.0f, width = 0.77f, height = 0.75f;
    /**
     * Pool size. draw and update loop up to this count, so it must equal the number of pairs
     * createLists builds.
     */
    private int quantity = 10;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_05 listener;
    private Sprite sprite;

    private Vector2 tempPosition;
    /**
     * Each inner list holds exactly two bodies: index 0 is the pivot and index 1 is the ghost
     * body. Whether a pair is live is read from the pivot.
     */
    private ArrayList<ArrayList<Body>> list;
    /**
     * Motor joint of each pair, keyed by the pivot body.
     */
    private HashMap<Body,RevoluteJoint> jointsList;
    /**
     * Motor speed given to setPosition, keyed by the pivot body.
     */
    private HashMap<Body, Float> speed;
    /**
     * Swing direction, keyed by the ghost body; true gives a negative motor speed.
     */
    private HashMap<Body, Boolean> side;


    public Ghost(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        // The cast requires the world's listener to be the level-five listener, because update
        // reads its flip list.
        listener = (MyContactListener_05) gameWorld.getMyContactListener();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("ghost"));
        tempPosition = new Vector2();

        list = new ArrayList<ArrayList<Body>>();
        jointsList = new HashMap<Body,RevoluteJoint>();
        speed = new HashMap<Body, Float>();
        side = new HashMap<Body, Boolean>();

        createLists();
    }

    /**
     * Reuses the first pair whose pivot is inactive. The ghost goes heightAxle above the pivot so
     * the joint arm keeps its length, and the direction resets to true. If all ten pairs are
     * active, the call does nothing.
     */
    public void setPosition(float _x, float _y, float _speedValue) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get(0).isActive() == false) {
                list.get(i).get(0).setTransform(_x, _y, 0);
                list.get(i).get(0).setActive(true);
                list.get(i).get(1).setTransform(_x, _y + heightAxle, 0);
                list.get(i).get(1).setActive(true);
                speed.put(list.get(i).get(0), _speedValue);
                side.put(list.get(i).get(1), true);

                break;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                // 80 pixels per world unit; dividing by zoom shrinks the sprite as the camera
                // zooms out.
                sprite.setSize(width * 2.0f * 80.0f / camera.zoom, height * 2.0f * 80.0f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
                tempPosition.set(list.get(i).get(1).getPosition().x * 80.0f, list.get(i).get(1).getPosition().y * 80.0f);
                // Shifts by the camera centre, adds 400 and 240 zoom-scaled pixels, then divides
                // by zoom. With zoom 1, camera x 10 and ghost x 10, the width is 123.2 and the
                // left edge is 800 - 61.6 - 800 + 400 = 338.4, so the sprite is centred at 400.
                sprite.setPosition(
                        (tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
                // Box2D angles are in radians, while Sprite rotation takes degrees.
                sprite.setRotation(list.get(i).get(1).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    public void update(float deltaTime) {
        for (int i = 0; i < quantity; i++) {


            // Flips the direction of every ghost the listener reported, then clears the list so
            // each flip applies once. The check sits inside the loop, but only the first pass can
            // find entries.
            if (listener.getGhostForChangeSide().size() > 0) {
                for (int j = 0; j < listener.getGhostForChangeSide().size(); j++) {
                    side.put(listener.getGhostForChangeSide().get(j), !side.get(listener.getGhostForChangeSide().get(j)));
                }
                listener.getGhostForChangeSide().clear();
            }


            // Speed is scaled by frame time, so speed 60 at deltaTime 1/60 gives 1 radian per
            // second. A negative value turns the ghost clockwise.
            if (list.get(i).get(0).isActive()) {
                if (side.get(list.get(i).get(1))) {
                    jointsList.get(list.get(i).get(0)).setMotorSpeed(-speed.get(list.get(i).get(0)) * deltaTime);
                } else {
                    jointsList.get(list.get(i).get(0)).setMotorSpeed(+speed.get(list.get(i).get(0)) * deltaTime);
                }
            }


            // Retires the pair once its pivot is more than 50 units left of the car, which frees
            // it for setPosition.
            if (list.get(i).get(0).isActive() && list.get(i).get(0).getPosition().x + 50.0f < auto.getCarcase().getPosition().x) {
                list.get(i).get(0).setActive(false);
                list.get(i).get(1).setActive(false);
            }
        }
    }

    /**
     * Full ghost height, twice the half extent: 1.5 units.
     */
    public float getHeight() {
        return height *2.0f;
    }

    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            list.add(create());
        }

    }

    /**
     * Builds one pair and registers its joint. Both bodies start inactive, so they neither
     * simulate nor draw until setPosition.
     */
    private ArrayList<Body> create() {
        //virtual body
        PolygonShape polygonShape = new PolygonShape();
        // Tiny sensor box, so the pivot has a fixture but never pushes anything.
        polygonShape.setAsBox(0.1f, 0.1f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = true;
        fixtureDef.shape = polygonShape;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20f, 20f);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        Body virtualBody = world.createBody(bodyDef);
        virtualBody.createFixture(fixtureDef);
        virtualBody.setActive(false);
        // The fixture keeps its own copy of the shape, so the shape can be disposed right after
        // use.
        polygonShape.dispose();

        //top
        Vector2[] vertices1 = {
                new Vector2(0.49f, 0.28f),
                new Vector2(0.48f, 0.52f),
                new Vector2(0.45f, 0.62f),
                new Vector2(0.38f, 0.71f),
                new Vector2(0.29f, 0.75f),
                new Vector2(-0.25f, 0.72f),
                new Vector2(-0.41f, 0.63f)};
        // The outline is split into four convex pieces that share edge points, because a Box2D
        // polygon must be convex with at most eight vertices; vertices2 uses all eight.
        polygonShape = new PolygonShape();
        polygonShape.set(vertices1);
        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.4f;
        fixtureDef.friction = 0.9f;
        fixtureDef.density = 10.0f;
        // Mask 1 lets these pieces collide only with fixtures whose category includes bit 1.
        fixtureDef.filter.maskBits = 1;
        fixtureDef.shape = polygonShape;

        //middle
        Vector2[] vertices2 = {
                new Vector2(0.49f, 0.28f),
                new Vector2(-0.41f, 0.63f),
                new Vector2(-0.76f, 0.18f),
                new Vector2(-0.77f, 0.15f),
                new Vector2(-0.73f, 0.05f),
                new Vector2(-0.63f, -0.02f),
                new Vector2(-0.43f, -0.11f),
                new Vector2(0.13f, -0.21f)};
        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vertices2);
        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.4f;
        fixtureDef2.friction = 0.9f;
        fixtureDef2.density = 10.0f;
        fixtureDef2.filter.maskBits = 1;
        fixtureDef2.shape = polygonShape2;

        Vector2[] vertices3 = {
                new Vector2(0.49f, 0.28f),
                new Vector2(0.13f, -0.21f),
                new Vector2(0.34f, -0.3f),
                new Vector2(0.59f, -0.32f)};
        PolygonShape polygonShape3 = new PolygonShape();
        polygonShape3.set(vertices3);
        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.4f;
        fixtureDef3.friction = 0.9f;
        fixtureDef3.density = 10.0f;
        fixtureDef3.filter.maskBits = 1;
        fixtureDef3.shape = polygonShape3;

        //bottom
        Vector2[] vertices4 = {
                new Vector2(0.59f, -0.32f),
                new Vector2(0.34f, -0.3f),
                new Vector2(0.4f, -0.64f),
                new Vector2(0.44f, -0.7f),
                new Vector2(0.57f, -0.75f),
                new Vector2(0.7f, -0.75f),
                new Vector2(0.77f, -0.72f)};
        PolygonShape polygonShape4 = new PolygonShape();
        polygonShape4.set(vertices4);
        FixtureDef fixtureDef4 = new FixtureDef();
        fixtureDef4.restitution = 0.4f;
        fixtureDef4.friction = 0.9f;
        fixtureDef4.density = 10.0f;
        fixtureDef4.filter.maskBits = 1;
        fixtureDef4.shape = polygonShape4;


        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Spawned heightAxle above the pivot, so the joint anchor leaves a 7-unit arm.
        bodyDef.position.set(-20f, heightAxle + 20f);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef2);
        body.createFixture(fixtureDef3);
        body.createFixture(fixtureDef4);
        // Every piece carries "ghost" as user data, so the contact listener recognises the body
        // whichever piece is touched.
        body.getFixtureList().get(0).setUserData("ghost");
        body.getFixtureList().get(1).setUserData("ghost");
        body.getFixtureList().get(2).setUserData("ghost");
        body.getFixtureList().get(3).setUserData("ghost");
        body.setActive(false);
        polygonShape.dispose();
        polygonShape2.dispose();
        polygonShape3.dispose();
        polygonShape4.dispose();

        //joint
        RevoluteJointDef rjd = new RevoluteJointDef();
        // Anchored at the pivot centre, so the ghost swings in a circle around the pivot.
        rjd.initialize(virtualBody, body, virtualBody.getPosition());
        rjd.maxMotorTorque = 10000.0f;
        // Motor speed starts at zero, so a ghost does not turn until update sets it.
        rjd.motorSpeed = 0f;
        rjd.enableMotor = true;
        // Stored under the pivot, which matches how update looks the joint up through index 0.
        jointsList.put(virtualBody, (RevoluteJoint) world.createJoint(rjd));

        //result
        ArrayList<Body> bodyArrayList = new ArrayList<Body>();
        // Order matters: callers read index 0 as the pivot and index 1 as the ghost.
        bodyArrayList.add(virtualBody);
        bodyArrayList.add(body);
        return bodyArrayList;
    }
}
