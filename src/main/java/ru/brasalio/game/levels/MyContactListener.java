/*
 * Box2D contact listener base that also takes a per-frame update and exposes queues of fuel and
 * coin bodies for removal.
 */
package ru.brasalio.game.levels;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactListener;

import java.util.ArrayList;

public abstract class MyContactListener implements ContactListener {
    public abstract void update (float delta);

    public abstract ArrayList<Body> getFuelsForDestroy();
    public abstract ArrayList<Body> getCoinsForDestroy();
}
