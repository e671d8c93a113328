/*
 * Pools twenty two-part snowmen in a Box2D world and draws them with two atlas sprites. Each
 * snowman is a bottom body and a top body, each built from several convex polygon fixtures. The
 * constructor builds every pair up front, parked and inactive. setPosition activates the first
 * free pair as static bodies standing on the given ground point, and setDynamic lets every active
 * pair fall and react to collisions. update retires pairs the car has left more than 50 metres
 * behind, so setPosition can reuse them, and draw renders only active pairs into the shared batch.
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

public class Snowman {
    /**
     * Scale factor applied to every vertex and half-size; at 1 the numbers below are metres.
     */
    private float ratio = 1;
    /**
     * Half-sizes of the bottom body; height1 (0.46) also lifts the bottom body in setPosition so
     * its lowest vertex, at -0.46, lands on the given y.
     */
    private float width1 = 0.47f * ratio;
    private float height1 = 0.46f * ratio;
    /**
     * Half-sizes of the top body; they are used only to size sprite2.
     */
    private float width2 = 0.31f * ratio;
    private float height2 = 0.4f * ratio;
    /**
     * Number of pooled pairs; create runs this many times, and draw, update and setDynamic loop
     * over exactly this many entries.
     */
    private int quantity = 20;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite1;
    private Sprite sprite2;
    /**
     * Scratch vector reused by draw for pixel positions, so no vector is allocated per snowman per
     * frame.
     */
    private Vector2 tempPosition;
    /**
     * One entry per snowman: index 0 is the bottom body and index 1 the top body; in every loop,
     * the active flag of index 0 stands for the whole pair.
     */
    private ArrayList<ArrayList<Body>> list;

    public Snowman(GameWorld gameWorld) {
        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();
        this.sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("snowman1"));
        this.sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("snowman2"));
        this.tempPosition = new Vector2();
        this.list = new ArrayList<>();
        // Fills the list to size quantity before any other method indexes into it.
        createLists();
    }

    public void setPosition(float x, float y) {
        // Scans for the first pair whose bottom body is inactive; if all twenty are active, the
        // call returns without placing anything.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).get(0).isActive()) {
                // The bottom centre goes to y + 0.46, so its lowest vertex touches y. The top
                // centre goes to y + 1.2, which puts its lowest vertex (-0.4) at y + 0.8, exactly
                // where the bottom body's top edge (0.46 + 0.34) ends, so the two balls stack
                // without overlap. StaticBody is set again because setDynamic may have changed a
                // reused pair, and the angle is reset to 0.
                list.get(i).get(0).setTransform(x, y + height1, 0);
                list.get(i).get(0).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(0).setActive(true);
                list.get(i).get(1).setTransform(x, y + 1.2f, 0);
                list.get(i).get(1).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(1).setActive(true);
                // Returning after the first free slot means each call places exactly one snowman.
                return;
            }
        }
    }

    // Converts world coordinates (80 px per metre) to screen coordinates relative to the camera
    public void draw() {
        // For each active pair, the top sprite is drawn first and the bottom sprite second, so the
        // bottom covers the top where they meet. Sizes are full widths in pixels divided by zoom:
        // the bottom is 0.94 by 0.92 metres, which is 75.2 by 73.6 pixels at zoom 1 and half that
        // at zoom 2.
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                sprite2.setSize(width2 * 2 * 80 / camera.zoom, height2 * 2 * 80 / camera.zoom);
                sprite2.setOrigin(sprite2.getWidth() / 2, sprite2.getHeight() / 2);
                tempPosition.set(list.get(i).get(1).getPosition().x * 80, list.get(i).get(1).getPosition().y * 80);
                // Subtracting half the sprite size centres it on the body. With zoom 1, the camera
                // at (5, 3) and the body at (5, 3), x becomes 400 minus half the width and y
                // becomes 240 minus half the height, so the body lands on the 400, 240 pixel
                // point.
                sprite2.setPosition((tempPosition.x - sprite2.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite2.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                // Box2D angles are radians while Sprite rotation is in degrees; the centred origin
                // makes the sprite spin about the body's position.
                sprite2.setRotation(list.get(i).get(1).getAngle() * MathUtils.radiansToDegrees);
                sprite2.draw(batch);
                sprite1.setSize(width1 * 2 * 80 / camera.zoom, height1 * 2 * 80 / camera.zoom);
                sprite1.setOrigin(sprite1.getWidth() / 2, sprite1.getHeight() / 2);
                tempPosition.set(list.get(i).get(0).getPosition().x * 80, list.get(i).get(0).getPosition().y * 80);
                sprite1.setPosition((tempPosition.x - sprite1.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite1.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite1.setRotation(list.get(i).get(0).getAngle() * MathUtils.radiansToDegrees);
                sprite1.draw(batch);
            }
        }
    }

    public void update() {
        // A pair is retired only when both bodies are more than 50 metres left of the car body's
        // x. For example, with the car at x = 120, a bottom at 60 and a top that rolled to 75, the
        // pair stays active because 75 + 50 is not below 120.
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive())
                if (list.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x)
                    if (list.get(i).get(1).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                        // Deactivated bodies stay in the world but leave simulation and contacts,
                        // vanish from draw and become a free slot for setPosition.
                        list.get(i).get(0).setActive(false);
                        list.get(i).get(1).setActive(false);
                    }
        }
    }

    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            list.add(create());
        }
    }

    /**
     * Builds one snowman as two bodies whose outlines are split into convex polygon pieces, as
     * Box2D polygon fixtures must be convex. v1 to v4 make the bottom ball and v5 to v10 the top
     * ball. Neighbouring pieces share edge vertices, such as (0.28, -0.4) and (0.45, 0.1), so no
     * gaps open between them. The result is returned as [bottom, top].
     */
    private ArrayList<Body> create() {
        FixtureDef fixtureDef1, fixtureDef2, fixtureDef3, fixtureDef4, fixtureDef5;
        FixtureDef fixtureDef6, fixtureDef7, fixtureDef8, fixtureDef9, fixtureDef10;
        BodyDef bodyDef;
        PolygonShape shape1, shape2, shape3, shape4, shape5, shape6, shape7, shape8, shape9, shape10;
        Body b1, b2;
        Vector2[] v1 = new Vector2[7];
        v1[0] = new Vector2(0.28f * ratio, -0.4f * ratio);
        v1[1] = new Vector2(0.45f * ratio, 0.1f * ratio);
        v1[2] = new Vector2(0.41f * ratio, 0.2f * ratio);
        v1[3] = new Vector2(0.34f * ratio, 0.3f * ratio);
        v1[4] = new Vector2(0.3f * ratio, 0.34f * ratio);
        v1[5] = new Vector2(-0.29f * ratio, 0.34f * ratio);
        v1[6] = new Vector2(-0.33f * ratio, 0.3f * ratio);

        Vector2[] v2 = new Vector2[6];
        v2[0] = new Vector2(0.45f * ratio, 0.1f * ratio);
        v2[1] = new Vector2(0.28f * ratio, -0.4f * ratio);
        v2[2] = new Vector2(0.38f * ratio, -0.3f * ratio);
        v2[3] = new Vector2(0.44f * ratio, -0.2f * ratio);
        v2[4] = new Vector2(0.46f * ratio, -0.1f * ratio);
        v2[5] = new Vector2(0.47f * ratio, 0 * ratio);

        Vector2[] v3 = new Vector2[6];
        v3[0] = new Vector2(-0.44f * ratio, -0.2f * ratio);
        v3[1] = new Vector2(-0.33f * ratio, 0.3f * ratio);
        v3[2] = new Vector2(-0.41f * ratio, 0.2f * ratio);
        v3[3] = new Vector2(-0.45f * ratio, 0.1f * ratio);
        v3[4] = new Vector2(-0.47f * ratio, 0 * ratio);
        v3[5] = new Vector2(-0.46f * ratio, -0.1f * ratio);

        Vector2[] v4 = new Vector2[7];
        v4[0] = new Vector2(0.28f * ratio, -0.4f * ratio);
        v4[1] = new Vector2(-0.33f * ratio, 0.3f * ratio);
        v4[2] = new Vector2(-0.44f * ratio, -0.2f * ratio);
        v4[3] = new Vector2(-0.38f * ratio, -0.3f * ratio);
        v4[4] = new Vector2(-0.28f * ratio, -0.4f * ratio);
        v4[5] = new Vector2(-0.18f * ratio, -0.46f * ratio);
        v4[6] = new Vector2(0.18f * ratio, -0.46f * ratio);

        Vector2[] v5 = new Vector2[5];
        v5[0] = new Vector2(0.18f * ratio, -0.4f * ratio);
        v5[1] = new Vector2(-0.3f * ratio, -0.25f * ratio);
        v5[2] = new Vector2(-0.27f * ratio, -0.3f * ratio);
        v5[3] = new Vector2(-0.24f * ratio, -0.35f * ratio);
        v5[4] = new Vector2(-0.18f * ratio, -0.4f * ratio);

        Vector2[] v6 = new Vector2[6];
        v6[0] = new Vector2(-0.3f * ratio, -0.25f * ratio);
        v6[1] = new Vector2(0.18f * ratio, -0.4f * ratio);
        v6[2] = new Vector2(0.24f * ratio, -0.34f * ratio);
        v6[3] = new Vector2(0.27f * ratio, -0.3f * ratio);
        v6[4] = new Vector2(0.28f * ratio, 0.0f * ratio);
        v6[5] = new Vector2(0.28f * ratio, 0.13f * ratio);

        Vector2[] v7 = new Vector2[6];
        v7[0] = new Vector2(0.28f * ratio, 0.0f * ratio);
        v7[1] = new Vector2(0.27f * ratio, -0.3f * ratio);
        v7[2] = new Vector2(0.3f * ratio, -0.24f * ratio);
        v7[3] = new Vector2(0.31f * ratio, -0.2f * ratio);
        v7[4] = new Vector2(0.32f * ratio, -0.14f * ratio);
        v7[5] = new Vector2(0.31f * ratio, -0.07f * ratio);

        Vector2[] v8 = new Vector2[5];
        v8[0] = new Vector2(-0.3f * ratio, -0.25f * ratio);
        v8[1] = new Vector2(-0.28f * ratio, 0.0f * ratio);
        v8[2] = new Vector2(-0.31f * ratio, -0.07f * ratio);
        v8[3] = new Vector2(-0.32f * ratio, -0.14f * ratio);
        v8[4] = new Vector2(-0.31f * ratio, -0.2f * ratio);

        Vector2[] v9 = new Vector2[6];
        v9[0] = new Vector2(-0.3f * ratio, -0.25f * ratio);
        v9[1] = new Vector2(0.28f * ratio, 0.13f * ratio);
        v9[2] = new Vector2(-0.17f * ratio, 0.39f * ratio);
        v9[3] = new Vector2(-0.2f * ratio, 0.38f * ratio);
        v9[4] = new Vector2(-0.26f * ratio, 0.14f * ratio);
        v9[5] = new Vector2(-0.28f * ratio, 0.0f * ratio);

        Vector2[] v10 = new Vector2[5];
        v10[0] = new Vector2(-0.17f * ratio, 0.39f * ratio);
        v10[1] = new Vector2(0.28f * ratio, 0.13f * ratio);
        v10[2] = new Vector2(0.2f * ratio, 0.38f * ratio);
        v10[3] = new Vector2(0.17f * ratio, 0.39f * ratio);
        v10[4] = new Vector2(0.0f * ratio, 0.4f * ratio);


        shape1 = new PolygonShape();
        shape1.set(v1);
        shape2 = new PolygonShape();
        shape2.set(v2);
        shape3 = new PolygonShape();
        shape3.set(v3);
        shape4 = new PolygonShape();
        shape4.set(v4);
        shape5 = new PolygonShape();
        shape5.set(v5);
        shape6 = new PolygonShape();
        shape6.set(v6);
        shape7 = new PolygonShape();
        shape7.set(v7);
        shape8 = new PolygonShape();
        shape8.set(v8);
        shape9 = new PolygonShape();
        shape9.set(v9);
        shape10 = new PolygonShape();
        shape10.set(v10);

        fixtureDef1 = new FixtureDef();
        // The first bottom piece bounces less (restitution 0.2) than every other piece (0.4). All
        // pieces share friction 0.9 and density 0.5; the density gives the bodies mass once
        // setDynamic makes them dynamic.
        fixtureDef1.restitution = 0.2f;
        fixtureDef1.friction = 0.9f;
        fixtureDef1.density = 0.5f;
        fixtureDef1.shape = shape1;

        fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.4f;
        fixtureDef2.friction = 0.9f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = shape2;

        fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.4f;
        fixtureDef3.friction = 0.9f;
        fixtureDef3.density = 0.5f;
        fixtureDef3.shape = shape3;

        fixtureDef4 = new FixtureDef();
        fixtureDef4.restitution = 0.4f;
        fixtureDef4.friction = 0.9f;
        fixtureDef4.density = 0.5f;
        fixtureDef4.shape = shape4;

        // Bodies start static, inactive and parked at (-20, 20) until setPosition moves them; the
        // damping values only take effect while the body is dynamic.
        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        b1 = world.createBody(bodyDef);
        b1.createFixture(fixtureDef1);
        b1.createFixture(fixtureDef2);
        b1.createFixture(fixtureDef3);
        b1.createFixture(fixtureDef4);
        // The fixture list follows creation order, so indexes 0 to 3 are the four pieces just
        // added, each tagged with the string "snowman" as user data.
        b1.getFixtureList().get(0).setUserData("snowman");
        b1.getFixtureList().get(1).setUserData("snowman");
        b1.getFixtureList().get(2).setUserData("snowman");
        b1.getFixtureList().get(3).setUserData("snowman");
        // An inactive body takes no part in simulation or contacts, which keeps unused pool
        // entries idle.
        b1.setActive(false);
        // The shapes can be disposed once the fixtures exist, because each fixture keeps its own
        // copy of the geometry.
        shape1.dispose();
        shape2.dispose();
        shape3.dispose();
        shape4.dispose();

        fixtureDef5 = new FixtureDef();
        fixtureDef5.restitution = 0.4f;
        fixtureDef5.friction = 0.9f;
        fixtureDef5.density = 0.5f;
        fixtureDef5.shape = shape5;

        fixtureDef6 = new FixtureDef();
        fixtureDef6.restitution = 0.4f;
        fixtureDef6.friction = 0.9f;
        fixtureDef6.density = 0.5f;
        fixtureDef6.shape = shape6;

        fixtureDef7 = new FixtureDef();
        fixtureDef7.restitution = 0.4f;
        fixtureDef7.friction = 0.9f;
        fixtureDef7.density = 0.5f;
        fixtureDef7.shape = shape7;

        fixtureDef8 = new FixtureDef();
        fixtureDef8.restitution = 0.4f;
        fixtureDef8.friction = 0.9f;
        fixtureDef8.density = 0.5f;
        fixtureDef8.shape = shape8;

        fixtureDef9 = new FixtureDef();
        fixtureDef9.restitution = 0.4f;
        fixtureDef9.friction = 0.9f;
        fixtureDef9.density = 0.5f;
        fixtureDef9.shape = shape9;

        fixtureDef10 = new FixtureDef();
        fixtureDef10.restitution = 0.4f;
        fixtureDef10.friction = 0.9f;
        fixtureDef10.density = 0.5f;
        fixtureDef10.shape = shape10;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        // Built the same way as the bottom body, with six tagged pieces.
        b2 = world.createBody(bodyDef);
        b2.createFixture(fixtureDef5);
        b2.createFixture(fixtureDef6);
        b2.createFixture(fixtureDef7);
        b2.createFixture(fixtureDef8);
        b2.createFixture(fixtureDef9);
        b2.createFixture(fixtureDef10);
        b2.getFixtureList().get(0).setUserData("snowman");
        b2.getFixtureList().get(1).setUserData("snowman");
        b2.getFixtureList().get(2).setUserData("snowman");
        b2.getFixtureList().get(3).setUserData("snowman");
        b2.getFixtureList().get(4).setUserData("snowman");
        b2.getFixtureList().get(5).setUserData("snowman");
        b2.setActive(false);
        shape5.dispose();
        shape6.dispose();
        shape7.dispose();
        shape8.dispose();
        shape9.dispose();
        shape10.dispose();

        // This local list shadows the field; every other method relies on its order, bottom first
        // and top second.
        ArrayList<Body> list = new ArrayList<>();
        list.add(b1);
        list.add(b2);

        return list;
    }

    /**
     * Switches each currently active pair to dynamic so gravity and collisions act on them;
     * inactive pairs stay static, and the next setPosition of a slot makes it static again.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                list.get(i).get(0).setType(BodyDef.BodyType.DynamicBody);
                list.get(i).get(1).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
