/*
 * Holds one static springboard ramp made of three fixtures, created inactive far off at (-100,
 * -100). setPosition moves it into place and activates it. update deactivates it once the car is
 * 50 units past it, and draw renders it unrotated while active.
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

public class Springboard1 {

    private Body body;
    /**
     * Scales every vertex and both half-extents. At 1.0 the listed numbers are used as they stand.
     */
    private float ratio = 1.0f;
    /**
     * Half-extents. Every fixture's bottom is at -1.20, so raising the body by height rests the
     * ramp on the y passed in.
     */
    private float width = ratio * 4.39f;
    private float height = ratio * 1.2f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    public Springboard1(GameWorld gameWorld){
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("springboard1"));
        tempPosition = new Vector2();

        create(-100.0f, -100.0f);
    }

    /**
     * There is a single body, so a second call relocates the same ramp. The angle is always reset
     * to 0. Example: y=3 puts the centre at 4.2 and the base at 3.0.
     */
    public void setPosition(float x, float y){
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    /**
     * No rotation is applied: the body is static and every transform shown sets angle 0.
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
     * Deactivates once the body is more than 50 units behind the car's carcase. Only setPosition
     * reactivates it.
     */
    public void update(){
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    /**
     * A sloped quad rising to 1.18, a block spanning x 2.85 to 3.87 up to 0.03, and a thin plate
     * spanning x 2.85 to 4.37.
     */
    private void create(float x, float y){
        Vector2[] vertices = new Vector2[4];
        vertices[0] = new Vector2(ratio * 2.90f, ratio * 1.18f);
        vertices[1] = new Vector2(ratio * -4.30f, ratio * -1.20f);
        vertices[2] = new Vector2(ratio * -1.09f, ratio * -1.20f);
        vertices[3] = new Vector2(ratio * 3.23f, ratio * 0.19f);

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.8f;
        fixtureDef.shape = shape;

        Vector2[] vertices1 = new Vector2[4];
        vertices1[0] = new Vector2(ratio * 3.87f, ratio * -1.20f);
        vertices1[1] = new Vector2(ratio * 3.87f, ratio * 0.03f);
        vertices1[2] = new Vector2(ratio * 2.85f, ratio * 0.03f);
        vertices1[3] = new Vector2(ratio * 2.85f, ratio * -1.20f);

        PolygonShape shape1 = new PolygonShape();
        shape1.set(vertices1);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.friction = 0.8f;
        fixtureDef1.shape = shape1;

        Vector2[] vertices2 = new Vector2[4];
        vertices2[0] = new Vector2(ratio * 4.37f, ratio * -1.20f);
        vertices2[1] = new Vector2(ratio * 4.37f, ratio * -1.01f);
        vertices2[2] = new Vector2(ratio * 2.85f, ratio * -1.01f);
        vertices2[3] = new Vector2(ratio * 2.85f, ratio * -1.20f);

        PolygonShape shape2 = new PolygonShape();
        shape2.set(vertices2);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.friction = 0.8f;
        fixtureDef2.shape = shape2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // At the default (-100, -100) the body sits at (-100, -98.8), where it stays inactive.
        bodyDef.position.set(x, y + height);

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef1);
        body.createFixture(fixtureDef2);
        (body.getFixtureList().get(0)).setUserData("springboard");
        (body.getFixtureList().get(1)).setUserData("springboard");
        (body.getFixtureList().get(2)).setUserData("springboard");
        body.setActive(false);

        // Fixtures hold their own copies of the shapes, so all three can be released.
        shape.dispose();
        shape1.dispose();
        shape2.dispose();
    }

}
