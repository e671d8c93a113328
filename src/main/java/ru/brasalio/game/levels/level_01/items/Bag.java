/*
 * Keeps a pool of 40 bag bodies and 40 flour-cloud bodies in the Box2D world. All of them are
 * created inactive at (-100, -100) and reused. setPosition wakes the first idle bag as a static
 * body, and setDynamic later lets every active bag move. update empties the contact listener's
 * destroy list, turning each listed bag into a flour cloud that grows, fades and returns to the
 * pool. A bag and a cloud that share an index are not linked to each other.
 */
package ru.brasalio.game.levels.level_01.items;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.level_01.MyContactListener_01;
import ru.brasalio.game.vehicles.Auto;

public class Bag
{
    private int quantity = 40;
    private float width = .500f;
    private float height = .125f;
    private float widthSprite = width * 1.1f;
    private float heightSprite = height * 1.1f;
    /**
     * Flour clouds start at radius 0.9 and are recycled once they grow past radiusBig, which is 4.
     */
    private float radius = .9f;
    private float radiusBig = 4;
    private float alphaFlour;

    private World world;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Auto auto;
    private MyContactListener_01 listener;
    private Sprite spriteBag;
    private Sprite spriteFlour;
    private Vector2 tempPosition;

    /**
     * A bag or cloud counts as free for reuse exactly when its body is inactive.
     */
    private ArrayList<Body> list;
    private ArrayList<Body> listFlour;



    public Bag(GameWorld gw)
    {
        this.world = gw.getWorld();
        batch = gw.getBatch();
        camera = gw.getCamera();
        auto = gw.getAuto();
        listener = (MyContactListener_01) gw.getMyContactListener();

        spriteBag = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("bag"));
        spriteFlour = new Sprite(Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("flour"));

        tempPosition = new Vector2();
        list = new ArrayList<Body>();
        listFlour = new ArrayList<Body>();

