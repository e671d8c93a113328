/*
 * Manages a fixed pool of 20 breakable skull obstacles, each slot holding a skull body and a spare
 * pair of fragment bodies. setPosition activates the first free skull as a static body and
 * registers it in the contact listener's skull map, and setDynamic later releases every active
 * skull to fall. update drains the listener's destroy list first: each broken skull is swapped for
 * the first free fragment pair, which takes its pose and velocity. It then deactivates bodies left
 * far behind the car so their slots can be reused. draw renders skulls and fragments, and it
 * shares the scratch vector tempPosition with the fragment placement code.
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
import ru.brasalio.game.levels.level_03.MyContactListener_03;
import ru.brasalio.game.vehicles.Auto;

public class Skull {

    /**
     * Half-extents in world units. The skull polygon spans y from -0.40 to 0.40, so lifting the
     * body by height in setPosition puts its lowest vertex on the requested y.
     */
    private float width = 0.93f;
    private float height = 0.4f;
    /**
     * Pool size. draw, update and setDynamic index both lists from 0 to quantity, so
     * createSkullsLists must fill each list with exactly this many entries.
     */
    private int quantity = 20;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_03 listener;

    private Sprite skullSprite;
    private Sprite skullShape1Sprite;
    private Sprite skullShape2Sprite;
    /**
     * Scratch vector used by draw and getDestroyedPotService. Its value is only meaningful within
     * one call.
     */
    private Vector2 tempPosition;

    /**
     * Skull bodies, one per pool slot. The slot order is the order of the fragment lists below.
     */
    private ArrayList<Body> list;
    /**
     * One two-body fragment list per slot. A broken skull takes the first free pair, which need
     * not be at its own index.
     */
    private ArrayList<ArrayList<Body>> listDestroyedSkulls;
    /**
     * Half-extents used only to size the fragment sprites. They are separate from the fragment
     * collision polygons.
     */
    private float skullShape1Width;
    private float skullShape1Height;
    private float skullShape2Width;
    private float skullShape2Height;

    public Skull(GameWorld gameWorld){
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        // The cast throws ClassCastException if the GameWorld holds any other listener type.
        // Everything below relies on its skull maps.
        listener = (MyContactListener_03)gameWorld.getMyContactListener();

        skullSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("skull"));
        skullShape1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("skull1"));
        skullShape2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("skull2"));
        tempPosition = new Vector2();

        list = new ArrayList<Body>();
        listDestroyedSkulls = new ArrayList<ArrayList<Body>>();

        // Must run after world and listener are assigned, because it creates bodies and registers
        // them with the listener.
        createSkullsLists();

        skullShape1Width = 0.35f;
        skullShape1Height = 0.22f;
        skullShape2Width = 0.68f;
        skullShape2Height = 0.38f;
    }

    /**
     * Reuses the first inactive skull. If all 20 are active, the call does nothing. The body is
     * forced static so it stays put until setDynamic, and its entry in the listener's skull map is
     * reset to 0.
     */
    public void setPosition(float x, float y){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).isActive() != true) {
                list.get(i).setTransform(x, y + height, 0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);

                listener.getSkullsMap().put(list.get(i), 0.0f);
                break;
            }
        }
    }

    /**
     * Draws every active skull, then the fragments of the same slot index. Fragments are drawn
     * whether or not that slot's skull is active.
     */
    public void draw(){
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // The size is recomputed per body because the single sprite is shared and the
                // camera zoom can change between frames.
                skullSprite.setSize(width * 2 * 80.0f / camera.zoom, height * 2 * 80.0f / camera.zoom);
                skullSprite.setOrigin(skullSprite.getWidth() / 2.0f, skullSprite.getHeight() / 2.0f);
                tempPosition.set(list.get(i).getWorldCenter().x * 80.0f, list.get(i).getWorldCenter().y * 80.0f);
                // Converts world to screen pixels at 80 per unit. Example at zoom 1 with the
                // camera at x=10 and the skull at x=12: 960 - 74.4 - 800 + 400 = 485.6, so the
                // sprite is centred at 560, which is 400 plus 2 units of 160 px.
                skullSprite.setPosition((tempPosition.x - skullSprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - skullSprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240) / camera.zoom);
                // radians to degrees
                skullSprite.setRotation(list.get(i).getAngle() * 57.295779513082320876798154814105f);
                skullSprite.draw(batch);
            }

            drawDestroyedSkulls(i);
        }
    }

    /**
     * Broken skulls are handled before culling, so a skull queued this frame still yields
     * fragments.
     */
    public void update(){
        if(listener.getSkullsForDestroy().size() > 0){
            for(int i = 0; i < listener.getSkullsForDestroy().size(); i++){
                // Fragments copy the skull's current transform and velocities, so this call comes
                // before the skull is deactivated.
                getDestroyedPot(listener.getSkullsForDestroy().get(i));
                listener.getSkullsForDestroy().get(i).setActive(false);
            }
            // Clearing the list breaks each queued skull only once. Otherwise the next call would
            // spawn another fragment pair for it.
            listener.getSkullsForDestroy().clear();
        }

        for (int i = 0; i < quantity; i++) {
            // Every pool body, active or not, is written as true in the listener's lock map on
            // each call.
            listener.getSkullsLock().put(list.get(i), true);

            // Skulls more than 50 units behind the car's carcase are freed. Example: with the car
            // at x=200, a skull at 149 gives 199 < 200 and is deactivated.
            if (list.get(i).isActive())
                if (list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x)
                    list.get(i).setActive(false);

            // Fragments use a shorter 20-unit distance behind the car. Their pair becomes reusable
            // only once both are inactive.
            for(int j = 0; j < listDestroyedSkulls.get(i).size(); j++)
                if (listDestroyedSkulls.get(i).get(j).isActive())
                    if (listDestroyedSkulls.get(i).get(j).getPosition().x + 20 < auto.getCarcase().getPosition().x)
                        listDestroyedSkulls.get(i).get(j).setActive(false);
        }
    }

    /**
     * Only skulls active right now turn dynamic. Skulls placed later start static again through
     * setPosition.
     */
    public void setDynamic(){
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive())
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
        }
    }

    /**
     * Full height, 0.8, as opposed to the half-extent.
     */
    public float getHeight(){
        return height * 2;
    }

    /**
     * Builds the pool once, registering each skull as true in the listener's pots lock map. It
     * also adds one fragment pair per slot.
     */
    private void createSkullsLists(){
        for (int i = 0; i < quantity; i++) {
            Body body = createSkull();
            list.add(body);
            listener.getPotsLock().put(body, true);
            listDestroyedSkulls.add(createDestroyedSkull());
        }
    }

    /**
     * Builds an 8-vertex polygon skull, the default Box2D vertex limit. The body is parked
     * inactive at (-20, 20) until setPosition moves it.
     */
    private Body createSkull(){
        Vector2[] vertices = new Vector2[8];
        vertices[0] = new Vector2(-0.92f, -0.35f);
        vertices[1] = new Vector2(-0.89f, -0.40f);
        vertices[2] = new Vector2(0.37f, -0.34f);
        vertices[3] = new Vector2(0.45f, -0.32f);
        vertices[4] = new Vector2(0.80f, 0.13f);
        vertices[5] = new Vector2(0.93f, 0.39f);
        vertices[6] = new Vector2(0.3f, 0.4f);
        vertices[7] = new Vector2(-0.82f, -0.13f);

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.85f;
        fixtureDef.density = 0.1f;
        fixtureDef.shape = shape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        (body.getFixtureList().first()).setUserData("skull");
        body.setActive(false);

        // Box2D copies the shape into the fixture, so the shape can be released here.
        shape.dispose();

        return body;
    }

    // two fragment bodies that replace a skull once it is broken
    private ArrayList<Body> createDestroyedSkull(){

        // First fragment, 6 vertices. Both fragments are dynamic from creation, so they move as
        // soon as they are activated.
        Vector2[] vertices = new Vector2[6];
        vertices[0] = new Vector2(-0.34f, -0.17f);
        vertices[1] = new Vector2(-0.30f, -0.22f);
        vertices[2] = new Vector2(0.31f, -0.12f);
        vertices[3] = new Vector2(0.34f, 0.0f);
        vertices[4] = new Vector2(0.15f, 0.22f);
        vertices[5] = new Vector2(-0.23f, 0.05f);

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.2f;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.01f;
        fixtureDef.shape = shape;
        // Collision needs each fixture's mask to match the other's category. With the default
        // category 0x0001 and this mask, fragments collide neither with each other nor with
        // skulls, only with fixtures in category 0x0002.
        fixtureDef.filter.maskBits = 0x0002;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20, 20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);

        shape.dispose();

        // Second fragment, 7 vertices, with the same light density and filter.
        vertices = new Vector2[7];
        vertices[0] = new Vector2(-0.51f, -0.32f);
        vertices[1] = new Vector2(0.07f, -0.38f);
        vertices[2] = new Vector2(0.20f, -0.33f);
        vertices[3] = new Vector2(0.51f, 0.05f);
        vertices[4] = new Vector2(0.67f, 0.36f);
        vertices[5] = new Vector2(0.06f, 0.37f);
        vertices[6] = new Vector2(-0.68f, 0.01f);

        PolygonShape shape1 = new PolygonShape();
        shape1.set(vertices);

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution = 0.2f;
        fixtureDef1.friction = 0.5f;
        fixtureDef1.density = 0.01f;
        fixtureDef1.shape = shape1;
        fixtureDef1.filter.maskBits = 0x0002;

        BodyDef bodyDef1 = new BodyDef();
        bodyDef1.type = BodyDef.BodyType.DynamicBody;
        bodyDef1.position.set(-20, 20);
        bodyDef1.linearDamping = 0.1f;
        bodyDef1.angularDamping = 0.1f;

        Body body1 = world.createBody(bodyDef1);
        body1.createFixture(fixtureDef1);
        body1.setActive(false);

        shape1.dispose();

        ArrayList<Body> list =new ArrayList<Body>();
        list.add(body);
        list.add(body1);

        return list;
    }

    /**
     * Finds the first slot whose two fragments are both inactive. If none is free, the skull is
     * still deactivated in update and simply disappears.
     */
    private void getDestroyedPot(Body body){
        for(int i = 0; i < listDestroyedSkulls.size(); i++){
            if (listDestroyedSkulls.get(i).get(0).isActive() != true && listDestroyedSkulls.get(i).get(1).isActive() != true) {
                // Offsets are in the skull's frame; getDestroyedPotService rotates them by its angle.
                getDestroyedPotService(body, listDestroyedSkulls.get(i).get(0), body.getPosition().x - 0.59f, body.getPosition().y - 0.18f);
                // Offsets are (-0.59, -0.18) for the left fragment and (+0.26, -0.02) for the
                // right one.
                getDestroyedPotService(body, listDestroyedSkulls.get(i).get(1), body.getPosition().x + 0.26f, body.getPosition().y - 0.02f);
                break;
            }
        }
    }

    /**
     * Subtracting the skull position turns x, y back into a local offset, and getWorldPoint
     * rotates it into the world. Example: a skull at (10, 5) turned 90° maps (-0.59, -0.18) to
     * (10.18, 4.41).
     */
    private void getDestroyedPotService(Body body, Body destroyedBody, float x, float y){
        tempPosition.set(x - body.getPosition().x, y - body.getPosition().y);
        destroyedBody.setTransform(body.getWorldPoint(tempPosition), body.getAngle());
        destroyedBody.setLinearVelocity(body.getLinearVelocity());
        destroyedBody.setAngularVelocity(body.getAngularVelocity());
        destroyedBody.setActive(true);
    }

    /**
     * Fragment 0 pairs with the skull1 sprite and fragment 1 with skull2, matching the order in
     * createDestroyedSkull.
     */
    private void drawDestroyedSkulls(int i){
        drawDestroyedService(listDestroyedSkulls.get(i).get(0), skullShape1Sprite, skullShape1Width, skullShape1Height);
        drawDestroyedService(listDestroyedSkulls.get(i).get(1), skullShape2Sprite, skullShape2Width, skullShape2Height);
    }

    /**
     * Same screen transform as draw, but the sprite is centred on the body origin rather than the
     * world centre.
     */
    private void drawDestroyedService(Body body, Sprite sprite, float spriteWidth, float spriteHeight){
        if (body.isActive()) {
            sprite.setSize(spriteWidth * 2 * 80.0f / camera.zoom, spriteHeight * 2 * 80.0f / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);

            tempPosition.set(body.getPosition().x * 80.0f, body.getPosition().y * 80.0f);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2.0f * camera.zoom - camera.position.x * 80.0f + camera.zoom * 400) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2.0f * camera.zoom - camera.position.y * 80.0f + camera.zoom * 240) / camera.zoom);
            // radians to degrees
            sprite.setRotation(body.getAngle() * 57.295779513082320876798154814105f);
            sprite.draw(batch);
        }
    }
}
