/*
 * Pools 40 intact skull bodies, each with a triple of debris bodies, in one Box2D world, so no
 * bodies are created while the level runs. setPosition activates a free static skull and registers
 * it with the level's contact listener. update turns each skull the listener has queued for
 * destruction into a free debris triple that takes over its pose and velocities, then deactivates
 * skulls and debris left far behind the car. draw renders everything active through shared
 * sprites, and setDynamic lets the skulls placed so far start falling. Both pools are filled in
 * the constructor, so draw and update expect each to hold quantity entries.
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

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_05.MyContactListener_05;
import ru.brasalio.game.vehicles.Auto;

public class Skull {

    /**
     * Half extents in metres of the intact skull sprite. draw doubles them, so at zoom 1 the
     * sprite is 2*0.28*80 = 44.8 by 48 pixels, and setPosition lifts a new skull by height.
     */
    private float width = 0.28f;
    private float height = 0.3f;
    /**
     * Half extents of the three debris sprites, paired in order with pieces 0, 1 and 2 of each
     * debris triple in drawDestroyed.
     */
    private float firstPieceWidth = 0.14f;
    private float firstPieceHeight = 0.255f;
    private float secondPieceWidth = 0.15f;
    private float secondPieceHeight = 0.23f;
    private float thirdPieceWidth = 0.22f;
    private float thirdPieceHeight = 0.095f;


    //ОБЩИЕ ЭЛЕМЕНТЫ
    private int quantity = 40;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_05 listener;
    /**
     * One sprite per image serves every instance; draw resets its size, position and rotation
     * before each draw call, so no per-body state lives in it.
     */
    private Sprite sprite;
    private Sprite firstPieceSprite;
    private Sprite secondPieceSprite;
    private Sprite thirdPieceSprite;
    /**
     * Scratch vector for a body's position in pixels (metres times 80) while drawing, reused on
     * every frame instead of allocating.
     */
    private Vector2 tempPosition;
    /**
     * Intact skulls; an inactive entry is free for setPosition to reuse.
     */
    private ArrayList<Body> list;
    /**
     * Entry i is drawn and culled in the same loop pass as list entry i, but a destroyed skull
     * takes the first free triple, not necessarily the one at its own index.
     */
    private ArrayList<ArrayList<Body>> listDestroyed; //для каждого черепа список из трёх тел его останков

    public Skull(GameWorld gameWorld){
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        // The cast requires the world's listener to be MyContactListener_05, which supplies the
        // skull map, lock map and destruction queue used here.
        listener = (MyContactListener_05) gameWorld.getMyContactListener();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("skull"));
        firstPieceSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("skull1"));
        secondPieceSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("skull2"));
        thirdPieceSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("skull3"));
        tempPosition = new Vector2();
        list = new ArrayList<>();
        listDestroyed = new ArrayList<>();
        // createLists uses world and listener, so it must run after they are assigned above.
        createLists();
    }

    /**
     * Activates the first inactive skull with its centre height above (x, y). The outline reaches
     * down to -0.29, so for y = 2 the centre lands at 2.3 and the lowest point near 2.01. If all
     * quantity skulls are active, the call does nothing.
     */
    public void setPosition(float x, float y){
        for (int i = 0; i < list.size(); i++){
            if (!list.get(i).isActive()){
                list.get(i).setTransform(x, y + height, 0);
                // The type is reset to static on every reuse because setDynamic may have left this
                // body dynamic.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Resets the listener's value for this body to 0f for the new placement.
                listener.getSkullsMap().put(list.get(i), 0f);
                return;
            }
        }
    }

    /**
     * Draws each active skull and then, at the same index, any active debris, so one pass covers
     * both pools. SpriteBatch requires the caller to have begun the shared batch before this runs.
     */
    public void draw(){
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()){
                // Size is the doubled half extents in pixels divided by zoom, so at zoom 2 the
                // width drops from 44.8 to 22.4 pixels.
                sprite.setSize(2*width*80f/camera.zoom,
                        2*height*80f/camera.zoom);
                sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
                tempPosition.set(list.get(i).getPosition().x*80f,
                        list.get(i).getPosition().y*80f);
                // Turns pixels into screen space: subtract half the sprite (scaled back by zoom)
                // and the camera position in pixels, add zoom*400 and zoom*240, then divide by
                // zoom. A skull centred on the camera at zoom 1 therefore has its centre at (400,
                // 240).
                sprite.setPosition((tempPosition.x - sprite.getWidth()/2*camera.zoom -
                                camera.position.x*80f + camera.zoom*400f)/camera.zoom,
                        (tempPosition.y - sprite.getHeight()/2*camera.zoom -
                                camera.position.y*80f + camera.zoom*240f)/camera.zoom);
                // Box2D angles are radians and sprites take degrees.
                sprite.setRotation(list.get(i).getAngle()*MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
            // Debris is drawn for every index, whether or not that index's skull is active.
            drawDestroyed(i);
        }
    }

    /**
     * Handles queued destructions first and culling second.
     */
    public void update(){

        if (listener.getSkullsForDestroy().size() > 0){
            for (int i = 0; i < listener.getSkullsForDestroy().size(); i++){
                // getDestroyed reads the skull's position, angle and velocities, so it runs before
                // the skull is deactivated. A body queued twice spawns two debris triples.
                getDestroyed(listener.getSkullsForDestroy().get(i));
                listener.getSkullsForDestroy().get(i).setActive(false);
            }
            // The queue is cleared only after the loop, so indices stay stable while iterating.
            listener.getSkullsForDestroy().clear();
        }

        //Отключение тел, оставшихся далеко позади машины
        for (int i = 0; i < quantity; i++) {
            // Every skull's lock flag is set back to true on each update, whether the skull is
            // active or not.
            listener.getSkullsLock().put(list.get(i), true);
            if (list.get(i).isActive()){
                // A skull more than 50 metres left of the car's body is freed. With the car at x =
                // 100, a skull at 49 goes and one at 51 stays.
                if (list.get(i).getPosition().x + 50f < auto.getCarcase().getPosition().x){
                    list.get(i).setActive(false);
                }
            }
            // Only piece 0 is tested, and its position decides for the whole triple; debris is
            // dropped at 20 metres behind the car, sooner than skulls at 50.
            if (listDestroyed.get(i).get(0).isActive()) {
                if (listDestroyed.get(i).get(0).getPosition().x + 20f < auto.getCarcase().getPosition().x) {
                    listDestroyed.get(i).get(0).setActive(false);
                    listDestroyed.get(i).get(1).setActive(false);
                    listDestroyed.get(i).get(2).setActive(false);
                }
            }
        }
    }

    /**
     * Returns the full height, 0.6, which is twice the half extent used elsewhere.
     */
    public float getHeight(){
        return height*2;
    }

    //Формирует основные массивы списков
    private void createLists(){
        // Each pass adds one skull, one lock entry and one debris triple, which keeps list and
        // listDestroyed aligned by index.
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            listener.getSkullsLock().put(body, true);
            listDestroyed.add(createDestroyed());
        }
    }

    //Создание черепа
    private Body create() {
        // The part of our skull. The right eye.
        Vector2[] eyeRightV = new Vector2[7];
        // Four convex polygons that share vertices tile the skull outline as one body. Vertices
        // are in metres relative to the body centre, within ±0.28 horizontally and -0.29 to 0.3
        // vertically, matching width and height.
        eyeRightV[0] = new Vector2(-0.08f, -0.29f);
        eyeRightV[1] = new Vector2(0.06f, -0.29f);
        eyeRightV[2] = new Vector2(0.17f, -0.25f);
        eyeRightV[3] = new Vector2(-0.09f, 0.29f);
        eyeRightV[4] = new Vector2(-0.28f, -0.1f);
        eyeRightV[5] = new Vector2(-0.2f, -0.24f);
        eyeRightV[6] = new Vector2(-0.18f, -0.25f);
        PolygonShape eyeRight = new PolygonShape();
        eyeRight.set(eyeRightV);

        FixtureDef fdEyeRight = new FixtureDef();
        fdEyeRight.restitution = 0.5f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdEyeRight.friction = 0.9f; //Коэффициент трения
        fdEyeRight.density = 0.5f; //Плотность тела
        fdEyeRight.shape = eyeRight;

        // The part of our skull. The left eye.
        Vector2[] eyeLeftV = new Vector2[6];
        eyeLeftV[0] = new Vector2(-0.28f, -0.1f);
        eyeLeftV[1] = new Vector2(-0.09f, 0.29f);
        eyeLeftV[2] = new Vector2(-0.15f, 0.26f);
        eyeLeftV[3] = new Vector2(-0.2f, 0.21f);
        eyeLeftV[4] = new Vector2(-0.23f, 0.14f);
        eyeLeftV[5] = new Vector2(-0.28f, -0.08f);
        PolygonShape eyeLeft = new PolygonShape();
        eyeLeft.set(eyeLeftV);

        FixtureDef fdEyeLeft = new FixtureDef();
        fdEyeLeft.restitution = 0.4f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdEyeLeft.friction = 0.9f; //Коэффициент трения
        fdEyeLeft.density = 0.5f; //Плотность тела
        fdEyeLeft.shape = eyeLeft;

        // The part of our skull. The right jaw.
        Vector2[] jawRightV = new Vector2[6];
        jawRightV[0] = new Vector2(-0.09f, 0.29f);
        jawRightV[1] = new Vector2(0.17f, -0.25f);
        jawRightV[2] = new Vector2(0.21f, 0.21f);
        jawRightV[3] = new Vector2(0.16f, 0.26f);
        jawRightV[4] = new Vector2(0.09f, 0.29f);
        jawRightV[5] = new Vector2(0.0f, 0.3f);
        PolygonShape jawRight = new PolygonShape();
        jawRight.set(jawRightV);

        FixtureDef fdJawRight = new FixtureDef();
        fdJawRight.restitution = 0.4f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdJawRight.friction = 0.9f; //Коэффициент трения
        fdJawRight.density = 0.5f; //Плотность тела
        fdJawRight.shape = jawRight;

        // The part of our skull. The left jaw.
        Vector2[] jawLeftV = new Vector2[6];
        jawLeftV[0] = new Vector2(0.21f, 0.21f);
        jawLeftV[1] = new Vector2(0.17f, -0.25f);
        jawLeftV[2] = new Vector2(0.19f, -0.24f);
        jawLeftV[3] = new Vector2(0.27f, -0.12f);
        jawLeftV[4] = new Vector2(0.28f, -0.09f);
        jawLeftV[5] = new Vector2(0.24f, 0.13f);
        PolygonShape jawLeft = new PolygonShape();
        jawLeft.set(jawLeftV);

        FixtureDef fdJawLeft = new FixtureDef();
        fdJawLeft.restitution = 0.4f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdJawLeft.friction = 0.9f; //Коэффициент трения
        fdJawLeft.density = 0.5f; //Плотность тела
        fdJawLeft.shape = jawLeft;

        // Bodies start static, parked at (-20, 20) and inactive, so they take no part in the
        // simulation until setPosition moves and activates them.
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        bd.position.set(-20f, 20f);
        bd.linearDamping = 0.2f;
        bd.angularDamping = 0.2f;

        Body skull = world.createBody(bd);
        skull.createFixture(fdEyeRight);
        skull.createFixture(fdEyeLeft);
        skull.createFixture(fdJawRight);
        skull.createFixture(fdJawLeft);
        // All four fixtures, indexed in creation order, carry the same "skull" tag, so contact
        // with any part of the outline reads alike.
        skull.getFixtureList().get(0).setUserData("skull");
        skull.getFixtureList().get(1).setUserData("skull");
        skull.getFixtureList().get(2).setUserData("skull");
        skull.getFixtureList().get(3).setUserData("skull");
        skull.setActive(false);

        // libGDX copies shape data into each fixture, so the shapes can be disposed once the
        // fixtures exist.
        eyeRight.dispose();
        eyeLeft.dispose();
        jawRight.dispose();
        jawLeft.dispose();

        return skull;
    }

    //Создание разрушеных черепов
    private ArrayList<Body> createDestroyed(){
        // The part of our skull. The right eye.
        Vector2[] eyeRightV = new Vector2[6];
        // Builds three inactive dynamic bodies of two fixtures each. The cuts run along shared
        // vertices such as (-0.01, 0.11) and (0.09, 0.15), so the pieces together roughly match
        // the intact outline.
        eyeRightV[0] = new Vector2(-0.01f, -0.22f);
        eyeRightV[1] = new Vector2(0.0f, -0.06f);
        eyeRightV[2] = new Vector2(-0.01f, 0.11f);
        eyeRightV[3] = new Vector2(-0.21f, 0.21f);
        eyeRightV[4] = new Vector2(-0.23f, -0.14f);
        eyeRightV[5] = new Vector2(-0.28f, -0.08f);
        PolygonShape eyeRight = new PolygonShape();
        eyeRight.set(eyeRightV);

        FixtureDef fdEyeRight = new FixtureDef();
        fdEyeRight.restitution = 0.5f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdEyeRight.friction = 0.9f; //Коэффициент трения
        fdEyeRight.density = 0.5f; //Плотность тела
        fdEyeRight.shape = eyeRight;
        // Fixtures keep the default category bit 1, and this mask of 2 leaves them no collision
        // with each other or with any fixture of category 1, intact skulls included. They meet
        // only fixtures whose category includes bit 2.
        fdEyeRight.filter.maskBits = 2;

        // The part of our skull. The left eye.
        Vector2[] eyeLeftV = new Vector2[7];
        eyeLeftV[0] = new Vector2(-0.01f, -0.22f);
        eyeLeftV[1] = new Vector2(-0.28f, -0.08f);
        eyeLeftV[2] = new Vector2(-0.28f, -0.1f);
        eyeLeftV[3] = new Vector2(-0.2f, -0.24f);
        eyeLeftV[4] = new Vector2(-0.18f, -0.25f);
        eyeLeftV[5] = new Vector2(-0.08f, -0.29f);
        eyeLeftV[6] = new Vector2(-0.03f, -0.29f);
        PolygonShape eyeLeft = new PolygonShape();
        eyeLeft.set(eyeLeftV);

        FixtureDef fdEyeLeft = new FixtureDef();
        fdEyeLeft.restitution = 0.5f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdEyeLeft.friction = 0.9f; //Коэффициент трения
        fdEyeLeft.density = 0.5f; //Плотность тела
        fdEyeLeft.shape = eyeLeft;
        fdEyeLeft.filter.maskBits = 2;

        // Damping of 0.1, lower than the intact skull's 0.2, lets fragments keep more of the
        // velocity they inherit.
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(-20f, 20f);
        bd.linearDamping = 0.1f;
        bd.angularDamping = 0.1f;

        Body parts = world.createBody(bd);
        parts.createFixture(fdEyeRight);
        parts.createFixture(fdEyeLeft);
        parts.setActive(false);

        eyeRight.dispose();
        eyeLeft.dispose();

        // The part of our skull. The right jaw.
        Vector2[] jawRightV = new Vector2[7];
        jawRightV[0] = new Vector2(0.17f, -0.25f);
        jawRightV[1] = new Vector2(0.09f, 0.15f);
        jawRightV[2] = new Vector2(-0.01f, 0.11f);
        jawRightV[3] = new Vector2(-0.03f, 0.01f);
        jawRightV[4] = new Vector2(-0.01f, -0.22f);
        jawRightV[5] = new Vector2(0.01f, -0.29f);
        jawRightV[6] = new Vector2(0.06f, -0.29f);
        PolygonShape jawRight = new PolygonShape();
        jawRight.set(jawRightV);

        FixtureDef fdJawRight = new FixtureDef();
        fdJawRight.restitution = 0.5f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdJawRight.friction = 0.9f; //Коэффициент трения
        fdJawRight.density = 0.5f; //Плотность тела
        fdJawRight.shape = jawRight;
        fdJawRight.filter.maskBits = 2;

        // The part of our skull. The left jaw.
        Vector2[] jawLeftV = new Vector2[6];
        jawLeftV[0] = new Vector2(0.09f, 0.15f);
        jawLeftV[1] = new Vector2(0.17f, -0.25f);
        jawLeftV[2] = new Vector2(0.19f, -0.23f);
        jawLeftV[3] = new Vector2(0.27f, -0.12f);
        jawLeftV[4] = new Vector2(0.28f, -0.09f);
        jawLeftV[5] = new Vector2(0.24f, 0.16f);
        PolygonShape jawLeft = new PolygonShape();
        jawLeft.set(jawLeftV);

        FixtureDef fdJawLeft = new FixtureDef();
        fdJawLeft.restitution = 0.5f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdJawLeft.friction = 0.9f; //Коэффициент трения
        fdJawLeft.density = 0.5f; //Плотность тела
        fdJawLeft.shape = jawLeft;
        fdJawLeft.filter.maskBits = 2;

        BodyDef bdJawDestroyed = new BodyDef();
        bdJawDestroyed.type = BodyDef.BodyType.DynamicBody;
        bdJawDestroyed.position.set(-20f, 20f);
        bdJawDestroyed.linearDamping = 0.1f;
        bdJawDestroyed.angularDamping = 0.1f;

        Body jaws = world.createBody(bd);
        jaws.createFixture(fdJawRight);
        jaws.createFixture(fdJawLeft);
        jaws.setActive(false);

        jawRight.dispose();
        jawLeft.dispose();

        // The part of our skull. The right forehead.
        Vector2[] foreheadRightV = new Vector2[7];
        foreheadRightV[0] = new Vector2(-0.01f, 0.11f);
        foreheadRightV[1] = new Vector2(0.09f, 0.29f);
        foreheadRightV[2] = new Vector2(0.0f, 0.3f);
        foreheadRightV[3] = new Vector2(-0.09f, 0.29f);
        foreheadRightV[4] = new Vector2(-0.15f, 0.26f);
        foreheadRightV[5] = new Vector2(-0.2f, 0.21f);
        foreheadRightV[6] = new Vector2(-0.09f, 0.14f);
        PolygonShape foreheadRight = new PolygonShape();
        foreheadRight.set(foreheadRightV);

        FixtureDef fdForeheadRight = new FixtureDef();
        fdForeheadRight.restitution = 0.5f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdForeheadRight.friction = 0.9f; //Коэффициент трения
        fdForeheadRight.density = 0.5f; //Плотность тела
        fdForeheadRight.shape = foreheadRight;
        fdForeheadRight.filter.maskBits = 2;

        // The part of our skull. The left forehead.
        Vector2[] foreheadLeftV = new Vector2[6];
        foreheadLeftV[0] = new Vector2(0.09f, 0.29f);
        foreheadLeftV[1] = new Vector2(-0.01f, 0.11f);
        foreheadLeftV[2] = new Vector2(0.19f, 0.12f);
        foreheadLeftV[3] = new Vector2(0.23f, 0.16f);
        foreheadLeftV[4] = new Vector2(0.21f, 0.21f);
        foreheadLeftV[5] = new Vector2(0.16f, 0.26f);
        PolygonShape foreheadLeft = new PolygonShape();
        foreheadLeft.set(foreheadLeftV);

        FixtureDef fdForeheadLeft = new FixtureDef();
        fdForeheadLeft.restitution = 0.5f; //Характеризует на сколько хорошо тело отскакивает от другого тела
        fdForeheadLeft.friction = 0.9f; //Коэффициент трения
        fdForeheadLeft.density = 0.5f; //Плотность тела
        fdForeheadLeft.shape = foreheadLeft;
        fdForeheadLeft.filter.maskBits = 2;

        BodyDef bdForeheadDestroyed = new BodyDef();
        bdForeheadDestroyed.type = BodyDef.BodyType.DynamicBody;
        bdForeheadDestroyed.position.set(-20f, 20f);
        bdForeheadDestroyed.linearDamping = 0.1f;
        bdForeheadDestroyed.angularDamping = 0.1f;

        Body forehead = world.createBody(bdForeheadDestroyed);
        forehead.createFixture(fdForeheadRight);
        forehead.createFixture(fdForeheadLeft);
        forehead.setActive(false);

        foreheadRight.dispose();
        foreheadLeft.dispose();

        // The order matters. Index 0 is the piece that update tests for culling and getDestroyed
        // tests for availability, and drawDestroyed pairs indices 0 to 2 with the first, second
        // and third piece sprites.
        ArrayList<Body> list = new ArrayList<>();
        list.add(parts);
        list.add(jaws);
        list.add(forehead);

        return list;
    }

    //получение разрушенного черепа
    private void getDestroyed(Body body){
        // Takes the first triple whose piece 0 is inactive. If all 40 are in use, no debris
        // appears, though update still deactivates the skull.
        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).get(0).isActive()){
                // All three pieces start at the skull's centre; their fixtures sit at different
                // offsets in the body frame, so together they reproduce the skull's shape.
                getDestroyedService(body, listDestroyed.get(i).get(0), body.getPosition().x, body.getPosition().y);
                getDestroyedService(body,listDestroyed.get(i).get(1), body.getPosition().x, body.getPosition().y);
                getDestroyedService(body, listDestroyed.get(i).get(2), body.getPosition().x, body.getPosition().y);
                return;
            }
        }
    }

    //Обслуживающий метод получения разрушенного черепа
    private void getDestroyedService(Body oldBody, Body newBody, float x, float y){
        // The debris copies the old body's angle and both velocities, so the fragments continue
        // the skull's motion instead of starting at rest.
        newBody.setTransform(x, y, oldBody.getAngle());
        newBody.setLinearVelocity(oldBody.getLinearVelocity());
        newBody.setAngularVelocity(oldBody.getAngularVelocity());
        newBody.setActive(true);
    }

    //Отрисовка разрушенных черепов
    private void drawDestroyed(int i){
        //первая фигура
        drawDestroyedService(listDestroyed.get(i).get(0), firstPieceSprite, firstPieceWidth, firstPieceHeight, -0.13f, -0.05f);

        //вторая фигура
        drawDestroyedService(listDestroyed.get(i).get(1), secondPieceSprite, secondPieceWidth, secondPieceHeight, 0.12f, -0.06f);

        //третья фигура
        drawDestroyedService(listDestroyed.get(i).get(2), thirdPieceSprite, thirdPieceWidth, thirdPieceHeight, 0.02f, 0.2f);

    }

    //Сервисный метод (отрисовка элементов разрушенных черепов)
    private void drawDestroyedService(Body body, Sprite sprite, float width, float height, float offsetX, float offsetY){
        // Each piece's image is centred at a fixed local offset from the body origin, such as
        // (-0.13, -0.05) for the first piece, because the piece's fixtures are not centred on that
        // origin.
        if (body.isActive()){
            sprite.setSize(2*width*80f/camera.zoom,
                    2*height*80f/camera.zoom);
            sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
            // Rotates the offset by the body angle before adding it. At angle 0 the first piece's
            // centre is 0.13 m left of and 0.05 m below the body; at π/2 the offset becomes (0.05,
            // -0.13).
            tempPosition.set((float)((body.getPosition().x + (offsetX*Math.cos(body.getAngle()) - offsetY*Math.sin(body.getAngle())))*80.0),
                    (float)((body.getPosition().y + (offsetX*Math.sin(body.getAngle()) + offsetY*Math.cos(body.getAngle())))*80.0));
            // Same screen mapping as in draw, applied to the rotated piece centre.
            sprite.setPosition((tempPosition.x - sprite.getWidth()/2*camera.zoom -
                            camera.position.x*80f + camera.zoom*400f)/camera.zoom,
                    (tempPosition.y - sprite.getHeight()/2*camera.zoom -
                            camera.position.y*80f + camera.zoom*240f)/camera.zoom);
            sprite.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    //перевод в динамические тела
    public void setDynamic(){
        // Only skulls active at the time of the call change type; skulls placed later start static
        // again through setPosition.
        for (int i = 0; i < quantity; i++){
            if (list.get(i).isActive()){
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
