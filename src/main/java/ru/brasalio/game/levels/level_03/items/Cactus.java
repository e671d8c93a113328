/*
 * Keeps a pool of 40 cactus bodies in a Box2D world and reuses them by toggling them active rather
 * than creating new ones. setPosition activates the first free cactus as a static body resting on
 * the given point. update deactivates cacti left far behind the car, and draw renders each active
 * one with a sprite at 80 pixels per world unit. setDynamic switches all active cacti to dynamic
 * bodies.
 */
package ru.brasalio.game.levels.level_03.items;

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

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Cactus {

    /**
     * Half-extents used for sprite size and for raising the body in setPosition, so the sprite is
     * 0.7 by 0.6 world units; getHeight returns 0.6.
     */
    private float width;
    private float height;

    private int quantity;

    private World world;

    private SpriteBatch batch;

    private OrthographicCamera camera;

    private Auto auto;

    private Sprite sprite;

    private Vector2 tempPosition;

    private ArrayList<Body> list;


    public Cactus(GameWorld gameWorld) {
        width = 0.35f;
        height = 0.3f;

        quantity = 40;

        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();

        camera = gameWorld.getCamera();

        auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("cactus"));

        tempPosition = new Vector2();

        list = new ArrayList<Body>();

        createLists();
    }


    /**
     * Raises the centre by the half-height so the cactus bottom sits at y, e.g. y = 0 gives a
     * centre at 0.3. If all 40 are active, nothing happens.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height, 0.0f);
                // Resets the type because setDynamic may have left a reused body dynamic.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);

                break;
            }
        }
    }


    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // At zoom 1 the sprite is 2 × 0.35 × 80 = 56 px wide and 48 px high.
                sprite.setSize(2 * width * 80.0f / camera.zoom, 2 * height * 80.0f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);

                tempPosition.set(list.get(i).getWorldCenter().x * 80.0f, list.get(i).getWorldCenter().y * 80.0f);

                // Same camera-relative conversion as Box.draw: half of an 800 by 480 view is
                // added, and the sprite is centred on the body.
                sprite.setPosition(
                        (tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom
                                - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom
                                - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);

                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);

                sprite.draw(batch);
            }
        }
    }


    public void update() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // Cacti more than 50 units left of the car's body go back to the pool.
                if (list.get(i).getPosition().x + 50.0f < auto.getCarcase().getPosition().x) {
                    list.get(i).setActive(false);
                }
            }
        }
    }


    public float getHeight() {
        return height * 2.0f;
    }


    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            list.add(create());
        }
    }


    /**
     * The body is built from two convex polygons of 8 points each. outline is the lower half, y
     * from −0.3 to 0; outline1 is the upper half, y from 0 to 0.3, slightly narrower at ±0.34.
     */
    private Body create() {
        Vector2[] outline = {
                new Vector2(-0.08f, -0.3f),
                new Vector2(0.08f, -0.3f),
                new Vector2(0.21f, -0.24f),
                new Vector2(0.3f, -0.12f),
                new Vector2(0.35f, 0.0f),
                new Vector2(-0.35f, 0.0f),
                new Vector2(-0.3f, -0.12f),
                new Vector2(-0.21f, -0.24f)
        };

        PolygonShape shape = new PolygonShape();
        shape.set(outline);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.8f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;

        Vector2[] outline1 = {
                new Vector2(0.08f, 0.3f),
                new Vector2(-0.08f, 0.3f),
                new Vector2(-0.21f, 0.24f),
                new Vector2(-0.3f, 0.12f),
                new Vector2(-0.34f, 0.0f),
                new Vector2(0.34f, 0.0f),
                new Vector2(0.3f, 0.12f),
                new Vector2(0.21f, 0.24f)
        };

        PolygonShape shape1 = new PolygonShape();
        shape1.set(outline1);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.2f;
        fixtureDef1.friction = 0.8f;
        fixtureDef1.density = 0.1f;
        fixtureDef1.shape = shape1;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20); // инициализация за краем экрана

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef1);
        // Only one of the two fixtures gets the "cactus" user data.
        body.getFixtureList().first().setUserData("cactus");

        body.setActive(false);

        // Both shapes are freed after createFixture, since Box2D copies each shape into its
        // fixture.
        shape.dispose();
        shape1.dispose();

        return body;
    }


    /**
     * Inactive cacti keep their current type until setPosition resets them to static.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
