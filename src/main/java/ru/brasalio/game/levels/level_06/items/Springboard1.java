/*
 * Holds one static ramp body in the Box2D world and draws it with a single atlas sprite. The
 * constructor builds the body parked and inactive, and setPosition moves and activates it. draw
 * renders it only while active, and update deactivates it once the car is 50 metres past. Each
 * later setPosition reuses the same body.
 */
package ru.brasalio.game.levels.level_06.items;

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

public class Springboard1 {
    private Body body;
    /**
     * Scale for vertices and half-sizes: the half-width is 3.33 × 1.7 = 5.661 m and the
     * half-height is 1.7 m.
     */
    private float ratio = 1.7f;
    private float width = 3.33f * ratio;
    private float height = 1f * ratio;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Springboard1(GameWorld gameWorld) {
        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();
        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("springboard1"));
        this.tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // The origin is lifted by height so the ramp's base vertices, at -1 × 1.7, rest on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    // Converts world coordinates (80 px per metre) to screen coordinates relative to the camera
    public void draw() {
        if (body.isActive()) {
            // The sprite covers 11.322 by 3.4 metres, which is 905.76 by 272 pixels at zoom 1. No
            // rotation is set, since the body is only placed at angle 0.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        // This only deactivates the body; it stays in the world for the next setPosition.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) body.setActive(false);
    }

    private void create(float x, float y) {
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        PolygonShape shape;

        // Four vertices scaled by 1.7: a base from -5.542 to 5.661 at -1.7, and a flat top from
        // 1.428 to 3.264 at 0.969.
        Vector2[] v = new Vector2[4];
        v[0] = new Vector2(-3.26f * ratio, -1 * ratio);
        v[1] = new Vector2(3.33f * ratio, -1 * ratio);
        v[2] = new Vector2(1.92f * ratio, 0.57f * ratio);
        v[3] = new Vector2(0.84f * ratio, 0.57f * ratio);

        shape = new PolygonShape();
        shape.set(v);

        fixtureDef = new FixtureDef();
        // Density stays at its default; a static body has no mass either way.
        fixtureDef.friction = 0.8f;
        fixtureDef.shape = shape;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("springboard");
        body.setActive(false);

        shape.dispose();
    }
}
