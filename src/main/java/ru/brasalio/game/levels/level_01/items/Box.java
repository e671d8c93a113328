/*
 * Manages a pool of sixty square crates, each paired at construction with its own set of five
 * fragment bodies, all created inactive. setPosition activates the first free crate as a static
 * body standing on the given point and records it in the level's contact listener. setDynamic
 * releases every active crate to the simulation. Each update first takes the crates in the
 * listener's destroy list and swaps each for the first fully idle fragment set, placed and moving
 * as the crate was, then retires crates and fragments that fall behind the vehicle. draw renders
 * active crates and active fragments at 80 pixels per world unit.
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
import ru.brasalio.game.levels.level_01.MyContactListener_01;
import ru.brasalio.game.vehicles.Auto;

public class Box {

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    /**
     * The level's contact listener, shared through its maps and lists: the boxes map, the lock map
     * and the destroy list.
     */
    private MyContactListener_01 listener;

    private Sprite boxSprite;
    private Sprite boxShape1Sprite;
    private Sprite boxShape2Sprite;
    private Sprite boxShape3Sprite;
    private Sprite boxShape4Sprite;
    private Sprite boxShape5Sprite;

    private Vector2 tempPosition;

    /**
     * Crate bodies; index i of this list and index i of listDestroyedBoxes were created together,
     * but a crate is not bound to that fragment set when it breaks.
     */
    private ArrayList<Body> list;

    // five fragment bodies for each box
    private ArrayList<ArrayList<Body>> listDestroyedBoxes;


// float ----------------------------
    private float height = 0.4f; //высота

    //-----------------------------------------------------------
    private float boxShape1Width;
    /**
     * Sprite half-sizes for the five fragments, filled in by the constructor from height.
     */
    private float boxShape1Height;

    private float boxShape2Width;
    private float boxShape2Height;

    private float boxShape3Width;
    private float boxShape3Height;

    private float boxShape4Width;
    private float boxShape4Height;

    private float boxShape5Width;
    private float boxShape5Height;
    //-----------------------------------------------------------

// int ------------------------------
    private int quantity = 60;   //число экземпляров


//############################################################################ # UNIVERSAL
    public Box(GameWorld gw) {
        this.world = gw.getWorld();
        this.batch = gw.getBatch();
        this.camera = gw.getCamera();
        this.auto = gw.getAuto();
        // The cast fails with ClassCastException unless GameWorld's listener is a
        // MyContactListener_01.
        this.listener = (MyContactListener_01) gw.getMyContactListener();

        boxSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("box"));
        boxShape1Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("box_shape1"));
        boxShape2Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("box_shape2"));
        boxShape3Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("box_shape3"));
        boxShape4Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("box_shape4"));
        boxShape5Sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("box_shape5"));

        tempPosition = new Vector2();

        list = new ArrayList<Body>();
        listDestroyedBoxes = new ArrayList<ArrayList<Body>>();

        // createLists runs before the fragment size fields are set. This works because it only
        // needs height and quantity, which the field initialisers have already set, and the size
        // fields are read only by draw.
        createLists();

        // With height 0.4 the half-sizes come out as 0.4 x 0.35, 0.4 x 0.05, 0.32 x 0.205, 0.08 x
        // 0.3 and about 0.242 x 0.190.
        boxShape1Width = height;
        boxShape1Height = height   - (height/8.0f);

        boxShape2Width = height;
        boxShape2Height = (height/8.0f);

        boxShape3Width = height  - (height/5.0f);
        boxShape3Height = height/1.95f;

        boxShape4Width = height/5.0f;
        boxShape4Height = height   - (height/4.0f);

        boxShape5Width = height/1.65f;
        boxShape5Height = height/2.1f;
    }


