/*
 * Contract for reporting game events: opening, starting and ending levels, checkout and purchase
 * amounts, item upgrades, added fuel, cars and shop visits.
 */
package ru.brasalio.services;

public interface Analytics {
    void openLevel(int levelNumber);

    void startLevel(int levelNumber);

    void endLevel(int levelNumber, String result, int value, int stars);

    void checkout(String name, Double amount, String currency);

    void purchase(String name, Double amount, String currency);

    void upgradeItems(int itemID, String category, int itemIncrease, int firstValue, int currentValue);

    void addFuel(int amountFuel);

    void addSuperCar(int modelSuperCarId);

    void openCar(int carId);

    void openShop(String location, String mode);
}
