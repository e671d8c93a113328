/*
 * Keeps a fixed pool of 40 jointed cactus ragdolls in the Box2D world, each made of four bodies.
 * All are built once and parked inactive; setPosition moves the first free group into place,
 * setDynamic lets every placed group fall loose, and update frees groups the car has left far
 * behind. draw turns each active group's body poses into screen positions for three shared
 * sprites. A group's anchor body being active marks its slot as in use, and every method reads
 * that flag.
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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Cactus2 {
    private float width, height;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    /**
     * Pool size: how many cactus groups createLists builds and how many slots draw, update and
     * setDynamic scan.
     */
    private int q;
    private Sprite stemSprite, topSprite, armSprite;
    /**
     * Scratch vector reused for every sprite in draw, so drawing allocates nothing per frame.
     */
    private Vector2 v;

    /**
     * One inner list per cactus, always in the order anchor, trunk, then the two side parts
     * (indices 0 to 3), as returned by create.
     */
    private ArrayList<ArrayList<Body>> list;

    public Cactus2(GameWorld gameWorld) {
        width = 0.2f;
        height = 0.8f;
        q = 40;
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        stemSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("cactus21"));
        topSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("cactus22"));
        armSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("cactus23"));
        v = new Vector2();

        list = new ArrayList<ArrayList<Body>>();

        // Must run after world is assigned above, because create adds every body and joint to that
        // world.
        createLists();
    }

    /**
     * Reuses the first group whose anchor is inactive; if all 40 are in use the call does nothing.
     * Offsets match the spawn layout in create: -19.86 is -20 + 0.14 and 20.58 is 20 + 0.58. This
     * keeps joint anchors consistent. The zero angle and the return to static undo any earlier
     * tumble after setDynamic.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i<list.size(); i++) {
            if (!list.get(i).get(0).isActive()) {
                list.get(i).get(0).setTransform(x, y, 0.0f);
                list.get(i).get(0).setActive(true);
                list.get(i).get(1).setTransform(x, y, 0.0f);
                list.get(i).get(1).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(1).setActive(true);
                list.get(i).get(2).setTransform(0.14f+x, 0.58f+y, 0.0f);
                list.get(i).get(2).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(2).setActive(true);
                list.get(i).get(3).setTransform(x-0.18f, y+0.53f, 0.0f);
                list.get(i).get(3).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(3).setActive(true);
                return;
            }
        }
    }

    /**
     * A single Sprite of each kind serves all groups, so size, origin, position and rotation are
     * reset before each draw call. World units become pixels at 80 per unit.
     */
    public void draw() {
        for (int i = 0; i<q; i++) {
            if (list.get(i).get(0).isActive()) {
                stemSprite.setSize(width*2.0f*80.0f / camera.zoom, 136.0f/ camera.zoom);
                stemSprite.setOrigin(stemSprite.getWidth() / 2.0f, stemSprite.getHeight() / 2.0f);
                // Rotates the local offset (0, 0.75) by the trunk body's angle to get the sprite
                // centre. At angle 0 this is straight above the body origin, for example (10,
                // 0.75)·80 = (800, 60).
                v.set((float)((list.get(i).get(1).getPosition().x-Math.sin(list.get(i).get(1).getAngle())*0.75)*80.0),
                        (float)((list.get(i).get(1).getPosition().y+Math.cos(list.get(i).get(1).getAngle())*0.75)*80.0));
                // Centres the sprite on v relative to the camera. With zoom 1 and the camera at
                // (10, 0), a 32 by 136 sprite at v = (800, 60) gets corner (384, 232), i.e. centre
                // (400, 300).
                stemSprite.setPosition((v.x - stemSprite.getWidth() / 2.0f*camera.zoom-camera.position.x*80.0f+camera.zoom*400.0f)/camera.zoom,
                        (v.y - stemSprite.getHeight() / 2.0f*camera.zoom-camera.position.y*80.0f+camera.zoom*240.0f)/camera.zoom);
                // Converts radians to degrees, which Sprite.setRotation expects.
                stemSprite.setRotation(list.get(i).get(1).getAngle()*MathUtils.radiansToDegrees);
                stemSprite.draw(batch);

                topSprite.setSize(36.8f / camera.zoom, 41.6f/ camera.zoom);
                topSprite.setOrigin(topSprite.getWidth() / 2.0f, topSprite.getHeight() / 2.0f);
                // Same rotation of a local offset, here (0.18, 0.2), using the angle of body index
                // 2.
                v.set((float)((list.get(i).get(2).getPosition().x+(Math.cos(list.get(i).get(2).getAngle())*0.18f-Math.sin(list.get(i).get(2).getAngle())*0.2f))*80.0),
                        (float)((list.get(i).get(2).getPosition().y+(Math.cos(list.get(i).get(2).getAngle())*0.2f+Math.sin(list.get(i).get(2).getAngle())*0.18f))*80.0));
                topSprite.setPosition((v.x - topSprite.getWidth() / 2.0f*camera.zoom-camera.position.x*80.0f+camera.zoom*400.0f)/camera.zoom,
                        (v.y - topSprite.getHeight() / 2.0f*camera.zoom-camera.position.y*80.0f+camera.zoom*240.0f)/camera.zoom);
                topSprite.setRotation(list.get(i).get(2).getAngle()*MathUtils.radiansToDegrees);
                topSprite.draw(batch);

                armSprite.setSize(35.2f / camera.zoom, 78.4f/ camera.zoom);
                armSprite.setOrigin(topSprite.getWidth() / 2.0f, topSprite.getHeight() / 2.0f);
                // Local offset (-0.13, 0.2) rotated by the angle of body index 3.
                v.set((float)((list.get(i).get(3).getPosition().x+(Math.cos(list.get(i).get(3).getAngle())*-0.13f-Math.sin(list.get(i).get(3).getAngle())*0.2f))*80.0),
                        (float)((list.get(i).get(3).getPosition().y+(Math.cos(list.get(i).get(3).getAngle())*0.2f-Math.sin(list.get(i).get(3).getAngle())*0.13f))*80.0));
                armSprite.setPosition((v.x - topSprite.getWidth() / 2.0f*camera.zoom-camera.position.x*80.0f+camera.zoom*400.0f)/camera.zoom,
                        (v.y - topSprite.getHeight() / 2.0f*camera.zoom-camera.position.y*80.0f+camera.zoom*240.0f)/camera.zoom);
                armSprite.setRotation(list.get(i).get(3).getAngle()*MathUtils.radiansToDegrees);
                armSprite.draw(batch);
            }
        }
    }

    /**
     * Frees a whole group once its anchor is more than 50 units left of the car body. For example,
     * anchor x = 100 and car x = 151 gives 150 < 151, so all four bodies go inactive and
     * setPosition can reuse the slot.
     */
    public void update() {
        for (int i = 0; i<q; i++) {
            if (list.get(i).get(0).isActive()) {
                if (list.get(i).get(0).getPosition().x+50.0f < auto.getCarcase().getPosition().x) {
                    list.get(i).get(0).setActive(false);
                    list.get(i).get(1).setActive(false);
                    list.get(i).get(2).setActive(false);
                    list.get(i).get(3).setActive(false);
                }
            }
        }
    }

    /**
     * Returns twice the field, 1.6 units.
     */
    public float getHeight() {
        return height*2.0f;
    }

    /**
     * Fills the pool once; nothing adds or removes groups later, so list.size() stays equal to q.
     */
    private void createLists() {
        for (int i = 0; i<q; i++) {
            list.add(create());
        }
    }

    /**
     * Builds one inactive group parked at (-20, 20). Shapes are disposed right after their
     * fixtures are made, since createFixture copies the shape into the body. Negative group index
     * -3 on every fixture means no fixture in any cactus group collides with another fixture that
     * also has -3.
     */
    private ArrayList<Body> create() {
        PolygonShape shape = new PolygonShape();
        // Tiny sensor box: the anchor only serves as a fixed pivot and produces no collision
        // response.
        shape.setAsBox(0.05f, 0.05f);
        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.isSensor = true;
        fixtureDef1.filter.groupIndex = -3;
        fixtureDef1.shape = shape;
        BodyDef bodyDef1 = new BodyDef();
        bodyDef1.type = BodyDef.BodyType.StaticBody;
        bodyDef1.position.set(-20.0f, 20.0f);
        Body anchor = world.createBody(bodyDef1);
        anchor.createFixture(fixtureDef1);
        anchor.setActive(false);
        shape.dispose();

        // Each outline has eight points, Box2D's default polygon vertex limit. The trunk is
        // therefore two convex fixtures sharing the edge from (-0.14, 1.5) to (0.14, 0.51).
        Vector2[] vectors1 = {new Vector2(-0.2f,1.0f) ,new Vector2(-0.17f,0.5f) ,
                new Vector2(-0.13f,0.0f) ,new Vector2(0.07f,0.0f) ,new Vector2(0.14f,0.51f) ,
                new Vector2(-0.14f,1.5f) ,new Vector2(-0.18f,1.3f) ,new Vector2(-0.2f,1.1f)};
        shape = new PolygonShape();
        shape.set(vectors1);
        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2f;
        fixtureDef2.friction = 0.8f;
        fixtureDef2.density = 0.1f;
        fixtureDef2.filter.groupIndex = -3;
        fixtureDef2.shape = shape;
        Vector2[] vectors2 = {new Vector2(-0.14f,1.5f) ,new Vector2(0.14f,0.51f) ,
                new Vector2(0.2f,1.1f) ,new Vector2(0.2f,1.3f) ,new Vector2(0.18f,1.5f) ,
                new Vector2(0.12f,1.56f) ,new Vector2(0.02f,1.6f) ,new Vector2(-0.09f,1.56f)};
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vectors2);
        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.2f;
        fixtureDef3.friction = 0.8f;
        fixtureDef3.density = 0.1f;
        fixtureDef3.filter.groupIndex = -3;
        fixtureDef3.shape = polygonShape;
        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.StaticBody;
        // A scale of -2 makes this body, once dynamic, accelerate opposite to world gravity at
        // twice its strength.
        bodyDef2.gravityScale = -2.0f;
        bodyDef2.position.set(-20.0f, 20.0f);
        Body pSB = world.createBody(bodyDef2);
        pSB.createFixture(fixtureDef2);
        pSB.createFixture(fixtureDef3);
        // Tags each trunk fixture with the string "cactus"; the side parts below get the same tag.
        pSB.getFixtureList().get(0).setUserData("cactus");
        pSB.getFixtureList().get(1).setUserData("cactus");
        pSB.setActive(false);
        shape.dispose();
        polygonShape.dispose();

        RevoluteJointDef revoluteJointDef5 = new RevoluteJointDef();
        // Pins the trunk to the anchor at the trunk's origin with no angle limit. The anchor stays
        // static in setDynamic, so the trunk can only swing around this point.
        revoluteJointDef5.initialize(anchor, pSB, pSB.getPosition());
        world.createJoint(revoluteJointDef5);

        Vector2 vV1[] = { new Vector2(0.15f,0.16f), new Vector2(0.04f,0.1f),
                new Vector2(-0.02f,0.06f), new Vector2(-0.05f,-0.01f),
                new Vector2(0.01f,-0.06f), new Vector2(0.11f,-0.05f),
                new Vector2(0.2f,-0.02f), new Vector2(0.3f,0.03f)};
        PolygonShape polygonShape1 = new PolygonShape();
        polygonShape1.set(vV1);
        FixtureDef fixtureDef4 = new FixtureDef();
        fixtureDef4.restitution = 0.2f;
        fixtureDef4.friction = 0.8f;
        fixtureDef4.density = 0.1f;
        fixtureDef4.filter.groupIndex = -3;
        fixtureDef4.shape = polygonShape1;
        Vector2 vV2[] = { new Vector2(0.15f,0.16f), new Vector2(0.3f,0.03f),
                new Vector2(0.37f,0.19f), new Vector2(0.41f,0.35f),
                new Vector2(0.4f,0.44f), new Vector2(0.36f,0.47f),
                new Vector2(0.29f,0.45f), new Vector2(0.23f,0.37f)};
        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vV2);
        FixtureDef fixtureDef5 = new FixtureDef();
        fixtureDef5.restitution = 0.2f;
        fixtureDef5.friction = 0.8f;
        fixtureDef5.density = 0.1f;
        fixtureDef5.filter.groupIndex = -3;
        fixtureDef5.shape = polygonShape2;
        BodyDef bodyDef3 = new BodyDef();
        bodyDef3.type = BodyDef.BodyType.StaticBody;
        // Spawned at (+0.14, +0.58) from the trunk, the same offset setPosition reapplies.
        bodyDef3.position.set(-19.86f, 20.58f);
        Body stem = world.createBody(bodyDef3);
        stem.createFixture(fixtureDef4);
        stem.createFixture(fixtureDef5);
        stem.getFixtureList().get(0).setUserData("cactus");
        stem.getFixtureList().get(1).setUserData("cactus");
        stem.setActive(false);
        polygonShape1.dispose();
        polygonShape2.dispose();

        RevoluteJointDef revoluteJointDef6 = new RevoluteJointDef();
        revoluteJointDef6.lowerAngle = 0.0f;
        // Limits this part to swing between 0 and 30 degrees (pi/6 rad) relative to the trunk,
        // measured from their angles at creation.
        revoluteJointDef6.upperAngle = 0.5235988f;
        revoluteJointDef6.enableLimit = true;
        // The pivot is the part's own origin, so it turns about that point on the trunk.
        revoluteJointDef6.initialize(pSB, stem, stem.getPosition());
        world.createJoint(revoluteJointDef6);

        Vector2 vT1[] = { new Vector2(-0.31f,0.13f), new Vector2(-0.27f,0.03f),
                new Vector2(-0.2f,-0.03f), new Vector2(-0.09f,-0.08f),
                new Vector2(0.05f,-0.08f), new Vector2(0.1f,0.0f),
                new Vector2(0.05f,0.08f), new Vector2(-0.12f,0.19f)};
        PolygonShape polygonShape3 = new PolygonShape();
        polygonShape3.set(vT1);
        FixtureDef fixtureDef6 = new FixtureDef();
        fixtureDef6.restitution = 0.2f;
        fixtureDef6.friction = 0.8f;
        fixtureDef6.density = 0.1f;
        fixtureDef6.filter.groupIndex = -3;
        fixtureDef6.shape = polygonShape3;
        Vector2 vT2[] = { new Vector2(-0.31f,0.13f), new Vector2(-0.12f,0.19f),
                new Vector2(-0.14f,0.57f), new Vector2(-0.17f,0.82f),
                new Vector2(-0.23f,0.89f), new Vector2(-0.3f,0.83f),
                new Vector2(-0.33f,0.67f), new Vector2(-0.34f,0.45f)};
        PolygonShape polygonShape4 = new PolygonShape();
        polygonShape4.set(vT2);
        FixtureDef fixtureDef7 = new FixtureDef();
        fixtureDef7.restitution = 0.2f;
        fixtureDef7.friction = 0.8f;
        fixtureDef7.density = 0.1f;
        fixtureDef7.filter.groupIndex = -3;
        fixtureDef7.shape = polygonShape4;
        BodyDef bodyDef4 = new BodyDef();
        bodyDef4.type = BodyDef.BodyType.StaticBody;
        // Spawned at (-0.18, +0.53) from the trunk, matching setPosition.
        bodyDef4.position.set(-20.18f, 20.53f);
        Body top = world.createBody(bodyDef4);
        top.createFixture(fixtureDef6);
        top.createFixture(fixtureDef7);
        top.getFixtureList().get(0).setUserData("cactus");
        top.getFixtureList().get(1).setUserData("cactus");
        top.setActive(false);
        polygonShape3.dispose();
        polygonShape4.dispose();
        
        RevoluteJointDef revoluteJointDef7 = new RevoluteJointDef();
        // Mirror limit: from -15 degrees (-pi/12 rad) to 0, so this side part can only turn the
        // other way.
        revoluteJointDef7.lowerAngle = -0.2617994f;
        revoluteJointDef7.upperAngle = 0.0f;
        revoluteJointDef7.enableLimit = true;
        revoluteJointDef7.initialize(pSB, top, top.getPosition());
        world.createJoint(revoluteJointDef7);

        ArrayList<Body> list = new ArrayList<Body>();
        list.add(anchor); // 0
        list.add(pSB); // 1
        list.add(stem); // 2
        list.add(top); // 3
        return list;
    }

    /**
     * Switches the three non-anchor bodies of every placed group to dynamic. Free slots are
     * skipped, and the anchor stays static to hold each group's pivot. Bodies stay dynamic until
     * setPosition reuses the slot and makes them static again.
     */
    public void setDynamic() {
        for (int i = 0; i<q; i++) {
            if (list.get(i).get(0).isActive()) {
                list.get(i).get(1).setType(BodyDef.BodyType.DynamicBody);
                list.get(i).get(2).setType(BodyDef.BodyType.DynamicBody);
                list.get(i).get(3).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
