package ru.brasalio.game.levels.level_03;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.util.ArrayList;
import java.util.HashMap;

import ru.brasalio.Assets;
import ru.brasalio.MyPreferences;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.MyContactListener;
import ru.brasalio.game.vehicles.Auto;

/**
 * Contact listener for level 3. It tracks wheel and carcase contact with ground, overturning, part
 * damage from impacts and oil, coin and fuel pickup, and accumulated impulses that break boxes,
 * pots, skulls and barrels. Bodies to remove are only queued in lists for the caller.
 */
public class MyContactListener_03 extends MyContactListener implements ContactListener {

    private int roofVsGround = 0;                                  // число контактов крыши авто с грунтом и препятствиями
    private float timeRoofVsGround = 0;                                  // таймер статус перевернулася крыша на землю
    private int playerVsGround = 0;                                  // число контактов игрока с грунтом и препятствиями
    private float timePlayerVsGround = 0;                                  // таймер статус перевернулася тачка игрока на земля
    private boolean isOverturned;                                              // статус перевернулася тачка игрока на земля

    private HashMap<Body, Float> boxesMap;                                     // накопленный импульс для каждой коробки
    private HashMap<Body, Float> potsMap;                                     // накопленный импульс для каждого горшка
    private HashMap<Body, Float> skullsMap;                                     // накопленный импульс для каждого фальшивого черепа
    private HashMap<Body, Float> barrelMap;                                   // накопленный импульс для каждой бочки

    private HashMap<Body, Boolean> boxesLock;                        // открыта или закрыта возможность повредить коробку
    private HashMap<Body, Boolean> potsLock;                        // открыта или закрыта возможность повредить горшки
    private HashMap<Body, Boolean> skullsLock;                        // открыта или закрыта возможность повредить фалшивые черепа
    private boolean brickLock;                                        // разрешён ли звук удара о кирпич в текущем кадре
    private boolean cactusLock;                                        // открыта или закрыта возможность повредить кактус

    private float sumTimeForSoundPlayer = 0;                                // время с последнего звука столкновения игрока
    /**
     * In seconds: player sounds are at least one second apart.
     */
    private float maxTimeForSoundPlayer = 1;                                // максимально допустимое заначение таймера времени для звука контакта с игроком

    private float sumTimeForSoundBoxDestroy = 0;                                // время с последнего звука разрушения коробки
    private float maxTimeForSoundBoxDestroy = 0.5f;                                // максимально допустимое заначение таймера времени для звука коробки которая будет разбита вдребезги

    private float sumTimeForSoundPotDestroy = 0;                                // время с последнего звука разбитого горшка
    private float maxTimeForSoundPotDestroy = 0.5f;                                // максимально допустимое заначение таймера времени для звука разбитого горшка

    private float sumTimeForSoundSkullDestroy = 0;                                // время с последнего звука разбитого фальшивого черепа
    private float maxTimeForSoundSkullDestroy = 0.5f;                                // максимально допустимое заначение таймера времени для звука разбитого фальшивого черепа

    private float sumTimeForSoundBarrel = 0;                                // время с последнего звука взрыва бочки
    private float maxTimeForSoundBarrel = 0.5f;                                // максимально допустимое заначение таймера времени для звука взрыва бочки

    private float sumTimeForSoundBrick = 0;                                // время с последнего звука удара о кирпич
    private float maxTimeForSoundBrick = 0.5f;                                // максимально допустимое заначение таймера времени для звука удара о кирпич

    private float sumTimeForSoundOil = 0;                                // время с последнего звука контакта с нефтью
    private float maxTimeForSoundOil = 0.5f;                                // максимально допустимое заначение таймера времени для звука контакта с нефтью

    private float sumTimeForSoundCactus = 0;                                // время с последнего звука контакта с кактусом
    private float maxTimeForSoundCactus = 0.5f;                                // максимально допустимое заначение таймера времени для звука столкновения с кактсом

    private float minImpulseForBoxDestroy = 0.1f;                                // минимальный импульс, который учитывается при разрушении коробки
    /**
     * The total must be strictly above this to queue the box.
     */
    private float sumImpulseForBoxDestroy = 10f;                                // сумма всех значений импульсов в несколько стакновений чтобы стакновения считались достаточными для разрушения коробки

    private float minImpulseForBrick = 1.5f;                                // минимальный импульс для звука удара о кирпич

    private float minImpulseForPotDestroy = 0.1f;                                // минимальный импульс, который учитывается при разрушении горшка
    private float sumImpulseForPotDestroy = 6f;                                // сумма всех значений импульсов в несколько стакновений чтобы стакновения считались достаточными для разрушения горшка

    private float minImpulseForSkullDestroy = 0.2f;                                // минимальный импульс, который учитывается при разрушении черепа
    private float sumImpulseForSkullDestroy = 15f;                                // сумма всех значений импульсов в несколько стакновений чтобы стакновения считались достаточными для разрушения черепа

    private float minImpulseForBarrelDestroy = 1f;                                // минимальный импульс, который учитывается при разрушении бочки
    private float sumImpulseForBarrelDestroy = 8f;                                // сумма всех значений импульсов в несколько стакновений чтобы стакновения считались достаточными для разрушения бочки

    private float minImpulseForCactus = 0.1f;                                // минимальное значение импульса, чтобы повредить кактус

