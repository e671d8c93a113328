/*
 * Builds and tears down one reusable segment of the level-5 road, whose layout changes with how
 * many times it has been built. create asks the shared RoadBuilder for a road made from a map part
 * chosen by count, then keeps the builder's point array, body and meshes in fields. It then places
 * coins, pumpkins, scarecrows and other items at fixed indices of that point array. destroy
 * disposes the meshes, removes the body from the world, and advances count and ratioY, so create
 * and destroy are meant to alternate. The end-point getters read the last point of the current
 * build.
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

public class RoadPart1 {
    private World world;
    private Body roadBody;
    private Mesh groundMesh, surfaceMesh;
    private Vector2[] vector;
    /**
     * Passed to RoadBuilder.create. It starts at 0.5 and grows by 0.25 on each destroy, so the
     * first three builds use 0.5, 0.75 and 1.0.
     */
    private float ratioY = 0.5f;
    /**
     * Counts builds starting at 1. It selects the map part in create and the item layout in
     * createItems, and only destroy changes it.
     */
    private int count = 1;
    private RoadBuilder roadBuilder;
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
     * Only stores what the level's getters return; nothing is built until create is called.
     */
    public RoadPart1(Level_05 level){
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();
        this.coin = level.getCoin();
        this.house1 = level.getHouse1();
        this.house2 = level.getHouse2();
        this.house3 = level.getHouse3();
        this.tree1 = level.getTree1();
        this.cross1 = level.getCross1();
        this.cross2 = level.getCross2();
        this.cross3 = level.getCross3();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.pumpkin = level.getPumpkin();
        this.skull = level.getSkull();
        this.scarecrow = level.getScarecrow();
        this.hand = level.getHand();
        this.pumpkinsTree = level.getPumpkinsTree();
        this.spiderTree = level.getSpiderTree();
        this.ghost = level.getGhost();
        this.witch = level.getWitch();
    }

    /**
     * Places items by indexing the points of the latest build, so vector must be long enough for
     * the branch taken. The largest index is 917 for the first build, 918 for the second, 920 for
     * odd builds from the third on, and 940 for even builds from the fourth on. Each placement is
     * a separate setPosition call on the shared object, and the branches match the map-part choice
     * in create.
     */
    private void createItems(){
        if(count == 1) {
            tree1.setPosition(vector[45].x, vector[45].y);
            // Five coins ten points apart, at indices 100, 110, 120, 130 and 140.
            for(int j = 0; j < 5; j++){
                coin.setPosition(vector[100 + j * 10].x, vector[100 + j * 10].y);
            }
            pumpkin.setPosition(vector[216].x, vector[216].y);
            pumpkin.setPosition(vector[290].x, vector[290].y);
            pumpkin.setPosition(vector[294].x, vector[294].y);
            pumpkin.setPosition(vector[298].x, vector[298].y);
            pumpkin.setPosition(vector[302].x, vector[302].y);
            pumpkin.setPosition(vector[306].x, vector[306].y);

            cross1.setPosition(vector[400].x, vector[400].y);
            // The ghost shares the cross's point and is also given a speed of 100.
            ghost.setPosition(vector[400].x, vector[400].y, 100.0f);

            skull.setPosition(vector[488].x, vector[488].y);
            for(int j = 0; j < 5; j++){
                coin.setPosition(vector[510 + j * 10].x, vector[510 + j * 10].y);
            }
            skull.setPosition(vector[625].x, vector[625].y);
            skull.setPosition(vector[673].x, vector[673].y);
            for(int j = 0; j < 5; j++){
                coin.setPosition(vector[700 + j * 10].x, vector[700 + j * 10].y);
            }
            pumpkin.setPosition(vector[816].x, vector[816].y);
            skull.setPosition(vector[917].x, vector[917].y);
        }else
        if(count == 2){
            // From the second build on, the tree stands at the very first road point.
            tree1.setPosition(vector[0].x, vector[0].y);
            for(int j = 0; j < 7; j++){
                coin.setPosition(vector[20 + j * 10].x, vector[20 + j * 10].y);
            }
            pumpkin.setPosition(vector[148].x, vector[148].y);
            pumpkin.setPosition(vector[152].x, vector[152].y);
            // Adding pumpkin.getHeight() to y lifts a pumpkin one pumpkin-height up. Here it sits
            // above the gap between the ground pumpkins at 148 and 152.
            pumpkin.setPosition(vector[150].x, vector[150].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[160].x, vector[160].y);
            pumpkin.setPosition(vector[164].x, vector[164].y);
            pumpkin.setPosition(vector[162].x, vector[162].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[170].x, vector[170].y);
            pumpkin.setPosition(vector[174].x, vector[174].y);
            pumpkin.setPosition(vector[172].x, vector[172].y + pumpkin.getHeight());

            pumpkin.setPosition(vector[240].x, vector[240].y);
            pumpkin.setPosition(vector[244].x, vector[244].y);
            pumpkin.setPosition(vector[248].x, vector[248].y);
            pumpkin.setPosition(vector[244].x, vector[244].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[256].x, vector[256].y);
            pumpkin.setPosition(vector[260].x, vector[260].y);
            pumpkin.setPosition(vector[260].x, vector[260].y + pumpkin.getHeight());

            pumpkinsTree.setPosition(vector[370].x, vector[370].y);
            for(int j = 0; j < 7; j++){
                coin.setPosition(vector[410 + j * 10].x, vector[410 + j * 10].y);
            }
            // The base row has six pumpkins four points apart. Each row above is shifted two
            // points and has one fewer pumpkin, giving a 6-5-4-3-2-1 pyramid topped by the single
            // pumpkin at index 584, five heights up.
            pumpkin.setPosition(vector[574].x, vector[574].y);
            pumpkin.setPosition(vector[578].x, vector[578].y);
            pumpkin.setPosition(vector[582].x, vector[582].y);
            pumpkin.setPosition(vector[586].x, vector[586].y);
            pumpkin.setPosition(vector[590].x, vector[590].y);
            pumpkin.setPosition(vector[594].x, vector[594].y);

            pumpkin.setPosition(vector[576].x, vector[576].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[580].x, vector[580].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[584].x, vector[584].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[588].x, vector[588].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[592].x, vector[592].y + pumpkin.getHeight());

            pumpkin.setPosition(vector[578].x, vector[578].y + pumpkin.getHeight() * 2);
            pumpkin.setPosition(vector[582].x, vector[582].y + pumpkin.getHeight() * 2);
            pumpkin.setPosition(vector[586].x, vector[586].y + pumpkin.getHeight() * 2);
            pumpkin.setPosition(vector[590].x, vector[590].y + pumpkin.getHeight() * 2);

            pumpkin.setPosition(vector[580].x, vector[580].y + pumpkin.getHeight() * 3);
            pumpkin.setPosition(vector[584].x, vector[584].y + pumpkin.getHeight() * 3);
            pumpkin.setPosition(vector[588].x, vector[588].y + pumpkin.getHeight() * 3);

            pumpkin.setPosition(vector[582].x, vector[582].y + pumpkin.getHeight() * 4);
            pumpkin.setPosition(vector[586].x, vector[586].y + pumpkin.getHeight() * 4);
            pumpkin.setPosition(vector[584].x, vector[584].y + pumpkin.getHeight() * 5);

            pumpkin.setPosition(vector[610].x, vector[610].y);
            pumpkin.setPosition(vector[614].x, vector[614].y);
            for(int j = 0; j < 7; j++){
                coin.setPosition(vector[650 + j * 10].x, vector[650 + j * 10].y);
            }
            scarecrow.setPosition(vector[843].x, vector[843].y);
            scarecrow.setPosition(vector[918].x, vector[918].y);
        }else
        if(count > 2 && (count % 2) != 0){
            tree1.setPosition(vector[0].x, vector[0].y);
            // A scarecrow at point 75 comes before the first run of ten coins, which spans points
            // 130 to 220.
            scarecrow.setPosition(vector[75].x, vector[75].y);
            for(int j = 0; j < 10; j++){
                coin.setPosition(vector[130 + j * 10].x, vector[130 + j * 10].y);
            }
            pumpkin.setPosition(vector[300].x, vector[300].y);
            pumpkin.setPosition(vector[304].x, vector[304].y);
            pumpkin.setPosition(vector[308].x, vector[308].y);
            pumpkin.setPosition(vector[312].x, vector[312].y);

            // Two pumpkins sit on top of the middle pair of the four ground pumpkins at 300 to
            // 312.
            pumpkin.setPosition(vector[304].x, vector[304].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[308].x, vector[308].y + pumpkin.getHeight());

            pumpkin.setPosition(vector[330].x, vector[330].y);
            pumpkin.setPosition(vector[334].x, vector[334].y);
            pumpkin.setPosition(vector[338].x, vector[338].y);

            pumpkin.setPosition(vector[330].x, vector[330].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[334].x, vector[334].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[338].x, vector[338].y + pumpkin.getHeight());

            // This completes three columns, at 330, 334 and 338, each three pumpkins tall.
            pumpkin.setPosition(vector[330].x, vector[330].y + pumpkin.getHeight() * 2);
            pumpkin.setPosition(vector[334].x, vector[334].y + pumpkin.getHeight() * 2);
            pumpkin.setPosition(vector[338].x, vector[338].y + pumpkin.getHeight() * 2);
            for(int j = 0; j < 10; j++){
                coin.setPosition(vector[350 + j * 10].x, vector[350 + j * 10].y);
            }
            springboard1.setPosition(vector[510].x, vector[510].y);

            scarecrow.setPosition(vector[593].x, vector[593].y);
            scarecrow.setPosition(vector[653].x, vector[653].y);
            scarecrow.setPosition(vector[730].x, vector[730].y);
            scarecrow.setPosition(vector[804].x, vector[804].y);
            for(int j = 0; j < 10; j++){
                coin.setPosition(vector[830 + j * 10].x, vector[830 + j * 10].y);
            }
        }else{
            tree1.setPosition(vector[0].x, vector[0].y);
            for(int j = 0; j < 10; j++){
                coin.setPosition(vector[20 + j * 10].x, vector[20 + j * 10].y);
            }
            scarecrow.setPosition(vector[196].x, vector[196].y);
            scarecrow.setPosition(vector[270].x, vector[270].y);
            scarecrow.setPosition(vector[347].x, vector[347].y);
            scarecrow.setPosition(vector[407].x, vector[407].y);
            for(int j = 0; j < 10; j++){
                coin.setPosition(vector[490 + j * 10].x, vector[490 + j * 10].y);
            }
            springboard1.setPosition(vector[680].x, vector[680].y);
            scarecrow.setPosition(vector[840].x, vector[840].y);
            for(int j = 0; j < 10; j++){
                coin.setPosition(vector[850 + j * 10].x, vector[850 + j * 10].y);
            }
        }
    }

    /**
     * Picks the map part from count: 1 for the first build, 11 for the second, and 21 for all
     * later ones. The boolean argument is true on odd builds and false on even builds from the
     * fourth on. x and y are passed straight to the builder, and its results are read back only
     * after its create returns.
     */
    public Body create(Level_05 level, float x, float y){
        if(count == 1) {
            roadBuilder.create(level, level.getMapPart(1), true, 0.2f, ratioY, x, y);
        }else
        if(count == 2) {
            roadBuilder.create(level, level.getMapPart(11), true, 0.2f, ratioY, x, y);
        }else
        if(count > 2 && (count % 2) != 0){
            roadBuilder.create(level, level.getMapPart(21), true, 0.2f, ratioY, x, y);
        }else{
            roadBuilder.create(level, level.getMapPart(21), false, 0.2f, ratioY, x, y);
        }
        // The fields take the builder's results right after this build, and the getters below
        // return these references.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Must run after vector is assigned, since every placement indexes it.
        createItems();

        return roadBody;
    }

    /**
     * Needs a prior create. Releases the meshes and the body, then advances count and ratioY so
     * the next create uses the following layout. Example: after the first destroy, count is 2 and
     * ratioY is 0.75, so the next build uses map part 11.
     */
    public void destroy(){
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // getRoadBody returns null from here until the next create.
        roadBody = null;
        count++;
        ratioY = ratioY + 0.25f;
    }

    public Body getRoadBody(){
        return roadBody;
    }

    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * Reads the last point of the current build. Called before the first create, it throws a
     * NullPointerException because vector is still null.
     */
    public float getEndPointX(){
        return vector[vector.length - 1].x;
    }

    public float getEndPointY(){
        return vector[vector.length - 1].y;
    }
}
