package ru.brasalio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.lwjgl.glfw.GLFW;

import ru.brasalio.screens.ScreenManager;
import ru.brasalio.screens.game_screen.GameScreen;
import ru.brasalio.services.BillingServicesAndroid;
import ru.brasalio.stubs.AdsStandIn;
import ru.brasalio.stubs.AnalyticsStandIn;
import ru.brasalio.stubs.BillingStandIn;

/**
 * Starts the real program (BrasaLio in an Lwjgl3Application, on its own thread, with the
 * stand-ins) with its preferences in a fresh temporary folder, and acts on its render thread.
 */
public final class GameHarness implements AutoCloseable {

    public final AdsStandIn ads = new AdsStandIn();
    public final AnalyticsStandIn analytics = new AnalyticsStandIn();
    public final BillingServicesAndroid billing;
    public final Path prefsDir;
    private Thread thread;
    private volatile Throwable failure;

    private GameHarness(BillingServicesAndroid billing, Path prefsDir) {
        this.billing = billing;
        this.prefsDir = prefsDir;
    }

    /** Starts the program with the unpaid billing stand-in and waits for the menu. */
    public static GameHarness start() throws Exception {
        return start(new BillingStandIn());
    }

    public static GameHarness start(BillingServicesAndroid billing) throws Exception {
        GameHarness harness = new GameHarness(billing, Files.createTempDirectory("brasalio-prefs"));
        harness.launch();
        return harness;
    }

    private void launch() throws Exception {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(800, 480);
        config.setForegroundFPS(60);
        config.setPreferencesConfig(prefsDir.toString() + "/", com.badlogic.gdx.Files.FileType.Absolute);
        BrasaLio game = new BrasaLio(ads, billing, analytics);
        thread = new Thread(() -> {
            try {
                new Lwjgl3Application(game, config);
            } catch (Throwable t) {
                failure = t;
            }
        }, "render");
        thread.start();
        waitFor(() -> Gdx.app != null && screen() != null
                && screen().getClass().getSimpleName().equals("MenuScreen"), 60);
    }