    private int soundContactWithPlayer = 1;                                // случайный номер файла звука столкновения с игроком
    private int soundBoxDestroyed = 1;                                // случайный номер файла звука разрушения коробки
    private int soundBrick = 1;                                // случайный номер файла звука удара о кирпич
    private int soundCactus = 1;

    private GameWorld gameWorld;
    private Auto auto;
    private MyPreferences pref;
    private ArrayList<Body> boxesForDestroy,                                      // список коробок, которые необходимо разрушить
            potsForDestroy,                                      // список горшков, которые необходимо разрушить
            skullsForDestroy,                                      // список фальшивых черепов, которые необходимо разрушить
            barrelForDestroy,                                    // список бочек, которые необходимо уничтожить
            coinsForDestroy,                                      // список собранных монет, которые необходимо удалить
            fuelsForDestroy;                                      // список собранных канистр топлива, которые необходимо удалить

    private float cFrontDurabilityRatio,
            cRearDurabilityRatio,
            roofDurabilityRatio,
            nitroDurabilityRatio,
            baseFrontDurabilityRatio;

    /**
     * Shared scratch fields. Every helper overwrites them from its own contact, so each must
     * reload them at its start and never use values left by another helper.
     */
    private Fixture fixtureA,
            fixtureB,
            rearWheelFixture,
            frontWheelFixture;

    Fixture fixtureACarcaseVsGround,
            fixtureBCarcaseVsGround,
            fixtureARearWheelVsGround,
            fixtureBRearWheelVsGround,
            fixtureAFrontWheelVsGround,
            fixtureBFrontWheelVsGround;

    Vector2 vectorRearWheelVsGround,                            // вектор для хранения точки столкновения заднего колеса с грунтом
            vectorFrontWheelVsGround,                           // вектор для хранения точки столкновения переднего колеса с грунтом
            vectorCarcaseVsGround;                              // вектор для хранения точки столкновения корпуса с грунтом

    boolean isCarcaseVsGround,                                      // статус кузов стоит на поверхности грунта
            isRearWheelVsGround,                                    // статус заднее колесо стоит на поверхности грунта
            isFrontWheelVsGround;                                   // статус переднее колесо стоит на поверхности грунта
    private int rearWheelVsGroundCount, frontWheelVsGroundCount, carcaseVsGroundCount;

    public MyContactListener_03(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        auto = gameWorld.getAuto();
        pref = MyPreferences.getInstance();
        // The ratios are copied once here, so later changes in the auto are not seen. Each one
        // divides damage and must be nonzero.
        cFrontDurabilityRatio = auto.getCFrontDurabilityRatio();
        cRearDurabilityRatio = auto.getCRearDurabilityRatio();
        roofDurabilityRatio = auto.getRoofDurabilityRatio();
        nitroDurabilityRatio = auto.getNitroDurabilityRatio();
        baseFrontDurabilityRatio = auto.getBaseFrontDurabilityRatio();
        // Only the first fixture of each wheel body counts as a wheel, because fixtureIsWheel
        // compares by identity.
        rearWheelFixture = auto.getRearWheel().getFixtureList().first();
        frontWheelFixture = auto.getFrontWheel().getFixtureList().first();
        boxesForDestroy = new ArrayList<Body>();
        boxesMap = new HashMap<Body, Float>();
        potsForDestroy = new ArrayList<Body>();
        potsMap = new HashMap<Body, Float>();
        skullsForDestroy = new ArrayList<Body>();
        skullsMap = new HashMap<Body, Float>();
        barrelForDestroy = new ArrayList<Body>();
        barrelMap = new HashMap<Body, Float>();
        boxesLock = new HashMap<Body, Boolean>();
        potsLock = new HashMap<Body, Boolean>();
        skullsLock = new HashMap<Body, Boolean>();
        brickLock = true;
        cactusLock = true;
        coinsForDestroy = new ArrayList<Body>();
        fuelsForDestroy = new ArrayList<Body>();
        vectorRearWheelVsGround = new Vector2();
        vectorFrontWheelVsGround = new Vector2();
    }


    //*************************************************************************************************
    //                                     ТЕКСТ КЛАССА MyContactListener
    //*************************************************************************************************

    @Override
    public void beginContact(Contact contact) {

        // задее колесо приземлилось
        if (contactIsRearWheelVsGround(contact)) isRearWheelVsGround = ++rearWheelVsGroundCount > 0;
        // переднее колесо приземлилось
        if (contactIsFrontWheelVsGround(contact)) isFrontWheelVsGround = ++frontWheelVsGroundCount > 0;
        // кузов приземлилось
        if (contactIsCarcaseVsGround(contact)) isCarcaseVsGround = ++carcaseVsGroundCount > 0;

        carVsCoins(contact);
        carVsFuel(contact);

        // Super cars take no part damage and make no player sound. A roof takes the player's
        // place. contactWithCFront and contactWithBaseFront depend on the same isCFront test, so
        // exactly one of them runs.
        if (!auto.isSuperCar()) {
            if (auto.isRoof()) contactWithRoof(contact);
            else contactWithPlayer(contact);
            if (auto.isCFront()) contactWithCFront(contact);
            if (auto.isCRear()) contactWithCRear(contact);
            if (auto.isNitro()) contactWithNitro(contact);
            if (!auto.isCFront()) contactWithBaseFront(contact);
        }

        // beginContact and endContact pick the roof or player counter by auto.isRoof(). That state
        // must not change while contacts are open, or one counter gains and the other loses.
        if (auto.isRoof()) contactRoofVsGround(contact, true);
        else contactPlayerVsGround(contact, true);

        contactWithOil(contact);

    }

