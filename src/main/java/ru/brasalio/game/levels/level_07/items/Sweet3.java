/*
 * Keeps a pool of ten short plank-shaped Box2D bodies, each 1.0 by 0.2 world units, and draws
 * every active one with a single shared atlas sprite. The constructor creates all ten up front,
 * inactive and parked at (-100, -100). setPosition takes the first free body, sets it static with
 * its bottom on the given y and activates it. setDynamic later hands every placed body to the
 * physics step. update frees a slot by deactivating any body that trails the car's carcase by more
 * than 50 units along x, and only then can setPosition reuse it.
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

public class Sweet3 {
    /**
     * Pool size. It is also the bound of the setDynamic loop, which relies on list holding exactly
     * this many bodies.
     */
    private int quantity = 10;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    /**
     * Half-extents in world units. The polygon in create spans ±0.5 by ±0.1, and draw doubles
     * these values to size the sprite.
     */
    private float width = 0.5f,
                  height = 0.1f;

    private ArrayList<Body> list;

    public Sweet3(GameWorld gw) {
        world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("sweet3"));
        tempPosition = new Vector2();

        // All bodies are built once, here, so placing a plank later never creates a new body.
        list = new ArrayList();
        for (int i = 0; i < quantity; i++)
            list.add(create(-100f, -100f));
    }

    /**
     * Only the first inactive body is used, and if all ten are active the call changes nothing.
     * Adding height lifts the centre 0.1 so the bottom edge rests on y. Angle 0 clears any
     * rotation left over from an earlier use. Static holds the body in place until setDynamic
     * runs.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height, 0f);
                list.get(i).setType(BodyDef.BodyType.StaticBody);

                list.get(i).setActive(true);
                return;
            }
        }
    }

    /**
     * Full thickness, 0.2, which is twice the half-height.
     */
    public float getHeight() {
        return height * 2;
    }

    public void draw() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive()) {
                // Uses 80 pixels per world unit, divided by zoom. At zoom 1 this gives 1.0 × 80 =
                // 80 by 16 pixels. The centred origin makes the rotation turn about the body's
                // centre.
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

                tempPosition.set(list.get(i).getPosition().x * 80, list.get(i).getPosition().y * 80);
                // Multiplying the half-size by zoom undoes the earlier division, so the numerator
                // is in unscaled pixels. Example with body and camera both at x = 10 and zoom 1:
                // (800 − 40 − 800 + 400) / 1 = 360, so the left edge is at 360 and the centre at
                // 400.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                                   (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                // Box2D angles are in radians, while Sprite rotation is in degrees.
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);

                sprite.draw(batch);
            }
        }
    }

    public void update() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive()) {
                // Compares x only. For example, a plank at x = 10 is freed once the carcase passes
                // x = 60.
                if (list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    list.get(i).setActive(false);
                }
            }
        }
    }

    private Body create(float x, float y) {
        // The outline is a 0.84-long bar whose ends taper to points at ±0.5.
        Vector2 vertices[] = {
                new Vector2(-0.42f,  0.1f),
                new Vector2(-0.5f,   0.0f),
                new Vector2(-0.42f, -0.1f),
                new Vector2( 0.42f, -0.1f),
                new Vector2( 0.5f,   0.0f),
                new Vector2( 0.42f,  0.1f)
        };

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fDef = new FixtureDef();
        fDef.friction = 0.85f;
        fDef.restitution = 0.4f;
        fDef.density = 0.2f;
        fDef.shape = shape;

        BodyDef bDef = new BodyDef();
        // setPosition always switches the body to static before activating it, so this dynamic
        // type never takes effect.
        bDef.type = BodyDef.BodyType.DynamicBody;
        bDef.position.set(x, y + height);
        bDef.linearDamping = 0.2f;
        bDef.angularDamping = 0.2f;

        Body body = world.createBody(bDef);
        body.createFixture(fDef);
        // Sweet1 and Sweet2 use the same tag, so it does not tell the sizes apart.
        body.getFixtureList().first().setUserData("sweet");
        body.setActive(false);

        // The fixture keeps its own copy of the shape, so the shape can be disposed once
        // createFixture has run.
        shape.dispose();
        return body;
    }

    /**
     * Bodies placed after this call stay static until it is called again.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive())
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
        }
    }
}
