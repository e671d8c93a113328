/*
 * Turns Box2D contacts between the player's vehicle and this level's tagged bodies into game
 * effects: part durability loss, coin and fuel pickups, wheel-on-ground state, overturn detection
 * and throttled sound effects. The physics world calls beginContact, endContact, preSolve and
 * postSolve. update(delta) advances the timers that those callbacks read. Bodies to remove or flip
 * are queued in lists and maps that the level reads through the getters. The per-body lock and
 * impulse maps must be filled by the caller before contacts happen. Every classifier helper
 * overwrites the shared fixtureA and fixtureB fields from the contact it is given.
 */
package ru.brasalio.game.levels.level_05;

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
 * Bodies are recognised by fixture user-data tags such as "coin", "pumpkin" or "roof", and ground
 * by the body user data "ground". Car parts are recognised by identity against the Auto's carcase
 * body and its two wheel fixtures.
 */
public class MyContactListener_05 extends MyContactListener implements ContactListener {
    private GameWorld gameWorld;
    private Auto auto;
    private MyPreferences pref;


    /**
     * Divisors for damage, copied from the Auto once in the constructor. A larger ratio means less
     * durability is lost per km/h of impact.
     */
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;

    /**
     * Divisor for damage to the base front, used when no c_front part is fitted, and for spider
     * hits in that case.
     */
    private float  baseFrontDurabilityRatio;

    /**
     * The first fixture of each wheel body. Wheels are matched by reference against these, so any
     * other fixture on a wheel body counts as carcase only if it sits on the carcase body.
     */
    private Fixture rearWheelFixture;
    private Fixture frontWheelFixture;

    /**
     * Pumpkin bodies whose summed impulse passed sumImpulseForPumpkinDestroy; the level owns
     * removal through getPumpkinsForDestroy.
     */
    private ArrayList<Body> pumpkinsForDestroy;
    /**
     * Running total of normal impulse per pumpkin body. Each pumpkin needs an entry before its
     * first postSolve, because the stored Float is unboxed when added to.
     */
    private HashMap<Body, Float> pumpkinsMap;

    private ArrayList<Body> skullsForDestroy;
    private HashMap<Body, Float> skullsMap;

    /**
     * Ghost bodies touched by the car or player. A body is appended on every such contact, even if
     * it is already in the list.
     */
    private ArrayList<Body> ghostForChangeSide;

    /**
     * Per-body flags read as primitive booleans, so every pumpkin and skull body needs an entry
     * before it is hit. true means the next car contact is still allowed to count toward
     * destruction.
     */
    private HashMap<Body, Boolean> pumpkinsLock;
    private HashMap<Body, Boolean> skullsLock;
    private HashMap<Body, Boolean> spiderLock;
    /**
     * Allows at most one pumpkins_tree sound check to pass between two update calls; reset to true
     * in update.
     */
    private boolean pumpkinsTreeLock;

    private ArrayList<Body> coinsForDestroy;
    private ArrayList<Body> fuelsForDestroy;

    /**
     * Scratch fields reassigned at the start of every contact helper, so a value from one helper
     * is never relied on by the next.
     */
    private Fixture fixtureA;
    private Fixture fixtureB;
    /**
     * Once set by playerVsGround it stays true in this class. It blocks further overturn checks
     * and mutes player contact sounds.
     */
    private boolean isOverturned;

    /**
     * Last fixtures seen in preSolve for each kind of ground contact, stored with the order Box2D
     * gave them, so either one may be the car part.
     */
    Fixture fixtureACarcaseVsGround;
    Fixture fixtureAFrontWheelVsGround;
    Fixture fixtureARearWheelVsGround;
    Fixture fixtureBCarcaseVsGround;
    Fixture fixtureBFrontWheelVsGround;
    Fixture fixtureBRearWheelVsGround;
    boolean isCarcaseVsGround;
    boolean isFrontWheelVsGround;
    boolean isRearWheelVsGround;
    /**
     * Count of ground fixtures each part touches at once. A wheel resting on two ground pieces
     * counts 2, and the matching flag stays true until both contacts end.
     */
    private int rearWheelVsGroundCount, frontWheelVsGroundCount, carcaseVsGroundCount;
    Vector2 vectorCarcaseVsGround;
    Vector2 vectorRearWheelVsGround;
    Vector2 vectorFrontWheelVsGround;

    /**
     * Number of current roof (or player) contacts with ground or obstacles, together with how long
     * the overturned pose has held.
     */
    private int roofVsGround = 0;
    private float timeRoofVsGround = 0f;
    private int playerVsGround = 0;
    private float timePlayerVsGround = 0f;

    /**
     * Each sum is a cooldown clock advanced by update until it reaches its max. A sound plays only
     * when the sum is above the max, and playing it resets the sum to 0, so sounds of one kind are
     * spaced at least max seconds apart.
     */
    private float sumTimeForSoundPlayer = 0f;
    private float maxTimeForSoundPlayer = 1f;