    /** Ends the program and starts it again on the same preferences, as a player's next start. */
    public void restart() throws Exception {
        stop();
        for (Class<?> type : new Class<?>[]{Assets.class, MyPreferences.class}) {
            Field instance = type.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Constructor<ScreenManager> constructor = ScreenManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field manager = ScreenManager.class.getDeclaredField("ourInstance");
        manager.setAccessible(true);
        manager.set(null, constructor.newInstance());
        failure = null;
        launch();
    }

    private void stop() throws InterruptedException {
        Lwjgl3Application app = (Lwjgl3Application) Gdx.app;
        if (app != null && thread.isAlive()) {
            app.postRunnable(app::exit);
            thread.join(30000);
        }
        Gdx.app = null;
    }

    @Override
    public void close() throws Exception {
        stop();
    }

    /** The screen that the game shows now; read on the render thread. */
    public Screen screen() {
        return ((BrasaLio) ((Lwjgl3Application) Gdx.app).getApplicationListener()).getScreen();
    }

    /** Runs the call on the render thread and returns its result. */
    public <T> T call(Callable<T> call) throws Exception {
        if (failure != null) {
            throw new AssertionError("the program failed", failure);
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(30, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
            throw new AssertionError(e.getCause());
        }
    }

    public void run(Runnable action) throws Exception {
        call(() -> {
            action.run();
            return null;
        });
    }

    /** Waits, frame by frame, until the condition holds on the render thread. */
    public void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        if (!holdsWithin(condition, seconds)) {
            throw new AssertionError("condition not met in " + seconds + " s");
        }
    }

    /** Waits, frame by frame, up to the given time; returns whether the condition came to hold. */
    public boolean holdsWithin(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (failure != null) {
                throw new AssertionError("the program failed", failure);
            }
            if (Gdx.app != null && call(condition::getAsBoolean)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets the given number of frames render. */
    public void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            run(() -> { });
        }
    }

    /**
     * Presses (down) or releases a key as the window's key callback does, by its GLFW code
     * (org.lwjgl.glfw.GLFW.GLFW_KEY_...); the next frame sees it.
     */
    public void key(int glfwKey, boolean down) throws Exception {
        run(() -> {
            try {
                Method callback = DefaultLwjgl3Input.class.getDeclaredMethod("keyCallback",
                        long.class, int.class, int.class, int.class, int.class);
                callback.setAccessible(true);
                long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
                callback.invoke(Gdx.input, window, glfwKey, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Taps a key: presses it, lets a frame see it, then releases it. */
    public void tapKey(int glfwKey) throws Exception {
        key(glfwKey, true);
        frames(2);
        key(glfwKey, false);
    }

    /** Fires the actor's click listeners, as a tap on it does. */
    public static void click(Actor actor) {
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchUp);
        event.setListenerActor(actor);
        event.setTarget(actor);
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(event, actor.getWidth() / 2, actor.getHeight() / 2);
            }
        }
    }

    /** Reads a field of the object or of its superclasses, private ones too. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    /** Ends the program, deletes its preferences and starts it again: a new player's first start. */
    public void reinstall() throws Exception {
        stop();
        try (java.util.stream.Stream<Path> files = Files.list(prefsDir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.delete(file);
            }
        }
        analytics.events.clear();
        restart();
    }

    /** Taps the actor (fires its click listeners) on the render thread. */
    public void tap(Actor actor) throws Exception {
        run(() -> click(actor));
    }

    /** Drags a finger from (fromX, y) to (toX, y), in window pixels, through the input processor. */
    public void swipe(int fromX, int toX, int y) throws Exception {
        run(() -> Gdx.input.getInputProcessor().touchDown(fromX, y, 0, 0));
        for (int i = 1; i <= 10; i++) {
            int x = fromX + (toX - fromX) * i / 10;
            run(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
        }
        run(() -> Gdx.input.getInputProcessor().touchUp(toX, y, 0, 0));
    }

    /** True when the actor is on the stage and it and all its parents are visible. */
    public static boolean shown(Actor actor) {
        return actor.getStage() != null && actor.ascendantsVisible();
    }

    /**
     * The first button under root whose up image is the atlas region of that name (any button
     * when region is null), or null.
     */
    public static Button button(Group root, String region) {
        for (Actor actor : root.getChildren()) {
            if (actor instanceof Button && (region == null || region.equals(regionName((Button) actor)))) {
                return (Button) actor;
            }
            if (actor instanceof Group) {
                Button found = button((Group) actor, region);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String regionName(Button button) {
        Drawable up = button.getStyle().up;
        if (up instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) up).getRegion() instanceof TextureAtlas.AtlasRegion) {
            return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) up).getRegion()).name;
        }
        return null;
    }

    /** The shown screen's button whose up image is the atlas region of that name; on the render thread. */
    public Button menuButton(String region) {
        return button(GameHarness.<Stage>field(screen(), "stageGUI").getRoot(), region);
    }

    /** The tap area of the menu's level card 1..7; on the render thread. */
    public Button levelCard(int level) {
        Group strip = field(field(screen(), "changeLevel"), "table");
        int cards = 0;
        for (Actor card : strip.getChildren()) {
            if (card instanceof Group && ++cards == level) {
                return (Button) ((Group) card).getChildren().peek();
            }
        }
        throw new AssertionError("no level card " + level);
    }

    /** The menu's page of car 1..7 (ChangeCar_0N); on the render thread. */
    public Object car(int car) {
        return field(field(screen(), "changeCar"), "changeCar_0" + car);
    }

    /**
     * From the menu, starts a race as a player does (see openRace), then waits until the road is
     * built and the car, let fall onto it, stands on it: from then on gas drives it. Level and car
     * are 1..7 and must be unlocked. The world steps by the frame time, and a long frame (slow
     * software GL) as the car lands can throw it over, or keep it from coming to rest; such a
     * start is quit and made again.
     */
    public void startRace(int level, int car) throws Exception {
        for (int attempt = 1; ; attempt++) {
            openRace(level, car);
            if (waitForCarOnRoad()) return;
            if (attempt == 3) throw new AssertionError("the car did not land upright and rest in 3 starts");
            quitRace();
        }
    }

    /**
     * In a race that openRace opened: waits until the road is built and the car has come down on
     * it and rests; returns whether it did so within 10 s and stands upright at its start.
     */
    public boolean waitForCarOnRoad() throws Exception {
        waitFor(() -> !((GameScreen) screen()).getGameWorld().isAutoStatic(), 30);
        float startY = call(() -> ((GameScreen) screen()).getAuto().getCarcase().getPosition().y);
        return holdsWithin(() -> {
            Body carcase = ((GameScreen) screen()).getAuto().getCarcase();
            return carcase.getPosition().y < startY - 0.5f && carcase.getLinearVelocity().len() < 0.3f;
        }, 10) && call(() -> {
            Body carcase = ((GameScreen) screen()).getAuto().getCarcase();
            return Math.abs(carcase.getAngle()) < 0.3f && Math.abs(carcase.getPosition().x) < 1;
        });
    }

    /** Quits the race through the pause window's Quit and Yes, and waits for the menu. */
    public void quitRace() throws Exception {
        for (String button : new String[]{"quit_up", "yes_up"}) {
            run(() -> click(button(((GameScreen) screen()).getStageGUI().getRoot(), button)));
        }
        waitFor(() -> screen().getClass().getSimpleName().equals("MenuScreen"), 30);
    }

    /**
     * From the menu, as a player does: goes back from the car page to the level strip if the menu
     * opened on it, taps the level's card (the first tap scrolls to it, the next opens it), steps
     * with the arrows to the car's page and taps its START button; returns once GameScreen shows
     * (the car still waits there, static, for the road).
     */
    public void openRace(int level, int car) throws Exception {
        if (call(() -> GameHarness.<Table>field(screen(), "tableCar").isVisible())) {
            run(() -> click(field(screen(), "backMenu")));
        }
        for (int tap = 0; tap < 3 && !call(() -> GameHarness.<Table>field(screen(), "tableCar").isVisible()); tap++) {
            run(() -> click(levelCard(level)));
            frames(2);
        }
        Object changeCar = call(() -> field(screen(), "changeCar"));
        for (int step = 0; step < 8 && call(() -> GameHarness.<Table>field(changeCar, "table").getX() != -800 * (car - 1)); step++) {
            run(() -> click(field(changeCar, GameHarness.<Table>field(changeCar, "table").getX() > -800 * (car - 1) ? "rightCar" : "leftCar")));
            frames(2);
        }
        run(() -> {
            Button start = button((Group) GameHarness.<Table>field(changeCar, "table").getChildren().get(car - 1), "start_up");
            if (start == null || !start.isVisible()) throw new AssertionError("no START on car page " + car);
            click(start);
        });
        waitFor(() -> screen() instanceof GameScreen, 60);
    }
}
