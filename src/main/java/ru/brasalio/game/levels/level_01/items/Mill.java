/*
 * Keeps a fixed pool of windmills made of Box2D bodies, placing, animating and recycling them as
 * the car advances. Each entry holds a static sensor tower, a motor-driven axle and four vanes
 * locked to the axle by revolute joints. setPosition activates the first free entry and registers
 * its vanes with the level's contact listener. update breaks the joints of vanes the listener has
 * queued, deactivates windmills left 50 units behind the car and resets every vane's lock flag
 * each frame. draw renders active entries only.
 */
package ru.brasalio.game.levels.level_01.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_01.MyContactListener_01;
import ru.brasalio.game.vehicles.Auto;

// класс ветряка
public class Mill {

    /**
     * Half extents of the tower box; draw doubles them to size the tower sprite at 2.04 × 6 units.
     */
    private float width = 1.02f, height = 3f;
    /**
     * The pool size is fixed: when every entry is active, setPosition places nothing.
     */
    private int quantity = 11; // количество ветряков в пуле
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_01 listener;
    private Sprite millCarcaseSprite, millAxleSprite, millVaneSprite;
    private Vector2 tempPosition;
    private Filter filter, filterDestroyed;

    // пул ветряков, в массиве ветряка - первый элемент тельцо, второй - ось, и следующие 4 элемента - лопасти
    private ArrayList<ArrayList<Body>> millsList;

