/*
 * Builds one road segment of level two through the level's RoadBuilder and places coins and
 * obstacles at fixed indices along the points the builder returns. The constructor caches the
 * world, the builder and the item objects from the level. create() picks a map part and flag from
 * the build counter, builds the road, copies the builder's points, body and meshes into fields,
 * then lays out items for that same counter value. destroy() frees the meshes and body and
 * advances the counter and vertical ratio, so the next create() builds a different layout. The
 * end-point getters read the last road point, which a following segment can use as its start.
 */
package ru.brasalio.game.levels.level_02.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_02.Level_02;
import ru.brasalio.game.levels.level_02.items.Board1;
import ru.brasalio.game.levels.level_02.items.Board2;
import ru.brasalio.game.levels.level_02.items.Board3;
import ru.brasalio.game.levels.level_02.items.Booth;
import ru.brasalio.game.levels.level_02.items.Box;
import ru.brasalio.game.levels.level_02.items.Drill;
import ru.brasalio.game.levels.level_02.items.Dynamite;
import ru.brasalio.game.levels.level_02.items.Gear1_1;
import ru.brasalio.game.levels.level_02.items.Gear1_2;
import ru.brasalio.game.levels.level_02.items.Gear1_3;
import ru.brasalio.game.levels.level_02.items.Gear1_4;
import ru.brasalio.game.levels.level_02.items.Gear1_5;
import ru.brasalio.game.levels.level_02.items.Gear2;
import ru.brasalio.game.levels.level_02.items.Gear3;
import ru.brasalio.game.levels.level_02.items.Gear4;
import ru.brasalio.game.levels.level_02.items.Sign1;
import ru.brasalio.game.levels.level_02.items.Sign2;
import ru.brasalio.game.levels.level_02.items.Sign3;
import ru.brasalio.game.levels.level_02.items.Springboard1;
import ru.brasalio.game.levels.level_02.items.Springboard2;
import ru.brasalio.game.levels.level_02.items.Stone1;
import ru.brasalio.game.levels.level_02.items.Stone2;
import ru.brasalio.game.levels.level_02.items.Stone3;
import ru.brasalio.game.levels.level_02.items.Trolley;

/**
 * Calls must alternate create then destroy: destroy and the getters read fields that only create
 * sets.
 */
public class RoadPart6 {
    private Mesh groundMesh, surfaceMesh;
    private Body roadBody;
    /**
     * Road points from the last build; createItems reads indices up to 980, so the chosen map part
     * must give at least that many points or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private Vector2[] vector;
    /**
     * Passed to RoadBuilder.create after the 0.20f argument and raised by 0.25 on each destroy,
     * giving 0.625, 0.875, 1.125 for builds one, two and three.
     */
    private float ratioY = 0.625f;
    /**
     * Build counter, starting at 1 and only ever incremented in destroy, so the final else
     * branches in create and createItems cover exactly the even values 4, 6, 8 and up.
     */
    private int count = 1;

    private World world;
    private RoadBuilder roadBuilder;

    private Coin coin;

    private Box box;
    private Board1 board1;
    private Board2 board2;
    private Board3 board3;
    private Stone1 stone1;
    private Stone2 stone2;
    private Stone3 stone3;
    private Trolley trolley;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Sign1 sign1;
    private Sign2 sign2;
    private Sign3 sign3;
    private Booth booth;
    private Gear1_1 gear1_1;
    private Gear1_2 gear1_2;
    private Gear1_3 gear1_3;
    private Gear1_4 gear1_4;
    private Gear1_5 gear1_5;
    private Gear2 gear2;
    private Gear3 gear3;
    private Gear4 gear4;
    private Drill drill;
    private Dynamite dynamite;

    /**
     * Keeps the references the level returns once, so every later build and item layout goes
     * through these same references instead of asking the level again.
     */
    public RoadPart6(Level_02 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();

        coin = level.getCoin();

        box = level.getBox();
        board1 = level.getBoard1();
        board2 = level.getBoard2();
        board3 = level.getBoard3();
        stone1 = level.getStone1();
        stone2 = level.getStone2();
        stone3 = level.getStone3();
        trolley = level.getTrolley();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        sign1 = level.getSign1();
        sign2 = level.getSign2();
        sign3 = level.getSign3();
        booth = level.getBooth();
        gear1_1 = level.getGear1_1();
        gear1_2 = level.getGear1_2();
        gear1_3 = level.getGear1_3();
        gear1_4 = level.getGear1_4();
        gear1_5 = level.getGear1_5();
        gear2 = level.getGear2();
        gear3 = level.getGear3();
        gear4 = level.getGear4();
        drill = level.getDrill();
        dynamite = level.getDynamite();
    }

    /**
     * Uses the same four-way test on count as create, so each item layout matches the map part
     * just built. Each call hands an item one road point; the same object, such as coin, gets many
     * calls in a row, one per position.
     */
    private void createItems() {
        if (count == 1) {
            trolley.setPosition(vector[17].x, vector[17].y);

            // Coins go on every tenth road point, here six from point 60 to point 110.
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);

            trolley.setPosition(vector[288].x, vector[288].y);

            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);

