/*
 * Builds one repeating stretch of road for level one and places coins, scenery and obstacles along
 * it. It picks one of four layouts from how many times the stretch has been rebuilt. create passes
 * a map part and scaling values to the level's RoadBuilder, stores the point array, body and
 * meshes that the builder produced, and then calls createItems, which positions items at chosen
 * indices of that point array. destroy frees the meshes and body and then advances count and
 * ratioY, so the next create call uses the next layout with a larger vertical ratio.
 */
package ru.brasalio.game.levels.level_01.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_01.Level_01;
import ru.brasalio.game.levels.level_01.items.Bag;
import ru.brasalio.game.levels.level_01.items.Birch1;
import ru.brasalio.game.levels.level_01.items.Birch2;
import ru.brasalio.game.levels.level_01.items.Board1;
import ru.brasalio.game.levels.level_01.items.Board2;
import ru.brasalio.game.levels.level_01.items.Board3;
import ru.brasalio.game.levels.level_01.items.Box;
import ru.brasalio.game.levels.level_01.items.Cart1;
import ru.brasalio.game.levels.level_01.items.Cart2;
import ru.brasalio.game.levels.level_01.items.Hay;
import ru.brasalio.game.levels.level_01.items.House1;
import ru.brasalio.game.levels.level_01.items.House2;
import ru.brasalio.game.levels.level_01.items.House3;
import ru.brasalio.game.levels.level_01.items.LimiterLeft;
import ru.brasalio.game.levels.level_01.items.LimiterRight;
import ru.brasalio.game.levels.level_01.items.Mill;
import ru.brasalio.game.levels.level_01.items.MillBig;
import ru.brasalio.game.levels.level_01.items.Tree1;
import ru.brasalio.game.levels.level_01.items.Tree2;

public class RoadPart9 {

    /**
     * Set from the builder in each create call and disposed in destroy.
     */
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * The physics body of the current build; destroy removes it from the world and clears this
     * field.
     */
    private Body roadBody;

    private World world;
    private RoadBuilder roadBuilder;

    /**
     * Points along the road as returned by the builder. Every item position in createItems is an
     * index into this array, and the last entry is the end point.
     */
    private Vector2[] vector;

    /**
     * The item objects are fetched once from the level, so the level and this part hold the same
     * instances.
     */
    private Coin coin;
    private Box box;
    private Mill mill;
    private MillBig millBig;
    private House1 house1;
    private House2 house2;
    private House3 house3;
    private Birch1 birch1;
    private Birch2 birch2;
    private Cart1 cart1;
    private Cart2 cart2;
    private Board1 board1;
    private Board2 board2;
    private Board3 board3;
    private Tree1 tree1;
    private Tree2 tree2;
    private Hay hay;
    private Bag bag;
    private LimiterLeft limiterLeft;
    private LimiterRight limiterRight;

    /**
     * Vertical ratio passed to the builder. It starts at 0.7 and grows by 0.25 after each destroy,
     * so the second build uses 0.95, the third 1.2 and the fourth 1.45.
     */
    private float ratioY = 0.7f;
    /**
     * Number of the current build, starting at 1, and only destroy raises it. It selects the
     * layout: 1 and 2 each have their own layout, odd values from 3 up use the third, and even
     * values from 4 up use the fourth.
     */
    private int count = 1;

    /**
     * Only stores references taken from the level; nothing is built until create is called.
     */
    public RoadPart9(Level_01 level) {
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();
        this.coin = level.getCoin();
        this.box = level.getBox();
        this.mill = level.getMill();
        this.millBig = level.getMillBig();
        this.house1 = level.getHouse1();
        this.house2 = level.getHouse2();
        this.house3 = level.getHouse3();
        this.birch1 = level.getBirch1();
        this.birch2 = level.getBirch2();
        this.cart1 = level.getCart1();
        this.cart2 = level.getCart2();
        this.board1 = level.getBoard1();
        this.board2 = level.getBoard2();
        this.board3 = level.getBoard3();
        this.tree1 = level.getTree1();
        this.tree2 = level.getTree2();
        this.hay = level.getHay();
        this.bag = level.getBag();
        this.limiterLeft = level.getLimiterLeft();
        this.limiterRight = level.getLimiterRight();
    }

    /**
     * Reads vector, so it must run after create has set it. The array must also reach the highest
     * index the chosen layout uses: 980 for the first, 740 for the second, 827 for the third and
     * 854 for the fourth.
     */
    private void createItems() {

        // ----------------------- ROAD 1 ------------------------------
        if (count == 1) {
            // A run of coins at every tenth point from 20 to 80, with each call passing a new
            // position to the same coin object.
            coin.setPosition(vector[20].x, vector[20].y);
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);

            birch1.setPosition(vector[140].x, vector[140].y);


            // The third argument is passed to Hay as given; it is 1.5 here, 2 in the second and
            // fourth layouts and 1 in the third.
            hay.setPosition(vector[301].x, vector[301].y, 1.5f);

            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);

