/*
 * Manages a fixed pool of 40 cardboard box bodies and 40 debris bodies for level 6. All of them
 * are created once and parked inactive at (-20, 20). setPosition takes the first free box, stands
 * it on a point as a static body and registers it with the contact listener; setDynamic later
 * makes all placed boxes dynamic. Each update replaces every box the listener has queued for
 * destruction with a pooled debris body that carries the box's pose and velocity. It also
 * deactivates bodies far behind the car, which returns them to the pool, and draw renders both
 * pools with two shared sprites.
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

public class Cardboard3 {

    /**
     * Half-height used only by getHeight; placement uses height1 instead.
     */
    private float height;
    /**
     * Half-extents in world units of the box sprite (width1, height1) and the debris sprite
     * (width2, height2); draw doubles them and scales by 80 pixels per unit.
     */
    private float width1;
    private float height1;
    private float width2;
    private float height2;
    /**
     * list and listDestroyed each hold exactly this many bodies, so draw and update index both
     * with the same i.
     */
    private int quantity;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_06 listener;

    private Sprite sprite1;
    private Sprite sprite2;
    /**
     * Scratch vector shared by draw, drawDestroyedService and getDestroyedService; each use sets
     * it before reading it.
     */
    private Vector2 tempPosition;

    /**
     * An inactive body in either list is free for reuse.
     */
    private ArrayList<Body> list;
    private ArrayList<Body> listDestroyed;

    public Cardboard3(GameWorld world) {

        this.height = 0.625f;
        this.width1 = 0.5f;
        this.height1 = 0.706f;
        this.width2 = 0.536f;
        this.height2 = 0.516f;
        this.quantity = 40;

        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        this.auto = world.getAuto();
        // The cast requires the world's listener to be MyContactListener_06; any other type throws
        // ClassCastException here.
        this.listener = (MyContactListener_06) world.getMyContactListener();

        this.sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("cardboard3"));
        this.sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("cardboard31"));
        this.tempPosition = new Vector2();

        this.list = new ArrayList<Body>();
        this.listDestroyed = new ArrayList<Body>();

        // Runs last because each body is created in world and registered with listener.
        createLists();

    }

    /**
     * Does nothing when all 40 boxes are active. The box polygon's bottom edge is at -0.706
     * (height1), so lifting the origin by height1 rests the box on y; (12, 1) puts the origin at
     * (12, 1.706).
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height1, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Stores 0f for this body on every placement, replacing any value left from an
                // earlier use.
                listener.getCardboardsMap3().put(list.get(i), 0f);
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {

                // At zoom 1 the box is 0.5*2*80 = 80 by about 113 pixels; zoom 2 halves both.
                sprite1.setSize(width1 * 2 * 80 / camera.zoom, height1 * 2 * 80 / camera.zoom);
                sprite1.setOrigin(sprite1.getWidth() / 2, sprite1.getHeight() / 2);

                // Worked example: a body at x = 10 with the camera at x = 10 and zoom 1 gives 800
                // - 40 - 800 + 400 = 360, so the 80-pixel sprite is centred on pixel 400.
                tempPosition.set(list.get(i).getPosition().x * 80, list.get(i).getPosition().y * 80);

                // world position in pixels converted to screen position relative to the camera
                sprite1.setPosition(
                        (tempPosition.x - sprite1.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite1.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom
                );

                sprite1.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite1.draw(batch);
            }
            // Called for every index, so debris keeps drawing after its box has been deactivated.
            drawDestroyed(i);
        }
    }

    public void update() {
        // Each queued box gets debris and is deactivated, and the queue is then cleared so no box
        // is processed twice.
        if (listener.getCardboardsForDestroy3().size() > 0) {
            for (int i = 0; i < listener.getCardboardsForDestroy3().size(); i++) {
                getDestroyed(listener.getCardboardsForDestroy3().get(i));
                listener.getCardboardsForDestroy3().get(i).setActive(false);
            }
            listener.getCardboardsForDestroy3().clear();
        }
        for (int i = 0; i < quantity; i++) {
            // Resets this body's lock entry to true on every update.
            listener.getCardboardsLock3().put(list.get(i), true);
            // Boxes more than 50 world units left of the car's carcase return to the pool; debris
            // uses a 20-unit limit.
            if ((list.get(i).isActive()) && ((list.get(i).getPosition().x + 50) < auto.getCarcase().getPosition().x)) {
                    list.get(i).setActive(false);
            }
            if ((listDestroyed.get(i).isActive()) && ((listDestroyed.get(i).getPosition().x + 20) < auto.getCarcase().getPosition().x))
                listDestroyed.get(i).setActive(false);
        }
    }

    public float getHeight() {
        return height * 2;
    }

    /**
     * Each box gets a lock entry at creation, before the first update runs.
     */
    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            listener.getCardboardsLock3().put(body, true);
            listDestroyed.add(createDestroyed());
        }
    }

    /**
     * Rectangle 1 unit wide spanning -0.706 to 0.514 on y, so the origin is not at the vertical
     * centre.
     */
    private Body create() {
        Vector2[] vectors = {
                new Vector2(-0.5f, -0.706f),
                new Vector2(0.5f, -0.706f),
                new Vector2(0.5f, 0.514f),
                new Vector2(-0.5f, 0.514f)
        };

        PolygonShape shape = new PolygonShape();
        shape.set(vectors);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 1f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        Body body;
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("cardboard3");
        // An inactive body takes no part in simulation or contacts until setPosition reactivates
        // it.
        body.setActive(false);
        shape.dispose();

        return body;
    }

    private Body createDestroyed() {
        Vector2[] vectors = {
                new Vector2(-0.42f, -0.49f),
                new Vector2(0.49f, -0.48f),
                new Vector2(0.52f, -0.23f),
                new Vector2(0.48f, 0.41f),
                new Vector2(-0.47f, 0.43f),
                new Vector2(-0.52f, 0.07f)
        };

        PolygonShape shape = new PolygonShape();
        shape.set(vectors);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.8f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;
        // Debris keeps the default category bit 1 with mask 2, so it collides only with fixtures
        // whose category includes bit 2, not with other debris or intact boxes.
        fixtureDef.filter.maskBits = 2;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);
        shape.dispose();

        return body;
    }

    /**
     * If all 40 debris bodies are active, none appears, but update still deactivates the box.
     */
    private void getDestroyed(Body body) {
        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).isActive()) {
                // The point lies 0.28 left of the box origin; a box at (10, 2) gives (9.72, 2).
                getDestroyedService(body, listDestroyed.get(i), body.getPosition().x - 0.28f, body.getPosition().y);
                return;
            }
        }
    }

    private void getDestroyedService(Body body1, Body body2, float x, float y) {
        // Turns the point back into an offset from body1, which is (-0.28, 0) here. getWorldPoint
        // rotates it by body1's angle, so a box at π/2 puts the debris 0.28 below its origin.
        tempPosition.set(x - body1.getPosition().x, y - body1.getPosition().y);
        body2.setTransform(body1.getWorldPoint(tempPosition), body1.getAngle());
        // Copying both velocities lets the debris continue the box's motion.
        body2.setLinearVelocity(body1.getLinearVelocity());
        body2.setAngularVelocity(body1.getAngularVelocity());
        body2.setActive(true);
    }

    private void drawDestroyed(int i) {
        drawDestroyedService(listDestroyed.get(i), sprite2, width2, height2);
    }

    private void drawDestroyedService(Body body, Sprite sprite, float width, float height) {
        if (body.isActive()) {

            // At zoom 1 the debris sprite is about 86 by 83 pixels.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

            tempPosition.set(body.getPosition().x * 80, body.getPosition().y * 80);

            // world position in pixels converted to screen position relative to the camera
            sprite.setPosition(
                    (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom
            );

            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    /**
     * Only boxes active now switch; boxes placed later start static again.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }

    }

}
