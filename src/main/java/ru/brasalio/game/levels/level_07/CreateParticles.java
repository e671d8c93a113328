/*
 * Turns fast ground contacts of the vehicle into short-lived dirt and spark sprites by reusing two
 * fixed pools of Box2D sensor bodies instead of creating bodies during play. Each draw call first
 * reads the contact flags, fixtures and points published by the level's contact listener: wheel
 * contacts feed the dirt pool and carcase contacts feed the spark pool. A contact whose intensity
 * passes the threshold moves the next pooled body, chosen round-robin, to the contact point and
 * gives it a random spin, speed and radius. The same call then renders every active body of both
 * pools in screen pixels. It also deactivates bodies that leave a box around the camera and
 * shrinks sparks each frame.
 */
package ru.brasalio.game.levels.level_07;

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
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;

public class CreateParticles {
    private World world;
    private OrthographicCamera camera;
    private MyContactListener_07 contactListener;
    /**
     * Each pool holds MAX_PARTICLES bodies. The two next-index cursors wrap to 0, so the 51st
     * spark reuses the first spark body even if it is still flying.
     */
    private int MAX_PARTICLES = 50, nextIndexSpark, nextIndexDirt;
    private float intensity;
    /**
     * Spawned radius is random*max + min. Dirt therefore lands in [0.04, 0.12) and sparks in
     * [0.06, 0.18); with random 0.5, dirt gets 0.04 + 0.04 = 0.08.
     */
    private float thresholdDirt = 0.2f, thresholdSpark = 0.2f, dirtMinSize = 0.04f, dirtMaxSize = 0.08f, sparkMinSize = 0.06f, sparkMaxSize = 0.12f;
    private ArrayList<Body> dirtParticles, sparkParticles;
    private Sprite dirtSprite, sparkSprite;
    /**
     * Scratch vector overwritten for every drawn particle rather than allocated per frame.
     */
    private Vector2 tempPosition;
    private Vector2 contactPoint;