    private float sumTimeForSoundPumpkinsTree = 0f;
    private float maxTimeForSoundPumpkinsTree = 0.5f;

    private float sumTimeForSoundPumpkinDestroy = 0f;
    private float maxTimeForSoundPumpkinDestroy = 0.5f;

    private float sumTimeForSoundSkullDestroy = 0f;
    private float maxTimeForSoundSkullDestroy = 0.5f;

    private float sumTimeForSoundHand = 0f;
    private float maxTimeForSoundHand = 1f;

    private float sumTimeForSoundSpider = 0f;
    private float maxTimeForSoundSpider = 0.5f;

    private float sumTimeForSoundGhost = 0f;
    private float maxTimeForSoundGhost = 0.5f;

    private float sumTimeForSoundWitch = 0f;
    private float maxTimeForSoundWitch = 2f;

    /**
     * Minimum normal impulse a single postSolve must carry to count. Smaller impulses are ignored
     * entirely rather than summed.
     */
    private float minImpulseForPumpkinsTree = 2f;

    private float minImpulseForPumpkinDestroy = 2f;
    /**
     * Total impulse after which a pumpkin is queued. For example, hits of 40, 40 and 30 give 110,
     * and the third hit queues it.
     */
    private float sumImpulseForPumpkinDestroy = 100f;

    private float minImpulseForSkullDestroy = 2f;
    private float sumImpulseForSkullDestroy = 100f;


    /**
     * Index of the last randomly chosen sound variant, used to build the asset file name.
     */
    private int soundContactWithPlayer = 1;
    private int soundPumpkinDestroyed = 1;
    private int soundSkullDestroyed = 1;
    private int soundHand = 1;

    /**
     * Needs gameWorld.getAuto() to return a fully built vehicle, because the wheel fixtures and
     * durability ratios are read here.
     */
    public MyContactListener_05(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        auto = gameWorld.getAuto();


        pref = MyPreferences.getInstance();
        // Ratios are snapshotted, so later changes on the Auto do not affect damage in this
        // listener.
        cFrontDurabilityRatio = auto.getCFrontDurabilityRatio();
        cRearDurabilityRatio = auto.getCRearDurabilityRatio();
        roofDurabilityRatio = auto.getRoofDurabilityRatio();
        nitroDurabilityRatio = auto.getNitroDurabilityRatio();
        baseFrontDurabilityRatio = auto.getBaseFrontDurabilityRatio();


        // first() assumes each wheel body already has at least one fixture.
        rearWheelFixture = auto.getRearWheel().getFixtureList().first();
        frontWheelFixture = auto.getFrontWheel().getFixtureList().first();

        //pumpkins
        pumpkinsForDestroy = new ArrayList<Body>();
        pumpkinsMap = new HashMap<Body, Float>();

        //skulls
        skullsForDestroy = new ArrayList<Body>();
        skullsMap = new HashMap<Body, Float>();

        //ghost
        ghostForChangeSide = new ArrayList<Body>();

        pumpkinsLock = new HashMap<Body, Boolean>();
        skullsLock = new HashMap<Body, Boolean>();
        spiderLock = new HashMap<Body, Boolean>();
        // Starts unlocked so the first qualifying tree hit can play its sound before update has
        // run.
        pumpkinsTreeLock = true;

        coinsForDestroy = new ArrayList<Body>();
        fuelsForDestroy = new ArrayList<Body>();

        // vectorCarcaseVsGround is not created here; preSolve allocates it, so it is null until
        // the carcase first touches ground.
        vectorRearWheelVsGround = new Vector2();
        vectorFrontWheelVsGround = new Vector2();
    }

    /**
     * Ground counters come first, then pickups, then part damage for non-supercars, then overturn
     * counting and hazard sounds. Only the counters and overturn counting have matching undo steps
     * in endContact.
     */
    @Override
    public void beginContact(Contact contact) {

        // Pre-increment then compare, so the flag turns true on the first touching ground fixture.
        if (contactIsRearWheelVsGround(contact)) {
            isRearWheelVsGround = ++rearWheelVsGroundCount > 0;
        }

        if (contactIsFrontWheelVsGround(contact)) {
            isFrontWheelVsGround = ++frontWheelVsGroundCount > 0;
        }

        if (contactIsCarcaseVsGround(contact)) {
            isCarcaseVsGround = ++carcaseVsGroundCount > 0;
        }

        // Pickups are handled for every vehicle type, supercar included.
        carVsCoins(contact);
        carVsFuel(contact);

        //если это не суперкар

        if (!auto.isSuperCar()) {

            //если есть крыша

            if (auto.isRoof()) {
                // With a roof, impacts damage the roof. Without one, the exposed player only
                // triggers a voice sound.
                contactWithRoof(contact);
            } else {
                contactWithPlayer(contact);
            }

            if (auto.isCFront()) {
                contactWithCFront(contact);
            }

            if (auto.isCRear()) {
                contactWithCRear(contact);
            }

            if (auto.isNitro()) {
                contactWithNitro(contact);
            }

            // The base front is hit only when no c_front part is fitted. The base_rear tag is
            // handled in the same method.
            if (!auto.isCFront()) {
                contactWithBaseFront(contact);
            }

        }

        // This must use the same isRoof branch as endContact, or the roof and player counters
        // would be incremented and decremented unevenly.
        if (auto.isRoof()) {
            contactRoofVsGround(contact, true);
        } else {
            contactPlayerVsGround(contact, true);
        }

        // Hand, spider and ghost effects apply to supercars as well. Only spider damage is then
        // skipped inside contactWithSpider.
        contactWithHand(contact);
        contactWithSpider(contact);
        contactWithGhost(contact);
    }

