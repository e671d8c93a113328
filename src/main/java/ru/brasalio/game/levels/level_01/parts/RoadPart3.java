/*
 * Builds one recurring road segment of level one and places scenery and coins along it. create
 * asks the RoadBuilder to build terrain from a map part chosen by the pass counter count. It then
 * copies the resulting point array, body and two meshes into fields and calls createItems to
 * position objects at fixed indices of that point array. destroy frees the meshes and body and
 * advances count and ratioY, so the next create builds the next variant. Calls are meant to
 * alternate create then destroy, and the getters report the state left by the latest create.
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

public class RoadPart3 {
    /**
     * Passed to RoadBuilder.create as its fifth argument. It starts at 0.55 and destroy adds 0.25
     * after every pass, so passes 1, 2 and 3 use about 0.55, 0.80 and 1.05.
     */
    private float ratioY = 0.55f;
    /**
     * Pass number, starting at 1 and raised only by destroy. create and createItems branch on it
     * with the same four tests (1, 2, odd above 2, the rest), so the item indices follow the map
     * part just built.
     */
    private int count = 1;
    /**
     * Used only in destroy, to remove the road body from the physics world.
     */
    private World world;
    private RoadBuilder roadBuilder;
    /**
     * Road points from the most recent RoadBuilder.create. createItems indexes it directly and the
     * end-point getters read its last element, so it is null until create runs.
     */
    private Vector2[] vector;
    /**
     * This body and the two meshes below are released by destroy: the meshes are disposed and the
     * body is destroyed in the world.
     */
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
     * Caches the world, road builder and item objects from the level once; these fields are never
     * reassigned, so every pass reuses the same instances. Nothing is built until create is
     * called.
     */
    public RoadPart3(Level_01 level) {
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
     * Places items by index into vector, so create must have filled vector first. The map part
     * must also yield enough points: the count 1 layout reads up to index 960, so it needs at
     * least 961 points or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void createItems() {

        if (this.count == 1) {

            // Passes every tenth road point from 80 to 120 to the coin, taking both x and y from
            // the road so the run follows the surface.
            this.coin.setPosition(this.vector[80].x, this.vector[80].y);
            this.coin.setPosition(this.vector[90].x, this.vector[90].y);
            this.coin.setPosition(this.vector[100].x, this.vector[100].y);
            this.coin.setPosition(this.vector[110].x, this.vector[110].y);
            this.coin.setPosition(this.vector[120].x, this.vector[120].y);

            // Box-and-board stack over points 356 to 364. Every layer takes its y from
            // vector[356].y plus the heights of the layers below, not from its own point, so
            // layers stay level even if the road slopes. Example with base y0, box height h and
            // board1 height b: boxes at 356 and 364 sit at y0 and board2 at 360 sits at y0+h.
            this.box.setPosition(this.vector[356].x, this.vector[356].y);
            this.box.setPosition(this.vector[364].x, this.vector[356].y);
            this.board2.setPosition(this.vector[360].x, this.vector[356].y + this.box.getHeight());
            // Second row of boxes at points 356, 360 and 364, at y0+h+b; the one at 360 then gets
            // a box above it at y0+2h+b.
            this.box.setPosition(this.vector[356].x, this.vector[356].y + this.box.getHeight() + this.board1.getHeight());
            this.box.setPosition(this.vector[360].x, this.vector[356].y + this.box.getHeight() + this.board1.getHeight());
            this.box.setPosition(this.vector[360].x, this.vector[356].y + this.box.getHeight() * 2 + this.board1.getHeight());
            this.box.setPosition(this.vector[364].x, this.vector[356].y + this.box.getHeight() + this.board1.getHeight());
            // board1 caps the stack at y0+3h+b. Above it, two columns of two boxes at points 358
            // and 362 sit at y0+3h+2b and y0+4h+2b.
            this.board1.setPosition(this.vector[360].x, this.vector[356].y + this.box.getHeight() * 3 + this.board1.getHeight());
            this.box.setPosition(this.vector[358].x, this.vector[356].y + this.box.getHeight() * 3 + this.board1.getHeight() * 2);
            this.box.setPosition(this.vector[362].x, this.vector[356].y + this.box.getHeight() * 3 + this.board1.getHeight() * 2);
            this.box.setPosition(this.vector[358].x, this.vector[356].y + this.box.getHeight() * 4 + this.board1.getHeight() * 2);
            this.box.setPosition(this.vector[362].x, this.vector[356].y + this.box.getHeight() * 4 + this.board1.getHeight() * 2);

            this.birch1.setPosition(this.vector[500].x, this.vector[500].y);

            this.coin.setPosition(this.vector[580].x, this.vector[580].y);
            this.coin.setPosition(this.vector[590].x, this.vector[590].y);
            this.coin.setPosition(this.vector[600].x, this.vector[600].y);
            this.coin.setPosition(this.vector[610].x, this.vector[610].y);
            this.coin.setPosition(this.vector[620].x, this.vector[620].y);

            this.house1.setPosition(this.vector[790].x, this.vector[790].y);
            this.tree1.setPosition(this.vector[895].x, this.vector[895].y);

            this.coin.setPosition(this.vector[920].x, this.vector[920].y);
            this.coin.setPosition(this.vector[930].x, this.vector[930].y);
            this.coin.setPosition(this.vector[940].x, this.vector[940].y);
            this.coin.setPosition(this.vector[950].x, this.vector[950].y);
            this.coin.setPosition(this.vector[960].x, this.vector[960].y);
        }
        else if (this.count == 2){
            this.birch1.setPosition(this.vector[0].x, this.vector[0].y);

            this.coin.setPosition(this.vector[150].x, this.vector[150].y);
            this.coin.setPosition(this.vector[160].x, this.vector[160].y);
            this.coin.setPosition(this.vector[170].x, this.vector[170].y);
            this.coin.setPosition(this.vector[180].x, this.vector[180].y);
            this.coin.setPosition(this.vector[190].x, this.vector[190].y);
            this.coin.setPosition(this.vector[200].x, this.vector[200].y);
            this.coin.setPosition(this.vector[210].x, this.vector[210].y);
            this.coin.setPosition(this.vector[220].x, this.vector[220].y);

            this.tree1.setPosition(this.vector[270].x, this.vector[270].y);
            this.house2.setPosition(this.vector[335].x, this.vector[335].y);

            this.coin.setPosition(this.vector[430].x, this.vector[430].y);
            this.coin.setPosition(this.vector[440].x, this.vector[440].y);
            this.coin.setPosition(this.vector[450].x, this.vector[450].y);
            this.coin.setPosition(this.vector[460].x, this.vector[460].y);
            this.coin.setPosition(this.vector[470].x, this.vector[470].y);
            this.coin.setPosition(this.vector[480].x, this.vector[480].y);
            this.coin.setPosition(this.vector[490].x, this.vector[490].y);
            this.coin.setPosition(this.vector[500].x, this.vector[500].y);

            this.tree2.setPosition(this.vector[727].x, this.vector[727].y);

            this.coin.setPosition(this.vector[850].x, this.vector[850].y);
            this.coin.setPosition(this.vector[860].x, this.vector[860].y);
            this.coin.setPosition(this.vector[870].x, this.vector[870].y);
            this.coin.setPosition(this.vector[880].x, this.vector[880].y);
            this.coin.setPosition(this.vector[890].x, this.vector[890].y);
            this.coin.setPosition(this.vector[900].x, this.vector[900].y);
            this.coin.setPosition(this.vector[910].x, this.vector[910].y);
            this.coin.setPosition(this.vector[920].x, this.vector[920].y);
        }
        else if (this.count > 2 && this.count % 2 != 0){
            this.birch1.setPosition(this.vector[36].x, this.vector[36].y);

            this.coin.setPosition(this.vector[60].x, this.vector[60].y);
            this.coin.setPosition(this.vector[70].x, this.vector[70].y);
            this.coin.setPosition(this.vector[80].x, this.vector[80].y);
            this.coin.setPosition(this.vector[90].x, this.vector[90].y);
            this.coin.setPosition(this.vector[100].x, this.vector[100].y);
            this.coin.setPosition(this.vector[110].x, this.vector[110].y);
            this.coin.setPosition(this.vector[120].x, this.vector[120].y);
            this.coin.setPosition(this.vector[130].x, this.vector[130].y);
            this.coin.setPosition(this.vector[140].x, this.vector[140].y);
            this.coin.setPosition(this.vector[150].x, this.vector[150].y);

            this.tree1.setPosition(this.vector[256].x, this.vector[256].y);

            this.coin.setPosition(this.vector[380].x, this.vector[380].y);
            this.coin.setPosition(this.vector[390].x, this.vector[390].y);
            this.coin.setPosition(this.vector[400].x, this.vector[400].y);
            this.coin.setPosition(this.vector[410].x, this.vector[410].y);
            this.coin.setPosition(this.vector[420].x, this.vector[420].y);
            this.coin.setPosition(this.vector[430].x, this.vector[430].y);
            this.coin.setPosition(this.vector[440].x, this.vector[440].y);
            this.coin.setPosition(this.vector[450].x, this.vector[450].y);
            this.coin.setPosition(this.vector[460].x, this.vector[460].y);
            this.coin.setPosition(this.vector[470].x, this.vector[470].y);

            this.tree2.setPosition(this.vector[655].x, this.vector[655].y);

            this.coin.setPosition(this.vector[700].x, this.vector[700].y);
            this.coin.setPosition(this.vector[710].x, this.vector[710].y);
            this.coin.setPosition(this.vector[720].x, this.vector[720].y);
            this.coin.setPosition(this.vector[730].x, this.vector[730].y);
            this.coin.setPosition(this.vector[740].x, this.vector[740].y);
            this.coin.setPosition(this.vector[750].x, this.vector[750].y);
            this.coin.setPosition(this.vector[760].x, this.vector[760].y);
            this.coin.setPosition(this.vector[770].x, this.vector[770].y);
            this.coin.setPosition(this.vector[780].x, this.vector[780].y);
            this.coin.setPosition(this.vector[790].x, this.vector[790].y);
        }
        else{

            this.birch1.setPosition(this.vector[50].x, this.vector[50].y);

            this.coin.setPosition(this.vector[70].x, this.vector[70].y);
            this.coin.setPosition(this.vector[80].x, this.vector[80].y);
            this.coin.setPosition(this.vector[90].x, this.vector[90].y);
            this.coin.setPosition(this.vector[100].x, this.vector[100].y);
            this.coin.setPosition(this.vector[110].x, this.vector[110].y);
            this.coin.setPosition(this.vector[120].x, this.vector[120].y);
            this.coin.setPosition(this.vector[130].x, this.vector[130].y);
            this.coin.setPosition(this.vector[140].x, this.vector[140].y);
            this.coin.setPosition(this.vector[150].x, this.vector[150].y);
            this.coin.setPosition(this.vector[160].x, this.vector[160].y);

            this.tree2.setPosition(this.vector[345].x, this.vector[345].y);

            this.coin.setPosition(this.vector[530].x, this.vector[530].y);
            this.coin.setPosition(this.vector[540].x, this.vector[540].y);
            this.coin.setPosition(this.vector[550].x, this.vector[550].y);
            this.coin.setPosition(this.vector[560].x, this.vector[560].y);
            this.coin.setPosition(this.vector[570].x, this.vector[570].y);
            this.coin.setPosition(this.vector[580].x, this.vector[580].y);
            this.coin.setPosition(this.vector[590].x, this.vector[590].y);
            this.coin.setPosition(this.vector[600].x, this.vector[600].y);
            this.coin.setPosition(this.vector[610].x, this.vector[610].y);
            this.coin.setPosition(this.vector[620].x, this.vector[620].y);

            this.tree1.setPosition(this.vector[744].x, this.vector[744].y);

            this.coin.setPosition(this.vector[770].x, this.vector[770].y);
            this.coin.setPosition(this.vector[780].x, this.vector[780].y);
            this.coin.setPosition(this.vector[790].x, this.vector[790].y);
            this.coin.setPosition(this.vector[800].x, this.vector[800].y);
            this.coin.setPosition(this.vector[810].x, this.vector[810].y);
            this.coin.setPosition(this.vector[820].x, this.vector[820].y);
            this.coin.setPosition(this.vector[830].x, this.vector[830].y);
            this.coin.setPosition(this.vector[840].x, this.vector[840].y);
            this.coin.setPosition(this.vector[850].x, this.vector[850].y);
            this.coin.setPosition(this.vector[860].x, this.vector[860].y);

        }
    }

    /**
     * Builds this pass's road starting at (startX, startY) and returns its body. The map part and
     * boolean flag depend on count, for example count 4 gives part 23 with false, while 0.2f stays
     * fixed and ratioY grows per pass. Results are read back from the builder's getters right
     * after the call.
     */
    public Body create(Level_01 level, float startX, float startY) {
        if (this.count == 1) {
            this.roadBuilder.create(level, level.getMapPart(3), true, 0.2f, ratioY, startX, startY);
        }
        else if (this.count == 2) {
            this.roadBuilder.create(level, level.getMapPart(13), true, 0.2f, ratioY, startX, startY);
        }
        else if (this.count > 2 && this.count % 2 != 0) {
            this.roadBuilder.create(level, level.getMapPart(23), true, 0.2f, ratioY, startX, startY);
        }
        else {
            this.roadBuilder.create(level, level.getMapPart(23), false, 0.2f, ratioY, startX, startY);
        }

        this.vector = this.roadBuilder.getVector();
        this.roadBody = this.roadBuilder.getRoadBody();
        this.groundMesh = this.roadBuilder.getGroundMesh();
        this.surfaceMesh = this.roadBuilder.getSurfaceMesh();

        // Runs last because it indexes the vector copied just above.
        this.createItems();
        return roadBody;
    }

    /**
     * Frees the current segment and advances to the next variant. It dereferences the meshes and
     * body without checks, so it needs a preceding create. It nulls roadBody but keeps vector and
     * the mesh fields, so the end-point getters still read the old points afterwards. Example:
     * after the first destroy, count is 2 and ratioY about 0.80, so the next create uses map part
     * 13.
     */
    public void destroy() {
        this.groundMesh.dispose();
        this.surfaceMesh.dispose();
        this.world.destroyBody(this.roadBody);
        this.roadBody = null;
        this.count++;
        this.ratioY += 0.25f;
    }

    /**
     * Returns null before the first create and after each destroy, until the next create.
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
     * X of the last road point from the latest create. It throws NullPointerException if create
     * has not run, because vector is still null.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }
    /**
     * Y of the same last point; it has the same precondition as getEndPointX.
     */
    public float getEndPointY () {
        return vector[vector.length - 1].y;
    }
}
