/*
 * Builds one road segment of level 7 through the shared RoadBuilder, then places the level's
 * shared items along the resulting point array. A counter picks one of four layouts: first build,
 * second build, later odd builds and later even builds, each with its own map part and item
 * positions. create must run before destroy and the getters. destroy frees the meshes and physics
 * body and advances the counter and ratioY, so the next create yields the next layout with a
 * ratioY larger by 0.25.
 */
package ru.brasalio.game.levels.level_07.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_07.Level_07;
import ru.brasalio.game.levels.level_07.items.Bear;
import ru.brasalio.game.levels.level_07.items.Candy1;
import ru.brasalio.game.levels.level_07.items.Candy2;
import ru.brasalio.game.levels.level_07.items.Candy3;
import ru.brasalio.game.levels.level_07.items.Donut;
import ru.brasalio.game.levels.level_07.items.Halls;
import ru.brasalio.game.levels.level_07.items.House1;
import ru.brasalio.game.levels.level_07.items.House2;
import ru.brasalio.game.levels.level_07.items.Lollipop;
import ru.brasalio.game.levels.level_07.items.Marshmallow;
import ru.brasalio.game.levels.level_07.items.Mill;
import ru.brasalio.game.levels.level_07.items.Springboard1;
import ru.brasalio.game.levels.level_07.items.Springboard2;
import ru.brasalio.game.levels.level_07.items.Sweet1;
import ru.brasalio.game.levels.level_07.items.Sweet2;
import ru.brasalio.game.levels.level_07.items.Sweet3;
import ru.brasalio.game.levels.level_07.items.Tree1;
import ru.brasalio.game.levels.level_07.items.Tree2;

public class RoadPart8 {
    /**
     * Passed to roadBuilder.create on every build; starts at 0.675 and grows by 0.25 per destroy,
     * so the third build uses 1.175.
     */
    private float ratioY = 0.675f;
    /**
     * Number of the next build, starting at 1; create and createItems both branch on it, and only
     * destroy changes it.
     */
    private int count = 1;

    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Body roadBody;
    /**
     * Road points produced by the last create; createItems indexes into it directly, so its length
     * bounds every layout.
     */
    private Vector2 vector[];
    private World world;
    private RoadBuilder roadBuilder;
    private Coin coin;
    private Tree1 tree1;
    private Tree2 tree2;
    private House1 house1;
    private House2 house2;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Candy1 candy1;
    private Candy2 candy2;
    private Candy3 candy3;
    private Sweet1 sweet1;
    private Sweet2 sweet2;
    private Sweet3 sweet3;
    private Bear bear;
    private Marshmallow marshmallow;
    private Halls halls;
    private Lollipop lollipop;
    private Donut donut;
    private Mill mill;

    /**
     * Stores the world, the road builder and the item objects returned by the level getters, so
     * every build of this part works with those same objects.
     */
    public RoadPart8(Level_07 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
        coin = level.getCoin();
        tree1 = level.getTree1();
        tree2 = level.getTree2();
        house1 = level.getHouse1();
        house2 = level.getHouse2();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        candy1 = level.getCandy1();
        candy2 = level.getCandy2();
        candy3 = level.getCandy3();
        sweet1 = level.getSweet1();
        sweet2 = level.getSweet2();
        sweet3 = level.getSweet3();
        bear = level.getBear();
        marshmallow = level.getMarshmallow();
        halls = level.getHalls();
        lollipop = level.getLollipop();
        donut = level.getDonut();
        mill = level.getMill();
    }

    /**
     * Places items at fixed indices into vector, so the road from the chosen map part must have
     * enough points: the count 1 layout reads up to index 900, count 2 up to 875, later odd builds
     * up to 781 and later even builds up to 921; fewer points throws
     * ArrayIndexOutOfBoundsException.
     */
    private void createItems() {
        // Branch order matters: count 3, 5, 7 fall to the odd case and count 4, 6 to the final
        // else, matching the map part choice in create.
        if (count == 1) {

            house2.setPosition(vector[0].x, vector[0].y);

            // With i from 0 to 5 this passes points 40, 50, ..., 90, one every ten road points.
            for (int i = 0; i < 6; i++)
                coin.setPosition(vector[40 + i * 10].x, vector[40 + i * 10].y);

            // Five calls at the same road point, raising y by one sweet1 height each time: for
            // height h the offsets are 0, h, 2h, 3h and 4h.
            sweet1.setPosition(vector[156].x, vector[156].y);
            sweet1.setPosition(vector[156].x, vector[156].y + sweet1.getHeight());
            sweet1.setPosition(vector[156].x, vector[156].y + sweet1.getHeight() * 2);
            sweet1.setPosition(vector[156].x, vector[156].y + sweet1.getHeight() * 3);
            sweet1.setPosition(vector[156].x, vector[156].y + sweet1.getHeight() * 4);

            // Two columns at points 230 and 234, each two marshmallow heights tall, giving a 2 by
            // 2 block.
            marshmallow.setPosition(vector[230].x, vector[230].y);
            marshmallow.setPosition(vector[234].x, vector[234].y);
            marshmallow.setPosition(vector[230].x, vector[230].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[234].x, vector[234].y + marshmallow.getHeight());

            donut.setPosition(vector[314].x, vector[314].y);

            for (int i = 0; i < 6; i++)
                coin.setPosition(vector[340 + i * 10].x, vector[340 + i * 10].y);

            bear.setPosition(vector[512].x, vector[512].y);
            donut.setPosition(vector[569].x, vector[569].y);
            bear.setPosition(vector[644].x, vector[644].y);

            for (int i = 0; i < 6; i++)
                coin.setPosition(vector[710 + i * 10].x, vector[710 + i * 10].y);

            lollipop.setPosition(vector[830].x, vector[830].y);
            lollipop.setPosition(vector[900].x, vector[900].y);
        }
        else if (count == 2) {
            house2.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 9; i++)
                coin.setPosition(vector[30 + i * 10].x, vector[30 + i * 10].y);

            // The mill calls take a third integer argument that differs per placement, here 5, 6
            // and 7.
            mill.setPosition(vector[150].x, vector[150].y, 5);
            mill.setPosition(vector[200].x, vector[200].y, 6);
            mill.setPosition(vector[250].x, vector[250].y, 7);

            lollipop.setPosition(vector[305].x, vector[305].y);

            for (int i = 0; i < 9; i++)
                coin.setPosition(vector[330 + i * 10].x, vector[330 + i * 10].y);

            mill.setPosition(vector[515].x, vector[515].y, 6);
            mill.setPosition(vector[587].x, vector[587].y, 7);
            mill.setPosition(vector[670].x, vector[670].y, 8);

            for (int i = 0; i < 9; i++)
                coin.setPosition(vector[700 + i * 10].x, vector[700 + i * 10].y);

            lollipop.setPosition(vector[805].x, vector[805].y);
            lollipop.setPosition(vector[875].x, vector[875].y);
        }
        else if (count > 2 && count % 2 != 0) {
            house1.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[60 + i * 10].x, vector[60 + i * 10].y);

