/*
 * Builds one drivable car as a set of Box2D bodies: a carcase that carries breakable panel
 * fixtures, two motor-driven wheels on sprung axles, small sensor helper points, and a jointed
 * driver figure. Upgrade levels read from MyPreferences set the wheel size and friction,
 * durability ratios, fuel, motor speed and nitro power, and the super-car flag picks sprite and
 * sound variants. Everything is created static, and setDynamic later releases it. Each draw first
 * calls update, which detaches panels into separate bodies as GameWorld durabilities fall, then
 * places every sprite from its body or from the carcase transform and draws them in layer order.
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
 * The constructor must run its steps in a set order: tuning values first, then the wheel choice,
 * then the shared shapes, sprites and scratch vector, and only then createAuto, which reads all of
 * them.
 */
public class Car_05 extends Auto {

    /**
     * The GameWorld supplies the physics world, the camera and the service that reports whether
     * the super car is active, and all three are cached for later calls.
     */
    Car_05(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        pref = MyPreferences.getInstance();
        // These fixed ratios are only stored here and handed out through getFuelRatio and
        // getNitroRatio; nothing in this class reads them.
        fuelRatio = 0.8f;
        nitroRatio = 20f;
        // This flag is read once and fixed for the car's life. It chooses the super sprite, sound
        // and particle texture names and makes applyNitro use powerSuperNitro instead of
        // powerNitro.
        isSuperCar = gameWorld.getService().isSuperCar();
        // setParametrs must come before createAuto. createCarcase reads nitroExist when it labels
        // the nitro fixture, and that flag is set only inside setParametrs.
        setParametrs();
        // The wheel level picks both the physics radius and the matching sprite pair. For example,
        // level 2 gives a 0.456 m radius and the "front_wheel2"/"rear_wheel2" regions, and draw
        // then sizes the wheel sprite to 0.912 m. createWheel queries the same level again to
        // choose friction.
        if(pref.getWheelCurrentLevel(carModel)==1){
            radiusWheel = 0.428f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel1"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel1"));
        }
        else if(pref.getWheelCurrentLevel(carModel)==2) {
            radiusWheel = 0.456f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel2"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel2"));
        }
        else if(pref.getWheelCurrentLevel(carModel)==3) {
            radiusWheel = 0.484f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel3"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel3"));
        }
        else if(pref.getWheelCurrentLevel(carModel)==4) {
            radiusWheel = 0.512f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel4"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel4"));
        }
        else {
            // The default branch covers level 0 and any value outside 1 to 4, so an unexpected
            // level falls back to the smallest 0.4 m wheel.
            radiusWheel = 0.4f;
            frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("front_wheel0"));
            rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("rear_wheel0"));
        }
        // These ten shapes are fields and not locals because createCarcase fills them for the
        // attached fixtures and each detach builder calls set on the same object again with
        // shifted vertices. They stay alive until dispose releases them.
        baseRearShape = new PolygonShape();
        roofShape1 = new PolygonShape();
        roofShape2 = new PolygonShape();
        roofShape3 = new PolygonShape();
        roofShape4 = new PolygonShape();
        nitroShape = new PolygonShape();
        cFrontShape = new PolygonShape();
        cFrontDoorShape = new PolygonShape();
        cRearDoorShape = new PolygonShape();
        cRearShape = new PolygonShape();

        // Sprites are built once here and only moved, resized and rotated in draw, so no regions
        // are looked up per frame for the body parts.
        playerLegSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("player_leg"));
        baseFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("b_front"));
        baseRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("b_rear"));
        roofSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("roof"));
        // Five panel sprites have a "_super" atlas variant, and the choice is made once from
        // isSuperCar.
        if(isSuperCar){
            nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_super"));
        }
        else {
            nitroSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro"));
        }
        if(isSuperCar){
            cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("c_front_super"));
        }
        else {
            cFrontSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("c_front"));
        }
        if(isSuperCar){
            cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("c_front_door_super"));
        }
        else {
            cFrontDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("c_front_door"));
        }
        if(isSuperCar){
            cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("c_rear_door_super"));
        }
        else {
            cRearDoorSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("c_rear_door"));
        }
        if(isSuperCar){
            cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("c_rear_super"));
        }
        else {
            cRearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("c_rear"));
        }
        // The driver sprites have no super variant and always come from the base atlas names.
        playerBodySprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("player_body"));
        playerHeadSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("player_head"));
        playerShoulderSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("player_shoulder"));
        playerForearmSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("player_forearm"));
        playerHandSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("player_hand"));

        // This one scratch vector is shared by createCarcase, jointMuffler, jointNitro,
        // jointMotor, jointPlayerPart and both drawService overloads. It must exist before
        // createAuto, and no caller may keep its value across one of those calls.
        tempPosition = new Vector2();
        // The physics build comes after every shape, sprite and tempPosition exist, because
        // createCarcase and the joint helpers use them.
        createAuto();
        motorSound = Assets.getInstance().getSound("car05_motor.ogg");
        if(pref.isSoundEnabled()){
            // The motor loop starts at volume 0 so it is running but silent. Its id is kept so
            // that setMotorSoundVolume and setMotorSoundPitch can change this exact instance
            // later.
            motorSoundId = motorSound.loop(0);
        }
        // Only the Sound object is stored here; playback of nitro is left to callers through
        // getNitroSound and getNitroSoundVolume.
        if(isSuperCar) {
            nitroSound = Assets.getInstance().getSound("super_nitro.ogg");
        }
        else {
            nitroSound = Assets.getInstance().getSound("nitro.ogg");
        }
    }
    /**
     * This value is filled by the motor-level table in setParametrs (1.2 to 1.6) and is only
     * handed out by getZoomRatio.
     */
    private float zoomRatio;
    /**
     * setParametrs sets it when the nitro level is above 0, which is the same test createCarcase
     * uses to decide whether to add the nitro fixture. It gates the "nitro" label, the isNitro
     * flag and every nitro sprite draw.
     */
    private boolean nitroExist;  // nitro в наличии
    private Sound nitroSound;
    private float nitroSoundVolume = 0.33f;

    private boolean isSuperCar;

    /**
     * This is the key for every preference lookup. Java field initializers run before the
     * constructor body, so the value 5 is already set when setParametrs and the wheel branch query
     * it.
     */
    private int carModel = 5;

    // расстояние от центра авто до передней оси
    private float FRONT_WHEEL_POSITION_X = 0.58f;
    /**
     * Wheel centres are offsets from the carcase origin. With the start position (0, 3), the front
     * wheel is created at (0.58, 2.51) and the rear wheel at (-2.176, 2.51).
     */
    private float FRONT_WHEEL_POSITION_Y = -0.49f;
    private float radiusWheel;  // радиус колеса
    private float REAR_WHEEL_POSITION_X = -2.176f; // расстояние от центра авто до задней оси
    private float REAR_WHEEL_POSITION_Y = -0.49f;
    /**
     * Muffler and nitro offsets place the helper bodies in createAuto and are used again as weld
     * anchors in jointMuffler and jointNitro, so a change here moves both.
     */
    private float MUFFLER_POSITION_X = -2.85f;
    private float MUFFLER_POSITION_Y = 0.39f;
    private float NITRO_POSITION_X = -3.13f;
    private float NITRO_POSITION_Y = 0.63f;
    /**
     * The carcase origin is placed here when created; every other part in createAuto is positioned
     * relative to the carcase's actual position.
     */
    private float STARTPositionX = 0f;
    private float STARTPositionY = 3f;
    /**
     * The motor helper sits at this offset, and its service body is placed 0.2 m below it.
     */
    private float MOTOR_POSITION_X = .58f;
    private float MOTOR_POSITION_Y = 0.14f;
    /**
     * This is where applyNitro applies the nitro force, given in the carcase frame. It is separate
     * from NITRO_POSITION, which only places the nitroPoint helper body.
     */
    private float NITRO_POINT_X = -2.3f;
    private float NITRO_POINT_Y = 0.15f;
    /**
     * The same offset is the centre of the leg box fixture on the carcase and the placement of the
     * leg sprite, so the drawn leg stays over its collision box.
     */
    private float PLAYER_LEG_OFFSET_X = -0.47f;
    private float PLAYER_LEG_OFFSET_Y = -0.05f;
    /**
     * Each *_OFFSET pair is a panel centre in carcase coordinates and is used three ways. It
     * places the sprite while the panel is attached, it gives the rotated spawn point in the
     * matching delete method, and it is subtracted from the panel vertices so the detached body's
     * local shape sits where the fixture was.
     */
    private float BASE_REAR_OFFSET_X = -1.581f;
    private float BASE_REAR_OFFSET_Y = -0.088f;
    private float ROOF_OFFSET_X = -1.43f;
    private float ROOF_OFFSET_Y = 0.57f;
    private float NITRO_OFFSET_X = -2.55f;
    private float NITRO_OFFSET_Y = 0.6f;
    private float CFRONT_OFFSET_X = 0.52f;
    private float CFRONT_OFFSET_Y = 0.01f;
    private float CFRONT_DOOR_OFFSET_X = -0.595f;
    private float CFRONT_DOOR_OFFSET_Y = -0.045f;
    private float CREAR_DOOR_OFFSET_X = -1.335f;
    private float CREAR_DOOR_OFFSET_Y = -0.075f;
    private float CREAR_OFFSET_X = -2.372f;
    private float CREAR_OFFSET_Y = 0.01f;

    /**
     * This is the volume motorSoundPlay restarts the loop with, and getMotorSoundVolume hands it
     * out.
     */
    private float motorSoundVolume = 0.3f;
    private float motorPitchRatio = 1f;

    /**
     * Smoke and nitro particle sizes and alphas are constants kept only for the getters below.
     */
    private float smokeMinSize = 0.01f;
    private float smokeMaxSize = 0.06f;
    private float smokePressedAlpha = 1f;
    private float smokeReleasedAlpha = 1f;
    private float nitroParticlesMinSize = 0.25f;
    private float nitroParticlesMaxSize = 0.4f;
    private float nitroSmokeMinSize = 0.1f;
    private float nitroSmokeMaxSize = 0.4f;
    private float nitroParticlesAlpha = 1f;
    private float nitroSmokeAlpha = 0.8f;
    /**
     * The nitro light size and fire width and height are fixed values handed out through getters.
     */
    private float nitroLightSize = 4f;
    private float nitroFireWidth = 1.004f;
    private float nitroFireHeight = 0.336f;

    private GameWorld gameWorld;
    private World world;
    /**
     * The carcase owns the front base, the leg box and every still-attached panel as fixtures. All
     * detach spawn points and attached sprite placements are computed from its position and angle.
     */
    private Body carcase;
    /**
     * Each of these stays null until its delete method creates it. update tests them for null
     * before it deactivates pieces that are far behind.
     */
    private Body roof, nitro, cFront, cFrontDoor, cRearDoor, cRear, baseRear;
    private Body frontWheel, rearWheel;
    private Body playerBody, playerHead, playerShoulder, playerForearm, playerHand;
    /**
     * The axles carry the wheels. The muffler, motor and nitro helpers each come paired with a
     * service body, and all of them are sensor boxes welded or jointed to the carcase and handed
     * out through getters.
     */
    private Body frontAxle, rearAxle, muffler, mufflerService, motor, motorService, nitroPoint, nitroService;
    /**
     * The fixture handles are kept so the delete methods can remove exactly these fixtures from
     * the carcase.
     */
    private Fixture roof1Fixture, roof2Fixture, roof3Fixture, roof4Fixture, nitroFixture, cFrontFixture, cFrontDoorFixture, cRearDoorFixture,
            cRearFixture, baseRearFixture;
    /**
     * The revolute joints carry the wheel motors. baseRearJoint always holds the prismatic joint
     * currently binding the rear axle, first to the carcase and, after deleteBaseRear, to the
     * detached base rear.
     */
    private RevoluteJoint rearJoint, frontJoint;
    private Joint baseRearJoint;
    private OrthographicCamera camera;
    private Sprite frontWheelSprite, rearWheelSprite;
    private PolygonShape baseRearShape, roofShape1, roofShape2, roofShape3, roofShape4,
        nitroShape, cFrontShape, cFrontDoorShape, cRearDoorShape, cRearShape;
    private Sprite playerLegSprite, baseFrontSprite, baseRearSprite, roofSprite, nitroSprite,
        cFrontSprite, cFrontDoorSprite, cRearDoorSprite, cRearSprite;
    private Sprite playerBodySprite, playerHeadSprite, playerShoulderSprite, playerForearmSprite, playerHandSprite;
    private MyPreferences pref;

    private float fuelRatio;
    private float nitroRatio;
    private float fuelValue;
    private float nitroValue;
    /**
     * The durability ratios come from the durability-level table and are only handed out through
     * getters.
     */
    private float baseFrontDurabilityRatio;
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;
    /**
     * The motor-level table gives a value from 32 to 50, handed out by getSpeed. This class does
     * not pass it to the joints itself; setMotorSpeed takes its speed as a parameter.
     */
    private float speed;
    /**
     * The maximum pitch rises by 0.1 per motor level, from 1.9 at level 0 to 2.7 at level 8.
     */
    private float maxMotorPitch;
    private float powerNitro;
    private float powerSuperNitro;

    /**
     * Each flag is true while its panel is still a fixture on the carcase and becomes false in the
     * matching delete method. update and draw branch on these flags.
     */
    private boolean isBaseRear;
    private boolean isRoof;
    private boolean isNitro;
    private boolean isCFront;
    private boolean isCFrontDoor;
    private boolean isCRearDoor;
    private boolean isCRear;

    private Sound motorSound;
    /**
     * This id stays the Java default 0 if sound was disabled at construction, because the loop
     * call is then skipped. motorSoundPlay replaces it with each new loop id.
     */
    private long motorSoundId;
    private Vector2 tempPosition;

    /**
     * Builds a circle wheel at a world point. It is static at first, as every part in createAuto
     * is, until setDynamic.
     */
    private Body createWheel(float radius, float x, float y) {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef wheelDef = new FixtureDef();
        wheelDef.restitution = 0.1f;
        // Friction grows with the wheel level. Level 0 or an unknown value gives 0.21, and levels
        // 1 to 4 give 0.3, 0.39, 0.48 and 0.6, so a level-3 wheel grips at 0.48.
        if(pref.getWheelCurrentLevel(carModel)==1) {
            wheelDef.friction = 0.3f;
        }
        else if(pref.getWheelCurrentLevel(carModel)==2){
            wheelDef.friction = 0.39f;
        }
        else if(pref.getWheelCurrentLevel(carModel)==3){
            wheelDef.friction = 0.48f;
        }
        else if(pref.getWheelCurrentLevel(carModel)==4){
            wheelDef.friction = 0.6f;
        }
        else {
            wheelDef.friction = 0.21f;
        }
        wheelDef.density = 0.5f;
        wheelDef.shape = circleShape;
        // Box2D never lets fixtures that share the same negative group index collide. Every part
        // of this car uses -1, so the wheels, carcase, panels and driver pass through each other
        // and still hit the terrain.
        wheelDef.filter.groupIndex = -1;

        BodyDef wheelBodyDef = new BodyDef();
        wheelBodyDef.type = BodyDef.BodyType.StaticBody;
        wheelBodyDef.position.set(x, y);
        wheelBodyDef.linearDamping = 0.05f;
        wheelBodyDef.angularDamping = 0.05f;

        Body body = world.createBody(wheelBodyDef);
        body.createFixture(wheelDef);
        // Sleeping is switched off so the wheel keeps being simulated even when it comes to rest.
        body.setSleepingAllowed(false);
        // Box2D copies the shape into the fixture, so this local shape can be released right after
        // createFixture.
        circleShape.dispose();
        return body;
    }

    /**
     * One builder serves both the wheel axles and the small helper points. Each result is a sensor
     * box of the given half extents, so it reports contacts but never pushes anything.
     */
    private Body createAxle(float width, float height, float x, float y) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width, height);

        FixtureDef axleDef = new FixtureDef();
        axleDef.restitution = 0.1f;
        axleDef.friction = 0.5f;
        axleDef.density = 1f;
        // As a sensor the axle adds mass through its density but no collision response.
        axleDef.isSensor = true;
        axleDef.shape = polygonShape;
        axleDef.filter.groupIndex = -1;

        BodyDef axleBodyDef = new BodyDef();
        axleBodyDef.type = BodyDef.BodyType.StaticBody;
        axleBodyDef.position.set(x, y);
        axleBodyDef.linearDamping = 0.05f;
        axleBodyDef.angularDamping = 0.05f;

        Body body = world.createBody(axleBodyDef);
        body.createFixture(axleDef);

        polygonShape.dispose();
        return body;
    }

    /**
     * Creates the main body with every breakable panel attached as a fixture, each labelled by
     * user data, and sets all the attached flags. The panel shapes use the shared shape fields so
     * the detach builders can reuse them.
     */
    private Body createCarcase(float x, float y) {
        PolygonShape carcaseShape = new PolygonShape();
        tempPosition.set(PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        // setAsBox takes half extents, so the leg box is 0.9 by 0.4 m, centred on the leg offset.
        carcaseShape.setAsBox(0.45f, 0.2f, tempPosition, 0f);

        FixtureDef playerLegDef = new FixtureDef();
        playerLegDef.restitution = 0.1f;
        playerLegDef.friction = 0.5f;
        // The leg's very low density adds almost no mass to the carcase.
        playerLegDef.density = 0.01f;
        playerLegDef.filter.groupIndex = -1;
        playerLegDef.shape = carcaseShape;

        PolygonShape baseFrontShape = new PolygonShape();
        // The front base polygon is held in a local shape that is disposed at the end of this
        // method, because no detach builder reuses it.
        Vector2[] points = new Vector2[6];
        points[0] = new Vector2(1.157f, -0.4f);
        points[1] = new Vector2(1.06f, 0.16f);
        points[2] = new Vector2(-0.1f, 0.46f);
        points[3] = new Vector2(-1.01f, -0.28f);
        points[4] = new Vector2(-0.52f, -0.54f);
        points[5] = new Vector2(-0.02f, -0.54f);
        baseFrontShape.set(points);

        FixtureDef carcaseDef = new FixtureDef();
        carcaseDef.restitution = 0.1f;
        carcaseDef.friction = 0.5f;
        carcaseDef.density = 1f;
        carcaseDef.filter.groupIndex = -1;
        carcaseDef.shape = baseFrontShape;

        // The base rear vertices are in carcase coordinates here; createBaseRear later re-centres
        // the same outline on BASE_REAR_OFFSET.
        points = new Vector2[6];
        points[0] = new Vector2(-0.461f, -0.538f);
        points[1] = new Vector2(-2.161f, 0.462f);
        points[2] = new Vector2(-2.671f, 0.462f);
        points[3] = new Vector2(-2.811f, 0.232f);
        points[4] = new Vector2(-2.691f, -0.288f);
        points[5] = new Vector2(-1.481f, -0.538f);
        baseRearShape.set(points);

        FixtureDef baseRearDef = new FixtureDef();
        baseRearDef.restitution = 0.1f;
        baseRearDef.friction = 0.5f;
        baseRearDef.density = 1f;
        baseRearDef.filter.groupIndex = -1;
        baseRearDef.shape = baseRearShape;

        // The roof is four thin convex pieces: a top strip, two rear pillars and a front pillar.
        // They are destroyed together in deleteRoof and rebuilt as one body in createRoof.
        points = new Vector2[4];
        points[0] = new Vector2(-0.48f, 0.949f);
        points[1] = new Vector2(-1.81f, 0.949f);
        points[2] = new Vector2(-1.81f, 0.89f);
        points[3] = new Vector2(-0.48f, 0.89f);
        roofShape1.set(points);

        FixtureDef roofDef1 = new FixtureDef();
        roofDef1.restitution = 0.1f;
        roofDef1.friction = 0.5f;
        roofDef1.density = 0.1f;
        roofDef1.filter.groupIndex = -1;
        roofDef1.shape = roofShape1;

        points = new Vector2[4];
        points[0] = new Vector2(-1.76f, 0.89f);
        points[1] = new Vector2(-1.81f, 0.949f);
        points[2] = new Vector2(-2.0f, 0.26f);
        points[3] = new Vector2(-1.93f, 0.26f);
        roofShape2.set(points);

        FixtureDef roofDef2 = new FixtureDef();
        roofDef2.restitution = 0.1f;
        roofDef2.friction = 0.5f;
        roofDef2.density = 0.1f;
        roofDef2.filter.groupIndex = -1;
        roofDef2.shape = roofShape2;

        points = new Vector2[4];
        points[0] = new Vector2(-1.76f, 0.89f);
        points[1] = new Vector2(-1.81f, 0.949f);
        points[2] = new Vector2(-2.82f, 0.23f);
        points[3] = new Vector2(-2.77f, 0.18f);
        roofShape3.set(points);

        FixtureDef roofDef3 = new FixtureDef();
        roofDef3.restitution = 0.1f;
        roofDef3.friction = 0.5f;
        roofDef3.density = 0.1f;
        roofDef3.filter.groupIndex = -1;
        roofDef3.shape = roofShape3;

        points = new Vector2[4];
        points[0] = new Vector2(-0.5f, 0.949f);
        points[1] = new Vector2(-0.59f, 0.949f);
        points[2] = new Vector2(-0.1f, 0.4f);
        points[3] = new Vector2(-0.05f, 0.45f);
        roofShape4.set(points);

        FixtureDef roofDef4 = new FixtureDef();
        roofDef4.restitution = 0.1f;
        roofDef4.friction = 0.5f;
        roofDef4.density = 0.1f;
        roofDef4.filter.groupIndex = -1;
        roofDef4.shape = roofShape4;

        // The nitro outline has seven vertices, which is within Box2D's default polygon limit of 8
        // vertices.
        points = new Vector2[7];
        points[0] = new Vector2(-1.968f, 0.32f);
        points[1] = new Vector2(-2.1f, 0.79f);
        points[2] = new Vector2(-2.45f, 0.94f);
        points[3] = new Vector2(-2.85f, 0.94f);
        points[4] = new Vector2(-3.13f, 0.72f);
        points[5] = new Vector2(-3.13f, 0.54f);
        points[6] = new Vector2(-2.65f, 0.25f);
        nitroShape.set(points);

        FixtureDef nitroDef = new FixtureDef();
        nitroDef.restitution = 0.1f;
        nitroDef.friction = 0.5f;
        nitroDef.density = 0.1f;
        nitroDef.filter.groupIndex = -1;
        nitroDef.shape = nitroShape;

        // The front, front-door, rear-door and rear panel outlines share edge points, for example
        // (-0.12, -0.37) and (-0.74, -0.37), so the attached panels tile the cabin side without
        // gaps.
        points = new Vector2[7];
        points[0] = new Vector2(1.16f, -0.41f);
        points[1] = new Vector2(1.16f, -0.18f);
        points[2] = new Vector2(1.07f, 0.17f);
        points[3] = new Vector2(-0.06f, 0.47f);
        points[4] = new Vector2(-0.12f, 0.41f);
        points[5] = new Vector2(-0.12f, -0.37f);
        points[6] = new Vector2(-0.05f, -0.44f);
        cFrontShape.set(points);

        FixtureDef cFrontDef = new FixtureDef();
        cFrontDef.restitution = 0.1f;
        cFrontDef.friction = 0.5f;
        cFrontDef.density = 0.1f;
        cFrontDef.filter.groupIndex = -1;
        cFrontDef.shape = cFrontShape;

        points = new Vector2[5];
        points[0] = new Vector2(-0.12f, -0.37f);
        points[1] = new Vector2(-0.12f, 0.28f);
        points[2] = new Vector2(-0.2f, 0.28f);
        points[3] = new Vector2(-1.08f, 0.21f);
        points[4] = new Vector2(-0.74f, -0.37f);
        cFrontDoorShape.set(points);

        FixtureDef cFrontDoorDef = new FixtureDef();
        cFrontDoorDef.restitution = 0.1f;
        cFrontDoorDef.friction = 0.5f;
        cFrontDoorDef.density = 0.1f;
        cFrontDoorDef.filter.groupIndex = -1;
        cFrontDoorDef.shape = cFrontDoorShape;

        points = new Vector2[6];
        points[0] = new Vector2(-0.74f, -0.37f);
        points[1] = new Vector2(-1.11f, 0.28f);
        points[2] = new Vector2(-1.94f, 0.28f);
        points[3] = new Vector2(-1.94f, -0.01f);
        points[4] = new Vector2(-1.64f, -0.37f);
        points[5] = new Vector2(-1.48f, -0.43f);
        cRearDoorShape.set(points);

        FixtureDef cRearDoorDef = new FixtureDef();
        cRearDoorDef.restitution = 0.1f;
        cRearDoorDef.friction = 0.5f;
        cRearDoorDef.density = 0.1f;
        cRearDoorDef.filter.groupIndex = -1;
        cRearDoorDef.shape = cRearDoorShape;

        points = new Vector2[5];
        points[0] = new Vector2(-1.94f, -0.01f);
        points[1] = new Vector2(-1.94f, 0.28f);
        points[2] = new Vector2(-1.99f, 0.33f);
        points[3] = new Vector2(-2.83f, 0.25f);
        points[4] = new Vector2(-2.69f, -0.32f);
        cRearShape.set(points);

        FixtureDef cRearDef = new FixtureDef();
        cRearDef.restitution = 0.1f;
        cRearDef.friction = 0.5f;
        cRearDef.density = 0.1f;
        cRearDef.filter.groupIndex = -1;
        cRearDef.shape = cRearShape;

        BodyDef carcaseBodyDef = new BodyDef();
        // The carcase starts static so the car hangs at its start point until setDynamic switches
        // it.
        carcaseBodyDef.type = BodyDef.BodyType.StaticBody;
        carcaseBodyDef.position.set(x, y);
        carcaseBodyDef.linearDamping = 0.05f;
        // The carcase has less angular damping than the detached pieces, which use 2.5, so the
        // intact car rotates more freely in the air.
        carcaseBodyDef.angularDamping = 0.1f;

        Body body = world.createBody(carcaseBodyDef);
        // Only this first fixture's handle is used, and only to tag it "base_front". Unlike the
        // panels, it is never destroyed.
        Fixture carcaseFixture = body.createFixture(carcaseDef);
        body.createFixture(playerLegDef);
        baseRearFixture = body.createFixture(baseRearDef);
        roof1Fixture = body.createFixture(roofDef1);
        roof2Fixture = body.createFixture(roofDef2);
        roof3Fixture = body.createFixture(roofDef3);
        roof4Fixture = body.createFixture(roofDef4);
        // This uses the same test as nitroExist, so nitroFixture exists exactly when nitroExist is
        // true, and every later use of it is guarded by that flag or by isNitro.
        if(pref.getNitroCurrentLevel(carModel)>0){
            nitroFixture = body.createFixture(nitroDef);
        }
        cFrontFixture = body.createFixture(cFrontDef);
        cFrontDoorFixture = body.createFixture(cFrontDoorDef);
        cRearDoorFixture = body.createFixture(cRearDoorDef);
        cRearFixture = body.createFixture(cRearDef);
        body.setSleepingAllowed(false);

        // User data strings identify which panel a fixture belongs to. All four roof pieces share
        // the "roof" tag.
        carcaseFixture.setUserData("base_front");
        baseRearFixture.setUserData("base_rear");
        roof1Fixture.setUserData("roof");
        roof2Fixture.setUserData("roof");
        roof3Fixture.setUserData("roof");
        roof4Fixture.setUserData("roof");
        if(nitroExist) {
            nitroFixture.setUserData("nitro");
        }
        cFrontFixture.setUserData("c_front");
        cFrontDoorFixture.setUserData("c_front_door");
        cRearDoorFixture.setUserData("c_rear_door");
        cRearFixture.setUserData("c_rear");

        // The flags are set only after the fixtures exist. isNitro stays false without nitro, so
        // deleteNitro can never run against a missing fixture.
        isBaseRear = true;
        isRoof = true;
        if(nitroExist) {
            isNitro = true;
        }
        isCFront = true;
        isCFrontDoor = true;
        isCRearDoor = true;
        isCRear = true;

        // Only the two local shapes are disposed; the shared field shapes are kept for the detach
        // builders and for dispose.
        baseFrontShape.dispose();
        carcaseShape.dispose();
        return body;
    }

    /**
     * Creates the detached base rear as a dynamic body whose origin is the panel centre. It reuses
     * the shared shape with vertices shifted into the new body's frame.
     */
    private Body createBaseRear(float x, float y) {
        FixtureDef baseRearDef = new FixtureDef();
        baseRearDef.restitution = 0.1f;
        baseRearDef.friction = 0.5f;
        baseRearDef.density = 0.5f;
        baseRearDef.filter.groupIndex = -1;

        Vector2[] points = new Vector2[6];
        // Each vertex is shifted by the panel centre, so the first one becomes (-0.461 + 1.581,
        // -0.538 + 0.088) = (1.12, -0.45) around the new origin.
        points[0] = new Vector2(-0.461f - BASE_REAR_OFFSET_X, -0.538f - BASE_REAR_OFFSET_Y);
        points[1] = new Vector2(-2.161f - BASE_REAR_OFFSET_X, 0.462f - BASE_REAR_OFFSET_Y);
        points[2] = new Vector2(-2.671f - BASE_REAR_OFFSET_X, 0.462f - BASE_REAR_OFFSET_Y);
        points[3] = new Vector2(-2.811f - BASE_REAR_OFFSET_X, 0.232f - BASE_REAR_OFFSET_Y);
        points[4] = new Vector2(-2.691f - BASE_REAR_OFFSET_X, -0.288f - BASE_REAR_OFFSET_Y);
        points[5] = new Vector2(-1.481f - BASE_REAR_OFFSET_X, -0.538f - BASE_REAR_OFFSET_Y);
        baseRearShape.set(points);

        baseRearDef.shape = baseRearShape;

        BodyDef baseRearBodyDef = new BodyDef();
        baseRearBodyDef.type = BodyDef.BodyType.DynamicBody;
        baseRearBodyDef.position.set(x, y);
        // The new body copies the carcase's angle and linear and angular velocity, so the piece
        // keeps moving with the car at the moment it breaks off and does not jump or stop.
        baseRearBodyDef.angle = carcase.getAngle();
        baseRearBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        baseRearBodyDef.angularVelocity = carcase.getAngularVelocity();
        baseRearBodyDef.linearDamping = 0.1f;
        // Strong angular damping of 2.5 keeps detached pieces from spinning for long.
        baseRearBodyDef.angularDamping = 2.5f;

        Body body = world.createBody(baseRearBodyDef);
        body.createFixture(baseRearDef);

        body.setSleepingAllowed(false);
        return body;
    }

    /**
     * Rebuilds the four roof pieces on one dynamic body centred on the roof offset. Each vertex is
     * shifted by ROOF_OFFSET to keep the same world outline it had as carcase fixtures.
     */
    private Body createRoof(float x, float y) {
        Vector2[] points = new Vector2[4];
        points[0] = new Vector2(-0.48f - ROOF_OFFSET_X, 0.949f - ROOF_OFFSET_Y);
        points[1] = new Vector2(-1.81f - ROOF_OFFSET_X, 0.949f - ROOF_OFFSET_Y);
        points[2] = new Vector2(-1.81f - ROOF_OFFSET_X, 0.89f - ROOF_OFFSET_Y);
        points[3] = new Vector2(-0.48f - ROOF_OFFSET_X, 0.89f - ROOF_OFFSET_Y);
        roofShape1.set(points);

        FixtureDef roofDef1 = new FixtureDef();
        roofDef1.restitution = 0.1f;
        roofDef1.friction = 0.5f;
        roofDef1.density = 0.1f;
        roofDef1.filter.groupIndex = -1;
        roofDef1.shape = roofShape1;

        points = new Vector2[4];
        points[0] = new Vector2(-1.76f - ROOF_OFFSET_X, 0.89f - ROOF_OFFSET_Y);
        points[1] = new Vector2(-1.81f - ROOF_OFFSET_X, 0.949f - ROOF_OFFSET_Y);
        points[2] = new Vector2(-2.0f - ROOF_OFFSET_X, 0.26f - ROOF_OFFSET_Y);
        points[3] = new Vector2(-1.93f - ROOF_OFFSET_X, 0.26f - ROOF_OFFSET_Y);
        roofShape2.set(points);

        FixtureDef roofDef2 = new FixtureDef();
        roofDef2.restitution = 0.1f;
        roofDef2.friction = 0.5f;
        roofDef2.density = 0.1f;
        roofDef2.filter.groupIndex = -1;
        roofDef2.shape = roofShape2;

        points = new Vector2[4];
        points[0] = new Vector2(-1.76f - ROOF_OFFSET_X, 0.89f - ROOF_OFFSET_Y);
        points[1] = new Vector2(-1.81f - ROOF_OFFSET_X, 0.949f - ROOF_OFFSET_Y);
        points[2] = new Vector2(-2.82f - ROOF_OFFSET_X, 0.23f - ROOF_OFFSET_Y);
        points[3] = new Vector2(-2.77f - ROOF_OFFSET_X, 0.18f - ROOF_OFFSET_Y);
        roofShape3.set(points);

        FixtureDef roofDef3 = new FixtureDef();
        roofDef3.restitution = 0.1f;
        roofDef3.friction = 0.5f;
        roofDef3.density = 0.1f;
        roofDef3.filter.groupIndex = -1;
        roofDef3.shape = roofShape3;

        points = new Vector2[4];
        points[0] = new Vector2(-0.5f - ROOF_OFFSET_X, 0.949f - ROOF_OFFSET_Y);
        points[1] = new Vector2(-0.59f - ROOF_OFFSET_X, 0.949f - ROOF_OFFSET_Y);
        points[2] = new Vector2(-0.1f - ROOF_OFFSET_X, 0.4f - ROOF_OFFSET_Y);
        points[3] = new Vector2(-0.05f - ROOF_OFFSET_X, 0.45f - ROOF_OFFSET_Y);
        roofShape4.set(points);

        FixtureDef roofDef4 = new FixtureDef();
        roofDef4.restitution = 0.1f;
        roofDef4.friction = 0.5f;
        roofDef4.density = 0.1f;
        roofDef4.filter.groupIndex = -1;
        roofDef4.shape = roofShape4;

        BodyDef roofBodyDef = new BodyDef();
        roofBodyDef.type = BodyDef.BodyType.DynamicBody;
        roofBodyDef.position.set(x, y);
        roofBodyDef.angle = carcase.getAngle();
        roofBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        roofBodyDef.angularVelocity = carcase.getAngularVelocity();
        roofBodyDef.linearDamping = 0.1f;
        roofBodyDef.angularDamping = 2.5f;

        Body body = world.createBody(roofBodyDef);
        body.createFixture(roofDef1);
        body.createFixture(roofDef2);
        body.createFixture(roofDef3);
        body.createFixture(roofDef4);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Builds the detached rear panel. Its restitution of 0.3, against 0.1 on the carcase, makes
     * loose panels bounce more.
     */
    private Body createCRear(float x, float y){
        Vector2[] points = new Vector2[5];
        points[0] = new Vector2(-1.94f - CREAR_OFFSET_X, -0.01f - CREAR_OFFSET_Y);
        points[1] = new Vector2(-1.94f - CREAR_OFFSET_X, 0.28f - CREAR_OFFSET_Y);
        points[2] = new Vector2(-1.99f - CREAR_OFFSET_X, 0.33f - CREAR_OFFSET_Y);
        points[3] = new Vector2(-2.83f - CREAR_OFFSET_X, 0.25f - CREAR_OFFSET_Y);
        points[4] = new Vector2(-2.69f - CREAR_OFFSET_X, -0.32f - CREAR_OFFSET_Y);
        cRearShape.set(points);

        FixtureDef cRearDef = new FixtureDef();
        cRearDef.restitution = 0.3f;
        cRearDef.friction = 0.5f;
        cRearDef.density = 0.1f;
        cRearDef.filter.groupIndex = -1;
        cRearDef.shape = cRearShape;

        BodyDef cRearBodyDef = new BodyDef();
        cRearBodyDef.type = BodyDef.BodyType.DynamicBody;
        cRearBodyDef.position.set(x, y);
        cRearBodyDef.angle = carcase.getAngle();
        cRearBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        cRearBodyDef.angularVelocity = carcase.getAngularVelocity();
        cRearBodyDef.linearDamping = 0.1f;
        cRearBodyDef.angularDamping = 2.5f;

        Body body = world.createBody(cRearBodyDef);
        body.createFixture(cRearDef);
        body.setSleepingAllowed(false);

        return body;
    }

    /**
     * Builds the detached rear door. The six vertices are shifted by the rear-door offset so the
     * local outline is centred on the new body origin.
     */
    private Body createCRearDoor(float x, float y) {
        Vector2[] points = new Vector2[6];
        points[0] = new Vector2(-0.74f - CREAR_DOOR_OFFSET_X, -0.37f - CREAR_DOOR_OFFSET_Y);
        points[1] = new Vector2(-1.11f - CREAR_DOOR_OFFSET_X, 0.28f - CREAR_DOOR_OFFSET_Y);
        points[2] = new Vector2(-1.94f - CREAR_DOOR_OFFSET_X, 0.28f - CREAR_DOOR_OFFSET_Y);
        points[3] = new Vector2(-1.94f - CREAR_DOOR_OFFSET_X, -0.01f - CREAR_DOOR_OFFSET_Y);
        points[4] = new Vector2(-1.64f - CREAR_DOOR_OFFSET_X, -0.37f - CREAR_DOOR_OFFSET_Y);
        points[5] = new Vector2(-1.48f - CREAR_DOOR_OFFSET_X, -0.43f - CREAR_DOOR_OFFSET_Y);
        cRearDoorShape.set(points);

        FixtureDef cRearDoorDef = new FixtureDef();
        cRearDoorDef.restitution = 0.3f;
        cRearDoorDef.friction = 0.5f;
        cRearDoorDef.density = 0.1f;
        cRearDoorDef.filter.groupIndex = -1;
        cRearDoorDef.shape = cRearDoorShape;

        BodyDef cRearDoorBodyDef = new BodyDef();
        cRearDoorBodyDef.type = BodyDef.BodyType.DynamicBody;
        cRearDoorBodyDef.position.set(x, y);
        cRearDoorBodyDef.angle = carcase.getAngle();
        cRearDoorBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        cRearDoorBodyDef.angularVelocity = carcase.getAngularVelocity();
        cRearDoorBodyDef.linearDamping = 0.1f;
        cRearDoorBodyDef.angularDamping = 2.5f;

        Body body = world.createBody(cRearDoorBodyDef);
        body.createFixture(cRearDoorDef);
        body.setSleepingAllowed( false );

        return body;
    }

    /**
     * Builds the detached front door the same way, centred on the front-door offset.
     */
    private Body createCFrontDoor(float x, float y) {
        Vector2[] points = new Vector2[5];
        points[0] = new Vector2(-0.12f - CFRONT_DOOR_OFFSET_X, -0.37f - CFRONT_DOOR_OFFSET_Y);
        points[1] = new Vector2(-0.12f - CFRONT_DOOR_OFFSET_X, 0.28f - CFRONT_DOOR_OFFSET_Y);
        points[2] = new Vector2(-0.2f - CFRONT_DOOR_OFFSET_X, 0.28f - CFRONT_DOOR_OFFSET_Y);
        points[3] = new Vector2(-1.08f - CFRONT_DOOR_OFFSET_X, 0.21f - CFRONT_DOOR_OFFSET_Y);
        points[4] = new Vector2(-0.74f - CFRONT_DOOR_OFFSET_X, -0.37f - CFRONT_DOOR_OFFSET_Y);
        cFrontDoorShape.set(points);

        FixtureDef cFrontDoorDef = new FixtureDef();
        cFrontDoorDef.restitution = 0.3f;
        cFrontDoorDef.friction = 0.5f;
        cFrontDoorDef.density = 0.1f;
        cFrontDoorDef.filter.groupIndex = -1;
        cFrontDoorDef.shape = cFrontDoorShape;

        BodyDef cFrontDoorBodyDef = new BodyDef();
        cFrontDoorBodyDef.type = BodyDef.BodyType.DynamicBody;
        cFrontDoorBodyDef.position.set(x, y);
        cFrontDoorBodyDef.angle = carcase.getAngle();
        cFrontDoorBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        cFrontDoorBodyDef.angularVelocity = carcase.getAngularVelocity();
        cFrontDoorBodyDef.linearDamping = 0.1f;
        cFrontDoorBodyDef.angularDamping = 2.5f;

        Body body = world.createBody(cFrontDoorBodyDef);
        body.createFixture(cFrontDoorDef);
        body.setSleepingAllowed( false );

        return body;
    }

    /**
     * Builds the detached front panel; its centre offset is positive in x, so the new body spawns
     * ahead of the carcase origin.
     */
    private Body createCFront(float x, float y) {
        Vector2[] points = new Vector2[7];
        points[0] = new Vector2(1.16f - CFRONT_OFFSET_X, -0.41f - CFRONT_OFFSET_Y);
        points[1] = new Vector2(1.16f - CFRONT_OFFSET_X, -0.18f - CFRONT_OFFSET_Y);
        points[2] = new Vector2(1.07f - CFRONT_OFFSET_X, 0.17f - CFRONT_OFFSET_Y);
        points[3] = new Vector2(-0.06f - CFRONT_OFFSET_X, 0.47f - CFRONT_OFFSET_Y);
        points[4] = new Vector2(-0.12f - CFRONT_OFFSET_X, 0.41f - CFRONT_OFFSET_Y);
        points[5] = new Vector2(-0.12f - CFRONT_OFFSET_X, -0.37f - CFRONT_OFFSET_Y);
        points[6] = new Vector2(-0.05f - CFRONT_OFFSET_X, -0.44f - CFRONT_OFFSET_Y);
        cFrontShape.set(points);

        FixtureDef cFrontDef = new FixtureDef();
        cFrontDef.restitution = 0.3f;
        cFrontDef.friction = 0.5f;
        cFrontDef.density = 0.1f;
        cFrontDef.filter.groupIndex = -1;
        cFrontDef.shape = cFrontShape;

        BodyDef cFrontBodyDef = new BodyDef();
        cFrontBodyDef.type = BodyDef.BodyType.DynamicBody;
        cFrontBodyDef.position.set(x, y);
        cFrontBodyDef.angle = carcase.getAngle();
        cFrontBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        cFrontBodyDef.angularVelocity = carcase.getAngularVelocity();
        cFrontBodyDef.linearDamping = 0.1f;
        cFrontBodyDef.angularDamping = 2.5f;

        Body body = world.createBody(cFrontBodyDef);
        body.createFixture(cFrontDef);
        body.setSleepingAllowed( false );

        return body;
    }

    /**
     * Builds the detached nitro body. It keeps the 0.1 restitution of the attached fixture, unlike
     * the panels, which switch to 0.3.
     */
    private Body createNitro(float x, float y) {
        Vector2[] points = new Vector2[7];
        points[0] = new Vector2(-1.968f - NITRO_OFFSET_X, 0.32f - NITRO_OFFSET_Y);
        points[1] = new Vector2(-2.1f - NITRO_OFFSET_X, 0.79f - NITRO_OFFSET_Y);
        points[2] = new Vector2(-2.45f - NITRO_OFFSET_X, 0.94f - NITRO_OFFSET_Y);
        points[3] = new Vector2(-2.85f - NITRO_OFFSET_X, 0.94f - NITRO_OFFSET_Y);
        points[4] = new Vector2(-3.13f - NITRO_OFFSET_X, 0.72f - NITRO_OFFSET_Y);
        points[5] = new Vector2(-3.13f - NITRO_OFFSET_X, 0.54f - NITRO_OFFSET_Y);
        points[6] = new Vector2(-2.65f - NITRO_OFFSET_X, 0.25f - NITRO_OFFSET_Y);
        nitroShape.set(points);

        FixtureDef nitroDef = new FixtureDef();
        nitroDef.restitution = 0.1f;
        nitroDef.friction = 0.5f;
        nitroDef.density = 0.1f;
        nitroDef.filter.groupIndex = -1;
        nitroDef.shape = nitroShape;

        BodyDef nitroBodyDef = new BodyDef();
        nitroBodyDef.type = BodyDef.BodyType.DynamicBody;
        nitroBodyDef.position.set(x, y);
        nitroBodyDef.angle = carcase.getAngle();
        nitroBodyDef.linearVelocity.set(carcase.getLinearVelocity());
        nitroBodyDef.angularVelocity = carcase.getAngularVelocity();
        nitroBodyDef.linearDamping = 0.1f;
        nitroBodyDef.angularDamping = 2.5f;

        Body body = world.createBody(nitroBodyDef);
        body.createFixture(nitroDef);
        body.setSleepingAllowed( false );

        return body;
    }

    /**
     * Creates one static driver part. width and height are half extents, so playerBody's 0.12 by
     * 0.271 becomes a 0.24 by 0.542 m box, the same size draw gives its sprite.
     */
    private Body createPlayerPart(float x, float y, float width, float height) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width, height);

        FixtureDef carcaseDef = new FixtureDef();
        carcaseDef.restitution = 0.1f;
        carcaseDef.friction = 0.5f;
        carcaseDef.density = 0.01f;
        carcaseDef.filter.groupIndex = -1;
        carcaseDef.shape = polygonShape;

        BodyDef carcaseBodyDef = new BodyDef();
        carcaseBodyDef.type = BodyDef.BodyType.StaticBody;
        carcaseBodyDef.position.set(x, y);
        carcaseBodyDef.linearDamping = 0.1f;
        carcaseBodyDef.angularDamping = 2.5f;

        Body body = world.createBody(carcaseBodyDef);
        // Every driver fixture is tagged "player" so contacts with it can be told apart from
        // contacts with car panels.
        body.createFixture(carcaseDef).setUserData("player");
        body.setSleepingAllowed(false);

        polygonShape.dispose();
        return body;
    }

    /**
     * Builds the whole car in dependency order. The carcase comes first, wheels and helpers are
     * placed from its position, axles from the wheel centres, and the joints last, once every body
     * exists.
     */
    private void createAuto() {
        carcase = createCarcase(STARTPositionX, STARTPositionY);

        // передние колёса
        frontWheel = createWheel(radiusWheel, carcase.getPosition().x + FRONT_WHEEL_POSITION_X,
                carcase.getPosition().y + FRONT_WHEEL_POSITION_Y);

        // задние колёса
        rearWheel = createWheel(radiusWheel, carcase.getPosition().x + REAR_WHEEL_POSITION_X,
                carcase.getPosition().y + REAR_WHEEL_POSITION_Y);

        // Each axle is centred on its wheel so the revolute joint in jointAxle can anchor both at
        // the wheel centre.
        frontAxle = createAxle(0.16f, 0.16f, frontWheel.getWorldCenter().x, frontWheel.getWorldCenter().y);
        rearAxle = createAxle(0.16f, 0.16f, rearWheel.getWorldCenter().x, rearWheel.getWorldCenter().y);

        muffler = createAxle(0.1f, 0.1f, carcase.getPosition().x + MUFFLER_POSITION_X,
                carcase.getPosition().y + MUFFLER_POSITION_Y);
        // The service body sits 0.5 m behind the carcase origin at the muffler's height.
        // jointMuffler welds it there, so the muffler and its service point keep a fixed relation.
        mufflerService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, muffler.getWorldCenter().y);

        nitroPoint = createAxle(0.1f, 0.1f, carcase.getPosition().x + NITRO_POSITION_X,
                carcase.getPosition().y + NITRO_POSITION_Y);
        // The nitro helper pair follows the same scheme as the muffler: nitroPoint at the nitro
        // offset and its service 0.5 m behind the carcase origin at the same height.
        nitroService = createAxle(0.1f, 0.1f, carcase.getPosition().x - 0.5f, nitroPoint.getWorldCenter().y);

        motor = createAxle(0.1f, 0.1f, carcase.getPosition().x + MOTOR_POSITION_X,
                carcase.getPosition().y + MOTOR_POSITION_Y);
        // The motor service sits 0.2 m straight below the motor helper.
        motorService = createAxle(0.1f, 0.1f, motor.getWorldCenter().x,
                motor.getWorldCenter().y - 0.2f);

        // Driver part centres are fixed offsets from the carcase origin. The jointPlayerPart
        // anchors below are derived from these centres, so moving a part means moving its anchors
        // too.
        playerBody = createPlayerPart(carcase.getPosition().x - 0.86f, carcase.getPosition().y + 0.34f,
                0.12f, 0.271f);
        playerHead = createPlayerPart(carcase.getPosition().x - 0.97f, carcase.getPosition().y + 0.65f,
                0.309f, 0.173f);
        playerShoulder = createPlayerPart(carcase.getPosition().x - 0.84f, carcase.getPosition().y + 0.35f,
                0.14f, 0.143f);
        playerForearm = createPlayerPart(carcase.getPosition().x - 0.59f, carcase.getPosition().y + 0.25f,
                0.17f, 0.04f);
        playerHand = createPlayerPart(carcase.getPosition().x - 0.41f, carcase.getPosition().y + 0.28f,
                0.043f, 0.033f);

        // jointAxle must come first because it creates the revolute joints stored for
        // setMotorSpeed. jointRearWheel is given the carcase here and, after a break, is called
        // again with the base rear.
        jointAxle();
        jointFrontWheel();
        jointRearWheel(carcase);
        jointMuffler();
        jointNitro();
        jointMotor();
        // The driver is a chain of limited hinges: carcase to body, body to head, body to shoulder
        // to forearm to hand, and a final hinge pins the hand to the carcase with a zero range.
        // Both ends of the arm are therefore held.
        jointPlayerPart(carcase, playerBody, playerBody.getWorldCenter().x,
                playerBody.getWorldCenter().y - 0.15f, -5f, 5f);
        jointPlayerPart(playerBody, playerHead, playerHead.getWorldCenter().x + 0.15f,
                playerHead.getWorldCenter().y - 0.23f, -3f, 3f);
        jointPlayerPart(playerBody, playerShoulder, playerShoulder.getWorldCenter().x - 0.06f,
                0.11f + playerShoulder.getWorldCenter().y, -3f, 10f);
        jointPlayerPart(playerShoulder, playerForearm, playerForearm.getWorldCenter().x - 0.14f,
                playerForearm.getWorldCenter().y + 0f, -3f, 3f);
        jointPlayerPart(playerForearm, playerHand, playerHand.getWorldCenter().x + 0f,
                playerForearm.getWorldCenter().y + 0f, -5f, 5f);
        // A lower and upper angle of 0 lock the hand's rotation to the carcase, as if it holds the
        // wheel.
        jointPlayerPart(carcase, playerHand, playerHand.getWorldCenter().x,
                playerHand.getWorldCenter().y, 0f, 0f);
    }

    // соединение передней оси с carcase (ход подвески ограничен)
    private void jointFrontWheel() {
        // The prismatic joint lets the front axle slide along the carcase's downward axis, which
        // acts as the suspension.
        PrismaticJointDef frontWheelJointDef = new PrismaticJointDef();
        frontWheelJointDef.initialize(carcase, frontAxle, frontAxle.getWorldCenter(), new Vector2(0f, -1f));
        frontWheelJointDef.upperTranslation = 0f;
        // With the limit on, the slide stays between -0.05 and 0, a total travel of 5 cm.
        frontWheelJointDef.lowerTranslation = -0.05f;
        frontWheelJointDef.enableLimit = true;
        frontWheelJointDef.enableMotor = true;

        world.createJoint(frontWheelJointDef);
    }

    // соединение задней оси с телом motion (ход подвески ограничен)
    private void jointRearWheel(Body motion) {
        // The rear axle uses the same 5 cm prismatic limit as the front. Storing the joint lets
        // deleteBaseRear destroy it before re-attaching the axle to the detached base rear.
        PrismaticJointDef rearWheelJointDef = new PrismaticJointDef();
        rearWheelJointDef.initialize(motion, rearAxle, rearAxle.getWorldCenter(), new Vector2(0f, -1f));
        rearWheelJointDef.upperTranslation = 0f;
        rearWheelJointDef.lowerTranslation = -0.05f;
        rearWheelJointDef.enableLimit = true;
        rearWheelJointDef.enableMotor = true;

        baseRearJoint = world.createJoint(rearWheelJointDef);
    }

    // соединение оси колёс
    private void jointAxle() {
        // The axle hinges sit at the wheel centres so each wheel spins about its own middle.
        RevoluteJointDef rearJointDef = new RevoluteJointDef();
        rearJointDef.initialize(rearWheel, rearAxle, rearWheel.getWorldCenter());
        // A motor speed of 0 with 100 torque enabled holds the wheels still like a brake until
        // setMotorSpeed gives a speed. 100 also caps the drive torque.
        rearJointDef.maxMotorTorque = 100;
        rearJointDef.motorSpeed = 0f;
        rearJointDef.enableMotor = true;
        rearJoint = (RevoluteJoint) world.createJoint(rearJointDef);

        RevoluteJointDef frontJointDef = new RevoluteJointDef();
        frontJointDef.initialize(frontWheel, frontAxle, frontWheel.getWorldCenter());
        frontJointDef.maxMotorTorque = 100;
        frontJointDef.motorSpeed = 0f;
        frontJointDef.enableMotor = true;
        frontJoint = (RevoluteJoint) world.createJoint(frontJointDef);
    }

    // жесткое соединение глушителя с carcase
    private void jointMuffler() {
        // Two welds lock the muffler helper and its service body to the carcase. The service
        // anchor is at the carcase x and muffler height, and the muffler anchor is its own offset
        // point.
        tempPosition.set(carcase.getPosition().x, muffler.getWorldCenter().y);
        WeldJointDef joint = new WeldJointDef();
        joint.initialize(carcase, mufflerService, tempPosition);

        tempPosition.set(carcase.getPosition().x + MUFFLER_POSITION_X, carcase.getPosition().y + MUFFLER_POSITION_Y);
        WeldJointDef mufflerJoint = new WeldJointDef();
        mufflerJoint.initialize(carcase, muffler, tempPosition);

        world.createJoint(mufflerJoint);
        world.createJoint(joint);
    }

    // жесткое соединение нитро с carcase
    private void jointNitro() {
        // The nitro helpers are welded the same way as the muffler ones; the anchors only decide
        // the relative pose that each weld locks in.
        tempPosition.set(carcase.getPosition().x, nitroPoint.getWorldCenter().y);
        WeldJointDef joint = new WeldJointDef();
        joint.initialize(carcase, nitroService, tempPosition);

        tempPosition.set(carcase.getPosition().x + NITRO_POSITION_X, carcase.getPosition().y + NITRO_POSITION_Y);
        WeldJointDef nitroJoint = new WeldJointDef();
        nitroJoint.initialize(carcase, nitroPoint, tempPosition);

        world.createJoint(nitroJoint);
        world.createJoint(joint);
    }

    // жесткое соединение мотора с carcase
    private void jointMotor() {
        // The service anchor is 0.2 m below the motor helper, which is where that service body was
        // placed in createAuto.
        tempPosition.set(motor.getPosition().x, motor.getWorldCenter().y - 0.2f);
        WeldJointDef joint = new WeldJointDef();
        joint.initialize(carcase, motorService, tempPosition);

        tempPosition.set(carcase.getPosition().x + MOTOR_POSITION_X, carcase.getWorldCenter().y + MOTOR_POSITION_Y);
        WeldJointDef motorJoint = new WeldJointDef();
        motorJoint.initialize(carcase, motor, tempPosition);

        world.createJoint(motorJoint);
        world.createJoint(joint);
    }

    /**
     * Hinges two bodies at a world point with an angle limit given in degrees.
     */
    private void jointPlayerPart(Body body1, Body body2, float x, float y, float lowerValue, float upperValue) {
        RevoluteJointDef jointDef = new RevoluteJointDef();
        tempPosition.set(x, y);
        jointDef.initialize(body1, body2, tempPosition);
        // Degrees are converted to radians here: for example -5 to 5 degrees becomes about -0.0873
        // to 0.0873 rad.
        jointDef.lowerAngle = (float) Math.PI / 180 * lowerValue;
        jointDef.upperAngle = (float) Math.PI / 180 * upperValue;
        jointDef.enableLimit = true;
        world.createJoint(jointDef);
    }

    @Override
    public void deleteBaseRear() {
        carcase.destroyFixture(baseRearFixture);
        // The old joint must be destroyed before jointRearWheel runs again, because that call
        // overwrites baseRearJoint with the new joint to baseRear.
        world.destroyJoint(baseRearJoint);
        isBaseRear = false;
        // The offset is rotated by the carcase angle. At angle 0 the piece spawns at carcase +
        // (-1.581, -0.088); at 90 degrees x becomes carcase x + 0.088 and y becomes carcase y -
        // 1.581.
        baseRear = createBaseRear((float) (carcase.getPosition().x + (BASE_REAR_OFFSET_X * Math.cos(carcase.getAngle())
                        - BASE_REAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (BASE_REAR_OFFSET_Y * Math.cos(carcase.getAngle())
                        + BASE_REAR_OFFSET_X * Math.sin(carcase.getAngle()))));
        jointRearWheel(baseRear);
    }

    @Override
    public void deleteRoof() {
        carcase.destroyFixture(roof1Fixture);
        carcase.destroyFixture(roof2Fixture);
        carcase.destroyFixture(roof3Fixture);
        carcase.destroyFixture(roof4Fixture);
        isRoof = false;
        roof = createRoof((float) (carcase.getPosition().x + (ROOF_OFFSET_X * Math.cos(carcase.getAngle())
                        - ROOF_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (ROOF_OFFSET_Y * Math.cos(carcase.getAngle())
                        + ROOF_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    @Override
    public void deleteNitro() {
        carcase.destroyFixture(nitroFixture);
        isNitro = false;
        nitro = createNitro((float) (carcase.getPosition().x + (NITRO_OFFSET_X * Math.cos(carcase.getAngle())
                - NITRO_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (NITRO_OFFSET_Y * Math.cos(carcase.getAngle())
                        + NITRO_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    @Override
    public void deleteCFront() {
        carcase.destroyFixture(cFrontFixture);
        isCFront = false;
        cFront = createCFront((float) (carcase.getPosition().x + (CFRONT_OFFSET_X * Math.cos(carcase.getAngle())
                - CFRONT_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (CFRONT_OFFSET_Y * Math.cos(carcase.getAngle())
                        + CFRONT_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    @Override
    public void deleteCFrontDoor() {
        carcase.destroyFixture(cFrontDoorFixture);
        isCFrontDoor = false;
        cFrontDoor = createCFrontDoor((float) (carcase.getPosition().x + (CFRONT_DOOR_OFFSET_X * Math.cos(carcase.getAngle())
                        - CFRONT_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (CFRONT_DOOR_OFFSET_Y * Math.cos(carcase.getAngle())
                        + CFRONT_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    @Override
    public void deleteCRearDoor() {
        carcase.destroyFixture(cRearDoorFixture);
        isCRearDoor = false;
        cRearDoor = createCRearDoor((float) (carcase.getPosition().x + (CREAR_DOOR_OFFSET_X * Math.cos(carcase.getAngle())
                        - CREAR_DOOR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (CREAR_DOOR_OFFSET_Y * Math.cos(carcase.getAngle())
                        + CREAR_DOOR_OFFSET_X * Math.sin(carcase.getAngle()))));
    }

    @Override
    public void deleteCRear() {
        carcase.destroyFixture(cRearFixture);
        isCRear = false;
        cRear = createCRear((float) (carcase.getPosition().x + (CREAR_OFFSET_X * Math.cos(carcase.getAngle())
                        - CREAR_OFFSET_Y * Math.sin(carcase.getAngle()))),
                (float) (carcase.getPosition().y + (CREAR_OFFSET_Y * Math.cos(carcase.getAngle())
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

    /**
     * The helper bodies are welded to the carcase, so their positions track it; getters hand them
     * out as paired points.
     */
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
     * These region getters look the region up in the atlas on every call instead of caching it.
     */
    @Override
    public TextureRegion getSmokeTexturePressed() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("smoke_pressed");
    }

    @Override
    public TextureRegion getSmokeTextureReleased() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("smoke_released");
    }

    /**
     * The particle, fire and light textures switch to their "_super" regions on the super car; the
     * smoke textures below do not.
     */
    @Override
    public TextureRegion getNitroParticlesTexture() {
        if(isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_particle_super");
        }
        else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_particle");
        }
    }

    @Override
    public TextureRegion getNitroSmokeTexture() {
        return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_smoke");
    }

    @Override
    public TextureRegion getNitroFireTexture() {
        if(isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_fire_super");
        }
        else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_fire");
        }
    }

    @Override
    public TextureRegion getNitroLightTexture() {
        if(isSuperCar) {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_light_super");
        }
        else {
            return Assets.getInstance().getAtlas(Assets.AtlasName.CAR_05).findRegion("nitro_light");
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
     * Fuel is reported as available whenever the stored add-fuel count for this model is above 0;
     * setAddFuelEmpty sets it back to 0.
     */
    @Override
    public boolean isAddFuel() {
        return pref.getAddFuel(carModel) > 0;
    }

    /**
     * This returns the motor-level value from setParametrs and does not measure the body's
     * velocity.
     */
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
        if(isSuperCar) {
            // At angle 0 the force is (power, 0) applied at (carcase x - 2.3, carcase y - 0.15).
            // If the nitro level is 0, setParametrs has zeroed both powers, so the force is 0.
            carcase.applyForce((float) (powerSuperNitro * Math.cos(carcase.getAngle())),
                    (float) (powerSuperNitro * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        }
        else {
            carcase.applyForce((float) (powerNitro * Math.cos(carcase.getAngle())),
                    (float) (powerNitro * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().x + NITRO_POINT_X * Math.cos(carcase.getAngle()) + NITRO_POINT_Y * Math.sin(carcase.getAngle())),
                    (float) (carcase.getPosition().y - NITRO_POINT_Y * Math.cos(carcase.getAngle()) + NITRO_POINT_X * Math.sin(carcase.getAngle())), true);
        }
    }

    @Override
    public void setMotorSpeed(float speed, boolean enableMotor) {
        if(isBaseRear()) {
            rearJoint.setMotorSpeed(speed);
            rearJoint.enableMotor(enableMotor);
        }
        else {
            rearJoint.enableMotor( false );
        }
        frontJoint.setMotorSpeed(speed);
        frontJoint.enableMotor(enableMotor);
    }

    @Override
    public void setMotorSoundVolume(float volume) {
        // Volume and pitch target motorSoundId, so they reach the loop started in the constructor
        // or the one most recently started by motorSoundPlay.
        motorSound.setVolume(motorSoundId, volume);
    }

    @Override
    public void setMotorSoundPitch(float pitch) {
        motorSound.setPitch(motorSoundId, pitch);
    }

    @Override
    public void motorSoundPlay() {
        if(pref.isSoundEnabled()) {
            // The running loop is stopped and the new loop id replaces the stored one, so later
            // volume and pitch changes target this instance.
            motorSound.stop(motorSoundId);
            motorSoundId = motorSound.loop(motorSoundVolume);
        }
    }

    @Override
    public void motorSoundStop() {
        // This plays a separate one-shot stop sound at 0.6 volume; it does not stop the motor
        // loop.
        if(pref.isSoundEnabled()) {
            Assets.getInstance().playSound("car05_motor_stop.ogg", 0.6f);
        }
    }

    @Override
    public void setAddFuelEmpty() {
        // This writes 0 to the stored add-fuel count, after which isAddFuel returns false.
        pref.setAddFuel(carModel, 0);
    }

    @Override
    public void dispose() {
        baseRearShape.dispose();
        roofShape1.dispose();
        roofShape2.dispose();
        roofShape3.dispose();
        roofShape4.dispose();
        nitroShape.dispose();
        cFrontShape.dispose();
        cFrontDoorShape.dispose();
        cRearDoorShape.dispose();
        cRearShape.dispose();
    }

    @Override
    public void draw(SpriteBatch batch) {
        update();
        // Wheel sprites are sized to the diameter, twice radiusWheel, and take their angle from
        // the wheel bodies.
        drawService(rearWheelSprite, radiusWheel*2f, radiusWheel*2f, rearWheel);
        drawService(frontWheelSprite, radiusWheel*2f, radiusWheel*2f, frontWheel);
        drawService(baseFrontSprite, 2.314f, 1.32f, carcase);
        drawService(playerLegSprite, 0.954f, 0.436f, PLAYER_LEG_OFFSET_X, PLAYER_LEG_OFFSET_Y);
        drawService(playerBodySprite, 0.24f, 0.542f, playerBody);
        drawService(playerHeadSprite, 0.618f, 0.346f, playerHead);
        drawService(playerShoulderSprite, 0.28f, 0.286f, playerShoulder);
        drawService(playerForearmSprite, 0.34f, 0.08f, playerForearm);
        drawService(playerHandSprite, 0.086f, 0.066f, playerHand);
        // While a panel is attached its sprite is placed from the carcase plus its offset; once
        // detached it follows the separate body created by its delete method.
        if(isBaseRear()) {
            drawService(baseRearSprite, 2.524f, 1.144f, BASE_REAR_OFFSET_X, BASE_REAR_OFFSET_Y);
        }
        else {
            drawService(baseRearSprite, 2.524f, 1.144f, baseRear);
        }
        if(isRoof()) {
            drawService(roofSprite, 2.75f, 0.758f, ROOF_OFFSET_X, ROOF_OFFSET_Y);
        }
        else {
            drawService(roofSprite, 2.75f, 0.758f, roof);
        }
        // Without nitro, the nitro sprite is neither placed nor drawn, and nitro stays null.
        if(nitroExist){
            if(isNitro()) {
                drawService(nitroSprite, 1.164f, 0.692f, NITRO_OFFSET_X, NITRO_OFFSET_Y);
            }
            else {
                drawService(nitroSprite, 1.164f, 0.692f, nitro);
            }
        }
        if(isCFront()) {
            drawService(cFrontSprite, 1.274f, 0.908f, CFRONT_OFFSET_X, CFRONT_OFFSET_Y);
        }
        else {
            drawService(cFrontSprite, 1.274f, 0.908f, cFront);
        }
        if(isCFrontDoor()) {
            drawService(cFrontDoorSprite, 0.958f, 0.658f, CFRONT_DOOR_OFFSET_X, CFRONT_DOOR_OFFSET_Y);
        }
        else {
            drawService(cFrontDoorSprite, 0.958f, 0.658f, cFrontDoor);
        }
        if(isCRearDoor()) {
            drawService(cRearDoorSprite, 1.2f, 0.718f, CREAR_DOOR_OFFSET_X, CREAR_DOOR_OFFSET_Y);
        }
        else {
            drawService(cRearDoorSprite, 1.2f, 0.718f, cRearDoor);
        }
        if(isCRear()) {
            drawService(cRearSprite, 0.878f, 0.622f, CREAR_OFFSET_X, CREAR_OFFSET_Y);
        }
        else {
            drawService(cRearSprite, 0.878f, 0.622f, cRear);
        }
        if(nitroExist) {
            // The nitro sprite is drawn first, so it sits behind everything else.
            nitroSprite.draw(batch);
        }
        // In the intact layout attached panels are drawn before the wheels and detached ones after
        // them, so loose panels appear in front of the wheels.
        if(isBaseRear()){
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            baseRearSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);
            if(isRoof()) {
                roofSprite.draw(batch);
            }
            if(isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            }
            if(isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if(isCRear()) {
                cRearSprite.draw(batch);
            }
            if(isCFront()) {
                cFrontSprite.draw(batch);
            }
            frontWheelSprite.draw(batch);
            rearWheelSprite.draw(batch);
            if(!isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            }
            if(!isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if(!isCRear()) {
                cRearSprite.draw(batch);
            }
            if(!isCFront()) {
                cFrontSprite.draw(batch);
            }
            if(!isRoof()) {
                roofSprite.draw(batch);
            }
        }
        else {
            // Once update has detached the base rear, the base durability was at most 1, which
            // also met the roof, door and rear-panel thresholds checked earlier in the same call.
            // The roof is therefore always detached in this branch and is drawn unconditionally.
            playerLegSprite.draw(batch);
            baseFrontSprite.draw(batch);
            playerBodySprite.draw(batch);
            playerHeadSprite.draw(batch);
            playerForearmSprite.draw(batch);
            playerHandSprite.draw(batch);
            playerShoulderSprite.draw(batch);
            roofSprite.draw(batch);
            if(isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if(isCFront()) {
                cFrontSprite.draw(batch);
            }
            frontWheelSprite.draw(batch);
            // The broken base rear is drawn after the front wheel and before the rear wheel that
            // now travels with it.
            baseRearSprite.draw(batch);
            if(isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            }
            if(isCRear()) {
                cRearSprite.draw(batch);
            }
            rearWheelSprite.draw(batch);
            if(!isCFrontDoor()) {
                cFrontDoorSprite.draw(batch);
            }
            if(!isCFront()) {
                cFrontSprite.draw(batch);
            }
            if(!isCRearDoor()) {
                cRearDoorSprite.draw(batch);
            }
            if(!isCRear()) {
                cRearSprite.draw(batch);
            }
        }
    }

    /**
     * Places a sprite on a body. World metres are scaled by 80 pixels, and the size is divided by
     * the camera zoom so sprites shrink as the camera zooms out.
     */
    private void drawService(Sprite sprite, float width, float height, Body body) {
        sprite.setSize(width * 80f / camera.zoom, height * 80f / camera.zoom);

        sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
        tempPosition.set(body.getPosition().x*80f, body.getPosition().y*80f);
        // The camera position maps to (400, 240). At zoom 1 with the body at the camera position
        // and a 1 m sprite of 80 px, x = 400 - 40 = 360, so the sprite's centre is at 400. At zoom
        // 2 the sprite is 40 px and x = (400 - 40 - 400 + 800) / 2 = 380, so the centre stays at
        // 400.
        sprite.setPosition((tempPosition.x - sprite.getWidth()/2*camera.zoom
                - camera.position.x*80f + camera.zoom*400f)/camera.zoom,
                (tempPosition.y - sprite.getHeight()/2*camera.zoom
                        - camera.position.y*80f + camera.zoom*240f)/camera.zoom);
        // Box2D angles are radians while Sprite rotation is degrees, hence the conversion.
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    // размещает спрайт со смещением относительно carcase с учётом его поворота
    private void drawService(Sprite sprite, float width, float height, float firstOffset, float secondOffset) {
        sprite.setSize(width*80f / camera.zoom, height*80f / camera.zoom);

        sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
        // The offset is rotated by the carcase angle before scaling by 80. At angle 0 the roof
        // sprite centre is (carcase x - 1.43, carcase y + 0.57) metres, times 80.
        tempPosition.set((float)((carcase.getPosition().x +
                (firstOffset * Math.cos(carcase.getAngle()) - secondOffset * Math.sin(carcase.getAngle())))*80f), (float)((carcase.getPosition().y +
                (secondOffset * Math.cos(carcase.getAngle()) + firstOffset * Math.sin(carcase.getAngle())))*80f));
        sprite.setPosition((tempPosition.x - sprite.getWidth()/2*camera.zoom
                - camera.position.x*80f + camera.zoom*400f)/camera.zoom,
                (tempPosition.y - sprite.getHeight()/2*camera.zoom
                        - camera.position.y*80f + camera.zoom*240f)/camera.zoom);
        sprite.setRotation(carcase.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Checks durabilities from GameWorld and detaches each panel at most once, guarded by its
     * flag. It then deactivates detached pieces left more than 30 m behind the carcase in x so
     * they stop being simulated.
     */
    private void update() {
        if(isCFront() && gameWorld.getCFrontDurability() <= 0) {
            deleteCFront();
        }
        // Several panels also go when the base durability falls: the rear panel below 20, the roof
        // below 50, the nitro below 30, the front door at 80 or less and the rear door at 70 or
        // less.
        if(isCRear() && (gameWorld.getCRearDurability() <= 0 || gameWorld.getBaseFrontDurability() < 20)) {
            deleteCRear();
        }
        if(isRoof() && (gameWorld.getRoofDurability() <= 0 || gameWorld.getBaseFrontDurability() < 50)) {
            deleteRoof();
        }
        if(isNitro() && (gameWorld.getNitroDurability() <= 0 || gameWorld.getBaseFrontDurability() < 30)) {
            deleteNitro();
        }
        if(isCFrontDoor() && gameWorld.getBaseFrontDurability() <= 80) {
            deleteCFrontDoor();
        }
        if(isCRearDoor() && gameWorld.getBaseFrontDurability() <= 70) {
            deleteCRearDoor();
        }
        // The base rear is checked last, so at base durability 1 or less the roof, doors, rear
        // panel and nitro have all been detached earlier in the same call.
        if(isBaseRear() && gameWorld.getBaseFrontDurability() <= 1){
            deleteBaseRear();
        }
        // A detached roof more than 30 m behind is set inactive. For example, with the carcase at
        // x = 100, a roof at x = 69 is deactivated.
        if(roof != null && roof.getPosition().x < carcase.getPosition().x - 30) {
            roof.setActive(false);
        }
        if(nitro != null && nitro.getPosition().x < carcase.getPosition().x - 30) {
            nitro.setActive(false);
        }
        if(cFront != null && cFront.getPosition().x < carcase.getPosition().x - 30) {
            cFront.setActive(false);
        }
        if(cFrontDoor != null && cFrontDoor.getPosition().x < carcase.getPosition().x - 30) {
            cFrontDoor.setActive(false);
        }
        if(cRearDoor != null && cRearDoor.getPosition().x < carcase.getPosition().x - 30) {
            cRearDoor.setActive(false);
        }
        if(cRear != null && cRear.getPosition().x < carcase.getPosition().x - 30) {
            cRear.setActive(false);
        }
    }

    /**
     * Turns the stored upgrade levels for this model into tuning values. Each table has a default
     * branch for level 0 and for any value it does not list.
     */
    private void setParametrs() {
        // Durability levels 1 to 12 raise all five ratios; for example level 3 gives front 8, rear
        // 0.55, roof 0.6, nitro 0.95 and base 14... no, base 12.
        if(pref.getDurabilityCurrentLevel(carModel)==1) {
            cFrontDurabilityRatio = 4f;
            cRearDurabilityRatio = 0.37f;
            roofDurabilityRatio = 0.4f;
            nitroDurabilityRatio = 0.65f;
            baseFrontDurabilityRatio = 8f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==2) {
            cFrontDurabilityRatio = 6f;
            cRearDurabilityRatio = 0.46f;
            roofDurabilityRatio = 0.5f;
            nitroDurabilityRatio = 0.8f;
            baseFrontDurabilityRatio = 10f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==3) {
            cFrontDurabilityRatio = 8f;
            cRearDurabilityRatio = 0.55f;
            roofDurabilityRatio = 0.6f;
            nitroDurabilityRatio = 0.95f;
            baseFrontDurabilityRatio = 12f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==4) {
            cFrontDurabilityRatio = 11f;
            cRearDurabilityRatio = 0.64f;
            roofDurabilityRatio = 0.7f;
            nitroDurabilityRatio = 1.1f;
            baseFrontDurabilityRatio = 14f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==5) {
            cFrontDurabilityRatio = 14f;
            cRearDurabilityRatio = 0.73f;
            roofDurabilityRatio = 0.8f;
            nitroDurabilityRatio = 1.3f;
            baseFrontDurabilityRatio = 16f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==6) {
            cFrontDurabilityRatio = 17f;
            cRearDurabilityRatio = 0.82f;
            roofDurabilityRatio = 0.9f;
            nitroDurabilityRatio = 1.6f;
            baseFrontDurabilityRatio = 18f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==7) {
            cFrontDurabilityRatio = 19f;
            cRearDurabilityRatio = 0.91f;
            roofDurabilityRatio = 1f;
            nitroDurabilityRatio = 2f;
            baseFrontDurabilityRatio = 20f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==8) {
            cFrontDurabilityRatio = 21f;
            cRearDurabilityRatio = 1f;
            roofDurabilityRatio = 1.2f;
            nitroDurabilityRatio = 2.4f;
            baseFrontDurabilityRatio = 22f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==9) {
            cFrontDurabilityRatio = 22f;
            cRearDurabilityRatio = 1.1f;
            roofDurabilityRatio = 1.3f;
            nitroDurabilityRatio = 2.8f;
            baseFrontDurabilityRatio = 24f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==10) {
            cFrontDurabilityRatio = 23f;
            cRearDurabilityRatio = 1.2f;
            roofDurabilityRatio = 1.4f;
            nitroDurabilityRatio = 3.2f;
            baseFrontDurabilityRatio = 26f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==11) {
            cFrontDurabilityRatio = 24f;
            cRearDurabilityRatio = 1.3f;
            roofDurabilityRatio = 1.6f;
            nitroDurabilityRatio = 3.8f;
            baseFrontDurabilityRatio = 28f;
        }
        else if(pref.getDurabilityCurrentLevel(carModel)==12) {
            cFrontDurabilityRatio = 25f;
            cRearDurabilityRatio = 1.5f;
            roofDurabilityRatio = 1.8f;
            nitroDurabilityRatio = 4.5f;
            baseFrontDurabilityRatio = 30f;
        }
        else {
            // Level 0 or an unlisted level gives the weakest set, with base ratio 6.
            cFrontDurabilityRatio = 2.5f;
            cRearDurabilityRatio = 0.3f;
            roofDurabilityRatio = 0.31f;
            nitroDurabilityRatio = 0.6f;
            baseFrontDurabilityRatio = 6f;
        }

        if(pref.getNitroCurrentLevel(carModel)>0) {
            nitroExist = true;
        }

        // The tank table gives fuel = 50 + 5 × level for levels 1 to 10, so level 3 yields 65, and
        // level 0 or an unlisted level yields 50.
        if(pref.getTankCurrentLevel(carModel)==1) {
            fuelValue = 55f;
        }
        else if(pref.getTankCurrentLevel(carModel)==2){
            fuelValue = 60f;
        }
        else if(pref.getTankCurrentLevel(carModel)==3){
            fuelValue = 65f;
        }
        else if(pref.getTankCurrentLevel(carModel)==4){
            fuelValue = 70f;
        }
        else if(pref.getTankCurrentLevel(carModel)==5){
            fuelValue = 75f;
        }
        else if(pref.getTankCurrentLevel(carModel)==6){
            fuelValue = 80f;
        }
        else if(pref.getTankCurrentLevel(carModel)==7){
            fuelValue = 85f;
        }
        else if(pref.getTankCurrentLevel(carModel)==8){
            fuelValue = 90f;
        }
        else if(pref.getTankCurrentLevel(carModel)==9){
            fuelValue = 95f;
        }
        else if(pref.getTankCurrentLevel(carModel)==10){
            fuelValue = 100f;
        }
        else {
            fuelValue = 50f;
        }

        // The motor level raises speed and maximum pitch together and steps up the zoom ratio.
        // Level 8 gives 50, 2.7 and 1.6, and level 0 gives 32, 1.9 and 1.2.
        if(pref.getMotorCurrentLevel(carModel)==1) {
            speed = 33f;
            maxMotorPitch = 2f;
            zoomRatio = 1.3f;
        }
        else if(pref.getMotorCurrentLevel(carModel)==2){
            speed = 34f;
            maxMotorPitch = 2.1f;
            zoomRatio = 1.3f;
        }
        else if(pref.getMotorCurrentLevel(carModel)==3){
            speed = 36f;
            maxMotorPitch = 2.2f;
            zoomRatio = 1.4f;
        }
        else if(pref.getMotorCurrentLevel(carModel)==4){
            speed = 39f;
            maxMotorPitch = 2.3f;
            zoomRatio = 1.4f;
        }
        else if(pref.getMotorCurrentLevel(carModel)==5){
            speed = 41f;
            maxMotorPitch = 2.4f;
            zoomRatio = 1.5f;
        }
        else if(pref.getMotorCurrentLevel(carModel)==6){
            speed = 44f;
            maxMotorPitch = 2.5f;
            zoomRatio = 1.5f;
        }
        else if(pref.getMotorCurrentLevel(carModel)==7){
            speed = 47f;
            maxMotorPitch = 2.6f;
            zoomRatio = 1.5f;
        }
        else if(pref.getMotorCurrentLevel(carModel)==8){
            speed = 50f;
            maxMotorPitch = 2.7f;
            zoomRatio = 1.6f;
        }
        else {
            speed = 32f;
            maxMotorPitch = 1.9f;
            zoomRatio = 1.2f;
        }

        // Super nitro power is a flat 80 at every nitro level from 1 to 10. The default branch
        // zeroes it along with the normal power, so a car without nitro gets no push from
        // applyNitro.
        powerSuperNitro = 80f;
        if(pref.getNitroCurrentLevel(carModel)==1) {
            nitroValue = 30f;
            powerNitro = 20f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==2){
            nitroValue = 35f;
            powerNitro = 23f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==3){
            nitroValue = 40f;
            powerNitro = 26f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==4){
            nitroValue = 45f;
            powerNitro = 28f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==5){
            nitroValue = 50f;
            powerNitro = 30f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==6){
            nitroValue = 60f;
            powerNitro = 32f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==7){
            nitroValue = 70f;
            powerNitro = 33f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==8){
            nitroValue = 80f;
            powerNitro = 34f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==9){
            nitroValue = 90f;
            powerNitro = 35f;
        }
        else if(pref.getNitroCurrentLevel(carModel)==10){
            nitroValue = 100f;
            powerNitro = 36f;
        }
        else {
            // Level 0 or an unlisted level leaves no nitro charge and no nitro power.
            nitroValue = 0f;
            powerNitro = 0f;
            powerSuperNitro = 0f;
        }
    }
}
