/*
 * Builds one recurring stretch of road for the first level and places scenery and pickups on it.
 * create asks the shared RoadBuilder to generate terrain from a map part chosen by a pass counter.
 * It then copies out the resulting point array, physics body and two meshes, and positions items
 * at fixed indices of that point array. destroy frees the meshes and the body and advances the
 * counter and vertical ratio, so the next create yields the next variant. Calls are expected to
 * alternate create then destroy, and the getters only return useful data once create has run.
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

public class RoadPart8 {

    /**
     * Body produced by the last create; destroy removes it from the world and sets this to null.
     */
    private Body roadBody;
    /**
     * Mesh taken from the RoadBuilder after each create; destroy disposes it, so it must not be
     * drawn after that.
     */
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Road outline points from the RoadBuilder; item placement and the end-point getters index
     * into this array, and it stays null until the first create.
     */
    private Vector2[] vector;
    /**
     * Passed to the RoadBuilder on every create and raised by 0.25 on each destroy, so the second
     * pass uses 0.925 and the third uses 1.175.
     */
    private float ratioY = 0.675f;
    /**
     * Counts how many times this part has been built, starting at 1; both create and createItems
     * branch on it to choose the layout.
     */
    private int count = 1;

    /**
     * Used only in destroy to remove the road body.
     */
    private World world;
    private RoadBuilder roadBuilder;

    /**
     * Item references are fetched once in the constructor, so every later pass calls the same
     * references.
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
     * Only caches the world, the road builder and the item objects from the level; no terrain
     * exists until create is called.
     */
    public RoadPart8(Level_01 level) {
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
     * Places the decorations for the current pass by reading positions from vector, so it runs
     * only after create has filled that array. Each branch reads fixed indices, so the point array
     * must be long enough: the largest index read is 862 in pass 1, 940 in pass 2, 825 in odd
     * passes and 858 in even ones.
     */
    private void createItems() {
        // The branches match those in create, so items line up with the terrain that was just
        // built for the same count.
        if (count == 1) {

            // Unlike the other calls here, hay.setPosition takes a third argument; this pass
            // passes 1.5f.
            hay.setPosition(vector[120].x, vector[120].y, 1.5f);

            // Coin positions follow the road surface every 10 points, here from 210 to 260.
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);

            // The cart and the bags stacked on it share the anchor point 370, so moving this
            // anchor moves the whole group.
            cart2.setPosition(vector[370].x, vector[370].y);
            // The bag positions form a pyramid on top of the cart. The rows hold 6, 5, 4, 3, 2 and
            // 1 positions, 21 in all. Each row starts half a unit further right and sits one bag
            // height higher than the row below.
            bag.setPosition(vector[370].x, vector[370].y + cart2.getHeight());
            bag.setPosition(vector[370].x + 1, vector[370].y + cart2.getHeight());
            bag.setPosition(vector[370].x + 2, vector[370].y + cart2.getHeight());
            bag.setPosition(vector[370].x + 3, vector[370].y + cart2.getHeight());
            bag.setPosition(vector[370].x + 4, vector[370].y + cart2.getHeight());
            bag.setPosition(vector[370].x + 5, vector[370].y + cart2.getHeight());

            // Second row, offset by 0.5 so each position sits between two below it.
            bag.setPosition(vector[370].x + 0.5f, vector[370].y + cart2.getHeight() + (bag.getHeight()));
            bag.setPosition(vector[370].x + 1.5f, vector[370].y + cart2.getHeight() + (bag.getHeight()));
            bag.setPosition(vector[370].x + 2.5f, vector[370].y + cart2.getHeight() + (bag.getHeight()));
            bag.setPosition(vector[370].x + 3.5f, vector[370].y + cart2.getHeight() + (bag.getHeight()));
            bag.setPosition(vector[370].x + 4.5f, vector[370].y + cart2.getHeight() + (bag.getHeight()));

            bag.setPosition(vector[370].x + 1, vector[370].y + cart2.getHeight() + (bag.getHeight() * 2));
            bag.setPosition(vector[370].x + 2, vector[370].y + cart2.getHeight() + (bag.getHeight() * 2));
            bag.setPosition(vector[370].x + 3, vector[370].y + cart2.getHeight() + (bag.getHeight() * 2));
            bag.setPosition(vector[370].x + 4, vector[370].y + cart2.getHeight() + (bag.getHeight() * 2));

            bag.setPosition(vector[370].x + 1.5f, vector[370].y + cart2.getHeight() + (bag.getHeight() * 3));
            bag.setPosition(vector[370].x + 2.5f, vector[370].y + cart2.getHeight() + (bag.getHeight() * 3));
            bag.setPosition(vector[370].x + 3.5f, vector[370].y + cart2.getHeight() + (bag.getHeight() * 3));

            bag.setPosition(vector[370].x + 2, vector[370].y + cart2.getHeight() + (bag.getHeight() * 4));
            bag.setPosition(vector[370].x + 3, vector[370].y + cart2.getHeight() + (bag.getHeight() * 4));

            // Single top position at row 5, at x + 2.5, which is the centre of the bottom row's 0
            // to 5 span.
            bag.setPosition(vector[370].x + 2.5f, vector[370].y + cart2.getHeight() + (bag.getHeight() * 5));

            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);
            coin.setPosition(vector[550].x, vector[550].y);

            tree1.setPosition(vector[627].x, vector[627].y);

            birch2.setPosition(vector[700].x, vector[700].y);

            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);

            // Box pyramid of 3, 2 and 1 positions. The x values come from points 854, 858 and 862,
            // but every row uses vector[854].y as its base, so the stack stays level even where
            // the road slopes.
            box.setPosition(vector[854].x, vector[854].y);
            // Only x moves to point 858; y stays at point 854's height.
            box.setPosition(vector[858].x, vector[854].y);
            box.setPosition(vector[862].x, vector[854].y);

            // The second row uses the midpoints 856 and 860 and is raised by one box height.
            box.setPosition(vector[856].x, vector[854].y + box.getHeight());
            box.setPosition(vector[860].x, vector[854].y + box.getHeight());

            box.setPosition(vector[858].x, vector[854].y + (box.getHeight() * 2));

        } else if (count == 2) {

            // Four hay positions 2 units apart, starting at point 10, each with 1 as the third
            // argument.
            hay.setPosition(vector[10].x, vector[10].y, 1);
            hay.setPosition(vector[10].x + 2, vector[10].y, 1);
            hay.setPosition(vector[10].x + 4, vector[10].y, 1);
            hay.setPosition(vector[10].x + 6, vector[10].y, 1);

            // Coin rows in this pass run over nine points, 180 to 260, instead of six.
            birch2.setPosition(vector[162].x, vector[162].y);

            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);


            // Tower at point 337 with four boxes across the bottom at x offsets of -1.2, -0.4, 0.4
            // and 1.2, spaced 0.8 apart. Board3 layers are at +0.8, +1.7, +2.6 and +3.5, each 0.9
            // above the last. Each level then carries boxes at the outer offsets 0.1 above its
            // board.
            box.setPosition(vector[337].x - 1.2f, vector[337].y);
            box.setPosition(vector[337].x - 0.4f, vector[337].y);
            box.setPosition(vector[337].x + 0.4f, vector[337].y);
            box.setPosition(vector[337].x + 1.2f, vector[337].y);
            // Board centred on the anchor, sitting on top of the bottom row of boxes.
            board3.setPosition(vector[337].x, vector[337].y + 0.8f);
            box.setPosition(vector[337].x - 1.2f, vector[337].y + 0.9f);
            box.setPosition(vector[337].x + 1.2f, vector[337].y + 0.9f);
            board3.setPosition(vector[337].x, vector[337].y + 1.7f);
            box.setPosition(vector[337].x - 1.2f, vector[337].y + 1.8f);
            box.setPosition(vector[337].x + 1.2f, vector[337].y + 1.8f);
            board3.setPosition(vector[337].x, vector[337].y + 2.6f);
            box.setPosition(vector[337].x - 1.2f, vector[337].y + 2.7f);
            box.setPosition(vector[337].x + 1.2f, vector[337].y + 2.7f);
            // At the top board the row widens back to four boxes, matching the bottom row.
            board3.setPosition(vector[337].x, vector[337].y + 3.5f);
            box.setPosition(vector[337].x - 1.2f, vector[337].y + 3.6f);
            box.setPosition(vector[337].x - 0.4f, vector[337].y + 3.6f);
            box.setPosition(vector[337].x + 0.4f, vector[337].y + 3.6f);
            box.setPosition(vector[337].x + 1.2f, vector[337].y + 3.6f);

            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);

            // A single hay position with 2 as its third argument.
            hay.setPosition(vector[491].x, vector[491].y, 2);

            // 3 by 3 grid of box positions spaced 0.8 in both directions, all anchored to point
            // 772's x and y, so the grid does not follow the slope.
            box.setPosition(vector[772].x, vector[772].y);
            box.setPosition(vector[772].x + 0.8f, vector[772].y);
            box.setPosition(vector[772].x + 1.6f, vector[772].y);
            box.setPosition(vector[772].x, vector[772].y + 0.8f);
            box.setPosition(vector[772].x + 0.8f, vector[772].y + 0.8f);
            box.setPosition(vector[772].x + 1.6f, vector[772].y + 0.8f);
            box.setPosition(vector[772].x, vector[772].y + 1.6f);
            box.setPosition(vector[772].x + 0.8f, vector[772].y + 1.6f);
            box.setPosition(vector[772].x + 1.6f, vector[772].y + 1.6f);

            // Final coin run for this pass, nine points from 860 to 940; index 940 is the deepest
            // read in any branch.
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);

        } else if (count > 2 && count % 2 != 0) {

            // Both later variants start with a birch at the very first road point.
            birch2.setPosition(vector[0].x, vector[0].y);

            coin.setPosition(vector[20].x, vector[20].y);
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);

            // Mill positions take a third argument; this group passes 3, the next group 5 and the
            // last one 6.
            mill.setPosition(vector[142].x, vector[142].y, 3);
            mill.setPosition(vector[236].x, vector[236].y, 3);
            mill.setPosition(vector[313].x, vector[313].y, 3);

            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);

            mill.setPosition(vector[466].x, vector[466].y, 5);
            mill.setPosition(vector[517].x, vector[517].y, 5);
            mill.setPosition(vector[574].x, vector[574].y, 5);
            mill.setPosition(vector[637].x, vector[637].y, 5);

            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);

            mill.setPosition(vector[825].x, vector[825].y, 6);

        } else {

            // Even passes from 4 on. The mill values run 6, then 5, then 3, the reverse of the
            // odd-pass order.
            birch2.setPosition(vector[0].x, vector[0].y);

            mill.setPosition(vector[175].x, vector[175].y, 6);

            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);

            mill.setPosition(vector[363].x, vector[363].y, 5);
            mill.setPosition(vector[426].x, vector[426].y, 5);
            mill.setPosition(vector[483].x, vector[483].y, 5);
            mill.setPosition(vector[534].x, vector[534].y, 5);

            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);

            // Three mills with 3 as the third argument, at points 687, 764 and 858.
            mill.setPosition(vector[687].x, vector[687].y, 3);
            mill.setPosition(vector[764].x, vector[764].y, 3);
            mill.setPosition(vector[858].x, vector[858].y, 3);

            // These coin positions repeat the 20 to 100 run used in odd passes, although they come
            // last in the branch.
            coin.setPosition(vector[20].x, vector[20].y);
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
        }
    }

    /**
     * Builds the terrain for the current pass, then copies its outputs and places items. width and
     * height are passed straight to the RoadBuilder. The returned body is the same one later
     * removed by destroy.
     */
    public Body create(Level_01 level, float width, float height) {
        // Pass 1 uses map part 8 and pass 2 uses 18. Every later pass uses 28, with the boolean
        // argument true for odd counts and false for even ones, so pass 3 gets true and pass 4
        // gets false.
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(8), true, 0.2f, ratioY, width, height);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(18), true, 0.2f, ratioY, width, height);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(28), true, 0.2f, ratioY, width, height);
        } else {
            roadBuilder.create(level, level.getMapPart(28), false, 0.2f, ratioY, width, height);
        }

        // Outputs are read back from the shared RoadBuilder right after its create call, before
        // anything else can rebuild it and replace them.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Must come after vector is assigned, because item placement indexes into it.
        createItems();

        return roadBody;
    }

    /**
     * Tears down what create made and prepares the next variant. It must follow a create, since it
     * disposes the meshes and removes roadBody from the world.
     */
    public void destroy() {
        // Meshes are disposed here because this part took them from the RoadBuilder and they are
        // not reused by the next create.
        groundMesh.dispose();
        surfaceMesh.dispose();
        // The body is removed from the physics world before the reference is cleared, so
        // getRoadBody returns null until the next create.
        world.destroyBody(roadBody);
        roadBody = null;
        // Advancing the counter makes the next create and createItems pick the next branch, for
        // example 1 to 2, or odd to even.
        count++;
        // Each rebuild raises the ratio passed to the RoadBuilder by 0.25.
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
     * Reads the last road point, where the next segment can attach. It needs a prior create,
     * because vector is null before then.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of the same last point, which pairs with getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
