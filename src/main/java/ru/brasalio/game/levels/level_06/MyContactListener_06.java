/*
 * Tracks one level's Box2D contacts for a single car. It counts the car's wheel and body contacts
 * with the ground, wears down the durability of the car's parts on impact, and records coin and
 * fuel pickups. It also adds up collision impulse on breakable objects until each one is scheduled
 * for removal. beginContact and endContact keep the ground and overturn counters balanced,
 * preSolve records the latest ground contact fixtures and points, and postSolve feeds normal
 * impulses into per-body sums keyed by Body. update, given a frame delta, turns the overturn
 * counters into timed outcomes and advances the cool-downs that space out sound effects. Bodies to
 * remove are only collected into lists exposed through getters; this class never destroys them.
 */
package ru.brasalio.game.levels.level_06;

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
 * The per-body sum maps and lock maps start empty. Each breakable body tagged cardboard1,
 * cardboard2, cardboard3, ice, ball, icicle or salute needs an entry in its sum map and in its
 * lock map before its first postSolve, because get results are unboxed to float and boolean.
 */
public class MyContactListener_06 extends MyContactListener implements ContactListener {

    /**
     * Scratch fields that every helper reloads from its contact before use, so no helper depends
     * on what an earlier helper left in them.
     */
    private Fixture fixtureA;
    private Fixture fixtureB;

    /**
     * roofVsGround and playerVsGround count open contacts between the roof or player fixture and
     * ground-like fixtures. The time fields hold how long update has seen the overturned state
     * hold without a break.
     */
    private int roofVsGround = 0;
    private float timeRoofVsGround = 0;
    private int playerVsGround = 0;
    private float timePlayerVsGround = 0;

    /**
     * Sound cool-downs: each sum grows by the frame delta in update until it reaches its cap in
     * seconds. The matching play method needs the sum above the cap and then resets it to zero.
     * Because the sums start at zero, no such sound plays during the first cap seconds.
     */
    private float sumTimeForSoundPlayer = 0;
    private float maxTimeForSoundPlayer = 1;
    private float sumTimeForSoundSwing = 0;
    private float maxTimeForSoundSwing = 0.5f;
    private float sumTimeForSoundCardboard = 0;
    private float maxTimeForSoundCardboard = 1f;
    private float sumTimeForSoundIceDestroy = 0;
    private float maxTimeForSoundIceDestroy = 0.5f;
    private float sumTimeForSoundContactCone = 0;
    private float maxTimeForSoundContactCone = 1f;
    private float sumTimeForSoundBallDestroy = 0;
    private float maxTimeForSoundBallDestroy = 0.5f;
    private float sumTimeForSoundIcicleDestroy = 0;
    private float maxTimeForSoundIcicleDestroy = 0.5f;
    private float sumTimeForSoundSaluteDestroy = 0;
    private float maxTimeForSoundSaluteDestroy = 0.5f;

    /**
     * A normal impulse from postSolve counts only when it is above the min value. A body is
     * scheduled once the counted impulses add up to more than the sum value. Example for ice:
     * impulses of 0.4, 100 and 60 give 0 + 100 + 60 = 160, which is above 150, so the third
     * impulse schedules it.
     */
    private float minImpulseForSwing = 0.1f;
    private float minImpulseForCardboardDestroy1 = 0.5f;
    private float sumImpulseForCardboardDestroy1 = 50f;
    private float minImpulseForCardboardDestroy2 = 0.5f;
    private float sumImpulseForCardboardDestroy2 = 50f;
    private float minImpulseForCardboardDestroy3 = 0.5f;
    private float sumImpulseForCardboardDestroy3 = 50f;
    private float minImpulseForIceDestroy = 0.5f;
    private float sumImpulseForIceDestroy = 150f;
    private float minImpulseForBallDestroy = 2f;
    private float sumImpulseForBallDestroy = 120f;
    private float minImpulseForIcicleDestroy = 0.1f;
    private float sumImpulseForIcicleDestroy = 5f;
    private float minImpulseForSaluteDestroy = 1f;
    private float sumImpulseForSaluteDestroy = 50f;

    /**
     * Last random file index picked for each sound; it is only used to build the file name inside
     * the play method.
     */
    private int soundContactWithPlayer = 1;
    private int soundCardboard = 1;
    private int soundIceDestroyed = 1;
    private int soundCone = 1;
    private int soundBallDestroyed = 1;
    private int soundIcicleDestroyed = 1;

    private GameWorld gameWorld;
    private Auto auto;
    private MyPreferences pref;
    private boolean isOverturned;

    /**
     * Divisors copied from the car at construction; a larger ratio means less durability lost for
     * the same impact speed.
     */
    private float cFrontDurabilityRatio;
    private float cRearDurabilityRatio;
    private float roofDurabilityRatio;
    private float nitroDurabilityRatio;
    private float baseFrontDurabilityRatio;

    /**
     * First fixture of each wheel body, compared by identity to recognise wheel contacts.
     */
    private Fixture rearWheelFixture;
    private Fixture frontWheelFixture;
    /**
     * Ground flags derived from the counts below; each is true while at least one contact of that
     * kind is open.
     */
    boolean isFrontWheelVsGround;
    boolean isRearWheelVsGround;
    boolean isCarcaseVsGround;
    private int rearWheelVsGroundCount, frontWheelVsGroundCount, carcaseVsGroundCount;

    /**
     * Bodies scheduled for removal, one list per breakable kind, each paired with a map of the
     * impulse every body has gathered so far.
     */
    private ArrayList<Body> cardboardsForDestroy1;
    private HashMap<Body, Float> cardboardsMap1;
    private ArrayList<Body> cardboardsForDestroy2;
    private HashMap<Body, Float> cardboardsMap2;
    private ArrayList<Body> cardboardsForDestroy3;
    private HashMap<Body, Float> cardboardsMap3;
    private ArrayList<Body> icesForDestroy;
    private HashMap<Body, Float> icesMap;
    private ArrayList<Body> ballsForDestroy;
    private HashMap<Body, Float> ballsMap;
    private ArrayList<Body> iciclesForDestroy;
    private HashMap<Body, Float> iciclesMap;
    private ArrayList<Body> salutesForDestroy;
    private HashMap<Body, Float> salutesMap;

