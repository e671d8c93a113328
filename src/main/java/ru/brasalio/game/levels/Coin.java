/*
 * Keeps a fixed pool of round sensor bodies used as coins, places them on request, and fades out
 * the ones that are collected or left behind. setPosition claims a free slot. update applies the
 * contact listener's removal queue, then animates the fading coins. draw renders every slot whose
 * alpha is above 0. The coins and alphaCoins lists run in parallel by index: inactive with alpha 0
 * is free, active is placed, and inactive with alpha above 0 is fading.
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

public class Coin {
    private float radius = 0.25f;
    /**
     * All 60 bodies are created in the constructor and the pool never grows, so when no slot is
     * free setPosition places nothing.
     */
    private int quantity = 60;
    private float yPosition = 1;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener listener;

    private Sprite coinSprite;
    private Vector2 tempPosition;

    private ArrayList<Body> coins;
    /**
     * Holds the alpha for each coin, at the same index as in coins; 0 marks a slot that is free or
     * hidden, and draw skips it.
     */
    private ArrayList<Float> alphaCoins;

    public Coin (GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        listener = gameWorld.getMyContactListener();

        coinSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Image).findRegion("coin"));
        tempPosition = new Vector2();

        coins = new ArrayList<Body>();
        alphaCoins = new ArrayList<Float>();

        for (int i = 0; i < quantity; i ++) {
            coins.add(createCoin());
            alphaCoins.add(0f);
        }
    }

    public void update (float delta) {

        // Queued bodies are deactivated before the loop, so a coin collected in this step starts
        // fading in this same update.
        if (listener.getCoinsForDestroy().size() > 0) {
            for (Body coin: listener.getCoinsForDestroy()) {
                coin.setActive(false);
            }
            listener.getCoinsForDestroy().clear();
        }

        for (int i = 0; i < coins.size(); i++) {

            // An active coin more than 50 units behind the car's carcase centre is retired, and
            // then fades just like a collected one.
            if (coins.get(i).isActive() && coins.get(i).getWorldCenter().x + 50 < auto.getCarcase().getWorldCenter().x) {
                coins.get(i).setActive(false);
            }

            // At delta 1/60 a fading coin rises 0.1, loses 1/30 of its alpha and gains 1/120 of
            // radius. From alpha 1 it fades out in 30 frames, rising 3 units as its radius grows
            // from 0.25 to 0.5.
            if (!coins.get(i).isActive() && alphaCoins.get(i) > 0) {
                coins.get(i).setTransform(coins.get(i).getPosition().x, coins.get(i).getPosition().y + 6 * delta, 0);
                alphaCoins.set(i, alphaCoins.get(i) - delta * 2);
                coins.get(i).getFixtureList().first().getShape().setRadius(coins.get(i).getFixtureList().first().getShape().getRadius() + delta / 2);

                // Clamping to exactly 0f lets the equals(0f) test in setPosition see the slot as
                // free again.
                if (alphaCoins.get(i) <= 0) alphaCoins.set(i, 0f);
            }
        }
    }

    public void draw () {
        for (int i = 0; i < coins.size(); i++) {
            if (alphaCoins.get(i) > 0) {
                coinSprite.setAlpha(alphaCoins.get(i));

                // The side is the diameter times 80, divided by zoom: radius 0.25 gives 40 at zoom
                // 1 and 20 at zoom 2.
                coinSprite.setSize((coins.get(i).getFixtureList().first().getShape().getRadius() * 2) * 80 / camera.zoom,
                        (coins.get(i).getFixtureList().first().getShape().getRadius() * 2) * 80 / camera.zoom);
                coinSprite.setOrigin(coinSprite.getWidth() / 2, coinSprite.getHeight() / 2);

                tempPosition.set(coins.get(i).getWorldCenter().x * 80, coins.get(i).getWorldCenter().y * 80);

                // At zoom 1, a 40-wide sprite whose centre is at the camera's x lands at 400 - 20
                // = 380.
                coinSprite.setPosition((tempPosition.x - coinSprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - coinSprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);

                coinSprite.setRotation(coins.get(i).getAngle() * MathUtils.radiansToDegrees);

                coinSprite.draw(batch);
            }
        }
    }
    /**
     * Claims the first free slot, restores the radius that the fade enlarged, moves the body to
     * (x, y + 1) and shows it at alpha 1.
     */
    public void setPosition (float x, float y) {
        for (int i = 0; i < quantity; i++) {
            if (!coins.get(i).isActive() && alphaCoins.get(i).equals(0f)) {
                coins.get(i).getFixtureList().first().getShape().setRadius(radius);
                coins.get(i).setTransform(x, y + yPosition, 0);
                coins.get(i).setActive(true);
                alphaCoins.set(i, 1f);
                return;
            }
        }
    }

    /**
     * Creates a static sensor circle parked inactive at (-100, -100) until setPosition moves it.
     * Box2D copies the shape into the fixture, so the shape is disposed here.
     */
    private Body createCoin () {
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
        body.getFixtureList().first().setUserData("coin");
        body.setActive(false);

        circleShape.dispose();

        return body;
    }
}
