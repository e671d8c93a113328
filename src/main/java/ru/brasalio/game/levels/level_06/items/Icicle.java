/*
 * Keeps a fixed pool of 30 icicle bodies and 30 three-piece fragment sets in the Box2D world.
 * Every body is created inactive at (-20, 20) and reused rather than created during play.
 * setPosition activates a free icicle and registers it in the contact listener's icicle map.
 * update shatters each icicle the listener has queued by placing a free fragment set over it, and
 * deactivates icicles and fragments far behind the car. draw turns world positions into sprite
 * pixels at 80 per unit, scaled by zoom and centred on the camera.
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
import ru.brasalio.game.levels.level_06.MyContactListener_06;
import ru.brasalio.game.vehicles.Auto;

/**
 * Класс сосулек
 */
public class Icicle {
    /**
     * Half-extents in world units. Sprites are drawn at twice these, so an intact icicle is 0.3 by
     * 1.5.
     */
    private float width     = 0.15f;
    private float height    = 0.75f;
    /**
     * Half-extents of the three fragment sprites. The heights equal the half-heights of the
     * fragment polygons (0.39, 0.21, 0.24), so each image spans its piece's outline.
     */
    private float destroyedWidth1   = 0.15f;
    private float destroyedHeight1  = 0.39f;
    private float destroyedWidth2   = 0.06f;
    private float destroyedHeight2  = 0.21f;
    private float destroyedWidth3   = 0.06f;
    private float destroyedHeight3  = 0.24f;
    /**
     * Pool size. After construction, list and listDestroyed each hold exactly this many entries,
     * and draw and update index both up to it.
     */
    private int quantity = 30;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_06 listener;
    private Sprite sprite;
    private Sprite spriteDestroyed1;
    private Sprite spriteDestroyed2;
    private Sprite spriteDestroyed3;
    /**
     * Shared scratch vector for drawing and shattering. Each use overwrites it, so no value
     * carries over between calls.
     */
    private Vector2 tempPosition;
    private ArrayList<Body> list;
    /**
     * Each inner list holds one fragment set: pieces 0, 1 and 2, whose centres go from lowest to
     * highest along the icicle.
     */
    private ArrayList<ArrayList<Body>> listDestroyed;

