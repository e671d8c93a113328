/*
 * Keeps one static four-sided platform in the Box2D world and its sprite, and tags the platform's
 * fixture "springboard" so contact code can recognise it. The constructor parks the body,
 * inactive, at (-100, -100). setPosition moves it and switches it on, update switches it off once
 * the car is more than 50 units ahead, and draw renders it only while it is active. World, batch,
 * camera and car are read from GameWorld at construction, so GameWorld must already provide them.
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

public class Cart2 {
    private Body body;
    /**
     * Scales every dimension, so width and height below are half-extents of 6.12 and 1.125 world
     * units.
     */
    private float ratio = 1.5f;
    private float width = ratio * 4.08f;
    private float height = ratio * 0.75f;
    private String pathTexture = "levels/level-01/cart2.png";
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Cart2(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        TextureAtlas textureAtlas = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01);
        sprite = new Sprite(textureAtlas.findRegion("cart2"));

        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float xWorld, float yWorld) {
        // The origin sits height above yWorld, so yWorld is where the bottom edge (local y =
        // -height) lands, and the angle is reset to 0.
        body.setTransform(xWorld, yWorld + height, 0);
        body.setActive(true);
    }

    /**
     * Twice the half-height field, giving 2.25 units, which is the bounding height the sprite
     * uses. The polygon itself spans from -1.125 to 0.93.
     */
    public float getHeight() {
        return (height * 2);
    }

    public void draw() {
        if (body.isActive()) {
            // Uses 80 pixels per world unit divided by zoom, so at zoom 1 the sprite is 979.2 by
            // 180 pixels.
            sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Reduces to (center - camera) * 80 / zoom + 400 minus half the sprite size, so a body
            // at the camera position is centred on screen point (400, 240). The batch must already
            // be begun.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + 400 * camera.zoom) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + 240 * camera.zoom) / camera.zoom);

            sprite.draw(batch);
        }
    }

    public void update() {
        // Deactivation is one-way here, and only setPosition turns the body back on.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float xWorld, float yWorld) {
        Vector2[] vertices = new Vector2[] { new Vector2(-4.08f * ratio, -0.75f * ratio), new Vector2(3.68f * ratio, -0.75f * ratio),
                                             new Vector2(4.08f * ratio, 0.62f * ratio), new Vector2(-0.75f * ratio, 0.62f * ratio) };
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.9f;
        fixtureDef.shape = polygonShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(xWorld, yWorld + height);

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // This is the only fixture created, so the tag covers the whole body.
        body.getFixtureList().first().setUserData("springboard");
        body.setActive(false);
        // Box2D copies the shape into the fixture, so the local shape can be freed.
        polygonShape.dispose();
    }
}
