/*
 * Keeps a fixed pool of ten witches. Each witch is a pair of Box2D bodies: a static sensor pivot,
 * and a dynamic witch body with three fixtures that hangs from the pivot on a motorized revolute
 * joint. The constructor builds the whole pool up front, with every body inactive. setPosition
 * wakes the first idle pair at a given point and stores its motor speed. update drives each active
 * joint every frame and puts a pair back to sleep once it is far behind the car. draw paints one
 * shared sprite over each active witch body. Pairs are recycled by toggling their active flag, not
 * created or destroyed during play.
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
import ru.brasalio.game.vehicles.Auto;

public class Witch {
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    /**
     * These are world units. heightAxle is how far above the placement point the pivot sits. width
     * and height are half-extents, so the sprite covers 3.394 by 2 units.
     */
    private float heightAxle = 10.0f, width = 1.697f, height = 1.0f;
    /**
     * This is the pool size. createLists makes exactly this many pairs, and draw and update loop
     * up to this count, so list must always hold quantity entries.
     */
    private int quantity = 10;

    private Sprite sprite;
    private Vector2 tempPosition;
    /**
     * Each inner list holds the pivot body at index 0 and the witch body at index 1. jointsList
     * and speed are both keyed by the pivot body.
     */
    private ArrayList<ArrayList<Body>> list;
    private HashMap<Body, RevoluteJoint> jointsList;
    private HashMap<Body, Float> speed;

    public Witch(GameWorld game){
        this.world = game.getWorld();
        this.batch = game.getBatch();
        this.camera = game.getCamera();
        this.auto = game.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("witch"));
        this.tempPosition = new Vector2();
        this.list = new ArrayList<ArrayList<Body>>();
        this.jointsList = new HashMap<Body, RevoluteJoint>();
        this.speed = new HashMap<Body, Float>();

        createLists();
    }

    /**
     * Reuses the first pair whose pivot is inactive; if every pair is active, the request is
     * silently dropped. Example: x=30, y=2 puts the pivot at (30, 12) and the witch at (30, 3.2).
     * The speed stored here is what update feeds to the joint motor.
     */
    public void setPosition(float x, float y, float speed){
        for(int count = 0; count < list.size(); count++){
            if(!list.get(count).get(0).isActive()){
                list.get(count).get(0).setTransform(x, y + heightAxle, 0.0f);
                list.get(count).get(0).setActive(true);
                list.get(count).get(1).setTransform(x, y + height + 0.2f, 0.0f);
                list.get(count).get(1).setActive(true);
                this.speed.put(list.get(count).get(0), speed);
                return;
            }
        }
    }

    public void draw(){
        for(int count = 0; count < quantity; count++){
            if(list.get(count).get(0).isActive()){
                // Size and position are recomputed on every call because both depend on
                // camera.zoom. At zoom 1 the sprite is 271.52 by 160 pixels; at zoom 2 it is half
                // that.
                sprite.setSize(width * 2 * 80.0f / camera.zoom, height * 2 * 80.0f / camera.zoom);  //установить размеры спрайту
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(count).get(1).getPosition().x * 80.0f, list.get(count).get(1).getPosition().y * 80.0f);
                // Body coordinates are scaled by 80 pixels per unit, shifted against the camera
                // position and the zoom-scaled 400 and 240 offsets, then divided by zoom. Example:
                // at zoom 1 with the camera at (5, 3) and the witch at (6, 3), x = 480 - 135.76 -
                // 400 + 400 = 344.24.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);  //установить координаты спрайта
                // Box2D angles are radians, and sprite rotation is degrees.
                sprite.setRotation(list.get(count).get(1).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);  //рисовать спрайт в заданых координатах, перед этим определив размеры, позицию, угол поворота
            }
        }
    }

    /**
     * Makes two independent checks per pair. First, an active pair gets its motor speed refreshed.
     * Second, an active pair whose pivot lies more than 50 units left of the car's carcase is
     * deactivated together with its witch body, which frees it for setPosition.
     */
    public void update(float delta){
        for(int count = 0; count < quantity; count++) {
            if (list.get(count).get(0).isActive()) {
                // The stored speed is scaled by frame time and negated, so the witch turns
                // clockwise. For example, a speed of 100 at delta 1/60 gives about -1.67 rad/s.
                // Both map lookups find an entry for an active pair, because create registers the
                // joint and setPosition stores the speed when it activates the pair.
                jointsList.get(list.get(count).get(0)).setMotorSpeed(-speed.get(list.get(count).get(0)) * delta);
            }
            // Example: a pivot at x=10 is released once the carcase passes x=60.
            if (list.get(count).get(0).isActive() && (list.get(count).get(0).getPosition().x + 50.0f) < (auto.getCarcase().getPosition().x)) {
                list.get(count).get(0).setActive(false);
                list.get(count).get(1).setActive(false);
            }
        }
    }

    /**
     * Returns the full height, twice the half-extent, which is 2 units.
     */
    public float getHeight(){
        return height * 2;
    }

    private void createLists(){
        for(int count = 0; count < quantity; count++){
            list.add(create());
        }
    }

    /**
     * Builds one pool entry. The pivot and the witch body are both parked at x=-20 and inactive,
     * 8.8 units apart vertically. They are joined by a motorized joint registered in jointsList
     * under the pivot.
     */
    private ArrayList<Body> create(){
        Body wheel;
        Body witch;
        {
            PolygonShape edgeShape = new PolygonShape();
            edgeShape.setAsBox(0.1f, 0.1f);

            FixtureDef fixtureDef = new FixtureDef();
            // A sensor on a static body takes part in no collision response; it only serves as the
            // fixed point the joint turns around.
            fixtureDef.isSensor = true;
            fixtureDef.shape = edgeShape;

            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(-20.0f, heightAxle + 20.0f);
            bodyDef.linearDamping = 0.2f;
            bodyDef.angularDamping = 0.2f;
            wheel = world.createBody(bodyDef);
            wheel.createFixture(fixtureDef);
            wheel.setActive(false);
            edgeShape.dispose();
        }
        {
            // A Box2D polygon must be convex with at most eight vertices, so the outline is given
            // as three polygons that share points such as (-0.07, 0.41).
            Vector2[] Fixture1 = {new Vector2(0.12f, -0.75f), new Vector2(-0.07f, 0.41f), new Vector2(-0.48f, 1.0f), new Vector2(-1.11f, 0.83f), new Vector2(-1.69f, 0.04f), new Vector2(-1.67f, 0.01f)};
            PolygonShape polygonShape1 = new PolygonShape();
            polygonShape1.set(Fixture1);

            FixtureDef fixtureDef1 = new FixtureDef();
            fixtureDef1.restitution = 0.4f; // Make it bounce a little bit
            fixtureDef1.friction = 0.9f;
            fixtureDef1.density = 10.0f;
            // maskBits 1 lets these fixtures collide only with fixtures whose category includes
            // bit 1.
            fixtureDef1.filter.maskBits = 1;
            fixtureDef1.shape = polygonShape1;

            Vector2[] Fixture2 = {new Vector2(-0.07f, 0.41f), new Vector2(-0.13f, 0.75f), new Vector2(-0.25f, 0.89f), new Vector2(-0.39f, 0.98f), new Vector2(-0.48f, 1.0f)};
            PolygonShape polygonShape2 = new PolygonShape();
            polygonShape2.set(Fixture2);

            FixtureDef fixtureDef2 = new FixtureDef();
            fixtureDef2.restitution = 0.4f; // Make it bounce a little bit
            fixtureDef2.friction = 0.9f;
            fixtureDef2.density = 10.0f;
            fixtureDef2.filter.maskBits = 1;
            fixtureDef2.shape = polygonShape2;

            Vector2[] Fixture3 = {new Vector2(-0.07f, 0.41f), new Vector2(0.12f, -0.75f), new Vector2(0.41f, -1.0f), new Vector2(1.6f, -0.96f), new Vector2(1.69f, -0.9f), new Vector2(1.63f,-0.72f)};
            PolygonShape polygonShape3 = new PolygonShape();
            polygonShape3.set(Fixture3);

            FixtureDef fixtureDef3 = new FixtureDef();
            fixtureDef3.restitution = 0.4f; // Make it bounce a little bit
            fixtureDef3.friction = 0.9f;
            fixtureDef3.density = 10.0f;
            fixtureDef3.filter.maskBits = 1;
            fixtureDef3.shape = polygonShape3;

            // Create our body definition
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.DynamicBody;
            bodyDef.position.set(-20.0f, height + 20.0f + 0.2f);
            bodyDef.linearDamping = 0.2f;
            bodyDef.angularDamping = 0.2f;
            witch = world.createBody(bodyDef);
            witch.createFixture(fixtureDef1);
            witch.createFixture(fixtureDef2);
            witch.createFixture(fixtureDef3);
            // Indices 0 to 2 follow the creation order of the three fixtures above.
            witch.getFixtureList().get(0).setUserData("witch");
            witch.getFixtureList().get(1).setUserData("witch");
            witch.getFixtureList().get(2).setUserData("witch");

            witch.setActive(false);

            // Clean up after ourselves
            polygonShape1.dispose();
            polygonShape2.dispose();
            polygonShape3.dispose();
        }

        RevoluteJointDef revolute = new RevoluteJointDef();
        // The anchor is the pivot's world position, so the witch keeps its 8.8-unit offset and
        // orbits the pivot when the motor turns.
        revolute.initialize(wheel, witch, wheel.getPosition());
        revolute.maxMotorTorque = 10000.0f;

        // A motor speed of 0 holds the parked witch still until update sets one.
        revolute.motorSpeed = 0;
        revolute.enableMotor = true;

        jointsList.put(wheel, (RevoluteJoint) world.createJoint(revolute));

        ArrayList<Body> list = new ArrayList<Body>();
        list.add(wheel);
        list.add(witch);

        return list;
    }
}
