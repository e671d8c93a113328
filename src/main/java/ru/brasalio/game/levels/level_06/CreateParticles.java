package ru.brasalio.game.levels.level_06;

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
 * Pool of pre-built Box2D bodies for dirt and spark particles. Bodies are never destroyed. A spawn
 * reuses the next body in its list, and a body that leaves the view is deactivated, so the world
 * always holds 2 * MAX_PARTICLES particle bodies.
 */
public class CreateParticles {
    public enum ParticleType {
        DIRT, SPARK
    }
    private float intensity;

    //Количество частиц каждого типа.
    private int MAX_PARTICLES = 50;

    //Пороговые значения, свыше которых запускаются соответствующие частицы.
    //Следует задать поэкспериментировав самому.
    private float thresholdDirt = 0.2f;
    private float thresholdSpark = 0.2f;

    //Минимальные и максимальные размеры частиц.
    private float dirtMinSize = 0.04f;
    private float dirtMaxSize = 0.08f;
    private float sparkMinSize = 0.06f;
    private float sparkMaxSize = 0.12f;

    private World world;
    private OrthographicCamera camera;
    private MyContactListener_06 contactListener;

    //Списки с частицами.
    private ArrayList<Body> dirtParticles;
    private ArrayList<Body> sparkParticles;

    private Sprite dirtSprite;
    private Sprite sparkSprite;

    //Порядковые номера активируемых частиц.
    private int nextIndexSpark;
    private int nextIndexDirt;

    //Векторы-пустышки для вычислений.
    private Vector2 tempPosition;
    private Vector2 contactPoint;

