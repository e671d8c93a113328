/*
 * Builds one breakable car with a ragdoll driver in a Box2D world, runs it, and draws it as
 * sprites that follow the physics bodies. The constructor reads upgrade levels from preferences
 * into wheel, tank, motor, nitro and durability values, and loads sprites and sounds. createAuto
 * then builds a carcase body that holds several part fixtures, plus wheels on axles, sensor marker
 * bodies and the driver's parts, all tied by joints and left static until setDynamic is called.
 * Each draw first runs update, which checks the durabilities held by GameWorld against fixed
 * thresholds. When a threshold is crossed, update moves that part's fixture off the carcase into a
 * free dynamic body, placed and moving where the fixture was; this happens once per part. Sprites
 * then take their place from the carcase plus a fixed offset while their part is attached, or from
 * their own body once it is detached, and the draw order changes with the parts that remain.
 */
package ru.brasalio.game.vehicles;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.game.GameWorld;

/**
 * All part geometry is given in metres local to the carcase origin, with the car facing +x. For
 * drawing, metres are multiplied by 80 to get sprite units before the camera zoom is applied.
 */
public class Car_01 extends Auto {

    private World world;
    private OrthographicCamera camera;
    private MyPreferences pref;

    /**
     * The key passed to every preference lookup, so each upgrade level read here is the one stored
     * for this model.
     */
    private int carModel = 1;

    /**
     * The carcase is created at (0, 3). Every other body is placed relative to the carcase
     * position at that moment, so moving this start point moves the whole assembly.
     */
    private float STARTPositionX = 0f;
    private float STARTPositionY = 3f;

    private Body frontWheel;
    /**
     * The wheel centres are offsets from the carcase origin. At the start position the front wheel
     * sits at (0.43, 2.57) and the rear wheel at (-1.65, 2.57), 2.08 apart.
     */
    private float FRONT_WHEEL_POSITION_X = 0.43f;
    private float FRONT_WHEEL_POSITION_Y = -0.43f;
    private Body rearWheel;
    private float REAR_WHEEL_POSITION_X = -1.65f;
    private float REAR_WHEEL_POSITION_Y = -0.43f;
    /**
     * These axles are sensor boxes placed at the wheel centres. Each wheel turns on its axle, and
     * each axle slides on the carcase, or on the detached base rear for the rear axle.
     */
    private Body frontAxle;
    private Body rearAxle;
    /**
     * The muffler, nitroPoint and motor marker bodies are each welded to the carcase together with
     * a "service" partner body. Callers reach all six through getters.
     */
    private Body muffler;
    private float MUFFLER_POSITION_X = -2.37f;
    private float MUFFLER_POSITION_Y = -0.2f;
    private Body mufflerService;
    private Body nitroPoint;
    private float NITRO_POSITION_X = -2.55f;
    private float NITRO_POSITION_Y = 0.505f;
    private Body nitroService;
    private Body motor;
    private float MOTOR_POSITION_X = 0.48f;
    private float MOTOR_POSITION_Y = 0.14f;
    private Body motorService;

    private Body carcase;
    /**
     * These seven shapes are filled once in createCarcase for the carcase fixtures. When a part
     * breaks off, its create method sets the same shape again with shifted vertices for the
     * detached body, so the shapes are kept until dispose() rather than freed right away.
     */
    private PolygonShape baseRearShape;
    private PolygonShape roofShape;
    private PolygonShape nitroShape;
    private PolygonShape cFrontShape;
    private PolygonShape cFrontDoorShape;
    private PolygonShape cRearDoorShape;
    private PolygonShape cRearShape;

    /**
     * Each of these stays null until its part breaks off; update tests for null before checking
     * whether the piece has fallen behind.
     */
    private Body baseRear;
    private Body roof;
    private Body nitro;
    private Body cFront;
    private Body cFrontDoor;
    private Body cRearDoor;
    private Body cRear;

    /**
     * The driver's ragdoll bodies. Each is a light box tagged "player", joined in a chain that
     * starts from the carcase.
     */
    private Body playerBody;
    private Body playerHead;
    private Body playerShoulder;
    private Body playerForearm;
    private Body playerHand;

    /**
     * Used only by applyNitro as the carcase-local point where the force is applied. It is
     * separate from NITRO_POSITION_X/Y, which place the nitroPoint marker body.
     */
    private float NITRO_POINT_X = -2.55f;
    private float NITRO_POINT_Y = 0.08f;

    /**
     * These are the wheel-to-axle revolute joints that setMotorSpeed drives. They are kept as
     * RevoluteJoint so their motor can be changed after creation.
     */
    private RevoluteJoint rearJoint;
    private RevoluteJoint frontJoint;

    // Body part offsets from main body center
    private float PLAYER_LEG_OFFSET_X = -0.281f;
    private float PLAYER_LEG_OFFSET_Y = -0.173f;
    /**
     * Each offset pair is used three ways: the matching create method subtracts it from the
     * carcase-local vertices, the delete method rotates it to find where the detached body spawns,
     * and drawService rotates it to place the sprite while the part is still attached.
     */
    private float BASE_REAR_OFFSET_X = -1.506f;
    private float BASE_REAR_OFFSET_Y = -0.012f;
    private float ROOF_OFFSET_X = -0.87f;
    private float ROOF_OFFSET_Y = 0.57f;
    private float NITRO_OFFSET_X = -2.258f;
    private float NITRO_OFFSET_Y = 0.474f;
    private float CFRONT_OFFSET_X = 0.447f;
    private float CFRONT_OFFSET_Y = -0.048f;
    private float CFRONT_DOOR_OFFSET_X = -0.422f;
    private float CFRONT_DOOR_OFFSET_Y = -0.035f;
    private float CREAR_DOOR_OFFSET_X = -1.056f;
    private float CREAR_DOOR_OFFSET_Y = -0.038f;
    private float CREAR_OFFSET_X = -1.952f;
    private float CREAR_OFFSET_Y = 0.125f;

    /**
     * Set from the motor level in setParametrs; inside this class they are only read through
     * getters.
     */
    private float maxMotorPitch;
    private float zoomRatio;
    private float nitroValue;
    private float powerNitro;
    private float powerSuperNitro;
    private float speed;
    private float fuelValue;
    private float fuelRatio;
    private float nitroRatio;

    /**
     * Filled per durability level by setParametrs and only exposed through getters here. The
     * thresholds that update applies to the durabilities are fixed numbers, not these ratios.
     */
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;
    private float baseFrontDurabilityRatio;

    /**
     * These fixed sound and particle tuning values are returned as they are by the matching
     * getters.
     */
    private float motorSoundVolume = 0.15f;
    private float motorPitchRatio = 0.5f;
    private float nitroSoundVolume = 0.2f;

    private float smokeMinSize = 0.01f;
    private float smokeMaxSize = 0.06f;

    private float smokePressedAlpha = 1.0f;
    private float smokeReleasedAlpha = 1.0f;

    private float nitroParticlesMinSize = 0.05f;
    private float nitroParticlesMaxSize = 0.2f;
    private float nitroSmokeMinSize = 0.02f;
    private float nitroSmokeMaxSize = 0.15f;
    private float nitroParticlesAlpha = 0.8f;
    private float nitroSmokeAlpha = 0.3f;
    private float nitroLightSize = 3f;
    private float nitroFireWidth = 0.597f;
    private float nitroFireHeight = 0.2f;

    /**
     * Each flag is true while that part is still a fixture of the carcase. The delete method
     * clears it, and once cleared the flag is never set again, so every part breaks off at most
     * once.
     */
    private boolean isBaseRear;
    private boolean isRoof;
    private boolean isNitro;
    private boolean isCFront;
    private boolean isCFrontDoor;
    private boolean isCRearDoor;
    private boolean isCRear;
    /**
     * nitroExist records that a nitro upgrade is fitted. isNitro is true only while the nitro
     * fixture is also still attached; it is never set when nitroExist is false.
     */
    private boolean nitroExist;
    private boolean isSuperCar;

    private GameWorld gameWorld;
    /**
     * The fixtures are kept so the delete methods can remove exactly that part from the carcase.
     */
    private Fixture baseRearFixture;
    private Fixture roofFixture;
    private Fixture nitroFixture;
    private Fixture cFrontFixture;
    private Fixture cFrontDoorFixture;
    private Fixture cRearDoorFixture;
    private Fixture cRearFixture;

    /**
     * The prismatic joint that holds the rear axle. deleteBaseRear destroys it and jointRearWheel
     * replaces it, so the field always refers to the current rear suspension joint.
     */
    private Joint baseRearJoint;

    /**
     * Chosen from the wheel level in the constructor. It sets both the circle shape radius and the
     * drawn wheel size, which is radiusWheel * 2 in each direction.
     */
    private float radiusWheel;
    private Sprite frontWheelSprite;
    private Sprite rearWheelSprite;
    private Sprite playerLegSprite;
    private Sprite baseFrontSprite;
    private Sprite baseRearSprite;
    private Sprite roofSprite;
    private Sprite nitroSprite;
    private Sprite cFrontSprite;
    private Sprite cFrontDoorSprite;
    private Sprite cRearDoorSprite;
    private Sprite cRearSprite;
    private Sprite playerBodySprite;
    private Sprite playerHeadSprite;
    private Sprite playerShoulderSprite;
    private Sprite playerForearmSprite;
    private Sprite playerHandSprite;

