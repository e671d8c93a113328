/*
 * Reacts to Box2D contacts between the player's car and the tagged bodies of a level. It collects
 * coins and fuel, wears down the durability of the car's optional parts, detects when the car lies
 * on its roof or on its driver, and adds up impulses against breakable obstacles. beginContact and
 * endContact keep counters of open contacts, and preSolve records where the wheels and carcase
 * touch the ground. postSolve feeds normal impulses into per-body sums for halls, donut,
 * marshmallow and mill bodies, and bodies that reach their limit are queued in lists handed out by
 * the getters. update must run once per frame: it turns the counters into timed roof and overturn
 * checks, re-arms the sweet and bear locks, and advances the cooldowns that stop each sound from
 * repeating too fast.
 */
package ru.brasalio.game.levels.level_07;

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
 * The constructor reads the car's bodies and durability ratios once and keeps them for the whole
 * level, so it needs a GameWorld whose car already exists.
 */
public class MyContactListener_07 extends MyContactListener implements ContactListener {
    private GameWorld gameWorld;
    private Auto auto;
    private MyPreferences pref;

    /**
     * Divisors for damage: a contact's relative speed in km/h divided by the ratio is what the
     * matching part loses, so a larger ratio makes a tougher part.
     */
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;
    private float baseFrontDurabilityRatio;

    /**
     * Number of currently open contacts between the roof fixture and ground or a listed obstacle;
     * beginContact raises it and endContact lowers it while the car has a roof.
     */
    private int roofVsGround = 0;
    private float timeRoofVsGround = 0;
    /**
     * Same count for the driver fixture, used while the car has no roof.
     */
    private int playerVsGround = 0;
    private float timePlayerVsGround = 0;
    /**
     * Latches once the overturn timer fires and is never cleared here, so the overturn reaches
     * GameWorld only once and driver hit sounds stop for the rest of the level.
     */
    private boolean isOverturned;

    /**
     * Each sumTime counter grows by delta in update until it reaches its maxTime partner, and the
     * matching sound plays only after the counter has passed that value, then restarts from zero.
     * With a maximum of 1 and frames of 0.3 s the counter reads 0.3, 0.6, 0.9, 1.2, so the next
     * sound may play after the fourth frame.
     */
    private float sumTimeForSoundPlayer = 0;
    private float maxTimeForSoundPlayer = 1f;
    private float sumTimeForSoundMillDestroy = 0;
    private float maxTimeForSoundMillDestroy = 0.5f;
    private float sumTimeForSoundHallsDestroy = 0;
    private float maxTimeForSoundHallsDestroy = 0.5f;
    private float sumTimeForSoundDonutDestroy = 0;
    private float maxTimeForSoundDonutDestroy = 0.5f;
    private float sumTimeForSoundSweet = 0;
    private float maxTimeForSoundSweet = 0.5f;
    private float sumTimeForSoundBear = 0;
    private float maxTimeForSoundBear = 0.5f;
    private float sumTimeForSoundContactCandy = 0;
    private float maxTimeForSoundContactCandy = 1;
    private float sumTimeForSoundMarshmallow = 0;
    private float maxTimeForSoundMarshmallow = 1;

    /**
     * A single normal impulse must exceed the min value to count, and the counted impulses of one
     * body must add up past the sum value before the body is queued. For the mill, hits of 3 are
     * ignored, while hits of 20, 20 and 15 give 55, which passes 50.
     */
    private float minImpulseForMillDestroy = 4f;
    private float sumImpulseForMillDestroy = 50;
    private float minImpulseForHallsDestroy = 0.1f;
    private float sumImpulseForHallsDestroy = 150;
    private float minImpulseForDonutDestroy = 2;
    private float sumImpulseForDonutDestroy = 300;
    private float minImpulseForSweet = 1.5f;
    private float minImpulseForBear = 1.5f;
    private float minImpulseForMarshmallowDestroy = 2f;
    private float sumImpulseForMarshmallowDestroy = 100;
    /**
     * Number of the clip picked last for each sound; a new one is drawn each time that sound
     * plays.
     */
    private int soundContactWithPlayer = 1;
    private int soundHallsDestroyed = 1;
    private int soundDonutDestroyed = 1;
    private int soundSweet = 1;
    private int soundBear = 1;
    private int soundCandy = 1;
    private int soundMarshmallow = 1;

    /**
     * Only the first fixture of each wheel body is compared, by identity, so any further fixtures
     * on a wheel body are not treated as wheels.
     */
    private Fixture rearWheelFixture;
    private Fixture frontWheelFixture;
    /**
     * Scratch fields shared by every helper; each helper reloads them from its own contact before
     * using them, so a later helper overwriting them does not disturb an earlier one.
     */
    private Fixture fixtureA;
    private Fixture fixtureB;

