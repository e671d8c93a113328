/*
 * Keeps a pool of 10 static triangular rubble obstacles at ratio 2, with code identical to Rubble1
 * apart from the ratio. setPosition activates the first inactive body, draw renders active ones
 * with the shared "rubble" sprite at 80 pixels per world unit relative to the camera, and update
 * returns bodies more than 50 units behind the car to the pool.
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

public class Rubble2 {

    /**
     * Ratio 2 doubles every dimension of the small rubble: the triangle is 3.24 wide and 0.94
     * tall.
     */
    private float ratio = 2;
    private int quantity = 10;
    /**
     * Half-extents for the sprite: 1.694 by 0.5 world units, somewhat larger than the triangle
     * itself.
     */
    private float width = ratio * 0.847f;
    private float height = ratio * 0.25f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    private ArrayList<Body> bodies;

    public Rubble2(GameWorld gameWorld) {

        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("rubble"));
        this.tempPosition = new Vector2();

        bodies = new ArrayList<Body>();
        for (int i = 0; i < quantity; i++) {
            bodies.add(create(-100, -100));
        }

    }

    /**
     * Adding height (0.5) puts the base edge, at -0.25 * ratio, on y. The call does nothing if all
     * 10 bodies are already active.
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

                // At zoom 1 the sprite is 271.04 by 80 pixels.
                sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(bodies.get(i).getWorldCenter().x * 80, bodies.get(i).getWorldCenter().y * 80);
                // A body centred at the camera position appears with its sprite centred on (400,
                // 240).
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.draw(batch);

            }
        }

    }

    public void update() {

        for (int i = 0; i < quantity; i++) {
            // A body is freed once it is more than 50 units left of the car's body.
            if (bodies.get(i).isActive() && bodies.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) bodies.get(i).setActive(false);
        }

    }

    private Body create(float x, float y) {

        // The same triangle as Rubble1, scaled by ratio 2.
        Vector2[] vectors = {
                new Vector2(-0.81f * ratio, -0.25f * ratio),
                new Vector2(0.81f * ratio, -0.25f * ratio),
                new Vector2(-0.025f * ratio, 0.22f * ratio)
        };
        PolygonShape shape = new PolygonShape();
        shape.set(vectors);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.8f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Contacts cannot tell this rubble from Rubble1 by tag alone, since both use "rubble".
        body.getFixtureList().first().setUserData("rubble");
        body.setActive(false);

        shape.dispose();

        return body;

    }

}
