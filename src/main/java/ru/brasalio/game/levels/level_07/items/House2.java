/*
 * Handles a second, wider scenery house, a static sensor box 3.74 by 6 world units with its own
 * sprite. Construction builds the body once and parks it inactive near (-100, -100). setPosition
 * stands it on a given ground y and activates it, update deactivates it 50 units behind the car,
 * and draw shows it only while active.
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

public class House2 {

    private Body body;

    /**
     * Both sizes are half-extents for setAsBox; the drawn sprite is twice each, 3.74 by 6 units.
     */
    private float ratio = 1f;
    private float width = ratio * 1.87f;
    private float height = ratio * 3f;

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

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("house2"));
        tempPosition = new Vector2();
        create(-100f, -100f);

    }


    public void setPosition(float x, float y) {
        // The centre goes half a height above y so the base rests on y, kept upright to match the
        // unrotated sprite.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            sprite.setSize(width * 2f * 80f / camera.zoom, height * 2f * 80f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80f, body.getWorldCenter().y * 80f);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2f * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2f * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        // No activity check is needed: deactivating an already inactive body changes nothing.
        if (body.getPosition().x + 50f < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {

        PolygonShape pc = new PolygonShape();
        pc.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = pc;
        // Being a sensor, the box detects overlaps without pushing any body aside.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        body.setActive(false);

        pc.dispose();

    }



}
