/*
 * Manages a pool of ten static triangular rubble bodies in the Box2D world and draws one shared
 * sprite over each active body. The constructor builds every body parked at (-100, -100) and
 * inactive. setPosition activates the first idle body at a given ground point, update retires
 * bodies that fall more than 50 units behind the car, and draw renders only the active ones. A
 * retired body is free again for a later setPosition call, so no more than ten pieces are ever in
 * play.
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

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Rubble3 {
    private float ratio = 3;
    private int quantity = 10;
    /**
     * Half-extents in world units, scaled by ratio: 2.541 wide and 0.75 high, so the sprite covers
     * 5.082 by 1.5 units.
     */
    private float width = ratio * 0.847f;
    private float height = ratio * 0.25f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;
    private ArrayList<Body> bodies;

    public Rubble3(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("rubble"));
        tempPosition = new Vector2();
        bodies = new ArrayList<Body>();
        for (int i = 0; i < quantity; i++) {
            // Every pooled body is built up front, so setPosition never creates bodies during
            // play.
            bodies.add(create(-100, -100));
        }
    }

    public void setPosition(float x, float y) {
        // Takes the first inactive body in list order; if all ten are active the call does
        // nothing. Adding height lifts the body so its lowest vertices (y = -0.75 = -height) rest
        // on y.
        for (int i = 0; i < quantity; i++) {
            if (!bodies.get(i).isActive()) {
                bodies.get(i).setTransform(x, y + height, 0);
                bodies.get(i).setActive(true);
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (bodies.get(i).isActive()) {
                // Recomputed on each call because zoom can change; at zoom 1 the size is 2 * 2.541
                // * 80 = 406.56 by 120 pixels.
                sprite.setSize(2 * width * 80 / camera.zoom, 2 * height * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(bodies.get(i).getWorldCenter().x * 80, bodies.get(i).getWorldCenter().y * 80);
                // Reduces to (center - camera) * 80 / zoom + 400 (240 for y), minus half the
                // sprite size, so the sprite is centred on the body; e.g. zoom 1 with body and
                // camera at the same x gives 400 - 203.28 = 196.72.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.draw(batch);
            }
        }
    }

    public void update() {
        for (int i = 0; i < quantity; i++) {
            if (bodies.get(i).isActive()) {
                // A body more than 50 units left of the car's carcase is deactivated, which hands
                // it back to the pool.
                if (bodies.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) bodies.get(i).setActive(false);
            }
        }
    }

    private Body create(float x, float y) {
        // Triangle in body space: base at y = -0.75 from x = -2.43 to 2.43, apex at (-0.075,
        // 0.66).
        Vector2 vertices[] = new Vector2[3];
        vertices[0] = new Vector2(-ratio * 0.810f, -ratio * 0.250f);
        vertices[1] = new Vector2(ratio * 0.810f, -ratio * 0.250f);
        vertices[2] = new Vector2(-ratio * 0.025f, ratio * 0.220f);

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.80f;
        fixtureDef.shape = polygonShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Tags the body's only fixture with the string "rubble" as user data.
        body.getFixtureList().first().setUserData("rubble");

        // Inactive bodies take no part in the simulation until setPosition places them.
        body.setActive(false);

        // The fixture holds its own copy of the shape, so the shape can be freed here.
        polygonShape.dispose();
        return body;
    }
}