    /**
     * Reverses the counters from beginContact. A flag turns false only when its count drops back
     * to 0.
     */
    @Override
    public void endContact(Contact contact) {

        if (contactIsRearWheelVsGround(contact)) {
            isRearWheelVsGround = --rearWheelVsGroundCount > 0;
        }

        if (contactIsFrontWheelVsGround(contact)) {
            isFrontWheelVsGround = --frontWheelVsGroundCount > 0;
        }

        if (contactIsCarcaseVsGround(contact)) {
            isCarcaseVsGround = --carcaseVsGroundCount > 0;
        }

        // Pairs with the same branch in beginContact so roofVsGround and playerVsGround return to
        // 0 when contacts end.
        if (auto.isRoof()) {
            contactRoofVsGround(contact, false);
        } else {
            contactPlayerVsGround(contact, false);
        }
    }

    /**
     * Runs every step while fixtures overlap, so the stored fixtures and points always describe
     * the latest step.
     */
    @Override
    public void preSolve(Contact contact, Manifold manifold) {
        if (contactIsRearWheelVsGround(contact)) {
            fixtureARearWheelVsGround = contact.getFixtureA();
            fixtureBRearWheelVsGround = contact.getFixtureB();
            // Copies the first world manifold point into the reused vector; only point 0 is kept.
            vectorRearWheelVsGround.set(contact.getWorldManifold().getPoints()[0]);
        }

        if (contactIsFrontWheelVsGround(contact)) {
            fixtureAFrontWheelVsGround = contact.getFixtureA();
            fixtureBFrontWheelVsGround = contact.getFixtureB();
            vectorFrontWheelVsGround.set(contact.getWorldManifold().getPoints()[0]);
        }

        if (contactIsCarcaseVsGround(contact)) {
            fixtureACarcaseVsGround = contact.getFixtureA();
            fixtureBCarcaseVsGround = contact.getFixtureB();

            // Allocates a new vector on each step, unlike the wheel vectors, which are reused.
            vectorCarcaseVsGround = new Vector2(contact.getWorldManifold().getPoints()[0]);
        }

        // Handled here because disabling a contact in preSolve lets the car pass through the witch
        // for this step.
        contactWithWitch(contact);
    }

    /**
     * Impulse-based checks need the solved normal impulse, which is only available after solving.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        contactWithPumpkinsTree(contact, impulse);
        contactWithPumpkin(contact, impulse);
        contactWithSkull(contact, impulse);
    }


    /**
     * roofVsGround and playerVsGround use the counts updated by the contact callbacks since the
     * previous call.
     */
    @Override
    public void update(float delta) {

        roofVsGround(delta);
        playerVsGround(delta);

        // Re-arms the tree sound so postSolve can play it at most once per update interval.
        pumpkinsTreeLock = true;

        // Each clock grows only while below its max, so it stays bounded no matter how long no
        // sound plays.
        if (sumTimeForSoundPlayer < maxTimeForSoundPlayer) {
            sumTimeForSoundPlayer += delta;
        }

        if (sumTimeForSoundPumpkinsTree < maxTimeForSoundPumpkinsTree) {
            sumTimeForSoundPumpkinsTree += delta;
        }

        if (sumTimeForSoundPumpkinDestroy < maxTimeForSoundPumpkinDestroy) {
            sumTimeForSoundPumpkinDestroy += delta;
        }

        if (sumTimeForSoundSkullDestroy < maxTimeForSoundSkullDestroy) {
            sumTimeForSoundSkullDestroy += delta;
        }

        if (sumTimeForSoundHand < maxTimeForSoundHand) {
            sumTimeForSoundHand += delta;
        }

        if (sumTimeForSoundSpider < maxTimeForSoundSpider) {
            sumTimeForSoundSpider += delta;
        }

        if (sumTimeForSoundGhost < maxTimeForSoundGhost) {
            sumTimeForSoundGhost += delta;
        }

        if (sumTimeForSoundWitch < maxTimeForSoundWitch) {
            sumTimeForSoundWitch += delta;
        }
    }

