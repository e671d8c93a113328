/*
 * Builds one stretch of the level's road through the shared RoadBuilder, then places coins, boxes,
 * boards, stones, a sign, a booth and gears at chosen indexes of the surface point array the
 * builder returns. create picks the map part, a boolean flag and the vertical ratio from a pass
 * counter. It copies the builder's point array, body and meshes into fields, then calls
 * createItems, which reads those points. destroy frees the meshes and body and advances the
 * counter and ratio, so the next create lays out a different variant. Calls must alternate create
 * then destroy; the end-point getters expose the last surface point.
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
 * Holds one road segment at a time. Every item layout depends on the same counter that chose the
 * map part, so a segment and its items always come from the same branch.
 */
public class RoadPart2 {

    /**
     * Physics body of the current segment. create sets it and destroy nulls it, so getRoadBody
     * returns null between a destroy and the next create.
     */
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Surface points of the current segment, taken from the builder. Every item position is read
     * from it. It is null until the first create, and destroy does not clear it.
     */
    private Vector2[] vector;
    /**
     * Vertical ratio handed to the builder. It grows by .25 on each destroy, so passes 1, 2 and 3
     * use .525, .775 and 1.025.
     */
    private float ratioY = .525f;
    /**
     * Pass counter starting at 1. It picks both the map part in create and the item layout in
     * createItems, and both methods use the same four-way test: 1, 2, odd from 3, even from 4.
     */
    private int count = 1;
    /**
     * Kept only so destroy can remove the road body from the physics world.
     */
    private World world;

    /**
     * Shared builder from the level. Its getters return whatever its latest create produced, so
     * they are read right after that call.
     */
    private RoadBuilder roadBuilder;

    /**
     * Item objects shared with the level. One object serves every spot of its kind: the same coin
     * receives one setPosition call for each place below.
     */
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
     * Only copies references out of the level. Nothing is built or positioned until create is
     * called.
     */
    public RoadPart2(Level_02 level) {
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();
        this.coin = level.getCoin();
        this.box = level.getBox();
        this.board1 = level.getBoard1();
        this.board2 = level.getBoard2();
        this.board3 = level.getBoard3();
        this.stone1 = level.getStone1();
        this.stone2 = level.getStone2();
        this.stone3 = level.getStone3();
        this.trolley = level.getTrolley();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.sign1 = level.getSign1();
        this.sign2 = level.getSign2();
        this.sign3 = level.getSign3();
        this.booth = level.getBooth();
        this.gear1_1 = level.getGear1_1();
        this.gear1_2 = level.getGear1_2();
        this.gear1_3 = level.getGear1_3();
        this.gear1_4 = level.getGear1_4();
        this.gear1_5 = level.getGear1_5();
        this.gear2 = level.getGear2();
        this.gear3 = level.getGear3();
        this.gear4 = level.getGear4();
        this.drill = level.getDrill();
        this.dynamite = level.getDynamite();
    }

    // ПРИМЕНЯТЬ ТОЛЬКО INT значения, иначе все предметы нарушают зависимость от vector[] !!!
    private void createItems() {

        // First pass. The highest index read here is 826, so vector needs at least 827 points, or
        // an ArrayIndexOutOfBoundsException stops placement partway.
        if (count == 1) {

            // Coins every 10 points, placed directly on the surface points.
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);

            // Two-tier stack at point 152: a box on the surface, board1 on it, two boxes 0.8 to
            // either side on that board, and board1 again on top. With box height h and board
            // height b, the top board sits at y + 2h + b. For example, h = 1 and b = 0.2 give y +
            // 2.2.
            box.setPosition(vector[152].x, vector[152].y);
            board1.setPosition(vector[152].x, vector[152].y + box.getHeight());
            box.setPosition(vector[152].x - .8f, vector[152].y + box.getHeight() + board1.getHeight());
            box.setPosition(vector[152].x + .8f, vector[152].y + box.getHeight() + board1.getHeight());
            board1.setPosition(vector[152].x, vector[152].y + box.getHeight() * 2 + board1.getHeight());

            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);

