/*
 * Keeps two fixed pools of Box2D bodies for level two: intact trolleys, and loose wreck pieces
 * that replace a trolley when the contact listener queues its carcase. Every body is built
 * inactive and parked at construction. setPosition takes the first idle trolley, places its bodies
 * as static and joins wheels, axles and carcase; setDynamic later lets all placed trolleys move.
 * Each update turns queued carcases into wrecks, copying pose and velocity, and switches off
 * anything that falls 50 units behind the auto. draw renders both pools through shared sprites, at
 * 80 pixels per world unit.
 */
package ru.brasalio.game.levels.level_02.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_02.MyContactListener_02;
import ru.brasalio.game.vehicles.Auto;

public class Trolley {
    /**
     * Size of both pools; every loop over trolleys and destroyedTrolleys runs to this count, and
     * setPosition does nothing once all ten trolleys are active.
     */
    private int quantity = 10;

    private World world;

    private SpriteBatch batch;

    private OrthographicCamera camera;

    private Auto auto;

    /**
     * Each sprite is shared by all trolleys and wrecks, so draw must configure and draw it for one
     * body before reusing it for the next.
     */
    private Sprite baseSprite, leftSprite, rightSprite, rearWheelSprite, frontWheelSprite;

    private MyContactListener_02 listener;

    /**
     * Scratch vector reused by both drawService overloads and by getDestroyedTrolleyService; its
     * contents only matter within a single call.
     */
    private Vector2 tempPosition;

    /**
     * Each inner list holds carcase, right wheel, left wheel, right axle and left axle at indices
     * 0 to 4; the carcase's isActive flag stands for the whole trolley.
     */
    private ArrayList<ArrayList<Body>> trolleys;

    /**
     * Each inner list holds base, left wall, right wall and two wheels at indices 0 to 4, all free
     * dynamic bodies with no joints.
     */
    private ArrayList<ArrayList<Body>> destroyedTrolleys;

    public Trolley(GameWorld gameWorld) {
        world = gameWorld.getWorld();

        batch = gameWorld.getBatch();

        camera = gameWorld.getCamera();

        auto = gameWorld.getAuto();

        baseSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("trolley_base"));

        leftSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("trolley_left"));

        rightSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("trolley_right"));

        rearWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("trolley_wheel"));

        frontWheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("trolley_wheel"));

        // The cast throws ClassCastException if the world carries another listener type; it must
        // be set before createTrolleys, which writes to the listener's lock map.
        listener = (MyContactListener_02) gameWorld.getMyContactListener();

        tempPosition = new Vector2();

        trolleys = new ArrayList<ArrayList<Body>>();

        destroyedTrolleys = new ArrayList<ArrayList<Body>>();

        // Both pools are fully built here, so later frames only toggle activity and joints and
        // never create bodies.
        createTrolleys();

        createDestroyedTrolleys();
    }

    /**
     * x, y is the point under the trolley: the carcase centre goes 0.46 above it, and the wheels
     * 0.81 to either side and 0.21 below the carcase. For example, x=20, y=1 gives the carcase at
     * (20, 1.46) and the wheels at (20.81, 1.25) and (19.19, 1.25).
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < quantity; i++) {
            // An inactive carcase marks a free slot; only the first free one is used, because of
            // the break below.
            if (!trolleys.get(i).get(0).isActive()) {
                for (int j = 0; j < trolleys.get(i).size(); j++) {
                    trolleys.get(i).get(j).setActive(true);

                    // Bodies are forced static here, even if an earlier setDynamic left them
                    // dynamic, so the placed trolley stays put until setDynamic runs.
                    trolleys.get(i).get(j).setType(BodyDef.BodyType.StaticBody);
                }

                trolleys.get(i).get(0).setTransform(x, y + 0.46f, 0);

                trolleys.get(i).get(1).setTransform(trolleys.get(i).get(0).getPosition().x + 0.81f, trolleys.get(i).get(0).getPosition().y - 0.21f, 0);
                trolleys.get(i).get(2).setTransform(trolleys.get(i).get(0).getPosition().x - 0.81f, trolleys.get(i).get(0).getPosition().y - 0.21f, 0);

                // Axles are moved onto the wheel centres before the joints are made, since both
                // joint helpers take their anchors from current world centres.
                trolleys.get(i).get(3).setTransform(trolleys.get(i).get(1).getWorldCenter().x, trolleys.get(i).get(1).getWorldCenter().y, 0);
                trolleys.get(i).get(4).setTransform(trolleys.get(i).get(2).getWorldCenter().x, trolleys.get(i).get(2).getWorldCenter().y, 0);

                jointAxle(trolleys.get(i));

                jointWheel(trolleys.get(i));

                // Registers the carcase in the listener's trolley map with a starting value of 0.
                listener.getTrolleyMap().put(trolleys.get(i).get(0), 0f);

                break;
            }
        }
    }

    /**
     * Builds the intact pool; the slot index i sets each body's collision group, so all parts of
     * one trolley share a group.
     */
    private void createTrolleys() {
        for (int i = 0; i < quantity; i++) {
            Body carcase = createCarcase(i);
            Body wheel1 = createWheel(0.25f, i, -1);
            Body wheel2 = createWheel(0.25f, i, -1);
            Body axle1 = createAxle(0.16f, i);
            Body axle2 = createAxle(0.16f, i);

            ArrayList<Body> trolley = new ArrayList<Body>();

            trolley.add(carcase);
            trolley.add(wheel1);
            trolley.add(wheel2);
            trolley.add(axle1);
            trolley.add(axle2);

            trolleys.add(trolley);

            // Seeds the listener's lock map with every carcase, so each key exists before any
            // contact; update resets the entry to true each frame.
            listener.getTrolleyLock().put(trolleys.get(i).get(0), true);
        }
    }

    /**
     * Builds the wreck pool. Base and walls get no group index. The wheels share group -3-i with
     * intact trolley i, and passing 2 makes them dynamic.
     */
    private void createDestroyedTrolleys() {
        for (int i = 0; i < quantity; i++) {
            Body base = createDestroyedBody(0);
            Body left = createDestroyedBody(1);
            Body right = createDestroyedBody(2);
            Body wheel1 = createWheel(0.25f, i, 2);
            Body wheel2 = createWheel(0.25f, i, 2);

            ArrayList<Body> destroyedTrolley = new ArrayList<Body>();

            destroyedTrolley.add(base);
            destroyedTrolley.add(left);
            destroyedTrolley.add(right);
            destroyedTrolley.add(wheel1);
            destroyedTrolley.add(wheel2);

            destroyedTrolleys.add(destroyedTrolley);
        }
    }

    /**
     * num 1 gives the left wall box, 1.451 by 0.76; num 2 gives the right wall box, 1.249 by 0.76;
     * any other value gives the base outline copied from the carcase. These sizes match the sprite
     * sizes draw uses for the wreck.
     */
    private Body createDestroyedBody(int num) {
        PolygonShape polyShape = new PolygonShape();

        Vector2[] polyvec2;

        if (num == 1) {
            polyvec2 = new Vector2[]{
                    new Vector2(-0.7255f, -0.38f),
                    new Vector2(0.7255f, -0.38f),
                    new Vector2(0.7255f, 0.38f),
                    new Vector2(-0.7255f, 0.38f)};
        } else
        if (num == 2) {
            polyvec2 = new Vector2[]{
                    new Vector2(-0.6245f, -0.38f),
                    new Vector2(0.6245f, -0.38f),
                    new Vector2(0.6245f, 0.38f),
                    new Vector2(-0.6245f, 0.38f)};
        } else {
            polyvec2 = new Vector2[]{
                    new Vector2(1.5f,-0.057f),
                    new Vector2(1.5f,0.154f),
                    new Vector2(1.35f,0.25f),
                    new Vector2(-1.35f,0.25f),
                    new Vector2(-1.5f,0.154f),
                    new Vector2(-1.5f,-0.057f),
                    new Vector2(-0.81f,-0.25f),
                    new Vector2(0.81f,-0.25f)};
        }
        polyShape.set(polyvec2);

        // Body

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction  = 0.5f;
        fixtureDef.density = 1.0f;
        fixtureDef.shape = polyShape;
        // No fixture here sets category bits, so all keep the default of 1. Mask 2 therefore stops
        // wreck pieces colliding with each other or with intact trolleys, leaving only fixtures
        // whose category includes bit 2.
        fixtureDef.filter.maskBits = 2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // All bodies start inactive at (-100, 100), parked until a caller places them.
        bodyDef.position.set(-100, 100);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);
        body.setActive(false);
        body.createFixture(fixtureDef);

        polyShape.dispose();

        return body;
    }

    /**
     * Builds one static body with three fixtures: the base outline, 3 wide and 0.5 tall, and two
     * wall boxes from y 0.25 to 1.01 split at x 0.101. The left wall spans 1.451 and the right
     * 1.249, centred near x -0.62 and 0.73 at y 0.63, the offsets draw uses for the wall sprites.
     */
    private Body createCarcase(int num) {
        // Body

        PolygonShape polyShape = new PolygonShape();

        polyShape.set(new Vector2[] {
                new Vector2(1.5f,-0.057f),
                new Vector2(1.5f,0.154f),
                new Vector2(1.35f,0.25f),
                new Vector2(-1.35f,0.25f),
                new Vector2(-1.5f,0.154f),
                new Vector2(-1.5f,-0.057f),
                new Vector2(-0.81f,-0.25f),
                new Vector2(0.81f,-0.25f)});

        FixtureDef fixtureBase = new FixtureDef();
        fixtureBase.restitution = 0.1f;
        fixtureBase.friction  = 0.5f;
        fixtureBase.density = 1.0f;
        // A negative group index means fixtures sharing it never collide. Slot 0 gets -3 and slot
        // 9 gets -12, so each trolley's own parts stay apart without affecting other trolleys.
        fixtureBase.filter.groupIndex = (short) (-3-num);
        fixtureBase.shape = polyShape;

        // Left

        PolygonShape horizontShapeLeft = new PolygonShape();

        horizontShapeLeft.set(new Vector2[] {
                new Vector2(-1.35f,0.25f),
                new Vector2(0.101f,0.25f),
                new Vector2(0.101f,1.01f),
                new Vector2(-1.35f,1.01f)});

        FixtureDef fixtureHorizontLeft = new FixtureDef();
        fixtureHorizontLeft.restitution = 0.1f;
        fixtureHorizontLeft.friction  = 0.5f;
        fixtureHorizontLeft.density = 0.5f;
        fixtureHorizontLeft.filter.groupIndex = (short) (-3-num);
        fixtureHorizontLeft.shape = horizontShapeLeft;

        // Right

        PolygonShape horizontShapeRight = new PolygonShape();

        horizontShapeRight.set(new Vector2[] {
                new Vector2(0.101f,0.25f),
                new Vector2(1.35f,0.25f),
                new Vector2(1.35f,1.01f),
                new Vector2(0.101f,1.01f)});

        FixtureDef fixtureHorizontRight = new FixtureDef();
        fixtureHorizontRight.restitution = 0.1f;
        fixtureHorizontRight.friction  = 0.5f;
        fixtureHorizontRight.density = 0.5f;
        fixtureHorizontRight.filter.groupIndex = (short) (-3-num);
        fixtureHorizontRight.shape = horizontShapeRight;

        // Body

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-100, 100);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);
        body.setActive(false);

        Fixture base = body.createFixture(fixtureBase);
        Fixture left = body.createFixture(fixtureHorizontLeft);
        Fixture right = body.createFixture(fixtureHorizontRight);

        // All three fixtures carry the same tag string, so a contact on any part of the carcase
        // reads the same user data.
        base.setUserData("trolley");
        left.setUserData("trolley");
        right.setUserData("trolley");

        polyShape.dispose();
        horizontShapeLeft.dispose();
        horizontShapeRight.dispose();

        return body;
    }

    /**
     * group is used both as mask bits and as a switch. With 2, the wheel is a dynamic, heavily
     * damped wreck wheel. With -1, it is a static intact wheel whose mask becomes 0xFFFF and
     * collides with everything.
     */
    private Body createWheel(float radius, int num, int group) {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction  = 0.5f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = circleShape;
        fixtureDef.filter.groupIndex = (short) (-3-num);
        fixtureDef.filter.maskBits = (short) group;

        // Body

        BodyDef bodyDef = new BodyDef();

        if (group == 2) {
            bodyDef.type = BodyDef.BodyType.DynamicBody;

            bodyDef.linearDamping = 0.8f;
            bodyDef.angularDamping = 0.8f;
        } else {
            bodyDef.type = BodyDef.BodyType.StaticBody;

            bodyDef.linearDamping = 0.05f;
            bodyDef.angularDamping = 0.05f;
        }

        bodyDef.position.set(-100, 100);

        Body body = world.createBody(bodyDef);

        body.createFixture(fixtureDef);

        body.setActive(false);

        circleShape.dispose();

        return body;
    }

    /**
     * The axle is a sensor box 0.32 on a side, so it can carry joints between wheel and carcase
     * without any collision response.
     */
    private Body createAxle(float size, int num) {
        PolygonShape polyShape = new PolygonShape();

        polyShape.setAsBox(size, size);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction  = 0.5f;
        fixtureDef.density = 1.0f;
        fixtureDef.isSensor = true;
        fixtureDef.shape = polyShape;
        fixtureDef.filter.groupIndex = (short) (-3-num);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-100, 100);
        bodyDef.linearDamping = 0.05f;
        bodyDef.angularDamping = 0.05f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);

        polyShape.dispose();

        return body;
    }

    /**
     * Revolute joints pin each wheel (indices 1, 2) to its axle (3, 4) at the wheel centre,
     * letting the wheel spin. This relies on setPosition having moved the axle there first.
     */
    private void jointAxle(ArrayList<Body> bodies) {
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        revoluteJointDef.initialize(bodies.get(1), bodies.get(3), bodies.get(1).getWorldCenter());
        world.createJoint(revoluteJointDef);

        RevoluteJointDef revoluteJointDef2 = new RevoluteJointDef();
        revoluteJointDef2.initialize(bodies.get(2), bodies.get(4), bodies.get(2).getWorldCenter());
        world.createJoint(revoluteJointDef2);
    }

    /**
     * Prismatic joints let each axle slide only vertically relative to the carcase. With axis (0,
     * -1) and limits -0.05 to 0, an axle can rise toward the carcase by at most 0.05 and never
     * sink below its placed height.
     */
    private void jointWheel(ArrayList<Body> bodies) {
        PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
        prismaticJointDef.initialize(bodies.get(0), bodies.get(3), bodies.get(3).getWorldCenter(), new Vector2(0, -1));
        prismaticJointDef.upperTranslation = 0;
        prismaticJointDef.lowerTranslation = -0.05f;
        prismaticJointDef.enableLimit = true;
        prismaticJointDef.enableMotor = true;
        world.createJoint(prismaticJointDef);

        PrismaticJointDef prismaticJointDef2 = new PrismaticJointDef();
        prismaticJointDef2.initialize(bodies.get(0), bodies.get(4), bodies.get(4).getWorldCenter(), new Vector2(0, -1));
        prismaticJointDef2.upperTranslation = 0;
        prismaticJointDef2.lowerTranslation = -0.05f;
        prismaticJointDef2.enableLimit = true;
        prismaticJointDef2.enableMotor = true;
        world.createJoint(prismaticJointDef2);
    }

    /**
     * For each slot the wreck is drawn first, then the intact trolley. Each drawService call only
     * configures a shared sprite, and the matching draw calls follow before the next body reuses
     * it. batch.begin and end are not called here.
     */
    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (destroyedTrolleys.get(i).get(0).isActive()) {
                // Wreck walls are separate bodies, so their sprites follow those bodies directly.
                this.drawService(leftSprite, 1.451f, 0.76f, destroyedTrolleys.get(i).get(1));
                this.drawService(rightSprite, 1.249f, 0.76f, destroyedTrolleys.get(i).get(2));
                this.drawService(baseSprite, 3f, 0.5f, destroyedTrolleys.get(i).get(0));
                this.drawService(frontWheelSprite, 0.5f, 0.5f, destroyedTrolleys.get(i).get(3));
                this.drawService(rearWheelSprite, 0.5f, 0.5f, destroyedTrolleys.get(i).get(4));

                leftSprite.draw(batch);
                rightSprite.draw(batch);
                baseSprite.draw(batch);
                frontWheelSprite.draw(batch);
                rearWheelSprite.draw(batch);
            }

            if (trolleys.get(i).get(0).isActive()) {
                this.drawService(frontWheelSprite, 0.5f, 0.5f, trolleys.get(i).get(1));
                this.drawService(rearWheelSprite, 0.5f, 0.5f, trolleys.get(i).get(2));
                this.drawService(baseSprite, 3f, 0.5f, trolleys.get(i).get(0));
                // Intact walls are fixtures of the carcase, so their sprites sit at fixed offsets
                // from the carcase centre and rotate with it.
                this.drawService(leftSprite, 1.451f, 0.76f, trolleys.get(i).get(0), -0.62f, 0.63f);
                this.drawService(rightSprite, 1.249f, 0.76f, trolleys.get(i).get(0), 0.73f, 0.63f);

                // SpriteBatch paints in call order, so the wheels go first and the base is painted
                // over them.
                frontWheelSprite.draw(batch);
                rearWheelSprite.draw(batch);
                baseSprite.draw(batch);
                rightSprite.draw(batch);
                leftSprite.draw(batch);
            }
        }
    }

    /**
     * Converts the body position to pixels at 80 per unit and shifts it by the camera, so a body
     * at the camera position lands at pixel (400, 240); size is divided by zoom. Example: zoom 1,
     * base sprite 3 wide, body and camera at x 10. Width is 240, and x = (800 - 120 - 800 + 400) /
     * 1 = 280, so the sprite's centre sits at 400.
     */
    private void drawService(Sprite sprite, float sizeFactorX, float sizeFactorY, Body body) {
        sprite.setSize(sizeFactorX * 80 / camera.zoom, sizeFactorY * 80 / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2f * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2f * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    // Draws a sprite at an offset from the body's position, rotated with the body
    private void drawService(Sprite sprite, float sizeFactorX, float sizeFactorY, Body body, float startPositionX, float startPositionY) {
        sprite.setSize(sizeFactorX * 80 / camera.zoom, sizeFactorY * 80 / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        // The offset is rotated by the body angle. At angle 0, offset (-0.62, 0.63) is simply
        // added to the carcase position; at 90 degrees it becomes (-0.63, -0.62).
        tempPosition.set((float) ((body.getPosition().x + (startPositionX * Math.cos(body.getAngle()) - startPositionY * Math.sin(body.getAngle()))) * 80), (float) ((body.getPosition().y + (startPositionY * Math.cos(body.getAngle()) + startPositionX * Math.sin(body.getAngle()))) * 80));
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2f * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2f * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Switches all five bodies of every placed trolley to dynamic at once; inactive slots keep
     * their type until setPosition resets them to static.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (trolleys.get(i).get(0).isActive()) {
                for (int j = 0; j < trolleys.get(i).size(); j++) {
                    trolleys.get(i).get(j).setType(BodyDef.BodyType.DynamicBody);
                }
            }
        }
    }

    /**
     * Takes the first wreck slot whose base and left wall are both inactive. If no slot is free,
     * nothing is spawned, but update still switches the intact trolley off.
     */
    private void getDestroyedTrolley(ArrayList<Body> trolley) {
        for (int i = 0; i < quantity; i++) {
            if (!destroyedTrolleys.get(i).get(0).isActive() && !destroyedTrolleys.get(i).get(1).isActive()) {
                getDestroyedTrolleyService(trolley.get(0), destroyedTrolleys.get(i).get(0), trolley.get(0).getPosition().x, trolley.get(0).getPosition().y);
                // Uses the same offsets as the wall sprites, rotated by the carcase angle like them.
                getDestroyedTrolleyService(trolley.get(0), destroyedTrolleys.get(i).get(1), trolley.get(0).getPosition().x - 0.62f, trolley.get(0).getPosition().y + 0.63f);
                getDestroyedTrolleyService(trolley.get(0), destroyedTrolleys.get(i).get(2), trolley.get(0).getPosition().x + 0.73f, trolley.get(0).getPosition().y + 0.63f);
                // The wreck wheels copy pose and velocity from the intact wheels at indices 1 and
                // 2, so wreck index 3 takes the right wheel.
                getDestroyedTrolleyService(trolley.get(1), destroyedTrolleys.get(i).get(3), trolley.get(1).getPosition().x, trolley.get(1).getPosition().y);
                getDestroyedTrolleyService(trolley.get(2), destroyedTrolleys.get(i).get(4), trolley.get(2).getPosition().x, trolley.get(2).getPosition().y);

                break;
            }
        }
    }

    /**
     * The offset is taken as a plain world difference from origin; getWorldPoint then treats it as
     * local and rotates it by origin's angle. A zero offset puts the piece exactly on origin. The
     * piece also inherits origin's angle and both velocities, so the wreck keeps the trolley's
     * motion.
     */
    private void getDestroyedTrolleyService(Body origin, Body destroyed, float positionX, float positionY) {
        tempPosition.set(positionX - origin.getPosition().x, positionY - origin.getPosition().y);
        destroyed.setTransform(origin.getWorldPoint(tempPosition), origin.getAngle());
        destroyed.setLinearVelocity(origin.getLinearVelocity());
        destroyed.setAngularVelocity(origin.getAngularVelocity());
        destroyed.setActive(true);
    }

    /**
     * Box2D forbids destroying joints or changing activity during a world step, so this must run
     * outside the step. It first resolves carcases queued by the listener, then recycles bodies
     * left far behind.
     */
    public void update() {
        if (listener.getTrolleyForDestroy().size() > 0) {
            for (int i = 0; i < listener.getTrolleyForDestroy().size(); i++) {
                for (int j = 0; j < quantity; j++) {
                    // Each queued body is compared with every carcase using equals; a body that
                    // matches none is simply dropped when the queue is cleared.
                    if (listener.getTrolleyForDestroy().get(i).equals(trolleys.get(j).get(0))) {
                        // The carcase holds both prismatic joints and each wheel holds its
                        // revolute joint, so clearing these three lists removes all four joints.
                        // getJointList is re-read for each k, and counting down keeps k inside the
                        // list as it shrinks.
                        for (int k = trolleys.get(j).get(0).getJointList().size - 1; k >= 0; k--) {
                            world.destroyJoint(trolleys.get(j).get(0).getJointList().get(k).joint);
                        }

                        for (int k = trolleys.get(j).get(1).getJointList().size - 1; k >= 0; k--) {
                            world.destroyJoint(trolleys.get(j).get(1).getJointList().get(k).joint);
                        }

                        for (int k = trolleys.get(j).get(2).getJointList().size - 1; k >= 0; k--) {
                            world.destroyJoint(trolleys.get(j).get(2).getJointList().get(k).joint);
                        }

                        // The wreck reads pose and velocity from the intact bodies, so it is
                        // spawned before they are switched off.
                        getDestroyedTrolley(trolleys.get(j));

                        for (int k = 0; k < trolleys.get(j).size(); k++) {
                            trolleys.get(j).get(k).setActive(false);
                        }
                    }
                }
            }

            // The queue is emptied only after every entry has been handled, so each entry is
            // processed in this update and never again.
            listener.getTrolleyForDestroy().clear();
        }

        for (int i = 0; i < quantity; i++) {
            // Every carcase's lock entry is reset to true each frame, whether the trolley is
            // active or not.
            listener.getTrolleyLock().put(trolleys.get(i).get(0), true);

            if (trolleys.get(i).get(0).isActive()) {
                // A trolley is recycled once its carcase is more than 50 units left of the auto's
                // carcase. With the auto at x 120, a trolley at x 69 is hidden and one at x 70 is
                // not.
                if (trolleys.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    for (int j = 0; j < trolleys.get(i).size(); j++) {
                        // Joints are destroyed before the bodies go inactive, so a reused slot
                        // carries only the fresh joints that setPosition creates.
                        for (int k = trolleys.get(i).get(j).getJointList().size - 1; k >= 0; k--) {
                            world.destroyJoint(trolleys.get(i).get(j).getJointList().get(k).joint);
                        }
                    }

                    for (int j = 0; j < trolleys.get(i).size(); j++) {
                        trolleys.get(i).get(j).setActive(false);
                    }
                }
            }

            if (destroyedTrolleys.get(i).get(0).isActive()) {
                // Wrecks follow the same 50-unit rule but have no joints, so they are only
                // switched off, which frees the slot for getDestroyedTrolley.
                if (destroyedTrolleys.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    for (int j = 0; j < destroyedTrolleys.get(i).size(); j++) {
                        destroyedTrolleys.get(i).get(j).setActive(false);
                    }
                }
            }
        }
    }
}