    // логика для разрушения крыши
    private void roofVsGround(float delta) {
        // The roof counts as crushed when it touches ground or an obstacle, both wheels are higher
        // than the player's head, and the car moves under 10 km/h (speed in m/s times 3.6). A
        // normal car needs this for more than 1 s, a supercar for more than 2 s. Any frame that
        // breaks a condition resets the timer.
        if (auto.isRoof() && roofVsGround > 0
                && rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && auto.getCarcase().getLinearVelocity().len() * 3.6f < 10f) {

            timeRoofVsGround += delta;

            if (!auto.isSuperCar() && timeRoofVsGround > 1f) {
                gameWorld.setRoofDurability(0f);

            } else if (auto.isSuperCar() && timeRoofVsGround > 2f) {
                gameWorld.setRoofDurability(0f);
            }

            return;

        }
        timeRoofVsGround = 0f;
    }

    // логика для обнаружения перевёрнутой машины
    private void playerVsGround(float delta) {
        // Same upside-down test as the roof, but for cars without a roof. After more than 1 s the
        // world is told once that the car is overturned, and isOverturned stops further checks.
        if (!auto.isRoof() && !isOverturned && playerVsGround > 0
                && rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && auto.getCarcase().getLinearVelocity().len() * 3.6f < 10f) {

            timePlayerVsGround += delta;

            if (timePlayerVsGround > 1f) {
                gameWorld.setOverturned(true);
                isOverturned = true;
            }

            return;

        }
        timePlayerVsGround = 0f;
    }

    /**
     * Null-safe tag test on the fixture's own user data.
     */
    private boolean fixtureIsUserData(Fixture fixture, String userData) {
        return fixture.getUserData() != null
                && fixture.getUserData().equals(userData);
    }

    /**
     * True only for tagged fixtures that are not coin, fuel or limiter. Untagged fixtures return
     * false, so any damage check that needs both sides to pass ignores contacts with untagged
     * bodies.
     */
    private boolean fixtureExclude(Fixture fixture) {
        return fixture.getUserData() != null
                && !fixture.getUserData().equals("coin")
                && !fixture.getUserData().equals("fuel")
                && !fixture.getUserData().equals("limiter");
    }

    /**
     * Carcase test is by body, so any fixture on the carcase body counts, including roof or bumper
     * fixtures attached to it.
     */
    private boolean fixtureIsCar(Fixture fixture) {
        return fixtureIsCarcase(fixture) || fixtureIsWheel(fixture);
    }

    private boolean fixtureIsCarcase(Fixture fixture) {
        return fixture.getBody().equals(auto.getCarcase());
    }

    private boolean fixtureIsWheel(Fixture fixture) {
        return fixture == frontWheelFixture || fixture == rearWheelFixture;
    }

    private boolean fixtureIsFrontWheel(Fixture fixture) {
        return fixture == frontWheelFixture;
    }

    private boolean fixtureIsRearWheel(Fixture fixture) {
        return fixture == rearWheelFixture;
    }

    /**
     * Same test as fixtureIsCarcase: the whole carcase body is treated as the steel part for
     * ground counting.
     */
    private boolean fixtureIsSteel(Fixture fixture) {
        return fixture.getBody().equals(auto.getCarcase());
    }

    /**
     * Ground is marked on the body, not the fixture, unlike the other tags.
     */
    private boolean fixtureIsGround(Fixture fixture) {
        return fixture.getBody().getUserData() != null
                && fixture.getBody().getUserData().equals("ground");
    }

    /**
     * The && groups bind tighter than ||, so this is true when either fixture carries userData and
     * the other is ground or one of the listed obstacle tags.
     */
    private boolean playerIsOverturned(String userData, Fixture fixtureA, Fixture fixtureB) {

        return fixtureIsUserData(fixtureA, userData) && (fixtureIsGround(fixtureB)
                || fixtureIsUserData(fixtureB, "springboard")
                || fixtureIsUserData(fixtureB, "scarecrow")
                || fixtureIsUserData(fixtureB, "hand")
                || fixtureIsUserData(fixtureB, "pumpkin")
                || fixtureIsUserData(fixtureB, "skull"))
                || fixtureIsUserData(fixtureB, userData) && (fixtureIsGround(fixtureA)
                || fixtureIsUserData(fixtureA, "springboard")
                || fixtureIsUserData(fixtureA, "scarecrow")
                || fixtureIsUserData(fixtureA, "hand")
                || fixtureIsUserData(fixtureA, "pumpkin")
                || fixtureIsUserData(fixtureA, "skull"));
    }

