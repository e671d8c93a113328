/*
 * Builds one road segment of level 7 and places items on it. create asks the shared RoadBuilder
 * for a road from a map part chosen by an internal counter. It keeps the returned point array,
 * body and meshes, then puts coins, houses, sweets and other items at fixed indices of that point
 * array. destroy frees the meshes and body and advances the counter and the vertical ratio, so the
 * next create builds the next variant. Calls must alternate create then destroy, and the getters
 * and end-point methods read state left by the last create.
 */
package ru.brasalio.game.levels.level_07.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_07.Level_07;
import ru.brasalio.game.levels.level_07.items.Bear;
import ru.brasalio.game.levels.level_07.items.Candy1;
import ru.brasalio.game.levels.level_07.items.Candy2;
import ru.brasalio.game.levels.level_07.items.Candy3;
import ru.brasalio.game.levels.level_07.items.Donut;
import ru.brasalio.game.levels.level_07.items.Halls;
import ru.brasalio.game.levels.level_07.items.House1;
import ru.brasalio.game.levels.level_07.items.House2;
import ru.brasalio.game.levels.level_07.items.Lollipop;
import ru.brasalio.game.levels.level_07.items.Marshmallow;
import ru.brasalio.game.levels.level_07.items.Mill;
import ru.brasalio.game.levels.level_07.items.Springboard1;
import ru.brasalio.game.levels.level_07.items.Springboard2;
import ru.brasalio.game.levels.level_07.items.Sweet1;
import ru.brasalio.game.levels.level_07.items.Sweet2;
import ru.brasalio.game.levels.level_07.items.Sweet3;
import ru.brasalio.game.levels.level_07.items.Tree1;
import ru.brasalio.game.levels.level_07.items.Tree2;

public class RoadPart4 {
    private World world;
    private RoadBuilder roadBuilder;
    private Mesh surfaceMesh;
    private Mesh groundMesh;
    private Body roadBody;
    /**
     * Vertical ratio passed to RoadBuilder.create. It starts at 0.575 and grows by 0.25 on each
     * destroy, so the third build uses 0.575 + 2 * 0.25 = 1.075.
     */
    private float ratioY = 0.575f;
    /**
     * Build counter starting at 1 and raised by destroy. create and createItems both branch on it
     * the same way (1, 2, odd above 2, even above 2), and they must keep matching branches so
     * items are placed for the road shape that was actually built.
     */
    private int count = 1;
    /**
     * Road points copied from the builder on each create. createItems indexes this array directly,
     * up to index 970 in the even branch, so the array must hold at least 971 points there or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private Vector2[] vector;

    // Items
    private Coin coin;
    private Tree1 tree1;
    private Tree2 tree2;
    private House1 house1;
    private House2 house2;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Candy1 candy1;
    private Candy2 candy2;
    private Candy3 candy3;
    private Sweet1 sweet1;
    private Sweet2 sweet2;
    private Sweet3 sweet3;
    private Bear bear;
    private Marshmallow marshmallow;
    private Halls halls;
    private Lollipop lollipop;
    private Donut donut;
    private Mill mill;

    /**
     * Caches the level's physics world, road builder and item objects once; every later build and
     * placement goes through these same references.
     */
    public RoadPart4(Level_07 level) {
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();

        this.coin = level.getCoin();
        this.tree1 = level.getTree1();
        this.tree2 = level.getTree2();
        this.house1 = level.getHouse1();
        this.house2 = level.getHouse2();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.candy1 = level.getCandy1();
        this.candy2 = level.getCandy2();
        this.candy3 = level.getCandy3();
        this.sweet1 = level.getSweet1();
        this.sweet2 = level.getSweet2();
        this.sweet3 = level.getSweet3();
        this.bear = level.getBear();
        this.marshmallow = level.getMarshmallow();
        this.halls = level.getHalls();
        this.lollipop = level.getLollipop();
        this.donut = level.getDonut();
        this.mill = level.getMill();
    }

