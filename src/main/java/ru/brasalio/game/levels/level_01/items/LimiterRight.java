/*
 * Places a small static triangular body on the level and draws its sprite over it. The constructor
 * builds the body once, parked inactive at (-100, -100). setPosition moves and activates it, and
 * update deactivates it once the car is 50 units past. draw renders it only while it is active, so
 * the one body can be placed again and again.
 */
package ru.brasalio.game.levels.level_01.items;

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

public class LimiterRight {

    private Body body;
    /**
     * Half extents in world units: the triangle spans 2 × width = 1 unit across and 2 × height =
     * 0.25 up, and draw scales both by 80 pixels per unit.
     */
    private float width = 0.5f, height = 0.125f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    // временная переменная для отрисовки
    private Vector2 tempPosition;
    private Sprite sprite;

    public LimiterRight(GameWorld gameWorld){
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("limiter_right"));
        tempPosition = new Vector2();
        create(-100,-100);
    }

    // установка ограничителя
    public void setPosition(float x, float y){
        // Raising the body by height puts the triangle's bottom edge, whose vertices sit at
        // -height, exactly on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    // отрисовка
    public void draw(){
        if(body.isActive()) {
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);

            // Pixel coordinates are shifted by the camera into an 800 × 480 view and divided by
            // zoom. For example, at zoom 1 with camera x 10 and body x 10: 800 − 40 − 800 + 400 =
            // 360, so the 80-pixel sprite is centered at screen x 400.
            sprite.setPosition(
                    (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 800 / 2) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 480 / 2) / camera.zoom
            );
            sprite.draw(batch);
        }
    }

    // обновление
    public void update(){
        if(body.getPosition().x + 50 < auto.getCarcase().getPosition().x){
            body.setActive(false);
        }
    }

    // создание ограничителя
    private void create(float x, float y){
        PolygonShape shape = new PolygonShape();
        // The flat 1-unit base runs from (-0.5, -0.125) to (0.5, -0.125), and the apex is at
        // (0.25, 0.125), so the triangle rises gently from the left and drops steeply on the
        // right.
        shape.set(new Vector2[]{
                new Vector2(width, -height),
                new Vector2(width - height * 2, height),
                new Vector2(-width, -height)
        });

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.8f;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);
        shape.dispose();
    }
}
