/*
 * Manages a single static ramp for level 7. It is created once off-screen and inactive, placed by
 * setPosition, drawn while active, and deactivated by update once the car is more than 50 meters
 * past it. Its collision outline is an eight-vertex polygon scaled by ratio, with the fixture
 * tagged "springboard". The sprite is drawn unrotated at the body's world center, using the same
 * 80 pixels per meter and camera offsets as the mills.
 */
package ru.brasalio.game.levels.level_07.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.vehicles.Auto;

public class Springboard1 {
        
    private Body body;

    private float ratio = 1.7f;
    /**
     * width and height are half-extents, since the outline spans about -4.19 to 4.22 and -1.0 to
     * 0.96 before scaling; draw doubles them for a sprite of 14.416 by 3.4 meters.
     */
    private float width = ratio*4.24f;
    private float height = ratio*1.0f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    public Springboard1(GameWorld world)
    {
        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        this.auto = world.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("springboard1"));
        tempPosition = new Vector2();

        create(-100f, -100f);
    }

    public void setPosition(float x, float y)
    {
        // Centering the body at y+height puts the outline's lowest edge, 1.7 below the center,
        // exactly on y. The angle is reset to 0 to match the unrotated sprite.
        body.setTransform(x, y+height, 0);
        body.setActive(true); 
    }

    public void draw()
    {
        if(body.isActive())
        {
            sprite.setSize(width*2f*80f/camera.zoom, height*2f*80f/camera.zoom);
            sprite.setOrigin(sprite.getWidth()/2,sprite.getHeight()/2);
            tempPosition.set((body.getWorldCenter().x) * 80f, (body.getWorldCenter().y) * 80f);
            sprite.setPosition((tempPosition.x-(sprite.getWidth()/2)*camera.zoom-camera.position.x*80f+camera.zoom*400f)/camera.zoom,
                               (tempPosition.y-(sprite.getHeight()/2)*camera.zoom-camera.position.y*80f+camera.zoom*240f)/camera.zoom);
            sprite.draw(batch);
        }
    }

    public void update()
    {
        // This only deactivates the body, which stays where it is; a later setPosition moves and
        // reactivates the same single body.
        if(body.getPosition().x+50<auto.getCarcase().getPosition().x) body.setActive(false);
    }

    /**
     * Called once from the constructor with (-100, -100). A Box2D polygon must be convex with at
     * most eight vertices, and this outline uses all eight.
     */
    private void create(float x, float y)
    {
        Vector2[] vector2 = new Vector2[8];
        vector2[0] = new Vector2(-4.19f*ratio, -1.0f*ratio);
        vector2[1] = new Vector2(4.22f*ratio, -1.0f*ratio);
        vector2[2] = new Vector2(4.03f*ratio, -0.29f*ratio);
        vector2[3] = new Vector2(3.71f*ratio, 0.26f*ratio);
        vector2[4] = new Vector2(3.16f*ratio, 0.72f*ratio);
        vector2[5] = new Vector2(2.54f*ratio, 0.95f*ratio);
        vector2[6] = new Vector2(1.76f*ratio, 0.96f*ratio);
        vector2[7] = new Vector2(1.04f*ratio, 0.79f*ratio);

        PolygonShape pshape = new PolygonShape();
        pshape.set(vector2);

        FixtureDef fd = new FixtureDef();
        fd.friction = 0.8f;
        fd.shape = pshape;

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        bd.position.set(x, y+height);
        body = world.createBody(bd);
        body.createFixture(fd);
        body.getFixtureList().first().setUserData("springboard");
        body.setActive(false);

        pshape.dispose();
    }
 }