    /**
     * Places items for the current count at fixed point indices, so it must run after vector is
     * refreshed in create. Repeated calls on one item with the same x and y raised by whole
     * multiples of getHeight form a vertical column, e.g. the sweet3 calls at point 595 put item
     * bottoms at y, y+h, y+2h, y+3h and y+4h.
     */
    private void createItems() {
        if (count == 1) {
            this.house2.setPosition(vector[0].x, vector[0].y);
            // Coin row: i from 0 to 4 gives points 20, 30, 40, 50 and 60, one coin every ten road
            // points.
            for (int i = 0; i < 5; i++)
                this.coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);
            this.mill.setPosition(vector[115].x, vector[115].y, 5.0f);
            this.halls.setPosition(vector[180].x, vector[180].y);
            // Three halls stacked at point 180, each raised by one more halls height.
            this.halls.setPosition(vector[180].x, vector[180].y + halls.getHeight());
            this.halls.setPosition(vector[180].x, vector[180].y + 2 * halls.getHeight());
            for (int i = 0; i < 5; i++)
                this.coin.setPosition(vector[210 + i * 10].x, vector[210 + i * 10].y);
            this.donut.setPosition(vector[334].x, vector[334].y);
            this.donut.setPosition(vector[341].x + 0.1f, vector[337].y);
            this.marshmallow.setPosition(vector[440].x, vector[440].y);
            this.marshmallow.setPosition(vector[440].x, vector[440].y + marshmallow.getHeight());
            this.marshmallow.setPosition(vector[440].x, vector[440].y + 2 * marshmallow.getHeight());
            this.marshmallow.setPosition(vector[440].x, vector[440].y + 3 * marshmallow.getHeight());
            for (int i = 0; i < 5; i++)
                this.coin.setPosition(vector[530 + i * 10].x, vector[530 + i * 10].y);
            this.sweet3.setPosition(vector[595].x, vector[595].y);
            this.sweet3.setPosition(vector[595].x, vector[595].y + sweet3.getHeight());
            this.sweet3.setPosition(vector[595].x, vector[595].y + 2 * sweet3.getHeight());
            this.sweet3.setPosition(vector[595].x, vector[595].y + 3 * sweet3.getHeight());
            this.sweet3.setPosition(vector[595].x, vector[595].y + 4 * sweet3.getHeight());
            this.donut.setPosition(vector[641].x, vector[641].y);
            this.donut.setPosition(vector[740].x, vector[740].y);
            this.candy2.setPosition(vector[837].x, vector[837].y);
        } else if (count == 2) {
            this.house2.setPosition(vector[0].x, vector[0].y);
            // Eight coins in this branch, at points 40 through 110 in steps of ten.
            for (int i = 0; i < 8; i++)
                this.coin.setPosition(vector[40 + i * 10].x, vector[40 + i * 10].y);
            this.lollipop.setPosition(vector[120].x, vector[120].y);
            // Three donuts spread along the road at points 186, 220 and 255.
            this.donut.setPosition(vector[186].x, vector[186].y);
            this.donut.setPosition(vector[220].x, vector[220].y);
            this.donut.setPosition(vector[255].x, vector[255].y);
            for (int i = 0; i < 8; i++)
                this.coin.setPosition(vector[280 + i * 10].x, vector[280 + i * 10].y);
            this.sweet2.setPosition(vector[385].x, vector[385].y);
            this.sweet2.setPosition(vector[385].x, vector[385].y + sweet2.getHeight());
            this.sweet2.setPosition(vector[385].x, vector[385].y + 2 * sweet2.getHeight());
            this.sweet2.setPosition(vector[385].x, vector[385].y + 3 * sweet2.getHeight());
            this.sweet2.setPosition(vector[385].x, vector[385].y + 4 * sweet2.getHeight());
            this.sweet1.setPosition(vector[405].x, vector[405].y);
            this.sweet1.setPosition(vector[405].x, vector[405].y + sweet1.getHeight());
            this.sweet1.setPosition(vector[405].x, vector[405].y + 2 * sweet1.getHeight());
            this.sweet1.setPosition(vector[405].x, vector[405].y + 3 * sweet1.getHeight());
            this.sweet1.setPosition(vector[405].x, vector[405].y + 4 * sweet1.getHeight());
            this.sweet1.setPosition(vector[405].x, vector[405].y + 5 * sweet1.getHeight());
            this.sweet1.setPosition(vector[405].x, vector[405].y + 6 * sweet1.getHeight());
            this.donut.setPosition(vector[511].x, vector[511].y);
            this.donut.setPosition(vector[545].x, vector[545].y);
            this.donut.setPosition(vector[587].x, vector[587].y);
            this.lollipop.setPosition(vector[710].x, vector[710].y);
            this.lollipop.setPosition(vector[777].x, vector[777].y);
            for (int i = 0; i < 8; i++)
                this.coin.setPosition(vector[800 + i * 10].x, vector[800 + i * 10].y);
            this.lollipop.setPosition(vector[905].x, vector[905].y);
        } else if (count > 2 && count % 2 != 0) {
            this.house1.setPosition(vector[0].x, vector[0].y);
            // Ten coins at points 30 through 120.
            for (int i = 0; i < 10; i++)
                this.coin.setPosition(vector[30 + i * 10].x, vector[30 + i * 10].y);
            // The third mill argument varies between placements (4, 5 or 6 in this branch) and is
            // passed through unchanged.
            this.mill.setPosition(vector[150].x, vector[150].y, 4.0f);
            this.mill.setPosition(vector[200].x, vector[200].y, 5.0f);
            // Two layers of three halls at points 302, 307 and 312; the upper layer is lifted by
            // one halls height.
            this.halls.setPosition(vector[302].x, vector[302].y);
            this.halls.setPosition(vector[307].x, vector[307].y);
            this.halls.setPosition(vector[312].x, vector[312].y);
            this.halls.setPosition(vector[302].x, vector[302].y + halls.getHeight());
            this.halls.setPosition(vector[307].x, vector[307].y + halls.getHeight());
            this.halls.setPosition(vector[312].x, vector[312].y + halls.getHeight());
            this.halls.setPosition(vector[385].x, vector[385].y);
            this.halls.setPosition(vector[390].x, vector[390].y);
            this.halls.setPosition(vector[385].x, vector[385].y + halls.getHeight());
            this.halls.setPosition(vector[390].x, vector[390].y + halls.getHeight());
            this.halls.setPosition(vector[385].x, vector[385].y + 2 * halls.getHeight());
            this.halls.setPosition(vector[390].x, vector[390].y + 2 * halls.getHeight());
            this.halls.setPosition(vector[385].x, vector[385].y + 3 * halls.getHeight());
            this.halls.setPosition(vector[390].x, vector[390].y + 3 * halls.getHeight());
            for (int i = 0; i < 10; i++)
                this.coin.setPosition(vector[420 + i * 10].x, vector[420 + i * 10].y);
            this.mill.setPosition(vector[540].x, vector[540].y, 6.0f);
            this.mill.setPosition(vector[630].x, vector[630].y, 5.0f);
            this.mill.setPosition(vector[720].x, vector[720].y, 6.0f);
            for (int i = 0; i < 10; i++)
                this.coin.setPosition(vector[810 + i * 10].x, vector[810 + i * 10].y);
        } else {
            // Reached for every even count from 4 upward, which uses the same map part as odd
            // counts but passes false to the builder.
            this.house1.setPosition(vector[0].x, vector[0].y);
            this.donut.setPosition(vector[45].x, vector[45].y);
            for (int i = 0; i < 10; i++)
                this.coin.setPosition(vector[100 + i * 10].x, vector[100 + i * 10].y);
            this.mill.setPosition(vector[280].x, vector[280].y, 6.0f);
            this.mill.setPosition(vector[370].x, vector[370].y, 5.0f);
            this.mill.setPosition(vector[460].x, vector[460].y, 6.0f);
            for (int i = 0; i < 10; i++)
                this.coin.setPosition(vector[500 + i * 10].x, vector[500 + i * 10].y);
            this.halls.setPosition(vector[610].x, vector[610].y);
            this.halls.setPosition(vector[615].x, vector[615].y);
            this.halls.setPosition(vector[610].x, vector[610].y + halls.getHeight());
            this.halls.setPosition(vector[615].x, vector[615].y + halls.getHeight());
            // Three halls side by side at points 688, 693 and 698, with one more on top of the
            // middle one.
            this.halls.setPosition(vector[688].x, vector[688].y);
            this.halls.setPosition(vector[693].x, vector[693].y);
            this.halls.setPosition(vector[698].x, vector[698].y);
            this.halls.setPosition(vector[693].x, vector[693].y + halls.getHeight());
            this.mill.setPosition(vector[800].x, vector[800].y, 5.0f);
            this.mill.setPosition(vector[850].x, vector[850].y, 4.0f);
            // This last coin row ends at point 880 + 9 * 10 = 970, the highest index used anywhere
            // here.
            for (int i = 0; i < 10; i++)
                this.coin.setPosition(vector[880 + i * 10].x, vector[880 + i * 10].y);
        }
    }

    /**
     * Chooses map part 4 for the first build, 14 for the second and 24 afterwards. It passes true
     * except for even counts above 2, together with 0.2f, the current ratioY and the start
     * position x, y.
     */
    public Body create(Level_07 level, float x, float y) {
        if (count == 1)
            this.roadBuilder.create(level, level.getMapPart(4), true, 0.2f, ratioY, x, y);
        else if (count == 2)
            this.roadBuilder.create(level, level.getMapPart(14), true, 0.2f, ratioY, x, y);
        else if (count > 2 && count % 2 != 0)
            this.roadBuilder.create(level, level.getMapPart(24), true, 0.2f, ratioY, x, y);
        else
            this.roadBuilder.create(level, level.getMapPart(24), false, 0.2f, ratioY, x, y);
        // The builder's outputs are read back right after its create call and kept in fields,
        // because destroy, the getters and the end-point methods all work from these copies.
        this.vector = this.roadBuilder.getVector();
        this.roadBody = this.roadBuilder.getRoadBody();
        this.groundMesh = this.roadBuilder.getGroundMesh();
        this.surfaceMesh = this.roadBuilder.getSurfaceMesh();
        // Has to come after vector is set above, since every placement indexes it.
        createItems();
        return roadBody;
    }

    /**
     * Must follow a create, because the mesh and body fields are null until the first build.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Clearing the field makes getRoadBody return null between destroy and the next create.
        roadBody = null;
        // Advancing ratioY and count here rather than in create means the variant changes only
        // once the old segment is removed. After the first destroy the next build uses count 2,
        // map part 14 and ratioY 0.825.
        ratioY += 0.25f;
        count += 1;
    }

    public Body getRoadBody() { return roadBody; }

    public Mesh getGroundMesh() { return groundMesh; }

    public Mesh getSurfaceMesh() { return surfaceMesh; }

    /**
     * X of the final point of the last built road; vector stays null until the first create, so
     * this needs a prior build.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y counterpart of getEndPointX, read from the same final point.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
