/*
 * Builds a level prop in Box2D: a static sensor box for a tree, with two ropes hanging from it.
 * Each rope is twelve small dynamic segments ending in a swinging wheel. The constructor creates
 * every body and joint once, inactive; setPosition moves them to a spot, zeroes their velocities
 * and activates them, so the same bodies can be placed again. Revolute joints chain each segment
 * to the next, and rope joints from the tree cap how far each can hang. update deactivates
 * everything once the car is 50 units past, and draw maps the active bodies to sprites at 80
 * pixels per world unit.
 */
package ru.brasalio.game.levels.level_01.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Tree2 {

    private Body body;
    private Body wheel1Body;
    private Body wheel2Body;
    /**
     * Scale factor applied to every size and offset below, so the whole prop grows or shrinks
     * together; e.g. width is 1.5 * 3.39 = 5.085.
     */
    private float ratio = 1.5f;
    /**
     * width and height are half extents, as setAsBox expects, so the tree box is 10.17 by 8.85
     * world units.
     */
    private float width = ratio * 3.39f;
    private float height = ratio * 2.95f;
    private float radius = ratio * 0.5f;

    /**
     * Half extents of one rope segment: 0.036 by 0.114, i.e. a 0.072 by 0.228 box, taller than the
     * 0.156 spacing between segment centres, so neighbours overlap.
     */
    private float ropeWidth = ratio * 0.024f;
    private float ropeHeight = ratio * 0.076f;

    /**
     * Offset of the first rope's top segment centre from the tree centre, already scaled by ratio;
     * rope2X/rope2Y do the same for the second rope.
     */
    private float rope1X = ratio * -1.089f;
    private float rope1Y = ratio * -0.736f;

    private float rope2X = ratio * 1.221f;
    private float rope2Y = ratio * -0.736f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite, wheelSprite, ropeSprite, knot1Sprite, knot2Sprite;
    /**
     * Scratch vector reused by draw for every sprite, so drawing allocates nothing per frame.
     */
    private Vector2 tempPosition;
    /**
     * Segments in hanging order: index 0 is jointed to the tree, the last is jointed to the wheel.
     */
    private ArrayList<Body> rope1Items, rope2Items;

    public Tree2(GameWorld gameWorld) {

        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("tree2"));
        wheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("wheel"));
        ropeSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("rope"));
        knot1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("knot2"));
        knot2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("knot3"));

        this.tempPosition = new Vector2();

        this.rope1Items = new ArrayList<Body>();
        this.rope2Items = new ArrayList<Body>();

        // Bodies are built off-screen and stay inactive until setPosition is called
        create(-100, -100);

    }

    /**
     * posY is the tree's bottom edge, because the body centre sits height above it. Requires
     * create to have filled both rope lists, since the wheel placement reads their last element.
     */
    public void setPosition(float posX, float posY) {

        body.setTransform(posX, posY + height, 0);
        body.setActive(true);

        for (int i = 0; i < rope1Items.size(); i++) {
            // Segment i goes 0.156 * i below the top segment, matching the offsets create used, so
            // the revolute and rope joints start at rest. Velocities are cleared so a reused rope
            // does not keep its old swing.
            rope1Items.get(i).setTransform(posX + rope1X, posY + height + rope1Y - i * 0.104f * ratio, 0);
            rope1Items.get(i).setLinearVelocity(0, 0);
            rope1Items.get(i).setAngularVelocity(0);
            rope1Items.get(i).setActive(true);
        }

        // Reads the last segment's position after the loop above has moved it, so that loop must
        // run first; the wheel centre goes 0.156 below that segment, as in create.
        wheel1Body.setTransform(rope1Items.get(rope1Items.size() - 1).getPosition().x, rope1Items.get(rope1Items.size() - 1).getPosition().y - 0.104f * ratio, 0);
        wheel1Body.setLinearVelocity(0, 0);
        wheel1Body.setAngularVelocity(0);
        wheel1Body.setActive(true);
        wheel1Body.setAwake(true);

        for (int i = 0; i < rope2Items.size(); i++) {
            rope2Items.get(i).setTransform(posX + rope2X, posY + height + rope2Y - i * 0.104f * ratio, 0);
            rope2Items.get(i).setLinearVelocity(0, 0);
            rope2Items.get(i).setAngularVelocity(0);
            rope2Items.get(i).setActive(true);
        }

        wheel2Body.setTransform(rope2Items.get(rope2Items.size() - 1).getPosition().x, rope2Items.get(rope2Items.size() - 1).getPosition().y - 0.104f * ratio, 0);
        wheel2Body.setLinearVelocity(0, 0);
        wheel2Body.setAngularVelocity(0);
        wheel2Body.setActive(true);
        wheel2Body.setAwake(true);

    }

    /**
     * The sprite position formula reduces to (worldX - cameraX) * 80 / zoom + 400 - spriteWidth /
     * 2, and the same with 240 for y. Example: zoom 1, camera x 10, body x 12 puts the sprite
     * centre at 560 px; at zoom 2 it lands at 480 px.
     */
    public void draw() {

        // Nothing is drawn once update has deactivated the tree body.
        if (this.body.isActive()) {

            // Size is the full extent (twice the half extent) times 80 pixels per unit, shrunk by
            // zoom; the tree sprite gets no rotation because its body is static.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(this.body.getWorldCenter().x * 80, this.body.getWorldCenter().y * 80);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);

            for (int i = 0; i < rope1Items.size(); i++) {

                ropeSprite.setSize(ropeWidth * 2 * 80 / camera.zoom, ropeHeight * 2 * 80 / camera.zoom);
                // Origin at the centre so setRotation turns the sprite about the body's centre.
                ropeSprite.setOrigin(ropeSprite.getWidth() / 2, ropeSprite.getHeight() / 2);
                tempPosition.set(rope1Items.get(i).getWorldCenter().x * 80, rope1Items.get(i).getWorldCenter().y * 80);
                // Box2D angles are in radians, Sprite rotation in degrees.
                ropeSprite.setRotation(rope1Items.get(i).getAngle() * MathUtils.radiansToDegrees);
                ropeSprite.setPosition((tempPosition.x - ropeSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - ropeSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                ropeSprite.draw(batch);

            }

            // Knot sizes are fixed half extents, scaled by ratio like the bodies. Drawn after the
            // rope, so the knot covers the rope's top end.
            knot1Sprite.setSize(0.100f * ratio * 2 * 80 / camera.zoom, 0.160f * ratio * 2 * 80 / camera.zoom);
            knot1Sprite.setOrigin(knot1Sprite.getWidth() / 2, knot1Sprite.getHeight() / 2);
            // The knot is placed at a fixed offset from the tree centre, not read from a joint,
            // which works because the tree body never rotates.
            tempPosition.set((this.body.getWorldCenter().x - 1.122f * ratio) * 80, (this.body.getWorldCenter().y - 0.622f * ratio) * 80);
            knot1Sprite.setPosition((tempPosition.x - knot1Sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - knot1Sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            knot1Sprite.draw(batch);

            // The wheel is drawn after its rope so it covers the rope's lower end.
            wheelSprite.setSize(radius * 2 * 80 / camera.zoom, radius * 2 * 80 / camera.zoom);
            wheelSprite.setOrigin(wheelSprite.getWidth() / 2, wheelSprite.getHeight() / 2);
            tempPosition.set(wheel1Body.getWorldCenter().x * 80, wheel1Body.getWorldCenter().y * 80);
            wheelSprite.setRotation(wheel1Body.getAngle() * MathUtils.radiansToDegrees);
            wheelSprite.setPosition((tempPosition.x - wheelSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - wheelSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            wheelSprite.draw(batch);

            for (int i = 0; i < rope2Items.size(); i++) {

                ropeSprite.setSize(ropeWidth * 2 * 80 / camera.zoom, ropeHeight * 2 * 80 / camera.zoom);
                ropeSprite.setOrigin(ropeSprite.getWidth() / 2, ropeSprite.getHeight() / 2);
                tempPosition.set(rope2Items.get(i).getWorldCenter().x * 80, rope2Items.get(i).getWorldCenter().y * 80);
                ropeSprite.setRotation(rope2Items.get(i).getAngle() * MathUtils.radiansToDegrees);
                ropeSprite.setPosition((tempPosition.x - ropeSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - ropeSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                ropeSprite.draw(batch);

            }

            knot2Sprite.setSize(0.129f * ratio * 2 * 80 / camera.zoom, 0.142f * ratio * 2 * 80 / camera.zoom);
            knot2Sprite.setOrigin(knot2Sprite.getWidth() / 2, knot2Sprite.getHeight() / 2);
            tempPosition.set((this.body.getWorldCenter().x + 1.225f * ratio) * 80, (this.body.getWorldCenter().y - 0.603f * ratio) * 80);
            knot2Sprite.setPosition((tempPosition.x - knot2Sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - knot2Sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            knot2Sprite.draw(batch);

            // wheelSprite is shared by both wheels, so size, origin, rotation and position are all
            // set again for the second wheel.
            wheelSprite.setSize(radius * 2 * 80 / camera.zoom, radius * 2 * 80 / camera.zoom);
            wheelSprite.setOrigin(wheelSprite.getWidth() / 2, wheelSprite.getHeight() / 2);
            tempPosition.set(wheel2Body.getWorldCenter().x * 80, wheel2Body.getWorldCenter().y * 80);
            wheelSprite.setRotation(wheel2Body.getAngle() * MathUtils.radiansToDegrees);
            wheelSprite.setPosition((tempPosition.x - wheelSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - wheelSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            wheelSprite.draw(batch);

        }

    }

    public void update() {

        // Deactivate everything once the car has passed far enough beyond the tree
        if (this.body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {

            // Bodies are only deactivated, not destroyed, so a later setPosition can reuse them.
            // Example: a tree at x 20 switches off once the car's x exceeds 70.
            this.body.setActive(false);
            wheel1Body.setActive(false);
            for (int i = 0; i < rope1Items.size(); i++) {
                rope1Items.get(i).setActive(false);
            }
            wheel2Body.setActive(false);
            for (int i = 0; i < rope2Items.size(); i++) {
                rope2Items.get(i).setActive(false);
            }

        }

    }

    /**
     * Order matters: the tree body must exist before any joint refers to it, and the wheels are
     * positioned from the last segment, so segments are made first.
     */
    private void create(float posX, float posY) {

        PolygonShape box = new PolygonShape();
        box.setAsBox(width, height);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = box;
        // A sensor fixture reports overlaps but gives no collision response, so the car and the
        // wheels pass through the tree box.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Centre raised by height so the box's bottom edge sits at posY.
        bodyDef.position.set(posX, posY + height);

        this.body = world.createBody(bodyDef);
        this.body.createFixture(fixtureDef);
        // Inactive until setPosition, so the off-screen copy takes no part in the simulation.
        this.body.setActive(false);

        box.dispose();

        // Each call places a segment 0.104 * ratio = 0.156 lower than the one before; the offsets
        // run from 0 to -1.144, twelve segments in all.
        Body rope1Item0 = createRopeItem(posX, posY, 0, rope1X, rope1Y);
        rope1Items.add(rope1Item0);
        Body rope1Item1 = createRopeItem(posX, posY, -0.104f, rope1X, rope1Y);
        rope1Items.add(rope1Item1);
        Body rope1Item2 = createRopeItem(posX, posY, -0.208f, rope1X, rope1Y);
        rope1Items.add(rope1Item2);
        Body rope1Item3 = createRopeItem(posX, posY, -0.312f, rope1X, rope1Y);
        rope1Items.add(rope1Item3);
        Body rope1Item4 = createRopeItem(posX, posY, -0.416f, rope1X, rope1Y);
        rope1Items.add(rope1Item4);
        Body rope1Item5 = createRopeItem(posX, posY, -0.520f, rope1X, rope1Y);
        rope1Items.add(rope1Item5);
        Body rope1Item6 = createRopeItem(posX, posY, -0.624f, rope1X, rope1Y);
        rope1Items.add(rope1Item6);
        Body rope1Item7 = createRopeItem(posX, posY, -0.728f, rope1X, rope1Y);
        rope1Items.add(rope1Item7);
        Body rope1Item8 = createRopeItem(posX, posY, -0.832f, rope1X, rope1Y);
        rope1Items.add(rope1Item8);
        Body rope1Item9 = createRopeItem(posX, posY, -0.936f, rope1X, rope1Y);
        rope1Items.add(rope1Item9);
        Body rope1Item10 = createRopeItem(posX, posY, -1.040f, rope1X, rope1Y);
        rope1Items.add(rope1Item10);
        Body rope1Item11 = createRopeItem(posX, posY, -1.144f, rope1X, rope1Y);
        rope1Items.add(rope1Item11);

        CircleShape circle = new CircleShape();
        circle.setRadius(radius);

        FixtureDef wheelFixtureDef = new FixtureDef();
        wheelFixtureDef.shape = circle;
        wheelFixtureDef.restitution = 0.5f;
        wheelFixtureDef.friction = 0.6f;
        wheelFixtureDef.density = 1f;
        // Every rope segment and both wheels share negative group index -2, and Box2D never
        // collides fixtures with the same negative group, so overlapping neighbours do not push
        // each other apart.
        wheelFixtureDef.filter.groupIndex = -2;

        BodyDef wheelBodyDef = new BodyDef();
        wheelBodyDef.type = BodyDef.BodyType.DynamicBody;
        // Wheel centre one segment spacing (0.156) below the last segment's centre.
        wheelBodyDef.position.set(rope1Items.get(rope1Items.size() - 1).getPosition().x, rope1Items.get(rope1Items.size() - 1).getPosition().y - 0.104f * ratio);
        wheelBodyDef.linearDamping = 0.1f;
        wheelBodyDef.angularDamping = 0.1f;

        wheel1Body = world.createBody(wheelBodyDef);
        wheel1Body.createFixture(wheelFixtureDef);
        // The two wheel fixtures get different user data strings, "tree_wheel" here and
        // "treeWheel" below, so a check for one string matches only that wheel.
        wheel1Body.getFixtureList().first().setUserData("tree_wheel");
        wheel1Body.setActive(false);

        circle.dispose();

        // Rope joints from the tree to each segment and the wheel; the index argument sets the
        // maximum length, so segment 0 is held at length 0 and the wheel at 12 * 0.156 = 1.872.
        createJointRope(rope1Item0, 0, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item1, 1, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item2, 2, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item3, 3, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item4, 4, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item5, 5, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item6, 6, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item7, 7, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item8, 8, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item9, 9, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item10, 10, 0.052f, rope1X, rope1Y);
        createJointRope(rope1Item11, 11, 0.052f, rope1X, rope1Y);
        // For the wheel the anchor is 0.448 * 1.5 = 0.672 above its centre, inside its 0.75
        // radius, so the rope holds it near the top of the rim.
        createJointRope(wheel1Body, 12, 0.448f, rope1X, rope1Y);

        // Revolute chain: each body is pinned to the one above it, and the top segment to the tree
        // body itself.
        createJoint(rope1Item0, this.body, 0.052f, 0.052f);
        createJoint(rope1Item1, rope1Item0, 0.052f, 0.052f);
        createJoint(rope1Item2, rope1Item1, 0.052f, 0.052f);
        createJoint(rope1Item3, rope1Item2, 0.052f, 0.052f);
        createJoint(rope1Item4, rope1Item3, 0.052f, 0.052f);
        createJoint(rope1Item5, rope1Item4, 0.052f, 0.052f);
        createJoint(rope1Item6, rope1Item5, 0.052f, 0.052f);
        createJoint(rope1Item7, rope1Item6, 0.052f, 0.052f);
        createJoint(rope1Item8, rope1Item7, 0.052f, 0.052f);
        createJoint(rope1Item9, rope1Item8, 0.052f, 0.052f);
        createJoint(rope1Item10, rope1Item9, 0.052f, 0.052f);
        createJoint(rope1Item11, rope1Item10, 0.052f, 0.052f);
        createJoint(wheel1Body, rope1Item11, 0.448f, 0.052f);

        Body rope2Item0 = createRopeItem(posX, posY, 0, rope2X, rope2Y);
        rope2Items.add(rope2Item0);
        Body rope2Item1 = createRopeItem(posX, posY, -0.104f, rope2X, rope2Y);
        rope2Items.add(rope2Item1);
        Body rope2Item2 = createRopeItem(posX, posY, -0.208f, rope2X, rope2Y);
        rope2Items.add(rope2Item2);
        Body rope2Item3 = createRopeItem(posX, posY, -0.312f, rope2X, rope2Y);
        rope2Items.add(rope2Item3);
        Body rope2Item4 = createRopeItem(posX, posY, -0.416f, rope2X, rope2Y);
        rope2Items.add(rope2Item4);
        Body rope2Item5 = createRopeItem(posX, posY, -0.520f, rope2X, rope2Y);
        rope2Items.add(rope2Item5);
        Body rope2Item6 = createRopeItem(posX, posY, -0.624f, rope2X, rope2Y);
        rope2Items.add(rope2Item6);
        Body rope2Item7 = createRopeItem(posX, posY, -0.728f, rope2X, rope2Y);
        rope2Items.add(rope2Item7);
        Body rope2Item8 = createRopeItem(posX, posY, -0.832f, rope2X, rope2Y);
        rope2Items.add(rope2Item8);
        Body rope2Item9 = createRopeItem(posX, posY, -0.936f, rope2X, rope2Y);
        rope2Items.add(rope2Item9);
        Body rope2Item10 = createRopeItem(posX, posY, -1.040f, rope2X, rope2Y);
        rope2Items.add(rope2Item10);
        Body rope2Item11 = createRopeItem(posX, posY, -1.144f, rope2X, rope2Y);
        rope2Items.add(rope2Item11);

        CircleShape circle2 = new CircleShape();
        circle2.setRadius(radius);

        FixtureDef wheelFixtureDef2 = new FixtureDef();
        wheelFixtureDef2.shape = circle2;
        wheelFixtureDef2.restitution = 0.5f;
        wheelFixtureDef2.friction = 0.6f;
        wheelFixtureDef2.density = 1f;
        wheelFixtureDef2.filter.groupIndex = -2;

        BodyDef wheelBodyDef2 = new BodyDef();
        wheelBodyDef2.type = BodyDef.BodyType.DynamicBody;
        wheelBodyDef2.position.set(rope2Items.get(rope2Items.size() - 1).getPosition().x, rope2Items.get(rope2Items.size() - 1).getPosition().y - 0.104f * ratio);
        wheelBodyDef2.linearDamping = 0.1f;
        wheelBodyDef2.angularDamping = 0.1f;

        wheel2Body = world.createBody(wheelBodyDef2);
        wheel2Body.createFixture(wheelFixtureDef2);
        wheel2Body.getFixtureList().first().setUserData("treeWheel");
        wheel2Body.setActive(false);

        circle2.dispose();

        createJointRope(rope2Item0, 0, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item1, 1, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item2, 2, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item3, 3, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item4, 4, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item5, 5, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item6, 6, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item7, 7, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item8, 8, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item9, 9, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item10, 10, 0.052f, rope2X, rope2Y);
        createJointRope(rope2Item11, 11, 0.052f, rope2X, rope2Y);
        createJointRope(wheel2Body, 12, 0.448f, rope2X, rope2Y);

        createJoint(rope2Item0, this.body, 0.052f, 0.052f);
        createJoint(rope2Item1, rope2Item0, 0.052f, 0.052f);
        createJoint(rope2Item2, rope2Item1, 0.052f, 0.052f);
        createJoint(rope2Item3, rope2Item2, 0.052f, 0.052f);
        createJoint(rope2Item4, rope2Item3, 0.052f, 0.052f);
        createJoint(rope2Item5, rope2Item4, 0.052f, 0.052f);
        createJoint(rope2Item6, rope2Item5, 0.052f, 0.052f);
        createJoint(rope2Item7, rope2Item6, 0.052f, 0.052f);
        createJoint(rope2Item8, rope2Item7, 0.052f, 0.052f);
        createJoint(rope2Item9, rope2Item8, 0.052f, 0.052f);
        createJoint(rope2Item10, rope2Item9, 0.052f, 0.052f);
        createJoint(rope2Item11, rope2Item10, 0.052f, 0.052f);
        createJoint(wheel2Body, rope2Item11, 0.448f, 0.052f);

    }

    /**
     * The joint is initialised at body1's centre, then each local anchor is shifted up by its y
     * times ratio. For two neighbouring segments 0.156 apart, body1's anchor becomes +0.078 and
     * body2's becomes -0.156 + 0.078 = -0.078, so both meet at the midpoint between the segments.
     * Bodies must still be unrotated when this runs, because the shift is along each body's local
     * y axis.
     */
    private void createJoint(Body body1, Body body2, float y1, float y2) {

        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.initialize(body1, body2, body1.getWorldCenter());
        jointDef.localAnchorA.y += y1 * ratio;
        jointDef.localAnchorB.y += y2 * ratio;
        world.createJoint(jointDef);

    }

    // Limits how far a rope segment can move away from its attachment point on the tree
    private void createJointRope(Body body, float id, float y, float rx, float ry) {

        RopeJointDef jointDef = new RopeJointDef();
        jointDef.bodyA = this.body;
        jointDef.bodyB = body;
        jointDef.collideConnected = true;
        // maxLength grows by one segment spacing per index. For segment 11 it is 1.716, exactly
        // the distance from the tree anchor to that segment's top when the rope hangs straight, so
        // the rope joint only limits stretching beyond rest length.
        jointDef.maxLength = id * 0.104f * ratio;
        // rx and ry are already scaled, while the 0.052 and y offsets are scaled here. The tree
        // anchor sits at the top of segment 0, at (rx, ry + 0.078).
        jointDef.localAnchorA.x = rx;
        // localAnchorA starts as a zero vector in a new definition, so += here acts as plain
        // assignment; the same holds for localAnchorB below.
        jointDef.localAnchorA.y += ry + 0.052f * ratio;
        jointDef.localAnchorB.x = 0;
        jointDef.localAnchorB.y += y * ratio;
        world.createJoint(jointDef);

    }

    /**
     * id is a vertical offset in unscaled units, negative to go down; it is multiplied by ratio
     * when placing the body.
     */
    private Body createRopeItem(float posX, float posY, float id, float rx, float ry) {

        PolygonShape box = new PolygonShape();
        box.setAsBox(ropeWidth, ropeHeight);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = box;
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.6f;
        fixtureDef.density = 0.1f;
        // Same group as the wheels, so no segment collides with another segment or with either
        // wheel.
        fixtureDef.filter.groupIndex = -2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Matches the formula setPosition uses: tree bottom plus height plus the rope offset, then
        // id * ratio further down.
        bodyDef.position.set(posX + rx, posY + height + ry + id * ratio);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body ropeBody = world.createBody(bodyDef);
        ropeBody.createFixture(fixtureDef);
        // Created inactive like every other body here; setPosition switches it on.
        ropeBody.setActive(false);

        box.dispose();

        return ropeBody;

    }

}
