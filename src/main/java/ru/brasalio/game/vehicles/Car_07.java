/*
 * Builds and runs one drivable car inside a Box2D world. The constructor reads upgrade levels from
 * preferences, then picks sprites and tuning numbers. It assembles the carcase, two wheels on
 * sliding axles, sensor marker bodies and a jointed driver figure, all static until setDynamic
 * releases them. Each draw call first runs update, which compares durabilities held by GameWorld
 * with fixed thresholds and breaks panels off the carcase into separate dynamic bodies. It then
 * places every sprite from body or carcase transforms and paints them in a fixed back-to-front
 * order. Motor, nitro force, sound and the rest of the tuning values reach the caller through the
 * overridden Auto methods.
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
 * Every part lives in the one World taken from GameWorld, and every fixture here uses filter group
 * -1, so Box2D never lets two parts of this car collide with each other. Lengths are in world
 * meters; only the drawing code turns them into screen pixels, at 80 pixels per meter.
 */
public class Car_07 extends Auto{

    /**
     * Key passed to every preference lookup, so the upgrade levels and the add-fuel flag read and
     * written here are the ones stored for model 7.
     */
    private int carModel = 7;

    // WHEELS
    private Body frontWheel, rearWheel;
    private Sprite frontWheelSprite, rearWheelSprite;
    /**
     * Chosen in the constructor from the wheel level before createAuto runs; it is the circle
     * radius of each wheel fixture and also half the drawn wheel sprite size, so wheel art and
     * physics grow together.
     */
    private float radiusWheel;
    /**
     * The axles are small sensor boxes placed on the wheel hubs. A wheel turns on its axle through
     * a revolute joint, and the axle slides a short way on the carcase through a prismatic joint.
     */
    private Body frontAxle, rearAxle;
    /**
     * Wheel-to-axle revolute joints whose motors setMotorSpeed drives; they start with speed 0 and
     * max torque 100.
     */
    private RevoluteJoint frontJoint, rearJoint;


    // CARCASE
    private Body carcase;
    /**
     * Offsets in meters from the carcase origin, except STARTPosition, which is the carcase's
     * world spawn point. createAuto adds them to the carcase position once, while the carcase is
     * still at angle 0. NITRO_POSITION places the nitroPoint marker body, whereas NITRO_POINT is
     * the point where applyNitro pushes. PLAYER_LEG_OFFSET serves both the leg fixture and the leg
     * sprite.
     */
    private float  STARTPositionX = 0.00f, STARTPositionY = 3f,
            FRONT_WHEEL_POSITION_X = 0.77f, FRONT_WHEEL_POSITION_Y = - 0.48f,
            REAR_WHEEL_POSITION_X = - 2.23f, REAR_WHEEL_POSITION_Y = - 0.48f,
            MUFFLER_POSITION_X = - 3.06f, MUFFLER_POSITION_Y = - 0.07f,
            NITRO_POSITION_X = - 3.54f, NITRO_POSITION_Y = 0.75f,
            MOTOR_POSITION_X = 0.78f, MOTOR_POSITION_Y = 0.24f,
            NITRO_POINT_X = - 3.54f, NITRO_POINT_Y = 0f,
            PLAYER_LEG_OFFSET_X = - 0.512f, PLAYER_LEG_OFFSET_Y = 0f;

    /**
     * Kept as fields because createCarcase and the matching create* method each refill them with
     * set(), overwriting the earlier vertices. Box2D copies a shape into the fixture at
     * createFixture, so refilling a shape leaves the fixtures already made unchanged. All seven
     * are freed in dispose.
     */
    private PolygonShape baseRearShape, roofShape, nitroShape, cFrontShape, cFrontDoorShape, cRearDoorShape, cRearShape;
    /**
     * Part sprites use the "_super" atlas regions when isSuperCar is set; the driver sprites and
     * the leg have a single variant.
     */
    private Sprite playerLegSprite, baseFrontSprite, baseRearSprite, roofSprite, nitroSprite,
            cFrontSprite, cFrontDoorSprite, cRearDoorSprite, cRearSprite, playerBodySprite, playerHeadSprite,
            playerShoulderSprite, playerForearmSprite, playerHandSprite;
    /**
     * Set per motor level in setParametrs and used here only to answer getZoomRatio.
     */
    private float zoomRatio;

    //PLAYER
    private Body playerBody, playerHead, playerShoulder, playerForearm, playerHand;

    // SERVICE ITEMS
    private Body muffler, mufflerService;
    /**
     * nitroPoint sits at NITRO_POSITION and nitroService 0.5 m right of the carcase x at the same
     * height. Both are sensor boxes welded to the carcase, so they keep that pair of points as the
     * car turns.
     */
    private Body nitroPoint, nitroService;
    /**
     * motorService starts 0.2 m under motor; both are welded to the carcase the same way.
     */
    private Body motor, motorService;

    // TEMPORARY VARS

    private Vector2 tempPosition;

    // FIXTURES
    private Body baseRear, roof, nitro, cFront, cFrontDoor, cRearDoor, cRear;
    /**
     * Kept so each delete* method can destroy exactly its own fixture on the carcase. nitroFixture
     * stays null when no nitro level is bought.
     */
    private Fixture baseRearFixture, roofFixture, nitroFixture, cFrontFixture, cFrontDoorFixture, cRearDoorFixture, cRearFixture;
    /**
     * Prismatic joint holding the rear axle to whatever body carries the rear: the carcase at
     * first, then the broken-off base rear after deleteBaseRear replaces it.
     */
    private Joint baseRearJoint;

    /**
     * Attachment flags: set true in createCarcase and cleared only by the delete* methods, so each
     * part can break once. isNitro never becomes true without a bought nitro level, which keeps
     * update from calling deleteNitro on a missing fixture.
     */
    private boolean isBaseRear, isRoof, isNitro, isCFront, isCFrontDoor, isCRearDoor, isCRear, isSuperCar;

    /**
     * Where each breakable part's own body origin sits relative to the carcase origin. The create*
     * methods subtract these from the carcase-frame vertices, so a piece spawned at the rotated
     * offset keeps its exact world outline. For example, base rear vertex (-1.13, -0.43) becomes
     * (0.908, -0.57) in the new body. The same offsets place the sprites of parts still attached.
     */
    private float BASE_REAR_OFFSET_X = - 2.038f, BASE_REAR_OFFSET_Y = 0.14f,
            ROOF_OFFSET_X = - 0.71f, ROOF_OFFSET_Y = 0.702f,
            NITRO_OFFSET_X = - 2.796f, NITRO_OFFSET_Y = 0.667f,
            CFRONT_OFFSET_X = 0.79f, CFRONT_OFFSET_Y = 0.032f,
            CFRONT_DOOR_OFFSET_X= - 0.672f, CFRONT_DOOR_OFFSET_Y = 0.06f,
            CREAR_DOOR_OFFSET_X = -1.408f, CREAR_DOOR_OFFSET_Y = 0.296f,
            CREAR_OFFSET_X = - 2.321f, CREAR_OFFSET_Y = 0.261f;

    //PARAMETRS
    private float fuelValue, speed, nitroValue, powerNitro, powerSuperNitro,
            cFrontDurabilityRatio, cRearDurabilityRatio,
            roofDurabilityRatio, nitroDurabilityRatio, baseFrontDurabilityRatio, fuelRatio, nitroRatio;
    /**
     * Preference singleton, read for every upgrade level and the sound switch, and written by
     * setAddFuelEmpty.
     */
    private MyPreferences pref;

    // NITRO IF BOUGHT

    private boolean nitroExist;

    //SOUND
    private Sound nitroSound, motorSound;
    /**
     * Handle of the looping motor sound instance. motorSoundPlay replaces it, and setVolume and
     * setPitch go through it, so they always act on the loop started last.
     */
    private long motorSoundId;
    /**
     * motorSoundVolume is the level motorSoundPlay restarts the loop at; maxMotorPitch is set per
     * motor level in setParametrs.
     */
    private float motorSoundVolume = 0.2f, motorPitchRatio = 2.5f, maxMotorPitch;

    //PARTICLES
    private float smokeMinSize = 0.03f, smokeMaxSize = 0.08f, smokePressedAlpha = 1f, smokeReleasedAlpha = 1f,
            nitroParticlesMinSize = 0.3f, nitroParticlesMaxSize = 0.6f, nitroSmokeMinSize = 0.2f, nitroSmokeMaxSize = 0.6f,
            nitroParticlesAlpha = 1f, nitroSmokeAlpha = 1f, nitroLightSize = 5f,
            nitroFireWidth = 1.492f, nitroFireHeight = 0.5f, nitroSoundVolume = 0.4f;

    // INSTANSES
    private GameWorld gameWorld;
    private World world;
    /**
     * Read on every draw call: its zoom and position turn world coordinates into sprite pixels.
     */
    private OrthographicCamera camera;

