/*
 * Manages a single static wedge-shaped ramp for level 7. It is created inactive off-screen, placed
 * by setPosition, drawn while active, and deactivated once the car is more than 50 meters past it.
 * Its outline is four vertices scaled by ratio 1.9, and its fixture is tagged "springboard".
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

public class Springboard2 {
        
    private Body body;

    private float ratio = 1.9f;
    /**
     * These are half-extents used for the sprite; draw doubles them to 14.06 by 3.8 meters.
     */
    private float width = 3.7f*ratio;
    private float height = 1.0f*ratio;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;

    private Sprite sprite;
    private Vector2 tempPosition;

    public Springboard2(GameWorld world)
    {
        this.world = world.getWorld();
        this.batch = world.getBatch();
        this.camera = world.getCamera();
        this.auto = world.getAuto();

        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("springboard2"));
        tempPosition = new Vector2();

        create(-100f, -100f);
    }

    public void setPosition(float x, float y)
    {
        // The body center goes height above y so that the flat bottom, at -1.0*ratio, lands on y;
        // for example, setPosition(x, 0) puts the center at 1.9.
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
        // Deactivation leaves the body in place, and only another setPosition call brings it back.
        if(body.getPosition().x+50<auto.getCarcase().getPosition().x) body.setActive(false);
    }

    private void create(float x, float y)
    {
        // The outline has a flat bottom from -3.65 to 0.06, then slopes up to the right to the tip
        // at (3.69, 0.35) and the top corner at (3.48, 0.98), all multiplied by ratio.
        Vector2[] vector2 = new Vector2[4];
        vector2[0] = new Vector2(-3.65f*ratio, -1.0f*ratio);
        vector2[1] = new Vector2(0.06f*ratio, -1.0f*ratio);
        vector2[2] = new Vector2(3.69f*ratio, 0.35f*ratio);
        vector2[3] = new Vector2(3.48f*ratio, 0.98f*ratio);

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
