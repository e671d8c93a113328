/*
 * Manages one house decoration as a static sensor box, so nothing collides with it. The box is
 * created inactive far away. setPosition places and activates it, update deactivates it once it
 * falls more than 50 units behind the car, and draw shows the house sprite only while the box is
 * active. Because there is only one body, calling setPosition again relocates that same house.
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

public class House2 {
    private Body body;
    /**
     * Half extents in world units; ratio comes first, so it holds 1 when width and height are
     * computed.
     */
    private float ratio = 1.0f, width = 3.47f*ratio, height = 4.2f*ratio;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;

    private Vector2 tempPosition;


    public House2(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("house2"));
        tempPosition = new Vector2();

        create(-100.0f, -100.0f);
    }

    /**
     * The centre is lifted by the half height, so the house stands on _y: 6.94 wide and 8.4 tall.
     */
    public void setPosition(float _x, float _y) {
        body.setTransform(_x, _y + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // Full box size in pixels, at 80 per unit, divided by zoom.
            sprite.setSize(width * 2.0f * 80.0f / camera.zoom, height * 2.0f * 80.0f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
            tempPosition.set(body.getWorldCenter().x * 80.0f, body.getWorldCenter().y * 80.0f);
            // Moves from world to screen by removing the camera centre, adding 400 and 240
            // zoom-scaled pixels and dividing by zoom, so the sprite is centred on the box.
            sprite.setPosition(
                    (tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        if (body.getPosition().x + 50.0f < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    /**
     * Lifts the centre by the half height, like setPosition, and disposes the shape once the
     * fixture holds its own copy.
     */
    private void create(float _x, float _y) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width, height);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        bodyDef.position.set(_x, _y + height);

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);
        polygonShape.dispose();
    }

}
