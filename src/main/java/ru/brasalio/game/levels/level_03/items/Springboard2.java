/*
 * Holds one static springboard made of a single five-sided ramp, created inactive at (-100, -100).
 * setPosition places and activates it, update deactivates it once the car is 50 units ahead, and
 * draw renders it unrotated while active.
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

public class Springboard2 {

    private Body body;
    private float ratio = 1.0f;
    private float width = ratio * 6.06f;
    /**
     * Half-extents. The ramp's base is at -1.0, so raising the body by height puts the base on the
     * y passed in.
     */
    private float height = ratio * 1.0f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    public Springboard2(GameWorld gameWorld){
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("springboard2"));
        tempPosition = new Vector2();

        create(-100.0f, -100.0f);
    }

    /**
     * Relocates the single body and resets its angle to 0. Example: y=2 puts the centre at 3.0 and
     * the base at 2.0.
     */
    public void setPosition(float x, float y){
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    /**
     * World-to-screen conversion at 80 px per unit. The sprite is sized 12.12 by 2 units, scaled
     * by zoom.
     */
    public void draw(){
        if (body.isActive()) {
            sprite.setSize(width * 2 * 80.0f / camera.zoom, height * 2 * 80.0f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
            tempPosition.set(body.getWorldCenter().x * 80.0f, body.getWorldCenter().y * 80.0f);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    /**
     * Example: with the car at x=300, the board is deactivated once its x falls below 250.
     */
    public void update(){
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    /**
     * The base runs 12 units wide at -1.0 and rises to a flat top at 0.97 between x 1.33 and 3.81.
     */
    private void create(float x, float y){
        Vector2[] vertices = new Vector2[5];
        vertices[0] = new Vector2(ratio * -6.00f, ratio * -1.0f);
        vertices[1] = new Vector2(ratio * 6.00f, ratio * -1.0f);
        vertices[2] = new Vector2(ratio * 5.81f, ratio * -0.47f);
        vertices[3] = new Vector2(ratio * 3.81f, ratio * 0.97f);
        vertices[4] = new Vector2(ratio * 1.33f, ratio * 0.97f);

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.8f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        (body.getFixtureList().first()).setUserData("springboard");
        body.setActive(false);

        shape.dispose();
    }
}
