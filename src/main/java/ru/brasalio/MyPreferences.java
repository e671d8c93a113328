/*
 * Stores the saved game state in one libGDX Preferences store and exposes a typed getter and
 * setter per setting. Per-car and per-level values use the base key with the number appended, such
 * as "motorAvailable3". Every getter supplies a default for a key never written, so a new player
 * reads sound and music on, only car 1 and level 1 unlocked, and zero for every count and part
 * level.
 */
package ru.brasalio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The saved game state. Every setter saves at once. Per-car methods take the car number 1..7,
 * per-level ones the level number 1..10.
 */
public class MyPreferences {

    /**
     * A lazy singleton: the first getInstance() opens the store, so Gdx.app must already exist
     * when it is called.
     */
    private static MyPreferences ourInstance;

    public static MyPreferences getInstance() {
        if (ourInstance == null) {
            ourInstance = new MyPreferences();
        }
        return ourInstance;
    }

    private final Preferences prefs;

    private MyPreferences() {
        prefs = Gdx.app.getPreferences("ru.brasalio.preferences");
    }

    /**
     * Flushes on every write, so each setter reaches storage right away at the cost of one write
     * per call.
     */
    private void put(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }

    private void put(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean("sound", true);
    }

    public void setSoundEnabled(boolean enabled) {
        put("sound", enabled);
    }

    public boolean isMusicEnabled() {
        return prefs.getBoolean("music", true);
    }

    public void setMusicEnabled(boolean enabled) {
        put("music", enabled);
    }

    /**
     * Defaults to true. setPrivacy() can only write false, so once called the flag stays false.
     */
    public boolean isPrivacy() {
        return prefs.getBoolean("privacy", true);
    }

    public void setPrivacy() {
        put("privacy", false);
    }

    public int getLastLevel() {
        return prefs.getInteger("lastLevel", 1);
    }

    public void setLastLevel(int level) {
        put("lastLevel", level);
    }

    public int getLastCar() {
        return prefs.getInteger("lastCar", 1);
    }

    public void setLastCar(int car) {
        put("lastCar", car);
    }

    /**
     * With no saved key, level 1 reads as unlocked and every other level as locked. For example,
     * isUnlockLevel(3) is false until setUnlockLevel(3, true).
     */
    public boolean isUnlockLevel(int level) {
        return prefs.getBoolean("unlockLevel" + level, level == 1);
    }

    public void setUnlockLevel(int level, boolean unlock) {
        put("unlockLevel" + level, unlock);
    }

    /**
     * Uses the same default rule: car 1 reads as unlocked and cars 2..7 as locked until saved.
     */
    public boolean isUnlockCar(int car) {
        return prefs.getBoolean("unlockCar" + car, car == 1);
    }

    public void setUnlockCar(int car, boolean unlock) {
        put("unlockCar" + car, unlock);
    }

    public int getBestDistanceLevel(int level) {
        return prefs.getInteger("bestDistance" + level, 0);
    }

    public void setBestDistanceLevel(int level, int distance) {
        put("bestDistance" + level, distance);
    }

    public int getTotalCoin() {
        return prefs.getInteger("totalCoin", 0);
    }

    public void setTotalCoin(int totalCoin) {
        put("totalCoin", totalCoin);
    }

    public int getCountInterstitialAd() {
        return prefs.getInteger("countInterstitialAd", 0);
    }

    public void setCountInterstitialAd(int count) {
        put("countInterstitialAd", count);
    }

    /**
     * Each part has two saved levels per car, read through the key base plus the car number. The
     * tests treat "Available" as the highest level bought and "Current" as the level equipped,
     * from 0 to that maximum.
     */
    public int getMotorAvailableLevel(int car) {
        return prefs.getInteger("motorAvailable" + car, 0);
    }

    public void setMotorAvailableLevel(int car, int level) {
        put("motorAvailable" + car, level);
    }

    public int getMotorCurrentLevel(int car) {
        return prefs.getInteger("motorCurrent" + car, 0);
    }

    public void setMotorCurrentLevel(int car, int level) {
        put("motorCurrent" + car, level);
    }

    public int getTankAvailableLevel(int car) {
        return prefs.getInteger("tankAvailable" + car, 0);
    }

    public void setTankAvailableLevel(int car, int level) {
        put("tankAvailable" + car, level);
    }

    public int getTankCurrentLevel(int car) {
        return prefs.getInteger("tankCurrent" + car, 0);
    }

    public void setTankCurrentLevel(int car, int level) {
        put("tankCurrent" + car, level);
    }

    public int getWheelAvailableLevel(int car) {
        return prefs.getInteger("wheelAvailable" + car, 0);
    }

    public void setWheelAvailableLevel(int car, int level) {
        put("wheelAvailable" + car, level);
    }

    public int getWheelCurrentLevel(int car) {
        return prefs.getInteger("wheelCurrent" + car, 0);
    }

    public void setWheelCurrentLevel(int car, int level) {
        put("wheelCurrent" + car, level);
    }

    public int getNitroAvailableLevel(int car) {
        return prefs.getInteger("nitroAvailable" + car, 0);
    }

    public void setNitroAvailableLevel(int car, int level) {
        put("nitroAvailable" + car, level);
    }

    public int getNitroCurrentLevel(int car) {
        return prefs.getInteger("nitroCurrent" + car, 0);
    }

    public void setNitroCurrentLevel(int car, int level) {
        put("nitroCurrent" + car, level);
    }

    public int getDurabilityAvailableLevel(int car) {
        return prefs.getInteger("durabilityAvailable" + car, 0);
    }

    public void setDurabilityAvailableLevel(int car, int level) {
        put("durabilityAvailable" + car, level);
    }

    public int getDurabilityCurrentLevel(int car) {
        return prefs.getInteger("durabilityCurrent" + car, 0);
    }

    public void setDurabilityCurrentLevel(int car, int level) {
        put("durabilityCurrent" + car, level);
    }

    /**
     * Holds a per-car count that starts at 0 with no key. The tests see it rise to 1 after one
     * extra-fuel rewarded ad.
     */
    public int getAddFuel(int car) {
        return prefs.getInteger("addFuel" + car, 0);
    }

    public void setAddFuel(int car, int amount) {
        put("addFuel" + car, amount);
    }

    public boolean isSuperCar(int car) {
        return prefs.getBoolean("superCar" + car, false);
    }

    public void setSuperCar(int car, boolean superCar) {
        put("superCar" + car, superCar);
    }

    /**
     * Separate from isSuperCar(). The tests see it set by the super car rewarded ad and cleared
     * for the car once a race starts with it.
     */
    public boolean isSuperCarOnce(int car) {
        return prefs.getBoolean("superCarOnce" + car, false);
    }

    public void setSuperCarOnce(int car, boolean superCarOnce) {
        put("superCarOnce" + car, superCarOnce);
    }
}
