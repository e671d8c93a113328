/*
 * Keeps a pool of ten thin box-shaped physics bodies that a level places, releases and draws as
 * strap pieces. The constructor builds every body up front, inactive and parked at (-100, -100).
 * setPosition wakes the first idle body as a static one, setDynamic later lets every placed body
 * move, update retires bodies left far behind the car, and draw paints each active body with one
 * shared sprite. A retired body counts as idle again, so setPosition can reuse it.
 */
package ru.brasalio.game.levels.level_03.items;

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

public class Strap2 {
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;
    private ArrayList<Body> list;

    /**
     * Pool size; once all ten bodies are active, setPosition finds no idle one and silently does
     * nothing.
     */
    private int quantity = 10;
    /**
     * Half-extents in world units, as setAsBox takes them, so each box is 3 wide and 0.3 tall.
     */
    private float width = 1.5f;
    private float height = 0.15f;

    public Strap2 (final GameWorld world) {
        this.world = world.getWorld();
        batch = world.getBatch();
        camera = world.getCamera();
        auto = world.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("strap2"));
        tempPosition = new Vector2();

        list = new ArrayList<Body>();
        for (int i = 0; i < quantity; i++) {
            list.add(create(-100, -100));
        }
    }

    public void setPosition (float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                // Raising by the half-height puts the bottom edge on y, and angle 0 clears any
                // rotation left from an earlier use.
                list.get(i).setTransform(x, y + height, 0);
                // Static until setDynamic is called, so placed pieces hold still while a structure
                // is built.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }

    /**
     * Full height (0.3 here), not the half-extent stored in the field.
     */
    public float getHeight () {
        return height * 2;
    }

    public void draw () {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive()) {
                // At 80 pixels per world unit and zoom 1 this gives 240 by 24 pixels; dividing by
                // zoom shrinks the sprite as the camera zooms out.
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                // Subtracts the camera position in pixels and half the sprite size, then divides
                // by zoom, so the sprite's center lands on the body's center.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + 400 * camera.zoom) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + 240 * camera.zoom) / camera.zoom);
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    public void update() {
        for (int i = 0; i < list.size(); i++) {
            // A body more than 50 world units left of the car's carcase is deactivated, which
            // returns it to the pool.
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }
        }
    }

    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

    private Body create (float x, float y) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.85f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.density = 0.2f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y + height);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("brick");
        // Inactive bodies take no part in the simulation until setPosition claims them.
        body.setActive(false);

        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        shape.dispose();

        return body;
    }
}