    public Icicle(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        // The listener must be the level 6 listener; any other type makes this cast throw
        // ClassCastException.
        listener = (MyContactListener_06)gameWorld.getMyContactListener();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("icicle"));
        spriteDestroyed1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("icicle1"));
        spriteDestroyed2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("icicle2"));
        spriteDestroyed3 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("icicle3"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<ArrayList<Body>>();
        // Runs last because create and createLists need world and listener already assigned.
        createLists();
    }

    // Устанавливает координаты тела
    public void setPosition(float x, float y) {
        // Takes the first inactive icicle. When all 30 are active the call does nothing.
        for (int i = 0; i < list.size(); i++)
            if (!list.get(i).isActive()) {
                // Raising the origin by height puts the polygon's lowest vertices, at local y
                // -0.75, exactly on y (for y = 2 the origin goes to 2.75). The angle is reset to 0
                // so a reused body stands upright.
                list.get(i).setTransform(x, y + height, 0);
                list.get(i).setActive(true);
                // Starts this body's map entry at 0f, overwriting any value left from an earlier
                // use of the same pooled body.
                listener.getIciclesMap().put(list.get(i), 0f);
                return;
            }
    }

    // Рисует тело
    public void draw() {
        // Fragment set i is drawn whether or not icicle i is active, because getDestroyed hands
        // out sets by availability, not by index.
        for (int i = 0; i < quantity; i++) {
            Body body = list.get(i);
            if (body.isActive()) {
                // Pixel size is world size times 80 divided by zoom: at zoom 1 this is 24 by 120
                // px, and zoom 2 halves both.
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                // The sprite centre is the body origin moved 0.051 along the body's own up axis,
                // which is (0, 0.051) rotated by the angle, converted to pixels.
                tempPosition.set((float)((body.getPosition().x - Math.sin(body.getAngle()) * 0.051f) * 80), (float)((body.getPosition().y + Math.cos(body.getAngle()) * 0.051f) * 80));
                // This reduces to centre x = (worldX - cameraX)·80/zoom + 400, with y using 240.
                // At zoom 1 a point 1 unit right of the camera lands at 480 px. Half the sprite
                // size is then subtracted, because setPosition takes the lower-left corner.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
            drawDestroyed(i);
        }
    }

    // Обновляет тело
    public void update() {
        // Если надо уничтожить сосульки
        if (listener.getIciclesForDestroy().size() > 0) {
            // Each queued icicle spawns fragments from its current transform and velocity before
            // it is switched off. A body queued twice uses two fragment sets. If no set is free,
            // the icicle simply disappears.
            for (int i = 0; i < listener.getIciclesForDestroy().size(); i++) {
                getDestroyed(listener.getIciclesForDestroy().get(i));
                listener.getIciclesForDestroy().get(i).setActive(false);
            }
            // Emptying the queue ensures no icicle is shattered again on the next update.
            listener.getIciclesForDestroy().clear();
        }
        for (int i = 0; i < quantity; i++) {
            // Помечает сосульку в карте блокировок
            listener.getIciclesLock().put(list.get(i), true);
            // Убрать с экрана
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x)
                list.get(i).setActive(false);
            // Убрать с экрана части сосулек
            if (listDestroyed.get(i).get(0).isActive() && listDestroyed.get(i).get(0).getPosition().x + 20 < auto.getCarcase().getPosition().x) {
                listDestroyed.get(i).get(0).setActive(false);
                listDestroyed.get(i).get(1).setActive(false);
                listDestroyed.get(i).get(2).setActive(false);
            }
        }
    }

    // Возвращает высоту сосульки
    public float getHeight() {
        // Full height, 1.5, twice the half-height.
        return height * 2;
    }

    // Создаёт массив тел
    private void createLists() {
        // Icicle i and fragment set i are made together, so both lists have equal length, which
        // draw and update rely on when indexing by i.
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            listener.getIciclesLock().put(body, true);
            listDestroyed.add(createDestroyed());
        }
    }

    // Создаёт тело
    private Body create() {
        // The outline uses two fixtures: a wide band from local y -0.75 to -0.5 (below), and a
        // tapering part from -0.5 up to a point at 0.75. Both share the edge at y -0.5.
        Vector2[] verticesUp = new Vector2[]{
                new Vector2(-0.11f, -0.50f),
                new Vector2(-0.15f, -0.75f),
                new Vector2(0.15f, -0.75f),
                new Vector2(0.06f, -0.50f)
        };
        PolygonShape shapeUp = new PolygonShape();
        shapeUp.set(verticesUp);

        FixtureDef fixtureDefUp = new FixtureDef();
        fixtureDefUp.restitution = 0.2f;
        fixtureDefUp.friction = 0.6f;
        fixtureDefUp.density = 0.5f;
        fixtureDefUp.shape = shapeUp;

        Vector2[] verticesDown = new Vector2[]{
                new Vector2(-0.11f, -0.50f),
                new Vector2(0.06f, -0.50f),
                new Vector2(0.05f, 0.61f),
                new Vector2(0.0f, 0.75f),
                new Vector2(-0.05f, 0.42f)
        };
        PolygonShape shapeDown = new PolygonShape();
        shapeDown.set(verticesDown);

        FixtureDef fixtureDefDown = new FixtureDef();
        fixtureDefDown.restitution = 0.2f;
        fixtureDefDown.friction = 0.6f;
        fixtureDefDown.density = 0.5f;
        fixtureDefDown.shape = shapeDown;

        BodyDef bodyDef = new BodyDef();
        // Static, so the icicle stays exactly where setPosition puts it until it is shattered.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Inactive bodies take no part in collisions, so pooled bodies wait at (-20, 20) until
        // setPosition or getDestroyed moves and activates them.
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDefUp);
        body.createFixture(fixtureDefDown);
        // Both fixtures carry the same tag, so a contact on either part reports "icicle".
        body.getFixtureList().get(0).setUserData("icicle");
        body.getFixtureList().get(1).setUserData("icicle");
        body.setActive(false);

        // Disposing is allowed here because createFixture copies the shape into the fixture.
        shapeUp.dispose();
        shapeDown.dispose();

        return body;
    }

    // Создаёт тела частей уничтоженной сосульки
    private ArrayList<Body> createDestroyed() {
        // Первая часть
        Vector2[] vertices = new Vector2[]{
                new Vector2(-0.07f, 0.38f),
                new Vector2(-0.14f, -0.39f),
                new Vector2(0.14f, -0.39f),
                new Vector2(0.05f, 0.39f)
        };
        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.6f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        // Fragments are dynamic, unlike the icicle, so they fall and tumble once activated.
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body1 = world.createBody(bodyDef);
        body1.createFixture(fixtureDef);
        body1.setActive(false);

        shape.dispose();

        // Вторая часть
        Vector2[] vertices2 = new Vector2[]{
                new Vector2(-0.06f, -0.15f),
                new Vector2(0.0f, -0.21f),
                new Vector2(0.06f, -0.14f),
                new Vector2(0.06f, 0.18f),
                new Vector2(0.01f, 0.21f),
                new Vector2(-0.05f, 0.10f)
        };
        PolygonShape shape2 = new PolygonShape();
        shape2.set(vertices2);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2f;
        fixtureDef2.friction = 0.6f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = shape2;

        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.DynamicBody;
        bodyDef2.position.set(-20, 20);
        bodyDef2.linearDamping = 0.1f;
        bodyDef2.angularDamping = 0.1f;

        Body body2 = world.createBody(bodyDef2);
        body2.createFixture(fixtureDef2);
        body2.setActive(false);

        shape2.dispose();

        // Третья часть
        Vector2[] vertices3 = new Vector2[]{
                new Vector2(0.0f, 0.24f),
                new Vector2(-0.05f, -0.07f),
                new Vector2(-0.06f, -0.24f),
                new Vector2(0.06f, -0.16f),
                new Vector2(0.06f, 0.10f)
        };
        PolygonShape shape3 = new PolygonShape();
        shape3.set(vertices3);

        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.2f;
        fixtureDef3.friction = 0.6f;
        fixtureDef3.density = 0.5f;
        fixtureDef3.shape = shape3;

        BodyDef bodyDef3 = new BodyDef();
        bodyDef3.type = BodyDef.BodyType.DynamicBody;
        bodyDef3.position.set(-20, 20);
        bodyDef3.linearDamping = 0.1f;
        bodyDef3.angularDamping = 0.1f;

        Body body3 = world.createBody(bodyDef3);
        body3.createFixture(fixtureDef3);
        body3.setActive(false);

        shape3.dispose();

        // Соединяем все 3 части
        ArrayList<Body> listTemp = new ArrayList<Body>();
        listTemp.add(body1);
        listTemp.add(body2);
        listTemp.add(body3);

        return listTemp;
    }

    // Заставляет уничтожиться сосульку
    private void getDestroyed(Body body) {
        // Uses the first set whose piece 0 is inactive. If all 30 sets are busy, no fragments
        // appear.
        for (int i = 0; i < listDestroyed.size(); i++)
            if (!listDestroyed.get(i).get(0).isActive()) {
                // Stacks the pieces along the icicle, with centres at -0.36, +0.16 and +0.50 from
                // its origin. These offsets are in the icicle's frame and turn with its angle.
                getDestroyedService(body, listDestroyed.get(i).get(0), body.getPosition().x, body.getPosition().y - 0.36f);
                getDestroyedService(body, listDestroyed.get(i).get(1), body.getPosition().x - 0.01f, body.getPosition().y + 0.16f);
                getDestroyedService(body, listDestroyed.get(i).get(2), body.getPosition().x - 0.01f, body.getPosition().y + 0.50f);
                return;
            }
    }

    // Служебный метод уничтожения сосульки
    private void getDestroyedService(Body body, Body body1, float x, float y) {
        // Turns the given world point back into an offset from the icicle's origin. getWorldPoint
        // then rotates it by the icicle's angle: at angle π/2, the offset (0, -0.36) becomes
        // (0.36, 0).
        tempPosition.set(x - body.getPosition().x, y - body.getPosition().y);
        body1.setTransform(body.getWorldPoint(tempPosition), body.getAngle());
        // Pieces inherit the icicle's linear and angular velocity, so they carry on its motion.
        body1.setLinearVelocity(body.getLinearVelocity());
        body1.setAngularVelocity(body.getAngularVelocity());
        // Activated only after the transform and velocities are set, so each piece enters the
        // simulation already in place.
        body1.setActive(true);
    }

    // Рисует части уничтоженной сосульки
    private void drawDestroyed(int position) {
        // Первая часть
        drawDestroyedService(listDestroyed.get(position).get(0), spriteDestroyed1, destroyedWidth1, destroyedHeight1, 0, 0);
        // Вторая часть
        drawDestroyedService(listDestroyed.get(position).get(1), spriteDestroyed2, destroyedWidth2, destroyedHeight2, 0, 0);
        // Третья часть
        drawDestroyedService(listDestroyed.get(position).get(2), spriteDestroyed3, destroyedWidth3, destroyedHeight3, 0, 0);
    }

    // Служебный метод рисования части уничтоженной сосульки
    private void drawDestroyedService(Body body, Sprite sprite, float width, float height, float x, float y) {
        // x and y are an offset in the body's local frame, rotated by the body's angle before
        // conversion to pixels. drawDestroyed passes 0, 0, so each sprite centres on its body's
        // origin.
        if (body.isActive()) {
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set((float) ((body.getPosition().x + (x * Math.cos(body.getAngle()) - y * Math.sin(body.getAngle()))) * 80), (float) ((body.getPosition().y + (x * Math.sin(body.getAngle()) + y * Math.cos(body.getAngle()))) * 80));
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }
}
