/*
 * Places a single static sensor booth in the Box2D world, draws its atlas sprite over it, and
 * switches it off once the car has driven far enough past. The constructor builds the body
 * inactive at (-100, -100 + height). setPosition later moves and activates it. draw and update act
 * only while it is active, so the booth is reused rather than rebuilt.
 */
package ru.brasalio.game.levels.level_02.items;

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

public class Booth {
    private Body body;
    private float ratio = 1f;

    /**
     * These are half-extents for setAsBox, so with ratio 1 the body is 3.18 by 4 units.
     */
    private float width = ratio * 1.59f;
    private float height = ratio * 2f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    public Booth (GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("booth"));
        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition (float pos_x, float pos_y) {
        // Adding height, a half-extent, puts the bottom edge at pos_y.
        body.setTransform(pos_x, pos_y + height, 0);
        body.setActive(true);
    }

    public void draw () {
        if (body.isActive()) {
            // 80 converts world units to pixels before dividing by zoom; at zoom 1 the sprite is
            // 1.59*2*80 = 254.4 px wide.
            sprite.setSize(width * 2 * 80f / camera.zoom, height * 2 * 80f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

            tempPosition.set(body.getWorldCenter().x * 80f, body.getWorldCenter().y * 80f);
            sprite.setPosition(
                    (tempPosition.x - ((sprite.getWidth() / 2) * camera.zoom) - camera.position.x * 80f + (camera.zoom * 400f)) / camera.zoom,
                    (tempPosition.y - ((sprite.getHeight() / 2) * camera.zoom) - camera.position.y * 80f + (camera.zoom * 240f)) / camera.zoom
            );
            sprite.draw(batch);
        }
    }

    public void update () {
        // Deactivates once the car body is more than 50 units further along x; only setPosition
        // activates it again.
        if (body.getPosition().x + 50f < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create (float pX, float pY) {
        PolygonShape pShape = new PolygonShape();
        pShape.setAsBox(width, height);

        FixtureDef defForShape = new FixtureDef();
        defForShape.shape = pShape;
        // As a sensor, the fixture reports contacts without pushing the car.
        defForShape.isSensor = true;

        BodyDef defForBody = new BodyDef();
        defForBody.type = BodyDef.BodyType.StaticBody;
        defForBody.position.set(pX, pY + height);

        body = world.createBody(defForBody);
        body.createFixture(defForShape);
        body.setActive(false);

        pShape.dispose();
    }
}
