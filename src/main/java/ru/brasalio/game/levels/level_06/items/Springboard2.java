/*
 * Holds one static ramp body in the Box2D world and draws it with a single atlas sprite. The ramp
 * is made of two convex fixtures. The constructor builds the body parked and inactive, and
 * setPosition moves and activates it. draw renders it only while active, and update deactivates it
 * once the car is 50 metres past. Each later setPosition reuses the same body.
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

public class Springboard2 {
    private Body body;
    /**
     * Scale for vertices and half-sizes: the half-width is 5.18 × 1.8 = 9.324 m and the
     * half-height is 1.8 m.
     */
    private float ratio = 1.8f;
    private float width = 5.18f * ratio;
    private float height = 1f * ratio;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Springboard2(GameWorld gameWorld) {
        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();
        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("springboard2"));
        this.tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // The origin is lifted by height so the base vertices, at -1 × 1.8, rest on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    // Converts world coordinates (80 px per metre) to screen coordinates relative to the camera
    public void draw() {
        if (body.isActive()) {
            // The sprite covers 18.648 by 3.6 metres, which is 1491.84 by 288 pixels at zoom 1,
            // centred on the body's world centre; no rotation is applied.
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
        FixtureDef fixtureDef2;
        BodyDef bodyDef;
        PolygonShape shape;
        PolygonShape shape2;
        // The main piece runs from a base of -4.81 to 4.98 up the slope to a peak at (2.02, 0.81).
        // It then cuts straight down to (3.42, 0.02); every vertex is multiplied by 1.8.
        Vector2[] v1 = new Vector2[6];
        v1[0] = new Vector2(-4.81f * ratio, -1 * ratio);
        v1[1] = new Vector2(4.98f * ratio, -1 * ratio);
        v1[2] = new Vector2(3.42f * ratio, 0.02f * ratio);
        v1[3] = new Vector2(2.02f * ratio, 0.81f * ratio);
        v1[4] = new Vector2(1.29f * ratio, 0.76f * ratio);
        v1[5] = new Vector2(0.17f * ratio, 0.56f * ratio);

        // This piece fills the bulge above that straight cut. At x = 3.24 the cut is at about
        // 0.12, while this piece reaches 0.42, giving the lip a rounder edge that stays convex.
        Vector2[] v2 = new Vector2[4];
        v2[0] = new Vector2(2.02f * ratio, 0.81f * ratio);
        v2[1] = new Vector2(3.42f * ratio, 0.02f * ratio);
        v2[2] = new Vector2(3.24f * ratio, 0.42f * ratio);
        v2[3] = new Vector2(2.78f * ratio, 0.67f * ratio);

        shape = new PolygonShape();
        shape.set(v1);

        shape2 = new PolygonShape();
        shape2.set(v2);

        fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.8f;
        fixtureDef.shape = shape;

        fixtureDef2 = new FixtureDef();
        fixtureDef2.friction = 0.8f;
        fixtureDef2.shape = shape2;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef2);
        // Both pieces carry the same "springboard" user data, in creation order.
        body.getFixtureList().get(0).setUserData("springboard");
        body.getFixtureList().get(1).setUserData("springboard");
        body.setActive(false);

        // The shapes can be disposed now that the fixtures hold their own copies.
        shape.dispose();
        shape2.dispose();
    }
}
