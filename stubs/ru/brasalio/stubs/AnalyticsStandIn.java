/*
 * Stand-in for the host's analytics service (Analytics); nothing is sent anywhere. It prints
 * each event with its arguments, one line each, and keeps the lines in events.
 */
package ru.brasalio.stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.brasalio.services.Analytics;

public class AnalyticsStandIn implements Analytics {

    public final List<String> events = new CopyOnWriteArrayList<>();

    private void log(String event, Object... args) {
        StringBuilder line = new StringBuilder(event);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        events.add(line.toString());
        System.out.println("analytics: " + line);
    }

    @Override
    public void openLevel(int levelNumber) {
        log("openLevel", levelNumber);
    }

    @Override
    public void startLevel(int levelNumber) {
        log("startLevel", levelNumber);
    }

    @Override
    public void endLevel(int levelNumber, String result, int value, int stars) {
        log("endLevel", levelNumber, result, value, stars);
    }

    @Override
    public void checkout(String name, Double amount, String currency) {
        log("checkout", name, amount, currency);
    }

    @Override
    public void purchase(String name, Double amount, String currency) {
        log("purchase", name, amount, currency);
    }

    @Override
    public void upgradeItems(int itemID, String category, int itemIncrease, int firstValue, int currentValue) {
        log("upgradeItems", itemID, category, itemIncrease, firstValue, currentValue);
    }

    @Override
    public void addFuel(int amountFuel) {
        log("addFuel", amountFuel);
    }

    @Override
    public void addSuperCar(int modelSuperCarId) {
        log("addSuperCar", modelSuperCarId);
    }

    @Override
    public void openCar(int carId) {
        log("openCar", carId);
    }

    @Override
    public void openShop(String location, String mode) {
        log("openShop", location, mode);
    }
}
