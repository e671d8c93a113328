/*
 * Holds a fixed pool of 20 larger boards, each a 3 x 0.36 world-unit box, that a level can place,
 * release and render. Boards start inactive and off-screen. setPosition activates the first free
 * one as a static body. setDynamic hands every placed board over to physics. update deactivates
 * boards far behind the car so they can be placed again. draw centres a sprite on each active body
 * using the 80-pixels-per-unit camera transform.
 */
package ru.brasalio.game.levels.level_04.items;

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

public class Board2 {
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    /**
     * Pool size; when all 20 boards are active, further setPosition calls are ignored.
     */
    private int quantity = 20;
    private ArrayList<Body> list;

    /**
     * Half-extents for setAsBox, giving a board 3 units long and 0.36 thick.
     */
    private float width = 1.5f;
    private float height = 0.18f;

    public Board2(GameWorld game) {
        world = game.getWorld();
        batch = game.getBatch();
        camera = game.getCamera();
        auto = game.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("board1"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        for (int i = 0; i < quantity; i++) {
            list.add(create(-100, -100));
        }
    }

    /**
     * Puts the first free board with its bottom edge at posY and forces it static, undoing any
     * earlier setDynamic on a reused body.
     */
    public void setPosition(float posX, float posY) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(posX, posY + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }

    /**
     * Full thickness, 0.36, twice the stored half-height.
     */
    public float getHeight() {
        return height * 2;
    }

    public void draw() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive()) {
                // At zoom 1 the sprite is 3 * 80 = 240 px by 28.8 px; a larger zoom shrinks it in
                // proportion.
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                // Simplifies to (centre*80 - cam*80)/zoom + (400, 240) minus half the sprite size,
                // so the sprite sits centred on the body.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    /**
     * A board is released once its x plus 50 is still less than the car body's x, that is, once it
     * is more than 50 units behind the car.
     */
    public void update() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive() && (list.get(i).getPosition().x + 50) < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }
        }
    }

    /**
     * Only active boards become dynamic, so they start falling and reacting to impacts; inactive
     * ones stay in the pool untouched.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

    /**
     * Builds one inactive static board at the given spot, offset up by half its height; damping
     * slows it once it is dynamic.
     */
    private Body create(float posX, float posY) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width, height);

        FixtureDef fixtureDefinition = new FixtureDef();
        fixtureDefinition.friction = 0.85f;
        fixtureDefinition.restitution = 0.2f;
        fixtureDefinition.density = 0.2f;
        fixtureDefinition.shape = polygonShape;

        BodyDef bodyDefinition = new BodyDef();
        bodyDefinition.type = BodyDef.BodyType.StaticBody;
        bodyDefinition.position.set(posX, posY + height);
        bodyDefinition.linearDamping = 0.2f;
        bodyDefinition.angularDamping = 0.2f;
        Body body = world.createBody(bodyDefinition);
        body.createFixture(fixtureDefinition);
        body.getFixtureList().first().setUserData("board");
        body.setActive(false);
        // Safe to free the shape here because createFixture has already copied it into the
        // fixture.
        polygonShape.dispose();
        return body;
    }
}
