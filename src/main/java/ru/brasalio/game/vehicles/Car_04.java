/*
 * Builds and runs one player vehicle in a Box2D world. The vehicle is a carcase body with several
 * fixtures, two wheels on prismatic suspension with revolute motors, small sensor bodies that mark
 * the exhaust, nitro and motor points, and a jointed driver figure. Upgrade levels for car model 4
 * are read from preferences before any body is built, and they set wheel size and grip, durability
 * ratios, fuel, speed, motor pitch, zoom and nitro power. Every body starts static until
 * setDynamic is called. Each frame, draw calls update, which checks part durabilities from the
 * game world and, once a threshold is crossed, removes that part's fixture from the carcase and
 * spawns a loose dynamic body in the same place. Sprites are then placed in screen units from
 * either the loose body or the part's offset on the carcase, and drawn in an order that depends on
 * which parts are still attached.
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
 * Overrides Auto's hooks for part state, sounds, driving and drawing. Seven breakable parts each
 * have a flag, a carcase fixture, a reusable shape, a sprite and, once broken off, a loose body of
 * their own.
 */
public class Car_04 extends Auto {

    /**
     * The first four are built at construction, as are muffler, mufflerService, nitroPoint,
     * nitroService, playerHead, motor and motorService. The seven loose part bodies (baseRear,
     * roof, nitro, cFront, cFrontDoor, cRearDoor, cRear) stay null until the matching delete
     * method creates them, and update and draw rely on that null check.
     */
    private Body carcase, frontAxle, rearAxle, frontWheel, rearWheel, baseRear, roof, nitro, cFront,
            muffler, mufflerService, nitroService, nitroPoint, playerHead, motor, motorService, cFrontDoor,
            cRearDoor, cRear;

    /**
     * Holds the prismatic suspension joint of the rear axle. It first links the axle to the
     * carcase, and after deleteBaseRear it links the axle to the loose base rear body.
     * deleteBaseRear destroys the old joint through this field before the new one is stored here.
     */
    private Joint baseRearJoint;

    /**
     * Ragdoll pieces of the driver, each a separate body joined by angle-limited revolute joints
     * built in createAuto.
     */
    private Body playerBody, playerForearm, playerHand, playerShoulder;

    /**
     * Fixtures of the carcase, kept so the delete methods can destroy exactly that part.
     * nitroFixture is assigned only when the nitro upgrade level is above zero.
     */
    private Fixture baseRearFixture, roofFixture, nitroFixture, cFrontFixture, cFrontDoorFixture,
            cRearDoorFixture, cRearFixture;

    /**
     * Created once in the constructor and reused. createCarcase fills them for the attached
     * fixtures, and the create methods for loose parts refill them with shifted vertices. Box2D
     * copies a shape into each fixture, so refilling does not alter existing fixtures. They are
     * released only in dispose.
     */
    private PolygonShape baseRearShape, roofShape, nitroShape, cFrontShape, cFrontDoorShape,
            cRearDoorShape, cRearShape;

    /**
     * Revolute motors between each wheel and its axle. setMotorSpeed drives them, and their
     * zero-speed motor acts as a brake until then.
     */
    private RevoluteJoint frontJoint, rearJoint;

    /**
     * Sprites are resized, positioned and rotated every frame by drawService before they are
     * drawn. Wheel sprites depend on the wheel level, and the nitro and carcase panel sprites
     * switch to their super variants on a super car.
     */
    private Sprite playerLegSprite, baseFrontSprite, baseRearSprite, roofSprite, nitroSprite,
            cFrontSprite, cFrontDoorSprite, cRearDoorSprite, cRearSprite,
            playerBodySprite, playerHeadSprite, playerShoulderSprite, playerForearmSprite, playerHandSprite,
            frontWheelSprite, rearWheelSprite;

    /**
     * nitroSound is only stored here and handed out through getNitroSound; motorSound is looped
     * and controlled through motorSoundId.
     */
    private Sound motorSound, nitroSound;

    /**
     * Preference singleton read for every upgrade level of carModel and for the sound setting;
     * setAddFuelEmpty also writes to it.
     */
    private MyPreferences pref;

    private GameWorld gameWorld;

    private World world;

    private OrthographicCamera camera;

    /**
     * The seven is-flags are true while the part is a fixture of the carcase, and they turn false
     * once its delete method runs. isNitro becomes true only when nitroExist is set, which
     * requires a nitro level above zero. isSuperCar comes from the game world's service at
     * construction.
     */
    private boolean isBaseRear, isRoof, isNitro, isCFront, isCFrontDoor, isCRearDoor, isCRear, nitroExist,
    isSuperCar;

    /**
     * Shared scratch vector used by createCarcase, the joint builders and drawService. Each caller
     * overwrites it before use, so no value carries over between calls.
     */
    private Vector2 tempPosition;

    /**
     * Key passed to every preference lookup, so all upgrade levels read here belong to this model.
     */
    private int carModel = 4;

    /**
     * START positions place the carcase, and the *_POSITION values are carcase-relative world
     * offsets used once in createAuto. Each *_OFFSET pair is the centre of a part in the carcase's
     * local frame. The delete methods use it to spawn the loose body, and drawService uses it to
     * place the attached sprite. For example, the roof sits at (-0.851, 0.73) from the carcase
     * origin.
     */
    private float STARTPositionX = 0.0f, STARTPositionY = 3.0f,
            FRONT_WHEEL_POSITION_X = 0.72f, FRONT_WHEEL_POSITION_Y = -0.67f,
            REAR_WHEEL_POSITION_X = -1.24f, REAR_WHEEL_POSITION_Y = -0.52f,
            MUFFLER_POSITION_X = -1.59f, MUFFLER_POSITION_Y = 1.13f,
            NITRO_POSITION_X = -2.23f, NITRO_POSITION_Y = 0.22f,
            MOTOR_POSITION_X = 0.48f, MOTOR_POSITION_Y = 0.24f,
            NITRO_POINT_X = -2.23f, NITRO_POINT_Y = 0.1f,
            PLAYER_LEG_OFFSET_X = -0.477f, PLAYER_LEG_OFFSET_Y = 0.048f,
            BASE_REAR_OFFSET_X = -1.165f, BASE_REAR_OFFSET_Y = 0.269f,
            ROOF_OFFSET_X = -0.851f, ROOF_OFFSET_Y = 0.73f,
            NITRO_OFFSET_X = -1.973f, NITRO_OFFSET_Y = 0.188f,
            CFRONT_OFFSET_X = 0.542f, CFRONT_OFFSET_Y = -0.113f,
            CFRONT_DOOR_OFFSET_X = 0.246f, CFRONT_DOOR_OFFSET_Y = 0.118f,
            CREAR_DOOR_OFFSET_X = -0.675f, CREAR_DOOR_OFFSET_Y = 0.118f,
            CREAR_OFFSET_X = -1.222f, CREAR_OFFSET_Y = 0.053f;

    /**
     * Values without an initialiser are filled by setParametrs or by the wheel branch in the
     * constructor. The rest are fixed effect sizes, alphas and volumes returned through the Auto
     * getters.
     */
    private float radiusFrontWheel, radiusRearWheel,
            smokePressedAlpha = 1.0f, smokeReleasedAlpha = 1.0f, zoomRatio, speed, fuelValue, nitroValue, powerNitro,
            powerSuperNitro, motorSoundVolume = 0.7f, motorPitchRatio = 0.75f, maxMotorPitch, fuelRatio, nitroRatio,
            nitroParticlesMinSize = 0.08f, nitroParticlesMaxSize = 0.35f, nitroSmokeMinSize = 0.03f,
            nitroSmokeMaxSize = 0.26f,  smokeMinSize = 0.03f, smokeMaxSize = 0.1f,
            nitroParticlesAlpha = 0.8f, nitroSmokeAlpha = 0.6f,
            nitroLightSize = 4.0f, nitroFireWidth = 0.895f, nitroFireHeight = 0.3f, nitroSoundVolume = 0.3f,
            cFrontDurabilityRatio, cRearDurabilityRatio, roofDurabilityRatio, nitroDurabilityRatio,
            baseFrontDurabilityRatio;