    /**
     * The contact listener must be a MyContactListener_06, or the cast throws. Both pools are
     * filled here, so every index below MAX_PARTICLES is valid afterwards.
     */
    public CreateParticles(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        contactListener = (MyContactListener_06) gameWorld.getMyContactListener();

        dirtParticles = new ArrayList<Body>();
        sparkParticles = new ArrayList<Body>();

        dirtSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("dirt"));
        sparkSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("spark"));

        nextIndexSpark = 0;
        nextIndexDirt = 0;

        tempPosition = new Vector2();
        contactPoint = new Vector2();

        //Создаём пачки!
        for (int i = 0; i < MAX_PARTICLES; i++) {
            dirtParticles.add(createParticle(ParticleType.DIRT));
            sparkParticles.add(createParticle(ParticleType.SPARK));
        }
    }

    //Метод проверяет достаточно ли большая сила проскальзывания
    //между двумя фикстурами, для генерации частиц.
    private void checkParticleGeneratingContacts(Fixture fixtureA, Fixture fixtureB,
                                                 Vector2 contactVector,
                                                 ParticleType particleType,
                                                 float particleGenThresh) {
        //Проверка на null.
        if (fixtureA != null && fixtureB != null && contactVector != null) {
            //Вычисление линейной скорости двух точек соприкосновения обоих фикстур,
            //через заданную точку соприкосновения в глобальной системе координат.
            Vector2 velificationA
                    = fixtureA.getBody().getLinearVelocityFromWorldPoint(contactVector);
            Vector2 velificationB
                    = fixtureB.getBody().getLinearVelocityFromWorldPoint(contactVector);

            //Интенсивность - это разница скоростей двух точек,
            //множенная на коэффициенты сцепления поверхностей.
            intensity = velificationA.dst(velificationB) * fixtureA.getFriction() * fixtureB.getFriction();
            //Если это значение больше yрогового значения, то запускаем частицы.
            if (intensity > particleGenThresh) {
                spawnParticle(particleType, contactVector, velificationA, velificationB);
            }
        }
    }

    /**
     * Each particle is a small dynamic circle. It is created inactive, so it takes no part in the
     * simulation until spawned.
     */
    private Body createParticle (ParticleType type) {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.1f);
        FixtureDef fdef=new FixtureDef();
        fdef.density=0.5f;

        //Мы используем особые категории и маски фильтрации,
        //чтобы удостовериться, что частицы не будут
        //взаимодействовать друг с другом.
        fdef.filter.categoryBits=2;
        fdef.filter.groupIndex=-1;
        fdef.filter.maskBits=1;
        fdef.isSensor=true;
        fdef.shape = circleShape;

        //Создадим BodyDef и изначально установим неактивное тело.
        //Размещение сделаем за пределами экрана.
        BodyDef bodyDef=new BodyDef();
        bodyDef.type=BodyDef.BodyType.DynamicBody;
        bodyDef.active=false;
        if (type == ParticleType.SPARK) {
            // Sparks fall at 0.6 of normal gravity, so they fly longer than dirt.
            bodyDef.gravityScale = 0.6f;
        } else if (type == ParticleType.DIRT) {
            bodyDef.gravityScale = 1.0f;
        }

        //Поместим Body в Box2D мир.
        Body body = world.createBody(bodyDef);
        // Parked at (-20, -20), away from the visible area, until first spawned.
        body.setTransform(-20, -20, 0.0f);
        body.createFixture(fdef);
        // The fixture keeps its own copy of the shape, so the template can be disposed after
        // createFixture.
        circleShape.dispose();

        return body;
    }

    /**
     * Takes the next pooled body in round-robin order. It throws the body from the contact point
     * with the summed velocity of both surfaces plus random spread.
     */
    private void spawnParticle (ParticleType type, Vector2 contactPoint,
                                Vector2 velificationA, Vector2 velificationB) {
        Body temp;
        //Берём тело из ArrayList.
        if (type == ParticleType.SPARK) {

            //Обеспечение циклов повторного использования тел.
            if (nextIndexSpark >= sparkParticles.size()) {
                nextIndexSpark = 0;
            }
            temp = sparkParticles.get(nextIndexSpark);
        } else if (type == ParticleType.DIRT) {
            if (nextIndexDirt >= dirtParticles.size()) {
                nextIndexDirt = 0;
            }
            temp = dirtParticles.get(nextIndexDirt);
        } else {
            temp = dirtParticles.get(nextIndexDirt);
        }

        //Сброс угловой и линейной скоростей тела.
        temp.setLinearVelocity(0,0);
        temp.setAngularVelocity(0);

        //Размещение в точке контакта со случайным углом поворота.
        temp.setTransform(contactPoint.x, contactPoint.y,
                ((float) (Math.random() * 360.0) + 0.0f) * MathUtils.degreesToRadians);

        //Активируем тело.
        temp.setActive(true);

        //Суммируем скорости двух вышеназванных точек.
        Vector2 sumVel = velificationA.add(velificationB);
        //Меняем скорость.
        if (type == ParticleType.SPARK) {
            // Spark spread: x gets a random value in [-2, 2), and y gets one in [1.5, 4.5). Every
            // spark therefore gets an upward kick.
            sumVel.x = sumVel.x + (float) (Math.random() * 4.0) - 2.0f;
            sumVel.y = sumVel.y + (float) (Math.random() * 3.0) + 1.5f;

            // The spark radius falls in [sparkMinSize, sparkMinSize + sparkMaxSize), that is 0.06
            // to 0.18. The live fixture shape is changed, and drawParticles reads it for sprite
            // size.
            temp.setLinearVelocity(sumVel);

            //Случайный радиус искры.
            temp.getFixtureList().first().getShape().setRadius(
                    (float) (Math.random() * sparkMaxSize) + sparkMinSize);

            //Увеличение нашей переменной.
            nextIndexSpark = nextIndexSpark + 1;
        } else if (type == ParticleType.DIRT) {
            // Dirt keeps only 30% of the surface speed. It then gets x jitter in [-1, 1) and y
            // lift in [1, 3), and its radius lands in [0.04, 0.12).
            sumVel = sumVel.set(sumVel.x*0.3F,sumVel.y*0.3F);
            sumVel.x = sumVel.x + (float) (Math.random() * 2.0) - 1.0f;
            sumVel.y = sumVel.y + (float) (Math.random() * 2.0) + 1.0f;

            temp.setLinearVelocity(sumVel);

            temp.getFixtureList().first().getShape().setRadius(
                    (float) (Math.random() * dirtMaxSize) + dirtMinSize);

            nextIndexDirt = nextIndexDirt + 1;
        }

        //Применим крутящий момент
        //для вращения частиц во время их полёта.
        temp.applyTorque(-sumVel.x / 25.0f,true);
    }

    /**
     * Deactivates particles outside the camera's view, then draws the active ones at their fixture
     * size and body angle.
     */
    private void drawParticles(ArrayList<Body> particles, Sprite sprite,
                               SpriteBatch batch, float delta) {
        int i = 0;
        int sz = particles.size();

        // The kept box is +-6 * zoom world units horizontally and +-4 * zoom vertically around the
        // camera: 12 x 8 units at zoom 1. A particle outside it is deactivated and waits for
        // reuse.
        while(i<sz){
            //Если они вышли за границы видимого мира из-за физики.
            if (particles.get(i).getPosition().x < camera.position.x - camera.zoom * 6.0f
                    || particles.get(i).getPosition().x > camera.position.x + camera.zoom * 6.0f
                    || particles.get(i).getPosition().y < camera.position.y - camera.zoom * 4.0f
                    || particles.get(i).getPosition().y > camera.position.y + camera.zoom * 4.0f) {
                particles.get(i).setActive(false);
            }

            //Только в том случае. если тело на самом деле активно,
            //иначе нет смысла в рендеринге для неактивных тел.
            if (particles.get(i).isActive()) {

                //Уменьшаем радиус искры с учётом delta,
                //пока она не исчезнет.
                if (sprite.equals(sparkSprite)) {
                    // Only sparks shrink, by 0.1 radius per second. A 0.18 spark reaches zero
                    // after about 1.8 s of delta. Dirt keeps its radius until it leaves the view.
                    if (particles.get(i).getFixtureList().first().getShape().getRadius() > 0.0f) {
                        particles.get(i).getFixtureList().first().getShape()
                                .setRadius(Math.max(0.0f, particles.get(i).getFixtureList().first().getShape().getRadius() - 0.1f * delta));
                    }
                }

                //Вычисление ширины и высоты изображения частиц.
                sprite.setSize(particles.get(i).getFixtureList().first().getShape().getRadius()
                        * 2.0f * 80.0f / camera.zoom, particles.get(i).getFixtureList().first().
                        getShape().getRadius() * 2.0f * 80.0f / camera.zoom);
                // The origin is at the sprite centre, so rotation turns it about the body
                // position. Size is diameter * 80 / zoom: radius 0.1 at zoom 1 gives 16 pixels.
                sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
                tempPosition.set(particles.get(i).getPosition().x * 80.0f,
                        particles.get(i).getPosition().y * 80.0f);

                // Subtracting the camera position and adding 400 and 240 (times zoom) maps the
                // camera centre to (400, 240). Dividing by zoom then scales the result. The half
                // size is pre-multiplied by zoom so the sprite stays centred after the division.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom
                        - camera.position.x * 80.0f + camera.zoom
                        * 400.0f) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom
                                - camera.position.y * 80.0f + camera.zoom
                                * 240.0f) / camera.zoom);
                // Body angle is in radians, and the sprite takes degrees.
                sprite.setRotation(particles.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
            i = i + 1;
        }
    }

    //Вызов метода, в который идёт создание частиц.
    public void draw(SpriteBatch batch, float delta) {
        //Проходим только в том случае, если дельта не равна 0.
        if (delta != 0) {
            //Первый раз опрашиваем флаг контакта.
            if (contactListener.isRearWheelVsGround) {
                // With delta 0, no contact is sampled and nothing spawns, but particles are still
                // drawn below. Rear or front wheel on ground throws dirt; carcase on ground throws
                // sparks.
                checkParticleGeneratingContacts(contactListener.fixtureARearWheelVsGround,
                        contactListener.fixtureBRearWheelVsGround, contactListener.vectorRearWheelVsGround,
                        ParticleType.DIRT, thresholdDirt);
            }

            //Второй раз опрашиваем флаг контакта.
            if (contactListener.isFrontWheelVsGround) {
                checkParticleGeneratingContacts(contactListener.fixtureAFrontWheelVsGround,
                        contactListener.fixtureBFrontWheelVsGround, contactListener.vectorFrontWheelVsGround,
                        ParticleType.DIRT, thresholdDirt);
            }

            //Третий раз опрашиваем флаг контакта.
            if(contactListener.isCarcaseVsGround) {
                checkParticleGeneratingContacts(contactListener.fixtureACarcaseVsGround,
                        contactListener.fixtureBCarcaseVsGround, contactListener.vectorCarcaseVsGround,
                        ParticleType.SPARK, thresholdSpark);
            }
        }

        //Отрисовываем частицы с учётом delta.
        drawParticles(dirtParticles, dirtSprite, batch, delta);
        drawParticles(sparkParticles, sparkSprite, batch, delta);
    }//draw()


} //class
