/*
 * Keeps a fixed pool of ten cone-shaped Box2D bodies and draws them as one sprite from the level
 * atlas. The constructor builds every body in advance, inactive and parked at (-20, 20).
 * setPosition takes a free body and turns it on as a static body. setDynamic later hands all
 * placed cones over to the physics simulation. update frees cones left far behind the car so that
 * setPosition can reuse them, and draw maps each active body's position and angle to screen space.
 */
package ru.brasalio.game.levels.level_06.items;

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

public class Cone3 {
    /**
     * Scales every vertex and both half-extents; with 2 the cone spans x from -0.42 to 0.42 and y
     * from -0.5 to 0.5, about 0.84 m wide and 1 m tall.
     */
    private float ratio;

    /**
     * Half-extents of the cone, 0.426 and 0.5 m, used to size the sprite; height also lifts placed
     * cones so their base rests at the given y.
     */
    private float width;
    private float height;

    /**
     * Size of the pool. draw, update and setDynamic index list from 0 to quantity, which holds
     * because createBoxesLists adds exactly this many bodies.
     */
    private int quantity;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;

    private Vector2 tempPosition;
    private ArrayList<Body> list;

    public Cone3(GameWorld gameWorld) {
        ratio = 2f;
        width = ratio * 0.213f;
        height = ratio * 0.25f;
        quantity = 10;
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("cone"));

        tempPosition = new Vector2();
        list = new ArrayList<Body>();

        createBoxesLists();
    }

    /**
     * Takes the first inactive body in the pool; if all ten are active the call does nothing. The
     * cone is made static so it stays put until setDynamic is called.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                // The lowest vertex of the shape is -0.25 * ratio = -height, so adding height puts
                // the cone's base on y.
                list.get(i).setTransform(x, y + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // 80 pixels per metre; 400 and 240 are half the screen size
                sprite.setSize(2 * width * 80f / camera.zoom, 2 * height * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(i).getPosition().x * 80f,
                        list.get(i).getPosition().y * 80f);
                // Example: body and camera both at x = 10, zoom 1: (800 - 34.08 - 800 + 400) =
                // 365.92, so the 68.16 px sprite is centred at 400.
                sprite.setPosition(
                        (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x
                                * 80f + 400f
                                * camera.zoom) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom
                                - camera.position.y * 80f
                                + 240f * camera.zoom)
                                / camera.zoom);
                // Box2D reports the angle in radians while Sprite rotation takes degrees.
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    /**
     * Deactivates any cone more than 50 m behind the car body's x, which returns it to the pool
     * for setPosition.
     */
    public void update() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()
                    && list.get(i).getPosition().x + 50 < auto.getCarcase()
                    .getPosition().x) {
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

    /**
     * Builds the outline from four convex polygons, because a Box2D polygon must be convex and has
     * a small vertex limit. The first three pieces share the top vertex (-0.02, 0.24), and the
     * fourth shares the edge x = 0.12 with the third. All pieces use the same restitution,
     * friction and density.
     */
    private Body create() {
        Vector2[] vertices1 = {new Vector2(-0.02F * ratio, 0.24F * ratio),
                new Vector2(-0.07F * ratio, 0.21F * ratio),
                new Vector2(-0.17F * ratio, 0.09F * ratio),
                new Vector2(-0.21F * ratio, -0.04F * ratio),
                new Vector2(-0.21F * ratio, -0.1F * ratio),
                new Vector2(-0.2F * ratio, -0.15F * ratio),
        };
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices1);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.4f;
        fixtureDef.friction = 0.9f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = polygonShape;

        Vector2[] vertices2 = {new Vector2(-0.02F * ratio, 0.24F * ratio),
                new Vector2(-0.2F * ratio, -0.15F * ratio),
                new Vector2(-0.16F * ratio, -0.2F * ratio),
                new Vector2(-0.1F * ratio, -0.25F * ratio),
                new Vector2(-0.02F * ratio, -0.25F * ratio),
                new Vector2(0.05F * ratio, -0.25F * ratio),
                new Vector2(0.12F * ratio, -0.22F * ratio),
        };
        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vertices2);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.4f;
        fixtureDef2.friction = 0.9f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = polygonShape2;

        Vector2[] vertices3 = {new Vector2(-0.02F * ratio, 0.24F * ratio),
                new Vector2(0.12F * ratio, -0.22F * ratio),
                new Vector2(0.12F * ratio, 0.14F * ratio),
                new Vector2(0.06F * ratio, 0.21F * ratio),
                new Vector2(0.01F * ratio, 0.24F * ratio),
                new Vector2(0 * ratio, 0.25F * ratio),
        };
        PolygonShape polygonShape3 = new PolygonShape();
        polygonShape3.set(vertices3);

        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.4f;
        fixtureDef3.friction = 0.9f;
        fixtureDef3.density = 0.5f;
        fixtureDef3.shape = polygonShape3;

        Vector2[] vertices4 = {new Vector2(0.12F * ratio, 0.14F * ratio),
                new Vector2(0.12F * ratio, -0.22F * ratio),
                new Vector2(0.17F * ratio, -0.19F * ratio),
                new Vector2(0.21F * ratio, -0.14F * ratio),
                new Vector2(0.21F * ratio, -0.09F * ratio),
                new Vector2(0.19F * ratio, 0.02F * ratio),
        };
        PolygonShape polygonShape4 = new PolygonShape();
        polygonShape4.set(vertices4);

        FixtureDef fixtureDef4 = new FixtureDef();
        fixtureDef4.restitution = 0.4f;
        fixtureDef4.friction = 0.9f;
        fixtureDef4.density = 0.5f;
        fixtureDef4.shape = polygonShape4;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef2);
        body.createFixture(fixtureDef3);
        body.createFixture(fixtureDef4);

        // Every one of the four fixtures gets the same "cone" tag, so a contact with any part of
        // the cone carries it.
        body.getFixtureList().get(0).setUserData("cone");
        body.getFixtureList().get(1).setUserData("cone");
        body.getFixtureList().get(2).setUserData("cone");
        body.getFixtureList().get(3).setUserData("cone");
        body.setActive(false);

        // The shapes can be disposed here because createFixture copies the shape into the fixture.
        polygonShape.dispose();
        polygonShape2.dispose();
        polygonShape3.dispose();
        polygonShape4.dispose();
        return body;
    }


    /**
     * Switches only the active, static cones to dynamic; pool bodies placed later start static
     * again.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
