/*
 * Handles Box2D collision callbacks for level 00 and turns them into game effects: ground-contact
 * state for the car's wheels and carcase, coin and fuel pickup, durability loss of car parts,
 * impulse-based destruction of boxes, bags and mills, overturn detection and rate-limited impact
 * sounds. beginContact and endContact keep counts of ongoing contacts. preSolve records the latest
 * ground contact points, and postSolve adds up collision impulses on breakable bodies. Bodies to
 * remove are only put into lists exposed through getters; this class never destroys them.
 * update(delta) must be called once per frame to advance the overturn timers, the sound cooldowns
 * and the one-shot sound locks.
 */
package ru.brasalio.game.levels.level_00;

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

public class MyContactListener_00 extends MyContactListener implements ContactListener{
    /**
     * Scratch slots that every helper reassigns from its contact before use, so they carry no
     * meaning between callbacks.
     */
    private Fixture fixtureA;
    /**
     * Fixture pair of the latest carcase, front wheel and rear wheel contact with ground. preSolve
     * refreshes them on every step that the contact persists.
     */
    Fixture fixtureACarcaseVsGround;
    Fixture fixtureAFrontWheelVsGround;
    Fixture fixtureARearWheelVsGround;
    private Fixture fixtureB;
    Fixture fixtureBCarcaseVsGround;
    Fixture fixtureBFrontWheelVsGround;
    Fixture fixtureBRearWheelVsGround;
    /**
     * True while the matching counter below is positive, that is, while at least one contact of
     * that kind is ongoing.
     */
    boolean isCarcaseVsGround;
    boolean isFrontWheelVsGround;
    boolean isRearWheelVsGround;
    /**
     * Number of ongoing ground contacts per part: beginContact adds one and endContact subtracts
     * one. Example: a wheel touching two ground fixtures has a count of 2, and leaving one leaves
     * 1, so its flag stays true.
     */
    private int rearWheelVsGroundCount, frontWheelVsGroundCount, carcaseVsGroundCount;
    /**
     * Starts null, unlike the two wheel vectors, and is replaced with a fresh copy on each
     * carcase-ground preSolve.
     */
    Vector2 vectorCarcaseVsGround;
    Vector2 vectorRearWheelVsGround;
    Vector2 vectorFrontWheelVsGround;
    /**
     * Counts ongoing contacts of the roof fixture with ground, a bag or a board. timeRoofVsGround
     * is how long the car has stayed upside down and slow.
     */
    private int    roofVsGround = 0;
    private float  timeRoofVsGround = 0f;
    /**
     * Same pair for a roofless car, counting contacts of the player fixture instead of the roof.
     */
    private int    playerVsGround = 0;
    private float  timePlayerVsGround = 0f;
    /**
     * Sound cooldowns: update adds the frame delta to each sum until it reaches its max. A sound
     * may play only once its sum exceeds the max, and playing resets the sum to 0. Since the sums
     * start at 0, no sound of a kind plays during its first max seconds.
     */
    private float  sumTimeForSoundPlayer = 0f;
    private float  maxTimeForSoundPlayer = 1f;
    private float  sumTimeForSoundMillDestroy = 0f;
    private float  maxTimeForSoundMillDestroy = 0.5f;
    private float  sumTimeForSoundBoxDestroy = 0f;
    private float  maxTimeForSoundBoxDestroy = 0.5f;
    private float  sumTimeForSoundBagDestroy = 0f;
    private float  maxTimeForSoundBagDestroy = 0.5f;
    private float  sumTimeForSoundBoard = 0f;
    private float  maxTimeForSoundBoard = 0.5f;
    private float  sumTimeForSoundTreeWheel = 0f;
    private float  maxTimeForSoundTreeWheel = 0.5f;
    private float  sumTimeForSoundHay = 0f;
    private float  maxTimeForSoundHay = 0.5f;
    /**
     * Destruction thresholds: a single normal impulse must exceed the min value to count at all. A
     * body is queued for removal once the impulses counted for it add up to more than the sum
     * value.
     */
    private float  minImpulseForMillDestroy = 4f;
    private float  sumImpulseForMillDestroy = 40f;
    private float  minImpulseForMillBigDestroy = 10f;
    private float  sumImpulseForMillBigDestroy = 120f;
    private float  minImpulseForBagDestroy = 1f;
    private float  sumImpulseForBagDestroy = 20f;
    private float  minImpulseForBoxDestroy = 0.1f;
    private float  sumImpulseForBoxDestroy = 5f;
    /**
     * Single-hit impulse thresholds that only gate sounds; these are never accumulated.
     */
    private float  minImpulseForBoard = 1.5f;
    private float  minImpulseForTreeWheel = 2f;
    private float  minImpulseForHay = 1.7f;
    /**
     * Last randomly chosen clip number for each sound kind; it is only used to build the file
     * name.
     */
    private int    soundContactWithPlayer = 1;
    private int    soundBoxDestroyed = 1;
    private int    soundBagDestroyed = 1;
    private int    soundBoard = 1;
    private int    soundHay = 1;
    private GameWorld gameWorld;
    private Auto      auto;
    private MyPreferences pref;
    /**
     * Divisors copied from the auto once, at construction. Damage equals relative speed in km/h
     * divided by the ratio, so a larger ratio means a sturdier part.
     */
    private float     cFrontDurabilityRatio;
    private float     cRearDurabilityRatio;
    private float     roofDurabilityRatio;
    private float     nitroDurabilityRatio;
    private float     baseFrontDurabilityRatio;
    /**
     * First fixture of each wheel body, compared by identity to tell the wheels apart in contacts.
     */
    private Fixture rearWheelFixture;
    private Fixture frontWheelFixture;
    /**
     * Each breakable kind has a list of bodies queued for removal, a map of the impulse gathered
     * so far per body, and a lock map below. Map values are unboxed directly, so every body of
     * that kind must already be a key before it collides.
     */
    private ArrayList<Body> millForDestroy;
    private HashMap<Body, Float> millMap;
    private ArrayList<Body> millBigForDestroy;
    private HashMap<Body, Float> millBigMap;
    private ArrayList<Body> boxesForDestroy;
    private HashMap<Body, Float> boxesMap;
    private ArrayList<Body> bagsForDestroy;
    private HashMap<Body, Float> bagsMap;
    /**
     * Per-body lock. While it is true, the first car contact sets it to false and is counted.
     * Later car contacts are skipped while it stays false. Contacts with anything other than the
     * car are always counted.
     */
    private HashMap<Body, Boolean> boxesLock;
    private HashMap<Body, Boolean> bagsLock;
    private HashMap<Body, Boolean> millLock;
    private HashMap<Body, Boolean> millBigLock;
    /**
     * One-shot locks for sounds that are not tracked per body. A trigger clears its lock, and
     * update sets all three back to true every frame, so each fires at most once between updates.
     */
    private boolean hayLock;
    private boolean treeWheelLock;
    private boolean boardLock;
    /**
     * Pickups already collected. The contains checks use these lists to ignore repeated contacts
     * with the same body.
     */
    private ArrayList<Body> coinsForDestroy;
    private ArrayList<Body> fuelsForDestroy;
    /**
     * Set once the roofless car has lain overturned long enough and never cleared here. It stops
     * further overturn checks and player impact sounds.
     */
    private boolean isOverturned;

