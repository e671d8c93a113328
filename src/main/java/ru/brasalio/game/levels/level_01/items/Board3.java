/*
 * Keeps a fixed pool of ten thin rectangular Box2D bodies, each 3.2 by 0.1 world units, which are
 * created inactive and far off the course and then reused. setPosition takes the first inactive
 * body, parks it as a static body resting on the given point and activates it. setDynamic later
 * hands every active board to the physics simulation. update retires boards that fall 50 units
 * behind the vehicle's carcase so they can be reused, and draw renders each active board with one
 * shared sprite at 80 pixels per world unit.
 */
package ru.brasalio.game.levels.level_01.items;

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

public class Board3 {

    /**
     * Pool of board bodies; list order decides which free board setPosition picks first.
     */
    private ArrayList<Body> list;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;

    private Vector2 tempPosition;

    /**
     * The pool never grows, so once all ten boards are active, setPosition returns without placing
     * anything.
     */
    private int quantity = 10; //число экземпляров

// float ----------------------------
    private float width = 1.6f;
    /**
     * width and height are Box2D half-extents, so the board is 3.2 units long and 0.1 thick.
     */
    private float height = 0.05f;

//############################################################################ # UNIVERSAL
    public Board3(GameWorld gw) {
        this.world = gw.getWorld();
        this.batch = gw.getBatch();
        this.camera = gw.getCamera();
        this.auto = gw.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("board3"));

        tempPosition = new Vector2();

        list = new ArrayList<Body>();
        for(int i = 0; i<quantity; i++) {
            // Every board starts parked at (-100, -100 + height) and inactive, so it takes no part
            // in the simulation until placed.
            list.add(create(-100,-100));
        }
    }


//############################################################################ # PUBLIC


    public void setPosition(float x, float y) {
        for(int i = 0; i<list.size(); i++) {
            // The first inactive body is reused, including one that update retired earlier.
            if (!list.get(i).isActive()) {
                // Adding the half-height puts the board's bottom edge on y: y = 2 gives a centre
                // at 2.05. The angle is reset to 0 for reuse.
                list.get(i).setTransform(x,y + height, 0);

                // The board is held static until setDynamic, even though create made it dynamic.
                list.get(i).setType(BodyDef.BodyType.StaticBody);

                list.get(i).setActive(true);
                return;
            }
        }
    }


    public float getHeight() {
        // The full thickness is returned (0.1), so callers can stack things on top of a board.
        return height*2;
    }

    //--------------------------------------------------------------------------- draw
    public void draw() {
        for(int i = 0; i<list.size(); i++) {
            if(list.get(i).isActive()) {
                // The sprite is sized at 80 pixels per unit: 1.6*2*80 = 256 by 8 pixels at zoom 1,
                // and half that at zoom 2.
                sprite.setSize(width*2*80/camera.zoom, height*2*80/camera.zoom);
                sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);

                tempPosition.set(list.get(i).getWorldCenter().x*80, list.get(i).getWorldCenter().y*80);
                // This maps world to screen so the camera position lands on pixel (400, 240). At
                // zoom 1 with camera x = 5 and the board at x = 5: 400 - 128 - 400 + 400 = 272, so
                // the 256-pixel sprite spans 272 to 528, centred on 400.
                sprite.setPosition((tempPosition.x - (sprite.getWidth()/2)*camera.zoom - camera.position.x*80 + camera.zoom*400)/camera.zoom,
                        (tempPosition.y - (sprite.getHeight()/2)*camera.zoom - camera.position.y*80 + camera.zoom*240)/camera.zoom);
                // Box2D angles are radians.
                sprite.setRotation(list.get(i).getAngle()* MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }
    //------------------------------------------------------------------------------------
    public void update() {
        for (int i = 0; i < list.size(); i++) {
            // A board more than 50 units behind the carcase is deactivated, which returns it to
            // the pool for setPosition.
            if( list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x ) {
                list.get(i).setActive(false);
            }
        }
    }

//############################################################################ # CREATE


    private Body create(float x, float y) {
        PolygonShape blockShape = new PolygonShape();
        blockShape.setAsBox(width, height);
        //--------
        FixtureDef blockFixture = new FixtureDef();
        blockFixture.friction = 0.85f;
        blockFixture.restitution = 0.2f;
        blockFixture.density = 0.2f;
        blockFixture.shape = blockShape;
        //--------
        BodyDef blockBodyDef = new BodyDef();
        // The body is created dynamic, but setPosition switches it to static when placing it, so
        // this type only holds for boards never placed.
        blockBodyDef.type = BodyDef.BodyType.DynamicBody;
        blockBodyDef.position.set(x, y + height);

        blockBodyDef.linearDamping = 0.2f;
        blockBodyDef.angularDamping = 0.2f;
        Body body = world.createBody(blockBodyDef);
        body.createFixture(blockFixture);
        // The fixture is tagged with the string "board" as its user data.
        body.getFixtureList().first().setUserData("board");
        // An inactive Box2D body neither collides nor is simulated.
        body.setActive(false);
        // Box2D copies the shape into the fixture, so the shape can be disposed once createFixture
        // has run.
        blockShape.dispose();
        return body;
    }

    public void setDynamic() {
        for(int i = 0; i<quantity; i++) {
            if (list.get(i).isActive()) {
                // Active boards become dynamic here, so gravity and collisions start moving them.
                // Inactive ones stay static until they are placed again.
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
