/*
 * Places one static tree sensor box in the world and draws its "tree1" image there. The body is
 * made once, parked inactive at (−100, −100 + height) and switched on by setPosition. Later calls
 * move the same body. update switches it off once the car's carcase is more than 50 units ahead,
 * and draw renders only while the body is active.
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

public class Tree1 {
    private Body body;
    /**
     * Scale factor for both sizes. It is declared first because field initialisers run in order.
     */
    private float ratio = 1.0f;
    /**
     * Half-extents for setAsBox. draw doubles them, so at zoom 1 the sprite is 2 × 2.44 × 80 =
     * 390.4 by 480 pixels.
     */
    private float width = ratio * 2.44f;
    private float height = ratio * 3.0f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

//***************************************************************************************************************************
//INIT.

    public Tree1(GameWorld gameWorld) {
        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        this.sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("tree1"));
        this.tempPosition = new Vector2();

        // The body is created off in a parked spot and stays out of the simulation until it is
        // placed.
        this.create(-100.0f, -100.0f);
    }

//***************************************************************************************************************************
//OTHER.

    public void setPosition(float x, float y) {
        // Raising the centre by the half height puts the bottom edge at y. Example:
        // setPosition(30, 2) centres the box at (30, 5), spanning 2 to 8.
        this.body.setTransform(x, y + this.height, 0);
        this.body.setActive(true);
    }

    public void draw() {
        if (this.body.isActive()) {
            this.sprite.setSize(this.width * 2 * 80.0f / this.camera.zoom, this.height * 2 * 80.0f / this.camera.zoom);
            // Centred origin; no rotation is ever applied, since setPosition always uses angle 0.
            this.sprite.setOrigin(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
            this.tempPosition.set(this.body.getWorldCenter().x * 80.0f, this.body.getWorldCenter().y * 80.0f);
            // World units × 80 give pixels, shifted by the camera and by a zoom-scaled 400 or 240
            // offset, then divided by zoom.
            this.sprite.setPosition(
                    (this.tempPosition.x - this.sprite.getWidth() / 2 * this.camera.zoom - this.camera.position.x * 80.0f + this.camera.zoom * 400.0f) / this.camera.zoom,
                    (this.tempPosition.y - this.sprite.getHeight() / 2 * this.camera.zoom - this.camera.position.y * 80.0f + this.camera.zoom * 240.0f) / this.camera.zoom);
            this.sprite.draw(this.batch);
        }
    }

    public void update() {
        // Example: a tree at x = 20 turns off once the carcase is past x = 70, and only
        // setPosition turns it back on.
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
        // As a sensor the tree reports overlaps but never blocks the car.
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + this.height);

        this.body = this.world.createBody(bodyDef);
        this.body.createFixture(fixtureDef);
        this.body.setActive(false);

        // The fixture holds its own copy of the shape, so it is freed here.
        shape.dispose();
        //-----------------------------------------
    }
}
