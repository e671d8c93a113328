/*
 * Places a cross as a static sensor box in the Box2D world and draws its atlas sprite over it. The
 * body is created inactive far off-level. setPosition puts its bottom edge on a point and
 * activates it. Each frame, update deactivates it once the car has gone well past it, and draw
 * renders it only while active.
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

public class Cross2 {
    private float ratio = 1f; //масштабирование размеров
    /**
     * Half extents in world units, so the box is 1.28 by 1.44.
     */
    private float width = 0.64f * ratio; // половина размера по x
    private float height = 0.72f * ratio; // половина размера по y

    private World world;
    private Body body;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Sprite sprite;
    private Auto auto;

    private Vector2 tempPosition;

    public Cross2(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("cross2"));
        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // Offsetting by height makes y the bottom edge: setPosition(3, 1) centres the body at (3,
        // 1.72).
        body.setTransform(x, y + height, 0f);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // At zoom 1 the sprite is 102.4 by 115.2 pixels, and at zoom 2 it is half that.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // The camera position lands at pixel (400, 240). With body and camera at the same x
            // and zoom 1, this gives 400 - 51.2 = 348.8, which centres the sprite.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        // With the body at x = 20, deactivation happens once the carcase passes x = 70.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {
        PolygonShape poly = new PolygonShape();
        poly.setAsBox(width, height);//половина размера по x и умножение на 2 что бы получить полный размер

        FixtureDef fDef = new FixtureDef();
        fDef.shape = poly;
        fDef.isSensor = true;

        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.StaticBody;
        bDef.position.set(x, y + height);

        body = world.createBody(bDef);
        body.createFixture(fDef);
        // It stays out of the simulation until setPosition activates it.
        body.setActive(false);

        poly.dispose();
    }

}
