/*
 * A single static two-piece ramp is built once, inactive at (-100, -100), and reused. setPosition
 * moves and activates it, update deactivates it once it is 50 units behind the car, and draw
 * renders it only while it is active.
 */
package ru.brasalio.game.levels.level_05.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Springboard2 {

    private Body body;
    private float ratio = 1.2F;
    /**
     * Drawing half-extents; ratio 1.2 also scales every collision vertex.
     */
    private float width = ratio * 3.4F;
    private float height = ratio * 1.0F;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Springboard2(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("springboard2"));
        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // Lifting by height puts the base, at local y = -1.2, on y.
        body.setTransform(x, y + height, 0F);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // The sprite spans 2 × width by 2 × height units, at 80 pixels each over zoom,
            // centered on the body's world center relative to the camera.
            sprite.setSize(width * 2F * 80F / camera.zoom, height * 2F * 80F / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2F, sprite.getHeight() / 2F);
            tempPosition.set(body.getWorldCenter().x * 80F, body.getWorldCenter().y * 80F);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2F * camera.zoom - camera.position.x * 80F + camera.zoom * 400F) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2F * camera.zoom - camera.position.y * 80F + camera.zoom * 240F) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        if (body.getPosition().x + 50F < auto.getCarcase().getPosition().x)
            body.setActive(false);
    }

    private void create(float x, float y) {
        // Box2D needs convex outlines with at most eight vertices, so the ramp is made of two.
        final Vector2[] vertices = {
                new Vector2(-3.31F * ratio, -1 * ratio),
                new Vector2(3.24F * ratio, -1 * ratio),
                new Vector2(1.04F * ratio, 0.26F * ratio)
        };
        // This piece shares the vertices (3.24, -1) and (1.04, 0.26) with the first, so the two
        // join along that diagonal into one ramp that rises to 0.95 × 1.2 = 1.14 at its tip.
        final Vector2[] vertices2 = {
                new Vector2(3.24F * ratio, -1 * ratio),
                new Vector2(3.35F * ratio, 0.95F * ratio),
                new Vector2(1.59F * ratio, 0.53F * ratio),
                new Vector2(1.04F * ratio, 0.26F * ratio)
        };
        final PolygonShape shape = new PolygonShape();
        shape.set(vertices);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.8F;
        fixtureDef.shape = shape;
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Reusing the shape works because Box2D copies the shape into each fixture when it is
        // created; the second fixture keeps the same friction.
        shape.set(vertices2);
        body.createFixture(fixtureDef);
        // Both pieces get the same tag, so contact with either one reads as the springboard.
        for (Fixture fixture : body.getFixtureList())
            fixture.setUserData("springboard");
        body.setActive(false);
        shape.dispose();
    }
}
