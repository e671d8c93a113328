/*
 * Keeps fixed pools of explosive barrels and animates their destruction. Every Box2D body is made
 * in the constructor, parked inactive at (-100, -100). Each barrel box has a matching
 * smoke-and-fire blast pair and a matching pair of wreck fragments. setPosition activates a free
 * barrel and registers it in the contact listener's barrel map. update consumes the listener's
 * destroy list, swapping each barrel for fragments and a blast, retires bodies left behind the
 * car, and grows blast radii until they reset. draw and drawDetonation map body positions to
 * screen pixels at 80 per meter relative to the camera.
 */
package ru.brasalio.game.levels.level_03.items;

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

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_03.MyContactListener_03;
import ru.brasalio.game.vehicles.Auto;

public class Barrel {

    /**
     * ratio scales both the barrel box and its sprite; width, height and width2 are half-extents,
     * so the box is 0.6 by 1.0 meters.
     */
    private float ratio = 1;
    private float width = 0.3f;
    private float height = 0.5f;
    private float width2 = 0.2f;
    /**
     * Pool size: each of the three lists gets exactly this many entries, and update's first loop
     * indexes all of them up to this count.
     */
    private int quantity = 15;
    /**
     * Starting and maximum radii of the smoke and fire circles; update grows each from its start
     * to its maximum, then restores the start.
     */
    private float radiusSmoke = 1f;
    private float radiusBigSmoke = 10f;
    private float radiusFire = 0.4f;
    private float radiusBigFire = 4.5f;
    private float alphaSmoke;
    private float alphaFire;

    private World world;

    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_03 listener;

    private Sprite barrelSprite;
    private Sprite barrel1Sprite;
    private Sprite barrel2Sprite;
    private Sprite smokeSprite;
    private Sprite fireSprite;

    /**
     * Scratch vector shared by drawService, drawDetonation and getDestroyedBarrelService, so its
     * value only holds within one call.
     */
    private Vector2 tempPosition;
    private ArrayList<Body> barrelList;
    /**
     * Each entry is [smoke, fire]: index 0 is the smoke sensor, index 1 the fire circle.
     */
    private ArrayList<ArrayList<Body>> detonationList;
    /**
     * Each entry is the two halves of one wrecked barrel; index 0 draws with barrel1Sprite, index
     * 1 with barrel2Sprite.
     */
    private ArrayList<ArrayList<Body>> barrelDestroyedList;

