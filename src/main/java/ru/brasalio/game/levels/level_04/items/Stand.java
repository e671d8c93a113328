/*
 * Keeps one decorative stand as a Box2D sensor box that stays inactive off-screen until
 * setPosition places it. While active it is drawn each frame, and it is switched off once the car
 * is more than 50 m past it. The constructor builds the body, so the GameWorld's world, batch,
 * camera and car must already exist.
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

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Stand {
    private Body body;

    private float ratio;
    private float width;
    private float height;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    public Stand(GameWorld gameWorld) {

        // width and height are half-extents, which setAsBox doubles: 0.8 × 2.62 = 2.096 m and 0.8
        // × 2.0 = 1.6 m, so the box is 4.192 m by 3.2 m.
        ratio = 0.8f;
        width = ratio * 2.62f;
        height = ratio * 2.0f;

        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();

        auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("stand"));
        tempPosition = new Vector2();

        create(-100.0f, -100.0f);
    }

    public void setPosition(float x, float y) {
        // The centre goes height above y so the box's bottom edge rests on y; the same body is
        // reused on every call.
        body.setTransform(x, y + height, 0.0f);
        body.setActive(true);
    }

    public void draw() {
        if(body.isActive()) {
            // At zoom 1 this is 2.096 × 2 × 80 ≈ 335 by 256 pixels, and a larger zoom shrinks it.
            sprite.setSize(width * 2.0f * 80.0f / camera.zoom, height * 2.0f * 80.0f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
            tempPosition.set(body.getWorldCenter().x * 80.0f, body.getWorldCenter().y * 80.0f);
            // This reduces to (centre − camera) × 80 / zoom + 400 (or 240) − half the sprite size,
            // so the camera centre lands at (400, 240) and the sprite is centred on the body.
            sprite.setPosition(
                    (tempPosition.x -
                            sprite.getWidth() / 2.0f * camera.zoom -
                            camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                    (tempPosition.y -
                            sprite.getHeight() / 2.0f * camera.zoom -
                            camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom
            );

            sprite.draw(batch);
        }
    }

    public void update() {
        // Only deactivation happens here; an inactive stand is skipped by draw and ignored by the
        // world until setPosition runs again.
        if(body.getPosition().x + 50.0f < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {
        PolygonShape pShape = new PolygonShape();
        pShape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = pShape;
        // As a sensor the fixture reports overlaps but never pushes the car.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);

        pShape.dispose();
    }
}
