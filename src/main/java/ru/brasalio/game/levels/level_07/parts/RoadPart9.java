/*
 * Builds one level 7 road segment with the shared RoadBuilder and places shared items on its
 * points, choosing among four layouts by how many times the segment has been built. The first and
 * second builds use map parts 9 and 19; later builds use part 29, with a true flag on odd counts
 * and false on even ones. destroy releases the meshes and the Box2D body and advances count and
 * ratioY, so each destroy moves the next create on to the following layout.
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

public class RoadPart9 {
    /**
     * Vertical ratio passed to roadBuilder.create: 0.7 on the first build, then 0.95, 1.2 and so
     * on, as destroy adds 0.25 each time.
     */
    private float ratioY = 0.7f;
    /**
     * Build number starting at 1 that selects both the map part and the item layout.
     */
    private int count = 1;

    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Body roadBody;
    /**
     * Points of the latest road; all item positions are indices into it.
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
     * Keeps the world, builder and item objects the level getters return, for reuse on every
     * build.
     */
    public RoadPart9(Level_07 level) {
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
     * Precondition on road length: index 860 is the highest used for count 1, 795 for count 2, 926
     * for later odd builds and 980 for later even ones, where the last coin loop reaches 890 + 9 *
     * 10; a shorter vector throws ArrayIndexOutOfBoundsException.
     */
    private void createItems() {
        if (count == 1) {

            tree1.setPosition(vector[0].x, vector[0].y);

            // i runs 0 to 6, giving points 40 through 100 in steps of ten.
            for (int i = 0; i < 7; i++)
                coin.setPosition(vector[40 + i * 10].x, vector[40 + i * 10].y);

            bear.setPosition(vector[136].x, vector[136].y);
            lollipop.setPosition(vector[180].x, vector[180].y);
            lollipop.setPosition(vector[302].x, vector[302].y);
            bear.setPosition(vector[363].x, vector[363].y);

            for (int i = 0; i < 7; i++)
                coin.setPosition(vector[380 + i * 10].x, vector[380 + i * 10].y);

            candy3.setPosition(vector[487].x, vector[487].y);
            candy2.setPosition(vector[555].x, vector[555].y);
            candy1.setPosition(vector[611].x, vector[611].y);

            for (int i = 0; i < 7; i++)
                coin.setPosition(vector[630 + i * 10].x, vector[630 + i * 10].y);

            // A small pile: two at points 714 and 718, two more one halls height above, and one on
            // top at the middle point 716, two heights up.
            halls.setPosition(vector[714].x, vector[714].y);
            halls.setPosition(vector[718].x, vector[718].y);
            halls.setPosition(vector[714].x, vector[714].y + halls.getHeight());
            halls.setPosition(vector[718].x, vector[718].y + halls.getHeight());
            halls.setPosition(vector[716].x, vector[716].y + halls.getHeight() * 2);

            bear.setPosition(vector[860].x, vector[860].y);
        }
        else if (count == 2) {
            tree1.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 9; i++)
                coin.setPosition(vector[10 + i * 10].x, vector[10 + i * 10].y);

            springboard1.setPosition(vector[150].x, vector[150].y);

            for (int i = 0; i < 9; i++)
                coin.setPosition(vector[320 + i * 10].x, vector[320 + i * 10].y);

            springboard2.setPosition(vector[450].x, vector[450].y);

            for (int i = 0; i < 9; i++)
                coin.setPosition(vector[660 + i * 10].x, vector[660 + i * 10].y);

            // Five donuts ten road points apart, from 755 to 795.
            donut.setPosition(vector[755].x, vector[755].y);
            donut.setPosition(vector[765].x, vector[765].y);
            donut.setPosition(vector[775].x, vector[775].y);
            donut.setPosition(vector[785].x, vector[785].y);
            donut.setPosition(vector[795].x, vector[795].y);
        }
        else if (count > 2 && count % 2 != 0) {
            tree1.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[30 + i * 10].x, vector[30 + i * 10].y);

            donut.setPosition(vector[141].x, vector[141].y);
            donut.setPosition(vector[201].x, vector[201].y);
            donut.setPosition(vector[260].x, vector[260].y);

            // mill takes an extra integer per placement; the values vary between calls.
            mill.setPosition(vector[330].x, vector[330].y, 6);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[370 + i * 10].x, vector[370 + i * 10].y);

            donut.setPosition(vector[490].x, vector[490].y);
            donut.setPosition(vector[500].x, vector[500].y);
            donut.setPosition(vector[510].x, vector[510].y);
            donut.setPosition(vector[520].x, vector[520].y);

            mill.setPosition(vector[620].x, vector[620].y, 5);
            mill.setPosition(vector[670].x, vector[670].y, 4);
            mill.setPosition(vector[720].x, vector[720].y, 6);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[770 + i * 10].x, vector[770 + i * 10].y);

            donut.setPosition(vector[926].x, vector[926].y);
        }
        else {
            // Even builds after the second; same map part 29 as the odd case, but created with the
            // flag set to false.
            tree1.setPosition(vector[0].x, vector[0].y);

            donut.setPosition(vector[75].x, vector[75].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[140 + i * 10].x, vector[140 + i * 10].y);

            mill.setPosition(vector[280].x, vector[280].y, 5);
            mill.setPosition(vector[330].x, vector[330].y, 4);
            mill.setPosition(vector[380].x, vector[380].y, 6);

            donut.setPosition(vector[480].x, vector[480].y);
            donut.setPosition(vector[490].x, vector[490].y);
            donut.setPosition(vector[500].x, vector[500].y);
            donut.setPosition(vector[510].x, vector[510].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[540 + i * 10].x, vector[540 + i * 10].y);

            mill.setPosition(vector[670].x, vector[670].y, 6);

            donut.setPosition(vector[740].x, vector[740].y);
            donut.setPosition(vector[799].x, vector[799].y);
            donut.setPosition(vector[859].x, vector[859].y);

            for (int i = 0; i < 10; i++)
                coin.setPosition(vector[890 + i * 10].x, vector[890 + i * 10].y);
        }
    }

    /**
     * Each call rebuilds from the given start point using the current count and ratioY; the fields
     * are refreshed from the builder before createItems, which depends on vector.
     */
    public Body create(Level_07 level, float startPointX, float startPointY) {
        // The map part depends on how many times this part has been rebuilt
        if (count == 1)
            roadBuilder.create(level, level.getMapPart(9), true,0.2f, ratioY, startPointX, startPointY);
        else if (count == 2)
            roadBuilder.create(level, level.getMapPart(19), true,0.2f, ratioY, startPointX, startPointY);
        else if (count > 2 && count % 2 != 0)
            roadBuilder.create(level, level.getMapPart(29), true,0.2f, ratioY, startPointX, startPointY);
        else
            roadBuilder.create(level, level.getMapPart(29), false,0.2f, ratioY, startPointX, startPointY);

        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Must follow a create, otherwise the null meshes throw NullPointerException. Incrementing
     * count here means a build with count 2 is followed by count 3, the odd layout.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // getRoadBody returns null from here until the next create.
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
     * Reads the final point of the latest road; before any create vector is null and this throws
     * NullPointerException.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
