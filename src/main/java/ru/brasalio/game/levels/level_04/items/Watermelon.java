/*
 * Pools 30 whole watermelons as static circles, plus 30 pairs of dynamic halves, all created
 * inactive up front and then reused. setPosition activates the next free whole melon and registers
 * it with the level's contact listener, and setDynamic later lets the active ones move. update
 * swaps each melon the listener queued for destruction for a free pair of halves that inherits its
 * pose and velocity, and it retires pieces left far behind the car. draw renders whole melons and
 * halves with their rotation.
 */
package ru.brasalio.game.levels.level_04.items;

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
import ru.brasalio.game.levels.level_04.MyContactListener_04;
import ru.brasalio.game.vehicles.Auto;

public class Watermelon {
    private float radius;
    private float width1;
    private float height1;
    private float width2;
    private float height2;
    /**
     * This is the pool size: createLists adds exactly this many entries to list and listDestroyed,
     * and draw and update index both lists up to it.
     */
    private int quantity;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    private Auto auto;
    private MyContactListener_04 listener;

    private Sprite sprite;
    private Sprite sprite1;
    private Sprite sprite2;
    private Vector2 tempPosition;

    private ArrayList<Body> list;
    /**
     * Each inner list holds exactly two dynamic half bodies, and the active flag of element 0
     * stands for the whole pair.
     */
    private ArrayList<ArrayList<Body>> listDestroyed;

    public Watermelon(GameWorld gameWorld) {

        radius = 0.4f;
        width1 = 0.25f;
        height1 = 0.36f;
        width2 = 0.33f;
        height2 = 0.39f;
        quantity = 30;

        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();

        auto = gameWorld.getAuto();
        // The cast requires the GameWorld to supply a MyContactListener_04; any other listener
        // throws ClassCastException here.
        listener = (MyContactListener_04)gameWorld.getMyContactListener();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("watermelon"));
        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("watermelon1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("watermelon2"));
        tempPosition = new Vector2();

        list = new ArrayList<>();
        listDestroyed = new ArrayList<>();

        createLists();
    }