    public Barrel(GameWorld world) {
        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        this.auto = world.getAuto();
        // The cast requires the game world's listener to be MyContactListener_03, or construction
        // throws ClassCastException.
        this.listener = (MyContactListener_03) world.getMyContactListener();
        this.barrelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("barrel"));
        this.barrel1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("barrel1"));
        this.barrel2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("barrel2"));
        this.smokeSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("smoke"));
        this.fireSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("fire"));
        this.tempPosition = new Vector2();
        this.barrelList = new ArrayList<Body>();
        this.detonationList = new ArrayList<ArrayList<Body>>();
        this.barrelDestroyedList = new ArrayList<ArrayList<Body>>();
        // No bodies are created after this loop, so once every slot of a pool is active, further
        // requests for that pool do nothing.
        for (int i = 0; i < quantity; i++) {
            barrelList.add(createBarrel());
            detonationList.add(createDetonation());
            barrelDestroyedList.add(createBarrelDestroyed());
        }
    }

    private Body createBarrel() {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width * ratio, height * ratio);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.4f;
        fixtureDef.friction = 0.8f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = polygonShape;
        BodyDef bodyDef = new BodyDef();
        // Created static and inactive far off-screen so it takes no part in the simulation until
        // setPosition places it.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-100f, -100f);
        Body part = world.createBody(bodyDef);
        part.createFixture(fixtureDef);
        (part.getFixtureList().first()).setUserData("barrel");
        part.setActive(false);
        polygonShape.dispose();
        return part;
    }

    private ArrayList<Body> createDetonation() {
        CircleShape circleShapeSmoke = new CircleShape();
        circleShapeSmoke.setRadius(radiusSmoke);
        FixtureDef fixtureDefSmoke = new FixtureDef();
        // As a sensor the smoke reports overlaps without pushing bodies; being dynamic with
        // gravityScale 0.1, it sinks slowly.
        fixtureDefSmoke.isSensor = true;
        fixtureDefSmoke.shape = circleShapeSmoke;
        BodyDef bodyDefSmoke = new BodyDef();
        bodyDefSmoke.type = BodyDef.BodyType.DynamicBody;
        bodyDefSmoke.position.set(-100f, -100f);
        bodyDefSmoke.gravityScale = 0.1f;
        Body partDetonationSmoke = world.createBody(bodyDefSmoke);
        partDetonationSmoke.createFixture(fixtureDefSmoke);
        partDetonationSmoke.setActive(false);
        circleShapeSmoke.dispose();
        CircleShape circleShapeFire = new CircleShape();
        circleShapeFire.setRadius(radiusFire);
        FixtureDef fixtureDefFire = new FixtureDef();
        fixtureDefFire.shape = circleShapeFire;
        BodyDef bodyDefFire = new BodyDef();
        // A kinematic body ignores gravity, so the gravityScale below has no effect; it moves only
        // by the angular velocity getBang sets.
        bodyDefFire.type = BodyDef.BodyType.KinematicBody;
        bodyDefFire.position.set(-100f, -100f);
        bodyDefFire.gravityScale = 0.05f;
        Body partDetonationFire = world.createBody(bodyDefFire);
        partDetonationFire.createFixture(fixtureDefFire);
        partDetonationFire.setActive(false);
        circleShapeFire.dispose();
        ArrayList<Body> bodyList = new ArrayList<Body>();
        bodyList.add(partDetonationSmoke);
        bodyList.add(partDetonationFire);
        return bodyList;
    }

    private ArrayList<Body> createBarrelDestroyed() {
        PolygonShape polygonShape = new PolygonShape();
        // Left half: it spans the barrel's full 0.6 by 1.0 box, with its right edge slanting from
        // (0.3, -0.5) up to (0.05, 0.5).
        polygonShape.set(new Vector2[]{new Vector2(-0.3f, 0.5f), new Vector2(-0.3f, -0.5f), new Vector2(0.3f, -0.5f), new Vector2(0.05f, 0.5f)});
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.4f;
        fixtureDef.friction = 0.8f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = polygonShape;
        // With mask 0x0002, fragments only collide with fixtures whose category includes bit
        // 0x0002; their own category stays at the default 0x0001, so they pass through each other.
        fixtureDef.filter.maskBits = 0x0002;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-100f, -100f);
        Body part1 = world.createBody(bodyDef);
        part1.createFixture(fixtureDef);
        part1.setActive(false);
        polygonShape.dispose();
        PolygonShape polygonShape2 = new PolygonShape();
        // Right half, spanning x from -0.2 to 0.2, which is why draw uses width2 for it.
        polygonShape2.set(new Vector2[]{new Vector2(0.2f, -0.5f), new Vector2(0.2f, 0.5f), new Vector2(-0.05f, 0.5f), new Vector2(-0.2f, 0.31f), new Vector2(-0.07f, -0.18f), new Vector2(0.02f, -0.33f)});
        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.4f;
        fixtureDef2.friction = 0.8f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = polygonShape2;
        fixtureDef2.filter.maskBits = 0x0002;
        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.DynamicBody;
        bodyDef2.position.set(-100f, -100f);
        Body part2 = world.createBody(bodyDef2);
        part2.createFixture(fixtureDef2);
        part2.setActive(false);
        polygonShape2.dispose();
        ArrayList<Body> bodyList = new ArrayList<Body>();
        bodyList.add(part1);
        bodyList.add(part2);
        return bodyList;
    }

    /**
     * Takes the first inactive barrel. Adding the half-height puts its bottom edge at y: y = 2
     * gives a center at 2.5. The type is reset to static because setDynamic may have changed it.
     * With no free barrel, nothing happens.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < barrelList.size(); i++) {
            if (!barrelList.get(i).isActive()) {
                barrelList.get(i).setTransform(x, y + height, 0f);
                barrelList.get(i).setType(BodyDef.BodyType.StaticBody);
                barrelList.get(i).setActive(true);
                listener.getBarrelMap().put(barrelList.get(i), 0f);
                return;
            }
        }
    }

    public void update(float deltaTime) {
        // Each queued barrel is exploded before being deactivated, because getBang reads its
        // position, angle and velocities. The list is cleared afterwards so no barrel is processed
        // twice.
        if (listener.getBarrelForDestroy().size() > 0) {
            for (int b = 0; b < listener.getBarrelForDestroy().size(); b++) {
                getBang(listener.getBarrelForDestroy().get(b));
                listener.getBarrelForDestroy().get(b).setActive(false);
            }
            listener.getBarrelForDestroy().clear();
        }
        //если бочка отстала от машины, делаем её неактивной
        for (int i = 0; i < quantity; i++) {
            // A barrel more than 50 m behind the car body's x is retired, and a fragment more than
            // 20 m behind. This frees the slot for reuse.
            if ((barrelList.get(i).isActive()) && (barrelList.get(i).getPosition().x + 50f < auto.getCarcase().getPosition().x)) {
                barrelList.get(i).setActive(false);
            }
            for (int d = 0; d < barrelDestroyedList.get(i).size(); d++) {
                if ((barrelDestroyedList.get(i).get(d).isActive()) && (barrelDestroyedList.get(i).get(d).getPosition().x + 20f < auto.getCarcase().getPosition().x)) {
                    barrelDestroyedList.get(i).get(d).setActive(false);
                }
            }
        }
        //расширяем радиус взрыва бочек до максимального
        for (int i = 0; i < detonationList.size(); i++) {
            if (detonationList.get(i).get(0).isActive()) {
                // The fixture's shape radius is changed in place. With these values the growth is
                // 9.01 × deltaTime per second: (10 + 0.01 − 1) × 100 / 1 / 100. At 60 fps that is
                // about 0.15 per frame, so it goes from 1 to 10 in about one second.
                detonationList.get(i).get(0).getFixtureList().first().getShape().setRadius(detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() + (radiusBigSmoke + 0.01f - radiusSmoke) * deltaTime * radiusBigSmoke * radiusBigSmoke / radiusSmoke / radiusSmoke / 100f);
                // Past the maximum, the radius is restored to its start and the body deactivated,
                // returning the pair slot to getBang.
                if (detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() > radiusBigSmoke) {
                    detonationList.get(i).get(0).getFixtureList().first().getShape().setRadius(radiusSmoke);
                    detonationList.get(i).get(0).setActive(false);
                }
            }
            if (detonationList.get(i).get(1).isActive()) {
                // Fire grows at (4.5 + 2 − 0.4) × 20.25 / 0.16 / 100 ≈ 7.72 × deltaTime per
                // second, so it covers 0.4 to 4.5 in about 0.53 s.
                detonationList.get(i).get(1).getFixtureList().first().getShape().setRadius(detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() + (radiusBigFire + 2f - radiusFire) * deltaTime * radiusBigFire * radiusBigFire / radiusFire / radiusFire / 100f);
                if (detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() > radiusBigFire) {
                    detonationList.get(i).get(1).getFixtureList().first().getShape().setRadius(radiusFire);
                    detonationList.get(i).get(1).setActive(false);
                }
            }
        }
    }

    public void draw() {
        // The fragment list is indexed with the same i as barrelList, which relies on the
        // constructor giving all lists equal length.
        for (int i = 0; i < barrelList.size(); i++) {
            if (barrelList.get(i).isActive()) {
                drawService(barrelList.get(i), barrelSprite, width, height);
            }
            // The pieces return to the pool separately, so each one is checked on its own.
            if (barrelDestroyedList.get(i).get(0).isActive()) {
                drawService(barrelDestroyedList.get(i).get(0), barrel1Sprite, width, height);
            }
            if (barrelDestroyedList.get(i).get(1).isActive()) {
                drawService(barrelDestroyedList.get(i).get(1), barrel2Sprite, width2, height);
            }
        }
    }

    /**
     * Sprites are shared by every body of a kind, so size, origin, position and rotation are reset
     * on each call. Size is 2 × half-extent × ratio × 80 pixels, divided by zoom. The position
     * simplifies to (bodyPx − cameraPx) / zoom − halfSprite + 400 (240 for y). So at zoom 1, a
     * body at the camera's x gets its center at pixel 400.
     */
    public void drawService(Body part, Sprite sprite, float width, float height) {
        sprite.setSize(width * 2f * ratio * 80 / camera.zoom, height * 2f * ratio * 80 / camera.zoom);
        // A centered origin makes the rotation turn the sprite about the body's position.
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        tempPosition.set(part.getPosition().x * 80, part.getPosition().y * 80);
        sprite.setPosition((tempPosition.x - sprite.getWidth() / 2f * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2f * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
        sprite.setRotation(MathUtils.radiansToDegrees * part.getAngle());
        sprite.draw(batch);
    }

    public void drawDetonation() {
        for (int i = 0; i < detonationList.size(); i++) {
            if (detonationList.get(i).get(0).isActive()) {
                // Smoke stays opaque below radius 3, then fades as 1 − sqrt((r − 3) / 7): r = 6.5
                // gives sqrt(0.5) ≈ 0.71, so alpha ≈ 0.29, and r = 10 gives 0. The clamps keep
                // alpha within 0 to 1 whatever the radius.
                if (detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() < 3f) {
                    alphaSmoke = 1f;
                } else {
                    alphaSmoke = (float) (1 - Math.sqrt((detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() - 3f) / (radiusBigSmoke - 3f)));
                }
                if (alphaSmoke > 1f) {
                    alphaSmoke = 1f;
                }
                if (alphaSmoke < 0f) {
                    alphaSmoke = 0f;
                }
                smokeSprite.setAlpha(alphaSmoke);
                smokeSprite.setSize(detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() * 2f * 80 / camera.zoom, detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() * 2f * 80 / camera.zoom);
                smokeSprite.setOrigin(smokeSprite.getWidth() / 2f, smokeSprite.getHeight() / 2f);
                // For a circle centered on the body, the world center equals the body position.
                tempPosition.set(detonationList.get(i).get(0).getWorldCenter().x * 80, detonationList.get(i).get(0).getWorldCenter().y * 80);
                smokeSprite.setRotation(MathUtils.radiansToDegrees * detonationList.get(i).get(0).getAngle());
                smokeSprite.setPosition((tempPosition.x - smokeSprite.getWidth() / 2f * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - smokeSprite.getHeight() / 2f * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                smokeSprite.draw(batch);
            }
            if (detonationList.get(i).get(1).isActive()) {
                // Fire stays opaque below radius 1, then fades as 1 − sqrt((r − 1) / 3.5),
                // reaching 0 at 4.5.
                if (detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() < 1f) {
                    alphaFire = 1f;
                } else {
                    alphaFire = (float) (1 - Math.sqrt((detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() - 1f) / (radiusBigFire - 1f)));
                }
                if (alphaFire > 1f) {
                    alphaFire = 1f;
                }
                if (alphaFire < 0f) {
                    alphaFire = 0f;
                }
                fireSprite.setAlpha(alphaFire);
                fireSprite.setSize(detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() * 2f * 80 / camera.zoom, detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() * 2f * 80 / camera.zoom);
                fireSprite.setOrigin(fireSprite.getWidth() / 2f, fireSprite.getHeight() / 2f);
                tempPosition.set(detonationList.get(i).get(1).getWorldCenter().x * 80, detonationList.get(i).get(1).getWorldCenter().y * 80);
                fireSprite.setRotation(MathUtils.radiansToDegrees * detonationList.get(i).get(1).getAngle());
                fireSprite.setPosition((tempPosition.x - fireSprite.getWidth() / 2f * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - fireSprite.getHeight() / 2f * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                fireSprite.draw(batch);
            }
        }
    }

    /**
     * Spawns the wreck, then takes the first pair whose smoke body is inactive; the fire body at
     * index 1 is taken with it unchecked. If every smoke body is active, no blast appears.
     */
    private void getBang(Body part) {
        getDestroyedBarrel(part);
        for (int i = 0; i < detonationList.size(); i++) {
            if (!detonationList.get(i).get(0).isActive()) {
                detonationList.get(i).get(0).setTransform(part.getPosition(), part.getAngle());
                // The smoke body is dynamic and would otherwise keep the velocity from its
                // previous use.
                detonationList.get(i).get(0).setLinearVelocity(0f, 0f);
                detonationList.get(i).get(0).setActive(true);
                detonationList.get(i).get(1).setTransform(part.getPosition(), part.getAngle());
                // The fire gets a tenth of the barrel's spin; as a kinematic body it keeps that
                // spin until reused.
                detonationList.get(i).get(1).setAngularVelocity(part.getAngularVelocity() / 10f);
                detonationList.get(i).get(1).setActive(true);
                break;
            }
        }
    }

    /**
     * A pair is used only when both halves are inactive, since they return to the pool separately.
     * If no pair is fully free, no wreck appears.
     */
    private void getDestroyedBarrel(Body part) {
        for (int i = 0; i < barrelDestroyedList.size(); i++) {
            if ((!barrelDestroyedList.get(i).get(0).isActive()) && (!barrelDestroyedList.get(i).get(1).isActive())) {
                getDestroyedBarrelService(part, barrelDestroyedList.get(i).get(0), part.getPosition().x, part.getPosition().y);
                // The right half is offset 0.09 m along the barrel's own x axis;
                // getDestroyedBarrelService rotates that offset by the barrel's angle.
                getDestroyedBarrelService(part, barrelDestroyedList.get(i).get(1), part.getPosition().x + 0.09f, part.getPosition().y);
                return;
            }
        }
    }

    /**
     * tempPosition becomes the offset (x, y) minus the barrel position, and getWorldPoint turns it
     * into a rotated world point. At angle 90°, an offset of (0.09, 0) lands 0.09 above the
     * barrel. Copying both velocities lets the wreck carry on the barrel's motion.
     */
    private void getDestroyedBarrelService(Body part1, Body part2, float x, float y) {
        tempPosition.set(x - part1.getPosition().x, y - part1.getPosition().y);
        part2.setTransform(part1.getWorldPoint(tempPosition), part1.getAngle());
        part2.setLinearVelocity(part1.getLinearVelocity());
        part2.setAngularVelocity(part1.getAngularVelocity());
        part2.setActive(true);
    }

    /**
     * Only barrels active now turn dynamic; setPosition makes a reused barrel static again.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (barrelList.get(i).isActive()) {
                barrelList.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

    /**
     * Returns the full height, 1.0 m, not the half-extent used for the physics box.
     */
    public float getHeight() {
        return height * 2f;
    }
}
