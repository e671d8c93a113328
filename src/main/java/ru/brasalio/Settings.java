package ru.brasalio;

/**
 * The world units that FillViewport(800, 480) crops on each side of the real window. UI is
 * placed at a fixed margin from the visible edge with them. BrasaLio.create() computes them
 * before any screen shows.
 */
public class Settings {

    public static float DIF_WIDTH, DIF_HEIGHT;
}
