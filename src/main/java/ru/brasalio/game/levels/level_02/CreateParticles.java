/*
 * Turns sliding contacts into short-lived dirt and spark particles and draws them each frame. The
 * constructor builds two pools of inactive sensor bodies. draw reads the flags, fixtures and
 * points stored by the level's contact listener for three contacts: rear wheel, front wheel and
 * carcase against ground. It measures how hard each contact slides, and past a per-type threshold
 * it reactivates the next pooled body at the contact point with a random kick. Both pools are then
 * drawn at 80 pixels per unit relative to the camera, and particles that leave the view are
 * switched off.
 */
package ru.brasalio.game.levels.level_02;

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

    /**
     * Selects the pool, gravity scale, launch kick and size range used for a particle.
     */
    public enum ParticleType{DIRT, SPARK}

    /**
     * Pool size per type; with 50 bodies, the 51st spawn of a type reuses the first body even if
     * it is still flying.
     */
    private int MAX_PARTICLES = 50;

    /**
     * Intensity is the relative speed at the contact times both fixtures' frictions; dirt needs
     * much harder sliding than sparks.
     */
    private float thresholdDirt = 1.5f;
    private float thresholdSpark = 0.2f;

    /**
     * Dirt radius at spawn is random * dirtMaxSize + dirtMinSize, so it lies in [0.04, 0.12).
     */
    private float dirtMinSize = 0.04f;
    private float dirtMaxSize = 0.08f;

    /**
     * Spark radius is picked the same way, giving [0.02, 0.10) before it starts shrinking.
     */
    private float sparkMinSize = 0.02f;
    private float sparkMaxSize = 0.02f + 0.06f;

    private World world;
    private OrthographicCamera camera;

    private float intensity;

    private MyContactListener_02 contactListener;

    private ArrayList<Body> dirtParticles;
    private ArrayList<Body> sparkParticles;

    private Sprite dirtSprite;
    private Sprite sparkSprite;

    /**
     * Round-robin cursors into the pools, wrapped to 0 before use and advanced after each spawn.
     */
    private int nextIndexSpark;
    private int nextIndexDirt;

    /**
     * Reused for every particle's pixel position, so drawing allocates no vectors.
     */
    private Vector2 tempPosition;
    private Vector2 contactPoint;

    public CreateParticles(GameWorld gameWorld){

        this.world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        // The cast requires the game world's listener to be a MyContactListener_02, whose public
        // contact fields draw reads every frame.
        contactListener = (MyContactListener_02)gameWorld.getMyContactListener();

        dirtParticles = new ArrayList<Body>();
        sparkParticles = new ArrayList<Body>();

        dirtSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("dirt"));
        sparkSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("spark"));

        nextIndexSpark = 0;
        nextIndexDirt = 0;

        tempPosition = new Vector2();
        contactPoint = new Vector2();

        // Both pools are filled up front, so spawning only reuses existing bodies.
        for(int i = 0; i < MAX_PARTICLES; i++){

            dirtParticles.add(createParticle(ParticleType.DIRT));
            sparkParticles.add(createParticle(ParticleType.SPARK));

        }
    }

    // spawns a particle when the relative sliding intensity at the contact exceeds the threshold
    private void checkParticleGeneratingContacts(Fixture fixtureA, Fixture fixtureB, Vector2 vector,
                                                 ParticleType particleType, float threshold){
        // check if there was a contact at all
        if (fixtureA!=null && fixtureB!=null && vector!=null) {
            // Each body's velocity at the shared contact point; their distance is the sliding
            // speed. Example: relative speed 4 with frictions 0.8 and 0.6 gives 4 * 0.8 * 0.6 =
            // 1.92, above the dirt threshold 1.5, so dirt spawns.
            Vector2 velA = fixtureA.getBody().getLinearVelocityFromWorldPoint(vector);
            Vector2 velB = fixtureB.getBody().getLinearVelocityFromWorldPoint(vector);
            intensity = velA.dst(velB) * fixtureA.getFriction() * fixtureB.getFriction();

            if (intensity>threshold) {
                spawnParticle(particleType, vector, velA, velB);
            }
        }
    }

    /**
     * Builds one pooled particle as a dynamic body that starts inactive, so it is not simulated
     * until spawnParticle switches it on.
     */
    private Body createParticle(ParticleType particleType){

        // particle shape
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.1f);

        // fixture def.
        FixtureDef fd = new FixtureDef();
        fd.density = 0.5f;
        // Category 2 with mask 1 limits particles to category-1 fixtures, and the negative group
        // index stops particles from colliding with each other.
        fd.filter.categoryBits = 2;
        fd.filter.groupIndex = -1;
        fd.filter.maskBits = 1;
        // A sensor gets no collision response, so only gravity and the launch velocity move a
        // particle.
        fd.isSensor = true;
        fd.shape = circleShape;

        // body def
        BodyDef particleBodyDef = new BodyDef();
        particleBodyDef.type = BodyDef.BodyType.DynamicBody;
        particleBodyDef.active = false;

        // particle-specific behaviour
        if (particleType==ParticleType.SPARK){
            // Sparks feel 60% of world gravity, dirt the full amount.
            particleBodyDef.gravityScale = 0.6f;
        }
        else if (particleType==ParticleType.DIRT){
            particleBodyDef.gravityScale = 1.0f;
        }

        // create particle
        Body particleBody = world.createBody(particleBodyDef);
        particleBody.setTransform(-20f, -20f, 0f);
        particleBody.createFixture(fd);

        // cleanup
        circleShape.dispose();

        return particleBody;

    }

    private void spawnParticle(ParticleType particleType, Vector2 contactPoint, Vector2 velFromA, Vector2 velFromB){

        Body particle = null;

        // get the desired particle from pool:
        if(particleType==ParticleType.SPARK) {

            // Wrapping before the read keeps the index inside the pool after the last body was
            // used.
            if(nextIndexSpark >= sparkParticles.size()) {
                nextIndexSpark = 0;
            }

            particle = sparkParticles.get(nextIndexSpark);
        }
        else if(particleType==ParticleType.DIRT) {

            if(nextIndexDirt >= dirtParticles.size()){
                nextIndexDirt = 0;
            }

            particle = dirtParticles.get(nextIndexDirt);
        }else{
            particle = dirtParticles.get(nextIndexDirt);
        }

        // reset motion, position, and switch on
        particle.setLinearVelocity(0f, 0f);
        particle.setAngularVelocity(0f);
        // A random angle in [0, 360) degrees, converted to radians for Box2D.
        particle.setTransform(contactPoint.x, contactPoint.y, ((float)(Math.random()*360.0f) + 0)*MathUtils.degreesToRadians);
        particle.setActive(true);

        // set linear velocity
        Vector2 newVel = velFromA.add(velFromB);

        // apply desired particle-specific behvaiour
        if (particleType==ParticleType.SPARK){
            // Sparks get horizontal jitter in [-2, 2) and an upward boost in [1.5, 4.5).
            newVel.x += ((float)(Math.random()*4.0f) - 2);
            newVel.y += ((float)(Math.random()*3.0f) + 1.5f);
            particle.setLinearVelocity(newVel);
            // drawParticles sizes the sprite from this shape radius, so it also sets the drawn
            // size.
            particle.getFixtureList().first().getShape().setRadius((float)(Math.random()*sparkMaxSize)+sparkMinSize);
            nextIndexSpark++;
        }
        else if(particleType==ParticleType.DIRT) {

            // Dirt keeps 30% of the combined velocity, then gets jitter in [-1, 1) sideways and
            // [1, 3) upward; a combined (5, 0) becomes (1.5, 0) before jitter.
            newVel = newVel.set(newVel.x*0.3f, newVel.y*0.3f);
            newVel.x += ((float) (Math.random() * 2.0f) - 1);
            newVel.y += ((float) (Math.random() * 2.0f) + 1.0f);
            particle.setLinearVelocity(newVel);
            particle.getFixtureList().first().getShape().setRadius((float)(Math.random()*dirtMaxSize)+dirtMinSize);
            nextIndexDirt++;
        }

        // spin against the horizontal direction of motion
        particle.applyTorque(-newVel.x / 25.0f, true);
    }

    /**
     * Draws one pool after culling particles outside a box 12 by 8 units times zoom centred on the
     * camera; culled bodies stay pooled for reuse.
     */
    private void drawParticles(ArrayList<Body> particleArray, Sprite sprite, SpriteBatch batch, float dt){

        for(int i = 0; i < particleArray.size(); i++){

            // switch off particles that left the visible area
            if (particleArray.get(i).getPosition().x < camera.position.x - camera.zoom * 6.0f || particleArray.get(i).getPosition().x > camera.position.x + camera.zoom * 6.0f ||
                    particleArray.get(i).getPosition().y < camera.position.y - camera.zoom * 4.0f || particleArray.get(i).getPosition().y > camera.position.y + camera.zoom * 4.0f) {
                particleArray.get(i).setActive(false);
            }

            // if still active, then update and draw
            if(particleArray.get(i).isActive()){

                // decrease particle size over time if it's a spark
                if(sprite == sparkSprite && particleArray.get(i).getFixtureList().first().getShape().getRadius()>0.0f){
                    // Sparks shrink 0.1 units per second, clamped at zero; a 0.06 spark vanishes
                    // after 0.6 s but stays active until it leaves the view box.
                    particleArray.get(i).getFixtureList().first().getShape().setRadius(Math.max(0f, particleArray.get(i).getFixtureList().first().getShape().getRadius() - 0.1f *dt));
                }

                // Diameter in units times 80 pixels per unit, divided by zoom.
                sprite.setSize(particleArray.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80.0f / camera.zoom,
                        particleArray.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80.0f / camera.zoom);

                sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
                tempPosition.set(particleArray.get(i).getPosition().x * 80.0f, particleArray.get(i).getPosition().y * 80.0f);

                // Pixel offset from the camera: a zero-size particle exactly at the camera
                // position lands at (400, 240).
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240) / camera.zoom);

                // Box2D angles are radians and the sprite needs degrees.
                sprite.setRotation(particleArray.get(i).getAngle() * MathUtils.radiansToDegrees);

                sprite.draw(batch);
            }
        }
    }

    /**
     * Call between spriteBatch begin and end, since it draws into the batch. A zero deltaTime
     * skips spawning and spark shrinking but still renders.
     */
    public void draw(SpriteBatch spriteBatch, float deltaTime){

        // check for and spawn particles according to the relative speed at the contacts

        if (deltaTime!=0) {

            // dirt particles spawning
            // rear wheel
            if (contactListener.isRearWheelVsGround)
                checkParticleGeneratingContacts(contactListener.fixtureARearWheelVsGround, contactListener.fixtureBRearWheelVsGround, contactListener.vectorRearWheelVsGround, ParticleType.DIRT, thresholdDirt);

            // front wheel
            if (contactListener.isFrontWheelVsGround)
                checkParticleGeneratingContacts(contactListener.fixtureAFrontWheelVsGround, contactListener.fixtureBFrontWheelVsGround, contactListener.vectorFrontWheelVsGround, ParticleType.DIRT, thresholdDirt);

            // spark particles from the carcase
            if (contactListener.isCarcaseVsGround)
                checkParticleGeneratingContacts(contactListener.fixtureACarcaseVsGround, contactListener.fixtureBCarcaseVsGround, contactListener.vectorCarcaseVsGround, ParticleType.SPARK, thresholdSpark);
        }

        // render:
        drawParticles(dirtParticles, dirtSprite, spriteBatch, deltaTime);
        drawParticles(sparkParticles, sparkSprite, spriteBatch, deltaTime);
    }
}
