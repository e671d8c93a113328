/*
 * Pools 40 breakable blocks, each a static Box2D body with its own pre-built set of four dynamic
 * fragment bodies, and handles placing, breaking, culling and drawing them. setPosition activates
 * the first free block at a spot. The level's contact listener queues struck blocks, and update
 * then launches a free fragment set at each queued block's pose and speed and deactivates the
 * block. update also culls blocks 50 units and fragments 20 units behind the car. draw renders
 * whatever is active, and setDynamic hands every placed block over to gravity.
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
import ru.brasalio.game.levels.level_07.MyContactListener_07;
import ru.brasalio.game.vehicles.Auto;

public class Halls {

    /**
     * Half-size of a block in world units. The polygons in create span -.5 to .5, setPosition
     * lifts the centre by this much so the block rests on the given y, and getHeight doubles it to
     * 1.
     */
    private float height = 0.5f;

    /**
     * Half-extents for the fragment sprites, paired in order with fragments 0 to 3 of a set; each
     * pair matches its polygon in createDestroyed, e.g. fragment 0 spans x -.26..26 and y -.3..3.
     */
    private float width1 = .26f;
    private float height1 = .30f;

    private float width2 = .32f;
    private float height2 = .265f;

    private float width3 = .28f;
    private float height3 = .275f;

    private float width4 = .32f;
    private float height4 = .275f;

    /**
     * Both list and listDestroyed get exactly this many entries, and draw and update index both
     * with the same i up to it.
     */
    private int quantity = 40;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_07 listener;

    private Sprite sprite;
    private Sprite sprite1;
    private Sprite sprite2;
    private Sprite sprite3;
    private Sprite sprite4;
    /**
     * Shared scratch vector, overwritten by every draw and fragment placement.
     */
    private Vector2 tempPosition;

    private ArrayList<Body> list;
    /**
     * One four-body fragment set per pool slot; a set is not tied to the block at its index, since
     * getDestroyed takes the first wholly inactive set.
     */
    private ArrayList<ArrayList<Body>> listDestroyed;

    public Halls(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        // The listener's halls map, lock map and destroy queue are shared with this class.
        listener = (MyContactListener_07) gameWorld.getMyContactListener();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("halls"));
        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("halls1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("halls2"));
        sprite3 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("halls3"));
        sprite4 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("halls4"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<ArrayList<Body>>();
        createLists();
    }

    /**
     * Reuses the first inactive block: moved upright so its base sits at y, made static again in
     * case setDynamic changed it, activated, and its halls-map entry reset to 0. With all 40
     * active the call does nothing.
     */
    public void setPosition(float x, float y) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()) {
                list.get(i).setTransform(x, y + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                listener.getHallsMap().put(list.get(i), 0f);
                return;
            }
        }
    }

    public void draw() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                sprite.setSize(height * 2f * 80f / camera.zoom, height * 2f * 80f / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80f, list.get(i).getWorldCenter().y * 80f);
                // Maps world to screen at 80 pixels per unit around a 400 by 240 offset. Example
                // at zoom 1, block and camera both at x 10: the sprite is 0.5*2*80 = 80 wide and x
                // = (800 - 40 - 800 + 400) / 1 = 360, centring it at 400.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2f * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2f * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
            // Fragment set i is drawn even when block i is inactive, as a broken block is switched
            // off while its fragments fly.
            drawDestroyed(i);
        }
    }

    /**
     * Queued bodies are broken first, then the queue is cleared so each queued body is handled
     * once.
     */
    public void update() {
        if (listener.getHallsForDestroy().size() > 0) {
            for (int i = 0; i < listener.getHallsForDestroy().size(); i++) {
                getDestroyed(listener.getHallsForDestroy().get(i));
                listener.getHallsForDestroy().get(i).setActive(false);
            }
            listener.getHallsForDestroy().clear();
        }
        for (int i = 0; i < quantity; i++) {
            // Each frame every block's lock entry is reset to true, whatever it held before.
            listener.getHallsLock().put(list.get(i), true);
            // Example: with the car at x 100 a block at x 49 is culled but one at 51 is not; a
            // culled block's slot is free for setPosition again.
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50f < auto.getCarcase().getPosition().x) {
                list.get(i).setActive(false);
            }
            for (int j = 0; j < listDestroyed.get(i).size(); j++) {
                // Once all four fragments of a set are culled, getDestroyed can reuse that set.
                if (listDestroyed.get(i).get(j).isActive() && listDestroyed.get(i).get(j).getPosition().x + 20f < auto.getCarcase().getPosition().x) {
                    listDestroyed.get(i).get(j).setActive(false);
                }
            }
        }
    }

    public float getHeight() {
        return height * 2f;
    }

    private void createLists() {
        Body body;
        for (int i = 0; i < quantity; i++) {
            body = create();
            list.add(body);
            listener.getHallsLock().put(body, true);
            listDestroyed.add(createDestroyed());
        }
    }

    /**
     * The block outline, a 1 by 1 square with chamfered corners, has 12 vertices, above Box2D's
     * default limit of 8 per polygon, so it is split along the diagonal from (-.5, .3) to (.5,
     * -.3) into two 7-vertex fixtures.
     */
    private Body create() {
        Vector2[] vector2s = {new Vector2(-.5f, .3f), new Vector2(.5f, -.3f), new Vector2(.5f, .3f), new Vector2(.45f, .45f), new Vector2(.3f, .5f), new Vector2(-.3f, .5f), new Vector2(-.45f, .45f)};
        PolygonShape pc = new PolygonShape();
        pc.set(vector2s);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.85f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = pc;

        vector2s = new Vector2[]{new Vector2(.5f, -.3f), new Vector2(-.5f, .3f), new Vector2(-.5f, -.3f), new Vector2(-.45f, -.45f), new Vector2(-.3f, -.5f), new Vector2(.3f, -.5f), new Vector2(.45f, -.45f)};
        PolygonShape pc1 = new PolygonShape();
        pc1.set(vector2s);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.2f;
        fixtureDef1.friction = 0.85f;
        fixtureDef1.density = 0.5f;
        fixtureDef1.shape = pc1;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Bodies start parked at (-20, 20) and inactive, so they take no part in the simulation
        // until setPosition moves them.
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.createFixture(fixtureDef1);
        // Both halves get the same tag, so a contact with either one reports the same user data.
        body.getFixtureList().get(0).setUserData("halls");
        body.getFixtureList().get(1).setUserData("halls");
        body.setActive(false);

        // A fixture copies its shape when created, so the shapes can be released here.
        pc.dispose();
        pc1.dispose();

        return body;
    }

    /**
     * Builds one set of four dynamic 8-vertex fragments, each about a quarter of a block, created
     * inactive at (-20, 20).
     */
    private ArrayList<Body> createDestroyed() {
        Vector2[] vector2s;
        PolygonShape pc;
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        Body body;

        vector2s = new Vector2[]{new Vector2(-.26f, .07f), new Vector2(-.12f, -.3f), new Vector2(.1f, -.3f), new Vector2(.21f, -.25f), new Vector2(.26f, -.13f), new Vector2(.26f, .2f), new Vector2(.1f, .3f), new Vector2(-.21f, .23f)};
        pc = new PolygonShape();
        pc.set(vector2s);

        fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.85f;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = pc;
        // Category stays at the default 1, so against another fragment or a block (also category
        // 1) the test 1 & 2 = 0 fails; fragments hit only fixtures whose category includes bit 2.
        fixtureDef.filter.maskBits = 2;

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);

        pc.dispose();

        vector2s = new Vector2[]{new Vector2(-.32f, .19f), new Vector2(-.32f, -.1f), new Vector2(-.26f, -.22f), new Vector2(-.15f, -.26f), new Vector2(.3f, -.26f), new Vector2(.32f, .25f), new Vector2(.2f, .26f), new Vector2(-.19f, .26f)};
        PolygonShape pc1 = new PolygonShape();
        pc1.set(vector2s);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.2f;
        fixtureDef1.friction = 0.85f;
        fixtureDef1.density = 0.5f;
        fixtureDef1.shape = pc1;
        fixtureDef1.filter.maskBits = 2;

        BodyDef bodyDef1 = new BodyDef();
        bodyDef1.type = BodyDef.BodyType.DynamicBody;
        bodyDef1.position.set(-20, 20);
        bodyDef1.linearDamping = 0.1f;
        bodyDef1.angularDamping = 0.1f;
        Body body1 = world.createBody(bodyDef1);
        body1.createFixture(fixtureDef1);
        body1.setActive(false);

        pc1.dispose();

        vector2s = new Vector2[]{new Vector2(-.22f, .27f), new Vector2(-.28f, -.05f), new Vector2(-.19f, -.19f), new Vector2(.0f, -.27f), new Vector2(.28f, -.22f), new Vector2(.28f, .11f), new Vector2(.23f, .22f), new Vector2(.12f, .27f)};
        PolygonShape pc2 = new PolygonShape();
        pc2.set(vector2s);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution = 0.2f;
        fixtureDef2.friction = 0.85f;
        fixtureDef2.density = 0.5f;
        fixtureDef2.shape = pc2;
        fixtureDef2.filter.maskBits = 2;

        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.type = BodyDef.BodyType.DynamicBody;
        bodyDef2.position.set(-20, 20);
        bodyDef2.linearDamping = 0.1f;
        bodyDef2.angularDamping = 0.1f;
        Body body2 = world.createBody(bodyDef2);
        body2.createFixture(fixtureDef2);
        body2.setActive(false);

        pc2.dispose();

        vector2s = new Vector2[]{new Vector2(-.16f, .27f), new Vector2(-.27f, .22f), new Vector2(-.32f, .11f), new Vector2(-.32f, -.27f), new Vector2(.02f, -.26f), new Vector2(.2f, -.2f), new Vector2(.32f, .07f), new Vector2(.17f, .27f)};
        PolygonShape pc3 = new PolygonShape();
        pc3.set(vector2s);

        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution = 0.2f;
        fixtureDef3.friction = 0.85f;
        fixtureDef3.density = 0.5f;
        fixtureDef3.shape = pc3;
        fixtureDef3.filter.maskBits = 2;

        BodyDef bodyDef3 = new BodyDef();
        bodyDef3.type = BodyDef.BodyType.DynamicBody;
        bodyDef3.position.set(-20, 20);
        bodyDef3.linearDamping = 0.1f;
        bodyDef3.angularDamping = 0.1f;
        Body body3 = world.createBody(bodyDef3);
        body3.createFixture(fixtureDef3);
        body3.setActive(false);

        pc3.dispose();

        // This order fixes the pairing with sprite1 to sprite4 in drawDestroyed and with the
        // offsets in getDestroyed.
        ArrayList<Body> list = new ArrayList<Body>();
        list.add(body);
        list.add(body1);
        list.add(body2);
        list.add(body3);

        return list;
    }

    /**
     * If every set is still in use, nothing is launched, yet update still deactivates the struck
     * body.
     */
    private void getDestroyed(Body body) {
        for (int i = 0; i < listDestroyed.size(); i++) {
            if (!listDestroyed.get(i).get(0).isActive() && !listDestroyed.get(i).get(1).isActive() && !listDestroyed.get(i).get(2).isActive() && !listDestroyed.get(i).get(3).isActive()) {
                // The offsets are in the body's frame; getDestroyedService rotates them by its angle.
                getDestroyedService(body, listDestroyed.get(i).get(0), body.getPosition().x + .24f, body.getPosition().y - .2f);
                // Fragments 0 to 3 land in the lower-right, lower-left, upper-right and upper-left
                // quarters of the block.
                getDestroyedService(body, listDestroyed.get(i).get(1), body.getPosition().x - .18f, body.getPosition().y - .23f);
                getDestroyedService(body, listDestroyed.get(i).get(2), body.getPosition().x + .22f, body.getPosition().y + .22f);
                getDestroyedService(body, listDestroyed.get(i).get(3), body.getPosition().x - .18f, body.getPosition().y + .22f);
                // Stopping here means a broken body takes at most one set.
                break;
            }
        }
    }

    /**
     * x and y are turned back into an offset from the body origin, which getWorldPoint rotates and
     * translates into world space; the fragment also takes the body's angle and velocities so it
     * carries on the block's motion. Example: an unrotated body at (5, 2) puts fragment 0 at
     * (5.24, 1.8).
     */
    private void getDestroyedService(Body body, Body getBody, float x, float y) {
        tempPosition.set(x - body.getPosition().x, y - body.getPosition().y);
        getBody.setTransform(body.getWorldPoint(tempPosition), body.getAngle());
        getBody.setLinearVelocity(body.getLinearVelocity());
        getBody.setAngularVelocity(body.getAngularVelocity());
        getBody.setActive(true);
    }

    private void drawDestroyed(int i) {
        drawDestroyedService(listDestroyed.get(i).get(0), sprite1, width1, height1);
        drawDestroyedService(listDestroyed.get(i).get(1), sprite2, width2, height2);
        drawDestroyedService(listDestroyed.get(i).get(2), sprite3, width3, height3);
        drawDestroyedService(listDestroyed.get(i).get(3), sprite4, width4, height4);
    }

    /**
     * Uses the same screen mapping as draw, but sized from the fragment's half-extents and placed
     * at the body origin rather than the mass centre.
     */
    private void drawDestroyedService(Body body, Sprite sprt, float width, float height) {
        if (body.isActive()) {
            sprt.setSize(width * 2f * 80f / camera.zoom, height * 2f * 80f / camera.zoom);
            sprt.setOrigin(sprt.getWidth() / 2, sprt.getHeight() / 2);
            tempPosition.set(body.getPosition().x * 80f, body.getPosition().y * 80f);
            sprt.setPosition((tempPosition.x - sprt.getWidth() / 2f * camera.zoom - camera.position.x * 80f + camera.zoom * 400f) / camera.zoom, (tempPosition.y - sprt.getHeight() / 2f * camera.zoom - camera.position.y * 80f + camera.zoom * 240f) / camera.zoom);
            sprt.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprt.draw(batch);
        }
    }

    /**
     * Only placed blocks turn dynamic; free slots stay static and inactive.
     */
    public void setDynamic() {
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }

}
