/*
 * Manages a pool of 10 thin plank boxes. setPosition activates the first free one as a static
 * body, and setDynamic lets every active plank fall. update frees planks more than 50 units behind
 * the car for reuse, and draw renders each active plank with its rotation.
 */
package ru.brasalio.game.levels.level_03.items;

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

public class Strap1 {

    /**
     * Pool size. setDynamic indexes to this count, while the other loops use list.size(). Both are
     * equal after the constructor.
     */
    private int quantity = 10;

    /**
     * Half-extents passed to setAsBox, giving a 2.0 by 0.2 box. height also lifts the plank so its
     * bottom rests on y.
     */
    private float width = 1.0f;
    private float height = 0.1f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;

    private Vector2 tempPosition;

    private ArrayList<Body> list;

    public Strap1(GameWorld gameWorld){
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("strap1"));
        tempPosition = new Vector2();

        list = new ArrayList<Body>();

        for (int i = 0; i < quantity; i++){
            list.add(create(-100.0f, -100.0f));
        }
    }

    /**
     * Takes the first inactive plank. If all 10 are active, the call does nothing. The type is
     * forced to static even though planks are created dynamic.
     */
    public void setPosition(float x, float y){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).isActive() != true) {
                list.get(i).setTransform(x, y + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                break;
            }
        }
    }

    /**
     * Full thickness, 0.2.
     */
    public float getHeight(){
        return height * 2;
    }

    /**
     * The shared sprite is resized for each plank, because camera.zoom may change between frames.
     */
    public void draw(){
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive()) {
                sprite.setSize(width * 2 * 80.0f / camera.zoom, height * 2 * 80.0f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
                tempPosition.set(list.get(i).getWorldCenter().x * 80.0f, list.get(i).getWorldCenter().y * 80.0f);
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240) / camera.zoom);
                // radians to degrees
                sprite.setRotation(list.get(i).getAngle() * 57.295779513082320876798154814105f);
                sprite.draw(batch);
            }
        }
    }

    /**
     * Example: with the car at x=120, a plank at x=69 gives 119 < 120 and is freed.
     */
    public void update(){
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive())
                if (list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x)
                    list.get(i).setActive(false);
        }
    }

    /**
     * Only active planks turn dynamic. Planks placed afterwards start static through setPosition.
     */
    public void setDynamic(){
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive())
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
        }
    }

    /**
     * Planks are created dynamic but inactive. Only setPosition places them, so the creation type
     * never takes effect there.
     */
    private Body create(float x, float y){

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.85f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.density = 0.2f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y + height);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        (body.getFixtureList().first()).setUserData("brick");
        body.setActive(false);

        shape.dispose();

        return body;
    }
}
