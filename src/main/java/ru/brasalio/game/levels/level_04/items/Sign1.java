/*
 * Places one static sensor box carrying a sign sprite in the Box2D world. The body is created
 * once, parked at (-100, -100) and inactive. setPosition moves and activates it, draw renders it
 * only while active, and update deactivates it once the car's carcase is more than 50 units past
 * it. With a single body, a second setPosition call just moves the sign.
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

public class Sign1 {
    private Body body;
    private float ratio = 1;
    /**
     * Half-extents: box and sprite both span 1.14 by 3.6 world units.
     */
    private float width = ratio * 0.57f;
    private float height = ratio * 1.8f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Sign1(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("sign1"));
        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // Adding height puts the bottom edge of the box on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // At zoom 1 this is 91.2 by 288 pixels; it is reset each call because zoom can change.
            sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Equals (center - camera) * 80 / zoom + 400 (240 for y) minus half the sprite size;
            // e.g. zoom 0.5, center x 20, camera x 18: 320 + 400 - 91.2 = 628.8.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        // Runs even while inactive; deactivating an inactive body changes nothing.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {
        PolygonShape polygonShape = new PolygonShape();
        // setAsBox takes half-widths, so the fixture matches the 2 * width by 2 * height sprite.
        polygonShape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        // A sensor reports contacts but does not push the car.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        body.setActive(false);

        // The fixture keeps its own copy of the shape, so this one can be freed.
        polygonShape.dispose();
    }
}
