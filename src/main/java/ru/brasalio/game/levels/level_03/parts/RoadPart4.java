/*
 * Builds one road segment for Level_03 and places that level's scenery, coins and obstacles along
 * it, then tears the segment down so the next build uses a different variant. create asks the
 * shared RoadBuilder to generate the road from a map part, copies out its point array, body and
 * two meshes, and then runs createItems, which places items at fixed indices of that point array.
 * The count field picks both the map part and the item layout, and destroy advances it together
 * with ratioY, so calls are expected to go create, destroy, create, destroy. The builder, the
 * world and every item helper come from the Level_03 passed to the constructor.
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

public class RoadPart4 {
    /**
     * The physics world holding the road body; only destroy uses it, to remove that body.
     */
    private World world;
    /**
     * Shared generator; create reads its getters straight after its own build call, so the vector,
     * body and meshes all come from that same build.
     */
    private RoadBuilder roadBuilder;
    /**
     * Item helpers copied from the level in the constructor; each setPosition call in createItems
     * hands one of them a single point.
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
     * Meshes produced by the builder; destroy disposes both, so create must have run before
     * destroy.
     */
    private Mesh groundMesh;
    private Mesh surfaceMesh;

    /**
     * Road points from the builder, indexed by createItems and read at the last entry by the
     * end-point getters; null until the first create.
     */
    private Vector2[] vector;
    /**
     * Body of the current segment; destroy removes it from the world and sets this field to null.
     */
    private Body roadBody;
    /**
     * Passed to RoadBuilder.create and raised by 0.25 after each destroy: 0.575 for the first
     * segment, then about 0.825, 1.075, 1.325 and so on (float sums, so not exact).
     */
    private float ratioY = 0.575f;
    /**
     * Selects the next segment variant; starts at 1 and only destroy increments it. Counts 1 and 2
     * are one-off variants, after which odd counts 3, 5, 7 and even counts 4, 6, 8 alternate.
     */
    private int count = 1;

    /**
     * Copies the level's world, builder and item references once; if the level later swaps one of
     * those objects out, this part keeps using the old one.
     */
    public RoadPart4(Level_03 level) {
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();
        this.coin = level.getCoin();
        this.palm1 = level.getPalm1();
        this.palm2 = level.getPalm2();
        this.house1 = level.getHouse1();
        this.house2 = level.getHouse2();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.column = level.getColumn();
        this.rack = level.getRack();
        this.strap1 = level.getStrap1();
        this.strap2 = level.getStrap2();
        this.strap3 = level.getStrap3();
        this.triangle = level.getTriangle();
        this.pot = level.getPot();
        this.skull = level.getSkull();
        this.box = level.getBox();
        this.barrel = level.getBarrel();
        this.cactus = level.getCactus();
        this.cactus2 = level.getCactus2();
        this.cactus3 = level.getCactus3();
        this.oil = level.getOil();
    }

    /**
     * Places the items for the current count on the freshly built road; each position is a road
     * point taken by index, sometimes lifted by stacked heights. vector must be set by create and
     * long enough for the branch's highest index: 805 points for count 1, 821 for count 2, 791 for
     * odd counts from 3 and 981 for even counts from 4, otherwise an
     * ArrayIndexOutOfBoundsException stops placement partway.
     */
    private void createItems() {
        // The loop body runs once with i equal to 0, so every vector[i] below is the first road
        // point, the segment's start.
        for (int i = 0; i < 1; i++) {
            // This chain has to match the one in create: count 1 uses map part 4, count 2 part 14,
            // and later counts part 24.
            if (count == 1) {
                palm2.setPosition(vector[i].x, vector[i].y);    // 0

                // Five coins at points 50 to 90, ten points apart.
                coin.setPosition(vector[50].x, vector[50].y);
                coin.setPosition(vector[60].x, vector[60].y);
                coin.setPosition(vector[70].x, vector[70].y);
                coin.setPosition(vector[80].x, vector[80].y);
                coin.setPosition(vector[90].x, vector[90].y);

                // An arch: a column with a rack on top at point 159 and another at 165; the strap
                // sits at 162, midway between them, and the triangle goes on top of the strap.
                column.setPosition(vector[159].x, vector[159].y);
                rack.setPosition(vector[159].x, vector[159].y + column.getHeight());
                column.setPosition(vector[165].x, vector[165].y);
                rack.setPosition(vector[165].x, vector[165].y + column.getHeight());
                // The offset is one column height plus one rack height, the height of each post,
                // measured from point 162's own ground level.
                strap1.setPosition(vector[162].x, vector[162].y + column.getHeight() + rack.getHeight());
                // Same base as the strap plus strap1's own height, so the triangle rests on the
                // strap.
                triangle.setPosition(vector[162].x, vector[162].y + column.getHeight() + rack.getHeight() + strap1.getHeight());

                // Five boxes stacked at point 320, the nth lifted by n box heights (0 through 4),
                // so each sits on the one below.
                box.setPosition(vector[320].x, vector[320].y);
                box.setPosition(vector[320].x, vector[320].y + box.getHeight());
                box.setPosition(vector[320].x, vector[320].y + box.getHeight() * 2);
                box.setPosition(vector[320].x, vector[320].y + box.getHeight() * 3);
                box.setPosition(vector[320].x, vector[320].y + box.getHeight() * 4);

                // Second five-coin run, points 400 through 440.
                coin.setPosition(vector[400].x, vector[400].y);
                coin.setPosition(vector[410].x, vector[410].y);
                coin.setPosition(vector[420].x, vector[420].y);
                coin.setPosition(vector[430].x, vector[430].y);
                coin.setPosition(vector[440].x, vector[440].y);

                // Second arch with posts at 483 and 494 and strap2 at 488 between them.
                column.setPosition(vector[483].x, vector[483].y);
                rack.setPosition(vector[483].x, vector[483].y + column.getHeight());
                column.setPosition(vector[494].x, vector[494].y);
                rack.setPosition(vector[494].x, vector[494].y + column.getHeight());
                // strap2 and its triangle are shifted 0.1 along x from point 488.
                strap2.setPosition(vector[488].x + 0.1f, vector[488].y + column.getHeight() + rack.getHeight());
                triangle.setPosition(vector[488].x + 0.1f, vector[488].y + column.getHeight() + rack.getHeight() + strap2.getHeight());

                cactus2.setPosition(vector[628].x, vector[628].y);

                coin.setPosition(vector[670].x, vector[670].y);
                coin.setPosition(vector[680].x, vector[680].y);
                coin.setPosition(vector[690].x, vector[690].y);
                coin.setPosition(vector[700].x, vector[700].y);
                coin.setPosition(vector[710].x, vector[710].y);

                // Five cacti spaced 0.7 apart along x, from point 804 to 2.8 past it; all take
                // point 804's y, so they stay at that height instead of following the road.
                cactus.setPosition(vector[804].x, vector[804].y);
                cactus.setPosition(vector[804].x + 0.7f, vector[804].y);
                cactus.setPosition(vector[804].x + 1.4f, vector[804].y);
                cactus.setPosition(vector[804].x + 2.1f, vector[804].y);
                cactus.setPosition(vector[804].x + 2.8f, vector[804].y);

            } else if (count == 2) {
                // Count 2 layout: no columns or boxes, only cacti, coins and a skull.
                palm2.setPosition(vector[i].x, vector[i].y);    // 0

                cactus2.setPosition(vector[40].x, vector[40].y);
                cactus2.setPosition(vector[50].x, vector[50].y);
                cactus3.setPosition(vector[60].x, vector[60].y);
                cactus3.setPosition(vector[70].x, vector[70].y);

                // Eight coins ten points apart, 100 through 170.
                coin.setPosition(vector[100].x, vector[100].y);
                coin.setPosition(vector[110].x, vector[110].y);
                coin.setPosition(vector[120].x, vector[120].y);
                coin.setPosition(vector[130].x, vector[130].y);
                coin.setPosition(vector[140].x, vector[140].y);
                coin.setPosition(vector[150].x, vector[150].y);
                coin.setPosition(vector[160].x, vector[160].y);
                coin.setPosition(vector[170].x, vector[170].y);

                // cactus2 and cactus3 alternate every ten points from 250 to 330.
                cactus2.setPosition(vector[250].x, vector[250].y);
                cactus3.setPosition(vector[260].x, vector[260].y);
                cactus2.setPosition(vector[270].x, vector[270].y);
                cactus3.setPosition(vector[280].x, vector[280].y);
                cactus2.setPosition(vector[290].x, vector[290].y);
                cactus3.setPosition(vector[300].x, vector[300].y);
                cactus2.setPosition(vector[310].x, vector[310].y);
                cactus3.setPosition(vector[320].x, vector[320].y);
                cactus2.setPosition(vector[330].x, vector[330].y);

                // Three cacti five points apart, tighter than the ten-point spacing used elsewhere
                // in this layout.
                cactus.setPosition(vector[425].x, vector[425].y);
                cactus.setPosition(vector[430].x, vector[430].y);
                cactus.setPosition(vector[435].x, vector[435].y);

                coin.setPosition(vector[460].x, vector[460].y);
                coin.setPosition(vector[470].x, vector[470].y);
                coin.setPosition(vector[480].x, vector[480].y);
                coin.setPosition(vector[490].x, vector[490].y);
                coin.setPosition(vector[500].x, vector[500].y);
                coin.setPosition(vector[510].x, vector[510].y);
                coin.setPosition(vector[520].x, vector[520].y);
                coin.setPosition(vector[530].x, vector[530].y);

                // Seven more alternating cacti, 550 through 610, starting with cactus3.
                cactus3.setPosition(vector[550].x, vector[550].y);
                cactus2.setPosition(vector[560].x, vector[560].y);
                cactus3.setPosition(vector[570].x, vector[570].y);
                cactus2.setPosition(vector[580].x, vector[580].y);
                cactus3.setPosition(vector[590].x, vector[590].y);
                cactus2.setPosition(vector[600].x, vector[600].y);
                cactus3.setPosition(vector[610].x, vector[610].y);

                // Eight coins at points 650 through 720.
                coin.setPosition(vector[650].x, vector[650].y);
                coin.setPosition(vector[660].x, vector[660].y);
                coin.setPosition(vector[670].x, vector[670].y);
                coin.setPosition(vector[680].x, vector[680].y);
                coin.setPosition(vector[690].x, vector[690].y);
                coin.setPosition(vector[700].x, vector[700].y);
                coin.setPosition(vector[710].x, vector[710].y);
                coin.setPosition(vector[720].x, vector[720].y);

                // Point 705 falls between the coins at 700 and 710 of the run just above.
                skull.setPosition(vector[705].x, vector[705].y);

                cactus2.setPosition(vector[800].x, vector[800].y);
                cactus2.setPosition(vector[810].x, vector[810].y);
                cactus2.setPosition(vector[820].x, vector[820].y);

            } else if (count > 2 && (count % 2) != 0) {
                // Odd counts from 3: five tall arches near the start, two coin runs with a skull
                // between, five lower arches, and a last coin run.
                palm2.setPosition(vector[i].x, vector[i].y);    // 0

                // Each tall post is three columns stacked at one point (offsets of 0, 1 and 2
                // column heights) with the rack at three column heights.
                column.setPosition(vector[22].x, vector[22].y);
                column.setPosition(vector[22].x, vector[22].y + column.getHeight());
                column.setPosition(vector[22].x, vector[22].y + (column.getHeight() * 2));
                rack.setPosition(vector[22].x, vector[22].y + (column.getHeight() * 3));
                column.setPosition(vector[30].x, vector[30].y);
                column.setPosition(vector[30].x, vector[30].y + column.getHeight());
                column.setPosition(vector[30].x, vector[30].y + (column.getHeight() * 2));
                rack.setPosition(vector[30].x, vector[30].y + (column.getHeight() * 3));
                // The strap's height adds three column heights and the rack, matching the taller
                // posts; point 25 lies between the posts at 22 and 30.
                strap1.setPosition(vector[25].x, vector[25].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[25].x, vector[25].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                // From here each arch adds only one new post, at 40, and its strap at 35 spans
                // from the post at 30, so neighbouring arches share a post; the same holds for
                // 50/45, 60/55 and 68/65.
                column.setPosition(vector[40].x, vector[40].y);
                column.setPosition(vector[40].x, vector[40].y + column.getHeight());
                column.setPosition(vector[40].x, vector[40].y + (column.getHeight() * 2));
                rack.setPosition(vector[40].x, vector[40].y + (column.getHeight() * 3));
                strap1.setPosition(vector[35].x, vector[35].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[35].x, vector[35].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                column.setPosition(vector[50].x, vector[50].y);
                column.setPosition(vector[50].x, vector[50].y + column.getHeight());
                column.setPosition(vector[50].x, vector[50].y + (column.getHeight() * 2));
                rack.setPosition(vector[50].x, vector[50].y + (column.getHeight() * 3));
                strap1.setPosition(vector[45].x, vector[45].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[45].x, vector[45].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                column.setPosition(vector[60].x, vector[60].y);
                column.setPosition(vector[60].x, vector[60].y + column.getHeight());
                column.setPosition(vector[60].x, vector[60].y + (column.getHeight() * 2));
                rack.setPosition(vector[60].x, vector[60].y + (column.getHeight() * 3));
                strap1.setPosition(vector[55].x, vector[55].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[55].x, vector[55].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                column.setPosition(vector[68].x, vector[68].y);
                column.setPosition(vector[68].x, vector[68].y + column.getHeight());
                column.setPosition(vector[68].x, vector[68].y + (column.getHeight() * 2));
                rack.setPosition(vector[68].x, vector[68].y + (column.getHeight() * 3));
                strap1.setPosition(vector[65].x, vector[65].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[65].x, vector[65].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                // Ten coins at 140, 150, ... 230, from 140 + x * 10 for x 0 to 9.
                for (int x = 0; x < 10; x++) {
                    coin.setPosition(vector[140 + (x * 10)].x, vector[140 + (x * 10)].y);
                }

                // Point 277 lies between this coin run ending at 230 and the next one starting at
                // 330.
                skull.setPosition(vector[277].x, vector[277].y);

                // Coins at 330 through 420.
                for (int x = 0; x < 10; x++) {
                    coin.setPosition(vector[330 + (x * 10)].x, vector[330 + (x * 10)].y);
                }

                // Lower posts: two columns with the rack at two column heights, so the straps here
                // add two column heights plus the rack.
                column.setPosition(vector[572].x, vector[572].y);
                column.setPosition(vector[572].x, vector[572].y + column.getHeight());
                rack.setPosition(vector[572].x, vector[572].y + (column.getHeight() * 2));
                column.setPosition(vector[590].x, vector[590].y);
                column.setPosition(vector[590].x, vector[590].y + column.getHeight());
                rack.setPosition(vector[590].x, vector[590].y + (column.getHeight() * 2));
                // strap3 at 580 spans the posts at 572 and 590; the later arches share posts the
                // same way, e.g. 600 spans 590 and 610.
                strap3.setPosition(vector[580].x, vector[580].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[580].x, vector[580].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                column.setPosition(vector[610].x, vector[610].y);
                column.setPosition(vector[610].x, vector[610].y + column.getHeight());
                rack.setPosition(vector[610].x, vector[610].y + (column.getHeight() * 2));
                strap3.setPosition(vector[600].x, vector[600].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[600].x, vector[600].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                column.setPosition(vector[630].x, vector[630].y);
                column.setPosition(vector[630].x, vector[630].y + column.getHeight());
                rack.setPosition(vector[630].x, vector[630].y + (column.getHeight() * 2));
                strap3.setPosition(vector[620].x, vector[620].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[620].x, vector[620].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                column.setPosition(vector[650].x, vector[650].y);
                column.setPosition(vector[650].x, vector[650].y + column.getHeight());
                rack.setPosition(vector[650].x, vector[650].y + (column.getHeight() * 2));
                strap3.setPosition(vector[640].x, vector[640].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[640].x, vector[640].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                column.setPosition(vector[668].x, vector[668].y);
                column.setPosition(vector[668].x, vector[668].y + column.getHeight());
                rack.setPosition(vector[668].x, vector[668].y + (column.getHeight() * 2));
                strap3.setPosition(vector[660].x, vector[660].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[660].x, vector[660].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                // Coins at 700 through 790; index 790 is the highest this branch reads.
                for (int x = 0; x < 10; x++) {
                    coin.setPosition(vector[700 + (x * 10)].x, vector[700 + (x * 10)].y);
                }

            } else {
                // Even counts from 4, built on map part 24 with the boolean set to false in
                // create.
                palm2.setPosition(vector[i].x, vector[i].y);    // 0

                // Coins at 20 through 110, then the skull at 183 and coins at 210 through 300.
                for (int x = 0; x < 10; x++) {
                    coin.setPosition(vector[20 + (x * 10)].x, vector[20 + (x * 10)].y);
                }

                skull.setPosition(vector[183].x, vector[183].y);

                for (int x = 0; x < 10; x++) {
                    coin.setPosition(vector[210 + (x * 10)].x, vector[210 + (x * 10)].y);
                }

                // Four low arches from 342 to 418, sharing posts as in the odd layout.
                column.setPosition(vector[342].x, vector[342].y);
                column.setPosition(vector[342].x, vector[342].y + column.getHeight());
                rack.setPosition(vector[342].x, vector[342].y + (column.getHeight() * 2));
                column.setPosition(vector[360].x, vector[360].y);
                column.setPosition(vector[360].x, vector[360].y + column.getHeight());
                rack.setPosition(vector[360].x, vector[360].y + (column.getHeight() * 2));
                strap3.setPosition(vector[350].x, vector[350].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[350].x, vector[350].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                column.setPosition(vector[380].x, vector[380].y);
                column.setPosition(vector[380].x, vector[380].y + column.getHeight());
                rack.setPosition(vector[380].x, vector[380].y + (column.getHeight() * 2));
                strap3.setPosition(vector[370].x, vector[370].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[370].x, vector[370].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                column.setPosition(vector[400].x, vector[400].y);
                column.setPosition(vector[400].x, vector[400].y + column.getHeight());
                rack.setPosition(vector[400].x, vector[400].y + (column.getHeight() * 2));
                strap3.setPosition(vector[390].x, vector[390].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[390].x, vector[390].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                column.setPosition(vector[418].x, vector[418].y);
                column.setPosition(vector[418].x, vector[418].y + column.getHeight());
                rack.setPosition(vector[418].x, vector[418].y + (column.getHeight() * 2));
                strap3.setPosition(vector[410].x, vector[410].y + (column.getHeight() * 2) + rack.getHeight());
                triangle.setPosition(vector[410].x, vector[410].y + (column.getHeight() * 2) + rack.getHeight() + strap3.getHeight());

                // Coins at points 580 through 670.
                for (int x = 0; x < 10; x++) {
                    coin.setPosition(vector[580 + (x * 10)].x, vector[580 + (x * 10)].y);
                }

                // Skull at 723, after the coin run that ends at 670.
                skull.setPosition(vector[723].x, vector[723].y);

                // Five tall three-column arches from 930 to 980; 980 is the highest index read by
                // any branch, so this layout needs at least 981 road points.
                column.setPosition(vector[930].x, vector[930].y);
                column.setPosition(vector[930].x, vector[930].y + column.getHeight());
                column.setPosition(vector[930].x, vector[930].y + (column.getHeight() * 2));
                rack.setPosition(vector[930].x, vector[930].y + (column.getHeight() * 3));
                column.setPosition(vector[940].x, vector[940].y);
                column.setPosition(vector[940].x, vector[940].y + column.getHeight());
                column.setPosition(vector[940].x, vector[940].y + (column.getHeight() * 2));
                rack.setPosition(vector[940].x, vector[940].y + (column.getHeight() * 3));
                strap1.setPosition(vector[935].x, vector[935].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[935].x, vector[935].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                column.setPosition(vector[950].x, vector[950].y);
                column.setPosition(vector[950].x, vector[950].y + column.getHeight());
                column.setPosition(vector[950].x, vector[950].y + (column.getHeight() * 2));
                rack.setPosition(vector[950].x, vector[950].y + (column.getHeight() * 3));
                strap1.setPosition(vector[945].x, vector[945].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[945].x, vector[945].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                column.setPosition(vector[960].x, vector[960].y);
                column.setPosition(vector[960].x, vector[960].y + column.getHeight());
                column.setPosition(vector[960].x, vector[960].y + (column.getHeight() * 2));
                rack.setPosition(vector[960].x, vector[960].y + (column.getHeight() * 3));
                strap1.setPosition(vector[955].x, vector[955].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[955].x, vector[955].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                column.setPosition(vector[970].x, vector[970].y);
                column.setPosition(vector[970].x, vector[970].y + column.getHeight());
                column.setPosition(vector[970].x, vector[970].y + (column.getHeight() * 2));
                rack.setPosition(vector[970].x, vector[970].y + (column.getHeight() * 3));
                strap1.setPosition(vector[965].x, vector[965].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[965].x, vector[965].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());

                // Last arch, with posts at 970 and 980 and the strap at 975.
                column.setPosition(vector[980].x, vector[980].y);
                column.setPosition(vector[980].x, vector[980].y + column.getHeight());
                column.setPosition(vector[980].x, vector[980].y + (column.getHeight() * 2));
                rack.setPosition(vector[980].x, vector[980].y + (column.getHeight() * 3));
                strap1.setPosition(vector[975].x, vector[975].y + (column.getHeight() * 3) + rack.getHeight());
                triangle.setPosition(vector[975].x, vector[975].y + (column.getHeight() * 3) + rack.getHeight() + strap1.getHeight());
            }
        }
    }

    /**
     * Builds the segment by passing x and y on to the builder, caches the builder's point array,
     * body and meshes, places the items and returns the body. Calling it again without destroy
     * overwrites the cached body and meshes, so a later destroy releases only the newest ones.
     */
    public Body create(Level_03 level, float x, float y) {
        // Counts 1 and 2 use map parts 4 and 14; every later count uses part 24, with the boolean
        // true on odd counts and false on even ones; 0.2 and ratioY are passed as they are.
        if (count == 1)
            roadBuilder.create(level, level.getMapPart(4), true, 0.2f, ratioY, x, y);
        else if (count == 2)
            roadBuilder.create(level, level.getMapPart(14), true, 0.2f, ratioY, x, y);
        else if (count > 2 && (count % 2) != 0)
            roadBuilder.create(level, level.getMapPart(24), true, 0.2f, ratioY, x, y);
        else
            roadBuilder.create(level, level.getMapPart(24), false, 0.2f, ratioY, x, y);
        // Read straight after the build so these belong to this segment; createItems depends on
        // vector being set first.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        // Must follow the vector assignment, since every placement indexes that array.
        createItems();
        return roadBody;
    }

    /**
     * Releases this segment and advances to the next variant: both meshes are disposed, the body
     * is removed from the world, count is incremented and ratioY raised by 0.25. Needs a prior
     * create, otherwise groundMesh is null and the dispose call throws a NullPointerException.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // getRoadBody returns null between destroy and the next create; the mesh fields are not
        // cleared and still refer to the disposed meshes.
        roadBody = null;
        // After the first destroy count goes from 1 to 2, so the next create uses map part 14 and
        // the count 2 layout; after the second destroy it is 3 and the odd layout begins.
        count++;
        // 0.575 becomes about 0.825, then 1.075 after the next destroy.
        ratioY += 0.25f;
    }

    /**
     * Null before the first create and after each destroy.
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
     * X of the last road point; needs create to have run (vector is null before) and a non-empty
     * array, otherwise index -1 throws.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of that same last point, with the same preconditions.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
