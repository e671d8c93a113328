/*
 * Keeps one static sensor box with a sign sprite in the Box2D world, narrower than a 0.57
 * half-width box. The body starts at (-100, -100) inactive. setPosition places it with its base on
 * the given y and activates it, draw renders it while active, and update deactivates it once the
 * car's carcase has gone more than 50 units past. The single body is simply moved by each
 * setPosition call.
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

public class Sign4 {
    private Body body;
    private float ratio = 1;
    /**
     * Half-extents: box and sprite span 0.96 by 3.6 world units.
     */
    private float width = ratio * 0.48f;
    private float height = ratio * 1.8f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Sign4(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("sign4"));
        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // The centre is lifted by height so the box's bottom edge lands on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // At zoom 1 this gives 76.8 by 288 pixels; it is recomputed because zoom can change
            // between frames.
            sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Equals (center - camera) * 80 / zoom + 400 (240 for y) minus half the sprite; e.g.
            // zoom 0.5, center x 20, camera x 18: 320 + 400 - 76.8 = 643.2.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        // Runs even when the body is already inactive, with no further effect.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {
        PolygonShape polygonShape = new PolygonShape();
        // setAsBox takes half-widths, giving a 0.96 by 3.6 box that matches the sprite.
        polygonShape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        // As a sensor the box only reports contacts.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        body.setActive(false);

        // The shape is copied into the fixture, so it can be disposed now.
        polygonShape.dispose();
    }
}
