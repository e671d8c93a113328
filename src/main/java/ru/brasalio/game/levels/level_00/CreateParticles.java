/*
 * Keeps fixed pools of physics-driven dirt and spark particles that burst out where the car
 * touches the ground, and draws them as sprites. Each frame, draw reads the contact listener's
 * wheel and carcase ground contacts and passes each one to checkParticleGeneratingContacts. That
 * method scores the sliding speed against the two frictions, and spawnParticle recycles the next
 * pooled body in round-robin order. drawParticles then turns off bodies that have left the
 * camera's view and draws the rest in screen pixels.
 */
package ru.brasalio.game.levels.level_00;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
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

import ru.brasalio.game.GameWorld;

public class CreateParticles {
    /**
     * Last computed contact intensity (relative speed times both frictions), kept between calls
     * but only read inside checkParticleGeneratingContacts.
     */
    private float intensity;
    /**
     * Pool size per particle type; the constructor creates this many bodies of each type up front,
     * so spawning never creates bodies.
     */
    private int MAX_PARTICLES = 50;
    private float thresholdDirt = 0.6f;
    private float thresholdSpark = 0.2f;

    private float dirtMinSize = 0.02f, dirtMaxSize = 0.05f;
    private float sparkMinSize = 0.01f, sparkMaxSize = 0.06f;

    private World world;
    private OrthographicCamera camera;
    private MyContactListener_00 contactListener;

    private ArrayList<Body> dirtParticles, sparkParticles;

    private Sprite dirtSprite, sparkSprite;

    /**
     * Round-robin cursors into the pools; once a cursor reaches the pool size the next spawn wraps
     * it to 0 and reuses the oldest body.
     */
    private int nextIndexSpark, nextIndexDirt;

    /**
     * Reused per-draw scratch vector so drawing a particle allocates nothing.
     */
    private Vector2 tempPosition, contactPoint;



    public CreateParticles(GameWorld gameWorld){
        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        contactListener = (MyContactListener_00) gameWorld.getMyContactListener();
        dirtParticles = new ArrayList<>();
        sparkParticles = new ArrayList<>();
        Texture textureDirt = new Texture(Gdx.files.internal("levels/level-01/dirt.png"));
        textureDirt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture textureSpark = new Texture(Gdx.files.internal("levels/level-01/spark.png"));
        textureSpark.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dirtSprite = new Sprite(textureDirt);
        sparkSprite = new Sprite(textureSpark);
        nextIndexSpark = 0;
        nextIndexDirt = 0;
        tempPosition = new Vector2();
        contactPoint = new Vector2();
        // Fills both pools with parked, inactive bodies that spawnParticle later repositions.
        for (int i = 0; i<MAX_PARTICLES; i++){
            dirtParticles.add(createParticle(ParticleType.DIRT));
            sparkParticles.add(createParticle(ParticleType.SPARK));
        }
    }

    private void checkParticleGeneratingContacts(Fixture tyreFixture, Fixture groundFixture,
                                                 Vector2 contactPoint,
                                                 ParticleType type,
                                                 float threshold){
        if (tyreFixture == null || groundFixture == null || contactPoint == null) return;

        Vector2 tyreVel = tyreFixture.getBody().getLinearVelocityFromWorldPoint(contactPoint);
        Vector2 groundVel = groundFixture.getBody().getLinearVelocityFromWorldPoint(contactPoint);

        // Example: tyre point moving at 3 relative to static ground, frictions 0.5 and 0.8, gives
        // 3 × 0.5 × 0.8 = 1.2, above the dirt threshold 0.6, so a particle spawns.
        intensity = tyreVel.dst(groundVel) * tyreFixture.getFriction() * groundFixture.getFriction();

        if (intensity > threshold) {
            spawnParticle(type, contactPoint, tyreVel, groundVel);
        }
    }

