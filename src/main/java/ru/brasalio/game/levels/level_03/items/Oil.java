/*
 * Runs a pool of ten moving mechanisms, each made of five Box2D bodies joined by revolute joints.
 * createOil builds one set inactive near (-100, -100) and returns its bodies in a fixed order: 0
 * static sensor base, 1 dynamic solid body, 2 static sensor box, 3 dynamic sensor, 4 dynamic
 * sensor bar; every other method indexes the lists by that order. A motor turns body 3 on body 2,
 * body 4 links body 3 to body 1, and body 1 pivots on the base, so the motor rocks body 1.
 * setPosition activates the first free set, update drives its motor and frees sets the car has
 * left behind, and draw renders every active set.
 */
package ru.brasalio.game.levels.level_03.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.HashMap;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Oil {
    /**
     * Half-extents for the base box and its sprite; the pairs below size the sprites of bodies 1
     * to 4 in order, and the boxes of the bodies built with setAsBox.
     */
    private float width = 1.08f;
    private float height = 2.0f;
    private float width2 = 3.9f;
    private float height2 = 2.4f;
    /**
     * Also sets how far body 2's centre sits above y, so its box rests on the ground line.
     */
    private float width3 = 0.43f;
    private float height3 = 0.98f;
    /**
     * Sizes only body 3's sprite; body 3's physics shape is the polygon tv6.
     */
    private float width4 = 0.35f;
    private float height4 = 0.58f;
    /**
     * Body 4's thin bar; its half-height 0.93 is also the distance from its centre to the joint at
     * each end.
     */
    private float width5 = 0.03f;
    private float height5 = 0.93f;

    /**
     * Pool size; setPosition does nothing once all ten sets are active.
     */
    private int quantity = 10;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite1, sprite2, sprite3, sprite4, sprite5;
    private Vector2 tempPosition;
    /**
     * Motor joint of each set, keyed by that set's base body and filled once in createOil.
     */
    private HashMap<Body, RevoluteJoint> jointsList;
    /**
     * Each inner list holds one set's five bodies at fixed indices 0 to 4.
     */
    private ArrayList<ArrayList<Body>> oilsList;
    /**
     * Speed passed to setPosition, keyed by base body and overwritten when a set is reused.
     */
    private HashMap<Body, Float> oilSpeed;

    public Oil(GameWorld gw){
        world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();
        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("oil1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("oil2"));
        sprite3 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("oil3"));
        sprite4 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("oil4"));
        sprite5 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("oil5"));
        tempPosition = new Vector2();
        jointsList = new HashMap<Body, RevoluteJoint>();
        oilsList = new ArrayList<ArrayList<Body>>();

        for (int i = 0; i < quantity; i++){
            oilsList.add(createOil());
        }
        oilSpeed = new HashMap<Body, Float>();
    }

    /**
     * Each shape is freed as soon as its fixtures exist, because a fixture keeps its own copy of
     * the shape; every body starts inactive so nothing is simulated or drawn until setPosition.
     */
    private ArrayList<Body> createOil(){
        PolygonShape tempShape = new PolygonShape();
        tempShape.setAsBox(width, height);
        FixtureDef tempFD = new FixtureDef();
        tempFD.isSensor = true;
        tempFD.shape = tempShape;
        BodyDef tempBD = new BodyDef();
        tempBD.type = BodyDef.BodyType.StaticBody;
        tempBD.position.set(-100, -100);
        Body body = world.createBody(tempBD);
        body.createFixture(tempFD);
        body.setActive(false);
        tempShape.dispose();

        // Body 1 is split into five polygons because each Box2D polygon must be convex; together
        // they span about -3.89..3.89 by -2.4..2.39, which width2 and height2 match for the
        // sprite.
        Vector2[] tv1 = {
                new Vector2(3.89f, 1.94f), new Vector2(3.72f, 2.39f), new Vector2(-2.42f, 0.19f), new Vector2(-2.26f, -0.22f)
        };
        PolygonShape tps1 = new PolygonShape();
        tps1.set(tv1);
        FixtureDef tfd1 = new FixtureDef();
        // maskBits 1 lets these fixtures collide only with fixtures whose category includes bit 1;
        // with no sensor flag, body 1 is the only part of the set that physically touches
        // anything.
        tfd1.filter.maskBits = 1;
        tfd1.restitution = 0.2f;
        tfd1.friction = 1.0f;
        tfd1.density = 0.05f;
        tfd1.shape = tps1;

        Vector2[] tv2 = {
                new Vector2(-2.95f, 0.587f), new Vector2(-3.19f, 1.13f), new Vector2(-3.32f, 1.09f), new Vector2(-3.48f, 0.94f)
        };
        PolygonShape tps2 = new PolygonShape();
        tps2.set(tv2);
        FixtureDef tfd2 = new FixtureDef();
        tfd2.filter.maskBits = 1;
        tfd2.restitution = 0.2f;
        tfd2.friction = 1.0f;
        tfd2.density = 0.05f;
        tfd2.shape = tps2;

        Vector2[] tv3 = {
                new Vector2(-2.26f, -0.22f), new Vector2(-2.42f, 0.19f), new Vector2(-2.95f, 0.587f), new Vector2(-3.48f, 0.94f), new Vector2(-3.67f, 0.69f), new Vector2(-3.81f, 0.36f), new Vector2(-2.55f, -0.81f)
        };
        PolygonShape tps3 = new PolygonShape();
        tps3.set(tv3);
        FixtureDef tfd3 = new FixtureDef();
        tfd3.filter.maskBits = 1;
        tfd3.restitution = 0.2f;
        tfd3.friction = 1.0f;
        tfd3.density = 0.05f;
        tfd3.shape = tps3;

        Vector2[] tv4 = {
                new Vector2(-2.55f, -0.81f), new Vector2(-3.81f, 0.36f), new Vector2(-3.89f, -0.09f), new Vector2(-3.86f, -0.43f), new Vector2(-3.76f, -0.87f), new Vector2(-3.59f, -1.23f), new Vector2(-3.4f, -1.53f)
        };
        PolygonShape tps4 = new PolygonShape();
        tps4.set(tv4);
        FixtureDef tfd4 = new FixtureDef();
        tfd4.filter.maskBits = 1;
        tfd4.restitution = 0.2f;
        tfd4.friction = 1.0f;
        tfd4.density = 0.05f;
        tfd4.shape = tps4;

        Vector2[] tv5 = {
                new Vector2(-2.55f, -0.81f), new Vector2(-3.4f, -1.53f), new Vector2(-3.11f, -1.87f), new Vector2(-2.77f, -2.18f), new Vector2(-2.49f, -2.38f), new Vector2(-2.41f, -2.4f)
        };
        PolygonShape tps5 = new PolygonShape();
        tps5.set(tv5);
        FixtureDef tfd5 = new FixtureDef();
        tfd5.filter.maskBits = 1;
        tfd5.restitution = 0.2f;
        tfd5.friction = 1.0f;
        tfd5.density = 0.05f;
        tfd5.shape = tps5;

        BodyDef tempBD1 = new BodyDef();
        tempBD1.type = BodyDef.BodyType.DynamicBody;
        tempBD1.position.set(-100 - 1.68f, -100 + 2.41f);
        Body body1 = world.createBody(tempBD1);
        body1.createFixture(tfd1);
        body1.createFixture(tfd2);
        body1.createFixture(tfd3);
        body1.createFixture(tfd4);
        body1.createFixture(tfd5);
        // Tags the fixtures at positions 1 to 4 of the list with "oil", leaving position 0, the
        // first fixture added (tv1), untagged.
        body1.getFixtureList().get(1).setUserData("oil");
        body1.getFixtureList().get(2).setUserData("oil");
        body1.getFixtureList().get(3).setUserData("oil");
        body1.getFixtureList().get(4).setUserData("oil");
        body1.setActive(false);
        tps1.dispose();
        tps2.dispose();
        tps3.dispose();
        tps4.dispose();
        tps5.dispose();

        PolygonShape tempShape2 = new PolygonShape();
        tempShape2.setAsBox(width3, height3);
        FixtureDef tempFD2 = new FixtureDef();
        // Bodies 2 and 3 share this negative group index, so their fixtures never collide with
        // each other.
        tempFD2.filter.groupIndex = -3;
        tempFD2.restitution = 0.2f;
        tempFD2.friction = 1.0f;
        tempFD2.density = 0.05f;
        tempFD2.isSensor = true;
        tempFD2.shape = tempShape2;
        BodyDef tempBD2 = new BodyDef();
        tempBD2.type = BodyDef.BodyType.StaticBody;
        tempBD2.position.set(-100 + 1.91f, -100 + height3);
        Body body2 = world.createBody(tempBD2);
        body2.createFixture(tempFD2);
        body2.setActive(false);
        tempShape2.dispose();

        Vector2[] tv6 = {
                new Vector2(0.0f, -0.13f), new Vector2(0.13f, 0.0f), new Vector2(0.55f, 0.65f), new Vector2(0.13f, 1.02f), new Vector2(-0.13f, 1.02f), new Vector2(-0.13f, 0.0f)
        };
        PolygonShape tempShape3 = new PolygonShape();
        tempShape3.set(tv6);
        FixtureDef tempFD3 = new FixtureDef();
        tempFD3.filter.groupIndex = -3;
        tempFD3.restitution = 0.2f;
        tempFD3.friction = 1.0f;
        tempFD3.density = 1.0f;
        tempFD3.isSensor = true;
        tempFD3.shape = tempShape3;
        BodyDef tempBD3 = new BodyDef();
        tempBD3.type = BodyDef.BodyType.DynamicBody;
        tempBD3.position.set(-100 + 1.91f, -100 + 1.75f);
        Body body3 = world.createBody(tempBD3);
        body3.createFixture(tempFD3);
        body3.setActive(false);
        tempShape3.dispose();

        PolygonShape tempShape4 = new PolygonShape();
        tempShape4.setAsBox(width5, height5);
        FixtureDef tempFD4 = new FixtureDef();
        tempFD4.filter.maskBits = 1;
        tempFD4.restitution = 0.2f;
        tempFD4.friction = 1.0f;
        tempFD4.density = 1.0f;
        tempFD4.isSensor = true;
        tempFD4.shape = tempShape4;
        BodyDef tempBD4 = new BodyDef();
        tempBD4.type = BodyDef.BodyType.DynamicBody;
        tempBD4.position.set(-100 + 1.91f, -100 + 3.55f);
        Body body4 = world.createBody(tempBD4);
        body4.createFixture(tempFD4);
        body4.setActive(false);
        tempShape4.dispose();

        // The motor joint is keyed by the base body, which update() uses for lookup
        RevoluteJointDef tempRJD1 = new RevoluteJointDef();
        // Pins body 3 to body 2 at body 3's origin; the motor is enabled with torque 100 but stays
        // at speed 0 until update sets one.
        tempRJD1.initialize(body3, body2, body3.getPosition());
        tempRJD1.maxMotorTorque = 100.0f;
        tempRJD1.motorSpeed = 0.0f;
        tempRJD1.enableMotor = true;
        jointsList.put(body, (RevoluteJoint) world.createJoint(tempRJD1));
        RevoluteJointDef tempRJD2 = new RevoluteJointDef();
        // Body 4's lower end, 0.93 below its centre, is pinned to body 3; after placement that
        // point is y + 3.55 - 0.93 = y + 2.62.
        tempRJD2.initialize(body4, body3, new Vector2(body4.getPosition().x, body4.getPosition().y - 0.93f));
        tempRJD2.maxMotorTorque = 100.0f;
        tempRJD2.motorSpeed = 0.0f;
        world.createJoint(tempRJD2);
        RevoluteJointDef tempRJD3 = new RevoluteJointDef();
        // Body 4's upper end (y + 4.48 after placement) is pinned to body 1, and neither of these
        // two joints has its motor enabled, so turning body 3 pushes and pulls body 1 through body
        // 4.
        tempRJD3.initialize(body4, body1, new Vector2(body4.getPosition().x, body4.getPosition().y + 0.93f));
        tempRJD3.maxMotorTorque = 100.0f;
        tempRJD3.motorSpeed = 0.0f;
        world.createJoint(tempRJD3);
        RevoluteJointDef tempRJD4 = new RevoluteJointDef();
        tempRJD4.initialize(body1, body, body1.getPosition());
        // These anchors replace the ones initialize computed; after setPosition both land on (x, y
        // + 3.82): body 1 at (x - 1.68 + 1.68, y + 2.41 + 1.41) and the base at (x, y + 2.0 +
        // 1.82).
        tempRJD4.localAnchorA.set(1.68f, 1.41f);
        tempRJD4.localAnchorB.set(0.0f, 1.82f);
        tempRJD4.maxMotorTorque = 100.0f;
        tempRJD4.motorSpeed = 0.0f;
        world.createJoint(tempRJD4);

        ArrayList<Body> list = new ArrayList<Body>();
        list.add(body);
        list.add(body1);
        list.add(body2);
        list.add(body3);
        list.add(body4);
        return list;
    }

    /**
     * Takes the first inactive set in list order and places each body at the same offset from (x,
     * y) it had from the parking spot, except the base, which is raised by its half-height. Angle
     * 0 clears rotation left over from earlier use. If every set is active, nothing is placed and
     * the speed is not stored.
     */
    public void setPosition(float x, float y, float speed){
        for (int i = 0; i < oilsList.size(); i++){
            if (oilsList.get(i).get(0).isActive() == false){
                oilsList.get(i).get(0).setTransform(x, y + height, 0);
                oilsList.get(i).get(0).setActive(true);
                oilsList.get(i).get(1).setTransform(x - 1.68f, y + 2.41f, 0);
                oilsList.get(i).get(1).setActive(true);
                oilsList.get(i).get(2).setTransform(x + 1.91f, y + height3, 0);
                oilsList.get(i).get(2).setActive(true);
                oilsList.get(i).get(3).setTransform(x + 1.91f, y + 1.75f, 0);
                oilsList.get(i).get(3).setActive(true);
                oilsList.get(i).get(4).setTransform(x + 1.91f, y + 3.55f, 0);
                oilsList.get(i).get(4).setActive(true);
                oilSpeed.put(oilsList.get(i).get(0), speed);
                break;
            }
        }
    }

    public void update(float delta){
        for (int i = 0; i < oilsList.size(); i++) {
            if (oilsList.get(i).get(0).isActive() == true) {
                // The motor speed is the stored speed times delta, so a speed of 60 with delta
                // 1/60 gives 1 rad/s; it is recomputed every frame.
                jointsList.get(oilsList.get(i).get(0)).setMotorSpeed(oilSpeed.get(oilsList.get(i).get(0)) * delta);
                jointsList.get(oilsList.get(i).get(0)).enableMotor(true);
            }

            // Example: a base at x 10 with the car at 61 gives 60 < 61, so all five bodies go
            // inactive and the set is free for setPosition.
            if (oilsList.get(i).get(0).isActive() == true && oilsList.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                oilsList.get(i).get(0).setActive(false);
                oilsList.get(i).get(1).setActive(false);
                oilsList.get(i).get(2).setActive(false);
                oilsList.get(i).get(3).setActive(false);
                oilsList.get(i).get(4).setActive(false);
            }
        }
    }

    /**
     * Parts are drawn in index order, so later sprites cover earlier ones. Only body 3 gets an
     * offset, because its polygon is not centred on its origin.
     */
    public void draw(){
        for (int i = 0; i < oilsList.size(); i++){
            if (oilsList.get(i).get(0).isActive() == true) {
                drawService(oilsList.get(i).get(0), sprite1, width, height, 0, 0);
                drawService(oilsList.get(i).get(1), sprite2, width2, height2, 0, 0);
                drawService(oilsList.get(i).get(2), sprite3, width3, height3, 0, 0);
                drawService(oilsList.get(i).get(3), sprite4, width4, height4, 0.21f, 0.45f);
                drawService(oilsList.get(i).get(4), sprite5, width5, height5, 0, 0);
            }
        }
    }

    /**
     * Draws the sprite at the same screen scale as the other level items, centred on the body
     * origin plus an optional local offset (x, y) and rotated about its centre by the body's
     * angle.
     */
    private void drawService(Body body, Sprite sprite, float w, float h, float x, float y){
        sprite.setSize(w * 2 * 80 / camera.zoom, h * 2 * 80 / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

        // The origin is used directly only when both offsets are exactly zero.
        if (x == 0 && y == 0){
            tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
        } else {
            // Rotates the local offset by the body angle before adding it; at angle π/2, (0.21,
            // 0.45) becomes (-0.45, 0.21).
            tempPosition.set((float)((body.getPosition().x + (x * Math.cos(body.getAngle()) - y * Math.sin(body.getAngle()))) * 80), (float)((body.getPosition().y + (y * Math.cos(body.getAngle()) + x * Math.sin(body.getAngle()))) * 80));
        }

        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom -
                camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom, (tempPosition.y -
                sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240) / camera.zoom);
        // Box2D angles are radians, and Sprite rotation takes degrees.
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }
}
