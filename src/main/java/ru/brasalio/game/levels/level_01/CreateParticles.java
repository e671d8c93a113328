/*
 * Shows dirt and spark particles where the vehicle scrapes the ground, using two fixed pools of 50
 * inactive Box2D sensor bodies each. Each draw call reads the contact listener's wheel- and
 * carcase-against-ground flags and estimates a scrape intensity for each reported contact. Above a
 * threshold, it takes the next body from a pool round-robin, moves it to the contact point and
 * shoots it off. drawParticles then switches off bodies that left the view around the camera and
 * draws the rest as sprites sized and placed from their physics state.
 */
package ru.brasalio.game.levels.level_01;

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

    private float intensity;

    /**
     * Size of each pool; every body is created once in the constructor and then reused.
     */
    private int MAX_PARTICLES = 50;

    /**
     * Intensity thresholds and radius ranges; a particle's radius is picked between min and min +
     * max.
     */
    private float thresholdDirt = 0.6f, thresholdSpark = 0.2f, dirtMinSize = 0.02f, dirtMaxSize = 0.05f, sparkMinSize = 0.01f, sparkMaxSize = 0.06f;

    public enum ParticleType {
        DIRT,
        SPARK
    }

    private World world;
    private OrthographicCamera camera;
    private MyContactListener_01 contactListener;

    private ArrayList<Body> dirtParticles;
    private ArrayList<Body> sparkParticles;

    private Sprite dirtSprite, sparkSprite;

    /**
     * Next pool slot to reuse per type; spawnParticle wraps it back to 0 before reading.
     */
    private int nextIndexSpark, nextIndexDirt;

    private Vector2 tempPosition;
    private Vector2 contactPoint;

    public CreateParticles(GameWorld gameWorld) {

        world = gameWorld.getWorld();

        camera = gameWorld.getCamera();
        contactListener = (MyContactListener_01) gameWorld.getMyContactListener();

        dirtParticles = new ArrayList<Body>();

        sparkParticles = new ArrayList<Body>();

        dirtSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("dirt"));

        sparkSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("spark"));

        nextIndexSpark = 0;
        nextIndexDirt = 0;

        tempPosition = new Vector2();
        contactPoint = new Vector2();

        // Fills both pools up front, so spawning never creates bodies.
        for (int i = 0; i < MAX_PARTICLES; i++) {
            dirtParticles.add(createParticle(ParticleType.DIRT));
            sparkParticles.add(createParticle(ParticleType.SPARK));
        }

    }

    /**
     * Intensity is the relative speed of the two bodies at the contact point times both frictions.
     * For example, velocities (3, 0) and (0, 0) with frictions 0.5 and 0.8 give 3 × 0.4 = 1.2,
     * above the 0.6 dirt threshold, so a particle spawns. A null fixture or point skips the check.
     */
    private void checkParticleGeneratingContacts(Fixture fixtureA, Fixture fixtureB, Vector2 contactPoint, ParticleType particleType, float threshold) {
        Vector2 localVelocityA;
        Vector2 localVelocityB;
        if (fixtureA != null && fixtureB != null && contactPoint != null) {
            localVelocityA = fixtureA.getBody().getLinearVelocityFromWorldPoint(contactPoint);
            localVelocityB = fixtureB.getBody().getLinearVelocityFromWorldPoint(contactPoint);
            intensity = localVelocityA.dst(localVelocityB) * fixtureA.getFriction() * fixtureB.getFriction();
            if (intensity > threshold) {
                spawnParticle(particleType, contactPoint, localVelocityA, localVelocityB);
            }
        }
    }

    private Body createParticle(ParticleType particleType) {
        Body b;
        CircleShape particleShape = new CircleShape();
        particleShape.setRadius(0.1f);
        FixtureDef particleFixture = new FixtureDef();
        particleFixture.density = 0.5f;
        particleFixture.filter.categoryBits = 2;
        // Group -1 stops pool bodies from colliding with each other, mask 1 limits contacts to
        // category-1 fixtures, and as sensors they produce no collision response.
        particleFixture.filter.groupIndex = -1;
        particleFixture.filter.maskBits = 1;
        particleFixture.isSensor = true;
        particleFixture.shape = particleShape;
        BodyDef particleBodyDefinition = new BodyDef();
        particleBodyDefinition.type = BodyDef.BodyType.DynamicBody;
        // Bodies start inactive and parked at (-20, -20) until spawnParticle activates them.
        particleBodyDefinition.active = false;
        if (particleType == ParticleType.SPARK) {
            // Sparks fall with 0.6 of gravity, dirt with full gravity.
            particleBodyDefinition.gravityScale = 0.6f;
        }else if (particleType == ParticleType.DIRT){
            particleBodyDefinition.gravityScale = 1.0f;
        }
        b = world.createBody(particleBodyDefinition);
        b.setTransform(-20, -20, 0.0f);
        b.createFixture(particleFixture);
        particleShape.dispose();
        return b;
    }

    private void spawnParticle(ParticleType particleType, Vector2 contactPoint, Vector2 localVelocityA, Vector2 localVelocityB) {
        Body b;
        Vector2 shootDirection;

        if (particleType == ParticleType.SPARK) {
            // The index wraps to 0 once it reaches the pool's size, so spawns cycle through indices
            // 0..49.
            if (nextIndexSpark >= sparkParticles.size()) {
                nextIndexSpark = 0;
            }
            b = sparkParticles.get(nextIndexSpark);
        } else if (particleType == ParticleType.DIRT) {
            if (nextIndexDirt >= dirtParticles.size()) {
                nextIndexDirt = 0;
            }
            b = dirtParticles.get(nextIndexDirt);
        } else {
            // Any other type reuses the current dirt slot.
            b = dirtParticles.get(nextIndexDirt);
        }

        // Clears the reused body's previous motion before placing it.
        b.setLinearVelocity(0, 0);
        b.setAngularVelocity(0);
        float rotation = (float) (Math.random() * 360);
        // degrees to radians
        b.setTransform(contactPoint.x, contactPoint.y, rotation * MathUtils.degreesToRadians);
        b.setActive(true);
        // Vector2.add works in place, so shootDirection is localVelocityA itself, now holding the
        // sum of both velocities.
        shootDirection = localVelocityA.add(localVelocityB);

        if (particleType == ParticleType.SPARK) {
            // Sparks keep the full summed velocity plus a random push of -2 to 2 in x and 1.5 to
            // 4.5 in y; the radius lands between 0.01 and 0.07.
            shootDirection.x += (float) (Math.random() * 4) - 2;
            shootDirection.y += (float) (Math.random() * 3) + 1.5f;
            b.setLinearVelocity(shootDirection);
            b.getFixtureList().first().getShape().setRadius((float) (Math.random() * sparkMaxSize) + sparkMinSize);
            nextIndexSpark++;
        } else if (particleType == ParticleType.DIRT) {
            // Dirt keeps 30% of the summed velocity plus -1 to 1 in x and 1 to 3 in y; the radius
            // lands between 0.02 and 0.07.
            shootDirection.set(shootDirection.x * 0.3f, shootDirection.y * 0.3f);
            shootDirection.x += (float) (Math.random() * 2) - 1;
            shootDirection.y += (float) (Math.random() * 2) + 1;
            b.setLinearVelocity(shootDirection);
            b.getFixtureList().first().getShape().setRadius((float) (Math.random() * dirtMaxSize) + dirtMinSize);
            nextIndexDirt++;
        }
        // Spins the particle against its horizontal direction of travel, scaled down by 25.
        b.applyTorque(-shootDirection.x/25, true);
    }

    private void drawParticles(ArrayList<Body> array, Sprite sprite, SpriteBatch batch, float deltaTime) {

        for (int i = 0; i < array.size(); i++) {
            // Bodies more than 6 × zoom world units left or right of the camera, or 4 × zoom above
            // or below it, are switched off and skipped until reused.
            if (array.get(i).getPosition().x < camera.position.x - camera.zoom * 6 || array.get(i).getPosition().x > camera.position.x + camera.zoom * 6 || array.get(i).getPosition().y < camera.position.y - camera.zoom * 4 || array.get(i).getPosition().y > camera.position.y + camera.zoom * 4) {
                array.get(i).setActive(false);
            }
            if (array.get(i).isActive()) {
                // The spark pool is told apart by its sprite; sparks shrink by 0.1 radius per
                // second until they reach 0, while dirt keeps its size.
                if ((sprite.equals(sparkSprite)) && (array.get(i).getFixtureList().first().getShape().getRadius() > 0)) {
                    array.get(i).getFixtureList().first().getShape().setRadius(Math.max(0f, array.get(i).getFixtureList().first().getShape().getRadius() - 0.1f * deltaTime));
                }
                // One world unit maps to 80 pixels, divided by zoom: a 0.05 radius at zoom 1 gives
                // an 8 × 8 sprite.
                sprite.setSize(array.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom, array.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(array.get(i).getPosition().x * 80f, array.get(i).getPosition().y * 80f);
                // Converts to screen space with the camera centre at (400, 240): x becomes (worldX
                // - cameraX) × 80 / zoom + 400 - width / 2, so a particle at the camera centre
                // with an 8 pixel sprite lands at (396, 236).
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
                // radians to degrees
                sprite.setRotation(array.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    public void draw(SpriteBatch batch, float deltaTime) {

        // A zero deltaTime skips spawning and spark shrinking, but existing particles are still
        // drawn.
        if (deltaTime != 0) {
            // All three contact kinds spawn dirt and test against the dirt threshold.
            if (contactListener.isRearWheelVsGround) {
                checkParticleGeneratingContacts(
                        contactListener.fixtureARearWheelVsGround,
                        contactListener.fixtureBRearWheelVsGround,
                        contactListener.vectorRearWheelVsGround,
                        ParticleType.DIRT, thresholdDirt);
            }
            if (contactListener.isFrontWheelVsGround) {
                checkParticleGeneratingContacts(
                        contactListener.fixtureAFrontWheelVsGround,
                        contactListener.fixtureBFrontWheelVsGround,
                        contactListener.vectorFrontWheelVsGround,
                        ParticleType.DIRT, thresholdDirt);
            }
            if (contactListener.isCarcaseVsGround) {
                checkParticleGeneratingContacts(
                        contactListener.fixtureACarcaseVsGround,
                        contactListener.fixtureBCarcaseVsGround,
                        contactListener.vectorCarcaseVsGround,
                        ParticleType.DIRT, thresholdDirt);
            }
        }

        // Dirt is drawn before sparks, so sparks appear on top.
        drawParticles(dirtParticles, dirtSprite, batch, deltaTime);

        drawParticles(sparkParticles, sparkSprite, batch, deltaTime);

    }


}
