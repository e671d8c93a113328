/*
 * Builds one drivable car as a set of Box2D bodies, fixtures and joints, and draws it each frame
 * with sprites on a libGDX batch. The constructor reads upgrade levels from MyPreferences, creates
 * every body as static and joins them, and starts the engine loop sound; setDynamic must be called
 * afterwards for the car to move under physics. Each draw call first runs update, which compares
 * the durability values kept by GameWorld with fixed thresholds and breaks panels off the carcase
 * into separate dynamic bodies. Sprites are then placed from body transforms. The temp vector and
 * the seven panel shapes are shared and overwritten by whichever method uses them next.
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
 * One concrete car implementation of Auto, using model number 6 for every preference lookup and
 * the CAR_06 texture atlas for every region. Panels start as fixtures on the single carcase body
 * and can each be turned, once, into their own body; the is* flags record which state each panel
 * is in.
 */
public class Car_06 extends Auto {

    /**
     * Fuel capacity chosen by tank level in setParametrs: 50 for level 0 or any level outside
     * 1..10, then 5 more per level, so level 4 gives 70 and level 10 gives 100.
     */
    private float fuelValue;
    /**
     * Nitro amount chosen by nitro level, from 30 at level 1 to 100 at level 10; any other level,
     * including 0, leaves it 0.
     */
    private float nitroValue;
    /**
     * Speed value chosen by motor level, 35 at level 0 rising to 60 at level 9; this class only
     * stores it and returns it from getSpeed.
     */
    private float speed;
    /**
     * Upper engine pitch from motor level, 1.7 to 2.6 in steps of 0.1, returned with
     * motorPitchRatio for callers that set the loop's pitch.
     */
    private float maxMotorPitch;
    /**
     * Fixed at 0.6 in the constructor and only returned, like nitroRatio, which is fixed at 20.
     */
    private float fuelRatio;
    private float nitroRatio;
    /**
     * Wheel radius in metres from wheel level, 0.400 to 0.550; it sizes both the circle fixture
     * and the drawn wheel sprite, which is drawn at twice this value as its width and height.
     */
    private float radiusWheel;

    /**
     * Camera zoom factor chosen with the motor level, from 1.3 to 1.8; only stored and returned
     * here.
     */
    private float zoomRatio;

    /**
     * Durability multipliers chosen by durability level in setParametrs; this class never applies
     * them itself, it only hands them out through the matching getters.
     */
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;
    private float baseFrontDurabilityRatio;

    /**
     * Each of these flags is true while the matching panel is still a fixture on the carcase and
     * becomes false in its delete method; update checks them so a panel is detached at most once
     * from there, and draw picks the carcase-relative or the body-based placement by them.
     */
    private boolean isBaseRear;
    private boolean isRoof;
    private boolean isNitro;
    private boolean isCFront;
    private boolean isCFrontDoor;
    private boolean isCRearDoor;
    private boolean isCRear;
    /**
     * True when the nitro level is above 0. Set in setParametrs before createCarcase runs, so it
     * always agrees with whether nitroFixture was created, and it also decides whether the nitro
     * sprite is drawn.
     */
    private boolean nitroExist;
    /**
     * Read once from the game world service; selects the "_super" texture regions, the super nitro
     * sound and powerSuperNitro instead of powerNitro.
     */
    private boolean isSuperCar;

    /**
     * Key passed to every MyPreferences level getter and to the extra-fuel setter.
     */
    private int carModel = 6;

    /**
     * World position, in metres, where createAuto places the carcase origin; all other starting
     * positions are offsets from it.
     */
    private float STARTPositionX = 0f, STARTPositionY = 3f;

    /**
     * Mount points relative to the carcase origin in metres, applied in createAuto while the
     * carcase is still unrotated. For the start position (0, 3) the front wheel centre lands at
     * (0.42, 2.53) and the rear at (-2.34, 2.53). NITRO_POINT_* is used only by applyNitro.
     */
    private float FRONT_WHEEL_POSITION_X = 0.42f, FRONT_WHEEL_POSITION_Y = -0.47f, REAR_WHEEL_POSITION_X = -2.34f,
            REAR_WHEEL_POSITION_Y = -0.47f, MUFFLER_POSITION_X = -3.29f, MUFFLER_POSITION_Y = -0.21f,
            NITRO_POSITION_X = -3.59f, NITRO_POSITION_Y = 0.225f, MOTOR_POSITION_X = 0.48f,
            MOTOR_POSITION_Y = 0.24f, NITRO_POINT_X = -3.59f, NITRO_POINT_Y = 0.11f;

    /**
     * Centre of the player's leg box on the carcase; the same values place the leg sprite, so the
     * fixture and the picture stay together.
     */
    private float PLAYER_LEG_OFFSET_X = -0.501f, PLAYER_LEG_OFFSET_Y = -0.113f;

    /**
     * Each *_OFFSET pair is where a detachable panel's own body origin sits in carcase-local
     * coordinates. The create* methods shift the panel outline by minus this offset, the delete*
     * methods rotate it by the carcase angle to place the new body, and draw uses it to place the
     * sprite while the panel is still attached, so the shape stays in place when it breaks off.
     */
    private float BASE_REAR_OFFSET_X = -2.103f, BASE_REAR_OFFSET_Y = -0.017f;
    private float ROOF_OFFSET_X = -1.540f, ROOF_OFFSET_Y = 0.635f;
    private float NITRO_OFFSET_X = -3.059f, NITRO_OFFSET_Y = 0.218f;
    private float CFRONT_OFFSET_X = 0.487f, CFRONT_OFFSET_Y = -0.005f;
    private float CFRONT_DOOR_OFFSET_X = -0.750f, CFRONT_DOOR_OFFSET_Y = 0.213f;
    private float CREAR_DOOR_OFFSET_X = -1.656f, CREAR_DOOR_OFFSET_Y = 0.210f;
    private float CREAR_OFFSET_X = -2.705f, CREAR_OFFSET_Y = 0.045f;

    /**
     * Engine loop volume used by motorSoundPlay, pitch ratio handed to callers, and nitro sound
     * volume handed to callers.
     */
    private float motorSoundVolume = 0.3f, motorPitchRatio = 2.5f, nitroSoundVolume = 0.36f;

    /**
     * Exhaust smoke particle size range and alpha values, only returned through getters.
     */
    private float smokeMinSize = 0.01f, smokeMaxSize = 0.03f, smokePressedAlpha = 0.4f, smokeReleasedAlpha = 0.4f;

    /**
     * Nitro effect sizes and alphas, only returned through getters; the fire width and height are
     * in the same metre units as the sprites.
     */
    private float nitroParticlesMinSize = 0.3f, nitroParticlesMaxSize = 0.7f, nitroSmokeMinSize = 0.1f, nitroSmokeMaxSize = 0.5f,
            nitroParticlesAlpha = 1.0f, nitroSmokeAlpha = 0.9f, nitroLightSize = 4.0f, nitroFireWidth = 0.895f, nitroFireHeight = 0.3f;

    /**
     * Force magnitudes applyNitro applies along the car's heading: powerNitro from 40 to 58 by
     * nitro level, powerSuperNitro 130, both 0 when the nitro level is outside 1..10.
     */
    private float powerNitro, powerSuperNitro;

    private World world;
    private GameWorld gameWorld;
    private OrthographicCamera camera;

    private MyPreferences pref;

    /**
     * Main chassis body. It carries the base front, leg and every still-attached panel fixture,
     * and all attached sprites, panel spawn points and the nitro force point are computed from its
     * position and angle.
     */
    private Body carcase;
    private Body frontWheel;
    private Body rearWheel;
    /**
     * Small sensor boxes at the wheel centres; each wheel turns on its axle through a revolute
     * joint, and each axle slides on the carcase, or on the detached rear base, through a
     * prismatic joint.
     */
    private Body frontAxle;
    private Body rearAxle;
    /**
     * Small sensor marker bodies welded to the carcase and exposed through getters. The three
     * service bodies sit 0.5 m behind the carcase origin or 0.2 m below the motor, so a second
     * reference point is available for each.
     */
    private Body motor;
    private Body motorService;
    private Body muffler;
    private Body mufflerService;
    private Body nitro;
    private Body nitroPoint;
    private Body nitroService;
    private Body baseRear;
    private Body roof;
    private Body cFront;
    private Body cFrontDoor;
    private Body cRearDoor;
    private Body cRear;
    private Body playerHead;
    private Body playerBody;
    private Body playerForearm;
    private Body playerShoulder;
    private Body playerHand;

    /**
     * Fixtures kept so the delete methods can remove exactly that panel from the carcase;
     * nitroFixture stays null when nitroExist is false.
     */
    private Fixture baseRearFixture;
    private Fixture roofFixture;
    private Fixture nitroFixture;
    private Fixture cFrontFixture;
    private Fixture cFrontDoorFixture;
    private Fixture cRearDoorFixture;
    private Fixture cRearFixture;

    /**
     * Wheel-to-axle revolute joints whose motors setMotorSpeed drives.
     */
    private RevoluteJoint rearJoint;
    private RevoluteJoint frontJoint;
    /**
     * Prismatic joint that currently holds the rear axle. It first joins the axle to the carcase;
     * deleteBaseRear destroys it and replaces it with one that joins the axle to the detached rear
     * base.
     */
    private Joint baseRearJoint;

    private Sprite frontWheelSprite;
    private Sprite rearWheelSprite;
    private Sprite playerLegSprite;
    private Sprite playerBodySprite;
    private Sprite playerHeadSprite;
    private Sprite playerShoulderSprite;
    private Sprite playerForearmSprite;
    private Sprite playerHandSprite;
    private Sprite baseFrontSprite;
    private Sprite baseRearSprite;
    private Sprite roofSprite;
    private Sprite nitroSprite;
    private Sprite cFrontSprite;
    private Sprite cFrontDoorSprite;
    private Sprite cRearDoorSprite;
    private Sprite cRearSprite;

    /**
     * Panel shapes reused twice: createCarcase sets them for the attached fixtures, then each
     * create* method sets shifted vertices for the detached body. Box2D copies a shape into each
     * fixture, so resetting vertices later does not change fixtures already made. Freed only in
     * dispose.
     */
    private PolygonShape baseRearShape;
    private PolygonShape roofShape;
    private PolygonShape nitroShape;
    private PolygonShape cFrontShape;
    private PolygonShape cFrontDoorShape;
    private PolygonShape cRearDoorShape;
    private PolygonShape cRearShape;