    /**
     * A scratch vector shared by createCarcase, every joint method and both drawService overloads.
     * Its value never carries over from one call to the next.
     */
    private Vector2 tempPosition;

    private Sound motorSound;

    /**
     * The id of the looping motor instance. setMotorSoundVolume and setMotorSoundPitch act on it,
     * and motorSoundPlay replaces it. It stays 0 if sound was disabled at construction.
     */
    private long motorSoundId;

    private Sound nitroSound;


    /**
     * Package-private; it reads the world and camera from gameWorld before anything else, because
     * body creation and drawing need both.
     */
    Car_01(GameWorld gameWorld) {

        this.gameWorld = gameWorld;
        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();

        pref = MyPreferences.getInstance();

        // These two ratios are fixed for this model and do not depend on any upgrade level.
        fuelRatio = 1.3f;
        nitroRatio = 20f;

        isSuperCar = gameWorld.getService().isSuperCar();

        // This must run before createAuto. createCarcase relies on nitroExist to tag the nitro
        // fixture and set isNitro, and the durability, tank, motor and nitro values must exist
        // before the car is used.
        setParametrs();

        // Wheel level 1 gives radius 0.325, level 2 gives 0.35, and any other level gives 0.3.
        // createWheel repeats the same branches to pick the friction, so the two lists must stay
        // in step.
        if (pref.getWheelCurrentLevel(carModel) == 1) {
            radiusWheel = 0.325f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("front_wheel1"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("rear_wheel1"));
        } else if (pref.getWheelCurrentLevel(carModel) == 2) {
            radiusWheel = 0.35f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("front_wheel2"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("rear_wheel2"));
        } else {
            radiusWheel = 0.3f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("front_wheel0"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("rear_wheel0"));
        }

        // The shapes start empty here; createCarcase fills them with vertices before any fixture
        // uses them.
        baseRearShape = new PolygonShape();
        roofShape = new PolygonShape();
        nitroShape = new PolygonShape();
        cFrontShape = new PolygonShape();
        cFrontDoorShape = new PolygonShape();
        cRearDoorShape = new PolygonShape();
        cRearShape = new PolygonShape();

        playerLegSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("player_leg"));