    /**
     * Only the ground flags and overturn counters are undone here; damage, pickups and sounds act
     * once, at begin.
     */
    @Override
    public void endContact(Contact contact) {

        // задее колесо перестало контактировать с грунтом
        if (contactIsRearWheelVsGround(contact)) isRearWheelVsGround = --rearWheelVsGroundCount > 0;
        // переднее колесо перестало контактировать с грунтом
        if (contactIsFrontWheelVsGround(contact)) isFrontWheelVsGround = --frontWheelVsGroundCount > 0;
        // кузов перестал контактировать с грунтом
        if (contactIsCarcaseVsGround(contact)) isCarcaseVsGround = --carcaseVsGroundCount > 0;

        if (auto.isRoof()) contactRoofVsGround(contact, false);
        else contactPlayerVsGround(contact, false);

    }

    /**
     * Runs every step while fixtures touch, and keeps the fixtures and first world point of the
     * latest contact of each kind.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

        // задее колесо с грунтом контактирует
        if (contactIsRearWheelVsGround(contact)) {
            fixtureARearWheelVsGround = contact.getFixtureA();
            fixtureBRearWheelVsGround = contact.getFixtureB();
            // set copies the coordinates into the vector created in the constructor.
            vectorRearWheelVsGround.set(contact.getWorldManifold().getPoints()[0]);
        }

        // переднее колесо с грунтом контактирует
        if (contactIsFrontWheelVsGround(contact)) {
            fixtureAFrontWheelVsGround = contact.getFixtureA();
            fixtureBFrontWheelVsGround = contact.getFixtureB();
            vectorFrontWheelVsGround.set(contact.getWorldManifold().getPoints()[0]);
        }

        // кузов с грунтом контактирует
        if (contactIsCarcaseVsGround(contact)) {
            fixtureACarcaseVsGround = contact.getFixtureA();
            fixtureBCarcaseVsGround = contact.getFixtureB();
            // This field is not created in the constructor and stays null until the first
            // carcase-ground preSolve.
            vectorCarcaseVsGround = new Vector2(contact.getWorldManifold().getPoints()[0]);
        }

    }

    /**
     * Breakage, brick and cactus effects need the solved impulse, so they run here. Only the first
     * normal impulse is read; a second manifold point's impulse is not counted.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

        contactWithBox(contact, impulse);
        contactWithPot(contact, impulse);
        contactWithSkull(contact, impulse);
        contactWithBarrel(contact, impulse);
        contactWithBrick(contact, impulse);
        contactWithCactus(contact, impulse);

    }

    /**
     * Must be called once per frame with the frame time, since the sound timers and per-frame
     * locks depend on it.
     */
    @Override
    public void update(float delta) {

        roofVsGround(delta);
        playerVsGround(delta);

        // Opening the locks once per update allows at most one brick sound and one cactus hit per
        // frame, however many contacts the solver reports in between.
        brickLock = true;
        cactusLock = true;

        // Each timer grows only until it passes its limit and then stays there, and the sound
        // methods need a value above the limit. Example: at 0.016 s per frame, a 0.5 s timer
        // passes after 32 frames. All timers start at zero, so none of these sounds plays in the
        // first half second, or in the first second for the player.
        if (sumTimeForSoundPlayer < maxTimeForSoundPlayer)
            sumTimeForSoundPlayer += delta;
        if (sumTimeForSoundBoxDestroy < maxTimeForSoundBoxDestroy)
            sumTimeForSoundBoxDestroy += delta;
        if (sumTimeForSoundPotDestroy < maxTimeForSoundPotDestroy)
            sumTimeForSoundPotDestroy += delta;
        if (sumTimeForSoundSkullDestroy < maxTimeForSoundSkullDestroy)
            sumTimeForSoundSkullDestroy += delta;
        if (sumTimeForSoundBarrel < maxTimeForSoundBarrel)
            sumTimeForSoundBarrel += delta;
        if (sumTimeForSoundBrick < maxTimeForSoundBrick)
            sumTimeForSoundBrick += delta;
        if (sumTimeForSoundOil < maxTimeForSoundOil)
            sumTimeForSoundOil += delta;
        if (sumTimeForSoundCactus < maxTimeForSoundCactus)
            sumTimeForSoundCactus += delta;

    }

    private void roofVsGround(float delta) {

        // Overturned means the roof touches something, both wheel bodies are above the player's
        // head, and speed is under 10 km/h, about 2.8 m/s. The timer restarts as soon as any part
        // fails, so a tumble that rights itself in time costs nothing.
        if (auto.isRoof() && roofVsGround > 0
                && rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && auto.getCarcase().getLinearVelocity().len() * 3.6f < 10)
        {
            timeRoofVsGround += delta;

            // After 1 second, or 2 for a super car, roof durability goes straight to zero. The
            // timer keeps running, so zero is set again every frame until a condition fails.
            if (!auto.isSuperCar() && timeRoofVsGround > 1)
                gameWorld.setRoofDurability(0);
            else if (auto.isSuperCar() && timeRoofVsGround > 2)
                gameWorld.setRoofDurability(0);

        } else timeRoofVsGround = 0;

    }

