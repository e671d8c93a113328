/*
 * Builds and draws a level prop: a static sensor tree with a hanging chain of twelve small dynamic
 * rope links and a dynamic wheel on the end, like a tyre swing. The constructor creates every
 * Box2D body inactive at (-100, -100). setPosition later moves the bodies into place, clears their
 * motion and activates them. draw renders the tree, links, knot and wheel only while the tree body
 * is active. update deactivates every body once the car's carcase is more than 50 world units to
 * the right of the tree.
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

public class Tree1 {

    private Body body;
    private Body wheelBody;
    /**
     * Scale applied to every size and offset below, so a size of 0.104 becomes 0.156 world units.
     */
    private float ratio = 1.5f;
    /**
     * Box2D half-extents: setAsBox takes half sizes, so draw doubles width and height to size the
     * sprite.
     */
    private float width = ratio * 2.61f;
    private float height = ratio * 2.63f;
    private float radius = ratio * 0.5f;

    private float ropeWidth = ratio * 0.024f;
    private float ropeHeight = ratio * 0.076f;

    /**
     * Offset from the tree body's centre to the first rope link's centre, also used as the
     * tree-side anchor of the rope joints.
     */
    private float ropeX = ratio * -0.588f;
    private float ropeY = ratio * (-0.395f);

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Sprite wheelSprite;
    private Sprite ropeSprite;
    private Sprite knotSprite;


    /**
     * Scratch vector reused for every sprite in each draw call instead of allocating a new one.
     */
    private Vector2 tempPosition;

    /**
     * Ordered from the link under the tree (index 0) down to the link the wheel hangs from (index
     * 11); setPosition depends on this order.
     */
    private ArrayList<Body> ropeItems;

    public Tree1(GameWorld gameWorld) {
        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("tree1"));
        wheelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("wheel"));
        ropeSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("rope"));
        knotSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("knot1"));

        tempPosition = new Vector2();

        ropeItems = new ArrayList<Body>();

        // Bodies start inactive and off at -100, -100; nothing simulates or draws until
        // setPosition activates them.
        create(-100, -100);
    }

    public void setPosition(float x, float y) {
        // The centre sits height above y, so the box's bottom edge rests at y.
        body.setTransform(x, height + y, 0);
        body.setActive(true);

        for (int i = 0; i < ropeItems.size(); i++) {
            // Uses the same 0.104 * ratio spacing as create. For i = 2 the link lands 0.312 below
            // ropeY, which matches the unscaled offset -0.208 * 1.5. Velocities are zeroed because
            // the links may still carry motion from a previous placement.
            ropeItems.get(i).setTransform(ropeX + x, height + y + ropeY - i * 0.104f * ratio, 0);
            ropeItems.get(i).setLinearVelocity(0, 0);
            ropeItems.get(i).setAngularVelocity(0);
            ropeItems.get(i).setActive(true);
        }

        // Index 11 is the last link; the wheel centre goes one link spacing (0.156) below it, as
        // in create.
        wheelBody.setTransform(ropeItems.get(11).getPosition().x, ropeItems.get(11).getPosition().y - ratio * 0.104f, 0);
        wheelBody.setLinearVelocity(0, 0);
        wheelBody.setAngularVelocity(0);
        wheelBody.setActive(true);
        wheelBody.setAwake(true);
    }

    public void draw() {
        if(body.isActive()) {
            // Converts world units to pixels at 80 per unit, then divides by zoom so the sprite
            // shrinks as the camera zooms out.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Maps a world position to screen pixels relative to the camera. At zoom 1 with the
            // camera and the body both at x = 10, x becomes (800 - w/2 - 800 + 400) / 1 = 400 -
            // w/2, so the sprite is centred at pixel 400. The tree is never rotated because its
            // body is static.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);

            sprite.draw(batch);

            for (int i = 0; i < ropeItems.size(); i++) {
                ropeSprite.setSize(ropeWidth * 2 * 80 / camera.zoom, ropeHeight * 2 * 80 / camera.zoom);
                ropeSprite.setOrigin(ropeSprite.getWidth() / 2, ropeSprite.getHeight() / 2);
                tempPosition.set(ropeItems.get(i).getWorldCenter().x * 80, ropeItems.get(i).getWorldCenter().y * 80);
                ropeSprite.setRotation(ropeItems.get(i).getAngle() * MathUtils.radiansToDegrees);
                ropeSprite.setPosition((tempPosition.x - ropeSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - ropeSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);

                ropeSprite.draw(batch);
            }

            // The knot has no body; it is placed at a fixed offset of (-0.93, -0.42) from the tree
            // centre, near the rope's top anchor.
            knotSprite.setSize(ratio * 0.1f * 2 * 80 / camera.zoom, ratio * 0.16f * 2 * 80 / camera.zoom);
            knotSprite.setOrigin(knotSprite.getWidth() / 2, knotSprite.getHeight() / 2);
            tempPosition.set((body.getWorldCenter().x - ratio * 0.62f) * 80, (body.getWorldCenter().y - ratio * 0.28f) * 80);
            knotSprite.setPosition((tempPosition.x - knotSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - knotSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);

            knotSprite.draw(batch);

            wheelSprite.setSize(radius * 2 * 80 / camera.zoom, radius * 2 * 80 / camera.zoom);
            wheelSprite.setOrigin(wheelSprite.getWidth() / 2, wheelSprite.getHeight() / 2);
            tempPosition.set(wheelBody.getWorldCenter().x * 80, wheelBody.getWorldCenter().y * 80);
            wheelSprite.setRotation(wheelBody.getAngle() * MathUtils.radiansToDegrees);
            wheelSprite.setPosition((tempPosition.x - wheelSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - wheelSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);

            wheelSprite.draw(batch);
        }
    }

    public void update() {
        // Deactivate once the car is far enough past the tree
        if(body.getPosition().x + 50 < auto.getCarcase().getPosition().x) {
            body.setActive(false);
            wheelBody.setActive(false);
            for (int i = 0; i < ropeItems.size(); i++) {
                ropeItems.get(i).setActive(false);
            }
        }
    }

    private void create(float x, float y) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        // A sensor detects overlaps but produces no collision response, so the car passes through
        // the tree.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, height + y);

        body = world.createBody(bodyDef);

        body.createFixture(fixtureDef);
        body.setActive(false);
        polygonShape.dispose();

        Body ropeItemBody1 = createRopeItem(x, y, 0);
        ropeItems.add(ropeItemBody1);
        Body ropeItemBody2 = createRopeItem(x, y, -0.104f);
        ropeItems.add(ropeItemBody2);
        Body ropeItemBody3 = createRopeItem(x, y, -0.208f);
        ropeItems.add(ropeItemBody3);
        Body ropeItemBody4 = createRopeItem(x, y, -0.312f);
        ropeItems.add(ropeItemBody4);
        Body ropeItemBody5 = createRopeItem(x, y, -0.416f);
        ropeItems.add(ropeItemBody5);
        Body ropeItemBody6 = createRopeItem(x, y, -0.52f);
        ropeItems.add(ropeItemBody6);
        Body ropeItemBody7 = createRopeItem(x, y, -0.624f);
        ropeItems.add(ropeItemBody7);
        Body ropeItemBody8 = createRopeItem(x, y, -0.728f);
        ropeItems.add(ropeItemBody8);
        Body ropeItemBody9 = createRopeItem(x, y, -0.832f);
        ropeItems.add(ropeItemBody9);
        Body ropeItemBody10 = createRopeItem(x, y, -0.936f);
        ropeItems.add(ropeItemBody10);
        Body ropeItemBody11 = createRopeItem(x, y, -1.04f);
        ropeItems.add(ropeItemBody11);
        Body ropeItemBody12 = createRopeItem(x, y, -1.144f);
        ropeItems.add(ropeItemBody12);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef wheelFixtureDef = new FixtureDef();
        wheelFixtureDef.shape = circleShape;
        wheelFixtureDef.restitution = 0.5f;
        wheelFixtureDef.friction = 0.6f;
        wheelFixtureDef.density = 0.5f;
        // Fixtures sharing the same negative group index never collide with each other, so the
        // wheel and the rope links can overlap freely.
        wheelFixtureDef.filter.groupIndex = -2;

        BodyDef wheelBodyDef = new BodyDef();
        wheelBodyDef.type = BodyDef.BodyType.DynamicBody;
        wheelBodyDef.position.set(ropeItemBody12.getPosition().x, ropeItemBody12.getPosition().y - ratio * 0.104f);
        wheelBodyDef.linearDamping = 0.1f;
        wheelBodyDef.angularDamping = 0.1f;

        wheelBody = world.createBody(wheelBodyDef);
        wheelBody.createFixture(wheelFixtureDef);
        // Labels the wheel's only fixture with this string as its user data.
        wheelBody.getFixtureList().first().setUserData("tree_wheel");
        wheelBody.setActive(false);
        circleShape.dispose();


        // Each link is tied to the tree by a rope joint whose maxLength equals its rest distance
        // from the tree anchor. For link index 3 the limit is 3 * 0.156 = 0.468, so the chain can
        // swing and slacken but cannot stretch past its rest length.
        createJointRope(ropeItemBody1, 0, 0.052f);
        createJointRope(ropeItemBody2, 1, 0.052f);
        createJointRope(ropeItemBody3, 2, 0.052f);
        createJointRope(ropeItemBody4, 3, 0.052f);
        createJointRope(ropeItemBody5, 4, 0.052f);
        createJointRope(ropeItemBody6, 5, 0.052f);
        createJointRope(ropeItemBody7, 6, 0.052f);
        createJointRope(ropeItemBody8, 7, 0.052f);
        createJointRope(ropeItemBody9, 8, 0.052f);
        createJointRope(ropeItemBody10, 9, 0.052f);
        createJointRope(ropeItemBody11, 10, 0.052f);
        createJointRope(ropeItemBody12, 11, 0.052f);
        createJointRope(wheelBody, 12, 0.448f);


        // Revolute joints hinge each link to the body above it, starting with the first link
        // pinned to the tree. These hold the chain together, while the rope joints above limit how
        // far each piece can move from the tree.
        createJoint(ropeItemBody1, body, 0.052f, 0.052f);
        createJoint(ropeItemBody2, ropeItemBody1, 0.052f, 0.052f);
        createJoint(ropeItemBody3, ropeItemBody2, 0.052f, 0.052f);
        createJoint(ropeItemBody4, ropeItemBody3, 0.052f, 0.052f);
        createJoint(ropeItemBody5, ropeItemBody4, 0.052f, 0.052f);
        createJoint(ropeItemBody6, ropeItemBody5, 0.052f, 0.052f);
        createJoint(ropeItemBody7, ropeItemBody6, 0.052f, 0.052f);
        createJoint(ropeItemBody8, ropeItemBody7, 0.052f, 0.052f);
        createJoint(ropeItemBody9, ropeItemBody8, 0.052f, 0.052f);
        createJoint(ropeItemBody10, ropeItemBody9, 0.052f, 0.052f);
        createJoint(ropeItemBody11, ropeItemBody10, 0.052f, 0.052f);
        createJoint(ropeItemBody12, ropeItemBody11, 0.052f, 0.052f);
        // Pins the point 0.672 above the wheel centre to the point 0.078 below link 12's centre.
        // These points do not coincide at creation, so the solver pulls the wheel toward hanging
        // from near its rim (radius 0.75).
        createJoint(wheelBody, ropeItemBody12, 0.448f, 0.052f);

    }

    /**
     * initialize places both anchors at be1's centre; the y offsets then move them. With posA and
     * posB both 0.052, be1's anchor is 0.078 above its own centre. be1 sits 0.156 below be2, so
     * be2's anchor is -0.156 + 0.078 = -0.078. Both land on the midpoint between the two links, so
     * each hinge starts at rest.
     */
    private void createJoint(Body be1, Body be2, float posA, float posB) {
        RevoluteJointDef revoluteJointDef1 = new RevoluteJointDef();
        revoluteJointDef1.initialize(be1, be2, be1.getWorldCenter());
        revoluteJointDef1.localAnchorA.y += posA * ratio;
        revoluteJointDef1.localAnchorB.y += posB * ratio;
        world.createJoint(revoluteJointDef1);
    }

    /**
     * bodyA is always the tree. The tree-side anchor is (ropeX, ropeY + 0.078), the top edge of
     * the first link's joint, and the body-side anchor is posB * ratio above the given body's
     * centre. The index is passed as a float only to scale maxLength.
     */
    private void createJointRope(Body ropeItemBody, float index, float posB) {
        RopeJointDef ropeJointDef = new RopeJointDef();
        ropeJointDef.bodyA = body;
        ropeJointDef.bodyB = ropeItemBody;
        ropeJointDef.collideConnected = true;
        ropeJointDef.maxLength = index * 0.104f * ratio;
        ropeJointDef.localAnchorA.x = ropeX;
        ropeJointDef.localAnchorA.y += ropeY + ratio * 0.052f;
        ropeJointDef.localAnchorB.x = 0;
        ropeJointDef.localAnchorB.y += posB * ratio;
        world.createJoint(ropeJointDef);
    }

    /**
     * offsetY is unscaled and multiplied by ratio here, so -0.104 becomes one link spacing of
     * 0.156 below the first link. The body starts inactive and is switched on by setPosition.
     */
    private Body createRopeItem(float x, float y, float offsetY) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(ropeWidth, ropeHeight);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.6f;
        fixtureDef.density = 0.05f;
        fixtureDef.filter.groupIndex = -2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x + ropeX, y + height + ropeY + offsetY * ratio);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);
        polygonShape.dispose();

        return body;
    }
}
