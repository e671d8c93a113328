/*
 * Level-one Box2D contact listener that turns collisions into game effects: it counts wheel and
 * carcase contacts with the ground, subtracts durability from car parts on impact, collects coin
 * and fuel pickups, and adds up impulses on boxes, bags and mills until they are queued for
 * destruction. The physics step calls beginContact, preSolve, postSolve and endContact, and the
 * game calls update(delta) once per frame to advance the overturn timers and sound cooldowns and
 * to re-arm the one-per-frame sound locks. Bodies to remove are only collected into lists here;
 * other code reads them through the getters. The per-body impulse and lock maps are read with get
 * and unboxed, so each breakable body needs an entry before its first postSolve.
 */
package ru.brasalio.game.levels.level_01;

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
 * Extends the level listener base, which supplies the update, getCoinsForDestroy and
 * getFuelsForDestroy methods overridden here, and also registers itself with Box2D as the
 * ContactListener.
 */
public class MyContactListener_01 extends MyContactListener implements ContactListener {

    /**
     * Fixtures of the most recent carcase-ground contact, refreshed in preSolve on every step that
     * contact persists; the wheel pairs below work the same way.
     */
    Fixture fixtureACarcaseVsGround;
    Fixture fixtureBCarcaseVsGround;
    Fixture fixtureARearWheelVsGround;
    Fixture fixtureBRearWheelVsGround;
    Fixture fixtureAFrontWheelVsGround;
    Fixture fixtureBFrontWheelVsGround;
    /**
     * First world manifold point of the last wheel-ground contact; both wheel vectors are
     * allocated once and overwritten in place, while vectorCarcaseVsGround stays null until a
     * carcase-ground preSolve creates it.
     */
    Vector2 vectorRearWheelVsGround;
    Vector2 vectorFrontWheelVsGround;
    Vector2 vectorCarcaseVsGround;
    /**
     * Each flag mirrors whether its matching counter is above zero after the latest begin or end
     * event.
     */
    boolean isRearWheelVsGround;
    boolean isFrontWheelVsGround;
    boolean isCarcaseVsGround;
    /**
     * Counters rather than booleans because the same wheel can touch several ground fixtures at
     * once; a flag clears only after every one of those contacts has ended.
     */
    private int rearWheelVsGroundCount, frontWheelVsGroundCount, carcaseVsGroundCount;

    /**
     * Needs the GameWorld's Auto to be built already, since the durability ratios and wheel
     * fixtures are read from it once here and cached.
     */
    public MyContactListener_01(GameWorld gameWorld) {
        this.gameWorld = gameWorld;

        auto = gameWorld.getAuto();

        pref = MyPreferences.getInstance();

        // Установка защиты
        cFrontDurabilityRatio = auto.getCFrontDurabilityRatio();
        cRearDurabilityRatio = auto.getCRearDurabilityRatio();
        roofDurabilityRatio = auto.getRoofDurabilityRatio();
        nitroDurabilityRatio = auto.getNitroDurabilityRatio();
        baseFrontDurabilityRatio = auto.getBaseFrontDurabilityRatio();

        // Only the first fixture of each wheel body is kept, and wheels are later matched by
        // reference against these two, so any other fixture on a wheel body is not treated as a
        // wheel.
        rearWheelFixture = auto.getRearWheel().getFixtureList().first();
        frontWheelFixture = auto.getFrontWheel().getFixtureList().first();

        // Destroy lists and impulse maps start empty; entries for each breakable body are expected
        // to be put into the maps and lock maps from outside through the getters.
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
        // One-shot flags that allow a single hay, tree-wheel or board reaction per frame; update
        // sets them back to true.
        hayLock = true;
        treeWheelLock = true;
        boardLock = true;
        coinsForDestroy = new ArrayList<Body>();
        fuelsForDestroy = new ArrayList<Body>();

        vectorRearWheelVsGround = new Vector2();
        vectorFrontWheelVsGround = new Vector2();

    }

