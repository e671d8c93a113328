/*
 * Keeps a pool of 30 static concrete slabs, built once and reused by toggling their active state.
 * setPosition activates the first free slab, and update returns slabs more than 50 m behind the
 * car. draw renders the active slabs without rotation, using the same metre-to-pixel mapping as
 * the other level items.
 */
package ru.brasalio.game.levels.level_04.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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

public class Concrete {
    //physics shapes
    private float width, height;
    /**
     * Scale for the half-extents: 2 x 0.6 and 2 x 0.2 give a slab of 2.4 x 0.8 m.
     */
    private float ratio = 2;
    //physics
    private World world;
    //draw
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Sprite sprite;
    private Vector2 tempPosition;
    //items
    private int quantity;
    /**
     * An inactive body in this pool is free for setPosition.
     */
    private ArrayList<Body> bodies;
    //update
    private Auto auto;

    public Concrete(GameWorld world) {
        this.quantity = 30;
        this.width = ratio * 0.6f;
        this.height = ratio * 0.2f;
        //physics
        this.world = world.getWorld();
        //draw
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        //update
        auto = world.getAuto();
        //init objects
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("concrete"));
        tempPosition = new Vector2();
        bodies = new ArrayList<Body>();
        //create concretes
        for (int i = 0; i < quantity; i++) {
            // Each slab is parked with its centre at (-100, -99.6) and left inactive by create.
            bodies.add(create(-100, -100));
        }
    }

    /**
     * Places the first free slab with its bottom at y, so y = 0 puts its centre at 0.4. If all 30
     * slabs are active, the call does nothing.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < quantity; i++) {
            if (!bodies.get(i).isActive()) {
                bodies.get(i).setTransform(x, y + height, 0);
                bodies.get(i).setActive(true);
                return;
            }
        }
    }

    /**
     * There is no setRotation because slabs stay static at angle 0, so the unrotated sprite
     * already matches the body.
     */
    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (bodies.get(i).isActive()) {
                // 80 pixels per meter, screen is 800x480 at zoom 1
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(bodies.get(i).getWorldCenter().x * 80, bodies.get(i).getWorldCenter().y * 80);
                // The offset from the camera in metres is multiplied by 80 and divided by zoom,
                // then half the 800 x 480 screen is added and half the sprite size subtracted.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.draw(batch);
            }
        }
    }

    /**
     * Must run outside World.step, because it changes active state.
     */
    public void update() {
        for (int i = 0; i < quantity; i++) {
            //update list items
            if (bodies.get(i).isActive() && bodies.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) bodies.get(i).setActive(false);
        }

    }

    /**
     * Full slab height, 2 x 0.4 = 0.8 m.
     */
    public float getHeight() {
        return height * 2;
    }

    //create--------------------------------------------------------------------

    private Body create(float x, float y) {
        Body b;

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.8f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);

        b = world.createBody(bodyDef);
        b.createFixture(fixtureDef);
        // No density is set; a static body has no mass to compute.
        b.getFixtureList().first().setUserData("concrete");
        b.setActive(false);

        shape.dispose();

        return b;
    }

}
