/*
 * Builds one stretch of road for the first level, lays out its scenery and pickups, and later
 * tears the stretch down so it can be built again as a different variant. create asks the level's
 * RoadBuilder to build terrain from a map part chosen by the build counter. It keeps the point
 * array, body and meshes the builder produced, then places items at fixed indices of that point
 * array. destroy releases the meshes and the physics body, then advances count and raises ratioY,
 * so the next create builds the next variant. create must run before destroy or any getter,
 * because until then the road fields are null.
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

public class RoadPart7 {
    /**
     * Used only by destroy, to remove the road body from the physics world.
     */
    private World world;

    private RoadBuilder roadBuilder;
    private Mesh groundMesh, surfaceMesh;
    /**
     * Points of the built road surface as returned by the builder. Item placement and the
     * end-point getters index into it, so it stays null until the first create.
     */
    private Vector2[] vector;
    private Body roadBody;

    /**
     * Item objects taken from the level in the constructor. This class only calls setPosition on
     * them; every layout below reuses these same references.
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
     * Passed to the builder on every create and raised by 0.25 on every destroy, so builds 1, 2, 3
     * and 4 receive 0.65, 0.9, 1.15 and 1.4.
     */
    private float ratioY = 0.65f;
    /**
     * One-based number of the current build, read by both create and createItems to pick the same
     * variant. It starts at 1 and only destroy changes it, by adding one.
     */
    private int count = 1;

    /**
     * Only gathers references from the level and builds nothing. The road fields therefore stay
     * null until create is called.
     */
    public RoadPart7(Level_01 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();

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

    // Places the items along the road; the layout depends on how many times this part has been built.
    private void createItems() {
        // The branches map count to layouts: 1 and 2 each have their own layout, odd counts from 3
        // use one shared layout, and even counts from 4 fall to the last branch. Each branch reads
        // fixed indices, so the array must hold more points than the largest index used.
        if(count == 1) {
            // Coins sit on the road points themselves, one every ten indices, giving a run of six
            // from index 80 to 130.
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            // === bag
            bag.setPosition(vector[171].x, vector[171].y);
            // Each bag in a column is raised by one more bag height than the last. For example,
            // the multiplier 2 gives y = vector[171].y + 2 * bag.getHeight(). The five calls here
            // and the five at index 176 form two columns five bags high.
            bag.setPosition(vector[171].x, vector[171].y + bag.getHeight());
            bag.setPosition(vector[171].x, vector[171].y + bag.getHeight() * 2);
            bag.setPosition(vector[171].x, vector[171].y + bag.getHeight() * 3);
            bag.setPosition(vector[171].x, vector[171].y + bag.getHeight() * 4);
            bag.setPosition(vector[176].x, vector[176].y);
            bag.setPosition(vector[176].x, vector[176].y + bag.getHeight());
            bag.setPosition(vector[176].x, vector[176].y + bag.getHeight() * 2);
            bag.setPosition(vector[176].x, vector[176].y + bag.getHeight() * 3);
            bag.setPosition(vector[176].x, vector[176].y + bag.getHeight() * 4);
            // === homes
            mill.setPosition(vector[270].x, vector[270].y, 2);
            birch1.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            // === board
            board3.setPosition(vector[480].x, vector[480].y);
            board3.setPosition(vector[480].x, vector[480].y + board3.getHeight());
            board3.setPosition(vector[480].x, vector[480].y + board3.getHeight() * 2);
            board3.setPosition(vector[480].x, vector[480].y + board3.getHeight() * 3);
            // The board2 calls continue the same column with multipliers 4 to 9 of board3's
            // height, so the column reaches ten steps in total.
            board2.setPosition(vector[480].x, vector[480].y + board3.getHeight() * 4);
            board2.setPosition(vector[480].x, vector[480].y + board3.getHeight() * 5);
            board2.setPosition(vector[480].x, vector[480].y + board3.getHeight() * 6);
            board2.setPosition(vector[480].x, vector[480].y + board3.getHeight() * 7);
            board2.setPosition(vector[480].x, vector[480].y + board3.getHeight() * 8);
            board2.setPosition(vector[480].x, vector[480].y + board3.getHeight() * 9);
            // === box
            box.setPosition(vector[598].x, vector[598].y);
            box.setPosition(vector[602].x, vector[602].y);
            box.setPosition(vector[598].x, vector[598].y + box.getHeight());
            box.setPosition(vector[598].x, vector[598].y + box.getHeight() * 2);
            box.setPosition(vector[598].x, vector[598].y + box.getHeight() * 3);
            box.setPosition(vector[602].x, vector[602].y + box.getHeight());
            box.setPosition(vector[602].x, vector[602].y + box.getHeight() * 2);
            box.setPosition(vector[602].x, vector[602].y + box.getHeight() * 3);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            // A single column of eight bags, multipliers 0 to 7, at index 793.
            bag.setPosition(vector[793].x, vector[793].y);
            bag.setPosition(vector[793].x, vector[793].y + bag.getHeight());
            bag.setPosition(vector[793].x, vector[793].y + bag.getHeight() * 2);
            bag.setPosition(vector[793].x, vector[793].y + bag.getHeight() * 3);
            bag.setPosition(vector[793].x, vector[793].y + bag.getHeight() * 4);
            bag.setPosition(vector[793].x, vector[793].y + bag.getHeight() * 5);
            bag.setPosition(vector[793].x, vector[793].y + bag.getHeight() * 6);
            bag.setPosition(vector[793].x, vector[793].y + bag.getHeight() * 7);
            // Index 878 is the largest read in this branch, so the road for the first build needs
            // at least 879 points.
            millBig.setPosition(vector[878].x, vector[878].y, 1);
        } else if(count == 2) {
            // The second-build layout reads up to index 915 (the last bag column), so its road
            // needs at least 916 points.
            birch1.setPosition(vector[60].x, vector[60].y);
            mill.setPosition(vector[137].x, vector[137].y, 3);
            mill.setPosition(vector[223].x, vector[223].y, 3);
            // Nine coins ten indices apart, from 250 to 330. The same spacing repeats at 470 to
            // 550 and at 740 to 820.
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            // Two five-high bag columns at indices 375 and 380. A seven-high column follows at 690
            // and an eight-high one at 915.
            bag.setPosition(vector[375].x, vector[375].y);
            bag.setPosition(vector[375].x, vector[375].y + bag.getHeight());
            bag.setPosition(vector[375].x, vector[375].y + bag.getHeight() * 2);
            bag.setPosition(vector[375].x, vector[375].y + bag.getHeight() * 3);
            bag.setPosition(vector[375].x, vector[375].y + bag.getHeight() * 4);
            bag.setPosition(vector[380].x, vector[380].y);
            bag.setPosition(vector[380].x, vector[380].y + bag.getHeight());
            bag.setPosition(vector[380].x, vector[380].y + bag.getHeight() * 2);
            bag.setPosition(vector[380].x, vector[380].y + bag.getHeight() * 3);
            bag.setPosition(vector[380].x, vector[380].y + bag.getHeight() * 4);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);
            coin.setPosition(vector[550].x, vector[550].y);
            millBig.setPosition(vector[585].x, vector[585].y, 5);
            bag.setPosition(vector[690].x, vector[690].y);
            bag.setPosition(vector[690].x, vector[690].y + bag.getHeight());
            bag.setPosition(vector[690].x, vector[690].y + bag.getHeight() * 2);
            bag.setPosition(vector[690].x, vector[690].y + bag.getHeight() * 3);
            bag.setPosition(vector[690].x, vector[690].y + bag.getHeight() * 4);
            bag.setPosition(vector[690].x, vector[690].y + bag.getHeight() * 5);
            bag.setPosition(vector[690].x, vector[690].y + bag.getHeight() * 6);
            // This call reads index 855 before the coin run at 740 to 820. Each call takes its own
            // point, so the layout does not rely on the indices rising.
            mill.setPosition(vector[855].x, vector[855].y, 4);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            bag.setPosition(vector[915].x, vector[915].y);
            bag.setPosition(vector[915].x, vector[915].y + bag.getHeight());
            bag.setPosition(vector[915].x, vector[915].y + bag.getHeight() * 2);
            bag.setPosition(vector[915].x, vector[915].y + bag.getHeight() * 3);
            bag.setPosition(vector[915].x, vector[915].y + bag.getHeight() * 4);
            bag.setPosition(vector[915].x, vector[915].y + bag.getHeight() * 5);
            bag.setPosition(vector[915].x, vector[915].y + bag.getHeight() * 6);
            bag.setPosition(vector[915].x, vector[915].y + bag.getHeight() * 7);
        } else if(count > 2 && count % 2 != 0) {
            birch1.setPosition(vector[28].x, vector[28].y);
            // Ten coins from 70 to 160. The same pattern of ten coins, ten indices apart, repeats
            // at 240 to 330 and at 550 to 640.
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            // Hay is placed with an extra integer argument of 2 here, as in the even-count branch.
            hay.setPosition(vector[210].x, vector[210].y, 2);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            tree2.setPosition(vector[360].x, vector[360].y);
            hay.setPosition(vector[486].x, vector[486].y, 2);
            coin.setPosition(vector[550].x, vector[550].y);
            coin.setPosition(vector[560].x, vector[560].y);
            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            tree1.setPosition(vector[754].x, vector[754].y);
        } else {
            // Index 0 is the first point of the road, so this birch stands at the very start of
            // the stretch.
            birch1.setPosition(vector[0].x, vector[0].y);
            tree1.setPosition(vector[241].x, vector[241].y);
            // Three runs of ten coins: 360 to 450, 670 to 760, and 840 to 930.
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            hay.setPosition(vector[514].x, vector[514].y, 2);
            tree2.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            hay.setPosition(vector[790].x, vector[790].y, 2);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
        }
    }

    /**
     * Builds the road at (x, y) through the level's builder, captures what the builder produced,
     * positions the items, and returns the road body. The variant is chosen from count, which only
     * destroy changes, so calling create twice without destroy builds the same variant again.
     */
    public Body create(Level_01 level, float x, float y) {
        if(count == 1) {
            // Build 1 uses map part 7 and build 2 uses map part 17. Every later build uses map
            // part 27.
            roadBuilder.create(level, level.getMapPart(7), true, 0.2f, ratioY, x, y);
        } else if(count == 2) {
            roadBuilder.create(level, level.getMapPart(17), true, 0.2f, ratioY, x, y);
        } else if(count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(27), true, 0.2f, ratioY, x, y);
        } else {
            // Even counts from 4 use the same map part as odd ones but pass false instead of true
            // as the flag. That flag and the item layout are the only differences between the two.
            roadBuilder.create(level, level.getMapPart(27), false, 0.2f, ratioY, x, y);
        }

        // These values are read from the builder right after this part's build. createItems
        // indexes vector, so this capture has to come first.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Placed after the capture so the layouts see this build's points and not those of an
        // earlier one.
        createItems();

        return roadBody;
    }

    /**
     * Undoes create and moves on to the next variant. Before the first create the meshes are null,
     * so calling this then throws a NullPointerException at the first dispose.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        // The body is removed from the world and the field is cleared, so getRoadBody returns null
        // until the next create.
        world.destroyBody(roadBody);
        roadBody = null;
        // Advanced only after teardown, so the next create and createItems pick the next variant.
        // For example, after the first destroy, count goes to 2 (map part 17) and ratioY goes from
        // 0.65 to 0.9.
        count += 1;
        ratioY = ratioY + 0.25f;
    }

    /**
     * Null before the first create and after each destroy.
     */
    public Body getRoadBody() {
        return roadBody;
    }

    /**
     * Returns the mesh captured from the builder during the last create. destroy disposes it but
     * does not clear the field.
     */
    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * Returns the x of the last road point. For a 931-point array that is vector[930]. The array
     * is still assigned after destroy, so this keeps returning the last build's end until the next
     * create replaces it.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Same last point as getEndPointX, giving its y coordinate.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
