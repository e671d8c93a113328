/*
 * Places one small, solid triangular wedge in the Box2D world together with its sprite. Unlike the
 * house items it is not a sensor, so the car collides with it, with friction 0.8. It follows the
 * same lifecycle: parked inactive at (-100, -100), positioned and activated by setPosition,
 * deactivated by update once the car is more than 50 units past, and drawn only while active.
 */
package ru.brasalio.game.levels.level_01.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class LimiterLeft {
    private Body body;
    /**
     * Half-extents, so the wedge spans 1 by 0.25 units.
     */
    private float width = 0.5f;
    private float height = 0.125f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public LimiterLeft(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        TextureAtlas textureAtlas = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01);
        sprite = new Sprite(textureAtlas.findRegion("limiter_left"));

        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float xWorld, float yWorld) {
        // yWorld becomes the flat base at local y = -0.125.
        body.setTransform(xWorld, yWorld + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // At zoom 1 the sprite is 80 by 20 pixels.
            sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Example: a body 1 unit right of the camera at zoom 2 gives x = 40 + 400 - 20 = 420.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + 400 * camera.zoom) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + 240 * camera.zoom) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            // Only setPosition turns the body back on.
            body.setActive(false);
        }
    }

    private void create(float xWorld, float yWorld) {
        PolygonShape polygonShape = new PolygonShape();
        // The vertices are (0.5, -0.125), (-0.25, 0.125) and (-0.5, -0.125), in counter-clockwise
        // order. The base spans the full width and the peak is shifted left by twice the height,
        // giving a long slope on the right and a short, steep one on the left.
        polygonShape.set(new Vector2[] { new Vector2(width, -height), new Vector2(-width + 2 * height, height), new Vector2(-width, -height) });

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.friction = 0.8f;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(xWorld, yWorld + height);

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);
        // The shape is freed once the fixture has copied it.
        polygonShape.dispose();
    }
}
