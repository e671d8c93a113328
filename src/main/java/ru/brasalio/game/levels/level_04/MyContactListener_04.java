/*
 * Turns Box2D contact callbacks for one level into game effects: coin and fuel pickups,
 * speed-based damage to the car's armour parts, sounds with cool-downs, and per-body impulse
 * totals that queue breakable props for removal. beginContact and endContact keep counters of
 * which car parts touch the ground, preSolve records the latest contact fixtures and points, and
 * postSolve feeds normal impulses into the prop totals. Bodies are only queued in lists here; the
 * lists, impulse maps and lock maps are handed out by getters for other code to act on. update
 * must run each frame to advance the sound cool-downs, the upside-down timers and the board sound
 * lock. Every helper writes the shared fixtureA and fixtureB fields before reading them, so no
 * helper depends on values left by another.
 */
package ru.brasalio.game.levels.level_04;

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

public class MyContactListener_04 extends MyContactListener implements ContactListener {
    /**
     * The car whose bodies and fixtures are compared against every contact; it is read once in the
     * constructor.
     */
    private Auto auto;

    private MyPreferences pref;

    /**
     * Divisors for speed-based damage. A collision at relative speed v km/h removes v divided by
     * the part's ratio from that part's durability, so a larger ratio means a sturdier part. The
     * values are copied from the car at construction, so later changes on the car are not seen
     * here.
     */
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;
    private float baseFrontDurabilityRatio;

    /**
     * Wheel fixtures are compared by identity. Each is the first fixture of its wheel body, so
     * only that first fixture counts as the wheel.
     */
    private Fixture rearWheelFixture;
    private Fixture frontWheelFixture;

    /**
     * Scratch fields that every helper overwrites with the current contact's fixtures; they carry
     * nothing useful between calls.
     */
    private Fixture fixtureA;
    private Fixture fixtureB;

    /**
     * Number of ongoing contacts between the roof fixture and ground or a listed obstacle.
     * beginContact raises it and endContact lowers it, so any value above zero means the roof is
     * touching something.
     */
    private int roofVsGround = 0;
    /**
     * Seconds the upside-down condition in roofVsGround has held without a break; it goes back to
     * zero as soon as any part of that condition fails.
     */
    private float timeRoofVsGround = 0;

    /**
     * The same counter and timer pair for the player fixture, used when the car has no roof.
     */
    private int playerVsGround = 0;
    private float timePlayerVsGround = 0;

    /**
     * Each sum/max pair is a sound cool-down. update adds frame time to the sum until it reaches
     * max, and the matching play method only plays when the sum exceeds max, then sets it back to
     * zero. With max 0.5 and 60 frames per second, the same sound can repeat at most about every
     * 31 frames.
     */
    private float sumTimeForSoundPlayer = 0;
    private float maxTimeForSoundPlayer = 1;

    private float sumTimeForSoundBicycleDestroy = 0;
    private float maxTimeForSoundBicycleDestroy = 0.5f;

    private float sumTimeForSoundContactBicycle = 0;
    private float maxTimeForSoundContactBicycle = 0.5f;

    private float sumTimeForSoundBoard = 0;
    private float maxTimeForSoundBoard = 0.5f;

    private float sumTimeForSoundCone = 0;
    private float maxTimeForSoundCone = 1;

    private float sumTimeForSoundCardboard = 0;
    private float maxTimeForSoundCardboard = 1;

    private float sumTimeForSoundWatermelonDestroy = 0;
    private float maxTimeForSoundWatermelonDestroy = 0.5f;

    private float sumTimeForSoundHedgehogDestroy = 0;
    private float maxTimeForSoundHedgehogDestroy = 0.5f;


    /**
     * Impulse rules for breakable props. A single normal impulse must exceed the min value to
     * count at all, and a body is queued for removal once its counted impulses add up to more than
     * the sum value. Example for hedgehogs: impulses 0.05, 5, 5 and 3 give a total of 13, because
     * 0.05 is not above 0.1, and 13 exceeds 12.
     */
    private float minImpulseForBicycleDestroy = 0.5f;
    private float sumImpulseForBicycleDestroy = 50;

    /**
     * Boards have only a minimum and no total because they are never queued for removal, only
     * sounded.
     */
    private float minImpulseForBoard = 1.5f;

    private float minImpulseForConeDestroy = 0.2f;
    private float sumImpulseForConeDestroy = 50;

    private float minImpulseForCardboardDestroy = 0.2f;
    private float sumImpulseForCardboardDestroy = 10;

    private float minImpulseForWatermelonDestroy = 2f;
    private float sumImpulseForWatermelonDestroy = 100;

    private float minImpulseForHedgehogDestroy = 0.1f;
    private float sumImpulseForHedgehogDestroy = 12;

    /**
     * Latched once the player has been upside down long enough. After that, playerVsGround stops
     * timing and playSoundOnContactWithPlayer stays silent.
     */
    private boolean isOverturned;


    /**
     * Last randomly picked variant number for each sound; it is only used to build the file name.
     */
    private int soundContactWithPlayer = 1;
    private int soundWatermelonDestroyed = 1;
    private int soundHedgehogDestroyed = 1;
    private int soundBoard = 1;
    private int soundCardboard = 1;
    private int soundCone = 1;
    private int soundBicycle = 1;
    private int soundBicycleDestroy = 1;

    private GameWorld gameWorld;