    /**
     * Reads the car, its tuning ratios and its wheel fixtures from the world once. Later changes
     * to the auto's ratios are not seen by this listener.
     */
    public MyContactListener_00(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        auto = gameWorld.getAuto();
        pref = MyPreferences.getInstance();
        cFrontDurabilityRatio = auto.getCFrontDurabilityRatio();
        cRearDurabilityRatio = auto.getCRearDurabilityRatio();
        roofDurabilityRatio = auto.getRoofDurabilityRatio();
        nitroDurabilityRatio = auto.getNitroDurabilityRatio();
        baseFrontDurabilityRatio = auto.getBaseFrontDurabilityRatio();
        // Only the first fixture of each wheel body is recognized as a wheel; any other fixture on
        // that body is not.
        rearWheelFixture = auto.getRearWheel().getFixtureList().first();
        frontWheelFixture = auto.getFrontWheel().getFixtureList().first();
        millForDestroy = new ArrayList<Body>();
        millMap = new HashMap<Body, Float>();
        millBigForDestroy = new ArrayList<Body>();
        millBigMap = new HashMap<Body, Float>();
        boxesForDestroy = new ArrayList<Body>();
        boxesMap = new HashMap<Body, Float>();
        bagsForDestroy = new ArrayList<Body>();
        bagsMap = new HashMap<Body, Float>();
        boxesLock = new HashMap<Body, Boolean>();
        bagsLock = new HashMap<Body, Boolean>();
        millLock = new HashMap<Body, Boolean>();
        millBigLock = new HashMap<Body, Boolean>();
        // Locks start open, so the first qualifying hit can play its sound.
        hayLock = true;
        treeWheelLock = true;
        boardLock = true;
        coinsForDestroy = new ArrayList<Body>();
        fuelsForDestroy = new ArrayList<Body>();
        vectorRearWheelVsGround = new Vector2();
        vectorFrontWheelVsGround = new Vector2();
    }

