/*
 * Keeps a pool of eight windmills in the Box2D world. Each mill is a static sensor post, a
 * motor-driven axle and three vanes, all created once, parked off-screen and inactive. setPosition
 * takes the first inactive mill, places it, drives its axle with a revolute motor and locks the
 * three vanes onto the axle 120 degrees apart. update detaches vanes that the level's contact
 * listener has queued, pushing them along the car's velocity, and retires mills more than 50
 * meters behind the car so setPosition can reuse them. draw renders active mills at 80 pixels per
 * meter, and the listener's mill maps are state shared with the listener and written here.
 */
package ru.brasalio.game.levels.level_07.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_07.MyContactListener_07;
import ru.brasalio.game.vehicles.Auto;

public class Mill {

    /**
     * Half-extents of the post box in meters, as passed to setAsBox; draw doubles them to get the
     * sprite's full size of 0.7 by 6.
     */
    private float width = 0.35f;
    /**
     * Because this is the half height, setPosition puts the post center at y+3, which places the
     * post's bottom edge exactly at the y it was given.
     */
    private float height = 3f;
    /**
     * Number of mills built up front; once all of them are active, setPosition places nothing
     * until update deactivates one.
     */
    private int quantity = 8;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_07 listener;

    private Sprite carcaseSprite;
    private Sprite axleSprite;
    private Sprite vaneSprite;
    private Vector2 tempPosition;
    /**
     * Vane filter: fixtures that share a negative group index never collide with one another, so
     * vanes carrying it pass through each other, even across different mills.
     */
    private Filter filter;
    /**
     * Applied to knocked-off vanes; with mask 0x0002 they only collide with fixtures whose
     * category bits include 0x0002, so they stop hitting fixtures in the default category 0x0001.
     */
    private Filter filterDestroyed;

    // each entry: carcase, axle, then three vanes
    private ArrayList<ArrayList<Body>> list;


