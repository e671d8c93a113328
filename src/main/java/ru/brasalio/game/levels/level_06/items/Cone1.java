/*
 * Manages a fixed pool of 10 cone bodies for level 6. Each body is built once from four convex
 * fixtures tagged "cone" and parked inactive at (-20, 20). setPosition takes the first free cone
 * and stands it as a static body on the given point, and setDynamic later switches all placed
 * cones to dynamic. update returns cones that fall 50 units behind the car to the pool, and draw
 * renders every active cone with one shared sprite scaled by ratio, here 1.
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

public class Cone1 {

    /**
     * Scales the half-extents and every vertex in create, so the sprite and the outline stay
     * matched.
     */
    private float ratio;
    /**
     * Half-extents in world units: 0.213 by 0.25 at ratio 1.
     */
    private float width;
    private float height;
    private int quantity;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    private ArrayList<Body> list;

    public Cone1(GameWorld world) {

        this.ratio = 1f;
        this.width = ratio * 0.213f;
        this.height = ratio * 0.25f;
        // createBoxesLists makes exactly this many bodies, and draw and update index list up to
        // it.
        this.quantity = 10;

        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        this.auto = world.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("cone"));
        this.tempPosition = new Vector2();

        this.list = new ArrayList<Body>();

        createBoxesLists();

    }

    /**
     * Does nothing when all 10 are active. The outline's lowest vertices sit at -0.25, so lifting
     * by height rests the cone on y; (5, 0) puts the origin at (5, 0.25).
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height, 0);
                // Stays static until setDynamic, although create builds it dynamic.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }

    /**
     * The one sprite is reset for each cone before drawing, because all cones share it.
     */
    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {

                // At zoom 1 the sprite is about 34 by 40 pixels.
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

                // Worked example: a cone at x = 3 with the camera at x = 3 and zoom 1 gives 240 -
                // 17 - 240 + 400 ≈ 383, centring the sprite on pixel 400.
                tempPosition.set(list.get(i).getPosition().x * 80, list.get(i).getPosition().y * 80);

                // world position in pixels converted to screen position relative to the camera
                sprite.setPosition(
                        (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom
                );

                // Box2D angles are radians, Sprite rotation is degrees.
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    /**
     * Cones more than 50 units left of the car's carcase become free again for setPosition.
     */
    public void update() {
        for (int i = 0; i < quantity; i++) {
            if ((list.get(i).isActive()) && ((list.get(i).getPosition().x + 50) < auto.getCarcase().getPosition().x))
                list.get(i).setActive(false);
        }
    }

    private void createBoxesLists() {
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
        }
    }

    /**
     * Box2D polygons must be convex with at most eight vertices, so the outline is split into four
     * pieces. The first three share the apex (-0.02, 0.24).
     */
    private Body create() {

        Vector2[] vectorsFirst = {
                new Vector2(ratio * -0.020f, ratio * 0.240f),
                new Vector2(ratio * -0.070f, ratio * 0.210f),
                new Vector2(ratio * -0.170f, ratio * 0.090f),
                new Vector2(ratio * -0.210f, ratio *-0.040f),
                new Vector2(ratio * -0.210f, ratio *-0.100f),
                new Vector2(ratio * -0.200f, ratio *-0.150f)
        };
        PolygonShape shapeFirst = new PolygonShape();
        shapeFirst.set(vectorsFirst);
        FixtureDef fixtureDefFirst = new FixtureDef();
        fixtureDefFirst.restitution = 0.4f;
        fixtureDefFirst.friction = 0.9f;
        fixtureDefFirst.density = 0.5f;
        fixtureDefFirst.shape = shapeFirst;

        // Covers the base, running from the left side round to (0.12, -0.22).
        Vector2[] vectorsSecond = {
                new Vector2(ratio * -0.020f, ratio * 0.240f),
                new Vector2(ratio * -0.200f, ratio * -0.150f),
                new Vector2(ratio * -0.160f, ratio * -0.200f),
                new Vector2(ratio * -0.100f, ratio * -0.250f),
                new Vector2(ratio * -0.020f, ratio * -0.250f),
                new Vector2(ratio * 0.050f, ratio * -0.250f),
                new Vector2(ratio * 0.120f, ratio * -0.220f)
        };
        PolygonShape shapeSecond = new PolygonShape();
        shapeSecond.set(vectorsSecond);
        FixtureDef fixtureDefSecond = new FixtureDef();
        fixtureDefSecond.restitution = 0.4f;
        fixtureDefSecond.friction = 0.9f;
        fixtureDefSecond.density = 0.5f;
        fixtureDefSecond.shape = shapeSecond;

        Vector2[] vectorsThird = {
                new Vector2(ratio * -0.020f, ratio * 0.240f),
                new Vector2(ratio * 0.120f, ratio * -0.220f),
                new Vector2(ratio * 0.120f, ratio * 0.140f),
                new Vector2(ratio * 0.060f, ratio * 0.210f),
                new Vector2(ratio * 0.010f, ratio * 0.240f),
                new Vector2(ratio * 0.000f, ratio * 0.250f)
        };
        PolygonShape shapeThird = new PolygonShape();
        shapeThird.set(vectorsThird);
        FixtureDef fixtureDefThird = new FixtureDef();
        fixtureDefThird.restitution = 0.4f;
        fixtureDefThird.friction = 0.9f;
        fixtureDefThird.density = 0.5f;
        fixtureDefThird.shape = shapeThird;

        // Right-hand part between x = 0.12 and 0.21.
        Vector2[] vectorsFourth = {
                new Vector2(ratio * 0.120f, ratio * 0.140f),
                new Vector2(ratio * 0.120f, ratio * -0.220f),
                new Vector2(ratio * 0.170f, ratio * -0.190f),
                new Vector2(ratio * 0.210f, ratio * -0.140f),
                new Vector2(ratio * 0.210f, ratio * -0.090f),
                new Vector2(ratio * 0.190f, ratio * 0.020f)
        };
        PolygonShape shapeFourth = new PolygonShape();
        shapeFourth.set(vectorsFourth);
        FixtureDef fixtureDefFourth = new FixtureDef();
        fixtureDefFourth.restitution = 0.4f;
        fixtureDefFourth.friction = 0.9f;
        fixtureDefFourth.density = 0.5f;
        fixtureDefFourth.shape = shapeFourth;


        // Inactivated below, so the cone stays out of the simulation until placed.
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        Body body;
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDefFirst);
        body.createFixture(fixtureDefSecond);
        body.createFixture(fixtureDefThird);
        body.createFixture(fixtureDefFourth);

        // Fixtures are indexed in creation order; tagging all four lets contact handling recognise
        // a hit on any part.
        body.getFixtureList().get(0).setUserData("cone");
        body.getFixtureList().get(1).setUserData("cone");
        body.getFixtureList().get(2).setUserData("cone");
        body.getFixtureList().get(3).setUserData("cone");

        body.setActive(false);
        // Each fixture holds its own copy of its shape, so the shapes can be freed once all four
        // exist.
        shapeFirst.dispose();
        shapeSecond.dispose();
        shapeThird.dispose();
        shapeFourth.dispose();

        return body;
    }

    /**
     * Only cones active now switch; cones placed later start static.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
