/*
 * Builds one stretch of road for level 01 and places scenery, coins and obstacles along it. create
 * passes a map part and settings to the level's shared RoadBuilder, copies the builder's points,
 * body and meshes into this object, then calls createItems to position items at chosen indices of
 * the point array. destroy frees the meshes and the physics body, then advances count and ratioY
 * so the next create builds a different variant. Calls are meant to alternate: create, then
 * destroy, then create again. Item objects are fetched once from the level and reused for every
 * placement.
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

public class RoadPart1 {
    /**
     * Passed as the ratioY argument to every RoadBuilder.create call. It starts at 0.25 and
     * destroy adds 0.25 each time, so the first build uses 0.25, the second 0.5 and the third
     * 0.75.
     */
    private float ratioY = 0.25f;
    /**
     * One-based number of the segment being built. Only destroy changes it, so it never drops
     * below 1. create and createItems test it with identical branches, which keeps the map part
     * and the item layout in step.
     */
    private int count = 1;
    private World world;
    private RoadBuilder roadBuilder;
    /**
     * Road points copied from the builder on each create. createItems reads indices up to 950, so
     * every map part used must yield at least 951 points. The getEndPoint methods read the last
     * element.
     */
    private Vector2[] vector;
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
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
     * Only caches the world, the builder and the item objects from the level. Nothing is built
     * here, so vector and roadBody stay null until create runs, and the getters return null or
     * throw before then.
     */
    public RoadPart1(Level_01 level) {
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

    /**
     * Must run after create has filled vector, because every placement reads a point from it. Each
     * setPosition call passes the x and y of one road point, sometimes with an offset. What a
     * repeated call on the same item object does is decided by that item's class.
     */
    private void createItems() {
        // First segment, built from map part 1.
        if (count == 1) {
            birch1.setPosition(vector[70].x, vector[70].y);

            coin.setPosition(vector[135].x, vector[135].y);
            coin.setPosition(vector[145].x, vector[145].y);
            coin.setPosition(vector[155].x, vector[155].y);
            coin.setPosition(vector[165].x, vector[165].y);
            coin.setPosition(vector[175].x, vector[175].y);

            box.setPosition(vector[225].x, vector[225].y);

            // Two boxes sit at points 447 and 451, and a third sits at point 449 one box height
            // higher, which forms a small pyramid. All three use the y of point 447, so they share
            // one base line even if the road height differs between those points.
            box.setPosition(vector[447].x, vector[447].y);
            box.setPosition(vector[451].x, vector[447].y);
            box.setPosition(vector[449].x, vector[447].y + box.getHeight());

            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);

            // A column of five boxes at point 777. Each box is raised by one more box height than
            // the last, so the fifth sits at y + 4 × height.
            box.setPosition(vector[777].x, vector[777].y);
            box.setPosition(vector[777].x, vector[777].y + box.getHeight());
            box.setPosition(vector[777].x, vector[777].y + box.getHeight() * 2);
            box.setPosition(vector[777].x, vector[777].y + box.getHeight() * 3);
            box.setPosition(vector[777].x, vector[777].y + box.getHeight() * 4);

            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
        }
        else if (count == 2) {
            birch1.setPosition(vector[0].x, vector[0].y);

            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);

            // The mill's third argument differs between placements here: 4.0, 5.0 and 6.0.
            mill.setPosition(vector[182].x, vector[182].y, 4.0f);
            mill.setPosition(vector[422].x, vector[422].y, 5.0f);

            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);

            // Two side-by-side columns of six bags at point 610. The second column is shifted 1
            // unit to the right in x but keeps the same base y, so the ground under it is not
            // sampled again.
            bag.setPosition(vector[610].x, vector[610].y);
            bag.setPosition(vector[610].x, vector[610].y + bag.getHeight());
            bag.setPosition(vector[610].x, vector[610].y + bag.getHeight() * 2);
            bag.setPosition(vector[610].x, vector[610].y + bag.getHeight() * 3);
            bag.setPosition(vector[610].x, vector[610].y + bag.getHeight() * 4);
            bag.setPosition(vector[610].x, vector[610].y + bag.getHeight() * 5);

            bag.setPosition(vector[610].x + 1, vector[610].y);
            bag.setPosition(vector[610].x + 1, vector[610].y + bag.getHeight());
            bag.setPosition(vector[610].x + 1, vector[610].y + bag.getHeight() * 2);
            bag.setPosition(vector[610].x + 1, vector[610].y + bag.getHeight() * 3);
            bag.setPosition(vector[610].x + 1, vector[610].y + bag.getHeight() * 4);
            bag.setPosition(vector[610].x + 1, vector[610].y + bag.getHeight() * 5);

            mill.setPosition(vector[810].x, vector[810].y, 6.0f);

            coin.setPosition(vector[835].x, vector[835].y);
            coin.setPosition(vector[845].x, vector[845].y);
            coin.setPosition(vector[855].x, vector[855].y);
            coin.setPosition(vector[865].x, vector[865].y);
            coin.setPosition(vector[875].x, vector[875].y);
            coin.setPosition(vector[885].x, vector[885].y);
            coin.setPosition(vector[895].x, vector[895].y);
        }
        else if (count > 2 && count % 2 != 0) {
            birch1.setPosition(vector[10].x, vector[10].y);

            mill.setPosition(vector[112].x, vector[112].y, 4.0f);

            // Two interleaved columns of six bags at points 206 and 211. Unlike the pair at 610,
            // each column takes its base y from its own road point.
            bag.setPosition(vector[206].x, vector[206].y);
            bag.setPosition(vector[211].x, vector[211].y);
            bag.setPosition(vector[206].x, vector[206].y + bag.getHeight());
            bag.setPosition(vector[211].x, vector[211].y + bag.getHeight());
            bag.setPosition(vector[206].x, vector[206].y + bag.getHeight() * 2);
            bag.setPosition(vector[211].x, vector[211].y + bag.getHeight() * 2);
            bag.setPosition(vector[206].x, vector[206].y + bag.getHeight() * 3);
            bag.setPosition(vector[211].x, vector[211].y + bag.getHeight() * 3);
            bag.setPosition(vector[206].x, vector[206].y + bag.getHeight() * 4);
            bag.setPosition(vector[211].x, vector[211].y + bag.getHeight() * 4);
            bag.setPosition(vector[206].x, vector[206].y + bag.getHeight() * 5);
            bag.setPosition(vector[211].x, vector[211].y + bag.getHeight() * 5);

            millBig.setPosition(vector[328].x, vector[328].y, 7.0f);

            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);

            mill.setPosition(vector[545].x, vector[545].y, 4.0f);

            // A column of seven bags: the top bag at multiplier 6 sits six bag heights above point
            // 617.
            bag.setPosition(vector[617].x, vector[617].y);
            bag.setPosition(vector[617].x, vector[617].y + bag.getHeight());
            bag.setPosition(vector[617].x, vector[617].y + bag.getHeight() * 2);
            bag.setPosition(vector[617].x, vector[617].y + bag.getHeight() * 3);
            bag.setPosition(vector[617].x, vector[617].y + bag.getHeight() * 4);
            bag.setPosition(vector[617].x, vector[617].y + bag.getHeight() * 5);
            bag.setPosition(vector[617].x, vector[617].y + bag.getHeight() * 6);

            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);

            millBig.setPosition(vector[822].x, vector[822].y, 8.0f);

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
        }
        else {
            birch1.setPosition(vector[10].x, vector[10].y);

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

            millBig.setPosition(vector[178].x, vector[178].y, 8.0f);

            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);

            bag.setPosition(vector[383].x, vector[383].y);
            bag.setPosition(vector[383].x, vector[383].y + bag.getHeight());
            bag.setPosition(vector[383].x, vector[383].y + bag.getHeight() * 2);
            bag.setPosition(vector[383].x, vector[383].y + bag.getHeight() * 3);
            bag.setPosition(vector[383].x, vector[383].y + bag.getHeight() * 4);
            bag.setPosition(vector[383].x, vector[383].y + bag.getHeight() * 5);
            bag.setPosition(vector[383].x, vector[383].y + bag.getHeight() * 6);

            mill.setPosition(vector[455].x, vector[455].y, 4.0f);

            coin.setPosition(vector[540].x, vector[540].y);
            coin.setPosition(vector[550].x, vector[550].y);
            coin.setPosition(vector[560].x, vector[560].y);
            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);

            millBig.setPosition(vector[672].x, vector[672].y, 7.0f);

            // The same interleaved two-column stack of six bags as in the odd branch, placed at
            // points 789 and 794.
            bag.setPosition(vector[789].x, vector[789].y);
            bag.setPosition(vector[794].x, vector[794].y);
            bag.setPosition(vector[789].x, vector[789].y + bag.getHeight());
            bag.setPosition(vector[794].x, vector[794].y + bag.getHeight());
            bag.setPosition(vector[789].x, vector[789].y + bag.getHeight() * 2);
            bag.setPosition(vector[794].x, vector[794].y + bag.getHeight() * 2);
            bag.setPosition(vector[789].x, vector[789].y + bag.getHeight() * 3);
            bag.setPosition(vector[794].x, vector[794].y + bag.getHeight() * 3);
            bag.setPosition(vector[789].x, vector[789].y + bag.getHeight() * 4);
            bag.setPosition(vector[794].x, vector[794].y + bag.getHeight() * 4);
            bag.setPosition(vector[789].x, vector[789].y + bag.getHeight() * 5);
            bag.setPosition(vector[794].x, vector[794].y + bag.getHeight() * 5);

            mill.setPosition(vector[888].x, vector[888].y, 4.0f);
        }
    }

    /**
     * Chooses the map part and the boolean flag from count, builds with a fixed 0.2 argument and
     * the current ratioY, then reads the results back. The x and y values are passed through to
     * the builder unchanged. Returns the physics body of the new road.
     */
    public Body create(Level_01 level, float x, float y) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(1), true, 0.2f, ratioY, x, y);
        }
        else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(11), true, 0.2f, ratioY, x, y);
        }
        else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(21), true, 0.2f, ratioY, x, y);
        }
        else {
            roadBuilder.create(level, level.getMapPart(21), false, 0.2f, ratioY, x, y);
        }

        // The results are copied right after the build and before createItems, because createItems
        // reads vector. The copies also let destroy and the getters act on this segment's own
        // objects.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        createItems();

        return roadBody;
    }

    /**
     * Expects a create since the last destroy, because it disposes the meshes and removes roadBody
     * from the world. It does not clear vector, so getEndPointX and getEndPointY still return the
     * last built road's end after destroy.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Clearing the field makes getRoadBody return null until the next create.
        roadBody = null;

        // Advancing here means the next create builds the following variant. For example, after
        // two destroys count is 3 and ratioY is 0.75, so map part 21 is built with the flag set to
        // true.
        count++;
        ratioY += 0.25f;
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
     * Returns the x of the road's last point, taken from the points of the most recent create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }
    
    /**
     * Returns the y of the same last point that getEndPointX uses.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
    
}
