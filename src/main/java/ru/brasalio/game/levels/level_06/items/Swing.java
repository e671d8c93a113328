/*
 * Builds a pool of ten swings, each a set of three Box2D bodies made once and kept inactive until
 * placed. The three bodies are a small static axle, a static frame box and a dynamic seat-and-rope
 * body hung from the axle by a revolute joint. setPosition takes the first free set, moves it to a
 * spot and turns it on. update turns a set off once the car's carcase is more than 50 units past
 * it, which returns the set to the pool. draw converts each active set to screen sprites using 80
 * pixels per world unit and the camera's position and zoom.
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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.HashMap;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Swing {
    /**
     * Height of the axle above the swing body's origin. It equals the rope's top vertex (4.72), so
     * the joint anchor sits at the rope's upper end.
     */
    private float heightAxle = 4.72f;
    /**
     * Half-extents of the frame box, because setAsBox takes half sizes. draw doubles them for the
     * sprite.
     */
    private float width = 2.03f;
    private float height = 2.5f;
    /**
     * Half-size of the swing sprite. 1.1 matches the seat's half-width, and 2 × 2.04 = 4.08 spans
     * from the seat bottom (0.64) to the rope top (4.72).
     */
    private float width2 = 1.1f;
    private float height2 = 2.04f;
    /**
     * Pool size: at most ten swings can be active at once. When all ten are in use, setPosition
     * places nothing.
     */
    private int quantity = 10;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite1, sprite2;
    private Vector2 tempPosition;
    /**
     * Each inner list holds the axle sensor, the frame and the swinging body, in that order. Every
     * method reads them by index 0, 1 and 2.
     */
    private ArrayList<ArrayList<Body>> list;
    /**
     * Joint of each set, keyed by its axle body.
     */
    private HashMap<Body, RevoluteJoint> jointsList;


//***************************************************************************************************************************
//INIT.

    public Swing(GameWorld gameWorld) {
        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        this.sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("swing1"));
        this.sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("swing2"));

        this.tempPosition = new Vector2();
        this.list = new ArrayList<ArrayList<Body>>();
        this.jointsList = new HashMap<Body, RevoluteJoint>();

        // The whole pool is built here, so no bodies are created during play.
        this.createLists();
    }

