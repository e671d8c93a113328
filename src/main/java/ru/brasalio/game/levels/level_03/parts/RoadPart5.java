/*
 * Builds one repeating road segment of level 3 and places items on it. create asks the shared
 * RoadBuilder for a body and two meshes from a map part chosen by the pass counter count, and
 * keeps the resulting point array. createItems then places coins, scenery and obstacles at fixed
 * indices of that array. destroy frees the meshes and body and advances count and ratioY, so the
 * next create picks another map part and layout. Calls must alternate create then destroy, and the
 * getters read state left by the last create.
 */
package ru.brasalio.game.levels.level_03.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_03.Level_03;
import ru.brasalio.game.levels.level_03.items.Barrel;
import ru.brasalio.game.levels.level_03.items.Box;
import ru.brasalio.game.levels.level_03.items.Cactus;
import ru.brasalio.game.levels.level_03.items.Cactus2;
import ru.brasalio.game.levels.level_03.items.Cactus3;
import ru.brasalio.game.levels.level_03.items.Column;
import ru.brasalio.game.levels.level_03.items.House1;
import ru.brasalio.game.levels.level_03.items.House2;
import ru.brasalio.game.levels.level_03.items.Oil;
import ru.brasalio.game.levels.level_03.items.Palm1;
import ru.brasalio.game.levels.level_03.items.Palm2;
import ru.brasalio.game.levels.level_03.items.Pot;
import ru.brasalio.game.levels.level_03.items.Rack;
import ru.brasalio.game.levels.level_03.items.Skull;
import ru.brasalio.game.levels.level_03.items.Springboard1;
import ru.brasalio.game.levels.level_03.items.Springboard2;
import ru.brasalio.game.levels.level_03.items.Strap1;
import ru.brasalio.game.levels.level_03.items.Strap2;
import ru.brasalio.game.levels.level_03.items.Strap3;
import ru.brasalio.game.levels.level_03.items.Triangle;

public class RoadPart5 {

    /**
     * Road outline points from the last roadBuilder.create. Item placement and the end-point
     * getters index into it, so it is null until create has run.
     */
    private Vector2[] vector;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

    /**
     * Passed to roadBuilder.create as its fifth argument. It starts at 0.6 and grows by 0.25 after
     * each destroy, so it is 0.85 on pass 2 and 1.1 on pass 3.
     */
    private float ratioY = 0.6F;
    /**
     * Pass number, starting at 1. It selects both the map part in create and the item layout in
     * createItems, so the two if-chains must keep the same conditions or items land on a road of
     * the wrong shape.
     */
    private int count = 1;

    /**
     * Used only by destroy, to remove the road body from the physics world.
     */
    private World world;
    private RoadBuilder roadBuilder;
    /**
     * The item objects come from the level rather than being made here, so every pass reuses the
     * same instances and calls setPosition on them repeatedly.
     */
    private Coin coin;
    private Palm1 palm1;
    private Palm2 palm2;
    private House1 house1;
    private House2 house2;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Column column;
    private Rack rack;
    private Strap1 strap1;
    private Strap2 strap2;
    private Strap3 strap3;
    private Triangle triangle;
    private Pot pot;
    private Skull skull;
    private Box box;
    private Barrel barrel;
    private Cactus cactus;
    private Cactus2 cactus2;
    private Cactus3 cactus3;
    private Oil oil;

    /**
     * Caches the level's world, road builder and item objects. No road exists until create is
     * called.
     */
    public RoadPart5(Level_03 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
        coin = level.getCoin();
        palm1 = level.getPalm1();
        palm2 = level.getPalm2();
        house1 = level.getHouse1();
        house2 = level.getHouse2();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        column = level.getColumn();
        rack = level.getRack();
        strap1 = level.getStrap1();
        strap2 = level.getStrap2();
        strap3 = level.getStrap3();
        triangle = level.getTriangle();
        pot = level.getPot();
        skull = level.getSkull();
        box = level.getBox();
        barrel = level.getBarrel();
        cactus = level.getCactus();
        cactus2 = level.getCactus2();
        cactus3 = level.getCactus3();
        oil = level.getOil();
    }