            // Twelve bag positions stacked at point 548. Rows 0, 1 and 2 bag heights up hold bags
            // at x offsets 0, 1 and 2. Row 3 holds two bags at 0.5 and 1.5, and row 4 holds one at
            // 1, centred over the base.
            bag.setPosition(vector[548].x, vector[548].y);
            bag.setPosition(vector[548].x + 1, vector[548].y);
            bag.setPosition(vector[548].x + 2, vector[548].y);
            bag.setPosition(vector[548].x, vector[548].y + bag.getHeight());
            bag.setPosition(vector[548].x + 1, vector[548].y + bag.getHeight());
            bag.setPosition(vector[548].x + 2, vector[548].y + bag.getHeight());
            bag.setPosition(vector[548].x, vector[548].y + bag.getHeight() * 2f);
            bag.setPosition(vector[548].x + 1, vector[548].y + bag.getHeight() * 2f);
            bag.setPosition(vector[548].x + 2, vector[548].y + bag.getHeight() * 2f);
            bag.setPosition(vector[548].x + 0.5f, vector[548].y + bag.getHeight() * 3f);
            bag.setPosition(vector[548].x + 1.5f, vector[548].y + bag.getHeight() * 3f);
            bag.setPosition(vector[548].x + 1, vector[548].y + bag.getHeight() * 4f);

            mill.setPosition(vector[715].x, vector[715].y, 3f);

            tree2.setPosition(vector[890].x, vector[890].y);

            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
            coin.setPosition(vector[960].x, vector[960].y);
            coin.setPosition(vector[970].x, vector[970].y);
            coin.setPosition(vector[980].x, vector[980].y);

        }

        // ----------------------- ROAD 2 ------------------------------
        else if (count == 2) {
            // Second layout, used only when count is 2.
            house1.setPosition(vector[20].x, vector[20].y);

            tree2.setPosition(vector[70].x, vector[70].y);

            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);

            hay.setPosition(vector[247].x, vector[247].y, 2f);

            birch1.setPosition(vector[303].x, vector[303].y);

            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);

            tree1.setPosition(vector[618].x, vector[618].y);

            coin.setPosition(vector[650].x, vector[650].y);
            // This run has no coin at 660, so the first gap is 20 points and the later gaps are
            // 10.
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);

        }

        // ----------------------- ROAD 3 ------------------------------
        else if (count > 2 && count % 2 != 0) {

            // Third layout, used for count 3, 5, 7 and so on.
            birch1.setPosition(vector[0].x, vector[0].y);
            coin.setPosition(vector[20].x, vector[20].y);
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);

            // The same millBig object gets two positions in this layout, at points 146 and 827,
            // each with the argument 10.
            millBig.setPosition(vector[146].x, vector[146].y, 10f);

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

            // Six hay positions ten points apart, from 482 to 532, each with the argument 1.
            hay.setPosition(vector[482].x, vector[482].y, 1f);
            hay.setPosition(vector[492].x, vector[492].y, 1f);
            hay.setPosition(vector[502].x, vector[502].y, 1f);

            hay.setPosition(vector[512].x, vector[512].y, 1f);
            hay.setPosition(vector[522].x, vector[522].y, 1f);
            hay.setPosition(vector[532].x, vector[532].y, 1f);

            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);

            millBig.setPosition(vector[827].x, vector[827].y, 10f);

        }

        // ----------------------- ROAD 4 ------------------------------
        else {

            // Fourth layout, used for count 4, 6, 8 and so on. It has the same kinds of items as
            // the third layout, placed at other points.
            birch1.setPosition(vector[0].x, vector[0].y);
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

            millBig.setPosition(vector[173].x, vector[173].y, 10f);

            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);

            // Three hay positions ten points apart, from 493 to 513, each with the argument 2.
            hay.setPosition(vector[493].x, vector[493].y, 2f);

            hay.setPosition(vector[503].x, vector[503].y, 2f);

            hay.setPosition(vector[513].x, vector[513].y, 2f);

            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);

            millBig.setPosition(vector[854].x, vector[854].y, 10f);

        }

    }

    /**
     * Builds the current layout starting at x, y and returns its body. Map parts are 9 for count
     * 1, 19 for count 2 and 29 for every later count. The boolean passed to the builder is false
     * only in the last branch, so counts 3 and 4 use the same map part and differ in that flag, in
     * ratioY and in the items placed.
     */
    public Body create(Level_01 level, float x, float y) {

        // ----------------------- ROAD 1 ------------------------------
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(9), true, 0.2f, ratioY, x, y);
        }
        // ----------------------- ROAD 2 ------------------------------
        else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(19), true, 0.2f, ratioY, x, y);
        }
        // ----------------------- ROAD 3 ------------------------------
        else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(29), true, 0.2f, ratioY, x, y);
        }
        // ----------------------- ROAD 4 ------------------------------
        else {
            roadBuilder.create(level, level.getMapPart(29), false, 0.2f, ratioY, x, y);
        }
        // The builder's results are copied into fields before items are placed, because
        // createItems indexes vector.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Frees this build's meshes and body, then advances count and ratioY so the next create builds
     * the next layout. It must follow a create call, because the meshes and body are only set
     * there. Item positions are not changed here.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
        count++;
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
     * The end of the road is the last point of vector, so this only works after create has run.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