//***************************************************************************************************************************
//OTHER.

    public void setPosition(float x, float y) {
        for (int i = 0; i < this.list.size(); i++) {
            // All three bodies are switched on and off together, so the axle's active flag stands
            // for the whole set.
            if (!this.list.get(i).get(0).isActive()) {
                // These offsets copy the layout used in create: the axle 4.72 above and 0.05
                // right, the swing at the same x, the frame centred 2.5 up. Keeping the layout
                // keeps the joint anchor at the rope's top, and the frame's bottom edge lands at
                // y.
                this.list.get(i).get(0).setTransform(x + 0.05f, y + this.heightAxle, 0);
                this.list.get(i).get(0).setActive(true);
                this.list.get(i).get(1).setTransform(x, y + this.height, 0);
                this.list.get(i).get(1).setActive(true);
                this.list.get(i).get(2).setTransform(x + 0.05f, y, 0);
                // Clearing the velocities makes a reused swing start at rest instead of keeping
                // the motion it had when it was switched off.
                this.list.get(i).get(2).setAngularVelocity(0);
                this.list.get(i).get(2).setLinearVelocity(0, 0);
                this.list.get(i).get(2).setActive(true);
                // Only the first free set is placed, so each call adds at most one swing.
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < this.quantity; i++) {
            if (this.list.get(i).get(0).isActive()) {
                //--------------------
                this.sprite2.setSize(this.width2 * 2 * 80.0f / this.camera.zoom, this.height2 * 2 * 80.0f / this.camera.zoom);
                this.sprite2.setOrigin(this.sprite2.getWidth() / 2, this.sprite2.getHeight() / 2);
                // The sprite centre sits 2.68 along the body's rotated up axis, halfway between
                // 0.64 and 4.72. At angle 0 it is 2.68 straight above the origin. At angle π/2 it
                // is 2.68 to the left.
                this.tempPosition.set(
                        (float)((this.list.get(i).get(2).getPosition().x - (Math.sin(list.get(i).get(2).getAngle())) * 2.68f) * 80.0),
                        (float)((this.list.get(i).get(2).getPosition().y + (Math.cos(list.get(i).get(2).getAngle())) * 2.68f) * 80.0));
                // Screen position = (world × 80 − half sprite size × zoom − camera × 80 + zoom ×
                // 400 or 240) / zoom. Example at zoom 1 with the camera at (10, 5) and a point at
                // (12, 6): x = 960 − half width − 800 + 400 = 560 − half width.
                this.sprite2.setPosition(
                        (this.tempPosition.x - this.sprite2.getWidth() / 2 * this.camera.zoom - this.camera.position.x * 80.0f + this.camera.zoom * 400.0f) / this.camera.zoom,
                        (this.tempPosition.y - this.sprite2.getHeight() / 2 * this.camera.zoom - this.camera.position.y * 80.0f + this.camera.zoom * 240.0f) / this.camera.zoom);
                // Converts Box2D radians to the degrees that Sprite expects.
                this.sprite2.setRotation(this.list.get(i).get(2).getAngle() * MathUtils.radiansToDegrees);
                this.sprite2.draw(this.batch);
                //--------------------
                this.sprite1.setSize((this.width * 2) * 80.0f / this.camera.zoom, (this.height * 2) * 80.0f / this.camera.zoom);
                this.sprite1.setOrigin(this.sprite1.getWidth() / 2, this.sprite1.getHeight() / 2);
                // The frame box is centred on its body origin, so the position is used without any
                // rotation offset.
                this.tempPosition.set(this.list.get(i).get(1).getPosition().x * 80.0f, this.list.get(i).get(1).getPosition().y * 80.0f);
                this.sprite1.setPosition(
                        (this.tempPosition.x - this.sprite1.getWidth() / 2 * this.camera.zoom - this.camera.position.x * 80.0f + this.camera.zoom * 400.0f) / this.camera.zoom,
                        (this.tempPosition.y - this.sprite1.getHeight() / 2 * this.camera.zoom - this.camera.position.y * 80.0f + this.camera.zoom * 240.0f) / this.camera.zoom);
                this.sprite1.setRotation(this.list.get(i).get(1).getAngle() * MathUtils.radiansToDegrees);
                this.sprite1.draw(this.batch);
            }
        }
    }

    public void update() {
        for (int i = 0; i < this.quantity; i++) {
            if (this.list.get(i).get(0).isActive()) {
                // Example: an axle at x = 100 is switched off once the carcase passes x = 150. All
                // three bodies go off, which frees the set for setPosition.
                if (this.list.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    this.list.get(i).get(0).setActive(false);
                    this.list.get(i).get(1).setActive(false);
                    this.list.get(i).get(2).setActive(false);
                }
            }
        }
    }

    /**
     * Returns the full frame height, 2 × 2.5 = 5.0, not the half-extent.
     */
    public float getHeight() {
        return this.height * 2;
    }

//***************************************************************************************************************************
//CREATE.

    private void createLists() {
        for(int i = 0; i < this.quantity; i++) {
            this.list.add(this.create());
        }
    }

    private ArrayList<Body> create() {
        //-----------------------------------------
        PolygonShape sensorShape = new PolygonShape();
        sensorShape.setAsBox(0.1f, 0.1f);

        FixtureDef sensorDef = new FixtureDef();
        sensorDef.isSensor = true;
        sensorDef.shape = sensorShape;

        BodyDef sensorBodyDef = new BodyDef();
        sensorBodyDef.type = BodyDef.BodyType.StaticBody;
        // Parking spot for an unused set. The axle is 4.72 above the swing body and shares its x
        // (−19.95), matching the offsets in setPosition.
        sensorBodyDef.position.set(-19.95f,  20 + this.heightAxle);
        sensorBodyDef.linearDamping = 0.2f; //0-1
        sensorBodyDef.angularDamping = 0.2f; //0-1

        Body sensorBody = this.world.createBody(sensorBodyDef);
        sensorBody.createFixture(sensorDef);
        // New bodies start inactive, so they take no part in the simulation until setPosition
        // switches them on.
        sensorBody.setActive(false);

        // Each fixture keeps its own copy of the shape, so the shape can be freed right after
        // createFixture.
        sensorShape.dispose();
        //-----------------------------------------
        PolygonShape supportShape = new PolygonShape();
        supportShape.setAsBox(this.width, this.height);

        FixtureDef supportDef = new FixtureDef();
        // The frame is a sensor, so it reports overlaps but never pushes the car.
        supportDef.isSensor = true;
        supportDef.shape = supportShape;

        BodyDef supportBodyDef = new BodyDef();
        supportBodyDef.type = BodyDef.BodyType.StaticBody;
        supportBodyDef.position.set(-20,  20);

        Body supportBody = this.world.createBody(supportBodyDef);
        supportBody.createFixture(supportDef);
        supportBody.setActive(false);

        supportShape.dispose();
        //-----------------------------------------
        //-----------------------------------------
        Vector2[] seatVertices = { new Vector2(-1.1f, 1.25f), new Vector2(-1.1f, 0.64f), new Vector2(1.1f, 0.64f), new Vector2(1.1f, 1.25f)};
        PolygonShape seatShape = new PolygonShape();
        seatShape.set(seatVertices);

        FixtureDef seatFixtureDef = new FixtureDef();
        seatFixtureDef.restitution = 0.4F; //0-1
        seatFixtureDef.friction = 0.9F; //0-1
        seatFixtureDef.density = 1F;
        seatFixtureDef.filter.maskBits = 1; //Категория объекта, с которым может сталкиваться
        seatFixtureDef.shape = seatShape;
        //-----------------------------------------
        Vector2[] ropeVertices = {new Vector2(-0.06f, 4.72f), new Vector2(-0.06f, 1.25f), new Vector2(0.06f, 1.25f), new Vector2(0.06f, 4.72f)};
        PolygonShape ropeShape = new PolygonShape();
        ropeShape.set(ropeVertices);

        FixtureDef ropeFixtureDef = new FixtureDef();
        ropeFixtureDef.restitution = 0.4F; //0-1
        ropeFixtureDef.friction = 0.9F; //0-1
        ropeFixtureDef.density = 1F;
        ropeFixtureDef.filter.maskBits = 1; //Категория объекта, с которым может сталкиваться
        ropeFixtureDef.shape = ropeShape;
        //-----------------------------------------
        BodyDef swingBodyDef = new BodyDef();
        swingBodyDef.type = BodyDef.BodyType.DynamicBody;
        // Shifted 0.05 right so it lines up with the axle's x.
        swingBodyDef.position.set(-20 + 0.05f, 20);
        swingBodyDef.linearDamping = 0.2f; //0-1
        swingBodyDef.angularDamping = 0.2f; //0-1

        Body swingBody = this.world.createBody(swingBodyDef);
        swingBody.createFixture(seatFixtureDef); //0
        swingBody.createFixture(ropeFixtureDef); //1
        // The fixture list follows creation order, so index 0 is the seat and index 1 is the rope.
        // Both get the same "swing" user data.
        swingBody.getFixtureList().get(0).setUserData("swing");
        swingBody.getFixtureList().get(1).setUserData("swing");
        swingBody.setActive(false);
        //-----------------------------------------
        seatShape.dispose();
        ropeShape.dispose();
        //-----------------------------------------
        RevoluteJointDef jointDef = new RevoluteJointDef();
        // The anchor is taken from the axle's current position, which here is exactly the rope
        // top. Every later placement must keep that relative layout.
        jointDef.initialize(sensorBody, swingBody, sensorBody.getPosition());
        this.jointsList.put(sensorBody, (RevoluteJoint) this.world.createJoint(jointDef));

        ArrayList<Body> list = new ArrayList<Body>();
        list.add(sensorBody);
        list.add(supportBody);
        list.add(swingBody);
        return list;
    }
}