    /**
     * Per-body latch: it is true until the car first touches the body in postSolve and false
     * afterwards. Once it is false, further car impacts on that body are ignored and only impacts
     * from other bodies add impulse.
     */
    private HashMap<Body, Boolean> cardboardsLock1;
    private HashMap<Body, Boolean> cardboardsLock2;
    private HashMap<Body, Boolean> cardboardsLock3;
    private HashMap<Body, Boolean> icesLock;
    private HashMap<Body, Boolean> ballsLock;
    private HashMap<Body, Boolean> iciclesLock;
    private HashMap<Body, Boolean> salutesLock;
    /**
     * Allows one swing sound attempt per update; the first qualifying swing contact clears it and
     * update sets it again.
     */
    private boolean swingLock;

    /**
     * Coins and fuel cans already collected. The contains checks use these lists to count each
     * pickup once, even when several car fixtures touch it.
     */
    private ArrayList<Body> coinsForDestroy;
    private ArrayList<Body> fuelsForDestroy;

    /**
     * Latest fixtures and first world contact point seen in preSolve for each kind of ground
     * contact. The carcase vector stays null until the first carcase-ground preSolve, because the
     * constructor only allocates the two wheel vectors.
     */
    Fixture fixtureAFrontWheelVsGround;
    Fixture fixtureBFrontWheelVsGround;
    Vector2 vectorFrontWheelVsGround;
    Fixture fixtureARearWheelVsGround;
    Fixture fixtureBRearWheelVsGround;
    Vector2 vectorRearWheelVsGround;
    Fixture fixtureACarcaseVsGround;
    Fixture fixtureBCarcaseVsGround;
    Vector2 vectorCarcaseVsGround;

    /**
     * Reads the car from the game world once. The durability ratios and wheel fixtures therefore
     * reflect the car as it is when the listener is built, and later changes to the car are not
     * picked up here.
     */
    public MyContactListener_06(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        this.auto = gameWorld.getAuto();
        pref = MyPreferences.getInstance();
        cFrontDurabilityRatio = auto.getCFrontDurabilityRatio();
        cRearDurabilityRatio = auto.getCRearDurabilityRatio();
        roofDurabilityRatio = auto.getRoofDurabilityRatio();
        nitroDurabilityRatio = auto.getNitroDurabilityRatio();
        baseFrontDurabilityRatio = auto.getBaseFrontDurabilityRatio();
        // first() needs each wheel body to have at least one fixture, and only that first fixture
        // is treated as the wheel.
        rearWheelFixture = auto.getRearWheel().getFixtureList().first();
        frontWheelFixture = auto.getFrontWheel().getFixtureList().first();

        cardboardsForDestroy1 = new ArrayList<Body>();
        cardboardsMap1 = new HashMap<Body, Float>();
        cardboardsForDestroy2 = new ArrayList<Body>();
        cardboardsMap2 = new HashMap<Body, Float>();
        cardboardsForDestroy3 = new ArrayList<Body>();
        cardboardsMap3 = new HashMap<Body, Float>();
        icesForDestroy = new ArrayList<Body>();
        icesMap = new HashMap<Body, Float>();
        ballsForDestroy = new ArrayList<Body>();
        ballsMap = new HashMap<Body, Float>();
        iciclesForDestroy = new ArrayList<Body>();
        iciclesMap = new HashMap<Body, Float>();
        salutesForDestroy = new ArrayList<Body>();
        salutesMap = new HashMap<Body, Float>();

        cardboardsLock1 = new HashMap<Body, Boolean>();
        cardboardsLock2 = new HashMap<Body, Boolean>();
        cardboardsLock3 = new HashMap<Body, Boolean>();
        icesLock = new HashMap<Body, Boolean>();
        ballsLock = new HashMap<Body, Boolean>();
        iciclesLock = new HashMap<Body, Boolean>();
        salutesLock = new HashMap<Body, Boolean>();
        swingLock = true;

        coinsForDestroy = new ArrayList<Body>();
        fuelsForDestroy = new ArrayList<Body>();
        vectorRearWheelVsGround = new Vector2();
        vectorFrontWheelVsGround = new Vector2();
    }

    /**
     * Runs when two fixtures start touching. Part damage and the player impact sound apply only
     * when the car is not a super car. With a roof, the roof takes damage in place of the player
     * sound, and a car without a c_front part takes base front and rear damage. Pickups and the
     * overturn counters are handled for every car.
     */
    @Override
    public void beginContact(Contact contact) {
        // The flags are kept by counts, so a flag stays set while another ground contact is
        // still open.
        if (this.contactIsRearWheelVsGround(contact)) {
            isRearWheelVsGround = ++rearWheelVsGroundCount > 0;
        }
        if (this.contactIsFrontWheelVsGround(contact)) {
            isFrontWheelVsGround = ++frontWheelVsGroundCount > 0;
        }
        if (this.contactIsCarcaseVsGround(contact)) {
            isCarcaseVsGround = ++carcaseVsGroundCount > 0;
        }

        // Pickups run first, so a coin or fuel touch is recorded and its contact disabled before
        // the damage checks. Those checks also skip coin and fuel fixtures through fixtureExclude.
        carVsCoins(contact);
        carVsFuel(contact);
        if (!auto.isSuperCar()) {
            if(auto.isRoof()){
                contactWithRoof(contact);
            }else{
                contactWithPlayer(contact);
            }
            if(auto.isCFront()){
                contactWithCFront(contact);
            }
            if(auto.isCRear()){
                contactWithCRear(contact);
            }
            if(auto.isNitro()){
                contactWithNitro(contact);
            }
            if(!auto.isCFront()){
                contactWithBaseFront(contact);
            }
        }

        //playerVsGround
        if(auto.isRoof()){
            // Only the counter that matches the current roof state moves. beginContact and
            // endContact must see the same isRoof value for a contact, or the count will not
            // return to zero.
            contactRoofVsGround(contact, true);
        }else {
            contactPlayerVsGround(contact, true);
        }
    }