    /**
     * Runs once when two fixtures start touching: ground counters first, then pickups, then
     * durability damage, then the overturn counters.
     */
    @Override
    public void beginContact(Contact contact) {

        if (contactIsRearWheelVsGround(contact)) {
            // Pre-increment, so the first contact takes the count from 0 to 1 and the flag to
            // true.
            isRearWheelVsGround = ++rearWheelVsGroundCount > 0;
        }
        if (contactIsFrontWheelVsGround(contact)) {
            isFrontWheelVsGround = ++frontWheelVsGroundCount > 0;
        }
        if (contactIsCarcaseVsGround(contact)) {
            isCarcaseVsGround = ++carcaseVsGroundCount > 0;
        }

        // Pickups are handled for every car, including the super car.
        carVsCoins(contact);
        carVsFuel(contact);

        // The super car takes no part damage and triggers no player-impact sounds; all durability
        // handlers below are skipped for it.
        if (!auto.isSuperCar()) {
            // Roof and player hits are mutually exclusive: with a roof fitted the roof absorbs the
            // hit, otherwise the player fixture plays its sound.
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
            // The base front is damaged only when no c_front part is fitted, so the two never both
            // lose durability from the same hit.
            if (!auto.isCFront()) {
                contactWithBaseFront(contact);
            }
        }

        // The begin flag makes the shared handler increment; endContact calls it with false to
        // decrement, and both pick the roof or player branch from auto.isRoof at that moment.
        if (auto.isRoof()) {
            contactRoofVsGround(contact, true);
        } else {
            contactPlayerVsGround(contact, true);
        }

    }