            trolley.setPosition(vector[577].x, vector[577].y);

            trolley.setPosition(vector[652].x, vector[652].y);

            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);

        } else if (count == 2) {
            // Second build starts with a springboard near the start, at point 38.
            springboard1.setPosition(vector[38].x, vector[38].y);

            trolley.setPosition(vector[218].x, vector[218].y);

            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);

            // A box wall three rows high and four columns wide: columns at points 372, 380, 388
            // and 396, rows lifted by zero, one and two box heights, so point 372 with one height
            // sits directly on the first box there.
            box.setPosition(vector[372].x, vector[372].y);
            box.setPosition(vector[380].x, vector[380].y);
            box.setPosition(vector[388].x, vector[388].y);
            box.setPosition(vector[396].x, vector[396].y);
            box.setPosition(vector[372].x, vector[372].y + box.getHeight());
            box.setPosition(vector[380].x, vector[380].y + box.getHeight());
            box.setPosition(vector[388].x, vector[388].y + box.getHeight());
            box.setPosition(vector[396].x, vector[396].y + box.getHeight());
            box.setPosition(vector[372].x, vector[372].y + box.getHeight() * 2);
            box.setPosition(vector[380].x, vector[380].y + box.getHeight() * 2);
            box.setPosition(vector[388].x, vector[388].y + box.getHeight() * 2);
            box.setPosition(vector[396].x, vector[396].y + box.getHeight() * 2);

            // Eight coins at every tenth point from 440 to 510, and another run of eight from 750
            // to 820 below.
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);

            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);

        } else if (count > 2 && count % 2 != 0) {
            // Odd builds from three on, for example the third and fifth, lay out longer coin runs
            // of ten points each.
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);

            trolley.setPosition(vector[240].x, vector[240].y);

            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);

            // Two dynamite at points 486 and 490 on the road, with a third at point 488 lifted by
            // one dynamite height so it sits above the gap between them.
            dynamite.setPosition(vector[486].x, vector[486].y);
            dynamite.setPosition(vector[490].x, vector[490].y);
            dynamite.setPosition(vector[488].x, vector[488].y + dynamite.getHeight());

            trolley.setPosition(vector[796].x, vector[796].y);

            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
            coin.setPosition(vector[960].x, vector[960].y);
            coin.setPosition(vector[970].x, vector[970].y);

        } else {
            // Even builds from four on; the coin runs start ten points earlier than in the odd
            // branch.
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);

            trolley.setPosition(vector[204].x, vector[204].y);

            sign1.setPosition(vector[308].x, vector[308].y);

            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);

            // Two stacks of two dynamite each, at points 511 and 513, the upper one lifted by one
            // dynamite height.
            dynamite.setPosition(vector[511].x, vector[511].y);
            dynamite.setPosition(vector[511].x, vector[511].y + dynamite.getHeight());

            dynamite.setPosition(vector[513].x, vector[513].y);
            dynamite.setPosition(vector[513].x, vector[513].y + dynamite.getHeight());

            trolley.setPosition(vector[759].x, vector[759].y);

            // The last coin run ends at point 980, the highest index this class reads.
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
            coin.setPosition(vector[960].x, vector[960].y);
            coin.setPosition(vector[970].x, vector[970].y);
            coin.setPosition(vector[980].x, vector[980].y);
        }
    }

    /**
     * Returns the new road body, the same one stored in roadBody. Builds three and four use the
     * same map part 9 and differ only in the boolean flag, false for odd counts and true for even.
     */
    public Body create(Level_02 level, float startPointX, float startPointY) {
        // The map part and its orientation depend on how many times this part has been built
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(6), true, 0.20f, ratioY,
                    startPointX, startPointY);

        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(16), true, 0.20f, ratioY,
                    startPointX, startPointY);

        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(9), false, 0.20f, ratioY,
                    startPointX, startPointY);

        } else {
            roadBuilder.create(level, level.getMapPart(9), true, 0.20f, ratioY,
                    startPointX, startPointY);
        }

        // The builder's results are copied into fields here because createItems and the getters
        // read these fields rather than the builder.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Must come after vector is assigned above, since every placement indexes into it.
        createItems();

        return roadBody;
    }

    /**
     * Mesh.dispose frees the meshes' GPU resources and World.destroyBody removes the road from the
     * Box2D world; calling this before any create fails on the null meshes.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();

        world.destroyBody(roadBody);
        // Nulled so getRoadBody reports no body between this destroy and the next create.
        roadBody = null;

        // Advanced only after cleanup, so the next create picks the next layout: after the first
        // destroy count is 2 and ratioY 0.875, after the second count is 3 and ratioY 1.125.
        count++;
        ratioY += 0.25f;
    }

    /**
     * Null after destroy until the next create.
     */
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
     * X of the last road point, where the following segment can start; vector is null before the
     * first create, so this needs a prior build.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of the same last point, paired with getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
