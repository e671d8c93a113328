/*
 * Builds one road segment of level 5 and places items along it. create picks a map part and flags
 * from the build counter count, asks the shared RoadBuilder to build the road, copies the
 * builder's vertices, body and meshes into fields, and then createItems places coins and props at
 * fixed vertex indices. destroy disposes the meshes, removes the body from the world and advances
 * count and ratioY, so the next create builds another variant. Calls must alternate: create first,
 * then destroy. The getters return what the latest create left behind.
 */
package ru.brasalio.game.levels.level_05.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_05.Level_05;
import ru.brasalio.game.levels.level_05.items.Cross1;
import ru.brasalio.game.levels.level_05.items.Cross2;
import ru.brasalio.game.levels.level_05.items.Cross3;
import ru.brasalio.game.levels.level_05.items.Ghost;
import ru.brasalio.game.levels.level_05.items.Hand;
import ru.brasalio.game.levels.level_05.items.House1;
import ru.brasalio.game.levels.level_05.items.House2;
import ru.brasalio.game.levels.level_05.items.House3;
import ru.brasalio.game.levels.level_05.items.Pumpkin;
import ru.brasalio.game.levels.level_05.items.PumpkinsTree;
import ru.brasalio.game.levels.level_05.items.Scarecrow;
import ru.brasalio.game.levels.level_05.items.Skull;
import ru.brasalio.game.levels.level_05.items.SpiderTree;
import ru.brasalio.game.levels.level_05.items.Springboard1;
import ru.brasalio.game.levels.level_05.items.Springboard2;
import ru.brasalio.game.levels.level_05.items.Tree1;
import ru.brasalio.game.levels.level_05.items.Witch;

/**
 * One reusable road piece whose layout changes each time it is rebuilt. The first and second
 * builds each use their own map part. Later builds share one map part and alternate between two
 * item layouts.
 */
public class RoadPart4 {

    private RoadBuilder roadBuilder;
    /**
     * Road vertices from the latest RoadBuilder.create. Items are placed by index into this array,
     * and its last element is the segment's end point. It is null until the first create.
     */
    private Vector2 vector[];
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Fifth argument to roadBuilder.create. It starts at 0.575 and grows by 0.25 on each destroy,
     * so successive builds get 0.575, 0.825, 1.075, 1.325 and so on.
     */
    private float ratioY = 0.575f;
    /**
     * Number of the current build, starting at 1 and raised by destroy. It selects the map part in
     * create and the layout in createItems, and the two branches must stay in step.
     */
    private int count = 1;
    /**
     * Kept so destroy can remove the road body from the physics world.
     */
    private World world;

    // Link to all items on the level
    private Coin coin;
    private House1 house1;
    private House2 house2;
    private House3 house3;
    private Tree1 tree1;
    private Cross1 cross1;
    private Cross2 cross2;
    private Cross3 cross3;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Pumpkin pumpkin;
    private Skull skull;
    private Scarecrow scarecrow;
    private Hand hand;
    private PumpkinsTree pumpkinsTree;
    private SpiderTree spiderTree;
    private Ghost ghost;
    private Witch witch;

    /**
     * Only caches the world, the builder and the item objects from the level. Nothing is built
     * until create.
     */
    public RoadPart4(Level_05 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
        coin = level.getCoin();
        house1 = level.getHouse1();
        house2 = level.getHouse2();
        house3 = level.getHouse3();
        tree1 = level.getTree1();
        cross1 = level.getCross1();
        cross2 = level.getCross2();
        cross3 = level.getCross3();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();

        pumpkin = level.getPumpkin();
        skull = level.getSkull();
        scarecrow = level.getScarecrow();
        hand = level.getHand();
        pumpkinsTree = level.getPumpkinsTree();
        spiderTree = level.getSpiderTree();
        ghost = level.getGhost();
        witch = level.getWitch();
    }