//############################################################################ # PUBLIC


    public void setPosition(float x, float y) {
        for(int i = 0; i<list.size(); i++) {
            if (!list.get(i).isActive()) {
                // The crate's bottom edge sits on y: y = 1 gives a centre at 1.4.
                list.get(i).setTransform(x,y + height, 0);

                // The crate is held static until setDynamic.
                list.get(i).setType(BodyDef.BodyType.StaticBody);

                list.get(i).setActive(true);

                // Each placement records the crate in the listener's boxes map with 0f.
                listener.getBoxesMap().put(list.get(i), 0f);
                return;
            }
        }
    }

    //--------------------------------------------------------------------------- draw
    public void draw() {
        // The loop runs over all sixty indices, because a fragment set must be drawn even when the
        // crate at the same index is inactive.
        for (int i = 0; i < quantity; i++) {

            if(list.get(i).isActive()) {

                // The sprite is a square of 0.8 units, so 64 by 64 pixels at zoom 1.
                boxSprite.setSize(height * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                boxSprite.setOrigin(boxSprite.getWidth() / 2, boxSprite.getHeight() / 2);

                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                // This uses the same world-to-screen mapping as Board3, putting the camera
                // position at pixel (400, 240).
                boxSprite.setPosition((tempPosition.x - (boxSprite.getWidth() / 2) * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                        (tempPosition.y - (boxSprite.getHeight() / 2) * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                boxSprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                boxSprite.draw(batch);
            }

            // Fragment set i is drawn whatever the state of crate i, since getDestroyed takes any
            // free set.
            drawDestroyed(i);
        }
    }
    //------------------------------------------------------------------------------------
    public void update() {
        // Crates in the listener's destroy list are broken up here, then the list is cleared so
        // none is handled twice.
        if(listener.getBoxesForDestroy().size()>0) {
            for (int i = 0; i < listener.getBoxesForDestroy().size(); i++) {
                getDestroyed(listener.getBoxesForDestroy().get(i));
                // The crate is deactivated even when getDestroyed found no idle fragment set; in
                // that case it vanishes without debris.
                listener.getBoxesForDestroy().get(i).setActive(false);
            }
            listener.getBoxesForDestroy().clear();
        }

        for (int i = 0; i < quantity; i++) {

            // The lock entry of every crate, active or not, is set back to true on each update.
            listener.getBoxesLock().put(list.get(i), true);

            // A crate more than 50 units behind the carcase is retired, which makes it free for
            // setPosition again.
            if( list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x ) {
                list.get(i).setActive(false);
            }

            //--------------------------------------------------
            for(int j=0; j<listDestroyedBoxes.get(i).size(); j++) {
                // Fragments are retired sooner, at 20 units behind. A set becomes reusable only
                // when all five of its bodies are inactive.
                if(listDestroyedBoxes.get(i).get(j).isActive() && listDestroyedBoxes.get(i).get(j).getPosition().x + 20 < auto.getCarcase().getPosition().x ) {
                    listDestroyedBoxes.get(i).get(j).setActive(false);
                }
            }
            //--------------------------------------------------
        }
    }
    //------------------------------------------------------------------
    public float getHeight() {
        // The full crate height is returned, 0.8 units.
        return height*2;
    }


//############################################################################ # PRIVATE


    private void createLists(){
        for(int i = 0; i<quantity; i++) {
            Body box = create();
            list.add(box);
            // Each crate gets a lock entry of true from the start, before any update runs.
            listener.getBoxesLock().put(box, true);
            // One fragment set is made per crate, so sixty sets of five bodies in all.
            listDestroyedBoxes.add(createDestroyed());
        }
    }


//############################################################################ # CREATE


    private Body create() {
        PolygonShape blockShape = new PolygonShape();
        // Half-extents of 0.4 on both axes give a 0.8 by 0.8 square.
        blockShape.setAsBox(height, height);
        //--------
        FixtureDef blockFixture = new FixtureDef();
        blockFixture.restitution =  0.2f;
        blockFixture.friction = 0.85f;
        blockFixture.density = 0.1f;
        blockFixture.shape = blockShape;
        //--------
        BodyDef blockBodyDef = new BodyDef();
        blockBodyDef.type = BodyDef.BodyType.StaticBody;
        blockBodyDef.position.set(-20, 20); // вначале просто куда-то отправил, а потом подвинем туда, куда надо...

        blockBodyDef.linearDamping = 0.2f;
        blockBodyDef.angularDamping = 0.2f;
        Body body = world.createBody(blockBodyDef);
        body.createFixture(blockFixture);
        // The fixture is tagged with the string "box" as its user data.
        body.getFixtureList().first().setUserData("box");
        body.setActive(false);
        blockShape.dispose();
        return body;
    }


    /**
     * Builds five inactive dynamic fragment bodies whose polygons are in local coordinates around
     * the body origin. Their order (0 to 4) is the order that getDestroyed places them in and
     * drawDestroyed draws them in.
     */
    private ArrayList<Body> createDestroyed() {
        //---------------------------------------------------
        PolygonShape shape1 = new PolygonShape();
        // With height 0.4 the vertices are (-0.4, -0.35), (0.4, -0.35), (0.4, -0.25), (-0.24,
        // 0.35) and (-0.4, 0.35).
        shape1.set(new Vector2[]
                {new Vector2(  -height,                              -height + (height/4) / 2 ),
                 new Vector2(   height,                              -height + (height/4) / 2),
                 new Vector2(   height,                              -height + (height/2) / 2 + (height/4) / 2),
                 new Vector2(  -height + (height/02.5f),      height - (height/4) / 2),
                 new Vector2(  -height,                              height - (height/4) / 2)
                });

        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.restitution =  0.2f;
        fixtureDef1.friction = 0.5f;
        fixtureDef1.density = 0.01f;
        fixtureDef1.shape = shape1;
        // The fixture keeps the default category 1 but has mask 2, so it collides only with
        // fixtures whose category has bit 2 set. That rules out other fragments and any fixture
        // left in the default category.
        fixtureDef1.filter.maskBits = 2;
        BodyDef blockBodyDef1 = new BodyDef();
        // Dynamic fragments with density 0.01 are very light, so they scatter easily.
        blockBodyDef1.type = BodyDef.BodyType.DynamicBody;
        blockBodyDef1.position.set(-20, 20); // вначале просто куда-то отправил, а потом подвинем туда, куда надо...
        blockBodyDef1.linearDamping = 0.1f;
        blockBodyDef1.angularDamping = 0.1f;
        Body body1 = world.createBody(blockBodyDef1);
        body1.createFixture(fixtureDef1);
        body1.setActive(false);
        shape1.dispose();
        //---------------------------------------------------
        PolygonShape shape2 = new PolygonShape();
        // A thin strip of 0.8 by 0.1 units.
        shape2.setAsBox(height, height/8);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.restitution =  0.2f;
        fixtureDef2.friction = 0.5f;
        fixtureDef2.density = 0.01f;
        fixtureDef2.shape = shape2;
        fixtureDef2.filter.maskBits = 2;
        BodyDef blockBodyDef2 = new BodyDef();
        blockBodyDef2.type = BodyDef.BodyType.DynamicBody;
        blockBodyDef2.position.set(-20, 20); // вначале просто куда-то отправил, а потом подвинем туда, куда надо...
        blockBodyDef2.linearDamping = 0.1f;
        blockBodyDef2.angularDamping = 0.1f;
        Body body2 = world.createBody(blockBodyDef2);
        body2.createFixture(fixtureDef2);
        body2.setActive(false);
        shape2.dispose();
        //---------------------------------------------------
        PolygonShape shape3 = new PolygonShape();
        // With height 0.4 the vertices are about (-0.32, -0.197), (0.32, -0.197), (0.16, 0.203)
        // and (-0.32, 0.003).
        shape3.set(new Vector2[]
                {new Vector2( -height + (height/05.0f),       -height + (height/4) + (height/3.9f)),
                 new Vector2(  height - (height/05.0f),       -height + (height/4) + (height/3.9f)),
                 new Vector2(  height / 02.5f,                    height / 4              + (height/3.9f)),
                 new Vector2( -height + (height/05.0f),      -height / 4              + (height/3.9f)),
                });

        FixtureDef fixtureDef3 = new FixtureDef();
        fixtureDef3.restitution =  0.2f;
        fixtureDef3.friction = 0.5f;
        fixtureDef3.density = 0.01f;
        fixtureDef3.shape = shape3;
        fixtureDef3.filter.maskBits = 2;
        BodyDef blockBodyDef3 = new BodyDef();
        blockBodyDef3.type = BodyDef.BodyType.DynamicBody;
        blockBodyDef3.position.set(-20, 20); // вначале просто куда-то отправил, а потом подвинем туда, куда надо...
        blockBodyDef3.linearDamping = 0.1f;
        blockBodyDef3.angularDamping = 0.1f;
        Body body3 = world.createBody(blockBodyDef3);
        body3.createFixture(fixtureDef3);
        body3.setActive(false);
        shape3.dispose();
        //---------------------------------------------------
        PolygonShape shape4 = new PolygonShape();
        // With height 0.4 the vertices are about (0.078, -0.3), (0.078, 0.3), (-0.078, 0.3) and
        // (-0.078, 0.1).
        shape4.set(new Vector2[]
                {new Vector2(  height / 05.16f,                       -height + (height/4)),
                 new Vector2(  height / 05.16f,                        height - (height/4)),
                 new Vector2( -height / 05.16f,                        height - (height/4)),
                 new Vector2( -height / 05.16f,                       (height / 4))
                });

        FixtureDef fixtureDef4 = new FixtureDef();
        fixtureDef4.restitution =  0.2f;
        fixtureDef4.friction = 0.5f;
        fixtureDef4.density = 0.01f;
        fixtureDef4.shape = shape4;
        fixtureDef4.filter.maskBits = 2;
        BodyDef blockBodyDef4 = new BodyDef();
        blockBodyDef4.type = BodyDef.BodyType.DynamicBody;
        blockBodyDef4.position.set(-20, 20); // вначале просто куда-то отправил, а потом подвинем туда, куда надо...
        blockBodyDef4.linearDamping = 0.1f;
        blockBodyDef4.angularDamping = 0.1f;
        Body body4 = world.createBody(blockBodyDef4);
        body4.createFixture(fixtureDef4);
        body4.setActive(false);
        shape4.dispose();
        //----------------------------------------------------
        PolygonShape shape5 = new PolygonShape();
        // With height 0.4 the vertices are about (0.242, 0.190), (-0.242, 0.190), (-0.242, -0.190)
        // and (0.242, 0).
        shape5.set(new Vector2[]
                {new Vector2( height / 01.65f,        height / 2.1f),
                 new Vector2(-height / 01.65f,        height / 2.1f),
                 new Vector2(-height / 01.65f,       -height / 2.1f),
                 new Vector2( height / 01.65f,       (0.0f)),
                });

        FixtureDef fixtureDef5 = new FixtureDef();
        fixtureDef5.restitution =  0.2f;
        fixtureDef5.friction = 0.5f;
        fixtureDef5.density = 0.01f;
        fixtureDef5.shape = shape5;
        fixtureDef5.filter.maskBits = 2;
        BodyDef blockBodyDef5 = new BodyDef();
        blockBodyDef5.type = BodyDef.BodyType.DynamicBody;
        blockBodyDef5.position.set(-20, 20); // вначале просто куда-то отправил, а потом подвинем туда, куда надо...
        blockBodyDef5.linearDamping = 0.1f;
        blockBodyDef5.angularDamping = 0.1f;
        Body body5 = world.createBody(blockBodyDef5);
        body5.createFixture(fixtureDef5);
        body5.setActive(false);
        shape5.dispose();

        //------------------------------------

        ArrayList<Body> list = new ArrayList<Body>();
        // The list order fixes which fragment index gets which offset in getDestroyed and which
        // sprite in drawDestroyed.
        list.add(body1);
        list.add(body2);
        list.add(body3);
        list.add(body4);
        list.add(body5);


        return list;
    }

    // takes the first fragment set that is completely inactive
    private void getDestroyed(Body box) {
        // Scans the sets in order and uses the first one whose five bodies are all inactive.
        for(int i=0; i<listDestroyedBoxes.size(); i++) {
            if(listDestroyedBoxes.get(i).get(0).isActive() || listDestroyedBoxes.get(i).get(1).isActive() ||
                    listDestroyedBoxes.get(i).get(2).isActive() || listDestroyedBoxes.get(i).get(3).isActive() ||
                    listDestroyedBoxes.get(i).get(4).isActive()) {
            } else {
                // Offsets are in the box's local frame; getDestroyedService rotates them by its angle.
                getDestroyedService(box, listDestroyedBoxes.get(i).get(0), box.getPosition().x,               box.getPosition().y - (height/4/2));
                // With height 0.4 the local offsets are (0, -0.05), (0, 0.35), (0.08, -0.103),
                // (0.322, 0) and (0, 0.105).
                getDestroyedService(box, listDestroyedBoxes.get(i).get(1), box.getPosition().x,               box.getPosition().y + height - (height/4/2));
                getDestroyedService(box, listDestroyedBoxes.get(i).get(2), box.getPosition().x+(height/05.0f),        box.getPosition().y - (height/3.9f));
                getDestroyedService(box, listDestroyedBoxes.get(i).get(3), box.getPosition().x+height-(height/05.16f), box.getPosition().y);
                getDestroyedService(box, listDestroyedBoxes.get(i).get(4), box.getPosition().x,               box.getPosition().y + (height/3.8f));
                // A crate uses at most one fragment set; if none is idle, nothing is placed.
                return;
            }
        }
    }
    //----------------------------------------------------------
    private void getDestroyedService(Body box, Body boxDestroyed, float x, float y) {
        // Subtracting the crate position back out leaves the local offset: x = 10.08 with the
        // crate at x = 10 gives 0.08.
        tempPosition.set(x - box.getPosition().x, y - box.getPosition().y);
        // getWorldPoint rotates and translates the offset: with the crate at (10, 2) turned by
        // 90°, the offset (0, 0.35) lands at (9.65, 2). The fragment also takes the crate's angle.
        boxDestroyed.setTransform(box.getWorldPoint(tempPosition), box.getAngle());

        // Copying both velocities lets the debris carry on moving as the crate was moving when it
        // broke.
        boxDestroyed.setLinearVelocity(box.getLinearVelocity());
        boxDestroyed.setAngularVelocity(box.getAngularVelocity());
        // Activation comes last, once the transform and velocities are in place.
        boxDestroyed.setActive(true);
    }

//----------------------------------------------
    private void drawDestroyed(int i) {
        // Index and sprite pairs follow the order in which createDestroyed built the fragments.
        drawDestroyedService(listDestroyedBoxes.get(i).get(0), boxShape1Sprite, boxShape1Width, boxShape1Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(1), boxShape2Sprite, boxShape2Width, boxShape2Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(2), boxShape3Sprite, boxShape3Width, boxShape3Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(3), boxShape4Sprite, boxShape4Width, boxShape4Height);
        drawDestroyedService(listDestroyedBoxes.get(i).get(4), boxShape5Sprite, boxShape5Width, boxShape5Height);
    }
    //------------------------------------------------------------
    private void drawDestroyedService(Body bodyDestroyedBox, Sprite boxShapeSprite, float boxShapeWidth,  float boxShapeHeight) {
        if(bodyDestroyedBox.isActive()) {
            // The sprite is sized from the fragment's half-sizes at 80 pixels per unit, scaled
            // down by the camera zoom.
            boxShapeSprite.setSize(boxShapeWidth * 2 * 80 / camera.zoom,
                                   boxShapeHeight * 2 * 80 / camera.zoom);
            boxShapeSprite.setOrigin(boxShapeSprite.getWidth() / 2, boxShapeSprite.getHeight() / 2);

            // The sprite is centred on the body origin, which for the off-centre polygons is not
            // their mass centre.
            tempPosition.set(bodyDestroyedBox.getPosition().x * 80, bodyDestroyedBox.getPosition().y * 80);
            boxShapeSprite.setPosition((tempPosition.x - (boxShapeSprite.getWidth() / 2) * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom,
                                       (tempPosition.y - (boxShapeSprite.getHeight() / 2) * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            boxShapeSprite.setRotation(bodyDestroyedBox.getAngle() * MathUtils.radiansToDegrees);
            boxShapeSprite.draw(batch);
        }
    }

    public void setDynamic() {
        for(int i = 0; i<quantity; i++) {
            if (list.get(i).isActive()) {
                // Active crates become dynamic, so gravity and collisions start moving them.
                list.get(i).setType(BodyDef.BodyType.DynamicBody);
            }
        }
    }
}
