/*
 * A single tree body is built once, inactive at (-100, -100). Its sensor box reports contacts
 * without blocking anything. setPosition moves and activates it, update drops it once it is 50
 * units behind the car, and draw renders it while it is active.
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

public class Tree1 {

    private Body body;
    private float ratio = 1.0F;
    /**
     * These half-extents size both the sensor box and the sprite, so the image matches the box
     * exactly at 4.572 by 6.4 units.
     */
    private float width = ratio * 2.286F;
    private float height = ratio * 3.2F;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Tree1(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("tree1"));
        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // Centering the body height above y puts the box's bottom edge on y.
        body.setTransform(x, height + y, 0F);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // 80 pixels per unit divided by zoom; the sprite is centered on the body relative to
            // the camera position.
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
        final PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // A sensor produces no collision response, and no user data is set on this fixture.
        fixtureDef.isSensor = true;
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // The body stays inactive, and so out of the simulation, until setPosition.
        body.setActive(false);
        shape.dispose();
    }
}
