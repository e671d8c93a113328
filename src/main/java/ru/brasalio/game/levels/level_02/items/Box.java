/*
 * Manages a fixed pool of 60 breakable box bodies plus five prebuilt shard bodies per slot,
 * created once and toggled active instead of being created or destroyed during play. setPosition
 * activates the first free box as a static body and registers it with the contact listener.
 * setDynamic lets active boxes fall under physics. update takes the boxes the listener queued,
 * swaps each for a free shard set at its pose and velocity, resets every lock, and retires bodies
 * left behind the car. draw renders active boxes and shards relative to the camera.
 */
package ru.brasalio.game.levels.level_02.items;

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

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_02.MyContactListener_02;
import ru.brasalio.game.vehicles.Auto;

public class Box {
    /**
     * Half-extents, so a box is 1.6 by 0.8 units.
     */
    private float width = 0.8f;
    private float height = 0.4f;
    /**
     * draw and update index both lists from 0 to quantity - 1, which relies on createLists having
     * added exactly this many entries.
     */
    private int quantity = 60;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_02 listener;

    private Sprite boxSprite;
    private Sprite boxShape1Sprite;
    private Sprite boxShape2Sprite;
    private Sprite boxShape3Sprite;
    private Sprite boxShape4Sprite;
    private Sprite boxShape5Sprite;
    /**
     * Scratch vector shared by draw and by shard placement in getDestroyedService.
     */
    private Vector2 tempPosition;
    private ArrayList<Body> list;
    /**
     * One list per slot, each holding the five shard bodies in shard order 1 to 5.
     */
    private ArrayList<ArrayList<Body>> listDestroyedBoxes;

    // Параметры прорисовки частей сломанного ящика (полуразмеры в формате Box2D).
    private float boxShape1Width;
    private float boxShape1Height;

    private float boxShape2Width;
    private float boxShape2Height;

    private float boxShape3Width;
    private float boxShape3Height;

    private float boxShape4Width;
    private float boxShape4Height;

    private float boxShape5Width;
    private float boxShape5Height;

