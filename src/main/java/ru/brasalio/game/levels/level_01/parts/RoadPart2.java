/*
 * Builds one repeating stretch of road for the first level and places scenery, hay, bags, boxes
 * and coins on it. The constructor caches the world, the shared road builder and the level's item
 * objects. create asks the road builder for a road from one of three map parts, copies back its
 * points, body and two meshes, and then places items at chosen indices of those points. destroy
 * disposes the meshes, removes the body from the world and advances a pass counter and a height
 * ratio, so the next create picks a different layout. Calls are meant to alternate: create, then
 * destroy, then create again.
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

public class RoadPart2 {

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Road points copied from the road builder after each create. Item placement and the end-point
     * getters index into this array, so it stays null until the first create.
     */
    private Vector2[] vector;

    /**
     * Height ratio passed to the road builder on every build. It starts at 0.525 and grows by 0.25
     * on each destroy, so the third pass uses 1.025.
     */
    private float ratioY = 0.525f;
    /**
     * Pass number, starting at 1 and changed only by destroy, which adds one. It selects both the
     * map part and the item layout: passes 3, 5 and 7 share one layout, and passes 4, 6 and 8
     * share another.
     */
    private int count = 1;

    /**
     * World that holds the road body; destroy removes the body from it.
     */
    private World world;
    /**
     * Shared builder that does the road construction. Its results are read right after each create
     * call, so the copied fields always belong to the latest build.
     */
    private RoadBuilder roadBuilder;

    /**
     * Item objects taken from the level once. The same instances are reused on every pass, and
     * many of them receive several setPosition calls within one pass.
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
     * Reads the world, the builder and every item from the level. Nothing is built here, so no
     * road exists until create runs.
     */
    public RoadPart2(Level_01 level) {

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
     * Places items along the current road at fixed point indices chosen by the pass number. It
     * must run after vector is assigned. The road must also have more points than the largest
     * index used: 930 on pass 2, 898 on even passes from 4, 840 on odd passes from 3, and 830 on
     * pass 1. Each item gets the coordinates of its point, so it follows the road height at that
     * spot.
     */
    private void createItems() {

        if(count == 1) {

            birch2.setPosition(vector[50].x, vector[50].y);
            // Coins come in runs of points ten indices apart; here indices 70 to 110 give five
            // calls on the shared coin object.
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            // The third argument is passed through unchanged; on this pass it is 0.75.
            hay.setPosition(vector[170].x, vector[170].y, 0.75f);
            coin.setPosition(vector[280].x, vector[280].y);
            coin.setPosition(vector[290].x, vector[290].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            mill.setPosition(vector[450].x, vector[450].y, 2.0f);

            // Three bags go at the same point, each raised by one more bag height, giving offsets
            // of 0, h and 2h. With a height of 0.5, the top bag sits 1.0 above the road point.
            bag.setPosition(vector[480].x, vector[480].y);
            bag.setPosition(vector[480].x, vector[480].y+bag.getHeight());
            bag.setPosition(vector[480].x, vector[480].y+bag.getHeight()*2);

            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            house2.setPosition(vector[793].x, vector[793].y);
            hay.setPosition(vector[830].x, vector[830].y, 0.75f);
            // Within each hay group in this method, the spacing is twice the third argument: 1.5
            // apart at 0.75, 3.0 apart at 1.5, and 4.0 apart at 2.0.
            hay.setPosition(vector[830].x+1.5f, vector[830].y, 0.75f);
            hay.setPosition(vector[830].x+3.0f, vector[830].y, 0.75f);

        }

        else if(count == 2) {

            birch2.setPosition(vector[50].x, vector[50].y);
            hay.setPosition(vector[140].x, vector[140].y, 1.5f);
            hay.setPosition(vector[140].x+3.0f, vector[140].y, 1.5f);
            hay.setPosition(vector[140].x+6.0f, vector[140].y, 1.5f);
            house3.setPosition(vector[289].x, vector[289].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);


            // cart with three rows of eight boxes stacked on it
            cart2.setPosition(vector[440].x, vector[440].y);
            // The first row of boxes starts at the top of the cart. The horizontal step also uses
            // box height rather than a width. With a cart height of 1.0 and a box height of 0.5,
            // this row sits at y+1.0 and its eight boxes start at x through x+3.5.
            box.setPosition(vector[440].x, vector[440].y+cart2.getHeight());
            box.setPosition(vector[440].x+box.getHeight(), vector[440].y+cart2.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*2, vector[440].y+cart2.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*3, vector[440].y+cart2.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*4, vector[440].y+cart2.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*5, vector[440].y+cart2.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*6, vector[440].y+cart2.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*7, vector[440].y+cart2.getHeight());

            // The second row is lifted by one box height, and the third row below adds twice that.
            // In the example above, the rows sit at y+1.0, y+1.5 and y+2.0.
            box.setPosition(vector[440].x, vector[440].y+cart2.getHeight()+box.getHeight());
            box.setPosition(vector[440].x+box.getHeight(), vector[440].y+cart2.getHeight()+box.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*2, vector[440].y+cart2.getHeight()+box.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*3, vector[440].y+cart2.getHeight()+box.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*4, vector[440].y+cart2.getHeight()+box.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*5, vector[440].y+cart2.getHeight()+box.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*6, vector[440].y+cart2.getHeight()+box.getHeight());
            box.setPosition(vector[440].x+box.getHeight()*7, vector[440].y+cart2.getHeight()+box.getHeight());

            box.setPosition(vector[440].x, vector[440].y+cart2.getHeight()+box.getHeight()*2);
            box.setPosition(vector[440].x+box.getHeight(), vector[440].y+cart2.getHeight()+box.getHeight()*2);
            box.setPosition(vector[440].x+box.getHeight()*2, vector[440].y+cart2.getHeight()+box.getHeight()*2);
            box.setPosition(vector[440].x+box.getHeight()*3, vector[440].y+cart2.getHeight()+box.getHeight()*2);
            box.setPosition(vector[440].x+box.getHeight()*4, vector[440].y+cart2.getHeight()+box.getHeight()*2);
            box.setPosition(vector[440].x+box.getHeight()*5, vector[440].y+cart2.getHeight()+box.getHeight()*2);
            box.setPosition(vector[440].x+box.getHeight()*6, vector[440].y+cart2.getHeight()+box.getHeight()*2);
            box.setPosition(vector[440].x+box.getHeight()*7, vector[440].y+cart2.getHeight()+box.getHeight()*2);


            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            hay.setPosition(vector[770].x, vector[770].y, 2.0f);
            hay.setPosition(vector[770].x+4.0f, vector[770].y, 2.0f);

            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);

        }

        else if(count > 2 && count % 2 != 0) {

            // From pass 3 on, the first items sit near the start of the road at index 5 rather
            // than at 50.
            birch2.setPosition(vector[5].x, vector[5].y);
            house3.setPosition(vector[70].x, vector[70].y);
            hay.setPosition(vector[102].x, vector[102].y, 1.0f);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            hay.setPosition(vector[254].x, vector[254].y, 1.5f);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            hay.setPosition(vector[465].x, vector[465].y, 2.0f);
            hay.setPosition(vector[708].x, vector[708].y, 1.5f);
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
        else {

            // Even passes from 4 use another spread of hay and three runs of ten coins, such as
            // indices 170 to 260.
            birch2.setPosition(vector[5].x, vector[5].y);
            house3.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);
            hay.setPosition(vector[292].x, vector[292].y, 1.5f);
            hay.setPosition(vector[535].x, vector[535].y, 2.0f);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            hay.setPosition(vector[746].x, vector[746].y, 2.0f);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            hay.setPosition(vector[898].x, vector[898].y, 1.5f);

        }

    }

    /**
     * Builds the road for the current pass starting at x, y and returns its body. Pass 1 uses map
     * part 2, pass 2 uses map part 12, and every later pass uses map part 22. On those later
     * passes the boolean flag is true for odd passes and false for even ones. The value 0.2 and
     * the current ratioY are passed each time.
     */
    public Body create(Level_01 level, float x, float y) {

        if(count == 1) {

            roadBuilder.create(level, level.getMapPart(2), true, 0.2f, ratioY, x, y);

        }

        else if(count == 2) {

            roadBuilder.create(level, level.getMapPart(12), true, 0.2f, ratioY, x, y);

        }

        else {

            // The count > 2 test always holds here, because counts 1 and 2 were handled above, so
            // only parity chooses the flag.
            if(count > 2 && count % 2 != 0)

                roadBuilder.create(level, level.getMapPart(22), true, 0.2f, ratioY, x, y);
            else
                roadBuilder.create(level, level.getMapPart(22), false, 0.2f, ratioY, x, y);
        }

        // These reads must follow the build call above, since they take whatever the builder
        // produced last.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Items are placed only after vector holds the new road's points, because createItems
        // indexes into it.
        createItems();

        return roadBody;

    }

    /**
     * Releases the current road and moves on to the next pass. Both meshes are disposed and the
     * body is removed from the world. Until create runs again, the mesh getters return the
     * disposed meshes and getRoadBody returns null.
     */
    public void destroy() {

        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        // Advancing the pass here makes the next create pick the next map part and layout; after
        // the first destroy, for example, the pass becomes 2.
        count++;

        // ratioY grows with each pass: 0.525, then 0.775, then 1.025, and so on.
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
     * The road's end is its last point. vector keeps the points from the latest create, even after
     * destroy. It is null before the first create, so calling this earlier throws a
     * NullPointerException.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Same point as getEndPointX, read for its y coordinate, under the same precondition.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
