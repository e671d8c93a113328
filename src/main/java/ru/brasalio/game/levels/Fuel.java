/*
 * Runs a pool of two large round sensor bodies used as fuel pickups: it places them on request and
 * fades them out once they are collected or left behind. update first deactivates the bodies
 * queued by the contact listener, then lifts, fades and enlarges each inactive pickup that still
 * has alpha. setPosition reuses only a slot that is inactive with alpha 0. fuels and alphaFuels
 * are parallel lists, and draw uses the alpha and current radius of each slot.
 */
package ru.brasalio.game.levels;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Fuel {
    private float radius = 0.6f;
    /**
     * Only two bodies exist, so a third setPosition while both are placed or still fading places
     * nothing.
     */
    private int quantity = 2;
    /**
     * Added to the requested y, so a pickup asked for at y sits at y + 1.2.
     */
    private float yPosition = 1.2f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener listener;

    private Sprite fuelSprite;
    private Vector2 tempPosition;

    private ArrayList<Body> fuels;
    private ArrayList<Float> alphaFuels;

    public Fuel (GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        listener = gameWorld.getMyContactListener();

        fuelSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("fuel"));
        tempPosition = new Vector2();

        fuels = new ArrayList<Body>();
        alphaFuels = new ArrayList<Float>();

        for (int i = 0; i < quantity; i ++) {
            fuels.add(createFuel());
            alphaFuels.add(0f);
        }
    }

    public void update (float delta) {

        // Deactivating the queue first means a pickup taken in this step begins its fade in the
        // same update.
        if (listener.getFuelsForDestroy().size() > 0) {
            for (Body fuel: listener.getFuelsForDestroy()) {
                fuel.setActive(false);
            }
            listener.getFuelsForDestroy().clear();
        }

        for (int i = 0; i < fuels.size(); i++) {

            // A pickup more than 50 units behind the car's carcase centre is deactivated and fades
            // like a collected one.
            if (fuels.get(i).isActive() && fuels.get(i).getWorldCenter().x + 50 < auto.getCarcase().getWorldCenter().x) {
                fuels.get(i).setActive(false);
            }

            // At delta 1/60 each frame lifts the body 0.1, drops alpha by 1/30 and adds 1/120 to
            // the radius. A full fade lasts 30 frames, rising 3 units while the radius grows from
            // 0.6 to 0.85.
            if (!fuels.get(i).isActive() && alphaFuels.get(i) > 0) {
                fuels.get(i).setTransform(fuels.get(i).getPosition().x, fuels.get(i).getPosition().y + 6 * delta, 0);
                alphaFuels.set(i, alphaFuels.get(i) - delta * 2);
                fuels.get(i).getFixtureList().first().getShape().setRadius(fuels.get(i).getFixtureList().first().getShape().getRadius() + delta / 2);

                // Forcing exactly 0f is what makes the equals(0f) check in setPosition succeed
                // later.
                if (alphaFuels.get(i) <= 0) alphaFuels.set(i, 0f);
            }
        }
    }

    public void draw () {
        for (int i = 0; i < fuels.size(); i++) {
            if (alphaFuels.get(i) > 0) {
                fuelSprite.setAlpha(alphaFuels.get(i));

                // With radius 0.6 the side is 96 at zoom 1 and 48 at zoom 2.
                fuelSprite.setSize((fuels.get(i).getFixtureList().first().getShape().getRadius() * 2) * 80 / camera.zoom,
                        (fuels.get(i).getFixtureList().first().getShape().getRadius() * 2) * 80 / camera.zoom);
                fuelSprite.setOrigin(fuelSprite.getWidth() / 2, fuelSprite.getHeight() / 2);

                tempPosition.set(fuels.get(i).getWorldCenter().x * 80, fuels.get(i).getWorldCenter().y * 80);

                // At zoom 1, a 96-wide sprite centred on the camera's x is placed at 400 - 48 =
                // 352.
                fuelSprite.setPosition((tempPosition.x - fuelSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - fuelSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);

                fuelSprite.setRotation(fuels.get(i).getAngle() * MathUtils.radiansToDegrees);

                fuelSprite.draw(batch);
            }
        }
    }
    /**
     * Reactivates the first free slot at (x, y + 1.2) with its radius reset to 0.6 and alpha set
     * to 1, then stops.
     */
    public void setPosition (float x, float y) {
        for (int i = 0; i < quantity; i++) {
            if (!fuels.get(i).isActive() && alphaFuels.get(i).equals(0f)) {
                fuels.get(i).getFixtureList().first().getShape().setRadius(radius);
                fuels.get(i).setTransform(x, y + yPosition, 0);
                fuels.get(i).setActive(true);
                alphaFuels.set(i, 1f);
                return;
            }
        }
    }

    /**
     * Each pickup is a static sensor circle, parked and inactive at (-100, -100); its fixture is
     * labelled "fuel".
     */
    private Body createFuel () {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0; //Elastic
        fixtureDef.friction = 0;
        fixtureDef.density = 0;
        fixtureDef.shape = circleShape;
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-100, -100);

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("fuel");
        body.setActive(false);

        circleShape.dispose();

        return body;
    }
}
