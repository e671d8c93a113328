/*
 * Runs a fixed pool of ten drill units, each a static sensor housing paired with a kinematic bit
 * that moves down and up under it. setPosition takes a free unit and records the bit's rest
 * height, speed and top wait time in maps keyed by the bit body. update moves each active bit
 * between its limits, waits at the top, and frees units that fall 50 world units behind the car.
 * The update also reads the contact listener's lock map, which forces a bit upward. draw renders a
 * rod, the bit and the housing for every active unit.
 */
package ru.brasalio.game.levels.level_02.items;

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

import java.util.ArrayList;
import java.util.HashMap;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_02.MyContactListener_02;
import ru.brasalio.game.vehicles.Auto;

public class Drill {
    /**
     * Scales every box extent, offset and bit speed in this class; at 2 the housing's half-extents
     * become 3.566 by 4 world units.
     */
    private float ratio =2;
    private float width = 1.783f;
    private float height = 2f;
    /**
     * Half-extents of the bit box before ratio is applied.
     */
    private float width2 = 0.209f;
    private float height2 = 0.907f;
    /**
     * Pool size; once all ten units are active, setPosition finds no free slot and places nothing.
     */
    private int quantity = 10;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_02 listener;

    private Sprite drill1Sprite;
    private Sprite drill2Sprite;
    private Sprite drill3Sprite;

    private Vector2 tempPosition;

    /**
     * Each inner list holds exactly two bodies: index 0 is the sensor housing and index 1 is the
     * bit. The housing's active flag alone marks whether the unit is in use.
     */
    private ArrayList<ArrayList<Body>> list;

    /**
     * All five maps are keyed by the bit body. hashTime is the seconds spent waiting at the top,
     * drillPosition is the rest y recorded at placement, drillTime is the wait limit, and
     * drillVector true means moving down. Entries are overwritten on reuse, never removed.
     */
    private HashMap<Body,Float> hashTime;
    private HashMap<Body,Float> drillPosition;
    private HashMap<Body,Float> drillSpeed;
    private HashMap<Body,Float> drillTime;
    private HashMap<Body,Boolean> drillVector;