    /**
     * Order matters here. setParametrs must run before createAuto because createCarcase reads
     * nitroExist. radiusWheel must be chosen before createAuto builds the wheels, and tempPosition
     * must exist before createCarcase reuses it. fuelRatio and nitroRatio are fixed for this model
     * and do not depend on any level.
     */
    Car_07(GameWorld gameWorld){
        this.gameWorld = gameWorld;
        world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();
        this.pref = MyPreferences.getInstance();
        fuelRatio = 0.3f;
        nitroRatio = 20f;
        // Read once; it fixes the sprite set, the nitro sound, the nitro textures and which force
        // applyNitro uses for the car's whole life.
        isSuperCar = gameWorld.getService().isSuperCar();

        setParametrs();


        // The wheel level picks the radius and matching atlas regions: levels 1 to 5 grow from
        // 0.53 m to 0.67 m, and any other value, including 0, falls to the 0.5 m wheel0 set.
        // createWheel repeats the same level test to pick friction, so the two ladders have to
        // stay in step.
        if(pref.getWheelCurrentLevel(carModel) == 1){
            radiusWheel = 0.53f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel1"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel1"));
        }else if(pref.getWheelCurrentLevel(carModel) == 2){
            radiusWheel = 0.56f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel2"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel2"));
        }else if(pref.getWheelCurrentLevel(carModel) == 3){
            radiusWheel = 0.59f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel3"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel3"));
        }else if(pref.getWheelCurrentLevel(carModel) == 4){
            radiusWheel = 0.63f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel4"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel4"));
        }else if(pref.getWheelCurrentLevel(carModel) == 5){
            radiusWheel = 0.67f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel5"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel5"));
        }else {
            radiusWheel = 0.5f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("front_wheel0"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("rear_wheel0"));
        }

        // SHAPES FOR BODY PARTS
        baseRearShape = new PolygonShape();
        roofShape = new PolygonShape();
        nitroShape = new PolygonShape();
        cFrontShape = new PolygonShape();
        cFrontDoorShape = new PolygonShape();
        cRearDoorShape = new PolygonShape();
        cRearShape = new PolygonShape();

        // SPRITE FOR BODY PARTS

        playerLegSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("player_leg"));
        if(isSuperCar) baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("b_front_super"));
        else baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("b_front"));
        if(isSuperCar) baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("b_rear_super"));
        else baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("b_rear"));
        if(isSuperCar) roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("roof_super"));
        else roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("roof"));
        if (isSuperCar) nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_super"));
        else nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro"));
        if (isSuperCar) cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("c_front_super"));
        else cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("c_front"));
        if (isSuperCar) cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("c_front_door_super"));
        else cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("c_front_door"));
        if (isSuperCar) cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("c_rear_door_super"));
        else cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("c_rear_door"));
        if (isSuperCar) cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("c_rear_super"));
        else cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("c_rear"));
        playerBodySprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("player_body"));
        playerHeadSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("player_head"));
        playerShoulderSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("player_shoulder"));
        playerForearmSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("player_forearm"));
        playerHandSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("player_hand"));

        // Shared scratch vector. Every method that uses it copies the value out at once (setAsBox,
        // joint initialize, setPosition), so one instance serves all of them.
        tempPosition = new Vector2();

        // CREATION OF BODY PARTS
        createAuto();

        // SETTING SOUND
        motorSound = Assets.getInstance().getSound("car07_motor.ogg");
        // The loop starts muted at volume 0 so that an id exists for later volume and pitch calls.
        // With sound disabled no loop starts and motorSoundId keeps its default of 0.
        if(pref.isSoundEnabled()) motorSoundId = motorSound.loop(0);
        if(isSuperCar) nitroSound = Assets.getInstance().getSound("super_nitro.ogg");
        else nitroSound = Assets.getInstance().getSound("nitro.ogg");

    }

    /**
     * Returns a static wheel circle at (x, y); setDynamic makes it move later. Friction follows
     * the wheel level: for example, level 3 gives 0.7 with the 0.59 m radius chosen in the
     * constructor, while unknown levels give 0.5. Sleeping is switched off so a wheel held only by
     * joints stays in the simulation.
     */
    private Body createWheel(float radiusWheel, float x, float y){
        CircleShape circle = new CircleShape();
        circle.setRadius(radiusWheel);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        if(pref.getWheelCurrentLevel(carModel)==1)
        fixtureDef.friction = 0.55f;
        else if(pref.getWheelCurrentLevel(carModel)==2)
        fixtureDef.friction = 0.6f;
        else if(pref.getWheelCurrentLevel(carModel)==3)
        fixtureDef.friction = 0.7f;
        else if(pref.getWheelCurrentLevel(carModel)==4)
            fixtureDef.friction = 0.8f;
        else if(pref.getWheelCurrentLevel(carModel)==5)
            fixtureDef.friction = 0.9f;
        else fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = circle;
        fixtureDef.filter.groupIndex = -1;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);


        // Safe to free at once because createFixture has already copied the circle into the
        // fixture.
        circle.dispose();
        return body;
    }

    /**
     * Makes a small static sensor box with half extents width by height. As a sensor it reports
     * overlaps but gives no collision response, so it can carry joints or mark a point without
     * pushing anything. It serves the two wheel axles and all six marker bodies.
     */
    private Body createAxle(float width, float height, float x, float y){
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 1;
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        fixtureDef.filter.groupIndex = -1;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        shape.dispose();
        return body;
    }

    /**
     * Builds the one carcase body that carries every attached part as its own fixture, in local
     * coordinates around the body origin at (x, y). Densities put most of the mass in the base
     * (2.5 front, 2 rear), while panels weigh 0.1 and the leg 0.01. Each kept fixture gets a
     * string user data naming its part, and the attachment flags are raised here.
     */
    private Body createCarcase(float x, float y){
        PolygonShape shapePlayerLeg = new PolygonShape();
        tempPosition.set(PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        // setAsBox takes half extents, so the leg box is 0.954 by 0.436 m, the same size draw
        // gives the leg sprite, centred at the leg offset.
        shapePlayerLeg.setAsBox(0.477f, 0.218f, tempPosition, 0);

        FixtureDef fixtureDefPlayerLeg = new FixtureDef();
        fixtureDefPlayerLeg.restitution = 0.1f;
        fixtureDefPlayerLeg.friction = 0.5f;
        fixtureDefPlayerLeg.density = 0.01f;
        fixtureDefPlayerLeg.filter.groupIndex = -1;
        fixtureDefPlayerLeg.shape = shapePlayerLeg;

        //CARCASE
        PolygonShape shape = new PolygonShape();
        // Base front outline in carcase coordinates. Every polygon in this class has 6 to 8
        // vertices, within Box2D's default limit of 8.
        shape.set(new Vector2[]{
                new Vector2(1.38f, -0.43f), new Vector2(1.43f, -0.4f),
                new Vector2(1.43f, 0.1f), new Vector2(0.32f, 0.44f),
                new Vector2(-1.38f, -0.22f),
                new Vector2(-1.13f, -0.43f)});

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 2.5f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = shape;

        //BASE_REAR
        Vector2[] vectors = new Vector2[7];
        vectors[0] = new Vector2( - 1.13f,- 0.43f);
        vectors[1] = new Vector2( - 1.24f,0.46f);
        vectors[2] = new Vector2(- 1.71f,0.96f );
        vectors[3] = new Vector2(- 2.12f, 0.88f);
        vectors[4] = new Vector2(-2.93f,0.5f);
        vectors[5] = new Vector2( -2.93f, -0.25f);
        vectors[6] = new Vector2( - 2.83f, -0.43f);
        // These base rear vertices appear again in createBaseRear, shifted by BASE_REAR_OFFSET, so
        // the broken piece matches this outline.
        baseRearShape.set(vectors);

        FixtureDef fixtureDefBaseRear = new FixtureDef();
        fixtureDefBaseRear.restitution = 0.1f;
        fixtureDefBaseRear.friction = 0.5f;
        fixtureDefBaseRear.density = 2f;
        fixtureDefBaseRear.filter.groupIndex = -1;
        fixtureDefBaseRear.shape = baseRearShape;

        //ROOF
        vectors = new Vector2[7];
        vectors[0] = new Vector2(0.34f, 0.41f);
        vectors[1] = new Vector2(-0.34f, 0.89f);
        vectors[2] = new Vector2(-0.65f, 1.03f );
        vectors[3] = new Vector2(-0.93f, 1.04f);
        vectors[4] = new Vector2(-1.73f, 0.97f);
        vectors[5] = new Vector2(-1.72f, 0.89f);
        vectors[6] = new Vector2(0.26f, 0.36f);
        roofShape.set(vectors);

        FixtureDef fixtureDefRoof = new FixtureDef();
        fixtureDefRoof.restitution = 0.1f;
        fixtureDefRoof.friction = 0.5f;
        fixtureDefRoof.density = 0.1f;
        fixtureDefRoof.filter.groupIndex = -1;
        fixtureDefRoof.shape = roofShape;

        //NITRO
        vectors = new Vector2[8];
        vectors[0] = new Vector2(- 2.05f, 0.82f);
        vectors[1] = new Vector2(- 2.1f, 0.92f);
        vectors[2] = new Vector2(- 2.69f, 1.15f);
        vectors[3] = new Vector2(- 3.35f, 1.03f);
        vectors[4] = new Vector2(- 3.54f, 0.92f);
        vectors[5] = new Vector2(- 3.54f, 0.58f);
        vectors[6] = new Vector2(- 3.33f, 0.42f);
        vectors[7] = new Vector2(- 2.86f, 0.17f);
        nitroShape.set(vectors);

        FixtureDef fixtureDefNitro = new FixtureDef();
        fixtureDefNitro.restitution = 0.1f;
        fixtureDefNitro.friction = 0.5f;
        fixtureDefNitro.density = 0.1f;
        fixtureDefNitro.filter.groupIndex = -1;
        fixtureDefNitro.shape = nitroShape;

        //CFRONT
        vectors = new Vector2[8];
        vectors[0] = new Vector2(1.51f, -0.4f);
        vectors[1] = new Vector2(1.63f, -0.31f );
        vectors[2] = new Vector2(1.65f, -0.15f);
        vectors[3] = new Vector2(1.54f, 0.18f);
        vectors[4] = new Vector2(0.29f, 0.47f);
        vectors[5] = new Vector2(0.14f, 0.44f);
        vectors[6] = new Vector2(-0.07f, -0.32f);
        vectors[7] = new Vector2(0.24f, -0.38f);
        cFrontShape.set(vectors);

        FixtureDef fixtureDefCFront = new FixtureDef();
        fixtureDefCFront.restitution = 0.1f;
        fixtureDefCFront.friction = 0.5f;
        fixtureDefCFront.density = 0.1f;
        fixtureDefCFront.filter.groupIndex = -1;
        fixtureDefCFront.shape = cFrontShape;

        //CFRONT_DOOR
        vectors = new Vector2[7];
        vectors[0] = new Vector2(-0.34f, -0.39f);
        vectors[1] = new Vector2(-0.06f, -0.32f );
        vectors[2] = new Vector2(0.15f, 0.44f);
        vectors[3] = new Vector2(-1.26f, 0.51f);
        vectors[4] = new Vector2(-1.29f, 0.49f);
        vectors[5] = new Vector2(-1.5f, -0.11f);
        vectors[6] = new Vector2(-1.47f, -0.16f);
        cFrontDoorShape.set(vectors);

        FixtureDef fixtureDefCFrontDoor = new FixtureDef();
        fixtureDefCFrontDoor.restitution = 0.1f;
        fixtureDefCFrontDoor.friction = 0.5f;
        fixtureDefCFrontDoor.density = 0.1f;
        fixtureDefCFrontDoor.filter.groupIndex = -1;
        fixtureDefCFrontDoor.shape = cFrontDoorShape;

        //CREAR_DOOR
        vectors = new Vector2[7];
        vectors[0] = new Vector2(-0.72f, -0.31f);
        vectors[1] = new Vector2(-0.72f, -0.16f );
        vectors[2] = new Vector2(-1.23f, 0.49f);
        vectors[3] = new Vector2(-1.7f, 0.97f);
        vectors[4] = new Vector2(-2.1f, 0.9f);
        vectors[5] = new Vector2(-1.57f, -0.35f);
        vectors[6] = new Vector2(-1.55f, -0.38f);
        cRearDoorShape.set(vectors);

        FixtureDef fixtureDefCRearDoor = new FixtureDef();
        fixtureDefCRearDoor.restitution = 0.1f;
        fixtureDefCRearDoor.friction = 0.5f;
        fixtureDefCRearDoor.density = 0.1f;
        fixtureDefCRearDoor.filter.groupIndex = -1;
        fixtureDefCRearDoor.shape = cRearDoorShape;

        //CREAR
        vectors = new Vector2[8];
        vectors[0] = new Vector2(-1.54f,-0.4f);
        vectors[1] = new Vector2(-1.5f,-0.35f);
        vectors[2] = new Vector2(-1.5f,-0.15f);
        vectors[3] = new Vector2(-2.09f,0.92f);
        vectors[4] = new Vector2(-2.56f,0.77f);
        vectors[5] = new Vector2(-2.98f,0.49f);
        vectors[6] = new Vector2(-3.13f,0.18f);
        vectors[7] = new Vector2(-3.05f,-0.25f);
        cRearShape.set(vectors);

        FixtureDef fixtureDefCRear = new FixtureDef();
        fixtureDefCRear.restitution = 0.1f;
        fixtureDefCRear.friction = 0.5f;
        fixtureDefCRear.density = 0.1f;
        fixtureDefCRear.filter.groupIndex = -1;
        fixtureDefCRear.shape = cRearShape;


        //CARCASE BODY
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.1f;

        Body body = world.createBody(bodyDef);
        // The base front fixture is not stored, because nothing ever removes it.
        Fixture baseFront = body.createFixture(fixtureDef);
        body.createFixture(fixtureDefPlayerLeg);
        baseRearFixture = body.createFixture(fixtureDefBaseRear);
        roofFixture = body.createFixture(fixtureDefRoof);
        // Made only when a nitro level is bought. This test matches the one that set nitroExist in
        // setParametrs, so nitroFixture is non-null exactly when the nitroExist-guarded lines
        // below touch it.
        if(pref.getNitroCurrentLevel(carModel)>0) nitroFixture = body.createFixture(fixtureDefNitro);
        cFrontFixture = body.createFixture(fixtureDefCFront);
        cFrontDoorFixture = body.createFixture(fixtureDefCFrontDoor);
        cRearDoorFixture = body.createFixture(fixtureDefCRearDoor);
        cRearFixture = body.createFixture(fixtureDefCRear);
        // Sleeping stays off so the carcase keeps being simulated even while it rests before
        // setDynamic or on the ground.
        body.setSleepingAllowed(false);

        // BODY FIXTURES USER DATA
        baseFront.setUserData("base_front");
        baseRearFixture.setUserData("base_rear");
        roofFixture.setUserData("roof");
        if(nitroExist) nitroFixture.setUserData("nitro");
        cFrontFixture.setUserData("c_front");
        cFrontDoorFixture.setUserData("c_front_door");
        cRearDoorFixture.setUserData("c_rear_door");
        cRearFixture.setUserData("c_rear");

        // BODY FIXTURES STATUS IS EXIST
        isBaseRear = true;
        isRoof = true;
        if(nitroExist) isNitro = true;
        isCFront = true;
        isCFrontDoor = true;
        isCRearDoor = true;
        isCRear = true;

        // Frees only the two local shapes; the field shapes are kept for the create* methods and
        // freed in dispose.
        shape.dispose();
        shapePlayerLeg.dispose();
        return body;
    }

    /**
     * Spawns the broken-off base rear as its own dynamic body at (x, y), the rotated
     * BASE_REAR_OFFSET point computed by deleteBaseRear. It takes the carcase's angle and its
     * linear and angular velocity, so it starts moving with the car instead of from rest. Angular
     * damping of 2.5, against the carcase's 0.1, makes the loose piece stop spinning sooner.
     */
    private Body createBaseRear(float x, float y){

        Vector2[] vectors = new Vector2[7];
        vectors[0] = new Vector2( - 1.13f - BASE_REAR_OFFSET_X,- 0.43f - BASE_REAR_OFFSET_Y);
        vectors[1] = new Vector2( - 1.24f - BASE_REAR_OFFSET_X,0.46f - BASE_REAR_OFFSET_Y);
        vectors[2] = new Vector2(- 1.71f - BASE_REAR_OFFSET_X,0.96f - BASE_REAR_OFFSET_Y);
        vectors[3] = new Vector2(- 2.12f - BASE_REAR_OFFSET_X, 0.88f - BASE_REAR_OFFSET_Y);
        vectors[4] = new Vector2(-2.93f - BASE_REAR_OFFSET_X,0.5f - BASE_REAR_OFFSET_Y);
        vectors[5] = new Vector2( -2.93f - BASE_REAR_OFFSET_X, -0.25f - BASE_REAR_OFFSET_Y);
        vectors[6] = new Vector2( - 2.83f - BASE_REAR_OFFSET_X, -0.43f - BASE_REAR_OFFSET_Y);
        baseRearShape.set(vectors);

        FixtureDef fixtureDefBaseRear = new FixtureDef();
        fixtureDefBaseRear.restitution = 0.1f;
        fixtureDefBaseRear.friction = 0.5f;
        fixtureDefBaseRear.density = 2f;
        fixtureDefBaseRear.filter.groupIndex = -1;
        fixtureDefBaseRear.shape = baseRearShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle =  carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDefBaseRear);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Same pattern for the roof: vertex (0.34, 0.41) becomes (1.05, -0.292) in the new body, so
     * the piece appears exactly where the roof fixture was. It keeps restitution 0.1, like the
     * attached roof.
     */
    private Body createRoof(float x, float y){

        Vector2[] vectors = new Vector2[7];
        vectors[0] = new Vector2(0.34f - ROOF_OFFSET_X, 0.41f - ROOF_OFFSET_Y);
        vectors[1] = new Vector2(-0.34f - ROOF_OFFSET_X, 0.89f - ROOF_OFFSET_Y);
        vectors[2] = new Vector2(-0.65f - ROOF_OFFSET_X, 1.03f - ROOF_OFFSET_Y);
        vectors[3] = new Vector2(-0.93f - ROOF_OFFSET_X, 1.04f - ROOF_OFFSET_Y);
        vectors[4] = new Vector2(-1.73f - ROOF_OFFSET_X, 0.97f - ROOF_OFFSET_Y);
        vectors[5] = new Vector2(-1.72f - ROOF_OFFSET_X, 0.89f - ROOF_OFFSET_Y);
        vectors[6] = new Vector2(0.26f - ROOF_OFFSET_X, 0.36f - ROOF_OFFSET_Y);
        roofShape.set(vectors);

        FixtureDef fixtureDefRoof = new FixtureDef();
        fixtureDefRoof.restitution = 0.1f;
        fixtureDefRoof.friction = 0.5f;
        fixtureDefRoof.density = 0.1f;
        fixtureDefRoof.filter.groupIndex = -1;
        fixtureDefRoof.shape = roofShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle =  carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDefRoof);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Rear cover piece. Unlike the roof, nitro and base rear pieces, the loose panels use
     * restitution 0.3, so they bounce more than the 0.1 they had on the carcase.
     */
    private Body createCRear(float x, float y){
        Vector2[] vectors = new Vector2[8];
        vectors[0] = new Vector2(-1.54f - CREAR_OFFSET_X,-0.4f - CREAR_OFFSET_Y);
        vectors[1] = new Vector2(-1.5f - CREAR_OFFSET_X,-0.35f - CREAR_OFFSET_Y);
        vectors[2] = new Vector2(-1.5f - CREAR_OFFSET_X,-0.15f - CREAR_OFFSET_Y);
        vectors[3] = new Vector2(-2.09f - CREAR_OFFSET_X,0.92f - CREAR_OFFSET_Y);
        vectors[4] = new Vector2(-2.56f - CREAR_OFFSET_X,0.77f - CREAR_OFFSET_Y);
        vectors[5] = new Vector2(-2.98f - CREAR_OFFSET_X,0.49f - CREAR_OFFSET_Y);
        vectors[6] = new Vector2(-3.13f - CREAR_OFFSET_X,0.18f - CREAR_OFFSET_Y);
        vectors[7] = new Vector2(-3.05f - CREAR_OFFSET_X,-0.25f - CREAR_OFFSET_Y);
        cRearShape.set(vectors);

        FixtureDef fixtureDefCRear = new FixtureDef();
        fixtureDefCRear.restitution = 0.3f;
        fixtureDefCRear.friction = 0.5f;
        fixtureDefCRear.density = 0.1f;
        fixtureDefCRear.filter.groupIndex = -1;
        fixtureDefCRear.shape = cRearShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle =  carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDefCRear);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Rear door piece, built the same way with CREAR_DOOR_OFFSET shifting the vertices and
     * restitution 0.3.
     */
    private Body createCRearDoor(float x, float y){
        Vector2[] vectors = new Vector2[7];
        vectors[0] = new Vector2(-0.72f - CREAR_DOOR_OFFSET_X, -0.31f - CREAR_DOOR_OFFSET_Y);
        vectors[1] = new Vector2(-0.72f - CREAR_DOOR_OFFSET_X, -0.16f - CREAR_DOOR_OFFSET_Y);
        vectors[2] = new Vector2(-1.23f - CREAR_DOOR_OFFSET_X, 0.49f - CREAR_DOOR_OFFSET_Y);
        vectors[3] = new Vector2(-1.7f - CREAR_DOOR_OFFSET_X, 0.97f - CREAR_DOOR_OFFSET_Y);
        vectors[4] = new Vector2(-2.1f - CREAR_DOOR_OFFSET_X, 0.9f - CREAR_DOOR_OFFSET_Y);
        vectors[5] = new Vector2(-1.57f - CREAR_DOOR_OFFSET_X, -0.35f - CREAR_DOOR_OFFSET_Y);
        vectors[6] = new Vector2(-1.55f - CREAR_DOOR_OFFSET_X, -0.38f - CREAR_DOOR_OFFSET_Y);
        cRearDoorShape.set(vectors);

        FixtureDef fixtureDefCRearDoor = new FixtureDef();
        fixtureDefCRearDoor.restitution = 0.3f;
        fixtureDefCRearDoor.friction = 0.5f;
        fixtureDefCRearDoor.density = 0.1f;
        fixtureDefCRearDoor.filter.groupIndex = -1;
        fixtureDefCRearDoor.shape = cRearDoorShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle =  carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDefCRearDoor);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Front door piece; it breaks off first, once base front durability reaches 80 or less.
     */
    private Body createCFrontDoor(float x, float y){

        Vector2[] vectors = new Vector2[7];
        vectors[0] = new Vector2(-0.34f - CFRONT_DOOR_OFFSET_X, -0.39f - CFRONT_DOOR_OFFSET_Y);
        vectors[1] = new Vector2(-0.06f - CFRONT_DOOR_OFFSET_X, -0.32f - CFRONT_DOOR_OFFSET_Y);
        vectors[2] = new Vector2(0.15f - CFRONT_DOOR_OFFSET_X, 0.44f - CFRONT_DOOR_OFFSET_Y);
        vectors[3] = new Vector2(-1.26f - CFRONT_DOOR_OFFSET_X, 0.51f - CFRONT_DOOR_OFFSET_Y);
        vectors[4] = new Vector2(-1.29f - CFRONT_DOOR_OFFSET_X, 0.49f - CFRONT_DOOR_OFFSET_Y);
        vectors[5] = new Vector2(-1.5f - CFRONT_DOOR_OFFSET_X, -0.11f - CFRONT_DOOR_OFFSET_Y);
        vectors[6] = new Vector2(-1.47f - CFRONT_DOOR_OFFSET_X, -0.16f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoorShape.set(vectors);

        FixtureDef fixtureDefCFrontDoor = new FixtureDef();
        fixtureDefCFrontDoor.restitution = 0.3f;
        fixtureDefCFrontDoor.friction = 0.5f;
        fixtureDefCFrontDoor.density = 0.1f;
        fixtureDefCFrontDoor.filter.groupIndex = -1;
        fixtureDefCFrontDoor.shape = cFrontDoorShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle =  carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDefCFrontDoor);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Front cover piece; update breaks it off when its own durability in GameWorld reaches 0,
     * whatever the base front durability is.
     */
    private Body createCFront(float x, float y){

        Vector2[] vectors = new Vector2[8];
        vectors[0] = new Vector2(1.51f - CFRONT_OFFSET_X, -0.4f - CFRONT_OFFSET_Y);
        vectors[1] = new Vector2(1.63f - CFRONT_OFFSET_X, -0.31f - CFRONT_OFFSET_Y);
        vectors[2] = new Vector2(1.65f - CFRONT_OFFSET_X, -0.15f - CFRONT_OFFSET_Y);
        vectors[3] = new Vector2(1.54f - CFRONT_OFFSET_X, 0.18f - CFRONT_OFFSET_Y);
        vectors[4] = new Vector2(0.29f - CFRONT_OFFSET_X, 0.47f - CFRONT_OFFSET_Y);
        vectors[5] = new Vector2(0.14f - CFRONT_OFFSET_X, 0.44f - CFRONT_OFFSET_Y);
        vectors[6] = new Vector2(-0.07f - CFRONT_OFFSET_X, -0.32f - CFRONT_OFFSET_Y);
        vectors[7] = new Vector2(0.24f - CFRONT_OFFSET_X, -0.38f - CFRONT_OFFSET_Y);
        cFrontShape.set(vectors);

        FixtureDef fixtureDefCFront = new FixtureDef();
        fixtureDefCFront.restitution = 0.3f;
        fixtureDefCFront.friction = 0.5f;
        fixtureDefCFront.density = 0.1f;
        fixtureDefCFront.filter.groupIndex = -1;
        fixtureDefCFront.shape = cFrontShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle =  carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDefCFront);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Nitro tank piece. It only runs after the tank was created, because update calls deleteNitro
     * only while isNitro holds.
     */
    private Body createNitro(float x, float y){
        Vector2[] vectors = new Vector2[8];
        vectors[0] = new Vector2(- 2.05f - NITRO_OFFSET_X, 0.82f - NITRO_OFFSET_Y);
        vectors[1] = new Vector2(- 2.1f - NITRO_OFFSET_X, 0.92f - NITRO_OFFSET_Y);
        vectors[2] = new Vector2(- 2.69f - NITRO_OFFSET_X, 1.15f - NITRO_OFFSET_Y);
        vectors[3] = new Vector2(- 3.35f - NITRO_OFFSET_X, 1.03f - NITRO_OFFSET_Y);
        vectors[4] = new Vector2(- 3.54f - NITRO_OFFSET_X, 0.92f - NITRO_OFFSET_Y);
        vectors[5] = new Vector2(- 3.54f - NITRO_OFFSET_X, 0.58f - NITRO_OFFSET_Y);
        vectors[6] = new Vector2(- 3.33f - NITRO_OFFSET_X, 0.42f - NITRO_OFFSET_Y);
        vectors[7] = new Vector2(- 2.86f - NITRO_OFFSET_X, 0.17f - NITRO_OFFSET_Y);
        nitroShape.set(vectors);

        FixtureDef fixtureDefNitro = new FixtureDef();
        fixtureDefNitro.restitution = 0.1f;
        fixtureDefNitro.friction = 0.5f;
        fixtureDefNitro.density = 0.1f;
        fixtureDefNitro.filter.groupIndex = -1;
        fixtureDefNitro.shape = nitroShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle =  carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDefNitro);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Static box for one driver part, with half extents width by height and density 0.01, so the
     * figure barely loads the car. Each fixture carries "player" as user data, and sleeping is off
     * so the parts stay simulated while they hang on joints.
     */
    private Body createPlayerPart(float x, float y, float width, float height){
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.01f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("player");
        body.setSleepingAllowed(false);

        shape.dispose();
        return body;
    }

    /**
     * All bodies are created first and the joints after, because the joint definitions read world
     * centres of bodies that must already exist. Placement adds fixed offsets to the carcase
     * position while the carcase is still at angle 0. For example, the front wheel starts at
     * (0.77, 2.52) from the spawn point (0, 3). The axles are put on the wheel centres, so the
     * wheel-axle anchor is the hub.
     */
    private void createAuto(){

        // CREATING BODIES
        carcase = createCarcase(STARTPositionX, STARTPositionY);
        frontWheel = createWheel(radiusWheel, carcase.getPosition().x + FRONT_WHEEL_POSITION_X, carcase.getPosition().y + FRONT_WHEEL_POSITION_Y);
        rearWheel = createWheel(radiusWheel, carcase.getPosition().x + REAR_WHEEL_POSITION_X, carcase.getPosition().y + REAR_WHEEL_POSITION_Y);
        frontAxle = createAxle(0.16f, 0.16f, frontWheel.getWorldCenter().x, frontWheel.getWorldCenter().y);
        rearAxle = createAxle(0.16f, 0.16f, rearWheel.getWorldCenter().x, rearWheel.getWorldCenter().y);
        muffler = createAxle(0.1f, 0.1f, carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);
        mufflerService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, muffler.getWorldCenter().y);
        nitroPoint = createAxle(0.1f, 0.1f, carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        nitroService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, nitroPoint.getWorldCenter().y);
        motor = createAxle(0.1f, 0.1f, carcase.getPosition().x + MOTOR_POSITION_X, carcase.getPosition().y + MOTOR_POSITION_Y);
        motorService = createAxle(0.1f, 0.1f, motor.getWorldCenter().x, motor.getWorldCenter().y - 0.2f);
        playerBody = createPlayerPart(carcase.getPosition().x - 0.934f, carcase.getPosition().y +0.419f, 0.12f, 0.271f);
        playerHead = createPlayerPart(carcase.getPosition().x - 1.041f, carcase.getPosition().y + 0.753f, 0.309f, 0.173f);
        playerShoulder = createPlayerPart(carcase.getPosition().x - 0.904f, carcase.getPosition().y + 0.432f, 0.140f, 0.143f);
        playerForearm = createPlayerPart(carcase.getPosition().x - 0.643f, carcase.getPosition().y + 0.323f, 0.17f, 0.040f);
        playerHand = createPlayerPart(carcase.getPosition().x - 0.479f, carcase.getPosition().y + 0.361f, 0.043f, 0.033f);

        //CREATE JOINTS
        jointAxle();
        jointFrontWheel();
        jointRearWheel(carcase);
        jointMuffler();
        jointNitro();
        jointMotor();
        // Driver chain: carcase to body to head, and body to shoulder to forearm to hand. The last
        // call pins the hand back to the carcase with a 0 to 0 degree limit, closing the loop so
        // the hand holds its place while the other limits let the figure sway a few degrees.
        jointPlayerPart(carcase, playerBody, playerBody.getWorldCenter().x, playerBody.getWorldCenter().y - 0.15f, -5, 5);
        jointPlayerPart(playerBody, playerHead, playerHead.getWorldCenter().x + 0.15f, playerHead.getWorldCenter().y - 0.23f, -3, 3);
        jointPlayerPart(playerBody, playerShoulder, playerShoulder.getWorldCenter().x - 0.06f, playerShoulder.getWorldCenter().y + 0.11f, -3, 10);
        jointPlayerPart(playerShoulder, playerForearm, playerForearm.getWorldCenter().x - 0.14f, playerForearm.getWorldCenter().y + 0.0f, -3, 3);
        jointPlayerPart(playerForearm, playerHand, playerHand.getWorldCenter().x + 0.0f, playerForearm.getWorldCenter().y + 0.0f, -5, 5);
        jointPlayerPart(carcase, playerHand, playerHand.getWorldCenter().x, playerHand.getWorldCenter().y, 0, 0);



    }

    /**
     * Prismatic joint along (0, -1) with translation limited to -0.05..0, so the front axle can
     * shift at most 0.05 m up from where it was created relative to the carcase, and never below
     * it.
     */
    private void jointFrontWheel(){
        PrismaticJointDef jointDef = new PrismaticJointDef();

        jointDef.initialize(carcase, frontAxle, frontAxle.getWorldCenter(), new Vector2(0.0f, -1.0f));
        jointDef.upperTranslation = 0.0f;
        jointDef.lowerTranslation = -0.05f;
        jointDef.enableLimit = true;
        jointDef.enableMotor = true;
        world.createJoint(jointDef);
    }

    private void jointRearWheel(Body body){
        //создание соединения между рамой и задней осью (вертикальное положение оси)

        PrismaticJointDef jointDef = new PrismaticJointDef();
        // Takes the body as a parameter so the same axle limits can hold the rear axle to the
        // carcase or to the detached base rear; the anchor is the rear axle's current world
        // centre.
        jointDef.initialize(body, rearAxle, rearAxle.getWorldCenter(), new Vector2(0.0f, -1.0f));
        jointDef.upperTranslation = 0.0f;
        jointDef.lowerTranslation = -0.05f;
        jointDef.enableLimit = true;
        jointDef.enableMotor = true;
        // Stored so deleteBaseRear can destroy it; each call overwrites the field with the newest
        // joint.
        baseRearJoint = world.createJoint(jointDef);
    }

    /**
     * With motor speed 0 and max torque 100 the enabled motors act as a brake: they hold each
     * wheel still against up to that torque until setMotorSpeed sets a speed.
     */
    private void jointAxle(){
        RevoluteJointDef jointDef = new RevoluteJointDef();

        jointDef.initialize(rearWheel, rearAxle, rearWheel.getWorldCenter());
        jointDef.maxMotorTorque = 100.0f;
        jointDef.motorSpeed = 0.0f;
        jointDef.enableMotor = true;
        rearJoint = (RevoluteJoint) world.createJoint(jointDef);

        RevoluteJointDef jointDef2 = new RevoluteJointDef();
        jointDef2.initialize(frontWheel, frontAxle, frontWheel.getWorldCenter());
        jointDef2.maxMotorTorque = 100.0f;
        jointDef2.motorSpeed = 0.0f;
        jointDef2.enableMotor = true;
        frontJoint = (RevoluteJoint) world.createJoint(jointDef2);
    }

    /**
     * Welds the muffler and its service point to the carcase. In Box2D, initialize turns the world
     * anchor into local anchors at once, so reusing tempPosition for the second anchor does not
     * move the first; the creation order of the two joints does not change the result.
     */
    private void jointMuffler(){
        tempPosition.set(carcase.getPosition().x, muffler.getWorldCenter().y);
        WeldJointDef jointDef = new WeldJointDef();
        jointDef.initialize(carcase, mufflerService, tempPosition);

        tempPosition.set(carcase.getPosition().x +MUFFLER_POSITION_X, carcase.getPosition().y +MUFFLER_POSITION_Y);
        WeldJointDef jointDef2 = new WeldJointDef();
        jointDef2.initialize(carcase, muffler, tempPosition);
        world.createJoint(jointDef2);
        world.createJoint(jointDef);
    }

    /**
     * Same double weld for nitroPoint and nitroService, anchored at the carcase x for the service
     * body and at NITRO_POSITION for the point.
     */
    private void jointNitro(){
        tempPosition.set(carcase.getPosition().x, nitroPoint.getWorldCenter().y);
        WeldJointDef jointDef = new WeldJointDef();
        jointDef.initialize(carcase, nitroService, tempPosition);

        tempPosition.set(carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        WeldJointDef jointDef2 = new WeldJointDef();
        jointDef2.initialize(carcase, nitroPoint, tempPosition);
        world.createJoint(jointDef2);
        world.createJoint(jointDef);
    }

    /**
     * Same double weld for motor and motorService, the service anchor 0.2 m under the motor.
     */
    private void jointMotor(){
        tempPosition.set(motor.getPosition().x, motor.getWorldCenter().y - 0.2f);
        WeldJointDef jointDef = new WeldJointDef();
        jointDef.initialize(carcase, motorService, tempPosition);

        tempPosition.set(carcase.getPosition().x +MOTOR_POSITION_X, carcase.getWorldCenter().y + MOTOR_POSITION_Y);
        WeldJointDef jointDef2 = new WeldJointDef();
        jointDef2.initialize(carcase, motor, tempPosition);
        world.createJoint(jointDef2);
        world.createJoint(jointDef);
    }

    /**
     * Limits arrive in degrees and are converted to radians; for example, -5..5 becomes about
     * -0.087..0.087 rad. The bodies are created without rotation, so the angles are measured from
     * their starting pose.
     */
    private void jointPlayerPart(Body bodyA, Body bodyB, float x, float y, float lowerAngle, float upperAngle){
        RevoluteJointDef jointDef = new RevoluteJointDef();
        tempPosition.set(x, y);
        jointDef.initialize(bodyA, bodyB, tempPosition);
        jointDef.lowerAngle = lowerAngle * MathUtils.degreesToRadians;
        jointDef.upperAngle = upperAngle * MathUtils.degreesToRadians;
        jointDef.enableLimit = true;
        world.createJoint(jointDef);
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
    public Body getMuffler() {return muffler; }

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
        // Looked up in the atlas on each call rather than cached, which makes every call pay a
        // region lookup.
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("smoke_pressed");
    }

    @Override
    public TextureRegion getSmokeTextureReleased() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("smoke_released");
    }

    @Override
    public TextureRegion getNitroParticlesTexture() {
        // The super variant is chosen from isSuperCar, which is fixed at construction.
        if(isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_particle_super");
        else return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_particle");
    }

    @Override
    public TextureRegion getNitroSmokeTexture() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_smoke");
    }

    @Override
    public TextureRegion getNitroFireTexture() {
        if(isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_fire_super");
        else return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_fire");
    }

    @Override
    public TextureRegion getNitroLightTexture() {
        if(isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_light_super");
        else return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_07).findRegion("nitro_light");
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
    public boolean isSuperCar(){
        return isSuperCar;
    }

    @Override
    public boolean isAddFuel() {
        // True while the stored add-fuel count for model 7 is positive; setAddFuelEmpty writes 0,
        // which turns it false.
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

    /**
     * Value picked by motor level in setParametrs, from 1.4 at level 0 to 2 at level 10.
     */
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
     * The fixture and the joint holding the rear axle to the carcase go first. Then the piece
     * spawns at the carcase transform applied to the offset, and the rear axle is jointed to it,
     * so the rear wheel leaves with the broken base. With the carcase at (5, 3): at angle 0 the
     * spawn point is (2.962, 3.14); at 90° it is (4.86, 0.962).
     */
    @Override
    public void deleteBaseRear() {
        carcase.destroyFixture(baseRearFixture);
        world.destroyJoint(baseRearJoint);
        isBaseRear = false;
        float x = (float) (carcase.getPosition().x +(BASE_REAR_OFFSET_X * Math.cos(carcase.getAngle()) - BASE_REAR_OFFSET_Y * Math.sin(carcase.getAngle())));
        float y =  (float)(carcase.getPosition().y + (BASE_REAR_OFFSET_Y * Math.cos(carcase.getAngle()) + BASE_REAR_OFFSET_X * Math.sin(carcase.getAngle())));
        baseRear = createBaseRear(x, y);
        jointRearWheel(baseRear);
    }

    /**
     * Same rotation as deleteBaseRear, but the roof carries no joint, so only the fixture is
     * destroyed before the loose piece spawns.
     */
    @Override
    public void deleteRoof() {
        carcase.destroyFixture(roofFixture);
        isRoof = false;
        float x = (float) (carcase.getPosition().x +(ROOF_OFFSET_X * Math.cos(carcase.getAngle()) - ROOF_OFFSET_Y * Math.sin(carcase.getAngle())));
        float y =  (float)(carcase.getPosition().y + (ROOF_OFFSET_Y * Math.cos(carcase.getAngle()) + ROOF_OFFSET_X * Math.sin(carcase.getAngle())));
        roof = createRoof(x, y);
    }

    /**
     * Reached through update only while isNitro is true, which requires a bought nitro level, so
     * nitroFixture exists here.
     */
    @Override
    public void deleteNitro() {
        carcase.destroyFixture(nitroFixture);
        isNitro = false;
        float x = (float) (carcase.getPosition().x +(NITRO_OFFSET_X * Math.cos(carcase.getAngle()) - NITRO_OFFSET_Y * Math.sin(carcase.getAngle())));
        float y =  (float)(carcase.getPosition().y + (NITRO_OFFSET_Y * Math.cos(carcase.getAngle()) + NITRO_OFFSET_X * Math.sin(carcase.getAngle())));
        nitro = createNitro(x, y);
    }

    /**
     * The front cover breaks the same way; afterwards draw places cFrontSprite from the new body
     * instead of the carcase offset.
     */
    @Override
    public void deleteCFront() {
        carcase.destroyFixture(cFrontFixture);
        isCFront = false;
        float x = (float) (carcase.getPosition().x +(CFRONT_OFFSET_X * Math.cos(carcase.getAngle()) - CFRONT_OFFSET_Y * Math.sin(carcase.getAngle())));
        float y =  (float)(carcase.getPosition().y + (CFRONT_OFFSET_Y * Math.cos(carcase.getAngle()) + CFRONT_OFFSET_X * Math.sin(carcase.getAngle())));
        cFront = createCFront(x, y);
    }

    @Override
    public void deleteCFrontDoor() {
        carcase.destroyFixture(cFrontDoorFixture);
        isCFrontDoor = false;
        float x = (float) (carcase.getPosition().x +(CFRONT_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) - CFRONT_DOOR_OFFSET_Y * Math.sin(carcase.getAngle())));
        float y =  (float)(carcase.getPosition().y + (CFRONT_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) + CFRONT_DOOR_OFFSET_X * Math.sin(carcase.getAngle())));
        cFrontDoor = createCFrontDoor(x, y);
    }

    @Override
    public void deleteCRearDoor() {
        carcase.destroyFixture(cRearDoorFixture);
        isCRearDoor = false;
        float x = (float) (carcase.getPosition().x +(CREAR_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) - CREAR_DOOR_OFFSET_Y * Math.sin(carcase.getAngle())));
        float y =  (float)(carcase.getPosition().y + (CREAR_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) + CREAR_DOOR_OFFSET_X * Math.sin(carcase.getAngle())));
        cRearDoor = createCRearDoor(x, y);
    }

    @Override
    public void deleteCRear() {
        carcase.destroyFixture(cRearFixture);
        isCRear = false;
        float x = (float) (carcase.getPosition().x +(CREAR_OFFSET_X * Math.cos(carcase.getAngle()) - CREAR_OFFSET_Y * Math.sin(carcase.getAngle())));
        float y =  (float)(carcase.getPosition().y + (CREAR_OFFSET_Y * Math.cos(carcase.getAngle()) + CREAR_OFFSET_X * Math.sin(carcase.getAngle())));
        cRear = createCRear(x, y);
    }

    /**
     * Until this is called every part is static and nothing moves; this switches the carcase,
     * wheels, axles, markers and driver parts to dynamic in one go. Pieces broken off later are
     * created dynamic already.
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
     * Pushes along the car's current heading at a point behind the carcase origin. Because
     * NITRO_POINT_Y is 0, the point is the offset (-3.54, 0) rotated by the carcase angle. For
     * example, at angle 0, with the carcase at (10, 3) and powerNitro 70, the force is (70, 0)
     * applied at (6.46, 3). The final true wakes the body.
     */
    @Override
    public void applyNitro() {
        if(isSuperCar) carcase.applyForce((float) (powerSuperNitro * Math.cos(carcase.getAngle())), (float) (powerSuperNitro * Math.sin(carcase.getAngle())),
                (float) (carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        else {
            carcase.applyForce((float) (powerNitro * Math.cos(carcase.getAngle())), (float) (powerNitro * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        }
    }

    /**
     * While the base rear is attached, both wheels get the speed and the motor state. Once it has
     * broken off, the rear motor is switched off, so only the front wheel drives.
     */
    @Override
    public void setMotorSpeed(float speed, boolean state) {
        if(isBaseRear()) {
            rearJoint.setMotorSpeed(speed);
            rearJoint.enableMotor(state);
        }
        else rearJoint.enableMotor(false);
        frontJoint.setMotorSpeed(speed);
        frontJoint.enableMotor(state);
    }

    @Override
    public void setMotorSoundVolume(float volume) {
        motorSound.setVolume(motorSoundId, volume);
    }

    @Override
    public void setMotorSoundPitch(float maxRPS) {
        // The argument goes straight in as the pitch of the current loop instance.
        motorSound.setPitch(motorSoundId, maxRPS);
    }

    /**
     * Stops the current instance and starts a new loop at motorSoundVolume (0.2), storing the new
     * id so later volume and pitch calls reach it. Without sound enabled nothing changes.
     */
    @Override
    public void motorSoundPlay() {
        if(pref.isSoundEnabled()) {
            motorSound.stop(motorSoundId);
            motorSoundId = motorSound.loop(motorSoundVolume);
        }
    }

    @Override
    public void motorSoundStop() {
        // Plays a one-shot stop clip at volume 0.7, separate from the looping motor instance.
        if(pref.isSoundEnabled()) Assets.getInstance().playSound("car07_motor_stop.ogg", 0.7f);
    }

    @Override
    public void setAddFuelEmpty() {
        pref.setAddFuel(carModel,0);
    }

    /**
     * Frees the seven reusable polygon shapes; the short-lived shapes were already freed in the
     * methods that made them.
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
        // update runs first, so a part that breaks this frame is already drawn from its own body.
        update();

        // CALSS METHOD DRAWSERVICE -> drawService(currentSprite, width, height, currentBody)
        drawService(rearWheelSprite, radiusWheel * 2, radiusWheel * 2, rearWheel);
        drawService(frontWheelSprite, radiusWheel * 2, radiusWheel * 2, frontWheel);

        // CLASS METHOD DRAWSERVICE -> drawService(currentSprite, width, height, offsetX, offsetY)
        drawService(baseFrontSprite, 2.862f, 1.360f, carcase);
        drawService(playerLegSprite, 0.954f, 0.436f,PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        drawService(playerBodySprite, 0.240f, 0.542f, playerBody);
        drawService(playerHeadSprite, 0.618f, 0.346f, playerHead);
        drawService(playerShoulderSprite, 0.280f, 0.286f, playerShoulder);
        drawService(playerForearmSprite, 0.340f, 0.080f, playerForearm);
        drawService(playerHandSprite, 0.086f, 0.066f, playerHand);

        // DRAW BODIES FROM EXIST OR REMOVED
        if(isBaseRear()) drawService(baseRearSprite, 1.872f, 1.646f, BASE_REAR_OFFSET_X, BASE_REAR_OFFSET_Y);
        else drawService(baseRearSprite, 1.872f, 1.646f, baseRear);
        if(isRoof()) drawService(roofSprite, 2.124f, 0.682f, ROOF_OFFSET_X, ROOF_OFFSET_Y);
        else drawService(roofSprite, 2.124f, 0.682f, roof);
        // The nitro sprite is placed only when nitro was bought. Without it isNitro stays false
        // and the nitro body stays null, so neither branch could draw it.
        if(nitroExist) {
            if (isNitro()) drawService(nitroSprite, 1.490f, 0.984f, NITRO_OFFSET_X, NITRO_OFFSET_Y);
            else drawService(nitroSprite, 1.490f, 0.984f, nitro);
        }
        if(isCFront()) drawService(cFrontSprite, 1.732f, 0.878f, CFRONT_OFFSET_X, CFRONT_OFFSET_Y);
        else drawService(cFrontSprite, 1.732f, 0.878f, cFront);
        if(isCFrontDoor()) drawService(cFrontDoorSprite, 1.666f, 0.904f, CFRONT_DOOR_OFFSET_X, CFRONT_DOOR_OFFSET_Y);
        else drawService(cFrontDoorSprite, 1.666f, 0.904f, cFrontDoor);
        if(isCRearDoor()) drawService(cRearDoorSprite, 1.390f, 1.366f, CREAR_DOOR_OFFSET_X, CREAR_DOOR_OFFSET_Y );
        else drawService(cRearDoorSprite, 1.390f, 1.366f, cRearDoor);
        if (isCRear()) drawService(cRearSprite, 1.632f, 1.326f, CREAR_OFFSET_X, CREAR_OFFSET_Y);
        else drawService(cRearSprite, 1.632f, 1.326f, cRear);

        //BATCH DRAWING ORDER

        if(isBaseRear()) {
            // Painter's order while the base rear is attached: an attached roof is drawn first, so
            // it sits behind everything. Attached panels go before the wheels, while detached
            // panels and a detached roof are drawn after the rear wheel, so loose pieces appear in
            // front of the car.
            if (isRoof()) roofSprite.draw(batch);
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            baseRearSprite.draw(batch);
            if(nitroExist) nitroSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);

            if (isCRearDoor()) cRearDoorSprite.draw(batch);
            if (isCFrontDoor()) cFrontDoorSprite.draw(batch);
            if (isCRear()) cRearSprite.draw(batch);
            if (isCFront()) cFrontSprite.draw(batch);
            frontWheelSprite.draw(batch);

            rearWheelSprite.draw(batch);
            if (!isCRearDoor()) cRearDoorSprite.draw(batch);
            if (!isCFrontDoor()) cFrontDoorSprite.draw(batch);
            if (!isCRear()) cRearSprite.draw(batch);
            if (!isCFront()) cFrontSprite.draw(batch);


            if (!isRoof()) roofSprite.draw(batch);

        }else{

            // With the base rear broken off, the roof is drawn first whether attached or not. Base
            // rear, nitro, rear panels and rear wheel go after the front wheel, so the loose rear
            // with its wheel covers the front half.
            roofSprite.draw(batch);
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);

            if (isCFrontDoor()) cFrontDoorSprite.draw(batch);
            if (isCFront()) cFrontSprite.draw(batch);
            frontWheelSprite.draw(batch);
            baseRearSprite.draw(batch);
            if(nitroExist) nitroSprite.draw(batch);
            if (isCRearDoor()) cRearDoorSprite.draw(batch);
            if (isCRear()) cRearSprite.draw(batch);
            rearWheelSprite.draw(batch);

            if (!isCFrontDoor()) cFrontDoorSprite.draw(batch);
            if (!isCFront()) cFrontSprite.draw(batch);
            if (!isCRearDoor()) cRearDoorSprite.draw(batch);
            if(!isCRear()) cRearSprite.draw(batch);


        }



    }

    /**
     * Converts a body position to batch pixels. The sprite size is meters times 80 divided by
     * zoom, and the x position works out to (bodyX - cameraX) * 80 / zoom + 400 - spriteWidth / 2,
     * so the camera centre lands at pixel (400, 240). Example: at zoom 2 a body 1 m right of the
     * camera has its centre at 400 + 80 / 2 = 440.
     */
    private void drawService(Sprite currentSprite, float width, float height, Body currentBody){
        currentSprite.setSize(width * 80f / camera.zoom, height * 80f / camera.zoom);
        currentSprite.setOrigin(currentSprite.getWidth() / 2, currentSprite.getHeight() / 2);

        tempPosition.set(currentBody.getPosition().x * 80f, currentBody.getPosition().y * 80f);
        currentSprite.setPosition(
                (tempPosition.x  - currentSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
                (tempPosition.y  - currentSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);

        currentSprite.setRotation(currentBody.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Same projection for a point fixed to the carcase: the offset is rotated by the carcase angle
     * and added to its position. For example, with the carcase at (0, 3) and angle 0, the roof
     * offset gives (-0.71, 3.702) m, which is (-56.8, 296.16) before the camera shift. The
     * rotation is always the carcase angle.
     */
    private void drawService(Sprite currentSprite, float width, float height, float offsetX, float offsetY){
        currentSprite.setSize(width * 80f / camera.zoom, height * 80f / camera.zoom);
        currentSprite.setOrigin(currentSprite.getWidth() / 2, currentSprite.getHeight() / 2);


        tempPosition.set((float)((carcase.getPosition().x + (offsetX * Math.cos(carcase.getAngle()) - offsetY  * Math.sin(carcase.getAngle()))) * 80.0),
                (float)((carcase.getPosition().y + (offsetY * Math.cos(carcase.getAngle()) + offsetX  * Math.sin(carcase.getAngle()))) * 80.0));
        currentSprite.setPosition(
                (tempPosition.x  - currentSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
                (tempPosition.y  - currentSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);

        currentSprite.setRotation(carcase.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Each check can break a part once, since its flag is cleared. Base front durability also
     * drives the breaks: with it at 25 and the other durabilities positive, both doors (80 or
     * less, 70 or less), the roof (under 50) and the nitro tank (under 30) break. The rear cover
     * (under 20) and the base rear (2 or less) stay.
     */
    private void update(){
        if(isCFront() && gameWorld.getCFrontDurability() <= 0 ) deleteCFront();
        if(isCRear() && (gameWorld.getCRearDurability() <= 0 || gameWorld.getBaseFrontDurability() < 20)) deleteCRear();
        if(isRoof() && (gameWorld.getRoofDurability() <= 0 || gameWorld.getBaseFrontDurability() < 50)) deleteRoof();
        if(isNitro() && (gameWorld.getNitroDurability() <= 0  || gameWorld.getBaseFrontDurability() < 30)) deleteNitro();
        if(isCFrontDoor() && gameWorld.getBaseFrontDurability() <= 80) deleteCFrontDoor();
        if(isCRearDoor() && gameWorld.getBaseFrontDurability() <= 70) deleteCRearDoor();
        if(isBaseRear() && gameWorld.getBaseFrontDurability() <= 2) deleteBaseRear();

        // DEACTIVATE DETACHED BODIES LEFT FAR BEHIND
        if(roof!=null && roof.getPosition().x < carcase.getPosition().x - 30) roof.setActive(false);
        // Only x is compared, so falling behind means ending up more than 30 m left of the carcase
        // origin. Nothing here ever reactivates a body, and the base rear piece is not in this
        // list.
        if(nitro!=null && nitro.getPosition().x < carcase.getPosition().x - 30) nitro.setActive(false);
        if(cFront!=null && cFront.getPosition().x < carcase.getPosition().x - 30) cFront.setActive(false);
        if(cFrontDoor!=null && cFrontDoor.getPosition().x < carcase.getPosition().x - 30) cFrontDoor.setActive(false);
        if(cRearDoor!=null && cRearDoor.getPosition().x < carcase.getPosition().x - 30) cRearDoor.setActive(false);
        if(cRear!=null && cRear.getPosition().x < carcase.getPosition().x - 30) cRear.setActive(false);
    }

    /**
     * Fills the tuning fields from stored levels; any level outside a table, including 0, takes
     * the else defaults. Durability level 3 gives front cover 23, rear cover 1.7, roof 1.1, nitro
     * 1.7 and base front 30. The tank gives 50 plus 5 per level for levels 1 to 10, so level 4
     * holds 70.
     */
    private void setParametrs(){
        // PARAMETRS DURABILITY
        if(pref.getDurabilityCurrentLevel(carModel)==1) {
            cFrontDurabilityRatio = 17f;
            cRearDurabilityRatio = 1.4f;
            roofDurabilityRatio = 0.9f;
            nitroDurabilityRatio = 1.4f;
            baseFrontDurabilityRatio = 23f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==2) {
            cFrontDurabilityRatio = 20f;
            cRearDurabilityRatio = 1.55f;
            roofDurabilityRatio = 1.0f;
            nitroDurabilityRatio = 1.55f;
            baseFrontDurabilityRatio = 26f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==3) {
            cFrontDurabilityRatio = 23f;
            cRearDurabilityRatio = 1.7f;
            roofDurabilityRatio = 1.1f;
            nitroDurabilityRatio = 1.7f;
            baseFrontDurabilityRatio = 30f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==4) {
            cFrontDurabilityRatio = 26f;
            cRearDurabilityRatio = 2.0f;
            roofDurabilityRatio = 1.2f;
            nitroDurabilityRatio = 2.2f;
            baseFrontDurabilityRatio = 34f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==5) {
            cFrontDurabilityRatio = 30f;
            cRearDurabilityRatio = 2.5f;
            roofDurabilityRatio = 1.5f;
            nitroDurabilityRatio = 3.0f;
            baseFrontDurabilityRatio = 38f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==6) {
            cFrontDurabilityRatio = 34f;
            cRearDurabilityRatio = 3.0f;
            roofDurabilityRatio = 2.0f;
            nitroDurabilityRatio = 4.0f;
            baseFrontDurabilityRatio = 42f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==7) {
            cFrontDurabilityRatio = 38f;
            cRearDurabilityRatio = 3.5f;
            roofDurabilityRatio = 2.5f;
            nitroDurabilityRatio = 5.0f;
            baseFrontDurabilityRatio = 47f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==8) {
            cFrontDurabilityRatio = 42f;
            cRearDurabilityRatio = 4.5f;
            roofDurabilityRatio = 3.0f;
            nitroDurabilityRatio = 6.0f;
            baseFrontDurabilityRatio = 52f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==9) {
            cFrontDurabilityRatio = 46f;
            cRearDurabilityRatio = 5.5f;
            roofDurabilityRatio = 4.0f;
            nitroDurabilityRatio = 8.0f;
            baseFrontDurabilityRatio = 57f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==10) {
            cFrontDurabilityRatio = 52f;
            cRearDurabilityRatio = 6.5f;
            roofDurabilityRatio = 5.0f;
            nitroDurabilityRatio = 10.0f;
            baseFrontDurabilityRatio = 62f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==11) {
            cFrontDurabilityRatio = 56f;
            cRearDurabilityRatio = 7.5f;
            roofDurabilityRatio = 6.0f;
            nitroDurabilityRatio = 12.0f;
            baseFrontDurabilityRatio = 67f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==12) {
            cFrontDurabilityRatio = 62f;
            cRearDurabilityRatio = 9.0f;
            roofDurabilityRatio = 7.0f;
            nitroDurabilityRatio = 14.0f;
            baseFrontDurabilityRatio = 72f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==13) {
            cFrontDurabilityRatio = 68f;
            cRearDurabilityRatio = 11.0f;
            roofDurabilityRatio = 8.0f;
            nitroDurabilityRatio = 16.0f;
            baseFrontDurabilityRatio = 78f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==14) {
            cFrontDurabilityRatio = 74f;
            cRearDurabilityRatio = 13.0f;
            roofDurabilityRatio = 9.0f;
            nitroDurabilityRatio = 18.0f;
            baseFrontDurabilityRatio = 84f;
        }else if(pref.getDurabilityCurrentLevel(carModel)==15) {
            cFrontDurabilityRatio = 80f;
            cRearDurabilityRatio = 15.0f;
            roofDurabilityRatio = 10.0f;
            nitroDurabilityRatio = 20.0f;
            baseFrontDurabilityRatio = 90f;
        }else {
            cFrontDurabilityRatio = 15f;
            cRearDurabilityRatio = 1.25f;
            roofDurabilityRatio = 0.8f;
            nitroDurabilityRatio = 1.25f;
            baseFrontDurabilityRatio = 20f;
        }

        // PARAMETRS IF NITRO PURCHASED
        if(pref.getNitroCurrentLevel(carModel)>0){nitroExist = true;}

        // PARAMETRS TANK
        if(pref.getTankCurrentLevel(carModel)==1) fuelValue = 55;
        else if(pref.getTankCurrentLevel(carModel)==2) fuelValue = 60;
        else if(pref.getTankCurrentLevel(carModel)==3) fuelValue = 65;
        else if(pref.getTankCurrentLevel(carModel)==4) fuelValue = 70;
        else if(pref.getTankCurrentLevel(carModel)==5) fuelValue = 75;
        else if(pref.getTankCurrentLevel(carModel)==6) fuelValue = 80;
        else if(pref.getTankCurrentLevel(carModel)==7) fuelValue = 85;
        else if(pref.getTankCurrentLevel(carModel)==8) fuelValue = 90;
        else if(pref.getTankCurrentLevel(carModel)==9) fuelValue = 95;
        else if(pref.getTankCurrentLevel(carModel)==10) fuelValue = 100;
        else fuelValue = 50;

        // PARAMETRS MOTOR
        if(pref.getMotorCurrentLevel(carModel)==1) {
            // Motor levels raise speed from 35 to 63 and max motor pitch from 2 to 3 in steps of
            // 0.1; the zoom ratio does not rise steadily (level 6 gives 1.8, level 7 gives 1.7).
            speed = 36; maxMotorPitch = 2.1f; zoomRatio = 1.4f;
        }else if(pref.getMotorCurrentLevel(carModel)==2) {
            speed = 37; maxMotorPitch = 2.2f; zoomRatio = 1.5f;
        }else if(pref.getMotorCurrentLevel(carModel)==3) {
            speed = 39; maxMotorPitch = 2.3f; zoomRatio = 1.5f;
        }else if(pref.getMotorCurrentLevel(carModel)==4) {
            speed = 41; maxMotorPitch = 2.4f; zoomRatio = 1.6f;
        }else if(pref.getMotorCurrentLevel(carModel)==5) {
            speed = 44; maxMotorPitch = 2.5f; zoomRatio = 1.7f;
        }else if(pref.getMotorCurrentLevel(carModel)==6) {
            speed = 47; maxMotorPitch = 2.6f; zoomRatio = 1.8f;
        }else if(pref.getMotorCurrentLevel(carModel)==7) {
            speed = 50; maxMotorPitch = 2.7f; zoomRatio = 1.7f;
        }else if(pref.getMotorCurrentLevel(carModel)==8) {
            speed = 54; maxMotorPitch = 2.8f; zoomRatio = 1.8f;
        }else if(pref.getMotorCurrentLevel(carModel)==9) {
            speed = 58; maxMotorPitch = 2.9f; zoomRatio = 1.9f;
        }else if(pref.getMotorCurrentLevel(carModel)==10) {
            speed = 63; maxMotorPitch = 3f; zoomRatio = 2f;
        }else {
            speed = 35; maxMotorPitch = 2f; zoomRatio = 1.4f;
        }

        // PARAMETRS NITRO
        powerSuperNitro = 280f;
        // powerSuperNitro is set to 280 first and cleared again only in the else branch. With
        // nitro level 0 every nitro value is 0, so applyNitro pushes with zero force even on a
        // super car. Level 5 gives 50 nitro and a force of 70.
        if(pref.getNitroCurrentLevel(carModel)==1) {
            nitroValue = 30; powerNitro = 50f;
        }else if(pref.getNitroCurrentLevel(carModel)==2) {
            nitroValue = 35; powerNitro = 55f;
        }else if(pref.getNitroCurrentLevel(carModel)==3) {
            nitroValue = 40; powerNitro = 60f;
        }else if(pref.getNitroCurrentLevel(carModel)==4) {
            nitroValue = 45; powerNitro = 65f;
        }else if(pref.getNitroCurrentLevel(carModel)==5) {
            nitroValue = 50; powerNitro = 70f;
        }else if(pref.getNitroCurrentLevel(carModel)==6) {
            nitroValue = 60; powerNitro = 75f;
        }else if(pref.getNitroCurrentLevel(carModel)==7) {
            nitroValue = 70; powerNitro = 80f;
        }else if(pref.getNitroCurrentLevel(carModel)==8) {
            nitroValue = 80; powerNitro = 90f;
        }else if(pref.getNitroCurrentLevel(carModel)==9) {
            nitroValue = 90; powerNitro = 100f;
        }else if(pref.getNitroCurrentLevel(carModel)==10) {
            nitroValue = 100; powerNitro = 110f;
        }else {
            nitroValue = 0; powerNitro = 0f; powerSuperNitro = 0f;
        }
    }

}