    private void playerVsGround(float delta) {

        // Same test for the player fixture when there is no roof. isOverturned is set once and
        // never cleared here, so setOverturned(true) is called only once.
        if (!auto.isRoof() && !isOverturned
                && playerVsGround > 0
                && rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && auto.getCarcase().getLinearVelocity().len() * 3.6f < 10)
        {
            timePlayerVsGround += delta;
            if (timePlayerVsGround > 1) {
                gameWorld.setOverturned(true);
                isOverturned = true;
            }
        } else timePlayerVsGround = 0;

    }

    /**
     * Null user data gives false.
     */
    private boolean fixtureIsUserData(Fixture fixture, String userData) {
        return (fixture.getUserData() != null && fixture.getUserData().equals(userData));
    }

    /**
     * True only for tagged fixtures other than coin, fuel and limiter. A fixture with null user
     * data never counts as an obstacle, even if its body carries the ground tag.
     */
    private boolean fixtureExclude(Fixture fixture) {
        return (fixture.getUserData() != null && !fixture.getUserData().equals("coin")
                && !fixture.getUserData().equals("fuel")
                && !fixture.getUserData().equals("limiter"));
    }

    private boolean fixtureIsCar(Fixture fixture) {
        return (fixtureIsCarcase(fixture) || fixtureIsWheel(fixture));
    }

    private boolean fixtureIsCarcase(Fixture fixture) {
        return fixture.getBody().equals(auto.getCarcase());
    }

    private boolean fixtureIsWheel(Fixture fixture) {
        return (fixture == frontWheelFixture || fixture == rearWheelFixture);
    }

    private boolean fixtureIsFrontWheel(Fixture fixture) {
        return (fixture == frontWheelFixture);
    }

    private boolean fixtureIsRearWheel(Fixture fixture) {
        return (fixture == rearWheelFixture);
    }

    /**
     * Same test as fixtureIsCarcase: any fixture on the carcase body counts.
     */
    private boolean fixtureIsSteel(Fixture fixture) {
        return fixture.getBody().equals(auto.getCarcase());
    }

    /**
     * Ground is marked on the body, not on the fixture, unlike every other tag in this class.
     */
    private boolean fixtureIsGround(Fixture fixture) {
        return (fixture.getBody().getUserData() != null
                && fixture.getBody().getUserData().equals("ground"));
    }

    /**
     * Symmetric test: one fixture carries the given tag and the other is ground or one of the
     * listed obstacles. A new obstacle type has to be added to both halves.
     */
    private boolean playerIsOverturned(String userData,
                                       Fixture fixtureA,
                                       Fixture fixtureB) {

        return (fixtureIsUserData(fixtureA, userData) && (fixtureIsGround(fixtureB)
                || fixtureIsUserData(fixtureB, "springboard")
                || fixtureIsUserData(fixtureB, "barrel")
                || fixtureIsUserData(fixtureB, "pot")
                || fixtureIsUserData(fixtureB, "brick")
                || fixtureIsUserData(fixtureB, "cactus")
                || fixtureIsUserData(fixtureB, "skull")))
                || (fixtureIsUserData(fixtureB, userData)
                && (fixtureIsGround(fixtureA)
                || fixtureIsUserData(fixtureA, "springboard")
                || fixtureIsUserData(fixtureA, "barrel")
                || fixtureIsUserData(fixtureA, "pot")
                || fixtureIsUserData(fixtureA, "brick")
                || fixtureIsUserData(fixtureA, "cactus")
                || fixtureIsUserData(fixtureA, "skull")));
    }

    /**
     * Relative speed of the two bodies, times 3.6 to turn meters per second into kilometers per
     * hour. Example: 3 m/s against a resting obstacle is 10.8 km/h, which passes a limit of 10.
     */
    private boolean ifSpeedOverX(Contact contact, float speed) {
        return contact.getFixtureA().getBody().getLinearVelocity()
                .sub(contact.getFixtureB().getBody().getLinearVelocity()).len() * 3.6f > speed;
    }

    private void carVsFuel(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // The contains check stops one can from refuelling twice, since the carcase and both
        // wheels can each begin touching it before its body is removed.
        if (fixtureIsUserData(fixtureA, "fuel") && fixtureIsCar(fixtureB)
                && !fuelsForDestroy.contains(fixtureA.getBody())) {

            fuelsForDestroy.add(fixtureA.getBody());
            // Disabling the contact keeps the car from bouncing off the can it collects.
            contact.setEnabled(false);
            gameWorld.refueled();
        }
        if (fixtureIsUserData(fixtureB, "fuel") && fixtureIsCar(fixtureA)
                && !fuelsForDestroy.contains(fixtureB.getBody())) {

            fuelsForDestroy.add(fixtureB.getBody());
            contact.setEnabled(false);
            gameWorld.refueled();
        }
    }

    private void carVsCoins(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // Same guard as for fuel: one coin adds exactly one to the earned count, however many car
        // fixtures touch it.
        if (fixtureIsUserData(fixtureA, "coin") && fixtureIsCar(fixtureB)
                && !coinsForDestroy.contains(fixtureA.getBody())) {

            coinsForDestroy.add(fixtureA.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled()) Assets.getInstance().playSound("coin.ogg", 0.4f);
        }
        if (fixtureIsUserData(fixtureB, "coin") && fixtureIsCar(fixtureA)
                && !coinsForDestroy.contains(fixtureB.getBody())) {

            coinsForDestroy.add(fixtureB.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled()) Assets.getInstance().playSound("coin.ogg", 0.4f);
        }
    }


