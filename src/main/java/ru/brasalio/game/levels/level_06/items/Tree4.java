/*
 * Holds one "tree4" background object as a static Box2D sensor box with a matching sprite. The
 * body is created once, inactive, at (−100, −100 + height). setPosition relocates and activates
 * it, and repeat calls move the same tree. update deactivates it when the car's carcase has moved
 * more than 50 units past it, and draw shows it only while active.
 */
package ru.brasalio.game.levels.level_06.items;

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

public class Tree4 {
    private Body body;
    /**
     * Multiplier for both sizes. It appears first because Java runs field initialisers in
     * declaration order.
     */
    private float ratio = 1.0f;
    /**
     * Half-extents, as setAsBox expects. At zoom 1 the sprite is 2 × 1.98 × 80 = 316.8 by 480
     * pixels.
     */
    private float width = ratio * 1.98f;
    private float height = ratio * 3.0f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

//***************************************************************************************************************************
//INIT.

    public Tree4(GameWorld gameWorld) {
        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("tree4"));
        this.tempPosition = new Vector2();

        // Made inactive at a parking spot, so it is out of the simulation until setPosition.
        this.create(-100.0f, -100.0f);
    }

//***************************************************************************************************************************
//OTHER.

    public void setPosition(float x, float y) {
        // Lifting the centre by the half height seats the bottom edge at y. Example:
        // setPosition(60, 3) centres the box at (60, 6), spanning 3 to 9.
        this.body.setTransform(x, y + this.height, 0);
        this.body.setActive(true);
    }

    public void draw() {
        if (this.body.isActive()) {
            this.sprite.setSize(this.width * 2 * 80.0f / this.camera.zoom, this.height * 2 * 80.0f / this.camera.zoom);
            // The origin is centred; no rotation is applied, since placement always uses angle 0.
            this.sprite.setOrigin(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
            this.tempPosition.set(this.body.getWorldCenter().x * 80.0f, this.body.getWorldCenter().y * 80.0f);
            // Screen x = (world x × 80 − half width × zoom − camera x × 80 + zoom × 400) / zoom,
            // and y is the same with 240.
            this.sprite.setPosition(
                    (this.tempPosition.x - this.sprite.getWidth() / 2 * this.camera.zoom - this.camera.position.x * 80.0f + this.camera.zoom * 400.0f) / this.camera.zoom,
                    (this.tempPosition.y - this.sprite.getHeight() / 2 * this.camera.zoom - this.camera.position.y * 80.0f + this.camera.zoom * 240.0f) / this.camera.zoom);
            this.sprite.draw(this.batch);
        }
    }

    public void update() {
        // Example: at x = 60 the tree turns off when the carcase passes x = 110.
        if (this.body.getPosition().x + 50 < this.auto.getCarcase().getPosition().x) {
            this.body.setActive(false);
        }
    }

//***************************************************************************************************************************
//CREATE.

    private void create(float x, float y) {
        //-----------------------------------------
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(this.width, this.height);

        FixtureDef fixtureDef =  new FixtureDef();
        fixtureDef.shape = shape;
        // As a sensor the box detects overlap but gives no physical response.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + this.height);

        this.body = this.world.createBody(bodyDef);
        this.body.createFixture(fixtureDef);
        this.body.setActive(false);

        // The fixture keeps its own copy of the shape, so the shape is disposed right away.
        shape.dispose();
        //-----------------------------------------
    }
}
