/*
 * Produces dirt and spark effects from Box2D contacts and draws them with sprites. The constructor
 * builds two fixed pools of inactive sensor bodies. Each draw call reads the contact listener's
 * wheel and carcase ground contacts, spawns a particle when the friction-weighted relative speed
 * at the contact is high enough, then culls, shrinks and renders the pooled bodies. Physics units
 * are converted to pixels at 80 per meter, and the contact listener's fields must be current
 * before draw runs.
 */
package ru.brasalio.game.levels.level_03;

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
    private World                    world;
    private OrthographicCamera       camera;
    private MyContactListener_03     contactListener;
    private float                    intensity;
    /**
     * Pool size per type: 50 dirt and 50 spark bodies are created up front, and no more are ever
     * created.
     */
    private int                      MAX_PARTICLES = 50; // number of each
    /**
     * Compared against intensity; for example, a relative speed of 2 with frictions 0.5 and 0.3
     * gives 0.3, which is above 0.2, so a particle spawns.
     */
    private float                    thresholdDirt = 0.2f;
    private float                    thresholdSpark = 0.2f;
    private ArrayList<Body>          dirtParticles;
    private ArrayList<Body>          sparkParticles;
    private Sprite                   dirtSprite;
    private Sprite                   sparkSprite;
    /**
     * Round-robin cursors into the pools: once all 50 are in use, the oldest spawned body is the
     * next one reused.
     */
    private int                      nextIndexSpark;
    private int                      nextIndexDirt;
    /**
     * Scratch vector reused for every particle in drawParticles, so drawing allocates nothing per
     * frame.
     */
    private Vector2                  tempPosition;
    private Vector2                  contactPoint;
    /**
     * Spawned radius is random times max plus min, so dirt radii fall in [0.02, 0.08) and spark
     * radii in [0.04, 0.12).
     */
    private float                    dirtMinSize = 0.02f;
    private float                    dirtMaxSize = 0.06f;
    private float                    sparkMinSize = 0.04f;
    private float                    sparkMaxSize = 0.08f;

    public enum ParticleType {
        DIRT, SPARK
    }
    /**
     * The listener cast throws ClassCastException unless the game world supplies a
     * MyContactListener_03.
     */
    public CreateParticles(GameWorld parentWorld) {
        world = parentWorld.getWorld();
        camera = parentWorld.getCamera();
        contactListener = (MyContactListener_03) parentWorld.getMyContactListener();
        dirtParticles = new ArrayList<>();
        sparkParticles = new ArrayList<>();
        dirtSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("dirt"));
        sparkSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("spark"));
        nextIndexSpark = 0;
        nextIndexDirt = 0;
        tempPosition = new Vector2();
        contactPoint = new Vector2();
        for (int i = 0; i < MAX_PARTICLES; i++) {               // create the particle pools
            dirtParticles.add(createParticle(ParticleType.DIRT));
            sparkParticles.add(createParticle(ParticleType.SPARK));
        }
    }

    /**
     * Does nothing when either fixture or the point is null. Intensity is the distance between the
     * two bodies' velocities at the contact point, scaled by both frictions.
     */
    private void checkParticleGeneratingContacts(Fixture fixtureA, Fixture fixtureB, Vector2 contactPoint,
                                                 ParticleType type, float threshold) {
        if (fixtureA == null || fixtureB == null || contactPoint == null) {
             return;
        }
        Vector2 lvA = fixtureA.getBody().getLinearVelocityFromWorldPoint(contactPoint);
        Vector2 lvB = fixtureB.getBody().getLinearVelocityFromWorldPoint(contactPoint);

        intensity = lvA.dst(lvB) * fixtureA.getFriction() * fixtureB.getFriction();
        if (intensity > threshold) {
            spawnParticle(type, contactPoint, lvA, lvB);
        }
    }

    /**
     * Particles are sensors, so they never push other bodies. Category 2 with mask 1 limits
     * contacts to category-1 fixtures. The negative group index keeps particles from colliding
     * with each other. Sparks get gravity 0.6, so they fall slower than dirt.
     */
    private Body createParticle(ParticleType type) {
        CircleShape circle = new CircleShape();
        circle.setRadius(0.1f);

        FixtureDef particleShape = new FixtureDef();
        particleShape.density = 0.5f;
        particleShape.shape = circle;
        particleShape.isSensor = true;
        particleShape.filter.groupIndex = -1;
        particleShape.filter.categoryBits = 2;
        particleShape.filter.maskBits = 1;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        // Starts inactive, parked at (-20, -20), so it is neither simulated nor drawn until
        // spawnParticle activates it.
        def.active = false;
        if (type == ParticleType.SPARK) {
            def.gravityScale = 0.6f;
        } else if (type == ParticleType.DIRT) {
            def.gravityScale = 1;
        }

        Body body = world.createBody(def);
        body.setTransform(-20, -20, 0);
        body.createFixture(particleShape);
        // Box2D copies the shape into the fixture, so the temporary shape can be disposed here.
        circle.dispose();
        return body;
    }

    /**
     * Reuses the next pooled body of the given type, wrapping its cursor to 0 before reading it.
     */
    private void spawnParticle(ParticleType type, Vector2 position, Vector2 lvA, Vector2 lvB) {
        Body particle;
        if (type == ParticleType.SPARK) {
            if (nextIndexSpark >= sparkParticles.size()) nextIndexSpark = 0;
            particle = sparkParticles.get(nextIndexSpark);
        } else if (type == ParticleType.DIRT) {
            if (nextIndexDirt >= dirtParticles.size()) nextIndexDirt = 0;
            particle = dirtParticles.get(nextIndexDirt);
        } else {
            particle = dirtParticles.get(nextIndexDirt);
        }

        // Clears motion left over from the body's previous use before it is placed again.
        particle.setLinearVelocity(0f, 0f);
        particle.setAngularVelocity(0);
        // random angle in degrees, converted to radians
        particle.setTransform(position.x, position.y, ((float) (Math.random() * 360) + 0f) * MathUtils.degreesToRadians);
        particle.setActive(true);
        // add changes lvA in place, and the sum of both velocities becomes the launch velocity.
        Vector2 velocity = lvA.add(lvB);
        if (type == ParticleType.SPARK) {
            // Sparks get horizontal jitter in [-2, 2) and an upward boost in [1.5, 4.5).
            velocity.x += (float) (Math.random() * 4) - 2f;
            velocity.y += (float) (Math.random() * 3) + 1.5f;
            particle.setLinearVelocity(velocity);
            // The fixture's own shape radius is changed, and drawParticles reads it for the sprite
            // size.
            particle.getFixtureList().first().getShape().setRadius(
                (float) (Math.random() * sparkMaxSize) + sparkMinSize);
            nextIndexSpark++;
        } else if (type == ParticleType.DIRT) {
            // Dirt keeps 30% of the combined velocity, then gets x jitter in [-1, 1) and an upward
            // push in [1, 3).
            velocity = velocity.set(velocity.x * 0.3f, velocity.y * 0.3f);
            velocity.x += (float) (Math.random() * 2) - 1f;
            velocity.y += (float) (Math.random() * 2) + 1f;
            particle.setLinearVelocity(velocity);
            particle.getFixtureList().first().getShape().setRadius(
                (float) (Math.random() * dirtMaxSize) + dirtMinSize);
            nextIndexDirt++;
        }
        // Spins against the horizontal motion; for example, velocity.x of 5 gives a torque of
        // -0.2.
        particle.applyTorque(-velocity.x / 25f, true );
    }

    private void drawParticles(ArrayList<Body> particles, Sprite sprite, SpriteBatch spriteBatch, float deltaTime) {
        for (int i = 0; i < particles.size(); i++) {
            // deactivate particles that left the visible area
            if (particles.get(i).getPosition().x < camera.position.x - camera.zoom * 6f
                || particles.get(i).getPosition().x > camera.position.x + camera.zoom * 6f
                || particles.get(i).getPosition().y < camera.position.y - camera.zoom * 4f
                || particles.get(i).getPosition().y > camera.position.y + camera.zoom * 4f) {
                    // Culls outside 6 zoom units horizontally and 4 vertically around the camera;
                    // at zoom 1 with the camera at x 10, bodies outside [4, 16] stop. They stay in
                    // the pool and can be reused.
                    particles.get(i).setActive(false);
            }
            if (particles.get(i).isActive()) {
                // Only sparks shrink, by 0.1 per second, clamped at 0; a radius of 0.08 reaches
                // zero after 0.8 seconds.
                if (sprite.equals(sparkSprite)) {
                    if (particles.get(i).getFixtureList().first().getShape().getRadius() > 0 ) {
                        particles.get(i).getFixtureList().first().getShape().setRadius(
                            Math.max(0f, particles.get(i).getFixtureList().first().getShape().getRadius() - (0.1f * deltaTime)));
                    }
                }
                // Pixel size is the diameter times 80 divided by zoom; a radius of 0.05 at zoom 1
                // gives 8 px.
                sprite.setSize(
                    particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom,
                    particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(
                    particles.get(i).getPosition().x * 80f,     // mt to px
                    particles.get(i).getPosition().y * 80f
                );
                // Converts to an 800x480 screen space centered on the camera. With the camera at
                // (10, 5) and zoom 1, a body at (10, 5) maps to (400, 240), minus half the sprite
                // size so the sprite is centered.
                sprite.setPosition(     // sprite position and sprite image correation
                    (tempPosition.x - (sprite.getWidth() / 2 * camera.zoom) - camera.position.x * 80f
                        + camera.zoom * 400f) / camera.zoom,
                    (tempPosition.y - (sprite.getHeight() / 2 * camera.zoom) - camera.position.y * 80f
                        + camera.zoom * 240f) / camera.zoom

                );
                // Box2D angles are in radians, but Sprite rotation takes degrees.
                sprite.setRotation(particles.get(i).getAngle() * MathUtils.radiansToDegrees);

                sprite.draw(spriteBatch);
            }
        }
    }

    /**
     * Call once per frame after the physics step; a deltaTime of 0 still draws, but spawns nothing
     * and shrinks no sparks.
     */
    public void draw(SpriteBatch spriteBatch, float deltaTime) {

        if (deltaTime != 0) {                                       // spawn particles only while time runs
            // Both wheel contacts with the ground throw dirt, and the carcase contact throws
            // sparks, each with its own threshold.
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
                    ParticleType.SPARK, thresholdSpark);
            }
        }

        // Dirt is drawn first, so sparks render on top of it.
        drawParticles(dirtParticles, dirtSprite, spriteBatch, deltaTime);
        drawParticles(sparkParticles, sparkSprite, spriteBatch, deltaTime);

    }
}
