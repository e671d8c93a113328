/*
 * Builds a level prop out of Box2D bodies: a static sensor box for the tree, with three chains of
 * small dynamic rope segments hanging from it, each ending in a dynamic pumpkin made of three
 * convex fixtures. Each chain is held by two sets of joints: revolute joints link every piece to
 * the one above, and rope joints tie every piece back to the tree so the chain cannot stretch past
 * its straight-hang length. The constructor builds everything inactive at (-100, -100),
 * setPosition moves and activates it, draw renders it from body state at 80 pixels per metre, and
 * update switches it off once the car is far past.
 */
package ru.brasalio.game.levels.level_05.items;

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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class PumpkinsTree {

    /**
     * Static sensor box that every rope's top segment and every rope joint is anchored to; its
     * active flag also decides whether draw renders anything.
     */
    private Body body;
    /**
     * Dynamic pumpkins, one at the lower end of each rope; each is jointed only to its rope's last
     * segment and, through a rope joint, to the tree body.
     */
    private Body pumkin1Body, pumkin2Body, pumkin3Body;
    /**
     * Scale factor multiplied into the sizes and offsets below and into several joint and
     * placement values; fields initialise in declaration order, so the ones below read it after it
     * is set.
     */
    private float ratio = 1.0f;
    /**
     * Half extents, because setAsBox and the draw sizing both double them: 3.86 gives a box 7.72 m
     * wide, drawn 7.72 * 80 = 617.6 px wide at zoom 1.
     */
    private float width = ratio * 3.860f;
    private float height = ratio * 4.000f;
    private float radius = ratio * 0.500f;
    /**
     * Half extents of one rope segment, so each segment is 0.078 m wide and 0.312 m tall; segments
     * are spaced 0.234 m apart, so neighbours overlap by 0.078 m.
     */
    private float ropeWidth = ratio * 0.039f;
    private float ropeHeight = ratio * 0.156f;

    /**
     * Offset of each rope's top segment centre from the tree body's centre; each following segment
     * sits 0.234 m lower.
     */
    private float rope1X = ratio * -2.453f, rope1Y = ratio * -0.169f;
    private float rope2X = ratio * 2.061f, rope2Y = ratio * -0.403f;
    private float rope3X = ratio * -0.084f, rope3Y = ratio * 2.011f;

    /**
     * Shared game objects taken from GameWorld; the batch is drawn into and the camera's zoom and
     * position drive every screen placement.
     */
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    /**
     * Only read by update, to compare the car body's x with the tree's.
     */
    private Auto auto;

    /**
     * Each sprite is resized and repositioned on every draw call, so their stored sizes only hold
     * the last frame's values.
     */
    private Sprite sprite;
    private Sprite pumkin1Sprite;
    private Sprite pumkin2Sprite;
    private Sprite pumkin3Sprite;
    private Sprite ropeSprite;
    private Sprite knot1Sprite;
    private Sprite knot2Sprite;
    private Sprite knot3Sprite;
    /**
     * Scratch vector reused for every pixel-position calculation in draw and drawRope, so no
     * vector is allocated per frame.
     */
    private Vector2 tempPosition;

    /**
     * Segments of each rope, ordered top to bottom, so index 0 is the one jointed to the tree;
     * create fills 11, 10 and 21 of them, and setPosition reads the last one by those fixed
     * indices.
     */
    private ArrayList<Body> rope1Items;
    private ArrayList<Body> rope2Items;
    private ArrayList<Body> rope3Items;

    /**
     * Builds the whole rig once; it stays inactive and is not drawn until setPosition is called.
     */
    public PumpkinsTree(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();

        auto = gameWorld.getAuto();

        // Every sprite comes from the Level_05 atlas, so that atlas must already be loaded and
        // hold each named region when the constructor runs.
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("pumpkins_tree"));
        pumkin1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("pumpkins_tree1"));
        pumkin2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("pumpkins_tree2"));
        pumkin3Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("pumpkins_tree3"));
        ropeSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("rope"));
        knot1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("knot1"));
        knot2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("knot2"));
        knot3Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("knot3"));
        tempPosition = new Vector2();

        rope1Items = new ArrayList<Body>();
        rope2Items = new ArrayList<Body>();
        rope3Items = new ArrayList<Body>();

        // Builds all bodies far off at (-100, -100) and inactive, so nothing collides or renders
        // before setPosition.
        create(-100.0f, -100.0f);
    }

    /**
     * Places the rig with the tree's bottom edge at (x, y) and activates every body. Velocities
     * are zeroed so a rig placed again does not carry motion left from earlier use.
     */
    public void setPosition(float x, float y) {
        body.setTransform(x, height + y, 0.0f);
        body.setActive(true);

        // Uses the same layout as createRopeItem, i * 0.234 below the rope's top offset, so the
        // rope hangs straight and the joint anchors line up again as they did at creation.
        for (int i = 0; i < rope1Items.size(); i++) {
            rope1Items.get(i).setTransform(rope1X + x, height + y + rope1Y - i * 0.2340f, 0.0f);
            rope1Items.get(i).setLinearVelocity(0, 0);
            rope1Items.get(i).setAngularVelocity(0);
            rope1Items.get(i).setActive(true);
        }
        // Must run after the loop above because it reads the last segment's new position; index 10
        // is the last of rope 1's 11 segments. The 0.482 m drop equals 0.117 (half a spacing) plus
        // 0.365 (the pumpkin's top point), which puts the pumpkin's top at the segment's lower
        // joint.
        pumkin1Body.setTransform(rope1Items.get(10).getPosition().x, rope1Items.get(10).getPosition().y - 0.482f, 0.0f);
        pumkin1Body.setLinearVelocity(0, 0);
        pumkin1Body.setAngularVelocity(0);
        pumkin1Body.setActive(true);
        // Pumpkins are woken explicitly so they start falling and swinging as soon as they are
        // placed.
        pumkin1Body.setAwake(true);

        for (int i = 0; i < rope2Items.size(); i++) {
            rope2Items.get(i).setTransform(rope2X + x, height + y + rope2Y - i * 0.2340f, 0.0f);
            rope2Items.get(i).setLinearVelocity(0, 0);
            rope2Items.get(i).setAngularVelocity(0);
            rope2Items.get(i).setActive(true);
        }
        // Index 9 is the last of rope 2's 10 segments.
        pumkin2Body.setTransform(rope2Items.get(9).getPosition().x, rope2Items.get(9).getPosition().y - 0.482f, 0.0f);
        pumkin2Body.setLinearVelocity(0, 0);
        pumkin2Body.setAngularVelocity(0);
        pumkin2Body.setActive(true);
        pumkin2Body.setAwake(true);

        for (int i = 0; i < rope3Items.size(); i++) {
            rope3Items.get(i).setTransform(rope3X + x, height + y + rope3Y - i * 0.2340f, 0.0f);
            rope3Items.get(i).setLinearVelocity(0, 0);
            rope3Items.get(i).setAngularVelocity(0);
            rope3Items.get(i).setActive(true);
        }
        // Index 20 is the last of rope 3's 21 segments.
        pumkin3Body.setTransform(rope3Items.get(20).getPosition().x, rope3Items.get(20).getPosition().y - 0.482f, 0.0f);
        pumkin3Body.setLinearVelocity(0, 0);
        pumkin3Body.setAngularVelocity(0);
        pumkin3Body.setActive(true);
        pumkin3Body.setAwake(true);
    }

    /**
     * Draws directly into the shared batch without begin or end, so the caller must have begun it.
     * The tree goes first, so ropes, knots and pumpkins overlay it.
     */
    public void draw() {
        // Inactive both before setPosition and after update has switched the rig off.
        if (body.isActive()) {
            // Converts the doubled half extents to pixels at 80 per metre and shrinks them by
            // zoom, so zoom 2 draws the tree 308.8 px wide.
            sprite.setSize(width * 2.0f * 80.0f / camera.zoom, height * 2.0f * 80.0f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
            tempPosition.set(body.getWorldCenter().x * 80.0f, body.getWorldCenter().y * 80.0f);
            // Puts the sprite's centre at ((worldPx - cameraPx) / zoom + 400, … + 240), with the
            // camera position at screen point (400, 240). Example: tree centre x 12 m, camera x 10
            // m, zoom 1: (960 - 308.8 - 800 + 400) = 251.2, so the centre lands at 560 = 400 + 2 *
            // 80.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
            sprite.draw(batch);

            // The last five arguments are the knot's offset from the tree centre, the knot's half
            // height and the pumpkin sprite's half width and half height, all in metres; rope 3 is
            // drawn last and overlays the other two.
            drawRope(rope1Items, knot1Sprite, pumkin1Sprite, pumkin1Body, -2.455f, -0.004f, 0.09f, 0.600f, 0.540f);
            drawRope(rope2Items, knot2Sprite, pumkin2Sprite, pumkin2Body, 2.061f, -0.247f, 0.13f, 0.530f, 0.540f);
            drawRope(rope3Items, knot3Sprite, pumkin3Sprite, pumkin3Body, -0.084f, 2.174f, 0.11f, 0.490f, 0.550f);
        }
    }

    /**
     * Draws one rope's segments, then its knot, then its pumpkin, so the knot covers the top
     * segment and the pumpkin covers the lower rope end.
     */
    private void drawRope(ArrayList<Body> x, Sprite knotSprite, Sprite pumkinSprite, Body pumkinBody, float knotX, float knotY, float knotHeight, float pumkinWidth, float pumkinHeight) {
        for (int i = 0; i < x.size(); i++) {
            // Recomputed on every iteration because the same ropeSprite is shared by all segments
            // of all three ropes.
            ropeSprite.setSize(ropeWidth * 2.0f * 80.0f / camera.zoom, ropeHeight * 2.0f * 80.0f / camera.zoom);
            ropeSprite.setOrigin(ropeSprite.getWidth() / 2.0f, ropeSprite.getHeight() / 2.0f);
            tempPosition.set(x.get(i).getWorldCenter().x * 80.0f, x.get(i).getWorldCenter().y * 80.0f);
            // Box2D gives angles in radians and Sprite expects degrees; rotation is about the
            // sprite centre set just above, which matches the segment's centre.
            ropeSprite.setRotation(x.get(i).getAngle() * MathUtils.radiansToDegrees);
            ropeSprite.setPosition((tempPosition.x - ropeSprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom, (tempPosition.y - ropeSprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
            ropeSprite.draw(batch);
        }

        // The knot keeps a fixed 0.04 m half width and takes its height from the caller.
        knotSprite.setSize(ratio * 0.040f * 2.0f * 80.0f / camera.zoom, ratio * knotHeight * 2.0f * 80.0f / camera.zoom);
        knotSprite.setOrigin(knotSprite.getWidth() / 2.0f, knotSprite.getHeight() / 2.0f);
        // Fixed offset from the tree centre with no rotation, so the knot stays put while the rope
        // swings.
        tempPosition.set((body.getWorldCenter().x + ratio * knotX) * 80.0f, (body.getWorldCenter().y + ratio * knotY) * 80.0f);
        knotSprite.setPosition((tempPosition.x - knotSprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom, (tempPosition.y - knotSprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
        knotSprite.draw(batch);

        // The pumpkin sprite size comes from the caller, not from the fixtures, so changing the
        // polygon shapes does not resize the picture.
        pumkinSprite.setSize(pumkinWidth * 2.0f * 80.0f / camera.zoom, pumkinHeight * 2.0f * 80.0f / camera.zoom);
        pumkinSprite.setOrigin(pumkinSprite.getWidth() / 2.0f, pumkinSprite.getHeight() / 2.0f);
        // Uses the body origin, not the centre of mass: the pumpkin's fixtures are uneven around
        // the origin, and the sprite centre and rotation must follow the origin the vertices are
        // defined against.
        tempPosition.set(pumkinBody.getPosition().x * 80.0f, pumkinBody.getPosition().y * 80.0f);
        pumkinSprite.setRotation(pumkinBody.getAngle() * MathUtils.radiansToDegrees);
        pumkinSprite.setPosition((tempPosition.x - pumkinSprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom, (tempPosition.y - pumkinSprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom);
        pumkinSprite.draw(batch);
    }

    /**
     * Meant to be called every frame; it only ever deactivates, and setPosition is the only way to
     * switch the rig back on.
     */
    public void update() {
        // Fires once the car body is more than 50 m to the right of the tree centre. Example: tree
        // at x 100, car at 150.5 gives 150 < 150.5, so the rig is switched off; a car at 150
        // leaves it on.
        if ((body.getPosition().x + 50.0f) < auto.getCarcase().getPosition().x) {

            // Inactive bodies leave the simulation and contact checks but keep their joints, so a
            // later setPosition restores the whole rig.
            body.setActive(false);

            pumkin1Body.setActive(false);
            for (int i = 0; i < rope1Items.size(); i++) {
                rope1Items.get(i).setActive(false);
            }

            pumkin2Body.setActive(false);
            for (int i = 0; i < rope2Items.size(); i++) {
                rope2Items.get(i).setActive(false);
            }

            pumkin3Body.setActive(false);
            for (int i = 0; i < rope3Items.size(); i++) {
                rope3Items.get(i).setActive(false);
            }
        }
    }

    /**
     * Bodies must exist before their joints, and each pumpkin's position is read from its rope's
     * last segment, so each rope is built as segments, then pumpkin, then rope joints, then
     * revolute joints.
     */
    private void create(float x, float y) {
        // A sensor fixture reports overlaps but produces no collision response, so the tree never
        // blocks anything physically; it only serves as the anchor for all joints.
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Raising the centre by the half height puts the box's bottom edge at y.
        bodyDef.position.set(x, y + height);
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);

        // Box2D copies the shape into the fixture, so the native libGDX shape can be freed right
        // after createFixture.
        shape.dispose();

        // Rope 1's 11 segments, each 0.234 m below the one before; offset is passed negative and
        // createRopeItem adds it to the height.
        Body rope1Item1 = createRopeItem(x, y, 0.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item1);
        Body rope1Item2 = createRopeItem(x, y, -1.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item2);
        Body rope1Item3 = createRopeItem(x, y, -2.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item3);
        Body rope1Item4 = createRopeItem(x, y, -3.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item4);
        Body rope1Item5 = createRopeItem(x, y, -4.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item5);
        Body rope1Item6 = createRopeItem(x, y, -5.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item6);
        Body rope1Item7 = createRopeItem(x, y, -6.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item7);
        Body rope1Item8 = createRopeItem(x, y, -7.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item8);
        Body rope1Item9 = createRopeItem(x, y, -8.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item9);
        Body rope1Item10 = createRopeItem(x, y, -9.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item10);
        Body rope1Item11 = createRopeItem(x, y, -10.0f * 0.234f, rope1X, rope1Y);
        rope1Items.add(rope1Item11);

        // Box2D polygons must be convex with at most 8 vertices, so each pumpkin outline is split
        // into three stacked pieces: a bottom band (here y -0.54 to -0.27), a middle band (-0.27
        // to 0.15) and a cap (0.15 to the top point 0.365). Neighbouring pieces share their
        // boundary edge.
        Vector2[] points_pumkin1 = new Vector2[8];
        points_pumkin1[0] = new Vector2(-0.590f, -0.270f);
        points_pumkin1[1] = new Vector2(-0.520f, -0.400f);
        points_pumkin1[2] = new Vector2(-0.400f, -0.500f);
        points_pumkin1[3] = new Vector2(-0.220f, -0.540f);
        points_pumkin1[4] = new Vector2(0.220f, -0.540f);
        points_pumkin1[5] = new Vector2(0.400f, -0.500f);
        points_pumkin1[6] = new Vector2(0.520f, -0.400f);
        points_pumkin1[7] = new Vector2(0.590f, -0.270f);
        PolygonShape pumkinBox1 = new PolygonShape();
        pumkinBox1.set(points_pumkin1);
        FixtureDef pumkinFixtureDef1 = new FixtureDef();
        pumkinFixtureDef1.shape = pumkinBox1;
        pumkinFixtureDef1.restitution = 0.5f;
        pumkinFixtureDef1.friction = 0.6f;
        pumkinFixtureDef1.density = 1.0f;
        // Fixtures in the same negative group never collide with each other, so pumpkins and all
        // rope segments pass through one another while still colliding with everything else.
        pumkinFixtureDef1.filter.groupIndex = -2;

        Vector2[] points_pumkin2 = new Vector2[8];
        points_pumkin2[0] = new Vector2(-0.490f, 0.150f);
        points_pumkin2[1] = new Vector2(-0.570f, 0.030f);
        points_pumkin2[2] = new Vector2(-0.600f, -0.120f);
        points_pumkin2[3] = new Vector2(-0.590f, -0.270f);
        points_pumkin2[4] = new Vector2(0.590f, -0.270f);
        points_pumkin2[5] = new Vector2(0.600f, -0.120f);
        points_pumkin2[6] = new Vector2(0.570f, 0.030f);
        points_pumkin2[7] = new Vector2(0.490f, 0.150f);
        PolygonShape pumkinBox2 = new PolygonShape();
        pumkinBox2.set(points_pumkin2);
        FixtureDef pumkinFixtureDef2 = new FixtureDef();
        pumkinFixtureDef2.shape = pumkinBox2;
        pumkinFixtureDef2.restitution = 0.5f;
        pumkinFixtureDef2.friction = 0.6f;
        pumkinFixtureDef2.density = 1.0f;
        pumkinFixtureDef2.filter.groupIndex = -2;

        Vector2[] points_pumkin3 = new Vector2[7];
        points_pumkin3[0] = new Vector2(-0.250f, 0.290f);
        points_pumkin3[1] = new Vector2(-0.390f, 0.240f);
        points_pumkin3[2] = new Vector2(-0.490f, 0.150f);
        points_pumkin3[3] = new Vector2(0.490f, 0.150f);
        points_pumkin3[4] = new Vector2(0.390f, 0.240f);
        points_pumkin3[5] = new Vector2(0.250f, 0.290f);
        points_pumkin3[6] = new Vector2(0.000f, 0.365f);
        PolygonShape pumkinBox3 = new PolygonShape();
        pumkinBox3.set(points_pumkin3);
        FixtureDef pumkinFixtureDef3 = new FixtureDef();
        pumkinFixtureDef3.shape = pumkinBox3;
        pumkinFixtureDef3.restitution = 0.5f;
        pumkinFixtureDef3.friction = 0.6f;
        pumkinFixtureDef3.density = 1.0f;
        pumkinFixtureDef3.filter.groupIndex = -2;

        // A single BodyDef is used only for pumpkin 1; ropes 2 and 3 get their own defs with the
        // same damping.
        BodyDef pumkinBodyDef = new BodyDef();
        pumkinBodyDef.type = BodyDef.BodyType.DynamicBody;
        // Same 0.482 m drop as in setPosition, so the pumpkin's top (0.365) sits half a spacing
        // below the last segment's centre.
        pumkinBodyDef.position.set(rope1Item11.getPosition().x, rope1Item11.getPosition().y - ratio * 0.482f);
        pumkinBodyDef.linearDamping = 0.1f;
        pumkinBodyDef.angularDamping = 0.1f;
        pumkin1Body = world.createBody(pumkinBodyDef);
        pumkin1Body.createFixture(pumkinFixtureDef1);
        pumkin1Body.createFixture(pumkinFixtureDef2);
        pumkin1Body.createFixture(pumkinFixtureDef3);
        // getFixtureList keeps creation order, so indices 0 to 2 are the three pieces created
        // above; each pumpkin fixture gets the same user-data string, while rope segments and the
        // tree body get none.
        pumkin1Body.getFixtureList().get(0).setUserData("pumpkins_tree");
        pumkin1Body.getFixtureList().get(1).setUserData("pumpkins_tree");
        pumkin1Body.getFixtureList().get(2).setUserData("pumpkins_tree");
        // Kept inactive like everything else until setPosition.
        pumkin1Body.setActive(false);

        pumkinBox1.dispose();
        pumkinBox2.dispose();
        pumkinBox3.dispose();

        // Rope joints from the tree anchor to the top of each piece, with maxLength = index *
        // 0.234, which is exactly the straight-hang distance. Example: segment 3's top is 3 *
        // 0.234 = 0.702 m below the anchor, so the revolute chain may bend but never stretches
        // longer.
        createJointRope(rope1Item1, 0.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item2, 1.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item3, 2.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item4, 3.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item5, 4.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item6, 5.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item7, 6.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item8, 7.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item9, 8.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item10, 9.0f, 0.117f, rope1X, rope1Y);
        createJointRope(rope1Item11, 10.0f, 0.117f, rope1X, rope1Y);
        // For the pumpkin, index 11 gives 2.574 m: its top point (anchor 0.365) is 10 spacings
        // plus 0.234 below the tree anchor.
        createJointRope(pumkin1Body, 11.0f, 0.365f, rope1X, rope1Y);

        // Revolute chain: the first segment pins to the tree, and each later piece pins to the one
        // above at the point halfway between their centres. Example: segment 2 is 0.234 m below
        // segment 1, so its anchor (0, 0.117) and segment 1's anchor (0, -0.234 + 0.117) meet at
        // one point.
        createJoint(rope1Item1, body, 0.117f, 0.117f);
        createJoint(rope1Item2, rope1Item1, 0.117f, 0.117f);
        createJoint(rope1Item3, rope1Item2, 0.117f, 0.117f);
        createJoint(rope1Item4, rope1Item3, 0.117f, 0.117f);
        createJoint(rope1Item5, rope1Item4, 0.117f, 0.117f);
        createJoint(rope1Item6, rope1Item5, 0.117f, 0.117f);
        createJoint(rope1Item7, rope1Item6, 0.117f, 0.117f);
        createJoint(rope1Item8, rope1Item7, 0.117f, 0.117f);
        createJoint(rope1Item9, rope1Item8, 0.117f, 0.117f);
        createJoint(rope1Item10, rope1Item9, 0.117f, 0.117f);
        createJoint(rope1Item11, rope1Item10, 0.117f, 0.117f);
        // The pumpkin's anchor is its top point (0, 0.365); in the segment's frame the pumpkin
        // centre is at -0.482, so -0.482 + 0.365 = -0.117, the segment's lower joint point.
        createJoint(pumkin1Body, rope1Item11, 0.365f, 0.365f);

        // Rope 2 has one segment fewer, 10 in all, hanging from rope2X / rope2Y.
        Body rope2Item1 = createRopeItem(x, y, 0.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item1);
        Body rope2Item2 = createRopeItem(x, y, -1.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item2);
        Body rope2Item3 = createRopeItem(x, y, -2.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item3);
        Body rope2Item4 = createRopeItem(x, y, -3.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item4);
        Body rope2Item5 = createRopeItem(x, y, -4.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item5);
        Body rope2Item6 = createRopeItem(x, y, -5.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item6);
        Body rope2Item7 = createRopeItem(x, y, -6.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item7);
        Body rope2Item8 = createRopeItem(x, y, -7.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item8);
        Body rope2Item9 = createRopeItem(x, y, -8.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item9);
        Body rope2Item10 = createRopeItem(x, y, -9.0f * 0.234f, rope2X, rope2Y);
        rope2Items.add(rope2Item10);

        // Pumpkin 2 uses the same three-band split with a narrower outline, at most 0.52 m from
        // the centre instead of 0.6.
        Vector2[] points_pumkin4 = new Vector2[8];
        points_pumkin4[0] = new Vector2(-0.510f, -0.290f);
        points_pumkin4[1] = new Vector2(-0.460f, -0.400f);
        points_pumkin4[2] = new Vector2(-0.350f, -0.500f);
        points_pumkin4[3] = new Vector2(-0.180f, -0.540f);
        points_pumkin4[4] = new Vector2(0.180f, -0.540f);
        points_pumkin4[5] = new Vector2(0.350f, -0.500f);
        points_pumkin4[6] = new Vector2(0.460f, -0.400f);
        points_pumkin4[7] = new Vector2(0.510f, -0.290f);
        PolygonShape pumkinBox4 = new PolygonShape();
        pumkinBox4.set(points_pumkin4);
        FixtureDef pumkinFixtureDef4 = new FixtureDef();
        pumkinFixtureDef4.shape = pumkinBox4;
        pumkinFixtureDef4.restitution = 0.5f;
        pumkinFixtureDef4.friction = 0.6f;
        pumkinFixtureDef4.density = 1.0f;
        pumkinFixtureDef4.filter.groupIndex = -2;

        Vector2[] points_pumkin5 = new Vector2[8];
        points_pumkin5[0] = new Vector2(-0.460f, 0.110f);
        points_pumkin5[1] = new Vector2(-0.510f, -0.010f);
        points_pumkin5[2] = new Vector2(-0.520f, -0.140f);
        points_pumkin5[3] = new Vector2(-0.510f, -0.290f);
        points_pumkin5[4] = new Vector2(0.510f, -0.290f);
        points_pumkin5[5] = new Vector2(0.520f, -0.140f);
        points_pumkin5[6] = new Vector2(0.510f, -0.010f);
        points_pumkin5[7] = new Vector2(0.460f, 0.110f);
        PolygonShape pumkinBox5 = new PolygonShape();
        pumkinBox5.set(points_pumkin5);
        FixtureDef pumkinFixtureDef5 = new FixtureDef();
        pumkinFixtureDef5.shape = pumkinBox5;
        pumkinFixtureDef5.restitution = 0.5f;
        pumkinFixtureDef5.friction = 0.6f;
        pumkinFixtureDef5.density = 1.0f;
        pumkinFixtureDef5.filter.groupIndex = -2;

        Vector2[] points_pumkin6 = new Vector2[7];
        points_pumkin6[0] = new Vector2(-0.250f, 0.280f);
        points_pumkin6[1] = new Vector2(-0.370f, 0.220f);
        points_pumkin6[2] = new Vector2(-0.460f, 0.110f);
        points_pumkin6[3] = new Vector2(0.460f, 0.110f);
        points_pumkin6[4] = new Vector2(0.370f, 0.220f);
        points_pumkin6[5] = new Vector2(0.250f, 0.280f);
        points_pumkin6[6] = new Vector2(0.000f, 0.365f);
        PolygonShape pumkinBox6 = new PolygonShape();
        pumkinBox6.set(points_pumkin6);
        FixtureDef pumkinFixtureDef6 = new FixtureDef();
        pumkinFixtureDef6.shape = pumkinBox6;
        pumkinFixtureDef6.restitution = 0.5f;
        pumkinFixtureDef6.friction = 0.6f;
        pumkinFixtureDef6.density = 1.0f;
        pumkinFixtureDef6.filter.groupIndex = -2;

        BodyDef pumkin2BodyDef = new BodyDef();
        pumkin2BodyDef.type = BodyDef.BodyType.DynamicBody;
        // Placed below rope 2's last segment, rope2Item10.
        pumkin2BodyDef.position.set(rope2Item10.getPosition().x, rope2Item10.getPosition().y - ratio * 0.482f);
        pumkin2BodyDef.linearDamping = 0.1f;
        pumkin2BodyDef.angularDamping = 0.1f;
        pumkin2Body = world.createBody(pumkin2BodyDef);
        pumkin2Body.createFixture(pumkinFixtureDef4);
        pumkin2Body.createFixture(pumkinFixtureDef5);
        pumkin2Body.createFixture(pumkinFixtureDef6);
        pumkin2Body.getFixtureList().get(0).setUserData("pumpkins_tree");
        pumkin2Body.getFixtureList().get(1).setUserData("pumpkins_tree");
        pumkin2Body.getFixtureList().get(2).setUserData("pumpkins_tree");
        pumkin2Body.setActive(false);

        pumkinBox4.dispose();
        pumkinBox5.dispose();
        pumkinBox6.dispose();

        // Rope joints for rope 2; indices run 0 to 9, so the pumpkin's joint uses 10.
        createJointRope(rope2Item1, 0.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item2, 1.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item3, 2.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item4, 3.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item5, 4.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item6, 5.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item7, 6.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item8, 7.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item9, 8.0f, 0.117f, rope2X, rope2Y);
        createJointRope(rope2Item10, 9.0f, 0.117f, rope2X, rope2Y);
        createJointRope(pumkin2Body, 10.0f, 0.365f, rope2X, rope2Y);

        // Revolute chain for rope 2, built the same way as rope 1's.
        createJoint(rope2Item1, body, 0.117f, 0.117f);
        createJoint(rope2Item2, rope2Item1, 0.117f, 0.117f);
        createJoint(rope2Item3, rope2Item2, 0.117f, 0.117f);
        createJoint(rope2Item4, rope2Item3, 0.117f, 0.117f);
        createJoint(rope2Item5, rope2Item4, 0.117f, 0.117f);
        createJoint(rope2Item6, rope2Item5, 0.117f, 0.117f);
        createJoint(rope2Item7, rope2Item6, 0.117f, 0.117f);
        createJoint(rope2Item8, rope2Item7, 0.117f, 0.117f);
        createJoint(rope2Item9, rope2Item8, 0.117f, 0.117f);
        createJoint(rope2Item10, rope2Item9, 0.117f, 0.117f);
        createJoint(pumkin2Body, rope2Item10, 0.365f, 0.365f);

        // Rope 3 is the longest, 21 segments, starting from rope3Y 2.011 above the tree centre, so
        // its pumpkin hangs 20 spacings below that.
        Body rope3Item1 = createRopeItem(x, y, 0.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item1);
        Body rope3Item2 = createRopeItem(x, y, -1.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item2);
        Body rope3Item3 = createRopeItem(x, y, -2.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item3);
        Body rope3Item4 = createRopeItem(x, y, -3.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item4);
        Body rope3Item5 = createRopeItem(x, y, -4.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item5);
        Body rope3Item6 = createRopeItem(x, y, -5.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item6);
        Body rope3Item7 = createRopeItem(x, y, -6.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item7);
        Body rope3Item8 = createRopeItem(x, y, -7.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item8);
        Body rope3Item9 = createRopeItem(x, y, -8.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item9);
        Body rope3Item10 = createRopeItem(x, y, -9.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item10);
        Body rope3Item11 = createRopeItem(x, y, -10.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item11);
        Body rope3Item12 = createRopeItem(x, y, -11.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item12);
        Body rope3Item13 = createRopeItem(x, y, -12.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item13);
        Body rope3Item14 = createRopeItem(x, y, -13.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item14);
        Body rope3Item15 = createRopeItem(x, y, -14.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item15);
        Body rope3Item16 = createRopeItem(x, y, -15.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item16);
        Body rope3Item17 = createRopeItem(x, y, -16.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item17);
        Body rope3Item18 = createRopeItem(x, y, -17.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item18);
        Body rope3Item19 = createRopeItem(x, y, -18.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item19);
        Body rope3Item20 = createRopeItem(x, y, -19.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item20);
        Body rope3Item21 = createRopeItem(x, y, -20.0f * 0.234f, rope3X, rope3Y);
        rope3Items.add(rope3Item21);

        // Pumpkin 3's bands follow the same layout with its own outline; its bottom band runs from
        // y -0.52 to -0.32.
        Vector2[] points_pumkin7 = new Vector2[8];
        points_pumkin7[0] = new Vector2(-0.470f, -0.320f);
        points_pumkin7[1] = new Vector2(-0.400f, -0.430f);
        points_pumkin7[2] = new Vector2(-0.300f, -0.520f);
        points_pumkin7[3] = new Vector2(-0.200f, -0.520f);
        points_pumkin7[4] = new Vector2(0.200f, -0.520f);
        points_pumkin7[5] = new Vector2(0.300f, -0.520f);
        points_pumkin7[6] = new Vector2(0.400f, -0.430f);
        points_pumkin7[7] = new Vector2(0.470f, -0.320f);
        PolygonShape pumkinBox7 = new PolygonShape();
        pumkinBox7.set(points_pumkin7);
        FixtureDef pumkinFixtureDef7 = new FixtureDef();
        pumkinFixtureDef7.shape = pumkinBox7;
        pumkinFixtureDef7.restitution = 0.5f;
        pumkinFixtureDef7.friction = 0.6f;
        pumkinFixtureDef7.density = 1.0f;
        pumkinFixtureDef7.filter.groupIndex = -2;

        Vector2[] points_pumkin8 = new Vector2[8];
        points_pumkin8[0] = new Vector2(-0.440f, 0.090f);
        points_pumkin8[1] = new Vector2(-0.480f, -0.040f);
        points_pumkin8[2] = new Vector2(-0.490f, -0.200f);
        points_pumkin8[3] = new Vector2(-0.470f, -0.320f);
        points_pumkin8[4] = new Vector2(0.470f, -0.320f);
        points_pumkin8[5] = new Vector2(0.490f, -0.200f);
        points_pumkin8[6] = new Vector2(0.480f, -0.040f);
        points_pumkin8[7] = new Vector2(0.440f, 0.090f);
        PolygonShape pumkinBox8 = new PolygonShape();
        pumkinBox8.set(points_pumkin8);
        FixtureDef pumkinFixtureDef8 = new FixtureDef();
        pumkinFixtureDef8.shape = pumkinBox8;
        pumkinFixtureDef8.restitution = 0.5f;
        pumkinFixtureDef8.friction = 0.6f;
        pumkinFixtureDef8.density = 1.0f;
        pumkinFixtureDef8.filter.groupIndex = -2;

        Vector2[] points_pumkin9 = new Vector2[7];
        points_pumkin9[0] = new Vector2(-0.270f, 0.270f);
        points_pumkin9[1] = new Vector2(-0.360f, 0.200f);
        points_pumkin9[2] = new Vector2(-0.440f, 0.090f);
        points_pumkin9[3] = new Vector2(0.440f, 0.090f);
        points_pumkin9[4] = new Vector2(0.360f, 0.200f);
        points_pumkin9[5] = new Vector2(0.270f, 0.270f);
        points_pumkin9[6] = new Vector2(0.000f, 0.366f);
        PolygonShape pumkinBox9 = new PolygonShape();
        pumkinBox9.set(points_pumkin9);
        FixtureDef pumkinFixtureDef9 = new FixtureDef();
        pumkinFixtureDef9.shape = pumkinBox9;
        pumkinFixtureDef9.restitution = 0.5f;
        pumkinFixtureDef9.friction = 0.6f;
        pumkinFixtureDef9.density = 1.0f;
        pumkinFixtureDef9.filter.groupIndex = -2;

        BodyDef pumkin3BodyDef = new BodyDef();
        pumkin3BodyDef.type = BodyDef.BodyType.DynamicBody;
        // Placed below rope3Item21, the last of rope 3's segments.
        pumkin3BodyDef.position.set(rope3Item21.getPosition().x, rope3Item21.getPosition().y - ratio * 0.482f);
        pumkin3BodyDef.linearDamping = 0.1f;
        pumkin3BodyDef.angularDamping = 0.1f;
        pumkin3Body = world.createBody(pumkin3BodyDef);
        pumkin3Body.createFixture(pumkinFixtureDef7);
        pumkin3Body.createFixture(pumkinFixtureDef8);
        pumkin3Body.createFixture(pumkinFixtureDef9);
        pumkin3Body.getFixtureList().get(0).setUserData("pumpkins_tree");
        pumkin3Body.getFixtureList().get(1).setUserData("pumpkins_tree");
        pumkin3Body.getFixtureList().get(2).setUserData("pumpkins_tree");
        pumkin3Body.setActive(false);

        pumkinBox7.dispose();
        pumkinBox8.dispose();
        pumkinBox9.dispose();

        // Rope joints for rope 3, indices 0 to 20; the pumpkin's joint uses 21, or 4.914 m.
        createJointRope(rope3Item1, 0.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item2, 1.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item3, 2.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item4, 3.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item5, 4.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item6, 5.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item7, 6.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item8, 7.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item9, 8.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item10, 9.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item11, 10.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item12, 11.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item13, 12.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item14, 13.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item15, 14.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item16, 15.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item17, 16.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item18, 17.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item19, 18.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item20, 19.0f, 0.117f, rope3X, rope3Y);
        createJointRope(rope3Item21, 20.0f, 0.117f, rope3X, rope3Y);
        createJointRope(pumkin3Body, 21.0f, 0.365f, rope3X, rope3Y);

        // Revolute chain for rope 3, linking all 21 segments and then the pumpkin.
        createJoint(rope3Item1, body, 0.117f, 0.117f);
        createJoint(rope3Item2, rope3Item1, 0.117f, 0.117f);
        createJoint(rope3Item3, rope3Item2, 0.117f, 0.117f);
        createJoint(rope3Item4, rope3Item3, 0.117f, 0.117f);
        createJoint(rope3Item5, rope3Item4, 0.117f, 0.117f);
        createJoint(rope3Item6, rope3Item5, 0.117f, 0.117f);
        createJoint(rope3Item7, rope3Item6, 0.117f, 0.117f);
        createJoint(rope3Item8, rope3Item7, 0.117f, 0.117f);
        createJoint(rope3Item9, rope3Item8, 0.117f, 0.117f);
        createJoint(rope3Item10, rope3Item9, 0.117f, 0.117f);
        createJoint(rope3Item11, rope3Item10, 0.117f, 0.117f);
        createJoint(rope3Item12, rope3Item11, 0.117f, 0.117f);
        createJoint(rope3Item13, rope3Item12, 0.117f, 0.117f);
        createJoint(rope3Item14, rope3Item13, 0.117f, 0.117f);
        createJoint(rope3Item15, rope3Item14, 0.117f, 0.117f);
        createJoint(rope3Item16, rope3Item15, 0.117f, 0.117f);
        createJoint(rope3Item17, rope3Item16, 0.117f, 0.117f);
        createJoint(rope3Item18, rope3Item17, 0.117f, 0.117f);
        createJoint(rope3Item19, rope3Item18, 0.117f, 0.117f);
        createJoint(rope3Item20, rope3Item19, 0.117f, 0.117f);
        createJoint(rope3Item21, rope3Item20, 0.117f, 0.117f);
        createJoint(pumkin3Body, rope3Item21, 0.365f, 0.365f);
    }

    /**
     * Joins bodyA to bodyB with a pin whose position is given in each body's frame as a vertical
     * offset from bodyA's centre. The result only matches when worldA, seen from bodyB, lands on
     * the same point, as in the segment and pumpkin spacings used by create.
     */
    private void createJoint(Body bodyA, Body bodyB, float worldA, float worldB) {
        RevoluteJointDef jointDef = new RevoluteJointDef();
        // initialize turns bodyA's world position into local anchors for both bodies, so both
        // start at bodyA's centre.
        jointDef.initialize(bodyA, bodyB, bodyA.getPosition());

        // Adding to local y equals adding to world y only because every body is still at angle 0
        // when create runs.
        jointDef.localAnchorA.y += (worldA * ratio);
        jointDef.localAnchorB.y += (worldB * ratio);
        world.createJoint(jointDef);
    }

    /**
     * Rope joint from the tree body to bodyB; bi is bodyB's index along the rope, worldB is the
     * height of bodyB's top point above its origin, and (x, y) is the rope's top offset.
     */
    private void createJointRope(Body bodyB, float bi, float worldB, float x, float y) {
        RopeJointDef ropeJointDef = new RopeJointDef();
        ropeJointDef.bodyA = body;
        ropeJointDef.bodyB = bodyB;
        // Lets contacts between the tree and the hanging pieces be reported; the tree fixture is a
        // sensor, so they give overlap events only.
        ropeJointDef.collideConnected = true;
        // A piece at index 0 gets maxLength 0, which pins the top of the first segment to the
        // anchor.
        ropeJointDef.maxLength = bi * 0.234f * ratio;

        // Tree-side anchor: the rope's top point, half a spacing (0.117) above the top segment's
        // centre.
        ropeJointDef.localAnchorA.x = x;
        ropeJointDef.localAnchorA.y += (y + ratio * 0.117f);

        // Piece-side anchor: the top point on the piece's centre line, so the rope joint measures
        // between the two tops.
        ropeJointDef.localAnchorB.x = 0.0f;
        ropeJointDef.localAnchorB.y += worldB * ratio;
        world.createJoint(ropeJointDef);
    }

    /**
     * Creates one inactive segment at tree base (x, y) plus the rope offset (X, Y) and the
     * vertical offset; offset is 0 for the top segment and a negative multiple of 0.234 below it.
     */
    private Body createRopeItem(float x, float y, float offset, float X, float Y) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(ropeWidth, ropeHeight);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.6f;
        // A density of 0.1 against the pumpkin's 1.0 keeps the rope light, so the pumpkin's weight
        // decides how each chain hangs and swings.
        fixtureDef.density = 0.1f;
        // Same negative group as the pumpkins, so segments never collide with each other, with
        // other ropes or with any pumpkin.
        fixtureDef.filter.groupIndex = -2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Same layout formula that setPosition uses later, so both put the segments at the same
        // relative spots.
        bodyDef.position.set(x + X, y + height + Y + offset * ratio);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;
        Body body1 = world.createBody(bodyDef);
        body1.createFixture(fixtureDef);
        // Inactive until setPosition; the body is returned so create can add it to a list and
        // joint it.
        body1.setActive(false);

        shape.dispose();

        return body1;
    }
}
