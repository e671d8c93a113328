/*
 * Keeps a pool of 30 box bodies, 0.3 wide and 1 tall, in the Box2D world, all created inactive at
 * (-100, -99.5). setPosition stands the first free box on the given point as a static body, and
 * setDynamic lets every active box move. update retires boxes more than 50 units behind the car
 * for reuse, and draw renders each active box with one shared sprite scaled by 80 and divided by
 * camera zoom.
 */
package ru.brasalio.game.levels.level_03.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Column {
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;

    private int quantity = 30;
    /**
     * Half-extents passed to setAsBox. setPosition lifts a box by height so its bottom rests on y,
     * and draw sizes the sprite from both values.
     */
    private float width = 0.15f, height = 0.5f;
    private Vector2 tempPosition;
    private ArrayList<Body> list;

    public Column(GameWorld instance) {
        world = instance.getWorld();
        batch = instance.getBatch();
        camera = instance.getCamera();
        auto = instance.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).
                findRegion("column"));

        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        for(int i = 0; i < quantity; i ++) {
            list.add(create(-100, -100));
        }
    }

    /**
     * Takes the first inactive box and does nothing when all 30 are in use. The angle reset stands
     * a recycled box upright, and forcing static undoes an earlier setDynamic.
     */
    public void setPosition(float x, float y) {
        for(int i = 0; i < list.size(); i ++) {
            if(!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }

    /**
     * The full height, twice the half-extent: 1.0.
     */
    public float getHeight() {
        return 2 * height;
    }

    public void draw() {
        for(int i = 0; i < list.size(); i ++) {
            if(list.get(i).isActive()) {
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                sprite.setPosition((tempPosition.x - (sprite.getWidth() / 2) * camera.zoom - camera.position.x * 80
                        + 400 * camera.zoom) / camera.zoom, (tempPosition.y - (sprite.getHeight() / 2) * camera.zoom
                        - camera.position.y * 80 + 240 * camera.zoom) / camera.zoom);
                // radians to degrees
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    /**
     * Retired boxes are not moved; setPosition moves them when it reuses them.
     */
    public void update() {
        for(int i = 0; i < list.size(); i ++) {
            if(list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }
        }
    }

    /**
     * Loops to quantity, which equals list.size() because the constructor creates exactly that
     * many boxes.
     */
    public void setDynamic() {
        for(int i = 0; i < quantity; i ++) {
            if(list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

    /**
     * The body is built dynamic with 0.2 damping, but setPosition switches it to static on
     * placement, so its type and damping only matter after setDynamic.
     */
    private Body create(float x, float y) {
        PolygonShape polygon = new PolygonShape();
        polygon.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.85F;
        fixtureDef.restitution = 0.2F;
        fixtureDef.density = 0.2F;
        fixtureDef.shape = polygon;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y + height);
        bodyDef.linearDamping = 0.2F;
        bodyDef.angularDamping = 0.2F;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("brick");
        body.setActive(false);
        polygon.dispose();
        return body;
    }
}
