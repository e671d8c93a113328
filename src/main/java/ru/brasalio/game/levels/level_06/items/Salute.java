/*
 * Keeps pools of 30 firework rockets and 30 explosion circles in the Box2D world, all created
 * inactive and reused. Each rocket is a static sensor pin plus a rocket body, joined by a revolute
 * joint that lets the rocket lean up to 45 degrees one way. setPosition stands a free rocket at a
 * point as a static body. setDynamic later releases the placed rockets, and their gravity scale of
 * -2 then makes gravity act on them reversed and doubled. update swaps each rocket queued by the
 * contact listener for an explosion circle, grows active circles until their radius passes 5, and
 * deactivates rockets and explosions far behind the car.
 */
package ru.brasalio.game.levels.level_06.items;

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

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_06.MyContactListener_06;
import ru.brasalio.game.vehicles.Auto;

/**
 * Класс салютов.
 */
public class Salute {
    /**
     * Scratch alpha, recomputed for each explosion in drawDestroyedSalute.
     */
    private float alphaFire;
    /**
     * Half-extents of the rocket sprite, which is drawn 0.7 by 1.5 units.
     */
    private float width         = 0.35f;
    private float height        = 0.75f;
    /**
     * The radius every explosion circle starts at and is reset to. Once a circle grows past
     * radiusBig, the explosion ends.
     */
    private float radius        = 0.4f;
    private float radiusBig     = 5f;
    private int   quantity      = 30;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_06 listener;
    private Sprite sprite;
    private Sprite spriteFire;
    private Vector2 tempPosition;
    /**
     * Each inner list is [sensor pin, rocket body] as built by create. Indices 0 and 1 are used
     * with that meaning throughout.
     */
    private ArrayList<ArrayList<Body>> list;
    /**
     * Each inner list holds a single explosion body.
     */
    private ArrayList<ArrayList<Body>> listDestroyed;

