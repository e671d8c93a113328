/*
 * Spawns and draws short-lived dirt and spark particles where the vehicle touches the ground. Each
 * frame, draw reads the contact flags, fixtures and points that the level's contact listener
 * stores, and spawns a particle when the contact is rubbing hard enough. Particles come from two
 * fixed pools of 50 inactive Box2D sensor bodies, one pool per type, reused in a round-robin
 * order. Drawing then turns each active body's world position and radius into a sprite on screen.
 * Bodies that leave the area around the camera are deactivated until they are reused.
 */
package ru.brasalio.game.levels.level_04;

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
    private MyContactListener_04 myContactListener;

    /**
     * Pools of pre-built particle bodies; a body is in use only while it is active, and spawning
     * reuses slots cyclically, overwriting the oldest particle.
     */
    private ArrayList<Body> dirtParticles;
    private ArrayList<Body> sparkParticles;

    /**
     * Pool size per type; the constructor builds this many dirt bodies and this many spark bodies
     * up front.
     */
    private int MAX_PARTICLES = 50;

    /**
     * Minimum contact intensity (relative speed times both frictions) that spawns a particle; see
     * checkParticleGeneratingContacts.
     */
    private float thresholdDirt = 0.2f;
    private float thresholdSpark = 0.2f;

    /**
     * Radius bounds in world units; a spawned radius is random*max + min, so dirt falls in [0.01,
     * 0.03) and sparks in [0.06, 0.18).
     */
    private float dirtMinSize = 0.01f;
    private float dirtMaxSize = 0.02f;
    private float sparkMinSize = 0.06f;
    private float sparkMaxSize = 0.12f;

    private Sprite dirtSprite;
    private Sprite sparkSprite;

    /**
     * Round-robin cursors into each pool, wrapped to 0 in spawnParticle once they reach the pool
     * size.
     */
    private int nextIndexDirt;
    private int nextIndexSpark;
    /**
     * Reused scratch vector so that drawing allocates nothing per particle.
     */
    private Vector2 tempPosition;
    private Vector2 contactPoint;
    private float intensity;

    public static enum ParticleType {DIRT, SPARK}

    public CreateParticles(GameWorld game) {
        world = game.getWorld();
        camera = game.getCamera();
        myContactListener = (MyContactListener_04) game.getMyContactListener();
        dirtParticles = new ArrayList<Body>();
        sparkParticles = new ArrayList<Body>();

        dirtSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("dirt"));
        sparkSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("spark"));

        nextIndexSpark = 0;
        nextIndexDirt = 0;

        tempPosition = new Vector2();
        contactPoint = new Vector2();

        // Both pools are filled in the same loop, so each ends up with MAX_PARTICLES bodies.
        for (int i = 0; i < MAX_PARTICLES; i++) {
            dirtParticles.add(createParticle(ParticleType.DIRT));
            sparkParticles.add(createParticle(ParticleType.SPARK));
        }
    }

    private void drawParticles(ArrayList<Body> particles, Sprite sprite, SpriteBatch batch, float timeStep) {
        for (int i = 0; i < particles.size(); i++) {

            // particles that leave the visible area are deactivated
            if (particles.get(i).getPosition().x < camera.position.x - camera.zoom * 6 ||
                    particles.get(i).getPosition().x > camera.position.x + camera.zoom * 6 ||
                    particles.get(i).getPosition().y < camera.position.y - camera.zoom * 4 ||
                    particles.get(i).getPosition().y > camera.position.y + camera.zoom * 4) {
                particles.get(i).setActive(false);

            }
            if (particles.get(i).isActive()) {

                // sparks shrink over time
                if (sprite.equals(sparkSprite) && particles.get(i).getFixtureList().first().getShape().getRadius() > 0) {
                    particles.get(i).getFixtureList().first().getShape().setRadius(Math.max(0f, particles.get(i).getFixtureList().first().getShape().getRadius() - 0.1f * timeStep));
                }
                // Diameter in pixels at 80 pixels per world unit, scaled by zoom: radius 0.1 at
                // zoom 1 gives a 16 px sprite.
                sprite.setSize(particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom, particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);


                tempPosition.set(particles.get(i).getPosition().x * 80, particles.get(i).getPosition().y * 80);

                // This simplifies to (worldX*80 - camX*80)/zoom + 400 - width/2, which maps the
                // body centre to the screen relative to a 400x240 half-screen origin and centres
                // the sprite on it; a body at the camera's x at zoom 1 lands at 400 - width/2.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(particles.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }

        }
    }

    /**
     * Spawns a particle of the given type when the rubbing at the contact point is strong enough;
     * any null argument skips the check.
     */
    private void checkParticleGeneratingContacts(Fixture fixtureA, Fixture fixtureB, Vector2 WorldPoint, ParticleType particleType, float threshold) {
        if (fixtureA != null && fixtureB != null && WorldPoint != null) {
            Vector2 fixtureACenter = fixtureA.getBody().getLinearVelocityFromWorldPoint(WorldPoint);
            Vector2 fixtureBCenter = fixtureB.getBody().getLinearVelocityFromWorldPoint(WorldPoint);
            // Intensity is the distance between the two bodies' velocities at the contact point
            // times both frictions: a 2 m/s difference with frictions 0.5 and 0.5 gives 0.5, which
            // is above the 0.2 threshold.
            intensity = fixtureACenter.dst(fixtureBCenter) * fixtureA.getFriction() * fixtureB.getFriction();

            if (intensity > threshold) {
                spawnParticle(particleType, WorldPoint, fixtureACenter, fixtureBCenter);
            }
        }
    }

    /**
     * Builds one inactive, dynamic, circular sensor body parked at (-20, -20); its radius is set
     * at spawn time.
     */
    private Body createParticle(ParticleType type) {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.1f);
        FixtureDef fixtureDefinition = new FixtureDef();
        fixtureDefinition.density = 0.5f;
        // The particle is category 2 and only collides with category 1; the negative group index
        // keeps particles from colliding with each other, and as sensors they get no collision
        // response.
        fixtureDefinition.filter.categoryBits = 2;
        fixtureDefinition.filter.groupIndex = -1;
        fixtureDefinition.filter.maskBits = 1;
        fixtureDefinition.isSensor = true;
        fixtureDefinition.shape = circleShape;

        BodyDef definition = new BodyDef();
        definition.type = BodyDef.BodyType.DynamicBody;
        definition.active = false;
        if (type == ParticleType.SPARK) {
            // Sparks feel 60% of gravity, dirt feels all of it.
            definition.gravityScale = 0.6f;
        } else if (type == ParticleType.DIRT) {
            definition.gravityScale = 1.0f;
        }
        Body body = world.createBody(definition);
        body.setTransform(-20, -20, 0);

        body.createFixture(fixtureDefinition);
        // The fixture copies the shape, so the shape's native memory can be freed here.
        circleShape.dispose();
        return body;
    }

    /**
     * Takes the next body from the matching pool, places it at the contact point with a random
     * rotation, activates it and launches it.
     */
    private void spawnParticle(ParticleType type, Vector2 position, Vector2 fixtureACenter, Vector2 fixtureBCenter) {
        Body selected = null;
        if (type == ParticleType.SPARK) {
            if (nextIndexSpark >= sparkParticles.size()) {
                nextIndexSpark = 0;
            }
            selected = sparkParticles.get(nextIndexSpark);
        } else if (type == ParticleType.DIRT) {
            if (nextIndexDirt >= dirtParticles.size()) {
                nextIndexDirt = 0;
            }
            selected = dirtParticles.get(nextIndexDirt);
        } else {
            selected = dirtParticles.get(nextIndexDirt);
        }
        // Velocities are cleared first so no motion carries over from the body's previous use.
        selected.setLinearVelocity(0, 0);
        selected.setAngularVelocity(0);
        selected.setTransform(position.x, position.y,
                ((float) (Math.random() * 360) + 0) * MathUtils.degRad);
        selected.setActive(true);

        // add changes fixtureACenter in place and returns it, so direction is the same vector,
        // holding the sum of both contact velocities.
        Vector2 direction = fixtureACenter.add(fixtureBCenter);
        if (type == ParticleType.SPARK) {
            // Sparks add a random x in [-2, 2) and an upward kick in [1.5, 4.5) to the summed
            // velocity.
            direction.x += (float) (Math.random() * 4) - 2;
            direction.y += (float) (Math.random() * 3) + 1.5f;
            selected.setLinearVelocity(direction);
            selected.getFixtureList().first().getShape().setRadius((float) (Math.random() * sparkMaxSize) + sparkMinSize);
            nextIndexSpark++;
        } else if (type == ParticleType.DIRT) {
            // Dirt keeps 30% of the summed velocity, then gets a random x in [-1, 1) and an upward
            // kick in [1, 3).
            direction = direction.set(direction.x * 0.3f, direction.y * 0.3f);
            direction.x += (float) (Math.random() * 2) - 1;
            direction.y += (float) (Math.random() * 2) + 1;
            selected.setLinearVelocity(direction);
            selected.getFixtureList().first().getShape().setRadius((float) (Math.random() * dirtMaxSize) + dirtMinSize);
            nextIndexDirt++;
        }

        // Spin opposes horizontal travel: a direction.x of 5 applies a torque of -0.2.
        selected.applyTorque(-direction.x / 25, true);
    }

    /**
     * Must be called between batch begin and end; a zero timeStep (paused) skips spawning but
     * still draws the existing particles.
     */
    public void draw(SpriteBatch batch, float timeStep) {
        if (timeStep != 0) {
            if (myContactListener.isRearWheelVsGround) {
                checkParticleGeneratingContacts(myContactListener.fixtureARearWheelVsGround, myContactListener.fixtureBRearWheelVsGround, myContactListener.vectorRearWheelVsGround, ParticleType.DIRT, thresholdDirt);
            }
            if (myContactListener.isFrontWheelVsGround) {
                checkParticleGeneratingContacts(myContactListener.fixtureAFrontWheelVsGround, myContactListener.fixtureBFrontWheelVsGround, myContactListener.vectorFrontWheelVsGround, ParticleType.DIRT, thresholdDirt);
            }
            if (myContactListener.isCarcaseVsGround) {
                checkParticleGeneratingContacts(myContactListener.fixtureACarcaseVsGround, myContactListener.fixtureBCarcaseVsGround, myContactListener.vectorCarcaseVsGround, ParticleType.SPARK, thresholdSpark);
            }

        }
        drawParticles(dirtParticles, dirtSprite, batch, timeStep);
        drawParticles(sparkParticles, sparkSprite, batch, timeStep);
    }
}
