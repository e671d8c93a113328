/*
 * Keeps a pool of 20 static police-car obstacles, all built at construction, parked inactive at
 * (-100, -100). setPosition activates the first free body at a given ground point, draw renders
 * each active body as an unrotated sprite at 80 pixels per world unit relative to the camera, and
 * update returns any body more than 50 units behind the car to the pool.
 */
package ru.brasalio.game.levels.level_04.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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

public class Police {

    /**
     * Scale factor applied to every vertex and to width and height. Changing it resizes the body
     * and the sprite together.
     */
    private float ratio = 2;
    private int quantity = 20;
    /**
     * Half-extents of the body outline: 0.86 by 0.2 world units at ratio 2.
     */
    private float width = ratio * 0.43f;
    private float height = ratio * 0.1f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    private ArrayList<Body> bodies;

    public Police(GameWorld gameWorld) {

        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("police"));
        this.tempPosition = new Vector2();

        this.bodies = new ArrayList<Body>();
        for (int i = 0; i < quantity; i++) {
            bodies.add(create(-100, -100));
        }

    }

    /**
     * If all 20 bodies are active, the request is ignored. Adding height lifts the centre so that
     * the bottom edge (at -0.1 * ratio) rests on y.
     */
    public void setPosition(float x, float y) {

        for (int i = 0; i < quantity; i++) {
            if (!bodies.get(i).isActive()) {
                bodies.get(i).setTransform(x, y + height, 0);
                bodies.get(i).setActive(true);
                break;
            }
        }

    }

    public void draw() {

        for (int i = 0; i < quantity; i++) {
            if (bodies.get(i).isActive()) {

                // At zoom 1 the sprite is 137.6 by 32 pixels, matching the full 1.72 by 0.4
                // outline.
                sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(bodies.get(i).getWorldCenter().x * 80, bodies.get(i).getWorldCenter().y * 80);
                // A body centred at the camera position lands with its sprite centred on (400,
                // 240). Zooming divides both size and offset.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                // No rotation is applied, so the sprite always draws upright.
                sprite.draw(batch);

            }
        }

    }

    public void update() {

        for (int i = 0; i < quantity; i++) {
            // Deactivating the body frees its slot for the next setPosition call.
            if (bodies.get(i).isActive() && bodies.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) bodies.get(i).setActive(false);
        }

    }

    /**
     * The outline is split into two convex 8-vertex polygons that share the edge from (-0.2, 0.06)
     * to (0.37, -0.01), scaled by ratio. Box2D needs convex polygons and accepts at most 8
     * vertices in each.
     */
    private Body create(float x, float y) {

        // нижняя часть кузова
        Vector2[] vectors1 = {
                new Vector2(-0.2f * ratio, 0.06f * ratio),
                new Vector2(-0.28f * ratio, 0.03f * ratio),
                new Vector2(-0.37f * ratio, -0.01f * ratio),
                new Vector2(-0.43f * ratio, -0.05f * ratio),
                new Vector2(-0.43f * ratio, -0.1f * ratio),
                new Vector2(0.43f * ratio, -0.1f * ratio),
                new Vector2(0.43f * ratio, -0.05f * ratio),
                new Vector2(0.37f * ratio, -0.01f * ratio),
        };
        PolygonShape shape1 = new PolygonShape();
        shape1.set(vectors1);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.friction = 0.8f;
        fixtureDef1.shape = shape1;

        // верхняя часть кузова
        Vector2[] vectors2 = {
                new Vector2(-0.2f * ratio, 0.06f * ratio),
                new Vector2(0.37f * ratio, -0.01f * ratio),
                new Vector2(0.28f * ratio, 0.03f * ratio),
                new Vector2(0.2f * ratio, 0.06f * ratio),
                new Vector2(0.11f * ratio, 0.08f * ratio),
                new Vector2(0.02f * ratio, 0.1f * ratio),
                new Vector2(-0.02f * ratio, 0.1f * ratio),
                new Vector2(-0.11f * ratio, 0.08f * ratio)
        };

        PolygonShape shape2 = new PolygonShape();
        shape2.set(vectors2);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.friction = 0.8f;
        fixtureDef2.shape = shape2;

        // тело
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef1);
        body.createFixture(fixtureDef2);
        // Only the first-created fixture carries the "police" tag.
        body.getFixtureList().first().setUserData("police");
        // Starts inactive, so the body takes no part in the simulation until setPosition enables
        // it.
        body.setActive(false);

        shape1.dispose();
        shape2.dispose();

        return body;

    }

}