    /**
     * Id of the looping motor sound instance, set by loop(). It stays at its default when sound is
     * disabled, because loop is only called when sound is enabled.
     */
    private long motorSoundId;

    //32, 33, 35, 37, 40, 44, 48 -  speed
    //1.5, 1.55, 1.6, 1.65, 1.7, 1.75, 1.8 - max motor pitch
    //6, 7, 8, 9, 10, 11, 12, 13, 14 - nitro power
    //1.1, 1.2, 1.2, 1.3, 1.3, 1.3, 1.4 - zoomRatio
    //30, 35, 40, 50, 60, 70, 80, 90, 100 - nitro reserve
    //50 - nitro power of the super car

    //isBaseRear - the rear of the BASE of the car
    //isRoof - roof
    //isNitro - nitro
    //isCFront - the front of the carcase
    //isCFrontDoor - front door
    //isCRearDoor - back door
    //isCRear - the back of the carcase

    Car_04(GameWorld gameWorld){
        // setParametrs has to run before createAuto. createCarcase reads nitroExist, and
        // createWheel reads the wheel level for friction, so the order of these steps matters.
        this.gameWorld = gameWorld;

        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();

        pref = MyPreferences.getInstance();
        // Fixed ratios for this model, returned by getFuelRatio and getNitroRatio.
        fuelRatio = 1;
        nitroRatio = 20;
        isSuperCar = gameWorld.getService().isSuperCar();

        setParametrs();

        // The wheel level selects both the physics radius and the matching sprite. Any level other
        // than 1 to 3, such as 0, falls to the smallest pair. For example, level 2 gives a rear
        // radius of 0.537, drawn by draw as a sprite 1.074 units wide.
        if(pref.getWheelCurrentLevel(carModel) == 1){
            radiusRearWheel = 0.496f;
            radiusFrontWheel = 0.346f;

            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel1"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel1"));
        }
        else if(pref.getWheelCurrentLevel(carModel) == 2){
            radiusRearWheel = 0.537f;
            radiusFrontWheel = 0.386f;

            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel2"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel2"));
        }
        else if(pref.getWheelCurrentLevel(carModel) == 3){
            radiusRearWheel = 0.577f;
            radiusFrontWheel = 0.426f;

            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel3"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel3"));
        }
        else{
            radiusRearWheel = 0.466f;
            radiusFrontWheel = 0.316f;

            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("front_wheel0"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("rear_wheel0"));
        }

        // These seven shapes outlive construction because the part methods refill them later.
        // Disposing them here would break createCarcase and the delete methods.
        baseRearShape = new PolygonShape();
        roofShape = new PolygonShape();
        nitroShape = new PolygonShape();
        cFrontShape = new PolygonShape();
        cFrontDoorShape = new PolygonShape();
        cRearDoorShape = new PolygonShape();
        cRearShape = new PolygonShape();

        playerLegSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("player_leg"));
        baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("b_front"));
        baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("b_rear"));
        roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("roof"));

        // The super car swaps the nitro and carcase panel art. The base, roof, wheels and driver
        // sprites are the same in both cases.
        if(isSuperCar) nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_super"));
        else nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro"));


        if(isSuperCar) cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("c_front_super"));
        else cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("c_front"));

        if(isSuperCar) cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("c_front_door_super"));
        else cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("c_front_door"));

        if(isSuperCar) cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("c_rear_door_super"));
        else cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("c_rear_door"));

        if(isSuperCar) cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("c_rear_super"));
        else cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("c_rear"));

        playerBodySprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("player_body"));
        playerHeadSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("player_head"));
        playerShoulderSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("player_shoulder"));
        playerForearmSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("player_forearm"));
        playerHandSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("player_hand"));
        tempPosition = new Vector2();

        // Bodies are built only after all sprites and radii are set, because createAuto uses the
        // wheel radii.
        createAuto();

        motorSound = Assets.getInstance().getSound("car04_motor.ogg");

        // Starts the motor loop silently at volume 0. Audible volume is applied later through
        // setMotorSoundVolume or by motorSoundPlay restarting the loop.
        if(pref.isSoundEnabled()) motorSoundId = motorSound.loop(0.0f);

        if(isSuperCar) nitroSound = Assets.getInstance().getSound("super_nitro.ogg");
        else nitroSound = Assets.getInstance().getSound("nitro.ogg");
    }

    /**
     * Creates a static circle body for a wheel at world point (x, y). Friction grows with the
     * wheel level: 0.18 by default, then 0.25, 0.31 and 0.38. Group index -1 is shared by every
     * fixture in this class, and in Box2D equal negative group indices never collide, so car parts
     * pass through each other.
     */
    private Body createWheel(float radius, float x, float y){
        CircleShape shape = new CircleShape();
        shape.setRadius(radius);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        if(pref.getWheelCurrentLevel(carModel) == 1){
            fixtureDef.friction = 0.25f;
        }
        else if(pref.getWheelCurrentLevel(carModel) == 2){
            fixtureDef.friction = 0.31f;
        }
        else if(pref.getWheelCurrentLevel(carModel) == 3){
            fixtureDef.friction = 0.38f;
        }
        else{
            fixtureDef.friction = 0.18f;
        }
        fixtureDef.density = 0.5f;
        fixtureDef.shape = shape;
        fixtureDef.filter.groupIndex = -1;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // The body is kept awake so Box2D does not put it to sleep while it is being driven.
        body.setSleepingAllowed(false);
        // The fixture holds its own copy of the shape, so the local shape can be released right
        // away.
        shape.dispose();
        return body;
    }

    /**
     * Creates a static box body whose fixture is a sensor, so it detects contact but produces no
     * collision response. width and height are half-extents for setAsBox, so 0.16 gives a 0.32 by
     * 0.32 box. It is used for the axles and for the marker points of muffler, nitro and motor.
     */
    private Body createAxle(float width, float height, float x, float y){
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 1f;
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
     * Builds the single carcase body with up to nine fixtures: front base, driver legs, and the
     * seven breakable parts. All vertices are in the body's local frame, with the origin at (x,
     * y).
     */
    private Body createCarcase(float x, float y){
        //legs
        PolygonShape shape2 = new PolygonShape();
        // The leg box is centred at the leg offset, with half-extents of 0.477 by 0.218. That
        // gives a full size of 0.954 by 0.436, the size draw uses for playerLegSprite.
        tempPosition.set(PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        shape2.setAsBox(0.477f, 0.218f, tempPosition, 0);
        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.1f;
        fixtureDef2.friction = 0.5f;
        fixtureDef2.density = 0.01f;
        fixtureDef2.filter.groupIndex = -1;
        fixtureDef2.shape = shape2;

        //base
        Vector2 base[] = new Vector2[7];
        base[0] = new Vector2(1.11f, -0.45f);
        base[1] = new Vector2(1.07f, -0.18f);
        base[2] = new Vector2(0.94f, 0.24f);
        base[3] = new Vector2(-0.05f, 0.39f);
        base[4] = new Vector2(-0.26f, 0.39f);
        base[5] = new Vector2(-0.69f, -0.18f);
        base[6] = new Vector2(-0.63f, -0.45f);

        PolygonShape shape = new PolygonShape();
        shape.set(base);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        // The base halves are dense (1.5) and carry most of the mass, while panels, roof and nitro
        // use 0.1 and the legs 0.01. Removing a light panel therefore barely changes how the car
        // handles.
        fixtureDef.density = 1.5f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = shape;

        //baseRear
        Vector2 baseRear[] = new Vector2[7];
        baseRear[0] = new Vector2(-0.65f, -0.45f);
        baseRear[1] = new Vector2(-0.71f, -0.18f);
        baseRear[2] = new Vector2(-0.78f, 0.01f);
        baseRear[3] = new Vector2(-1.09f, 0.41f);
        baseRear[4] = new Vector2(-1.66f, 0.41f);
        baseRear[5] = new Vector2(-1.75f, -0.02f);
        baseRear[6] = new Vector2(-1.24f, -0.45f);

        // Fills the reusable field shape instead of a local one. That is why these shapes are not
        // disposed at the end of this method.
        baseRearShape.set(baseRear);
        FixtureDef baseRearFixtureDef = new FixtureDef();
        baseRearFixtureDef.restitution = 0.1f;
        baseRearFixtureDef.friction = 0.5f;
        baseRearFixtureDef.density = 1.5f;
        baseRearFixtureDef.filter.groupIndex = -1;
        baseRearFixtureDef.shape = baseRearShape;

        //roof
        Vector2 roof[] = new Vector2[5];
        roof[0] = new Vector2(-0.04f, 0.4f);
        roof[1] = new Vector2(-0.31f, 1.01f);
        roof[2] = new Vector2(-0.87f, 1.06f);
        roof[3] = new Vector2(-1.49f, 1.01f);
        roof[4] = new Vector2(-1.67f, 0.4f);


        roofShape.set(roof);
        FixtureDef roofFixtureDef = new FixtureDef();
        roofFixtureDef.restitution = 0.1f;
        roofFixtureDef.friction = 0.5f;
        roofFixtureDef.density = 0.1f;
        roofFixtureDef.filter.groupIndex = -1;
        roofFixtureDef.shape = roofShape;

        //nitro
        Vector2 nitro[] = new Vector2[7];
        nitro[0] = new Vector2(-1.74f, -0.03f);
        nitro[1] = new Vector2(-1.66f, 0.41f);
        nitro[2] = new Vector2(-2f, 0.39f);
        nitro[3] = new Vector2(-2.26f, 0.34f);
        nitro[4] = new Vector2(-2.28f, 0.32f);
        nitro[5] = new Vector2(-2.28f, 0.13f);
        nitro[6] = new Vector2(-2.26f, 0.11f);

        nitroShape.set(nitro);
        FixtureDef nitroFixtureDef = new FixtureDef();
        nitroFixtureDef.restitution = 0.1f;
        nitroFixtureDef.friction = 0.5f;
        nitroFixtureDef.density = 0.1f;
        nitroFixtureDef.filter.groupIndex = -1;
        nitroFixtureDef.shape = nitroShape;

        //cFront
        Vector2 cFront[] = new Vector2[7];
        cFront[0] = new Vector2(1.13f, -0.47f);
        cFront[1] = new Vector2(1.07f, -0.14f);
        cFront[2] = new Vector2(0.96f, 0.26f);
        cFront[3] = new Vector2(0.72f, 0.32f);
        cFront[4] = new Vector2(-0.07f, 0.42f);
        cFront[5] = new Vector2(0.01f, 0.15f);
        cFront[6] = new Vector2(0.26f, -0.64f);

        cFrontShape.set(cFront);
        FixtureDef cFrontFixtureDef = new FixtureDef();
        cFrontFixtureDef.restitution = 0.1f;
        cFrontFixtureDef.friction = 0.5f;
        cFrontFixtureDef.density = 0.1f;
        cFrontFixtureDef.filter.groupIndex = -1;
        cFrontFixtureDef.shape = cFrontShape;

        //cFrontDoor
        Vector2 cFrontDoor[] = new Vector2[5];
        cFrontDoor[0] = new Vector2(0.74f, -0.18f);
        cFrontDoor[1] = new Vector2(0.74f, 0f);
        cFrontDoor[2] = new Vector2(-0.06f, 0.42f);
        cFrontDoor[3] = new Vector2(-0.25f, 0.42f);
        cFrontDoor[4] = new Vector2(-0.25f, -0.18f);

        cFrontDoorShape.set(cFrontDoor);
        FixtureDef cFrontDoorFixtureDef = new FixtureDef();
        cFrontDoorFixtureDef.restitution = 0.1f;
        cFrontDoorFixtureDef.friction = 0.5f;
        cFrontDoorFixtureDef.density = 0.1f;
        cFrontDoorFixtureDef.filter.groupIndex = -1;
        cFrontDoorFixtureDef.shape = cFrontDoorShape;

        //cRearDoor
        Vector2 cRearDoor[] = new Vector2[5];
        cRearDoor[0] = new Vector2(-0.24f, -0.18f);
        cRearDoor[1] = new Vector2(-0.24f, 0.42f);
        cRearDoor[2] = new Vector2(-1.1f, 0.42f);
        cRearDoor[3] = new Vector2(-1.1f, 0.2f);
        cRearDoor[4] = new Vector2(-0.6f, -0.18f);

        cRearDoorShape.set(cRearDoor);
        FixtureDef cRearDoorFixtureDef = new FixtureDef();
        cRearDoorFixtureDef.restitution = 0.1f;
        cRearDoorFixtureDef.friction = 0.5f;
        cRearDoorFixtureDef.density = 0.1f;
        cRearDoorFixtureDef.filter.groupIndex = -1;
        cRearDoorFixtureDef.shape = cRearDoorShape;

        //cRear
        Vector2 cRear[] = new Vector2[6];
        cRear[0] = new Vector2(-0.64f, -0.31f);
        cRear[1] = new Vector2(-0.59f, -0.20f);
        cRear[2] = new Vector2(-1.09f, 0.40f);
        cRear[3] = new Vector2(-1.68f, 0.40f);
        cRear[4] = new Vector2(-1.76f, 0.02f);
        cRear[5] = new Vector2(-1.78f, -0.21f);

        cRearShape.set(cRear);
        FixtureDef cRearFixtureDef = new FixtureDef();
        cRearFixtureDef.restitution = 0.1f;
        cRearFixtureDef.friction = 0.5f;
        cRearFixtureDef.density = 0.1f;
        cRearFixtureDef.filter.groupIndex = -1;
        cRearFixtureDef.shape = cRearShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.15f;

        Body body = world.createBody(bodyDef);
        // Fixture creation order puts the front base first. Only the legs fixture is not stored in
        // a field, so it cannot be removed later.
        Fixture baseFrontFixture =  body.createFixture(fixtureDef);
        body.createFixture(fixtureDef2);
        baseRearFixture = body.createFixture(baseRearFixtureDef);
        roofFixture = body.createFixture(roofFixtureDef);
        // The nitro fixture exists only with a nitro level above zero. setParametrs sets
        // nitroExist from the same test, so the nitroExist guards below match this one.
        if(pref.getNitroCurrentLevel(carModel) > 0) nitroFixture = body.createFixture(nitroFixtureDef);
        cFrontFixture = body.createFixture(cFrontFixtureDef);
        cFrontDoorFixture = body.createFixture(cFrontDoorFixtureDef);
        cRearDoorFixture = body.createFixture(cRearDoorFixtureDef);
        cRearFixture = body.createFixture(cRearFixtureDef);

        body.setSleepingAllowed(false);

        // Each fixture is tagged with a part name as its user data, so a fixture can be told apart
        // by part. The legs fixture gets no tag.
        baseFrontFixture.setUserData("base_front");
        baseRearFixture.setUserData("base_rear");
        roofFixture.setUserData("roof");
        if(nitroExist) nitroFixture.setUserData("nitro");
        cFrontFixture.setUserData("c_front");
        cFrontDoorFixture.setUserData("c_front_door");
        cRearDoorFixture.setUserData("c_rear_door");
        cRearFixture.setUserData("c_rear");

        // Every part starts attached. isNitro stays false without nitro, which also keeps update
        // from ever calling deleteNitro on a null fixture.
        isBaseRear = true;
        isRoof = true;
        if(nitroExist) isNitro = true;
        isCFront = true;
        isCFrontDoor = true;
        isCRearDoor = true;
        isCRear = true;

        // Only the two local shapes are disposed here; the field shapes are disposed in dispose.
        shape.dispose();
        shape2.dispose();
        return body;
    }

    /**
     * Rebuilds the base rear outline with every vertex shifted by minus the part offset. This
     * centres the shape on its own origin, which is placed at the part's world spot. For example,
     * the first vertex becomes (-0.65 + 1.165, -0.45 - 0.269) = (0.515, -0.719).
     */
    private Body createBaseRear(float x, float y){
        Vector2 baseRear[] = new Vector2[7];
        baseRear[0] = new Vector2(-0.65f - BASE_REAR_OFFSET_X, -0.45f - BASE_REAR_OFFSET_Y);
        baseRear[1] = new Vector2(-0.71f - BASE_REAR_OFFSET_X, -0.18f - BASE_REAR_OFFSET_Y);
        baseRear[2] = new Vector2(-0.78f - BASE_REAR_OFFSET_X, 0.01f - BASE_REAR_OFFSET_Y);
        baseRear[3] = new Vector2(-1.09f - BASE_REAR_OFFSET_X, 0.41f - BASE_REAR_OFFSET_Y);
        baseRear[4] = new Vector2(-1.66f - BASE_REAR_OFFSET_X, 0.41f - BASE_REAR_OFFSET_Y);
        baseRear[5] = new Vector2(-1.75f - BASE_REAR_OFFSET_X, -0.02f - BASE_REAR_OFFSET_Y);
        baseRear[6] = new Vector2(-1.24f - BASE_REAR_OFFSET_X, -0.45f - BASE_REAR_OFFSET_Y);

        baseRearShape.set(baseRear);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 1.5f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = baseRearShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        // The loose part starts with the carcase's angle and velocities, so it keeps moving with
        // the car instead of stopping at the moment it breaks off.
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        // Angular damping of 2.5 is far above the carcase's 0.15, so loose parts stop spinning
        // quickly.
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Same local-recentring pattern as createBaseRear, applied to the five roof vertices. The
     * offset (-0.851, 0.73) moves roof[2] from (-0.87, 1.06) to (-0.019, 0.33).
     */
    private Body createRoof(float x, float y){
        Vector2 roof[] = new Vector2[5];
        roof[0] = new Vector2(-0.04f - ROOF_OFFSET_X, 0.4f - ROOF_OFFSET_Y);
        roof[1] = new Vector2(-0.31f - ROOF_OFFSET_X, 1.01f - ROOF_OFFSET_Y);
        roof[2] = new Vector2(-0.87f - ROOF_OFFSET_X, 1.06f - ROOF_OFFSET_Y);
        roof[3] = new Vector2(-1.49f - ROOF_OFFSET_X, 1.01f - ROOF_OFFSET_Y);
        roof[4] = new Vector2(-1.67f - ROOF_OFFSET_X, 0.4f - ROOF_OFFSET_Y);


        roofShape.set(roof);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = roofShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Loose panel built from the carcase rear outline. Its restitution is 0.3 instead of 0.1, so
     * it bounces more after breaking off, as do the door and front panels below.
     */
    private Body createCRear(float x, float y){
        Vector2 cRear[] = new Vector2[6];
        cRear[0] = new Vector2(-0.64f - CREAR_OFFSET_X, -0.31f - CREAR_OFFSET_Y);
        cRear[1] = new Vector2(-0.59f - CREAR_OFFSET_X, -0.20f - CREAR_OFFSET_Y);
        cRear[2] = new Vector2(-1.09f - CREAR_OFFSET_X, 0.40f - CREAR_OFFSET_Y);
        cRear[3] = new Vector2(-1.68f - CREAR_OFFSET_X, 0.40f - CREAR_OFFSET_Y);
        cRear[4] = new Vector2(-1.76f - CREAR_OFFSET_X, 0.02f - CREAR_OFFSET_Y);
        cRear[5] = new Vector2(-1.78f - CREAR_OFFSET_X, -0.21f - CREAR_OFFSET_Y);

        cRearShape.set(cRear);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cRearShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Loose rear door, recentred by its offset (-0.675, 0.118), with the same inherited motion and
     * heavy angular damping as the other loose parts.
     */
    private Body createCRearDoor(float x, float y){
        Vector2 cRearDoor[] = new Vector2[5];
        cRearDoor[0] = new Vector2(-0.24f - CREAR_DOOR_OFFSET_X, -0.18f - CREAR_DOOR_OFFSET_Y);
        cRearDoor[1] = new Vector2(-0.24f - CREAR_DOOR_OFFSET_X, 0.42f - CREAR_DOOR_OFFSET_Y);
        cRearDoor[2] = new Vector2(-1.1f - CREAR_DOOR_OFFSET_X, 0.42f - CREAR_DOOR_OFFSET_Y);
        cRearDoor[3] = new Vector2(-1.1f - CREAR_DOOR_OFFSET_X, 0.2f - CREAR_DOOR_OFFSET_Y);
        cRearDoor[4] = new Vector2(-0.6f - CREAR_DOOR_OFFSET_X, -0.18f - CREAR_DOOR_OFFSET_Y);

        cRearDoorShape.set(cRearDoor);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cRearDoorShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Loose front door, recentred by its offset (0.246, 0.118). For example, the vertex (0.74, 0)
     * becomes (0.494, -0.118).
     */
    private Body createCFrontDoor(float x, float y){
        Vector2 cFrontDoor[] = new Vector2[5];
        cFrontDoor[0] = new Vector2(0.74f - CFRONT_DOOR_OFFSET_X, -0.18f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoor[1] = new Vector2(0.74f - CFRONT_DOOR_OFFSET_X, 0f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoor[2] = new Vector2(-0.06f - CFRONT_DOOR_OFFSET_X, 0.42f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoor[3] = new Vector2(-0.25f - CFRONT_DOOR_OFFSET_X, 0.42f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoor[4] = new Vector2(-0.25f - CFRONT_DOOR_OFFSET_X, -0.18f - CFRONT_DOOR_OFFSET_Y);

        cFrontDoorShape.set(cFrontDoor);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cFrontDoorShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Loose front panel, recentred by its offset (0.542, -0.113). Its vertices match the cFront
     * fixture built in createCarcase.
     */
    private Body createCFront(float x, float y){
        Vector2 cFront[] = new Vector2[7];
        cFront[0] = new Vector2(1.13f - CFRONT_OFFSET_X, -0.47f - CFRONT_OFFSET_Y);
        cFront[1] = new Vector2(1.07f - CFRONT_OFFSET_X, -0.14f - CFRONT_OFFSET_Y);
        cFront[2] = new Vector2(0.96f - CFRONT_OFFSET_X, 0.26f - CFRONT_OFFSET_Y);
        cFront[3] = new Vector2(0.72f - CFRONT_OFFSET_X, 0.32f - CFRONT_OFFSET_Y);
        cFront[4] = new Vector2(-0.07f - CFRONT_OFFSET_X, 0.42f - CFRONT_OFFSET_Y);
        cFront[5] = new Vector2(0.01f - CFRONT_OFFSET_X, 0.15f - CFRONT_OFFSET_Y);
        cFront[6] = new Vector2(0.26f - CFRONT_OFFSET_X, -0.64f - CFRONT_OFFSET_Y);

        cFrontShape.set(cFront);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cFrontShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Loose nitro canister, recentred by its offset (-1.973, 0.188). It keeps the 0.1 restitution
     * of the attached fixture.
     */
    private Body createNitro(float x, float y){
        Vector2 nitro[] = new Vector2[7];
        nitro[0] = new Vector2(-1.74f - NITRO_OFFSET_X, -0.03f - NITRO_OFFSET_Y);
        nitro[1] = new Vector2(-1.66f - NITRO_OFFSET_X, 0.41f - NITRO_OFFSET_Y);
        nitro[2] = new Vector2(-2f - NITRO_OFFSET_X, 0.39f - NITRO_OFFSET_Y);
        nitro[3] = new Vector2(-2.26f - NITRO_OFFSET_X, 0.34f - NITRO_OFFSET_Y);
        nitro[4] = new Vector2(-2.28f - NITRO_OFFSET_X, 0.32f - NITRO_OFFSET_Y);
        nitro[5] = new Vector2(-2.28f - NITRO_OFFSET_X, 0.13f - NITRO_OFFSET_Y);
        nitro[6] = new Vector2(-2.26f - NITRO_OFFSET_X, 0.11f - NITRO_OFFSET_Y);

        nitroShape.set(nitro);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = nitroShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Creates one static box of the driver at world point (x, y), with half-extents hx and hy. The
     * very low density of 0.01 keeps the ragdoll from shifting the car's balance. The fixture is
     * tagged "player", which marks it apart from the car-part tags.
     */
    private Body createPlayerPart(float x, float y, float hx, float hy){
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(hx, hy);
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
     * Builds the carcase first, since every other position is taken relative to it. With the start
     * position (0, 3), the front wheel lands at (0.72, 2.33) and the rear wheel at (-1.24, 2.48).
     * The axles are centred on the wheels, and each service marker sits 0.5 left of the carcase
     * origin at its marker's height, except motorService, which sits 0.2 below the motor.
     */
    private void createAuto(){
        this.carcase = createCarcase(STARTPositionX, STARTPositionY);
        this.frontWheel = createWheel(radiusFrontWheel, carcase.getPosition().x + FRONT_WHEEL_POSITION_X, carcase.getPosition().y + FRONT_WHEEL_POSITION_Y);
        this.rearWheel = createWheel(radiusRearWheel, carcase.getPosition().x + REAR_WHEEL_POSITION_X, carcase.getPosition().y + REAR_WHEEL_POSITION_Y);

        this.frontAxle = createAxle(0.16f, 0.16f, frontWheel.getWorldCenter().x, frontWheel.getWorldCenter().y);
        this.rearAxle = createAxle(0.16f, 0.16f, rearWheel.getWorldCenter().x, rearWheel.getWorldCenter().y);

        this.muffler = createAxle(0.1f, 0.1f, carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);
        this.mufflerService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, muffler.getWorldCenter().y);
        this.nitroPoint = createAxle(0.1f, 0.1f, carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        this.nitroService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, nitroPoint.getWorldCenter().y);
        this.motor = createAxle(0.1f, 0.1f, carcase.getPosition().x + MOTOR_POSITION_X, carcase.getPosition().y + MOTOR_POSITION_Y);
        this.motorService = createAxle(0.1f, 0.1f, motor.getWorldCenter().x, motor.getWorldCenter().y - 0.2f);

        this.playerBody = createPlayerPart(carcase.getPosition().x - 0.899f, carcase.getPosition().y + 0.467f, 0.12f , 0.271f);
        this.playerHead = createPlayerPart(carcase.getPosition().x - 1.006f, carcase.getPosition().y + 0.801f, 0.309f, 0.173f);
        this.playerShoulder = createPlayerPart(carcase.getPosition().x - 0.869f, carcase.getPosition().y + 0.480f, 0.140f, 0.143f);
        this.playerForearm = createPlayerPart(carcase.getPosition().x - 0.608f, carcase.getPosition().y + 0.371f, 0.170f, 0.040f);
        this.playerHand = createPlayerPart(carcase.getPosition().x - 0.444f, carcase.getPosition().y + 0.409f, 0.043f, 0.033f);


        // Joints are built only after all bodies exist, because each joint initialiser reads world
        // centres of both bodies.
        jointAxle();
        jointFrontWheel();
        jointRearWheel(carcase);
        jointMuffler();
        jointNitro();
        jointMotor();

        // Each driver joint hinges a child piece to its parent near the shared edge, with a small
        // angle range in degrees. The hand is pinned twice, to the forearm and directly to the
        // carcase with limits of 0 to 0, which holds its angle fixed against the carcase.
        jointPlayerPart(carcase, playerBody, playerBody.getWorldCenter().x, playerBody.getWorldCenter().y - 0.15f, -5, 5);
        jointPlayerPart(playerBody, playerHead, playerHead.getWorldCenter().x + 0.15f, playerHead.getWorldCenter().y - 0.23f, -3, 3);
        jointPlayerPart(playerBody, playerShoulder, playerShoulder.getWorldCenter().x - 0.06f, 0.11f + playerShoulder.getWorldCenter().y, -3, 10);
        jointPlayerPart(playerShoulder, playerForearm, playerForearm.getWorldCenter().x - 0.14f, playerForearm.getWorldCenter().y + 0f, -3, 3);
        jointPlayerPart(playerForearm, playerHand, playerHand.getWorldCenter().x + 0f, playerForearm.getWorldCenter().y + 0f, -5, 5);
        jointPlayerPart(carcase, playerHand, playerHand.getWorldCenter().x, playerHand.getWorldCenter().y, 0, 0);
    }

    /**
     * Prismatic suspension along a downward axis, (0, -1). The translation is limited to between
     * -0.05 and 0, so the axle can slide at most 0.05 units relative to the carcase.
     */
    private void jointFrontWheel(){
        PrismaticJointDef jointDef = new PrismaticJointDef();
        jointDef.initialize(carcase, frontAxle, frontAxle.getWorldCenter(), new Vector2(0.0f, -1.0f));
        jointDef.upperTranslation = 0f;
        jointDef.lowerTranslation = -0.05f;
        jointDef.enableLimit = true;
        jointDef.enableMotor = true;
        world.createJoint(jointDef);
    }

    /**
     * The parameter shadows the carcase field. createAuto passes the carcase, and deleteBaseRear
     * passes the loose base rear, so the rear axle follows that piece after it breaks off.
     */
    private void jointRearWheel(Body carcase){
        PrismaticJointDef jointDef = new PrismaticJointDef();
        jointDef.initialize(carcase, rearAxle, rearAxle.getWorldCenter(), new Vector2(0.0f, -1.0f));
        jointDef.upperTranslation = 0f;
        jointDef.lowerTranslation = -0.05f;
        jointDef.enableLimit = true;
        jointDef.enableMotor = true;
        baseRearJoint = world.createJoint(jointDef);
    }

    /**
     * Joins each wheel to its axle at the wheel centre. The motor is enabled with speed 0 and
     * torque up to 100, so the wheels resist turning until setMotorSpeed gives them a speed.
     */
    private void jointAxle(){
        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.initialize(rearWheel, rearAxle, rearWheel.getWorldCenter());
        jointDef.maxMotorTorque = 100.0f;
        jointDef.motorSpeed = 0;
        jointDef.enableMotor = true;
        rearJoint = (RevoluteJoint) world.createJoint(jointDef);

        RevoluteJointDef jointDef2 = new RevoluteJointDef();
        jointDef2.initialize(frontWheel, frontAxle, frontWheel.getWorldCenter());
        jointDef2.maxMotorTorque = 100.0f;
        jointDef2.motorSpeed = 0;
        jointDef2.enableMotor = true;
        frontJoint = (RevoluteJoint) world.createJoint(jointDef2);
    }

    /**
     * Welds two markers to the carcase. initialize turns the anchor into local anchors at once,
     * which is why tempPosition can be overwritten before the second weld. The service marker's
     * anchor uses the carcase x with the muffler's height.
     */
    private void jointMuffler(){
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
     * Same two-weld pattern as jointMuffler, for the nitro point and its service marker.
     */
    private void jointNitro(){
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
     * Same two-weld pattern for the motor marker. Here the second anchor's y is based on the
     * carcase's world centre rather than its position.
     */
    private void jointMotor(){
        tempPosition.set(motor.getPosition().x, motor.getWorldCenter().y - 0.2f);
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.initialize(carcase, motorService, tempPosition);
        tempPosition.set(carcase.getPosition().x + MOTOR_POSITION_X, carcase.getWorldCenter().y + MOTOR_POSITION_Y);
        WeldJointDef weldJointDef2 = new WeldJointDef();
        weldJointDef2.initialize(carcase, motor, tempPosition);
        world.createJoint(weldJointDef2);
        world.createJoint(weldJointDef);
    }

    /**
     * min and max are in degrees and are converted to radians for Box2D. For example, -5 and 5
     * become about -0.0873 and 0.0873.
     */
    private void jointPlayerPart(Body bodyA, Body bodyB, float x, float y, float min, float max){
        RevoluteJointDef jointDef = new RevoluteJointDef();
        tempPosition.set(x, y);
        jointDef.initialize(bodyA, bodyB, tempPosition);
        jointDef.lowerAngle = min * MathUtils.degreesToRadians;
        jointDef.upperAngle = max * MathUtils.degreesToRadians;
        jointDef.enableLimit = true;
        world.createJoint(jointDef);
    }

    /**
     * Removes the base rear fixture and its suspension joint, then spawns the loose piece at the
     * carcase's position plus the offset rotated by the carcase angle. At angle 0 that is the
     * position plus (-1.165, 0.269). Re-jointing the rear axle to the new body keeps the rear
     * wheel attached to that piece.
     */
    @Override
    public void deleteBaseRear() {
        carcase.destroyFixture(baseRearFixture);
        world.destroyJoint(baseRearJoint);
        isBaseRear = false;
        baseRear = createBaseRear((float)(carcase.getPosition().x + (BASE_REAR_OFFSET_X * Math.cos(carcase.getAngle()) - BASE_REAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (BASE_REAR_OFFSET_Y * Math.cos(carcase.getAngle()) + BASE_REAR_OFFSET_X * Math.sin(carcase.getAngle()))));
        jointRearWheel(baseRear);
    }

    /**
     * The world spawn point is the roof offset rotated by the carcase angle. At angle pi/2 the x
     * gains -0.73 and the y gains -0.851.
     */
    @Override
    public void deleteRoof() {
        carcase.destroyFixture(roofFixture);
        isRoof = false;
        roof = createRoof((float)(carcase.getPosition().x + (ROOF_OFFSET_X * Math.cos(carcase.getAngle()) - ROOF_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (ROOF_OFFSET_Y * Math.cos(carcase.getAngle()) + ROOF_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Must only run while the nitro fixture exists. update guarantees this because it calls this
     * method only while isNitro is true.
     */
    @Override
    public void deleteNitro() {
        carcase.destroyFixture(nitroFixture);
        isNitro = false;
        nitro = createNitro((float)(carcase.getPosition().x + (NITRO_OFFSET_X * Math.cos(carcase.getAngle()) - NITRO_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (NITRO_OFFSET_Y * Math.cos(carcase.getAngle()) + NITRO_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Converts the front panel from a fixture into a loose body at its rotated offset. From then
     * on the sprite follows cFront instead of the carcase.
     */
    @Override
    public void deleteCFront() {
        carcase.destroyFixture(cFrontFixture);
        isCFront = false;
        cFront = createCFront((float)(carcase.getPosition().x + (CFRONT_OFFSET_X * Math.cos(carcase.getAngle()) - CFRONT_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CFRONT_OFFSET_Y * Math.cos(carcase.getAngle()) + CFRONT_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Converts the front door into a loose body. update triggers this once the front base
     * durability drops to 80 or below.
     */
    @Override
    public void deleteCFrontDoor() {
        carcase.destroyFixture(cFrontDoorFixture);
        isCFrontDoor = false;
        cFrontDoor = createCFrontDoor((float)(carcase.getPosition().x + (CFRONT_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) - CFRONT_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CFRONT_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) + CFRONT_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }


    /**
     * Converts the rear door into a loose body. update triggers this once the front base
     * durability drops to 70 or below.
     */
    @Override
    public void deleteCRearDoor() {
        carcase.destroyFixture(cRearDoorFixture);
        isCRearDoor = false;
        cRearDoor = createCRearDoor((float)(carcase.getPosition().x + (CREAR_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) - CREAR_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CREAR_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) + CREAR_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Converts the rear panel into a loose body at its rotated offset of (-1.222, 0.053).
     */
    @Override
    public void deleteCRear() {
        carcase.destroyFixture(cRearFixture);
        isCRear = false;
        cRear = createCRear((float)(carcase.getPosition().x + (CREAR_OFFSET_X * Math.cos(carcase.getAngle()) - CREAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CREAR_OFFSET_Y * Math.cos(carcase.getAngle()) + CREAR_OFFSET_X * Math.sin(carcase.getAngle()))));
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
     * The texture getters look the region up in the atlas on every call rather than caching it.
     */
    @Override
    public TextureRegion getSmokeTexturePressed() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("smoke_pressed");
    }

    @Override
    public TextureRegion getSmokeTextureReleased() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("smoke_released");
    }

    @Override
    public TextureRegion getNitroParticlesTexture() {
        if(isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_particle_super");
        else return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_particle");
    }

    @Override
    public TextureRegion getNitroSmokeTexture() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_smoke");
    }

    @Override
    public TextureRegion getNitroFireTexture() {
        if(isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_fire_super");
        else return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_fire");
    }

    @Override
    public TextureRegion getNitroLightTexture() {
        if(isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_light_super");
        else return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_04).findRegion("nitro_light");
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
     * True while the stored add-fuel count for this model is positive; setAddFuelEmpty sets it to
     * 0.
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
    public float getNitroValue(){
        return nitroValue;
    }

    @Override
    public float getFuelValue(){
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
     * Switches each of the 16 bodies built by createAuto from static to dynamic, starting the
     * simulation of the car. Loose parts do not need this because they are created dynamic.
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
     * Pushes the carcase along its heading with powerNitro, or powerSuperNitro on a super car, and
     * wakes it. At angle 0 with nitro level 1, the force is (6, 0), applied at the carcase
     * position plus (-2.23, -0.1). If the nitro level is outside 1 to 9, both powers are 0 and the
     * force is zero.
     */
    @Override
    public void applyNitro(){
        if(isSuperCar) {
            carcase.applyForce((float) (powerSuperNitro * Math.cos(carcase.getAngle())), (float) (powerSuperNitro * Math.sin(carcase.getAngle())), (float) (carcase
                            .getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        }
        else{
            carcase.applyForce((float) (powerNitro * Math.cos(carcase.getAngle())), (float) (powerNitro * Math.sin(carcase.getAngle())), (float) (carcase
                            .getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        }
    }

    /**
     * While the base rear is attached, both wheel motors get the speed and the on/off state. Once
     * it has broken off, the rear motor is turned off so the rear wheel rolls freely, and only the
     * front wheel drives.
     */
    @Override
    public void setMotorSpeed(float speed, boolean turn){
        if(isBaseRear()){
            rearJoint.setMotorSpeed(speed);
            rearJoint.enableMotor(turn);
        }
        else{
            rearJoint.enableMotor(false);
        }
        frontJoint.setMotorSpeed(speed);
        frontJoint.enableMotor(turn);
    }

    @Override
    public void setMotorSoundVolume(float volume){
        motorSound.setVolume(motorSoundId, volume);
    }

    @Override
    public void setMotorSoundPitch(float pitch){
        motorSound.setPitch(motorSoundId, pitch);
    }

    /**
     * Stops the current loop and starts a new one at motorSoundVolume (0.7). The new id replaces
     * the old one so that volume and pitch calls reach the playing instance.
     */
    @Override
    public void motorSoundPlay(){
        if(pref.isSoundEnabled()) {
            motorSound.stop(motorSoundId);
            motorSoundId = motorSound.loop(motorSoundVolume);
        }
    }

    /**
     * Plays a separate one-shot stop sound at full volume. It does not stop the motor loop.
     */
    @Override
    public void motorSoundStop() {
        if(pref.isSoundEnabled()) Assets.getInstance().playSound("car04_motor_stop.ogg", 1f);
    }

    @Override
    public void setAddFuelEmpty() {
        pref.setAddFuel(carModel, 0);
    }

    /**
     * Releases only the seven reusable part shapes. Bodies, joints and sounds are not touched
     * here.
     */
    @Override
    public void dispose(){
        baseRearShape.dispose();
        roofShape.dispose();
        nitroShape.dispose();
        cFrontShape.dispose();
        cFrontDoorShape.dispose();
        cRearDoorShape.dispose();
        cRearShape.dispose();
    }

    /**
     * Calls update first, so a part that breaks this frame is already drawn from its loose body.
     * Every sprite is then sized and placed before any drawing, and the draw order decides
     * layering: attached panels go under the wheels, and loose panels go on top. The two branches
     * differ because the base rear and roof layers move once the base rear is detached.
     */
    @Override
    public void draw(SpriteBatch spriteBatch){
        update();
        drawService(rearWheelSprite, radiusRearWheel*2, radiusRearWheel*2, rearWheel);
        drawService(frontWheelSprite, radiusFrontWheel*2, radiusFrontWheel*2, frontWheel);
        drawService(baseFrontSprite, 2.244f, 1.546f, carcase);
        drawService(playerLegSprite, 0.954f, 0.436f, PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        drawService(playerBodySprite, 0.240f, 0.542f, playerBody);
        drawService(playerHeadSprite, 0.618f, 0.346f, playerHead);
        drawService(playerShoulderSprite, 0.280f, 0.286f, playerShoulder);
        drawService(playerForearmSprite, 0.340f, 0.080f, playerForearm);
        drawService(playerHandSprite, 0.086f, 0.066f, playerHand);

        if(isBaseRear()) {
            drawService(baseRearSprite, 1.184f, 1.782f, BASE_REAR_OFFSET_X, BASE_REAR_OFFSET_Y);
        }
        else drawService(baseRearSprite, 1.184f, 1.782f, baseRear);

        if(isRoof()) {
            drawService(roofSprite, 1.642f, 0.678f, ROOF_OFFSET_X, ROOF_OFFSET_Y);
        }
        else drawService(roofSprite, 1.642f, 0.678f, roof);

        // Without nitro, the nitro sprite is neither placed nor drawn.
        if(nitroExist) {
            if(isNitro()){
                drawService(nitroSprite, 0.632f, 0.446f, NITRO_OFFSET_X, NITRO_OFFSET_Y);
            }
            else drawService(nitroSprite, 0.632f, 0.446f, nitro);
        }

        if(isCFront()){
            drawService(cFrontSprite, 1.214f, 1.070f, CFRONT_OFFSET_X, CFRONT_OFFSET_Y);
        }
        else drawService(cFrontSprite, 1.214f, 1.070f, cFront);

        if(isCFrontDoor()){
            drawService(cFrontDoorSprite, 1.004f, 0.608f, CFRONT_DOOR_OFFSET_X, CFRONT_DOOR_OFFSET_Y);
        }
        else drawService(cFrontDoorSprite, 1.004f, 0.608f, cFrontDoor);

        if(isCRearDoor()){
            drawService(cRearDoorSprite, 0.858f, 0.608f, CREAR_DOOR_OFFSET_X, CREAR_DOOR_OFFSET_Y);
        }
        else drawService(cRearDoorSprite, 0.858f, 0.608f, cRearDoor);

        if(isCRear()){
            drawService(cRearSprite, 1.260f, 0.738f, CREAR_OFFSET_X, CREAR_OFFSET_Y);
        }
        else drawService(cRearSprite, 1.260f, 0.738f, cRear);

        if(nitroExist) nitroSprite.draw(spriteBatch);

        if(isBaseRear()) {
            playerLegSprite.draw(spriteBatch);
            baseFrontSprite.draw(spriteBatch);
            baseRearSprite.draw(spriteBatch);
            playerBodySprite.draw(spriteBatch);
            playerHeadSprite.draw(spriteBatch);
            playerForearmSprite.draw(spriteBatch);
            playerHandSprite.draw(spriteBatch);
            playerShoulderSprite.draw(spriteBatch);
            if(isRoof()) roofSprite.draw(spriteBatch);
            if(isCRearDoor()) cRearDoorSprite.draw(spriteBatch);
            if(isCFrontDoor()) cFrontDoorSprite.draw(spriteBatch);
            if(isCRear()) cRearSprite.draw(spriteBatch);
            if(isCFront()) cFrontSprite.draw(spriteBatch);
            frontWheelSprite.draw(spriteBatch);
            rearWheelSprite.draw(spriteBatch);
            // Loose panels are drawn after the wheels so they appear in front of the car.
            if(!isCRearDoor()) cRearDoorSprite.draw(spriteBatch);
            if(!isCFrontDoor()) cFrontDoorSprite.draw(spriteBatch);
            if(!isCRear()) cRearSprite.draw(spriteBatch);
            if(!isCFront()) cFrontSprite.draw(spriteBatch);
            if(!isRoof()) roofSprite.draw(spriteBatch);
        }
        else {
            playerLegSprite.draw(spriteBatch);
            baseFrontSprite.draw(spriteBatch);
            playerBodySprite.draw(spriteBatch);
            playerHeadSprite.draw(spriteBatch);
            playerForearmSprite.draw(spriteBatch);
            playerHandSprite.draw(spriteBatch);
            playerShoulderSprite.draw(spriteBatch);
            roofSprite.draw(spriteBatch);
            if(isCFrontDoor()) cFrontDoorSprite.draw(spriteBatch);
            if(isCFront()) cFrontSprite.draw(spriteBatch);
            frontWheelSprite.draw(spriteBatch);
            baseRearSprite.draw(spriteBatch);
            if(isCRearDoor()) cRearDoorSprite.draw(spriteBatch);
            if(isCRear()) cRearSprite.draw(spriteBatch);
            rearWheelSprite.draw(spriteBatch);
            if(!isCFrontDoor()) cFrontDoorSprite.draw(spriteBatch);
            if(!isCFront()) cFrontSprite.draw(spriteBatch);
            if(!isCRearDoor()) cRearDoorSprite.draw(spriteBatch);
            if(!isCRear()) cRearSprite.draw(spriteBatch);
        }
    }


    /**
     * Converts from world units to screen units at 80 per unit, divided by the camera zoom. The
     * sprite centre lands at 400 + (body x - camera x) * 80 / zoom, and likewise at 240 for y. For
     * example, at zoom 1 a body 1 unit right of the camera is centred at x = 480.
     */
    private void drawService(Sprite sprite, float width, float height, Body body){
        sprite.setSize(width*80/camera.zoom, height*80/camera.zoom);
        sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
        tempPosition.set(body.getPosition().x*80, body.getPosition().y*80);
        sprite.setPosition((tempPosition.x - sprite.getWidth()/2*camera.zoom - camera.position.x * 80 + camera.zoom * 400)/camera.zoom,
                (tempPosition.y - sprite.getHeight()/2*camera.zoom - camera.position.y * 80 + camera.zoom * 240)/camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Places a sprite for a part still attached to the carcase. The local offset is rotated by the
     * carcase angle with the same formula the delete methods use, so the attached sprite and the
     * spawned loose body start in the same place. Rotation comes from the carcase angle.
     */
    private void drawService(Sprite sprite, float width, float height, float deltaX, float deltaY){
        sprite.setSize(width*80/camera.zoom, height*80/camera.zoom);
        sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
        tempPosition.set((float)((carcase.getPosition().x + (deltaX * Math.cos(carcase.getAngle()) - deltaY * Math.sin(carcase.getAngle()))) * 80),
                (float)((carcase.getPosition().y + (deltaY * Math.cos(carcase.getAngle()) + deltaX * Math.sin(carcase.getAngle()))) * 80));
        sprite.setPosition((tempPosition.x - sprite.getWidth()/2*camera.zoom - camera.position.x * 80 + camera.zoom * 400)/camera.zoom,
                (tempPosition.y - sprite.getHeight()/2*camera.zoom - camera.position.y * 80 + camera.zoom * 240)/camera.zoom);
        sprite.setRotation(carcase.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Checks each attached part once per frame. The front panel breaks only on its own durability,
     * while the other parts also break as the front base wears down: the front door at 80 or
     * below, rear door at 70, roof below 50, nitro below 30, rear panel below 20, and base rear at
     * 1. The flag guards make each delete run at most once.
     */
    private void update(){
        if(isCFront() && gameWorld.getCFrontDurability() <= 0) this.deleteCFront();
        if(isCRear() && (gameWorld.getCRearDurability() <= 0 || gameWorld.getBaseFrontDurability() < 20)) this.deleteCRear();
        if(isRoof() && (gameWorld.getRoofDurability() <= 0 || gameWorld.getBaseFrontDurability() < 50)) this.deleteRoof();
        if(isNitro() && (gameWorld.getNitroDurability() <= 0 || gameWorld.getBaseFrontDurability() < 30)) this.deleteNitro();
        if(isCFrontDoor() && gameWorld.getBaseFrontDurability() <= 80) this.deleteCFrontDoor();
        if(isCRearDoor() && gameWorld.getBaseFrontDurability() <= 70) this.deleteCRearDoor();
        if(isBaseRear() && gameWorld.getBaseFrontDurability() <= 1) this.deleteBaseRear();

        // Loose roof, nitro and panel bodies more than 30 units behind the carcase in x are
        // deactivated, so they stop taking part in the simulation.
        if(roof != null && roof.getPosition().x < carcase.getPosition().x - 30) roof.setActive(false);
        if(nitro != null && nitro.getPosition().x < carcase.getPosition().x - 30) nitro.setActive(false);
        if(cFront != null && cFront.getPosition().x < carcase.getPosition().x - 30) cFront.setActive(false);
        if(cFrontDoor != null && cFrontDoor.getPosition().x < carcase.getPosition().x - 30) cFrontDoor.setActive(false);
        if(cRearDoor != null && cRearDoor.getPosition().x < carcase.getPosition().x - 30) cRearDoor.setActive(false);
        if(cRear != null && cRear.getPosition().x < carcase.getPosition().x - 30) cRear.setActive(false);
    }

    /**
     * Maps each upgrade level to fixed numbers. Any level outside the table, such as 0, gets the
     * weakest set. Durability levels 1 to 10 scale five ratios, and the default gives cFront 1 and
     * baseFront 2.
     */
    private void setParametrs(){
        if(pref.getDurabilityCurrentLevel(carModel) == 1){
            cFrontDurabilityRatio = 2;
            cRearDurabilityRatio = 0.19f;
            roofDurabilityRatio = 0.2f;
            nitroDurabilityRatio = 0.35f;
            baseFrontDurabilityRatio = 4;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 2){
            cFrontDurabilityRatio = 3;
            cRearDurabilityRatio = 0.28f;
            roofDurabilityRatio = 0.3f;
            nitroDurabilityRatio = 0.5f;
            baseFrontDurabilityRatio = 6;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 3){
            cFrontDurabilityRatio = 4;
            cRearDurabilityRatio = 0.37f;
            roofDurabilityRatio = 0.4f;
            nitroDurabilityRatio = 0.65f;
            baseFrontDurabilityRatio = 8;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 4){
            cFrontDurabilityRatio = 5;
            cRearDurabilityRatio = 0.46f;
            roofDurabilityRatio = 0.5f;
            nitroDurabilityRatio = 0.8f;
            baseFrontDurabilityRatio = 10;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 5){
            cFrontDurabilityRatio = 6;
            cRearDurabilityRatio = 0.55f;
            roofDurabilityRatio = 0.6f;
            nitroDurabilityRatio = 0.95f;
            baseFrontDurabilityRatio = 12;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 6){
            cFrontDurabilityRatio = 7;
            cRearDurabilityRatio = 0.64f;
            roofDurabilityRatio = 0.7f;
            nitroDurabilityRatio = 1.1f;
            baseFrontDurabilityRatio = 14;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 7){
            cFrontDurabilityRatio = 8;
            cRearDurabilityRatio = 0.73f;
            roofDurabilityRatio = 0.8f;
            nitroDurabilityRatio = 1.25f;
            baseFrontDurabilityRatio = 16;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 8){
            cFrontDurabilityRatio = 9;
            cRearDurabilityRatio = 0.81f;
            roofDurabilityRatio = 0.9f;
            nitroDurabilityRatio = 1.4f;
            baseFrontDurabilityRatio = 18;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 9){
            cFrontDurabilityRatio = 11;
            cRearDurabilityRatio = 0.85f;
            roofDurabilityRatio = 0.95f;
            nitroDurabilityRatio = 1.5f;
            baseFrontDurabilityRatio = 20;
        } else if(pref.getDurabilityCurrentLevel(carModel) == 10){
            cFrontDurabilityRatio = 14;
            cRearDurabilityRatio = 0.90f;
            roofDurabilityRatio = 1.0f;
            nitroDurabilityRatio = 1.6f;
            baseFrontDurabilityRatio = 21;
        } else {
            cFrontDurabilityRatio = 1;
            cRearDurabilityRatio = 0.10f;
            roofDurabilityRatio = 0.12f;
            nitroDurabilityRatio = 0.2f;
            baseFrontDurabilityRatio = 2;
        }

        // nitroExist only ever goes from false to true here. createCarcase and draw read it to
        // decide whether the nitro part exists at all.
        if(pref.getNitroCurrentLevel(carModel) > 0) nitroExist = true;

        // Fuel grows 5 per tank level: level 4 gives 70, level 10 gives 100, and any other level
        // 50.
        if(pref.getTankCurrentLevel(carModel) == 1) fuelValue = 55;
        else if(pref.getTankCurrentLevel(carModel) == 2) fuelValue = 60;
        else if(pref.getTankCurrentLevel(carModel) == 3) fuelValue = 65;
        else if(pref.getTankCurrentLevel(carModel) == 4) fuelValue = 70;
        else if(pref.getTankCurrentLevel(carModel) == 5) fuelValue = 75;
        else if(pref.getTankCurrentLevel(carModel) == 6) fuelValue = 80;
        else if(pref.getTankCurrentLevel(carModel) == 7) fuelValue = 85;
        else if(pref.getTankCurrentLevel(carModel) == 8) fuelValue = 90;
        else if(pref.getTankCurrentLevel(carModel) == 9) fuelValue = 95;
        else if(pref.getTankCurrentLevel(carModel) == 10) fuelValue = 100;
        else fuelValue = 50;

        // Motor levels 1 to 7 set speed, maximum pitch and zoom together. The default (level 0 or
        // any other value) gives 31, 1.45 and 1.1.
        if(pref.getMotorCurrentLevel(carModel) == 1){
            speed = 32;
            maxMotorPitch = 1.5f;
            zoomRatio = 1.1f;
        }
        else if(pref.getMotorCurrentLevel(carModel) == 2){
            speed = 33;
            maxMotorPitch = 1.55f;
            zoomRatio = 1.2f;
        }
        else if(pref.getMotorCurrentLevel(carModel) == 3){
            speed = 35;
            maxMotorPitch = 1.6f;
            zoomRatio = 1.2f;
        }
        else if(pref.getMotorCurrentLevel(carModel) == 4){
            speed = 37;
            maxMotorPitch = 1.65f;
            zoomRatio = 1.3f;
        }
        else if(pref.getMotorCurrentLevel(carModel) == 5){
            speed = 40;
            maxMotorPitch = 1.7f;
            zoomRatio = 1.3f;
        }
        else if(pref.getMotorCurrentLevel(carModel) == 6){
            speed = 44;
            maxMotorPitch = 1.75f;
            zoomRatio = 1.3f;
        }
        else if(pref.getMotorCurrentLevel(carModel) == 7){
            speed = 48;
            maxMotorPitch = 1.8f;
            zoomRatio = 1.4f;
        }
        else {
            speed = 31;
            maxMotorPitch = 1.45f;
            zoomRatio = 1.1f;
        }

        // Super nitro power is 50 unless the nitro level falls outside 1 to 9, in which case the
        // else branch clears it together with powerNitro and nitroValue.
        powerSuperNitro = 50;
        if(pref.getNitroCurrentLevel(carModel) == 1){
            nitroValue = 30;
            powerNitro = 6;
        }
        else if(pref.getNitroCurrentLevel(carModel) == 2){
            nitroValue = 35;
            powerNitro = 7;
        }
        else if(pref.getNitroCurrentLevel(carModel) == 3){
            nitroValue = 40;
            powerNitro = 8;
        }
        else if(pref.getNitroCurrentLevel(carModel) == 4){
            nitroValue = 50;
            powerNitro = 9;
        }
        else if(pref.getNitroCurrentLevel(carModel) == 5){
            nitroValue = 60;
            powerNitro = 10;
        }
        else if(pref.getNitroCurrentLevel(carModel) == 6){
            nitroValue = 70;
            powerNitro = 11;
        }
        else if(pref.getNitroCurrentLevel(carModel) == 7){
            nitroValue = 80;
            powerNitro = 12;
        }
        else if(pref.getNitroCurrentLevel(carModel) == 8){
            nitroValue = 90;
            powerNitro = 13;
        }
        else if(pref.getNitroCurrentLevel(carModel) == 9){
            nitroValue = 100;
            powerNitro = 14;
        }
        else{
            nitroValue = 0;
            powerNitro = 0;
            powerSuperNitro = 0;
        }
    }
}