    public Mill(GameWorld gameWorld){
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        listener = (MyContactListener_01) gameWorld.getMyContactListener();
        millCarcaseSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("mill"));
        millAxleSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("mill_axle"));
        millVaneSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("mill_vane"));
        tempPosition = new Vector2();
        // лопасти ветряков не сталкиваются друг с другом
        filter = new Filter();
        // Box2D never lets fixtures that share a negative group index collide, so vanes with this
        // filter pass through one another, across every windmill in the pool.
        filter.groupIndex = -2;
        // после разрушение ветряка его лопасти сталкиваются только с землей
        filterDestroyed = new Filter();
        // A new Filter keeps the default category 0x0001 and group 0, so a broken vane leaves the
        // vane group and collides only with fixtures whose category includes 0x0002.
        filterDestroyed.maskBits = 0x0002;
        millsList = new ArrayList<ArrayList<Body>>();
        // начальное заполнение пула ветряков
        for(int i = 0; i < quantity; i++){
            millsList.add(createMill());
        }
    }

    // установка ветряка из пула
    public void setPosition(float x, float y, float maxMotorTorque){
        // Only the tower's active flag decides whether an entry is free; the scan takes the first
        // such entry.
        for(int i = 0; i < millsList.size(); i++){
            if(!millsList.get(i).get(0).isActive()){
                // The tower center sits height above y, so its base rests on y; the axle at y +
                // 5.3 is 0.7 below the tower top at y + 6.
                millsList.get(i).get(0).setTransform(x, y + height, 0);
                millsList.get(i).get(0).setActive(true);
                // установка оси
                millsList.get(i).get(1).setTransform(x, y + 5.3f, 0);
                millsList.get(i).get(1).setActive(true);
                // лопасть настроена на движение влево
                millsList.get(i).get(2).setTransform(x, y + 2.4f, 0);
                millsList.get(i).get(2).getFixtureList().first().setFilterData(filter); // установка фильтра
                millsList.get(i).get(2).setActive(true);
                listener.getMillMap().put(millsList.get(i).get(2), 0f);// добавляет тело, которое участвует в нахождении максимального расстояния до тельца ветряка
                // лопасть настроена на движение вниз
                millsList.get(i).get(3).setTransform(x + 2.9f, y + 5.3f, (float) Math.PI / 2);
                millsList.get(i).get(3).getFixtureList().first().setFilterData(filter); // установка фильтра
                millsList.get(i).get(3).setActive(true);
                listener.getMillMap().put(millsList.get(i).get(3), 0f);// добавляет тело, которое участвует в нахождении максимального расстояния до тельца ветряка
                // лопасть настроена на движение вправо
                millsList.get(i).get(4).setTransform(x, y + 8.2f, (float) Math.PI);
                millsList.get(i).get(4).getFixtureList().first().setFilterData(filter); // установка фильтра
                millsList.get(i).get(4).setActive(true);
                listener.getMillMap().put(millsList.get(i).get(4), 0f);// добавляет тело, которое участвует в нахождении максимального расстояния до тельца ветряка
                // лопасть настроена на движение вверх
                millsList.get(i).get(5).setTransform(x - 2.9f, y + 5.3f, (float) Math.PI * 3 / 2);
                millsList.get(i).get(5).getFixtureList().first().setFilterData(filter); // установка фильтра
                millsList.get(i).get(5).setActive(true);
                listener.getMillMap().put(millsList.get(i).get(5), 0f);// добавляет тело, которое участвует в нахождении максимального расстояния до тельца ветряка
                // добавляет шарнир между осью и тельцом
                joint(millsList.get(i), maxMotorTorque);
                break;
            }
        }
    }

    // обновление
    public void update(){
        //удаление шарниров
        if(listener.getMillForDestroy().size() > 0){
            // Bodies queued in the listener's list are handled here, outside the contact
            // callbacks, where Box2D allows joints to be destroyed.
            for(Body body : listener.getMillForDestroy()){
                if(body.getJointList().size > 0) {
                    // A vane's only joint links it to the axle, so destroying the first one sets
                    // the vane loose. A vane that is already loose is skipped, so a duplicate
                    // entry gets no second impulse.
                    world.destroyJoint(body.getJointList().first().joint);
                    body.getFixtureList().first().setFilterData(filterDestroyed);
                    // The impulse is the car's velocity divided by 100, applied at the vane's
                    // center: a car moving at (10, 2) pushes the vane with (0.1, 0.02).
                    body.applyLinearImpulse(auto.getCarcase().getLinearVelocity().x / 100, auto.getCarcase().getLinearVelocity().y / 100,
                            body.getPosition().x, body.getPosition().y, true);
                }
            }
            // The list is cleared only after the loop, so it is never modified while it is being
            // iterated.
            listener.getMillForDestroy().clear();
        }
        // возвращение ветряка в пул при достижении машины
        for(int i = 0; i < millsList.size(); i++){
            if(millsList.get(i).get(0).isActive()) {
                // An entry is recycled once the car is more than 50 units right of its tower. Each
                // body is stopped before it is deactivated, so it starts at rest when placed
                // again.
                if (millsList.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    for (int j = 0; j < millsList.get(i).size(); j++) {
                        millsList.get(i).get(j).setAngularVelocity(0);
                        millsList.get(i).get(j).setLinearVelocity(0, 0);
                        millsList.get(i).get(j).setActive(false);
                    }
                }
            }
            // разблокировка дистанции для всех лопастей - каждый кадр нужно определять какая лопасть самая удаленная
            listener.getMillLock().put(millsList.get(i).get(2), true);
            listener.getMillLock().put(millsList.get(i).get(3), true);
            listener.getMillLock().put(millsList.get(i).get(4), true);
            listener.getMillLock().put(millsList.get(i).get(5), true);
        }
    }

    public void draw(){
        for(int i = 0; i < millsList.size(); i++) {
            if (millsList.get(i).get(0).isActive()) {
                drawService(millCarcaseSprite, width * 2, height * 2, millsList.get(i).get(0));
                drawService(millAxleSprite, 1.68f, 1.68f, millsList.get(i).get(1));
                drawService(millVaneSprite, 1.75f, 4.73f, millsList.get(i).get(2));
                drawService(millVaneSprite, 1.75f, 4.73f, millsList.get(i).get(3));
                drawService(millVaneSprite, 1.75f, 4.73f, millsList.get(i).get(4));
                drawService(millVaneSprite, 1.75f, 4.73f, millsList.get(i).get(5));
            }
        }
    }

    // создание ветряка
    private ArrayList<Body> createMill(){
        // создание тельца ветряка
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // сенсор для машины, она проезжает сквозь ветряки
        fixtureDef.isSensor = true;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Every body starts parked at (-100, -100) and inactive until setPosition moves and
        // activates it.
        bodyDef.position.set(-100, -100);
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);
        shape.dispose();

        // создание оси ветряка
        shape = new PolygonShape();
        shape.setAsBox(2.9f, 2.9f);
        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.05f;
        fixtureDef.shape = shape;
        // сенсор для машины, она проезжает сквозь оси
        fixtureDef.isSensor = true;
        // All axles in the pool share this negative group, so they never collide with one another.
        fixtureDef.filter.groupIndex = -1;
        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-100, -100);
        // An axle that never sleeps stays simulated, so the motor keeps turning it even when
        // nothing touches it.
        bodyDef.allowSleep = false;
        Body axleBody = world.createBody(bodyDef);
        axleBody.createFixture(fixtureDef);
        axleBody.setActive(false);
        shape.dispose();

        // создание лопасти ветряка
        Vector2[] vertices = {
            new Vector2( 0.83f, -2.25f),
            new Vector2( 0.48f,  2.25f),
            new Vector2(-0.48f,  2.23f),
            new Vector2(-0.79f, -2.15f)
        };
        ArrayList<Body> bodyList = new ArrayList<Body>();
        bodyList.add(body);
        bodyList.add(axleBody);
        bodyList.add(createVane(vertices));
        bodyList.add(createVane(vertices));
        bodyList.add(createVane(vertices));
        bodyList.add(createVane(vertices));
        return bodyList;
    }

    // создание лопасти ветряка
    private Body createVane(Vector2[] vertices){
        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.05f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-100, -100);
        // затухание движения лопасти
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("mill");
        body.setActive(false);
        shape.dispose();
        // лопасть добавляется в список на удаление дистанции заморозки
        listener.getMillLock().put(body, true);
        return body;
    }

    // создает шарнир ветряка (ось оси ветряка -> ось тельца ветряка)
    private void joint(ArrayList<Body> body, float maxMotorTorque){
        RevoluteJointDef def = new RevoluteJointDef();
        // Anchored at the axle center, this joint lets the axle turn about its own center relative
        // to the static tower.
        def.initialize(body.get(1), body.get(0), body.get(1).getWorldCenter());
        // A tower holds only this motor joint, so any joint left from the entry's previous
        // placement is removed before the new one is created.
        if(body.get(0).getJointList().size > 0) {
            world.destroyJoint(body.get(0).getJointList().first().joint);
        }
        // добавляем мотор для вращения
        def.maxMotorTorque = maxMotorTorque;
        // One argument sets both the motor's maximum torque and its target speed in radians per
        // second: 5 means up to 5 N·m, driving toward 5 rad/s.
        def.motorSpeed = maxMotorTorque;
        def.enableMotor = true;
        world.createJoint(def);
        // добавляем 4 шарнира на лопасти
        for(int i = 0; i < 4; i++){
            // A vane whose joint survived an earlier placement keeps it; only vanes whose joint
            // was destroyed in update get a new one.
            if(body.get(i + 2).getJointList().size == 0) {
                def = new RevoluteJointDef();
                def.initialize(body.get(1), body.get(i + 2), body.get(1).getWorldCenter());
                // The lower and upper angles stay at their default of 0, so the limit holds each
                // vane at its angle relative to the axle when joined. The vane therefore turns
                // with the axle until its joint is destroyed.
                def.enableLimit = true;
                world.createJoint(def);
            }
        }
    }

    // отрисовывает спрайты и тела
    private void drawService(Sprite sprite, float width, float height, Body body){
        // World sizes become pixels at 80 per unit, divided by zoom. Putting the origin at the
        // center makes setRotation spin the sprite about the body's position.
        sprite.setSize(width * 80 / camera.zoom, height * 80 / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);

        // At zoom 2, a body 5 units right of the camera gives 400 pixels of offset, so its sprite
        // is centered at screen x (400 + 800) / 2 = 600.
        sprite.setPosition(
                (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 800 / 2) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 480 / 2) / camera.zoom
        );
        // Box2D angles are in radians and Sprite rotation is in degrees, so π/2 becomes 90.
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }
}