    public void setPosition(float x, float y) {
        // The first inactive melon is taken, and the loop breaks after one, so each call places at
        // most one; if all 30 are active, nothing is placed.
        for(int i = 0; i < list.size(); i++) {
            if(!list.get(i).isActive()) {
                // The centre is raised by the radius so the circle sits on y, and the type is
                // reset to static so a reused melon stays put until setDynamic.
                list.get(i).setTransform(x, y + radius, 0.0f);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);

                //добавление арбуза в список контакта

                listener.getWatermelonsMap().put(list.get(i), 0.0f);
                break;
            }
        }
    }

    public void draw() {
        for(int i = 0; i < quantity; i++) {
            if(list.get(i).isActive()) {
                // A 0.8 m diameter gives a 64-pixel square at zoom 1; the one shared sprite is
                // resized and moved for each melon before it is drawn.
                sprite.setSize(radius * 2.0f * 80.0f / camera.zoom, radius * 2.0f * 80.0f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
                tempPosition.set(list.get(i).getWorldCenter().x * 80.0f, list.get(i).getWorldCenter().y * 80.0f);
                sprite.setPosition(
                        (tempPosition.x -
                                sprite.getWidth() / 2.0f * camera.zoom -
                                camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                        (tempPosition.y -
                                sprite.getHeight() / 2.0f * camera.zoom -
                                camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom
                );

                // Box2D angles are in radians and Sprite rotation is in degrees; the centred
                // origin makes the sprite spin about the melon centre.
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);

                sprite.draw(batch);
            }
            // This runs for every index, so halves are drawn even when the whole melon at the same
            // index is inactive.
            drawDestroyed(i);
        }
    }

    public void update() {
        //проверка на удаление тела

        if(listener.getWatermelonsForDestroy().size() > 0) {
            for(int i = 0; i < listener.getWatermelonsForDestroy().size(); i++) {
                // The halves are taken before the melon is switched off and copy its current pose
                // and velocity; the list is cleared after the loop, so each queued body is handled
                // once.
                getDestroyed(listener.getWatermelonsForDestroy().get(i));
                listener.getWatermelonsForDestroy().get(i).setActive(false);
            }
            listener.getWatermelonsForDestroy().clear();
        }

        for(int i = 0; i < quantity; i++) {
            // Every pooled melon, active or not, is set back to true in the listener's lock map on
            // each update.
            listener.getWatermelonsLock().put(list.get(i), true);

            if(list.get(i).isActive() && list.get(i).getPosition().x + 50.0f < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }

            // Halves use a shorter 20 m limit judged by half 0 alone, and both go inactive
            // together so getDestroyed can reuse the pair.
            if(listDestroyed.get(i).get(0).isActive() && listDestroyed.get(i).get(0).getPosition().x + 20.0f < auto.getCarcase().getPosition().x) {
                listDestroyed.get(i).get(0).setActive(false);
                listDestroyed.get(i).get(1).setActive(false);
            }
        }
    }

    /**
     * This is the full height of a whole melon, twice the 0.4 m radius.
     */
    public float getHeight() {
        return radius * 2.0f;
    }

    private void createLists() {
        for(int i = 0; i < quantity; i++) {
            Body b = create();
            list.add(b);

            //сразу заблокируем все тела и занесем их в лист
            listener.getWatermelonsLock().put(b, true);

            listDestroyed.add(createDestroyed());
        }
    }

    private Body create() {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.9f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = circleShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20.0f, 20.0f);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // The first fixture is the only one on this body, and it is tagged "watermelon".
        body.getFixtureList().first().setUserData("watermelon");
        body.setActive(false);

        circleShape.dispose();

        return body;
    }

    /**
     * Builds one broken melon as two dynamic bodies whose local vertices sit side by side around
     * the origin, so placing both at the same point reassembles the melon's outline.
     */
    private ArrayList<Body> createDestroyed() {
        ArrayList<Body> list = new ArrayList<>();
        Body body;
        Body b;
        Vector2[] vertices;
        PolygonShape polygonShape;
        FixtureDef def;

        //часть1
        vertices = new Vector2[] {
                new Vector2(-0.25f, -0.27f),
                new Vector2(-0.07f, 0.36f),
                new Vector2(-0.16f, 0.32f),
                new Vector2(-0.25f, 0.24f),
                new Vector2(-0.30f, 0.15f),
                new Vector2(-0.35f, 0.03f),
                new Vector2(-0.34f, -0.09f),
                new Vector2(-0.30f, -0.20f)};
        // Each half is split along a shared edge into two convex fixtures of eight vertices each,
        // the default Box2D per-polygon limit; here the shared edge is (−0.25, −0.27)–(−0.07,
        // 0.36).
        polygonShape = new PolygonShape();
        polygonShape.set(vertices);
        def = new FixtureDef();
        def.restitution = 0.2f;
        def.friction = 0.9f;
        def.density = 0.5f;
        def.shape = polygonShape;
        // With maskBits 2 and the default category 1, these fixtures meet only fixtures whose
        // category has bit 2 and whose mask has bit 1, so two halves never collide with each
        // other.
        def.filter.maskBits = 2;

        //часть2
        vertices = new Vector2[] {
                new Vector2(-0.07f, 0.36f),
                new Vector2(-0.25f, -0.27f),
                new Vector2(-0.20f, -0.33f),
                new Vector2(-0.03f, -0.28f),
                new Vector2(0.07f, -0.16f),
                new Vector2(0.16f, 0.12f),
                new Vector2(0.13f, 0.38f),
                new Vector2(0.03f, 0.39f)};
        PolygonShape polygonShape1 = new PolygonShape();
        polygonShape1.set(vertices);
        FixtureDef def1 = new FixtureDef();
        def1.restitution = 0.2f;
        def1.friction = 0.9f;
        def1.density = 0.5f;
        def1.shape = polygonShape1;
        def1.filter.maskBits = 2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20.0f, 20.0f);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        body = world.createBody(bodyDef);
        body.createFixture(def);
        body.createFixture(def1);
        body.setActive(false);

        polygonShape.dispose();
        polygonShape1.dispose();

        //часть3
        vertices = new Vector2[] {
                new Vector2(0.11f, -0.36f),
                new Vector2(0.05f, 0.38f),
                new Vector2(0.01f, 0.36f),
                new Vector2(-0.16f, 0.15f),
                new Vector2(-0.28f, -0.21f),
                new Vector2(-0.27f, -0.30f),
                new Vector2(-0.18f, -0.36f),
                new Vector2(-0.05f, -0.40f)};
        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.set(vertices);
        FixtureDef def2 = new FixtureDef();
        def2.restitution = 0.2f;
        def2.friction = 0.9f;
        def2.density = 0.5f;
        def2.shape = polygonShape2;
        def2.filter.maskBits = 2;

        //часть4
        vertices = new Vector2[] {
                new Vector2(0.05f, 0.38f),
                new Vector2(0.11f, -0.36f),
                new Vector2(0.24f, -0.28f),
                new Vector2(0.32f, -0.18f),
                new Vector2(0.36f, -0.06f),
                new Vector2(0.36f, 0.08f),
                new Vector2(0.31f, 0.21f),
                new Vector2(0.20f, 0.32f)};
        PolygonShape polygonShape3 = new PolygonShape();
        polygonShape3.set(vertices);
        FixtureDef def3 = new FixtureDef();
        def3.restitution = 0.2f;
        def3.friction = 0.9f;
        def3.density = 0.5f;
        def3.shape = polygonShape3;
        def3.filter.maskBits = 2;

        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.DynamicBody;
        bodyDef2.position.set(-20.0f, 20.0f);
        bodyDef2.linearDamping = 0.1f;
        bodyDef2.angularDamping = 0.1f;

        b = world.createBody(bodyDef2);
        b.createFixture(def2);
        b.createFixture(def3);
        b.setActive(false);

        polygonShape2.dispose();
        polygonShape3.dispose();

        // Index 0 holds parts 1–2 and is drawn with sprite1; index 1 holds parts 3–4 and is drawn
        // with sprite2.
        list.add(body);
        list.add(b);
        return list;
    }

    private void getDestroyed(Body body) {
        // The first pair whose half 0 is inactive is used; if all 30 pairs are busy, the melon
        // still vanishes in update but no halves appear.
        for(int i = 0; i < listDestroyed.size(); i++) {
            if(!listDestroyed.get(i).get(0).isActive()) {
                getDestroyedService(body, listDestroyed.get(i).get(0), body.getPosition().x, body.getPosition().y);
                getDestroyedService(body, listDestroyed.get(i).get(1), body.getPosition().x, body.getPosition().y);
                break;
            }
        }
    }

    private void getDestroyedService(Body body, Body b, float x, float y) {
        // Both halves get the melon's origin and angle so their shapes line up, and copying both
        // velocities keeps the melon's motion.
        b.setTransform(x, y, body.getAngle());
        b.setLinearVelocity(body.getLinearVelocity());
        b.setAngularVelocity(body.getAngularVelocity());
        b.setActive(true);
    }

    /**
     * dx and dy shift each sprite from its body origin toward the centre of that half's picture:
     * (−0.10, 0.02) m for the first half and (0.04, 0) m for the second.
     */
    private void drawDestroyed(int i) {
        //первая половина
        drawDestroyedService(listDestroyed.get(i).get(0), sprite1, width1, height1, -0.10f, 0.02f);

        //вторая половина
        drawDestroyedService(listDestroyed.get(i).get(1), sprite2, width2, height2, 0.04f, 0.0f);
    }

    private void drawDestroyedService(Body body, Sprite sprite, float width, float height, float dx, float dy) {
        if (body.isActive()) {
            sprite.setSize(width * 2.0f * 80.0f / camera.zoom, height * 2.0f * 80.0f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
            // The offset is rotated by the body angle before it is added; at angle 0 the first
            // half's sprite centre sits 8 px left and 1.6 px above the origin, and at 90° (−0.10,
            // 0.02) becomes (−0.02, −0.10).
            tempPosition.set(
                    (float)(80.0 * (body.getPosition().x +
                            (Math.cos(body.getAngle()) * dx - Math.sin(body.getAngle()) * dy))),
                    (float)(80.0 * (body.getPosition().y +
                            (Math.cos(body.getAngle()) * dy + Math.sin(body.getAngle()) * dx)))
            );
            sprite.setPosition(
                    (tempPosition.x -
                            sprite.getWidth() / 2.0f * camera.zoom -
                            camera.position.x * 80.0f + camera.zoom * 400.0f) / camera.zoom,
                    (tempPosition.y -
                            sprite.getHeight() / 2.0f * camera.zoom -
                            camera.position.y * 80.0f + camera.zoom * 240.0f) / camera.zoom
            );
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    /**
     * Only melons active at the moment of the call become dynamic, and melons placed later stay
     * static until the next call.
     */
    public void setDynamic() {
        for(int i = 0; i < quantity; i++) {
            if(list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
