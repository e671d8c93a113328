/*
 * Manages a fixed pool of 40 scarecrows, each built from three Box2D bodies: a small static sensor
 * anchor, a post with a head hinged to the anchor at its base, and a cross-piece hinged near the
 * top. All bodies are created once, parked inactive at (-20, 20), and recycled. setPosition
 * activates the first free set, update deactivates sets left more than 50 units behind the car,
 * and setDynamic hands the active sets over to the physics simulation. draw places two sprites for
 * each active set from the body positions and angles, converting metres to screen pixels at 80 per
 * metre.
 */
package ru.brasalio.game.levels.level_05.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Scarecrow {

    /**
     * Half-extents in metres; draw doubles both, so the post sprite covers 0.69 by 2 metres.
     */
    private float width = 0.345f;
    private float height = 1f;

    /**
     * Pool size. draw, update and setDynamic index 0 to quantity-1, so they rely on createLists
     * having built exactly this many sets.
     */
    private int quantity = 40;



    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;


    private Sprite sprite;
    private Sprite sprite2;

    private Vector2 tempPosition;

    /**
     * Each inner list holds the anchor, post and cross-piece at indices 0, 1 and 2. The anchor's
     * active flag stands for the whole set.
     */
    private ArrayList<ArrayList<Body>> list;



    public Scarecrow(GameWorld gameWorld) {
        this.world         = gameWorld.getWorld();
        this.batch         = gameWorld.getBatch();
        this.camera        = gameWorld.getCamera();
        this.auto          = gameWorld.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("scarecrow1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("scarecrow2"));
        tempPosition = new Vector2();
        list = new ArrayList<>();
        createLists();
    }



    /**
     * Takes the first set whose anchor is inactive; if all 40 are in use, the call does nothing.
     * Post and anchor share the base point 0.05 above y, the cross-piece goes 1.35 higher to match
     * its hinge in create, and every angle is reset to zero. Types go back to static, so a set
     * recycled after setDynamic stands still until it is released again.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).get(0).isActive()) {
                list.get(i).get(0).setTransform(x, y + 0.05f, 0);
                list.get(i).get(0).setActive(true);

                list.get(i).get(1).setTransform(x, y + 0.05f, 0);
                list.get(i).get(1).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(1).setActive(true);

                list.get(i).get(2).setTransform(x, y + 0.05f + 1.35f, 0);
                list.get(i).get(2).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(2).setActive(true);
                return;
            }
        }
    }


    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                // Size is divided by zoom, so at zoom 2 the 55.2 by 160 pixel post is drawn at
                // 27.6 by 80.
                sprite.setSize((1.0f * width * 2) * 80 / camera.zoom, (height * 2) * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                // Local point (0, 1) of the post, the middle of its 2-metre height, rotated by the
                // body angle and converted to pixels.
                tempPosition.set((float) ((list.get(i).get(1).getPosition().x - Math.sin(list.get(i).get(1).getAngle()) * 1.0) * 80),
                        (float) ((list.get(i).get(1).getPosition().y + Math.cos(list.get(i).get(1).getAngle()) * 1.0) * 80));
                // Rearranged, x is (pixelX - cameraX*80)/zoom + 400 - width/2, so a point at the
                // camera position lands at (400, 240). Example: at zoom 1 with the camera at (10,
                // 3) and an upright post at (10, 3), the centre is (800, 320) pixels and the
                // sprite corner is (372.4, 240).
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(list.get(i).get(1).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);

                sprite2.setSize(116.8f / camera.zoom, 68f / camera.zoom);
                sprite2.setOrigin(sprite2.getWidth() / 2, sprite2.getHeight() / 2);
                // Local point (0, -0.42) of the cross-piece rotated by its angle: x gains 0.42
                // times the sine and y loses 0.42 times the cosine.
                tempPosition.set((float) ((list.get(i).get(2).getPosition().x + (Math.cos(list.get(i).get(2).getAngle()) * 0 + Math.sin(list.get(i).get(2).getAngle()) * 0.42f)) * 80),
                        (float) ((list.get(i).get(2).getPosition().y + (Math.cos(list.get(i).get(2).getAngle()) * -0.42f + Math.sin(list.get(i).get(2).getAngle()) * 0.0f)) * 80));
                sprite2.setPosition((tempPosition.x - sprite2.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite2.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite2.setRotation(list.get(i).get(2).getAngle() * MathUtils.radiansToDegrees);
                sprite2.draw(batch);
            }
        }
    }

    public void update() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                // Anchors are static and never move, so a set counts as passed once its base is
                // more than 50 units left of the car body. Deactivating it frees the set for
                // setPosition.
                if ((list.get(i).get(0).getPosition().x + 50) < auto.getCarcase().getPosition().x) {
                    list.get(i).get(0).setActive(false);
                    list.get(i).get(1).setActive(false);
                    list.get(i).get(2).setActive(false);
                }
            }
        }
    }

    /**
     * Full height in metres, 2, matching the post body, which spans 0 to 2 on its local y axis.
     */
    public float getHeight() {
        return height * 2;
    }

    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            list.add(create());
        }
    }

    private ArrayList<Body> create() {
        PolygonShape shape;
        FixtureDef fdef;
        BodyDef bdef;
        Body body1;
        Body body2;
        Body body3;

        shape = new PolygonShape();
        // Anchor: a 0.1-metre sensor box. Group index -3 is shared by every fixture here, which
        // keeps all scarecrow fixtures from colliding with each other.
        shape.setAsBox(0.05f, 0.05f);
        fdef = new FixtureDef();
        fdef.isSensor = true;
        fdef.filter.groupIndex = -3;
        fdef.shape = shape;

        bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.StaticBody;
        bdef.position.set(-20, 20);
        body1 = world.createBody(bdef);
        body1.createFixture(fdef);
        // Created inactive so that parked sets take no part in the simulation until setPosition.
        body1.setActive(false);
        // Box2D copies the shape into the fixture, so the native shape can be disposed right after
        // createFixture.
        shape.dispose();

        // Post: a thin quad running from y 0 to 1.34.
        Vector2[] vec1 = { new Vector2(-0.02f, 0),
                new Vector2(0.05f, 0),
                new Vector2(0.02f, 1.34f),
                new Vector2(-0.05f, 1.34f)};
        shape = new PolygonShape();
        shape.set(vec1);

        fdef = new FixtureDef();
        fdef.restitution = 0.2f;
        fdef.friction = 0.8f;
        fdef.density = 1f;
        fdef.filter.groupIndex = -3;
        fdef.shape = shape;

        // The head is built from this piece and the next one, which meet along their shared edge
        // from (0.02, 1.34) to (0, 2).
        Vector2[] vec2 = { new Vector2(0.02f, 1.34f),
                new Vector2(0.18f, 1.41f),
                new Vector2(0.22f, 1.49f),
                new Vector2(0.26f, 1.73f),
                new Vector2(0.15f, 1.97f),
                new Vector2(0f, 2f)};
        PolygonShape shape2 = new PolygonShape();
        shape2.set(vec2);

        FixtureDef fdef2 = new FixtureDef();
        fdef2.restitution = 0.2f;
        fdef2.friction = 0.8f;
        fdef2.density = 1f;
        fdef2.filter.groupIndex = -3;
        fdef2.shape = shape2;



        Vector2[] vec3 = { new Vector2(0.02f, 1.34f),
                new Vector2(0f, 2f),
                new Vector2(-0.13f, 1.98f),
                new Vector2(-0.27f, 1.75f),
                new Vector2(-0.25f, 1.52f),
                new Vector2(-0.23f, 1.45f),
                new Vector2(-0.05f, 1.34f)};
        PolygonShape shape3 = new PolygonShape();
        shape3.set(vec3);

        FixtureDef fdef3 = new FixtureDef();
        fdef3.restitution = 0.2f;
        fdef3.friction = 0.8f;
        fdef3.density = 1f;
        fdef3.filter.groupIndex = -3;
        fdef3.shape = shape3;


        bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.StaticBody;
        // Has no effect while the body is static. Once setDynamic makes it dynamic, gravity pulls
        // it upward at twice strength, so with the pivot at its base the post tends back to
        // upright.
        bdef.gravityScale = -2;
        bdef.position.set(-20, 20);
        body2 = world.createBody(bdef);
        body2.createFixture(fdef);
        body2.createFixture(fdef2);
        body2.createFixture(fdef3);
        // Tags the three solid fixtures with "scarecrow"; the anchor sensor gets no tag.
        body2.getFixtureList().get(0).setUserData("scarecrow");
        body2.getFixtureList().get(1).setUserData("scarecrow");
        body2.getFixtureList().get(2).setUserData("scarecrow");
        body2.setActive(false);
        shape.dispose();
        shape2.dispose();
        shape3.dispose();

        RevoluteJointDef jdef = new RevoluteJointDef();
        // Hinge at the post's origin, its base, on the anchor. The anchor stays static even after
        // setDynamic, so it holds the bottom of the post in place.
        jdef.initialize(body1, body2, body2.getPosition());
        world.createJoint(jdef);



        // Cross-piece with eight vertices, the default Box2D polygon limit. Its origin, (0, 0),
        // lies on the top edge, 1.35 above the post base.
        Vector2[] vec4 = { new Vector2(0, -0.85f),
                new Vector2(0.71f, -0.07f),
                new Vector2(0.72f, -0.04f),
                new Vector2(0.71f, -0.02f),
                new Vector2(0f, 0f),
                new Vector2(-0.71f, -0.04f),
                new Vector2(-0.72f, -0.06f),
                new Vector2(-0.71f, -0.09f)};
        PolygonShape shape4 = new PolygonShape();
        shape4.set(vec4);

        FixtureDef fdef4 = new FixtureDef();
        fdef4.restitution = 0.2f;
        fdef4.friction = 0.8f;
        fdef4.density = 1f;
        fdef4.filter.groupIndex = -3;
        fdef4.shape = shape4;


        bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.StaticBody;
        bdef.position.set(-20, 21.35f);
        body3 = world.createBody(bdef);
        body3.createFixture(fdef4);
        body3.getFixtureList().get(0).setUserData("scarecrow");
        body3.setActive(false);
        shape4.dispose();

        RevoluteJointDef jdef2 = new RevoluteJointDef();
        // The cross-piece may swing only 35 degrees either way relative to the post.
        jdef2.lowerAngle = -35 * MathUtils.degreesToRadians;
        jdef2.upperAngle = 35 * MathUtils.degreesToRadians;
        jdef2.enableLimit = true;
        jdef2.initialize(body2, body3, body3.getPosition());
        world.createJoint(jdef2);

        // Placed by index because every caller reads get(0), get(1) and get(2) by position.
        ArrayList<Body> list = new ArrayList<>();
        list.add(0, body1);
        list.add(1, body2);
        list.add(2, body3);




        return list;
    }

    /**
     * Only bodies 1 and 2 of active sets change. The anchor stays static, and inactive sets stay
     * static until setPosition reuses them.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).get(0).isActive()) {
                list.get(i).get(1).setType(BodyDef.BodyType.DynamicBody);
                list.get(i).get(2).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }


}
