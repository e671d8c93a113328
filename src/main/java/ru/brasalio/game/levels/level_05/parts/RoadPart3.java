/*
 * Builds one road segment of level five from a map part chosen by how many times the segment has
 * been rebuilt, then places coins, decorations and obstacles at fixed indexes of the road's point
 * array. create asks the level's RoadBuilder to make the road, keeps the builder's point array,
 * body and two meshes, and runs createItems on them. destroy frees the meshes and the body and
 * advances count and ratioY, so the next create builds the next variant. create must run before
 * destroy and the getters, because those read fields that stay null until then.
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

public class RoadPart3 {

    private World world;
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
     * Road points from the builder. Every placement and both end-point getters index into this
     * array, so it is null until the first create.
     */
    private Vector2 vector[];
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Passed to every builder call and raised by 0.25 on each destroy: about 0.55 on the first
     * build, 0.80 on the second and 1.05 on the third.
     */
    private float ratioY = 0.55f;
    /**
     * Selects the variant in create and createItems. Counts 1 and 2 have their own layouts, odd
     * counts from 3 share one layout and even counts from 4 share another. Only destroy increments
     * it.
     */
    private int count = 1;

    /**
     * Only copies references out of the level; nothing is built until create.
     */
    public RoadPart3(Level_05 level) {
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
     * Places items for the current count. The indexes are fixed, so the builder's point array must
     * be longer than the largest index used. That index is 927 for the first variant, 860 for the
     * second and 870 for the others; a shorter array throws ArrayIndexOutOfBoundsException. The
     * same item object gets one setPosition call per placement.
     */
    private void createItems() {

        if(count == 1){

            int t = 0;

            tree1.setPosition(vector[t].x, vector[t].y);

            // Coin rows reset t to the same base on each pass, so indexes run in steps of 10 from
            // that base. Here i from 0 to 4 gives 20, 30, 40, 50 and 60; the later rows give 350
            // to 390 and 730 to 770.
            for(int i = 0; i < 5; i++) {
                t = 20;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            t = 140;
            witch.setPosition(vector[t].x, vector[t].y, 120);


            t = 315;
            scarecrow.setPosition(vector[t].x, vector[t].y);
            for(int i = 0; i < 5; i++) {
                t = 350;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            t = 460;
            scarecrow.setPosition(vector[t].x, vector[t].y);
            t = 530;
            scarecrow.setPosition(vector[t].x, vector[t].y);
            t = 605;
            scarecrow.setPosition(vector[t].x, vector[t].y);
            t = 677;
            pumpkin.setPosition(vector[t].x, vector[t].y);
            for(int i = 0; i < 5; i++) {
                t = 730;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            t = 854;
            pumpkin.setPosition(vector[t].x, vector[t].y);

            t = 927;
            pumpkin.setPosition(vector[t].x, vector[t].y);
        }

        else if(count == 2){

            int t = 0;

            tree1.setPosition(vector[t].x, vector[t].y);

            // Eight coins per row in this variant: 20 through 90 here, then 310 through 380 and
            // 750 through 820 below.
            for(int i = 0; i < 8; i++) {
                t = 20;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            // Each cross shares its point with a ghost. The ghost's third argument grows along the
            // road: 120 here, 140 at 611 and 160 at 860.
            t = 124;
            cross2.setPosition(vector[t].x, vector[t].y);

            t = 124;
            ghost.setPosition(vector[t].x, vector[t].y, 120);

            t = 185;
            skull.setPosition(vector[t].x, vector[t].y);
            t = 234;
            skull.setPosition(vector[t].x, vector[t].y);
            t = 293;
            skull.setPosition(vector[t].x, vector[t].y);
            for(int i = 0; i < 8; i++) {
                t = 310;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            t = 475;
            skull.setPosition(vector[t].x, vector[t].y);
            t = 545;
            skull.setPosition(vector[t].x, vector[t].y);
            t = 611;
            cross3.setPosition(vector[t].x, vector[t].y);

            t = 611;
            ghost.setPosition(vector[t].x, vector[t].y, 140);

            // Skulls packed a few indexes apart, from 682 to 705.
            t = 682;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 687;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 690;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 696;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 699;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 702;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 705;
            skull.setPosition(vector[t].x, vector[t].y);
            for(int i = 0; i < 8; i++) {
                t = 750;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            t = 860;
            cross1.setPosition(vector[t].x, vector[t].y);

            t = 860;
            ghost.setPosition(vector[t].x, vector[t].y, 160);
        }

        else if(count > 2 && count % 2 != 0){

            // Odd counts from 3 up, built from map part 23 with the flag true. Each row holds ten
            // coins, for example 20 through 110 here.
            int t = 0;

            tree1.setPosition(vector[t].x, vector[t].y);

            for(int i = 0; i < 10; i++) {
                t = 20;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            t = 130;
            // The two numeric arguments to hand are passed through as written. Hands come in
            // groups ten indexes apart, such as 130, 140 and 200, 210, 220.
            hand.setPosition(vector[t].x, vector[t].y, 7, 0.5f);

            t = 140;
            hand.setPosition(vector[t].x, vector[t].y, 10, 0.8f);

            t = 200;
            hand.setPosition(vector[t].x, vector[t].y, 8, 1f);

            t = 210;
            hand.setPosition(vector[t].x, vector[t].y, 9, 0.8f);

            t = 220;
            hand.setPosition(vector[t].x, vector[t].y, 5, 0.6f);
            t = 290;
            hand.setPosition(vector[t].x, vector[t].y, 8, 0.7f);

            t = 300;
            hand.setPosition(vector[t].x, vector[t].y, 10, 1.2f);

            t = 310;
            hand.setPosition(vector[t].x, vector[t].y, 6, 0.7f);
            // Rows at 340 through 430 and, further down, 650 through 740.
            for(int i = 0; i < 10; i++) {
                t = 340;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            t = 453;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 456;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 462;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 466;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 548;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 551;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 630;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 633;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 636;
            skull.setPosition(vector[t].x, vector[t].y);
            for(int i = 0; i < 10; i++) {
                t = 650;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }
            t = 760;
            hand.setPosition(vector[t].x, vector[t].y, 10, 1f);

            t = 770;
            hand.setPosition(vector[t].x, vector[t].y, 7, 0.8f);

            t = 780;
            hand.setPosition(vector[t].x, vector[t].y, 6, 0.6f);
            t = 860;
            hand.setPosition(vector[t].x, vector[t].y, 7, 1f);

            t = 870;
            hand.setPosition(vector[t].x, vector[t].y, 9, 0.8f);
        }

        else {

            // Even counts from 4 up, also from map part 23 but with the flag false. It uses the
            // odd variant's hand arguments in the same order at other indexes, and its placements
            // are not in increasing index order.
            int t = 0;

            tree1.setPosition(vector[t].x, vector[t].y);

            for(int i = 0; i < 10; i++) {
                t = 20;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }

            t = 860;
            hand.setPosition(vector[t].x, vector[t].y, 7, 0.5f);

            t = 870;
            hand.setPosition(vector[t].x, vector[t].y, 10, 0.8f);

            t = 780;
            hand.setPosition(vector[t].x, vector[t].y, 8, 1f);

            t = 790;
            hand.setPosition(vector[t].x, vector[t].y, 9, 0.8f);

            t = 800;
            hand.setPosition(vector[t].x, vector[t].y, 5, 0.6f);
            t = 690;
            hand.setPosition(vector[t].x, vector[t].y, 8, 0.7f);

            t = 700;
            hand.setPosition(vector[t].x, vector[t].y, 10, 1.2f);

            t = 710;
            hand.setPosition(vector[t].x, vector[t].y, 6, 0.7f);

            // Rows at 260 through 350 and 580 through 670.
            for(int i = 0; i < 10; i++) {
                t = 260;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }

            t = 544;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 547;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 534;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 537;
            skull.setPosition(vector[t].x, vector[t].y);


            t = 449;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 452;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 364;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 367;
            skull.setPosition(vector[t].x, vector[t].y);

            t = 370;
            skull.setPosition(vector[t].x, vector[t].y);

            for(int i = 0; i < 10; i++) {
                t = 580;
                coin.setPosition(vector[i * 10 + t].x, vector[i * 10 + t].y);
            }

            t = 220;
            hand.setPosition(vector[t].x, vector[t].y, 10, 1f);

            t = 230;
            hand.setPosition(vector[t].x, vector[t].y, 7, 0.8f);

            t = 240;
            hand.setPosition(vector[t].x, vector[t].y, 6, 0.6f);
            t = 130;
            hand.setPosition(vector[t].x, vector[t].y, 7, 1f);

            t = 140;
            hand.setPosition(vector[t].x, vector[t].y, 9, 0.8f);

        }
    }


    /**
     * Builds this count's variant and returns the new road body. x and y go straight to the
     * builder.
     */
    public Body create(Level_05 level, float x, float y) {

        // the map part and its direction depend on how many times this part was rebuilt
        if(count == 1){
            // Besides the map part and the flag, each branch passes the constant 0.2f and the
            // current ratioY.
            roadBuilder.create(level, level.getMapPart(3), true, 0.2f, ratioY, x, y);
        }

        else if(count == 2){
            roadBuilder.create(level, level.getMapPart(13), true, 0.2f, ratioY, x, y);
        }

        else if(count > 2 && count % 2 != 0){
            roadBuilder.create(level, level.getMapPart(23), true, 0.2f, ratioY, x, y);
        }

        else {
            roadBuilder.create(level, level.getMapPart(23), false, 0.2f, ratioY, x, y);
        }

        // The point array, body and meshes are read back from the builder right after its create
        // call and kept in this part, so the getters and destroy use this build's objects.
        this.vector = roadBuilder.getVector();

        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Items are placed only after vector is set, because createItems indexes it.
        createItems();

        return roadBody;
    }

    /**
     * Call only after create. It frees both meshes, removes the body from the world and clears
     * roadBody, then moves count and ratioY on for the next build. vector and the mesh fields keep
     * their old references until the next create.
     */
    public void destroy() {

        groundMesh.dispose();
        surfaceMesh.dispose();
        // Box2D destroys the body's fixtures with it. roadBody is then nulled, so getRoadBody
        // returns null until the next create.
        world.destroyBody(roadBody);
        roadBody = null;

        // For example, after the first destroy count is 2, so the next create uses map part 13 and
        // the count-2 layout.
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
     * X of the last road point from the latest create. It is still readable after destroy, but
     * throws NullPointerException before the first create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of the same last point, under the same rules as getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