        // A super car swaps the atlas regions for the base front, base rear, nitro and the four
        // panels. The roof, the leg and the driver regions are the same in both cases.
        if (isSuperCar) {
            baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("b_front_super"));
        } else {
            baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("b_front"));
        }

        if (isSuperCar) {
            baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("b_rear_super"));
        } else {
            baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("b_rear"));
        }

        roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("roof"));

        if (isSuperCar) {
            nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_super"));
        } else {
            nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro"));
        }

        if (isSuperCar) {
            cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("c_front_super"));
        } else {
            cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("c_front"));
        }

        if (isSuperCar) {
            cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("c_front_door_super"));
        } else {
            cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("c_front_door"));
        }

        if (isSuperCar) {
            cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("c_rear_door_super"));
        } else {
            cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("c_rear_door"));
        }

        if (isSuperCar) {
            cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("c_rear_super"));
        } else {
            cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("c_rear"));
        }

        playerBodySprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("player_body"));
        playerHeadSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("player_head"));
        playerShoulderSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("player_shoulder"));
        playerForearmSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("player_forearm"));
        playerHandSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("player_hand"));

        // This is allocated before createAuto because the carcase leg box and every joint anchor
        // are written into it.
        tempPosition = new Vector2();

        // This runs only after radiusWheel has been chosen, since createAuto passes it to
        // createWheel.
        createAuto();

        motorSound = Assets.getInstance().getSound("car01_motor.ogg");
        // The motor loop starts silent at volume 0. Its id is kept so that volume and pitch can be
        // raised later without starting a second instance.
        if (pref.isSoundEnabled()) {
            motorSoundId = motorSound.loop(0f);
        }


        if (isSuperCar) {
            nitroSound = Assets.getInstance().getSound("super_nitro.ogg");
        } else {
            nitroSound = Assets.getInstance().getSound("nitro.ogg");
        }
    }

    /**
     * Returns a static circle body at (x, y) with sleeping turned off. Grip depends on the wheel
     * level: 0.17 for level 1, 0.22 for level 2, and 0.12 otherwise.
     */
    private Body createWheel(float radius, float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        CircleShape shape;

        shape = new CircleShape();
        shape.setRadius(radius);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        if (pref.getWheelCurrentLevel(carModel) == 1) {
            fixtureDef.friction = 0.17f;
        } else if (pref.getWheelCurrentLevel(carModel) == 2) {
            fixtureDef.friction = 0.22f;
        } else {
            fixtureDef.friction = 0.12f;
        }
        fixtureDef.density = 0.5f;
        fixtureDef.shape = shape;
        // In Box2D, fixtures that share the same negative group index never collide with each
        // other. Every fixture made in this class uses -1, so the car's parts, including
        // broken-off pieces, pass through one another but still hit everything else.
        fixtureDef.filter.groupIndex = -1;

        bodyDef = new BodyDef();
        // Every body of the assembled car starts static, so nothing moves until setDynamic
        // switches them.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);

        shape.dispose();
        return body;
    }

    /**
     * Builds a static sensor box with half extents hx and hy. Being a sensor, it reports overlaps
     * but gets no contact response. It serves both for the two wheel axles and for the six marker
     * bodies.
     */
    private Body createAxle(float hx, float hy, float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        PolygonShape polygonShape;

        polygonShape = new PolygonShape();
        polygonShape.setAsBox(hx, hy);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 1f;
        fixtureDef.isSensor = true;
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.groupIndex = -1;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        polygonShape.dispose();
        return body;
    }

    /**
     * Builds the static carcase at (x, y) with up to nine fixtures: base front, driver leg, base
     * rear, roof, optional nitro, and four panels. All vertices are local to the body origin. It
     * stores the fixtures that can break off and sets their present flags to true.
     */
    private Body createCarcase(float x, float y) {

        Body body;
        Fixture baseFrontFixture;
        FixtureDef baseFrontFixtureDef;
        FixtureDef legFixtureDef;
        FixtureDef baseRearFixtureDef;
        FixtureDef roofFixtureDef;
        FixtureDef nitroFixtureDef;
        FixtureDef cFrontFixtureDef;
        FixtureDef cFrontDoorFixtureDef;
        FixtureDef cRearDoorFixtureDef;
        FixtureDef cRearFixtureDef;
        BodyDef bodyDef;
        PolygonShape baseFrontShape;
        PolygonShape legShape;
        Vector2[] vertices;

        legShape = new PolygonShape();
        // The leg box is centred at the leg offset instead of the body origin, and drawService
        // places the leg sprite with the same offset.
        tempPosition.set(PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        legShape.setAsBox(0.477f, 0.218f, tempPosition, 0);

        legFixtureDef = new FixtureDef();
        legFixtureDef.restitution = 0.1f;
        legFixtureDef.friction = 0.5f;
        legFixtureDef.density = 0.01f;
        legFixtureDef.filter.groupIndex = -1;
        legFixtureDef.shape = legShape;

        // The base front shape is local to this method, because that part never breaks off; it is
        // disposed once its fixture exists.
        baseFrontShape = new PolygonShape();
        vertices = new Vector2[6];
        vertices[0] = new Vector2(0.92f, -0.27f);
        vertices[1] = new Vector2(0.92f, -0.08f);
        vertices[2] = new Vector2(0.2f, 0.28f);
        vertices[3] = new Vector2(-0.04f, 0.25f);
        vertices[4] = new Vector2(-0.72f, -0.41f);
        vertices[5] = new Vector2(0.43f, -0.39f);
        baseFrontShape.set(vertices);

        baseFrontFixtureDef = new FixtureDef();
        baseFrontFixtureDef.restitution = 0.1f;
        baseFrontFixtureDef.friction = 0.5f;
        baseFrontFixtureDef.density = 1f;
        baseFrontFixtureDef.filter.groupIndex = -1;
        baseFrontFixtureDef.shape = baseFrontShape;

        vertices = new Vector2[6];
        vertices[0] = new Vector2(-0.7f, -0.41f);
        vertices[1] = new Vector2(-0.86f, 0.24f);
        vertices[2] = new Vector2(-1.98f, 0.48f);
        vertices[3] = new Vector2(-2.3f, 0.28f);
        vertices[4] = new Vector2(-2.18f, -0.2f);
        vertices[5] = new Vector2(-1.64f, -0.39f);
        // These vertices are the same ones createBaseRear uses, minus BASE_REAR_OFFSET. The same
        // rule holds for the roof, nitro and panel shapes, so any edit here must be made in the
        // matching create method as well.
        baseRearShape.set(vertices);

        baseRearFixtureDef = new FixtureDef();
        baseRearFixtureDef.restitution = 0.1f;
        baseRearFixtureDef.friction = 0.5f;
        baseRearFixtureDef.density = 1f;
        baseRearFixtureDef.filter.groupIndex = -1;
        baseRearFixtureDef.shape = baseRearShape;

        vertices = new Vector2[6];
        vertices[0] = new Vector2(0.2f, 0.27f);
        vertices[1] = new Vector2(-0.55f, 0.81f);
        vertices[2] = new Vector2(-1.07f, 0.87f);
        vertices[3] = new Vector2(-1.62f, 0.8f);
        vertices[4] = new Vector2(-1.94f, 0.47f);
        vertices[5] = new Vector2(-1.58f, 0.31f);
        roofShape.set(vertices);

        roofFixtureDef = new FixtureDef();
        roofFixtureDef.restitution = 0.1f;
        roofFixtureDef.friction = 0.5f;
        roofFixtureDef.density = 0.1f;
        roofFixtureDef.filter.groupIndex = -1;
        roofFixtureDef.shape = roofShape;

        vertices = new Vector2[7];
        vertices[0] = new Vector2(-1.91f, 0.46f);
        vertices[1] = new Vector2(-2.04f, 0.64f);
        vertices[2] = new Vector2(-2.21f, 0.69f);
        vertices[3] = new Vector2(-2.41f, 0.65f);
        vertices[4] = new Vector2(-2.59f, 0.58f);
        vertices[5] = new Vector2(-2.59f, 0.43f);
        vertices[6] = new Vector2(-2.26f, 0.26f);
        nitroShape.set(vertices);

        nitroFixtureDef = new FixtureDef();
        nitroFixtureDef.restitution = 0.1f;
        nitroFixtureDef.friction = 0.5f;
        nitroFixtureDef.density = 0.1f;
        nitroFixtureDef.filter.groupIndex = -1;
        nitroFixtureDef.shape = nitroShape;

        vertices = new Vector2[7];
        vertices[0] = new Vector2(0.85f, -0.35f);
        vertices[1] = new Vector2(1.03f, -0.19f);
        vertices[2] = new Vector2(0.92f, 0f);
        vertices[3] = new Vector2(0.18f, 0.31f);
        vertices[4] = new Vector2(0.09f, 0.28f);
        vertices[5] = new Vector2(-0.12f, -0.32f);
        vertices[6] = new Vector2(0.0f, -0.41f);
        cFrontShape.set(vertices);

        cFrontFixtureDef = new FixtureDef();
        cFrontFixtureDef.restitution = 0.1f;
        cFrontFixtureDef.friction = 0.5f;
        cFrontFixtureDef.density = 0.1f;
        cFrontFixtureDef.filter.groupIndex = -1;
        cFrontFixtureDef.shape = cFrontShape;

        vertices = new Vector2[6];
        vertices[0] = new Vector2(-0.13f, -0.32f);
        vertices[1] = new Vector2(0.06f, 0.22f);
        vertices[2] = new Vector2(0.0f, 0.28f);
        vertices[3] = new Vector2(-0.91f, 0.25f);
        vertices[4] = new Vector2(-0.83f, -0.05f);
        vertices[5] = new Vector2(-0.61f, -0.36f);
        cFrontDoorShape.set(vertices);

        cFrontDoorFixtureDef = new FixtureDef();
        cFrontDoorFixtureDef.restitution = 0.1f;
        cFrontDoorFixtureDef.friction = 0.5f;
        cFrontDoorFixtureDef.density = 0.1f;
        cFrontDoorFixtureDef.filter.groupIndex = -1;
        cFrontDoorFixtureDef.shape = cFrontDoorShape;

        vertices = new Vector2[5];
        vertices[0] = new Vector2(-0.63f, -0.36f);
        vertices[1] = new Vector2(-0.93f, 0.25f);
        vertices[2] = new Vector2(-1.58f, 0.29f);
        vertices[3] = new Vector2(-1.53f, 0.0f);
        vertices[4] = new Vector2(-1.2f, -0.36f);
        cRearDoorShape.set(vertices);

        cRearDoorFixtureDef = new FixtureDef();
        cRearDoorFixtureDef.restitution = 0.1f;
        cRearDoorFixtureDef.friction = 0.5f;
        cRearDoorFixtureDef.density = 0.1f;
        cRearDoorFixtureDef.filter.groupIndex = -1;
        cRearDoorFixtureDef.shape = cRearDoorShape;

        vertices = new Vector2[7];
        vertices[0] = new Vector2(-1.57f, -0.01f);
        vertices[1] = new Vector2(-1.61f, 0.31f);
        vertices[2] = new Vector2(-1.95f, 0.52f);
        vertices[3] = new Vector2(-2.33f, 0.29f);
        vertices[4] = new Vector2(-2.3f, -0.01f);
        vertices[5] = new Vector2(-2.21f, -0.2f);
        vertices[6] = new Vector2(-2.07f, -0.28f);
        cRearShape.set(vertices);

        cRearFixtureDef = new FixtureDef();
        cRearFixtureDef.restitution = 0.1f;
        cRearFixtureDef.friction = 0.5f;
        cRearFixtureDef.density = 0.1f;
        cRearFixtureDef.filter.groupIndex = -1;
        cRearFixtureDef.shape = cRearShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;
        body = world.createBody(bodyDef);
        // The nitro fixture is added only when a nitro level above 0 is stored. In that case
        // nitroFixture stays null, and the nitroExist guard below keeps it from being touched.
        baseFrontFixture = body.createFixture(baseFrontFixtureDef);
        body.createFixture(legFixtureDef);
        baseRearFixture = body.createFixture(baseRearFixtureDef);
        roofFixture = body.createFixture(roofFixtureDef);
        if (pref.getNitroCurrentLevel(carModel) > 0) {
            nitroFixture = body.createFixture(nitroFixtureDef);
        }
        cFrontFixture = body.createFixture(cFrontFixtureDef);
        cFrontDoorFixture = body.createFixture(cFrontDoorFixtureDef);
        cRearDoorFixture = body.createFixture(cRearDoorFixtureDef);
        cRearFixture = body.createFixture(cRearFixtureDef);
        body.setSleepingAllowed(false);

        // The user data strings name each fixture, so code that receives the fixture from the
        // world can tell which part it is.
        baseFrontFixture.setUserData("base_front");
        baseRearFixture.setUserData("base_rear");
        roofFixture.setUserData("roof");
        if (nitroExist) nitroFixture.setUserData("nitro");
        cFrontFixture.setUserData("c_front");
        cFrontDoorFixture.setUserData("c_front_door");
        cRearDoorFixture.setUserData("c_rear_door");
        cRearFixture.setUserData("c_rear");
        isBaseRear = true;
        isRoof = true;
        if (nitroExist) isNitro = true;
        isCFront = true;
        isCFrontDoor = true;
        isCRearDoor = true;
        isCRear = true;

        // Only the two shapes that are never reused are freed here; the seven field shapes wait
        // for dispose().
        baseFrontShape.dispose();
        legShape.dispose();

        return body;
    }

    /**
     * Builds the detached base rear as a dynamic body. Subtracting the offset moves the vertex
     * origin to the part's own point. For example, (-0.7, -0.41) minus (-1.506, -0.012) gives
     * (0.806, -0.398), so placing the body at the rotated offset puts the polygon exactly where
     * the fixture was.
     */
    private Body createBaseRear(float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        Vector2[] vertices;

        vertices = new Vector2[6];
        vertices[0] = new Vector2(-0.7f - BASE_REAR_OFFSET_X, -0.41f - BASE_REAR_OFFSET_Y);
        vertices[1] = new Vector2(-0.86f - BASE_REAR_OFFSET_X, 0.24f - BASE_REAR_OFFSET_Y);
        vertices[2] = new Vector2(-1.98f - BASE_REAR_OFFSET_X, 0.48f - BASE_REAR_OFFSET_Y);
        vertices[3] = new Vector2(-2.3f - BASE_REAR_OFFSET_X, 0.28f - BASE_REAR_OFFSET_Y);
        vertices[4] = new Vector2(-2.18f - BASE_REAR_OFFSET_X, -0.2f - BASE_REAR_OFFSET_Y);
        vertices[5] = new Vector2(-1.64f - BASE_REAR_OFFSET_X, -0.39f - BASE_REAR_OFFSET_Y);
        baseRearShape.set(vertices);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        // At 0.5, the detached base rear is half as dense as its carcase fixture, which used 1.
        fixtureDef.density = 0.5f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = baseRearShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        // The new body copies the carcase angle, linear velocity and angular velocity, so the
        // piece leaves in the pose and at the speed the car had. angularDamping 2.5 then slows its
        // spin.
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Builds the detached roof as a dynamic body. The first vertex (0.2, 0.27) minus the roof
     * offset (-0.87, 0.57) becomes (1.07, -0.30) around the new body origin.
     */
    private Body createRoof(float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        Vector2[] vertices;

        vertices = new Vector2[6];
        vertices[0] = new Vector2(0.2f - ROOF_OFFSET_X, 0.27f - ROOF_OFFSET_Y);
        vertices[1] = new Vector2(-0.55f - ROOF_OFFSET_X, 0.81f - ROOF_OFFSET_Y);
        vertices[2] = new Vector2(-1.07f - ROOF_OFFSET_X, 0.87f - ROOF_OFFSET_Y);
        vertices[3] = new Vector2(-1.62f - ROOF_OFFSET_X, 0.8f - ROOF_OFFSET_Y);
        vertices[4] = new Vector2(-1.94f - ROOF_OFFSET_X, 0.47f - ROOF_OFFSET_Y);
        vertices[5] = new Vector2(-1.58f - ROOF_OFFSET_X, 0.31f - ROOF_OFFSET_Y);
        roofShape.set(vertices);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = roofShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Builds the detached rear panel. Its restitution of 0.3 makes it bounce more than the 0.1 its
     * fixture had on the carcase; the two door panels and the front panel below get the same
     * value.
     */
    private Body createCRear(float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        Vector2[] vertices;

        vertices = new Vector2[7];
        vertices[0] = new Vector2(-1.57f - CREAR_OFFSET_X, -0.01f - CREAR_OFFSET_Y);
        vertices[1] = new Vector2(-1.61f - CREAR_OFFSET_X, 0.31f - CREAR_OFFSET_Y);
        vertices[2] = new Vector2(-1.95f - CREAR_OFFSET_X, 0.52f - CREAR_OFFSET_Y);
        vertices[3] = new Vector2(-2.33f - CREAR_OFFSET_X, 0.29f - CREAR_OFFSET_Y);
        vertices[4] = new Vector2(-2.3f - CREAR_OFFSET_X, -0.01f - CREAR_OFFSET_Y);
        vertices[5] = new Vector2(-2.21f - CREAR_OFFSET_X, -0.2f - CREAR_OFFSET_Y);
        vertices[6] = new Vector2(-2.07f - CREAR_OFFSET_X, -0.28f - CREAR_OFFSET_Y);
        cRearShape.set(vertices);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cRearShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Builds the detached rear door from the carcase-local polygon, moved by CREAR_DOOR_OFFSET. It
     * takes its pose and speed from the carcase.
     */
    private Body createCRearDoor(float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        Vector2[] vertices;

        vertices = new Vector2[5];
        vertices[0] = new Vector2(-0.63f - CREAR_DOOR_OFFSET_X, -0.36f - CREAR_DOOR_OFFSET_Y);
        vertices[1] = new Vector2(-0.93f - CREAR_DOOR_OFFSET_X, 0.25f - CREAR_DOOR_OFFSET_Y);
        vertices[2] = new Vector2(-1.58f - CREAR_DOOR_OFFSET_X, 0.29f - CREAR_DOOR_OFFSET_Y);
        vertices[3] = new Vector2(-1.53f - CREAR_DOOR_OFFSET_X, 0.0f - CREAR_DOOR_OFFSET_Y);
        vertices[4] = new Vector2(-1.2f - CREAR_DOOR_OFFSET_X, -0.36f - CREAR_DOOR_OFFSET_Y);
        cRearDoorShape.set(vertices);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cRearDoorShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Builds the detached front door from the carcase-local polygon, moved by CFRONT_DOOR_OFFSET.
     * It takes its pose and speed from the carcase.
     */
    private Body createCFrontDoor(float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        Vector2[] vertices;

        vertices = new Vector2[6];
        vertices[0] = new Vector2(-0.13f - CFRONT_DOOR_OFFSET_X, -0.32f - CFRONT_DOOR_OFFSET_Y);
        vertices[1] = new Vector2(0.06f - CFRONT_DOOR_OFFSET_X, 0.22f - CFRONT_DOOR_OFFSET_Y);
        vertices[2] = new Vector2(0.0f - CFRONT_DOOR_OFFSET_X, 0.28f - CFRONT_DOOR_OFFSET_Y);
        vertices[3] = new Vector2(-0.91f - CFRONT_DOOR_OFFSET_X, 0.25f - CFRONT_DOOR_OFFSET_Y);
        vertices[4] = new Vector2(-0.83f - CFRONT_DOOR_OFFSET_X, -0.05f - CFRONT_DOOR_OFFSET_Y);
        vertices[5] = new Vector2(-0.61f - CFRONT_DOOR_OFFSET_X, -0.36f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoorShape.set(vertices);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cFrontDoorShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Builds the detached front panel from the carcase-local polygon, moved by CFRONT_OFFSET. It
     * takes its pose and speed from the carcase.
     */
    private Body createCFront(float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        Vector2[] vertices;

        vertices = new Vector2[7];
        vertices[0] = new Vector2(0.85f - CFRONT_OFFSET_X, -0.35f - CFRONT_OFFSET_Y);
        vertices[1] = new Vector2(1.03f - CFRONT_OFFSET_X, -0.19f - CFRONT_OFFSET_Y);
        vertices[2] = new Vector2(0.92f - CFRONT_OFFSET_X, 0.0f - CFRONT_OFFSET_Y);
        vertices[3] = new Vector2(0.18f - CFRONT_OFFSET_X, 0.31f - CFRONT_OFFSET_Y);
        vertices[4] = new Vector2(0.09f - CFRONT_OFFSET_X, 0.28f - CFRONT_OFFSET_Y);
        vertices[5] = new Vector2(-0.12f - CFRONT_OFFSET_X, -0.32f - CFRONT_OFFSET_Y);
        vertices[6] = new Vector2(0.0f - CFRONT_OFFSET_X, -0.41f - CFRONT_OFFSET_Y);
        cFrontShape.set(vertices);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cFrontShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Builds the detached nitro part. Unlike the panels, it keeps restitution 0.1, the same as its
     * carcase fixture.
     */
    private Body createNitro(float x, float y) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        Vector2[] vertices;

        vertices = new Vector2[7];
        vertices[0] = new Vector2(-1.91f - NITRO_OFFSET_X, 0.46f - NITRO_OFFSET_Y);
        vertices[1] = new Vector2(-2.04f - NITRO_OFFSET_X, 0.64f - NITRO_OFFSET_Y);
        vertices[2] = new Vector2(-2.21f - NITRO_OFFSET_X, 0.69f - NITRO_OFFSET_Y);
        vertices[3] = new Vector2(-2.41f - NITRO_OFFSET_X, 0.65f - NITRO_OFFSET_Y);
        vertices[4] = new Vector2(-2.59f - NITRO_OFFSET_X, 0.58f - NITRO_OFFSET_Y);
        vertices[5] = new Vector2(-2.59f - NITRO_OFFSET_X, 0.43f - NITRO_OFFSET_Y);
        vertices[6] = new Vector2(-2.26f - NITRO_OFFSET_X, 0.26f - NITRO_OFFSET_Y);
        nitroShape.set(vertices);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = nitroShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Returns a static box of half size hw by hh at (x, y). Its fixture is tagged "player" and has
     * a very low density of 0.01, so the driver adds little mass to the car.
     */
    private Body createPlayerPart(float x, float y, float hw, float hh) {

        Body body;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        PolygonShape polygonShape;
        Fixture fixture;

        polygonShape = new PolygonShape();
        polygonShape.setAsBox(hw, hh);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.01f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = polygonShape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        body = world.createBody(bodyDef);
        fixture = body.createFixture(fixtureDef);
        fixture.setUserData("player");
        body.setSleepingAllowed(false);

        polygonShape.dispose();
        return body;
    }

    /**
     * The carcase is built first because every other position is read from it. The wheels come
     * before the axles, since each axle is placed at its wheel's world centre. All joints come
     * after every body exists.
     */
    private void createAuto() {

        carcase = createCarcase(STARTPositionX, STARTPositionY);

        frontWheel = createWheel(radiusWheel, carcase.getPosition().x + FRONT_WHEEL_POSITION_X, carcase.getPosition().y + FRONT_WHEEL_POSITION_Y);
        rearWheel = createWheel(radiusWheel, carcase.getPosition().x + REAR_WHEEL_POSITION_X, carcase.getPosition().y + REAR_WHEEL_POSITION_Y);
        frontAxle = createAxle(0.16f, 0.16f, frontWheel.getWorldCenter().x, frontWheel.getWorldCenter().y);
        rearAxle = createAxle(0.16f, 0.16f, rearWheel.getWorldCenter().x, rearWheel.getWorldCenter().y);
        muffler = createAxle(0.1f, 0.1f, carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);
        // Each service body sits 0.5 behind the carcase origin, at its marker's height. At the
        // start, the muffler is at (-2.37, 2.8) and mufflerService at (-0.5, 2.8).
        mufflerService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, muffler.getWorldCenter().y);
        nitroPoint = createAxle(0.1f, 0.1f, carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        nitroService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, nitroPoint.getWorldCenter().y);
        motor = createAxle(0.1f, 0.1f, carcase.getPosition().x + MOTOR_POSITION_X, carcase.getPosition().y + MOTOR_POSITION_Y);
        // motorService sits 0.2 below the motor marker, which is at (0.48, 3.14) at the start.
        motorService = createAxle(0.1f, 0.1f, motor.getWorldCenter().x, motor.getWorldCenter().y - 0.2f);

        // The driver's parts are placed relative to the carcase origin. Their half sizes match the
        // drawn sizes, which are twice these values: 0.240 by 0.542 for the body.
        playerBody = createPlayerPart(carcase.getPosition().x - 0.703f, carcase.getPosition().y + 0.246f, 0.120f, 0.271f);
        playerHead = createPlayerPart(carcase.getPosition().x - 0.810f, carcase.getPosition().y + 0.580f, 0.309f, 0.173f);
        playerShoulder = createPlayerPart(carcase.getPosition().x - 0.673f, carcase.getPosition().y + 0.259f, 0.140f, 0.143f);
        playerForearm = createPlayerPart(carcase.getPosition().x - 0.412f, carcase.getPosition().y + 0.150f, 0.170f, 0.040f);
        playerHand = createPlayerPart(carcase.getPosition().x - 0.248f, carcase.getPosition().y + 0.188f, 0.043f, 0.033f);

        // jointAxle must run before the prismatic joints, because those attach the axles that
        // jointAxle has already tied to the wheels. The rear prismatic joint is stored as
        // baseRearJoint.
        jointAxle();
        jointFrontWheel();
        jointRearWheel(carcase);
        jointMuffler();
        jointNitro();
        jointMotor();
        // This forms the ragdoll chain. The carcase holds the body; the body holds the head and
        // the shoulder; the shoulder holds the forearm; the forearm holds the hand. Each joint has
        // the given limits in degrees, for example -3 to 10 at the shoulder.
        jointPlayerPart(carcase, playerBody, playerBody.getWorldCenter().x, playerBody.getWorldCenter().y - 0.15f, -5f, 5f);
        jointPlayerPart(playerBody, playerHead, playerHead.getWorldCenter().x + 0.15f, playerHead.getWorldCenter().y - 0.23f, -3f, 3f);
        jointPlayerPart(playerBody, playerShoulder, playerShoulder.getWorldCenter().x - 0.06f, 0.11f + playerShoulder.getWorldCenter().y, -3f, 10f);
        jointPlayerPart(playerShoulder, playerForearm, playerForearm.getWorldCenter().x - 0.14f, playerForearm.getWorldCenter().y + 0f, -3f, 3f);
        jointPlayerPart(playerForearm, playerHand, playerHand.getWorldCenter().x + 0f, playerForearm.getWorldCenter().y + 0f, -5f, 5f);

        // A second joint between the carcase and the hand, with a 0 to 0 range, fixes the hand's
        // angle to the carcase's angle.
        jointPlayerPart(carcase, playerHand, playerHand.getWorldCenter().x, playerHand.getWorldCenter().y, 0f, 0f);
    }

    /**
     * Joins the front axle to the carcase on the carcase-local axis (0, -1), with translation
     * limited to -0.05..0. Starting at the upper limit of 0, the axle can move at most 0.05 toward
     * the top of the car.
     */
    private void jointFrontWheel() {
        PrismaticJointDef wheelJointDef = new PrismaticJointDef();
        wheelJointDef.initialize(carcase, frontAxle, frontAxle.getWorldCenter(), new Vector2(0f, -1f));
        wheelJointDef.upperTranslation = 0f;
        wheelJointDef.lowerTranslation = -0.05f;
        wheelJointDef.enableLimit = true;
        wheelJointDef.enableMotor = true;
        world.createJoint(wheelJointDef);
    }

    /**
     * Takes the host body as a parameter. createAuto passes the carcase, and deleteBaseRear passes
     * the detached base rear, so the rear wheel leaves with that piece.
     */
    private void jointRearWheel(Body object) {

        PrismaticJointDef wheelJointDef = new PrismaticJointDef();
        wheelJointDef.initialize(object, rearAxle, rearAxle.getWorldCenter(), new Vector2(0f, -1f));
        wheelJointDef.upperTranslation = 0f;
        wheelJointDef.lowerTranslation = -0.05f;
        wheelJointDef.enableLimit = true;
        wheelJointDef.enableMotor = true;
        baseRearJoint = world.createJoint(wheelJointDef);
    }

    /**
     * Both wheels turn on their axles through motor joints with torque capped at 100. Starting at
     * speed 0 with the motor on, they resist turning until setMotorSpeed sets a speed.
     */
    private void jointAxle() {

        RevoluteJointDef rearAxleJointDef = new RevoluteJointDef();
        rearAxleJointDef.initialize(rearWheel, rearAxle, rearWheel.getWorldCenter());
        rearAxleJointDef.maxMotorTorque = 100.0f;
        rearAxleJointDef.motorSpeed = 0;
        rearAxleJointDef.enableMotor = true;
        rearJoint = (RevoluteJoint) world.createJoint(rearAxleJointDef);

        RevoluteJointDef frontAxleJointDef = new RevoluteJointDef();
        frontAxleJointDef.initialize(frontWheel, frontAxle, frontWheel.getWorldCenter());
        frontAxleJointDef.maxMotorTorque = 100.0f;
        frontAxleJointDef.motorSpeed = 0;
        frontAxleJointDef.enableMotor = true;
        frontJoint = (RevoluteJoint) world.createJoint(frontAxleJointDef);
    }

    /**
     * Welds the muffler and its service body to the carcase. Box2D's initialize turns the anchor
     * into local anchors at once, which is why tempPosition can be overwritten before either joint
     * is created.
     */
    private void jointMuffler() {

        tempPosition.set(carcase.getPosition().x, muffler.getWorldCenter().y);
        WeldJointDef serviceJointDef = new WeldJointDef();
        serviceJointDef.initialize(carcase, mufflerService, tempPosition);

        tempPosition.set(carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);
        WeldJointDef mowerJointDef = new WeldJointDef();
        mowerJointDef.initialize(carcase, muffler, tempPosition);

        world.createJoint(mowerJointDef);
        world.createJoint(serviceJointDef);
    }

    /**
     * Welds the nitroPoint marker and its service body to the carcase, using the same anchor reuse
     * as jointMuffler.
     */
    private void jointNitro() {

        tempPosition.set(carcase.getPosition().x, nitroPoint.getWorldCenter().y);
        WeldJointDef serviceJointDef = new WeldJointDef();
        serviceJointDef.initialize(carcase, nitroService, tempPosition);

        tempPosition.set(carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        WeldJointDef mowerJointDef = new WeldJointDef();
        mowerJointDef.initialize(carcase, nitroPoint, tempPosition);

        world.createJoint(mowerJointDef);
        world.createJoint(serviceJointDef);
    }

    /**
     * Welds the motor marker and its service body to the carcase, with the service anchor 0.2
     * below the motor.
     */
    private void jointMotor() {

        tempPosition.set(motor.getPosition().x, motor.getWorldCenter().y - 0.2f);
        WeldJointDef serviceJointDef = new WeldJointDef();
        serviceJointDef.initialize(carcase, motorService, tempPosition);

        tempPosition.set(carcase.getPosition().x + MOTOR_POSITION_X, carcase.getWorldCenter().y + MOTOR_POSITION_Y);
        WeldJointDef mowerJointDef = new WeldJointDef();
        mowerJointDef.initialize(carcase, motor, tempPosition);

        world.createJoint(mowerJointDef);
        world.createJoint(serviceJointDef);
    }

    /**
     * Joins two bodies at (anchorX, anchorY) in world space. minDeg and maxDeg are turned into
     * radians and bound the relative angle; for example, -5 to 5 becomes about -0.087 to 0.087.
     */
    private void jointPlayerPart(Body from, Body to, float anchorX, float anchorY, float minDeg, float maxDeg) {

        RevoluteJointDef jointDef = new RevoluteJointDef();
        tempPosition.set(anchorX, anchorY);
        jointDef.initialize(from, to, tempPosition);
        jointDef.lowerAngle = minDeg * MathUtils.degreesToRadians;
        jointDef.upperAngle = maxDeg * MathUtils.degreesToRadians;
        jointDef.enableLimit = true;
        world.createJoint(jointDef);
    }

    /**
     * The order matters. The fixture goes first, then the old rear joint is destroyed before a new
     * body is made, and the axle is then attached to the new body. At angle 0 with the carcase at
     * (10, 2), the piece spawns at (8.494, 1.988).
     */
    @Override
    public void deleteBaseRear() {
        carcase.destroyFixture(baseRearFixture);
        world.destroyJoint(baseRearJoint);
        isBaseRear = false;
        // The offset is rotated by the carcase angle: x = px + ox cos a - oy sin a, and y = py +
        // oy cos a + ox sin a. The delete methods below use the same formula.
        baseRear = createBaseRear((float) (carcase.getPosition().x + (BASE_REAR_OFFSET_X * Math.cos(carcase.getAngle()) -
                BASE_REAR_OFFSET_Y * Math.sin(carcase.getAngle()))), (float) (carcase.getPosition().y + (BASE_REAR_OFFSET_Y * Math.cos(carcase.getAngle()) +
                BASE_REAR_OFFSET_X * Math.sin(carcase.getAngle()))));
        jointRearWheel(baseRear);
    }

    /**
     * Removes the roof from the carcase and spawns it free. At a carcase angle of 90 degrees with
     * the carcase at (0, 3), the roof spawns at (-0.57, 2.13).
     */
    @Override
    public void deleteRoof() {
        carcase.destroyFixture(roofFixture);
        isRoof = false;
        roof = createRoof((float) (carcase.getPosition().x + (ROOF_OFFSET_X * Math.cos(carcase.getAngle()) -
                ROOF_OFFSET_Y * Math.sin(carcase.getAngle()))), (float) (carcase.getPosition().y + (ROOF_OFFSET_Y * Math.cos(carcase.getAngle()) +
                ROOF_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * update calls this only while isNitro is true, which requires nitroExist, so nitroFixture is
     * not null at that point.
     */
    @Override
    public void deleteNitro() {
        carcase.destroyFixture(nitroFixture);
        isNitro = false;
        nitro = createNitro((float) (carcase.getPosition().x + (NITRO_OFFSET_X * Math.cos(carcase.getAngle()) -
                NITRO_OFFSET_Y * Math.sin(carcase.getAngle()))), (float) (carcase.getPosition().y + (NITRO_OFFSET_Y * Math.cos(carcase.getAngle()) +
                NITRO_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Removes the front panel from the carcase and spawns it as a free body at the rotated CFRONT
     * offset.
     */
    @Override
    public void deleteCFront() {
        carcase.destroyFixture(cFrontFixture);
        isCFront = false;
        cFront = createCFront((float) (carcase.getPosition().x + (CFRONT_OFFSET_X * Math.cos(carcase.getAngle()) -
                CFRONT_OFFSET_Y * Math.sin(carcase.getAngle()))), (float) (carcase.getPosition().y + (CFRONT_OFFSET_Y * Math.cos(carcase.getAngle()) +
                CFRONT_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Removes the front door from the carcase and spawns it as a free body at the rotated
     * CFRONT_DOOR offset.
     */
    @Override
    public void deleteCFrontDoor() {
        carcase.destroyFixture(cFrontDoorFixture);
        isCFrontDoor = false;
        cFrontDoor = createCFrontDoor((float) (carcase.getPosition().x + (CFRONT_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) -
                CFRONT_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))), (float) (carcase.getPosition().y + (CFRONT_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) +
                CFRONT_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Removes the rear door from the carcase and spawns it as a free body at the rotated
     * CREAR_DOOR offset.
     */
    @Override
    public void deleteCRearDoor() {
        carcase.destroyFixture(cRearDoorFixture);
        isCRearDoor = false;
        cRearDoor = createCRearDoor((float) (carcase.getPosition().x + (CREAR_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) -
                CREAR_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))), (float) (carcase.getPosition().y + (CREAR_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) +
                CREAR_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Removes the rear panel from the carcase and spawns it as a free body at the rotated CREAR
     * offset.
     */
    @Override
    public void deleteCRear() {
        carcase.destroyFixture(cRearFixture);
        isCRear = false;
        cRear = createCRear((float) (carcase.getPosition().x + (CREAR_OFFSET_X * Math.cos(carcase.getAngle()) -
                CREAR_OFFSET_Y * Math.sin(carcase.getAngle()))), (float) (carcase.getPosition().y + (CREAR_OFFSET_Y * Math.cos(carcase.getAngle()) +
                CREAR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    @Override
    public Body getPlayerHead() {
        return playerHead;
    }

    @Override
    public Body getCarcase() {
        return carcase;
    }

    @Override
    public Body getMuffler() {
        return muffler;
    }

    @Override
    public Body getMufflerService() {
        return mufflerService;
    }

    @Override
    public Body getNitroPoint() {
        return nitroPoint;
    }

    @Override
    public Body getNitroService() {
        return nitroService;
    }

    @Override
    public Body getMotor() {
        return motor;
    }

    @Override
    public Body getMotorService() {
        return motorService;
    }

    @Override
    public Body getFrontWheel() {
        return frontWheel;
    }

    @Override
    public Body getRearWheel() {
        return rearWheel;
    }

    @Override
    public Sound getNitroSound() {
        return nitroSound;
    }

    @Override
    public Sound getMotorSound() {
        return motorSound;
    }

    /**
     * Looks up the atlas region on every call rather than caching it.
     */
    @Override
    public TextureRegion getSmokeTexturePressed() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("smoke_pressed");
    }

    @Override
    public TextureRegion getSmokeTextureReleased() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("smoke_released");
    }

    /**
     * A super car gets the super variant of the particle region; the nitro fire and nitro light
     * getters below follow the same rule.
     */
    @Override
    public TextureRegion getNitroParticlesTexture() {
        if (isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_particle_super");
        } else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_particle");
        }
    }

    @Override
    public TextureRegion getNitroSmokeTexture() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_smoke");
    }

    @Override
    public TextureRegion getNitroFireTexture() {
        if (isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_fire_super");
        } else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_fire");
        }
    }

    @Override
    public TextureRegion getNitroLightTexture() {
        if (isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_light_super");
        } else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_01).findRegion("nitro_light");
        }
    }

    @Override
    public boolean isBaseRear() {
        return isBaseRear;
    }

    @Override
    public boolean isRoof() {
        return isRoof;
    }

    @Override
    public boolean isNitro() {
        return isNitro;
    }

    @Override
    public boolean isCFront() {
        return isCFront;
    }

    @Override
    public boolean isCFrontDoor() {
        return isCFrontDoor;
    }

    @Override
    public boolean isCRearDoor() {
        return isCRearDoor;
    }

    @Override
    public boolean isCRear() {
        return isCRear;
    }

    @Override
    public boolean isSuperCar() {
        return isSuperCar;
    }

    /**
     * Reports whether the stored add-fuel count for this model is above 0; setAddFuelEmpty stores
     * 0, which makes this false.
     */
    @Override
    public boolean isAddFuel() {
        return pref.getAddFuel(carModel) > 0;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public float getNitroValue() {
        return nitroValue;
    }

    @Override
    public float getFuelValue() {
        return fuelValue;
    }

    @Override
    public float getFuelRatio() {
        return fuelRatio;
    }

    @Override
    public float getNitroRatio() {
        return nitroRatio;
    }

    @Override
    public float getCFrontDurabilityRatio() {
        return cFrontDurabilityRatio;
    }

    @Override
    public float getCRearDurabilityRatio() {
        return cRearDurabilityRatio;
    }

    @Override
    public float getRoofDurabilityRatio() {
        return roofDurabilityRatio;
    }

    @Override
    public float getNitroDurabilityRatio() {
        return nitroDurabilityRatio;
    }

    @Override
    public float getBaseFrontDurabilityRatio() {
        return baseFrontDurabilityRatio;
    }

    @Override
    public float getSmokeMinSize() {
        return smokeMinSize;
    }

    @Override
    public float getSmokeMaxSize() {
        return smokeMaxSize;
    }

    @Override
    public float getSmokePressedAlpha() {
        return smokePressedAlpha;
    }

    @Override
    public float getSmokeReleasedAlpha() {
        return smokeReleasedAlpha;
    }

    @Override
    public float getNitroParticlesMinSize() {
        return nitroParticlesMinSize;
    }

    @Override
    public float getNitroParticlesMaxSize() {
        return nitroParticlesMaxSize;
    }

    @Override
    public float getNitroSmokeMinSize() {
        return nitroSmokeMinSize;
    }

    @Override
    public float getNitroSmokeMaxSize() {
        return nitroSmokeMaxSize;
    }

    @Override
    public float getNitroParticlesAlpha() {
        return nitroParticlesAlpha;
    }

    @Override
    public float getNitroSmokeAlpha() {
        return nitroSmokeAlpha;
    }

    @Override
    public float getNitroLightSize() {
        return nitroLightSize;
    }

    @Override
    public float getNitroFireWidth() {
        return nitroFireWidth;
    }

    @Override
    public float getNitroFireHeight() {
        return nitroFireHeight;
    }

    @Override
    public float getZoomRatio() {
        return zoomRatio;
    }

    @Override
    public float getNitroSoundVolume() {
        return nitroSoundVolume;
    }

    @Override
    public float getMotorSoundVolume() {
        return motorSoundVolume;
    }

    @Override
    public float getMaxMotorPitch() {
        return maxMotorPitch;
    }

    @Override
    public float getMotorPitchRatio() {
        return motorPitchRatio;
    }

    /**
     * Switches the car from its built pose to simulation. The detached pieces are not in this list
     * because they are created dynamic.
     */
    @Override
    public void setDynamic() {
        carcase.setType(BodyDef.BodyType.DynamicBody);
        frontWheel.setType(BodyDef.BodyType.DynamicBody);
        rearWheel.setType(BodyDef.BodyType.DynamicBody);
        playerBody.setType(BodyDef.BodyType.DynamicBody);
        playerForearm.setType(BodyDef.BodyType.DynamicBody);
        playerHand.setType(BodyDef.BodyType.DynamicBody);
        playerHead.setType(BodyDef.BodyType.DynamicBody);
        playerShoulder.setType(BodyDef.BodyType.DynamicBody);
        frontAxle.setType(BodyDef.BodyType.DynamicBody);
        rearAxle.setType(BodyDef.BodyType.DynamicBody);
        muffler.setType(BodyDef.BodyType.DynamicBody);
        mufflerService.setType(BodyDef.BodyType.DynamicBody);
        nitroPoint.setType(BodyDef.BodyType.DynamicBody);
        nitroService.setType(BodyDef.BodyType.DynamicBody);
        motor.setType(BodyDef.BodyType.DynamicBody);
        motorService.setType(BodyDef.BodyType.DynamicBody);
    }

    /**
     * Pushes the carcase along its heading with powerSuperNitro or powerNitro and wakes it. At
     * angle 0 with powerNitro 8, the force (8, 0) acts at (px - 2.55, py - 0.08). The power is 0
     * when no nitro level is set.
     */
    @Override
    public void applyNitro() {

        if (isSuperCar) {
            carcase.applyForce((float) (powerSuperNitro * Math.cos(carcase.getAngle())),
                    (float) (powerSuperNitro * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().x + (NITRO_POINT_X * Math.cos(carcase.getAngle())) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - (NITRO_POINT_Y * Math.cos(carcase.getAngle())) + NITRO_POINT_X * Math.sin(carcase.getAngle())),
                    true);
        } else {
            carcase.applyForce((float) (powerNitro * Math.cos(carcase.getAngle())),
                    (float) (powerNitro * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().x + (NITRO_POINT_X * Math.cos(carcase.getAngle())) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - (NITRO_POINT_Y * Math.cos(carcase.getAngle())) + NITRO_POINT_X * Math.sin(carcase.getAngle())),
                    true);
        }
    }

    /**
     * While the base rear is attached, both wheels get the speed and motor state. Once it has
     * broken off, the rear motor is turned off on every call, so only the front wheel drives.
     */
    @Override
    public void setMotorSpeed(float motorSpeed, boolean isMotor) {

        if (isBaseRear()) {
            rearJoint.setMotorSpeed(motorSpeed);
            rearJoint.enableMotor(isMotor);
        } else {
            rearJoint.enableMotor(false);
        }
        frontJoint.setMotorSpeed(motorSpeed);
        frontJoint.enableMotor(isMotor);

    }

    /**
     * Acts on the stored loop id. When sound was off at construction, that id is still 0.
     */
    @Override
    public void setMotorSoundVolume(float volume) {
        motorSound.setVolume(motorSoundId, volume);
    }

    @Override
    public void setMotorSoundPitch(float pitch) {
        motorSound.setPitch(motorSoundId, pitch);
    }

    /**
     * Stops the current loop and starts a new one at motorSoundVolume, then keeps the new id so
     * later volume and pitch changes reach it.
     */
    @Override
    public void motorSoundPlay() {
        if (pref.isSoundEnabled()) {
            motorSound.stop(motorSoundId);
            motorSoundId = motorSound.loop(motorSoundVolume);
        }
    }

    /**
     * Plays the one-shot stop clip at volume 0.3 when sound is enabled; it does not use
     * motorSoundId.
     */
    @Override
    public void motorSoundStop() {
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("car01_motor_stop.ogg", 0.3f);
        }
    }

    @Override
    public void setAddFuelEmpty() {
        pref.setAddFuel(carModel, 0);
    }

    /**
     * Frees the seven shapes kept for re-use. The wheel, axle, player, leg and base front shapes
     * were already freed where they were made.
     */
    @Override
    public void dispose() {
        baseRearShape.dispose();
        roofShape.dispose();
        nitroShape.dispose();
        cFrontShape.dispose();
        cFrontDoorShape.dispose();
        cRearDoorShape.dispose();
        cRearShape.dispose();

    }

    @Override
    public void draw(SpriteBatch batch) {

        // update runs first, so a part that breaks off this frame is drawn from its new body
        // straight away.
        update();

        // Every sprite is sized, positioned and rotated first; only then is anything drawn, in an
        // order chosen by which parts remain.
        drawService(rearWheelSprite, radiusWheel * 2, radiusWheel * 2, rearWheel);
        drawService(frontWheelSprite, radiusWheel * 2, radiusWheel * 2, frontWheel);
        drawService(baseFrontSprite, 1.862f, 1.024f, carcase);
        drawService(playerLegSprite, 0.954f, 0.436f, PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        drawService(playerBodySprite, 0.240f, 0.542f, playerBody);
        drawService(playerHeadSprite, 0.618f, 0.346f, playerHead);
        drawService(playerShoulderSprite, 0.280f, 0.286f, playerShoulder);
        drawService(playerForearmSprite, 0.340f, 0.08f, playerForearm);
        drawService(playerHandSprite, 0.086f, 0.066f, playerHand);

        if (isBaseRear()) {
            drawService(baseRearSprite, 1.706f, 1.004f, BASE_REAR_OFFSET_X, BASE_REAR_OFFSET_Y);
        } else {
            drawService(baseRearSprite, 1.706f, 1.004f, baseRear);
        }
        if (isRoof()) {
            drawService(roofSprite, 2.174f, 0.642f, ROOF_OFFSET_X, ROOF_OFFSET_Y);
        } else {
            drawService(roofSprite, 2.174f, 0.642f, roof);
        }
        // No nitro sprite is placed or drawn when no nitro upgrade is fitted.
        if (nitroExist) {
            if (isNitro()) {
                drawService(nitroSprite, 0.692f, 0.446f, NITRO_OFFSET_X, NITRO_OFFSET_Y);
            } else {
                drawService(nitroSprite, 0.692f, 0.446f, nitro);
            }
        }
        if (isCFront()) {
            drawService(cFrontSprite, 1.174f, 0.748f, CFRONT_OFFSET_X, CFRONT_OFFSET_Y);
        } else {
            drawService(cFrontSprite, 1.174f, 0.748f, cFront);
        }
        if (isCFrontDoor()) {
            drawService(cFrontDoorSprite, 0.974f, 0.662f, CFRONT_DOOR_OFFSET_X, CFRONT_DOOR_OFFSET_Y);
        } else {
            drawService(cFrontDoorSprite, 0.974f, 0.662f, cFrontDoor);
        }
        if (isCRearDoor()) {
            drawService(cRearDoorSprite, 1.090f, 0.718f, CREAR_DOOR_OFFSET_X, CREAR_DOOR_OFFSET_Y);
        } else {
            drawService(cRearDoorSprite, 1.090f, 0.718f, cRearDoor);
        }
        if (isCRear()) {
            drawService(cRearSprite, 0.824f, 0.794f, CREAR_OFFSET_X, CREAR_OFFSET_Y);
        } else {
            drawService(cRearSprite, 0.824f, 0.794f, cRear);
        }

        // With the base rear attached, the attached panels are drawn under the wheels. Pieces that
        // have broken off are drawn after the wheels, so flying panels and the roof appear on top.
        if (nitroExist) {
            nitroSprite.draw(batch);
        }
        if (isBaseRear()) {
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            baseRearSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);
            if (isRoof()) {
                roofSprite.draw(batch);
            }
            if (isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            }
            if (isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if (isCRear()) {
                cRearSprite.draw(batch);
            }
            if (isCFront()) {
                cFrontSprite.draw(batch);
            }
            frontWheelSprite.draw(batch);
            rearWheelSprite.draw(batch);
            // These draw only detached panels, so they appear in front of the wheels.
            if (!isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            }
            if (!isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if (!isCRear()) {
                cRearSprite.draw(batch);
            }
            if (!isCFront()) {
                cFrontSprite.draw(batch);
            }
            if (!isRoof()) {
                roofSprite.draw(batch);
            }
        } else {
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);
            roofSprite.draw(batch);
            if (isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if (isCFront()) {
                cFrontSprite.draw(batch);
            }
            frontWheelSprite.draw(batch);
            baseRearSprite.draw(batch);
            if (isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            }
            if (isCRear()) {
                cRearSprite.draw(batch);
            }
            rearWheelSprite.draw(batch);
            if (!isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if (!isCFront()) {
                cFrontSprite.draw(batch);
            }
            if (!isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            }
            if (!isCRear()) {
                cRearSprite.draw(batch);
            }
        }
    }

    /**
     * Sizes and places a sprite from a body's own pose. A wheel of radius 0.325 is 52 units across
     * at zoom 1 and 26 at zoom 2. A body at the camera's x has its centre at 400 before the
     * division by zoom.
     */
    private void drawService(Sprite sprite, float width, float height, Body body) {

        sprite.setSize(width * 80 / camera.zoom, height * 80 / camera.zoom);
        // The origin is set to the sprite's centre, so setRotation turns it about the body point
        // it was centred on.
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Places a sprite for an attached part by rotating its offset by the carcase angle and giving
     * it the carcase rotation. At angle 0, the roof's centre sits at the carcase position plus
     * (-0.87, 0.57).
     */
    private void drawService(Sprite sprite, float width, float height, float offsetX, float offsetY) {

        sprite.setSize(width * 80 / camera.zoom, height * 80 / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        tempPosition.set((float) ((carcase.getPosition().x + ((offsetX * Math.cos(carcase.getAngle())) - offsetY * Math.sin(carcase.getAngle()))) * 80),
                (float) ((carcase.getPosition().y + (offsetY * Math.cos(carcase.getAngle()) + offsetX * Math.sin(carcase.getAngle()))) * 80));
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
        sprite.setRotation(carcase.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Applies falling base-front durability thresholds: the front door goes at 80 or less, the
     * rear door at 70 or less, the roof below 50, the nitro below 30, the rear panel below 20, and
     * the base rear at 1 or less. A drop straight to 45 removes both doors and the roof in the
     * same frame.
     */
    private void update() {

        // The front panel breaks only when its own durability runs out, and the roof, nitro and
        // rear panel also break when theirs runs out. The doors and the base rear depend only on
        // the base front value.
        if (isCFront() && (gameWorld.getCFrontDurability() <= 0)) {
            deleteCFront();
        }

        if (isCRear() && (gameWorld.getCRearDurability() <= 0 || gameWorld.getBaseFrontDurability() < 20)) {
            deleteCRear();
        }

        if (isRoof() && (gameWorld.getRoofDurability() <= 0 || gameWorld.getBaseFrontDurability() < 50)) {
            deleteRoof();
        }

        if (isNitro() && (gameWorld.getNitroDurability() <= 0 || gameWorld.getBaseFrontDurability() < 30)) {
            deleteNitro();
        }

        if (isCFrontDoor() && gameWorld.getBaseFrontDurability() <= 80) {
            deleteCFrontDoor();
        }

        if (isCRearDoor() && gameWorld.getBaseFrontDurability() <= 70) {
            deleteCRearDoor();
        }
        if (isBaseRear() && gameWorld.getBaseFrontDurability() <= 1) {
            deleteBaseRear();
        }

        // A detached piece that ends up more than 30 units behind the carcase in x is deactivated.
        // It stops simulating but is still drawn from its last pose.
        if (roof != null && roof.getPosition().x < carcase.getPosition().x - 30) roof.setActive(false);
        if (nitro != null && nitro.getPosition().x < carcase.getPosition().x - 30) nitro.setActive(false);
        if (cFront != null && cFront.getPosition().x < carcase.getPosition().x - 30) cFront.setActive(false);
        if (cFrontDoor != null && cFrontDoor.getPosition().x < carcase.getPosition().x - 30)
            cFrontDoor.setActive(false);
        if (cRearDoor != null && cRearDoor.getPosition().x < carcase.getPosition().x - 30) cRearDoor.setActive(false);
        if (cRear != null && cRear.getPosition().x < carcase.getPosition().x - 30) cRear.setActive(false);
    }

    /**
     * Turns the stored upgrade levels into values for this model. Each lookup falls to its final
     * else branch for any level not listed, including 0.
     */
    private void setParametrs() {

        // Durability levels 1 to 7 raise every ratio. For example, baseFrontDurabilityRatio goes
        // from 1.4 at the default to 7.0 at level 7.
        if (pref.getDurabilityCurrentLevel(carModel) == 1) {
            cFrontDurabilityRatio = 0.9f;
            cRearDurabilityRatio = 0.19f;
            roofDurabilityRatio = 0.15f;
            nitroDurabilityRatio = 0.35f;
            baseFrontDurabilityRatio = 1.6f;

        } else if (pref.getDurabilityCurrentLevel(carModel) == 2) {
            cFrontDurabilityRatio = 1.1f;
            cRearDurabilityRatio = 0.28f;
            roofDurabilityRatio = 0.19f;
            nitroDurabilityRatio = 0.50f;
            baseFrontDurabilityRatio = 2.0f;

        } else if (pref.getDurabilityCurrentLevel(carModel) == 3) {
            cFrontDurabilityRatio = 1.3f;
            cRearDurabilityRatio = 0.37f;
            roofDurabilityRatio = 0.24f;
            nitroDurabilityRatio = 0.65f;
            baseFrontDurabilityRatio = 2.6f;

        } else if (pref.getDurabilityCurrentLevel(carModel) == 4) {
            cFrontDurabilityRatio = 1.6f;
            cRearDurabilityRatio = 0.46f;
            roofDurabilityRatio = 0.29f;
            nitroDurabilityRatio = 0.80f;
            baseFrontDurabilityRatio = 3.3f;

        } else if (pref.getDurabilityCurrentLevel(carModel) == 5) {
            cFrontDurabilityRatio = 2.0f;
            cRearDurabilityRatio = 0.55f;
            roofDurabilityRatio = 0.35f;
            nitroDurabilityRatio = 0.95f;
            baseFrontDurabilityRatio = 4.2f;

        } else if (pref.getDurabilityCurrentLevel(carModel) == 6) {
            cFrontDurabilityRatio = 2.4f;
            cRearDurabilityRatio = 0.64f;
            roofDurabilityRatio = 0.40f;
            nitroDurabilityRatio = 1.10f;
            baseFrontDurabilityRatio = 5.5f;

        } else if (pref.getDurabilityCurrentLevel(carModel) == 7) {
            cFrontDurabilityRatio = 3.1f;
            cRearDurabilityRatio = 0.71f;
            roofDurabilityRatio = 0.45f;
            nitroDurabilityRatio = 1.25f;
            baseFrontDurabilityRatio = 7.0f;

        } else {
            cFrontDurabilityRatio = 0.7f;
            cRearDurabilityRatio = 0.1f;
            roofDurabilityRatio = 0.12f;
            nitroDurabilityRatio = 0.20f;
            baseFrontDurabilityRatio = 1.4f;
        }

        // Uses the same level > 0 test as createCarcase, which keeps nitroExist and the presence
        // of nitroFixture in step.
        if (pref.getNitroCurrentLevel(carModel) > 0) {
            nitroExist = true;
        }

        // Tank level n from 1 to 10 gives 50 + 5n fuel, so level 4 gives 70. Any other level gives
        // 50.
        if (pref.getTankCurrentLevel(carModel) == 1) {
            fuelValue = 55f;
        } else if (pref.getTankCurrentLevel(carModel) == 2) {
            fuelValue = 60f;
        } else if (pref.getTankCurrentLevel(carModel) == 3) {
            fuelValue = 65f;
        } else if (pref.getTankCurrentLevel(carModel) == 4) {
            fuelValue = 70f;
        } else if (pref.getTankCurrentLevel(carModel) == 5) {
            fuelValue = 75f;
        } else if (pref.getTankCurrentLevel(carModel) == 6) {
            fuelValue = 80f;
        } else if (pref.getTankCurrentLevel(carModel) == 7) {
            fuelValue = 85f;
        } else if (pref.getTankCurrentLevel(carModel) == 8) {
            fuelValue = 90f;
        } else if (pref.getTankCurrentLevel(carModel) == 9) {
            fuelValue = 95f;
        } else if (pref.getTankCurrentLevel(carModel) == 10) {
            fuelValue = 100f;
        } else {
            fuelValue = 50f;
        }

        // Motor levels 1 to 4 raise speed from 22 to 31 and motor pitch from 1.35 to 1.5. Any
        // other level gives speed 20, pitch 1.3 and zoom ratio 1.0.
        if (pref.getMotorCurrentLevel(carModel) == 1) {
            speed = 22f;
            maxMotorPitch = 1.35f;
            zoomRatio = 1.1f;
        } else if (pref.getMotorCurrentLevel(carModel) == 2) {
            speed = 25f;
            maxMotorPitch = 1.4f;
            zoomRatio = 1.2f;
        } else if (pref.getMotorCurrentLevel(carModel) == 3) {
            speed = 28f;
            maxMotorPitch = 1.45f;
            zoomRatio = 1.2f;
        } else if (pref.getMotorCurrentLevel(carModel) == 4) {
            speed = 31f;
            maxMotorPitch = 1.5f;
            zoomRatio = 1.3f;
        } else {
            speed = 20f;
            maxMotorPitch = 1.3f;
            zoomRatio = 1.0f;
        }

        // Fixed at 20 whenever some nitro level is set; the default branch below resets it to 0.
        powerSuperNitro = 20f;

        // Nitro levels 1 to 7 give nitroValue 30 to 100 and powerNitro 8 to 14. Any other level
        // zeroes the value and both powers, so applyNitro then applies no force.
        if (pref.getNitroCurrentLevel(carModel) == 1) {
            nitroValue = 30f;
            powerNitro = 8f;
        } else if (pref.getNitroCurrentLevel(carModel) == 2) {
            nitroValue = 40f;
            powerNitro = 9f;
        } else if (pref.getNitroCurrentLevel(carModel) == 3) {
            nitroValue = 50f;
            powerNitro = 10f;
        } else if (pref.getNitroCurrentLevel(carModel) == 4) {
            nitroValue = 65f;
            powerNitro = 11f;
        } else if (pref.getNitroCurrentLevel(carModel) == 5) {
            nitroValue = 80f;
            powerNitro = 12f;
        } else if (pref.getNitroCurrentLevel(carModel) == 6) {
            nitroValue = 90f;
            powerNitro = 13f;
        } else if (pref.getNitroCurrentLevel(carModel) == 7) {
            nitroValue = 100f;
            powerNitro = 14f;
        } else {
            nitroValue = 0f;
            powerNitro = 0f;
            powerSuperNitro = 0f;
        }
    }
}