    /**
     * Scratch vector shared by createCarcase, the joint methods and both drawService overloads;
     * each use writes it and reads it before the next call, so it must not hold a value across
     * those calls.
     */
    private Vector2 temp;

    private Sound motorSound;
    private Sound nitroSound;
    /**
     * Id of the engine loop instance that volume and pitch calls act on; it stays at its default
     * of 0 when sound is disabled in preferences.
     */
    private long motorSoundId;

    /**
     * Reads the world, camera and preferences from gameWorld, derives all levelled values, builds
     * sprites and shapes, then builds the physics car and prepares sounds. The order matters:
     * setParametrs sets nitroExist, the wheel branch sets radiusWheel, and temp and the shapes are
     * allocated, all before createAuto uses them.
     */
    Car_06(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        pref = MyPreferences.getInstance();

        fuelRatio = 0.6f;
        nitroRatio = 20f;
        // Must be known before the sprite lookups below, which pick a "_super" region for every
        // painted panel when it is true.
        isSuperCar = gameWorld.getService().isSuperCar();

        // Runs before createAuto because createCarcase reads nitroExist to decide whether to tag
        // and flag the nitro fixture.
        setParametrs();

        // Wheel level picks radius and matching sprites in one place, and createWheel picks
        // friction from the same level. For example level 3 gives radius 0.5, a 1.0 m sprite and
        // friction 0.65; level 0 or any level above 4 gives radius 0.4 and friction 0.35.
        if (pref.getWheelCurrentLevel(carModel) == 1) {
            radiusWheel = 0.425f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel1"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel1"));
        } else if (pref.getWheelCurrentLevel(carModel) == 2) {
            radiusWheel = 0.450f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel2"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel2"));
        } else if (pref.getWheelCurrentLevel(carModel) == 3) {
            radiusWheel = 0.500f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel3"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel3"));
        } else if (pref.getWheelCurrentLevel(carModel) == 4) {
            radiusWheel = 0.550f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel4"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel4"));
        } else {
            radiusWheel = 0.400f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("front_wheel0"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("rear_wheel0"));
        }

        // Allocated here rather than in createCarcase because each shape is used again by the
        // matching create* method when the panel breaks off.
        baseRearShape = new PolygonShape();
        roofShape = new PolygonShape();
        nitroShape = new PolygonShape();
        cFrontShape = new PolygonShape();
        cFrontDoorShape = new PolygonShape();
        cRearDoorShape = new PolygonShape();
        cRearShape = new PolygonShape();

        //SPRITES
        playerLegSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("player_leg"));
        // Base, leg and player sprites have no super variant; only the panels and nitro change
        // with isSuperCar.
        baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("b_front"));
        baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("b_rear"));
        if (isSuperCar)
            roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("roof_super"));
        else
            roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("roof"));
        if (isSuperCar)
            nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_super"));
        else
            nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro"));
        if (isSuperCar)
            cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("c_front_super"));
        else
            cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("c_front"));
        if (isSuperCar)
            cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("c_front_door_super"));
        else
            cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("c_front_door"));
        if (isSuperCar)
            cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("c_rear_door_super"));
        else
            cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("c_rear_door"));
        if (isSuperCar)
            cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("c_rear_super"));
        else
            cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("c_rear"));
        playerBodySprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("player_body"));
        playerHeadSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("player_head"));
        playerShoulderSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("player_shoulder"));
        playerForearmSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("player_forearm"));
        playerHandSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("player_hand"));
        // Allocated before createAuto, whose helpers write into it while building fixtures and
        // joint anchors.
        temp = new Vector2();

        // Creates every body and joint while all bodies are static, so nothing moves until
        // setDynamic is called.
        createAuto();

        motorSound = Assets.getInstance().getSound("car06_motor.ogg");
        // Starts the engine loop silent and keeps its id so later volume and pitch calls can raise
        // it; with sound disabled no loop starts.
        if (pref.isSoundEnabled())
            motorSoundId = motorSound.loop(0.0f);

        // The nitro sound is only fetched and handed out through getNitroSound; this class never
        // plays it.
        if (isSuperCar)
            nitroSound = Assets.getInstance().getSound("super_nitro.ogg");
        else
            nitroSound = Assets.getInstance().getSound("nitro.ogg");
    }

    /**
     * Creates one wheel as a static circle body at the given world point. Friction rises with
     * wheel level from 0.35 to 0.75 in steps of 0.10, and the low density 0.5 keeps the wheels
     * light next to the carcase's 1.5.
     */
    private Body createWheel(float radius, float x, float y) {
        CircleShape shape = new CircleShape();
        shape.setRadius(radius);

        FixtureDef wheelFixtureDef = new FixtureDef();
        wheelFixtureDef.restitution = 0.1f;
        if (pref.getWheelCurrentLevel(carModel) == 1)
            wheelFixtureDef.friction = 0.45f;
        else if (pref.getWheelCurrentLevel(carModel) == 2)
            wheelFixtureDef.friction = 0.55f;
        else if (pref.getWheelCurrentLevel(carModel) == 3)
            wheelFixtureDef.friction = 0.65f;
        else if (pref.getWheelCurrentLevel(carModel) == 4)
            wheelFixtureDef.friction = 0.75f;
        else wheelFixtureDef.friction = 0.35f;
        wheelFixtureDef.density = 0.5f;
        wheelFixtureDef.shape = shape;
        // Every fixture of this car uses group index -1; Box2D never lets fixtures sharing a
        // negative group collide, so wheels, axles, panels and player parts pass through each
        // other while still colliding with everything else.
        wheelFixtureDef.filter.groupIndex = -1;

        BodyDef wheelBodyDef = new BodyDef();
        // Static at first, like the other car bodies, so the car stays put until setDynamic
        // switches it.
        wheelBodyDef.type = BodyDef.BodyType.StaticBody;
        wheelBodyDef.position.set(x, y);
        wheelBodyDef.linearDamping = 0.05f;
        wheelBodyDef.angularDamping = 0.05f;

        Body wheelBody = world.createBody(wheelBodyDef);
        wheelBody.createFixture(wheelFixtureDef);
        // Sleeping is disabled so the wheel always responds at once to motor changes, even after
        // resting.
        wheelBody.setSleepingAllowed(false);

        // Safe to free here because createFixture has already copied the circle into the wheel's
        // fixture.
        shape.dispose();
        return wheelBody;
    }

    /**
     * Creates a static box sensor of half-width w and half-height h centred on the given world
     * point. It is used both for the wheel axles and for the motor, muffler and nitro marker
     * bodies.
     */
    private Body createAxle(float w, float h, float x, float y) {
        PolygonShape axleShape = new PolygonShape();
        axleShape.setAsBox(w, h);

        FixtureDef axleFDef = new FixtureDef();
        axleFDef.restitution = 0.1f;
        axleFDef.friction = 0.5f;
        axleFDef.density = 1f;
        // A sensor reports overlaps but gets no collision response, so these helper bodies never
        // push against the ground or other objects.
        axleFDef.isSensor = true;
        axleFDef.shape = axleShape;
        axleFDef.filter.groupIndex = -1;

        BodyDef axleBDef = new BodyDef();
        axleBDef.type = BodyDef.BodyType.StaticBody;
        axleBDef.position.set(x, y);
        axleBDef.linearDamping = 0.05f;
        axleBDef.angularDamping = 0.05f;

        Body axle = world.createBody(axleBDef);
        axle.createFixture(axleFDef);

        axleShape.dispose();
        return axle;
    }

    /**
     * Builds the carcase body with all of its starting fixtures at the given world point: the base
     * front hull, the player's leg, the rear base, the roof, the four body panels and, when nitro
     * is installed, the nitro pod. All eight-or-fewer-vertex outlines are in carcase-local metres,
     * and the panel outlines are later reused, shifted, for the detached bodies.
     */
    private Body createCarcase(float x, float y) {
        PolygonShape playerLegShape = new PolygonShape();
        temp.set(PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        // Box of half-size 0.477 by 0.218 centred on the leg offset; draw uses twice these values,
        // 0.954 by 0.436, for the leg sprite.
        playerLegShape.setAsBox(0.477f,0.218f, temp, 0.0f);

        FixtureDef playerLegFixtureDef = new FixtureDef();
        playerLegFixtureDef.restitution = 0.1f;
        playerLegFixtureDef.friction = 0.5f;
        // Very low density keeps the leg from adding much mass; the player parts use the same
        // 0.01.
        playerLegFixtureDef.density = 0.01f;
        playerLegFixtureDef.filter.groupIndex = -1;
        playerLegFixtureDef.shape = playerLegShape;

        PolygonShape carcaseShape = new PolygonShape();
        // Hull outline in carcase-local metres. Box2D polygons must be convex and by default hold
        // at most 8 vertices, so this 8-point outline, like the cFront one, is at that limit.
        carcaseShape.set(new Vector2[] {
                new Vector2(1.18f,-0.36f),
                new Vector2(1.1f,0.050f),
                new Vector2(0.69f,0.26f),
                new Vector2(-0.040f,0.38f),
                new Vector2(-0.25f,0.33f),
                new Vector2(-1.07f,-0.25f),
                new Vector2(-1.07f,-0.39f),
                new Vector2(0.96f,-0.39f)
        });

        FixtureDef carcaseFixtureDef = new FixtureDef();
        carcaseFixtureDef.restitution = 0.1f;
        carcaseFixtureDef.friction = 0.5f;
        carcaseFixtureDef.density = 1.5f;
        carcaseFixtureDef.filter.groupIndex = -1;
        carcaseFixtureDef.shape = carcaseShape;

        Vector2[] baseRearVertices;
        baseRearVertices = new Vector2[] {
                new Vector2(-1.05f,-0.39f),
                new Vector2(-1.05f,-0.25f),
                new Vector2(-2.12f,0.42f),
                new Vector2(-2.92f,0.46f),
                new Vector2(-3.16f,0.23f),
                new Vector2(-3.21f,-0.33f),
                new Vector2(-2.87f,-0.39f)
        };
        // These vertices equal the shifted ones in createBaseRear plus BASE_REAR_OFFSET, so the
        // piece that breaks off occupies the same place the fixture did.
        baseRearShape.set(baseRearVertices);

        FixtureDef baseRearFixtureDef = new FixtureDef();
        baseRearFixtureDef.restitution = 0.1f;
        baseRearFixtureDef.friction = 0.5f;
        baseRearFixtureDef.density = 1.5f;
        baseRearFixtureDef.filter.groupIndex = -1;
        baseRearFixtureDef.shape = baseRearShape;

        Vector2 [] roofVertices = new Vector2[] {
                new Vector2(-0.06f,0.39f),
                new Vector2(-0.38f,0.66f),
                new Vector2(-0.77f,0.87f),
                new Vector2(-1.62f,0.93f),
                new Vector2(-2.25f,0.84f),
                new Vector2(-3.02f,0.48f)
        };
        roofShape.set(roofVertices);

        FixtureDef roofFixtureDef = new FixtureDef();
        roofFixtureDef.restitution = 0.1f;
        roofFixtureDef.friction = 0.5f;
        // Roof, nitro and the four panels use density 0.1, so they add little mass to the carcase
        // compared with the two 1.5-density base pieces.
        roofFixtureDef.density = 0.1f;
        roofFixtureDef.filter.groupIndex = -1;
        roofFixtureDef.shape = roofShape;

        Vector2 [] nitroVertices = new Vector2[] {
                new Vector2(-2.53f,0.22f),
                new Vector2(-2.8f,0.39f),
                new Vector2(-3.17f,0.47f),
                new Vector2(-3.59f,0.32f),
                new Vector2(-3.59f,0.13f),
                new Vector2(-3.24f,-0.04f),
                new Vector2(-2.99f,-0.02f)
        };
        nitroShape.set(nitroVertices);

        FixtureDef nitroFixtureDef = new FixtureDef();
        nitroFixtureDef.restitution = 0.1f;
        nitroFixtureDef.friction = 0.5f;
        nitroFixtureDef.density = 0.1f;
        nitroFixtureDef.filter.groupIndex = -1;
        nitroFixtureDef.shape = nitroShape;

        Vector2 [] cFrontVertices = new Vector2[] {
                new Vector2(1.21f,-0.36f),
                new Vector2(1.16f,0.040f),
                new Vector2(0.96f,0.18f),
                new Vector2(0.7f,0.28f),
                new Vector2(-0.070f,0.41f),
                new Vector2(-0.25f,0.35f),
                new Vector2(-0.21f,-0.42f),
                new Vector2(1.06f,-0.42f)
        };
        cFrontShape.set(cFrontVertices);

        FixtureDef cFrontFixtureDef = new FixtureDef();
        cFrontFixtureDef.restitution = 0.1f;
        cFrontFixtureDef.friction = 0.5f;
        cFrontFixtureDef.density = 0.1f;
        cFrontFixtureDef.filter.groupIndex = -1;
        cFrontFixtureDef.shape = cFrontShape;

        Vector2 [] cFrontDoorVertices = new Vector2[] {
                new Vector2(-0.19f,-0.42f),
                new Vector2(-0.23f,0.35f),
                new Vector2(-0.48f,0.62f),
                new Vector2(-0.85f,0.82f),
                new Vector2(-1.30f,0.83f),
                new Vector2(-1.14f,-0.42f)
        };
        cFrontDoorShape.set(cFrontDoorVertices);

        FixtureDef cFrontDoorFixtureDef = new FixtureDef();
        cFrontDoorFixtureDef.restitution = 0.1f;
        cFrontDoorFixtureDef.friction = 0.5f;
        cFrontDoorFixtureDef.density = 0.1f;
        cFrontDoorFixtureDef.filter.groupIndex = -1;
        cFrontDoorFixtureDef.shape = cFrontDoorShape;

        Vector2 [] cRearDoorVertices = new Vector2[] {
                new Vector2(-1.12f,-0.42f),
                new Vector2(-1.28f,0.83f),
                new Vector2(-1.67f,0.80f),
                new Vector2(-1.95f,0.75f),
                new Vector2(-2.18f,0.33f),
                new Vector2(-2.12f,0.04f),
                new Vector2(-1.82f,-0.42f)
        };
        cRearDoorShape.set(cRearDoorVertices);

        FixtureDef cRearDoorFixtureDef = new FixtureDef();
        cRearDoorFixtureDef.restitution = 0.1f;
        cRearDoorFixtureDef.friction = 0.5f;
        cRearDoorFixtureDef.density = 0.1f;
        cRearDoorFixtureDef.filter.groupIndex = -1;
        cRearDoorFixtureDef.shape = cRearDoorShape;

        Vector2 [] cRearVertices = new Vector2[] {
                new Vector2(-2.1f,0.04f),
                new Vector2(-2.12f,0.17f),
                new Vector2(-2.43f,0.51f),
                new Vector2(-3.17f,0.47f),
                new Vector2(-3.21f,0.28f),
                new Vector2(-3.29f,-0.10f),
                new Vector2(-3.23f,-0.34f),
                new Vector2(-2.85f,-0.42f)
        };
        cRearShape.set(cRearVertices);

        FixtureDef cRearFixtureDef = new FixtureDef();
        cRearFixtureDef.restitution = 0.1f;
        cRearFixtureDef.friction = 0.5f;
        cRearFixtureDef.density = 0.1f;
        cRearFixtureDef.filter.groupIndex = -1;
        cRearFixtureDef.shape = cRearShape;

        // Static until setDynamic; its linear damping matches the wheels, and its angular damping
        // is 0.1 against their 0.05.
        BodyDef carcaseBodyDef = new BodyDef();
        carcaseBodyDef.type = BodyDef.BodyType.StaticBody;
        carcaseBodyDef.position.set(x, y);
        carcaseBodyDef.linearDamping = 0.05f;
        carcaseBodyDef.angularDamping = 0.1f;

        Body carcase = world.createBody(carcaseBodyDef);
        // The base front fixture is kept only long enough to tag it, since it is never removed.
        Fixture baseFrontFixture = carcase.createFixture(carcaseFixtureDef);
        carcase.createFixture(playerLegFixtureDef);
        baseRearFixture = carcase.createFixture(baseRearFixtureDef);
        roofFixture = carcase.createFixture(roofFixtureDef);
        // Uses the same level test that set nitroExist in setParametrs, so the nitroExist checks
        // for the tag and flag below match whether this fixture exists; otherwise nitroFixture
        // stays null and isNitro stays false.
        if (pref.getNitroCurrentLevel(carModel) > 0)
            nitroFixture = carcase.createFixture(nitroFixtureDef);
        cFrontFixture = carcase.createFixture(cFrontFixtureDef);
        cFrontDoorFixture = carcase.createFixture(cFrontDoorFixtureDef);
        cRearDoorFixture = carcase.createFixture(cRearDoorFixtureDef);
        cRearFixture = carcase.createFixture(cRearFixtureDef);
        carcase.setSleepingAllowed(false);

        // Each fixture is tagged with a fixed string so code that gets only a Fixture, such as a
        // contact callback, can tell which part was hit.
        baseFrontFixture.setUserData("base_front");
        baseRearFixture.setUserData("base_rear");
        roofFixture.setUserData("roof");
        if (nitroExist) nitroFixture.setUserData("nitro");
        cFrontFixture.setUserData("c_front");
        cFrontDoorFixture.setUserData("c_front_door");
        cRearDoorFixture.setUserData("c_rear_door");
        cRearFixture.setUserData("c_rear");

        // All panels start attached; each flag changes only in its delete method.
        isBaseRear = true;
        isRoof = true;
        if (nitroExist) isNitro = true;
        isCFront = true;
        isCFrontDoor = true;
        isCRearDoor = true;
        isCRear = true;

        // Only the two local shapes are freed here; the field shapes are kept for the create*
        // methods and freed in dispose.
        carcaseShape.dispose();
        playerLegShape.dispose();
        return carcase;
    }

    /**
     * Makes the broken-off rear base as a dynamic body at world point (x, y). Its outline is the
     * attached one shifted by minus BASE_REAR_OFFSET so the body origin is the offset point; the
     * first vertex, for example, becomes (-1.05 + 2.103, -0.39 + 0.017) = (1.053, -0.373). Called
     * only from deleteBaseRear.
     */
    private Body createBaseRear(float x, float y) {
        Vector2[] baseRearVertices;
        baseRearVertices = new Vector2[] {
                new Vector2( -1.05f - BASE_REAR_OFFSET_X, -0.39f - BASE_REAR_OFFSET_Y),
                new Vector2(-1.05f - BASE_REAR_OFFSET_X,-0.25f - BASE_REAR_OFFSET_Y),
                new Vector2(-2.12f - BASE_REAR_OFFSET_X,0.42f - BASE_REAR_OFFSET_Y),
                new Vector2(-2.92f - BASE_REAR_OFFSET_X,0.46f - BASE_REAR_OFFSET_Y),
                new Vector2(-3.16f - BASE_REAR_OFFSET_X,0.23f - BASE_REAR_OFFSET_Y),
                new Vector2(-3.21f - BASE_REAR_OFFSET_X,-0.33f - BASE_REAR_OFFSET_Y),
                new Vector2(-2.87f - BASE_REAR_OFFSET_X,-0.39f - BASE_REAR_OFFSET_Y)
        };
        baseRearShape.set(baseRearVertices);

        FixtureDef baseRearFixtureDef = new FixtureDef();
        baseRearFixtureDef.restitution = 0.1f;
        baseRearFixtureDef.friction = 0.5f;
        baseRearFixtureDef.density = 1.5f;
        baseRearFixtureDef.filter.groupIndex = -1;
        baseRearFixtureDef.shape = baseRearShape;

        BodyDef baseRearBodyDef = new BodyDef();
        baseRearBodyDef.type = BodyDef.BodyType.DynamicBody;
        baseRearBodyDef.position.set(x, y);
        // Copies the carcase angle and both velocities so the piece starts where and how the car
        // was moving at the moment it separates, instead of dropping from rest.
        baseRearBodyDef.angle = carcase.getAngle();
        baseRearBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        baseRearBodyDef.angularVelocity = carcase.getAngularVelocity();
        baseRearBodyDef.linearDamping = 0.1f;
        // High angular damping keeps the broken piece from spinning for long; the other detached
        // panels use the same 2.5.
        baseRearBodyDef.angularDamping = 2.5f;

        Body baseRear = world.createBody(baseRearBodyDef);
        baseRear.createFixture(baseRearFixtureDef);
        baseRear.setSleepingAllowed(false);
        return baseRear;
    }

    /**
     * Makes the broken-off roof as a dynamic body at world point (x, y), with the attached outline
     * shifted by minus ROOF_OFFSET and the carcase's current angle and velocities; called only
     * from deleteRoof.
     */
    private Body createRoof(float x, float y) {
        Vector2 [] roofVertices = new Vector2[] {
                new Vector2(-0.06f - ROOF_OFFSET_X,0.39f - ROOF_OFFSET_Y),
                new Vector2(-0.38f - ROOF_OFFSET_X,0.66f - ROOF_OFFSET_Y),
                new Vector2(-0.77f - ROOF_OFFSET_X, 0.87f - ROOF_OFFSET_Y),
                new Vector2(-1.62f - ROOF_OFFSET_X,0.93f - ROOF_OFFSET_Y),
                new Vector2(-2.25f - ROOF_OFFSET_X, 0.84f - ROOF_OFFSET_Y),
                new Vector2(-3.02f - ROOF_OFFSET_X,0.48f - ROOF_OFFSET_Y)
        };
        roofShape.set(roofVertices);

        FixtureDef roofFixtureDef = new FixtureDef();
        roofFixtureDef.restitution = 0.1f;
        roofFixtureDef.friction = 0.5f;
        roofFixtureDef.density = 0.1f;
        roofFixtureDef.filter.groupIndex = -1;
        roofFixtureDef.shape = roofShape;

        BodyDef roofBodyDef = new BodyDef();
        roofBodyDef.type = BodyDef.BodyType.DynamicBody;
        roofBodyDef.position.set(x, y);
        roofBodyDef.angle = carcase.getAngle();
        roofBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        roofBodyDef.angularVelocity = carcase.getAngularVelocity();
        roofBodyDef.linearDamping = 0.1f;
        roofBodyDef.angularDamping = 2.5f;

        Body roof = world.createBody(roofBodyDef);
        roof.createFixture(roofFixtureDef);
        roof.setSleepingAllowed(false);
        return roof;
    }

    /**
     * Makes the broken-off rear panel as a dynamic body at (x, y) with the carcase's motion. Its
     * restitution is 0.3, higher than the 0.1 the attached fixture had, so it bounces more once
     * loose; the two doors and front panel do the same.
     */
    private Body createCRear(float x, float y) {
        Vector2 [] cRearVertices = new Vector2[] {
                new Vector2(-2.1f - CREAR_OFFSET_X,0.04f - CREAR_OFFSET_Y),
                new Vector2(-2.12f - CREAR_OFFSET_X,0.17f - CREAR_OFFSET_Y),
                new Vector2(-2.43f - CREAR_OFFSET_X,0.51f - CREAR_OFFSET_Y),
                new Vector2(-3.17f - CREAR_OFFSET_X,0.47f - CREAR_OFFSET_Y),
                new Vector2(-3.21f - CREAR_OFFSET_X,0.28f - CREAR_OFFSET_Y),
                new Vector2(-3.29f - CREAR_OFFSET_X,-0.10f - CREAR_OFFSET_Y),
                new Vector2(-3.23f - CREAR_OFFSET_X,-0.34f - CREAR_OFFSET_Y),
                new Vector2(-2.85f - CREAR_OFFSET_X,-0.42f - CREAR_OFFSET_Y)
        };
        cRearShape.set(cRearVertices);

        FixtureDef cRearFixtureDef = new FixtureDef();
        cRearFixtureDef.restitution = 0.3f;
        cRearFixtureDef.friction = 0.5f;
        cRearFixtureDef.density = 0.1f;
        cRearFixtureDef.filter.groupIndex = -1;
        cRearFixtureDef.shape = cRearShape;

        BodyDef cRearBodyDef = new BodyDef();
        cRearBodyDef.type = BodyDef.BodyType.DynamicBody;
        cRearBodyDef.position.set(x, y);
        cRearBodyDef.angle = carcase.getAngle();
        cRearBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        cRearBodyDef.angularVelocity = carcase.getAngularVelocity();
        cRearBodyDef.linearDamping = 0.1f;
        cRearBodyDef.angularDamping = 2.5f;

        Body cRear = world.createBody(cRearBodyDef);
        cRear.createFixture(cRearFixtureDef);
        cRear.setSleepingAllowed(false);
        return cRear;
    }

    /**
     * Makes the broken-off rear door as a dynamic body at (x, y), outline shifted by minus
     * CREAR_DOOR_OFFSET, inheriting the carcase angle and velocities; called only from
     * deleteCRearDoor.
     */
    private Body createCRearDoor(float x, float y) {
        Vector2 [] cRearDoorVertices = new Vector2[] {
                new Vector2(-1.12f - CREAR_DOOR_OFFSET_X,-0.42f - CREAR_DOOR_OFFSET_Y),
                new Vector2(-1.28f - CREAR_DOOR_OFFSET_X,0.83f - CREAR_DOOR_OFFSET_Y),
                new Vector2(-1.67f - CREAR_DOOR_OFFSET_X,0.80f - CREAR_DOOR_OFFSET_Y),
                new Vector2(-1.95f - CREAR_DOOR_OFFSET_X,0.75f - CREAR_DOOR_OFFSET_Y),
                new Vector2(-2.18f - CREAR_DOOR_OFFSET_X,0.33f - CREAR_DOOR_OFFSET_Y),
                new Vector2(-2.12f - CREAR_DOOR_OFFSET_X,0.04f - CREAR_DOOR_OFFSET_Y),
                new Vector2(-1.82f - CREAR_DOOR_OFFSET_X,-0.42f - CREAR_DOOR_OFFSET_Y)
        };
        cRearDoorShape.set(cRearDoorVertices);

        FixtureDef cRearDoorFixtureDef = new FixtureDef();
        cRearDoorFixtureDef.restitution = 0.3f;
        cRearDoorFixtureDef.friction = 0.5f;
        cRearDoorFixtureDef.density = 0.1f;
        cRearDoorFixtureDef.filter.groupIndex = -1;
        cRearDoorFixtureDef.shape = cRearDoorShape;

        BodyDef cRearDoorBodyDef = new BodyDef();
        cRearDoorBodyDef.type = BodyDef.BodyType.DynamicBody;
        cRearDoorBodyDef.position.set(x, y);
        cRearDoorBodyDef.angle = carcase.getAngle();
        cRearDoorBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        cRearDoorBodyDef.angularVelocity = carcase.getAngularVelocity();
        cRearDoorBodyDef.linearDamping = 0.1f;
        cRearDoorBodyDef.angularDamping = 2.5f;

        Body cRearDoor = world.createBody(cRearDoorBodyDef);
        cRearDoor.createFixture(cRearDoorFixtureDef);
        cRearDoor.setSleepingAllowed(false);
        return cRearDoor;
    }

    /**
     * Makes the broken-off front door as a dynamic body at (x, y), outline shifted by minus
     * CFRONT_DOOR_OFFSET, inheriting the carcase angle and velocities; called only from
     * deleteCFrontDoor.
     */
    private Body createCFrontDoor(float x, float y) {
        Vector2 [] cFrontDoorVertices = new Vector2[] {
                new Vector2(-0.19f - CFRONT_DOOR_OFFSET_X,-0.42f - CFRONT_DOOR_OFFSET_Y),
                new Vector2(-0.23f - CFRONT_DOOR_OFFSET_X,0.35f - CFRONT_DOOR_OFFSET_Y),
                new Vector2(-0.48f - CFRONT_DOOR_OFFSET_X,0.62f - CFRONT_DOOR_OFFSET_Y),
                new Vector2(-0.85f - CFRONT_DOOR_OFFSET_X,0.82f - CFRONT_DOOR_OFFSET_Y),
                new Vector2(-1.30f - CFRONT_DOOR_OFFSET_X,0.83f - CFRONT_DOOR_OFFSET_Y),
                new Vector2(-1.14f - CFRONT_DOOR_OFFSET_X,-0.42f - CFRONT_DOOR_OFFSET_Y)
        };
        cFrontDoorShape.set(cFrontDoorVertices);

        FixtureDef cFrontDoorFixtureDef = new FixtureDef();
        cFrontDoorFixtureDef.restitution = 0.3f;
        cFrontDoorFixtureDef.friction = 0.5f;
        cFrontDoorFixtureDef.density = 0.1f;
        cFrontDoorFixtureDef.filter.groupIndex = -1;
        cFrontDoorFixtureDef.shape = cFrontDoorShape;

        BodyDef cFrontDoorBodyDef = new BodyDef();
        cFrontDoorBodyDef.type = BodyDef.BodyType.DynamicBody;
        cFrontDoorBodyDef.position.set(x, y);
        cFrontDoorBodyDef.angle = carcase.getAngle();
        cFrontDoorBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        cFrontDoorBodyDef.angularVelocity = carcase.getAngularVelocity();
        cFrontDoorBodyDef.linearDamping = 0.1f;
        cFrontDoorBodyDef.angularDamping = 2.5f;

        Body cFrontDoor = world.createBody(cFrontDoorBodyDef);
        cFrontDoor.createFixture(cFrontDoorFixtureDef);
        cFrontDoor.setSleepingAllowed(false);
        return cFrontDoor;
    }

    /**
     * Makes the broken-off front panel as a dynamic body at (x, y), outline shifted by minus
     * CFRONT_OFFSET, inheriting the carcase angle and velocities; called only from deleteCFront.
     */
    private Body createCFront(float x, float y) {
        Vector2 [] cFrontVertices = new Vector2[] {
                new Vector2(1.21f - CFRONT_OFFSET_X,-0.36f - CFRONT_OFFSET_Y),
                new Vector2(1.16f - CFRONT_OFFSET_X,0.040f - CFRONT_OFFSET_Y),
                new Vector2(0.96f - CFRONT_OFFSET_X,0.18f - CFRONT_OFFSET_Y),
                new Vector2(0.7f - CFRONT_OFFSET_X,0.28f - CFRONT_OFFSET_Y),
                new Vector2(-0.070f - CFRONT_OFFSET_X,0.41f - CFRONT_OFFSET_Y),
                new Vector2(-0.25f - CFRONT_OFFSET_X,0.35f - CFRONT_OFFSET_Y),
                new Vector2(-0.21f - CFRONT_OFFSET_X,-0.42f - CFRONT_OFFSET_Y),
                new Vector2(1.06f - CFRONT_OFFSET_X,-0.42f - CFRONT_OFFSET_Y)
        };
        cFrontShape.set(cFrontVertices);

        FixtureDef cFrontFixtureDef = new FixtureDef();
        cFrontFixtureDef.restitution = 0.3f;
        cFrontFixtureDef.friction = 0.5f;
        cFrontFixtureDef.density = 0.1f;
        cFrontFixtureDef.filter.groupIndex = -1;
        cFrontFixtureDef.shape = cFrontShape;

        BodyDef cFrontBodyDef = new BodyDef();
        cFrontBodyDef.type = BodyDef.BodyType.DynamicBody;
        cFrontBodyDef.position.set(x, y);
        cFrontBodyDef.angle = carcase.getAngle();
        cFrontBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        cFrontBodyDef.angularVelocity = carcase.getAngularVelocity();
        cFrontBodyDef.linearDamping = 0.1f;
        cFrontBodyDef.angularDamping = 2.5f;

        Body cFront = world.createBody(cFrontBodyDef);
        cFront.createFixture(cFrontFixtureDef);
        cFront.setSleepingAllowed(false);
        return cFront;
    }

    /**
     * Makes the broken-off nitro pod as a dynamic body at (x, y), outline shifted by minus
     * NITRO_OFFSET, with restitution 0.1 like the attached fixture; called only from deleteNitro.
     */
    private Body createNitro(float x, float y) {
        Vector2 [] nitroVertices = new Vector2[] {
                new Vector2(-2.53f - NITRO_OFFSET_X,0.22f - NITRO_OFFSET_Y),
                new Vector2(-2.8f - NITRO_OFFSET_X,0.39f - NITRO_OFFSET_Y),
                new Vector2(-3.17f - NITRO_OFFSET_X,0.47f - NITRO_OFFSET_Y),
                new Vector2(-3.59f - NITRO_OFFSET_X,0.32f - NITRO_OFFSET_Y),
                new Vector2(-3.59f - NITRO_OFFSET_X,0.13f - NITRO_OFFSET_Y),
                new Vector2(-3.24f - NITRO_OFFSET_X,-0.04f - NITRO_OFFSET_Y),
                new Vector2(-2.99f - NITRO_OFFSET_X,-0.02f - NITRO_OFFSET_Y)
        };
        nitroShape.set(nitroVertices);

        FixtureDef nitroFixtureDef = new FixtureDef();
        nitroFixtureDef.restitution = 0.1f;
        nitroFixtureDef.friction = 0.5f;
        nitroFixtureDef.density = 0.1f;
        nitroFixtureDef.filter.groupIndex = -1;
        nitroFixtureDef.shape = nitroShape;

        BodyDef nitroBodyDef = new BodyDef();
        nitroBodyDef.type = BodyDef.BodyType.DynamicBody;
        nitroBodyDef.position.set(x, y);
        nitroBodyDef.angle = carcase.getAngle();
        nitroBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        nitroBodyDef.angularVelocity = carcase.getAngularVelocity();
        nitroBodyDef.linearDamping = 0.1f;
        nitroBodyDef.angularDamping = 2.5f;

        Body nitro = world.createBody(nitroBodyDef);
        nitro.createFixture(nitroFixtureDef);
        nitro.setSleepingAllowed(false);
        return nitro;
    }

    /**
     * Creates one static box body for a player limb at world point (x, y) with half-size w by h;
     * draw uses twice the half-sizes as sprite sizes, for example 0.12 by 0.271 for the body
     * becomes a 0.240 by 0.542 sprite.
     */
    private Body createPlayerPart(float x, float y, float w, float h) {
        PolygonShape playerShape = new PolygonShape();
        playerShape.setAsBox(w,h);

        FixtureDef playerFixtureDef = new FixtureDef();
        playerFixtureDef.restitution = 0.1f;
        playerFixtureDef.friction = 0.5f;
        playerFixtureDef.density = 0.01f;
        playerFixtureDef.filter.groupIndex = -1;
        playerFixtureDef.shape = playerShape;

        BodyDef playerBodyDef = new BodyDef();
        playerBodyDef.type = BodyDef.BodyType.StaticBody;
        playerBodyDef.position.set(x, y);
        playerBodyDef.linearDamping = 0.1f;
        playerBodyDef.angularDamping = 2.5f;

        Body player = world.createBody(playerBodyDef);
        // Every limb fixture carries the same "player" tag, so a contact with any of them is
        // reported the same way.
        player.createFixture(playerFixtureDef).setUserData("player");
        player.setSleepingAllowed(false);

        playerShape.dispose();
        return player;
    }


    /**
     * Places every body relative to the carcase, which starts unrotated at (0, 3), then joins
     * them. The joint calls come last because each needs both of its bodies to exist, and the
     * wheel centres are read back from the wheel bodies so the axles line up exactly.
     */
    private void createAuto() {
        carcase = createCarcase(STARTPositionX, STARTPositionY);

        // With the start position this puts the front wheel centre at (0.42, 2.53) and the rear
        // one at (-2.34, 2.53), about 2.76 m apart.
        frontWheel = createWheel(radiusWheel, carcase.getPosition().x + FRONT_WHEEL_POSITION_X,
                carcase.getPosition().y + FRONT_WHEEL_POSITION_Y);

        rearWheel = createWheel(radiusWheel, carcase.getPosition().x + REAR_WHEEL_POSITION_X,
                carcase.getPosition().y + REAR_WHEEL_POSITION_Y);

        frontAxle = createAxle(0.16f, 0.16f, frontWheel.getWorldCenter().x, frontWheel.getWorldCenter().y);

        rearAxle = createAxle(0.16f, 0.16f, rearWheel.getWorldCenter().x, rearWheel.getWorldCenter().y);

        // Muffler marker at (-3.29, 2.79) for the start position; its service marker below sits at
        // x = -0.5 on the same height.
        muffler = createAxle(0.1f, 0.1f, carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);

        mufflerService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.50f, muffler.getWorldCenter().y);

        // Nitro marker at (-3.59, 3.225); its service marker sits at (-0.5, 3.225), so the two
        // mark a line parallel to the carcase's x axis.
        nitroPoint = createAxle(0.1f, 0.1f, carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);

        nitroService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.50f, nitroPoint.getWorldCenter().y);

        motor = createAxle(0.1f, 0.1f, carcase.getPosition().x + MOTOR_POSITION_X, carcase.getPosition().y + MOTOR_POSITION_Y);

        // Motor marker at (0.48, 3.24) and its service marker 0.2 m straight below it at (0.48,
        // 3.04).
        motorService = createAxle(0.1f, 0.1f, motor.getWorldCenter().x, motor.getWorldCenter().y - 0.2f);

        // Player limbs, placed by fixed offsets from the carcase origin that line up with the leg
        // fixture and the limb sprites.
        playerBody = createPlayerPart(carcase.getPosition().x - 0.923f,
                carcase.getPosition().y + 0.296f, 0.12f, 0.271f);

        playerHead = createPlayerPart(carcase.getPosition().x - 1.03f,
                carcase.getPosition().y + 0.63f, 0.309f, 0.173f);

        playerShoulder = createPlayerPart(carcase.getPosition().x - 0.893f,
                carcase.getPosition().y + 0.309f, 0.140f, 0.143f);

        playerForearm = createPlayerPart(carcase.getPosition().x - 0.632f,
                carcase.getPosition().y + 0.200f, 0.170f, 0.040f);

        playerHand = createPlayerPart(carcase.getPosition().x - 0.468f,
                carcase.getPosition().y + 0.238f, 0.043f, 0.033f);

        // Wheel-to-axle joints first, then the axle-to-carcase slides. The rear slide stores its
        // joint in baseRearJoint, which deleteBaseRear later replaces.
        jointAxle();
        jointFrontWheel();
        jointRearWheel(carcase);
        jointMuffler();
        jointNitro();
        jointMotor();
        // Limb chain carcase→body→head, body→shoulder→forearm→hand. Each pair is a revolute joint
        // with limits in degrees, so the player sways a few degrees at each joint.
        jointPlayerPart(carcase, playerBody, playerBody.getWorldCenter().x,
                playerBody.getWorldCenter().y - 0.15f, -5.0f, 5.0f);
        jointPlayerPart(playerBody, playerHead, playerHead.getWorldCenter().x + 0.15f,
                playerHead.getWorldCenter().y - 0.23f, -3.0f, 3.0f);
        jointPlayerPart(playerBody, playerShoulder, playerShoulder.getWorldCenter().x - 0.06f,
                0.11f + playerShoulder.getWorldCenter().y, -3.0f, 10.0f);
        jointPlayerPart(playerShoulder, playerForearm, playerForearm.getWorldCenter().x - 0.14f,
                playerForearm.getWorldCenter().y + 0.0f, -3.0f, 3.0f);
        jointPlayerPart(playerForearm, playerHand, playerHand.getWorldCenter().x + 0.0f,
                playerForearm.getWorldCenter().y + 0.0f, -5.0f, 5.0f);
        // Closes the chain by pinning the hand to the carcase with both limits at 0 degrees, so
        // the hand cannot rotate relative to the carcase and the arm stays tied to the car.
        jointPlayerPart(carcase, playerHand, playerHand.getWorldCenter().x, playerHand.getWorldCenter().y, 0.0f, 0.0f);
    }

    /**
     * Joins the front axle to the carcase with a prismatic joint along local axis (0, -1). With
     * limits from -0.05 to 0, the axle may move at most 0.05 m upward, against the axis, from
     * where it started and never below that point.
     */
    private void jointFrontWheel(){
        PrismaticJointDef prismaticFrontJointDef = new PrismaticJointDef();
        prismaticFrontJointDef.initialize(carcase, frontAxle, frontAxle.getWorldCenter(), new Vector2(0.0f,-1.0f));
        prismaticFrontJointDef.upperTranslation = 0.0f;
        prismaticFrontJointDef.lowerTranslation = -0.05f;
        prismaticFrontJointDef.enableLimit = true;
        prismaticFrontJointDef.enableMotor = true;
        world.createJoint(prismaticFrontJointDef);
    }

    /**
     * Same slide as the front one but joining the rear axle to the given body, the carcase at
     * build time or the detached rear base after deleteBaseRear, and keeping the joint so it can
     * be destroyed later.
     */
    private void jointRearWheel(Body body) {
        PrismaticJointDef prismaticRearJointDef = new PrismaticJointDef();
        prismaticRearJointDef.initialize(body,rearAxle, rearAxle.getWorldCenter(), new Vector2(0.0f,-1.0f));
        prismaticRearJointDef.upperTranslation = 0.0f;
        prismaticRearJointDef.lowerTranslation = -0.05f;
        prismaticRearJointDef.enableLimit = true;
        prismaticRearJointDef.enableMotor = true;
        baseRearJoint = world.createJoint(prismaticRearJointDef);
    }

    /**
     * Joins each wheel to its axle with a motorised revolute joint anchored at the wheel centre.
     * The motors start enabled at speed 0 with torque up to 100, so the wheels resist turning
     * until setMotorSpeed changes them.
     */
    private void jointAxle() {
        RevoluteJointDef rearAxleJointDef = new RevoluteJointDef();
        rearAxleJointDef.initialize(rearWheel, rearAxle, rearWheel.getWorldCenter());
        rearAxleJointDef.maxMotorTorque = 100f;
        rearAxleJointDef.motorSpeed = 0;
        rearAxleJointDef.enableMotor = true;
        rearJoint = (RevoluteJoint) world.createJoint(rearAxleJointDef);

        RevoluteJointDef frontAxleJointDef = new RevoluteJointDef();
        frontAxleJointDef.initialize(frontWheel, frontAxle, frontWheel.getWorldCenter());
        frontAxleJointDef.maxMotorTorque = 100f;
        frontAxleJointDef.motorSpeed = 0;
        frontAxleJointDef.enableMotor = true;
        frontJoint = ((RevoluteJoint) world.createJoint(frontAxleJointDef));
    }

    /**
     * Welds the muffler marker and its service marker to the carcase. WeldJointDef.initialize
     * turns the world anchor in temp into local anchors at once, so temp can be overwritten before
     * the joints are created.
     */
    private void jointMuffler(){
        temp.set(carcase.getPosition().x, muffler.getWorldCenter().y);
        WeldJointDef weldMufflerServiceJD = new WeldJointDef();
        weldMufflerServiceJD.initialize(carcase, mufflerService, temp);

        // Anchor at the muffler's own mount point, the same place createAuto put the muffler body.
        temp.set(carcase.getPosition().x+ MUFFLER_POSITION_X, carcase.getPosition().y+ MUFFLER_POSITION_Y);
        WeldJointDef weldMufflerJD = new WeldJointDef();
        weldMufflerJD.initialize(carcase, muffler, temp);
        world.createJoint(weldMufflerJD);
        world.createJoint(weldMufflerServiceJD);
    }

    /**
     * Welds the nitro marker and its service marker to the carcase, using the same
     * immediate-anchor rule as jointMuffler so temp can be reused between the two definitions.
     */
    private void jointNitro(){
        temp.set(carcase.getPosition().x, nitroPoint.getWorldCenter().y);
        WeldJointDef weldNitroServiceJD = new WeldJointDef();
        weldNitroServiceJD.initialize(carcase, nitroService, temp);

        temp.set(carcase.getPosition().x+ NITRO_POSITION_X, carcase.getPosition().y+ NITRO_POSITION_Y);
        WeldJointDef weldnitroJD = new WeldJointDef();
        weldnitroJD.initialize(carcase, nitroPoint, temp);
        world.createJoint(weldnitroJD);
        world.createJoint(weldNitroServiceJD);
    }

    /**
     * Welds the motor marker and its service marker to the carcase. The motor anchor's y is taken
     * from the carcase's world centre of mass plus MOTOR_POSITION_Y, not from its origin as in the
     * other weld methods.
     */
    private void jointMotor(){
        temp.set(motor.getPosition().x, motor.getWorldCenter().y - 0.2f);
        WeldJointDef weldMotorServiceJD = new WeldJointDef();
        weldMotorServiceJD.initialize(carcase, motorService, temp);

        temp.set(carcase.getPosition().x+ MOTOR_POSITION_X, carcase.getWorldCenter().y+ MOTOR_POSITION_Y);
        WeldJointDef weldMotorJD = new WeldJointDef();
        weldMotorJD.initialize(carcase, motor, temp);
        world.createJoint(weldMotorJD);

        world.createJoint(weldMotorServiceJD);
    }

    /**
     * Joins two limb bodies with a revolute joint at world point (posx, posy), limiting their
     * relative angle to the range fromDegrees..toDegrees. Equal bounds, as in the 0..0 hand joint,
     * lock the angle.
     */
    private void jointPlayerPart(Body b1, Body b2, float posx, float posy, float fromDegrees, float toDegrees) {
        RevoluteJointDef jointDef = new RevoluteJointDef();
        temp.set(posx, posy);
        jointDef.initialize(b1, b2, temp);
        // degrees to radians
        jointDef.lowerAngle = fromDegrees * MathUtils.degreesToRadians;
        jointDef.upperAngle = toDegrees * MathUtils.degreesToRadians;
        jointDef.enableLimit = true;
        world.createJoint(jointDef);
    }

    /**
     * Breaks the rear base off. Its fixture leaves the carcase, the rear axle's slide on the
     * carcase is destroyed, a dynamic body is placed at the rotated offset, and the axle is joined
     * to that body, so the rear wheel leaves with the broken piece. At angle 0 the spawn point is
     * carcase position plus (-2.103, -0.017); at 90 degrees it is plus (0.017, -2.103).
     */
    @Override
    public void deleteBaseRear() {
        // Box2D recomputes the carcase's mass when a fixture is destroyed, so the car gets lighter
        // at once.
        carcase.destroyFixture(baseRearFixture);

        // Destroyed before jointRearWheel reassigns baseRearJoint, which would otherwise lose the
        // only reference to the old joint.
        world.destroyJoint(baseRearJoint);

        isBaseRear = false;

        baseRear = createBaseRear((float)(carcase.getPosition().x + (BASE_REAR_OFFSET_X * Math.cos(carcase.getAngle())
                        - BASE_REAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (BASE_REAR_OFFSET_Y * Math.cos(carcase.getAngle())
                        + BASE_REAR_OFFSET_X * Math.sin(carcase.getAngle()))));

        jointRearWheel(baseRear);
    }

    /**
     * Breaks the roof off: removes its fixture and spawns the roof body at the offset rotated by
     * the carcase angle, x = cx + ox·cos a − oy·sin a and y = cy + oy·cos a + ox·sin a. At 90
     * degrees that is (cx − 0.635, cy − 1.54).
     */
    @Override
    public void deleteRoof() {
        carcase.destroyFixture(roofFixture);

        isRoof = false;

        roof = createRoof((float)(carcase.getPosition().x + (ROOF_OFFSET_X * Math.cos(carcase.getAngle())
                        - ROOF_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (ROOF_OFFSET_Y * Math.cos(carcase.getAngle())
                        + ROOF_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Breaks the nitro pod off the same way. Update reaches it only while isNitro is true, which
     * requires nitroExist, so nitroFixture is never null on that path.
     */
    @Override
    public void deleteNitro() {
        carcase.destroyFixture(nitroFixture);

        isNitro = false;

        nitro = createNitro((float)(carcase.getPosition().x + (NITRO_OFFSET_X * Math.cos(carcase.getAngle())
                        - NITRO_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (NITRO_OFFSET_Y * Math.cos(carcase.getAngle())
                        + NITRO_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Breaks the front panel off: removes its fixture and spawns a body at the rotated CFRONT
     * offset, (cx + 0.487, cy − 0.005) when the carcase is level.
     */
    @Override
    public void deleteCFront() {
        carcase.destroyFixture(cFrontFixture);

        isCFront = false;

        cFront = createCFront((float)(carcase.getPosition().x + (CFRONT_OFFSET_X * Math.cos(carcase.getAngle())
                        - CFRONT_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CFRONT_OFFSET_Y * Math.cos(carcase.getAngle())
                        + CFRONT_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Breaks the front door off: removes its fixture and spawns a body at the rotated CFRONT_DOOR
     * offset, (cx − 0.750, cy + 0.213) when level.
     */
    @Override
    public void deleteCFrontDoor() {
        carcase.destroyFixture(cFrontDoorFixture);

        isCFrontDoor = false;

        cFrontDoor = createCFrontDoor((float)(carcase.getPosition().x + (CFRONT_DOOR_OFFSET_X * Math.cos(carcase.getAngle())
                        - CFRONT_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CFRONT_DOOR_OFFSET_Y * Math.cos(carcase.getAngle())
                        + CFRONT_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Breaks the rear door off: removes its fixture and spawns a body at the rotated CREAR_DOOR
     * offset, (cx − 1.656, cy + 0.210) when level.
     */
    @Override
    public void deleteCRearDoor() {
        carcase.destroyFixture(cRearDoorFixture);

        isCRearDoor = false;

        cRearDoor = createCRearDoor((float)(carcase.getPosition().x + (CREAR_DOOR_OFFSET_X * Math.cos(carcase.getAngle())
                        - CREAR_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CREAR_DOOR_OFFSET_Y * Math.cos(carcase.getAngle())
                        + CREAR_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Breaks the rear panel off: removes its fixture and spawns a body at the rotated CREAR
     * offset, (cx − 2.705, cy + 0.045) when level.
     */
    @Override
    public void deleteCRear() {
        carcase.destroyFixture(cRearFixture);

        isCRear = false;

        cRear = createCRear((float)(carcase.getPosition().x + (CREAR_OFFSET_X * Math.cos(carcase.getAngle())
                        - CREAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CREAR_OFFSET_Y * Math.cos(carcase.getAngle())
                        + CREAR_OFFSET_X * Math.sin(carcase.getAngle()))));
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
     * Looks the region up in the atlas on every call instead of caching it; the nitro texture
     * getters below pick the "_super" region when isSuperCar is set.
     */
    @Override
    public TextureRegion getSmokeTexturePressed() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("smoke_pressed");
    }

    @Override
    public TextureRegion getSmokeTextureReleased() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("smoke_released");
    }

    @Override
    public TextureRegion getNitroParticlesTexture() {
        if (isSuperCar)
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_particle_super");
        else
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_particle");
    }

    @Override
    public TextureRegion getNitroSmokeTexture() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_smoke");
    }

    @Override
    public TextureRegion getNitroFireTexture() {
        if (isSuperCar)
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_fire_super");
        else
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_fire");
    }

    @Override
    public TextureRegion getNitroLightTexture() {
        if (isSuperCar)
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_light_super");
        else
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_06).findRegion("nitro_light");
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
     * True while the stored extra-fuel count for this model is above 0; setAddFuelEmpty sets that
     * count to 0.
     */
    @Override
    public boolean isAddFuel() {
        return (pref.getAddFuel(carModel) > 0);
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
     * Switches the car's sixteen starting bodies from static to dynamic so gravity and joints act
     * on them. Detached panels are absent here because their create* methods already make them
     * dynamic.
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
     * Pushes the carcase forward along its heading with powerSuperNitro for a super car, otherwise
     * powerNitro, and wakes it. The force acts at the carcase-local point (NITRO_POINT_X,
     * −NITRO_POINT_Y) rotated by the carcase angle. At angle 0 with nitro level 5 this is force
     * (48, 0) at (cx − 3.59, cy − 0.11); with no nitro level both powers are 0 and nothing is
     * pushed.
     */
    @Override
    public void applyNitro() {
        if (isSuperCar) {
            carcase.applyForce((float) (powerSuperNitro * Math.cos(carcase.getAngle())),
                    (float) (powerSuperNitro * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle())
                            + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle())
                            + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        } else {
            carcase.applyForce((float) (powerNitro * Math.cos(carcase.getAngle())),
                    (float) (powerNitro * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle())
                            + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle())
                            + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        }
    }

    /**
     * Drives the front wheel always, but the rear wheel only while the rear base is still
     * attached; once it has broken off, the rear motor is switched off so that wheel rolls freely.
     */
    @Override
    public void setMotorSpeed(float s, boolean enable) {
        if (isBaseRear()) {
            rearJoint.setMotorSpeed(s);
            rearJoint.enableMotor(enable);
        } else rearJoint.enableMotor(false);
        frontJoint.setMotorSpeed(s);
        frontJoint.enableMotor(enable);
    }

    /**
     * Acts on the loop instance last started, since motorSoundPlay replaces motorSoundId.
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
     * Plays a separate one-shot stop sound at volume 0.1 without stopping the loop itself.
     */
    @Override
    public void motorSoundStop() {
        if (pref.isSoundEnabled())
            Assets.getInstance().playSound("car06_motor_stop.ogg", 0.1f);
    }

    @Override
    public void motorSoundPlay() {
        // Stops the running loop, starts a new one and replaces motorSoundId, so later volume and
        // pitch calls act on this instance.
        if (pref.isSoundEnabled()) {
            motorSound.stop(motorSoundId);
            motorSoundId = motorSound.loop(motorSoundVolume);
        }
    }

    /**
     * Sets this model's stored extra-fuel count to 0, which makes isAddFuel return false
     * afterwards.
     */
    @Override
    public void setAddFuelEmpty() {
        pref.setAddFuel(carModel,0);
    }

    /**
     * Frees the seven panel shapes, which stay allocated from the constructor until now. Bodies,
     * joints and sounds are not released here.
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

    /**
     * Runs update first so any panel that breaks off this frame is already its own body, then
     * sizes and places every sprite, then draws them in an order that depends on whether the rear
     * base is still attached.
     */
    @Override
    public void draw(SpriteBatch batch) {
        update();

        // Wheels are drawn as squares the size of the wheel's diameter, so radius 0.45 gives a 0.9
        // m sprite.
        drawService(rearWheelSprite, 2*radiusWheel, 2*radiusWheel, rearWheel);

        drawService(frontWheelSprite, 2*radiusWheel, 2*radiusWheel, frontWheel);

        drawService(baseFrontSprite, 2.374f, 1.290f, carcase);

        // The leg is part of the carcase, so it is placed by its offset and turns with the carcase
        // angle.
        drawService(playerLegSprite, 0.954f, 0.436f, PLAYER_LEG_OFFSET_X,
                PLAYER_LEG_OFFSET_Y);

        drawService(playerBodySprite, 0.240f,0.542f, playerBody);

        drawService(playerHeadSprite, 0.618f,0.346f, playerHead);

        drawService(playerShoulderSprite, 0.280f,0.286f, playerShoulder);

        drawService(playerForearmSprite, 0.340f,0.080f, playerForearm);

        drawService(playerHandSprite, 0.086f,0.066f, playerHand);

        // An attached panel is placed by its offset from the carcase; a detached one follows its
        // own body. The same width and height are used both ways, so the picture keeps its size
        // when the panel breaks off.
        if (isBaseRear())
            drawService(baseRearSprite, 2.318f, 1.260f, BASE_REAR_OFFSET_X,
                    BASE_REAR_OFFSET_Y);
        else
            drawService(baseRearSprite, 2.318f, 1.260f, baseRear);

        if (isRoof())
            drawService(roofSprite, 2.972f, 0.618f, ROOF_OFFSET_X,
                    ROOF_OFFSET_Y);
        else
            drawService(roofSprite, 2.972f, 0.618f, roof);

        // Without a nitro upgrade the nitro sprite is never placed or drawn.
        if (nitroExist) {
            if (isNitro())
                drawService(nitroSprite, 1.070f, 0.518f, NITRO_OFFSET_X,
                        NITRO_OFFSET_Y);
            else
                drawService(nitroSprite, 1.070f, 0.518f, nitro);
        }

        if (isCFront())
            drawService(cFrontSprite, 1.486f, 0.834f, CFRONT_OFFSET_X,
                    CFRONT_OFFSET_Y);
        else
            drawService(cFrontSprite, 1.486f, 0.834f, cFront);

        if (isCFrontDoor())
            drawService(cFrontDoorSprite, 1.120f, 1.270f, CFRONT_DOOR_OFFSET_X,
                    CFRONT_DOOR_OFFSET_Y);
        else
            drawService(cFrontDoorSprite, 1.120f, 1.270f, cFrontDoor);

        if (isCRearDoor())
            drawService(cRearDoorSprite, 1.074f, 1.264f, CREAR_DOOR_OFFSET_X,
                    CREAR_DOOR_OFFSET_Y);
        else
            drawService(cRearDoorSprite, 1.074f, 1.264f, cRearDoor);

        if (isCRear())
            drawService(cRearSprite, 1.184f, 0.944f, CREAR_OFFSET_X,
                    CREAR_OFFSET_Y);
        else
            drawService(cRearSprite, 1.184f, 0.944f, cRear);

        // While the rear base is attached, attached panels are drawn before the wheels and
        // detached ones after, so loose pieces appear in front of the wheels.
        if (isBaseRear()) {
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            baseRearSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);
            if (isRoof())
                roofSprite.draw(batch);
            if (isCRearDoor())
                cRearDoorSprite.draw(batch);
            if (isCFrontDoor())
                cFrontDoorSprite.draw(batch);
            if (isCRear())
                cRearSprite.draw(batch);
            if (isCFront())
                cFrontSprite.draw(batch);
            // Wheels go on top of every still-attached panel but under the loose ones drawn next.
            frontWheelSprite.draw(batch);
            rearWheelSprite.draw(batch);
            if (!isCRearDoor())
                cRearDoorSprite.draw(batch);
            if (!isCFrontDoor())
                cFrontDoorSprite.draw(batch);
            if (!isCRear())
                cRearSprite.draw(batch);
            if (!isCFront())
                cFrontSprite.draw(batch);
            if (!isRoof())
                roofSprite.draw(batch);
        } else {
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);
            roofSprite.draw(batch);
            if (isCFrontDoor())
                cFrontDoorSprite.draw(batch);
            if (isCFront())
                cFrontSprite.draw(batch);
            frontWheelSprite.draw(batch);
            // Here the broken rear base is drawn after the front wheel and before the rear wheel,
            // which moves with it.
            baseRearSprite.draw(batch);
            if (isCRearDoor())
                cRearDoorSprite.draw(batch);
            if (isCRear())
                cRearSprite.draw(batch);
            rearWheelSprite.draw(batch);
            if (!isCFrontDoor())
                cFrontDoorSprite.draw(batch);
            if (!isCFront())
                cFrontSprite.draw(batch);
            if (!isCRearDoor())
                cRearDoorSprite.draw(batch);
            if (!isCRear())
                cRearSprite.draw(batch);
        }
        // Nitro is drawn last in both branches, so the pod is on top of everything else.
        if (nitroExist)
            nitroSprite.draw(batch);
    }


    /**
     * Places a sprite of w by h metres on a body's centre at 80 pixels per metre, scaled by the
     * camera zoom. The sprite centre ends at (world − camera) × 80 / zoom + (400, 240). At zoom 1,
     * a 0.8 m wheel at x = 5 with the camera at x = 3 gets its centre at x = 560 and its left edge
     * at 528.
     */
    private void drawService(Sprite sprite, float w, float h, Body body) {
        sprite.setSize((w * 80 / camera.zoom), (h * 80 / camera.zoom));
        // Origin at the centre so setRotation turns the sprite about the same point the body turns
        // about.
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        temp.set(body.getPosition().x * 80, body.getPosition().y * 80);
        sprite.setPosition((temp.x - (sprite.getWidth() / 2 * camera.zoom) - camera.position.x * 80 + 400 * camera.zoom) / camera.zoom,
                (temp.y - (sprite.getHeight() / 2 * camera.zoom) - camera.position.y * 80 + 240 * camera.zoom) / camera.zoom);
        // radians to degrees
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Same placement as the body overload, but for a part fixed to the carcase: the offset (ox,
     * oy) is rotated by the carcase angle and added to its position. For the roof on a level
     * carcase at (0, 3) that is (−1.54, 3.635) metres, or (−123.2, 290.8) before the camera shift.
     */
    private void drawService(Sprite sprite, float w, float h, float ox, float oy) {
        sprite.setSize((w * 80 / camera.zoom), (h * 80 / camera.zoom));
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        temp.set((float) ((carcase.getPosition().x + (ox * Math.cos(carcase.getAngle())
                        - oy * Math.sin(carcase.getAngle()))) * 80),
                (float) (((carcase.getPosition().y
                        + (oy * Math.cos(carcase.getAngle()) + ox * Math.sin(carcase.getAngle()))) * 80)));
        sprite.setPosition((temp.x - (sprite.getWidth() / 2 * camera.zoom) - camera.position.x * 80 + 400 * camera.zoom) / camera.zoom,
                (temp.y - (sprite.getHeight() / 2 * camera.zoom) - camera.position.y * 80 + 240 * camera.zoom) / camera.zoom);
        // radians to degrees
        sprite.setRotation(carcase.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Breaks panels off according to GameWorld durability values, then deactivates loose pieces
     * that have fallen behind. The front panel depends only on its own durability; the rear panel,
     * roof and nitro break at their own 0 or when base front durability drops under 20, 50 and 30;
     * the doors and rear base depend only on base front durability.
     */
    private void update() {
        if (isCFront() && gameWorld.getCFrontDurability() <= 0) {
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
        // Checked last so that, in the pass where base durability reaches 2, every other base-tied
        // panel has already broken off.
        if (isBaseRear() && gameWorld.getBaseFrontDurability() <= 2) {
            deleteBaseRear();
        }
        // A loose piece more than 30 m behind the carcase along x is taken out of the simulation
        // with setActive(false); this method never turns it back on. The rear base body is not
        // checked here.
        if (roof != null) {
            if (roof.getPosition().x < carcase.getPosition().x - 30)
                roof.setActive(false);
        }
        if (nitro != null) {
            if (nitro.getPosition().x < carcase.getPosition().x - 30)
                nitro.setActive(false);
        }
        if (cFront != null) {
            if (cFront.getPosition().x < carcase.getPosition().x - 30)
                cFront.setActive(false);
        }
        if (cFrontDoor != null) {
            if (cFrontDoor.getPosition().x < carcase.getPosition().x - 30)
                cFrontDoor.setActive(false);
        }
        if (cRearDoor != null) {
            if (cRearDoor.getPosition().x < carcase.getPosition().x - 30)
                cRearDoor.setActive(false);
        }
        if (cRear != null) {
            if (cRear.getPosition().x < carcase.getPosition().x - 30)
                cRear.setActive(false);
        }
    }

    /**
     * Fills the levelled values from this model's stored upgrade levels. Each table has a default
     * branch for level 0 or any unlisted level, so an out-of-range level acts like no upgrade
     * rather than failing.
     */
    private void setParametrs() {

        // Durability level 1 to 14 raises every ratio, for example base front 17 at level 1 up to
        // 70 at level 14; the default branch gives the lowest set, base front 15.
        if (pref.getDurabilityCurrentLevel(carModel) == 1) {
            cFrontDurabilityRatio = 8;
            cRearDurabilityRatio = 1.10f;
            roofDurabilityRatio = 0.70f;
            nitroDurabilityRatio = 1.10f;
            baseFrontDurabilityRatio = 17;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 2) {
            cFrontDurabilityRatio = 11;
            cRearDurabilityRatio = 1.25f;
            roofDurabilityRatio = 0.80f;
            nitroDurabilityRatio = 1.25f;
            baseFrontDurabilityRatio = 20;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 3) {
            cFrontDurabilityRatio = 15;
            cRearDurabilityRatio = 1.40f;
            roofDurabilityRatio = 0.90f;
            nitroDurabilityRatio = 1.40f;
            baseFrontDurabilityRatio = 23;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 4) {
            cFrontDurabilityRatio = 19;
            cRearDurabilityRatio = 1.55f;
            roofDurabilityRatio = 1.00f;
            nitroDurabilityRatio = 1.55f;
            baseFrontDurabilityRatio = 26;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 5) {
            cFrontDurabilityRatio = 23;
            cRearDurabilityRatio = 2.00f;
            roofDurabilityRatio = 1.1f;
            nitroDurabilityRatio = 1.70f;
            baseFrontDurabilityRatio = 29;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 6) {
            cFrontDurabilityRatio = 27;
            cRearDurabilityRatio = 3.00f;
            roofDurabilityRatio = 1.20f;
            nitroDurabilityRatio = 2.00f;
            baseFrontDurabilityRatio = 32;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 7) {
            cFrontDurabilityRatio = 31;
            cRearDurabilityRatio = 4.00f;
            roofDurabilityRatio = 1.30f;
            nitroDurabilityRatio = 2.50f;
            baseFrontDurabilityRatio = 35;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 8) {
            cFrontDurabilityRatio = 35;
            cRearDurabilityRatio = 5.00f;
            roofDurabilityRatio = 1.60f;
            nitroDurabilityRatio = 3.00f;
            baseFrontDurabilityRatio = 39;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 9) {
            cFrontDurabilityRatio = 40;
            cRearDurabilityRatio = 6.00f;
            roofDurabilityRatio = 1.90f;
            nitroDurabilityRatio = 3.50f;
            baseFrontDurabilityRatio = 43;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 10) {
            cFrontDurabilityRatio = 45;
            cRearDurabilityRatio = 7.00f;
            roofDurabilityRatio = 2.40f;
            nitroDurabilityRatio = 4.50f;
            baseFrontDurabilityRatio = 47;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 11) {
            cFrontDurabilityRatio = 50;
            cRearDurabilityRatio = 9.00f;
            roofDurabilityRatio = 3.00f;
            nitroDurabilityRatio = 5.50f;
            baseFrontDurabilityRatio = 52;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 12) {
            cFrontDurabilityRatio = 55;
            cRearDurabilityRatio = 11.00f;
            roofDurabilityRatio = 3.60f;
            nitroDurabilityRatio = 6.50f;
            baseFrontDurabilityRatio = 57;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 13) {
            cFrontDurabilityRatio = 60;
            cRearDurabilityRatio = 13.00f;
            roofDurabilityRatio = 4.20f;
            nitroDurabilityRatio = 7.50f;
            baseFrontDurabilityRatio = 63;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 14) {
            cFrontDurabilityRatio = 65;
            cRearDurabilityRatio = 15.00f;
            roofDurabilityRatio = 5.00f;
            nitroDurabilityRatio = 9.00f;
            baseFrontDurabilityRatio = 70;
        } else {
            cFrontDurabilityRatio = 6;
            cRearDurabilityRatio = 0.95f;
            roofDurabilityRatio = 0.60f;
            nitroDurabilityRatio = 0.95f;
            baseFrontDurabilityRatio = 15;
        }
        // Must run before createCarcase, which reads this flag when tagging the nitro fixture and
        // setting isNitro.
        if (pref.getNitroCurrentLevel(carModel) > 0) nitroExist = true;

        if (pref.getTankCurrentLevel(carModel) == 1)
            fuelValue = 55;
        else if (pref.getTankCurrentLevel(carModel) == 2)
            fuelValue = 60;
        else if (pref.getTankCurrentLevel(carModel) == 3)
            fuelValue = 65;
        else if (pref.getTankCurrentLevel(carModel) == 4)
            fuelValue = 70;
        else if (pref.getTankCurrentLevel(carModel) == 5)
            fuelValue = 75;
        else if (pref.getTankCurrentLevel(carModel) == 6)
            fuelValue = 80;
        else if (pref.getTankCurrentLevel(carModel) == 7)
            fuelValue = 85;
        else if (pref.getTankCurrentLevel(carModel) == 8)
            fuelValue = 90;
        else if (pref.getTankCurrentLevel(carModel) == 9)
            fuelValue = 95;
        else if (pref.getTankCurrentLevel(carModel) == 10)
            fuelValue = 100;
        else
            fuelValue = 50;

        // Motor level 1 to 9 raises speed from 37 to 60, pitch from 1.8 to 2.6 and zoom ratio from
        // 1.3 to 1.8; the default gives 35, 1.7 and 1.3.
        if (pref.getMotorCurrentLevel(carModel) == 1) {
            speed = 37;
            maxMotorPitch = 1.8f;
            zoomRatio = 1.3f;
        } else if (pref.getMotorCurrentLevel(carModel) == 2) {
            speed = 39;
            maxMotorPitch = 1.9f;
            zoomRatio = 1.4f;
        } else if (pref.getMotorCurrentLevel(carModel) == 3) {
            speed = 41;
            maxMotorPitch = 2.0f;
            zoomRatio = 1.4f;
        } else if (pref.getMotorCurrentLevel(carModel) == 4) {
            speed = 44;
            maxMotorPitch = 2.1f;
            zoomRatio = 1.5f;
        } else if (pref.getMotorCurrentLevel(carModel) == 5) {
            speed = 47;
            maxMotorPitch = 2.2f;
            zoomRatio = 1.5f;
        } else if (pref.getMotorCurrentLevel(carModel) == 6) {
            speed = 50;
            maxMotorPitch = 2.3f;
            zoomRatio = 1.6f;
        } else if (pref.getMotorCurrentLevel(carModel) == 7) {
            speed = 53;
            maxMotorPitch = 2.4f;
            zoomRatio = 1.6f;
        } else if (pref.getMotorCurrentLevel(carModel) == 8) {
            speed = 56;
            maxMotorPitch = 2.5f;
            zoomRatio = 1.7f;
        } else if (pref.getMotorCurrentLevel(carModel) == 9) {
            speed = 60;
            maxMotorPitch = 2.6f;
            zoomRatio = 1.8f;
        } else {
            speed = 35;
            maxMotorPitch = 1.7f;
            zoomRatio = 1.3f;
        }

        // Set first and cleared only in the default branch, so a super car without a nitro level
        // from 1 to 10 gets no nitro force either.
        powerSuperNitro = 130;
        if (pref.getNitroCurrentLevel(carModel) == 1) {
            nitroValue = 30;
            powerNitro = 40;
        } else if (pref.getNitroCurrentLevel(carModel) == 2) {
            nitroValue = 35;
            powerNitro = 42;
        } else if (pref.getNitroCurrentLevel(carModel) == 3) {
            nitroValue = 40;
            powerNitro = 44;
        } else if (pref.getNitroCurrentLevel(carModel) == 4) {
            nitroValue = 45;
            powerNitro = 46;
        } else if (pref.getNitroCurrentLevel(carModel) == 5) {
            nitroValue = 50;
            powerNitro = 48;
        } else if (pref.getNitroCurrentLevel(carModel) == 6) {
            nitroValue = 60;
            powerNitro = 50;
        } else if (pref.getNitroCurrentLevel(carModel) == 7) {
            nitroValue = 70;
            powerNitro = 52;
        } else if (pref.getNitroCurrentLevel(carModel) == 8) {
            nitroValue = 80;
            powerNitro = 54;
        } else if (pref.getNitroCurrentLevel(carModel) == 9) {
            nitroValue = 90;
            powerNitro = 56;
        } else if (pref.getNitroCurrentLevel(carModel) == 10) {
            nitroValue = 100;
            powerNitro = 58;
        } else {
            nitroValue = 0;
            powerNitro = 0;
            powerSuperNitro = 0;
        }
    }
}