    /**
     * Mirrors beginContact for the counters only: the ground counts go down, and a flag turns
     * false when the last contact of its kind ends. Pickups, damage and sounds have no
     * end-of-contact step.
     */
    @Override
    public void endContact(Contact contact) {
        if (this.contactIsRearWheelVsGround(contact)) {
            isRearWheelVsGround = --rearWheelVsGroundCount > 0;
        }
        if (this.contactIsFrontWheelVsGround(contact)) {
            isFrontWheelVsGround = --frontWheelVsGroundCount > 0;
        }
        if (this.contactIsCarcaseVsGround(contact)) {
            isCarcaseVsGround = --carcaseVsGroundCount > 0;
        }

        if (auto.isRoof()) {
            contactRoofVsGround(contact, false);
        }else {
            contactPlayerVsGround(contact, false);
        }
    }

    /**
     * Runs before the solver on every step a contact is touching. These fields therefore hold the
     * last such contact processed, not one per fixture pair. Only the first manifold point is
     * kept; the second point of a two-point manifold is ignored.
     */
    @Override
    public void preSolve(Contact contact, Manifold manifold) {
        if (this.contactIsRearWheelVsGround(contact)) {
            fixtureARearWheelVsGround = contact.getFixtureA();
            fixtureBRearWheelVsGround = contact.getFixtureB();
            // set copies the coordinates into the vector allocated in the constructor; the carcase
            // branch below allocates a new vector each time.
            vectorRearWheelVsGround.set(contact.getWorldManifold().getPoints()[0]);
        }
        if (this.contactIsFrontWheelVsGround(contact)) {
            fixtureAFrontWheelVsGround = contact.getFixtureA();
            fixtureBFrontWheelVsGround = contact.getFixtureB();
            vectorFrontWheelVsGround.set(contact.getWorldManifold().getPoints()[0]);
        }
        if (this.contactIsCarcaseVsGround(contact)) {
            fixtureACarcaseVsGround = contact.getFixtureA();
            fixtureBCarcaseVsGround = contact.getFixtureB();
            vectorCarcaseVsGround = new Vector2(contact.getWorldManifold().getPoints()[0]);
        }
    }

    /**
     * Runs after the solver with the impulses it applied. Every breakable kind is checked for
     * every contact, and each handler acts only when one fixture carries its tag.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        contactWithSwing(contact, impulse);
        contactWithCardboard1(contact, impulse);
        contactWithCardboard2(contact, impulse);
        contactWithCardboard3(contact, impulse);
        contactWithIce(contact, impulse);
        contactWithCone(contact, impulse);
        contactWithBall(contact, impulse);
        contactWithIcicle(contact, impulse);
        contactWithSalute(contact, impulse);
    }

    /**
     * Expects one call per frame with the frame time in seconds. It advances the overturn timers,
     * re-arms the swing sound and grows each sound cool-down.
     */
    @Override
    public void update(float delta) {
        roofVsGround(delta);
        playerVsGround(delta);
        swingLock = true;

        // A timer stops growing once it is at or above its cap, so a long silence never builds up
        // more than one delta past the cap. Example at 60 fps: the 0.5 s swing cap is reached
        // after about 30 frames.
        if (sumTimeForSoundPlayer < maxTimeForSoundPlayer) sumTimeForSoundPlayer += delta;
        if (sumTimeForSoundSwing < maxTimeForSoundSwing) sumTimeForSoundSwing += delta;
        if (sumTimeForSoundCardboard < maxTimeForSoundCardboard) sumTimeForSoundCardboard += delta;
        if (sumTimeForSoundIceDestroy < maxTimeForSoundIceDestroy) sumTimeForSoundIceDestroy += delta;
        if (sumTimeForSoundContactCone < maxTimeForSoundContactCone) sumTimeForSoundContactCone += delta;
        if (sumTimeForSoundBallDestroy < maxTimeForSoundBallDestroy) sumTimeForSoundBallDestroy += delta;
        if (sumTimeForSoundIcicleDestroy < maxTimeForSoundIcicleDestroy)
            sumTimeForSoundIcicleDestroy += delta;
        if (sumTimeForSoundSaluteDestroy < maxTimeForSoundSaluteDestroy)
            sumTimeForSoundSaluteDestroy += delta;
    }

    /**
     * Zeroes the roof when the car lies upside down on it. The roof must touch something listed in
     * playerIsOverturned, both wheel bodies must be higher than the player head, and the carcase
     * must move slower than 10 km/h. Any frame that breaks a condition resets the timer, so the
     * state must hold without a break.
     */
    private void roofVsGround(float delta) {
        if (auto.isRoof() && roofVsGround > 0
                && rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && auto.getCarcase().getLinearVelocity().len() * 3.6f < 10) {
            timeRoofVsGround += delta;
            // Example with delta 0.25: after four frames the timer is exactly 1, which is not
            // above 1, so the fifth frame (1.25) zeroes the roof durability. A super car needs
            // nine frames (2.25).
            if (!auto.isSuperCar() && timeRoofVsGround > 1) {
                gameWorld.setRoofDurability(0);
            } else if (auto.isSuperCar() && timeRoofVsGround > 2) {
                gameWorld.setRoofDurability(0);
            }
        } else {
            timeRoofVsGround = 0;
        }
    }

    /**
     * Same test for a car without a roof, with the player fixture in place of the roof; after more
     * than 1 s it reports the car as overturned. isOverturned is never cleared in this class, so
     * from then on the check stops and the player impact sound stays muted.
     */
    private void playerVsGround(float delta) {
        if(!auto.isRoof() && !isOverturned && playerVsGround > 0
                && rearWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && frontWheelFixture.getBody().getPosition().y > auto.getPlayerHead().getPosition().y
                && auto.getCarcase().getLinearVelocity().len()*3.6f < 10) {
            timePlayerVsGround += delta;
            if(timePlayerVsGround>1){
                gameWorld.setOverturned(true);
                isOverturned = true;
            }
        }else{
            timePlayerVsGround = 0;
        }
    }

    /**
     * Null-safe test of the fixture's own user data against a tag, using equals.
     */
    private boolean fixtureIsUserData(Fixture fixture, String userData) {
        return fixture.getUserData() != null && fixture.getUserData().equals(userData);
    }

