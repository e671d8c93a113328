/*
 * Manages a fixed pool of 20 circular hay bodies that are placed, released, rolled and gradually
 * shrunk. Each body is created once, inactive, at (-100, -100). setPosition takes the first
 * inactive body, resizes it and activates it as a static body, and setDynamic later lets all
 * active bodies fall and roll. update, run each frame, shrinks each body by its new rightward
 * travel, which hashMap tracks per body. It retires bodies that fall 50 units behind the car or
 * whose radius goes below zero. draw renders all active bodies with one shared sprite.
 */
package ru.brasalio.game.levels.level_01.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.HashMap;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Hay {
    private int quantity = 20;
    private float radius = 0.6f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;
    private ArrayList<Body> list;
    /**
     * Stores, per body, the largest x reached so far. Shrinking is measured against it, so rolling
     * back over a stretch already covered shrinks nothing.
     */
    private HashMap<Body, Float> hashMap;
    /**
     * A fresh Filter keeps the libGDX defaults, which restores normal collisions when a body is
     * reused.
     */
    private Filter filterDefault;
    /**
     * With mask 0x0002, a small bale collides only with fixtures whose category includes that bit.
     */
    private Filter filterSmall;

    public Hay(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        TextureAtlas textureAtlas = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01);
        sprite = new Sprite(textureAtlas.findRegion("hay"));

        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        hashMap = new HashMap<Body, Float>();
        Body body;

        for (int i = 0; i < quantity; i++) {
            body = create(-100, -100);
            list.add(body);
            // -100 matches the parked x and seeds the travel baseline.
            hashMap.put(body, -100f);
        }

        filterDefault = new Filter();
        filterSmall = new Filter();
        filterSmall.maskBits = 0x0002;
    }

    private Body create(float xWorld, float yWorld) {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.6f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.density = 0.05f;
        fixtureDef.shape = circleShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The centre is one radius above yWorld, so yWorld is the bottom of the circle.
        bodyDef.position.set(xWorld, yWorld + radius);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("hay");
        body.setActive(false);
        circleShape.dispose();

        return body;
    }

    public void setPosition(float xWorld, float yWorld, float r) {
        // Places nothing, with no signal, when all 20 bodies are already active.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                // Each body has one fixture, so this sets the bale's size. Without it, a reused
                // body would keep its shrunken radius.
                list.get(i).getFixtureList().first().getShape().setRadius(r);
                list.get(i).setTransform(xWorld, yWorld + list.get(i).getFixtureList().first().getShape().getRadius(), 0);
                list.get(i).getFixtureList().first().setFilterData(filterDefault);
                // The bale stays static, and holds its place, until setDynamic is called.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Resets the travel baseline to the placement x.
                hashMap.put(list.get(i), xWorld);
                break;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive()) {
                // The sprite is 1.17 times the diameter, so radius 0.6 at zoom 1 gives 112.32
                // pixels square.
                sprite.setSize(1.17f * list.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom,
                        1.17f * list.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + 400 * camera.zoom) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + 240 * camera.zoom) / camera.zoom);
                // Converts the Box2D angle from radians to the degrees Sprite expects.
                sprite.setRotation(list.get(i).getAngle() * 180 / (float) Math.PI);

                sprite.draw(batch);
            }
        }
    }

    public void update() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }

            // While the radius exceeds 0.2, the radius shrinks by one hundredth of the new
            // rightward travel. Example: radius 0.6 moving from x 10 to 12 becomes 0.58, and about
            // 40 units of travel bring it to 0.2.
            if (list.get(i).isActive() && list.get(i).getFixtureList().first().getShape().getRadius() > 0.2f && list.get(i).getPosition().x > hashMap.get(list.get(i))) {
                list.get(i).getFixtureList().first().getShape().setRadius(list.get(i).getFixtureList().first().getShape().getRadius() - (list.get(i).getPosition().x - hashMap.get(list.get(i))) / 100);
                hashMap.put(list.get(i), list.get(i).getPosition().x);
                // Only reached when one step's travel exceeds 100 times the remaining radius, for
                // example more than 20 units at radius 0.2.
                if (list.get(i).getFixtureList().first().getShape().getRadius() < 0) {
                    list.get(i).setActive(false);
                }
            }

            // Reapplied every frame once the radius is at most 0.3. The default filter comes back
            // only through setPosition.
            if (list.get(i).isActive() && list.get(i).getFixtureList().first().getShape().getRadius() <= 0.3f) {
                list.get(i).getFixtureList().first().setFilterData(filterSmall);
            }
        }
    }

    public void setDynamic() {
        // Runs to quantity, which equals the list size because the constructor adds exactly
        // quantity bodies.
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
