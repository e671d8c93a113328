package ru.brasalio.game.levels.level_05;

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

/**
 * Keeps a fixed pool of 50 dirt and 50 spark bodies, created once and reused, so spawning never
 * creates or destroys Box2D bodies during play.
 */
public class CreateParticles {

    public CreateParticles(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        // The cast requires the GameWorld's contact listener to be a MyContactListener_05; any
        // other listener throws ClassCastException here.
        contactListener =  (MyContactListener_05) gameWorld.getMyContactListener();
        dirtParticles = new ArrayList<Body>();
        sparkParticles = new ArrayList<Body>();
        // One sprite per particle type is shared by all particles of that type and is resized and
        // moved before each draw.
        dirtSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("dirt"));
        sparkSprite =  new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("spark"));
        nextIndexSpark = 0;
        nextIndexDirt = 0;
        tempPosition = new Vector2();
        contactPoint = new Vector2();

        //create Particles
        for (int i = 0; i < MAX_PARTICLES; i++) {
            dirtParticles.add(createParticle(ParticleType.DIRT));
            sparkParticles.add(createParticle(ParticleType.SPARK));
        }
    }

    /**
     * Decides whether a contact should generate particles, based on the relative
     * velocity of the two fixtures at the contact point and their friction.
     *
     * @param fixtureA       the first fixture of the contact
     * @param fixtureB       the second fixture of the contact
     * @param vector         the contact point in world coordinates
     * @param particleType   the ParticleType to be generated
     * @param velocityFactor the lower limit for the velocity intensity
     */
    private void checkParticleGeneratingContacts(Fixture fixtureA, Fixture fixtureB, Vector2 vector, ParticleType particleType, float velocityFactor) {
        if (fixtureA != null && fixtureB != null && vector != null) {
            Vector2 velocityA = fixtureA.getBody().getLinearVelocityFromWorldPoint(vector);
            Vector2 velocityB = fixtureB.getBody().getLinearVelocityFromWorldPoint(vector);

            // Relative speed at the contact point scaled by both frictions, e.g. 2 m/s with
            // frictions 0.5 and 0.4 gives 0.4, which passes the 0.2 threshold.
            intensity = velocityA.dst(velocityB) * fixtureA.getFriction() * fixtureB.getFriction();
            if (intensity > velocityFactor) {
                spawnParticle(particleType, vector, velocityA, velocityB);
            }
        }
    }

    /**
     * Generates a particle of a specific type.
     *
     * @param type the ParticleType that needs to be generated
     * @return a particle (Body object of ParticleType type)
     */
    private Body createParticle(ParticleType type) {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.5f;
        // Particles are in category 2 and only test against category 1; the shared negative group
        // index keeps particles from colliding with each other.
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.filter.maskBits = 1;
        // As sensors, particles never push the car or the ground.
        fixtureDef.isSensor = true;
        fixtureDef.shape = circleShape;

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        // Bodies start inactive and parked at (-20, -20), and are only simulated once spawned.
        bd.active = false;
        if (type == ParticleType.SPARK) {
            bd.gravityScale = 0.6f;
        } else if (type == ParticleType.DIRT) {
            bd.gravityScale = 1f;
        }

        Body body;
        body = world.createBody(bd);
        body.setTransform(-20, -20, 0f);
        body.createFixture(fixtureDef);

        circleShape.dispose();

        return body;
    }

    /**
     * Spawns a particle of a specific type at a given position with direction and speed depending on the two given velocities
     */
    private void spawnParticle(ParticleType type, Vector2 pos, Vector2 velA, Vector2 velB) {

        Body body;
        if (type == ParticleType.SPARK) {
            // The oldest particle of the type is reused in place of allocating a new one.
            if (nextIndexSpark >= sparkParticles.size()) {
                nextIndexSpark = 0;
            }
            body = sparkParticles.get(nextIndexSpark);
        } else if (type == ParticleType.DIRT) {
            if (nextIndexDirt >= dirtParticles.size()) {
                nextIndexDirt = 0;
            }
            body = dirtParticles.get(nextIndexDirt);
        } else {
            body = dirtParticles.get(nextIndexDirt);
        }

        body.setLinearVelocity(0, 0);
        body.setAngularVelocity(0);
        // Random start angle of 0 to 360 degrees, converted to radians for Box2D.
        body.setTransform(pos.x, pos.y, 0 + ((float) (Math.random() * 360)) * MathUtils.degreesToRadians);
        body.setActive(true);
        // Vector2.add changes velA in place, so dir and velA are the same object from here on.
        Vector2 dir = velA.add(velB);
        if (type == ParticleType.SPARK) {
            // Sparks get x jitter in [-2, 2) and an upward push in [1.5, 4.5).
            dir.x = dir.x + (float) (Math.random() * 4) - 2;
            dir.y = dir.y + (float) (Math.random() * 3) + 1.5f;
            body.setLinearVelocity(dir);
            // Spark radius is random in [0.06, 0.18), written straight into the fixture's shape.
            body.getFixtureList().first().getShape().setRadius((float) (Math.random() * sparkMaxSize) + sparkMinSize);
            nextIndexSpark++;
        } else if (type == ParticleType.DIRT) {
            // Dirt keeps 30% of the summed velocity, then gets x jitter in [-1, 1) and an upward
            // push in [1, 3).
            dir = dir.set(dir.x * 0.3f, dir.y * 0.3f);
            dir.x = dir.x + (float) (Math.random() * 2) - 1;
            dir.y = dir.y + (float) (Math.random() * 2) + 1;
            body.setLinearVelocity(dir);
            // Dirt radius is random in [0.04, 0.12).
            body.getFixtureList().first().getShape().setRadius((float) (Math.random() * dirtMaxSize) + dirtMinSize);
            nextIndexDirt++;
        }
        // Spin is opposite to horizontal travel, e.g. dir.x = 5 gives torque -0.2.
        body.applyTorque(-dir.x / 25, true);

    }

    /**
     * Helper routine for drawing an array of particles.  Particles that have left the viewable area
     * are deactivated.  Sparks shrink over time.  Loops through individual particles of the appropriate type
     * and draws the active ones.
     *
     * @param array  the array to be drawn
     * @param sprite the sprite that is to be drawn into the appropriate spot in the array
     * @param dt     current delta t of physics loop
     */
    private void drawParticles(ArrayList<Body> array, Sprite sprite, SpriteBatch batch, float dt) {
        // The visible box is 6*zoom world units either side of the camera in x and 4*zoom in y, so
        // 12 by 8 units at zoom 1.
        for (int i = 0; i < array.size(); i++) {

            //recycle particle if necessary
            if (array.get(i).getPosition().x < camera.position.x - camera.zoom * 6 ||
                    array.get(i).getPosition().x > camera.position.x + camera.zoom * 6 ||
                    array.get(i).getPosition().y < camera.position.y - camera.zoom * 4 ||
                    array.get(i).getPosition().y > camera.position.y + camera.zoom * 4) {
                // Inactive bodies are skipped in drawing and wait to be reused by spawnParticle.
                array.get(i).setActive(false);
            }

            if (array.get(i).isActive()) {
                //Shrink spark size to make them disappear
                if (sprite.equals(sparkSprite)) {
                    if (array.get(i).getFixtureList().first().getShape().getRadius() > 0) {
                        // Sparks lose 0.1 radius per second, so a 0.12 spark shrinks to nothing in
                        // about 1.2 s.
                        array.get(i).getFixtureList().first().getShape().setRadius(Math.max(0f, array.get(i).getFixtureList().first().getShape().getRadius() - 0.1f * dt));
                    }
                }

                //Adjust the sprite-position and scale to the physics particle that is represented by this sprite
                sprite.setSize(array.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom, array.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(array.get(i).getPosition().x * 80, array.get(i).getPosition().y * 80);
                // The 400 and 240 offsets place the camera position at screen point (400, 240), so
                // a particle at the camera centre is drawn centred there.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(array.get(i).getAngle() * MathUtils.radiansToDegrees);

                sprite.draw(batch);
            }
        }
    }


    /**
     * The draw function draws all the particles and deactivates the off-screen particles.
     * If there was a collision with a particle-generating fixture reported by the
     * contact listener, particles are spawned for it
     * @param dt delta t of simulation step
     */

    public void draw(SpriteBatch batch, float dt) {

        //create particles depending on the collisions detected
        if (dt != 0) {
            // The listener's flags and fixtures are read every frame, so a contact that stays set
            // can spawn a particle each frame.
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

        //draw the particles and do related calculations
        drawParticles(dirtParticles, dirtSprite, batch, dt);
        // Sparks are drawn after dirt, so they appear on top.
        drawParticles(sparkParticles, sparkSprite, batch, dt);

    }

    public enum ParticleType {
        DIRT, SPARK
    }

    private float intensity;

    private int MAX_PARTICLES = 50;   //maximum number of each particle

    private float thresholdDirt = 0.2f;
    /**
     * Compared against intensity; a higher value needs a harder or faster contact to spawn.
     */
    private float thresholdSpark = 0.2f;

    //Visual data
    private float dirtMinSize = 0.04f;
    private float dirtMaxSize = 0.08f;
    private float sparkMinSize = 0.06f;
    private float sparkMaxSize = 0.12f;

    //Model data
    private World world;
    private OrthographicCamera camera;
    private MyContactListener_05 contactListener;
    private ArrayList<Body> dirtParticles;
    private ArrayList<Body> sparkParticles;
    private Sprite dirtSprite;
    private Sprite sparkSprite;
    private int nextIndexSpark;
    private int nextIndexDirt;
    private Vector2 tempPosition;
    private Vector2 contactPoint;

}
