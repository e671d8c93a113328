package ru.brasalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_01.Level_01;
import ru.brasalio.game.levels.level_01.MyContactListener_01;
import ru.brasalio.game.levels.level_01.parts.RoadPart1;
import ru.brasalio.game.vehicles.Auto;
import ru.brasalio.screens.game_screen.GameScreen;
import ru.brasalio.screens.game_screen.stage.Joystick;

/** Races driven through the Joystick's buttons and the keys; one program for all of them. */
class DrivingTest {

    private static GameHarness game;

    @BeforeAll
    static void start() throws Exception {
        game = GameHarness.start();
        game.run(() -> {
            MyPreferences pref = MyPreferences.getInstance();
            for (int n = 2; n <= 7; n++) {
                pref.setUnlockLevel(n, true);
                pref.setUnlockCar(n, true);
            }
            // Car 1 has bought nitro; cars 4 and 6 the strongest parts (the least damage a hit).
            pref.setNitroAvailableLevel(1, 1);
            pref.setNitroCurrentLevel(1, 1);
            for (int car : new int[]{4, 6}) {
                pref.setDurabilityAvailableLevel(car, 7);
                pref.setDurabilityCurrentLevel(car, 7);
            }
        });
        game.restart();
    }

    @AfterAll
    static void close() throws Exception {
        game.close();
    }

    @Test
    void gasBrakeReverseAndNitroDriveTheCarByJoystickAndByKeysBurningFuelWithTheCameraFollowing() throws Exception {
        GameWorld world = race(1, 1);
        Joystick joystick = GameHarness.field(world, "joystick");
        Body carcase = world.getAuto().getCarcase();
        float idleBurn = fuelBurnt(world, 1000);

        for (boolean keys : new boolean[]{false, true}) {
            String way = keys ? "keys" : "joystick";
            float x = game.call(() -> carcase.getPosition().x);
            hold(joystick, keys, "isGasTouch", GLFW.GLFW_KEY_RIGHT, true);
            float gasBurn = fuelBurnt(world, 1500);
            assertTrue(game.call(() -> carcase.getPosition().x) > x + 2, way);
            assertTrue(gasBurn > idleBurn + 0.5f, way + ": fuel burnt by gas " + gasBurn + "/s, idle " + idleBurn + "/s");
            // The camera keeps zoom² ahead of the car.
            OrthographicCamera camera = world.getCamera();
            assertEquals(0, game.call(() -> camera.position.x - carcase.getPosition().x - camera.zoom * camera.zoom), 0.01f, way);

            hold(joystick, keys, "isGasTouch", GLFW.GLFW_KEY_RIGHT, false);
            float speed = game.call(() -> carcase.getLinearVelocity().x);
            hold(joystick, keys, "isStopTouch", GLFW.GLFW_KEY_DOWN, true);
            game.frames(5);
            assertTrue(game.call(() -> world.getAuto().getFrontWheel().isFixedRotation()), way);
            game.waitFor(() -> carcase.getLinearVelocity().x < speed / 2, 5);
            hold(joystick, keys, "isStopTouch", GLFW.GLFW_KEY_DOWN, false);
            game.frames(2);
            assertFalse(game.call(() -> world.getAuto().getFrontWheel().isFixedRotation()), way);

            hold(joystick, keys, "isReverseTouch", GLFW.GLFW_KEY_LEFT, true);
            game.waitFor(() -> carcase.getLinearVelocity().x < -1, 5);
            hold(joystick, keys, "isReverseTouch", GLFW.GLFW_KEY_LEFT, false);

            float nitro = game.call(() -> GameHarness.<Float>field(world, "nitroValue"));
            hold(joystick, keys, "isNitroTouch", GLFW.GLFW_KEY_SPACE, true);
            game.waitFor(() -> GameHarness.<Float>field(world, "nitroValue") < nitro - 2, 5);
            hold(joystick, keys, "isNitroTouch", GLFW.GLFW_KEY_SPACE, false);
        }
    }

    @Test
    void coinsRaiseTheHudFigureCanistersRefillTheTankAndHitsDamageAndBreakOffParts() throws Exception {
        GameWorld world = race(7, 7);
        Auto auto = world.getAuto();
        Map<Float, String> hud = hudRows();
        float coinRow = game.call(() -> GameHarness.<Image>field(GameHarness.field(game.screen(), "gameHUD"), "coin").getY() + 30);
        game.frames(2);
        int total = game.call(() -> world.getService().getTotalCoin());
        assertEquals(String.valueOf(total), hud.get(coinRow));

        // Drive on until a canister has refilled the tank (the fuel jumped back up) and a part is off.
        float[] fuel = {Float.MAX_VALUE, 0};
        game.key(GLFW.GLFW_KEY_RIGHT, true);
        game.waitFor(() -> {
            if (fuel[1] == 0 && world.getFuelValue() > fuel[0] + 5) fuel[1] = world.getFuelValue();
            fuel[0] = Math.min(fuel[0], world.getFuelValue());
            return fuel[1] > 0 && (!auto.isCFront() || !auto.isCRear() || !auto.isRoof());
        }, 40);
        game.key(GLFW.GLFW_KEY_RIGHT, false);
        game.frames(2);

        assertEquals(auto.getFuelValue(), fuel[1], 1, "refilled to the full tank");
        int earned = game.call(() -> world.getService().getEarnedCoin());
        assertTrue(earned > 0);
        assertEquals(String.valueOf(total + earned), hud.get(coinRow));
        // The part broke off because hits wore its durability down to 0.
        assertTrue(game.call(() -> !auto.isCFront() && world.getCFrontDurability() <= 0
                || !auto.isCRear() && world.getCRearDurability() <= 0 || !auto.isRoof() && world.getRoofDurability() <= 0));
    }