    /**
     * Updates the ground counters for every contact, then handles pickups, then part damage, then
     * the overturn counter. Each helper checks both fixture orders itself, because which body is A
     * and which is B is not fixed.
     */
    @Override
    public void beginContact(Contact contact) {
        if (contactIsRearWheelVsGround(contact)){
            isRearWheelVsGround = ++rearWheelVsGroundCount > 0;
        }
        if (contactIsFrontWheelVsGround(contact)){
            isFrontWheelVsGround = ++frontWheelVsGroundCount > 0;
        }
        if (contactIsCarcaseVsGround(contact)){
            isCarcaseVsGround = ++carcaseVsGroundCount > 0;
        }

        carVsCoins(contact);
        carVsFuel(contact);

        // A supercar takes no part damage and makes no player impact sound. Its roof or player
        // overturn contacts are still counted below.
        if (!auto.isSuperCar()){
            // Roof damage and the player impact sound exclude each other: with a roof, impacts hit
            // the roof; without one, they reach the player.
            if (auto.isRoof()){
                contactWithRoof(contact);
            } else {
                contactWithPlayer(contact);
            }
            if (auto.isCFront()){
                contactWithCFront(contact);
            }
            if (auto.isCRear()){
                contactWithCRear(contact);
            }
            if (auto.isNitro()){
                contactWithNitro(contact);
            }
            // The base front only takes damage when no c_front is fitted. contactWithBaseFront
            // also reacts to base_rear fixtures.
            if (!auto.isCFront()){
                contactWithBaseFront(contact);
            }

        }

        // The overturn counters stay balanced only if auto.isRoof() gives the same answer at the
        // begin and the end of a contact, since that answer decides which counter is touched.
        if (auto.isRoof()){
            contactRoofVsGround(contact, true);
        } else {
            contactPlayerVsGround(contact, true);
        }
    }

    /**
     * Mirrors beginContact for the counters only; pickups and damage happen once, on the begin
     * event.
     */
    @Override
    public void endContact(Contact contact) {
        if (contactIsRearWheelVsGround(contact)){
            isRearWheelVsGround = --rearWheelVsGroundCount > 0;
        }
        if (contactIsFrontWheelVsGround(contact)){
            isFrontWheelVsGround = --frontWheelVsGroundCount > 0;
        }
        if (contactIsCarcaseVsGround(contact)){
            isCarcaseVsGround = --carcaseVsGroundCount > 0;
        }
        if (auto.isRoof()){
            contactRoofVsGround(contact, false);
        } else {
            contactPlayerVsGround(contact, false);
        }
    }

    /**
     * Runs on every step while a contact touches, so these fields hold the most recent ground
     * point of each part. getPoints()[0] is the first world manifold point; a second point, if
     * present, is ignored.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        if (contactIsRearWheelVsGround(contact)){
            fixtureARearWheelVsGround = contact.getFixtureA();
            fixtureBRearWheelVsGround = contact.getFixtureB();
            vectorRearWheelVsGround.set(contact.getWorldManifold().getPoints()[0]);
        }
        if (contactIsFrontWheelVsGround(contact)){
            fixtureAFrontWheelVsGround = contact.getFixtureA();
            fixtureBFrontWheelVsGround = contact.getFixtureB();
            vectorFrontWheelVsGround.set(contact.getWorldManifold().getPoints()[0]);
        }
        if (contactIsCarcaseVsGround(contact)){
            fixtureACarcaseVsGround = contact.getFixtureA();
            fixtureBCarcaseVsGround = contact.getFixtureB();
            // The carcase point is copied into a new vector each time, whereas the wheel points
            // are written into their preallocated vectors.
            vectorCarcaseVsGround = contact.getWorldManifold().getPoints()[0].cpy();
        }
    }

    /**
     * Impulses are only known after solving, so all impulse-based destruction and impact sounds
     * are decided here. Each helper ignores contacts that do not involve its kind of body.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        contactWithBox(contact, impulse);
        contactWithBag(contact, impulse);
        contactWithMill(contact, impulse);
        contactWithMillBig(contact, impulse);
        contactWithBoard(contact, impulse);
        contactWithHay(contact, impulse);
        contactWithTreeWheel(contact, impulse);
    }

    /**
     * Must run once per frame. It advances both overturn timers, reopens the one-shot sound locks
     * and advances each cooldown only while it is still below its max.
     */
    @Override
    public void update(float delta) {
        roofVsGround(delta);
        playerVsGround(delta);
        hayLock = true;
        treeWheelLock = true;
        boardLock = true;

        if (sumTimeForSoundPlayer < maxTimeForSoundPlayer) sumTimeForSoundPlayer += delta;
        if (sumTimeForSoundMillDestroy < maxTimeForSoundMillDestroy) sumTimeForSoundMillDestroy += delta;
        if (sumTimeForSoundBoxDestroy< maxTimeForSoundBoxDestroy) sumTimeForSoundBoxDestroy += delta;
        if (sumTimeForSoundBagDestroy < maxTimeForSoundBagDestroy) sumTimeForSoundBagDestroy += delta;
        if (sumTimeForSoundBoard < maxTimeForSoundBoard) sumTimeForSoundBoard += delta;
        if (sumTimeForSoundTreeWheel < maxTimeForSoundTreeWheel) sumTimeForSoundTreeWheel += delta;
        if (sumTimeForSoundHay < maxTimeForSoundHay) sumTimeForSoundHay += delta;
    }

