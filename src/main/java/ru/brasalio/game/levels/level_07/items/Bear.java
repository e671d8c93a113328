/*
 * Keeps a pool of 30 bear-shaped physics bodies that the level places, releases and recycles as
 * the vehicle drives on. Every body is built once up front from four convex polygon fixtures and
 * left inactive off to the side. setPosition takes the first inactive body, activates it as a
 * static body standing on the given point, and does nothing when all are in use. setDynamic later
 * lets every active bear fall and tumble. update returns bears that are more than 50 units behind
 * the carcase to the pool, and draw renders the active ones.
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

public class Bear {
    /**
     * Half-extents in world units: the sprite is drawn 2*width by 2*height, matching the fixture
     * outline's span of about ±0.5 by ±0.6.
     */
    private float width = 0.5f;
    private float height = 0.6f;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;
    private ArrayList<Body> list;
    /**
     * Pool size. It is also the loop bound in draw, update and setDynamic, which relies on the
     * list holding exactly this many bodies.
     */
    private int quantity = 30;

    public Bear(GameWorld game) {
        world = game.getWorld();
        batch = game.getBatch();
        camera = game.getCamera();
        auto = game.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("bear"));
        tempPosition = new Vector2();
        list = new ArrayList<>();
        createBoxesLists();
    }

    /**
     * Scans in list order and uses the first free body. Adding height lifts the centre so that the
     * outline's lowest edge, at -0.6, sits on y.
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
     * Uses the same metre-to-pixel mapping as the particles: 80 pixels per unit, a 400/240 pixel
     * offset from the camera centre, all divided by zoom. At zoom 1 a bear is 80 by 96 pixels.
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

    public void update() {
        for (int i = 0; i < quantity; i++) {
            // A bear whose x is more than 50 units behind the carcase is switched off, which frees
            // it for the next setPosition.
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
     * The bear outline is split into four convex polygons that share edges, since a Box2D polygon
     * must be convex with at most 8 vertices. All four use restitution 0.6, friction 0.9 and
     * density 0.5.
     */
    private Body create() {

        Vector2[] vertices = new Vector2[6];
        vertices[0] = new Vector2(-0.29f, 0.56f);
        vertices[1] = new Vector2(-0.47f, -0.51f);
        vertices[2] = new Vector2(-0.42f, -0.58f);
        vertices[3] = new Vector2(-0.37f, -0.6f);
        vertices[4] = new Vector2(0.36f, -0.6f);
        vertices[5] = new Vector2(0.42f, -0.58f);
        PolygonShape shape = new PolygonShape();
        shape.set(vertices);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.6f;
        fixtureDef.friction = 0.9f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = shape;

        Vector2[] vertices1 = new Vector2[5];
        vertices1[0] = new Vector2(-0.47f, -0.51f);
        vertices1[1] = new Vector2(-0.29f, 0.56f);
        vertices1[2] = new Vector2(-0.32f, 0.52f);
        vertices1[3] = new Vector2(-0.49f, -0.32f);
        vertices1[4] = new Vector2(-0.5f, -0.42f);
        PolygonShape shape1 = new PolygonShape();
        shape1.set(vertices1);
        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.6f;
        fixtureDef1.friction = 0.9f;
        fixtureDef1.density = 0.5f;
        fixtureDef1.shape = shape1;

        Vector2[] vertices2 = new Vector2[6];
        vertices2[0] = new Vector2(-0.29f, 0.56f);
        vertices2[1] = new Vector2(0.42f, -0.58f);
        vertices2[2] = new Vector2(0.32f, 0.5f);
        vertices2[3] = new Vector2(0.3f, 0.56f);
        vertices2[4] = new Vector2(0.24f, 0.6f);
        vertices2[5] = new Vector2(-0.24f, 0.6f);
        PolygonShape shape2 = new PolygonShape();
        shape2.set(vertices2);
        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.6f;
        fixtureDef2.friction = 0.9f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = shape2;

        Vector2[] vertices3 = new Vector2[5];
        vertices3[0] = new Vector2(0.32f, 0.5f);
        vertices3[1] = new Vector2(0.42f, -0.58f);
        vertices3[2] = new Vector2(0.47f, -0.52f);
        vertices3[3] = new Vector2(0.5f, -0.41f);
        vertices3[4] = new Vector2(0.49f, -0.33f);
        PolygonShape shape3 = new PolygonShape();
        shape3.set(vertices3);
        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.6f;
        fixtureDef3.friction = 0.9f;
        fixtureDef3.density = 0.5f;
        fixtureDef3.shape = shape3;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The body starts away from play and is deactivated below, so it stays out of the
        // simulation until placed.
        bodyDef.position.set(-20f, 20f);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        // Every piece carries the same user data string, so a contact on any part of the outline
        // reports "bear".
        body.createFixture(fixtureDef).setUserData("bear");
        body.createFixture(fixtureDef1).setUserData("bear");
        body.createFixture(fixtureDef2).setUserData("bear");
        body.createFixture(fixtureDef3).setUserData("bear");

        body.setActive(false);

        // Fixtures hold their own copies of the shapes, so all four native shapes are freed once
        // the body is built.
        shape.dispose();
        shape1.dispose();
        shape2.dispose();
        shape3.dispose();

        return body;
    }

    /**
     * Only active bears change type; pooled bears stay inactive and keep the type they were given
     * last.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive() == true) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
