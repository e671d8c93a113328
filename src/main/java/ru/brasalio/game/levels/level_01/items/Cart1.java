/*
 * Owns one static triangular Box2D body whose fixture is tagged "springboard". It is created
 * inactive far off the course and is drawn only after setPosition moves and activates it. update
 * deactivates it once it is more than 50 units behind the vehicle's carcase. draw renders it
 * unrotated with one sprite sized from its half-extents at 80 pixels per world unit.
 */
package ru.brasalio.game.levels.level_01.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Cart1 {

    private Body body;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;

    private Vector2 tempPosition;

// float ----------------------------
    private float ratio = 1.5f;
    private float width = 3*ratio;
    /**
     * width and height are half-extents scaled by ratio, 4.5 by 1.32 units, used for placement and
     * for the sprite size.
     */
    private float height = 0.88f*ratio;

//############################################################################ # UNIVERSAL
    public Cart1(GameWorld gw) {
        this.world = gw.getWorld();
        this.batch = gw.getBatch();
        this.camera = gw.getCamera();
        this.auto = gw.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("cart"));
        tempPosition = new Vector2();

        // The body is created inactive at (-100, -100 + height).
        create(-100f,-100f);

    }


//############################################################################ # PUBLIC


    public void setPosition(float x, float y) {

        // A later call moves the same single body, since there is no pool. Adding height puts the
        // triangle's base row (local y = -1.32) on y, and the angle is reset to 0.
        body.setTransform(x,y + height, 0);
        body.setActive(true);
    }


    //--------------------------------------------------------------------------- draw
    public void draw() {
        if(body.isActive()) {
            // At zoom 1 the sprite is 720 by 211.2 pixels.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // Rotation is not applied, since the body is static and setPosition resets its angle
            // to 0.
            sprite.setPosition((tempPosition.x - (sprite.getWidth() / 2) * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - (sprite.getHeight() / 2) * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }
    //------------------------------------------------------------------------------------
    public void update() {
        // isActive is not checked here; deactivating an already inactive body leaves it inactive.
        if( body.getPosition().x + 50 < auto.getCarcase().getPosition().x ) {
            body.setActive(false);
        }
    }

//############################################################################ # CREATE


    private void create(float x, float y) {
        // With ratio 1.5 the triangle's corners are (-4.875, -1.32), (3.75, -1.32) and (4.5,
        // 1.32), which form a slope rising to the right.
        Vector2[] vectors = new Vector2[]{
                new Vector2(-3.25f * ratio, - 0.88f * ratio),
                new Vector2(2.5f * ratio, - 0.88f * ratio),
                new Vector2(3.0f * ratio, 0.88f * ratio)
        };
        PolygonShape blockShape = new PolygonShape();
        blockShape.set(vectors);

        FixtureDef blockFixture = new FixtureDef();
        blockFixture.friction = 0.9f;
        blockFixture.shape = blockShape;

        BodyDef blockBodyDef = new BodyDef();
        // A static body with the default density is never moved by the simulation.
        blockBodyDef.type = BodyDef.BodyType.StaticBody;
        blockBodyDef.position.set(x, y + height);

        body = world.createBody(blockBodyDef);
        body.createFixture(blockFixture);
        // The fixture is tagged with the string "springboard" as its user data.
        body.getFixtureList().first().setUserData("springboard");
        body.setActive(false);
        blockShape.dispose();
    }
}
