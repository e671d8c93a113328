/*
 * Keeps a fixed pool of ten tree-and-spider pairs, each a static sensor box for the tree plus a
 * kinematic spider body, all built in the constructor, parked at (-100, -100) and inactive.
 * setPosition wakes the first free pair and seeds per-spider state in five maps keyed by the
 * spider body. update moves each active spider by setTransform, reacts to locks from the contact
 * listener and frees pairs left 50 units behind the car, and draw renders active pairs. A pair
 * only becomes active through setPosition, so update always finds its map entries when it unboxes
 * them.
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

import java.util.ArrayList;
import java.util.HashMap;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_05.MyContactListener_05;
import ru.brasalio.game.vehicles.Auto;

public class SpiderTree {

    private float width;
    private float height;
    /**
     * Half-extents used only to size the spider sprite; height2 is also the spider's height above
     * the placement point.
     */
    private float width2;
    private float height2;
    private int quantity;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_05 listener;
    private Sprite treeSprite;
    private Sprite spiderSprite;
    private Vector2 tempPosition;

    /**
     * Each inner list holds exactly two bodies from create: index 0 is the tree and index 1 the
     * spider, and every method relies on that order.
     */
    private ArrayList<ArrayList<Body>> list;
    /**
     * Seconds the spider has waited at the top of its climb, compared with spiderTime.
     */
    private HashMap<Body, Float> hashTime;
    /**
     * The spider's starting y, which is the low end of its travel; the high end is this value plus
     * 2.4.
     */
    private HashMap<Body, Float> spiderPosition;
    private HashMap<Body, Float> spiderSpeed;
    private HashMap<Body, Float> spiderTime;
    /**
     * True while the spider moves down at full speed, false while it climbs at a third of that
     * speed or waits at the top.
     */
    private HashMap<Body, Boolean> spiderVector;

    public SpiderTree(GameWorld gameWorld) {
        width = 2.93f;
        height = 4.25f;
        width2 = 0.655f;
        height2 = 2.05f;
        quantity = 10;

        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        listener = (MyContactListener_05) gameWorld.getMyContactListener();

        treeSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("spider_tree"));
        spiderSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("spider"));
        tempPosition = new Vector2();

        list = new ArrayList<>();
        for (int i = 0; i < quantity; i++) {
            list.add(create());
        }
        hashTime = new HashMap<>();
        spiderPosition = new HashMap<>();
        spiderSpeed = new HashMap<>();
        spiderTime = new HashMap<>();
        spiderVector = new HashMap<>();
    }

    private ArrayList<Body> create() {
        //creating the tree
        final PolygonShape sensorShape = new PolygonShape();
        sensorShape.setAsBox(width, height);
        final FixtureDef sensorFixtureDef = new FixtureDef();
        sensorFixtureDef.isSensor = true;
        sensorFixtureDef.shape = sensorShape;
        final BodyDef treeBodyDef = new BodyDef();
        treeBodyDef.type = BodyDef.BodyType.StaticBody;
        treeBodyDef.position.set(-100, -100);
        final Body treeBody = world.createBody(treeBodyDef);
        treeBody.createFixture(sensorFixtureDef);
        treeBody.setActive(false);
        sensorShape.dispose();

        //creating the left half of the spider
        final Vector2[] leftVertices = {
                new Vector2(0F, -0.61F),
                new Vector2(-0.6F, -0.69F),
                new Vector2(-0.61F, -1.33F),
                new Vector2(-0.56F, -1.63F),
                new Vector2(-0.27F, -1.92F),
                new Vector2(0F, -1.68F)
        };
        PolygonShape spiderLeftShape = new PolygonShape();
        spiderLeftShape.set(leftVertices);
        FixtureDef spiderLeftFixtureDef = new FixtureDef();
        // Mask 1 limits collisions to fixtures whose category bits include bit 1.
        spiderLeftFixtureDef.filter.maskBits = (short) 1;
        spiderLeftFixtureDef.restitution = 0.2F;
        spiderLeftFixtureDef.friction = 1;
        spiderLeftFixtureDef.density = 0.5f;
        spiderLeftFixtureDef.shape = spiderLeftShape;

        //creating the right half of the spider
        final Vector2[] rightVertices = {
                new Vector2(0F, -0.61F),
                new Vector2(0F, -1.68F),
                new Vector2(0.3F, -1.93F),
                new Vector2(0.53F, -1.63F),
                new Vector2(0.61F, -1.34F),
                new Vector2(0.61F, -0.69F)
        };
        PolygonShape spiderRightShape = new PolygonShape();
        spiderRightShape.set(rightVertices);
        FixtureDef spiderRightFixtureDef = new FixtureDef();
        spiderRightFixtureDef.filter.maskBits = (short) 1;
        spiderRightFixtureDef.restitution = 0.2F;
        spiderRightFixtureDef.friction = 1;
        spiderRightFixtureDef.density = 0.5f;
        spiderRightFixtureDef.shape = spiderRightShape;

        //creating the spider
        BodyDef spiderBodyDef = new BodyDef();
        spiderBodyDef.type = BodyDef.BodyType.KinematicBody;
        spiderBodyDef.position.set(-100, -100);
        Body spiderBody = world.createBody(spiderBodyDef);
        spiderBody.createFixture(spiderLeftFixtureDef);
        spiderBody.createFixture(spiderRightFixtureDef);
        // Both halves carry the same user data, so contact with either one reads as the spider.
        spiderBody.getFixtureList().get(0).setUserData("spider");
        spiderBody.getFixtureList().get(1).setUserData("spider");
        spiderBody.setActive(false);
        spiderLeftShape.dispose();
        spiderRightShape.dispose();

        ArrayList<Body> list = new ArrayList<>();
        list.add(treeBody);
        list.add(spiderBody);
        return list;
    }

    /**
     * Takes the first pair whose tree is inactive; if all ten are active the call does nothing.
     * The tree's bottom edge rests on y and the spider sits 0.546 to the right and height2 above
     * y. speed is in units per second and time is the pause at the top in seconds.
     */
    public void setPosition(float x, float y, float speed, float time) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).get(0).isActive()) {
                list.get(i).get(0).setTransform(x, height + y, 0F);
                list.get(i).get(0).setActive(true);
                list.get(i).get(1).setTransform(x + 0.546F, y + height2, 0F);
                list.get(i).get(1).setActive(true);
                spiderPosition.put(list.get(i).get(1), list.get(i).get(1).getPosition().y);
                hashTime.put(list.get(i).get(1), 0F);
                spiderSpeed.put(list.get(i).get(1), speed);
                spiderTime.put(list.get(i).get(1), time);
                spiderVector.put(list.get(i).get(1), true);
                return;
            }
        }
    }

    /**
     * With speed 6 and time 1: the first step drops below the start y, so the spider is clamped
     * back and turned upward. It climbs at 2 units per second and reaches start plus 2.4 after 1.2
     * seconds. It waits there until the summed delta reaches 1 second, then falls at 6 units per
     * second, back to the start in 0.4 seconds, where the cycle repeats.
     */
    public void update(float deltaTime) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get(0).isActive()) {
                if (spiderVector.get(list.get(i).get(1)))
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition().x, list.get(i).get(1).getPosition().y - spiderSpeed.get(list.get(i).get(1)) * deltaTime, 0F);
                else
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition().x, list.get(i).get(1).getPosition().y + (spiderSpeed.get(list.get(i).get(1)) / 3F) * deltaTime, 0F);

                if (spiderVector.get(list.get(i).get(1)) && list.get(i).get(1).getPosition().y < spiderPosition.get(list.get(i).get(1))) {
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition().x, spiderPosition.get(list.get(i).get(1)), 0F);
                    spiderVector.put(list.get(i).get(1), false);
                }
                if (!spiderVector.get(list.get(i).get(1)) && list.get(i).get(1).getPosition().y - 2.4F >= spiderPosition.get(list.get(i).get(1))) {
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition().x, spiderPosition.get(list.get(i).get(1)) + 2.4F, 0F);
                    // Waiting time builds only while the spider is pinned at the top; once it
                    // reaches spiderTime the counter resets and the descent starts.
                    if (hashTime.get(list.get(i).get(1)) < spiderTime.get(list.get(i).get(1))) {
                        hashTime.put(list.get(i).get(1), hashTime.get(list.get(i).get(1)) + deltaTime);
                    } else {
                        hashTime.put(list.get(i).get(1), 0F);
                        spiderVector.put(list.get(i).get(1), true);
                    }
                }
                // A lock recorded by the contact listener sends this spider back up. Only this
                // spider's entry is removed from the lock map.
                if (listener.getSpiderLock().containsKey(list.get(i).get(1))) {
                    spiderVector.put(list.get(i).get(1), false);
                    listener.getSpiderLock().remove(list.get(i).get(1));
                }
            }
            // Clearing the tree's active flag returns the pair to the pool that setPosition
            // searches.
            if (list.get(i).get(0).isActive() && list.get(i).get(0).getPosition().x + 50F < auto.getCarcase().getPosition().x) {
                list.get(i).get(0).setActive(false);
                list.get(i).get(1).setActive(false);
            }
        }
    }

    /**
     * The spider is drawn first, so the tree sprite is painted over it.
     */
    public void draw() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get(0).isActive()) {
                drawService(list.get(i).get(1), spiderSprite, width2, height2);
                drawService(list.get(i).get(0), treeSprite, width, height);
            }
        }
    }

    /**
     * Maps units to pixels at 80 per unit. The sprite is 2 × half-extent × 80 / zoom wide, and its
     * center lands at (bodyPx − cameraPx) / zoom + 400 horizontally and + 240 vertically. For
     * example, a body level with the camera at zoom 1 is centered at (400, 240).
     */
    private void drawService(Body body, Sprite sprite, float width, float height) {
        sprite.setSize(width * 2F * 80F / camera.zoom, height * 2F * 80F / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2F, sprite.getHeight() / 2F);
        tempPosition.set(body.getPosition().x * 80F, body.getPosition().y * 80F);
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2F * camera.zoom - camera.position.x * 80F + camera.zoom * 400F) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2F * camera.zoom - camera.position.y * 80F + camera.zoom * 240F) / camera.zoom);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }
}
