/*
 * Places one decorative birch as a static sensor body, so it blocks nothing, parked inactive at
 * (-100, -100) until setPosition moves it. Calling setPosition again moves the same single tree.
 * update hides the tree once the car is 50 units past it, and draw paints it only while it is
 * active.
 */
package ru.brasalio.game.levels.level_01.items;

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

public class Birch1
{
    /**
     * These are half extents, which setAsBox expects, so the tree covers 4.94 by 6.6 world units.
     */
    private float width = 2.47f;
    private float height = 3.3f;

    private Body body;
    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;


    public Birch1(GameWorld gw)
    {
        this.world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("birch1"));
        tempPosition = new Vector2();
        this.create(-100, -100);
    }


    public void setPosition(float x, float y)
    {
        // Adding height puts the box's bottom edge on y.
        body.setTransform(x, y + height, 0);
        body.setActive(true);
    }



    public void draw()
    {
        if (body.isActive())
        {
            // At zoom 1 the sprite is 2.47 * 160 ≈ 395 by 528 pixels; no rotation is applied
            // because the static body keeps angle 0.
            sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            tempPosition.set(body.getWorldCenter().x * 80, body.getWorldCenter().y * 80);
            // The camera centre maps to screen point (400, 240), and offsets from it are divided
            // by zoom.
            sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
            sprite.draw(batch);
        }
    }



    public void update()
    {
        //Неактивизируем, если береза оказалась далеко позади
        if (body.getPosition().x + 50 < auto.getCarcase().getPosition().x)
        {
            body.setActive(false);
        }
    }




    // Создание березы на заданных координатах
    private void create(float x, float y)
    {
        PolygonShape polygon = new PolygonShape();
        polygon.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygon;
        fixtureDef.isSensor = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y + height);


        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setActive(false);


        polygon.dispose();
    }

}
