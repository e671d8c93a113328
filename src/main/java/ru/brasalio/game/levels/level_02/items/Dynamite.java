/*
 * Keeps pools of fifteen dynamite bodies and fifteen explosion effects, each effect being a smoke
 * circle paired with a fire circle. setPosition places a free dynamite and registers it in the
 * contact listener's dynamite map. Each update explodes the bodies the listener queued for
 * destruction and recycles dynamites far behind the car. It then grows every active smoke and fire
 * radius until it passes its maximum, at which point the circle resets and deactivates. draw
 * renders the dynamite sticks, and drawDetonation renders the circles with alpha fading as they
 * grow. setDynamic hands every placed dynamite over to the physics simulation.
 */
package ru.brasalio.game.levels.level_02.items;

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
import ru.brasalio.game.levels.level_02.MyContactListener_02;
import ru.brasalio.game.vehicles.Auto;

public class Dynamite {
    /**
     * With ratio 1, width and height are the box half-extents, giving a 0.5 by 0.3 stick.
     */
    private float ratio = 1;
    private float width = 0.25f;
    private float height = 0.15f;
    /**
     * These are scratch values, overwritten for each circle in drawDetonation.
     */
    private float alphaSmoke;
    private float alphaFire;
    /**
     * Sets both pool sizes; the dynamite and detonation pools each get this many entries.
     */
    private int quantity = 15;
    /**
     * Smoke grows from 1 to 6 and fire from 0.2 to 3. The start radii are also the values restored
     * when an effect ends.
     */
    private float radiusSmoke = 1;
    private float radiusBigSmoke = 6;
    private float radiusFire = 0.2f;
    private float radiusBigFire = 3;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_02 listener;

    private Sprite dynamiteSprite;
    private Sprite smokeSprite;
    private Sprite fireSprite;

    private Vector2 tempPosition;

    private ArrayList<Body> dynamiteList;
    /**
     * Each pair holds the smoke sensor at index 0 and the fire circle at index 1. Each body's
     * active flag marks it as in use.
     */
    private ArrayList<ArrayList<Body>> detonationList;


