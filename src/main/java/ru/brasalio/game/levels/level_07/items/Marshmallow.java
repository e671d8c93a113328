/*
 * Keeps two pools of 30 Box2D bodies for marshmallows. One pool holds whole marshmallows, which
 * setPosition places as static bodies and setDynamic releases. The other holds smaller fragment
 * bodies shown when a marshmallow is destroyed. The level's contact listener supplies the list of
 * bodies to destroy, and update swaps each one for the next free fragment with the same pose and
 * velocity. update also refreshes the listener's lock map and deactivates bodies left behind the
 * car, while draw renders active marshmallows and fragments with separate sprites at 80 pixels per
 * metre.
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

public class Marshmallow {
    /**
     * Half extents in metres: a whole marshmallow is 0.8 by 1.0 m, a fragment 0.44 by 1.0 m.
     */
    private float width1 = 0.4f;
    private float height1 = 0.5f;
    private float width2 = 0.22f;
    private float height2 = 0.5f;
    private int quantity = 30;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    /**
     * Provides the marshmallow map, lock map and destroy list that this class reads and writes.
     */
    private MyContactListener_07 listener;
    private Sprite sprite1;
    private Sprite sprite2;
    private Vector2 tempPosition;
    /**
     * Both lists hold 30 bodies, but a fragment's index is not tied to a marshmallow's, because
     * fragments are taken from the first free slot.
     */
    private ArrayList<Body> list;
    private ArrayList<Body> listDestroyed;

    public Marshmallow(GameWorld gameWorld) {
        world = gameWorld.getWorld();
        batch = gameWorld.getBatch();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        listener = (MyContactListener_07) gameWorld.getMyContactListener();
        sprite1 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("marshmallow1"));
        sprite2 = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("marshmallow2"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listDestroyed = new ArrayList<Body>();
        createLists();
    }

    public void setPosition(float x, float y){
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isActive()){
                // Raised by the half height of 0.5 so the box's bottom edge sits at y.
                list.get(i).setTransform(x,y + height1,0);
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                // Resets this body's entry to 0 each time it is placed; if all 30 are active,
                // nothing is placed and the map is untouched.
                listener.getMarshmallowsMap().put(list.get(i),0.0f);
                break;
            }
        }
    }

    public void draw(){
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                // Drawn 10% larger than the box: at zoom 1 that is 0.4·2·1.1·80 = 70.4 by 88 px.
                sprite1.setSize(width1 * 2 * 1.1f * 80 / camera.zoom, height1 * 2 * 1.1f * 80 / camera.zoom);
                sprite1.setOrigin(sprite1.getWidth()/2, sprite1.getHeight()/2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80,
                        list.get(i).getWorldCenter().y * 80);
                // Same camera mapping as for fragments: the camera position lands at (400, 240),
                // and the world centre becomes the sprite centre.
                sprite1.setPosition((tempPosition.x - sprite1.getWidth() / 2 * camera.zoom
                        - camera.position.x * 80 + camera.zoom * 400.0f) / camera.zoom,
                        (tempPosition.y - sprite1.getHeight() / 2 * camera.zoom
                        - camera.position.y * 80 + camera.zoom * 240.0f) / camera.zoom);
                sprite1.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite1.draw(batch);
            }
            // Runs for every index whether or not marshmallow i is active, because fragment slots
            // are independent.
            drawDestroyed(i);
        }
    }

    public void update(){
        if (listener.getMarshmallowsForDestroy().size() > 0){
            // Each queued body gets its fragment before it is deactivated, so the fragment copies
            // its last pose and velocity; the queue is then cleared so each body is handled once.
            for (int i = 0; i < listener.getMarshmallowsForDestroy().size(); i++) {
                getDestroyed(listener.getMarshmallowsForDestroy().get(i));
                listener.getMarshmallowsForDestroy().get(i).setActive(false);
            }
            listener.getMarshmallowsForDestroy().clear();
        }

        for (int i = 0; i < quantity; i++) {
            // Every marshmallow, active or not, has its lock entry set back to true each frame.
            listener.getMarshmallowsLock().put(list.get(i),true);
            // Marshmallows more than 50 m behind the car go back to the pool; fragments go back at
            // 20 m.
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x){
                list.get(i).setActive(false);
            }
            if (listDestroyed.get(i).isActive() && listDestroyed.get(i).getPosition().x + 20 < auto.getCarcase().getPosition().x){
                listDestroyed.get(i).setActive(false);
            }
        }
    }

    public float getHeight(){
        return height1 * 2;
    }

    private void createLists(){
        for (int i = 0; i < quantity; i++) {
            Body body = create();
            list.add(body);
            // Registered in the lock map from the start, before any placement.
            listener.getMarshmallowsLock().put(body,true);
            listDestroyed.add(createDestroyed());
        }
    }

    private Body create() {
        PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox(width1, height1);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.8f;
        fixtureDef.friction = 1;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = boxShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(-20,20);
        bodyDef.linearDamping = 0.2f;
        bodyDef.angularDamping = 0.2f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.getFixtureList().first().setUserData("marshmallow");
        body.setActive(false);
        boxShape.dispose();
        return body;
    }

    private Body createDestroyed() {
        PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox(width2, height2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.restitution = 0.8f;
        fixtureDef.friction = 1;
        fixtureDef.density = 0.5f;
        fixtureDef.shape = boxShape;
        // With mask 0x0002, a fragment only collides with fixtures whose category includes bit
        // 0x0002. Default-category fixtures, including every other body made here, pass through
        // it.
        fixtureDef.filter.maskBits = 0x0002;

        BodyDef bodyDef = new BodyDef();
        // Fragments are dynamic from creation, so they move as soon as they are activated.
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(-20,20);
        bodyDef.linearDamping = 0.1f;
        bodyDef.angularDamping = 0.1f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);
        boxShape.dispose();
        return body;
    }

    private void getDestroyed(Body body){
        for (int i = 0; i < listDestroyed.size(); i++) {
            // If every fragment is in use, no fragment appears, though update still deactivates
            // the destroyed marshmallow.
            if (!listDestroyed.get(i).isActive()){
                getDestroyedService(body,listDestroyed.get(i),body.getPosition().x - 0.28f,body.getPosition().y);
                break;
            }
        }
    }

    private void getDestroyedService(Body body1, Body body2, float x, float y){
        // Yields the local offset (-0.28, 0), which getWorldPoint rotates by the body's angle.
        // Example: a marshmallow at (10, 2) and angle 0 puts the fragment at (9.72, 2); at 90° it
        // goes to (10, 1.72).
        tempPosition.set(x - body1.getPosition().x, y - body1.getPosition().y);
        body2.setTransform(body1.getWorldPoint(tempPosition),body1.getAngle());
        // Copying both velocities lets the fragment carry on with the destroyed body's motion.
        body2.setLinearVelocity(body1.getLinearVelocity());
        body2.setAngularVelocity(body1.getAngularVelocity());
        body2.setActive(true);
    }

    private void drawDestroyed(int num){
        drawDestroyedService(listDestroyed.get(num),sprite2,width2,height2);
    }

    private void drawDestroyedService(Body body, Sprite sprite,float width, float height){
        if (body.isActive()) {
            sprite.setSize(width * 2 * 1.1f * 80 / camera.zoom, height * 2 * 1.1f * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
            // The fragment box is centred on its origin, so getPosition is also its centre.
            tempPosition.set(body.getPosition().x * 80,
                    body.getPosition().y * 80);
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom
                    - camera.position.x * 80 + camera.zoom * 400.0f) / camera.zoom,
                    (tempPosition.y - sprite.getHeight() / 2 * camera.zoom
                    - camera.position.y * 80 + camera.zoom * 240.0f) / camera.zoom);
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
    }

    /**
     * Only placed marshmallows become dynamic; until then they stay static where setPosition put
     * them.
     */
    public void setDynamic(){
        for (int i = 0; i < quantity; i++) {
            if (list.get(i).isActive()) {
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