    private void contactWithPlayer(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если игрок (фикстура А) столкнулся с препятствием на скорости больше 10 км/ч, проиграть звук
        if (fixtureIsUserData(fixtureA, "player") && fixtureExclude(fixtureB)
                && ifSpeedOverX(contact, 10)) playSoundOnContactWithPlayer();

        // если игрок (фикстура Б) столкнулся с препятствием на скорости больше 10 км/ч, проиграть звук
        if (fixtureIsUserData(fixtureB, "player") && fixtureExclude(fixtureA)
                && ifSpeedOverX(contact, 10)) playSoundOnContactWithPlayer();

    }

    private void contactWithBaseFront(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если относительная скорость столкновения бампера с препятствием больше 15 км/ч, уменьшить прочность бампера
        if ((fixtureIsUserData(fixtureA, "base_front") || fixtureIsUserData(fixtureB, "base_front")
                || fixtureIsUserData(fixtureA, "base_rear") || fixtureIsUserData(fixtureB, "base_rear"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB) && fixtureA.getBody().getLinearVelocity()
                .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 15)

            gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() - fixtureA.getBody().getLinearVelocity()
                    .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / baseFrontDurabilityRatio);
    }

    private void contactWithNitro(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если относительная скорость столкновения нитро с препятствием больше 15 км/ч, уменьшить прочность нитро
        if ((fixtureIsUserData(fixtureA, "nitro") || fixtureIsUserData(fixtureB, "nitro"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB) && fixtureA.getBody().getLinearVelocity()
                .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 15)

            gameWorld.setNitroDurability(gameWorld.getNitroDurability() - fixtureA.getBody().getLinearVelocity()
                    .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / nitroDurabilityRatio);
    }

    private void contactWithCRear(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если относительная скорость столкновения заднего спойлера с препятствием больше нуля, уменьшить его прочность
        if ((fixtureIsUserData(fixtureA, "c_rear") || fixtureIsUserData(fixtureB, "c_rear"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB) && fixtureA.getBody().getLinearVelocity()
                .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0)

            gameWorld.setCRearDurability(gameWorld.getCRearDurability() - fixtureA.getBody().getLinearVelocity()
                    .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / cRearDurabilityRatio);
    }

    private void contactWithRoof(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если относительная скорость столкновения крыши с препятствием больше нуля, уменьшить её прочность
        if ((fixtureIsUserData(fixtureA, "roof") || fixtureIsUserData(fixtureB, "roof"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB) && fixtureA.getBody().getLinearVelocity()
                .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0)

            gameWorld.setRoofDurability(gameWorld.getRoofDurability() - fixtureA.getBody().getLinearVelocity()
                    .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / roofDurabilityRatio);
    }

    private void contactWithCFront(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если относительная скорость столкновения переднего спойлера с препятствием больше нуля, уменьшить его прочность
        if ((fixtureIsUserData(fixtureA, "c_front") || fixtureIsUserData(fixtureB, "c_front"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB) && fixtureA.getBody().getLinearVelocity()
                .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0)

            gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() - fixtureA.getBody().getLinearVelocity()
                    .sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / cFrontDurabilityRatio);
    }

    private boolean contactIsCarcaseVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return ((fixtureIsSteel(fixtureA) && fixtureIsGround(fixtureB)) || (fixtureIsSteel(fixtureB) && fixtureIsGround(fixtureA)));
    }

    private boolean contactIsRearWheelVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return ((fixtureIsRearWheel(fixtureA) && fixtureIsGround(fixtureB)) || (fixtureIsRearWheel(fixtureB) && fixtureIsGround(fixtureA)));
    }

    private boolean contactIsFrontWheelVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return ((fixtureIsFrontWheel(fixtureA) && fixtureIsGround(fixtureB)) || (fixtureIsFrontWheel(fixtureB) && fixtureIsGround(fixtureA)));
    }

