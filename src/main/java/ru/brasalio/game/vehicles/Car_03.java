/*
 * Builds one drivable Box2D car with a jointed driver figure, then runs it through its physics,
 * drawing and sound calls. The constructor reads this model's upgrade levels from preferences,
 * picks stats and sprites, and creates every body as static and joined, until setDynamic lets the
 * car move. The body panels start as fixtures of the single carcase body. Each draw first runs
 * update, which compares GameWorld durabilities with thresholds and detaches a panel by destroying
 * its fixture and spawning a separate dynamic body at the rotated offset. Sprites are then placed
 * at 80 px per metre and drawn in a fixed layer order, while setMotorSpeed, applyNitro and the
 * motor sound methods handle driving.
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
 * Every Auto member is served from the bodies, sprites and values built in the constructor, so any
 * getter may be called as soon as construction returns.
 */
public class Car_03 extends Auto {
    /**
     * Used twice: createWheel uses it as the circle radius, and draw uses twice its value as the
     * wheel sprite width and height.
     */
    private float radiusWheel;

    private MyPreferences pref;
    private GameWorld gameWorld;
    private World world;
    private OrthographicCamera camera;

    /**
     * Per-part multipliers chosen by setParametrs from the durability level. They are only handed
     * out through getters; update compares GameWorld's durability values, not these ratios.
     */
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;
    private float baseFrontDurabilityRatio;
    /**
     * Filled by setParametrs from the motor, nitro and tank levels and returned by their getters;
     * setMotorSpeed takes its own argument and does not read speed.
     */
    private float speed;
    private float nitroValue;
    private float fuelValue;
    /**
     * Fixed by the constructor to 1.1 and 20 whatever the upgrade levels, and only returned
     * through getters.
     */
    private float fuelRatio;
    private float nitroRatio;
    private float zoomRatio;
    private float powerNitro;
    private float powerSuperNitro;
    /**
     * Each flag is true while its panel is still a fixture of carcase. The matching delete method
     * clears it, which stops update from detaching the panel twice and switches draw to the
     * detached body.
     */
    private boolean isBaseRear;
    private boolean isRoof;
    private boolean isNitro;
    private boolean isCFront;
    private boolean isCFrontDoor;
    private boolean isCRearDoor;
    private boolean isCRear;
    private boolean isSuperCar;
    /**
     * Set by setParametrs when the nitro level is above 0. It decides whether the nitro fixture is
     * labelled, whether isNitro starts true, and whether the nitro sprite is drawn at all.
     */
    private boolean nitroExist;


    /**
     * Main body holding the base front, the driver's leg and every still-attached panel as
     * fixtures; its position and angle are the frame that all *_OFFSET values are measured in.
     */
    private Body carcase;
    private Body frontWheel;
    private Body frontAxle;
    private Body rearWheel;
    private Body rearAxle;
    /**
     * Small sensor bodies welded to carcase. Each marker and its service body form a pair of
     * points that move rigidly with the car and are exposed only through getters.
     */
    private Body muffler;
    private Body mufflerService;
    /**
     * These stay null until their part detaches, then hold the separate dynamic body; update
     * checks them for null before testing how far behind the car they are.
     */
    private Body nitro;
    private Body roof;
    private Body baseRear;
    /**
     * Rear suspension joint: it first links carcase to rearAxle, and deleteBaseRear replaces it
     * with one linking the detached base rear to rearAxle.
     */
    private Joint baseRearJoint;
    private Body nitroPoint;
    private Body nitroService;
    private Body motor;
    private Body motorService;
    private Body playerBody;
    private Body playerHead;
    private Body playerHand;
    private Body playerShoulder;
    private Body playerForearm;
    private Body cFront;
    private Body cFrontDoor;
    private Body cRearDoor;
    private Body cRear;
    /**
     * Wheel-to-axle revolute joints whose motors turn the wheels; setMotorSpeed is the only place
     * that changes them after creation.
     */
    private RevoluteJoint rearJoint;
    private RevoluteJoint frontJoint;
    /**
     * Kept so the delete methods can destroy exactly that fixture from carcase; nitroFixture stays
     * null when the nitro level is 0.
     */
    private Fixture baseRearFixture;
    private Fixture roofFixture;
    private Fixture nitroFixture;
    private Fixture cFrontFixture;
    private Fixture cFrontDoorFixture;
    private Fixture cRearDoorFixture;
    private Fixture cRearFixture;


    /**
     * Created once and set twice: createCarcase fills them in carcase coordinates, then each
     * create* method for a detached part sets them again with shifted vertices. Box2D copies a
     * shape into each fixture it creates, so resetting them leaves existing fixtures unchanged;
     * they are freed only in dispose.
     */
    private PolygonShape baseRearShape;
    private PolygonShape roofShape;
    private PolygonShape nitroShape;
    private PolygonShape cFrontShape;
    private PolygonShape cFrontDoorShape;
    private PolygonShape cRearDoorShape;
    private PolygonShape cRearShape;

    /**
     * Every sprite gets its size, origin, position and rotation from drawService on each frame
     * before draw renders it, so their stored state only lasts one frame.
     */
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
     * Scratch vector shared by createCarcase, the joint helpers and both drawService overloads;
     * each writes it right before use, so it holds nothing between calls.
     */
    private Vector2 tempPosition;


    /**
     * Key for every preference lookup, so all upgrade levels, add-fuel state and wheel choices
     * read here belong to this one car model.
     */
    private int carModel = 3;
    /**
     * Carcase origin at build time, in world metres; the *_POSITION values below are added to it
     * without rotation because the car is always built level.
     */
    private float STARTPositionX = 0f;
    private float STARTPositionY = 3;
    /**
     * World offsets from the carcase origin at build time: the front wheel sits .44 m ahead and
     * the rear wheel 2.163 m behind, both .47 m below, giving a 2.603 m wheelbase.
     */
    private float FRONT_WHEEL_POSITION_X = .44f;
    private float FRONT_WHEEL_POSITION_Y = -.47f;
    private float REAR_WHEEL_POSITION_X = -2.163f;
    private float REAR_WHEEL_POSITION_Y = -.47f;
    private float MUFFLER_POSITION_X = -2.96f;
    private float MUFFLER_POSITION_Y = -.32f;
    private float NITRO_POSITION_X = -3.08f;
    private float NITRO_POSITION_Y = .485f;
    private float MOTOR_POSITION_X = .48f;
    private float MOTOR_POSITION_Y = .24f;
    private float NITRO_POINT_X = -3.08f;
    private float NITRO_POINT_Y = .11f;

    /**
     * Offsets of each panel's own centre from the carcase origin, in the carcase's rotating frame.
     * The same pair shifts the polygon vertices in create*, places the detached body in delete*,
     * and places the attached sprite in drawService.
     */
    private float PLAYER_LEG_OFFSET_X = -.437f;
    private float PLAYER_LEG_OFFSET_Y = -.093f;
    private float BASE_REAR_OFFSET_X = -1.988f;
    private float BASE_REAR_OFFSET_Y = -.08f;
    private float ROOF_OFFSET_X = -1.014f;
    private float ROOF_OFFSET_Y = .64f;
    private float NITRO_OFFSET_X = -2.57f;
    private float NITRO_OFFSET_Y = .439f;
    private float CFRONT_OFFSET_X = .492f;
    private float CFRONT_OFFSET_Y = .05f;
    private float CFRONT_DOOR_OFFSET_X = -.658f;
    private float CFRONT_DOOR_OFFSET_Y = .055f;
    private float CREAR_DOOR_OFFSET_X = -1.368f;
    private float CREAR_DOOR_OFFSET_Y = .05f;
    private float CREAR_OFFSET_X = -2.216f;
    private float CREAR_OFFSET_Y = .043f;

    private float maxMotorPitch; // Максимальная частота мотора (макс. скорость авто)
    /**
     * Volume used when motorSoundPlay restarts the loop and returned by its getter;
     * setMotorSoundVolume changes the running instance only, not this field.
     */
    private float motorSoundVolume = .3f;
    private float motorPitchRatio = .7f;
    private float nitroSoundVolume = .26f;

    // Настройки дыма
    private float smokeMinSize = 0.02f;
    private float smokeMaxSize = 0.07f;
    private float smokePressedAlpha = 1f;
    private float smokeReleasedAlpha = 1f;
    // Настройки нитро эффектов
    private float nitroParticlesMinSize = .05f;
    private float nitroParticlesMaxSize = .25f;
    private float nitroSmokeMinSize = .03f;
    private float nitroSmokeMaxSize = .2f;
    private float nitroParticlesAlpha = .8f;
    private float nitroSmokeAlpha = .4f;
    private float nitroLightSize = 4f;
    private float nitroFireWidth = .746f;
    private float nitroFireHeight = .25f;