    /**
     * Places items for the current count at fixed indices of vector, so it must run after create
     * has refreshed vector. Every index must be below vector.length for the chosen map. The
     * highest indices used are 870 for count 1, 964 for count 2, 852 for odd counts from 3, and
     * 950 for even counts (coin loop 860 + 9*10).
     */
    private void createItems() {
        int i = 0;

        // First build: five coins every tenth vertex from 10 to 50, then hands, a house, a pumpkin
        // tree and a springboard further along.
        if (count == 1) {

            // First part
            for (i = 0; i < 5; i++) coin.setPosition(vector[10 + i*10].x,vector[10 + i*10].y);
            // The hand calls pass two more numbers that vary per placement: 5f and 0.5f here, 7f
            // and 0.7f at vertex 135.
            hand.setPosition(vector[75].x,vector[75].y,5f,0.5f);
            house2.setPosition(vector[111].x,vector[111].y);
            hand.setPosition(vector[135].x,vector[135].y,7f,0.7f);

            // Second part
            for (i = 0; i < 5; i++) coin.setPosition(vector[200 + i*10].x,vector[200 + i*10].y);
            hand.setPosition(vector[280].x,vector[280].y,5f,0.5f);
            pumpkinsTree.setPosition(vector[467].x,vector[467].y);
            springboard1.setPosition(vector[605].x,vector[605].y);
            // Five coins at vertices 700, 710, 720, 730 and 740.
            for (i = 0; i < 5; i++) coin.setPosition(vector[700 + i*10].x,vector[700 + i*10].y);
            hand.setPosition(vector[870].x,vector[870].y,7f,0.7f);

        } else if (count == 2) {

            // First part
            house1.setPosition(vector[10].x,vector[10].y);
            // Eight coins from vertex 40 to 110.
            for (i = 0; i < 8; i++) coin.setPosition(vector[40 + i*10].x,vector[40 + i*10].y);
            // Spider trees also take two extra numbers. The four placements at 247, 458, 707 and
            // 964 use different pairs.
            spiderTree.setPosition(vector[247].x,vector[247].y,10f,1f);
            pumpkinsTree.setPosition(vector[325].x,vector[325].y);
            spiderTree.setPosition(vector[458].x,vector[458].y,12f,1f);

            // Second part
            for (i = 0; i < 8; i++) coin.setPosition(vector[500 + i*10].x,vector[500 + i*10].y);
            spiderTree.setPosition(vector[707].x,vector[707].y,15f,1.5f);
            // Eight coins from 750 to 820, after the spider tree at 707.
            for (i = 0; i < 8; i++) coin.setPosition(vector[750 + i*10].x,vector[750 + i*10].y);
            spiderTree.setPosition(vector[964].x,vector[964].y,10f,1.5f);



        } else {

            // Only builds 3 and above reach this test, so it just splits odd builds (3, 5, ...)
            // from even ones (4, 6, ...). create uses the same split to pass true or false to the
            // builder, so both must change together.
            if (count > 2 && count%2 != 0) {

            // The odd and even layouts both start with house3 on the first vertex.
            house3.setPosition(vector[0].x,vector[0].y);

            // First part
            for (i = 0; i < 10; i++) coin.setPosition(vector[50 + i*10].x,vector[50 + i*10].y);

            // springboard2 sits at vertex 240 in this layout and at 590 in the even one.
            springboard2.setPosition(vector[240].x,vector[240].y);
            // Pumpkins are stacked by reusing a vertex with y raised by whole multiples of
            // pumpkin.getHeight(). Vertices 396 and 400 get four levels (offsets 0 to 3), and 412
            // and 416 get six levels (offsets 0 to 5).
            pumpkin.setPosition(vector[396].x,vector[396].y);
            pumpkin.setPosition(vector[400].x,vector[400].y);
            pumpkin.setPosition(vector[396].x,vector[396].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[400].x,vector[400].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[396].x,vector[396].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[400].x,vector[400].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[396].x,vector[396].y + pumpkin.getHeight()*3);
            pumpkin.setPosition(vector[400].x,vector[400].y + pumpkin.getHeight()*3);
            pumpkin.setPosition(vector[412].x,vector[412].y);
            pumpkin.setPosition(vector[416].x,vector[416].y);
            pumpkin.setPosition(vector[412].x,vector[412].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[416].x,vector[416].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[412].x,vector[412].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[416].x,vector[416].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[412].x,vector[412].y + pumpkin.getHeight()*3);
            pumpkin.setPosition(vector[416].x,vector[416].y + pumpkin.getHeight()*3);
            pumpkin.setPosition(vector[412].x,vector[412].y + pumpkin.getHeight()*4);
            pumpkin.setPosition(vector[416].x,vector[416].y + pumpkin.getHeight()*4);
            pumpkin.setPosition(vector[412].x,vector[412].y + pumpkin.getHeight()*5);
            pumpkin.setPosition(vector[416].x,vector[416].y + pumpkin.getHeight()*5);




            // Second part
            for (i = 0; i < 10; i++) coin.setPosition(vector[500 + i*10].x,vector[500 + i*10].y);

            // Two columns three levels high at vertices 700 and 704.
            pumpkin.setPosition(vector[700].x,vector[700].y);
            pumpkin.setPosition(vector[704].x,vector[704].y);
            pumpkin.setPosition(vector[700].x,vector[700].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[704].x,vector[704].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[700].x,vector[700].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[704].x,vector[704].y + pumpkin.getHeight()*2);

            // Ten coins from 720 to 810, ending before the pumpkin block at 844.
            for (i = 0; i < 10; i++) coin.setPosition(vector[720 + i*10].x,vector[720 + i*10].y);

            // A three-by-three block at vertices 844, 848 and 852.
            pumpkin.setPosition(vector[844].x,vector[844].y);
            pumpkin.setPosition(vector[848].x,vector[848].y);
            pumpkin.setPosition(vector[852].x,vector[852].y);
            pumpkin.setPosition(vector[844].x,vector[844].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[848].x,vector[848].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[852].x,vector[852].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[844].x,vector[844].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[848].x,vector[848].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[852].x,vector[852].y + pumpkin.getHeight()*2);


            } else {
            // Even builds from 4 onward.
            house3.setPosition(vector[0].x,vector[0].y);

            // First part
            for (i = 0; i < 10; i++) coin.setPosition(vector[40 + i*10].x,vector[40 + i*10].y);

            // Three columns two levels high at 150, 154 and 158, followed by two columns of two at
            // 294 and 298.
            pumpkin.setPosition(vector[150].x,vector[150].y);
            pumpkin.setPosition(vector[154].x,vector[154].y);
            pumpkin.setPosition(vector[158].x,vector[158].y);
            pumpkin.setPosition(vector[150].x,vector[150].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[154].x,vector[154].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[158].x,vector[158].y + pumpkin.getHeight());

            pumpkin.setPosition(vector[294].x,vector[294].y);
            pumpkin.setPosition(vector[298].x,vector[298].y);
            pumpkin.setPosition(vector[294].x,vector[294].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[298].x,vector[298].y + pumpkin.getHeight());

            // Second part
            for (i = 0; i < 10; i++) coin.setPosition(vector[390 + i*10].x,vector[390 + i*10].y);
            // springboard2 comes after the coin run from 390 to 480.
            springboard2.setPosition(vector[590].x,vector[590].y);

            // Five columns 12 vertices apart, at 750, 762, 774, 786 and 798, with heights of 4, 6,
            // 8, 6 and 4 levels, so the tops rise and then fall.
            pumpkin.setPosition(vector[750].x,vector[750].y);
            pumpkin.setPosition(vector[750].x,vector[750].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[750].x,vector[750].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[750].x,vector[750].y + pumpkin.getHeight()*3);

            pumpkin.setPosition(vector[762].x,vector[762].y);
            pumpkin.setPosition(vector[762].x,vector[762].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[762].x,vector[762].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[762].x,vector[762].y + pumpkin.getHeight()*3);
            pumpkin.setPosition(vector[762].x,vector[762].y + pumpkin.getHeight()*4);
            pumpkin.setPosition(vector[762].x,vector[762].y + pumpkin.getHeight()*5);

            pumpkin.setPosition(vector[774].x,vector[774].y);
            pumpkin.setPosition(vector[774].x,vector[774].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[774].x,vector[774].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[774].x,vector[774].y + pumpkin.getHeight()*3);
            pumpkin.setPosition(vector[774].x,vector[774].y + pumpkin.getHeight()*4);
            pumpkin.setPosition(vector[774].x,vector[774].y + pumpkin.getHeight()*5);
            pumpkin.setPosition(vector[774].x,vector[774].y + pumpkin.getHeight()*6);
            pumpkin.setPosition(vector[774].x,vector[774].y + pumpkin.getHeight()*7);

            pumpkin.setPosition(vector[786].x,vector[786].y);
            pumpkin.setPosition(vector[786].x,vector[786].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[786].x,vector[786].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[786].x,vector[786].y + pumpkin.getHeight()*3);
            pumpkin.setPosition(vector[786].x,vector[786].y + pumpkin.getHeight()*4);
            pumpkin.setPosition(vector[786].x,vector[786].y + pumpkin.getHeight()*5);

            pumpkin.setPosition(vector[798].x,vector[798].y);
            pumpkin.setPosition(vector[798].x,vector[798].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[798].x,vector[798].y + pumpkin.getHeight()*2);
            pumpkin.setPosition(vector[798].x,vector[798].y + pumpkin.getHeight()*3);

            // Final coins from 860 to 950, so the map must supply at least 951 vertices.
            for (i = 0; i < 10; i++) coin.setPosition(vector[860 + i*10].x,vector[860 + i*10].y);
            }
        }
    }

