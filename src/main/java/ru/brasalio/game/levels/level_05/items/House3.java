/*
 * Places one static sensor box in the Box2D world and draws a sprite over it while it is active,
 * scaled and shifted for the camera's position and zoom. The constructor builds the body inactive
 * at (-100, -100). setPosition moves it so its bottom edge sits on the given y and activates it.
 * update deactivates it once it is more than 50 units behind the car body's x.
 */
package ru.brasalio.game.levels.level_05.items;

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

public class House3 {
    private Body body;

    /**
     * width and height are half-extents for setAsBox, so the box is 2.26 by 7.6 world units; ratio
     * scales both.
     */
    private float ratio = 1.0f;
    private float width = ratio * 1.13f;
    private float height = ratio * 3.8f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;

    private Vector2 tempPosition;

    public House3(GameWorld world) {
        this.world = world.getWorld();
        batch = world.getBatch();
        camera = world.getCamera();
        auto = world.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("house3"));

        tempPosition = new Vector2();

        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // Adding the half-height makes y the bottom edge: y = 0 puts the centre at 3.8.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // Full box size times 80, divided by zoom: at zoom 1 the sprite is 180.8 by 608.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Example at zoom 1 with body and camera both at x = 10: 800 - 90.4 - 800 + 400 =
            // 309.6.
            sprite.setPosition(
                    (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom
            );
            sprite.draw(batch);
        }
    }

    public void update() {
        // The body is only deactivated, never destroyed, so a later setPosition can reuse it.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        // As a sensor the box reports contacts but produces no collision response.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);

        polygonShape.dispose();
    }
}