    /**
     * Each prop kind has a removal queue of bodies and a map of accumulated normal impulse per
     * body. The maps are read with get and unboxed, so every body of that kind needs an entry
     * before its first postSolve; a missing entry gives null and unboxing it throws
     * NullPointerException.
     */
    private ArrayList<Body> bicycleForDestroy;
    private HashMap<Body, Float> bicycleMap;

    private ArrayList<Body> conesForDestroy;
    private HashMap<Body, Float> conesMap;

    private ArrayList<Body> cardboardsForDestroy;
    private HashMap<Body, Float> cardboardsMap;

    private ArrayList<Body> watermelonsForDestroy;
    private HashMap<Body, Float> watermelonsMap;

    private ArrayList<Body> hedgehogsForDestroy;
    private HashMap<Body, Float> hedgehogsMap;


    /**
     * Per-body flag that is true while the car has not yet touched that prop. The first car
     * contact sets it to false and may play a sound; later car contacts on a body whose entry is
     * false are ignored by the impulse total. Like the impulse maps, entries must exist before
     * use.
     */
    private HashMap<Body, Boolean> bicycleLock;
    private HashMap<Body, Boolean> conesLock;
    private HashMap<Body, Boolean> cardboardsLock;
    private HashMap<Body, Boolean> watermelonsLock;
    private HashMap<Body, Boolean> hedgehogsLock;

    /**
     * Allows at most one board sound between two update calls: contactWithBoard clears it and
     * update sets it again.
     */
    private boolean boardLock;

    /**
     * Pickups queued for removal; contains checks on these lists keep each body from being counted
     * twice while it stays in the list.
     */
    private ArrayList<Body> coinsForDestroy;
    private ArrayList<Body> fuelsForDestroy;

    /**
     * Package-visible ground-contact state. The boolean is true while the wheel-ground counter is
     * above zero, and the fixtures and point are the ones recorded by the most recent preSolve for
     * that pair.
     */
    boolean isRearWheelVsGround;
    Vector2 vectorRearWheelVsGround;
    Fixture fixtureARearWheelVsGround;
    Fixture fixtureBRearWheelVsGround;

    boolean isFrontWheelVsGround;
    Vector2 vectorFrontWheelVsGround;
    Fixture fixtureAFrontWheelVsGround;
    Fixture fixtureBFrontWheelVsGround;

    boolean isCarcaseVsGround;
    /**
     * Counters let several ground fixtures touch one part at once. With two touching, ending one
     * contact leaves the count at 1 and the flag true.
     */
    private int rearWheelVsGroundCount, frontWheelVsGroundCount, carcaseVsGroundCount;
    /**
     * Unlike the wheel vectors, this one is replaced by a new vector in each matching preSolve and
     * stays null until the carcase first touches ground.
     */
    Vector2 vectorCarcaseVsGround;
    Fixture fixtureACarcaseVsGround;
    Fixture fixtureBCarcaseVsGround;



    /**
     * Reads the car and its settings from the world once, so the world must already hold its car,
     * and each wheel body must own at least one fixture. All queues and maps start empty, and the
     * board lock starts open.
     */
    public MyContactListener_04(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        this.auto = gameWorld.getAuto();

        pref = MyPreferences.getInstance();

        cFrontDurabilityRatio = auto.getCFrontDurabilityRatio();
        cRearDurabilityRatio = auto.getCRearDurabilityRatio();
        roofDurabilityRatio = auto.getRoofDurabilityRatio();
        nitroDurabilityRatio = auto.getNitroDurabilityRatio();
        baseFrontDurabilityRatio = auto.getBaseFrontDurabilityRatio();

        rearWheelFixture = auto.getRearWheel().getFixtureList().first();
        frontWheelFixture = auto.getFrontWheel().getFixtureList().first();

        bicycleForDestroy = new ArrayList<Body>();
        bicycleMap = new HashMap<Body, Float>();

        conesForDestroy = new ArrayList<Body>();
        conesMap = new HashMap<Body, Float>();

        cardboardsForDestroy = new ArrayList<Body>();
        cardboardsMap = new HashMap<Body, Float>();

        watermelonsForDestroy = new ArrayList<Body>();
        watermelonsMap = new HashMap<Body, Float>();

        hedgehogsForDestroy = new ArrayList<Body>();
        hedgehogsMap = new HashMap<Body, Float>();

        bicycleLock = new HashMap<Body, Boolean>();
        conesLock = new HashMap<Body, Boolean>();
        cardboardsLock = new HashMap<Body, Boolean>();
        watermelonsLock = new HashMap<Body, Boolean>();
        hedgehogsLock = new HashMap<Body, Boolean>();

        boardLock = true;

        coinsForDestroy = new ArrayList<Body>();
        fuelsForDestroy = new ArrayList<Body>();

        vectorRearWheelVsGround = new Vector2();
        vectorFrontWheelVsGround = new Vector2();
    }


