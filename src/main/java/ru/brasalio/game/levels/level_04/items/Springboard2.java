/*
 * Builds one static triangular ramp body and draws a springboard sprite centred over it. The
 * constructor creates the body at (-100, -100) and inactive. setPosition moves it so the base lies
 * on the given y and activates it. draw renders it only while active, and update deactivates it
 * once the car's carcase is more than 50 units further right. The single fixture has friction 0.8
 * and carries the user data "springboard".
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

public class Springboard2 {
    private Body body;
    private float ratio = 1;
    /**
     * Sprite half-extents: 12.02 by 2 world units, slightly wider than the triangle's 11.94.
     */
    private float width = ratio * 6.01f;
    private float height = ratio * 1;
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
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("springboard2"));
        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // Adding height aligns the triangle's base (y = -1) with y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // At zoom 1 the sprite is 961.6 by 160 pixels; it is recalculated each frame for the
            // current zoom.
            sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Reduces to (center - camera) * 80 / zoom + 400 (240 for y) minus half the sprite;
            // e.g. zoom 1 with body and camera at the same x gives 400 - 480.8 = -80.8.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        // More than 50 units behind the car's carcase means the body is switched off.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {
        Vector2 vertices[] = new Vector2[3];
        // Base from x = -5.97 to 5.97 at y = -1, apex at (0.74, 0.97). The left slope climbs 1.97
        // over 6.71 units, and the right side drops over 5.23.
        vertices[0] = new Vector2(-ratio * 5.970f, -ratio * 1.000f);
        vertices[1] = new Vector2(ratio * 5.970f, -ratio * 1.000f);
        vertices[2] = new Vector2(ratio * 0.740f, ratio * 0.970f);

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.80f;
        fixtureDef.shape = polygonShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Tags the body's only fixture with the string "springboard" as user data.
        body.getFixtureList().first().setUserData("springboard");

        body.setActive(false);

        // The fixture owns a copy of the shape, so this one is disposed.
        polygonShape.dispose();
    }
}
