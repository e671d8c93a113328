/*
 * Keeps a fixed pool of 40 jointed cactus assemblies in the Box2D world. Each assembly is a static
 * base body plus five arm bodies linked by limited revolute joints, all built once in the
 * constructor and left inactive. setPosition takes the first inactive assembly, rests its base on
 * the given point and makes every arm static. setDynamic later lets the arms of every active
 * assembly swing while the base stays fixed. update retires assemblies that are 50 units behind
 * the car so they can be reused, and draw renders each active part with its own sprite, scaling
 * world units by 80 and dividing by the camera zoom.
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

public class Cactus3 {
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    /**
     * Half-extents of the base polygon, whose vertices span plus or minus 0.28 by plus or minus
     * 0.19. setPosition lifts the base by height so its bottom edge lands on the given y, and draw
     * sizes the base sprite from both values.
     */
    private float width = 0.28f, height = 0.19f;
    /**
     * One sprite per part, shared by all assemblies; drawService resizes, moves and rotates it
     * before every draw, so one sprite can be drawn up to 40 times per frame.
     */
    private Sprite sprite1, sprite2, sprite3, sprite4, sprite5, sprite6;

    /**
     * Pool size. draw, update and setDynamic loop to this count and index list directly, so it
     * must match the number of assemblies createLists builds, which is exactly this many.
     */
    private int quantity = 40;
    /**
     * Scratch vector overwritten by every drawService call; it carries nothing from one call to
     * the next.
     */
    private Vector2 tempPosition;
    /**
     * The outer index is the assembly. The inner list always holds six bodies in create's order: 0
     * the base, 1 and 2 the chain jointed to its right, 3 the piece jointed to its left, and 4 and
     * 5 the two pieces jointed to 3. The base's active flag stands for the whole assembly.
     */
    private ArrayList<ArrayList<Body>> list;

    /**
     * Takes the shared world, batch, camera and car from the game world, then builds the whole
     * pool up front: 240 bodies and 200 joints, all inactive until setPosition places them.
     */
    public Cactus3(GameWorld instance) {
        world = instance.getWorld();
        batch = instance.getBatch();
        camera = instance.getCamera();
        auto = instance.getAuto();

        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).
                findRegion("cactus31"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).
                findRegion("cactus32"));
        sprite3 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).
                findRegion("cactus33"));
        sprite4 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).
                findRegion("cactus34"));
        sprite5 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).
                findRegion("cactus35"));
        sprite6 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).
                findRegion("cactus36"));

        tempPosition = new Vector2();
        list = new ArrayList<ArrayList<Body>>();
        createLists();
    }

    /**
     * Reuses the first assembly whose base is inactive; if all 40 are in use, the call does
     * nothing. Every part is reset to angle 0, so a recycled assembly starts upright even if its
     * arms had swung.
     */
    public void setPosition(float x, float y) {
        for(int i = 0; i < list.size(); i ++) {
            if(!list.get(i).get(0).isActive()) {
                // Lifting by height puts the base's bottom edge (vertex y of -0.19) on y; for
                // example, y = 3 gives an origin at 3.19.
                list.get(i).get(0).setTransform(x, y + height, 0);
                list.get(i).get(0).setActive(true);

                // Part offsets are measured from the base origin, as when the assembly was built.
                list.get(i).get(1).setTransform(x + 0.18f, y + height + 0.11f, 0);
                // The arms may still be dynamic from an earlier placement. Making them static
                // again keeps them still until setDynamic is called.
                list.get(i).get(1).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(1).setActive(true);

                // The joints keep their anchors in each body's local frame, fixed when create
                // built the assembly around (-20, 20). Repeating the same offsets, for example
                // (-20 + 0.5, 20 + 0.58) = (-19.5, 20.58) for this piece, keeps each pair of
                // anchors together.
                list.get(i).get(2).setTransform(x + 0.5f, y + height + 0.58f, 0);
                list.get(i).get(2).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(2).setActive(true);

                list.get(i).get(3).setTransform(x - 0.18f, y + height + 0.15f, 0);
                list.get(i).get(3).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(3).setActive(true);

                list.get(i).get(4).setTransform(x - 0.33f, y + height + 0.72f, 0);
                list.get(i).get(4).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(4).setActive(true);

                list.get(i).get(5).setTransform(x - 0.68f, y + height + 0.64f, 0);
                list.get(i).get(5).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(5).setActive(true);

                // Returning after the first match places exactly one assembly per call.
                return;
            }
        }
    }

    /**
     * Loops over the fixed pool size and tests only the base's flag, since setPosition and update
     * switch all six bodies together. The last two numbers per part are the offset from the body
     * origin to the middle of that part's art. The base passes 0, 0 because its polygon is
     * centered on its origin.
     */
    public void draw() {
        for(int i = 0; i < quantity; i ++) {
            if(list.get(i).get(0).isActive()) {
                drawService(sprite1, list.get(i).get(0), width, height, 0, 0);
                // For example, sprite2 is centered 0.21 right and 0.21 up from body 1's origin,
                // roughly the middle of its polygons, which span x -0.05 to 0.49 and y -0.06 to
                // 0.49.
                drawService(sprite2, list.get(i).get(1), 0.27f, 0.28f, 0.21f, 0.21f);
                drawService(sprite3, list.get(i).get(2), 0.12f, 0.15f, 0.03f, 0.12f);
                drawService(sprite4, list.get(i).get(3), 0.31f, 0.35f, -0.22f, 0.27f);
                drawService(sprite5, list.get(i).get(4), 0.16f, 0.2f, 0.11f, 0.15f);
                drawService(sprite6, list.get(i).get(5), 0.17f, 0.14f, -0.12f, 0.09f);
            }
        }
    }

    /**
     * Sizes the sprite from half-extents (times 2 for full size, times 80, divided by zoom). It
     * centers the origin so rotation pivots about the middle, then places that middle at the body
     * origin plus the offset rotated by the body's angle. At zoom 1 with the camera and the base
     * both at (10, 5): size 44.8 by 30.4, tempPosition (800, 400), corner (800 - 22.4 - 800 + 400,
     * 400 - 15.2 - 400 + 240) = (377.6, 224.8).
     */
    public void drawService(Sprite sprite, Body body, float width, float height, float offsetX, float offsetY) {
        sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        // An exact zero on both offsets skips the trigonometry; only the base call passes that.
        if(offsetX == 0 && offsetY == 0) {
            tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);
        } else
            // sprite center is offset from the body origin, rotated with the body
            tempPosition.set((float)((body.getPosition().x  + offsetX * Math.cos(body.getAngle())
                    - offsetY * Math.sin(body.getAngle())) * 80),(float)
                    ((body.getPosition().y + offsetY * Math.cos(body.getAngle())
                            + offsetX * Math.sin(body.getAngle())) * 80));

        // The corner is the center minus half the sprite size, taken relative to the camera and
        // divided by zoom. At zoom 2 the sprite is half as large and its distance from the camera
        // point is halved.
        sprite.setPosition((tempPosition.x - (sprite.getWidth() / 2) * camera.zoom - camera.position.x * 80
                + 400 * camera.zoom) / camera.zoom, (tempPosition.y - (sprite.getHeight() / 2) * camera.zoom
                - camera.position.y * 80 + 240 * camera.zoom) / camera.zoom);
        // radians to degrees
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }

    /**
     * Retires assemblies whose base lies more than 50 units left of the car body's x; for example,
     * a base at 10 with the car at 60.5 is retired. All six bodies are deactivated together so the
     * base's flag stays valid. They keep their place and are moved only when setPosition reuses
     * them.
     */
    public void update() {
        for(int i = 0; i < quantity; i ++) {
            if(list.get(i).get(0).isActive()) {
                if (list.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    list.get(i).get(0).setActive(false);
                    list.get(i).get(1).setActive(false);
                    list.get(i).get(2).setActive(false);
                    list.get(i).get(3).setActive(false);
                    list.get(i).get(4).setActive(false);
                    list.get(i).get(5).setActive(false);
                }
            }
        }
    }

    /**
     * Called once from the constructor, so list.size() equals quantity, which the loops in draw,
     * update and setDynamic rely on.
     */
    private void createLists() {
        for(int i = 0; i < quantity; i ++) {
            list.add(create());
        }
    }

    /**
     * Builds one assembly around (-20, 20), so every joint anchor is computed from those fixed
     * positions. It returns the six bodies in the order the rest of the class indexes them, each
     * left inactive until setPosition places it.
     */
    private ArrayList<Body> create() {
        Vector2[] vectors = new Vector2[8];

        // A symmetric convex outline within the base's half-extents, narrowing toward the top.
        vectors[0] = new Vector2(-0.28F, -0.19F);
        vectors[1] = new Vector2(0.28F, -0.19F);
        vectors[2] = new Vector2(0.23F, 0.0F);
        vectors[3] = new Vector2(0.16F, 0.11F);
        vectors[4] = new Vector2(0.07F, 0.19F);
        vectors[5] = new Vector2(-0.07F, 0.19F);
        vectors[6] = new Vector2(-0.16F, 0.11F);
        vectors[7] = new Vector2(-0.23F, 0.0F);

        PolygonShape polygon = new PolygonShape();
        polygon.set(vectors);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2F;
        fixtureDef.friction = 0.8F;
        fixtureDef.density = 0.1F;
        // Box2D skips contacts between fixtures that share a negative group index, so no two
        // cactus parts collide, within one assembly or across assemblies. Contacts with other
        // fixtures follow the usual category and mask rules.
        fixtureDef.filter.groupIndex = -3;
        fixtureDef.shape = polygon;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);

        Body cactus1 = world.createBody(bodyDef);
        cactus1.createFixture(fixtureDef);
        // User data is set per fixture, which is why each two-fixture part below labels both of
        // its fixtures.
        cactus1.getFixtureList().get(0).setUserData("cactus");
        cactus1.setActive(false);

        // createFixture copies the shape into the fixture, so the native shape can be freed once
        // its fixtures exist, but not before.
        polygon.dispose();

        //Body cactus2
        vectors = new Vector2[8];

        // Each arm piece is split into two convex eight-point polygons that share the edge between
        // their first two points, here (0.39, 0.11) and (0.2, 0.45). A Box2D polygon holds at most
        // eight vertices and must be convex.
        vectors[0] = new Vector2(0.39F, 0.11F);
        vectors[1] = new Vector2(0.2F, 0.45F);
        vectors[2] = new Vector2(0.11F, 0.39F);
        vectors[3] = new Vector2(0.02F, 0.26F);
        vectors[4] = new Vector2(-0.05F, 0.05F);
        vectors[5] = new Vector2(-0.04F, -0.04F);
        vectors[6] = new Vector2(0.05F, -0.06F);
        vectors[7] = new Vector2(0.29F, 0.04F);

        polygon = new PolygonShape();
        polygon.set(vectors);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2F;
        fixtureDef.friction = 0.8F;
        fixtureDef.density = 0.1F;
        fixtureDef.filter.groupIndex = -3;
        fixtureDef.shape = polygon;

        vectors = new Vector2[8];

        vectors[0] = new Vector2(0.2F, 0.45F);
        vectors[1] = new Vector2(0.39F, 0.11F);
        vectors[2] = new Vector2(0.44F, 0.2F);
        vectors[3] = new Vector2(0.48F, 0.28F);
        vectors[4] = new Vector2(0.49F, 0.35F);
        vectors[5] = new Vector2(0.46F, 0.43F);
        vectors[6] = new Vector2(0.39F, 0.49F);
        vectors[7] = new Vector2(0.31F, 0.49F);

        PolygonShape polygon2 = new PolygonShape();
        polygon2.set(vectors);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2F;
        fixtureDef2.friction = 0.8F;
        fixtureDef2.density = 0.1F;
        fixtureDef2.filter.groupIndex = -3;
        fixtureDef2.shape = polygon2;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // This has no effect while the body is static. Once setDynamic makes it dynamic, gravity
        // pulls this piece upward, as it does cactus3 and cactus5, while cactus4 and cactus6 keep
        // normal gravity.
        bodyDef.gravityScale = -1.0F;
        // An offset of (0.18, 0.11) from the base's (-20, 20); setPosition repeats this offset.
        bodyDef.position.set(-19.82F, 20.11F);

        Body cactus2 = world.createBody(bodyDef);
        cactus2.createFixture(fixtureDef);
        cactus2.createFixture(fixtureDef2);
        cactus2.getFixtureList().get(0).setUserData("cactus");
        cactus2.getFixtureList().get(1).setUserData("cactus");
        cactus2.setActive(false);

        polygon.dispose();
        polygon2.dispose();

        //Body cactus3
        vectors = new Vector2[8];

        vectors[0] = new Vector2(0.1F, 0.05F);
        vectors[1] = new Vector2(-0.03F, 0.26F);
        vectors[2] = new Vector2(-0.07F, 0.23F);
        vectors[3] = new Vector2(-0.09F, 0.18F);
        vectors[4] = new Vector2(-0.08F, 0.09F);
        vectors[5] = new Vector2(-0.05F, 0.0F);
        vectors[6] = new Vector2(0.0F, -0.03F);
        vectors[7] = new Vector2(0.04F, -0.01F);

        polygon = new PolygonShape();
        polygon.set(vectors);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2F;
        fixtureDef.friction = 0.8F;
        fixtureDef.density = 0.1F;
        fixtureDef.filter.groupIndex = -3;
        fixtureDef.shape = polygon;

        vectors = new Vector2[8];

        vectors[0] = new Vector2(-0.03F, 0.26F);
        vectors[1] = new Vector2(0.1F, 0.05F);
        vectors[2] = new Vector2(0.13F, 0.12F);
        vectors[3] = new Vector2(0.14F, 0.17F);
        vectors[4] = new Vector2(0.13F, 0.22F);
        vectors[5] = new Vector2(0.09F, 0.25F);
        vectors[6] = new Vector2(0.05F, 0.26F);
        vectors[7] = new Vector2(0.01F, 0.27F);

        polygon2 = new PolygonShape();
        polygon2.set(vectors);

        fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2F;
        fixtureDef2.friction = 0.8F;
        fixtureDef2.density = 0.1F;
        fixtureDef2.filter.groupIndex = -3;
        fixtureDef2.shape = polygon2;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.gravityScale = -1.0F;
        bodyDef.position.set(-19.5F, 20.58F);

        Body cactus3 = world.createBody(bodyDef);
        cactus3.createFixture(fixtureDef);
        cactus3.createFixture(fixtureDef2);
        cactus3.getFixtureList().get(0).setUserData("cactus");
        cactus3.getFixtureList().get(1).setUserData("cactus");
        cactus3.setActive(false);

        polygon.dispose();
        polygon2.dispose();

        //Body cactus4
        vectors = new Vector2[8];

        vectors[0] = new Vector2(0.05F, 0.28F);
        vectors[1] = new Vector2(-0.53F, 0.4F);
        vectors[2] = new Vector2(-0.51F, 0.28F);
        vectors[3] = new Vector2(-0.45F, 0.18F);
        vectors[4] = new Vector2(-0.25F, 0.02F);
        vectors[5] = new Vector2(-0.07F, -0.06F);
        vectors[6] = new Vector2(0.05F, -0.05F);
        vectors[7] = new Vector2(0.08F, 0.07F);

        polygon = new PolygonShape();
        polygon.set(vectors);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2F;
        fixtureDef.friction = 0.8F;
        fixtureDef.density = 0.1F;
        fixtureDef.filter.groupIndex = -3;
        fixtureDef.shape = polygon;

        vectors = new Vector2[8];

        vectors[0] = new Vector2(-0.53F, 0.4F);
        vectors[1] = new Vector2(0.05F, 0.28F);
        vectors[2] = new Vector2(-0.03F, 0.49F);
        vectors[3] = new Vector2(-0.1F, 0.56F);
        vectors[4] = new Vector2(-0.2F, 0.61F);
        vectors[5] = new Vector2(-0.31F, 0.62F);
        vectors[6] = new Vector2(-0.43F, 0.58F);
        vectors[7] = new Vector2(-0.5F, 0.52F);

        polygon2 = new PolygonShape();
        polygon2.set(vectors);

        fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2F;
        fixtureDef2.friction = 0.8F;
        fixtureDef2.density = 0.1F;
        fixtureDef2.filter.groupIndex = -3;
        fixtureDef2.shape = polygon2;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20.18F, 20.15F);

        Body cactus4 = world.createBody(bodyDef);
        cactus4.createFixture(fixtureDef);
        cactus4.createFixture(fixtureDef2);
        cactus4.getFixtureList().get(0).setUserData("cactus");
        cactus4.getFixtureList().get(1).setUserData("cactus");
        cactus4.setActive(false);

        polygon.dispose();
        polygon2.dispose();

        //Body cactus5
        vectors = new Vector2[8];

        vectors[0] = new Vector2(0.15F, 0.02F);
        vectors[1] = new Vector2(0.14F, 0.34F);
        vectors[2] = new Vector2(0.06F, 0.32F);
        vectors[3] = new Vector2(0.0F, 0.26F);
        vectors[4] = new Vector2(-0.03F, 0.17F);
        vectors[5] = new Vector2(-0.05F, 0.03F);
        vectors[6] = new Vector2(-0.03F, -0.04F);
        vectors[7] = new Vector2(0.05F, -0.04F);

        polygon = new PolygonShape();
        polygon.set(vectors);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2F;
        fixtureDef.friction = 0.8F;
        fixtureDef.density = 0.1F;
        fixtureDef.filter.groupIndex = -3;
        fixtureDef.shape = polygon;

        vectors = new Vector2[8];

        vectors[0] = new Vector2(0.14F, 0.34F);
        vectors[1] = new Vector2(0.15F, 0.02F);
        vectors[2] = new Vector2(0.23F, 0.13F);
        vectors[3] = new Vector2(0.26F, 0.16F);
        vectors[4] = new Vector2(0.27F, 0.21F);
        vectors[5] = new Vector2(0.27F, 0.27F);
        vectors[6] = new Vector2(0.24F, 0.31F);
        vectors[7] = new Vector2(0.2F, 0.34F);

        polygon2 = new PolygonShape();
        polygon2.set(vectors);

        fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2F;
        fixtureDef2.friction = 0.8F;
        fixtureDef2.density = 0.1F;
        fixtureDef2.filter.groupIndex = -3;
        fixtureDef2.shape = polygon2;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.gravityScale = -1.0F;
        bodyDef.position.set(-20.33F, 20.72F);

        Body cactus5 = world.createBody(bodyDef);
        cactus5.createFixture(fixtureDef);
        cactus5.createFixture(fixtureDef2);
        cactus5.getFixtureList().get(0).setUserData("cactus");
        cactus5.getFixtureList().get(1).setUserData("cactus");
        cactus5.setActive(false);

        polygon.dispose();
        polygon2.dispose();

        //Body cactus6
        vectors = new Vector2[8];

        vectors[0] = new Vector2(-0.02F, 0.14F);
        vectors[1] = new Vector2(-0.28F, 0.08F);
        vectors[2] = new Vector2(-0.25F, 0.03F);
        vectors[3] = new Vector2(-0.21F, 0.0F);
        vectors[4] = new Vector2(-0.12F, 0.02F);
        vectors[5] = new Vector2(-0.04F, -0.04F);
        vectors[6] = new Vector2(0.03F, -0.03F);
        vectors[7] = new Vector2(0.03F, 0.04F);

        polygon = new PolygonShape();
        polygon.set(vectors);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2F;
        fixtureDef.friction = 0.8F;
        fixtureDef.density = 0.1F;
        fixtureDef.filter.groupIndex = -3;
        fixtureDef.shape = polygon;

        vectors = new Vector2[8];

        vectors[0] = new Vector2(-0.28F, 0.08F);
        vectors[1] = new Vector2(-0.02F, 0.14F);
        vectors[2] = new Vector2(-0.09F, 0.2F);
        vectors[3] = new Vector2(-0.14F, 0.22F);
        vectors[4] = new Vector2(-0.19F, 0.23F);
        vectors[5] = new Vector2(-0.24F, 0.2F);
        vectors[6] = new Vector2(-0.27F, 0.17F);
        vectors[7] = new Vector2(-0.29F, 0.13F);

        polygon2 = new PolygonShape();
        polygon2.set(vectors);

        fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2F;
        fixtureDef2.friction = 0.8F;
        fixtureDef2.density = 0.1F;
        fixtureDef2.filter.groupIndex = -3;
        fixtureDef2.shape = polygon2;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20.68f, 20.64f);

        Body cactus6 = world.createBody(bodyDef);
        cactus6.createFixture(fixtureDef);
        cactus6.createFixture(fixtureDef2);
        cactus6.getFixtureList().get(0).setUserData("cactus");
        cactus6.getFixtureList().get(1).setUserData("cactus");
        cactus6.setActive(false);

        polygon.dispose();
        polygon2.dispose();

        //Set joints
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        // Each joint pivots about the child body's origin and limits the child's rotation relative
        // to its parent. Since every body starts at angle 0, each joint begins at one end of its
        // range. Here cactus2 may turn clockwise up to π/6 (30 degrees) from the base, but not
        // counter-clockwise.
        revoluteJointDef.lowerAngle = -(float)Math.PI / 6;
        revoluteJointDef.upperAngle = 0;
        revoluteJointDef.enableLimit = true;
        revoluteJointDef.initialize(cactus1, cactus2, cactus2.getPosition());
        world.createJoint(revoluteJointDef);

        revoluteJointDef = new RevoluteJointDef();
        revoluteJointDef.lowerAngle = -(float) Math.PI / 9;
        revoluteJointDef.upperAngle = 0;
        revoluteJointDef.enableLimit = true;
        revoluteJointDef.initialize(cactus2, cactus3, cactus3.getPosition());
        world.createJoint(revoluteJointDef);

        revoluteJointDef = new RevoluteJointDef();
        // -π·5/18 is -50 degrees, so cactus4 may turn clockwise that far from the base.
        revoluteJointDef.lowerAngle = -(float) Math.PI  * 5 / 18;
        revoluteJointDef.upperAngle = 0;
        revoluteJointDef.enableLimit = true;
        revoluteJointDef.initialize(cactus1, cactus4, cactus4.getPosition());
        world.createJoint(revoluteJointDef);

        revoluteJointDef = new RevoluteJointDef();
        // This range is the mirror of the others: cactus5 may only turn counter-clockwise, up to
        // π/9 (20 degrees) relative to cactus4.
        revoluteJointDef.lowerAngle = 0;
        revoluteJointDef.upperAngle = (float) Math.PI / 9;
        revoluteJointDef.enableLimit = true;
        revoluteJointDef.initialize(cactus4, cactus5, cactus5.getPosition());
        world.createJoint(revoluteJointDef);

        revoluteJointDef = new RevoluteJointDef();
        revoluteJointDef.lowerAngle = -(float) Math.PI / 9;
        revoluteJointDef.upperAngle = 0;
        revoluteJointDef.enableLimit = true;
        revoluteJointDef.initialize(cactus4, cactus6, cactus6.getPosition());
        world.createJoint(revoluteJointDef);

        // Order matters, because setPosition, draw, update and setDynamic address indexes 0 to 5
        // directly.
        ArrayList<Body> list = new ArrayList<Body>();
        list.add(cactus1);
        list.add(cactus2);
        list.add(cactus3);
        list.add(cactus4);
        list.add(cactus5);
        list.add(cactus6);
        return list;
    }

    /**
     * Switches bodies 1 to 5 of every active assembly to dynamic so the physics step can move them
     * within their joint limits. The base, index 0, stays static and holds the arms in place. Each
     * later setPosition that reuses an assembly makes its arms static again.
     */
    public void setDynamic() {
        for(int i = 0; i < quantity; i ++) {
            if(list.get(i).get(0).isActive()) {
                list.get(i).get(1).setType(BodyDef.BodyType.DynamicBody);
                list.get(i).get(2).setType(BodyDef.BodyType.DynamicBody);
                list.get(i).get(3).setType(BodyDef.BodyType.DynamicBody);
                list.get(i).get(4).setType(BodyDef.BodyType.DynamicBody);
                list.get(i).get(5).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