    /**
     * Positions items at indices of vector for the current pass. Every index used must exist in
     * the point array, for example up to 848 on pass 1, 870 on pass 2, 875 on odd passes from 3
     * and 780 on even passes from 4, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void createItems() {
        if (count == 1) {
            palm1.setPosition(vector[0].x, vector[0].y);
            cactus2.setPosition(vector[140].x, vector[140].y);
            cactus3.setPosition(vector[150].x, vector[150].y);
            // Coins go every 10 points, here at indices 200 to 250.
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            // Four pot calls at the same point, each raised by one more pot height, form a stack:
            // with pot height h the y offsets are 0, h, 2h and 3h.
            pot.setPosition(vector[326].x, vector[326].y);
            pot.setPosition(vector[326].x, vector[326].y + pot.getHeight());
            pot.setPosition(vector[326].x, vector[326].y + pot.getHeight() * 2);
            pot.setPosition(vector[326].x, vector[326].y + pot.getHeight() * 3);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            cactus3.setPosition(vector[480].x, vector[480].y);
            cactus2.setPosition(vector[490].x, vector[490].y);
            cactus3.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[550].x, vector[550].y);
            coin.setPosition(vector[560].x, vector[560].y);
            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            // Two column-and-rack pairs at indices 631 and 637 carry a strap1 at 634, with a
            // triangle on top. The heights add up: with the point at y 3, column height 2, rack
            // height 1 and strap1 height 0.5, strap1 sits at y 6 and the triangle at y 6.5.
            column.setPosition(vector[631].x, vector[631].y);
            rack.setPosition(vector[631].x, vector[631].y + column.getHeight());
            column.setPosition(vector[637].x, vector[637].y);
            rack.setPosition(vector[637].x, vector[637].y + column.getHeight());
            strap1.setPosition(vector[634].x, vector[634].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[634].x, vector[634].y + column.getHeight() + rack.getHeight() + strap1.getHeight());
            springboard2.setPosition(vector[848].x, vector[848].y);
        } else if (count == 2) {
            palm1.setPosition(vector[0].x, vector[0].y);
            column.setPosition(vector[22].x, vector[22].y);
            rack.setPosition(vector[22].x, vector[22].y + column.getHeight());
            column.setPosition(vector[30].x, vector[30].y);
            rack.setPosition(vector[30].x, vector[30].y + column.getHeight());
            strap1.setPosition(vector[25].x, vector[25].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[25].x, vector[25].y + column.getHeight() + rack.getHeight() + strap1.getHeight());
            column.setPosition(vector[40].x, vector[40].y);
            rack.setPosition(vector[40].x, vector[40].y + column.getHeight());
            strap1.setPosition(vector[35].x, vector[35].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[35].x, vector[35].y + column.getHeight() + rack.getHeight() + strap1.getHeight());
            column.setPosition(vector[50].x, vector[50].y);
            rack.setPosition(vector[50].x, vector[50].y + column.getHeight());
            strap1.setPosition(vector[45].x, vector[45].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[45].x, vector[45].y + column.getHeight() + rack.getHeight() + strap1.getHeight());
            column.setPosition(vector[60].x, vector[60].y);
            rack.setPosition(vector[60].x, vector[60].y + column.getHeight());
            strap1.setPosition(vector[55].x, vector[55].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[55].x, vector[55].y + column.getHeight() + rack.getHeight() + strap1.getHeight());
            column.setPosition(vector[68].x, vector[68].y);
            rack.setPosition(vector[68].x, vector[68].y + column.getHeight());
            strap1.setPosition(vector[65].x, vector[65].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[65].x, vector[65].y + column.getHeight() + rack.getHeight() + strap1.getHeight());
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);
            // A second run of columns at 162, 175, 190, 205, 220 and 233 carries strap2 spans at
            // 167, 182, 197, 212 and 227, each shifted 0.1 along x from its point.
            column.setPosition(vector[162].x, vector[162].y);
            rack.setPosition(vector[162].x, vector[162].y + column.getHeight());
            column.setPosition(vector[175].x, vector[175].y);
            rack.setPosition(vector[175].x, vector[175].y + column.getHeight());
            strap2.setPosition(vector[167].x + 0.1F, vector[167].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[167].x + 0.1F, vector[167].y + column.getHeight() + rack.getHeight() + strap2.getHeight());
            column.setPosition(vector[190].x, vector[190].y);
            rack.setPosition(vector[190].x, vector[190].y + column.getHeight());
            strap2.setPosition(vector[182].x + 0.1F, vector[182].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[182].x + 0.1F, vector[182].y + column.getHeight() + rack.getHeight() + strap2.getHeight());
            column.setPosition(vector[205].x, vector[205].y);
            rack.setPosition(vector[205].x, vector[205].y + column.getHeight());
            strap2.setPosition(vector[197].x + 0.1F, vector[197].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[197].x + 0.1F, vector[197].y + column.getHeight() + rack.getHeight() + strap2.getHeight());
            column.setPosition(vector[220].x, vector[220].y);
            rack.setPosition(vector[220].x, vector[220].y + column.getHeight());
            strap2.setPosition(vector[212].x + 0.1F, vector[212].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[212].x + 0.1F, vector[212].y + column.getHeight() + rack.getHeight() + strap2.getHeight());
            column.setPosition(vector[233].x, vector[233].y);
            rack.setPosition(vector[233].x, vector[233].y + column.getHeight());
            strap2.setPosition(vector[227].x + 0.1F, vector[227].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[227].x + 0.1F, vector[227].y + column.getHeight() + rack.getHeight() + strap2.getHeight());
            house1.setPosition(vector[420].x, vector[420].y);
            // The pots form a grid of five columns 6 points apart (indices 450 to 474) and three
            // rows at offsets of 0, one and two pot heights, listed row by row.
            pot.setPosition(vector[450].x, vector[450].y);
            pot.setPosition(vector[456].x, vector[456].y);
            pot.setPosition(vector[462].x, vector[462].y);
            pot.setPosition(vector[468].x, vector[468].y);
            pot.setPosition(vector[474].x, vector[474].y);
            pot.setPosition(vector[450].x, vector[450].y + pot.getHeight());
            pot.setPosition(vector[456].x, vector[456].y + pot.getHeight());
            pot.setPosition(vector[462].x, vector[462].y + pot.getHeight());
            pot.setPosition(vector[468].x, vector[468].y + pot.getHeight());
            pot.setPosition(vector[474].x, vector[474].y + pot.getHeight());
            pot.setPosition(vector[450].x, vector[450].y + pot.getHeight() * 2);
            pot.setPosition(vector[456].x, vector[456].y + pot.getHeight() * 2);
            pot.setPosition(vector[462].x, vector[462].y + pot.getHeight() * 2);
            pot.setPosition(vector[468].x, vector[468].y + pot.getHeight() * 2);
            pot.setPosition(vector[474].x, vector[474].y + pot.getHeight() * 2);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);
            coin.setPosition(vector[550].x, vector[550].y);
            coin.setPosition(vector[560].x, vector[560].y);
            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            springboard2.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
        } else if (count > 2 && count % 2 != 0) {
            palm1.setPosition(vector[0].x, vector[0].y);
            // k runs from 0 to 9, giving coin indices 20, 30 and so on up to 110.
            for (int k = 0; k < 10; k++) {
                coin.setPosition(vector[20 + k * 10].x, vector[20 + k * 10].y);
            }
            oil.setPosition(vector[220].x, vector[220].y, 150F);
            barrel.setPosition(vector[382].x, vector[382].y);
            oil.setPosition(vector[525].x, vector[525].y, 150F);
            for (int k = 0; k < 10; k++) {
                coin.setPosition(vector[560 + k * 10].x, vector[560 + k * 10].y);
            }
            // Five barrels 5 points apart, at indices 705 to 725.
            barrel.setPosition(vector[705].x, vector[705].y);
            barrel.setPosition(vector[710].x, vector[710].y);
            barrel.setPosition(vector[715].x, vector[715].y);
            barrel.setPosition(vector[720].x, vector[720].y);
            barrel.setPosition(vector[725].x, vector[725].y);
            for (int k = 0; k < 10; k++) {
                coin.setPosition(vector[750 + k * 10].x, vector[750 + k * 10].y);
            }
            oil.setPosition(vector[875].x, vector[875].y, 150F);
        } else {
            palm1.setPosition(vector[0].x, vector[0].y);
            oil.setPosition(vector[125].x, vector[125].y, 150F);
            for (int k = 0; k < 10; k++) {
                coin.setPosition(vector[160 + k * 10].x, vector[160 + k * 10].y);
            }
            // Five barrels 5 points apart, at indices 275 to 295.
            barrel.setPosition(vector[275].x, vector[275].y);
            barrel.setPosition(vector[280].x, vector[280].y);
            barrel.setPosition(vector[285].x, vector[285].y);
            barrel.setPosition(vector[290].x, vector[290].y);
            barrel.setPosition(vector[295].x, vector[295].y);
            for (int k = 0; k < 10; k++) {
                coin.setPosition(vector[350 + k * 10].x, vector[350 + k * 10].y);
            }
            oil.setPosition(vector[475].x, vector[475].y, 150F);
            // Coins at indices 510 to 600, 10 points apart.
            for (int k = 0; k < 10; k++) {
                coin.setPosition(vector[510 + k * 10].x, vector[510 + k * 10].y);
            }
            barrel.setPosition(vector[618].x, vector[618].y);
            // A second barrel stacked one barrel height above the first at the same point.
            barrel.setPosition(vector[618].x, vector[618].y + barrel.getHeight());
            oil.setPosition(vector[780].x, vector[780].y, 150F);
        }
    }

    /**
     * Builds this pass's road by passing startX and startY through to the shared builder, and
     * returns the new body. The builder's results are read back straight after its create call.
     * Items are placed only once vector is set, because createItems indexes into it.
     */
    public Body create(Level_03 level, float startX, float startY) {
        if (count == 1) {
            // Pass 1 uses map part 5, and pass 2 uses map part 15.
            roadBuilder.create(level, level.getMapPart(5), true, 0.2F, ratioY, startX, startY);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(15), true, 0.2F, ratioY, startX, startY);
        } else if (count > 2 && count % 2 != 0) {
            // Passes 3, 5, 7 and on use map part 25 with the boolean argument true. Even passes
            // from 4 reuse part 25 with it false.
            roadBuilder.create(level, level.getMapPart(25), true, 0.2F, ratioY, startX, startY);
        } else {
            roadBuilder.create(level, level.getMapPart(25), false, 0.2F, ratioY, startX, startY);
        }
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        // Must run after vector is assigned above, since it reads the new points.
        createItems();
        return roadBody;
    }

    /**
     * Frees this pass's meshes and Box2D body, then advances count and ratioY for the next create.
     * It requires an earlier create. roadBody is set to null, so getRoadBody returns null until
     * the next pass, while vector and the mesh fields still refer to the old objects.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
        count += 1;
        ratioY += 0.25F;
    }

    /**
     * X of the last road point from the latest create. destroy does not clear vector, so this
     * still returns that point between destroy and the next create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of the same last road point.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

    /**
     * Null after destroy until create runs again.
     */
    public Body getRoadBody() {
        return roadBody;
    }

    /**
     * The meshes are disposed by destroy, so callers must stop using them after that call.
     */
    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }
}
