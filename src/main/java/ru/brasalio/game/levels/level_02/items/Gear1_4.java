/*
 * Manages a fixed pool of 30 six-sided kinematic Box2D gears scaled by ratio 3, all drawn with one
 * shared atlas sprite. Every body starts inactive. setPosition activates the first idle one with
 * its own spin rate, and update frees gears more than 50 units behind the body from
 * auto.getCarcase(). draw turns each active gear and paints it at 80 pixels per world unit.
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
import ru.brasalio.game.vehicles.Auto;

public class Gear1_4 {

    private float ratio, width, height;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    private Auto auto;

    private Sprite gearSprite;
    private Vector2 tempPosition;

    private ArrayList<Body> gearsList;
    /**
     * Spin rate in radians per second for each handed-out body. Entries stay after recycling and
     * are overwritten when the body is reused.
     */
    private HashMap<Body, Float> gearsSpeed;

    private int quantity;

    public Gear1_4(GameWorld world) {
        width = 2.00f;
        height = 1.73f;
        // Must be set before the loop below, because createGear reads ratio to size each polygon.
        ratio = 3.00f;
        quantity = 30;

        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();

        this.auto = world.getAuto();

        gearSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("gear1"));
        tempPosition = new Vector2();

        gearsList = new ArrayList<Body>();

        for (int i = 0; i < quantity; i++) {
            gearsList.add(createGear());
        }

        gearsSpeed = new HashMap<Body, Float>();
    }

    /**
     * Reuses the first inactive body in list order at angle 0. When all 30 are active, the call
     * places nothing.
     */
    public void setPosition(float x, float y, float speed) {
        for (int i = 0; i < gearsList.size(); i++) {
            if (!gearsList.get(i).isActive()) {
                gearsList.get(i).setTransform(x, y, 0);
                gearsList.get(i).setActive(true);
                gearsSpeed.put(gearsList.get(i), speed); // cache gear speed
                return;
            }
        }
    }

    public void update() {
        // recycle gears left far behind the car
        for (int i = 0; i < gearsList.size(); i++) {
            if (gearsList.get(i).isActive()) {
                // Example: with the car body at x = 300, a gear at 249 gives 299 < 300 and is
                // freed, while one at 250 stays.
                if (gearsList.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    gearsList.get(i).setActive(false);
                }
            }
        }
    }

    public void draw(float deltaTime) {
        for (int i = 0; i < gearsList.size(); i++) {
            if (gearsList.get(i).isActive()) {
                // Rotation advances here, not in update, so it only happens while draw runs. Speed
                // 0.5 at deltaTime 0.016 adds 0.008 radians this frame.
                gearsList.get(i).setTransform(gearsList.get(i).getPosition(), gearsList.get(i).getAngle() + gearsSpeed.get(gearsList.get(i)) * deltaTime);
                // At zoom 1 the sprite is 2 × 3 × 80 = 480 by 415.2 pixels; at zoom 2 both sides
                // halve.
                gearSprite.setSize(width * ratio * 80f / camera.zoom, height * ratio * 80f / camera.zoom);
                // The pivot sits where the body origin lies in the polygon, 0.75 of 1.73 up (about
                // 1 / 2.301): 415.2 / 2.301 ≈ 180 pixels, matching 2.25 × 80 = 180.
                gearSprite.setOrigin(gearSprite.getWidth() / 2, (gearSprite.getHeight() / 2.301f));
                // The next call subtracts the camera's pixel position, divides by zoom and adds
                // 400 and 240. A gear sitting at the camera's position therefore gets its pivot at
                // (400, 240).
                tempPosition.set(gearsList.get(i).getPosition().x * 80f, gearsList.get(i).getPosition().y * 80f);

                // world coordinates to screen coordinates
                gearSprite.setPosition(
                        (tempPosition.x - gearSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - gearSprite.getHeight() / 2.301f * camera.zoom - camera.position.y * 80f + camera.zoom * 240) / camera.zoom);
                gearSprite.setRotation(gearsList.get(i).getAngle() * MathUtils.radiansToDegrees);
                gearSprite.draw(batch);
            }
        }
    }

    private Body createGear() {
        Body body;
        PolygonShape polygonShape = new PolygonShape();
        // Spans x from -3 to 3 and y from -2.25 to 2.94, so its 6 by 5.19 extent equals width and
        // height times ratio.
        Vector2[] points = {new Vector2(ratio * 0.3f, ratio * 0.98f),
                new Vector2(ratio * -0.3f, ratio * 0.98f),
                new Vector2(ratio * -1f, ratio * -0.23f),
                new Vector2(ratio * -0.7f, ratio * -0.75f),
                new Vector2(ratio * 0.7f, ratio * -0.75f),
                new Vector2(ratio * 1f, ratio * -0.23f)};
        polygonShape.set(points);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.filter.maskBits = 1;
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 1f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = polygonShape;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(-100f, -100f);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("gear");
        // Inactive bodies skip simulation and collision, and this is the free state setPosition
        // looks for.
        body.setActive(false);
        polygonShape.dispose();
        return body;
    }
}