    public Dynamite(GameWorld world) {
        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        this.auto = world.getAuto();
        this.listener = (MyContactListener_02) world.getMyContactListener();

        this.dynamiteSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("dynamite"));
        this.smokeSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("smoke"));
        this.fireSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("fire"));

        this.tempPosition = new Vector2();

        dynamiteList = new ArrayList<>();
        detonationList = new ArrayList<>();

        for (int i = 0; i < quantity; i++) {
            dynamiteList.add(createDynamite());
            detonationList.add(createDetonation());
        }
    }

    /**
     * The stick is parked at (-100, -100) and inactive. Its "dynamite" user data lets the contact
     * listener identify its fixture.
     */
    private Body createDynamite(){
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width * ratio, height * ratio);
        FixtureDef def = new FixtureDef();
        def.restitution = 0.4f;
        def.friction = 0.8f;
        def.density = 0.5f;
        def.shape = shape;
        BodyDef def1 = new BodyDef();
        def1.type = BodyDef.BodyType.StaticBody;
        def1.position.set(-100, -100);
        Body body = world.createBody(def1);
        body.createFixture(def);
        body.getFixtureList().first().setUserData("dynamite");
        body.setActive(false);
        shape.dispose();
        return body;
    }

    /**
     * The smoke is a dynamic sensor with gravity scaled to 0.1, while the fire is a solid
     * kinematic circle. Both are parked and inactive.
     */
    private ArrayList<Body> createDetonation(){
        CircleShape shape = new CircleShape();
        shape.setRadius(radiusSmoke);
        FixtureDef def = new FixtureDef();
        def.isSensor = true;
        def.shape = shape;
        BodyDef def1 = new BodyDef();
        def1.type = BodyDef.BodyType.DynamicBody;
        def1.position.set(-100, -100);
        def1.gravityScale = 0.1f;
        Body body = world.createBody(def1);
        body.createFixture(def);
        body.setActive(false);
        shape.dispose();

        CircleShape shape1 = new CircleShape();
        shape1.setRadius(radiusFire);
        FixtureDef def2 = new FixtureDef();
        def2.shape = shape1;
        BodyDef def3 = new BodyDef();
        def3.type = BodyDef.BodyType.KinematicBody;
        def3.position.set(-100, -100);
        def3.gravityScale = 0.05f;
        Body body1 = world.createBody(def3);
        body1.createFixture(def2);
        body1.setActive(false);
        shape1.dispose();

        ArrayList<Body> list = new ArrayList<>();
        list.add(body);
        list.add(body1);

        return list;
    }

    /**
     * This uses the first free stick and puts its bottom edge on y. The type is reset to static
     * because setDynamic may have changed it during a previous use.
     */
    public void setPosition(float x, float y){
        for (int i = 0; i < dynamiteList.size(); i++) {
            if (!dynamiteList.get(i).isActive()){
                dynamiteList.get(i).setTransform(x, y + height, 0);
                dynamiteList.get(i).setType(BodyDef.BodyType.StaticBody);
                dynamiteList.get(i).setActive(true);
                listener.getDynamiteMap().put(dynamiteList.get(i), 0f);
                break;
            }
        }
    }

    /**
     * Queued explosions are handled first, then recycling, then radius growth.
     */
    public void update(float deltaTime){
        if (listener.getDynamiteForDestroy().size() > 0){
            for (int i = 0; i < listener.getDynamiteForDestroy().size(); i++) {
                // getBang runs before the body is deactivated because it copies the body's
                // position, angle and angular velocity. Clearing the list afterwards makes each
                // queued body explode once.
                getBang(listener.getDynamiteForDestroy().get(i));
                listener.getDynamiteForDestroy().get(i).setActive(false);
            }
            listener.getDynamiteForDestroy().clear();
        }

        for (int i = 0; i < dynamiteList.size(); i++) {
            // A stick more than 50 world units behind the car's carcase is freed for reuse.
            if (dynamiteList.get(i).isActive() && dynamiteList.get(i).getPosition().x + 50f < auto.getCarcase().getPosition().x){
                dynamiteList.get(i).setActive(false);
            }
        }

        for (int i = 0; i < detonationList.size(); i++) {
            if (detonationList.get(i).get(0).isActive()){
                // The growth rate is (6 + 0.01 - 1) * 36 / 1 / 100 = 1.8036 per second, so smoke
                // takes about 2.77 s to go from 1 to 6.
                detonationList.get(i).get(0).getFixtureList().first().getShape().setRadius(detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() + deltaTime * (radiusBigSmoke + 0.01f - radiusSmoke) * radiusBigSmoke * radiusBigSmoke / radiusSmoke / radiusSmoke / 100);
                if (detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() > radiusBigSmoke){
                    // The radius goes back to its start value so the next explosion begins small.
                    detonationList.get(i).get(0).getFixtureList().first().getShape().setRadius(radiusSmoke);
                    detonationList.get(i).get(0).setActive(false);
                }
            }
            if (detonationList.get(i).get(1).isActive()){
                // The rate is (3 + 2 - 0.2) * 9 / 0.04 / 100 = 10.8 per second, so fire takes
                // about 0.26 s to go from 0.2 to 3.
                detonationList.get(i).get(1).getFixtureList().first().getShape().setRadius(detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() + deltaTime * (radiusBigFire + 2f - radiusFire) * radiusBigFire * radiusBigFire / radiusFire / radiusFire / 100);
                if (detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() > radiusBigFire){
                    detonationList.get(i).get(1).getFixtureList().first().getShape().setRadius(radiusFire);
                    detonationList.get(i).get(1).setActive(false);
                }
            }
        }
    }

    /**
     * At zoom 1 the stick sprite is 40 by 24 px, its full box size times 80.
     */
    @SuppressWarnings("Duplicates")
    public void draw() {

        for (int i = 0; i < dynamiteList.size(); i++) {
            if (dynamiteList.get(i).isActive()) {
                dynamiteSprite.setSize(width * 2 * ratio * 80 / camera.zoom, height * 2 * ratio * 80 / camera.zoom);
                dynamiteSprite.setOrigin(dynamiteSprite.getWidth() / 2, dynamiteSprite.getHeight() / 2);
                tempPosition.set(dynamiteList.get(i).getPosition().x * 80, dynamiteList.get(i).getPosition().y * 80);
                dynamiteSprite.setPosition((tempPosition.x - dynamiteSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - dynamiteSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                dynamiteSprite.setRotation(dynamiteList.get(i).getAngle() * MathUtils.radiansToDegrees);
                dynamiteSprite.draw(batch);

            }
        }
    }

    public void drawDetonation() {

        for (int i = 0; i < detonationList.size(); i++) {
            if (detonationList.get(i).get(0).isActive()) {
                // Smoke stays opaque until radius 3, then fades as 1 - sqrt((r - 3) / 3). For
                // example, r = 4.5 gives about 0.29 and r = 6 gives 0, and the result is clamped
                // to [0, 1].
                if (detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() < 3){
                    alphaSmoke = 1;
                } else {
                    alphaSmoke = (float) (1 - Math.sqrt((detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius()- 3)/(radiusBigSmoke - 3)));
                }
                if (alphaSmoke > 1){alphaSmoke = 1;}
                if (alphaSmoke < 0){alphaSmoke = 0;}
                smokeSprite.setAlpha(alphaSmoke);

                // The sprite spans the circle's current diameter.
                smokeSprite.setSize(detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom
                                          , detonationList.get(i).get(0).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom);
                smokeSprite.setOrigin(smokeSprite.getWidth() / 2, smokeSprite.getHeight() / 2);
                tempPosition.set(detonationList.get(i).get(0).getWorldCenter().x * 80, detonationList.get(i).get(0).getWorldCenter().y * 80);
                smokeSprite.setRotation(detonationList.get(i).get(0).getAngle() * MathUtils.radiansToDegrees);
                smokeSprite.setPosition((tempPosition.x - smokeSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - smokeSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                smokeSprite.draw(batch);
            }

            if (detonationList.get(i).get(1).isActive()) {
                // Fire stays opaque below radius 1, then fades as 1 - sqrt((r - 1) / 2). For
                // example, r = 2 gives about 0.29.
                if (detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() < 1){
                    alphaFire = 1;
                } else {
                    alphaFire = (float) (1 - Math.sqrt((detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() - 1)/(radiusBigFire - 1)));
                }
                if (alphaFire > 1){alphaFire = 1;}
                if (alphaFire < 0){alphaFire = 0;}
                fireSprite.setAlpha(alphaFire);

                fireSprite.setSize(detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom
                                         , detonationList.get(i).get(1).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom);
                fireSprite.setOrigin(fireSprite.getWidth() / 2, fireSprite.getHeight() / 2);
                tempPosition.set(detonationList.get(i).get(1).getWorldCenter().x * 80, detonationList.get(i).get(1).getWorldCenter().y * 80);
                fireSprite.setRotation(detonationList.get(i).get(1).getAngle() * MathUtils.radiansToDegrees);
                fireSprite.setPosition((tempPosition.x - fireSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - fireSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                fireSprite.draw(batch);
            }
        }
    }

    /**
     * This takes the first pair whose smoke body is inactive; if all fifteen are busy, the
     * explosion shows no effect.
     */
    private void getBang(Body body) {
        for (int i = 0; i < detonationList.size(); i++) {
            if (!detonationList.get(i).get(0).isActive()) {
                detonationList.get(i).get(0).setTransform(body.getPosition(), body.getAngle());
                // The smoke body is dynamic, so velocity left over from its previous use is
                // cleared first.
                detonationList.get(i).get(0).setLinearVelocity(0, 0);
                detonationList.get(i).get(0).setActive(true);
                detonationList.get(i).get(1).setTransform(body.getPosition(), body.getAngle());
                // The fire spins at a tenth of the exploding stick's angular velocity.
                detonationList.get(i).get(1).setAngularVelocity(body.getAngularVelocity() / 10);
                detonationList.get(i).get(1).setActive(true);
                break;
            }
        }
    }

    /**
     * Only sticks placed at the time of the call become dynamic and start moving under physics.
     * Free sticks stay as they are until setPosition makes them static again.
     */
    public void setDynamic(){
        for (int i = 0; i < quantity; i++) {
            if (dynamiteList.get(i).isActive()) {
                dynamiteList.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

    /**
     * Returns the full box height, twice the half-extent, which is 0.3 world units; ratio is not
     * applied.
     */
    public float getHeight() {
        return height * 2;
    }
}