    public CreateParticles(GameWorld level) {
        this.world = level.getWorld();
        this.camera = level.getCamera();
        // The cast requires the level's listener to be a MyContactListener_07; any other type
        // throws ClassCastException here.
        this.contactListener = (MyContactListener_07) level.getMyContactListener();
        dirtParticles = new ArrayList<>();
        sparkParticles = new ArrayList<>();

        dirtSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("dirt"));
        sparkSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("spark"));

        nextIndexSpark = 0;
        nextIndexDirt = 0;
        tempPosition = new Vector2();
        contactPoint = new Vector2();

        // Both pools are filled here, so spawnParticle can always index into a non-empty list.
        for (int i = 0; i < MAX_PARTICLES; i++){
            dirtParticles.add(createParticle(ParticleType.DIRT));
            sparkParticles.add(createParticle(ParticleType.SPARK));
        }
    }

    /**
     * Intensity is the relative speed of the two bodies at the contact point times both frictions.
     * For example, 2 m/s with frictions 0.5 and 0.4 gives 0.4, which is above 0.2 and spawns. A
     * missing fixture or point makes the method return without spawning.
     */
    private void checkParticleGeneratingContacts(Fixture fixtureA, Fixture fixtureB, Vector2 worldPoint, ParticleType particleType, float threshold){
        if (fixtureA == null || fixtureB == null || worldPoint == null) return;
        Body bodyA = fixtureA.getBody();
        Body bodyB = fixtureB.getBody();
        Vector2 linVelA = bodyA.getLinearVelocityFromWorldPoint(worldPoint);
        Vector2 linVelB = bodyB.getLinearVelocityFromWorldPoint(worldPoint);
        intensity = linVelA.dst(linVelB) * fixtureA.getFriction() * fixtureB.getFriction();
        if (intensity > threshold) spawnParticle(particleType, worldPoint, linVelA, linVelB);
    }

    /**
     * Each particle is a sensor circle in category 0x0002 that only pairs with category 0x0001.
     * Group -1 keeps particles from pairing with each other. The body starts inactive and parked
     * at (-20, -20). Sparks use a gravity scale of 0.6, so they fall slower than dirt.
     */
    private Body createParticle(ParticleType particleType){
        CircleShape shape = new CircleShape();
        shape.setRadius(0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.5f;
        fixtureDef.filter.categoryBits = (short) 0x0002; // 0000000000000010
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.filter.maskBits = (short) 0x0001;
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = false;
        if (particleType == ParticleType.SPARK) bodyDef.gravityScale = 0.6f;
        if (particleType == ParticleType.DIRT)  bodyDef.gravityScale = 1f;

        Body body = world.createBody(bodyDef);
        body.setTransform(-20, -20, 0);
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the local shape can be freed; later radius
        // changes go through the fixture's own shape.
        shape.dispose();
        return body;
    }

    /**
     * Picks the body at the pool's cursor and resets its motion. It then places the body at the
     * contact point with an angle drawn from 0–360 degrees and converted to radians, and activates
     * it before launching it.
     */
    private void spawnParticle(ParticleType particleType, Vector2 position, Vector2 linVelA, Vector2 linVelB){

        Body body = null;

        if (particleType == ParticleType.SPARK) {
            if (nextIndexSpark >= sparkParticles.size()) nextIndexSpark = 0;
            body = sparkParticles.get(nextIndexSpark);
        } else if (particleType == ParticleType.DIRT) {
            if (nextIndexDirt >= dirtParticles.size()) nextIndexDirt = 0;
            body = dirtParticles.get(nextIndexDirt);
        } else {
            body = dirtParticles.get(nextIndexDirt);
        }

        body.setLinearVelocity(0, 0);
        body.setAngularVelocity(0);
        body.setTransform(position.x, position.y, (0.0f + (float) (Math.random()*360)) * MathUtils.degreesToRadians);
        body.setActive(true);

        // add() writes into linVelA, so the caller's vector now holds the sum of both bodies'
        // velocities.
        Vector2 velocity = linVelA.add(linVelB);
        if (particleType == ParticleType.SPARK) {
            // Sparks keep the full summed velocity, plus x jitter in [-2, 2) and an upward kick in
            // [1.5, 4.5).
            velocity.x += (float) (Math.random() * 4) - 2.0f;
            velocity.y += (float) (Math.random() * 3) + 1.5f;
            body.setLinearVelocity(velocity);
            // Drawing size is taken from this radius, so this one value sets both the sensor size
            // and the sprite size.
            body.getFixtureList().first().getShape().setRadius((float) (Math.random() * sparkMaxSize) + sparkMinSize);
            nextIndexSpark++;
        } else if (particleType == ParticleType.DIRT) {
            // Dirt keeps 30% of the summed velocity. A sum of (5, 0) becomes (1.5, 0) before x
            // jitter in [-1, 1) and a lift in [1, 3) are added.
            velocity = velocity.set(velocity.x * 0.3f, velocity.y * 0.3f);
            velocity.x += (float) (Math.random() * 2.0f) - 1.0f;
            velocity.y += (float) (Math.random() * 2.0f) + 1.0f;
            body.setLinearVelocity(velocity);
            body.getFixtureList().first().getShape().setRadius((float) (Math.random() * dirtMaxSize) + dirtMinSize);
            nextIndexDirt++;
        }

        // spin against the horizontal direction of flight
        body.applyTorque(-velocity.x / 25f, true);
    }

    /**
     * Bodies are deactivated once they are more than 6*zoom units away horizontally or 4*zoom
     * vertically from the camera centre. Deactivated bodies stay where they are, are skipped here,
     * and wait for reuse.
     */
    private void drawParticles(ArrayList<Body> particles, Sprite sprite, SpriteBatch spriteBatch, float dt){

        for (int i = 0; i < particles.size(); i++) {

            // проверка, если частица ушла за границы камеры, сделать неактивной
            if (particles.get(i).getPosition().x < camera.position.x - 6 * camera.zoom || particles.get(i).getPosition().x > camera.position.x + 6 * camera.zoom)
                particles.get(i).setActive(false);
            if (particles.get(i).getPosition().y < camera.position.y - 4 * camera.zoom || particles.get(i).getPosition().y > camera.position.y + 4 * camera.zoom)
                particles.get(i).setActive(false);

            // проверка активности
            if (particles.get(i).isActive()) {

                // Only the spark pool shrinks, by 0.1 radius per second, clamped at 0. A 0.12
                // spark shrinks to zero size after 1.2 s but stays active until it leaves the
                // view.
                if (sprite.equals(sparkSprite)) { // уменьшение размера только для SPARK
                    // уменьшение размера
                    if (particles.get(i).getFixtureList().first().getShape().getRadius() > 0)
                        particles.get(i).getFixtureList().first().getShape().setRadius(Math.max(0f, particles.get(i).getFixtureList().first().getShape().getRadius() - 0.1f * dt));
                }

                // At 80 pixels per world unit, a radius of 0.1 at zoom 1 gives a 16-pixel sprite.
                sprite.setSize(2 * particles.get(i).getFixtureList().first().getShape().getRadius() * 80f / camera.zoom, 2 * particles.get(i).getFixtureList().first().getShape().getRadius() * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
                tempPosition.set(particles.get(i).getPosition().x * 80f, particles.get(i).getPosition().y * 80f);
                // Converts to pixels relative to the camera centre, with an offset of 400 and 240
                // pixels. A particle at camera x with width 16 and zoom 1 gets x = (800·k − 8 −
                // 800·k + 400) / 1 = 392, centring the sprite on 400.
                sprite.setPosition((tempPosition.x - sprite.getWidth()/2f * camera.zoom - camera.position.x * 80f + 400f * camera.zoom) / camera.zoom, (tempPosition.y - sprite.getHeight()/2f * camera.zoom - camera.position.y * 80f + 240f * camera.zoom) / camera.zoom);
                sprite.setRotation(particles.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(spriteBatch);
            }
        }

    }

    /**
     * Spawning runs before drawing, so new particles appear in the same frame. A dt of 0 skips
     * spawning and spark shrinking but still draws. Sparks are drawn after dirt, so they appear on
     * top.
     */
    public void draw(SpriteBatch spriteBatch, float dt) {

        if (dt != 0) {
            if (contactListener.isRearWheelVsGround) {
                checkParticleGeneratingContacts(contactListener.fixtureARearWheelVsGround, contactListener.fixtureBRearWheelVsGround, contactListener.vectorRearWheelVsGround, ParticleType.DIRT, thresholdDirt);
            }

            if (contactListener.isFrontWheelVsGround) {
                checkParticleGeneratingContacts(contactListener.fixtureAFrontWheelVsGround, contactListener.fixtureBFrontWheelVsGround, contactListener.vectorFrontWheelVsGround, ParticleType.DIRT, thresholdDirt);
            }

            if (contactListener.isCarcaseVsGround) {
                checkParticleGeneratingContacts(contactListener.fixtureACarcaseVsGround, contactListener.fixtureBCarcaseVsGround, contactListener.vectorCarcaseVsGround, ParticleType.SPARK, thresholdSpark);
            }
        }

        drawParticles(dirtParticles, dirtSprite, spriteBatch, dt);
        drawParticles(sparkParticles, sparkSprite, spriteBatch, dt);

    }

    public enum ParticleType {
        DIRT, SPARK
    }

}
