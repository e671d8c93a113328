/*
 * Draws engine smoke while the car's front durability is below 50, using a fixed pool of 75
 * inactive Box2D sensor bodies created up front. draw() counts elapsed time and, roughly every 0.2
 * s, spawnParticle() reuses the next pool slot in round-robin order: it moves the body to the
 * motor body's centre and gives it an upward kick. drawParticles() then ages every active body. It
 * fades the body's alpha, grows its radius and hides it once it leaves the camera area. Finally it
 * projects the body onto a shared sprite. motorSmokeAlpha holds one alpha per body at the same
 * index, so both lists must keep the same length and order.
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
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.vehicles.Auto;

public class CreateMotorSmoke {

    private float angle;

    // Частицы дыма
    private int maxMotorSmokeParticles = 75; // Максимальное количество частиц
    private float motorSmokeMinSize = 0.05f; // Минимальный размер частиц
    private float motorSmokeMaxSize = 0.25f; // Максимальный размер частиц
    /**
     * Seconds collected since the last spawn; draw() resets it to zero after each spawn.
     */
    private float time = 0f;

    private GameWorld gameWorld;
    private World world;
    private OrthographicCamera camera;
    private Auto auto;

    private Body motor; // Точка появления частиц
    private Body motorService;
    private Body carcase;

    // Дым
    private ArrayList<Body> motorSmokeParticles; // Массив частиц

    private ArrayList<Float> motorSmokeAlpha; // Прозрачность частиц дыма

    // Спрайты
    private Sprite motorSmokeSprite; // Спрайт дыма

    // Вспомогательное
    private Vector2 tempPosition; // Вспомогательная переменная

    /**
     * Pool slot that the next spawn reuses; it wraps to 0 in spawnParticle(). At one spawn per 0.2
     * s, a 75-body pool recycles each body after about 15 s.
     */
    private int nextMotorSmokeIndex;


    CreateMotorSmoke(GameWorld gameWorld) {

        this.gameWorld = gameWorld;
        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();

        this.auto = gameWorld.getAuto();

        this.motor = auto.getMotor();
        this.motorService = auto.getNitroService();

        this.carcase = auto.getCarcase();

        this.motorSmokeParticles = new ArrayList<>();
        this.motorSmokeAlpha = new ArrayList<>();

        this.motorSmokeSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("motor_smoke"));

        this.tempPosition = new Vector2();

        this.nextMotorSmokeIndex = 0;


        // Every body and its alpha are added together, so index i in both lists always refers to
        // the same particle.
        for (int i = 0; i < maxMotorSmokeParticles; i++) {
            this.motorSmokeParticles.add(createParticle());
            this.motorSmokeAlpha.add(0.5f);
        }

    }

    private Body createParticle() {

        CircleShape circleShape =  new CircleShape();
        circleShape.setRadius(0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.5f;
        // Category 2 with mask 1 means the body only overlaps fixtures in category 1. Group -1
        // stops pool members from ever pairing with each other.
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.filter.maskBits = 1;
        fixtureDef.friction = 2.0f;
        fixtureDef.restitution = 0.5f;
        // As a sensor it reports overlaps but never pushes the car or the ground.
        fixtureDef.isSensor = true;
        fixtureDef.shape = circleShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = false;
        bodyDef.linearDamping = 0.1f;
        // A small negative gravity scale makes the smoke drift slowly upward.
        bodyDef.gravityScale = -0.05f;

        Body body = world.createBody(bodyDef);
        // The body starts inactive and away from play until a spawn moves it.
        body.setTransform(-20f, -20f, 0f);
        body.createFixture(fixtureDef);

        // createFixture copies the shape into the fixture, so the temporary CircleShape can be
        // freed here.
        circleShape.dispose();

        return body;

    }

    private void spawnParticle(ArrayList<Body> spawnParticles) {

        // Wraps the index here rather than after the increment, so the index can equal size()
        // between calls.
        if (nextMotorSmokeIndex >= spawnParticles.size()) nextMotorSmokeIndex = 0;

        Body spawnParticle = spawnParticles.get(nextMotorSmokeIndex);
        // Clears velocity left over from the slot's previous use so that only the new impulse
        // moves it.
        spawnParticle.setLinearVelocity(0f, 0f);
        spawnParticle.setAngularVelocity(0f);

        spawnParticle.setTransform(motor.getWorldCenter().x, motor.getWorldCenter().y, (0f + (float)((Math.random()*360f))) * MathUtils.degreesToRadians);
        spawnParticle.setActive(true);

        tempPosition.set(0f, ((float)(Math.random()*0.03f) + 0.01f));

        // The impulse is 0.01 to 0.04 straight up. It acts 0.0025 to 0.0075 below and left of the
        // motor centre, so it also sets a slight spin.
        spawnParticle.applyLinearImpulse(tempPosition, motor.getWorldCenter().add(-((float)(Math.random()*0.005f) + 0.0025f), -((float)(Math.random()*0.005f) + 0.0025f)), true);

        // The radius is picked in [0.05, 0.30), so every puff starts with a different size.
        spawnParticle.getFixtureList().first().getShape().setRadius(((float)(Math.random()*motorSmokeMaxSize) + motorSmokeMinSize));
        // Below 25 durability the puff starts denser, at 0.9 instead of 0.5.
        if (gameWorld.getBaseFrontDurability() < 25f) {
            motorSmokeAlpha.set(nextMotorSmokeIndex, 0.9f);
        } else motorSmokeAlpha.set(nextMotorSmokeIndex, 0.5f);

        nextMotorSmokeIndex++;


    }

    private void drawParticles(SpriteBatch batch, float dt, ArrayList<Body> particles, ArrayList<Float> particlesAlpha, Sprite sprite) {

        for (int i = 0; i < particles.size(); i++) {
            // The visible box is ±6·zoom wide and ±4·zoom high around the camera in world units.
            // Any body outside it is hidden and stops simulating until it is spawned again.
            if (particles.get(i).getPosition().x < (camera.position.x - camera.zoom * 6f) || particles.get(i).getPosition().x > (camera.position.x + camera.zoom * 6f)||
                    particles.get(i).getPosition().y < (camera.position.y - camera.zoom * 4f) || particles.get(i).getPosition().y > (camera.position.y + camera.zoom * 4f)) {
                particlesAlpha.set(i, 0f);
                particles.get(i).setActive(false);
            }
            if (particles.get(i).isActive()) {

                // The fade speed grows with radius. For example, radius 0.2, dt 1/60 and alpha 0.5
                // give 0.5 − 0.2·0.0167·0.5·1.5 ≈ 0.4975, so larger puffs vanish sooner.
                particlesAlpha.set(i, particlesAlpha.get(i) - particles.get(i).getFixtureList().first().getShape().getRadius() * dt * particlesAlpha.get(i) * 1.5f);
                if (particlesAlpha.get(i) <= 0f) { particlesAlpha.set(i, 0f); particles.get(i).setActive(false); }
                sprite.setAlpha(particlesAlpha.get(i)); // Устанавливаем общую прозрачность спрайта

                // Within 3 world units of the car body, a puff swells by 0.15 to 0.45 per second.
                if (particles.equals(motorSmokeParticles) && particles.get(i).getWorldCenter().dst(carcase.getWorldCenter()) < 3f) particles.get(i).getFixtureList().first().getShape().setRadius(particles.get(i).getFixtureList().first().getShape().getRadius() + ((float)(Math.random()*0.3f) + 0.15f) * dt);

                // It also widens in proportion to its own speed, so a still puff only grows from
                // the previous step.
                particles.get(i).getFixtureList().first().getShape().setRadius(particles.get(i).getFixtureList().first().getShape().getRadius() + ((float)(Math.random()*1.5f) + 0.5f) * dt * particles.get(i).getLinearVelocity().len()/2);

                // 80 pixels per world unit, scaled down by zoom; the diameter is twice the radius.
                sprite.setSize(particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom, particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth()/2f, sprite.getHeight()/2f);

                tempPosition.set(particles.get(i).getPosition().x * 80f, particles.get(i).getPosition().y * 80f);
                // This simplifies to (world·80 − camera·80)/zoom − half the size + (400, 240). The
                // camera centre therefore lands at pixel (400, 240), and the sprite is centred on
                // the body.
                sprite.setPosition((tempPosition.x - sprite.getWidth()/2f * camera.zoom - camera.position.x * 80f + camera.zoom * 400f)/ camera.zoom
                        , (tempPosition.y - sprite.getHeight()/2f * camera.zoom - camera.position.y * 80f + camera.zoom * 240f)/ camera.zoom);
                sprite.setRotation(particles.get(i).getAngle() * MathUtils.radiansToDegrees);

                sprite.getColor().mul(2f);

                sprite.draw(batch);

            }

        }

    }

    public void draw(SpriteBatch batch, float dt) {

        // Above 50 durability nothing is spawned or drawn, and puffs already in flight are no
        // longer drawn either.
        if (gameWorld.getBaseFrontDurability() < 50f) {

            time += dt;

            if (time > 0.2f) {

                spawnParticle(motorSmokeParticles);

                time = 0f;

            }

            drawParticles(batch, dt, motorSmokeParticles, motorSmokeAlpha, motorSmokeSprite);
        }

    }

}