    /**
     * Runs when two fixtures start touching. Ground counters are raised first, and pickups are
     * handled for every car. Part damage and player hit sounds are skipped when isSuperCar is
     * true. The roof check chooses between roof damage and the player hit sound, and base front
     * damage applies only when the car has no c_front part. The roof-or-player ground counter is
     * raised whether or not isSuperCar is true.
     */
    @Override
    public void beginContact(Contact contact) {
        if (contactIsRearWheelVsGround(contact)) {
            // Pre-incrementing before the compare keeps the flag in step with the count: from 0
            // the new contact makes the count 1 and the flag true.
            isRearWheelVsGround = ++rearWheelVsGroundCount > 0;
        }
        if (contactIsFrontWheelVsGround(contact)) {
            isFrontWheelVsGround = ++frontWheelVsGroundCount > 0;
        }
        if (contactIsCarcaseVsGround(contact)) {
            isCarcaseVsGround = ++carcaseVsGroundCount > 0;
        }
        carVsCoins(contact);
        carVsFuel(contact);
        if (!auto.isSuperCar()) {
            if (auto.isRoof()) {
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
            if (!auto.isCFront()) {
                contactWithBaseFront(contact);
            }
        }
        // endContact must make the same roof check; otherwise the counter raised here would not be
        // lowered and would stay above zero.
        if (auto.isRoof()) {
            contactRoofVsGround(contact, true);
        } else {
            contactPlayerVsGround(contact, true);
        }
    }

    /**
     * Mirrors the counting half of beginContact. Pickups and damage have no end-of-contact step.
     */
    @Override
    public void endContact(Contact contact) {
        if (contactIsRearWheelVsGround(contact)) {
            // The last contact ending takes the count from 1 to 0, which sets the flag false.
            isRearWheelVsGround = --rearWheelVsGroundCount > 0;
        }
        if (contactIsFrontWheelVsGround(contact)) {
            isFrontWheelVsGround = --frontWheelVsGroundCount > 0;
        }
        if (contactIsCarcaseVsGround(contact)) {
            isCarcaseVsGround = --carcaseVsGroundCount > 0;
        }

        if (auto.isRoof()) {
            contactRoofVsGround(contact, false);
        } else {
            contactPlayerVsGround(contact, false);
        }
    }

    /**
     * Called for touching contacts before the solver runs. It records the fixtures and the first
     * world manifold point of each wheel-ground and carcase-ground contact. If several such
     * contacts exist in a step, the last one handled wins.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        if (contactIsRearWheelVsGround(contact)) {
            fixtureARearWheelVsGround = contact.getFixtureA();
            fixtureBRearWheelVsGround = contact.getFixtureB();
            // set copies into the existing vector, so code already holding this vector sees the
            // point change in place.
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
            vectorCarcaseVsGround = new Vector2(contact.getWorldManifold().getPoints()[0]);
        }
    }

    /**
     * Impulses are only known after solving, so all impulse-based prop handling happens here. Each
     * handler checks both fixture orders itself.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        contactWithBicycle(contact, impulse);
        contactWithBoard(contact, impulse);
        contactWithCone(contact, impulse);
        contactWithCardboard(contact, impulse);
        contactWithWatermelon(contact, impulse);
        contactWithHedgehog(contact, impulse);
    }

    /**
     * Must run once per frame. It times the upside-down states, reopens the board sound lock and
     * advances every sound cool-down by deltaTime.
     */
    @Override
    public void update(float deltaTime) {
        roofVsGround(deltaTime);
        playerVsGround(deltaTime);

        boardLock = true;

        // A timer stops growing once it reaches its max, so a long quiet spell does not store up
        // extra time.
        if (sumTimeForSoundPlayer < maxTimeForSoundPlayer) sumTimeForSoundPlayer += deltaTime;

        if (sumTimeForSoundBicycleDestroy < maxTimeForSoundBicycleDestroy) sumTimeForSoundBicycleDestroy += deltaTime;
        if (sumTimeForSoundContactBicycle < maxTimeForSoundContactBicycle) sumTimeForSoundContactBicycle += deltaTime;

        if (sumTimeForSoundBoard < maxTimeForSoundBoard) sumTimeForSoundBoard += deltaTime;

        if (sumTimeForSoundCone < maxTimeForSoundCone) sumTimeForSoundCone += deltaTime;

        if (sumTimeForSoundCardboard < maxTimeForSoundCardboard) sumTimeForSoundCardboard += deltaTime;

        if (sumTimeForSoundWatermelonDestroy < maxTimeForSoundWatermelonDestroy) sumTimeForSoundWatermelonDestroy += deltaTime;
        if (sumTimeForSoundHedgehogDestroy < maxTimeForSoundHedgehogDestroy) sumTimeForSoundHedgehogDestroy += deltaTime;
    }

    /**
     * Counts time while four things hold: the roof touches something, both wheel bodies are higher
     * than the player's head body, and the carcase moves slower than 10 km/h, meaning the car
     * rests upside down. After more than 1 s, or 2 s when isSuperCar is true, roof durability is
     * set to zero. Any frame where the condition fails resets the timer.
     */
    private void roofVsGround(float deltaTime) {
        if (auto.isRoof() &&
                roofVsGround > 0 &&
                rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                auto.getCarcase().getLinearVelocity().len() * 3.6f < 10
                ) {
            timeRoofVsGround += deltaTime;
            if (!auto.isSuperCar() && timeRoofVsGround > 1){
                gameWorld.setRoofDurability(0f);
            } else if (auto.isSuperCar() && timeRoofVsGround > 2){
                gameWorld.setRoofDurability(0f);
            }
        } else {
            timeRoofVsGround = 0;
        }
    }

    /**
     * Same upside-down test for a car without a roof, using the player contact counter. After more
     * than 1 s it tells the world the car is overturned and latches isOverturned. From then on the
     * condition is false, so the timer stays at zero.
     */
    private void playerVsGround(float deltaTime) {
        if (!auto.isRoof() &&
                !isOverturned &&
                playerVsGround > 0 &&
                rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                auto.getCarcase().getLinearVelocity().len() * 3.6f < 10
                ) {
            timePlayerVsGround += deltaTime;
            if (timePlayerVsGround > 1){
                gameWorld.setOverturned(true);
                isOverturned = true;
            }
        } else {
            timePlayerVsGround = 0;
        }
    }


    /**
     * Compares fixture user data to a tag; a fixture with null user data never matches.
     */
    private boolean fixtureIsUserData(Fixture fixture, String userData) {
        return fixture.getUserData() != null && fixture.getUserData().equals(userData);
    }

    /**
     * True for tagged fixtures other than coins, fuel and limiters. Fixtures with null user data
     * also give false, so untagged fixtures never cause damage or hit sounds.
     */
    private boolean fixtureExclude(Fixture fixture) {
        return fixture.getUserData() != null &&
                !fixture.getUserData().equals("coin") &&
                !fixture.getUserData().equals("fuel") &&
                !fixture.getUserData().equals("limiter");
    }

    /**
     * Any fixture on the carcase body, or either wheel fixture found by identity, counts as the
     * car.
     */
    private boolean fixtureIsCar(Fixture fixture) {
        return fixtureIsCarcase(fixture) || fixtureIsWheel(fixture);
    }

    /**
     * Compares bodies, so every fixture on the carcase body counts, including tagged parts such as
     * roof or armour.
     */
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
     * Same test as fixtureIsCarcase: any fixture on the carcase body passes.
     */
    private boolean fixtureIsSteel(Fixture fixture) {
        return fixture.getBody().equals(auto.getCarcase());
    }

    /**
     * Ground is tagged on the body, not the fixture, so every fixture of a body tagged ground
     * counts.
     */
    private boolean fixtureIsGround(Fixture fixture) {
        return fixture.getBody().getUserData() != null && fixture.getBody().getUserData().equals("ground");
    }

    /**
     * True when one fixture carries the given tag and the other is ground or carries one of the
     * listed obstacle tags, checked in both orders. Pickups and tags not listed here are not
     * counted.
     */
    private boolean playerIsOverturned(String playerName, Fixture fixtureA, Fixture fixtureB) {
        return (
                (fixtureIsUserData(fixtureA, playerName) && (fixtureIsGround(fixtureB) ||
                        fixtureIsUserData(fixtureB, "springboard") ||
                        fixtureIsUserData(fixtureB, "police") ||
                        fixtureIsUserData(fixtureB, "hedgehog") ||
                        fixtureIsUserData(fixtureB, "rubble") ||
                        fixtureIsUserData(fixtureB, "concrete") ||
                        fixtureIsUserData(fixtureB, "bicycle") ||
                        fixtureIsUserData(fixtureB, "cone") ||
                        fixtureIsUserData(fixtureB, "cardboard") ||
                        fixtureIsUserData(fixtureB, "board") ||
                        fixtureIsUserData(fixtureB, "watermelon")
                )) ||
                        (fixtureIsUserData(fixtureB, playerName) && (fixtureIsGround(fixtureA) ||
                                fixtureIsUserData(fixtureA, "springboard") ||
                                fixtureIsUserData(fixtureA, "police") ||
                                fixtureIsUserData(fixtureA, "hedgehog") ||
                                fixtureIsUserData(fixtureA, "rubble") ||
                                fixtureIsUserData(fixtureA, "concrete") ||
                                fixtureIsUserData(fixtureA, "bicycle") ||
                                fixtureIsUserData(fixtureA, "cone") ||
                                fixtureIsUserData(fixtureA, "cardboard") ||
                                fixtureIsUserData(fixtureA, "board") ||
                                fixtureIsUserData(fixtureA, "watermelon")
                        ))
        );
    }

    // relative speed of the two bodies in km/h
    private boolean ifSpeedOverX(Contact contact, float speed) {
        // Relative speed is the length of the difference of the two bodies' velocities. For
        // example, (6, 0) and (1, 0) m/s give 5 m/s, which is 18 km/h and passes a 10 km/h test.
        // Two fixtures on the same body always give 0.
        return contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity()).len() * 3.6f > speed;
    }

