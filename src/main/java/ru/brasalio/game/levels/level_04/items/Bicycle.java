/*
 * Keeps a fixed pool of Box2D bicycles for level 4: fifteen intact bikes, each a polygon frame,
 * two wheels and two sensor axles, and fifteen loose wrecks, each a frame and two wheels, all
 * created inactive at (-100, 100). setPosition wakes the first idle intact bike at a point as
 * static bodies and joins wheels to axles and axles to the frame, and setDynamic later lets every
 * active bike move. update takes bodies queued in the contact listener, removes the hit bike's
 * joints and swaps it for a free wreck at the same pose and speed. It also retires bikes and
 * wrecks left more than 50 units behind the car. draw paints every active bike and wreck with two
 * shared sprites, converting world units to screen pixels itself.
 */
package ru.brasalio.game.levels.level_04.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_04.MyContactListener_04;
import ru.brasalio.game.vehicles.Auto;

/**
 * Owns every bicycle body of the level; free slots are found with isActive, so a deactivated body
 * is reused by the next spawn instead of being destroyed.
 */
public class Bicycle {

    /**
     * Pool size for both lists; every loop runs to this count and assumes both lists hold exactly
     * this many entries, which the constructor guarantees.
     */
    private int quantity = 15;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    private Auto auto;

    private Sprite baseSprite;
    private Sprite wheelSprite;

    /**
     * Shared with the contact code: the lock and bicycle maps are keyed by frame and wheel bodies,
     * and bodies to break are read from its destroy list in update.
     */
    private MyContactListener_04 listener;

    /**
     * Scratch vector shared by drawService and getDestroyedService so per-frame work allocates no
     * new vectors; neither keeps it between calls.
     */
    private Vector2 tempPosition;

    /**
     * Each inner list has five bodies in a fixed order: 0 frame, 1 front wheel, 2 rear wheel, 3
     * front axle, 4 rear axle, and the rest of the class indexes them by these numbers.
     */
    private ArrayList<ArrayList<Body>> list; // тела целых велосипедов
    /**
     * Each inner list has three bodies: 0 wreck frame, 1 and 2 wheels, placed with the same
     * offsets as the intact wheels.
     */
    private ArrayList<ArrayList<Body>> destroyedList; // разобранные велосипеды

