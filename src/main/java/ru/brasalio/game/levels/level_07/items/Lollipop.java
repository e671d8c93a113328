/*
 * Manages a fixed pool of 40 lollipop obstacles in the Box2D world. Each one is a static sensor
 * body pinned by a revolute joint to a candy body made of a stick and a four-piece round head. The
 * constructor builds every pair inactive. setPosition activates the first free pair at a point,
 * setDynamic releases all placed candies, update deactivates pairs left far behind the car so they
 * can be reused, and draw renders active candies with one shared sprite. A slot counts as free
 * only when its sensor is inactive, and both bodies of a pair are always switched on or off
 * together.
 */
package ru.brasalio.game.levels.level_07.items;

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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Lollipop {
    /**
     * width and height are half extents in metres for the sprite, 1.2 m wide by 3.0 m tall, which
     * matches the shape's x range of ±0.6 and y range of 0 to 3.0.
     */
    private float width = 0.6f;
    private float height = 1.5f;
    private int quantity = 40;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    /**
     * Scratch vector, overwritten for every body drawn.
     */
    private Vector2 tempPosition;
    /**
     * Each inner list holds exactly two bodies: index 0 is the static sensor and index 1 is the
     * candy, joined by a revolute joint.
     */
    private ArrayList<ArrayList<Body>> list;

    public Lollipop(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("lollipop"));
        tempPosition = new Vector2();
        list = new ArrayList<ArrayList<Body>>();
        createLists();
    }

    public void setPosition(float x, float y){
        for (int i = 0; i < list.size(); i++) {
            // The first pair found with an inactive sensor is reused; if all 40 are active, the
            // call places nothing.
            if (!list.get(i).get(0).isActive()){
                // The sensor and the candy body origin (the stick base) both go 0.05 m above y.
                list.get(i).get(0).setTransform(x,y + 0.05f,0);
                list.get(i).get(0).setActive(true);
                list.get(i).get(1).setTransform(x,y + 0.05f,0);
                // Reset to static because setDynamic may have made this body dynamic on an earlier
                // use; it stays fixed until the next setDynamic.
                list.get(i).get(1).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(1).setActive(true);
                break;
            }
        }
    }

    public void draw(){
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                // Metres times 80 give pixels, divided by zoom: at zoom 1 the sprite is 0.6·2·80 =
                // 96 by 1.5·2·80 = 240 px.
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                // The sprite centre is the body's local point (0, 1.5), halfway up the 3 m shape,
                // rotated by the body angle; at angle 0 it is simply 1.5 m above the stick base.
                tempPosition.set((float) ((list.get(i).get(1).getPosition().x - 1.5 * Math.sin(list.get(i).get(1).getAngle())) * 80.0),
                        (float) ((list.get(i).get(1).getPosition().y + 1.5 * Math.cos(list.get(i).get(1).getAngle())) * 80.0));
                // Maps to screen pixels so that the camera position lands at (400, 240). Example:
                // zoom 1, camera at (10, 5), body at (10, 5), angle 0. The centre (800, 520) px
                // gives left 800 − 48 − 800 + 400 = 352 and bottom 520 − 120 − 400 + 240 = 240, so
                // the sprite centre is at (400, 360).
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom
                        - camera.position.x * 80 + camera.zoom * 400.0f) / camera.zoom
                        , (tempPosition.y - sprite.getHeight() / 2 * camera.zoom
                        - camera.position.y * 80 + camera.zoom * 240.0f) / camera.zoom);
                // Rotating about the sprite centre matches the body rotating about its base,
                // because the centre was already moved along the rotated axis.
                sprite.setRotation(list.get(i).get(1).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    public void update(){
        for (int i = 0; i < quantity; i++) {
            // Pairs whose sensor is more than 50 m behind the car's carcase are deactivated, which
            // returns them to the pool; they stay where they were until setPosition moves them
            // again.
            if (list.get(i).get(0).isActive() && list.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x){
                list.get(i).get(0).setActive(false);
                list.get(i).get(1).setActive(false);
            }
        }
    }

    public float getHeight(){
        // Full height, 3.0 m, from the stick base to the top of the head.
        return height * 2;
    }

    private void createLists(){
        for (int i = 0; i < quantity; i++) {
            list.add(create());
        }
    }

    private ArrayList<Body> create(){
        //region sensor
        PolygonShape boxShape = new PolygonShape();
        // A 0.1 m square sensor. It reports contacts without a collision response and serves as
        // the static anchor of the joint.
        boxShape.setAsBox(0.05f,0.05f);
        FixtureDef boxfixtureDef = new FixtureDef();
        boxfixtureDef.isSensor = true;
        // Every fixture here uses group index -3, and fixtures sharing a negative group never
        // collide, so a lollipop's parts ignore each other and ignore other lollipops.
        boxfixtureDef.filter.groupIndex = -3;
        boxfixtureDef.shape = boxShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // New bodies start inactive at (-20, 20) until setPosition moves them.
        bodyDef.position.set(-20,20);

        Body boxBody = world.createBody(bodyDef);
        boxBody.createFixture(boxfixtureDef);
        boxBody.setActive(false);
        boxShape.dispose();
        //endregion

        //region stick
        Vector2[] vectors = new Vector2[]{new Vector2(-0.08f,1.8f),new Vector2(-0.08f,0),
                new Vector2(0.08f,0),new Vector2(0.08f,1.8f)};

        // The stick is 0.16 m wide and 1.8 m tall, rising from the body origin.
        PolygonShape shape = new PolygonShape();
        shape.set(vectors);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.8f;
        fixtureDef.density = 1.0f;
        fixtureDef.filter.groupIndex = -3;
        fixtureDef.shape = shape;
        //endregion

        //region semi sphere 1
        vectors = new Vector2[]{new Vector2(0.6f,2.4f), new Vector2(0.08f,1.8f), new Vector2(0.23f,1.84f), new Vector2(0.36f,1.91f), new Vector2(0.45f, 2.0f)
        ,new Vector2(0.54f,2.12f), new Vector2(0.58f,2.25f)};

        // The round head (x from -0.6 to 0.6, y from 1.8 to 3.0) is split into four convex
        // polygons of 7 or 8 vertices, since a Box2D polygon must be convex and holds at most 8
        // vertices.
        PolygonShape shape2 = new PolygonShape();
        shape2.set(vectors);

        FixtureDef fixtureDef2xxx = new FixtureDef();
        fixtureDef2xxx.restitution = 0.2f;
        fixtureDef2xxx.friction = 0.8f;
        fixtureDef2xxx.density = 1.0f;
        fixtureDef2xxx.filter.groupIndex = -3;
        fixtureDef2xxx.shape = shape2;
        //endregion

        //region semi sphere 2
        vectors = new Vector2[]{new Vector2(0.08f,1.8f), new Vector2(0.6f,2.4f), new Vector2(0.58f,2.56f), new Vector2(0.52f,2.7f)
                , new Vector2(0.42f,2.82f), new Vector2(0.3f,2.92f)
                , new Vector2(0.16f,2.98f), new Vector2(-0.05f,3.0f)};

        PolygonShape shape3 = new PolygonShape();
        shape3.set(vectors);

        FixtureDef fixtureDef3xxx = new FixtureDef();
        fixtureDef3xxx.restitution = 0.2f;
        fixtureDef3xxx.friction = 0.8f;
        fixtureDef3xxx.density = 1.0f;
        fixtureDef3xxx.filter.groupIndex = -3;
        fixtureDef3xxx.shape = shape3;
        //endregion

        //region semi sphere 3
        vectors = new Vector2[]{new Vector2(0.08f,1.8f), new Vector2(0,3.0f), new Vector2(-0.58f,2.55f), new Vector2(-0.53f,2.11f)
                , new Vector2(-0.46f,2.0f), new Vector2(-0.37f,1.92f)
                , new Vector2(-0.23f,1.84f), new Vector2(-0.08f,1.8f)};

        PolygonShape shape4 = new PolygonShape();
        shape4.set(vectors);

        FixtureDef fixtureDef4xxx = new FixtureDef();
        fixtureDef4xxx.restitution = 0.2f;
        fixtureDef4xxx.friction = 0.8f;
        fixtureDef4xxx.density = 1.0f;
        fixtureDef4xxx.filter.groupIndex = -3;
        fixtureDef4xxx.shape = shape4;
        //endregion

        //region semi sphere 4
        vectors = new Vector2[]{new Vector2(-0.58f,2.25f), new Vector2(0,3.0f), new Vector2(-0.15f,2.98f), new Vector2(-0.30f,2.92f)
                , new Vector2(-0.43f,2.82f), new Vector2(-0.52f,2.7f)
                , new Vector2(-0.58f,2.55f), new Vector2(-0.60f,2.4f)};

        PolygonShape shape5 = new PolygonShape();
        shape5.set(vectors);

        FixtureDef fixtureDef5xxx = new FixtureDef();
        fixtureDef5xxx.restitution = 0.2f;
        fixtureDef5xxx.friction = 0.8f;
        fixtureDef5xxx.density = 1.0f;
        fixtureDef5xxx.filter.groupIndex = -3;
        fixtureDef5xxx.shape = shape5;
        //endregion

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Gravity on this body is scaled by -2, so once dynamic it is pushed opposite to world
        // gravity at twice its strength.
        bodyDef.gravityScale = -2;
        bodyDef.position.set(-20,20);

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef2xxx);
        body.createFixture(fixtureDef3xxx);
        body.createFixture(fixtureDef4xxx);
        body.createFixture(fixtureDef5xxx);
        // All five fixtures carry the same tag, so contact handling can recognise any part of the
        // candy.
        body.getFixtureList().get(0).setUserData("lollipop");
        body.getFixtureList().get(1).setUserData("lollipop");
        body.getFixtureList().get(2).setUserData("lollipop");
        body.getFixtureList().get(3).setUserData("lollipop");
        body.getFixtureList().get(4).setUserData("lollipop");
        body.setActive(false);
        // Fixtures keep their own copies of the shapes, so the shapes can be freed here.
        shape.dispose();
        shape2.dispose();
        shape3.dispose();
        shape4.dispose();
        shape5.dispose();

        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        // Both bodies sit at (-20, 20), so the anchor is at each body's origin. Once setPosition
        // moves both to the same point, the candy pivots about its stick base on the static
        // sensor.
        revoluteJointDef.initialize(boxBody,body,body.getPosition());
        world.createJoint(revoluteJointDef);

        // Order matters: the other methods read index 0 as the sensor and index 1 as the candy.
        ArrayList<Body> list = new ArrayList<Body>();
        list.add(boxBody);
        list.add(body);
        return list;
    }

    /**
     * Only candies already placed become dynamic; from then on they swing around the joint under
     * the reversed gravity and contacts.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                list.get(i).get(1).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