    private Sound motorSound;
    private Sound nitroSound;
    /**
     * Identifier returned by Sound.loop for the running motor instance; if sound was off at
     * construction it keeps Java's default 0 until motorSoundPlay sets it.
     */
    private long motorSoundId;

    /**
     * The order of steps matters. setParametrs must run before createAuto because createCarcase
     * reads nitroExist, and the seven shape fields and tempPosition must exist before createAuto
     * because createCarcase writes into them.
     */
    Car_03(GameWorld gameWorld) {

        this.gameWorld = gameWorld;
        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        pref = MyPreferences.getInstance();
        fuelRatio = 1.1f;
        nitroRatio = 20;
        isSuperCar = gameWorld.getService().isSuperCar();
        // Fills durability ratios, fuel, speed, pitch, zoom and nitro values from the preference
        // levels; nothing here depends on bodies yet.
        setParametrs();

        // The wheel level picks both radius and sprite pair: level 1 gives .365 m, 2 gives .39 m,
        // 3 gives .42 m, and any other value falls back to .34 m with the level-0 sprites.
        // createWheel reads the same level again to set friction.
        if (pref.getWheelCurrentLevel(carModel) == 1) {
            radiusWheel = 0.365f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel1"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel1"));
        } else if (pref.getWheelCurrentLevel(carModel) == 2) {
            radiusWheel = 0.390f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel2"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel2"));
        } else if (pref.getWheelCurrentLevel(carModel) == 3) {
            radiusWheel = 0.420f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel3"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel3"));
        } else {
            radiusWheel = 0.340f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("front_wheel0"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("rear_wheel0"));
        }

        // Allocated before createAuto because createCarcase calls set on them; they are set again
        // later when a part detaches.
        baseRearShape = new PolygonShape();
        roofShape = new PolygonShape();
        nitroShape = new PolygonShape();
        cFrontShape = new PolygonShape();
        cFrontDoorShape = new PolygonShape();
        cRearDoorShape = new PolygonShape();
        cRearShape = new PolygonShape();

        playerLegSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("player_leg"));
        baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("b_front"));
        baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("b_rear"));
        roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("roof"));
        // The super flag only swaps the nitro and body-panel sprites; base front, base rear, roof,
        // leg and driver sprites have a single version.
        if (isSuperCar) {
            nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_super"));
        } else {
            nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro"));
        }
        if (isSuperCar) {
            cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("c_front_super"));
        } else {
            cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("c_front"));
        }
        if (isSuperCar) {
            cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("c_front_door_super"));
        } else {
            cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("c_front_door"));
        }
        if (isSuperCar) {
            cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("c_rear_door_super"));
        } else {
            cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("c_rear_door"));
        }
        if (isSuperCar) {
            cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("c_rear_super"));
        } else {
            cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("c_rear"));
        }
        playerBodySprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("player_body"));
        playerHeadSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("player_head"));
        playerShoulderSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("player_shoulder"));
        playerForearmSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("player_forearm"));
        playerHandSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("player_hand"));

        // Must exist before createAuto, since createCarcase and the joint helpers write into it.
        tempPosition = new Vector2();
        createAuto();

        motorSound = Assets.getInstance().getSound("car03_motor.ogg");
        if (pref.isSoundEnabled()) {
            // Starts the loop at volume 0, so an instance id exists for setMotorSoundVolume and
            // setMotorSoundPitch before motorSoundPlay restarts it at motorSoundVolume.
            motorSoundId = motorSound.loop(0);
        }
        // The nitro sound is only chosen here and handed out through getNitroSound; this class
        // never plays it itself.
        if (isSuperCar) {
            nitroSound = Assets.getInstance().getSound("super_nitro.ogg");
        } else {
            nitroSound = Assets.getInstance().getSound("nitro.ogg");
        }
    }

    /**
     * Builds a circle body at world point (x, y) with one wheel fixture and returns it; the body
     * stays static until setDynamic.
     */
    private Body createWheel(float radius, float x, float y) {
        CircleShape wheelShape = new CircleShape();
        wheelShape.setRadius(radius);
        FixtureDef circleFixture = new FixtureDef();
        circleFixture.restitution = .1f;
        // Grip rises with the wheel level: 0 or any unknown level gives .15, then .22, .29 and .36
        // for levels 1 to 3, matching the radius steps chosen in the constructor.
        if (pref.getWheelCurrentLevel(carModel) == 1) {
            circleFixture.friction = .22f;
        } else if (pref.getWheelCurrentLevel(carModel) == 2) {
            circleFixture.friction = .29f;
        } else if (pref.getWheelCurrentLevel(carModel) == 3) {
            circleFixture.friction = .36f;
        } else {
            circleFixture.friction = .15f;
        }
        circleFixture.density = .5f;
        circleFixture.shape = wheelShape;
        // Box2D never lets two fixtures with the same negative group index collide. Every fixture
        // in this class uses -1, so wheels, body, driver and detached pieces never hit each other
        // but still hit other geometry.
        circleFixture.filter.groupIndex = -1;
        BodyDef bodyDef = new BodyDef();
        // Static so the car stays where it was built until setDynamic switches it; the damping
        // values only take effect once the body is dynamic.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = .05f;
        bodyDef.angularDamping = .05f;
        Body axle = world.createBody(bodyDef);
        axle.createFixture(circleFixture);
        // Keeps the wheel awake so motor and suspension joints respond at once instead of waiting
        // for Box2D to wake a resting body.
        axle.setSleepingAllowed(false);
        // The fixture holds its own copy of the circle, so the temporary shape can be freed right
        // away.
        wheelShape.dispose();
        return axle;
    }

    /**
     * Builds a small square sensor body centred on (x, y) with half sizes halfBoxWidth and
     * halfBoxHeight. It serves both as a wheel axle and as a welded marker point.
     */
    private Body createAxle(float halfBoxWidth, float halfBoxHeight, float x, float y) {
        PolygonShape carcaseShape = new PolygonShape();
        carcaseShape.setAsBox(halfBoxWidth, halfBoxHeight);
        FixtureDef carcaseFixture = new FixtureDef();
        carcaseFixture.restitution = .1f;
        carcaseFixture.friction = .5f;
        carcaseFixture.density = 1f;
        // As a sensor it reports contacts but never pushes back; its density still counts toward
        // mass once the body turns dynamic.
        carcaseFixture.isSensor = true;
        carcaseFixture.shape = carcaseShape;
        carcaseFixture.filter.groupIndex = -1;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = .05f;
        bodyDef.angularDamping = .05f;
        Body carcase = world.createBody(bodyDef);
        carcase.createFixture(carcaseFixture);
        carcaseShape.dispose();
        return carcase;
    }

    /**
     * Builds the single carcase body at (x, y) holding the base front, leg and every panel as
     * separate fixtures, records the detachable ones in fields, and marks them attached. All
     * vertices are in carcase-local coordinates.
     */
    private Body createCarcase(float x, float y) {
        PolygonShape playerLegShape = new PolygonShape();
        tempPosition.set(PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        // The leg box is .954 m by .436 m, centred at the leg offset; draw uses the same size and
        // offset for the leg sprite, so the picture covers the fixture.
        playerLegShape.setAsBox(.477f, .218f, tempPosition, 0);
        FixtureDef playerLegFixture = new FixtureDef();
        playerLegFixture.restitution = .1f;
        playerLegFixture.friction = .5f;
        // At a density of .01 the leg adds almost no mass, so the driver figure barely shifts the
        // car's balance.
        playerLegFixture.density = .01f;
        playerLegFixture.filter.groupIndex = -1;
        playerLegFixture.shape = playerLegShape;

        PolygonShape baseFrontShape = new PolygonShape();
        // Base front outline, spanning x from -1.12 to 1.1 and y from -.44 to .42. It is the one
        // body fixture no delete method removes.
        baseFrontShape.set(new Vector2[]{new Vector2(1.1f, -.37f),
                new Vector2(1.01f, .16f),
                new Vector2(-.05f, .42f),
                new Vector2(-1.12f, -.37f),
                new Vector2(-1.08f, -.44f),
                new Vector2(.91f, -.44f)});
        FixtureDef frontFixture = new FixtureDef();
        frontFixture.restitution = .1f;
        frontFixture.friction = .5f;
        frontFixture.density = 1.3f;
        frontFixture.filter.groupIndex = -1;
        frontFixture.shape = baseFrontShape;

        Vector2[] baseRearVec2 = new Vector2[6];
        baseRearVec2[0] = new Vector2(-1.08f, -.44f);
        baseRearVec2[1] = new Vector2(-1.19f, .43f);
        baseRearVec2[2] = new Vector2(-2.02f, .38f);
        baseRearVec2[3] = new Vector2(-2.67f, .18f);
        baseRearVec2[4] = new Vector2(-2.84f, -.34f);
        baseRearVec2[5] = new Vector2(-2.58f, -.44f);
        // These vertices reappear in createBaseRear shifted by the base rear offset, so both
        // copies must change together or the detached piece will not line up.
        baseRearShape.set(baseRearVec2);
        FixtureDef baseRearFixturedef = new FixtureDef();
        baseRearFixturedef.restitution = .1f;
        baseRearFixturedef.friction = .5f;
        baseRearFixturedef.density = 1.3f;
        baseRearFixturedef.filter.groupIndex = -1;
        baseRearFixturedef.shape = baseRearShape;

        Vector2[] roofVec2 = new Vector2[5];
        roofVec2[0] = new Vector2(-.01f, .42f);
        roofVec2[1] = new Vector2(-.5f, .87f);
        roofVec2[2] = new Vector2(-.95f, .9f);
        roofVec2[3] = new Vector2(-1.5f, .8f);
        roofVec2[4] = new Vector2(-2.01f, .38f);
        roofShape.set(roofVec2);
        FixtureDef roofFixturedef = new FixtureDef();
        roofFixturedef.restitution = .1f;
        roofFixturedef.friction = .5f;
        roofFixturedef.density = .1f;
        roofFixturedef.filter.groupIndex = -1;
        roofFixturedef.shape = roofShape;

        Vector2[] nitroVec2 = new Vector2[7];
        nitroVec2[0] = new Vector2(-2, .4f);
        nitroVec2[1] = new Vector2(-2.21f, .61f);
        nitroVec2[2] = new Vector2(-2.42f, .7f);
        nitroVec2[3] = new Vector2(-2.66f, .7f);
        nitroVec2[4] = new Vector2(-3.13f, .58f);
        nitroVec2[5] = new Vector2(-3.13f, .39f);
        nitroVec2[6] = new Vector2(-2.67f, .18f);
        nitroShape.set(nitroVec2);
        FixtureDef nitroFixturedef = new FixtureDef();
        nitroFixturedef.restitution = .1f;
        nitroFixturedef.friction = .5f;
        nitroFixturedef.density = .1f;
        nitroFixturedef.filter.groupIndex = -1;
        nitroFixturedef.shape = nitroShape;

        Vector2[] cFrontVec2 = new Vector2[7];
        cFrontVec2[0] = new Vector2(1.13f, -.27f);
        cFrontVec2[1] = new Vector2(1.11f, .11f);
        cFrontVec2[2] = new Vector2(.93f, .25f);
        cFrontVec2[3] = new Vector2(.6f, .35f);
        cFrontVec2[4] = new Vector2(-.1f, .45f);
        cFrontVec2[5] = new Vector2(-.1f, -.34f);
        cFrontVec2[6] = new Vector2(.9f, -.34f);
        cFrontShape.set(cFrontVec2);
        FixtureDef cFrontFixturedef = new FixtureDef();
        cFrontFixturedef.restitution = .1f;
        cFrontFixturedef.friction = .5f;
        cFrontFixturedef.density = .1f;
        cFrontFixturedef.filter.groupIndex = -1;
        cFrontFixturedef.shape = cFrontShape;

        Vector2[] cFrontDoorVec2 = new Vector2[4];
        cFrontDoorVec2[0] = new Vector2(-.08f, -.34f);
        cFrontDoorVec2[1] = new Vector2(-.08f, .45f);
        cFrontDoorVec2[2] = new Vector2(-1.23f, .45f);
        cFrontDoorVec2[3] = new Vector2(-1.18f, -.34f);
        cFrontDoorShape.set(cFrontDoorVec2);
        FixtureDef cFrontDoorFixturedef = new FixtureDef();
        cFrontDoorFixturedef.restitution = .1f;
        cFrontDoorFixturedef.friction = .5f;
        cFrontDoorFixturedef.density = .1f;
        cFrontDoorFixturedef.filter.groupIndex = -1;
        cFrontDoorFixturedef.shape = cFrontDoorShape;

        Vector2[] cRearDoorVec2 = new Vector2[4];
        cRearDoorVec2[0] = new Vector2(-1.16f, -.34f);
        cRearDoorVec2[1] = new Vector2(-1.21f, .45f);
        cRearDoorVec2[2] = new Vector2(-1.64f, .43f);
        cRearDoorVec2[3] = new Vector2(-1.64f, -.34f);
        cRearDoorShape.set(cRearDoorVec2);
        FixtureDef cRearDoorFixturedef = new FixtureDef();
        cRearDoorFixturedef.restitution = .1f;
        cRearDoorFixturedef.friction = .5f;
        cRearDoorFixturedef.density = .1f;
        cRearDoorFixturedef.filter.groupIndex = -1;
        cRearDoorFixturedef.shape = cRearDoorShape;

        // Eight vertices, the most a Box2D polygon accepts by default, so this outline cannot gain
        // a point without dropping one.
        Vector2[] cRearVec2 = new Vector2[8];
        cRearVec2[0] = new Vector2(-1.62f, -.34f);
        cRearVec2[1] = new Vector2(-1.62f, .43f);
        cRearVec2[2] = new Vector2(-1.98f, .4f);
        cRearVec2[3] = new Vector2(-2.35f, .33f);
        cRearVec2[4] = new Vector2(-2.68f, .2f);
        cRearVec2[5] = new Vector2(-2.84f, .03f);
        cRearVec2[6] = new Vector2(-2.85f, -.26f);
        cRearVec2[7] = new Vector2(-2.6f, -.34f);
        cRearShape.set(cRearVec2);
        FixtureDef cRearFixturedef = new FixtureDef();
        cRearFixturedef.restitution = .1f;
        cRearFixturedef.friction = .5f;
        cRearFixturedef.density = .1f;
        cRearFixturedef.filter.groupIndex = -1;
        cRearFixturedef.shape = cRearShape;


        // Static like the wheels; setDynamic later switches it together with everything welded or
        // jointed to it.
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = .05f;
        bodyDef.angularDamping = .05f;
        Body carcase = world.createBody(bodyDef);

        // The base front fixture is kept only locally for its label, because nothing ever removes
        // it.
        Fixture frontFix = carcase.createFixture(frontFixture);
        carcase.createFixture(playerLegFixture);
        baseRearFixture = carcase.createFixture(baseRearFixturedef);
        roofFixture = carcase.createFixture(roofFixturedef);
        // The nitro fixture is added only when a nitro level above 0 is bought. This is the same
        // test that set nitroExist, so the label and flag below match whether the fixture exists.
        if (pref.getNitroCurrentLevel(carModel) > 0) {
            nitroFixture = carcase.createFixture(nitroFixturedef);
        }
        cFrontFixture = carcase.createFixture(cFrontFixturedef);
        cFrontDoorFixture = carcase.createFixture(cFrontDoorFixturedef);
        cRearDoorFixture = carcase.createFixture(cRearDoorFixturedef);
        cRearFixture = carcase.createFixture(cRearFixturedef);
        carcase.setSleepingAllowed(false);

        // Each fixture is tagged with a string that other code can read through getUserData to
        // tell the parts apart.
        frontFix.setUserData("base_front");
        baseRearFixture.setUserData("base_rear");
        roofFixture.setUserData("roof");
        if (nitroExist) {
            nitroFixture.setUserData("nitro");
        }
        cFrontFixture.setUserData("c_front");
        cFrontDoorFixture.setUserData("c_front_door");
        cRearDoorFixture.setUserData("c_rear_door");
        cRearFixture.setUserData("c_rear");

        // All present parts start attached; isNitro stays false without nitro, so update never
        // tries to detach a nitro that was never created.
        isBaseRear = true;
        isRoof = true;
        if (nitroExist) {
            isNitro = true;
        }
        isCFront = true;
        isCFrontDoor = true;
        isCRearDoor = true;
        isCRear = true;

        // Only the two local shapes are freed here; the seven field shapes stay alive because the
        // create* methods for detached parts set them again later.
        baseFrontShape.dispose();
        playerLegShape.dispose();
        return carcase;
    }

    /**
     * Builds the detached base rear as a dynamic body whose origin is the world point (x, y) that
     * deleteBaseRear computed from the rotated offset.
     */
    private Body createBaseRear(float x, float y) {

        Vector2[] baseRearVec2 = new Vector2[6];
        // Subtracting the offset moves the outline into the new body's frame. For example, (-1.08,
        // -.44) minus (-1.988, -.08) gives (.908, -.36), so when placed at the offset with the
        // carcase angle the piece covers the same area it had on the car.
        baseRearVec2[0] = new Vector2(-1.08f - BASE_REAR_OFFSET_X, -.44f - BASE_REAR_OFFSET_Y);
        baseRearVec2[1] = new Vector2(-1.19f - BASE_REAR_OFFSET_X, .43f - BASE_REAR_OFFSET_Y);
        baseRearVec2[2] = new Vector2(-2.02f - BASE_REAR_OFFSET_X, .38f - BASE_REAR_OFFSET_Y);
        baseRearVec2[3] = new Vector2(-2.67f - BASE_REAR_OFFSET_X, .18f - BASE_REAR_OFFSET_Y);
        baseRearVec2[4] = new Vector2(-2.84f - BASE_REAR_OFFSET_X, -.34f - BASE_REAR_OFFSET_Y);
        baseRearVec2[5] = new Vector2(-2.58f - BASE_REAR_OFFSET_X, -.44f - BASE_REAR_OFFSET_Y);
        baseRearShape.set(baseRearVec2);
        FixtureDef baseRearFixture = new FixtureDef();
        baseRearFixture.restitution = .1f;
        baseRearFixture.friction = .5f;
        baseRearFixture.density = 1.3f;
        baseRearFixture.filter.groupIndex = -1;
        baseRearFixture.shape = baseRearShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        // The new body copies the carcase's angle and linear and angular velocity, so the piece
        // carries on with the car's motion instead of starting at rest.
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = .1f;
        // Angular damping of 2.5, against .05 on the carcase, makes detached pieces stop spinning
        // quickly.
        bodyDef.angularDamping = 2.5f;

        Body baseRear = world.createBody(bodyDef);
        baseRear.createFixture(baseRearFixture);

        baseRear.setSleepingAllowed(false);
        return baseRear;
    }

    /**
     * Builds the detached roof in the same way: vertices shifted by the roof offset, and the
     * carcase's angle and velocities copied.
     */
    private Body createRoof(float x, float y) {

        Vector2[] roofVec2 = new Vector2[5];
        roofVec2[0] = new Vector2(-0.01f - ROOF_OFFSET_X, .42f - ROOF_OFFSET_Y);
        roofVec2[1] = new Vector2(-0.5f - ROOF_OFFSET_X, .87f - ROOF_OFFSET_Y);
        roofVec2[2] = new Vector2(-0.95f - ROOF_OFFSET_X, .9f - ROOF_OFFSET_Y);
        roofVec2[3] = new Vector2(-1.5f - ROOF_OFFSET_X, .8f - ROOF_OFFSET_Y);
        roofVec2[4] = new Vector2(-2.01f - ROOF_OFFSET_X, .38f - ROOF_OFFSET_Y);
        roofShape.set(roofVec2);
        FixtureDef roofFixturedef = new FixtureDef();
        roofFixturedef.restitution = .1f;
        roofFixturedef.friction = .5f;
        roofFixturedef.density = .1f;
        roofFixturedef.filter.groupIndex = -1;
        roofFixturedef.shape = roofShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = .1f;
        bodyDef.angularDamping = 2.5f;

        Body roof = world.createBody(bodyDef);
        roof.createFixture(roofFixturedef);

        roof.setSleepingAllowed(false);
        return roof;
    }

    /**
     * Builds the detached rear body panel. Restitution is .3 here and in the other three panel
     * builders, against .1 while attached, so loose panels bounce more than roof, nitro or base
     * rear pieces.
     */
    private Body createCRear(float x, float y) {

        Vector2[] cRearVec2 = new Vector2[8];
        cRearVec2[0] = new Vector2(-1.62f - CREAR_OFFSET_X, -.34f - CREAR_OFFSET_Y);
        cRearVec2[1] = new Vector2(-1.62f - CREAR_OFFSET_X, .43f - CREAR_OFFSET_Y);
        cRearVec2[2] = new Vector2(-1.98f - CREAR_OFFSET_X, .4f - CREAR_OFFSET_Y);
        cRearVec2[3] = new Vector2(-2.35f - CREAR_OFFSET_X, .33f - CREAR_OFFSET_Y);
        cRearVec2[4] = new Vector2(-2.68f - CREAR_OFFSET_X, .2f - CREAR_OFFSET_Y);
        cRearVec2[5] = new Vector2(-2.84f - CREAR_OFFSET_X, .03f - CREAR_OFFSET_Y);
        cRearVec2[6] = new Vector2(-2.85f - CREAR_OFFSET_X, -.26f - CREAR_OFFSET_Y);
        cRearVec2[7] = new Vector2(-2.6f - CREAR_OFFSET_X, -.34f - CREAR_OFFSET_Y);
        cRearShape.set(cRearVec2);
        FixtureDef cRearFixturedef = new FixtureDef();
        cRearFixturedef.restitution = .3f;
        cRearFixturedef.friction = .5f;
        cRearFixturedef.density = .1f;
        cRearFixturedef.filter.groupIndex = -1;
        cRearFixturedef.shape = cRearShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        // The local variable named carcase is declared further down, so these reads still refer to
        // the field, that is, the car body.
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = .1f;
        bodyDef.angularDamping = 2.5f;

        Body carcase = world.createBody(bodyDef);
        carcase.createFixture(cRearFixturedef);

        carcase.setSleepingAllowed(false);
        return carcase;
    }

    /**
     * Builds the detached rear door in the same way, using the rear-door offset and its four
     * vertices.
     */
    private Body createCRearDoor(float x, float y) {

        Vector2[] cRearDoorVec2 = new Vector2[4];
        cRearDoorVec2[0] = new Vector2(-1.16f - CREAR_DOOR_OFFSET_X, -.34f - CREAR_DOOR_OFFSET_Y);
        cRearDoorVec2[1] = new Vector2(-1.21f - CREAR_DOOR_OFFSET_X, .45f - CREAR_DOOR_OFFSET_Y);
        cRearDoorVec2[2] = new Vector2(-1.64f - CREAR_DOOR_OFFSET_X, .43f - CREAR_DOOR_OFFSET_Y);
        cRearDoorVec2[3] = new Vector2(-1.64f - CREAR_DOOR_OFFSET_X, -.34f - CREAR_DOOR_OFFSET_Y);
        cRearDoorShape.set(cRearDoorVec2);
        FixtureDef cRearDoorFixturedef = new FixtureDef();
        cRearDoorFixturedef.restitution = .3f;
        cRearDoorFixturedef.friction = .5f;
        cRearDoorFixturedef.density = .1f;
        cRearDoorFixturedef.filter.groupIndex = -1;
        cRearDoorFixturedef.shape = cRearDoorShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = .1f;
        bodyDef.angularDamping = 2.5f;

        Body carcase = world.createBody(bodyDef);
        carcase.createFixture(cRearDoorFixturedef);

        carcase.setSleepingAllowed(false);
        return carcase;
    }

    /**
     * Builds the detached front door in the same way, using the front-door offset and its four
     * vertices.
     */
    private Body createCFrontDoor(float x, float y) {

        Vector2[] cFrontDoorVec2 = new Vector2[4];
        cFrontDoorVec2[0] = new Vector2(-.08f - CFRONT_DOOR_OFFSET_X, -.34f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoorVec2[1] = new Vector2(-.08f - CFRONT_DOOR_OFFSET_X, .45f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoorVec2[2] = new Vector2(-1.23f - CFRONT_DOOR_OFFSET_X, .45f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoorVec2[3] = new Vector2(-1.18f - CFRONT_DOOR_OFFSET_X, -.34f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoorShape.set(cFrontDoorVec2);
        FixtureDef cFrontDoorFixturedef = new FixtureDef();
        cFrontDoorFixturedef.restitution = .3f;
        cFrontDoorFixturedef.friction = .5f;
        cFrontDoorFixturedef.density = .1f;
        cFrontDoorFixturedef.filter.groupIndex = -1;
        cFrontDoorFixturedef.shape = cFrontDoorShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = .1f;
        bodyDef.angularDamping = 2.5f;

        Body carcase = world.createBody(bodyDef);
        carcase.createFixture(cFrontDoorFixturedef);

        carcase.setSleepingAllowed(false);
        return carcase;
    }

    /**
     * Builds the detached front body panel in the same way, using the front-panel offset and its
     * seven vertices.
     */
    private Body createCFront(float x, float y) {

        Vector2[] cFrontVec2 = new Vector2[7];
        cFrontVec2[0] = new Vector2(1.13f - CFRONT_OFFSET_X, -.27f - CFRONT_OFFSET_Y);
        cFrontVec2[1] = new Vector2(1.11f - CFRONT_OFFSET_X, .11f - CFRONT_OFFSET_Y);
        cFrontVec2[2] = new Vector2(.93f - CFRONT_OFFSET_X, .25f - CFRONT_OFFSET_Y);
        cFrontVec2[3] = new Vector2(.6f - CFRONT_OFFSET_X, .35f - CFRONT_OFFSET_Y);
        cFrontVec2[4] = new Vector2(-.1f - CFRONT_OFFSET_X, .45f - CFRONT_OFFSET_Y);
        cFrontVec2[5] = new Vector2(-.1f - CFRONT_OFFSET_X, -.34f - CFRONT_OFFSET_Y);
        cFrontVec2[6] = new Vector2(.9f - CFRONT_OFFSET_X, -.34f - CFRONT_OFFSET_Y);
        cFrontShape.set(cFrontVec2);
        FixtureDef cFrontFixturedef = new FixtureDef();
        cFrontFixturedef.restitution = .3f;
        cFrontFixturedef.friction = .5f;
        cFrontFixturedef.density = .1f;
        cFrontFixturedef.filter.groupIndex = -1;
        cFrontFixturedef.shape = cFrontShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = .1f;
        bodyDef.angularDamping = 2.5f;

        Body carcase = world.createBody(bodyDef);
        carcase.createFixture(cFrontFixturedef);

        carcase.setSleepingAllowed(false);
        return carcase;
    }

    /**
     * Builds the detached nitro tank. It is reached only through deleteNitro, after nitroFixture
     * was removed from the carcase.
     */
    private Body createNitro(float x, float y) {

        Vector2[] nitroVec2 = new Vector2[7];
        nitroVec2[0] = new Vector2(-2 - NITRO_OFFSET_X, .4f - NITRO_OFFSET_Y);
        nitroVec2[1] = new Vector2(-2.21f - NITRO_OFFSET_X, .61f - NITRO_OFFSET_Y);
        nitroVec2[2] = new Vector2(-2.42f - NITRO_OFFSET_X, .7f - NITRO_OFFSET_Y);
        nitroVec2[3] = new Vector2(-2.66f - NITRO_OFFSET_X, .7f - NITRO_OFFSET_Y);
        nitroVec2[4] = new Vector2(-3.13f - NITRO_OFFSET_X, .58f - NITRO_OFFSET_Y);
        nitroVec2[5] = new Vector2(-3.13f - NITRO_OFFSET_X, .39f - NITRO_OFFSET_Y);
        nitroVec2[6] = new Vector2(-2.67f - NITRO_OFFSET_X, .18f - NITRO_OFFSET_Y);
        nitroShape.set(nitroVec2);
        FixtureDef nitroFixturedef = new FixtureDef();
        nitroFixturedef.restitution = .1f;
        nitroFixturedef.friction = .5f;
        nitroFixturedef.density = .1f;
        nitroFixturedef.filter.groupIndex = -1;
        nitroFixturedef.shape = nitroShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = .1f;
        bodyDef.angularDamping = 2.5f;

        Body nitro = world.createBody(bodyDef);
        nitro.createFixture(nitroFixturedef);

        nitro.setSleepingAllowed(false);
        return nitro;
    }

    /**
     * Builds one static box of the driver figure centred on (x, y), with half sizes hx and hy and
     * a near-zero density so the figure hardly weighs on the car.
     */
    private Body createPlayerPart(float x, float y, float hx, float hy) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(hx, hy);
        FixtureDef fixture = new FixtureDef();
        fixture.restitution = .1f;
        fixture.friction = .5f;
        fixture.density = .01f;
        fixture.filter.groupIndex = -1;
        fixture.shape = shape;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = .1f;
        bodyDef.angularDamping = 2.5f;

        Body part = world.createBody(bodyDef);
        Fixture playerFixture = part.createFixture(fixture);
        // Every driver part carries the same "player" label, so the parts cannot be told apart by
        // user data.
        playerFixture.setUserData("player");

        part.setSleepingAllowed(false);
        shape.dispose();
        return part;
    }

    /**
     * Creates every body and then every joint. The carcase comes first because every other
     * position is derived from it, and wheels precede axles because axles are centred on the
     * wheels.
     */
    private void createAuto() {

        carcase = createCarcase(STARTPositionX, STARTPositionY);
        // With the start at (0, 3), the front wheel centre lands at (.44, 2.53) and the rear one
        // at (-2.163, 2.53).
        frontWheel = createWheel(radiusWheel, carcase.getPosition().x + FRONT_WHEEL_POSITION_X, carcase.getPosition().y + FRONT_WHEEL_POSITION_Y);
        rearWheel = createWheel(radiusWheel, carcase.getPosition().x + REAR_WHEEL_POSITION_X, carcase.getPosition().y + REAR_WHEEL_POSITION_Y);
        // Axles are .32 m squares sitting exactly on the wheel centres, which is where jointAxle
        // anchors the revolute joints.
        frontAxle = createAxle(.16f, .16f, frontWheel.getWorldCenter().x, frontWheel.getWorldCenter().y);
        rearAxle = createAxle(.16f, .16f, rearWheel.getWorldCenter().x, rearWheel.getWorldCenter().y);
        // The muffler lands at (-2.96, 2.68), and its service body at (-.5, 2.68), at the same
        // height. The nitro pair is laid out the same way at y 3.485, while the motor service body
        // sits .2 m below the motor at (.48, 3.04).
        muffler = createAxle(.1f, .1f, carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);
        mufflerService = createAxle(.1f, .1f, carcase.getPosition().x - .5f, muffler.getWorldCenter().y);
        nitroPoint = createAxle(.1f, .1f, carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        nitroService = createAxle(.1f, .1f, carcase.getPosition().x - .5f, nitroPoint.getWorldCenter().y);
        motor = createAxle(.1f, .1f, carcase.getPosition().x + MOTOR_POSITION_X, carcase.getPosition().y + MOTOR_POSITION_Y);
        motorService = createAxle(.1f, .1f, motor.getWorldCenter().x, motor.getWorldCenter().y - .2f);
        // The driver parts sit at fixed offsets from the carcase; each half size is half the
        // sprite size used in draw. The body part, for example, has half sizes .12 by .271 against
        // a .240 by .542 sprite.
        playerBody = createPlayerPart(carcase.getPosition().x - .859f, carcase.getPosition().y + .326f, .12f, .271f);
        playerHead = createPlayerPart(carcase.getPosition().x - .966f, carcase.getPosition().y + .66f, .309f, .173f);
        playerShoulder = createPlayerPart(carcase.getPosition().x - .829f, carcase.getPosition().y + .339f, .14f, .143f);
        playerForearm = createPlayerPart(carcase.getPosition().x - .568f, carcase.getPosition().y + .230f, .17f, .040f);
        playerHand = createPlayerPart(carcase.getPosition().x - .404f, carcase.getPosition().y + .268f, .043f, .033f);

        // jointAxle needs the wheels and axles. The suspension joints then tie those axles to the
        // carcase, and the weld helpers need the marker bodies created above.
        jointAxle();
        jointFrontWheel();
        jointRearWheel(carcase);

        jointMuffler();
        jointNitro();
        jointMotor();

        // The joints form a chain from carcase to body, from body to head and shoulder, from
        // shoulder to forearm and from forearm to hand; the last call also ties the hand to the
        // carcase, closing a loop.
        jointPlayerPart(carcase, playerBody, playerBody.getWorldCenter().x, playerBody.getWorldCenter().y - .15f, -5, 5);

        jointPlayerPart(playerBody, playerHead, playerHead.getWorldCenter().x + .15f, playerHead.getWorldCenter().y - .23f, -3, 3);
        jointPlayerPart(playerBody, playerShoulder, playerShoulder.getWorldCenter().x - .06f, .11f + playerShoulder.getWorldCenter().y, -3, 10);
        jointPlayerPart(playerShoulder, playerForearm, playerForearm.getWorldCenter().x - .14f, playerForearm.getWorldCenter().y + 0, -3, 3);
        jointPlayerPart(playerForearm, playerHand, playerHand.getWorldCenter().x + 0, playerForearm.getWorldCenter().y + 0, -5, 5);
        // A lower and upper angle of 0 keep the hand at the carcase's angle while it still pivots
        // on a point joint.
        jointPlayerPart(carcase, playerHand, playerHand.getWorldCenter().x, playerHand.getWorldCenter().y, 0, 0);
    }

    /**
     * Prismatic suspension between carcase and front axle along the carcase's downward axis; its
     * limits allow only a short slide.
     */
    private void jointFrontWheel() {
        PrismaticJointDef suspensionJoint = new PrismaticJointDef();
        suspensionJoint.initialize(carcase, frontAxle, frontAxle.getWorldCenter(), new Vector2(0, -1));
        suspensionJoint.upperTranslation = 0f;
        // With the axis (0, -1), a translation of -.05 means moving .05 m up toward the body. The
        // axle can therefore rise at most .05 m from where it was built and never drop below that
        // point.
        suspensionJoint.lowerTranslation = -.05f;
        suspensionJoint.enableLimit = true;
        suspensionJoint.enableMotor = true;
        world.createJoint(suspensionJoint);
    }
    /**
     * Takes the body to attach to, so deleteBaseRear can move the rear suspension from the carcase
     * to the detached base rear.
     */
    private void jointRearWheel(Body body) {
        PrismaticJointDef suspensionJoint = new PrismaticJointDef();
        suspensionJoint.initialize(body, rearAxle, rearAxle.getWorldCenter(), new Vector2(0, -1));
        suspensionJoint.upperTranslation = 0f;
        suspensionJoint.lowerTranslation = -.05f;
        suspensionJoint.enableLimit = true;
        suspensionJoint.enableMotor = true;
        // The joint is kept so deleteBaseRear can destroy it; each call overwrites the field with
        // the newest joint.
        baseRearJoint = world.createJoint(suspensionJoint);
    }
    /**
     * Joins each wheel to its axle with a motorised revolute joint anchored at the wheel centre,
     * so the wheel spins freely about the axle that the suspension holds.
     */
    private void jointAxle() {
        RevoluteJointDef rearJointDef = new RevoluteJointDef();
        rearJointDef.initialize(rearWheel, rearAxle, rearWheel.getWorldCenter());
        // With the motor enabled at speed 0, the joint resists rotation with up to 100 torque,
        // holding the wheel until setMotorSpeed changes the speed.
        rearJointDef.maxMotorTorque = 100;
        rearJointDef.motorSpeed = 0;
        rearJointDef.enableMotor = true;
        rearJoint = (RevoluteJoint) world.createJoint(rearJointDef);

        RevoluteJointDef frontJointDef = new RevoluteJointDef();
        frontJointDef.initialize(frontWheel, frontAxle, frontWheel.getWorldCenter());
        frontJointDef.maxMotorTorque = 100;
        frontJointDef.motorSpeed = 0;
        frontJointDef.enableMotor = true;
        frontJoint = (RevoluteJoint) world.createJoint(frontJointDef);
    }

    /**
     * Welds the muffler and its service body to the carcase so both stay fixed relative to the
     * car; the service weld uses the anchor at the carcase's x and the muffler's height.
     */
    private void jointMuffler() {

        tempPosition.set(carcase.getPosition().x, muffler.getWorldCenter().y);
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.initialize(carcase, mufflerService, tempPosition);
        tempPosition.set(carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);
        WeldJointDef weldJointDef2 = new WeldJointDef();
        weldJointDef2.initialize(carcase, muffler, tempPosition);
        world.createJoint(weldJointDef2);
        world.createJoint(weldJointDef);
    }
    /**
     * Welds the nitro marker and its service body to the carcase in the same way as jointMuffler.
     */
    private void jointNitro() {

        tempPosition.set(carcase.getPosition().x, nitroPoint.getWorldCenter().y);
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.initialize(carcase, nitroService, tempPosition);
        tempPosition.set(carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        WeldJointDef weldJointDef2 = new WeldJointDef();
        weldJointDef2.initialize(carcase, nitroPoint, tempPosition);
        world.createJoint(weldJointDef2);
        world.createJoint(weldJointDef);
    }
    /**
     * Welds the motor marker and its service body to the carcase; the service anchor lies .2 m
     * below the motor centre.
     */
    private void jointMotor() {

        tempPosition.set(motor.getPosition().x, motor.getWorldCenter().y - .2f);
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.initialize(carcase, motorService, tempPosition);
        tempPosition.set(carcase.getPosition().x + MOTOR_POSITION_X, carcase.getWorldCenter().y + MOTOR_POSITION_Y);
        WeldJointDef weldJointDef2 = new WeldJointDef();
        weldJointDef2.initialize(carcase, motor, tempPosition);
        world.createJoint(weldJointDef2);
        world.createJoint(weldJointDef);
    }

    /**
     * Joins two bodies with a revolute joint at world point (anchorX, anchorY), limited to the
     * range from angleA to angleB in degrees. initialize turns the anchor into local anchors at
     * once, so reusing tempPosition afterwards does not move the joint.
     */
    private void jointPlayerPart(Body bodyA, Body bodyB, float anchorX, float anchorY, float angleA, float angleB) {
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        tempPosition.set(anchorX, anchorY);
        revoluteJointDef.initialize(bodyA, bodyB, tempPosition);
        // градусы в радианы
        revoluteJointDef.lowerAngle = angleA * MathUtils.degreesToRadians;
        revoluteJointDef.upperAngle = angleB * MathUtils.degreesToRadians;
        revoluteJointDef.enableLimit = true;
        world.createJoint(revoluteJointDef);
    }

    /**
     * Удаляет заднюю часть и двигает ее
     */
    @Override
    public void deleteBaseRear() {
        // Removes the base rear fixture from the carcase, creates the detached piece, and moves
        // the rear suspension onto it, so the rear wheel leaves together with the back of the car.
        carcase.destroyFixture(baseRearFixture);
        // The old suspension joint still ties rearAxle to the carcase, so it must be destroyed or
        // the wheel would stay on the car.
        world.destroyJoint(baseRearJoint);
        isBaseRear = false;
        // The offset is rotated by the carcase angle: x = px + ox·cos − oy·sin and y = py + oy·cos
        // + ox·sin. At angle 0 the piece lands at (px - 1.988, py - .08).
        baseRear = createBaseRear((float) (carcase.getPosition().x + (BASE_REAR_OFFSET_X * Math.cos(carcase.getAngle()) - BASE_REAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (BASE_REAR_OFFSET_Y * Math.cos(carcase.getAngle()) + BASE_REAR_OFFSET_X * Math.sin(carcase.getAngle()))));
        // After this call the rear axle follows the detached piece, and setMotorSpeed disables the
        // rear motor because isBaseRear is now false.
        jointRearWheel(baseRear);
    }

    /**
     * Удаляет крышу и двигает ее
     */
    @Override
    public void deleteRoof() {
        // Removes the roof fixture and spawns the roof as its own body at the rotated roof offset.
        carcase.destroyFixture(roofFixture);
        isRoof = false;
        // At a carcase angle of 90°, cos is 0 and sin is 1, so the roof lands at (px - .64, py -
        // 1.014).
        roof = createRoof((float) (carcase.getPosition().x + (ROOF_OFFSET_X * Math.cos(carcase.getAngle()) - ROOF_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (ROOF_OFFSET_Y * Math.cos(carcase.getAngle()) + ROOF_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Удаляет нитро и двигает его
     */
    @Override
    public void deleteNitro() {
        // update calls this only while isNitro is true, and that flag is set only when the nitro
        // fixture was created, so the fixture exists when update reaches this line.
        carcase.destroyFixture(nitroFixture);
        isNitro = false;
        nitro = createNitro((float) (carcase.getPosition().x + (NITRO_OFFSET_X * Math.cos(carcase.getAngle()) - NITRO_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (NITRO_OFFSET_Y * Math.cos(carcase.getAngle()) + NITRO_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Удаляет переднюю часть кузова и двигает ее
     */
    @Override
    public void deleteCFront() {
        // Same detach pattern for the front panel; at angle 0 it appears at (px + .492, py + .05).
        carcase.destroyFixture(cFrontFixture);
        isCFront = false;
        cFront = createCFront((float) (carcase.getPosition().x + (CFRONT_OFFSET_X * Math.cos(carcase.getAngle()) - CFRONT_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (CFRONT_OFFSET_Y * Math.cos(carcase.getAngle()) + CFRONT_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Удаляет переднюю дверцу кузова и двигает ее
     */
    @Override
    public void deleteCFrontDoor() {
        // Same detach pattern for the front door, using its own offset.
        carcase.destroyFixture(cFrontDoorFixture);
        isCFrontDoor = false;
        cFrontDoor = createCFrontDoor((float) (carcase.getPosition().x + (CFRONT_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) - CFRONT_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (CFRONT_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) + CFRONT_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Удаляет заднюю дверцу кузова и двигает ее
     */
    @Override
    public void deleteCRearDoor() {
        // Same detach pattern for the rear door, using its own offset.
        carcase.destroyFixture(cRearDoorFixture);
        isCRearDoor = false;
        cRearDoor = createCRearDoor((float) (carcase.getPosition().x + (CREAR_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) - CREAR_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (CREAR_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) + CREAR_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Удаляет заднюю часть кузова и двигает ее
     */
    @Override
    public void deleteCRear() {
        // Same detach pattern for the rear panel, using its own offset.
        carcase.destroyFixture(cRearFixture);
        isCRear = false;
        cRear = createCRear((float) (carcase.getPosition().x + (CREAR_OFFSET_X * Math.cos(carcase.getAngle()) - CREAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (CREAR_OFFSET_Y * Math.cos(carcase.getAngle()) + CREAR_OFFSET_X * Math.sin(carcase.getAngle()))));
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

    @Override
    public TextureRegion getSmokeTexturePressed() {
        // The region is looked up in the atlas on every call rather than stored in a field.
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("smoke_pressed");
    }

    @Override
    public TextureRegion getSmokeTextureReleased() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("smoke_released");
    }

    /**
     * The super flag picks a separate particle region; the smoke textures above have one version
     * only.
     */
    @Override
    public TextureRegion getNitroParticlesTexture() {
        if (isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_particle_super");
        } else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_particle");
        }
    }

    @Override
    public TextureRegion getNitroSmokeTexture() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_smoke");
    }

    @Override
    public TextureRegion getNitroFireTexture() {
        if (isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_fire_super");
        } else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_fire");
        }
    }

    @Override
    public TextureRegion getNitroLightTexture() {
        if (isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_light_super");
        } else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_03).findRegion("nitro_light");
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

    @Override
    public boolean isAddFuel() {
        // True while the stored add-fuel count for this model is positive; setAddFuelEmpty resets
        // it to 0, which makes this false from then on.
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
     * Switches all 16 bodies built by createAuto from static to dynamic, which starts the
     * simulation of the car, its markers and the driver. Bodies of detached parts are created
     * dynamic, so they are not in this list.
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

    @Override
    public void applyNitro() {
        if (isSuperCar) {
            // Trace: at angle 0 with nitro level 3, the force is (22, 0) applied at (px - 3.08, py
            // - .11); at 90° it is (0, 22) at (px + .11, py - 3.08). powerSuperNitro is 45 only
            // when the nitro level is 1 to 8, and 0 otherwise.
            carcase.applyForce((float) (powerSuperNitro * Math.cos(carcase.getAngle())),
                    (float) (powerSuperNitro * Math.sin(carcase.getAngle())),
                    (float) ((carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle()))),
                    (float) ((carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle()))), true);
        } else {
            carcase.applyForce((float) (powerNitro * Math.cos(carcase.getAngle())),
                    (float) (powerNitro * Math.sin(carcase.getAngle())),
                    (float) ((carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle()))),
                    (float) ((carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle()))), true);
        }
    }

    @Override
    public void setMotorSpeed(float speed, boolean enable) {
        if (isBaseRear()) {
            rearJoint.setMotorSpeed(speed);
            rearJoint.enableMotor(enable);
        } else {
            rearJoint.enableMotor(false);
        }
        frontJoint.setMotorSpeed(speed);
        frontJoint.enableMotor(enable);
    }

    @Override
    public void setMotorSoundVolume(float motorSoundVolume) {
        // Changes only the instance identified by motorSoundId, so it works only after a loop has
        // been started.
        motorSound.setVolume(motorSoundId, motorSoundVolume);
    }

    @Override
    public void setMotorSoundPitch(float motorSoundPitch) {
        motorSound.setPitch(motorSoundId, motorSoundPitch);
    }

    @Override
    public void motorSoundPlay() {
        if (pref.isSoundEnabled()) {
            // Each call stops the current loop instance, starts another and replaces motorSoundId,
            // so volume and pitch changes reach the one running instance.
            motorSound.stop(motorSoundId);
            motorSoundId = motorSound.loop(motorSoundVolume);
        }
    }

    @Override
    public void motorSoundStop() {
        // Plays a separate one-shot stop sound at volume .6 through Assets when sound is enabled;
        // the looping motor instance is not touched here.
        if (pref.isSoundEnabled()) {
            Assets.getInstance().playSound("car03_motor_stop.ogg", .6f);
        }
    }

    @Override
    public void setAddFuelEmpty() {
        // Resets the stored add-fuel count to 0, so isAddFuel returns false afterwards.
        pref.setAddFuel(carModel, 0);
    }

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
        update();

        // Wheel sprites are sized to the current diameter, for example .73 m for level-1 wheels,
        // which is 58.4 px at zoom 1.
        drawService(rearWheelSprite, radiusWheel * 2, radiusWheel * 2, rearWheel);
        drawService(frontWheelSprite, radiusWheel * 2, radiusWheel * 2, frontWheel);
        // The leg is part of the carcase body, so its sprite is placed by the leg offset rotated
        // with the car, the same offset used for its fixture.
        drawService(playerLegSprite, .954f, .436f, PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        drawService(playerBodySprite, .240f, .542f, playerBody);
        drawService(playerHeadSprite, .618f, .346f, playerHead);
        drawService(playerShoulderSprite, .280f, .286f, playerShoulder);
        drawService(playerForearmSprite, .340f, .080f, playerForearm);
        drawService(playerHandSprite, .086f, .066f, playerHand);
        // The base front sprite is centred on the carcase origin and rotated by its angle.
        drawService(baseFrontSprite, 2.258f, 1.19f, carcase);
        // An attached part follows its rotated offset on the carcase, and a detached one follows
        // its own body; each flag is cleared before the body field is set, so the body branch
        // never sees null.
        if (isBaseRear()) {
            drawService(baseRearSprite, 1.898f, 1.024f, BASE_REAR_OFFSET_X, BASE_REAR_OFFSET_Y);
        } else {
            drawService(baseRearSprite, 1.898f, 1.024f, baseRear);
        }
        if (isRoof()) {
            drawService(roofSprite, 2.018f, .528f, ROOF_OFFSET_X, ROOF_OFFSET_Y);
        } else {
            drawService(roofSprite, 2.018f, .528f, roof);
        }
        // Without nitro, nitroSprite is neither positioned nor drawn, and the nitro body is never
        // created.
        if (nitroExist) {
            if (isNitro()) {
                drawService(nitroSprite, 1.124f, .528f, NITRO_OFFSET_X, NITRO_OFFSET_Y);
            } else {
                drawService(nitroSprite, 1.124f, .528f, nitro);
            }
        }
        if (isCFront()) {
            drawService(cFrontSprite, 1.284f, .794f, CFRONT_OFFSET_X, CFRONT_OFFSET_Y);
        } else {
            drawService(cFrontSprite, 1.284f, .794f, cFront);
        }
        if (isCFrontDoor()) {
            drawService(cFrontDoorSprite, 1.144f, .804f, CFRONT_DOOR_OFFSET_X, CFRONT_DOOR_OFFSET_Y);
        } else {
            drawService(cFrontDoorSprite, 1.144f, .804f, cFrontDoor);
        }
        if (isCRearDoor()) {
            drawService(cRearDoorSprite, .538f, .794f, CREAR_DOOR_OFFSET_X, CREAR_DOOR_OFFSET_Y);
        } else {
            drawService(cRearDoorSprite, .538f, .794f, cRearDoor);
        }
        if (isCRear()) {
            drawService(cRearSprite, 1.280f, .778f, CREAR_OFFSET_X, CREAR_OFFSET_Y);
        } else {
            drawService(cRearSprite, 1.280f, .778f, cRear);
        }
        // Nitro is drawn first so every later sprite covers it.
        if (nitroExist) {
            nitroSprite.draw(batch);
        }
        // With the base rear attached, panels still on the car are drawn under the wheels, and
        // panels that have flown off are drawn after the wheels so they appear in front.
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
            // These branches draw only detached pieces, and doing it after the wheels keeps them
            // on top of the car.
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
            // Drawn whether attached or not in this branch, because drawService has already placed
            // the roof on the right body or offset.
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

    // 80 пикселей на метр, экран 800x480
    private void drawService(Sprite sprite, float width, float height, Body body) {
        sprite.setSize(width * 80f / camera.zoom, height * 80f / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        tempPosition.set(body.getPosition().x * 80f, body.getPosition().y * 80f);
        // Example: a body at (10, 3) with the camera on it at zoom 1 and a 58.4 px wheel sprite
        // gives x = 400 − 29.2 = 370.8 and y = 240 − 29.2 = 210.8. At zoom 2 the sprite shrinks to
        // 29.2 px and x becomes 385.4.
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Overload for parts still on the carcase: the point comes from the offset rotated by the
     * carcase angle instead of a body position, and the same screen mapping follows.
     */
    private void drawService(Sprite sprite, float width, float height, float offsetX, float offsetY) {
        sprite.setSize(width * 80f / camera.zoom, height * 80f / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        // Uses the same rotation as the delete methods, so a detached body spawns exactly where
        // its sprite was just drawn.
        tempPosition.set(
                (float) ((carcase.getPosition().x + (offsetX * Math.cos(carcase.getAngle()) - offsetY * Math.sin(carcase.getAngle()))) * 80.0),
                (float) ((carcase.getPosition().y + (offsetY * Math.cos(carcase.getAngle()) + offsetX * Math.sin(carcase.getAngle()))) * 80.0));
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
        // Attached sprites always take the carcase angle, since their fixtures cannot turn on
        // their own.
        sprite.setRotation(carcase.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Detaches parts whose durability in GameWorld has run out, or whose base-front durability has
     * dropped past that part's limit. It then deactivates loose pieces left more than 30 m behind
     * the car in x.
     */
    private void update() {
        if (isCFront()) {
            if (gameWorld.getCFrontDurability() <= 0) {
                deleteCFront();
            }
        }
        if (isCRear()) {
            // The base-front thresholds stagger the break-up. At 60 both doors detach (≤80 and
            // ≤70); at 45 the roof goes too (<50); at 25 the nitro (<30); and below 20 the rear
            // panel. The front panel depends only on its own durability.
            if (gameWorld.getCRearDurability() <= 0 || gameWorld.getBaseFrontDurability() < 20) {
                deleteCRear();
            }
        }
        if (isRoof()) {
            if (gameWorld.getRoofDurability() <= 0 || gameWorld.getBaseFrontDurability() < 50) {
                deleteRoof();
            }
        }
        if (isNitro()) {
            if (gameWorld.getNitroDurability() <= 0 || gameWorld.getBaseFrontDurability() < 30) {
                deleteNitro();
            }
        }
        if (isCFrontDoor()) {
            // The doors have no durability of their own and break only on base-front damage, the
            // front door at 80 or below and the rear door at 70 or below.
            if (gameWorld.getBaseFrontDurability() <= 80) {
                deleteCFrontDoor();
            }
        }
        if (isCRearDoor()) {
            if (gameWorld.getBaseFrontDurability() <= 70) {
                deleteCRearDoor();
            }
        }
        if (isBaseRear()) {
            // The base rear goes last, at a base-front durability of 1 or less, which also moves
            // the rear wheel off the car.
            if (gameWorld.getBaseFrontDurability() <= 1) {
                deleteBaseRear();
            }
        }
        // Pieces more than 30 m behind the car in x are deactivated, so they stop simulating and
        // colliding. The detached base rear is not checked here and stays active.
        if (roof != null) {
            if (roof.getPosition().x < carcase.getPosition().x - 30) {
                roof.setActive(false);
            }
        }
        if (nitro != null) {
            if (nitro.getPosition().x < carcase.getPosition().x - 30) {
                nitro.setActive(false);
            }
        }
        if (cFront != null) {
            if (cFront.getPosition().x < carcase.getPosition().x - 30) {
                cFront.setActive(false);
            }
        }
        if (cFrontDoor != null) {
            if (cFrontDoor.getPosition().x < carcase.getPosition().x - 30) {
                cFrontDoor.setActive(false);
            }
        }
        if (cRearDoor != null) {
            if (cRearDoor.getPosition().x < carcase.getPosition().x - 30) {
                cRearDoor.setActive(false);
            }
        }
        if (cRear != null) {
            if (cRear.getPosition().x < carcase.getPosition().x - 30) {
                cRear.setActive(false);
            }
        }
    }

    /**
     * Turns preference levels into stats. Each chain checks levels in order and falls through to a
     * base value for 0 or any level outside its table.
     */
    private void setParametrs() {

        // Durability levels 1 to 9 raise all five ratios; any other level gives the base set (.9,
        // .1, .12, .2, 1.6). For example, level 5 gives a front-panel ratio of 6.5 and a
        // base-front ratio of 12.
        if (pref.getDurabilityCurrentLevel(carModel) == 1) { //durability
            cFrontDurabilityRatio = 1.8f;
            cRearDurabilityRatio = .19f;
            roofDurabilityRatio = .2f;
            nitroDurabilityRatio = .4f;
            baseFrontDurabilityRatio = 4f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 2) { //durability
            cFrontDurabilityRatio = 3.5f;
            cRearDurabilityRatio = .28f;
            roofDurabilityRatio = .3f;
            nitroDurabilityRatio = .6f;
            baseFrontDurabilityRatio = 6f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 3) { //durability
            cFrontDurabilityRatio = 4.5f;
            cRearDurabilityRatio = .37f;
            roofDurabilityRatio = .4f;
            nitroDurabilityRatio = .8f;
            baseFrontDurabilityRatio = 7f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 4) { //durability
            cFrontDurabilityRatio = 5.5f;
            cRearDurabilityRatio = .46f;
            roofDurabilityRatio = .5f;
            nitroDurabilityRatio = 1f;
            baseFrontDurabilityRatio = 9f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 5) { //durability
            cFrontDurabilityRatio = 6.5f;
            cRearDurabilityRatio = .55f;
            roofDurabilityRatio = .6f;
            nitroDurabilityRatio = 1.2f;
            baseFrontDurabilityRatio = 12f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 6) { //durability
            cFrontDurabilityRatio = 8f;
            cRearDurabilityRatio = .64f;
            roofDurabilityRatio = .7f;
            nitroDurabilityRatio = 1.5f;
            baseFrontDurabilityRatio = 15f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 7) { //durability
            cFrontDurabilityRatio = 10f;
            cRearDurabilityRatio = .73f;
            roofDurabilityRatio = .9f;
            nitroDurabilityRatio = 1.8f;
            baseFrontDurabilityRatio = 18f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 8) { //durability
            cFrontDurabilityRatio = 12f;
            cRearDurabilityRatio = .85f;
            roofDurabilityRatio = 1.2f;
            nitroDurabilityRatio = 2.1f;
            baseFrontDurabilityRatio = 21f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 9) { //durability
            cFrontDurabilityRatio = 15f;
            cRearDurabilityRatio = 1f;
            roofDurabilityRatio = 1.5f;
            nitroDurabilityRatio = 2.5f;
            baseFrontDurabilityRatio = 25f;
        } else {
            cFrontDurabilityRatio = .9f;
            cRearDurabilityRatio = .1f;
            roofDurabilityRatio = .12f;
            nitroDurabilityRatio = .2f;
            baseFrontDurabilityRatio = 1.6f;
        }
        // nitroExist is only ever set to true here; it starts false, so without nitro it stays
        // false for this car's life.
        if (pref.getNitroCurrentLevel(carModel) > 0) {
            nitroExist = true;
        }
        // The tank level gives fuel = 50 + 5 × level for levels 1 to 10, so level 4 gives 70. Any
        // other level gives 50.
        if (pref.getTankCurrentLevel(carModel) == 1) { //fuel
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
        // Motor levels 1 to 6 raise speed, maximum motor pitch and zoom together; any other level
        // gives 27, 1.45 and 1.1.
        if (pref.getMotorCurrentLevel(carModel) == 1) {
            speed = 29;
            maxMotorPitch = 1.5f;
            zoomRatio = 1.2f;
        } else if (pref.getMotorCurrentLevel(carModel) == 2) {
            speed = 31;
            maxMotorPitch = 1.55f;
            zoomRatio = 1.2f;
        } else if (pref.getMotorCurrentLevel(carModel) == 3) {
            speed = 34;
            maxMotorPitch = 1.6f;
            zoomRatio = 1.3f;
        } else if (pref.getMotorCurrentLevel(carModel) == 4) {
            speed = 37;
            maxMotorPitch = 1.65f;
            zoomRatio = 1.3f;
        } else if (pref.getMotorCurrentLevel(carModel) == 5) {
            speed = 40;
            maxMotorPitch = 1.7f;
            zoomRatio = 1.4f;
        } else if (pref.getMotorCurrentLevel(carModel) == 6) {
            speed = 43;
            maxMotorPitch = 1.75f;
            zoomRatio = 1.5f;
        } else {
            speed = 27;
            maxMotorPitch = 1.45f;
            zoomRatio = 1.1f;
        }

        // The super nitro force is 45 at every nitro level from 1 to 8. nitroValue is 20 + 10 ×
        // level, so level 3 gives 50 with a normal force of 22.
        powerSuperNitro = 45f;
        if (pref.getNitroCurrentLevel(carModel) == 1) {
            nitroValue = 30;
            powerNitro = 16f;
        } else if (pref.getNitroCurrentLevel(carModel) == 2) {
            nitroValue = 40;
            powerNitro = 19f;
        } else if (pref.getNitroCurrentLevel(carModel) == 3) {
            nitroValue = 50;
            powerNitro = 22f;
        } else if (pref.getNitroCurrentLevel(carModel) == 4) {
            nitroValue = 60;
            powerNitro = 24f;
        } else if (pref.getNitroCurrentLevel(carModel) == 5) {
            nitroValue = 70;
            powerNitro = 26f;
        } else if (pref.getNitroCurrentLevel(carModel) == 6) {
            nitroValue = 80;
            powerNitro = 28f;
        } else if (pref.getNitroCurrentLevel(carModel) == 7) {
            nitroValue = 90;
            powerNitro = 30f;
        } else if (pref.getNitroCurrentLevel(carModel) == 8) {
            nitroValue = 100;
            powerNitro = 32f;
        } else {
            // Without a valid nitro level, both forces are 0, so applyNitro pushes with zero force
            // even on a super car.
            nitroValue = 0;
            powerNitro = 0f;
            powerSuperNitro = 0f;
        }
    }
}
