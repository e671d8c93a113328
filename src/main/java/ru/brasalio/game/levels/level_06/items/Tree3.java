/*
 * Handles one "tree3" scenery object: a static sensor box made once, parked inactive at (−100,
 * −100 + height). setPosition moves that same body and turns it on. update turns it off once the
 * car's carcase is more than 50 units further along. draw renders the image only while the body is
 * active.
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

public class Tree3 {
    private Body body;
    /**
     * Common scale for width and height. It is declared above them so its value is set before they
     * read it.
     */
    private float ratio = 1.0f;
    /**
     * Half-extents for setAsBox. At zoom 1 the sprite is 2 × 2.7 × 80 = 432 by 528 pixels.
     */
    private float width = ratio * 2.7f;
    private float height = ratio * 3.3f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

//***************************************************************************************************************************
//INIT.

    public Tree3(GameWorld gameWorld) {
        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("tree3"));
        this.tempPosition = new Vector2();

        // Starts inactive off to the side, so the tree has no effect until it is placed.
        this.create(-100.0f, -100.0f);
    }

//***************************************************************************************************************************
//OTHER.

    public void setPosition(float x, float y) {
        // The half-height lift sets the bottom edge at y. Example: setPosition(10, 0) centres the
        // box at (10, 3.3), spanning 0 to 6.6.
        this.body.setTransform(x, y + this.height, 0);
        this.body.setActive(true);
    }

    public void draw() {
        if (this.body.isActive()) {
            this.sprite.setSize(this.width * 2 * 80.0f / this.camera.zoom, this.height * 2 * 80.0f / this.camera.zoom);
            // Rotation is left alone because the body is always placed at angle 0.
            this.sprite.setOrigin(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
            this.tempPosition.set(this.body.getWorldCenter().x * 80.0f, this.body.getWorldCenter().y * 80.0f);
            // Converts world units to pixels (× 80), subtracts the camera offset, adds zoom × 400
            // or 240, then divides by zoom.
            this.sprite.setPosition(
                    (this.tempPosition.x - this.sprite.getWidth() / 2 * this.camera.zoom - this.camera.position.x * 80.0f + this.camera.zoom * 400.0f) / this.camera.zoom,
                    (this.tempPosition.y - this.sprite.getHeight() / 2 * this.camera.zoom - this.camera.position.y * 80.0f + this.camera.zoom * 240.0f) / this.camera.zoom);
            this.sprite.draw(this.batch);
        }
    }

    public void update() {
        // Example: at x = 10 the tree turns off once the carcase passes x = 60.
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
        // A sensor only reports overlaps, so the tree never blocks the car.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + this.height);

        this.body = this.world.createBody(bodyDef);
        this.body.createFixture(fixtureDef);
        this.body.setActive(false);

        // Once the fixture is made it has its own copy of the shape, so the shape is freed.
        shape.dispose();
        //-----------------------------------------
    }
}