    /**
     * Builds both pools at once, so all thirty-five bodies per bike pair exist in the world from
     * the start and are only toggled later.
     */
    public Bicycle(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        baseSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("bicycle"));
        wheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("wheel"));
        // The cast throws ClassCastException if the game world holds a different listener type; it
        // must be set before create runs, since create writes into its lock map.
        listener = (MyContactListener_04) gameWorld.getMyContactListener();
        tempPosition = new Vector2();
        list = new ArrayList<>();
        destroyedList = new ArrayList<>();
        create();
        createDestroyed();
    }

    /**
     * Spawns at most one bike per call; if all fifteen intact bikes are active the call does
     * nothing.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < quantity; i++) {
            // Only the frame's active flag is checked, because update always deactivates all five
            // bodies of a bike together.
            if (!list.get(i).get(0).isActive()) {
                for (int j = 0; j < list.get(i).size(); j++) {
                    list.get(i).get(j).setActive(true);
                    // Bodies come in as static so the bike stays put where placed until setDynamic
                    // is called.
                    list.get(i).get(j).setType(BodyDef.BodyType.StaticBody);
                }
                // The frame origin is raised 0.99 above y; wheels sit 0.485 below it, so with
                // radius 0.5 a wheel's bottom lands at y + 0.99 - 0.485 - 0.5 = y + 0.005, just
                // above the given height.
                list.get(i).get(0).setTransform(x, y + 0.99f, 0);
                // колеса велика
                list.get(i).get(1).setTransform(list.get(i).get(0).getPosition().x + 0.944f, list.get(i).get(0).getPosition().y - 0.485f, 0);
                list.get(i).get(2).setTransform(list.get(i).get(0).getPosition().x - 0.895f, list.get(i).get(0).getPosition().y - 0.485f, 0);
                // оси колес
                list.get(i).get(3).setTransform(list.get(i).get(1).getWorldCenter().x, list.get(i).get(1).getWorldCenter().y, 0);
                list.get(i).get(4).setTransform(list.get(i).get(2).getWorldCenter().x, list.get(i).get(2).getWorldCenter().y, 0);
                // Joints must be created after the transforms, because their anchors are read from
                // the current world centres. Each spawn adds four new joints, which is why update
                // destroys them when a bike breaks or is left behind.
                jointAxle(list.get(i));
                jointWheel(list.get(i));
                // Resets the listener's value for the frame and both wheels to 0 for this fresh
                // spawn, replacing whatever a previous use of the slot left there.
                listener.getBicycleMap().put(list.get(i).get(0), 0f);
                listener.getBicycleMap().put(list.get(i).get(1), 0f);
                listener.getBicycleMap().put(list.get(i).get(2), 0f);
                return;
            }
        }
    }

    /**
     * Slot i gives all parts of bike i the group index -3 - i, from -3 for the first bike to -17
     * for the last, so parts of one bike never collide with each other while different bikes do.
     */
    private void create() { // создание всех бодиков для велосипедов для 1ого спавна
        for (int i = 0; i < quantity; i++) {
            // создаем корпус и колеса велосипеда
            Body carcase = createCarcase(i);
            // Mask -1 becomes 0xFFFF as a short, so intact wheels may collide with every category,
            // and createWheel makes them static because the mask is not 2.
            Body wheel_1 = createWheel(0.5f, i, -1);
            Body wheel_2 = createWheel(0.5f, i, -1);
            // создаем оси для колес (статичные)
            Body axle_1 = createAxle(0.1f, i);
            Body axle_2 = createAxle(0.1f, i);

            // собираем весь велосипед
            ArrayList<Body> tmp = new ArrayList<>();
            tmp.add(carcase);
            tmp.add(wheel_1);
            tmp.add(wheel_2);
            tmp.add(axle_1);
            tmp.add(axle_2);
            list.add(tmp);
            // для блока "не двигать колеса если корпус не разобран"
            listener.getBicycleLock().put(list.get(i).get(0), true);
            listener.getBicycleLock().put(list.get(i).get(1), true);
            listener.getBicycleLock().put(list.get(i).get(2), true);
        }
    }

    /**
     * Wrecks are built separately from intact bikes so a break only needs to move and activate
     * already existing bodies, not create them during play.
     */
    private void createDestroyed() {
        for (int i = 0; i < quantity; i++) { // создание всех бодиков велосипедов
            // создаем битые велосипеды для 1ого спавна
            Body destroyedBody = createDestroyedBody(0);
            // Mask 2 selects the dynamic, heavily damped branch of createWheel; these wheels keep
            // the group index -3 - i, so they never touch the intact bike of the same slot.
            Body destroyedWheel_1 = createWheel(0.5f, i, 2);
            Body destroyedWheel_2 = createWheel(0.5f, i, 2);
            // собираем весь велосипед
            ArrayList<Body> tmp = new ArrayList<>();
            tmp.add(destroyedBody);
            tmp.add(destroyedWheel_1);
            tmp.add(destroyedWheel_2);
            destroyedList.add(tmp);
        }
    }

    /**
     * Same ten convex pieces as createCarcase, but dynamic, without a group index and with mask 2,
     * so the wreck falls freely and hits only fixtures whose category has bit 0x0002 set.
     */
    private Body createDestroyedBody(int i) { // разобранный велосипед для 1ого спавна
        Body body;
        Vector2[] vertices = new Vector2[6];
        vertices[0] = new Vector2(-0.91f, -0.47f);
        vertices[1] = new Vector2(-0.92f, -0.50f);
        vertices[2] = new Vector2(-0.90f, -0.51f);
        vertices[3] = new Vector2(-0.43f, -0.53f);
        vertices[4] = new Vector2(-0.23f, -0.41f);
        vertices[5] = new Vector2(-0.44f, -0.05f);
        PolygonShape ps1 = new PolygonShape();
        ps1.set(vertices);
        FixtureDef fdef1 = new FixtureDef();
        fdef1.restitution = 0.2f;
        fdef1.friction = 0.5f;
        fdef1.density = 0.5f;
        // Box2D also checks the other fixture's mask against this fixture's default category 1, so
        // a contact needs both sides to agree.
        fdef1.filter.maskBits = 2; // столкновения только с 000000000010
        fdef1.shape = ps1;

        Vector2[] vertices2 = new Vector2[4];
        vertices2[0] = new Vector2(-0.23f, -0.41f);
        vertices2[1] = new Vector2(-0.50f, 0.21f);
        vertices2[2] = new Vector2(-0.57f, 0.22f);
        vertices2[3] = new Vector2(-0.44f, -0.05f);
        PolygonShape ps2 = new PolygonShape();
        ps2.set(vertices2);
        FixtureDef fdef2 = new FixtureDef();
        fdef2.restitution = 0.2f;
        fdef2.friction = 0.5f;
        fdef2.density = 0.5f;
        fdef2.filter.maskBits = 2; // столкновения только с 000000000010
        fdef2.shape = ps2;

        Vector2[] vertices3 = new Vector2[7];
        vertices3[0] = new Vector2(-0.57f, 0.22f);
        vertices3[1] = new Vector2(-0.50f, 0.21f);
        vertices3[2] = new Vector2(-0.32f, 0.24f);
        vertices3[3] = new Vector2(-0.31f, 0.27f);
        vertices3[4] = new Vector2(-0.37f, 0.30f);
        vertices3[5] = new Vector2(-0.66f, 0.31f);
        vertices3[6] = new Vector2(-0.72f, 0.26f);
        PolygonShape ps3 = new PolygonShape();
        ps3.set(vertices3);
        FixtureDef fdef3 = new FixtureDef();
        fdef3.restitution = 0.2f;
        fdef3.friction = 0.5f;
        fdef3.density = 0.5f;
        fdef3.filter.maskBits = 2; // столкновения только с 000000000010
        fdef3.shape = ps3;

        Vector2[] vertices4 = new Vector2[8];
        vertices4[0] = new Vector2(-0.23f, -0.41f);
        vertices4[1] = new Vector2(-0.43f, -0.53f);
        vertices4[2] = new Vector2(-0.44f, -0.58f);
        vertices4[3] = new Vector2(-0.13f, -0.64f);
        vertices4[4] = new Vector2(-0.04f, -0.61f);
        vertices4[5] = new Vector2(0.00f, -0.54f);
        vertices4[6] = new Vector2(0.04f, -0.44f);
        vertices4[7] = new Vector2(-0.07f, -0.42f);
        PolygonShape ps4 = new PolygonShape();
        ps4.set(vertices4);
        FixtureDef fdef4 = new FixtureDef();
        fdef4.restitution = 0.2f;
        fdef4.friction = 0.5f;
        fdef4.density = 0.5f;
        fdef4.filter.maskBits = 2; // столкновения только с 000000000010
        fdef4.shape = ps4;

        Vector2[] vertices5 = new Vector2[4];
        vertices5[0] = new Vector2(0.04f, -0.44f);
        vertices5[1] = new Vector2(0.00f, -0.54f);
        vertices5[2] = new Vector2(0.17f, -0.54f);
        vertices5[3] = new Vector2(0.19f, -0.51f);
        PolygonShape ps5 = new PolygonShape();
        ps5.set(vertices5);
        FixtureDef fdef5 = new FixtureDef();
        fdef5.restitution = 0.2f;
        fdef5.friction = 0.5f;
        fdef5.density = 0.5f;
        fdef5.filter.maskBits = 2; // столкновения только с 000000000010
        fdef5.shape = ps5;

        Vector2[] vertices6 = new Vector2[4];
        vertices6[0] = new Vector2(-0.07f, -0.42f);
        vertices6[1] = new Vector2(0.04f, -0.44f);
        vertices6[2] = new Vector2(0.53f, 0.05f);
        vertices6[3] = new Vector2(0.49f, 0.13f);
        PolygonShape ps6 = new PolygonShape();
        ps6.set(vertices6);
        FixtureDef fdef6 = new FixtureDef();
        fdef6.restitution = 0.2f;
        fdef6.friction = 0.5f;
        fdef6.density = 0.5f;
        fdef6.filter.maskBits = 2; // столкновения только с 000000000010
        fdef6.shape = ps6;

        Vector2[] vertices7 = new Vector2[8];
        vertices7[0] = new Vector2(0.49f, 0.13f);
        vertices7[1] = new Vector2(0.53f, 0.05f);
        vertices7[2] = new Vector2(0.59f, -0.06f);
        vertices7[3] = new Vector2(0.61f, -0.06f);
        vertices7[4] = new Vector2(0.65f, -0.03f);
        vertices7[5] = new Vector2(0.66f, -0.02f);
        vertices7[6] = new Vector2(0.42f, 0.39f);
        vertices7[7] = new Vector2(0.35f, 0.39f);
        PolygonShape ps7 = new PolygonShape();
        ps7.set(vertices7);
        FixtureDef fdef7 = new FixtureDef();
        fdef7.restitution = 0.2f;
        fdef7.friction = 0.5f;
        fdef7.density = 0.5f;
        fdef7.filter.maskBits = 2; // столкновения только с 000000000010
        fdef7.shape = ps7;

        Vector2[] vertices8 = new Vector2[8];
        vertices8[0] = new Vector2(0.35f, 0.39f);
        vertices8[1] = new Vector2(0.42f, 0.39f);
        vertices8[2] = new Vector2(0.51f, 0.47f);
        vertices8[3] = new Vector2(0.51f, 0.48f);
        vertices8[4] = new Vector2(0.47f, 0.57f);
        vertices8[5] = new Vector2(0.35f, 0.64f);
        vertices8[6] = new Vector2(0.23f, 0.62f);
        vertices8[7] = new Vector2(0.22f, 0.60f);
        PolygonShape ps8 = new PolygonShape();
        ps8.set(vertices8);
        FixtureDef fdef8 = new FixtureDef();
        fdef8.restitution = 0.2f;
        fdef8.friction = 0.5f;
        fdef8.density = 0.5f;
        fdef8.filter.maskBits = 2; // столкновения только с 000000000010
        fdef8.shape = ps8;

        Vector2[] vertices9 = new Vector2[4];
        vertices9[0] = new Vector2(0.65f, -0.03f);
        vertices9[1] = new Vector2(0.61f, -0.06f);
        vertices9[2] = new Vector2(0.8f, -0.39f);
        vertices9[3] = new Vector2(0.84f, -0.37f);
        PolygonShape ps9 = new PolygonShape();
        ps9.set(vertices9);
        FixtureDef fdef9 = new FixtureDef();
        fdef9.restitution = 0.2f;
        fdef9.friction = 0.5f;
        fdef9.density = 0.5f;
        fdef9.filter.maskBits = 2; // столкновения только с 000000000010
        fdef9.shape = ps9;

        Vector2[] vertices10 = new Vector2[6];
        vertices10[0] = new Vector2(0.84f, -0.37f);
        vertices10[1] = new Vector2(0.80f, -0.39f);
        vertices10[2] = new Vector2(0.83f, -0.43f);
        vertices10[3] = new Vector2(0.93f, -0.50f);
        vertices10[4] = new Vector2(0.96f, -0.49f);
        vertices10[5] = new Vector2(0.95f, -0.47f);
        PolygonShape ps10 = new PolygonShape();
        ps10.set(vertices10);
        FixtureDef fdef10 = new FixtureDef();
        fdef10.restitution = 0.2f;
        fdef10.friction = 0.5f;
        fdef10.density = 0.5f;
        fdef10.shape = ps10;
        fdef10.filter.maskBits = 2; // столкновения только с 000000000010

        // собираем кузов из всех частей
        BodyDef def = new BodyDef();
        // Dynamic from the start, unlike the intact frame, because a wreck is activated already
        // moving with the copied velocity.
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(-100.0f, 100.0f); // за миром скрываем
        def.linearDamping = 0.05f;
        def.angularDamping = 0.05f;
        body = world.createBody(def);
        body.setActive(false);// отключаем для игрового мира
        // The frame is split into ten pieces because a Box2D polygon must be convex and hold at
        // most eight vertices; the largest piece here has eight.
        body.createFixture(fdef1); // 0
        body.createFixture(fdef2); // 1
        body.createFixture(fdef3); // 2
        body.createFixture(fdef4); // 3
        body.createFixture(fdef5); // 4
        body.createFixture(fdef6); // 5
        body.createFixture(fdef7); // 6
        body.createFixture(fdef8); // 7
        body.createFixture(fdef9); // 8
        body.createFixture(fdef10); // 9

        // Every piece gets the same tag, so contact code sees any part of the frame as the same
        // kind of object.
        body.getFixtureList().get(0).setUserData("bicycle");
        body.getFixtureList().get(1).setUserData("bicycle");
        body.getFixtureList().get(2).setUserData("bicycle");
        body.getFixtureList().get(3).setUserData("bicycle");
        body.getFixtureList().get(4).setUserData("bicycle");
        body.getFixtureList().get(5).setUserData("bicycle");
        body.getFixtureList().get(6).setUserData("bicycle");
        body.getFixtureList().get(7).setUserData("bicycle");
        body.getFixtureList().get(8).setUserData("bicycle");
        body.getFixtureList().get(9).setUserData("bicycle");

        // The shapes were copied into the fixtures by createFixture, so the native shape objects
        // can be freed here.
        ps1.dispose();
        ps2.dispose();
        ps3.dispose();
        ps4.dispose();
        ps5.dispose();
        ps6.dispose();
        ps7.dispose();
        ps8.dispose();
        ps9.dispose();
        ps10.dispose();

        return body; // возвращаем собранный кузов
    }

    /**
     * Builds the intact frame from the same ten pieces as the wreck; the argument only sets the
     * collision group.
     */
    private Body createCarcase(int i) { // возвращает собранный кузов
        Body body;
        Vector2[] vertices = new Vector2[6];
        vertices[0] = new Vector2(-0.91f, -0.47f);
        vertices[1] = new Vector2(-0.92f, -0.50f);
        vertices[2] = new Vector2(-0.90f, -0.51f);
        vertices[3] = new Vector2(-0.43f, -0.53f);
        vertices[4] = new Vector2(-0.23f, -0.41f);
        vertices[5] = new Vector2(-0.44f, -0.05f);
        PolygonShape ps1 = new PolygonShape();
        ps1.set(vertices);
        FixtureDef fdef1 = new FixtureDef();
        fdef1.restitution = 0.2f;
        fdef1.friction = 0.5f;
        fdef1.density = 0.5f;
        // The cast to short is safe for the pool size: with fifteen bikes the lowest index is -17.
        fdef1.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef1.shape = ps1;

        Vector2[] vertices2 = new Vector2[4];
        vertices2[0] = new Vector2(-0.23f, -0.41f);
        vertices2[1] = new Vector2(-0.50f, 0.21f);
        vertices2[2] = new Vector2(-0.57f, 0.22f);
        vertices2[3] = new Vector2(-0.44f, -0.05f);
        PolygonShape ps2 = new PolygonShape();
        ps2.set(vertices2);
        FixtureDef fdef2 = new FixtureDef();
        fdef2.restitution = 0.2f;
        fdef2.friction = 0.5f;
        fdef2.density = 0.5f;
        fdef2.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef2.shape = ps2;

        Vector2[] vertices3 = new Vector2[7];
        vertices3[0] = new Vector2(-0.57f, 0.22f);
        vertices3[1] = new Vector2(-0.50f, 0.21f);
        vertices3[2] = new Vector2(-0.32f, 0.24f);
        vertices3[3] = new Vector2(-0.31f, 0.27f);
        vertices3[4] = new Vector2(-0.37f, 0.30f);
        vertices3[5] = new Vector2(-0.66f, 0.31f);
        vertices3[6] = new Vector2(-0.72f, 0.26f);
        PolygonShape ps3 = new PolygonShape();
        ps3.set(vertices3);
        FixtureDef fdef3 = new FixtureDef();
        fdef3.restitution = 0.2f;
        fdef3.friction = 0.5f;
        fdef3.density = 0.5f;
        fdef3.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef3.shape = ps3;

        Vector2[] vertices4 = new Vector2[8];
        vertices4[0] = new Vector2(-0.23f, -0.41f);
        vertices4[1] = new Vector2(-0.43f, -0.53f);
        vertices4[2] = new Vector2(-0.44f, -0.58f);
        vertices4[3] = new Vector2(-0.13f, -0.64f);
        vertices4[4] = new Vector2(-0.04f, -0.61f);
        vertices4[5] = new Vector2(0.00f, -0.54f);
        vertices4[6] = new Vector2(0.04f, -0.44f);
        vertices4[7] = new Vector2(-0.07f, -0.42f);
        PolygonShape ps4 = new PolygonShape();
        ps4.set(vertices4);
        FixtureDef fdef4 = new FixtureDef();
        fdef4.restitution = 0.2f;
        fdef4.friction = 0.5f;
        fdef4.density = 0.5f;
        fdef4.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef4.shape = ps4;

        Vector2[] vertices5 = new Vector2[4];
        vertices5[0] = new Vector2(0.04f, -0.44f);
        vertices5[1] = new Vector2(0.00f, -0.54f);
        vertices5[2] = new Vector2(0.17f, -0.54f);
        vertices5[3] = new Vector2(0.19f, -0.51f);
        PolygonShape ps5 = new PolygonShape();
        ps5.set(vertices5);
        FixtureDef fdef5 = new FixtureDef();
        fdef5.restitution = 0.2f;
        fdef5.friction = 0.5f;
        fdef5.density = 0.5f;
        fdef5.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef5.shape = ps5;

        Vector2[] vertices6 = new Vector2[4];
        vertices6[0] = new Vector2(-0.07f, -0.42f);
        vertices6[1] = new Vector2(0.04f, -0.44f);
        vertices6[2] = new Vector2(0.53f, 0.05f);
        vertices6[3] = new Vector2(0.49f, 0.13f);
        PolygonShape ps6 = new PolygonShape();
        ps6.set(vertices6);
        FixtureDef fdef6 = new FixtureDef();
        fdef6.restitution = 0.2f;
        fdef6.friction = 0.5f;
        fdef6.density = 0.5f;
        fdef6.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef6.shape = ps6;

        Vector2[] vertices7 = new Vector2[8];
        vertices7[0] = new Vector2(0.49f, 0.13f);
        vertices7[1] = new Vector2(0.53f, 0.05f);
        vertices7[2] = new Vector2(0.59f, -0.06f);
        vertices7[3] = new Vector2(0.61f, -0.06f);
        vertices7[4] = new Vector2(0.65f, -0.03f);
        vertices7[5] = new Vector2(0.66f, -0.02f);
        vertices7[6] = new Vector2(0.42f, 0.39f);
        vertices7[7] = new Vector2(0.35f, 0.39f);
        PolygonShape ps7 = new PolygonShape();
        ps7.set(vertices7);
        FixtureDef fdef7 = new FixtureDef();
        fdef7.restitution = 0.2f;
        fdef7.friction = 0.5f;
        fdef7.density = 0.5f;
        fdef7.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef7.shape = ps7;

        Vector2[] vertices8 = new Vector2[8];
        vertices8[0] = new Vector2(0.35f, 0.39f);
        vertices8[1] = new Vector2(0.42f, 0.39f);
        vertices8[2] = new Vector2(0.51f, 0.47f);
        vertices8[3] = new Vector2(0.51f, 0.48f);
        vertices8[4] = new Vector2(0.47f, 0.57f);
        vertices8[5] = new Vector2(0.35f, 0.64f);
        vertices8[6] = new Vector2(0.23f, 0.62f);
        vertices8[7] = new Vector2(0.22f, 0.60f);
        PolygonShape ps8 = new PolygonShape();
        ps8.set(vertices8);
        FixtureDef fdef8 = new FixtureDef();
        fdef8.restitution = 0.2f;
        fdef8.friction = 0.5f;
        fdef8.density = 0.5f;
        fdef8.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef8.shape = ps8;

        Vector2[] vertices9 = new Vector2[4];
        vertices9[0] = new Vector2(0.65f, -0.03f);
        vertices9[1] = new Vector2(0.61f, -0.06f);
        vertices9[2] = new Vector2(0.8f, -0.39f);
        vertices9[3] = new Vector2(0.84f, -0.37f);
        PolygonShape ps9 = new PolygonShape();
        ps9.set(vertices9);
        FixtureDef fdef9 = new FixtureDef();
        fdef9.restitution = 0.2f;
        fdef9.friction = 0.5f;
        fdef9.density = 0.5f;
        fdef9.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef9.shape = ps9;

        Vector2[] vertices10 = new Vector2[6];
        vertices10[0] = new Vector2(0.84f, -0.37f);
        vertices10[1] = new Vector2(0.80f, -0.39f);
        vertices10[2] = new Vector2(0.83f, -0.43f);
        vertices10[3] = new Vector2(0.93f, -0.50f);
        vertices10[4] = new Vector2(0.96f, -0.49f);
        vertices10[5] = new Vector2(0.95f, -0.47f);
        PolygonShape ps10 = new PolygonShape();
        ps10.set(vertices10);
        FixtureDef fdef10 = new FixtureDef();
        fdef10.restitution = 0.2f;
        fdef10.friction = 0.5f;
        fdef10.density = 0.5f;
        fdef10.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        fdef10.shape = ps10;

        // собираем кузов из всех частей
        BodyDef def = new BodyDef();
        // Static at creation, and setPosition sets static again; only setDynamic makes it movable.
        def.type = BodyDef.BodyType.StaticBody;
        def.position.set(-100.0f, 100.0f); // за миром скрываем
        def.linearDamping = 0.05f;
        def.angularDamping = 0.05f;
        body = world.createBody(def);
        body.setActive(false);// отключаем для игрового мира
        body.createFixture(fdef1); // 0
        body.createFixture(fdef2); // 1
        body.createFixture(fdef3); // 2
        body.createFixture(fdef4); // 3
        body.createFixture(fdef5); // 4
        body.createFixture(fdef6); // 5
        body.createFixture(fdef7); // 6
        body.createFixture(fdef8); // 7
        body.createFixture(fdef9); // 8
        body.createFixture(fdef10); // 9

        body.getFixtureList().get(0).setUserData("bicycle");
        body.getFixtureList().get(1).setUserData("bicycle");
        body.getFixtureList().get(2).setUserData("bicycle");
        body.getFixtureList().get(3).setUserData("bicycle");
        body.getFixtureList().get(4).setUserData("bicycle");
        body.getFixtureList().get(5).setUserData("bicycle");
        body.getFixtureList().get(6).setUserData("bicycle");
        body.getFixtureList().get(7).setUserData("bicycle");
        body.getFixtureList().get(8).setUserData("bicycle");
        body.getFixtureList().get(9).setUserData("bicycle");

        ps1.dispose();
        ps2.dispose();
        ps3.dispose();
        ps4.dispose();
        ps5.dispose();
        ps6.dispose();
        ps7.dispose();
        ps8.dispose();
        ps9.dispose();
        ps10.dispose();

        return body; // возвращаем собранный кузов
    }

    /**
     * The mask value also picks the body type: exactly 2 gives a dynamic wheel with damping 0.8,
     * anything else a static wheel with damping 0.05.
     */
    private Body createWheel(float r, int i, int maskBits) { // создание колеса
        Body body;
        CircleShape cs = new CircleShape();
        cs.setRadius(r);

        // создаем фикстуру (физические свойства колеса)
        FixtureDef fdef = new FixtureDef();
        fdef.restitution = 0.1f;
        fdef.friction = 0.7f;
        fdef.density = 0.1f;
        fdef.shape = cs;
        fdef.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой
        // With mask -1 this is 0xFFFF; with 2 the wheel only meets fixtures in category 0x0002.
        fdef.filter.maskBits = (short) maskBits;

        // создаем само колесо
        BodyDef def = new BodyDef();
        // High damping makes a loose wreck wheel slow down and stop spinning quickly after a
        // break.
        if (maskBits == 2) { // для разобранных колес
            def.type = BodyDef.BodyType.DynamicBody;
            def.linearDamping = 0.8f; // снижает скорость линейного движения
            def.angularDamping = 0.8f; // снижает скорость вращения
        } else {
            def.type = BodyDef.BodyType.StaticBody;
            def.linearDamping = 0.05f; // снижает скорость линейного движения
            def.angularDamping = 0.05f; // снижает скорость вращения
        }
        def.position.set(-100.0f, 100.0f); // за миром скрываем
        body = world.createBody(def);

        body.createFixture(fdef);
        // Tagged like the frame so contacts on a wheel can be matched to the same bike, as update
        // does with list entries 1 and 2.
        body.getFixtureList().first().setUserData("bicycle");
        body.setActive(false);// отключаем для игрового мира

        cs.dispose();

        return body; // возвращаем колесо
    }

    /**
     * Half-extent r gives a 0.2 by 0.2 square for r = 0.1; it only serves as the middle link
     * between wheel and frame.
     */
    private Body createAxle(float r, int i) { // создание осей колес (статичный квадратик)
        Body body;
        PolygonShape ps = new PolygonShape();
        ps.setAsBox(r, r);
        // создаем фикстуру (физические свойства оси)
        FixtureDef fdef = new FixtureDef();
        fdef.restitution = 0.1f;
        fdef.friction = 0.5f;
        fdef.density = 1f;
        // As a sensor the axle produces no collision response, so it cannot push the wheel or
        // ground while carried along by the joints; it also gets no user data tag.
        fdef.isSensor = true;
        fdef.shape = ps;
        fdef.filter.groupIndex = (short) (-3 - i); // части одного велосипеда не сталкиваются между собой

        // создаем само тело оси
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.position.set(-100.0f, 100.0f); // за миром скрываем
        def.linearDamping = 0.05f; // снижает скорость линейного движения
        def.angularDamping = 0.05f; // снижает скорость вращения
        body = world.createBody(def);


        body.createFixture(fdef);
        body.setActive(false);// отключаем для игрового мира

        ps.dispose();

        return body; // возвращаем собранную ось
    }

    /**
     * Needs the wheels and axles already moved into place, since the anchor is read from the
     * wheel's current world centre.
     */
    private void jointAxle(ArrayList<Body> list) { // соединение колес с осью
        RevoluteJointDef rjDef1 = new RevoluteJointDef(); // класс, для соединения в любых точках и былты вращаются по точке соединения
        // The revolute joint lets each wheel spin freely around its axle while staying pinned to
        // it.
        rjDef1.initialize(list.get(1), list.get(3), list.get(1).getWorldCenter());
        world.createJoint(rjDef1);

        RevoluteJointDef rjDef2 = new RevoluteJointDef(); // класс, для соединения в любых точках и былты вращаются по точке соединения
        rjDef2.initialize(list.get(2), list.get(4), list.get(2).getWorldCenter());
        world.createJoint(rjDef2);
    }

    /**
     * Frame-to-axle sliders form the suspension, one per wheel, each anchored at the axle's
     * current centre.
     */
    private void jointWheel(ArrayList<Body> list) { // соединения велосипеда с осью
        PrismaticJointDef sjDef1 = new PrismaticJointDef(); // класс, для соединения двух тел ставит ограничение (giud) на определённом отрезке и в заданной плоскости двигается
        // The axis points straight down in the frame's local space, so the slide direction turns
        // with the frame when the bike tilts.
        sjDef1.initialize(list.get(0), list.get(3), list.get(3).getWorldCenter(), new Vector2(0, -1));
        // параметры подвески
        sjDef1.upperTranslation = 0f; // верхняя граница
        // With the axis pointing down, a translation of -0.05 lets the axle move at most 0.05
        // units up toward the frame and never below its rest position.
        sjDef1.lowerTranslation = -0.05f; // нижняя граница
        sjDef1.enableLimit = true;
        sjDef1.enableMotor = true;
        world.createJoint(sjDef1);

        PrismaticJointDef sjDef2 = new PrismaticJointDef(); // класс, для соединения двух тел ставит ограничение (giud) на определённом отрезке и в заданной плоскости двигается
        sjDef2.initialize(list.get(0), list.get(4), list.get(4).getWorldCenter(), new Vector2(0, -1));
        // параметры подвески
        sjDef2.upperTranslation = 0f; // верхняя граница
        sjDef2.lowerTranslation = -0.05f; // нижняя граница
        sjDef2.enableLimit = true;
        sjDef2.enableMotor = true;
        world.createJoint(sjDef2);
    }

    /**
     * The two sprites are shared, so each drawService must be followed by its draw call before the
     * sprite is set up for the next body.
     */
    public void draw() {
        for (int i = 0; i < quantity; i++) {
            // рисуем разобранные
            if (destroyedList.get(i).get(0).isActive()) {
                // рисуем колеса разобранных
                drawService(wheelSprite, 1f, 1f, destroyedList.get(i).get(1));
                // Wheels are drawn before the frame so the frame sprite ends up on top of them.
                wheelSprite.draw(batch);
                drawService(wheelSprite, 1f, 1f, destroyedList.get(i).get(2));
                wheelSprite.draw(batch);
                // рисуем корпус разобранных
                drawService(baseSprite, 1.92f, 1.29f, destroyedList.get(i).get(0));
                baseSprite.draw(batch);
            }
            if (list.get(i).get(0).isActive()) {
                // рисуем колеса велосипеда
                drawService(wheelSprite, 1f, 1f, list.get(i).get(1));
                wheelSprite.draw(batch);
                drawService(wheelSprite, 1f, 1f, list.get(i).get(2));
                wheelSprite.draw(batch);
                // рисуем корпус велосипеда
                drawService(baseSprite, 1.92f, 1.29f, list.get(i).get(0));
                baseSprite.draw(batch);
            }
        }
    }

    /**
     * Uses a fixed 80 pixels per world unit and does its own camera transform; the batch is
     * expected to draw in plain screen pixels.
     */
    private void drawService(Sprite sprite, float width, float height, Body body) {
        // подгоняем спрайт под тело
        sprite.setSize(width * 80 / camera.zoom, height * 80 / camera.zoom); // размер спрайта
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2); // центр вращения
        tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
        // This reduces to (body - camera) * 80 / zoom - size / 2 + 400 horizontally and the same
        // with 240 vertically; with zoom 1, body and camera both at x 10 and width 80, x = 0 - 40
        // + 400 = 360, so the sprite centre lands at 400.
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom); // позиция спрайта на экране относительно камеры
        // Rotation is around the sprite centre set above, which is the body origin, so the frame
        // sprite turns with the body.
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees); // поворот спрайта по углу тела
    }

    /**
     * Affects every active intact bike at once, including ones spawned earlier that are already
     * dynamic; setting the same type again keeps them dynamic.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                for (int j = 0; j < list.get(i).size(); j++) {
                    list.get(i).get(j).setType(BodyDef.BodyType.DynamicBody);
                }
            }
        }
    }

    /**
     * Takes the first wreck slot whose frame and first wheel are both inactive; if none is free no
     * wreck appears, though update still removes the intact bike.
     */
    private void getDestroyed(ArrayList<Body> list) {
        for (int i = 0; i < quantity; i++) {
            // Both bodies are checked because update deactivates the three wreck bodies together,
            // so either one marks the slot as free.
            if (!destroyedList.get(i).get(0).isActive() && !destroyedList.get(i).get(1).isActive()) {
                // корпус
                getDestroyedService(list.get(0), destroyedList.get(i).get(0), list.get(0).getPosition().x, list.get(0).getPosition().y);
                // колеса
                getDestroyedService(list.get(0), destroyedList.get(i).get(1), list.get(0).getPosition().x + 0.944f, list.get(0).getPosition().y - 0.485f);
                getDestroyedService(list.get(0), destroyedList.get(i).get(2), list.get(0).getPosition().x - 0.895f, list.get(0).getPosition().y - 0.485f);
                return;
            }
        }
    }

    /**
     * x and y are world positions computed from the frame's position as if it were upright; they
     * are turned into an offset and rotated with the frame.
     */
    private void getDestroyedService(Body carcase, Body destroyed, float x, float y) {
        // The offset is measured from the frame origin, e.g. (0.944, -0.485) for the front wheel.
        tempPosition.set(x - carcase.getPosition().x, y - carcase.getPosition().y);
        // getWorldPoint treats the offset as local, so it follows the tilt: at angle pi/2 the
        // offset (0.944, -0.485) becomes (0.485, 0.944), putting a wheel of a frame at (5, 2) at
        // (5.485, 2.944).
        destroyed.setTransform(carcase.getWorldPoint(tempPosition), carcase.getAngle());
        // Each wreck part receives the frame's own linear velocity, so all three start moving with
        // the same speed and direction.
        destroyed.setLinearVelocity(carcase.getLinearVelocity());
        destroyed.setAngularVelocity(carcase.getAngularVelocity());
        // Activated last, after pose and velocities are set, so the wreck enters the simulation
        // already in place.
        destroyed.setActive(true);
    }

    /**
     * Must run outside the world step, since it destroys joints and deactivates bodies, which
     * Box2D does not allow while the world is locked during a step.
     */
    public void update() {

        // проверка на уничтожение и перемещение
        if (listener.getBicycleForDestroy().size() > 0) { // есть велосипеды на уничтожение
            // Each queued body is compared with every intact bike's frame and two wheels; axles
            // are never matched.
            for (int i = 0; i < listener.getBicycleForDestroy().size(); i++) {
                for (int j = 0; j < quantity; j++) {
                    if (listener.getBicycleForDestroy().get(i).equals(list.get(j).get(0)) || listener.getBicycleForDestroy().get(i).equals(list.get(j).get(1)) || listener.getBicycleForDestroy().get(i).equals(list.get(j).get(2))) {
                        // отключаем джоинты
                        while (list.get(j).get(0).getJointList().size > 0) {
                            world.destroyJoint(list.get(j).get(0).getJointList().get(0).joint);
                        }
                        // Once the frame's joints are gone each wheel keeps only its joint to its
                        // axle, so this removes it.
                        for (int k = 0; k < list.get(j).get(1).getJointList().size; k++) {
                            world.destroyJoint(list.get(j).get(1).getJointList().get(k).joint);
                        }
                        for (int k = 0; k < list.get(j).get(2).getJointList().size; k++) {
                            world.destroyJoint(list.get(j).get(2).getJointList().get(k).joint);
                        }
                        // позиционирование разобранного велосипеда
                        getDestroyed(list.get(j));
                        // отключаем целый велосипед
                        for (int k = 0; k < list.get(j).size(); k++) {
                            list.get(j).get(k).setActive(false);
                        }
                    }
                }
            }
            // The queue is emptied so the same bodies are not processed again in the next update.
            listener.getBicycleForDestroy().clear();
        }

        // отключаем велосипеды, оставшиеся далеко позади машины
        for (int i = 0; i < quantity; i++) {
            listener.getBicycleLock().put(list.get(i).get(0), true);
            listener.getBicycleLock().put(list.get(i).get(1), true);
            listener.getBicycleLock().put(list.get(i).get(2), true);
            // A bike counts as left behind once its frame is more than 50 world units to the left
            // of the car frame, e.g. frame at x 10 and car at x 61.
            if (list.get(i).get(0).isActive() && list.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                for (int j = 0; j < list.get(i).size(); j++) {
                    // Every body's joints are removed here, since setPosition creates four new
                    // joints on each spawn and a reused slot would otherwise keep the old ones.
                    while (list.get(i).get(j).getJointList().size > 0) {
                        world.destroyJoint(list.get(i).get(j).getJointList().get(0).joint);
                    }
                    list.get(i).get(j).setActive(false);
                }
            }
            // Wrecks have no joints, so deactivating their three bodies is enough to free the slot
            // for getDestroyed.
            if (destroyedList.get(i).get(0).isActive() && destroyedList.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                for (int j = 0; j < destroyedList.get(i).size(); j++) {
                    destroyedList.get(i).get(j).setActive(false);
                }
            }
        }
    }
}
