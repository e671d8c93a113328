/*
 * Builds a road segment with the shared RoadBuilder, keeps the resulting body and meshes, and
 * places crosses, ghosts, pumpkins, coins and other items at fixed indices of the segment's point
 * array. The value of count chooses both the map part and the item layout. The first build uses
 * map part 10 and the second uses part 20. Later builds reuse part 30, passing true to the builder
 * on odd counts and false on even ones. destroy disposes the meshes, removes the body from the
 * world, then advances count and ratioY, so calls must alternate create then destroy.
 */
package ru.brasalio.game.levels.level_05.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_05.Level_05;
import ru.brasalio.game.levels.level_05.items.Cross1;
import ru.brasalio.game.levels.level_05.items.Cross2;
import ru.brasalio.game.levels.level_05.items.Cross3;
import ru.brasalio.game.levels.level_05.items.Ghost;
import ru.brasalio.game.levels.level_05.items.Hand;
import ru.brasalio.game.levels.level_05.items.House1;
import ru.brasalio.game.levels.level_05.items.House2;
import ru.brasalio.game.levels.level_05.items.House3;
import ru.brasalio.game.levels.level_05.items.Pumpkin;
import ru.brasalio.game.levels.level_05.items.PumpkinsTree;
import ru.brasalio.game.levels.level_05.items.Scarecrow;
import ru.brasalio.game.levels.level_05.items.Skull;
import ru.brasalio.game.levels.level_05.items.SpiderTree;
import ru.brasalio.game.levels.level_05.items.Springboard1;
import ru.brasalio.game.levels.level_05.items.Springboard2;
import ru.brasalio.game.levels.level_05.items.Tree1;
import ru.brasalio.game.levels.level_05.items.Witch;

public class RoadPart10 {

    private World world;
    private RoadBuilder roadBuilder;
    private Coin coin;
    private House1 house1;
    private House2 house2;
    private House3 house3;
    private Tree1 tree1;
    private Cross1 cross1;
    private Cross2 cross2;
    private Cross3 cross3;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Pumpkin pumpkin;
    private Skull skull;
    private Scarecrow scarecrow;
    private Hand hand;
    private PumpkinsTree pumpkinsTree;
    private SpiderTree spiderTree;
    private Ghost ghost;
    private Witch witch;

    /**
     * Vertical ratio passed to RoadBuilder.create; each destroy adds 0.25, so the first three
     * builds use 0.725, 0.975 and 1.225.
     */
    private float ratioY = 0.725f;
    /**
     * Number of the current build, starting at 1; create and createItems both branch on it with
     * the same conditions, so a change to one chain must be matched in the other.
     */
    private int count = 1;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

    /**
     * Road points of the last build; createItems indexes it directly, so each map part must yield
     * enough points for its layout.
     */
    private Vector2[] vector;

    /**
     * References to the world, builder and items are taken from the level once here; create uses
     * these fields for placement, and its level argument goes only to the builder.
     */
    public RoadPart10(Level_05 level05) {
        this.world = level05.getWorld();
        this.roadBuilder = level05.getRoadBuilder();
        this.coin = level05.getCoin();
        this.house1 = level05.getHouse1();
        this.house2 = level05.getHouse2();
        this.house3 = level05.getHouse3();
        this.tree1 = level05.getTree1();
        this.cross1 = level05.getCross1();
        this.cross2 = level05.getCross2();
        this.cross3 = level05.getCross3();
        this.springboard1 = level05.getSpringboard1();
        this.springboard2 = level05.getSpringboard2();
        this.pumpkin = level05.getPumpkin();
        this.skull = level05.getSkull();
        this.scarecrow = level05.getScarecrow();
        this.hand = level05.getHand();
        this.pumpkinsTree = level05.getPumpkinsTree();
        this.spiderTree = level05.getSpiderTree();
        this.ghost = level05.getGhost();
        this.witch = level05.getWitch();
    }

    public Body create(Level_05 level05, float vectorPointX, float vectorPointY) {
        // Counts 1 and 2 have their own map parts; from 3 on part 30 repeats and only the boolean
        // changes, e.g. counts 3 and 5 pass true, counts 4 and 6 pass false.
        if (count == 1) {
            roadBuilder.create(level05, level05.getMapPart(10), true, 0.20f, ratioY, vectorPointX, vectorPointY);
        }

        else if (count == 2) {
            roadBuilder.create(level05, level05.getMapPart(20), true, 0.20f, ratioY, vectorPointX, vectorPointY);
        }

        else if ((count > 2) && (count %2 != 0)) {
            roadBuilder.create(level05, level05.getMapPart(30), true, 0.20f, ratioY, vectorPointX, vectorPointY);
        }

        else {
            roadBuilder.create(level05, level05.getMapPart(30), false, 0.20f, ratioY, vectorPointX, vectorPointY);
        }

        // Copied from the builder straight after building, so destroy and the getters refer to
        // this segment's points, body and meshes.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Runs after vector is assigned, because every placement reads it.
        createItems();

        return roadBody;

    }

