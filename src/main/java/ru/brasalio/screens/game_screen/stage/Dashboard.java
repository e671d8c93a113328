/*
 * Abstract gauge panel whose subclasses move the fuel, speed and nitro needles and react to a
 * refuel.
 */
package ru.brasalio.screens.game_screen.stage;

public abstract class Dashboard {

    public abstract void arrowFuel(float fuel);

    public abstract void arrowSpeedo(float speedo);

    public abstract void arrowNitro(float nitro);

    public abstract void refueled();
}
