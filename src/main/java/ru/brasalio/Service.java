package ru.brasalio;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.HashMap;

import ru.brasalio.game.levels.Level;
import ru.brasalio.game.vehicles.Auto;

/**
 * Per-run state shared by the menu and the game screen: the chosen level and car, the coin
 * totals, the load flags, the super car flags, the source of the last purchase, and the price
 * labels that are repainted when the coin total changes.
 */
public class Service {

    private HashMap<Label, Integer> allLables = new HashMap<>();
    private Level.Number level = Level.Number.Level_01;
    private Auto.Model autoModel = Auto.Model.CAR_01;
    private int totalCoin;
    private int earnedCoin;
    private boolean firstLoad;
    private boolean nextLoad;
    private boolean superCar;
    private boolean superOnce;
    private String sourcePurchase = "";

    public HashMap<Label, Integer> getAllLables() {
        return allLables;
    }

    public Level.Number getLevel() {
        return level;
    }

    public void setLevel(Level.Number level) {
        this.level = level;
    }

    public Auto.Model getAutoModel() {
        return autoModel;
    }

    public void setAutoModel(Auto.Model autoModel) {
        this.autoModel = autoModel;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public int getEarnedCoin() {
        return earnedCoin;
    }

    public void setEarnedCoin(int earnedCoin) {
        this.earnedCoin = earnedCoin;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public boolean isNextLoad() {
        return nextLoad;
    }

    public void setNextLoad(boolean nextLoad) {
        this.nextLoad = nextLoad;
    }

    public boolean isSuperCar() {
        return superCar;
    }

    public void setSuperCar(boolean superCar) {
        this.superCar = superCar;
    }

    public boolean isSuperOnce() {
        return superOnce;
    }

    public void setSuperOnce(boolean superOnce) {
        this.superOnce = superOnce;
    }

    public String getSourcePurchase() {
        return sourcePurchase;
    }

    public void setSourcePurchase(String sourcePurchase) {
        this.sourcePurchase = sourcePurchase;
    }
}