    /**
     * True only for fixtures that carry user data other than coin, fuel or limiter. Fixtures with
     * no user data give false, so every damage check ignores contacts with them, including ground
     * fixtures that lack a fixture tag.
     */
    private boolean fixtureExclude(Fixture fixture) {
        return fixture.getUserData() != null
                && !fixture.getUserData().equals("coin")
                && !fixture.getUserData().equals("fuel")
                && !fixture.getUserData().equals("limiter");
    }

    /**
     * The car is any fixture on the carcase body plus the two wheel fixtures; other fixtures on
     * the wheel bodies do not count.
     */
    private boolean fixtureIsCar(Fixture fixture){
        return fixtureIsCarcase(fixture) || fixtureIsWheel(fixture);
    }
    private boolean fixtureIsCarcase(Fixture fixture){
        return fixture.getBody().equals(auto.getCarcase());
    }
    private boolean fixtureIsWheel(Fixture fixture){
        return fixture == frontWheelFixture || fixture == rearWheelFixture;
    }
    private boolean fixtureIsFrontWheel(Fixture fixture){
        return fixture == frontWheelFixture ;
    }
    private boolean fixtureIsRearWheel(Fixture fixture){
        return fixture == rearWheelFixture ;
    }
    /**
     * Same test as fixtureIsCarcase: any fixture on the carcase body.
     */
    private boolean fixtureIsSteel(Fixture fixture){
        return fixture.getBody().equals(auto.getCarcase());
    }
    /**
     * Ground is tagged on the body, not on the fixture, unlike the other tags tested here.
     */
    private boolean fixtureIsGround(Fixture fixture){
        return fixture.getBody().getUserData() != null &&fixture.getBody().getUserData().equals("ground");
    }

    /**
     * True when one fixture carries userData1 and the other is ground or one of the listed
     * obstacle tags. Both orders are checked because A and B come in no fixed order. This only
     * counts a touch; update decides whether the car is upside down.
     */
    private boolean playerIsOverturned(String userData1, Fixture fixture1, Fixture fixture2){
        return (fixtureIsUserData(fixture1, userData1) && (fixtureIsGround(fixture2) || fixtureIsUserData(fixture2, "snowman") || fixtureIsUserData(fixture2, "ball") || fixtureIsUserData(fixture2, "springboard")
                        || fixtureIsUserData(fixture2, "cone")||fixtureIsUserData(fixture2, "ice")||fixtureIsUserData(fixture2, "cardboard")||fixtureIsUserData(fixture2, "bag")||fixtureIsUserData(fixture2, "board")) )
                || (fixtureIsUserData(fixture2, userData1) && (fixtureIsGround(fixture1) || fixtureIsUserData(fixture1, "snowman") || fixtureIsUserData(fixture1, "ball") || fixtureIsUserData(fixture1, "springboard")
                        || fixtureIsUserData(fixture1, "cone")||fixtureIsUserData(fixture1, "ice")||fixtureIsUserData(fixture1, "cardboard")||fixtureIsUserData(fixture1, "bag")||fixtureIsUserData(fixture1, "board")) );
    }
    /**
     * Relative speed of the two bodies in km/h (metres per second times 3.6), compared with
     * velocity. For example, bodies moving 3 m/s apart give 10.8 km/h, which passes a 10 km/h
     * test.
     */
    private boolean ifSpeedOverX(Contact contact, float velocity){
        return contact.getFixtureA().getBody().getLinearVelocity().sub(contact.getFixtureB().getBody().getLinearVelocity()).len() * 3.6f > velocity;
    }

