/*
 * Builds one repeating stretch of the level-one road and places items along it, choosing a terrain
 * map and an item layout by how many times the stretch has been built. create asks the shared
 * RoadBuilder for a body and two meshes from a map part and keeps the sampled surface points in
 * vector. It then runs createItems, which positions coins, mills, hay and other items at fixed
 * indices of those points. destroy frees the meshes and body and advances count and ratioY, so the
 * next create produces the next layout. Calls are meant to alternate create then destroy, and the
 * getters read the state left by the last create.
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

public class RoadPart10 {
    /**
     * Body of the current stretch; set by create and set to null by destroy, so it is null before
     * the first create and between a destroy and the next create.
     */
    private Body roadBody;
    private Mesh groundMesh, surfaceMesh;
    /**
     * Surface points of the current stretch as returned by the builder; null until the first
     * create. Every item position and the end point are read from it by index.
     */
    private Vector2[] vector;

    /**
     * Passed to RoadBuilder.create unchanged; starts at 0.725 and grows by 0.25 on each destroy,
     * so the first four builds use 0.725, 0.975, 1.225 and 1.475.
     */
    private float ratioY = 0.725f;
    /**
     * Number of the current build, starting at 1 and only increased by destroy; it selects both
     * the map part and the item layout, and create and createItems use the same four-way test so
     * the layout matches the terrain.
     */
    private int count = 1;

    /**
     * Used only by destroy to remove the road body from the physics world.
     */
    private World world;

    /**
     * Obtained from the level and shared, so its getters reflect whatever it built last; create
     * reads them straight after its own build call.
     */
    private RoadBuilder roadBuilder;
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
     * The level's getters are read only here, so every later build places items through these same
     * cached references, and later changes to what the level returns are not seen.
     */
    public RoadPart10(Level_01 level) {
        this.world = level.getWorld();

        this.roadBuilder = level.getRoadBuilder();
        coin = level.getCoin();
        box = level.getBox();
        mill = level.getMill();
        millBig = level.getMillBig();
        house1 = level.getHouse1();
        house2 = level.getHouse2();
        house3 = level.getHouse3();
        birch1 = level.getBirch1();
        birch2 = level.getBirch2();
        cart1 = level.getCart1();
        cart2 = level.getCart2();
        board1 = level.getBoard1();
        board2 = level.getBoard2();
        board3 = level.getBoard3();
        tree1 = level.getTree1();
        tree2 = level.getTree2();
        hay = level.getHay();
        bag = level.getBag();
        limiterLeft = level.getLimiterLeft();
        limiterRight = level.getLimiterRight();
    }

    /**
     * Places items at fixed sample indices of vector and must run after create has refreshed it.
     * The largest index differs per branch (918, 930, 850 and 740), so the point array for the
     * chosen map part must be longer than that, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private void createItems() {
        // Branch order mirrors create: count 1, count 2, odd counts from 3, and the final else for
        // even counts from 4.
        if (count == 1) {

            //coins
            coin.setPosition(vector[60].x, vector[60].y);
            // Coins follow the road at every tenth sample, here seven points from index 60 to 120,
            // each taking that sample's exact x and y.
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);

            // The third argument differs between layouts (2 here, 4 for millBig in the second
            // layout) and is passed through unchanged.
            mill.setPosition(vector[200].x, vector[200].y, 2);

            birch2.setPosition(vector[300].x, vector[300].y);

            //bags
            bag.setPosition(vector[380].x, vector[380].y);
            // Each extra bag is raised by one more bag height, so with height h the column
            // occupies y, y+h, up to y+4h above sample 380.
            bag.setPosition(vector[380].x, vector[380].y + bag.getHeight());
            bag.setPosition(vector[380].x, vector[380].y + bag.getHeight() * 2);
            bag.setPosition(vector[380].x, vector[380].y + bag.getHeight() * 3);
            bag.setPosition(vector[380].x, vector[380].y + bag.getHeight() * 4);

            // A second column of five, one unit to the right; the final bag at x+0.5 and y+5h sits
            // centred across the tops of both columns.
            bag.setPosition(vector[380].x + 1, vector[380].y);
            bag.setPosition(vector[380].x + 1, vector[380].y + bag.getHeight());
            bag.setPosition(vector[380].x + 1, vector[380].y + bag.getHeight() * 2);
            bag.setPosition(vector[380].x + 1, vector[380].y + bag.getHeight() * 3);
            bag.setPosition(vector[380].x + 1, vector[380].y + bag.getHeight() * 4);
            bag.setPosition(vector[380].x + 0.5f, vector[380].y + bag.getHeight() * 5);

            millBig.setPosition(vector[575].x, vector[575].y, 2);

            //coins
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);

            house1.setPosition(vector[795].x, vector[795].y);

            //coins
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);

            // Index 918 is the highest used in this layout.
            hay.setPosition(vector[918].x, vector[918].y, 2);

        } else if (count == 2) {

            //coins
            coin.setPosition(vector[60].x, vector[60].y);
            // This layout places nine coins, from index 60 to 140.
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);

            birch2.setPosition(vector[235].x, vector[235].y);

            // The cart's height is read on the next lines to lift the hay onto it.
            cart2.setPosition(vector[190].x, vector[190].y);

            // Five hay items at 1.5-unit steps along x, from the sample's x to x+6, all at
            // cart-top height rather than following the road.
            hay.setPosition(vector[190].x, vector[190].y + cart2.getHeight(), 0.75f);
            hay.setPosition(vector[190].x + 1.5f, vector[190].y + cart2.getHeight(), 0.75f);
            hay.setPosition(vector[190].x + 3f, vector[190].y + cart2.getHeight(), 0.75f);
            hay.setPosition(vector[190].x + 4.5f, vector[190].y + cart2.getHeight(), 0.75f);
            hay.setPosition(vector[190].x + 6f, vector[190].y + cart2.getHeight(), 0.75f);

            //coins
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);

            millBig.setPosition(vector[434].x, vector[434].y, 4);

            //bags
            bag.setPosition(vector[527].x, vector[527].y);
            // Three columns of five bags stand at samples 527, 532 and 537; each column takes its
            // own sample, so its base follows the road height there.
            bag.setPosition(vector[527].x, vector[527].y + bag.getHeight());
            bag.setPosition(vector[527].x, vector[527].y + bag.getHeight() * 2);
            bag.setPosition(vector[527].x, vector[527].y + bag.getHeight() * 3);
            bag.setPosition(vector[527].x, vector[527].y + bag.getHeight() * 4);

            bag.setPosition(vector[532].x, vector[532].y);
            bag.setPosition(vector[532].x, vector[532].y + bag.getHeight());
            bag.setPosition(vector[532].x, vector[532].y + bag.getHeight() * 2);
            bag.setPosition(vector[532].x, vector[532].y + bag.getHeight() * 3);
            bag.setPosition(vector[532].x, vector[532].y + bag.getHeight() * 4);

            bag.setPosition(vector[537].x, vector[537].y);
            bag.setPosition(vector[537].x, vector[537].y + bag.getHeight());
            bag.setPosition(vector[537].x, vector[537].y + bag.getHeight() * 2);
            bag.setPosition(vector[537].x, vector[537].y + bag.getHeight() * 3);
            bag.setPosition(vector[537].x, vector[537].y + bag.getHeight() * 4);

            mill.setPosition(vector[700].x, vector[700].y, 2);

            //coins
            coin.setPosition(vector[850].x, vector[850].y);
            // Index 930 here is the largest used by any layout.
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);

        } else if (count > 2 && count % 2 != 0) {

            // Odd counts from 3 reuse map part 30 with the builder's flag set to true; this layout
            // begins with a birch near the start of the stretch.
            birch2.setPosition(vector[10].x, vector[10].y);

            //coins
            coin.setPosition(vector[60].x, vector[60].y);
            // Ten coins from 60 to 150, one more than the second layout.
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);

            //hay
            hay.setPosition(vector[245].x, vector[245].y, 1.5f);
            // Six hay items every 15 samples, from 245 to 320, each at the road surface point.
            hay.setPosition(vector[260].x, vector[260].y, 1.5f);
            hay.setPosition(vector[275].x, vector[275].y, 1.5f);
            hay.setPosition(vector[290].x, vector[290].y, 1.5f);
            hay.setPosition(vector[305].x, vector[305].y, 1.5f);
            hay.setPosition(vector[320].x, vector[320].y, 1.5f);

            //coins
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);

            tree2.setPosition(vector[502].x, vector[502].y);

            //coins
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);

            //hay
            hay.setPosition(vector[780].x, vector[780].y, 1f);
            hay.setPosition(vector[790].x, vector[790].y, 1f);
            hay.setPosition(vector[800].x, vector[800].y, 1f);
            hay.setPosition(vector[810].x, vector[810].y, 1f);
            hay.setPosition(vector[820].x, vector[820].y, 1f);
            hay.setPosition(vector[830].x, vector[830].y, 1f);

            // Last item of this layout, at index 850.
            tree1.setPosition(vector[850].x, vector[850].y);

        } else {


            // Even counts from 4 use the same map part 30 but with the flag false; index 0 puts
            // this birch at the first sample.
            birch2.setPosition(vector[0].x, vector[0].y);

            //coins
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

            //hay
            hay.setPosition(vector[150].x, vector[150].y, 1);
            hay.setPosition(vector[160].x, vector[160].y, 1);
            hay.setPosition(vector[170].x, vector[170].y, 1);
            hay.setPosition(vector[180].x, vector[180].y, 1);
            hay.setPosition(vector[190].x, vector[190].y, 1);
            hay.setPosition(vector[200].x, vector[200].y, 1);

            tree1.setPosition(vector[220].x, vector[220].y);

            //coins
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);

            //hay
            hay.setPosition(vector[485].x, vector[485].y, 1.5f);
            // With the line above, four hay items every 15 samples from 485 to 530.
            hay.setPosition(vector[500].x, vector[500].y, 1.5f);
            hay.setPosition(vector[515].x, vector[515].y, 1.5f);
            hay.setPosition(vector[530].x, vector[530].y, 1.5f);

            //coins
            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);

            tree2.setPosition(vector[690].x, vector[690].y);

            // Index 740 is the highest used in this layout.
            house1.setPosition(vector[740].x, vector[740].y);
        }
    }

    /**
     * Builds the next stretch from the start point ffX, ffY and returns its body. It must run
     * before the getters and destroy; without a destroy in between, count stays the same and the
     * previous body and meshes are no longer referenced here.
     */
    public Body create(Level_01 level, float ffX, float ffY) {
        // For example count 5 is odd and above 2, so it takes map part 30 with true, while count 4
        // falls to the else and takes part 30 with false; 0.2f is passed the same in every case.
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(10), true, 0.2f, ratioY, ffX, ffY);

        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(20), true, 0.2f, ratioY, ffX, ffY);

        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(30), true, 0.2f, ratioY, ffX, ffY);

        } else {
            roadBuilder.create(level, level.getMapPart(30), false, 0.2f, ratioY, ffX, ffY);
        }

        // The point array is read only after the builder call, since it describes the stretch just
        // built, and createItems depends on it.
        vector = roadBuilder.getVector();

        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Items are placed last, once vector holds the new points.
        createItems();

        return roadBody;
    }

    /**
     * Releases the current stretch and prepares the next one; it must follow a create, since the
     * meshes and body it frees are set there.
     */
    public void destroy() {
        // Meshes hold native graphics resources, so they are disposed explicitly rather than left
        // to garbage collection.
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Cleared so getRoadBody returns null until the next create.
        roadBody = null;

        // Advancing count after freeing the old stretch selects the next layout; for example after
        // the second destroy count is 3 and ratioY is 1.225.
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
     * The last surface point marks where this stretch ends, so a caller can start the next piece
     * there; vector is null until the first create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Same last point as getEndPointX, giving its height.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