    /**
     * Relative speed of the two bodies in km/h. A car at 5 m/s hitting a resting body gives 18
     * km/h, which passes X = 15.
     */
    private boolean ifSpeedOverX(Contact contact, float X) {
        Vector2 carcaseA = contact.getFixtureA().getBody().getLinearVelocity();
        Vector2 carcaseB = contact.getFixtureB().getBody().getLinearVelocity();

        // sub works in place on the vector returned by the body.
        float sum = carcaseA.sub(carcaseB).len() * 3.6f;

        return sum > X;
    }

    private void carVsFuel(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // The contains check stops one fuel body from refuelling twice if several car fixtures
        // touch it before the level removes it.
        if (fixtureIsUserData(fixtureA, "fuel") && fixtureIsCar(fixtureB) && !fuelsForDestroy.contains(fixtureA.getBody())) {
            fuelsForDestroy.add(fixtureA.getBody());
            // Disabling the contact means the pickup gives no collision response to the car during
            // this step.
            contact.setEnabled(false);
            gameWorld.refueled();
        }

        if (fixtureIsUserData(fixtureB, "fuel") && fixtureIsCar(fixtureA) && !fuelsForDestroy.contains(fixtureB.getBody())) {
            fuelsForDestroy.add(fixtureB.getBody());
            contact.setEnabled(false);
            gameWorld.refueled();
        }
    }

