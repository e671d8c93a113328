/*
 * Builds one repeating stretch of road for Level_02 and places coins, boxes, boards, dynamite, a
 * drill, a booth and gears on it. create picks a map part and a flag from the build counter and
 * has the shared RoadBuilder build the terrain. It then copies back the point array, body and two
 * meshes, and places items at fixed indices of that point array. destroy frees the meshes and body
 * and advances the counter and height ratio, so the next create uses another layout and a larger
 * ratio. Calls are meant to alternate create then destroy, and the getters read what the latest
 * create left behind.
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

public class RoadPart1 {

    /**
     * Starts at 0.5 and grows by 0.25 on each destroy, so build n passes 0.5 + 0.25·(n−1) to the
     * road builder.
     */
    private float ratioY = 0.5f; //коэффициент для высоты
    /**
     * One-based build counter: it selects both the map part in create and the item layout in
     * createItems, and only destroy advances it.
     */
    private int count = 1;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Road points copied from the builder after each create; every item position is an index into
     * this array, and the layouts reach index 950, so at least 951 points are needed.
     */
    private Vector2[] vector;

    /**
     * Used here only to remove the road body in destroy.
     */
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
     * Only caches references taken from the level; nothing is built, so create must run before
     * destroy or any getter. The fields keep the objects returned at construction time.
     */
    public RoadPart1(Level_02 level) {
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
     * Must run after create refreshes vector, since every position is vector[i]. The branches use
     * the same condition chain as create, so each layout goes with the map part just built.
     * Stacked items add multiples of an item height to that point's own y, so each column follows
     * the local ground height.
     */
    private void createItems() {
        if (count == 1) {
            // First build: five coin placements ten points apart, from point 100 to 140; the same
            // pattern repeats at 570–610 and 900–940.
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);

            // Three-box tower on point 233 with y offsets 0, h and 2h, where h is the box height,
            // so each box sits on the one below.
            box.setPosition(vector[233].x, vector[233].y);
            box.setPosition(vector[233].x, vector[233].y + box.getHeight());
            box.setPosition(vector[233].x, vector[233].y + box.getHeight() * 2);

            // Two two-box stacks eight points apart, at 410 and 418.
            box.setPosition(vector[410].x, vector[410].y);
            box.setPosition(vector[410].x, vector[410].y + box.getHeight());

            box.setPosition(vector[418].x, vector[418].y);
            box.setPosition(vector[418].x, vector[418].y + box.getHeight());

            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);

            // Four-box tower on point 680, offsets 0 to 3h.
            box.setPosition(vector[680].x, vector[680].y);
            box.setPosition(vector[680].x, vector[680].y + box.getHeight());
            box.setPosition(vector[680].x, vector[680].y + box.getHeight() * 2);
            box.setPosition(vector[680].x, vector[680].y + box.getHeight() * 3);

            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);


        } else if (count == 2) {
            // Second build opens with two four-box columns at 54 and 62. The calls alternate
            // between columns, but each column ends up with offsets 0, h, 2h and 3h.
            box.setPosition(vector[54].x, vector[54].y);
            box.setPosition(vector[62].x, vector[62].y);
            box.setPosition(vector[54].x, vector[54].y + box.getHeight());
            box.setPosition(vector[62].x, vector[62].y + box.getHeight());
            box.setPosition(vector[54].x, vector[54].y + box.getHeight() * 2);
            box.setPosition(vector[62].x, vector[62].y + box.getHeight() * 2);
            box.setPosition(vector[54].x, vector[54].y + box.getHeight() * 3);
            box.setPosition(vector[62].x, vector[62].y + box.getHeight() * 3);

            // Seven coins every ten points, 175–235; a second run covers 380–440.
            coin.setPosition(vector[175].x, vector[175].y);
            coin.setPosition(vector[185].x, vector[185].y);
            coin.setPosition(vector[195].x, vector[195].y);
            coin.setPosition(vector[205].x, vector[205].y);
            coin.setPosition(vector[215].x, vector[215].y);
            coin.setPosition(vector[225].x, vector[225].y);
            coin.setPosition(vector[235].x, vector[235].y);

            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);

            // Stacked structure with h as box height and b as board3 height. Row one has boxes at
            // 553 and 577 at ground level, with a board on them. Row two repeats at y+h+b, with a
            // second board at y+2h+b. Two rows of four boxes then sit at y+2h+2b and y+3h+2b.
            box.setPosition(vector[553].x, vector[553].y);
            box.setPosition(vector[577].x, vector[577].y);
            // Point 565 is midway between the columns (565−553 = 12 = 577−565), and the lift of
            // one box height puts the board on top of the first row.
            board3.setPosition(vector[565].x, vector[565].y + box.getHeight());
            box.setPosition(vector[553].x, vector[553].y + box.getHeight() + board3.getHeight());
            box.setPosition(vector[577].x, vector[577].y + box.getHeight() + board3.getHeight());
            board3.setPosition(vector[565].x, vector[565].y + box.getHeight() * 2 + board3.getHeight());
            // The upper rows widen to four columns, 553, 561, 569 and 577, eight points apart, all
            // resting above both boards.
            box.setPosition(vector[553].x, vector[553].y + box.getHeight() * 2 + board3.getHeight() * 2);
            box.setPosition(vector[561].x, vector[561].y + box.getHeight() * 2 + board3.getHeight() * 2);
            box.setPosition(vector[569].x, vector[569].y + box.getHeight() * 2 + board3.getHeight() * 2);
            box.setPosition(vector[577].x, vector[577].y + box.getHeight() * 2 + board3.getHeight() * 2);
            box.setPosition(vector[553].x, vector[553].y + box.getHeight() * 3 + board3.getHeight() * 2);
            box.setPosition(vector[561].x, vector[561].y + box.getHeight() * 3 + board3.getHeight() * 2);
            box.setPosition(vector[569].x, vector[569].y + box.getHeight() * 3 + board3.getHeight() * 2);
            box.setPosition(vector[577].x, vector[577].y + box.getHeight() * 3 + board3.getHeight() * 2);

            // Three dynamite placements at ground level, at 562, 565 and 568, inside the structure
            // and centred on the same point 565 as the boards.
            dynamite.setPosition(vector[562].x, vector[562].y);
            dynamite.setPosition(vector[565].x, vector[565].y);
            dynamite.setPosition(vector[568].x, vector[568].y);

            // Single drill near the end of the second road; the two extra arguments are passed as
            // given.
            drill.setPosition(vector[796].x, vector[796].y, 10f, 0.7f);

            coin.setPosition(vector[825].x, vector[825].y);
            coin.setPosition(vector[835].x, vector[835].y);
            coin.setPosition(vector[845].x, vector[845].y);
            coin.setPosition(vector[855].x, vector[855].y);
            coin.setPosition(vector[865].x, vector[865].y);
            coin.setPosition(vector[875].x, vector[875].y);
            coin.setPosition(vector[885].x, vector[885].y);

        } else if (count > 2 && count % 2 != 0) {
            // Odd builds from the third on: a ten-coin run over 50–140, a booth, a gear1_3 row,
            // two more coin runs and a gear1_4 row, all on map part 3 with the flag false.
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

            booth.setPosition(vector[220].x, vector[220].y);

            // Five gear1_3 placements 30 points apart, 280–400. The third argument runs −2, −3,
            // −4, −3, −2, symmetric about the middle one at 340.
            gear1_3.setPosition(vector[280].x, vector[280].y, -2);
            gear1_3.setPosition(vector[310].x, vector[310].y, -3);
            gear1_3.setPosition(vector[340].x, vector[340].y, -4);
            gear1_3.setPosition(vector[370].x, vector[370].y, -3);
            gear1_3.setPosition(vector[400].x, vector[400].y, -2);

            // Ten coins over 455–545; this run is centred on 500, so the even layout keeps it
            // unchanged.
            coin.setPosition(vector[455].x, vector[455].y);
            coin.setPosition(vector[465].x, vector[465].y);
            coin.setPosition(vector[475].x, vector[475].y);
            coin.setPosition(vector[485].x, vector[485].y);
            coin.setPosition(vector[495].x, vector[495].y);
            coin.setPosition(vector[505].x, vector[505].y);
            coin.setPosition(vector[515].x, vector[515].y);
            coin.setPosition(vector[525].x, vector[525].y);
            coin.setPosition(vector[535].x, vector[535].y);
            coin.setPosition(vector[545].x, vector[545].y);

            coin.setPosition(vector[605].x, vector[605].y);
            coin.setPosition(vector[615].x, vector[615].y);
            coin.setPosition(vector[625].x, vector[625].y);
            coin.setPosition(vector[635].x, vector[635].y);
            coin.setPosition(vector[645].x, vector[645].y);
            coin.setPosition(vector[655].x, vector[655].y);
            coin.setPosition(vector[665].x, vector[665].y);
            coin.setPosition(vector[675].x, vector[675].y);
            coin.setPosition(vector[685].x, vector[685].y);
            coin.setPosition(vector[695].x, vector[695].y);

            // Five gear1_4 placements 40 points apart, 745–905, with the same −2 to −4 and back
            // pattern.
            gear1_4.setPosition(vector[745].x, vector[745].y, -2);
            gear1_4.setPosition(vector[785].x, vector[785].y, -3);
            gear1_4.setPosition(vector[825].x, vector[825].y, -4);
            gear1_4.setPosition(vector[865].x, vector[865].y, -3);
            gear1_4.setPosition(vector[905].x, vector[905].y, -2);

        } else {
            // Even builds from the fourth on mirror the odd layout: each index i there appears
            // here as 1000−i. For example the booth moves 220 → 780, gear1_3 moves 280–400 →
            // 720–600, and the coins move 50–140 → 950–860 and 605–695 → 395–305. In create this
            // branch pairs map part 3 with the flag true instead of false.
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);

            booth.setPosition(vector[780].x, vector[780].y);

            gear1_3.setPosition(vector[600].x, vector[600].y, -2);
            gear1_3.setPosition(vector[630].x, vector[630].y, -3);
            gear1_3.setPosition(vector[660].x, vector[660].y, -4);
            gear1_3.setPosition(vector[690].x, vector[690].y, -3);
            gear1_3.setPosition(vector[720].x, vector[720].y, -2);

            coin.setPosition(vector[455].x, vector[455].y);
            coin.setPosition(vector[465].x, vector[465].y);
            coin.setPosition(vector[475].x, vector[475].y);
            coin.setPosition(vector[485].x, vector[485].y);
            coin.setPosition(vector[495].x, vector[495].y);
            coin.setPosition(vector[505].x, vector[505].y);
            coin.setPosition(vector[515].x, vector[515].y);
            coin.setPosition(vector[525].x, vector[525].y);
            coin.setPosition(vector[535].x, vector[535].y);
            coin.setPosition(vector[545].x, vector[545].y);

            coin.setPosition(vector[305].x, vector[305].y);
            coin.setPosition(vector[315].x, vector[315].y);
            coin.setPosition(vector[325].x, vector[325].y);
            coin.setPosition(vector[335].x, vector[335].y);
            coin.setPosition(vector[345].x, vector[345].y);
            coin.setPosition(vector[355].x, vector[355].y);
            coin.setPosition(vector[365].x, vector[365].y);
            coin.setPosition(vector[375].x, vector[375].y);
            coin.setPosition(vector[385].x, vector[385].y);
            coin.setPosition(vector[395].x, vector[395].y);

            gear1_4.setPosition(vector[95].x, vector[95].y, -2);
            gear1_4.setPosition(vector[135].x, vector[135].y, -3);
            gear1_4.setPosition(vector[175].x, vector[175].y, -4);
            gear1_4.setPosition(vector[215].x, vector[215].y, -3);
            gear1_4.setPosition(vector[255].x, vector[255].y, -2);
        }
    }

    /**
     * The checks for count 1 and 2 come before the odd/even test, so the sequence is part 1, part
     * 11, then part 3 with false for counts 3, 5, 7… and true for 4, 6, 8…. posX and posY pass
     * straight to the builder, and the new body is returned.
     */
    public Body create(Level_02 level, float posX, float posY) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(1), true, 0.2f, ratioY, posX, posY);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(11), true, 0.2f, ratioY, posX, posY);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(3), false, 0.2f, ratioY, posX, posY);
        } else {
            roadBuilder.create(level, level.getMapPart(3), true, 0.2f, ratioY, posX, posY);
        }

        // The builder is shared, so its getters describe the last road it built; they are copied
        // here before createItems reads vector.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Releases the current road and advances the state, so the next create builds the next layout.
     * vector is not cleared, so the end-point getters still return the last point of the destroyed
     * road. Afterwards getRoadBody returns null until create runs again.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        count++;
        // Worked values: ratioY is 0.5 for build 1, 0.75 for build 2 and 1.0 for build 3.
        ratioY += 0.25f ;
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
     * X of the last road point, read from the most recent create; before the first create vector
     * is null and this throws NullPointerException.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of that same last point, with the same precondition as getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