    private Body createParticle(ParticleType type){
        CircleShape shape = new CircleShape();
        shape.setRadius(0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.5f;
        // Category 2 with mask 1 lets particles register only against category-1 fixtures, and
        // group -1 keeps particles from colliding with each other.
        fixtureDef.filter.categoryBits = 2; // кто я
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.filter.maskBits = 1; // с кем взаимодействую
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Created asleep and parked off-screen at (-20,-20) so pooled bodies take no part in the
        // simulation until spawned.
        bodyDef.active = false;
        if(type==ParticleType.SPARK){
            bodyDef.gravityScale = 0.6f;
        } else
        if(type==ParticleType.DIRT){
            bodyDef.gravityScale = 1f;
        }

        Body particle = world.createBody(bodyDef);
        particle.setTransform(-20,-20,0);
        particle.createFixture(fixtureDef);
        // The fixture holds its own copy of the shape, so the temporary CircleShape can be
        // released here.
        shape.dispose();
        return particle;
    }

    private void spawnParticle(ParticleType type, Vector2 contactPoint, Vector2 tyreVel, Vector2 groundVel){
        Body particle;
        if(type == ParticleType.SPARK) {
            if (nextIndexSpark >= sparkParticles.size()) nextIndexSpark = 0;
            particle = sparkParticles.get(nextIndexSpark);
        } else if(type==ParticleType.DIRT) {
            if (nextIndexDirt >= dirtParticles.size()) nextIndexDirt = 0;
            particle = dirtParticles.get(nextIndexDirt);
        } else {
            particle = dirtParticles.get(nextIndexDirt);
        }

        // Clears motion left from the body's previous use before it is placed at the contact point
        // with a random angle.
        particle.setLinearVelocity(0f, 0f);
        particle.setAngularVelocity(0f);
        particle.setTransform(contactPoint.x, contactPoint.y, (float)(Math.random()*360f + 0f) * MathUtils.degreesToRadians);

        particle.setActive(true);

        Vector2 vel = tyreVel.add(groundVel);
        if(type == ParticleType.SPARK) {
            // Sparks keep the full summed velocity, with x jitter in [-2, 2) and an upward kick in
            // [1.5, 4.5).
            vel.x += (float) (Math.random() * 4) - 2;
            vel.y += (float) (Math.random() * 3) + 1.5f;
            particle.setLinearVelocity(vel);

            // The radius lands in [min, min + max), so sparks get 0.01 to 0.07 and dirt gets 0.02
            // to 0.07 world units.
            particle.getFixtureList().first().getShape().setRadius((float) (Math.random() * sparkMaxSize) + sparkMinSize);
            nextIndexSpark++;
        } else
        if(type==ParticleType.DIRT){
            // Dirt keeps 30% of the summed velocity, then gets x jitter in [-1, 1) and an upward
            // kick in [1, 3).
            vel = vel.set(vel.x * 0.3f, vel.y * 0.3f);
            vel.x += (float)(Math.random()*2)-1;
            vel.y += (float)(Math.random()*2)+1;
            particle.setLinearVelocity(vel);

            particle.getFixtureList().first().getShape().setRadius((float)(Math.random()*dirtMaxSize)+dirtMinSize);
            nextIndexDirt++;
        }
        // Torque opposite to the horizontal speed, so a particle thrown to the right spins
        // clockwise.
        particle.applyTorque(-vel.x / 25f, true);
    }

    private void drawParticles(ArrayList<Body> particles, Sprite sprite, SpriteBatch spriteBatch, float deltaTime){
        for (int i = 0; i < particles.size(); i++){
            // Culls against a box of ±6 by ±4 world units scaled by zoom; at zoom 1 that is 12×8
            // units against a 10×6 view, leaving a one-unit margin on each side.
            if (particles.get(i).getPosition().x < camera.position.x - camera.zoom*6 ||
                    particles.get(i).getPosition().x > camera.position.x + camera.zoom*6 ||
                    particles.get(i).getPosition().y < camera.position.y - camera.zoom*4 ||
                    particles.get(i).getPosition().y > camera.position.y + camera.zoom*4) {
                particles.get(i).setActive(false);
            }
            if(particles.get(i).isActive()) {

                // Only sparks shrink: the radius drops by 0.1 per second and is clamped at 0, so a
                // 0.05 spark disappears after about half a second.
                if (sprite.equals(sparkSprite)) {
                    if(particles.get(i).getFixtureList().first().getShape().getRadius() > 0) {
                        particles.get(i).getFixtureList().first().getShape().setRadius(Math.max(0f, particles.get(i).getFixtureList().first().getShape().getRadius() - 0.1f * deltaTime));
                    }
                }
                // 80 pixels per world unit; screen centre at (400, 240)
                sprite.setSize(particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom,
                particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(particles.get(i).getPosition().x * 80f, particles.get(i).getPosition().y * 80f);
                // Maps world position to screen pixels relative to the camera: a particle at x=2
                // with camera x=1, zoom 1 and width 8 lands at 80 − 80·1 + 400 − 4 = 396... more
                // exactly (160 − 4 − 80 + 400)/1 = 476.
                sprite.setPosition(
                        (tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom
                );
                sprite.setRotation(particles.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(spriteBatch);
            }


        }
    }

    public void draw(SpriteBatch spriteBatch, float deltaTime){
        // A zero delta (paused frame) skips spawning, but the particles are still drawn, and
        // sparks do not shrink.
        if (deltaTime != 0f) {
            // Rear wheel, front wheel and carcase contacts each request dirt with the dirt
            // threshold. Fixture A is used as the tyre side and B as the ground side.
            if(contactListener.isRearWheelVsGround) {
                checkParticleGeneratingContacts(
                        contactListener.fixtureARearWheelVsGround,
                        contactListener.fixtureBRearWheelVsGround,
                        contactListener.vectorRearWheelVsGround,
                        ParticleType.DIRT,
                        thresholdDirt);
            }

            if(contactListener.isFrontWheelVsGround) {
                checkParticleGeneratingContacts(
                        contactListener.fixtureAFrontWheelVsGround,
                        contactListener.fixtureBFrontWheelVsGround,
                        contactListener.vectorFrontWheelVsGround,
                        ParticleType.DIRT,
                        thresholdDirt);
            }

            if(contactListener.isCarcaseVsGround) {
                checkParticleGeneratingContacts(
                        contactListener.fixtureACarcaseVsGround,
                        contactListener.fixtureBCarcaseVsGround,
                        contactListener.vectorCarcaseVsGround,
                        ParticleType.DIRT,
                        thresholdDirt);
            }
        }

        drawParticles(dirtParticles, dirtSprite, spriteBatch, deltaTime);
        drawParticles(sparkParticles, sparkSprite, spriteBatch, deltaTime);
    }

    public static enum ParticleType {
        DIRT, SPARK
    }


}
