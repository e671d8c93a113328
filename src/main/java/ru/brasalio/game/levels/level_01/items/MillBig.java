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

// класс большого ветряка
public class MillBig {

    /**
     * Half-extents, so the body spans 5.9 by 12 and is drawn doubled.
     */
    private float width = 2.95f, height = 6f;
    /**
     * Fixed pool size. When all 5 are active, setPosition places nothing.
     */
    private int quantity = 5; // количество ветряков в пуле
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_01 listener;
    private Sprite millBigSprite, millBigAxleSprite, millBigVaneSprite;
    private Vector2 tempPosition;
    private Filter filter, filterDestroyed;

    // пул ветряков, в массиве ветряка - первый элемент тельце, второй - ось, и следующие 6 элементов - лопасти
    private ArrayList<ArrayList<Body>> millsList;

    public MillBig(GameWorld gameWorld){
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        listener = (MyContactListener_01) gameWorld.getMyContactListener();
        millBigSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("mill_big"));
        millBigAxleSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("mill_big_axle"));
        millBigVaneSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("mill_big_vane"));
        tempPosition = new Vector2();
        // лопасти ветряков не сталкиваются друг с другом
        filter = new Filter();
        filter.groupIndex = -2;
        // после разрушение ветряка его лопасти сталкиваются только с землей
        filterDestroyed = new Filter();
        filterDestroyed.maskBits = 0x0002;
        millsList = new ArrayList<ArrayList<Body>>();
        // начальное заполнение пула ветряков
        for(int i = 0; i < quantity; i++){
            millsList.add(createMill());
        }
    }

    // установка большого ветряка из пула
    public void setPosition(float x, float y, float maxMotorTorque){
        for(int i = 0; i < millsList.size(); i++){
            if(!millsList.get(i).get(0).isActive()){
                // The center is at y + 6, so the bottom sits on y.
                millsList.get(i).get(0).setTransform(x, y + height, 0);
                millsList.get(i).get(0).setActive(true);
                // установка оси
                millsList.get(i).get(1).setTransform(x, y + 10.47f, 0);
                millsList.get(i).get(1).setActive(true);
                // The motor joint is made while the axle is still at angle 0. The loop below turns
                // the axle afterwards.
                jointAxle(millsList.get(i), maxMotorTorque);
                // установка лопастей
                for(int j = 0; j < 6; j++){
                    // The axle is turned j × 60° before each vane joint is made, so j = 2 gives
                    // about 2.094 rad. The joint locks the vane at -j × 60°
                    // relative to the axle, so six vanes placed in one pose spread into a 60° star
                    // once simulated.
                    millsList.get(i).get(1).setTransform(millsList.get(i).get(1).getPosition(), j * 60 * MathUtils.degreesToRadians);
                    // All six vanes start at the same pose, 0.85 right of and 5.38 below the axle
                    // (10.47 - 5.09).
                    millsList.get(i).get(j + 2).setTransform(x + 0.85f, y + 5.09f, 0);
                    millsList.get(i).get(j + 2).getFixtureList().first().setFilterData(filter); // установка фильтра
                    millsList.get(i).get(j + 2).setActive(true);
                    // Only vanes without a joint get a new one, with the angle set above. Vanes
                    // that kept their joint keep their old angle.
                    jointVane(millsList.get(i), j + 2);
                    // добавляет тело, которое участвует в нахождении максимального расстояния до тельца ветряка
                    listener.getMillBigMap().put(millsList.get(i).get(j + 2), 0f);
                }
                break;
            }
        }
    }

    // обновление
    public void update(){
        //удаление шарниров
        if(listener.getMillBigForDestroy().size() > 0){
            for(Body body : listener.getMillBigForDestroy()){
                // Unlike Mill, a freed vane gets no push from the car here.
                if(body.getJointList().size > 0) {
                    world.destroyJoint(body.getJointList().first().joint);
                    body.getFixtureList().first().setFilterData(filterDestroyed);
                }
            }
            // Cleared so the same bodies are not processed again next frame.
            listener.getMillBigForDestroy().clear();
        }
        // возвращение ветряка в пул при достижении машины
        for(int i = 0; i < millsList.size(); i++){
            if(millsList.get(i).get(0).isActive()) {
                // A big mill more than 50 units behind the car returns to the pool with all
                // velocities zeroed.
                if (millsList.get(i).get(0).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    for (int j = 0; j < millsList.get(i).size(); j++) {
                        millsList.get(i).get(j).setAngularVelocity(0);
                        millsList.get(i).get(j).setLinearVelocity(0, 0);
                        millsList.get(i).get(j).setActive(false);
                    }
                }
            }
            // разблокировка дистанции для всех лопастей - каждый кадр нужно определять какая лопасть самая удаленная
            listener.getMillBigLock().put(millsList.get(i).get(2), true);
            listener.getMillBigLock().put(millsList.get(i).get(3), true);
            listener.getMillBigLock().put(millsList.get(i).get(4), true);
            listener.getMillBigLock().put(millsList.get(i).get(5), true);
            listener.getMillBigLock().put(millsList.get(i).get(6), true);
            listener.getMillBigLock().put(millsList.get(i).get(7), true);
        }
    }

    public void draw(){
        for(int i = 0; i < millsList.size(); i++) {
            if (millsList.get(i).get(0).isActive()) {
                drawService(millBigSprite, width * 2, height * 2, millsList.get(i).get(0));
                drawService(millBigAxleSprite, 4.45f, 4.45f, millsList.get(i).get(1));
                for(int j = 0; j < 6; j++){
                    drawService(millBigVaneSprite, 4.48f, 9.54f, millsList.get(i).get(j + 2));
                }
            }
        }
    }

    // создание большого ветряка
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
        bodyDef.position.set(-100, -100);
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);
        shape.dispose();

        // создание оси большого ветряка
        shape = new PolygonShape();
        // A 12 by 12 sensor box. The axle sprite is drawn at 4.45.
        shape.setAsBox(6f, 6f);
        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.05f;
        fixtureDef.shape = shape;
        // сенсор для машины, она проезжает сквозь оси
        fixtureDef.isSensor = true;
        // Group -1 keeps axles from colliding with each other.
        fixtureDef.filter.groupIndex = -1;
        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-100, -100);
        // The axle is never put to sleep, so it stays simulated even while barely moving.
        bodyDef.allowSleep = false;
        Body axleBody = world.createBody(bodyDef);
        axleBody.createFixture(fixtureDef);
        axleBody.setActive(false);
        shape.dispose();

        // создание лопасти большого ветряка
        Vector2[] vertices = {
                new Vector2(-1.27f, -4.6f),
                new Vector2(-0.32f, -4.6f),
                new Vector2( 2.04f, -2.9f),
                new Vector2( 0.15f,  3.66f),
                new Vector2(-0.79f,  4.77f),
                new Vector2(-1.31f,  3.75f),
                new Vector2(-1.93f, -4.07f)
        };
        ArrayList<Body> bodyList = new ArrayList<Body>();
        bodyList.add(body);
        bodyList.add(axleBody);
        bodyList.add(createVane(vertices));
        bodyList.add(createVane(vertices));
        bodyList.add(createVane(vertices));
        bodyList.add(createVane(vertices));
        bodyList.add(createVane(vertices));
        bodyList.add(createVane(vertices));
        return bodyList;
    }

    // создание лопасти большого ветряка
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
        // The tag differs from Mill's "mill", so contact data can tell the two kinds of vane
        // apart.
        body.getFixtureList().first().setUserData("mill_big");
        body.setActive(false);
        shape.dispose();
        // лопасть добавляется в список на удаление дистанции заморозки
        listener.getMillBigLock().put(body, true);
        return body;
    }

    // создает шарнир лопасти большого ветряка (ось -> лопасть большого ветряка)
    private void jointVane(ArrayList<Body> body, int numberOfVane){
        if(body.get(numberOfVane).getJointList().size == 0) {
            RevoluteJointDef def = new RevoluteJointDef();
            // The pivot is the axle center, and the reference angle comes from the current angles
            // of the axle and the vane.
            def.initialize(body.get(1), body.get(numberOfVane), body.get(1).getWorldCenter());
            // With the default limits of 0 and 0, the vane is rigidly locked to the axle at its
            // reference angle.
            def.enableLimit = true;
            world.createJoint(def);
        }
    }

    // создает шарнир оси большого ветряка (ось оси большого ветряка -> тельца большого ветряка)
    private void jointAxle(ArrayList<Body> body, float maxMotorTorque){
        // шарнир оси от прошлой установки удаляется перед созданием нового; у тельца он единственный
        if(body.get(0).getJointList().size > 0) {
            world.destroyJoint(body.get(0).getJointList().first().joint);
        }
        RevoluteJointDef def = new RevoluteJointDef();
        def.initialize(body.get(1), body.get(0), body.get(1).getWorldCenter());
        // добавляем мотор для вращения
        def.maxMotorTorque = maxMotorTorque;
        // One parameter sets both the motor speed in rad/s and the torque cap.
        def.motorSpeed = maxMotorTorque;
        def.enableMotor = true;
        world.createJoint(def);
    }

    // отрисовывает спрайты и тела
    private void drawService(Sprite sprite, float width, float height, Body body){
        sprite.setSize(width * 80 / camera.zoom, height * 80 / camera.zoom);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);

        sprite.setPosition(
                (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 800 / 2) / camera.zoom,
                (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 480 / 2) / camera.zoom
        );
        // Converts radians to degrees.
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }

}