    /** Roof on the road for 1 s: the roof is crushed (durability 0, the roof off), then the player lies on the road. */
    @Test
    void anOverturnedCarEndsTheRace() throws Exception {
        GameWorld world = race(6, 6);
        turnOver(world);
        game.waitFor(() -> ((GameScreen) game.screen()).getGameOver().isGameOver(), 20);
        assertTrue(game.call(() -> GameHarness.<Boolean>field(world, "isOverturned")));
        assertFalse(game.call(world.getAuto()::isRoof));
        assertEquals(0f, game.call(world::getRoofDurability));
    }

    /** Level 1's bags (the bags' lock) and the roofs of levels 4, 6 and 7 (the roof's own durability). */
    @Test
    void bagsTakeEveryHitOfTheCarAndARoofHitLowersTheRoofsOwnDurability() throws Exception {
        GameWorld world = race(1, 1);
        Level_01 level = game.call(() -> GameHarness.field(world, "level"));
        MyContactListener_01 listener = (MyContactListener_01) world.getMyContactListener();
        Body bag = game.call(() -> {
            level.getBag().setPosition(world.getAuto().getCarcase().getPosition().x + 6, 0);
            level.getBag().setDynamic();
            return GameHarness.<List<Body>>field(level.getBag(), "list").get(0);
        });
        // The car's first hit locks the bag out of its further hits in that step; the lock must open
        // again for the next step, or no later hit of the car counts (and the bag never breaks).
        game.key(GLFW.GLFW_KEY_RIGHT, true);
        game.waitFor(() -> !listener.getBagsLock().get(bag), 10);
        game.waitFor(() -> world.getAuto().getCarcase().getPosition().x > bag.getPosition().x + 4, 15);
        game.key(GLFW.GLFW_KEY_RIGHT, false);
        assertTrue(game.call(() -> listener.getBagsLock().get(bag)));

        for (int n : new int[]{4, 6, 7}) {
            GameWorld roofed = race(n, n == 7 ? 6 : n);
            // A roof worn down to 10, the rear corner untouched at 100.
            game.run(() -> roofed.setRoofDurability(10));
            turnOver(roofed);
            game.waitFor(() -> roofed.getRoofDurability() != 10, 10);
            float roof = game.call(roofed::getRoofDurability);
            assertTrue(roof < 10, "level " + n + ": roof " + roof);
        }
    }

    /**
     * A road part has an edge for each of its 1001 points, none of zero length, and fixture 1000 at
     * its start; canisters go on past the second (the third fuel point, 390, lies before the third
     * part); the debug key Z refuels nothing.
     */
    @Test
    void roadPartsHaveAnEdgeForEachPointAndCanistersGoOnPastTheSecondWhileZRefuelsNothing() throws Exception {
        GameWorld world = race(1, 1);
        Level_01 level = game.call(() -> GameHarness.field(world, "level"));
        Body road = game.call(() -> GameHarness.<RoadPart1>field(level, "roadPart1").getRoadBody());
        List<Float> lengths = game.call(() -> {
            List<Float> edges = new ArrayList<>();
            Vector2 start = new Vector2(), end = new Vector2();
            for (Fixture fixture : road.getFixtureList()) {
                ((EdgeShape) fixture.getShape()).getVertex1(start);
                ((EdgeShape) fixture.getShape()).getVertex2(end);
                edges.add(start.dst(end));
            }
            return edges;
        });
        assertEquals(1001, lengths.size());
        assertTrue(lengths.stream().allMatch(length -> length > 0.1f), "edge lengths " + lengths);
        assertEquals(0f, game.call(() -> ((Vector2) road.getFixtureList().get(1000).getUserData()).x));

        game.key(GLFW.GLFW_KEY_RIGHT, true);
        game.frames(20);
        game.key(GLFW.GLFW_KEY_RIGHT, false);
        float fuel = game.call(world::getFuelValue);
        game.tapKey(GLFW.GLFW_KEY_Z);
        game.frames(2);
        assertTrue(game.call(world::getFuelValue) <= fuel, "refuelled by Z");

        // Carried on to x 180, where the second part is built, and, once the first canister is
        // behind and its slot free, to x 380, where the third part, from x 400, is built.
        for (float x : new float[]{180, 380}) {
            game.run(() -> {
                Body carcase = world.getAuto().getCarcase();
                Vector2 move = new Vector2(x - carcase.getPosition().x, 0.5f);
                for (Body body : carBodies(carcase)) {
                    body.setTransform(body.getPosition().add(move), body.getAngle());
                }
            });
            game.frames(60);
        }
        List<Body> canisters = game.call(() -> GameHarness.field(GameHarness.field(level, "fuel"), "fuels"));
        game.waitFor(() -> canisters.stream().anyMatch(canister -> canister.isActive() && canister.getPosition().x > 400), 5);
    }