    /**
     * Records a fuel pickup when a fuel fixture touches any car fixture, in either fixture order.
     */
    private void carVsFuel(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "fuel")
                && fixtureIsCar(fixtureB)) {
            // The contains check keeps one can from refuelling twice while it waits in the list,
            // for instance when the carcase and a wheel both touch it.
            if (!fuelsForDestroy.contains(fixtureA.getBody())) {
                fuelsForDestroy.add(fixtureA.getBody());
                // Disables the collision response for this step, so the car is not pushed by the
                // can.
                contact.setEnabled(false);
                gameWorld.refueled();
            }
        }
        if (fixtureIsUserData(fixtureB, "fuel")
                && fixtureIsCar(fixtureA)) {
            if (!fuelsForDestroy.contains(fixtureB.getBody())) {
                fuelsForDestroy.add(fixtureB.getBody());
                contact.setEnabled(false);
                gameWorld.refueled();
            }
        }
    }

    /**
     * Counts each coin body once: it adds one to the earned coins held by the game service,
     * disables the contact for this step and plays the coin sound when sound is on.
     */
    private void carVsCoins(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "coin")
                && fixtureIsCar(fixtureB)) {
            if (!coinsForDestroy.contains(fixtureA.getBody())) {
                coinsForDestroy.add(fixtureA.getBody());
                gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
                contact.setEnabled(false);
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("coin.ogg", 0.4f);
            }
        }
        if (fixtureIsUserData(fixtureB, "coin")
                && fixtureIsCar(fixtureA)) {
            if (!coinsForDestroy.contains(fixtureB.getBody())) {
                coinsForDestroy.add(fixtureB.getBody());
                gameWorld.getService().setEarnedCoin(gameWorld.getService().getEarnedCoin() + 1);
                contact.setEnabled(false);
                if (pref.isSoundEnabled()) Assets.getInstance().playSound("coin.ogg", 0.4f);
            }
        }
    }

    /**
     * Plays an impact sound when the player fixture touches a tagged, non-pickup fixture at more
     * than 10 km/h relative speed. It changes only sound, not durability.
     */
    private void contactWithPlayer(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "player")
                && fixtureExclude(fixtureB)) {
            if (ifSpeedOverX(contact, 10)){
                playSoundOnContactWithPlayer();
            }
        }
        if (fixtureIsUserData(fixtureB, "player")
                && fixtureExclude(fixtureA)) {
            if (ifSpeedOverX(contact, 10)){
                playSoundOnContactWithPlayer();
            }
        }
    }

    /**
     * Damages the base front when a base_front or base_rear fixture hits another tagged,
     * non-pickup fixture faster than 15 km/h; both tags lower the same durability. The loss is the
     * speed in km/h divided by the ratio: 10 m/s gives 36 km/h, and a ratio of 4 removes 9.
     */
    private void contactWithBaseFront(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if((fixtureIsUserData(fixtureA, "base_front")||fixtureIsUserData(fixtureB, "base_front")
                ||fixtureIsUserData(fixtureA, "base_rear")||fixtureIsUserData(fixtureB, "base_rear"))
                && fixtureExclude(fixtureA)&& fixtureExclude(fixtureB)){
            if(fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f>15){
                gameWorld.setBaseFrontDurability(gameWorld.getBaseFrontDurability() -
                        fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f/baseFrontDurabilityRatio);
            }
        }
    }

    /**
     * Nitro takes the same speed-over-ratio damage as the base front, also only above 15 km/h.
     */
    private void contactWithNitro(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if((fixtureIsUserData(fixtureA, "nitro")||fixtureIsUserData(fixtureB, "nitro"))
                && fixtureExclude(fixtureA)&& fixtureExclude(fixtureB)){
            if(fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f>15){
                gameWorld.setNitroDurability(gameWorld.getNitroDurability() -
                        fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f/nitroDurabilityRatio);
            }
        }
    }

    /**
     * Unlike the base front and nitro, c_rear, roof and c_front lose durability at any non-zero
     * relative speed, so even slow touches wear them. Example: 0.5 m/s is 1.8 km/h, and a ratio of
     * 2 removes 0.9.
     */
    private void contactWithCRear(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if((fixtureIsUserData(fixtureA, "c_rear")||fixtureIsUserData(fixtureB, "c_rear"))
                && fixtureExclude(fixtureA)&& fixtureExclude(fixtureB)){
            if(fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f>0){
                gameWorld.setCRearDurability(gameWorld.getCRearDurability() -
                        fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f/cRearDurabilityRatio);
            }
        }
    }

    /**
     * Roof wear by impact, under the same rule as c_rear. This is separate from roofVsGround,
     * which zeroes the roof outright.
     */
    private void contactWithRoof(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if((fixtureIsUserData(fixtureA, "roof")||fixtureIsUserData(fixtureB, "roof"))
                && fixtureExclude(fixtureA)&& fixtureExclude(fixtureB)){
            if(fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f>0){
                gameWorld.setRoofDurability(gameWorld.getRoofDurability() -
                        fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f/roofDurabilityRatio);
            }
        }
    }

    /**
     * c_front wear under the same rule as c_rear. When the car has c_front, contactWithBaseFront
     * is not called.
     */
    private void contactWithCFront(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if((fixtureIsUserData(fixtureA, "c_front")||fixtureIsUserData(fixtureB, "c_front"))
                && fixtureExclude(fixtureA)&& fixtureExclude(fixtureB)){
            if(fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f>0){
                gameWorld.setCFrontDurability(gameWorld.getCFrontDurability() -
                        fixtureA.getBody().getLinearVelocity().sub(fixtureB.getBody().getLinearVelocity()).len()*3.6f/cFrontDurabilityRatio);
            }
        }
    }

    /**
     * Carcase-ground test for the ground counters; through fixtureIsSteel, any fixture on the
     * carcase body counts.
     */
    private boolean contactIsCarcaseVsGround(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return fixtureIsSteel(fixtureA)&&fixtureIsGround(fixtureB) || fixtureIsSteel(fixtureB)&&fixtureIsGround(fixtureA);
    }
    private boolean contactIsRearWheelVsGround(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return fixtureIsRearWheel(fixtureA)&&fixtureIsGround(fixtureB) || fixtureIsRearWheel(fixtureB)&&fixtureIsGround(fixtureA);
    }
    private boolean contactIsFrontWheelVsGround(Contact contact){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        return fixtureIsFrontWheel(fixtureA)&&fixtureIsGround(fixtureB) || fixtureIsFrontWheel(fixtureB)&&fixtureIsGround(fixtureA);
    }

    /**
     * Adds or removes one open roof-against-ground contact. b is true from beginContact and false
     * from endContact, so each begin must be matched by its end.
     */
    private void contactRoofVsGround(Contact contact, boolean b){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if(playerIsOverturned("roof", fixtureA, fixtureB)){
            if(b) roofVsGround++;
            else roofVsGround--;
        }
    }

    /**
     * Player counterpart of contactRoofVsGround, feeding playerVsGround.
     */
    private void contactPlayerVsGround(Contact contact, boolean b){
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if(playerIsOverturned("player", fixtureA, fixtureB)){
            if(b) playerVsGround++;
            else playerVsGround--;
        }
    }

    /**
     * Plays the swing sound when a swing fixture hits anything faster than 15 km/h and the first
     * normal impulse is above 0.1. swingLock limits this to one attempt per update, even when
     * several swing contacts qualify.
     */
    private void contactWithSwing(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "swing") && swingLock
                && ifSpeedOverX(contact, 15)
                && impulse.getNormalImpulses()[0] > minImpulseForSwing) {
            // The lock is cleared before playing, so a sound blocked by its cool-down still uses
            // up this update's attempt.
            swingLock = false;
            playSoundSwing();
        }
        if (fixtureIsUserData(fixtureB, "swing") && swingLock
                && ifSpeedOverX(contact, 15)
                && impulse.getNormalImpulses()[0] > minImpulseForSwing) {
            swingLock = false;
            playSoundSwing();
        }
    }

    /**
     * Gathers impulse on cardboard1 bodies. The first car touch clears the body's lock, plays a
     * cardboard sound and still counts its impulse. Later car touches return at once, so after the
     * first hit only impacts from other bodies, such as the ground or other boxes, wear the box
     * down.
     */
    private void contactWithCardboard1(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "cardboard1")) {
            if (fixtureIsCar(fixtureB) && cardboardsLock1.get(fixtureA.getBody())) {
                cardboardsLock1.put(fixtureA.getBody(), false);
                playSoundContactCardboard();
            } else if (fixtureIsCar(fixtureB) && !cardboardsLock1.get(fixtureA.getBody())) {
                // return leaves the whole method, so the fixtureB branch below is not checked for
                // this contact.
                return;
            }

            // Only the first normal impulse of the manifold is used.
            if (impulse.getNormalImpulses()[0] > minImpulseForCardboardDestroy1) {
                cardboardsMap1.put(fixtureA.getBody(),
                        cardboardsMap1.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                // Example: impulses of 20, 20 and 15 sum to 55, which is above 50, so the box is
                // scheduled and its sum reset to 0. The list has no contains check, so a body that
                // gathers another full sum before removal is added a second time.
                if (cardboardsMap1.get(fixtureA.getBody()) > sumImpulseForCardboardDestroy1) {
                    cardboardsForDestroy1.add(fixtureA.getBody());
                    cardboardsMap1.put(fixtureA.getBody(), 0f);
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "cardboard1")) {
            if (fixtureIsCar(fixtureA) && cardboardsLock1.get(fixtureB.getBody())) {
                cardboardsLock1.put(fixtureB.getBody(), false);
                playSoundContactCardboard();
            } else if (fixtureIsCar(fixtureA) && !cardboardsLock1.get(fixtureB.getBody())) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForCardboardDestroy1) {
                cardboardsMap1.put(fixtureB.getBody(),
                        cardboardsMap1.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (cardboardsMap1.get(fixtureB.getBody()) > sumImpulseForCardboardDestroy1) {
                    cardboardsForDestroy1.add(fixtureB.getBody());
                    cardboardsMap1.put(fixtureB.getBody(), 0f);
                }
            }
        }
    }

    /**
     * Same rules as contactWithCardboard1, applied to cardboard2 with its own lock, sum map,
     * thresholds and list.
     */
    private void contactWithCardboard2(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "cardboard2")) {
            if (fixtureIsCar(fixtureB) && cardboardsLock2.get(fixtureA.getBody())) {
                cardboardsLock2.put(fixtureA.getBody(), false);
                playSoundContactCardboard();
            } else if (fixtureIsCar(fixtureB) && !cardboardsLock2.get(fixtureA.getBody()))
                return;

            if (impulse.getNormalImpulses()[0] > minImpulseForCardboardDestroy2) {
                cardboardsMap2.put(fixtureA.getBody(),
                        cardboardsMap2.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                if (cardboardsMap2.get(fixtureA.getBody()) > sumImpulseForCardboardDestroy2) {
                    cardboardsForDestroy2.add(fixtureA.getBody());
                    cardboardsMap2.put(fixtureA.getBody(), 0f);
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "cardboard2")) {
            if (fixtureIsCar(fixtureA) && cardboardsLock2.get(fixtureB.getBody())) {
                cardboardsLock2.put(fixtureB.getBody(), false);
                playSoundContactCardboard();
            } else if (fixtureIsCar(fixtureA) && !cardboardsLock2.get(fixtureB.getBody()))
                return;

            if (impulse.getNormalImpulses()[0] > minImpulseForCardboardDestroy2) {
                cardboardsMap2.put(fixtureB.getBody(),
                        cardboardsMap2.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (cardboardsMap2.get(fixtureB.getBody()) > sumImpulseForCardboardDestroy2) {
                    cardboardsForDestroy2.add(fixtureB.getBody());
                    cardboardsMap2.put(fixtureB.getBody(), 0f);
                }
            }
        }
    }

    /**
     * Same rules as contactWithCardboard1, applied to cardboard3 with its own lock, sum map,
     * thresholds and list.
     */
    private void contactWithCardboard3(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "cardboard3")) {
            if (fixtureIsCar(fixtureB) && cardboardsLock3.get(fixtureA.getBody())) {
                cardboardsLock3.put(fixtureA.getBody(), false);
                playSoundContactCardboard();
            } else if (fixtureIsCar(fixtureB) && !cardboardsLock3.get(fixtureA.getBody()))
                return;

            if (impulse.getNormalImpulses()[0] > minImpulseForCardboardDestroy3) {
                cardboardsMap3.put(fixtureA.getBody(),
                        cardboardsMap3.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                if (cardboardsMap3.get(fixtureA.getBody()) > sumImpulseForCardboardDestroy3) {
                    cardboardsForDestroy3.add(fixtureA.getBody());
                    cardboardsMap3.put(fixtureA.getBody(), 0f);
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "cardboard3")) {
            if (fixtureIsCar(fixtureA) && cardboardsLock3.get(fixtureB.getBody())) {
                cardboardsLock3.put(fixtureB.getBody(), false);
                playSoundContactCardboard();
            } else if (fixtureIsCar(fixtureA) && !cardboardsLock3.get(fixtureB.getBody()))
                return;

            if (impulse.getNormalImpulses()[0] > minImpulseForCardboardDestroy3) {
                cardboardsMap3.put(fixtureB.getBody(),
                        cardboardsMap3.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (cardboardsMap3.get(fixtureB.getBody()) > sumImpulseForCardboardDestroy3) {
                    cardboardsForDestroy3.add(fixtureB.getBody());
                    cardboardsMap3.put(fixtureB.getBody(), 0f);
                }
            }
        }
    }

    /**
     * Ice follows the cardboard rules with a sum of 150. The first car touch plays no sound; the
     * ice sound plays when a block is scheduled.
     */
    private void contactWithIce(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "ice")) {
            if (fixtureIsCar(fixtureB) && icesLock.get(fixtureA.getBody())) {
                icesLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !icesLock.get(fixtureA.getBody())) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForIceDestroy) {
                icesMap.put(fixtureA.getBody(),
                        icesMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                if (icesMap.get(fixtureA.getBody()) > sumImpulseForIceDestroy) {
                    icesForDestroy.add(fixtureA.getBody());
                    icesMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedIce();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "ice")) {
            if (fixtureIsCar(fixtureA) && icesLock.get(fixtureB.getBody())) {
                icesLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !icesLock.get(fixtureB.getBody())) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForIceDestroy) {
                icesMap.put(fixtureB.getBody(),
                        icesMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (icesMap.get(fixtureB.getBody()) > sumImpulseForIceDestroy) {
                    icesForDestroy.add(fixtureB.getBody());
                    icesMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedIce();
                }
            }
        }
    }

    /**
     * Plays a cone sound on car contact above 10 km/h. The impulse argument is not read, and cones
     * are never scheduled for removal here.
     */
    private void contactWithCone(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "cone")
                && fixtureIsCar(fixtureB)) {
            if (ifSpeedOverX(contact, 10)){
                playSoundContactCone();
            }
        }
        if (fixtureIsUserData(fixtureB, "cone")
                && fixtureIsCar(fixtureA)) {
            if (ifSpeedOverX(contact, 10)){
                playSoundContactCone();
            }
        }
    }

    /**
     * Balls follow the ice rules: impulses above 2 count towards a sum of 120, and a sound plays
     * on scheduling.
     */
    private void contactWithBall(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "ball")) {
            if (fixtureIsCar(fixtureB) && ballsLock.get(fixtureA.getBody())) {
                ballsLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !ballsLock.get(fixtureA.getBody())) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForBallDestroy) {
                ballsMap.put(fixtureA.getBody(),
                        ballsMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                if (ballsMap.get(fixtureA.getBody()) > sumImpulseForBallDestroy) {
                    ballsForDestroy.add(fixtureA.getBody());
                    ballsMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedBall();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "ball")) {
            if (fixtureIsCar(fixtureA) && ballsLock.get(fixtureB.getBody())) {
                ballsLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !ballsLock.get(fixtureB.getBody())) {
                return;
            }

            if (impulse.getNormalImpulses()[0] > minImpulseForBallDestroy) {
                ballsMap.put(fixtureB.getBody(),
                        ballsMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (ballsMap.get(fixtureB.getBody()) > sumImpulseForBallDestroy) {
                    ballsForDestroy.add(fixtureB.getBody());
                    ballsMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedBall();
                }
            }
        }
    }

    /**
     * Icicles follow the ice rules with very low limits: impulses above 0.1 count, and a total
     * above 5 schedules one.
     */
    private void contactWithIcicle(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "icicle")) {
            if (fixtureIsCar(fixtureB) && iciclesLock.get(fixtureA.getBody())) {
                iciclesLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !iciclesLock.get(fixtureA.getBody()))
                return;

            if (impulse.getNormalImpulses()[0] > minImpulseForIcicleDestroy) {
                iciclesMap.put(fixtureA.getBody(),
                        iciclesMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                if (iciclesMap.get(fixtureA.getBody()) > sumImpulseForIcicleDestroy) {
                    iciclesForDestroy.add(fixtureA.getBody());
                    iciclesMap.put(fixtureA.getBody(), 0f);
                    playSoundDestroyedIcicle();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "icicle")) {
            if (fixtureIsCar(fixtureA) && iciclesLock.get(fixtureB.getBody())) {
                iciclesLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !iciclesLock.get(fixtureB.getBody())) return;

            if (impulse.getNormalImpulses()[0] > minImpulseForIcicleDestroy) {
                iciclesMap.put(fixtureB.getBody(),
                        iciclesMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (iciclesMap.get(fixtureB.getBody()) > sumImpulseForIcicleDestroy) {
                    iciclesForDestroy.add(fixtureB.getBody());
                    iciclesMap.put(fixtureB.getBody(), 0f);
                    playSoundDestroyedIcicle();
                }
            }
        }
    }

    /**
     * Salutes follow the ice rules with limits of 1 and 50. When one is scheduled, the other body
     * of the contact is pushed away from it.
     */
    private void contactWithSalute(Contact contact, ContactImpulse impulse) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if (fixtureIsUserData(fixtureA, "salute")) {
            if (fixtureIsCar(fixtureB) && salutesLock.get(fixtureA.getBody())) {
                salutesLock.put(fixtureA.getBody(), false);
            } else if (fixtureIsCar(fixtureB) && !salutesLock.get(fixtureA.getBody()))
                return;

            if (impulse.getNormalImpulses()[0] > minImpulseForSaluteDestroy) {
                salutesMap.put(fixtureA.getBody(),
                        salutesMap.get(fixtureA.getBody()) + impulse.getNormalImpulses()[0]);

                if (salutesMap.get(fixtureA.getBody()) > sumImpulseForSaluteDestroy) {
                    salutesForDestroy.add(fixtureA.getBody());
                    salutesMap.put(fixtureA.getBody(), 0f);

                    // The impulse points from the salute's centre to the other body and is scaled
                    // by 100, so a farther body gets a stronger push: a body 2 m to the right and
                    // 1 m above gets (200, 100).
                    Vector2 vector = new Vector2();
                    vector.x = (fixtureB.getBody().getPosition().x - fixtureA.getBody().getPosition().x) * 100f;
                    vector.y = (fixtureB.getBody().getPosition().y - fixtureA.getBody().getPosition().y) * 100f;
                    // Applied at the other body's centre, so it adds no spin; true wakes the body
                    // if it is asleep.
                    fixtureB.getBody().applyLinearImpulse(vector, fixtureB.getBody().getPosition(), true);
                    playSoundDestroyedSalute();
                }
            }
        }
        if (fixtureIsUserData(fixtureB, "salute")) {
            if (fixtureIsCar(fixtureA) && salutesLock.get(fixtureB.getBody())) {
                salutesLock.put(fixtureB.getBody(), false);
            } else if (fixtureIsCar(fixtureA) && !salutesLock.get(fixtureB.getBody())) return;

            if (impulse.getNormalImpulses()[0] > minImpulseForSaluteDestroy) {
                salutesMap.put(fixtureB.getBody(),
                        salutesMap.get(fixtureB.getBody()) + impulse.getNormalImpulses()[0]);

                if (salutesMap.get(fixtureB.getBody()) > sumImpulseForSaluteDestroy) {
                    salutesForDestroy.add(fixtureB.getBody());
                    salutesMap.put(fixtureB.getBody(), 0f);

                    Vector2 vector = new Vector2();
                    vector.x = (fixtureA.getBody().getPosition().x - fixtureB.getBody().getPosition().x) * 100f;
                    vector.y = (fixtureA.getBody().getPosition().y - fixtureB.getBody().getPosition().y) * 100f;
                    fixtureA.getBody().applyLinearImpulse(vector, fixtureA.getBody().getPosition(), true);
                    playSoundDestroyedSalute();
                }
            }
        }
    }

    /**
     * Picks one of six player sounds, since MathUtils.random(1, 6) includes both ends. It is muted
     * once the car is overturned and limited to one sound per second.
     */
    private void playSoundOnContactWithPlayer() {
        if (pref.isSoundEnabled() && !isOverturned) {
            if (sumTimeForSoundPlayer > maxTimeForSoundPlayer) {
                soundContactWithPlayer = MathUtils.random(1, 6);
                Assets.getInstance().playSound("tolik" + soundContactWithPlayer + ".ogg", 0.2f);
                sumTimeForSoundPlayer = 0;
            }
        }
    }

    /**
     * Swing sound, played at most once per 0.5 s.
     */
    private void playSoundSwing() {
        if (pref.isSoundEnabled()) {
            if (sumTimeForSoundSwing > maxTimeForSoundSwing) {
                Assets.getInstance().playSound("swing.ogg", 0.2f);
                sumTimeForSoundSwing = 0f;
            }
        }
    }

    /**
     * One of three cardboard sounds, at most one per second. All cardboard bodies share this
     * timer.
     */
    private void playSoundContactCardboard() {
        if (pref.isSoundEnabled()) {
            if (sumTimeForSoundCardboard > maxTimeForSoundCardboard) {
                soundCardboard = MathUtils.random(1, 3);
                Assets.getInstance().playSound("cardboard" + soundCardboard + ".ogg", 0.4f);
                sumTimeForSoundCardboard = 0f;
            }
        }
    }

    /**
     * One of three ice sounds. A second block breaking within 0.5 s stays silent, although it is
     * still scheduled.
     */
    private void playSoundDestroyedIce() {
        if (pref.isSoundEnabled()) {
            if (sumTimeForSoundIceDestroy > maxTimeForSoundIceDestroy) {
                soundIceDestroyed = MathUtils.random(1, 3);
                Assets.getInstance().playSound("ice" + soundIceDestroyed + ".ogg", 0.4f);
                sumTimeForSoundIceDestroy = 0f;
            }
        }
    }

    /**
     * One of three cone sounds, at most once per second.
     */
    private void playSoundContactCone() {
        if (pref.isSoundEnabled()) {
            if (sumTimeForSoundContactCone > maxTimeForSoundContactCone) {
                soundCone = MathUtils.random(1, 3);
                Assets.getInstance().playSound("cone_winter" + soundCone + ".ogg", 0.2f);
                sumTimeForSoundContactCone = 0f;
            }
        }
    }

    /**
     * One of three ball sounds, at most once per 0.5 s.
     */
    private void playSoundDestroyedBall() {
        if (pref.isSoundEnabled()) {
            if (sumTimeForSoundBallDestroy > maxTimeForSoundBallDestroy) {
                soundBallDestroyed = MathUtils.random(1, 3);
                Assets.getInstance().playSound("ball" + soundBallDestroyed + ".ogg", 0.4f);
                sumTimeForSoundBallDestroy = 0f;
            }
        }
    }

    /**
     * One of three icicle sounds, at most once per 0.5 s.
     */
    private void playSoundDestroyedIcicle() {
        if (pref.isSoundEnabled()) {
            if (sumTimeForSoundIcicleDestroy > maxTimeForSoundIcicleDestroy) {
                soundIcicleDestroyed = MathUtils.random(1, 3);
                Assets.getInstance().playSound("icicle" + soundIcicleDestroyed + ".ogg", 0.4f);
                sumTimeForSoundIcicleDestroy = 0f;
            }
        }
    }

    /**
     * A single salute sound, at most once per 0.5 s.
     */
    private void playSoundDestroyedSalute() {
        if (pref.isSoundEnabled()) {
            if (sumTimeForSoundSaluteDestroy > maxTimeForSoundSaluteDestroy) {
                Assets.getInstance().playSound("salute.ogg", 0.4f);
                sumTimeForSoundSaluteDestroy = 0f;
            }
        }
    }

    /**
     * Returns the live list, not a copy. This class only adds entries, and removing them is left
     * to the caller; the contains checks for pickups read what remains in the list.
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
     * Live list of cardboard1 bodies to remove; a body can appear more than once, as each full sum
     * adds it again.
     */
    public ArrayList<Body> getCardboardsForDestroy1() {
        return cardboardsForDestroy1;
    }

    public ArrayList<Body> getCardboardsForDestroy2() {
        return cardboardsForDestroy2;
    }

    public ArrayList<Body> getCardboardsForDestroy3() {
        return cardboardsForDestroy3;
    }

    public ArrayList<Body> getIcesForDestroy() {
        return icesForDestroy;
    }

    public ArrayList<Body> getBallsForDestroy() {
        return ballsForDestroy;
    }

    public ArrayList<Body> getIciclesForDestroy() {
        return iciclesForDestroy;
    }

    public ArrayList<Body> getSalutesForDestroy() {
        return salutesForDestroy;
    }

    /**
     * Live sum maps. Entries are read and replaced here but never created, so every tracked body
     * must be put in with a starting value first.
     */
    public HashMap<Body, Float> getCardboardsMap1() {
        return cardboardsMap1;
    }

    public HashMap<Body, Float> getCardboardsMap2() {
        return cardboardsMap2;
    }

    public HashMap<Body, Float> getCardboardsMap3() {
        return cardboardsMap3;
    }

    public HashMap<Body, Float> getIcesMap() {
        return icesMap;
    }

    public HashMap<Body, Float> getBallsMap() {
        return ballsMap;
    }

    public HashMap<Body, Float> getIciclesMap() {
        return iciclesMap;
    }

    public HashMap<Body, Float> getSalutesMap() {
        return salutesMap;
    }

    /**
     * Live lock maps. A body put in as true gets the first-touch handling; a body put in as false
     * has car impacts ignored from the start.
     */
    public HashMap<Body, Boolean> getCardboardsLock1() {
        return cardboardsLock1;
    }

    public HashMap<Body, Boolean> getCardboardsLock2() {
        return cardboardsLock2;
    }

    public HashMap<Body, Boolean> getCardboardsLock3() {
        return cardboardsLock3;
    }

    public HashMap<Body, Boolean> getIcesLock() {
        return icesLock;
    }

    public HashMap<Body, Boolean> getBallsLock() {
        return ballsLock;
    }

    public HashMap<Body, Boolean> getIciclesLock() {
        return iciclesLock;
    }

    public HashMap<Body, Boolean> getSalutesLock() {
        return salutesLock;
    }
}
