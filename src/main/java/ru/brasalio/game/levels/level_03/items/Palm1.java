/*
 * Draws a palm sprite over a static Box2D sensor box of half-size 1.97 by 3.2, created once,
 * inactive, at the parking spot (-100, -100). setPosition stands the box on the given y and
 * activates it. update deactivates it after the car's body gets more than 50 units ahead on x, so
 * the palm is no longer drawn and can be placed again. draw converts the body centre to screen
 * space using the camera zoom and position.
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

public class Palm1 {
    private Body body;
    private float width = 1.97f;
    private float height = 3.2f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Palm1(GameWorld gw){
        world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("palm1"));
        tempPosition = new Vector2();

        create(-100, -100);
    }

    public void setPosition(float x, float y){
        // The box is centred on its origin, so y + 3.2 puts its base on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw(){
        if (body.isActive()) {
            // At zoom 1 this gives 1.97 * 2 * 80 = 315.2 by 3.2 * 2 * 80 = 512 pixels; a larger
            // zoom shrinks the sprite proportionally.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom -
                    camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80.0f +
                    camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update(){
        // For example, a palm at x 20 with the car at 71 gives 70 < 71, so it is switched off.
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y){
        PolygonShape tempShape = new PolygonShape();
        tempShape.setAsBox(width, height);
        FixtureDef tempFD = new FixtureDef();
        tempFD.shape = tempShape;
        // Sensor flag keeps the palm from blocking anything that touches it.
        tempFD.isSensor = true;
        BodyDef tempBD = new BodyDef();
        tempBD.type = BodyDef.BodyType.StaticBody;
        tempBD.position.set(x, y + height);
        body = world.createBody(tempBD);
        body.createFixture(tempFD);
        body.setActive(false);
        tempShape.dispose();
    }
}
