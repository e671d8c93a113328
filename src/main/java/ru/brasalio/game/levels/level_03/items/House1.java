/*
 * Shows a house image in the level, backed by a static Box2D sensor box that never pushes
 * anything. The constructor builds the body once, inactive, at the parking spot (-100, -100).
 * setPosition moves the body so the box's bottom edge rests on the given y and makes it active.
 * update switches it off once the car's body is more than 50 units further along x. draw renders
 * only while the body is active, so the same instance can be placed again after it has been left
 * behind.
 */
package ru.brasalio.game.levels.level_03.items;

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

public class House1 {
    private Body body;
    private float ratio = 1.2f;
    /**
     * Half-extents for setAsBox, scaled by ratio: 2.82 * 1.2 = 3.384 wide and 2.5 * 1.2 = 3.0
     * high, so the full box is twice these values.
     */
    private float width = 2.82f * ratio;
    private float height = 2.5f * ratio;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public House1(GameWorld gw){
        world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("house1"));
        tempPosition = new Vector2();

        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // The body's origin is the box centre, so adding the half-height puts the bottom edge on
        // y, and angle 0 clears any rotation.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // World-to-screen conversion: with zoom 1 and both the centre and the camera at x 10,
            // the sprite is 541.44 wide, so x = 800 - 270.72 - 800 + 400 = 129.28.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom -
                    camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80.0f +
                    camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update(){
        // Deactivation does not move the body; it stays where it was until setPosition moves it
        // again.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y){
        PolygonShape tempShape = new PolygonShape();
        tempShape.setAsBox(width, height);
        FixtureDef tempFD = new FixtureDef();
        tempFD.shape = tempShape;
        tempFD.isSensor = true;
        BodyDef tempBD = new BodyDef();
        tempBD.type = BodyDef.BodyType.StaticBody;
        tempBD.position.set(x, y + height);
        body = world.createBody(tempBD);
        body.createFixture(tempFD);
        body.setActive(false);
        // The fixture keeps its own copy of the shape, so the shape can be freed once the fixture
        // exists.
        tempShape.dispose();
    }
}
