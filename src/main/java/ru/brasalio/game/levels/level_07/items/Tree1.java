/*
 * Holds a single tree, a static sensor box that is created inactive at (-100, -100). setPosition
 * moves it and activates it, draw renders an atlas sprite over it while it is active, and update
 * deactivates it once it trails the car's carcase by more than 50 units along x. There is no pool,
 * so every setPosition call moves this same one tree.
 */
package ru.brasalio.game.levels.level_07.items;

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

public class Tree1 {
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    private Auto auto;
    private Sprite sprite;
    private Body body;
    private Vector2 tempPosition;

    /**
     * Fields initialise in declaration order, so ratio is set before it scales width and height.
     * At 1 the half-extents are 1.74 by 3.2.
     */
    private float ratio = 1f,
                  width = ratio * 1.74f,
                  height = ratio * 3.2f;

    public Tree1(GameWorld gw) {
        world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("tree1"));
        tempPosition = new Vector2();

        // This call assigns body. Every other method dereferences body, so it must run first.
        create(-100f, -100f);
    }

    public void setPosition(float x, float y) {
        // Raising the centre by height puts the box's bottom on y.
        body.setTransform(x, y + height, 0f);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // At zoom 1 the sprite is 3.48 × 80 = 278.4 by 6.4 × 80 = 512 pixels.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

            // The box is centred on the body origin, so the world centre equals the body position.
            // No rotation is applied because the body never turns.
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                               (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);

            sprite.draw(batch);
        }
    }

    public void update() {
        // Runs whether or not the body is active. The tree parked at x = −100 simply stays
        // inactive.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        // A sensor reports overlaps but produces no collision response, so nothing is pushed by
        // the tree.
        fDef.isSensor = true;

        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.StaticBody;
        bDef.position.set(x, y + height);

        body = world.createBody(bDef);
        body.createFixture(fDef);
        body.setActive(false);

        shape.dispose();
    }
}
