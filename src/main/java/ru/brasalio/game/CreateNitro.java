/*
 * Draws the nitro exhaust for the player's car with two pools of 75 Box2D sensor bodies, one for
 * flame puffs and one for smoke puffs. Each pool has its own round-robin index and alpha list. The
 * sizes, alphas and textures all come from the Auto. While nitro is on, there is fuel left and
 * showFire is set, draw() spawns one smoke and one flame puff at least 0.02 s apart. On those
 * frames it also draws a flash sprite and a flickering fire sprite at the nitro point. Both pools
 * are drawn on every call, so puffs keep fading after nitro stops. drawParticles() branches on
 * which pool list it was given: flame fades faster and shrinks, while smoke fades slower and
 * grows.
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

import ru.brasalio.game.vehicles.Auto;

public class CreateNitro {

    // Частицы нитро
    private int maxNitroParticles = 75; // Максимальное количество частиц пламени
    private int maxNitroSmokeParticles = 75; // Максимальное количество частиц дыма

    private float nitroFireOffsetX = 0.51f; // Смещение спрайта огня
    /**
     * Seconds since the last spawn pair. It keeps counting while nitro is on even if showFire is
     * false.
     */
    private float time = 0f;

    private World world;
    private OrthographicCamera camera;

    private Auto auto;

    private Body nitroPoint; // Точка появления частиц

    private Body nitroService;
    private Body carcase;

    // Пламя
    private ArrayList<Body> nitroParticlesList; // Массив пламени
    // Дым
    private ArrayList<Body> nitroSmokeParticlesList; // Массив дыма

    // Прозрачность частиц
    private ArrayList<Float> nitroParticlesAlphaList; // Прозрачность частиц пламени
    /**
     * Alpha lists run parallel to their particle lists, index for index.
     */
    private ArrayList<Float> nitroSmokeAlphaList; // Прозрачность частиц дыма

    // Вспомогательные
    private float nitroParticlesMinSize; // Минимальный размер частиц пламени
    private float nitroParticlesMaxSize; // Максимальный размер частиц пламени
    private float nitroSmokeMinSize; // Минимальный размер частиц дыма
    private float nitroSmokeMaxSize; // Максимальный размер частиц дыма
    private float nitroParticlesAlpha; // Прозрачность частиц пламени
    private float nitroSmokeAlpha; // Прозрачность частиц дыма
    private float nitroLightSize; // Размер спрайта вспышки нитро
    private float nitroFireWidth; // Размер спрайта огня
    private float nitroFireHeight; // Размер спрайта огня

    // Спрайты
    private Sprite nitroParticlesSprite; // Спрайт пламени
    private Sprite nitroSmokeSprite; // Спрайт дыма
    private Sprite nitroFireSprite; // Спрайт эффекта огня
    private Sprite nitroLightSprite; // Спрайт эффекта вспышки

    // Вспомогательное
    private Vector2 tempPosition; // Вспомогательная переменная

    /**
     * Separate wrap-around slots for the flame pool and the smoke pool. Spawning one pool never
     * moves the other's index.
     */
    private int nextNitroIndex;
    private int nextNitroSmokeIndex;


    CreateNitro(GameWorld gameWorld) {

        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();

        this.auto = gameWorld.getAuto();
        this.nitroPoint = auto.getNitroPoint();

        this.nitroService = auto.getNitroService();

        this.carcase = auto.getCarcase();

        this.nitroParticlesList = new ArrayList<>();
        this.nitroSmokeParticlesList = new ArrayList<>();

        this.nitroParticlesAlphaList = new ArrayList<>();
        this.nitroSmokeAlphaList = new ArrayList<>();

        this.nitroParticlesMinSize = auto.getNitroParticlesMinSize();
        this.nitroParticlesMaxSize = auto.getNitroParticlesMaxSize();

        this.nitroSmokeMinSize = auto.getNitroSmokeMinSize();
        this.nitroSmokeMaxSize = auto.getNitroSmokeMaxSize();

        this.nitroParticlesAlpha = auto.getNitroParticlesAlpha();
        this.nitroSmokeAlpha = auto.getNitroSmokeAlpha();

        this.nitroLightSize = auto.getNitroLightSize();

        this.nitroFireWidth = auto.getNitroFireWidth();
        this.nitroFireHeight = auto.getNitroFireHeight();

        this.nitroParticlesSprite = new Sprite(auto.getNitroParticlesTexture());
        this.nitroSmokeSprite = new Sprite(auto.getNitroSmokeTexture());
        this.nitroFireSprite = new Sprite(auto.getNitroFireTexture());
        this.nitroLightSprite = new Sprite(auto.getNitroLightTexture());

        this.tempPosition = new Vector2();

        this.nextNitroIndex = 0;
        this.nextNitroSmokeIndex = 0;

        // Every puff starts with its pool's configured alpha, which is reapplied at each spawn.
        for (int i = 0; i < maxNitroParticles; i++) {
            this.nitroParticlesList.add(createParticle());
            this.nitroParticlesAlphaList.add(nitroParticlesAlpha);
        }

        for (int i = 0; i < maxNitroSmokeParticles; i++) {
            this.nitroSmokeParticlesList.add(createParticle());
            this.nitroSmokeAlphaList.add(nitroSmokeAlpha);
        }

    }

    private Body createParticle() {

        CircleShape circleShape =  new CircleShape();
        circleShape.setRadius(0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.5f;
        // Category 2 with mask 1 limits overlaps to category 1 fixtures. Group -1 keeps pool
        // members from pairing with each other. The sensor flag lets puffs pass through
        // everything.
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.filter.maskBits = 1;
        fixtureDef.friction = 2.0f;
        fixtureDef.restitution = 0.5f;
        fixtureDef.isSensor = true;
        fixtureDef.shape = circleShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = false;
        bodyDef.linearDamping = 0.1f;
        // A slight negative gravity scale lifts puffs slowly. Bodies start inactive and parked
        // until spawned.
        bodyDef.gravityScale = -0.05f;

        Body body = world.createBody(bodyDef);
        body.setTransform(-20f, -20f, 0f);
        body.createFixture(fixtureDef);

        // The fixture keeps its own copy of the shape, so freeing it here is allowed.
        circleShape.dispose();

        return body;

    }

    private void spawnParticle(ArrayList<Body> spawnParticles) {

        Body spawnParticle;

        // The pool is chosen by comparing the passed list with the flame list field. Anything else
        // is treated as the smoke pool.
        if (spawnParticles.equals(nitroParticlesList)) {
            if (nextNitroIndex >= spawnParticles.size()) nextNitroIndex = 0;
            spawnParticle = spawnParticles.get(nextNitroIndex);
       } else {
            if (nextNitroSmokeIndex >= spawnParticles.size()) nextNitroSmokeIndex = 0;
            spawnParticle = spawnParticles.get(nextNitroSmokeIndex);
        }

        // Clears motion from the body's previous life before the new kick.
        spawnParticle.setLinearVelocity(0f, 0f);
        spawnParticle.setAngularVelocity(0f);

        spawnParticle.setTransform(nitroPoint.getWorldCenter().x, nitroPoint.getWorldCenter().y, (0f + (float)((Math.random()*360f))) * MathUtils.degreesToRadians);
        spawnParticle.setActive(true);

        // The kick points from a spot 0.35 below nitroService towards nitroPoint, so puffs leave
        // along the exhaust direction. Each axis is scaled by its own random factor in [0.009,
        // 0.020). The impulse acts 0.01 to 0.03 below and left of the nitro centre, which adds
        // spin.
        spawnParticle.applyLinearImpulse(nitroPoint.getPosition().sub(nitroService.getPosition().x, nitroService.getPosition().y - 0.35f).
                scl((float)(Math.random()*0.011f) + 0.009f, (float)(Math.random()*0.011f) + 0.009f)
                , nitroPoint.getWorldCenter().add(-((float)(Math.random()*0.02f) + 0.01f), -((float)(Math.random()*0.02f) + 0.01f)), true);

        // The radius is drawn from [min, min + max) for the chosen pool. The index increment comes
        // last because the same index also selects the alpha slot.
        if (spawnParticles.equals(nitroParticlesList)) {
            spawnParticle.getFixtureList().first().getShape().setRadius(((float)(Math.random()*nitroParticlesMaxSize) + nitroParticlesMinSize));
            nitroParticlesAlphaList.set(nextNitroIndex, nitroParticlesAlpha);
            nextNitroIndex++;
        } else {
            spawnParticle.getFixtureList().first().getShape().setRadius(((float)(Math.random()*nitroSmokeMaxSize) + nitroSmokeMinSize));
            nitroSmokeAlphaList.set(nextNitroSmokeIndex, nitroSmokeAlpha);
            nextNitroSmokeIndex++;
        }


    }

    private void drawParticles(SpriteBatch batch, float dt, ArrayList<Body> particles, ArrayList<Float> particlesAlpha, Sprite sprite) {

        for (int i = 0; i < particles.size(); i++) {
            // Puffs outside ±6·zoom by ±4·zoom world units around the camera are hidden and stop
            // simulating.
            if (particles.get(i).getPosition().x < (camera.position.x - camera.zoom * 6f) || particles.get(i).getPosition().x > (camera.position.x + camera.zoom * 6f)||
                    particles.get(i).getPosition().y < (camera.position.y - camera.zoom * 4f) || particles.get(i).getPosition().y > (camera.position.y + camera.zoom * 4f)) {
                particlesAlpha.set(i, 0f);
                particles.get(i).setActive(false);
            }
            if (particles.get(i).isActive()) {

                // Fade rate is radius·alpha·dt times 5 for flame and 2 for smoke. For example, a
                // flame puff with radius 0.2, alpha 1 and dt 1/60 loses about 0.017 per frame,
                // while smoke with the same values loses about 0.007.
                if (particles.equals(nitroParticlesList)) {
                    particlesAlpha.set(i, particlesAlpha.get(i) - particles.get(i).getFixtureList().first().getShape().getRadius() * dt * particlesAlpha.get(i) * 5f);
                } else {
                    particlesAlpha.set(i, particlesAlpha.get(i) - particles.get(i).getFixtureList().first().getShape().getRadius() * dt * particlesAlpha.get(i) * 2f);
                }
                if (particlesAlpha.get(i) <= 0f) { particlesAlpha.set(i, 0f); particles.get(i).setActive(false); }
                sprite.setAlpha(particlesAlpha.get(i)); // Устанавливаем общую прозрачность спрайта

                // Smoke within 1 world unit of the car is pushed along by a force of 0.035 and
                // 0.030 times the car's velocity on x and y. It also swells by 0.15 to 0.45 per
                // second, so it trails the moving car.
                if (particles.equals(nitroSmokeParticlesList) && particles.get(i).getWorldCenter().dst(carcase.getWorldCenter()) < 1f) {
                    particles.get(i).applyForceToCenter(carcase.getLinearVelocity().scl(0.035f ,0.030f), true);
                    particles.get(i).getFixtureList().first().getShape().setRadius(particles.get(i).getFixtureList().first().getShape().getRadius() + ((float)(Math.random()*0.3f) + 0.15f) * dt);
                }

                // Flame shrinks and smoke grows, in both cases by an amount proportional to the
                // puff's own speed.
                if (particles.equals(nitroParticlesList)) {
                particles.get(i).getFixtureList().first().getShape().setRadius(particles.get(i).getFixtureList().first().getShape().getRadius() - ((float)(Math.random()*0.2f) + 0.1f) * dt * particles.get(i).getLinearVelocity().len()/2);
                } else {
                    particles.get(i).getFixtureList().first().getShape().setRadius(particles.get(i).getFixtureList().first().getShape().getRadius() + ((float)(Math.random()*1.5f) + 0.5f) * dt * particles.get(i).getLinearVelocity().len()/2);
                }

                // A flame that has shrunk to zero or below is turned off here.
                if (particles.get(i).getFixtureList().first().getShape().getRadius() <= 0) particles.get(i).setActive(false);

                // Size is the diameter at 80 pixels per world unit, divided by zoom.
                sprite.setSize(particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom,
                        particles.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth()/2f, sprite.getHeight()/2f);

                tempPosition.set(particles.get(i).getPosition().x * 80f, particles.get(i).getPosition().y * 80f);
                // This equals (world − camera)·80/zoom − half the size + (400, 240). The sprite is
                // centred on the body, with the camera centre at pixel (400, 240).
                sprite.setPosition((tempPosition.x - sprite.getWidth()/2f * camera.zoom - camera.position.x * 80f + camera.zoom * 400f)/ camera.zoom
                        , (tempPosition.y - sprite.getHeight()/2f * camera.zoom - camera.position.y * 80f + camera.zoom * 240f)/ camera.zoom);
                sprite.setRotation(particles.get(i).getAngle() * MathUtils.radiansToDegrees);

                // The colour is fetched and multiplied after setAlpha and before drawing.
                sprite.getColor().mul(2f);

                sprite.draw(batch);

            }

        }

    }

    /**
     * nitro is the remaining nitro amount; zero or less stops new puffs, the flash and the fire,
     * though existing puffs are still drawn. showFire controls spawning and both sprite effects,
     * but time is still collected without it.
     */
    public void draw(SpriteBatch batch, float dt, boolean showFire, float nitro) {

        if (auto.isNitro() && nitro > 0f) {

            time += dt;

            if (showFire) {

                if (time > 0.02f) {

                    spawnParticle(nitroSmokeParticlesList);
                    spawnParticle(nitroParticlesList);

                    time = 0f;

                }

                drawNitroLight(batch, dt);

            }

        }

        // Smoke is drawn before flame, so flame puffs appear on top of smoke.
        drawParticles(batch, dt, nitroSmokeParticlesList, nitroSmokeAlphaList, nitroSmokeSprite);
        drawParticles(batch, dt, nitroParticlesList, nitroParticlesAlphaList, nitroParticlesSprite);

        // The fire sprite is drawn last, over both pools.
        if (auto.isNitro() && nitro > 0f && showFire) drawNitroFire(batch, dt);

    }

    private void drawNitroLight(SpriteBatch batch, float dt) {

        // With dt zero or below, the flash keeps its previous size, place and alpha and is drawn
        // unchanged.
        if (dt > 0) {

            // Отрисовка спрайта вспышки

            nitroLightSprite.setSize(nitroLightSize * 80f / camera.zoom, nitroLightSize * 80f / camera.zoom);
            nitroLightSprite.setOrigin(nitroLightSize / 2f * 80f / camera.zoom, nitroLightSize / 2f * 80f / camera.zoom);

            tempPosition.set(nitroPoint.getWorldCenter().x * 80f, nitroPoint.getWorldCenter().y * 80f);
            // Subtracting half the flash size in pixels before dividing by zoom centres the flash
            // on the nitro point.
            nitroLightSprite.setPosition((tempPosition.x - nitroLightSize / 2f * 80f - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom
                    , (tempPosition.y - nitroLightSize / 2f * 80f - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);

            nitroLightSprite.setRotation(nitroPoint.getAngle() * MathUtils.radiansToDegrees);

            // Прозрачность

            if (auto.isSuperCar()) {

                // A new random alpha every frame makes the flash flicker: 0.1 to 0.4 for super
                // cars and 0.05 to 0.25 otherwise.
                nitroLightSprite.setAlpha((float)(Math.random() * 0.3f) + 0.1f);
            } else {

                nitroLightSprite.setAlpha((float)(Math.random() * 0.2f) + 0.05f);
            }

        }

        nitroLightSprite.draw(batch);

    }

    private void drawNitroFire(SpriteBatch batch, float dt) {

        if (dt > 0) {

            // The offset is in [−width/2, 0). For a width of 1, that is anywhere from −0.5 to 0,
            // so the flame jitters backward along the nozzle each frame.
            nitroFireOffsetX = (float) (Math.random() * (nitroFireWidth / 2f)) - nitroFireWidth / 2f;

            nitroFireSprite.setSize(nitroFireWidth * 80f / camera.zoom, nitroFireHeight * 80f / camera.zoom);
            nitroFireSprite.setOrigin(nitroFireWidth / 2f * 80f / camera.zoom, nitroFireHeight / 2f * 80f / camera.zoom);

            // The offset is applied along the nitro body's angle with cos and sin, so the jitter
            // follows the nozzle's direction as the car tilts. This uses the body origin rather
            // than its mass centre.
            tempPosition.set((float) ((nitroPoint.getPosition().x + nitroFireOffsetX * Math.cos(nitroPoint.getAngle())) * 80f),
                    (float) ((nitroPoint.getPosition().y + nitroFireOffsetX * Math.sin(nitroPoint.getAngle())) * 80f));
            nitroFireSprite.setPosition((tempPosition.x - nitroFireWidth / 2f * 80f - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom
                    , (tempPosition.y - nitroFireHeight / 2f * 80f - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);

            nitroFireSprite.setRotation(nitroPoint.getAngle() * MathUtils.radiansToDegrees);

        }

        // When dt is not positive, the fire is redrawn with its last computed transform.
        nitroFireSprite.draw(batch);

    }

}