    /**
     * Bodies queued for removal; a body is added each time its accumulated impulse passes the
     * limit, and its sum is reset to zero at that moment.
     */
    private ArrayList<Body> millForDestroy;
    /**
     * Accumulated impulse per body; every breakable body needs an entry before its first contact,
     * because the stored Float is unboxed and added to.
     */
    private HashMap<Body, Float> millMap;
    private ArrayList<Body> hallsForDestroy;
    private HashMap<Body, Float> hallsMap;
    private ArrayList<Body> donutsForDestroy;
    private HashMap<Body, Float> donutsMap;
    private ArrayList<Body> marshmallowsForDestroy;
    private HashMap<Body, Float> marshmallowsMap;

    /**
     * Per-body gate for car hits: true lets the next car contact through and flips to false, after
     * which car contacts with that body are ignored; nothing in this class sets an entry back to
     * true. Each breakable body needs an entry, as the value is unboxed.
     */
    private HashMap<Body, Boolean> hallsLock;
    private HashMap<Body, Boolean> donutsLock;
    private HashMap<Body, Boolean> marshmallowsLock;
    private HashMap<Body, Boolean> millLock;

    /**
     * Cleared when a sweet or bear sound is attempted and set again in every update, so at most
     * one of each gets through between two updates.
     */
    private boolean sweetLock;
    private boolean bearLock;

    /**
     * Coins and fuel already picked up; the contains check stops a body from being counted twice
     * while it is still in the world.
     */
    private ArrayList<Body> coinsForDestroy;
    private ArrayList<Body> fuelsForDestroy;

    /**
     * Set while any matching ground contact is open.
     */
    boolean isRearWheelVsGround;
    boolean isFrontWheelVsGround;
    boolean isCarcaseVsGround;
    /**
     * Counts of open ground contacts behind the three flags; they return to zero once every
     * matching endContact has run, as long as each test gives the same answer at begin and end.
     */
    private int rearWheelVsGroundCount, frontWheelVsGroundCount, carcaseVsGroundCount;

    /**
     * Fixtures and first manifold point from the last preSolve of each kind of ground contact;
     * they keep those values after the contact ends.
     */
    Fixture fixtureACarcaseVsGround;
    Fixture fixtureBCarcaseVsGround;
    Fixture fixtureAFrontWheelVsGround;
    Fixture fixtureBFrontWheelVsGround;
    Fixture fixtureARearWheelVsGround;
    Fixture fixtureBRearWheelVsGround;
    /**
     * Unlike the two wheel vectors this one is not created in the constructor: it stays null until
     * the first carcase-ground preSolve and is then replaced by a fresh copy each time.
     */
    Vector2 vectorCarcaseVsGround;
    Vector2 vectorRearWheelVsGround;
    Vector2 vectorFrontWheelVsGround;

    /**
     * gameWorld.getAuto() must already return a car with both wheels built, since their first
     * fixtures are read here.
     */
    public MyContactListener_07(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        auto = gameWorld.getAuto();
        pref = MyPreferences.getInstance();

        cFrontDurabilityRatio = auto.getCFrontDurabilityRatio();
        cRearDurabilityRatio = auto.getCRearDurabilityRatio();
        roofDurabilityRatio = auto.getRoofDurabilityRatio();
        nitroDurabilityRatio = auto.getNitroDurabilityRatio();
        baseFrontDurabilityRatio = auto.getBaseFrontDurabilityRatio();

        rearWheelFixture = auto.getRearWheel().getFixtureList().first();
        frontWheelFixture = auto.getFrontWheel().getFixtureList().first();

        millForDestroy = new ArrayList<Body>();
        millMap = new HashMap<Body, Float>();
        hallsForDestroy = new ArrayList<Body>();
        hallsMap = new HashMap<Body, Float>();
        donutsForDestroy = new ArrayList<Body>();
        donutsMap = new HashMap<Body, Float>();
        marshmallowsForDestroy = new ArrayList<Body>();
        marshmallowsMap = new HashMap<Body, Float>();

        hallsLock = new HashMap<Body, Boolean>();
        donutsLock = new HashMap<Body, Boolean>();
        marshmallowsLock = new HashMap<Body, Boolean>();
        millLock = new HashMap<Body, Boolean>();

        // The locks start open so the first qualifying sweet or bear hit can sound.
        sweetLock = true;
        bearLock = true;

        coinsForDestroy = new ArrayList<Body>();
        fuelsForDestroy = new ArrayList<Body>();

        // Created once and overwritten in place by every matching preSolve, so anyone holding them
        // sees the latest point.
        vectorRearWheelVsGround = new Vector2();
        vectorFrontWheelVsGround = new Vector2();
    }

