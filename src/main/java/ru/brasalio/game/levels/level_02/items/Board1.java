/*
 * Keeps a pool of ten boards, each a box 3.2 units long and 0.16 thick, created inactive.
 * setPosition places the next free board as a static body, and setDynamic later lets every placed
 * board move under physics. update frees boards left far behind the vehicle's carcase so
 * setPosition can reuse them. draw renders the active boards at 80 pixels per unit relative to the
 * camera.
 */
package ru.brasalio.game.levels.level_02.items;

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

public class Board1 {

    /**
     * Pool size; once all ten are active, setPosition does nothing until update frees one.
     */
    private int quantity = 10;
    /**
     * Half-extents passed to setAsBox, so the board is 3.2 units long and 0.16 thick.
     */
    private float width = 1.6f;
    private float height = 0.08f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;

    private Vector2 tempPosition;

    private ArrayList<Body> list;

    public Board1(GameWorld gameWorld){

        this.world = gameWorld.getWorld();
        this.batch = gameWorld.getBatch();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("board1"));

        tempPosition = new Vector2();
        list = new ArrayList<Body>();

        for(int i = 0; i < quantity; i++){
            list.add(Board1.this.create(-100f,-100f));
        }
    }

    /**
     * Takes the first inactive board and centres it at y + height so its bottom edge rests at y.
     * Static, it stays put until setDynamic.
     */
    public void setPosition(float x, float y){

        for(int i = 0; i < list.size();i++){
            if(!list.get(i).isActive()) {
                list.get(i).setTransform(x, (y + height), 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }

    /**
     * Full thickness, twice the half-height: 0.16 units.
     */
    public float getHeight(){

        return height * 2;

    }

    public void draw(){

        for(int i = 0; i < list.size(); i++){
            if(list.get(i).isActive()) {
                // Full length and thickness at 80 pixels per unit, divided by zoom.
                sprite.setSize(width * 2 * 80.0f / camera.zoom,
                        height * 2 * 80.0f / camera.zoom);

                sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
                tempPosition.set(list.get(i).getWorldCenter().x * 80.0f,
                        list.get(i).getWorldCenter().y * 80.0f);

                // A board centred on the camera lands at pixel (400, 240).
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom -
                        camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom -
                                camera.position.y * 80.0f + camera.zoom * 240) / camera.zoom);

                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);

                sprite.draw(batch);
            }
        }
    }

    public void update(){

        for(int i =0; i < list.size();i++){
            // Boards more than 50 units behind the carcase in x are deactivated, which returns
            // them to the pool.
            if(list.get(i).isActive() && (list.get(i).getPosition().x + 50.0f) < auto.getCarcase().getPosition().x){
                list.get(i).setActive(false);
            }
        }
    }

    /**
     * Every active board turns dynamic so gravity and collisions act on it; pooled inactive boards
     * are made static again by setPosition.
     */
    public void setDynamic(){

        for(int i = 0; i < quantity; i++){
            if(list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

    /**
     * The body is switched off after creation, so it stays out of the simulation until setPosition
     * activates it.
     */
    private Body create(float x, float y){

        Body b;

        PolygonShape shape = new PolygonShape();

        shape.setAsBox(width, height);

        FixtureDef fd = new FixtureDef();

        fd.friction = 0.85f;
        fd.restitution = 0.2f;
        fd.density = 0.2f;
        fd.shape = shape;

        BodyDef bd = new BodyDef();

        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(x, y + height);
        bd.linearDamping = 0.2f;
        bd.angularDamping = 0.2f;

        b = world.createBody(bd);

        b.createFixture(fd);
        // The same "board" user data tag is used by all three board classes, so it does not tell
        // their sizes apart.
        b.getFixtureList().first().setUserData("board");

        b.setActive(false);

        shape.dispose();

        return b;
    }
}
