/*
 * Keeps a fixed pool of twenty physics bodies shaped like a candy, places them in the world, draws
 * them and frees them again. The constructor builds every body up front, each one inactive.
 * setPosition takes the first free body and pins it as a static body, setDynamic lets every placed
 * body move under physics, and update frees bodies the car has passed so setPosition can reuse
 * them. draw maps each active body's position and angle onto one shared sprite and draws it once
 * per body.
 */
package ru.brasalio.game.levels.level_07.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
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

public class Candy2 {
    /**
     * Half-extents in world units: the outline below spans x from -0.43 to 0.43 and y from -0.2 to
     * 0.2, so draw doubles these values and setPosition lifts the body by height.
     */
    private float width , height;
    /**
     * Pool size; draw, update and setDynamic index up to this value, which relies on the list
     * holding exactly this many bodies.
     */
    private int quantity;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    private Auto auto;

    private Sprite sprite;

    /**
     * Reused every frame so that draw allocates no vectors.
     */
    private Vector2 tempPosition;

    /**
     * An active body is in play and an inactive body is free for setPosition to take.
     */
    private ArrayList<Body> list;

    public Candy2 (GameWorld gameWorld) {
        width = 0.432f;
        height = 0.2f;
        quantity = 20;

        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("candy2"));

        this.tempPosition = new Vector2();

        this.list = new ArrayList<Body>();

        // Needs world to be set above, because each body is created in it.
        createBoxesLists();
    }

    // Places the first inactive pooled body at the given point as a static body
    public void setPosition(float px, float py) {
        // Only the first free body is used; if all twenty are in play, the call places nothing.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                // Raising the centre by the half-height puts the bottom edge at py, and the angle
                // is reset to 0 for a reused body.
                list.get(i).setTransform(px, py + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // World units are converted to screen pixels (80 px per unit, 800x480 view)
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                // Rotation is about the sprite's centre so it turns around the body's position.
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

                tempPosition.set(list.get(i).getPosition().x * 80, list.get(i).getPosition().y * 80);

                // Example: at zoom 1 the sprite is 69.12 by 32 px. With the body and the camera
                // both at x = 10, x = 800 - 34.56 - 800 + 400 = 365.44, so the sprite is centred
                // at 400, the middle of the view.
                sprite.setPosition(
                        (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                // The caller must have begun the batch, as SpriteBatch requires.
                sprite.draw(batch);
            }
        }
    }

    public void update() {
        for (int i = 0; i < quantity; i++) {
            // A body is freed once the car body is more than 50 units ahead of it. For example, a
            // candy at x = 100 is freed when the car passes x = 150.
            if (list.get(i).isActive() && (list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x)) {
                list.get(i).setActive(false);
            }
        }
    }

    private void createBoxesLists() {
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
        }
    }

    private Body create() {
        // Box2D polygons are convex and hold at most 8 vertices by default, so the outline is
        // split into four pieces: left cap, bottom arc, top arc and right cap. The array can be
        // refilled because set copies the points.
        Vector2[] vertices = new Vector2[8];

        vertices[0] = new Vector2( -0.31f, -0.14f);
        vertices[1] = new Vector2( -0.26f, 0.15f);
        vertices[2] = new Vector2( -0.34f, 0.11f);
        vertices[3] = new Vector2( -0.4f, 0.07f);
        vertices[4] = new Vector2( -0.43f, 0.03f);
        vertices[5] = new Vector2( -0.43f, -0.02f);
        vertices[6] = new Vector2( -0.41f, -0.06f);
        vertices[7] = new Vector2( -0.37f, -0.1f);

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.5f;
        fixtureDef.friction = 0.9f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = polygonShape;

        vertices[0] = new Vector2( -0.26f, 0.15f);
        vertices[1] = new Vector2( -0.31f, -0.14f);
        vertices[2] = new Vector2( -0.24f, -0.17f);
        vertices[3] = new Vector2( -0.15f, -0.19f);
        vertices[4] = new Vector2( -0.06f, -0.2f);
        vertices[5] = new Vector2( 0.05f, -0.2f);
        vertices[6] = new Vector2( 0.16f, -0.19f);
        vertices[7] = new Vector2( 0.26f, -0.17f);

        PolygonShape polygonShape1 = new PolygonShape();
        polygonShape1.set(vertices);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.5f;
        fixtureDef1.friction = 0.9f;
        fixtureDef1.density = 0.5f;
        fixtureDef1.shape = polygonShape1;

        vertices[0] = new Vector2( -0.26f, 0.15f);
        vertices[1] = new Vector2( 0.26f, -0.17f);
        vertices[2] = new Vector2( 0.3f, 0.14f);
        vertices[3] = new Vector2( 0.23f, 0.17f);
        vertices[4] = new Vector2( 0.15f, 0.19f);
        vertices[5] = new Vector2( 0.07f, 0.2f);
        vertices[6] = new Vector2( -0.02f, 0.2f);
        vertices[7] = new Vector2( -0.14f, 0.18f);

        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vertices);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.5f;
        fixtureDef2.friction = 0.9f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = polygonShape2;

        vertices[0] = new Vector2( 0.3f, 0.14f);
        vertices[1] = new Vector2( 0.26f, -0.17f);
        vertices[2] = new Vector2( 0.33f, -0.14f);
        vertices[3] = new Vector2( 0.39f, -0.1f);
        vertices[4] = new Vector2( 0.42f, -0.05f);
        vertices[5] = new Vector2( 0.43f, -0.01f);
        vertices[6] = new Vector2( 0.41f, 0.05f);
        vertices[7] = new Vector2( 0.36f, 0.1f);

        PolygonShape polygonShape3 = new PolygonShape();
        polygonShape3.set(vertices);

        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.5f;
        fixtureDef3.friction = 0.9f;
        fixtureDef3.density = 0.5f;
        fixtureDef3.shape = polygonShape3;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The starting position has no effect, because setPosition moves the body before it
        // becomes active.
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef1);
        body.createFixture(fixtureDef2);
        body.createFixture(fixtureDef3);

        // Every piece carries the same tag, so a contact with any part of the body reads as the
        // same item.
        body.getFixtureList().get(0).setUserData("candy");
        body.getFixtureList().get(1).setUserData("candy");
        body.getFixtureList().get(2).setUserData("candy");
        body.getFixtureList().get(3).setUserData("candy");

        // Created inactive so the body stays out of the simulation and stays in the free pool.
        body.setActive(false);

        // Box2D copies a shape into each fixture, so the shapes can be released once the fixtures
        // exist.
        polygonShape.dispose();
        polygonShape1.dispose();
        polygonShape2.dispose();
        polygonShape3.dispose();

        return body;
    }

    /**
     * Changes only the placed bodies from static to dynamic; free bodies stay inactive and
     * unaffected.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
