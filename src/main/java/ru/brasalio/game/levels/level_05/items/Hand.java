/*
 * Runs a pool of twenty kinematic hand obstacles that rise, wait at the top, sink and rise again
 * in a loop. Every body is built inactive at construction. setPosition wakes the first idle hand
 * and records its top height, wait time and speed in per-body maps; if all twenty are active,
 * nothing spawns. update moves each active hand by teleporting it and retires hands left 50 units
 * behind the car, and draw renders every active hand.
 */
package ru.brasalio.game.levels.level_05.items;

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
import ru.brasalio.game.vehicles.Auto;

public class Hand {

    /**
     * ratio scales every height and speed term and is 1 here; width and height are the hand's half
     * extents.
     */
    private float ratio = 1.0f, width = 0.3f, height = 0.7f;
    private int quantity = 20;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;

    private Vector2 tempPosition;
    private ArrayList<Body> list;
    /**
     * Seconds already spent waiting at the top. Zero also means the hand is free to move up.
     */
    private HashMap<Body, Float> hashTime;
    /**
     * Centre height recorded at spawn; rising stops here.
     */
    private HashMap<Body, Float> position;
    private HashMap<Body, Float> speed;
    /**
     * How long the hand waits at the top.
     */
    private HashMap<Body, Float> time;
    /**
     * True while rising or waiting, false while sinking.
     */
    private HashMap<Body, Boolean> vector;


    public Hand(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("hand"));
        tempPosition = new Vector2();

        list = new ArrayList<Body>();
        for (int i = 0; i < quantity; i++) {
            list.add(create());
        }

        hashTime = new HashMap<Body, Float>();
        position = new HashMap<Body, Float>();
        speed = new HashMap<Body, Float>();
        time = new HashMap<Body, Float>();
        vector = new HashMap<Body, Boolean>();

    }

    /**
     * One hand made of three convex pieces tagged "hand". It is kinematic, so it moves only
     * through setTransform and is not pushed by other bodies. It is parked inactive at (-100,
     * -100).
     */
    private Body create() {

        //first
        Vector2[] vertices1 = {
                new Vector2(-0.04f, -0.7f),
                new Vector2(0.3f, -0.7f),
                new Vector2(0.28f, -0.02f),
                new Vector2(0.2f, 0.3f),
                new Vector2(0.02f, 0.17f)};
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices1);
        FixtureDef fixtureDef = new FixtureDef();
        // Mask 1: collides only with fixtures in category bit 1.
        fixtureDef.filter.maskBits = 1;
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 1.0f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = polygonShape;

        //second
        Vector2[] vertices2 = {
                new Vector2(0.02f, 0.17f),
                new Vector2(0.2f, 0.3f),
                new Vector2(-0.3f, 0.41f),
                new Vector2(-0.29f, 0.39f),
                new Vector2(-0.26f, 0.29f),
                new Vector2(0.2f, 0.23f)};
        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vertices2);
        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.filter.maskBits = 1;
        fixtureDef2.restitution = 0.2f;
        fixtureDef2.friction = 1.0f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = polygonShape2;

        //third
        Vector2[] vertices3 = {
                new Vector2(-0.3f, 0.41f),
                new Vector2(0.2f, 0.3f),
                new Vector2(0.09f, 0.63f),
                new Vector2(0.04f, 0.7f),
                new Vector2(-0.18f, 0.67f),
                new Vector2(-0.29f, 0.55f)};
        PolygonShape polygonShape3 = new PolygonShape();
        polygonShape3.set(vertices3);
        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.filter.maskBits = 1;
        fixtureDef3.restitution = 0.2f;
        fixtureDef3.friction = 1.0f;
        fixtureDef3.density = 0.5f;
        fixtureDef3.shape = polygonShape3;

        //common
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(-100f, -100f);
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef2);
        body.createFixture(fixtureDef3);
        body.getFixtureList().get(0).setUserData("hand");
        body.getFixtureList().get(1).setUserData("hand");
        body.getFixtureList().get(2).setUserData("hand");
        body.setActive(false);
        polygonShape.dispose();
        polygonShape2.dispose();
        polygonShape3.dispose();

        return body;
    }

    /**
     * Lifts the centre by the half height so the bottom sits at _y, and stores that centre as the
     * top height. It starts rising with zero wait, so the first update nudges it up, clamps it
     * back and begins the wait.
     */
    public void setPosition(float _x, float _y, float _speed, float _time) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive() == false) {
                list.get(i).setTransform(_x, _y + height * ratio, 0);
                list.get(i).setActive(true);
                position.put(list.get(i), list.get(i).getPosition().y);
                hashTime.put(list.get(i), 0.0f);
                speed.put(list.get(i), _speed);
                time.put(list.get(i), _time);
                vector.put(list.get(i), true);

                break;
            }
        }
    }

    public void update(float deltaTime) {

        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).isActive()) {

                // Moving up uses full speed and happens only while the wait timer is zero; sinking
                // uses one third of the speed.
                if (vector.get(list.get(i))) {
                    if (hashTime.get(list.get(i)) == 0) {
                        list.get(i).setTransform(list.get(i).getPosition().x, list.get(i).getPosition().y + speed.get(list.get(i)) * deltaTime * ratio, 0);
                    }
                } else {
                    list.get(i).setTransform(list.get(i).getPosition().x, list.get(i).getPosition().y - speed.get(list.get(i)) / 3.0f * deltaTime * ratio, 0);
                }


                // At or above the top, the hand is held there while hashTime grows by deltaTime.
                // Once hashTime reaches time, the timer resets and sinking starts.
                if (vector.get(list.get(i)) && list.get(i).getPosition().y * ratio >= position.get(list.get(i))) {
                    list.get(i).setTransform(list.get(i).getPosition().x, position.get(list.get(i)), 0);
                    if (hashTime.get(list.get(i)) < time.get(list.get(i))) {
                        hashTime.put(list.get(i), hashTime.get(list.get(i)) + deltaTime);
                    } else {
                        hashTime.put(list.get(i), 0.0f);
                        vector.put(list.get(i), false);
                    }
                }
                // Rises again once it has dropped its full height, 1.4 units, below the top. With
                // speed 3 and time 1, it waits about 1 s, sinks at 1 unit/s for 1.4 s and rises
                // back in about 0.47 s.
                if (!vector.get(list.get(i)) && list.get(i).getPosition().y + ratio * (height * 2.0f) < position.get(list.get(i))) {
                    vector.put(list.get(i), true);
                }
            }


            // Retires the hand once it is more than 50 units left of the car, freeing it for
            // setPosition.
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50.0f < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
                list.get(i).setActive(false);
            }
        }
    }

    public void draw() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive()) {
                drawService(list.get(i), sprite, width, height);
            }
        }
    }

    /**
     * 80 pixels per world unit. Screen position subtracts the camera centre, adds 400 and 240
     * zoom-scaled pixels, then divides by zoom, so the sprite is centred on the body. The
     * parameters shadow the fields of the same names.
     */
    private void drawService(Body body, Sprite sprite, float width, float height) {
        sprite.setSize(width * 2.0f * ratio * 80.0f / camera.zoom, height * 2.0f * ratio * 80.0f / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
        tempPosition.set(body.getPosition().x * 80.0f, body.getPosition().y * 80.0f);
        sprite.setPosition(
                (tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }
}
