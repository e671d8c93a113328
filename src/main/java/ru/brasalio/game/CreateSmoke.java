/*
 * Draws a vehicle's exhaust smoke from two fixed pools of Box2D bodies: 75 for when `state` is
 * true (the "pressed" pool) and 25 for when it is false (the "released" pool). Each pool's alpha
 * list runs parallel to its body list, so index i in one always matches index i in the other.
 * While throttle is positive and `auto.isBaseRear()` holds, `draw` reuses the next pooled body and
 * relaunches it from the muffler at a timed rate. Physics then moves the particles, and
 * `drawParticles` fades, grows, culls and projects them onto the screen.
 */
package ru.brasalio.game;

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

import ru.brasalio.game.vehicles.Auto;

public class CreateSmoke {

    private World world;
    private OrthographicCamera camera;
    private Auto auto;
    private Body muffler;
    private Body mufflerService;
    private Body carcase;
    /**
     * Seconds since the last spawn. Both modes share it, and it is reset after every spawn.
     */
    private float time;
    private int maxParticlesPressed;
    private int maxParticlesReleased;

    private float smokeMinSize, smokeMaxSize;
    private float smokePressedAlpha, smokeReleasedAlpha;

    private ArrayList<Body> smokeParticlesPressedList;
    private ArrayList<Body> smokeParticlesReleasedList;
    private ArrayList<Float> smokeAlphaPressedList;
    private ArrayList<Float> smokeAlphaReleasedList;

    private Sprite smokeSpritePressed, smokeSpriteReleased;

    /**
     * Ring cursors into each pool. A cursor wraps to 0 at the pool size, so once every body has
     * been used the oldest one is relaunched.
     */
    private int nextIndexPressed, nextIndexReleased;

    /**
     * Reused for each particle's position in pixels.
     */
    private Vector2 tempPosition;

    CreateSmoke(GameWorld gameWorld){

        time = 0;
        maxParticlesPressed = 75;
        maxParticlesReleased = 25;

        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        muffler = auto.getMuffler();
        mufflerService = auto.getMufflerService();

        carcase = auto.getCarcase();

        smokeMinSize = auto.getSmokeMinSize();
        smokeMaxSize = auto.getSmokeMaxSize();

        smokePressedAlpha = auto.getSmokePressedAlpha();
        smokeReleasedAlpha = auto.getSmokeReleasedAlpha();

        smokeParticlesPressedList = new ArrayList<Body>();
        smokeParticlesReleasedList = new ArrayList<Body>();

        smokeAlphaPressedList = new ArrayList<Float>();
        smokeAlphaReleasedList = new ArrayList<Float>();

        smokeSpritePressed = new Sprite(auto.getSmokeTexturePressed());
        smokeSpriteReleased = new Sprite(auto.getSmokeTextureReleased());

        tempPosition = new Vector2();

        nextIndexPressed = 0;
        nextIndexReleased = 0;

        for (int i = 0; i < maxParticlesPressed; i++){
            smokeParticlesPressedList.add(createParticle());
            smokeAlphaPressedList.add(smokePressedAlpha);
        }
        for (int i = 0; i < maxParticlesReleased; i++){
            smokeParticlesReleasedList.add(createParticle());
            smokeAlphaReleasedList.add(smokeReleasedAlpha);
        }

    }