            // Three-tier platform between points 494 and 510, with a box at each end of every tier
            // and board2 placed 1.6 right of point 494. For tier k counted from 0, boxes sit at y
            // + k(h + b) and the board at y + (k+1)h + kb. Boards use point 494's height, while
            // each box uses its own point's height.
            box.setPosition(vector[494].x, vector[494].y);
            box.setPosition(vector[510].x, vector[510].y);
            board2.setPosition(vector[494].x + 1.6f, vector[494].y + box.getHeight());
            box.setPosition(vector[494].x, vector[494].y + box.getHeight() + board2.getHeight());
            box.setPosition(vector[510].x, vector[510].y + box.getHeight() + board2.getHeight());
            board2.setPosition(vector[494].x + 1.6f, vector[494].y + box.getHeight() * 2 + board2.getHeight());
            box.setPosition(vector[494].x, vector[494].y + box.getHeight() * 2 + board2.getHeight() * 2);
            box.setPosition(vector[510].x, vector[510].y + box.getHeight() * 2 + board2.getHeight() * 2);
            board2.setPosition(vector[494].x + 1.6f, vector[494].y + box.getHeight() * 3 + board2.getHeight() * 2);

            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);

            // Box staircase one, two and three boxes high at points 810, 818 and 826, with each
            // extra box raised by one box height.
            box.setPosition(vector[810].x, vector[810].y);
            box.setPosition(vector[818].x, vector[818].y);
            box.setPosition(vector[826].x, vector[826].y);
            box.setPosition(vector[818].x, vector[818].y + box.getHeight());
            box.setPosition(vector[826].x, vector[826].y + box.getHeight());
            box.setPosition(vector[826].x, vector[826].y + box.getHeight() * 2);

        } else if (count == 2) {

            // Sign at the very first surface point of the segment.
            sign3.setPosition(vector[0].x, vector[0].y);

            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);

            // Block of fifteen stones over points 400 to 414, one stone per point. Each type takes
            // five consecutive points with offsets above the surface: stone1 gets 1, 4, 7, 10 and
            // 13; stone2 gets 2, 5, 6, 11 and 14; stone3 gets 3, 6, 9, 12 and 15.
            stone1.setPosition(vector[400].x, vector[400].y + 1f);
            stone1.setPosition(vector[401].x, vector[401].y + 4f);
            stone1.setPosition(vector[402].x, vector[402].y + 7f);
            stone1.setPosition(vector[403].x, vector[403].y + 10f);
            stone1.setPosition(vector[404].x, vector[404].y + 13f);

            stone2.setPosition(vector[405].x, vector[405].y + 2f);
            stone2.setPosition(vector[406].x, vector[406].y + 5f);
            stone2.setPosition(vector[407].x, vector[407].y + 6f);
            stone2.setPosition(vector[408].x, vector[408].y + 11f);
            stone2.setPosition(vector[409].x, vector[409].y + 14f);

            stone3.setPosition(vector[410].x, vector[410].y + 3f);
            stone3.setPosition(vector[411].x, vector[411].y + 6f);
            stone3.setPosition(vector[412].x, vector[412].y + 9f);
            stone3.setPosition(vector[413].x, vector[413].y + 12f);
            stone3.setPosition(vector[414].x, vector[414].y + 15f);

            // Same fifteen-stone block with the same offsets, shifted 40 points further along.
            stone1.setPosition(vector[440].x, vector[440].y + 1f);
            stone1.setPosition(vector[441].x, vector[441].y + 4f);
            stone1.setPosition(vector[442].x, vector[442].y + 7f);
            stone1.setPosition(vector[443].x, vector[443].y + 10f);
            stone1.setPosition(vector[444].x, vector[444].y + 13f);

            stone2.setPosition(vector[445].x, vector[445].y + 2f);
            stone2.setPosition(vector[446].x, vector[446].y + 5f);
            stone2.setPosition(vector[447].x, vector[447].y + 6f);
            stone2.setPosition(vector[448].x, vector[448].y + 11f);
            stone2.setPosition(vector[449].x, vector[449].y + 14f);

            stone3.setPosition(vector[450].x, vector[450].y + 3f);
            stone3.setPosition(vector[451].x, vector[451].y + 6f);
            stone3.setPosition(vector[452].x, vector[452].y + 9f);
            stone3.setPosition(vector[453].x, vector[453].y + 12f);
            stone3.setPosition(vector[454].x, vector[454].y + 15f);

            // Booth on the surface at point 500, after the two stone blocks.
            booth.setPosition(vector[500].x, vector[500].y);

            // Each gear gets its own point, with a third argument that is passed through unchanged
            // and rises from -5 here to -2 at gear1_4 and gear1_5.
            gear1_1.setPosition(vector[535].x, vector[535].y, -5f);
            gear1_2.setPosition(vector[565].x, vector[565].y, -4f);
            gear1_3.setPosition(vector[590].x, vector[590].y, -3f);

            // Seven coins every 10 points between the gears.
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);

            gear1_4.setPosition(vector[700].x, vector[700].y, -2f);
            gear1_5.setPosition(vector[830].x, vector[830].y, -2f);

            // Last run of seven coins, ending at index 930, the highest index read in any layout.
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);

        } else if (count > 2 && count % 2 != 0) {

            // Sign at point 10 rather than at point 0 as in the second pass.
            sign3.setPosition(vector[10].x, vector[10].y);

            // Fifteen-stone block over points 150 to 164, with the same per-type offsets as in the
            // second pass.
            stone1.setPosition(vector[150].x, vector[150].y + 1f);
            stone1.setPosition(vector[151].x, vector[151].y + 4f);
            stone1.setPosition(vector[152].x, vector[152].y + 7f);
            stone1.setPosition(vector[153].x, vector[153].y + 10f);
            stone1.setPosition(vector[154].x, vector[154].y + 13f);

            stone2.setPosition(vector[155].x, vector[155].y + 2f);
            stone2.setPosition(vector[156].x, vector[156].y + 5f);
            stone2.setPosition(vector[157].x, vector[157].y + 6f);
            stone2.setPosition(vector[158].x, vector[158].y + 11f);
            stone2.setPosition(vector[159].x, vector[159].y + 14f);

            stone3.setPosition(vector[160].x, vector[160].y + 3f);
            stone3.setPosition(vector[161].x, vector[161].y + 6f);
            stone3.setPosition(vector[162].x, vector[162].y + 9f);
            stone3.setPosition(vector[163].x, vector[163].y + 12f);
            stone3.setPosition(vector[164].x, vector[164].y + 15f);

            // Ten coins from 220 to 310. Points 250 and 260 also carry the next stone block, with
            // the coin on the surface point and the stones raised above it.
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);

            stone1.setPosition(vector[250].x, vector[250].y + 1f);
            stone1.setPosition(vector[251].x, vector[251].y + 4f);
            stone1.setPosition(vector[252].x, vector[252].y + 7f);
            stone1.setPosition(vector[253].x, vector[253].y + 10f);
            stone1.setPosition(vector[254].x, vector[254].y + 13f);

            stone2.setPosition(vector[255].x, vector[255].y + 2f);
            stone2.setPosition(vector[256].x, vector[256].y + 5f);
            stone2.setPosition(vector[257].x, vector[257].y + 6f);
            stone2.setPosition(vector[258].x, vector[258].y + 11f);
            stone2.setPosition(vector[259].x, vector[259].y + 14f);

            stone3.setPosition(vector[260].x, vector[260].y + 3f);
            stone3.setPosition(vector[261].x, vector[261].y + 6f);
            stone3.setPosition(vector[262].x, vector[262].y + 9f);
            stone3.setPosition(vector[263].x, vector[263].y + 12f);
            stone3.setPosition(vector[264].x, vector[264].y + 15f);

            // Booth at point 415, between the coin runs.
            booth.setPosition(vector[415].x, vector[415].y);

            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);

            // Five calls on gear1_4 spaced 40 points apart. The third argument goes -2, -3, -4,
            // -3, -2.
            gear1_4.setPosition(vector[580].x, vector[580].y, -2f);
            gear1_4.setPosition(vector[620].x, vector[620].y, -3f);
            gear1_4.setPosition(vector[660].x, vector[660].y, -4f);
            gear1_4.setPosition(vector[700].x, vector[700].y, -3f);
            gear1_4.setPosition(vector[740].x, vector[740].y, -2f);

            // Ten coins from 780 to 870, ending at this layout's highest index.
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);

        } else {

            sign3.setPosition(vector[10].x, vector[10].y);

            // Ten coins from 50 to 140 near the start of the segment.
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

            // Fifteen-stone block over points 300 to 314, with the same offsets as the other
            // blocks.
            stone1.setPosition(vector[300].x, vector[300].y + 1f);
            stone1.setPosition(vector[301].x, vector[301].y + 4f);
            stone1.setPosition(vector[302].x, vector[302].y + 7f);
            stone1.setPosition(vector[303].x, vector[303].y + 10f);
            stone1.setPosition(vector[304].x, vector[304].y + 13f);

            stone2.setPosition(vector[305].x, vector[305].y + 2f);
            stone2.setPosition(vector[306].x, vector[306].y + 5f);
            stone2.setPosition(vector[307].x, vector[307].y + 6f);
            stone2.setPosition(vector[308].x, vector[308].y + 11f);
            stone2.setPosition(vector[309].x, vector[309].y + 14f);

            stone3.setPosition(vector[310].x, vector[310].y + 3f);
            stone3.setPosition(vector[311].x, vector[311].y + 6f);
            stone3.setPosition(vector[312].x, vector[312].y + 9f);
            stone3.setPosition(vector[313].x, vector[313].y + 12f);
            stone3.setPosition(vector[314].x, vector[314].y + 15f);

            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);

            // A second block over points 490 to 504. The coin run below reuses points 490 and 500
            // on the surface beneath it.
            stone1.setPosition(vector[490].x, vector[490].y + 1f);
            stone1.setPosition(vector[491].x, vector[491].y + 4f);
            stone1.setPosition(vector[492].x, vector[492].y + 7f);
            stone1.setPosition(vector[493].x, vector[493].y + 10f);
            stone1.setPosition(vector[494].x, vector[494].y + 13f);

            stone2.setPosition(vector[495].x, vector[495].y + 2f);
            stone2.setPosition(vector[496].x, vector[496].y + 5f);
            stone2.setPosition(vector[497].x, vector[497].y + 6f);
            stone2.setPosition(vector[498].x, vector[498].y + 11f);
            stone2.setPosition(vector[499].x, vector[499].y + 14f);

            stone3.setPosition(vector[500].x, vector[500].y + 3f);
            stone3.setPosition(vector[501].x, vector[501].y + 6f);
            stone3.setPosition(vector[502].x, vector[502].y + 9f);
            stone3.setPosition(vector[503].x, vector[503].y + 12f);
            stone3.setPosition(vector[504].x, vector[504].y + 15f);

            // Booth at point 587, after the second stone block.
            booth.setPosition(vector[587].x, vector[587].y);

            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);

            // Four calls on gear1_4 spaced 30 points apart, with the third argument falling from
            // -2 to -5.
            gear1_4.setPosition(vector[620].x, vector[620].y, -2f);
            gear1_4.setPosition(vector[650].x, vector[650].y, -3f);
            gear1_4.setPosition(vector[680].x, vector[680].y, -4f);
            gear1_4.setPosition(vector[710].x, vector[710].y, -5f);

            // Ten coins from 750 to 840, ending at this layout's highest index.
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);

        }

    }

    /**
     * Builds the segment starting at (x, y) and returns its body. The branch test must stay
     * identical to createItems, or a layout could read indexes the chosen map does not have.
     */
    public Body create(Level_02 level, float x, float y) {

        if (count == 1) {
            // First pass uses map part 2 with the current ratio, which is .525 at this point.
            roadBuilder.create(level, level.getMapPart(2), true, 0.2f, ratioY, x, y);

        } else if (count == 2) {
            // Second pass switches to map part 12, built with ratio .775.
            roadBuilder.create(level, level.getMapPart(12), true, 0.2f, ratioY, x, y);

        } else if (count > 2 && count % 2 != 0) {
            // Odd and even passes from 3 on share map part 5 and differ in create only by this
            // boolean argument, false here and true below.
            roadBuilder.create(level, level.getMapPart(5), false, 0.2f, ratioY, x, y);

        } else {
            roadBuilder.create(level, level.getMapPart(5), true, 0.2f, ratioY, x, y);
        }

        // Results are read only after the builder's create returns. vector must be assigned before
        // createItems runs, since every placement indexes it.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        // Items are placed last, so they sit on this segment's points rather than the previous
        // segment's.
        createItems();

        return roadBody;
    }

    /**
     * Frees the current segment and advances to the next variant. It must follow a create, because
     * before the first create the mesh fields are null and dispose throws a NullPointerException.
     */
    public void destroy() {
        // The mesh fields keep pointing at the disposed meshes, so their getters must not be used
        // for drawing until the next create replaces them.
        groundMesh.dispose();
        surfaceMesh.dispose();
        // Box2D does not allow destroying a body while the world is stepping, so destroy has to
        // run outside World.step and its callbacks.
        world.destroyBody(roadBody);
        roadBody = null;

        // count and ratioY change only here, so every finished segment moves the next create to
        // the next branch and a higher ratio.
        count += 1;
        ratioY += .25f;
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
     * X of the last surface point. It throws a NullPointerException before the first create. After
     * destroy it still reports the destroyed segment's end, because vector is kept.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of the last surface point, following the same rules as getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
