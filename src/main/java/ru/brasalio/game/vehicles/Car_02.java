/*
 * Builds one drivable car in a Box2D world out of several bodies. A carcase carries the shell as
 * separate fixtures. Two wheels turn on motorised revolute joints around axle bodies, and the
 * axles slide on short prismatic joints. Sensor marker bodies for the muffler, nitro and motor are
 * welded to the carcase, and a driver figure hangs from it on limited joints. The constructor
 * first reads upgrade levels from MyPreferences through setParametrs, then creates every body as
 * static, so setDynamic has to be called before anything moves. Every draw call runs update first:
 * it reads part durabilities from GameWorld, and when a panel's limit is reached it takes the
 * panel off the carcase and rebuilds it as a free dynamic body. Sprites are then placed either on
 * their own bodies or at fixed offsets rotated with the carcase.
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
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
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

public class Car_02 extends Auto {
    
    /**
     * Main body of the car. It holds the front base fixture, the leg box and every shell panel
     * fixture until that panel is detached. Every joint connects to it, either directly or, after
     * the rear comes off, through baseRear.
     */
    private Body carcase;
    /**
     * Marker bodies built by createAxle as small sensor squares and welded to the carcase, so each
     * point and its service partner move rigidly with it; nitro is different, being the detached
     * nitro panel body, which stays null until deleteNitro runs.
     */
    private Body motor, muffler, nitro, nitroPoint,  motorService, mufflerService, nitroService;
    /**
     * Driver figure parts, each a light box tagged "player", joined into a chain from the carcase
     * through the body to the head and along the arm to the hand.
     */
    private Body playerHead, playerBody, playerHand, playerForearm, playerShoulder;
    /**
     * Wheels are circles of radiusWheel. Each axle is a 0.32 m sensor square centred on its wheel.
     * The axle carries the wheel's revolute joint and slides on a prismatic joint against the
     * carcase or the rear part.
     */
    private Body frontWheel, frontAxle, rearWheel, rearAxle;
    /**
     * Prismatic joint holding the rear axle. It first links the rear axle to the carcase.
     * deleteBaseRear destroys it and stores a new one linking the axle to baseRear, so the rear
     * wheel leaves with that part.
     */
    private Joint baseRearJoint;
    /**
     * Wheel motors. setMotorSpeed drives both, and the rear one only while the rear base is still
     * on the carcase.
     */
    private RevoluteJoint rearJoint, frontJoint;
    /**
     * Carcase fixtures kept so each delete method can destroy its own one; nitroFixture stays null
     * when the nitro level is zero, and no fixture is kept for the main shape or the leg box.
     */
    private Fixture roofFixture, nitroFixture, cRearDoorFixture, cFrontDoorFixture, cFrontFixture, cRearFixture, baseRearFixture;
    /**
     * Each flag is true while its fixture is still on the carcase. It is set to true once in
     * createCarcase, turns false in the matching delete method, and no code in this class sets it
     * back. draw uses it to choose between offset placement and the detached body.
     */
    private boolean isBaseRear;
    private boolean isRoof;
    private boolean isNitro;
    private boolean isCFront;
    private boolean isCFrontDoor;
    private boolean isCRearDoor;
    private boolean isCRear;
    /**
     * Camera zoom factor chosen by motor level, from 1.0 at level 0 up to 1.4 at level 5; this
     * class only hands it out through getZoomRatio.
     */
    private float zoomRatio;
    /**
     * Model number passed to every MyPreferences lookup, so all upgrade levels and the add-fuel
     * flag read here belong to this car.
     */
    private int carModel = 2;
    /**
     * Set by motor level, from 22 at level 0 up to 36 at level 5, and only returned by getSpeed;
     * the wheel motors get their speed from setMotorSpeed callers.
     */
    private float speed;
    /**
     * Tank size from tank level: 50 plus 5 per level for levels 1 to 10, so level 4 gives 70; any
     * other level, including 0, gives 50.
     */
    private float fuelValue;
    /**
     * Durability multipliers from the durability level, returned by getters; each grows with level
     * from 1 to 8, and any other level gets the smallest set.
     */
    private float cFrontDurabilityRatio, cRearDurabilityRatio, roofDurabilityRatio, nitroDurabilityRatio, baseFrontDurabilityRatio;

    // стартовая позиция
    private float STARTPositionX = 0f;
    /**
     * World position of the carcase origin at build time. createAuto places every other body
     * relative to it, so with these values the front wheel centre starts at (0.39, 2.43).
     */
    private float STARTPositionY = 3f;

    // позиции точек относительно остова
    private float FRONT_WHEEL_POSITION_X = 0.39f;
    /**
     * These carcase-local points are added to the carcase position in createAuto without any
     * rotation; that is correct only because the carcase is created at angle zero and has not
     * moved yet.
     */
    private float FRONT_WHEEL_POSITION_Y = -0.57f;
    private float REAR_WHEEL_POSITION_X = -1.85f;
    private float REAR_WHEEL_POSITION_Y = -0.57f;
    private float MUFFLER_POSITION_X = -2.63f;
    private float MUFFLER_POSITION_Y = -0.45f;
    private float NITRO_POSITION_X = -2.65f;
    private float NITRO_POSITION_Y = 0.51f;
    private float MOTOR_POSITION_X = 0.48f;
    private float MOTOR_POSITION_Y = 0.14f;
    /**
     * Point where applyNitro applies thrust. It turns with the carcase, but the code negates the y
     * part, so at angle zero the force acts at (x − 2.65, y − 0.15).
     */
    private float NITRO_POINT_X = -2.65f;
    private float NITRO_POINT_Y = 0.15f;

    // смещения частей относительно остова
    private float PLAYER_LEG_OFFSET_X = -0.321f;
    /**
     * The leg offset is also the centre of the leg box fixture in createCarcase, so the leg sprite
     * drawn at this offset sits exactly over that box.
     */
    private float PLAYER_LEG_OFFSET_Y = -0.083f;
    /**
     * Each create method subtracts its part's offset from the shell vertices. A detached body's
     * origin therefore lands where its sprite centre was while attached, and draw can switch from
     * offset placement to body placement without a jump.
     */
    private float BASE_REAR_OFFSET_X = -1.743f;
    private float BASE_REAR_OFFSET_Y = -0.059f;
    private float ROOF_OFFSET_X = -0.929f;
    private float ROOF_OFFSET_Y = 0.597f;
    private float NITRO_OFFSET_X = -2.058f;
    private float NITRO_OFFSET_Y = 0.509f;
    private float CFRONT_OFFSET_X = 0.469f;
    private float CFRONT_OFFSET_Y = -0.088f;
    private float CFRONT_DOOR_OFFSET_X = -0.515f;
    private float CFRONT_DOOR_OFFSET_Y = 0.231f;
    private float CREAR_DOOR_OFFSET_X = -1.614f;
    private float CREAR_DOOR_OFFSET_Y = 0.238f;
    private float CREAR_OFFSET_X = -1.887f;
    private float CREAR_OFFSET_Y = -0.103f;

    // звук
    private float motorSoundVolume = 0.15f;
    /**
     * Sound tuning handed out through getters; motorSoundVolume is also the volume at which
     * motorSoundPlay starts its new loop.
     */
    private float motorPitchRatio = 0.6f;
    private float nitroSoundVolume = 0.23f;

    // частицы
    private float smokeMinSize = 0.01f;
    /**
     * Particle sizes, alphas and nitro flame dimensions; none is used in this class, each is only
     * returned by its getter.
     */
    private float smokeMaxSize = 0.07f;
    private float smokePressedAlpha = 1.0f;
    private float smokeReleasedAlpha = 1.0f;
    private float nitroParticlesMinSize = 0.1f;
    private float nitroParticlesMaxSize = 0.25f;
    private float nitroSmokeMinSize = 0.04f;
    private float nitroSmokeMaxSize = 0.18f;
    private float nitroParticlesAlpha = 0.8f;
    private float nitroSmokeAlpha = 0.4f;
    private float nitroLightSize = 3.0f;
    private float nitroFireWidth = 0.716f;
    private float nitroFireHeight = 0.24f;

    /**
     * Fixed once in setParametrs when the nitro level is above zero. It decides whether the nitro
     * fixture gets user data and whether the nitro sprite is drawn. Unlike isNitro, it stays true
     * after the nitro part has come off.
     */
    private boolean nitroExist;

    /**
     * Thrust used by applyNitro: powerNitro runs from 14 to 25 across levels 1 to 8, and
     * powerSuperNitro is 30 for a super car; both are zero when the nitro level is zero.
     */
    private float powerNitro; // параметры наддува
    private float powerSuperNitro;

    /**
     * Wheel radius from wheel level: 0.365 at level 1, 0.4 at level 2, 0.33 otherwise; it sizes
     * both the wheel circles and the wheel sprites at twice this value.
     */
    private float radiusWheel;

    /**
     * Sprites are resized, moved and rotated on every draw by drawService, so their sizes here are
     * only set there.
     */
    private Sprite frontWheelSprite, rearWheelSprite;
    private Sprite playerLegSprite, baseFrontSprite, baseRearSprite, roofSprite, nitroSprite, cFrontSprite, cFrontDoorSprite, cRearDoorSprite, cRearSprite;
    private Sprite playerBodySprite, playerHeadSprite, playerShoulderSprite, playerForearmSprite, playerHandSprite;

    /**
     * Shapes kept as fields so they can be reused. createCarcase fills them with carcase-local
     * vertices, each detach method refills its own shape with offset-shifted vertices, and dispose
     * frees all seven.
     */
    private PolygonShape baseRearShape, roofShape, nitroShape, cFrontShape, cFrontDoorShape, cRearDoorShape, cRearShape;

    /**
     * Detached part bodies, null until the matching delete method runs; update deactivates the
     * panels that fall far behind, but not baseRear, which carries the rear axle.
     */
    private Body baseRear;
    private Body roof;
    private Body cFront, cFrontDoor, cRearDoor, cRear;

    /**
     * Fixed at 1.2 and 20 in the constructor and only exposed through getters.
     */
    private float fuelRatio; // коэффициенты для показателей автомобиля
    private float nitroRatio;
    /**
     * Nitro amount from nitro level: 20 plus 10 per level for levels 1 to 8, so level 3 gives 50,
     * and 0 otherwise.
     */
    private float nitroValue;
    /**
     * Scratch vector shared by createCarcase, the joint helpers and both drawService variants;
     * every use sets it immediately before reading it.
     */
    private Vector2 tempPosition;

    /**
     * Motor sound pitch ceiling from motor level, 1.40 at level 0 up to 1.65 at level 5.
     */
    private float maxMotorPitch;

    /**
     * Read from the game service at construction; it selects the "_super" sprites and textures,
     * the super nitro sound and powerSuperNitro in applyNitro.
     */
    private boolean isSuperCar;

    private Sound motorSound;
    /**
     * Handle of the looping motor sound instance. It keeps its default of 0 when sound is off at
     * construction, and motorSoundPlay replaces it with each new loop.
     */
    private long motorSoundId;
    private Sound nitroSound;

    /**
     * Supplies the physics world, the camera used for sprite placement, the super-car flag, and
     * the durabilities that update checks every frame.
     */
    private GameWorld gameWorld;
    private World world;
    private OrthographicCamera camera;
    private MyPreferences pref;

    /**
     * Order matters here. setParametrs must run before createAuto, because createCarcase reads
     * nitroExist. The shared shapes and tempPosition must exist before createAuto, because
     * createCarcase fills the shapes and sets the vector.
     */
    Car_02(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();
        pref = MyPreferences.getInstance();

        // коэффициенты
        fuelRatio = 1.2f;
        // Both values are only exposed through getFuelRatio and getNitroRatio.
        nitroRatio = 20f;

        // Read before any sprite is created, because each shell sprite picks its "_super" region
        // from this flag.
        isSuperCar = gameWorld.getService().isSuperCar();

        // установка параметров автомобиля в соответствии с уровнями прокачки
        setParametrs();

        // колеса
        if (pref.getWheelCurrentLevel(carModel) == 1) {
            // Wheel level 1. Level 2 follows, and every other value, including 0, falls to the
            // last branch with radius 0.33.
            radiusWheel = 0.365f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel1"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel1"));
        } else if (pref.getWheelCurrentLevel(carModel) == 2) {
            radiusWheel = 0.4f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel2"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel2"));
        } else {
            radiusWheel = 0.33f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("front_wheel0"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("rear_wheel0"));
        }

        // Created empty here and given vertices in createCarcase; without them createCarcase would
        // fail on its first set call.
        baseRearShape = new PolygonShape();
        roofShape = new PolygonShape();
        nitroShape = new PolygonShape();
        cFrontShape = new PolygonShape();
        cFrontDoorShape = new PolygonShape();
        cRearDoorShape = new PolygonShape();
        cRearShape = new PolygonShape();

        playerLegSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("player_leg"));
        // For a super car every shell sprite and the nitro sprite use the "_super" region; the
        // player sprites are the same in both cases.
        if (isSuperCar) baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("b_front_super"));
        else baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("b_front"));
        if (isSuperCar) baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("b_rear_super"));
        else baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("b_rear"));
        if (isSuperCar) roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("roof_super"));
        else roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("roof"));
        if (isSuperCar) nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_super"));
        else nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro"));
        if (isSuperCar) cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("c_front_super"));
        else cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("c_front"));
        if (isSuperCar) cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("c_front_door_super"));
        else cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("c_front_door"));
        if (isSuperCar) cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("c_rear_door_super"));
        else cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("c_rear_door"));
        if (isSuperCar) cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("c_rear_super"));
        else cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("c_rear"));

        playerBodySprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("player_body"));
        playerHeadSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("player_head"));
        playerShoulderSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("player_shoulder"));
        playerForearmSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("player_forearm"));
        playerHandSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("player_hand"));

        // Must be allocated before createAuto, since createCarcase and the joint helpers write
        // into it.
        tempPosition = new Vector2();

        // Builds all bodies and joints as static; nothing moves until setDynamic is called.
        createAuto();

        motorSound = Assets.getInstance().getSound("car02_motor.ogg");
        // Starts the motor loop at volume 0 so it is running but silent; setMotorSoundVolume later
        // raises it through motorSoundId.
        if (pref.isSoundEnabled()) motorSoundId = motorSound.loop(0f);
        // Nitro sound chosen once here; getNitroSound returns it without any check on nitroExist.
        if (isSuperCar) nitroSound = Assets.getInstance().getSound("super_nitro.ogg");
        else nitroSound = Assets.getInstance().getSound("nitro.ogg");
    }

    /**
     * Creates one wheel as a static circle body centred at (x, y), with friction chosen by wheel
     * level; the same settings serve front and rear.
     */
    private Body createWheel(float radius, float x, float y) {
        // описание формы для колес
        CircleShape wheel = new CircleShape();
        wheel.setRadius(radius);

        // фекстура
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        // Wheel grip by level: 0.21 at level 1, 0.28 at level 2, 0.14 otherwise.
        if (pref.getWheelCurrentLevel(carModel) == 1) fixtureDef.friction = 0.21f;
        else if (pref.getWheelCurrentLevel(carModel) == 2) fixtureDef.friction = 0.28f;
        else fixtureDef.friction = 0.14f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = wheel;
        // Box2D never lets fixtures with the same negative group index collide. Every fixture of
        // this car uses -1, including the detached panels, so the car's own parts pass through one
        // another.
        fixtureDef.filter.groupIndex = -1;

        // тело
        BodyDef bodyDef = new BodyDef();
        // Static at creation, so the car stays at its start position until setDynamic switches it.
        bodyDef.type = BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Sleeping is disabled so the wheel keeps responding to motor changes even when it comes
        // to rest.
        body.setSleepingAllowed(false);

        // The circle can be freed right away because Box2D copies the shape's geometry into the
        // fixture.
        wheel.dispose();

        return body;
    }

    /**
     * Creates a static sensor box. x and y are half extents and p and q are the centre, so (0.16,
     * 0.16) gives a 0.32 m square. It serves both for axles and for the marker points.
     */
    private Body createAxle(float x, float y, float p, float q) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(x, y);

        // фекстура
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 1f;
        // As sensors, these boxes report contacts but produce no collision response, so they add
        // mass without pushing against anything.
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        fixtureDef.filter.groupIndex = -1;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.StaticBody;
        bodyDef.position.set(p, q);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        shape.dispose();

        return body;
    }

    /**
     * Builds the carcase as one static body holding every shell fixture in carcase-local
     * coordinates, records the fixtures that can be detached, and marks each of them as present.
     */
    private Body createCarcase(float x, float y) {
        // описание формы - ноги игрока
        PolygonShape legShape = new PolygonShape();
        tempPosition.set(PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        // Half extents 0.477 by 0.218 make a 0.954 by 0.436 box, the same size draw gives the leg
        // sprite at this offset.
        legShape.setAsBox(0.477f, 0.218f, tempPosition, 0);

        // фикстура - ноги
        FixtureDef legFixtureDef = new FixtureDef();
        legFixtureDef.restitution = 0.1f;
        legFixtureDef.friction = 0.5f;
        legFixtureDef.density = 0.01f;
        legFixtureDef.filter.groupIndex = -1;
        legFixtureDef.shape = legShape;

        // описание формы - основной каркас
        PolygonShape mainShape = new PolygonShape();
        // Eight vertices is the default Box2D polygon limit, which this shape and the larger panel
        // shapes reach.
        Vector2 mainVertices[] = new Vector2[8];
        mainVertices[0] = new Vector2(0.98f, -0.45f);
        mainVertices[1] = new Vector2(0.83f, 0.09f);
        mainVertices[2] = new Vector2(0.14f, 0.35f);
        mainVertices[3] = new Vector2(-0.05f, 0.29f);
        mainVertices[4] = new Vector2(-1.00f, -0.42f);
        mainVertices[5] = new Vector2(-0.92f, -0.52f);
        mainVertices[6] = new Vector2(0, -0.52f);
        mainVertices[7] = new Vector2(0.83f, -0.48f);
        mainShape.set(mainVertices);

        // фикстура - основного каркаса
        FixtureDef mainFixtureDef = new FixtureDef();
        mainFixtureDef.restitution = 0.1f;
        mainFixtureDef.friction = 0.5f;
        // The main frame and the rear base use density 1.3, while the roof, nitro and the other
        // panels use 0.1, so most of the carcase mass sits low in the frame.
        mainFixtureDef.density = 1.3f;
        mainFixtureDef.filter.groupIndex = -1;
        mainFixtureDef.shape = mainShape;

        // описание формы - задней части тела
        Vector2 baseRearVertices[] = new Vector2[5];
        // The same outline appears again in createBaseRear, shifted by the base rear offset; the
        // two must be changed together or the detached part will not match the removed fixture.
        baseRearVertices[0] = new Vector2(-0.90f, -0.52f);
        baseRearVertices[1] = new Vector2(-0.92f, 0.30f);
        baseRearVertices[2] = new Vector2(-2.34f, 0.30f);
        baseRearVertices[3] = new Vector2(-2.46f, -0.34f);
        baseRearVertices[4] = new Vector2(-1.80f, -0.52f);
        baseRearShape.set(baseRearVertices);

        // фикстура - задней части тела
        FixtureDef baseRearFixtureDef = new FixtureDef();
        baseRearFixtureDef.restitution = 0.1f;
        baseRearFixtureDef.friction = 0.5f;
        baseRearFixtureDef.density = 1.3f;
        baseRearFixtureDef.filter.groupIndex = -1;
        baseRearFixtureDef.shape = baseRearShape;

        // описание формы - крыша
        Vector2 roofVertices[] = new Vector2[7];
        // Roof outline in carcase-local coordinates; createRoof repeats it minus the roof offset.
        roofVertices[0] = new Vector2(0.24f, 0.33f);
        roofVertices[1] = new Vector2(-0.15f, 0.70f);
        roofVertices[2] = new Vector2(-0.55f, 0.86f);
        roofVertices[3] = new Vector2(-1.07f, 0.92f);
        roofVertices[4] = new Vector2(-1.62f, 0.87f);
        roofVertices[5] = new Vector2(-1.94f, 0.80f);
        roofVertices[6] = new Vector2(-0.02f, 0.28f);
        roofShape.set(roofVertices);

        // фикстура - крыши
        FixtureDef roofFixtureDef = new FixtureDef();
        roofFixtureDef.restitution = 0.1f;
        roofFixtureDef.friction = 0.5f;
        roofFixtureDef.density = 0.1f;
        roofFixtureDef.filter.groupIndex = -1;
        roofFixtureDef.shape = roofShape;

        // описание формы - нитро
        Vector2 nitroVertices[] = new Vector2[8];
        // Nitro outline; the fixture is only made from it when the nitro level is above zero.
        nitroVertices[0] = new Vector2(-1.43f, 0.57f);
        nitroVertices[1] = new Vector2(-1.60f, 0.69f);
        nitroVertices[2] = new Vector2(-1.93f, 0.74f);
        nitroVertices[3] = new Vector2(-2.71f, 0.60f);
        nitroVertices[4] = new Vector2(-2.71f, 0.42f);
        nitroVertices[5] = new Vector2(-1.93f, 0.29f);
        nitroVertices[6] = new Vector2(-1.60f, 0.30f);
        nitroVertices[7] = new Vector2(-1.43f, 0.43f);
        nitroShape.set(nitroVertices);

        // фикстура - нитро
        FixtureDef nitroFixtureDef = new FixtureDef();
        nitroFixtureDef.restitution = 0.1f;
        nitroFixtureDef.friction = 0.5f;
        nitroFixtureDef.density = 0.1f;
        nitroFixtureDef.filter.groupIndex = -1;
        nitroFixtureDef.shape = nitroShape;

        // описание формы - капот
        Vector2 cFrontVertices[] = new Vector2[7];
        // Front panel outline; its lower corners overlap the main frame, which is allowed because
        // fixtures in group -1 do not collide.
        cFrontVertices[0] = new Vector2(1.03f, -0.47f);
        cFrontVertices[1] = new Vector2(0.89f, 0.07f);
        cFrontVertices[2] = new Vector2(0.65f, 0.22f);
        cFrontVertices[3] = new Vector2(0.24f, 0.34f);
        cFrontVertices[4] = new Vector2(-0.02f, 0.27f);
        cFrontVertices[5] = new Vector2(-0.10f, -0.42f);
        cFrontVertices[6] = new Vector2(0.81f, -0.51f);
        cFrontShape.set(cFrontVertices);

        // фикстура - капота
        FixtureDef cFrontFixtureDef = new FixtureDef();
        cFrontFixtureDef.restitution = 0.1f;
        cFrontFixtureDef.friction = 0.5f;
        cFrontFixtureDef.density = 0.1f;
        cFrontFixtureDef.filter.groupIndex = -1;
        cFrontFixtureDef.shape = cFrontShape;

        // описание формы - передняя дверь
        Vector2 cFrontDoorVertices[] = new Vector2[5];
        cFrontDoorVertices[0] = new Vector2(-0.10f, -0.42f);
        cFrontDoorVertices[1] = new Vector2(0.00f, 0.51f);
        cFrontDoorVertices[2] = new Vector2(-0.33f, 0.74f);
        cFrontDoorVertices[3] = new Vector2(-0.87f, 0.89f);
        cFrontDoorVertices[4] = new Vector2(-1.04f, -0.42f);
        cFrontDoorShape.set(cFrontDoorVertices);

        // фикстура - передней двери
        FixtureDef cFrontDoorFixtureDef = new FixtureDef();
        cFrontDoorFixtureDef.restitution = 0.1f;
        cFrontDoorFixtureDef.friction = 0.5f;
        cFrontDoorFixtureDef.density = 0.1f;
        cFrontDoorFixtureDef.filter.groupIndex = -1;
        cFrontDoorFixtureDef.shape = cFrontDoorShape;

        // описание формы - задняя дверь
        Vector2 cRearDoorVertices[] = new Vector2[8];
        cRearDoorVertices[0] = new Vector2(-1.04f, -0.42f);
        cRearDoorVertices[1] = new Vector2(-0.87f, 0.89f);
        cRearDoorVertices[2] = new Vector2(-1.07f, 0.91f);
        cRearDoorVertices[3] = new Vector2(-1.62f, 0.86f);
        cRearDoorVertices[4] = new Vector2(-1.94f, 0.79f);
        cRearDoorVertices[5] = new Vector2(-2.18f, 0.68f);
        cRearDoorVertices[6] = new Vector2(-2.37f, 0.26f);
        cRearDoorVertices[7] = new Vector2(-1.27f, -0.42f);
        cRearDoorShape.set(cRearDoorVertices);

        // фикстура - задней двери
        FixtureDef cRearDoorFixtureDef = new FixtureDef();
        cRearDoorFixtureDef.restitution = 0.1f;
        cRearDoorFixtureDef.friction = 0.5f;
        cRearDoorFixtureDef.density = 0.1f;
        cRearDoorFixtureDef.filter.groupIndex = -1;
        cRearDoorFixtureDef.shape = cRearDoorShape;

        // описание формы - задняя часть
        Vector2 cRearVertices[] = new Vector2[8];
        cRearVertices[0] = new Vector2(-1.27f, -0.42f);
        cRearVertices[1] = new Vector2(-1.38f, -0.10f);
        cRearVertices[2] = new Vector2(-1.67f, 0.15f);
        cRearVertices[3] = new Vector2(-2.10f, 0.26f);
        cRearVertices[4] = new Vector2(-2.36f, 0.28f);
        cRearVertices[5] = new Vector2(-2.45f, -0.10f);
        cRearVertices[6] = new Vector2(-2.48f, -0.37f);
        cRearVertices[7] = new Vector2(-2.26f, -0.42f);
        cRearShape.set(cRearVertices);

        // фикстура - задней части
        FixtureDef cRearFixtureDef = new FixtureDef();
        cRearFixtureDef.restitution = 0.1f;
        cRearFixtureDef.friction = 0.5f;
        cRearFixtureDef.density = 0.1f;
        cRearFixtureDef.filter.groupIndex = -1;
        cRearFixtureDef.shape = cRearShape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);

        // Fixtures are added in one place so that each detachable one can be stored in its field;
        // the main and leg fixtures are not stored and stay on the carcase for good.
        Fixture mainFixture = body.createFixture(mainFixtureDef);
        body.createFixture(legFixtureDef);
        baseRearFixture = body.createFixture(baseRearFixtureDef);
        roofFixture = body.createFixture(roofFixtureDef);
        // Same condition that sets nitroExist in setParametrs, so nitroExist is true exactly when
        // nitroFixture exists.
        if (pref.getNitroCurrentLevel(carModel) > 0) {
            nitroFixture = body.createFixture(nitroFixtureDef);
        }
        cFrontFixture = body.createFixture(cFrontFixtureDef);
        cFrontDoorFixture = body.createFixture(cFrontDoorFixtureDef);
        cRearDoorFixture = body.createFixture(cRearDoorFixtureDef);
        cRearFixture = body.createFixture(cRearFixtureDef);

        body.setSleepingAllowed(false);

        // для столкновений (какую часть можно разбить)
        mainFixture.setUserData("base_front");
        baseRearFixture.setUserData("base_rear");
        roofFixture.setUserData("roof");
        // Guarded by nitroExist, because nitroFixture is null when the nitro level is zero.
        if (nitroExist) nitroFixture.setUserData("nitro");
        cFrontFixture.setUserData("c_front");
        cFrontDoorFixture.setUserData("c_front_door");
        cRearDoorFixture.setUserData("c_rear_door");
        cRearFixture.setUserData("c_rear");

        // Only nitro depends on the upgrade; every other detachable part starts attached.
        isBaseRear = true;
        isRoof = true;
        if (nitroExist) isNitro = true;
        isCFront = true;
        isCFrontDoor = true;
        isCRearDoor = true;
        isCRear = true;

        // Only the two local shapes are freed; the field shapes are kept for the detach methods
        // and freed in dispose.
        mainShape.dispose();
        legShape.dispose();

        return body;
    }

    /**
     * Rebuilds the rear base as a free dynamic body at (x, y). Each vertex is shifted by the
     * offset, so (-0.90, -0.52) becomes (0.843, -0.461) and the outline lines up with where the
     * fixture was.
     */
    private Body createBaseRear(float x, float y) {
        // описание формы - задней части тела
        Vector2 vertices[] = new Vector2[5];
        vertices[0] = new Vector2(-0.90f - BASE_REAR_OFFSET_X, -0.52f - BASE_REAR_OFFSET_Y);
        vertices[1] = new Vector2(-0.92f - BASE_REAR_OFFSET_X, 0.30f - BASE_REAR_OFFSET_Y);
        vertices[2] = new Vector2(-2.34f - BASE_REAR_OFFSET_X, 0.30f - BASE_REAR_OFFSET_Y);
        vertices[3] = new Vector2(-2.46f - BASE_REAR_OFFSET_X, -0.34f - BASE_REAR_OFFSET_Y);
        vertices[4] = new Vector2(-1.80f - BASE_REAR_OFFSET_X, -0.52f - BASE_REAR_OFFSET_Y);
        // The shared shape is safe to reset here, since the carcase fixture built from it has
        // already been destroyed.
        baseRearShape.set(vertices);

        // фикстура - задней части тела
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 1.3f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = baseRearShape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        // Copying the carcase angle and velocities makes the part leave with the car's current
        // motion instead of starting at rest.
        bodyDef.angle = carcase.getAngle();
        bodyDef.linearVelocity.set(carcase.getLinearVelocity());
        bodyDef.angularVelocity = carcase.getAngularVelocity();
        bodyDef.linearDamping = 0.1f;
        // Heavy angular damping lets the loose part spin briefly and then settle.
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);

        body.createFixture(fixtureDef);

        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Same pattern as createBaseRear for the roof. The first vertex (0.24, 0.33) minus the roof
     * offset becomes (1.169, -0.267).
     */
    private Body createRoof(float x, float y) {
        // описание формы - крыша
        Vector2 vertices[] = new Vector2[7];
        vertices[0] = new Vector2(0.24f - ROOF_OFFSET_X, 0.33f - ROOF_OFFSET_Y);
        vertices[1] = new Vector2(-0.15f - ROOF_OFFSET_X, 0.70f - ROOF_OFFSET_Y);
        vertices[2] = new Vector2(-0.55f - ROOF_OFFSET_X, 0.86f - ROOF_OFFSET_Y);
        vertices[3] = new Vector2(-1.07f - ROOF_OFFSET_X, 0.92f - ROOF_OFFSET_Y);
        vertices[4] = new Vector2(-1.62f - ROOF_OFFSET_X, 0.87f - ROOF_OFFSET_Y);
        vertices[5] = new Vector2(-1.94f - ROOF_OFFSET_X, 0.80f - ROOF_OFFSET_Y);
        vertices[6] = new Vector2(-0.02f - ROOF_OFFSET_X, 0.28f - ROOF_OFFSET_Y);
        roofShape.set(vertices);

        // фикстура - крыши
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = roofShape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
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
     * Rear panel as a free body. Like the other shell panels it uses restitution 0.3, against 0.1
     * for roof, nitro and rear base, so it bounces more once loose.
     */
    private Body createCRear(float x, float y) {
        // описание формы - задняя часть
        Vector2 vertices[] = new Vector2[8];
        vertices[0] = new Vector2(-1.27f - CREAR_OFFSET_X, -0.42f - CREAR_OFFSET_Y);
        vertices[1] = new Vector2(-1.38f - CREAR_OFFSET_X, -0.10f - CREAR_OFFSET_Y);
        vertices[2] = new Vector2(-1.67f - CREAR_OFFSET_X, 0.15f - CREAR_OFFSET_Y);
        vertices[3] = new Vector2(-2.10f - CREAR_OFFSET_X, 0.26f - CREAR_OFFSET_Y);
        vertices[4] = new Vector2(-2.36f - CREAR_OFFSET_X, 0.28f - CREAR_OFFSET_Y);
        vertices[5] = new Vector2(-2.45f - CREAR_OFFSET_X, -0.10f - CREAR_OFFSET_Y);
        vertices[6] = new Vector2(-2.48f - CREAR_OFFSET_X, -0.37f - CREAR_OFFSET_Y);
        vertices[7] = new Vector2(-2.26f - CREAR_OFFSET_X, -0.42f - CREAR_OFFSET_Y);
        cRearShape.set(vertices);

        // фикстура - задней части
        FixtureDef fixtureDef = new FixtureDef();
        // Restitution 0.3 here versus 0.1 in the carcase fixture: the panel grows bouncier only
        // after it is detached.
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cRearShape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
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
     * Rear door as a free body, built from the same outline as its carcase fixture minus the rear
     * door offset.
     */
    private Body createCRearDoor(float x, float y) {
        // описание формы - задняя дверь
        Vector2 vertices[] = new Vector2[8];
        vertices[0] = new Vector2(-1.04f - CREAR_DOOR_OFFSET_X, -0.42f - CREAR_DOOR_OFFSET_Y);
        vertices[1] = new Vector2(-0.87f - CREAR_DOOR_OFFSET_X, 0.89f - CREAR_DOOR_OFFSET_Y);
        vertices[2] = new Vector2(-1.07f - CREAR_DOOR_OFFSET_X, 0.91f - CREAR_DOOR_OFFSET_Y);
        vertices[3] = new Vector2(-1.62f - CREAR_DOOR_OFFSET_X, 0.86f - CREAR_DOOR_OFFSET_Y);
        vertices[4] = new Vector2(-1.94f - CREAR_DOOR_OFFSET_X, 0.79f - CREAR_DOOR_OFFSET_Y);
        vertices[5] = new Vector2(-2.18f - CREAR_DOOR_OFFSET_X, 0.68f - CREAR_DOOR_OFFSET_Y);
        vertices[6] = new Vector2(-2.37f - CREAR_DOOR_OFFSET_X, 0.26f - CREAR_DOOR_OFFSET_Y);
        vertices[7] = new Vector2(-1.27f - CREAR_DOOR_OFFSET_X, -0.42f - CREAR_DOOR_OFFSET_Y);
        cRearDoorShape.set(vertices);

        // фикстура - задней двери
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cRearDoorShape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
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
     * Front door as a free body; the first vertex (-0.10, -0.42) minus its offset becomes (0.415,
     * -0.651).
     */
    private Body createCFrontDoor(float x, float y) {
        // описание формы - передняя дверь
        Vector2 vertices[] = new Vector2[5];
        vertices[0] = new Vector2(-0.10f - CFRONT_DOOR_OFFSET_X, -0.42f - CFRONT_DOOR_OFFSET_Y);
        vertices[1] = new Vector2(0.00f - CFRONT_DOOR_OFFSET_X, 0.51f - CFRONT_DOOR_OFFSET_Y);
        vertices[2] = new Vector2(-0.33f - CFRONT_DOOR_OFFSET_X, 0.74f - CFRONT_DOOR_OFFSET_Y);
        vertices[3] = new Vector2(-0.87f - CFRONT_DOOR_OFFSET_X, 0.89f - CFRONT_DOOR_OFFSET_Y);
        vertices[4] = new Vector2(-1.04f - CFRONT_DOOR_OFFSET_X, -0.42f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoorShape.set(vertices);

        // фикстура - передней двери
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cFrontDoorShape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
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
     * Hood panel as a free body; the first vertex (1.03, -0.47) minus its offset becomes (0.561,
     * -0.382).
     */
    private Body createCFront(float x, float y) {
        // описание формы - капот
        Vector2 vertices[] = new Vector2[7];
        vertices[0] = new Vector2(1.03f - CFRONT_OFFSET_X, -0.47f - CFRONT_OFFSET_Y);
        vertices[1] = new Vector2(0.89f - CFRONT_OFFSET_X, 0.07f - CFRONT_OFFSET_Y);
        vertices[2] = new Vector2(0.65f - CFRONT_OFFSET_X, 0.22f - CFRONT_OFFSET_Y);
        vertices[3] = new Vector2(0.24f - CFRONT_OFFSET_X, 0.34f - CFRONT_OFFSET_Y);
        vertices[4] = new Vector2(-0.02f - CFRONT_OFFSET_X, 0.27f - CFRONT_OFFSET_Y);
        vertices[5] = new Vector2(-0.10f - CFRONT_OFFSET_X, -0.42f - CFRONT_OFFSET_Y);
        vertices[6] = new Vector2(0.81f - CFRONT_OFFSET_X, -0.51f - CFRONT_OFFSET_Y);
        cFrontShape.set(vertices);

        // фикстура - капота
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = cFrontShape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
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
     * Nitro part as a free body; callers reach it only when a nitro fixture existed to remove.
     */
    private Body createNitro(float x, float y) {
        // описание формы - нитро
        Vector2 vertices[] = new Vector2[8];
        vertices[0] = new Vector2(-1.43f - NITRO_OFFSET_X, 0.57f - NITRO_OFFSET_Y);
        vertices[1] = new Vector2(-1.60f - NITRO_OFFSET_X, 0.69f - NITRO_OFFSET_Y);
        vertices[2] = new Vector2(-1.93f - NITRO_OFFSET_X, 0.74f - NITRO_OFFSET_Y);
        vertices[3] = new Vector2(-2.71f - NITRO_OFFSET_X, 0.60f - NITRO_OFFSET_Y);
        vertices[4] = new Vector2(-2.71f - NITRO_OFFSET_X, 0.42f - NITRO_OFFSET_Y);
        vertices[5] = new Vector2(-1.93f - NITRO_OFFSET_X, 0.29f - NITRO_OFFSET_Y);
        vertices[6] = new Vector2(-1.60f - NITRO_OFFSET_X, 0.30f - NITRO_OFFSET_Y);
        vertices[7] = new Vector2(-1.43f - NITRO_OFFSET_X, 0.43f - NITRO_OFFSET_Y);
        nitroShape.set(vertices);

        // фикстура - нитро
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.1f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = nitroShape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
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
     * Creates one static driver box. Here x and y are the centre and p and q the half extents, the
     * reverse of createAxle's order. Each half extent pair is half the sprite size used in draw.
     */
    private Body createPlayerPart(float x, float y, float p, float q) {
        // описание формы - часть тела
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(p, q);

        // фикстура - части тела
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.01f;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.shape = shape;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.StaticBody;
        bodyDef.position.set(x, y);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 2.5f;

        Body body = world.createBody(bodyDef);

        // Every driver fixture is tagged "player" so collision code can tell a hit on the driver
        // from a hit on the car.
        body.createFixture(fixtureDef).setUserData("player");

        body.setSleepingAllowed(false);

        shape.dispose();

        return body;
    }

    /**
     * Builds bodies before joints. The carcase comes first because all other positions derive from
     * it, and the axles follow the wheels because they sit on the wheel centres.
     */
    private void createAuto() {
        carcase = createCarcase(STARTPositionX, STARTPositionY); // остов

        // колеса и точки соединения
        frontWheel = createWheel(radiusWheel, (carcase.getPosition().x + FRONT_WHEEL_POSITION_X), (carcase.getPosition().y + FRONT_WHEEL_POSITION_Y));
        // The rear wheel sits 2.24 m behind the front one. Both sit 0.57 m below the carcase
        // origin.
        rearWheel = createWheel(radiusWheel, (carcase.getPosition().x + REAR_WHEEL_POSITION_X), (carcase.getPosition().y + REAR_WHEEL_POSITION_Y));
        // Axles are placed on the wheel centres so the revolute joints in jointAxle can use the
        // same point as anchor.
        frontAxle = createAxle(0.16f, 0.16f, frontWheel.getWorldCenter().x, frontWheel.getWorldCenter().y);
        rearAxle = createAxle(0.16f, 0.16f, rearWheel.getWorldCenter().x, rearWheel.getWorldCenter().y);

        // остальные части
        muffler = createAxle(0.1f, 0.1f, (carcase.getPosition().x + MUFFLER_POSITION_X), (carcase.getPosition().y + MUFFLER_POSITION_Y)); // глушитель
        // The service point shares the muffler's height but sits 0.5 m left of the carcase origin;
        // with the start values that is (-0.5, 2.55) against the muffler at (-2.63, 2.55).
        mufflerService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, muffler.getWorldCenter().y); // служебная точка глушителя
        nitroPoint = createAxle(0.1f, 0.1f, carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y); // точка нитро
        // Same layout as the muffler pair: with the start values the nitro point is at (-2.65,
        // 3.51) and its service point at (-0.5, 3.51).
        nitroService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, nitroPoint.getWorldCenter().y); // служебная точка нитро
        motor = createAxle(0.1f, 0.1f, carcase.getPosition().x + MOTOR_POSITION_X, carcase.getPosition().y + MOTOR_POSITION_Y); // мотор
        // The motor service point sits 0.2 m directly below the motor, at (0.48, 2.94) with the
        // start values.
        motorService = createAxle(0.1f, 0.1f, motor.getWorldCenter().x, motor.getWorldCenter().y - 0.2f); // служебная точка мотора

        // игрок
        playerBody = createPlayerPart(carcase.getPosition().x - 0.743f, carcase.getPosition().y + 0.336f, 0.12f, 0.271f);
        // Head centre 0.85 m left of and 0.67 m above the carcase origin; it is joined to
        // playerBody, not to the carcase.
        playerHead = createPlayerPart(carcase.getPosition().x - 0.850f, carcase.getPosition().y + 0.670f, 0.309f, 0.173f);
        playerShoulder = createPlayerPart(carcase.getPosition().x - 0.713f, carcase.getPosition().y + 0.349f, 0.140f, 0.143f);
        playerForearm = createPlayerPart(carcase.getPosition().x - 0.452f, carcase.getPosition().y + 0.240f, 0.170f, 0.040f);
        playerHand = createPlayerPart(carcase.getPosition().x - 0.288f, carcase.getPosition().y + 0.278f, 0.043f, 0.033f);

        // соединения
        jointAxle(); // передних и задних колес (ось)
        // Wheel-to-axle joints already exist from the previous call. This adds the axle-to-carcase
        // slide for the front wheel.
        jointFrontWheel(); // передних колес
        // Passing the carcase here makes the first rear joint connect to it; deleteBaseRear calls
        // the same method with the detached rear part.
        jointRearWheel(carcase); // задних колес
        jointMuffler(); // глушителя
        jointNitro(); // нитро
        jointMotor(); // мотора
        // игрока
        jointPlayerPart(carcase, playerBody, playerBody.getWorldCenter().x, playerBody.getWorldCenter().y - 0.15f, -5f, 5f);
        // The anchor is offset from the head centre, so the head pivots at a neck point rather
        // than about its own middle.
        jointPlayerPart(playerBody, playerHead, playerHead.getWorldCenter().x + 0.15f, playerHead.getWorldCenter().y - 0.23f, -3f, 3f);
        jointPlayerPart(playerBody, playerShoulder, playerShoulder.getWorldCenter().x - 0.06f, 0.11f + playerShoulder.getWorldCenter().y,
                -3f, 10f);
        jointPlayerPart(playerShoulder, playerForearm, playerForearm.getWorldCenter().x - 0.14f, playerForearm.getWorldCenter().y + 0f,
                -3f, 3f);
        jointPlayerPart(playerForearm, playerHand, playerHand.getWorldCenter().x + 0f, playerForearm.getWorldCenter().y + 0f,
                -5f, 5f);
        // Zero range on both limits pins the hand to the carcase, so the arm chain is held at both
        // ends: the shoulder through the body, the hand directly.
        jointPlayerPart(carcase, playerHand, playerHand.getWorldCenter().x, playerHand.getWorldCenter().y, 0f, 0f);
    }

    /**
     * Lets the front axle slide against the carcase along its local vertical axis; the joint is
     * not stored because no code here removes it.
     */
    private void jointFrontWheel() {
        PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
        // Axis (0, -1) points down in carcase space, and translation is measured along it.
        prismaticJointDef.initialize(carcase, frontAxle, frontAxle.getWorldCenter(), new Vector2(0, -1));

        prismaticJointDef.upperTranslation = 0;
        // Translation stays between -0.05 and 0, so the axle can move at most 0.05 m, against the
        // axis direction.
        prismaticJointDef.lowerTranslation = -0.05f;
        prismaticJointDef.enableLimit = true;
        prismaticJointDef.enableMotor = true;

        world.createJoint(prismaticJointDef);
    }

    /**
     * Same slide as the front wheel, but against a given body, and the joint is stored so
     * deleteBaseRear can destroy it and call this again with baseRear.
     */
    private void jointRearWheel(Body body) {
        PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
        prismaticJointDef.initialize(body, rearAxle, rearAxle.getWorldCenter(), new Vector2(0, -1));

        prismaticJointDef.upperTranslation = 0;
        prismaticJointDef.lowerTranslation = -0.05f;
        prismaticJointDef.enableLimit = true;
        prismaticJointDef.enableMotor = true;

        baseRearJoint = world.createJoint(prismaticJointDef);
    }

    /**
     * Joins each wheel to its axle at the wheel centre. These joints carry the drive motors.
     */
    private void jointAxle() {
        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.initialize(rearWheel, rearAxle, rearWheel.getWorldCenter());
        jointDef.maxMotorTorque = 100f;
        // With motor speed 0 and torque up to 100, the wheels are held still until setMotorSpeed
        // changes them.
        jointDef.motorSpeed = 0f;
        jointDef.enableMotor = true;

        rearJoint = (RevoluteJoint) world.createJoint(jointDef);

        jointDef = new RevoluteJointDef();
        jointDef.initialize(frontWheel, frontAxle, frontWheel.getWorldCenter());

        jointDef.maxMotorTorque = 100f;
        jointDef.motorSpeed = 0f;
        jointDef.enableMotor = true;

        frontJoint = (RevoluteJoint) world.createJoint(jointDef);
    }

    /**
     * Welds the muffler and its service point to the carcase, so both markers stay fixed in the
     * carcase frame.
     */
    private void jointMuffler() {
        tempPosition.set(carcase.getPosition().x, muffler.getWorldCenter().y);
        WeldJointDef weldJointDef = new WeldJointDef();
        // tempPosition is set for this definition and then set again for the next one; each
        // initialize call runs before the vector is overwritten.
        weldJointDef.initialize(carcase, mufflerService, tempPosition);

        tempPosition.set(carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);
        WeldJointDef weldJointDef1 = new WeldJointDef();
        weldJointDef1.initialize(carcase, muffler, tempPosition);

        world.createJoint(weldJointDef1);
        world.createJoint(weldJointDef);
    }

    /**
     * Same two welds as jointMuffler, for the nitro point and its service point.
     */
    private void jointNitro() {
        tempPosition.set(carcase.getPosition().x, nitroPoint.getWorldCenter().y);
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.initialize(carcase, nitroService, tempPosition);

        tempPosition.set(carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        WeldJointDef weldJointDef1 = new WeldJointDef();
        weldJointDef1.initialize(carcase, nitroPoint, tempPosition);

        world.createJoint(weldJointDef1);
        world.createJoint(weldJointDef);
    }

    /**
     * Welds the motor and its service point to the carcase; the service anchor is the point 0.2 m
     * below the motor where motorService was created.
     */
    private void jointMotor() {
        tempPosition.set(motor.getPosition().x, motor.getWorldCenter().y - 0.2f);
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.initialize(carcase, motorService, tempPosition);

        tempPosition.set(carcase.getPosition().x + MOTOR_POSITION_X, carcase.getWorldCenter().y + MOTOR_POSITION_Y);
        WeldJointDef weldJointDef1 = new WeldJointDef();
        weldJointDef1.initialize(carcase, motor, tempPosition);

        world.createJoint(weldJointDef1);
        world.createJoint(weldJointDef);
    }

    /**
     * Joins two driver parts with a revolute joint at (x, y). lwa and upa are the lower and upper
     * limits in degrees.
     */
    private void jointPlayerPart(Body bodyA, Body bodyB, float x, float y, float lwa, float upa) {
        RevoluteJointDef jointDef = new RevoluteJointDef();
        tempPosition.set(x, y);
        jointDef.initialize(bodyA, bodyB, tempPosition);

        // Limits are given in degrees and converted here; -5 to 5 becomes about -0.087 to 0.087
        // radians.
        jointDef.lowerAngle = lwa * MathUtils.degreesToRadians;
        jointDef.upperAngle = upa * MathUtils.degreesToRadians;
        jointDef.enableLimit = true;

        world.createJoint(jointDef);
    }

    /**
     * Detaches the rear base: removes its fixture, frees the rear axle from the carcase, rebuilds
     * the part as a free body and rejoins the axle to it, so the rear wheel stays with the broken
     * rear part.
     */
    @Override
    public void deleteBaseRear() {
        carcase.destroyFixture(baseRearFixture);
        // The old axle joint must go before jointRearWheel runs, because that call overwrites
        // baseRearJoint with the new link.
        world.destroyJoint(baseRearJoint);
        isBaseRear = false;
        // Rotates the local offset by the carcase angle and adds the carcase position. At angle 0
        // this gives (x − 1.743, y − 0.059).
        baseRear = createBaseRear((float)(carcase.getPosition().x + (BASE_REAR_OFFSET_X * Math.cos(carcase.getAngle()) - BASE_REAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (BASE_REAR_OFFSET_Y * Math.cos(carcase.getAngle()) + BASE_REAR_OFFSET_X * Math.sin(carcase.getAngle()))));
        jointRearWheel(baseRear);
    }

    /**
     * Detaches the roof as a free body. At angle π/2 the offset (-0.929, 0.597) rotates to
     * (-0.597, -0.929) from the carcase origin.
     */
    @Override
    public void deleteRoof() {
        carcase.destroyFixture(roofFixture);
        isRoof = false;
        roof = createRoof((float)(carcase.getPosition().x + (ROOF_OFFSET_X * Math.cos(carcase.getAngle()) - ROOF_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (ROOF_OFFSET_Y * Math.cos(carcase.getAngle()) + ROOF_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Called from update only when isNitro is true, and isNitro only starts true when nitroExist
     * is set, so nitroFixture is non-null there.
     */
    @Override
    public void deleteNitro() {
        carcase.destroyFixture(nitroFixture);
        isNitro = false;
        nitro = createNitro((float)(carcase.getPosition().x + (NITRO_OFFSET_X * Math.cos(carcase.getAngle()) - NITRO_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (NITRO_OFFSET_Y * Math.cos(carcase.getAngle()) + NITRO_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Detaches the hood panel. Its durability check in update depends only on the hood's own
     * durability.
     */
    @Override
    public void deleteCFront() {
        carcase.destroyFixture(cFrontFixture);
        isCFront = false;
        cFront = createCFront((float)(carcase.getPosition().x + (CFRONT_OFFSET_X * Math.cos(carcase.getAngle()) - CFRONT_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CFRONT_OFFSET_Y * Math.cos(carcase.getAngle()) + CFRONT_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Detaches the front door. In update it only depends on the base front durability.
     */
    @Override
    public void deleteCFrontDoor() {
        carcase.destroyFixture(cFrontDoorFixture);
        isCFrontDoor = false;
        cFrontDoor = createCFrontDoor((float)(carcase.getPosition().x + (CFRONT_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) - CFRONT_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CFRONT_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) + CFRONT_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Detaches the rear door with the same rotated-offset placement as the other panels.
     */
    @Override
    public void deleteCRearDoor() {
        carcase.destroyFixture(cRearDoorFixture);
        isCRearDoor = false;
        cRearDoor = createCRearDoor((float)(carcase.getPosition().x + (CREAR_DOOR_OFFSET_X * Math.cos(carcase.getAngle()) - CREAR_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float)(carcase.getPosition().y + (CREAR_DOOR_OFFSET_Y * Math.cos(carcase.getAngle()) + CREAR_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    /**
     * Detaches the rear panel and rebuilds it as a free body at its rotated offset.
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

    @Override
    public TextureRegion getSmokeTexturePressed() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("smoke_pressed");
    }

    @Override
    public TextureRegion getSmokeTextureReleased() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("smoke_released");
    }

    @Override
    public TextureRegion getNitroParticlesTexture() {
        if (isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_particle_super");
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_particle");
    }

    @Override
    public TextureRegion getNitroSmokeTexture() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_smoke");
    }

    @Override
    public TextureRegion getNitroFireTexture() {
        if (isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_fire_super");
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_fire");
    }

    @Override
    public TextureRegion getNitroLightTexture() {
        if (isSuperCar) return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_light_super");
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_02).findRegion("nitro_light");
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
    public boolean isSuperCar() { return isSuperCar; }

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
    public float getNitroSoundVolume() { return nitroSoundVolume;}

    @Override
    public float getMotorSoundVolume() { return motorSoundVolume;}

    @Override
    public float getMaxMotorPitch() { return maxMotorPitch; }

    @Override
    public float getMotorPitchRatio() { return motorPitchRatio; }

    @Override
    public void setDynamic() {
        carcase.setType(BodyType.DynamicBody);
        frontWheel.setType(BodyType.DynamicBody);
        rearWheel.setType(BodyType.DynamicBody);
        playerBody.setType(BodyType.DynamicBody);
        playerForearm.setType(BodyType.DynamicBody);
        playerHand.setType(BodyType.DynamicBody);
        playerHead.setType(BodyType.DynamicBody);
        playerShoulder.setType(BodyType.DynamicBody);
        frontAxle.setType(BodyType.DynamicBody);
        rearAxle.setType(BodyType.DynamicBody);
        muffler.setType(BodyType.DynamicBody);
        mufflerService.setType(BodyType.DynamicBody);
        nitroPoint.setType(BodyType.DynamicBody);
        nitroService.setType(BodyType.DynamicBody);
        motor.setType(BodyType.DynamicBody);
        motorService.setType(BodyType.DynamicBody);
    }

    @Override
    public void applyNitro() {
        if (isSuperCar) carcase.applyForce((float) (powerSuperNitro * Math.cos(carcase.getAngle())), (float) (powerSuperNitro * Math.sin(carcase.getAngle())),
                (float) (carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        else carcase.applyForce((float) (powerNitro * Math.cos(carcase.getAngle())), (float) (powerNitro * Math.sin(carcase.getAngle())),
                (float) (carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
    }

    @Override
    public void setMotorSpeed(float f, boolean b) {
        if (isBaseRear()) {
            rearJoint.setMotorSpeed(f);
            rearJoint.enableMotor(b);
        } else rearJoint.enableMotor(false);
        frontJoint.setMotorSpeed(f);
        frontJoint.enableMotor(b);
    }

    @Override
    public void setMotorSoundVolume(float f) {
        motorSound.setVolume(motorSoundId, f);
    }

    @Override
    public void setMotorSoundPitch(float f) {
        motorSound.setPitch(motorSoundId, f);
    }

    @Override
    public void motorSoundPlay() {
        // Stops the running loop, starts a new one and replaces motorSoundId, so later volume and
        // pitch calls go to this instance.
        if (pref.isSoundEnabled()) {
            motorSound.stop(motorSoundId);
            motorSoundId = motorSound.loop(motorSoundVolume);
        }
    }

    @Override
    public void motorSoundStop() {
        if (pref.isSoundEnabled()) Assets.getInstance().playSound("car02_motor_stop.ogg", 0.1f);
    }

    @Override
    public void setAddFuelEmpty() {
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
        // Wheel sprites are square, twice radiusWheel on a side, and follow the wheel bodies'
        // rotation.
        drawService(rearWheelSprite, radiusWheel * 2, radiusWheel * 2, rearWheel);
        drawService(frontWheelSprite, radiusWheel * 2, radiusWheel * 2, frontWheel);

        drawService(baseFrontSprite, 2.002f, 1.346f, carcase);
        // The leg has no body of its own, so it is placed by offset from the carcase like an
        // attached panel.
        drawService(playerLegSprite, 0.954f, 0.436f, PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        drawService(playerBodySprite, 0.240f, 0.542f, playerBody);
        drawService(playerHeadSprite, 0.618f, 0.346f, playerHead);
        drawService(playerShoulderSprite, 0.280f, 0.286f, playerShoulder);
        drawService(playerForearmSprite, 0.340f, 0.080f, playerForearm);
        drawService(playerHandSprite, 0.086f, 0.066f, playerHand);

        if (isBaseRear()) {
            // Attached parts follow the carcase through their offset. Detached ones follow their
            // own body, whose origin is that same offset point.
            drawService(baseRearSprite, 1.682f, 1.230f, BASE_REAR_OFFSET_X, BASE_REAR_OFFSET_Y);
        } else {
            drawService(baseRearSprite, 1.682f, 1.230f, baseRear);
        }
        if (isRoof()) {
            drawService(roofSprite, 2.350f, 0.652f, ROOF_OFFSET_X, ROOF_OFFSET_Y);
        } else {
            drawService(roofSprite, 2.350f, 0.652f, roof);
        }
        // nitro may be null while nitroExist is true, but then isNitro is still true and the
        // offset branch runs instead.
        if (nitroExist) {
            if (isNitro()) {
                drawService(nitroSprite, 1.310f, 0.476f, NITRO_OFFSET_X, NITRO_OFFSET_Y);
            } else {
                drawService(nitroSprite, 1.310f, 0.476f, nitro);
            }
        }
        if (isCFront()) {
            drawService(cFrontSprite, 1.150f, 0.858f, CFRONT_OFFSET_X, CFRONT_OFFSET_Y);
        } else {
            drawService(cFrontSprite, 1.150f, 0.858f, cFront);
        }
        if (isCFrontDoor()) {
            drawService(cFrontDoorSprite, 1.050f, 1.316f, CFRONT_DOOR_OFFSET_X, CFRONT_DOOR_OFFSET_Y);
        } else {
            drawService(cFrontDoorSprite, 1.050f, 1.316f, cFrontDoor);
        }
        if (isCRearDoor()) {
            drawService(cRearDoorSprite, 1.510f, 1.330f, CREAR_DOOR_OFFSET_X, CREAR_DOOR_OFFSET_Y);
        } else {
            drawService(cRearDoorSprite, 1.510f, 1.330f, cRearDoor);
        }
        if (isCRear()) {
            drawService(cRearSprite, 1.244f, 0.768f, CREAR_OFFSET_X, CREAR_OFFSET_Y);
        } else {
            drawService(cRearSprite, 1.244f, 0.768f, cRear);
        }

        // With the rear attached, the hull and driver go down first, then the attached panels,
        // then the wheels, and any detached panels last so they appear in front.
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

            // Only panels that are already loose reach these draws. Each sprite is drawn at most
            // once per frame because each flag picks exactly one of the two places.
            if (!isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            } if (!isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            } if (!isCRear()) {
                cRearSprite.draw(batch);
            } if (!isCFront()) {
                cFrontSprite.draw(batch);
            } if (!isRoof()) {
                roofSprite.draw(batch);
            }
        } else {
            // Reached through update, this branch implies the base front durability is at most 1.
            // That is below every other threshold, so roof, rear panel, both doors and nitro have
            // all come off by now, and only the hood can still be attached.
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);

            // Drawn without a flag check because, as above, the roof is already loose when the
            // rear base is.
            roofSprite.draw(batch);
            if (isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if (isCFront()) {
                cFrontSprite.draw(batch);
            }

            frontWheelSprite.draw(batch);

            // The loose rear base is drawn over the front wheel but under the rear wheel it now
            // carries.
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
            } if (!isCFront()) {
                cFrontSprite.draw(batch);
            } if (!isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            } if (!isCRear()) {
                cRearSprite.draw(batch);
            }
        }
        // Nitro is always drawn last, on top of everything else, whether it is attached or loose.
        if (nitroExist) {
            nitroSprite.draw(batch);
        }
    }

    // позиционирование спрайта по телу (80 пикселей на метр, экран 800x480)
    private void drawService(Sprite sprite, float a, float b, Body body) {
        // Converts metres to pixels at 80 per metre and divides by zoom. A 2 m sprite is 160 px
        // wide at zoom 1 and 80 px at zoom 2.
        sprite.setSize(a * 80f / camera.zoom, b * 80f / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        tempPosition.set(body.getPosition().x * 80f, body.getPosition().y * 80f);
        // Centres the sprite on the body relative to the camera on an 800 by 480 screen. With zoom
        // 1, the body and camera both at x = 10 and width 160: (800 − 80 − 800 + 400) / 1 = 320,
        // so the sprite spans 320 to 480, centred at 400.
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2f * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2f * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    // позиционирование спрайта по смещению относительно остова
    private void drawService(Sprite sprite, float a, float b, float p, float q) {
        // Same sizing as the body variant, but the centre comes from the carcase position plus the
        // offset (p, q) rotated by the carcase angle.
        sprite.setSize(a * 80f / camera.zoom, b * 80f / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        // At angle 0 this reduces to (x + p, y + q) in metres, times 80 in pixels; the rotation
        // keeps attached panels in place as the carcase tilts.
        tempPosition.set((float) ((carcase.getPosition().x + (p * Math.cos(carcase.getAngle()) - q * Math.sin(carcase.getAngle()))) * 80.0),
                (float) ((carcase.getPosition().y + (q * Math.cos(carcase.getAngle()) + p * Math.sin(carcase.getAngle()))) * 80.0));
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2f * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2f * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
        // Attached parts share the carcase angle, which is how they stay aligned with the hull
        // outline.
        sprite.setRotation(carcase.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Detaches parts whose durability has run out. Most also come off when the base front
     * durability falls past a fixed level: roof below 85, front door at 60 or lower, nitro below
     * 30, rear door at 30 or lower, rear panel below 20, and the rear base at 1 or lower.
     */
    private void update() {
        // The hood depends only on its own durability, which is why it is the one panel that can
        // still be attached after the rear base falls off.
        if(isCFront() && gameWorld.getCFrontDurability() <= 0) deleteCFront();
        if(isCRear() && (gameWorld.getCRearDurability() <= 0 || gameWorld.getBaseFrontDurability() < 20)) deleteCRear();
        if(isRoof() && (gameWorld.getRoofDurability() <= 0 || gameWorld.getBaseFrontDurability() < 85)) deleteRoof();
        if(isNitro() && (gameWorld.getNitroDurability() <= 0 || gameWorld.getBaseFrontDurability() < 30)) deleteNitro();
        if(isCFrontDoor() && gameWorld.getBaseFrontDurability() <= 60) deleteCFrontDoor();
        if(isCRearDoor() && gameWorld.getBaseFrontDurability() <= 30) deleteCRearDoor();
        // Checked last, so in the frame where the base front reaches 1 or lower, every panel tied
        // to that durability has already been detached above.
        if(isBaseRear() && gameWorld.getBaseFrontDurability() <= 1) deleteBaseRear();

        // A detached panel more than 30 m left of the carcase in world x is deactivated and drops
        // out of the simulation. Its sprite is still positioned and drawn from the inactive body.
        if (roof != null) {
            if (roof.getPosition().x < (carcase.getPosition().x - 30f)) roof.setActive(false);
        }
        if (nitro != null) {
            if (nitro.getPosition().x < (carcase.getPosition().x - 30f)) nitro.setActive(false);
        }
        if (cFront != null) {
            if (cFront.getPosition().x < (carcase.getPosition().x - 30f)) cFront.setActive(false);
        }
        if (cFrontDoor != null) {
            if (cFrontDoor.getPosition().x < (carcase.getPosition().x - 30f)) cFrontDoor.setActive(false);
        }
        if (cRearDoor != null) {
            if (cRearDoor.getPosition().x < (carcase.getPosition().x - 30f)) cRearDoor.setActive(false);
        }
        if (cRear != null) {
            if (cRear.getPosition().x < (carcase.getPosition().x - 30f)) cRear.setActive(false);
        }
    }

    /**
     * Reads every upgrade level for this model and sets durability, nitro presence, tank size,
     * speed, pitch, zoom and thrust. Each chain maps known levels explicitly and sends any other
     * value to the base set.
     */
    private void setParametrs() {
        // долговечность
        if (pref.getDurabilityCurrentLevel(carModel) == 1) {
            // Durability level 1. Higher levels raise each multiplier, up to a base front value of
            // 15.50 at level 8.
            cFrontDurabilityRatio = 1.50f;
            cRearDurabilityRatio = 0.19f;
            roofDurabilityRatio = 0.21f;
            nitroDurabilityRatio = 0.35f;
            baseFrontDurabilityRatio = 3.20f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 2) {
            cFrontDurabilityRatio = 2.34f;
            cRearDurabilityRatio = 0.28f;
            roofDurabilityRatio = 0.31f;
            nitroDurabilityRatio = 0.50f;
            baseFrontDurabilityRatio = 5.40f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 3) {
            cFrontDurabilityRatio = 3.01f;
            cRearDurabilityRatio = 0.37f;
            roofDurabilityRatio = 0.41f;
            nitroDurabilityRatio = 0.65f;
            baseFrontDurabilityRatio = 7.44f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 4) {
            cFrontDurabilityRatio = 3.68f;
            cRearDurabilityRatio = 0.46f;
            roofDurabilityRatio = 0.51f;
            nitroDurabilityRatio = 0.80f;
            baseFrontDurabilityRatio = 9.26f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 5) {
            cFrontDurabilityRatio = 4.35f;
            cRearDurabilityRatio = 0.55f;
            roofDurabilityRatio = 0.60f;
            nitroDurabilityRatio = 0.95f;
            baseFrontDurabilityRatio = 11.07f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 6) {
            cFrontDurabilityRatio = 5.01f;
            cRearDurabilityRatio = 0.64f;
            roofDurabilityRatio = 0.70f;
            nitroDurabilityRatio = 1.10f;
            baseFrontDurabilityRatio = 12.89f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 7) {
            cFrontDurabilityRatio = 5.68f;
            cRearDurabilityRatio = 0.73f;
            roofDurabilityRatio = 0.80f;
            nitroDurabilityRatio = 1.25f;
            baseFrontDurabilityRatio = 14.70f;
        } else if (pref.getDurabilityCurrentLevel(carModel) == 8) {
            cFrontDurabilityRatio = 6.35f;
            cRearDurabilityRatio = 0.81f;
            roofDurabilityRatio = 0.90f;
            nitroDurabilityRatio = 1.40f;
            baseFrontDurabilityRatio = 15.50f;
        } else {
            // Base set for level 0 or any value outside 1 to 8.
            cFrontDurabilityRatio = 0.80f;
            cRearDurabilityRatio = 0.10f;
            roofDurabilityRatio = 0.12f;
            nitroDurabilityRatio = 0.20f;
            baseFrontDurabilityRatio = 1.50f;
        }

        // нитро
        if (pref.getNitroCurrentLevel(carModel) > 0) nitroExist = true;

        // бак
        if (pref.getTankCurrentLevel(carModel) == 1) fuelValue = 55.0f;
        else if (pref.getTankCurrentLevel(carModel) == 2) fuelValue = 60.0f;
        else if (pref.getTankCurrentLevel(carModel) == 3) fuelValue = 65.0f;
        else if (pref.getTankCurrentLevel(carModel) == 4) fuelValue = 70.0f;
        else if (pref.getTankCurrentLevel(carModel) == 5) fuelValue = 75.0f;
        else if (pref.getTankCurrentLevel(carModel) == 6) fuelValue = 80.0f;
        else if (pref.getTankCurrentLevel(carModel) == 7) fuelValue = 85.0f;
        else if (pref.getTankCurrentLevel(carModel) == 8) fuelValue = 90.0f;
        else if (pref.getTankCurrentLevel(carModel) == 9) fuelValue = 95.0f;
        else if (pref.getTankCurrentLevel(carModel) == 10) fuelValue = 100.0f;
        else fuelValue = 50.0f;

        // мотор и скорость
        if (pref.getMotorCurrentLevel(carModel) == 1) {
            // Motor level 1. Levels 3 and 4 share zoom 1.3, and any level outside 1 to 5 falls to
            // the base values at the end.
            speed = 24.0f;
            maxMotorPitch = 1.45f;
            zoomRatio = 1.1f;
        } else if (pref.getMotorCurrentLevel(carModel) == 2) {
            speed = 26.0f;
            maxMotorPitch = 1.50f;
            zoomRatio = 1.2f;
        } else if (pref.getMotorCurrentLevel(carModel) == 3) {
            speed = 29.0f;
            maxMotorPitch = 1.55f;
            zoomRatio = 1.3f;
        } else if (pref.getMotorCurrentLevel(carModel) == 4) {
            speed = 32.0f;
            maxMotorPitch = 1.60f;
            zoomRatio = 1.3f;
        } else if (pref.getMotorCurrentLevel(carModel) == 5) {
            speed = 36.0f;
            maxMotorPitch = 1.65f;
            zoomRatio = 1.4f;
        } else {
            speed = 22.0f;
            maxMotorPitch = 1.40f;
            zoomRatio = 1.0f;
        }

        // Set before the level chain so every nitro level keeps the super thrust; only the
        // no-nitro branch below clears it.
        powerSuperNitro = 30f;
        // наддув
        if (pref.getNitroCurrentLevel(carModel) == 1) {
            // Nitro level 1; each further level adds 10 to nitroValue, and powerNitro climbs by 1
            // or 2 per step up to 25 at level 8.
            nitroValue = 30.0f;
            powerNitro = 14f;
        }
        else if (pref.getNitroCurrentLevel(carModel) == 2) {
            nitroValue = 40.0f;
            powerNitro = 15f;
        }
        else if (pref.getNitroCurrentLevel(carModel) == 3) {
            nitroValue = 50.0f;
            powerNitro = 16f;
        }
        else if (pref.getNitroCurrentLevel(carModel) == 4) {
            nitroValue = 60.0f;
            powerNitro = 17f;
        }
        else if (pref.getNitroCurrentLevel(carModel) == 5) {
            nitroValue = 70.0f;
            powerNitro = 19f;
        }
        else if (pref.getNitroCurrentLevel(carModel) == 6) {
            nitroValue = 80.0f;
            powerNitro = 21f;
        }
        else if (pref.getNitroCurrentLevel(carModel) == 7) {
            nitroValue = 90.0f;
            powerNitro = 23f;
        }
        else if (pref.getNitroCurrentLevel(carModel) == 8) {
            nitroValue = 100.0f;
            powerNitro = 25f;
        }
        else {
            // No nitro upgrade: the nitro amount and both thrust values are zero, so applyNitro
            // has no effect even on a super car.
            nitroValue = 0.0f;
            powerNitro = 0.0f;
            powerSuperNitro = 0f;
        }
    }

}