    @Override
    public void beginContact(Contact contact) {
        // Ground flags are kept by counters. If a wheel touches two ground fixtures at once, the
        // flag stays set until both contacts have ended.
        if (contactIsRearWheelVsGround(contact))
            isRearWheelVsGround = ++rearWheelVsGroundCount > 0;
        if (contactIsFrontWheelVsGround(contact))
            isFrontWheelVsGround = ++frontWheelVsGroundCount > 0;
        if (contactIsCarcaseVsGround(contact))
            isCarcaseVsGround = ++carcaseVsGroundCount > 0;

        // Pickups are checked for every car, the super car included.
        carVsCoins(contact);
        carVsFuel(contact);
        // A super car takes no part damage and plays no driver hit sounds; the roof or driver
        // ground count below still runs for it.
        if (!auto.isSuperCar()) {

            // Roof and driver exclude each other: with a roof only the roof takes hits, and
            // without one the driver's hits only play sounds.
            if (auto.isRoof())
                contactWithRoof(contact);
            else
                contactWithPlayer(contact);
            if (auto.isCFront())
                contactWithCFront(contact);
            if (auto.isCRear())
                contactWithCRear(contact);
            if (auto.isNitro())
                contactWithNitro(contact);
            // The base front is damaged only when no c_front part is fitted.
            if (!auto.isCFront())
                contactWithBaseFront(contact);
        }
        // endContact makes the same choice, so the counter that goes up here is the one that goes
        // down later, as long as isRoof is unchanged between the two calls.
        if (auto.isRoof()) {
            contactRoofVsGround(contact, true);
        } else {
            contactPlayerVsGround(contact, true);
        }
    }

    /**
     * Pickups and damage are handled only when a contact begins; ending a contact only updates the
     * ground counters.
     */
    @Override
    public void endContact(Contact contact) {
        if (contactIsRearWheelVsGround(contact))
            isRearWheelVsGround = --rearWheelVsGroundCount > 0;
        if (contactIsFrontWheelVsGround(contact))
            isFrontWheelVsGround = --frontWheelVsGroundCount > 0;
        if (contactIsCarcaseVsGround(contact))
            isCarcaseVsGround = --carcaseVsGroundCount > 0;

        if (auto.isRoof()) {
            contactRoofVsGround(contact, false);
        } else {
            contactPlayerVsGround(contact, false);
        }
    }

    /**
     * Runs every step for each touching contact before the solver, so the recorded fixtures and
     * point belong to the last such contact processed.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        if (contactIsRearWheelVsGround(contact)) {
            fixtureARearWheelVsGround = contact.getFixtureA();
            fixtureBRearWheelVsGround = contact.getFixtureB();
            // Only the first manifold point is kept; for a contact with two points the second is
            // dropped.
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
            vectorCarcaseVsGround = contact.getWorldManifold().getPoints()[0].cpy();
        }
    }


    /**
     * Each obstacle check sees every solved contact and filters by user data on its own; all of
     * them read the normal impulse of the first point only.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        contactWithHalls(contact, impulse);
        contactWithDonuts(contact, impulse);
        contactWithSweet(contact, impulse);
        contactWithBear(contact, impulse);
        contactWithCandy(contact, impulse);
        contactWithMarshmallow(contact, impulse);
        contactWithMill(contact, impulse);
    }

    /**
     * Call once per frame with the frame time in seconds; the roof and overturn timers and all
     * sound cooldowns are measured in the delta passed here.
     */
    @Override
    public void update(float delta) {
        roofVsGround(delta);
        playerVsGround(delta);

        // Re-arming here limits sweet and bear sounds to one each per update, on top of their
        // cooldowns.
        sweetLock = true;
        bearLock = true;

        if (sumTimeForSoundPlayer < maxTimeForSoundPlayer)
            sumTimeForSoundPlayer += delta;
        if (sumTimeForSoundMillDestroy < maxTimeForSoundMillDestroy)
            sumTimeForSoundMillDestroy += delta;
        if (sumTimeForSoundHallsDestroy < maxTimeForSoundHallsDestroy)
            sumTimeForSoundHallsDestroy += delta;
        if (sumTimeForSoundDonutDestroy < maxTimeForSoundDonutDestroy)
            sumTimeForSoundDonutDestroy += delta;
        if (sumTimeForSoundSweet < maxTimeForSoundSweet)
            sumTimeForSoundSweet += delta;
        if (sumTimeForSoundBear < maxTimeForSoundBear)
            sumTimeForSoundBear += delta;
        if (sumTimeForSoundContactCandy < maxTimeForSoundContactCandy)
            sumTimeForSoundContactCandy += delta;
        if (sumTimeForSoundMarshmallow < maxTimeForSoundMarshmallow)
            sumTimeForSoundMarshmallow += delta;
    }