    public Salute(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        listener = (MyContactListener_06)gameWorld.getMyContactListener();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("salute"));
        spriteFire = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("salute1"));
        tempPosition = new Vector2();
        list = new ArrayList<ArrayList<Body>>();
        listDestroyed = new ArrayList<ArrayList<Body>>();
        createLists();
    }

    // Устанавливает координаты тела
    public void setPosition(float x, float y) {
        // Both bodies are placed at the same point, so the joint anchors (each body's own origin)
        // coincide again.
        for (int i = 0; i < list.size(); i++)
            if (!list.get(i).get(1).isActive()) {
                // The pin's box has half-size 0.05, so centring it 0.05 above y puts its bottom
                // edge on y.
                list.get(i).get(0).setTransform(x, y + 0.05f, 0);
                list.get(i).get(0).setActive(true);
                list.get(i).get(1).setTransform(x, y + 0.05f, 0);
                // Reset to static in case an earlier launch left this pooled body dynamic, so the
                // rocket stands still until setDynamic.
                list.get(i).get(1).setType(BodyDef.BodyType.StaticBody);
                list.get(i).get(1).setActive(true);
                // Starts the rocket's map entry at 0f, replacing any value left from an earlier
                // use.
                listener.getSalutesMap().put(list.get(i).get(1), 0f);
                return;
            }
    }

    // Рисует тело
    public void draw() {
        // Only the rocket body is drawn; the sensor pin has no sprite.
        for (int i = 0; i < quantity; i++)
            if (list.get(i).get(1).isActive()) {
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                // The sprite centre is the origin plus (0.26, 0.75) rotated by the angle. This
                // follows the leaning polygon, whose vertices span x 0 to 0.60 and y 0 to 1.50.
                tempPosition.set((float) ((list.get(i).get(1).getPosition().x + (0.26f * Math.cos(list.get(i).get(1).getAngle()) - 0.75f * Math.sin(list.get(i).get(1).getAngle()))) * 80), (float) ((list.get(i).get(1).getPosition().y + (0.75f * Math.cos(list.get(i).get(1).getAngle()) + 0.26f * Math.sin(list.get(i).get(1).getAngle()))) * 80));
                // Same mapping as elsewhere: centre x = (worldX - cameraX)·80/zoom + 400, y with
                // 240, minus half the sprite size.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(list.get(i).get(1).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
    }

    // Обновляет тело
    public void update(float dt) {
        // Если надо уничтожить
        if (listener.getSalutesForDestroy().size() > 0) {
            // The explosion takes the rocket's current pose before the rocket is deactivated. Only
            // the rocket body is switched off here; its sensor pin keeps its state.
            for (int i = 0; i < listener.getSalutesForDestroy().size(); i++) {
                getDestroyed(listener.getSalutesForDestroy().get(i));
                listener.getSalutesForDestroy().get(i).setActive(false);
            }
            // Emptying the queue ensures each rocket explodes once.
            listener.getSalutesForDestroy().clear();
        }
        for (int i = 0; i < quantity; i++) {
            // Помечает салют в карте блокировок
            listener.getSalutesLock().put(list.get(i).get(1), true);
            // Убирает с экрана
            if (list.get(i).get(1).isActive() && list.get(i).get(1).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                list.get(i).get(0).setActive(false);
                list.get(i).get(1).setActive(false);
            }
            // Убрать с экрана взрыв салюта
            if (listDestroyed.get(i).get(0).isActive() && listDestroyed.get(i).get(0).getPosition().x + 20 < auto.getCarcase().getPosition().x) {
                listDestroyed.get(i).get(0).setActive(false);
            }
        }
        // Увеличивает радиус взрыва салюта с течением времени
        for (int i = 0; i < listDestroyed.size(); i++)
            if (listDestroyed.get(i).get(0).isActive()) {
                // The growth per call uses the fixed field radius, not the current one, so it is a
                // constant (5 + 2 - 0.4)·dt·25/0.16/100 ≈ 10.31·dt. At dt = 1/60 that is about
                // 0.17 per frame, so growing from 0.4 to 5 takes roughly 0.45 s.
                listDestroyed.get(i).get(0).getFixtureList().first().getShape().setRadius(listDestroyed.get(i).get(0).getFixtureList().first().getShape().getRadius() + ((radiusBig + 2 - radius) * dt * radiusBig * radiusBig / radius / radius / 100));
                // Past radiusBig the circle is shrunk back to radius before deactivation, so a
                // reused body starts small again.
                if (listDestroyed.get(i).get(0).getFixtureList().first().getShape().getRadius() > radiusBig) {
                    listDestroyed.get(i).get(0).getFixtureList().first().getShape().setRadius(radius);
                    listDestroyed.get(i).get(0).setActive(false);
                }
            }
    }

    // Возвращает высоту салюта
    public float getHeight() {
        // Full rocket height, 1.5.
        return height * 2;
    }

    // Создаёт массив тел
    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            list.add(create());
            // Only rocket bodies, index 1, get entries in the lock map.
            listener.getSalutesLock().put(list.get(i).get(1), true);
            listDestroyed.add(createDestroyed());
        }
    }

    // Создание ракеты салюта
    private ArrayList<Body> create() {
        // Сенсор-опора ракеты
        PolygonShape polygonShapeSensor = new PolygonShape();
        // A 0.1 by 0.1 square pin.
        polygonShapeSensor.setAsBox(0.05f, 0.05f);

        FixtureDef fixtureDefSensor = new FixtureDef();
        // As a sensor it reports overlaps without any collision response. The negative group -3
        // also stops it colliding with other group -3 fixtures.
        fixtureDefSensor.isSensor = true;
        fixtureDefSensor.filter.groupIndex = -3;
        fixtureDefSensor.shape = polygonShapeSensor;

        BodyDef bodyDefSensor = new BodyDef();
        bodyDefSensor.type = BodyDef.BodyType.StaticBody;
        bodyDefSensor.position.set(-20, 20);

        Body bodySensor = world.createBody(bodyDefSensor);
        bodySensor.createFixture(fixtureDefSensor);
        bodySensor.setActive(false);

        polygonShapeSensor.dispose();

        // Часть Ракеты 1
        Vector2[] vertices1 = new Vector2[]{
                new Vector2(0.00f, 0.00f),
                new Vector2(0.22f, 0.36f),
                new Vector2(0.54f, 1.16f),
                new Vector2(0.34f, 1.25f),
                new Vector2(0.00f, 0.44f)
        };
        // The rocket outline is two convex fixtures: a leaning shaft from (0, 0) up to about y
        // 1.25, and a cap reaching y 1.50. They share the edge from (0.34, 1.25) to (0.54, 1.16).
        PolygonShape shape1 = new PolygonShape();
        shape1.set(vertices1);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.2f;
        fixtureDef1.friction = 0.8f;
        fixtureDef1.density = 0.1f;
        fixtureDef1.shape = shape1;

        // Часть Ракеты 2
        Vector2[] vertices2 = new Vector2[]{
                new Vector2(0.34f, 1.25f),
                new Vector2(0.54f, 1.16f),
                new Vector2(0.60f, 1.14f),
                new Vector2(0.56f, 1.50f),
                new Vector2(0.27f, 1.28f)
        };
        PolygonShape shape2 = new PolygonShape();
        shape2.set(vertices2);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2f;
        fixtureDef2.friction = 0.8f;
        fixtureDef2.density = 0.1f;
        fixtureDef2.shape = shape2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // The gravity scale matters only once setDynamic makes the body dynamic; while static it
        // has no effect.
        bodyDef.gravityScale = -2f;
        bodyDef.position.set(-20, 20);

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef1);
        body.createFixture(fixtureDef2);
        body.getFixtureList().get(0).setUserData("salute");
        body.getFixtureList().get(1).setUserData("salute");
        body.setActive(false);

        shape1.dispose();
        shape2.dispose();

        // Связывание сенсора с ракетой
        RevoluteJointDef jointDef = new RevoluteJointDef();
        // Keeps the rocket's angle relative to the pin between -45° (-0.25π) and 0°, so it can tip
        // only one way.
        jointDef.lowerAngle = -0.25f * MathUtils.PI;
        jointDef.upperAngle = 0 * MathUtils.degreesToRadians;
        jointDef.enableLimit = true;
        // Both bodies sit at (-20, 20) here, so each local anchor is its own body's origin.
        jointDef.initialize(bodySensor, body, body.getPosition());
        world.createJoint(jointDef);

        // Собираем 2 тела ракеты в группу
        ArrayList<Body> listTemp = new ArrayList<Body>();
        // This order defines the indices used everywhere else: pin at 0, rocket at 1.
        listTemp.add(bodySensor);
        listTemp.add(body);

        return listTemp;
    }

    // Создаёт тело взрыва салюта
    private ArrayList<Body> createDestroyed() {
        CircleShape shape = new CircleShape();
        shape.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        // Kinematic, so the circle moves only by velocities set on it, not by forces or
        // collisions.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(-100, -100);
        bodyDef.gravityScale = 0.05f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);

        shape.dispose();

        ArrayList<Body> listTemp = new ArrayList<Body>();
        listTemp.add(body);

        return listTemp;
    }

    // Запускает взрыв на месте салюта
    private void getDestroyed(Body body) {
        // Uses the first free explosion body. If all 30 are active, the rocket vanishes without
        // one.
        for (int i = 0; i < listDestroyed.size(); i++)
            if (!listDestroyed.get(i).get(0).isActive()) {
                listDestroyed.get(i).get(0).setTransform(body.getPosition(), body.getAngle());
                // Only angular velocity is passed on, at one tenth of the rocket's.
                listDestroyed.get(i).get(0).setAngularVelocity(body.getAngularVelocity() / 10f);
                listDestroyed.get(i).get(0).setActive(true);
                return;
            }
    }

    // Рисует взрывы салютов
    public void drawDestroyedSalute() {
        for (int i = 0; i < listDestroyed.size(); i++)
            if (listDestroyed.get(i).get(0).isActive()) {
                // Прозрачность спрайта растёт с увеличением радиуса
                if (listDestroyed.get(i).get(0).getFixtureList().first().getShape().getRadius() < 1)
                    alphaFire = 1;
                else
                    alphaFire = (float)(1 - Math.sqrt((listDestroyed.get(i).get(0).getFixtureList().first().getShape().getRadius() - 1) / (radiusBig - 1)));
                // These clamps keep the alpha within 0..1.
                if (alphaFire > 1)
                    alphaFire = 1;
                if (alphaFire < 0)
                    alphaFire = 0;
                spriteFire.setAlpha(alphaFire);

                // The sprite side is the circle's diameter in pixels, so the image grows with the
                // circle: r = 2 at zoom 1 gives 320 px.
                spriteFire.setSize(listDestroyed.get(i).get(0).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom, listDestroyed.get(i).get(0).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom);
                spriteFire.setOrigin(spriteFire.getWidth() / 2, spriteFire.getHeight() / 2);
                tempPosition.set(listDestroyed.get(i).get(0).getWorldCenter().x * 80, listDestroyed.get(i).get(0).getWorldCenter().y * 80);
                spriteFire.setRotation((listDestroyed.get(i).get(0).getAngle()) * MathUtils.radiansToDegrees);
                spriteFire.setPosition((tempPosition.x - spriteFire.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - spriteFire.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                spriteFire.draw(batch);
            }
    }

    // Делает ракеты установленных салютов динамическими
    public void setDynamic() {
        // Tests the pin (index 0) rather than the rocket, and switches every such rocket to
        // dynamic, including ones already dynamic.
        for (int i = 0; i < quantity; i++)
            if (list.get(i).get(0).isActive())
                list.get(i).get(1).setType(BodyDef.BodyType.DynamicBody);
    }
}
