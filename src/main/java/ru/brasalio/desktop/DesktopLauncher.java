package ru.brasalio.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ru.brasalio.BrasaLio;
import ru.brasalio.stubs.AdsStandIn;
import ru.brasalio.stubs.AnalyticsStandIn;
import ru.brasalio.stubs.BillingStandIn;

/**
 * Starts the game in an 800x480 desktop window, with the stand-ins of stubs/ for the host's ad,
 * billing and analytics services.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("BrasaLio");
        config.setWindowedMode(800, 480);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new BrasaLio(new AdsStandIn(), new BillingStandIn(), new AnalyticsStandIn()), config);
    }
}