    public Drill(GameWorld world) {
        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        this.auto = world.getAuto();
        this.listener = (MyContactListener_02) world.getMyContactListener();

        this.drill1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("drill1"));
        this.drill2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("drill2"));
        this.drill3Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("drill3"));

        this.tempPosition = new Vector2();

        list = new ArrayList<>();

        for (int i = 0; i < quantity; i++) {
            list.add(createDrill());
        }

        hashTime = new HashMap<>();
        drillPosition = new HashMap<>();
        drillSpeed = new HashMap<>();
        drillTime = new HashMap<>();
        drillVector = new HashMap<>();
    }

    /**
     * Both bodies are parked at (-100, -100) and deactivated, so they stay out of the simulation
     * until setPosition. Each shape is disposed after its fixture is created from it.
     */
    private ArrayList<Body> createDrill(){
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width * ratio, height * ratio);
        FixtureDef def = new FixtureDef();
        // As a sensor, the housing reports contacts without pushing other bodies.
        def.isSensor = true;
        def.shape = shape;
        BodyDef def1 = new BodyDef();
        def1.type = BodyDef.BodyType.StaticBody;
        def1.position.set(-100, -100);
        Body body = world.createBody(def1);
        body.createFixture(def);
        body.setActive(false);
        shape.dispose();

        PolygonShape shape1 = new PolygonShape();
        shape1.setAsBox(width2 * ratio, height2 * ratio);
        FixtureDef def2 = new FixtureDef();
        // The mask of 1 lets the bit collide only with fixtures whose category has bit 1 set.
        def2.filter.maskBits = 1;
        def2.restitution = 0.2f;
        def2.friction = 1f;
        def2.density = 0.5f;
        def2.shape = shape1;
        BodyDef def3 = new BodyDef();
        def3.type = BodyDef.BodyType.KinematicBody;
        def3.position.set(-100, -100);
        Body body1 = world.createBody(def3);
        body1.createFixture(def2);
        // The contact listener can recognise the bit's fixture by this user data.
        body1.getFixtureList().first().setUserData("drill");
        body1.setActive(false);
        shape1.dispose();

        ArrayList<Body> list = new ArrayList<>();
        list.add(body);
        list.add(body1);

        return list;

    }

    /**
     * (x, y) is a ground point: the housing's bottom edge lands on y and the bit's bottom does
     * too. At ratio 2 the bit sits 2.86 left of the housing centre, at y + 1.814.
     */
    public void setPosition(float x, float y, float speed, float time){
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).get(0).isActive()){
                list.get(i).get(0).setTransform(x, y + height * ratio, 0);
                list.get(i).get(0).setActive(true);
                list.get(i).get(1).setTransform(x - 1.43f * ratio, y + height2 * ratio, 0);
                list.get(i).get(1).setActive(true);

                // The position is read back after setTransform, so the stored rest height is the
                // bit's placed centre.
                drillPosition.put(list.get(i).get(1), list.get(i).get(1).getPosition().y);
                hashTime.put(list.get(i).get(1), 0f);
                drillSpeed.put(list.get(i).get(1), speed);
                drillTime.put(list.get(i).get(1), time);
                drillVector.put(list.get(i).get(1), true);
                break;
            }
        }
    }

    /**
     * For example, speed 2 gives 4 units per second. The bit then covers its 3.4-unit travel, from
     * rest - 0.4 up to rest + 3, in 0.85 s each way.
     */
    public void update(float deltaTime){
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get(0).isActive()) {
                if (drillVector.get(list.get(i).get(1))) {
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition().x, list.get(i).get(1).getPosition().y - drillSpeed.get(list.get(i).get(1)) * deltaTime * ratio, 0);
                } else {
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition().x, list.get(i).get(1).getPosition().y + drillSpeed.get(list.get(i).get(1)) * deltaTime * ratio, 0);
                }
                // When moving down past rest - 0.2 * ratio, the bit is clamped there and turned
                // upward.
                if (drillVector.get(list.get(i).get(1)) && list.get(i).get(1).getPosition().y + ratio * 0.2f < drillPosition.get(list.get(i).get(1))) {
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition().x, drillPosition.get(list.get(i).get(1)) - ratio * 0.2f, 0);
                    drillVector.put(list.get(i).get(1), false);
                }
                // At the top the bit is clamped every frame, so it stays put while hashTime gains
                // deltaTime. Once hashTime reaches drillTime, it resets to 0 and the bit heads
                // down again.
                if (!drillVector.get(list.get(i).get(1)) && list.get(i).get(1).getPosition().y - ratio * 1.5f > drillPosition.get(list.get(i).get(1))) {
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition().x, drillPosition.get(list.get(i).get(1)) + ratio * 1.5f, 0);
                    if (hashTime.get(list.get(i).get(1)) < drillTime.get(list.get(i).get(1))) {
                        hashTime.put(list.get(i).get(1), hashTime.get(list.get(i).get(1)) + deltaTime);
                    } else {
                        hashTime.put(list.get(i).get(1), 0f);
                        drillVector.put(list.get(i).get(1), true);
                    }
                }
                //Блокировка:
                if (listener.getDrillLock().containsKey(list.get(i).get(1))) {
                    // A locked drill is sent upward. Only this drill's entry is removed from the
                    // lock map.
                    drillVector.put(list.get(i).get(1), false);
                    listener.getDrillLock().remove(list.get(i).get(1));
                }
            }

            // A unit left more than 50 world units behind the car's carcase has both bodies
            // deactivated, which frees its slot for setPosition.
            if (list.get(i).get(0).isActive() && list.get(i).get(0).getPosition().x + 50f < auto.getCarcase().getPosition().x){
                list.get(i).get(0).setActive(false);
                list.get(i).get(1).setActive(false);
            }
        }
    }

    /**
     * Per active unit, the rod is drawn first, then the bit, then the housing, so the housing
     * covers the other two.
     */
    @SuppressWarnings("Duplicates")
    public void draw() {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get(0).isActive()) {
                // The rod is 0.052 by 4.04 world units, scaled by 80 pixels per unit and divided
                // by zoom.
                drill3Sprite.setSize(ratio * 0.026f * 80 / camera.zoom, ratio * 2.02f * 80 / camera.zoom);
                drill3Sprite.setOrigin(drill3Sprite.getWidth() / 2, drill3Sprite.getHeight() / 2);
                // The rod follows the housing, not the bit: it shares the bit's x offset and sits
                // 0.83 * ratio above the housing centre.
                tempPosition.set((list.get(i).get(0).getPosition().x - ratio * 1.43f) * 80, (list.get(i).get(0).getPosition().y + ratio * 0.83f) * 80);
                // This simplifies to (worldPx - cameraPx) / zoom - half size + 400 horizontally,
                // with 240 vertically. The camera position thus maps to screen point (400, 240),
                // and the sprite is centred on the body.
                drill3Sprite.setPosition((tempPosition.x - drill3Sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - drill3Sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                drill3Sprite.setRotation(list.get(i).get(0).getAngle() * MathUtils.radiansToDegrees);
                drill3Sprite.draw(batch);


                drawService(list.get(i).get(1), drill2Sprite, width2, height2);
                drawService(list.get(i).get(0), drill1Sprite, width, height);
            }
        }
    }

    /**
     * The sprite matches the box, since setAsBox takes half-extents: the bit is 0.209 * 2 * 2 * 80
     * = 66.88 px wide at zoom 1. The sprite is then centred and rotated to the body.
     */
    @SuppressWarnings("Duplicates")
    private void drawService(Body body, Sprite sprite, float shapeWidth, float shapeHeight) {
        sprite.setSize(shapeWidth * 2 * ratio * 80 / camera.zoom, shapeHeight * 2 * ratio * 80 / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }
}
