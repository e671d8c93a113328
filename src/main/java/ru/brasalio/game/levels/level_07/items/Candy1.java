/*
 * Pools 20 wrapped-candy bodies that the level drops onto the track and recycles once the vehicle
 * has passed them. The constructor builds all bodies at once, each from four convex pieces tagged
 * "candy", and parks them inactive. setPosition activates the first free body as a static body
 * resting on the given point. setDynamic later turns every active candy into a dynamic body so it
 * reacts to hits. update deactivates candies that fall more than 50 units behind the carcase,
 * putting them back in the pool. draw renders each active candy at the body's position and angle.
 */
package ru.brasalio.game.levels.level_07.items;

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

public class Candy1 {
    /**
     * Half-size of the candy in world units: the drawn sprite is 2*width by 2*height, and the
     * outline spans about ±0.49 by ±0.25.
     */
    private float width = 0.494f;
    private float height = 0.25f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;
    private ArrayList<Body> list;
    /**
     * Number of pooled bodies and the fixed loop bound for draw, update and setDynamic.
     */
    private int quantity = 20;

    public Candy1(GameWorld game) {
        world = game.getWorld();
        batch = game.getBatch();
        camera = game.getCamera();
        auto = game.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("candy1"));
        tempPosition = new Vector2();
        list = new ArrayList<>();
        createBoxesLists();
    }

    /**
     * Uses the first inactive body in list order. Raising y by height puts the bottom of the
     * outline, at about -0.25, on the given point. If all 20 are active, the call has no effect.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isActive() == false) {
                list.get(i).setTransform(x, y + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }

    /**
     * Sprite size and position follow the world-to-pixel mapping used throughout the level: 80
     * pixels per unit, offset 400/240 from the camera centre, divided by zoom. At zoom 1 the candy
     * is about 79 by 40 pixels.
     */
    public void draw () {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                sprite.setSize(2 * width * 80f / camera.zoom, 2 * height * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
                tempPosition.set(list.get(i).getPosition().x * 80f, list.get(i).getPosition().y * 80f);
                sprite.setPosition((tempPosition.x - sprite.getWidth()/2f * camera.zoom - camera.position.x * 80f + 400f * camera.zoom) / camera.zoom, (tempPosition.y - sprite.getHeight()/2f * camera.zoom - camera.position.y * 80f + 240f * camera.zoom) / camera.zoom);
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }

    /**
     * Frees each active candy once its x plus 50 is still less than the carcase's x. A candy at x
     * = 10 is released when the carcase passes x = 60.
     */
    public void update() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }
        }
    }

    private void createBoxesLists(){
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
        }
    }

    /**
     * The rounded candy outline is cut into four convex pieces of eight vertices each, which is
     * the Box2D limit. Neighbouring pieces share a diagonal edge, so together they cover the
     * outline without gaps.
     */
    private Body create() {

        Vector2[] vertices = new Vector2[8];
        vertices[0] = new Vector2(-0.43f, -0.12f);
        vertices[1] = new Vector2(-0.2f, 0.21f);
        vertices[2] = new Vector2(-0.3f, 0.17f);
        vertices[3] = new Vector2(-0.4f, 0.11f);
        vertices[4] = new Vector2(-0.46f, 0.05f);
        vertices[5] = new Vector2(-0.49f, 0.01f);
        vertices[6] = new Vector2(-0.49f, -0.03f);
        vertices[7] = new Vector2(-0.47f, -0.08f);
        PolygonShape shape = new PolygonShape();
        shape.set(vertices);
        FixtureDef fixtureDef = new FixtureDef();
        // Candy pieces bounce slightly less than bear pieces, with restitution 0.5 instead of 0.6,
        // and have the same friction and density.
        fixtureDef.restitution = 0.5f;
        fixtureDef.friction = 0.9f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = shape;

        Vector2[] vertices1 = new Vector2[8];
        vertices1[0] = new Vector2(-0.2f, 0.21f);
        vertices1[1] = new Vector2(-0.43f, -0.12f);
        vertices1[2] = new Vector2(-0.37f, -0.16f);
        vertices1[3] = new Vector2(-0.29f, -0.2f);
        vertices1[4] = new Vector2(-0.18f, -0.23f);
        vertices1[5] = new Vector2(-0.05f, -0.25f);
        vertices1[6] = new Vector2(0.1f, -0.25f);
        vertices1[7] = new Vector2(0.24f, -0.23f);
        PolygonShape shape1 = new PolygonShape();
        shape1.set(vertices1);
        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.5f;
        fixtureDef1.friction = 0.9f;
        fixtureDef1.density = 0.5f;
        fixtureDef1.shape = shape1;

        Vector2[] vertices2 = new Vector2[8];
        vertices2[0] = new Vector2(-0.2f, 0.21f);
        vertices2[1] = new Vector2(0.24f, -0.23f);
        vertices2[2] = new Vector2(0.44f, 0.08f);
        vertices2[3] = new Vector2(0.36f, 0.15f);
        vertices2[4] = new Vector2(0.27f, 0.19f);
        vertices2[5] = new Vector2(0.16f, 0.22f);
        vertices2[6] = new Vector2(0.06f, 0.24f);
        vertices2[7] = new Vector2(-0.07f, 0.24f);
        PolygonShape shape2 = new PolygonShape();
        shape2.set(vertices2);
        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.5f;
        fixtureDef2.friction = 0.9f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = shape2;

        Vector2[] vertices3 = new Vector2[8];
        vertices3[0] = new Vector2(0.44f, 0.08f);
        vertices3[1] = new Vector2(0.24f, -0.23f);
        vertices3[2] = new Vector2(0.36f, -0.2f);
        vertices3[3] = new Vector2(0.42f, -0.17f);
        vertices3[4] = new Vector2(0.46f, -0.12f);
        vertices3[5] = new Vector2(0.49f, -0.06f);
        vertices3[6] = new Vector2(0.49f, -0.01f);
        vertices3[7] = new Vector2(0.48f, 0.03f);
        PolygonShape shape3 = new PolygonShape();
        shape3.set(vertices3);
        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.5f;
        fixtureDef3.friction = 0.9f;
        fixtureDef3.density = 0.5f;
        fixtureDef3.shape = shape3;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Bodies are created away from play and deactivated below, so they take no part in the
        // simulation until setPosition places them.
        bodyDef.position.set(-20f, 20f);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        // All four fixtures share the user data "candy", so a contact with any piece reads the
        // same.
        body.createFixture(fixtureDef).setUserData("candy");
        body.createFixture(fixtureDef1).setUserData("candy");
        body.createFixture(fixtureDef2).setUserData("candy");
        body.createFixture(fixtureDef3).setUserData("candy");

        body.setActive(false);

        // The fixtures keep their own copies of the shapes, so the four native shapes can be
        // released here.
        shape.dispose();
        shape1.dispose();
        shape2.dispose();
        shape3.dispose();

        return body;
    }

    /**
     * Switches every active candy from static to dynamic at once; inactive pooled candies are left
     * untouched.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive() == true) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