    /**
     * A fuel body touching any car fixture is queued once and refuels the world. The contains
     * check stops another car fixture touching at the same time, such as a wheel, from refuelling
     * again while the body is still queued.
     */
    private void carVsFuel(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "fuel") &&
                fixtureIsCar(fixtureB) &&
                !fuelsForDestroy.contains(fixtureA.getBody())
                ) {
            fuelsForDestroy.add(fixtureA.getBody());
            // Disabling the contact keeps the fuel body from acting as a solid obstacle to the car
            // during this step.
            contact.setEnabled(false);

            gameWorld.refueled();
        }

        if (fixtureIsUserData(fixtureB, "fuel") &&
                fixtureIsCar(fixtureA) &&
                        !fuelsForDestroy.contains(fixtureB.getBody())
                ) {
            fuelsForDestroy.add(fixtureB.getBody());
            contact.setEnabled(false);

            gameWorld.refueled();
        }
    }

    /**
     * Same pattern as fuel. Each coin body is queued once, adds one to the earned coin count kept
     * by the world's service, and plays the coin sound at volume 0.4 when sound is enabled.
     */
    private void carVsCoins(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "coin") &&
                fixtureIsCar(fixtureB) &&
                !coinsForDestroy.contains(fixtureA.getBody())
                ) {
            coinsForDestroy.add(fixtureA.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin()+1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("coin.ogg", 0.4f);
            }
        }

        if (fixtureIsUserData(fixtureB, "coin") &&
                fixtureIsCar(fixtureA) &&
                !coinsForDestroy.contains(fixtureB.getBody())
                ) {
            coinsForDestroy.add(fixtureB.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin()+1);
            contact.setEnabled(false);

            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("coin.ogg", 0.4f);
            }
        }
    }

    /**
     * Used only when the car has no roof. A tagged, non-pickup fixture hitting the player fixture
     * at more than 10 km/h relative speed requests a hit sound, which playSoundOnContactWithPlayer
     * may still hold back.
     */
    private void contactWithPlayer(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "player") &&
                fixtureExclude(fixtureB) &&
                ifSpeedOverX(contact, 10)
                ) {
            playSoundOnContactWithPlayer();
        }

        if (fixtureIsUserData(fixtureB, "player") &&
                fixtureExclude(fixtureA) &&
                ifSpeedOverX(contact, 10)
                ) {
            playSoundOnContactWithPlayer();
        }
    }

    /**
     * Called only when the car has no c_front part. Either a base_front or a base_rear tag
     * triggers it, and both fixtures must pass fixtureExclude. Above 15 km/h, the relative speed
     * divided by baseFrontDurabilityRatio is taken off base front durability: 20 km/h with ratio 4
     * takes off 5.
     */
    private void contactWithBaseFront(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (
                (
                        fixtureIsUserData(fixtureA, "base_front") ||
                                fixtureIsUserData(fixtureB, "base_front") ||
                                fixtureIsUserData(fixtureA, "base_rear") ||
                                fixtureIsUserData(fixtureB, "base_rear")
                ) &&
                        fixtureExclude(fixtureA) &&
                        fixtureExclude(fixtureB) &&
                        fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 15
                ) {
            // The speed is computed again from the same velocities, so it matches the value tested
            // in the condition.
            gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() - fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / baseFrontDurabilityRatio);
        }
    }

    /**
     * Same rule for the nitro part with its own ratio; below 15 km/h relative speed no damage is
     * done.
     */
    private void contactWithNitro(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (
                (
                        fixtureIsUserData(fixtureA, "nitro") ||
                                fixtureIsUserData(fixtureB, "nitro")
                ) &&
                        fixtureExclude(fixtureA) &&
                        fixtureExclude(fixtureB) &&
                        fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 15
                ) {
            gameWorld.setNitroDurability(gameWorld.getNitroDurability() - fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / nitroDurabilityRatio);
        }
    }

    /**
     * The threshold here is above zero, so any impact with relative motion removes speed divided
     * by cRearDurabilityRatio. Only contacts between bodies with equal velocity leave the part
     * untouched.
     */
    private void contactWithCRear(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "c_rear") ||
                fixtureIsUserData(fixtureB, "c_rear")) &&
                fixtureExclude(fixtureA) &&
                fixtureExclude(fixtureB) &&
                fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0
                ) {
            gameWorld.setCRearDurability(gameWorld.getCRearDurability() - fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / cRearDurabilityRatio);
        }
    }

    /**
     * Roof damage follows the c_rear rule with roofDurabilityRatio: at 30 km/h and ratio 10 the
     * roof loses 3.
     */
    private void contactWithRoof(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "roof") ||
                fixtureIsUserData(fixtureB, "roof")) &&
                fixtureExclude(fixtureA) &&
                fixtureExclude(fixtureB) &&
                fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0
                ) {
            gameWorld.setRoofDurability(gameWorld.getRoofDurability() - fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / roofDurabilityRatio);
        }
    }

    /**
     * c_front damage follows the same rule with cFrontDurabilityRatio.
     */
    private void contactWithCFront(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "c_front") ||
                fixtureIsUserData(fixtureB, "c_front")) &&
                fixtureExclude(fixtureA) &&
                fixtureExclude(fixtureB) &&
                fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0
                ) {
            gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() - fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f / cFrontDurabilityRatio);
        }
    }

    /**
     * True when a fixture on the carcase body meets a ground body, in either order.
     */
    private boolean contactIsCarcaseVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return (
                fixtureIsSteel(fixtureA) && fixtureIsGround(fixtureB) ||
                        fixtureIsSteel(fixtureB) && fixtureIsGround(fixtureA)
        );
    }

    /**
     * True when the rear wheel fixture meets a ground body, in either order.
     */
    private boolean contactIsRearWheelVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return (
                fixtureIsRearWheel(fixtureA) && fixtureIsGround(fixtureB) ||
                        fixtureIsRearWheel(fixtureB) && fixtureIsGround(fixtureA)
        );
    }

    /**
     * True when the front wheel fixture meets a ground body, in either order.
     */
    private boolean contactIsFrontWheelVsGround(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return (
                fixtureIsFrontWheel(fixtureA) && fixtureIsGround(fixtureB) ||
                        fixtureIsFrontWheel(fixtureB) && fixtureIsGround(fixtureA)
        );
    }

    /**
     * Adds one on begin and subtracts one on end for each roof contact with ground or a listed
     * obstacle, keeping roofVsGround equal to the number of such contacts.
     */
    private void contactRoofVsGround(Contact contact, boolean beginContact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("roof", fixtureA, fixtureB)) {
            if (beginContact) {
                roofVsGround++;
            } else {
                roofVsGround--;
            }
        }
    }

    /**
     * Same bookkeeping for the player fixture, keeping playerVsGround equal to its number of
     * contacts with ground or listed obstacles.
     */
    private void contactPlayerVsGround(Contact contact, boolean beginContact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("player", fixtureA, fixtureB)) {
            if (beginContact) {
                playerVsGround++;
            } else {
                playerVsGround--;
            }
        }
    }

    /**
     * Handles a bicycle body only when the other fixture belongs to the car. On the first car
     * contact, marked by a true lock entry, the lock is cleared and a contact sound may play if
     * relative speed exceeds 10 km/h; any later car contact returns at once. Impulses above 0.5
     * are then added to the body's total. Once the total passes 50, the body is queued, its total
     * is reset and the break sound is requested.
     */
    private void contactWithBicycle(Contact contact, ContactImpulse contactImpulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "bicycle") &&
                fixtureIsCar(fixtureB)
                ) {
            // fixtureIsCar(fixtureB) is already known true here, so the lock alone chooses the
            // branch.
            if (fixtureIsCar(fixtureB) && bicycleLock.get(fixtureA.getBody())) {
                bicycleLock.put(fixtureA.getBody(), false);
                if (ifSpeedOverX(contact, 10)) {
                    playSoundContactBicycle();
                }
            } else if (fixtureIsCar(fixtureB) && !bicycleLock.get(fixtureA.getBody())) {
                // Returning here also skips the check with the fixtures swapped below.
                return;
            }
            // Only the first of the contact's normal impulses is used, whatever the number of
            // manifold points.
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForBicycleDestroy) {
                bicycleMap.put(fixtureA.getBody(), bicycleMap.get(fixtureA.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (bicycleMap.get(fixtureA.getBody()) > sumImpulseForBicycleDestroy) {
                    bicycleForDestroy.add(fixtureA.getBody());
                    bicycleMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedBicycle();
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "bicycle") &&
                fixtureIsCar(fixtureA)
                ) {
            if (fixtureIsCar(fixtureA) && bicycleLock.get(fixtureB.getBody())) {
                bicycleLock.put(fixtureB.getBody(), false);
                if (ifSpeedOverX(contact, 10)) {
                    playSoundContactBicycle();
                }
            } else if (fixtureIsCar(fixtureA) && !bicycleLock.get(fixtureB.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForBicycleDestroy) {
                bicycleMap.put(fixtureB.getBody(), bicycleMap.get(fixtureB.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (bicycleMap.get(fixtureB.getBody()) > sumImpulseForBicycleDestroy) {
                    bicycleForDestroy.add(fixtureB.getBody());
                    bicycleMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedBicycle();
                }
            }
        }
    }

    /**
     * Boards are never queued. A board hit faster than 10 km/h with an impulse above 1.5 plays a
     * sound and closes boardLock until the next update, so several board contacts in one step give
     * at most one sound. The other fixture can be anything, not only the car.
     */
    private void contactWithBoard(Contact contact, ContactImpulse contactImpulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "board") &&
                boardLock &&
                ifSpeedOverX(contact, 10) &&
                contactImpulse.getNormalImpulses()[0] > minImpulseForBoard
                ) {
            boardLock = false;
            playSoundBoard();
        }

        if (fixtureIsUserData(fixtureB, "board") &&
                boardLock &&
                ifSpeedOverX(contact, 10) &&
                contactImpulse.getNormalImpulses()[0] > minImpulseForBoard
                ) {
            boardLock = false;
            playSoundBoard();
        }
    }

    /**
     * Unlike bicycles, cones count impulses from any other fixture. Car contacts use the lock as
     * bicycles do: the first clears it and plays the cone sound, and later ones return. Contacts
     * with other bodies, such as the ground, skip the lock and add every impulse above 0.2. A
     * total above 50 queues the cone without a break sound.
     */
    private void contactWithCone(Contact contact, ContactImpulse contactImpulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "cone")) {
            if (fixtureIsCar(fixtureB) && conesLock.get(fixtureA.getBody())) {
                conesLock.put(fixtureA.getBody(), false);
                playSoundContactCone();
            } else if (fixtureIsCar(fixtureB) && !conesLock.get(fixtureA.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForConeDestroy) {
                conesMap.put(fixtureA.getBody(), conesMap.get(fixtureA.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (conesMap.get(fixtureA.getBody()) > sumImpulseForConeDestroy) {
                    conesForDestroy.add(fixtureA.getBody());
                    conesMap.put(fixtureA.getBody(), 0f);
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "cone")) {
            if (fixtureIsCar(fixtureA) && conesLock.get(fixtureB.getBody())) {
                conesLock.put(fixtureB.getBody(), false);
                playSoundContactCone();
            } else if (fixtureIsCar(fixtureA) && !conesLock.get(fixtureB.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForConeDestroy) {
                conesMap.put(fixtureB.getBody(), conesMap.get(fixtureB.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (conesMap.get(fixtureB.getBody()) > sumImpulseForConeDestroy) {
                    conesForDestroy.add(fixtureB.getBody());
                    conesMap.put(fixtureB.getBody(), 0f);
                }
            }
        }
    }

    /**
     * Same flow as cones, but with a lower total of 10, so a few firm hits remove a box: impulses
     * 4, 4 and 3 give 11.
     */
    private void contactWithCardboard(Contact contact, ContactImpulse contactImpulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "cardboard")) {
            if (fixtureIsCar(fixtureB) && cardboardsLock.get(fixtureA.getBody())) {
                cardboardsLock.put(fixtureA.getBody(), false);
                playSoundContactCardboard();
            } else if (fixtureIsCar(fixtureB) && !cardboardsLock.get(fixtureA.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForCardboardDestroy) {
                cardboardsMap.put(fixtureA.getBody(), cardboardsMap.get(fixtureA.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (cardboardsMap.get(fixtureA.getBody()) > sumImpulseForCardboardDestroy) {
                    cardboardsForDestroy.add(fixtureA.getBody());
                    cardboardsMap.put(fixtureA.getBody(), 0f);
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "cardboard")) {
            if (fixtureIsCar(fixtureA) && cardboardsLock.get(fixtureB.getBody())) {
                cardboardsLock.put(fixtureB.getBody(), false);
                playSoundContactCardboard();
            } else if (fixtureIsCar(fixtureA) && !cardboardsLock.get(fixtureB.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForCardboardDestroy) {
                cardboardsMap.put(fixtureB.getBody(), cardboardsMap.get(fixtureB.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (cardboardsMap.get(fixtureB.getBody()) > sumImpulseForCardboardDestroy) {
                    cardboardsForDestroy.add(fixtureB.getBody());
                    cardboardsMap.put(fixtureB.getBody(), 0f);
                }
            }
        }
    }

    /**
     * Same lock and impulse flow as cones, with no sound on first contact. Only impulses above 2
     * count, and a total above 100 queues the melon and requests the break sound.
     */
    private void contactWithWatermelon(Contact contact, ContactImpulse contactImpulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "watermelon")) {
            if (fixtureIsCar(fixtureB) && watermelonsLock.get(fixtureA.getBody())) {
                watermelonsLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !watermelonsLock.get(fixtureA.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForWatermelonDestroy) {
                watermelonsMap.put(fixtureA.getBody(), watermelonsMap.get(fixtureA.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (watermelonsMap.get(fixtureA.getBody()) > sumImpulseForWatermelonDestroy) {
                    watermelonsForDestroy.add(fixtureA.getBody());
                    watermelonsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedWatermelon();
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "watermelon")) {
            if (fixtureIsCar(fixtureA) && watermelonsLock.get(fixtureB.getBody())) {
                watermelonsLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !watermelonsLock.get(fixtureB.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForWatermelonDestroy) {
                watermelonsMap.put(fixtureB.getBody(), watermelonsMap.get(fixtureB.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (watermelonsMap.get(fixtureB.getBody()) > sumImpulseForWatermelonDestroy) {
                    watermelonsForDestroy.add(fixtureB.getBody());
                    watermelonsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedWatermelon();
                }
            }
        }
    }

    /**
     * Same flow as watermelons with a minimum of 0.1 and a total of 12, so even light hits from
     * other bodies soon add up.
     */
    private void contactWithHedgehog(Contact contact, ContactImpulse contactImpulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "hedgehog")) {
            if (fixtureIsCar(fixtureB) && hedgehogsLock.get(fixtureA.getBody())) {
                hedgehogsLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !hedgehogsLock.get(fixtureA.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForHedgehogDestroy) {
                hedgehogsMap.put(fixtureA.getBody(), hedgehogsMap.get(fixtureA.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (hedgehogsMap.get(fixtureA.getBody()) > sumImpulseForHedgehogDestroy) {
                    hedgehogsForDestroy.add(fixtureA.getBody());
                    hedgehogsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedHedgehog();
                }
            }
        }

        if (fixtureIsUserData(fixtureB, "hedgehog")) {
            if (fixtureIsCar(fixtureA) && hedgehogsLock.get(fixtureB.getBody())) {
                hedgehogsLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !hedgehogsLock.get(fixtureB.getBody())) {
                return;
            }
            if (contactImpulse.getNormalImpulses()[0] > minImpulseForHedgehogDestroy) {
                hedgehogsMap.put(fixtureB.getBody(), hedgehogsMap.get(fixtureB.getBody()) + contactImpulse.getNormalImpulses()[0]);
                if (hedgehogsMap.get(fixtureB.getBody()) > sumImpulseForHedgehogDestroy) {
                    hedgehogsForDestroy.add(fixtureB.getBody());
                    hedgehogsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedHedgehog();
                }
            }
        }
    }


    /**
     * Picks one of six voice variants at random (MathUtils.random includes both ends) and plays it
     * at volume 0.2. It stays silent when sound is off, once the player is overturned, or within
     * the 1 s cool-down.
     */
    private void playSoundOnContactWithPlayer() {
        if (pref.isSoundEnabled() &&
                !isOverturned &&
                sumTimeForSoundPlayer > maxTimeForSoundPlayer
                ) {
            soundContactWithPlayer = MathUtils.random(1, 6);
            Assets.getInstance().playSound("tolik" + soundContactWithPlayer + ".ogg", 0.2f);
            sumTimeForSoundPlayer = 0;
        }
    }

    /**
     * Plays one of three bicycle break variants at volume 0.5, at most once per 0.5 s.
     */
    private void playSoundDestroyedBicycle() {
        if (pref.isSoundEnabled() &&
                sumTimeForSoundBicycleDestroy > maxTimeForSoundBicycleDestroy
                ) {
            soundBicycleDestroy = MathUtils.random(1, 3);
            Assets.getInstance().playSound("bicycle_destroy" + soundBicycleDestroy + ".ogg", 0.5f);
            sumTimeForSoundBicycleDestroy = 0;
        }
    }

    /**
     * Plays one of three bicycle contact variants at volume 0.2, at most once per 0.5 s.
     */
    private void playSoundContactBicycle() {

        if (pref.isSoundEnabled() &&
                sumTimeForSoundContactBicycle > maxTimeForSoundContactBicycle
                ) {
            soundBicycle = MathUtils.random(1, 3);
            Assets.getInstance().playSound("bicycle" + soundBicycle + ".ogg", 0.2f);
            sumTimeForSoundContactBicycle = 0;
        }
    }

    /**
     * Plays one of three board variants at volume 0.2, at most once per 0.5 s on top of the
     * per-update boardLock.
     */
    private void playSoundBoard() {
        if (pref.isSoundEnabled() &&
                sumTimeForSoundBoard > maxTimeForSoundBoard
                ) {
            soundBoard = MathUtils.random(1, 3);
            Assets.getInstance().playSound("board" + soundBoard + ".ogg", 0.2f);
            sumTimeForSoundBoard = 0;
        }
    }

    /**
     * Plays one of three cone variants at volume 0.3, at most once per second across all cones.
     */
    private void playSoundContactCone() {
        if (pref.isSoundEnabled() &&
                sumTimeForSoundCone > maxTimeForSoundCone
                ) {
            soundCone = MathUtils.random(1, 3);
            Assets.getInstance().playSound("cone" + soundCone + ".ogg", 0.3f);
            sumTimeForSoundCone = 0;
        }
    }

    /**
     * Plays one of three cardboard variants at volume 0.4, at most once per second across all
     * boxes.
     */
    private void playSoundContactCardboard() {
        if (pref.isSoundEnabled() &&
                sumTimeForSoundCardboard > maxTimeForSoundCardboard
                ) {
            soundCardboard = MathUtils.random(1, 3);
            Assets.getInstance().playSound("cardboard" + soundCardboard + ".ogg", 0.4f);
            sumTimeForSoundCardboard = 0;
        }
    }

    /**
     * Plays one of three watermelon break variants at volume 0.4, at most once per 0.5 s.
     */
    private void playSoundDestroyedWatermelon() {
        if (pref.isSoundEnabled() &&
                sumTimeForSoundWatermelonDestroy > maxTimeForSoundWatermelonDestroy
                ) {
            soundWatermelonDestroyed = MathUtils.random(1, 3);
            Assets.getInstance().playSound("watermelon" + soundWatermelonDestroyed + ".ogg", 0.4f);
            sumTimeForSoundWatermelonDestroy = 0;
        }
    }

    /**
     * Plays one of three hedgehog break variants at volume 0.2, at most once per 0.5 s.
     */
    private void playSoundDestroyedHedgehog() {
        if (pref.isSoundEnabled() &&
                sumTimeForSoundHedgehogDestroy > maxTimeForSoundHedgehogDestroy
                ) {
            soundHedgehogDestroyed = MathUtils.random(1, 3);
            Assets.getInstance().playSound("hedgehog" + soundHedgehogDestroyed + ".ogg", 0.2f);
            sumTimeForSoundHedgehogDestroy = 0;
        }
    }




    /**
     * Returns the live list, not a copy, so whatever the caller removes or clears changes what the
     * contains checks in carVsCoins see.
     */
    @Override
    public ArrayList<Body> getCoinsForDestroy() {
        return coinsForDestroy;
    }

    /**
     * Live fuel queue. Clearing it lets a body still in the world be collected again by carVsFuel.
     */
    @Override
    public ArrayList<Body> getFuelsForDestroy() {
        return fuelsForDestroy;
    }

    /**
     * Live queue of bicycles whose impulse total passed 50.
     */
    public ArrayList<Body> getBicycleForDestroy() {
        return bicycleForDestroy;
    }

    /**
     * Live impulse map. Every bicycle body needs an entry here before it is hit.
     */
    public HashMap<Body, Float> getBicycleMap() {
        return bicycleMap;
    }

    /**
     * Live queue of cones whose impulse total passed 50.
     */
    public ArrayList<Body> getConesForDestroy() {
        return conesForDestroy;
    }

    /**
     * Live queue of cardboard bodies whose impulse total passed 10.
     */
    public ArrayList<Body> getCardboardsForDestroy() {
        return cardboardsForDestroy;
    }

    /**
     * Live queue of watermelons whose impulse total passed 100.
     */
    public ArrayList<Body> getWatermelonsForDestroy() {
        return watermelonsForDestroy;
    }

    /**
     * Live queue of hedgehogs whose impulse total passed 12.
     */
    public ArrayList<Body> getHedgehogsForDestroy() {
        return hedgehogsForDestroy;
    }

    /**
     * Live cone impulse map; each cone needs an entry before postSolve reaches it.
     */
    public HashMap<Body, Float> getConesMap() {
        return conesMap;
    }

    public HashMap<Body, Float> getCardboardsMap() {
        return cardboardsMap;
    }

    public HashMap<Body, Float> getWatermelonsMap() {
        return watermelonsMap;
    }

    public HashMap<Body, Float> getHedgehogsMap() {
        return hedgehogsMap;
    }

    /**
     * Live lock map. An entry starting false would make every car contact return early, so the
     * car's impulses would never count for that bicycle.
     */
    public HashMap<Body, Boolean> getBicycleLock() {
        return bicycleLock;
    }

    /**
     * Live cone lock map; a true entry lets the first car contact play the cone sound.
     */
    public HashMap<Body, Boolean> getConesLock() {
        return conesLock;
    }

    public HashMap<Body, Boolean> getCardboardsLock() {
        return cardboardsLock;
    }

    /**
     * Live watermelon lock map; a true entry lets the first car contact add its impulse.
     */
    public HashMap<Body, Boolean> getWatermelonsLock() {
        return watermelonsLock;
    }

    /**
     * Live hedgehog lock map; a true entry lets the first car contact add its impulse.
     */
    public HashMap<Body, Boolean> getHedgehogsLock() {
        return hedgehogsLock;
    }

}
