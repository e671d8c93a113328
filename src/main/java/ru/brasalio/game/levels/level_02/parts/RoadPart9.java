/*
 * Builds one stretch of level 2's road through the shared RoadBuilder and places level items on
 * points of its surface. The `count` field picks the variant: the first build uses map part 9, the
 * second uses map part 19, and later builds use map part 15, with the builder flag false on odd
 * counts and true on even ones. `create` must run before the getters and end-point methods,
 * because the vector, body and meshes are only set there. `destroy` releases them, then advances
 * `count` and raises `ratioY`, so each rebuild of the same object differs from the last.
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
 * The item fields hold objects owned by the level, not by this part. The constructor only copies
 * references, so several road parts can share one set of items.
 */
public class RoadPart9 {
    private World world;
    private RoadBuilder roadBuilder;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Body roadBody;
    /**
     * Surface points copied from the builder after each build. Item placement indexes into it
     * directly, up to index 970 in the second variant, so each map part used must yield at least
     * that many points.
     */
    private Vector2[] vector;
    /**
     * Passed to the builder as its vertical ratio. It starts at 0.7 and grows by 0.25 per destroy,
     * so the third build uses 1.2.
     */
    private float ratioY = 0.7f;
    /**
     * Build number, starting at 1. It selects both the map part in `create` and the item layout in
     * `createItems`.
     */
    private int count = 1;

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
     * Captures the world, the builder and the item objects only. No road exists yet, so `vector`,
     * `roadBody` and the meshes stay null until `create`.
     */
    public RoadPart9(Level_02 level) {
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
     * Uses the same `count` branches as `create`, so each layout matches the map part just built.
     * Runs only after `vector` holds the new points; an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private void createItems() {
        if (count == 1) {
            // Coins go on every tenth surface point in runs, here points 40 through 100.
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);

            // The first variant places a trolley here and another at point 759, with a sign
            // between them.
            trolley.setPosition(vector[204].x, vector[204].y);

            sign1.setPosition(vector[308].x, vector[308].y);

            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);

            dynamite.setPosition(vector[511].x, vector[511].y);
            dynamite.setPosition(vector[515].x, vector[515].y);
            // Point 513 lies between 511 and 515, and the y is raised by one dynamite height, so
            // this piece sits above the two below it.
            dynamite.setPosition(vector[513].x, vector[513].y + dynamite.getHeight());

            trolley.setPosition(vector[759].x, vector[759].y);

            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
        } else if (count == 2) {
            coin.setPosition(vector[10].x, vector[10].y);
            coin.setPosition(vector[20].x, vector[20].y);
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);

            // The drill takes two extra values after the position. They vary per placement: 10f
            // and 1f here, 15f with 1.5f or 1f below.
            drill.setPosition(vector[150].x, vector[150].y, 10f, 1f);
            drill.setPosition(vector[260].x, vector[260].y, 15f, 1.5f);
            drill.setPosition(vector[445].x, vector[445].y, 15f, 1.5f);

            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);
            coin.setPosition(vector[550].x, vector[550].y);

            drill.setPosition(vector[585].x, vector[585].y, 15f, 1.5f);
            drill.setPosition(vector[770].x, vector[770].y,15f, 1f);

            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
            coin.setPosition(vector[960].x, vector[960].y);
            coin.setPosition(vector[970].x, vector[970].y);
        } else if (count > 2 && count % 2 != 0) {
            dynamite.setPosition(vector[160].x, vector[160].y);
            dynamite.setPosition(vector[160].x, vector[160].y + dynamite.getHeight());

            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);

            dynamite.setPosition(vector[360].x, vector[360].y);
            dynamite.setPosition(vector[360].x, vector[360].y + dynamite.getHeight());
            dynamite.setPosition(vector[364].x, vector[364].y);
            dynamite.setPosition(vector[364].x, vector[364].y + dynamite.getHeight());

            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);

            dynamite.setPosition(vector[618].x, vector[618].y);
            dynamite.setPosition(vector[618].x, vector[618].y + dynamite.getHeight());
            dynamite.setPosition(vector[622].x, vector[622].y);
            dynamite.setPosition(vector[622].x, vector[622].y + dynamite.getHeight());

            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
        } else {
            dynamite.setPosition(vector[142].x, vector[142].y);
            dynamite.setPosition(vector[146].x, vector[146].y);
            dynamite.setPosition(vector[142].x, vector[142].y + dynamite.getHeight());
            dynamite.setPosition(vector[146].x, vector[146].y + dynamite.getHeight());
            // Adding twice the height makes a third layer, so points 142 and 146 each get a column
            // three pieces high.
            dynamite.setPosition(vector[142].x, vector[142].y + dynamite.getHeight() * 2);
            dynamite.setPosition(vector[146].x, vector[146].y + dynamite.getHeight() * 2);

            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);

            dynamite.setPosition(vector[376].x, vector[376].y);
            dynamite.setPosition(vector[376].x, vector[376].y + dynamite.getHeight());
            dynamite.setPosition(vector[379].x, vector[379].y);
            dynamite.setPosition(vector[379].x, vector[379].y + dynamite.getHeight());

            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);

            // These three pieces sit three points apart at ground level, with no raised y.
            dynamite.setPosition(vector[635].x, vector[635].y);
            dynamite.setPosition(vector[638].x, vector[638].y);
            dynamite.setPosition(vector[641].x, vector[641].y);

            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
        }
    }

    /**
     * Builds the road at (x, y) through the builder, stores its results, places the items, and
     * returns the new body. It must be paired with `destroy` before the next call, or the previous
     * body and meshes are left in place.
     */
    public Body create(Level_02 level, float x, float y) {
        // The map part and its orientation depend on how many times this part has been built
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(9), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(19), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0) {
            // Odd rebuilds pass false as the builder flag, and even rebuilds pass true, with the
            // same map part 15.
            roadBuilder.create(level, level.getMapPart(15), false, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(15), true, 0.2f, ratioY, x, y);
        }
        // Copies the builder's results into this part's fields right after the build, since the
        // builder is shared through the level. `createItems` then reads `vector` from here.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        createItems();
        return roadBody;
    }

    /**
     * Valid only after `create`. It disposes both meshes and removes the body from the world.
     * `vector` is kept, so the end-point getters still answer with the last build's points.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
        // Advances the variant for the next `create`. For example, after the first destroy the
        // next build uses map part 19.
        count++;
        // The sequence runs 0.7, 0.95, 1.2, and so on, one step per destroy.
        ratioY += 0.25;
    }

    /**
     * Returns null between `destroy` and the next `create`.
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
     * Last surface point of the most recent build. It throws NullPointerException if called before
     * the first `create`.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