    private void contactRoofVsGround(Contact contact, boolean alive) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        // если крыша касается грунта или препятствия, обновить счётчик контактов
        if (playerIsOverturned("roof", fixtureA, fixtureB)) {
            // A counter, not a flag, because the roof can touch several ground and obstacle
            // fixtures at once. It returns to zero only when each begin has had its end.
            if (alive) roofVsGround++;
            else roofVsGround--;
        }
    }

    private void contactPlayerVsGround(Contact contact, boolean alive) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        // если игрок касается грунта или препятствия, обновить счётчик контактов
        if (playerIsOverturned("player", fixtureA, fixtureB)) {
            if (alive) playerVsGround++;
            else playerVsGround--;
        }
    }


    private void contactWithBox(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если фикстуре А присвоено имя box, значит что-то столкнулось с коробкой
        if (fixtureIsUserData(fixtureA, "box")) {
            // при первом контакте авто с коробкой снять блокировку
            if (fixtureIsCar(fixtureB) && boxesLock.get(fixtureA.getBody())) {
                boxesLock.put(fixtureA.getBody(), false);
                // при повторных контактах авто с коробкой импульс не учитывается
            } else if (fixtureIsCar(fixtureB) && !boxesLock.get(fixtureA.getBody()))
                return;

            // если импульс больше минимального, учесть его
            if (impulse.getNormalImpulses()[0] > minImpulseForBoxDestroy) {
                // накопить импульс коробки
                boxesMap.put(fixtureA.getBody(), boxesMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                // если накопленного импульса достаточно, разрушить коробку
                if (boxesMap.get(fixtureA.getBody()) > sumImpulseForBoxDestroy) {
                    // The body is only queued, because Box2D does not allow destroying bodies
                    // during a step; whoever reads getBoxesForDestroy removes it. The total is
                    // reset to zero and nothing here checks the list, so a box still in the world
                    // can be queued again by later hits.
                    boxesForDestroy.add(fixtureA.getBody());
                    boxesMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedBox();
                }
            }
        }

        // если фикстуре Б присвоено имя box, значит что-то столкнулось с коробкой
        if (fixtureIsUserData(fixtureB, "box")) {
            // при первом контакте авто с коробкой снять блокировку
            if (fixtureIsCar(fixtureA) && boxesLock.get(fixtureB.getBody())) {
                boxesLock.put(fixtureB.getBody(), false);
                // при повторных контактах авто с коробкой импульс не учитывается
            } else if (fixtureIsCar(fixtureA) && !boxesLock.get(fixtureB.getBody()))
                return;

            // если импульс больше минимального, учесть его
            if (impulse.getNormalImpulses()[0] > minImpulseForBoxDestroy) {
                // накопить импульс коробки
                boxesMap.put(fixtureB.getBody(), boxesMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                // если накопленного импульса достаточно, разрушить коробку
                if (boxesMap.get(fixtureB.getBody()) > sumImpulseForBoxDestroy) {
                    boxesForDestroy.add(fixtureB.getBody());
                    boxesMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedBox();
                }
            }
        }
    }

    private void contactWithBarrel(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если фикстуре А присвоено имя barrel, значит что-то столкнулось с бочкой
        if (fixtureIsUserData(fixtureA, "barrel")) {
            // если импульс больше минимального, учесть его
            if (impulse.getNormalImpulses()[0] > minImpulseForBarrelDestroy) {
                // накопить импульс бочки
                barrelMap.put(fixtureA.getBody(), barrelMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                // если накопленного импульса достаточно, взорвать бочку и оттолкнуть второе тело
                if (barrelMap.get(fixtureA.getBody()) > sumImpulseForBarrelDestroy) {
                    barrelForDestroy.add(fixtureA.getBody());
                    barrelMap.put(fixtureA.getBody(), 0f);
                    // The push is 90 times the vector from the barrel's position to the other
                    // body's position, applied at that body's position. Example: a body 2 units
                    // right and 0.5 up gets an impulse of (180, 45). A farther body is pushed
                    // harder, and one at the same position gets none.
                    Vector2 vector = new Vector2();
                    vector.x = (fixtureB.getBody().getPosition().x - fixtureA.getBody().getPosition().x) * 90;
                    vector.y = (fixtureB.getBody().getPosition().y - fixtureA.getBody().getPosition().y) * 90;
                    fixtureB.getBody().applyLinearImpulse(vector, fixtureB.getBody().getPosition(), true);
                    playSoundDestroyedBarrel();
                }
            }
        }

        // если фикстуре Б присвоено имя barrel, значит что-то столкнулось с бочкой
        if (fixtureIsUserData(fixtureB, "barrel")) {

            // если импульс больше минимального, учесть его
            if (impulse.getNormalImpulses()[0] > minImpulseForBarrelDestroy) {

                // накопить импульс бочки
                barrelMap.put(fixtureB.getBody(), barrelMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                // если накопленного импульса достаточно, взорвать бочку и оттолкнуть второе тело
                if (barrelMap.get(fixtureB.getBody()) > sumImpulseForBarrelDestroy) {
                    barrelForDestroy.add(fixtureB.getBody());
                    barrelMap.put(fixtureB.getBody(), 0f);
                    Vector2 vector = new Vector2();
                    vector.x = (fixtureA.getBody().getPosition().x - fixtureB.getBody().getPosition().x) * 90;
                    vector.y = (fixtureA.getBody().getPosition().y - fixtureB.getBody().getPosition().y) * 90;
                    fixtureA.getBody().applyLinearImpulse(vector, fixtureA.getBody().getPosition(), true);
                    playSoundDestroyedBarrel();
                }
            }
        }
    }

    private void contactWithOil(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "oil") && (fixtureIsCar(fixtureB) || fixtureIsUserData(fixtureB, "player"))) {
            playSoundContactWithOil();

            if (!auto.isSuperCar()) {
                if (auto.isRoof()) {
                    // Oil damages one part only: the roof if fitted, else the front spoiler, else
                    // the base front. Example: with a ratio of 2, the base front loses 100. Each
                    // car or player fixture that starts touching oil applies this again, so one
                    // pass can cost several times. Super cars take no oil damage but still play
                    // the sound.
                    gameWorld.setRoofDurability(gameWorld.getRoofDurability() - 50 / roofDurabilityRatio);
                } else if (auto.isCFront()) {
                    gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() - 150 / cFrontDurabilityRatio);
                } else {
                    gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() - 200 / baseFrontDurabilityRatio);
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "oil") && (fixtureIsCar(fixtureA) || fixtureIsUserData(fixtureA, "player"))) {
            playSoundContactWithOil();

            if (!auto.isSuperCar()) {
                if (auto.isRoof()) {
                    gameWorld.setRoofDurability(gameWorld.getRoofDurability() - 50 / roofDurabilityRatio);
                } else if (auto.isCFront()) {
                    gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() - 150 / cFrontDurabilityRatio);
                } else {
                    gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() - 200 / baseFrontDurabilityRatio);
                }
            }
        }

    }

    private void contactWithPot(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если фикстуре А присвоено имя pot, значит что-то столкнулось с горшком
        if (fixtureIsUserData(fixtureA, "pot")) {

            // при первом контакте авто с горшком снять блокировку
            if (fixtureIsCar(fixtureB) && potsLock.get(fixtureA.getBody())) {
                potsLock.put(fixtureA.getBody(), false);
                // при повторных контактах авто с горшком импульс не учитывается
            } else if (fixtureIsCar(fixtureB) && !potsLock.get(fixtureA.getBody()))
                return;

            // если импульс больше минимального, учесть его
            if (impulse.getNormalImpulses()[0] > minImpulseForPotDestroy) {

                // накопить импульс горшка
                potsMap.put(fixtureA.getBody(), potsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                // если накопленного импульса достаточно, разбить горшок
                if (potsMap.get(fixtureA.getBody()) > sumImpulseForPotDestroy) {
                    potsForDestroy.add(fixtureA.getBody());
                    potsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedPot();
                }
            }
        }

        // если фикстуре Б присвоено имя pot, значит что-то столкнулось с горшком
        if (fixtureIsUserData(fixtureB, "pot")) {

            // при первом контакте авто с горшком снять блокировку
            if (fixtureIsCar(fixtureA) && potsLock.get(fixtureB.getBody())) {
                potsLock.put(fixtureB.getBody(), false);
                // при повторных контактах авто с горшком импульс не учитывается
            } else if (fixtureIsCar(fixtureA) && !potsLock.get(fixtureB.getBody()))
                return;

            // если импульс больше минимального, учесть его
            if (impulse.getNormalImpulses()[0] > minImpulseForPotDestroy) {

                // накопить импульс горшка
                potsMap.put(fixtureB.getBody(), potsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                // если накопленного импульса достаточно, разбить горшок
                if (potsMap.get(fixtureB.getBody()) > sumImpulseForPotDestroy) {
                    potsForDestroy.add(fixtureB.getBody());
                    potsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedPot();
                }
            }
        }
    }

    private void contactWithSkull(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если фикстуре А присвоено имя skull, значит что-то столкнулось с черепом
        if (fixtureIsUserData(fixtureA, "skull")) {

            // при первом контакте авто с черепом снять блокировку
            if (fixtureIsCar(fixtureB) && skullsLock.get(fixtureA.getBody())) {
                skullsLock.put(fixtureA.getBody(), false);
                // при повторных контактах авто с черепом импульс не учитывается
            } else if (fixtureIsCar(fixtureB) && !skullsLock.get(fixtureA.getBody()))
                return;

            // если импульс больше минимального, учесть его
            if (impulse.getNormalImpulses()[0] > minImpulseForSkullDestroy) {

                // накопить импульс черепа
                skullsMap.put(fixtureA.getBody(), skullsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                // если накопленного импульса достаточно, разбить череп
                if (skullsMap.get(fixtureA.getBody()) > sumImpulseForSkullDestroy) {
                    skullsForDestroy.add(fixtureA.getBody());
                    skullsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedSkull();
                }
            }
        }

        // если фикстуре Б присвоено имя skull, значит что-то столкнулось с черепом
        if (fixtureIsUserData(fixtureB, "skull")) {

            // при первом контакте авто с черепом снять блокировку
            if (fixtureIsCar(fixtureA) && skullsLock.get(fixtureB.getBody())) {
                skullsLock.put(fixtureB.getBody(), false);
                // при повторных контактах авто с черепом импульс не учитывается
            } else if (fixtureIsCar(fixtureA) && !skullsLock.get(fixtureB.getBody()))
                return;

            // если импульс больше минимального, учесть его
            if (impulse.getNormalImpulses()[0] > minImpulseForSkullDestroy) {

                // накопить импульс черепа
                skullsMap.put(fixtureB.getBody(), skullsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                // если накопленного импульса достаточно, разбить череп
                if (skullsMap.get(fixtureB.getBody()) > sumImpulseForSkullDestroy) {
                    skullsForDestroy.add(fixtureB.getBody());
                    skullsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedSkull();
                }
            }
        }
    }

    private void contactWithBrick(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если фикстуре А присвоено имя brick, скорость больше 10 км/ч и импульс больше минимального, проиграть звук удара
        if (fixtureIsUserData(fixtureA, "brick") && brickLock
                && ifSpeedOverX(contact, 10)
                && impulse.getNormalImpulses()[0] > minImpulseForBrick) {
            // brickLock is shared by all bricks, so at most one brick sound per frame in total. It
            // also needs an impulse above 1.5 and over 10 km/h relative speed.
            brickLock = false;
            playSoundBrick();
        }

        // если фикстуре Б присвоено имя brick, скорость больше 10 км/ч и импульс больше минимального, проиграть звук удара
        if (fixtureIsUserData(fixtureB, "brick") && brickLock
                && ifSpeedOverX(contact, 10)
                && impulse.getNormalImpulses()[0] > minImpulseForBrick) {
            brickLock = false;
            playSoundBrick();
        }
    }

    private void contactWithCactus(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // если авто наехало на кактус (фикстура А) на скорости больше 5 км/ч, уменьшить радиус кактуса
        if (fixtureIsUserData(fixtureA, "cactus") && cactusLock
                && fixtureIsCar(fixtureB)
                && ifSpeedOverX(contact, 5)
                && impulse.getNormalImpulses()[0] > minImpulseForCactus) {

            cactusLock = false;
            // Each qualifying hit shrinks the shape's radius by 0.1 / 100 = 0.001, at most once
            // per frame because of cactusLock. Example: a radius of 0.3 reaches zero after 300
            // such hits.
            fixtureA.getShape().setRadius(fixtureA.getShape().getRadius() - (minImpulseForCactus / 100));
            playSoundCactus();
        }

        // если авто наехало на кактус (фикстура Б) на скорости больше 5 км/ч, уменьшить радиус кактуса
        if (fixtureIsUserData(fixtureB, "cactus") && cactusLock
                && fixtureIsCar(fixtureA)
                && ifSpeedOverX(contact, 5)
                && impulse.getNormalImpulses()[0] > minImpulseForCactus) {

            cactusLock = false;
            fixtureB.getShape().setRadius(fixtureB.getShape().getRadius() - (minImpulseForCactus / 100));
            playSoundCactus();
        }

    }

    private void playSoundOnContactWithPlayer() {

        // No player sound once overturned.
        if (pref.isSoundEnabled() && !isOverturned && sumTimeForSoundPlayer > maxTimeForSoundPlayer) {
            // random(1, 6) includes both ends, so tolik1.ogg through tolik6.ogg must all exist.
            soundContactWithPlayer = MathUtils.random(1, 6);
            Assets.getInstance().playSound("tolik" + soundContactWithPlayer + ".ogg", 0.2f);

            sumTimeForSoundPlayer = 0;
        }
    }

    private void playSoundDestroyedBox() {

        if (pref.isSoundEnabled() && sumTimeForSoundBoxDestroy > maxTimeForSoundBoxDestroy) {
            // random(1, 4) includes both ends, so box_destroy1.ogg through box_destroy4.ogg must
            // exist.
            soundBoxDestroyed = MathUtils.random(1, 4);
            Assets.getInstance().playSound("box_destroy" + soundBoxDestroyed + ".ogg", 0.2f);
            sumTimeForSoundBoxDestroy = 0;
        }
    }

    private void playSoundDestroyedPot() {

        if (pref.isSoundEnabled() && sumTimeForSoundPotDestroy > maxTimeForSoundPotDestroy) {
            Assets.getInstance().playSound("pot_destroy.ogg", 0.3f);
            sumTimeForSoundPotDestroy = 0;
        }
    }

    private void playSoundDestroyedSkull() {

        if (pref.isSoundEnabled() && sumTimeForSoundSkullDestroy > maxTimeForSoundSkullDestroy) {
            Assets.getInstance().playSound("skull_destroy.ogg", 0.4f);
            sumTimeForSoundSkullDestroy = 0;
        }
    }

    private void playSoundDestroyedBarrel() {

        if (pref.isSoundEnabled() && sumTimeForSoundBarrel > maxTimeForSoundBarrel) {
            Assets.getInstance().playSound("barrel.ogg", 0.5f);
            sumTimeForSoundBarrel = 0;
        }
    }

    private void playSoundContactWithOil() {

        if (pref.isSoundEnabled() && sumTimeForSoundOil > maxTimeForSoundOil) {
            Assets.getInstance().playSound("oil.ogg", 0.2f);
            sumTimeForSoundOil = 0;
        }
    }

    private void playSoundBrick() {

        if (pref.isSoundEnabled() && sumTimeForSoundBrick > maxTimeForSoundBrick) {
            // brick1.ogg through brick3.ogg must exist.
            soundBrick = MathUtils.random(1, 3);
            Assets.getInstance().playSound("brick" + soundBrick + ".ogg", 0.2f);
            sumTimeForSoundBrick = 0;
        }
    }

    private void playSoundCactus() {

        if (pref.isSoundEnabled() && sumTimeForSoundCactus > maxTimeForSoundCactus) {
            // hay1.ogg through hay3.ogg must exist.
            soundCactus = MathUtils.random(1, 3);
            Assets.getInstance().playSound("hay" + soundCactus + ".ogg", 0.2f);
            sumTimeForSoundCactus = 0;
        }
    }

    @Override
    public ArrayList<Body> getCoinsForDestroy() {
        // Returns the list this listener fills, not a copy, so removals by the caller show here.
        return coinsForDestroy;
    }

    @Override
    public ArrayList<Body> getFuelsForDestroy() {
        return fuelsForDestroy;
    }

    public ArrayList<Body> getPotsForDestroy() {
        return potsForDestroy;
    }

    public ArrayList<Body> getSkullsForDestroy() {
        return skullsForDestroy;
    }

    public ArrayList<Body> getBoxesForDestroy() {
        return boxesForDestroy;
    }

    public ArrayList<Body> getBarrelForDestroy() {
        return barrelForDestroy;
    }

    /**
     * The returned maps are the ones read during contacts, so entries added through them take
     * effect at once.
     */
    public HashMap<Body, Float> getBoxesMap() {
        return boxesMap;
    }

    public HashMap<Body, Float> getPotsMap() {
        return potsMap;
    }

    public HashMap<Body, Float> getSkullsMap() {
        return skullsMap;
    }

    public HashMap<Body, Boolean> getBoxesLock() {
        return boxesLock;
    }

    public HashMap<Body, Boolean> getPotsLock() {
        return potsLock;
    }

    public HashMap<Body, Boolean> getSkullsLock() {
        return skullsLock;
    }

    public HashMap<Body, Float> getBarrelMap() {
        return barrelMap;
    }
}
