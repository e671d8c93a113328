/*
 * Keeps one shared AssetManager and the loaded atlases and text bundle that the game reads from
 * it. The first getInstance() call builds the instance, and that queues the non-level atlases,
 * four FreeType fonts, the i18n bundle and every sound. Once the manager has finished loading,
 * makeLinks() copies the global atlases and the bundle into fields. A level loads its own atlas
 * and links it by path with setAtlas(). getSound(), playSound(), makeLinks() and setAtlas() all
 * call manager.get(), so each must run only after the asset it names has finished loading.
 */
package ru.brasalio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.EnumMap;

/**
 * Holds the AssetManager and the links to the loaded atlases and the text bundle. The global
 * assets are queued at start; each level queues its own atlas and sounds and links its atlas
 * with setAtlas once they are loaded.
 */
public class Assets {

    /**
     * Each global name maps to a file through globalAtlasPath(), so CAR_01 becomes
     * "atlas/car_01.atlas". Names starting with "Level" are never queued here and appear in the
     * map only after setAtlas().
     */
    public enum AtlasName {
        Image, Lang,
        CAR_01, CAR_02, CAR_03, CAR_04, CAR_05, CAR_06, CAR_07,
        Level_01, Level_02, Level_03, Level_04, Level_05, Level_06, Level_07
    }

    private static final String BUNDLE = "i18n/strings";

    /**
     * Each entry is queued under "sounds/" + name. getSound() and playSound() take the bare name,
     * such as "click.ogg", and add the same prefix.
     */
    private static final String[] SOUNDS = {
            "beep.ogg", "buy.ogg",
            "car01_motor.ogg", "car01_motor_stop.ogg", "car02_motor.ogg", "car02_motor_stop.ogg",
            "car03_motor.ogg", "car03_motor_stop.ogg", "car04_motor.ogg", "car04_motor_stop.ogg",
            "car05_motor.ogg", "car05_motor_stop.ogg", "car06_motor.ogg", "car06_motor_stop.ogg",
            "car07_motor.ogg", "car07_motor_stop.ogg",
            "click.ogg", "coin.ogg", "game_over.ogg", "nitro.ogg", "overturned.ogg", "refuel.ogg",
            "start.ogg", "super_group.ogg", "super_nitro.ogg",
            "tolik1.ogg", "tolik2.ogg", "tolik3.ogg", "tolik4.ogg", "tolik5.ogg", "tolik6.ogg"
    };

    private static Assets ourInstance;

    /**
     * The first call builds the instance, and that queues every global asset, so loading can start
     * only after this call.
     */
    public static Assets getInstance() {
        if (ourInstance == null) {
            ourInstance = new Assets();
        }
        return ourInstance;
    }

    private final AssetManager manager = new AssetManager();
    private final EnumMap<AtlasName, TextureAtlas> atlases = new EnumMap<>(AtlasName.class);
    private I18NBundle bundle;

    private Assets() {
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        // These loaders must be registered before loadFont() queues anything. The ".ttf" suffix
        // sends every BitmapFont key ending in ".ttf" through FreetypeFontLoader.
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        // The same "Level" prefix test appears in makeLinks(), and the two must match: makeLinks()
        // fetches exactly the atlases queued here.
        for (AtlasName name : AtlasName.values()) {
            if (!name.name().startsWith("Level")) {
                manager.load(globalAtlasPath(name), TextureAtlas.class);
            }
        }
        // Each key, such as "mandroid30.ttf", is only a lookup name that ends in ".ttf" so it
        // picks the FreeType loader. The real file and pixel size travel in the parameter, so one
        // .ttf file can yield several sizes.
        loadFont("mandroid30.ttf", "fonts/mandroid.ttf", 30);
        loadFont("mandroid50.ttf", "fonts/mandroid.ttf", 50);
        loadFont("mandroid80.ttf", "fonts/mandroid.ttf", 80);
        loadFont("seguisb60.ttf", "fonts/seguisb.ttf", 60);
        manager.load(BUNDLE, I18NBundle.class);
        for (String sound : SOUNDS) {
            manager.load("sounds/" + sound, Sound.class);
        }
    }

    private static String globalAtlasPath(AtlasName name) {
        return "atlas/" + name.name().toLowerCase() + ".atlas";
    }

    private void loadFont(String key, String file, int size) {
        FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        parameter.fontFileName = file;
        parameter.fontParameters.size = size;
        manager.load(key, BitmapFont.class, parameter);
    }

    public AssetManager getAssetManager() {
        return manager;
    }

    /**
     * Links the global atlases and the text bundle. Runs after every finished load.
     */
    public void makeLinks() {
        for (AtlasName name : AtlasName.values()) {
            if (!name.name().startsWith("Level")) {
                atlases.put(name, manager.get(globalAtlasPath(name), TextureAtlas.class));
            }
        }
        bundle = manager.get(BUNDLE, I18NBundle.class);
    }

    public TextureAtlas getAtlas(AtlasName name) {
        return atlases.get(name);
    }

    /**
     * path is the level's own atlas file, and it must already be loaded. The entry replaces any
     * atlas stored earlier under the same name.
     */
    public void setAtlas(AtlasName name, String path) {
        atlases.put(name, manager.get(path, TextureAtlas.class));
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public Sound getSound(String name) {
        return manager.get("sounds/" + name, Sound.class);
    }

    public void playSound(String name) {
        playSound(name, 1f);
    }

    /**
     * Looks the sound up on every call, so the name must be one of SOUNDS and already loaded. The
     * one-argument overload plays at full volume 1.
     */
    public void playSound(String name, float volume) {
        getSound(name).play(volume);
    }
}