    /**
     * Removes the roof once the car has lain on it long enough. The roof must touch ground or an
     * obstacle, both wheels must be above the driver's head and the carcase must move under 10
     * km/h. The time this lasts is summed: a normal car loses the roof after more than 1 s, a
     * super car after more than 2 s, and any frame that breaks a condition resets the time.
     */
    private void roofVsGround(float delta) {
        if (auto.isRoof() && roofVsGround > 0 && rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && (auto.getCarcase().getLinearVelocity().len() * 3.6f) < 10) {
            timeRoofVsGround += delta;
            if (!auto.isSuperCar() && timeRoofVsGround > 1)
                gameWorld.setRoofDurability(0);
            else if (auto.isSuperCar() && timeRoofVsGround > 2)
                gameWorld.setRoofDurability(0);
        } else
            timeRoofVsGround = 0;
    }

    /**
     * Same test as roofVsGround, for a car without a roof and against the driver fixture; after
     * more than 1 s it reports the overturn once and latches isOverturned.
     */
    private void playerVsGround(float delta) {
        if (!auto.isRoof() && !isOverturned && playerVsGround > 0 && rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && (auto.getCarcase().getLinearVelocity().len() * 3.6f) < 10) {
            timePlayerVsGround += delta;
            if (timePlayerVsGround > 1) {
                gameWorld.setOverturned(true);
                isOverturned = true;
            }
        } else
            timePlayerVsGround = 0;
    }

    /**
     * False for a fixture without user data, so untagged fixtures never match any tag.
     */
    private boolean fixtureIsUserData(Fixture fixture, String userData) {
        return fixture.getUserData() != null && fixture.getUserData().equals(userData);
    }

    /**
     * True only for tagged fixtures that are not coin, fuel or limiter; the damage checks require
     * both fixtures to pass, so a hit against an untagged fixture does no damage.
     */
    private boolean fixtureExclude(Fixture fixture) {
        return fixture.getUserData() != null && !fixture.getUserData().equals("coin") && !fixture.getUserData().equals("fuel") && !fixture.getUserData().equals("limiter");
    }

    /**
     * Any fixture on the carcase body, or the first fixture of either wheel.
     */
    private boolean fixtureIsCar(Fixture fixture) {
        return fixtureIsCarcase(fixture) || fixtureIsWheel(fixture);
    }

    private boolean fixtureIsCarcase(Fixture fixture) {
        return fixture.getBody().equals(auto.getCarcase());
    }

    private boolean fixtureIsWheel(Fixture fixture) {
        return (fixture == frontWheelFixture) || (fixture == rearWheelFixture);
    }

    private boolean fixtureIsFrontWheel(Fixture fixture) {
        return fixture == frontWheelFixture;
    }

    private boolean fixtureIsRearWheel(Fixture fixture) {
        return fixture == rearWheelFixture;
    }

    /**
     * Same test as fixtureIsCarcase: every fixture on the carcase body counts as carcase for the
     * ground checks.
     */
    private boolean fixtureIsSteel(Fixture fixture) {
        return fixture.getBody().equals(auto.getCarcase());
    }

    /**
     * Ground is marked in the body's user data, not the fixture's, unlike every other tag tested
     * in this class.
     */
    private boolean fixtureIsGround(Fixture fixture) {
        return fixture.getBody().getUserData() != null && fixture.getBody().getUserData().equals("ground");
    }

    /**
     * True when one fixture carries the given tag and the other is ground or one of the listed
     * obstacle tags; both orders are tried, since Box2D does not fix which side of a contact is A.
     */
    private boolean playerIsOverturned(String userData, Fixture fixtureA, Fixture fixtureB) {
        return  fixtureIsUserData(fixtureA, userData) && (fixtureIsGround(fixtureB) || fixtureIsUserData(fixtureB, "donut") || fixtureIsUserData(fixtureB, "lollipop") || fixtureIsUserData(fixtureB, "marshmallow")
                || fixtureIsUserData(fixtureB, "bear") || fixtureIsUserData(fixtureB, "springboard") || fixtureIsUserData(fixtureB, "candy") || fixtureIsUserData(fixtureB, "sweet"))
                || fixtureIsUserData(fixtureB, userData) && (fixtureIsGround(fixtureA) || fixtureIsUserData(fixtureA, "donut") || fixtureIsUserData(fixtureA, "lollipop") || fixtureIsUserData(fixtureA, "marshmallow")
                || fixtureIsUserData(fixtureA, "bear") || fixtureIsUserData(fixtureA, "springboard") || fixtureIsUserData(fixtureA, "candy") || fixtureIsUserData(fixtureA, "sweet"));
    }

