/*
 * Draws a wide house sprite over a static, non-colliding Box2D box. The constructor builds that
 * box once at the parking spot (-100, -100) and leaves it inactive. setPosition moves the box onto
 * the ground line y and activates it. draw skips the body while it is inactive. update turns the
 * body off when it trails the car's body by more than 50 units on x, which frees the object for
 * another setPosition call.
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

public class House2 {
    private Body body;
    private float ratio = 1.2f;
    /**
     * Half-extents after scaling: 6.76 * 1.2 = 8.112 and 2.76 * 1.2 = 3.312.
     */
    private float width = 6.76f * ratio;
    private float height = 2.76f * ratio;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public House2(GameWorld gw){
        world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("house2"));
        tempPosition = new Vector2();

        create(-100, -100);
    }

    public void setPosition(float x, float y){
        // Raising the centre by the half-height lands the box's lower edge exactly on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw(){
        if (body.isActive()) {
            // Twice the half-extent, scaled by 80 and divided by zoom: at zoom 2 the width is
            // 8.112 * 160 / 2 = 648.96 pixels.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // With zoom 2 and the centre at the camera's x, x = (-324.48 * 2 + 800) / 2 = 75.52,
            // so the sprite's left edge stays on screen at that spot.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom -
                    camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80.0f +
                    camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update(){
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y){
        PolygonShape tempShape = new PolygonShape();
        tempShape.setAsBox(width, height);
        FixtureDef tempFD = new FixtureDef();
        tempFD.shape = tempShape;
        // As a sensor the box reports contacts but exerts no force on the car.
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