    /**
     * Builds the road for the current count, places its items and returns the new body. Count 1
     * uses map part 4 and count 2 uses part 14. Later counts use part 24, with the third argument
     * true on odd counts and false on even ones. Every build passes 0.2f, ratioY and the given
     * start position. Example: after two destroys, count is 3 and ratioY is 1.075, so the builder
     * gets part 24, true and 1.075.
     */
    public Body create(Level_05 level, float roadPositionX, float roadPositionY) {

        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(4),  true, 0.2f, ratioY, roadPositionX, roadPositionY);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(14),  true, 0.2f, ratioY, roadPositionX, roadPositionY);
        } else {
            if (count > 2 && count%2 != 0) {
                roadBuilder.create(level, level.getMapPart(24), true, 0.2f, ratioY, roadPositionX, roadPositionY);
            } else {
                roadBuilder.create(level, level.getMapPart(24), false, 0.2f, ratioY, roadPositionX, roadPositionY);
            }
        }

        // The builder's outputs are read right after its create, so these fields hold this build's
        // results. createItems depends on vector being set first.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Releases this build and prepares the next. The meshes are disposed and the body is removed
     * from the world, then count and ratioY advance. It must follow a create, since the meshes and
     * body come from there. vector is left as is, so the end point getters still report the last
     * build.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Cleared so getRoadBody returns null between destroy and the next create.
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
     * X of the last road vertex, which is the end of the segment. vector is null until the first
     * create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
