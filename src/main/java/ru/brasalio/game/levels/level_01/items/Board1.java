/*
 * Pools ten boards of one size as Box2D bodies, created inactive at (-100, -100) and reused.
 * setPosition wakes the first idle board as a static body at a given spot, and setDynamic later
 * hands every active board to the physics. update returns any board left 50 units behind the car
 * to the pool. draw maps each active body to a rotated sprite at 80 pixels per world unit.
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
import ru.brasalio.game.vehicles.Auto;

public class Board1
{
    /**
     * Pool size: once all ten boards are active, setPosition silently does nothing.
     */
    private int quantity = 10;
    /**
     * Half extents: the board is 1.6 by 0.1 world units.
     */
    private float width = .800f;
    private float height = .050f;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private Sprite sprite;
    private Vector2 tempPosition;

    private ArrayList<Body> list;


    public Board1(GameWorld gw)
    {
        this.world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();
        sprite = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("board1"));
        tempPosition = new Vector2();
        list = new ArrayList<Body>();

        //Заполним список
        for (int i = 0; i < quantity; i++)
        {
            list.add(create( -100, -100));
        }
    }



    // Устанавливает очередную доску
    public void setPosition(float x, float y)
    {
        for (int i = 0; i < list.size(); i++)
        {
            //Если тело неактивно, делаем нужное преобразование, иначе пропускаем все
            if (!list.get(i).isActive())
            {
                // Adding height puts the bottom edge on y, and the angle is reset to 0, so a
                // reused board starts flat.
                list.get(i).setTransform(x, y + height, 0);
                // Static, so the board holds still after placement until setDynamic is called.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                return;
            }
        }
    }



    // Полная высота доски
    public float getHeight() {
        // Returns 2 * 0.05 = 0.1, the full height rather than the half extent.
        return height * 2;
    }


    public void draw()
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).isActive())
            {
                // At zoom 1 the sprite is 0.8 * 160 = 128 by 8 pixels, and it shrinks as zoom
                // grows.
                sprite.setSize(width * 2 * 80 / camera.zoom, height * 2 * 80 / camera.zoom);
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                // The camera centre maps to screen point (400, 240), and offsets from it are
                // divided by zoom.
                sprite.setPosition((tempPosition.x - sprite.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - sprite.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                sprite.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(batch);
            }
        }
    }


    public void update()
    {
        for (int i = 0; i < list.size(); i++)
        {
            //Неактивизируем, если доска оказалась далеко позади
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x)
            {
                list.get(i).setActive(false);
            }
        }
    }




    // Создание доски на заданных координатах
    private Body create(float x, float y)
    {
        Body bodyBox;
        PolygonShape polygon = new PolygonShape();
        polygon.setAsBox(width, height);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.85f;
        fixtureDef.restitution = 0.2f;
        // With density 0.2 and area 1.6 * 0.1 = 0.16, a board has a mass of 0.032.
        fixtureDef.density = 0.2f;
        fixtureDef.shape = polygon;


        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y + height);
        bodyDef.linearDamping = .2f;
        bodyDef.angularDamping = .2f;

        bodyBox = world.createBody(bodyDef);
        bodyBox.createFixture(fixtureDef);
        // Board2 uses the same "board" tag, so boards of both sizes look alike by fixture user
        // data.
        bodyBox.getFixtureList().first().setUserData("board");
        // The board stays inactive until setPosition, so pooled boards take no part in the
        // simulation.
        bodyBox.setActive(false);

        polygon.dispose();

        return bodyBox;
    }




    // Все активные доски становятся динамическими
    public void setDynamic()
    {
        // Only active boards switch to dynamic; a board deactivated for falling behind keeps its
        // type until it is reused.
        for (int i = 0; i < quantity; i++)
        {
            if (list.get(i).isActive()) list.get(i).setType(BodyDef.BodyType.DynamicBody);
        }
    }
}