    public Box (GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        // The cast requires the world's listener to be a MyContactListener_02, otherwise a
        // ClassCastException is thrown.
        listener = (MyContactListener_02) gameWorld.getMyContactListener();

        boxSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("box"));
        boxShape1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("box_shape1"));
        boxShape2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("box_shape2"));
        boxShape3Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("box_shape3"));
        boxShape4Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("box_shape4"));
        boxShape5Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("box_shape5"));

        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyedBoxes = new ArrayList<ArrayList<Body>>();

        // Must run after both lists and listener are set, since it fills both lists and the lock
        // map.
        createLists();

        // Each pair matches the bounding box of the matching shard polygon in createDestroyed; for
        // example shard 1 spans ±0.6275 * width, so its sprite is 2 * 0.502 = 1.004 units wide.
        boxShape1Width = width * 0.6275f;
        boxShape1Height = height;
        boxShape2Width = width * 0.4175f;
        boxShape2Height = height * 0.3f;
        boxShape3Width = width;
        boxShape3Height = height;
        boxShape4Width = width * 0.5875f;
        boxShape4Height = height * 0.2f;
        boxShape5Width = width * 0.6f;
        boxShape5Height = height * 0.2f;
    }

    /**
     * Takes the first inactive box in pool order; if all 60 are active the call does nothing.
     */
    public void setPosition (float pos_x, float pos_y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                // Adding the half-extent height puts the bottom of the 0.8-tall box at pos_y.
                list.get(i).setTransform(pos_x, pos_y + height, 0);
                // The type is reset to static because setDynamic may have left a reused body
                // dynamic.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);

                // Every placement resets this box's entry in the listener's map to 0.
                listener.getBoxesMap().put(list.get(i), 0f);
                return;
            }
        }
    }

    public void draw () {
        // Shard set i is drawn even when box i is inactive, because shard sets are handed out
        // independently of which box broke.
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // Uses 80 pixels per world unit divided by zoom, so at zoom 1 a box is 128 by 64
                // px.
                boxSprite.setSize(width * 2 * 80f / camera.zoom, height * 2 * 80f / camera.zoom);
                boxSprite.setOrigin(boxSprite.getWidth() / 2, boxSprite.getHeight() / 2);

                tempPosition.set(list.get(i).getWorldCenter().x * 80f, list.get(i).getWorldCenter().y * 80f);
                // The world centre in pixels, minus half the sprite, is taken relative to the
                // camera, shifted by zoom * 400 and zoom * 240, then divided by zoom; at zoom 1
                // with centre x 10 and camera x 10 this gives 800 - 64 - 800 + 400 = 336.
                boxSprite.setPosition(
                        (tempPosition.x - ((boxSprite.getWidth() / 2) * camera.zoom) - camera.position.x * 80f + (camera.zoom * 400f)) / camera.zoom,
                        (tempPosition.y - ((boxSprite.getHeight() / 2) * camera.zoom) - camera.position.y * 80f + (camera.zoom * 240f)) / camera.zoom
                );

                boxSprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                boxSprite.draw(batch);
            }
            // Отрисовка осколков сломанного ящика.
            drawDestroyed(i);
        }
    }

    public void update () {
        // Shards are placed from each queued box's current pose and velocity before that box is
        // deactivated. The queue is then cleared so no box is broken twice.
        if (listener.getBoxesForDestroy().size() > 0) {
            for (int i = 0; i < listener.getBoxesForDestroy().size(); i ++) {
                // Отправить на разрушение.
                getDestroyed(listener.getBoxesForDestroy().get(i));

                // Деактивировать.
                listener.getBoxesForDestroy().get(i).setActive(false);
            }
            listener.getBoxesForDestroy().clear();
        }

        // Every box's lock is set back to true on each update, so a lock set by the listener lasts
        // only until the next update call.
        for (int i = 0; i < quantity; i++) {
            // Разблокировать.
            listener.getBoxesLock().put(list.get(i), true);

            // Boxes more than 50 units behind the car along x are retired. Shards use a tighter
            // margin of 20.
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50f < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }

            for (int j = 0; j < listDestroyedBoxes.get(i).size(); j++) {
                if (listDestroyedBoxes.get(i).get(j).isActive() && listDestroyedBoxes.get(i).get(j).getPosition().x + 20 < auto.getCarcase().getPosition().x) {
                    listDestroyedBoxes.get(i).get(j).setActive(false);
                }
            }
        }
    }

    public ArrayList<Body> getList () {
        return list;
    }

    /**
     * height is a half-extent, so this returns the full height of 0.8.
     */
    public float getHeight () {
        return height * 2f;
    }

    //------------------------------------------------------------------------------------------------------------------
    // СЛУЖЕБНЫЕ МЕТОДЫ
    //------------------------------------------------------------------------------------------------------------------

    private void createLists () {
        // Builds one box and one five-shard set per slot, so both lists end with quantity entries
        // in matching order.
        for (int i = 0; i < quantity; i++) {
            Body box = create();
            list.add(box);

            // Изначально все по умолчанию считаем разблокированными.
            listener.getBoxesLock().put(box, true);

            listDestroyedBoxes.add(createDestroyed());
        }
    }

    /**
     * Boxes start static and inactive at (-20, 20), and their fixture carries the user data "box".
     * Density only matters after setDynamic switches the type.
     */
    private Body create () {
        PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox(width, height);

        FixtureDef boxDef = new FixtureDef();
        boxDef.restitution = 0.2f;
        boxDef.friction = 0.85f;
        boxDef.density = 0.1f;
        boxDef.shape = boxShape;

        BodyDef boxBodyDef = new BodyDef();
        boxBodyDef.type = BodyDef.BodyType.StaticBody;
        boxBodyDef.position.set(-20f, 20);
        boxBodyDef.linearDamping = 0.2f;
        boxBodyDef.angularDamping = 0.2f;

        Body boxBody = world.createBody(boxBodyDef);
        boxBody.createFixture(boxDef);
        boxBody.getFixtureList().first().setUserData("box");
        boxBody.setActive(false);

        boxShape.dispose();

        return boxBody;
    }

    /**
     * Builds five dynamic shard bodies, inactive at (-20, 20), whose polygon vertices are local to
     * the body origin and scaled by width and height so they keep their proportion to the box.
     */
    private ArrayList<Body> createDestroyed () {
        //--------------------------------------------- Осколок № 1 --------------------------------------------------

        PolygonShape part1shape = new PolygonShape();
        part1shape.set(new Vector2[] {
                new Vector2(width * -0.6275f, height),
                new Vector2(width * -0.6275f, -height),
                new Vector2(width * 0.6275f, -height * 0.46f),
                new Vector2(width * 0.5225f, -height * 0.12f)}
        );

        FixtureDef part1Def = new FixtureDef();
        part1Def.restitution = 0.2f;
        part1Def.friction = 0.5f;
        part1Def.density = 0.01f;
        part1Def.shape = part1shape;
        // Under Box2D filtering, a mask of 2 means shards collide only with fixtures whose
        // category includes bit 0x0002. Fixtures left at the default category 1, including other
        // shards, pass through them.
        part1Def.filter.maskBits = 2;

        BodyDef part1BodyDef = new BodyDef();
        part1BodyDef.type = BodyDef.BodyType.DynamicBody;
        part1BodyDef.position.set(-20f, 20);
        part1BodyDef.linearDamping = 0.1f;
        part1BodyDef.angularDamping = 0.1f;

        Body part1Body = world.createBody(part1BodyDef);
        part1Body.createFixture(part1Def);
        part1Body.setActive(false);

        part1shape.dispose();

        //--------------------------------------------- Осколок № 2 --------------------------------------------------

        PolygonShape part2shape = new PolygonShape();
        part2shape.set(new Vector2[] {
                new Vector2(width * -0.4175f, height * 0.3f),
                new Vector2(width * -0.4175f, height * -0.3f),
                new Vector2(width * 0.3825f, height * -0.3f),
                new Vector2(width * 0.4175f, height * -0.13f),
                new Vector2(width * 0.1475f, height * 0.3f)}
        );

        FixtureDef part2Def = new FixtureDef();
        part2Def.restitution = 0.2f;
        part2Def.friction = 0.5f;
        part2Def.density = 0.01f;
        part2Def.shape = part2shape;
        part2Def.filter.maskBits = 2;

        BodyDef part2BodyDef = new BodyDef();
        part2BodyDef.type = BodyDef.BodyType.DynamicBody;
        part2BodyDef.position.set(-20f, 20);
        part2BodyDef.linearDamping = 0.1f;
        part2BodyDef.angularDamping = 0.1f;

        Body part2Body = world.createBody(part2BodyDef);
        part2Body.createFixture(part2Def);
        part2Body.setActive(false);

        part2shape.dispose();

        //--------------------------------------------- Осколок № 3 --------------------------------------------------

        PolygonShape part3shape = new PolygonShape();
        // Shard 3 spans the full ±width and ±height, so its sprite is drawn at full box size.
        part3shape.set(new Vector2[] {
                new Vector2(width, -height),
                new Vector2(width, height),
                new Vector2(-width, height),
                new Vector2(width * -0.8f, height * 0.6f),
                new Vector2(width * 0.175f, height * -0.6f)}
        );

        FixtureDef part3Def = new FixtureDef();
        part3Def.restitution = 0.2f;
        part3Def.friction = 0.5f;
        part3Def.density = 0.01f;
        part3Def.shape = part3shape;
        part3Def.filter.maskBits = 2;

        BodyDef part3BodyDef = new BodyDef();
        part3BodyDef.type = BodyDef.BodyType.DynamicBody;
        part3BodyDef.position.set(-20f, 20);
        part3BodyDef.linearDamping = 0.1f;
        part3BodyDef.angularDamping = 0.1f;

        Body part3Body = world.createBody(part3BodyDef);
        part3Body.createFixture(part3Def);
        part3Body.setActive(false);

        part3shape.dispose();

        //--------------------------------------------- Осколок № 4 --------------------------------------------------

        PolygonShape part4shape = new PolygonShape();
        part4shape.set(new Vector2[] {
                new Vector2(width * -0.5875f, height * -0.2f),
                new Vector2(width * 0.2625f, height * -0.2f),
                new Vector2(width * 0.5875f, height * 0.2f),
                new Vector2(width * -0.3875f, height * 0.2f)}
        );

        FixtureDef part4Def = new FixtureDef();
        part4Def.restitution = 0.2f;
        part4Def.friction = 0.5f;
        part4Def.density = 0.01f;
        part4Def.shape = part4shape;
        part4Def.filter.maskBits = 2;

        BodyDef part4BodyDef = new BodyDef();
        part4BodyDef.type = BodyDef.BodyType.DynamicBody;
        part4BodyDef.position.set(-20f, 20);
        part4BodyDef.linearDamping = 0.1f;
        part4BodyDef.angularDamping = 0.1f;

        Body part4Body = world.createBody(part4BodyDef);
        part4Body.createFixture(part4Def);
        part4Body.setActive(false);

        part4shape.dispose();

        //--------------------------------------------- Осколок № 5 --------------------------------------------------

        PolygonShape part5shape = new PolygonShape();
        part5shape.set(new Vector2[] {
                new Vector2(width * 0.6f, height * -0.2f),
                new Vector2(width * 0.4f, height * 0.2f),
                new Vector2(width * -0.235f, height * 0.2f),
                new Vector2(width * -0.6f, height * -0.09f),
                new Vector2(width * -0.41f, height * -0.2f)}
        );

        FixtureDef part5Def = new FixtureDef();
        part5Def.restitution = 0.2f;
        part5Def.friction = 0.5f;
        part5Def.density = 0.01f;
        part5Def.shape = part5shape;
        part5Def.filter.maskBits = 2;

        BodyDef part5BodyDef = new BodyDef();
        part5BodyDef.type = BodyDef.BodyType.DynamicBody;
        part5BodyDef.position.set(-20f, 20);
        part5BodyDef.linearDamping = 0.1f;
        part5BodyDef.angularDamping = 0.1f;

        Body part5Body = world.createBody(part5BodyDef);
        part5Body.createFixture(part5Def);
        part5Body.setActive(false);

        part5shape.dispose();

        //------------------------------------------------------------------------------------------------------------

        ArrayList<Body> listDes = new ArrayList<Body>();
        listDes.add(part1Body);
        listDes.add(part2Body);
        listDes.add(part3Body);
        listDes.add(part4Body);
        listDes.add(part5Body);

        return listDes;
    }

    /**
     * Uses the first slot whose five shards are all inactive. If every set is busy, the box
     * disappears without shards, since update still deactivates it.
     */
    private void getDestroyed (Body box) {
        // The offsets push shard bounding boxes against the box edges: shard 1 at x - 0.3725 *
        // width with half-width 0.6275 * width reaches -width, shard 4 at y - 0.8 * height with
        // half-height 0.2 * height reaches -height, and shard 5 at +0.4 * width with half-width
        // 0.6 * width reaches +width.
        for (int i = 0; i < listDestroyedBoxes.size(); i++) {
            // Ищем набор осколков, все части которого неактивны.
            if (!listDestroyedBoxes.get(i).get(0).isActive() &&
                    !listDestroyedBoxes.get(i).get(1).isActive() &&
                    !listDestroyedBoxes.get(i).get(2).isActive() &&
                    !listDestroyedBoxes.get(i).get(3).isActive() &&
                    !listDestroyedBoxes.get(i).get(4).isActive()
            ) {
                // Осколок № 1
                getDestroyedService(box, listDestroyedBoxes.get(i).get(0), box.getPosition().x - (width * 0.3725f),  box.getPosition().y);

                // Осколок № 2
                getDestroyedService(box, listDestroyedBoxes.get(i).get(1), box.getPosition().x - (width * 0.3825f),  box.getPosition().y + height * 0.3f);

                // Осколок № 3
                getDestroyedService(box, listDestroyedBoxes.get(i).get(2), box.getPosition().x,  box.getPosition().y);

                // Осколок № 4
                getDestroyedService(box, listDestroyedBoxes.get(i).get(3), box.getPosition().x - (width * 0.4125f),  box.getPosition().y - height * 0.8f);

                // Осколок № 5
                getDestroyedService(box, listDestroyedBoxes.get(i).get(4), box.getPosition().x + (width * 0.4f),  box.getPosition().y - height * 0.8f);

                // Выходим из цикла, если достаточно.
                break;
            }
        }
    }

    /**
     * The world-axis target is turned into an offset from the box position and passed to
     * getWorldPoint as a local point, so the layout rotates with the box; a box at (5, 1) with
     * angle 0 and offset -0.298 gives (4.702, 1). Copying linear and angular velocity keeps the
     * shard moving as the box was.
     */
    private void getDestroyedService (Body box, Body body, float posX, float posY) {
        tempPosition.set(posX - box.getPosition().x, posY - box.getPosition().y);
        body.setTransform(box.getWorldPoint(tempPosition), box.getAngle());
        body.setLinearVelocity(box.getLinearVelocity());
        body.setAngularVelocity(box.getAngularVelocity());
        body.setActive(true);
    }

    /**
     * Index i selects a shard set, and each part is paired with its own sprite and half-size.
     */
    private void drawDestroyed (int i) {
        drawDestroyedService(listDestroyedBoxes.get(i).get(0), boxShape1Sprite, boxShape1Width, boxShape1Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(1), boxShape2Sprite, boxShape2Width, boxShape2Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(2), boxShape3Sprite, boxShape3Width, boxShape3Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(3), boxShape4Sprite, boxShape4Width, boxShape4Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(4), boxShape5Sprite, boxShape5Width, boxShape5Height);
    }

    private void drawDestroyedService (Body item, Sprite sprite, float width, float height) {
        // The sprite is centred on the body origin through getPosition, which suits polygons whose
        // bounding boxes are laid out symmetrically around the origin.
        if (item.isActive()) {
            sprite.setSize(width * 2 * 80f / camera.zoom, height * 2 * 80f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

            tempPosition.set(item.getPosition().x * 80f, item.getPosition().y * 80f);
            sprite.setPosition(
                    (tempPosition.x - ((sprite.getWidth() / 2) * camera.zoom) - camera.position.x * 80f + (camera.zoom * 400f)) / camera.zoom,
                    (tempPosition.y - ((sprite.getHeight() / 2) * camera.zoom) - camera.position.y * 80f + (camera.zoom * 240f)) / camera.zoom
            );

            sprite.setRotation(item.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    /**
     * Switches each currently active box from static to dynamic so it starts to fall and collide.
     * Boxes placed after this call stay static until it is called again.
     */
    public void setDynamic () {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