    // Relative speed of the two bodies in km/h compared with x
    private boolean ifSpeedOverX(Contact contact, float x) {
        // Example: bodies moving at 6 m/s and 2 m/s in the same direction differ by 4 m/s, which
        // is 14.4 km/h and passes a limit of 10.
        return (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f > x;
    }

    /**
     * Queues a fuel body the car touches, disables the contact so the car does not bounce off it,
     * and refuels once per body.
     */
    private void carVsFuel(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "fuel") && fixtureIsCar(fixtureB) && !fuelsForDestroy.contains(fixtureA.getBody())) {
            fuelsForDestroy.add(fixtureA.getBody());
            contact.setEnabled(false);
            gameWorld.refueled();
        }
        if (fixtureIsUserData(fixtureB, "fuel") && fixtureIsCar(fixtureA) && !fuelsForDestroy.contains(fixtureB.getBody())) {
            fuelsForDestroy.add(fixtureB.getBody());
            contact.setEnabled(false);
            gameWorld.refueled();
        }
    }

    /**
     * Each coin body is counted once, adding one earned coin; the contact is disabled so the car
     * passes through, and the pickup sound plays only with sound enabled.
     */
    private void carVsCoins(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "coin") && fixtureIsCar(fixtureB) && !coinsForDestroy.contains(fixtureA.getBody())) {
            coinsForDestroy.add(fixtureA.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled())
                Assets.getInstance().playSound("coin.ogg", 0.4f);
        }
        if (fixtureIsUserData(fixtureB, "coin") && fixtureIsCar(fixtureA) && !coinsForDestroy.contains(fixtureB.getBody())) {
            coinsForDestroy.add(fixtureB.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled())
                Assets.getInstance().playSound("coin.ogg", 0.4f);
        }
    }

    /**
     * Plays a driver hit sound when the driver fixture meets another tagged fixture that is not a
     * pickup or limiter at over 10 km/h; it deals no damage.
     */
    private void contactWithPlayer(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "player") && fixtureExclude(fixtureB) && ifSpeedOverX(contact, 10))
            playSoundOnContactWithPlayer();
        if (fixtureIsUserData(fixtureB, "player") && fixtureExclude(fixtureA) && ifSpeedOverX(contact, 10))
            playSoundOnContactWithPlayer();
    }

    /**
     * Either a base_front or a base_rear tag qualifies, and both are charged to the base front
     * durability, only above 15 km/h of relative speed. Example: 25 km/h with a ratio of 5 takes 5
     * points.
     */
    private void contactWithBaseFront(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "base_front") || fixtureIsUserData(fixtureB, "base_front") || fixtureIsUserData(fixtureA, "base_rear") || fixtureIsUserData(fixtureB, "base_rear"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB)
                && (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f > 15) {

            gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() -
                    (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f / baseFrontDurabilityRatio);
        }
    }

    /**
     * Same rule as the base front, for the nitro part, also only above 15 km/h.
     */
    private void contactWithNitro(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (((fixtureIsUserData(fixtureA, "nitro") || fixtureIsUserData(fixtureB, "nitro")) && fixtureExclude(fixtureA) && fixtureExclude(fixtureB))
                && (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f > 15) {

            gameWorld.setNitroDurability(gameWorld.getNitroDurability() -
                    (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f / nitroDurabilityRatio);
        }
    }

    /**
     * The limit of 0 means any relative motion does damage: 1 m/s is 3.6 km/h, which with a ratio
     * of 2 takes 1.8 points.
     */
    private void contactWithCRear(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (((fixtureIsUserData(fixtureA, "c_rear") || fixtureIsUserData(fixtureB, "c_rear")) && fixtureExclude(fixtureA) && fixtureExclude(fixtureB))
                && (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f > 0) {
            gameWorld.setCRearDurability(gameWorld.getCRearDurability() -
                    (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f / cRearDurabilityRatio);
        }
    }

    /**
     * Roof damage follows the same rule as c_rear; roofVsGround can also set the roof durability
     * straight to zero.
     */
    private void contactWithRoof(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (((fixtureIsUserData(fixtureA, "roof") || fixtureIsUserData(fixtureB, "roof")) && fixtureExclude(fixtureA) && fixtureExclude(fixtureB))
                && (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f > 0) {
            gameWorld.setRoofDurability(gameWorld.getRoofDurability() -
                    (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f / roofDurabilityRatio);
        }
    }

    /**
     * Same rule as c_rear, applied to the c_front part.
     */
    private void contactWithCFront(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (((fixtureIsUserData(fixtureA, "c_front") || fixtureIsUserData(fixtureB, "c_front")) && fixtureExclude(fixtureA) && fixtureExclude(fixtureB))
                && (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f > 0) {
            gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() -
                    (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity())).len() * 3.6f / cFrontDurabilityRatio);
        }
    }

    /**
     * Feeds both the carcase counter and preSolve; any fixture on the carcase body that touches a
     * ground body matches.
     */
    private boolean contactIsCarcaseVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return fixtureIsSteel(fixtureA) && fixtureIsGround(fixtureB) || fixtureIsSteel(fixtureB) && fixtureIsGround(fixtureA);
    }

    private boolean contactIsRearWheelVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return fixtureIsRearWheel(fixtureA) && fixtureIsGround(fixtureB) || fixtureIsRearWheel(fixtureB) && fixtureIsGround(fixtureA);
    }

    private boolean contactIsFrontWheelVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return fixtureIsFrontWheel(fixtureA) && fixtureIsGround(fixtureB) || fixtureIsFrontWheel(fixtureB) && fixtureIsGround(fixtureA);
    }

    /**
     * The counter is changed only from beginContact and endContact for the same contact, so its
     * increments and decrements pair up.
     */
    private void contactRoofVsGround(Contact contact, boolean isBegin) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("roof", fixtureA, fixtureB)) {
            if (isBegin)
                roofVsGround++;
            else
                roofVsGround--;
        }
    }

    private void contactPlayerVsGround(Contact contact, boolean isBegin) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("player", fixtureA, fixtureB)) {
            if (isBegin)
                playerVsGround++;
            else
                playerVsGround--;
        }
    }

    /**
     * Car hits pass only while the body's lock is true, and the first one closes it; hits from
     * anything else always pass. Each normal impulse over 0.1 is added to the body's sum, and once
     * the sum passes 150 the body is queued, the sum restarts at zero and the break sound is
     * tried. Example: impulses of 60, 70 and 30 give 60, 130 and 160, so the third queues it.
     */
    private void contactWithHalls(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "halls")) {
            if (fixtureIsCar(fixtureB) && hallsLock.get(fixtureA.getBody())) {
                hallsLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !hallsLock.get(fixtureA.getBody())) {
                // Returning here also skips the B-side check for this contact.
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForHallsDestroy) {
                hallsMap.put(fixtureA.getBody(), hallsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (hallsMap.get(fixtureA.getBody()) > sumImpulseForHallsDestroy) {
                    hallsForDestroy.add(fixtureA.getBody());
                    hallsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedHalls();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "halls")) {
            if (fixtureIsCar(fixtureA) && hallsLock.get(fixtureB.getBody())) {
                hallsLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !hallsLock.get(fixtureB.getBody())) {
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForHallsDestroy) {
                hallsMap.put(fixtureB.getBody(), hallsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (hallsMap.get(fixtureB.getBody()) > sumImpulseForHallsDestroy) {
                    hallsForDestroy.add(fixtureB.getBody());
                    hallsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedHalls();
                }
            }
        }
    }

    /**
     * Same gate and summing as for halls, with a per-hit minimum of 2 and a limit of 300; ten hits
     * of 31 reach 310 and queue the donut.
     */
    private void contactWithDonuts(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "donut")) {
            if (fixtureIsCar(fixtureB) && donutsLock.get(fixtureA.getBody())) {
                donutsLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !donutsLock.get(fixtureA.getBody())) {
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForDonutDestroy) {
                donutsMap.put(fixtureA.getBody(), donutsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (donutsMap.get(fixtureA.getBody()) > sumImpulseForDonutDestroy) {
                    donutsForDestroy.add(fixtureA.getBody());
                    donutsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedDonut();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "donut")) {
            if (fixtureIsCar(fixtureA) && donutsLock.get(fixtureB.getBody())) {
                donutsLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !donutsLock.get(fixtureB.getBody())) {
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForDonutDestroy) {
                donutsMap.put(fixtureB.getBody(), donutsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (donutsMap.get(fixtureB.getBody()) > sumImpulseForDonutDestroy) {
                    donutsForDestroy.add(fixtureB.getBody());
                    donutsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedDonut();
                }
            }
        }
    }

    /**
     * The tagged fixture must meet anything at over 10 km/h with a first-point normal impulse
     * above 1.5, and the lock lets at most one sweet sound through per update.
     */
    private void contactWithSweet(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "sweet") && sweetLock && ifSpeedOverX(contact, 10) && impulse.getNormalImpulses()[0] > minImpulseForSweet) {
            sweetLock = false;
            playSoundSweet();
        }
        if (fixtureIsUserData(fixtureB, "sweet") && sweetLock && ifSpeedOverX(contact, 10) && impulse.getNormalImpulses()[0] > minImpulseForSweet) {
            sweetLock = false;
            playSoundSweet();
        }
    }

    /**
     * Same rule as the sweet check for the bear tag, with its own lock and cooldown.
     */
    private void contactWithBear(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "bear") && bearLock && ifSpeedOverX(contact, 10) && impulse.getNormalImpulses()[0] > minImpulseForBear) {
            bearLock = false;
            playSoundBear();
        }
        if (fixtureIsUserData(fixtureB, "bear") && bearLock && ifSpeedOverX(contact, 10) && impulse.getNormalImpulses()[0] > minImpulseForBear) {
            bearLock = false;
            playSoundBear();
        }
    }

    /**
     * Candy only plays a sound, on car hits above 10 km/h with a 1 s cooldown; the impulse is not
     * read.
     */
    private void contactWithCandy(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "candy") && fixtureIsCar(fixtureB) && ifSpeedOverX(contact, 10))
            playSoundContactCandy();
        if (fixtureIsUserData(fixtureB, "candy") && fixtureIsCar(fixtureA) && ifSpeedOverX(contact, 10))
            playSoundContactCandy();
    }

    /**
     * Works like the halls check, but the sound plays on the first car hit that closes the lock
     * rather than on destruction. Impulses over 2 add up, and a sum over 100 queues the body
     * without any sound.
     */
    private void contactWithMarshmallow(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "marshmallow")) {
            if (fixtureIsCar(fixtureB) && marshmallowsLock.get(fixtureA.getBody())) {
                marshmallowsLock.put(fixtureA.getBody(), false);
                playSoundContactMarshmallow();
            } else if (fixtureIsCar(fixtureB) && !marshmallowsLock.get(fixtureA.getBody())) {
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForMarshmallowDestroy) {
                marshmallowsMap.put(fixtureA.getBody(), marshmallowsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (marshmallowsMap.get(fixtureA.getBody()) > sumImpulseForMarshmallowDestroy) {
                    marshmallowsForDestroy.add(fixtureA.getBody());
                    marshmallowsMap.put(fixtureA.getBody(), 0f);
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "marshmallow")) {
            if (fixtureIsCar(fixtureA) && marshmallowsLock.get(fixtureB.getBody())) {
                marshmallowsLock.put(fixtureB.getBody(), false);
                playSoundContactMarshmallow();
            } else if (fixtureIsCar(fixtureA) && !marshmallowsLock.get(fixtureB.getBody())) {
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForMarshmallowDestroy) {
                marshmallowsMap.put(fixtureB.getBody(), marshmallowsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (marshmallowsMap.get(fixtureB.getBody()) > sumImpulseForMarshmallowDestroy) {
                    marshmallowsForDestroy.add(fixtureB.getBody());
                    marshmallowsMap.put(fixtureB.getBody(), 0f);
                }
            }
        }
    }

    /**
     * A mill body is considered only while it still has at least one joint, so it stops collecting
     * impulse once its joints are gone. Impulses over 4 add up, and a sum over 50 queues the body
     * with the joint-break sound.
     */
    private void contactWithMill(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "mill") && fixtureA.getBody().getJointList().size > 0) {
            if (fixtureIsCar(fixtureB) && millLock.get(fixtureA.getBody())) {
                millLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !millLock.get(fixtureA.getBody())) {
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForMillDestroy) {
                millMap.put(fixtureA.getBody(), millMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (millMap.get(fixtureA.getBody()) > sumImpulseForMillDestroy) {
                    // While its joints remain, the body can pass 50 again and be added a second
                    // time, so the list may hold it more than once.
                    millForDestroy.add(fixtureA.getBody());
                    millMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedMill();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "mill") && fixtureB.getBody().getJointList().size > 0) {
            if (fixtureIsCar(fixtureA) && millLock.get(fixtureB.getBody())) {
                millLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !millLock.get(fixtureB.getBody())) {
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForMillDestroy) {
                millMap.put(fixtureB.getBody(), millMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (millMap.get(fixtureB.getBody()) > sumImpulseForMillDestroy) {
                    millForDestroy.add(fixtureB.getBody());
                    millMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedMill();
                }
            }
        }
    }

    /**
     * Draws one of six numbered clips, both bounds inclusive, and stays silent once the car is
     * overturned or within 1 s of the previous clip.
     */
    private void playSoundOnContactWithPlayer() {
        if (pref.isSoundEnabled() && !isOverturned && sumTimeForSoundPlayer > maxTimeForSoundPlayer) {
            soundContactWithPlayer = MathUtils.random(1, 6);
            Assets.getInstance().playSound("tolik" + soundContactWithPlayer + ".ogg", 0.2f);
            sumTimeForSoundPlayer = 0;
        }
    }

    /**
     * Draws one of three numbered clips; a break within 0.5 s of the last break sound is silent,
     * but the body has still been queued.
     */
    private void playSoundDestroyedHalls() {
        if (pref.isSoundEnabled() && sumTimeForSoundHallsDestroy > maxTimeForSoundHallsDestroy) {
            soundHallsDestroyed = MathUtils.random(1, 3);
            Assets.getInstance().playSound("halls" + soundHallsDestroyed + ".ogg", 0.2f);
            sumTimeForSoundHallsDestroy = 0;
        }
    }

    private void playSoundDestroyedDonut() {
        if (pref.isSoundEnabled() && sumTimeForSoundDonutDestroy > maxTimeForSoundDonutDestroy) {
            soundDonutDestroyed = MathUtils.random(1, 3);
            Assets.getInstance().playSound("donut" + soundDonutDestroyed + ".ogg", 0.2f);
            sumTimeForSoundDonutDestroy = 0;
        }
    }

    /**
     * Plays at volume 0.3, like candy, where most other sounds here use 0.2.
     */
    private void playSoundSweet() {
        if (pref.isSoundEnabled() && sumTimeForSoundSweet > maxTimeForSoundSweet) {
            soundSweet = MathUtils.random(1, 3);
            Assets.getInstance().playSound("sweet" + soundSweet + ".ogg", 0.3f);
            sumTimeForSoundSweet = 0;
        }
    }

    private void playSoundBear() {
        if (pref.isSoundEnabled() && sumTimeForSoundBear > maxTimeForSoundBear) {
            soundBear = MathUtils.random(1, 3);
            Assets.getInstance().playSound("bear" + soundBear + ".ogg", 0.2f);
            sumTimeForSoundBear = 0;
        }
    }

    /**
     * Draws one of three numbered clips and then waits out a 1 s cooldown.
     */
    private void playSoundContactCandy() {
        if (pref.isSoundEnabled() && sumTimeForSoundContactCandy > maxTimeForSoundContactCandy) {
            soundCandy = MathUtils.random(1, 3);
            Assets.getInstance().playSound("candy" + soundCandy + ".ogg", 0.3f);
            sumTimeForSoundContactCandy = 0;
        }
    }

    private void playSoundContactMarshmallow() {
        if (pref.isSoundEnabled() && sumTimeForSoundMarshmallow > maxTimeForSoundMarshmallow) {
            soundMarshmallow = MathUtils.random(1, 3);
            Assets.getInstance().playSound("marshmallow" + soundMarshmallow + ".ogg", 0.2f);
            sumTimeForSoundMarshmallow = 0;
        }
    }

    /**
     * Uses a single fixed clip, so no number is drawn.
     */
    private void playSoundDestroyedMill() {
        if (pref.isSoundEnabled() && sumTimeForSoundMillDestroy > maxTimeForSoundMillDestroy) {
            Assets.getInstance().playSound("mill_joint_destroy.ogg", 0.2f);
            sumTimeForSoundMillDestroy = 0;
        }
    }

    /**
     * The lists and maps are returned as they are, so a caller that destroys the queued bodies can
     * clear them and reset entries in place.
     */
    public ArrayList<Body> getMillForDestroy() {
        return millForDestroy;
    }

    @Override
    public ArrayList<Body> getCoinsForDestroy() {
        return coinsForDestroy;
    }

    @Override
    public ArrayList<Body> getFuelsForDestroy() {
        return fuelsForDestroy;
    }

    public ArrayList<Body> getMarshmallowsForDestroy() {
        return marshmallowsForDestroy;
    }

    public ArrayList<Body> getHallsForDestroy() {
        return hallsForDestroy;
    }

    public ArrayList<Body> getDonutsForDestroy() {
        return donutsForDestroy;
    }

    /**
     * A caller must put an entry of zero for each breakable body before it can be hit, since the
     * contact methods add to the stored value.
     */
    public HashMap<Body, Float> getMillMap() {
        return millMap;
    }

    public HashMap<Body, Float> getHallsMap() {
        return hallsMap;
    }

    public HashMap<Body, Float> getDonutsMap() {
        return donutsMap;
    }

    public HashMap<Body, Float> getMarshmallowsMap() {
        return marshmallowsMap;
    }

    /**
     * Only these maps can reopen a gate: putting true for a body lets its next car hit through
     * again.
     */
    public HashMap<Body, Boolean> getHallsLock() {
        return hallsLock;
    }

    public HashMap<Body, Boolean> getDonutsLock() {
        return donutsLock;
    }

    public HashMap<Body, Boolean> getMarshmallowsLock() {
        return marshmallowsLock;
    }

    public HashMap<Body, Boolean> getMillLock() {
        return millLock;
    }
}