    // Машина лежит на крыше почти без движения: крыша со временем ломается
    private void roofVsGround(float delta) {
        // All conditions must hold at once, or the timer resets to 0. A roof must be fitted and
        // touching ground, a bag or a board. Both wheel bodies must be above the player's head,
        // and carcase speed must be under 10 km/h (m/s times 3.6, so below about 2.78 m/s).
        if (!(auto.isRoof() &&
                roofVsGround > 0 &&
                rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                auto.getCarcase().getLinearVelocity().len() * 3.6f < 10
        )) {
            timeRoofVsGround = 0f;
            return;
        }
        timeRoofVsGround += delta;
        // Grace period before the roof breaks: 1.5 s for a normal car and 3 s for a supercar.
        // Example at 60 fps: about 91 frames exceed 1.5 s. Durability is set to 0 again on every
        // frame past the limit while the conditions hold.
        if (!auto.isSuperCar() && timeRoofVsGround > 1.5f) {
            gameWorld.setRoofDurability(0f);
        } else if (auto.isSuperCar() && timeRoofVsGround > 3f) {
            gameWorld.setRoofDurability(0f);
        }
    }

    // Машина без крыши перевёрнута почти без движения: игра считает её опрокинутой
    private void playerVsGround(float delta) {
        // Same test as roofVsGround, but for a roofless car and with the latch: once isOverturned
        // is set, the timer stays at 0 and setOverturned is not called again.
        if (!(!auto.isRoof() &&
                !isOverturned &&
                playerVsGround > 0 &&
                rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                auto.getCarcase().getLinearVelocity().len() * 3.6f < 10
        )) {
            timePlayerVsGround = 0f;
            return;
        }
        timePlayerVsGround += delta;
        // After more than 1.5 s upside down and slow, the world is told once and the latch is set.
        if (timePlayerVsGround > 1.5f) {
            gameWorld.setOverturned(true);
            isOverturned = true;
        }
    }

    /**
     * Compares fixture user data with equals, so a fixture without user data never matches.
     */
    private boolean fixtureIsUserData(Fixture fixture, String userData){
        return fixture.getUserData() != null && fixture.getUserData().equals(userData);
    }

    /*
        Проверка, что у фикстуры есть данные и это не монета, горючее или ограничитель
     */
    private boolean fixtureExclude(Fixture fixture){
        return fixture.getUserData() != null
                && !fixture.getUserData().equals("coin")
                && !fixture.getUserData().equals("fuel")
                && !fixture.getUserData().equals("limiter");
    }

    /**
     * The car is its carcase body, with any of its fixtures, or one of the two wheel fixtures;
     * other fixtures on the wheel bodies do not count.
     */
    private boolean fixtureIsCar(Fixture fixture){
        return fixtureIsCarcase(fixture) || fixtureIsWheel(fixture);
    }

    private boolean fixtureIsCarcase(Fixture fixture){
        return fixture.getBody().equals(auto.getCarcase());
    }

    private boolean fixtureIsWheel(Fixture fixture){
        return fixture == frontWheelFixture ||
                fixture == rearWheelFixture;
    }

    private boolean fixtureIsFrontWheel(Fixture fixture){
        return fixture == frontWheelFixture;
    }

    private boolean fixtureIsRearWheel(Fixture fixture){
        return fixture == rearWheelFixture;
    }

    /**
     * Same test as fixtureIsCarcase: any fixture on the carcase body.
     */
    private boolean fixtureIsSteel(Fixture fixture){
        return fixture.getBody().equals(auto.getCarcase());
    }

    /**
     * Ground is recognized by the body's user data, not the fixture's, so every fixture of a
     * ground-tagged body counts.
     */
    private boolean fixtureIsGround(Fixture fixture){
        return fixture.getBody().getUserData() != null
                && fixture.getBody().getUserData().equals("ground");
    }

    /**
     * True when a fixture tagged userData touches ground, a bag or a board, in either order. Used
     * with roof and player to count the contacts that mean the car lies on its top.
     */
    private boolean playerIsOverturned(   String userData,
                                          Fixture fixtureFirst,
                                          Fixture fixtureSecond){
        return (fixtureIsUserData(fixtureFirst, userData)
                && (fixtureIsGround(fixtureSecond) ||
                fixtureIsUserData(fixtureSecond, "bag")||
                fixtureIsUserData(fixtureSecond, "board")))
                || (fixtureIsUserData(fixtureSecond, userData)
                && (fixtureIsGround(fixtureFirst) ||
                fixtureIsUserData(fixtureFirst, "bag")||
                fixtureIsUserData(fixtureFirst, "board")));
    }

