/*
 * Turns Box2D collisions on the second level into game effects for the car, the ground and level
 * props. beginContact and endContact keep ground-contact counters for the wheels, the carcase and
 * the roof or player, and preSolve records the latest wheel and carcase contact points. postSolve
 * adds up collision impulses on boxes, trolleys and dynamite. Bodies that must disappear are only
 * queued in lists, since Box2D forbids destroying bodies inside its callbacks, and the caller
 * reads those lists through the getters. update must run once per frame to advance the overturn
 * timers, the sound cooldowns and the board sound lock; the fixtureA and fixtureB fields are
 * scratch state rewritten at the start of most contact helpers.
 */
package ru.brasalio.game.levels.level_02;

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

public class MyContactListener_02 extends MyContactListener
		implements ContactListener {

	/** игрок опрокинулся */
	private boolean isOverturned;
	/** время опрокидывания автомобиля (крыша по земле) */
	private int roofVsGround = 0;
	/**
	 * Seconds the roof has been resting on the ground while the car is upside down and slow;
	 * roofVsGround sets it back to 0 in any frame where one condition fails.
	 */
	private float timeRoofVsGround = 0;
	/** время опрокидывания игрока (игрок по земле) */
	private int playerVsGround = 0;
	/**
	 * Same timer for an open car, driven by player contacts instead of roof contacts.
	 */
	private float timePlayerVsGround = 0;
	/** время с прошлого проигрывания звука игрока */
	private float sumTimeForSoundPlayer = 0;
	/**
	 * Each sound has a pair of values: update grows the sum by the frame time until it passes the
	 * cap, and the sound may play only when the sum exceeds the cap, after which the sum returns
	 * to 0. Because the sums start at 0, no sound of a kind plays during its first cap seconds.
	 */
	private float maxTimeForSoundPlayer = 1; // время до нового проигрывания
												// звука игрока
	/** время с прошлого проигрывания звука уничтожения вагонетки */
	private float sumTimeForSoundMillDestroy = 0;
	private float maxTimeForSoundMillDestroy = 0.5f;

	/** время с прошлого проигрывания звука уничтожения ящика */
	private float sumTimeForSoundBoxDestroy = 0;
	private float maxTimeForSoundBoxDestroy = 0.5f;

	/** время с прошлого проигрывания звука взрыва динамита */
	private float sumTimeForSoundDynamite = 0;
	private float maxTimeForSoundDynamite = 0.5f;

	/** время с прошлого проигрывания звука доски */
	private float sumTimeForSoundBoard = 0;
	private float maxTimeForSoundBoard = 0.5f;

	/** время с прошлого проигрывания звука дрели */
	private float sumTimeForSoundDrill = 0;
	private float maxTimeForSoundDrill = 0.5f;

	/** минимальная сила удара, свыше которой удар засчитывается вагонетке */
	private float minImpulseForTrolleyDestroy = 4;
	/** суммарная сила ударов, свыше которой вагонетка уничтожается */
	private float sumImpulseForTrolleyDestroy = 30;
	/**
	 * Box hits count only with a normal impulse above 0.1, and the box is queued once its running
	 * total exceeds 9; e.g. hits from other bodies of 4, 3 and 2.5 give 9.5, so the third hit
	 * destroys it.
	 */
	private float minImpulseForBoxDestroy = 0.1f;
	private float sumImpulseForBoxDestroy = 9;
	/**
	 * A board sound needs a normal impulse above 1.5 and a relative speed over 10 km/h.
	 */
	private float minImpulseForBoard = 1.5f;
	/**
	 * Dynamite needs hits above 1 totalling more than 4; hits of 2.5 and 2 reach 4.5 and set it
	 * off, while a hit of 0.8 adds nothing.
	 */
	private float minImpulseForDynamiteDestroy = 1;
	private float sumImpulseForDynamiteDestroy = 4;
	
	/**
	 * Last randomly chosen variant of each sound, used only to build the file name when that sound
	 * plays.
	 */
	private int soundContactWithPlayer = 1;
	private int soundBoxDestroyed = 1;
	private int soundBoard = 1;

	private GameWorld gameWorld;
	private Auto auto;
	private MyPreferences pref;

	/**
	 * Divisors copied from the car: damage is an impact speed in km/h, or a fixed drill amount,
	 * divided by the matching ratio, so a larger ratio means a sturdier part.
	 */
	private float cFrontDurabilityRatio;
	private float cRearDurabilityRatio;
	private float roofDurabilityRatio;
	private float nitroDurabilityRatio;
	private float baseFrontDurabilityRatio;
	/**
	 * Matched by reference: the first fixture of each wheel body, used by fixtureIsWheel and the
	 * ground-contact checks.
	 */
	private Fixture rearWheelFixture, frontWheelFixture;
	/** массив вагонеток на удаление */
	private ArrayList<Body> trolleyForDestroy;
	/** суммарная сила ударов по вагонетке */
	private HashMap<Body, Float> trolleyMap;
	/**
	 * Each destroyable prop kind has a queue of bodies to remove plus a map from body to
	 * accumulated impulse.
	 */
	private ArrayList<Body> boxesForDestroy;
	/** суммарная сила ударов по ящику */
	private HashMap<Body, Float> boxesMap;
	private ArrayList<Body> dynamiteForDestroy;
	/** суммарная сила ударов по динамиту */
	private HashMap<Body, Float> dynamiteMap;
	/**
	 * true - первый контакт машины с ящиком ещё не засчитан. false -
	 * выставляется при первом контакте машины с ящиком, дальнейшие контакты
	 * машины с ним не учитываются.
	 */
	private HashMap<Body, Boolean> boxesLock;
	/**
	 * trolleyLock has the same one-shot meaning as boxesLock; drillLock is only ever set to true
	 * here, on each drill hit.
	 */
	private HashMap<Body, Boolean> drillLock;
	private HashMap<Body, Boolean> trolleyLock;
	/**
	 * Allows at most one board sound between two update calls: contactWithBoard clears it when a
	 * sound plays and update sets it back.
	 */
	private boolean boardLock;

	/**
	 * Coins and fuel cans already collected; the contains check keeps one pickup from being
	 * counted twice when several car fixtures touch it.
	 */
	private ArrayList<Body> coinsForDestroy, fuelsForDestroy;

	/**
	 * Reads the car from the world at once, so gameWorld must already hold a built Auto whose
	 * wheels each have at least one fixture. The ratios are copied once, so later changes on the
	 * car are not seen here. The two wheel vectors are created here because preSolve writes into
	 * them with set instead of allocating.
	 */
	public MyContactListener_02(GameWorld gameWorld) {
		super();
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

		trolleyForDestroy = new ArrayList<Body>();
		trolleyMap = new HashMap<Body, Float>();
		boxesForDestroy = new ArrayList<Body>();
		boxesMap = new HashMap<Body, Float>();
		dynamiteForDestroy = new ArrayList<Body>();
		dynamiteMap = new HashMap<Body, Float>();
		boxesLock = new HashMap<Body, Boolean>();
		drillLock = new HashMap<Body, Boolean>();
		trolleyLock = new HashMap<Body, Boolean>();
		// true means a board sound is allowed.
		boardLock = true;

		coinsForDestroy = new ArrayList<Body>();
		fuelsForDestroy = new ArrayList<Body>();

		vectorRearWheelVsGround = new Vector2();
		vectorFrontWheelVsGround = new Vector2();
	}

	@Override
	public void beginContact(Contact contact) {
		// Counters rather than plain flags, because a wheel can touch several ground fixtures at
		// once; e.g. touching two ground pieces gives a count of 2, and ending one leaves 1, so
		// the flag stays true.
		if (contactIsRearWheelVsGround(contact))
			isRearWheelVsGround = ++rearWheelVsGroundCount > 0;
		if (contactIsFrontWheelVsGround(contact))
			isFrontWheelVsGround = ++frontWheelVsGroundCount > 0;
		if (contactIsCarcaseVsGround(contact))
			isCarcaseVsGround = ++carcaseVsGroundCount > 0;

		// Pickups are checked for every car, supercar included.
		carVsCoins(contact);
		carVsFuel(contact);
		// A supercar takes no part damage; for other cars the checks below pick only the parts the
		// car actually has.
		if (!auto.isSuperCar()) {
			// With a roof, the roof takes the hits; without one, the player is exposed and only
			// triggers a voice sound.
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
			// The base bumpers take hits only when no c_front part is fitted.
			if (!auto.isCFront())
				contactWithBaseFront(contact);
		}
		// Roof or player ground contacts are counted for every car, because the overturn timers in
		// update also apply to supercars.
		if (auto.isRoof())
			contactRoofVsGround(contact, true);
		else
			contactPlayerVsGround(contact, true);
		// Drill damage is applied only when a contact begins, not on every step it lasts.
		contactWithDrill(contact);
	}

	@Override
	public void endContact(Contact contact) {
		// Mirror of beginContact; the same predicates must match here so that each counter returns
		// to zero.
		if (contactIsRearWheelVsGround(contact))
			isRearWheelVsGround = --rearWheelVsGroundCount > 0;
		if (contactIsFrontWheelVsGround(contact))
			isFrontWheelVsGround = --frontWheelVsGroundCount > 0;
		if (contactIsCarcaseVsGround(contact))
			isCarcaseVsGround = --carcaseVsGroundCount > 0;

		// Uses the car's roof state at the moment the contact ends; it must be the same as at
		// begin for roofVsGround and playerVsGround to balance.
		if (auto.isRoof())
			contactRoofVsGround(contact, false);
		else
			contactPlayerVsGround(contact, false);
	}

	/**
	 * Package-visible ground state: the flags come from the counters, the points and fixtures from
	 * preSolve.
	 */
	boolean isRearWheelVsGround, isFrontWheelVsGround, isCarcaseVsGround;
	private int rearWheelVsGroundCount, frontWheelVsGroundCount, carcaseVsGroundCount;
	Vector2 vectorRearWheelVsGround, vectorFrontWheelVsGround,
			vectorCarcaseVsGround;
	Fixture fixtureARearWheelVsGround, fixtureBRearWheelVsGround,
			fixtureAFrontWheelVsGround, fixtureBFrontWheelVsGround,
			fixtureACarcaseVsGround, fixtureBCarcaseVsGround;

	/**
	 * Only the first manifold point is kept. Rear and front points are copied into the vectors
	 * made in the constructor, so those must exist before the first step. The carcase point is
	 * stored as a new copy of the returned vector.
	 */
	@Override
	public void preSolve(Contact con, Manifold mnfld) {
		// preSolve runs on every solver step in which the contact touches, so the stored points
		// follow the wheel as it rolls.
		if (contactIsRearWheelVsGround(con)) {
			fixtureARearWheelVsGround = con.getFixtureA();
			fixtureBRearWheelVsGround = con.getFixtureB();
			vectorRearWheelVsGround.set(con.getWorldManifold().getPoints()[0]);
		}
		if (contactIsFrontWheelVsGround(con)) {
			fixtureAFrontWheelVsGround = con.getFixtureA();
			fixtureBFrontWheelVsGround = con.getFixtureB();
			vectorFrontWheelVsGround.set(con.getWorldManifold().getPoints()[0]);
		}
		if (contactIsCarcaseVsGround(con)) {
			fixtureACarcaseVsGround = con.getFixtureA();
			fixtureBCarcaseVsGround = con.getFixtureB();
			vectorCarcaseVsGround = new Vector2(con.getWorldManifold().getPoints()[0]);
		}
	}

	@Override
	public void postSolve(Contact con, ContactImpulse ci) {
		// postSolve supplies the impulses the solver applied, which are the units of the prop
		// totals; each handler reads only normal impulse 0.
		contactWithBox(con, ci);
		contactWithTrolley(con, ci);
		contactWithDynamite(con, ci);
		contactWithBoard(con, ci);
	}

	@Override
	public void update(float deltaTime) {
		roofVsGround(deltaTime);
		playerVsGround(deltaTime);
		// The board lock reopens on each call, so the board sound can play again in the next batch
		// of contacts.
		boardLock = true;
		// Each cooldown grows only while it is below its cap, so it stops just past the cap
		// instead of growing without bound.
		if (sumTimeForSoundPlayer < maxTimeForSoundPlayer)
			sumTimeForSoundPlayer += deltaTime;
		if (sumTimeForSoundMillDestroy < maxTimeForSoundMillDestroy)
			sumTimeForSoundMillDestroy += deltaTime;
		if (sumTimeForSoundBoxDestroy < maxTimeForSoundBoxDestroy)
			sumTimeForSoundBoxDestroy += deltaTime;
		if (sumTimeForSoundDynamite < maxTimeForSoundDynamite)
			sumTimeForSoundDynamite += deltaTime;
		if (sumTimeForSoundBoard < maxTimeForSoundBoard)
			sumTimeForSoundBoard += deltaTime;
		if (sumTimeForSoundDrill < maxTimeForSoundDrill)
			sumTimeForSoundDrill += deltaTime;
	}

	/**
	 * The car counts as upside down when the roof touches ground, both wheel bodies are above the
	 * player's head and the carcase moves slower than 10 km/h, about 2.78 m/s. After more than 1
	 * s, or 2 s for a supercar, the roof durability is set to 0; at 60 frames per second a normal
	 * car needs just over 60 such frames in a row.
	 */
	private void roofVsGround(float deltaTime) {
		// если автомобиль с крышей
		if ((auto.isRoof() && roofVsGround > 0
				&& rearWheelFixture.getBody().getPosition().y > auto
						.getPlayerHead().getPosition().y && frontWheelFixture
				.getBody().getPosition().y > auto.getPlayerHead().getPosition().y && (auto
				.getCarcase().getLinearVelocity().len() * 3.6f) < 10)) {
			timeRoofVsGround += deltaTime;
			// если обычный автомобиль
			if (!auto.isSuperCar() && timeRoofVsGround > 1)
				gameWorld.setRoofDurability(0f);
			// если суперкар
			else if (auto.isSuperCar() && timeRoofVsGround > 2)
				gameWorld.setRoofDurability(0f);
		} else
			timeRoofVsGround = 0;
	}

	/**
	 * Same test for an open car using player contacts. Once more than 1 s has passed, it reports
	 * overturned to the world and sets isOverturned, which nothing here clears, so it fires only
	 * once and also silences the player's voice sounds.
	 */
	private void playerVsGround(float deltaTime) {
		// если автомобиль без крыши
		if (!auto.isRoof() && isOverturned == false
				&& playerVsGround > 0
				&& rearWheelFixture.getBody().getPosition().y > auto
						.getPlayerHead().getPosition().y
				&& frontWheelFixture.getBody().getPosition().y > auto
						.getPlayerHead().getPosition().y
				&& (auto.getCarcase().getLinearVelocity().len() * 3.6f) < 10) {
			timePlayerVsGround += deltaTime;
			if (timePlayerVsGround > 1) {
				gameWorld.setOverturned(true);
				isOverturned = true;
			}
		} else
			timePlayerVsGround = 0;
	}

	/** Если есть метка совпадение */
	private boolean fixtureIsUserData(Fixture fixture, String str) {
		// Compares with equals, so a tag must match exactly and case-sensitively; a fixture with
		// no tag never matches.
		return (fixture.getUserData() != null && fixture.getUserData().equals(
				str));
	}

	/**
	 * Исключаются фикстуры без метки и с метками монет, заправки и ограничителя
	 */
	private boolean fixtureExclude(Fixture fixture) {
		// Returns false for untagged fixtures, so collisions with them never damage parts or
		// trigger player sounds.
		return (fixture.getUserData() != null
				&& !fixture.getUserData().equals("coin")
				&& !fixture.getUserData().equals("fuel") && !fixture
				.getUserData().equals("limiter"));
	}

	private boolean fixtureIsCar(Fixture fixture) {
		// Any fixture on the carcase body counts, not just its main shape, plus exactly the two
		// stored wheel fixtures.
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

	private boolean fixtureIsSteel(Fixture fixture) {
		return fixture.getBody().equals(auto.getCarcase());
	}

	private boolean fixtureIsGround(Fixture fixture) {
		// Ground is tagged on the body, not the fixture, so every fixture of a ground body
		// matches.
		return (fixture.getBody().getUserData() != null && fixture.getBody()
				.getUserData().equals("ground"));
	}

	/**
	 * Проверка на тэг игрока и на тэг объектов, на который игрок может
	 * приземлиться
	 */
	private boolean playerIsOverturned(String str, Fixture fixtureA,
			Fixture fixtureB) {
		// Checks both orders because Box2D sets no order for fixtures A and B: true when one side
		// carries the tag and the other is ground or one of the tagged surfaces a flipped car can
		// rest on.
		return (fixtureIsUserData(fixtureA, str) && (fixtureIsGround(fixtureB)
				|| fixtureIsUserData(fixtureB, "trolley")
				|| fixtureIsUserData(fixtureB, "springboard")
				|| fixtureIsUserData(fixtureB, "gear")
				|| fixtureIsUserData(fixtureB, "stone") || fixtureIsUserData(
					fixtureB, "board")))
				|| (fixtureIsUserData(fixtureB, str) && (fixtureIsGround(fixtureA)
						|| fixtureIsUserData(fixtureA, "trolley")
						|| fixtureIsUserData(fixtureA, "springboard")
						|| fixtureIsUserData(fixtureA, "gear")
						|| fixtureIsUserData(fixtureA, "stone") || fixtureIsUserData(
							fixtureA, "board")));
	}

	/**
	 * Сравнение, превышает ли относительная скорость тел контакта заданную.
	 * 
	 * @param con
	 *            объекты контакта
	 * @param xKmh
	 *            скорость в км/ч
	 * @return true - если скорость выше, иначе false
	 */
	private boolean ifSpeedOverX(Contact con, float xKmh) {
		// The length of the velocity difference in m/s times 3.6 gives km/h; e.g. 4 m/s against a
		// resting body is 14.4 km/h, which passes a 10 km/h test.
		return ((con.getFixtureA().getBody().getLinearVelocity().sub(con
				.getFixtureB().getBody().getLinearVelocity()).len() * 3.6f) > xKmh);
	}

	private Fixture fixtureA, fixtureB;

	private void carVsFuel(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();

		// Both orders are tested, and the contains check on the queue means each can refuels the
		// car only once, even if several car fixtures touch it.
		if (fixtureIsUserData(fixtureA, "fuel")
				&& fixtureIsCar(fixtureB)
				&& (!fuelsForDestroy.contains(fixtureA.getBody()))) {
			fuelsForDestroy.add(fixtureA.getBody());
			// Disabling the contact keeps the can from acting as a solid obstacle for the car.
			con.setEnabled(false);
			gameWorld.refueled();
		}
		if (fixtureIsUserData(fixtureB, "fuel")
				&& fixtureIsCar(fixtureA)
				&& (!fuelsForDestroy.contains(fixtureB.getBody()))) {
			fuelsForDestroy.add(fixtureB.getBody());
			con.setEnabled(false);
			gameWorld.refueled();
		}
	}

	private void carVsCoins(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();

		// Each new coin adds 1 to the service's earned total and plays the coin sound if sound is
		// enabled.
		if (fixtureIsUserData(fixtureA, "coin") && fixtureIsCar(fixtureB)
				&& (!coinsForDestroy.contains(fixtureA.getBody()))) {
			coinsForDestroy.add(fixtureA.getBody());
			gameWorld.getService().setEarnedCoin(
					gameWorld.getService().getEarnedCoin() + 1);
			con.setEnabled(false);
			if (pref.isSoundEnabled())
				Assets.getInstance().playSound("coin.ogg", 0.4f);
		}
		if (fixtureIsUserData(fixtureB, "coin") && fixtureIsCar(fixtureA)
				&& (!coinsForDestroy.contains(fixtureB.getBody()))) {
			coinsForDestroy.add(fixtureB.getBody());
			gameWorld.getService().setEarnedCoin(
					gameWorld.getService().getEarnedCoin() + 1);
			con.setEnabled(false);
			if (pref.isSoundEnabled())
				Assets.getInstance().playSound("coin.ogg", 0.4f);
		}
	}

	/** Контакт игрока с препятствием */
	private void contactWithPlayer(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// Voice sound when the player fixture hits a tagged obstacle at a relative speed over 10
		// km/h; playSoundOnContactWithPlayer limits how often it plays.
		if (fixtureIsUserData(fixtureA, "player")
				&& (fixtureExclude(fixtureB))
				&& ifSpeedOverX(con, 10)) {
			playSoundOnContactWithPlayer();
		}
		if (fixtureIsUserData(fixtureB, "player")
				&& (fixtureExclude(fixtureA))
				&& ifSpeedOverX(con, 10)) {
			playSoundOnContactWithPlayer();
		}
	}

	/** Контакт бамперов обычной машины с препятствием */
	private void contactWithBaseFront(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// Both fixtures must pass fixtureExclude, so hits on untagged bodies, coins, fuel or
		// limiters cost nothing.
		if ((fixtureIsUserData(fixtureA, "base_front")
				|| fixtureIsUserData(fixtureB, "base_front")
				|| fixtureIsUserData(fixtureA, "base_rear") || fixtureIsUserData(
					fixtureB, "base_rear"))
				&& (fixtureExclude(fixtureA))
				&& (fixtureExclude(fixtureB))) {
			// Damage starts only above 15 km/h and then equals the whole relative speed divided by
			// the ratio; e.g. 5 m/s is 18 km/h, and with a ratio of 2 the bumper loses 9. The
			// speed is computed again for the subtraction.
			if (fixtureA
					.getBody()
					.getLinearVelocity()
					.sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 15)
				gameWorld
						.setBaseFrontDurability(gameWorld
								.getBaseFrontDurability()
								- (fixtureA.getBody().getLinearVelocity()
										.sub(fixtureB.getBody()
												.getLinearVelocity()).len() * 3.6f)
								/ baseFrontDurabilityRatio);
		}
	}

	private void contactWithNitro(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		if ((fixtureIsUserData(fixtureA, "nitro") || fixtureIsUserData(
				fixtureB, "nitro"))
				&& (fixtureExclude(fixtureA))
				&& (fixtureExclude(fixtureB))) {
			// Same rule as the base bumper: above 15 km/h, the nitro loses the speed in km/h
			// divided by nitroDurabilityRatio.
			if (fixtureA
					.getBody()
					.getLinearVelocity()
					.sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 15)
				gameWorld.setNitroDurability(gameWorld.getNitroDurability()
						- (fixtureA.getBody().getLinearVelocity()
								.sub(fixtureB.getBody().getLinearVelocity())
								.len() * 3.6f) / nitroDurabilityRatio);
		}
	}

	private void contactWithCRear(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		if ((fixtureIsUserData(fixtureA, "c_rear") || fixtureIsUserData(
				fixtureB, "c_rear"))
				&& (fixtureExclude(fixtureA))
				&& (fixtureExclude(fixtureB))) {
			// Any nonzero relative speed costs durability here, unlike the 15 km/h floor for
			// bumpers and nitro; e.g. 10 km/h with a ratio of 5 costs 2.
			if (fixtureA
					.getBody()
					.getLinearVelocity()
					.sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0)
				gameWorld.setCRearDurability(gameWorld.getCRearDurability()
						- (fixtureA.getBody().getLinearVelocity()
								.sub(fixtureB.getBody().getLinearVelocity())
								.len() * 3.6f) / cRearDurabilityRatio);
		}
	}

	private void contactWithRoof(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		if ((fixtureIsUserData(fixtureA, "roof") || fixtureIsUserData(fixtureB,
				"roof"))
				&& (fixtureExclude(fixtureA))
				&& (fixtureExclude(fixtureB))) {
			// Same formula for the roof, using roofDurabilityRatio.
			if (fixtureA
					.getBody()
					.getLinearVelocity()
					.sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0)
				gameWorld.setRoofDurability(gameWorld.getRoofDurability()
						- (fixtureA.getBody().getLinearVelocity()
								.sub(fixtureB.getBody().getLinearVelocity())
								.len() * 3.6f) / roofDurabilityRatio);
		}
	}

	private void contactWithCFront(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		if ((fixtureIsUserData(fixtureA, "c_front") || fixtureIsUserData(
				fixtureB, "c_front"))
				&& (fixtureExclude(fixtureA))
				&& (fixtureExclude(fixtureB))) {
			// Same formula for the c_front part, using cFrontDurabilityRatio.
			if (fixtureA
					.getBody()
					.getLinearVelocity()
					.sub(fixtureB.getBody().getLinearVelocity()).len() * 3.6f > 0)
				gameWorld.setCFrontDurability(gameWorld.getCFrontDurability()
						- (fixtureA.getBody().getLinearVelocity()
								.sub(fixtureB.getBody().getLinearVelocity())
								.len() * 3.6f) / cFrontDurabilityRatio);
		}
	}

	/** Проверка контактов кузова с землёй */
	private boolean contactIsCarcaseVsGround(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// Any fixture on the carcase body against any ground fixture, in either order.
		return ((fixtureIsSteel(fixtureA)) && (fixtureIsGround(fixtureB)))
				|| ((fixtureIsSteel(fixtureB)) && (fixtureIsGround(fixtureA)));
	}

	/** Проверка контактов заднего колеса с землёй */
	private boolean contactIsRearWheelVsGround(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		return ((fixtureIsRearWheel(fixtureA)) && (fixtureIsGround(fixtureB)))
				|| ((fixtureIsRearWheel(fixtureB)) && (fixtureIsGround(fixtureA)));
	}

	/** Проверка контактов переднего колеса с землёй */
	private boolean contactIsFrontWheelVsGround(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		return ((fixtureIsFrontWheel(fixtureA)) && (fixtureIsGround(fixtureB)))
				|| ((fixtureIsFrontWheel(fixtureB)) && (fixtureIsGround(fixtureA)));
	}

	/**
	 * Подсчёт контактов крыши с землёй (если крыша на месте)
	 * 
	 * @param ifTrue
	 * <p>
	 *            true если начало контакта
	 *            <p>
	 *            false если конец контакта
	 */
	private void contactRoofVsGround(Contact con, boolean ifTrue) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// The matching end call takes the count back down, so a positive count means the roof
		// touches ground or a resting surface right now.
		if (playerIsOverturned("roof", fixtureA, fixtureB)) {
			if (ifTrue)
				roofVsGround++;
			else
				roofVsGround--;
		}
	}

	/**
	 * Подсчёт контактов игрока с землёй (если крыши нет)
	 * 
	 * @param ifTrue
	 * <p>
	 *            true если начало контакта
	 *            <p>
	 *            false если конец контакта
	 */
	private void contactPlayerVsGround(Contact con, boolean ifTrue) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// Same counting for the player fixture, used when the car has no roof.
		if (playerIsOverturned("player", fixtureA, fixtureB)) {
			if (ifTrue)
				playerVsGround++;
			else
				playerVsGround--;
		}
	}

	/**
	 * Проверка контактов с ящиком. Если суммарная сила ударов превысит
	 * порог, то ящик будет удалён
	 */
	private void contactWithBox(Contact con, ContactImpulse ci) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// Only the first car contact with a box counts: the lock flips to false and that impulse
		// is added. Later car contacts return from the whole method, so the check on the other
		// fixture is skipped too, while hits from other bodies always count.
		if (fixtureIsUserData(fixtureA, "box")) { // проверять, есть ли метка у
													// ящика
			if (fixtureIsCar(fixtureB) && boxesLock.get(fixtureA.getBody())) {
				boxesLock.put(fixtureA.getBody(), false);
			} else if (fixtureIsCar(fixtureB)
					&& !boxesLock.get(fixtureA.getBody())) {
				return;
			}
			if (ci.getNormalImpulses()[0] > minImpulseForBoxDestroy) {
				boxesMap.put(
						fixtureA.getBody(),
						boxesMap.get(fixtureA.getBody())
								+ ci.getNormalImpulses()[0]);
				if (boxesMap.get(fixtureA.getBody()) > sumImpulseForBoxDestroy) {
					boxesForDestroy.add(fixtureA.getBody());
					// The total goes back to 0, so further hits must build up the whole threshold
					// again before the box can be queued a second time.
					boxesMap.put(fixtureA.getBody(), 0f);
					playSoundDestroyedBox();
				}
			}
		}
		if (fixtureIsUserData(fixtureB, "box")) { // проверять, есть ли метка у
													// ящика
			if (fixtureIsCar(fixtureA) && boxesLock.get(fixtureB.getBody())) {
				boxesLock.put(fixtureB.getBody(), false);
			} else if (fixtureIsCar(fixtureA)
					&& !boxesLock.get(fixtureB.getBody())) {
				return;
			}
			if (ci.getNormalImpulses()[0] > minImpulseForBoxDestroy) {
				boxesMap.put(
						fixtureB.getBody(),
						boxesMap.get(fixtureB.getBody())
								+ ci.getNormalImpulses()[0]);
				if (boxesMap.get(fixtureB.getBody()) > sumImpulseForBoxDestroy) {
					boxesForDestroy.add(fixtureB.getBody());
					boxesMap.put(fixtureB.getBody(), 0f);
					playSoundDestroyedBox();
				}
			}
		}
	}

	private void contactWithDrill(Contact con) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// дрель наносит урон
		if (fixtureIsUserData(fixtureA, "drill")
				&& (fixtureIsCar(fixtureB) || fixtureIsUserData(fixtureB,
						"player"))) {
			drillLock.put(fixtureA.getBody(), true);
			playSoundContactWithDrill();
			if (!auto.isSuperCar()) {
				if (auto.isRoof())
					gameWorld.setRoofDurability(gameWorld.getRoofDurability()
							- 50 / roofDurabilityRatio);
				else if (auto.isCFront())
					gameWorld.setCFrontDurability(gameWorld
							.getCFrontDurability() - 150 / cFrontDurabilityRatio);
				else
					gameWorld.setBaseFrontDurability(gameWorld
							.getBaseFrontDurability() - 200
							/ baseFrontDurabilityRatio);
			}
		}
		if (fixtureIsUserData(fixtureB, "drill")
				&& (fixtureIsCar(fixtureA) || fixtureIsUserData(fixtureA,
						"player"))) {
			drillLock.put(fixtureB.getBody(), true);
			playSoundContactWithDrill();
			if (!auto.isSuperCar()) {
				if (auto.isRoof())
					gameWorld.setRoofDurability(gameWorld.getRoofDurability()
							- 50 / roofDurabilityRatio);
				else if (auto.isCFront())
					gameWorld.setCFrontDurability(gameWorld
							.getCFrontDurability() - 150 / cFrontDurabilityRatio);
				else
					gameWorld.setBaseFrontDurability(gameWorld
							.getBaseFrontDurability() - 200
							/ baseFrontDurabilityRatio);
			}
		}

	}

	/**
	 * Для проверки контактов машины с вагонеткой. Если суммарная сила ударов
	 * превысит порог, то вагонетка будет удалена
	 */
	private void contactWithTrolley(Contact con, ContactImpulse ci) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// Unlike boxes, only car hits count toward a trolley, and each counted hit must exceed 4.
		// The lock admits only the first car postSolve, so an impulse of 31 queues the trolley at
		// once, while a first impulse of 20 leaves the total at 20 until the lock is true again.
		if (fixtureIsUserData(fixtureA, "trolley") && fixtureIsCar(fixtureB)) {
			if (fixtureIsCar(fixtureB) && trolleyLock.get(fixtureA.getBody())) {
				trolleyLock.put(fixtureA.getBody(), false);
			} else if (fixtureIsCar(fixtureB)
					&& !trolleyLock.get(fixtureA.getBody())) {
				return;
			}
			// postSolve repeats on every step of a contact, and the lock is what stops one long
			// push from adding up.
			if (ci.getNormalImpulses()[0] > minImpulseForTrolleyDestroy) {
				trolleyMap.put(
						fixtureA.getBody(),
						trolleyMap.get(fixtureA.getBody())
								+ ci.getNormalImpulses()[0]);
				if (trolleyMap.get(fixtureA.getBody()) > sumImpulseForTrolleyDestroy) {
					trolleyForDestroy.add(fixtureA.getBody());
					trolleyMap.put(fixtureA.getBody(), 0f);
					playSoundDestroyedTrolley();
				}
			}
		}
		if (fixtureIsUserData(fixtureB, "trolley") && fixtureIsCar(fixtureA)) {
			if (fixtureIsCar(fixtureA) && trolleyLock.get(fixtureB.getBody())) {
				trolleyLock.put(fixtureB.getBody(), false);
			} else if (fixtureIsCar(fixtureA)
					&& !trolleyLock.get(fixtureB.getBody())) {
				return;
			}
			if (ci.getNormalImpulses()[0] > minImpulseForTrolleyDestroy) {
				trolleyMap.put(
						fixtureB.getBody(),
						trolleyMap.get(fixtureB.getBody())
								+ ci.getNormalImpulses()[0]);
				if (trolleyMap.get(fixtureB.getBody()) > sumImpulseForTrolleyDestroy) {
					trolleyForDestroy.add(fixtureB.getBody());
					trolleyMap.put(fixtureB.getBody(), 0f);
					playSoundDestroyedTrolley();
				}
			}
		}
	}

	/**
	 * Для проверки контактов с динамитом. Суммарные удары уничтожают динамит
	 * и отбрасывают второе тело контакта
	 */
	private void contactWithDynamite(Contact con, ContactImpulse ci) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// Hits from any body count, with no lock. Once the total passes 4, the other body is
		// pushed away from the dynamite with 50 times the offset between the centres; e.g. an
		// offset of (1, 0.5) gives an impulse of (50, 25), so bodies farther away are thrown
		// harder.
		if (fixtureIsUserData(fixtureA, "dynamite")) {
			if (ci.getNormalImpulses()[0] > minImpulseForDynamiteDestroy) {
				dynamiteMap.put(
						fixtureA.getBody(),
						dynamiteMap.get(fixtureA.getBody())
								+ ci.getNormalImpulses()[0]);
				if (dynamiteMap.get(fixtureA.getBody()) > sumImpulseForDynamiteDestroy) {
					dynamiteForDestroy.add(fixtureA.getBody());
					dynamiteMap.put(fixtureA.getBody(), 0f);
					Vector2 vector = new Vector2();
					vector.x = (fixtureB.getBody().getPosition().x - fixtureA
							.getBody().getPosition().x) * 50;
					vector.y = (fixtureB.getBody().getPosition().y - fixtureA
							.getBody().getPosition().y) * 50;
					// Applying an impulse inside postSolve is allowed because Box2D only locks
					// creating and destroying bodies during the step; the final true wakes the
					// body.
					fixtureB.getBody().applyLinearImpulse(vector,
							fixtureB.getBody().getPosition(), true);
					playSoundDestroyedDynamite();
				}
			}
		}
		if (fixtureIsUserData(fixtureB, "dynamite")) {
			if (ci.getNormalImpulses()[0] > minImpulseForDynamiteDestroy) {
				dynamiteMap.put(
						fixtureB.getBody(),
						dynamiteMap.get(fixtureB.getBody())
								+ ci.getNormalImpulses()[0]);
				if (dynamiteMap.get(fixtureB.getBody()) > sumImpulseForDynamiteDestroy) {
					dynamiteForDestroy.add(fixtureB.getBody());
					dynamiteMap.put(fixtureB.getBody(), 0f);
					Vector2 vector = new Vector2();
					vector.x = (fixtureA.getBody().getPosition().x - fixtureB
							.getBody().getPosition().x) * 50;
					vector.y = (fixtureA.getBody().getPosition().y - fixtureB
							.getBody().getPosition().y) * 50;
					fixtureA.getBody().applyLinearImpulse(vector,
							fixtureA.getBody().getPosition(), true);
					playSoundDestroyedDynamite();
				}
			}
		}
	}

	/** Звук удара о доску, не чаще одного раза за кадр */
	private void contactWithBoard(Contact con, ContactImpulse ci) {
		fixtureA = con.getFixtureA();
		fixtureB = con.getFixtureB();
		// The lock lets only the first qualifying board hit since the last update play, and later
		// hits in that interval are ignored even after the cooldown has passed.
		if ((fixtureIsUserData(fixtureA, "board") == true) && boardLock == true
				&& ifSpeedOverX(con, 10)
				&& ci.getNormalImpulses()[0] > minImpulseForBoard){
			boardLock = false;
			playSoundBoard();
		}
		if ((fixtureIsUserData(fixtureB, "board") == true) && boardLock == true
				&& ifSpeedOverX(con, 10)
				&& ci.getNormalImpulses()[0] > minImpulseForBoard) {
			boardLock = false;
			playSoundBoard();
		}
	}

	/* <------------- методы звуков --------------> */

	private void playSoundOnContactWithPlayer() {
		// Silent once the player is overturned; otherwise it picks one of six voice clips,
		// inclusive 1 to 6, and restarts the 1 s cooldown.
		if (pref.isSoundEnabled() && isOverturned == false
				&& sumTimeForSoundPlayer > maxTimeForSoundPlayer) {
			soundContactWithPlayer = MathUtils.random(1, 6);
			Assets.getInstance().playSound("tolik" + soundContactWithPlayer + ".ogg",
					0.2f);
			sumTimeForSoundPlayer = 0;
		}
	}

	private void playSoundDestroyedTrolley() {
		// Plays only when sound is enabled and more than 0.5 s have passed since the last one, so
		// several trolleys destroyed together give one sound.
		if (pref.isSoundEnabled()
				&& sumTimeForSoundMillDestroy > maxTimeForSoundMillDestroy) {
			Assets.getInstance().playSound("trolley_destroy.ogg", 0.4f);
			sumTimeForSoundMillDestroy = 0;
		}
	}

	private void playSoundDestroyedBox() {
		if (pref.isSoundEnabled()
				&& sumTimeForSoundBoxDestroy > maxTimeForSoundBoxDestroy) {
			// Picks one of four clips, inclusive 1 to 4.
			soundBoxDestroyed = MathUtils.random(1, 4);
			Assets.getInstance().playSound("box_destroy"+soundBoxDestroyed+".ogg",
					0.2f);
			sumTimeForSoundBoxDestroy = 0;
		}
	}

	private void playSoundDestroyedDynamite() {
		if (pref.isSoundEnabled()
				&& sumTimeForSoundDynamite > maxTimeForSoundDynamite) {
			Assets.getInstance().playSound("dynamite.ogg", 0.5f);
			sumTimeForSoundDynamite = 0;
		}
	}

	private void playSoundContactWithDrill() {
		if (pref.isSoundEnabled()
				&& sumTimeForSoundDrill > maxTimeForSoundDrill) {
			Assets.getInstance().playSound("drill.ogg", 0.3f);
			sumTimeForSoundDrill = 0;
		}
	}

	private void playSoundBoard() {
		if (pref.isSoundEnabled()
				&& sumTimeForSoundBoard > maxTimeForSoundBoard) {
			// Picks one of three clips, inclusive 1 to 3.
			soundBoard = MathUtils.random(1, 3);
			Assets.getInstance().playSound("board"+soundBoard+".ogg", 0.2f);
			sumTimeForSoundBoard = 0;
		}
	}

	/* <------- геттеры --------> */

	/** bodies of coins for destroy */
	@Override
	public ArrayList<Body> getCoinsForDestroy() {
		// Returns the live list, so the code that removes the bodies can clear it while this
		// listener keeps adding to the same object.
		return coinsForDestroy;
	}

	@Override
	public ArrayList<Body> getFuelsForDestroy() {
		return fuelsForDestroy;
	}

	/** bodies of trolley for destroy */
	public ArrayList<Body> getTrolleyForDestroy() {
		return trolleyForDestroy;
	}

	/**
	 * Live maps, so entries can be added or reset from outside; the contact handlers expect an
	 * entry for every body of that kind.
	 */
	public HashMap<Body, Float> getTrolleyMap() {
		return trolleyMap;
	}

	/** bodies of dynamite for destroy */
	public ArrayList<Body> getDynamiteForDestroy() {
		return dynamiteForDestroy;
	}

	/** bodies of box for destroy */
	public ArrayList<Body> getBoxesForDestroy() {
		return boxesForDestroy;
	}

	public HashMap<Body, Float> getBoxesMap() {
		return boxesMap;
	}

	public HashMap<Body, Float> getDynamiteMap() {
		return dynamiteMap;
	}

	/**
	 * Setting a lock back to true lets the next car contact with that body count again.
	 */
	public HashMap<Body, Boolean> getBoxesLock() {
		return boxesLock;
	}

	public HashMap<Body, Boolean> getDrillLock() {
		return drillLock;
	}

	public HashMap<Body, Boolean> getTrolleyLock() {
		return trolleyLock;
	}
}