    private void carVsCoins(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // Same guard as fuel: each coin body adds one earned coin at most, however many car
        // fixtures touch it.
        if (fixtureIsUserData(fixtureA, "coin") && fixtureIsCar(fixtureB) && !coinsForDestroy.contains(fixtureA.getBody())) {
            coinsForDestroy.add(fixtureA.getBody());
            // добавляем в gameWorld
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);

            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("coin.ogg", 0.4f);
            }
        }

        if (fixtureIsUserData(fixtureB, "coin") && fixtureIsCar(fixtureA) && !coinsForDestroy.contains(fixtureB.getBody())) {
            coinsForDestroy.add(fixtureB.getBody());
            // добавляем в gameWorld
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);

            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("coin.ogg", 0.4f);
            }
        }
    }

    private void contactWithPlayer(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // Plays a voice line when the player fixture hits another tagged, non-pickup body at over
        // 10 km/h relative speed.
        if (fixtureIsUserData(fixtureA, "player") && fixtureExclude(fixtureB) && ifSpeedOverX(contact, 10f)) {
            playSoundOnContactWithPlayer();
        }

        if (fixtureIsUserData(fixtureB, "player") && fixtureExclude(fixtureA) && ifSpeedOverX(contact, 10)) {
            playSoundOnContactWithPlayer();
        }
    }

    private void contactWithBaseFront(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // Either side may carry the part tag, and both sides must pass fixtureExclude. Damage
        // scales with impact speed: 18 km/h with a ratio of 6 removes 3 durability. Speeds of 15
        // km/h or less do no damage.
        if ((fixtureIsUserData(fixtureA, "base_front")
                || fixtureIsUserData(fixtureB, "base_front")
                || fixtureIsUserData(fixtureA, "base_rear")
                || fixtureIsUserData(fixtureB, "base_rear"))
                && fixtureExclude(fixtureA)
                && fixtureExclude(fixtureB)
                && fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 15f) {
            // Recomputed here because the condition above only compared the speed with the limit.
            float sum = fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f;

            // No clamping is done here; whether durability can go below zero depends on the
            // GameWorld setter.
            gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() - sum / baseFrontDurabilityRatio);
        }
    }

    private void contactWithNitro(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "nitro") || fixtureIsUserData(fixtureB, "nitro"))
                && fixtureExclude(fixtureA)
                && fixtureExclude(fixtureB)
                && fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 15f) {
            float sum = fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f;

            gameWorld.setNitroDurability(gameWorld.getNitroDurability() - sum / nitroDurabilityRatio);
        }
    }

    private void contactWithCRear(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // The threshold is above 0 km/h, so any nonzero relative speed damages c_rear. The same
        // holds for roof and c_front below.
        if ((fixtureIsUserData(fixtureA, "c_rear") || fixtureIsUserData(fixtureB, "c_rear"))
                && fixtureExclude(fixtureA)
                && fixtureExclude(fixtureB)
                && fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0f) {
            float sum = fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f;

            gameWorld.setCRearDurability(gameWorld.getCRearDurability() - sum / cRearDurabilityRatio);
        }
    }

    private void contactWithRoof(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "roof") || fixtureIsUserData(fixtureB, "roof"))
                && fixtureExclude(fixtureA)
                && fixtureExclude(fixtureB)
                && fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0f) {
            float sum = fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f;

            gameWorld.setRoofDurability(gameWorld.getRoofDurability() - sum / roofDurabilityRatio);
        }
    }

    private void contactWithCFront(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "c_front") ||
                fixtureIsUserData(fixtureB, "c_front")) &&
                fixtureExclude(fixtureA) &&
                fixtureExclude(fixtureB) &&
                fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0f) {
            float sum = fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f;

            gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() - sum / cFrontDurabilityRatio);

        }
    }

    /**
     * True when the carcase body touches a ground body, in either fixture order.
     */
    private boolean contactIsCarcaseVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return fixtureIsSteel(fixtureA) && fixtureIsGround(fixtureB)
                || fixtureIsSteel(fixtureB) && fixtureIsGround(fixtureA);
    }

    /**
     * True when exactly the stored rear-wheel fixture touches a ground body, in either order.
     */
    private boolean contactIsRearWheelVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return fixtureIsRearWheel(fixtureA) && fixtureIsGround(fixtureB)
                || fixtureIsRearWheel(fixtureB) && fixtureIsGround(fixtureA);
    }

    private boolean contactIsFrontWheelVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return fixtureIsFrontWheel(fixtureA) && fixtureIsGround(fixtureB)
                || fixtureIsFrontWheel(fixtureB) && fixtureIsGround(fixtureA);
    }

    /**
     * isBegin chooses between counting the contact up and down, so begin and end must match for
     * the counter to return to 0.
     */
    private void contactRoofVsGround(Contact contact, boolean isBegin) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("roof", fixtureA, fixtureB)) {
            if (isBegin) {
                roofVsGround++;
            } else {
                roofVsGround--;
            }
        }
    }

    private void contactPlayerVsGround(Contact contact, boolean isBegin) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // Same counting as contactRoofVsGround, but for the player's tag when no roof is fitted.
        if (playerIsOverturned("player", fixtureA, fixtureB)) {
            if (isBegin) {
                playerVsGround++;
            } else {
                playerVsGround--;
            }
        }
    }

    /**
     * Plays the tree sound when the tree is hit at more than 15 km/h and with impulse above 2,
     * once per update interval because of the lock.
     */
    private void contactWithPumpkinsTree(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // Only the first normal impulse of the manifold is checked.
        if (fixtureIsUserData(fixtureA, "pumpkins_tree") && pumpkinsTreeLock && ifSpeedOverX(contact, 15f) && impulse.getNormalImpulses()[0] > minImpulseForPumpkinsTree) {
            pumpkinsTreeLock = false;
            playSoundPumpkinsTree();
        }

        if (fixtureIsUserData(fixtureB, "pumpkins_tree") && pumpkinsTreeLock && ifSpeedOverX(contact, 15f) && impulse.getNormalImpulses()[0] > minImpulseForPumpkinsTree) {
            pumpkinsTreeLock = false;
            playSoundPumpkinsTree();
        }

    }

    /**
     * Only the first car contact with each pumpkin counts toward destruction. Later car contacts
     * are ignored, while hits from other bodies keep adding impulse. Both maps need an entry for
     * the pumpkin body.
     */
    private void contactWithPumpkin(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // The return statements below leave the method, so a locked A-side pumpkin also skips the
        // B-side check.
        if (fixtureIsUserData(fixtureA, "pumpkin")) {

            // The lock flips to false on the first car hit, and that same hit still adds its
            // impulse.
            if (fixtureIsCar(fixtureB) && pumpkinsLock.get(fixtureA.getBody())) {
                pumpkinsLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !pumpkinsLock.get(fixtureA.getBody())) {
                return;
            }

            // Impulses of 2 or less are dropped rather than summed.
            if (impulse.getNormalImpulses()[0] > minImpulseForPumpkinDestroy) {
                pumpkinsMap.put(fixtureA.getBody(), pumpkinsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                // When the total passes the limit, the body is queued and its total reset to 0. A
                // later pass can queue it again if the level has not removed it yet.
                if (pumpkinsMap.get(fixtureA.getBody()) > sumImpulseForPumpkinDestroy) {
                    pumpkinsForDestroy.add(fixtureA.getBody());
                    pumpkinsMap.put(fixtureA.getBody(), 0f);

                    playSoundDestroyedPumpkin();
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "pumpkin")) {

            if (fixtureIsCar(fixtureA) && pumpkinsLock.get(fixtureB.getBody())) {
                pumpkinsLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !pumpkinsLock.get(fixtureB.getBody())) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForPumpkinDestroy) {
                pumpkinsMap.put(fixtureB.getBody(), pumpkinsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (pumpkinsMap.get(fixtureB.getBody()) > sumImpulseForPumpkinDestroy) {
                    pumpkinsForDestroy.add(fixtureB.getBody());
                    pumpkinsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedPumpkin();
                }
            }
        }
    }

    /**
     * Same lock and impulse-sum rules as pumpkins, using the skull maps and limits.
     */
    private void contactWithSkull(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "skull")) {

            // Requires an entry in skullsLock; a missing entry fails when the null Boolean is
            // unboxed.
            if (fixtureIsCar(fixtureB) && skullsLock.get(fixtureA.getBody())) {
                skullsLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !skullsLock.get(fixtureA.getBody())) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForSkullDestroy) {
                skullsMap.put(fixtureA.getBody(), skullsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                if (skullsMap.get(fixtureA.getBody()) > sumImpulseForSkullDestroy) {
                    skullsForDestroy.add(fixtureA.getBody());
                    skullsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedSkull();
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "skull")) {

            if (fixtureIsCar(fixtureA) && skullsLock.get(fixtureB.getBody())) {
                skullsLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !skullsLock.get(fixtureB.getBody())) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForSkullDestroy) {
                skullsMap.put(fixtureB.getBody(), skullsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (skullsMap.get(fixtureB.getBody()) > sumImpulseForSkullDestroy) {
                    skullsForDestroy.add(fixtureB.getBody());
                    skullsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedSkull();
                }
            }
        }
    }

    /**
     * Sound only, triggered when a hand touches any car fixture or the player.
     */
    private void contactWithHand(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();


        if (fixtureIsUserData(fixtureA, "hand") && (fixtureIsCar(fixtureB) || fixtureIsUserData(fixtureB, "player"))) {
            playSoundContactWithHand();
        }

        if (fixtureIsUserData(fixtureB, "hand") && (fixtureIsCar(fixtureA) || fixtureIsUserData(fixtureA, "player"))) {
            playSoundContactWithHand();
        }
    }

    private void contactWithGhost(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // The level reads the queue and flips the ghost. Each contact appends again, so one ghost
        // can appear more than once.
        if (fixtureIsUserData(fixtureA, "ghost") && (fixtureIsCar(fixtureB) || fixtureIsUserData(fixtureB, "player"))) {
            ghostForChangeSide.add(fixtureA.getBody());
            playSoundContactWithGhost();
        }

        if (fixtureIsUserData(fixtureB, "ghost") && (fixtureIsCar(fixtureA) || fixtureIsUserData(fixtureA, "player"))) {
            ghostForChangeSide.add(fixtureB.getBody());
            playSoundContactWithGhost();
        }
    }

    /**
     * Called from preSolve, so the sound check runs on every step of contact, limited by the 2 s
     * cooldown.
     */
    private void contactWithWitch(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "witch") && (fixtureIsCar(fixtureB) || fixtureIsUserData(fixtureB, "player"))) {
            playSoundContactWithWitch();
            // Box2D angular velocity is in rad/s, and negative values mean clockwise. The car
            // passes through unless the witch spins clockwise faster than 1 rad/s, in which case
            // the contact is solved normally.
            if (fixtureA.getBody().getAngularVelocity() > -1f) {
                contact.setEnabled(false);
            }
        }

        if (fixtureIsUserData(fixtureB, "witch") && (fixtureIsCar(fixtureA) || fixtureIsUserData(fixtureA, "player"))) {
            playSoundContactWithWitch();
            if (fixtureB.getBody().getAngularVelocity() > -1f) {
                contact.setEnabled(false);
            }
        }
    }

    /**
     * Every spider contact with the car or player sets the spider's flag true, before any supercar
     * check.
     */
    private void contactWithSpider(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "spider") && (fixtureIsCar(fixtureB) || fixtureIsUserData(fixtureB, "player"))) {
            spiderLock.put(fixtureA.getBody(), true);
            playSoundContactWithSpider();
            // Fixed damage goes to the outermost fitted part, with the roof checked first. With
            // ratio 5 the roof loses 50/5 = 10; without roof or c_front the base front loses 200 /
            // baseFrontDurabilityRatio.
            if (!auto.isSuperCar()) {
                if (auto.isRoof()) {
                    gameWorld.setRoofDurability(gameWorld.getRoofDurability() - 50f / roofDurabilityRatio);
                } else if (auto.isCFront()) {
                    gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() - 150f / cFrontDurabilityRatio);
                } else {
                    gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() - 200f / baseFrontDurabilityRatio);
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "spider") && (fixtureIsCar(fixtureA) || fixtureIsUserData(fixtureA, "player"))) {
            spiderLock.put(fixtureB.getBody(), true);
            playSoundContactWithSpider();
            if (!auto.isSuperCar()) {
                if (auto.isRoof()) {
                    gameWorld.setRoofDurability(gameWorld.getRoofDurability() - 50f / roofDurabilityRatio);
                } else if (auto.isCFront()) {
                    gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() - 150f / cFrontDurabilityRatio);
                } else {
                    gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() - 200f / baseFrontDurabilityRatio);
                }
            }
        }
    }

    /**
     * Suppressed once the car has overturned, so no voice lines play after that.
     */
    private void playSoundOnContactWithPlayer() {
        if (pref.isSoundEnabled() && !isOverturned && sumTimeForSoundPlayer > maxTimeForSoundPlayer) {
            // MathUtils.random(int, int) includes both ends, so tolik1 to tolik6 can be chosen.
            soundContactWithPlayer = MathUtils.random(1, 6);
            Assets.getInstance().playSound("tolik" + soundContactWithPlayer + ".ogg", 0.2f);
            sumTimeForSoundPlayer = 0f;
        }
    }

    /**
     * Only the cooldown applies here; the lock that limits how often this is called lives in
     * contactWithPumpkinsTree.
     */
    private void playSoundPumpkinsTree() {
        if (pref.isSoundEnabled() && sumTimeForSoundPumpkinsTree > maxTimeForSoundPumpkinsTree) {
            Assets.getInstance().playSound("pumpkins_tree.ogg", 0.4f);
            sumTimeForSoundPumpkinsTree = 0f;
        }
    }

    /**
     * Picks variant 1 to 3. When the cooldown blocks the sound, the pumpkin is still queued for
     * destruction.
     */
    private void playSoundDestroyedPumpkin() {
        if (pref.isSoundEnabled() && sumTimeForSoundPumpkinDestroy > maxTimeForSoundPumpkinDestroy) {
            soundPumpkinDestroyed = MathUtils.random(1, 3);
            Assets.getInstance().playSound("pumpkin" + soundPumpkinDestroyed + ".ogg", 0.4f);
            sumTimeForSoundPumpkinDestroy = 0f;
        }
    }

    /**
     * Same cooldown pattern as pumpkins, at a louder 0.5 volume.
     */
    private void playSoundDestroyedSkull() {
        if (pref.isSoundEnabled() && sumTimeForSoundSkullDestroy > maxTimeForSoundSkullDestroy) {
            soundSkullDestroyed = MathUtils.random(1, 3);
            Assets.getInstance().playSound("skull" + soundSkullDestroyed + ".ogg", 0.5f);
            sumTimeForSoundSkullDestroy = 0f;
        }
    }

    private void playSoundContactWithHand() {
        if (pref.isSoundEnabled() && sumTimeForSoundHand > maxTimeForSoundHand) {
            soundHand = MathUtils.random(1, 3);
            Assets.getInstance().playSound("hand" + soundHand + ".ogg", 0.3f);
            sumTimeForSoundHand = 0f;
        }
    }

    private void playSoundContactWithSpider() {
        if (pref.isSoundEnabled() && sumTimeForSoundSpider > maxTimeForSoundSpider) {
            Assets.getInstance().playSound("spider.ogg", 0.3f);
            sumTimeForSoundSpider = 0f;
        }
    }

    private void playSoundContactWithGhost() {
        if (pref.isSoundEnabled() && sumTimeForSoundGhost > maxTimeForSoundGhost) {
            Assets.getInstance().playSound("ghost.ogg", 0.3f);
            sumTimeForSoundGhost = 0f;
        }
    }

    private void playSoundContactWithWitch() {
        if (pref.isSoundEnabled() && sumTimeForSoundWitch > maxTimeForSoundWitch) {
            Assets.getInstance().playSound("witch.ogg", 0.3f);
            sumTimeForSoundWitch = 0f;
        }
    }

    /**
     * Returns the live list, not a copy, so the caller and the callbacks work on the same list.
     */
    @Override
    public ArrayList<Body> getCoinsForDestroy() {
        return coinsForDestroy;
    }

    @Override
    public ArrayList<Body> getFuelsForDestroy() {
        return fuelsForDestroy;
    }

    /**
     * Live collections: the level adds lock and impulse entries through these and removes queued
     * bodies from them.
     */
    public ArrayList<Body> getPumpkinsForDestroy() {
        return pumpkinsForDestroy;
    }

    public ArrayList<Body> getSkullsForDestroy() {
        return skullsForDestroy;
    }

    public ArrayList<Body> getGhostForChangeSide() {
        return ghostForChangeSide;
    }

    /**
     * The level is expected to put a starting total for each pumpkin here before it can be hit.
     */
    public HashMap<Body, Float> getPumpkinsMap() {
        return pumpkinsMap;
    }

    public HashMap<Body, Float> getSkullsMap() {
        return skullsMap;
    }

    /**
     * Entries must exist for every pumpkin and skull body before postSolve reads them.
     */
    public HashMap<Body, Boolean> getPumpkinsLock() {
        return pumpkinsLock;
    }

    public HashMap<Body, Boolean> getSkullsLock() {
        return skullsLock;
    }

    /**
     * Spider flags are only ever set to true in this class; reacting to them is up to the level.
     */
    public HashMap<Body, Boolean> getSpiderLock() {
        return spiderLock;
    }
}
