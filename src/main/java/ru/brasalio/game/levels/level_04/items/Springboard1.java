/*
 * Builds one static ramp body out of three convex fixtures and draws a springboard sprite over it.
 * The body is created once at (-100, -100) and left inactive. setPosition moves it so its base
 * rests on the given y and activates it, draw renders it while active, and update deactivates it
 * once the car's carcase is more than 50 units further right. All three fixtures share friction
 * 0.8 and the user data "springboard", so a contact on any piece carries the same tag.
 */
package ru.brasalio.game.levels.level_04.items;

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
    private float ratio = 1;
    /**
     * Sprite half-extents: 16.36 by 4 world units; the fixtures span x from -8.15 to 8.18 and y
     * from -2 to 1.97.
     */
    private float width = ratio * 8.18f;
    private float height = ratio * 2;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    public Springboard1(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("springboard1"));
        tempPosition = new Vector2();
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // Every fixture's bottom is at -2 = -height, so adding height puts the ramp's base on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }

    public void draw() {
        if (body.isActive()) {
            // At zoom 1 the sprite is 2 * 8.18 * 80 = 1308.8 by 320 pixels.
            sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Reduces to (center - camera) * 80 / zoom + 400 (240 for y) minus half the sprite
            // size; e.g. zoom 1, center x 50, camera x 52: -160 + 400 - 654.4 = -414.4, so the
            // left end starts off screen.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update() {
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
        }
    }

    private void create(float x, float y) {
        Vector2 vertices[] = new Vector2[3];
        // Box2D polygons must be convex and hold at most eight vertices, so the outline is split.
        // The first piece is the long slope: a triangle rising from (-8.15, -2) to a vertical edge
        // at x = 4.14 topped at 1.97.
        vertices[0] = new Vector2(-ratio * 8.150f, -ratio * 2.000f);
        vertices[1] = new Vector2(ratio * 4.140f, -ratio * 2.000f);
        vertices[2] = new Vector2(ratio * 4.140f, ratio * 1.970f);

        PolygonShape polygonShape1 = new PolygonShape();
        polygonShape1.set(vertices);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.friction = 0.80f;
        fixtureDef1.shape = polygonShape1;

        vertices = new Vector2[5];
        // The second piece lies between x = 4.14 and 5.88. Its top runs from 1.76 through (5.44,
        // 1.78) and drops to 0.69, sharing its left edge with the triangle.
        vertices[0] = new Vector2(ratio * 4.140f, -ratio * 2.000f);
        vertices[1] = new Vector2(ratio * 5.880f, -ratio * 2.000f);
        vertices[2] = new Vector2(ratio * 5.880f, ratio * 0.690f);
        vertices[3] = new Vector2(ratio * 5.440f, ratio * 1.780f);
        vertices[4] = new Vector2(ratio * 4.140f, ratio * 1.760f);

        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vertices);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.friction = 0.80f;
        fixtureDef2.shape = polygonShape2;

        vertices = new Vector2[6];
        // The third piece runs from x = 5.88 to 8.18. It shares the edge from y = -2 to 0.69 at x
        // = 5.88 with the second piece and falls back to the base at x = 7.55.
        vertices[0] = new Vector2(ratio * 5.880f, ratio * 0.690f);
        vertices[1] = new Vector2(ratio * 5.880f, -ratio * 2.000f);
        vertices[2] = new Vector2(ratio * 7.550f, -ratio * 2.000f);
        vertices[3] = new Vector2(ratio * 8.180f, -ratio * 1.110f);
        vertices[4] = new Vector2(ratio * 8.180f, -ratio * 0.680f);
        vertices[5] = new Vector2(ratio * 7.590f, ratio * 0.690f);

        PolygonShape polygonShape3 = new PolygonShape();
        polygonShape3.set(vertices);

        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.friction = 0.80f;
        fixtureDef3.shape = polygonShape3;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef1);
        body.createFixture(fixtureDef2);
        body.createFixture(fixtureDef3);
        // Fixtures are tagged by index; all three get the same string, so their order does not
        // matter.
        body.getFixtureList().get(0).setUserData("springboard");
        body.getFixtureList().get(1).setUserData("springboard");
        body.getFixtureList().get(2).setUserData("springboard");

        // Kept inactive so the parked ramp takes no part in the simulation until setPosition.
        body.setActive(false);

        // Each shape is copied into its fixture, so all three can be freed once the body is built.
        polygonShape1.dispose();
        polygonShape2.dispose();
        polygonShape3.dispose();
    }
}
