/*
 * Builds one repeating stretch of road for the level and dresses it with props and coins. create
 * asks the shared RoadBuilder to generate terrain from a map part picked by the current pass
 * number. It then stores the resulting point array, physics body and two meshes in fields, and
 * places items at chosen indices of that point array. destroy frees the meshes and body and
 * advances the pass counter and the ratioY argument, so the next create builds a different layout.
 * Calls must alternate create then destroy, and the getters and end-point methods read whatever
 * the last create stored.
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

public class RoadPart5 {
    private World world;
    private RoadBuilder roadBuilder;
    /**
     * Road outline points taken from RoadBuilder in create. Item placement indexes into it
     * directly, so it must be long enough for the largest index the active branch uses (up to 940
     * on even passes above 2). It is not cleared by destroy.
     */
    private Vector2[] vector;
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Passed to RoadBuilder.create on each build and raised by 0.25 in destroy, so pass 1 uses
     * 0.6, pass 2 uses 0.85 and pass 3 uses 1.1.
     */
    private float ratioY = 0.6f;

    /**
     * One-based pass number that selects both the map part and the item layout. Passes 1 and 2
     * have their own layouts, and later odd and even passes alternate between two more. Only
     * destroy increments it, and nothing in this class resets it.
     */
    private int count = 1;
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
     * Captures the world, the road builder and every prop object from the level once. Later calls
     * reuse these same references, while create takes the level again for the builder call and the
     * map part lookup.
     */
    public RoadPart5(Level_01 level_01) {
        this.world = level_01.getWorld();
        this.roadBuilder = level_01.getRoadBuilder();
        coin = level_01.getCoin();
        box = level_01.getBox();
        mill = level_01.getMill();
        millBig = level_01.getMillBig();
        house1 = level_01.getHouse1();
        house2 = level_01.getHouse2();
        house3 = level_01.getHouse3();
        birch1 = level_01.getBirch1();
        birch2 = level_01.getBirch2();
        cart1 = level_01.getCart1();
        cart2 = level_01.getCart2();
        board1 = level_01.getBoard1();
        board2 = level_01.getBoard2();
        board3 = level_01.getBoard3();
        tree1 = level_01.getTree1();
        tree2 = level_01.getTree2();
        hay = level_01.getHay();
        bag = level_01.getBag();
        limiterLeft = level_01.getLimiterLeft();
        limiterRight = level_01.getLimiterRight();
    }

    /**
     * Positions props and coins by index into vector, using the same branch test on count as
     * create so the layout matches the terrain just built. Each prop field is a single object
     * whose setPosition is called once per placement, so the result of several calls on one object
     * depends on those item classes. It must run only after create has assigned vector.
     */
    private void createItems() {
        if (count == 1) {
            house3.setPosition(vector[150].x, vector[150].y);
            cart1.setPosition(vector[215].x, vector[215].y);
            // Coins come in runs spaced 10 indices apart, here six from 260 to 310. Every coin run
            // in this method uses the same spacing.
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            box.setPosition(vector[320].x, vector[320].y);
            // Six boxes at index 320 form a tower: each call lifts y by one more box height, from
            // an offset of 0 up to 5 heights.
            box.setPosition(vector[320].x, vector[320].y + box.getHeight());
            box.setPosition(vector[320].x, vector[320].y + box.getHeight() * 2);
            box.setPosition(vector[320].x, vector[320].y + box.getHeight() * 3);
            box.setPosition(vector[320].x, vector[320].y + box.getHeight() * 4);
            box.setPosition(vector[320].x, vector[320].y + box.getHeight() * 5);
            birch1.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            limiterLeft.setPosition(vector[520].x, vector[520].y);
            // The lower row of four hay placements sits every 10 indices from 523 to 553, between
            // the left limiter at 520 and the right one at 556.
            hay.setPosition(vector[523].x, vector[523].y, 1f);
            hay.setPosition(vector[533].x, vector[533].y, 1f);
            hay.setPosition(vector[543].x, vector[543].y, 1f);
            hay.setPosition(vector[553].x, vector[553].y, 1f);
            // The upper row of three sits 1.7 units higher at the midpoints 528, 538 and 548, so
            // each rests over the gap between two lower ones.
            hay.setPosition(vector[528].x, vector[528].y + 1.7f, 1f);
            hay.setPosition(vector[538].x, vector[538].y + 1.7f, 1f);
            hay.setPosition(vector[548].x, vector[548].y + 1.7f, 1f);
            limiterRight.setPosition(vector[556].x, vector[556].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            tree2.setPosition(vector[900].x, vector[900].y);
        } else if (count == 2) {
            cart1.setPosition(vector[45].x, vector[45].y);
            // Fifteen boxes form a pyramid with rows of 5, 4, 3, 2 and 1. Each row moves up one
            // box height and starts two indices further in. For example, the bottom row uses
            // indices 126 to 142 in steps of 4, the next row uses 128 to 140, and the single top
            // box sits at index 134 with four heights added.
            box.setPosition(vector[126].x, vector[126].y);
            box.setPosition(vector[130].x, vector[130].y);
            box.setPosition(vector[134].x, vector[134].y);
            box.setPosition(vector[138].x, vector[138].y);
            box.setPosition(vector[142].x, vector[142].y);
            box.setPosition(vector[128].x, vector[128].y + box.getHeight());
            box.setPosition(vector[132].x, vector[132].y + box.getHeight());
            box.setPosition(vector[136].x, vector[136].y + box.getHeight());
            box.setPosition(vector[140].x, vector[140].y + box.getHeight());
            box.setPosition(vector[130].x, vector[130].y + box.getHeight() * 2);
            box.setPosition(vector[134].x, vector[134].y + box.getHeight() * 2);
            box.setPosition(vector[138].x, vector[138].y + box.getHeight() * 2);
            box.setPosition(vector[132].x, vector[132].y + box.getHeight() * 3);
            box.setPosition(vector[136].x, vector[136].y + box.getHeight() * 3);
            box.setPosition(vector[134].x, vector[134].y + box.getHeight() * 4);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            coin.setPosition(vector[270].x, vector[270].y);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            birch1.setPosition(vector[320].x, vector[320].y);
            hay.setPosition(vector[455].x, vector[455].y, 1.5f);
            hay.setPosition(vector[583].x, vector[583].y, 1.5f);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            hay.setPosition(vector[742].x, vector[742].y, 1.5f);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
        } else if (count > 2 && count % 2 != 0) {
            birch1.setPosition(vector[0].x, vector[0].y);
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            // Each millBig placement passes its own third argument (5, 7 and 6 in this layout)
            // straight to MillBig.setPosition.
            millBig.setPosition(vector[200].x, vector[200].y, 5f);
            millBig.setPosition(vector[418].x, vector[418].y, 7f);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);
            coin.setPosition(vector[550].x, vector[550].y);
            coin.setPosition(vector[560].x, vector[560].y);
            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            millBig.setPosition(vector[740].x, vector[740].y, 6f);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
        } else {
            birch1.setPosition(vector[0].x, vector[0].y);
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
            millBig.setPosition(vector[260].x, vector[260].y, 6f);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            millBig.setPosition(vector[582].x, vector[582].y, 7f);
            millBig.setPosition(vector[800].x, vector[800].y, 5f);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
        }
    }


    /**
     * Builds the stretch at the given offsets and returns its body. The map part and the boolean
     * flag follow count: pass 1 uses part 5, pass 2 uses part 15, and every later pass uses part
     * 25. The flag is true on odd passes and false on even ones, so pass 4 is the first built with
     * false.
     */
    public Body create(Level_01 level_01, float xOffset, float yOffset) {
        if (count == 1) {
            roadBuilder.create(level_01, level_01.getMapPart(5), true, 0.2f, ratioY, xOffset, yOffset);
        } else if (count == 2) {
            roadBuilder.create(level_01, level_01.getMapPart(15), true, 0.2f, ratioY, xOffset, yOffset);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level_01, level_01.getMapPart(25), true, 0.2f, ratioY, xOffset, yOffset);
        } else {
            roadBuilder.create(level_01, level_01.getMapPart(25), false, 0.2f, ratioY, xOffset, yOffset);
        }
        // The builder's results are read right after its create call and kept in fields, so the
        // getters and destroy work on this stretch's own references.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Items are placed only after vector is set, since every placement indexes into it.
        createItems();

        return roadBody;
    }

    /**
     * Releases this stretch and prepares the next pass. It disposes both meshes, destroys the body
     * in the world, then raises count and ratioY so the next create picks the next layout. It
     * needs a prior create, because before one groundMesh is null and the first dispose call
     * throws. vector and the mesh fields keep their old values, so the mesh getters return
     * disposed meshes until create runs again.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        // roadBody is set to null after removal from the world, so getRoadBody returns null
        // between destroy and the next create.
        world.destroyBody(roadBody);
        roadBody = null;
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
     * X of the final point in the last built outline. It throws NullPointerException if create has
     * never run, and it still returns the old end after destroy.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of that same final point, with the same behaviour before the first create and after
     * destroy.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