    /**
     * Particles start inactive and parked at (-20, -20), so the world does not simulate them until
     * `spawnParticle` activates them.
     */
    private Body createParticle() {
        CircleShape shape = new CircleShape();

        shape.setRadius(.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.5f;
        fixtureDef.filter.categoryBits = 2;
        // In Box2D, fixtures sharing a negative group index never collide, so smoke never hits
        // other smoke. As a sensor it also gets no collision response from category 1.
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.filter.maskBits = 1;
        fixtureDef.friction = 2f;
        fixtureDef.restitution = .5f;
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = false;

        bodyDef.linearDamping = 0.1f;
        // A small negative gravity scale makes the smoke rise slowly instead of falling.
        bodyDef.gravityScale = -0.05f;

        Body particle = world.createBody(bodyDef);
        particle.setTransform(-20f,-20f,0);
        particle.createFixture(fixtureDef);

        // `createFixture` keeps its own copy of the shape, so the temporary shape can be freed
        // here.
        shape.dispose();

        return particle;
    }

    private void spawnParticle(boolean isPressed) {

        Body smokeParticle;

        if (isPressed) {
            // The wrap check must come before `get`, because the cursor is left one past the last
            // index used.
            if (nextIndexPressed >= smokeParticlesPressedList.size()) {
                nextIndexPressed = 0;
            }
            smokeParticle = smokeParticlesPressedList.get(nextIndexPressed);
        }
        else{
            if (nextIndexReleased >= smokeParticlesReleasedList.size()) {
                nextIndexReleased = 0;
            }
            smokeParticle = smokeParticlesReleasedList.get(nextIndexReleased);
        }

        smokeParticle.setLinearVelocity(0,0);
        smokeParticle.setAngularVelocity(0);

        // Radius is drawn from [min, min + max). For example, min 0.1 and max 0.2 give 0.1 to 0.3.
        smokeParticle.getFixtureList().first().getShape().setRadius((float) (Math.random() * smokeMaxSize) + smokeMinSize);
        smokeParticle.setTransform(muffler.getWorldCenter().x, muffler.getWorldCenter().y, ((float) (Math.random() * 360) + 0) * MathUtils.degreesToRadians);

        smokeParticle.setActive(true);

        if (isPressed) {
            // The impulse points from a spot 0.35 below the service body toward the muffler,
            // scaled per axis by 0.018 to 0.040. It is applied 0.016 to 0.033 down and to the left
            // of the muffler's center, which also sets the particle spinning.
            smokeParticle.applyLinearImpulse(muffler.getPosition().sub(mufflerService.getPosition().x, mufflerService.getPosition().y - 0.35f).scl((float) (Math.random() * 0.022f) + 0.018f,
                            (float) (Math.random() * 0.022f) + 0.018f),
                    muffler.getWorldCenter().add(-((float) (Math.random() * 0.017f) + 0.016f),
                            -((float) (Math.random() * 0.017f) + 0.016f)),
                    true);
            // The alpha is reset at the current cursor before the cursor advances, so the fresh
            // body starts at full opacity.
            smokeAlphaPressedList.set(nextIndexPressed, smokePressedAlpha);

            nextIndexPressed++;
        }
        else{
            // Same launch as the pressed case, but at about half the strength: a scale of 0.009 to
            // 0.020 and an offset of 0.0095 to 0.020.
            smokeParticle.applyLinearImpulse(muffler.getPosition().sub(mufflerService.getPosition().x, mufflerService.getPosition().y - 0.35f).scl((float) (Math.random() * 0.011f) + 0.009f,
                            (float) (Math.random() * 0.011f) + 0.009f),
                    muffler.getWorldCenter().add(-((float) (Math.random() * 0.0105f) + 0.0095f),
                            -((float) (Math.random() * 0.0105f) + 0.0095f)),
                    true);
            smokeAlphaReleasedList.set(nextIndexReleased, smokeReleasedAlpha);

            nextIndexReleased++;
        }

    }

    private void drawParticles(SpriteBatch batch, float delta, ArrayList<Body> smokeList, ArrayList<Float> alphaList, Sprite sprite, boolean state){

        // The visible box is ±6·zoom by ±4·zoom world units around the camera. Any particle
        // outside it is hidden and stops simulating.
        for (int i = 0; i < smokeList.size(); i++){
            // Рендеринг частиц
            if (smokeList.get(i).getPosition().x < camera.position.x - camera.zoom * 6 || smokeList.get(i).getPosition().x > camera.position.x + camera.zoom * 6
                    || smokeList.get(i).getPosition().y < camera.position.y - camera.zoom * 4 || smokeList.get(i).getPosition().y > camera.position.y + camera.zoom * 4){
                alphaList.set(i, 0f);
                smokeList.get(i).setActive(false);
            }

            if (smokeList.get(i).isActive()){
                // Decay is proportional to both radius and current alpha. For example, with r 0.2,
                // delta 1/60 and alpha 0.8: 0.8 − 0.2·0.0167·0.8·20 ≈ 0.747. Bigger puffs
                // therefore fade faster.
                alphaList.set(i, alphaList.get(i) - smokeList.get(i).getFixtureList().first().getShape().getRadius() * delta * alphaList.get(i) * 20f);
                if (alphaList.get(i) <= 0){
                    alphaList.set(i, 0f);
                    smokeList.get(i).setActive(false);
                }

                sprite.setAlpha(alphaList.get(i));

                // Within 1 unit of the body, smoke is dragged along by the car's velocity and
                // swells by 0.15 to 0.45 per second.
                if (smokeList.get(i).getWorldCenter().dst(carcase.getWorldCenter()) < 1){
                    smokeList.get(i).applyForceToCenter(carcase.getLinearVelocity().scl(0.035f, 0.03f), true);
                    smokeList.get(i).getFixtureList().first().getShape().setRadius(smokeList.get(i).getFixtureList().first().getShape().getRadius()
                            + ((float)(Math.random()*0.3f) + 0.15f) * delta);
                }

                // Growth scales with the particle's speed. Pressed smoke grows 0.2 to 0.8 per
                // second for each 2 units of speed, and released smoke grows 0.1 to 0.4.
                if (state){
                    smokeList.get(i).getFixtureList().first().getShape().setRadius(smokeList.get(i).getFixtureList().first().getShape().getRadius() + ((float)(Math.random()*0.6f) + 0.2f) * delta * smokeList.get(i).getLinearVelocity().len() / 2);
                }
                else {
                    smokeList.get(i).getFixtureList().first().getShape().setRadius(smokeList.get(i).getFixtureList().first().getShape().getRadius() + ((float) (Math.random() * 0.3f) + 0.1f) * delta * smokeList.get(i).getLinearVelocity().len() / 2);
                }

                // Converts the world radius to a diameter in pixels at 80 pixels per unit, divided
                // by zoom.
                sprite.setSize(2 * smokeList.get(i).getFixtureList().first().getShape().getRadius() * 80f / camera.zoom,
                        2 * smokeList.get(i).getFixtureList().first().getShape().getRadius() * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);


                tempPosition.set(smokeList.get(i).getPosition().x * 80f, smokeList.get(i).getPosition().y * 80f);
                // Pixel position minus the camera's pixel position, plus a half viewport of
                // 400×240 scaled by zoom, then divided by zoom. For example, at zoom 1 with the
                // camera and particle both at (5, 3) and a 40-pixel sprite, x = (400 − 20 − 400 +
                // 400) = 380, so the sprite is centered at 400.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80f + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2  * camera.zoom - camera.position.y * 80f + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(smokeList.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }

    }

    /**
     * At most one particle spawns per call, even when delta spans several intervals. The timer
     * only advances while throttle is positive and the base check passes.
     */
    public void draw(SpriteBatch batch, float delta, boolean state, float throttle) {

        if (throttle > 0 && auto.isBaseRear()){

            time += delta;

            if (state) {
                if (time > 0.02f) {
                    spawnParticle(true);
                    time = 0;
                }
            }
            else {
                if (time > 0.1f) {
                    spawnParticle(false);
                    time = 0;
                }
            }

        }

        // The released pool is drawn first, so pressed smoke is layered on top.
        drawParticles(batch, delta, smokeParticlesReleasedList, smokeAlphaReleasedList, smokeSpriteReleased, false);
        drawParticles(batch, delta, smokeParticlesPressedList, smokeAlphaPressedList, smokeSpritePressed, true);

    }

}