    /**
     * Chooses the layout with the same conditions as create and places each item at a point of
     * vector; ghost and witch calls take a third number beside the point.
     */
    private void createItems() {
        if (count == 1) {
            house2.setPosition(vector[39].x, vector[39].y);

            cross3.setPosition(vector[114].x, vector[114].y);
            // The ghost uses the cross's point; its third argument is 110 here, 130 and 120 for
            // the next two crosses.
            ghost.setPosition(vector[114].x, vector[114].y, 110.0f);

            // Seven coins ten points apart: i from 0 to 6 gives indices 130, 140, up to 190.
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[130 + 10 * i].x, vector[130 + 10 * i].y);
            }

            cross1.setPosition(vector[218].x, vector[218].y);
            ghost.setPosition(vector[218].x, vector[218].y, 130.0f);

            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[290 + 10 * i].x, vector[290 + 10 * i].y);
            }

            cross2.setPosition(vector[380].x, vector[380].y);
            ghost.setPosition(vector[380].x, vector[380].y, 120.0f);

            for (int i = 0; i < 7; i ++) {
                coin.setPosition(vector[500 + 10 * i].x, vector[500 + 10 * i].y);
            }

            witch.setPosition(vector[655].x, vector[655].y, 120.0f);
            scarecrow.setPosition(vector[768].x, vector[768].y);
            scarecrow.setPosition(vector[835].x, vector[835].y);
        }

        else if (count == 2) {
            house1.setPosition(vector[0].x, vector[0].y);

            pumpkin.setPosition(vector[30].x, vector[30].y);
            pumpkin.setPosition(vector[34].x, vector[34].y);
            pumpkin.setPosition(vector[38].x, vector[38].y);
            // Raising y by the pumpkin's height puts this one on top of the pumpkin placed at
            // index 34.
            pumpkin.setPosition(vector[34].x, vector[34].y + pumpkin.getHeight());

            pumpkin.setPosition(vector[50].x, vector[50].y);
            pumpkin.setPosition(vector[54].x, vector[54].y);

            pumpkin.setPosition(vector[62].x, vector[62].y);
            pumpkin.setPosition(vector[66].x, vector[66].y);
            pumpkin.setPosition(vector[62].x, vector[62].y + pumpkin.getHeight());

            // Nine coins per run in this layout, e.g. indices 120 through 200.
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[120 + 10 * i].x, vector[120 + 10 * i].y);
            }

            scarecrow.setPosition(vector[275].x, vector[275].y);
            scarecrow.setPosition(vector[420].x, vector[420].y);

            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[450 + 10 * i].x, vector[450 + 10 * i].y);
            }

            pumpkin.setPosition(vector[575].x, vector[575].y);
            pumpkin.setPosition(vector[579].x, vector[579].y);
            pumpkin.setPosition(vector[583].x, vector[583].y);

            scarecrow.setPosition(vector[695].x, vector[695].y);
            scarecrow.setPosition(vector[780].x, vector[780].y);

            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[810 + 10 * i].x, vector[810 + 10 * i].y);
            }
        }

        else if ((count > 2) && ((count % 2) != 0)) {
            house3.setPosition(vector[0].x, vector[0].y);

            // Ten coins per run from here on, e.g. indices 40 through 130.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[40 + 10 * i].x, vector[40 + 10 * i].y);
            }

            cross1.setPosition(vector[183].x, vector[183].y);
            ghost.setPosition(vector[183].x, vector[183].y, 120.0f);

            cross2.setPosition(vector[326].x, vector[326].y);
            ghost.setPosition(vector[326].x, vector[326].y, 110.0f);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[410 + 10 * i].x, vector[410 + 10 * i].y);
            }

            cross2.setPosition(vector[662].x, vector[662].y);
            ghost.setPosition(vector[662].x, vector[662].y, 130.0f);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[780 + 10 * i].x, vector[780 + 10 * i].y);
            }
        }

        else {
            house3.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[20 + 10 * i].x, vector[20 + 10 * i].y);
            }

            cross2.setPosition(vector[338].x, vector[338].y);
            ghost.setPosition(vector[338].x, vector[338].y, 130.0f);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[410 + 10 * i].x, vector[410 + 10 * i].y);
            }

            cross2.setPosition(vector[674].x, vector[674].y);
            ghost.setPosition(vector[674].x, vector[674].y, 110.0f);

            cross1.setPosition(vector[817].x, vector[817].y);
            ghost.setPosition(vector[817].x, vector[817].y, 120.0f);

            // The highest index read in this file: i = 9 gives 870 + 90 = 960, so the map part
            // used for even counts must supply at least 961 points.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[870 + 10 * i].x, vector[870 + 10 * i].y);
            }
        }


    }

    /**
     * Must be called once per create: before the first create the meshes and body are null, and
     * each call advances count and ratioY, so an extra call would skip a layout.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // getRoadBody returns null until the next create; vector and the mesh fields keep their
        // last references.
        roadBody = null;
        count ++;
        ratioY = ratioY + 0.25f;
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
     * Last road point, the start for the next segment; it still works after destroy because vector
     * is kept, but vector is null before the first create.
     */
    public float getEndPointX() {
        return vector[vector.length -1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