    /**
     * The cast requires the world's listener to be a MyContactListener_07; otherwise a
     * ClassCastException is thrown here. All eight mills are built immediately, so the physics
     * world and the listener must already exist.
     */
    public Mill(GameWorld world)
    {
        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        this.auto = world.getAuto();
        this.listener = (MyContactListener_07)world.getMyContactListener();

        carcaseSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("mill"));
        axleSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("mill_axle"));
        vaneSprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("mill_vane"));

        tempPosition = new Vector2();
        filter = new Filter();
        filter.groupIndex = -2;
        filterDestroyed = new Filter();
        filterDestroyed.maskBits = 0x0002;

        list = new ArrayList<ArrayList<Body>>();
        for(int i = 0; i<quantity; i++)
        {
            list.add(createMill());
        }

    }

    /**
     * Activates the first pooled mill whose post is inactive, with its base at (x, y). power is
     * used both as the motor's torque limit and as its target speed, so its sign sets the spin
     * direction. If every mill is already active, the call does nothing, and the break limits it
     * to one mill per call.
     */
    public void setPosition(float x, float y, float power)
    {
        for(int i = 0; i<list.size(); i++)
        {
            if(!list.get(i).get(0).isActive())
            {
                list.get(i).get(0).setTransform(x, height+y, 0);
                list.get(i).get(0).setActive(true);

                // The axle sits 4.92 meters above the base, near the top of the 6-meter post, and
                // the motor joint is anchored at its center.
                list.get(i).get(1).setTransform(x , 4.92f+y, 0);
                list.get(i).get(1).setActive(true);

                jointAxle(list.get(i), power);

                // vanes are attached 120 degrees apart by rotating the axle before each joint
                for(int j = 0; j<3; j++)
                {
                    // With the axle at j*120 degrees and the vane at angle 0, the joint made by
                    // jointVane records a reference angle of -j*120 degrees (for example -120 for
                    // j=1), so the three vanes stay spread around the axle. The axle ends this
                    // loop at 240 degrees.
                    list.get(i).get(1).setTransform(list.get(i).get(1).getPosition(), j*120*MathUtils.degreesToRadians);
                    list.get(i).get(j+2).setTransform(x, 2.5f+y, 0);

                    // All five vane fixtures get the shared group filter, which also replaces any
                    // filterDestroyed left on a pooled vane from earlier use.
                    list.get(i).get(j+2).getFixtureList().get(0).setFilterData(filter);
                    list.get(i).get(j+2).getFixtureList().get(1).setFilterData(filter);
                    list.get(i).get(j+2).getFixtureList().get(2).setFilterData(filter);
                    list.get(i).get(j+2).getFixtureList().get(3).setFilterData(filter);
                    list.get(i).get(j+2).getFixtureList().get(4).setFilterData(filter);

                    list.get(i).get(j+2).setActive(true);

                    // jointVane only adds a joint when the vane has none, so a vane still joined
                    // from earlier use keeps that joint.
                    jointVane(list.get(i), j+2);
                    // put replaces any value stored for this vane earlier, so each placement
                    // starts the vane's entry at 0.
                    listener.getMillMap().put(list.get(i).get(j+2), 0f); 
                }
                break;
            }
        }
    }

    /**
     * Runs each frame in three steps: it detaches queued bodies, then retires distant mills, then
     * refreshes the lock flags of every vane.
     */
    public void update()
    {
        if(listener.getMillForDestroy().size()>0)
        {
            for(Body body: listener.getMillForDestroy())
            {
                // A queued body with no joints is skipped, so a body queued again after its joint
                // is gone is not filtered or pushed a second time.
                if(body.getJointList().size>0)
                {
                    world.destroyJoint(body.getJointList().first().joint);

                    body.getFixtureList().get(0).setFilterData(filterDestroyed);
                    body.getFixtureList().get(1).setFilterData(filterDestroyed);
                    body.getFixtureList().get(2).setFilterData(filterDestroyed);
                    body.getFixtureList().get(3).setFilterData(filterDestroyed);
                    body.getFixtureList().get(4).setFilterData(filterDestroyed);

                    // The impulse is the car body's velocity divided by 100, applied at the body's
                    // origin; a car moving at (20, 5) m/s gives (0.2, 0.05).
                    body.applyLinearImpulse(auto.getCarcase().getLinearVelocity().x/100, auto.getCarcase().getLinearVelocity().y/100, body.getPosition().x, body.getPosition().y, true);
                }
            }
            // Clearing after the loop empties the queue, so each queued body is handled in only
            // one frame.
            listener.getMillForDestroy().clear();
        }

        for(int i = 0; i<list.size(); i++)
        {
            if(list.get(i).get(0).isActive())
            {
                // A mill whose post is more than 50 meters left of the car's body is stopped and
                // deactivated with all five parts, which returns it to the pool for setPosition;
                // its joints stay in place.
                if(list.get(i).get(0).getPosition().x+50f<auto.getCarcase().getPosition().x)
                {
                    for(int j = 0; j<list.get(i).size(); j++)
                    {
                        list.get(i).get(j).setAngularVelocity(0);
                        list.get(i).get(j).setLinearVelocity(0, 0);
                        list.get(i).get(j).setActive(false);
                    }
                }
            }
            // These lock flags are set to true every frame for all eight mills, active or not,
            // overwriting anything stored in between.
            listener.getMillLock().put(list.get(i).get(2), true);
            listener.getMillLock().put(list.get(i).get(3), true);
            listener.getMillLock().put(list.get(i).get(4), true);

           }
       }

    /**
     * Draws the vanes after the post and the axle last, so the axle appears on top; the size
     * arguments are full widths and heights in meters.
     */
    public void draw()
    {
        for(int i = 0; i<list.size(); i++)
        {
            if(list.get(i).get(0).isActive())
            {
                drawService(carcaseSprite, width*2, height*2, list.get(i).get(0));
                drawService(vaneSprite, (float)1.79, (float)4.54, list.get(i).get(2));
                drawService(vaneSprite, (float)1.79, (float)4.54, list.get(i).get(3));
                drawService(vaneSprite, (float)1.79, (float)4.54, list.get(i).get(4));
                drawService(axleSprite, (float)0.68, (float)0.68, list.get(i).get(1));
            }
        }
    }

    /**
     * Builds one pooled mill with every body parked at (-100, -100) and inactive. The post is a
     * static sensor. The axle is a dynamic sensor with density, so neither collides but the axle
     * has mass for the motor to drive, and it never sleeps. Its group index -1 is separate from
     * the vanes' -2. Shapes are disposed after each fixture is created because the fixtures keep
     * their own copies.
     */
    private ArrayList<Body> createMill()
    {
        PolygonShape pshape;
        FixtureDef fd;
        BodyDef bd;
        Body body;
        
        pshape = new PolygonShape();
        pshape.setAsBox(width, height);

        fd = new FixtureDef();
        fd.shape = pshape;
        fd.isSensor = true;

        bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        bd.position.set(-100f, -100f);
        body = world.createBody(bd);
        body.createFixture(fd);
        body.setActive(false);

        pshape.dispose();

        pshape = new PolygonShape();
        pshape.setAsBox((float)4.6, (float)4.6);

        fd = new FixtureDef();
        fd.restitution = 0.2f;
        fd.friction = 0.5f;
        fd.density = 0.05f;
        fd.shape = pshape;
        fd.isSensor = true;
        fd.filter.groupIndex = -1;

        bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(-100f, -100f);
        bd.allowSleep = false;
        Body axleBody = world.createBody(bd);
        axleBody.createFixture(fd);
        axleBody.setActive(false);

        pshape.dispose();

        // Order matters: index 0 is the post, 1 the axle and 2 to 4 the vanes, and setPosition,
        // update and draw all address the parts by these indexes.
        ArrayList<Body> list = new ArrayList<Body>();
        list.add(body);
        list.add(axleBody);
        list.add(createVane());
        list.add(createVane());
        list.add(createVane());

        return list;
    }
    /**
     * Builds one vane from five convex polygons, because a single Box2D polygon must be convex and
     * is limited to eight vertices, as the fourth piece uses. All five fixtures are tagged "mill"
     * for contact handling, and the body starts parked and inactive with its lock flag set to
     * true.
     */
    private Body createVane()
    {
        Vector2[] vector2;
        PolygonShape pshape;
        FixtureDef fd;
        BodyDef bd;

        vector2 = new Vector2[4];
        vector2[0] = new Vector2((float)0.19, (float)2.27);
        vector2[1] = new Vector2((float)-0.07, (float)2.27);
        vector2[2] = new Vector2((float)-0.07, (float)-0.48);
        vector2[3] = new Vector2((float)0.18, (float)-0.50);
        pshape = new PolygonShape();
        pshape.set(vector2);

        fd = new FixtureDef();
        fd.restitution = 0.2f;
        fd.friction = 0.5f;
        fd.density = 0.05f;
        fd.shape = pshape;

        vector2 = new Vector2[7];
        vector2[0] = new Vector2((float)-0.88, (float)-1.5);
        vector2[1] = new Vector2((float)-0.07, (float)-0.48);
        vector2[2] = new Vector2((float)-0.30, (float)-0.53);
        vector2[3] = new Vector2((float)-0.50, (float)-0.63);
        vector2[4] = new Vector2((float)-0.69, (float)-0.81);
        vector2[5] = new Vector2((float)-0.81, (float)-1.0);
        vector2[6] = new Vector2((float)-0.89, (float)-1.3);
        FixtureDef fd1;
        PolygonShape pshape1 = new PolygonShape();
        pshape1.set(vector2);

        fd1 = new FixtureDef();
        fd1.restitution = 0.2f;
        fd1.friction = 0.5f;
        fd1.density = 0.05f;
        fd1.shape = pshape1;

        vector2 = new Vector2[7];
        vector2[0] = new Vector2((float)0.0, (float)-2.27);
        vector2[1] = new Vector2((float)-0.07, (float)-0.48);
        vector2[2] = new Vector2((float)-0.88, (float)-1.5);
        vector2[3] = new Vector2((float)-0.80, (float)-1.77);
        vector2[4] = new Vector2((float)-0.60, (float)-2.03);
        vector2[5] = new Vector2((float)-0.40, (float)-2.17);
        vector2[6] = new Vector2((float)-0.20, (float)-2.24);
        FixtureDef fd2;
        PolygonShape pshape2 = new PolygonShape();
        pshape2.set(vector2);

        fd2 = new FixtureDef();
        fd2.restitution = 0.2f;
        fd2.friction = 0.5f;
        fd2.density = 0.05f;
        fd2.shape = pshape2;

        vector2 = new Vector2[8];
        vector2[0] = new Vector2((float)0.0, (float)-2.27);
        vector2[1] = new Vector2((float)0.89, (float)-1.3);
        vector2[2] = new Vector2((float)0.81, (float)-1.0);
        vector2[3] = new Vector2((float)0.70, (float)-0.82);
        vector2[4] = new Vector2((float)0.50, (float)-0.63);
        vector2[5] = new Vector2((float)0.30, (float)-0.53);
        vector2[6] = new Vector2((float)0.18, (float)-0.50);
        vector2[7] = new Vector2((float)-0.07, (float)-0.48);
        FixtureDef fd3;
        PolygonShape pshape3 = new PolygonShape();
        pshape3.set(vector2);

        fd3 = new FixtureDef();
        fd3.restitution = 0.2f;
        fd3.friction = 0.5f;
        fd3.density = 0.05f;
        fd3.shape = pshape3;

        vector2 = new Vector2[7];
        vector2[0] = new Vector2((float)0.89, (float)-1.3);
        vector2[1] = new Vector2((float)0.0, (float)-2.27);
        vector2[2] = new Vector2((float)0.20, (float)-2.24);
        vector2[3] = new Vector2((float)0.40, (float)-2.17);
        vector2[4] = new Vector2((float)0.60, (float)-2.03);
        vector2[5] = new Vector2((float)0.80, (float)-1.77);
        vector2[6] = new Vector2((float)0.88, (float)-1.5);
        FixtureDef fd4;
        PolygonShape pshape4 = new PolygonShape();
        pshape4.set(vector2);

        fd4 = new FixtureDef();
        fd4.restitution = 0.2f;
        fd4.friction = 0.5f;
        fd4.density = 0.05f;
        fd4.shape = pshape4;

        bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(-100f, -100f);
        bd.linearDamping = 0.1f;
        bd.angularDamping = 0.1f;
        Body body = world.createBody(bd);
        body.createFixture(fd);
        body.createFixture(fd1);
        body.createFixture(fd2);
        body.createFixture(fd3);
        body.createFixture(fd4);
        // getFixtureList returns fixtures in creation order, which gives the indexes 0 to 4 that
        // setPosition and update rely on when they set filters.
        body.getFixtureList().get(0).setUserData("mill");
        body.getFixtureList().get(1).setUserData("mill");
        body.getFixtureList().get(2).setUserData("mill");
        body.getFixtureList().get(3).setUserData("mill");
        body.getFixtureList().get(4).setUserData("mill");
        body.setActive(false);

        pshape.dispose();
        pshape1.dispose();
        pshape2.dispose();
        pshape3.dispose();
        pshape4.dispose();

        listener.getMillLock().put(body, true);

        return body;
    }

    /**
     * Re-creates the motor joint between axle and post at the axle's center, destroying the post's
     * first joint beforehand. Only this method joins the post, so reusing a mill replaces its
     * motor instead of stacking a second one.
     */
    private void jointAxle(ArrayList<Body> list, float power)
    {
        if(list.get(0).getJointList().size > 0)
        {
            world.destroyJoint(list.get(0).getJointList().first().joint);
        }
        RevoluteJointDef jd = new RevoluteJointDef();
        jd.initialize(list.get(1), list.get(0), list.get(1).getWorldCenter());
        jd.maxMotorTorque = power;
        jd.motorSpeed = power;
        jd.enableMotor = true;
        world.createJoint(jd);
    }

    /**
     * Fixes a vane to the axle: with limits enabled and both bounds left at their default of 0,
     * the vane cannot turn relative to the axle and spins only with it.
     */
    private void jointVane(ArrayList<Body> list, int vanePosition)
    {
        if(list.get(vanePosition).getJointList().size == 0)
        {
            RevoluteJointDef jd = new RevoluteJointDef();
            jd.initialize(list.get(1), list.get(vanePosition), list.get(1).getWorldCenter());
            jd.enableLimit = true;
            world.createJoint(jd);
        }
    }

    // converts body position (meters) to screen pixels relative to the camera
    private void drawService(Sprite sprite, float width, float height, Body body)
    {
        // Size is divided by zoom, so a zoom of 2 halves the sprite. The position works out to
        // (bodyX*80 - cameraX*80)/zoom + 400 - spriteWidth/2, and the same with 240 for y. For
        // example, with body and camera both at (10, 2), zoom 1 and a sprite 56 pixels wide, x is
        // 0 + 400 - 28 = 372.
        sprite.setSize(width*80f/camera.zoom, height*80f/camera.zoom);
        sprite.setOrigin(sprite.getWidth()/2,sprite.getHeight()/2);
        tempPosition.set((body.getPosition().x) * 80f, (body.getPosition().y) * 80f);
        sprite.setPosition((tempPosition.x-(sprite.getWidth()/2)*camera.zoom-camera.position.x*80f+camera.zoom*400f)/camera.zoom,
                           (tempPosition.y-(sprite.getHeight()/2)*camera.zoom-camera.position.y*80f+camera.zoom*240f)/camera.zoom);
        // Converts radians to degrees for the sprite.
        sprite.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }
 }
