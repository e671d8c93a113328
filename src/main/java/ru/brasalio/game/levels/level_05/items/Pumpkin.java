/*
 * Manages a fixed pool of 40 whole pumpkin bodies and 40 two-piece fragment pairs, all created
 * once, inactive, and reused. setPosition activates the first free whole pumpkin as static and
 * registers it in the contact listener's pumpkin map; setDynamic turns every active one dynamic.
 * In update, bodies the listener queues for destruction are swapped for the first free fragment
 * pair, which takes over their pose and velocity. Anything far behind the car's x is deactivated.
 * draw renders each slot's whole pumpkin and fragments, converting world positions to screen with
 * the camera's position and zoom.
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

public class Pumpkin {
    /**
     * Half-extents used only for sprite size and the y offset in setPosition; 0.4 gives a 64 by 64
     * sprite at zoom 1. The physics shape is the polygon built in create.
     */
    private float width;
    private float height;

    /**
     * Half-sizes of the two fragment sprites, paired with their offsets in drawDestroyed.
     */
    private float destroyedWidth1;
    private float destroyedHeight1;

    private float destroyedWidth2;
    private float destroyedHeight2;

    /**
     * draw, update and setDynamic index both lists from 0 to quantity - 1 directly, so each list
     * must hold at least quantity entries, as createLists ensures.
     */
    private int quantity;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private MyContactListener_05 listener;

    private Sprite sprite;
    private Sprite destroyedSprite1;
    private Sprite destroyedSprite2;

    private Vector2 tempPosition;

    private ArrayList<Body> list;
    /**
     * Each inner list holds exactly two bodies: index 0 is drawn with pumpkin1, index 1 with
     * pumpkin2.
     */
    private ArrayList<ArrayList<Body>> listDestroyed;

    public Pumpkin(GameWorld world) {
        this.width = 0.4f;
        this.height = 0.4f;

        this.destroyedWidth1 = 0.4f;
        this.destroyedHeight1 = 0.205f;

        this.destroyedWidth2 = 0.4f;
        this.destroyedHeight2 = 0.27f;

        this.quantity = 40;

        this.world = world.getWorld();
        batch = world.getBatch();
        camera = world.getCamera();
        auto = world.getAuto();

        // Throws ClassCastException unless the GameWorld's listener is a MyContactListener_05.
        listener = (MyContactListener_05)world.getMyContactListener();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("pumpkin"));
        destroyedSprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("pumpkin1"));
        destroyedSprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("pumpkin2"));

        tempPosition = new Vector2();

        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<ArrayList<Body>>();

        // Needs world and listener assigned above, since it creates bodies and writes to the
        // listener's lock map.
        createLists();
    }

    public void setPosition(float x, float y) {
        // Takes the first inactive pumpkin; if all 40 are active the call does nothing.
        for(int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height, 0);
                // Reset to static because setDynamic may have left this body dynamic from an
                // earlier use.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Value 0 replaces any entry left from an earlier use of the same body.
                listener.getPumpkinsMap().put(list.get(i), 0.0f);
                break;
            }
        }
    }

    public void draw() {
        for (int j = 0; j < quantity; j++) {
            if (list.get(j).isActive()) {
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(j).getPosition().x * 80, list.get(j).getPosition().y * 80);
                sprite.setPosition(
                        (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom
                );
                sprite.setRotation(list.get(j).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
            // Runs for every slot whether or not whole pumpkin j is active, because fragment pair
            // j is handed out independently of pumpkin j.
            drawDestroyed(j);
        }
    }

    public void update() {
        // Fragments are placed from the whole body's pose before it is deactivated. Clearing after
        // the loop handles each queued entry once. A body queued twice takes two fragment pairs.
        if (listener.getPumpkinsForDestroy().size() > 0) {
            for (int i = 0; i < listener.getPumpkinsForDestroy().size(); i++) {
                getDestroyed(listener.getPumpkinsForDestroy().get(i));
                listener.getPumpkinsForDestroy().get(i).setActive(false); // отключаем целую тыкву
            }
            listener.getPumpkinsForDestroy().clear();
        }

        for (int j = 0; j < quantity; j++) {
            // Every slot's lock entry is set back to true each frame, active or not.
            listener.getPumpkinsLock().put(list.get(j), true);
            if (list.get(j).isActive()) {
                // Whole pumpkins are dropped 50 units behind the car, fragments sooner at 20.
                if (list.get(j).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                    list.get(j).setActive(false);
                }
            }
            // The pair is tested through index 0 and switched off together, since getDestroyed
            // always activates both together.
            if (listDestroyed.get(j).get(0).isActive()) {
                if (listDestroyed.get(j).get(0).getPosition().x + 20 < auto.getCarcase().getPosition().x) {
                    listDestroyed.get(j).get(0).setActive(false);
                    listDestroyed.get(j).get(1).setActive(false);
                }
            }
        }
    }

    /**
     * Full height, twice the half-height: 0.8.
     */
    public float getHeight() {
        return height * 2;
    }

    private void createLists() {
        for (int i = 0; i < quantity; i++) {
            Body tempBody = create();
            list.add(tempBody);
            listener.getPumpkinsLock().put(tempBody, true);
            listDestroyed.add(createDestroyed());
        }
    }

    /**
     * Builds the whole pumpkin from three convex pieces stacked in y: bottom -0.4 to -0.17, middle
     * -0.17 to 0.17, top 0.17 to 0.25. Box2D polygons must be convex with at most 8 vertices, so
     * one outline cannot describe the shape.
     */
    private Body create() {
        //1 часть
        Vector2[] vector2_1 = new Vector2[] {
                new Vector2(-0.4f, -0.17f),
                new Vector2(-0.35f, -0.3f),
                new Vector2(-0.26f, -0.37f),
                new Vector2(-0.15f, -0.4f),
                new Vector2(0.15f, -0.4f),
                new Vector2(0.26f, -0.37f),
                new Vector2(0.35f, -0.3f),
                new Vector2(0.4f, -0.17f)
        };

        PolygonShape polygonShape_1 = new PolygonShape();
        polygonShape_1.set(vector2_1);

        FixtureDef fixtureDef_1 = new FixtureDef();
        fixtureDef_1.restitution = 0.4f;
        fixtureDef_1.friction = 0.9f;
        fixtureDef_1.density = 0.5f;
        fixtureDef_1.shape = polygonShape_1;

        //2 часть
        Vector2[] vector2_2 = new Vector2[] {
                new Vector2(-0.3f, 0.17f),
                new Vector2(-0.38f, 0.07f),
                new Vector2(-0.4f, -0.05f),
                new Vector2(-0.4f, -0.17f),
                new Vector2(0.4f, -0.17f),
                new Vector2(0.4f, -0.05f),
                new Vector2(0.38f, 0.07f),
                new Vector2(0.3f, 0.17f)
        };

        PolygonShape polygonShape_2 = new PolygonShape();
        polygonShape_2.set(vector2_2);

        FixtureDef fixtureDef_2 = new FixtureDef();
        fixtureDef_2.restitution = 0.4f;
        fixtureDef_2.friction = 0.9f;
        fixtureDef_2.density = 0.5f;
        fixtureDef_2.shape = polygonShape_2;

        //3 часть
        Vector2[] vector2_3 = new Vector2[] {
                new Vector2(-0.15f, 0.25f),
                new Vector2(-0.24f, 0.23f),
                new Vector2(-0.31f, 0.17f),
                new Vector2(0.31f, 0.17f),
                new Vector2(0.24f, 0.23f),
                new Vector2(0.15f, 0.25f)
        };

        PolygonShape polygonShape_3 = new PolygonShape();
        polygonShape_3.set(vector2_3);

        FixtureDef fixtureDef_3 = new FixtureDef();
        fixtureDef_3.restitution = 0.4f;
        fixtureDef_3.friction = 0.9f;
        fixtureDef_3.density = 0.5f;
        fixtureDef_3.shape = polygonShape_3;

        // Starts static, inactive and parked at (-20, 20); the damping matters only after
        // setDynamic.
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef_1);
        body.createFixture(fixtureDef_2);
        body.createFixture(fixtureDef_3);
        // All three fixtures carry the same tag, so a contact with any part identifies the
        // pumpkin.
        body.getFixtureList().get(0).setUserData("pumpkin");
        body.getFixtureList().get(1).setUserData("pumpkin");
        body.getFixtureList().get(2).setUserData("pumpkin");
        body.setActive(false);

        // Box2D copies the shape into each fixture, so the native shapes can be freed once the
        // fixtures exist.
        polygonShape_1.dispose();
        polygonShape_2.dispose();
        polygonShape_3.dispose();

        return body;
    }

    /**
     * Builds two dynamic fragment bodies. Each is made of two convex fixtures that meet along a
     * shared cut edge; for body 1 that edge runs from (-0.09, 0) to (0.28, -0.37).
     */
    private ArrayList<Body> createDestroyed() {
        //Тело 1
        Vector2[] vector1_1 = new Vector2[] {
                new Vector2(0.28f, -0.37f),
                new Vector2(-0.09f, -0.00f),
                new Vector2(-0.4f, -0.04f),
                new Vector2(-0.4f, -0.17f),
                new Vector2(-0.35f, -0.3f),
                new Vector2(-0.26f, -0.37f),
                new Vector2(0.15f, -0.4f),
                new Vector2(0.16f, -0.4f)
        };

        PolygonShape polygonShape1_1 = new PolygonShape();
        polygonShape1_1.set(vector1_1);

        FixtureDef fixtureDef1_1 = new FixtureDef();
        fixtureDef1_1.restitution = 0.4f;
        fixtureDef1_1.friction = 0.9f;
        fixtureDef1_1.density = 0.5f;
        fixtureDef1_1.shape = polygonShape1_1;
        // Category bits stay at the default 1 and the mask is 2. Since 1 & 2 = 0, fragments never
        // collide with each other or with other default-category fixtures, only with fixtures
        // whose category includes bit 2.
        fixtureDef1_1.filter.maskBits = 2;

        Vector2[] vector1_2 = new Vector2[] {
                new Vector2(-0.09f, -0.00f),
                new Vector2(0.28f, -0.37f),
                new Vector2(0.35f, -0.3f),
                new Vector2(0.4f, -0.18f),
                new Vector2(0.4f, -0.07f),
                new Vector2(0.29f, -0.02f),
                new Vector2(0.05f, 0.01f)
        };

        PolygonShape polygonShape1_2 = new PolygonShape();
        polygonShape1_2.set(vector1_2);

        FixtureDef fixtureDef1_2 = new FixtureDef();
        fixtureDef1_2.restitution = 0.4f;
        fixtureDef1_2.friction = 0.9f;
        fixtureDef1_2.density = 0.5f;
        fixtureDef1_2.shape = polygonShape1_2;
        fixtureDef1_2.filter.maskBits = 2;

        BodyDef bodyDef1 = new BodyDef();
        // Dynamic from the start, so once activated the fragments move under physics immediately.
        bodyDef1.type = BodyDef.BodyType.DynamicBody;
        bodyDef1.position.set(-20, 20);
        bodyDef1.linearDamping = 0.1f;
        bodyDef1.angularDamping = 0.1f;

        Body body1 = world.createBody(bodyDef1);
        body1.createFixture(fixtureDef1_1);
        body1.createFixture(fixtureDef1_2);
        body1.setActive(false);

        polygonShape1_1.dispose();
        polygonShape1_2.dispose();


        //Тело 2
        Vector2[] vector2_1 = new Vector2[] {
                new Vector2(-0.07f, -0.14f),
                new Vector2(0.15f, 0.25f),
                new Vector2(-0.15f, 0.25f),
                new Vector2(-0.24f, 0.23f),
                new Vector2(-0.3f, 0.17f),
                new Vector2(-0.38f, 0.07f),
                new Vector2(-0.4f, -0.04f),
                new Vector2(-0.27f, -0.09f)
        };

        PolygonShape polygonShape2_1 = new PolygonShape();
        polygonShape2_1.set(vector2_1);

        FixtureDef fixtureDef2_1 = new FixtureDef();
        fixtureDef2_1.restitution = 0.4f;
        fixtureDef2_1.friction = 0.9f;
        fixtureDef2_1.density = 0.5f;
        fixtureDef2_1.shape = polygonShape2_1;
        fixtureDef2_1.filter.maskBits = 2;

        Vector2[] vector2_2 = new Vector2[] {
                new Vector2(0.15f, 0.25f),
                new Vector2(-0.07f, -0.14f),
                new Vector2(0.11f, -0.13f),
                new Vector2(0.3f, -0.09f),
                new Vector2(0.4f, -0.06f),
                new Vector2(0.38f, 0.06f),
                new Vector2(0.32f, 0.16f),
                new Vector2(0.24f, 0.22f)
        };

        PolygonShape polygonShape2_2 = new PolygonShape();
        polygonShape2_2.set(vector2_2);

        FixtureDef fixtureDef2_2 = new FixtureDef();
        fixtureDef2_2.restitution = 0.4f;
        fixtureDef2_2.friction = 0.9f;
        fixtureDef2_2.density = 0.5f;
        fixtureDef2_2.shape = polygonShape2_2;
        fixtureDef2_2.filter.maskBits = 2;

        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.DynamicBody;
        bodyDef2.position.set(-20, 20);
        bodyDef2.linearDamping = 0.1f;
        bodyDef2.angularDamping = 0.1f;

        Body body2 = world.createBody(bodyDef1);
        body2.createFixture(fixtureDef2_1);
        body2.createFixture(fixtureDef2_2);
        body2.setActive(false);

        polygonShape2_1.dispose();
        polygonShape2_2.dispose();

        ArrayList<Body> destroyedList = new ArrayList<Body>();
        destroyedList.add(body1);
        destroyedList.add(body2);

        return destroyedList;
    }

    /**
     * Uses the first pair whose index-0 body is inactive. If no pair is free, nothing is spawned
     * and the whole pumpkin still disappears in update.
     */
    private void getDestroyed(Body body) {
        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).get(0).isActive()) {
                // Both fragments start at the whole body's origin; their different drawing offsets
                // separate them visually.
                getDestroyedService(body, listDestroyed.get(i).get(0), body.getPosition().x, body.getPosition().y);
                getDestroyedService(body, listDestroyed.get(i).get(1), body.getPosition().x, body.getPosition().y);
                break;
            }
        }
    }

    private void getDestroyedService(Body firstBody, Body secondBody, float x, float y) {
        // Copying the angle and velocities makes the fragments carry on the pumpkin's motion
        // instead of starting at rest.
        secondBody.setTransform(x, y, firstBody.getAngle());
        secondBody.setLinearVelocity(firstBody.getLinearVelocity());
        secondBody.setAngularVelocity(firstBody.getAngularVelocity());
        secondBody.setActive(true);
    }

    private void drawDestroyed(int j) {
        //draw both parts
        drawDestroyedService(listDestroyed.get(j).get(0), destroyedSprite1, destroyedWidth1, destroyedHeight1, 0, -0.2f);
        drawDestroyedService(listDestroyed.get(j).get(1), destroyedSprite2, destroyedWidth2, destroyedHeight2, 0,  0.13f);
    }

    private void drawDestroyedService(Body body, Sprite sprite, float destroyedWidth, float destroyedHeight, float x, float y) {
        if (body.isActive()) {
            sprite.setSize(destroyedWidth * 2 * 80 / camera.zoom, destroyedHeight * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            // Rotates the local offset by the body angle. At 90 degrees, (0, -0.2) becomes (0.2,
            // 0), so the sprite centre lands 0.2 to the right of the body origin.
            tempPosition.set(
                    (float)((body.getPosition().x + (x * Math.cos(body.getAngle()) - y * Math.sin(body.getAngle()))) * 80.0),
                    (float)((body.getPosition().y + (y * Math.cos(body.getAngle()) + x * Math.sin(body.getAngle()))) * 80.0)
            );
            sprite.setPosition(
                    (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom
            );
            // Box2D angles are radians, Sprite rotation is degrees.
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    /**
     * Only bodies active at this moment are converted; pumpkins placed later by setPosition start
     * static again.
     */
    public void setDynamic() {
        for(int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