        //Заполним списки
        for (int i = 0; i < quantity; i++)
        {
            Body b = createBag(-100, -100);
            list.add(b);
            // Each bag is entered in the listener's lock map with true from the start, and update
            // writes true again every frame.
            listener.getBagsLock().put(b, true);
            listFlour.add(createFlour(-100, -100));
        }
    }



    // Устанавливает очередной мешок
    public void setPosition(float x, float y)
    {
        // Takes the first inactive bag in list order; when all 40 are active, the call does
        // nothing and no bag appears.
        for (int i = 0; i < list.size(); i++)
        {
            //Если тело неактивно, делаем нужное преобразование, иначе пропускаем все
            if (!list.get(i).isActive())
            {
                // Adding height puts the bag's lowest edge, which sits at -height in body space,
                // on y; the angle is reset to 0.
                list.get(i).setTransform(x, y + height, 0);
                // Static, so it stays in place until setDynamic is called.
                list.get(i).setType(BodyDef.BodyType.StaticBody);
                list.get(i).setActive(true);
                listener.getBagsMap().put(list.get(i), 0.0f);
                return;
            }
        }
    }



    // Полная высота мешка
    public float getHeight() {
        return height * 2;
    }


    public void draw()
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).isActive())
            {
                // At zoom 1 the sprite is 0.55 * 160 = 88 by 22 pixels, and it shrinks as zoom
                // grows.
                spriteBag.setSize(widthSprite * 2 * 80 / camera.zoom, heightSprite * 2 * 80 / camera.zoom);
                spriteBag.setOrigin(spriteBag.getWidth() / 2, spriteBag.getHeight() / 2);
                tempPosition.set(list.get(i).getWorldCenter().x * 80, list.get(i).getWorldCenter().y * 80);
                // Because the size was divided by zoom, width / 2 * zoom is the unzoomed half
                // width. So x = (centreX * 80 - 44 - camera.x * 80) / zoom + 400, and a bag
                // centred on the camera at zoom 1 gets x = 356, which centres the 88-pixel sprite
                // on 400; y works the same way about 240.
                spriteBag.setPosition((tempPosition.x - spriteBag.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - spriteBag.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                spriteBag.setRotation(list.get(i).getAngle() * MathUtils.radiansToDegrees);
                spriteBag.draw(batch);
            }
        }
    }



    public void drawFlour()
    {
        for (int i = 0; i < listFlour.size(); i++)
        {
            if (listFlour.get(i).isActive())
            {
                // Alpha falls with the square root of the growth fraction: radius 0.9 gives 1,
                // radius 1.675 (a quarter of the way to 4) gives 1 - 0.5 = 0.5, and radius 4 gives
                // 0.
                alphaFlour = (float) (1 - (Math.sqrt((listFlour.get(i).getFixtureList().first().getShape().getRadius() - radius) / (radiusBig - radius))));
                if (alphaFlour > 1) alphaFlour = 1;
                if (alphaFlour < 0) alphaFlour = 0;
                spriteFlour.setAlpha(alphaFlour);
                spriteFlour.setSize(listFlour.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom, listFlour.get(i).getFixtureList().first().getShape().getRadius() * 2 * 80 / camera.zoom);
                spriteFlour.setOrigin(spriteFlour.getWidth() / 2, spriteFlour.getHeight() / 2);
                tempPosition.set(listFlour.get(i).getWorldCenter().x * 80, listFlour.get(i).getWorldCenter().y * 80);
                spriteFlour.setRotation(listFlour.get(i).getAngle() * MathUtils.radiansToDegrees);
                spriteFlour.setPosition((tempPosition.x - spriteFlour.getWidth() / 2 * camera.zoom - camera.position.x * 80 + camera.zoom * 400) / camera.zoom, (tempPosition.y - spriteFlour.getHeight() / 2 * camera.zoom - camera.position.y * 80 + camera.zoom * 240) / camera.zoom);
                spriteFlour.draw(batch);
            }
        }
    }



    public void update (float delta)
    {
        //Разберем список на разрушение
        if (listener.getBagsForDestroy().size() > 0)
        {
            // Every queued bag is handled in one pass: its flour is released, then the bag returns
            // to the pool.
            for (int i = 0; i < listener.getBagsForDestroy().size(); i++)
            {
                Body b = listener.getBagsForDestroy().get(i);
                // Uses the bag's current pose and spin for the cloud; if all 40 clouds are busy,
                // the bag disappears without one.
                getFlour(b);
                b.setActive(false);
            }
            listener.getBagsForDestroy().clear();
        }

        for (int i = 0; i < quantity; i++)
        {
            // The lock flag is set back to true for every bag each frame, whether the bag is
            // active or not.
            listener.getBagsLock().put(list.get(i), true);

            //Неактивизируем, если мешок оказался далеко позади
            if (list.get(i).isActive() && list.get(i).getPosition().x + 50 < auto.getCarcase().getPosition().x)
            {
                list.get(i).setActive(false);
            }

            if (listFlour.get(i).isActive())
            {
                // Growth per second is (4 + 0.01 - 0.9) * 16 / 0.81 / 100 ≈ 0.614 units, so a
                // cloud passes radius 4 after about 5 seconds. At delta 1/60, each step adds about
                // 0.0102.
                listFlour.get(i).getFixtureList().first().getShape().setRadius(listFlour.get(i).getFixtureList().first().getShape().getRadius() + ((radiusBig + 0.01f - radius) * delta * radiusBig * radiusBig / radius / radius / 100));
                // The shape is reset to 0.9 before deactivation, so the next reuse in getFlour
                // starts small.
                if (listFlour.get(i).getFixtureList().first().getShape().getRadius() > radiusBig)
                {
                    listFlour.get(i).getFixtureList().first().getShape().setRadius(radius);
                    listFlour.get(i).setActive(false);
                }
            }
        }
    }




    // Создание мешка на заданных координатах
    private Body createBag(float x, float y)
    {
        Body bodyBag;

        PolygonShape polygon = new PolygonShape();
        // Six vertices form a flattened hexagon: full width at 70% of the half height below the
        // centre, 60% width along the top edge and 80% width along the bottom edge.
        polygon.set(new Vector2[] { new Vector2(width, -height * 0.7f),new Vector2(width * 0.6f, height), new Vector2(-width * 0.6f, height),new Vector2(-width, -height * 0.7f), new Vector2(-width * 0.8f, -height), new Vector2(width * 0.8f, -height) });

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.9f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.density = 1f;
        fixtureDef.shape = polygon;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y + height);
        bodyDef.linearDamping = .2f;
        bodyDef.angularDamping = .2f;

        bodyBag = world.createBody(bodyDef);
        bodyBag.createFixture(fixtureDef);
        bodyBag.getFixtureList().first().setUserData("bag");
        bodyBag.setActive(false);
        polygon.dispose();

        return bodyBag;
    }



    // Создание облака муки на заданных координатах
    private Body createFlour(float x, float y)
    {
        CircleShape circle = new CircleShape();
        circle.setRadius(radius);
        FixtureDef fdBag = new FixtureDef();
        fdBag.shape =  circle;
        fdBag.density = .5f;
        // Category 2 with mask 1 lets a cloud meet only category-1 fixtures. The shared negative
        // group keeps clouds from touching each other, and as a sensor a cloud never pushes
        // anything.
        fdBag.filter.categoryBits = 2;
        fdBag.filter.groupIndex = -1;
        fdBag.filter.maskBits = 1;
        fdBag.isSensor = true;
        BodyDef bdBag = new BodyDef();
        bdBag.type = BodyDef.BodyType.DynamicBody;
        bdBag.position.set(x, y + radius);
        bdBag.linearDamping = .2f;
        bdBag.angularDamping = .2f;
        // Gravity is scaled to 4%, so a released cloud sinks slowly.
        bdBag.gravityScale = 0.04f;
        Body b = world.createBody(bdBag);
        b.createFixture(fdBag);
        b.setActive(false);
        circle.dispose();

        return b;
    }



    // Высыпание муки при разрушении мешка
    private void getFlour(Body bodyBag)
    {
        // Claims the first inactive cloud; when all 40 are busy, nothing is spawned.
        for (int i = 0; i < listFlour.size(); i++)
        {
            if (!listFlour.get(i).isActive())
            {
                // The cloud is placed at the bag's origin and angle, starts at rest, and spins at
                // a tenth of the bag's angular velocity.
                listFlour.get(i).setTransform(bodyBag.getPosition(), bodyBag.getAngle());
                listFlour.get(i).setLinearVelocity(0, 0);
                listFlour.get(i).setAngularVelocity(bodyBag.getAngularVelocity()/10);
                listFlour.get(i).setActive(true);
                return;
            }
        }
    }



    // Все активные мешки становятся динамическими
    public void setDynamic()
    {
        // Only active bags are switched to dynamic; bags that were deactivated keep their type
        // until setPosition reuses them.
        for (int i = 0; i < quantity; i++)
        {
            if (list.get(i).isActive()) list.get(i).setType(BodyDef.BodyType.DynamicBody);
        }
    }


}