    /** Releases the keys and, from the menu (quitting a race an earlier test left open), starts the race. */
    private static GameWorld race(int level, int car) throws Exception {
        for (int key : new int[]{GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_SPACE}) {
            game.key(key, false);
        }
        if (game.call(() -> game.screen() instanceof GameScreen)) {
            game.quitRace();
        }
        game.startRace(level, car);
        return game.call(() -> ((GameScreen) game.screen()).getGameWorld());
    }

    /** Presses or releases a control: the Joystick button's touch flag, or the key. */
    private static void hold(Joystick joystick, boolean keys, String touch, int key, boolean down) throws Exception {
        if (keys) {
            game.key(key, down);
        } else {
            Field flag = Joystick.class.getField(touch);
            game.run(() -> {
                try {
                    flag.setBoolean(joystick, down);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        }
    }

    /** The fuel burnt per second while the car is left as it is for the given time. */
    private static float fuelBurnt(GameWorld world, long millis) throws Exception {
        float before = game.call(world::getFuelValue);
        long start = System.nanoTime();
        Thread.sleep(millis);
        float after = game.call(world::getFuelValue);
        return (before - after) / ((System.nanoTime() - start) / 1e9f);
    }

    /**
     * Turns the car over where it stands, as one rigid body (every body joined to the carcase gets
     * the one half turn about its centre, so that no joint is torn), and puts it down at rest with
     * its lowest point 0.15 above the road (where the wheels stood): it falls gently onto its roof.
     * A car thrown, or turned into the road, can go through the road.
     */
    private static void turnOver(GameWorld world) throws Exception {
        game.run(() -> {
            Body carcase = world.getAuto().getCarcase();
            Set<Body> car = carBodies(carcase);
            float road = lowest(car);
            Vector2 centre = carcase.getWorldCenter().cpy();
            for (Body body : car) {
                body.setTransform(body.getPosition().sub(centre).rotateRad(MathUtils.PI).add(centre), body.getAngle() + MathUtils.PI);
                body.setLinearVelocity(0, 0);
                body.setAngularVelocity(0);
            }
            float lift = road + 0.15f - lowest(car);
            for (Body body : car) {
                body.setTransform(body.getPosition().add(0, lift), body.getAngle());
            }
        });
    }

    /** The carcase and every body joined to it. */
    private static Set<Body> carBodies(Body carcase) {
        Set<Body> car = new HashSet<>();
        Deque<Body> next = new ArrayDeque<>(List.of(carcase));
        while (!next.isEmpty()) {
            Body body = next.pop();
            if (car.add(body)) {
                for (JointEdge edge : body.getJointList()) next.push(edge.other);
            }
        }
        return car;
    }

    /** The lowest point of the bodies' polygon and circle fixtures. */
    private static float lowest(Set<Body> bodies) {
        float lowest = Float.MAX_VALUE;
        Vector2 vertex = new Vector2();
        for (Body body : bodies) {
            for (Fixture fixture : body.getFixtureList()) {
                if (fixture.getShape() instanceof PolygonShape) {
                    PolygonShape polygon = (PolygonShape) fixture.getShape();
                    for (int i = 0; i < polygon.getVertexCount(); i++) {
                        polygon.getVertex(i, vertex);
                        lowest = Math.min(lowest, body.getWorldPoint(vertex).y);
                    }
                } else if (fixture.getShape() instanceof CircleShape) {
                    CircleShape circle = (CircleShape) fixture.getShape();
                    lowest = Math.min(lowest, body.getWorldPoint(circle.getPosition()).y - circle.getRadius());
                }
            }
        }
        return lowest;
    }

    /** Gives the HUD a font that keeps the last text drawn on each row (its y). */
    private static Map<Float, String> hudRows() throws Exception {
        Map<Float, String> rows = new ConcurrentHashMap<>();
        game.run(() -> {
            try {
                Object hud = GameHarness.field(game.screen(), "gameHUD");
                Field font = hud.getClass().getDeclaredField("font");
                font.setAccessible(true);
                BitmapFont drawn = (BitmapFont) font.get(hud);
                font.set(hud, new BitmapFont(drawn.getData(), drawn.getRegions(), drawn.usesIntegerPositions()) {
                    @Override
                    public GlyphLayout draw(Batch batch, CharSequence text, float x, float y) {
                        rows.put(y, text.toString());
                        return super.draw(batch, text, x, y);
                    }
                });
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return rows;
    }
}