    /**
     * Mirrors beginContact for the counters only; pickups and damage are not undone when a contact
     * ends.
     */
    @Override
    public void endContact(Contact contact) {

        if (contactIsRearWheelVsGround(contact)) {
            // Example: a wheel on two ground pieces has count 2; the first end gives 1 and the
            // flag stays true, the second gives 0 and clears it.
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
     * Box2D calls this on every step while a contact touches, so the stored fixtures and points
     * track the latest position rather than the first touch.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

        if (contactIsRearWheelVsGround(contact)) {
            fixtureARearWheelVsGround = contact.getFixtureA();
            fixtureBRearWheelVsGround = contact.getFixtureB();
            // Copies the first manifold point into the preallocated vector, so the vector can be
            // read between steps.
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
            // Unlike the wheel vectors, a new Vector2 is allocated on each carcase-ground step.
            vectorCarcaseVsGround = new Vector2(contact.getWorldManifold().getPoints()[0]);
        }

    }

    /**
     * Impulses are only available after solving, so all impulse-based breakage and sounds are
     * handled here rather than in beginContact.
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
     * Must be called once per frame; the one-shot locks reset here limit board, tree-wheel and hay
     * reactions to one per frame across all contacts.
     */
    @Override
    public void update(float delta) {

        // Overturn checks run before the locks are reset, using the contact counters gathered
        // during the last physics step.
        roofVsGround(delta);
        playerVsGround(delta);

        hayLock = true;
        treeWheelLock = true;
        boardLock = true;

        // Each cooldown grows only while below its maximum, so it stops rising just past the limit
        // instead of growing without bound; the play methods reset it to zero.
        if (sumTimeForSoundPlayer < maxTimeForSoundPlayer) {
            sumTimeForSoundPlayer += delta;
        }
        if (sumTimeForSoundMillDestroy < maxTimeForSoundMillDestroy) {
            sumTimeForSoundMillDestroy += delta;
        }
        if (sumTimeForSoundBoxDestroy < maxTimeForSoundBoxDestroy) {
            sumTimeForSoundBoxDestroy += delta;
        }
        if (sumTimeForSoundBagDestroy < maxTimeForSoundBagDestroy) {
            sumTimeForSoundBagDestroy += delta;
        }
        if (sumTimeForSoundBoard < maxTimeForSoundBoard) {
            sumTimeForSoundBoard += delta;
        }
        if (sumTimeForSoundTreeWheel < maxTimeForSoundTreeWheel) {
            sumTimeForSoundTreeWheel += delta;
        }
        if (sumTimeForSoundHay < maxTimeForSoundHay) {
            sumTimeForSoundHay += delta;
        }
    }

    /**
     * Destroys the roof when the car lies on it: roof touching the ground or an obstacle, both
     * wheels above the player's head, and speed under 10 km/h (m/s times 3.6).
     */
    private void roofVsGround(float delta) {

        if (auto.isRoof() &&
                roofVsGround > 0 &&
                rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                auto.getCarcase().getLinearVelocity().len() * 3.6f < 10.0f) {

            // Time accumulates only while every condition holds on consecutive frames; any frame
            // that breaks one goes to the else branch and restarts the count.
            timeRoofVsGround += delta;

            // Ordinary cars lose the roof after more than 1 second and the super car after more
            // than 2; at 60 frames per second (delta about 0.0167) that is roughly 61 and 121
            // frames.
            if (!auto.isSuperCar() && timeRoofVsGround > 1.0f) {
                gameWorld.setRoofDurability(0.0f);
            } else if (auto.isSuperCar() && timeRoofVsGround > 2.0f) {
                gameWorld.setRoofDurability(0.0f);
            }

        } else {

            timeRoofVsGround = 0.0f;

        }

    }

    /**
     * Same upside-down test for a car without a roof, but the result is that the game is marked
     * overturned rather than a part losing durability.
     */
    private void playerVsGround(float delta) {

        if (!auto.isRoof() &&
                !isOverturned &&
                playerVsGround > 0 &&
                rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y &&
                auto.getCarcase().getLinearVelocity().len() * 3.6f < 10.0f) {

            timePlayerVsGround += delta;

            if (timePlayerVsGround > 1.0f) {
                gameWorld.setOverturned(true);
                // The flag stops this check and the player-impact sounds from running again;
                // nothing in this class sets it back to false.
                isOverturned = true;

            }

        } else {

            timePlayerVsGround = 0.0f;

        }

    }

    /**
     * Null-checked, so fixtures without user data never match any tag.
     */
    private boolean fixtureIsUserData(Fixture fixture, String userData) {

        return fixture.getUserData() != null && fixture.getUserData().equals(userData);

    }

    /**
     * True only for fixtures that carry user data other than coin, fuel or limiter; a fixture with
     * no user data returns false, so contacts involving such fixtures cause no damage or player
     * sound.
     */
    private boolean fixtureExclude(Fixture fixture) {

        return fixture.getUserData() != null && !fixture.getUserData().equals("coin") && !fixture.getUserData().equals("fuel") && !fixture.getUserData().equals("limiter");

    }

    /**
     * A car fixture is any fixture on the carcase body or one of the two cached wheel fixtures.
     */
    private boolean fixtureIsCar(Fixture fixture) {

        return fixtureIsCarcase(fixture) || fixtureIsWheel(fixture);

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
     * Same test as fixtureIsCarcase: any fixture on the carcase body.
     */
    private boolean fixtureIsSteel(Fixture fixture) {

        return fixture.getBody().equals(auto.getCarcase());

    }

    /**
     * Ground is tagged on the body, not on the fixture, unlike every other tag in this class.
     */
    private boolean fixtureIsGround(Fixture fixture) {

        return fixture.getBody().getUserData() != null && fixture.getBody().getUserData().equals("ground");

    }

    /**
     * True when the fixture tagged userData touches the ground body or a springboard, bag, board
     * or hay fixture; both fixture orders are checked because Box2D gives no fixed A/B order.
     */
    private boolean playerIsOverturned(String userData, Fixture fixtureA, Fixture fixtureB) {

        return (fixtureIsUserData(fixtureA, userData) &&
                (fixtureIsGround(fixtureB) ||
                        fixtureIsUserData(fixtureB, "springboard") ||
                        fixtureIsUserData(fixtureB, "bag") ||
                        fixtureIsUserData(fixtureB, "board") ||
                        fixtureIsUserData(fixtureB, "hay"))) ||
                (fixtureIsUserData(fixtureB, userData) &&
                        (fixtureIsGround(fixtureA) ||
                                fixtureIsUserData(fixtureA, "springboard") ||
                                fixtureIsUserData(fixtureA, "bag") ||
                                fixtureIsUserData(fixtureA, "board") ||
                                fixtureIsUserData(fixtureA, "hay")));

    }

    /**
     * Relative speed of the two bodies in km/h. Example: bodies moving at 5 m/s and 2 m/s the same
     * way differ by 3 m/s, which is 10.8 km/h and passes a 10 km/h threshold.
     */
    private boolean ifSpeedOverX(Contact contact, float speed) {

        return (contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().
                getBody().getLinearVelocity())).len() * 3.6f > speed;
    }

    /**
     * Each fuel body refuels once: the contains check ignores further contacts with a body already
     * queued, for as long as it stays in the list.
     */
    private void carVsFuel(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "fuel") && fixtureIsCar(fixtureB) && !fuelsForDestroy.contains(fixtureA.getBody())) {
            fuelsForDestroy.add(fixtureA.getBody());
            // Disabling the contact keeps the solver from pushing the car back off the pickup.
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
     * Coins follow the same pattern as fuel, adding one to the earned-coin count in the game
     * service and playing a sound if sound is on.
     */
    private void carVsCoins(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "coin") && fixtureIsCar(fixtureB) && !coinsForDestroy.contains(fixtureA.getBody())) {
            coinsForDestroy.add(fixtureA.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("coin.ogg", 0.4f);
            }
        }