    /**
     * Relative speed of the two bodies, converted from m/s to km/h. Example: bodies moving at 4
     * m/s and 1 m/s in the same direction give 3 m/s, which is 10.8 km/h and passes a threshold of
     * 10.
     */
    private boolean ifSpeedOverX(Contact contact, float speed) {
        return (contact.getFixtureA().getBody().getLinearVelocity()
                .sub(contact.getFixtureB().getBody().getLinearVelocity())
                .len() * 3.6f) > speed;
    }

    /**
     * A fuel body counts once. The first car contact queues it, disables this contact so the car
     * gets no collision response from it, and refuels. Later contacts with the same body are
     * skipped by the contains check.
     */
    private void carVsFuel(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "fuel")
                && fixtureIsCar(fixtureB)
                && !fuelsForDestroy.contains(fixtureA.getBody())) {
            fuelsForDestroy.add(fixtureA.getBody());
            contact.setEnabled(false);
            gameWorld.refueled();
        }
        if (fixtureIsUserData(fixtureB, "fuel")
                && fixtureIsCar(fixtureA)
                && !fuelsForDestroy.contains(fixtureB.getBody())) {
            fuelsForDestroy.add(fixtureB.getBody());
            contact.setEnabled(false);
            gameWorld.refueled();
        }
    }

    /**
     * Same pattern as carVsFuel. Each coin body adds one earned coin and plays the coin sound when
     * sound is enabled.
     */
    private void carVsCoins(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "coin")
                && fixtureIsCar(fixtureB)
                && !coinsForDestroy.contains(fixtureA.getBody())) {
            coinsForDestroy.add(fixtureA.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled()) Assets.getInstance().playSound("coin.ogg", 0.4f);
        }
        if (fixtureIsUserData(fixtureB, "coin")
                && fixtureIsCar(fixtureA)
                && !coinsForDestroy.contains(fixtureB.getBody())) {
            coinsForDestroy.add(fixtureB.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled()) Assets.getInstance().playSound("coin.ogg", 0.4f);
        }
    }

    /**
     * Plays an impact sound when the player fixture hits any fixture with user data other than
     * coin, fuel or limiter at more than 10 km/h relative speed. The cooldown in
     * playSoundOnContactWithPlayer limits this to one sound per second.
     */
    private void contactWithPlayer(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "player")
                && fixtureExclude(fixtureB)
                && ifSpeedOverX(contact, 10f)) {
            playSoundOnContactWithPlayer();
        }
        if (fixtureIsUserData(fixtureB, "player")
                && fixtureExclude(fixtureA)
                && ifSpeedOverX(contact, 10f)) {
            playSoundOnContactWithPlayer();
        }

    }

    /**
     * Damage is the relative speed in km/h divided by baseFrontDurabilityRatio, applied only above
     * 15 km/h. Example: 5 m/s relative is 18 km/h, and with a ratio of 2 durability drops by 9.
     * Both fixtures need user data other than coin, fuel or limiter, so the other fixture must be
     * tagged too.
     */
    private void contactWithBaseFront(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if ((fixtureIsUserData(fixtureA, "base_front")
                || fixtureIsUserData(fixtureB, "base_front")
                || fixtureIsUserData(fixtureA, "base_rear")
                || fixtureIsUserData(fixtureB, "base_rear"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB)
                && (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len())
                * 3.6f > 15f) {
            gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability()
                    - (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()
                    * 3.6f / baseFrontDurabilityRatio));
        }
    }

    /**
     * Same formula as the base front, with the 15 km/h threshold and nitroDurabilityRatio.
     */
    private void contactWithNitro(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if ((fixtureIsUserData(fixtureA, "nitro") || fixtureIsUserData(fixtureB, "nitro"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB)
                && (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len())
                * 3.6f > 15f) {
            gameWorld.setNitroDurability(gameWorld.getNitroDurability()
                    - (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()
                    * 3.6f / nitroDurabilityRatio));
        }
    }

    /**
     * The threshold here is 0 km/h, so any contact with nonzero relative speed costs durability,
     * scaled by cRearDurabilityRatio. Example: 2 m/s is 7.2 km/h, and with a ratio of 4 that
     * removes 1.8.
     */
    private void contactWithCRear(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if ((fixtureIsUserData(fixtureA, "c_rear") || fixtureIsUserData(fixtureB, "c_rear"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB)
                && (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len())
                * 3.6f > 0f) {
            gameWorld.setCRearDurability(gameWorld.getCRearDurability()
                    - (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()
                    * 3.6f / cRearDurabilityRatio));
        }
    }

    /**
     * Same as contactWithCRear but for the roof, again with no minimum speed. roofVsGround can
     * also set the roof to 0 directly.
     */
    private void contactWithRoof(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if ((fixtureIsUserData(fixtureA, "roof") || fixtureIsUserData(fixtureB, "roof"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB)
                && (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len())
                * 3.6f > 0f) {
            gameWorld.setRoofDurability(gameWorld.getRoofDurability()
                    - (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()
                    * 3.6f / roofDurabilityRatio));
        }
    }

    /**
     * Same as contactWithCRear but for c_front, scaled by cFrontDurabilityRatio.
     */
    private void contactWithCFront(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if ((fixtureIsUserData(fixtureA, "c_front") || fixtureIsUserData(fixtureB, "c_front"))
                && fixtureExclude(fixtureA) && fixtureExclude(fixtureB)
                && (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len())
                * 3.6f > 0f) {
            gameWorld.setCFrontDurability(gameWorld.getCFrontDurability()
                    - (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()
                    * 3.6f / cFrontDurabilityRatio));
        }
    }

    /**
     * Any fixture of the carcase body against a ground-tagged body, in either order.
     */
    private boolean contactIsCarcaseVsGround(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return (fixtureIsSteel(fixtureA) && fixtureIsGround(fixtureB)) ||
                (fixtureIsSteel(fixtureB) && fixtureIsGround(fixtureA));
    }

    /**
     * Uses fixture identity, so only the rear wheel's first fixture matches.
     */
    private boolean contactIsRearWheelVsGround(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return (fixtureIsRearWheel(fixtureA) && fixtureIsGround(fixtureB)) ||
                (fixtureIsRearWheel(fixtureB) && fixtureIsGround(fixtureA));
    }

    private boolean contactIsFrontWheelVsGround(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return (fixtureIsFrontWheel(fixtureA) && fixtureIsGround(fixtureB)) ||
                (fixtureIsFrontWheel(fixtureB) && fixtureIsGround(fixtureA));
    }

    /**
     * Called with isBegin true from beginContact and false from endContact. The counter therefore
     * equals the number of ongoing roof contacts with ground, bags or boards.
     */
    private void contactRoofVsGround(Contact contact, boolean isBegin) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("roof", fixtureA, fixtureB)){
            if (isBegin){
                roofVsGround++;
            } else {
                roofVsGround--;
            }
        }
    }

    /**
     * Same counting as contactRoofVsGround, but for the player fixture of a roofless car.
     */
    private void contactPlayerVsGround(Contact contact, boolean isBegin) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("player", fixtureA, fixtureB)){
            if (isBegin){
                playerVsGround++;
            } else {
                playerVsGround--;
            }
        }
    }

    /**
     * Only the first normal impulse point counts, and hits of 0.1 or less are ignored. Example:
     * hits of 2, 2 and 1.5 raise the sum to 2, 4 and then 5.5. The last passes 5, so the box is
     * queued, its sum resets to 0 and the destroy sound is tried.
     */
    private void contactWithBox(Contact contact, ContactImpulse impulse){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "box")){
            // With the lock open, this car hit closes it and still counts. With the lock closed,
            // the method returns and this contact adds nothing.
            if (fixtureIsCar(fixtureB) && boxesLock.get(fixtureA.getBody())){
                boxesLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !boxesLock.get(fixtureA.getBody())){
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForBoxDestroy) {
                boxesMap.put(fixtureA.getBody(), boxesMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (boxesMap.get(fixtureA.getBody()) > sumImpulseForBoxDestroy) {
                    boxesForDestroy.add(fixtureA.getBody());
                    boxesMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedBox();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "box")){
            if (fixtureIsCar(fixtureA) && boxesLock.get(fixtureB.getBody())){
                boxesLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !boxesLock.get(fixtureB.getBody())){
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForBoxDestroy) {
                boxesMap.put(fixtureB.getBody(), boxesMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (boxesMap.get(fixtureB.getBody()) > sumImpulseForBoxDestroy) {
                    boxesForDestroy.add(fixtureB.getBody());
                    boxesMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedBox();
                }
            }
        }
    }

    /**
     * Same accumulation as boxes, with a per-hit minimum of 4 and a sum limit of 40. A mill body
     * with no joints left is ignored.
     */
    private void contactWithMill(Contact contact, ContactImpulse impulse){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "mill") && fixtureA.getBody().getJointList().size > 0){
            if (fixtureIsCar(fixtureB) && millLock.get(fixtureA.getBody())){
                millLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !millLock.get(fixtureA.getBody())){
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForMillDestroy) {
                millMap.put(fixtureA.getBody(), millMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (millMap.get(fixtureA.getBody()) > sumImpulseForMillDestroy) {
                    millForDestroy.add(fixtureA.getBody());
                    millMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedMill();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "mill") && fixtureB.getBody().getJointList().size > 0){
            if (fixtureIsCar(fixtureA) && millLock.get(fixtureB.getBody())){
                millLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !millLock.get(fixtureB.getBody())){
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
     * Big mills need single hits above 10 and a total above 120. They share the mill destroy sound
     * and its cooldown.
     */
    private void contactWithMillBig(Contact contact, ContactImpulse impulse){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "mill_big") && fixtureA.getBody().getJointList().size > 0){
            if (fixtureIsCar(fixtureB) && millBigLock.get(fixtureA.getBody())){
                millBigLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !millBigLock.get(fixtureA.getBody())){
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForMillBigDestroy) {
                millBigMap.put(fixtureA.getBody(), millBigMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (millBigMap.get(fixtureA.getBody()) > sumImpulseForMillBigDestroy) {
                    millBigForDestroy.add(fixtureA.getBody());
                    millBigMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedMill();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "mill_big") && fixtureB.getBody().getJointList().size > 0){
            if (fixtureIsCar(fixtureA) && millBigLock.get(fixtureB.getBody())){
                millBigLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !millBigLock.get(fixtureB.getBody())){
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForMillBigDestroy) {
                millBigMap.put(fixtureB.getBody(), millBigMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (millBigMap.get(fixtureB.getBody()) > sumImpulseForMillBigDestroy) {
                    millBigForDestroy.add(fixtureB.getBody());
                    millBigMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedMill();
                }
            }
        }
    }

    /**
     * Same accumulation as boxes, with a per-hit minimum of 1 and a sum limit of 20.
     */
    private void contactWithBag(Contact contact, ContactImpulse impulse){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "bag")){
            if (fixtureIsCar(fixtureB) && bagsLock.get(fixtureA.getBody())){
                bagsLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !bagsLock.get(fixtureA.getBody())){
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForBagDestroy) {
                bagsMap.put(fixtureA.getBody(), bagsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (bagsMap.get(fixtureA.getBody()) > sumImpulseForBagDestroy) {
                    bagsForDestroy.add(fixtureA.getBody());
                    bagsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedBag();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "bag")){
            if (fixtureIsCar(fixtureA) && bagsLock.get(fixtureB.getBody())){
                bagsLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !bagsLock.get(fixtureB.getBody())){
                return;
            }
            if (impulse.getNormalImpulses()[0] > minImpulseForBagDestroy) {
                bagsMap.put(fixtureB.getBody(), bagsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (bagsMap.get(fixtureB.getBody()) > sumImpulseForBagDestroy) {
                    bagsForDestroy.add(fixtureB.getBody());
                    bagsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedBag();
                }
            }
        }
    }

    /**
     * Board hits only play a sound, and need more than 10 km/h relative speed and an impulse above
     * 1.5. Any body hitting the board qualifies, not just the car.
     */
    private void contactWithBoard(Contact contact, ContactImpulse impulse){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "board") && boardLock && ifSpeedOverX(contact, 10f)
                && impulse.getNormalImpulses()[0] > minImpulseForBoard) {
            boardLock = false;
            playSoundBoard();
        }
        if (fixtureIsUserData(fixtureB, "board") && boardLock && ifSpeedOverX(contact, 10f)
                && impulse.getNormalImpulses()[0] > minImpulseForBoard) {
            boardLock = false;
            playSoundBoard();
        }
    }

    /**
     * The tree wheel needs more than 15 km/h and an impulse above 2; like the board, it only plays
     * a sound.
     */
    private void contactWithTreeWheel(Contact contact, ContactImpulse impulse){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "tree_wheel") && treeWheelLock && ifSpeedOverX(contact, 15f)
                && impulse.getNormalImpulses()[0] > minImpulseForTreeWheel) {
            treeWheelLock = false;
            playSoundTreeWheel();
        }
        if (fixtureIsUserData(fixtureB, "tree_wheel") && treeWheelLock && ifSpeedOverX(contact, 15f)
                && impulse.getNormalImpulses()[0] > minImpulseForTreeWheel) {
            treeWheelLock = false;
            playSoundTreeWheel();
        }
    }

    /**
     * Hay reacts only to the car, above 5 km/h and an impulse of 1.7. Each qualifying hit shrinks
     * the hay shape's radius by 1.7 / 100 = 0.017. hayLock limits this to once between updates.
     */
    private void contactWithHay(Contact contact, ContactImpulse impulse){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "hay") && hayLock && fixtureIsCar(fixtureB)
                && ifSpeedOverX(contact, 5f)
                && impulse.getNormalImpulses()[0] > minImpulseForHay) {
            hayLock = false;
            fixtureA.getShape().setRadius(fixtureA.getShape().getRadius()-minImpulseForHay/100.0f);
            playSoundHay();
        }
        if (fixtureIsUserData(fixtureB, "hay") && hayLock && fixtureIsCar(fixtureA)
                && ifSpeedOverX(contact, 5f)
                && impulse.getNormalImpulses()[0] > minImpulseForHay) {
            hayLock = false;
            fixtureB.getShape().setRadius(fixtureB.getShape().getRadius()-minImpulseForHay/100.0f);
            playSoundHay();
        }
    }

    /**
     * MathUtils.random(1, 6) includes both ends, so one of six numbered clips is chosen. The sound
     * is suppressed once the car is latched as overturned.
     */
    private void playSoundOnContactWithPlayer() {
        if (pref.isSoundEnabled() && !isOverturned && (sumTimeForSoundPlayer > maxTimeForSoundPlayer)) {
            soundContactWithPlayer = MathUtils.random(1, 6);
            Assets.getInstance().playSound("tolik"+ soundContactWithPlayer +".ogg", 0.2f);
            sumTimeForSoundPlayer = 0f;
        }
    }

    /**
     * Shared by both mill kinds, so a small mill and a big mill breaking within 0.5 s of each
     * other play one sound.
     */
    private void playSoundDestroyedMill() {
        if (pref.isSoundEnabled() && (sumTimeForSoundMillDestroy > maxTimeForSoundMillDestroy)) {
            Assets.getInstance().playSound("mill_joint_destroy.ogg", 0.2f);
            sumTimeForSoundMillDestroy = 0f;
        }
    }

    /**
     * One of four numbered clips, at most once every 0.5 s.
     */
    private void playSoundDestroyedBox() {
        if (pref.isSoundEnabled() && (sumTimeForSoundBoxDestroy > maxTimeForSoundBoxDestroy)) {
            soundBoxDestroyed = MathUtils.random(1, 4);
            Assets.getInstance().playSound("box_destroy"+ soundBoxDestroyed +".ogg", 0.2f);
            sumTimeForSoundBoxDestroy = 0f;
        }
    }

    /**
     * One of two numbered clips, played louder than the box sound, at most once every 0.5 s.
     */
    private void playSoundDestroyedBag() {
        if (pref.isSoundEnabled() && (sumTimeForSoundBagDestroy > maxTimeForSoundBagDestroy)) {
            soundBagDestroyed = MathUtils.random(1, 2);
            Assets.getInstance().playSound("bag_destroy"+ soundBagDestroyed +".ogg", 0.4f);
            sumTimeForSoundBagDestroy = 0f;
        }
    }

    /**
     * One of three numbered clips, gated by both boardLock and this 0.5 s cooldown.
     */
    private void playSoundBoard() {
        if (pref.isSoundEnabled() && (sumTimeForSoundBoard > maxTimeForSoundBoard)) {
            soundBoard = MathUtils.random(1, 3);
            Assets.getInstance().playSound("board" + soundBoard +".ogg", 0.2f);
            sumTimeForSoundBoard = 0f;
        }
    }

    private void playSoundTreeWheel() {
        if (pref.isSoundEnabled() && (sumTimeForSoundTreeWheel> maxTimeForSoundTreeWheel)) {
            Assets.getInstance().playSound("tree_wheel.ogg", 0.4f);
            sumTimeForSoundTreeWheel = 0f;
        }
    }

    private void playSoundHay() {
        if (pref.isSoundEnabled() && (sumTimeForSoundHay > maxTimeForSoundHay)) {
            soundHay = MathUtils.random(1, 3);
            Assets.getInstance().playSound("hay" + soundHay + ".ogg", 0.2f);
            sumTimeForSoundHay = 0f;
        }
    }

    /**
     * Returns the live list, so changes made by the caller are seen by the contains check in
     * carVsCoins.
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
     * The remaining getters return the live collections without copying. The impulse and lock maps
     * must hold an entry for each breakable body before contacts with it are reported.
     */
    public ArrayList<Body> getMillForDestroy() {
        return millForDestroy;
    }

    public ArrayList<Body> getMillBigForDestroy() {
        return millBigForDestroy;
    }

    public HashMap<Body, Float> getMillMap() {
        return millMap;
    }

    public HashMap<Body, Float> getMillBigMap() {
        return millBigMap;
    }

    public ArrayList<Body> getBagsForDestroy() {
        return bagsForDestroy;
    }

    public ArrayList<Body> getBoxesForDestroy() {
        return boxesForDestroy;
    }

    public HashMap<Body, Float> getBoxesMap() {
        return boxesMap;
    }

    public HashMap<Body, Float> getBagsMap() {
        return bagsMap;
    }

    public HashMap<Body, Boolean> getBoxesLock() {
        return boxesLock;
    }

    public HashMap<Body, Boolean> getBagsLock() {
        return bagsLock;
    }

    public HashMap<Body, Boolean> getMillLock() {
        return millLock;
    }

    public HashMap<Body, Boolean> getMillBigLock() {
        return millBigLock;
    }


}
