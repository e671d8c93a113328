/*
 * Pools breakable balls for the level in a Box2D world and draws them with sprites. The
 * constructor prebuilds a fixed number of inactive balls, each paired with three inactive fragment
 * bodies at the same index. setPosition wakes the first idle ball as a static body, and setDynamic
 * later lets the active ones fall. The level's contact listener queues balls to break, and update
 * swaps each queued ball for a free fragment triple carrying its pose and velocity, then retires
 * balls and fragments left far behind the car. draw renders active balls and every active
 * fragment, converting metres to screen pixels at 80 per unit around the camera.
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
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_06.MyContactListener_06;
import ru.brasalio.game.vehicles.Auto;

public class Ball {


    /**
     * Half-extents in world units of the whole-ball sprite; width is also the radius of the body's
     * circle fixture, and height lifts a placed ball's centre above the given y.
     */
    private float height = 0.45f;
    private float width = 0.4f;

    /**
     * Half-extents of the sprites for the three fragments, in the order they sit in each triple.
     */
    private float width1 = 0.26f;
    private float height1 = 0.35f;

    private float width2 = 0.24f;
    private float height2 = 0.32f;

    private float width3 = 0.33f;
    private float height3 = 0.18f;

    /**
     * Pool size; draw and update index list and listDestroyed up to this count, so it must match
     * the number of bodies createLists builds.
     */
    private int quantity = 30;


    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    /**
     * Shared with the contact listener, which holds the queue of balls to break and the maps this
     * class fills for each ball.
     */
    private MyContactListener_06 listener;

    private Sprite sprite;
    private Sprite sprite1;
    private Sprite sprite2;
    private Sprite sprite3;

    /**
     * Scratch vector reused by draw and by getDestroyedService, so its contents only last within
     * one call.
     */
    private Vector2 tempPosition;

    /**
     * list holds the whole balls; listDestroyed holds, at the same index, a triple of fragment
     * bodies.
     */
    private ArrayList<Body> list;
    private ArrayList<ArrayList<Body>> listDestroyed;


    public Ball(GameWorld gameWorld) {

        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        // The cast assumes the world was set up with this level's listener; createLists below
        // already uses it, so it must be assigned before that call.
        listener = (MyContactListener_06) gameWorld.getMyContactListener();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("ball"));
        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("ball1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("ball2"));
        sprite3 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("ball3"));
        tempPosition = new Vector2();

        list = new ArrayList<>();
        listDestroyed = new ArrayList<>();

        createLists();
    }

    public void setPosition(float x, float y) {
        // Picks the first idle ball in pool order; if every ball is active the call does nothing.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x,y + height, 0);
                // Static until setDynamic runs, so the ball holds still where placed.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Registers the ball in the listener's map with a starting value of 0.
                listener.getBallsMap().put(list.get(i), 0f);
                break;
            }
        }
    }


    public void draw() {
        // Fragments of index i are drawn whether or not ball i is active, since a broken ball is
        // inactive while its pieces fly.
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // Size in pixels is world size times 80 divided by zoom; e.g. width 0.4 at zoom 1
                // gives 64 px, and at zoom 2 gives 32 px.
                sprite.setSize(width * 2 * 80.0f / camera.zoom, height * 2 * 80.0f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                // The sprite centre is shifted 0.051 units along the body's rotated up axis (-sin,
                // cos); at angle 0 this is straight up.
                tempPosition.set((float) ((list.get(i).getPosition().x - Math.sin(list.get(i).getAngle()) * 0.051f) * 80.0), (float) ((list.get(i).getPosition().y + Math.cos(list.get(i).getAngle()) * 0.051f) * 80.0));
                // Maps to screen pixels around a 400 by 240 half-screen centred on the camera;
                // e.g. camera x 5, zoom 1, body x 6 gives 480 - 32 - 400 + 400 = 448 for the left
                // edge, so the centre lands 80 px right of screen centre.
                sprite.setPosition(((tempPosition.x - ((sprite.getWidth() / 2) * camera.zoom)) - (camera.position.x * 80.0f) + (400 * camera.zoom)) / camera.zoom, ((tempPosition.y - ((sprite.getHeight() / 2) * camera.zoom)) - (camera.position.y * 80.0f) + (240 * camera.zoom)) / camera.zoom);
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }

            drawDestroyed(i);
        }
    }

    public void update() {
        // Balls queued by the listener are processed here in bulk.
        if (listener.getBallsForDestroy().size() > 0) {
            for (int i = 0; i < listener.getBallsForDestroy().size(); i++) {
                // Fragments are placed from the ball's pose and velocity before the ball is
                // switched off.
                getDestroyed(listener.getBallsForDestroy().get(i));
                listener.getBallsForDestroy().get(i).setActive(false);
            }
            // Clearing after the loop keeps the indices stable while iterating and makes each
            // queued ball break once.
            listener.getBallsForDestroy().clear();
        }

        for (int i = 0; i < quantity; i++) {
            // Resets the listener's lock entry for every ball to true on each update.
            listener.getBallsLock().put(list.get(i), true);

            // A ball more than 50 units behind the car body's x is returned to the pool for
            // setPosition to reuse.
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50.0f < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }

            // Only the first fragment is tested, and getDestroyed also uses it to judge whether a
            // triple is free, so all three are retired together once it is 20 units behind.
            if (listDestroyed.get(i).get(0).isActive() &&
                    (listDestroyed.get(i).get(0).getPosition().x + 20.0f < auto.getCarcase().getPosition().x)) {
                listDestroyed.get(i).get(0).setActive(false);
                listDestroyed.get(i).get(1).setActive(false);
                listDestroyed.get(i).get(2).setActive(false);
            }
        }
    }


    public float getHeight() {
        //умножить, так как используем высоту Тела, а для спрайта -  его половину.
        return height * 2;
    }

    /**
     * Each ball is registered in the listener's lock map as true from the start.
     */
    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            listener.getBallsLock().put(body, true);
            listDestroyed.add(createDestroyed());
        }
    }


    /**
     * Builds one ball: a circle of radius width plus a small polygon cap spanning y 0.39 to 0.5 on
     * top. Both fixtures are tagged "ball" so that contacts can tell them apart.
     */
    private Body create() {

        CircleShape cir = new CircleShape();
        cir.setRadius(width);
        FixtureDef fdef = new FixtureDef();
        fdef.restitution = 0.2f;
        fdef.friction = 0.9f;
        fdef.density = 0.5f;
        fdef.shape = cir;

        // Seven convex vertices; Box2D polygons accept at most eight.
        Vector2[] c = {
                new Vector2(-0.02f, 0.49f),
                new Vector2(-0.06f, 0.45f),
                new Vector2(-0.06f, 0.39f),
                new Vector2(0.06f, 0.39f),
                new Vector2(0.06f, 0.45f),
                new Vector2(0.02f, 0.49f),
                new Vector2(0f, 0.5f)};
        PolygonShape p = new PolygonShape();
        p.set(c);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.9f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = p;

        BodyDef bodyDef = new BodyDef();
        // Created static, parked off-screen at (-20, 20) and inactive; the damping only matters
        // once setDynamic makes it dynamic.
        bodyDef.type = BodyDef.BodyType.StaticBody;

        bodyDef.position.set(-20.0f, 20.0f);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fdef);
        body.createFixture(fixtureDef);

        body.getFixtureList().get(0).setUserData("ball");
        body.getFixtureList().get(1).setUserData("ball");

        body.setActive(false);

        cir.dispose();
        p.dispose();
        return body;
    }

    /**
     * Builds the three fragment bodies for one ball; each piece is one dynamic body made of two
     * convex polygon fixtures that share an edge.
     */
    private ArrayList<Body> createDestroyed() {
        //Полигоны вершин
        //против часов начиная с самой правой вершины
        Vector2[] vertices1 = {
                new Vector2(0.21f, 0.3f),
                new Vector2(0.16f, 0.34f),
                new Vector2(0.14f, 0.35f),
                new Vector2(0.12f, 0.34f),
                new Vector2(-0.12f, 0.15f),
                new Vector2(-0.19f, 0.07f),
                new Vector2(-0.23f, -0.02f)
        };

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices1);
        FixtureDef def = new FixtureDef();
        def.restitution = 0.2f;
        def.friction = 0.9f;
        def.density = 0.5f;
        def.shape = polygonShape;
        // With mask 0x0002 and the default category 0x0001, fragments skip each other and any
        // fixture whose category lacks bit 0x0002; they collide only with fixtures in that
        // category whose mask includes 0x0001.
        def.filter.maskBits = 0x0002;

        Vector2[] vertices1Interspace = {
                new Vector2(0.21f, 0.3f),
                new Vector2(-0.23f, -0.02f),
                new Vector2(-0.25f, -0.12f),
                new Vector2(-0.25f, -0.24f),
                new Vector2(-0.2f, -0.35f),
                new Vector2(0.13f, -0.21f),
                new Vector2(0.25f, 0.26f)
        };

        PolygonShape shapeInterspace = new PolygonShape();
        shapeInterspace.set(vertices1Interspace);
        FixtureDef defInterspace = new FixtureDef();
        defInterspace.restitution = 0.2f;
        defInterspace.friction = 0.9f;
        defInterspace.density = 0.5f;
        defInterspace.shape = shapeInterspace;
        defInterspace.filter.maskBits = 0x0002;

        BodyDef bodyDef = new BodyDef();
        // Dynamic but inactive, parked at (-20, 20) until getDestroyed moves it into place.
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        bodyDef.position.set(-20.0f, 20.0f);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body = world.createBody(bodyDef);
        body.createFixture(def);
        body.createFixture(defInterspace);

        body.setActive(false);

        polygonShape.dispose();
        shapeInterspace.dispose();

        //    --------------------------------------

        Vector2[] vertices2 = {
                new Vector2(0.24f, -0.1f),
                new Vector2(-0.18f, 0.25f),
                new Vector2(-0.24f, 0.09f),
                new Vector2(-0.16f, -0.12f),
                new Vector2(-0.1f, -0.21f),
                new Vector2(0.15f, -0.32f),
                new Vector2(0.21f, -0.22f)
        };
        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vertices2);
        FixtureDef def2 = new FixtureDef();
        def2.restitution = 0.2f;
        def2.friction = 0.9f;
        def2.density = 0.5f;
        def2.shape = polygonShape2;
        def2.filter.maskBits = 0x0002;

        Vector2[] vertices2Interspace = {
                new Vector2(-0.18f, 0.25f),
                new Vector2(0.24f, -0.1f),
                new Vector2(0.24f, 0.0f),
                new Vector2(0.21f, 0.1f),
                new Vector2(0.15f, 0.2f),
                new Vector2(0.07f, 0.27f),
                new Vector2(-0.04f, 0.31f)
        };

        PolygonShape shapeInterspace2 = new PolygonShape();
        shapeInterspace2.set(vertices2Interspace);
        FixtureDef defInterspace2 = new FixtureDef();
        defInterspace2.restitution = 0.2f;
        defInterspace2.friction = 0.9f;
        defInterspace2.density = 0.5f;
        defInterspace2.shape = shapeInterspace2;
        defInterspace2.filter.maskBits = 0x0002;

        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.DynamicBody;

        bodyDef2.position.set(-20.0f, 20.0f);
        bodyDef2.linearDamping = 0.1f;
        bodyDef2.angularDamping = 0.1f;

        Body body2 = world.createBody(bodyDef2);
        body2.createFixture(def2);
        body2.createFixture(defInterspace2);

        body2.setActive(false);

        polygonShape2.dispose();
        shapeInterspace2.dispose();

        //    --------------------------------------

        Vector2[] vertices3 = {
                new Vector2(0.0f, -0.18f),
                new Vector2(0.01f, 0.16f),
                new Vector2(-0.08f, 0.18f),
                new Vector2(-0.23f, 0.1f),
                new Vector2(-0.32f, 0.02f),
                new Vector2(-0.26f, 0.06f),
                new Vector2(-0.17f, -0.13f),
                new Vector2(-0.1f, -0.16f)
        };
        PolygonShape polygonShape3 = new PolygonShape();
        polygonShape3.set(vertices3);
        FixtureDef def3 = new FixtureDef();
        def3.restitution = 0.2f;
        def3.friction = 0.9f;
        def3.density = 0.5f;
        def3.shape = polygonShape3;
        def3.filter.maskBits = 0x0002;

        Vector2[] vertices3Interspace = {
                new Vector2(0.01f, 0.16f),
                new Vector2(0.0f, -0.18f),
                new Vector2(0.09f, -0.17f),
                new Vector2(0.2f, -0.14f),
                new Vector2(0.28f, -0.08f),
                new Vector2(0.32f, -0.04f),
                new Vector2(0.2f, 0.06f)
        };

        PolygonShape shapeInterspace3 = new PolygonShape();
        shapeInterspace3.set(vertices3Interspace);
        FixtureDef defInterspace3 = new FixtureDef();
        defInterspace3.restitution = 0.2f;
        defInterspace3.friction = 0.9f;
        defInterspace3.density = 0.5f;
        defInterspace3.shape = shapeInterspace3;
        defInterspace3.filter.maskBits = 0x0002;

        BodyDef bodyDef3 = new BodyDef();
        bodyDef3.type = BodyDef.BodyType.DynamicBody;

        bodyDef3.position.set(-20.0f, 20.0f);
        bodyDef3.linearDamping = 0.1f;
        bodyDef3.angularDamping = 0.1f;

        Body body3 = world.createBody(bodyDef3);
        body3.createFixture(def3);
        body3.createFixture(defInterspace3);

        body3.setActive(false);

        polygonShape3.dispose();
        shapeInterspace3.dispose();


        //    --------------------------------------
        ArrayList<Body> returnList = new ArrayList<Body>();
        // The order fixes which sprite and spawn offset each piece gets: index 0 uses sprite1, 1
        // uses sprite2, 2 uses sprite3.
        returnList.add(body);
        returnList.add(body2);
        returnList.add(body3);

        return returnList;
    }

    private void getDestroyed(Body body) {
        //Только для остатка
        for (int i = 0; i < listDestroyed.size(); i++) {
            // Uses the first triple whose first piece is idle; if all are in flight the ball
            // vanishes without fragments.
            if (!listDestroyed.get(i).get(0).isActive()) {
                // Offsets are in the ball's local frame: a ball at (10, 2) with angle 0 puts this
                // piece at (9.86, 2.1), and at 90 degrees the offset (-0.14, 0.1) turns into
                // (-0.1, -0.14).
                getDestroyedService(body, listDestroyed.get(i).get(0),
                        body.getPosition().x - 0.14f, body.getPosition().y + 0.1f);

                getDestroyedService(body, listDestroyed.get(i).get(1),
                        body.getPosition().x + 0.15f, body.getPosition().y + 0.01f);

                getDestroyedService(body, listDestroyed.get(i).get(2),
                        body.getPosition().x - 0.02f, body.getPosition().y - 0.27f);
                break;
            }

        }
    }//Метод вызывает getDestroyedService()

    private void getDestroyedService(Body ball, Body destroyedPart, float x, float y) {
        // Subtracting the ball position recovers the local offset, which getWorldPoint then
        // rotates by the ball's angle and adds back.
        tempPosition.set(x - ball.getPosition().x, y - ball.getPosition().y);
        destroyedPart.setTransform(ball.getWorldPoint(tempPosition), ball.getAngle());
        // Copying both velocities makes the pieces carry on the ball's motion instead of starting
        // at rest.
        destroyedPart.setLinearVelocity(ball.getLinearVelocity());
        destroyedPart.setAngularVelocity(ball.getAngularVelocity());
        destroyedPart.setActive(true);
    }//Метод вызывает setTransform(), setLinearVelocity(), setAngularVelocity(), setActive(true)

    //    --------------------------------------

    private void drawDestroyed(int index) {
        // centerX and centerY are zero here, so each sprite is centred on its body's origin.
        drawDestroyedService(listDestroyed.get(index).get(0), sprite1, width1, height1, 0, 0);
        drawDestroyedService(listDestroyed.get(index).get(1), sprite2, width2, height2, 0, 0);
        drawDestroyedService(listDestroyed.get(index).get(2), sprite3, width3, height3, 0, 0);
    }//Метод вызывает  drawDestroyedService()

    private void drawDestroyedService(Body destroyedPart, Sprite currentSprite,
                                      float width, float height, float centerX, float centerY) {
        if (destroyedPart.isActive()) {
            currentSprite.setSize(width * 2 * 80.0f / camera.zoom, height * 2 * 80.0f / camera.zoom);
            currentSprite.setOrigin(currentSprite.getWidth() / 2, currentSprite.getHeight() / 2);
            // Rotates the (centerX, centerY) offset by the body angle before converting to pixels;
            // with zero offsets this is just the body position times 80.
            tempPosition.set((float) ((destroyedPart.getPosition().x + (Math.cos(destroyedPart.getAngle()) * centerX - Math.sin(destroyedPart.getAngle()) * centerY)) * 80.0), (float) ((destroyedPart.getPosition().y + (Math.cos(destroyedPart.getAngle()) * centerY + Math.sin(destroyedPart.getAngle()) * centerX)) * 80.0));
            // Same screen mapping as draw: pixels relative to the camera with a 400 by 240
            // half-screen, divided by zoom.
            currentSprite.setPosition(((tempPosition.x - (currentSprite.getWidth() / 2) * camera.zoom) - (camera.position.x * 80.0f) + (400 * camera.zoom)) / camera.zoom, ((tempPosition.y - (currentSprite.getHeight() / 2) * camera.zoom) - (camera.position.y * 80.0f) + (240 * camera.zoom)) / camera.zoom);
            currentSprite.setRotation(destroyedPart.getAngle() * MathUtils.radiansToDegrees);
            currentSprite.draw(batch);
        }
    }//Метод вызывается  drawDestroyed()

    //    --------------------------------------


    public void setDynamic() {
        // Only balls active at call time switch to dynamic; balls placed later stay static until
        // the next call.
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