        if (fixtureIsUserData(fixtureB, "coin") && fixtureIsCar(fixtureA) && !coinsForDestroy.contains(fixtureB.getBody())) {
            coinsForDestroy.add(fixtureB.getBody());
            gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
            contact.setEnabled(false);
            if (pref.isSoundEnabled()) {
                Assets.getInstance().playSound("coin.ogg", 0.4f);
            }
        }

    }

    /**
     * A player-impact sound for the player fixture hitting any tagged non-pickup fixture faster
     * than 10 km/h relative; playSoundOnContactWithPlayer then applies the cooldown and overturn
     * checks.
     */
    private void contactWithPlayer(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "player") && fixtureExclude(fixtureB) && ifSpeedOverX(contact, 10.0f)) {
            playSoundOnContactWithPlayer();
        }

        if (fixtureIsUserData(fixtureB, "player") && fixtureExclude(fixtureA)&& ifSpeedOverX(contact, 10.0f)) {
            playSoundOnContactWithPlayer();
        }

    }

    /**
     * Hits on either base_front or base_rear reduce the base-front durability by relative km/h
     * divided by the ratio, and only above 15 km/h. Example: 20 km/h with ratio 4 takes 5 points;
     * 14 km/h takes none.
     */
    private void contactWithBaseFront(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "base_front") ||
                fixtureIsUserData(fixtureB, "base_front") ||
                fixtureIsUserData(fixtureA, "base_rear") ||
                fixtureIsUserData(fixtureB, "base_rear")) &&
                fixtureExclude(fixtureA) &&
                fixtureExclude(fixtureB) &&
                (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f > 15.0f) {

            gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() -
                    (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f /
                            baseFrontDurabilityRatio);

        }
    }

    /**
     * Same rule as the base front, with the 15 km/h threshold and the nitro ratio.
     */
    private void contactWithNitro(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "nitro") ||
                fixtureIsUserData(fixtureB, "nitro")) &&
                fixtureExclude(fixtureA) &&
                fixtureExclude(fixtureB) &&
                (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f > 15.0f) {

            gameWorld.setNitroDurability(gameWorld.getNitroDurability() -
                    (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f /
                            nitroDurabilityRatio);

        }
    }

    /**
     * The threshold is zero, so any contact with a nonzero relative speed damages c_rear. Example:
     * 7.2 km/h (2 m/s) with ratio 2 takes 3.6 points.
     */
    private void contactWithCRear(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "c_rear") || fixtureIsUserData(fixtureB, "c_rear")) &&
                fixtureExclude(fixtureA) && fixtureExclude(fixtureB) &&
                (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f > 0.0f) {
            gameWorld.setCRearDurability(gameWorld.getCRearDurability() -
                    (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f /
                            cRearDurabilityRatio);

        }
    }

    /**
     * Roof damage uses the same zero threshold as c_rear, so even slow touches wear the roof down.
     */
    private void contactWithRoof(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "roof") || fixtureIsUserData(fixtureB, "roof")) &&
                fixtureExclude(fixtureA) && fixtureExclude(fixtureB) &&
                (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f > 0.0f) {

            gameWorld.setRoofDurability(gameWorld.getRoofDurability() -
                    (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f /
                            roofDurabilityRatio);

        }
    }

    /**
     * Same zero-threshold rule for c_front, scaled by its own ratio.
     */
    private void contactWithCFront(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if ((fixtureIsUserData(fixtureA, "c_front") || fixtureIsUserData(fixtureB, "c_front")) &&
                fixtureExclude(fixtureA) && fixtureExclude(fixtureB) &&
                (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f > 0.0f) {
            gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() -
                    (fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity())).len() * 3.6f /
                            cFrontDurabilityRatio);
        }
    }

    /**
     * Each of these three checks reassigns the shared fixtureA/fixtureB scratch fields before
     * testing, so their earlier values are never relied on.
     */
    private boolean contactIsCarcaseVsGround(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return (fixtureIsSteel(fixtureA) && fixtureIsGround(fixtureB)) || (fixtureIsSteel(fixtureB) && fixtureIsGround(fixtureA));

    }

    private boolean contactIsRearWheelVsGround(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return (fixtureIsRearWheel(fixtureA) && fixtureIsGround(fixtureB)) || (fixtureIsRearWheel(fixtureB) && fixtureIsGround(fixtureA));

    }

    private boolean contactIsFrontWheelVsGround(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        return (fixtureIsFrontWheel(fixtureA) && fixtureIsGround(fixtureB)) || (fixtureIsFrontWheel(fixtureB) && fixtureIsGround(fixtureA));

    }

    /**
     * Counts open contacts between the roof and the ground-like surfaces listed in
     * playerIsOverturned; a positive count is one condition of roofVsGround.
     */
    private void contactRoofVsGround(Contact contact, boolean begin) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("roof", fixtureA, fixtureB)) {
            if (begin) {
                roofVsGround++;
            } else {
                roofVsGround--;
            }
        }

    }

    /**
     * Same counter for the player fixture, read by playerVsGround.
     */
    private void contactPlayerVsGround(Contact contact, boolean begin) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (playerIsOverturned("player", fixtureA, fixtureB)) {
            if (begin) {
                playerVsGround++;
            } else {
                playerVsGround--;
            }
        }

    }

    /**
     * Silent once the car is overturned and for one second after each sound; MathUtils.random(1,
     * 6) includes both ends, so one of six clips is picked.
     */
    private void playSoundOnContactWithPlayer() {

        if (pref.isSoundEnabled() && !isOverturned && sumTimeForSoundPlayer > maxTimeForSoundPlayer) {
            soundContactWithPlayer = MathUtils.random(1, 6);
            Assets.getInstance().playSound("tolik" + soundContactWithPlayer + ".ogg", 0.2f);
            sumTimeForSoundPlayer = 0;
        }

    }

    /**
     * Shared by both mill sizes, so a small and a big mill breaking within 0.5 seconds play only
     * one sound.
     */
    private void playSoundDestroyedMill() {
        if (pref.isSoundEnabled() && sumTimeForSoundMillDestroy > maxTimeForSoundMillDestroy) {
            Assets.getInstance().playSound("mill_joint_destroy.ogg", 0.2f);
            sumTimeForSoundMillDestroy = 0;
        }
    }

    private void playSoundDestroyedBox() {
        if(pref.isSoundEnabled() && sumTimeForSoundBoxDestroy > maxTimeForSoundBoxDestroy) {
            soundBoxDestroyed = MathUtils.random(1,4);
            Assets.getInstance().playSound("box_destroy" + soundBoxDestroyed + ".ogg", 0.2f);
            sumTimeForSoundBoxDestroy = 0;
        }
    }

    private void playSoundDestroyedBag() {
        if(pref.isSoundEnabled() && sumTimeForSoundBagDestroy > maxTimeForSoundBagDestroy) {
            soundBagDestroyed = MathUtils.random(1,2);
            Assets.getInstance().playSound("bag_destroy" + soundBagDestroyed + ".ogg", 0.4f);
            sumTimeForSoundBagDestroy = 0;
        }
    }

    private void playSoundBoard() {
        if (pref.isSoundEnabled() && sumTimeForSoundBoard > maxTimeForSoundBoard) {
            soundBoard = MathUtils.random(1, 3);
            Assets.getInstance().playSound("board" + soundBoard + ".ogg", 0.2f);
            sumTimeForSoundBoard = 0;
        }
    }

    private void playSoundTreeWheel() {
        if (pref.isSoundEnabled() && sumTimeForSoundTreeWheel > maxTimeForSoundTreeWheel) {
            Assets.getInstance().playSound("tree_wheel.ogg", 0.4f);
            sumTimeForSoundTreeWheel = 0;
        }
    }

    /**
     * Only mills still held by at least one joint collect impulse. The lock lets the first car
     * contact on a mill through and sets the lock to false; later car contacts return early, so
     * the car's hits count only while the lock is true again. Contacts with other objects ignore
     * the lock.
     */
    private void contactWithMill(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "mill") && fixtureA.getBody().getJointList().size > 0) {

            if ( fixtureIsCar(fixtureB) && millLock.get(fixtureA.getBody()) ) {
                millLock.put(fixtureA.getBody(), false);
            } else if ( fixtureIsCar(fixtureB) && !millLock.get(fixtureA.getBody()) ) {
                // Returning leaves the whole method, so the B-side check below is skipped for this
                // contact as well.
                return;
            }

            // Only the first point's normal impulse is used, and only when it is above the
            // minimum. Example with minimum 4 and total 40: impulses 5, 3 and 38 add 5, skip 3,
            // then reach 43, which queues the mill and resets its sum to 0.
            if (impulse.getNormalImpulses()[0] > minImpulseForMillDestroy) {
                millMap.put(fixtureA.getBody(), millMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (millMap.get(fixtureA.getBody()) > sumImpulseForMillDestroy) {
                    millForDestroy.add(fixtureA.getBody());
                    millMap.put(fixtureA.getBody(), 0.0f);
                    this.playSoundDestroyedMill();
                }
            }

        }

        if (fixtureIsUserData(fixtureB, "mill") && fixtureB.getBody().getJointList().size > 0) {

            if ( fixtureIsCar(fixtureA) && millLock.get(fixtureB.getBody()) ) {
                millLock.put(fixtureB.getBody(), false);
            } else if ( fixtureIsCar(fixtureA) && !millLock.get(fixtureB.getBody()) ) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForMillDestroy) {
                millMap.put(fixtureB.getBody(), millMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (millMap.get(fixtureB.getBody()) > sumImpulseForMillDestroy) {
                    millForDestroy.add(fixtureB.getBody());
                    millMap.put(fixtureB.getBody(), 0.0f);
                    this.playSoundDestroyedMill();
                }
            }

        }

    }

    /**
     * Same accumulation as small mills with larger limits: each hit must exceed 10 and the sum
     * must pass 120, so at least 12 counted hits unless some are large.
     */
    private void contactWithMillBig(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "mill_big") && fixtureA.getBody().getJointList().size > 0) {

            if ( fixtureIsCar(fixtureB) && millBigLock.get(fixtureA.getBody()) ) {
                millBigLock.put(fixtureA.getBody(), false);
            } else if ( fixtureIsCar(fixtureB) && !millBigLock.get(fixtureA.getBody()) ) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForMillBigDestroy) {
                millBigMap.put(fixtureA.getBody(), millBigMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (millBigMap.get(fixtureA.getBody()) > sumImpulseForMillBigDestroy) {
                    millBigForDestroy.add(fixtureA.getBody());
                    millBigMap.put(fixtureA.getBody(), 0.0f);
                    this.playSoundDestroyedMill();
                }

            }

        }

        if (fixtureIsUserData(fixtureB, "mill_big") && fixtureB.getBody().getJointList().size > 0) {

            if ( fixtureIsCar(fixtureA) && millBigLock.get(fixtureB.getBody()) ) {
                millBigLock.put(fixtureB.getBody(), false);
            } else if ( fixtureIsCar(fixtureA) && !millBigLock.get(fixtureB.getBody()) ) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForMillBigDestroy) {
                millBigMap.put(fixtureB.getBody(), millBigMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (millBigMap.get(fixtureB.getBody()) > sumImpulseForMillBigDestroy) {
                    millBigForDestroy.add(fixtureB.getBody());
                    millBigMap.put(fixtureB.getBody(), 0.0f);
                    this.playSoundDestroyedMill();
                }
            }

        }

    }

    /**
     * Bags use the same lock and accumulation with minimum 1 and total 20, and need no joint to be
     * breakable.
     */
    private void contactWithBag(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "bag")) {

            if ( fixtureIsCar(fixtureB) && bagsLock.get(fixtureA.getBody()) ) {
                bagsLock.put(fixtureA.getBody(), false);
            } else if ( fixtureIsCar(fixtureB) && !bagsLock.get(fixtureA.getBody()) ) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForBagDestroy) {
                bagsMap.put(fixtureA.getBody(), bagsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (bagsMap.get(fixtureA.getBody()) > sumImpulseForBagDestroy) {
                    bagsForDestroy.add(fixtureA.getBody());
                    bagsMap.put(fixtureA.getBody(), 0.0f);
                    this.playSoundDestroyedBag();
                }

            }

        }

        if (fixtureIsUserData(fixtureB, "bag")) {

            if ( fixtureIsCar(fixtureA) && bagsLock.get(fixtureB.getBody()) ) {
                bagsLock.put(fixtureB.getBody(), false);
            } else if ( fixtureIsCar(fixtureA) && !bagsLock.get(fixtureB.getBody()) ) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForBagDestroy) {
                bagsMap.put(fixtureB.getBody(), bagsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (bagsMap.get(fixtureB.getBody()) > sumImpulseForBagDestroy) {
                    bagsForDestroy.add(fixtureB.getBody());
                    bagsMap.put(fixtureB.getBody(), 0.0f);
                    this.playSoundDestroyedBag();
                }

            }

        }

    }

    /**
     * Boxes are the most fragile: any first-point impulse above 0.1 counts, and a sum above 5
     * queues the box.
     */
    private void contactWithBox(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "box")) {

            if( fixtureIsCar(fixtureB) && boxesLock.get(fixtureA.getBody()) ) {
                boxesLock.put(fixtureA.getBody(), false);
            } else if ( fixtureIsCar(fixtureB) && !boxesLock.get(fixtureA.getBody()) ) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForBoxDestroy) {
                boxesMap.put(fixtureA.getBody(), boxesMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);
                if (boxesMap.get(fixtureA.getBody()) > sumImpulseForBoxDestroy) {
                    boxesForDestroy.add(fixtureA.getBody());
                    boxesMap.put(fixtureA.getBody(), 0.0f);
                    this.playSoundDestroyedBox();
                }

            }

        }

        if (fixtureIsUserData(fixtureB, "box")) {

            if( fixtureIsCar(fixtureA) && boxesLock.get(fixtureB.getBody()) ) {
                boxesLock.put(fixtureB.getBody(), false);
            } else if ( fixtureIsCar(fixtureA) && !boxesLock.get(fixtureB.getBody()) ) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForBoxDestroy) {
                boxesMap.put(fixtureB.getBody(), boxesMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);
                if (boxesMap.get(fixtureB.getBody()) > sumImpulseForBoxDestroy) {
                    boxesForDestroy.add(fixtureB.getBody());
                    boxesMap.put(fixtureB.getBody(), 0.0f);
                    this.playSoundDestroyedBox();
                }

            }

        }

    }

    /**
     * Board sounds need relative speed above 10 km/h and impulse above 1.5; any partner can
     * trigger them, not only the car, and boardLock allows one per frame.
     */
    private void contactWithBoard(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "board") && boardLock && ifSpeedOverX(contact, 10.0f)
                && impulse.getNormalImpulses()[0] > minImpulseForBoard ) {
            boardLock = false;
            this.playSoundBoard();
        }

        if (fixtureIsUserData(fixtureB, "board") && boardLock && ifSpeedOverX(contact, 10.0f)
                && impulse.getNormalImpulses()[0] > minImpulseForBoard ) {
            boardLock = false;
            this.playSoundBoard();
        }

    }

    /**
     * Tree-wheel sound needs relative speed above 15 km/h and impulse above 2, once per frame.
     */
    private void contactWithTreeWheel(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "tree_wheel") && treeWheelLock && ifSpeedOverX(contact, 15.0f)
                && impulse.getNormalImpulses()[0] > minImpulseForTreeWheel ) {
            treeWheelLock = false;
            this.playSoundTreeWheel();
        }

        if (fixtureIsUserData(fixtureB, "tree_wheel") && treeWheelLock && ifSpeedOverX(contact, 15.0f)
                && impulse.getNormalImpulses()[0] > minImpulseForTreeWheel ) {
            treeWheelLock = false;
            this.playSoundTreeWheel();
        }

    }

    /**
     * Reacts only to the car, above 5 km/h relative and impulse 1.7, once per frame across all hay
     * fixtures.
     */
    private void contactWithHay(Contact contact, ContactImpulse impulse) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureIsUserData(fixtureA, "hay") && hayLock && fixtureIsCar(fixtureB)
                && ifSpeedOverX(contact, 5.0f) && impulse.getNormalImpulses()[0] > minImpulseForHay ) {
            hayLock = false;
            // The hay shrinks a little on each hard hit
            fixtureA.getShape().setRadius(fixtureA.getShape().getRadius() - minImpulseForHay / 100.0f);
            this.playSoundHay();
        }

        if (fixtureIsUserData(fixtureB, "hay") && hayLock && fixtureIsCar(fixtureA)
                && ifSpeedOverX(contact, 5.0f) && impulse.getNormalImpulses()[0] > minImpulseForHay ) {
            hayLock = false;
            // The radius shrinks by a fixed 1.7 / 100 = 0.017 per qualifying hit, whatever the
            // impulse; a radius of 0.5 becomes 0.483.
            fixtureB.getShape().setRadius(fixtureB.getShape().getRadius() - minImpulseForHay / 100.0f);
            this.playSoundHay();
        }

    }

    /**
     * Same cooldown pattern as the other sounds, picking one of three hay clips.
     */
    private void playSoundHay() {

        if (pref.isSoundEnabled() && sumTimeForSoundHay > maxTimeForSoundHay) {
            soundHay = MathUtils.random(1, 3);
            Assets.getInstance().playSound("hay" + soundHay + ".ogg", 0.2f);
            sumTimeForSoundHay = 0;
        }

    }

    /**
     * Returns the live list; the contains check in carVsCoins reads this same list, so a coin
     * counts once only while it remains here.
     */
    @Override
    public ArrayList<Body> getCoinsForDestroy() {
        return coinsForDestroy;
    }

    @Override
    public ArrayList<Body> getFuelsForDestroy() {
        return fuelsForDestroy;
    }

    public ArrayList<Body> getMillForDestroy() {
        return millForDestroy;
    }

    public ArrayList<Body> getMillBigForDestroy() {
        return millBigForDestroy;
    }

    /**
     * Live map read and written by contactWithMill; a mill body with no entry would unbox null on
     * its first counted hit.
     */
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

    /**
     * Live lock map; setting a body's entry back to true from outside lets the next car contact
     * add impulse again.
     */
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

    /**
     * Scratch fields shared by every helper; each helper overwrites them at its start, so they
     * hold only the pair of the helper currently running.
     */
    private Fixture fixtureA;
    private Fixture fixtureB;

    /**
     * Open roof-to-ground contacts and how long the upside-down roof condition has held.
     */
    private int roofVsGround = 0;
    private float timeRoofVsGround = 0.0f;

    private int playerVsGround = 0;
    private float timePlayerVsGround = 0;

    /**
     * Each sound has an elapsed-time counter and a cooldown; the sound plays only when elapsed
     * exceeds the cooldown.
     */
    private float sumTimeForSoundPlayer = 0;
    private float maxTimeForSoundPlayer = 1.0f;

    private float sumTimeForSoundMillDestroy = 0;
    private float maxTimeForSoundMillDestroy = 0.5f;

    private float sumTimeForSoundBoxDestroy = 0;
    private float maxTimeForSoundBoxDestroy = 0.5f;

    private float sumTimeForSoundBagDestroy = 0;
    private float maxTimeForSoundBagDestroy = 0.5f;

    private float sumTimeForSoundBoard = 0;
    private float maxTimeForSoundBoard = 0.5f;

    private float sumTimeForSoundTreeWheel = 0;
    private float maxTimeForSoundTreeWheel = 0.5f;

    private float sumTimeForSoundHay = 0;
    private float maxTimeForSoundHay = 0.5f;

    /**
     * Per-hit minimum impulse and the accumulated total that queues each breakable kind for
     * destruction.
     */
    private float minImpulseForMillDestroy = 4.0f;
    private float sumImpulseForMillDestroy = 40.0f;
    private float minImpulseForMillBigDestroy = 10.0f;
    private float sumImpulseForMillBigDestroy = 120.0f;

    private float minImpulseForBagDestroy = 1.0f;
    private float sumImpulseForBagDestroy = 20.0f;

    private float minImpulseForBoxDestroy = 0.1f;
    private float sumImpulseForBoxDestroy = 5.0f;
    private float minImpulseForBoard = 1.5f;
    private float minImpulseForTreeWheel = 2.0f;
    private float minImpulseForHay = 1.7f;

    /**
     * Index of the last randomly chosen clip, used to build the sound file name.
     */
    private int soundContactWithPlayer = 1;
    private int soundBoxDestroyed = 1;
    private int soundBagDestroyed = 1;
    private int soundBoard = 1;
    private int soundHay = 1;

    private GameWorld gameWorld;
    private Auto auto;
    private MyPreferences pref;

    /**
     * Divisors for impact damage: a larger ratio means each km/h of impact costs less durability.
     */
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;
    private float baseFrontDurabilityRatio;

    private Fixture rearWheelFixture;
    private Fixture frontWheelFixture;

    /**
     * Bodies queued for removal and their accumulated impulse, filled in postSolve and read
     * through the getters.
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
     * Per-body flags that let one car contact through to impulse accumulation; the three booleans
     * after them are the per-frame one-shot locks.
     */
    private HashMap<Body, Boolean> boxesLock;
    private HashMap<Body, Boolean> bagsLock;
    private HashMap<Body, Boolean> millLock;
    private HashMap<Body, Boolean> millBigLock;
    private boolean hayLock;
    private boolean treeWheelLock;
    private boolean boardLock;
    private ArrayList<Body> coinsForDestroy;
    private ArrayList<Body> fuelsForDestroy;
    /**
     * Set once playerVsGround decides the car has overturned; it also mutes the player-impact
     * sounds.
     */
    private boolean isOverturned;

}