            springboard2.setPosition(vector[240].x, vector[240].y);

            lollipop.setPosition(vector[320].x, vector[320].y);

            // Four base positions four road points apart, then a second row one marshmallow height
            // above each.
            marshmallow.setPosition(vector[390].x, vector[390].y);
            marshmallow.setPosition(vector[394].x, vector[394].y);
            marshmallow.setPosition(vector[398].x, vector[398].y);
            marshmallow.setPosition(vector[402].x, vector[402].y);
            marshmallow.setPosition(vector[390].x, vector[390].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[394].x, vector[394].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[398].x, vector[398].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[402].x, vector[402].y + marshmallow.getHeight());

            donut.setPosition(vector[460].x, vector[460].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[480 + i * 10].x, vector[480 + i * 10].y);

            donut.setPosition(vector[633].x, vector[633].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[660 + i * 10].x, vector[660 + i * 10].y);

            donut.setPosition(vector[781].x, vector[781].y);
        }
        else {
            house1.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[90 + i * 10].x, vector[90 + i * 10].y);

            donut.setPosition(vector[219].x, vector[219].y);
            donut.setPosition(vector[367].x, vector[367].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[390 + i * 10].x, vector[390 + i * 10].y);

            donut.setPosition(vector[540].x, vector[540].y);

            // A pyramid: a row of four, a second row of four on top, then two rows of two over the
            // middle points 604 and 608.
            marshmallow.setPosition(vector[600].x, vector[600].y);
            marshmallow.setPosition(vector[604].x, vector[604].y);
            marshmallow.setPosition(vector[608].x, vector[608].y);
            marshmallow.setPosition(vector[612].x, vector[612].y);
            marshmallow.setPosition(vector[600].x, vector[600].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[604].x, vector[604].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[608].x, vector[608].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[612].x, vector[612].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[604].x, vector[604].y + marshmallow.getHeight() * 2);
            marshmallow.setPosition(vector[608].x, vector[608].y + marshmallow.getHeight() * 2);
            marshmallow.setPosition(vector[604].x, vector[604].y + marshmallow.getHeight() * 3);
            marshmallow.setPosition(vector[608].x, vector[608].y + marshmallow.getHeight() * 3);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[640 + i * 10].x, vector[640 + i * 10].y);

            springboard2.setPosition(vector[810].x, vector[810].y);

            lollipop.setPosition(vector[921].x, vector[921].y);
        }
    }

    /**
     * Builds the road for the current count from the given start point, captures its data, places
     * items and returns the new Box2D body. Later even builds use the same map part 28 as later
     * odd ones but pass false instead of true.
     */
    public Body create(Level_07 level, float startPointX, float startPointY) {
        // The map part depends on how many times this part has been rebuilt
        if (count == 1)
            roadBuilder.create(level, level.getMapPart(8), true,0.2f, ratioY, startPointX, startPointY);
        else if (count == 2)
            roadBuilder.create(level, level.getMapPart(18), true,0.2f, ratioY, startPointX, startPointY);
        else if (count > 2 && count % 2 != 0)
            roadBuilder.create(level, level.getMapPart(28), true,0.2f, ratioY, startPointX, startPointY);
        else
            roadBuilder.create(level, level.getMapPart(28), false,0.2f, ratioY, startPointX, startPointY);

        // These fields must be set before createItems runs, since createItems reads vector.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Requires a prior create, since the meshes are null before it and dispose would throw
     * NullPointerException. After freeing them it bumps count and ratioY, so the next create uses
     * the next layout; after the first destroy count is 2 and ratioY 0.925.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Cleared so getRoadBody returns null until the next create.
        roadBody = null;
        count++;
        ratioY += 0.25f;
    }

    public Body getRoadBody() {
        return roadBody;
    }

    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * Returns the last road point of the latest build; vector keeps its value after destroy, so
     * this still answers then, but throws NullPointerException before the first create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
